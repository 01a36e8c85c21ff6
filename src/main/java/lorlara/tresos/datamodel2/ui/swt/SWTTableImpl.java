/*
 * Shows a list data node as an editable table: each row is a child data node of the list, and each
 * column registered through addColumn is tied to a helper for one child schema node. getComponent
 * builds the widget lazily, loads the rows from the node accessor, then installs toolbar and
 * context menu actions and the widget listeners; doDisconnectGUI tears these down, so a later
 * getComponent builds them again. The model callbacks for added or removed children, values,
 * markers and attributes first check that the widget exists and is not disposed. They then do
 * their widget work inside UI.run and repeat that check inside the runnable. canHandleNodeChange
 * narrows incoming events to those that touch rows of this list, and the enabled and editable
 * state combines the element's own flags with the list node's attributes.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute.ConfigClass.TYPE;
import lorlara.tresos.datamodel2.data.adapter.DirtyAdapter;
import lorlara.tresos.datamodel2.data.attribute.DocAttributeHelper;
import lorlara.tresos.datamodel2.data.events.ChildAddNodeEvent;
import lorlara.tresos.datamodel2.data.events.ChildRemoveNodeEvent;
import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.events.NodeChangeSet;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.ui.AbstractEditor;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.AbstractEditorTableElement;
import lorlara.tresos.datamodel2.ui.AbstractElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.swt.actions.ITableContextMenuAction;
import lorlara.tresos.datamodel2.ui.swt.actions.TableAddAction;
import lorlara.tresos.datamodel2.ui.swt.actions.TableAutoAction;
import lorlara.tresos.datamodel2.ui.swt.actions.TableCalcAction;
import lorlara.tresos.datamodel2.ui.swt.actions.TableCopyAction;
import lorlara.tresos.datamodel2.ui.swt.actions.TableEditAction;
import lorlara.tresos.datamodel2.ui.swt.actions.TableEditedAction;
import lorlara.tresos.datamodel2.ui.swt.actions.TableMoveRowAction;
import lorlara.tresos.datamodel2.ui.swt.actions.TableRemoveAction;
import lorlara.tresos.datamodel2.ui.swt.actions.TableSyncAction;
import lorlara.tresos.datamodel2.ui.swt.actions.custom.AbstractCustomListAction;
import lorlara.tresos.datamodel2.ui.swt.actions.custom.internal.CustomListActionRegistry;
import lorlara.tresos.datamodel2.ui.swt.table.IColumnHelper;
import lorlara.tresos.datamodel2.ui.swt.table.bulkchange.TableBulkChangeAction;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.datamodel2.utility.ImporterInfo;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.form.swt.TresosFormToolkit;
import lorlara.tresos.lib2.platform.Cursors;
import lorlara.tresos.lib2.platform.Images;
import lorlara.tresos.lib2.ui.options.IViewerOptionsProvider;
import lorlara.tresos.lib2.ui.options.PrefixedViewerOptionsProvider;
import lorlara.tresos.lib2.ui.tree.AbstractTreeColumnDefinition;
import lorlara.tresos.lib2.ui.tree.ISelectionChangedListener;
import lorlara.tresos.lib2.ui.tree.ITreeMouseListener;
import lorlara.tresos.lib2.ui.tree.actions.ITableButtonbarAction;
import lorlara.tresos.lib2.ui.tree.actions.TreeColumnFilterAction;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.Pair;
import lorlara.tresos.lib2.util.swt.GUIConnector;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.RIR;
import lorlara.tresos.lib2.util.swt.UI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;

/**
 * Table Editor implementation
 */
public class SWTTableImpl extends AbstractEditorTableElement<Control, Composite> {

  /**
   * Bit flags for the widget's refreshTable(row, column, flags), ORed together as needed; this one
   * is 8, foreground is 4 and image is 2, so image, background and foreground together give 14.
   */
  private static final int REFRESH_BACKGROUND = 1 << 3;

  private static final int REFRESH_FOREGROUND = 1 << 2;

  /**
   * Used alone when only marker icons change, as in doUpdateMarkers and doUpdateAllMarkers.
   */
  private static final int REFRESH_IMAGE = 1 << 1;

  /**
   * The table widget. It is null until getComponent builds it and null again after doDisconnectGUI
   * or dispose, so nearly every method tests it for null or disposed before touching it.
   */
  protected lorlara.tresos.lib2.ui.tree.SWTTableImpl<IDataNode> m_tree = null;

  /**
   * Columns whose schema node is mandatory, in insertion order. Only these are handed to the
   * widget when getComponent builds it, and their schema nodes are added to schemaNodes.
   */
  private LinkedHashSet<AbstractTreeColumnDefinition> m_nonOptionalColumns = new LinkedHashSet<AbstractTreeColumnDefinition>();

  /**
   * Columns whose schema node is optional; they are kept apart and are exposed only through
   * getOptionalColumns.
   */
  private LinkedHashSet<AbstractTreeColumnDefinition> m_optionalColumns = new LinkedHashSet<AbstractTreeColumnDefinition>();

  /**
   * Helper for every added column, optional or not. It supplies per-column context menu actions,
   * node accessors and state load and save.
   */
  private LinkedHashMap<AbstractTreeColumnDefinition, IColumnHelper> m_columnToHelperMap = new LinkedHashMap<AbstractTreeColumnDefinition, IColumnHelper>();

  /**
   * Column that is sorted upwards when the widget is built, opens the row editor on click and gets
   * its own cursor; its title icon is cleared when it is set.
   */
  private AbstractTreeColumnDefinition m_indexColumn = null;

  private SWTTableContentProvider m_provider;

  /**
   * Context menu entries in display order, where a null entry marks a separator.
   * createButtonsAndActions fills it and doDisconnectGUI clears it.
   */
  private List<ITableContextMenuAction> m_contextMenuActions = new ArrayList<ITableContextMenuAction>();

  /**
   * Toolbar actions whose enabled state updateActionState refreshes. Toolbar separators are added
   * to the toolbar only and never to this list.
   */
  private List<ITableButtonbarAction<IDataNode>> m_buttonBarActions = new ArrayList<ITableButtonbarAction<IDataNode>>();

  // can be null
  protected ITableButtonbarAction<IDataNode> m_doubleClickAction = null;

  // can be null
  protected ITableButtonbarAction<IDataNode> m_editRowAction = null;

  /**
   * Returns the existing widget when it is already built and connected. Otherwise it marks the
   * element connected, asks the parent element for a container and builds the table; it returns
   * null when there is no container or status reports a problem. Rows are loaded only after
   * columns, sort and options are set. Actions and listeners come last because they need the new
   * widget's toolbar and selection.
   */
  @Override
  public Composite getComponent(final OperationStatus status) {
    if ((m_tree != null) && isGUIConnected()) {
      return m_tree;
    }

    setGUIConnected();

    final Composite parent = getParentElement().getParentComponentFor(this, status);
    if ((parent != null) && status.isOk()) {
      final TresosFormToolkit formToolkit = TresosFormToolkit.get(parent.getDisplay());

      // tree
      m_provider = new SWTTableContentProvider(this);
      // Built with the mandatory columns registered so far; optional columns are not part of the
      // initial layout.
      m_tree = new lorlara.tresos.lib2.ui.tree.SWTTableImpl<IDataNode>(parent, SWT.NONE, m_provider, getNonOptionalColumns());
      GUIConnector.incHandles(m_tree);

      formToolkit.adapt(m_tree);

      // Fills both directions, takes extra space horizontally only, and spans four columns of the
      // parent grid.
      final GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1);

      // A configured row count of zero or less falls back to five visible rows.
      if (getStaticRows() > 0) {
        m_tree.setVisibleRows(getStaticRows());
      } else {
        // it should provide some default
        m_tree.setVisibleRows(5);
      }
      m_tree.setLayoutData(gd);
      m_tree.setIcon(Images.getIcon(getIcon()));
      m_tree.setLabel(getStaticLabel());

      // Options are stored under the element id plus "/_table", so an element with id Foo uses the
      // prefix Foo/_table.
      final IViewerOptionsProvider provider = new PrefixedViewerOptionsProvider(getViewerOptionsProvider(), getId()
          + "/_table");
      m_tree.setViewerOptionsProvider(provider);

      // The upward sort applies only when an index column was set before the widget was built.
      if (m_indexColumn != null) {
        m_tree.sort(m_indexColumn, SWT.UP);
      }

      // refresh the table
      // only set this when we are connected
      m_tree.setRows(getNodeAccessor().getRowDataNodes(status));
      if ((parent != null) && status.isOk()) {
        m_tree.getStateSwitchIcon().setContextMenuUpdater(new ContextMenuUpdateHelper(this, m_tree.getStateSwitchIcon()));
        m_tree.getStateSwitchIcon().setForceDisable(isForceDisable());

        // Widget data under key "name" is built from the label; for example, label Signals gives
        // state_Signals and table_Signals.
        m_tree.getStateSwitchIcon().setData("name", "state_" + getStaticLabel());
        m_tree.setData("name", "table_" + getStaticLabel());
        // Actions read the new widget's toolbar manager. updateActionState runs right after them,
        // so their enabled flags match the selection the widget starts with.
        createButtonsAndActions();
        updateActionState();
        addListeners();

        return m_tree;
      } else {
        return null;
      }
    } else {
      return null;
    }

  }

  /**
   * Runs the base initialisation, then adds the first child of the list schema node, the schema of
   * a row, to schemaNodes. This lets canHandleNodeChange accept events on row nodes themselves.
   */
  @Override
  public void init(final AbstractElementNodeAccessor accessor, final AbstractEditor editor, final OperationStatus status) {
    super.init(accessor, editor, status);
    schemaNodes.add((ISchemaNode) getSchemaNode().getChildAt(0));
  }

  /**
   * Lets the base class switch the data nodes, then reloads all rows from the node accessor. The
   * widget part is skipped while the widget is not built, and the base result is returned
   * unchanged.
   */
  @Override
  protected boolean changeDataNodes(final boolean forceUpdate, final IDataNode showNode, final OperationStatus status) {
    final boolean ret = super.changeDataNodes(forceUpdate, showNode, status);

    UI.run(new IR() {
      @Override
      public void r() throws Exception {
        if (m_tree == null) {
          return;
        }

        m_tree.setRows(getNodeAccessor().getRowDataNodes(status));
      }
    });

    return ret;
  }

  /**
   * Fills the toolbar and the context menu list, where a null argument becomes a separator in
   * both. Custom registry actions go first on the toolbar. The row edit entry joins the context
   * menu only when a row editor exists, but m_editRowAction is always created. The double-click
   * action is an add action.
   */
  protected void createButtonsAndActions() {

    addCustomToolbarActions();

    // add buttons and context menu actions
    addToolbarButton(new TableMoveRowAction(this, SWT.UP));
    addToolbarButton(new TableMoveRowAction(this, SWT.DOWN));
    addToolbarButton(null);
    addToolbarButton(new TableAddAction(this, true));
    addToolbarButton(new TableRemoveAction(this, true));
    addToolbarButton(new TableCopyAction(this));
    addToolbarButton(null);
    addToolbarButton(new TableSyncAction(this));
    addToolbarButton(new TableEditAction(this));
    addToolbarButton(new TableBulkChangeAction(this));
    addToolbarButton(null);

    // Column filter toolbar action; it gets an array holding the index column when one is set, and
    // null otherwise.
    addToolbarButton((ITableButtonbarAction) new TreeColumnFilterAction(getTreeControl(), (getIndexColumn() != null) ? new AbstractTreeColumnDefinition[] { getIndexColumn() } : null));

    // One non-forced toolbar update after all items have been added.
    m_tree.getToolBarManager().update(false);

    // context menu actions
    addContextMenuAction(new TableMoveRowAction(this, SWT.UP));
    addContextMenuAction(new TableMoveRowAction(this, SWT.DOWN));
    addContextMenuAction(null);
    addContextMenuAction(new TableAddAction(this, false));
    addContextMenuAction(new TableRemoveAction(this, false));
    addContextMenuAction(new TableCopyAction(this));
    addContextMenuAction(null);
    addContextMenuAction(new TableCalcAction(this));
    addContextMenuAction(new TableEditedAction(this));
    addContextMenuAction(new TableAutoAction(this));
    addContextMenuAction(new TableBulkChangeAction(this));
    addContextMenuAction(new TableSyncAction(this));
    if (hasRowEditor()) {
      addContextMenuAction(null);
      addContextMenuAction(new TableEditAction(this));
    }

    m_doubleClickAction = new TableAddAction(this, false);
    m_editRowAction = new TableEditAction(this);

  }

  /**
   * Asks the registry for custom list actions. On a failed status the error is logged and no
   * custom buttons are added; otherwise each returned action becomes a button, followed by a
   * single separator when there is at least one.
   */
  protected void addCustomToolbarActions() {
    OperationStatus status = OperationStatus.getOkStatus();
    Collection<AbstractCustomListAction> customListActions = CustomListActionRegistry.INSTANCE.getCustomListActions(this,
        status);
    if (!status.isOk()) {
      ErrorLog.INSTANCE.log(status);
      return;
    }
    if ((null != customListActions) && (customListActions.size() > 0)) {
      for (AbstractCustomListAction action : customListActions) {
        addToolbarButton(action);
      }
      addToolbarButton(null);
    }
  }

  /**
   * A null action adds only a separator to the toolbar, so m_buttonBarActions holds real actions
   * only.
   */
  protected void addToolbarButton(final ITableButtonbarAction<IDataNode> action) {
    if (action == null) {
      m_tree.getToolBarManager().add(new Separator());
      return;
    }
    m_tree.getToolBarManager().add(action);
    m_buttonBarActions.add(action);
  }

  /**
   * Null is stored as it is and becomes a separator in createContextMenu.
   */
  protected void addContextMenuAction(final ITableContextMenuAction action) {
    m_contextMenuActions.add(action);
  }

  /**
   * Builds the menu for the clicked column. For each selected row it collects that row's cell node
   * in the column, dropping rows without one. The column helper's own actions follow the common
   * ones after a separator. Each action is then updated against rows and cells, and only enabled
   * actions are added, while separators are always added.
   */
  public void createContextMenu(final List<IDataNode> selectedRows, final AbstractTreeColumnDefinition column,
      final IMenuManager manager) {
    // The element's data node must be a ListDataNode here, or this cast throws ClassCastException.
    final ListDataNode list = (ListDataNode) getDataNode();

    // get all selected values
    final List<IDataNode> selectedItems = new ArrayList<IDataNode>();
    for (IDataNode row : selectedRows) {
      IDataNode dataNode = SWTTableContentProvider.getDataNode(row, column);
      if (dataNode != null) {
        selectedItems.add(dataNode);
      }
    }

    // A copy, so that column actions do not pile up in m_contextMenuActions across menu openings.
    final List<ITableContextMenuAction> actions = new ArrayList<ITableContextMenuAction>(m_contextMenuActions);
    // A column that was never registered has no helper and so adds no actions and no extra
    // separator.
    final IColumnHelper colHelper = getColumnHelper(column);
    final List<ITableContextMenuAction> colActions = (colHelper != null) ? colHelper
        .getActions(list, selectedRows, selectedItems) : null;

    if (colActions != null) {
      // add a separator
      actions.add(null);
      // and the column action
      actions.addAll(colActions);
    }

    for (ITableContextMenuAction action : actions) {
      if (action == null) {
        // a separator
        manager.add(new Separator());
        continue;
      }
      action.doUpdateActionState(selectedRows, selectedItems);
      if (action.isEnabled()) {
        manager.add(action);
      }

    }
  }

  /**
   * Connects the widget's selection, focus, mouse and key events to the editor element.
   */
  private void addListeners() {
    m_tree.addSelectionChangedListener(new ISelectionChangedListener<IDataNode>() {

      @SuppressWarnings({ "unchecked", "rawtypes" })
      public void selectionChanged(final List<IDataNode> selectedRows, final SelectionChangedEvent event) {
        // The last selected row becomes the editor selection, with no navigation history entry,
        // together with whether the table has focus. An empty selection changes nothing.
        if (selectedRows.size() > 0) {
          boolean shallAffectNavigationHistory = false;
          setSelection(SWTTableImpl.this, getDataNode(), selectedRows.get(selectedRows.size() - 1),
              shallAffectNavigationHistory, m_tree.isFocusControl());
        }
      }

    });

    m_tree.addFocusListener(new FocusListener() {
      public void focusGained(final FocusEvent focusEvent) {
        // Gaining focus selects this element with its list node, and losing focus deselects it
        // with no node.
        setSelected(true, getDataNode());
      }

      public void focusLost(final FocusEvent focusEvent) {
        setSelected(false, null);
      }
    });

    m_tree.addTreeMouseListener(new ITreeMouseListener<IDataNode>() {

      @Override
      public void handleEvent(final IDataNode row, final AbstractTreeColumnDefinition column, final int eventType,
          final Event srcEvent) {
        // getEventMask asks for type 4 always and for type 8 only when a row editor exists; all
        // other types are ignored.
        switch (eventType) {
          case 4:
            // Only mouse button 1 reacts.
            if (srcEvent.button == 1) {
              if ((row == null) || (column == null)) {
                // double click outside of a cell runs the double click action
                if (m_doubleClickAction != null) {
                  // The state is refreshed from the current selection first, so the add action
                  // runs only when it is enabled for those rows.
                  m_doubleClickAction.doUpdateActionState(m_tree.getSelectedRows());
                  if (m_doubleClickAction.isEnabled()) {
                    m_doubleClickAction.run();
                  }
                }
                break;
              }
              // A click on the index column with no modifier keys held (stateMask 0) refreshes all
              // action states and opens the row editor if that action is enabled.
              if ((column == m_indexColumn) && (hasRowEditor()) && (m_editRowAction != null)) {
                if (srcEvent.stateMask == 0) {
                  updateActionState();
                  if (m_editRowAction.isEnabled()) {
                    m_editRowAction.run();
                  }
                }
              }
            }
            break;
          case 8:
            // Shows cursor 21 over index column cells with a row and the default null cursor
            // elsewhere; setCursor is called only when the cursor actually changes.
            if (hasRowEditor()) {
              final Cursor c = ((column == m_indexColumn) && (row != null)) ? Cursors
                  .getCursor(21) : null;
              if (m_tree.getCursor() != c) {
                m_tree.setCursor(c);
              }
            }
            break;

          default:
            // ignore all other events...
            break;
        }

      }

      @Override
      public int getEventMask() {
        // For example, without a row editor the mask is 4, and with one it is 4 | 8 = 12.
        int eventMask = 4;
        if (hasRowEditor()) {
          eventMask |= 8;
        }
        return eventMask;
      }

    });

    m_tree.addKeyListener(new KeyAdapter() {

      @Override
      public void keyReleased(final KeyEvent e) {
        // Releasing the space bar with no modifiers opens the row editor. Unlike the mouse path,
        // hasRowEditor is not checked here, so the action's enabled state alone decides.
        if ((e.character == ' ') && (e.stateMask == 0)) {
          if (m_editRowAction != null) {
            updateActionState();
            if (m_editRowAction.isEnabled()) {
              m_editRowAction.run();
            }
          }
        }

      }

    });

  }

  /**
   * Passes the widget's current selection to every toolbar action and to the double-click and row
   * edit actions so they recompute their enabled flags. Call it only while the widget exists, as
   * m_tree is read without a check.
   */
  public void updateActionState() {
    final List<IDataNode> selectedRows = m_tree.getSelectedRows();

    for (ITableButtonbarAction<IDataNode> action : m_buttonBarActions) {
      if (action != null) {
        action.doUpdateActionState(selectedRows);
      }
    }
    if (m_doubleClickAction != null) {
      m_doubleClickAction.doUpdateActionState(selectedRows);
    }
    if (m_editRowAction != null) {
      m_editRowAction.doUpdateActionState(selectedRows);
    }
  }

  /**
   * The column must not be null, because its title icon is cleared at once. If the column is
   * passed to addColumn afterwards, addColumn replaces the null icon with the node icon, so the
   * order of these two calls decides which icon shows.
   */
  public void setIndexColumn(final AbstractTreeColumnDefinition indexColumn) {
    m_indexColumn = indexColumn;
    m_indexColumn.setTitleIcon(null);
  }

  public AbstractTreeColumnDefinition getIndexColumn() {
    return m_indexColumn;
  }

  //
  // MY MODEL LISTENER
  //

  private void refreshTable() {
    // Re-reads all attributes (forced) and markers, then redraws the whole table; nothing happens
    // while the widget is absent or disposed.
    if ((m_tree == null) || m_tree.isDisposed()) {
      return;
    }
    UI.run(new IR() {
      @Override
      public void r() throws Exception {
        if ((m_tree == null) || m_tree.isDisposed()) {
          return;
        }
        doUpdateAllAttributes(true);
        doUpdateAllMarkers();
        m_tree.refreshTable();
      }
    });
  }

  /**
   * Inserts newly added children as rows. Each map entry is a child node with an integer value,
   * and that value is passed along to insertRows. Children already shown, bound to another schema
   * or outside the current variant are skipped, and the last accepted child becomes the selected
   * row. For example, with {a→2, b→3} where a is already a row, only b is inserted and then
   * selected.
   */
  @Override
  protected void doUpdateAddChilds(final Map addedChilds) {
    if ((m_tree == null) || m_tree.isDisposed()) {
      return;
    }

    // A null or empty map changes nothing, not even the element status.
    if ((addedChilds == null) || (addedChilds.size() == 0)) {
      return;
    }

    UI.run(new IR() {
      @Override
      public void r() throws Exception {
        if ((m_tree == null) || m_tree.isDisposed()) {
          return;
        }

        IDataNode lastAddedNode = null;
        final ISchemaNode rowSchemaNode = getRowElementNodeAccessor().getSchemaNode();
        final List<IDataNode> rows = m_tree.getRows();
        final List<Pair<IDataNode, Integer>> rowsToInsert = new ArrayList<Pair<IDataNode, Integer>>(addedChilds.size());
        for (final Iterator it = addedChilds.entrySet().iterator(); it.hasNext();) {
          final Entry<IDataNode, Integer> entry = (Entry<IDataNode, Integer>) it.next();
          final IDataNode childNode = entry.getKey();
          if (rows.contains(childNode)) {
            continue;
          }
          // Only nodes bound to the row schema and in the current variant count as rows of this
          // table.
          if ((rowSchemaNode != childNode.getBoundSchemaNode()) || !childNode.isPartOfCurrentVariant()) {
            continue;
          }
          rowsToInsert.add(new Pair<IDataNode, Integer>(childNode, entry.getValue()));
          lastAddedNode = childNode;
        }

        m_tree.insertRows(rowsToInsert);

        // select last added element
        m_tree.setSelectedRow(lastAddedNode);

      }
    });
    // Runs after UI.run, so the status is recomputed even when no row was inserted.
    updateStatus(getDataNode());
  }

  /**
   * Removes the rows and selects the row now at the smallest removed index, or the last row when
   * that index is past the end. For example, removing rows 1 and 3 of rows 0 to 4 leaves smallest
   * index 1 and selects the old row 2. Removing only row 4 clamps 4 to 3. When none of the nodes
   * is shown, MAX_VALUE is clamped to the last row.
   */
  @Override
  protected void doUpdateRemoveChilds(final List childNodes) {
    if ((m_tree == null) || m_tree.isDisposed()) {
      return;
    }

    UI.run(new IR() {
      @Override
      public void r() throws Exception {
        if ((m_tree == null) || m_tree.isDisposed()) {
          return;
        }

        // determine new selection
        // after deleting an element, select the element below it
        // (or the element above, if the lowest element has been deleted)
        int smallestIndex = Integer.MAX_VALUE;

        // Indexes are read before removal, while the rows are still in the widget.
        for (final IDataNode childNode : (List<IDataNode>) childNodes) {
          final int rowIndex = m_tree.getRowIndex(childNode);
          if (rowIndex >= 0) {
            smallestIndex = Math.min(smallestIndex, rowIndex);
          }
        }
        m_tree.removeRows(childNodes);

        if (smallestIndex > (m_tree.getRowCount() - 1)) {
          smallestIndex = m_tree.getRowCount() - 1;
        }
        m_tree.setSelectedRow(m_tree.getRowAt(smallestIndex));
      }
    });

    updateStatus(getDataNode());
  }

  /**
   * After the base handling, redraws only the icon of each cell whose column object is the changed
   * node's schema node, in the row holding that node. Only mandatory columns are compared, so
   * changes in optional columns trigger no redraw here.
   */
  @Override
  public void doUpdateMarkers(final Collection dataNodes) {
    super.doUpdateMarkers(dataNodes);

    if ((m_tree == null) || m_tree.isDisposed()) {
      return;
    }

    UI.run(new IR() {
      @Override
      public void r() throws Exception {
        if ((m_tree == null) || m_tree.isDisposed()) {
          return;
        }
        final List<AbstractTreeColumnDefinition> columns = getNonOptionalColumns();
        for (final IDataNode dataNode : (Collection<IDataNode>) dataNodes) {
          // Maps a cell node to its row, which is the node just below the list.
          final IDataNode row = getRowNode(dataNode);
          final ISchemaNode schemaNode = dataNode.getBoundSchemaNode();
          for (final AbstractTreeColumnDefinition column : columns) {
            if (column.getColumnObject() == schemaNode) {
              m_tree.refreshTable(row, column, REFRESH_IMAGE);
            }
          }
        }
      }
    });
  }

  /**
   * Any value change redraws the whole table instead of single cells.
   */
  @Override
  protected void doUpdateValues(final Collection dataNodes) {
    super.doUpdateValues(dataNodes);

    if ((m_tree == null) || m_tree.isDisposed()) {
      return;
    }

    UI.run(new IR() {
      @Override
      public void r() throws Exception {
        if ((m_tree == null) || m_tree.isDisposed()) {
          return;
        }
        m_tree.refreshTable();
      }
    });
  }

  /**
   * Attribute changes on the list node itself go only to the base class. For nodes inside rows,
   * only the six attributes tested below change how a row looks, and any other attribute is
   * ignored. A match redraws image, background and foreground (flags 14) for the containing row,
   * with column null.
   */
  @Override
  protected void doUpdateAttribute(final IDataNode dataNode, final String attributeName) {
    if (getDataNode() == dataNode) {
      super.doUpdateAttribute(dataNode, attributeName);
      return;
    }

    if (!IAttributeConstants.ATTR_INVALID.equals(attributeName) && !IAttributeConstants.ATTR_WARNING.equals(attributeName)
        && !IAttributeConstants.ATTR_IMPORT_INFO.equals(attributeName)
        && !IAttributeConstants.ATTR_EXISTING_INTERNAL.equals(attributeName)
        && !IAttributeConstants.ATTR_ENABLE.equals(attributeName)
        && !IAttributeConstants.ATTR_EDITABLE.equals(attributeName)) {
      // only these attributes affect the display of a row
      return;
    }
    if ((m_tree == null) || m_tree.isDisposed()) {
      return;
    }

    UI.run(new IR() {
      @Override
      public void r() throws Exception {
        if ((m_tree == null) || m_tree.isDisposed()) {
          return;
        }
        final IDataNode row = getRowNode(dataNode);
        m_tree.refreshTable(row, null, REFRESH_IMAGE | REFRESH_BACKGROUND | REFRESH_FOREGROUND);
      }
    });
  }

  /**
   * When the list node carries the comments attribute, the state icon is marked as commented if
   * the value array is non-empty. Then the base update runs. After that, the widget's dirty flag
   * is set from the list node, every row's image, background and foreground are redrawn, and the
   * enabled state is applied again.
   */
  @Override
  public void doUpdateAllAttributes(final boolean force) {

    if ((getDataNode() != null) && (getDataNode().getAttributeProperties(DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS) != null)) {
      String[] values = getNodeAccessor().getAttributeAccessor().getDataAttributeValueAsStringArray(getDataNode(),
          DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS);
      if (m_tree != null) {
        m_tree.getStateSwitchIcon().setCommented((values != null) && (values.length > 0));
      }
    }

    super.doUpdateAllAttributes(force);

    if ((m_tree == null) || m_tree.isDisposed()) {
      return;
    }

    UI.run(new IR() {
      @Override
      public void r() throws Exception {
        if ((m_tree == null) || m_tree.isDisposed()) {
          return;
        }

        m_tree.setDirty(DirtyAdapter.isDirty(getDataNode()));

        for (final IDataNode row : m_tree.getRows()) {
          m_tree.refreshTable(row, null, REFRESH_IMAGE | REFRESH_BACKGROUND | REFRESH_FOREGROUND);
        }
        doSetEnabled(isEnabled());
      }
    });
  }

  /**
   * After the base update, redraws only the icons (flag 2) of every row.
   */
  @Override
  public void doUpdateAllMarkers() {
    super.doUpdateAllMarkers();

    if ((m_tree == null) || m_tree.isDisposed()) {
      return;
    }

    UI.run(new IR() {
      @Override
      public void r() throws Exception {
        if ((m_tree == null) || m_tree.isDisposed()) {
          return;
        }

        for (final IDataNode row : m_tree.getRows()) {
          m_tree.refreshTable(row, null, REFRESH_IMAGE);
        }
      }
    });

  }

  /**
   * Decides whether a model event concerns this table. Besides the base rules, it accepts three
   * kinds of event. The first is the removal of a child that is currently a row. The second is the
   * addition of a data node bound to the row schema whose nearest list at or above it is this
   * list. The third is an event on one of getSchemaNodes(), or on a data node bound to one of them
   * under this list. Removals are refused while the widget is absent.
   */
  @Override
  protected boolean canHandleNodeChange(final INodeEvent event) {
    if (super.canHandleNodeChange(event)) {
      return true;
    }

    if (event instanceof ChildRemoveNodeEvent) {
      if ((m_tree == null) || m_tree.isDisposed()) {
        return false;
      }

      // Checked against the rows the widget shows, not against the model.
      return m_tree.getRows().contains(((ChildRemoveNodeEvent) event).getChildNode());
    }

    if (event instanceof ChildAddNodeEvent) {
      final ISchemaNode rowSchemaNode = getRowElementNodeAccessor().getSchemaNode();
      final INode childNode = ((ChildAddNodeEvent) event).getChildNode();
      if (childNode instanceof IDataNode) {
        if (((IDataNode) childNode).getBoundSchemaNode() != rowSchemaNode) {
          return false;
        }
        // The nearest ListDataNode at or above the child must equal this list, so rows of a nested
        // list are not taken as rows here.
        return getDataNode().equals(getParentListNode(childNode));
      }
      return false;
    }

    final Collection<ISchemaNode> schemaNodes = getSchemaNodes();
    final INode node = event.getNode();
    if (schemaNodes.contains(node)) {
      return true;
    }

    if (!(node instanceof IDataNode)) {
      return false;
    }

    if (!schemaNodes.contains(((IDataNode) node).getBoundSchemaNode())) {
      return false;
    }

    return getDataNode().equals(getParentListNode(node));
  }

  /**
   * Walks from the node itself upwards and returns the first ListDataNode, which may be the node
   * itself, or null when there is none. For example, cell, then row, then list returns the list.
   */
  private static INode getParentListNode(INode child) {
    for (INode parent = child; parent != null; parent = parent.getParent()) {
      if (parent instanceof ListDataNode) {
        return parent;
      }
    }
    return null;
  }

  /**
   * A new data node triggers a full redraw with all attributes and markers re-read.
   */
  @Override
  public void setDataNode(final IDataNode dataNode) {
    super.setDataNode(dataNode);
    refreshTable();
  }

  @Override
  protected void unsetDataNodes() {
    super.unsetDataNodes();
    refreshTable();
  }

  //
  // ISWTElement TABLE IMPLEMENTATION
  //

  @Override
  protected boolean doSetSelected(final boolean selected) {
    // Sets the widget active or inactive. On selection it scrolls the editor to the widget and
    // tries to take focus, returning whether the widget holds focus afterwards. Deselection, or a
    // missing widget, returns false.
    if ((m_tree == null) || m_tree.isDisposed()) {
      return false;
    }

    m_tree.setActive(selected);
    if (selected) {
      // scroll, if necessary
      getEditor().scrollToView(m_tree);
      return UI.run(new RIR<Boolean>() {
        @Override
        public Boolean rr() throws Exception {
          if ((m_tree == null) || m_tree.isDisposed()) {
            return false;
          }
          m_tree.setFocus();
          return m_tree.isFocusControl();
        }
      }, Boolean.TRUE).booleanValue();
    }
    
		return false;
  }

  /**
   * After the base handling, shows the selected node as the widget's selected row.
   */
  @Override
  protected void setSelection(final AbstractEditorElement element, final IDataNode selectedNode, final boolean gotFocus) {
    super.setSelection(element, selectedNode, gotFocus);
    if ((m_tree == null) || m_tree.isDisposed()) {
      return;
    }
    m_tree.setSelectedRow(selectedNode);
  }

  /**
   * UI.run is skipped when the widget is already in the requested state.
   */
  public void setActive(boolean active) {
    if ((m_tree == null) || m_tree.isDisposed()) {
      return;
    }
    if (m_tree.isActive() == active) {
      return;
    }

    UI.run(new IR() {
      @Override
      public void r() throws Exception {
        if ((m_tree == null) || m_tree.isDisposed()) {
          return;
        }
        m_tree.setActive(active);
      }
    });
  }

  public boolean hasSelection() {
    return getSelectedRowCount() > 0;
  }

  /**
   * Zero when the widget is absent or disposed.
   */
  public int getSelectedRowCount() {
    if ((m_tree == null) || m_tree.isDisposed()) {
      return 0;
    }
    return UI.run(new RIR<Integer>() {
      @Override
      public Integer rr() {
        if ((m_tree == null) || m_tree.isDisposed()) {
          return 0;
        }
        return Integer.valueOf(m_tree.getSelectedRowCount());
      }
    }, Integer.valueOf(0)).intValue();
  }

  /**
   * Test if the selection is read only. Exceptions will be handled in a conservative way. The read only test will return true,
   * if an exception occurs while checking whether a node exists.
   * 
   * @param selectedNodes
   *          The selected list nodes, may be null.
   * @param type
   *          The config class type to check.
   * @param ignoreEnable
   *          If true, selected nodes that don't exist are not treated as read only.
   * @return True, if a read only check returns with true for one of the selected list nodes false otherwise.
   */
  public boolean isSelectionReadOnly(List<IDataNode> selectedNodes, TYPE type, boolean ignoreEnable) {
    if (selectedNodes == null) {
      return false;
    }
    for (IDataNode selectedNode : selectedNodes) {
      try {
        if (!ignoreEnable && !selectedNode.isExisting()) {
          return true;
        }
      } catch (InvalidOperationException ex) {
        return true;
      }
      // Each check gets a fresh OK status that is not read afterwards, and the first read-only row
      // ends the loop. An empty list gives false.
      boolean readOnly = AttributeUtility
          .isReadOnly(selectedNode, type, INode.FL_CN_SILENT_RO, OperationStatus.getOkStatus());
      if (readOnly) {
        return true;
      }
    }
    return false;
  }

  /**
   * Tests whether or not current list node and all selected ones may be changed.
   * 
   * @return True, if the list node may be changed, false otherwise.
   */
  public boolean allSelectedRowsChangeable(List<IDataNode> selectedNodes, TYPE type) {
    // table read only?
    if (isSelectionReadOnly(selectedNodes, type, false)) {
      return false;
    }

    // the table itself has been disabled?
    if (!isEnabled()) {
      return false;
    }

    // the table itself has been set editable?
    if (!isEditable(type)) {
      return false;
    }

    // nothing selected?
    if (!hasSelection()) {
      // Reached when the widget has no selected rows or does not exist; this check does not look
      // at the list passed in.
      return false;
    }

    return true;
  }

  /**
   * Returns false as soon as one row no longer exists or its existence check throws. A null list
   * means the widget's current selection is used.
   */
  public boolean isSelectionEnabled(List<IDataNode> selectedRows) {
    if ((m_tree == null) || m_tree.isDisposed()) {
      // currently: if the tree does not exist, then it is always enabled
      return true;
    }
    if (selectedRows == null) {
      selectedRows = m_tree.getSelectedRows();
    }
    for (IDataNode selectedNode : selectedRows) {
      try {
        if (!selectedNode.isExisting()) {
          return false;
        }
      } catch (InvalidOperationException ex) {
        return false;
      }
    }
    return true;
  }

  /**
   * Editable only when the base class allows it, the list node (if there is one) is editable for
   * the type, and the row schema node is not read only. A missing list node does not block editing
   * here.
   */
  @Override
  public boolean isEditable(TYPE type) {
    if (!super.isEditable(type)) {
      return false;
    }
    final IDataNode list = getDataNode();
    if ((list != null) && !AttributeUtility.isEditable(list, type)) {
      return false;
    }
    if ((getSchemaNode().getChildNumber() > 0)
        && AttributeUtility.isReadOnly((ISchemaNode) getSchemaNode().getChildAt(0))) {
      return false;
    }
    return true;
  }

  /**
   * Needs the base flag and an existing list node, so with no data node the table is disabled.
   */
  @Override
  public boolean isEnabled() {
    if (!super.isEnabled()) {
      return false;
    }
    final IDataNode list = getDataNode();
    return (list != null) && AttributeUtility.isExisting(list);
  }

  /**
   * Reports the widget's focus, or false when it is absent.
   */
  @Override
  protected boolean doHasFocus() {
    if ((m_tree == null) || m_tree.isDisposed()) {
      return false;
    }
    return UI.run(new RIR<Boolean>() {
      @Override
      public Boolean rr() {
        if ((m_tree == null) || m_tree.isDisposed()) {
          return Boolean.FALSE;
        }
        return Boolean.valueOf(m_tree.isFocusControl());
      }
    }, Boolean.FALSE).booleanValue();
  }

  /**
   * The widget is editable only when the element is enabled, editable for value or multiplicity,
   * and editable is true.
   */
  @Override
  protected void doSetEditable(final boolean editable) {
    if ((m_tree == null) || m_tree.isDisposed()) {
      return;
    }

    UI.run(new IR() {
      @Override
      public void r() throws Exception {
        if ((m_tree == null) || m_tree.isDisposed()) {
          return;
        }
        m_tree.setEditable(isEnabled() && isValueOrMultiplicityEditable() && editable);
      }
    });
  }

  /**
   * Does not toggle the widget's enabled state; it sets widget editability from the same three
   * conditions as doSetEditable. Returns false when the widget is absent or disposed.
   */
  @Override
  protected boolean doSetEnabled(final boolean enabled) {
    final Boolean result = UI.run(new RIR<Boolean>() {
      @Override
      public Boolean rr() throws Exception {
        if ((m_tree == null) || m_tree.isDisposed()) {
          return Boolean.FALSE;
        }

        m_tree.setEditable(isValueOrMultiplicityEditable() && isEnabled() && enabled);

        return Boolean.TRUE;
      }
    }, Boolean.FALSE);
    return result.booleanValue();
  }

  /**
   * When force-disable is set, widget editability is switched off. Clearing it recomputes
   * editability from isEnabled, and the state icon mirrors the flag in both cases.
   */
  @Override
  public void setForceDisable(final boolean forceDisable) {
    super.setForceDisable(forceDisable);

    if (isForceDisable()) {
      doSetEnabled(false);
    } else {
      doSetEnabled(isEnabled());
    }

    if ((m_tree != null) && !m_tree.isDisposed() && (m_tree.getStateSwitchIcon() != null)) {
      m_tree.getStateSwitchIcon().setForceDisable(forceDisable);
    }
  }

  /**
   * Reduces the importer infos to a single name for the widget.
   */
  @Override
  protected void doSetImportInfo(String[] importerInfos) {
    if ((m_tree == null) || m_tree.isDisposed()) {
      return;
    }

    m_tree.setImporterInfo(ImporterInfo.getSingleImporterInfoName(importerInfos));
  }

  @Override
  protected void doSetErrors(final boolean errors) {
    if ((m_tree == null) || m_tree.isDisposed()) {
      return;
    }

    m_tree.setErrors(errors);

  }

  @Override
  protected void doSetWarnings(final boolean warnings) {
    if ((m_tree == null) || m_tree.isDisposed()) {
      return;
    }

    m_tree.setWarnings(warnings);

  }

  @Override
  protected void doSetTooltip(final String tooltip) {
    if ((m_tree == null) || m_tree.isDisposed()) {
      return;
    }

    UI.run(new IR() {
      @Override
      public void r() throws Exception {
        if ((m_tree == null) || m_tree.isDisposed()) {
          return;
        }
        m_tree.setToolTipText(tooltip);
      }

    });
  }

  /**
   * Makes the widget visible, then recomputes editability and enabled state; both end in the same
   * setEditable call on the widget.
   */
  @Override
  protected void doShow(final OperationStatus status) {
    if ((m_tree == null) || m_tree.isDisposed()) {
      return;
    }

    UI.run(new IR() {
      @Override
      public void r() throws Exception {
        if ((m_tree == null) || m_tree.isDisposed()) {
          return;
        }
        m_tree.setVisible(true);
      }
    });
    doSetEditable(isValueOrMultiplicityEditable());
    doSetEnabled(isEnabled());

  }

  /**
   * @return True, if the list element is editable for config class VALUE (where allowed) or MULTIPLICITY.
   */
  @Override
  public boolean isValueOrMultiplicityEditable() {
    ISchemaNode listElement = (ISchemaNode) getSchemaNode().getChildAt(0);

    // VALUE editability counts only when the row schema node may carry a value config class;
    // otherwise MULTIPLICITY editability alone decides. For example, with no value class allowed
    // and multiplicity editable, the result is true.
    boolean canHaveValueConfigClass = ImplConfigClassAttribute.canHaveValueConfigClass(listElement);
    if (canHaveValueConfigClass && isEditable(TYPE.VALUE)) {
      return true;
    }
    return isEditable(TYPE.MULTIPLICITY);
  }

  /**
   * Hiding only turns off editing through doSetEnabled(false); the widget is not made invisible
   * here.
   */
  @Override
  protected void doHide(final OperationStatus status) {
    if ((m_tree == null) || m_tree.isDisposed()) {
      return;
    }

    doSetEnabled(false);

  }

  @Override
  protected void doCancelEditing(final OperationStatus status) {
    if ((m_tree == null) || m_tree.isDisposed()) {
      return;
    }
    m_tree.cancelEditing();
  }

  /**
   * Redraws from the current data, with attributes and markers re-read.
   */
  @Override
  protected void doUpdateData(final OperationStatus status) {
    refreshTable();
  }

  /**
   * Shows or hides the widget according to isShown, stopping if that reports a problem in status.
   * Then it reloads the rows from the accessor and redraws.
   */
  @Override
  protected void doUpdateView(final OperationStatus status) {
    if ((m_tree == null) || m_tree.isDisposed()) {
      return;
    }

    UI.run(new IR() {
      @Override
      public void r() throws Exception {
        if ((m_tree == null) || m_tree.isDisposed()) {
          return;
        }
        if (isShown()) {
          doShow(status);
          if (!status.isOk()) {
            return;
          }
        } else {
          doHide(status);
          if (!status.isOk()) {
            return;
          }
        }
        // update data
        m_tree.setRows(getNodeAccessor().getRowDataNodes(status));

        refreshTable();
      }
    });
  }

  //
  // IMPLEMENTATION
  //

  protected String getIcon() {
    // Icon name that getComponent passes to Images.getIcon; subclasses may return another one.
    return "datasheet.gif";
  }

  public lorlara.tresos.lib2.ui.tree.SWTTableImpl<IDataNode> getTreeControl() {
    return m_tree;
  }

  public SWTTableContentProvider getContentProvider() {
    return m_provider;
  }

  /**
   * Registers a column for the helper's schema node. If optionality cannot be determined, the
   * exception's status is added to status and nothing is registered. Mandatory columns also add
   * their schema node to schemaNodes. Adding the same column again keeps its first position but
   * replaces its helper. Only columns registered before getComponent are handed to the widget when
   * it is built.
   */
  public void addColumn(final AbstractTreeColumnDefinition column, final IColumnHelper helper, final OperationStatus status) {
    final ISchemaNode schemaNode = helper.getSchemaNode();

    boolean optional;
    try {
      optional = AttributeUtility.isOptional(schemaNode);
    } catch (InvalidOperationException ex) {
      status.addStatus(ex.getStatus());
      return;
    }
    // A title icon that is already set is kept; only a missing one gets the schema node's icon.
    if (column.getTitleIcon() == null) {
      column.setTitleIcon(NodeImages.getNodeIcon(schemaNode));
    }

    if (optional) {
      m_optionalColumns.add(column);
    } else {
      m_nonOptionalColumns.add(column);
      schemaNodes.add(schemaNode);
    }
    m_columnToHelperMap.put(column, helper);

    // The helper's accessor is configured with the schema node before it is initialised with this
    // table.
    helper.getNodeAccessor().configure(schemaNode);
    helper.getNodeAccessor().init(this);
  }

  /**
   * May return an empty list but never null.
   */
  public List<AbstractTreeColumnDefinition> getNonOptionalColumns() {
    // A copy in insertion order, so changing it leaves the registered columns untouched.
    return new ArrayList<AbstractTreeColumnDefinition>(m_nonOptionalColumns);
  }

  /**
   * May return an empty list but never null.
   */
  public List<AbstractTreeColumnDefinition> getOptionalColumns() {
    return new ArrayList<AbstractTreeColumnDefinition>(m_optionalColumns);
  }

  public IColumnHelper getColumnHelper(final AbstractTreeColumnDefinition column) {
    return m_columnToHelperMap.get(column);
  }

  /**
   * Throws NullPointerException for a column that was never added.
   */
  public AbstractElementNodeAccessor getAccessor(final AbstractTreeColumnDefinition column) {
    return m_columnToHelperMap.get(column).getNodeAccessor();
  }

  /**
   * Connects the parent chain and makes sure the table widget exists; child elements are given no
   * container, as null is returned.
   */
  public Table getParentComponentFor(final AbstractEditorElement<Control, Composite> childElement,
      final OperationStatus status) {
    connectParentsGUI(status);

    // makes sure the table control has been created
    getComponent(status);
    return null;
  }

  /**
   * With no child elements and exactly one node from the base class, adds that node's first child;
   * for example, [n] becomes [n, first child of n].
   */
  @Override
  public ISchemaNode[] getNavigateableSchemaNodes() {
    ISchemaNode[] navigateableSchemaNodes = super.getNavigateableSchemaNodes();
    if ((getChildElements().length == 0) && (navigateableSchemaNodes.length == 1)) {
      navigateableSchemaNodes = new ISchemaNode[] { navigateableSchemaNodes[0],
          (ISchemaNode) navigateableSchemaNodes[0].getChildAt(0) };
    }
    return navigateableSchemaNodes;
  }

  /**
   * Only the helpers of mandatory columns load and save state; optional columns are skipped.
   */
  @Override
  public void doLoadState() {
    super.doLoadState();
    for (AbstractTreeColumnDefinition column : m_nonOptionalColumns) {
      IColumnHelper helper = m_columnToHelperMap.get(column);
      helper.doLoadState();
    }
  }

  @Override
  public void doSaveState() {
    super.doSaveState();
    for (AbstractTreeColumnDefinition column : m_nonOptionalColumns) {
      IColumnHelper helper = m_columnToHelperMap.get(column);
      helper.doSaveState();
    }
  }

  /**
   * Does nothing unless connected. It empties the toolbar before disposing the widget, drops the
   * provider and all actions, then lets the base class disconnect. Because m_tree is null
   * afterwards, a later getComponent builds everything again.
   */
  @Override
  public void doDisconnectGUI() {
    if (!isGUIConnected()) {
      return;
    }

    if (m_tree != null) {
      m_tree.getToolBarManager().removeAll();
    }

    if (m_tree != null) {
      if (m_tree != null) {
        m_tree.dispose();
        m_tree = null;
      }

    }

    m_provider = null;
    m_contextMenuActions.clear();
    m_buttonBarActions.clear();
    m_doubleClickAction = null;
    m_editRowAction = null;

    super.doDisconnectGUI();
  }

  /**
   * Disposes the widget after the base disposal, if it still exists.
   */
  @Override
  public void dispose() {
    super.dispose();
    if (m_tree != null) {
      m_tree.dispose();
      m_tree = null;
    }
  }

  /**
   * Climbs parents until the parent is a ListDataNode, giving the row that holds dataNode, or
   * dataNode itself when it is a row. For example, cell, then row, then list returns the row.
   * Callers must pass nodes that have a list above them, or the walk ends in a
   * NullPointerException.
   */
  private IDataNode getRowNode(final IDataNode dataNode) {
    IDataNode row = dataNode;
    while (!(row.getParent() instanceof ListDataNode)) {
      row = (IDataNode) row.getParent();
    }
    return row;
  }

  /**
   * Drops from the change set every event on the row itself or on a data node inside that row.
   * Events on schema nodes or on other rows stay in the change set.
   */
  @Override
  protected void removeEventsForNode(final NodeChangeSet changeSet, final INode row) {
    // everything beneath this list row is now obsolete
    final List<INodeEvent> toRemove = new ArrayList<INodeEvent>();
    for (INodeEvent event : changeSet.getAllEvents()) {
      INode node = event.getNode();
      if ((row != node) && (!(node instanceof IDataNode) || (row != getRowNode((IDataNode) node)))) {
        continue;
      }
      toRemove.add(event);
    }
    changeSet.removeEvents(toRemove);
  }

}
