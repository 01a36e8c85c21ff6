/*
 * Renders a link element as a composite holding a state icon and an underlined Hyperlink;
 * activating the hyperlink makes the editor navigate to the first referenced data node.
 * getComponent builds the widgets lazily after flagging the element connected and reuses them
 * while it stays connected, and getParentComponentFor returns the hyperlink. doSetEnabled also
 * refreshes the icon from the referenced nodes, and doShow re-applies the enabled state after
 * making the link visible. getLabelComponent returns null, so this element supplies no separate
 * label widget. doDisconnectGUI disposes the composite, which in SWT also disposes its child icon
 * and hyperlink.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.elements.AbstractLinkImpl;
import lorlara.tresos.datamodel2.ui.swt.internal.SWTInternalHelper;
import lorlara.tresos.lib2.form.swt.SWTHelper;
import lorlara.tresos.lib2.form.swt.StateSwitchIcon;
import lorlara.tresos.lib2.form.swt.StateSwitchItem;
import lorlara.tresos.lib2.form.swt.TresosFormToolkit;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.swt.GUIConnector;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.RIR;
import lorlara.tresos.lib2.util.swt.SWTUtils;
import lorlara.tresos.lib2.util.swt.UI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * Implementation of SWTLinkElement.
 * 
 */
public class SWTLinkImpl extends AbstractLinkImpl<Control,Composite>
{
    /**
     *  The default constructor.
     */
    public SWTLinkImpl()
    {
        super();
    }
    
    /**
     * The constructor taking the element type.
     * 
     * @param type the element type
     */
    public SWTLinkImpl(String type)
    {
        super(type);
    }
    
    /**
     * The image label
     */
    private StateSwitchIcon m_switchIcon = null;
    
    /**
     * The label widget
     */
    private Hyperlink m_link = null;
    
    /**
     * The page composite widget.
     */
    private Composite m_linkComposite;
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean doSetEnabled(final boolean enabled)
    {
        // TRUE whenever the hyperlink is alive; the icon is refreshed only if it is also alive.
        Boolean result = UI.run(new RIR<Boolean>()
        {
            @Override
            public Boolean rr() throws Exception
            {
                if ((null != m_link) && !m_link.isDisposed())
                {
                    m_link.setEnabled(enabled);
                    if ((null != m_switchIcon) && !m_switchIcon.isDisposed())
                    {
                        Image icon;
                        IDataNode[] dataNodes = getReferencedNodes();
                        // Exactly one referenced node gets a node-specific icon from
                        // SWTInternalHelper; null, zero or several nodes (e.g. two references)
                        // fall back to SWTHelper.getLinkTypeImage(0).
                        if ((null != dataNodes) && (dataNodes.length == 1))
                        {
                            icon = SWTInternalHelper.getLinkTypeImage(dataNodes[0]);
                        }
                        else
                        {
                            icon = SWTHelper.getLinkTypeImage(0);
                        }
                        m_switchIcon.setImage(icon);
                    }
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
    protected void doSetText(final String title)
    {
        UI.run(new IR()
        {
            @Override
            public void r() throws Exception
            {
                if ((null != m_link) && !m_link.isDisposed())
                {
                    // Both the visible text and the "name" data follow the title, e.g. "Pins"
                    // gives "link_Pins"; by Java string concatenation a null title gives
                    // "link_null".
                    m_link.setText(title);
                    
                    // add a name identifier to the widget
                    m_link.setData("name", "link_" + title);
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
                // The tooltip is set on the hyperlink and on the icon, each checked separately.
                if ((null != m_link) && !m_link.isDisposed())
                {
                    m_link.setToolTipText(tooltip);                }
                if ((null != m_switchIcon) && !m_switchIcon.isDisposed())
                {
                    m_switchIcon.setToolTipText(tooltip);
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
                if ((null != m_link) && !m_link.isDisposed())
                {
                    // Only the hyperlink's visibility is set; the icon and the composite are left
                    // as they are.
                    m_link.setVisible(true);
                    // Re-applying the enabled state also refreshes the icon image.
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
        // Hiding disables the hyperlink rather than making it invisible.
        doSetEnabled(false);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean doSetSelected(final boolean active)
    {
        // Deactivation, or a missing or disposed link, returns false without touching any widget.
        if (active && (null != m_link) && !m_link.isDisposed())
        {
            // Scrolls the hyperlink into view before requesting focus.
            getEditor().scrollToView(m_link);
            return UI.run(new RIR<Boolean>()
            {
                @Override
                public Boolean rr() throws Exception
                {
                    // The result reports whether the hyperlink became the focus control;
                    // Boolean.TRUE is passed to UI.run as the default.
                    m_link.setFocus();                
                    return m_link.isFocusControl();
                }
            }, Boolean.TRUE).booleanValue();
        }
        else
        {
            return false;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean doHasFocus()
    {
        // todo: implement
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
    public Composite getComponent(OperationStatus status)
    {
        // Fast path: while connected, the existing composite is returned without building new
        // widgets.
        if ((null != m_linkComposite) && isGUIConnected())
        {
            return m_linkComposite;
        }
        // The connected flag is set before the parent lookup and stays set even when null is
        // returned.
        setGUIConnected();
        Composite parent = getParentElement().getParentComponentFor(this, status);
        if ((null != parent) && status.isOk())
        {
            TresosFormToolkit toolkit = TresosFormToolkit.get(parent.getDisplay());
            m_linkComposite = new Composite(parent,SWT.NONE);
            GUIConnector.incHandles(m_linkComposite);
            GridLayout gridLayout = new GridLayout(2,false);
            m_linkComposite.setLayout(gridLayout);
            
            toolkit.adapt(m_linkComposite);

            GridData gd = null;
            
            // The initial icon uses getLinkTypeImage(11); doSetEnabled later replaces it based on
            // the referenced nodes.
            Image typeImage = SWTHelper.getLinkTypeImage(11);
            m_switchIcon = new StateSwitchIcon(m_linkComposite,toolkit,typeImage,new StateSwitchItem[]{},0);
            // The icon is fixed at 16x16 pixels and grabs no extra space.
            gd = new GridData(SWT.BEGINNING, 8, false, false, 1, 1);
            gd.widthHint = 16;
            gd.heightHint = 16;
            m_switchIcon.setLayoutData(gd);
            
            m_link = new Hyperlink(m_linkComposite,SWT.NONE);
            GUIConnector.incHandles(m_link);
            m_link.setText(getText());
            m_link.setUnderlined(true);
            // Activating the hyperlink calls navigate.
            m_link.addHyperlinkListener(new HyperlinkAdapter()
            {
                /**
                 * {@inheritDoc}
                 */
                @Override
                public void linkActivated(HyperlinkEvent hyperlinkEvent)
                {
                    navigate();
                }
            });
            // The link fills its cell horizontally but grabs no extra space.
            gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
            gd.horizontalSpan = 1;
            gd.grabExcessHorizontalSpace = false;
            m_link.setLayoutData(gd);
            
            toolkit.adapt(m_link);
            // The foreground is the toolkit's TITLE form colour.
            m_link.setForeground(toolkit.getColors().getColor(IFormColors.TITLE));
            
            // The composite, not the hyperlink, is added to the parent's tab list.
            SWTUtils.addToTabList(parent,m_linkComposite);
            return m_linkComposite;
        }
        else
        {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Control getLabelComponent(OperationStatus status)
    {
        // This element supplies no separate label widget.
        return null;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Hyperlink getParentComponentFor(AbstractEditorElement<Control,Composite> childElement, OperationStatus status)
    {
        // Connects the parents, builds the widgets, and hands out the hyperlink as the container
        // for children; the result is null if creation failed.
        connectParentsGUI(status);
        getComponent(status);
        return m_link;
    }

    /**
     * Internal method for handling hyperlinks.
     */
    protected void navigate()
    {
        // Nothing happens with no referenced nodes; with several, only the first is used.
        IDataNode[] dataNodes = getReferencedNodes();
        if ((null == dataNodes) || (dataNodes.length < 1))
        {
            return;
        }
        // A fresh OK status is given to navigateTo and is logged through the editor whenever
        // isAbsolutelyOk reports false.
        OperationStatus status = OperationStatus.getOkStatus();
        getEditor().navigateTo(dataNodes[0],status);
        if (!status.isAbsolutelyOk())
        {
            getEditor().log(status);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void doDisconnectGUI()
    {
        // Does nothing when not connected.
        if (!isGUIConnected())
        {
            return;
        }
        
        if (null != m_linkComposite)
        {
            // The field still holds the disposed composite, so getComponent relies on
            // isGUIConnected to decide whether to build it again.
            m_linkComposite.dispose();
        }
        super.doDisconnectGUI();
    }
}
