/*
 * Callback told a variant name and whether it is disabled.
 */
package lorlara.tresos.datamodel2.ui;

public interface IDisableListener {
    public void notifyDisable(String variant, boolean disable);
}
