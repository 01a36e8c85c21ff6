// Stand-in for the maker's library lorlara.tresos.lib2 (not available): listener for the edit events of an entry.
package lorlara.tresos.lib2.form.swt;

import lorlara.tresos.lib2.util.OperationStatus;

/**
 * Receives the edit events of an {@link IEntry}.
 */
public interface IEditListener
{
    /** The entry got the focus. */
    void focusGained(IEntry entry);

    /** The entry lost the focus. */
    void focusLost(IEntry entry);

    /** The user started to change the value. */
    void startEdit(IEntry entry);

    /** The user stopped changing the value. */
    void stopEdit(IEntry entry);

    /** The user committed a new value; {@link IEntry#getValue()} returns it. */
    void valueChanged(IEntry entry);

    /** The user asks to set the value to its default (or calculated) value. */
    void requestSetToDefault(IEntry entry, OperationStatus status);

    /** The user asks to mark the value as manually edited. */
    void requestSetManuallyEdited(IEntry entry);

    /** The user asks to let the value be calculated automatically. */
    void requestSetAuto(IEntry entry);

    /** Elements of the entry were removed. */
    default void elementsRemoved(IEntry[] entries)
    {
        // nothing by default
    }
}
