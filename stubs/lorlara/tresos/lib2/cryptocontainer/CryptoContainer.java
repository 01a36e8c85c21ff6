// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a crypto container; here a plain folder (or
// some entries of it) whose files are read as they are (no decryption, no signature or licence checks).
package lorlara.tresos.lib2.cryptocontainer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files below a folder, or below some entries (files or folders) of it. Files are named by
 * their path relative to the folder, separated by '/'.
 */
public class CryptoContainer
{
    private final File m_dir;
    private final String[] m_entries;
    private final boolean m_signatureEnforced;
    private final boolean m_encryptionEnforced;
    private final boolean m_ignoreSignature;
    private volatile boolean m_closed = false;

    /**
     * A container of all files below a folder.
     *
     * @param dir the folder
     */
    public CryptoContainer(File dir)
    {
        this(dir, null, false, false, false);
    }

    /**
     * A container of the files below the given entries of a folder.
     *
     * @param dir the folder
     * @param entries names of files or folders in it, null for all
     * @param signatureEnforced kept for containers made from this one (plain files carry no signature)
     * @param encryptionEnforced kept for containers made from this one (plain files are not encrypted)
     * @param ignoreSignature kept for containers made from this one
     */
    public CryptoContainer(File dir, String[] entries, boolean signatureEnforced, boolean encryptionEnforced,
        boolean ignoreSignature)
    {
        m_dir = dir.getAbsoluteFile();
        m_entries = entries == null ? null : entries.clone();
        m_signatureEnforced = signatureEnforced;
        m_encryptionEnforced = encryptionEnforced;
        m_ignoreSignature = ignoreSignature;
    }

    /** @return the folder of the container */
    public File getContainerPath()
    {
        return m_dir;
    }

    /** @return the flag given at creation */
    public boolean isSignatureEnforced()
    {
        return m_signatureEnforced;
    }

    /** @return the flag given at creation */
    public boolean isEncryptionEnforced()
    {
        return m_encryptionEnforced;
    }

    /** @return the flag given at creation */
    public boolean isIgnoreSignature()
    {
        return m_ignoreSignature;
    }

    /**
     * @param relativePath path relative to the container folder, '/' or '\' separated
     * @return the file, or null if the container has no such file (or is closed)
     */
    public CryptoFile getFile(String relativePath)
    {
        if (m_closed || relativePath == null)
        {
            return null;
        }
        List<String> parts = new ArrayList<String>();
        for (String part : relativePath.replace('\\', '/').split("/")) //$NON-NLS-1$
        {
            if (part.isEmpty() || ".".equals(part)) //$NON-NLS-1$
            {
                continue;
            }
            if ("..".equals(part)) //$NON-NLS-1$
            {
                if (parts.isEmpty())
                {
                    return null; // outside the container
                }
                parts.remove(parts.size() - 1);
                continue;
            }
            parts.add(part);
        }
        if (parts.isEmpty() || new File(relativePath).isAbsolute())
        {
            return null;
        }
        String relative = String.join("/", parts); //$NON-NLS-1$
        String output = outputPath(parts);
        if (output == null)
        {
            return null;
        }
        File file = new File(m_dir, relative.replace('/', File.separatorChar));
        return file.isFile() ? new CryptoFile(this, relative, output, file) : null;
    }

    /**
     * @param filter selects files, null for all
     * @return the files of the container the filter accepts, ordered by relative path
     */
    public CryptoFile[] getFiles(IFilenameFilter filter)
    {
        List<CryptoFile> files = new ArrayList<CryptoFile>();
        if (!m_closed)
        {
            String[] names = m_entries != null ? m_entries : m_dir.list();
            if (names != null)
            {
                java.util.Arrays.sort(names);
                for (String name : names)
                {
                    collect(new File(m_dir, name), name, filter, files);
                }
            }
        }
        return files.toArray(new CryptoFile[files.size()]);
    }

    private void collect(File file, String relative, IFilenameFilter filter, List<CryptoFile> files)
    {
        if (file.isDirectory())
        {
            String[] names = file.list();
            if (names != null)
            {
                java.util.Arrays.sort(names);
                for (String name : names)
                {
                    collect(new File(file, name), relative + "/" + name, filter, files); //$NON-NLS-1$
                }
            }
        }
        else if (file.isFile())
        {
            CryptoFile cf = getFile(relative);
            if (cf != null && (filter == null || filter.accept(cf)))
            {
                files.add(cf);
            }
        }
    }

    /**
     * @return the path below the container entry the path lies in (the path itself if the container
     *         has all files or the entry is a file), null if the path lies in no entry
     */
    private String outputPath(List<String> parts)
    {
        String relative = String.join("/", parts); //$NON-NLS-1$
        if (m_entries == null)
        {
            return relative;
        }
        for (String entry : m_entries)
        {
            String e = entry.replace('\\', '/');
            if (relative.equals(e))
            {
                return parts.get(parts.size() - 1);
            }
            if (relative.startsWith(e + "/")) //$NON-NLS-1$
            {
                return relative.substring(e.length() + 1);
            }
        }
        return null;
    }

    /** @return true after {@link #close()} */
    boolean isClosed()
    {
        return m_closed;
    }

    /** Closes the container: it answers no files any more, and its files cannot be read. */
    public void close()
    {
        m_closed = true;
    }
}
