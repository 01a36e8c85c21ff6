// Stand-in for the maker's library lorlara.tresos.lib2 (not available): the tool bar action of a SWTTableImpl that
// lets the user choose the columns shown.
package lorlara.tresos.lib2.ui.tree.actions;

import lorlara.tresos.lib2.ui.tree.AbstractTreeColumnDefinition;
import lorlara.tresos.lib2.ui.tree.SWTTableImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens a dialog with one check box per column; the columns not checked are hidden. Fixed columns
 * are always shown and not listed.
 *
 * @param <T> type of the row objects
 */
public class TreeColumnFilterAction<T> extends AbstractTableAction<T>
{
    private final List<AbstractTreeColumnDefinition> m_fixedColumns;

    /**
     * @param table the table
     * @param fixedColumns columns that cannot be hidden, may be null
     */
    public TreeColumnFilterAction(SWTTableImpl<T> table, AbstractTreeColumnDefinition[] fixedColumns)
    {
        super(table, "Columns...", "filter_change", SWT.NONE);
        m_fixedColumns = fixedColumns != null ? Arrays.asList(fixedColumns) : new ArrayList<AbstractTreeColumnDefinition>();
    }

    /** @return the columns the user may hide or show */
    public List<AbstractTreeColumnDefinition> getFilterableColumns()
    {
        List<AbstractTreeColumnDefinition> columns = getTreetable().getColumns();
        columns.removeAll(m_fixedColumns);
        return columns;
    }

    public void doUpdateActionState(List<T> selectedRows)
    {
        setEnabled(!getFilterableColumns().isEmpty());
    }

    @Override
    public void run()
    {
        final List<AbstractTreeColumnDefinition> columns = getFilterableColumns();
        final List<Button> buttons = new ArrayList<Button>();
        final boolean[] chosen = new boolean[columns.size()];
        Dialog dialog = new Dialog(getTreetable().getShell())
        {
            @Override
            protected void configureShell(Shell shell)
            {
                super.configureShell(shell);
                shell.setText(getText());
            }

            @Override
            protected Control createDialogArea(Composite parent)
            {
                Composite area = (Composite) super.createDialogArea(parent);
                for (AbstractTreeColumnDefinition column : columns)
                {
                    Button button = new Button(area, SWT.CHECK);
                    button.setText(column.getTitle() != null ? column.getTitle() : "");
                    button.setSelection(column.isVisible());
                    buttons.add(button);
                }
                return area;
            }

            @Override
            protected void okPressed()
            {
                for (int i = 0; i < buttons.size(); i++)
                {
                    chosen[i] = buttons.get(i).getSelection();
                }
                super.okPressed();
            }
        };
        if (dialog.open() != Dialog.OK)
        {
            return;
        }
        for (int i = 0; i < columns.size(); i++)
        {
            getTreetable().setColumnVisible(columns.get(i), chosen[i]);
        }
    }
}
