package lorlara.tresos.datamodel2.resource;

import lorlara.tresos.lib2.util.InvalidOperationException;

/**
 * StreamResource that always reads and writes through a FileResourceStreamFactory.
 */
public class FileResource extends StreamResource {
    /**
     * @param uri the uri to set
     * @param contentType the contentType to set
     */
    public FileResource(URI uri, ContentType contentType) throws InvalidOperationException {
        super(uri, contentType);
        // Set after the super call, so the parent's content type checks run first.
        setStreamFactory(new FileResourceStreamFactory());
    }

    /**
     * @param uri the uri to set
     */
    public FileResource(URI uri) throws InvalidOperationException {
        super(uri);
        setStreamFactory(new FileResourceStreamFactory());
    }
}
