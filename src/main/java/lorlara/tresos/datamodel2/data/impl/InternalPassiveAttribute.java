/*
 * Marks a PassiveAttribute as internal by adding IInternalAttribute; the name and values go
 * straight to the superclass constructor.
 */
package lorlara.tresos.datamodel2.data.impl;

import lorlara.tresos.datamodel2.data.attribute.IInternalAttribute;
import lorlara.tresos.datamodel2.data.attribute.PassiveAttribute;

public class InternalPassiveAttribute 
		extends PassiveAttribute 
		implements IInternalAttribute {
	public InternalPassiveAttribute(String name, String[] values) {
		super(name, values);
	}	
	
}
