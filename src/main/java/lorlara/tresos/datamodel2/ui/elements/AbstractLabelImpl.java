package lorlara.tresos.datamodel2.ui.elements;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.ui.AbstractEditorLabelElement;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This class implements a regular label to navigate from one node to another. If the node of the label
 * does not specify a text attribute, the value of the node will be used and updated whenever
 * the value changes.
 */
public abstract class AbstractLabelImpl<C, P> extends AbstractEditorLabelElement<C, P> {

   private boolean m_useValue = false;
   
   /**
    * Constructor.
    */
   public AbstractLabelImpl() {}

   public AbstractLabelImpl(String type) {
     super(type);
   }

   @Override
   public int getType() {
      return 9;
   }

   @Override
   public void doInit(OperationStatus status) {
      super.doInit(status);
      // If base init failed, m_useValue stays false and the base event mask is used.
      if(!status.isOk()) {
         return;
      }
      
      // With no text attribute in the schema, the label shows the node value and must follow its
      // changes.
      if(getNodeAccessor().getSchemaNode().getDataAttribute(IAttributeConstants.ATTR_TEXT) == null) {
         m_useValue = true;
      }
   }

   @Override
   protected void doUpdateView(OperationStatus status) {
      super.doUpdateView(status);
      // Hidden labels skip the refresh; shown ones push their data node through doUpdateValues.
      if(!isShown()) {
         return;
      }      
      
      List<IDataNode> nodes = new ArrayList<IDataNode>();
      nodes.add(getDataNode());
      doUpdateValues(nodes);
   }

   @Override
   public String getText() {
      // An explicit text takes precedence; otherwise the node value is shown, or "" when there is
      // none.
      if(m_text != null) {
         return m_text;
      }
      String value = getNodeAccessor().getValue();
      return value != null ? value : "";      
   }

   @Override
   public int getEventMask() {
      if(m_useValue) {
         // Additionally listen to value changes of the node
         return 32866;
      } else {
         return super.getEventMask(); 
      }
   }

   @Override
   protected void doUpdateValues(Collection<IDataNode> dataNodes) {
      // The text is applied before the base update runs.
      doSetText(getText());
      
      super.doUpdateValues(dataNodes);
   }
}
