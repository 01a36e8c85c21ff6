/*
 * Pairs a labelled text entry with a data node in a form. getComponent builds the label and the
 * entry lazily, and enable, editable, force-disable, tooltip, visibility and selection changes are
 * passed on to the label after the inherited handling. For integer entries (type 1) and float
 * entries (type 2), the display state is kept under the keys "radix" and "separator". doInitState
 * seeds defaults, doLoadState pushes stored values into the converter and refreshes the widgets,
 * and doSaveState reads them back and, for integers, rewrites the label. Disposal and GUI
 * disconnection drop the label, so the next getComponent builds a fresh one.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.IRangeCheckAttribute;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.utility.InvalidNode;
import lorlara.tresos.lib2.form.swt.AbstractTextEntry;
import lorlara.tresos.lib2.form.swt.CalcButton;
import lorlara.tresos.lib2.form.swt.FloatTextConverter;
import lorlara.tresos.lib2.form.swt.IntegerTextConverter;
import lorlara.tresos.lib2.form.swt.SWTTextEntry;
import lorlara.tresos.lib2.form.swt.SWTTextStateSwitchActionFactory;
import lorlara.tresos.lib2.form.swt.StateSwitchItem;
import lorlara.tresos.lib2.form.swt.TresosFormToolkit;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.converters.IntegerValues;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.RIR;
import lorlara.tresos.lib2.util.swt.SWTUtils;
import lorlara.tresos.lib2.util.swt.UI;

import java.math.BigInteger;
import java.util.Collection;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * SWT text entry with its label for a data node.
 */
public class SWTTextImpl extends AbstractSWTTextImpl {

  /**
   * Created in getComponent and disposed and nulled on dispose or disconnect, so most uses check
   * for null first.
   */
  private SWTEntryLabel label = null;

  public SWTTextImpl() {
  }
  
  public SWTTextImpl(String type) {
    super(type);
  }

  @Override
  public void dispose() {
    super.dispose();

    if (label != null) {
      label.dispose();
      label = null;
    }
  }

  @Override
  protected void doInitState() {
    // Integer entries start with the default radix and no separators. Float entries store only the
    // separator flag. Other types store no state.
    switch (getType()) {
    case 1: // integer entry
      int radix = getDefaultRadix();
      initIntegerState("radix", radix); //$NON-NLS-1$
      initBooleanState("separator", false); //$NON-NLS-1$
      break;

    case 2: // float entry
      initBooleanState("separator", false); //$NON-NLS-1$
      break;
    }
  }

  @Override
  public void doLoadState() {
    // A stored radix is applied only when it is valid; an invalid one leaves both radix and
    // separator setting unchanged. The factory refresh keeps the state-switch icon in step, and
    // the entry refresh re-renders the value with the new settings.
    if( (converter instanceof IntegerTextConverter) && hasState("radix")) { //$NON-NLS-1$
      int radix = getIntegerState("radix"); //$NON-NLS-1$
      if(IntegerValues.isValidRadix(radix)) {
        ((IntegerTextConverter)converter).setRadix(radix);
        ((IntegerTextConverter)converter).setAddSeparators(getBooleanState("separator")); //$NON-NLS-1$
        if(factory != null) {
          factory.refreshState();
        }
        if(entry != null) {
          entry.refreshComponent();
        }
      }
    }

    if( (converter instanceof FloatTextConverter) && hasState("separator")) { //$NON-NLS-1$
      ((FloatTextConverter)converter).setAddSeparators(getBooleanState("separator")); //$NON-NLS-1$
      if(factory != null) {
        factory.refreshState();
      }
      if(entry != null) {
        entry.refreshComponent();
      }
    }
  }

  @Override
  public void doSaveState() {
    // Saving also rewrites the label, because the range digits in it depend on the radix and the
    // separator setting.
    if(converter instanceof IntegerTextConverter) {
      IntegerTextConverter conv = (IntegerTextConverter)converter;
      int radix = conv.getRadix();
      updateLabelText(radix, conv.isAddSeparators());
      setIntegerState("radix", radix); //$NON-NLS-1$
      setBooleanState("separator", conv.isAddSeparators()); //$NON-NLS-1$
    }

    if(converter instanceof FloatTextConverter) {
      setBooleanState("separator", ((FloatTextConverter)converter).isAddSeparators()); //$NON-NLS-1$
    }
  }

  /**
   * A limit of -1 means the range text is not truncated. The label must already have been built.
   */
  private void updateLabelText(int radix, boolean includeSeparator) {
    String text = getIntegerLabelText(radix, includeSeparator, -1);
    label.setText(text);
  }

  /**
   * The result is the trimmed static label followed by the range suffix, when there is one.
   */
  private String getIntegerLabelText(int radix, boolean includeSeparator, int maxRangeChars) {
    String text = getStaticLabel().trim();
    String intRangeString = intRangeString(radix, includeSeparator, maxRangeChars);
    if(intRangeString != null) {
      text += intRangeString;
    }
    return text;
  }

  /**
   * Returns null when no range applies: a non-integer entry, an invalid attribute that is no range
   * check, a range that is not an exact integer range, two open bounds, or an exception during
   * lookup. A calculated range shows the dynamic-range text. An open bound prints as "...", so a
   * range with only a minimum reads " (" + formatted minimum + " -> ...)".
   */
  private String intRangeString(int radix, boolean includeSeparator, int maxLength) {
    // only integer entries show a range
    if(getType() != 1) {
      return null;
    }

    IAttribute invalid = getSchemaNode().getDataAttribute(IAttributeConstants.ATTR_INVALID);

    if(!(invalid instanceof IRangeCheckAttribute)) {
      return null;
    }

    IRangeCheckAttribute attr = (IRangeCheckAttribute)invalid;
    if(attr.isCalculated()) {
      return " (" + DataModel2NLS.TXT_DYNAMIC_RANGE() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    StringBuilder b = new StringBuilder(" ("); //$NON-NLS-1$
    try {
      if(!attr.isExactIntegerRange(InvalidNode.get())) {
        return null;
      }

      BigInteger min = attr.getMinValueAsInteger(InvalidNode.get());
      BigInteger max = attr.getMaxValueAsInteger(InvalidNode.get());
      if(min == null && max == null) {
        return null;
      }

      String minString = (min == null) ? "..." : IntegerValues.fromInteger(min, radix, includeSeparator); //$NON-NLS-1$
      String maxString = (max == null) ? "..." : IntegerValues.fromInteger(max, radix, includeSeparator); //$NON-NLS-1$

      b.append(minString);
      b.append(" -> "); //$NON-NLS-1$
      b.append(maxString);
    }
    catch(RuntimeException ex) {
      return null;
    }
    catch(InvalidOperationException ex) {
      return null;
    }

    b.append(")"); //$NON-NLS-1$
    // A positive limit cuts the text to that many characters, which can drop the closing
    // parenthesis.
    if((maxLength > 0) && (b.length() > maxLength)) {
      return b.substring(0, maxLength);
    }
    return b.toString();
  }

  @Override
  protected boolean doSetEditable(boolean isValueEditable, boolean isMulitplicityEditable) {
    // The label follows multiplicity editability, not value editability, and is updated only when
    // the inherited call returns true.
    if (super.doSetEditable(isValueEditable, isMulitplicityEditable)) {
      if (label != null) {
        label.setEditable(isMulitplicityEditable);
      }
      return true;
    }
    return false;
  }

  @Override
  protected boolean doSetEnabled(boolean enabled) {
    if (super.doSetEnabled(enabled)) {
      if (label != null) {
        label.setEnabled(enabled);
      }
      return true;
    }
    return false;
  }

  @Override
  public void setForceDisable(boolean forceDisable) {
    super.setForceDisable(forceDisable);
    if (label != null) {
      label.setForceDisable(forceDisable);
    }
  }

  @Override
  protected boolean doSetTooltip(String tooltip) {
    if (super.doSetTooltip(tooltip)) {
      if (label != null) {
        label.setToolTipText(tooltip);
      }
      return true;
    }
    return false;
  }

  @Override
  protected void doShow(OperationStatus status) {
    super.doShow(status);
    if (label != null) {
      label.setVisible(true);
    }
  }

  @Override
  protected boolean doSetSelected(boolean active) {
    super.doSetSelected(active);

    if (active) {
      // Selecting scrolls the label into view, and the result is whether the label holds focus,
      // read through UI.run. Deselecting always returns false.
      getEditor().scrollToView(label);
      return (Boolean) UI.run(new RIR<Boolean>() {
        public Boolean rr() throws Exception {
          return label.isFocusControl();
        }
      }, Boolean.TRUE);
    }
    return false;
  }

  @Override
  protected void doUpdateView(OperationStatus status) {
    super.doUpdateView(status);
    final IDataNode dataNode = getDataNode();
    // Widget names are derived from the node's name: a node "Foo" gives "label_Foo",
    // "textentry_Foo", "state_Foo", "text_Foo" and, when a calc button exists, "calc_Foo".
    UI.run(new IR() {
      public void r() throws Exception {
        if (dataNode != null) {
          if (label != null) {
            label.setDataNode(dataNode);
            label.setData("name", "label_"+dataNode.getName()); //$NON-NLS-1$ //$NON-NLS-2$
          }
          if (entry != null) {
              entry.setData("name", "textentry_" + dataNode.getName()); //$NON-NLS-1$ //$NON-NLS-2$
              entry.getStateSwitchIcon().setData( "name", "state_" + dataNode.getName()); //$NON-NLS-1$ //$NON-NLS-2$
              entry.getWidget().setData("name", "text_" + dataNode.getName());  //$NON-NLS-1$//$NON-NLS-2$
              CalcButton calcButton = entry.getCalcButton();
              if(calcButton != null) {
                  calcButton.getButton().setData("name", "calc_" + dataNode.getName());  //$NON-NLS-1$//$NON-NLS-2$
              }
          }
        }
      }
    });
  }

  @Override
  public AbstractTextEntry getComponent(OperationStatus status) {
    // Widgets are built when there is no entry or the GUI is not connected; otherwise the existing
    // entry is returned. The element is marked connected before the parent lookup, and a null
    // parent or a failed status returns null.
    if (entry == null || !isGUIConnected()) {
      setGUIConnected();
      
      Composite parent = getParentElement().getParentComponentFor(this, status);
      if (parent != null && status.isOk()) {
        TresosFormToolkit formToolkit = TresosFormToolkit.get(parent.getDisplay());
        // create SWTEntryLabel
        final String labelText, maxLabelText;
        if(converter instanceof IntegerTextConverter) {
          IntegerTextConverter conv = (IntegerTextConverter)converter;
          labelText = getIntegerLabelText(conv.getRadix(), conv.isAddSeparators(), -1);
          // The label also gets a widest-case text: the binary form with separators, cut to the
          // length of this sample string.
          int maxLen = " (b 00000000 -> b 11111111 11111111 11111111 11111111)*".length(); //$NON-NLS-1$
          maxLabelText = getIntegerLabelText(2, true, maxLen);
        }
        else {
          labelText = getStaticLabel();
          maxLabelText = labelText;
        }

        label = new SWTEntryLabel(parent, this, formToolkit, labelText, maxLabelText, true);

        // create SWTEntry
        int type = getType();

        // The factory's state items are seeded with the default radix, and it is linked to the
        // entry and refreshed only after the entry and its converter exist.
        factory = new SWTTextStateSwitchActionFactory(type);
        StateSwitchItem[] stateItems = factory.getStateItems(getDefaultRadix());

        entry = new SWTTextEntry(parent, formToolkit,
            type, getStaticColumns(),
            CalcButton.PROPERTIES.get(isStaticCalculateable(), hasDefaultValue(), hasWithAuto()),
            stateItems);
        entry.setStateSaver(this);
        entry.setEditListener(this);
        entry.setConverter(converter);

        entry.updateBgColor();
        entry.getStateSwitchIcon().setContextMenuUpdater(new ContextMenuUpdateHelper(this, entry.getStateSwitchIcon() ));
        factory.setConvertibleWidget(entry);
        factory.refreshState();
        
        entry.refreshComponent();
        // Force-disable is applied again here because earlier setForceDisable calls had no label
        // or state icon to reach.
        if(this.label!=null){
          label.setForceDisable( isForceDisable() );
        }
        if(this.entry!=null){
          entry.getStateSwitchIcon().setForceDisable(isForceDisable() );
        }
      
        addListeners();

        // enable keyboard navigation
        SWTUtils.addToTabList(parent, entry.getTabControl());

        return entry;
      }
      return null;
    }
    return entry;
  }

  private void addListeners() {
    // Focus on the label or on the calc toolbar selects this element together with its data node.
    FocusAdapter focusListener = new FocusAdapter() {
      @SuppressWarnings("synthetic-access")
      public void focusGained(FocusEvent e) {
        setSelected(true, getDataNode());
      }
    };

    label.getLabel().addFocusListener(focusListener);


    CalcButton calcButton = entry.getCalcButton();
    if(calcButton != null) {
      calcButton.getToolbar().addFocusListener(focusListener);
    }
    
  }

  @Override
  public Control getLabelComponent(OperationStatus status) {
    // Builds the widgets if needed. The label stays null when creation fails.
    getComponent(status);
    return label;
  }

  @Override
  protected void doUpdateValues(@SuppressWarnings("rawtypes") Collection dataNodes) {
    super.doUpdateValues(dataNodes);
    if (label != null) {
      // The label shows the modified marker only while a dirty adapter exists and reports dirty.
      label.setModified(dirtyAdapter != null && dirtyAdapter.isDirty());
    }
  }

  @Override
  public void doDisconnectGUI() {
    // The label is disposed and nulled before the inherited disconnect, so the next getComponent
    // creates a new one.
    if (label != null) {
      label.dispose();
      label = null;
    }
    super.doDisconnectGUI();
  }

  @Override
  public void doUpdateAllAttributes(boolean force) {
    if (getDataNode() != null && label != null) {
      // set the data node to label again.
      label.setDataNode(getDataNode());
    }
    super.doUpdateAllAttributes(force);
  }

}
