package lorlara.tresos.datamodel2.asc.utility;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.InvalidOperationException;

/**
 * A utility class to access the relevant information stored in <code>ARPackage</code>-objects.
 *
 */
public class ARPackage extends AbstractASUtility
{
	protected ARPackage()
	{
	}

	/**
	 * Returns the short-name of the closest enclosing ARPackage of the provided
	 * node in a data model.
	 *
	 * @param node any node in a data model
	 * @return the short-name of the parent ARPackage of the given node.
	 * 			May be <code>null</code> if no parent ARPackage is found.
	 *
	 * @see #getQualifiedName(INode)
	 * @see IAutosarConstants#TYPE_AR_PACKAGE
	 */
	public static String getName(INode node)
	{
		// The node itself counts when it is a package, so a package node returns its own name.
		INode pkg = getNextParentARPackage(node);
		if(pkg != null) {
			return pkg.getName();
		}
		return null;
	}

	/**
	 * Returns the qualified name of the closest enclosing ARPackage
	 *
	 * @param node any node in a data model
	 * @return the qualified name of the parent ARPackage of the given node.
	 * 			May be <code>null</code> if no parent ARPackage is found.
	 *
	 * @throws InvalidOperationException if some helper-function fails
	 */
	public static String getQualifiedName(INode node) throws InvalidOperationException
	{
		INode pkg = getNextParentARPackage(node);
		if(pkg==null) {
			return null;
		}
		// The prefix "ASPath:" plus one more character is cut from this path. For example,
		// "ASPath:/A/B" becomes "A/B", because 7 + 1 = 8 leading characters are removed.
		String path = pkg.getPathOfNode("ASPath");
		if(path== null) {
			return null;
		}
		// the node is an ARPackage, so we must have the name
		return path.substring("ASPath:".length() + 1);
	}

	/**
	 * Returns the closest parent ARPackage for the node <code>node</code>.
	 *
	 * @param node any data node of a loaded data model (maybe <code>null</code>)
	 * @return either the next parent ARPackage or <code>null</code>
	 *
	 */
	public static INode getNextParentARPackage(INode node)
	{
		INode parent = node;
		// A null node, or a node with no package above it, yields null.
		while(parent != null)
		{
			// The constant is compared first, so a node with a null type is skipped instead of
			// throwing.
			if(IAutosarConstants.TYPE_AR_PACKAGE.equals(parent.getNodeType())) {
				return parent;
			}
			parent = parent.getParent();
		}
		return null;
	}
}
