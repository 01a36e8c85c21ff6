// Stand-in for the maker's library lorlara.tresos.lib2 (not available): the library's texts (only those used here).
package lorlara.tresos.lib2.generated.nls;

/**
 * Texts of the library.
 */
public final class Lib2NLS
{
    private Lib2NLS()
    {
    }

    /** @return the label of the "remember my decision" check box of a question dialog */
    public static String MSG_REMEMBER_MY_DECISION()
    {
        return "Remember my decision"; //$NON-NLS-1$
    }
}
