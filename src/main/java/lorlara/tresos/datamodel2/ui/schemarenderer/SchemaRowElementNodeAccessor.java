/*
 * Accessor for row elements that adds only a SchemaNodeAccessorHelper for attribute queries; init
 * delegates unchanged to the base class.
 */
package lorlara.tresos.datamodel2.ui.schemarenderer;

import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.AbstractRowElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.IAttributeAccessor;

/**
 * Element node accessor for row elements whose attributes are provided by a
 * SchemaNodeAccessorHelper.
 * 
 */
public class SchemaRowElementNodeAccessor extends AbstractRowElementNodeAccessor implements
        ISchemaElementNodeAccessor {

    /**
     * Bound to this accessor so attribute failures can be logged through its editor.
     */
    private SchemaNodeAccessorHelper m_helper = new SchemaNodeAccessorHelper(this);

    @Override
    public void init(AbstractEditorElement<?, ?> element) {
        super.init(element);
    }

    @Override
    public IAttributeAccessor getAttributeAccessor() {
        return m_helper;
    }
}
