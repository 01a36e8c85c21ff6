/*
 * Action that switches the selected cells to automatic calculation. doUpdateActionState stores the
 * selected items and enables the action only when the table reports them all changeable and
 * canSetToAuto accepts each one. run then hands that stored list to the node accessor.
 */
package lorlara.tresos.datamodel2.ui.swt.actions;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.IValueNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.ui.swt.SWTTableImpl;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.lib2.platform.Images;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.List;

public class TableAutoAction extends AbstractSWTTableAction
		implements ITableContextMenuAction {
	
    /**
     * Set by doUpdateActionState and read by run, so a state update has to come before run.
     */
    private List<IDataNode> m_lastSelectedItems;
	
	public TableAutoAction(SWTTableImpl m_table) {
		super(m_table, DataModel2NLS.ACTION_CELL_AUTO(), Images.getIconDescriptor("auto_calculate.gif"), Images.getIconDescriptor("auto_calculate_disabled.gif"), DataModel2NLS.TOOLTIP_CELL_AUTO()); 
	}
	
	public void doUpdateActionState(List<IDataNode> selectedRows, List<IDataNode> selectedItems) {
	    m_lastSelectedItems = selectedItems;
		setEnabled( getTable().allSelectedRowsChangeable(selectedItems, ImplConfigClassAttribute.ConfigClass.TYPE.VALUE)
                    && canSetToAuto(selectedItems));
    }
	
    public void run() {
        getTable().getNodeAccessor().setChildsToAuto(m_lastSelectedItems);
    }

    /**
     * Returns true only if the list is non-empty and every node is an existing, value-editable
     * value node whose schema allows auto and which is not already auto. The first node that fails
     * any check ends the scan with false.
     */
    public boolean canSetToAuto(List<IDataNode> nodes) {
        if (nodes == null || nodes.size() == 0) {
            return false;
        }
        
        for (IDataNode dataNode : nodes) {
        	if (   !(dataNode instanceof IValueNode)
                || !AttributeUtility.isExisting(dataNode)
				|| !AttributeUtility.isEditable(dataNode, ImplConfigClassAttribute.ConfigClass.TYPE.VALUE) 
            ) {
        		return false;
        	} else {
	        	try {	
		            ISchemaNode		schemaNode = dataNode.getSchemaNode();
                    if (schemaNode == null) {
                        return false;
                    }
					IAttribute		withAutoAttribute = schemaNode.getAttribute(IAttributeConstants.ATTR_WITH_AUTO); 
                    // A missing ATTR_WITH_AUTO attribute counts as not allowed, the same as a
                    // false value.
                    if (withAutoAttribute == null || !withAutoAttribute.getValueAsBoolean(schemaNode)) {
                        return false;
                    }
					// A node that is already auto blocks the whole selection.
					boolean isAuto = dataNode.getAttributeValueAsBoolean(IAttributeConstants.ATTR_AUTO);
		            if (isAuto) {
		            	return false;
		            }
	        	} catch (InvalidOperationException ex) {
	        		// A failure while reading an attribute is treated as not settable.
	        		return false;
	        	}
        	}
        }
        return true;
    }
}
