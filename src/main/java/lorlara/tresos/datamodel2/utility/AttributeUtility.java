package lorlara.tresos.datamodel2.utility;

import lorlara.tresos.datamodel2.asc.attribute.ConfigTime;
import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute.ConfigClass;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute.ConfigClass.TYPE;
import lorlara.tresos.datamodel2.asc.attribute.PostBuildFixedAttribute;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.attribute.ChildEnableAttribute;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.IAutomaticAttribute;
import lorlara.tresos.datamodel2.data.attribute.PassiveAttribute;
import lorlara.tresos.datamodel2.data.attribute.XPathAttribute;
import lorlara.tresos.datamodel2.data.node.AbstractSchemaNode;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.datamodel2.data.node.types.VariableDataNode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.SystemProperties;
import lorlara.tresos.lib2.util.converters.BooleanValues;

import java.util.Arrays;
import java.util.List;

public class AttributeUtility {

  public final static Object SCOPE_LOCAL = "LOCAL";
  public final static Object SCOPE_ECU = "ECU";
  
  private static boolean retainSchema = false;
  
  /**
   * Returns {@code true} if the {@link ISchemaNode schema node} is
   * optional, otherwise {@code false} is returned.
   * @param node
   * @param status
   */
  public static boolean isOptional(INode node, OperationStatus status) {
    try {
      return isOptional(node);
    } catch (InvalidOperationException ex) {
      status.addStatus(ex.getStatus());
      return false;
    }
  }
  
  /**
   * Returns {@code true} if the {@link ISchemaNode schema node} is
   * optional, otherwise {@code false} is returned.
   * @param node
   * @throws InvalidOperationException 
   */
  public static boolean isOptional(INode node) throws InvalidOperationException {
    // A data node is judged by its bound schema node. An unbound node, or a missing OPTIONAL
    // attribute, gives false.
    if (node instanceof IDataNode) {
      node = ((IDataNode)node).getBoundSchemaNode();
    }
    if (node == null) {
      return false;
    }    
    if (node.getAttribute(IAttributeConstants.ATTR_OPTIONAL) == null) {
      return false;
    } else {
      return node.getAttributeValueAsBoolean(IAttributeConstants.ATTR_OPTIONAL);
    }
  }

  public static boolean isOptionalOrCalculatedEnablement(ISchemaNode node) throws InvalidOperationException {
    if (isOptional(node)) {
      return true;
    } else {
      // check if enable is calculated
      IAttribute enabled = node.getDataAttribute(IAttributeConstants.ATTR_ENABLE);
      // An enable attribute counts as calculated only when it is an IAutomaticAttribute.
      return (enabled instanceof IAutomaticAttribute);
    }
  }
  
  /**
   * Adds the attribute <code>optional</code> to the given schemaNode.
   * ALso an enable atribute will be added, if its not already in the node
   * 
   * @param schemaNode
   * @param status 
   */
  public static void addOptionalAttribute(ISchemaNode schemaNode, OperationStatus status) {
    // The enable attribute is added first with value false; an explicit enable already on the
    // schema is left alone. Optional is set even if adding enable reported an error into status.
    String[] values = new String[]{ BooleanValues.VALUE_ATTRIBUTE_VALUE_TRUE };
    try {
      addENABLEAttribute(schemaNode, false, status);
      IDataModelFactory factory = schemaNode.getFactory();
      IAttribute attr = factory.createAttribute(IAttributeConstants.ATTR_OPTIONAL, values);
      schemaNode.setAttribute(attr, status);
    } catch (InvalidOperationException ioex) {
      status.addStatus(ioex.getStatus());
    }
  }
  
  public static void addENABLEAttribute(INode node, boolean value, OperationStatus status) {
    addENABLEAttribute(node, value, 0, status);
  }
  
  /**
   * The node must be a schema node or a data node; any other node fails the cast below. The call
   * does nothing if enable is not supported or an explicit enable is already present. Flag is only
   * passed on for data nodes.
   */
  public static void addENABLEAttribute(INode node, boolean value, int flag, OperationStatus status) {
    ISchemaNode sNode = null;
    if (node instanceof ISchemaNode) {
      sNode = (ISchemaNode) node;
    }
    // check the old state
    if (sNode != null) {
      if (sNode.getDataAttributeProperties(IAttributeConstants.ATTR_ENABLE) == null) {
        return;
      }
      IAttribute enableAttr = sNode.getDataAttribute(IAttributeConstants.ATTR_ENABLE);
      // A default enable on the schema may still be overwritten, but an explicitly set one is
      // kept.
      if (enableAttr != null && !enableAttr.isDefault()) {
        return;
      }
    } else {
      IDataNode dNode = (IDataNode)node;
      if (node.getAttributeProperties(IAttributeConstants.ATTR_ENABLE) == null) {
        return;
      }
      // An enable already held by the data node is never replaced.
      if (dNode.hasDataAttribute(IAttributeConstants.ATTR_ENABLE)) {
        return;
      }
    }
  
    // add the enable attribute to overwrite schema enablement
    try {
      String strValue = value
          ? BooleanValues.VALUE_ATTRIBUTE_VALUE_TRUE
          : BooleanValues.VALUE_ATTRIBUTE_VALUE_FALSE;
      IDataModelFactory factory = node.getFactory();
      IAttribute attribute = factory.createAttribute(IAttributeConstants.ATTR_ENABLE, new String[] {strValue});
      if (sNode != null) {
        sNode.setDataAttribute(attribute, status);
      } else {
        node.setAttribute(attribute, flag, status);
      }
    } catch (InvalidOperationException ioex) {
      status.addStatus(ioex.getStatus());
    }
  }

  /**
   * Adds an enable attribute to the passed data node if a corresponding schema node contains
   * an enable or a childenable enablement calculation rule
   * 
   * @param schemaNode
   * @param dataNode
   * @param flag 
   * @throws InvalidOperationException 
   */
  public static void addENABLEAttributeToDataNode(ISchemaNode schemaNode, IDataNode dataNode, int flag) throws InvalidOperationException {

    // A null schema node means there is nothing to copy. The data node must not be null.
    if (schemaNode == null) {
      return;
    }

    if (dataNode.hasDataAttribute(IAttributeConstants.ATTR_ENABLE)) {
      return;
    }
    IAttribute enableAttribute = getEnableOrChildEnable(schemaNode);
    if (enableAttribute == null) {
      return;
    }

    boolean value;
    // If bit 0x20000000 is not set, the value is computed from the schema node.
    if ((flag & 0x20000000) != 0) {
      // with this flag the enable attribute is always set to false
      value = false; 
    } else {
      value = enableAttribute.getValueAsBoolean(schemaNode);
    }
    OperationStatus status = OperationStatus.getOkStatus();
    // The caller's flag is not forwarded here. Any status error is turned into an exception so
    // callers see a failure instead of a silent skip.
    addENABLEAttribute(dataNode, value, status);
    if (!status.isOk()) {
      throw new InvalidOperationException(status);
    }
  }

  /**
   * A matching entry in the parent schema's childenable attribute takes precedence over the node's
   * own enable attribute.
   */
  private static IAttribute getEnableOrChildEnable(ISchemaNode schemaNode) {
    INode parent = schemaNode.getParent();
    if (parent instanceof AbstractSchemaNode) {
      IAttribute attribute = parent.getAttribute(IAutosarConstants.ATTR_CHILD_ENABLE);
      if (attribute instanceof ChildEnableAttribute) {
        IAttribute matchedAttribute = matchAttrTargetToCurrentNodeName(schemaNode, (ChildEnableAttribute) attribute);
        if (matchedAttribute != null) {
          return matchedAttribute;
        }
      }
    }
    return schemaNode.getDataAttribute(IAttributeConstants.ATTR_ENABLE);
  }
  
  /**
   * Returns the attribute of the passed childenable attribute whose target name matches the passed node,
   * or {@code null} if none matches
   * @param node
   * @param childEnableAttribute 
   */
  private static IAttribute matchAttrTargetToCurrentNodeName (INode node, ChildEnableAttribute childEnableAttribute) {
    // passive attributes and XPath attributes are held separately, so both are checked
    for (PassiveAttribute passiveAttribute: childEnableAttribute.getAttributes()) {
      String targetName = passiveAttribute.getName();
      if (isTargetMatchesWithNode (node, targetName)) {
        return passiveAttribute; 
      } 
    }
    List<XPathAttribute> expressions = childEnableAttribute.getExpressions();
    for (XPathAttribute xPathAttribute: expressions) {
      String targetName = xPathAttribute.getName();
      if (isTargetMatchesWithNode (node, targetName)) {
        return xPathAttribute;
      }
    }
    return null;
    
  }

  /**
   * Method to match the target name in (X)PathAttribute and current node name
   * @param node
   * @param targetName
   */
  private static boolean isTargetMatchesWithNode(INode node, String targetName) {
    boolean matching = false;
    String separator = "/";
    String currentNodeName = node.getName();
    if (node instanceof IDataNode) {
      // For data nodes the schema name is compared. If the schema lookup fails, the error is
      // logged and the data node's own name is used.
      try {
        ISchemaNode schNode = ((IDataNode) node).getSchemaNode();
        currentNodeName = schNode.getName();
      } catch (InvalidOperationException ex) {
        ErrorLog.INSTANCE.log(ex);
      }
    }
    // Under a list, a target holding "/" is compared by its second segment. For example, "Foo/Bar"
    // matches a node named "Bar". Elsewhere the whole target must equal the name.
    if (node.getParent() instanceof ListDataNode && targetName.contains(separator)) {
      String paramShortName = targetName.split(separator) [1];
      if (paramShortName.equals(currentNodeName)) {
        matching = true;
      }
    }
    // currentNodeName matches exactly with targetName
    else if (currentNodeName.equals(targetName)) {
      matching = true; 
    }
    return matching;
  }

  
  public static boolean isReadOnly (ISchemaNode sNode) {
    
    if (sNode==null)
      return false;
    
    // No READONLY data attribute, or a failure reading it, means not readonly.
    if (sNode.getDataAttributeProperties(IAttributeConstants.ATTR_READONLY) == null) {
      return false;
    }
    
    try {
      return sNode.getDataAttributeValueAsBoolean(IAttributeConstants.ATTR_READONLY);
    } catch (InvalidOperationException ex) {
      return false;
    }
  }
  
  /**
   * Returns {@code true} if the {@link IDataNode data node} is readonly, {@code false} otherwise.
   * 
   * @param node
   */
  public static boolean isReadOnly(INode node, TYPE type, int flags, OperationStatus status) {
    if (node == null || !(node instanceof IDataNode)) {
      return false;
    }

    IDataNode dataNode = (IDataNode)node;
    // FL_CN_IGN_RO skips the check entirely. FL_CN_SILENT_RO keeps the result but adds no status
    // entry.
    if ((flags & INode.FL_CN_IGN_RO) != 0) {
      return false;
    }
    
    boolean silent = (flags & INode.FL_CN_SILENT_RO) != 0;
    
    try {
      boolean readonly = internalIsReadOnly(dataNode, type);
      if (readonly && !silent) {
        status.addStatus(NodeOperationStatus.CANNOT_CHANGE_READONLY_NODE(node));
      }
      return  readonly;
    } catch (InvalidOperationException ex) {
      status.addStatus(ex.getStatus());
      // If the state cannot be determined, the node is reported as readonly, unlike the
      // schema-node overload, which reports false.
      return true;
    }
  }  
  
  /**
   * Each check can end the decision, so their order matters. An explicit READONLY on the data node
   * always wins. Nodes outside a module configuration never become readonly from config class or
   * config time. BOTH is readonly when either the VALUE or the MULTIPLICITY check is.
   */
  private static boolean internalIsReadOnly(IDataNode dataNode, TYPE type) throws InvalidOperationException {
    if (type == TYPE.BOTH) {
      return internalIsReadOnly(dataNode,TYPE.VALUE) ||
             internalIsReadOnly(dataNode,TYPE.MULTIPLICITY);
    }
    
    if (dataNode.getAttributeValueAsBoolean(IAttributeConstants.ATTR_READONLY)) {
      return true;
    }

    // readonly-state is only determined for nodes within module-configurations
    if (!isPartOfModuleConfig(dataNode)) {
      return false;
    }
    
    ISchemaNode schemaNode = dataNode.getBoundSchemaNode();
    if (schemaNode == null) {
      return false;
    }
    
    
    ConfigTime configTime = ConfigTime.get(dataNode.getDataModel());
    ImplConfigClassAttribute.ConfigClass configClass = internalGetConfigClassForReadOnlyState(dataNode, type);
    
    // This path uses config time only when no config class was found and the schema is not one
    // that mayHaveAttrBefore42. A choice parent that is not an ARELEMENT makes the node readonly
    // whatever the config time.
    if (configClass == null && !ImplConfigClassAttribute.mayHaveAttrBefore42(schemaNode)) {
      if (configTime == null) {
        return false;
      }
      if (dataNode.getParent() instanceof ChoiceDataNode 
      && !IAutosarConstants.TYPE_ARELEMENT.equals(dataNode.getParent().getNodeType())) {
        return true;
      }
      if (ConfigTime.CONFIG_TIME_READONLY.equals(configTime)) {
        return true;
      }
      if (ConfigTime.CONFIG_TIME_POST_BUILD.equals(configTime)) {
        return ImplConfigClassAttribute.isPostBuildFixed(dataNode);
      }
      return false;
    } else {
      
      // This runs before the PostBuild fixed check on purpose. Inside a non-fixed post-build
      // changeable container, a post-build-only-editable config time keeps the node editable even
      // if the post-build fixed attribute is set.
      if (configTime != null 
      &&  configTime.isPostBuildOnlyEditable()
      && ImplConfigClassAttribute.isInNonFixedPostbuildChangeableContainer(dataNode)) {
        return false;        
      }
      
      // if it is a postbuild parameter and has the postbuild fixed attribute, return readonly
      if (configClass == ImplConfigClassAttribute.ConfigClass.PostBuild && PostBuildFixedAttribute.isSet(dataNode)) {
        return true;
      }
      
      // A node with no config class that reaches this branch is never readonly from config class
      // alone.
      return configClass != null && !configClass.isEditable(dataNode);
    }
  }
  
  /**
   * A list node directly under an instance reference container, or a reference node under one
   * (directly or through a list), takes the container's VALUE config class. The requested type is
   * ignored for these.
   */
  private static ConfigClass internalGetConfigClassForReadOnlyState(IDataNode dataNode, TYPE type) {
    if (dataNode instanceof ListDataNode) {
      INode parent = dataNode.getParent();
      if (parent instanceof ContainerDataNode) {
        if (IAutosarConstants.TYPE_DATA_INSTANCE_REFERENCE.equals(((ContainerDataNode)parent).getNodeType())) {
          // use the value configclass of the instance reference container
          return ImplConfigClassAttribute.getConfigClass((IDataNode)parent,TYPE.VALUE);
        }      
      }
    } else if (dataNode instanceof ReferenceDataNode) {
      INode parent = dataNode.getParent();
      if (parent instanceof ListDataNode) {
        parent = parent.getParent();
      }
      if (parent instanceof ContainerDataNode) {
        if (IAutosarConstants.TYPE_DATA_INSTANCE_REFERENCE.equals(((ContainerDataNode)parent).getNodeType())) {
          // use the value configclass of the instance reference container
          return ImplConfigClassAttribute.getConfigClass((IDataNode)parent,TYPE.VALUE);
        }      
      }
    }    
    return ImplConfigClassAttribute.getConfigClass(dataNode, type);    
  }
  
  /**
   * Returns {@code true} if one of the ancestors of the node is a module configuration container.
   * @param node
   */
  private static boolean isPartOfModuleConfig(INode node) {
    // The search starts at the parent, so a module configuration container itself does not count.
    // It stops at the first ancestor that is not a data node.
    node = node.getParent();
    while (node != null) {
      if (node instanceof IDataNode) {
        if (node instanceof ContainerDataNode
        && IAutosarConstants.TYPE_DATA_MODULE_CONFIGURATION.equals(node.getNodeType())) {
          return true;
        } else {
          node = node.getParent();
          continue;
        }
      } else {
        // schemanode, multilanguagenode, .. is no module configuration
        return false;
      }        
    }
    // NULL is no module configuration
    return false;
  }
  
  
  /**
   * Returns {@code true} if the {@link IAttribute attribute} with the <code>attributeName</code>
   * of the {@link IDataNode} is the same instance as the data attribute of its bound
   * {@link ISchemaNode schema node}, otherwise {@code false} is returned.
   * 
   * @param dataNode
   * @param attributeName
   */
  public static boolean isDataAttribute(IDataNode dataNode, String attributeName) {
    ISchemaNode schemaNode = dataNode.getBoundSchemaNode();
    if (schemaNode == null) {
      return false;
    }
    IAttribute dataAttribute = dataNode.getAttribute(attributeName);
    if (dataAttribute == null) {
      return false;
    }
    IAttribute schemaAttribute = schemaNode.getDataAttribute(attributeName);
    // This is an identity comparison, so an equal but separate attribute instance on the data node
    // gives false.
    return dataAttribute == schemaAttribute;
  }
  
  /**
   * Wrapper for {@link IDataNode#isExisting()}, see {@link IDataNode#isExisting()} for description.
   * 
   * @param node
   * @return true if the data node exists, otherwise false
   */
  public static boolean isExisting(IDataNode node) {
    try {
      // A failure is logged and treated as not existing.
      return node.isExisting();
    } catch (InvalidOperationException e) {
      // ignore it completely as existing is boolean
      ErrorLog.INSTANCE.log(e);
      return false;
    }
  }

  /**
   * see {@link IDataNode#isExisting()} for description.
   * Additionally, in case of an Exception, the status of the exception is added.
   * 
   * @param node
   * @param status
   * @return true if the data node exists, otherwise false
   */
  public static boolean isExisting(IDataNode node, OperationStatus status) {
    try {
      return node.isExisting();
    } catch (InvalidOperationException ex) {
      status.addStatus(ex.getStatus());
      return false;
    }
  }

  /**
   * Check whether the node is editable or not.
   * 1) The node must be existing
   * 2) The attribute {@link IAttributeConstants#ATTR_EDITABLE} must have the value "true".
   * 3) The node must not be readonly.
   * 
   * @param node
   */
  public static boolean isEditable(IDataNode node, TYPE type) {
    try {
      // A node that cannot be checked is treated as not editable after logging.
      if (!node.isExisting()) {
        return false;
      }
      if (!node.getAttributeValueAsBoolean(IAttributeConstants.ATTR_EDITABLE)) {
        return false;
      }
      // Silent mode keeps readonly checks from adding a status entry; the throwaway status is
      // discarded.
      return !isReadOnly(node, type, INode.FL_CN_SILENT_RO, OperationStatus.getOkStatus());  
    } catch (InvalidOperationException e) {
      // ignore it completely as existing is boolean
      ErrorLog.INSTANCE.log(e);
      return false;
    }
  }

  
  /**
   * Method to check whether a node is REALLY visible, i.e. its schema node has the
   * visible attribute set.
   * 
   * @param node
   */
  public static boolean isVisible(IDataNode node) {
      try {
        ISchemaNode schemaNode = node.getSchemaNode();
        if (schemaNode == null) {
          return false;
        }
        return schemaNode.getAttributeValueAsBoolean(IAttributeConstants.ATTR_VISIBLE);
      } catch (InvalidOperationException e) {
        ErrorLog.INSTANCE.log(e);
        return false;
      }
    }

  /**
   * Returns {@code true} if the {@link ISchemaNode schema node} represents a symbolic-name-value node.
   * @param node
   * @throws InvalidOperationException 
   */
  public static boolean isSymbolicNameValue(IDataNode node) throws InvalidOperationException {
    ISchemaNode schemaNode = node.getSchemaNode();
    if (schemaNode == null) {
      return false;
    }
    // in case of symbolic-name-value, the schema is a list, get first list member
    if (schemaNode instanceof ListSchemaNode && schemaNode.getChildNumber() == 1) {
        INode child = schemaNode.getChildAt(0);
        if (child instanceof ISchemaNode) {
          schemaNode = (ISchemaNode)child;
        }
    }    
    return schemaNode.getAttributeValueAsBoolean(IAutosarConstants.ATTR_SYMBOLICNAMEVALUE);
  }

  /**
   * Returns {@code true} if the SCOPE attribute of the {@link ISchemaNode schema node} is LOCAL.
   * @param node
   * @throws InvalidOperationException 
   */
  public static boolean isScopeLocal(ISchemaNode node) throws InvalidOperationException {
    if (node == null) {
      return false;
    }
    String scope = node.getAttributeValueAsString("SCOPE");
    if (scope == null) {
      return false;
    } 
    // A null node or a missing SCOPE gives false.
    return SCOPE_LOCAL.equals(scope);
  }
  /**
   * Returns true if given node is an enum node with a calculated range whose origin is not AUTOSAR_ECUC
   * @param paramNode Schema Node OR bound data node
   */
   public static boolean isEnumByVSMD(INode paramNode) {
     try {
      boolean isNodeEnum = IAutosarConstants.TYPE_ENUM_PARAM_DEF.equals(paramNode.getNodeType());
       // Only enum parameter nodes with a calculated RANGE qualify.
       if (!(isNodeEnum && paramNode.isCalculatedAttribute(IAttributeConstants.ATTR_RANGE))) {
         return false;
       }
       
       INode schemaParam = paramNode;
       
       // A bound data node is judged by its bound schema node's ORIGIN.
       if (paramNode instanceof IDataNode) {
        IDataNode dataNode = (IDataNode) schemaParam;
         if (dataNode.isBound() && IAutosarConstants.TYPE_ENUM_PARAM_DEF.equals(schemaParam.getNodeType())) {
           schemaParam = ((IDataNode)schemaParam).getBoundSchemaNode();
         }
       }
       
      IAttribute attribute = schemaParam.getAttribute(IAutosarConstants.ATTR_ORIGIN);
      if (attribute == null) {
        // assume it is a common node if the node does not specify a origin.
        return false;
      }
      String[] originValues = attribute.getValues(schemaParam);
      // True only when none of the ORIGIN values is "AUTOSAR_ECUC".
      return !Arrays.asList(originValues).contains("AUTOSAR_ECUC");
    } catch (InvalidOperationException ex) {
      ErrorLog.INSTANCE.log(ex);
       return false;
     }
   }
   
  public static boolean isSchemaBindingRequired(INode node) {
    // Either sync annotation property alone requires binding, whatever the node.
    return SystemProperties.getBoolean("readSyncAnnotation") ||
           SystemProperties.getBoolean("writeSyncAnnotation") ||
           isWriteAdminDataAndEnumParameter(node);
  }
  
  public static boolean isWriteAdminDataAndEnumParameter(INode node) {
    // The property must be set and the node must be a variable data node that isEnumByVSMD.
    return SystemProperties.getBoolean("writeCalculatedAttributesToAdminData") 
           &&  node instanceof VariableDataNode && isEnumByVSMD(node);
  }
}
