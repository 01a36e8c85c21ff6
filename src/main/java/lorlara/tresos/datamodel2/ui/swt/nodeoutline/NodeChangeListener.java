/*
 * Gathers node change events from the data model and redraws the outline tree from them in batches
 * on a worker thread. nodeChange adds each non-empty event set to m_changeSet under its lock and
 * schedules this job; doRun (and run, which does the same work) drains the pending events, copies
 * the attribute cache, then rebuilds the cache from the root and hands the events and the copy to
 * a TreeUpdater. The cache holds AttributeCache entries for nodes whose existing or editable
 * attributes are calculated, so the copy keeps the values from before the change. Locks are taken
 * in the order m_changeSet, then m_attributeCache.
 */
package lorlara.tresos.datamodel2.ui.swt.nodeoutline;

import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.events.INodeEventListener;
import lorlara.tresos.datamodel2.data.events.NodeChangeSet;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.NodeUtils;
import lorlara.tresos.datamodel2.ui.AbstractEditor;
import lorlara.tresos.lib2.job.AbstractWorkerJob;
import lorlara.tresos.lib2.job.WorkerThread;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The NodeChangeListener of the {@link EclipseContentOutlinePage}
 */
public class NodeChangeListener extends AbstractWorkerJob implements INodeEventListener {

    public static WorkerThread.THREAD WORKERTHREAD = WorkerThread.THREAD.READER_GUI_UPDATER;

    /** The treeviewer whom this listener is associated */
    private TreeViewer m_viewer;

    /** The node change set */
    private NodeChangeSet m_changeSet = new NodeChangeSet();

    /**
     * Resolved from WORKERTHREAD on the first nodeChange and reused after that; null until then.
     */
    private WorkerThread m_waitThread = null;

    /** Editor to get the filters for this outline */
    private AbstractEditor<Control, Composite> m_editor;

    /**
     * Guarded by its own monitor; it is cleared and refilled from m_rootNode after each drained
     * batch.
     */
    private ArrayList<AttributeCache> m_attributeCache = new ArrayList<AttributeCache>();

    /** The root node */
    private IDataNode m_rootNode;

    /**
     * Constructor
     *
     * @param viewer the associated treeviewer
     * @param editor the associated editor
     * @param rootNode the root note of the outline
     */
    public NodeChangeListener(TreeViewer viewer, AbstractEditor<Control, Composite> editor, IDataNode rootNode) {
        super("OutlineUpdater", false); //$NON-NLS-1$
        m_viewer = viewer;
        m_editor = editor;
        m_rootNode = rootNode;
        // Filling the cache here gives the first batch the attribute values from the time of
        // construction to compare against.
        collectAutomaticNodes(m_rootNode);
    }

    /*
     * @see lorlara.tresos.datamodel2.data.events.INodeEventListener#getEventMask()
     */
    @Override
    public int getEventMask() {
        // Mask handed to the event system to choose which node events reach nodeChange.
        return 41086;
    }

    /*
     * @see lorlara.tresos.datamodel2.data.events.INodeEventListener#nodeChange(lorlara.tresos.datamodel2.data.events.NodeChangeSet)
     */
    @Override
    public void nodeChange(NodeChangeSet changeSet) {
        // Null or empty sets return before taking the lock, so they never schedule the job.
        if (changeSet == null || !changeSet.hasEvents()) {
            return;
        }

        synchronized (m_changeSet) {
            m_changeSet.addAll(changeSet.getAllEvents());
            if (m_changeSet == null || !m_changeSet.hasEvents()) {
                return;
            }

            if (m_waitThread == null) {
                m_waitThread = WorkerThread.getWorkerThread(WORKERTHREAD);
            }
            // Only the job is scheduled here; the events stay in m_changeSet until a run drains
            // them.
            WorkerThread.scheduleAsyncReader(m_waitThread.getName(), this);
        }
    }

    /*
     * @see java.lang.Runnable#run()
     */
    public void run() {
        TreeUpdater updater = null;
        synchronized (m_changeSet) {
            List<INodeEvent> events;
            ArrayList<AttributeCache> cache;
            try {
                events = m_changeSet.getAllEvents();
                // The copy is taken before the clear below, so it keeps the cached values from
                // before this batch.
                cache = new ArrayList<AttributeCache>(m_attributeCache);
            } finally {
                // Because this is in finally, the set and cache are reset and rebuilt even if
                // reading the events throws.
                m_changeSet.clear();
                synchronized (m_attributeCache) {
                    m_attributeCache.clear();
                }
                collectAutomaticNodes(m_rootNode);
            }
          if (events.size()==0) {
              return;
          }
            updater = new TreeUpdater(m_viewer, m_editor, new NodeChangeSet(events), cache);

            updater.run();
        }
    }

    /**
     * Collect the automatic nodes (existing, editable)
     *
     * @param node the root of the outline
     */
    public final void collectAutomaticNodes(IDataNode node) {
        try {
            synchronized (m_attributeCache) {

                // A calculated existing attribute caches the whole subtree, and the loop below is
                // skipped. Example: a root with a calculated editable attribute and a child A with
                // a calculated existing attribute over B and C gives entries for root, A, B and C.
                if (node.isCalculatedAttribute(IAttributeConstants.ATTR_EXISTING_INTERNAL)) {
                    addNodeTreeToCache(node);
                    return;
                } else if (node.isCalculatedAttribute(IAttributeConstants.ATTR_EDITABLE)) {
                    AttributeCache cachedNode = new AttributeCache(node);
                    m_attributeCache.add(cachedNode);
                }
            }
            // Runs outside the cache lock. An InvalidOperationException ends the walk below this
            // node, while entries already added stay in the cache.
            for (Object child : node.getChilds(INode.FL_ALL_VARIANTS)) {
                if (child instanceof IDataNode) {
                    collectAutomaticNodes((IDataNode) child);
                }
            }
        } catch (InvalidOperationException e) {
            // do nothing
        }
    }

    /**
     * Add the nodes tree the cache list
     *
     * @param node the node to add
     * @throws InvalidOperationException when invalid operation is called
     */
    private void addNodeTreeToCache(IDataNode node) throws InvalidOperationException {
        // Java monitors are reentrant, so the recursive calls can take this lock again.
        synchronized (m_attributeCache) {
            AttributeCache cachedNode = new AttributeCache(node);
            m_attributeCache.add(cachedNode);
            for (INode child : node.getChilds(INode.FL_ALL_VARIANTS)) {
                if (child instanceof IDataNode) {
                    addNodeTreeToCache((IDataNode) child);
                }
            }
        }
    }

    /**
     * Remove nodes from the cacheList
     *
     * @param node the Node to be removed
     */
    public void removeNodes(INode node) {
        synchronized (m_attributeCache) {
            // Iterates over a copy so that entries can be removed from the live list inside the
            // loop.
            for (AttributeCache at : new ArrayList<AttributeCache>(m_attributeCache)) {
                List<INode> parents = NodeUtils.getAllParents(at.getNode(), true);
                if (parents.contains(node)) {
                    m_attributeCache.remove(at);
                }
            }
        }
    }

    /**
     * Drains events the same way run does, but it builds the TreeUpdater under the lock and runs
     * it only after the lock is released.
     */
    public OperationStatus doRun() {
        TreeUpdater updater = null;
        synchronized (m_changeSet) {
            List<INodeEvent> events;
            ArrayList<AttributeCache> cache;
            try {
                events = m_changeSet.getAllEvents();
                cache = new ArrayList<AttributeCache>(m_attributeCache);
            } finally {
                m_changeSet.clear();
                synchronized (m_attributeCache) {
                    m_attributeCache.clear();
                }
                collectAutomaticNodes(m_rootNode);
            }
            if (events.size()>0) {
               updater = new TreeUpdater(m_viewer, m_editor, new NodeChangeSet(events), cache);
            }
        }
        if (updater != null) {
            updater.run();
        }
        return OperationStatus.getOkStatus();
    }

    public long getStartDelay() {
        // The start delay given to the job; events that arrive before the drain in doRun join the
        // same batch.
        return 250l;
    }

}
