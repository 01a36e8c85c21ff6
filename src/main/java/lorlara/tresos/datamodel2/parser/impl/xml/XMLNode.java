/*
 * Models one element of a parsed XML tree: a namespace-qualified name, an insertion-ordered
 * attribute map, text content, optional mixed content and comments, a parent link and two lazily
 * created child sets, one for XMLNode children and one for arbitrary objects. addChild,
 * removeChild and clearXmlChilds keep the parent links of XMLNode children in step with the child
 * set. For output, writeXMLNodeStart and writeXMLNodeEnd frame a node, with its children written
 * between the two calls. The IXMLParser formats attributes, content and comments, while the
 * LineWriter tracks column and indent. getFileAndLineInfo reports the source resource and line for
 * messages.
 */
package lorlara.tresos.datamodel2.parser.impl.xml;

import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.resource.AbstractResource;
import lorlara.tresos.datamodel2.resource.URI;
import lorlara.tresos.lib2.util.Arrays;
import lorlara.tresos.lib2.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Xml Knoten eines XML Baumes. Ist vergleichbar mit Element oder Node des DOM Baums.
 * Neben XMLNode Kindern können auch beliebige andere Objekte als Kinder gespeichert werden.
 */
public class XMLNode implements IXMLTree {
    /**
     * Column limit: writeXMLNodeStart moves an attribute to a new indented line when its value
     * would end past this column.
     */
    public static final int                        TEXTWIDTH                   = 72;
    /**
     * Values accepted by setContentWritePosition; they choose whether writeXMLNodeStart or
     * writeXMLNodeEnd emits the text content.
     */
    public static final int                        WRITE_CONTENT_BEFORE_CHILDS = 0;
    public static final int                        WRITE_CONTENT_AFTER_CHILDS  = 1;
    /**
     * End-tag modes as the write methods read them: NEVER writes separate open and close tags,
     * IFPOSSIBLE self-closes only a node without children and content, and ALWAYS always
     * self-closes; any other number behaves like NEVER.
     */
    public static final int                        END_TAG_NEVER               = 0;
    public static final int                        END_TAG_IFPOSSIBLE          = 1;
    public static final int                        END_TAG_ALWAYS              = 2;
    public static final String                     ATTR_NAME                   = "NAME";
    public static final String                     ATTR_VALUE                  = "VALUE";
    public static final String                     ATTR_TYPE                   = "TYPE";
    
    private final String                           m_nsPrefix;
    private final String                           m_uri;
    private final String                           m_localName;
    private IDataModelFactory                      m_factory;
    /**
     * Insertion order is the order attributes are written in; setting an existing name replaces
     * its value but keeps its original position.
     */
    private LinkedHashMap<String, String>          m_attributes                = new LinkedHashMap<String, String>();
    /**
     * Null means content was never set; an empty builder also makes hasContent false.
     */
    private StringBuilder                          m_content;
    private StringBuilder                          mixedContent;
    /**
     * Starts at 0, which is WRITE_CONTENT_BEFORE_CHILDS.
     */
    private int                                    m_position                  = 0;
    private XMLNode m_parent                    = null;
    /**
     * Null stands for no children; LinkedHashSet keeps insertion order and ignores a node already
     * present.
     */
    private LinkedHashSet<XMLNode> m_xmlNodeChilds             = null;
    private LinkedHashSet<Object>                  m_otherChilds               = null;
    /**
     * Each pair holds a position and comment text; writeXMLComment uses only the text.
     */
    private List<Pair<Integer, String>>            m_xmlComment                = null;
    private final AbstractResource                      m_resource;
    /**
     * Source line; values of 0 or less are reported as "-" by getFileAndLineInfo.
     */
    private final int                              m_line;
    
    public XMLNode(String uri, String tagName, IDataModelFactory factory, AbstractResource resource, int line) {
        this(null, uri, tagName, factory, (String) null, resource, line);
    }
    
    public XMLNode(String nsPrefix, String uri, String tagName, IDataModelFactory factory, AbstractResource resource, int line) {
        this(nsPrefix, uri, tagName, factory, (String) null, resource, line);
    }
    
    public XMLNode(String uri, String tagName, IDataModelFactory factory, String content, AbstractResource resource, int line) {
        this(null, uri, tagName, factory, content, resource, line);
    }
    
    /**
     * Initial content is trimmed, and null content leaves m_content null. Resource and line are
     * used only by getFileAndLineInfo.
     */
    public XMLNode(String nsPrefix, String uri, String tagName, IDataModelFactory factory, String content, AbstractResource resource, int line) {
        m_nsPrefix = nsPrefix;
        m_uri = uri;
        m_localName = tagName;
        m_factory = factory;
        m_content = content == null ? null : new StringBuilder(content.trim());
        m_resource = resource;
        m_line = line;
    }
    
    public String getNsPrefix() {
        return m_nsPrefix;
    }
    
    public String getUri() {
        return m_uri;
    }
    
    @Override
    public String getLocalName() {
        return m_localName;
    }
    
    public String getQName() {
        // A null or empty prefix yields the bare local name; prefix "v" and name "ctr" give
        // "v:ctr".
        return (m_nsPrefix == null || "".equals(m_nsPrefix)) ? m_localName : m_nsPrefix + ":" + m_localName;
    }
    
    public void setDataModelFactory(IDataModelFactory factory) {
        m_factory = factory;
    }
    
    public IDataModelFactory getDataModelFactory() {
        return m_factory;
    }
    
    public void setAttribute(String name, String value) {
        m_attributes.put(name, value);
    }
    
    public boolean hasAttribute(String name) {
        return m_attributes.containsKey(name);
    }
    
    public boolean hasAttributes() {
        return !m_attributes.isEmpty();
    }
    
    /**
     * Returns the live map, so changes made through it alter this node.
     */
    public HashMap<String, String> getAttributes() {
        return m_attributes;
    }
    
    public String getAttribute(String name) {
        return m_attributes.get(name);
    }
    
    /**
     * Validate that only attributes with the following names might have been set.
     * The attribute "id" and attributes starting with "xmlns" are always allowed.
     *
     * @param allowedAttributes
     * @return a possibly empty array of all attribute names which violated
     * enforcement rules
     */
    public String[] getUnallowedAttributes(String[] allowedAttributes) {
        // "id" and names starting with "xmlns" are exempt. For example, attributes id, xmlns:v,
        // NAME and FOO checked against {NAME} give ["FOO"], in attribute insertion order.
        ArrayList<String> v = new ArrayList<String>(m_attributes.size());
        for (String attrName : m_attributes.keySet()) {
            if (!"id".equals(attrName) && !attrName.startsWith("xmlns") && !Arrays.contains(allowedAttributes, attrName)) {
                v.add(attrName);
            }
        }
        return v.toArray(new String[v.size()]);
    }
    
    public boolean hasContent() {
        return m_content != null && m_content.length() > 0;
    }
    
    /**
     * Unlike the constructor, appending does not trim; trimContent can be called once all pieces
     * are in.
     */
    public void appendContent(String content) {
        if (m_content == null) {
            m_content = new StringBuilder(content);
        } else {
            m_content.append(content);
        }
    }
    
    /**
     * Both branches use the third argument as a character count starting at start.
     */
    public void appendContent(char ch[], int start, int end) {
        if (m_content == null) {
            m_content = new StringBuilder(new String(ch, start, end));
        } else {
            m_content.append(ch, start, end);
        }
    }
    
    /**
     * Replaces the builder with a trimmed copy; null or empty content is left as it is.
     */
    public void trimContent() {
        if (m_content != null && m_content.length() != 0) {
            m_content = new StringBuilder(m_content.toString().trim());
        }
    }
    
    public String getContent() {
        return m_content != null ? m_content.toString() : null;
    }
    
    public String getMixedContent() {
        return mixedContent != null ? mixedContent.toString() : null;
    }
    
    public void setMixedContent(StringBuilder mixedContent) {
        this.mixedContent = mixedContent;
    }
    
    public boolean hasXMLComment() {
        return m_xmlComment == null ? false : m_xmlComment.size() > 0;
    }
    
    public List<Pair<Integer, String>> getXMLComments() {
        return m_xmlComment;
    }
    
    /**
     * The position is stored with the text but not used when writing.
     */
    public void appendXMLComment(int position, String comment) {
        if (m_xmlComment == null) {
            m_xmlComment = new ArrayList<Pair<Integer, String>>();
        }
        m_xmlComment.add(new Pair<Integer, String>(position, comment));
    }
    
    public void setParent(XMLNode parent) {
        m_parent = parent;
    }
    
    public XMLNode getParent() {
        return m_parent;
    }
    
    /**
     * The child's parent is set only when it is newly added. It is not taken out of a former
     * parent's child set.
     */
    public void addChild(XMLNode child) {
        if (m_xmlNodeChilds == null) {
            m_xmlNodeChilds = new LinkedHashSet<XMLNode>(3);
        }
        if (m_xmlNodeChilds.add(child)) {
            if (child.getParent() != this) {
                child.setParent(this);
            }
        }
    }
    
    public void addChilds(XMLNode[] childs) {
        for (XMLNode child : childs) {
            addChild(child);
        }
    }
    
    /**
     * Overload chosen by static type: an XMLNode passed through an Object reference lands in the
     * other-children set and gets no parent link.
     */
    public void addChild(Object child) {
        if (m_otherChilds == null) {
            m_otherChilds = new LinkedHashSet<Object>(3);
        }
        m_otherChilds.add(child);
    }
    
    public void removeChild(XMLNode child) {
        if (child == null) {
            return;
        }
        if (m_xmlNodeChilds == null) {
            return;
        }
        // The parent is cleared only when the child was actually in this node's set.
        if (m_xmlNodeChilds.remove(child)) {
            child.setParent(null);
        }
    }
    
    public void removeChild(Object child) {
        if (m_otherChilds != null) {
            m_otherChilds.remove(child);
        }
    }
    
    /**
     * Detaches every XML child before dropping the set; other children stay.
     */
    public void clearXmlChilds() {
        if (m_xmlNodeChilds != null) {
            for (XMLNode xmlNode : m_xmlNodeChilds) {
                xmlNode.setParent(null);
            }
        }
        m_xmlNodeChilds = null;
    }
    
    public void clearAllChilds() {
        clearXmlChilds();
        m_otherChilds = null;
    }
    
    public boolean hasXmlNodeChilds() {
        return (m_xmlNodeChilds != null ? !m_xmlNodeChilds.isEmpty() : false);
    }
    
    /**
     * Looks only at the non-XMLNode children.
     */
    public boolean hasChilds(Class<?> type) {
        if (m_otherChilds != null) {
            for (Object child : m_otherChilds) {
                if (type.isInstance(child)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    @Override
    public LinkedHashSet<XMLNode> getXmlNodeChilds() {
        // Returns the live set, or a fresh empty set whose changes do not reach this node.
        return m_xmlNodeChilds != null ? m_xmlNodeChilds : new LinkedHashSet<XMLNode>(0);
    }
    
    /**
     * Filters the non-XMLNode children; the unchecked cast follows the isInstance test.
     */
    public <T> List<T> getChilds(Class<T> type) {
        if (m_otherChilds == null) {
            return Collections.emptyList();
        }
        List<T> v = new ArrayList<T>(m_otherChilds.size());
        for (Object child : m_otherChilds) {
            if (type.isInstance(child)) {
                v.add((T)child);
            }
        }
        return v;
    }
    
    public boolean hasChilds() {
        if (m_xmlNodeChilds != null && !m_xmlNodeChilds.isEmpty()) {
            return true;
        }
        if (m_otherChilds != null && !m_otherChilds.isEmpty()) {
            return true;
        }
        return false;
    }
    
    /**
     * With one set present, this returns a read-only view. With both, it returns a modifiable copy
     * with XML nodes first, and changes to that copy do not reach this node.
     */
    public Set<Object> getChilds() {
        if (m_xmlNodeChilds == null && m_otherChilds == null) {
            return Collections.emptySet();
        } else if (m_xmlNodeChilds == null && m_otherChilds != null) {
            return Collections.unmodifiableSet(m_otherChilds);
        } else if (m_otherChilds == null && m_xmlNodeChilds != null) {
            return Collections.unmodifiableSet(m_xmlNodeChilds);
        }
        LinkedHashSet<Object> result = new LinkedHashSet<Object>(m_xmlNodeChilds);
        result.addAll(m_otherChilds);
        return result;
    }
    
    /**
     * A null argument acts as a wildcard: (null, "A") returns every child named A in any
     * namespace.
     */
    public List<XMLNode> getXmlNodeChilds(String namespaceUri, String localName) {
        if (m_xmlNodeChilds == null) {
            return Collections.emptyList();
        }
        List<XMLNode> childs = new ArrayList<XMLNode>(1);
        for (XMLNode xmlNode : m_xmlNodeChilds) {
            boolean namespaceMatches = namespaceUri == null || namespaceUri.equals(xmlNode.getUri());
            boolean localnameMatches = localName == null || localName.equals(xmlNode.getLocalName());
            if (namespaceMatches && localnameMatches) {
                childs.add(xmlNode);
            }
        }
        return Collections.unmodifiableList(childs);
    }
    
    /**
     * Collects all xml node childs whose "uri:localName" is not contained in the
     * given array.
     *
     * @param allowedChilds
     * @return an unmodifiable, possibly empty list of the childs that are not allowed
     */
    public List<XMLNode> getUnallowedXMLNodeChilds(String[] allowedChilds) {
        if (m_xmlNodeChilds == null) {
            return Collections.emptyList();
        }
        ArrayList<XMLNode> childs = new ArrayList<XMLNode>(m_xmlNodeChilds.size());
        for (XMLNode xmlNode : m_xmlNodeChilds) {
            // The key is "uri:localName", or just localName when the uri is null, so allowed
            // entries for children without a namespace must be bare names.
            StringBuilder qName = new StringBuilder();
            String uri = xmlNode.getUri();
            if (uri != null) {
                qName.append(uri).append(":");
            }
            String localName = xmlNode.getLocalName();
            if (localName != null) {
                qName.append(localName);
            }
            if (!Arrays.contains(allowedChilds, qName.toString())) {
                childs.add(xmlNode);
            }
        }
        return Collections.unmodifiableList(childs);
    }
    
    /**
     * Any other value is ignored and the previous position stays.
     */
    public void setContentWritePosition(int position) {
        switch (position) {
        case WRITE_CONTENT_BEFORE_CHILDS:
        case WRITE_CONTENT_AFTER_CHILDS:
            m_position = position;
            break;
        }
    }
    
    public int getContentWritePosition() {
        return m_position;
    }
    
    public void writeXMLNodeStart(IXMLParser parser, final LineWriter writer, final int writeEndTag) {
        writer.print("<" + getQName());
        if (hasAttributes()) {
            // Indent for wrapped attributes lines them up after "<qName ". With indent 4 and qName
            // "v:ctr" this gives 4+5+2=11, and the old indent is restored afterwards.
            final int indent = writer.getIndent();
            writer.setIndent(indent + getQName().length() + 2);
            writer.print(" ");
            Iterator<Map.Entry<String, String>> i = getAttributes().entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry<String, String> entry = i.next();
                // Only the value length counts toward the wrap check. At column 60, a 15-character
                // value exceeds 72 and wraps; the attribute name is not counted.
                if (entry.getValue() != null && (writer.getColumnNumber() + entry.getValue().length()) > TEXTWIDTH) {
                    writer.println();
                    writer.printIndent();
                }
                parser.writeAttribute(writer, entry.getKey(), entry.getValue());
                if (i.hasNext()) {
                    writer.print(" ");
                }
            }
            writer.setIndent(indent);
        }
        // Same test as in writeXMLNodeEnd, so both calls must get the same writeEndTag for the
        // open and close tags to match.
        if (writeEndTag != END_TAG_ALWAYS && (writeEndTag != END_TAG_IFPOSSIBLE || this.hasChilds() || this.hasContent())) {
            writer.print(">");
            // Content placed before children follows ">" directly with no line break; otherwise
            // the open tag ends the line.
            if (this.hasContent() && this.getContentWritePosition() == XMLNode.WRITE_CONTENT_BEFORE_CHILDS) {
                parser.writeContent(writer, this.getContent());
            } else {
                writer.println();
            }
        } else {
            writer.print("/>");
            writer.println();
        }
    }
    
    /**
     * In the self-closing case this writes nothing, because writeXMLNodeStart already closed the
     * tag.
     */
    public void writeXMLNodeEnd(IXMLParser parser, final LineWriter writer, int writeEndTag) {
        if (writeEndTag != END_TAG_ALWAYS && (writeEndTag != END_TAG_IFPOSSIBLE || this.hasChilds() || this.hasContent())) {
            if (this.hasContent() && this.getContentWritePosition() == XMLNode.WRITE_CONTENT_AFTER_CHILDS) {
                parser.writeContent(writer, this.getContent());
            }
            // Without content the close tag goes on its own indented line; after content it
            // follows the text directly.
            if (!this.hasContent()) {
                writer.printIndent();
            }
            writer.print("</" + this.getQName() + ">");
            writer.println();
        } else {
            return;
        }
    }
    
    public void writeXMLComment(IXMLParser parser, final LineWriter writer) {
        if (!this.hasXMLComment()) {
            return;
        }
        // Comments are written in list order; their stored positions play no part.
        for (Pair<Integer, String> comment : this.getXMLComments()) {
            parser.writeComment(writer, comment.getLast());
        }
    }
    
    @Override
    public String getXMLAttribute(String attrName) {
        return getAttribute(attrName);
    }
    
    @Override
    public IXMLTree getXMLParent() {
        return getParent();
    }
    
    @Override
    public String getXMLContent() {
        return getContent();
    }
    
    @Override
    public String getFileAndLineInfo() {
        // A null resource yields just "-".
        if (m_resource == null) {
            return "-";
        }
        URI uri = m_resource.getURI();
        String fileName;
        if (uri.getFile() != null) {
            fileName = uri.getFile().getAbsolutePath();
        } else {
            fileName = uri.getJavaURI().toASCIIString();
        }
        final String line;
        if (m_line > 0) {
            line = Integer.toString(m_line);
        } else {
            line = "-";
        }
        return "(" + fileName + ", line " + line + ")";
    }
    
    @Override
    public String toString() {
        String ret = XMLNode.class.getSimpleName() + "(";
        ret += m_localName + ", ";
        if (m_content != null && m_content.length() > 0) {
            ret += m_content.toString() + ", ";
        }
        for (String key : m_attributes.keySet()) {
            ret += key + "=" + m_attributes.get(key) + ", ";
        }
        // Removes the trailing ", "; the local name is always followed by one, so there is always
        // something to cut, e.g. "XMLNode(A, text, NAME=x)".
        ret = ret.substring(0, ret.length() - 2) + ")";
        return ret;
    }
}
