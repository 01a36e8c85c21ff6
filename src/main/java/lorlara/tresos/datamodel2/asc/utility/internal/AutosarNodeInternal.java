/*
 * Finds or creates the AUTOSAR root container, the child of a data model's root node that has both
 * the AUTOSAR type and the AUTOSAR root name. Lookup either scans the root node's children or
 * walks up a node's parent chain. Creation builds the node through the factory and attaches it to
 * the root node, reporting failures through the given OperationStatus.
 */
package lorlara.tresos.datamodel2.asc.utility.internal;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.data.ASDataModelFactory;
import lorlara.tresos.datamodel2.asc.utility.AbstractASUtility;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

public abstract class AutosarNodeInternal extends AbstractASUtility {

	public static ContainerDataNode get( DataModel dm ) {
		// Only direct children of the root node are scanned, and the first container with both the
		// AUTOSAR type and the root name wins; null if none matches.
		for( INode child : dm.getRootNode().getChilds() ) {
			if( child instanceof ContainerDataNode && 
				IAutosarConstants.TYPE_AUTOSAR.equals(child.getNodeType()) &&
				IAutosarConstants.NAME_AUTOSAR_ROOT.equals(child.getName()) ) 
			{
				return (ContainerDataNode)child;
			}
		}
		return null;
	}
	
	/**
	 * Tests the node itself and then each ancestor by recursion; the walk ends with null once
	 * getParent yields null.
	 */
	@Deprecated
	public static ContainerDataNode get( INode node ) {
		if( node instanceof ContainerDataNode && 
			IAutosarConstants.TYPE_AUTOSAR.equals(node.getNodeType()) &&
			IAutosarConstants.NAME_AUTOSAR_ROOT.equals(node.getName()) ) 
		{
			return (ContainerDataNode)node;
		}
		if( node  != null ) {
			return get(node.getParent());
		}
		return null;
	}
	
	/**
	 * A new root is created only when none exists and createOnDemand is true.
	 */
	public static ContainerDataNode get( DataModel dm, boolean createOnDemand, OperationStatus status ) {
		ContainerDataNode autosar = get(dm);
		if( autosar != null ) {
			return autosar;
		}
		if(createOnDemand ) {
			return create(dm, status);
		}
		return null;
	}
	
	
	public static ContainerDataNode create( DataModel dm, OperationStatus status ) {
		ContainerDataNode autosar = null;
		try {
			autosar = (ContainerDataNode)ASDataModelFactory.INSTANCE.createNode(
				IAutosarConstants.NAME_AUTOSAR_ROOT, ContainerDataNode.class, IAutosarConstants.TYPE_AUTOSAR);
		} catch( InvalidOperationException ioex ) {
			status.addStatus(ioex.getStatus());
			return null;
		}
		// If attaching fails, null is returned and status holds the failure.
		dm.getRootNode().addChild(autosar, INode.FL_CN_IGN_RO, status);
		if( !status.isOk() ) {
			return null;
		}
		return autosar;
	}
}
