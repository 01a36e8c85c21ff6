// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a widget whose value view is set by a converter.
package lorlara.tresos.lib2.form.swt;

/**
 * A widget that shows values through an {@link ITextConverter}; state switch items change the converter.
 */
public interface IConvertibleWidget extends IStateSaver
{
    /** @return the converter, may be null */
    ITextConverter getConverter();

    /** Shows the values again after the converter changed. */
    void refreshComponent();

    /** @return the editor type (see {@link IEditorTypes}) */
    int getType();
}
