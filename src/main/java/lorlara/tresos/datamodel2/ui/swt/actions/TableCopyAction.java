/*
 * Action that duplicates the selected rows through the table's node accessor, using the table's
 * static name pattern. It is enabled only when the table is enabled, multiplicity is editable, the
 * selection is non-empty and there is room for all the copies.
 */
package lorlara.tresos.datamodel2.ui.swt.actions;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.ui.swt.SWTTableImpl;
import lorlara.tresos.lib2.ui.tree.actions.AbstractCopyAction;

import java.util.List;

public class TableCopyAction extends AbstractCopyAction<IDataNode> implements ITableContextMenuAction {
	
	private final SWTTableImpl	m_table; 

    public TableCopyAction(SWTTableImpl m_table) {
        super(m_table.getTreeControl());
        this.m_table = m_table;
    }
	
	public void doUpdateActionState(List<IDataNode> selectedRows) {
	    // Room is checked for the whole selection. For example, 3 rows plus 2 selected gives 5,
	    // which is allowed with a maximum of 5 but not with a maximum of 4.
	    boolean enabled = m_table.isEnabled() 
	    	&& m_table.isEditable(ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY)
			&& selectedRows.size() > 0
			&& getTreetable().getRowCount() + selectedRows.size() <= m_table.getMaximumNumberOfRows();
	    setEnabled(enabled);
	}

	public void doUpdateActionState(List<IDataNode> selectedRows, List<IDataNode> selectedItems) {
		doUpdateActionState(selectedRows);
	}

    public void run() {
    	// run reads the current selection from the tree control, not the list passed to the state
    	// update.
    	List<IDataNode>   selectedRows = getTreetable().getSelectedRows();
    	m_table.getNodeAccessor().copyChilds(selectedRows, m_table.getStaticNamePattern());
    }
}
