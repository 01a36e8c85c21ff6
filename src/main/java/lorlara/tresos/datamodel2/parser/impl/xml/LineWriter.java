package lorlara.tresos.datamodel2.parser.impl.xml;

import lorlara.tresos.lib2.util.XMLUtils;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import org.xml.sax.Locator;

import java.nio.charset.StandardCharsets;

/**
 * this Object is able to write single lines, but with end of line printLn and flush. Also a indent
 * mechanism is implemented.
 */
@SuppressWarnings("restriction")
public class LineWriter implements Locator, Closeable {


	public static final int INDENT = 2;
	
	/**
	 * printIndent cuts the indent from this string, so the indent must stay between zero and its
	 * length.
	 */
	private static final String INDENT_STR = "                                                                               ";
	
	/**
	 * member implementing line number
	 */
	private int m_lineNumber = 0;

	/**
	 * member implementing column number
	 */
	private int m_columnNumber = 0;
	
	/**
	 * the print writer
	 */
	private PrintWriter m_writer = null;

	/**
	 * the current indent
	 */
	private int m_indent = 0;
	
	/**
	 * should we force UNIX LF? default no
	 */
	private boolean m_unixLF = false;
	
	/**
	 * this flag defines that attributes should be written to new lines (except the first attribute)
	 */
	private boolean m_eachAttrToOneLine = false;
	
	/**
	 * this flag defines that attributes should be ordered for writing. if this is necessary depends on the usage
	 * for comparable/diff results for instance.
	 */
	private boolean m_orderAttributes = false;
	
	/**
	 * public constructor
	 * 
	 * @param os 
	 * @param forceUnixLF 
	 */
	public LineWriter(OutputStream os, boolean forceUnixLF) {
		// Fixed US-ASCII: the encoder replaces characters outside it instead of reporting them, so
		// non-ASCII text must be escaped before it gets here.
		Charset forceEncoding = StandardCharsets.US_ASCII;
		OutputStreamWriter osw = new OutputStreamWriter(os, forceEncoding);
		Writer bufferedWriter = new BufferedWriter(osw);
		m_writer = new PrintWriter(bufferedWriter);
		m_unixLF = forceUnixLF;
	}

	public LineWriter(OutputStream os, int initialIndent, boolean forceUnixLF) {
		this(os, forceUnixLF);
		m_indent += initialIndent;
	}
	
	/**
	 * prints an empty line
	 */
	public void println() {
		// Counts line ends written, starting from zero.
		m_lineNumber += 1; //inc line number!
		if (this.m_unixLF) {
			m_writer.print("\n");
		} else {
			m_writer.println();
		}
		m_columnNumber = 0;
	}
	
	/**
	 * prints the given line, with the indent at start of line
	 * 
	 * @param content
	 */
	public void println(String content) {
		m_lineNumber += 1; //inc line number!
		// Unlike println(), this writes the indent first.
		printIndent();
		if (this.m_unixLF) {
			m_writer.print(content);
			m_writer.print("\n");
		} else {
			m_writer.println(content);
		}
		// The column counts characters since the last line end, indent included.
		m_columnNumber = 0;
	}

	/**
	 * implements print without line end
	 * 
	 * @param content
	 */
	public void print(String content) {
		m_writer.print(content);
		// Content must hold no line break; line and column counters are not adjusted for one.
		m_columnNumber += content.length();
	}
	
	/**
	 * prints the indent
	 */
	public void printIndent() {
		m_writer.print(INDENT_STR.substring(0, this.m_indent));
		m_columnNumber += this.m_indent;
	}

	/**
	 * calls the flush() method of inner PrintWriter
	 */
	public void flush() {
		m_writer.flush();
	}
	
	@Override
	public void close() {
		m_writer.flush();
		m_writer.close();
	}
	
	/**
	 * get the current line number in file
	 * 
	 * @return int
	 */
	public int getLineNumber() {
		return m_lineNumber;
	}
	
	/**
	 * increments the indent
	 */
	public void incIndent() {
		// Indent grows by two up to 42 and no further; a decIndent paired with an ignored
		// incIndent still subtracts.
		if (m_indent > 40) {
			return;
		}
		m_indent += INDENT;
	}
	
	/**
	 * decrements the indent
	 */
	public void decIndent() {
		// Never goes below zero here; a value of 1 stays.
		if (m_indent < INDENT) {
			return;
		}
		m_indent -= INDENT;
	}
	
	/**
	 * set the indent
	 * 
	 * @param indent
	 */
	public void setIndent(int indent) {
		// Not range-checked; a value outside the INDENT_STR length makes printIndent throw.
		m_indent = indent;
	}

	public int getIndent() {
		return m_indent;
	}
	
	public String getPublicId() {
		return "";
	}

	public String getSystemId() {
		return "";
	}
	
	public int getColumnNumber() {
		return m_columnNumber;
	}

	/**
	 * get if Unix LineFeed is forced
	 * 
	 * @return
	 */
	public boolean isUnixLFForced() {
		return m_unixLF;
	}
	
	/**
	 * enables/disables the "attributes on single lines" mode
	 * 
	 * @param enable
	 */
	public void setEachAttributeToOneLine(boolean enable) {
		m_eachAttrToOneLine = enable;
	}
	
	/**
	 * gets the "attributes on signle lines" mode
	 * 
	 * @return - the mode flag
	 */
	public boolean isEachAttributeToOneLine() {
		return m_eachAttrToOneLine;
	}
	
	/**
	 * sets the flag, that attributes should be ordered when written.
	 * 
	 * @param order
	 */
	public void setOrderAttributes(boolean order) {
		m_orderAttributes = order;
	}
	
	/**
	 * gets the flag, that attributes should be ordered when written.
	 * 
	 * @return - the flag
	 */
	public boolean isOrderAttributes() {
		return m_orderAttributes;
	}
	
	/******************************************/
	/**
	 * prints a whole XML element in one line, not increments the indent. The following lines implements really useful methods for
	 * XML writing
	 * 
	 * @param xmlTag
	 * @param xmlValue
	 */
	public void printXMLLine(String xmlTag, String xmlValue) {
		// A null value yields an empty element; the value is escaped, the tag name is not.
		if (xmlValue == null) {
			println("<"+xmlTag+"/>");
			return;
		}
		println(
				"<"+xmlTag+">"
				+XMLUtils.quote(xmlValue)
				+"</"+xmlTag+">"
		);
	}
	
	/**
	 * prints an XML open tag and increments the indent.
	 * 
	 * @param ns
	 * @param xmlTag
	 * @param xmlAttribs - may be null!
	 */
	public void printXMLOpenTag(String ns, String xmlTag, HashMap<String, String> xmlAttribs) {
		ns = getNSString(ns);
		String tagString = "<" + ns + xmlTag;
		// Continuation attributes are padded to the indent plus the tag start, e.g. indent 4 and
		// "<ns:item" give 12 spaces.
		String attrs = getXMLAttribString(m_indent+tagString.length(), xmlAttribs);
		println(tagString + attrs + ">");
		// Raised after printing, so children sit one step deeper; printXMLCloseTag lowers it
		// before printing.
		incIndent();
	}
	
	/**
	 * decrements the indent and prints an XML close tag.
	 * 
	 * @param ns
	 * @param xmlTag
	 */
	public void printXMLCloseTag(String ns, String xmlTag) {
		decIndent();
		ns = getNSString(ns);
		println("</"+ns+xmlTag+">");
	}
	
	/**
	 * prints an XML comment in one line
	 * 
	 * @param comment
	 */
	public void printXMLComment(String comment) {
		if (comment == null) {
			return;
		}
		println("<!-- "+XMLUtils.quote(comment)+"-->");
	}
	
	/**
	 * prints an whole XML line in one line, or multibe lines, depending on max line length. 
	 * And not (!) increments the indent.
	 * 
	 * @param ns
	 * @param xmlTag
	 * @param xmlAttribs - maybe NULL!
	 * @param xmlValue - maybe NULL (for no children)
	 * @param maxLineLength
	 */
	@SuppressWarnings("deprecation")
	public void printXMLLine(String ns, String xmlTag, HashMap<String, String> xmlAttribs, String xmlValue, int maxLineLength) {
		if (xmlTag == null) {
			throw new IllegalArgumentException("xml-tag may not be null!");
		}
		// The bare prefix is kept because printXMLOpenTag and printXMLCloseTag add the colon
		// themselves.
		String nsName = ns;
		ns = getNSString(ns);
		String tagString = "<" + ns + xmlTag;
		String attrs = getXMLAttribString(m_indent+tagString.length(), xmlAttribs);
		if (xmlValue == null) {
			println(tagString + attrs + "/>");
			return;
		}

		// Length of the one-line form: indent 2, prefix "a", tag "x", no attributes and value
		// "abc" give 7 + 3 + 6 = 16, matching "  <a:x>abc</a:x>".
		int lineLength = m_indent + 1 + ns.length() + xmlTag.length() + attrs.length() + 1; //we are in line and indented <tagString...attrs>
		
		//now the content
		lineLength += xmlValue.length(); //append the content
		lineLength += 2 + ns.length() + xmlTag.length() + 1;  ///append the close tag </tagString>
		
		//correct the maxLineLength here, if supposed to create multiple lines anyway...
		if (this.m_eachAttrToOneLine && attrs.contains("\n")) {
			// Equal to the limit, so the check below passes and the element is written in one
			// piece whatever its length.
			lineLength = maxLineLength;
		}
		
		if (lineLength <= maxLineLength) {
			// Here and below the value is written as given, without escaping.
			println(tagString + attrs + ">" + xmlValue + "</"+ns+xmlTag+">");
			return;
		}
		// The value lands two steps below the tag: open tag at 4, value at 8, close tag back at 4.
		printXMLOpenTag(nsName, xmlTag, xmlAttribs);
		
		incIndent();
		println(xmlValue);
		decIndent();
		
		printXMLCloseTag(nsName, xmlTag);
	}
	
	/******************************************/
	
	private String getNSString(String ns) {
		if (ns == null || "".equals(ns)) {
			return "";
		}
		return ns + ":";
	}

	/**
	 * Each attribute starts with a space; entries with a null or empty name or a null value are
	 * skipped. Order is the map's unless ordering is on, then sorted by name.
	 */
	private String getXMLAttribString(int indent, HashMap<String, String> attribs) {
		if(attribs == null) {
			return "";
		}
		String attrs = "";
		Set<String> attribNames = attribs.keySet();
		if (m_orderAttributes) {
			attribNames = new TreeSet<String>(attribNames);
		}
		for(String attrName : attribNames) {
			String value = attribs.get(attrName);
			if(attrName == null || "".equals(attrName) || value == null) {
				continue;
			}
			//line break before each attribute after the first one
			if (this.m_eachAttrToOneLine && !"".equals(attrs)) {
				attrs += "\n";
				// The padding plus the attribute's leading space puts it one column past the end
				// of the tag name.
				for (int i = 0; i < indent; i++) attrs += " ";
			}
			
			attrs += " "+attrName+"=\""+XMLUtils.quoteAttributeValue(value)+"\"";
		}
		return attrs;
	}
	
}
