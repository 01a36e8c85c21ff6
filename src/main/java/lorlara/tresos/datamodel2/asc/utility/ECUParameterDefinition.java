/*
 * Static helpers for ECU parameter definition elements in a DataModel: they list, look up, create
 * and remove them, and keep a list of references to module definitions. Creation loads the
 * packaged schema on demand when the definition is not yet in the model. Adding a module
 * definition goes through getOrCreateListNodeForReferences and addReferenceToNode, while removal
 * and membership tests find the reference with getChildReference. getModuleDefs resolves each
 * reference and keeps only schema containers of the module definition type. Methods that take a
 * status report errors into it; contains and listing methods swallow lookup errors instead.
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
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.List;
import java.util.Vector;

public class ECUParameterDefinition extends AbstractASUtility {
	private ECUParameterDefinition() {}
	
	public static List<ContainerDataNode> getAll (DataModel model, OperationStatus status) {
		Vector<ContainerDataNode> ret = new Vector<>();
		for (INode arElement : ARElementInternal.get(model, IAutosarConstants.NAME_ECU_PARAM_DEF, status)) {
			if (arElement instanceof ContainerDataNode) {
				ret.add((ContainerDataNode) arElement);
			}
		}
		return ret;
	}
	
	public static ContainerDataNode get (DataModel model, String pkgName, String ecuName, OperationStatus status) {
		// Null arguments return null at once, before any lookup.
		if (model == null || pkgName == null || ecuName == null) {
			return null;
		}
		INode node = ARElementInternal.get (model, pkgName, ecuName, status);
		if (!(node instanceof ContainerDataNode)) {
			return null;
		}
		return (ContainerDataNode)node;
	}
	
	public static List<ContainerSchemaNode> getModuleDefs (ContainerDataNode paramDef) {
		Vector<ContainerSchemaNode> moduleDefs = new Vector<>();
		INode list;
		try {
			// A failed or missing lookup of the reference list gives an empty list rather than an
			// error.
			list = MapAdapter.getChild(paramDef, IAutosarConstants.TYPE_DATA_MODULE_REF);
		} catch (InvalidOperationException ex) {
			return moduleDefs;
		}
		if (list == null) {
			return moduleDefs;
		}
		// A child is kept only if it is a reference that resolves to a ContainerSchemaNode of the
		// module definition type. A reference whose target has another node type is skipped, and
		// so is one that fails to resolve, with nothing reported.
		for (INode child : list.getChilds()) {
			if (!(child instanceof ReferenceDataNode)) {
				continue;
			}
			INode moduleDef;
			try {
				moduleDef = ((ReferenceDataNode)child).getNode();
			} catch (InvalidOperationException ioex) {
				continue;
			}
			if (!IAutosarConstants.TYPE_MODULE_DEF.equals(moduleDef.getNodeType())) {
				continue;
			}
			if (!(moduleDef instanceof ContainerSchemaNode)) {
				continue;
			}
			moduleDefs.add((ContainerSchemaNode)moduleDef);
		}
		return moduleDefs;
	}
	
	public static ContainerDataNode create (DataModel model, String pkgName, String ecuPDName, boolean syncNode, OperationStatus status) {
		ISchemaNode paramDefDefinition;
		/* do initial load if packaged schema definitions haven't been loaded until now */
		try {
			paramDefDefinition = (ISchemaNode) model.getNode(IAutosarConstants.DEF_ECU_PARAM_DEF, PathPointer.TargetModel.NO_SYSTEM);
			if (paramDefDefinition == null) {
				ASUtilityInternal.loadSchemaForECUPD(model, status);
				// The definition is read again after loading; if it is still absent,
				// createDataNode receives null.
				paramDefDefinition = (ISchemaNode) model.getNode(IAutosarConstants.DEF_ECU_PARAM_DEF, PathPointer.TargetModel.NO_SYSTEM);
			}
		} catch (InvalidOperationException ioex) {
			status.addStatus(ioex.getStatus());
			return null;
		}
		return createDataNode(paramDefDefinition, pkgName, ecuPDName, ContainerDataNode.class, IAutosarConstants.TYPE_ARELEMENT, syncNode, status);
	}
	
	public static void remove (ContainerDataNode ecuParamDef, OperationStatus status) {
		removeDataNode(ecuParamDef, status);
	}
	
	public static ReferenceDataNode addModuleDef (ContainerDataNode ecuParamDef, ContainerSchemaNode moduleDef, OperationStatus status) {
		// Returns null, with nothing added, when the list cannot be fetched or created; otherwise
		// it returns whatever addReferenceToNode returns.
		INode list = getOrCreateListNodeForReferences(ecuParamDef, IAutosarConstants.TYPE_DATA_MODULE_REF, status);
		if (!status.isOk()) {
			return null;
		}
		return addReferenceToNode(list, moduleDef, IAutosarConstants.TYPE_DATA_MODULE_REF, status);
	}
	
	public static void removeModuleDef (ContainerDataNode ecuParamDef, ContainerSchemaNode moduleDef, OperationStatus status) {
		// Nothing is removed when the list or a matching reference is absent.
		INode list = MapAdapter.getChild(ecuParamDef, IAutosarConstants.TYPE_DATA_MODULE_REF, 0, status);
		if (list == null) {
			return;
		}
		ReferenceDataNode ref = getChildReference(list, moduleDef);
		if (ref == null) {
			return;
		}
		list.removeChild(ref, status);
	}
	
	public static boolean containsModuleDef (ContainerDataNode ecuParamDef, ContainerSchemaNode moduleDef) {
		try {
			// Lookup errors are swallowed, so any failure reads as "not contained".
			INode list = MapAdapter.getChild(ecuParamDef, IAutosarConstants.TYPE_DATA_MODULE_REF);
			if (list == null) {
				return false;
			}
			return getChildReference(list, moduleDef) != null;
		} catch (InvalidOperationException ex) {}
		return false;
	}
}
