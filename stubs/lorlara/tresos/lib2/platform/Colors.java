// Stand-in for the maker's library lorlara.tresos.lib2 (not available): the colors of the editors, shared by key.
package lorlara.tresos.lib2.platform;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Shared colors. A color asked for by key keeps the RGB of its first request.
 */
public final class Colors
{
    /** text of active (existing, enabled) values */
    public static final RGB COLOR_ACTIVE = new RGB(0, 0, 0);

    /** text of disabled values */
    public static final RGB COLOR_DISABLED = new RGB(128, 128, 128);

    /** text of errors */
    public static final RGB COLOR_ERROR = new RGB(200, 0, 0);

    /** text of inactive (not existing) values */
    public static final RGB COLOR_INACTIVE = new RGB(150, 150, 150);

    /** background of inactive values */
    public static final RGB COLOR_INACTIVE_BG = new RGB(240, 240, 240);

    /** darker gray of inactive values */
    public static final RGB COLOR_INACTIVE_DARK_BG = new RGB(120, 120, 120);

    /** background of the selected inactive value */
    public static final RGB COLOR_INACTIVE_SELECTED_BG = new RGB(220, 228, 240);

    /** text of modified values */
    public static final RGB COLOR_MODIFIED = new RGB(0, 0, 200);

    private static final Map<String, Color> s_colors = new HashMap<String, Color>();

    private Colors()
    {
    }

    /**
     * @param display the display, may be null (colors need no device)
     * @param key key of the color
     * @param rgb the color value used when the key is asked for the first time
     * @return the shared color
     */
    public static Color getColor(Display display, String key, RGB rgb)
    {
        synchronized (s_colors)
        {
            Color color = s_colors.get(key);
            if (color == null)
            {
                color = new Color(rgb);
                s_colors.put(key, color);
            }
            return color;
        }
    }

    /**
     * @return the shared color of the given value
     */
    public static Color getColor(int red, int green, int blue)
    {
        RGB rgb = new RGB(red, green, blue);
        return getColor(null, rgb.toString(), rgb);
    }
}
