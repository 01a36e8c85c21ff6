// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a named restriction of text values (a regular
// expression and a maximum length).
package lorlara.tresos.lib2.util;

import java.util.regex.Pattern;

/**
 * A restriction of text values: a regular expression the whole value must match and a maximum
 * length.
 */
public class Restriction
{
    private final String m_name;
    private final Pattern m_pattern;
    private final int m_maxLength;

    /**
     * @param name the name of the restriction
     * @param regex the regular expression
     * @param maxLength the maximum length, -1 for none
     */
    public Restriction(String name, String regex, int maxLength)
    {
        m_name = name;
        m_pattern = Pattern.compile(regex);
        m_maxLength = maxLength;
    }
}
