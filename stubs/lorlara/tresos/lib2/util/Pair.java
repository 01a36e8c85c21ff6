// Stand-in for the maker's library lorlara.tresos.lib2 (not available): an immutable pair of two values.
package lorlara.tresos.lib2.util;

import java.util.Objects;

/**
 * Two values kept together.
 * @param <F> type of the first value
 * @param <L> type of the last value
 */
public class Pair<F, L>
{
    private final F m_first;
    private final L m_last;

    public Pair(F first, L last)
    {
        m_first = first;
        m_last = last;
    }

    /** @return the first value */
    public F getFirst()
    {
        return m_first;
    }

    /** @return the last value */
    public L getLast()
    {
        return m_last;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof Pair))
        {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) obj;
        return Objects.equals(m_first, other.m_first) && Objects.equals(m_last, other.m_last);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(m_first, m_last);
    }

    @Override
    public String toString()
    {
        return "(" + m_first + ", " + m_last + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
