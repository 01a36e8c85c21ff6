/*
 * Keeps the schema side of a tree where each schema node describes the data nodes that instantiate
 * it. It tracks which data nodes are bound to the schema node and holds a map of data attributes,
 * seeded from the node configuration's defaults. It creates new data nodes through the factory,
 * bracketed by adapter pre/post events, and checks each bound data node against the configured
 * class and type, detaching data nodes that do not fit. Protected sync helpers bring a data node's
 * children in line with the schema by removing unknown children, adding missing ones and filling
 * up to a minimum count. Setting or removing a data attribute runs in a fixed order: pre event
 * (which may veto through the status), map change, post event, then queuing the event on the
 * model.
 */
package lorlara.tresos.datamodel2.data.node;

import lorlara.tresos.datamodel2.asc.adapter.AbstractReferrableAdapter;
import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.attribute.VariantAttribute;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.attribute.AttributeProperties;
import lorlara.tresos.datamodel2.data.attribute.AttributePropertiesMap;
import lorlara.tresos.datamodel2.data.attribute.ChildEnableAttribute;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.IAutomaticAttribute;
import lorlara.tresos.datamodel2.data.attribute.PassiveAttribute;
import lorlara.tresos.datamodel2.data.attribute.XPathAttribute;
import lorlara.tresos.datamodel2.data.events.DataAttributeRemoveNodeEvent;
import lorlara.tresos.datamodel2.data.events.DataAttributeSetNodeEvent;
import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.events.NewDataNodeNodeAdaptionEvent;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceSchemaNode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.lib2.util.CloneInvalidOperationException;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Beyond the base node state it holds the bound data nodes, a data attribute map and a lazily
 * built merged properties map; clone copies the data attributes by cloning each one.
 */
public abstract class AbstractSchemaNode extends AbstractNode implements ISchemaNode, Cloneable {

    /**
     * Insertion ordered, so getBoundDataNodes returns nodes in bind order; binding the same data
     * node twice stores it once. setParent refuses to detach this schema node while this set is
     * non-empty.
     */
    protected LinkedHashSet<IDataNode> m_dataNodes          = new LinkedHashSet<IDataNode>();

    /**
     * Null until the first getMergedAttributeProperties call; from then on that call returns this
     * instance whatever map it is given.
     */
    private AttributePropertiesMap     m_mergedAttributeProperties = null;

    /** the collected attributes */
    protected HashMap<String, IAttribute> m_dataAttributes = new HashMap<String, IAttribute>();

    /**
     *
     * Creates a new node.
     * @param name
     * @param factory
     * @param type
     * @param nodeConfiguration
     * @throws InvalidOperationException
     */
    public AbstractSchemaNode(String name,
                              IDataModelFactory factory,
                              String type,
                              NodeConfiguration nodeConfiguration) throws InvalidOperationException {
        // The super constructor runs first because it sets m_nodeConfiguration, which the next
        // line reads.
        super(name, factory, type, nodeConfiguration);

        // Starts with the configuration defaults, so getDataAttribute returns a default before
        // anything is set; operationRemoveDataAttribute puts these defaults back on removal when
        // the name has attribute properties.
        m_dataAttributes.putAll( m_nodeConfiguration.getDataDefaultAttributes() );

    }



    /**
     * A move to a new model and parent always passes. A detach (null model or null parent) passes
     * only if no data node is bound in any variant, or if this is a variable schema node that
     * AttributeUtility.isEnumByVSMD accepts. Otherwise it records CANNOT_REMOVE_BOUND_SCHEMA_ERROR
     * and returns without calling super, so the parent stays as it was. Example: setParent(null,
     * null, 0, status) with one bound data node and no enum match gives the error and no change.
     */
    public void setParent(DataModel dataModel, INode newParent, int flags, OperationStatus status) {

        if (dataModel != null && newParent != null) {
            //nothing to do
        } else if (getBoundDataNodes(INode.FL_ALL_VARIANTS).isEmpty()){
            //nothing to do
        } else if (this instanceof AbstractVariableSchemaNode
                && AttributeUtility.isEnumByVSMD(this)) {
            //nothing to do
        } else {
            status.addStatus(NodeOperationStatus.CANNOT_REMOVE_BOUND_SCHEMA_ERROR(this));
            return;
        }
        super.setParent( dataModel,
                         newParent,
                         flags,
                         status );

    }

    /**
     * The base sync runs first, so the optional/enable adjustment sees the state it leaves.
     */
    public void sync(int flags, OperationStatus status) {

        super.sync(flags, status);
        syncOptionalAndEnableAttribute (status);

    }

    /**
     * Acts only on optional schema nodes. Under a list schema parent the optional attribute is
     * dropped, with a status note. Elsewhere, a calculated enable data attribute is removed, and
     * an enable attribute with value false is added unless the parent's child-enable attribute
     * already names this node or a non-default enable remains.
     */
    private void syncOptionalAndEnableAttribute (OperationStatus status)
    {
        if (!AttributeUtility.isOptional(this, status)) {
            return;
        }
        
        if (m_parent instanceof ListSchemaNode) {
            status.addStatus(
                    NodeOperationStatus.REMOVE_OPTIONAL_BECAUSEOF_LIST(this));
            removeAttribute(ATTR_OPTIONAL, status);
        } else {
            IAttribute enable = getDataAttribute(ATTR_ENABLE);
            if (enable instanceof IAutomaticAttribute) {
                status.addStatus(
                        NodeOperationStatus.ENABLE_CALCULATED_FOR_OPTIONAL_NODE(this));
                // Removing may put a configuration default back into the map, but the local
                // variable is cleared, so the check below treats enable as absent.
                removeDataAttribute(ATTR_ENABLE, status);
                enable = null;
            }
            // Example: the parent's child-enable lists this node's name, so no enable attribute is
            // added even when enable is null.
            if (!isChildEnableExists()
                    && (enable == null || enable.isDefault())) {
                AttributeUtility.addENABLEAttribute(this, false, status);
            }
        }
    }
    
    /**
     * Expects a parent: getParent() is dereferenced directly. The attribute stored under
     * ATTR_CHILD_ENABLE is cast to ChildEnableAttribute. The node counts as covered when its own
     * name matches either a passive attribute name or an XPath expression name.
     */
    private boolean isChildEnableExists()
    {
        INode parentNode = getParent();
        if(parentNode.hasAttribute(IAutosarConstants.ATTR_CHILD_ENABLE))
        {
            String currNodeName = getName();
            ChildEnableAttribute childEnableAttribute = (ChildEnableAttribute)parentNode.getAttribute(IAutosarConstants.ATTR_CHILD_ENABLE);
            for (PassiveAttribute passiveAttribute : childEnableAttribute.getAttributes()) {
                if(passiveAttribute.getName().equals(currNodeName))
                {
                    return true;
                }
            }
            List<XPathAttribute> expressions = childEnableAttribute.getExpressions();
            for (XPathAttribute xPathAttribute : expressions) {
                if(xPathAttribute.getName().equals(currNodeName))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Binding goes through three gates: the data node must name this node as its schema node, else
     * WRONG_BIND; a failure in getSchemaNode puts its status into the result; and
     * checkDataNodeType must leave the status ok. checkDataNodeType may itself detach a data node
     * of the wrong kind.
     */
    public void bindDataNode(IDataNode dataNode, OperationStatus status) {

        if (dataNode == null) {
            throw new IllegalArgumentException("Missing parameter dataNode");
        }

        try {
            if (!this.equals(dataNode.getSchemaNode())) {
                status.addStatus(NodeOperationStatus.WRONG_BIND(this));
                return;
            }
        } catch (InvalidOperationException ioex) {
            status.addStatus(ioex.getStatus());
            return;
        }
        checkDataNodeType(dataNode, status);
        if (!status.isOk())
            return;
        // A data node without a parent is checked but not recorded, so the set holds only nodes
        // that sat in a tree when they were bound.
        if (dataNode.getParent() == null)
            return;
        m_dataNodes.add(dataNode);
    }

    /**
     * Removing a node that is not bound changes nothing.
     */
    public void unbindDataNode(IDataNode dataNode) {

        if (dataNode == null) {
            throw new IllegalArgumentException("Missing parameter dataNode");
        }

        m_dataNodes.remove(dataNode);

    }

    /**
     * Always returns a fresh list, so callers may change it without touching m_dataNodes.
     */
    public List<IDataNode> getBoundDataNodes(int nodeFlags) {

        // FL_ALL_VARIANTS skips every filter and returns all bound nodes, including those outside
        // the current variant.
        if ((nodeFlags & INode.FL_ALL_VARIANTS) != 0) {
            return new ArrayList<IDataNode> (m_dataNodes);
        }

        // Example: flags 1 keeps nodes that are in the current variant and exist; flags 0 keeps
        // every node in the current variant. A node whose check throws is left out without a
        // status message.
        boolean existingOnly = (nodeFlags & 1) != 0;

        List<IDataNode> boundNodes = new ArrayList<IDataNode>();
        for (IDataNode boundNode : m_dataNodes) {
            try {

                if (boundNode.isPartOfCurrentVariant() &&
                        ( !existingOnly || boundNode.isExisting() )) {
                    boundNodes.add(boundNode);
                }

            } catch (InvalidOperationException e) {
            }
         }

        return boundNodes;

    }

    /**
     * Adapters can veto in the pre step by making fireNewDataNodePre throw. The node
     * identification comes first from special cases for list and reference schema nodes, then from
     * the configuration. The node is created but not inserted; callers such as
     * syncContainerDataNode and syncAddMinNumberOfChilds place it themselves.
     */
    public IDataNode newDataNode(String name, int flags) throws InvalidOperationException {

        NewDataNodeNodeAdaptionEvent event = fireNewDataNodePre();

        NodeIdentification dataIdent  = null;
        // A list whose first schema child is an instance-reference container gets a ListDataNode
        // with an empty type. syncCheckType accepts exactly that empty type for such lists.
        if(this instanceof ListSchemaNode) {

            INode child = getChildNumber() > 0 ? getChildAt(0) : null;

            if(child instanceof ContainerSchemaNode &&
               (IAutosarConstants.TYPE_INSTANCE_REFERENCE_DEF.equals(child.getNodeType()) ||
                IAutosarConstants.TYPE_INSTANCE_REFERENCE_DEF_LABEL.equals(child.getNodeType()))) {

                dataIdent = new NodeIdentification(ListDataNode.class,"");

            }
        }
        // Each reference name listed here maps to a data type that syncCheckType lets through when
        // the configured class is ReferenceDataNode.
        if(this instanceof ReferenceSchemaNode) {
            if(IAutosarConstants.NAME_PRECONFIGURED_CONFIGURATION.equals(getName())) {

                dataIdent = new NodeIdentification(ReferenceDataNode.class,
                                                   IAutosarConstants.TYPE_DATA_PRECONFIGURED_CONFIGURATION);
            }
            else if(IAutosarConstants.NAME_RECOMMENDED_CONFIGURATION.equals(getName())) {
                dataIdent = new NodeIdentification(ReferenceDataNode.class,
                        IAutosarConstants.TYPE_DATA_RECOMMENDED_CONFIGURATION);
            }
            else if(IAutosarConstants.NAME_ECU_SW_COMPOSITION_REF.equals(getName())) {
                dataIdent = new NodeIdentification(ReferenceDataNode.class,
                        IAutosarConstants.TYPE_DATA_ECU_SW_COMPOSITION_REF);
            }  else if(IAutosarConstants.NAME_ECU_EXTRACT_REF.equals(getName())) {
                dataIdent = new NodeIdentification(ReferenceDataNode.class,
                        IAutosarConstants.TYPE_DATA_ECUEXTRACT);
            } else if (IAutosarConstants.NAME_MODULE_REF.equals(getName())) {
                dataIdent = new NodeIdentification(ReferenceDataNode.class,
                        IAutosarConstants.TYPE_DATA_MODULE_REF);
            } else if (IAutosarConstants.NAME_REFINED_MODULE_DEF_REF.equals(getName())) {
                dataIdent = new NodeIdentification(ReferenceDataNode.class,
                        IAutosarConstants.TYPE_DATA_REFINED_MODULE_DEF_REF);
            }  else if (IAutosarConstants.NAME_VENDORSPECIFIC_MODULE_DEF.equals(getName())) {
                dataIdent = new NodeIdentification(ReferenceDataNode.class,
                        IAutosarConstants.TYPE_DATA_VENDOR_SPECIFIC_MODULE_DEF);
            }
        }

        // Any schema node not matched above uses the identification from its configuration; if
        // there is none, no data node can be created.
        if (dataIdent == null) {
            dataIdent = m_nodeConfiguration.getDataNodeIdentification();
        }

        if (dataIdent == null) {
            throw new InvalidOperationException(NodeOperationStatus.NO_NEW_DATA_NODE(this));
        }

        IDataNode dataNode = (IDataNode) getFactory().createNode(name,
                dataIdent.getNodeClass(), dataIdent.getNodeType());
        if(dataNode == null) {
            throw new InvalidOperationException(NodeOperationStatus.NO_NEW_DATA_NODE(this));
        }

        // Optional schema nodes give each new data node an enable attribute, built from the flags
        // passed in.
        if (AttributeUtility.isOptional(this)) {
            AttributeUtility.addENABLEAttributeToDataNode(this, dataNode, flags);
        }

        // The event exists only if an adapter handled the pre event; fireNewDataNodePost checks
        // the registration again before firing.
        if(event != null) {
            fireNewDataNodePost(event, dataNode);
        }
        // The variant placeholder is added after adapters have seen the node. If adding it fails,
        // newDataNode throws and the created node is never returned.
        addDefaultVariantAttribute(dataNode);
        return dataNode;
    }

    /**
     * Acts only when a model exists, its variant structure is active and the data node has
     * attribute properties for VARIANTS. A non-ok status from setAttribute becomes an
     * InvalidOperationException.
     */
    private void addDefaultVariantAttribute(IDataNode dataNode) throws InvalidOperationException {
        if (!(m_model == null || !m_model.getVariantStructure().isActive())) {
            AttributeProperties attributeProperties = dataNode.getAttributeProperties("VARIANTS");
            if (attributeProperties != null) {
                OperationStatus status = OperationStatus.getOkStatus();
                dataNode.setAttribute(VariantAttribute.getPlaceHolder(), status);
                if (!status.isOk()) {
                    throw new InvalidOperationException(status);
                }
            }
        }
    }

    /**
     * Runs the type check with flags 0, which removeNode then passes on to sync.
     */
    public void checkDataNodeType(IDataNode dataNode, OperationStatus status) {

        syncCheckType(dataNode, 0, status);

    }

    /**
     * Returns null when no adapter handles new data node events. Otherwise a non-ok status from
     * the pre event throws before any data node is created.
     */
    private NewDataNodeNodeAdaptionEvent fireNewDataNodePre() throws InvalidOperationException {

        NewDataNodeNodeAdaptionEvent event = null;

        if( hasNodeAdapterRegistered(INodeEvent.HANDLES_NEW_DATANODE_EVENTS) ) {

            event = new NewDataNodeNodeAdaptionEvent(this);

            OperationStatus status = OperationStatus.getOkStatus();
            fireNodeAdaptionPreEvent(this, event, status);

            if(!status.isOk()) {
                throw new InvalidOperationException(status);
            }
        }
        return event;

    }

    /**
     * A non-ok status from the adapters throws after the data node is created, so newDataNode does
     * not return it.
     */
    private void fireNewDataNodePost(NewDataNodeNodeAdaptionEvent event, IDataNode dataNode) throws InvalidOperationException {

        if( hasNodeAdapterRegistered(INodeEvent.HANDLES_NEW_DATANODE_EVENTS) ) {

            event.setDataNode(dataNode);

            OperationStatus status = OperationStatus.getOkStatus();
            fireNodeAdaptionPostEvent(event, status);

            if(!status.isOk()) {
                throw new InvalidOperationException(status);
            }
        }
    }


    // ------------------- PROTECTED INHERITANCE OPERATIONS -----------------

    protected void syncLeafDataNode(IDataNode dataNode,
                                    int flags,
                                    OperationStatus status) {

        // For data nodes that accept no children, every IDataNode child is removed. The removal is
        // reported as UNKNOWN_CHILD unless bit 0x100 is set. Bit 0x40 skips the whole step, and
        // data nodes that accept children are left alone.
        if (dataNode == null) {
            throw new IllegalArgumentException("Missing parameter dataNode");
        }
        if ((flags & 0x40) != 0) {
            return;
        }
        if (dataNode.acceptsChilds()) {
            return;
        }

        // The loop runs over a copy because removeChild changes the child list during iteration.
        for (INode dataChild : new ArrayList<INode>(dataNode.getChilds())) {

            if ( ! (dataChild instanceof IDataNode) )    { continue; }

            if ((flags & 0x100) == 0)
                status.addStatus(NodeOperationStatus.UNKNOWN_CHILD(
                        dataChild, dataNode));

            dataNode.removeChild(dataChild, INode.FL_CN_IGN_RO, status);

        }

    }

    /**
     * Runs in two phases. The first removes data children whose schema node is not among this
     * node's children (skipped with bit 0x40). The second creates data children for schema
     * children still unmatched (skipped with bit 0x80). With both bits set there is nothing to do.
     */
    protected void syncContainerDataNode(IDataNode dataNode,
                                         int flags,
                                         OperationStatus status) {

        if (dataNode == null) {
            throw new IllegalArgumentException("Missing parameter dataNode");
        }

        if ((flags & 0x80) != 0 && (flags & 0x40) != 0) {
            return;
        }

        List<INode> validSchemaChilds;
        try {
            validSchemaChilds = new ArrayList<INode>(getChilds(
                    1));
        } catch (InvalidOperationException ex) {
            status.addStatus(ex.getStatus());
            return;
        }

        // Each data child that matches a schema child crosses that schema child off
        // validSchemaChilds, so phase two only sees schema children still missing.
        if ((flags & 0x40) == 0) {

            for (INode child : new ArrayList<INode>(dataNode.getChilds())) {

                if ( ! (child instanceof IDataNode) )    { continue; }

                IDataNode dataChild = (IDataNode) child;

                ISchemaNode schemaChild;

                try {
                    schemaChild = dataChild.getSchemaNode();
                } catch (InvalidOperationException ioex) {
                    status.addStatus(ioex.getStatus());
                    continue;
                }

                // Example: two data children bound to the same schema child A, neither with
                // variants. The first removes A from the list; the second no longer finds A, so it
                // is reported and removed. A data child that may have variants leaves A on the
                // list, so several such children can share it.
                if (schemaChild != null && validSchemaChilds.contains(schemaChild)) {

                    if(!VariantAttribute.mayHaveVariants(dataChild, false, true, true)) {
                        validSchemaChilds.remove(schemaChild);
                    }
                    continue;
                }

                // Children with no schema node, or with one outside this node's children, are
                // reported unless bit 0x100 is set, and then removed.
                if ((flags & 0x100) == 0)
                    status.addStatus(NodeOperationStatus.INVALID_REFERENCED_SCHEMANODE(
                            child, schemaChild));

                dataNode.removeChild(child, INode.FL_CN_IGN_RO, status);

            }
        }

        // Without a MapAdapter there is no name lookup, so every schema child left in the list
        // gets a new data node.
        MapAdapter dataNodeMapAdapter = MapAdapter.get(dataNode);

        if ((flags & 0x80) == 0) {

            for (INode child : validSchemaChilds) {

                if ( ! (child instanceof ISchemaNode) )    { continue; }

                ISchemaNode schemaChild = (ISchemaNode) child;

                INode dataChild = null;
                if (dataNodeMapAdapter != null) {

                    // A failed lookup goes into the result as a sub-status and only skips this
                    // schema child.
                    OperationStatus tmpStatus = OperationStatus.getOkStatus();

                    dataChild = dataNodeMapAdapter.getChild(
                            schemaChild.getName(), 0, tmpStatus);
                    if (!tmpStatus.isOk()) {
                        status.addSubStati(tmpStatus);
                        continue;
                    }
                }

                if (dataChild == null) {

                    try {
                        // A schema child left on the list because of variants can still be found
                        // here by name, in which case no duplicate is created.
                        dataChild = schemaChild.newDataNode(schemaChild.getName(), flags);
                    } catch (InvalidOperationException ioex) {
                        status.addStatus(ioex.getStatus());
                        continue;
                    }

                    // Keeps the new child in the schema order of its siblings instead of appending
                    // it.
                    int position  = getNewDataNodeInsertionPosition(dataNode, schemaChild, dataChild);

                    OperationStatus tmpStatus = OperationStatus.getOkStatus();

                    // Inserted with the fixed flag value 66816. An insertion failure is recorded
                    // and skips the report below.
                    dataNode.insertChildAt(position, dataChild, 66816, tmpStatus);
                    if (!tmpStatus.isOk()) {
                        status.addSubStati(tmpStatus);
                        continue;
                    }
                    try {
                        // ADDED_MISSING_DATANODE is reported only when bits 0x100 and 0x20 are
                        // both clear, the child is not a list and it exists; an exception from
                        // isExisting only suppresses the message.
                        if ((flags & 0x100) == 0 && (flags & 0x20) == 0
                                && !(dataChild instanceof ListDataNode) && dataChild.isExisting()) {
                            status.addStatus(NodeOperationStatus.
                                   ADDED_MISSING_DATANODE(dataChild, dataNode));
                        }

                    } catch (InvalidOperationException eInvalidOperation) {
                        // ignore this exception
                    }
                }
            }
        }

    }

    /**
     * Accepts the data node early for two cases: configured class ReferenceDataNode with one of
     * the seven reference data types, or a list whose first schema child is an instance-reference
     * container and whose data type is empty. Otherwise the class and type must match. A failed
     * match adds a warning and detaches the data node through removeNode. dataNode must be
     * non-null, since its type is read at once.
     */
    protected void syncCheckType(IDataNode dataNode, int flags, OperationStatus status) {

        NodeIdentification dataIdent = m_nodeConfiguration.getDataNodeIdentification();

        Class<? extends IDataNode> clazz = (dataIdent != null)
                ? dataIdent.getNodeClass() : null;
        // With no identification, clazz is null and type is empty, so the final check always fails
        // and the node is removed, unless the list case returned first.
        String type = (dataIdent != null) ? dataIdent.getNodeType() : "";
        String dType = dataNode.getNodeType ();

        if(clazz == ReferenceDataNode.class) {

            if(IAutosarConstants.TYPE_DATA_ECUEXTRACT.equals(dType)) {
                    return;
            }

            if(IAutosarConstants.TYPE_DATA_ECU_SW_COMPOSITION_REF.equals(dType)) {
                    return;
            }
            if(IAutosarConstants.TYPE_DATA_MODULE_REF.equals(dType)) {
                    return;
            }

            if(IAutosarConstants.TYPE_DATA_REFINED_MODULE_DEF_REF.equals(dType)) {
                return;
            }

            if(IAutosarConstants.TYPE_DATA_PRECONFIGURED_CONFIGURATION.equals(dType)) {
                return;
            }

            if(IAutosarConstants.TYPE_DATA_RECOMMENDED_CONFIGURATION.equals(dType)) {
                return;
            }
            if(IAutosarConstants.TYPE_DATA_VENDOR_SPECIFIC_MODULE_DEF.equals(dType)) {
                return;
            }
        }

        if(this instanceof ListSchemaNode) {

            INode child = getChildNumber() > 0 ? getChildAt(0) : null;

            if(child instanceof ContainerSchemaNode &&
                    (IAutosarConstants.TYPE_INSTANCE_REFERENCE_DEF.equals(child.getNodeType()) ||
                            IAutosarConstants.TYPE_INSTANCE_REFERENCE_DEF_LABEL.equals(child.getNodeType()))
                            && "".equals(dType)) {
                return;
            }

        }

        boolean incompatible = false;

        // A type mismatch is tolerated when the configured type is TYPE_ENUM_PARAM_DEF, or when
        // the data node passes AttributeUtility.isEnumByVSMD.
        if (!dType.equals(type)) {
            if (!type.equals (IAutosarConstants.TYPE_ENUM_PARAM_DEF))
                incompatible = !AttributeUtility.isEnumByVSMD (dataNode);
        }

        // Example: a ListDataNode with 2 children bound to a non-list schema node gives
        // BIND_ERROR_LIST and is removed, even if its class and type match. With 0 or 1 children
        // it goes on to the class check.
        if (dataNode instanceof ListDataNode && !(this instanceof ListSchemaNode)
                && dataNode.getChildNumber() > 1) {
            status.addStatus(NodeOperationStatus.BIND_ERROR_LIST(this, dataNode));
            removeNode(dataNode, flags, status);
            return;
        }

        if (  ( clazz != null )
            && ( clazz.isInstance(dataNode) )  && !incompatible) {

            return;

        }

        // Builds the expected "Class(type)" text for the warning, for example "ListDataNode()" for
        // an empty configured type, or "-" when no class is configured.
        String clazzStr = clazz != null ? clazz.getSimpleName() : "-";
        String typeStr = (type != null ? type : "-");
        String nodeString = dataNode != null ? dataNode.toString() : "-";

        status.addStatus(NodeOperationStatus.BIND_INVALID_DATANODE_WARNING(this,
                clazzStr + "(" + typeStr + ")", nodeString));

        removeNode(dataNode, flags, status);

    }

    /**
     * Detaches the data node with FL_CN_IGN_RO. If the parent is a ChoiceDataNode of type
     * TYPE_ARELEMENT, that parent is also removed from its own parent. Then this schema node syncs
     * again with the same flags. A node without a parent is left as is and no sync runs.
     */
    private void removeNode(IDataNode dataNode, int flags, OperationStatus status) {
        if (dataNode == null) {
            return;
        }
        INode parent = dataNode.getParent();
        if (dataNode != null && parent != null) {
            parent.removeChild(dataNode, INode.FL_CN_IGN_RO, status);
            if(parent instanceof ChoiceDataNode) {
                if(parent.getNodeType().equals(IAutosarConstants.TYPE_ARELEMENT)) {
                    if(parent.getParent() != null) {
                        parent.getParent().removeChild(parent, status);
                    }
                }
            }
            sync(flags, status);
        }
    }

    protected List<IDataNode> syncAddMinNumberOfChilds(IDataNode dataNode, int flags, OperationStatus status) {
        // Uses 32 as the flags for each added child.
        return syncAddMinNumberOfChilds(dataNode, flags, 32, status);
    }

    /**
     * Runs only with bit 0x20 set and bit 0x80 clear. The minimum is read from the data node's
     * ATTR_MIN, not from this schema. It returns the children added; it stops at the first
     * failure, and children already added stay in place.
     */
    protected List<IDataNode> syncAddMinNumberOfChilds
                                                   (IDataNode  dataNode,
                                                    int        flags,
                                                    int        childFlags,
                                                    OperationStatus  status) {

        Vector<IDataNode> addedNodes = new Vector<IDataNode>();

        if ((flags & 0x20) == 0) {
            return addedNodes;
        }
        if ((flags & 0x80) != 0) {
            return addedNodes;
        }

        try {

            // Nothing is added when ATTR_MIN is absent, at most 0, or already met by the current
            // child count.
            if (dataNode.getAttribute(IAttributeConstants.ATTR_MIN) == null) {
                return addedNodes;
            }
            long min = dataNode.getAttributeValueAsLong(ATTR_MIN);
            if (min <= 0) {
                return addedNodes;
            }

            int existingDataChilds = dataNode.getChildNumber();
            if (min <= existingDataChilds) {
                return addedNodes;
            }

            int existingSchemaChilds = getChilds(INode.FL_GC_EXISTING).size();
            // needed to replace itself for each missing child
            if (existingSchemaChilds < 1) {
                // IllegalStateException is not caught below, since only InvalidOperationException
                // is, so it reaches the caller.
                throw new IllegalStateException("ListSchemaNode has no childs");
            }

            String pattern = null;
            // A missing position i uses schema child i, or the last existing schema child once i
            // runs past them. Example: min 3, one data child, two schema children: i=1 uses schema
            // child 1, and i=2 uses index 1 again.
            for (int i = existingDataChilds; i < min; i++) {
                ISchemaNode schemaChild =
                                 (ISchemaNode) getChildAt(i
                                                             < existingSchemaChilds
                                                                ? i : existingSchemaChilds-1, 1);
                IDataNode   dataChild;

                String name = null;
                boolean childNeedsName = MapAdapter.exists(dataNode);
                if (childNeedsName) {
                    // The name pattern is read once, from the first schema child that has one, and
                    // then reused; names are made only when the data node has a MapAdapter and an
                    // AbstractReferrableAdapter, otherwise the name stays null.
                    if ((pattern == null) && (schemaChild.getAttribute(IAttributeConstants.ATTR_NAME_PATTERN) != null)) {
                        pattern = schemaChild.getAttributeValueAsString(IAttributeConstants.ATTR_NAME_PATTERN);
                    }
                    AbstractReferrableAdapter adapter = AbstractReferrableAdapter.get(dataNode);
                    if (adapter != null) {
                        name = adapter.doCreateUniqChildName(pattern, i);
                    }
                }

                dataChild = schemaChild.newDataNode(name, flags);

                // status is shared with the caller, so any non-ok state after adding stops the
                // loop.
                dataNode.addChild( dataChild, childFlags|INode.FL_CN_IGN_RO, status );

                if (!status.isOk()) {
                    return addedNodes;
                }

                // pushing this dataChild to the list of Sibling which have been added by this instance
                addedNodes.add(dataChild);
            }

        } catch (InvalidOperationException ioex) {
            status.addStatus(ioex.getStatus());
        }

        return addedNodes;

    }

    public void verifyDataNode(IDataNode dataNode, OperationStatus status) {

        if (dataNode == null) {
            throw new IllegalArgumentException("Missing parameter dataNode");
        }

        // The type check may detach the node. A detached node has no parent, so the method returns
        // before checking anything else.
        checkDataNodeType( dataNode, status );

        if (dataNode.getParent() == null) {
            return;
        }


        if (!status.isOk()) {
            return;
        }
        try {

            // A data node that does not exist has its markers removed and is reported only as
            // DATANODE_MISSING; invalid and warning attributes are not read.
            if (!dataNode.isExisting()) {
                dataNode.removeMarkers(true, status);
                // DataNode does not exist -> MISSING
                status.addStatus(NodeOperationStatus.DATANODE_MISSING(dataNode));
                return;
            }

        } catch (InvalidOperationException e) {
            status.addStatus(e.getStatus());
            return;
        }

        try {

            // The value itself is not used. A thrown InvalidOperationException lands in status and
            // skips both message loops.
            dataNode.getValue();
            // Each string in ATTR_INVALID becomes one invalid-attribute message, and each string
            // in ATTR_WARNING becomes one warning message; a null array adds nothing.
            String[]   strVals = dataNode.getAttributeValueAsStringArray(IAttributeConstants.ATTR_INVALID);

            if (strVals != null) {
                for (String value1 : strVals) {
                    status.addStatus(NodeOperationStatus.INVALID_ATTRIBUTE_MSG(dataNode, value1));
                }
            }

            strVals = dataNode.getAttributeValueAsStringArray(
                    IAttributeConstants.ATTR_WARNING);
            if (strVals != null) {
                for (String value1 : strVals) {
                    status.addStatus(NodeOperationStatus.WARNING_ATTRIBUTE_MSG(dataNode, value1));
                }
            }

        } catch (InvalidOperationException e) {
            status.addStatus(e.getStatus());
        }

    }

    // -------------------- DATA ATTRIBUTES --------------------

    public boolean hasDataAttribute(String name) {
        return m_dataAttributes.containsKey(name);
    }

    /**
     * The pre event is always created, but adapters are asked only if one is registered. A non-ok
     * status stops the change before the map is touched. Because the event is never null, the post
     * step always fires, and the event is queued when a model exists.
     */
    public void setDataAttribute(IAttribute attribute, OperationStatus status) {

        if (attribute == null) {
            throw new IllegalArgumentException("Missing parameter attribute");
        }

        DataAttributeSetNodeEvent event = fireSetDataAttributePre(attribute, status);
        if (!status.isOk())  return;

        operationSetDataAttribute(attribute, status);
        if (!status.isOk())  return;

        fireSetDataAttributePost(event, status);
        if (m_model != null && event != null) {
            m_model.queueEvent(event);
        }

    }

    public void setDataAttribute(String attrName, String[] attrValues, OperationStatus status) {

        IAttribute attr;

        try {
            // A failure to create the attribute goes into status, and nothing is set or fired.
            attr = getFactory().createAttribute(
                    attrName, attrValues);
        } catch (InvalidOperationException ioex) {
            status.addStatus(ioex.getStatus());
            return;
        }

        setDataAttribute( attr, status );

    }

    private DataAttributeSetNodeEvent fireSetDataAttributePre(IAttribute attribute, OperationStatus status) {

        DataAttributeSetNodeEvent   event = new DataAttributeSetNodeEvent (this, attribute);
        if (hasNodeAdapterRegistered(INodeEvent.HANDLES_DATA_ATTRIBUTE_SET_EVENTS)) {
            fireNodeAdaptionPreEvent(this, event, status);
        }
        return event;
    }

    private void fireSetDataAttributePost(DataAttributeSetNodeEvent event, OperationStatus status) {

        if (event != null) {
            fireNodeAdaptionPostEvent(event, status);
        }

    }

    /**
     * Keyed by the attribute's name, so a new attribute replaces any earlier one of that name. No
     * events are fired here.
     */
    protected void operationSetDataAttribute(IAttribute attribute, OperationStatus status) {

        String attrName = (attribute == null) ? null : attribute.getName();

        if (attrName == null) {
            throw new IllegalArgumentException("Missing IAttribute or IAttribute Name");
        }

        m_dataAttributes.put(attrName, attribute);

    }

    public void removeDataAttribute(String name, OperationStatus status) {

        if (name == null) {
            throw new IllegalArgumentException("Missing parameter name");
        }

        // The lookup also sees configuration defaults, so a default attribute can be removed. It
        // may then be put straight back by operationRemoveDataAttribute.
        IAttribute attribute = getDataAttribute(name);

        // Removing an absent name fires no events.
        if (attribute == null)        return;

        DataAttributeRemoveNodeEvent event = fireRemoveDataAttributePre(attribute, status);
        if (!status.isOk())  return;

        operationRemoveDataAttribute(name, status);
        if (!status.isOk())  return;

        fireRemoveDataAttributePost(event, status);
        if (m_model != null && event != null) {
            m_model.queueEvent(event);
        }


    }

    private DataAttributeRemoveNodeEvent fireRemoveDataAttributePre(IAttribute attribute, OperationStatus status) {

        DataAttributeRemoveNodeEvent   event = new DataAttributeRemoveNodeEvent(this, attribute);
        if (hasNodeAdapterRegistered(INodeEvent.HANDLES_DATA_ATTRIBUTE_REMOVE_EVENTS)) {
            fireNodeAdaptionPreEvent(this, event, status);
        }
        return event;
    }

    private void fireRemoveDataAttributePost(DataAttributeRemoveNodeEvent event, OperationStatus status) {

        if (event != null) {
            fireNodeAdaptionPostEvent(event, status);
        }

    }

    /**
     * Fires no events. Example: attribute X overrides a configuration default and X has data
     * attribute properties; after removal the map holds the default again. Without a properties
     * entry for X, X is gone.
     */
    public void operationRemoveDataAttribute(String name, OperationStatus status) {

        if (name == null) {
            throw new IllegalArgumentException("Missing IAttribute Name");
        }

        // m_dataAttributes does not contain an attribute with name attrName
        if (!m_dataAttributes.containsKey(name)) {
            return;
        }

        m_dataAttributes.remove(name);

        AttributeProperties attributeProperties = getDataAttributeProperties(name);

        if(attributeProperties != null && m_nodeConfiguration.getDataDefaultAttribute(name)!=null)
        {
            m_dataAttributes.put(name, m_nodeConfiguration.getDataDefaultAttribute(name));
        }

    }

    public Set<String> getDataAttributeNames() {
        // Returns the map's live key view, so it follows later changes, and removing a key through
        // it removes the attribute.
        return m_dataAttributes.keySet();
    }

    public IAttribute getDataAttribute(String name) {

        if (name == null) {
            throw new IllegalArgumentException("Missing parameter name");
        }

        return m_dataAttributes.get(name);

    }

    public boolean isCalculatedAttribute (String name) {

        if (name == null) {
            throw new IllegalArgumentException("Missing parameter name");
        }

        // True only when an attribute is stored and implements IAutomaticAttribute; an absent name
        // gives false.
        return (getDataAttribute(name) instanceof IAutomaticAttribute);
    }

    /**
     * Returns true if the data attribute exists and is a default attribute,
     * otherwise the result of the super method.
     */
    public boolean isDefaultAttribute(String attributeName) {

        if (attributeName == null) {
            throw new IllegalArgumentException("Missing parameter attributeName");
        }

        // The data attribute is checked first. If it exists and is default the answer is true; in
        // every other case, even when a non-default data attribute exists, super decides.
        IAttribute attribute = getDataAttribute(attributeName);
        if (attribute != null && attribute.isDefault()) {
            return true;
        }

        return super.isDefaultAttribute(attributeName);
    }

    /**
     *
     * returns the boolean value of a data attribute
     * @param name the name of the data attribute
     * @return boolean value of the data attribute
     * @throws InvalidOperationException
     */
    public boolean getDataAttributeValueAsBoolean(String name) throws InvalidOperationException {

        if (name == null) {
            throw new IllegalArgumentException("Missing parameter name");
        }

        IAttribute attribute = getDataAttribute(name);

        // An absent attribute reads as false, the same as a stored false.
        if (attribute == null)        return false;

        return attribute.getValueAsBoolean(this);

    }

    /**
     * returns the boolean[] value of a data attribute
     * @throws InvalidOperationException
     */
    public boolean[] getDataAttributeValueAsBooleanArray(String name) throws InvalidOperationException {

        if (name == null) {
            throw new IllegalArgumentException("Missing parameter name");
        }

        IAttribute attribute = getDataAttribute(name);

        if (attribute == null)        return new boolean[0];

        return attribute.getValueAsBooleanArray(this);

    }

    /**
     * returns the long value of a data attribute
     * @throws InvalidOperationException
     */
    public long getDataAttributeValueAsLong(String name) throws InvalidOperationException {

        if (name == null) {
            throw new IllegalArgumentException("Missing parameter name");
        }

        IAttribute attribute = getDataAttribute(name);

        // An absent attribute reads as -1, so callers cannot tell it from a stored value of -1.
        if (attribute == null)        return -1;

        return attribute.getValueAsLong(this);

    }

    /**
     * returns the long[] value of a data attribute
     * @throws InvalidOperationException
     */
    public long[] getDataAttributeValueAsLongArray(String name) throws InvalidOperationException {

        if (name == null) {
            throw new IllegalArgumentException("Missing parameter name");
        }

        IAttribute attribute = getDataAttribute(name);

        if (attribute == null)        return new long[0];

        return attribute.getValueAsLongArray(this);

    }

    /**
     * returns the double value of a data attribute
     * @throws InvalidOperationException
     */
    public double getDataAttributeValueAsDouble(String name) throws InvalidOperationException {

        if (name == null) {
            throw new IllegalArgumentException("Missing parameter name");
        }

        IAttribute attribute = getDataAttribute(name);

        // An absent attribute reads as -1.0.
        if (attribute == null)        return -1;

        return attribute.getValueAsDouble(this);

    }

    /**
     * returns the double[] value of a data attribute
     * @param name the name of the data attribute
     * @return double[] value of the data attribute
     * @throws InvalidOperationException
     */
    public double[] getDataAttributeValueAsDoubleArray(String name) throws InvalidOperationException {

        if (name == null) {
            throw new IllegalArgumentException("Missing parameter name");
        }

        IAttribute attribute = getDataAttribute(name);

        if (attribute == null)        return new double[0];

        return attribute.getValueAsDoubleArray(this);

    }

    /**
     * returns the String value of a data attribute
     * @throws InvalidOperationException
     */
    public String getDataAttributeValueAsString(String name) throws InvalidOperationException {

        if (name == null) {
            throw new IllegalArgumentException("Missing parameter name");
        }

        IAttribute attribute = getDataAttribute(name);

        // The String getters return null when absent, while the array getters for boolean, long
        // and double return empty arrays.
        if (attribute == null)        return null;

        return attribute.getValueAsString(this);

    }

    /**
     * returns the String[] value of a data attribute
     * @throws InvalidOperationException
     */
    public String[] getDataAttributeValueAsStringArray(String name) throws InvalidOperationException {

        if (name == null) {
            throw new IllegalArgumentException("Missing parameter name");
        }

        IAttribute attribute = getDataAttribute(name);

        if (attribute == null)        return null;

        return attribute.getValueAsStringArray(this);

    }


    public Set<String> getDataAttributePropertiesNames () {

        // These are the keys of the configuration's data attribute properties, not of the
        // attributes now stored.
        return getDataAttributeProperties().keySet();

    }

    /**
     *
     * @param name
     * @return the data attribute properties of the given data attribute or null if there none
     */
    public AttributeProperties getDataAttributeProperties (String name) {

        if (name == null) {
            throw new IllegalArgumentException("Missing parameter name");
        }

        return getDataAttributeProperties().get(name);

    }


    public Map<String, AttributeProperties> getDataAttributeProperties() {
        // Delegates on every call and is not cached, unlike getMergedAttributeProperties.
        return getNodeConfiguration().getDataAttributeProperties();
    }

    /**
     * The first call copies the configuration's properties and then overlays the given map, whose
     * entries win on the same key. Example: configuration {A:p1, B:p2} with argument {B:q} gives
     * {A:p1, B:q}; a later call with {C:r} still returns {A:p1, B:q}.
     */
    public AttributePropertiesMap getMergedAttributeProperties(Map<String, AttributeProperties> dNodeAttrProperties) {

        if(m_mergedAttributeProperties!=null) {
            return m_mergedAttributeProperties;
        }

        m_mergedAttributeProperties = new AttributePropertiesMap(getNodeConfiguration().getDataAttributeProperties());
        m_mergedAttributeProperties.putAll(dNodeAttrProperties);

        return m_mergedAttributeProperties;
    }

    /**
     * The new child goes before the first sibling whose bound schema node comes later in the
     * schema parent's child order; otherwise it goes at the end. FL_ALL_VARIANTS counts siblings
     * of every variant. For a list or missing schema parent it always goes at the end.
     */
    private int getNewDataNodeInsertionPosition(IDataNode newParent, ISchemaNode schema4DataNode, INode newDataNode) {

        try {

            ISchemaNode schemaParent = newParent.getBoundSchemaNode();

                int flags=INode.FL_ALL_VARIANTS;

                if(!(schemaParent == null || schemaParent instanceof ListSchemaNode)) {

                    List<INode> schemaChilds = schemaParent.getChilds();
                    int         schemaIndex  = schemaChilds.indexOf(schema4DataNode);

                    for (INode sibling : newParent.getChilds (flags)) {

                        if (sibling instanceof IDataNode) {

                            ISchemaNode siblingSchema = ((IDataNode) sibling).getBoundSchemaNode();

                            // Example: schema children [A, B, C] and data children [A, C];
                            // inserting B gives schemaIndex 1, and C is the first sibling with a
                            // higher index, so B goes to C's index 1. A sibling whose schema node
                            // is not found gives -1 and never matches.
                            if (schemaChilds.indexOf(siblingSchema) > schemaIndex) {

                                return newParent.getChildIndex (sibling, flags);

                            }
                        }
                    }
                }

                // position is at the end of the list of children
                return newParent.getChildNumber(flags);
            }
        catch(InvalidOperationException e){
            // On any failure the position falls back to the plain child count, without the variant
            // flag.
            return newParent.getChildNumber();
        }

    }

    public Object clone() throws CloneInvalidOperationException {

        // Each data attribute is cloned and stored on the copy through setDataAttribute, so
        // adapter events run for the copy. A non-ok status aborts the clone with
        // CloneInvalidOperationException.
        AbstractSchemaNode o = (AbstractSchemaNode) super.clone();

        Iterator<Map.Entry<String, IAttribute>> i = m_dataAttributes.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<String, IAttribute> entry = i.next();
            IAttribute attribute = (IAttribute) entry.getValue().clone();
            OperationStatus status = OperationStatus.getOkStatus();
            o.setDataAttribute(attribute, status);
            if (!status.isOk()) {
                throw new CloneInvalidOperationException(status);
            }
        }

        return o;
    }

}
