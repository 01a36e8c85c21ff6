/*
 * Eclipse expression property tester answering isExisting, isEditable and isVisible for IDataNode
 * receivers by delegating to AttributeUtility. The args and expectedVal parameters are not used,
 * so the result is the property's own value; any other receiver type or property name gives false.
 */
package lorlara.tresos.datamodel2.data.node;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.utility.AttributeUtility;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Expression Property Tester for test properties of {@link IDataNode} adaptable objects.
 * 
 * @see org.eclipse.core.expressions.PropertyTester
 */
public class DataNodePropertyTester extends PropertyTester {
    public static final String PROPNAME_IS_EXISTING = "isExisting";
    public static final String PROPNAME_IS_EDITABLE = "isEditable";
    
    public static final String PROPNAME_IS_VISIBLE = "isVisible";

    /**
     * @see org.eclipse.core.expressions.IPropertyTester#test(java.lang.Object, java.lang.String,
     *      java.lang.Object[], java.lang.Object)
     */
    @Override
    public boolean test(Object receiver, String prop, Object[] arg2, Object expectedVal) {
        boolean result = false;
        if (receiver instanceof IDataNode) {
            IDataNode node=(IDataNode)receiver;
            if(PROPNAME_IS_EXISTING.equals(prop)){
                // check for 'isExisting' property
                result = AttributeUtility.isExisting(node);
            }
            else if(PROPNAME_IS_EDITABLE.equals(prop)){
                // Editability is always tested against config class BOTH, whatever the expression
                // asks.
                result =AttributeUtility.isEditable(node, ImplConfigClassAttribute.ConfigClass.TYPE.BOTH);
            }
            else if(PROPNAME_IS_VISIBLE.equals(prop)){
                result =AttributeUtility.isVisible(node);
            }
        }
        // Receivers that are not IDataNode and unknown property names both fall through to the
        // initial false.
        return result;
    }

}
