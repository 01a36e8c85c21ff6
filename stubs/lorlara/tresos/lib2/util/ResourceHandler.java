// Stand-in for the maker's library lorlara.tresos.lib2 (not available): resource bundles registered under a name.
package lorlara.tresos.lib2.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Keeps resource bundles registered under a name, each with the class loader to load it with.
 */
public final class ResourceHandler
{
    /** A registered bundle: its base name and class loader. */
    private static final class Entry
    {
        final String m_baseName;
        final ClassLoader m_loader;

        Entry(String baseName, ClassLoader loader)
        {
            m_baseName = baseName;
            m_loader = loader;
        }
    }

    private static final Map<String, Entry> s_bundles = new HashMap<String, Entry>();

    private ResourceHandler()
    {
    }

    /**
     * Registers a bundle under a name.
     * @param name the registration name
     * @param baseName the base name of the bundle (for example a.b.OperationStatus)
     * @param loader the class loader to load it with
     */
    public static synchronized void registerResourceBundle(String name, String baseName, ClassLoader loader)
    {
        s_bundles.put(name, new Entry(baseName, loader));
    }

    /**
     * Removes the bundle registered under the name (if it was registered with the loader, or loader is null).
     */
    public static synchronized void unregisterResourceBundle(String name, ClassLoader loader)
    {
        Entry e = s_bundles.get(name);
        if (e != null && (loader == null || e.m_loader == loader))
        {
            s_bundles.remove(name);
        }
    }

    /**
     * @return the base (root locale) bundle registered under the name, null if none is registered
     * @throws java.util.MissingResourceException if it is registered but cannot be found
     */
    public static ResourceBundle getNonLocalizedResourceBundle(String name, ClassLoader loader)
    {
        return getBundle(name, loader, Locale.ROOT);
    }

    /**
     * @return the bundle registered under the name for the default locale, null if none is registered
     * @throws java.util.MissingResourceException if it is registered but cannot be found
     */
    public static ResourceBundle getLocalizedResourceBundle(String name, ClassLoader loader)
    {
        return getBundle(name, loader, Locale.getDefault());
    }

    private static ResourceBundle getBundle(String name, ClassLoader loader, Locale locale)
    {
        Entry e;
        synchronized (ResourceHandler.class)
        {
            e = s_bundles.get(name);
        }
        if (e == null || (loader != null && e.m_loader != loader))
        {
            return null;
        }
        ClassLoader l = e.m_loader != null ? e.m_loader : ResourceHandler.class.getClassLoader();
        return ResourceBundle.getBundle(e.m_baseName, locale, l);
    }
}
