/*
 * A parser handler bound to one schema namespace URI, passed to the base constructor, that accepts
 * every content type except XDM 2.0.
 */
package lorlara.tresos.datamodel2.asc.attribute;

import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.datamodel2.xdm.parser.AbstractSkipXDMChildsHandler;
import lorlara.tresos.datamodel2.xdm.parser.XDMParserFactory;

public class ImplConfigClassXDMHandler extends AbstractSkipXDMChildsHandler {
	
	public ImplConfigClassXDMHandler() {
		super("http://www.tresos.de/_projects/DataModel2/08/implconfigclass.xsd");
	}
	
	@Override
	public boolean canHandle(final ContentType contentType) {
		return !XDMParserFactory.CONTENT_TYPE_XDM20.equals(contentType);
	}
}
