// Stand-in for the maker's library lorlara.tresos.lib2 (not available): fonts shared by name, height and style.
package lorlara.tresos.lib2.platform;

import lorlara.tresos.lib2.util.swt.UI;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * Shared fonts, made once per name, height and style; callers must not dispose them.
 */
public final class Fonts
{
    private static final Map<String, Font> s_fonts = new HashMap<String, Font>();

    private Fonts()
    {
    }

    /**
     * @param name font name
     * @param height height in points
     * @param style SWT.NORMAL, SWT.BOLD, SWT.ITALIC
     * @return the shared font, or null without display
     */
    public static Font getFont(String name, int height, int style)
    {
        final Display display = UI.getDisplay();
        if (display == null)
        {
            return null;
        }
        String key = name + "/" + height + "/" + style;
        synchronized (s_fonts)
        {
            Font font = s_fonts.get(key);
            if (font == null || font.isDisposed() || font.getDevice() != display)
            {
                font = new Font(display, name, height, style);
                s_fonts.put(key, font);
                final Font created = font;
                display.asyncExec(() -> display.disposeExec(created::dispose));
            }
            return font;
        }
    }
}
