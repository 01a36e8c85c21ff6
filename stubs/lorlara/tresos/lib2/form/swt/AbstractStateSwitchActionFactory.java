// Stand-in for the maker's library lorlara.tresos.lib2 (not available): builds the state switch items of an entry or column.
package lorlara.tresos.lib2.form.swt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Builds the {@link StateSwitchItem}s for the capabilities a subclass reports: radix and separator
 * views of numbers (changing the converter of the convertible widget), jump to a reference and list of
 * referenceable nodes (performed by {@link #handleRefAction} and {@link #handleRefListAction}).
 */
public abstract class AbstractStateSwitchActionFactory
{
    /** Capability: show in radix 2. */
    public static final int CAP_RADIX_BIN = 1;
    /** Capability: show in radix 8. */
    public static final int CAP_RADIX_OCT = 2;
    /** Capability: show in radix 10. */
    public static final int CAP_RADIX_DEC = 4;
    /** Capability: show in radix 16. */
    public static final int CAP_RADIX_HEX = 8;
    /** Capability: separate digit groups. */
    public static final int CAP_SEPARATORS = 16;
    /** Capability: jump to the referenced node. */
    public static final int CAP_JUMP_TO_REFERENCE = 128;
    /** Capability: show the referenceable nodes. */
    public static final int CAP_REFERENCEABLE_NODES = 256;

    private static final int[] RADIXES = { 2, 8, 10, 16 };
    private static final String[] RADIX_TEXTS = { "Binary", "Octal", "Decimal", "Hexadecimal" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

    private int m_type = 0;
    private IConvertibleWidget m_widget = null;
    private StateSwitchItem[] m_items = null;
    private final StateSwitchItem[] m_radixItems = new StateSwitchItem[RADIXES.length];
    private StateSwitchItem m_separatorItem = null;

    /** @return the capability bits (CAP_*) of this factory */
    public abstract int getActionCapabilities();

    /** Sets the editor type (see {@link IEditorTypes}). */
    public void setType(int type)
    {
        m_type = type;
    }

    /** Sets the widget whose converter the items change. */
    public void setConvertibleWidget(IConvertibleWidget widget)
    {
        m_widget = widget;
    }

    /** @return the capabilities that number converters give for the type */
    protected int getConverterCapabilities()
    {
        switch (m_type)
        {
            case 1:
                return CAP_RADIX_BIN | CAP_RADIX_OCT | CAP_RADIX_DEC | CAP_RADIX_HEX | CAP_SEPARATORS;
            case 2:
                return CAP_SEPARATORS;
            default:
                return 0;
        }
    }

    /** @return the items, radix and separators taken from the widget's converter if one is set */
    public StateSwitchItem[] getStateItems()
    {
        StateSwitchItem[] items = getStateItems(10, false);
        refreshState();
        return items;
    }

    /** @return the items, the given radix selected */
    public StateSwitchItem[] getStateItems(int radix)
    {
        return getStateItems(radix, false);
    }

    /** @return the items, the given radix and separator state selected; a null item stands for a separator */
    public StateSwitchItem[] getStateItems(int radix, boolean separators)
    {
        if (m_items == null)
        {
            m_items = createItems();
        }
        selectView(radix, separators);
        return m_items;
    }

    /** Selects the items that match the converter of the widget. */
    public void refreshState()
    {
        ITextConverter converter = (m_widget != null) ? m_widget.getConverter() : null;
        if (converter instanceof BasicTextConverter)
        {
            int radix = (converter instanceof IntegerTextConverter) ? ((IntegerTextConverter) converter).getRadix() : 10;
            selectView(radix, ((BasicTextConverter) converter).isAddSeparators());
        }
    }

    /** Jumps to the referenced node; subclasses with CAP_JUMP_TO_REFERENCE do it. */
    public void handleRefAction(SelectionEvent selectionEvent)
    {
        // nothing to jump to
    }

    /** Shows the referenceable nodes; subclasses with CAP_REFERENCEABLE_NODES do it. */
    public void handleRefListAction(SelectionEvent selectionEvent)
    {
        // nothing to show
    }

    private void selectView(int radix, boolean separators)
    {
        for (int i = 0; i < RADIXES.length; i++)
        {
            if (m_radixItems[i] != null)
            {
                m_radixItems[i].setSelected(RADIXES[i] == radix);
            }
        }
        if (m_separatorItem != null)
        {
            m_separatorItem.setSelected(separators);
        }
    }

    private StateSwitchItem[] createItems()
    {
        int caps = getActionCapabilities();
        List<StateSwitchItem> items = new ArrayList<StateSwitchItem>();
        for (int i = 0; i < RADIXES.length; i++)
        {
            if ((caps & (1 << i)) != 0)
            {
                final int radix = RADIXES[i];
                m_radixItems[i] = new StateSwitchItem(RADIX_TEXTS[i], IAction.AS_RADIO_BUTTON, null,
                    StateSwitchItem.SelectionType.NONE, new SelectionAdapter()
                    {
                        @Override
                        public void widgetSelected(SelectionEvent e)
                        {
                            if (!(e.widget instanceof MenuItem) || ((MenuItem) e.widget).getSelection())
                            {
                                changeView(radix, null);
                            }
                        }
                    });
                items.add(m_radixItems[i]);
            }
        }
        if ((caps & CAP_SEPARATORS) != 0)
        {
            addGroupSeparator(items);
            m_separatorItem = new StateSwitchItem("Show separators", IAction.AS_CHECK_BOX, null, //$NON-NLS-1$
                StateSwitchItem.SelectionType.NONE, new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent e)
                    {
                        changeView(0, Boolean.valueOf(!m_separatorItem.isSelected()));
                    }
                });
            items.add(m_separatorItem);
        }
        if ((caps & CAP_JUMP_TO_REFERENCE) != 0)
        {
            addGroupSeparator(items);
            items.add(new StateSwitchItem("Jump to referenced node", IAction.AS_PUSH_BUTTON, null, //$NON-NLS-1$
                StateSwitchItem.SelectionType.SINGLE, new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent e)
                    {
                        handleRefAction(e);
                    }
                }));
        }
        if ((caps & CAP_REFERENCEABLE_NODES) != 0)
        {
            items.add(new StateSwitchItem("Show referenceable nodes", IAction.AS_PUSH_BUTTON, null, //$NON-NLS-1$
                StateSwitchItem.SelectionType.SINGLE, new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent e)
                    {
                        handleRefListAction(e);
                    }
                }));
        }
        return items.toArray(new StateSwitchItem[items.size()]);
    }

    private static void addGroupSeparator(List<StateSwitchItem> items)
    {
        if (!items.isEmpty())
        {
            items.add(null);
        }
    }

    /**
     * Applies a radix (0: unchanged) and separator choice (null: unchanged) to the widget's converter,
     * shows the values again and saves the state.
     */
    private void changeView(int radix, Boolean separators)
    {
        ITextConverter converter = (m_widget != null) ? m_widget.getConverter() : null;
        if (converter instanceof IntegerTextConverter && radix != 0)
        {
            ((IntegerTextConverter) converter).setRadix(radix);
        }
        if (converter instanceof BasicTextConverter && separators != null)
        {
            ((BasicTextConverter) converter).setAddSeparators(separators.booleanValue());
        }
        if (m_widget != null)
        {
            refreshState();
            m_widget.refreshComponent();
            m_widget.doSaveState();
        }
        else if (separators != null)
        {
            m_separatorItem.setSelected(separators.booleanValue());
        }
    }
}
