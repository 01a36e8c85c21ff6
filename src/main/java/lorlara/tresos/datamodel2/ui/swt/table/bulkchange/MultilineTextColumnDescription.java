/*
 * Column description of type 15, which the dialog shows as a multiline text entry sized by
 * getRows.
 */
package lorlara.tresos.datamodel2.ui.swt.table.bulkchange;

public class MultilineTextColumnDescription extends AbstractBulkChangeColumnDescription{

	private long m_rows = -1;

	public MultilineTextColumnDescription(String label, long rows) {
		super(15, label);
		m_rows = rows;
	}
	
	public long getRows() {
		return m_rows;
	}
}
