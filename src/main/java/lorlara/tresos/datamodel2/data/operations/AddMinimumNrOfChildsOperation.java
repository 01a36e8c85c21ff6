package lorlara.tresos.datamodel2.data.operations;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.IValueNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.lib2.job.operations.IUndoRedoOperationListener;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Adds the minimum number of childs to a parent list. During execution all
 * nodes that have been added are stored as the child nodes of this operation.
 * During undo these nodes are removed from the parent list again.
 */
public class AddMinimumNrOfChildsOperation extends AbstractChildNodeOperation {

    /**
     * The constructor used to create a new {@link AddMinimumNrOfChildsOperation}
     * that will add the missing/required objects to the parent-list on
     * execution. Missing objects elements will be created indirectly!
     *
     * @param parentNode
     *            the node that represents the parent-list to which the
     *            missing objects will be added. This object cannot be null!
     * @param undoCallback
     *            the callback that checks the undo-/redo-capabilities of the
     *            given object or null if the object will always be assumed to
     *            support undo.
     */
    public AddMinimumNrOfChildsOperation(ListDataNode parentNode,
            IUndoRedoOperationListener undoCallback) {
        // Defaults addMissingChilds to true.
        this(parentNode, true, undoCallback);
    }

    /**
     * The constructor used to create a new {@link AddMinimumNrOfChildsOperation}
     * that will add the missing/required objects to the parent-list on
     * execution.
     *
     * @param parentNode
     *            the node that represents the parent-list to which the
     *            missing objects will be added. This object cannot be null!
     * @param addMissingChilds
     *            whether or not missing childs were added!
     * @param undoCallback
     *            the callback that checks the undo-/redo-capabilities of the
     *            given object or null if the object will always be assumed to
     *            support undo.
     */
    public AddMinimumNrOfChildsOperation(ListDataNode parentNode,
            boolean addMissingChilds, IUndoRedoOperationListener undoCallback) {
        // use label "Add Missing"
        super(parentNode, (INode) null, DataModel2NLS
                .OPERATION_LABEL_ADD_MISSING(), addMissingChilds, undoCallback);
    }

    /**
     * @see lorlara.tresos.lib2.job.operations.IOperation#canUndo()
     */
    @Override
    public boolean canUndo() {
        // Undo needs the nodes the last execution added. An execution that added none stores null,
        // so there is nothing to undo.
        return (getChildNodes() != null) && getExecutor().isUndoRedoAllowed();
    }

    /**
     * @see lorlara.tresos.lib2.job.operations.IOperation#canRedo()
     */
    @Override
    public boolean canRedo() {
        // Redo is gated the same way as undo: it needs a stored node array and an executor that
        // allows undo/redo.
        return (getChildNodes() != null) && getExecutor().isUndoRedoAllowed();
    }

    /**
     * @see lorlara.tresos.lib2.job.operations.IOperation#executeSync(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void doExecute(IProgressMonitor monitor, OperationStatus status) {
        // reset cancelation state
        resetCancelation();

        // set monitor to working
        if (monitor != null) {
            monitor.beginTask(DataModel2NLS.OPERATION_MOVE_EXECUTE(), 2);
        }

        // prepare...
        try {
            // add childs now and resolved missing elements
            addChilds(monitor, status);

            // process and remove the import information from the parent
            // because new value configured
            storeImportInfo(getParentNode(), status);
            // The status from addChilds is not checked before this point. Import info is stored
            // before it is removed, so doUndo can restore it.
            if (!status.isOk()) {
                return;
            }
            removeImportInfo(getParentNode(), status);
            if (!status.isOk()) {
                return;
            }
        } finally {
            // finish monitor switch
            if (monitor != null) {
                monitor.done();
            }
        }
    }

    /**
     * @see lorlara.tresos.lib2.job.operations.IOperation#executeSync(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void doRedo(IProgressMonitor monitor, OperationStatus status) {
        // reset cancelation state
        resetCancelation();

        // set monitor to working
        if (monitor != null) {
            // Redo calls addMinimumNrOfChilds again rather than reinserting the undone nodes.
            // addChilds replaces the stored array with whatever that call returns now.
            monitor.beginTask(DataModel2NLS.OPERATION_MOVE_REDO(), 2);
        }

        // prepare...
        try {
            // add childs now and resolved missing elements
            addChilds(monitor, status);

            // process and remove the import information from the parent
            // because new value configured
            storeImportInfo(getParentNode(), status);
            if (!status.isOk()) {
                return;
            }
            removeImportInfo(getParentNode(), status);
            if (!status.isOk()) {
                return;
            }
        } finally {
            // finish monitor switch
            if (monitor != null) {
                monitor.done();
            }
        }
    }

    /**
     * @see lorlara.tresos.lib2.job.operations.IOperation#executeSync(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void doUndo(IProgressMonitor monitor, OperationStatus status) {
        // reset cancelation state
        resetCancelation();

        // no elements to undo?
        if (getChildNodes() == null) {
            // This return comes before the try block, so no monitor task is begun and no failure
            // handling runs.
            return;
        }

        // set monitor to working
        if (monitor != null) {
            // One unit per stored node, plus one.
            monitor
                    .beginTask(DataModel2NLS.OPERATION_MOVE_UNDO(),
                            getChildNodes().length + 1);
        }

        // prepare...
        try {
            // remove all childs
            for (INode node : getChildNodes()) {
                // check that the node is still contained
                int m_childIndex = getParentNode().getChildIndex(node);
                // A node that is no longer in the parent ends the undo. Later nodes stay, the
                // import info is not restored, and with the status still ok no failure is marked.
                if (m_childIndex == -1) {
                    return;
                }

                // remove node now...
                getParentNode().removeChild(
                        node,
                        INode.FL_CN_IGN_RO,
                        status);
                if (monitor != null) {
                    monitor.worked(1);
                }
                // Progress is reported before the status check, so a failed removal still counts
                // one unit.
                if (!status.isOk()) {
                    return;
                }
            }

            // process and restore the import information from the parent in
            // case of a same object
            restoreImportInfo(getParentNode(), status);
            if (!status.isOk()) {
                return;
            }
        } finally {
            // finish monitor switch
            if (monitor != null) {
                // On failure the node array is dropped, so canUndo and canRedo return false
                // afterwards.
                monitor.done();
            }

            // handle failure
            if (!status.isOk()) {
                // marked as undone
                setFailure();

                // mark as non-executed
                setChildNodes(null);
            }
        }
    }

    /**
     * Helpful method that adds all missing childs to the parent and stores the
     * corresponding nodes as the child nodes of this operation. Moreover
     * this method post processes all elements such that their value is
     * resolved.
     *
     * @param monitor
     *            the monitor to be used for progress operation and cancel
     *            events to be reported during execution
     * @param status
     *            the status to be collected for reporting the execution
     *            results
     */
    private void addChilds(IProgressMonitor monitor, OperationStatus status) {
        // An InvalidOperationException from adding or from initValues becomes a status entry.
        // Nodes already stored by setChildNodes stay stored even if their initialization then
        // fails.
        try {
            // add elements
            List<? extends IDataNode> addedChilds = ((ListDataNode) getParentNode())
                    .addMinimumNrOfChilds(isAddMissingChilds());
            // An empty result is stored as null, not as an empty array, because canUndo, canRedo
            // and doUndo test for null.
            if (addedChilds.size() == 0) {
                setChildNodes(null);
            } else {
                // store as INode array
                setChildNodes(addedChilds
                        .toArray(new INode[addedChilds.size()]));
            }

            // init the value, might there be a default value set...
            if (getChildNodes() != null) {
                // initValues throws on the first failure, so the remaining nodes are not
                // initialized.
                for (INode node : getChildNodes()) {
                    initValues(node);
                }
            }
        } catch (InvalidOperationException e) {
            // collect exception in return status!
            status.addStatus(e.getStatus());
        }

        // worked
        if (monitor != null) {
            // One unit is reported even when adding or initialization failed.
            monitor.worked(1);
        }
    }

    /**
     * Helpful method that resolves all value for the given node and eventually
     * existing sub-nodes. This method will throw an
     * {@link InvalidOperationException} if a value for one of the elements
     * could not be resolved correctly.
     *
     * @param node
     *            the node that represents the element that should be
     *            initialized immediately
     * @throws InvalidOperationException
     *             if this value could not be resolved
     */
    private void initValues(INode node) throws InvalidOperationException {
        // skip null
        if (node == null) {
            return;
        }

        // process any value nodes
        if (node instanceof IValueNode) {
            // getValue is called only to force resolution. Its exception propagates to addChilds.
            node.getValue();
        }

        // process sub-nodes
        if (node.acceptsChilds()) {
            for (INode childNode : node.getChilds()) {
                // recursively call
                initValues(childNode);
            }
        }
    }

    /**
     * @see lorlara.tresos.datamodel2.data.operations.AbstractChildNodeOperation#getChangeType()
     */
    @Override
    public TransactionLog.TYPE getChangeType() {
        return TransactionLog.TYPE.ADD_CHILD;
    }

    /**
     * @see lorlara.tresos.datamodel2.data.operations.AbstractChildNodeOperation#getChildChangeType()
     */
    @Override
    protected TransactionLog.TYPE getChildChangeType() {
        return TransactionLog.TYPE.CREATE;
    }
}
