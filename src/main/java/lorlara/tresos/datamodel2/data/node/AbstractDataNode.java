package lorlara.tresos.datamodel2.data.node;

import lorlara.tresos.datamodel2.asc.attribute.ConfigTime;
import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.asc.attribute.VariantAttribute;
import lorlara.tresos.datamodel2.asc.utility.ModuleConfiguration;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.MultiConfigContainerRegistry;
import lorlara.tresos.datamodel2.data.adapter.TypeNodeNameAdapter;
import lorlara.tresos.datamodel2.data.attribute.AttributeProperties;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.IAutomaticAttribute;
import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.events.VerifyNodeAdaptionEvent;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.generated.operationstatus.VariantOperationStatus;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.util.Arrays;
import lorlara.tresos.lib2.util.CloneInvalidOperationException;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.SystemProperties;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Abstract class for an IDataNode. Realizes the basic methods for an IDataNode
 */
public abstract class AbstractDataNode extends AbstractNode implements IDataNode, Cloneable {

    protected ISchemaNode m_boundSchemaNode = null; // linked SchemaNode

    /**
     * -1 means no verified revision. isVerified compares this with the model revision.
     */
    private long m_verifyRevision = -1;
    private int m_verifyFlags = 0;
    private OperationStatus m_verifyStatus; // last result of verify
    /**
     * Null until first requested or until binding merges in the schema properties.
     */
    protected Map<String, AttributeProperties> m_mergedAttributeProperties = null;

    /**
     * Creates a IDataNode.
     * 
     * @param nameOrID
     *            name or ID of new IDataNode
     * @param dataModelFactory
     *            factory used for the new INode
     * @param nodeType
     *            of new created INode
     * @param nodeConfiguration
     *            configuration of this node
     * @exception InvalidOperationException
     */
    public AbstractDataNode(String nameOrID, IDataModelFactory dataModelFactory, String nodeType,
            NodeConfiguration nodeConfiguration) throws InvalidOperationException {

        super(nameOrID, dataModelFactory, nodeType, nodeConfiguration);
    }

    @Override
    public void setParent(DataModel m, INode parent, int flags, OperationStatus status) {
        if (m != null && parent != null) {
            super.setParent(m, parent, flags, status);

            // A node attached under a bound data node is bound and synced right away. If binding
            // detaches it again, BIND_ERROR_COULD_NOT_ADD is reported and sync is skipped.
            if (parent instanceof IDataNode && ((IDataNode)parent).isBound()) {
                ISchemaNode schemaNode = null;
                try {
                    schemaNode = getSchemaNode();
                }
                catch (InvalidOperationException e) {
                    status.addStatus(e.getStatus());
                }
                if (schemaNode != null) {
                    bindSchema(schemaNode, flags, status);
                    if (getParent() == null) {
                        status.addStatus(NodeOperationStatus.BIND_ERROR_COULD_NOT_ADD(this, parent));
                    }
                    else {
                        sync(flags, status);
                    }
                }
            }
        }
        else {
            // On detach (null model or null parent), the node is unbound before the parent is
            // cleared, unless the node must stay bound to its schema.
            if (!AttributeUtility.isSchemaBindingRequired(this)) {
                unbindSchema(status);
            }

            super.setParent(m, parent, flags, status);
        }
    }

    @Override
    public void rename(String newName, int flags, OperationStatus status) {
        // Bound nodes are collected before renaming. After a successful rename, each of them that
        // is no longer bound but still belongs to a model is bound again.
        HashSet<IDataNode> boundNodes = new HashSet<IDataNode>();
        try {
            collectBoundNodes(this, boundNodes);
        }
        catch (InvalidOperationException ex) {
            status.addStatus(ex.getStatus());
            return;
        }
        super.rename(newName, flags, status);
        if (!status.isOk()) {
            return;
        }
        for (IDataNode dNode : boundNodes) {
            if (!dNode.isBound() && dNode.getDataModel() != null) {
                dNode.bindSchema(flags, status);
            }
        }
    }

    /**
     * Descent stops at the first bound node on each path. Bound nodes below it are rebound by that
     * node's own bindSchema, which binds its children.
     */
    private void collectBoundNodes(INode node, Set<IDataNode> boundNodes) throws InvalidOperationException {
        if (node instanceof IDataNode && ((IDataNode)node).isBound()) {
            boundNodes.add((IDataNode)node);
        }
        else {
            for (INode child : node.getChilds(INode.FL_ALL_VARIANTS)) {
                collectBoundNodes(child, boundNodes);
            }
        }
    }

    @Override
    public void bindSchema(OperationStatus status) {
        bindSchema(0, status);
    }

    /**
     * binds this IDataNode to a ISchemaNode. This is done by serching for the definition of this IDataNode. the definition is the path to a ISchemaNode. If the
     * IDataNode already bound to a IScemaNode nothing happens.
     * 
     * @param flags
     *            Describes the kind of the binding to a schema node.
     * @param status
     *            The OperationStatus of the executed operation. If an error occurs it will be added to the status.
     */
    @Override
    public void bindSchema(int flags, OperationStatus status) {
        if (m_boundSchemaNode != null) {
            return;
        }
        ISchemaNode schemaNode;
        try {
            schemaNode = getSchemaNode();
        }
        catch (InvalidOperationException e) {
            status.addStatus(e.getStatus());
            return;
        }
        bindSchema(schemaNode, flags, status);
        if (!status.isOk()) {
            return;
        }
    }

    /**
     * Removes stored attributes that have no attribute properties. Exceptions: READONLY set to
     * true, EDITABLE set to false, any attribute when there is no schema node, and every attribute
     * while a sync annotation system property is set. An attribute the schema also defines,
     * non-automatically and with an equal value, is kept.
     */
    private void fixDataAttributes(ISchemaNode schemaNode, int flags, OperationStatus status) {
        // check if data attributes are still actual
        Set<String> attribNames = getAttributeNames();
        try {
            for (String name : attribNames) {
                if (getAttributeProperties(name) != null) {
                    continue;
                }
                if (ATTR_READONLY.equals(name) && getAttributeValueAsBoolean(name)) {
                    continue;
                }
                if (ATTR_EDITABLE.equals(name) && !getAttributeValueAsBoolean(name)) {
                    continue;
                }
                if (schemaNode == null) {
                    continue;
                }
                if (SystemProperties.getBoolean("readSyncAnnotation") || SystemProperties.getBoolean("writeSyncAnnotation")) { // NOI18N
                    continue;
                }
                IAttribute dataAttribute = schemaNode.getDataAttribute(name);
                if (dataAttribute == null || dataAttribute instanceof IAutomaticAttribute) {
                    // remove old attribute
                }
                else {
                    String[] schemaAttrValues = schemaNode.getDataAttributeValueAsStringArray(name);
                    String[] dataAttrValues = getAttributeValueAsStringArray(name);
                    // A value equal to the schema's is kept. A different value is reported and
                    // removed.
                    if (Arrays.equals(schemaAttrValues, dataAttrValues, false)) {
                        continue;
                    }
                }
                status.addStatus(NodeOperationStatus.REMOVE_ILLEGAL_DATA_ATTRIBUTE(name, this));
                removeAttribute(name, status);
                if (!status.isOk()) {
                    return;
                }
            }
        }
        catch (InvalidOperationException ioex) {
            status.addStatus(ioex.getStatus());
            return;
        }

        // correct enable attribute
        IAttribute enable = getAttribute(ATTR_ENABLE);
        boolean isOptional = AttributeUtility.isOptional(schemaNode, status);
        if (!status.isOk()) {
            return;
        }
        // For an optional schema node, ENABLE is added when it is missing or only a default.
        if (isOptional) {
            // if schemanode is optional, add enable attribute
            if (enable == null || enable.isDefault()) {
                AttributeUtility.addENABLEAttribute(this, true, 3072, status);
                if (!status.isOk()) {
                    return;
                }
            }
        }
        else {
            // if schemanode is NOT optional, remove old enable attribute
            if (enable != null && !enable.isDefault()) {
                // Module configuration nodes keep a non-default ENABLE even when their schema node
                // is not optional.
                if (!IAutosarConstants.TYPE_DATA_MODULE_CONFIGURATION.equals(this.getNodeType())) {
                    // With bit 0x100 set in flags the removal is silent, but ENABLE is removed
                    // either way.
                    if ((flags & 0x100) == 0) {
                        status.addStatus(NodeOperationStatus.REMOVE_ENABLE_BECAUSEOF_OPTIONAL(this));
                    }
                    removeAttribute(ATTR_ENABLE, status);
                    if (!status.isOk()) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Binds this node to the given schema node and then binds the child data nodes.
     * 
     * @param schemaNode
     *            the schema node to bind to
     * @param flags
     *            bind flags
     * @param status
     *            the result of the operation
     */
    protected void bindSchema(ISchemaNode schemaNode, int flags, OperationStatus status) {
        // check if data attributes are still actual
        fixDataAttributes(schemaNode, flags, status);

        if (!status.isOk()) {
            return;
        }

        // The hook runs before the already-bound and null-target checks, so an override can end
        // binding even without a schema node.
        if (!doPreBind(schemaNode, status)) {
            // If specialized node pre-binding returns 'false', the binding
            // is finished now.
            return;
        }
        if (!status.isOk()) {
            return;
        }
        // A node can be bound to one schema node only. Binding again to the same node passes this
        // check.
        if (m_boundSchemaNode != null && m_boundSchemaNode != schemaNode) {
            // {0} is already bound to {1}. {0} can not be bound to another
            // schema node.
            status.addStatus(NodeOperationStatus.ALREADY_BOUND(this, m_boundSchemaNode));
            return;
        }
        // no target found
        if (schemaNode == null) {
            addNoBindTargetFoundError(status);
            return;
        }

        fixChildNodeStructure(schemaNode, flags, status);
        if (!status.isOk()) {
            return;
        }

        // if default is defined and the node is not set yet (empty), set it to
        // default.
        NodeFix.setDefinitionToDefault(this, schemaNode, status);
        if (!status.isOk()) {
            return;
        }

        // The schema node is stored before bindDataNode is called. The existence cache revision is
        // reset because binding can change whether the node exists.
        m_boundSchemaNode = schemaNode;
        m_cache_existing_rev = -1; // reset, since exist flag could have changed
        m_boundSchemaNode.bindDataNode(this, status);
        if (!status.isOk()) {
            return;
        }
        // if the node lost its parent during binding, don't bind any
        // child to a schema node.
        if (getParent() == null) {
            return;
        }
        // Merged properties are computed only once the node is bound. The attribute loop below
        // uses them to decide which attributes are still allowed.
        m_mergedAttributeProperties = m_boundSchemaNode.getMergedAttributeProperties(super.getAttributeProperties());

        // VARIANTS is dropped up front when no post-build variant is used for this node.
        if (m_attributes.keySet().contains("VARIANTS") && !ModuleConfiguration.isPostBuildVariantUsed(this, true)) {
            m_attributes.remove("VARIANTS");
        }
        // Copied because removeAttribute changes m_attributes while the loop runs.
        ArrayList<String> attrNames = new ArrayList<String>(m_attributes.keySet());

        // check if attributes exist
        for (String attrName : attrNames) {
            if (getAttributeProperties(attrName) == null) {
                removeAttribute(attrName, status);
                continue;
            }
            if ("VARIANTS".equals(attrName)) {
                VariantAttribute variantAttribute = (VariantAttribute)m_attributes.get(attrName);
                // Nodes that may not have variants lose VARIANTS. The message is added only for an
                // attribute that is not a placeholder.
                if (!VariantAttribute.mayHaveVariants(this, false, true, true)) {
                    if (!variantAttribute.isPlaceHolder()) {
                        status.addStatus(VariantOperationStatus.REMOVING_VARIANT_ATTRIBUTE(this));
                    }
                    removeAttribute(attrName, status);

                }
                variantAttribute.setDefaultFormula(this);
                if (variantAttribute.isPlaceHolder()) {
                    removeAttribute(attrName, status);
                    if (!status.isOk()) {
                        return;
                    }
                }
            }

        }

        // now child data nodes must be bound to schema nodes.
        // this step will be executed in two cases: first step from bind
        // execution or
        // after a set parent. if a data node will be bound to a schema node
        // than the
        // construction beneath the node must exist. otherwise check will fail.

        try {
            // Children bind into a fresh status when this one has already failed. bindSchema
            // returns early on a non-ok status, so a child given the failed status would stay
            // unbound and then be removed as undefined in the schema. The child results are
            // attached as sub-statuses only if they hold any message.
            OperationStatus sStatus = status.isOk() ? status : OperationStatus.getOkStatus();

            // Copied because removeChild changes the child list during the loop.
            ArrayList<INode> childs = new ArrayList<INode>(getChilds(INode.FL_ALL_VARIANTS));
            for (INode child : childs) {
                if (child instanceof IDataNode) {
                    ((IDataNode)child).bindSchema(flags, sStatus);
                    // Any data child still unbound after its own binding attempt is removed,
                    // ignoring read-only. A child whose definition cannot be resolved is therefore
                    // dropped from the tree.
                    if (!(((IDataNode)child).isBound())) {
                        // get rid of nodes which are existing but not
                        // defined in the schema
                        removeChild(child, INode.FL_CN_IGN_RO, sStatus);
                    }
                }
            }
            if (sStatus != status && !sStatus.isAbsolutelyOk()) {
                status.addSubStati(sStatus);
            }

        }
        catch (InvalidOperationException ex) {
            status.addStatus(ex.getStatus());
            return;
        }
    }

    /**
     * hook called before the actual binding process starts. No operation by default.
     * 
     * @param schemaNode
     *            the schema node used for binding
     * @param status
     *            the result of the operation
     * @return false if actual binding shall be suppressed, true for the standard impl to bind as usual.
     */
    protected boolean doPreBind(ISchemaNode schemaNode, OperationStatus status) {
        return true;
    }

    /**
     * if definition was not found, add an error to the status
     * 
     * @param status
     */
    private void addNoBindTargetFoundError(OperationStatus status) {
        String nodeName = getName();
        if (getAdapter(TypeNodeNameAdapter.ADAPTER_TYPE) instanceof TypeNodeNameAdapter) {
            if (getParent() != null) {
                nodeName = getParent().getName();
            }
        }
        String parentDef = "-"; // NO_I18N
        try {
            String def = getAttributeValueAsString(ATTR_DEF);
            // For this definition the parent's schema path is reported: the AS path if it has one,
            // otherwise the XPath.
            if ("SchemaViaParent:".equals(def)) { // NO_I18N
                if (getParent() instanceof IDataNode && ((IDataNode)getParent()).isBound()) {
                    ISchemaNode parentsSchemaNode = ((IDataNode)getParent()).getBoundSchemaNode();
                    parentDef = parentsSchemaNode.getPathOfNode("ASPath"); // NO_I18N
                    if (parentDef == null) {
                        parentDef = parentsSchemaNode.getPathOfNode("XPath"); // NO_I18N
                    }
                    parentDef = PathPointer.getWithoutType(parentDef);
                }
            }
            else {
                if (def != null) {
                    // Splits the definition path at its last slash. For example, "/A/B/C" gives
                    // idx 4, node name "C" and parent "/A/B". A slash at index 0 or at the end
                    // leaves the node name and the "-" parent unchanged.
                    int idx = def.lastIndexOf('/');
                    if (idx > 0 && idx < def.length() - 1) {
                        nodeName = def.substring(idx + 1);
                        parentDef = def.substring(0, idx);
                    }
                }
            }
            status.addStatus(NodeOperationStatus.NO_BIND_TARGET(this, nodeName, parentDef));
        }
        catch (InvalidOperationException ioex) {
            status.addStatus(ioex.getStatus());
        }
    }

    /**
     * fixes the node structure of all child data nodes against the model of the given schema node
     * 
     * @param schemaNode
     *            ISchemaNode which shall be used as the reference
     * @param flags
     *            fix flags
     * @param status
     *            operation status and error list
     */
    @Override
    public void fixChildNodeStructure(ISchemaNode schemaNode, int flags, OperationStatus status) {
        DataModel schemaModel = schemaNode.getDataModel();
        for (INode iChild : new ArrayList<INode>(getChilds())) {
            if (!(iChild instanceof IDataNode)) {
                continue;
            }
            IDataNode child = (IDataNode)iChild;
            NodeFix.fixNodeStructure(child, schemaModel, flags, status);
            if (!status.isOk()) {
                return;
            }
        }
        return;
    }

    @Override
    public void unbindSchema(OperationStatus status) {
        if (m_boundSchemaNode != null) {
            // ENABLE is removed only when the node holds no non-default ENABLE of its own. An
            // ENABLE set explicitly survives unbinding.
            if (!hasDataAttribute(IAttributeConstants.ATTR_ENABLE)) {
                removeAttribute(IAttributeConstants.ATTR_ENABLE, status);
                if (!status.isOk()) {
                    return;
                }
            }
            m_boundSchemaNode.unbindDataNode(this);
            // After unbinding, the merged properties fall back to the node's own unmerged
            // properties.
            m_mergedAttributeProperties = super.getAttributeProperties();
            m_boundSchemaNode = null;
            m_cache_existing_rev = -1; // reset, since exist flag could have
                                        // changed
        }
        else if (getAttributeProperties(IAttributeConstants.ATTR_DEF) != null) {
            // if this data node was never bound before and has a attribute
            // definition,
            // then its childs cant't be bound as well. just ignore.
            return;
        }
        unbindChilds(this, status);
    }

    /**
     * helper method that brings all childs in unbound state
     * 
     * @param node
     * @param status
     */
    private static void unbindChilds(INode node, OperationStatus status) {
        if (node == null) {
            return;
        }
        try {
            for (INode child : node.getChilds(INode.FL_ALL_VARIANTS)) {
                if (child instanceof IDataNode) {
                    ((IDataNode)child).unbindSchema(status);
                }
                else if (child instanceof ISchemaNode) {
                    for (IDataNode boundNode : ((ISchemaNode)child).getBoundDataNodes(INode.FL_ALL_VARIANTS)) {
                        boundNode.unbindSchema(status);
                    }
                }
                else {
                    unbindChilds(child, status);
                }
            }
        }
        catch (InvalidOperationException ex) {
            status.addStatus(ex.getStatus());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see lorlara.tresos.datamodel2.data.node.IDataNode#getSchemaNode()
     */
    @Override
    public ISchemaNode getSchemaNode() throws InvalidOperationException {
        // A bound node always returns its bound schema node, even if DEF has changed since.
        // Otherwise DEF is resolved, and the result is used only if the first match is a schema
        // node; anything else gives null.
        if (m_boundSchemaNode != null) {
            return m_boundSchemaNode;
        }

        IAttribute attr = getAttribute(ATTR_DEF);

        if (attr == null) {
            return null;
        }

        String def = getAttributeValueAsString(ATTR_DEF);

        PathPointer[] pointers = getNodesByPath(def, 1, PathPointer.TargetModel.NO_SYSTEM);

        if (pointers == null || pointers.length == 0 || !pointers[0].isNodeContext() || !(pointers[0].getNodeAsINode() instanceof ISchemaNode)) {
            return null;
        }
        return (ISchemaNode)pointers[0].getNodeAsINode();
    }

    /*
     * (non-Javadoc)
     * 
     * @see lorlara.tresos.datamodel2.data.node.IDataNode#getBoundSchemaNode()
     */
    @Override
    public ISchemaNode getBoundSchemaNode() {
        return m_boundSchemaNode;
    }

    /*
     * (non-Javadoc)
     * 
     * @see lorlara.tresos.datamodel2.data.node.IDataNode#isBound()
     */
    @Override
    public boolean isBound() {
        return m_boundSchemaNode != null;
    }

    @Override
    public void sync(int flags, OperationStatus status) {
        // Nodes outside the current variant are not synced, and neither are their children.
        if (!isPartOfCurrentVariant()) {
            return;
        }
        ISchemaNode schemaNode = this.getBoundSchemaNode();
        if (schemaNode != null) {
            try {
                // if this data node is bound to an optional node, add enable
                // here.
                if (AttributeUtility.isOptional(schemaNode)) {
                    AttributeUtility.addENABLEAttributeToDataNode(schemaNode, this, flags);
                }
            }
            catch (InvalidOperationException ioex) {
                status.addStatus(ioex.getStatus());
                return;
            }

            schemaNode.syncDataNode(this, flags, status);
            if (!status.isOk()) {
                return;
            }

            // sync may disconnect this node from the tree; then don't sync
            // any childs.
            if (getParent() == null) {
                return;
            }
        }

        // Copied because syncing a child may change this node's child list.
        ArrayList<INode> childs = new ArrayList<INode>(getChilds());
        for (INode child : childs) {
            child.sync(flags, status);
            if (!status.isOk()) {
                return;
            }

        }
    }

    @Override
    public final void verifyNode(int nodeFlags, OperationStatus status) {
        // Verification is cached per flag value and model revision. The stored status is kept only
        // when it holds messages, and it is added to the caller's status on every call, cached or
        // not.
        if (!isVerified(nodeFlags)) {
            OperationStatus verifyStatus = OperationStatus.getOkStatus();
            verifyNodeImpl(nodeFlags, verifyStatus);
            // OperationState can be absolutely ok if a status message was added
            // already to parent by verifyNodeImpl
            if (!verifyStatus.isAbsolutelyOk()) {
                m_verifyStatus = verifyStatus;
            }
            else {
                m_verifyStatus = null;
            }
        }
        if (m_verifyStatus != null) {
            status.addSubStati(m_verifyStatus);
        }
    }

    /**
     * internal verify method
     * 
     * @param nodeFlags
     * @param status
     */
    private void verifyNodeImpl(int nodeFlags, OperationStatus status) {
        try {
            // Non-existing nodes lose their markers and return before the finally block, so their
            // recorded revision and flags stay as they were.
            if (!isExisting()) {
                // remove previous markers
                removeMarkers(true, status);
                return;
            }

            boolean configClassInFuture = isConfigClassInFuture();
            if (configClassInFuture || getAttributeValueAsBoolean(IAttributeConstants.ATTR_AUTO)) {
                // no check performed, remove previous markers
                removeMarkers(false, status);
                // Reset so that isVerified reports false and the next call verifies again.
                m_verifyFlags = -1;
                m_verifyRevision = -1;
                return;
            }

        }
        catch (InvalidOperationException e) {
            status.addStatus(e.getStatus());
            m_verifyFlags = -1;
            m_verifyRevision = -1;
            return;
        }

        // The revision is read before verification. If the model revision moves while verifying,
        // the stored value no longer matches and the next call verifies again.
        long verifyRevision = m_model != null ? m_model.getRevision() : -1;

        try {
            // don't verify if we are not bound
            if (m_boundSchemaNode == null) {
                return;
            }
            OperationStatus verifyStatus = OperationStatus.getOkStatus();
            m_boundSchemaNode.verifyDataNode(this, verifyStatus);

            OperationStatus doVerifyStatus = doVerifyNode();
            if (doVerifyStatus != null) {
                verifyStatus.addStatus(doVerifyStatus);
            }

            // Verify adapters run only when schema and node checks found no error.
            if (verifyStatus.isOk() && hasNodeAdapterRegistered(INodeEvent.HANDLES_VERIFY_EVENTS)) {
                VerifyNodeAdaptionEvent verifyEvent = new VerifyNodeAdaptionEvent(this);
                fireNodeAdaptionPostEvent(verifyEvent, verifyStatus);
            }

            exchangeMarkers(verifyStatus);

            status.moveSubStati(verifyStatus);
        }
        finally {
            m_verifyRevision = verifyRevision;
            m_verifyFlags = nodeFlags;
        }
    }

    /**
     * Node specific verification, may be overwritten by derivates.
     * 
     * @return the first error or warning found, or null
     */
    protected OperationStatus doVerifyNode() {
        // check for Variant usage
        OperationStatus verifyVariantAttribute = verifyVariantAttribute();
        if (verifyVariantAttribute != null) {
            return verifyVariantAttribute;
        }

        // check if existence is valid
        OperationStatus status = OperationStatus.getOkStatus();
        calculateExistsByVariant(status);

        List<OperationStatus> errors = status.getErrors();
        if (!errors.isEmpty()) {
            return errors.get(0);
        }

        List<OperationStatus> warnings = status.getWarnings();
        if (!warnings.isEmpty()) {
            return warnings.get(0);
        }

        return null;
    }

    private OperationStatus verifyVariantAttribute() {
        IAttribute attr = getAttribute("VARIANTS");
        if (attr == null) {
            return null;
        }
        if (!(attr instanceof VariantAttribute)) {
            String path;
            try {
                path = getPathOfNode("XPath"); // NO_I18N
            }
            catch (InvalidOperationException ex) {
                ErrorLog.INSTANCE.log(ex);
                path = "<unknown>"; // NO_I18N
            }
            return VariantOperationStatus.INVALID_ATTRIBUTE(path);
        }

        VariantAttribute varAttr = (VariantAttribute)attr;

        if (varAttr.refersToLoadables()) {
            // one of the VariantHandling tags referres a loadable VARIATION-POINT or VARIANT-HANDLING
            boolean isLoadable = VariantAttribute.mayHaveVariants(this, false, true, false);
            if (!isLoadable) {
                return VariantOperationStatus.SELECTABLE_REFERS_LOADABLE(this);
            }
            else if (!getDataModel().getVariantStructure().isLoadableActive()) {
                return VariantOperationStatus.NODE_REFERS_INACTIVE_VARIANTTYPE(this, "loadable"); // NO_I18N
            }
        }
        if (varAttr.refersToSelectables()) {
            // one of the VariantHandling tags referres a selectable VARIATION-POINT or VARIANT-HANDLING
            boolean isSelectable = VariantAttribute.mayHaveVariants(this, false, false, true);
            if (!isSelectable) {
                return VariantOperationStatus.LOADABLE_REFERS_SELECTABLE(this);
            }
            else if (!getDataModel().getVariantStructure().isSelectableActive()) {
                return VariantOperationStatus.NODE_REFERS_INACTIVE_VARIANTTYPE(this, "selectable"); // NO_I18N
            }
            else if (!ModuleConfiguration.isPostBuildVariantUsed(this, true)) {
                return VariantOperationStatus.POST_BUILD_VARIANT_USED_WRONG();
            }
        }
        return null;
    }

    /**
     * calculates if a data node has an earliest config class that is later than the latest editable config class
     * 
     * @return true if the data node will be editable only in a later stage
     */
    private boolean isConfigClassInFuture() {
        // Without a config time or a config class nothing is in the future. With no editable
        // config class at all, every classed node is in the future.
        ConfigTime configTime = ConfigTime.get(getDataModel());
        if (configTime == null) {
            return false;
        }
        ImplConfigClassAttribute.ConfigClass configClass = ImplConfigClassAttribute.getEarliestConfigClass(this);
        if (configClass == null) {
            return false;
        }
        ImplConfigClassAttribute.ConfigClass latestEditableConfigClass = configTime.getLatestEditableConfigClass();
        if (latestEditableConfigClass == null) {
            return true;
        }
        // True when the node's earliest class is ordered after the latest editable one.
        return configClass.compareTo(latestEditableConfigClass) > 0;
    }

    public boolean isVerified(int flags) {
        // A node outside a model never counts as verified.
        return m_model != null && m_verifyFlags == flags && m_model.getRevision() == m_verifyRevision;
    }

    /*
     * (non-Javadoc)
     * 
     * @see lorlara.tresos.datamodel2.data.node.IDataNode#getAttributeNames()
     */
    @Override
    public Set<String> getAttributeNames() {
        ISchemaNode schemaNode = m_boundSchemaNode;
        if (schemaNode == null) {
            return super.getAttributeNames();
        }
        HashSet<String> attributeNames = new HashSet<String>(schemaNode.getDataAttributeNames());
        // Union of the schema's data attribute names and the node's own names. Own names with the
        // same key do not duplicate.
        attributeNames.addAll(m_attributes.keySet());
        return attributeNames;
    }

    @Override
    public IAttribute getAttribute(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Missing parameter name"); // NO_I18N
        }

        ISchemaNode schemaNode = m_boundSchemaNode;
        // first try to retrieve it from the normal attributes

        IAttribute attribute = super.getAttribute(name);
        // Lookup order: the node's own non-default attribute, then the schema's non-default
        // attribute, then the schema's attribute when the node has none of its own, otherwise the
        // node's own default.
        if ((attribute != null && !attribute.isDefault()) || schemaNode == null) {
            return attribute;
        }

        IAttribute schemaAttribute = schemaNode.getDataAttribute(name);
        if ((schemaAttribute != null && !schemaAttribute.isDefault()) || attribute == null || !attribute.isDefault()) {
            return schemaAttribute;
        }

        return attribute;
    }

    /*
     * (non-Javadoc)
     * 
     * @see lorlara.tresos.datamodel2.data.node.IDataNode#getAttributeProperties()
     */
    @Override
    public Map<String, AttributeProperties> getAttributeProperties() {
        if (m_mergedAttributeProperties == null) {
            m_mergedAttributeProperties = super.getAttributeProperties();
        }
        return m_mergedAttributeProperties;
    }

    @Override
    public boolean hasAttribute(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Missing parameter name"); // NO_I18N
        }
        // have in own list?
        if (super.hasAttribute(name)) {
            return true;
        }
        // have in schema?
        if (m_boundSchemaNode != null) {
            return m_boundSchemaNode.getDataAttributeNames().contains(name);
        }

        return false;
    }

    @Override
    public boolean hasDataAttribute(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Missing parameter name"); // NO_I18N
        }

        // Only a non-default attribute stored on this node counts. Schema defaults are ignored
        // here.
        IAttribute attribute = super.getAttribute(name);
        if (attribute != null && !attribute.isDefault()) {
            return true;
        }

        // don't check in schema
        return false;
    }

    @Override
    public void setAttribute(IAttribute attribute, OperationStatus status) {
        super.setAttribute(attribute, status);
        if (!status.isOk()) {
            return;
        }
        // Changing VARIANTS resyncs the parent and, through it, this node and its siblings.
        if ("VARIANTS".equals(attribute.getName())) {
            INode parent = getParent();
            if (parent != null) {
                parent.sync(status);
            }
        }
    }

    protected OperationStatus doVerifyMultipleConfigurationContainerNode() {

        if (!MultiConfigContainerRegistry.isConfigured(m_model)) {
            return null;
        }

        try {
            ConfigTime configTime = ConfigTime.get(m_model);
            if (configTime == null || !configTime.isPostBuildOnlyEditable()) {
                return null;
            }
            ImplConfigClassAttribute.ConfigClass configClass = ImplConfigClassAttribute.getEarliestConfigClass(this);
            // A missing config class counts as post-build. Post-build values may differ between
            // configuration containers unless they are symbolic name values.
            boolean isPostBuildParameter = configClass == null || configClass == ImplConfigClassAttribute.ConfigClass.PostBuild;
            boolean isSymbolicNameValue = AttributeUtility.isSymbolicNameValue(this);

            if (isPostBuildParameter && !isSymbolicNameValue) {
                return null; // post-build parameters are allowed to differ
            }
            boolean isFunctionName = IAutosarConstants.TYPE_DATA_FUNCTION_NAME.equals(getNodeType());
            // Function names get their own check, which runs before the postbuild-changeable exit
            // below.
            if (isFunctionName) {
                OperationStatus functionNameError = doVerifyFunctionNameDef();
                if (functionNameError != null) {
                    return functionNameError;
                }
            }
            // postbuildChangeable containers are missing on some configurations
            if (ImplConfigClassAttribute.isInNonFixedPostbuildChangeableContainer(this)) {
                return null;
            }

            IDataNode[] nodes2Check = MultiConfigContainerRegistry.getSameNodeFromOtherMCCs(this);
            if (nodes2Check.length == 0) {
                return null;
            }

            // When every compared node matches, an ok status is returned rather than null.
            OperationStatus result = OperationStatus.getOkStatus();
            for (IDataNode node2Check : nodes2Check) {
                OperationStatus nodeCheckStatus = verifySameValue(node2Check);
                if (nodeCheckStatus != null) {
                    result.addStatus(nodeCheckStatus);
                }
            }

            return result;
        }
        catch (InvalidOperationException ex) {
            return ex.getStatus();
        }
    }

    private OperationStatus doVerifyFunctionNameDef() throws InvalidOperationException {

        String value = getValue();
        if (value == null) {
            return null;
        }

        // values in "PostbuildChangeable" containers may change with different MCCs
        if (!ImplConfigClassAttribute.isInNonFixedPostbuildChangeableContainer(this)) {
            return null;
        }

        // pass if there is another parameter with same value
        // that is not in a "PostbuildChangeable" container
        // this may be a parameter of an other MCC or non-MCC
        for (IDataNode boundNode : getBoundSchemaNode().getBoundDataNodes(INode.FL_GC_EXISTING)) {
            if (boundNode == this) {
                continue;
            }
            if (ImplConfigClassAttribute.isInNonFixedPostbuildChangeableContainer(boundNode)) {
                continue;
            }
            String valueB = boundNode.getValue();
            if (value.equals(valueB)) {
                return null;
            }
        }
        return NodeOperationStatus.VERIFY_POSTBUILD_NEW_FUNCTION_NAME(this, value);
    }

    protected OperationStatus verifySameValue(INode otherNode) throws InvalidOperationException {
        if (otherNode == null) {
            return null;
        }
        // A missing counterpart counts as a different value. Two null values count as equal.
        if (!otherNode.isExisting()) {
            return NodeOperationStatus.VERIFY_POSTBUILD_DIFFERENT_VALUES(this, otherNode);
        }
        String thisValue = getValue(0);
        String otherValue = otherNode.getValue(0);
        if (thisValue == null && otherValue == null) {
            return null;
        }

        if (thisValue != null && otherValue != null && thisValue.equals(otherValue)) {
            return null;
        }
        return NodeOperationStatus.VERIFY_POSTBUILD_DIFFERENT_VALUES(this, otherNode);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() throws CloneInvalidOperationException {
        AbstractDataNode o = (AbstractDataNode)super.clone();
        // A clone that must stay bound is rebound to the same schema node, and the bind status is
        // discarded. Otherwise the clone starts unbound, with unmerged properties.
        if (AttributeUtility.isSchemaBindingRequired(this) && getBoundSchemaNode() != null) {
            o.bindSchema(getBoundSchemaNode(), 0, OperationStatus.getOkStatus());
        }
        else {
            o.m_boundSchemaNode = null;
            o.m_mergedAttributeProperties = super.getAttributeProperties();
        }
        return o;
    }
}
