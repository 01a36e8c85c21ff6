package lorlara.tresos.datamodel2.data;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.events.NodeChangeSet;
import lorlara.tresos.datamodel2.data.marker.MarkerChangeEvent;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.INodeMarker;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.RootNode;
import lorlara.tresos.datamodel2.data.variants.VariantStructure;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Semaphore;

/**
 * Container for a set of Nodes (the tree). A DataModel contains a root node ({@link RootNode}) and the whole nodes.
 * The DataModel provides search function to find data.
 * 
 * @see RootNode
 * @see lorlara.tresos.datamodel2.data.AbstractDataModelFactory
 */
@SuppressWarnings("nls")
public class DataModel
{
    public static final String TYPE_ROOTNODE = "root";

    /**
     * Option which enables/disables event firing for a new DataModel instance
     */
    public static final String OPTION_EVENTING = "eventing";

    /**
     * The factory is shared by every DataModel. It is read once from IDataModelFactory.INSTANCE
     * when this class is initialised.
     */
    private static final IDataModelFactory factory;

    static
    {
        factory = IDataModelFactory.INSTANCE;
    }

    /**
     * Container for the complete data model
     */
    protected RootNode m_rootNode;

    // Event handling

    private volatile long m_revision = 0;

    /**
     * Nesting depth of lock() calls. Events are only fired while it is zero. It is guarded by the
     * monitor of m_eventManager.
     */
    private int m_lockCount = 0;
    /**
     * False only between lock(true) and the outermost unlock(). While it is false, queueEvent
     * drops new events instead of queueing them.
     */
    private boolean m_fireEvents = true;

    private DataModelEventManager m_eventManager = new DataModelEventManager();

    /**
     * A single permit, so at most one thread drains m_events at a time. Other threads return at
     * once and rely on the holder's repeat round to pick up their events.
     */
    private final Semaphore m_eventsLock = new Semaphore(1);

    /**
     * Pending events waiting to be fired. Guarded by the monitor of m_eventManager, which
     * queueEvent, lock, unlock and fireEvents all use.
     */
    private final List<INodeEvent> m_events = new ArrayList<INodeEvent>();
    /**
     * Events that were already pending when lock(true) was called. They are restored when the
     * outermost unlock() runs.
     */
    private final List<INodeEvent> m_lockedEvents = new ArrayList<INodeEvent>();

    /**
     * Kept current by handleMarkerChangeEvent and keeps insertion order.
     */
    private Set<INodeMarker> m_markers = Collections.synchronizedSet(new LinkedHashSet<INodeMarker>());

    
    private final VariantStructure variantStructure = new VariantStructure(this);
    
    /**
     * Cached result of getAutosarRootNode, which checks it again on every call.
     */
    private INode m_autosarRootNode;

    /**
     * Creates a new DataModel
     * 
     * @throws InvalidOperationException
     *             on error to create the root node
     */
    public DataModel() throws InvalidOperationException
    {
        m_rootNode = RootNode.createRootNode(factory);

        OperationStatus status = OperationStatus.getOkStatus();
        // The root node is attached to this model with a null parent. A failure shows up only in
        // status, so it is checked and turned into an exception here.
        m_rootNode.setParent(this, null, status);

        if (!status.isOk())
        {
            throw new InvalidOperationException(status);
        }
    }

    public DataModelEventManager getEventManager()
    {
        return m_eventManager;
    }

    public void clear(OperationStatus status)
    {
        List<INode> childs;

        try
        {
            childs = getRootNode().getChilds(INode.FL_ALL_VARIANTS);

            // Iterates over a copy because removeChild changes the child list. FL_ALL_VARIANTS
            // makes children of every variant go, not only the visible ones.
            for (INode present : new ArrayList<INode>(childs))
            {
                getRootNode().removeChild(present, status);
            }
        }
        catch (InvalidOperationException ex)
        {
            // The first exception ends the loop, so the children after it stay attached. Its
            // status is merged into the caller's status.
            status.addStatus(ex.getStatus());
        }
    }

    /**
     * Get factory of this DataModel
     * 
     * @return factory of this DataModel
     */
    public IDataModelFactory getDataModelFactory()
    {
        return factory;
    }

    /**
     * Returns the root node of the DataModel. Data nodes are stored under the root node.
     * 
     * @return the unique root node of the DataModle
     */
    public RootNode getRootNode()
    {
        return m_rootNode;
    }

    /**
     * Increment revision of this DataModel This method is only for internal use
     */
    public void incrementRevision()
    {
        // The field is volatile, so other threads calling getRevision see the new value.
        m_revision++;
    }

    /**
     * Return revision of this DataModel
     * 
     * @return revision of this DataModel
     */
    public long getRevision()
    {
        return m_revision;
    }

    /**
     * Queue a INodeEvent to be fired by this DataModel later. This method is only for internal use
     * 
     * @param event
     *            to be queued
     */
    public void queueEvent(INodeEvent event)
    {
        // Marker bookkeeping runs before the eventing check, so getMarkers() stays accurate even
        // while a discarding lock drops events.
        if (event instanceof MarkerChangeEvent)
        {
            handleMarkerChangeEvent((MarkerChangeEvent) event);
        }

        if (!m_fireEvents)
        {
            return;
        }

        synchronized (m_eventManager)
        {
            m_events.add(event);
        }

        // Firing happens on the calling thread, unless another thread is already draining the
        // queue or the model is locked.
        fireEvents();
    }

    /**
     * Drains m_events into one NodeChangeSet per round and hands it to the event manager. It
     * repeats until the queue is empty, the model is locked or another thread holds m_eventsLock.
     * Each round takes a snapshot, so events that listeners queue while being notified go into the
     * next round.
     */
    private void fireEvents()
    {
        boolean eventsLockAcquired = false;

        List<INodeEvent> events;

        try
        {
            // fire events if there are any and if we can acquire the events lock.
            // otherwise simply return, we'll return now without firing the events,
            // either we're currently locked (which means the events
            // queue will be processed again later) or another thread is still firing events.
            // note: if no tryAcquire limit is given the function will return immediately anyway.
            // this is what we  want if no fairness is required.
            eventsLockAcquired = m_eventsLock.tryAcquire();

            if (!eventsLockAcquired)
            {
                // seems we're already firing the events
                return;
            }

            synchronized (m_eventManager)
            {
                if (m_events.size() == 0)
                {
                    return;
                }
                // While a lock is nested, events stay queued. unlock() fires them once the count
                // drops back to zero.
                if (m_lockCount > 0)
                {
                    // we're locked, return and wait for unlock
                    return;
                }

                // grab the events queue and release it we're going to fire the
                // events now. we cannot rely on that we can do that while the listeners
                // are being notified.
                events = new ArrayList<INodeEvent>(m_events);
                m_events.clear();
            }
        }
        finally
        {
            // release the lock we acquired
            if (eventsLockAcquired)
            {
                // The permit is released before listeners run. A listener that queues more events
                // can re-enter fireEvents and drain them itself.
                m_eventsLock.release();
            }
        }

        NodeChangeSet nodechangeSet = null;

        if (events != null && events.size() > 0)
        {
            nodechangeSet = new NodeChangeSet(events);
        }

        if (null != nodechangeSet)
        {
            m_eventManager.fireEvent(nodechangeSet);
        }

        // ensure that we process all events in the queue by going back into
        // the firing function, which will see if there are more events and
        // deqeue and fire those events as well. the new calling of fireEvents()
        // will have the effect of a fixed point iteration.
        fireEvents();
    }

    /**
     * Prevent the DataModel from firing events. After calling the method {@link #unlock()} all fired events will be
     * fired.
     * 
     * @param discardFiredEvents
     *            if true events which are fired after this method was called and before {@link #unlock()} is called are
     *            lost
     */
    public void lock(boolean discardFiredEvents)
    {
        synchronized (m_eventManager)
        {
            m_lockCount++;
            // Events pending at this point are parked, not lost. Events queued later in the lock
            // are dropped by queueEvent, because m_fireEvents is now false.
            if (discardFiredEvents)
            {
                m_fireEvents = false;
                m_lockedEvents.addAll(m_events);
                m_events.clear();
            }
        }
    }

    /**
     * Returns whether this DataModel is locked
     * 
     * @return whether this DataModel is locked
     */
    public boolean isLocked()
    {
        // True only for a discarding lock. lock(false) raises the count but leaves this false.
        return (m_lockCount > 0) && (!m_fireEvents);
    }

    /**
     * Allow the DataModel to fire events again. If lock(boolean) was called with parameter <code>false</code> this
     * method will fire the deferred events as well.
     */
    public void unlock()
    {
        synchronized (m_eventManager)
        {
            // Inner unlocks only decrement. Only the outermost one restores state and fires.
            m_lockCount--;
            if (m_lockCount > 0)
            {
                return;
            }
            if (!m_fireEvents)
            {
                m_fireEvents = true;
                // Only events parked by lock(true) come back. Events raised during the lock were
                // never queued.
                m_events.clear();
                m_events.addAll(m_lockedEvents);
                m_lockedEvents.clear();
                if (m_events.size() == 0)
                {
                    return;
                }
            }
        }
        // Reached after a non-discarding lock, or when parked events exist. Firing runs outside
        // the monitor, so listeners do not run while it is held.
        fireEvents();
    }

    /**
     * Return all attached markers of a node and it's recursive childs
     * 
     * @param posNode
     *            node to start recursive search
     * @return all markers of the node and it's childs
     */
    public static List<INodeMarker> getMarkers(INode posNode)
    {
        List<INodeMarker> markers = new ArrayList<INodeMarker>();
        // Depth first: a node's own markers come before those of its children.
        getMarkersRecursive(posNode, markers);
        return Collections.unmodifiableList(markers);
    }

    private static void getMarkersRecursive(INode from, List<INodeMarker> markers)
    {
        markers.addAll(from.getMarkers());

        // Calls getChilds() without flags, unlike clear(), which asks for FL_ALL_VARIANTS.
        for (INode child : from.getChilds())
        {
            getMarkersRecursive(child, markers);
        }
    }

    /**
     * Returns all markers contained in the data model.
     * 
     * @return a set of markers, the set is unmodifiable
     */
    public Set<INodeMarker> getMarkers()
    {
        // A read-only view of the live set, so later marker changes show through it.
        return Collections.unmodifiableSet(m_markers);
    }

    /*
     * Handle an {@link MarkerChangeEvent} internally (synchronously) for this data model.
     */
    private void handleMarkerChangeEvent(MarkerChangeEvent event)
    {
        INodeMarker marker = event.getMarker();

        // A set event adds the marker and any other event removes it. Setting the same marker
        // twice leaves a single entry.
        if (event.isSetEvent())
        {
            m_markers.add(marker);
        }
        else
        {
            m_markers.remove(marker);
        }
    }


    /**
     * Searches for INode data by its specified fragment.
     * This is simplifies cases where only a single INode object
     * should be found. In case multiple children are found, the first
     * is returned.
     * 
     * Use {@link DataModel#getNodes(String, PathPointer.TargetModel)} if
     * more than one INode should be returned.
     * 
     * @param fragment Contains the fragment (some items seperated by <code>'/'</code>, marking the path to the requested node) which is used to search for the node.
     * @param targetModel
     * @return node with specified fragment or null if no node is existing
     * @throws InvalidOperationException on parse error
     * @see {@link DataModel#getNodes(String, PathPointer.TargetModel)}
     */
    public INode getNode(String fragment, PathPointer.TargetModel targetModel) throws InvalidOperationException
    {
        List<INode> nodes = getNodes(fragment, targetModel);

        // No match gives null. A null fragment gives the root node.
        if (nodes.size() == 0)
        {
            return null;
        }

        // The first match in the order the path lookup reports them.
        return nodes.get(0);
    }


    /**
     * Searches for INode data by its specified fragment.
     * This is simplifies cases where only a single INode object
     * should be found. In case multiple children are found, the first
     * is returned.
     *
     * Use {@link DataModel#getNodes(String, int, PathPointer.TargetModel)} if
     * more than one INode should be returned.
     * 
     * @param fragment Contains the fragment (some items seperated by <code>'/'</code>, marking the path to the requested node) which is used to search for the node.
     * @param flags The search requirements for the pathPointer
     * @param targetModel
     * @return node with specified fragment or null if no node is existing
     * @throws InvalidOperationException on parse error
     */
    public INode getNode(String fragment, int flags, PathPointer.TargetModel targetModel) throws InvalidOperationException
    {
        List<INode> nodes = getNodes(fragment, flags, targetModel);

        if (nodes.size() == 0)
        {
            return null;
        }

        return nodes.get(0);
    }


    /**
     * Get the nodes identified by the given xpath.
     * Use this function when more than one INode should be found.
     * In case, only the first INode is interesting {@link DataModel#getNode(String, PathPointer.TargetModel)} should
     * be used instead.
     * 
     * @param xpath that will be searched for in the Datamodel.
     * @param targetModel 
     * @return a List containing the nodes found.
     * @throws InvalidOperationException if resolving the xpath and therefore finding the nodes fails
     */
    public List<INode> getNodes(String xpath, PathPointer.TargetModel targetModel) throws InvalidOperationException
    {
        return getNodes(xpath, 0, targetModel);
    }


    /**
     * Get the nodes identified by the given xpath.
     * Use this function when more than one INode should be found.
     * In case, only the first INode is interesting {@link DataModel#getNode(String, PathPointer.TargetModel)} should
     * be used instead.
     * 
     * @param xpath that will be searched for in the Datamodel.
     * @param flags requirements for PathPointers to be accepted as match
     * @param targetModel 
     * @return a List containing the nodes found.
     * @throws InvalidOperationException if resolving the xpath and therefore finding the nodes fails 
     */
    public List<INode> getNodes(String xpath, int flags, PathPointer.TargetModel targetModel) throws InvalidOperationException
    {
        // The result is a new Vector for each call, so callers may change it freely.
        Vector<INode> ret = new Vector<INode>();

        // A null path selects the root node itself, not an empty result.
        if (xpath == null)
        {
            ret.add(m_rootNode);
            return ret;
        }

        
        PathPointer[] pointers = m_rootNode.getNodesByPath(xpath, flags, targetModel);

        // A null or empty pointer array gives an empty list, never null.
        if (pointers == null || pointers.length == 0)
        {
            return ret;
        }

        for (int nr = 0; nr < pointers.length; ++nr)
        {
            PathPointer pointer = pointers[nr];
            ret.add(pointer.getNodeAsINode());
        }

        return ret;
    }

    /**
     * Get the nodes identified by the given path expression.
     * The path expression should look like normal filename paths.
     * Use this function when more than one INode should be found.
     * 
     * In case only the first INode is interesting {@link DataModel#getNode(String, PathPointer.TargetModel)} should
     * be used instead.
     * 
     * @param xpath that will be searched for in the Datamodel.
     * @param targetModel
     * @return a List containing the nodes found.
     * @throws InvalidOperationException if resolving the xpath and therefore finding the nodes fails
     * 
     * @see {@link DataModel#getNodes(String, PathPointer.TargetModel)}
     */
    public List<INode> getNodesByPathExpression(String xpath, PathPointer.TargetModel targetModel)
    throws InvalidOperationException
    {
        return getNodesByPathExpression(xpath, 0, targetModel);
    }


    /**
     * Get the nodes identified by the given path expression.
     * The path expression should look like normal filename paths.
     * Use this function when more than one INode should be found.
     * 
     * In case only the first INode is interesting {@link DataModel#getNode(String, PathPointer.TargetModel)} should
     * be used instead.
     * 
     * @param xpath that will be searched for in the Datamodel.
     * @param flags requirements for PathPointers to be accepted as match
     * @param targetModel
     * @return a List containing the nodes found.
     * @throws InvalidOperationException if resolving the xpath and therefore finding the nodes fails
     * 
     * @see {@link DataModel#getNodes(String, PathPointer.TargetModel)}
     */
    public List<INode> getNodesByPathExpression(String xpath, int flags, PathPointer.TargetModel targetModel)
    throws InvalidOperationException
    {
        Vector<INode> ret = new Vector<INode>();

        // As in getNodes, a null expression selects the root node.
        if (null == xpath)
        {
            ret.add(m_rootNode);
            return ret;
        }


        PathPointer[] pointers = m_rootNode.getNodesByPathExpression(xpath, flags, targetModel);

        if (null == pointers || pointers.length == 0)
        {
            return ret;
        }

        for (int nr = 0; nr < pointers.length; ++nr)
        {
            PathPointer pointer = pointers[nr];
            ret.add(pointer.getNodeAsINode());
        }

        return ret;
    }
    
    /**
     * 
     * @return the variant structure of this datamodel
     */
    public VariantStructure getVariantStructure() 
    {
        return variantStructure;
    }
    
    /**
     * Prints the complete subtree of rootNode of this data model
     */
    public void printTree() 
    {
        m_rootNode.printTree(null, "");
    }
    
    /**
     * Returns the root node of the AUTOSAR file tree.
     * 
     * @return root node of the AUTOSAR file tree
     *         or <code>null</code> if no such node exists.
     */
    public INode getAutosarRootNode()
    {
        // Reads the field once so the check and the return below see the same value.
        INode autosarRoot = m_autosarRootNode;

        // The cache is dropped if the node now belongs to a different model or to none. The first
        // root child named NAME_AUTOSAR_ROOT is then taken. If none matches, the result is null
        // and the scan runs again on the next call.
        if (autosarRoot == null || autosarRoot.getDataModel() != this)
        {
            m_autosarRootNode = null;

            List<INode> childs = getRootNode().getChilds();

            for (INode child : childs)
            {
                if (IAutosarConstants.NAME_AUTOSAR_ROOT.equals(child.getName()))
                {
                    m_autosarRootNode = child;
                    break;
                }
            }
        }

        return m_autosarRootNode;
    }
    
    
}
