package lorlara.tresos.datamodel2.ui.elements;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.generated.operationstatus.UIOperationStatus;
import lorlara.tresos.datamodel2.ui.AbstractEditorPageElement;
import lorlara.tresos.datamodel2.ui.IAttributeAccessor;
import lorlara.tresos.lib2.util.OperationStatus;

/**
 * This class implements a page.
 */
public abstract class AbstractPageImpl<C, P> extends AbstractEditorPageElement<C, P> {
   
   /**
    * Starts as "" so setTitle can call equals without a null check.
    */
   private String  m_title = "";
   private int     m_layout = 0;

   /**
    * Constructor that can only used by subclasses.
    */
   protected AbstractPageImpl() {}
   
   public AbstractPageImpl(String type) {
      super(type);
   }

   @Override
   public void doInit(OperationStatus status) {
      super.doInit(status);

      // Get the layout as enum (0 = vertical, 1 = horizontal)
      String l = getNodeAccessor().getAttributeAccessor().getSchemaAttributeValueAsString(getSchemaNode(), IAttributeConstants.ATTR_LAYOUT);
      if("VERTICAL".equals(l)) {
         m_layout = 0;
      } else if("HORIZONTAL".equals(l)) {
         m_layout = 1;
      } else {
         status.addStatus(UIOperationStatus.ATTR_PAGE_LAYOUT(l));
         // invalid -> set default
         m_layout = 0;
      }      
   }
   
   @Override
   public void dispose() {
      super.dispose();
      
      // getTitle returns null after dispose.
      m_title = null;
   }

   /**
    * This method returns the vertical (0) or horizontal (1) layout.
    * @return the vertical or horizontal layout
    */
   public int getStaticLayout() {
      return m_layout;
   }
   
   
   /**
    * This method is called as soon as the title of the page should be displayed
    * inside the UI.
    * @param title the new title
    */
   protected abstract void doSetTitle(String title);
   
   /**
    * This method can be used to set a new title for the page. If the new title has
    * not changed, nothing will happen, otherwise the new title will be set and returned when queried
    * through {@link #getTitle()}.
    * @param title the new title
    */
   public void setTitle(String title) {
      // null is turned into "", so doSetTitle never receives null, and null on an empty title is a
      // no-op.
      if(title == null) {
         title = "";
      }
      if(m_title.equals(title)) {
         return;
      }
      // Stored before the UI call so getTitle already returns the new value inside doSetTitle.
      m_title = title;
      doSetTitle(title);
   }
   
   /**
    * This method returns the current set title.
    * @return the current set title
    */
   public String getTitle() {
      return m_title;
   }

   /**
    * A page holds no editable value of its own, so there is nothing to cancel or commit.
    */
   @Override
   protected void doCancelEditing(OperationStatus status) {
   }
   
   @Override
   protected void doUpdateData(OperationStatus status) {
   }   

   @Override
   protected void doUpdateAttribute(IDataNode dataNode, String attributeName) {
      if(IAttributeConstants.ATTR_TITLE.equals(attributeName)) {
         String title = getNodeAccessor().getAttributeAccessor().getDataAttributeValueAsString(dataNode, IAttributeConstants.ATTR_TITLE);
         setTitle(title);
         return;
      }
      super.doUpdateAttribute(dataNode, attributeName);
   }
   
   @Override
   public void doUpdateAllAttributes(boolean force) {
      IDataNode dataNode = getDataNode();
      // Without a data node, neither the title nor the base-class attributes are refreshed.
      if(dataNode == null) {
         return;
      }

      IAttributeAccessor attribAccessor = getNodeAccessor().getAttributeAccessor();
      // Reread only when forced or automatic; otherwise the title set through doUpdateAttribute
      // stays.
      if(force || attribAccessor.isAutomaticAttribute(dataNode, IAttributeConstants.ATTR_TITLE)) {
         String title = attribAccessor.getDataAttributeValueAsString(dataNode, IAttributeConstants.ATTR_TITLE);
         setTitle(title);
      }
      super.doUpdateAllAttributes(force);      
   }      
}
