// Stand-in for the maker's library lorlara.tresos.lib2 (not available): shows integer values in a chosen radix.
package lorlara.tresos.lib2.form.swt;

import java.math.BigInteger;

import org.eclipse.swt.events.VerifyEvent;

/**
 * Shows integers in radix 2 (0b...), 8 (0...), 10 or 16 (0x...), digit groups optionally separated.
 * Reads all these notations; the data format is decimal.
 */
public class IntegerTextConverter extends BasicTextConverter
{
    private int m_radix = 10;

    public IntegerTextConverter()
    {
        // decimal
    }

    public IntegerTextConverter(int radix)
    {
        setRadix(radix);
    }

    /** @return the radix of the view: 2, 8, 10 or 16 */
    public int getRadix()
    {
        return m_radix;
    }

    /** Sets the radix of the view; other values than 2, 8, 10, 16 select 10. */
    public void setRadix(int radix)
    {
        m_radix = (radix == 2 || radix == 8 || radix == 16) ? radix : 10;
    }

    /**
     * @return the integer of a text in one of the notations, or null if it is none
     */
    public static BigInteger parse(String text)
    {
        if (text == null)
        {
            return null;
        }
        String s = strip(text);
        boolean negative = s.startsWith("-"); //$NON-NLS-1$
        if (negative || s.startsWith("+")) //$NON-NLS-1$
        {
            s = s.substring(1);
        }
        int radix = 10;
        String lower = s.toLowerCase();
        if (lower.startsWith("0x")) //$NON-NLS-1$
        {
            radix = 16;
            s = s.substring(2);
        }
        else if (lower.startsWith("0b")) //$NON-NLS-1$
        {
            radix = 2;
            s = s.substring(2);
        }
        else if (s.length() > 1 && s.startsWith("0")) //$NON-NLS-1$
        {
            radix = 8;
            s = s.substring(1);
        }
        if (s.isEmpty() || s.startsWith("-") || s.startsWith("+")) //$NON-NLS-1$ //$NON-NLS-2$
        {
            return null;
        }
        try
        {
            BigInteger v = new BigInteger(s, radix);
            return negative ? v.negate() : v;
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    @Override
    public void verifyValue(String value, VerifyEvent e)
    {
        allowOnly("0123456789abcdefABCDEFxX+-_ ", e); //$NON-NLS-1$
    }

    @Override
    public String convertToView(String value)
    {
        BigInteger v = parse(value);
        if (v == null)
        {
            return value;
        }
        String digits = v.abs().toString(m_radix).toUpperCase();
        String prefix;
        int groupSize;
        switch (m_radix)
        {
            case 2:
                prefix = "0b"; //$NON-NLS-1$
                groupSize = 8;
                break;
            case 8:
                prefix = "0"; //$NON-NLS-1$
                groupSize = 3;
                break;
            case 16:
                prefix = "0x"; //$NON-NLS-1$
                groupSize = 4;
                break;
            default:
                prefix = ""; //$NON-NLS-1$
                groupSize = 3;
        }
        if (m_radix == 8 && v.signum() == 0)
        {
            prefix = ""; //$NON-NLS-1$
        }
        if (isAddSeparators())
        {
            digits = group(digits, groupSize);
        }
        return (v.signum() < 0 ? "-" : "") + prefix + digits; //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public String convertToData(String value)
    {
        BigInteger v = parse(value);
        return v == null ? value : v.toString();
    }
}
