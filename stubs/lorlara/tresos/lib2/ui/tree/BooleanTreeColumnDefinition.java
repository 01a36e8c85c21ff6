// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a column whose cells are switched between
// true and false.
package lorlara.tresos.lib2.ui.tree;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Column with boolean cells; activating the editor of a cell toggles its value.
 */
public class BooleanTreeColumnDefinition extends AbstractTreeColumnDefinition
{
    public BooleanTreeColumnDefinition(Object columnObject, String title)
    {
        super(columnObject, title);
    }

    @Override
    protected CellEditor createCellEditor(Composite parent)
    {
        return new CheckboxCellEditor(parent);
    }

    @Override
    protected <T> void initCellEditor(CellEditor editor, T row, ITableContentProvider<T> provider)
    {
        Object value = provider.getEditorValue(row, this);
        editor.setValue(Boolean.valueOf(value != null && Boolean.parseBoolean(value.toString())));
    }
}
