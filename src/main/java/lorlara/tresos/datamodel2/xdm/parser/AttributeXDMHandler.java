/*
 * Reads and writes the XML form of data-model attributes. On reading, endElement sorts each
 * attribute element into one of three shared static reader/writers. An element with no type goes
 * to the passive reader, a type the factory resolves to a generic attribute class goes to the
 * generic reader, and any other type goes to the automatic reader. The "da" tag forms produce the
 * same objects but wrap them in a DataAttributeWrapper. On writing, the getXmlNodes overloads pick
 * the same reader/writer by the attribute's runtime class, and a data-attribute flag chooses
 * between the "da" and "a" tags. The namespace and the accepted content types are fixed by the
 * content type given at construction.
 */
package lorlara.tresos.datamodel2.xdm.parser;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.attribute.AbstractTestAttribute;
import lorlara.tresos.datamodel2.data.attribute.GenericTreeObject;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.IAutomaticAttribute;
import lorlara.tresos.datamodel2.data.attribute.IGenericAttribute;
import lorlara.tresos.datamodel2.data.attribute.PassiveAttribute;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.generated.operationstatus.XDMOperationStatus;
import lorlara.tresos.datamodel2.parser.impl.xml.IXMLParser;
import lorlara.tresos.datamodel2.parser.impl.xml.XMLNode;
import lorlara.tresos.datamodel2.resource.AbstractResource;
import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.lib2.util.Arrays;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

/**
 * Content handler for attributes in xml datamodel files.
 */
public class AttributeXDMHandler extends AbstractXDMHandler {

    /** identifier */
    private static final int ID = 1;
    
    /** namespace URI for 2.0 */
    public static final String      NAMESPACE20 = "http://www.tresos.de/_projects/DataModel2/06/attribute.xsd";
    /** namespace URI for 3.0 */
    public static final String      NAMESPACE30 = "http://www.tresos.de/_projects/DataModel2/08/attribute.xsd";
    /** namespace URI for 4.0 */
    public static final String      NAMESPACE40 = "http://www.tresos.de/_projects/DataModel2/10/attribute.xsd";
    /** namespace URI for 5.0 */
    public static final String      NAMESPACE50 = "http://www.tresos.de/_projects/DataModel2/12/attribute.xsd";
    /** namespace URI for 6.0 */
    public static final String      NAMESPACE60 = "http://www.tresos.de/_projects/DataModel2/14/attribute.xsd";
    /** namespace URI for 7.0 */
    public static final String      NAMESPACE70 = "http://www.tresos.de/_projects/DataModel2/16/attribute.xsd";
    /** namespace URI for 8.0 */
    public static final String      NAMESPACE80 = "http://www.tresos.de/_projects/DataModel2/18/attribute.xsd";
    
    /** standard namespace prefix */
    public static final String      NSPREFIX = "a";
    
    /** attribute expression */
    public static final String      ATTR_EXP = "expr";
    
    /** attribute true */
    public static final String      ATTR_TRU = "true";
  
    /** attribute false */
    public static final String      ATTR_FAL = "false";
  
  
    ////////////////////////////////////////////////////////////////////////////
    // attributes/tags of passive attributes 
  
    /** tag value */
    public static final String      TAG_VAL = "v";
    
    /** attributes for passive attributes */
    public static final String[]    APASV_ATT = { "name", 
                                                 "value" };
        
                        
    ////////////////////////////////////////////////////////////////////////////
    // attributes/tags of automatic attributes 

    /** attributes for automatic attribute */
    public static final String[]    AAUT_ATT = { "name",
                                                 "type", 
                                                 ATTR_EXP, 
                                                 ATTR_TRU,
                                                 ATTR_FAL };
    
    /** tag tst */
    public static final String      TAG_TST = "tst";
    
    /** attributes for test for automatic attribute */
    public static final String[]    A_TST = { ATTR_EXP, 
                                              ATTR_TRU,
                                              ATTR_FAL,
                                              "name",
                                              "type" };
                               
                               
    ////////////////////////////////////////////////////////////////////////////
    // tags/attributes of generic attributes 
    
    /** tag <a> node. */
    public static final String TAG_ATT = "a"; 
    
    /** tag prefix for <a> node. */
    public static final String TAG_ATT_ = "a-";
    
    /** tag <da> node. */
    public static final String TAG_DAT = "da";
    
    /** tag prefix for <da> node. */
    public static final String TAG_DAT_ = "da-";
    
    /** attributes for generic attribute. */
    public static final String[]    AGEN_ATT = { "name", "type" };
   
    
    ////////////////////////////////////////////////////////////////////////////
    // instances
    
    /** instance for reading/writing passive attributes */
    private static final XDMReaderWriter s_tagPassiveAttributeReader = new TagPassiveAttributeReader();
    
    /** instance for reading/writing automatic attributes */
    private static final XDMReaderWriter s_tagAutomaticAttributeReader = new TagAutomaticAttributeReader();
    
    /** instance for reading/writing generic attributes */
    private static final XDMReaderWriter s_tagGenericAttributeReader = new TagGenericAttributeReader();

    /** namespace */
    private final String m_nameSpace;
    
    /** content type */
    private final ContentType m_contentType;
    
    /**
     * Create a new parser that works on a resource of the given ContentType.
     * @param contentType content type
     */
    public AttributeXDMHandler(final ContentType contentType) {
        super();
        m_contentType = contentType;
        // m_contentType is assigned first so it can be passed here; the namespace is then fixed
        // for the life of the handler.
        m_nameSpace = getNamespace(m_contentType);
    }
    
    /**
     * @return unique identifier
     */
    public int getId() {
        // Constant identifier, the same for every instance whatever its content type.
        return ID;
    }

    /**
     * @return namespace
     */
    public String getNamespace() {
        return m_nameSpace;
    }

    /**
     * @param contentType the content type of this resource.
     * @return the namespace of this reader for the specified content type
     */
    public static String getNamespace(final ContentType contentType) {
        // Each versioned content type from 2.0 to 7.0 maps to its own namespace constant, e.g.
        // CONTENT_TYPE_XDM50 gives NAMESPACE50. Any other value, including the plain
        // CONTENT_TYPE_XDM and null (equals on null is false), falls through to the 8.0 namespace.
        if (XDMParserFactory.CONTENT_TYPE_XDM20.equals(contentType)) {
            return NAMESPACE20;
        } else if (XDMParserFactory.CONTENT_TYPE_XDM30.equals(contentType)) { 
            return NAMESPACE30;
        } else if (XDMParserFactory.CONTENT_TYPE_XDM40.equals(contentType)) { 
            return NAMESPACE40;
        } else if (XDMParserFactory.CONTENT_TYPE_XDM50.equals(contentType)) { 
            return NAMESPACE50;
        } else if (XDMParserFactory.CONTENT_TYPE_XDM60.equals(contentType)) { 
            return NAMESPACE60;
        } else if (XDMParserFactory.CONTENT_TYPE_XDM70.equals(contentType)) { 
            return NAMESPACE70;
        }
        // XDMParserFactory.CONTENT_TYPE_XDM80:
        return NAMESPACE80;
    } 

    /**
     * Check if this content handler can handle readers with
     * the given content type.
     * @param contentType content type
     * @return true if this content handler can handle this content type 
     */
    public boolean canHandle(final ContentType contentType) {
        // A versioned type from 2.0 to 7.0 is accepted only by a handler built for exactly that
        // type. The plain CONTENT_TYPE_XDM and 8.0 are both accepted only by a handler built for
        // 8.0. For example, an 8.0 handler asked about CONTENT_TYPE_XDM answers true, while a 3.0
        // handler asked the same answers false; unknown types always give false.
        if (XDMParserFactory.CONTENT_TYPE_XDM20.equals(contentType)) {
            return m_contentType.equals(contentType);
        } else if (XDMParserFactory.CONTENT_TYPE_XDM30.equals(contentType)) { 
            return m_contentType.equals(contentType);
        } else if (XDMParserFactory.CONTENT_TYPE_XDM40.equals(contentType)) { 
            return m_contentType.equals(contentType);
        } else if (XDMParserFactory.CONTENT_TYPE_XDM50.equals(contentType)) { 
            return m_contentType.equals(contentType);
        } else if (XDMParserFactory.CONTENT_TYPE_XDM60.equals(contentType)) { 
            return m_contentType.equals(contentType);
        } else if (XDMParserFactory.CONTENT_TYPE_XDM70.equals(contentType)) { 
            return m_contentType.equals(contentType);
        } else if (XDMParserFactory.CONTENT_TYPE_XDM.equals(contentType) 
            || XDMParserFactory.CONTENT_TYPE_XDM80.equals(contentType)) {
            return XDMParserFactory.CONTENT_TYPE_XDM80.equals(m_contentType);
        }
        return false;
    }
    
    
    // writer methods -----------------------------------------------------
    
    /**
     * @return namespace prefix for attribute
     */
    public String getNsPrefix(final INode node, final IAttribute attribute) {
        // Only a null attribute is rejected; the node is used for the message alone and may be
        // null.
        if (attribute == null) { 
            throw new IllegalArgumentException("No namespace for node " 
                                             + node + " and attribute " + attribute);
        }
        // Every non-null attribute gets the same prefix, whatever node it belongs to.
        return NSPREFIX;
    }
    
    /**
     * Which namespace prefixes can this reader handle
     * @return collection with supported namespace prefixes
     */
    public Collection<String> getNsPrefixes() {
        // A new set is built on every call, so a caller may change the returned collection without
        // affecting later calls.
        final HashSet<String> ret = new HashSet<String>();
        ret.add(NSPREFIX);
        return ret;
    }
    
    
    /**
     * @return node types that directly have attribute children
     */
    public Class<? extends INode>[] getWriterNodeTypes() { 
        return null;
    }
    
    
    // reader methods -----------------------------------------------------
    
    
    public Object[] endElement(final IXMLParser parser,
                               final XMLNode xmlNode,
                               final OperationStatus status) {
        
        // Called when an element closes. The local name, without its prefix, selects the branch,
        // so the same tags are recognised in every namespace version.
        String tagName = xmlNode.getLocalName();
        if (TAG_ATT.equals(tagName)) {
            // The plain "a" form carries both name and type as XML attributes.
            String type = xmlNode.getAttribute("type");
            
            // if type doesnt exist with ChildEnable-Attributes
			if (type == null
					&& IAutosarConstants.ATTR_CHILD_ENABLE.equals(
							xmlNode.getAttribute("name"))) {

				// The child-enable attribute is written without a type (see the generic writer
				// below), so its name is copied into type here. This sends it down the generic or
				// automatic path instead of the passive one.
				xmlNode.setAttribute("type", xmlNode
						.getAttribute("name"));

				// Re-read so the local type reflects the value just copied onto the node.
				type = xmlNode.getAttribute("type");
			}
            
            // A missing or empty type always means a passive attribute; only a non-empty type is
            // looked up in the factory.
            if (type == null || "".equals(type)) {
                return s_tagPassiveAttributeReader.endElement(parser, xmlNode, status);
            } else {
                // A type the factory resolves to an IGenericAttribute subtype is read as generic.
                // Anything else, including a type the factory does not know, goes to the automatic
                // reader, which then reports the unknown type.
                if (isGenericAttribute(xmlNode)) {
                    return s_tagGenericAttributeReader.endElement(parser, xmlNode, status);
                } else {
                    return s_tagAutomaticAttributeReader.endElement(parser, xmlNode, status);
                }
            }
        } else if (tagName.startsWith(TAG_ATT_) && tagName.length() > TAG_ATT_.length()) {
            // The "a-<name>" form takes the name from the tag suffix, e.g. tag "a-Foo" gives name
            // "Foo". The length check excludes a bare "a-", and the suffix overwrites any name XML
            // attribute.
            final String name = tagName.substring(TAG_ATT_.length());            
            xmlNode.setAttribute("name", name);
            // Unlike the plain "a" form, this form does not copy the name into a missing
            // child-enable type.
            String type = xmlNode.getAttribute("type");

            if (type == null || "".equals(type)) {
                return s_tagPassiveAttributeReader.endElement(parser, xmlNode, status);
            } else {
                if (isGenericAttribute(xmlNode)) {
                    return s_tagGenericAttributeReader.endElement(parser, xmlNode, status);
                } else {
                    return s_tagAutomaticAttributeReader.endElement(parser, xmlNode, status);
                }
            }
        } else if (TAG_DAT.equals(tagName)) {
            // The "da" form is sorted the same way as "a" but keeps the result so it can be
            // wrapped.
            Object[] o;
            final String type = xmlNode.getAttribute("type");

            if (type == null || "".equals(type)) {
                o = s_tagPassiveAttributeReader.endElement(parser, xmlNode, status);
            } else {
                if (isGenericAttribute(xmlNode)) {
                    o = s_tagGenericAttributeReader.endElement(parser, xmlNode, status);
                } else {
                    o = s_tagAutomaticAttributeReader.endElement(parser, xmlNode, status);
                }
            }
            
            // When the reader reported failure (an empty array, null from the generic reader, or a
            // first element that is not an attribute), null is returned instead of a wrapper.
            if (o == null || o.length < 1 || !(o[0] instanceof IAttribute)) {
                return null;
            }
            // Element 0 is replaced in place by a wrapper, which marks the attribute as a data
            // attribute for whoever consumes the result.
            o[0] = new AbstractXDMHandler.DataAttributeWrapper((IAttribute) o[0]);
            return o;
        } else if (tagName.startsWith(TAG_DAT_) && tagName.length() > TAG_DAT_.length()) {
            // The "da-<name>" form takes its name from the tag suffix, e.g. "da-Bar" gives "Bar",
            // and is then handled exactly like "da".
            final String name = tagName.substring(TAG_DAT_.length());            
            xmlNode.setAttribute("name", name);
            final String type = xmlNode.getAttribute("type");

            Object[] o;
            if (type == null || "".equals(type)) {
                o = s_tagPassiveAttributeReader.endElement(parser, xmlNode, status);
            } else {
                if (isGenericAttribute(xmlNode)) {
                    o = s_tagGenericAttributeReader.endElement(parser, xmlNode, status);
                } else {
                    o = s_tagAutomaticAttributeReader.endElement(parser, xmlNode, status);
                }
            }
            
            // Same failure check as for "da": no usable attribute means null rather than an empty
            // array.
            if (o == null || o.length < 1 || !(o[0] instanceof IAttribute)) {
                return null;
            }
            // Wrapped exactly like the "da" branch.
            o[0] = new AbstractXDMHandler.DataAttributeWrapper((IAttribute) o[0]);
            return o;
        } else if (TAG_VAL.equals(tagName) 
                || TAG_TST.equals(tagName)) {
            // v is read by attribute (is a child, but has different name!)
            // as well as tst
            return new Object[] { xmlNode };
        } else {
            // Any other local name is recorded as an unknown tag at the parser's current file and
            // line; parsing continues.
            status.addStatus(XDMOperationStatus.UNKNOWN_TAG(
                        parser.getFile(), 
                        parser.getLine(),
                        tagName ));
        }        
        // Unknown tags yield an empty array. Only the v and tst branch above hands the raw node
        // upward, so the enclosing attribute element can read those nodes as its children.
        return new Object[0];
    }
    
    /**
     * The node-only overload produces nothing; output comes from the overloads that take an
     * attribute.
     */
    public XMLNode[] getXmlNodes(final IXMLParser parser,
                                 final INode node,
                                 final OperationStatus status) {
        return null; // is written by attribute
    }

    
    public XMLNode[] getXmlNodes(final IXMLParser parser,
                                 final INode node, 
                                 final IAttribute attribute,
                                 final OperationStatus status) {
        // Writing goes ahead when the node is not a schema node, or when its schema declares the
        // attribute's name as either an attribute property or a data attribute property.
        // Undeclared attributes on schema nodes give an empty array.
        if (!(node instanceof ISchemaNode)
            || node.getAttributeProperties(attribute.getName()) != null
            || ((ISchemaNode) node).getDataAttributeProperties(attribute.getName()) != null ) {            
           
            // The checks run in this order, so an attribute that is both a PassiveAttribute and
            // one of the other types is written as passive. The false flag selects the plain "a"
            // tag.
            if (attribute instanceof PassiveAttribute) {
                return s_tagPassiveAttributeReader.getXmlNodes(parser, node, attribute, false, status);                
            } else if (attribute instanceof IGenericAttribute) {
                return s_tagGenericAttributeReader.getXmlNodes(parser, node, attribute, false, status);
            } else if (attribute instanceof AbstractTestAttribute) {
                return s_tagAutomaticAttributeReader.getXmlNodes(parser, node, attribute, false, status);
            }            
        }
        // Reached for undeclared attributes and for attributes of none of the three handled types.
        return new XMLNode[0];
    }
    
        
    public XMLNode[] getXmlNodes(final IXMLParser parser,
                                 final INode node, 
                                 final AbstractXDMHandler.DataAttributeWrapper attribute,
                                 final OperationStatus status) {
        // The wrapper overload skips the schema-declaration check and passes true, so the element
        // is written with the "da" tag.
        if (attribute.getAttribute() instanceof PassiveAttribute) {
            return s_tagPassiveAttributeReader.getXmlNodes(parser, node, attribute.getAttribute(), true, status);                
        } else if (attribute.getAttribute() instanceof IGenericAttribute) {
            return s_tagGenericAttributeReader.getXmlNodes(parser, node, attribute.getAttribute(), true, status);
        } else if (attribute.getAttribute() instanceof AbstractTestAttribute) {
            return s_tagAutomaticAttributeReader.getXmlNodes(parser, node, attribute.getAttribute(), true, status);
        }            
        // An attribute of none of the three handled types writes nothing.
        return new XMLNode[0];
    }
    
    
    /**
     * Check if the given type results in an generic attribute or not.
     * @param xmlNode node where the type is read from.
     * @return <code>true</code> if the given attribute is a generic attribute.
     */
    private static boolean isGenericAttribute(final XMLNode xmlNode) {
        // Without a type there is nothing to look up, so the element cannot be generic.
        final String type = xmlNode.getAttribute("type");
        if (type == null) {
            return false;
        }
        try {
            // The factory maps the type string to an attribute class. A null class, a non-generic
            // class or an InvalidOperationException all count as not generic.
            final Class<? extends IAttribute> attributeType = xmlNode.getDataModelFactory().getAttributeType(type);
            return (attributeType != null
                    && IGenericAttribute.class.isAssignableFrom(attributeType));            
        } catch (InvalidOperationException e) {
            return false;
        }
    }
    
    /**
     * Parse PassiveAttributes.
     */
    private static class TagPassiveAttributeReader extends XDMReaderWriter {
        
        /** cached allowed childs for each content type */
        private HashMap<ContentType,String[]> m_allowedChilds = new HashMap<ContentType,String[]>();
        
        /**
         * {@inheritDoc}
         */
        public Object[] endElement(final IXMLParser parser,
                                   final XMLNode xmlNode,
                                   final OperationStatus status) {
            
            // The enable check runs first, then the name/value check. Both only add to status; the
            // read continues regardless.
            verifyEnableAttribute(xmlNode, status);
            // verify attributes
            verifyAttributes(parser, xmlNode, APASV_ATT, status);
            
            // get name & value
            String name = xmlNode.getAttribute("name");
            // Initially holds the optional inline value attribute; the loop below reuses the
            // variable for each v child.
            String value;
            
            // A missing name is the only failure that stops this reader. It returns an empty
            // array, which the "da" branches turn into null.
            if (name == null) {
                status.addStatus(XDMOperationStatus.MISSING_ATTRIBUTE(
                            parser.getFile(), 
                            parser.getLine(),
                            "name",
                            xmlNode.getLocalName() ));
                return new Object[0];            
            }
            
            value = xmlNode.getAttribute("value");
                    
            // verifyChilds
            final String[] allowedChilds = getAllowedChilds(parser.getResource().getContentType());
            // Child tags are checked against the v tags allowed for the content type of the
            // resource being parsed, not the handler's own content type.
            verifyChilds(parser, xmlNode, allowedChilds, status);
            
            // get all values
            final Vector<String> values = new Vector<String>();
            // The inline value comes first, then each v child in document order. For example,
            // value="x" with v children "y" and "z" gives ["x", "y", "z"].
            if (value != null) {
                values.add(value);
            }
                                
            // Children with any other local name are skipped here; verifyChilds has already had
            // the chance to report them.
            for (final XMLNode xmlChild : xmlNode.getXmlNodeChilds()) {
                if (!TAG_VAL.equals(xmlChild.getLocalName())) {
                    continue;
                }
                value = xmlChild.getContent();
                values.add(value);
            }
            
            // With neither a value attribute nor v children, the attribute is created with an
            // empty value array.
            return new Object[] { new PassiveAttribute(name,
                                                       values.toArray(new String[values.size()])) };
        }

        /**
         * @param contentType the content type to get the allowed childs for
         * @return (cached) array of allowed tags for the given {@link ContentType}
         */
        private String[] getAllowedChilds(final ContentType contentType) {
            // Results are cached per content type in this instance. Because the instance is a
            // static field, one cache serves every handler.
            String[] ret = m_allowedChilds.get(contentType);
            if (ret != null) {
                return ret;
            }
            // Each entry has the form "<namespace URI>:v". A version accepts v in its own
            // namespace and in every earlier one, so a 4.0 file accepts v in the 2.0, 3.0 and 4.0
            // namespaces.
            if (XDMParserFactory.CONTENT_TYPE_XDM20.equals(contentType)) {
                ret = new String[] { getNamespace(XDMParserFactory.CONTENT_TYPE_XDM20) + ":" + TAG_VAL };
            } else if (XDMParserFactory.CONTENT_TYPE_XDM30.equals(contentType)) {            
                ret = new String[] { getNamespace(XDMParserFactory.CONTENT_TYPE_XDM20) + ":" + TAG_VAL,
                                     getNamespace(XDMParserFactory.CONTENT_TYPE_XDM30) + ":" + TAG_VAL };
            } else if (XDMParserFactory.CONTENT_TYPE_XDM40.equals(contentType)) {            
                ret = new String[] { getNamespace(XDMParserFactory.CONTENT_TYPE_XDM20) + ":" + TAG_VAL,
                                     getNamespace(XDMParserFactory.CONTENT_TYPE_XDM30) + ":" + TAG_VAL,
                                     getNamespace(XDMParserFactory.CONTENT_TYPE_XDM40) + ":" + TAG_VAL };
            } else if (XDMParserFactory.CONTENT_TYPE_XDM50.equals(contentType)) {            
                ret = new String[] { getNamespace(XDMParserFactory.CONTENT_TYPE_XDM20) + ":" + TAG_VAL,
                                     getNamespace(XDMParserFactory.CONTENT_TYPE_XDM30) + ":" + TAG_VAL,
                                     getNamespace(XDMParserFactory.CONTENT_TYPE_XDM40) + ":" + TAG_VAL,
                                     getNamespace(XDMParserFactory.CONTENT_TYPE_XDM50) + ":" + TAG_VAL };
            } else {
                // The 6.0, 7.0, 8.0 and plain types, and any unknown one, all get the full list of
                // seven namespaces.
                ret = new String[] { getNamespace(XDMParserFactory.CONTENT_TYPE_XDM20) + ":" + TAG_VAL,
                                     getNamespace(XDMParserFactory.CONTENT_TYPE_XDM30) + ":" + TAG_VAL,
                                     getNamespace(XDMParserFactory.CONTENT_TYPE_XDM40) + ":" + TAG_VAL,
                                     getNamespace(XDMParserFactory.CONTENT_TYPE_XDM50) + ":" + TAG_VAL,
                                     getNamespace(XDMParserFactory.CONTENT_TYPE_XDM60) + ":" + TAG_VAL,
                                     getNamespace(XDMParserFactory.CONTENT_TYPE_XDM70) + ":" + TAG_VAL,
                                     getNamespace(XDMParserFactory.CONTENT_TYPE_XDM80) + ":" + TAG_VAL };
            }
            // Stored so later calls with the same content type return this same array.
            m_allowedChilds.put(contentType, ret);
            return ret;
        }
        
        
        
        /**
         * {@inheritDoc}
         */
        public XMLNode[] getXmlNodes(final IXMLParser parser,
                                     final INode node, 
                                     final IAttribute attribute,
                                     final boolean dataAttribute,
                                     final OperationStatus status) {
            
            // Only passive attributes are written here; the other writers handle the rest.
            if (!(attribute instanceof PassiveAttribute)) {
                return new XMLNode[0];
            }
            // Internal attributes, attributes inherited from the schema and attributes still at
            // their default value are all left out of the file.
            if (isInternalAttribute(node, attribute)) {
                return new XMLNode[0];
            }
            if (isInheritedFromSchema(node, attribute)) {
                return new XMLNode[0];
            }
            if (attribute.isDefault()) {
                return new XMLNode[0];
            }
            
            // The namespace follows the content type of the resource being written, which may
            // differ from the handler's own.
            final String namespace = getNamespace(parser.getResource().getContentType());
            // The base class resolves the prefix for that namespace, with "a" as the fallback.
            final String nsPrefix = getNamespacePrefix(parser, 
                                                       namespace,
                                                       node, 
                                                       attribute, 
                                                       NSPREFIX);
            
            final IDataModelFactory factory = node.getFactory();
            // The data-attribute flag selects "da" or "a"; the name always goes into the name XML
            // attribute, never into an "a-<name>" tag.
            final XMLNode xmlNode = new XMLNode(nsPrefix, 
                                                null, 
                                                dataAttribute ? TAG_DAT : TAG_ATT, 
                                                factory, 
                                                parser.getResource(), -1);
            xmlNode.setAttribute("name", attribute.getName()); 
          
            // type is written only when present; on reading, a missing type is what routes the
            // element back to this passive reader.
            if (attribute.getType()!=null) {
                xmlNode.setAttribute("type", attribute.getType());
            }

            
            String[] values = null;
            // A failure to get the values is recorded in status. values then stays null and
            // nothing is written for this attribute.
            try {
                values = attribute.getValues( node );
            } catch (InvalidOperationException e) {
                status.addStatus( e.getStatus() );
            }
            
            // No values, or a single null value, produce no element at all, so such attributes
            // disappear from the output.
            if (values == null 
                || values.length == 0) { 
                return new XMLNode[0]; 
            }
            if (values.length == 1 && values[0] == null) {
                return new XMLNode[0];
            }
            // A single value without line breaks goes inline into the value XML attribute.
            // Otherwise each value becomes its own v child, which carries line breaks as element
            // content. For example, ["a"] gives value="a", ["a", "b"] gives two v children, and
            // ["l1\nl2"] gives one v child.
            if (values.length == 1
                && !values[0].contains( "\n" )
                && !values[0].contains( "\r" )) {
                xmlNode.setAttribute("value", values[0]);
            } else { 
                for (final String value : values) {
                    xmlNode.addChild(new XMLNode(nsPrefix, 
                                                 null, 
                                                 TAG_VAL, 
                                                 null,
                                                 value,
                                                 parser.getResource(), -1));
                }
            }
            
            // The reader accepts both the value attribute and v children, so either layout reads
            // back to the same value list.
            return new XMLNode[] { xmlNode };
        }
        
    }
    
    
    /**
     * Parses AutomaticAttributes.
     */
    private static class TagAutomaticAttributeReader extends XDMReaderWriter {
        
        /**
         * {@inheritDoc}
         */
        public Object[] endElement(final IXMLParser parser,
                                   final XMLNode xmlNode,
                                   final OperationStatus status) {
            
            // As in the passive reader, these checks only add to status and do not stop the read.
            verifyEnableAttribute(xmlNode, status);
            // verify attributes
            verifyAttributes(parser, xmlNode, AAUT_ATT, status);
            
            // get name and type
            String type;
            String name = xmlNode.getAttribute("name");
            
            // A missing name is reported and gives an empty array.
            if (name == null) {
                status.addStatus(XDMOperationStatus.MISSING_ATTRIBUTE(
                            parser.getFile(), 
                            parser.getLine(),
                            "name",
                            xmlNode.getLocalName() ));
                return new Object[0];            
            }

            // The dispatcher only routes here with a non-empty type, so this exception is reached
            // only when the reader is called some other way.
            type = xmlNode.getAttribute("type");
            if (type == null) {
                throw new IllegalStateException("Missing type for AutomaticAttribute");
            }
            
            // get testData
            String exp = xmlNode.getAttribute(ATTR_EXP);
            // The inline expr, true and false attributes describe the first test.
            String tru = xmlNode.getAttribute(ATTR_TRU);
            String fal = xmlNode.getAttribute(ATTR_FAL);            
            // A true or false value without expr cannot form a test, so the whole element is
            // rejected with an error.
            if (exp == null && (tru != null || fal != null)) {
                status.addStatus(XDMOperationStatus.INVALID_TRUE_FALSE(
                            parser.getFile(), 
                            parser.getLine(),
                            ATTR_TRU,
                            ATTR_FAL,
                            ATTR_EXP ));
                return new Object[0];            
            }
            
            // create attribute
            IAttribute attribute;
            // The factory builds the attribute from name and type; its failure status is forwarded
            // and the element is dropped.
            try {
                attribute = xmlNode.getDataModelFactory().createAttribute(name, type);
            } catch (InvalidOperationException e) {
                status.addStatus(e.getStatus());
                return new Object[0];
            }
            // The factory may return an attribute of another kind for this type; only automatic
            // attributes are accepted here, and anything else is reported as an unknown attribute
            // type.
            if (attribute == null 
                || !(attribute instanceof IAutomaticAttribute)) {
                status.addStatus(XDMOperationStatus.UNKNOWN_ATTR_TYPE(
                            parser.getFile(), 
                            parser.getLine(),
                            type,
                            name ));
                return new Object[0];            
            }
          
            // The inline test is added before any tst children, so it stays first in the test
            // order. It is added only when the attribute is an AbstractTestAttribute.
            if (exp != null && attribute instanceof AbstractTestAttribute) {
                ((AbstractTestAttribute) attribute).addTest(exp, tru, fal);       
            }
            
            // Children are checked against the tst tags allowed for the resource's content type.
            final ContentType contentType = parser.getResource().getContentType();
            final String[] allowedChilds = getAllowedChilds(contentType);
            verifyChilds(parser, xmlNode, allowedChilds, status);
            // Despite its name, this holds the namespace URI, matching the "<namespace URI>:tst"
            // form of the list entries.
            final String nsPrefix = getNamespace(contentType);
            final String tagName = TAG_TST;
            // getAllowedChilds always includes the resource's own namespace, so for every content
            // type this check passes and tst children are read.
            if (Arrays.contains(allowedChilds, nsPrefix + ":" + tagName)) {
                    
                // read tst
                for(final XMLNode child : xmlNode.getXmlNodeChilds(null, tagName)) {
                    // Each tst child's XML attributes are checked against A_TST; unexpected ones
                    // are reported in status.
                    verifyAttributes(parser, child, A_TST, status);
                    // read the test data 
                    exp = child.getAttribute(ATTR_EXP);
                    // A tst without expr rejects the whole attribute, including any tests already
                    // added from earlier children or the inline form.
                    if (exp == null) {
                        status.addStatus(XDMOperationStatus.MISSING_ATTRIBUTE(
                                    parser.getFile(), 
                                    parser.getLine(),
                                    ATTR_EXP,
                                    TAG_TST ));
                        return new Object[0];            
                    }
                    // true and false are optional and may be null; they are passed to addTest as
                    // they are.
                    tru = child.getAttribute(ATTR_TRU);
                    fal = child.getAttribute(ATTR_FAL);
                    ((AbstractTestAttribute)attribute).addTest(exp, tru, fal);
                }
            }

            // The attribute now holds the inline test, if any, followed by the tst tests in
            // document order.
            return new Object[] { attribute };
        }

        /**
         * @param contentType the content type to get the allowed childs for
         * @return array of allowed tags for the given {@link ContentType}
         */
        private String[] getAllowedChilds(final ContentType contentType) {
            // Same version rule as the passive list, but for tst tags, and the array is rebuilt on
            // each call instead of being cached.
            if (XDMParserFactory.CONTENT_TYPE_XDM20.equals(contentType)) {
                return new String[] { getNamespace(XDMParserFactory.CONTENT_TYPE_XDM20) + ":" + TAG_TST };
            } else if (XDMParserFactory.CONTENT_TYPE_XDM30.equals(contentType)) {            
                return new String[] { getNamespace(XDMParserFactory.CONTENT_TYPE_XDM20) + ":" + TAG_TST,
                                      getNamespace(XDMParserFactory.CONTENT_TYPE_XDM30) + ":" + TAG_TST };
            } else if (XDMParserFactory.CONTENT_TYPE_XDM40.equals(contentType)) {            
                return new String[] { getNamespace(XDMParserFactory.CONTENT_TYPE_XDM20) + ":" + TAG_TST,
                                      getNamespace(XDMParserFactory.CONTENT_TYPE_XDM30) + ":" + TAG_TST,
                                      getNamespace(XDMParserFactory.CONTENT_TYPE_XDM40) + ":" + TAG_TST };
            } else if (XDMParserFactory.CONTENT_TYPE_XDM50.equals(contentType)) {            
                return new String[] { getNamespace(XDMParserFactory.CONTENT_TYPE_XDM20) + ":" + TAG_TST,
                                      getNamespace(XDMParserFactory.CONTENT_TYPE_XDM30) + ":" + TAG_TST,
                                      getNamespace(XDMParserFactory.CONTENT_TYPE_XDM40) + ":" + TAG_TST,
                                      getNamespace(XDMParserFactory.CONTENT_TYPE_XDM50) + ":" + TAG_TST };
            } else {
                // Content types other than 2.0 to 5.0 accept tst in all seven namespaces.
                return new String[] { getNamespace(XDMParserFactory.CONTENT_TYPE_XDM20) + ":" + TAG_TST,
                                      getNamespace(XDMParserFactory.CONTENT_TYPE_XDM30) + ":" + TAG_TST,
                                      getNamespace(XDMParserFactory.CONTENT_TYPE_XDM40) + ":" + TAG_TST,
                                      getNamespace(XDMParserFactory.CONTENT_TYPE_XDM50) + ":" + TAG_TST,
                                      getNamespace(XDMParserFactory.CONTENT_TYPE_XDM60) + ":" + TAG_TST,
                                      getNamespace(XDMParserFactory.CONTENT_TYPE_XDM70) + ":" + TAG_TST,
                                      getNamespace(XDMParserFactory.CONTENT_TYPE_XDM80) + ":" + TAG_TST };
            }
        }
        
        
        
        /**
         * {@inheritDoc}
         */
        public XMLNode[] getXmlNodes(final IXMLParser parser,
                                     final INode node, 
                                     final IAttribute attribute,
                                     final boolean dataAttribute,
                                     final OperationStatus status) {
            
            // Only test-based attributes are written here. Internal attributes and those inherited
            // from the schema are left out.
            if (!(attribute instanceof AbstractTestAttribute)    ) {
                return new XMLNode[0];
            }
            if (isInternalAttribute(node, attribute)) {
                return new XMLNode[0];
            }
            if (isInheritedFromSchema(node, attribute)) {
                return new XMLNode[0];
            }
            
            // The cast is safe because of the instanceof check above.
            AbstractTestAttribute testAttribute = 
                                  (AbstractTestAttribute) attribute;
            
            // The namespace and prefix are resolved from the resource being written, as in the
            // passive writer.
            final String namespace = getNamespace(parser.getResource().getContentType());
            final String nsPrefix = getNamespacePrefix(parser, 
                                                       namespace,
                                                       node, 
                                                       attribute, 
                                                       NSPREFIX);
            
            final IDataModelFactory factory = node.getFactory();
            // The data-attribute flag chooses "da" or "a"; name and type are always written, so on
            // reading the type routes the element away from the passive reader.
            final XMLNode xmlNode = new XMLNode(nsPrefix, null, dataAttribute ? TAG_DAT : TAG_ATT,
                                                factory, 
                                                parser.getResource(), -1);
            xmlNode.setAttribute("name", testAttribute.getName());            
            xmlNode.setAttribute("type", testAttribute.getType());            

            // An attribute without tests writes nothing at all, since the element would carry no
            // test data.
            final AbstractTestAttribute.AutomaticAttributeTest[] tests = testAttribute.getTests();
            if (tests == null || tests.length == 0) { 
                return new XMLNode[0]; 
            }
            
            // A single test is written inline as expr, true and false on the element, the form the
            // reader takes as the first test. true and false appear only when non-null.
            if (tests.length == 1) {
                xmlNode.setAttribute(ATTR_EXP, tests[0].getTest());
                if (tests[0].getTrueValue() != null) {
                    xmlNode.setAttribute(ATTR_TRU, tests[0].getTrueValue());
                }
                if (tests[0].getFalseValue() != null) {
                    xmlNode.setAttribute(ATTR_FAL, tests[0].getFalseValue());
                }
            } else if (tests.length > 1) {
                // With two or more tests, each becomes a tst child in order and the element gets
                // no inline expr. Reading them back yields the tests in the same order.
                for (final AbstractTestAttribute.AutomaticAttributeTest tst : tests) {
                    XMLNode testNode = new XMLNode(nsPrefix, null, TAG_TST, factory, parser.getResource(), -1);
                    testNode.setAttribute(ATTR_EXP, tst.getTest());
                    if (tst.getTrueValue() != null) {
                        testNode.setAttribute(ATTR_TRU, tst.getTrueValue());
                    }
                    if (tst.getFalseValue() != null) {
                        testNode.setAttribute(ATTR_FAL, tst.getFalseValue());
                    }
                    xmlNode.addChild(testNode);
                }
            }
            
            return new XMLNode[] { xmlNode };
        }

    }
    
    
    
    /**
     * Parses generic attributes.
     */
    private static class TagGenericAttributeReader extends XDMReaderWriter {
        
        /**
         * {@inheritDoc}
         */
        public Object[] endElement(final IXMLParser parser,
                                   final XMLNode xmlNode,
                                   final OperationStatus status) {
            
            // get name
            final String name = xmlNode.getAttribute("name");
            // A missing name is reported and gives an empty array; the "da" branches turn that
            // into null.
            if (name == null) {
                status.addStatus(XDMOperationStatus.MISSING_ATTRIBUTE(
                            parser.getFile(), 
                            parser.getLine(),
                            "name",
                            xmlNode.getLocalName() ));
                return new Object[0];            
            }
            
            // get type
            final String type = xmlNode.getAttribute("type");
            // The dispatcher sends an element here only when its type resolves to a generic class,
            // so a missing type means the reader was called some other way.
            if (type == null) {
                throw new IllegalStateException("Missing type for GenericAttribute");
            }
            // create attribute
            IAttribute attribute;
            // Creation failures are forwarded to status and the element is dropped.
            try {
                attribute = xmlNode.getDataModelFactory().createAttribute(name, type);
            } catch (InvalidOperationException e) {
                status.addStatus(e.getStatus());
                return new Object[0];
            }
            
            // The factory's class lookup and its created object can disagree; only a real
            // IGenericAttribute is accepted.
            if (attribute == null 
                || !(attribute instanceof IGenericAttribute)) {
                status.addStatus(XDMOperationStatus.UNKNOWN_ATTR_TYPE(
                            parser.getFile(), 
                            parser.getLine(),
                            type,
                            name ));
                return new Object[0];            
            }
            
            // The element itself becomes the tree root; parseXML gives it the name attribute as
            // its name and leaves out name and type.
            final IGenericAttribute gen = (IGenericAttribute) attribute;
            // build own tree
            gen.setXMLContent(parseXML(null, xmlNode), parser, status);
            // This checks the whole status object, so an error recorded earlier in the same status
            // also makes this return null instead of the attribute.
            if (!status.isOk()) {
                return null;
            }
            
            return new Object[] { attribute };
        }
        
        
        /**
         * Parses all child <code>XMLNode</code> instances recursilvely
         * and creates a {@link GenericTreeObject} structure.
         * 
         * @param parent insert into this object (if not null)
         * @param child the XML node to convert.
         * @return the created tree object.
         */
        private GenericTreeObject parseXML(final GenericTreeObject parent,
                                           final XMLNode child) {
        
            // The root is named by its name XML attribute. Every nested node is named by its local
            // tag name, so the prefix is not kept in the tree.
            final String name = parent != null ? child.getLocalName() : child.getAttribute("name");
    
                
            // The element's text content becomes the tree node's value.
            final GenericTreeObject ret = new GenericTreeObject(name, 
                                                                child.getContent());
    
            // All XML attributes are copied except name and type on the root. For example, <a
            // name="N" type="T" k="1"><x/></a> gives a root "N" with attribute k="1" and one child
            // "x".
            for (final String attrName : child.getAttributes().keySet()) {
                // dont set name & type, which are part of GenericAttribute
                if (parent == null && (attrName.equals("name") || attrName.equals("type"))) {
                    continue;
                }
                ret.addAttrib(attrName, child.getAttributes().get(attrName));
            }
    
            // A child is attached to its parent before its own children are read. Recursion
            // follows document order, so the tree keeps the XML order of siblings.
            if (parent != null) {
                parent.addChild(ret);
            }

            
            for (final XMLNode childsChild : child.getXmlNodeChilds()) {
                parseXML(ret, childsChild);
            }
            
            // Only the root's return value is used; nested calls are reached through the parent's
            // child list.
            return ret;
        }

        
        
        /**
         * {@inheritDoc}
         */
        public XMLNode[] getXmlNodes(final IXMLParser parser,
                                     final INode node, 
                                     final IAttribute attribute, 
                                     boolean dataAttribute,
                                     final OperationStatus status) {
            
            // Only generic attributes are written here. Internal attributes and those inherited
            // from the schema are left out.
            if (!(attribute instanceof IGenericAttribute)) {
                return new XMLNode[0];
            }
            if (isInternalAttribute(node, attribute)) {
                return new XMLNode[0];
            }
            if (isInheritedFromSchema(node, attribute)) {
                return new XMLNode[0];
            }
            
            final IGenericAttribute gen = (IGenericAttribute) attribute;
            // The tree is requested for the content type of the resource being written; a null
            // tree means nothing is written.
            final ContentType ct = parser.getResource().getContentType();
            final GenericTreeObject xmlContent = gen.getXMLContent(ct, true);
            if (xmlContent == null) {
                return new XMLNode[0];
            }
            
            // The attribute element's prefix comes from the resource namespace, while the nested
            // elements below use the attribute's own prefix.
            final String nsPrefix = getNamespacePrefix( parser, getNamespace(ct), node, attribute, NSPREFIX );

            // The data-attribute flag selects the "da" or "a" tag.
            final XMLNode xmlNode = new XMLNode( nsPrefix, null, dataAttribute ? TAG_DAT : TAG_ATT, 
                                                 node.getFactory(), parser.getResource(), -1);
            
            xmlNode.setAttribute("name", gen.getName());
            
            // The child-enable attribute is written without a type. On reading, the plain "a"
            // branch copies its name back into type.
            if(!xmlNode.getAttribute("name").equals(IAutosarConstants.ATTR_CHILD_ENABLE)){
            xmlNode.setAttribute("type", gen.getType());
            }
            
            // The root's attributes go onto the attribute element itself. Trees built by parseXML
            // never hold name or type at the root, so those two values stay as set above.
            addAttributes(xmlNode, xmlContent);
            
            // Each top-level tree node becomes a child element, built depth-first by addXML.
            for (final GenericTreeObject content : xmlContent.getChilds()) {
                addXML(xmlNode, content, gen.getNsPrefix(), parser.getResource());
            }
            return new XMLNode[] { xmlNode };
        }
    
        /**
         * Creates a new XMLNode instance for the given content and inserts
         * it as last child into the given valueNode. Adds childs for all
         * children of the given content recursivly.
         * @param valueNode the value node to insert the content into.
         * @param content the content to handle.
         * @param nsPrefix current name space prefix.
         * @param resource the resource to which the XML node should be attached.
         */
        private void addXML(final XMLNode valueNode,
                            final GenericTreeObject content,
                            final String nsPrefix,
                            final AbstractResource resource) {
            // The element is named by the tree node's name, with its value as text content; the
            // resource is attached but no factory is passed.
            final XMLNode xmlNode = new XMLNode(nsPrefix, null, content.getName(), null, 
                                                content.getValue(),
                                                resource, 
                                                -1);
            addAttributes(xmlNode, content);
            // Children are built before this element is attached, so each subtree is complete when
            // it is added to its parent. Sibling order follows the tree's child order.
            for (final GenericTreeObject child : content.getChilds()) {
                addXML(xmlNode, child, nsPrefix, resource);
            }
            valueNode.addChild(xmlNode);
        }
        
        /**
         * Adds all attributes of the given content to the given XMLNode instance
         * @param xmlNode the XMLNode instance to add the attributes to.
         * @param content the content to handle.
         */
        private void addAttributes(final XMLNode xmlNode, final GenericTreeObject content) {
            // Every attribute pair of the tree node is copied onto the XML element as a string.
            final Map<String, String> attribs = content.getAttribs();
            for (final String attrName : attribs.keySet()) {
                xmlNode.setAttribute(attrName, attribs.get(attrName));
            }
        }
    }
}
