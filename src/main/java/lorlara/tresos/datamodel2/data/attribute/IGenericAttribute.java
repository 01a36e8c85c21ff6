/*
 * Extends IAttribute with reading and writing its content as a GenericTreeObject tree, plus a
 * namespace prefix and URL. Implementations report the content type they were introduced with,
 * which defaults to XDM 3.0.
 */
package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.parser.impl.xml.IXMLParser;
import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.datamodel2.xdm.parser.XDMParserFactory;
import lorlara.tresos.lib2.util.OperationStatus;

public interface IGenericAttribute extends IAttribute {
    public GenericTreeObject getXMLContent(ContentType preferredContentType, boolean withNsInfo) throws IllegalStateException;
    public void setXMLContent(GenericTreeObject content, IXMLParser parser, OperationStatus status) throws IllegalStateException;
    public String getNsPrefix();
    public String getNsURL();
    
    /**
     * @return {@link ContentType}.XDM_3_0 for this base class 
     */
    public default ContentType introducedWith() {
        return XDMParserFactory.CONTENT_TYPE_XDM30;
    }
}
