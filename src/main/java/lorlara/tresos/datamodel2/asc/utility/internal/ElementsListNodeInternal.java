/*
 * Finds or creates the elements list inside a package container. Lookup matches children by the
 * elements node type only, not by name, and returns the first hit. Creation builds a list named
 * NAME_ELEMENTS with that type through the factory and appends it to the package, reporting
 * failures through the given OperationStatus.
 */
package lorlara.tresos.datamodel2.asc.utility.internal;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.data.ASDataModelFactory;
import lorlara.tresos.datamodel2.asc.utility.AbstractASUtility;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

public abstract class ElementsListNodeInternal extends AbstractASUtility {

	/**
	 * With createOnDemand false, a package without an elements list gives null and leaves status
	 * untouched.
	 */
	public static ListDataNode get( ContainerDataNode pkgNode, boolean createOnDemand, OperationStatus status ) {
		for( INode child : pkgNode.getChilds() ) {
			if(!(child instanceof ListDataNode && 
					IAutosarConstants.TYPE_ELEMENTS.equals(child.getNodeType())) ) 
			{
				continue;
			}
			return (ListDataNode)child;
		}
		if( !createOnDemand ) {
			return null;
		}
		return create(pkgNode, status);
	}
	
	public static ListDataNode create( ContainerDataNode pkgNode, OperationStatus status ) {
		ListDataNode elementNode;
		try {
			elementNode = (ListDataNode)ASDataModelFactory.INSTANCE.createNode(IAutosarConstants.NAME_ELEMENTS, ListDataNode.class, IAutosarConstants.TYPE_ELEMENTS);
		} catch( InvalidOperationException ioex ) {
			status.addStatus(ioex.getStatus());
			return null;
		}
		// Null is returned when adding fails, with the failure recorded in status.
		pkgNode.addChild(elementNode, status);
		if( !status.isOk() ) {
			return null;
		}
		return elementNode;
	}
}
