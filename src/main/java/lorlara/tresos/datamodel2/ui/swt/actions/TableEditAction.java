/*
 * Provides an edit action for the table's button bar and context menu that jumps to the one
 * selected row. Each selection change recomputes enablement: exactly one row must be selected,
 * selection must be allowed, and the table must have a row editor. When run, it reads the
 * selection again from the tree control and unwraps a choice node to its contained node. It then
 * asks the table to navigate to that node, and any non-OK status is logged through the table's
 * editor.
 */
package lorlara.tresos.datamodel2.ui.swt.actions;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.ui.swt.SWTTableImpl;
import lorlara.tresos.lib2.platform.Images;
import lorlara.tresos.lib2.ui.tree.actions.ITableButtonbarAction;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.List;

/**
 * Navigates to the single selected row of the table.
 */
public class TableEditAction extends AbstractSWTTableAction
        implements ITableButtonbarAction<IDataNode>, ITableContextMenuAction {

    /**
     * Passes the label, the normal and disabled icons and the tooltip to the shared base class.
     */
    public TableEditAction(SWTTableImpl table) {
        super(
            table,
            DataModel2NLS.ACTION_EDIT(),
            Images.getIconDescriptor("write.gif"),
            Images.getIconDescriptor("write_disabled.gif"),
            DataModel2NLS.TOOLTIP_TABLE_EDIT());
    }

    @Override
    public void doUpdateActionState(List<IDataNode> selectedRows) {
        SWTTableImpl table = getTable();
        // All three checks must hold. For example, with two rows selected the count check fails
        // and the action is disabled even when a row editor exists. The count comes from the
        // table, not from selectedRows.size().
        setEnabled(table.isSelectionEnabled(selectedRows) && table.getSelectedRowCount() == 1
                && table.hasRowEditor());
    }

    @Override
    public void doUpdateActionState(List<IDataNode> selectedRows, List<IDataNode> selectedItems) {
        // The context-menu variant ignores the selected items, so only rows decide enablement.
        doUpdateActionState(selectedRows);
    }

    @Override
    public void run() {
        // Reads the selection at run time rather than reusing the list from the last state update.
        List<IDataNode> selectedRows = getTable().getTreeControl().getSelectedRows();
        // Repeats the single-row rule, so zero or several selected rows do nothing.
        if (selectedRows.size() != 1) {
            return;
        }
        IDataNode dataNode = selectedRows.get(0);
        if (dataNode == null) {
            return;
        }
        // For a choice node, the target becomes its contained node, but only when that node is an
        // IDataNode; otherwise the choice node itself is the target.
        if (dataNode instanceof ChoiceDataNode) {
            ChoiceDataNode choiceDataNode = (ChoiceDataNode) dataNode;
            if (choiceDataNode.getContainedNode() instanceof IDataNode) {
                dataNode = (IDataNode) choiceDataNode.getContainedNode();
            }
        }
        // The status starts as OK and navigate records problems in it.
        OperationStatus status = OperationStatus.getOkStatus();
        getTable().navigate(dataNode, status);
        if (!status.isOk()) {
            getTable().getEditor().log(status);
        }
    }
}
