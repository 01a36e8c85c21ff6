// Stand-in for the maker's library lorlara.tresos.lib2 (not available): reads and writes integer values in the
// C/AUTOSAR notations.
package lorlara.tresos.lib2.util.converters;

import java.math.BigInteger;

/**
 * Integer values as text: decimal ("-12"), hexadecimal ("0x1F"), binary ("0b101") and octal with a
 * leading zero ("017"), each with an optional sign; surrounding blanks are ignored.
 */
public final class IntegerValues
{
    private IntegerValues()
    {
    }

    /**
     * @return the integer of the text
     * @throws NumberFormatException if the text is no integer
     */
    private static BigInteger parse(String value)
    {
        if (value == null)
        {
            throw new NumberFormatException("null"); //$NON-NLS-1$
        }
        String s = value.trim();
        boolean negative = s.startsWith("-"); //$NON-NLS-1$
        if (negative || s.startsWith("+")) //$NON-NLS-1$
        {
            s = s.substring(1);
        }
        int radix = 10;
        if (s.startsWith("0x") || s.startsWith("0X")) //$NON-NLS-1$ //$NON-NLS-2$
        {
            radix = 16;
            s = s.substring(2);
        }
        else if (s.startsWith("0b") || s.startsWith("0B")) //$NON-NLS-1$ //$NON-NLS-2$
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
            throw new NumberFormatException("Not an integer value: " + value); //$NON-NLS-1$
        }
        BigInteger v = new BigInteger(s, radix);
        return negative ? v.negate() : v;
    }

    /**
     * @return the value of the text
     * @throws NumberFormatException if the text is no integer or does not fit into a long
     */
    public static long toInteger(String value)
    {
        BigInteger v = parse(value);
        if (v.bitLength() > 63)
        {
            throw new NumberFormatException("Integer value out of range: " + value); //$NON-NLS-1$
        }
        return v.longValue();
    }

    /**
     * @return the text as decimal integer
     * @throws NumberFormatException if the text is no integer
     */
    public static String toDecimal(String value)
    {
        return parse(value).toString();
    }

    /** @return true if the text is an integer */
    public static boolean isInteger(String value)
    {
        try
        {
            parse(value);
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    /** @return a &lt; b */
    public static boolean lowerThan(BigInteger a, BigInteger b)
    {
        return a.compareTo(b) < 0;
    }

    /** @return a &lt;= b */
    public static boolean lowerOrEqual(BigInteger a, BigInteger b)
    {
        return a.compareTo(b) <= 0;
    }

    /** @return a &gt;= b */
    public static boolean greaterOrEqual(BigInteger a, BigInteger b)
    {
        return a.compareTo(b) >= 0;
    }

    /** @return true for the radixes integers are shown in: 2, 8, 10, 16 */
    public static boolean isValidRadix(int radix)
    {
        return radix == 2 || radix == 8 || radix == 10 || radix == 16;
    }

    /**
     * @param radix a radix as number ("16") or name (BIN, OCT, DEC, HEX; letter case ignored)
     * @return the radix, -1 if the text names no valid radix
     */
    public static int parseRadix(String radix)
    {
        if (radix == null)
        {
            return -1;
        }
        String r = radix.trim().toUpperCase();
        switch (r)
        {
            case "BIN": //$NON-NLS-1$
            case "BINARY": //$NON-NLS-1$
                return 2;
            case "OCT": //$NON-NLS-1$
            case "OCTAL": //$NON-NLS-1$
                return 8;
            case "DEC": //$NON-NLS-1$
            case "DECIMAL": //$NON-NLS-1$
                return 10;
            case "HEX": //$NON-NLS-1$
            case "HEXADECIMAL": //$NON-NLS-1$
                return 16;
            default:
                try
                {
                    int value = Integer.parseInt(r);
                    return isValidRadix(value) ? value : -1;
                }
                catch (NumberFormatException e)
                {
                    return -1;
                }
        }
    }

    /**
     * @param value the integer
     * @param radix 2 (0b...), 8 (0...), 16 (0x..., upper case digits), else 10
     * @param separators true to separate digit groups (8 binary, 3 octal, 3 decimal, 4 hexadecimal
     *            digits) by a blank
     * @return the text
     */
    public static String fromInteger(BigInteger value, int radix, boolean separators)
    {
        int r = isValidRadix(radix) ? radix : 10;
        String digits = value.abs().toString(r).toUpperCase();
        String prefix = r == 2 ? "0b" : r == 16 ? "0x" : (r == 8 && value.signum() != 0) ? "0" : ""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        if (separators)
        {
            int size = r == 2 ? 8 : r == 16 ? 4 : 3;
            StringBuilder b = new StringBuilder(digits);
            for (int i = digits.length() - size; i > 0; i -= size)
            {
                b.insert(i, ' ');
            }
            digits = b.toString();
        }
        return (value.signum() < 0 ? "-" : "") + prefix + digits; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
