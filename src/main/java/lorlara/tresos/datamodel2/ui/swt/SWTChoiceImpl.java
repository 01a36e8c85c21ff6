package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.data.adapter.DirtyAdapter;
import lorlara.tresos.datamodel2.data.attribute.DocAttributeHelper;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.elements.AbstractChoiceImpl;
import lorlara.tresos.datamodel2.utility.ImporterInfo;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.form.swt.CalcButton;
import lorlara.tresos.lib2.form.swt.IEditListener;
import lorlara.tresos.lib2.form.swt.IEntry;
import lorlara.tresos.lib2.form.swt.SWTComboBoxEntry;
import lorlara.tresos.lib2.form.swt.TresosFormToolkit;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.RIR;
import lorlara.tresos.lib2.util.swt.SWTUtils;
import lorlara.tresos.lib2.util.swt.UI;

import java.util.Collection;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Editor element that shows a choice node as a label plus a combo box listing the names of its
 * containers. Choosing a container also makes the editor show the contained node. getComponent
 * creates the widgets lazily, and they are null until then.
 */
public class SWTChoiceImpl
        extends AbstractChoiceImpl<Control, Composite>
        implements IEditListener
{
    public SWTChoiceImpl ()
    {
        super();
        m_label = null;
        m_entry = null;
        m_dirtyAdapter = null;
    }
    
    /**
     * The choice name is passed to the base class; the widget fields start empty, as in the
     * default constructor.
     */
    public SWTChoiceImpl (String choiceName)
    {
        super(choiceName);
        m_label = null;
        m_entry = null;
        m_dirtyAdapter = null;
    }

    // we overwrite setContainer to show also content
    public boolean setContainer (String currentName)
    {
        // set and check if really changed
        if (super.setContainer(currentName))
        {
            // show the contained node
            showContainedNode();
            return true;
        }
        // not really changed
        return false;
    }

    // we overwrite setDefault to show also content
    public void setDefault (OperationStatus status)
    {
        // set default in base
        super.setDefault(status);
        // show the contained node
        showContainedNode();
    }

    // helper
    private void showContainedNode ()
    {
        OperationStatus status = OperationStatus.getOkStatus();
        // let the editor show the currently contained node
        ChoiceDataNode me = (ChoiceDataNode)getNodeAccessor().getDataNode();
        getEditor().show((IDataNode)me.getContainedNode(),status);
        if (!status.isOk()) 
        {
            ErrorLog.INSTANCE.log(status);
        }
    }

    // we use swt create all ui components so need to clean up
    public void dispose ()
    {
        // call base class
        super.dispose();

        // dispose entry
        if (m_entry != null)
        {
            m_entry.dispose();
            m_entry = null;
        }

        // dispose label
        if (m_label != null)
        {
            m_label.dispose();
            m_label = null;
        }

        // clear entries
        m_dirtyAdapter = null;
    }
    
    /**
     * The entry follows value editability and the label follows the second flag, which doShow
     * fills from existence editability. Returns false, with nothing applied, while the widgets are
     * not created.
     */
    protected boolean doSetEditable (boolean isValueEditable, boolean isMulitplicityEditable)
    {
        // not yet created?
        if (m_entry == null) return false;

        // set entry editable
        m_entry.setEditable(isValueEditable);

        // update label
        if (m_label != null)
        {
            m_label.setEditable(isMulitplicityEditable);
        }
        return true;
    }

    protected boolean doSetEnabled (boolean enabled)
    {
        // not yet created?
        if (m_entry == null) return false;

        // enable entry
        m_entry.setEnabled(enabled);

        // update label
        if (m_label != null)
        {
            m_label.setEnabled(enabled);
        }
        return true;
    }
    
    /**
     * Stored in the base class first so that getComponent can apply it to widgets created later.
     */
    public void setForceDisable (boolean forceDisable)
    {
        // call base class
        super.setForceDisable(forceDisable);
        
        // update label
        if (m_label != null)
        {
            m_label.setForceDisable(forceDisable);
        }
        
        // update button
        if ((m_entry != null) && (!m_entry.isDisposed()) && (m_entry.getStateSwitchIcon() != null))
        {
            m_entry.getStateSwitchIcon().setForceDisable(forceDisable);
        }
    }

    protected boolean doSetTooltip (String tooltip)
    {
        // not yet created?
        if (m_entry == null) return false;

        // set tooltip in entry and label
        m_entry.setToolTipText(tooltip);
        if (m_label != null)
        {
            m_label.setToolTipText(tooltip);
        }
        return true;
    }

    protected boolean doSetImportInfo (String[] importerInfos)
    {
        // not yet created?
        if (m_entry == null) return false;

        // set info into entry (will decide itself what to show)
        m_entry.setImporterInfo(ImporterInfo.getSingleImporterInfoName(importerInfos));
        // Choice entries have no auto mode, so the edit state is always computed with auto false.
        m_entry.setEditState(CalcButton.State.get(isEdited(),false));
        return true;
    }

    /**
     * Returns true so the auto flag counts as applied, although the combo has nothing to show for
     * it.
     */
    protected boolean doSetAuto (boolean auto)
    {
        // nothing to do
        return true;
    }

    protected boolean doSetErrors (boolean errors)
    {
        // not yet created?
        if (m_entry == null) return false;

        // set error flag into entry
        m_entry.setInvalidFlag(errors);
        return true;
    }

    protected boolean doSetWarnings (boolean warnings)
    {
        // not yet created?
        if (m_entry == null) return false;

        // set warning flag into entry
        m_entry.setWarningFlag(warnings);
        return true;
    }

    protected boolean doSetVariantAffected (boolean variantAffect)
    {
        // not yet created?
        if (m_entry == null) return false;
        
        // set variant symbol into state switch
        m_entry.getStateSwitchIcon().setVariantAffected(variantAffect);
        return true;
    }

    /**
     * Visibility comes first, then editable, enabled and variant state are applied again, because
     * doHide only disabled the widgets.
     */
    protected void doShow (OperationStatus status)
    {
        // make label and entry visible
        if (m_label != null)
        {
            m_label.setVisible(true);
        }
        if (m_entry != null)
        {
            m_entry.setVisible(true);
        }

        // update states
        doSetEditable(isValueEditable(),isExistenceEditable());
        doSetEnabled(isEnabled());
        doSetVariantAffected(isVariantAffected());
    }

    protected void doHide (OperationStatus status)
    {
        // disable instead of making label and entry invisible
        doSetEnabled(false);
    }

    /**
     * Returns true only when the label actually took focus; deselecting always returns false.
     * Scrolling comes before focusing so the label is in view.
     */
    protected boolean doSetSelected (boolean active)
    {
        // set active in entry (decoration)
        if (m_entry != null)
        {
            m_entry.setActive(active);
        }

        // handle selection
        if (active)
        {
            // always scroll viewport to element when it is selected
            getEditor().scrollToView(m_label);
            // set the labels focus in the UI thread and report whether it got it
            return (Boolean)UI.run(new RIR<Boolean>()
            {
                public Boolean rr () throws Exception
                {
                    m_label.setFocus();
                    return m_label.isFocusControl();
                }}, true);
        }
        // nothing focused when deselected
        return false;
    }
    
    protected boolean doHasFocus ()
    {
        return (m_entry != null) && m_entry.hasFocus();
    }

    protected void doCancelEditing (OperationStatus status)
    {
        // call entry to cancel editing
        if (m_entry != null)
        {
            m_entry.cancelEdit();
        }
    }

    /**
     * The running edit is ended first so a pending selection is written back before it is read.
     * Because this goes through setContainer, the contained node is also shown when the container
     * changed.
     */
    protected void doUpdateData (OperationStatus status)
    {
        // not yet created?
        if (m_entry != null)
        {
            // cancel editing (e.g. writes back results when loose focus and editing in progress)
            m_entry.cancelEdit();
            // now ask for new data or use data already set by cancelEdit
            setContainer(m_entry.getValue());
        }
    }

    /**
     * Names each widget after the node. For example, a node "Mode" yields "label_Mode",
     * "comboentry_Mode", "state_Mode", "combo_Mode" and, with a calc button, "calc_Mode". Without
     * a node nothing is named.
     */
    protected void doUpdateView (OperationStatus status)
    {
        // call base class
        super.doUpdateView(status);
        
        // set names into label and combo widgets
        UI.run(new IR()
        {
            public void r () throws Exception
            {
                // get node for element
                IDataNode node = getDataNode();
                if (node == null) return;

                // set node and name into label
                if (m_label != null)
                {
                    m_label.setDataNode(node);
                    m_label.setData("name","label_"+node.getName());
                }

                // set names into entry parts
                if (m_entry != null)
                {
                    m_entry.setData("name","comboentry_"+node.getName());
                    m_entry.getStateSwitchIcon().setData("name","state_"+node.getName());
                    m_entry.getWidget().setData("name","combo_"+node.getName());
                    if (m_entry.getCalcButton() != null)
                    {
                        m_entry.getCalcButton().getButton().setData("name","calc_"+node.getName());
                    }
                }
            }});        
    }

    /**
     * Existing widgets are reused only while connected. On a null parent or a status that is not
     * ok, null is returned but the element stays marked connected; a later call tries again
     * because m_entry is still null.
     */
    public SWTComboBoxEntry getComponent (OperationStatus status)
    {
        // already created and parent connected?
        if ((m_entry != null) && isGUIConnected())
        {
            return m_entry;
        }
        // set my gui as connected defensively now, so that in case of any
        // errors during creation we do not get multiple loops here
        setGUIConnected();

        // get parent to set element insite in
        Composite parent = getParentElement().getParentComponentFor(this,status);
        // if component is available
        if (parent != null && status.isOk())
        {
            // get the form toolkit
            TresosFormToolkit toolkit = TresosFormToolkit.get(parent.getDisplay());

            // create label
            m_label = new SWTEntryLabel(parent,this,toolkit,getStaticLabel(),false);

            // create entry
            m_entry = new SWTComboBoxEntry(parent,toolkit,
                    6,
                    getStaticColumns(),
                    CalcButton.PROPERTIES.get(isStaticCalculateable(),true,false),
                    null);

            // set edit listener for
            m_entry.setEditListener(this);
            // set state saver into entry when created so it can be initialized with correct picture
            m_entry.setStateSaver(this);
            // initialize range with names of the containers
            m_entry.setRange(getStaticContainerNames());
            
            // update background color now when both label and entry are there
            m_entry.updateBgColor();
            
            // set context menu helper for state switch icon
            m_entry.getStateSwitchIcon().setContextMenuUpdater(new ContextMenuUpdateHelper(this,m_entry.getStateSwitchIcon()));
            
            // now update force disable
            m_label.setForceDisable(isForceDisable());
            m_entry.getStateSwitchIcon().setForceDisable(isForceDisable());

            // add listeners
            addListeners();
            
            // now add tab control also into editors tablist
            SWTUtils.addToTabList(parent,m_entry.getTabControl());

            // return entry combo
            return m_entry;
        }
        else
        {
            // dont return component
            return null;
        }
    }

    /**
     * Focus on the label or on the calc toolbar selects this element; focus on the combo itself
     * arrives through focusGained(IEntry).
     */
    private void addListeners ()
    {
        // create switch listener that sets me as current element
        FocusAdapter labelListener = new FocusAdapter()
        {
            public void focusGained (FocusEvent e)
            {
                setSelected(true,getDataNode());
            }
        };
        // add switch listener as focus listener also to the label
        m_label.getLabel().addFocusListener(labelListener);
        
        // add switch listener on toolbar also
        CalcButton calcButton = m_entry.getCalcButton();
        if (calcButton != null)
        {
            calcButton.getToolbar().addFocusListener(labelListener);
        }
    }
    
    public Control getLabelComponent (OperationStatus status)
    {
        // ensure component to be created
        getComponent(status);
        // return label
        return m_label;
    }

    public SWTComboBoxEntry getParentComponentFor (AbstractEditorElement<Control,Composite> childElement ,OperationStatus status)
    {
        // connect our parents first so they can layout our gui later
        connectParentsGUI(status);
        // ensure we have created our entry if initial update
        getComponent(status);
        // caller will layout itself now
        return m_entry;
    }

    public void setDataNode (IDataNode node)
    {
        // call base class
        super.setDataNode(node);

        // get dirty adapter on node
        if (node != null)
        {
            m_dirtyAdapter = DirtyAdapter.get(node);
        }
    }

    /**
     * Skipped when the node is not among the changed nodes or the widgets are missing, and then
     * the base update does not run either. The edit state follows the base update so isEdited sees
     * the new container.
     */
    protected void doUpdateValues (Collection nodes)
    {
        // ignore if my node not affected
        if (!nodes.contains(getDataNode())) return;
        
        // not yet created?
        if (m_entry == null) return;

        // call base class
        super.doUpdateValues(nodes);

        // update value in entry
        m_entry.setValue(getContainer());

        // update dirty state in label
        if (m_label != null)
        {
            // Without a dirty adapter the label shows as unmodified.
            m_label.setModified((m_dirtyAdapter != null) && m_dirtyAdapter.isDirty());
        }

        // update calc button state
        m_entry.setEditState(CalcButton.State.get(isEdited(),false));
    }

    // IEditListener
    public void focusGained (IEntry entry)
    {
        // ignore if editor already gone
        if (getEditor() == null) return;
        // ignore if node already removed
        IDataNode node = getDataNode();
        if (node == null) return;
        // set me as current element
        setSelection(this,node,true);
    }
    public void focusLost (IEntry entry)
    {
        // currently nothing to do
    }
    public void startEdit (IEntry entry)
    {
        // currently nothing to do
    }
    public void stopEdit (IEntry entry)
    {
        // currently nothing to do
    }
    /**
     * Takes the same path as doUpdateData, so a container chosen by the user also makes the editor
     * show the new contained node.
     */
    public void valueChanged (IEntry entry)
    {
        // select the chosen container
        setContainer(entry.getValue());
    }
    public void elementsRemoved (IEntry[] entries)
    {
        // currently nothing to do
    }
    
    // overwritten
    @Override
    public void doDisconnectGUI ()
    {
        // return immediately if not connected
        if (!isGUIConnected()) return;

        // dispose composites we created
        if (m_entry != null)
        {
        	m_entry.dispose();
        	m_entry = null;
        }
        if (m_label != null)
        {
        	m_label.dispose();
        	m_label = null;
        }

        // call base class
        super.doDisconnectGUI();
    }
    
    // overwritten
    @Override
    public void doUpdateAllAttributes (boolean init)
    {
        // set node into label for documentation
        if (getDataNode() != null)
        {
            if (m_label != null)
            {
                m_label.setDataNode(getDataNode());
            }
            // check if comment available the we also set commented icon
            if (getDataNode().getAttributeProperties(DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS) != null)
            {
                if (m_entry != null)
                {
                    String[] comments = getNodeAccessor().getAttributeAccessor().getDataAttributeValueAsStringArray(
                            getDataNode(),
                            DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS);
                    m_entry.getStateSwitchIcon().setCommented(comments != null && comments.length > 0);
                }
                
            }

        }
        // call base class
        super.doUpdateAllAttributes(init);
    }
    
    private SWTEntryLabel m_label;
    private SWTComboBoxEntry m_entry;
    private DirtyAdapter m_dirtyAdapter;
}
