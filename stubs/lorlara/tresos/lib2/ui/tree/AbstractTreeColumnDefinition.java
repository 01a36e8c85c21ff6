// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a column of a SWTTableImpl (title, width,
// visibility, sorting) and how its cells are edited.
package lorlara.tresos.lib2.ui.tree;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Definition of a table column. The properties may be set before and after the table is made; the
 * table applies them to its column widget. The base edits cells as text.
 */
public abstract class AbstractTreeColumnDefinition
{
    private final Object m_columnObject;

    private String m_title;

    private Image m_titleIcon;

    private String m_tooltip;

    private ViewerComparator m_comparator;

    private int m_alignment = SWT.LEFT;

    private int m_width = 100;

    private boolean m_visible = true;

    private boolean m_moveable = true;

    private boolean m_editable = true;

    private boolean m_sortable = true;

    private TableColumn m_column;

    /**
     * @param columnObject the object the column shows (the caller's key), may be null
     * @param title the title, may be null
     */
    protected AbstractTreeColumnDefinition(Object columnObject, String title)
    {
        m_columnObject = columnObject;
        m_title = title;
    }

    public Object getColumnObject()
    {
        return m_columnObject;
    }

    public String getTitle()
    {
        return m_title;
    }

    public void setTitle(String title)
    {
        m_title = title;
        if (hasColumn())
        {
            m_column.setText(title != null ? title : "");
        }
    }

    public Image getTitleIcon()
    {
        return m_titleIcon;
    }

    public void setTitleIcon(Image titleIcon)
    {
        m_titleIcon = titleIcon;
        if (hasColumn())
        {
            m_column.setImage(titleIcon);
        }
    }

    public void setTooltip(String tooltip)
    {
        m_tooltip = tooltip;
        if (hasColumn())
        {
            m_column.setToolTipText(tooltip);
        }
    }

    public ViewerComparator getComparator()
    {
        return m_comparator;
    }

    public void setComparator(ViewerComparator comparator)
    {
        m_comparator = comparator;
    }

    public void setAlignment(int alignment)
    {
        m_alignment = alignment;
        if (hasColumn())
        {
            m_column.setAlignment(alignment);
        }
    }

    /** @return the width of the column; for a hidden column the width it gets when shown */
    public int getWidth()
    {
        if (hasColumn() && m_visible && m_column.getWidth() > 0)
        {
            m_width = m_column.getWidth();
        }
        return m_width;
    }

    public void setWidth(int width)
    {
        m_width = width;
        if (hasColumn() && m_visible)
        {
            m_column.setWidth(width);
        }
    }

    public boolean isVisible()
    {
        return m_visible;
    }

    public void setVisible(boolean visible)
    {
        int width = getWidth();
        m_visible = visible;
        if (hasColumn())
        {
            m_column.setResizable(visible);
            m_column.setWidth(visible ? width : 0);
        }
    }

    public void setMoveable(boolean moveable)
    {
        m_moveable = moveable;
        if (hasColumn())
        {
            m_column.setMoveable(moveable);
        }
    }

    public boolean isEditable()
    {
        return m_editable;
    }

    public void setEditable(boolean editable)
    {
        m_editable = editable;
    }

    public boolean isSortable()
    {
        return m_sortable;
    }

    public void setSortable(boolean sortable)
    {
        m_sortable = sortable;
    }

    /** Gives the column its widget and applies the properties to it; the width the user sets is kept. */
    void attach(TableColumn column)
    {
        m_column = column;
        column.addListener(SWT.Resize, e -> getWidth());
        setTitle(m_title);
        setTitleIcon(m_titleIcon);
        setTooltip(m_tooltip);
        setAlignment(m_alignment);
        setMoveable(m_moveable);
        setVisible(m_visible);
    }

    TableColumn getColumn()
    {
        return m_column;
    }

    private boolean hasColumn()
    {
        return m_column != null && !m_column.isDisposed();
    }

    /**
     * @param parent the table
     * @return the editor of the cells of this column
     */
    protected CellEditor createCellEditor(Composite parent)
    {
        return new TextCellEditor(parent);
    }

    /**
     * Puts the editor value of a cell into the editor.
     *
     * @param editor the editor made by {@link #createCellEditor(Composite)}
     * @param row the row of the cell
     * @param provider the content provider of the table
     */
    protected <T> void initCellEditor(CellEditor editor, T row, ITableContentProvider<T> provider)
    {
        Object value = provider.getEditorValue(row, this);
        editor.setValue(value != null ? value.toString() : "");
    }

    /**
     * @param editor the editor
     * @return the value entered, handed to {@link ITableContentProvider#setEditorValue}
     */
    protected Object getCellEditorValue(CellEditor editor)
    {
        return editor.getValue();
    }
}
