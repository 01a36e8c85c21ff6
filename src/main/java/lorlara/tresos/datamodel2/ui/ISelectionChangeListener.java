/*
 * AbstractViewer calls it only when the selected or shown node changed.
 */
package lorlara.tresos.datamodel2.ui;

public interface ISelectionChangeListener {
    public void selectionChanged(SelectionChangeEvent event);
}
