/*
 * Column description of type 2, edited in the dialog through a text entry.
 */
package lorlara.tresos.datamodel2.ui.swt.table.bulkchange;

public class FloatColumnDescription extends AbstractBulkChangeColumnDescription{

	public FloatColumnDescription(String label){		
		super(2, label);
	}

}
