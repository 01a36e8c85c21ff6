// Stand-in for the maker's library lorlara.tresos.lib2 (not available): listener for the selected rows of a
// SWTTableImpl.
package lorlara.tresos.lib2.ui.tree;

import java.util.List;

import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Told when the selected rows of a {@link SWTTableImpl} change.
 *
 * @param <T> type of the row objects
 */
public interface ISelectionChangedListener<T>
{
    /**
     * @param selectedRows the selected rows, in table order
     * @param event the event of the viewer
     */
    void selectionChanged(List<T> selectedRows, SelectionChangedEvent event);
}
