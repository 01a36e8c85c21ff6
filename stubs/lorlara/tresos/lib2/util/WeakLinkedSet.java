// Stand-in for the maker's library lorlara.tresos.lib2 (not available): an insertion-ordered set that does not keep
// its elements alive.
package lorlara.tresos.lib2.util;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * A set in insertion order that holds its elements weakly: elements no longer used elsewhere
 * drop out.
 */
public class WeakLinkedSet<T>
{
    private final LinkedList<WeakReference<T>> m_refs = new LinkedList<WeakReference<T>>();

    /** Adds an element (once; null is ignored). */
    public synchronized void add(T element)
    {
        if (element == null)
        {
            return;
        }
        for (Iterator<WeakReference<T>> it = m_refs.iterator(); it.hasNext();)
        {
            T e = it.next().get();
            if (e == null)
            {
                it.remove();
            }
            else if (e.equals(element))
            {
                return;
            }
        }
        m_refs.add(new WeakReference<T>(element));
    }

    /** Removes all elements. */
    public synchronized void clear()
    {
        m_refs.clear();
    }

    /** @return the elements still alive, in insertion order */
    public synchronized Set<T> get()
    {
        Set<T> set = new LinkedHashSet<T>();
        for (Iterator<WeakReference<T>> it = m_refs.iterator(); it.hasNext();)
        {
            T e = it.next().get();
            if (e == null)
            {
                it.remove();
            }
            else
            {
                set.add(e);
            }
        }
        return set;
    }
}
