/*
 * Loads bundled schema definitions into a data model and works out which schema node a data node
 * should bind to. getBindTarget tries its sources in turn: the node's own schema when it lives in
 * the target model, then the path in its definition attribute. Next comes a schema file loaded on
 * demand when that path names one of three known elements, then the parent's schema for
 * "SchemaViaParent:" nodes, and last the schema of the node at the same XPath in the target model.
 * Most failures are added to the caller's OperationStatus, and callers check status.isOk() between
 * steps.
 */
package lorlara.tresos.datamodel2.asc.utility.internal;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.utility.ASLoadSaveUtility;
import lorlara.tresos.datamodel2.asc.utility.AbstractASUtility;
import lorlara.tresos.datamodel2.asc.utility.ModuleConfiguration;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListSchemaNode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.resource.AbstractResource;
import lorlara.tresos.datamodel2.resource.URI;
import lorlara.tresos.datamodel2.utility.MergeOptions;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ASUtilityInternal extends AbstractASUtility {

	/**
	 * Module configurations are bound one after another without checking status inside the loop,
	 * so a failed bind does not stop the rest; if collecting them fails, none are bound.
	 */
	public static void bindModuleConfigs( DataModel dm, OperationStatus status ) {
		List<ContainerDataNode> moduleConfigs = ModuleConfiguration.getAll(dm, status);
		if (!status.isOk()) {
			return;
		}
		for (IDataNode moduleConfig : moduleConfigs) {
			moduleConfig.bindSchema(status);
		}
	}
	
	/**
	 * Each of these three wrappers pairs a schema resource file with the element name that
	 * getBindTarget matches against the end of a definition path.
	 */
	public static void loadSchemaForECUCD(DataModel dm, OperationStatus status) {
		loadSchema(dm, status, "ECU-CONFIGURATION-DEF.xdm", IAutosarConstants.NAME_DATA_ECU_CONFIGURATION);
	}
	
	public static void loadSchemaForECUPD(DataModel dm, OperationStatus status) {
		loadSchema(dm, status, "ECU-PARAMETER-DEFINITION-DEF.xdm", IAutosarConstants.NAME_ECU_PARAM_DEF);
	}
	
	public static void loadSchemaForBSWMD(DataModel dm, OperationStatus status) {
		loadSchema(dm, status, "BSW-MODULE-DEFINITION-DEF.xdm", IAutosarConstants.NAME_DATA_BSW_MODULE_DESCRIPTION);
	}

	/**
	 * Finds the file under the resources package through the class loader and loads it with
	 * validation switched off. It then takes the element at ASPath:/<schema package
	 * type>/<elementName> and imports it into dm. A missing resource is thrown as a
	 * RuntimeException, not added to status.
	 */
	private static void loadSchema(
		DataModel dm, OperationStatus status, String schemaFileName, String elementName)
	{
		URL resourceURL = null;
		String path = "";
		try {
			String pkg = "lorlara/tresos/datamodel2/asc/resources/";
			String bswStr = schemaFileName;
			path = pkg + bswStr;
			resourceURL = ASUtilityInternal.class.getClassLoader().getResource(path);
			if (resourceURL == null) {
				throw new RuntimeException("Could not find resource: " + path);
			} else {
				URI uri = URI.createURI(resourceURL.toURI());
				HashMap<String, String> options = new HashMap<String, String>();
				options.put("Validate", "false");
				AbstractResource resource = ASLoadSaveUtility.load(
					uri, null, options, null, status);
				if (!status.isOk()) {
					return;
				}
				String sPath =
					"ASPath:/" + IAutosarConstants.TYPE_AR_PACKAGE_SCHEMA + "/"
						+ elementName;
				Vector<INode> nodes = new Vector<INode>();
				nodes.add(resource.getNode(sPath, PathPointer.TargetModel.NO_SYSTEM));
				
				// Importing into dm is what lets the later getNode on the same ASPath in
				// getBindTarget find the schema.
				ASLoadSaveUtility.importNodes(nodes, dm, new MergeOptions(false), null, status);
				if (!status.isOk()) {
					return;
				}
			}
		} catch (InvalidOperationException ioex) {
			status.addStatus(ioex.getStatus());
			return;
		} catch (URISyntaxException ex) {
			// The message holds the class-path path, followed by the resource file in parentheses
			// when the URL was already found.
			String msg = path;
			if(resourceURL!=null)
				msg += "(" + resourceURL.getFile() + ")";
			status.addStatus(NodeOperationStatus.FILE_NOT_FOUND(msg), ex);
			return;
		}
	}
	
	/**
	 * A null targetDM limits the search to the node's own schema, so null comes back when that is
	 * missing or raises an error.
	 */
	public static ISchemaNode getBindTarget( IDataNode dataNode, DataModel targetDM, OperationStatus status ) {
		ISchemaNode target = null;
		if( targetDM == null || dataNode.getDataModel() == targetDM ) {
			// Use own schema node, if datanode belongs to the target model
			try {
				target = dataNode.getSchemaNode();
				if( target != null ) {
					return target;
				}
			} catch( InvalidOperationException ioex ) {
				// do nothing
			}
		}
		if( targetDM == null ) {
			return null;
		}
		// The inner catches swallow errors so the next strategy can run; only failures outside
		// them reach the outer catch and status.
		try {
			String def = dataNode.getAttributeValueAsString(IAutosarConstants.ATTR_DATA_DEFINITION);
			try {
				//TODO: Locate using scope and only use SchemaNode if a path to its schema is not given
				ISchemaNode ret = (ISchemaNode) targetDM.getNode(def, PathPointer.TargetModel.NO_SYSTEM);
				if (ret != null) {
					return ret;
				}
			} catch (InvalidOperationException ioex) {
				// do nothing
			}
			// PathPointer.getType gets "ASPath" as a default for the path type. For an ASPath
			// definition ending in one of the three known element names, the matching schema is
			// loaded into targetDM and the lookup is retried. Such definitions return here, null
			// included, and never reach the XPath step below.
			if (PathPointer.getType(def, "ASPath").equals("ASPath")) {
				if (def.endsWith(IAutosarConstants.NAME_DATA_BSW_MODULE_DESCRIPTION)) {
					loadSchemaForBSWMD(targetDM, status);
				} else if (def
					.endsWith(IAutosarConstants.NAME_DATA_ECU_CONFIGURATION)) {
					loadSchemaForECUCD(targetDM, status);
				} else if (def.endsWith(IAutosarConstants.NAME_ECU_PARAM_DEF)) {
					loadSchemaForECUPD(targetDM, status);
				}
				return (ISchemaNode)targetDM.getNode(def, PathPointer.TargetModel.NO_SYSTEM);
			} else if ("SchemaViaParent:".equals(def)) {
				ISchemaNode parentsSchema = getBindTarget((IDataNode) dataNode.getParent(),
						targetDM, status);
				if (parentsSchema == null) {
					return null;
				}
				if (parentsSchema instanceof ListSchemaNode) {
					return (ISchemaNode)parentsSchema.getChildAt(0);
				}
				//FIXME: this always uses Schema.
				MapAdapter map = MapAdapter.get(parentsSchema);
				if (map != null) {
					ISchemaNode result = (ISchemaNode)map.getChild(dataNode.getName());
					if (result != null) {
						return result;
					}
				}
			}
		    // use xpath
		    String xPath = dataNode.getPathOfNode("XPath");
		    if (xPath == null) {
		    	return null;
		    }
		    IDataNode modelData = (IDataNode)targetDM.getNode(xPath, PathPointer.TargetModel.NO_SYSTEM);
		    if (modelData == null) {
		    	return null;
		    }
		    try {
				return modelData.getSchemaNode();
			} catch (InvalidOperationException ioex) {
				// do nothing
			}
		} catch (InvalidOperationException ioex) {
			status.addStatus(ioex.getStatus());
		}
		return null;
	}
}
