/*
 * Supplies the text, editor values, combo choices, icons and colours for each cell of a tree table
 * whose rows are data nodes and whose columns each carry a schema node. Each per-cell method first
 * resolves the cell's own data node with the static getDataNode. That walk starts at the row's
 * bound schema node and goes down the schema path to the column's schema node, matching one child
 * data node per step. The method then hands that node to the column helper that the owning
 * SWTTableImpl returns for the column. Value writes, and the selection event that an editable cell
 * raises, are posted asynchronously to the UI thread.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.attribute.IAutomaticAttribute;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.ui.AbstractElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.IAttributeAccessor;
import lorlara.tresos.datamodel2.ui.MPESelectionChangeEvent;
import lorlara.tresos.datamodel2.ui.SelectionChangeEvent;
import lorlara.tresos.datamodel2.ui.swt.table.IColumnHelper;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.platform.Colors;
import lorlara.tresos.lib2.ui.tree.AbstractTreeColumnDefinition;
import lorlara.tresos.lib2.ui.tree.ComboTreeColumnDefinition;
import lorlara.tresos.lib2.ui.tree.ITableContentProvider;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.UI;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class SWTTableContentProvider implements
    ITableContentProvider<IDataNode> {

  /**
   * Owning table, set once in the constructor, which supplies the column helpers, the enable and
   * force-disable state and the editor that receives selection events.
   */
  private SWTTableImpl m_table;

  public SWTTableContentProvider(SWTTableImpl table) {
    m_table = table;
  }

  public Object getValue(IDataNode row, AbstractTreeColumnDefinition column) {
    IColumnHelper helper = m_table.getColumnHelper(column);

    IDataNode node = getDataNode(row, column);
    if (null == node) {
      // When no data node exists along the column's schema path, the cell shows empty text instead
      // of handing null to the helper.
      return ""; //$NON-NLS-1$
    }
    return helper.getValue(node);
  }

  public Object getEditorValue(IDataNode row,
      AbstractTreeColumnDefinition column) {
    IColumnHelper helper = m_table.getColumnHelper(column);
    IDataNode node = getDataNode(row, column);
    if (null == node) {
      return ""; //$NON-NLS-1$
    }
    return helper.getEditorValue(node);
  }

  @SuppressWarnings("synthetic-access")
  public boolean isEditable(IDataNode row,
      AbstractTreeColumnDefinition column) {
    // Table-wide force-disable, a disabled table and a non-editable multiplicity config class each
    // make every cell read-only before any node is resolved.
    if (m_table.isForceDisable()) {
      return false;
    }

    if (!m_table.isEnabled()) {
      return false;
    }
    
    if(!m_table.isEditable(ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY)){
      return false;
    }

    final IDataNode node = getDataNode(row, column);
    if (null == node) {
      return false;
    }
    IColumnHelper colHelper = m_table.getColumnHelper(column);
    boolean editable = colHelper.isEditable(node);

    if (editable) {
      // Asking whether a cell is editable also reports the cell's node as selected to the editor.
      // The event is posted asynchronously, so it fires after this method has returned, and it
      // leaves the navigation history untouched.
      UI.runAsync(new IR() {
        public void r() throws Exception {
          boolean shallAffectNavigationHistory = false;
          SelectionChangeEvent event = new MPESelectionChangeEvent<org.eclipse.swt.widgets.Control, org.eclipse.swt.widgets.Composite>(
              m_table, m_table.getDataNode(), node, shallAffectNavigationHistory,
              false);
          m_table.getEditor().fireSelectionChanged(event);
        }
      });
    }
    
    return editable;
  }

  public void setEditorValue(final IDataNode row,
      final AbstractTreeColumnDefinition column, final Object value) {
    final IColumnHelper colHelper = m_table.getColumnHelper(column);
    final IDataNode node = getDataNode(row, column);
    if (null == node)
      return;

    // The value is written later on the UI thread, by which time the tree control may be gone, so
    // only a live control gets the single edited cell refreshed.
    UI.runAsync(new IR() {
      public void r() throws Exception {
         colHelper.setEditorValue(node, value);
         // refresh the edited cell
         if(m_table!=null && m_table.getTreeControl()!=null && !m_table.getTreeControl().isDisposed()){
           m_table.getTreeControl().refreshTable(row, column);
         }
      }
    });
  }

  public void getContextMenu(List<IDataNode> selectedRows,
      AbstractTreeColumnDefinition column, IMenuManager manager) {
    m_table.createContextMenu(selectedRows, column, manager);
  }

  public String[] getEditorValues(IDataNode row,
      ComboTreeColumnDefinition column) {
    IColumnHelper helper = m_table.getColumnHelper(column);
    IDataNode node = getDataNode(row, column);
    if (null == node) {
      // A cell without a node gets a combo with no choices.
      return new String[0];
    }
    return helper.getEditorValues(node);
  }

  public Image getIcon(IDataNode row, AbstractTreeColumnDefinition column) {
    IColumnHelper colHelper = m_table.getColumnHelper(column);
    IDataNode node = getDataNode(row, column);
    if (null == node)
      return null;
    return colHelper.getIcon(node);
  }

  @SuppressWarnings("unused")
  public Color getBackground(IDataNode row,
      AbstractTreeColumnDefinition column) {
    // Null keeps the table's default background for every cell.
    return null;
 }

  public Color getForeground(IDataNode row,
      AbstractTreeColumnDefinition column) {

    IDataNode dataNode = getDataNode(row, column);
    try {
      // non-existing nodes get the "inactive" color
      if (dataNode != null && dataNode.isExisting()) {
        return null;
      }

      return Colors.getColor(UI.getDisplay(), "inactdrkbg", //$NON-NLS-1$
          Colors.COLOR_INACTIVE_DARK_BG);
    } catch (InvalidOperationException e) {
      return null;
    }
  }

  public Font getFont(IDataNode row, AbstractTreeColumnDefinition column) {
    return null;
  }

  /**
   * Resolves the data node shown in a cell. Example: the row is bound to schema A and the column
   * holds A/B/C, so the path is "B/C". Step "B" gets schema child B through the map adapter, then
   * scans the row's children for one bound to B. Step "C" repeats this from that child. A step
   * with no matching data child ends the walk with null. A child that is not a schema node ends it
   * with the node reached so far. Adapter or child-listing errors are logged and give null.
   */
  public static IDataNode getDataNode(IDataNode row,
      AbstractTreeColumnDefinition column) {

    if (row == null || column == null)
      return null;
    // The column object must be an ISchemaNode, or this cast throws ClassCastException.
    ISchemaNode targetSchemaNode = (ISchemaNode) column.getColumnObject();

    ISchemaNode currentSchemaNode = row.getBoundSchemaNode();
    if (currentSchemaNode == null) {
      return null;
    }
    // Identity comparison: when the column's schema is the row's own schema, the row itself is the
    // cell's node.
    if (targetSchemaNode == currentSchemaNode)
      return row;

    // Throws IllegalArgumentException when the column's schema node does not lie below the row's
    // schema node.
    String schemaPath = getSchemaPath(currentSchemaNode, targetSchemaNode);

    OperationStatus status = OperationStatus.getOkStatus();
    IDataNode dataNode = row;
    for (String name : schemaPath.split("[/]")) { //$NON-NLS-1$
      MapAdapter adapter = MapAdapter.get(currentSchemaNode);
      if (adapter == null) {
        adapter = new MapAdapter();
        adapter.adapt(row, status);
        if (!status.isOk()) {
          ErrorLog.INSTANCE.log(status);
          return null;
        }
      }

      INode n = adapter.getChild(name, 0, status);

      if (!status.isOk()) {
        ErrorLog.INSTANCE.log(status);
        return null;
      }

      if (!(n instanceof ISchemaNode)) {
        break;
      }

      currentSchemaNode = (ISchemaNode) n;
      IDataNode foundDataNode = null;
      try {
        // The first child bound to exactly this schema node, compared by identity, is taken.
        // Children that are not data nodes are skipped.
        for (INode child : dataNode.getChilds(INode.FL_NONE)) {
          if (!(child instanceof IDataNode)) {
            continue;
          }

          IDataNode childDataNode = (IDataNode) child;
          if (currentSchemaNode == childDataNode.getBoundSchemaNode()) {
            foundDataNode = childDataNode;
            break;
          }

        }
      } catch (InvalidOperationException ex) {
        ErrorLog.INSTANCE.log(ex);
        return null;
      }

      dataNode = foundDataNode;
      if (dataNode == null) {
        break;
      }
    }
    return dataNode;
  }

  /**
   * Builds the slash-separated names from thisSchemaNode up to, but not including,
   * parentSchemaNode. Example: for C under B under A, with parent A, the path grows from "C" to
   * "B/C" and stops at A. Running out of schema parents before reaching parentSchemaNode throws.
   */
  private static String getSchemaPath(ISchemaNode parentSchemaNode, ISchemaNode thisSchemaNode) {

    if (thisSchemaNode == null) {
      throw new IllegalArgumentException("thisSchemaNode may not be null"); //$NON-NLS-1$
    }

    String path = ""; //$NON-NLS-1$
    while (thisSchemaNode != null && thisSchemaNode != parentSchemaNode) {
      if ("".equals(path)) //$NON-NLS-1$ 
        path = thisSchemaNode.getName();
      else
        path = thisSchemaNode.getName() + "/" + path; //$NON-NLS-1$

      INode p = thisSchemaNode.getParent();
      thisSchemaNode =  (p instanceof ISchemaNode) ? (ISchemaNode) p : null;
    }
    if (thisSchemaNode == null || path == null) {
      throw new IllegalArgumentException("thisSchemaNode is not child of parentSchemaNode"); //$NON-NLS-1$
    }
    return path;
  }

  /**
   * Uses the schema's label attribute when it is present and non-empty. Otherwise a module
   * definition takes its parent's name and any other node takes its own name.
   */
  public static String getStaticLabel(AbstractTreeColumnDefinition column, AbstractElementNodeAccessor nodeAccessor) {
    
    ISchemaNode sNode = (ISchemaNode)column.getColumnObject();

    String label=null;
    IAttributeAccessor attribAccessor = nodeAccessor.getAttributeAccessor();
    if(attribAccessor.hasSchemaAttribute(sNode, IAttributeConstants.ATTR_LABEL)){
      label = attribAccessor.getSchemaAttributeValueAsString(sNode, IAttributeConstants.ATTR_LABEL);
    } 
    if(label==null || "".equals(label)){ //$NON-NLS-1$
      if(IAutosarConstants.TYPE_MODULE_DEF.equals(sNode.getNodeType())){
        label = sNode.getParent().getName();
      } else {
        label = sNode.getName();
      }
    }

    return label;

  }
  
  /**
   * The answer comes from the first node of the list. It is false when that node has no bound
   * schema node; otherwise it is whether that schema's default attribute is an
   * IAutomaticAttribute. A null or empty list gives false.
   */
  public boolean isStaticCalculateable(List<IDataNode> nodes){

    if(nodes==null || nodes.size()==0){
      return false;
    }

    for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
      IDataNode node = (IDataNode) iterator.next();
      ISchemaNode boundSchemaNode = node.getBoundSchemaNode();
      if(boundSchemaNode==null) return false;
      return (boundSchemaNode.getDataAttribute(IAttributeConstants.ATTR_DEFAULT) instanceof IAutomaticAttribute);
    }

    return false;
  }
}
