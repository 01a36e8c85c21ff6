/*
 * Static helpers that find, create, remove and edit BSW module description elements in a
 * DataModel. Lookups go through ARElementInternal, either by element kind or by package and short
 * name, and keep only ContainerDataNode results: other nodes are dropped from lists, and single
 * lookups return null. Creation first makes sure the description schema is in the model, loading
 * it on demand, and then builds the data node from it. The getters for the preconfigured,
 * recommended and vendor-specific references read the first target of a named child list. Their
 * setters drop the old child before adding a new reference. Errors are reported through the
 * caller's OperationStatus rather than thrown.
 */
package lorlara.tresos.datamodel2.asc.utility;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.utility.internal.ARElementInternal;
import lorlara.tresos.datamodel2.asc.utility.internal.ASUtilityInternal;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.data.node.types.VariableDataNode;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The private constructor prevents instances; every method is static and builds on helpers
 * inherited from AbstractASUtility.
 */
public class BSWModuleDescription extends AbstractASUtility {
	private BSWModuleDescription() {}
	
	public static List<ContainerDataNode> getAll (DataModel model, OperationStatus status) {
		// Nodes found under the element name that are not containers are skipped, so the result
		// can be shorter than the lookup, and it is empty when nothing matches.
		Vector<ContainerDataNode> ret = new Vector<>();
		for (INode arElement : ARElementInternal.get(model, IAutosarConstants.NAME_DATA_BSW_MODULE_DESCRIPTION, status)) {
			if (arElement instanceof ContainerDataNode) {
				ret.add((ContainerDataNode) arElement);
			}
		}
		return ret;
	}
	
	public static ContainerDataNode get (DataModel model, String pkgName, String bswName, OperationStatus status) {
		// Both a missing node and a node that is not a container give null.
		INode node = ARElementInternal.get (model, pkgName, bswName, status);
		if (node instanceof ContainerDataNode) {
			return (ContainerDataNode)node;
		}
		return null;
	}
	
	public static ContainerDataNode get (ContainerDataNode moduleConfig, OperationStatus status) {
		// A module configuration without the module description attribute has no linked
		// description, so null is returned without touching status.
		if (moduleConfig.getAttribute(IAutosarConstants.ATTR_DATA_MODULEDESCRIPTION) == null) {
			return null;
		}
		
		try {
			String modDescRef = moduleConfig.getAttributeValueAsString(IAutosarConstants.ATTR_DATA_MODULEDESCRIPTION);
			DataModel model = moduleConfig.getDataModel();
			// The attribute value is used as a node path and resolved with NO_SYSTEM. A path that
			// finds nothing or finds a non-container gives null.
			INode bsw = model.getNode(modDescRef, PathPointer.TargetModel.NO_SYSTEM);
			if (!(bsw instanceof ContainerDataNode)) {
				return null;
			}
			return (ContainerDataNode)bsw;
		} catch (InvalidOperationException ioex) {
			// A resolution failure is copied into status instead of propagating, and the caller
			// gets null.
			status.addStatus(ioex.getStatus());
			return null;
		}
	}
	
	public static ContainerDataNode create (DataModel model, String pkgName, String bswName, boolean syncNode, OperationStatus status) {
		ISchemaNode bswDef;
		/* do initial load if packaged schema definitions haven't been loaded until now */
		try {
			// The definition is looked up once as is, and again only after the packaged schema has
			// been loaded. If the second lookup also finds nothing, createDataNode receives a null
			// definition.
			bswDef = (ISchemaNode) model.getNode(IAutosarConstants.DEF_BSW_MODULE_DESCRIPTION, PathPointer.TargetModel.NO_SYSTEM);
			if (bswDef == null) {
				ASUtilityInternal.loadSchemaForBSWMD(model, status);
				bswDef = (ISchemaNode) model.getNode(IAutosarConstants.DEF_BSW_MODULE_DESCRIPTION, PathPointer.TargetModel.NO_SYSTEM);
			}			
		} catch (InvalidOperationException ioex) {
			status.addStatus(ioex.getStatus());
			return null;
		}
		return createDataNode(bswDef, pkgName, bswName, ContainerDataNode.class, IAutosarConstants.TYPE_ARELEMENT, syncNode, status);
	}
	
	public static void remove (ContainerDataNode bswModuleDesc, OperationStatus status) {
		removeDataNode(bswModuleDesc, status);
	}
	
	public static ContainerDataNode getPredefinedModuleConf (ContainerDataNode bswModuleDesc) {
		// Only the first reference target is used. A target that is not a ContainerDataNode makes
		// the cast throw ClassCastException.
		List<INode> vsmd = getReferenceTargetsFromChildList(bswModuleDesc, IAutosarConstants.NAME_PRECONFIGURED_CONFIGURATION);
		if (vsmd == null || vsmd.size() == 0) {
			return null;
		}
		return (ContainerDataNode)vsmd.iterator().next();
	}

	public static void setPredefinedModuleConf (ContainerDataNode bswModuleDesc, ContainerDataNode preDefModuleConfig, OperationStatus status) {
		// Existing list children with this name are removed first, so the old reference does not
		// stay beside the one added next.
		removeOldListNode(bswModuleDesc, IAutosarConstants.NAME_PRECONFIGURED_CONFIGURATION, status);
		addReferenceToNode(bswModuleDesc, preDefModuleConfig, IAutosarConstants.TYPE_DATA_PRECONFIGURED_CONFIGURATION, status);
	}
	
	/* removes every list child of the given name, stopping on the first failure */
	private static void removeOldListNode(INode parent, String listName, OperationStatus status) {
		// The loop runs over a copy of the children, so removing children inside it does not
		// disturb the iteration.
		for (INode child : new ArrayList<>(parent.getChilds())) {
			if (!(child instanceof ListDataNode) || !listName.equals(child.getName())) {
				continue;
			}
			parent.removeChild(child, status);
			// The first failed removal ends the loop, and any later matching lists stay in place.
			if (!status.isOk()) {
				return;
			}
		}
	}

	/**
	 * Path-string variant of the overload above; old list children are removed in the same way
	 * before the reference is added.
	 */
	public static void setPredefinedModuleConf (ContainerDataNode bswModuleDesc, String path, OperationStatus status) {
		removeOldListNode(bswModuleDesc, IAutosarConstants.NAME_PRECONFIGURED_CONFIGURATION, status);
		addReferenceToNode(bswModuleDesc, path, IAutosarConstants.TYPE_DATA_PRECONFIGURED_CONFIGURATION, status);
	}
	
	public static ContainerDataNode getRecommendedModuleConf (ContainerDataNode bswModuleDesc) {
		List<INode> rec = getReferenceTargetsFromChildList(bswModuleDesc, IAutosarConstants.NAME_RECOMMENDED_CONFIGURATION);
		if (rec == null || rec.size() == 0) {
			return null;
		}
		return (ContainerDataNode)rec.iterator().next();
	}

	public static void setRecommendedModuleConf (ContainerDataNode bswModuleDesc, ContainerDataNode recommendedModuleConfig, OperationStatus status) {
		removeOldListNode(bswModuleDesc, IAutosarConstants.NAME_RECOMMENDED_CONFIGURATION, status);
		addReferenceToNode(bswModuleDesc, recommendedModuleConfig, IAutosarConstants.TYPE_DATA_RECOMMENDED_CONFIGURATION, status);
	}

	public static void setRecommendedModuleConf (ContainerDataNode bswModuleDesc, String path, OperationStatus status) {
		removeOldListNode(bswModuleDesc, IAutosarConstants.NAME_RECOMMENDED_CONFIGURATION, status);
		addReferenceToNode(bswModuleDesc, path, IAutosarConstants.TYPE_DATA_RECOMMENDED_CONFIGURATION, status);
	}
	
	/**
	 * Like the other getters, this reads the first target of the named child list, here cast to
	 * ContainerSchemaNode; status is not used.
	 */
	public static ContainerSchemaNode getVSMD (ContainerDataNode bswModuleDesc, OperationStatus status) {
		List<INode> rec = getReferenceTargetsFromChildList(bswModuleDesc, IAutosarConstants.NAME_VENDORSPECIFIC_MODULE_DEF);
		if (rec == null || rec.size() == 0) {
			return null;
		}
		return (ContainerSchemaNode)rec.iterator().next();
	}
	
	public static void setVSMD (ContainerDataNode bswModuleDesc, ContainerSchemaNode vsModuleDef, OperationStatus status) {
		// Unlike the list-based setters, this looks up only the first child with this name (index
		// 0). A failed lookup returns before anything is changed.
		INode ref = MapAdapter.getChild(bswModuleDesc, IAutosarConstants.NAME_VENDORSPECIFIC_MODULE_DEF, 0, status);
		if (!status.isOk()) {
			return;
		}
		if (ref != null) {
			bswModuleDesc.removeChild(ref, status);
		}

		addReferenceToNode(bswModuleDesc, vsModuleDef, IAutosarConstants.TYPE_DATA_VENDOR_SPECIFIC_MODULE_DEF, status);
	}

	/**
	 * Path-string variant of setVSMD, with the same lookup, remove and add steps.
	 */
	public static void setVSMD (ContainerDataNode bswModuleDesc, String path, OperationStatus status) {
		INode ref = MapAdapter.getChild(bswModuleDesc, IAutosarConstants.NAME_VENDORSPECIFIC_MODULE_DEF, 0, status);
		if (!status.isOk()) {
			return;
		}
		if (ref != null) {
			bswModuleDesc.removeChild(ref, status);
		}

		addReferenceToNode(bswModuleDesc, path, IAutosarConstants.TYPE_DATA_VENDOR_SPECIFIC_MODULE_DEF, status);
	}
	
	public static boolean isModuleIdNode (INode node) {
		// A node counts as a module id only when all four checks pass: it is a variable node, its
		// type is the integer data type, its name is the module id name, and its parent is an AR
		// element. For example, an integer node with that name whose parent is a container of
		// another type gives false.
		if (!(node instanceof VariableDataNode)) {
			return false;
		}
		if (!node.getNodeType().equals(IAutosarConstants.TYPE_DATA_INTEGER)) {
			return false;
		}
		if (!IAutosarConstants.NAME_MODULE_ID.equals(node.getName())) {
			return false;
		}
		INode parent = node.getParent();
		if (parent == null || !parent.getNodeType().equals(IAutosarConstants.TYPE_ARELEMENT)) {
			return false;
		}
		return true;
	}
}
