package lorlara.tresos.datamodel2.resource;

import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

/**
 * The StreamResourceFactory creates a plain StreamResource for the given URI,
 * without checking whether the resource for the URI really exists.
 */
public class StreamResourceFactory implements IResourceFactory {
    /**
     * kind of singleton
     */
    public static final StreamResourceFactory INSTANCE = new StreamResourceFactory();

	private StreamResourceFactory() {
		super();
	}

	/** {@inheritDoc}
	 */
    public AbstractResource createResource(URI uri, OperationStatus status) {
		// No scheme or existence check is made and no stream factory is set, so lastModified of
		// the result is -1 until one is set.
		try {
			return new StreamResource(uri);
		} catch (InvalidOperationException ioex) {
            status.addStatus(ioex.getStatus());
            return null;
		}
    }
}
