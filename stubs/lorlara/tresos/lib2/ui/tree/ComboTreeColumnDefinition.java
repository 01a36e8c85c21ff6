// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a column whose cells are chosen from a
// list, or typed if the column is writeable.
package lorlara.tresos.lib2.ui.tree;

import java.util.Arrays;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;

/**
 * Column with combo cells; the choices come from {@link ITableContentProvider#getEditorValues}.
 * A writeable combo also takes text not in the list.
 */
public class ComboTreeColumnDefinition extends AbstractTreeColumnDefinition
{
    private boolean m_writeable = false;

    public ComboTreeColumnDefinition(String title)
    {
        this(null, title);
    }

    public ComboTreeColumnDefinition(Object columnObject, String title)
    {
        super(columnObject, title);
    }

    public void setWriteable(boolean writeable)
    {
        m_writeable = writeable;
    }

    @Override
    protected CellEditor createCellEditor(Composite parent)
    {
        return new ComboBoxCellEditor(parent, new String[0], m_writeable ? SWT.NONE : SWT.READ_ONLY);
    }

    @Override
    protected <T> void initCellEditor(CellEditor editor, T row, ITableContentProvider<T> provider)
    {
        ComboBoxCellEditor combo = (ComboBoxCellEditor) editor;
        String[] items = provider.getEditorValues(row, this);
        combo.setItems(items != null ? items : new String[0]);
        Object value = provider.getEditorValue(row, this);
        String text = value != null ? value.toString() : "";
        combo.setValue(Integer.valueOf(Arrays.asList(combo.getItems()).indexOf(text)));
        ((CCombo) combo.getControl()).setText(text);
    }

    @Override
    protected Object getCellEditorValue(CellEditor editor)
    {
        return ((CCombo) editor.getControl()).getText();
    }
}
