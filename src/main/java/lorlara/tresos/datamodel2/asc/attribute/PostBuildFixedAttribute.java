package lorlara.tresos.datamodel2.asc.attribute;

import lorlara.tresos.datamodel2.data.MultiConfigContainerRegistry;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Static handler for post build fixed attribute.
 */
public class PostBuildFixedAttribute {
	
	/**
	 * Possible values for the attribute
	 */
	public enum Value {
		auto
	}
	
	/**
	 * Returns <code>true</code> if the given {@link IDataNode} is valid for
	 * post build fixed attribute.
	 * 
	 * @param forDataNode The {@link IDataNode} to be checked
	 * @return <code>true</code> if the given {@link IDataNode} is valid for
	 * post build fixed attribute, otherwise <code>false</code>
	 */
	public static boolean isValid(IDataNode forDataNode)
	{
		// Tests whether the attribute is defined for the node, not whether it has a value; see
		// isSet.
		return forDataNode.getAttributeProperties(IAutosarConstants.ATTR_POSTBUILDFIXED) != null;
	}
	
	/**
	 * 
	 * Convenience method to set/unset a post build fixed attribute
	 * to the given {@link IDataNode}, value can be <code>null</code> 
	 * to remove the post build fixed attribute.
	 * <p>
	 * Set/unset will be 'replicated' to the same node in the other MCCs
	 * and to all nodes found by the XPath of the given {@link IDataNode}.
	 * </p>
	 * 
	 * @param node The {@link IDataNode} to set/unset
	 * @param to The {@link Value} to set on
	 * @param status The operation status to add errors to
	 */
	public static void set(IDataNode node, Value to, OperationStatus status)
	{
		// The given node is set first and outside the try, so it is updated even when collecting
		// its counterparts fails.
		doSet(node, to, status);
		try {
			// A set merges the other-MCC nodes and the XPath matches, so a node found both ways is
			// written once; the given node may be written again if a lookup returns it.
			Set<IDataNode> sameNodes = new HashSet<IDataNode>(Arrays.asList(MultiConfigContainerRegistry.getSameNodeFromOtherMCCs(node)));
			String xpath = node.getPathOfNode("XPath");
			// XPath matches that are not data nodes are skipped.
			for(INode sameNode : node.getDataModel().getNodesByPathExpression(xpath, INode.FL_ALL_VARIANTS, PathPointer.TargetModel.NO_SYSTEM))
				if (sameNode instanceof IDataNode)
					sameNodes.add((IDataNode)sameNode);
			for(IDataNode dataNode : sameNodes)
				doSet(dataNode, to, status);
		} catch (InvalidOperationException ex) {
			// A failure while collecting counterparts goes into status instead of being thrown,
			// and then no counterpart is updated.
			status.addStatus(ex.getStatus(), ex);
		}
	}
	
	private static void doSet(IDataNode dataNode, Value to, OperationStatus status)
	{
		// Null removes the attribute; otherwise the constant's name is stored as the single value,
		// e.g. "auto".
		if (to != null) 
			dataNode.setAttribute(IAutosarConstants.ATTR_POSTBUILDFIXED, new String[] {to.toString()}, status);
		else
			dataNode.removeAttribute(IAutosarConstants.ATTR_POSTBUILDFIXED, status);
	}
	
	/**
	 * Removes the post build fixed attribute on the given {@link IDataNode}.
	 * <p>
	 * Removal will be 'replicated' like in
	 * {@link #set(IDataNode, Value, OperationStatus)}.
	 * </p>
	 * 
	 * @param dataNode The {@link IDataNode} to forget the post build fixed attribute on
	 * @param ifSetTo The {@link Value} to remove if set to, this can be <code>null</code> to
	 * always be removed, if it is not <code>null</code> it has to have the same value as the one set to.
	 * @param status The operation status to add errors to
	 */
	public static void unSet(IDataNode dataNode, Value ifSetTo, OperationStatus status)
	{
		try {
			// Only the given node's value is compared; its counterparts are cleared whatever they
			// hold.
			if (ifSetTo == null || ifSetTo.equals(getValue(dataNode)))
				set(dataNode, null, status);
		} catch (InvalidOperationException ex) {
			status.addStatus(ex.getStatus(), ex);
		}
	}
	
	/**
	 * Returns the value of the post build fixed attribute, if the
	 * attribute is not set for the given {@link IDataNode}
	 * <code>null</code> is returned. Otherwise the value of
	 * the attribute will be returned.
	 * @param dataNode The {@link IDataNode} to be checked for post build attribute
	 * @return The value of the post build fixed attribute, if the
	 * attribute is not set for the given {@link IDataNode}
	 * <code>null</code> is returned. Otherwise the value of
	 * the attribute will be returned.
	 */
	public static Value getValue(IDataNode dataNode) throws InvalidOperationException
	{
		String attributeValueAsString = dataNode
			.getAttributeValueAsString(IAutosarConstants.ATTR_POSTBUILDFIXED);
		// valueOf is case-sensitive and throws IllegalArgumentException for a stored string that
		// names no constant, e.g. "AUTO".
		return attributeValueAsString == null ? null : Value 
			.valueOf(attributeValueAsString);
	}

	/**
	 * Returns <code>true</code> if the {@link IAutosarConstants#ATTR_POSTBUILDFIXED}
	 * is found at the given {@link IDataNode}, <code>false</code> otherwise.
	 * @param node The {@link IDataNode} to be checked
	 * @return <code>true</code> if the {@link IAutosarConstants#ATTR_POSTBUILDFIXED}
	 * is found at the given {@link IDataNode}, <code>false</code> otherwise
	 * @throws InvalidOperationException if the attribute value cannot be read
	 */
	public static boolean isSet(IDataNode node) throws InvalidOperationException {
		return node.getAttributeValueAsString(IAutosarConstants.ATTR_POSTBUILDFIXED) != null;
	}
}
