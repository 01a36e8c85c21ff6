// Stand-in for the maker's library lorlara.tresos.lib2 (not available): listener for mouse events on the cells of a
// SWTTableImpl.
package lorlara.tresos.lib2.ui.tree;

import org.eclipse.swt.widgets.Event;

/**
 * Told of the mouse events named in its event mask, with the cell under the mouse.
 *
 * @param <T> type of the row objects
 */
public interface ITreeMouseListener<T>
{
    /** Event type of a mouse button pressed. */
    int MOUSE_DOWN = 1;

    /** Event type of a mouse button released. */
    int MOUSE_UP = 2;

    /** Event type of a double click. */
    int MOUSE_DOUBLE_CLICK = 4;

    /** Event type of the mouse moving. */
    int MOUSE_MOVE = 8;

    /**
     * @param row the row under the mouse, null outside the rows
     * @param column the column under the mouse, null outside the cells
     * @param eventType one of the MOUSE_* types
     * @param srcEvent the SWT event
     */
    void handleEvent(T row, AbstractTreeColumnDefinition column, int eventType, Event srcEvent);

    /** @return the MOUSE_* types this listener wants, or-ed */
    int getEventMask();
}
