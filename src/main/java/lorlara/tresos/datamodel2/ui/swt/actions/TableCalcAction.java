/*
 * Action that resets the selected cells to their default values or recalculates them.
 * doUpdateActionState stores the selected items and enables the action when all of them are
 * changeable and canSetToDefault gives a non-zero result. It then picks the label and icons
 * through setCalculateable. run passes the stored list to the node accessor's setChildsToDefault.
 */
package lorlara.tresos.datamodel2.ui.swt.actions;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.IValueNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.ui.swt.SWTTableContentProvider;
import lorlara.tresos.datamodel2.ui.swt.SWTTableImpl;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.datamodel2.utility.ImporterInfo;
import lorlara.tresos.lib2.platform.Images;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.List;

public class TableCalcAction extends AbstractSWTTableAction 
        implements ITableContextMenuAction {
    
    private List<IDataNode> m_lastSelectedItems;

    public TableCalcAction(SWTTableImpl m_table) {
        super(m_table, DataModel2NLS.ACTION_CELL_SET_DEFAULT(), 
                Images.getIconDescriptor("to_default.gif"), Images.getIconDescriptor("to_default_disabled.gif"), DataModel2NLS.TOOLTIP_CELL_SET_DEFAULT()); 
    }

    /**
     * The calculateable case takes precedence and shows the calculate text and icons. Otherwise a
     * selection with default values shows set-default, and one without shows no-default.
     */
    private void setCalculateable(boolean calculateable, boolean hasDefaultValue) {
        if (calculateable) {
            setText(DataModel2NLS.ACTION_CELL_CALCULATE());
            setToolTipText(DataModel2NLS.TOOLTIP_CELL_CALCULATE());
            setImageDescriptor(Images.getIconDescriptor("calculator.gif"));
            setDisabledImageDescriptor(Images.getIconDescriptor("calculator_disabled.gif"));
        } else if (hasDefaultValue) {
            setText(DataModel2NLS.ACTION_CELL_SET_DEFAULT());
            setToolTipText(DataModel2NLS.TOOLTIP_CELL_SET_DEFAULT());
            setImageDescriptor(Images.getIconDescriptor("to_default.gif"));
            setDisabledImageDescriptor(Images.getIconDescriptor("to_default_disabled.gif"));
        } else {
            setText(DataModel2NLS.ACTION_CELL_SET_NO_DEFAULT());
            setToolTipText(DataModel2NLS.TOOLTIP_CELL_SET_NO_DEFAULT());
            setImageDescriptor(Images.getIconDescriptor("no_default.gif"));
            setDisabledImageDescriptor(Images.getIconDescriptor("no_default_disabled.gif"));
        }
    }
    
    public void doUpdateActionState(List<IDataNode> selectedRows, List<IDataNode> selectedItems) {
        m_lastSelectedItems = selectedItems;
        SWTTableImpl table = getTable();
        int canSetToDefault = canSetToDefault(selectedItems);
        // Results 1 and 2 both enable the action. Result 2 only changes the label to the
        // no-default variant, and only when the selection is not calculateable.
        setEnabled(table.allSelectedRowsChangeable(selectedItems, ImplConfigClassAttribute.ConfigClass.TYPE.VALUE)
                && canSetToDefault != 0);
        SWTTableContentProvider provider = table.getContentProvider();
        // The content provider decides whether the selection is calculateable; this affects only
        // the appearance, not the enabled state.
        boolean isCalculateable = provider.isStaticCalculateable(selectedItems);
        setCalculateable(isCalculateable, canSetToDefault == 1);
        
    }
    
    public void run() {
        getTable().getNodeAccessor().setChildsToDefault(m_lastSelectedItems);
    }

    /**
     * @param   nodes
     * @return  <ul>
     *              <li> <code>0</code> if no node is given or a given node cannot be set to its default value.
     *              <li> <code>1</code> if all given nodes can be reset and have a default value.
     *              <li> <code>2</code> if a given node can be reset but has no default value.
     *          </ul>
     */
    public int canSetToDefault(List<IDataNode> nodes) {
        // An empty or null list gives 0, which disables the action.
        if (nodes == null || nodes.size() == 0) {
            return 0;
        }
        
        for (IDataNode dataNode : nodes) {
        	// Any node that is not an existing, value-editable value node makes the whole result
        	// 0.
        	if (   !(dataNode instanceof IValueNode)
                || !AttributeUtility.isExisting(dataNode)
				|| !AttributeUtility.isEditable(dataNode, ImplConfigClassAttribute.ConfigClass.TYPE.VALUE) 
            ) {
        		return 0;
        	}
        	// bit 2 of the importer type marks an edited value
        	boolean isEdited = ((ImporterInfo.getType(dataNode) & 2) != 0);
        	try {	
				boolean isAuto = dataNode.getAttributeValueAsBoolean(IAttributeConstants.ATTR_AUTO);
	            // A node that is neither marked edited nor auto gives 0.
	            if (!isEdited && !isAuto) {
	            	return 0;
	            } else if (((IValueNode)dataNode).getDefaultValue() != null)  {
	            	continue;
	            } else {
	            	// The first resettable node without a default value ends the scan with 2, so
	            	// later nodes are not checked. For example, an auto node with a default
	            	// followed by an edited node without one gives 2.
	            	return 2;
	            }
        	} catch (InvalidOperationException ex) {
        		return 0;
        	}
        }
        // Reached only when every node was resettable and had a default value.
        return 1;
    }

}
