/*
 * Builds HTML pages for display. Each instance has a text buffer, which callers fill with escaped
 * plain text, raw HTML, or a metadata table built in the order start, categories and entries, end.
 * format wraps that buffer in a class-wide preamble holding the bundled stylesheet, a body whose
 * background comes from the JFace color registry, and a postamble. If a handler is supplied, a
 * registry listener notifies it whenever the background color key changes, and dispose removes
 * that listener.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.lib2.util.Files;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

public class OutlineHTMLFormatter {

	public static final String ELEMENT_OUTLINE_CSS = "/css/outline.css";
	private static String s_styleSheet = null;
	private static String s_preamble = "";
	private static String s_postamble = "";
	private StringBuffer m_text;
	private IPropertyChangeListener m_changeListener;
	private String m_bgColorKey = null;

	static {
		// initStyleSheet must run before initHTML, because the preamble embeds s_styleSheet.
		initStyleSheet(ELEMENT_OUTLINE_CSS);
		initHTML();
	}

	public OutlineHTMLFormatter(String bgColorKey, final IChangeStyleHandler handler) {
		m_text = new StringBuffer(0);
		m_bgColorKey = bgColorKey;
		flush();

		if (handler != null) {
			final ColorRegistry registry = JFaceResources.getColorRegistry();
			m_changeListener = new IPropertyChangeListener() {
				public void propertyChange(final PropertyChangeEvent event) {
					// Only changes to this instance's background key trigger the handler; all
					// other registry properties are ignored.
					if (m_bgColorKey.equals(event.getProperty())) {
						handler.styleChanged(OutlineHTMLFormatter.this);
					}
				}
			};
			registry.addListener(m_changeListener);
		}
	}

	public final void flush() {
		m_text.setLength(0);
	}

	public void setText(final String text) {
		m_text.setLength(0);
		// setText replaces the buffer, while appendPlain adds to it. Both trim their input and
		// then convert it.
		m_text.append(convertToHTML(text.trim()));
	}

	public void appendHTML(final String html) {
		m_text.append(html);
	}

	public void appendPlain(final String text) {
		m_text.append(convertToHTML(text.trim()));
	}

	public void appendMetaDataTableStart() {
		m_text
				.append("<table frame=\"box\" border=\"0\" cellpadding=\"4\" cellspacing=\"0\" width=\"95%\">");
	}

	public void appendMetaDataTableCategory(final String label) {
		m_text.append("<tr><td colspan=\"2\" class=\"category\">");
		m_text.append(label);
		m_text.append("</td></tr>");
	}

	/**
	 * The label appears both as the cell text and as the id of the values cell. Each value is
	 * followed by <br>, and null values produce an empty cell. Labels and values are inserted
	 * without escaping.
	 */
	public void appendMetaDataTableEntry(final String label, String[] values) {
		m_text.append("<tr><td class=\"label\">");
		m_text.append(label);
		m_text.append("</td><td id=\"");
		m_text.append(label);
		m_text.append("\" class=\"values\">");
		if (values == null) {
			values = new String[0];
		}
		for (String value : values) {
			m_text.append(value);
			m_text.append("<br>");
		}
		m_text.append("</td></tr>");
	}

	public void appendMetaDataTableEnd() {
		m_text.append("</table>");
	}

	public String format() {
		final StringBuffer b = new StringBuffer(200);
		b.append(s_preamble);
		b.append("<body bgcolor=\"" + getBgColor() + "\">");
		b.append(m_text);
		b.append("</body>");
		b.append(s_postamble);
		return b.toString();
	}

	/**
	 * Formats the color as lowercase hex. For example, RGB(255,255,225) becomes "#ffffe1". An
	 * unregistered key falls back to the system info background, which needs the UI thread because
	 * Display.getCurrent returns null anywhere else.
	 */
	private String getBgColor() {
		StringBuffer b = new StringBuffer(7);
		final ColorRegistry registry = JFaceResources.getColorRegistry();
		RGB bg = registry.getRGB(m_bgColorKey);
		if (bg == null) {
			bg = Display
					.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND)
					.getRGB();
		}
		b.append("#");
		b.append(String.format("%02x", bg.red));
		b.append(String.format("%02x", bg.green));
		b.append(String.format("%02x", bg.blue));
		return b.toString();
	}

	private String convertToHTML(String text) {
		// Text wrapped in <html>…</html> is passed through raw with the 6- and 7-character tags
		// removed. For example, "<html><b>x</b></html>" becomes "<b>x</b>".
		if (text.startsWith("<html>") && text.endsWith("</html>")) {
			return text.substring(6, text.length() - 7);
		} else {
			// & is escaped first so that ampersands in the entities added afterwards are not
			// escaped again. Newlines become <br> only after < and > are escaped, so the tag
			// survives. Spaces are replaced last, and none of the inserted text contains a space.
			text = replaceAll(text, '&', "&amp;");
			text = replaceAll(text, '\"', "&quot;");
			text = replaceAll(text, '<', "&lt;");
			text = replaceAll(text, '>', "&gt;");
			text = replaceAll(text, '\n', "<br>");
			text = replaceAll(text, '\t', "&nbsp;&nbsp;&nbsp;&nbsp;");
			text = replaceAll(text, ' ', "&nbsp;");
			return text;
		}
	}

	private static void initHTML() {
		StringBuffer b = new StringBuffer(100);
		b
				.append("<html><head><style CHARSET=\"ISO-8859-1\" TYPE=\"text/css\">body{overflow:auto;}");
		b.append(s_styleSheet);
		b.append("</style></head>");
		s_preamble = b.toString();

		b = new StringBuffer(30);
		b.append("</html>");
		s_postamble = b.toString();
	}

	private static void initStyleSheet(final String cssFile) {

		// The CSS is read from the plugin bundle, and FileLocator.toFileURL makes it readable
		// through a file URL. A missing entry returns early and leaves s_styleSheet unset. An
		// IOException sets it to an empty string, and the reader is closed in every case.
		final Bundle bundle = Platform
				.getBundle("lorlara.tresos.datamodel2.plugin");
		URL styleSheetURL = bundle.getEntry(cssFile);
		if (styleSheetURL == null) {
			return;
		}
		BufferedReader reader = null;
		try {
			styleSheetURL = FileLocator.toFileURL(styleSheetURL);
			reader = new BufferedReader(new InputStreamReader(styleSheetURL
					.openStream()));
			StringBuffer buffer = new StringBuffer(200);
			String line = reader.readLine();
			while (line != null) {
				buffer.append(line);
				buffer.append('\n');
				line = reader.readLine();
			}
			s_styleSheet = buffer.toString();
		} catch (IOException ex) {
			s_styleSheet = "";
		} finally {
			Files.close(reader);
		}
	}

	/**
	 * Replaces each occurrence of one character with a string. If the character never appears, the
	 * same string is returned. For example, replaceAll("a<b<c", '<', "&lt;") gives "a&lt;b&lt;c".
	 */
	private String replaceAll(final String text, final char find,
			final String replace) {
		int previous = 0;
		int current = text.indexOf(find, previous);
		if (current == -1) {
			return text;
		}

		StringBuffer buffer = new StringBuffer();
		while (current > -1) {
			buffer.append(text.substring(previous, current));
			buffer.append(replace);
			previous = current + 1;
			current = text.indexOf(find, previous);
		}
		buffer.append(text.substring(previous));
		return buffer.toString();
	}

	public interface IChangeStyleHandler {
		public void styleChanged(final OutlineHTMLFormatter source);
	}

	/**
	 * Detaches the color listener, if one was registered, so the formatter receives no further
	 * style callbacks.
	 */
	public void dispose() {
		if (m_changeListener != null) {
			JFaceResources.getColorRegistry().removeListener(m_changeListener);
		}
	}
}
