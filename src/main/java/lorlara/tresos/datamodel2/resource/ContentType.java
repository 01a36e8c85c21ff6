/*
 * Immutable value for a resource content type, parsed from text of the form [path@]type[:version]
 * and lowercased. Equality and hashing use both type and version, with null for missing parts, so
 * UNSPECIFIED equals any content type built from empty or type-less text. Static helpers split and
 * strip the @ suffix from resource paths. The version string is parsed lazily into a Version and
 * cached.
 */
package lorlara.tresos.datamodel2.resource;

import lorlara.tresos.lib2.util.Pair;
import lorlara.tresos.lib2.util.Version;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentType
{
  /**
   * Both type and version are null.
   */
  public static final ContentType UNSPECIFIED = new ContentType(null);

  private static final char PATH_CONTENTTYPE_SEPARATOR = '@';
  private static final char TYPE_VERSION_SEPARATOR = ':';

  private final String m_type;
  private final String m_version;
  private Version        m_parsedVersion       = null;
  private final boolean  m_isAutosarContentType;

  /**
   * Example: "File@ASC:4.2" becomes "file@asc:4.2", the part after @ is kept, giving type "asc"
   * and version "4.2". Null or empty input gives null type and version.
   */
  public ContentType(String contentTypeStr)
  {
    if ((contentTypeStr == null) || (contentTypeStr.length() < 1))
    {
      m_type = null;
      m_version = null;
    }
    else
    {
      contentTypeStr = contentTypeStr.toLowerCase();
      int sepIdx = contentTypeStr.indexOf(PATH_CONTENTTYPE_SEPARATOR);
      if (sepIdx >= 0)
      {
        // A trailing @ with nothing after it leaves the whole string, @ included, as the text to
        // parse.
        sepIdx++;
        if (sepIdx < contentTypeStr.length())
        {
          contentTypeStr = contentTypeStr.substring(sepIdx);
        }
      }

      String type = "";
      String version = null;
      // "asc" has no colon and is all type; "asc:" gives type "asc" with null version; ":4.2"
      // starts with the colon, so both type and version stay null.
      sepIdx = contentTypeStr.indexOf(TYPE_VERSION_SEPARATOR);
      if (sepIdx < 0)
      {
        type = contentTypeStr;
      }
      else if (sepIdx > 0)
      {
        type = contentTypeStr.substring(0, sepIdx);
        sepIdx++;
        if (sepIdx < contentTypeStr.length())
        {
          version = contentTypeStr.substring(sepIdx);
        }
      }
      // else ':' as first char -> ignore type

      if (type.length() < 1)
      {
        type = null;
      }

      m_type = type;
      m_version = version;
    }
    // Computed after lowercasing, so "SYSD" or "Asc" also qualify.
    m_isAutosarContentType = "sysd".equals(m_type) || "asc".equals(m_type);   
  }

  public String getType()
  {
    return m_type;
  }

  public String getVersion()
  {
    return m_version;
  }

  /**
   * Groups: optional prefix, major, minor, optional patch, optional suffix, with surrounding
   * spaces and stray dots dropped; "v4.2.1 beta" gives prefix "v", 4, 2, 1 and suffix "beta".
   */
  private final static Pattern PATTERN_VERSION = Pattern
                                           .compile("\\s*(.*?)\\s*\\.?(\\d+)\\.(\\d+)(?:\\.(\\d+))?\\.?\\s*(.*?)\\s*");
  private final static int PATTERN_VERSION_GROUP_PREFIX = 1;
  private final static int PATTERN_VERSION_GROUP_MAJOR = 2;
  private final static int PATTERN_VERSION_GROUP_MINOR = 3;
  private final static int PATTERN_VERSION_GROUP_PATCH = 4;
  private final static int PATTERN_VERSION_GROUP_SUFFIX = 5;
  
  /**
   * Parsed once and cached; a missing version, text the pattern does not match, or a
   * NumberFormatException from Version all fall back to version 2.0.0 with empty prefix and
   * suffix.
   */
  public Version getVersionNumber()
  {
    if (m_parsedVersion == null)
    {
      if (m_version != null)
      {
        try
        {
          Matcher matcher = PATTERN_VERSION.matcher(m_version);
          String prefix;
          String major;
          String minor;
          String patch;
          String suffix;
          if(matcher.matches()) 
          {
            prefix = matcher.group(PATTERN_VERSION_GROUP_PREFIX);
            major = matcher.group(PATTERN_VERSION_GROUP_MAJOR);
            minor = matcher.group(PATTERN_VERSION_GROUP_MINOR);
            patch = matcher.group(PATTERN_VERSION_GROUP_PATCH);
            suffix = matcher.group(PATTERN_VERSION_GROUP_SUFFIX);
            m_parsedVersion = new Version(prefix, major, minor, patch, suffix);
          }
          else
          {
            m_parsedVersion = new Version("", 2, 0, 0, "");
            
          }
        }
        catch (NumberFormatException ex)
        {
          m_parsedVersion = new Version("", 2, 0, 0, "");
        }
      }
      else
      {
        m_parsedVersion = new Version("", 2, 0, 0, "");
      }
    }
    return m_parsedVersion;
  }

  /**
   * Splits at the first @: "x.xdm@asc" gives ("x.xdm", asc), while "x.xdm" and "x.xdm@" give a
   * null content type. A null path gives a pair of nulls.
   */
  public static Pair<String, ContentType> getPathAndContentType(String path)
  {
    if (path == null)
    {
      return new Pair<String, ContentType>(null, null);
    }
    ContentType ct = null;
    String p = path;
    int sepIdx = path.indexOf(PATH_CONTENTTYPE_SEPARATOR);
    if (sepIdx >= 0)
    {
      p = path.substring(0, sepIdx);
      sepIdx++;
      if (sepIdx < path.length())
      {
        ct = new ContentType(path.substring(sepIdx));
        // A suffix that yields neither type nor version, such as ":", is reported as null rather
        // than UNSPECIFIED.
        if (UNSPECIFIED.equals(ct))
        {
          ct = null;
        }
      }
    }
    return new Pair<String, ContentType>(p, ct);
  }

  /**
   * Cuts off the canonical type text plus one separator: "a/b.xdm@asc:4.0" is 15 characters,
   * toString gives "asc:4.0" of 7, so the first 15-7-1=7 characters, "a/b.xdm", are returned.
   */
  public static String getWithoutContentType(String path)
  {
    if (path == null) { return null; }
    if (path.indexOf(PATH_CONTENTTYPE_SEPARATOR) < 0) { return path; }
    ContentType ct = new ContentType(path);
    String type = ct.toString();
    return path.substring(0, path.length() - type.length() - 1);
  }

  public boolean equalsType(ContentType ct)
  {
    return equalsType(ct.m_type);
  }

  public boolean equalsType(String type)
  {
    if (m_type == null && type == null) { return true; }
    if (m_type == null) { return false; }
    return m_type.equals(type);
  }

  /**
   * Null versions match only each other; otherwise the strings must be equal.
   */
  public boolean equalsVersion(ContentType ct)
  {
    if (m_version == null && ct.m_version == null) { return true; }
    if (m_version == null && ct.m_version != null) { return false; }
    return m_version != null && m_version.equals(ct.m_version);
  }

  public boolean equalsVersion(String version)
  {
    if (m_version == null && version == null) { return true; }
    if (m_version == null) { return false; }
    return m_version.equals(version);
  }

  @Override
  public boolean equals(Object obj)
  {
    if (!(obj instanceof ContentType))
    {
      return false;
    }
    ContentType ct = (ContentType) obj;
    return equalsType(ct) && equalsVersion(ct);
  }

  @Override
  public int hashCode()
  {
    // Combines the same two fields that equals compares, so equal content types hash alike.
    return (m_type != null ? m_type.hashCode() : 0)
        + (m_version != null ? m_version.hashCode() : 0) * 31;
  }

  @Override
  public String toString()
  {
    StringBuffer ret = new StringBuffer();
    if (m_type != null)
    {
      ret.append(m_type);
    }
    if (m_version != null)
    {
      ret.append(TYPE_VERSION_SEPARATOR);
      ret.append(m_version);
    }
    return ret.toString();
  }

  public boolean isAutosarContentType()
  {
    return m_isAutosarContentType;
  }
}
