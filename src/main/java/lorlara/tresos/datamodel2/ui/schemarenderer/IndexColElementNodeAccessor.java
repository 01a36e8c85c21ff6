package lorlara.tresos.datamodel2.ui.schemarenderer;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.ui.AbstractDataColElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.IAttributeAccessor;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.util.InvalidOperationException;

/**
 * Index column: shows each node's position under its parent rather than a data value.
 */
public class IndexColElementNodeAccessor extends AbstractDataColElementNodeAccessor implements ISchemaElementNodeAccessor {
	
	/**
	 * The helper object for the IAttributeAccessor interface.
	 */
	private IAttributeAccessor m_helper = new SchemaNodeAccessorHelper(this);

	/**
	 * We provide no data nodes, so nothing will be shown in the label. 
	 * We just provide the index. The index serves as "shadow nodes".
	 */
	protected IDataNode[] doGetDataNodes() {
		return null;
	}
	
	public IAttributeAccessor getAttributeAccessor() {
		return m_helper;
	}
	
	protected String doGetValue(IDataNode dataNode) {
		if (dataNode != null) {
			INode parent = dataNode.getParent();
			if (parent != null) {
				try {
					// The position of this node among its parent's children, written as decimal
					// text.
					return Integer.toString(parent.getChildIndex(dataNode, INode.FL_NONE));
				}
				catch(InvalidOperationException ex) {					
					ErrorLog.INSTANCE.log(ex);
				}
			}
		}		
		// A null node, a node without a parent, or a failed index lookup (which is logged) all
		// give an empty cell.
		return "";
	}
}
