/*
 * AbstractViewer calls these on title change, on hide, and on dispose.
 */
package lorlara.tresos.datamodel2.ui;

public interface IViewerStatusListener {
    public void doSetTitle(String title);
    public void doHide();
    public void doDispose();
}
