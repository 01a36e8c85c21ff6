package lorlara.tresos.datamodel2.data.operations;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.job.IWorkerJob;
import lorlara.tresos.lib2.job.IWorkerJobListener;
import lorlara.tresos.lib2.job.ThreadUtils;
import lorlara.tresos.lib2.job.WorkerThread;
import lorlara.tresos.lib2.job.operations.IOperation;
import lorlara.tresos.lib2.job.operations.IOperationExecutor;
import lorlara.tresos.lib2.platform.Startup;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.RIR;
import lorlara.tresos.lib2.util.swt.UI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.commands.operations.UndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Implements a executor for operations which change something inside a datamodel.
 *
 * There is only exactly one executor for a datamodel (model tree).
 * You can access this executor with the method getExecutor().
 *
 * Helper implementations (DataNodes) can provide a initial state by calling executor.start()
 * and do change their internal states (datastructure) by calling executor.finish().
 *
 * Operations which are executed without start/finish are run with execute(operation, status).
 * Undo and redo are done via undo(operation, status) and redo(operation, status) using the
 * undo/redo history of this datamodel.
 */
public class NodeOperationExecutor implements IOperationExecutor {
    /**
     * Keyed weakly by the model, so an entry disappears once its model is unreachable. Executors
     * hold the model only weakly, so the entry's value does not keep its own key alive.
     */
    private static final WeakHashMap<DataModel, NodeOperationExecutor> s_executors =
                new WeakHashMap<DataModel, NodeOperationExecutor>();

    /**
     * A weak reference on the datamodel.
     * The fragments (nodes) of the model have a strong reference on 
     * NodeOperationExecutor, so the executor must not keep the model alive.
     */
    private WeakReference<DataModel> m_datamodel;

    private boolean m_interactive = true;
    /**
     * To verify, if the datamodel has changed outside by the executor.
     * -1 if there is no datamodel.
     */
    private long m_revision = -1;

    /**
     * For the undo/redo buffer.
     * UndoContext: discriminate concurrently running requests against the history
     */
    private IOperationHistory m_operationHistory;
    /**
     * Every wrapper adds this context, so history queries, the undo limit and clearing only touch
     * this model's entries in the history.
     */
    private UndoContext m_undoContext;

    /**
     * Wrappers of the operations which are currently started or executed.
     *
     * There are two caller of node-operations
     *      1. IOperationHistory
     * 	    2. other operations e.g. restore operations
     */
    private final HashMap<AbstractNodeOperation, OperationWrapper> m_startedOperations;

    /**
     * Set by a wrapper's jobStarted and cleared by jobFinished, so it is non-null only while a
     * wrapped job is running.
     */
    private OperationWrapper m_currentOperation;


    /**
     * While locked, isUndoRedoAllowed reports false whatever the revision.
     */
    private boolean m_isLocked = false;

    /**
     * Information of canceling the current operation.
     */
    private boolean m_operationCanceled = false;


    /**
     * Protected! Use getExecutor(datamodel) to get a reference to this class.
     * @param datamodel
     */
    protected NodeOperationExecutor(DataModel datamodel) {
        m_startedOperations = new HashMap<AbstractNodeOperation, OperationWrapper>();

        /**
         * To avoid a memory leak we will make a weak reference on the data model.
         * The nodes of the model have a strong reference on the executor.
         */
        m_datamodel =  new WeakReference<DataModel>(datamodel);

        m_interactive = true;
        m_currentOperation = null;
        m_operationCanceled = false;
        // Undo and redo are allowed only while the model's revision still equals this snapshot.
        // Wrappers refresh it after each of their own runs, so any other change to the model
        // blocks undo/redo until updateRevision is called.
        m_revision = datamodel.getRevision();

        // The history is shared by all models, which is why each executor needs its own undo
        // context.
        m_operationHistory = OperationHistoryFactory.getOperationHistory();
        m_undoContext = new UndoContext();

        IR runnable = new IR() {
            public void r() {
                // Limits the history to 1000 entries for this model's context only. This runs in
                // the UI thread unless headless.
                m_operationHistory.setLimit(m_undoContext, 1000);
            }
        };

        // A failure to set the limit is only logged, so the executor is still created.
        try {
            runInUIIfNotHeadless(runnable);
        } catch (Exception ex) {
            ErrorLog.INSTANCE.log(ex);
        }
    }

    /**
     * Return the single instance of the executor for a datamodel.
     *
     * @param datamodel    Datamodel.
     * @return    Return a instance of NodeOperationExecutor.
     */
    public static NodeOperationExecutor getExecutor(DataModel datamodel) {
        // Holding the map lock across get and put ensures two threads asking for the same model
        // receive the same executor.
        synchronized (s_executors) {
            NodeOperationExecutor responsibleExecutor = s_executors.get(datamodel);
            if (responsibleExecutor == null) {
                responsibleExecutor = new NodeOperationExecutor(datamodel);
                s_executors.put(datamodel, responsibleExecutor);
            }

            return responsibleExecutor;
        }
    }

    /**
     * Dispose the executor for a single datamodel e.g. if this datemodel will be closed.
     * The registered entry is only removed if it is this executor.
     */
    protected void dispose() {
        // Removes the entry only if it maps to this executor, so a newer executor registered for
        // the same model is left in place.
        NodeOperationExecutor weak = s_executors.get(getDatamodel());
        if (weak == null) {
            /*
             * Do not dispose a datamodel which is not exists
             */
            return;
        }

        if (weak == this) {
            /*
             * Remove the own reference
             */
            s_executors.remove(getDatamodel());
        }
    }

    /**
     * Dispose the executor for a datamodel e.g. if this datemodel will be closed.
     *
     * @param    model
     */
    public static void disposeModelExecutor(DataModel model) {
        // Removes whatever executor is registered. The next getExecutor call then creates a new
        // one with a new, empty undo context.
        s_executors.remove(model);
    }

    /**
     * Return the undo/redo context for this datamodel.
     */
    public IUndoContext getUndoContext() {
        return m_undoContext;
    }

    /**
     * Add the changes to undo/redo history.
     *
     * @param operation    Operation to be add to the undo buffer.
     * @param status    To provide flags that a error appeared.
     */
    public void addToHistory(AbstractNodeOperation operation, OperationStatus status) {
        final IUndoableOperation undoableOp;
        synchronized (m_startedOperations) {
            // Only operations between start and finish, or inside execute, are in this map. Called
            // at any other time, nothing is recorded.
            undoableOp = m_startedOperations.get(operation);
        }

        // Operations that were never started, or whose status is not ok, never reach the history.
        if (undoableOp == null || !status.isOk()) {
            return;
        }

        IR runnable = new IR() {
            public void r() {
                // add records the wrapper without running it again; it has already been run.
                m_operationHistory.add(undoableOp);
            }
        };

        try {
            runInUIIfNotHeadless(runnable);
        } catch (Exception ex) {
            ErrorLog.INSTANCE.log(ex);
        }

    }

    /**
    * Removes all history entries of this datamodel.
    */
    public void clearUndoRedoHistory() {
        IR runnable = new IR() {
            public void r() {
                //
                // undo operation history
                //
                for(IUndoableOperation undo:
                        m_operationHistory.getUndoHistory(m_undoContext)) {
                    // Replacing an entry with an empty array removes it from the history. The loop
                    // walks over the returned array, so removing entries does not disturb it.
                    m_operationHistory.replaceOperation(undo, new IUndoableOperation[0]);
                }

                //
                // redo operation history
                //
                for(IUndoableOperation redo:
                    m_operationHistory.getRedoHistory(m_undoContext)) {
                    m_operationHistory.replaceOperation(redo, new IUndoableOperation[0]);
                }
            }
        };

        try {
            runInUIIfNotHeadless(runnable);
        } catch (Exception ex) {
            ErrorLog.INSTANCE.log(ex);
        }
    }


    /**
     * Clear the undo and redo history for a specified data model.
     *
     * @param model    Data model to be clear.
     */
    public static void clearUndoRedoHistory(DataModel model) {
        if (model == null) {
            return;
        }

        // getExecutor creates an executor when none exists, so clearing a model without one
        // registers a fresh executor.
        NodeOperationExecutor executor = NodeOperationExecutor.getExecutor(model);

        if (executor == null) {
            return;
        }

        executor.clearUndoRedoHistory();
    }

    /**
     * Return all nodeoperations from IOperationHistory undo buffer.
     *
     * @return    Return a list of all NodeOperationen which can be undo.
     */
    public AbstractNodeOperation[] getUndoNodeOperations(final OperationStatus status) {
        RIR<IUndoableOperation[]> runnable = new RIR<IUndoableOperation[]>() {
            public IUndoableOperation[] rr() {
                    return m_operationHistory.
                        getUndoHistory(m_undoContext);
            }
        };

        // In headless mode a failure is added to status and the empty default is returned.
        IUndoableOperation[] undos = runInUIIfNotHeadless(runnable, new IUndoableOperation[0], status);

        if (!status.isOk() || undos == null || undos.length == 0 ) {
            return new AbstractNodeOperation[0];
        }

        ArrayList<AbstractNodeOperation> result = new ArrayList<AbstractNodeOperation>(undos.length);

        for (IUndoableOperation undo : undos) {
            // Entries of other types sharing the context are skipped. So are wrappers whose
            // operation is no longer reachable, because getOperation returns null for them.
            if (undo instanceof OperationWrapper) {
                AbstractNodeOperation nodeOp =
                    ((OperationWrapper) undo).getOperation();
                if (nodeOp != null) {
                    result.add(nodeOp);
                }
            }
        }

        return result.toArray(new AbstractNodeOperation[result.size()]);
    }

    /**
     * Return all nodeoperations from IOperationHistory redo buffer.
     *
     * @return    Return a list of all NodeOperationen which can be redo.
     */
    public AbstractNodeOperation[] getRedoNodeOperations(final OperationStatus status) {
        RIR<IUndoableOperation[]> runnable = new RIR<IUndoableOperation[]>() {
            public IUndoableOperation[] rr() {
                return m_operationHistory.
                        getRedoHistory(m_undoContext);
            }
        };

        IUndoableOperation[] redos = runInUIIfNotHeadless(runnable, new IUndoableOperation[0], status);

        if (!status.isOk() || redos == null || redos.length == 0 ) {
            return new AbstractNodeOperation[0];
        }

        ArrayList<AbstractNodeOperation> result = new ArrayList<AbstractNodeOperation>(redos.length);

        for (IUndoableOperation redo : redos) {
            if (redo instanceof OperationWrapper) {
                AbstractNodeOperation nodeOp =
                    ((OperationWrapper) redo).getOperation();
                if (nodeOp != null) {
                    result.add(nodeOp);
                }
            }
        }

        return result.toArray(new AbstractNodeOperation[result.size()]);
    }

    /**
     * Notify all nodeoperations of the redo and undo history about a save.
     * Redo operations get positive indices, undo operations negative ones.
     */
    public void handleSave(OperationStatus status) {
        // Redo entries are numbered 1, 2, 3… and undo entries -1, -2, -3…, in the order the
        // history returns them. For example, 2 redo and 3 undo entries receive 1, 2 and -1, -2,
        // -3.
        int nodeOpIdx = 1;

        for (AbstractNodeOperation op: getRedoNodeOperations(status)) {
            op.handleSave(nodeOpIdx);
            nodeOpIdx++;
        }

        nodeOpIdx = -1;
        for (AbstractNodeOperation op: getUndoNodeOperations(status)) {
            op.handleSave(nodeOpIdx);
            nodeOpIdx--;
        }

    }

    /**
     * Get the datamodel for this executor.
     *
     * @return    Return the datamodel.
     */
    public DataModel getDatamodel() {
        if (m_datamodel == null) {
            return null;
        }

        // Returns null once the model has been garbage collected.
        return m_datamodel.get();
    }

    /**
     * Set the interactive mode.
     *
     * @param interactive    Parameter of Interactive.
     */
    public void setInteractive(boolean interactive) {
        m_interactive = interactive;
    }

    /**
     * Get the interactive mode.
     *
     * @return    Return TRUE if is operations are interactive.
     */
    public boolean getInteractive() {
        return m_interactive;
    }

    /**
     * Use this method to start a node operation which will be finished outside this executor.
     *
     * @param operation    Node operation to be started.
     */
    public void start(AbstractNodeOperation operation) {
        // The executor must be set before the wrapper is built, because the wrapper registers
        // itself as a job listener of the operation.
        operation.setExecutor(this);

        OperationWrapper wrapper = new OperationWrapper(operation);

        synchronized (m_startedOperations) {
            // Registered before scheduling, so finish and addToHistory can find the wrapper.
            // Starting the same operation again replaces the earlier wrapper.
            m_startedOperations.put(operation, wrapper);
        }

        // Throws IllegalStateException if the operation cannot execute. Otherwise the operation is
        // scheduled asynchronously and finish joins it.
        wrapper.start();
    }

    /**
     * Finish the started operation.
     *
     * @param    operation  Operation to be finished.
     */
    public boolean finish(AbstractNodeOperation operation) {
        OperationWrapper wrapper;

        synchronized (m_startedOperations) {
            wrapper = m_startedOperations.get(operation);
        }

        if (wrapper == null) {
            /*
             * The operation has not been started -> error
             */
            return false;
        }

        // Blocks until the asynchronously scheduled job has ended.
        IStatus result = wrapper.finish();

        /*
         * before return remove from stated operations
         */
        synchronized (m_startedOperations) {
            // After this removal addToHistory no longer finds the operation, so it must be called
            // before finish.
            m_startedOperations.remove(operation);
        }

        return !isError(result);
    }

    private boolean isError(IStatus result) {
        int severity = result.getSeverity();
        // Only ERROR (4) and CANCEL (8) count as failure. For example, WARNING (2) gives 2 & 12 =
        // 0, which is not an error.
        return ((severity & (IStatus.ERROR | IStatus.CANCEL)) != 0);
    }

    /**
     * Execute the operation (IOperationExecutor IF).
     */
    public void execute(IOperation operation, OperationStatus status) {
        if (!(operation instanceof AbstractNodeOperation)) {
            // Only node operations can be wrapped. Any other operation is rejected with an
            // exception rather than a status.
            throw new IllegalArgumentException("operation must be an instance of " + AbstractNodeOperation.class.getName());
        }

        operation.setExecutor(this);

        OperationWrapper wrapper = new OperationWrapper((AbstractNodeOperation) operation);

        synchronized (m_startedOperations) {
            m_startedOperations.put((AbstractNodeOperation) operation, wrapper);
        }

        try {
            // Runs synchronously and does not add anything to the history; only addToHistory
            // records entries.
            IStatus resultStatus = wrapper.execute(null, null);

            if (isError(resultStatus)) {
                // Turns an error result into the same exception path the wrapper itself may take,
                // so both end up reported in status.
                throw new ExecutionException(resultStatus.getMessage());
            }
        } catch (ExecutionException e) {
            String operationName = ((AbstractNodeOperation) operation).getName();

            status.addStatus(
                NodeOperationStatus.OPERATION_EXCEPTION2(operationName,
                e.getLocalizedMessage()), e);
        } finally {
            /*
             * before return remove from stated operations
             */
            synchronized (m_startedOperations) {
                // Done in finally so the entry is removed even when the run throws.
                m_startedOperations.remove((AbstractNodeOperation) operation);
            }
        }
    }

    /**
     * Execute a undo operation
     * called from ui or from model with existing start < > finish calls
     *
     * @param operation  to undo
     * @return true if the undo was done without error
     */
    public boolean undo(final AbstractNodeOperation operation, OperationStatus status) {
        RIR<Boolean> runnable = new RIR<Boolean>() {
            public Boolean rr() throws ExecutionException {
                // Only the topmost undo entry of this context can be undone. Asking for any other
                // operation returns false and changes nothing.
                IUndoableOperation wrapper = m_operationHistory.
                    getUndoOperation(m_undoContext);

                if (!(wrapper instanceof OperationWrapper)) {
                    return false;
                }

                if (((OperationWrapper) wrapper).getOperation() != operation) {
                    return false;
                }

                // The history calls the wrapper's undo, which runs the operation synchronously in
                // undo mode.
                IStatus iStatus = m_operationHistory.undoOperation(wrapper, null,
                                                         null);
                return (iStatus != null) && !isError(iStatus);
                            
            }
        };

        // If the run throws in headless mode, the exception is added to status and false is
        // returned.
        return runInUIIfNotHeadless(runnable, false, status).booleanValue();
    }

    /**
     * Execute a redo operation
     * called from ui or from model with existing start < > finish calls
     *
     * @param operation  to redo
     * @return true if the redo was done without error
     */
    public boolean redo(final AbstractNodeOperation operation, OperationStatus status) {
        RIR<Boolean> runnable = new RIR<Boolean>() {
            public Boolean rr() throws ExecutionException {
                IUndoableOperation wrapper = m_operationHistory.
                    getRedoOperation(m_undoContext);

                if (!(wrapper instanceof OperationWrapper)) {
                    return false;
                }

                if (((OperationWrapper) wrapper).getOperation() != operation) {
                    return false;
                }

                IStatus iStatus = m_operationHistory.redoOperation(wrapper, 
                                                         null, null);

                return (iStatus != null) && !isError(iStatus);
            }
        };

        return runInUIIfNotHeadless(runnable, false, status).booleanValue();
    }

    public boolean isUndoRedoAllowed() {
        DataModel model = getDatamodel();
        // All three must hold: the model is still reachable, the executor is unlocked, and no
        // change has reached the model since the last revision snapshot.
        return model   != null && 
                !m_isLocked && 
                m_revision == model.getRevision();
    }
    
    public void setLocked(boolean locked) {
        m_isLocked = locked;
    }
    
    public boolean isLocked() {
        return m_isLocked;
    }
    
    public void updateRevision() {
        DataModel model = getDatamodel();
        // Takes -1 when the model has been collected, which keeps undo/redo disallowed.
        m_revision = model != null ? model.getRevision() : -1;
    }

    /**
     * Cancel the current running operation.
     * If there is no running operation nothing happens.
     *
     * @param status    Not used.
     */
    public void cancelCurrentOperation(OperationStatus status) {
        // Only wrapped jobs set this field. Jobs started some other way cannot be cancelled here.
        if (m_currentOperation != null) {
            AbstractNodeOperation operation = m_currentOperation.getOperation();
            if (operation != null) {
                ThreadUtils.cancelJob(operation);
            }
        }
    }


    /**
    * Return the current runing node operation.
    */
    public AbstractNodeOperation getExecutingOperation() {
        if (m_currentOperation != null) {
            return m_currentOperation.getOperation();
        } else {
            return null;
        }
    }

    /**
    * Return true if the operation has been canceled.
    */
    public boolean isCanceled() {
        return m_operationCanceled;
    }

    /**
     * Implements a wrapper for the operations which enables them to run in the background threads
     * and implements hooks for the finish event of the operation.
     */
    private class OperationWrapper extends AbstractOperation 
                                implements IWorkerJobListener {
        /**
         * Holds the model as a weak key with the operation as its single value. Once the model is
         * collected the entry vanishes and getOperation returns null.
         */
        private WeakHashMap<DataModel, AbstractNodeOperation> m_operation;

        /*
         * Syncronize the change between sync- and async-mode
         */
        private final Object m_modeChangeLock = new Object();

        public OperationWrapper(AbstractNodeOperation operation) {
            // The super label is fixed at this point; getLabel is overridden so the label follows
            // the operation.
            super("OperationWrapper for " + operation.getLabel());

            // Tags the wrapper with this executor's context so history queries and the limit apply
            // to it.
            addContext(m_undoContext);

            /***
             * Reduce memory leak, since the node operation will stay in the 
             * operation history. 
             */
            m_operation = new WeakHashMap<DataModel, AbstractNodeOperation>(1);
            m_operation.put(getDatamodel(), operation);

            // The job callbacks below keep the executor's current-operation and cancel flags up to
            // date.
            operation.addWorkerJobListener(this);
        }

        @Override
        public String getLabel() {
            AbstractNodeOperation operation = getOperation();

            return operation != null ? operation.getLabel() : "";
        }

        public AbstractNodeOperation getOperation() {
            if (m_operation == null) {
                return null;
            }

            AbstractNodeOperation weak = m_operation.get(getDatamodel());

            return weak;
        }

        public void dispose() {
        }

        public void start() {
            AbstractNodeOperation operation = getOperation();
            if (operation == null || !operation.canExecute()) {
                throw new IllegalStateException("Operation can not execute!");
            }
            // Execution mode is set before scheduling because finish refuses operations that are
            // not in it.
            operation.setExecutionMode();

            WorkerThread.scheduleAsyncWriter(operation);
        }

        /**
         * Finishes a running operation via a synchronous call
         * @return If the execution of operation was successful it should return OK_STATUS and may return ERROR_STATUS otherwise.
         */
        public IStatus finish() {
            AbstractNodeOperation operation = getOperation();
            if (operation == null || !operation.isExecutionMode()) {
                // CANCEL counts as failure in isError, so finishing an operation that was never
                // started reports false.
                return Status.CANCEL_STATUS;
            }

            OperationStatus status = ThreadUtils.joinJob(operation);

            if (!status.isOk()) {
                // Returns before the revision update, so after a failed run any change to the
                // model blocks undo/redo.
                return new Status(IStatus.ERROR, "lorlara.tresos.datamodel2.plugin", status.getErrorMessage(true));
            }
            // Adopting the operation's revision keeps the executor's own change from blocking
            // later undo/redo.
            m_revision = operation.getRevision();

            return getIStatus(status);
        }

        /*
         * Executes the operation synchronously in the worker thread.
         */
        public IStatus execute(IProgressMonitor nullMonitor, 
                                IAdaptable nullAdaptable) throws ExecutionException {
            AbstractNodeOperation operation = getOperation();
            if (operation == null) {
                return Status.CANCEL_STATUS;
            }

            // The check and the mode switch happen under one lock, so two concurrent calls cannot
            // both enter execution mode.
            synchronized (m_modeChangeLock) {
                if (!operation.canExecute() || operation.isExecutionMode()) {
                    return Status.CANCEL_STATUS;
                }

                operation.setExecutionMode();
            }

            OperationStatus status = OperationStatus.getOkStatus();
            // Blocks until the writer has run; problems are collected in status.
            WorkerThread.scheduleSyncWriter(operation, status);

            m_revision = operation.getRevision();

            return getIStatus(status);
        }

        @Override
        public IStatus undo(IProgressMonitor nullMonitor, 
                            IAdaptable nullAdaptable) throws ExecutionException {
            AbstractNodeOperation operation = getOperation();
            if (operation == null) {
                return Status.CANCEL_STATUS;
            }

            synchronized (m_modeChangeLock) {
                if (!operation.canUndo() || operation.isUndoMode()) {
                    return Status.CANCEL_STATUS;
                }

                operation.setUndoMode();
            }

            OperationStatus status = OperationStatus.getOkStatus();
            WorkerThread.scheduleSyncWriter(operation, status);

            m_revision = operation.getRevision();

            // The listener is notified after the undo has run, whatever its status.
            if (operation.getUndoRedoListener() != null) {
                operation.getUndoRedoListener().undoCalled(operation);
            }

            return getIStatus(status);
        }

        @Override
        public IStatus redo(IProgressMonitor nullMonitor, 
                            IAdaptable nullAdaptable) throws ExecutionException {
            AbstractNodeOperation operation = getOperation();
            if (operation == null) {
                return Status.CANCEL_STATUS;
            }

            synchronized (m_modeChangeLock) {
                if (!operation.canRedo() || operation.isRedoMode()) {
                    return Status.CANCEL_STATUS;
                }

                operation.setRedoMode();
            }

            OperationStatus status = OperationStatus.getOkStatus();
            WorkerThread.scheduleSyncWriter(operation, status);

            m_revision = operation.getRevision();

            if (operation.getUndoRedoListener() != null) {
                operation.getUndoRedoListener().redoCalled(operation);
            }

            return getIStatus(status);
        }

        public void jobStarted(IWorkerJob job) {
            // Each job start resets the cancel flag, so it reflects only the latest wrapped job.
            m_currentOperation = this;
            m_operationCanceled = false;
        }

        public void jobFinished(IWorkerJob job) {
            m_currentOperation = null;
        }

        public void jobCanceled(IWorkerJob job) {
            // Remains true until the next wrapped job starts.
            m_operationCanceled = true;
        }

        public void jobAboutToEnd(IWorkerJob job) {
            // Do nothing
        }


        @Override
        public boolean canUndo() {
            // Once the model is gone the history must not offer this entry for undo or redo.
            if (getDatamodel() == null) {
                return false;
            }

            return super.canUndo();
        }

        @Override
        public boolean canRedo() {
            if (getDatamodel() == null) {
                return false;
            }

            return super.canRedo();
        }


        private IStatus getIStatus(OperationStatus status) {
            // Warnings are logged but reported as OK, so the history still treats the run as
            // successful. Only a non-ok status becomes ERROR.
            if (status.isAbsolutelyOk()) {
                return Status.OK_STATUS;
            } else if (status.isOk()) {
                ErrorLog.INSTANCE.log(status);
                return Status.OK_STATUS;
            } else {
                return new Status(IStatus.ERROR, "lorlara.tresos.datamodel2.plugin", status.getErrorMessage(true));
            }
        }

    }

    private Boolean runInUIIfNotHeadless(
                RIR<Boolean> runnable, 
                Boolean defaultValue, 
                OperationStatus status) {
        // Headless: the runnable runs in the calling thread and any exception goes into status.
        // Otherwise it runs through the UI.
        if (Startup.INSTANCE.isHeadless()) {
            try {
                return runnable.rr();
            } catch (Exception ex) {
                status.addStatus(NodeOperationStatus.OPERATION_EXCEPTION(ex.getLocalizedMessage()), ex);
                return defaultValue;
            }
        } else {
            return UI.run(runnable, defaultValue);
        }
    }

    private IUndoableOperation[] runInUIIfNotHeadless(
                RIR<IUndoableOperation[]> runnable, 
                IUndoableOperation[] defaultValue, 
                OperationStatus status) {
        if (Startup.INSTANCE.isHeadless()) {
            try {
                return runnable.rr();
            } catch (Exception ex) {
                status.addStatus(NodeOperationStatus.OPERATION_EXCEPTION(ex.getLocalizedMessage()), ex);
                return defaultValue;
            }
        } else {
            return UI.run(runnable, defaultValue);
        }
    }

    /**
     * Exceptions propagate here; every caller catches and logs them.
     */
    private void runInUIIfNotHeadless(IR runnable) throws Exception {
        if (Startup.INSTANCE.isHeadless()) {
            runnable.r();
        } else {
            UI.run(runnable);
        }
    }

}
