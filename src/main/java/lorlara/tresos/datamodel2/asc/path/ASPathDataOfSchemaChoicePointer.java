/*
 * Maps the schema node that an ASPath expression reaches onto XPath pointers for its bound data
 * nodes. A choice schema node contributes the bound data nodes of all of its children, any other
 * schema node its own. Paths that miss, end on a non-node value or end on a non-schema node yield
 * null. getPointer is defined through getPointers and returns its first element.
 */
package lorlara.tresos.datamodel2.asc.path;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.ChoiceSchemaNode;
import lorlara.tresos.datamodel2.data.node.xpath.XPathPointer;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.Vector;

/**
 * Wildcard ASPath pointer that resolves a schema node to its bound data nodes;
 * for a choice schema node the bound data nodes of all its children are used.
 */
public class ASPathDataOfSchemaChoicePointer extends
		AbstractWildcardPathPointer {
	public static final String TYPE = "ASPathDataOfSchemaChoice";

	public ASPathDataOfSchemaChoicePointer(Object node, int nodeFlags)
			throws InvalidOperationException {
		super(node, nodeFlags);
	}

	public ASPathDataOfSchemaChoicePointer(PathPointer pointer)
			throws InvalidOperationException {
		super(pointer);
	}

	public ASPathDataOfSchemaChoicePointer(INode rootNode, Object node,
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
		// The superclass lookup is used because this.getPointer delegates back to getPointers;
		// only the first match of the path is considered.
		PathPointer pointer = super.getPointer(path);
		if (pointer == null)
			return null;
		if (!pointer.isNodeContext())
			return null;
		INode node = pointer.getNodeAsINode();
		if (!(node instanceof ISchemaNode))
			return null;
		Vector<PathPointer> v = new Vector<PathPointer>();
		if (node instanceof ChoiceSchemaNode) {
			// Children are filtered by the same node flags as the bound data lookup and are cast
			// to ISchemaNode without a check.
			for (INode child : node.getChilds(m_nodeFlags)) {
				for (IDataNode dataNode : ((ISchemaNode) child)
						.getBoundDataNodes(m_nodeFlags)) {
					v.add(new XPathPointer(m_rootNode, dataNode, m_nodeFlags,
							getTargetModel()));
				}
			}
		} else {
			for (IDataNode dataNode : ((ISchemaNode) node)
					.getBoundDataNodes(m_nodeFlags)) {
				v.add(new XPathPointer(m_rootNode, dataNode, m_nodeFlags,
						getTargetModel()));
			}
		}
		// Every pointer shares this pointer's root node, flags and target model; an empty match
		// list becomes an empty array.
		return v.toArray(new XPathPointer[0]);
	}
}
