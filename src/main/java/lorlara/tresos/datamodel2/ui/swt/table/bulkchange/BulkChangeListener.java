/*
 * Edit listener that ties a value widget to one column description: valueChanged copies the
 * entry's value into the column with setValue, and every other callback does nothing.
 */
package lorlara.tresos.datamodel2.ui.swt.table.bulkchange;

import lorlara.tresos.lib2.form.swt.IEditListener;
import lorlara.tresos.lib2.form.swt.IEntry;
import lorlara.tresos.lib2.util.OperationStatus;

class BulkChangeListener implements IEditListener {
	
	private AbstractBulkChangeColumnDescription m_column;
	
	public BulkChangeListener(AbstractBulkChangeColumnDescription column){
		m_column = column;
	}
	
	@Override
	public void focusGained(IEntry entry) {
	}

	@Override
	public void focusLost(IEntry entry) {
	}

	public void startEdit(IEntry entry) {
	}

	public void stopEdit(IEntry entry) {
	}

	/**
	 * The dialog calls this both on widget edits and when the column's enable checkbox is ticked.
	 */
	public void valueChanged(IEntry entry) {
		m_column.setValue(entry.getValue());
	}

	public void requestSetToDefault(IEntry entry, OperationStatus status) {
	}

	public void requestSetManuallyEdited(IEntry entry) {
	}

	public void requestSetAuto(IEntry entry) {
	}

}
