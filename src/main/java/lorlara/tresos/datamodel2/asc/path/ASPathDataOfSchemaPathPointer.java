/*
 * Resolves ASPath expressions to schema nodes and hands every match to a shared helper that maps
 * them to pointers for the data of those schemas. getPointer takes the first of those results. A
 * static entry point builds a pointer at a model's root and returns the first matched node that is
 * a schema node, skipping the data mapping.
 */
package lorlara.tresos.datamodel2.asc.path;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.xpath.XPathDataOfSchemaPathPointer;
import lorlara.tresos.lib2.util.InvalidOperationException;

public class ASPathDataOfSchemaPathPointer extends AbstractWildcardPathPointer {
	public static final String TYPE = "ASPathDataOfSchema";
	public static final String TYPE_WITH_COLON = "ASPathDataOfSchema:";

	public ASPathDataOfSchemaPathPointer(Object node, int nodeFlags)
			throws InvalidOperationException {
		super(node, nodeFlags);
	}

	public ASPathDataOfSchemaPathPointer(PathPointer pointer)
			throws InvalidOperationException {
		super(pointer);
	}

	public ASPathDataOfSchemaPathPointer(INode rootNode, Object node,
			int nodeFlags) throws InvalidOperationException {
		super(rootNode, node, nodeFlags);
	}

	@Override
	public PathPointer getPointer(String path) throws InvalidOperationException {
		PathPointer[] pointers = getPointers(path);
		if (pointers == null || pointers.length == 0)
			return null;
		return pointers[0];
	}

	@Override
	public PathPointer[] getPointers(String path)
			throws InvalidOperationException {
		// Unlike the choice variants, all wildcard matches of the expression are passed on,
		// together with root and flags.
		PathPointer[] pointers = super.getPointers(path);
		return XPathDataOfSchemaPathPointer.getDataOfSchemaPointers(pointers,
				m_rootNode, m_nodeFlags);
	}

	/**
	 * The pointer is rooted at the model's root node; the constructor then narrows it to the
	 * AUTOSAR root where one exists.
	 */
	public static INode getSchemaNode(DataModel model, String path)
			throws InvalidOperationException {
		ASPathDataOfSchemaPathPointer pointer = new ASPathDataOfSchemaPathPointer(
				model.getRootNode(), 1);
		return pointer.getSchemaNode(path);
	}

	private INode getSchemaNode(String path) throws InvalidOperationException {
		// Goes through super.getPointers so the raw matched nodes are seen, not the data pointers
		// produced by this class's override.
		PathPointer[] pointers = super.getPointers(path);
		if (pointers == null)
			return null;
		// The first match that is a schema node wins; matches that are not schema nodes are
		// skipped, and no schema match gives null.
		for (PathPointer pointer : pointers) {
			INode schemaNode = pointer.getNodeAsINode();
			if (schemaNode instanceof ISchemaNode)
				return schemaNode;
		}
		return null;
	}

}
