/*
 * Singleton factory that wraps a URI in a URLResource, with the content type chosen from the file
 * extension; construction failures go into the status and yield null.
 */
package lorlara.tresos.datamodel2.resource;

import lorlara.tresos.datamodel2.xdm.parser.XDMParserFactory;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

public class URLResourceFactory implements IResourceFactory {
	public static final URLResourceFactory INSTANCE = new URLResourceFactory(); 
	
	private URLResourceFactory() {}

	@Override
	public AbstractResource createResource(URI uri, OperationStatus status) {
		if (uri == null) {
			// A null URI is a caller error and throws instead of being reported in the status.
			throw new IllegalArgumentException("Parameter uri may not be null");
		}
		try {
			// Null for names such as "abc" or ".cfg", since a dot at index zero does not count as
			// an extension.
			String extension = uri.getFileExtension();
			// Without an extension the content is treated as XDM
			ContentType ct = (extension != null) ? new ContentType(extension) : XDMParserFactory.CONTENT_TYPE_XDM;
			return new URLResource(uri, ct);
		} catch (InvalidOperationException ioex) {
			status.addStatus(ioex.getStatus());
		}
		return null;
	}
}
