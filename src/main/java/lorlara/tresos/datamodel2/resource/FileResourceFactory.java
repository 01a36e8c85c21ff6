/*
 * Creates file-backed resources for file URIs, and offers static helpers that copy a file aside
 * and later copy it back. createResource reports a non-file URI or a failing FileResource
 * constructor in the caller's OperationStatus and returns null, so callers check the status
 * instead of catching. restoreBackup takes the File that makeBackup returned.
 */
package lorlara.tresos.datamodel2.resource;

import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.Files;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.io.File;
import java.io.IOException;

public class FileResourceFactory implements IResourceFactory {
    /**
     * kind of singleton
     */
    public static final FileResourceFactory INSTANCE = new FileResourceFactory();

	private FileResourceFactory() {
		super();
	}


    /** {@inheritDoc}
     */
    public AbstractResource createResource(URI uri, OperationStatus status) {
        // A null uri is the one case reported by exception instead of through the status.
        if (uri == null) {
            throw new IllegalArgumentException("Parameter uri may not be null");
        }

        if (!uri.isFileURI()) {
            status.addStatus(NodeOperationStatus.FILE_NOT_FOUND(uri.toString()));
            return null;
        }

        try {
        	return new FileResource(uri);
		} catch (InvalidOperationException ioex) {
            status.addStatus(ioex.getStatus());
            return null;
		}
    }

    public static File makeBackup(URI uri) throws IOException {
        File original = uri.getFile();
        if (original == null) {
            return null;
        }
        if (!original.exists()) {
            return null;
        }

        File backup = null;
        // Probes name.backup.0, then .1 and so on, and stops at the first name not on disk; with
        // foo.xml.backup.0 present, foo.xml.backup.1 is used.
        for (int backupNr = 0; backupNr < 100; backupNr++) {
            backup = new File(original.getAbsolutePath() + ".backup." + backupNr);
            if (backup.exists()) {
                continue;
            }

            break;
        }

        if (backup == null) {
            throw new IOException("could not create backupfile for " + original.getAbsolutePath());
        }

        Files.copyFile(original, backup);
        return backup;
    }

    public static void restoreBackup(URI uri, File backup, boolean removeBackup) throws IOException {
        if (backup == null) {
            return;
        }

        File original = uri.getFile();
        Files.copyFile(backup, original);

        if (removeBackup) {
            backup.delete();
        }
    }
}
