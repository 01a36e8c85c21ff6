/*
 * Accessor for page elements that accepts only ContainerSchemaNode schemas and hands attribute
 * queries to a SchemaNodeAccessorHelper bound to itself. configure must run before init, since
 * init fails when no schema node has been configured.
 */
package lorlara.tresos.datamodel2.ui.schemarenderer;

import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.AbstractPageElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.IAttributeAccessor;

/**
 * Element node accessor for page elements using a ContainerSchemaNode.
 * 
 */
public class SchemaPageElementNodeAccessor extends AbstractPageElementNodeAccessor implements
        ISchemaElementNodeAccessor {

    /**
     * Created with this accessor so the helper can reach the editor element and editor; it keeps
     * its own overwrite and default tables.
     */
    private SchemaNodeAccessorHelper m_helper = new SchemaNodeAccessorHelper(this);

    @Override
    public void configure(ISchemaNode schemaNode) {
        if (!(schemaNode instanceof ContainerSchemaNode)) {
            throw new IllegalArgumentException("schemaNode must be an AbstractVariableSchemaNode");
        }
        super.configure(schemaNode);
    }

    @Override
    public void init(AbstractEditorElement<?, ?> element) {
        super.init(element);
        // super.init has already run when the missing configuration is detected.
        if (getSchemaNode() == null) {
            throw new IllegalStateException("Accessor is not configured");
        }
    }

    @Override
    public IAttributeAccessor getAttributeAccessor() {
        return m_helper;
    }

}
