package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.xdm.parser.AbstractSkipXDMChildsHandler;

/**
 * Accepts the elements of the multi test namespace in XDM; {@link MultiTestAttribute} reads their content.
 */
public class MultiTestXDMHandler extends AbstractSkipXDMChildsHandler {

	public MultiTestXDMHandler() {
		// Registers for the same namespace URL that MultiTestAttribute writes.
		super(MultiTestAttribute.NAMESPACE_URL);
	}
}
