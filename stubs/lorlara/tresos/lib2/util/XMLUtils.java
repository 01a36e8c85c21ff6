// Stand-in for the maker's library lorlara.tresos.lib2 (not available): XML text escaping and a look at the root
// element of XML files.
package lorlara.tresos.lib2.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.Function;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * XML helpers. The quote methods escape what XML needs and every character beyond ASCII (as a
 * character reference), so the text survives files written in US-ASCII.
 */
public final class XMLUtils
{
    private static final String XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance"; //$NON-NLS-1$

    private XMLUtils()
    {
    }

    /**
     * @param text text of an element (or comment)
     * @return the text with &amp;, &lt;, &gt; and non-ASCII characters escaped
     */
    public static String quote(String text)
    {
        return escape(text, false);
    }

    /**
     * @param value value of an attribute written in double quotes
     * @return the value with &amp;, &lt;, &gt;, &quot;, tab, line feed, carriage return and non-ASCII
     *         characters escaped
     */
    public static String quoteAttributeValue(String value)
    {
        return escape(value, true);
    }

    private static String escape(String text, boolean attribute)
    {
        if (text == null)
        {
            return null;
        }
        StringBuilder b = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length();)
        {
            int c = text.codePointAt(i);
            i += Character.charCount(c);
            switch (c)
            {
                case '&':
                    b.append("&amp;"); //$NON-NLS-1$
                    break;
                case '<':
                    b.append("&lt;"); //$NON-NLS-1$
                    break;
                case '>':
                    b.append("&gt;"); //$NON-NLS-1$
                    break;
                case '"':
                    b.append(attribute ? "&quot;" : "\""); //$NON-NLS-1$ //$NON-NLS-2$
                    break;
                case '\t':
                case '\n':
                case '\r':
                    if (attribute)
                    {
                        b.append("&#").append(c).append(';'); //$NON-NLS-1$
                    }
                    else
                    {
                        b.append((char) c);
                    }
                    break;
                default:
                    if (c > 0x7e)
                    {
                        b.append("&#x").append(Integer.toHexString(c).toUpperCase()).append(';'); //$NON-NLS-1$
                    }
                    else
                    {
                        b.append((char) c);
                    }
                    break;
            }
        }
        return b.toString();
    }

    /**
     * Reads the namespace the root element of an XML file declares for a prefix.
     *
     * @param file the file
     * @param prefix the prefix, null for the default namespace
     * @param maxLines read at most this many lines to find the root element
     * @return the namespace URI, or null if there is none (or the file is no XML)
     */
    public static String getXmlNs(File file, String prefix, int maxLines)
    {
        final String p = prefix == null ? "" : prefix; //$NON-NLS-1$
        return readRoot(file, maxLines, reader -> {
            for (int i = 0; i < reader.getNamespaceCount(); i++)
            {
                String declared = reader.getNamespacePrefix(i);
                if (p.equals(declared == null ? "" : declared)) //$NON-NLS-1$
                {
                    String uri = reader.getNamespaceURI(i);
                    return (uri == null || uri.isEmpty()) ? null : uri;
                }
            }
            return null;
        });
    }

    /**
     * Reads the xsi:schemaLocation attribute of the root element of an XML file.
     *
     * @param file the file
     * @param maxLines read at most this many lines to find the root element
     * @return the attribute value, the empty string if the root element has none (or the file is no XML)
     */
    public static String getXsiSchemaLocation(File file, int maxLines)
    {
        String value = readRoot(file, maxLines, reader -> reader.getAttributeValue(XSI_NAMESPACE, "schemaLocation")); //$NON-NLS-1$
        return value == null ? "" : value; //$NON-NLS-1$
    }

    /** @return what the function reads from the root element, or null if there is no root element in the lines */
    private static String readRoot(File file, int maxLines, Function<XMLStreamReader, String> read)
    {
        try (InputStream in = new LineLimitedStream(new BufferedInputStream(new FileInputStream(file)), maxLines))
        {
            XMLInputFactory factory = XMLInputFactory.newInstance();
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.TRUE);
            XMLStreamReader reader = factory.createXMLStreamReader(in);
            try
            {
                while (reader.hasNext())
                {
                    if (reader.next() == XMLStreamConstants.START_ELEMENT)
                    {
                        return read.apply(reader);
                    }
                }
            }
            finally
            {
                reader.close();
            }
        }
        catch (IOException | XMLStreamException e)
        {
            // no XML root element to read
        }
        return null;
    }

    /** A stream that ends after the given number of lines. */
    private static final class LineLimitedStream extends FilterInputStream
    {
        private int m_linesLeft;

        LineLimitedStream(InputStream in, int maxLines)
        {
            super(in);
            m_linesLeft = maxLines <= 0 ? Integer.MAX_VALUE : maxLines;
        }

        @Override
        public int read() throws IOException
        {
            if (m_linesLeft <= 0)
            {
                return -1;
            }
            int c = super.read();
            if (c == '\n')
            {
                m_linesLeft--;
            }
            return c;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException
        {
            if (m_linesLeft <= 0)
            {
                return -1;
            }
            int n = super.read(b, off, len);
            for (int i = 0; i < n; i++)
            {
                if (b[off + i] == '\n' && --m_linesLeft <= 0)
                {
                    return i + 1;
                }
            }
            return n;
        }
    }
}
