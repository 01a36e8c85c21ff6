package lorlara.tresos.datamodel2.ui.elements;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.ui.AbstractEditorDataElement;
import lorlara.tresos.datamodel2.ui.IAttributeAccessor;
import lorlara.tresos.lib2.util.OperationStatus;

/**
 * This class implements a combobox. The implementation provides the range of the
 * combobox and the current value.
 */
public abstract class AbstractComboBoxImpl<C, P> extends AbstractEditorDataElement<C, P> {

   private long m_columns       = -1;
   private int  m_defaultRadix  = -1;
   /**
    * Starts empty rather than null so setRange can compare lengths before the first range arrives.
    */
   private String[] m_range     = new String[0];
   
   /**
    * Constructor.
    */
   public AbstractComboBoxImpl() {}
   
   public AbstractComboBoxImpl(String type) {
      super(type);
   }

   @Override
   public void doInit(OperationStatus status) {
      super.doInit(status);
      
      // A width below 1 becomes -1, so callers only see a positive count or -1.
      m_columns = getNodeAccessor().getAttributeAccessor().getSchemaAttributeValueAsLong(getSchemaNode(), IAttributeConstants.ATTR_WIDTH);
      if(m_columns < 1) {
         m_columns = -1;
      }
      // Evaluated once; getDefaultRadix returns -1 before init.
      m_defaultRadix = parseDefaultRadix();
   }

   @Override
   public void dispose() {
      super.dispose();
      
      m_range = null;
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
    * This method is called as soon as the range of the combobox is changed
    * and should set the new range in the UI (as this abstract class only
    * stores the range for itself).
    * @param range the new range
    * @return whether the override was successfull or not
    */
   protected abstract boolean doSetRange(String[] range);

   /**
    * The range of a combobox is a list of alternative values that can be set.
    * This range may be static and not allow a custom value or combined with a
    * textbox and allow a default value. This method sets the new range. If the
    * override through {@link #doSetRange(String[])} fails the new range will not
    * be stored.
    * @param range the new range
    */
   public void setRange(String[] range) {
      // A null range is handled like an empty one, so clearing goes through the same comparison.
      if(range == null) {
         range = new String[0];
      }
      
      // Do nothing if the range has not changed
      if(m_range.length == range.length) {
         boolean isEqual = true;
         for(int i=0;i<m_range.length;i++) {
            if(!m_range[i].equals(range[i])) {
               isEqual = false;
            }
            if(!isEqual) {
               break;
            }
         }
         if(isEqual) {
            return;
         }
      }
      
      // Stored only if the UI accepted it, so m_range matches what is displayed. After a failure,
      // the same range is tried again on the next call.
      if(doSetRange(range)) {
         m_range = range;
      }
   }
   
   /**
    * This method returns the current set range.
    * @return the current range
    */
   public String[] getRange() {
      return m_range;
   }
   
   /**
    * This method sets the current set value of the combobox. If the combobox
    * allows a free text field the value may be any possible string even
    * random.
    * @param value the new value
    */
   public void setValue(String value) {
      // getValue never returns null, so the comparison is null-safe. A null argument is still
      // written, because "".equals(null) is false.
      if(getValue().equals(value)) {
         return;
      }
      getNodeAccessor().setValue(value);
   }
   
   /**
    * This method returns the current set value. An empty string is returned
    * if no value is set.
    * @return the current set value
    */
   public String getValue() {
      String stringValue = getNodeAccessor().getValue();
      if(stringValue == null) {
         return "";
      }
      return stringValue; 
   }
   
   @Override
   protected void doUpdateAttribute(IDataNode dataNode, String attributeName) {
      if(IAttributeConstants.ATTR_RANGE.equals(attributeName)) {
         String[] range = getNodeAccessor().getAttributeAccessor().getDataAttributeValueAsStringArray(dataNode, IAttributeConstants.ATTR_RANGE);
         if(range == null) {
            range = new String[0];
         }
         setRange(range);
         return;
      }
      super.doUpdateAttribute(dataNode, attributeName);
   }
   
   @Override
   public void doUpdateAllAttributes(boolean force) {
      IDataNode dataNode = getDataNode();
      // Without a data node, neither the range nor the base-class attributes are refreshed.
      if(dataNode == null) {
         return;
      }

      IAttributeAccessor attribAccessor = getNodeAccessor().getAttributeAccessor();
      // Reread only when forced or automatic; otherwise the range set through doUpdateAttribute
      // stays.
      if(force || attribAccessor.isAutomaticAttribute(dataNode, IAttributeConstants.ATTR_RANGE)) {
         String[] range = attribAccessor.getDataAttributeValueAsStringArray(dataNode, IAttributeConstants.ATTR_RANGE);
         if(range == null) {
            range = new String[0];
         }
         setRange(range);
      }
      
      super.doUpdateAllAttributes(force);      
   }   

   /**
    * This method returns the default radix for this element.
    * @return the default radix for this element
    */
   public int getDefaultRadix() {
       return m_defaultRadix;
   }
}
