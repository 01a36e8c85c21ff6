/*
 * Accessor for single reference elements that, like the column variant, requires a
 * ReferenceSchemaNode and finds its data nodes by a schema path that init computes and stores.
 * configure must precede init, and data lookups rely on the stored path. Attribute queries go to a
 * helper bound to this accessor.
 */
package lorlara.tresos.datamodel2.ui.schemarenderer;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceSchemaNode;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.AbstractReferenceElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.IAttributeAccessor;
import lorlara.tresos.lib2.util.OperationStatus;

/**
 * Element node accessor for reference elements using a
 * ReferenceSchemaNode.
 * 
 */
public class SchemaReferenceElementNodeAccessor extends AbstractReferenceElementNodeAccessor implements
        ISchemaElementNodeAccessor {

    private SchemaNodeAccessorHelper m_helper = new SchemaNodeAccessorHelper(this);

    /**
     * Empty until init; with an empty path the lookup yields the parent element's data nodes
     * unchanged.
     */
    private String[] m_path = new String[0];

    @Override
    public void configure(ISchemaNode schemaNode) {
        if (!(schemaNode instanceof ReferenceSchemaNode)) {
            throw new IllegalArgumentException("schemaNode must be an ReferenceSchemaNode");
        }
        super.configure(schemaNode);
    }

    @Override
    public void init(AbstractEditorElement<?, ?> element) {
        super.init(element);
        if (getSchemaNode() == null) {
            throw new IllegalStateException("Accessor is not configured");
        }
        // Throws if the parent element has no schema node or this schema node does not lie below
        // it.
        m_path = m_helper.calculatePath(m_helper.getParentSchemaNode(), getSchemaNode());
    }

    @Override
    protected IDataNode[] doGetDataNodes() {
        OperationStatus status = OperationStatus.getOkStatus();
        // Failures collected in status while adapting nodes are logged, and the possibly null
        // array is still returned.
        IDataNode[] nodes = m_helper.getDataNodesByPath(m_path, status);
        if (!status.isOk()) {
            getEditor().log(status);
        }
        return nodes;
    }

    @Override
    public IAttributeAccessor getAttributeAccessor() {
        return m_helper;
    }
}
