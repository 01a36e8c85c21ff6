/*
 * Builds a FilesResource for a file URI; a non-file URI is reported as FILE_NOT_FOUND and a
 * failing constructor through its status, both with a null result, while a null uri throws.
 */
package lorlara.tresos.datamodel2.resource;

import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

public class FilesResourceFactory implements IResourceFactory {
    /**
     * kind of singleton
     */
    public static final FilesResourceFactory INSTANCE = new FilesResourceFactory();

	private FilesResourceFactory() {
		super();
	}

	/** {@inheritDoc}
	 */
    public AbstractResource createResource(URI uri, OperationStatus status) {
        if (uri == null) {
            throw new IllegalArgumentException("Parameter uri may not be null");
        }

        if (!uri.isFileURI()) {
            status.addStatus(NodeOperationStatus.FILE_NOT_FOUND(uri.toString()));
            return null;
        }

        // The exception's own status is copied into the caller's, keeping its messages.
        try {
        	return new FilesResource(uri);
		} catch (InvalidOperationException ex) {
            status.addStatus(ex.getStatus());
            return null;
		}
    }
}
