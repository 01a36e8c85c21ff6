/*
 * Boolean variable column: cells are centred, and rows sort by the parsed Boolean value instead of
 * by text.
 */
package lorlara.tresos.datamodel2.ui.swt.table;

import lorlara.tresos.datamodel2.data.node.AbstractVariableSchemaNode;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.ui.AbstractElementNodeAccessor;

import org.eclipse.swt.SWT;

public class BooleanColumnHelper extends AbstractColumnHelper {

    public BooleanColumnHelper(AbstractElementNodeAccessor accessor) {
        super(accessor);
        // Checked after super has already validated the accessor; a schema node of any other kind
        // is rejected.
        if (!(getSchemaNode() instanceof AbstractVariableSchemaNode)) {
            throw new IllegalArgumentException(
                    "Expected an AbstractVariableSchemaNode, but got " + getSchemaNode());
        }
    }

    @Override
    protected Comparable getViewerComparatorObject(IDataNode node) {
        try {
            String value = node.getValue();
            if (value == null) {
                return null;
            }
            // Boolean.valueOf maps "true" in any letter case to true and anything else, such as
            // "1", to false, so false rows sort before true rows.
            return Boolean.valueOf(value);
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public int getAlignment() {
        return SWT.CENTER;
    }
}
