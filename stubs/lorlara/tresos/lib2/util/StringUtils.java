// Stand-in for the maker's library lorlara.tresos.lib2 (not available): helpers for strings.
package lorlara.tresos.lib2.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers for strings.
 */
public final class StringUtils
{
    /** Width to which {@link #formatMultipleRows(String)} wraps lines. */
    private static final int ROW_WIDTH = 100;

    private StringUtils()
    {
    }

    /**
     * Compares strings so that runs of digits compare as numbers: "a2" before "a10".
     */
    public static final class AlphaNumericalSort implements Comparator<String>
    {
        /** The one instance. */
        public static final AlphaNumericalSort INSTANCE = new AlphaNumericalSort();

        private AlphaNumericalSort()
        {
        }

        @Override
        public int compare(String a, String b)
        {
            int i = 0;
            int j = 0;
            while (i < a.length() && j < b.length())
            {
                char ca = a.charAt(i);
                char cb = b.charAt(j);
                if (Character.isDigit(ca) && Character.isDigit(cb))
                {
                    int ei = i;
                    while (ei < a.length() && Character.isDigit(a.charAt(ei)))
                    {
                        ei++;
                    }
                    int ej = j;
                    while (ej < b.length() && Character.isDigit(b.charAt(ej)))
                    {
                        ej++;
                    }
                    String na = stripZeros(a.substring(i, ei));
                    String nb = stripZeros(b.substring(j, ej));
                    int c = na.length() != nb.length() ? Integer.compare(na.length(), nb.length()) : na.compareTo(nb);
                    if (c != 0)
                    {
                        return c;
                    }
                    i = ei;
                    j = ej;
                }
                else
                {
                    if (ca != cb)
                    {
                        return Character.compare(ca, cb);
                    }
                    i++;
                    j++;
                }
            }
            int c = Integer.compare(a.length() - i, b.length() - j);
            return c != 0 ? c : a.compareTo(b);
        }

        private static String stripZeros(String digits)
        {
            int k = 0;
            while (k < digits.length() - 1 && digits.charAt(k) == '0')
            {
                k++;
            }
            return digits.substring(k);
        }
    }

    /**
     * @param separator put between the parts, null for none
     * @return the parts joined, "" for null
     */
    public static String join(Collection<String> parts, String separator)
    {
        if (parts == null)
        {
            return ""; //$NON-NLS-1$
        }
        return String.join(separator == null ? "" : separator, parts); //$NON-NLS-1$
    }

    /**
     * Wraps the lines of a text (a tool tip) at word boundaries so that no row is much wider than
     * 100 characters.
     * @return the wrapped text, null for null
     */
    public static String formatMultipleRows(String text)
    {
        if (text == null)
        {
            return null;
        }
        StringBuilder b = new StringBuilder();
        String[] lines = text.split("\r?\n", -1); //$NON-NLS-1$
        for (int l = 0; l < lines.length; l++)
        {
            if (l > 0)
            {
                b.append('\n');
            }
            int rowStart = b.length();
            boolean first = true;
            for (String word : lines[l].split(" ", -1)) //$NON-NLS-1$
            {
                if (!first && b.length() > rowStart && b.length() - rowStart + 1 + word.length() > ROW_WIDTH)
                {
                    b.append('\n');
                    rowStart = b.length();
                }
                else if (!first)
                {
                    b.append(' ');
                }
                b.append(word);
                first = false;
            }
        }
        return b.toString();
    }

    /**
     * Removes "." parts and folds "name/.." parts of a path with '/' separators; ".." parts that
     * would go above the start are kept at the front.
     * @return the normalized path
     */
    public static String normalizePath(String path)
    {
        if (path == null)
        {
            return null;
        }
        boolean absolute = path.startsWith("/"); //$NON-NLS-1$
        List<String> parts = new ArrayList<String>();
        for (String part : path.split("/")) //$NON-NLS-1$
        {
            if (part.isEmpty() || part.equals(".")) //$NON-NLS-1$
            {
                continue;
            }
            if (part.equals("..") && !parts.isEmpty() && !parts.get(parts.size() - 1).equals("..")) //$NON-NLS-1$ //$NON-NLS-2$
            {
                parts.remove(parts.size() - 1);
            }
            else if (!(part.equals("..") && absolute && parts.isEmpty())) //$NON-NLS-1$
            {
                parts.add(part);
            }
        }
        String result = String.join("/", parts); //$NON-NLS-1$
        return absolute ? "/" + result : result; //$NON-NLS-1$
    }
}
