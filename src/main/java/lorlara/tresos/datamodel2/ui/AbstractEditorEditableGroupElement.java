/*
 * Group editor element that tracks whether the group is editable, whether its existence is
 * read-only, and whether its node may have variants. Changes to those attributes are handled here
 * and all other attributes go to the inherited group handling. The setters skip unchanged values
 * and push the combined editable state, which also folds in force-disable, through the abstract
 * doSetEditable.
 */
package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.asc.attribute.VariantAttribute;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.lib2.util.OperationStatus;

public abstract class AbstractEditorEditableGroupElement<C, P> extends AbstractEditorGroupElement<C, P>  {

  /**
   * m_editable and m_readonly are combined with force-disable by isEditable.
   */
  private boolean m_editable = true;
  private boolean m_readonly = false;
  private boolean variantAffected = false;

  public AbstractEditorEditableGroupElement() {
    // empty
  }

  public AbstractEditorEditableGroupElement(String id) {
    super(id);
  }

  protected abstract void doSetEditable(boolean editable);

  protected void setEditable(boolean editable) {
    if(m_editable == editable)
      return;
    m_editable = editable;
    // The pushed value is the combined state, not the raw argument, e.g. setEditable(true) while
    // read-only pushes false.
    doSetEditable(isEditable());
  }

  protected boolean isEditable() {
    // Force-disable makes the group non-editable regardless of the two flags.
    return m_editable && !m_readonly && !isForceDisable();
  }

  @Override
  public boolean isEnabled() {
    return super.isEnabled()&& !isForceDisable();
  }

  protected void setReadonly(boolean readonly) {
    if(readonly == m_readonly)
      return;

    m_readonly = readonly;
    doSetEditable(isEditable());
  }

  protected void doUpdateAttribute(IDataNode dataNode, String attributeName) {
    if("IMPLEMENTATIONCONFIGCLASS".equals(attributeName)) {
      boolean mayHaveVariants = VariantAttribute.mayHaveVariants(dataNode, true, true, true);
      setVariantAffected(mayHaveVariants);
    } else if(IAttributeConstants.ATTR_READONLY.equals(attributeName)) {
      // For groups only existence read-only (MULTIPLICITY) is considered; there is no separate
      // value read-only.
      setReadonly(AttributeUtility.isReadOnly(dataNode,ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY,INode.FL_CN_SILENT_RO,OperationStatus.getOkStatus()));
    } else if(IAttributeConstants.ATTR_EDITABLE.equals(attributeName)) {
      boolean editable = getNodeAccessor().getAttributeAccessor().getDataAttributeValueAsBoolean(dataNode, IAttributeConstants.ATTR_EDITABLE);
      setEditable(editable);
    } else
      super.doUpdateAttribute(dataNode,attributeName);
  }

  protected void doUpdateAllAttributes(boolean force) {

    IDataNode dataNode = getDataNode();
    if(dataNode==null)
      return;

    IAttributeAccessor attribAccessor = getNodeAccessor().getAttributeAccessor();

    // Read-only is recomputed on every call, but the variant state only when forced, and the
    // inherited update runs last.
    boolean isExistenceReadOnly = AttributeUtility.isReadOnly(dataNode,ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY,INode.FL_CN_SILENT_RO,OperationStatus.getOkStatus());
    setReadonly(isExistenceReadOnly);

    if(force) {
      boolean mayHaveVariants = VariantAttribute.mayHaveVariants(dataNode, true, true, true);
      setVariantAffected(mayHaveVariants);
    }

    if(force|| attribAccessor.isAutomaticAttribute(dataNode,IAttributeConstants.ATTR_EDITABLE)) {
      boolean editable = attribAccessor.getDataAttributeValueAsBoolean(dataNode, IAttributeConstants.ATTR_EDITABLE);
      setEditable(editable);
    }
    super.doUpdateAllAttributes(force);
  }

  protected abstract boolean doSetVariantAffected(boolean variantAffected);

  public void setVariantAffected(boolean variantAffected) {
    if(this.variantAffected == variantAffected)
      return;
    // The flag is stored only when doSetVariantAffected reports success, so a failed update is
    // tried again on the next call.
    if(doSetVariantAffected(variantAffected))
      this.variantAffected = variantAffected;
  }

  public boolean isVariantAffected() {
    return variantAffected;
  }
}
