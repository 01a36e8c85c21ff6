package lorlara.tresos.datamodel2.asc.adapter;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.data.AutosarNode;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.NodeNameAttribute;
import lorlara.tresos.datamodel2.data.attribute.PassiveAttribute;
import lorlara.tresos.datamodel2.data.events.AttributeSetNodeEvent;
import lorlara.tresos.datamodel2.data.events.ChildAddNodeEvent;
import lorlara.tresos.datamodel2.data.events.ChildRemoveNodeEvent;
import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.IPathTransparentNode;
import lorlara.tresos.datamodel2.data.node.NodeUtils;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.VariableDataNode;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Default short-name path adapter for AUTOSAR nodes. Caches the short name of
 * the node and the short-name children map.
 * 
 */
public class DefaultASPathAdapter extends AbstractReferrableAdapter {

    /**
     * Holds the data model revision the cached short name belongs to. -10 forces the first call to
     * recompute.
     */
    private volatile long m_shortNameCacheRevision;
    private String m_cacheShortName;

    /** cached short-name children of the node, keyed by lower-case short name */
    private volatile Map<String, Set<INode>> m_cacheChildren;

    /**
     * Constructs the DefaultASPathAdapter.
     * 
     */
    public DefaultASPathAdapter() {

        m_shortNameCacheRevision = -10;
        m_cacheShortName = null;

        m_cacheChildren = null;
    }

    @Override
    public void adapt(INode node, OperationStatus status) {
        // The super call must come first, because the checks below read m_node.
        super.adapt(node, status);

        IAttribute attr;

        // check the shortname if the attribute is available
        attr = m_node.getAttribute(IAutosarConstants.ATTR_SHORTNAME);

        // check if the attribute is not a NodeName attribute
        if (attr != null && !(attr instanceof PassiveAttribute)
                && !(attr instanceof NodeNameAttribute)) {
            throw new IllegalArgumentException("Attribute "
                    + IAutosarConstants.ATTR_SHORTNAME
                    + " must be a PassiveAttribute");
        }

        // if attribute shortname is not an NodeNameAttribute
        if (!(attr instanceof NodeNameAttribute)) {
            // check if shortname attribute can be replaced by an
            // NodeNameAttribute

            if (m_node.getAttributeProperties(IAutosarConstants.ATTR_SHORTNAME) != null) {
                // replace ShortNameAttribute with an NodeNameAttribute
                m_node.setAttribute(new NodeNameAttribute(
                        IAutosarConstants.ATTR_SHORTNAME), status);

            }
        }

        // we have got no xml-element-name attribute at the autosar root node
        if (IAutosarConstants.TYPE_AUTOSAR.equals(node.getNodeType())) {
            return;
        }

        // check the xml-element-name if the attribute is available
        attr = m_node.getAttribute(IAutosarConstants.ATTR_XML_ELEMENT_NAME);

        // check if the attribute is not a PassiveAttribute
        if (attr != null && !(attr instanceof PassiveAttribute)) {
            throw new IllegalArgumentException("Attribute "
                    + IAutosarConstants.ATTR_XML_ELEMENT_NAME
                    + " must be a PassiveAttribute");
        }
    }

    /**
     * Returns the child node in path transparent mode.
     * 
     * @param shortName
     *            the short name of the node. Candidates are looked up case
     *            insensitive, the match itself is case sensitive.
     * @return the child node.
     * @throws InvalidOperationException
     *             if some event handler stops the operation.
     */
    @Override
    public INode getChildByShortName(String shortName,
            int nodeFlags, PathPointer.TargetModel targetModel) throws InvalidOperationException {
        
        // A null name yields null rather than an exception.
        if (shortName == null) {
            return null;
        }
        
        // Keys are lower-case. The loop below also requires an exact, case-sensitive match.
        Set<INode> children = getShortNameChilds(targetModel).get(shortName.toLowerCase());
        if (children == null) {
            return null;
        }

        // handle path transparent search mode
        if (m_node instanceof IPathTransparentNode) {
            // Only the local copy of the flags changes. The caller's value is not affected.
            nodeFlags |= 1;
        }

        for (INode child : children) {
            // Returns the first matching candidate in set iteration order.
            if (shortName.equals(AbstractReferrableAdapter.getShortName(child))) {
                if (NodeUtils.matchesNodeFlags(child, nodeFlags)) {
                    return child;
                }
            }
        }

        // not found
        return null; 
    }
    
    /**
     * Returns the children nodes with the given shortname in path transparent mode.
     * 
     * @param shortName
     *            the short name of the node. Candidates are looked up case
     *            insensitive, the match itself is case sensitive.
     * @return all matching children nodes.
     * @throws InvalidOperationException
     *             if some event handler stops the operation.
     */
    @Override
    public List<INode> getChildrenByShortName(String shortName,
            int nodeFlags, PathPointer.TargetModel targetModel) throws InvalidOperationException {
        
        if (shortName == null) {
            return null;
        }
        
        Set<INode> children = getShortNameChilds(targetModel).get(shortName.toLowerCase());
        if (children == null) {
            // Null is returned when no candidate shares the lower-case key. An empty list is
            // returned when candidates exist but none match exactly or by flags.
            return null;
        }

        // handle path transparent search mode
        if (m_node instanceof IPathTransparentNode) {
            nodeFlags |= 1;
        }

        List<INode> ret = new ArrayList<>(children.size());
        for (INode child : children) {
            if (shortName.equals(AbstractReferrableAdapter.getShortName(child))) {
                if (NodeUtils.matchesNodeFlags(child, nodeFlags)) {
                    ret.add(child);
                }
            }
        }

        return ret;
    }

    /**
     * Returns the nearest <code>/AUTOSAR</code> parent node.
     * 
     * @return The parent node or <code>null</code> if no
     *         <code>/AUTOSAR</code> parent node exists.
     * @throws InvalidOperationException
     *             if some event handler stops the operation.
     */
    @Override
    public INode getAutosarRootNode(INode rootNode)
            throws InvalidOperationException {

        // The upward walk starts at the outermost short-name root and may continue beyond rootNode
        // until a node of type AUTOSAR is found.
        INode snRoot = searchShortNameRoot(rootNode);

        // find the /AUTOSAR node
        while (snRoot != null) {
            if (IAutosarConstants.TYPE_AUTOSAR.equals(snRoot.getNodeType())) {
                return snRoot;
            }
            snRoot = snRoot.getParent();
        }
        return null;
    }

    /**
     * Search the assigned upstream root node of the current node and returns
     * this node.
     * 
     * @return the outermost referrable node with a short name on the way up
     *         from the current node, stopping at the first non referrable node
     *         or at <code>rootNode</code>; <code>null</code> if none has a
     *         short name.
     * @throws InvalidOperationException
     *             if some event handler stops the operation.
     */
    protected final INode searchShortNameRoot(INode rootNode)
            throws InvalidOperationException {

        if (m_node == null) {
            throw new IllegalStateException("Adapter is not initialized");
        }

        // find to the highest parent with shortname attribute

        INode parent = m_node;
        // Nameless referrable nodes on the way do not end the walk. The last, outermost node with
        // a short name wins.
        INode root = null;

        while (parent != null) {

            // if parent is not a referrable node
            AbstractReferrableAdapter adapter = parent
                    .getAdapter(AbstractReferrableAdapter.class);
            if (adapter == null) {
                break;
            }

            // check if the node contains a shortname value
            if (adapter.getShortName() != null) {
                root = parent;
            }

            // The comparison is by identity and comes after the check, so rootNode itself can
            // still become the result. If rootNode is null, the walk runs to the first
            // non-referrable node or to the top.
            if (parent == rootNode) {
                break;
            }

            // process next upstream node of current node
            parent = parent.getParent();
        }

        return root;
    }

    /**
     * Returns the short name of the node. If the node has a
     * shortname-attribute, the value of the attribute is returned, otherwise
     * <code>null</code>. The <code>/AUTOSAR</code> node has an empty short
     * name. The result is cached per data model revision.
     * 
     * @throws InvalidOperationException
     *             if some event handler stops the operation.
     */
    @Override
    public String getShortName() throws InvalidOperationException {

        DataModel dm = m_node.getDataModel();
        // The cached value is reused only while the data model revision is unchanged. A node
        // without a data model recomputes on every call.
        if (dm != null && (dm.getRevision() == m_shortNameCacheRevision)) {
            return m_cacheShortName;
        }

        // The /AUTOSAR node gets an empty string rather than null. That counts as having a short
        // name, so it ends the upward searches.
        if (m_node.getNodeType().equals(IAutosarConstants.TYPE_AUTOSAR)) {
            m_cacheShortName = "";
        } else if (isARElementChoice(m_node)) {
            // the element inside the AR-ELEMENT choice carries the choice's name
            m_cacheShortName = null;
        } else if (isARElementChoice(m_node.getParent())) {
            // The choice node itself is given no name above, so its element appears in the
            // grandparent's map under the choice's name.
            m_cacheShortName = m_node.getParent().getName();
        } else if (m_node instanceof ListSchemaNode) {
            m_cacheShortName = null;
        } else if (m_node instanceof ListDataNode) {
            m_cacheShortName = null;
        } else if (m_node instanceof VariableDataNode) {
            m_cacheShortName = null;
        } else if (m_node.hasAttribute(IAutosarConstants.ATTR_SHORTNAME)) {
            m_cacheShortName = m_node.getAttributeValueAsString(IAutosarConstants.ATTR_SHORTNAME);
        } else {
            m_cacheShortName = null;
        }
        // Without a data model the revision is reset, so the next call recomputes instead of
        // trusting a stale value.
        if (dm != null) {
            m_shortNameCacheRevision = dm.getRevision();
        } else {
            m_shortNameCacheRevision = -10;
        }
        return m_cacheShortName;
    }

    /**
     * Returns the shortname-childs map of the node. This is done either by
     * searching the children or by reading from the corresponding cache
     * datastructure.
     * 
     * @param targetModel
     *            the target model the children must belong to; the cache is
     *            not used for the system model target
     * 
     * @return the map of the shortname-childs.
     * @throws InvalidOperationException
     *             if some event handler stops the operation.
     */
    @Override
    protected Map<String, Set<INode>> searchShortNameChilds(PathPointer.TargetModel targetModel) throws InvalidOperationException {

        if (m_node == null) {
            throw new IllegalStateException("Adapter is not initialized");
        }

        // Nodes of type AutosarNode and the SYSTEM target are never cached, so for them the map is
        // rebuilt on every call.
        boolean canUseCache = (!(m_node instanceof AutosarNode));
        canUseCache &= targetModel != PathPointer.TargetModel.SYSTEM;
        
        // Use cached result if available.
        if (canUseCache && m_cacheChildren != null) {
            return m_cacheChildren;
        }

        List<INode> children = m_node.getChilds();
        
        Map<String, Set<INode>> shortNameChilds = newShortNameChildsCache(children.size());

        for (INode child : children) {

            if (!PathPointer.isNodeInTargetModel(child, targetModel)) {
                continue;
            }

            AbstractReferrableAdapter adapter = child
                    .getAdapter(AbstractReferrableAdapter.class);
            if (adapter == null) {
                continue; // ignore non referrable node
            }

            String shortName = adapter.getShortName();

            // Add child nodes with a shortname directly.
            if (shortName != null) {
                addToSNMap(shortNameChilds, child, shortName);
            
            // Child nodes without a shortname contribute their own shortname children.
            } else {

                // add all elements from other adapter
                Map<String, Set<INode>> childsToAdd = adapter
                        .getShortNameChilds(targetModel);
                // for every shortname
                for (Map.Entry<String, Set<INode>> entry : childsToAdd.entrySet()) {
                    String sn = entry.getKey();
                    for (INode n : entry.getValue()) {
                        addToSNMap(shortNameChilds, n, sn);
                    }
                }
            }
        }

        // Once stored, the cache is not rebuilt. The add, remove and attribute-set handlers patch
        // it in place, so every change to the children or to a short name must pass through them.
        if (canUseCache) {
            m_cacheChildren = shortNameChilds;
        }
        return shortNameChilds;
    }
    
    
    /**
     * Insertion order is kept, so iterating the map follows the order of the children.
     */
    private Map<String, Set<INode>> newShortNameChildsCache(int size) {
        return new LinkedHashMap<>(size);
    }

    /**
     * Gets the name of the elements XML element.
     * 
     * @return the name of the xml element. If the attribute was not set,
     *         <code>null</code> is returned.
     * @throws InvalidOperationException
     *             if some event handler stops the operation.
     */
    @Override
    public final String getXmlElementName() throws InvalidOperationException {
        // An absent attribute yields null before the value is read as a string.
        if (m_node.getAttribute(IAutosarConstants.ATTR_XML_ELEMENT_NAME) == null) {
            return null;
        }
        return m_node
                .getAttributeValueAsString(IAutosarConstants.ATTR_XML_ELEMENT_NAME);
    }

    /**
     * Returns the event mask of the node. The returned mask contains only the
     * node events, which are processed by the adapter: add child (8), remove
     * child (16) and attribute set (32).
     * 
     * @see lorlara.tresos.datamodel2.asc.adapter.AbstractReferrableAdapter#getEventMask()
     */
    @Override
    public int getEventMask() {
        // This is 8 + 16 + 32, the three event types switched on in operationPre and
        // operationPost. Change both together.
        return 56;
    }

    /**
     * This is the additional event handling for remove child and attribute
     * set events. This function overrides the super method.
     * 
     * @see lorlara.tresos.datamodel2.data.adapter.Adapter#operationPre(lorlara.tresos.datamodel2.data.events.INodeEvent,
     *      OperationStatus)
     */
    @Override
    public void operationPre(INodeEvent event, OperationStatus status) {
        try {
            switch (event.getEventType()) {
            // A remove-child event is handled here and then still passed on to the super method,
            // while an attribute-set event returns and never reaches it. Keep this split when
            // adding cases.
            case 16:
                removeChildPre((ChildRemoveNodeEvent) event);
                break;
            case 32:
                attributeSetPre((AttributeSetNodeEvent) event);
                return;
            }
        } catch (InvalidOperationException ex) {
            // The failure is recorded on the status instead of being rethrown, so the super method
            // still runs afterwards.
            status.addStatus(ex.getStatus(), ex);
        }

        super.operationPre(event, status);
    }

    /**
     * This is the additional event handling for add child, remove child and
     * attribute set events. This function overrides the super method.
     * 
     * @see lorlara.tresos.datamodel2.data.adapter.Adapter#operationPost(lorlara.tresos.datamodel2.data.events.INodeEvent,
     *      OperationStatus)
     */
    @Override
    public void operationPost(INodeEvent event, OperationStatus status) {
        try {
            // Every handled event type returns without calling the super method. Only unhandled
            // types, or a handler that threw, fall through to super.operationPost.
            switch (event.getEventType()) {
            case 8:
                addChildPost(((ChildAddNodeEvent) event).getChildNode());
                return;
            case 16:
                removeChildPost((ChildRemoveNodeEvent) event);
                return;
            case 32:
                attributeSetPost((AttributeSetNodeEvent) event);
                return;
            }
        } catch (InvalidOperationException ex) {
            status.addStatus(ex.getStatus(), ex);
        }

        super.operationPost(event, status);
    }

    private enum EventData {
        /** Old (current) shortname (String) */
        SHORTNAME_BEFORE
    }

    /**
     * Handle Attribute-Set event precondition. Remember shortname of node that
     * is going to change.
     * 
     * @param event
     * @throws InvalidOperationException
     *             if some event handler stops the operation.
     */
    private void attributeSetPre(AttributeSetNodeEvent event)
            throws InvalidOperationException {
        IAttribute attr = event.getAttribute();

        // we are only interested in short name change
        if (!attr.getName().equals(IAutosarConstants.ATTR_SHORTNAME)) {
            return;
        }

        // This must be stored before the attribute changes. After the change, getShortName
        // reflects the new value and the old key could not be removed.
        event.setData(EventData.SHORTNAME_BEFORE, getShortName());
    }

    /**
     * Handle Attribute-Set event postcondition. Moves the node from its old
     * shortname to the new one in the parent caches.
     * 
     * @param event
     * @throws InvalidOperationException
     *             if some event handler stops the operation.
     */
    private void attributeSetPost(AttributeSetNodeEvent event)
            throws InvalidOperationException {
        IAttribute attr = event.getAttribute();

        // we are only interested in short name change
        if (!attr.getName().equals(IAutosarConstants.ATTR_SHORTNAME)) {
            return;
        }

        String oldShortName = event.getData(EventData.SHORTNAME_BEFORE,
                String.class);
        String newShortName = attr.getValueAsString(m_node);

        // If both names are equal, including both null, the caches are left untouched.
        if (Objects.equals(oldShortName, newShortName)) {
            return; // shortname wasn't actually changed
        }

        INode parent = m_node.getParent();
        // The search starts at the parent. This node's own cache is keyed by its children, not by
        // its own name, so only the ancestors up to the next short-name parent need updating.
        DefaultASPathAdapter nextSNParentASPathAdapter = getNextSNParentASPathAdapter(parent);
        if (nextSNParentASPathAdapter != null) {
            removeFromCacheUpToNextShortNameParent(nextSNParentASPathAdapter,
                    parent, m_node, oldShortName);
            addToCacheUpToNextShortNameParent(nextSNParentASPathAdapter,
                    parent, m_node, newShortName);
        }

    }

    /**
     * Examine newly added child nodes and add them to the cache of this node if
     * necessary.
     * 
     * @param addedChild
     *            new child node
     * @throws InvalidOperationException
     *             if some event handler stops the operation.
     */
    private void addChildPost(INode addedChild)
            throws InvalidOperationException {

        // Nothing to do if there are no child nodes cached yet.
        if (m_cacheChildren == null) {
            // Without a cache there is nothing to patch. The next search builds the map from the
            // current children, including the added one.
            return;
        }

        // Retrieve added child's referrable adapter (null if it's no
        // referrable node).
        AbstractReferrableAdapter childAdapter = addedChild
                .getAdapter(AbstractReferrableAdapter.class);

        // Nothing to do if child node is no referrable one.
        if (childAdapter == null) {
            return;
        }

        // A null result, meaning the next short-name parent is this node or not a
        // DefaultASPathAdapter, limits the update to this node's own cache.
        DefaultASPathAdapter nextSNParentASPathAdapter = getNextSNParentASPathAdapter(m_node);
        INode parent = m_node.getParent();

        String shortName = childAdapter.getShortName();
        if (shortName != null) {

            // add to cache of current node
            addToSNMap(m_cacheChildren, addedChild, shortName);

            // add to cache up to next shortname root
            if (nextSNParentASPathAdapter != null) {
                addToCacheUpToNextShortNameParent(nextSNParentASPathAdapter,
                        parent, addedChild, shortName);
            }

        } else {
            // The child has no shortname: add its whole shortname child map.
            Map<String, Set<INode>> childsToAdd = childAdapter
                    .getShortNameChilds(PathPointer.TargetModel.NO_SYSTEM);

            for (Map.Entry<String, Set<INode>> entry : childsToAdd.entrySet()) {
                String shortNameChildOfAddedChildSN = entry.getKey();
                for (INode shortNameChildOfAddedChild : entry.getValue()) {

                    // Add to cache of current node.
                    addToSNMap(m_cacheChildren, shortNameChildOfAddedChild,
                            shortNameChildOfAddedChildSN);

                    if (nextSNParentASPathAdapter != null) {
                        addToCacheUpToNextShortNameParent(
                                nextSNParentASPathAdapter, parent,
                                shortNameChildOfAddedChild,
                                shortNameChildOfAddedChildSN);
                    }
                }
            }
        }
    }

    private void addToCacheUpToNextShortNameParent(
            DefaultASPathAdapter nextSNParentASPathAdapter, INode nextParent,
            INode child, String shortName) {

        // The recursion stops at the top of the tree or at the first parent without a
        // DefaultASPathAdapter. Otherwise it updates every parent up to and including the next
        // short-name parent.
        if (nextParent == null) {
            return; // reached top of tree
        }

        // only update cache, if we have an referrable parent
        AbstractReferrableAdapter nextParentAdapter = nextParent
                .getAdapter(AbstractReferrableAdapter.class);
        if (!(nextParentAdapter instanceof DefaultASPathAdapter)) {
            return;
        }

        // add new child to cache
        addToSNMap(((DefaultASPathAdapter) nextParentAdapter).m_cacheChildren,
                child, shortName);

        // if still parent of current shortname-parent is not reached, continue
        // with parent
        if (nextParentAdapter != nextSNParentASPathAdapter) {
            addToCacheUpToNextShortNameParent(nextSNParentASPathAdapter,
                    nextParent.getParent(), child, shortName);
        }

    }

    /**
     * Before removing a child node, we store its shortname in the event if
     * the child node is referrable.
     * 
     * @param event
     *            REMOVE_CHILD pre event
     * @throws InvalidOperationException
     *             if some event handler stops the operation.
     */
    private void removeChildPre(ChildRemoveNodeEvent event)
            throws InvalidOperationException {
        INode childNode = event.getChildNode();
        AbstractReferrableAdapter adapter = childNode
                .getAdapter(AbstractReferrableAdapter.class);
        if (adapter == null) {
            // No data is stored for a non-referrable child. removeChildPost ignores such a child
            // as well.
            return; // no referrable node, we don't need to store anything
        }

        // store ShortName of node (that is going to be removed)
        event.setData(EventData.SHORTNAME_BEFORE,
                adapter.getShortName());

    }

    /**
     * If a child node is removed, it is removed from the cache of this node
     * and from the ShortNameMaps of the parents up to the next shortname root
     * node, if one is found uptree.
     * 
     * @param event
     *            REMOVE_CHILD post event
     * 
     * @throws InvalidOperationException
     *             if some event handler stops the operation.
     */
    private void removeChildPost(ChildRemoveNodeEvent event)
            throws InvalidOperationException {

        // Nothing to do if there is no cache of this node.
        if (m_cacheChildren == null) {
            return;
        }

        INode removedChild = event.getChildNode();

        // Retrieve removed child's referrable adapter (null if no referrable
        // child node).
        AbstractReferrableAdapter childAdapter = removedChild
                .getAdapter(AbstractReferrableAdapter.class);

        // Nothing to do if there is no referrable child.
        if (childAdapter == null) {
            return;
        }

        // Retrieve the removed child's ShortName that has been saved in
        // the event-data during removeChildPre().
        String removedChildSN = event.getData(EventData.SHORTNAME_BEFORE,
                String.class);

        DefaultASPathAdapter nextSNParentASPathAdapter = getNextSNParentASPathAdapter(m_node);
        INode parent = m_node.getParent();

        if (removedChildSN != null) {

            removeFromSNMap(m_cacheChildren, removedChild, removedChildSN);

            if (nextSNParentASPathAdapter != null) {
                removeFromCacheUpToNextShortNameParent(
                        nextSNParentASPathAdapter, parent, removedChild,
                        removedChildSN);
            }

        } else {
            // We removed a node that has no shortname but possibly
            // shortname-containing child nodes. They must be removed from all
            // parent shortname maps up to the next shortname root node.

            // remove child and all subchilds from cache
            Map<String, Set<INode>> childsToRemove = childAdapter
                    .getShortNameChilds(PathPointer.TargetModel.NO_SYSTEM);

            for (Map.Entry<String, Set<INode>> entry : childsToRemove.entrySet()) {
                String shortNameChildOfRemovedChildSN = entry.getKey();
                for (INode shortNameChildOfRemovedChild : entry.getValue()) {

                    // Remove from cache of current node.
                    removeFromSNMap(m_cacheChildren,
                            shortNameChildOfRemovedChild,
                            shortNameChildOfRemovedChildSN);

                    if (nextSNParentASPathAdapter != null) {
                        removeFromCacheUpToNextShortNameParent(
                            nextSNParentASPathAdapter, parent,
                            shortNameChildOfRemovedChild,
                            shortNameChildOfRemovedChildSN);
                    }
                }
            }
        }

        // Clear the cache of a removed choice node so that it no longer
        // references the child's elements.
        if (removedChild instanceof ChoiceDataNode) {
            ((DefaultASPathAdapter) childAdapter).m_cacheChildren = null;
        }

    }

    /**
     * Helper.
     * 
     * @param nextSNParentASPathAdapter
     * @param nextParent
     * @param child
     * @param shortName
     */
    private void removeFromCacheUpToNextShortNameParent(
            DefaultASPathAdapter nextSNParentASPathAdapter, INode nextParent,
            INode child, String shortName) {

        // Mirrors addToCacheUpToNextShortNameParent: the same stop conditions apply, and the next
        // short-name parent is inclusive.
        if (nextParent == null) {
            return; // reached top of tree
        }

        // only update cache, if we have an referrable parent
        AbstractReferrableAdapter nextParentAdapter = nextParent
                .getAdapter(AbstractReferrableAdapter.class);
        if (!(nextParentAdapter instanceof DefaultASPathAdapter)) {
            return;
        }

        // remove child from cache
        removeFromSNMap(((DefaultASPathAdapter) nextParentAdapter).m_cacheChildren,
                child, shortName);

        // if still parent of current shortname-parent is not reached, continue
        // with parent
        if (nextParentAdapter != nextSNParentASPathAdapter) {
            removeFromCacheUpToNextShortNameParent(nextSNParentASPathAdapter,
                    nextParent.getParent(), child, shortName);
        }

    }

    /**
     * Get ASPathAdapter of next upwards ShortName-Parent.
     * 
     * @param from
     *            node to start search from
     * @return ASPathAdapter of next ShortName-Parent or null if there is no
     *         such ASPathAdapter (or only the current node adapter exists).
     */
    private DefaultASPathAdapter getNextSNParentASPathAdapter(INode from) {
        AbstractReferrableAdapter adapterOfNextShortNameParent = getAdapterOfNextShortNameParent(from);
        // Returning null when the next short-name parent is this adapter keeps callers from
        // treating this node as its own ancestor.
        return adapterOfNextShortNameParent != this 
                && adapterOfNextShortNameParent instanceof DefaultASPathAdapter
                ? (DefaultASPathAdapter) adapterOfNextShortNameParent 
                : null;
    }

}
