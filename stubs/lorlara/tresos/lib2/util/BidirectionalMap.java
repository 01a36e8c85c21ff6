// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a map that can be read from both sides.
package lorlara.tresos.lib2.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A map from keys to values that also finds the key of a value.
 * @param <K> key type
 * @param <V> value type
 */
public class BidirectionalMap<K, V>
{
    private final boolean m_oneToOne;
    private final Map<K, V> m_keyToValue = new HashMap<K, V>();
    private final Map<V, K> m_valueToKey = new HashMap<V, K>();

    /**
     * @param oneToOne true to keep each key and each value in one pair only: putting a pair removes
     *        the pairs that had the same key or the same value
     */
    public BidirectionalMap(boolean oneToOne)
    {
        m_oneToOne = oneToOne;
    }

    /** Puts a pair. */
    public void put(K key, V value)
    {
        V oldValue = m_keyToValue.put(key, value);
        if (oldValue != null && key.equals(m_valueToKey.get(oldValue)))
        {
            m_valueToKey.remove(oldValue);
        }
        K oldKey = m_valueToKey.put(value, key);
        if (m_oneToOne && oldKey != null && !oldKey.equals(key))
        {
            m_keyToValue.remove(oldKey);
        }
    }

    /** @return the value of the key, or null */
    public V getValue(K key)
    {
        return m_keyToValue.get(key);
    }

    /** @return the key of the value, or null */
    public K getKey(V value)
    {
        return m_valueToKey.get(value);
    }

    /** Removes all pairs. */
    public void clear()
    {
        m_keyToValue.clear();
        m_valueToKey.clear();
    }
}
