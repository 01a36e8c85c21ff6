/*
 * Declares an XDM handler bound to the custom-data namespace that CustomDataAttribute writes; it
 * accepts every content type except XDM20, XDM30 and XDM40.
 */
package lorlara.tresos.datamodel2.asc.attribute;

import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.datamodel2.xdm.parser.AbstractSkipXDMChildsHandler;
import lorlara.tresos.datamodel2.xdm.parser.XDMParserFactory;

public class CustomDataAttributeXDMHandler extends AbstractSkipXDMChildsHandler
{
    
    public CustomDataAttributeXDMHandler()
    {
        super(CustomDataAttribute.NAMESPACE_URL);
    }

    @Override
    public boolean canHandle(ContentType contentType)
    {
        // Any content type not named here, including null or an unknown one, falls through to
        // true.
        if (XDMParserFactory.CONTENT_TYPE_XDM20.equals(contentType) 
                || XDMParserFactory.CONTENT_TYPE_XDM30.equals(contentType)
                || XDMParserFactory.CONTENT_TYPE_XDM40.equals(contentType) ) {
            return false;
        }
            
        return true;
    }

}
