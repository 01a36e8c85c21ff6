// Stand-in for the maker's library lorlara.tresos.lib2 (not available): one menu item of a StateSwitchIcon.
package lorlara.tresos.lib2.form.swt;

import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;

/**
 * One item of the menu of a {@link StateSwitchIcon} (or of a table column): text, style, selection state
 * and the listener that performs it.
 */
public class StateSwitchItem
{
    /** Which table rows an item needs to be enabled. */
    public enum SelectionType
    {
        /** needs no row */
        NONE,
        /** needs exactly one selected row */
        SINGLE,
        /** needs at least one selected row */
        MULTI
    }

    private final String m_text;
    private final int m_actionStyle;
    private final Image m_menuImage;
    private final SelectionType m_selectionType;
    private final SelectionListener m_listener;
    private boolean m_selected = false;

    /**
     * @param text the menu text
     * @param actionStyle an IAction style (AS_PUSH_BUTTON, AS_CHECK_BOX, AS_RADIO_BUTTON)
     * @param menuImage the menu image or null
     * @param selectionType which table rows the item needs
     * @param listener performs the item
     */
    public StateSwitchItem(String text, int actionStyle, Image menuImage, SelectionType selectionType,
        SelectionListener listener)
    {
        m_text = text;
        m_actionStyle = actionStyle;
        m_menuImage = menuImage;
        m_selectionType = selectionType;
        m_listener = listener;
    }

    public String getText()
    {
        return m_text;
    }

    public int getActionStyle()
    {
        return m_actionStyle;
    }

    public Image getMenuImage()
    {
        return m_menuImage;
    }

    public SelectionType getSelectionType()
    {
        return m_selectionType;
    }

    public SelectionListener getSelectionListener()
    {
        return m_listener;
    }

    /** @return true if the item is checked */
    public boolean isSelected()
    {
        return m_selected;
    }

    /** Checks or unchecks the item. */
    public void setSelected(boolean selected)
    {
        m_selected = selected;
    }
}
