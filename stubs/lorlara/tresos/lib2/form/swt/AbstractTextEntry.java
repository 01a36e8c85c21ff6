// Stand-in for the maker's library lorlara.tresos.lib2 (not available): base of the entries that edit a value in a Text.
package lorlara.tresos.lib2.form.swt;

import lorlara.tresos.lib2.util.swt.UI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * An entry that edits its value in a {@link Text}, shown through the converter. Typing starts an edit;
 * Enter (Ctrl+Enter for several lines), focus loss or {@link #cancelEdit()} commit it, Escape reverts it.
 */
public abstract class AbstractTextEntry extends AbstractEntry implements IConvertibleWidget
{
    /** The text widget, set by the subclass through {@link #initText(Text)}. */
    protected Text m_textWidget = null;

    private final int m_type;
    private String m_value = ""; //$NON-NLS-1$
    private String m_shown = ""; //$NON-NLS-1$
    private boolean m_editing = false;
    private boolean m_settingText = false;

    /**
     * @param parent the parent
     * @param type the editor type (see {@link IEditorTypes})
     */
    protected AbstractTextEntry(Composite parent, int type)
    {
        super(parent, SWT.NONE);
        m_type = type;
    }

    /** Connects the text widget to the entry. */
    protected void initText(Text text)
    {
        m_textWidget = text;
        text.addVerifyListener(e -> {
            if (!m_settingText && m_converter != null)
            {
                m_converter.verifyValue(text.getText(), e);
            }
        });
        text.addListener(SWT.Modify, e -> {
            if (!m_settingText && !m_editing)
            {
                m_editing = true;
                notifyStartEdit();
            }
        });
        text.addListener(SWT.DefaultSelection, e -> commit());
        text.addListener(SWT.KeyDown, e -> {
            if (e.keyCode == SWT.ESC && m_editing)
            {
                m_editing = false;
                show();
                notifyStopEdit();
            }
            else if ((e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) && (e.stateMask & SWT.CTRL) != 0)
            {
                e.doit = false;
                commit();
            }
        });
        text.addListener(SWT.FocusIn, e -> notifyFocusGained());
        text.addListener(SWT.FocusOut, e -> {
            commit();
            notifyFocusLost();
        });
        applyState();
    }

    private void commit()
    {
        if (!m_editing || m_textWidget.isDisposed())
        {
            return;
        }
        m_editing = false;
        String text = m_textWidget.getText();
        notifyStopEdit();
        if (!text.equals(m_shown))
        {
            m_shown = text;
            m_value = (m_converter != null) ? m_converter.convertToData(text) : text;
            notifyValueChanged();
        }
    }

    private void show()
    {
        if (m_textWidget == null || m_textWidget.isDisposed())
        {
            return;
        }
        m_shown = (m_converter != null) ? m_converter.convertToView(m_value) : m_value;
        if (m_shown == null)
        {
            m_shown = ""; //$NON-NLS-1$
        }
        m_settingText = true;
        try
        {
            m_textWidget.setText(m_shown);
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
        UI.run(() -> {
            if (!m_editing)
            {
                show();
            }
        });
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
        return UI.run(() -> m_textWidget != null && !m_textWidget.isDisposed() && m_textWidget.isFocusControl(), Boolean.FALSE).booleanValue();
    }

    @Override
    public Control getWidget()
    {
        return m_textWidget;
    }

    @Override
    protected void applyState()
    {
        if (m_textWidget != null && !m_textWidget.isDisposed())
        {
            m_textWidget.setEditable(isValueEditable());
        }
        super.applyState();
    }

    public void updateBgColor()
    {
        UI.run(() -> {
            if (m_textWidget != null && !m_textWidget.isDisposed())
            {
                m_textWidget.setBackground(getBgColor());
            }
        });
    }
}
