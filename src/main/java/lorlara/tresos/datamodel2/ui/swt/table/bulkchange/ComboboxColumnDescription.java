/*
 * Combo column whose type is 6 when read-only and 13 when editable, with the given choices as its
 * range.
 */
package lorlara.tresos.datamodel2.ui.swt.table.bulkchange;

public class ComboboxColumnDescription extends AbstractBulkChangeColumnDescription {

	public ComboboxColumnDescription(String label, String[] range, boolean readonly) {
		super(readonly ? 6 : 13, label);
		setRange(range);
	}
}
