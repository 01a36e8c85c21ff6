// Stand-in for the maker's library lorlara.tresos.lib2 (not available): entry of the error log; only its Variant is used.
package lorlara.tresos.lib2.errorlog.entry;

import java.util.HashMap;
import java.util.Map;

/**
 * An entry of the error log.
 */
public final class ErrorLogEntry
{
    private ErrorLogEntry()
    {
    }

    /**
     * The variant (configuration variant name) the entries of the error log are made for; the
     * default variant has no name.
     */
    public static final class Variant
    {
        private static final Map<String, Variant> s_variants = new HashMap<String, Variant>();

        private final String m_name;

        private Variant(String name)
        {
            m_name = name;
        }

        /**
         * @param name the variant name, null for the default variant
         * @return the variant of that name (the same instance for the same name)
         */
        public static synchronized Variant get(String name)
        {
            Variant v = s_variants.get(name);
            if (v == null)
            {
                v = new Variant(name);
                s_variants.put(name, v);
            }
            return v;
        }

        @Override
        public String toString()
        {
            return m_name == null ? "<default>" : m_name; //$NON-NLS-1$
        }
    }
}
