/*
 * Stream-backed resource that reads through a URLResourceStreamFactory, set right after the
 * superclass constructor stores the URI and content type.
 */
package lorlara.tresos.datamodel2.resource;

import lorlara.tresos.lib2.util.InvalidOperationException;

public class URLResource extends StreamResource {

	public URLResource(URI uri, ContentType contentType) throws InvalidOperationException {
		super(uri, contentType);
		setStreamFactory(new URLResourceStreamFactory());
	}

	public URLResource(URI uri) throws InvalidOperationException {
		// The content type is built from the URI's file extension, which is null when the path has
		// no dot after its first character.
		super(uri, new ContentType(uri.getFileExtension()));
		setStreamFactory(new URLResourceStreamFactory());
	}

}
