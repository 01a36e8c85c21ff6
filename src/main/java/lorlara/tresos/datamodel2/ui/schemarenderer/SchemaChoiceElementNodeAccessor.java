/*
 * Resolves the data nodes that a ChoiceSchemaNode stands for in a non-column editor element.
 * configure checks the schema node type, init computes the path from the parent schema node to
 * this one, and doGetDataNodes follows that path through the helper, which is also handed out as
 * the attribute accessor.
 */
package lorlara.tresos.datamodel2.ui.schemarenderer;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceSchemaNode;
import lorlara.tresos.datamodel2.ui.AbstractChoiceElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.IAttributeAccessor;
import lorlara.tresos.lib2.util.OperationStatus;

public class SchemaChoiceElementNodeAccessor extends AbstractChoiceElementNodeAccessor implements ISchemaElementNodeAccessor {

	/**
	 * The helper object for the IAttributeAccessor interface.
	 */
	private SchemaNodeAccessorHelper m_helper = new SchemaNodeAccessorHelper(this);
	
	/**
	 * The relative path to the selected data node.
	 */
	private String[] m_path = new String[0];
		
	public void configure(ISchemaNode schemaNode) {
		if (!(schemaNode instanceof ChoiceSchemaNode)) {
			throw new IllegalArgumentException("schemaNode must be an ChoiceSchemaNode");
		}
		super.configure(schemaNode);
	}

	public void init(AbstractEditorElement<?,?> e) {
		super.init(e);
		// The check runs after super.init, so configure must have been called before init or this
		// throws.
		if (getSchemaNode() == null) {
			throw new IllegalStateException("Accessor is not configured");
		}
		
		m_path = m_helper.calculatePath(m_helper.getParentSchemaNode(), getSchemaNode());
	}

	/**
	 * Returns the data nodes referred to by this accessor.
	 */
	protected IDataNode[] doGetDataNodes() {
		OperationStatus res = OperationStatus.getOkStatus();
		IDataNode[] dataNodes = m_helper.getDataNodesByPath(m_path, res);
		// Problems found during the lookup are only logged; the result is returned either way.
		if (!res.isOk()) {
			getEditor().log(res);
		}
		return dataNodes;
	}

	/**
	 * Returns the IAttributeAccessor implementation.
	 */	
	public IAttributeAccessor getAttributeAccessor() {
		return m_helper;
	}
}
