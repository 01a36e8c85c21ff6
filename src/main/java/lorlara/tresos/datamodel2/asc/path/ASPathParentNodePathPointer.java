/*
 * Resolves an ASPath expression and returns a pointer to the parent of the node it reaches. The
 * result is an XPath pointer, not an ASPath pointer. getPointers wraps that single result, so it
 * yields at most one pointer.
 */
package lorlara.tresos.datamodel2.asc.path;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.xpath.XPathPointer;
import lorlara.tresos.lib2.util.InvalidOperationException;

public class ASPathParentNodePathPointer extends ASPathPointer {
	public static final String TYPE = "ASPathParentNode";

	public ASPathParentNodePathPointer(Object node, int nodeFlags)
			throws InvalidOperationException {
		// A null target model is passed here, unlike the wildcard pointers, which fix one.
		super(node, nodeFlags, null);
	}

	public ASPathParentNodePathPointer(PathPointer pointer)
			throws InvalidOperationException {
		super(pointer);
	}

	public ASPathParentNodePathPointer(INode rootNode, Object node,
			int nodeFlags) throws InvalidOperationException {
		super(rootNode, node, nodeFlags);
	}

	@Override
	public PathPointer getPointer(String path) throws InvalidOperationException {
		// Uses the ASPath evaluation inherited from ASPathPointer, which keeps only the first
		// match.
		PathPointer pointer = super.getPointer(path);
		if (pointer == null)
			return null;
		if (!pointer.isNodeContext())
			return null;
		INode node = pointer.getNodeAsINode();
		// A node without a parent, such as a root, yields null rather than a pointer to itself.
		if (node.getParent() == null)
			return null;
		return new XPathPointer(m_rootNode, node.getParent(), m_nodeFlags,
				getTargetModel());
	}

	@Override
	public PathPointer[] getPointers(String path)
			throws InvalidOperationException {
		// Null stays null, so callers never get an empty array from this class.
		PathPointer pointer = getPointer(path);
		if (pointer == null)
			return null;
		return new PathPointer[] { pointer };
	}

}
