/*
 * Handler built on the skip-children base class for the child-enable namespace; it accepts every
 * content type except the XDM20 and XDM30 ones.
 */
package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.datamodel2.xdm.parser.AbstractSkipXDMChildsHandler;
import lorlara.tresos.datamodel2.xdm.parser.XDMParserFactory;

public class ChildEnableXDMHandler extends AbstractSkipXDMChildsHandler {

	public ChildEnableXDMHandler() {
		super(ChildEnableAttribute.NAMESPACE_URL);
	}

	@Override
	public boolean canHandle(ContentType contentType) {
		// A null content type is accepted too, because both checks call equals on the constants.
		if (XDMParserFactory.CONTENT_TYPE_XDM20.equals(contentType)) {
			return false;
		}
		if (XDMParserFactory.CONTENT_TYPE_XDM30.equals(contentType)) {
			return false;
		}
		return true;
	}
}
