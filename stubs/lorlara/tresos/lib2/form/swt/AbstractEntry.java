// Stand-in for the maker's library lorlara.tresos.lib2 (not available): base of the form entries (state switch icon, value widget, calc button).
package lorlara.tresos.lib2.form.swt;

import lorlara.tresos.lib2.platform.Colors;
import lorlara.tresos.lib2.util.swt.UI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Base of the entries: a composite holding a {@link StateSwitchIcon}, the value widget and an optional
 * {@link CalcButton}; keeps the listener, state saver, converter and the flags that decide colors and editability.
 * Public methods may be called from any thread.
 */
public abstract class AbstractEntry extends Composite implements IEntry
{
    /** Receives the edit events. */
    protected IEditListener m_listener = null;
    /** Saves the view state. */
    protected IStateSaver m_stateSaver = null;
    /** Converts values between data and view. */
    protected ITextConverter m_converter = null;
    /** The type icon, created by {@link #createStateSwitchIcon}. */
    protected StateSwitchIcon m_stateSwitchIcon = null;
    /** The calc button, created by {@link #createCalcButton}. */
    protected CalcButton m_calcButton = null;

    private boolean m_active = false;
    private boolean m_editable = true;
    private boolean m_invalid = false;

    public AbstractEntry(Composite parent, int style)
    {
        super(parent, style);
    }

    /** Creates the type icon of {@link #getType()} with the items. */
    protected void createStateSwitchIcon(FormToolkit toolkit, StateSwitchItem[] items, int verticalAlignment)
    {
        m_stateSwitchIcon = new StateSwitchIcon(this, toolkit, SWTHelper.getTypeImage(getType()), items, SWT.NONE);
        GridData gd = new GridData(SWT.BEGINNING, verticalAlignment, false, false);
        gd.widthHint = 16;
        gd.heightHint = 16;
        m_stateSwitchIcon.setLayoutData(gd);
    }

    /** Creates the calc button if properties are given. */
    protected void createCalcButton(FormToolkit toolkit, CalcButton.PROPERTIES properties)
    {
        if (properties != null)
        {
            m_calcButton = new CalcButton(this, toolkit, properties, this);
            m_calcButton.getToolbar().setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
        }
    }

    /** @return the width of columns average characters in the control's font */
    protected static int getColumnsWidth(Control control, long columns)
    {
        GC gc = new GC(control);
        try
        {
            return (int) (gc.getFontMetrics().getAverageCharacterWidth() * columns);
        }
        finally
        {
            gc.dispose();
        }
    }

    public void setEditListener(IEditListener listener)
    {
        m_listener = listener;
    }

    public void setStateSaver(IStateSaver saver)
    {
        m_stateSaver = saver;
    }

    /** Loads the view state through the state saver. */
    public void doLoadState()
    {
        if (m_stateSaver != null)
        {
            m_stateSaver.doLoadState();
        }
    }

    /** Saves the view state through the state saver. */
    public void doSaveState()
    {
        if (m_stateSaver != null)
        {
            m_stateSaver.doSaveState();
        }
    }

    /** Sets the converter and shows the value through it. */
    public void setConverter(ITextConverter converter)
    {
        m_converter = converter;
        refreshComponent();
    }

    /** @return the converter, may be null */
    public ITextConverter getConverter()
    {
        return m_converter;
    }

    /** Sets the values to choose from; entries without choice ignore it. */
    public void setRange(String[] range)
    {
        // no choice
    }

    public StateSwitchIcon getStateSwitchIcon()
    {
        return m_stateSwitchIcon;
    }

    /** @return the calc button, null if the entry has none */
    public CalcButton getCalcButton()
    {
        return m_calcButton;
    }

    /** @return the value widget */
    public Control getWidget()
    {
        return null;
    }

    /** @return the entry itself: a child of the parent, whose own tab order reaches the value widget */
    public Control getTabControl()
    {
        return this;
    }

    public void setActive(boolean active)
    {
        m_active = active;
        UI.run(() -> {
            if (!isDisposed())
            {
                updateBgColor();
            }
        });
    }

    public boolean isActive()
    {
        return m_active;
    }

    public void setEditable(boolean editable)
    {
        m_editable = editable;
        UI.run(this::applyState);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        UI.run(() -> {
            if (!isDisposed())
            {
                super.setEnabled(enabled);
                applyState();
            }
        });
    }

    /** Marks the value as invalid (error overlay and color). */
    public void setInvalidFlag(boolean invalid)
    {
        m_invalid = invalid;
        UI.run(() -> {
            if (m_stateSwitchIcon != null && !isDisposed())
            {
                m_stateSwitchIcon.setError(invalid);
                updateBgColor();
            }
        });
    }

    /** Marks the value as having warnings (warning overlay). */
    public void setWarningFlag(boolean warning)
    {
        UI.run(() -> {
            if (m_stateSwitchIcon != null && !isDisposed())
            {
                m_stateSwitchIcon.setWarning(warning);
            }
        });
    }

    /** Sets the name of the importer that set the value. */
    public void setImporterInfo(String importerInfo)
    {
        UI.run(() -> {
            if (m_calcButton != null && !isDisposed())
            {
                m_calcButton.setImporterInfo(importerInfo);
            }
        });
    }

    /** Sets whether the value is default, edited or auto. */
    public void setEditState(CalcButton.State state)
    {
        UI.run(() -> {
            if (m_calcButton != null && !isDisposed())
            {
                m_calcButton.setState(state);
                applyState();
            }
        });
    }

    /** Sets whether the value is calculated automatically; {@link #setEditState} shows it. */
    public void setAuto(boolean auto)
    {
        // the edit state carries auto
    }

    @Override
    public void setToolTipText(String tooltip)
    {
        UI.run(() -> {
            if (!isDisposed())
            {
                super.setToolTipText(tooltip);
                if (getWidget() != null)
                {
                    getWidget().setToolTipText(tooltip);
                }
            }
        });
    }

    /** @return true if the user may change the value now */
    protected boolean isValueEditable()
    {
        return m_editable && getEnabled() && (m_calcButton == null || !m_calcButton.isValueLocked());
    }

    /** Applies editability and color to the value widget; called on UI thread. */
    protected void applyState()
    {
        if (!isDisposed())
        {
            if (m_calcButton != null)
            {
                m_calcButton.setEnabled(m_editable && getEnabled());
            }
            updateBgColor();
        }
    }

    /** @return the background for the value widget from the flags */
    protected Color getBgColor()
    {
        if (m_invalid)
        {
            return Colors.getColor(getDisplay(), "err", Colors.COLOR_ERROR); //$NON-NLS-1$
        }
        if (m_active)
        {
            return Colors.getColor(getDisplay(), "inactselbg", Colors.COLOR_INACTIVE_SELECTED_BG); //$NON-NLS-1$
        }
        if (!isValueEditable())
        {
            return Colors.getColor(getDisplay(), "inactbg", Colors.COLOR_INACTIVE_BG); //$NON-NLS-1$
        }
        return getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
    }

    /** Tells the listener that the focus came. */
    protected void notifyFocusGained()
    {
        if (m_listener != null)
        {
            m_listener.focusGained(this);
        }
    }

    /** Tells the listener that the focus went. */
    protected void notifyFocusLost()
    {
        if (m_listener != null)
        {
            m_listener.focusLost(this);
        }
    }

    /** Tells the listener that editing started. */
    protected void notifyStartEdit()
    {
        if (m_listener != null)
        {
            m_listener.startEdit(this);
        }
    }

    /** Tells the listener that editing stopped. */
    protected void notifyStopEdit()
    {
        if (m_listener != null)
        {
            m_listener.stopEdit(this);
        }
    }

    /** Tells the listener that the value changed. */
    protected void notifyValueChanged()
    {
        if (m_listener != null)
        {
            m_listener.valueChanged(this);
        }
    }
}
