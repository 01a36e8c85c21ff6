/*
 * Provides an action that moves the selected rows one position up or down through the table's node
 * accessor. It is enabled only while the tree table is sorted ascending (SWT.UP) by the table's
 * index column. Under any other sorting it is disabled, and the base class's enablement logic is
 * skipped.
 */
package lorlara.tresos.datamodel2.ui.swt.actions;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.ui.swt.SWTTableImpl;
import lorlara.tresos.lib2.ui.tree.actions.AbstractMoveRowAction;

import java.util.List;

import org.eclipse.swt.SWT;

/**
 * AbstractMoveRowAction im Kontext der TableImpl
 *
 */
public class TableMoveRowAction extends AbstractMoveRowAction<IDataNode> implements ITableContextMenuAction {

    private SWTTableImpl m_table;

    /**
     * Kontstruktor
     * 
     * @param table
     *            the table
     * @param direction
     *            the direction: up or down
     */
    public TableMoveRowAction(SWTTableImpl table, int direction) {
        // The base class works on the tree control and keeps the direction, which run reads back
        // through getDirection.
        super(table.getTreeControl(), direction);
        m_table = table;
    }

    @Override
    public void doUpdateActionState(List<IDataNode> selectedRows) {
        if (getTreetable().getSortColumn() == m_table.getIndexColumn()
            && getTreetable().getSortDirection() == SWT.UP) {
            // The base class decides enablement only when the index-column ascending sort is
            // active.
            super.doUpdateActionState(selectedRows);
        } else {
            setEnabled(false);
        }
    }

    @Override
    public void doUpdateActionState(List<IDataNode> selectedRows, List<IDataNode> selectedItems) {
        doUpdateActionState(selectedRows);
    }

    @Override
    public void run() {
        List<IDataNode> selectedRows = getTreetable().getSelectedRows();
        // SWT.UP maps to an offset of -1, and any other direction maps to +1.
        int offset = getDirection() == SWT.UP ? -1 : +1;
        m_table.getNodeAccessor().moveChilds(selectedRows, offset);
    }

}
