/*
 * Base for plain-text editor elements. doInit reads the width and default radix once. The value
 * moves to and from the node accessor unchanged, and a null stored value is shown as "".
 */
package lorlara.tresos.datamodel2.ui.elements;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.ui.AbstractEditorDataElement;
import lorlara.tresos.lib2.util.OperationStatus;

public abstract class AbstractTextImpl<C, P> extends
		AbstractEditorDataElement<C, P> {

	public AbstractTextImpl() {
		// nothing to do here
	}

	public AbstractTextImpl(String widgetType) {
		super(widgetType);
	}

	/**
	 * It is -1 when the schema width is missing or below 1.
	 */
	private long columns = -1;
	/**
	 * Filled by parseDefaultRadix in doInit; -1 before that.
	 */
	private int defaultRadix = -1;

	@Override
	public void doInit(OperationStatus status) {
		super.doInit(status);
		
		columns = getNodeAccessor().getAttributeAccessor().getSchemaAttributeValueAsLong(getSchemaNode(),IAttributeConstants.ATTR_WIDTH);
		if (columns < 1){
			columns = -1; // default
		}
		defaultRadix = parseDefaultRadix();
	}
	
	public long getStaticColumns() {
		return columns;
	}
	
	public void setValue (String value) {
		// A value equal to the shown one (null shown as "") causes no write.
		if (getValue().equals(value)) return;
		this.getNodeAccessor().setValue(value);
	}
	
	public String getValue () {
		final String value = this.getNodeAccessor().getValue(); 
		if (value == null) {
			return "";
		}
		return value;
	}
	
	public int getDefaultRadix() {
		return defaultRadix;
	}
}
