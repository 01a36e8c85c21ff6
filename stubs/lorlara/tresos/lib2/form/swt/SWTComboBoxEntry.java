// Stand-in for the maker's library lorlara.tresos.lib2 (not available): combo box entry choosing from a range.
package lorlara.tresos.lib2.form.swt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lorlara.tresos.lib2.util.swt.UI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Entry with type icon, combo box and optional calc button. References (type 4) and editable combos
 * (type 13) may take typed text; the others choose from the range (a value outside the range is
 * shown as an extra item).
 */
public class SWTComboBoxEntry extends AbstractEntry implements IConvertibleWidget
{
    private final int m_type;
    private final Combo m_combo;
    private String[] m_range = new String[0];
    /** data values of the combo items */
    private final List<String> m_itemValues = new ArrayList<String>();
    private String m_value = ""; //$NON-NLS-1$
    private boolean m_editing = false;
    private boolean m_settingText = false;

    /**
     * @param parent the parent
     * @param toolkit the toolkit
     * @param type the editor type (see {@link IEditorTypes})
     * @param columns the width in characters, -1 to fill the space
     * @param properties what the value can do; null: no calc button
     * @param items the state switch items, may be null
     */
    public SWTComboBoxEntry(Composite parent, TresosFormToolkit toolkit, int type, long columns,
        CalcButton.PROPERTIES properties, StateSwitchItem[] items)
    {
        this(parent, toolkit, type, columns, properties, items, -1, columns == -1);
    }

    /**
     * @param visibleItems the number of items the open list shows, -1 for the default
     * @param grab whether the combo takes the free horizontal space
     */
    public SWTComboBoxEntry(Composite parent, TresosFormToolkit toolkit, int type, long columns,
        CalcButton.PROPERTIES properties, StateSwitchItem[] items, int visibleItems, boolean grab)
    {
        super(parent, SWT.NONE);
        m_type = type;
        toolkit.adapt(this);
        GridLayout layout = new GridLayout(properties != null ? 3 : 2, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        setLayout(layout);
        createStateSwitchIcon(toolkit, items, SWT.CENTER);
        boolean typed = (type == 4 || type == 13);
        m_combo = new Combo(this, SWT.DROP_DOWN | (typed ? SWT.NONE : SWT.READ_ONLY) | toolkit.getOrientation());
        toolkit.adapt(m_combo, true, false);
        if (visibleItems > 0)
        {
            m_combo.setVisibleItemCount(visibleItems);
        }
        GridData gd = new GridData(SWT.FILL, SWT.CENTER, grab, false);
        if (columns != -1)
        {
            gd.widthHint = getColumnsWidth(m_combo, columns);
        }
        m_combo.setLayoutData(gd);
        createCalcButton(toolkit, properties);

        m_combo.addListener(SWT.Modify, e -> {
            if (!m_settingText && !m_editing && typed)
            {
                m_editing = true;
                notifyStartEdit();
            }
        });
        m_combo.addListener(SWT.Selection, e -> {
            m_editing = true;
            commit();
        });
        m_combo.addListener(SWT.DefaultSelection, e -> commit());
        m_combo.addListener(SWT.FocusIn, e -> notifyFocusGained());
        m_combo.addListener(SWT.FocusOut, e -> {
            commit();
            notifyFocusLost();
        });
        applyState();
    }

    private void commit()
    {
        if (!m_editing || m_combo.isDisposed())
        {
            return;
        }
        m_editing = false;
        int index = m_combo.getSelectionIndex();
        String text = m_combo.getText();
        String value;
        if (index >= 0 && index < m_itemValues.size() && m_combo.getItem(index).equals(text))
        {
            value = m_itemValues.get(index);
        }
        else
        {
            value = (m_converter != null) ? m_converter.convertToData(text) : text;
        }
        notifyStopEdit();
        if (!value.equals(m_value))
        {
            m_value = value;
            notifyValueChanged();
        }
    }

    private String toView(String value)
    {
        String view = (m_converter != null) ? m_converter.convertToView(value) : value;
        return view != null ? view : ""; //$NON-NLS-1$
    }

    /** Fills the items from the range (plus the value if outside) and shows the value. */
    private void show()
    {
        if (m_combo.isDisposed())
        {
            return;
        }
        m_itemValues.clear();
        m_itemValues.addAll(Arrays.asList(m_range));
        if (!m_itemValues.contains(m_value) && (m_combo.getStyle() & SWT.READ_ONLY) != 0)
        {
            m_itemValues.add(m_value);
        }
        String[] items = new String[m_itemValues.size()];
        for (int i = 0; i < items.length; i++)
        {
            items[i] = toView(m_itemValues.get(i));
        }
        m_settingText = true;
        try
        {
            m_combo.setItems(items);
            int index = m_itemValues.indexOf(m_value);
            if (index >= 0)
            {
                m_combo.select(index);
            }
            else
            {
                m_combo.setText(toView(m_value));
            }
        }
        finally
        {
            m_settingText = false;
        }
        if (m_stateSwitchIcon != null)
        {
            m_stateSwitchIcon.setRadix(m_converter instanceof IntegerTextConverter ? ((IntegerTextConverter) m_converter).getRadix() : 0);
        }
    }

    @Override
    public void setRange(String[] range)
    {
        m_range = (range != null) ? range.clone() : new String[0];
        refreshComponent();
    }

    public int getType()
    {
        return m_type;
    }

    public String getValue()
    {
        return m_value;
    }

    public void setValue(String value)
    {
        m_value = (value != null) ? value : ""; //$NON-NLS-1$
        refreshComponent();
    }

    public void refreshComponent()
    {
        UI.run(() -> {
            if (!m_editing)
            {
                show();
            }
        });
    }

    public void cancelEdit()
    {
        UI.run(this::commit);
    }

    public boolean hasFocus()
    {
        return UI.run(() -> !m_combo.isDisposed() && m_combo.isFocusControl(), Boolean.FALSE).booleanValue();
    }

    @Override
    public Control getWidget()
    {
        return m_combo;
    }

    @Override
    protected void applyState()
    {
        if (!m_combo.isDisposed())
        {
            m_combo.setEnabled(isValueEditable());
        }
        super.applyState();
    }

    public void updateBgColor()
    {
        UI.run(() -> {
            if (!m_combo.isDisposed())
            {
                m_combo.setBackground(getBgColor());
            }
        });
    }
}
