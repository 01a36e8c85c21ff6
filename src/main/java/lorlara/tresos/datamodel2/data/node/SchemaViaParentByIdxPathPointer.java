package lorlara.tresos.datamodel2.data.node;

import lorlara.tresos.datamodel2.data.node.types.ListSchemaNode;
import lorlara.tresos.datamodel2.data.node.xpath.XPathPointer;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;

/**
 * The SchemaViaParentByIdxPathPointer can be used to get the corresponding bound schemadata of nodes via the parent and the index<br>
 *
 * The path is directly the index of the child within the bound schema node of the parent. Without a path, the
 * index of the node under its parent is used (or 0 for list schema nodes).<br>
 *
 */


public class SchemaViaParentByIdxPathPointer extends PathPointer {

	public static final String TYPE = "SchemaViaParentByIdx";

	public SchemaViaParentByIdxPathPointer(Object node, int nodeFlags) {
		super(node, nodeFlags);
		init();
	}

	public SchemaViaParentByIdxPathPointer(PathPointer pointer) {
		super(pointer);
		init();
	}

	public SchemaViaParentByIdxPathPointer(INode rootNode, Object node, int nodeFlags) {
		super(rootNode, node, nodeFlags);
		init();
	}

	private void init() {
		// Called by every constructor. NO_SYSTEM admits every node except ClassDataNode, both for
		// child pointers and for isNodeInTargetModel.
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
		// Needs a data node whose parent is a data node with a bound schema node. Any missing link
		// returns null rather than throwing.
		INode parent = ((INode) m_node).getParent();
		if (!(parent instanceof IDataNode)) {
			return null;
		}
		ISchemaNode schemaParent = ((IDataNode) parent).getBoundSchemaNode();
		if (schemaParent == null) {
			return null;
		}
		INode targetNode = null;

		// The path is a decimal index into the schema parent's children, e.g. "2" selects the
		// third child. A non-numeric path throws INVALID_INDEX.
		if ((path != null) && !"".equals(path)) { // We have an index
			int idx = 0;
			try{
				idx = Integer.parseInt(path);
			}
			catch (NumberFormatException e) {
				throw new InvalidOperationException(NodeOperationStatus.INVALID_INDEX(null, schemaParent, path),e);
			}
			targetNode = schemaParent.getChildAt(idx, m_nodeFlags);
		}
		else { // No index. Calculate the Item in a '*' or generic list
			int idx = parent.getChildIndex((INode) m_node);
			// A list schema parent always maps to its child at 0, whatever the element's position.
			// Otherwise the node's position under its parent picks the schema child at the same
			// position.
			if (schemaParent instanceof ListSchemaNode) {
				targetNode = schemaParent.getChildAt(0, m_nodeFlags);
			}
			else {
				targetNode = schemaParent.getChildAt(idx, m_nodeFlags);
			}
		}

		// Only schema nodes become pointers; any other result gives null.
		return (targetNode instanceof ISchemaNode) ? new XPathPointer(m_rootNode, targetNode, m_nodeFlags, TargetModel.NO_SYSTEM)
				: null;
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
