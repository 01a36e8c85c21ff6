package lorlara.tresos.datamodel2.asc.attribute;

import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.datamodel2.xdm.parser.AbstractSkipXDMChildsHandler;
import lorlara.tresos.datamodel2.xdm.parser.XDMParserFactory;

/**
 * Skips the children of the variant namespace elements in XDM
 * content other than XDM 2.0 and XDM 3.0.
 */
public class VariantAttributeXDMHandler extends AbstractSkipXDMChildsHandler {

	/**
	 * Creates a new {@link VariantAttributeXDMHandler}
	 */
	public VariantAttributeXDMHandler() {
		super("http://www.tresos.de/_projects/DataModel2/11/variant.xsd"); //$NON-NLS-1$
	}
	
	/**
	 * Every other content type, null included, gets its variant children skipped; only XDM 2.0 and
	 * 3.0 keep them.
	 */
	@Override
	public boolean canHandle(ContentType contentType)
	{
		return 
			!XDMParserFactory.CONTENT_TYPE_XDM20.equals(contentType) &&
			!XDMParserFactory.CONTENT_TYPE_XDM30.equals(contentType);
	}
	
}
