/*
 * Bio reads template text line by line, from a crypto file or a string, into a StringBuffer that
 * the scanner searches and consumes. Each line passes through filterInputLine, which strips "[!//"
 * comments and appends the generator's line feed. readToTag pulls in more lines until a match
 * shows up; callers then use indexOf, substring and the delete methods on the buffered text. End
 * of data is reached once readToTag has set both the reader and the buffer to null. queryNewLine
 * reports whether a line was read since it was last asked.
 */
package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.lib2.cryptocontainer.CryptoFile;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.StringReader;

/**
 * Bio is BufferedReader replacement used by default generator / scanner.
 */

public class Bio implements Closeable 
{
  /**
   * Line feed taken from the generator; filterInputLine appends it to each line it keeps unjoined.
   */
  private String m_lf = null;
  private StringBuffer m_bio = null;
  private LineNumberReader m_reader = null;
  private CryptoFile m_file = null;
  private String m_resourceName = null;
  private boolean m_newLine = false;
  
  public Bio(DefaultGenerator generator, CryptoFile file)
  throws InvalidOperationException
  {
    m_bio = new StringBuffer();
    this.m_lf = generator.getLineFeed();
    this.m_file = file;
    this.m_resourceName = m_file.toString();
    m_reader = new LineNumberReader(new InputStreamReader(file.openInputStream()));
  }

  public Bio(DefaultGenerator generator, String input,String description)
  {
    m_bio = new StringBuffer();
    this.m_lf = generator.getLineFeed();
    this.m_file = null;
    m_resourceName = description;
    m_reader = new LineNumberReader(new StringReader(input));
  }
  
  public CryptoFile getCryptoFile() {
    return m_file;
  }
  
  public boolean getEOD()
  {
    // True only after readToTag has closed the reader and found the buffer drained, so leftover
    // buffered text still counts as data.
    return m_reader == null && m_bio == null;
  }

  public String getResourceName()
  {
    return m_resourceName;
  }
  
  private String filterInputLine(String line)
  {
    // If "[!//" is the last four characters, the line is cut there and gets no line feed, so the
    // next line joins it; e.g. "a[!//" becomes "a". Otherwise the tag and the rest are dropped but
    // the feed is kept; e.g. "a[!// x" becomes "a" plus the feed.
    int commentIndex = line.indexOf("[!//");
    if (commentIndex != -1) {
      // comment tag [!// found in line
      if (commentIndex == line.length() - 4) {
        // comment has tag at line end
        line = line.substring(0, commentIndex);
      } else {
        /* tag is not at line end, kill it and the rest of line
         * but keep line feed
         */
        line = line.substring(0, commentIndex);
        line += this.m_lf;
      }
    } else {
      line += this.m_lf;
    }
    return line;
  }

  /**
   * Returns the index of match in the buffer, or -1. When passLineBreak is false and text is
   * already buffered, only that text is searched. When passLineBreak is false and the buffer is
   * empty, exactly one line is read. When passLineBreak is true, lines are appended until match
   * appears or input ends.
   */
  public int readToTag(String match, boolean passLineBreak) throws InvalidOperationException {
    if (m_bio == null) {
      return -1;
    }
    // With no reader and no text left, nulling the buffer makes getEOD true, and later calls
    // return -1 at once.
    if (m_reader == null && m_bio.length() <= 0) {
      m_bio = null;
      return -1;
    }
    if ((!passLineBreak) && (m_bio.length() != 0)) {
      return m_bio.indexOf(match);
    }
    for (;;) {
      int idx = -1;
      if ((m_bio.length() == 0) || 
               ((idx = m_bio.indexOf(match)) == -1)) {
        if (m_reader == null) return -1;
        try {
          String d = m_reader.readLine();
          // At end of input the reader is closed and dropped, but the buffer is kept while it
          // still holds text so callers can consume the rest.
          if (d == null) {
            m_reader.close();
            m_reader = null;
            if (m_bio.length() == 0) {
              m_bio = null;
            }
            return -1;
          }
          m_newLine = true;
          this.m_bio.append(filterInputLine(d));
        } catch (IOException e) {
          throw new InvalidOperationException(GeneratorOperationStatus.IOEXCEPTION(getResourceName(),m_reader.getLineNumber(),e.getMessage()),e);
        }
        // With passLineBreak true, the loop searches again after each appended line; otherwise the
        // single new line decides the result.
        if (passLineBreak) continue; return m_bio.indexOf(match);
      }
      return idx;
    }
  }
  
  /**
   * Returns the flag and clears it, so each batch of reads is reported only once.
   */
  public boolean queryNewLine() {
    boolean nl = m_newLine;
    m_newLine = false;
    return nl;
  }

  public StringBuffer getData()
  {
    return m_bio;
  }

  /**
   * These buffer operations need the buffer to exist, that is, getEOD must be false.
   */
  public void delete ()
  {
    m_bio.setLength(0);
  }

  public void delete (int end)
  {
    m_bio.delete(0, end);
  }

  public void delete (int start,int end)
  {
    m_bio.delete(start, end);
  }

  public String substring (int start, int end)
  {
    return m_bio.substring(start, end);
  }
  
  public String substring (int start)
  {
    return m_bio.substring(start);
  }
  
  public int indexOf (String str)
  {
    return m_bio.indexOf(str);
  }

  public int indexOf (String str,int fromIdx)
  {
    return m_bio.indexOf(str,fromIdx);
  }
  
  public int getLineNumber ()
  {
    // Gives -1 once readToTag has closed and dropped the reader at end of input.
    return m_reader != null ? m_reader.getLineNumber() : -1;
  }
  
  public String toString ()
  {
    return getResourceName() + "(line " + getLineNumber() + ")";
  }

  public void close()
  throws IOException
  {
    if (m_reader != null) {
      m_reader.close();
    }
  }
}
