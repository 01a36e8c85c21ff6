/*
 * Provides an action that removes the selected rows through the table's node accessor. It is
 * enabled only when all selected rows are changeable with respect to multiplicity. The
 * context-menu variant ignores the selected items and delegates to the row-only check.
 */
package lorlara.tresos.datamodel2.ui.swt.actions;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.ui.swt.SWTTableImpl;
import lorlara.tresos.lib2.ui.tree.actions.RemoveAction;

import java.util.List;

/**
 * Die RemoveAction in der Table
 *
 */
public class TableRemoveAction extends RemoveAction<IDataNode>
    implements ITableContextMenuAction {

    private SWTTableImpl m_table;

    public TableRemoveAction(SWTTableImpl table, boolean addKeySupport) {
        // addKeySupport is handed unchanged to the base RemoveAction together with the table's
        // tree control.
        super(table.getTreeControl(), addKeySupport);
        m_table = table;
    }

    @Override
    public void doUpdateActionState(List<IDataNode> selectedRows) {
        setEnabled(m_table.allSelectedRowsChangeable(selectedRows,
                ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY));
    }

    @Override
    public void doUpdateActionState(List<IDataNode> selectedRows,
            List<IDataNode> selectedItems)
    {
        doUpdateActionState(selectedRows);
    }

    @Override
    public void run() {
        // Reads the selection from the tree table when run, not from the last state update.
        List<IDataNode> selectedRows = getTreetable().getSelectedRows();
        m_table.getNodeAccessor().removeChilds(selectedRows);
    }
}
