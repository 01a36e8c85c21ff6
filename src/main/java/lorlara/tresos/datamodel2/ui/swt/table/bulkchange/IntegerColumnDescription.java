/*
 * Column description of type 1, edited in the dialog through a text entry.
 */
package lorlara.tresos.datamodel2.ui.swt.table.bulkchange;

public class IntegerColumnDescription extends AbstractBulkChangeColumnDescription{

	public IntegerColumnDescription(String label){
		super(1, label);
	}
}
