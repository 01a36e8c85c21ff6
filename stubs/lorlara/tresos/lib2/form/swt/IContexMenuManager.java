// Stand-in for the maker's library lorlara.tresos.lib2 (not available): updates the context menu of a StateSwitchIcon.
package lorlara.tresos.lib2.form.swt;

/**
 * Called by a {@link StateSwitchIcon} before its menu opens and before its tooltip shows.
 */
public interface IContexMenuManager
{
    /** Adds or removes menu items of the icon to fit the current state. */
    void updateContextMenuItems();

    /** Sets the tooltip of the icon to fit the current state. */
    void updateToolTip();
}
