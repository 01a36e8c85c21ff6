/*
 * Supplies the data nodes shown by a schema-rendered table element, built from a ListSchemaNode.
 * Calls must go in order: configure accepts only a ListSchemaNode, then init computes the relative
 * path from the parent's schema node to that node. doGetDataNodes resolves the stored path through
 * the shared helper and logs any failure status to the editor. The same helper also serves as the
 * attribute accessor.
 */
package lorlara.tresos.datamodel2.ui.schemarenderer;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ListSchemaNode;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.AbstractTableElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.IAttributeAccessor;
import lorlara.tresos.lib2.util.OperationStatus;

/**
 * {@link IElementNodeAccessor} implementation for elements from
 * {@link SchemaTableElement}s.
 */
public class SchemaTableElementNodeAccessor extends AbstractTableElementNodeAccessor
		implements ISchemaElementNodeAccessor {

	/**
	 * Generic helper for all Schema List/Aggregation Implementations.
	 */
	private SchemaNodeAccessorHelper m_helper = new SchemaNodeAccessorHelper(this);

	/**
	 * Relative path between the parent nodes assigned node.
	 */
	private String[] m_path = new String[0];

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void configure(ISchemaNode schemaNode) {
		// Non-list schema nodes are rejected before the superclass stores them, so getSchemaNode
		// can only ever return a list node.
		if (!(schemaNode instanceof ListSchemaNode)) {
			throw new IllegalArgumentException("schemaNode must be an ListSchemaNode");
		}
		super.configure(schemaNode);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init(AbstractEditorElement<?, ?> element) {
		super.init(element);
		// init depends on configure having run first; without it the path would stay the empty
		// array set at construction.
		if (getSchemaNode() == null) {
			throw new IllegalStateException("Accessor is not configured");
		}
		m_path = m_helper.calculatePath(m_helper.getParentSchemaNode(), getSchemaNode());
	}

	@Override
	protected IDataNode[] doGetDataNodes() {
		// A fresh OK status collects lookup problems, so the nodes are still returned even when
		// the status is logged as not OK.
		OperationStatus status = OperationStatus.getOkStatus();
		IDataNode[] nodes = m_helper.getDataNodesByPath(m_path, status);
		if (!status.isOk())
			getEditor().log(status);
		return nodes;
	}

	@Override
	public IAttributeAccessor getAttributeAccessor() {
		// Attribute reads go through the same helper that resolves the data nodes.
		return m_helper;
	}
}
