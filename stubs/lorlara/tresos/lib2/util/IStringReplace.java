// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a text replacement used by Files.searchAndReplace.
package lorlara.tresos.lib2.util;

/**
 * Replaces parts of a text.
 */
public interface IStringReplace
{
    /**
     * @param target a text (one line of a file)
     * @return the text with the replacements done
     */
    String replace(String target);
}
