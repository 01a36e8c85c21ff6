/*
 * Class data node whose entity must implement IIdentifiableClassEntity; it reports that entity's
 * short name, which ClassASPathAdapter uses to match children by short name.
 */
package lorlara.tresos.datamodel2.asc.classmodel;

import lorlara.tresos.datamodel2.data.node.classmodel.IClassEntity;

/**
 * ClassDataNode implementation to represent nodes of 
 * IIdentifiableClassEntity implementation types.
 */
public class IdentifiableClassDataNode extends ArObjectClassDataNode
{
	public IdentifiableClassDataNode(IClassEntity clazz) 
	{
		super(clazz);
		
		// Checked after super, which must come first; getShortName casts the entity without
		// checking.
		if (!(clazz instanceof IIdentifiableClassEntity))
			throw new IllegalArgumentException("clazz must implement IdentifiableClassEntity");
	}
	
	public String getShortName() 
	{
		return ((IIdentifiableClassEntity)getEntity()).getShortName();
	}
}
