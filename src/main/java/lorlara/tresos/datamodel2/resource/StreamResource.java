package lorlara.tresos.datamodel2.resource;

import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

/**
 * a general purpose Resource that operates on one or more streams,<br>
 * where a AbstractResourceStreamFactory is used for the actual shared resource.
 */
public class StreamResource extends AbstractResource {
    /**
     * Null until set. Without it, lastModified returns -1.
     */
    protected AbstractResourceStreamFactory m_streamFactory = null;

	/**
     * @param uri the uri to set
     */
    public StreamResource(URI uri, ContentType contentType, AbstractResourceStreamFactory streamFactory) throws InvalidOperationException {
        // Chains so the content type is checked before the factory is stored. A null streamFactory
        // is accepted.
        this(uri, contentType);
        m_streamFactory = streamFactory;
    }


    /**
     * @param uri the uri to set
     */
    public StreamResource(URI uri) throws InvalidOperationException {
        super(uri);
        // Runs after super(uri), because Java requires the super call first, so the parent sees a
        // null uri before this check.
        if (uri == null) {
            throw new IllegalArgumentException("argument uri may not be null");
        }
    }

    /**
     * @param uri the uri to set
     * @param type the contentType to set
     */
    public StreamResource(URI uri, ContentType type) throws InvalidOperationException {
        this(uri);

        if (type == null) {
            throw new IllegalArgumentException("argument contentType may not be null");
        }

        // A fresh ok status collects errors from setContentType, and any error becomes an
        // exception.
        OperationStatus status = OperationStatus.getOkStatus();
        setContentType(type, status);
        if (!status.isOk()) {
            throw new InvalidOperationException(status);
        }
    }

    /**
     * Set a {@link AbstractResourceStreamFactory}. The streamFactory will then
     * be used for accessing the resource.
     * @param streamFactory the factory, may be null
     */
    public void setStreamFactory(AbstractResourceStreamFactory streamFactory) {
        m_streamFactory = streamFactory;
    }

    /**
     * get the previously set StreamFactory
     * @return the streamFactory, or null if no factory has been set
     */
    public AbstractResourceStreamFactory getStreamFactory() {
        return m_streamFactory;
    }

	/** {@inheritDoc}
	 */
	@Override
	public long lastModified() {
		// -1 means unknown, the same value FileResourceStreamFactory returns for a missing file.
		if (m_streamFactory == null) {
			return -1;
		}
		return m_streamFactory.lastModified(this);
	}
}
