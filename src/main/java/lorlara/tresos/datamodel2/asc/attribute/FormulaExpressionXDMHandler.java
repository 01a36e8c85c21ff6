/*
 * Declares an XDM handler bound to the formula-expression namespace URL passed to the superclass;
 * it accepts every content type except XDM20, XDM30, XDM40 and XDM50.
 */
package lorlara.tresos.datamodel2.asc.attribute;

import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.datamodel2.xdm.parser.AbstractSkipXDMChildsHandler;
import lorlara.tresos.datamodel2.xdm.parser.XDMParserFactory;

public class FormulaExpressionXDMHandler extends AbstractSkipXDMChildsHandler
{

    public FormulaExpressionXDMHandler()
    {
        super("http://www.tresos.de/_projects/DataModel2/14/formulaexpr.xsd");
    }

    @Override
    public boolean canHandle(ContentType contentType)
    {
        // Unlike the custom-data handler, XDM50 is also refused here; any content type not named,
        // including null, falls through to true.
        if(XDMParserFactory.CONTENT_TYPE_XDM20.equals(contentType) 
                || XDMParserFactory.CONTENT_TYPE_XDM30.equals(contentType)
                || XDMParserFactory.CONTENT_TYPE_XDM40.equals(contentType)
                || XDMParserFactory.CONTENT_TYPE_XDM50.equals(contentType) ) {
            return false;
        }
            
        return true;
    }

}
