// Stand-in for the maker's library lorlara.tresos.lib2 (not available): the "move rows up/down" action of a
// SWTTableImpl; subclasses move the rows.
package lorlara.tresos.lib2.ui.tree.actions;

import lorlara.tresos.lib2.ui.tree.SWTTableImpl;

import java.util.List;

import org.eclipse.swt.SWT;

/**
 * Moves the selected rows one place up or down ({@link #run()} is the subclass's); enabled while
 * the table is editable, rows are selected and none of them is already first (up) or last (down).
 *
 * @param <T> type of the row objects
 */
public abstract class AbstractMoveRowAction<T> extends AbstractTableAction<T>
{
    private final int m_direction;

    /**
     * @param table the table
     * @param direction SWT.UP or SWT.DOWN
     */
    public AbstractMoveRowAction(SWTTableImpl<T> table, int direction)
    {
        super(table, direction == SWT.UP ? "Move Up" : "Move Down", direction == SWT.UP ? "up" : "down", SWT.NONE);
        m_direction = direction;
    }

    /** @return SWT.UP or SWT.DOWN */
    public int getDirection()
    {
        return m_direction;
    }

    public void doUpdateActionState(List<T> selectedRows)
    {
        List<T> rows = getTreetable().getRows();
        boolean enabled = getTreetable().isEditable() && !selectedRows.isEmpty();
        for (T row : selectedRows)
        {
            int index = rows.indexOf(row);
            if (m_direction == SWT.UP ? index <= 0 : index < 0 || index >= rows.size() - 1)
            {
                enabled = false;
            }
        }
        setEnabled(enabled);
    }

    @Override
    public abstract void run();
}
