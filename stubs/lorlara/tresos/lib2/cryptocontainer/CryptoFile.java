// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a file of a crypto container; here a plain
// file read as it is (no decryption, no signature or licence checks).
package lorlara.tresos.lib2.cryptocontainer;

import lorlara.tresos.lib2.generated.operationstatus.PlatformOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file of a {@link CryptoContainer}, named by its path relative to the container folder.
 */
public class CryptoFile
{
    private final CryptoContainer m_container;
    private final String m_relativePath;
    private final String m_outputRelativePath;
    private final File m_file;

    CryptoFile(CryptoContainer container, String relativePath, String outputRelativePath, File file)
    {
        m_container = container;
        m_relativePath = relativePath;
        m_outputRelativePath = outputRelativePath;
        m_file = file;
    }

    /** @return the container of the file */
    public CryptoContainer getContainer()
    {
        return m_container;
    }

    /** @return the path relative to the container folder, separated by '/' */
    public String getRelativePath()
    {
        return m_relativePath;
    }

    /**
     * @return the path relative to the container entry (folder) the file lies in, separated by
     *         '/'; the path of a generated file relative to the output folder
     */
    public String getOutputRelativePath()
    {
        return m_outputRelativePath;
    }

    /** @return the name of the file (last part of the path) */
    public String getFileName()
    {
        return m_file.getName();
    }

    /** @return a description naming the file uniquely: its absolute path, separated by '/', without a leading '/' */
    public String getFileDescription()
    {
        String path = m_file.getAbsolutePath().replace('\\', '/');
        while (path.startsWith("/")) //$NON-NLS-1$
        {
            path = path.substring(1);
        }
        return path;
    }

    /**
     * @return a stream of the content of the file; the caller closes it
     * @throws InvalidOperationException if the file cannot be read or the container is closed
     */
    public InputStream openInputStream() throws InvalidOperationException
    {
        if (m_container.isClosed())
        {
            throw new InvalidOperationException(PlatformOperationStatus.IO_ERROR(toString(), "container closed")); //$NON-NLS-1$
        }
        try
        {
            return new BufferedInputStream(new FileInputStream(m_file));
        }
        catch (IOException e)
        {
            throw new InvalidOperationException(PlatformOperationStatus.IO_ERROR(toString(), e.getLocalizedMessage()), e);
        }
    }

    /** @return the absolute path of the file */
    @Override
    public String toString()
    {
        return m_file.getAbsolutePath();
    }
}
