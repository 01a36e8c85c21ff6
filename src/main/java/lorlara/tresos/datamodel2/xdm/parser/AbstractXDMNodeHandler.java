/*
 * Reads and writes data-model nodes for one XML namespace through a registry of NodeType entries,
 * each binding a tag to a node class and a reader/writer. Reading: startElement and endElement
 * look the entry up by the element's local name and delegate to it. The default reader/writer
 * picks the factory in startElement, then in endElement builds the node, sets its value,
 * attributes, data attributes and leftover XML attributes, and adds the child nodes collected by
 * the parser. Writing: getXmlNodes finds the entry by node class and emits one XMLNode carrying
 * name, type, factory, namespace declarations, attributes, data attributes, value and children.
 */
package lorlara.tresos.datamodel2.xdm.parser;

import lorlara.tresos.datamodel2.data.AbstractDataModelFactory;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.adapter.INodeNameAdapter;
import lorlara.tresos.datamodel2.data.attribute.AttributeProperties;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.IGenericAttribute;
import lorlara.tresos.datamodel2.data.attribute.IInternalAttribute;
import lorlara.tresos.datamodel2.data.attribute.NodeNameAttribute;
import lorlara.tresos.datamodel2.data.attribute.PassiveAttribute;
import lorlara.tresos.datamodel2.data.filters.IMergeAttributeFilter;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.ITransientNode;
import lorlara.tresos.datamodel2.data.node.IValueNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.VariableDataNode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.generated.operationstatus.XDMOperationStatus;
import lorlara.tresos.datamodel2.parser.impl.xml.IXMLParser;
import lorlara.tresos.datamodel2.parser.impl.xml.XMLNode;
import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public abstract class AbstractXDMNodeHandler extends AbstractXDMHandler
{

  /**
   * Keyed by tag; registering a second type with the same tag replaces the first.
   */
  private HashMap<String, NodeType> m_tagToType = new LinkedHashMap<String, NodeType>();
  /**
   * Keyed by each type's class; insertion order decides which entry the superclass fallback in
   * getNodeType(Class) finds first.
   */
  private LinkedHashMap<Class<? extends INode>, NodeType> m_classToType = new LinkedHashMap<Class<? extends INode>, NodeType>();

  /**
   * Does for each element exactly what registerNodeType does, so later array entries win on a
   * repeated tag or class.
   */
  public void registerNodeTypes(NodeType[] types)
  {
    for (NodeType type : types)
    {
      // The type's namespace is overwritten with this handler's getNamespace() value at the moment
      // of registration; the writer later uses it to choose the element prefix.
      type.namespace = getNamespace();
      m_tagToType.put(type.tag, type);
      // Called with a null XMLNode, so any subclass overriding getClass(XMLNode) must accept null
      // here.
      m_classToType.put(type.getClass(null), type);
    }
  }

  public void registerNodeType(NodeType type)
  {
    type.namespace = getNamespace();
    m_tagToType.put(type.tag, type);
    m_classToType.put(type.getClass(null), type);
  }

  /**
   * Binds an XML tag to a node class and the reader/writer that converts between them; the name
   * and type of a node are read from the "name" and "type" XML attributes unless a subclass
   * overrides these getters.
   */
  public static class NodeType
  {

    public String namespace = null;
    public String tag = null;
    private Class<? extends INode> m_nodeType = null;
    public XDMReaderWriter readerWriter;

    public NodeType(String tag, Class<? extends INode> nodeType)
    {
      this.tag = tag;
      this.m_nodeType = nodeType;
      // The default reader/writer keeps a reference back to this type to learn its class, tag and
      // namespace.
      this.readerWriter = new DefaultReaderWriter(this);
    }

    public NodeType(String tag, Class<? extends INode> nodeType, XDMReaderWriter reader)
    {
      this.tag = tag;
      this.m_nodeType = nodeType;
      this.readerWriter = reader;
    }

    /**
     * The XML node is ignored here; the parameter lets a subclass choose the class per element.
     */
    public Class<? extends INode> getClass(XMLNode xmlNode)
    {
      return m_nodeType;
    }

    public String getName(XMLNode xmlNode)
    {
      return xmlNode.getAttribute(ATTR_NAM);
    }

    public String getType(XMLNode xmlNode)
    {
      return xmlNode.getAttribute(ATTR_TYP);
    }
  }

  @Override
  public Class<? extends INode>[] getWriterNodeTypes()
  {
    // Classes come back in registration order.
    return m_classToType.keySet().toArray(new Class[0]);
  }

  public NodeType getNodeType(String name)
  {
    // Exact tag match only; returns null for an unregistered tag.
    return m_tagToType.get(name);
  }

  public NodeType getNodeType(Class<? extends INode> nodeClass)
  {
    // An exact class match wins. Otherwise the first registered supertype is taken: if A and then
    // B extending A were registered, a node of class C extending B resolves to A's entry, not B's.
    if (m_classToType.containsKey(nodeClass)) { return m_classToType.get(nodeClass); }
    for (Map.Entry<Class<? extends INode>, NodeType> e : m_classToType.entrySet())
    {
      if (e.getKey().isAssignableFrom(nodeClass)) { return e.getValue(); }
    }
    return null;
  }

  @Override
  public void startElement(IXMLParser parser, XMLNode xmlNode, OperationStatus status)
  {
    String tagName = xmlNode.getLocalName();
    NodeType type = getNodeType(tagName);
    if (type == null)
    {
      // An unknown tag is only reported; no reader sees the element.
      status.addStatus(XDMOperationStatus.UNKNOWN_TAG(parser.getFile(), parser.getLine(),
          tagName));
      return;
    }
    type.readerWriter.startElement(parser, xmlNode, status);
  }

  @Override
  public Object[] endElement(IXMLParser parser, XMLNode xmlNode, OperationStatus status)
  {
    String tagName = xmlNode.getLocalName();
    NodeType type = getNodeType(tagName);
    // The unknown tag was already reported in startElement, so here it just yields no result.
    if (type == null) { return new Object[0]; }
    return type.readerWriter.endElement(parser, xmlNode, status);
  }

  @Override
  public XMLNode[] getXmlNodes(IXMLParser parser, INode node, OperationStatus status)
  {
    // Uses the node's runtime class, so subclasses of registered classes are handled through the
    // supertype fallback.
    NodeType type = getNodeType(node.getClass());
    if (type == null)
    {
      status.addStatus(XDMOperationStatus.UNKNOWN_NODE_CLASS(parser.getFile(),
          parser.getLine(), node.getClass().getSimpleName()));
      return new XMLNode[0];
    }
    return type.readerWriter.getXmlNodes(parser, node, status);
  }

  /**
   * Reader/writer used when a NodeType is built without one, driven by the tag, class and
   * namespace of its type.
   */
  public static class DefaultReaderWriter extends XDMReaderWriter
  {

    private final NodeType m_type;

    public DefaultReaderWriter(NodeType type)
    {
      m_type = type;
    }

    @Override
    @SuppressWarnings({ "cast", "unchecked"  })
    public void startElement(IXMLParser parser, XMLNode xmlNode, OperationStatus status)
    {
      String fac = xmlNode.getAttribute(ATTR_FAC);
      if (fac != null)
      {
        // When the element has no factory attribute, the XML node's factory is left untouched.
        IDataModelFactory factory = AbstractDataModelFactory.getRegisteredFactory(fac);
        if (factory == null)
        {
          status.addStatus(XDMOperationStatus.UNKNOWN_FACTORY(parser.getFile(),
              parser.getLine(), fac));
        }
        // Runs even when the lookup failed, so a null factory is stored.
        xmlNode.setDataModelFactory(factory);
      }
    }

    @SuppressWarnings({ "cast", "unchecked"  })
    @Override
    public Object[] endElement(IXMLParser parser, XMLNode xmlNode, OperationStatus status)
    {
      // Each following step stops at the first non-ok status and returns an empty array, so no
      // partly built node reaches the parent element.
      INode node = createNode(parser, xmlNode, status);
      if (node == null) { return new Object[0]; }

      if (node instanceof IValueNode)
      {
        // The value comes from the "value" XML attribute and is set with the same FL_CN_IGN_RO
        // flag used for the children below.
        String value = xmlNode.getAttribute(ATTR_VAL);
        if (value != null)
        {
          ((IValueNode) node).setValue(value, INode.FL_CN_IGN_RO, status);
        }
      }
      if (!status.isOk()) { return new Object[0]; }

      // Null for nodes without a schema; the helpers then skip all data-attribute handling.
      ISchemaNode schemaNode = node instanceof ISchemaNode ? (ISchemaNode) node : null;

      // Must run before addDataAttributes: it moves attributes known only as data attributes into
      // DataAttributeWrapper children of the XML node, which addDataAttributes then reads.
      addAttributes(xmlNode, node, schemaNode, status);
      if (!status.isOk()) { return new Object[0]; }

      addDataAttributes(xmlNode, node, schemaNode, status);
      if (!status.isOk()) { return new Object[0]; }

      addAdditionalAttributes(xmlNode, node, schemaNode, status);
      if (!status.isOk()) { return new Object[0]; }

      // Nodes built from nested elements, added in the order the XML node holds them.
      List<INode> nodes = (List<INode>) xmlNode.getChilds(INode.class);

      for (INode child : nodes)
      {
        node.addChild(child, INode.FL_CN_IGN_RO, status);
        if (!status.isOk()) { return new Object[0]; }
      }

      return new Object[] { node };
    }

    /**
     * Setzt die uebrigen XML-Attribute als Attribute oder Daten-Attribute. Es wird nur
     * ein Status gesetzt, wenn die Attribute weder als Attribute noch in den
     * Daten-Attributen definiert sind.
     */
    private void addAdditionalAttributes(XMLNode xmlNode, INode node,
        ISchemaNode schemaNode, OperationStatus status)
    {
      // Only XML attributes other than name, type, factory and value are turned into attributes; a
      // failure to create one stops processing of the rest.
      for (String attrName : xmlNode.getAttributes().keySet())
      {
        boolean isAttribute = node.getAttributeProperties(attrName) != null;
        boolean isSchemaAttribute = schemaNode != null
            && schemaNode.getDataAttributeProperties(attrName) != null;
        if ((!ATTR_NAM.equals(attrName) && !ATTR_TYP.equals(attrName)
            && !ATTR_FAC.equals(attrName) && !ATTR_VAL.equals(attrName)))
        {
          String[] values = new String[] { xmlNode.getAttribute(attrName) };
          IAttribute attribute;
          try
          {
            attribute = xmlNode.getDataModelFactory().createAttribute(attrName, values);
          }
          catch (InvalidOperationException e)
          {
            status.addStatus(e.getStatus());
            return;
          }

          // An undeclared attribute that is not internal only produces a warning and processing
          // continues. An internal attribute declared neither way reaches the else branch, where
          // neither setter runs.
          if (!isAttribute && !isSchemaAttribute
              && !(attribute instanceof IInternalAttribute))
          {
            status.addStatus(NodeOperationStatus.DISALLOWED_ATTRIBUTE_WARNING(attrName,
                node));
          }
          else
          {

            // A plain attribute declaration takes precedence over a data-attribute declaration
            // with the same name.
            if (isAttribute)
            {
              node.setAttribute(attribute, status);
            }
            else if (isSchemaAttribute)
            {
              schemaNode.setDataAttribute(attribute, status);
            }

            if (!status.isOk()) { return; }
          }
        }
      }
    }

    private void addDataAttributes(XMLNode xmlNode, INode node, ISchemaNode schemaNode,
        OperationStatus status)
    {
      IAttribute attr;
      AttributeProperties dataAttributeProperties;
      IAttribute oldattr;

      // Data attributes exist only on schema nodes; for other nodes every wrapper child is
      // ignored.
      if (schemaNode != null)
      {
        List<DataAttributeWrapper> dataAttributes = xmlNode.getChilds(DataAttributeWrapper.class);
        for (DataAttributeWrapper dataAttribute : dataAttributes)
        {
          IAttribute attribute = dataAttribute.getAttribute();
          String attrName = attribute.getName();
          oldattr = schemaNode.getDataAttribute(attrName);
          dataAttributeProperties = schemaNode.getDataAttributeProperties(attrName);
          // The previous value and properties are fetched before setting so that merging and the
          // duplicate check below can use them.
          attr = checkArrayType(node, attribute, dataAttributeProperties, status);
          if (!status.isOk()) { return; }
          // mergefaehige Attribute mit dem vorhandenen Attribut zusammenfuehren
          if ((attr instanceof IMergeAttributeFilter) && oldattr != null)
          {
            // When the new attribute merges with the existing one, the merged result is stored and
            // the old value is cleared, so a merge never counts as a duplicate.
            IAttribute merge = ((IMergeAttributeFilter) attr).mergeAttributes(oldattr);
            if (merge != null)
            {
              oldattr = null;
              attr = merge;
            }
          }
          // When the schema gives no data-attribute properties for the name and the wrapper is not
          // an IInternalAttribute, the value goes to a plain attribute if one is declared under
          // that name; otherwise only a warning is recorded.
          if (dataAttributeProperties == null
              && !(dataAttribute instanceof IInternalAttribute))
          {
            if (schemaNode.getAttributeProperties(attrName) != null)
            {
              schemaNode.setAttribute(attr, status);
              if (!status.isOk()) { return; }
            }
            else
            {
              status.addStatus(NodeOperationStatus.DISALLOWED_ATTRIBUTE_WARNING(
                  attrName, node));
            }
          }
          else
          {
            schemaNode.setDataAttribute(attr, status);
            if (!status.isOk()) { return; }
          }
          // Reported after the new value has been set, so the later occurrence still wins; an
          // existing default value does not count.
          if (oldattr != null && !oldattr.isDefault())
          {
            status.addStatus(NodeOperationStatus.DUPLICATE_ATTRIBUTE(schemaNode,
                attrName));
          }
        }
      }
    }

    private void addAttributes(XMLNode xmlNode, INode node, ISchemaNode schemaNode,
        OperationStatus status)
    {
      AttributeProperties attributeProperties;
      IAttribute oldattr;

      List<IAttribute> attributes = xmlNode.getChilds(IAttribute.class);

      // The same flags are used for every attribute of this element.
      boolean isPreConfig = isPreConfig(node, attributes, status);
      int flags;
      if (isPreConfig)
      {
        flags = INode.FL_CN_IGN_RO;
      }
      else
      {
        flags = 0;
      }

      for (IAttribute attribute : attributes)
      {
        String attrName = attribute.getName();

        // Data-Attribute
        attributeProperties = node.getAttributeProperties(attrName);
        // On a schema node, an attribute the node does not declare is redirected as a data
        // attribute if the schema declares one under that name, otherwise warned about. Internal
        // attributes, and all attributes of non-schema nodes, go to the else branch even when
        // undeclared.
        if (schemaNode != null && attributeProperties == null
            && !(attribute instanceof IInternalAttribute))
        {
          if (schemaNode.getDataAttributeProperties(attrName) != null)
          {
            xmlNode.addChild(new DataAttributeWrapper(attribute));
          }
          else
          {
            status.addStatus(NodeOperationStatus.DISALLOWED_ATTRIBUTE_WARNING(attrName,
                node));
          }
        }
        else
        {
          // With null properties the attribute passes through unchanged.
          attribute = checkArrayType(node, attribute, attributeProperties, status);

          oldattr = node.getAttribute(attrName);
          // An existing NodeNameAttribute or default value is replaced silently; any other
          // existing value yields a duplicate warning before being overwritten.
          if (oldattr != null && !oldattr.isDefault()
              && !(oldattr instanceof NodeNameAttribute))
          {
            status.addStatus(NodeOperationStatus.DUPLICATE_ATTRIBUTE(node, attrName));
          }

          node.setAttribute(attribute, flags, status);
          if (!status.isOk()) { return; }
        }
      }
    }

    private boolean isPreConfig(INode node, List<IAttribute> attributes,
        OperationStatus status)
    {
      try
      {
        for (IAttribute attribute : attributes)
        {
          if (attribute instanceof PassiveAttribute
              && IAttributeConstants.ATTR_IMPORT_INFO.equals(attribute.getName()))
          {
            for (String importerInfo : attribute.getValueAsStringArray(node))
            {
              if ("@PRE".equals(importerInfo)) { return true; }
            }
          }
        }
        return false;
      }
      catch (InvalidOperationException ex)
      {
        status.addStatus(ex.getStatus(), ex);
      }
      return false;
    }

    private INode createNode(IXMLParser parser, XMLNode xmlNode, OperationStatus status)
    {
      // Class, name and type come from the NodeType, so subclasses overriding its getters change
      // what is created.
      Class<? extends INode> clazz = m_type.getClass(xmlNode);
      String name = m_type.getName(xmlNode);
      String typ = m_type.getType(xmlNode);
      if (xmlNode.getDataModelFactory() == null)
      {
        // Happens when no factory was ever set on the XML node, including after an unknown factory
        // name in startElement.
        status.addStatus(XDMOperationStatus.FACTORY_MISSING(parser.getFile(),
            parser.getLine(), xmlNode.getLocalName()));
        return null;
      }
      try
      {
        INode node;
        // The three-argument factory call is used only when the element has a type attribute.
        if (typ != null)
        {
          node = xmlNode.getDataModelFactory().createNode(name, clazz, typ);
        }
        else
        {
          node = xmlNode.getDataModelFactory().createNode(name, clazz);
        }
        if (node == null)
        {
          // The type may be null here when the two-argument call returned no node.
          status.addStatus(XDMOperationStatus.UNKNOWN_NODE_TYPE(parser.getFile(), parser.getLine(), typ, xmlNode.getLocalName()));
          return null;
        }
        // Import info the factory placed on the new node is dropped, so only import info read from
        // the XML, handled in addAttributes, remains.
        node.removeAttribute(IAttributeConstants.ATTR_IMPORT_INFO, status);
        return status.isOk() ? node : null;
      }
      catch (InvalidOperationException e)
      {
        status.addStatus(e.getStatus());
        return null;
      }
    }

    private IAttribute checkArrayType(INode node, IAttribute attribute,
        AttributeProperties prop, OperationStatus status)
    {
      // Only passive attributes declared as non-array are trimmed; anything else, or unknown
      // properties, is returned as given.
      if (!(attribute instanceof PassiveAttribute)) { return attribute; }
      if (prop != null && !prop.isArrayType())
      {
        try
        {
          String[] values = attribute.getValues(node);
          // For example, values {"a","b"} give a warning naming "a" and a new attribute holding
          // only {"a"}, created through the node's own factory.
          if (values.length <= 1) { return attribute; }
          status.addStatus(NodeOperationStatus.ATTRIBUTE_NO_ARRAYTYPE(
              attribute.getName(), node, values[0]));
          return node.getFactory().createAttribute(attribute.getName(),
              new String[] { values[0] });
        }
        catch (InvalidOperationException ioex)
        {
          // bei Fehler das urspruengliche Attribut behalten
        }
      }
      return attribute;
    }

    @Override
    public XMLNode[] getXmlNodes(IXMLParser parser, INode node, OperationStatus status)
    {
      // Transient nodes are not written; the result is null rather than an empty array.
      if (node instanceof ITransientNode) { return null; }
      // The parser must be an XDMParser, since it resolves the element prefix from the type's
      // namespace.
      XMLNode xmlNode = new XMLNode(((XDMParser) parser).getNsPrefix(m_type.namespace,
          node, null), null, m_type.tag, null, parser.getResource(), -1);
      String nam = node.getName();
      if (nam != null)
      {
        INodeNameAdapter nameAdapter = node.getAdapter(INodeNameAdapter.class);
        // The name is written unless a name adapter exists and already yields the same name for
        // this node.
        if (nameAdapter == null || !nam.equals(nameAdapter.getNodeName(node)))
        {
          xmlNode.setAttribute(ATTR_NAM, nam);
        }
      }
      String typ = node.getNodeType();
      // Both a null and an empty type are left out.
      if (typ != null && !"".equals(typ))
      {
        xmlNode.setAttribute(ATTR_TYP, typ);
      }
      handleFactory(parser, node, xmlNode, status);
      // The sorted set makes attributes appear in alphabetical name order, so repeated writes of
      // the same node give the same output.
      TreeSet<String> attrNames = new TreeSet<String>();
      XMLNode[] attrNodes;
      IAttribute attribute;
      attrNames.addAll(node.getAttributeNames());
      ContentType contentType = parser.getResource().getContentType();
      for (String attrName : attrNames)
      {
        attribute = node.getAttribute(attrName);
        // Default attributes are not written; data attributes below are written without this
        // filter.
        if (attribute.isDefault()) { continue; }
        attrNodes = XDMParser.getAttributeXDMHandler(contentType).getXmlNodes(parser,
            node, attribute, status);
        xmlNode.addChilds(attrNodes);
      }
      if (node instanceof ISchemaNode)
      {
        attrNames.clear();
        attrNames.addAll(((ISchemaNode) node).getDataAttributeNames());
        for (String attrName : attrNames)
        {
          attribute = ((ISchemaNode) node).getDataAttribute(attrName);
          // Wrapping tells the attribute handler to write the attribute as a data attribute rather
          // than a plain one.
          attrNodes = XDMParser.getAttributeXDMHandler(contentType).getXmlNodes(parser,
              node, new DataAttributeWrapper(attribute), status);
          xmlNode.addChilds(attrNodes);
        }
      }
      try
      {
        if (node instanceof ChoiceDataNode)
        {
          String value = ((ChoiceDataNode) node).getValue();
          // A choice node's value is written only when non-empty, whereas a variable node's value
          // is written unconditionally.
          if (value != null && !"".equals(value))
          {
            xmlNode.setAttribute(ATTR_VAL, value);
          }
        }
        else if (node instanceof VariableDataNode)
        {
          String value = ((VariableDataNode) node).getValue();
          xmlNode.setAttribute(ATTR_VAL, value);
        }

        // Children are added as node objects for later conversion, including all variants.
        for (INode child : node.getChilds(INode.FL_ALL_VARIANTS))
        {
          xmlNode.addChild(child);
        }
      }
      catch (InvalidOperationException ioex)
      {
        status.addStatus(ioex.getStatus());
        return new XMLNode[0];
      }
      return new XMLNode[] { xmlNode };
    }

    private void handleFactory(IXMLParser parser, INode node, XMLNode xmlNode,
        OperationStatus status)
    {
      String fac = getFactory(parser, node);
      // With no factory name, neither a factory attribute nor any namespace declarations are
      // written.
      if (fac == null) { return; }

      // Written before the lookup, so an unknown factory name is still emitted alongside its
      // status entry.
      xmlNode.setAttribute(ATTR_FAC, fac);

      IDataModelFactory factory = AbstractDataModelFactory.getRegisteredFactory(fac);
      if (factory == null)
      {
        status.addStatus(XDMOperationStatus.UNKNOWN_FACTORY(parser.getFile(),
            parser.getLine(), fac));
        return;
      }

      List<String> attributeTypes = Arrays.asList(factory.getSupportedAttributeTypes());
      // Sorted so the namespace declarations are added in a stable order of attribute types.
      Collections.sort(attributeTypes);
      IAttribute attr;
      ContentType contentType = parser.getResource().getContentType();

      // ohne XDM-Version den Default-Content-Type verwenden
      if (XDMParserFactory.CONTENT_TYPE_XDM.equals(contentType))
      {
        // A plain XDM content type carries no version, so the default content type supplies the
        // version for the checks below.
        contentType = XDMParserFactory.getDefaultContentType();
      }
      try
      {
        for (String attrType : attributeTypes)
        {
          // A probe attribute is created per supported type only to learn its namespace prefix and
          // URL; an exception stops the remaining types.
          attr = factory.createAttribute("dummy", attrType);
          if (attr instanceof IGenericAttribute)
          {
            IGenericAttribute generic = (IGenericAttribute) attr;
            if (isValidFor(generic, contentType))
              xmlNode.setAttribute("xmlns:" + generic.getNsPrefix(), generic.getNsURL());
          }
        }
      }
      catch (InvalidOperationException ioex)
      {
        status.addStatus(ioex.getStatus());
      }
    }

    private boolean isValidFor(IGenericAttribute attr, ContentType type)
    {
      // Valid only when the content type is of the same kind and its version is at least the
      // introducing one: an attribute introduced with version 2.0 is declared for 3.1 but not for
      // 1.5.
      ContentType introducedWith = attr.introducedWith();
      return type.equalsType(introducedWith)
          && type.getVersionNumber().compareTo(introducedWith.getVersionNumber()) >= 0;
    }
  }
}
