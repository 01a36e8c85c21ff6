// Stand-in for the maker's library lorlara.tresos.lib2 (not available): state switch items of a text entry or text column.
package lorlara.tresos.lib2.form.swt;

/**
 * State switch items of a text entry or column: radix and separators for integers, separators for floats.
 */
public class SWTTextStateSwitchActionFactory extends AbstractStateSwitchActionFactory
{
    /** @param type the editor type (see {@link IEditorTypes}) */
    public SWTTextStateSwitchActionFactory(int type)
    {
        setType(type);
    }

    /** @param widget the widget whose converter the items change */
    public SWTTextStateSwitchActionFactory(IConvertibleWidget widget)
    {
        this(widget.getType());
        setConvertibleWidget(widget);
    }

    @Override
    public int getActionCapabilities()
    {
        return getConverterCapabilities();
    }
}
