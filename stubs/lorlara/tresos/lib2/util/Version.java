// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a version number major.minor.patch.
package lorlara.tresos.lib2.util;

/**
 * A version number "prefix major.minor.patch suffix", compared by major, minor and patch.
 */
public class Version implements Comparable<Version>
{
    /** The undefined version (compare with ==). */
    public static final Version UNDEF = new Version("", 0, 0, 0, ""); //$NON-NLS-1$ //$NON-NLS-2$

    private final String m_prefix;
    private final int m_major;
    private final int m_minor;
    private final int m_patch;
    private final String m_suffix;

    /**
     * @param version a version like "3.2" or "4.0.3": up to three numbers separated by dots
     * @throws NumberFormatException if a part is not a number
     */
    public Version(String version)
    {
        String[] parts = version.trim().split("\\.", 3); //$NON-NLS-1$
        m_prefix = ""; //$NON-NLS-1$
        m_suffix = ""; //$NON-NLS-1$
        m_major = Integer.parseInt(parts[0].trim());
        m_minor = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
        m_patch = parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 0;
    }

    /**
     * @param patch may be null or empty for 0
     * @throws NumberFormatException if a number part is not a number
     */
    public Version(String prefix, String major, String minor, String patch, String suffix)
    {
        this(prefix, Integer.parseInt(major), Integer.parseInt(minor),
            patch == null || patch.isEmpty() ? 0 : Integer.parseInt(patch), suffix);
    }

    public Version(String prefix, int major, int minor, int patch, String suffix)
    {
        m_prefix = prefix == null ? "" : prefix; //$NON-NLS-1$
        m_major = major;
        m_minor = minor;
        m_patch = patch;
        m_suffix = suffix == null ? "" : suffix; //$NON-NLS-1$
    }

    public int getMajor()
    {
        return m_major;
    }

    @Override
    public int compareTo(Version other)
    {
        int c = Integer.compare(m_major, other.m_major);
        if (c == 0)
        {
            c = Integer.compare(m_minor, other.m_minor);
        }
        if (c == 0)
        {
            c = Integer.compare(m_patch, other.m_patch);
        }
        return c;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof Version && compareTo((Version) obj) == 0
            && m_prefix.equals(((Version) obj).m_prefix) && m_suffix.equals(((Version) obj).m_suffix);
    }

    @Override
    public int hashCode()
    {
        return (m_major * 31 + m_minor) * 31 + m_patch;
    }

    @Override
    public String toString()
    {
        String s = m_major + "." + m_minor + "." + m_patch; //$NON-NLS-1$ //$NON-NLS-2$
        if (!m_prefix.isEmpty())
        {
            s = m_prefix + " " + s; //$NON-NLS-1$
        }
        if (!m_suffix.isEmpty())
        {
            s = s + " " + m_suffix; //$NON-NLS-1$
        }
        return s;
    }
}
