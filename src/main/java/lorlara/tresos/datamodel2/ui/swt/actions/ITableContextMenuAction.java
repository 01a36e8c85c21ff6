/*
 * Table actions implementing this receive the selected rows and selected items so they can refresh
 * their enabled state and appearance.
 */
package lorlara.tresos.datamodel2.ui.swt.actions;

import lorlara.tresos.datamodel2.data.node.IDataNode;

import java.util.List;

import org.eclipse.jface.action.IAction;

public interface ITableContextMenuAction extends IAction {
	
    public abstract void doUpdateActionState(List<IDataNode> selectedRows, List<IDataNode> selectedItems);

}
