package lorlara.tresos.datamodel2.ui.elements;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.ui.AbstractEditorLabelElement;
import lorlara.tresos.datamodel2.ui.IAttributeAccessor;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.StringUtils;

/**
 * This class implements an link. The implementation supports to set the tooltip text.
 */
public abstract class AbstractLinkImpl<C, P> extends AbstractEditorLabelElement<C, P> {

   private String m_tooltip = null;
   
   /**
    * Constructor.
    */
   public AbstractLinkImpl() {}

   public AbstractLinkImpl(String type) {
      super(type);
   }

   @Override
   public int getType() {
      return 11;
   }

   @Override
   public ISchemaNode[] getNavigateableSchemaNodes() {
      return new ISchemaNode[0];
   }   
   
   /**
    * This method is called when the tooltip should be set in the UI.
    * @param tooltip the new tooltip
    */
   @Override
   protected abstract void doSetTooltip(String tooltip);
   
   /**
    * This method can be used to set a new tooltip for the link. If the new tooltip has not changed,
    * nothing will happen, otherwise the new tooltip will be set and returned when queried
    * through {@link #getTooltip()}.
    * @param tooltip the new tooltip
    */
   @Override
   public void setTooltip(String tooltip) {
      // Equal non-null tooltips are skipped, but null is always applied again.
      if(tooltip != null && tooltip.equals(m_tooltip)) {
         return;
      }
      // An empty tooltip is stored as null, so "" and null end up the same.
      m_tooltip = tooltip != null && "".equals(tooltip) ? null : tooltip;
      // The UI receives the formatted text from getTooltip, not the raw argument.
      doSetTooltip(getTooltip());
   }
   
   /**
    * This method returns the current set tooltip.
    * @return the current set tooltip
    */
   public String getTooltip() {
      return StringUtils.formatMultipleRows(m_tooltip);
   }

   /**
    * This method returns the nodes this link refers to. If the nodes could not
    * be found an empty array is returned. The retrieved set may not be
    * referenced at a later time, since the data model might change.
    * @return the nodes this link refers to
    */
   public IDataNode[] getReferencedNodes() {
      // Returns an empty array instead of null, so callers can rely on length.
      if(getNodeAccessor() == null) {
         return new IDataNode[0];
      }
      IDataNode[] nodes = getNodeAccessor().getReferencedDataNodes("link");
      return nodes != null ? nodes : new IDataNode[0];
   }   
   
   @Override
   protected void doUpdateAttribute(IDataNode dataNode, String attributeName) {
      if(IAttributeConstants.ATTR_TOOLTIP.equals(attributeName)) {
         String tooltip = getNodeAccessor().getAttributeAccessor().getDataAttributeValueAsString(dataNode, IAttributeConstants.ATTR_TOOLTIP);
         setTooltip(tooltip);
         return;
      }
      super.doUpdateAttribute(dataNode, attributeName);
   }
   
   @Override
   protected void doUpdateAllAttributes(boolean force) {
      IDataNode dataNode = getDataNode();
      // Without a data node, neither the enabled state nor the tooltip or base attributes change.
      if(dataNode == null) {
         return;
      }
      
      try {
         IDataNode[] referencedNodes = getReferencedNodes();
         // Enabled only if the node exists, belongs to the current variant and resolves to at
         // least one target. If existence cannot be checked, the link is disabled.
         setEnabled(dataNode.isExisting() && dataNode.isPartOfCurrentVariant() && referencedNodes != null && referencedNodes.length > 0);
      } catch(InvalidOperationException e) {
         setEnabled(false);
      }
      
      IAttributeAccessor attribAccessor = getNodeAccessor().getAttributeAccessor();
      // Reread only when forced or automatic; otherwise the tooltip set through doUpdateAttribute
      // stays.
      if(force || attribAccessor.isAutomaticAttribute(dataNode, IAttributeConstants.ATTR_TOOLTIP)) {
         String tooltip = attribAccessor.getDataAttributeValueAsString(dataNode, IAttributeConstants.ATTR_TOOLTIP);
         setTooltip(tooltip);
      }      
      
      super.doUpdateAllAttributes(force);
   }
}
