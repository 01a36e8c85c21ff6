// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a feature that can be switched on and off
// through a CheckboxDialog.
package lorlara.tresos.lib2.util.swt;

/**
 * A feature with an id and a label that can be enabled or disabled, as listed by {@link CheckboxDialog}.
 */
public abstract class SelectableFeature
{
    public abstract void enable();

    public abstract void disable();

    public abstract boolean isEnabled();

    public abstract String getLabel();

    /** @return the id under which the selection is remembered */
    public abstract String getId();
}
