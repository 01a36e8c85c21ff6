// Stand-in for the maker's library lorlara.tresos.lib2 (not available): reads and writes boolean values of nodes,
// attributes and XPath results.
package lorlara.tresos.lib2.util.converters;

/**
 * Boolean values as text. Accepted are "true"/"false" and "1"/"0" (as xsd:boolean, letter case
 * ignored, surrounding blanks ignored). Values that come from XPath (xpath = true) may also be
 * numbers (true if not 0) or the empty string (false), as XPath's boolean() takes them.
 */
public final class BooleanValues
{
    /** true as written in attributes */
    public static final String VALUE_ATTRIBUTE_VALUE_TRUE = "true"; //$NON-NLS-1$
    /** false as written in attributes */
    public static final String VALUE_ATTRIBUTE_VALUE_FALSE = "false"; //$NON-NLS-1$
    /** true as written in node values and options */
    public static final String VALUE_NODE_VALUE_TRUE = "true"; //$NON-NLS-1$

    private BooleanValues()
    {
    }

    /** @return TRUE, FALSE, or null if the text is no boolean value */
    private static Boolean parse(String value, boolean xpath)
    {
        if (value == null)
        {
            return null;
        }
        String v = value.trim();
        if ("true".equalsIgnoreCase(v) || "1".equals(v)) //$NON-NLS-1$ //$NON-NLS-2$
        {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(v) || "0".equals(v)) //$NON-NLS-1$ //$NON-NLS-2$
        {
            return Boolean.FALSE;
        }
        if (xpath)
        {
            if (v.isEmpty())
            {
                return Boolean.FALSE;
            }
            try
            {
                double d = Double.parseDouble(v);
                return Boolean.valueOf(d != 0 && !Double.isNaN(d));
            }
            catch (NumberFormatException e)
            {
                return null;
            }
        }
        return null;
    }

    /**
     * @param value the text
     * @param xpath true if the text is an XPath result
     * @return the boolean value
     * @throws NumberFormatException if the text is no boolean value
     */
    public static boolean toBoolean(String value, boolean xpath)
    {
        Boolean b = parse(value, xpath);
        if (b == null)
        {
            throw new NumberFormatException("Not a boolean value: " + value); //$NON-NLS-1$
        }
        return b.booleanValue();
    }

    /**
     * @param value the text
     * @param xpath true if the text is an XPath result
     * @param defaultValue the answer if the text is null or no boolean value
     * @return the boolean value
     */
    public static boolean toBoolean(String value, boolean xpath, boolean defaultValue)
    {
        Boolean b = parse(value, xpath);
        return b == null ? defaultValue : b.booleanValue();
    }

    /** @return true if the text is a boolean value (not XPath) */
    public static boolean isBoolean(String value)
    {
        return parse(value, false) != null;
    }

    /** @return true if the text is a boolean value meaning true */
    public static boolean isTrue(String value, boolean xpath)
    {
        return Boolean.TRUE.equals(parse(value, xpath));
    }

    /** @return true if the text is a boolean value meaning false */
    public static boolean isFalse(String value, boolean xpath)
    {
        return Boolean.FALSE.equals(parse(value, xpath));
    }

    /**
     * @param value the boolean
     * @param xpath true for a result of an XPath function
     * @return the Boolean for XPath (so that XPath takes it as a boolean), else the text "true"/"false"
     */
    public static Object fromBoolean(boolean value, boolean xpath)
    {
        if (xpath)
        {
            return Boolean.valueOf(value);
        }
        return value ? VALUE_ATTRIBUTE_VALUE_TRUE : VALUE_ATTRIBUTE_VALUE_FALSE;
    }
}
