// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a table widget with a header (state switch
// icon, label, tool bar of row actions) over a JFace TableViewer whose columns come from column definitions and
// whose cells come from a content provider.
package lorlara.tresos.lib2.ui.tree;

import lorlara.tresos.lib2.form.swt.SWTHelper;
import lorlara.tresos.lib2.form.swt.StateSwitchIcon;
import lorlara.tresos.lib2.form.swt.StateSwitchItem;
import lorlara.tresos.lib2.form.swt.TresosFormToolkit;
import lorlara.tresos.lib2.platform.Colors;
import lorlara.tresos.lib2.ui.options.IViewerOptionsProvider;
import lorlara.tresos.lib2.ui.tree.actions.ITableButtonbarAction;
import lorlara.tresos.lib2.util.Pair;
import lorlara.tresos.lib2.util.swt.ImageUtils;
import lorlara.tresos.lib2.util.swt.StyledLabel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * A table of row objects. The header shows a state switch icon, a label (markup as read by
 * {@link StyledLabel}) and a tool bar; the tool bar actions that are {@link ITableButtonbarAction}s are
 * updated with the selected rows whenever the selection changes. Cells are edited on double click.
 * Key, focus and cursor calls on this composite go to the table control.
 *
 * @param <T> type of the row objects
 */
public class SWTTableImpl<T> extends Composite
{
    private final ITableContentProvider<T> m_provider;

    private final List<AbstractTreeColumnDefinition> m_columns;

    private final List<T> m_rows = new ArrayList<T>();

    private final StateSwitchIcon m_stateSwitchIcon;

    private final StyledLabel m_label;

    private final ToolBarManager m_toolBarManager;

    private final TableViewer m_viewer;

    private final List<ISelectionChangedListener<T>> m_selectionListeners = new ArrayList<ISelectionChangedListener<T>>();

    private final List<ITreeMouseListener<T>> m_mouseListeners = new ArrayList<ITreeMouseListener<T>>();

    private IViewerOptionsProvider m_options;

    private Image m_icon;

    private String m_importerInfo;

    private String m_labelText = "";

    private boolean m_dirty = false;

    private boolean m_active = false;

    private boolean m_editable = true;

    private AbstractTreeColumnDefinition m_sortColumn;

    private int m_sortDirection = SWT.NONE;

    private AbstractTreeColumnDefinition m_menuColumn;

    private final Color m_labelForeground;

    private final Color m_labelBackground;

    public SWTTableImpl(Composite parent, int style, ITableContentProvider<T> provider,
                        AbstractTreeColumnDefinition[] columns)
    {
        this(parent, style, provider, Arrays.asList(columns));
    }

    public SWTTableImpl(Composite parent, int style, ITableContentProvider<T> provider,
                        List<AbstractTreeColumnDefinition> columns)
    {
        super(parent, SWT.NONE);
        m_provider = provider;
        m_columns = new ArrayList<AbstractTreeColumnDefinition>(columns);
        GridLayout layout = new GridLayout(3, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);

        TresosFormToolkit toolkit = TresosFormToolkit.get(parent.getDisplay());
        m_stateSwitchIcon = new StateSwitchIcon(this, toolkit, null, new StateSwitchItem[0], SWT.NONE);
        m_label = new StyledLabel(this, toolkit, "");
        m_label.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        m_labelForeground = m_label.getControl().getForeground();
        m_labelBackground = m_label.getControl().getBackground();
        m_toolBarManager = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
        m_toolBarManager.createControl(this).setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));

        Table table = new Table(this, style | SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
        m_viewer = new TableViewer(table);
        m_viewer.setContentProvider(ArrayContentProvider.getInstance());
        for (final AbstractTreeColumnDefinition column : m_columns)
        {
            TableViewerColumn viewerColumn = new TableViewerColumn(m_viewer, SWT.NONE);
            viewerColumn.setLabelProvider(new CellLabelProvider(column));
            viewerColumn.setEditingSupport(new CellEditingSupport(column));
            column.attach(viewerColumn.getColumn());
            viewerColumn.getColumn().addListener(SWT.Selection, e -> headerClicked(column));
            viewerColumn.getColumn().addListener(SWT.Resize, e -> saveColumnOptions(column));
        }
        TableViewerEditor.create(m_viewer, new ColumnViewerEditorActivationStrategy(m_viewer)
        {
            @Override
            protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event)
            {
                return event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION
                    || event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL
                    || event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC;
            }
        }, ColumnViewerEditor.TABBING_HORIZONTAL | ColumnViewerEditor.TABBING_MOVE_TO_ROW_NEIGHBOR);
        m_viewer.setInput(m_rows);

        m_viewer.addSelectionChangedListener(e -> {
            List<T> selected = getSelectedRows();
            updateActions(selected);
            for (ISelectionChangedListener<T> listener : new ArrayList<ISelectionChangedListener<T>>(m_selectionListeners))
            {
                listener.selectionChanged(selected, e);
            }
        });
        for (int type : new int[] { SWT.MouseDown, SWT.MouseUp, SWT.MouseDoubleClick, SWT.MouseMove })
        {
            table.addListener(type, this::fireMouseEvent);
        }
        final MenuManager menuManager = new MenuManager();
        menuManager.setRemoveAllWhenShown(true);
        menuManager.addMenuListener(m -> m_provider.getContextMenu(getSelectedRows(), m_menuColumn, m));
        table.setMenu(menuManager.createContextMenu(table));
        table.addListener(SWT.MenuDetect, e -> m_menuColumn = getColumnAt(table.toControl(e.x, e.y)));
        addListener(SWT.Dispose, e -> {
            menuManager.dispose();
            m_toolBarManager.dispose();
        });
    }

    /** @return the table control */
    public Table getTable()
    {
        return m_viewer.getTable();
    }

    /** @return the column definitions, in creation order */
    public List<AbstractTreeColumnDefinition> getColumns()
    {
        return new ArrayList<AbstractTreeColumnDefinition>(m_columns);
    }

    // ---- rows ----

    public void setRows(List<T> rows)
    {
        m_rows.clear();
        if (rows != null)
        {
            m_rows.addAll(rows);
        }
        m_viewer.refresh();
    }

    /** @return a copy of the rows in the order they were given */
    public List<T> getRows()
    {
        return new ArrayList<T>(m_rows);
    }

    public void addRow(T row)
    {
        m_rows.add(row);
        m_viewer.add(row);
    }

    /**
     * Inserts rows at positions of the row list.
     *
     * @param rows pairs of row and position (null or out of range: at the end)
     */
    public void insertRows(List<Pair<T, Integer>> rows)
    {
        List<Pair<T, Integer>> sorted = new ArrayList<Pair<T, Integer>>(rows);
        sorted.sort(Comparator.comparing(p -> p.getLast() != null ? p.getLast().intValue() : Integer.MAX_VALUE));
        for (Pair<T, Integer> pair : sorted)
        {
            Integer index = pair.getLast();
            int i = index == null || index.intValue() < 0 || index.intValue() > m_rows.size() ? m_rows.size() : index.intValue();
            m_rows.add(i, pair.getFirst());
        }
        m_viewer.refresh();
    }

    public void removeRows(List<T> rows)
    {
        m_rows.removeAll(rows);
        m_viewer.remove(rows.toArray());
    }

    public int getRowCount()
    {
        return m_rows.size();
    }

    /**
     * @param index position in the table as shown (sorted)
     * @return the row at the position, or null
     */
    @SuppressWarnings("unchecked")
    public T getRowAt(int index)
    {
        Table table = getTable();
        return index >= 0 && index < table.getItemCount() ? (T) table.getItem(index).getData() : null;
    }

    /**
     * @param row a row
     * @return its position in the table as shown (sorted), or -1
     */
    public int getRowIndex(T row)
    {
        TableItem[] items = getTable().getItems();
        for (int i = 0; i < items.length; i++)
        {
            if (Objects.equals(items[i].getData(), row))
            {
                return i;
            }
        }
        return -1;
    }

    /** @return the selected rows in the order of the row list */
    @SuppressWarnings("unchecked")
    public List<T> getSelectedRows()
    {
        Set<Object> selected = new HashSet<Object>(m_viewer.getStructuredSelection().toList());
        List<T> result = new ArrayList<T>();
        for (T row : m_rows)
        {
            if (selected.contains(row))
            {
                result.add(row);
            }
        }
        return result;
    }

    public int getSelectedRowCount()
    {
        return m_viewer.getStructuredSelection().size();
    }

    /**
     * Selects a single row and shows it; null or an object that is no row leaves the selection.
     *
     * @param row the row
     */
    public void setSelectedRow(T row)
    {
        if (row == null || !m_rows.contains(row))
        {
            return;
        }
        IStructuredSelection current = m_viewer.getStructuredSelection();
        if (current.size() == 1 && Objects.equals(current.getFirstElement(), row))
        {
            return;
        }
        m_viewer.setSelection(new StructuredSelection(row), true);
    }

    // ---- refresh and sort ----

    public void refreshTable()
    {
        m_viewer.refresh();
    }

    public void refreshTable(T row, AbstractTreeColumnDefinition column)
    {
        if (row != null)
        {
            m_viewer.update(row, null);
        }
    }

    /**
     * @param row the row
     * @param column the column, may be null for the whole row
     * @param flags what changed (image, colors); the whole row is updated
     */
    public void refreshTable(T row, AbstractTreeColumnDefinition column, int flags)
    {
        refreshTable(row, column);
    }

    /**
     * Sorts the rows shown by a column.
     *
     * @param column the column
     * @param direction SWT.UP or SWT.DOWN
     */
    public void sort(final AbstractTreeColumnDefinition column, final int direction)
    {
        m_sortColumn = column;
        m_sortDirection = direction;
        getTable().setSortColumn(column.getColumn());
        getTable().setSortDirection(direction);
        m_viewer.setComparator(new ViewerComparator()
        {
            @Override
            public int compare(Viewer viewer, Object e1, Object e2)
            {
                ViewerComparator comparator = column.getComparator();
                int result = comparator != null ? comparator.compare(viewer, e1, e2) : getText(e1, column).compareTo(getText(e2, column));
                return direction == SWT.DOWN ? -result : result;
            }
        });
    }

    public AbstractTreeColumnDefinition getSortColumn()
    {
        return m_sortColumn;
    }

    public int getSortDirection()
    {
        return m_sortDirection;
    }

    private void headerClicked(AbstractTreeColumnDefinition column)
    {
        if (!column.isSortable())
        {
            return;
        }
        sort(column, column == m_sortColumn && m_sortDirection == SWT.UP ? SWT.DOWN : SWT.UP);
        updateActions(getSelectedRows());
    }

    @SuppressWarnings("unchecked")
    private String getText(Object row, AbstractTreeColumnDefinition column)
    {
        Object value = m_provider.getValue((T) row, column);
        return value != null ? value.toString() : "";
    }

    // ---- header ----

    /**
     * Sets the height of the table to a number of rows.
     *
     * @param rows number of rows
     */
    public void setVisibleRows(int rows)
    {
        Table table = getTable();
        ((GridData) table.getLayoutData()).heightHint = rows * table.getItemHeight() + table.getHeaderHeight();
        layout(true);
    }

    public void setIcon(Image icon)
    {
        m_icon = icon;
        updateIcon();
    }

    public void setLabel(String label)
    {
        m_labelText = label != null ? label : "";
        updateLabel();
    }

    public void setImporterInfo(String importerInfo)
    {
        m_importerInfo = importerInfo;
        updateIcon();
    }

    public void setErrors(boolean errors)
    {
        m_stateSwitchIcon.setError(errors);
    }

    public void setWarnings(boolean warnings)
    {
        m_stateSwitchIcon.setWarning(warnings);
    }

    /** Marks the label as modified ("*" and the modified color). */
    public void setDirty(boolean dirty)
    {
        m_dirty = dirty;
        updateLabel();
    }

    /** Marks the table as the active element (background of the label). */
    public void setActive(boolean active)
    {
        m_active = active;
        updateLabel();
    }

    public boolean isActive()
    {
        return m_active;
    }

    /** Allows or forbids editing the cells. */
    public void setEditable(boolean editable)
    {
        m_editable = editable;
        if (!editable)
        {
            cancelEditing();
        }
    }

    public boolean isEditable()
    {
        return m_editable;
    }

    public void cancelEditing()
    {
        m_viewer.cancelEditing();
    }

    public StateSwitchIcon getStateSwitchIcon()
    {
        return m_stateSwitchIcon;
    }

    public ToolBarManager getToolBarManager()
    {
        return m_toolBarManager;
    }

    private void updateIcon()
    {
        Image image = m_icon;
        String overlay = ImageUtils.getImportInfoOverlayIcon(ImageUtils.ImportInfo.get(m_importerInfo), false);
        if (image != null && overlay != null)
        {
            image = SWTHelper.getOverlayImage(image, null, null, null, overlay);
        }
        m_stateSwitchIcon.setImage(image);
    }

    private void updateLabel()
    {
        String marker = m_dirty ? "* " : "";
        m_label.setText(m_labelText.endsWith("|") && m_labelText.length() > 1
            ? m_labelText.substring(0, m_labelText.length() - 1) + " " + marker + "|" : m_labelText + " " + marker);
        m_label.getControl().setForeground(m_dirty ? Colors.getColor(getDisplay(), "mod", Colors.COLOR_MODIFIED) : m_labelForeground);
        m_label.getControl().setBackground(m_active ? Colors.getColor(getDisplay(), "inactselbg", Colors.COLOR_INACTIVE_SELECTED_BG) : m_labelBackground);
        layout(true);
    }

    // ---- listeners and actions ----

    public void addSelectionChangedListener(ISelectionChangedListener<T> listener)
    {
        m_selectionListeners.add(listener);
    }

    public void addTreeMouseListener(ITreeMouseListener<T> listener)
    {
        m_mouseListeners.add(listener);
    }

    /**
     * Updates the enablement of the tool bar actions for the given selection.
     *
     * @param selectedRows the selected rows
     */
    @SuppressWarnings("unchecked")
    public void updateActions(List<T> selectedRows)
    {
        for (IContributionItem item : m_toolBarManager.getItems())
        {
            if (item instanceof ActionContributionItem
                && ((ActionContributionItem) item).getAction() instanceof ITableButtonbarAction)
            {
                ((ITableButtonbarAction<T>) ((ActionContributionItem) item).getAction()).doUpdateActionState(selectedRows);
            }
        }
    }

    private void fireMouseEvent(Event event)
    {
        int type = event.type == SWT.MouseDown ? ITreeMouseListener.MOUSE_DOWN
            : event.type == SWT.MouseUp ? ITreeMouseListener.MOUSE_UP
            : event.type == SWT.MouseDoubleClick ? ITreeMouseListener.MOUSE_DOUBLE_CLICK : ITreeMouseListener.MOUSE_MOVE;
        Point point = new Point(event.x, event.y);
        TableItem item = getTable().getItem(point);
        @SuppressWarnings("unchecked")
        T row = item != null ? (T) item.getData() : null;
        AbstractTreeColumnDefinition column = getColumnAt(point);
        for (ITreeMouseListener<T> listener : new ArrayList<ITreeMouseListener<T>>(m_mouseListeners))
        {
            if ((listener.getEventMask() & type) != 0)
            {
                listener.handleEvent(row, column, type, event);
            }
        }
    }

    private AbstractTreeColumnDefinition getColumnAt(Point point)
    {
        TableItem item = getTable().getItem(point);
        if (item == null)
        {
            return null;
        }
        for (int i = 0; i < m_columns.size(); i++)
        {
            if (item.getBounds(i).contains(point))
            {
                return m_columns.get(i);
            }
        }
        return null;
    }

    // ---- column options ----

    /**
     * Sets where the column widths and visibility are kept and applies the kept values.
     *
     * @param options the options provider, may be null
     */
    public void setViewerOptionsProvider(IViewerOptionsProvider options)
    {
        m_options = options;
        if (options == null)
        {
            return;
        }
        for (int i = 0; i < m_columns.size(); i++)
        {
            AbstractTreeColumnDefinition column = m_columns.get(i);
            Integer width = options.getInteger(getOptionKey(column) + "@width");
            if (width != null && width.intValue() > 0)
            {
                column.setWidth(width.intValue());
            }
            Boolean visible = options.getBoolean(getOptionKey(column) + "@visible");
            if (visible != null)
            {
                column.setVisible(visible.booleanValue());
            }
        }
    }

    /**
     * Shows or hides a column and keeps the choice in the options.
     *
     * @param column the column
     * @param visible whether it is shown
     */
    public void setColumnVisible(AbstractTreeColumnDefinition column, boolean visible)
    {
        column.setVisible(visible);
        saveColumnOptions(column);
    }

    private void saveColumnOptions(AbstractTreeColumnDefinition column)
    {
        if (m_options == null)
        {
            return;
        }
        String key = getOptionKey(column);
        if (m_options.isWritable(key + "@width"))
        {
            m_options.setInteger(key + "@width", column.getWidth());
        }
        if (m_options.isWritable(key + "@visible"))
        {
            m_options.setBoolean(key + "@visible", column.isVisible());
        }
    }

    private String getOptionKey(AbstractTreeColumnDefinition column)
    {
        return column.getTitle() != null ? column.getTitle() : "column" + m_columns.indexOf(column);
    }

    // ---- calls that go to the table control ----

    @Override
    public void addKeyListener(KeyListener listener)
    {
        getTable().addKeyListener(listener);
    }

    @Override
    public void addFocusListener(FocusListener listener)
    {
        getTable().addFocusListener(listener);
    }

    @Override
    public boolean isFocusControl()
    {
        return getTable().isFocusControl();
    }

    @Override
    public boolean setFocus()
    {
        return getTable().setFocus();
    }

    @Override
    public void setCursor(Cursor cursor)
    {
        getTable().setCursor(cursor);
    }

    @Override
    public Cursor getCursor()
    {
        return getTable().getCursor();
    }

    @Override
    public void setToolTipText(String text)
    {
        super.setToolTipText(text);
        m_label.getControl().setToolTipText(text);
    }

    // ---- cells ----

    private class CellLabelProvider extends ColumnLabelProvider
    {
        private final AbstractTreeColumnDefinition m_column;

        CellLabelProvider(AbstractTreeColumnDefinition column)
        {
            m_column = column;
        }

        @Override
        public String getText(Object element)
        {
            return SWTTableImpl.this.getText(element, m_column);
        }

        @SuppressWarnings("unchecked")
        @Override
        public Image getImage(Object element)
        {
            return m_provider.getIcon((T) element, m_column);
        }

        @SuppressWarnings("unchecked")
        @Override
        public Color getForeground(Object element)
        {
            return m_provider.getForeground((T) element, m_column);
        }

        @SuppressWarnings("unchecked")
        @Override
        public Color getBackground(Object element)
        {
            return m_provider.getBackground((T) element, m_column);
        }

        @SuppressWarnings("unchecked")
        @Override
        public Font getFont(Object element)
        {
            return m_provider.getFont((T) element, m_column);
        }
    }

    private class CellEditingSupport extends EditingSupport
    {
        private final AbstractTreeColumnDefinition m_column;

        private CellEditor m_editor;

        CellEditingSupport(AbstractTreeColumnDefinition column)
        {
            super(m_viewer);
            m_column = column;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected boolean canEdit(Object element)
        {
            return m_editable && m_column.isEditable() && m_column.isVisible() && m_provider.isEditable((T) element, m_column);
        }

        @Override
        protected CellEditor getCellEditor(Object element)
        {
            if (m_editor == null)
            {
                m_editor = m_column.createCellEditor(getTable());
            }
            return m_editor;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Object getValue(Object element)
        {
            return m_provider.getEditorValue((T) element, m_column);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void setValue(Object element, Object value)
        {
            Object old = getValue(element);
            if (value == null || Objects.equals(String.valueOf(old), String.valueOf(value)))
            {
                return;
            }
            m_provider.setEditorValue((T) element, m_column, value);
            m_viewer.update(element, null);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void initializeCellEditorValue(CellEditor editor, ViewerCell cell)
        {
            m_column.initCellEditor(editor, (T) cell.getElement(), m_provider);
        }

        @Override
        protected void saveCellEditorValue(CellEditor editor, ViewerCell cell)
        {
            setValue(cell.getElement(), m_column.getCellEditorValue(editor));
        }
    }
}
