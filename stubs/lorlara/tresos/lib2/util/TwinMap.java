// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a map with a two-part key.
package lorlara.tresos.lib2.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A map whose key has two parts, a primary and a secondary key (either may be null).
 * @param <K1> primary key type
 * @param <K2> secondary key type
 * @param <V> value type
 */
public class TwinMap<K1, K2, V>
{
    private final Map<K1, Map<K2, V>> m_map;

    public TwinMap()
    {
        m_map = new LinkedHashMap<K1, Map<K2, V>>();
    }

    /**
     * @param initialCapacity expected number of primary keys
     */
    public TwinMap(int initialCapacity)
    {
        m_map = new LinkedHashMap<K1, Map<K2, V>>(Math.max(initialCapacity, 1));
    }

    /**
     * Puts a value under the two keys.
     * @return the value that was there before, or null
     */
    public V put(K1 primary, K2 secondary, V value)
    {
        Map<K2, V> inner = m_map.get(primary);
        if (inner == null)
        {
            inner = new LinkedHashMap<K2, V>();
            m_map.put(primary, inner);
        }
        return inner.put(secondary, value);
    }

    /** @return the value under the two keys, or null */
    public V get(K1 primary, K2 secondary)
    {
        Map<K2, V> inner = m_map.get(primary);
        return inner == null ? null : inner.get(secondary);
    }

    /** @return true if a value (maybe null) is put under the two keys */
    public boolean containsKey(K1 primary, K2 secondary)
    {
        Map<K2, V> inner = m_map.get(primary);
        return inner != null && inner.containsKey(secondary);
    }

    /** @return a copy of the set of primary keys */
    public Set<K1> getPrimaryKeys()
    {
        return new LinkedHashSet<K1>(m_map.keySet());
    }

    /** @return a copy of the secondary keys under the primary key, empty if there are none */
    public Set<K2> getSecondaryKeys(K1 primary)
    {
        Map<K2, V> inner = m_map.get(primary);
        return inner == null ? Collections.<K2>emptySet() : new LinkedHashSet<K2>(inner.keySet());
    }

    /** Removes all entries. */
    public void clear()
    {
        m_map.clear();
    }
}
