// Stand-in for the maker's library lorlara.tresos.lib2 (not available): state switch items of a combo box entry or column.
package lorlara.tresos.lib2.form.swt;

/**
 * State switch items of a combo box entry or column: radix and separators for integer ranges,
 * separators for float ranges.
 */
public class SWTComboBoxStateSwitchActionFactory extends AbstractStateSwitchActionFactory
{
    /** @param type the editor type (see {@link IEditorTypes}) */
    public SWTComboBoxStateSwitchActionFactory(int type)
    {
        setType(type);
    }

    /** @param widget the widget whose converter the items change */
    public SWTComboBoxStateSwitchActionFactory(IConvertibleWidget widget)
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
