// Stand-in for the maker's library lorlara.tresos.lib2 (not available): the "remove rows" action of a SWTTableImpl.
package lorlara.tresos.lib2.ui.tree.actions;

import lorlara.tresos.lib2.ui.tree.SWTTableImpl;

import java.util.List;

import org.eclipse.swt.SWT;

/**
 * Removes the selected rows from the table and then calls {@link #afterRowsRemoved(List)}; enabled
 * while the table is editable and rows are selected. With key support the Delete key runs it.
 *
 * @param <T> type of the row objects
 */
public class RemoveAction<T> extends AbstractTableAction<T>
{
    public RemoveAction(SWTTableImpl<T> table, boolean addKeySupport)
    {
        super(table, "Remove", "remove", addKeySupport ? SWT.DEL : SWT.NONE);
    }

    public void doUpdateActionState(List<T> selectedRows)
    {
        setEnabled(getTreetable().isEditable() && !selectedRows.isEmpty());
    }

    @Override
    public void run()
    {
        List<T> rows = getTreetable().getSelectedRows();
        if (rows.isEmpty())
        {
            return;
        }
        getTreetable().removeRows(rows);
        afterRowsRemoved(rows);
    }

    /**
     * Called after {@link #run()} removed rows.
     *
     * @param removedRows the removed rows
     */
    public void afterRowsRemoved(List<T> removedRows)
    {
    }
}
