// Stand-in for the maker's library lorlara.tresos.lib2 (not available): typed access to Java system properties.
package lorlara.tresos.lib2.util;

/**
 * Reads Java system properties (-Dkey=value).
 */
public final class SystemProperties
{
    private SystemProperties()
    {
    }

    /** @return true if the property is set (with any value) */
    public static boolean isSet(String key)
    {
        return System.getProperty(key) != null;
    }

    /** @return the property value, or the default if it is not set */
    public static String getString(String key, String defaultValue)
    {
        return System.getProperty(key, defaultValue);
    }

    /** @return the property as a boolean, false if it is not set */
    public static boolean getBoolean(String key)
    {
        return getBoolean(key, false);
    }

    /**
     * @return the property as a boolean: the default if it is not set, true if it is set without a value
     *         or to true, yes, on or 1 (any case), false otherwise
     */
    public static boolean getBoolean(String key, boolean defaultValue)
    {
        String value = System.getProperty(key);
        if (value == null)
        {
            return defaultValue;
        }
        value = value.trim();
        return value.isEmpty() || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") //$NON-NLS-1$ //$NON-NLS-2$
            || value.equalsIgnoreCase("on") || value.equals("1"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
