/*
 * Static helpers for ECU configuration elements in a DataModel: they list them, look one up by
 * package and name, create one from a lazily loaded schema, remove it, and manage its references.
 * Module configurations are held as reference children of a list node. They are added through
 * getOrCreateListNodeForReferences and found again with getChildReference for removal and
 * membership tests. The ECU extract is a reference child of the configuration itself. Setting it
 * removes a reference found by getChildReference, then builds and attaches a new reference node.
 * Failures go into the caller's OperationStatus, and lookups return null or false instead of
 * throwing.
 */
package lorlara.tresos.datamodel2.asc.utility;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.data.ASDataModelFactory;
import lorlara.tresos.datamodel2.asc.utility.internal.ARElementInternal;
import lorlara.tresos.datamodel2.asc.utility.internal.ASUtilityInternal;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.List;
import java.util.Vector;

public class ECUConfiguration extends AbstractASUtility {
	private ECUConfiguration() {}
	
	public static List<ContainerDataNode> getAll (DataModel model, OperationStatus status) {
		Vector<ContainerDataNode> ret = new Vector<>();
		for (INode arElement : ARElementInternal.get(model, IAutosarConstants.NAME_DATA_ECU_CONFIGURATION, status)) {
			if (arElement instanceof ContainerDataNode) {
				ret.add((ContainerDataNode) arElement);
			}
		}
		return ret;
	}
	
	public static ContainerDataNode get (DataModel model, String pkgName, String ecuName, OperationStatus status) {
		// A null model, package or name returns null at once, before ARElementInternal is called
		// and without touching status.
		if (model == null || pkgName == null || ecuName == null) {
			return null;
		}
		INode node = ARElementInternal.get (model, pkgName, ecuName, status);
		if (!(node instanceof ContainerDataNode)) {
			return null;
		}
		return (ContainerDataNode)node;
	}
	
	public static List<ContainerDataNode> getModuleConfigs (ContainerDataNode ecuConfig) {
		Vector<ContainerDataNode> ret = new Vector<>();
		// Reference targets that are not containers are left out of the result.
		for (INode referencableTarget: getReferenceTargetsFromChildList(ecuConfig, IAutosarConstants.NAME_MODULE_REF)) {
			if (referencableTarget instanceof ContainerDataNode) {
				ret.add((ContainerDataNode)referencableTarget);
			}
		}
		return ret;
	}
	
	public static ContainerDataNode create (DataModel model, String pkgName, String ecuName, boolean syncNode, OperationStatus status) {
		ISchemaNode ecuConfigDef;
		/* do initial load if packaged schema definitions haven't been loaded until now */
		try {
			ecuConfigDef = (ISchemaNode) model.getNode(IAutosarConstants.DEF_ECU_CONFIGURATION, PathPointer.TargetModel.NO_SYSTEM);
			if (ecuConfigDef == null) {
				ASUtilityInternal.loadSchemaForECUCD(model, status);
			}
			// The definition is looked up again whether or not a load happened. A definition that
			// is still missing reaches createDataNode as null.
			ecuConfigDef = (ISchemaNode) model.getNode(IAutosarConstants.DEF_ECU_CONFIGURATION, PathPointer.TargetModel.NO_SYSTEM);
		} catch (InvalidOperationException ioex) {
			status.addStatus(ioex.getStatus());
			return null;
		}
		return createDataNode(ecuConfigDef, pkgName, ecuName, ContainerDataNode.class, IAutosarConstants.TYPE_ARELEMENT, syncNode, status);
	}
	
	public static void remove (ContainerDataNode ecuConfig, OperationStatus status) {
		removeDataNode(ecuConfig, status);
	}
	
	public static void addModuleConfig (ContainerDataNode ecuConfig, ContainerDataNode moduleConfig, OperationStatus status) {
		// The reference list is fetched or created first. If that leaves status not ok, no
		// reference is added.
		INode list = getOrCreateListNodeForReferences(ecuConfig, IAutosarConstants.TYPE_DATA_MODULE_REF, status);
		if (!status.isOk()) {
			return;
		}
		addReferenceToNode(list, moduleConfig, IAutosarConstants.TYPE_DATA_MODULE_REF, status);
	}
	
	public static void removeModuleConfig (ContainerDataNode ecuConfig, ContainerDataNode moduleConfig, OperationStatus status) {
		// Without a reference list, or without a reference to this module configuration, the
		// method returns and nothing is removed.
		INode list = MapAdapter.getChild(ecuConfig, IAutosarConstants.TYPE_DATA_MODULE_REF, 0, status);
		if (list == null) {
			return;
		}
		ReferenceDataNode ref = getChildReference(list, moduleConfig);
		if (ref == null) {
			return;
		}
		list.removeChild(ref, status);
	}
	
	public static boolean containsModuleConfig (ContainerDataNode ecuConfig, ContainerDataNode moduleConfig) {
		try {
			// Lookup errors are swallowed, so the method answers false instead of failing.
			INode list = MapAdapter.getChild(ecuConfig, IAutosarConstants.TYPE_DATA_MODULE_REF);
			if (list == null) {
				return false;
			}
			return getChildReference(list, moduleConfig) != null;
		} catch (InvalidOperationException ex) {}
		return false;
	}
	
	public static ContainerDataNode getECUExtract (ContainerDataNode ecuConfig, OperationStatus status) {
		// Only direct children are scanned. The first reference whose node type is the ECU extract
		// type is resolved and returned. A resolution failure is recorded in status and gives
		// null, and so does having no such child.
		for (INode child : ecuConfig.getChilds()) {
			if (!(child instanceof ReferenceDataNode)) {
				continue;
			}
			if (!IAutosarConstants.TYPE_DATA_ECUEXTRACT.equals(child.getNodeType())) {
				continue;
			}
			try {
				return (ContainerDataNode)((ReferenceDataNode)child).getNode();
			} catch (InvalidOperationException ioex) {
				status.addStatus(ioex.getStatus());
				return null;
			}
		}
		return null;
	}
	
	public static void setECUExtract (ContainerDataNode ecuConfig, ContainerDataNode ecuExtract, OperationStatus status) {
		// An existing reference is removed first. If that removal fails, the new extract is not
		// set.
		ReferenceDataNode existing = getChildReference(ecuConfig, null);
		if (existing != null) {
			ecuConfig.removeChild(existing, status);
			if (!status.isOk()) {
				return;
			}
		}
		ReferenceDataNode ref;
		try {
			// The new reference is created without a parent. Its value is the extract's path in
			// the "XPath" form, and only after that is it attached to the configuration.
			ref = (ReferenceDataNode) ASDataModelFactory.INSTANCE.createNode(null, ReferenceDataNode.class, IAutosarConstants.TYPE_DATA_ECUEXTRACT);
			ref.setValue(ecuExtract.getPathOfNode("XPath"), status); //$NON-NLS-1$
			if (!status.isOk()) {
				return;
			}
		} catch (InvalidOperationException ioex) {
			status.addStatus(ioex.getStatus());
			return;
		}

		ecuConfig.addChild(ref, status);
	}
}
