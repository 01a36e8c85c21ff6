/*
 * Base class for a viewer that shows one data node of a DataModel in a UI component of type C, and
 * that routes the model's change events to sub-listeners registered per schema node. The viewer
 * registers itself with the model's event manager when the first sub-listener registers, and
 * unregisters when the last one leaves. nodeChange filters each change set for each sub-listener,
 * using that listener's event mask and its schema registration. When the model revision has moved
 * since it was last seen, a background worker sends one automatic-attribute update on the UI
 * thread. init must succeed before registration or event delivery does anything. dispose clears
 * the listeners first and then drops the model reference.
 */
package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.events.INodeEventListener;
import lorlara.tresos.datamodel2.data.events.NodeChangeSet;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.ui.options.ViewerOptions;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.job.AbstractWorkerJob;
import lorlara.tresos.lib2.job.ThreadUtils;
import lorlara.tresos.lib2.job.WorkerThread;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.RIR;
import lorlara.tresos.lib2.util.swt.UI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

public abstract class AbstractViewer<C,P> implements INodeEventListener {
    private String                m_title    = null;
    protected DataModel           m_model    = null;
    /**
     * Thread handed to the event manager when this viewer registers itself as a node-change
     * listener on first sub-listener registration.
     */
    private WorkerThread.THREAD   m_eventThread        = null;
    
    protected IDataNode           m_showNode     = null;     // node which must be displayed
    protected IDataNode           m_selectedNode = null;     // currently selected node

    /**
     * Only a flag: takeReadLock and releaseReadLock set it and hasReadLock reports it; nothing in
     * this class acquires a lock with it.
     */
    private boolean               m_hasReadLock = false;
    /**
     * Volatile so that checks made on the event thread and in the worker see the value written by
     * init or dispose on another thread.
     */
    private volatile boolean      m_initialized = false;
    
    private IErrorHandler         m_errorHandler = null;

    private ViewerOptions         m_viewerOptions = new ViewerOptions();
    /**
     * Model revision recorded by show and by each nodeChange; a difference at the next nodeChange
     * schedules the attribute update worker.
     */
    private long                  m_lastSeenRevision = -1;

    private final HashSet<ISelectionChangeListener> m_selectionListener = 
        new HashSet<ISelectionChangeListener>();
    private final HashSet<INavigationListener> m_navigationListener = 
        new HashSet<INavigationListener>();
    
    /**
     * Insertion-ordered, so sub-listeners get events in the order they first registered; register,
     * unregister and the snapshot in nodeChange all synchronize on this map.
     */
    private final LinkedHashMap<INodeEventListener,EventRegistration> m_registrations = 
        new LinkedHashMap<INodeEventListener,EventRegistration>();
    
    private final HashSet<IViewerStatusListener> m_statusListeners = 
        new HashSet<IViewerStatusListener>();
    
    /**
     * Static, so one slot is shared by every viewer; the running worker stores itself here and
     * clears it in its finally block, and cancelUpdateAllAttributes waits for it to empty.
     */
    private static UpdateAllAttributesWorker m_updateAllAttributesWorker = null;
    
    public AbstractViewer(DataModel model,WorkerThread.THREAD eventThread) {
        super();
        if(model == null) { throw new IllegalArgumentException("model must not be null"); }

        m_model = model;
        m_eventThread = eventThread;
        getViewerOptions().load();
    }

    public void setTitle(String title) {
        m_title = title;
        // Iterates over a copy so a listener may add or remove itself during the callback without
        // a ConcurrentModificationException.
        for(IViewerStatusListener listener: new HashSet<IViewerStatusListener>(m_statusListeners)) {
            listener.doSetTitle(title);
        }
    }
    public String getTitle() {
        return m_title;
    }
    public DataModel getDataModel() {
        return m_model;
    }
    
    protected abstract void doInit(OperationStatus status);
    /**
     * The initialized flag is set only when doInit leaves the status ok; otherwise register,
     * unregister, nodeChange and dispose all stay no-ops.
     */
    public final void init(OperationStatus status) {
        doInit(status);
        if(!status.isOk()) { return; }
        m_initialized = true;
    }
    public boolean isInitialized() {
        return m_initialized;
    }

    public void dispose() {
        // Disposing before a successful init does nothing, and a second dispose does nothing
        // because doDisposePre clears the flag.
        if(!isInitialized()) { return; }
        doDisposePre();
        doDisposePost();
    }
    protected final void doDisposePre() {
        // Cleared first so that a nodeChange running on another thread stops at its next
        // isInitialized check.
        m_initialized = false;
        try {
            m_model.getEventManager().unregisterNodeChangeListener(this);
            // Cancels and waits for any running attribute worker before the listeners it would
            // call are cleared.
            cancelUpdateAllAttributes();
            for(IViewerStatusListener listener: new HashSet<IViewerStatusListener>(m_statusListeners)) {
                listener.doDispose();
            }
            m_statusListeners.clear();
            m_navigationListener.clear();
            m_selectionListener.clear();
            
            m_registrations.clear();
        
        } catch(Exception ex) {
            // Failures are only logged, so that doDisposePost still runs and drops the references.
            ErrorLog.INSTANCE.log(ex);
        }    
    }
    /**
     * Runs last; after it m_model is null, so show or getDataModel must not be relied on for a
     * disposed viewer.
     */
    protected final void doDisposePost() {
        m_showNode = null;
        m_title = null;
        m_model = null;
        m_errorHandler = null;
    }
    
    public abstract boolean canShow(IDataNode dataNode,OperationStatus status);
    protected abstract IDataNode doShow(IDataNode dataNode,OperationStatus status);
    /**
     * The revision is recorded before doShow runs, so the next nodeChange only schedules the
     * worker if the model changed after this call. The shown node is replaced only when the status
     * is ok and doShow returned a node. Yet the result is true whenever doShow returned non-null:
     * a node plus an error status gives true with m_showNode unchanged.
     */
    public boolean show(final IDataNode showNode,final OperationStatus status) {
        m_lastSeenRevision = m_model.getRevision();
        IDataNode retNode = UI.run(new RIR<IDataNode>() {
            public IDataNode rr() throws Exception {
                IDataNode shownNode = doShow(showNode, status);
                if(status.isOk() && shownNode != null) {
                    m_showNode = shownNode;
                }
                return shownNode;
            }
        },null);
        return retNode != null;
    }

    protected abstract void doHide(OperationStatus status);
    /**
     * No-op when nothing is shown; doHide runs on the caller's thread, and the status listeners
     * are then told on the UI thread. The shown node is cleared even when doHide reports an error.
     */
    public void hide(OperationStatus status) {
        if(!isShown()) { return; }
        doHide(status);
        m_showNode = null;
        UI.run(new IR() {
            public void r() throws Exception {
                for (IViewerStatusListener listener : new HashSet<IViewerStatusListener>(m_statusListeners)) {
                    listener.doHide();
                }
            }
        });
    }
    public boolean isShown() {
        return m_showNode != null;
    }
    public IDataNode getShownNode() {
        return m_showNode;
    }
    
    public IDataNode getSelectedNode() {
        // Falls back to the shown node when nothing is selected.
        return m_selectedNode != null ? m_selectedNode : m_showNode;
    }
    
    /**
     * Hook that fireSelectionChanged calls after the fields are updated and before the selection
     * listeners; the default ignores the event.
     */
    public void doHandleSelectionChange(SelectionChangeEvent event) {
        return;
    }
    
    public abstract C getComponent();
    public abstract void updateView(OperationStatus status);
    public abstract void redraw();
    
    protected boolean doNavigateTo(IDataNode dataNode, ISchemaNode schemaNode, OperationStatus status) {
        // Default local navigation just shows the node; it yields false when the status is not ok
        // even if show returned true.
        boolean b = show(dataNode,status);
        if(!status.isOk()) { return false; }
        return b;
    }
    /**
     * A null node gives false. A failed schema lookup copies its status and gives false. Local
     * display is tried first, and only if it declines with the status still ok is a
     * NavigationEvent offered to the navigation listeners.
     */
    public boolean navigateTo(IDataNode dataNode, OperationStatus status) {
        if(dataNode == null) { return false; }
        ISchemaNode schemaNode;
        try {
            
            schemaNode = dataNode.getSchemaNode();

        }catch(InvalidOperationException ioex) {
            status.addStatus(ioex.getStatus());
            return false;
        }
            
        if(doNavigateTo(dataNode,schemaNode,status)) {
            return true;
        }
        if(!status.isOk()) { return false; }

        return sendNavigationEvent(new NavigationEvent(dataNode,schemaNode));
    }

    
    public void takeReadLock() {
        m_hasReadLock = true;
    }
    public void releaseReadLock() {
        m_hasReadLock = false;
    }
    public boolean hasReadLock() {
        return m_hasReadLock;
    }
        
    /**
     * Mask this viewer declares for itself; each sub-listener is filtered in nodeChange by its own
     * mask instead.
     */
    public int getEventMask() {
        return 8318;
    }
    public void nodeChange(NodeChangeSet changeSet) {
        if(!isInitialized()) { 
            return;
        }
        // Cancels and joins a worker from an earlier change before this change set is delivered.
        cancelUpdateAllAttributes();
        
        // The shown node now belongs to a different model; it is hidden asynchronously on the UI
        // thread, and no events are delivered.
        if(m_showNode != null && m_showNode.getDataModel() != m_model) {
            UI.runAsync(new IR() {
                public void r() throws Exception {
                    OperationStatus status = OperationStatus.getOkStatus();
                    hide(status);
                    if(!status.isOk()) {
                        log(status);
                    }
                }
            });
            return;
        }
        LinkedHashMap<INodeEventListener,EventRegistration> registrations = null;
        // Snapshot taken under the lock, so callbacks can register or unregister listeners without
        // blocking or disturbing this loop.
        synchronized(m_registrations) {
            registrations = new LinkedHashMap<INodeEventListener,EventRegistration>(m_registrations);            
        }
        for(INodeEventListener listener: registrations.keySet()) {
            EventRegistration registration = registrations.get(listener);
            NodeChangeSet cs = new NodeChangeSet();
            int eventMask = 0;
            // Checked again for each listener because a callback or another thread may dispose the
            // viewer mid-loop.
            if(!isInitialized()) { 
                return;
            }
            eventMask = listener.getEventMask();
            for(INodeEvent event: changeSet.getNodeEvents(eventMask)) {
                // Events on non-data nodes give a null schema node, which matchesSchemaNode
                // rejects in both of its modes.
                IDataNode dataNode = event.getNode() instanceof IDataNode ? (IDataNode) event.getNode() : null;
                ISchemaNode schemaNode = dataNode != null ? dataNode.getBoundSchemaNode() : null;
                if(!registration.matchesSchemaNode(schemaNode)) { continue; }
                cs.addEvent(event);
            }
            // A listener is called only when at least one event passed both the mask and the
            // schema filter; its exceptions are logged so later listeners still get their events.
            if(cs.hasEvents()) {
                try {
                    if(isInitialized()) {
                        listener.nodeChange(cs);
                    } else {
                        return;
                    }
                } catch(Exception ex) {
                    ErrorLog.INSTANCE.log(ex);
                }
            }
        }
        // Example: show at revision 5 stores 5; a change set arriving at revision 6 schedules the
        // worker and stores 6; a further set still at 6 schedules none.
        long modelRevision = m_model.getRevision();
        boolean updateAllAttributes = modelRevision != m_lastSeenRevision;
        m_lastSeenRevision = modelRevision;
        if(updateAllAttributes) {
            try {

                // The worker gets the same snapshot that was used for delivery, not the live map.
                UpdateAllAttributesWorker job = new UpdateAllAttributesWorker(this,registrations);
                WorkerThread.scheduleAsyncReader(WorkerThread.THREAD.READER_EDITOR_UPDATER,job);
                
            } catch(Exception ex) {
                ErrorLog.INSTANCE.log(ex);
            }
        }
    }
    
    /**
     * Repeats cancel and join until the shared slot reads empty, so a worker that published itself
     * between reads is also cancelled and awaited; a join status that is not absolutely ok is
     * logged.
     */
    private void cancelUpdateAllAttributes() {
        UpdateAllAttributesWorker u;
        do {
            u = m_updateAllAttributesWorker;
            if(u != null) {
                u.cancel();
                OperationStatus status = ThreadUtils.joinJob(u);
                if(!status.isAbsolutelyOk()) {
                    ErrorLog.INSTANCE.log(status);
                }
            }
            u = m_updateAllAttributesWorker;
        } while(u != null);
    }

    /**
     * Walks up getParent until it meets parent or leaves the schema tree; a node counts as its own
     * child, and the result is true when child equals parent at any step.
     */
    protected boolean isChildSchema(ISchemaNode parent,ISchemaNode child) {
        while(child != null && child != parent) {
            child = child.getParent() instanceof ISchemaNode ? (ISchemaNode) child.getParent() : null;
        }
        return child == parent;
    }
    /**
     * Same upward walk as isChildSchema, over data-node parents.
     */
    protected boolean isChildData(IDataNode parent,IDataNode child) {
        while(child != null && child != parent) {
            child = child.getParent() instanceof IDataNode ? (IDataNode) child.getParent() : null;
        }
        return child == parent;
    }

    private static class UpdateAllAttributesWorker extends AbstractWorkerJob {
        private HashMap<INodeEventListener,EventRegistration> m_evtRegistrations;
        private AbstractViewer<?,?> m_viewer;
        public UpdateAllAttributesWorker(AbstractViewer<?,?> viewer,HashMap<INodeEventListener,EventRegistration> registrations) {
            super("Update Editor",false);
            m_viewer = viewer;
            m_evtRegistrations = registrations;
        }
        public OperationStatus doRun() {

            // Publishes itself so that cancelUpdateAllAttributes can find and join it; the finally
            // block clears the slot even if UI.run throws.
            m_updateAllAttributesWorker = this;
            try {
                UI.run(new IR() {
                    public void r() throws Exception {

                        // Editors refresh their passive views once before any listener is
                        // notified.
                        if(m_viewer instanceof AbstractEditor) {
                            OperationStatus s = OperationStatus.getOkStatus();
                            ((AbstractEditor<?,?>)m_viewer).updatePassiveViews(s);
                            if(!s.isOk()) { m_viewer.log(s); }
                        }

                        for(INodeEventListener listener: m_evtRegistrations.keySet()) {
                            // Cancellation, dispose or hide ends the whole pass, not just the
                            // current listener.
                            if(isCanceled() || !m_viewer.isInitialized() || !m_viewer.isShown()) {
                                return;
                            }
                            // only listeners interested in automatic attribute updates
                            if((listener.getEventMask() & 0x8000) == 0) {
                                continue;
                            }
                            NodeChangeSet cs = new NodeChangeSet();
                            // Each listener gets its own fresh set holding one update event on the
                            // model's root node.
                            cs.addEvent(new UpdateAutomaticAttributesNodeEvent(m_viewer.m_model.getRootNode()));
                            try {
                                listener.nodeChange(cs);
                            } catch(Exception ex) {
                                ErrorLog.INSTANCE.log(ex);
                            }
                       }
                    }
                });

                return OperationStatus.getOkStatus();

            } finally {
                m_updateAllAttributesWorker = null;
            }
        }
    }
    
    public void registerNodeChangeListener(INodeEventListener listener,ISchemaNode node) {
        registerNodeChangeListener(listener,node,false);
    }
    /**
     * A repeat call for the same listener adds the schema node to its existing registration.
     * subNodes can only switch sub-node matching on, never off, and it then applies to every node
     * of that listener. The first registration also registers this viewer with the event manager
     * on m_eventThread.
     */
    public void registerNodeChangeListener(INodeEventListener listener,ISchemaNode node,boolean subNodes) {
        if(!isInitialized()) { 
            return; 
        }
        synchronized(m_registrations) {
            if(m_registrations.size() == 0) {
                m_model.getEventManager().registerNodeChangeListener(m_eventThread,this);
            }
            EventRegistration registration = m_registrations.get(listener);
            if(registration == null) {
                registration = new EventRegistration(this);
                m_registrations.put(listener,registration);
            }
            registration.add(node);
            if(subNodes) {
                registration.setHandleSubNodes(true);
            }
        }
    }
    /**
     * Removing a listener's last schema node drops the listener entirely, which may unregister the
     * viewer; the nested call re-enters the same monitor, which Java allows.
     */
    public void unregisterNodeChangeListener(INodeEventListener listener,ISchemaNode node) {
        if(!isInitialized()) { 
            return; 
        }
        synchronized(m_registrations) {
            EventRegistration registration = m_registrations.get(listener);
            if(registration == null) { return; }
            registration.remove(node);
            if(registration.size() == 0) {
                unregisterNodeChangeListener(listener);
            }
        }
    }
    /**
     * Unregisters the viewer from the event manager whenever the map ends up empty, even if the
     * listener was not registered.
     */
    public void unregisterNodeChangeListener(INodeEventListener listener) {
        if(!isInitialized()) { 
            return; 
        }
        synchronized(m_registrations) {
            m_registrations.remove(listener);
            if(m_registrations.size() == 0) {
                m_model.getEventManager().unregisterNodeChangeListener(this);
            }
        }
    }
    
    /**
     * Set of schema nodes a single listener watches, plus the flag choosing exact or descendant
     * matching.
     */
    private static class EventRegistration extends HashSet<ISchemaNode> {
        private boolean m_handleSubNodes = false;
        private AbstractViewer<?,?> m_viewer;
        public EventRegistration(AbstractViewer<?,?> viewer) {
            m_viewer = viewer;
        }
        public void setHandleSubNodes(boolean handleSubNodes) {
            m_handleSubNodes = handleSubNodes;
        }
        /**
         * Example: registered {A}, event on B whose parent is A; without the flag B is not in the
         * set, so false; with it isChildSchema(A, B) gives true.
         */
        public boolean matchesSchemaNode(ISchemaNode schemaNode) {
            if(!m_handleSubNodes) {
                return schemaNode != null && contains(schemaNode);
            }
            if(schemaNode == null) { return false; }
            for(ISchemaNode parent: this) {
                if(m_viewer.isChildSchema(parent,schemaNode)) {
                    return true;
                }
            }
            return false;
        }
        
    }
    
    public void addSelectionChangeListener(ISelectionChangeListener listener) {
        m_selectionListener.add(listener);
    }
    public void removeSelectionChangeListener(ISelectionChangeListener listener) {
        m_selectionListener.remove(listener);
    }
    /**
     * Old values are filled in before comparing. Fields update, and the hook and listeners run,
     * only when the selected or shown node differs by identity. The shown node is set directly
     * here, without going through show or doShow.
     */
    public void fireSelectionChanged(SelectionChangeEvent event) {
        if(event == null) { throw new IllegalArgumentException("Missing parameter event"); }
        event.setOldSelectedNode(m_selectedNode);
        event.setOldShownNode(m_showNode);
        IDataNode newSelectedNode = event.getNewSelectedNode();
        IDataNode newShownNode = event.getNewShownNode();
        if(m_selectedNode != newSelectedNode || m_showNode != newShownNode) {
            m_selectedNode = newSelectedNode;
            m_showNode = newShownNode;
            doHandleSelectionChange(event);
            for(ISelectionChangeListener listener: new ArrayList<ISelectionChangeListener>(m_selectionListener)) {
                listener.selectionChanged(event);
            }
        }
    }
    
    public void addNavigationListener(INavigationListener listener) {
        m_navigationListener.add(listener);
    }
    public void removeNavigationListener(INavigationListener listener) {
        m_navigationListener.remove(listener);
    }
    /**
     * The first listener returning true ends the search and gets true for history; HashSet order
     * is unspecified, so which of several willing listeners wins is not defined.
     */
    private boolean sendNavigationEvent(NavigationEvent event) {
        if(event == null) { throw new IllegalArgumentException("Missing parameter event"); }
        for(INavigationListener listener: new ArrayList<INavigationListener>(m_navigationListener)) {
            if(listener.navigateTo(event,true)) {
                return true;
            }
        }
        return false;
    }
    
    public void addStatusListener(IViewerStatusListener statusListener) {
        m_statusListeners.add(statusListener);
    }
    public void removeStatusListener(IViewerStatusListener statusListener) {
        m_statusListeners.remove(statusListener);
    }
    
    public void setErrorHandler(IErrorHandler handler) {
        m_errorHandler = handler;
    }
    /**
     * The status is discarded when no handler has been set.
     */
    public void log(OperationStatus status) {
        if(m_errorHandler != null) {
            m_errorHandler.log(status);
        }
    }
    
    public ViewerOptions getViewerOptions() { return m_viewerOptions; }
    
    
    
}
