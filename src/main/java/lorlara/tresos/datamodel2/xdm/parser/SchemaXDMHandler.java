/*
 * Maps the five schema-namespace tags ctr, lst, chc, ref and var to schema node classes and
 * registers them at construction, answering with id 10, a fixed namespace and the prefix "v". The
 * lst tag has its own node type, which reports the type "MAP" when the list holds exactly one
 * choice node. It also has its own reader, which at the end of an optional list may mark each
 * child schema node optional and hand the children up in place of a list node.
 */
package lorlara.tresos.datamodel2.xdm.parser;

import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.PassiveAttribute;
import lorlara.tresos.datamodel2.data.node.AbstractVariableSchemaNode;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ListSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceSchemaNode;
import lorlara.tresos.datamodel2.parser.impl.xml.IXMLParser;
import lorlara.tresos.datamodel2.parser.impl.xml.XMLNode;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.converters.IntegerValues;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This is the handler for the <em>schema</em> namespace in XDM files.
 *
 */
public class SchemaXDMHandler extends AbstractXDMNodeHandler {

    //
    // Constants
    //
    public static final int ID                         = 10;

    public static final String NAMESPACE               = "http://www.tresos.de/_projects/DataModel2/06/schema.xsd";           //$NON-NLS-1$

    public static final String NSPREFIX                = "v";                 //$NON-NLS-1$

    public static final String TAG_CTR                 = "ctr";               //$NON-NLS-1$

    public static final String TAG_LST                 = "lst";               //$NON-NLS-1$

    public static final String TAG_CHC                 = "chc";               //$NON-NLS-1$

    public static final String TAG_VAR                 = "var";               //$NON-NLS-1$

    public static final String TAG_REF                 = "ref";               //$NON-NLS-1$

    //
    // Tag definitions
    //

    public static final NodeType[] NODE_TYPES          = new NodeType[] {
                                                           new NodeType(TAG_CTR, ContainerSchemaNode.class),
                                                           // a list my be defines as list or map, use list per default
            new ListNodeType(TAG_LST, ListSchemaNode.class),
            new NodeType(TAG_CHC, ChoiceSchemaNode.class),
            new NodeType(TAG_REF, ReferenceSchemaNode.class),
            new NodeType(TAG_VAR,
                    AbstractVariableSchemaNode.class) };

    //
    // Constructor
    //

    /**
     * Creates a node handler for the <em>schema</em> namespace.
     *
     */
    public SchemaXDMHandler() {
        super();
        registerNodeTypes(NODE_TYPES);
    }

    // see base class
    @Override
    public int getId() {
        return ID;
    }

    // see base class
    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    // see base class
    @Override
    public String getNsPrefix(INode node, IAttribute attr) {
        // Throws only for the query with both arguments null; any given node or attribute gets
        // "v".
        if (node == null && attr == null) {
            throw new IllegalArgumentException("No namespace for node " + node + " and attribute " + attr); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return NSPREFIX;
    }

    // see base class
    @Override
    public Collection<String> getNsPrefixes() {
        Set<String> ret = new HashSet<String>();
        ret.add(NSPREFIX);
        return ret;
    }

    /**
     * Node type for lst. The two-argument constructor attaches a ListReaderWriter bound to this
     * type, while the three-argument constructor keeps the reader passed in.
     */
    private static class ListNodeType extends NodeType {
        public ListNodeType(String tagName, Class<? extends INode> nodeType) {
            super(tagName, nodeType);
            // The reader is assigned after super() because it needs this instance, which Java does
            // not allow as an argument to the super call.
            this.readerWriter = new ListReaderWriter(this);
        }

        public ListNodeType(String tagName, Class<? extends INode> nodeType, XDMReaderWriter readerWriter) {
            super(tagName, nodeType, readerWriter);

        }

        /**
         * Returns "MAP" only when the element has exactly one INode child and that child is a
         * ChoiceSchemaNode. Zero children, several children, or a single non-choice child fall
         * back to the base type.
         */
        @Override
        public String getType(XMLNode xmlNode) {
            List<INode> childs = xmlNode.getChilds(INode.class);
            if (childs.size() == 1 && childs.get(0) instanceof ChoiceSchemaNode) {
                return "MAP";
            }
            return super.getType(xmlNode);
        }
    }

    private static class ListReaderWriter extends DefaultReaderWriter {

        public ListReaderWriter(NodeType nodeType) {
            super(nodeType);
        }

        @Override
        public Object[] endElement(IXMLParser parser, XMLNode xmlNode, OperationStatus status) {
            // The shortcut applies only with an XDMParser whose reader options return false from
            // getMapOptionalAsLists(true), and only for lists that isOptional accepts. In that
            // case no list node is built and the children are returned in its place.
            if (parser instanceof XDMParser
                    && !((XDMParser) parser).getReaderOptions().getMapOptionalAsLists(true)
                    && isOptional(xmlNode)) {
                // Each child schema node gets the optional attribute added, and the status of each
                // attempt is attached to the caller's status. s is replaced with a fresh ok status
                // only after a failed attempt.
                OperationStatus s = OperationStatus.getOkStatus();
                for (ISchemaNode child : xmlNode.getChilds(ISchemaNode.class)) {
                    AttributeUtility.addOptionalAttribute(child, s);
                    status.addSubStati(s);
                    if (!s.isOk()) {
                        s = OperationStatus.getOkStatus();
                    }
                }
                // The INode children take the list's place in the result handed to the parent
                // element.
                return xmlNode.getChilds(INode.class).toArray();
            }
            return super.endElement(parser, xmlNode, status);
        }

        /**
         * Returns whether the list has no positive minimum and a maximum of exactly one.
         */
        private boolean isOptional(XMLNode xmlNode) {
            // min starts true and is cleared by any min attribute above 0; max starts false and is
            // set by any max attribute equal to 1. For example, min "0" with max "1" is optional,
            // but min "1" with max "1", or min "0" with max "5", is not. An element with no max
            // attribute is never optional.
            boolean min = true;
            boolean max = false;
            for (DataAttributeWrapper attribute : xmlNode.getChilds(DataAttributeWrapper.class)) {
                if (isMatchingMinOrMax(attribute.getAttribute(), true) > 0) {
                    min = false;
                }
                if (isMatchingMinOrMax(attribute.getAttribute(), false) == 1) {
                    max = true;
                }
            }
            return min && max;
        }

        /**
         * Returns the value of the min or max attribute, -1 if the attribute has another name
         * and -2 if it is not a passive attribute or has no valid value.
         */
        private long isMatchingMinOrMax(IAttribute attribute, boolean min) {
            // The codes -1 and -2 never count as a positive minimum or as a maximum of one, so
            // foreign or unreadable attributes leave both flags in isOptional unchanged.
            if (!(attribute instanceof PassiveAttribute)) {
                return -2;
            }
            if ((min) ? !IAttributeConstants.ATTR_MIN.equals(attribute.getName()) : !IAttributeConstants.ATTR_MAX
                    .equals(attribute.getName())) {
                return -1;
            }
            try {
                // Only the first value is read. A parse failure, signalled by either caught
                // exception, yields -2.
                String[] values = attribute.getValues(null);
                if (values == null || values.length == 0 || values[0] == null) {
                    return -2;
                }
                long v = IntegerValues.toInteger(values[0]);
                if (min) {
                    return (v >= 0) ? v : -2;
                }
                return (v > -1) ? v : -2;
            } catch (InvalidOperationException e) {
                return -2;
            } catch (NumberFormatException e) {
                return -2;
            }
        }
    }
}
