/*
 * Read-only stream access for URL resources: reading opens the URI's ASCII text as a java.net.URL,
 * writing always fails with a status, and modification times are read only for file URIs.
 */
package lorlara.tresos.datamodel2.resource;

import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.OperationStatus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class URLResourceStreamFactory extends AbstractResourceStreamFactory {

	public URLResourceStreamFactory() {
		super();
	}

	@Override
	public InputStream createInputStream(AbstractResource resource, OperationStatus status) {
		URI uri = resource.getURI();
		try {
			// Uses the URI's own java.net.URI, not the parent-resolved absolute one.
			return new URL(uri.getJavaURI().toASCIIString()).openStream();
		} catch (IOException e) {
			// Any IOException, a malformed URL included, is reported as file-not-found.
			status.addStatus(NodeOperationStatus.FILE_NOT_FOUND(uri.toString()));
			return null;
		}
	}

	@Override
	public OutputStream createOutputStream(AbstractResource resource, OperationStatus status) {
		URI uri = resource.getURI();
		status.addStatus(NodeOperationStatus.FILE_ACCESS_ERROR(uri.toString(), "Can't write to URI"));
		return null;
	}

	@Override
	public long lastModified(AbstractResource resource) {
		URI uri = resource.getURI();
		if (!uri.isFileURI()) {
			return 0L;
		}
		File file = uri.getFile();
		long modified = file.lastModified();
		// File.lastModified gives 0 for a missing file; that becomes -1, distinct from the 0
		// returned for non-file URIs.
		return (modified == 0) ? -1 : modified;
	}
}
