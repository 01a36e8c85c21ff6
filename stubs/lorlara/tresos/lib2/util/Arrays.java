// Stand-in for the maker's library lorlara.tresos.lib2 (not available): helpers for arrays.
package lorlara.tresos.lib2.util;

import java.util.Objects;

/**
 * Helpers for arrays.
 */
public final class Arrays
{
    private Arrays()
    {
    }

    /** @return true if the array (may be null) holds an element equal to the object */
    public static boolean contains(Object[] array, Object object)
    {
        if (array == null)
        {
            return false;
        }
        for (Object o : array)
        {
            if (Objects.equals(o, object))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * @param ignoreCase true to compare the elements ignoring case
     * @return true if both are null, or both have the same length and equal elements in the same order
     */
    public static boolean equals(String[] a, String[] b, boolean ignoreCase)
    {
        if (a == b)
        {
            return true;
        }
        if (a == null || b == null || a.length != b.length)
        {
            return false;
        }
        for (int i = 0; i < a.length; i++)
        {
            boolean eq = ignoreCase ? (a[i] == null ? b[i] == null : a[i].equalsIgnoreCase(b[i]))
                : Objects.equals(a[i], b[i]);
            if (!eq)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * @return a new array: the given one (may be null for none) with the element inserted at the index
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] insertAt(T[] array, int index, T element)
    {
        if (array == null)
        {
            T[] result = (T[]) java.lang.reflect.Array.newInstance(
                element == null ? Object.class : element.getClass(), 1);
            result[0] = element;
            return result;
        }
        T[] result = java.util.Arrays.copyOf(array, array.length + 1);
        System.arraycopy(array, index, result, index + 1, array.length - index);
        result[index] = element;
        return result;
    }

    /**
     * @return a new array: the given one without the element at the index
     */
    public static <T> T[] remove(T[] array, int index)
    {
        T[] result = java.util.Arrays.copyOf(array, array.length - 1);
        System.arraycopy(array, index + 1, result, index, array.length - index - 1);
        return result;
    }
}
