/*
 * Returning true claims the event and stops AbstractViewer asking further listeners.
 */
package lorlara.tresos.datamodel2.ui;

public interface INavigationListener {
    public boolean navigateTo(NavigationEvent event, boolean shallAffectNavigationHistory);
}
