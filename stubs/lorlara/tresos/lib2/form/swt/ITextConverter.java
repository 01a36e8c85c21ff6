// Stand-in for the maker's library lorlara.tresos.lib2 (not available): converts values between data and view text.
package lorlara.tresos.lib2.form.swt;

import org.eclipse.swt.events.VerifyEvent;

/**
 * Converts a value between its data format (as stored in the node) and its view format (as shown).
 */
public interface ITextConverter extends Cloneable
{

    /** Sets {@code e.doit} to false if the typed text cannot be part of a value; value is the text before the change. */
    void verifyValue(String value, VerifyEvent e);

    /** @return the view text of a data value */
    String convertToView(String value);

    /** @return the data value of a view text */
    String convertToData(String value);

    /** @return a copy */
    Object clone() throws CloneNotSupportedException;
}
