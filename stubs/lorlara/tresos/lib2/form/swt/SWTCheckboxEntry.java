// Stand-in for the maker's library lorlara.tresos.lib2 (not available): check box entry for a boolean value.
package lorlara.tresos.lib2.form.swt;

import lorlara.tresos.lib2.util.swt.UI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Entry with type icon, check box and optional calc button; the value as text is "true" or "false".
 */
public class SWTCheckboxEntry extends AbstractEntry
{
    private final Button m_button;
    private boolean m_value = false;

    /**
     * @param parent the parent
     * @param toolkit the toolkit
     * @param properties what the value can do; null: no calc button
     * @param items the state switch items, may be null
     */
    public SWTCheckboxEntry(Composite parent, TresosFormToolkit toolkit, CalcButton.PROPERTIES properties,
        StateSwitchItem[] items)
    {
        super(parent, SWT.NONE);
        toolkit.adapt(this);
        GridLayout layout = new GridLayout(properties != null ? 3 : 2, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        setLayout(layout);
        createStateSwitchIcon(toolkit, items, SWT.CENTER);
        m_button = toolkit.createButton(this, "", SWT.CHECK); //$NON-NLS-1$
        m_button.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        createCalcButton(toolkit, properties);
        m_button.addListener(SWT.Selection, e -> {
            if (m_button.getSelection() != m_value)
            {
                m_value = m_button.getSelection();
                notifyStartEdit();
                notifyStopEdit();
                notifyValueChanged();
            }
        });
        m_button.addListener(SWT.FocusIn, e -> notifyFocusGained());
        m_button.addListener(SWT.FocusOut, e -> notifyFocusLost());
        applyState();
    }

    /** @return the value */
    public boolean getBooleanValue()
    {
        return m_value;
    }

    /** Shows the value. */
    public void setBooleanValue(boolean value)
    {
        m_value = value;
        refreshComponent();
    }

    public int getType()
    {
        return 3;
    }

    public String getValue()
    {
        return Boolean.toString(m_value);
    }

    public void setValue(String value)
    {
        setBooleanValue(value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equals("1"))); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public void refreshComponent()
    {
        UI.run(() -> {
            if (!m_button.isDisposed())
            {
                m_button.setSelection(m_value);
            }
        });
    }

    public void cancelEdit()
    {
        // a click commits at once
    }

    public boolean hasFocus()
    {
        return UI.run(() -> !m_button.isDisposed() && m_button.isFocusControl(), Boolean.FALSE).booleanValue();
    }

    @Override
    public Control getWidget()
    {
        return m_button;
    }

    @Override
    protected void applyState()
    {
        if (!m_button.isDisposed())
        {
            m_button.setEnabled(isValueEditable());
        }
        super.applyState();
    }

    public void updateBgColor()
    {
        // the check box keeps the form background
    }
}
