/*
 * Binds one data node to a combo box entry and its label. getComponent builds both widgets on
 * first use inside the parent element's component, wiring up the state-switch factory, converter,
 * range, context menu and focus listeners. Most do* methods forward to the entry and label and
 * return false while the entry does not exist. Edits flow from the entry through valueChanged into
 * setValue, and node changes flow back through doUpdateValues to the entry. doInitState picks a
 * converter by type, and doLoadState and doSaveState keep the converter's radix and separator
 * settings in step with the stored state. doDisconnectGUI disposes the widgets so that a later
 * getComponent builds them again.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.data.adapter.DirtyAdapter;
import lorlara.tresos.datamodel2.data.attribute.DocAttributeHelper;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.elements.AbstractComboBoxImpl;
import lorlara.tresos.datamodel2.utility.ImporterInfo;
import lorlara.tresos.lib2.form.swt.CalcButton;
import lorlara.tresos.lib2.form.swt.FloatTextConverter;
import lorlara.tresos.lib2.form.swt.IEditListener;
import lorlara.tresos.lib2.form.swt.IEntry;
import lorlara.tresos.lib2.form.swt.ITextConverter;
import lorlara.tresos.lib2.form.swt.IntegerTextConverter;
import lorlara.tresos.lib2.form.swt.SWTComboBoxEntry;
import lorlara.tresos.lib2.form.swt.SWTComboBoxStateSwitchActionFactory;
import lorlara.tresos.lib2.form.swt.StateSwitchItem;
import lorlara.tresos.lib2.form.swt.TresosFormToolkit;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.converters.IntegerValues;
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
 * Swt Editor Element that represents a data node in a combobox. This class forwards most of the
 * methods that are called on the abstract Editor Element to the gui entry {@link SWTComboBoxEntry},
 * which is responsible for the actual gui.
 */
public class SWTComboBoxImpl extends AbstractComboBoxImpl<Control, Composite> implements IEditListener {

  /** Label of this element. */
  private SWTEntryLabel m_label = null;

  /** {@link SWTComboBoxEntry} which is the entry of this element. */
  private SWTComboBoxEntry m_entry = null;

  /**
   * Obtained from the node in setDataNode; used to show whether the label is modified.
   */
  private DirtyAdapter m_dirtyAdapter = null;

  /**
   * Created once from the type on the first build and reused across rebuilds; it supplies the
   * state items and is refreshed whenever the converter settings change.
   */
  SWTComboBoxStateSwitchActionFactory m_factory = null;

  /**
   * Set in doInitState for types 1 and 2 only and stays null for other types; getComponent hands
   * it to each new entry.
   */
  private ITextConverter m_converter = null;

  /**
   * Create a new SWTComboBoxImpl
   */
  public SWTComboBoxImpl() {
    super();
  }

  /**
   * Create a new SWTComboBoxImpl having the passed type
   * 
   * @param type The type of the entry
   */
  public SWTComboBoxImpl(String type) {
    super(type);
  }

  @Override
  public void dispose() {
    super.dispose();
    if (m_entry != null) {
      m_entry.dispose();
      m_entry = null;
    }
    if (m_label != null) {
      m_label.dispose();
      m_label = null;
    }
    m_dirtyAdapter = null;
  }

  @Override
  public SWTComboBoxEntry getComponent(OperationStatus status) {
    // The existing entry is reused only while the GUI is connected; once doDisconnectGUI has set
    // it to null, a new one is built here.
    if ((m_entry != null) && isGUIConnected()) return m_entry;
    setGUIConnected();

    // Building stops with null when the parent element provides no component or reports a failure.
    Composite parent = getParentElement().getParentComponentFor(this, status);
    if ((parent == null) || !status.isOk()) return null;

    if (m_factory == null) {
      m_factory = new SWTComboBoxStateSwitchActionFactory(getType());
    }

    StateSwitchItem[] stateItems = m_factory.getStateItems(getDefaultRadix());
    TresosFormToolkit formToolkit = TresosFormToolkit.get(parent.getDisplay());
    m_label = new SWTEntryLabel(parent, this, formToolkit, getStaticLabel());
    // The calc button's properties come from three flags: whether the value can be calculated,
    // whether it has a default, and whether it supports auto.
    m_entry = new SWTComboBoxEntry(parent, formToolkit, getType(), getStaticColumns(), CalcButton.PROPERTIES.get(
      isStaticCalculateable(), hasDefaultValue(), hasWithAuto()), stateItems);

    // This element stores the entry's view state and receives its edit callbacks.
    m_entry.setStateSaver(this);
    m_entry.setEditListener(this);

    m_entry.updateBgColor();
    m_entry.setConverter(m_converter);
    m_entry.setRange(getRange());
    
    m_entry.getStateSwitchIcon().setContextMenuUpdater(
      new ContextMenuUpdateHelper(this, m_entry.getStateSwitchIcon()));

    // The factory is bound to each newly built entry and refreshed, and the entry is refreshed
    // too, so the shown format matches the converter.
    m_factory.setConvertibleWidget(m_entry);
    m_factory.refreshState();
    m_entry.refreshComponent();
    
    // Force-disable is applied to freshly built widgets because setForceDisable only reaches
    // widgets that already exist.
    m_label.setForceDisable(isForceDisable());
    m_entry.getStateSwitchIcon().setForceDisable(isForceDisable());

    addListeners();

    // Adds the entry's tab control to the parent's tab order.
    SWTUtils.addToTabList(parent, m_entry.getTabControl());
    return m_entry;
  }

  private void addListeners() {
    // Focus on the label or on the calc button toolbar selects the node, just as entry focus does
    // through focusGained(IEntry).
    FocusAdapter focusListener = new FocusAdapter() {
      @Override
      public void focusGained(FocusEvent e) {
        setSelected(true, getDataNode());
      }
    };
    m_label.getLabel().addFocusListener(focusListener);
    m_entry.getCalcButton().getToolbar().addFocusListener(focusListener);
  }

  @Override
  public Control getLabelComponent(OperationStatus status) {
    // Builds the widgets if needed; the label is still null if building failed.
    getComponent(status);
    return m_label;
  }

  public SWTComboBoxEntry getParentComponentFor(AbstractEditorElement<Control, Composite> childElement,
    OperationStatus status) {
    // Children are placed inside the entry, after the parents' GUI has been connected.
    connectParentsGUI(status);
    getComponent(status);
    return m_entry;
  }

  public SWTComboBoxEntry getEntry() {
    return m_entry;
  }

  @Override
  public void setDataNode(IDataNode dataNode) {
    super.setDataNode(dataNode);
    // A null node leaves the previous adapter in place.
    if (dataNode != null) m_dirtyAdapter = DirtyAdapter.get(dataNode);
  }

  @Override
  protected void doUpdateValues(Collection dataNodes) {
    // Skips updates for other nodes and updates that arrive before the entry is built. The entry
    // is checked again inside the runnable because it may be disposed in between.
    if (!dataNodes.contains(getDataNode())) return;
    if (m_entry == null) return; 

    super.doUpdateValues(dataNodes);

    UI.run(new IR() {
      public void r() throws Exception {
        if (m_entry == null) return;
        m_entry.setValue(getValue());
        // The label is marked modified only when an adapter exists and reports the node as dirty.
        if (m_label != null) m_label.setModified((m_dirtyAdapter != null) && m_dirtyAdapter.isDirty());
        m_entry.setEditState(CalcButton.State.get(isEdited(), isAuto()));
      }
    });
  }

  /**
   * Called if the entry gets focus: selects the data node of this element.
   */
  @Override
  public void focusGained(IEntry entry) {
    if (getEditor() == null) return;
    IDataNode dataNode = getDataNode();
    if (dataNode == null) return;
    // Selects this element's node in the editor; nothing happens without an editor or a node.
    setSelection(this, dataNode, true);
  }

  @Override
  public void focusLost(IEntry entry) {
    /* empty */
  }

  public void startEdit(IEntry entry) {
    /* empty */
  }

  public void stopEdit(IEntry entry) {
    /* empty */
  }

  public void valueChanged(IEntry entry) {
    // Writes the entry's value back to the data node.
    setValue(entry.getValue());
  }

  public void elementsRemoved(IEntry[] entries) {
    /* empty */
  }
  
  @Override
  public void doDisconnectGUI() {
    // Does nothing when already disconnected. The widgets are disposed and nulled so that the next
    // getComponent rebuilds them.
    if (!isGUIConnected()) return;
    
    if (m_entry != null) {
      m_entry.dispose();
      m_entry = null;
    }
    if (m_label != null) {
      m_label.dispose();
      m_label = null;
    }
 
    super.doDisconnectGUI();
  }
  
  @Override
  protected void doInitState() {
    // Type 1 uses an integer converter with radix and separator state, type 2 uses a float
    // converter with separator state, and any other type keeps no state and no converter.
    switch (getType()) {
    case 1:
      initIntegerState("radix", getDefaultRadix());
      initBooleanState("separator", false);
      m_converter = new IntegerTextConverter(getDefaultRadix());
      break;
    case 2:
      initBooleanState("separator", false);
      m_converter = new FloatTextConverter();
      break;
    default:
      break;
    }
  }

  @Override
  public void doLoadState() {
    // A stored radix is applied only if IntegerValues accepts it; an invalid radix leaves both
    // radix and separator unchanged. After a change the factory and entry are refreshed so the
    // display follows.
    if (m_converter instanceof IntegerTextConverter && hasState("radix")) {
      int radix = getIntegerState("radix");
      if (IntegerValues.isValidRadix(radix)) {
        ((IntegerTextConverter) m_converter).setRadix(radix);
        ((IntegerTextConverter) m_converter).setAddSeparators(getBooleanState("separator"));
        if (m_factory != null) {
          m_factory.refreshState();
        }
        if (m_entry != null) {
          m_entry.refreshComponent();
        }
      }
    }

    // Float converters carry only the separator setting.
    if (m_converter instanceof FloatTextConverter && hasState("separator")) {
      ((FloatTextConverter) m_converter).setAddSeparators(getBooleanState("separator"));
      if (m_factory != null) {
        m_factory.refreshState();
      }
      if (m_entry != null) {
        m_entry.refreshComponent();
      }
    }
  }

  @Override
  public void doSaveState() {
    // Mirrors doLoadState by writing the converter's current settings into the state.
    if (m_converter instanceof IntegerTextConverter) {
      setIntegerState("radix", ((IntegerTextConverter) m_converter).getRadix());
      setBooleanState("separator", ((IntegerTextConverter) m_converter).isAddSeparators());
    }

    if (m_converter instanceof FloatTextConverter) {
      setBooleanState("separator", ((FloatTextConverter) m_converter).isAddSeparators());
    }
  }

  @Override
  protected boolean doSetEditable(boolean isValueEditable, boolean isMulitplicityEditable) {
    // Returns false while the entry is not built, so the caller knows nothing was applied.
    if (m_entry == null) return false;
    m_entry.setEditable(isValueEditable);
    // The label follows whether the multiplicity can be edited, and the entry follows whether the
    // value can be edited.
    if (m_label != null) m_label.setEditable(isMulitplicityEditable);
    return true;
  }

  @Override
  protected boolean doSetEnabled(boolean enabled) {
    if (m_entry == null) return false;
    m_entry.setEnabled(enabled);
    if (m_label != null) m_label.setEnabled(enabled);
    return true;
  }
  
  @Override
  public void setForceDisable(boolean forceDisable) {
    super.setForceDisable(forceDisable);
    if (m_label != null) m_label.setForceDisable(forceDisable);
    if (m_entry != null && !m_entry.isDisposed()) {
      if (m_entry.getStateSwitchIcon() != null) {
        m_entry.getStateSwitchIcon().setForceDisable(forceDisable);
      }
    }
  }

  @Override
  protected boolean doSetTooltip(String tooltip) {
    if (m_entry == null) return false;
    m_entry.setToolTipText(tooltip);
    if (m_label != null) m_label.setToolTipText(tooltip);
    return true;
  }

  @Override
  protected boolean doSetImportInfo(String[] importerInfos) {
    if (m_entry == null) return false;
    m_entry.setImporterInfo(ImporterInfo.getSingleImporterInfoName(importerInfos));
    m_entry.setEditState(CalcButton.State.get(isEdited(), isAuto()));
    return true;
  }

  @Override
  protected boolean doSetAuto(boolean auto) {
    if (m_entry == null) return false;
    m_entry.setAuto(auto);
    m_entry.setEditState(CalcButton.State.get(isEdited(), isAuto()));
    return true;
  }

  @Override
  protected boolean doSetErrors(boolean errors) {
    if (m_entry == null) return false;
    m_entry.setInvalidFlag(errors);
    return true;
  }

  @Override
  protected boolean doSetWarnings(boolean warnings) {
    if (m_entry == null) return false;
    m_entry.setWarningFlag(warnings);
    return true;
  }

  @Override
  protected boolean doSetVariantAffected(boolean variantAffect) {
    if (m_entry == null) return false;
    m_entry.getStateSwitchIcon().setVariantAffected(variantAffect);
    return true;
  }

  @Override
  protected boolean doSetRange(String[] range) {
    if (m_entry == null) return false;
    m_entry.setRange(range);
    return true;
  }

  @Override
  protected void doShow(OperationStatus status) {
    getComponent(status);
    if (!status.isOk()) {
      return;
    }

    if (m_label != null) m_label.setVisible(true);
    if (m_entry != null) m_entry.setVisible(true);

    doSetEditable(isValueEditable(), isExistenceEditable());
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
    // When activated, the label is scrolled into view and given focus. The result tells whether
    // the label actually holds focus afterwards.
    if (m_entry != null) m_entry.setActive(active);

    if (active) {
      getEditor().scrollToView(m_label);
      return (Boolean) UI.run(new RIR<Boolean>() {
        public Boolean rr() throws Exception {
          m_label.setFocus();
          return m_label.isFocusControl();
        }
      }, true);
    }

    return false;
  }

  @Override
  protected boolean doHasFocus() {
    return (m_entry != null) && m_entry.hasFocus();
  }

  @Override
  protected void doCancelEditing(OperationStatus status) {
    if (m_entry != null) m_entry.cancelEdit();
  }

  @Override
  protected void doUpdateView(OperationStatus status) {
    super.doUpdateView(status);
    // Tags the widgets with "name" data built from the node name: a node named Foo gives
    // label_Foo, comboentry_Foo, state_Foo, combo_Foo and calc_Foo.
    UI.run(new IR() {
      public void r() throws Exception {
        IDataNode dataNode = getDataNode();
        if (dataNode != null) {
          if (m_label != null) {
            m_label.setDataNode(dataNode);
            m_label.setData("name", "label_" + dataNode.getName());
          }
          if (m_entry != null) {
            m_entry.setData("name", "comboentry_" + dataNode.getName());
            m_entry.getStateSwitchIcon().setData("name", "state_" + dataNode.getName());
            m_entry.getWidget().setData("name", "combo_" + dataNode.getName());
            if (m_entry.getCalcButton() != null) {
              m_entry.getCalcButton().getButton().setData("name", "calc_" + dataNode.getName());
            }
          }
        }
      }
    });
  }

  @Override
  protected void doUpdateData(OperationStatus status) {
    if (m_entry != null) {
      // Any edit in progress is cancelled first, then the entry's value is written to the node.
      m_entry.cancelEdit();
      setValue(m_entry.getValue());
    }
  }

  @Override
  public void doUpdateAllAttributes(boolean force) {
    if (getDataNode() != null) {
      if (m_label != null) {
        m_label.setDataNode(getDataNode());
      }

      // The comment marker is updated only when the node has comment attribute properties; it is
      // set when the comment array is non-empty.
      if (getDataNode().getAttributeProperties(DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS) != null) {
        if (m_entry != null) {
          String[] v = getNodeAccessor().getAttributeAccessor().getDataAttributeValueAsStringArray(getDataNode(), DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS);
          m_entry.getStateSwitchIcon().setCommented((v != null) && (v.length > 0));
        }
      }
    }

    super.doUpdateAllAttributes(force);
  }
}
