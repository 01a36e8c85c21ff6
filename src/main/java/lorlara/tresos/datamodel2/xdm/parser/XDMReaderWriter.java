package lorlara.tresos.datamodel2.xdm.parser;

import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.attribute.AttributeProperties;
import lorlara.tresos.datamodel2.data.attribute.ChildEnableAttribute;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.IInternalAttribute;
import lorlara.tresos.datamodel2.data.attribute.PassiveAttribute;
import lorlara.tresos.datamodel2.data.attribute.XPathAttribute;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.generated.operationstatus.XDMOperationStatus;
import lorlara.tresos.datamodel2.parser.impl.xml.DefaultXMLNodeReader;
import lorlara.tresos.datamodel2.parser.impl.xml.IXMLParser;
import lorlara.tresos.datamodel2.parser.impl.xml.XMLNode;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.List;

/**
 * Provides all relevant (XDM specific) methods for XML reading or writing
 */
public class XDMReaderWriter extends DefaultXMLNodeReader {

    /** The node attribute "Name" */
    public static final String ATTR_NAME = "name";

    /**
     * @param parser the ARXML parser
     * @param xmlNode the currently parsed xml node
     * @param allowedAttribs the allowed attributes for the node
     * @param statusContainer the status container
     */
    public void verifyAttributes(IXMLParser parser, XMLNode xmlNode, String[] allowedAttribs, OperationStatus statusContainer) {

        String[] attribs = xmlNode.getUnallowedAttributes(allowedAttribs);
        if (attribs.length > 0) {
            for (String attrib : attribs) {
                // Each unallowed attribute gets its own status, all tagged with the parser's
                // current file and line.
                statusContainer.addStatus(XDMOperationStatus.INVALID_ATTRIBUTE(parser.getFile(), parser.getLine(), attrib,
                        xmlNode.toString()));

            }
        }

    }

    /**
     * @param xmlNode the currently parsed xml node
     * @param statusContainer the status container
     */
    public void verifyEnableAttribute(XMLNode xmlNode, OperationStatus statusContainer) {
        if (xmlNode.getAttributes().containsValue(IAttributeConstants.ATTR_ENABLE)) {
            // The grandparent must exist because the parent's enable state is held by
            // ChildEnableAttributes on the grandparent.
            if (xmlNode.getParent() != null && xmlNode.getParent().getParent() != null) {
                XMLNode currNode = xmlNode.getParent();
                // The parent's name attribute is matched against the names already registered in
                // each ChildEnableAttribute.
                String currNodeName = currNode.getAttribute(ATTR_NAME);
                List<IAttribute> attributes = currNode.getParent().getChilds(IAttribute.class);
                for (IAttribute iAttribute : attributes) {
                    if (iAttribute instanceof ChildEnableAttribute) {
                        verifyAttributeToCurrentNode(currNodeName, (ChildEnableAttribute) iAttribute, statusContainer);
                    }
                }
            }
        }
    }

    /**
     * @param currNodeName the current node name
     * @param childEnableAttribute the child enable attribute
     * @param statusContainer the status container
     */
    private void verifyAttributeToCurrentNode(String currNodeName, ChildEnableAttribute childEnableAttribute,
            OperationStatus statusContainer) {

        List<PassiveAttribute> passiveAttributes = childEnableAttribute.getAttributes();
        for (PassiveAttribute passiveAttribute : passiveAttributes) {
            // One status is added per match, so a name found in both the passive list and the
            // expression list is reported twice.
            if (passiveAttribute.getName().equals(currNodeName)) {
                statusContainer.addStatus(NodeOperationStatus.DUPLICATE_ENABLE(currNodeName));
            }
        }
        List<XPathAttribute> expressions = childEnableAttribute.getExpressions();
        for (XPathAttribute xPathAttribute : expressions) {
            if (xPathAttribute.getName().equals(currNodeName)) {
                statusContainer.addStatus(NodeOperationStatus.DUPLICATE_ENABLE(currNodeName));
            }
        }

    }

    /**
     * Verifies that the given arxmlNode does not contain childs that are unknown
     * (e.g., if passed XML did not correspond to XSD, which may be useful or not, depending on the need)
     * 
     * @param parser the ARXML parser
     * @param xmlNode the currently parsed xml node
     * @param allowedChildElements the allowed child elements for the node
     * @param statusContainer the status container
     */
    public void verifyChilds(IXMLParser parser, XMLNode xmlNode, String[] allowedChildElements, OperationStatus statusContainer) {

        for (XMLNode child : xmlNode.getUnallowedXMLNodeChilds(allowedChildElements)) {
            // Each unknown child is reported with its own local name and the parent's local name.
            statusContainer.addStatus(XDMOperationStatus.INVALID_CHILD(parser.getFile(), parser.getLine(), child
                    .getLocalName(), xmlNode.getLocalName() ));
        }

    }

    /**
     * @param parser the ARXML parser
     * @param namespace the namespace
     * @param nsParent the parent index
     * @param nsAttribute the defining attribute
     * @param xmlLocalName the (default) prefix 
     * @return the corresponding namespace prefix for given namespace within parsing context, "" if no prefix was found,
     * or the default prefix if the parser is not an XDMParser
    */
    public String getNamespacePrefix(IXMLParser parser, String namespace, INode nsParent, IAttribute nsAttribute, String xmlLocalName) {

        String result = xmlLocalName;

        // if parser is not an XDMParser, return the default prefix
        if (!(parser instanceof XDMParser)) {
            // The default prefix is returned unchanged, without any namespace lookup.
            return result;
        }

        XDMParser xdmParser = (XDMParser) parser;

        // From here the result is never null, so callers can tell "no prefix" ("") from a found
        // prefix.
        result = xdmParser.getNsPrefix(namespace, nsParent, nsAttribute);

        if (result == null) {
            // no prefix found
            return "";
        }

        return result;
    }

    /**
     * @param parser parser
     * @param node parent node
     * @param statusContainer status container
     * @return an empty array
     */
    public XMLNode[] getXmlNodes(IXMLParser parser, INode node, OperationStatus statusContainer) {
        // Always a new zero-length array, so nothing is written for this node here.
        return new XMLNode[0];
    }

    /**
     * @param parser the parser
     * @param node the data node
     * @param attr the data attribute
     * @param fromFactory if attribute was added from factory
     * @param statusContainer state container
     * @return an empty array
     */
    public XMLNode[] getXmlNodes(IXMLParser parser, INode node, IAttribute attr, boolean fromFactory, OperationStatus statusContainer) {
        // Always a new zero-length array, whatever the attribute or fromFactory flag.
        return new XMLNode[0];
    }

    /**
     * @param node the data node
     * @param attr the attribute
     * @return true, if the attribute is an internal attribute
     */
    public boolean isInternalAttribute(INode node, IAttribute attr) {

        boolean result = false;
        // An IInternalAttribute is internal regardless of the node's attribute properties.
        if (attr instanceof IInternalAttribute) {
            result = true;
        } else {
            AttributeProperties attributeProperties = node.getAttributeProperties(attr.getName());
            // A missing properties entry for this name means not internal.
            if (attributeProperties != null && attributeProperties.isInternal()) { // check flag "internal"
                result = true;
            }
        }
        return result;
    }

    /**
     * @param node the data node
     * @param attr the attribute
     * @return true, if the attribute is the same instance as the bound schema node's attribute, otherwise false.
     */
    public boolean isInheritedFromSchema(INode node, IAttribute attr) {

        // Nodes that are not data nodes, or have no bound schema node, are never inherited from
        // the schema.
        if (node instanceof IDataNode) {
            if (((IDataNode) node).getBoundSchemaNode() != null) {
                IAttribute boundSchemaAttr = ((IDataNode) node).getBoundSchemaNode().getDataAttribute(attr.getName());
                // Identity check: an attribute equal in value to the schema's but a different
                // instance counts as not inherited.
                if (attr == boundSchemaAttr) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the name of a factory from a node, if it is different from the parent nodes and the nodes' parsers.
     * 
     * @param parser the parser
     * @param node the node to get the factory from
     * 
     * @return the factory name or {@code null}
     */
    protected String getFactory(IXMLParser parser, INode node) {
        if (node == null) {
            return null;
        }

        IDataModelFactory factory = node.getFactory();
        IDataModelFactory parentsFactory = getParentFactory(node);

        // A node whose factory is the resource's own factory, with no factory on any ancestor,
        // needs no factory name of its own.
        if (factory == parser.getResource().getDataModelFactory() && parentsFactory == null) {
            return null;
        }

        // A null factory on the node always yields null, whatever the ancestors carry.
        if (factory != null && parentsFactory == null) {
            return factory.getName();
        } else if (factory != null && parentsFactory != null && !factory.getName().equals(parentsFactory.getName())) {
            return factory.getName();
        } else {
            return null;
        }
    }

    /**
     * Starts at the parent, not the node itself, and returns the nearest ancestor that has a
     * non-null factory, or null at the root.
     */
    private IDataModelFactory getParentFactory(INode node) {
        node = node.getParent();

        while (node != null) {
            IDataModelFactory factory = node.getFactory();
            if (factory != null) {
                return factory;
            }
            node = node.getParent();
        }
        return null;
    }
}
