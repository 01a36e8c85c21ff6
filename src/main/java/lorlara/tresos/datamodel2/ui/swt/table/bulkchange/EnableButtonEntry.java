/*
 * Wraps an EnableButton in a small composite for one optional bulk-change column. Pressing the
 * button writes the new state to the column with setOptionalValue and stores it through
 * setSelected, which also updates the button. setEnabled and setEditable change the button inside
 * UI.run and then update it again from the stored selection, so the shown state follows the last
 * press. The composite reports only the button's size and serves as its own tab control.
 */
package lorlara.tresos.datamodel2.ui.swt.table.bulkchange;

import lorlara.tresos.lib2.form.swt.EnableButton;
import lorlara.tresos.lib2.form.swt.TresosFormToolkit;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.RIR;
import lorlara.tresos.lib2.util.swt.UI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class EnableButtonEntry extends Composite {

    private EnableButton m_enableButton = null;

    /**
     * Starts true, so updates made before the first press pass true to updateEnableButton.
     */
    private boolean m_selected = true;

    public EnableButtonEntry(
            Composite parent, TresosFormToolkit toolkit, final AbstractBulkChangeColumnDescription column) {
        super(parent, SWT.NONE);
        toolkit.adapt(this);
        setLayout(new GridLayout(1, false));
        m_enableButton = new EnableButton(this, toolkit, new EnableButton.IEnableListener() {
                public boolean changeEnable(boolean enable) {
                    column.setOptionalValue(enable);
                    EnableButtonEntry.this.setSelected(enable);
                    return true;
                }
            });
        Control buttonControl = m_enableButton.getControl();
        m_enableButton.setEnabled(true);
        m_enableButton.getControl().setData("name", "enable_" + column.getLabel());
        
        GridData gd = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
        gd.widthHint = 13;
        gd.heightHint = 13;
        buttonControl.setLayoutData(gd);
        layout();

        // setVisible is final here, so this constructor call cannot reach a subclass override.
        setVisible(true);
    }

    /**
     * The size comes from the button control alone, so the grid layout's margins are not included.
     */
    public Point computeSize(int wHint, int hHint, boolean changed) {
        return m_enableButton.getControl().computeSize(wHint, hHint, changed);
    }

    /**
     * Sets the enable button state
     * 
     * @param selected The enable state to set.
     */
    public void setSelected(boolean selected) {
        // The state is stored even while the button is still null, and is applied on later
        // updates.
        m_selected = selected;
        if (m_enableButton != null) {
            m_enableButton.updateEnableButton(selected);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnabled(final boolean enabled) {
        UI.run(new IR() {
            public void r() throws Exception {
                if (m_enableButton != null) {
                    m_enableButton.setEnabled(enabled);
                }
            }
        });
        // Updates from m_selected after UI.run, so the stored selection, not the enablement,
        // decides what the button shows.
        if (m_enableButton != null) {
            m_enableButton.updateEnableButton(m_selected);
        }
    }

    /**
     * Makes the button (non-)editable for the user.
     * 
     * @param editable If <code>true</code>, the button can be edited by the user.
     */
    public void setEditable(final boolean editable) {
        UI.run(new IR() {
            public void r() throws Exception {
                if (m_enableButton != null) {
                    m_enableButton.setEditable(editable);
                }
            }
        });
        if (m_enableButton != null) {
            m_enableButton.updateEnableButton(m_selected);
        }
    }

    @Override
    public final void setVisible(final boolean visible) {
        UI.run(new IR() {
            public void r() throws Exception {
                // Returns early once the composite is disposed, and skips a disposed button
                // control.
                if (isDisposed()) {
                    return;
                }
                if (m_enableButton != null && !m_enableButton.getControl().isDisposed()) {
                    m_enableButton.getControl().setVisible(visible);
                }
            }
        });
    }

    @Override
    public boolean isEnabled() {
        // Reports the composite's own enabled state, not m_selected; a disposed composite gives
        // false, and false is also the fallback value passed to UI.run.
        Boolean enabled = UI.run(new RIR<Boolean>() {
            public Boolean rr() throws Exception {
                if (isDisposed()) {
                    return Boolean.FALSE;
                }
                boolean b = EnableButtonEntry.super.isEnabled();
                return b;
            }
        }, Boolean.FALSE);
        return enabled;
    }

	public Control getTabControl() {
		return this;
	}
}
