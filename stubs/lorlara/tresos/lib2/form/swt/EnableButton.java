// Stand-in for the maker's library lorlara.tresos.lib2 (not available): toggle button that enables or disables an optional value.
package lorlara.tresos.lib2.form.swt;

import lorlara.tresos.lib2.platform.Images;
import lorlara.tresos.lib2.util.swt.UI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Toggle button showing whether an optional value is enabled; a click asks the listener to change it.
 */
public class EnableButton
{
    /** Performs the change of the enablement. */
    public interface IEnableListener
    {
        /**
         * @param enable the new enablement
         * @return true if the change was done
         */
        boolean changeEnable(boolean enable);
    }

    private final Button m_button;
    private final IEnableListener m_listener;
    private boolean m_enabled = true;
    private boolean m_editable = true;

    /**
     * @param parent the parent
     * @param toolkit the toolkit
     * @param listener performs the changes
     */
    public EnableButton(Composite parent, TresosFormToolkit toolkit, IEnableListener listener)
    {
        m_listener = listener;
        m_button = new Button(parent, SWT.TOGGLE | SWT.FLAT | toolkit.getOrientation());
        toolkit.adapt(m_button, true, true);
        m_button.addListener(SWT.Selection, e -> {
            boolean enable = m_button.getSelection();
            if (m_listener == null || !m_listener.changeEnable(enable))
            {
                enable = !enable;
            }
            updateEnableButton(enable);
        });
        updateEnableButton(false);
    }

    /** @return the button */
    public Control getControl()
    {
        return m_button;
    }

    /** Sets whether the button can be used (together with editable). */
    public void setEnabled(boolean enabled)
    {
        m_enabled = enabled;
        UI.run(() -> {
            if (!m_button.isDisposed())
            {
                m_button.setEnabled(m_enabled && m_editable);
            }
        });
    }

    /** Sets whether the user may change the enablement (together with enabled). */
    public void setEditable(boolean editable)
    {
        m_editable = editable;
        setEnabled(m_enabled);
    }

    /** Shows the given enablement. */
    public void updateEnableButton(boolean enable)
    {
        UI.run(() -> {
            if (!m_button.isDisposed())
            {
                m_button.setSelection(enable);
                m_button.setImage(Images.getIcon(enable ? "media_play_green.gif" : "media_stop_red.gif")); //$NON-NLS-1$ //$NON-NLS-2$
                m_button.setToolTipText(enable ? "Disable" : "Enable"); //$NON-NLS-1$ //$NON-NLS-2$
                m_button.setEnabled(m_enabled && m_editable);
            }
        });
    }
}
