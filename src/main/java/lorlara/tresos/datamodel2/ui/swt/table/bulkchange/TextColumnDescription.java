/*
 * Bulk-change column description for free text, passing 0 and the title.
 */
package lorlara.tresos.datamodel2.ui.swt.table.bulkchange;

public class TextColumnDescription extends AbstractBulkChangeColumnDescription {

	/**
	 * @param title
	 */
	public TextColumnDescription(String title) {
		super(0, title);
	}

}
