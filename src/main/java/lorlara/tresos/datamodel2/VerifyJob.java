package lorlara.tresos.datamodel2;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.events.INodeEventListener;
import lorlara.tresos.datamodel2.data.events.ModelChangeWithoutEventsNotifier;
import lorlara.tresos.datamodel2.data.events.NodeChangeSet;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.VariableDataNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.errorlog.internal.ErrorLogFileHandler;
import lorlara.tresos.lib2.job.AbstractWorkerJob;
import lorlara.tresos.lib2.job.IWorkerJob;
import lorlara.tresos.lib2.job.IWorkerJobListener;
import lorlara.tresos.lib2.job.ThreadUtils;
import lorlara.tresos.lib2.job.WorkerThread;
import lorlara.tresos.lib2.platform.DefaultPreferencesProperties;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.SimpleCloseable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Singleton verifier that runs on the READER_VERIFIER worker thread. It listens for node changes
 * in every data model that owns a registered top-level node, and it listens to its own job events
 * so it can reschedule itself.
 */
public class VerifyJob extends AbstractWorkerJob implements INodeEventListener,IWorkerJobListener, ModelChangeWithoutEventsNotifier.IModelChangeWithoutEventsListener {
    public static final VerifyJob INSTANCE = new VerifyJob();

    private static WorkerThread s_workerThread = null;
    private static final Object s_lock = new Object();
    private static final String PREFERENCE_VERIFY_PARALLEL = "verifyParallel";

    private volatile boolean m_enabled = true;
    /**
     * Flags passed to every verifyNode call. setNodeFlags changes them and requeues every
     * registered tree.
     */
    private int m_nodeFlags = INode.FL_CN_SILENT_RO;
    /**
     * Registered tree roots mapped to their verification bookkeeping, kept in insertion order.
     * Guarded by s_lock.
     */
    private final LinkedHashMap<IDataNode, VerifyInfo> m_topLevelNodes = new LinkedHashMap<>(10);
    private final HashSet<DataModel> m_listenedDataModels = new HashSet<>();
    ConcurrentLinkedQueue<IDataNode> m_singleNodeQueue = new ConcurrentLinkedQueue<>();
    /**
     * Roots whose whole tree must be verified again. Because this is a set, adding a root twice
     * queues it only once.
     */
    private final Set<IDataNode> m_topLevelNodesWaiting = new HashSet<>(10);
    /**
     * Work list of the depth-first tree walk, shared by all VerifyCallable threads.
     */
    private final ConcurrentLinkedDeque<IDataNode> m_nodeTreeQueue = new ConcurrentLinkedDeque<>();
    private boolean m_isProfilerEnabled = false;
    /**
     * Threshold in milliseconds. doTimingOutput divides accumulated nanoseconds by 1_000_000
     * before comparing, so 2000 reports schema nodes that took at least 2 s in total.
     */
    private long m_profilerThreshold = 2000;
    /**
     * Accumulated verify time per schema node in nanoseconds. Several callables write to it, so
     * access goes through its own monitor.
     */
    private Map<ISchemaNode, Long> m_tookNanoSecs = new HashMap<>();

    private VerifyJob() {
        super(DataModel2NLS.NAME_VERIFY_JOB(),true);
        addWorkerJobListener(this);
    }

    public void init() {
        s_workerThread = WorkerThread.getWorkerThread(WorkerThread.THREAD.READER_VERIFIER);
        ModelChangeWithoutEventsNotifier.INSTANCE.addListener(this);
    }

    public void dispose() {
        // job and listener will stay in DataModel
        ModelChangeWithoutEventsNotifier.INSTANCE.removeListener(this);
        // The job is cancelled first; the join only happens if it is still running, so dispose
        // returns after doRun has left.
        ThreadUtils.cancelJob(this);
        OperationStatus status = OperationStatus.getOkStatus();
        if (getState()==IWorkerJob.STATE.RUNNING) {
            status = ThreadUtils.joinJob(this);
        }
        if (!status.isAbsolutelyOk()) {
            ErrorLog.INSTANCE.log(status);
        }
    }

    /**
     * Requests one asynchronous run. Nothing happens when the job is disabled, before init(), or
     * when getState reports 2.
     */
    private void schedule() {
        synchronized (s_lock) {
            // if verifier job is disabled, nothing is done
            if (!m_enabled)
                return;

            // if the worker thread has not been set up by init(), we do nothing
            if (s_workerThread==null)
                return;

            // if verifier job is already scheduled, we do nothing
            if (ThreadUtils.getState(this)==2)
                return;

            WorkerThread.scheduleAsyncReader(s_workerThread.getName(), this);

        }
    }

    /**
     * Enable or disable the VerifyJob. When the state changes to enabled wthe VerifyJob will
     * immediately start to check.
     *
     * @param enable A value of {@code true} enables the VerifyJob and a value of {@code false}
     *    disables it.
     */
    public void enable(boolean enable) {
        // check if state changes and enable/disable only if state changes
        if (enable == m_enabled)
            return;

        // The flag is written under s_lock, the same lock schedule() reads it under. A run already
        // in doRun stops at its next loop check.
        synchronized (s_lock) {
            // change state of verifier job
            m_enabled = enable;
        }

        // always schedule job because if job is enabled then it should run
        schedule();
    }

    public void enableProfiler(boolean enable, long threshold) {
        m_isProfilerEnabled = enable;
        m_profilerThreshold = threshold;
    }


    public boolean isEnabled() {
        return m_enabled;
    }

    /**
     * Verify a single node in the queue, if its top level tree has changed since the last verification.
     *
     * @param node  The node to verify
     */
    public void verifySingleNodeImmediately(IDataNode node) {
        if (node==null || node.getDataModel()==null)
            return;
        // A node inside a registered tree is skipped while its model revision still equals the
        // last verified one, since the tree walk has already covered it.
        if (!needsVerify(node))
            return;

        m_singleNodeQueue.add(node);
        schedule();
    }

    /**
     * Add a tree for verification. All subnodes will be verified too.
     *
     * @param node The root node of the tree
     */
    public void addTree(IDataNode node) {
        if (node==null || node.getDataModel()==null)
            return;

        final OperationStatus status = OperationStatus.getOkStatus();
        // Nodes that no longer exist are not registered; nodeExists removes their markers.
        boolean isOk = nodeExists(node, status);
        if (!status.isAbsolutelyOk()) {
            ErrorLog.INSTANCE.log(status);
        }
        if (!isOk || !status.isOk())
            return;


        synchronized (s_lock) {
            // Only the first registration creates a VerifyInfo, so adding a root again keeps its
            // recorded revision and path.
            if (!m_topLevelNodes.keySet().contains(node)) {
                // add a new entry
                final VerifyInfo entry = new VerifyInfo(node);
                // add new entry to list of entries to be verified immediately
                m_topLevelNodes.put(node, entry);

                final DataModel modul = node.getDataModel();
                // One listener registration per model, however many roots belong to it.
                if (!m_listenedDataModels.contains(modul)) {
                    // this node belongs to a new data model, add listener
                    modul.getEventManager().registerSynchronNodeChangeListener(this);
                    m_listenedDataModels.add(modul);
                }
            }

            // schedule the tree to be verified
            m_topLevelNodesWaiting.add(node);
        }

        // start immediately
        schedule();
    }

    /**
     * Returns true if the node is not part of a registered tree or its tree's model revision changed
     * since the last verification.
     *
     * @param node
     * @return
     */
    private boolean needsVerify(INode node) {
        if (node == null)
            return false;

        DataModel dataModel = node.getDataModel();
        if (dataModel == null)
            return false;

        synchronized (s_lock) {

            // Walks upward and the nearest registered root decides. Example: that root last
            // verified at revision 7 and the model is at 7, so any descendant returns false; at
            // revision 8 it returns true.
            while (node != null) {

                VerifyInfo entry = m_topLevelNodes.get(node);
                if (entry != null) {
                    dataModel = node.getDataModel();
                    if (dataModel == null)
                        return false;
                    // found configured node entry: return if rev changed else don't verify this node
                    return entry.lastVerifiedModelRevision != dataModel.getRevision();
                }
                node = node.getParent();
            }
            // node isn't in verify list: verify it
            return true;
        }
    }

    /** used to remove a node from the list of nodes to be verified */
    public void removeTree(IDataNode node) {
        synchronized (s_lock) {
            // remove entry from verifier nodes list and remove from nodes waiting list too
            m_topLevelNodes.remove(node);
            removeNodeFromWaitingQueues(node);

            // the model listener stays registered as long as another top level node belongs to the same model
            DataModel modul = node.getDataModel();
            // The listener stays registered while another root shares the model.
            for (IDataNode n : new ArrayList<>(m_topLevelNodes.keySet())) {
                if (n.getDataModel()==modul) {
                    // another top level node belongs to this model, leave listener registered for model
                    return;
                }
            }

            if (modul==null)
                return;

            modul.getEventManager().unregisterSynchronNodeChangeListener(this);
            m_listenedDataModels.remove(modul);
        }
    }

    @Override
    public long getStartDelay() {
        return 500;
    }

    @Override
    public OperationStatus doRun() {
        boolean verifiedNodes = false;
        // The model locks are held for the whole loop and released by try-with-resources even when
        // verification throws.
        try ( final SimpleCloseable unlock = lockTopLevelModels() ) {
            // loop until canceled, disabled or nothing to do
            while (isEnabled() && !isCanceled() && isWorkTodo()) {
                // Single nodes have priority. The loop re-checks after each one, so all queued
                // single nodes are handled before a tree pass starts.
                if (verifyNode()) // first check single nodes, these are probably user induced direct verifys
                    continue;

                // verify all sub nodes from configuration roots
                verifyTrees(true, getMonitor());
                verifiedNodes = true;
            }
        }

        // After a cancel the timings are kept, so the next run adds to them.
        if (!isCanceled()) {
            if (verifiedNodes && m_isProfilerEnabled) {
                doTimingOutput();
            }

            m_tookNanoSecs.clear();
        }

        return OperationStatus.getOkStatus();
    }

    /** Lock all top-level models for read access */
    private SimpleCloseable lockTopLevelModels() {
        // Only models that already report isLocked() are locked again. Exactly those are recorded
        // and unlocked on close, so lock and unlock calls stay paired; null models are skipped.
        Set<DataModel> lockedModels = new HashSet<>();
        synchronized (s_lock) {
            Set<DataModel> models = m_topLevelNodes.keySet().stream()
                .map(n -> n.getDataModel())
                .collect(Collectors.toSet());

            for (DataModel m: models) {
                if (m == null || !m.isLocked())
                    continue;

                m.lock(true);
                lockedModels.add(m);
            }
        }

        return new SimpleCloseable() {
            @Override
            public void close() {
                for (DataModel m: lockedModels) {
                    m.unlock();
                }
            }
        };
    }

    public boolean isWorkTodo() {
        boolean result;
        synchronized (s_lock) {
            // Read under s_lock because m_topLevelNodesWaiting is a plain HashSet.
            result = !m_singleNodeQueue.isEmpty() || !m_topLevelNodesWaiting.isEmpty() || !m_nodeTreeQueue.isEmpty();
        }
        return result;
    }

    /**
     * @return true if an 'immediate' node was found (and handled), false otherwise
     */
    private boolean verifyNode() {
        // Returns true even for a node that is dropped, so doRun re-checks its loop condition.
        final IDataNode dataNode = m_singleNodeQueue.poll(); // direct user verify of node
        if (dataNode==null)
            return false;

        final OperationStatus status = OperationStatus.getOkStatus();
        boolean isOk = nodeExists(dataNode, status);
        if (!status.isAbsolutelyOk()) {
            ErrorLog.INSTANCE.log(status);
            isOk &= status.isOk();
        }

        if (isOk) {
            try {
                // verify the node
                dataNode.verifyNode(m_nodeFlags, OperationStatus.getOkStatus());
            }
            catch (Throwable t) {
                // A failure becomes a marker on the node plus a log entry, so one failing node
                // does not stop the run.
                addMarkerUnknownError(dataNode, t);
                ErrorLog.INSTANCE.log(t);
            }
        }
        else {
            // A node that no longer exists is dropped, together with any waiting entries below it.
            removeTree(dataNode);
        }
        return true;
    }

    /**
     * With profiling on, the elapsed time is added to the total of the bound schema node. Data
     * nodes sharing one schema node sum into one entry: 1, 2 and 3 ms give 6 ms.
     */
    private void doVerifyNode(IDataNode dataNode) {
        long startTimeNs=0;
        if (m_isProfilerEnabled) {
            startTimeNs = System.nanoTime();
        }

        dataNode.verifyNode(m_nodeFlags,OperationStatus.getOkStatus());

        if (m_isProfilerEnabled) {
            final long took = System.nanoTime() - startTimeNs;

            // add values for this schemanode
            long tookNanoSecs = took;
            ISchemaNode vKey = dataNode.getBoundSchemaNode();
            synchronized (m_tookNanoSecs) {
                Long v = m_tookNanoSecs.get(vKey);
                if (v!=null) {
                    tookNanoSecs += v;
                }
                m_tookNanoSecs.put(vKey, tookNanoSecs);
            }
        }
    }

    private void doTimingOutput() {
        StringBuilder output = new StringBuilder();
        long entryCount = 0;
        List<Map.Entry<ISchemaNode, Long>> sortedTimes;
        synchronized (m_tookNanoSecs) {
            // Keeps entries whose whole milliseconds reach the threshold, slowest first. With
            // threshold 2000, 1_999_999_999 ns counts as 1999 ms and is dropped.
            sortedTimes = m_tookNanoSecs.entrySet().stream()
            .filter(i->{ return i.getValue()/1_000_000>=m_profilerThreshold; })
            .sorted((o1,o2) -> { return o2.getValue().compareTo(o1.getValue()); })
            .collect(Collectors.toList());
        }
        for (Map.Entry<ISchemaNode, Long> e : sortedTimes) {
            final long took = e.getValue();
            final long millis = took / 1_000_000;
            entryCount++;
            final ISchemaNode vKey = e.getKey();
            int nrOfNodes = vKey.getBoundDataNodes(INode.FL_GC_EXISTING).size();
            String nodePath = PathPointer.getPathOfNode(vKey, "ASPath", "XPath");
            output.append(millis + " ms for " + nrOfNodes + " nodes of " + nodePath + '\n');
        }

        // The file is overwritten on every output. When nothing reaches the threshold an older
        // profile is deleted, so no stale result remains.
        File f = new File(ErrorLogFileHandler.getDefaultLogDir(), "verifier.profile");
        if (entryCount > 0) {
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f, false)))) {
                writer.write(output.toString());
                ErrorLog.INSTANCE.log(NodeOperationStatus.VERIFY_PROFILER_RESULT(entryCount, m_profilerThreshold, f.getAbsolutePath()));
            } catch (IOException e) {
                ErrorLog.INSTANCE.log(e);
            }
        } else {
            if (f.exists())
                f.delete();
            ErrorLog.INSTANCE.log(NodeOperationStatus.VERIFY_PROFILER_NO_RESULT(m_profilerThreshold));
        }
    }

    private void verifyTrees(boolean considerJobState, IProgressMonitor monitor) {
        // find modules to be verified and initialize for reading and verifying
        try {
        	// Waiting roots move into the tree queue before the callables start, so all callables
        	// draw from the same queue.
        	processTopLevelNodesWaitingQueue();
            final List<VerifyCallable> callables = createCallables(considerJobState,monitor);
            // Any exception is logged, not rethrown, so doRun keeps looping.
            ThreadUtils.runCallablesParallel(callables);
        } catch (Exception e) {
            ErrorLog.INSTANCE.log(e);
        }
    }


    /** Creates one callable per available processor but one (at least one), or a single one if parallel verification is disabled. */
    private List<VerifyCallable> createCallables(boolean considerJobState,IProgressMonitor monitor) {
        // Example: 8 processors give 7 callables; 1 or 2 processors give 1. The "verifyParallel"
        // preference set to false forces 1.
        final int availableProcessors = Runtime.getRuntime().availableProcessors();
        int threadCount = availableProcessors - 1;
        threadCount = Math.max(threadCount, 1);

        // reduce count to 1 if parallel verification is disabled
        final boolean useMoreThanOneThread = DefaultPreferencesProperties.INSTANCE.get(PREFERENCE_VERIFY_PARALLEL,true);
        if (!useMoreThanOneThread) {
            threadCount=1;
        }

        ArrayList<VerifyCallable> result = new ArrayList<>(threadCount);
        for (int i=0; i<threadCount; i++) {
            result.add(new VerifyCallable(considerJobState, monitor));
        }

        return result;
    }

    /**
     * Verify all nodes from all configurations (in multiple threads).
     */
    private class VerifyCallable implements Callable<Object> {
        boolean considerJobState;
		IProgressMonitor m_monitor;
        public VerifyCallable(boolean considerJobState, IProgressMonitor monitor) {
            this.considerJobState = considerJobState;
            this.m_monitor = monitor;
        }

        @Override
        public Object call() throws Exception {
            while (goOn() && verifyTree());
            return null;
        }

        private boolean goOn() {
            if (m_monitor!=null && m_monitor.isCanceled()) {
                return false;
            }
            // An immediate verification ignores the job's enabled and cancel state, because
            // verifyNodeTreesImmediately disables the job while it runs. Only the monitor can stop
            // it.
            if (!considerJobState) {
                return true;
            }

            return isEnabled() && !isCanceled();
        }
    }

    private boolean verifyTree() {
        final IDataNode dataNode;
        // Polling a node and queuing its children happen under one monitor, so an empty queue
        // means the walk has no pending nodes. The verify itself runs outside the monitor, in
        // parallel.
        synchronized (m_nodeTreeQueue) {
            // take next node in queue, verify it and add childs after that (thus DFO-verify)
            dataNode = m_nodeTreeQueue.poll();
            if (dataNode==null)
                return false;

            List<INode> childsToVerify;
            try {
                // Children of all variants are requested; if the node rejects that flag, its plain
                // children are used instead.
                childsToVerify = dataNode.getChilds(INode.FL_ALL_VARIANTS);
            } catch (InvalidOperationException e) {
                childsToVerify = dataNode.getChilds();
            }

            for (INode child : childsToVerify) {
                if (!(child instanceof IDataNode))
                    continue;
                IDataNode dChild = (IDataNode) child;
                // A VariableDataNode child is pushed to the front, so it is polled before nodes
                // that were queued earlier.
                if (dChild instanceof VariableDataNode) {
                    // add variant base nodes first, so select values won't reference invalid nodes
                    m_nodeTreeQueue.addFirst(dChild);
                }
                else {
                   m_nodeTreeQueue.add(dChild);
                }
            }
        }

        final OperationStatus status = OperationStatus.getOkStatus();
        // Existence is checked again because the node may be removed between queuing and
        // verifying.
        boolean doVerify = nodeExists(dataNode, status);
        if (!status.isAbsolutelyOk()) {
            ErrorLog.INSTANCE.log(status);
            doVerify &= status.isOk();
        }
        if (doVerify) {
            try {
                // verify the node
                doVerifyNode(dataNode);
            }
            catch (Throwable t) {
                addMarkerUnknownError(dataNode, t);
                ErrorLog.INSTANCE.log(t);
            }
        }
        // Returns true even for a skipped node, so the callable keeps polling.
        return true;
    }

    private void processTopLevelNodesWaitingQueue() {
        synchronized (s_lock) {
            // schedule first verification for all modules
            while (!m_topLevelNodesWaiting.isEmpty()) {
                // Each iteration removes the element it took, either directly or through
                // removeNodeFromWaitingQueues, so the loop ends.
                final IDataNode nextTopLevelNode = m_topLevelNodesWaiting.iterator().next();
                final DataModel modul = nextTopLevelNode.getDataModel();
                if (modul!=null) {
                    VerifyInfo entry = m_topLevelNodes.get(nextTopLevelNode);
                    // A root without an entry, such as one queued by verifyNodeTreesImmediately,
                    // gets a local VerifyInfo that is never stored, so it stays unregistered.
                    if (entry==null) {
                        // found a new node
                        entry = new VerifyInfo(nextTopLevelNode);
                    }
                    else {
                        // just remember that we have verified this now
                        entry.lastVerifiedModelRevision = modul.getRevision();
                    }
                    // schedule first visit
                    m_nodeTreeQueue.add(nextTopLevelNode);
                    m_topLevelNodesWaiting.remove(nextTopLevelNode);
                }
                else {
                    removeNodeFromWaitingQueues(nextTopLevelNode);
                }
            }
        }
    }

    private void addMarkerUnknownError(IDataNode dataNode, Throwable t) {
        NodeOperationStatus errorStatus;
        // Falls back to toString when there is no localized message.
        if (t.getLocalizedMessage()!=null)
            errorStatus = NodeOperationStatus.VERIFY_UNKNOWN_ERROR(dataNode, t.getLocalizedMessage());
        else
            errorStatus = NodeOperationStatus.VERIFY_UNKNOWN_ERROR(dataNode, t.toString());
        dataNode.setMarker(errorStatus,OperationStatus.getOkStatus());
    }

    /**
     * True only for an existing node still attached to a model. A non-existing node loses its
     * markers, and an InvalidOperationException is added to status and yields false.
     */
    private boolean nodeExists(INode iNode, OperationStatus status) {
        try {
            final boolean exists = iNode.isExisting();
            if (!exists) {
                iNode.removeMarkers(true,status);
            }
            return exists&& iNode.getDataModel()!=null;
        } catch (InvalidOperationException e) {
            status.addStatus(e.getStatus());
        }
        return false;
    }

    @Override
    public int getEventMask() {
        return 55807;
    }

    @Override
    public void nodeChange(NodeChangeSet changeSet) {
        final Collection<INodeEvent> events = changeSet.getAllEvents();

        // determine models with change events
        final Set<DataModel> eventModels = new HashSet<>();
        // Events without a model are skipped; repeated models collapse in the set.
        for (INodeEvent iNodeEvent:events) {
            final DataModel eventModel = iNodeEvent.getDataModel();
            if (eventModel == null)
                continue;
            eventModels.add(eventModel);
        }

        modelChange(eventModels);
    }

    @Override
    public void notifyUpdate(DataModel model) {
        modelChange(Collections.singleton(model));
    }

    /**
     * Adds all top level nodes of changed models to waiting queue, is triggered by node change listener and model change notifier.
     * Top level nodes that lost their model are restored if possible.
     * @param changedModels
     */
    private void modelChange(Set<DataModel> changedModels) {
        // The roots are copied under the lock, then each one is handled under the lock again, so
        // addTree and removeTree can run in between. Timings are cleared because the model
        // changed.
        boolean scheduleJob = false;
        List<IDataNode> nodes;
        synchronized (s_lock) {
            nodes = new ArrayList<IDataNode>(m_topLevelNodes.keySet());
            m_tookNanoSecs.clear();
        }
        for (IDataNode node : nodes) {
            synchronized (s_lock) {
                DataModel mod = node.getDataModel();
                if (mod==null) {
                    // A root that lost its model is looked up again by its stored path. If that
                    // fails, the root is skipped.
                    node = restoreLostTopLevelNode(node);
                    if (node==null)
                        continue;
                } else if (!changedModels.contains(mod)) {
                    continue;
                }

                // A root already waiting is left as it is. Otherwise its pending tree-queue
                // entries are dropped first, so the subtree is not walked twice.
                if (!m_topLevelNodesWaiting.contains(node)) {
                    removeNodeFromWaitingQueues(node);
                    m_topLevelNodesWaiting.add(node);
                    scheduleJob = true;
                }
            }
        }
        if(scheduleJob) {
            schedule();
        }
    }


    /**
     * Restore a top level node that lost its data model, by looking up the stored path in the stored model.
     * Replaces the old node with the restored one in the top level node map.
     * @param node
     * @return the restored node, the node itself if it still has a data model, or null if it can't be restored.
     */
    private IDataNode restoreLostTopLevelNode(IDataNode node) {
        if (node == null)
            return null;

        if(node.getDataModel() != null)
            return node;

        // The new node takes over the old VerifyInfo, keeping its last verified revision and path.
        VerifyInfo entry = m_topLevelNodes.get(node);
        if (entry!=null && entry.model!=null && entry.path!=null) {
            try {
                INode newNode = entry.model.getNode(entry.path, PathPointer.TargetModel.NO_SYSTEM);
                if (newNode instanceof IDataNode) {
                    m_topLevelNodes.remove(node);
                    removeNodeFromWaitingQueues(node);
                    m_topLevelNodes.put((IDataNode)newNode, entry);
                    return (IDataNode)newNode;
                }
            } catch (InvalidOperationException e) {
                // ignore
            }
        } else {
            // entry has no model and nodes dataModel is null -> remove from waiting queues
            removeNodeFromWaitingQueues(node);
        }
        return null;
    }

    /**
     * Every registered root is requeued, since earlier results were produced with other flags.
     */
    public void setNodeFlags(int nodeFlags) {
        // nothing to do?
        if(m_nodeFlags == nodeFlags)
            return;
        // set flags
        m_nodeFlags = nodeFlags;
        // re-schedule job
        synchronized (s_lock) {
            boolean scheduleJob = false;
            List<IDataNode> nodes;
            nodes = new ArrayList<IDataNode>(m_topLevelNodes.keySet());
            for (IDataNode node : nodes) {
                if (!m_topLevelNodesWaiting.contains(node)) {
                    removeNodeFromWaitingQueues(node);
                    m_topLevelNodesWaiting.add(node);
                    scheduleJob = true;
                }
            }
            if(scheduleJob) {
                schedule();
            }
        }
    }


	/**
	 * Verify the trees of all given nodes that belong to a data model. Progress is reported to the progress monitor. If the user cancels, the current node is finished and then the method ends.
	 * Nodes without data model are skipped. The background verifier is disabled while this method runs.
	 * @param nodesToVerify
	 * @param monitor
	 */
	public synchronized void verifyNodeTreesImmediately(List<IDataNode> nodesToVerify, IProgressMonitor monitor) {
		if ((nodesToVerify==null) || (nodesToVerify.size()==0))
			return;
		boolean wasEnabled = isEnabled();
		// The background job is disabled so it stops at its next loop check and does not compete
		// for the queues. The finally block restores it even on cancel or exception.
		if (wasEnabled)
			enable(false);
		try {
			for (IDataNode node : nodesToVerify) {
				DataModel model = node.getDataModel();
				if (model == null)
					continue;
				// The model is unlocked even if verification throws.
				model.lock(false);
				try {
					verifyNodeTree(node, monitor);
				} finally {
					model.unlock();
				}
				// Callables already stop per node on cancel; this check only skips the remaining
				// roots.
				if (monitor.isCanceled()) {
					return;
				}
			}
		} finally {
			if (wasEnabled)
				enable(true);
		}
	}

    private void verifyNodeTree(IDataNode fromNode, IProgressMonitor monitor) {
        final String containerName;
        // For a module configuration node, the parent's name is shown.
        if (IAutosarConstants.TYPE_DATA_MODULE_CONFIGURATION.equals(fromNode.getNodeType()))
            containerName = fromNode.getParent().getName();
        else
            containerName = fromNode.getName();
        monitor.subTask(DataModel2NLS.VERIFY_NODE(containerName));
        // The root is queued without being registered, so it gets no VerifyInfo and needsVerify is
        // unaffected.
        m_topLevelNodesWaiting.add(fromNode);
        verifyTrees(false, monitor);
        // just to be on the safe side, we remove the top level node if we canceled the verify
        removeNodeFromWaitingQueues(fromNode);
        // One work unit per root.
        monitor.worked(1);
    }

    private static class VerifyInfo {
        long lastVerifiedModelRevision;
        DataModel model;
        String path;

        public VerifyInfo(IDataNode node) {
            model = node.getDataModel();
            if (model==null) {
                // Without a model the path stays null, so restoreLostTopLevelNode cannot restore
                // this entry.
                lastVerifiedModelRevision = -1;
                path = null;
            }
            else {
                lastVerifiedModelRevision = model.getRevision();
                try {
                    // The XPath is stored so the root can be looked up again after it loses its
                    // model.
                    path = node.getPathOfNode("XPath");
                }
                catch (InvalidOperationException e)
                {
                    ErrorLog.INSTANCE.log(e);
                    path = null;
                }
            }
        }
    }

    /** Remove node and its subnodes from waitingQueue and nodeTreeQueue. If the node has no DataModel assigned, all nodes from these queues that have no DataModel assigned are removed. */
    private void removeNodeFromWaitingQueues(IDataNode configNode) {
        synchronized (s_lock) {
            final DataModel myModel = configNode.getDataModel();
            @SuppressWarnings("unchecked")
            Collection<IDataNode> [] queues = new Collection[] {m_topLevelNodesWaiting, m_nodeTreeQueue};
            for (Collection<IDataNode> queue : queues) {
                List<IDataNode> removeNodes = new ArrayList<IDataNode>();
                // Iterates over a copy because callables may change m_nodeTreeQueue meanwhile.
                for (IDataNode waitingNode : new ArrayList<IDataNode>(queue)) {
                    if (waitingNode.getDataModel()!=myModel) {
                        continue;
                    }
                    IDataNode node = waitingNode;
                    while (node!=null) {
                        // When configNode has no model, every queued node that also has none
                        // matches on the first step.
                        if (node==configNode || myModel==null) {
                            removeNodes.add(waitingNode);
                            break;
                        }
                        INode parent = node.getParent();
                        node = null;
                        if (parent instanceof IDataNode) {
                            node = (IDataNode) parent;
                        }
                    }
                }
                queue.removeAll(removeNodes);
            }
        }
    }

	/**
	 * A cancelled run with pending work is scheduled again, so no queued node is lost. schedule()
	 * still does nothing while the job is disabled.
	 */
	public void jobCanceled(IWorkerJob job) {
        if (isWorkTodo()) {
            // reschedule job
            schedule();
        }
	}

	public void jobFinished(IWorkerJob job) {}

    public void jobStarted(IWorkerJob job) {}

    public void jobAboutToEnd(IWorkerJob job) {}


}
