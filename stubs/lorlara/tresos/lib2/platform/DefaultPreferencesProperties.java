// Stand-in for the maker's library lorlara.tresos.lib2 (not available): the product's default preferences, read from
// a properties file.
package lorlara.tresos.lib2.platform;

import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.util.converters.BooleanValues;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Default values of preferences, read from the properties file named by the system property
 * {@value #PROPERTY_FILE} (none: every key answers the caller's default). The file is read on
 * first use and again after {@link #reset()}.
 */
public final class DefaultPreferencesProperties
{
    /** The system property naming the properties file. */
    public static final String PROPERTY_FILE = "lorlara.tresos.defaultPreferences"; //$NON-NLS-1$

    /** The one instance. */
    public static final DefaultPreferencesProperties INSTANCE = new DefaultPreferencesProperties();

    private Properties m_properties = null;

    private DefaultPreferencesProperties()
    {
    }

    /** Forgets the values read; the next request reads the file again. */
    public synchronized void reset()
    {
        m_properties = null;
    }

    private synchronized String value(String key)
    {
        if (m_properties == null)
        {
            m_properties = new Properties();
            String file = System.getProperty(PROPERTY_FILE);
            if (file != null && !file.isEmpty())
            {
                try (InputStream in = new FileInputStream(file))
                {
                    m_properties.load(in);
                }
                catch (IOException e)
                {
                    ErrorLog.INSTANCE.log(e);
                }
            }
        }
        String value = m_properties.getProperty(key);
        return value == null ? null : value.trim();
    }

    /** @return the value of the key, or the default if it has none or no boolean value */
    public boolean get(String key, boolean defaultValue)
    {
        return BooleanValues.toBoolean(value(key), false, defaultValue);
    }

    /** @return the value of the key, or the default if it has none */
    public String get(String key, String defaultValue)
    {
        String value = value(key);
        return value != null ? value : defaultValue;
    }

    /** @return the value of the key, or the default if it has none or no integer value */
    public int get(String key, int defaultValue)
    {
        String value = value(key);
        if (value == null)
        {
            return defaultValue;
        }
        try
        {
            return Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }
}
