// Stand-in for the maker's library lorlara.tresos.lib2 (not available): an action of the tool bar of a
// SWTTableImpl that follows the selected rows.
package lorlara.tresos.lib2.ui.tree.actions;

import java.util.List;

import org.eclipse.jface.action.IAction;

/**
 * Tool bar action of a table; the table updates it whenever the selected rows change.
 *
 * @param <T> type of the row objects
 */
public interface ITableButtonbarAction<T> extends IAction
{
    /**
     * Updates the enablement (and look) of the action.
     *
     * @param selectedRows the selected rows
     */
    void doUpdateActionState(List<T> selectedRows);
}
