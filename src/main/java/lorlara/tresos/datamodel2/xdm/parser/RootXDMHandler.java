/*
 * Handles the root namespace of XDM files for one data model version, which is fixed at
 * construction from the content type, and writes the document frame around the serialised nodes.
 * The constructor picks the namespace URI and the version, and canHandle accepts only content
 * types of that version. startElement and endElement send the datamodel tag to a shared static
 * reader that checks its version attribute, and all other tags go to the base handler. When
 * writing, writePreamble emits the XML header and the opening datamodel tag with its version and
 * namespace declarations, then raises the indent. writePostamble must follow the body to lower the
 * indent and close the tag.
 */
package lorlara.tresos.datamodel2.xdm.parser;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.RootNode;
import lorlara.tresos.datamodel2.generated.operationstatus.XDMOperationStatus;
import lorlara.tresos.datamodel2.parser.impl.xml.IXMLDocumentWriter;
import lorlara.tresos.datamodel2.parser.impl.xml.IXMLParser;
import lorlara.tresos.datamodel2.parser.impl.xml.LineWriter;
import lorlara.tresos.datamodel2.parser.impl.xml.XMLNode;
import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * This is the handler for the <em>root</em> namespace in XDM files.
 *
 */
public class RootXDMHandler extends AbstractXDMNodeHandler implements IXMLDocumentWriter {

    /* ========================================================================================
     * == Constants
     * ========================================================================================
     */
    /** ID of this handler */
    public static final int           ID                     = 0;

    /** Namespace for xml serialization */
    private final String              m_nameSpace;
    /** Namespace for xml serialization for version 2.0 */
    private static final String       NAMESPACE20            = "http://www.tresos.de/_projects/DataModel2/06/root.xsd";

    /** Namespace for xml serialization for version 3.0 */
    private static final String       NAMESPACE30            = "http://www.tresos.de/_projects/DataModel2/08/root.xsd";

    /** Namespace for xml serialization for version 4.0 */
    private static final String       NAMESPACE40            = "http://www.tresos.de/_projects/DataModel2/10/root.xsd";

    /** Namespace for xml serialization for version 5.0 */
    private static final String       NAMESPACE50            = "http://www.tresos.de/_projects/DataModel2/12/root.xsd";

    /** Namespace for xml serialization for version 6.0 */
    private static final String       NAMESPACE60            = "http://www.tresos.de/_projects/DataModel2/14/root.xsd";

    /** Namespace for xml serialization for version 7.0 */
    private static final String       NAMESPACE70            = "http://www.tresos.de/_projects/DataModel2/16/root.xsd";

    /** Namespace for xml serialization for version 8.0 */
    private static final String       NAMESPACE80            = "http://www.tresos.de/_projects/DataModel2/18/root.xsd";

    /** The data model version */
    private final float       m_dataModelVersion;

    /** Namespace prefix */
    public static final String        NSPREFIX               = ""; //$NON-NLS-1$

    /** Null = default encoding <br>"UTF-8": encoding als UTF-8 <br>"ISO-8859-1": encoding als ISO8859-1 Latin 1 */
    public static final String        ENCODING               = null;

    /** Attribute version */
    public static final String        ATTR_VERSION           = "version";           //$NON-NLS-1$

    /** Tag datamodel */
    public static final String        TAG_DATAMODEL          = "datamodel";         //$NON-NLS-1$

    /** Attributes datamodel */
    public static final String[]      A_DATAMODEL            = new String[]
                                                             {
                                                                 ATTR_VERSION
                                                             };

    /** Tag node */
    public static final String        TAG_NODE               = "node";              //$NON-NLS-1$

    /** Tag definitions */
    public static final NodeType[]    NODE_TYPES             = new NodeType[]
                                                             {
                                                                 new NodeType(TAG_NODE, INode.class)
                                                             };

    /** The reader/writer for tag <code>datamodel</code> */
    private static final XDMReaderWriter s_tagDataModelReader = new TagDataModelReader();

    /* ========================================================================================
     * == Constructor
     * ========================================================================================
     */
    /**
     * Creates a node handler for the <em>root</em> namespace.
     * @param contentType the content type that allows to determine namespaces.
     */
    public RootXDMHandler(ContentType contentType) {
        super();
        // Each known content type selects its own namespace constant and version; for example,
        // CONTENT_TYPE_XDM50 gives NAMESPACE50 and 5.0f.
        if (XDMParserFactory.CONTENT_TYPE_XDM20.equals(contentType)) {
            m_nameSpace = NAMESPACE20;
            m_dataModelVersion = 2.0f;
        } else if (XDMParserFactory.CONTENT_TYPE_XDM30.equals(contentType)) {
            m_nameSpace = NAMESPACE30;
            m_dataModelVersion = 3.0f;
        } else if (XDMParserFactory.CONTENT_TYPE_XDM40.equals(contentType)) {
            m_nameSpace = NAMESPACE40;
            m_dataModelVersion = 4.0f;
        } else if (XDMParserFactory.CONTENT_TYPE_XDM50.equals(contentType)) {
            m_nameSpace = NAMESPACE50;
            m_dataModelVersion = 5.0f;
        } else if (XDMParserFactory.CONTENT_TYPE_XDM60.equals(contentType)) {
            m_nameSpace = NAMESPACE60;
            m_dataModelVersion = 6.0f;
        } else if (XDMParserFactory.CONTENT_TYPE_XDM70.equals(contentType)) {
            m_nameSpace = NAMESPACE70;
            m_dataModelVersion = 7.0f;
        } else {    // default is version 8
            // Any content type not matched above, such as CONTENT_TYPE_XDM or CONTENT_TYPE_XDM80,
            // falls through to version 8.
            m_nameSpace = NAMESPACE80;
            m_dataModelVersion = 8.0f;
        }
        // Only the "node" tag is registered, mapped to INode. The datamodel tag is not a
        // registered node type and is instead picked out by name in startElement and endElement.
        registerNodeTypes(NODE_TYPES);
    }

    /* ========================================================================================
     * == Implementation of IXDMNodeHandler
     * ========================================================================================
     */
    // see base class
    @Override
    public int getId() {
        return ID;
    }

    // see base class
    @Override
    public String getNamespace() {
        return m_nameSpace;
    }

    // see base class
    @Override
    public boolean canHandle(ContentType contentType) {
        // The exact float comparisons hold because the constructor only ever sets
        // m_dataModelVersion from these literals. A handler built for CONTENT_TYPE_XDM30 therefore
        // accepts only CONTENT_TYPE_XDM30, while a version 8 handler accepts both the generic
        // CONTENT_TYPE_XDM and CONTENT_TYPE_XDM80.
        if (m_dataModelVersion == 2.0f) {
            return XDMParserFactory.CONTENT_TYPE_XDM20.equals(contentType);
        } else if (m_dataModelVersion == 3.0f) {
            return XDMParserFactory.CONTENT_TYPE_XDM30.equals(contentType);
        } else if (m_dataModelVersion == 4.0f) {
            return XDMParserFactory.CONTENT_TYPE_XDM40.equals(contentType);
        } else if (m_dataModelVersion == 5.0f) {
            return XDMParserFactory.CONTENT_TYPE_XDM50.equals(contentType);
        } else if (m_dataModelVersion == 6.0f) {
            return XDMParserFactory.CONTENT_TYPE_XDM60.equals(contentType);
        } else if (m_dataModelVersion == 7.0f) {
            return XDMParserFactory.CONTENT_TYPE_XDM70.equals(contentType);
        } else if (m_dataModelVersion == 8.0f) {
            return XDMParserFactory.CONTENT_TYPE_XDM.equals(contentType) ||
                   XDMParserFactory.CONTENT_TYPE_XDM80.equals(contentType);
        }
        // Reached only for a version outside the list above, a value the constructor never
        // assigns.
        return false;
    }

    // see base class
    @Override
    public String getNsPrefix(INode node, IAttribute attr) {
        // This is the inverse of the data and schema handlers. Only the document-level query with
        // both arguments null gets the empty prefix, and naming any node or attribute throws.
        if (node == null && attr == null) {
            return NSPREFIX;
        }

        throw new IllegalArgumentException("No namespace for node " + node + " and attribute " + attr); //$NON-NLS-1$ //$NON-NLS-2$
    }

    // see base class
    @Override
    public Collection<String> getNsPrefixes() {
        Set<String> ret = new HashSet<String>();
        ret.add(NSPREFIX);
        return ret;
    }

    // see base class
    @Override
    public void startElement(IXMLParser parser, XMLNode xmlNode, OperationStatus status) {
        String tagName = xmlNode.getLocalName();
        // The static reader only validates the datamodel element's attributes and version. Every
        // other tag, including node, goes through the node types registered with the base class.
        if (TAG_DATAMODEL.equals(tagName)) {
            s_tagDataModelReader.startElement(parser, xmlNode, status);
        } else {
            super.startElement(parser, xmlNode, status);
        }
    }

    // see base class
    @Override
    public Object[] endElement(IXMLParser parser, XMLNode xmlNode, OperationStatus status) {
        String tagName = xmlNode.getLocalName();
        if (TAG_DATAMODEL.equals(tagName)) {
            // For datamodel, the result is the element's collected children, so the nodes read
            // beneath the root tag are handed up as this element's result.
            return s_tagDataModelReader.endElement(parser, xmlNode, status);
        } else {
            return super.endElement(parser, xmlNode, status);
        }
    }

    // see base class
    @Override
    public XMLNode[] getXmlNodes(IXMLParser parser, INode node, OperationStatus status) {
        return super.getXmlNodes(parser, node, status);
    }

    // see base class
    @Override
    public boolean isIntermediateNode(IXMLParser parser, INode node) {
        // Returns true only for RootNode instances; every other node gets false.
        return node instanceof RootNode;
    }

    /* ========================================================================================
     * == Implementation of IXMLDocumentWriter
     * ========================================================================================
     */
    // see base class
    @Override
    public void writePreamble(DataModel dataModel, IXMLParser parser, LineWriter writer, OperationStatus status) {
        // write XML header
        if (ENCODING != null) {
            writer.println("<?xml version='1.0' encoding='" + ENCODING + "'?>"); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            // ENCODING is the constant null, so this branch runs and the header carries no
            // encoding declaration.
            writer.println("<?xml version='1.0'?>"); //$NON-NLS-1$
        }

        // create root tag node
        XMLNode xmlNode = new XMLNode(((XDMParser) parser).getNsPrefix(getNamespace(), null, null), null,
                TAG_DATAMODEL, null, parser.getResource(), -1);

        // write attributes
        xmlNode.setAttribute(ATTR_VERSION, Float.toString(m_dataModelVersion));
        // Float.toString writes 8.0f as "8.0", one of the strings TagDataModelReader accepts when
        // the file is read back. Each namespace listed for the resource's content type is then
        // declared on the root tag once per prefix.
        if (parser instanceof XDMParser) {
            Collection<String> namespaces = XDMParser.getNamespaces(parser.getResource().getContentType());
            for (String namespace : namespaces) {
                for (String prefix : XDMParser.getNamespacePrefixes(namespace)) {
                    // A null prefix produces no declaration.
                    if (prefix == null) {
                        continue;   // ignore this
                    }
                    // The empty prefix becomes the default declaration xmlns="...". Any other
                    // prefix p becomes xmlns:p, so a prefix "d" yields an attribute named
                    // "xmlns:d".
                    if ("".equals(prefix)) { //$NON-NLS-1$
                        xmlNode.setAttribute("xmlns", namespace); //$NON-NLS-1$
                    } else {
                        xmlNode.setAttribute("xmlns:" + prefix, namespace); //$NON-NLS-1$
                    }
                }
            }
        }

        // The opening tag is written at indent 0, followed by a line break and one extra indent
        // level, so the serialised nodes appear nested under datamodel. The indent stays raised
        // until writePostamble lowers it.
        xmlNode.writeXMLNodeStart(parser, writer, 0);
        writer.println();
        writer.incIndent();
    }

    // see base class
    @Override
    public void writePostamble(IXMLParser parser, LineWriter writer, OperationStatus status) {
        // Lowering the indent first makes the end tag line up with the start tag at indent 0.
        writer.decIndent();
        writer.println();
        // create root tag node
        XMLNode xmlNode = new XMLNode(((XDMParser) parser).getNsPrefix(getNamespace(), null, null), null,
                TAG_DATAMODEL, null, parser.getResource(), -1);
        // A new XMLNode is built with the same prefix and tag name as in writePreamble, and only
        // its end tag is written. As in writePreamble, the cast requires the parser to be an
        // XDMParser.
        xmlNode.writeXMLNodeEnd(parser, writer, 0);
    }

    /* ========================================================================================
     * == Private class definitions
     * ========================================================================================
     */

    /**
     * Reader/Writer for the tag <code>datamodel</code>.
     *
     */
    private static class TagDataModelReader extends XDMReaderWriter {

        /**
         * Checks the datamodel tag's attributes against A_DATAMODEL, then its version string. A
         * missing or unlisted version is recorded in status with the value found ("" when absent)
         * and the accepted list, and reading continues without throwing. Each version is accepted
         * with or without ".0", so "5" and "5.0" pass while "5.1" and "9" fail. Because the reader
         * is static, any listed version passes whatever version the handler instance was built
         * for.
         */
        @Override
        public void startElement(IXMLParser parser, XMLNode xmlNode, OperationStatus status) {
            verifyAttributes(parser, xmlNode, A_DATAMODEL, status);
            String value = xmlNode.getAttribute(ATTR_VERSION);
            if (value == null || !("2.0".equals(value) || "2".equals(value) || "3.0".equals(value)   //$NON-NLS-1$ //$NON-NLS-2$
                    || "3".equals(value) || "4.0".equals(value) || "4".equals(value)  //$NON-NLS-1$ //$NON-NLS-2$
                    || "5.0".equals(value) || "5".equals(value) || "6.0".equals(value)    //$NON-NLS-1$ //$NON-NLS-2$
                    || "6".equals(value) || "7.0".equals(value) || "7".equals(value)  //$NON-NLS-1$ //$NON-NLS-2$
                    || "8.0".equals(value) || "8".equals(value) //$NON-NLS-1$ //$NON-NLS-2$
                    )) {
                status.addStatus(XDMOperationStatus.INVALID_VERSION(parser.getFile(), parser.getLine(),
                        value != null ? value : "", "2.0, 3.0, 4.0, 5.0, 6.0, 7.0, 8.0")); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        /**
         * Hands the element's child objects up unchanged as an array; the datamodel tag creates no
         * node of its own.
         */
        @Override
        public Object[] endElement(IXMLParser parser, XMLNode xmlNode, OperationStatus status) {
            return xmlNode.getChilds().toArray();
        }
    }

}
