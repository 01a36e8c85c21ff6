/*
 * A resource spanning every file of its URI, whose modification time is the newest among them.
 */
package lorlara.tresos.datamodel2.resource;

import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.io.File;

public class FilesResource extends AbstractResource {
    /**
     * @param uri the uri to set
     */
    public FilesResource(URI uri) throws InvalidOperationException {
        super(uri);
    }

    /**
     * @param uri the uri to set
     * @param contentType the contentType to set
     */
    public FilesResource(URI uri, ContentType contentType) throws InvalidOperationException {
        this(uri);

        if (contentType == null) {
            throw new IllegalArgumentException("argument contentType may not be null");
        }
        OperationStatus status = OperationStatus.getOkStatus();
        setContentType(contentType, status);
        if (!status.isOk()) {
            throw new InvalidOperationException(status);
        }
    }

	@Override
	public long lastModified() {
		// Starting from 0 means an empty file list yields 0, and a missing file, which
		// File.lastModified reports as 0, never wins; files stamped 1000 and 2500 give 2500.
		long result = 0;
		for(File file: m_uri.getFiles()) {
			result = Math.max(result,file.lastModified());
		}
		return result;
	}
}
