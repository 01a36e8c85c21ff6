// Stand-in for the maker's library lorlara.tresos.lib2 (not available): reads floating point values.
package lorlara.tresos.lib2.util.converters;

import java.util.regex.Pattern;

/**
 * Floating point values as text: decimal numbers with optional exponent, and INF, -INF, NaN (the
 * AUTOSAR spellings; Infinity is read too).
 */
public final class FloatValues
{
    private static final Pattern NUMBER =
        Pattern.compile("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?|[+-]?Infinity|NaN"); //$NON-NLS-1$

    private FloatValues()
    {
    }

    /**
     * @param value the text
     * @return the canonical text of the value (as Java prints a double; INF, -INF, NaN)
     * @throws NumberFormatException if the text is no floating point value
     */
    public static String toFloatingPoint(String value)
    {
        if (value == null)
        {
            throw new NumberFormatException("null"); //$NON-NLS-1$
        }
        String v = value.trim();
        String upper = v.toUpperCase();
        if ("INF".equals(upper) || "+INF".equals(upper)) //$NON-NLS-1$ //$NON-NLS-2$
        {
            return "INF"; //$NON-NLS-1$
        }
        if ("-INF".equals(upper)) //$NON-NLS-1$
        {
            return "-INF"; //$NON-NLS-1$
        }
        if (!NUMBER.matcher(v).matches())
        {
            throw new NumberFormatException("Not a floating point value: " + value); //$NON-NLS-1$
        }
        double d = Double.parseDouble(v);
        if (Double.isNaN(d))
        {
            return "NaN"; //$NON-NLS-1$
        }
        if (Double.isInfinite(d))
        {
            return d > 0 ? "INF" : "-INF"; //$NON-NLS-1$ //$NON-NLS-2$
        }
        return Double.toString(d);
    }
}
