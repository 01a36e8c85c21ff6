/*
 * Serializes a DOM Document to a file through a LineWriter. write first prints an XML declaration
 * from the document's version and, when present, its encoding, then a fixed eclipse processing
 * instruction, then walks the tree from the root element with writeElement. The two formatting
 * flags are only stored here and handed to the LineWriter before any output, so they must be set
 * before write is called.
 */
package lorlara.tresos.datamodel2.parser.impl.xml;

import lorlara.tresos.lib2.util.Files;
import lorlara.tresos.lib2.util.XMLUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLWriter {
    private Document m_doc;
    /**
     * Both flags default to false and take effect only on the next call to write.
     */
    private boolean m_eachAttrToOneLine = false;
    private boolean m_orderAttributes   = false;
    
    public XMLWriter(Document doc) {
        m_doc = doc;
    }
    
    public void setEachAttributeToOneLine(boolean enable) {
        m_eachAttrToOneLine = enable;
    }
    
    public void setOrderAttributes(boolean order) {
        m_orderAttributes = order;
    }
    
    public boolean isOrderAttributes() {
        return m_orderAttributes;
    }
    
    public void write(File file) throws IOException {
        OutputStream out = null;
        LineWriter writer = null;
        try {
            out = new FileOutputStream(file.getAbsoluteFile());
            writer = new LineWriter(out, true);
            writer.setEachAttributeToOneLine(m_eachAttrToOneLine);
            writer.setOrderAttributes(m_orderAttributes);
            // getXmlEncoding returns null when the source declared no encoding, and the attribute
            // is then left out, so version 1.0 gives <?xml version="1.0"?>.
            String encoding = m_doc.getXmlEncoding();
            writer.println("<?xml version=\"" + m_doc.getXmlVersion() + "\""
                    + (encoding != null ? " encoding=\"" + encoding + "\"" : "") + "?>");
            writer.println("<?eclipse version=\"3.2\"?>");
            writeElement(writer, m_doc.getDocumentElement());
            writer.flush();
        } finally {
            // Runs even when writing throws, so either stream may still be null here.
            Files.close(new Closeable[] { out, writer });
        }
    }
    
    /**
     * Text and CDATA are trimmed and dropped when blank, elements without child nodes go out as
     * one line, and other elements as open tag, each child in order, close tag. Comments and other
     * node types are skipped. An element whose only child is whitespace text still gets separate
     * open and close tags, since that child counts.
     */
    private void writeElement(LineWriter writer, Node node) {
        if (node != null && (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE)) {
            String text = node.getNodeValue().trim();
            if (!text.isEmpty()) {
                writer.println(node.getNodeType() == Node.TEXT_NODE ? XMLUtils.quote(text) : "<![CDATA[" + text + "]]>");
            }
            return;
        }
        if (node == null || node.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }
        String namespace = node.getNamespaceURI();
        String tag = node.getNodeName();
        HashMap<String, String> attributes = getAttributes(node);
        NodeList children = node.getChildNodes();
        if (children.getLength() == 0) {
            writer.printXMLLine(namespace, tag, attributes, null, -1);
        } else {
            writer.printXMLOpenTag(namespace, tag, attributes);
            for (int childNr = 0; childNr < children.getLength(); childNr++) {
                writeElement(writer, children.item(childNr));
            }
            writer.printXMLCloseTag(namespace, tag);
        }
    }
    
    /**
     * Returns null rather than an empty map when there are no attributes. The HashMap does not
     * keep document order.
     */
    private HashMap<String, String> getAttributes(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        if (attributes == null || attributes.getLength() == 0) {
            return null;
        }
        HashMap<String, String> ret = new HashMap<String, String>();
        for (int attrNr = 0; attrNr < attributes.getLength(); attrNr++) {
            Node attrib = attributes.item(attrNr);
            ret.put(attrib.getNodeName(), attrib.getNodeValue());
        }
        return ret;
    }
}
