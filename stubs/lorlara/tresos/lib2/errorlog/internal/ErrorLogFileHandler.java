// Stand-in for the maker's library lorlara.tresos.lib2 (not available): where the product writes its log files.
package lorlara.tresos.lib2.errorlog.internal;

import java.io.File;

/**
 * Knows the folder of the log files.
 */
public final class ErrorLogFileHandler
{
    /** System property naming the log folder. */
    public static final String PROP_LOG_DIR = "lorlara.tresos.logdir"; //$NON-NLS-1$

    private ErrorLogFileHandler()
    {
    }

    /**
     * @return the log folder: the system property lorlara.tresos.logdir, or else the temporary folder;
     *         it is created if missing
     */
    public static File getDefaultLogDir()
    {
        File dir = new File(System.getProperty(PROP_LOG_DIR, System.getProperty("java.io.tmpdir"))); //$NON-NLS-1$
        dir.mkdirs();
        return dir;
    }
}
