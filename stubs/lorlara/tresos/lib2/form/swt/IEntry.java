// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a widget that shows and edits one value.
package lorlara.tresos.lib2.form.swt;

import org.eclipse.swt.widgets.Control;

/**
 * A widget that shows and edits one value (in data format, see {@link ITextConverter}).
 */
public interface IEntry extends IEditorTypes
{
    /** @return the value in data format */
    String getValue();

    /** Shows the given value (data format). */
    void setValue(String value);

    /** Makes the value (non-)editable for the user. */
    void setEditable(boolean editable);

    /** Marks the entry as the selected one. */
    void setActive(boolean active);

    /** @return true if the entry is marked as the selected one */
    boolean isActive();

    /** @return true if the entry's main widget has the focus */
    boolean hasFocus();

    /** Ends a running edit, committing the typed value. */
    void cancelEdit();

    /** @return the control to put into tab lists */
    Control getTabControl();

    /** Sets the listener for edit events. */
    void setEditListener(IEditListener listener);

    /** Sets the object that saves the view state. */
    void setStateSaver(IStateSaver saver);

    /** Updates the background color from the current state. */
    void updateBgColor();

    /** Shows the value again (e.g. after the converter changed). */
    void refreshComponent();
}
