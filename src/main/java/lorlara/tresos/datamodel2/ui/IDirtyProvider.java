/*
 * Single query reporting whether the implementing object is dirty.
 */
package lorlara.tresos.datamodel2.ui;

public interface IDirtyProvider {
    public boolean isDirty();
}
