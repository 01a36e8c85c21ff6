// Stand-in for the maker's library lorlara.tresos.lib2 (not available): the system cursors.
package lorlara.tresos.lib2.platform;

import lorlara.tresos.lib2.util.swt.UI;

import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

/**
 * Cursors by SWT id (SWT.CURSOR_*); they belong to the display and must not be disposed.
 */
public final class Cursors
{
    private Cursors()
    {
    }

    /**
     * @param id an SWT cursor id, e.g. SWT.CURSOR_HAND
     * @return the system cursor, or null without display
     */
    public static Cursor getCursor(int id)
    {
        Display display = UI.getDisplay();
        return display != null ? display.getSystemCursor(id) : null;
    }
}
