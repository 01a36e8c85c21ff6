package lorlara.tresos.datamodel2.ui.swt.stateswitch;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.ui.swt.actions.ITableContextMenuAction;
import lorlara.tresos.lib2.form.swt.StateSwitchItem;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;

public class StateSwitchItemAction extends Action implements ITableContextMenuAction {
	
	private StateSwitchItem m_item = null;
	private IDataNode m_lastSelectedNode;
	private boolean m_enabled = true;
	
	public StateSwitchItemAction(StateSwitchItem item) {
		super(item.getText(), item.getActionStyle());
		m_item = item;

		if (m_item.getMenuImage() != null && !m_item.getMenuImage().isDisposed()) {
			ImageDescriptor imgDescr = ImageDescriptor.createFromImage(m_item.getMenuImage());
			if (imgDescr != null) {
				setImageDescriptor(imgDescr);
			}		
		}
	}
	
	@Override
	public void runWithEvent(Event event) {
		// The table selection goes into event.data because the shared selection listener reads it
		// when its widget has no node bound.
		event.data = m_lastSelectedNode;
	    SelectionEvent selectionEvent = new SelectionEvent(event);
	    MenuItem item = (MenuItem)selectionEvent.widget;
	    setChecked(item.getSelection());
		m_item.getSelectionListener().widgetSelected(selectionEvent);
	}

	/**
	 * Enables or disables the context menu action depending on selection.
	 * Is called as soon as the context menu is opened. The state of the
	 * action can be set here as well.
	 * @param selectedRows Currently selected rows of the parent form
	 * @param selectedItems Currently selected items of the parent form
	 */
	@Override
	public void doUpdateActionState(List<IDataNode> selectedRows, List<IDataNode> selectedItems) {
		// Only the first selected item is kept. A null or empty list clears it.
		m_lastSelectedNode = selectedItems != null && selectedItems.size() > 0 ? selectedItems.get(0) : null;
		switch(m_item.getSelectionType()) {
			case SINGLE :
				// SINGLE needs exactly one selected row and MULTI at least one. Any other type is
				// always enabled.
				m_enabled = selectedRows != null && selectedRows.size() == 1;
				break;
			case MULTI :
				m_enabled = selectedRows != null && selectedRows.size() > 0;
				break;
			default :
				m_enabled = true;
				break;
		}
	}

	@Override
	public boolean isEnabled() {
		// The selection check and the action's own enabled state must both allow it.
		if (!m_enabled) {
			return false;
		}
		return super.isEnabled();
	}
}
