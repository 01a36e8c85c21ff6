/*
 * Column description of type 3, which the dialog shows as a checkbox entry.
 */
package lorlara.tresos.datamodel2.ui.swt.table.bulkchange;

public class CheckboxColumnDescription extends AbstractBulkChangeColumnDescription{

	public CheckboxColumnDescription(String label){
		super(3, label);
	}

}
