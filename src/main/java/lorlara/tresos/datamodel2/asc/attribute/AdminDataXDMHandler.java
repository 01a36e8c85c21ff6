/*
 * Ties an XDM parser handler to the admin-data namespace URL shared with AdminDataAttribute and
 * makes it usable for every content type except XDM 2.0.
 */
package lorlara.tresos.datamodel2.asc.attribute;

import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.datamodel2.xdm.parser.AbstractSkipXDMChildsHandler;
import lorlara.tresos.datamodel2.xdm.parser.XDMParserFactory;

public class AdminDataXDMHandler extends AbstractSkipXDMChildsHandler {

  public AdminDataXDMHandler() {
    super(AdminDataAttribute.NAMESPACE_URL);
  }

  @Override
  public boolean canHandle(final ContentType contentType) {
    // every content type except XDM 2.0
    return !XDMParserFactory.CONTENT_TYPE_XDM20.equals(contentType);
  }
}
