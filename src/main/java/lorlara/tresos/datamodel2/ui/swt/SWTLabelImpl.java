/*
 * Builds and drives the SWT widgets for a label element of the data-model editor: a static label
 * (SWTEntryLabel) and a read-only SWTLabelText that shows the element's text. getComponent creates
 * both widgets lazily, and later calls return the cached text entry while the element stays
 * GUI-connected; getLabelComponent and getParentComponentFor go through it so the widgets exist
 * before they are handed out. The element registers itself as the entry's edit listener, so focus
 * on the entry reaches focusGained, while focus on the static label calls setSelected. The do*
 * hooks run their widget access through UI.run and skip null or disposed widgets, and
 * doDisconnectGUI disposes both widgets.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.ui.AbstractEditor;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.elements.AbstractLabelImpl;
import lorlara.tresos.lib2.form.swt.IEditListener;
import lorlara.tresos.lib2.form.swt.IEntry;
import lorlara.tresos.lib2.form.swt.TresosFormToolkit;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.RIR;
import lorlara.tresos.lib2.util.swt.SWTUtils;
import lorlara.tresos.lib2.util.swt.UI;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Implementation of SWTLabel.
 * 
 */
public class SWTLabelImpl extends AbstractLabelImpl<Control,Composite> implements IEditListener
{
    /**
     *  The default constructor.
     */
    public SWTLabelImpl()
    {
        super();
    }

    /**
     * The constructor taking the element type.
     * 
     * @param type the element type
     */
    public SWTLabelImpl(String type)
    {
        super(type);
    }
    
    /**
     * The label entry widget
     */
    private SWTEntryLabel m_label = null;
    
    /**
     * The label text widget
     */
    private SWTLabelText m_text = null;

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean doSetEnabled(final boolean enabled)
    {
        // Runs on the UI thread through UI.run, with Boolean.FALSE passed as the default result;
        // the result is TRUE only when the static label exists and is not disposed.
        Boolean result = UI.run(new RIR<Boolean>()
        {
            @Override
            public Boolean rr() throws Exception
            {
                if ((null != m_label) && !m_label.isDisposed())
                {
                    m_label.setEnabled(true);
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            }
        }, Boolean.FALSE);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doSetText(final String text)
    {
        UI.run(new IR()
        {
            @Override
            public void r() throws Exception
            {
                // Only the text entry receives the new text; the static label keeps the
                // getStaticLabel value it was created with.
                if (null != m_text)
                {
                    m_text.setValue(text);
                    
                    // add a name identifier to the widget
                    IDataNode node = getNodeAccessor().getDataNode();
                    // Without a data node the entry gets no "name" data; otherwise a node named
                    // "Foo" yields "labeltext_Foo".
                    if (node != null)
                    {
                        m_text.setData("name", "labeltext_" + node.getName());
                    }
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doSetTooltip(final String tooltip)
    {
        UI.run(new IR()
        {
            @Override
            public void r() throws Exception
            {
                // Each widget is checked on its own, so the tooltip still reaches one widget when
                // the other is missing or already disposed.
                if ((null != m_text) && !m_text.isDisposed())
                {
                    m_text.setToolTipText(tooltip);
                }
                if ((null != m_label) && !m_label.isDisposed())
                {
                    m_label.setToolTipText(tooltip);
                }
            }
        });
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void doShow(final OperationStatus status)
    {
        UI.run(new IR()
        {
            @Override
            public void r() throws Exception
            {
                if ((null != m_text) && !m_text.isDisposed())
                {
                    // Only the widgets are made visible here; nothing is laid out again.
                    m_text.setVisible(true);
                }
                if ((null != m_label) && !m_label.isDisposed())
                {
                    m_label.setVisible(true);
                    // Re-applies the enabled state from isEnabled() once the label is visible;
                    // this nests doSetEnabled's own UI.run call inside this runnable.
                    doSetEnabled(isEnabled());
                }
            }
        });
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void doHide(final OperationStatus status)
    {
        // Hiding leaves both widgets' visibility unchanged and only delegates to
        // doSetEnabled(false).
        doSetEnabled(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean doSetSelected(final boolean active)
    {
        // The entry's active flag follows the argument in both directions, but a true result needs
        // an existing entry, active set to true and the label actually taking focus.
        if ((null != m_text) && !m_text.isDisposed())
        {
            m_text.setActive(active);
            if (active)
            {
                // Scrolls the entry into view before the focus request, so the focused widget is
                // on screen.
                getEditor().scrollToView(m_text);
                // Focus is requested on the static label, not the entry, and the result is whether
                // that label became the focus control; Boolean.TRUE is passed as the default
                // result.
                return UI.run(new RIR<Boolean>()
                {
                    @Override
                    public Boolean rr() throws Exception
                    {
                        m_label.setFocus();                
                        return m_label.isFocusControl();
                    }
                }, Boolean.TRUE).booleanValue();
            }
        }
        else
        {
            return false;
        }
        return false;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean doHasFocus()
    {
        if ((null != m_text) && !m_text.isDisposed())
        {
            // Delegates to SWTLabelText.hasFocus, which checks the inner Text widget.
            return m_text != null && m_text.hasFocus();
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doCancelEditing(OperationStatus status)
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doUpdateData(OperationStatus status)
    {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public SWTLabelText getComponent(OperationStatus status)
    {
        // Fast path: once built and still connected, the cached entry is returned without building
        // new widgets.
        if ((null != m_text) && isGUIConnected())
        {
            return m_text;
        }
        // The element is flagged connected before the parent lookup, and the flag stays set even
        // when the lookup fails and null is returned.
        setGUIConnected();
        Composite parent = getParentElement().getParentComponentFor(this, status);
        // Widgets are created only with a parent and an OK status; otherwise both fields keep
        // their previous values.
        if ((null != parent) && status.isOk())
        {
            TresosFormToolkit toolkit = TresosFormToolkit.get(parent.getDisplay());
            // The label is created before the entry, and SWT orders children by creation, so the
            // label comes first in the parent's layout.
            m_label = new SWTEntryLabel(parent, this, toolkit, getStaticLabel());
            // A column count of -1 makes SWTLabelText use its fixed default width of 300 pixels.
            m_text = new SWTLabelText(parent, toolkit, -1, getText());
            // Registers this element so focus changes on the entry's inner Text reach focusGained
            // and focusLost below.
            m_text.setEditListener(this);
            m_text.updateBgColor();
            // The entry's tab control is the SWTLabelText composite itself, so that composite
            // joins the parent's tab order.
            SWTUtils.addToTabList(parent, m_text.getTabControl());
            // addListeners needs m_label, so it must run after the label is created.
            addListeners();
            return m_text;
        }
        else
        {
            return null;
        }
    }

    /**
     * Add listeners to the new label/text widget
     */
    private void addListeners()
    {
        if (null != m_label)
        {
            // Focus on the label's inner widget selects this element for its current data node.
            m_label.getLabel().addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusGained(FocusEvent e)
                {
                    setSelected(true,getDataNode());
                }

            });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Control getLabelComponent(OperationStatus status)
    {
        // Builds the widgets if needed; the result is null when creation failed and no label was
        // ever made.
        getComponent(status);
        return m_label;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public SWTLabelText getParentComponentFor(AbstractEditorElement<Control,Composite> childElement, OperationStatus status)
    {
        // Connects the parent chain first and then builds this element, so child elements are
        // placed inside the text entry.
        connectParentsGUI(status);
        getComponent(status);
        return m_text;
    }
        
    /**
     * {@inheritDoc}
     */
    @Override
    public void focusGained(IEntry entry)
    {
        // Focus is ignored unless both an editor and a data node are present.
        AbstractEditor<Control,Composite> editor = getEditor();
        if (null == editor)
        {
            return;
        }
        IDataNode dataNode = getDataNode();
        if (null == dataNode)
        {
            return;
        }
        setSelection(this,dataNode,false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void focusLost(IEntry entry)
    {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void requestSetToDefault(IEntry entry, OperationStatus status)
    {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void requestSetManuallyEdited(IEntry entry)
    {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void requestSetAuto(IEntry entry)
    {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void startEdit(IEntry entry)
    {
        //empty
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void stopEdit(IEntry entry)
    {
        //empty
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void valueChanged(IEntry entry)
    {
        //empty
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void elementsRemoved(IEntry[] entries)
    {
        //empty
    }

    
    /**
     * {@inheritDoc}
     */
    @Override
    public void doDisconnectGUI()
    {
        // Does nothing when not connected; the fields still hold the disposed widgets afterwards,
        // so getComponent relies on isGUIConnected to decide whether to build them again.
        if (!isGUIConnected())
        {
            return;
        }
        
        if (null != m_label)
        {
            m_label.dispose();
        }
        if (null != m_text)
        {
            m_text.dispose();
        }
        
        super.doDisconnectGUI();
    }
}
