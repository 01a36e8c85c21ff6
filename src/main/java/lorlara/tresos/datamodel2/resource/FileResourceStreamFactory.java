/*
 * Opens plain Java file streams for a resource whose URI is a file URI, and reports the file's
 * modification time. A failure to open a stream is added to the caller's OperationStatus and gives
 * null, while a non-file URI throws.
 */
package lorlara.tresos.datamodel2.resource;

import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.Files;
import lorlara.tresos.lib2.util.OperationStatus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileResourceStreamFactory extends AbstractResourceStreamFactory {
	public FileResourceStreamFactory() {
		super();
	}

	/** {@inheritDoc}
	 */
	public InputStream createInputStream(AbstractResource resource, OperationStatus status) {
        URI uri = resource.getURI();
        if (!uri.isFileURI()) {
            throw new IllegalArgumentException("URI is not a FileURI: " + uri);
        }

        File file = uri.getFile();

		try {
			return new FileInputStream(file);
		} catch (FileNotFoundException fnfe) {
			status.addStatus(NodeOperationStatus.FILE_NOT_FOUND(uri.toString()));
			return null;
		}
	}

	/** {@inheritDoc}
	 */
	public OutputStream createOutputStream(AbstractResource resource, OperationStatus status) {
        URI uri = resource.getURI();
        if (!uri.isFileURI()) {
            throw new IllegalArgumentException("URI is not a FileURI: " + uri);
        }

        File file = uri.getFile();
        Files.assurePathExists(file);

		try {
			// The output stream is buffered with 128 * 1024 = 131072 bytes.
			final int size = 128*1024;
			return new BufferedOutputStream(new FileOutputStream(file), size);
		} catch (FileNotFoundException fnfe) {
			status.addStatus(NodeOperationStatus.FILE_ACCESS_ERROR(uri.toString(), fnfe.getLocalizedMessage()));
			return null;
		}
	}

	/** {@inheritDoc}
	 */
	public long lastModified(AbstractResource resource) {
        URI uri = resource.getURI();
        if (!uri.isFileURI()) {
            return -1L;
        }

        File file = uri.getFile();
		// File.lastModified yields 0 for a missing or unreadable file; that 0 is mapped to -1, the
		// same value a non-file URI gives.
		long modified = file.lastModified();
        if (modified == 0) {
        	return -1;
        }
		return modified;
	}

}
