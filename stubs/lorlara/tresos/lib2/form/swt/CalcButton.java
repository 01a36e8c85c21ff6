// Stand-in for the maker's library lorlara.tresos.lib2 (not available): button of an entry that switches between default/calculated, edited and auto value.
package lorlara.tresos.lib2.form.swt;

import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.platform.Images;
import lorlara.tresos.lib2.util.OperationStatus;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Tool button beside an entry. When the value is manually edited, a click asks the edit listener to set
 * it back to its default (or calculated) value; otherwise a click asks to mark it manually edited.
 * Values with auto calculation get a drop down entry that asks for auto.
 */
public class CalcButton
{
    /** What the value of an entry can do. */
    public static final class PROPERTIES
    {
        final boolean m_calc;
        final boolean m_default;
        final boolean m_auto;

        private PROPERTIES(boolean calc, boolean dflt, boolean auto)
        {
            m_calc = calc;
            m_default = dflt;
            m_auto = auto;
        }

        /**
         * @param calc the default value is calculated
         * @param dflt there is a default value
         * @param auto the value can be calculated automatically
         * @return the properties
         */
        public static PROPERTIES get(boolean calc, boolean dflt, boolean auto)
        {
            return new PROPERTIES(calc, dflt, auto);
        }
    }

    /** The state of the value of an entry. */
    public enum State
    {
        /** default or calculated value */
        DEFAULT,
        /** manually edited value */
        EDITED,
        /** automatically calculated value */
        AUTO;

        /**
         * @param edited the value is manually edited
         * @param auto the value is automatically calculated
         * @return the state
         */
        public static State get(boolean edited, boolean auto)
        {
            return auto ? AUTO : (edited ? EDITED : DEFAULT);
        }
    }

    private final AbstractEntry m_entry;
    private final PROPERTIES m_properties;
    private final ToolBar m_toolbar;
    private final ToolItem m_button;
    private State m_state = State.DEFAULT;
    private boolean m_enabled = true;
    private String m_importerInfo = null;

    /**
     * @param parent the parent
     * @param toolkit the toolkit for colors
     * @param properties what the value can do
     * @param entry the entry whose edit listener gets the requests
     */
    CalcButton(Composite parent, FormToolkit toolkit, PROPERTIES properties, AbstractEntry entry)
    {
        m_entry = entry;
        m_properties = properties;
        m_toolbar = new ToolBar(parent, SWT.FLAT | toolkit.getOrientation());
        toolkit.adapt(m_toolbar, true, true);
        m_button = new ToolItem(m_toolbar, properties.m_auto ? SWT.DROP_DOWN : SWT.PUSH);
        m_button.addListener(SWT.Selection, this::pressed);
        update();
    }

    /** @return the tool item */
    public ToolItem getButton()
    {
        return m_button;
    }

    /** @return the tool bar that holds the tool item */
    public ToolBar getToolbar()
    {
        return m_toolbar;
    }

    /** @return true if the state forbids typing a value */
    boolean isValueLocked()
    {
        return m_state == State.AUTO || (m_properties.m_calc && m_state == State.DEFAULT);
    }

    void setState(State state)
    {
        m_state = (state != null) ? state : State.DEFAULT;
        update();
    }

    void setEnabled(boolean enabled)
    {
        m_enabled = enabled;
        update();
    }

    void setImporterInfo(String importerInfo)
    {
        m_importerInfo = importerInfo;
        update();
    }

    private void update()
    {
        if (m_button.isDisposed())
        {
            return;
        }
        String icon;
        String tooltip;
        if (m_state == State.EDITED)
        {
            icon = m_properties.m_calc ? "calculator" : (m_properties.m_default ? "to_default" : "no_default"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            tooltip = m_properties.m_calc ? "Calculate the value" : (m_properties.m_default ? "Set to default value" : "No default value; reset the edited mark"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        else
        {
            icon = m_properties.m_calc ? "write_calculated" : "write"; //$NON-NLS-1$ //$NON-NLS-2$
            tooltip = (m_state == State.AUTO) ? "Automatically calculated; edit manually" : "Edit manually"; //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (m_importerInfo != null && m_importerInfo.length() > 0)
        {
            tooltip += " (" + m_importerInfo + ")"; //$NON-NLS-1$ //$NON-NLS-2$
        }
        m_button.setImage(Images.getIcon(icon + ".gif")); //$NON-NLS-1$
        m_button.setDisabledImage(Images.getIcon(icon + "_disabled.gif")); //$NON-NLS-1$
        m_button.setToolTipText(tooltip);
        m_button.setEnabled(m_enabled && (m_state != State.DEFAULT || m_properties.m_calc || m_properties.m_default || m_properties.m_auto));
    }

    private void pressed(Event e)
    {
        IEditListener listener = m_entry.m_listener;
        if (listener == null)
        {
            return;
        }
        if (e.detail == SWT.ARROW)
        {
            Menu menu = new Menu(m_toolbar);
            MenuItem auto = new MenuItem(menu, SWT.PUSH);
            auto.setText("Calculate automatically"); //$NON-NLS-1$
            auto.setEnabled(m_state != State.AUTO);
            auto.addListener(SWT.Selection, ev -> listener.requestSetAuto(m_entry));
            menu.setLocation(m_toolbar.toDisplay(e.x, e.y));
            menu.setVisible(true);
            return;
        }
        if (m_state == State.EDITED)
        {
            OperationStatus status = OperationStatus.getOkStatus();
            listener.requestSetToDefault(m_entry, status);
            if (!status.isOk())
            {
                ErrorLog.INSTANCE.log(status);
            }
        }
        else
        {
            listener.requestSetManuallyEdited(m_entry);
        }
    }
}
