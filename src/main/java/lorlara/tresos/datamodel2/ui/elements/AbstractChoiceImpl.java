package lorlara.tresos.datamodel2.ui.elements;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.datamodel2.ui.AbstractEditorDataElement;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Vector;

/**
 * This class implements a choice. The implementation includes the container
 * names and the number of columns for vizualisation.
 */
public abstract class AbstractChoiceImpl<C, P> extends AbstractEditorDataElement<C, P> {

   private String[] m_containerNames = null;
   private long  m_columns = -1;

   /**
    * Constructor.
    */
   public AbstractChoiceImpl() {}
   
   public AbstractChoiceImpl(String type) {
      super(type);
   }

   @Override
   public void doInit(OperationStatus status) {
      super.doInit(status);

      // Collects the names of existing container children in schema order. Non-container and
      // unnamed children are skipped.
      Vector<String> names = new Vector<String>();
      // Get the names
      ISchemaNode schemaNode = getSchemaNode();
      for(INode child: schemaNode.getChilds()) {
         if(!(child instanceof ContainerSchemaNode)) {
            continue;
         }
         
         try {
            if(!child.isExisting()) {
               continue;
            }
         } catch(InvalidOperationException ex) {
            // If existence cannot be determined, the error is logged and the child is still
            // included.
            ErrorLog.INSTANCE.log(ex.getStatus());
         }
         String name = child.getName();
         if(name == null || "".equals(name)) {
            continue;
         }
         names.add(name);
      }
      // After init this is an empty array, not null, when no child qualifies.
      m_containerNames = names.toArray(new String[0]);
      // Get the columns
      m_columns = getNodeAccessor().getAttributeAccessor().getSchemaAttributeValueAsLong(getSchemaNode(), IAttributeConstants.ATTR_WIDTH);
      // A width below 1 becomes -1, so callers only ever see a positive column count or -1.
      if(m_columns < 1) {
         m_columns = -1;
      }
   }

   @Override
   public void dispose() {
      super.dispose();
      
      // getStaticContainerNames returns null after dispose.
      m_containerNames = null;
   }

   /**
    * This method returns the number of columns that should be used for
    * vizualisation. This number is static and is only evaluated once.
    * @return the static columns
    */
   public long getStaticColumns() {
      return m_columns;
   }
   
   /**
    * This method returns the container names to create the choice from. These
    * values are static and are only evaluated once.
    * @return the static container names
    */
   public String[] getStaticContainerNames() {
      return m_containerNames;
   }

   /**
    * This method changes the current container of the choice to a different
    * one.
    * @param containerName the new container name
    * @return whether the container has actually changed or not
    */
   public boolean setContainer(String containerName) {
      // A null name is always written and reported as a change, even when the current value is
      // also null.
      if(containerName != null && containerName.equals(getContainer())) {
         return false;
      }
      getNodeAccessor().setValue(containerName);
      return true;
   }
   
   /**
    * This method returns the current container name.
    * @return the current container name
    */
   public String getContainer() {
      return getNodeAccessor().getValue();
   }
}
