/*
 * Row accessor for table elements. Its data nodes are the IDataNode children of the node held by
 * the table's own accessor, read fresh on each call. init must run first to capture that table
 * accessor from the AbstractEditorTableElement. For container or choice schemas it offers one
 * reference type, "ctr", which yields the rows that are containers, unwrapping choice rows to the
 * node they contain.
 */
package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;

import java.util.ArrayList;

/** Base class for the row accessors of table elements.
 * The rows are the child DataNodes of the table's DataNode.
 */
public abstract class AbstractRowElementNodeAccessor extends AbstractElementNodeAccessor {
	public static final String REF_TYPE_SUB_CONTAINER = "ctr";
	
	private AbstractTableElementNodeAccessor m_parentAccessor = null;

    @Override
    public void init(AbstractEditorElement<?, ?> element) {
    	super.init(element);
		if (!(element instanceof AbstractEditorTableElement))
			throw new IllegalStateException("Parent EditorElement must be an AbstractEditorTableElement");
		// Both the element type and a non-null table accessor are checked here, so doGetDataNodes
		// can dereference m_parentAccessor without a null test.
		AbstractTableElementNodeAccessor parentAccessor = ((AbstractEditorTableElement) element).getNodeAccessor();
		if (parentAccessor == null)
			throw new IllegalStateException("Parent NodeAccessor must be an AbstractTableElementNodeAccessor");
		m_parentAccessor = parentAccessor;
    }
	
	@Override
	protected String[] doGetReferenceTypes() {
		ISchemaNode schemauid = getSchemaNode();
		// Any other schema kind reports no reference types, so "ctr" is offered only for
		// containers and choices.
		return (schemauid instanceof ContainerSchemaNode || schemauid instanceof ChoiceSchemaNode) ? 
			new String[] {REF_TYPE_SUB_CONTAINER} : new String[0];
	}

	/*
	 * Collects the ContainerDataNodes among the current rows; choices are
	 * resolved to their contained node.
	 */
	@Override
	protected IDataNode[] doGetReferencedDataNodes(String type) {
		if (!REF_TYPE_SUB_CONTAINER.equals(type)) {
			return new IDataNode[0];
		}
		// Choice container have on ContainerDataNode child too!
		IDataNode[] dnodes = doGetDataNodes();
		if (null == dnodes) {
			return null;
		}
		ArrayList<IDataNode> nodes = new ArrayList<IDataNode>();
		for (IDataNode dnode: dnodes) {
			// A choice row is replaced by its contained node when that is an IDataNode and is then
			// kept only if that node is a container; e.g. rows [container A, choice holding
			// container B, leaf C] give [A, B].
			if (dnode instanceof ChoiceDataNode) {
				INode n = ((ChoiceDataNode) dnode).getContainedNode();
				// ChoiceContainer
				if (n instanceof IDataNode) {
					dnode = (IDataNode) n;
				}
			}
			if (dnode instanceof ContainerDataNode) {
				nodes.add(dnode);
			}
		}
		return nodes.toArray(new IDataNode[nodes.size()]);
	}
	
	@Override
	protected IDataNode[] doGetDataNodes() {
		IDataNode dataNode = m_parentAccessor.getDataNode();
		// No table node means null, not an empty array.
		if (dataNode == null) {
			return null;
		}
		ArrayList<IDataNode> childs = new ArrayList<IDataNode>();
		// Non-data children are dropped and the remaining children keep their order.
		for (INode node: dataNode.getChilds()) {
			if (node instanceof IDataNode) {
				childs.add((IDataNode) node);
			}
		}
		return childs.toArray(new IDataNode[childs.size()]);
	}
}
