/*
 * Table action that appends one new row. run asks the table's node accessor for a fresh row node
 * and adds it with the table's static name pattern. doUpdateActionState enables the action only
 * while the table is enabled, multiplicity is editable and the row count is below the maximum.
 */
package lorlara.tresos.datamodel2.ui.swt.actions;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.ui.swt.SWTTableImpl;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.ui.tree.actions.AbstractAddAction;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.List;

public class TableAddAction extends AbstractAddAction<IDataNode> 
		implements ITableContextMenuAction {

    protected SWTTableImpl m_table;

    public TableAddAction(SWTTableImpl m_table, boolean bAddKeySupport) {
        super(m_table.getTreeControl(), bAddKeySupport);
        this.m_table = m_table;
    }
    
	public void doUpdateActionState(List<IDataNode> selectedRows) {
		boolean enabled = m_table.isEnabled() 
			&& m_table.isEditable(ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY) 
			&& getTreetable().getRowCount() < m_table.getMaximumNumberOfRows();
		setEnabled(enabled);
    }

	/**
	 * The selected items are not needed here. Calling the one-list form lets a subclass override
	 * of that form take effect through this entry point too.
	 */
	public void doUpdateActionState(List<IDataNode> selectedRows, List<IDataNode> selectedItems) {
		doUpdateActionState(selectedRows);
    }

    public void run() {
        
        IDataNode   dataNode = null;
        try {
            dataNode = m_table.getNodeAccessor().newRowDataNode(null);
        } catch (InvalidOperationException e) {
           // If the new row cannot be created, the status is logged and nothing is added.
           ErrorLog.INSTANCE.log(e.getStatus());
           return;
        }

        // A null node also means no row is added.
        if (dataNode == null) {
            return;
        }
            
    	m_table.getNodeAccessor().addChild(dataNode, null, m_table.getStaticNamePattern());
    }
}
