/*
 * Leaf editor element that binds one data node to one input widget and keeps the node's attributes
 * as cached flags. Attribute and marker changes arrive through doUpdateAttribute,
 * doUpdateAllAttributes and the marker methods, which read the node through the data-element
 * accessor and call the public setters. Most setters skip unchanged values and pass the widget
 * change to an abstract doSet method that a subclass supplies. For float nodes with a fixed range
 * check, the label is extended with the allowed range. The cached flags are cleared on dispose and
 * when the GUI is disconnected.
 */
package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.asc.attribute.VariantAttribute;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.IAutomaticAttribute;
import lorlara.tresos.datamodel2.data.attribute.IRangeCheckAttribute;
import lorlara.tresos.datamodel2.data.node.AbstractNode;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.BooleanSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.FloatSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.IntegerSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.MultilineStringSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.StringSchemaNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.datamodel2.utility.ImporterInfo;
import lorlara.tresos.datamodel2.utility.InvalidNode;
import lorlara.tresos.lib2.form.swt.IEditorTypes;
import lorlara.tresos.lib2.form.swt.IEntry;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Control;

public abstract class AbstractEditorDataElement<C, P> extends AbstractOneDataNodeElementHelper<C, P> implements IEditorTypes {

  /**
   * Placeholder printed for a range bound that is NaN, e.g. a range with only a minimum of 0
   * renders as " (0 -> ...)".
   */
  protected static final String RANGE_BOUNDARY_UNDEFINED = "...";
  /**
   * Separator between the lower and upper bound in the range suffix, as in " (0 -> 100)".
   */
  protected static final String RANGE_FROM_TO_INFIX = " -> ";

  /**
   * isEditable, isValueReadonly and isExistenceReadonly are combined by isValueEditable and
   * isExistenceEditable; the flags below cache what was last pushed to the widget.
   */
  private boolean isEditable = true;
  private boolean isValueReadonly = false;
  private boolean isExistenceReadonly = false;
  private boolean auto = false;
  private boolean errors = false;
  private boolean warnings = false;
  private boolean variantAffected = false;
  /**
   * Starts as an empty array, so a first setImportInfo with an empty array is skipped as
   * unchanged.
   */
  private String [] importerInfo = new String [0];
  private String tooltip = "";

  public AbstractEditorDataElement() {
    // empty
  }
  
  public AbstractEditorDataElement(String id) {
    super(id);
  }

  /**
   * Only AbstractDataElementNodeAccessor is accepted because getNodeAccessor casts the stored
   * accessor to that type; any other accessor fails here instead of later.
   */
  public void init(AbstractElementNodeAccessor accessor, AbstractEditor<C, P> editor, OperationStatus status)
  {

    if(!(accessor instanceof AbstractDataElementNodeAccessor))
      throw new IllegalArgumentException("accessor must be a AbstractDataElementNodeAccessor");
    super.init(accessor,editor,status);
  }

  @Override
  public void dispose() {
    // super.dispose runs first; then the node reference and the cached widget state are dropped.
    super.dispose();
    setDataNode(null);
    importerInfo = null;
    variantAffected = false;
    tooltip = null;
    auto = false;
  }

  public boolean isLabel() {
    return false;
  }

  private String removeZeros(String s) {
    // Strips trailing zeros while keeping at least one fractional digit, because the lazy group
    // needs one character after the point: "0.250000000000" becomes "0.25" and "3.100000000000"
    // becomes "3.1".
    return s.replaceAll("^(\\d+[.].+?)([0]+)$","$1");
  }

  @Override
  protected String calculateStaticLabel() {
    // Appends the range suffix, if there is one, to the inherited label, e.g. "Gain" becomes "Gain
    // (0 -> 1.5)".
    String label = super.calculateStaticLabel();
    String minMaxString = floatRangeString();
    if (minMaxString != null) {
      label+=minMaxString;
    }
    return label;
  }
  
  /**
   * Builds the range suffix only for float nodes (getType returns 2 for FloatSchemaNode) whose
   * invalid attribute is a range check; null means no suffix is shown.
   */
  private String floatRangeString() {
    if (getType()!=2) {
      return null;
    }
    IAttribute invalid = getSchemaNode().getDataAttribute(IAttributeConstants.ATTR_INVALID);
    if (!(invalid instanceof IRangeCheckAttribute)) {
      return null;
    }
    IRangeCheckAttribute attr = (IRangeCheckAttribute)invalid;
    // A calculated range has no fixed bounds, so a localized dynamic-range note is shown instead
    // of numbers.
    if (attr.isCalculated()) {
      return " ("+DataModel2NLS.TXT_DYNAMIC_RANGE()+")";
    }
    
    StringBuilder b = new StringBuilder(" (");
    // Any RuntimeException or InvalidOperationException while reading the range drops the suffix,
    // so the label still renders.
    try {
      // Bounds are evaluated with InvalidNode.get() instead of the element's data node; if the
      // range is not an exact double range in that context, no suffix is shown.
      if( !attr.isExactDoubleRange(InvalidNode.get(), true)) return null;
      double min = attr.getMinValueAsDouble(InvalidNode.get());
      double max = attr.getMaxValueAsDouble(InvalidNode.get());
      // A single NaN bound is still printed as "..."; the suffix is dropped only when both bounds
      // are NaN.
      if (Double.isNaN(min) && Double.isNaN(max)) {
        return null;
      }
      b.append(getDoubleString(min)).append(RANGE_FROM_TO_INFIX).append(getDoubleString(max));
    } catch (RuntimeException ex) { 
      //ignore 
      return null;
    } catch (InvalidOperationException ei){
      //ignore 
      return null;
    }
    b.append(")");
    return b.toString();
  }
  
  /**
   * Formats one bound: NaN gives "...", integral values print without decimals (5.0 gives "5"),
   * values that Double.toString writes with an exponent keep it (1.0E-7 stays "1.0E-7"), and all
   * others get 12 decimals with trailing zeros removed (0.125 gives "0.125").
   */
  private String getDoubleString(double d) {
    if (Double.isNaN(d)) {
      return RANGE_BOUNDARY_UNDEFINED;
    }
    // Values outside the long range fail this test and reach the exponent branch, e.g. 1e20 prints
    // as "1.0E20".
    if (d==(long)d) {
      return String.format("%d",new Long((long)d));
    }
    if (Double.toString(d).contains("E")) {
      return Double.toString(d);
    }
    String s = String.format("%.12f",new Double(d));
    return removeZeros(s);
  }
  
  
  /**
   * A data element is a leaf, so it reports no child elements.
   */
  public AbstractEditorElement<C, P>[] getChildElements() {
    return new AbstractEditorElement[0];
  }

  /**
   * Data elements may only sit inside a group element; any other parent, including null, is
   * rejected before it is stored.
   */
  public void setParentElement(AbstractEditorElement<C, P> parentElement) {
    if(!(parentElement instanceof AbstractEditorGroupElement))
      throw new IllegalArgumentException("Parent must be an AbstractEditorGroupElement");
    super.setParentElement(parentElement);
  }

  /**
   * Maps the schema node class to an editor type code, and unknown or null schema nodes get 0, the
   * same code as plain strings. MultilineStringSchemaNode is tested before StringSchemaNode, so it
   * keeps its own code even if it is also a string schema node.
   */
  public int getType() {
    ISchemaNode schemaNode = getSchemaNode();

    if(schemaNode instanceof MultilineStringSchemaNode) {
      return 15;
    } else if(schemaNode instanceof StringSchemaNode) {
      return 0;
    } else if(schemaNode instanceof IntegerSchemaNode) {
      return 1;
    } else if(schemaNode instanceof FloatSchemaNode) {
      return 2;
    } else if(schemaNode instanceof BooleanSchemaNode) {
      return 3;
    } else if(schemaNode instanceof ReferenceSchemaNode) {
      return 4;
    } else if(schemaNode instanceof ChoiceSchemaNode) {
      return 6;
    } else
      return 0; // default
  }

  /**
   * Subclasses apply the combined value and existence editability to their widgets.
   */
  protected abstract boolean doSetEditable(boolean editable, boolean existenceEditable);

  /**
   * Sets whether this data is user editable.
   */
  public void setEditable(boolean editable) {
    // There is no change check here: doSetEditable always receives the recombined flags, e.g.
    // editable true with value read-only true passes false for the value.
    isEditable = editable;
    doSetEditable(isValueEditable(),isExistenceEditable());
  }

  /**
   * Returns true, if and only if this data value can be edited.
   */
  public boolean isValueEditable() {
    return isEditable && !isValueReadonly;
  }
  /**
   * Returns true, if and only if the existence of this data node can be edited.
   */
  public boolean isExistenceEditable() {
    return isEditable && !isExistenceReadonly;
  }

  /**
   * Returns whether the widget took the change; the flag is stored only on true, so a rejected
   * change is tried again by the next call with the same value.
   */
  protected abstract boolean doSetVariantAffected(boolean variantAffected);

  public void setVariantAffected(boolean variantAffected) {
    // An unchanged value returns early, so the widget is touched only on a real change.
    if(this.variantAffected == variantAffected)
      return;
    if(doSetVariantAffected(variantAffected))
      this.variantAffected = variantAffected;
  }

  public boolean isVariantAffected() {
    return variantAffected;
  }

  /**
   * Sets whether the value and the existence of this data node shall be readonly.
   */
  public void setReadonly(boolean isValueReadOnly,boolean isExistenceReadOnly) {
    // Both flags are stored together and pushed through doSetEditable even when neither changed.
    isValueReadonly = isValueReadOnly;
    isExistenceReadonly = isExistenceReadOnly;
    doSetEditable(isValueEditable(),isExistenceEditable());
  }

  /**
   * Same contract as doSetVariantAffected: the cached flag changes only when this returns true.
   */
  protected abstract boolean doSetAuto(boolean auto);

  /**
   * Sets whether this data node is in auto mode.
   */
  public void setAuto(boolean auto) {
    if(auto == this.auto)
      return;

    if(doSetAuto(auto))
      this.auto = auto;
  }

  /**
   * Returns true, if and only if this data node is in auto mode.
   */
  public boolean isAuto() {
    return auto;
  }

  @Override
  public void setForceDisable(boolean disable) {
    // After force-disable changes, the widget's enabled state is pushed again through isEnabled,
    // which folds force-disable in.
    super.setForceDisable(disable);
    doSetEnabled(isEnabled());
  }

  /**
   * Same contract as doSetVariantAffected: the error flag is stored only when this returns true.
   */
  protected abstract boolean doSetErrors(boolean errors);

  /**
   * Sets whether this data node is in erroneous condition.
   */
  public void setErrors(boolean errors) {
    if(this.errors == errors)
      return;
    if(doSetErrors(errors))
      this.errors = errors;
  }

  /**
   * Returns true, if and only if this data node is in erroneous condition.
   */
  public boolean hasErrors() {
    return errors;
  }

  /**
   * Same contract as doSetVariantAffected: the warning flag is stored only when this returns true.
   */
  protected abstract boolean doSetWarnings(boolean warnings);

  /**
   * Sets the warnings marker flag.
   */
  public void setWarnings(boolean warnings) {
    if(this.warnings == warnings)
      return;
    if(doSetWarnings(warnings))
      this.warnings = warnings;
  }

  /**
   * Returns true, if and only if this data node has warnings.
   */
  public boolean hasWarnings() {
    return warnings;
  }

  protected abstract boolean doSetImportInfo(String[] importInfo);

  public void setImportInfo(String[] importInfo) {
    // The comparison happens before null is replaced, so null against a cached empty array still
    // reaches doSetImportInfo with an empty array.
    if(Arrays.equals(this.importerInfo, importInfo))
      return;
    if (importInfo==null) {
      importInfo=new String[0];
    }
    if(doSetImportInfo(importInfo))
      this.importerInfo = importInfo;
  }

  public String[] getImporterInfo() {
    return importerInfo;
  }

  protected abstract boolean doSetTooltip(String tooltip);

  public void setTooltip(String tooltip) {
    // Null is turned into "" before the comparison, so null and "" count as the same tooltip.
    if( tooltip == null) tooltip = "";
    if(this.tooltip.equals(tooltip))
      return;
    if(doSetTooltip(tooltip))
      this.tooltip = tooltip;
  }

  public String getTooltip() {
    // The raw text is stored, and row formatting is applied on each read.
    return StringUtils.formatMultipleRows(tooltip);
  }

  public abstract Control getLabelComponent(OperationStatus status);

  /**
   * Returns true, if the data value can be statically calculated.
   */
  public boolean isStaticCalculateable() {
  	// True only when the default attribute is automatic; a node without a default attribute yields
  	// false.
  	ISchemaNode schemaNode = getSchemaNode();
  	IAttribute defaultAttribute = schemaNode.getDataAttribute(IAttributeConstants.ATTR_DEFAULT);
    return defaultAttribute instanceof IAutomaticAttribute;
  }

  /**
   * Returns true, if and only if a default value is available.
   */
  public boolean hasDefaultValue() {
    ISchemaNode schemaNode = getSchemaNode();
    IAttribute defaultAttribute = schemaNode.getDataAttribute(IAttributeConstants.ATTR_DEFAULT);
    return defaultAttribute != null;
  }

  /**
   * Returns true if and only if the WithAuto attribute is set to true.
   * 
   * @return Returns true if the WithAuto attribute is set to true, false
   *         otherwise.
   */
  public boolean hasWithAuto() {
    ISchemaNode schemaNode = getSchemaNode();
    try {
      // An attribute that cannot be read as a boolean counts as not set.
      return schemaNode.getAttributeValueAsBoolean(IAttributeConstants.ATTR_WITH_AUTO);
    } catch(InvalidOperationException e) {
      return false;
    }
  }
  
  public void requestSetToDefault(IEntry entry,OperationStatus status) {
    // The entry argument is not used; the request is handled exactly like setDefault.
    setDefault(status);
  }

  /**
   * Sets the data value to default.
   */
  public void setDefault(OperationStatus status) {
    getNodeAccessor().setDefault(status);
  }

  /**
   * Returns true, if and only if this editor element represents manually edited data.
   */
  protected boolean isEdited() {
    // Tests the bit with value 2 in the importer info type of the current data node.
    return (ImporterInfo.getType(getDataNode())&2)!=0;
  }

  protected void setEdited() {
    IDataNode dataNode = getDataNode();
    // Nothing is marked when no data node is bound.
    if(dataNode==null)
      return;

    getNodeAccessor().setManuallyEdited();
  }

  /**
   * Sets this data node as manually edited.
   */
  public void requestSetManuallyEdited(IEntry entry) {
    setEdited();
  }

  /**
   * Sets this node to auto mode.
   */
  public void requestSetAuto(IEntry entry) {
    getNodeAccessor().setAuto();
  }

  /**
   * Does nothing since this editor element cannot have childs.
   */
  @Override
  protected boolean showChilds(IDataNode shownNode, OperationStatus status) {
  	// Returning false reports that no child was shown.
  	return false;
  }

  /**
   * Does nothing since this editor element cannot have childs.
   */
  @Override
  protected void hideChilds(OperationStatus status) {
    // empty
  }

  protected boolean updateFocus(IDataNode showNode, boolean childGotFocus, OperationStatus status) {
    // When a child already has focus, this element's selection is left as it is.
    if(childGotFocus)
      return true;

    ISchemaNode showSchemaNode;
    try {
      // A node whose schema node cannot be read counts as a mismatch, so the element is
      // deselected.
      showSchemaNode = showNode.getSchemaNode();
    } catch(InvalidOperationException e) {
      showSchemaNode = null;
    }

    ISchemaNode mySchemaNode = getSchemaNode();
    // Selected exactly when the shown node has the same schema node as this element; the new
    // selection is returned as the focus result.
    setSelected(showSchemaNode != null && showSchemaNode.equals(mySchemaNode), showNode);
    return isSelected();
  }

  @Override
  protected void doUpdateView(OperationStatus status) {
    super.doUpdateView(status);

    // Values are refreshed only while the element is shown; the data node is wrapped in a
    // one-element list so the collection-based doUpdateValues can be reused.
    if(!isShown())
      return;

    List<IDataNode> nodes = new ArrayList<IDataNode>();
    nodes.add(getDataNode());
    doUpdateValues(nodes);
  }

  @Override
  protected void registerListeners() {
    // Registers this element for changes on its own schema node before the inherited listeners are
    // registered.
    getEditor().registerNodeChangeListener(this,getSchemaNode());
    super.registerListeners();
  }

  public int getEventMask() {
    return 41062;
  }

  protected void doUpdateValues(Collection<IDataNode> dataNodes) {
    super.doUpdateValues(dataNodes);

    Iterator<IDataNode> it = dataNodes.iterator();
    while(it.hasNext()) {
      IDataNode dataNode = it.next();
      // updateStatus runs for each passed node after the inherited value update.
      updateStatus(dataNode);
    }
  }

  protected void doUpdateAttribute(IDataNode dataNode, String attributeName) {
    
    // An invalid or warning change refreshes the status and then still goes through the chain
    // below, where none of the names match.
    if(IAttributeConstants.ATTR_INVALID.equals(attributeName) || IAttributeConstants.ATTR_WARNING.equals(attributeName)) {
      updateStatus(dataNode);
    }
    if(IAttributeConstants.ATTR_TOOLTIP.equals(attributeName)) {
      setTooltip(getNodeAccessor().getAttributeAccessor().getDataAttributeValueAsString(dataNode, IAttributeConstants.ATTR_TOOLTIP));
    } else if(IAttributeConstants.ATTR_IMPORT_INFO.equals(attributeName)) {
      setImportInfo(getNodeAccessor().getAttributeAccessor().getDataAttributeValueAsStringArray(dataNode, IAttributeConstants.ATTR_IMPORT_INFO));

    } else if("IMPLEMENTATIONCONFIGCLASS".equals(attributeName)) {
      doUpdateVariantAffected(dataNode);
    } else if(IAttributeConstants.ATTR_ENABLE.equals(attributeName)
    || IAttributeConstants.ATTR_EXISTING_INTERNAL.equals(attributeName)
    || "VARIANTS".equals(attributeName)) {
      try {
        // Enabled only when the node exists and belongs to the current variant; if either check
        // throws, the element is disabled.
        setEnabled(dataNode.isExisting()&&dataNode.isPartOfCurrentVariant());
      } catch (InvalidOperationException e) {
        setEnabled(false);
      }
      
    } else if(IAttributeConstants.ATTR_READONLY.equals(attributeName)) {
      // Value read-only comes from the VALUE config class and existence read-only from
      // MULTIPLICITY, both checked with the silent read-only flag and an OK status that is not
      // inspected afterwards.
      boolean isValueReadOnly = AttributeUtility.isReadOnly(dataNode,ImplConfigClassAttribute.ConfigClass.TYPE.VALUE,INode.FL_CN_SILENT_RO,OperationStatus.getOkStatus());
      boolean isExistenceReadOnly = AttributeUtility.isReadOnly(dataNode,ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY,INode.FL_CN_SILENT_RO,OperationStatus.getOkStatus());
      setReadonly(isValueReadOnly, isExistenceReadOnly);
    } else if(IAttributeConstants.ATTR_EDITABLE.equals(attributeName)) {
      setEditable(getNodeAccessor().getAttributeAccessor().getDataAttributeValueAsBoolean(dataNode, IAttributeConstants.ATTR_EDITABLE));
    } else if(IAttributeConstants.ATTR_AUTO.equals(attributeName)) {
      setAuto(getNodeAccessor().getAttributeAccessor().getDataAttributeValueAsBoolean(dataNode, IAttributeConstants.ATTR_AUTO));
    }
  }

  protected void doUpdateAllAttributes(boolean force) {
    // Without a bound data node there is nothing to read.
    IDataNode dataNode = getDataNode();
    if(dataNode==null)
      return;

    IAttributeAccessor attribAccessor = getNodeAccessor().getAttributeAccessor();
    // With force, each attribute is read again; otherwise only attributes the accessor reports as
    // automatic are read again.
    if(force ||  attribAccessor.isAutomaticAttribute(dataNode,IAttributeConstants.ATTR_INVALID) 
                 || attribAccessor.isAutomaticAttribute(dataNode,IAttributeConstants.ATTR_WARNING) ) { 
      updateStatus(dataNode);
    }

    if(force ||  attribAccessor.isAutomaticAttribute(dataNode,IAttributeConstants.ATTR_IMPORT_INFO)) {
      setImportInfo(attribAccessor.getDataAttributeValueAsStringArray(dataNode, IAttributeConstants.ATTR_IMPORT_INFO));
    }
    if(force|| attribAccessor.isAutomaticAttribute(dataNode,IAttributeConstants.ATTR_TOOLTIP)) {
      setTooltip(attribAccessor.getDataAttributeValueAsString(dataNode, IAttributeConstants.ATTR_TOOLTIP));
    }
    if(force|| attribAccessor.isAutomaticAttribute(dataNode,IAttributeConstants.ATTR_EXISTING_INTERNAL)
          || isEnableOrChildEnableAttrAutomatic(dataNode, attribAccessor)) {
      try {
        setEnabled(dataNode.isExisting()&&dataNode.isPartOfCurrentVariant());
      } catch (InvalidOperationException e) {
        setEnabled(false);
      }
    }
    
    // Read-only and variant-affected are recomputed on every call, whether forced or not.
    boolean isValueReadOnly = AttributeUtility.isReadOnly(dataNode,ImplConfigClassAttribute.ConfigClass.TYPE.VALUE,INode.FL_CN_SILENT_RO,OperationStatus.getOkStatus());
    boolean isExistenceReadOnly = AttributeUtility.isReadOnly(dataNode,ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY,INode.FL_CN_SILENT_RO,OperationStatus.getOkStatus());
    setReadonly(isValueReadOnly, isExistenceReadOnly);
    
    doUpdateVariantAffected(dataNode);
    // Editable is applied after setReadonly; both call doSetEditable, so the last call carries the
    // final combined state.
    if(force || attribAccessor.isAutomaticAttribute(dataNode,IAttributeConstants.ATTR_EDITABLE)) {
      setEditable(attribAccessor.getDataAttributeValueAsBoolean(dataNode, IAttributeConstants.ATTR_EDITABLE));
    }
    if(force || attribAccessor.isAutomaticAttribute(dataNode,IAttributeConstants.ATTR_AUTO)) {
      setAuto(attribAccessor.getDataAttributeValueAsBoolean(dataNode, IAttributeConstants.ATTR_AUTO));
    }
  }

  /**
   * Returns true, if the enable or the child enable attribute is currently automatic.
   */
  private boolean isEnableOrChildEnableAttrAutomatic(IDataNode dataNode, IAttributeAccessor attribAccessor) {
    // An AbstractNode's combined child-enable or enable attribute decides when it exists;
    // otherwise the plain enable attribute is checked through the accessor.
    if (dataNode instanceof AbstractNode) {
      AbstractNode n = (AbstractNode)dataNode;
      IAttribute childEnableOrEnableAttribute = n.getChildEnableOrEnableAttribute();
      if (childEnableOrEnableAttribute != null) {
        return childEnableOrEnableAttribute instanceof IAutomaticAttribute;
      }
    } 
    return attribAccessor.isAutomaticAttribute(dataNode, IAttributeConstants.ATTR_ENABLE);
  }

  /**
   * Updates whether this data node may have variant leafs.
   */
  protected void doUpdateVariantAffected(IDataNode dataNode) {
    // The result goes through setVariantAffected, so the widget is updated only when the value
    // changes.
    boolean mayHaveVariants = VariantAttribute.mayHaveVariants(dataNode, true, true,true);

    setVariantAffected(mayHaveVariants);

  }

  /**
   * Updates the marker of this data node.
   */
  @Override
  public void doUpdateAllMarkers() {
    IDataNode dataNode = getDataNode();
    if(dataNode == null)
      return;

    // Bit 1 of the status sets the error marker and bit 2 the warning marker, e.g. status 3 sets
    // both and status 2 sets only warnings.
    int status = getStatus(dataNode);

    setErrors((status & 1) != 0);
    setWarnings((status & 2) != 0);
  }

  /**
   * Updates the marker of the given data nodes.
   */
  @Override
  public void doUpdateMarkers(Collection<IDataNode> dataNodes) {
    super.doUpdateMarkers(dataNodes);

    // Each node overwrites both flags, so with several nodes the last one in iteration order
    // decides the markers.
    Iterator<IDataNode> it = dataNodes.iterator();
    while(it.hasNext()) {
      IDataNode dataNode = it.next();
      int status = getStatus(dataNode);
      setErrors((status & 1) != 0);
      setWarnings((status & 2) != 0); 
    }
  }

  public boolean isEnabled() {
    // A forced disable overrides the inherited enabled state.
    return !isForceDisable()&& super.isEnabled();
  }

  @Override
  public void doDisconnectGUI() {
    // Only a connected GUI needs its cached state reset; a repeated call does nothing.
    if (!isGUIConnected())return;
    // The cached flags go back to their defaults so the equality checks in the setters do not skip
    // the first updates after the GUI is connected again.
    importerInfo = null;
    tooltip = "";
    auto = false;
    errors = false;
    isEditable = true;
    isValueReadonly = false;
    isExistenceReadonly = false;
    warnings = false;
    variantAffected = false;
    super.doDisconnectGUI();
  }

  @Override
  public AbstractDataElementNodeAccessor getNodeAccessor() {
    // init rejects any other accessor type, and this cast relies on that.
    return (AbstractDataElementNodeAccessor)super.getNodeAccessor();
  }
}
