// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a read-only label whose text may carry
// simple style markup: a text between '|' ... '|' may switch bold (\b) and italic (\i) on and all styles off (\E).
package lorlara.tresos.lib2.util.swt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A label showing a text with markup. Plain text is shown as it is; a text enclosed in '|' is read
 * as markup, e.g. {@code "|\\bTitle\\E rest|"} shows "Title" bold and " rest" plain.
 */
public class StyledLabel
{
    private final StyledText m_text;

    public StyledLabel(Composite parent, FormToolkit toolkit, String text)
    {
        m_text = new StyledText(parent, SWT.READ_ONLY | SWT.SINGLE);
        m_text.setEditable(false);
        m_text.setCaret(null);
        if (toolkit != null)
        {
            toolkit.adapt(m_text, false, false);
        }
        setText(text);
    }

    public Control getControl()
    {
        return m_text;
    }

    /**
     * Sets the text, reading its markup.
     *
     * @param text the text, may be null
     */
    public void setText(String text)
    {
        List<StyleRange> ranges = new ArrayList<StyleRange>();
        String plain = parse(text, ranges);
        UI.run(() -> {
            m_text.setText(plain);
            m_text.setStyleRanges(ranges.toArray(new StyleRange[0]));
        });
    }

    /**
     * Answers the text without its markup.
     *
     * @param text the text, may be null
     * @return the text as shown
     */
    public static String toPlainText(String text)
    {
        return parse(text, new ArrayList<StyleRange>());
    }

    private static String parse(String text, List<StyleRange> ranges)
    {
        if (text == null)
        {
            return "";
        }
        if (text.length() < 2 || !text.startsWith("|") || !text.endsWith("|"))
        {
            return text;
        }
        StringBuilder plain = new StringBuilder();
        int style = SWT.NORMAL;
        int start = 0;
        String body = text.substring(1, text.length() - 1);
        for (int i = 0; i < body.length(); i++)
        {
            char c = body.charAt(i);
            if (c != '\\' || i + 1 >= body.length())
            {
                plain.append(c);
                continue;
            }
            char code = body.charAt(++i);
            int newStyle = code == 'b' ? style | SWT.BOLD : code == 'i' ? style | SWT.ITALIC : code == 'E' ? SWT.NORMAL : -1;
            if (newStyle == -1)
            {
                plain.append(code);
                continue;
            }
            if (style != SWT.NORMAL && plain.length() > start)
            {
                ranges.add(new StyleRange(start, plain.length() - start, null, null, style));
            }
            style = newStyle;
            start = plain.length();
        }
        if (style != SWT.NORMAL && plain.length() > start)
        {
            ranges.add(new StyleRange(start, plain.length() - start, null, null, style));
        }
        return plain.toString();
    }
}
