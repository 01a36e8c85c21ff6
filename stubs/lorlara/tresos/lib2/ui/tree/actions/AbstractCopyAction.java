// Stand-in for the maker's library lorlara.tresos.lib2 (not available): the "duplicate rows" action of a
// SWTTableImpl; subclasses copy the rows.
package lorlara.tresos.lib2.ui.tree.actions;

import lorlara.tresos.lib2.ui.tree.SWTTableImpl;

import java.util.List;

import org.eclipse.swt.SWT;

/**
 * Duplicates the selected rows ({@link #run()} is the subclass's); enabled while the table is
 * editable and rows are selected.
 *
 * @param <T> type of the row objects
 */
public abstract class AbstractCopyAction<T> extends AbstractTableAction<T>
{
    public AbstractCopyAction(SWTTableImpl<T> table)
    {
        super(table, "Duplicate", "copy", SWT.NONE);
    }

    public void doUpdateActionState(List<T> selectedRows)
    {
        setEnabled(getTreetable().isEditable() && !selectedRows.isEmpty());
    }

    @Override
    public abstract void run();
}
