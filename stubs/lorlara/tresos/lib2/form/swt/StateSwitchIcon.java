// Stand-in for the maker's library lorlara.tresos.lib2 (not available): the type icon of an entry, with state overlays and a menu.
package lorlara.tresos.lib2.form.swt;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Shows the type icon of an entry with overlays for comments, radix or variants, errors and warnings.
 * A click opens a menu with the state switch items and the menus added by {@link #addMenu}.
 */
public class StateSwitchIcon extends Canvas
{
    private Image m_image;
    private Image m_grayImage = null;
    private Menu m_menu = null;
    private final StateSwitchItem[] m_items;
    private final Map<String, Object[]> m_menus = new LinkedHashMap<String, Object[]>();
    private IContexMenuManager m_updater = null;
    private boolean m_forceDisable = false;
    private boolean m_commented = false;
    private boolean m_error = false;
    private boolean m_warning = false;
    private boolean m_variantAffected = false;
    private int m_radix = 0;
    private String m_tooltip = null;

    /**
     * @param parent the parent
     * @param toolkit the toolkit for colors
     * @param image the type icon
     * @param items the state switch items, null items are separators; may be null
     * @param style SWT style bits
     */
    public StateSwitchIcon(Composite parent, FormToolkit toolkit, Image image, StateSwitchItem[] items, int style)
    {
        super(parent, style);
        m_image = image;
        m_items = (items != null) ? items : new StateSwitchItem[0];
        toolkit.adapt(this);
        addListener(SWT.Paint, this::paint);
        addListener(SWT.MouseDown, this::showMenu);
        addListener(SWT.MouseEnter, e -> {
            if (m_updater != null)
            {
                m_updater.updateToolTip();
            }
        });
        addListener(SWT.Dispose, e -> {
            if (m_grayImage != null)
            {
                m_grayImage.dispose();
            }
        });
    }

    /**
     * @param radix a radix of an integer view
     * @return the name of the overlay icon that shows the radix, null for decimal
     */
    public static String getRadixOverlayIconName(int radix)
    {
        switch (radix)
        {
            case 2:
                return "radix_bin_ovr.gif"; //$NON-NLS-1$
            case 8:
                return "radix_oct_ovr.gif"; //$NON-NLS-1$
            case 16:
                return "radix_hex_ovr.gif"; //$NON-NLS-1$
            default:
                return null;
        }
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed)
    {
        Rectangle r = (m_image != null && !m_image.isDisposed()) ? m_image.getBounds() : new Rectangle(0, 0, 16, 16);
        return new Point(wHint == SWT.DEFAULT ? r.width : wHint, hHint == SWT.DEFAULT ? r.height : hHint);
    }

    private Image getDecoratedImage()
    {
        String bottomLeft = m_variantAffected ? "Icon_variants_affected.png" : getRadixOverlayIconName(m_radix); //$NON-NLS-1$
        String topRight = m_error ? "marker_error.gif" : (m_warning ? "marker_warning.gif" : null); //$NON-NLS-1$ //$NON-NLS-2$
        Image image = SWTHelper.getOverlayImage(m_image, m_commented ? "Icon_comment.png" : null, bottomLeft, topRight, null); //$NON-NLS-1$
        if (m_forceDisable && image != null && !image.isDisposed())
        {
            if (m_grayImage != null)
            {
                m_grayImage.dispose();
            }
            image = m_grayImage = new Image(getDisplay(), image, SWT.IMAGE_GRAY);
        }
        return image;
    }

    private void paint(Event e)
    {
        Image image = getDecoratedImage();
        if (image != null && !image.isDisposed())
        {
            e.gc.drawImage(image, 0, 0);
        }
    }

    private void showMenu(Event e)
    {
        if (m_updater != null)
        {
            m_updater.updateContextMenuItems();
        }
        if (m_menu != null)
        {
            m_menu.dispose();
        }
        Menu menu = m_menu = new Menu(this);
        for (StateSwitchItem item : m_items)
        {
            if (item == null)
            {
                new MenuItem(menu, SWT.SEPARATOR);
                continue;
            }
            int style = item.getActionStyle() == IAction.AS_RADIO_BUTTON ? SWT.RADIO
                : (item.getActionStyle() == IAction.AS_CHECK_BOX ? SWT.CHECK : SWT.PUSH);
            MenuItem mi = new MenuItem(menu, style);
            mi.setText(item.getText());
            mi.setImage(item.getMenuImage());
            mi.setSelection(item.isSelected());
            if (item.getSelectionListener() != null)
            {
                mi.addSelectionListener(item.getSelectionListener());
            }
        }
        if (m_items.length > 0 && !m_menus.isEmpty())
        {
            new MenuItem(menu, SWT.SEPARATOR);
        }
        for (Map.Entry<String, Object[]> m : m_menus.entrySet())
        {
            int style = ((Integer) m.getValue()[0]).intValue();
            MenuItem mi = new MenuItem(menu, style == SWT.NONE ? SWT.PUSH : style);
            mi.setText(m.getKey());
            mi.setImage((Image) m.getValue()[1]);
            if (m.getValue()[2] != null)
            {
                mi.addSelectionListener((SelectionListener) m.getValue()[2]);
            }
        }
        if (menu.getItemCount() == 0)
        {
            return;
        }
        menu.setLocation(toDisplay(e.x, e.y));
        menu.setVisible(true);
    }

    /**
     * Adds a menu item after the state switch items; an item with the same text is replaced.
     *
     * @param style SWT style of the menu item (SWT.NONE: push)
     * @param text the text, also the key for {@link #removeMenu(String)}
     * @param image the image or null
     * @param listener performs the item
     */
    public void addMenu(int style, String text, Image image, SelectionListener listener)
    {
        m_menus.put(text, new Object[] { Integer.valueOf(style), image, listener });
    }

    /** Removes the menu item with the given text. */
    public void removeMenu(String text)
    {
        m_menus.remove(text);
    }

    /** Sets the object asked before the menu or the tooltip shows. */
    public void setContextMenuUpdater(IContexMenuManager updater)
    {
        m_updater = updater;
    }

    /** Shows the icon greyed (the element is disabled whatever its state). */
    public void setForceDisable(boolean forceDisable)
    {
        m_forceDisable = forceDisable;
        redraw();
    }

    /** Shows or hides the comment overlay. */
    public void setCommented(boolean commented)
    {
        m_commented = commented;
        redraw();
    }

    /** Shows or hides the error overlay. */
    public void setError(boolean error)
    {
        m_error = error;
        redraw();
    }

    /** Shows or hides the warning overlay. */
    public void setWarning(boolean warning)
    {
        m_warning = warning;
        redraw();
    }

    /** Shows or hides the variants overlay. */
    public void setVariantAffected(boolean variantAffected)
    {
        m_variantAffected = variantAffected;
        redraw();
    }

    /** @return true if the variants overlay is shown */
    public boolean isVariantAffected()
    {
        return m_variantAffected;
    }

    /** Sets the radix whose overlay is shown (0 or 10: none). */
    void setRadix(int radix)
    {
        m_radix = radix;
        redraw();
    }

    /** Sets the type icon. */
    public void setImage(Image image)
    {
        m_image = image;
        redraw();
    }

    /** Sets the tooltip; null restores the tooltip set by {@link #setToolTipText(String)}. */
    public void setTooltip(String tooltip)
    {
        super.setToolTipText(tooltip != null ? tooltip : m_tooltip);
    }

    @Override
    public void setToolTipText(String tooltip)
    {
        m_tooltip = tooltip;
        super.setToolTipText(tooltip);
    }
}
