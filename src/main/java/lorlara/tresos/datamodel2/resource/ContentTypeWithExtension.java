/*
 * Content type that also carries the file extensions it applies to and answers whether a file
 * name's extension is among them.
 */
package lorlara.tresos.datamodel2.resource;

import lorlara.tresos.lib2.util.Arrays;

public class ContentTypeWithExtension extends ContentType
{
  private String[] m_fileExtensions = null;
  
  public ContentTypeWithExtension(String typeAndVersion, String[] fileExtensions)
  {
    super(typeAndVersion);
    m_fileExtensions = fileExtensions;
  }

  public void setFileExtensions(String[] fileExtensions)
  {
    m_fileExtensions = fileExtensions;
  }

  public String[] getFileExtensions()
  {
    return m_fileExtensions;
  }

  public void addFileExtension(String fileExtension)
  {
    // Appends at the end; the array must already be non-null because its length is read.
    m_fileExtensions = Arrays.insertAt(m_fileExtensions, m_fileExtensions.length, fileExtension);
  }

  public boolean isExtensionSupported(String fileExtension)
  {
    return Arrays.contains(m_fileExtensions, fileExtension);
  }
  
  public boolean isFileNameSupported(String fileName)
  {
    // Takes the text after the last dot, e.g. "a.b.xdm" gives "xdm"; a name without a dot is
    // checked with an empty extension.
    String fileExt = (fileName.lastIndexOf('.') != -1) ? fileName
                       .substring(fileName.lastIndexOf('.') + 1) : "";
    return isExtensionSupported(fileExt);
  }

}
