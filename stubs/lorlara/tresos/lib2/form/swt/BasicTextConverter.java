// Stand-in for the maker's library lorlara.tresos.lib2 (not available): text converter that shows values unchanged.
package lorlara.tresos.lib2.form.swt;

import org.eclipse.swt.events.VerifyEvent;

/**
 * Shows data values unchanged; base of the number converters, which may group digits with separators.
 */
public class BasicTextConverter implements ITextConverter
{
    /** The digit group separator of the view format. */
    protected static final char SEPARATOR = ' ';

    private boolean m_addSeparators = false;

    /** @return true if digit groups are separated in the view */
    public boolean isAddSeparators()
    {
        return m_addSeparators;
    }

    /** Sets whether digit groups are separated in the view. */
    public void setAddSeparators(boolean addSeparators)
    {
        m_addSeparators = addSeparators;
    }

    public void verifyValue(String value, VerifyEvent e)
    {
        // every text is allowed
    }

    public String convertToView(String value)
    {
        return value;
    }

    public String convertToData(String value)
    {
        return value;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * Inserts the separator between groups of size digits, counted from the right.
     */
    protected static String group(String digits, int size)
    {
        StringBuilder b = new StringBuilder(digits);
        for (int i = digits.length() - size; i > 0; i -= size)
        {
            b.insert(i, SEPARATOR);
        }
        return b.toString();
    }

    /**
     * @return the text without separators and surrounding blanks
     */
    protected static String strip(String text)
    {
        return text.trim().replace(String.valueOf(SEPARATOR), "").replace("_", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Forbids typed text with characters not in allowed.
     */
    protected static void allowOnly(String allowed, VerifyEvent e)
    {
        for (char c : e.text.toCharArray())
        {
            if (allowed.indexOf(c) < 0)
            {
                e.doit = false;
                return;
            }
        }
    }
}
