// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a column whose cells are edited as text.
package lorlara.tresos.lib2.ui.tree;

/**
 * Column with text cells.
 */
public class TextTreeColumnDefinition extends AbstractTreeColumnDefinition
{
    public TextTreeColumnDefinition(Object columnObject, String title)
    {
        super(columnObject, title);
    }
}
