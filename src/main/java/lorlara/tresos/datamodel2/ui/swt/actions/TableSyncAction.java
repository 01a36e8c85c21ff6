/*
 * Provides an action that asks the table's node accessor to add missing child rows. Enablement
 * ignores the selection: the table must be enabled, multiplicity must be editable, and the table
 * must not already have its minimum number of rows. Both update variants run the same check.
 */
package lorlara.tresos.datamodel2.ui.swt.actions;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.ui.swt.SWTTableImpl;
import lorlara.tresos.lib2.platform.Images;
import lorlara.tresos.lib2.ui.tree.actions.ITableButtonbarAction;

import java.util.List;

public class TableSyncAction extends AbstractSWTTableAction
        implements ITableButtonbarAction<IDataNode>, ITableContextMenuAction {

    public TableSyncAction(SWTTableImpl table) {
        super(
            table,
            DataModel2NLS.ACTION_ADD_MISSING_CHILDS(),
            Images.getIconDescriptor("pawn_add.gif"),
            Images.getIconDescriptor("pawn_add_disabled.gif"),
            DataModel2NLS.TOOLTIP_TABLE_CALC());
    }

    @Override
    public void doUpdateActionState(List<IDataNode> selectedRows) {
        SWTTableImpl table = getTable();

        // Once hasMinimumNumberOfRows reports true, the action stays disabled whatever rows are
        // selected.
        setEnabled(
            table.isEnabled()
                    && table.isEditable(ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY)
                    && !table.hasMinimumNumberOfRows());
    }

    @Override
    public void doUpdateActionState(List<IDataNode> selectedRows, List<IDataNode> selectedItems) {
        doUpdateActionState(selectedRows);
    }

    @Override
    public void run() {
        // Acts on the whole list, so the current selection plays no part.
        getTable().getNodeAccessor().addMissingChilds();
    }
}
