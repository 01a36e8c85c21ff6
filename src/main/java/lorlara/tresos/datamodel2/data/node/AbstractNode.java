package lorlara.tresos.datamodel2.data.node;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.asc.attribute.VariantAttribute;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.WrappingRuntimeException;
import lorlara.tresos.datamodel2.data.adapter.DirtyAdapter;
import lorlara.tresos.datamodel2.data.adapter.INodeAdapter;
import lorlara.tresos.datamodel2.data.adapter.INodeNameAdapter;
import lorlara.tresos.datamodel2.data.attribute.AttributeProperties;
import lorlara.tresos.datamodel2.data.attribute.ChildEnableAttribute;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.IAutomaticAttribute;
import lorlara.tresos.datamodel2.data.attribute.PassiveAttribute;
import lorlara.tresos.datamodel2.data.attribute.XPathAttribute;
import lorlara.tresos.datamodel2.data.events.AttributeRemoveNodeEvent;
import lorlara.tresos.datamodel2.data.events.AttributeSetNodeEvent;
import lorlara.tresos.datamodel2.data.events.ChildAddNodeEvent;
import lorlara.tresos.datamodel2.data.events.ChildRemoveNodeEvent;
import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.events.NameChangeNodeAdaptionEvent;
import lorlara.tresos.datamodel2.data.events.ParentChangeNodeAdaptionEvent;
import lorlara.tresos.datamodel2.data.events.VariantNodeChangedEvent;
import lorlara.tresos.datamodel2.data.marker.MarkerChangeEvent;
import lorlara.tresos.datamodel2.data.marker.NodeMarker;
import lorlara.tresos.datamodel2.data.node.classmodel.ClassDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListSchemaNode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.util.CloneInvalidOperationException;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.SystemProperties;
import lorlara.tresos.lib2.util.converters.BooleanValues;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base node with a name, a type, attributes, an ordered child list, adapters and markers. Changes
 * follow one order: read-only check, then a pre event that may veto through status, then the
 * operation, then the post event, then the event queued on the model.
 */
public abstract class AbstractNode implements INode, Cloneable {
    /**
     * Interned strings which represent the node types.
     */
    private static HashMap<String, String> s_internedStrings = new HashMap<String, String>();

    protected NodeConfiguration m_nodeConfiguration = null;
    protected IDataModelFactory m_factory = null;
    protected INodeAdapter[] m_activeAdapters;
    protected HashMap<Class<? extends INodeAdapter>, INodeAdapter> m_adapters;
    /**
     * logical OR (|) over m_adapter[].getEventMask()
     */
    protected int m_AdapterHandledEventMask = 0;

    private final String m_type;
    protected String m_name = null;
    
    protected DataModel m_model = null;
    protected INode m_parent = null;
    /**
     * Set by getChildEnableOrEnableAttribute; when non-null, the enable attribute is evaluated
     * against this node instead of this one.
     */
    AbstractNode contextNode = null;
    /**
     * volatile, because it is read and written without synchronization
     */
    private volatile long m_revision = 0L;
 
    /**
     * cache if existing can change also without model change, the
     * m_cache_existing_rev parameter is therefore a fast run before
     * isExisting() checks
     * 
     * WRITE and READ ONLY with synchronized block!!!
     */
    protected boolean m_cache_existing = true;
    /**
     * this is updated as synchronized block, because m_cache_existing
     * information cares for the double check action
     */
    protected long m_cache_existing_rev = -1L;

    /**
     * Holds all children, including those hidden by variant or existence. getChilds applies the
     * filters.
     */
    private List<INode> m_childs = null;
    /** model revision of the existing childs cache */
    private volatile long m_cache_existing_childs_rev = -1L;
    /** cache of the existing childs */
    private volatile List<INode> m_existingChilds = null;
    /**
     * true if the existing childs cache is in calculation state.
     * <ul>
     * <li>if m_calculatesExistingChildsCache is false then set it to true and use the calculated data as cache.
     * <li>if m_calculatesExistingChildsCache is true then another thread calculates the cache, so the
     *     calculated data is only returned and not stored in the cache.
     * </ul>
     */
    private boolean m_calculatesExistingChildsCache = false;
    private static final Object m_getChildsSyncObj = new Object();
    protected HashMap<String, IAttribute> m_attributes = new HashMap<String, IAttribute>(2);
    private ThreadLocal<Boolean> m_recursionInIsExisting = new ThreadLocal<Boolean>();
    
    private final Object m_isExistingSyncObj = new Object();

    /** This is null if the node has no markers. */
    private List<INodeMarker> m_markers = null;
    /**
     * Shared by all node classes; filled lazily by clone.
     */
    private static HashMap<Class<? extends INode>, Constructor<? extends AbstractNode>> m_constructor 
        = new HashMap<Class<? extends INode>, Constructor<? extends AbstractNode>>();

    public AbstractNode(String name, IDataModelFactory factory,
            String type, NodeConfiguration nodeConfiguration) throws InvalidOperationException {
    	
        if (nodeConfiguration == null) {
            throw new IllegalArgumentException(
                    "Missing parameter nodeConfiguration");
        }
        m_name = name;
        m_factory = factory;
        // Intern the type string, because many node-types exist double times.
        if (type == null) {
        	m_type = IAttributeConstants.EMPTY_STRING;
        } else {
	        // Only types registered via registerInternedType are shared. Other type strings are
	        // kept as passed in.
	        String internedType = s_internedStrings.get(type);
	        if (internedType != null) {
	        	m_type = internedType;
	        } else {
	        	m_type = type;
	        }
        }
        m_nodeConfiguration = nodeConfiguration;
        // Every node starts with the default attributes of its configuration. Later sets replace
        // them by name.
        m_attributes.putAll(m_nodeConfiguration.getDefaultAttributes());
        
        // active adapters cache for faster event delivery
        m_activeAdapters = m_nodeConfiguration.createActiveAdapters(this);
        // Only active adapters receive events and contribute to the event mask. Inactive adapters
        // can only be looked up through getAdapter.
        INodeAdapter[] inactiveAdapters = m_nodeConfiguration
                .createInactiveAdapters(this);
        // A load factor of 1 with capacity equal to the adapter count keeps the map from resizing
        // while it is filled.
        m_adapters = new HashMap<Class<? extends INodeAdapter>, INodeAdapter>(
                m_activeAdapters.length + inactiveAdapters.length, 1);
        for (INodeAdapter inactive : inactiveAdapters) {
            m_adapters.put(inactive.getType(), inactive);
        }
        // Active adapters are put after the inactive ones, so an active adapter replaces an
        // inactive adapter of the same type in the map.
        for (INodeAdapter active : m_activeAdapters) {
            m_AdapterHandledEventMask |= active.getEventMask();
            m_adapters.put(active.getType(), active);
        }
    }
    
    /**
     * <p>Registers an interned string for a node type, so that nodes of the same
     * type share one string instance.</p>
     * @param name the node type
     * @return the interned string
     */
    public static String registerInternedType(String name) {
    	String existing = s_internedStrings.get(name);
    	if (existing != null) {
    		return existing;
    	} else {
    		// Also interned in the JVM pool, so the map value is the canonical instance. A null
    		// name fails here.
    		String interned = name.intern();
    		s_internedStrings.put(name, interned);
    		return interned;
    	}
    }

    public String getNodeType() {
        return m_type;
    }

    public NodeConfiguration getNodeConfiguration() {
        return m_nodeConfiguration;
    }

    public void setFactory(IDataModelFactory factory) {
        m_factory = factory;
    }

    public IDataModelFactory getFactory() {
        return m_factory;
    }

    /**
     * @see INode#isExisting()
     */
    public boolean isExisting() throws InvalidOperationException {
        return isExisting(true);
    }

    /**
     * @see INode#isExisting(boolean)
     */
    public boolean isExisting(boolean considerVariants)
            throws InvalidOperationException {
        boolean existing;
        // The revision is read before any work. If the model changes while existence is being
        // computed, the older revision is cached, so the next call recomputes instead of trusting
        // the result.
        long modelRevision = (m_model != null) ? m_model.getRevision() : -1L;
        INode parent;
        synchronized (m_isExistingSyncObj) {
            if (considerVariants && m_model != null) {
                // The cache only applies with variants considered and a model attached. Calls with
                // considerVariants false always recompute and never store their result.
                if (modelRevision == m_cache_existing_rev) {
                    return m_cache_existing;
                }
            }
            // OK, we have to calculate the value of the isExisting.
            // Save the parent
            parent = m_parent;
        }
        // Check existence only for this node (static).
        boolean variantExistence = (!considerVariants)
                || isPartOfCurrentVariant();
        if (variantExistence) {
            /*
             * If the parent, which also checks existence for itself.
             */
            if (parent == null || parent.isExisting(considerVariants)) {
                IAttribute enabled = null;
                if (this instanceof ISchemaNode) {
                    enabled = getAttribute(ATTR_EXISTING);
                } else {
                    enabled = getChildEnableOrEnableAttribute();
                }
                // start the infinity cycle protection, if enabled is an automatic attribute
                boolean isAutomaticAttribute = enabled instanceof IAutomaticAttribute;
                boolean enabledValue = true;
                try {
                    if (isAutomaticAttribute) {
                        // The flag is per node and per thread. Re-entering this node's automatic
                        // enable attribute from the same thread means the attribute depends on its
                        // own existence, so that is reported as an infinite loop instead of
                        // overflowing the stack.
                        if (m_recursionInIsExisting.get() != null) {
                            throw new InvalidOperationException(
                                    NodeOperationStatus.INFINITE_LOOP_DETECTED(
                                            m_name, 
                                            enabled.toString()));
                        }
                        m_recursionInIsExisting.set(Boolean.TRUE);
                    }
                    // contextNode is set by getChildEnableOrEnableAttribute when the attribute
                    // came from the parent's child enable attribute. It is then evaluated against
                    // that parent, or against the list's parent for list entries.
                    INode node = contextNode != null ? contextNode : this;
                    enabledValue = 
                        enabled != null ? enabled.getValueAsBoolean(node) : true;
                } finally {
                    if (isAutomaticAttribute) {
                        // Cleared in finally so a failing evaluation does not leave the flag set
                        // and turn the next call on this thread into a false loop report.
                        m_recursionInIsExisting.remove();
                    }
                }
                if (!enabledValue) {
                    // When the writeEnableAnnotation property is set, a disabled node still counts
                    // as existing.
                    if (SystemProperties.getBoolean("writeEnableAnnotation")) {
                        existing = true;
                    } else {
                        existing = false;
                    }
                } else {
                    /*
                     * Check the internal existing attribute
                     */
                    IAttribute existingAttr = getAttribute(ATTR_EXISTING_INTERNAL);
                    String[] existingValues = (existingAttr != null)
                    ? existingAttr.getValues(this)
                            : null;
                    // An internal existing attribute hides the node when it has no values or its
                    // first value is false. A null value array leaves the node existing.
                    if (existingValues != null &&
                            (existingValues.length == 0
                            || BooleanValues.isFalse(existingValues[0], true))) {
                        if (SystemProperties.getBoolean(
                                "writeEnableAnnotation", false)) {
                            // disabled values stay visible if the system property is set
                            existing = true;
                        } else {
                            existing = false;
                        }
                    } else {
                        existing = true;
                    }
                }
            } else {
                existing = false;
            }
        } else {
            existing = false;
        }
        if (!considerVariants) {
            return existing;
        }
        // cache the results
        // double synchronization because someone could have
        // updated in the meantime the m_cach_existing.
        // but the current checked modelRevision is the same,
        // so the model/variants did not changed.
        synchronized (m_isExistingSyncObj) {
            m_cache_existing = existing;
            // Stores the revision read at the start of the computation, not the current one. That
            // way a change that happened during the computation is never masked.
            m_cache_existing_rev = (m_model != null) ? modelRevision : -1L;
        }
        return m_cache_existing;
    }

    /**
     * Returns the attribute that enables this node: the matching child enable
     * attribute of the parent's schema node or the enable attribute.
     */
    public IAttribute getChildEnableOrEnableAttribute() {
        IAttribute attribute = null;
        try {
            // An optional node with its own enable attribute uses that attribute, whatever the
            // parent declares.
            if (AttributeUtility.isOptional(this) && hasAttribute(ATTR_ENABLE)) {
                return getAttribute(ATTR_ENABLE);
            }
            if ((getParent() instanceof AbstractDataNode)
                    && (this instanceof AbstractDataNode)) {
                INode parent = getParent();
                AbstractDataNode parentDataNode = (AbstractDataNode) parent;
                INode parentSchemaNode = parentDataNode.getSchemaNode();
                if (parentSchemaNode != null) {
                    attribute = null;
                    boolean isNodeFromList = false;
                    // if parent is a list node then the path of the attribute will be
                    // '<list>/<node>'
                    if (parentSchemaNode instanceof ListSchemaNode) {
                        // For list entries the child enable attribute lives on the list's parent,
                        // and target names have the form "<list>/<node>". Data and schema parents
                        // both move up one level.
                        isNodeFromList = true;
                        // from this point parent is the list node instead of parent node.
                        parent = parent.getParent();
                        // changing parentSchemaNode also our list node to its parent
                        parentSchemaNode = parentSchemaNode.getParent();
                    }
                    attribute = parentSchemaNode
                                        .getAttribute(IAutosarConstants.ATTR_CHILD_ENABLE);
                    if (attribute instanceof ChildEnableAttribute) {
                        IAttribute matchedAttribute = matchAttrTargetToCurrentNodeName(
                                (ChildEnableAttribute) attribute, isNodeFromList);
                        if (matchedAttribute != null) {
                            // The attribute belongs to the parent, so it must be evaluated there.
                            // isExisting reads this field to choose the evaluation context.
                            contextNode = (AbstractNode) parent;
                            return matchedAttribute;
                        }
                    }
                }
            }
        } catch (InvalidOperationException ex) {
            ErrorLog.INSTANCE.log(ex);
        }
        // returning enable as default
        return getAttribute(ATTR_ENABLE);
    }
    
    private IAttribute matchAttrTargetToCurrentNodeName(
            ChildEnableAttribute childEnableAttribute, boolean isNodeFromList) {
        // Passive attributes are checked before XPath expressions, and the first matching target
        // wins.
        for (PassiveAttribute passiveAttribute : childEnableAttribute
                .getAttributes()) {
            String targetName = passiveAttribute.getName();
            if (isTargetMatchesWithNode(targetName, isNodeFromList)) {
                return passiveAttribute;
            }
        }
        List<XPathAttribute> expressions = childEnableAttribute
                .getExpressions();
        for (XPathAttribute xPathAttribute : expressions) {
            String targetName = xPathAttribute.getName();
            if (isTargetMatchesWithNode(targetName, isNodeFromList)) {
                return xPathAttribute;
            }
        }
        return null;
    }

    // targetName example: NodeA/<<Nodename of this (node)>>
    private boolean isTargetMatchesWithNode(String targetName, boolean isNodeFromList) {
        boolean matching = false;
        String separator = "/";
        // Data nodes are matched by their schema node name and fall back to their own name if no
        // schema node is available.
        String currentNodeName = getName();
        if (this instanceof IDataNode) {
            try {
                ISchemaNode schNode = ((IDataNode) this).getSchemaNode();
                if (schNode != null) {
                    currentNodeName = schNode.getName();
                }
            } catch (InvalidOperationException ex) {
                ErrorLog.INSTANCE.log(ex);
            }
        }
        if (isNodeFromList && targetName.contains(separator)) {
            // Only the second path segment is compared. For example, "MyList/Entry" matches a node
            // whose name is "Entry". Targets without "/" are compared whole, even for list
            // entries.
            targetName = targetName.split(separator)[1];
            if (targetName.equals(currentNodeName)) {
                matching = true;
            }
        } else {
            if (currentNodeName.equals(targetName)) {
                matching = true;            
            }
        }
        return matching; 
    }

    private boolean existsByLoadableVariant = true;
    private boolean existsBySelectableVariant = true;
    
    /**
     * A node is part of the current variant only if both the loadable and the selectable criteria
     * include it.
     */
    public boolean isPartOfCurrentVariant() {
        return existsByLoadableVariant && existsBySelectableVariant;
    }
    
    public boolean isPartOfCurrentLoadableVariant() {
        return existsByLoadableVariant;
    }
    
    public boolean isPartOfCurrentSelectableVariant() {
        return existsBySelectableVariant;
    }
    
    /**
     * updates the variant flags of this node and all its children
     */
    private void updateExistsByVariantFlag() {
        final boolean existsBefore = isPartOfCurrentVariant();
        if (m_model == null) {
            // Without a model there is nothing to resolve, so a detached node always counts as
            // part of the variant.
            existsByLoadableVariant = true;
            existsBySelectableVariant = true;
        } else {
            existsByLoadableVariant = calculateExistsByVariant(VariantAttribute.CriterionSelection.LOADABLES_ONLY, null);
            existsBySelectableVariant = calculateExistsByVariant(VariantAttribute.CriterionSelection.SELECTABLES_ONLY, null);
        }
        // Only a change in membership makes the parent rescan its children for
        // hasVariantRemovedChildren.
        if (isPartOfCurrentVariant() != existsBefore) {
            if (m_parent instanceof AbstractNode) {
                ((AbstractNode) m_parent).updateVariantRemovedChildren();
            }
        }
        // Recurses over the internal list, so children that are already variant-removed get their
        // flags updated too.
        if (m_childs != null) {
            for (INode child : m_childs) {
                if (child instanceof AbstractNode) {
                    ((AbstractNode) child).updateExistsByVariantFlag();
                }
            }
        }
    }
    
    /**
     * true if at least one child is not part of the current variant
     */
    private boolean hasVariantRemovedChildren = false;
    /**
     * Recomputes from scratch: clears the flag, then sets it again only if a removed child is
     * found.
     */
    private void updateVariantRemovedChildren() {
        hasVariantRemovedChildren = false;
        if (m_childs != null) {
            for (INode child : m_childs) {
                // A single variant-removed child is enough to switch getChilds to the filtered
                // copy.
                if (!child.isPartOfCurrentVariant()) {
                    hasVariantRemovedChildren = true;
                    return;
                }
            }
        }
    }
    
    /**
     * Checks the VariantAttribute value for the node.
     * @param status the status with the check status or if null then a new status is created that is not needed
     * @return true if this node is part of the active variant or if the VARIANTS attribute is not available.
     */
    protected boolean calculateExistsByVariant(OperationStatus status) {
        return calculateExistsByVariant(VariantAttribute.CriterionSelection.ALL, status);
    }
    
    private boolean calculateExistsByVariant(VariantAttribute.CriterionSelection selection, OperationStatus status) {
        // No VariantAttribute under "VARIANTS" means the node is in every variant.
        IAttribute attr = getAttribute("VARIANTS");
        if (!(attr instanceof VariantAttribute)) {
            // No variant information -> we exist
            return true;
        }
        VariantAttribute varAttr = (VariantAttribute) attr;
        // A caller passing null does not care about the details. A fresh ok status takes the
        // result and is then dropped.
        if (status == null) {
            status = OperationStatus.getOkStatus();
        }
        return varAttr.resolveFormula(this, selection, status);
    }

    /**
     * Returns if the node initialized an adapter during construction or not.
     * @param mask binary event-mask
     * @return true if we have an adapter handling the event
     */
    protected boolean hasNodeAdapterRegistered(int mask) {
        // The mask is the OR of all active adapter masks. Example: masks 0b0101 and 0b1000 give
        // 0b1101, so event type 0b0100 passes this test and 0b0010 does not.
        return (mask & m_AdapterHandledEventMask) != 0;
    }

    @SuppressWarnings("unchecked")
    public <T extends INodeAdapter> T getAdapter(Class<T> adapterType) {
        if (adapterType == null) {
            throw new IllegalArgumentException(
                    "Parameter adapterName missing");
        }
        return (T) m_adapters.get(adapterType);
    }

    public Collection<INodeAdapter> getAdapters() {
        return m_adapters.values();
    }

    /*
     * begin of the events section
     */
    /**
     * <p>
     * This method signals an event to the adapters, which will be done before
     * the node will be changed
     * </p>
     * 
     * @param node
     * @param event
     * @param status
     *            adapters may set information whether the node will be changed
     *            or not
     */
    public void fireNodeAdaptionPreEvent(INode node,
                                         INodeEvent event, 
                                         OperationStatus status) {
        if (event == null) {
            throw new IllegalArgumentException("Missing parameter event");
        }
        int eventType = event.getEventType();
        if (!hasNodeAdapterRegistered(eventType)) {
            // return this fast
            return;
        }
        // Adapters run in array order, and each sees only the events its mask covers. All of them
        // share one status, and the loop does not stop when an earlier adapter reports an error.
        for (INodeAdapter adapter : m_activeAdapters) {
            if ((adapter.getEventMask() & eventType) != 0) {
                adapter.operationPre(event, status);
            }
        }
        return;
    }

    /**
     * <p>
     * This method signals an event to the adapters, which will be done when a
     * node has been changed
     * </p>
     * <p>
     * Attention: This Method should be place at the end of the proper operation
     * means behind every validate prove, missing variables etc.
     * </p>
     * 
     * @param event
     * @param status
     */
    public void fireNodeAdaptionPostEvent(INodeEvent event,
                                          OperationStatus status) {
        if (event == null) {
            throw new IllegalArgumentException("Missing parameter event");
        }
        int eventType = event.getEventType();
        if (!hasNodeAdapterRegistered(eventType)) {
            // return this fast
            return;
        }
        for (INodeAdapter adapter : m_activeAdapters) {
        	if ((adapter.getEventMask() & eventType) != 0) {
                adapter.operationPost(event, status);
            }
        }
    }
    /*
     * end of the events section
     */

    public String getName() {
        if (m_name != null) {
            return m_name;
        }
        // An explicit name wins. Otherwise the name comes from the name adapter, and the result is
        // null if there is neither.
        INodeNameAdapter adapter = getAdapter(INodeNameAdapter.class);
        return (adapter != null) ? adapter.getNodeName(this) : null;
    }

    public void rename(String newName, OperationStatus status) {
        rename(newName, 0, status);
    }

    public void rename(String newName, int flags, OperationStatus status) {
        if (AttributeUtility.isReadOnly(this,
                ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY, flags, status)) {
            return;
        }
        if (!status.isOk()) {
            return;
        }
        String oldName = getName();
        // Renaming to the current name is a no-op and leaves the revision unchanged.
        if ((oldName != null) && oldName.equals(newName)) {
            return;
        }
        // Detaching and reattaching marks nodes dirty. The dirty state before the rename is
        // captured here so it can be restored on the paths below.
        boolean isDirty = DirtyAdapter.isDirty(this);

        INode parent = getParent();
        if (parent != null) {
            boolean isParentDirty = DirtyAdapter.isDirty(parent);
            // disconection
            int childIndex = parent.getChildIndex(this);
            // A name can only be set while the node has no parent, so rename detaches the node,
            // renames it and reinserts it at the same index. The index is taken from the default
            // filtered child view and reused for insertChildAt.
            parent.removeChild(this, flags, status);
            if (!status.isOk()) {
                // the deletion was not ok, this node and the parent are untouched
                return;
            }
            // connection 
            setName(newName, flags, status);
            OperationStatus s = null;
            if (!status.isOk()) {
                // not able to set new name, set old name because it was untouched
                setName(oldName, flags, OperationStatus.getOkStatus());
                // and reconnect to it's parent
                s = OperationStatus.getOkStatus();
                parent.insertChildAt(childIndex, this, flags, s);
                // the reconnection was ok, restore the dirty flag
                if (s.isOk() && !isParentDirty) {
                    DirtyAdapter.clearDirty(parent);
                }
            } else {
                // connect the child with new values
                parent.insertChildAt(childIndex, this, flags, status);
                if (!status.isOk()) {
                    // not able to connect to it's parent, set old name
                    OperationStatus s1 = OperationStatus.getOkStatus();
                    // The new name was set but reinsertion failed. The old name is restored and
                    // reinsertion is tried again. Dirty flags are only cleared when that second
                    // attempt succeeds.
                    setName(oldName, flags, s1);
                    // and reconnect with old values
                    s = OperationStatus.getOkStatus();
                    parent.insertChildAt(childIndex, this, flags, s);
                    if (s.isOk()) {
                        if (!isParentDirty) {
                            DirtyAdapter.clearDirty(parent);
                        }
                        if (s1.isOk() && !isDirty) {
                            DirtyAdapter.clearDirty(this);
                        }
                    }
                } else {
                    // the reconnection was ok, restore the dirty flag
                    if (!isParentDirty) {
                        DirtyAdapter.clearDirty(parent);
                    }
                }
            }
            // Reached whenever the detach succeeded, whether the rename itself worked or was
            // rolled back.
            incrementRevision();
            return;
        }
        setName(newName, flags, status);
        if (!status.isOk()) {
            // not able to set new name, set old one
            setName(oldName, flags, OperationStatus.getOkStatus());
        }
    }

    private void setName(String name, int flags, OperationStatus status) {
        // Renaming is only possible while the node has no parent; use rename to move an attached
        // node.
        if (m_parent != null) {
            // has a parent, name is not allowed to set
            status.addStatus(NodeOperationStatus.CANNOT_SET_NAME(this,
                    (name != null) ? name : "-"));
            return;
        }
        if (AttributeUtility.isReadOnly(this,
                                        ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY,
                                        flags,
                                        status)) {
            return;
        }
        if (!status.isOk()) {
            return;
        }
        NameChangeNodeAdaptionEvent event = fireNameChangePre(name, status);
        if (!status.isOk()) {
            return;
        }
        // Assigned only after the pre event raised no objection; the post event sees the new name.
        m_name = name;
        fireNameChangePost(event, status);
    }

    private NameChangeNodeAdaptionEvent fireNameChangePre(String newName,
            OperationStatus status) {
        NameChangeNodeAdaptionEvent event = new NameChangeNodeAdaptionEvent(this,
                newName);
        if (hasNodeAdapterRegistered(1)) {
            fireNodeAdaptionPreEvent(this, event, status);
        }
        return event;
    }

    private void fireNameChangePost(NameChangeNodeAdaptionEvent event, OperationStatus status) {
        if (event != null) {
            fireNodeAdaptionPostEvent(event, status);
        }
    }

    public String getValue() throws InvalidOperationException {
        return getValue(0);
    }

    public String getValue(int flags) throws InvalidOperationException {
        return "";
    }

    public void setParent(DataModel model, INode parent, OperationStatus status) {
        setParent(model, parent, 0, status);
    }

    public void setParent(DataModel model, INode parent, int flags, OperationStatus status) {
        // Mandatory attributes are checked only on the first attach, not when the node is detached
        // or re-attached to the same parent.
        if ((m_parent == null) && (parent != null)) {
            // checks if all mandatory attributes are available and set
            checkMandatoryAttributes(status);
            if (!status.isOk()) {
                return;
            }
        }
        ParentChangeNodeAdaptionEvent event = fireParentChangePre(model,
                parent, status);
        if (!status.isOk()) {
            return;
        }
        try {
            setParentChangeParent(model, parent);
        } catch (InvalidOperationException ex) {
            status.addStatus(ex.getStatus(), ex);
            return;
        }
        // The children follow only after this node's own parent and model are set, so they see the
        // new model. The post event fires after the whole subtree is updated.
        setParentDescendChilds(status, model, flags, parent);
        fireParentChangePost(event, status);
    }

    private void checkMandatoryAttributes(OperationStatus status) {
        for (AttributeProperties prop : getAttributeProperties().values()) {
            if (prop.isMandatory()) {
                // check default and node internal attribute list for valid values
                try {
                    // A default attribute with non-null values satisfies the requirement. The
                    // check stops and reports at the first mandatory attribute that is missing.
                    IAttribute devault = m_nodeConfiguration.getDefaultAttribute(prop.getName());
                    if (devault != null && devault.getValues(this) != null) {
                        continue;
                    }
                    IAttribute attribute = this.getAttribute(prop.getName());
                    if (attribute != null && attribute.getValues(this) != null) {
                        continue;
                    }
                    status.addStatus(NodeOperationStatus.MISSING_MANDATORY_ATTRIBUTE(
                                            prop.getName(), this));
                    return;
                } catch (InvalidOperationException ioex) {
                    status.addStatus(ioex.getStatus());
                    return;
                }
            }
        }
    }

    private ParentChangeNodeAdaptionEvent fireParentChangePre(DataModel model,
            INode parent, OperationStatus status) {
        ParentChangeNodeAdaptionEvent event = new ParentChangeNodeAdaptionEvent(
                this, model, parent);
        if (hasNodeAdapterRegistered(4)) {
            fireNodeAdaptionPreEvent(this, event, status);
        }
        return event;
    }

    private void fireParentChangePost(ParentChangeNodeAdaptionEvent event,
            OperationStatus status) {
        if (event != null) {
            fireNodeAdaptionPostEvent(event, status);
        }
    }

    private void setParentChangeParent(DataModel model, INode parent) throws InvalidOperationException {
        // Setting the same parent and model again changes nothing, including the revision. This is
        // what makes the descent in setParentDescendChilds cheap for children that are already
        // attached.
        if ((parent == m_parent) && (model == m_model)) {
            return;
        }
        // Moving between parents or models requires detaching first, by setting a null parent and
        // null model.
        if ((parent != null) && (m_parent != null)
                && (parent != m_parent)) {
            throw new IllegalArgumentException(
                    "Can't reconnect node to a new parent without previously disconnecting the node");
        }
        if ((model != null) && (m_model != null) && (model != m_model)) {
            throw new IllegalArgumentException(
                    "Can't reconnect node to a new model without previously disconnecting the node");
        }
        m_parent = parent;
        m_model = model;
        // markers hold a back reference to a model, so clear them if some one would
        // try to put a node into different models
        m_markers = null;
        
        //update variant dependencies
        updateExistsByVariantFlag();
        // Called for its side effect of refilling the existence cache for the new parent and
        // model; the returned value is not needed.
        this.isExisting();
        if (model == null) {
            m_revision = 0L;
        } else {
            // we have an reconnection of the node
            m_revision = model.getRevision() + 1L;
        }
    }

    private void setParentDescendChilds(OperationStatus status,
            DataModel model, int flags, INode parent) {
        if (m_childs == null) {
            return;
        }
        // descend to childs
        // need a copy; children may detach themselves
        for (INode child : new ArrayList<INode>(m_childs)) {
        	// Errors from one child do not stop the others; they all add to the same status.
        	child.setParent(model, this, flags, status);
        }
    }

    public INode getParent() {
        return m_parent;
    }

    public DataModel getDataModel() {
        return m_model;
    }

    protected void incrementRevision() {
        if (m_model != null) {
            // The node gets one more than the model revision read before the model is incremented.
            m_revision = m_model.getRevision() + 1L;
            m_model.incrementRevision();
        }
    }

    public long getRevision() {
        return m_revision;
    }

    public NodeIdentification[] getAllowedChilds() {
        return m_nodeConfiguration.getAcceptedChilds();
    }

    public boolean acceptsChilds() {
        return m_nodeConfiguration.acceptsChilds();
    }
    
    protected boolean isAcceptedChildClass(INode child) {
        return m_nodeConfiguration.isAcceptedChild(child);
    }

    public void addChild(INode child, OperationStatus status) {
        addChild(child, 0, status);
    }

    public void addChild(INode child, int flags, OperationStatus status) {
        if (child == null) {
            throw new IllegalArgumentException("Missing parameter child");
        }
        if (AttributeUtility.isReadOnly(this,
                                        ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY,
                                        flags,
                                        status)) {
            return;
        }
        if (!status.isOk()) {
            return;
        }
        ChildAddNodeEvent event;
        try {
            // addChild appends after the last child visible under flags, which is not necessarily
            // the end of the internal list.
            int index = getChildNumber(flags);
            event = fireInsertChildAtPre(index, child, flags, status);
            if (!status.isOk()) {
                // the pre events set the error on failure, not needed to trace anything
                return;
            }
            operationInsertChildAt(index, child, flags, status);
            if (!status.isOk()) {
                // the operation sets the stati on failure, not needed to trace anything
                return;
            }
        } catch (InvalidOperationException ex) {
            status.addStatus(ex.getStatus(), ex);
            return;
        }
        fireInsertChildAtPost(event, status);
        if (m_model != null && event != null) {
            m_model.queueEvent(event);
        }
    }

    public void insertChildAt(int idx, INode child, OperationStatus status) {
        insertChildAt(idx, child, 0, status);
    }

    public void insertChildAt(int idx, INode child, int flags, OperationStatus status) {
        if (child == null) {
            throw new IllegalArgumentException("Missing parameter child");
        }
        // Only -1 is rejected here. Other out-of-range values are reported later through status as
        // INVALID_INDEX.
        if (idx == -1) {
            throw new IllegalArgumentException("Missing parameter idx");
        }
        if (AttributeUtility.isReadOnly(this, ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY,
                flags, status)) {
            return;
        }
        try {
            // Inserting at idx shifts every child from idx onward, so a read-only child in that
            // range blocks the insertion.
            List<INode> childrenToCheck = getChilds(flags);
            for (int i = idx; i < childrenToCheck.size(); ++i) {
                INode childToCheck = childrenToCheck.get(i);
                if (AttributeUtility
                        .isReadOnly(childToCheck,
                                        ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY,
                                        flags, status)) {
                    return;
                }
                if (!status.isOk()) {
                    // AttributeUtility.isReadOnly set for us status
                    return;
                }
            }
        } catch (InvalidOperationException ex) {
            status.addStatus(ex.getStatus());
            return;
        }
        ChildAddNodeEvent event = fireInsertChildAtPre(idx, child, flags,
                status);
        if (!status.isOk()) {
            // event prep sets status, no need to trace something here
            return;
        }
        operationInsertChildAt(idx, child, flags, status);
        if (!status.isOk()) {
            // setting of the operation sets the status, no need to trace
            return;
        }
        fireInsertChildAtPost(event, status);
        if (m_model != null && event != null) {
            m_model.queueEvent(event);
        }
    }

    private ChildAddNodeEvent fireInsertChildAtPre(int idx, INode child,
            int flags, OperationStatus status) {
        ChildAddNodeEvent event = new ChildAddNodeEvent(this, child, flags, idx);
        if (hasNodeAdapterRegistered(8)) {
            fireNodeAdaptionPreEvent(this, event, status);
        }
        return event;
    }

    private void fireInsertChildAtPost(ChildAddNodeEvent event,
            OperationStatus status) {
        if (event != null) {
            fireNodeAdaptionPostEvent(event, status);
        }
    }

    private void operationInsertChildAt(int idx, INode child, int flags, OperationStatus status) {
        if (child == null) {
            throw new IllegalArgumentException("Missing parameter child");
        }
        if (!acceptsChilds()) {
            status.addStatus(NodeOperationStatus.NO_CHILDS(this));
            return;
        }
        if (!isAcceptedChildClass(child)) {
            status.addStatus(NodeOperationStatus.INVALID_CHILD(child
                    .toString(), this));
            return;
        }
        // A child may belong to only one parent; it must be detached before it is added again.
        if (child.getParent() != null) {
            status.addStatus(NodeOperationStatus.DUAL_CONNECT(child, this,
                    child.getParent()));
            return;
        }
        try {
            List<INode> childs = getChilds(flags);
            // Valid indexes run from 0 to the size of the filtered list; the size itself means
            // append.
            if (idx < 0 || idx > childs.size()) {
                status.addStatus(NodeOperationStatus.INVALID_INDEX(child,
                        this, Integer.toString(idx)));
                return;
            }
            if (m_childs == null) {
                m_childs = new ArrayList<INode>(1);
            }
            /*
             * Special code. If we have to insert an element so that it will be at the end
             * then don't try to find the other element to insert before it. Just append
             * to the end.
             */
            if (idx == childs.size()) {
                m_childs.add(child);
            } else {
                /*
                 * Insert behind the predecessor from the filtered list in the
                 * internal child list.
                 */
                int internalIndex = (idx == 0 ? 0 : m_childs.indexOf(childs.get(idx - 1)) + 1);
                m_childs.add(internalIndex, child);
            }
        } catch (InvalidOperationException ex) {
            status.addStatus(ex.getStatus());
            return;
        }
        // The child inherits this node's model. If attaching fails, the child is taken out of the
        // list again so the list and the child's parent stay consistent.
        child.setParent(m_model, this, flags, status);
        if (!status.isOk()) {
            // setting the parent of the child failed, remove the child again
            m_childs.remove(child);
            return;
        }
        incrementRevision();
    }

    public void removeChild(INode child, OperationStatus status) {
        removeChild(child, 0, status);
    }

	public void sortChilds() {
		if (m_childs == null || m_childs.isEmpty())
			return;
		// Orders by compareTo on the internal list. No events are fired and the revision does not
		// change.
		Collections.sort(m_childs);
    }
	
    public void removeChild(INode child, int flags, OperationStatus status) {
        if (child == null) {
            throw new IllegalArgumentException("Missing parameter child");
        }
        if (m_childs == null) {
            return;
        }
        ChildRemoveNodeEvent event;
        try {
            // A child not visible under flags is treated as absent, and nothing is removed.
            int idx = getChilds(flags).indexOf(child);
            if (idx == -1) {
                return;
            }
            // Both this node and the child must be writable to remove the child.
            if (AttributeUtility.isReadOnly(this, 
                    ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY, flags, status)) {
                return;
            }
            if (AttributeUtility.isReadOnly(child,
                    ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY, flags, status)) {
                return;
            }
            event = fireRemoveChildPre(child, idx, status);
            if (!status.isOk()) {
                return;
            }
        } catch (InvalidOperationException ex) {
            status.addStatus(ex.getStatus(), ex);
            return;
        }
        operationRemoveChild(child, status);
        if (!status.isOk()) {
            // remove child sets the status on error, no need to trace again
            return;
        }
        fireRemoveChildPost(event, status);
        if (m_model != null && event != null) {
            m_model.queueEvent(event);
        }
    }

    private ChildRemoveNodeEvent fireRemoveChildPre(INode child, int idx, OperationStatus status) {
        ChildRemoveNodeEvent event = new ChildRemoveNodeEvent(this, child, idx);
        if (hasNodeAdapterRegistered(16)) {
            fireNodeAdaptionPreEvent(this, event, status);
        }
        return event;
    }

    private void fireRemoveChildPost(ChildRemoveNodeEvent event,
            OperationStatus status) {
        if (event != null) {
            fireNodeAdaptionPostEvent(event, status);
        }
    }

    private void operationRemoveChild(INode child, OperationStatus status) {
        // The child leaves the list before it is detached. Nothing happens if the child was not in
        // the internal list.
        if (m_childs == null || !m_childs.remove(child)) {
            return;
        }
        child.setParent(null, null, status);
        if (!status.isOk()) {
            return;
        }
        incrementRevision();
    }

    public int getChildNumber() {
        try {
            return getChildNumber(INode.FL_NONE);
        } catch (InvalidOperationException ex) {
            ErrorLog.INSTANCE.log(ex);
            // if the child field is null, then the node has no childs
            return (m_childs != null) ? m_childs.size() : 0;
        }
    }

    public int getChildNumber(int flags) throws InvalidOperationException {
        return getChilds(flags).size();
    }

    public List<INode> getChilds() {
        if (hasVariantRemovedChildren) {
            // Returns a fresh copy without variant-removed children. Otherwise the result is a
            // read-only view of the live list.
            List<INode> childsOfThisVariant = new ArrayList<INode>(m_childs.size());
            for (INode child : m_childs) {
                if (child.isPartOfCurrentVariant()) {
                    childsOfThisVariant.add(child);
                }
            }
            return childsOfThisVariant;
        } else {
            return (m_childs != null) 
                ? Collections.<INode>unmodifiableList(m_childs)
                : Collections.<INode>emptyList();
        }
    }

    public List<INode> getChilds(int flags) throws InvalidOperationException {
        if (m_childs == null) {
            return Collections.emptyList();
        }
        // 0x10000: all variant nodes, 1: existing nodes only
        final boolean allVariants = (flags & INode.FL_ALL_VARIANTS) != 0;
        final boolean existingOnly = (flags & 1) != 0;
        if (allVariants) {
            // All-variants returns every child, including those removed by the variant, and skips
            // the existence filter.
            return Collections.unmodifiableList(m_childs);
        }
        /*
         * If we have no existing childs only then it is enough to filter the removed
         * childs.
         */
        if (!existingOnly) {
            // Without the existing-only flag only variant membership is filtered. The existence
            // cache below is not used.
            if (!hasVariantRemovedChildren) {
                return Collections.unmodifiableList(m_childs);
            } else {
                // '!allVariants' && !existingOnly -> filter out variant removed childs
                List<INode> childsOfThisVariant = new ArrayList<INode>(m_childs.size());
                for (INode child : m_childs) {
                    if (allVariants || child.isPartOfCurrentVariant()) {
                        childsOfThisVariant.add(child);
                    }
                }
                return childsOfThisVariant;
            }
        }
        /*
         * Cache the existing childs. We do this in a separate cache because
         * we assume, that if the user wants the existing childs, then there
         * will be not two times a check all childs operation, but more times
         * the getChilds() without existing checks.
         */
        boolean updateCache = true;
        // Without a model the revision is set one below the stored cache revision, so the cache
        // can never match. A stored revision of 0 or less is never taken as a hit either.
        long modelRevision = (m_model != null) ? m_model.getRevision() : (m_cache_existing_childs_rev-1L);
        if ((m_cache_existing_childs_rev > 0L) && (m_cache_existing_childs_rev == modelRevision)) {
            return m_existingChilds;
        }
        // Synchronize, because we don't want to calculate this cache 10 times for 
        // multiple threads.
        synchronized (m_getChildsSyncObj) {
            // update the modelRevision, another thread can have updated the revision info
            // between the previous test and here …
            modelRevision = (m_model != null) ? m_model.getRevision() : (m_cache_existing_childs_rev-1L);
            // Only the first thread to get here fills the cache. Threads arriving while that runs
            // compute their own list and return it without storing it. m_getChildsSyncObj is
            // static, so this short lock is shared by all nodes.
            if (m_calculatesExistingChildsCache) {
                updateCache = false;
            } else {
                m_calculatesExistingChildsCache = true;
            }
        }
        try {
            List<INode> v = new ArrayList<INode>(m_childs.size());
            // need a copy; children may detach themselves
            for (INode child : new ArrayList<INode>(m_childs)) {
                // isExisting with variants already hides variant-removed children, so no separate
                // variant filter is needed. Iterating a copy allows a child to detach itself
                // during the check.
                if (child.isExisting()) {
                    v.add(child);
                }
            }
            v = Collections.unmodifiableList(v);
            if (updateCache) {
                m_existingChilds = v;
                // The stored revision is the one read under the lock before the children were
                // checked. If the model changes during the scan, the entry is already stale and
                // the next call recomputes it.
                m_cache_existing_childs_rev = modelRevision;
            }
            return v;
        } finally {
            if (updateCache) {
                m_calculatesExistingChildsCache = false;
            }
        }
    }

    public INode getChildAt(int idx) {
        try {
            return getChildAt(idx, 0);
        } catch (InvalidOperationException ex) {
            ErrorLog.INSTANCE.log(ex);
            return m_childs.get(idx);
        }
    }

    public INode getChildAt(int idx, int flags) throws InvalidOperationException {
        if (idx < 0) {
            throw new IllegalArgumentException(
                    "Invalid parameter idx < 0");
        }
        List<INode> children = getChilds(flags);
        // An index past the end of the filtered list gives null, not an exception.
        if (children.size() <= idx) {
            return null;
        }
        return children.get(idx);
    }

    public int getChildIndex(INode child) {
        try {
            return getChildIndex(child, INode.FL_NONE);
        } catch (InvalidOperationException ex) {
            ErrorLog.INSTANCE.log(ex);
            return (m_childs != null) ? m_childs.indexOf(child)
                    : -1;
        }
    }

    public int getChildIndex(INode child, int flags)
            throws InvalidOperationException {
        if (child == null) {
            throw new IllegalArgumentException(
                    "Missing parameter child");
        }
        if (m_childs == null) {
            // -1 means either no children at all or the child is not visible under flags.
            return -1;
        }
        List<INode> children = getChilds(flags);
        return children.indexOf(child);
    }

    public boolean containsChild(INode child) {
        try {
            return getChilds(INode.FL_NONE).contains(child);
        } catch (InvalidOperationException ex) {
            ErrorLog.INSTANCE.log(ex);
            return false;
        }
    }

    public boolean containsChild(INode child, int flags)
            throws InvalidOperationException {
        if (m_childs == null || child == null) {
            return false;
        }
        List<INode> children = getChilds(flags);
        return children.contains(child);
    }

    public INode getINodeByPath(String xPath, PathPointer.TargetModel targetModel) throws InvalidOperationException {
        return getINodeByPath(xPath, 0, targetModel);
    }

    public INode getINodeByPath(String xPath, int flags, PathPointer.TargetModel targetModel) throws InvalidOperationException {
        INode[] ret = getINodesByPath(xPath, flags, targetModel);
        // Returns only the first match of the path, or null if nothing matches.
        if ((ret == null) || (ret.length == 0)) {
            return null;
        }
        return ret[0];
    }

    public INode[] getINodesByPath(String xPath, PathPointer.TargetModel targetModel) throws InvalidOperationException {
        return getINodesByPath(xPath, 0, targetModel);
    }

    public INode[] getINodesByPath(String xPath, int flags, PathPointer.TargetModel targetModel) throws InvalidOperationException {
        PathPointer[] pointers = getNodesByPath(xPath, flags, targetModel);
        // Returns null when no pointer matched. Pointers that resolve to no node are skipped, so
        // an empty array is also possible.
        if ((pointers == null) || (pointers.length == 0)) {
            return null;
        }
        List<INode> nodes = new ArrayList<INode>();
        for (PathPointer pointer : pointers) {
            INode node = pointer.getNodeAsINode();
            if (node != null) {
                nodes.add(node);
            }
        }
        return nodes.toArray(new INode[0]);
    }

    public PathPointer[] getNodesByPath(String path, PathPointer.TargetModel targetModel) throws InvalidOperationException {
        return getNodesByPath(path, 0, targetModel);
    }

    public PathPointer[] getNodesByPath(String path, int flags, PathPointer.TargetModel targetModel) throws InvalidOperationException {
        // The type prefix selects the pointer kind, and the rest of the path is resolved relative
        // to this node.
        String type = PathPointer.getType(path);
        PathPointer pointer = getPointer(type, flags, targetModel);
        if (pointer == null) {
            return null;
        }
        path = PathPointer.getWithoutType(path);
        return pointer.getPointers(path);
    }
    
    public PathPointer[] getNodesByPathExpression(String path, PathPointer.TargetModel targetModel) throws InvalidOperationException {
        return getNodesByPathExpression(path, 0, targetModel);
    }

    public PathPointer[] getNodesByPathExpression(String path, int flags, PathPointer.TargetModel targetModel) throws InvalidOperationException {
        String type = PathPointer.getType(path);
        PathPointer pointer = getPointer(type, flags, targetModel);
        if (pointer == null) {
            return null;
        }
        path = PathPointer.getWithoutType(path);
        // Unlike getNodesByPath, the path is evaluated as an expression through a path context.
        IPathContext context = m_factory.createPathContext(pointer);
        List<PathPointer> ret = context.getPointers(path);
        return ret.toArray(new PathPointer[ret.size()]);
    }
    
    protected PathPointer getPointer(String pointerType, int flags, PathPointer.TargetModel targetModel) throws InvalidOperationException {
        if (pointerType == null) {
            throw new IllegalArgumentException("Missing parameter path");
        }
        return m_factory.createPathPointer(pointerType, null, this, flags, targetModel);
    }

    public String getPathOfNode(String pathSchema) throws InvalidOperationException {
        PathPointer pointer = null;
        // A null or empty schema uses the factory's default pointer.
        if ((pathSchema != null) && (!"".equals(pathSchema))) {
            pointer = m_factory.createPathPointer(
                    pathSchema, null, this, 0, null);
        } else {
            pointer = m_factory.createPathPointer(
                    null, this, 0, null);
        }
        if (pointer == null) {
            return null;
        }
        return pointer.getPath();
    }

    /**
     * Synchronizes all children of this node.
     * @param status
     */
    public void sync(OperationStatus status) {
        sync(0, status);
    }

    /**
     * Synchronizes all children of this node, stops on the first failure.
     * @param flags
     * @param status
     */
    public void sync(int flags, OperationStatus status) {
        // Works on a copy of the variant-filtered children and stops at the first child that
        // reports a failure.
        for (INode child : new ArrayList<INode>(getChilds())) {
            child.sync(flags, status);
            if (!status.isOk()) {
                return;
            }
        }
    }

    public void setAttribute(IAttribute attribute, OperationStatus status) {
        setAttribute(attribute, 0, status);
    }

    public void setAttribute(IAttribute attribute, int flags, OperationStatus status) {
        if (attribute == null) {
            throw new IllegalArgumentException("Missing parameter attribute");
        }
        AttributeSetNodeEvent event = fireSetAttributePre(attribute, status);
        if (!status.isOk()) {
            return;
        }
        operationSetAttribute(attribute, flags, status);
        if (!status.isOk()) {
            return;
        }
        fireSetAttributePost(event, status);
        if (m_model != null && event != null) {
            m_model.queueEvent(event);
        }
    }

    public void setAttribute(String attrName, String[] attrValues, OperationStatus status) {
        IAttribute attr;
        try {
            attr = m_factory.createAttribute(attrName, attrValues);
        } catch(InvalidOperationException ioex) {
            status.addStatus(ioex.getStatus());
            return;
        }
        setAttribute(attr, status);
    }

    private AttributeSetNodeEvent fireSetAttributePre(IAttribute attribute, OperationStatus status) {
        AttributeSetNodeEvent event = new AttributeSetNodeEvent(this, attribute);
        if (hasNodeAdapterRegistered(32)) {
            fireNodeAdaptionPreEvent(this, event, status);
        }
        return event;
    }

    private void fireSetAttributePost(AttributeSetNodeEvent event,
            OperationStatus status) {
        if (event != null) {
            fireNodeAdaptionPostEvent(event, status);
        }
    }

    protected void operationSetAttribute(IAttribute attribute, int flags, OperationStatus status) {
        if (attribute == null || attribute.getName() == null) {
            throw new IllegalArgumentException("Missing IAttribute or IAttribute Name");
        }
        String name = attribute.getName();
        AttributeProperties attributeProperties = getAttributeProperties(name);
        // A declared passive attribute is parsed once as its declared type, only to validate it;
        // the parsed value is discarded. Declared automatic attributes are stored without this
        // check.
        if (attributeProperties != null
                && (attribute instanceof PassiveAttribute)) {
            try {
                if (attributeProperties.isBooleanType()) {
                    attribute.getValueAsBoolean(this);
                } else if (attributeProperties.isBooleanArrayType()) {
                    attribute.getValueAsBooleanArray(this);
                } else if (attributeProperties.isLongType()) {
                    attribute.getValueAsLong(this);
                } else if (attributeProperties.isLongArrayType()) {
                    attribute.getValueAsLongArray(this);
                } else if (attributeProperties.isDoubleType()) {
                    attribute.getValueAsDouble(this);
                } else if (attributeProperties.isDoubleArrayType()) {
                    attribute.getValueAsDoubleArray(this);
                } else if (attributeProperties.isStringType()) {
                    attribute.getValueAsString(this);
                } else if (attributeProperties.isStringArrayType()) {
                    attribute.getValueAsStringArray(this);
                } else {
                    // A declared type that matches none of the checks above is rejected.
                    status.addStatus(NodeOperationStatus
                            .INVALID_ATTRIBUTE_TYPE(name, this,
                                    attributeProperties.getTypeString()));
                    return;
                }
            } catch (InvalidOperationException e) {
                status.addStatus(e.getStatus());
                return;
            }
            // Changing the enable or short name attribute counts as a change of multiplicity, so
            // it also requires the node to be writable.
            if (IAttributeConstants.ATTR_ENABLE.equals(name)
                    || IAutosarConstants.ATTR_SHORTNAME.equals(name)) {
                AttributeUtility.isReadOnly(this,
                                                ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY,
                                                flags, status);
                if (!status.isOk()) {
                    return;
                }
            }
        } else if (attributeProperties == null
                && (!(this instanceof IDataNode) || ((IDataNode) this)
                        .isBound())) {
            // Undeclared attributes are accepted only on data nodes that are not bound.
            status.addStatus(NodeOperationStatus
                    .ATTRIBUTE_NOT_DEFINED(attribute.getName(), this));
            return;
        }
        // Replaces any attribute of the same name.
        m_attributes.put(name, attribute);
        incrementRevision();
    }

    public void removeAttribute(String name, OperationStatus status) {
        if (name == null) {
            throw new IllegalArgumentException("Missing parameter name");
        }
        IAttribute attribute = getAttribute(name);
        // Removing an attribute that is not there fires no events.
        if (attribute == null) {
            return;
        }
        AttributeRemoveNodeEvent event = fireRemoveAttributePre(attribute,
                status);
        if (!status.isOk()) {
            return;
        }
        operationRemoveAttribute(name);
        fireRemoveAttributePost(event, status);
        if (m_model != null && event != null) {
            m_model.queueEvent(event);
        }
    }
    
    @Override
    public void fireVariantStructurePreChange(List<INodeEvent> events, OperationStatus status) {
    	try {
	    	final boolean existsByVariantBefore = isPartOfCurrentVariant();
	    	// Compares the cached membership flag with a fresh evaluation against all criteria.
	    	// The flag itself is only updated in fireVariantStructurePostChange.
	    	final boolean existsByVariantAfter = calculateExistsByVariant(null);
	    	final boolean addedByVariant = !existsByVariantBefore && existsByVariantAfter;
	    	final boolean removedByVariant = existsByVariantBefore && !existsByVariantAfter;
	    	// A node entering the variant is announced to the parent's adapters as an insertion at
	    	// its index.
	    	if (addedByVariant && m_parent != null) {
	    		int idx = m_parent.getChildIndex(this);
	    		ChildAddNodeEvent event = 
	    			((AbstractNode) m_parent).fireInsertChildAtPre(idx, this, 0, status);
	    		events.add(event);
	        } else if (removedByVariant && m_parent != null) {
		    	// For the remove sequence first the parent change event,
		    	// then the child remove.
		    	ParentChangeNodeAdaptionEvent eventVar = new ParentChangeNodeAdaptionEvent(
		                this, getDataModel(), m_parent);
		        // The remove sequence sends the parent change event for this node first, then the
		        // parent's child remove event. Both events go into the events list for the post
		        // phase.
		        if (hasNodeAdapterRegistered(4)) {
		            fireNodeAdaptionPreEvent(this, eventVar, status);
		        }
	    		events.add(eventVar);
	    		int idx = m_parent.getChildIndex(this);
	    		ChildRemoveNodeEvent event = 
	    			((AbstractNode) m_parent).fireRemoveChildPre(this, idx, status);
	    		events.add(event);
		    } else {
		    	// we don't change. Process childs of all variants.
	    		OperationStatus childStatus = OperationStatus.getOkStatus();
		        // Unchanged nodes pass the check on to data children across all variants. Each
		        // child that fails gets its own fresh status, which is attached as a sub status.
		        for (INode child : this.getChilds(INode.FL_ALL_VARIANTS)) {
				    if (child instanceof AbstractDataNode) {
				        // ... only for datanodes
				        child.fireVariantStructurePreChange(events, childStatus);
				        if (!childStatus.isAbsolutelyOk()) {
				             status.addSubStati(childStatus);
				             childStatus = OperationStatus.getOkStatus();
				        }
				    }
		        }
	    	}
    	} catch (InvalidOperationException ex) {
    		status.addStatus(ex.getStatus(), ex);
    	}
    }
    
    
    @Override
    public void fireVariantStructurePostChange(INodeEvent event,
            OperationStatus status) {
        OperationStatus okStatus = OperationStatus.getOkStatus();
        if (event instanceof ChildAddNodeEvent) {
            AbstractNode child = (AbstractNode) ((ChildAddNodeEvent) event).getChildNode();
            // Flags are updated before the post events, so adapters already see the new
            // membership.
            child.updateExistsByVariantFlag();
            fireInsertChildAtPost((ChildAddNodeEvent) event, okStatus);
        } else if (event instanceof ChildRemoveNodeEvent) {
            AbstractNode child = (AbstractNode) ((ChildRemoveNodeEvent) event).getChildNode();
            child.updateExistsByVariantFlag();
            // Remove the markers of the no longer available children
            child.removeMarkers(true, okStatus);
            fireRemoveChildPost((ChildRemoveNodeEvent) event, okStatus);
        } else if (event instanceof VariantNodeChangedEvent) {
            updateExistsByVariantFlag();
        }
        // Adapter problems are only attached as sub statuses and do not stop the update.
        if (!okStatus.isAbsolutelyOk()) {
        	status.addSubStati(okStatus);
        }
        // Requires an attached model; the event is always queued, even when adapters reported
        // problems.
        m_model.queueEvent(event);
    }
    

    private AttributeRemoveNodeEvent fireRemoveAttributePre(IAttribute attribute,
            OperationStatus status) {
        AttributeRemoveNodeEvent event = new AttributeRemoveNodeEvent(this,
                attribute);
        if (hasNodeAdapterRegistered(64)) {
            fireNodeAdaptionPreEvent(this, event, status);
        }
        return event;
    }

    private void fireRemoveAttributePost(AttributeRemoveNodeEvent event, OperationStatus status) {
        if (event != null) {
            fireNodeAdaptionPostEvent(event, status);
        }
    }

    protected void operationRemoveAttribute(String name) {
        if (name == null) {
            throw new IllegalArgumentException(
                    "Missing IAttribute Name");
        }
        AttributeProperties attributeProperties = getAttributeProperties(name);
        if (!m_attributes.containsKey(name)) {
            return;
        }
        m_attributes.remove(name);
        if (attributeProperties != null) {
        // remove but put back if the attribute is listed in the 
        // default attributes of the node configuration
            if (m_nodeConfiguration.getDefaultAttribute(name) != null) {
                // Declared attributes that have a default fall back to it, so removing them resets
                // them instead of deleting them. The revision increments either way.
                m_attributes.put(name,
                        m_nodeConfiguration.getDefaultAttribute(name));
            }
        }
        incrementRevision();
    }

    public boolean hasAttribute(String name) {
        return m_attributes.containsKey(name);
    }

    public Set<String> getAttributeNames() {
        return new HashSet<String>(m_attributes.keySet());
    }

    public IAttribute getAttribute(String name) {
        if (name == null) {
            throw new IllegalArgumentException(
                    "Missing parameter name");
        }
        return m_attributes.get(name);
    }

    public boolean isCalculatedAttribute(String name) {
        if (name == null) {
            throw new IllegalArgumentException(
                    "Missing parameter name");
        }
        return (getAttribute(name) instanceof IAutomaticAttribute);
    }

    public boolean isDefaultAttribute(String attributeName) {
        if (attributeName == null) {
            throw new IllegalArgumentException(
                    "Missing parameter attributeName");
        }
        IAttribute attribute = getAttribute(attributeName);
        return (attribute != null) ? attribute.isDefault() : false;
    }

    public boolean getAttributeValueAsBoolean(String name) throws InvalidOperationException {
        if (name == null) {
            throw new IllegalArgumentException(
                    "Missing parameter name");
        }
        IAttribute attribute = getAttribute(name);
        if (attribute == null) {
            return false;
        }
        return attribute.getValueAsBoolean(this);
    }

    public boolean[] getAttributeValueAsBooleanArray(String name) throws InvalidOperationException {
        if (name == null) {
            throw new IllegalArgumentException(
                    "Missing parameter name");
        }
        IAttribute attribute = getAttribute(name);
        if (attribute == null) {
            // return empty array
            return new boolean[0];
        }
        return attribute.getValueAsBooleanArray(this);
    }

    public long getAttributeValueAsLong(String name) throws InvalidOperationException {
        if (name == null) {
            throw new IllegalArgumentException(
                    "Missing parameter name");
        }
        IAttribute attribute = getAttribute(name);
        if (attribute == null) {
            // A missing attribute gives -1, which cannot be told apart from a stored -1.
            return -1L;
        }
        return attribute.getValueAsLong(this);
    }

    public long[] getAttributeValueAsLongArray(String name) throws InvalidOperationException {
        if (name == null) {
            throw new IllegalArgumentException(
                    "Missing parameter name");
        }
        IAttribute attribute = getAttribute(name);
        if (attribute == null) {
            // return empty array
            return new long[0];
        }
        return attribute.getValueAsLongArray(this);
    }

    public double getAttributeValueAsDouble(String name) throws InvalidOperationException {
        if (name == null) {
            throw new IllegalArgumentException(
                    "Missing parameter name");
        }
        IAttribute attribute = getAttribute(name);
        if (attribute == null) {
            return -1.0;
        }
        return attribute.getValueAsDouble(this);
    }

    public double[] getAttributeValueAsDoubleArray(String name) throws InvalidOperationException {
        if (name == null) {
            throw new IllegalArgumentException(
                    "Missing parameter name");
        }
        IAttribute attribute = getAttribute(name);
        if (attribute == null) {
            // return empty array
            return new double[0];
        }
        return attribute.getValueAsDoubleArray(this);
    }

    public String getAttributeValueAsString(String name) throws InvalidOperationException {
        if (name == null) {
            throw new IllegalArgumentException(
                    "Missing parameter name");
        }
        IAttribute attribute = getAttribute(name);
        if (attribute == null) {
            return null;
        }
        return attribute.getValueAsString(this);
    }

    public String[] getAttributeValueAsStringArray(String name) throws InvalidOperationException {
        if (name == null) {
            throw new IllegalArgumentException(
                    "Missing parameter name");
        }
        IAttribute attribute = getAttribute(name);
        if (attribute == null) {
            return null;
        }
        return attribute.getValueAsStringArray(this);
    }

    public Set<String> getAttributePropertiesNames() {
        if (getAttributeProperties() == null) {
            throw new IllegalStateException(
                    "Node is not correctly initialized: Missing AttributeProperties");
        }
        return getAttributeProperties().keySet();
    }

    public AttributeProperties getAttributeProperties(String name) {
        if (name == null) {
            throw new IllegalArgumentException(
                    "Missing parameter name");
        }
        return getAttributeProperties().get(name);
    }

    public Map<String, AttributeProperties> getAttributeProperties() {
        if (m_nodeConfiguration == null) {
            throw new IllegalStateException(
                    "Node is not yet initialized (missing NodeConfiguration)");
        }
        return m_nodeConfiguration.getAttributeProperties();
    }

    /**
     * Sets a marker for the first error or, if there is none, the first warning
     * of the given status.
     * @param markerStatus the status to mark the node with
     * @param status
     * @return the new marker or null if no marker was set
     */
    public INodeMarker setMarker(OperationStatus markerStatus, OperationStatus status) {
        // Markers exist only on attached nodes. A detached node gets no marker and no event.
        if (markerStatus == null || m_model == null || m_parent == null) {
        	return null;
        }
        // errors
        List<OperationStatus> entries = markerStatus
                .getEntries(4);
        // Errors take priority over warnings, and only the first entry becomes a marker.
        if (entries.size() == 0) {
            // warnings
            entries = markerStatus.getEntries(2);
        }
        if (entries.size() == 0) {
            // only nodemarker for warnings or errors
            return null;
        }
        // we set the marker only for the first error/warning
        INodeMarker marker = new NodeMarker(entries.get(0), this);
        synchronized (this) {
            if (m_markers == null) {
                m_markers = new ArrayList<INodeMarker>(1);
            } else {
                // A marker equal to an existing one is not added again, and null is returned.
                if (m_markers.contains(marker)) {
                    // only one marker (child) per status
                    return null;
                }
            }
            m_markers.add(marker);
        }
    	// The event is queued outside the lock, so listeners do not run while holding this node's
    	// monitor.
    	if (m_model != null) {
            // only marker for valid elements and if the model is set
    	    MarkerChangeEvent event = new MarkerChangeEvent(true, marker, this);
    	    m_model.queueEvent(event);
    	}
    	return marker;
    }


    /**
     * Removes the marker of this node and fires the proper events. 
     * The markers should not removed directly through the INodeMarker's, because
     * it do not fire any events.
     * @param marker the marker to remove
     * @param status the status storing the results on fail
     */
    public void removeMarker(INodeMarker marker, OperationStatus status) {
        synchronized (this) {
            // Only attached nodes can remove markers, and only markers that belong to this node.
            if ((marker == null)// nothing to delete
                    || (m_markers == null)// no markers set for this node 
                    || (m_parent == null)// no event can be fired 
                    || (m_model == null)// no event can be fired
                    || (marker.getNode() != this)) {// not our marker
                return;
            }
        	boolean markerRemoved = m_markers.remove(marker);
        	if (!markerRemoved) {
        	    // nothing deleted
        	    return;
        	}
            // The list goes back to null when it empties, so null always means no markers.
            if (m_markers.isEmpty()) {
                m_markers = null;
            }
        }
        if (m_model != null) {
            MarkerChangeEvent event = new MarkerChangeEvent(false, marker, this);
            m_model.queueEvent(event);
        }
    }

    /**
     * Exchange the current markers of this node with the given 
     * newMarkersStatus's. This is needed if the status could have changed (only
     * the code not the top level element
     * @param newMarkerStatus
     */
    protected void exchangeMarkers(OperationStatus newMarkerStatus) {
        // warnings and errors
        Collection<OperationStatus> allEntries = newMarkerStatus
                .getEntries(6);
        // A copy is needed because removeMarker changes m_markers while this loop runs.
        List<INodeMarker> oldMarkers = new ArrayList<INodeMarker>(getMarkers());
        ArrayList<OperationStatus> newMarkers = new ArrayList<OperationStatus>();
        for (OperationStatus errStatus : allEntries) {
            INodeMarker existing = getExistingNodeMarker(errStatus);
            // Markers whose status already exists are kept, so only real changes fire events.
            if (existing == null) {
                newMarkers.add(errStatus);
            } else {
                oldMarkers.remove(existing);
            }
        }
        OperationStatus tmpStatus = OperationStatus.getOkStatus();
        // remove the old markers
        for (INodeMarker marker : oldMarkers) {
            // Failures are logged, and a fresh status is used for the next step so one failure
            // does not mark every later step as failed.
            removeMarker(marker, tmpStatus);
            if (!tmpStatus.isAbsolutelyOk()) {
                ErrorLog.INSTANCE.log(tmpStatus);
                tmpStatus = OperationStatus.getOkStatus();
            }
        }
        for (OperationStatus marker : newMarkers) {
            setMarker(marker, tmpStatus);
            if (!tmpStatus.isAbsolutelyOk()) {
                ErrorLog.INSTANCE.log(tmpStatus);
                tmpStatus = OperationStatus.getOkStatus();
            }
        }
    }

    /**
     * <p>Returns the marker of the node or an empty list</p>
     * @return the markers or an empty list
     */
    public List<INodeMarker> getMarkers() {
        // The returned list is a read-only view of the live list, not a copy.
        synchronized (this) {
            if (m_markers == null) {
                return Collections.emptyList();
            } else {
                return Collections.unmodifiableList(m_markers);
            }
        }
    }

    /**
     * <p>Removes all markers of the node and all children, calls removeMarker 
     * for all entries.
     * </p>
     * <p>Warning: If we remove all markers from a node and we have no parent,
     * then we don't fire an event, see {@link AbstractNode#removeMarker}
     * </p>
     *
     * @param recursive true if the markers of the children should be removed too
     * @param status for the status of fired events, the status of the adapters can be set too
     * during remove
     */
    public void removeMarkers(boolean recursive, OperationStatus status) {
    	if (m_parent == null || m_model == null) {
	    	// no marker can be associated
    		return;
    	}
    	// remove all markers of this node.
    	synchronized (this) {
    	    // Always removes the first entry; removeMarker takes the same monitor again, which
    	    // Java allows because the lock is re-entrant.
    	    while ((m_markers != null) && (m_markers.size() > 0)) {
                removeMarker(m_markers.get(0), status);
    	        if (!status.isOk()) {
    	            // the status of adapters force us to stop processing
    	            return;
    	        }
    	    }
    	}
    	if (!recursive 
    	        // stop if an remove didn't worked out
    	        || !status.isOk()) {
    		return;
    	}
    	if (m_childs == null) {
    		return;
    	}
    	// need a copy; children may detach themselves
    	for (INode child : new ArrayList<INode>(m_childs)) {
    	    child.removeMarkers(recursive, status);
    	    if (!status.isOk()) {
                // the status of adapters force us to stop processing
                return;
            }
    	}
    }

    /**
     * Returns the used marker for the given status entry if this exists.
     * @param markerStatus the status to search for
     * @return the existing marker or null
     */
    private INodeMarker getExistingNodeMarker(OperationStatus markerStatus) {
        synchronized (this) {
            if (m_markers == null) {
                return null;
            }
            // Statuses with child entries are compared as a clone(false) copy.
            if (markerStatus.getChilds().size() > 0) {
                markerStatus = markerStatus.clone(false);
            }
            for (INodeMarker  marker : m_markers) {
                if (OperationStatus.equals(markerStatus, marker.getStatus())) {
                    return marker;
                }
            }
            return null;
        }
    }

    /**
     * Prints the tree below the given node (or the root node of the model if
     * the node is null) to the standard output.
     * @param node
     * @param spaces
     */
    public void printTree(INode node, String spaces) {
        if (node == null && m_model == null) {
            return;
        }
        // A null node prints the whole model starting from its root; each level is indented two
        // more spaces.
        if (node == null) {
            node = m_model.getRootNode();
        }
        System.out.println(spaces + node.toString());
        for (INode child : node.getChilds()) {
            printTree(child, spaces + "  ");
        }
    }

    public String toString() {
        String ret = getClass().getSimpleName() + "(";
        // An empty name or type is left out, and a failing value is shown as an error text instead
        // of throwing.
        if (getName() != null && !getName().equals("")) {
            ret = ret + "NAME=" + getName() + ", ";
        }
        if (getNodeType() != null && !"".equals(getNodeType())) {
            ret = ret + "TYPE=" + getNodeType() + ", ";
        }
        try {
            ret = ret + "VALUE=" + getValue();
        } catch (InvalidOperationException e) {
            ret = ret + "VALUE=!!!ERROR!!!";
        }
        // The XPath is only shown for nodes attached to a model and with a factory.
        if (getDataModel() != null && getNodeType() != null && m_factory != null) {
            try {
                String xPath = getPathOfNode("XPath");
                ret = ret + ", XPath=" + xPath;
            } catch (InvalidOperationException ioex) {
                ret = ret + ", XPath=" + ioex.getLocalizedMessage();
            }
        }
        ret = ret + ")";
        return ret;
    }

    /**
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneInvalidOperationException {
        AbstractNode o = null;
        try {
            // Constructors are cached per class. Every subclass must have a public (String,
            // IDataModelFactory, String, NodeConfiguration) constructor, and reflection failures
            // are wrapped in WrappingRuntimeException.
            Constructor<? extends AbstractNode> constr = m_constructor.get(getClass());
            if (constr == null) {
                constr = getClass().getConstructor(
                        new Class[] { String.class, IDataModelFactory.class,
                                String.class, NodeConfiguration.class });
                m_constructor.put(getClass(), constr);
            }
            o = (AbstractNode) constr.newInstance(
                    new Object[] {m_name, getFactory(), getNodeType(),
                            getNodeConfiguration() });
        } catch (Exception e) {
            throw new WrappingRuntimeException(e);
        }
        OperationStatus status = OperationStatus.getOkStatus();
        // set the Attributes from the cloned object to the new one,
        // care for default attributes from the clones node configuration
        for (IAttribute orig : new ArrayList<IAttribute>(m_attributes.values())) {
            // Attributes are copied through setAttribute, so validation and adapter events apply.
            // The copy starts from the configuration's defaults. Parent, children and markers are
            // not copied, and any failure aborts the clone.
            IAttribute clone = (IAttribute) orig.clone();
            o.setAttribute(clone, status);
            if (!status.isOk()) {
                throw new CloneInvalidOperationException(status);
            }
        }
        return o;
    }

    /**
     * Clones this node and, if deep is set, all its children except class data nodes.
     */
    public INode cloneNode(boolean deep, int flags, OperationStatus status) {
        // clone itself
        INode clone = null;
        try {
            clone = (INode) clone();
        } catch (CloneInvalidOperationException cioe) {
            status.addStatus(cioe.getStatus());
            return null;
        }
        if (deep) {
            // and all children
            try {
                for (INode child : getChilds(flags)) {
                    // Class data nodes are not copied into a deep clone.
                    if (child instanceof ClassDataNode) {
                        continue;
                    }
                    INode clonedChild = child.cloneNode(deep, flags, status);
                    if (!status.isOk()) {
                        return null;
                    }
                    // Children are added with INode.FL_CN_IGN_RO. The first failure returns null
                    // and drops the partly built clone.
                    clone.addChild(clonedChild, INode.FL_CN_IGN_RO, status);
                    if (!status.isOk()) {
                        return null;
                    }
                }
            } catch (InvalidOperationException ex) {
                status.addStatus(ex.getStatus());
                return null;
            }
        }
        return clone;
    }

    public int compareTo(INode o) {
        if (o == this) {
            return 0;
        }
        // Only identical nodes compare as 0. Different names are ordered by name. Equal names, a
        // null name or a null argument give -1, so a TreeSet keeps distinct nodes even when their
        // names are equal.
        if (o != null) {
            final String thisName = getName();
            final String otherName = o.getName();
            // only two equal names are an equal object with this comparison
            if (thisName != null && otherName != null) {
                int result = thisName.compareTo(otherName);
                if (result != 0) {
                    return result;
                }
            }
        }
        /* 
          * Special (dirty) case for comparing only same objects types.
          * The one above will work only for the same node object type. But for
          * the comparable TreeSet we must give different objects of different
          * type the same behaviour no: 0 for equality or -1 for ordering.
          */
          return -1;
    }

}
