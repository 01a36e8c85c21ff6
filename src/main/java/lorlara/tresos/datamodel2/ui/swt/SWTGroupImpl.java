/*
 * Shows one group element of an editor as SWT widgets and lets the user edit the group's short
 * name. getComponent builds the outer widget lazily, choosing by the static frame value: 2 gives a
 * titled FixedSection, 1 a plain composite, and any other value a bare composite. Only frames 1
 * and 2 get a name row (label, text entry and state icon) above the area where child elements go.
 * m_groupElement is the outermost widget, and m_composite is the container that
 * getParentComponentFor hands to children. doShow builds the widget, places the children, applies
 * enabled, editable and variant state, and registers with GUIConnector; dispose and the disconnect
 * methods reverse this.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.data.adapter.DirtyAdapter;
import lorlara.tresos.datamodel2.data.attribute.DocAttributeHelper;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.ui.AbstractEditor;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.elements.AbstractGroupImpl;
import lorlara.tresos.datamodel2.ui.swt.internal.SWTInternalHelper;
import lorlara.tresos.lib2.form.swt.FixedSection;
import lorlara.tresos.lib2.form.swt.IEditListener;
import lorlara.tresos.lib2.form.swt.IEntry;
import lorlara.tresos.lib2.form.swt.SWTTextEntry;
import lorlara.tresos.lib2.form.swt.StateSwitchIcon;
import lorlara.tresos.lib2.form.swt.TresosFormToolkit;
import lorlara.tresos.lib2.platform.Colors;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.swt.GUIConnector;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.RIR;
import lorlara.tresos.lib2.util.swt.SWTUtils;
import lorlara.tresos.lib2.util.swt.UI;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Edit events are taken only from the group's own name entry; valueChanged ignores events from any
 * other entry.
 */
public class SWTGroupImpl extends
        AbstractGroupImpl<Control, Composite> implements GUIConnector.IGUIConnectionListener, IEditListener {
    
    public static final int HORIZONTAL_SCROLL_INCREMENT = 10;
    public static final int VERTICAL_SCROLL_INCREMENT = 10;
    
    /**
     * Created only by createComposite, so it stays null for a bare-composite group, and every use
     * checks for that.
     */
    private SWTEntryLabel m_nameLabel = null;
    private SWTTextEntry m_nameEntry = null;
    /**
     * Container that child elements are placed into; it is the same widget as m_groupElement only
     * for a bare-composite group.
     */
    private Composite m_composite = null;
    /**
     * Outermost widget of the group: the section, the line composite or the bare composite. Its
     * presence decides whether doSetEnabled, getComponent and doHide act at all.
     */
    private Composite m_groupElement = null;
    /**
     * Taken from the name entry, so it is null without a name row; error, warning, variant and
     * comment markers go through it.
     */
    private StateSwitchIcon m_switchIcon;
    
    /**
     * Looked up per data node in setDataNode; it drives the modified marker on the name label.
     */
    private DirtyAdapter m_dirtyAdapter = null;

    
    public SWTGroupImpl() {
        super();
    }

    
    public SWTGroupImpl(String type) {
        super(type);
    }

    
    /**
     * The base class is released first, then the widgets, and the GUIConnector listener is
     * removed.
     */
    @Override
    public void dispose() {
        super.dispose();
        this.doDispose();
    }


    /**
     * Clears the widget references so a later getComponent builds fresh widgets; doDisconnectGUI
     * uses it as well.
     */
    private void doDispose() {
        if (this.m_groupElement != null) {
            this.m_groupElement.dispose();
            this.m_groupElement = null;
        }
        
        if (this.m_nameLabel != null) {
            this.m_nameLabel.dispose();
            this.m_nameLabel = null;
        }
        
        if (this.m_nameEntry != null) {
            this.m_nameEntry.dispose();
            this.m_nameEntry = null;
        }
        
        this.m_dirtyAdapter = null;
        
        // Undoes the addListener call made at the end of doShow.
        GUIConnector.removeListener(this);
    }


    /**
     * Runs on the UI thread through UI.run and falls back to FALSE if the runnable fails. It
     * returns TRUE only when the outer widget exists and is not disposed, and only then touches
     * the label and entry.
     */
    @Override
    protected boolean doSetEnabled(final boolean enabled) {
        final Boolean result = UI.run(new RIR<Boolean>() {
            public Boolean rr() throws Exception {
                if ( (SWTGroupImpl.this.m_groupElement != null) && 
                     !SWTGroupImpl.this.m_groupElement.isDisposed()) {
                    // Only a titled section (frame 2) has a title bar to recolor; line composites
                    // keep their colors.
                    if (SWTGroupImpl.this.m_groupElement instanceof FixedSection) {
                        // setting title bar foreground color to gray or default
                        if (!SWTGroupImpl.this.m_groupElement.isDisposed() && 
                            (SWTGroupImpl.this.getStaticFrame() == 2) ) {
                            if (enabled) {
                                ((FixedSection)SWTGroupImpl.this.m_groupElement).setTitleBarForeground(
                                        Colors.getColor(SWTGroupImpl.this.m_groupElement.getDisplay(), "act", Colors.COLOR_ACTIVE));
                            } else {
                                ((FixedSection)SWTGroupImpl.this.m_groupElement).setTitleBarForeground(
                                        Colors.getColor(SWTGroupImpl.this.m_groupElement.getDisplay(), "disabled", Colors.COLOR_DISABLED));
                            }
                        }
                    }

                    if ( (SWTGroupImpl.this.m_nameLabel != null) && !SWTGroupImpl.this.m_nameLabel.isDisposed()) {
                        SWTGroupImpl.this.m_nameLabel.setEnabled(enabled);
                    }
                    
                    if ( (SWTGroupImpl.this.m_nameEntry != null) && !SWTGroupImpl.this.m_nameEntry.isDisposed()) {
                        SWTGroupImpl.this.m_nameEntry.setEnabled(enabled);
                    }
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            }
        }, Boolean.FALSE);
        return result.booleanValue();
    }


    /**
     * After the flag changes, the editable and enabled state is applied to the widgets again, and
     * the state icon gets the flag as well.
     */
    @Override
    public void setForceDisable(boolean forceDisable) {
        super.setForceDisable(forceDisable);
        doSetEditable(isEditable());
        doSetEnabled(isEnabled());
        if ( (this.m_switchIcon != null) && !this.m_switchIcon.isDisposed()) {
            this.m_switchIcon.setForceDisable(forceDisable);
        }
    }


    @Override
    public void doShow(final OperationStatus status) {
        UI.run(new IR() {
            public void r() throws Exception {
                // Builds the outer widget, or reuses a live one; a failed status stops before any
                // children are placed.
                getComponent(status);
                if (!status.isOk()) {
                    return;
                }
                
                // Child placement happens only once per connection, because createChildComponents
                // returns once the GUI is marked connected.
                createChildComponents(status);
                if (!status.isOk()) {
                    return;
                }
                
                m_groupElement.setVisible(true);
                if ( (m_nameLabel != null) && !m_nameLabel.isDisposed()) {
                    m_nameLabel.setVisible(true);
                }
                if ( (m_nameEntry != null) && !m_nameEntry.isDisposed()) {
                    m_nameEntry.setVisible(true);
                }
                if ( (m_switchIcon != null) && !m_switchIcon.isDisposed()) {
                    m_switchIcon.setForceDisable(isForceDisable());
                }
                // State is applied only now, because the widgets that receive it have just been
                // created.
                doSetEnabled(isEnabled());
                doSetEditable(isEditable());
                
                doSetVariantAffected(isVariantAffected());
                // Marking the group connected makes later doShow calls skip child placement; the
                // listener added next is removed in doDispose or disconnectGUI.
                setGUIConnected();
                GUIConnector.addListener(SWTGroupImpl.this);
            }
        });
    }

    
    /**
     * Hiding does not make widgets invisible; it only disables them, and does nothing before the
     * group widget exists.
     */
    @Override
    protected void doHide(OperationStatus status) {
        if (this.m_groupElement == null) {
            return;
        }
        doSetEnabled(false);
    }

    
    @Override
    protected void doUpdateView(OperationStatus status) {
        // The name label is updated with the current node before the UI-thread work refreshes the
        // name text.
        super.doUpdateView(status);
        updateSwitchIcon();
        
        UI.run(new IR() {
            public void r() throws Exception {
                updateValue();
                
                final IDataNode dataNode = getDataNode();
                if ( (dataNode != null) && (SWTGroupImpl.this.m_nameEntry != null)
                        && !SWTGroupImpl.this.m_nameEntry.isDisposed()) {
                    // Tags each name-row widget with a "name" key built from the node name; a node
                    // named "CanIf" gives "label_CanIf", "textentry_CanIf", "groupstate_CanIf" and
                    // "text_CanIf".
                    SWTGroupImpl.this.m_nameLabel.setData("name", "label_" + dataNode.getName()); //$NON-NLS-1$ //$NON-NLS-2$
                    SWTGroupImpl.this.m_nameEntry.setData("name", "textentry_" + dataNode.getName());
                    SWTGroupImpl.this.m_nameEntry.getStateSwitchIcon().setData("name", "groupstate_" + dataNode.getName());
                    SWTGroupImpl.this.m_nameEntry.getWidget().setData("name", "text_" + dataNode.getName());
                }
            }
        });
    }


    /**
     * Shows the short-name attribute as a string in the name entry. If the node has no such
     * attribute, or its value is null, the node name is shown, so a node "Port" without a short
     * name displays "Port".
     */
    private void updateValue() {
        UI.run(new IR() {
            public void r() throws Exception {
                final IDataNode dataNode = getDataNode();
                if ( (dataNode != null) && (SWTGroupImpl.this.m_nameEntry != null)
                        && !SWTGroupImpl.this.m_nameEntry.isDisposed()) {
                    String value = null;
                    final IAttribute snAttr = dataNode.getAttribute(IAutosarConstants.ATTR_SHORTNAME);
                    if (snAttr != null) {
                        value = snAttr.getValueAsString(dataNode);    
                    }
                    if (value == null) {
                        value = dataNode.getName();
                    }
                    SWTGroupImpl.this.m_nameEntry.setValue(value);
                }
            }
        });
    }


    /**
     * Returns before calling super when there is no node or no state icon, that is, before the
     * name row exists or for a bare-composite group.
     */
    @Override
    public void doUpdateAllAttributes(boolean force) {
        final IDataNode dataNode = getDataNode();
        if ( (dataNode == null) || (this.m_switchIcon == null)) {
            return;
        }
        updateValue();
        if (this.m_nameLabel != null) {
            this.m_nameLabel.setDataNode(dataNode);
        }
        
        UI.run(new IR() {
            public void r() throws Exception {
                if (SWTGroupImpl.this.m_nameLabel != null && !SWTGroupImpl.this.m_nameLabel.isDisposed()) {
                    // The modified marker is on only when a dirty adapter exists and reports the
                    // node dirty.
                    SWTGroupImpl.this.m_nameLabel.setModified(SWTGroupImpl.this.m_dirtyAdapter != null && SWTGroupImpl.this.m_dirtyAdapter.isDirty());
                }
            }
        });
        
        // show comment marker
        if (dataNode.getAttributeProperties(DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS) != null) {
            // The comment marker is set only when the node defines comment attribute properties;
            // at least one comment value turns it on.
            String[] values = getNodeAccessor().getAttributeAccessor().getDataAttributeValueAsStringArray(
                    getDataNode(), DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS);
            this.m_switchIcon.setCommented(values != null && values.length > 0);
        }
        super.doUpdateAllAttributes(force);  
    }


    /**
     * Only passes the current data node to the name label; nothing happens without a node or a
     * name row.
     */
    private void updateSwitchIcon() {
        final IDataNode dataNode = getDataNode();
        if ( (dataNode != null) && (this.m_nameLabel != null)) {
            this.m_nameLabel.setDataNode(dataNode);
        }
    }


    /**
     * Highlights the name entry. On activation it scrolls the label into view and focuses it,
     * returning whether the label really took focus, or TRUE if UI.run fails. Deactivation and
     * groups without a name row return false.
     */
    @Override
    protected boolean doSetSelected(boolean active) {
        if ( (this.m_nameEntry != null) && !this.m_nameEntry.isDisposed()) {
            this.m_nameEntry.setActive(active);
            if (active) {
                getEditor().scrollToView(this.m_nameLabel);
                return ((Boolean)UI.run(new RIR<Boolean>() {
                    public Boolean rr() throws Exception {
                        // Focusing the label also triggers the focus listener from addListeners,
                        // which selects this group.
                        SWTGroupImpl.this.m_nameLabel.getLabel().setFocus();
                        return SWTGroupImpl.this.m_nameLabel.getLabel().isFocusControl();
                    }
                }, Boolean.TRUE)).booleanValue();
            }
        }
        return false;
    }
    

    @Override
    protected void doSetEditable(boolean editable) {
        // name
        if ( (this.m_nameEntry != null) && !this.m_nameEntry.isDisposed()) {
            // The name text is editable only when the node carries a short-name attribute, even if
            // editing is requested.
            this.m_nameEntry.setEditable(editable && this.hasShortName());
        }
        if ( (this.m_nameLabel != null) && !this.m_nameLabel.isDisposed()) {
            this.m_nameLabel.setEditable(editable);
        }
    }

    
    /**
     * Focus is judged by the name entry alone, so a bare-composite group never reports focus.
     */
    @Override
    protected boolean doHasFocus() {
        if ( (this.m_nameEntry != null) && !this.m_nameEntry.isDisposed()) {
            return this.m_nameEntry.hasFocus();
        }
        return false;
    }


    /**
     * Returns the live outer widget if there is one; otherwise it asks the parent element for a
     * container and builds the widgets for the frame value. It returns null when no parent
     * container is available or the status is not ok.
     */
    public Composite getComponent(final OperationStatus status) {
        if ( (this.m_groupElement != null) && !this.m_groupElement.isDisposed()) {
            return this.m_groupElement;
        }
        final Composite parent = getParentElement().getParentComponentFor(this, status);
        if (parent != null && status.isOk()) {
            final TresosFormToolkit formToolkit = TresosFormToolkit.get(parent.getDisplay());

            if (getStaticFrame() == 2) {
                createTitle(parent, formToolkit);
            } else if (getStaticFrame() == 1) {
                createLine(parent, formToolkit);
            } else {
                this.m_composite = new Composite(parent, SWT.NONE);
                // Each newly created widget is registered through GUIConnector.incHandles.
                GUIConnector.incHandles(this.m_groupElement = this.m_composite);
                formToolkit.adapt(this.m_groupElement);
            }

            // The layout goes on the children's container, not the outer widget; its last argument
            // is true only for a titled section.
            this.m_composite.setLayout(SWTInternalHelper.createLayout(this, 
                    getStaticLayout(), getStaticFrame() == 2));
            
            return this.m_groupElement;
        }
        return null;
    }


    /**
     * Builds section, client composite c, and inside c the name row and child container from
     * createComposite. It sets tab order so the section toggle (if any) comes before c, and c tabs
     * only into the child container, while the name entry's tab control is added to its own
     * parent's tab list.
     */
    private void createTitle(Composite parent, TresosFormToolkit formToolkit) {
        int flags = 322;
        final FixedSection section = FixedSection.createSection(formToolkit, parent, flags);
        final Composite c = new Composite(section, SWT.NONE);
        GUIConnector.incHandles(c);
        formToolkit.adapt(c);
        this.m_composite = createComposite(c, formToolkit);
        section.setClient(c);
        section.setText(getStaticLabel());

        ArrayList<Control> tabControls = new ArrayList<Control>();
        if (section.getToggle() != null) {
            tabControls.add(section.getToggle());
        }
        tabControls.add(c);
        section.setTabList(tabControls.toArray(new Control[0]));
        c.setTabList(new Control[] { this.m_composite });
        // Assigned after createComposite so the section, not the client composite, becomes the
        // outer widget.
        this.m_groupElement = section;

        SWTUtils.addToTabList(parent, section);
        SWTUtils.addToTabList(this.m_nameEntry.getTabControl().getParent(), this.m_nameEntry.getTabControl());

    }


    /**
     * Same name row and child container as the titled form, but inside a plain composite with no
     * title or toggle.
     */
    private void createLine(Composite parent, TresosFormToolkit formToolkit) {
        Composite c = new Composite(parent, SWT.NONE);
        GUIConnector.incHandles(c);
        formToolkit.adapt(c);
        this.m_composite = createComposite(c, formToolkit);
        this.m_groupElement = c;
    }


    /**
     * Places every child in order, passing the previously placed sibling so the layout can
     * position each child relative to it; the first child gets null.
     */
    private void createChildComponents(OperationStatus status) {
        if (isGUIConnected()) {
            return;
        }
        AbstractEditorElement<Control, Composite> previous = null;
        for (AbstractEditorElement<Control, Composite> element : getChildElements()) {
            SWTInternalHelper.placeChildElement(getStaticLayout(), previous, element, status);
            previous = element;
        }
    }


    /**
     * Lays out the parent as a two-column grid: name label and name entry in the first row, a
     * separator spanning both columns, then the child container spanning both columns and taking
     * the spare space. It returns that container.
     */
    private Composite createComposite(Composite parent, TresosFormToolkit toolkit) {
        parent.setLayout(new GridLayout(2, false));

        // group name
        this.m_nameLabel = new SWTEntryLabel(parent, this, toolkit, DataModel2NLS.LABEL_NAME());
        this.m_nameLabel.setToolTipText(DataModel2NLS.TOOLTIP_NAME_ENTRY());
        GridData gd = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
        this.m_nameLabel.setLayoutData(gd);

        this.m_nameEntry = new SWTTextEntry(parent, toolkit, 12, -1L, null, null);
        gd = new GridData(GridData.BEGINNING, GridData.CENTER, true, false);
        this.m_nameEntry.setLayoutData(gd);
        // The group saves the entry's state and receives its edit events, which lead to
        // focusGained and valueChanged.
        this.m_nameEntry.setStateSaver(this);
        this.m_nameEntry.setEditListener(this);
        // Using the entry's own icon puts the group's markers on the name row.
        this.m_switchIcon = this.m_nameEntry.getStateSwitchIcon();
        
        this.m_switchIcon.setContextMenuUpdater(new ContextMenuUpdateHelper(this, m_switchIcon));
        
        gd = new GridData(GridData.FILL, GridData.FILL, false, false, 1, 1);
        this.m_nameEntry.setLayoutData(gd);

        // separator
        Label l = new Label(parent, SWT.NONE);
        GUIConnector.incHandles(l);
        l.setBackground(Colors.getColor(l.getDisplay(), "inact", Colors.COLOR_INACTIVE)); //$NON-NLS-1$
        gd = new GridData(GridData.FILL, GridData.FILL, true, false, 2, 1);
        // A height hint of 1 turns the empty label into a one-pixel separator line.
        gd.heightHint = 1;
        l.setLayoutData(gd);

        // child elements placement composite
        final Composite c = new Composite(parent, SWT.NONE);
        GUIConnector.incHandles(c);
        toolkit.adapt(c);
        gd = new GridData(GridData.FILL, GridData.FILL, true, true, 2, 1);
        c.setLayoutData(gd);

        // Called last because the listener is attached to the name label created above.
        this.addListeners();
        return c;
    }


    private boolean hasShortName() {
        IDataNode dataNode = getDataNode();
        return (dataNode != null) && dataNode.hasAttribute(IAutosarConstants.ATTR_SHORTNAME);
    }


    /**
     * Parent elements are connected first so this group's own parent container exists; children
     * then receive m_composite, the inner container, rather than the outer section.
     */
    public Composite getParentComponentFor(AbstractEditorElement<Control, Composite> childElement,
            OperationStatus status) {
        this.connectParentsGUI(status);
        this.getComponent(status);
        return this.m_composite;
    }


    /**
     * Moving focus onto the name label, by click or tab, selects this group together with its data
     * node.
     */
    private void addListeners() {
        this.m_nameLabel.getLabel().addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                setSelected(true, getDataNode());
            }
        });
    }


    /**
     * Ignored without a name row, since the marker lives on the entry's state icon.
     */
    @Override
    protected void doSetErrors(boolean errors) {
        if (m_switchIcon != null) {
            m_switchIcon.setError(errors);
        }
    }
    
    
    @Override
    protected void doSetWarnings(boolean warnings) {
        if (m_switchIcon != null) {
            m_switchIcon.setWarning(warnings);
        }
    }


    /**
     * Does nothing when not connected; otherwise the base class disconnects first and the widgets
     * are disposed afterward.
     */
    @Override
    public void doDisconnectGUI() {
        if (!isGUIConnected()) {
            return;
        }
        super.doDisconnectGUI();
        this.doDispose();
    }


    public void disconnectGUI() {
        if (!isGUIConnected()) {
            return;
        }
        // A group whose widget is still visible stays connected.
        if ( (m_groupElement != null) && (!m_groupElement.isDisposed()) && (m_groupElement.isVisible())) {
            return;
        }
        try {
            doDisconnectGUI();
        } finally {
            // Runs even when doDisconnectGUI throws, so the listener is always removed once a
            // disconnect is attempted.
            GUIConnector.removeListener(this);
        }
    }


    @Override
    public void setDataNode(IDataNode dataNode) {
        super.setDataNode(dataNode);
        if (dataNode != null) {
            // A null node leaves the previous adapter in place.
            m_dirtyAdapter = DirtyAdapter.get(dataNode);
        }
    }


    /**
     * Selects this group with its node when the name entry gains focus, and does nothing without
     * an editor or a data node.
     */
    public void focusGained(IEntry entry) {
        final AbstractEditor<Control, Composite> editor = getEditor();
        if (editor == null) {
            return;
        }
        IDataNode dataNode = getDataNode();
        if (dataNode == null) {
            return;
        }
        setSelection(this, dataNode, true);
    }


    public void focusLost(IEntry entry) {
    }


    public void startEdit(IEntry entry) {
    }


    public void stopEdit(IEntry entry) {
    }


    /**
     * Writes the entry text back as the single value of the short-name attribute, so typing "Foo"
     * sets it to {"Foo"}.
     */
    public void valueChanged(IEntry entry) {
        if (entry != this.m_nameEntry) {
            return;
        }
        
        final String value = entry.getValue();
        final String[] values = new String[] {value};
        getNodeAccessor().setAttribute(IAutosarConstants.ATTR_SHORTNAME, values);
    }


    /**
     * Set-to-default, manual-edit and auto requests from the name entry have no effect on a group.
     */
    public void requestSetToDefault(IEntry entry, final OperationStatus status) {
    }


    public void requestSetManuallyEdited(IEntry entry) {
    }


    public void requestSetAuto(IEntry entry) {
    }


    /**
     * Returns true only when a state icon exists to show the variant marker.
     */
    @Override
    protected boolean doSetVariantAffected(final boolean variantAffect) {
        if (this.m_switchIcon != null) {
            m_switchIcon.setVariantAffected(variantAffect);
            return true;
        }
        return false;
    }


    @Override
    protected void doUpdateValues(Collection<IDataNode> dataNodes) {
        // Batches that do not contain this group's node are skipped entirely, including the
        // base-class update.
        if (!dataNodes.contains(this.getDataNode())) {
            return;
        }
        super.doUpdateValues(dataNodes);
        updateValue();
        // After the name text is refreshed, the modified marker is updated from the dirty adapter.
        if (this.m_nameLabel != null) {
            this.m_nameLabel.setModified(m_dirtyAdapter != null && m_dirtyAdapter.isDirty());
        }
    }


    @Override
    public int getEventMask() {
        return 41063;
    }

}
