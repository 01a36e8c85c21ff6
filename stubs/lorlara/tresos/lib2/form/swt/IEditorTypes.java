// Stand-in for the maker's library lorlara.tresos.lib2 (not available): an object that has an editor type.
package lorlara.tresos.lib2.form.swt;

/**
 * An object that has an editor type: 0 string, 1 integer, 2 float, 3 boolean, 4 reference, 6 choice,
 * 7 table, 8 page, 9 label, 10 info, 11 link, 12 group, 13 editable combo, 15 multi-line string.
 */
public interface IEditorTypes
{
    /**
     * @return the editor type of this object
     */
    int getType();
}
