package lorlara.tresos.datamodel2.data.node;

import lorlara.tresos.datamodel2.data.adapter.INodeAdapter;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.IInternalAttribute;
import lorlara.tresos.datamodel2.data.attribute.NodeNameAttribute;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Utiltities for nodes
 */
public class NodeUtils {

	/**
	 * Internal method to add an object to an array of objects
	 * @param	objects	array of objects
	 * @param	obj		object to add
	 * @return	copy of array with an added object <code>obj</code>
	 */
	public static INodeAdapter[] addToArray(INodeAdapter[] objects, INodeAdapter obj) {
		// Always returns a new array one longer; the input must be non-null and is left unchanged.
		// Example: [a, b] plus c gives [a, b, c].
		INodeAdapter[] ret = new INodeAdapter[objects.length+1];
		for (int i = 0; i<objects.length; i++) ret[i] = objects[i];
		ret[objects.length] = obj;
		return ret;
	}
	
	/**
	 * Merges to INodeAdapter arrays to one. Returns the second array if the
	 * first is null or empty, returns the first if the second is null or empty,
	 * and merges these otherwise.
	 * @param	objects1	first array of objects
	 * @param	objects2	second array of objects
	 * @return	merged array.
	 */
	public static INodeAdapter[] mergeArrays(INodeAdapter[] objects1, INodeAdapter[] objects2) {
		// May return one of the argument arrays itself rather than a copy. Two null arguments give
		// null.
		if ((objects1 == null) || (objects1.length == 0)) return objects2;
		if ((objects2 == null) || (objects2.length == 0)) return objects1;
		INodeAdapter[] ret = new INodeAdapter[objects1.length + objects2.length];
		System.arraycopy(objects1, 0, ret, 0, objects1.length);
		System.arraycopy(objects2, 0, ret, objects1.length, objects2.length);
		return ret;
		}

	/**
	 * Checks whether a character is a valid TMS 'identifiable name'-first character.
	 * @param ch the character to check
	 * @return <code>true</code> if the character is valid, <code>false</code>if not
	 */
	public static boolean isFirstCharOfNodeNameValidForIdentifiable(char ch) {
		return (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z');
	}

	/**
	 * Checks whether a character is a valid TMS 'identifiable name' subsequent character.
	 * @param ch the character to check
	 * @return <code>true</code> if the character is valid, <code>false</code>if not
	 */
	public static boolean isSubsequentCharOfNodeNameValidForIdentifiable(char ch) {
		return isFirstCharOfNodeNameValidForIdentifiable(ch)  ||
			(ch >= '0' && ch <= '9') || ch == '_';
	}

	/**
	 * Checks whether the given string is a valid node name. <br>
	 * @param name			name to check
	 * @param identifiable	if <code>true</code> the node name must be an identifiable string i.e. 
	 * <i>[ a-zA-Z ] + [ 0-9a-zA-Z_ ]</i>
	 * 				otherwise
	 * 	<i>[ a-zA-Z_ ] + [ 0-9a-zA-Z_.- ]</i>
	 * 
	 * @param maxLength		maximum length for the string, or 0 for no max length check 
	 * @return	<code>true</code> if the name is valid, <code>false</code> else.
	 **/
	public static boolean checkNodeName(String name, boolean identifiable, int maxLength) {
		// String.length() is more expensive => get length only once
		if (name == null) return false;
		int length = name.length();
		// A maxLength of 0 or less disables the length check.
		if (length == 0 || (maxLength>0 && length>maxLength)) return false;
		char nextChar = name.charAt(0);
		// 'identifiable names' may not start with '_'
		if (identifiable) {
			if (nextChar >= 'A' && nextChar <= 'Z' || nextChar >= 'a' && nextChar <= 'z') {
				//valid first character
			} else
				return false;
		} else {
			// Example: "_x" and "a.b-c" pass only in the non-identifiable mode; "9a" fails in
			// both.
			if (nextChar >= 'A' && nextChar <= 'Z' || 
			    nextChar >= 'a' && nextChar <= 'z' || 
			    nextChar=='_') {
				//valid first character
			} else
				return false;
		}
		// A single valid first character is a complete name.
		if (length == 1) return true;
		for (int i=1; i<length; i++) {
			nextChar = name.charAt(i);
			if (identifiable) {
				if (nextChar >= 'a' && nextChar <= 'z' ||
				    nextChar >= 'A' && nextChar <= 'Z' ||
				    nextChar >= '0' && nextChar <= '9' ||
				    nextChar == '_') {
					// valid sub character
				} else
					return false;
			} else {
				if (nextChar >= 'a' && nextChar <= 'z' ||
				    nextChar >= 'A' && nextChar <= 'Z' ||
				    nextChar >= '0' && nextChar <= '9' ||
				    nextChar == '_' || nextChar == '-' || nextChar == '.') {
					// valid sub character
				} else
					return false;
			}
		}
		return true;
	}

	/**
	 * Returns a collection all the node's parents.<br>
	 * The list is ordered from the parent to the root node of the tree.
	 * @param	node	node to inspect
	 * @param addGivenNode whether to add the given node itself to the list in the first position
	 * @return list of parent nodes or an empty list if node is null. Never <code>null</code>.
	 */
	public static List<INode> getAllParents(INode node, boolean addGivenNode) {
		ArrayList<INode> parents = new ArrayList<INode>();
		if (node == null) return parents;
		// The result is ordered nearest first: the node (if requested), then its parent, up to the
		// root.
		if (addGivenNode) parents.add(node);
		node = node.getParent();
		while (node != null) {
			parents.add(node);
			node = node.getParent();
		}
		return parents;
	}

	/**
	 * Copies all attributes and childs of the given source node to the
	 * target node, where the source node is removed from its parent
	 * and the target node is added to it.<br>
	 * 
	 * @param source INode to copy from
	 * @param target INode to copy to
	 * @throws InvalidOperationException 
	 */
	public static void mergeNodes(INode source, INode target) throws InvalidOperationException {
		
		OperationStatus status = OperationStatus.getOkStatus();
		INode parent = source.getParent();
		// The children are copied first, because they are removed from source in the next loop.
		List<INode> childs = new ArrayList<INode>(source.getChilds(INode.FL_ALL_VARIANTS));
		// The value is read before source is detached and emptied.
		String sourceValue = source.getValue();

		if (parent != null)
			parent.removeChild(source, status);
		for (INode child : childs)
			source.removeChild(child, status);
		// Status is checked once per batch, so a failure stops the merge only after the whole
		// batch has run.
		if (!status.isOk())
			throw new InvalidOperationException(status);
		
		for (INode child : childs)
			target.addChild(child, status);
		
		if (!status.isOk())
			throw new InvalidOperationException(status);
		
		if (parent != null) {
			// target is appended at the end of the parent, not put into source's former slot.
			parent.addChild(target, status);
			if (!status.isOk())
				throw new InvalidOperationException(status);
		}
		if (target instanceof IValueNode)
			((IValueNode) target).setValue(sourceValue, status);			

		// Attributes are copied last, after the children and value are in place.
		copyAttributes(source, target, status);
		
		if (!status.isOk()) {
			throw new InvalidOperationException(status);
		}
	}

	public static void copyAttributes(INode source, INode target, OperationStatus status) {
		for (String attribName : source.getAttributeNames()) {
			IAttribute attr = source.getAttribute(attribName);
			IAttribute clone = (IAttribute) attr.clone();
			// Each attribute is removed first so the clone replaces any same-named attribute on
			// target. Status is left for the caller to check.
			target.removeAttribute(attribName, status);
			target.setAttribute(clone, status);
		}
		
		// Schema nodes also carry data attributes, which are copied the same way when both ends
		// are schema nodes.
		if ((source instanceof ISchemaNode) && (target instanceof ISchemaNode)) {
			ISchemaNode sSource = (ISchemaNode) source;
			ISchemaNode sTarget = (ISchemaNode) target;
			
			for (String attribName : sSource.getDataAttributeNames()) {
				IAttribute attr = sSource.getDataAttribute(attribName);
				IAttribute clone = (IAttribute) attr.clone();
				sTarget.removeDataAttribute(attribName, status);
				sTarget.setDataAttribute(clone, status);
			}
		}
	}
	
	/**
	 * Returns whether the node matches the given request flags (including variants)
	 * 
	 * @param	node		node to inspect
	 * @param	flags		request flags setting which nodes to take into account
	 * @return	<code>true</code> if the node matches the flags
	 */
	public static boolean matchesNodeFlags(INode node, int flags) throws InvalidOperationException {
        boolean allVariants = (flags & INode.FL_ALL_VARIANTS) != 0;
        boolean existingOnly = (flags & 1) != 0; 
		// FL_ALL_VARIANTS overrides bit 1; with neither set, every node matches.
		if (allVariants) {
			return true;
		}
		else if (existingOnly) {
			return node.isExisting(true);
		}
		return true;
	}

	/**
	 * Removes all attributes of the given target node which are neither
	 * mandatory, default nor internal. <br>
	 * Furthermore adopts the non-default, non-internal attributes of the
	 * source node which are supported by the target node. <br>
	 * The source attributes are cloned.
	 * @param target to copy the attributes to
	 * @param source to copy the attributes from
	 */
	public static void mergeAttributes(IDataNode target, INode source) throws InvalidOperationException {
		OperationStatus okStatus = OperationStatus.getOkStatus();
		// delete old non-default attributes
		for (String name : target.getAttributeNames()) {
			IAttribute attr = target.getAttribute(name);
			// Mandatory, default and internal attributes stay on target; only its explicitly set
			// optional ones are dropped.
			if (target.getAttributeProperties(name).isMandatory()
				|| attr.isDefault()
				|| (attr instanceof IInternalAttribute)) {
				continue;
			}
			target.removeAttribute(name, okStatus);
			if (!okStatus.isOk()) {
				throw new InvalidOperationException(okStatus);
			}
		}

		// merge all non-default attributes from source
		for (String name : source.getAttributeNames()) {
			// Source attributes that target does not support are skipped.
			if (target.getAttributeProperties(name) == null) {
				// source attribute that does not exist on target node
				continue;
			}
			IAttribute attr = source.getAttribute(name);
			if (attr.isDefault() || (attr instanceof IInternalAttribute)) {
				continue;
			}
			IAttribute clone = (IAttribute) attr.clone();
			target.setAttribute(clone, okStatus);
			// A name attribute is read relative to its node. If the clone read on target differs
			// from source, the source's text is set explicitly.
			if (clone instanceof NodeNameAttribute &&
				source.getName() != null &&
				!attr.getValueAsString(source).equals(clone.getValueAsString(target)))
				((NodeNameAttribute)clone).setValue(attr.getValueAsString(source));

			if (!okStatus.isOk()) {
				throw new InvalidOperationException(okStatus);
			}
		}
	}

}
