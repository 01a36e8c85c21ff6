/*
 * Shows one reference element as a label plus a drop-down combo box entry, both created lazily by
 * getComponent. Most doSetXXX methods return false while no entry exists, so they do nothing
 * before the GUI is built or after it is torn down. User edits reach the element through the
 * IEditListener callbacks (valueChanged, focusGained). Model changes come back in through
 * doUpdateValues and doUpdateAllAttributes. dispose and doDisconnectGUI dispose both widgets and
 * null them, and a later getComponent call rebuilds them.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.data.adapter.DirtyAdapter;
import lorlara.tresos.datamodel2.data.attribute.DocAttributeHelper;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.elements.AbstractReferenceImpl;
import lorlara.tresos.datamodel2.ui.swt.stateswitch.INavigatableWidget;
import lorlara.tresos.datamodel2.ui.swt.stateswitch.SWTReferenceStateSwitchActionFactory;
import lorlara.tresos.datamodel2.utility.ImporterInfo;
import lorlara.tresos.lib2.form.swt.CalcButton;
import lorlara.tresos.lib2.form.swt.IEditListener;
import lorlara.tresos.lib2.form.swt.IEntry;
import lorlara.tresos.lib2.form.swt.SWTComboBoxEntry;
import lorlara.tresos.lib2.form.swt.StateSwitchItem;
import lorlara.tresos.lib2.form.swt.TresosFormToolkit;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.RIR;
import lorlara.tresos.lib2.util.swt.SWTUtils;
import lorlara.tresos.lib2.util.swt.UI;

import java.util.Collection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/* SWT implementation of a reference element, shown as a label and a combo box entry */
public class SWTReferenceImpl extends AbstractReferenceImpl<Control, Composite>
        implements IEditListener,
                   INavigatableWidget {

    public SWTReferenceImpl() {
    }

    public SWTReferenceImpl(String type) {
        super(type);
    }

    @Override
    public void dispose() {
        // The superclass is disposed first, then each widget is disposed and nulled. The dirty
        // adapter is only dropped, not disposed.
        super.dispose();
        if(m_entry!=null) {
            m_entry.dispose();
            m_entry=null;
        }
        if(m_label!=null) {
            m_label.dispose();
            m_label=null;
        }
        if(m_dirtyAdapter!=null) {
            m_dirtyAdapter=null;
        }
    }

    // ---------------- GUI ----------------------------------------------------

    @Override
    protected boolean doSetEditable(boolean isValueEditable,
                                    boolean isMulitplicityEditable) {
        // The entry takes the value editability and the label takes the multiplicity editability.
        // Returning false tells the caller that nothing was applied because no widgets exist yet.
        if(m_entry==null) {
            return false;
        }
        m_entry.setEditable(isValueEditable);
        if(m_label!=null) {
            m_label.setEditable(isMulitplicityEditable);
        }
        return true;
    }

    @Override
    protected boolean doSetEnabled(boolean enabled) {
        if(m_entry==null) {
            return false;
        }
        m_entry.setEnabled(enabled);
        if(m_label!=null) {
            m_label.setEnabled(enabled);
        }
        return true;
    }

    /** sets whether the widget is force disabled.
     * watch out, do not pass this state to the set/doSetXXX methods like setEnabled() or
     * such, or it will likely get lost since those updaters may set the state back.
     * So keep any setEnabled|Warnings|Errors() and such calls OUT of this method.  */
    @Override
    public void setForceDisable(boolean forceDisable) {
        // Only the label and the entry's state switch icon receive the flag. The icon is skipped
        // when the entry is missing, disposed, or has no icon.
        super.setForceDisable(forceDisable);
        if(m_label!=null) {
            m_label.setForceDisable(forceDisable);
        }
        if(m_entry!=null && !m_entry.isDisposed() && m_entry.getStateSwitchIcon()!=null) {
            m_entry.getStateSwitchIcon().setForceDisable(forceDisable);
        }
    }

    @Override
    protected boolean doSetTooltip(String tooltip) {
        if(m_entry==null) {
            return false;
        }
        m_entry.setToolTipText(tooltip);
        if(m_label!=null) {
            m_label.setToolTipText(tooltip);
        }
        return true;
    }

    @Override
    protected boolean doSetImportInfo(String[] importerInfos) {
        if(m_entry==null) {
            return false;
        }
        // The importer infos are reduced to a single name. The edit state is then recomputed from
        // isEdited(), with false as the second flag, as doUpdateValues also does.
        m_entry.setImporterInfo(ImporterInfo.getSingleImporterInfoName(importerInfos));
        m_entry.setEditState(CalcButton.State.get(isEdited(),false));
        return true;
    }

    @Override
    protected boolean doSetAuto(boolean auto) {
        // Returns true even when no widgets exist, so this setter always reports success.
        return true; // nothing to do
    }

    @Override
    protected boolean doSetErrors(boolean errors) {
        if(m_entry==null) {
            return false;
        }
        m_entry.setInvalidFlag(errors);
        return true;
    }

    @Override
    protected boolean doSetWarnings(boolean warnings) {
        if(m_entry==null) {
            return false;
        }
        m_entry.setWarningFlag(warnings);
        return true;
    }

    @Override
    protected boolean doSetVariantAffected(boolean variantAffect) {
        if(m_entry==null) {
            return false;
        }
        m_entry.getStateSwitchIcon().setVariantAffected(variantAffect);
        return true;
    }

    @Override
    protected boolean doSetRef(String[] refs) {
        if(m_entry==null) {
            return false;
        }
        // The given references become the selectable range of the combo box.
        m_entry.setRange(refs);
        return true;
    }

    @Override
    protected void doShow(OperationStatus status) {
        if (m_label != null) {
            m_label.setVisible(true);
        }
        if (m_entry != null) {
            m_entry.setVisible(true);
        }
        // After making the widgets visible, editability, enabled state and variant marking are
        // reapplied from the element's current flags.
        doSetEditable(isValueEditable(),isExistenceEditable());
        doSetEnabled(isEnabled());
        doSetVariantAffected(isVariantAffected());
    }

    @Override
    protected void doHide(OperationStatus status) {
        // Hiding only disables the widgets; their visibility is left unchanged.
        doSetEnabled(false);
    }

    @Override
    protected boolean doSetSelected(boolean active) {
        // On activation, the label is scrolled into view and focused on the UI thread. The result
        // is whether the label really became the focus control, with TRUE passed to UI.run as the
        // fallback. Deactivation always returns false.
        if(m_entry!=null) {
            m_entry.setActive(active);
        }
        if(active) {
            getEditor().scrollToView(m_label);
            return (Boolean)UI.run(new RIR<Boolean>() {
                public Boolean rr() throws Exception {
                    m_label.setFocus();
                    return m_label.isFocusControl();
                }
            }, Boolean.TRUE);
        }
        return false;
    }

    @Override
    protected boolean doHasFocus() {
        // Only the entry's focus counts; a focused label does not make this report true.
        return m_entry!=null && m_entry.hasFocus();
    }

    @Override
    protected void doCancelEditing(OperationStatus status) {
        if(m_entry!=null) {
            m_entry.cancelEdit();
        }
    }

    @Override
    protected void doUpdateData(OperationStatus status) {
        if(m_entry!=null) {
            // Any edit in the entry is cancelled first, then the entry's current value is copied
            // into the element.
            m_entry.cancelEdit();
            setValue(m_entry.getValue());
        }
    }

    @Override
    protected void doUpdateView(OperationStatus status) {
        super.doUpdateView(status);
        // Widget names come from the data node name. For a node "Foo" they are "label_Foo",
        // "comboentry_Foo", "state_Foo", "combo_Foo" and, only when a calc button exists,
        // "calc_Foo".
        UI.run(new IR() {
            public void r() throws Exception {
                IDataNode dataNode=getDataNode();
                if(dataNode!=null) {
                    if(m_label!=null) {
                        m_label.setDataNode(dataNode);
                        m_label.setData("name","label_"+dataNode.getName());
                    }
                    if(m_entry!=null) {
                        m_entry.setData("name","comboentry_"+dataNode.getName());
                        m_entry.getStateSwitchIcon().setData("name","state_"+dataNode.getName());
                        m_entry.getWidget().setData("name","combo_"+dataNode.getName());
                        if(m_entry.getCalcButton()!=null) {
                            m_entry.getCalcButton().getButton().setData("name","calc_"+dataNode.getName());
                        }
                    }
                }
            }
        } );
    }

// ---------------------------------------------------------------------------

    public SWTComboBoxEntry getComponent(OperationStatus status) {
        // A connected element returns its cached entry. Otherwise the connected flag is set before
        // the parent lookup, so it stays set even if the lookup below fails.
        if(m_entry!=null && isGUIConnected()) {
            return m_entry;
        } else {
            setGUIConnected();
        }
        Composite parent=getParentElement().getParentComponentFor(this, status);

        // No widgets are created when there is no parent or when the status reports a problem; the
        // caller then gets null.
        if(parent==null || !status.isOk())
            return null;

        TresosFormToolkit formToolkit=TresosFormToolkit.get(parent.getDisplay());
        m_label=new SWTEntryLabel(parent,this,formToolkit,getStaticLabel());

        // get state switch actions
        if(m_stateSwitchActionFactory==null) {
            // if we cannot edit anything below this reference, do not create the state switch icon items
            if (SWTReferenceStateSwitchActionFactory.getNodePaths(getDataNode()).isEmpty()) {
                // The factory is built once and kept across reconnects. It gets a null owner when
                // getNodePaths finds no editable paths below the node, so no state switch items
                // are offered for editing.
                m_stateSwitchActionFactory = new SWTReferenceStateSwitchActionFactory(null);
            } else {
                m_stateSwitchActionFactory = new SWTReferenceStateSwitchActionFactory(this);
            }
        }
        // These items feed the entry's state switch icon. The calc button properties come from
        // calculability and from whether a default value exists. The last constructor flag is true
        // only when getStaticColumns() equals -1.
        StateSwitchItem[] stateItems = m_stateSwitchActionFactory.getStateItems();

        // create the combo box entry
        m_entry=new SWTComboBoxEntry(parent,formToolkit,
                                     SWT.DROP_DOWN, // style
                                     getStaticColumns(),
                                     CalcButton.PROPERTIES.get(isStaticCalculateable(),
                                                    hasDefaultValue(),
                                                    false),
                                     stateItems,
                                     -1,
                                     getStaticColumns()==-1l
                                        ? true
                                        : false
                                    );
        // The element acts as both the state saver and the edit listener, so entry events arrive
        // in focusGained and valueChanged below.
        m_entry.setStateSaver(this);
        m_entry.setEditListener(this);
        m_entry.updateBgColor();
        // The icon's context menu is filled by a helper bound to this element and to this icon.
        m_entry.getStateSwitchIcon().setContextMenuUpdater(new ContextMenuUpdateHelper(this,m_entry.getStateSwitchIcon()));
        // Fresh widgets take over the current force-disable state, because setForceDisable only
        // reaches widgets that already existed when it was called.
        m_label.setForceDisable(isForceDisable());
        m_entry.getStateSwitchIcon().setForceDisable(isForceDisable());

        // add listeners
        addListeners();

        // The combo's tab control is appended to the parent's tab order.
        SWTUtils.addToTabList(parent, m_entry.getTabControl());
        return m_entry;
    }

    private void addListeners() {
        // Focus on the label or on the calc button's toolbar selects this element for its data
        // node. Focus on the combo itself arrives through focusGained(IEntry) instead.
        FocusAdapter focusListener = new FocusAdapter() {
            public void focusGained(FocusEvent e) {
            setSelected(true,getDataNode());
            }
        };
        // listen to the focus events of the label
        m_label.getLabel().addFocusListener(focusListener);
        // listen to the focus events of the calc button
        CalcButton calcButton = m_entry.getCalcButton();
        if (calcButton!=null) {
            calcButton.getToolbar().addFocusListener(focusListener);
        }
    }

    /**
     * Forces the widgets to be built first. The result is null if building failed.
     */
    public Control getLabelComponent(OperationStatus status) {
        getComponent(status);
        return m_label;
    }

    public SWTComboBoxEntry getParentComponentFor(
                        AbstractEditorElement<Control,Composite> childElement,
                        OperationStatus status) {
        // Parent elements are connected before this element builds its own widgets. The entry then
        // acts as the container for child elements.
        connectParentsGUI(status);
        getComponent(status);
        return m_entry;
    }

    public void setDataNode(IDataNode dataNode) {
        super.setDataNode(dataNode);
        // listen to dirty state
        if(dataNode!=null) {
            // A dirty adapter is fetched for each non-null node. A null node leaves the previous
            // adapter in place.
            m_dirtyAdapter=DirtyAdapter.get(dataNode);
        }
    }

    protected void doUpdateValues(Collection dataNodes) {
        // The update is ignored unless the changed nodes include this element's node, and also
        // while no entry exists. Otherwise the superclass updates first, then the entry value, the
        // label's modified mark and the edit state are refreshed.
        if(!dataNodes.contains(getDataNode())) {
            return;
        }
        if(m_entry==null) { // this is to make sure that we are not working on a GUI that is not connected
            return;
        }
        super.doUpdateValues(dataNodes);
        m_entry.setValue(getValue());
        if(m_label!=null) {
            m_label.setModified(m_dirtyAdapter!=null && m_dirtyAdapter.isDirty());
        }
        m_entry.setEditState(CalcButton.State.get(isEdited(),false));
    }

//------------ edit listener ----------------------------------------

    public void focusGained(IEntry entry) {
        // Selection needs both an editor and a data node; if either is missing the event is
        // dropped.
        if(getEditor()==null) {
            return;
        }
        IDataNode dataNode=getDataNode();
        if(dataNode==null) {
            return;
        }
        setSelection(this,dataNode,true);
    }

    public void focusLost(IEntry entry) {
        // nothing to do
    }

    @SuppressWarnings("unused")
    public void startEdit(IEntry entry) {
        // nothing to do
    }

    @SuppressWarnings("unused")
    public void stopEdit(IEntry entry) {
        // nothing to do
    }

    public void valueChanged(IEntry entry) {
        // Every value change in the entry is copied into the element at once.
        setValue(entry.getValue());
    }

    @SuppressWarnings("unused")
    public void elementsRemoved(IEntry[] entries) {
        // nothing to do
    }

//------------ disposing --------------------------------------------

    @Override
    public void doDisconnectGUI() {
        // Does nothing when not connected. The dirty adapter and the state switch factory survive,
        // so a later getComponent reuses the same factory.
        if(!isGUIConnected()) {
            return;
        }
        if(m_entry!=null) {
            m_entry.dispose();
            m_entry=null;
        }
        if(m_label!=null) {
            m_label.dispose();
            m_label=null;
        }
        super.doDisconnectGUI();
    }

    @Override
    public void doUpdateAllAttributes(boolean force) {

        // The label always gets the current node. The icon's comment mark is set only when the
        // node has comment attribute properties; otherwise the mark is left as it was.
        if( getDataNode() != null ) {

            if ( m_label != null ) {
                m_label.setDataNode( getDataNode() );
            }

            // check whether node has comments
            if ( getDataNode().getAttributeProperties( DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS ) != null ) {
                if ( m_entry != null ) {
                    String[] comments = getNodeAccessor().getAttributeAccessor().getDataAttributeValueAsStringArray( getDataNode(), DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS );
                    boolean hasComments = comments != null && comments.length > 0;
                    m_entry.getStateSwitchIcon().setCommented( hasComments );
                }
            }
        }

        // The superclass update runs after the local widget updates.
        super.doUpdateAllAttributes( force );
    }

    // ---------------- attributes ---------------------------------------------
    private SWTEntryLabel  m_label=null;
    private SWTComboBoxEntry    m_entry=null;
    private DirtyAdapter   m_dirtyAdapter=null;
    /**
     * Created on the first getComponent call and kept until this object is discarded.
     */
    private SWTReferenceStateSwitchActionFactory m_stateSwitchActionFactory;
}
