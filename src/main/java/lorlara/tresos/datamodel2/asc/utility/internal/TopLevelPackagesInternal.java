/*
 * Locates or creates the top-level packages list in three ways. One reads it by fixed path from
 * the data model. One scans the AUTOSAR root's children by node type, creating the root and the
 * list when asked. One looks it up by name under a given package container. New lists are built
 * through the factory and appended to the given parent, with failures reported through the
 * OperationStatus.
 */
package lorlara.tresos.datamodel2.asc.utility.internal;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.data.ASDataModelFactory;
import lorlara.tresos.datamodel2.asc.utility.AbstractASUtility;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

public abstract class TopLevelPackagesInternal extends AbstractASUtility {

	// unsecure getter which returns topLevelPackages node if existing or null otherwise.  
	// * does not check if the TopLevelPackages node is at the correct position.
	// * does not create the TopLevelPackages node if no found. 
	public static ListDataNode get( DataModel dm, OperationStatus status ) {
		// For example "/" + root name + "/" + top-level packages name; the cast expects the node
		// at that path to be a ListDataNode.
		String path = "/" + IAutosarConstants.NAME_AUTOSAR_ROOT + "/" + IAutosarConstants.NAME_TOPLEVEL_PACKAGES;
		try {
			return (ListDataNode)dm.getNode(path, PathPointer.TargetModel.NO_SYSTEM);
		} catch( InvalidOperationException ioex ) {
			status.addStatus(ioex.getStatus());
			return null;
		}
	}
	
	/**
	 * With createOnDemand false this falls back to the fixed-path lookup. Otherwise the AUTOSAR
	 * root is fetched or created first, and its children are matched by node type rather than
	 * name.
	 */
	public static ListDataNode get( DataModel dm, boolean createOnDemand, OperationStatus status ) {
		if( !createOnDemand ) {
			return get(dm, status);
		}
	
		ContainerDataNode autosar = AutosarNodeInternal.get(dm, createOnDemand, status);
		// A failed root creation leaves status not ok, so null is returned before the children are
		// scanned.
		if( !status.isOk() ) {
			return null;
		}
		
		for( INode child : autosar.getChilds() ) {
			if( !(child instanceof ListDataNode) ||
				!(IAutosarConstants.TYPE_DATA_TOP_LEVEL_PACKAGES.equals(child.getNodeType())) )
			{
				continue;
			}			
			return (ListDataNode)child;
		}
		if( createOnDemand == false ) {
			return null;
		}
		return create(autosar, status);
	}
	
	/**
	 * A null package gives null without touching status; otherwise the first node found under the
	 * top-level packages name is used.
	 */
	public static ListDataNode get( ContainerDataNode arPackage, boolean createOnDemand, OperationStatus status ) {
		if( arPackage == null ) {
			return null;
		}
		try {
			PathPointer[] existing = arPackage.getNodesByPath(IAutosarConstants.NAME_TOPLEVEL_PACKAGES, 0, PathPointer.TargetModel.NO_SYSTEM);
			if( existing != null && existing.length > 0 ) {
				return (ListDataNode)existing[0].getNodeAsINode();
			}
		} catch( InvalidOperationException ioex ) {
			status.addStatus(ioex.getStatus());
			return null;
		}
		if( !createOnDemand ) {
			return null;
		}
		return create(arPackage, status);
	}
	
	public static ListDataNode create( ContainerDataNode parent, OperationStatus status ) {
		ListDataNode topLevelPackagesNode;
		try {
			topLevelPackagesNode = (ListDataNode)ASDataModelFactory.INSTANCE.createNode(
				IAutosarConstants.NAME_TOPLEVEL_PACKAGES, ListDataNode.class, 
				IAutosarConstants.TYPE_DATA_TOP_LEVEL_PACKAGES);
		} catch( InvalidOperationException ioex ) {
			status.addStatus(ioex.getStatus());
			return null;
		}
		// As with the other creators, null is returned if appending fails, with the failure kept
		// in status.
		parent.addChild(topLevelPackagesNode, status);
		if( !status.isOk() ) {
			return null;
		}
		return topLevelPackagesNode;
	}
}
