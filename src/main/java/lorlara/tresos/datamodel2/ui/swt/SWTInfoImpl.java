/*
 * Shows a read-only info element as an SWT row: a type icon next to a wrapped label in the
 * inactive color. getComponent builds the row lazily inside the container supplied by the parent
 * element, and the text and tooltip setters update the label on the UI thread once it exists. The
 * element cannot hold children and has no separate label component. Disconnecting disposes the
 * row's composite.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.elements.AbstractInfoImpl;
import lorlara.tresos.lib2.form.swt.SWTHelper;
import lorlara.tresos.lib2.form.swt.StateSwitchIcon;
import lorlara.tresos.lib2.form.swt.StateSwitchItem;
import lorlara.tresos.lib2.form.swt.TresosFormToolkit;
import lorlara.tresos.lib2.platform.Colors;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.RIR;
import lorlara.tresos.lib2.util.swt.UI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class SWTInfoImpl extends AbstractInfoImpl<Control, Composite> {

    private Label m_label = null;
    private Composite m_labelComposite;

    public SWTInfoImpl() {
        super();
    }

    
    public SWTInfoImpl(String type) {
        super(type);
    }

    
    @Override
    protected boolean doSetEnabled(final boolean enabled) {
        // Returns TRUE only when the label exists and is not disposed; FALSE also comes back if
        // UI.run fails.
        final Boolean result = UI.run(new RIR<Boolean>() {
            public Boolean rr() throws Exception {
                if ( (SWTInfoImpl.this.m_label != null) && !SWTInfoImpl.this.m_label.isDisposed()) {
                    SWTInfoImpl.this.m_label.setEnabled(true);    // label stays enabled regardless of the requested state
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            }
        }, Boolean.FALSE);
        return result.booleanValue();
    }

    
    @Override
    protected void doSetText(final String title) {
        UI.run(new IR() {
            public void r() throws Exception {
                if ( (SWTInfoImpl.this.m_label != null) && !SWTInfoImpl.this.m_label.isDisposed()) {
                    SWTInfoImpl.this.m_label.setText(title);
                }
            };
        });
    }

    
    @Override
    protected void doSetTooltip(final String tooltip) {
        UI.run(new IR() {
            public void r() throws Exception {
                if ( (SWTInfoImpl.this.m_label != null) && !SWTInfoImpl.this.m_label.isDisposed()) {
                    SWTInfoImpl.this.m_label.setToolTipText(tooltip);
                }
            }
        });
    }

    
    /**
     * Builds nothing; only a label that already exists is made visible and refreshed.
     */
    @Override
    protected void doShow(OperationStatus status) {
        UI.run(new IR() {
            public void r() throws Exception {
                if ( (SWTInfoImpl.this.m_label != null) && !SWTInfoImpl.this.m_label.isDisposed()) {
                    SWTInfoImpl.this.m_label.setVisible(true);
                    doSetEnabled(isEnabled());
                }
                
            }
        });
    }

    /**
     * Goes through doSetEnabled, which keeps the label enabled, so hiding does not change the
     * label.
     */
    @Override
    protected void doHide(OperationStatus status) {
        doSetEnabled(false);
    }

    /**
     * Activation scrolls the label into view and focuses it, returning whether it took focus, or
     * TRUE if UI.run fails; deactivation returns false.
     */
    @Override
    protected boolean doSetSelected(boolean active) {
        if (active && (m_label != null) && !m_label.isDisposed()) {
            getEditor().scrollToView(this.m_label);
            return ((Boolean)UI.run(new RIR<Boolean>() {
                public Boolean rr() throws Exception {
                    m_label.setFocus();
                    return m_label.isFocusControl();
                }
            }, Boolean.TRUE)).booleanValue();
        }
        return false;
    }


    @Override
    protected boolean doHasFocus() {
        return false;
    }

    
    @Override
    protected void doCancelEditing(OperationStatus status) {
    }

    
    @Override
    protected void doUpdateData(OperationStatus status) {
    }

    
    /**
     * Reuses the composite while the element is connected; otherwise it builds a new row in the
     * parent's container, or returns null when there is no container or the status is not ok.
     */
    public Composite getComponent(final OperationStatus status) {
        if ( (this.m_labelComposite != null) && isGUIConnected()) {
            return this.m_labelComposite;
        }
        // The element is marked connected before the parent lookup, so it counts as connected even
        // when building fails.
        setGUIConnected();
        final Composite parent = getParentElement().getParentComponentFor(this, status);
        if (parent != null && status.isOk()) {
            final TresosFormToolkit toolkit = TresosFormToolkit.get(parent.getDisplay());
            this.m_labelComposite = new Composite(parent, SWT.NONE);

            final GridLayout layout = new GridLayout(2, false);
            this.m_labelComposite.setLayout(layout);
            toolkit.adapt(this.m_labelComposite);

            final Image typeImage = SWTHelper.getTypeImage(9);
            StateSwitchIcon switchIcon = new StateSwitchIcon(this.m_labelComposite,
                                                             toolkit, typeImage, new StateSwitchItem[0], 0);
            GridData gd = new GridData(1, 8, false, false, 1, 1);
            
            // Fixes the icon cell at 16 by 16 pixels.
            gd.widthHint = 16;
            gd.heightHint = 16;
            switchIcon.setLayoutData(gd);

            // The label text is read once here; later changes come through doSetText.
            this.m_label = toolkit.createLabel(this.m_labelComposite,  getText(), SWT.WRAP);
            this.m_label.setForeground(Colors.getColor(this.m_labelComposite.getDisplay(), "inact", Colors.COLOR_INACTIVE)); //$NON-NLS-1$
            
            gd = new GridData();
            gd.horizontalSpan = 1;
            gd.grabExcessHorizontalSpace = false;
            this.m_label.setLayoutData(gd);
            
            return this.m_labelComposite;  
        }
        return null;
    }


    /**
     * There is no separate label widget, and no children can be placed in this element.
     */
    public Control getLabelComponent(OperationStatus status) {
        return null;
    }


    public Composite getParentComponentFor(
            AbstractEditorElement<Control, Composite> childElement, OperationStatus status) {
        return null;
    }


    @Override
    public void doDisconnectGUI() {
        if (!isGUIConnected()) {
            return;
        }
        
        // Disposing the composite also disposes the icon and label built inside it.
        if (this.m_labelComposite != null) {
            this.m_labelComposite.dispose();
        }
        
        super.doDisconnectGUI();
    }
    
    

}
