// Stand-in for the maker's library lorlara.tresos.lib2 (not available): small SWT helpers for tab order, scrolled
// composites and text widths.
package lorlara.tresos.lib2.util.swt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Text;

/**
 * SWT helpers.
 */
public final class SWTUtils
{
    private SWTUtils()
    {
    }

    /**
     * Appends a control to the tab order of a composite. If the control is not a direct child of the
     * composite, its ancestor that is one is added.
     *
     * @param parent the composite
     * @param control the control (or one of its descendants)
     */
    public static void addToTabList(Composite parent, Control control)
    {
        if (parent == null || control == null || parent.isDisposed() || control.isDisposed())
        {
            return;
        }
        Control child = control;
        while (child != null && child.getParent() != parent)
        {
            child = child.getParent();
        }
        if (child == null)
        {
            return;
        }
        List<Control> tabList = new ArrayList<Control>(Arrays.asList(parent.getTabList()));
        if (!tabList.contains(child))
        {
            tabList.add(child);
            parent.setTabList(tabList.toArray(new Control[0]));
        }
    }

    /**
     * Lets a scrolled composite grow its content to its size and scroll in useful steps; the
     * minimum size follows the content whenever the composite is resized.
     *
     * @param sc the scrolled composite, its content set
     * @param hIncrement horizontal scroll step in pixels
     * @param vIncrement vertical scroll step in pixels
     */
    public static void fixScrolledComposite(final ScrolledComposite sc, int hIncrement, int vIncrement)
    {
        sc.setExpandHorizontal(true);
        sc.setExpandVertical(true);
        ScrollBar hBar = sc.getHorizontalBar();
        if (hBar != null)
        {
            hBar.setIncrement(hIncrement);
        }
        ScrollBar vBar = sc.getVerticalBar();
        if (vBar != null)
        {
            vBar.setIncrement(vIncrement);
        }
        sc.addListener(SWT.Resize, e -> {
            Control content = sc.getContent();
            if (content != null && !content.isDisposed())
            {
                sc.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
            }
        });
    }

    /**
     * @param control the control whose font is used
     * @param text the text, markup as read by {@link StyledLabel} is left out
     * @return width of the text in pixels
     */
    public static int getExpectedTextWidth(Control control, String text)
    {
        if (control == null || control.isDisposed() || text == null)
        {
            return 0;
        }
        GC gc = new GC(control);
        try
        {
            gc.setFont(control.getFont());
            return gc.textExtent(StyledLabel.toPlainText(text)).x;
        }
        finally
        {
            gc.dispose();
        }
    }

    /**
     * @param control the control whose font is used
     * @return the average character width of the font of the control in pixels
     */
    public static int getFontWidth(Control control)
    {
        GC gc = new GC(control);
        try
        {
            gc.setFont(control.getFont());
            return (int) Math.ceil(gc.getFontMetrics().getAverageCharacterWidth());
        }
        finally
        {
            gc.dispose();
        }
    }

    /**
     * @param text the text widget
     * @param columns number of characters
     * @return width in pixels of the given number of characters in the font of the widget
     */
    public static int getMaximumTextWidth(Text text, long columns)
    {
        return (int) (getFontWidth(text) * columns);
    }
}
