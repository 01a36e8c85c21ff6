// Stand-in for the maker's library lorlara.tresos.lib2 (not available): the "add row" action of a SWTTableImpl;
// subclasses make the row.
package lorlara.tresos.lib2.ui.tree.actions;

import lorlara.tresos.lib2.ui.tree.SWTTableImpl;

import java.util.List;

import org.eclipse.swt.SWT;

/**
 * Adds a row ({@link #run()} is the subclass's); enabled while the table is editable. With key
 * support the Insert key runs it.
 *
 * @param <T> type of the row objects
 */
public abstract class AbstractAddAction<T> extends AbstractTableAction<T>
{
    public AbstractAddAction(SWTTableImpl<T> table, boolean addKeySupport)
    {
        super(table, "Add", "add", addKeySupport ? SWT.INSERT : SWT.NONE);
    }

    public void doUpdateActionState(List<T> selectedRows)
    {
        setEnabled(getTreetable().isEditable());
    }

    @Override
    public abstract void run();
}
