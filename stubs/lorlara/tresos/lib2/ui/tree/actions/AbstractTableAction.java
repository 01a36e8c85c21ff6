// Stand-in for the maker's library lorlara.tresos.lib2 (not available): common part of the row actions of a
// SWTTableImpl (the table, text, icons, an optional key that runs the action).
package lorlara.tresos.lib2.ui.tree.actions;

import lorlara.tresos.lib2.platform.Images;
import lorlara.tresos.lib2.ui.tree.SWTTableImpl;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;

/**
 * A row action of a table. With a key, pressing it in the table updates the action for the selected
 * rows and runs it if it is enabled.
 *
 * @param <T> type of the row objects
 */
public abstract class AbstractTableAction<T> extends Action implements ITableButtonbarAction<T>
{
    private final SWTTableImpl<T> m_table;

    /**
     * @param table the table
     * @param text text and tool tip
     * @param icon icon name, its disabled variant is icon name + "_disabled"
     * @param key key code that runs the action, or SWT.NONE
     */
    protected AbstractTableAction(SWTTableImpl<T> table, String text, String icon, int key)
    {
        super(text);
        m_table = table;
        setToolTipText(text);
        setImageDescriptor(Images.getIconDescriptor(icon + ".gif"));
        setDisabledImageDescriptor(Images.getIconDescriptor(icon + "_disabled.gif"));
        if (key != SWT.NONE && table != null)
        {
            table.getTable().addListener(SWT.KeyDown, e -> {
                if (e.keyCode == key && e.stateMask == 0)
                {
                    doUpdateActionState(m_table.getSelectedRows());
                    if (isEnabled())
                    {
                        run();
                    }
                }
            });
        }
    }

    /** @return the table of the action */
    public SWTTableImpl<T> getTreetable()
    {
        return m_table;
    }
}
