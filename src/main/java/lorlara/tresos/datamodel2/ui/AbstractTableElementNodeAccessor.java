/*
 * Turns row-level edits on a table (list) node into operations run by the editor's node operation
 * executor: creating, adding, inserting, copying, moving and deleting rows, changing cell values
 * and optional-node enablement, and switching cells to default, manually edited or auto. Most
 * public methods delegate to a protected or public do* method. Those methods follow one order:
 * check the preconditions, create a fresh OK OperationStatus, build a single operation, execute it
 * with that status, and then pass the status to the editor's log if it holds anything worth
 * reporting. Table entries offer no reference types or referenced data nodes.
 */
package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.IValueNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.data.operations.AddChildOperation;
import lorlara.tresos.datamodel2.data.operations.AddMinimumNrOfChildsOperation;
import lorlara.tresos.datamodel2.data.operations.CopyChildBulkOperation;
import lorlara.tresos.datamodel2.data.operations.DeleteBulkOperation;
import lorlara.tresos.datamodel2.data.operations.InsertChildOperation;
import lorlara.tresos.datamodel2.data.operations.MoveChildBulkOperation;
import lorlara.tresos.datamodel2.data.operations.SetAutoBulkOperation;
import lorlara.tresos.datamodel2.data.operations.SetDefaultBulkOperation;
import lorlara.tresos.datamodel2.data.operations.SetManuallyEditedBulkOperation;
import lorlara.tresos.datamodel2.data.operations.SetValueAndEnablementBulkOperation;
import lorlara.tresos.datamodel2.ui.swt.SWTTableContentProvider;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.lib2.job.operations.IOperationExecutor;
import lorlara.tresos.lib2.ui.tree.AbstractTreeColumnDefinition;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for accessors of table editor elements; the list data node, its schema node, the editor and
 * the executor all come from the inherited accessor.
 */
public abstract class AbstractTableElementNodeAccessor extends AbstractElementNodeAccessor {

  public AbstractTableElementNodeAccessor() {
  }

  /**
   * method to obtain the list of available reference types for current table
   * entry
   */
  @Override
  protected String[] doGetReferenceTypes() {
    // Always an empty, non-null array, so a table entry offers no reference types unless a
    // subclass overrides this.
    return new String[0];
  }

  /**
   * method to obtain the list of available values for current table entry for a
   * given reference type
   */
  @Override
  protected IDataNode[] doGetReferencedDataNodes(String refType) {
    // Returns an empty array whatever refType is passed, including null.
    return new IDataNode[0];
  }

  /**
   * method to create a DataNode that represents one row of the list.<br>
   * @param rowName is empty('') in case user has not provided any name else it
   *                will have the name provided by the user
   * @return the new row, created from the row schema of the list
   * @throws IllegalStateException if the editor element is not an
   *         AbstractEditorTableElement or the list has no row schema
   */
  public IDataNode newRowDataNode(String rowName) throws InvalidOperationException {
    // first get the row SchemaNode of the list, then create the DataNode
    // for the new row from it.
    AbstractEditorElement<?,?> ee = getEditorElement();
    // Rows only exist for table elements, so any other editor element is rejected before the
    // schema is touched.
    if (!(ee instanceof AbstractEditorTableElement)) {
      throw new IllegalStateException("EditorElement must be an AbstractEditorTableElement");
    }

    // The list's schema node must have at least one existing child (counted with FL_GC_EXISTING);
    // with none, the child lookup below would have no row schema to return.
    if (getSchemaNode().getChildNumber(INode.FL_GC_EXISTING) == 0)
      throw new IllegalStateException("Row has no Schema");
    // The first child of the list schema serves as the schema of every row.
    ISchemaNode sn = (ISchemaNode) getSchemaNode().getChildAt(0, 1);
    return sn.newDataNode(rowName, 0);
  }

  /**
   * adds a new Row into the list.</br> Can be used by derived ElementNodes to
   * add a new row
   */
  public void addChild(IDataNode row, String shortName, String parentPrefix) {
    // Callers keep this entry point; overriding doAddChild changes what it does.
    doAddChild(row, shortName, parentPrefix);
  }

  /**
   * doAddChild performs the actual addition
   */
  protected void doAddChild(IDataNode row, String shortName, String parentPrefix) {
    IOperationExecutor executor = getNodeOperationExecutor();
    // The data node is checked before the executor, so a missing data node is reported first even
    // when both are missing.
    if (getDataNode() == null)
      throw new IllegalStateException("Failed to get a DataNode");
    if (executor == null)
      throw new IllegalStateException("Editor has not NodeOperationExecutor");
    // Each call starts from its own OK status, so messages from earlier edits are never logged
    // again.
    OperationStatus os = OperationStatus.getOkStatus();
    executor.execute(new AddChildOperation(getDataNode(), row, shortName, parentPrefix, isMinListChildCreationEnabled(),
                                           getEditor()), os);
    // The status is logged as soon as the operation added any child status, not only on failure.
    if (os.getChilds().size() > 0)
      getEditor().log(os);
  }

  /**
   * Fills the list up to its minimum number of rows in a single operation; the data node is cast
   * to ListDataNode, so it fails with a ClassCastException if the accessor's node is not a list.
   */
  public void addMissingChilds() {
    IOperationExecutor executor = getNodeOperationExecutor();
    if (getDataNode() == null)
      throw new IllegalStateException("Failed to get a DataNode");
    if (executor == null)
      throw new IllegalStateException("Editor has not NodeOperationExecutor");
    OperationStatus os = OperationStatus.getOkStatus();
    executor.execute(new AddMinimumNrOfChildsOperation((ListDataNode) getDataNode(), isMinListChildCreationEnabled(),
                                         getEditor()), os);
    if (os.getChilds().size() > 0)
      getEditor().log(os);
  }

  public void removeChilds(List<IDataNode> toRemove) {
    doRemoveChilds(toRemove);
  }

  /**
   * doRemoveChild removes the actually rows from the list
   */
  protected void doRemoveChilds(List<IDataNode> toRemove) {
    // The list data node is required here even though the delete operation receives only the rows
    // themselves.
    IOperationExecutor executor = getNodeOperationExecutor();
    if (getDataNode() == null)
      throw new IllegalStateException("Failed to get a DataNode");
    if (executor == null)
      throw new IllegalStateException("Editor has not NodeOperationExecutor");
    OperationStatus os = OperationStatus.getOkStatus();

    executor.execute(new DeleteBulkOperation(toRemove.toArray(new INode[] {}), getEditor()), os);

    // Unlike the add, insert, copy and move paths, the log decision here rests on isAbsolutelyOk
    // rather than on the status having children.
    if (!os.isAbsolutelyOk())
      getEditor().log(os);
  }

  /**
   * inserts a new row into the list at the given offset
   */
  public void insertChildAt(int offset, IDataNode row, String shortName, String namePrefix) {
    doInsertChildAt(offset, row, shortName, namePrefix);
  }

  /**
   * doInsertChildAt adds data node row to current list at offset
   */
  protected void doInsertChildAt(int offset, IDataNode row, String shortName, String namePrefix) {
    IOperationExecutor executor = getNodeOperationExecutor();
    if (getDataNode() == null)
      throw new IllegalStateException("Failed to get a DataNode");
    if (executor == null)
      throw new IllegalStateException("Editor has not NodeOperationExecutor");
    OperationStatus os = OperationStatus.getOkStatus();
    // The offset is passed through unchecked; the operation decides how an out-of-range offset is
    // handled.
    executor.execute(new InsertChildOperation(getDataNode(), row, shortName, namePrefix, offset,
                                              isMinListChildCreationEnabled(), getEditor()), os);
    if (os.getChilds().size() > 0)
      getEditor().log(os);
  }

  public void copyChilds(List<IDataNode> toCopy, String namePrefix) {
    doCopyChilds(toCopy, namePrefix);
  }

  /**
   * doCopyChilds copies the given rows
   */
  protected void doCopyChilds(List<IDataNode> toCopy, String namePrefix) {
    IOperationExecutor executor = getNodeOperationExecutor();
    if (getDataNode() == null)
      throw new IllegalStateException("Failed to get a DataNode");
    if (executor == null)
      throw new IllegalStateException("Editor has not NodeOperationExecutor");
    OperationStatus os = OperationStatus.getOkStatus();

    // Only the rows, the name prefix and the editor reach the operation; the list node is checked
    // but not passed on.
    executor.execute(new CopyChildBulkOperation(toCopy.toArray(new INode[] {}), namePrefix,
                                                isMinListChildCreationEnabled(), getEditor()), os);
    if (os.getChilds().size() > 0)
      getEditor().log(os);
  }

  /**
   * moveChilds moves the childs inside the list
   */
  public void moveChilds(List<IDataNode> toMove, int offset) {
    doMoveChilds(toMove, offset);
  }

  /**
   * doMoveChilds actually performs the moving of the given rows
   */
  protected void doMoveChilds(List<IDataNode> toMove, int offset) {
    IOperationExecutor executor = getNodeOperationExecutor();
    if (getDataNode() == null)
      throw new IllegalStateException("Failed to get a DataNode");
    if (executor == null)
      throw new IllegalStateException("Editor has not NodeOperationExecutor");
    OperationStatus os = OperationStatus.getOkStatus();
    // The move gets the target list, the rows and the offset, so rows are repositioned within
    // getDataNode().
    executor.execute(new MoveChildBulkOperation(getDataNode(),
                                                toMove.toArray(new IDataNode[] {}), offset,
                                                isMinListChildCreationEnabled(), getEditor()), os);
    if (os.getChilds().size() > 0)
      getEditor().log(os);
  }

  public void setValues(LinkedHashMap<AbstractTreeColumnDefinition, String> changedColumns,
                        LinkedHashMap<AbstractTreeColumnDefinition, String> newOptionalSelection,
                        List<IDataNode> rowNodes) {
    // Returns without executing anything when there are no rows, or when neither map holds an
    // entry. Example: two rows with empty changedColumns and a null newOptionalSelection do
    // nothing.
    if (rowNodes == null || rowNodes.size() == 0)
      return;
    if ((changedColumns == null || changedColumns.size() == 0)
        && (newOptionalSelection == null || newOptionalSelection.size() == 0))
      return;
    doSetValues(changedColumns, newOptionalSelection, rowNodes);
  }

  /**
   * doSetValues performs the actual set
   */
  public void doSetValues(LinkedHashMap<AbstractTreeColumnDefinition, String> changedColumns,
                          LinkedHashMap<AbstractTreeColumnDefinition, String> newOptionalSelection,
                          List<IDataNode> selectedRows) {
    IOperationExecutor executor = getNodeOperationExecutor();
    if (getDataNode() == null)
      throw new IllegalStateException("Failed to get a DataNode");
    if (executor == null)
      throw new IllegalStateException("Editor has not NodeOperationExecutor");

    OperationStatus os = OperationStatus.getOkStatus();
    try {
      // Both maps are keyed by node and keep insertion order. If the same cell node is reached
      // twice, the later value replaces the earlier one but keeps its first position.
      LinkedHashMap<IValueNode, String> changedNodes = new LinkedHashMap<IValueNode, String>();
      LinkedHashMap<IDataNode, String> optionalNodes = new LinkedHashMap<IDataNode, String>();

      // collect change nodes
      for (int row = 0; row < selectedRows.size(); row++) {
        // first collect all the changed columns
        if (changedColumns != null) {
          for (Map.Entry<AbstractTreeColumnDefinition, String> entry : changedColumns.entrySet()) {

            // Resolves the cell at this row and column; cells that are absent or are not value
            // nodes are skipped silently.
            IDataNode dn = SWTTableContentProvider.getDataNode(selectedRows.get(row), entry.getKey());
            if (null == dn || !(dn instanceof IValueNode)) {
              continue;
            }

            // reject nodes which cannot be set
            try {
              // A cell is kept if it is optional or editable for the VALUE config class. Example:
              // a non-optional, non-editable cell is skipped, while an optional cell is kept even
              // when it is not editable.
              if (!AttributeUtility.isOptional(dn)
                  && !AttributeUtility.isEditable(dn, ImplConfigClassAttribute.ConfigClass.TYPE.VALUE))
                continue;
            } catch (InvalidOperationException ex) {
              // A failed check is recorded in the shared status and only that cell is skipped; the
              // remaining cells and rows are still collected.
              os.addStatus(ex.getStatus());
              continue;
            }

            changedNodes.put((IValueNode) dn, entry.getValue());
          }
        }

        // then collect all selected optional nodes whose enablement can be changed
        if (newOptionalSelection != null) {
          for (Map.Entry<AbstractTreeColumnDefinition, String> entry : newOptionalSelection.entrySet()) {

            IDataNode dn = SWTTableContentProvider.getDataNode(selectedRows.get(row), entry.getKey());
            if (null == dn || !(dn instanceof IValueNode)) {
              continue;
            }

            // reject nodes which cannot be set
            try {
              // Enablement is changed only on optional nodes that are not read-only for
              // MULTIPLICITY. The read-only check writes to a throwaway OK status, so its messages
              // never reach os.
              if (!AttributeUtility.isOptional(dn)
                  || AttributeUtility.isReadOnly(dn, ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY,
                                                 INode.FL_CN_SILENT_RO, OperationStatus.getOkStatus()))
                continue;
            } catch (InvalidOperationException ex) {
              os.addStatus(ex.getStatus());
              continue;
            }

            // Every value change and enablement change collected here goes to the executor
            // together as one SetValueAndEnablementBulkOperation, even when both maps are empty.
            optionalNodes.put(dn, entry.getValue());
          }
        }
      }

      // set value for changed and optional nodes in one operation (one
      // undo/redo)

      executor.execute(new SetValueAndEnablementBulkOperation(changedNodes, optionalNodes, getEditor()), os);

    } finally {
      // Running in finally, the status is logged even if collection or execution throws, before
      // the exception propagates.
      if (!os.isAbsolutelyOk())
        getEditor().log(os);
    }
  }

  /**
   * The public setters for default, manually edited and auto each delegate to a matching protected
   * hook.
   */
  public void setChildsToDefault(List<IDataNode> definedInChilds) {
    doSetChildsToDefault(definedInChilds);
  }

  public void setChildsEdited(List<IDataNode> definedInChilds) {
    doSetChildsEdited(definedInChilds);
  }

  public void setChildsToAuto(List<IDataNode> definedInChilds) {
    doSetChildsToAuto(definedInChilds);
  }

  /**
   * Unlike the row operations, this checks only the executor and not the data node, since the
   * nodes come from the caller.
   */
  protected void doSetChildsToDefault(List<IDataNode> definedInChilds) {
    IOperationExecutor nodeEditor = getNodeOperationExecutor();
    if (nodeEditor == null)
      throw new IllegalStateException("Editor has not NodeOperationExecutor");

    ArrayList<IValueNode> nodes = new ArrayList<IValueNode>();
    Iterator<IDataNode> it = definedInChilds.iterator();
    while (it.hasNext()) {
      IDataNode tmp = it.next();
      // Entries that are not value nodes are dropped silently. An empty or fully filtered list
      // still executes the operation with an empty array.
      if (tmp instanceof IValueNode) {
        nodes.add((IValueNode) tmp);
      }
    }

    OperationStatus os = OperationStatus.getOkStatus();
    nodeEditor.execute(new SetDefaultBulkOperation(nodes.toArray(new IValueNode[nodes.size()]), getEditor()), os);
    if (os.getChilds().size() > 0)
      getEditor().log(os);

  }

  /**
   * Same filtering and logging as doSetChildsToDefault, but it marks the value nodes as manually
   * edited.
   */
  protected void doSetChildsEdited(List<IDataNode> definedInChilds) {
    IOperationExecutor nodeEditor = getNodeOperationExecutor();
    if (nodeEditor == null)
      throw new IllegalStateException("Editor has not NodeOperationExecutor");

    ArrayList<IValueNode> nodes = new ArrayList<IValueNode>();
    Iterator<IDataNode> it = definedInChilds.iterator();
    while (it.hasNext()) {
      IDataNode tmp = it.next();
      if (tmp instanceof IValueNode) {
        nodes.add((IValueNode) tmp);
      }
    }

    OperationStatus os = OperationStatus.getOkStatus();
    nodeEditor.execute(new SetManuallyEditedBulkOperation(nodes.toArray(new IValueNode[nodes.size()]), getEditor()), os);
    if (os.getChilds().size() > 0)
      getEditor().log(os);

  }

  /**
   * Same filtering and logging again, with SetAutoBulkOperation switching the value nodes to auto.
   */
  protected void doSetChildsToAuto(List<IDataNode> definedInChilds) {
    IOperationExecutor nodeEditor = getNodeOperationExecutor();
    if (nodeEditor == null)
      throw new IllegalStateException("Editor has not NodeOperationExecutor");

    ArrayList<IValueNode> nodes = new ArrayList<IValueNode>();
    Iterator<IDataNode> it = definedInChilds.iterator();
    while (it.hasNext()) {
      IDataNode tmp = it.next();
      if (tmp instanceof IValueNode) {
        nodes.add((IValueNode) tmp);
      }
    }

    OperationStatus os = OperationStatus.getOkStatus();
    nodeEditor.execute(new SetAutoBulkOperation(nodes.toArray(new IValueNode[nodes.size()]), getEditor()), os);
    if (os.getChilds().size() > 0)
      getEditor().log(os);

  }

  /**
   * Lists the row nodes directly under the table's data node. It returns an empty list when there
   * is no data node, and errors go into the caller's status instead of being thrown.
   */
  public List<IDataNode> getRowDataNodes(OperationStatus os) {
    List<IDataNode> result = new ArrayList<IDataNode>();
    try {
      // get the parent
      IDataNode dn = getDataNode();
      if (dn == null)
        return result;
      // get the childs, skipping nested lists
      for (INode curr : dn.getChilds(INode.FL_NONE)) {
        // Children that are themselves ListDataNodes are left out, so only non-list data children
        // count as rows.
        if (curr instanceof IDataNode && !(curr instanceof ListDataNode)) {
          result.add((IDataNode) curr);
        }
      }
    } catch(InvalidOperationException ex) {
      // On failure the rows gathered so far are still returned, together with the status recorded
      // in os.
      os.addStatus(ex.getStatus());
    }
    
    return result;
  }

}
