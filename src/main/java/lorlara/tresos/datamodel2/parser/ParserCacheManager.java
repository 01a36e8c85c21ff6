package lorlara.tresos.datamodel2.parser;

import lorlara.tresos.lib2.platform.DefaultPreferencesProperties;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps track of all {@link IParserCache}s
 */
public class ParserCacheManager
{
    /**
     * The Singleton instance of this manager
     */
    public static final ParserCacheManager INSTANCE = new ParserCacheManager();

    /**
     * The preference is read once, when the singleton is created, and defaults to true when unset.
     * After that only setCacheEnabled changes the flag.
     */
    private static final String PREFERENCE_CACHE_EPC_WRITER = "cacheEPCWriter";
    // by default, we enable caches
    private boolean m_cacheEnabled = DefaultPreferencesProperties.INSTANCE.get(PREFERENCE_CACHE_EPC_WRITER, true);
    /**
     * Wrapped with Collections.synchronizedSet so that add calls from different threads are
     * serialized.
     */
    private Set<IParserCache> m_caches = Collections.synchronizedSet(new HashSet<IParserCache>());

    private ParserCacheManager()
    {
        // hidden
    }

    /**
     * Checks if caches are enabled
     *
     * @return true, if caches are enabled
     */
    public boolean isCacheEnabled()
    {
        return m_cacheEnabled;
    }

    /**
     * Enables or disables caches
     *
     * @param enableCaches The caches enable flag
     */
    public void setCacheEnabled(boolean enableCaches)
    {
        // Caches are cleared before the flag turns off. Enabling never clears, and disabling twice
        // clears twice.
        if (enableCaches == false)
        {
            clearCaches();
        }
        m_cacheEnabled = enableCaches;
    }

    /**
     * Adds an IParserCache manually to manager
     *
     * @param cache the IParserCache
     */
    public void registerCache(IParserCache cache)
    {
        // Set semantics apply: registering the same cache twice keeps one entry, so it is cleared
        // only once per clearCaches call.
        m_caches.add(cache);
    }

    /**
     * Clears all caches
     */
    public void clearCaches()
    {
        for (IParserCache cache : m_caches)
        {
            cache.clearCache();
        }
    }

    /**
     * Interface for caches
     */
    public interface IParserCache
    {
        /**
         * Clears the cache
         */
        public void clearCache();
    }
}
