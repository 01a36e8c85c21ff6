// Stand-in for the maker's library lorlara.tresos.lib2 (not available): shows floating point values, digits optionally grouped.
package lorlara.tresos.lib2.form.swt;

import java.math.BigDecimal;

import org.eclipse.swt.events.VerifyEvent;

/**
 * Shows floating point values as written, the integer digits optionally grouped by three.
 */
public class FloatTextConverter extends BasicTextConverter
{
    private static boolean isNumber(String s)
    {
        try
        {
            new BigDecimal(s);
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    @Override
    public void verifyValue(String value, VerifyEvent e)
    {
        allowOnly("0123456789.eE+-_ ", e); //$NON-NLS-1$
    }

    @Override
    public String convertToView(String value)
    {
        if (value == null || !isAddSeparators() || !isNumber(value.trim()))
        {
            return value;
        }
        String s = value.trim();
        int start = (s.startsWith("-") || s.startsWith("+")) ? 1 : 0; //$NON-NLS-1$ //$NON-NLS-2$
        int end = start;
        while (end < s.length() && Character.isDigit(s.charAt(end)))
        {
            end++;
        }
        return s.substring(0, start) + group(s.substring(start, end), 3) + s.substring(end);
    }

    @Override
    public String convertToData(String value)
    {
        if (value == null)
        {
            return null;
        }
        String s = strip(value);
        return isNumber(s) ? s : value;
    }
}
