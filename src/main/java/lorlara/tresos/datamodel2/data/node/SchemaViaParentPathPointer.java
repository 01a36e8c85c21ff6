package lorlara.tresos.datamodel2.data.node;

import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.node.types.ListSchemaNode;
import lorlara.tresos.datamodel2.data.node.xpath.XPathPointer;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;

/**
 * The SchemaViaParentPathPointer can be used to get the corresponding schemadata of nodes via the parent
 *
 * Implementation: Only the direct parent is checked. If this parent has no schemanode, no pointer is returned.
 * The path is the name of the child in the schema node of the parent, if that schema node is a map; otherwise
 * the child is taken by position.
 *
 */


public class SchemaViaParentPathPointer extends PathPointer {

	public static final String TYPE = "SchemaViaParent";
	/**
	 * Used as a path prefix, e.g. "SchemaViaParent:" followed by a name.
	 */
	public static final String TYPE_WITH_COLON = TYPE + ":";

	public SchemaViaParentPathPointer(Object node, int nodeFlags) {
		super(node, nodeFlags);
		init();
	}

	public SchemaViaParentPathPointer(PathPointer pointer) {
		super(pointer);
		init();
	}

	public SchemaViaParentPathPointer(INode rootNode, Object node, int nodeFlags) {
		super(rootNode, node, nodeFlags);
		init();
	}

	private void init() {
		// Restricts this pointer to NO_SYSTEM, as the index variant does.
		setTargetModel(TargetModel.NO_SYSTEM);
	}


	@Override
	public PathPointer getPointer(String path) throws InvalidOperationException {

		// plausibility
		if (!isNodeContext()) {
			return null;
		}
		if (!(m_node instanceof IDataNode)) {
			return null;
		}
		INode parent = ((INode) m_node).getParent();
		if (!(parent instanceof IDataNode)) {
			return null;
		}
		// Uses getSchemaNode, not getBoundSchemaNode as the index variant does.
		ISchemaNode schemaParent = ((IDataNode) parent).getSchemaNode();
		if (schemaParent == null) {
			return null;
		}
		INode targetNode = null;

		if ((path != null) && !"".equals(path)) { // We have a name
			// With a name, a map schema parent is looked up by that name. A non-map parent ignores
			// the name and takes a position instead: 0 for a list schema, otherwise the node's
			// index under its parent.
			MapAdapter mapAdapter = MapAdapter.get(schemaParent);
			if (mapAdapter == null) // it not map - it is a sequence! -> a number!
			{
				int pos = 0;

				if (!(schemaParent instanceof ListSchemaNode)) {
					pos = parent.getChildIndex((INode) m_node);
				}

				targetNode = schemaParent.getChildAt(pos, m_nodeFlags);
				targetNode = schemaParent.getChildAt(pos, m_nodeFlags);
			}
			else {
				targetNode = mapAdapter.getChild(path, m_nodeFlags);
			}
		}
		else { // No name. Calculate the Item in a '*' or generic list
			MapAdapter mapAdapter = MapAdapter.get(schemaParent);
			// Without a path, the node's own name is the key. Unnamed nodes, non-map parents and
			// list schemas fall back to the first schema child.
			path = ((INode) m_node).getName();
			if ((path == null) || (mapAdapter == null) || (schemaParent instanceof ListSchemaNode)) {
				int pos = 0;
				targetNode = schemaParent.getChildAt(pos, m_nodeFlags);
			}
			else {
				targetNode = mapAdapter.getChild(path, m_nodeFlags);
			}
		}

		// Only schema nodes become pointers; anything else, including null, gives null.
		if ((targetNode instanceof ISchemaNode) && (targetNode != null)) {
			return new XPathPointer(m_rootNode, targetNode, m_nodeFlags, TargetModel.NO_SYSTEM);
		}
		else {
			return null;
		}
	}

	@Override
	public PathPointer[] getPointers(String path) throws InvalidOperationException {
		PathPointer pointer = getPointer(path);
		// Returns null, not an empty array, when nothing is found.
		return pointer == null ? null : new PathPointer[] { pointer };
	}

	/**
	 * Not supported for this pointer type: always throws.
	 *
	 * @throws InvalidOperationException
	 */
	@Override
	public String getPath() throws InvalidOperationException {
		throw new InvalidOperationException(NodeOperationStatus.INVALID_REFERENCE_PATH(getNodeAsINode(), "-"));
	}

}
