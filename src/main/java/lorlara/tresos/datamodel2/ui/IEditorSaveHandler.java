/*
 * Reports dirty and disposed state and can be disposed.
 */
package lorlara.tresos.datamodel2.ui;

public interface IEditorSaveHandler {
    public boolean isDirty();
    public boolean isDisposed();
    public void dispose();
}
