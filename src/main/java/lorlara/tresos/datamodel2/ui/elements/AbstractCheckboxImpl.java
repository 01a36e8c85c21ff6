package lorlara.tresos.datamodel2.ui.elements;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.ui.AbstractEditorDataElement;
import lorlara.tresos.datamodel2.ui.IAttributeAccessor;

/**
 * This class implements a checkbox. The implementation provides a boolean value
 * to check if the checkbox is checked or not and maps them to the corresponding
 * string value.
 */
public abstract class AbstractCheckboxImpl<C, P> extends AbstractEditorDataElement<C, P> {

   private String m_true = null;
   private String m_false = null;

   /**
    * Constructor.
    */
   public AbstractCheckboxImpl() {}
   
   public AbstractCheckboxImpl(String type) {
      super(type);
   }

   @Override
   public void dispose() {
      super.dispose();
      
      // A null m_true marks the range cache as empty, so a later getter reads the range again.
      m_true = null;
      m_false = null;
   }
   
   /**
    * This method returns the string equivalent value for the state "true".
    * @return the string equivalent value for the state "true".
    */
   protected String getTrueValue() {
      fetchRange();
      return m_true;
   }
   
   /**
    * This method returns the string equivalent value for the state "false".
    * @return the string equivalent value for the state "false".
    */
   protected String getFalseValue() {
      fetchRange();
      return m_false;
   }
   
   /**
    * Caches the checked/unchecked strings from the range attribute. Both fields are always
    * assigned together, so checking m_true alone is enough.
    */
   private void fetchRange() {
      // Range already evaluated
      if(m_true != null) {
         return;
      }
      IDataNode dataNode = getDataNode();
      if(dataNode != null) {
         IAttributeAccessor attribAccessor = getNodeAccessor().getAttributeAccessor();
         if(attribAccessor.hasDataAttribute(dataNode, IAttributeConstants.ATTR_RANGE)) {
            String[] v = attribAccessor.getDataAttributeValueAsStringArray(dataNode, IAttributeConstants.ATTR_RANGE);
            // Restriction to two different values
            if(v.length == 2) {
               m_true = v[0];
               m_false = v[1];
               return;
            }
         }
      }
      // Failed to get the range elements -> use default values
      m_true = "true";
      m_false = "false";
   }

   /**
    * This method is used to set a new value of the checkbox. If the parameter
    * is {@code true} the new value will be the true value otherwise false value
    * will be set.
    * @see #getTrueValue()
    * @see #getFalseValue()
    * @param value the new value
    */
   public void setValue(boolean value) {
      // An unchanged state writes nothing, so the data model gets no redundant update.
      if(getValue() == value) {
         return;
      }
      getNodeAccessor().setValue(value ? getTrueValue() : getFalseValue());
   }
   
   /**
    * This method returns the set state of the checkbox. If the current value
    * equals the corresponding true value the return value will be true,
    * otherwise false.
    * @return whether the checkbox is set or not
    */
   public boolean getValue() {
      String stringValue = getNodeAccessor().getValue();
      // A missing value reads as unchecked. Any value other than the true string also reads as
      // unchecked.
      if(stringValue == null) {
         return false;
      }
      return getTrueValue().equals(stringValue); 
   }
   
   @Override
   protected void doUpdateAttribute(IDataNode dataNode, String attributeName) {
      if(IAttributeConstants.ATTR_RANGE.equals(attributeName)) {
         // Clears the cache first; otherwise fetchRange would return the old pair.
         m_true = null;
         m_false = null;
         fetchRange();
         return;
      }
      super.doUpdateAttribute(dataNode, attributeName);
   }
   
   @Override
   public void doUpdateAllAttributes(boolean force) {
      // The range is evaluated before the base class refreshes the remaining attributes.
      fetchRange();
      super.doUpdateAllAttributes(force);
   }
}
