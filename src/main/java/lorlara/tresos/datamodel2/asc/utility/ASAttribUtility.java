package lorlara.tresos.datamodel2.asc.utility;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListSchemaNode;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.lib2.util.InvalidOperationException;

/**
 * A utility class to access the relevant information stored in schema-attributes
 *
 */
public class ASAttribUtility
{

    public static final String CALCULATION_LANGUAGE_INFORMAL = "INFORMAL";

	/**
	 * Returns if <code>node</code> refers to a MultiConfigList
	 *
	 * @param node any node
	 * @return <code>true</code> only if this is a MultiConfigList
	 *
	 * @see IAutosarConstants#TYPE_MULTI_CONFIG
	 */
	public static boolean isMultiConfigSetList(INode node)
	{
		if(node == null) {
			return false;
		}
		// a list data node is checked via its bound schema node
		if(node instanceof ListDataNode) {
			// A list data node is judged by its bound schema node, so the same answer holds for
			// data and schema.
			node = ((ListDataNode)node).getBoundSchemaNode();
		}
		// Both must hold: a non-list node with the multi-config type still gives false.
		return (node instanceof ListSchemaNode) &&
				node.getNodeType().equals(IAutosarConstants.TYPE_MULTI_CONFIG);
	}

	/**
	 * Returns the lower multiplicity of <code>node</code>
	 *
	 * @param node any schema-node
	 * @return the lowerMultiplicity of this schema-node
	 * @throws InvalidOperationException
	 * 			  	if the value of the min attribute
	 * 				cannot be parsed as an integer-value.
	 */
	public static long getMin(ISchemaNode node) throws InvalidOperationException
	{
		// There is no null check here, unlike getMax, so node must not be null. Long.parseLong
		// throws the unchecked NumberFormatException for missing or non-numeric text.
		if(IAutosarConstants.TYPE_MODULE_DEF.equals(node.getNodeType())) {
			String lower = node.getAttributeValueAsString(IAutosarConstants.ATTR_LOWER_MULTI);
			return Long.parseLong(lower);
		}
		else {
			// if it is a list-element, then get the correct schema-element
			ListSchemaNode lst = null;
			if(node instanceof ListSchemaNode) {
				lst = (ListSchemaNode) node;
			}
			// This runs after the own-type check and overrides it, so a list schema node directly
			// inside another list takes the bounds of the outer list.
			if(node.getParent() instanceof ListSchemaNode) {
				lst = (ListSchemaNode) node.getParent();
			}
			if(lst != null) {
				// both attributes are implicit from 0 to unlimited
				if(lst.getDataAttribute(IAttributeConstants.ATTR_MIN)==null) {
					return 0;
				}
				return lst.getDataAttributeValueAsLong(IAttributeConstants.ATTR_MIN);
			}
			else {
				// For a single element, the lower bound is 0 when it is optional or not existing,
				// and 1 otherwise.
				if(AttributeUtility.isOptional(node) || !node.isExisting()) {
					// for optional elements, the min value is 0
					return 0;
				}
				// for mandatory elements, the min value is 1
				return 1;
			}
		}
	}

	/**
	 * Returns the upper multiplicity of <code>node</code>
	 *
	 * @param node any schema-node
	 * @return the upperMultiplicity of this schema-node
	 * @throws InvalidOperationException
	 * 			  	if the value of the max attribute
	 * 				cannot be parsed as an integer-value.
	 * 				Returns "1" for existing nodes.
	 */
	public static long getMax(ISchemaNode node) throws InvalidOperationException
	{
		if(node == null) {
			// A null node is treated as unbounded.
			return Long.MAX_VALUE;
		}

		if(IAutosarConstants.TYPE_MODULE_DEF.equals(node.getNodeType()))
		{
			String upper = node.getAttributeValueAsString(IAutosarConstants.ATTR_UPPER_MULTI);
			// "*" stands for an unlimited upper multiplicity and maps to Long.MAX_VALUE. Any other
			// text must parse as a long.
			if("*".equals(upper)) {
				return Long.MAX_VALUE;
			}
			return Long.parseLong(upper);
		}
		else {
			// it is a list-element, so let's get the correct schema-element
			ListSchemaNode lst = null;
			if(node instanceof ListSchemaNode) {
				lst = (ListSchemaNode) node;
			}
			// As in getMin, a list parent overrides the node's own list bounds.
			if(node.getParent() instanceof ListSchemaNode) {
				lst = (ListSchemaNode) node.getParent();
			}
			if(lst != null) {
				// both attributes are implicit from 0 to unlimited
				if(lst.getDataAttribute(IAttributeConstants.ATTR_MAX)==null) {
					// A missing max attribute means no upper limit, reported as Long.MAX_VALUE.
					return Long.MAX_VALUE;
				}
				return lst.getDataAttributeValueAsLong(IAttributeConstants.ATTR_MAX);
			}
			else {
				// A single element that is not existing gets 0, so getMax can be lower than
				// getMin's 1 only when the node is mandatory yet not existing.
				if(node.isExisting()) {
					// for existing elements, the max value is 1
					return 1;
				}
				// otherwise the max value is 0
				return 0;
			}
		}
	}
}
