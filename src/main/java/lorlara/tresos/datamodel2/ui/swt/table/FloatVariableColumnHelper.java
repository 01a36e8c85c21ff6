package lorlara.tresos.datamodel2.ui.swt.table;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.ui.AbstractElementNodeAccessor;
import lorlara.tresos.lib2.form.swt.AbstractStateSwitchActionFactory;
import lorlara.tresos.lib2.form.swt.IConvertibleWidget;

import org.eclipse.swt.SWT;

/**
 * Column for float variables, right-aligned and sorted by numeric value rather than as text.
 */
public class FloatVariableColumnHelper extends AbstractStateSwitchColumnHelper {

    /**
     * Creates an instance for the given accessor using the widget and factory. The widget is
     * necessary to hold the configured converter. Via the actions from the factory the state
     * switches of this column are determined and generated.
     *
     * @param accessor see superclass
     * @param widget   a convertible widget holding the converter, you may return null in
     *                 {@link AbstractColumnHelper#convertToView(String)} and
     *                 {@link AbstractColumnHelper#convertToData(String)}.
     * @param factory  a action factory to generate the state switch items as popup menu entries.
     *                 @see AbstractStateSwitchColumnHelper#getActions(ListDataNode, List, List)
     */
    public FloatVariableColumnHelper(AbstractElementNodeAccessor accessor, IConvertibleWidget widget, AbstractStateSwitchActionFactory factory) {
        super(accessor, widget, factory);
    }

    @Override
    protected Comparable getViewerComparatorObject(IDataNode node) {
        try {
            String value = node.getValue();
            if (value == null) {
                return null;
            }
            // Sorting by Double avoids text order, where "10" would come before "9". Null or
            // unparsable values yield null and sort before all numbers; "NaN" parses and sorts
            // after every other number.
            return Double.valueOf(value);
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public int getAlignment() {
        return SWT.RIGHT;
    }

}
