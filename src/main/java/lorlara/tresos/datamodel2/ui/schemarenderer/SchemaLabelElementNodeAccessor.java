/*
 * Finds the data nodes for a label editor element. init requires a schema node to have been set,
 * stores the path from the parent schema node to it, and doGetDataNodes resolves that path through
 * the helper, logging any non-OK status via the editor while still returning the nodes.
 */
package lorlara.tresos.datamodel2.ui.schemarenderer;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.AbstractLabelElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.IAttributeAccessor;
import lorlara.tresos.lib2.util.OperationStatus;

public class SchemaLabelElementNodeAccessor extends AbstractLabelElementNodeAccessor implements ISchemaElementNodeAccessor {

	/**
	 * The helper object for the IAttributeAccessor interface.
	 */
	private SchemaNodeAccessorHelper m_helper = new SchemaNodeAccessorHelper(this);
	
	/**
	 * The relative path to the selected data node.
	 */
	private String[] m_path = new String[0];

	@Override
	public void init(AbstractEditorElement<?,?> e) {
		super.init(e);
		
		// Any schema node type is accepted here, since configure is not overridden.
		if (getSchemaNode() == null) {
			throw new IllegalStateException("Accessor is not configured");
		}
		
		m_path = m_helper.calculatePath(m_helper.getParentSchemaNode(), getSchemaNode());
	}
	

	@Override
	protected IDataNode[] doGetDataNodes() {
		OperationStatus res = OperationStatus.getOkStatus();
		IDataNode[] dataNodes = m_helper.getDataNodesByPath(m_path, res);
		if (!res.isOk()) {
			getEditor().log(res);
		}
		return dataNodes;
	}
	
	public IAttributeAccessor getAttributeAccessor() {
		return m_helper;
	}
}
