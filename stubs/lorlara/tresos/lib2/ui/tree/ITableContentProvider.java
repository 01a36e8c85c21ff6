// Stand-in for the maker's library lorlara.tresos.lib2 (not available): what a SWTTableImpl shows and edits in
// its cells.
package lorlara.tresos.lib2.ui.tree;

import java.util.List;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Content of the cells of a {@link SWTTableImpl}: a cell is a row object and a column definition.
 *
 * @param <T> type of the row objects
 */
public interface ITableContentProvider<T>
{
    /** @return the value shown in the cell (its toString is shown) */
    Object getValue(T row, AbstractTreeColumnDefinition column);

    /** @return the icon of the cell, or null */
    Image getIcon(T row, AbstractTreeColumnDefinition column);

    /** @return the text color of the cell, or null for the default */
    Color getForeground(T row, AbstractTreeColumnDefinition column);

    /** @return the background of the cell, or null for the default */
    Color getBackground(T row, AbstractTreeColumnDefinition column);

    /** @return the font of the cell, or null for the default */
    Font getFont(T row, AbstractTreeColumnDefinition column);

    /** @return whether the cell may be edited now */
    boolean isEditable(T row, AbstractTreeColumnDefinition column);

    /** @return the choices of a combo cell, or null */
    String[] getEditorValues(T row, ComboTreeColumnDefinition column);

    /** @return the value the cell editor starts with */
    Object getEditorValue(T row, AbstractTreeColumnDefinition column);

    /** Takes the value entered in the cell editor. */
    void setEditorValue(T row, AbstractTreeColumnDefinition column, Object value);

    /**
     * Fills the context menu of the table.
     *
     * @param selectedRows the selected rows
     * @param column the column the menu was opened on, may be null
     * @param manager the (emptied) menu
     */
    void getContextMenu(List<T> selectedRows, AbstractTreeColumnDefinition column, IMenuManager manager);
}
