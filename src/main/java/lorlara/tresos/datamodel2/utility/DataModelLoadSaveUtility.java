package lorlara.tresos.datamodel2.utility;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.filters.DefaultAppendFilter;
import lorlara.tresos.datamodel2.data.filters.DefaultBranchFilter;
import lorlara.tresos.datamodel2.data.filters.DefaultExportFilter;
import lorlara.tresos.datamodel2.data.filters.DefaultSubstituteFilter;
import lorlara.tresos.datamodel2.data.filters.ISubstituteFilter;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.RootNode;
import lorlara.tresos.datamodel2.data.node.classmodel.ClassDataNode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.resource.AbstractResource;
import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.datamodel2.resource.URI;
import lorlara.tresos.datamodel2.xdm.parser.XDMParserFactory;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Static helpers that load, save, import and export nodes between resources and data models. Every
 * method reports errors through the OperationStatus and stops at the first status that is not ok.
 */
public class DataModelLoadSaveUtility {
    /**
     * No instances; all members are static.
     */
    private DataModelLoadSaveUtility()
    {
    }

    /**
     * Loads the resource of the given uri into the given data model, auto-detecting the content type.
     * @param uri the uri of the resource to load
     * @param schemaDataModel the data model to load the resource to
     * @param status the operation status
     * @return the loaded resource, or null if loading failed
     */
    public static AbstractResource load(URI uri, DataModel schemaDataModel, OperationStatus status) {
        // rufe zentrale load funktion auf
        return load(uri, schemaDataModel, null, null, status);
    }
    
    /**
     * Loads the resource of the given uri into the given data model.
     * If no content type is given and the resource has none yet, it is auto-detected from the uri.
     * @param uri the uri of the resource to load
     * @param schemaDataModel the data model to load the resource to
     * @param options the load options
     * @param contentType the content type to use, may be null
     * @param status the operation status
     * @return the loaded resource, or null if loading failed
     */
    public static AbstractResource load(URI uri, DataModel schemaDataModel, Map<String, String> options, ContentType contentType, OperationStatus status) {
        // lade richtige IAbstractResource per parser
        AbstractResource resource = uri.getResource(status);
        // On any failure null is returned and status holds the reason; a resource is returned only
        // after a successful load.
        if (!status.isOk()) {
            return null;
        }

        // if parameter is given, use it
        if (contentType != null) {
            // An explicit content type replaces whatever type the resource already has.
            resource.setContentType(contentType, status);
            if (!status.isOk()) {
                return null;
            }
        } 
        // else check, if file type was set before
        else if (resource.getContentType() == null || resource.getContentType().equals(ContentType.UNSPECIFIED)) 
        {
            // contentType noch nicht gesetzt. dessen autoDetection durchführen
            ContentType ct = uri.autoDetectContentType(null, status);
            if (!status.isOk()) {
                return null;
            }
            resource.setContentType(ct, status);
            if (!status.isOk()) {
                return null;
            }
        }

        // The content type set above decides how the resource is parsed into schemaDataModel;
        // options are passed through unchanged.
        resource.load(schemaDataModel, options, status);
        if (!status.isOk()) {
            return null;
        }

        return resource;
    }    
	
    /**
     * imports nodes by cloning them into the target data model below the given target root. The cloned nodes will be returned
     */
    public static List<INode> importNodes(INode targetRoot, List<? extends INode> nodesToImport, DataModel targetDataModel, MergeOptions mergeOptions, SyncAndBindOptions syncAndBindOptions, OperationStatus status) {
        // check nullwerte
        if (syncAndBindOptions == null) {
            // Without options, binding is forced, so data nodes that lack a schema node are bound
            // too (see bind).
            syncAndBindOptions = new SyncAndBindOptions();
            syncAndBindOptions.setForceBind(true);
        }
        // clone the import nodes in a new DataTree
        DefaultAppendFilter filter = new DefaultAppendFilter(mergeOptions, true);
        // Attribute merging is switched on regardless of the caller's merge options; this one
        // filter serves both schema and data nodes.
        filter.getMergeOptions().setMergeAttributes(true);
        
        // import nodes in target data model
        substitute(null, targetRoot, nodesToImport, targetDataModel, filter, filter, status);
        
        // If substitution fails, an empty list is returned and nothing is bound.
        if (!status.isOk()) {
        	return new Vector<INode>(0);
        }

        // get cloned nodes in target data model
        List<INode> clonedNodesInTargetModel = getClonedNodes(targetRoot, nodesToImport, targetDataModel, status);
        
        // A failed path lookup returns the nodes found so far, unbound.
        if (!status.isOk()) {
        	return clonedNodesInTargetModel;
        }
        
        // bind according to the bindoptions
        bind(clonedNodesInTargetModel, syncAndBindOptions.getBindFlags(), status);

        // bind removes null entries from this list, and also nodes left without a parent, so the
        // result can be shorter than nodesToImport.
        return clonedNodesInTargetModel;
    }
    
    /**
     * Finds, for each imported node, the node at the same path in the target model, in the order
     * of nodesToImport. The first path error is added to status and ends the search.
     */
    private static List<INode> getClonedNodes(INode targetRoot, List<? extends INode> nodesToImport, DataModel targetDataModel, OperationStatus status) {
    	Vector<INode> clonedNodesInTargetModel = new Vector<>();
    	
    	if (!status.isOk()) {
    		return clonedNodesInTargetModel;
    	}    	
    	
    	for (INode nodeToImport : nodesToImport) {
        	INode nodeInTargetModel;
        	
			try {
				String xPath = nodeToImport.getPathOfNode("XPath");
				
				// Below a non-root target, the node's path loses its "XPath:" prefix and is
				// appended to the target root's path. For example, "XPath:/A/B" under a target
				// root at "XPath:/T" becomes "XPath:/T/A/B".
				if (targetRoot != null && !(targetRoot instanceof RootNode)) {
					if (xPath.startsWith("XPath:")) {
						xPath = xPath.substring("XPath".length() + 1);
					}
					
					xPath = targetRoot.getPathOfNode("XPath") + xPath;
				}
	        	
				nodeInTargetModel = targetDataModel.getNode(xPath, PathPointer.TargetModel.NO_SYSTEM);
			} catch (InvalidOperationException ioex) {
				status.addStatus(ioex.getStatus());
				return clonedNodesInTargetModel;
			}
        	
        	clonedNodesInTargetModel.add(nodeInTargetModel);
    	}
    	
    	return clonedNodesInTargetModel;
    }
    
    /**
     * Binds data nodes to their schema and then syncs every node. Null entries are removed from
     * nodesToBind, and so are nodes that have no parent after binding. A status that is not ok
     * ends the run.
     */
    private static void bind(List<? extends INode> nodesToBind, int bindOptions, OperationStatus status) {
    	if (nodesToBind != null)
        {
            while (nodesToBind.remove(null)) {
                // remove every null entry
            }
        }
        if (nodesToBind == null || nodesToBind.size() == 0)
        {
            return;
        }

    	// Iterates over a copy because detached nodes are removed from nodesToBind inside the
    	// loop.
    	for (INode nodeToBind : new ArrayList<INode>(nodesToBind)) {
            // binden
            if (nodeToBind instanceof IDataNode) {
            	// unless binding is forced (0x10000000), skip data nodes without a schema node
            	try {
            		if ((bindOptions & 0x10000000) != 0x10000000 ) {
						if (((IDataNode)nodeToBind).getSchemaNode() == null) {
							continue;
						}
					}
				} catch (InvalidOperationException e) {
		        	status.addStatus(e.getStatus());
		        	// A schema lookup error ends the loop, so the remaining nodes are neither
		        	// bound nor synced.
		        	break;
				}
            	
                ((IDataNode)nodeToBind).bindSchema(bindOptions, status);
                if (nodeToBind.getParent() == null) {
                    nodesToBind.remove(nodeToBind);
                }
                if (!status.isOk()) {
                    return;
                }
            }

            // Synchronisieren
            nodeToBind.sync(status);
            if (!status.isOk()) {
                return;
            }
        }
    }
    
    /**
     * Loads the resource into target and imports the node addressed by the URI fragment below the
     * target root. It then binds and syncs all top-level nodes, using the bind flags from
     * loadSaveOptions.
     */
    public static void loadAndImportAll(URI uri, DataModel target, Map<String, String> loadSaveOptions, ContentType contentType, OperationStatus status)
    {
    	// load
    	DataModelLoadSaveUtility.load(uri, target, loadSaveOptions, contentType, status);
        if (!status.isOk()) {
            return;
        }
        // import
        DefaultAppendFilter filter = new DefaultAppendFilter(MergeOptions.getFromOptionsMap(loadSaveOptions, uri.isAutosarContentType()), true);
        DataModelLoadSaveUtility.importFromResource(target.getRootNode(), uri, filter, 0, status);
        if (!status.isOk()) {
            return;
        }

        // bind all
        List<INode> list = new Vector<INode>();
        // This is a copy, so the removals done by bind leave the root's own child list untouched.
        list.addAll(target.getRootNode().getChilds());
        SyncAndBindOptions syncAndBindOptions = SyncAndBindOptions.getFromOptionsMap(loadSaveOptions);
        
        // bind all nodes
        bind(list, syncAndBindOptions.getBindFlags(), status);
    }
	
	/**
     * shallow imports a resource by calling the substitute filter and returns
     * the imported node. Nodes are <b>NOT</b> bound.
     */
    public static INode importFromResource(INode targetRootNode, URI uri, ISubstituteFilter substituteFilter, int flags, OperationStatus status) {
        // A ClassDataNode target is returned unchanged before any other check, even with a null
        // uri, and nothing is imported.
        if(targetRootNode instanceof ClassDataNode) {
            return targetRootNode;
        }
        if(uri == null){
            throw new IllegalArgumentException("No URI is given for import!");
        }
        
        // The URI fragment is the path of the node to import inside the resource.
        String nodePath = uri.getJavaURI().getFragment();

        // get Resource from URI
        AbstractResource importResource = uri.getResource(status);
        if (!status.isOk()) {
        	return null;
        }

        // get Node in Resource by nodePath of URI
        INode node2Import = null;
		try {
			node2Import = importResource.getNode(nodePath, PathPointer.TargetModel.NO_SYSTEM);
		} catch (InvalidOperationException ioex) {
			status.addStatus(ioex.getStatus());
			return null;
		}
        
        if (node2Import == null) {
        	// The message uses the absolute URI when one is available.
        	status.addStatus(NodeOperationStatus.NO_NODE_FOUND_FOR_URI((uri.getAbsoluteURI() != null ? uri.getAbsoluteURI().toString() : uri.toString())));
        	return null;
        }

        // call filter for substitute
        return substituteFilter.substitute(node2Import, targetRootNode, flags, status);
    }	
	
    /**
     * export Nodes to Resource
     * @param targetResource: exportiert Nodes, der target Node wird dabei <b>NICHT</b> synchronisiert
     */
    public static void exportNodes(List<? extends INode> nodes, AbstractResource targetResource, OperationStatus status){
    	// Only XDM targets get createOnlyAvailableNode false; every other content type passes
    	// true.
    	boolean createOnlyAvailableNode = !XDMParserFactory.CONTENT_TYPE_XDM.equalsType(targetResource.getContentType());
    	DefaultSubstituteFilter def = new DefaultSubstituteFilter(new MergeOptions(false), createOnlyAvailableNode);
    	// One filter handles both schema and data nodes, and the source root is the topmost
    	// ancestor of the first node.
    	substitute(nodes, targetResource, def, def, status);
    }
    
    /**
     * export Nodes to Resource
     * @param sourceNode: Ursprungsnode, kann null sein
     * @param targetResource: exportiert Nodes, der target Node wird dabei <b>NICHT</b> synchronisiert
     */
    public static void exportNodes(INode sourceNode, List<? extends INode> nodes, AbstractResource targetResource, OperationStatus status){
    	exportNodes(sourceNode, nodes, targetResource, new MergeOptions(false), status);
    }
    
    public static void exportNodes(INode sourceNode, List<? extends INode> nodes, AbstractResource targetResource, MergeOptions mergeOptions, OperationStatus status){
    	boolean createOnlyAvailableNode = !XDMParserFactory.CONTENT_TYPE_XDM.equalsType(targetResource.getContentType());
    	DefaultSubstituteFilter def = new DefaultSubstituteFilter(mergeOptions, createOnlyAvailableNode);
    	substitute(sourceNode, null, nodes, targetResource, def, def, status);
    }
    
    /**
     * export Nodes to the resource of the given URI; data nodes are exported with an export filter for the given import key
     */
    public static void exportNodes(String importKey, List<? extends INode> nodes, URI targetResourceURI, OperationStatus status) {
        AbstractResource targetResource = targetResourceURI.getResource(status);
        if(!status.isOk()){
        	return;
        }    	

    	boolean createOnlyAvailableNode = !XDMParserFactory.CONTENT_TYPE_XDM.equalsType(targetResource.getContentType());
    	DefaultSubstituteFilter defSchema = new DefaultSubstituteFilter(new MergeOptions(false), createOnlyAvailableNode);
    	// Schema nodes use the default filter, while data nodes go through an export filter for
    	// importKey.
    	DefaultExportFilter defData = new DefaultExportFilter(importKey, createOnlyAvailableNode);    	
    	substitute(nodes, targetResource, defSchema, defData, status);
    }
	
	/**
     * Saves a data model to the resource of the given uri.
     * If no content type is given and the resource has none yet, it is auto-detected from the uri.
     * @param uri the uri of the target resource
     * @param schemaDataModel the data model to save
     * @param options the save options
     * @param contentType the content type to use, may be null
     * @param status the operation status
     */
    public static void save(URI uri, DataModel schemaDataModel, Map<String, String> options, ContentType contentType, OperationStatus status) {
        // lade richtige IAbstractResource per parser
        AbstractResource resource = uri.getResource(status);
        if(!status.isOk()){
            return;
        }

        // if parameter is given, use it
        if (contentType != null) {
        	resource.setContentType(contentType, status);
	        if(!status.isOk()){
	            return;
	        }
        } 
        // else check, if file type was set before
        else if (resource.getContentType() == null || resource.getContentType().equals(ContentType.UNSPECIFIED)) 
        {
        	// contentType noch nicht gesetzt. dessen autoDetection durchführen
        	ContentType ct = uri.autoDetectContentType(null, status);
            if(!status.isOk()){
                return;
            }
        	resource.setContentType(ct, status);
	        if(!status.isOk()){
	            return;
	        }
        }	        
        
	    // Content type handling matches load; the save result is left in status for the caller.
	    resource.save(schemaDataModel, options, status);
    }
	
    /**
     * Substitutiert die angegebenen Nodes in das angegebene Ziel-DataModel.
     * 
     * @param schemaNodes Quell Nodes die substituiert werden sollen
     * @param targetDataModel Ziel-DataModel
     * @param substituteFilterSchema substituteFilter fuer Schema Nodes
     * @param substituteFilterData substituteFilter fuer Data Nodes
     * @param status Der Status des Merge-Vorgangs
     */
    private static void substitute(List<? extends INode> schemaNodes, DataModel targetDataModel, 
            ISubstituteFilter substituteFilterSchema, ISubstituteFilter substituteFilterData, OperationStatus status) {
    	
    	substitute(null, null, schemaNodes, targetDataModel, substituteFilterSchema, substituteFilterData, status);
    }
    
    /**
     * Substitutiert die angegebenen Nodes pfadrelativ von der Quell-Root in die Ziel-Root.
     * Schema Nodes werden zuerst, danach Data Nodes substituiert.
     * @param rootNodeSchemaSource Quell-Root, bei null wird die Root der ersten Node verwendet
     * @param rootNodeSchemaTarget Ziel-Root, bei null wird die Root des Ziel-DataModels verwendet
     * @param schemaNodesToSubstitute Nodes die substituiert werden sollen
     * @param targetDataModel Ziel-DataModel
     * @param substituteFilterSchema substituteFilter fuer Schema Nodes
     * @param substituteFilterData substituteFilter fuer Data Nodes
     * @param status Der Status des Merge-Vorgangs
     */
    private static void substitute(INode rootNodeSchemaSource, INode rootNodeSchemaTarget, List<? extends INode> schemaNodesToSubstitute, DataModel targetDataModel, 
            ISubstituteFilter substituteFilterSchema, ISubstituteFilter substituteFilterData,
            OperationStatus status) {
        if (schemaNodesToSubstitute != null)
        {
            schemaNodesToSubstitute.remove(null);
        }
        // Nothing happens for an empty node list or a missing target model.
        if (schemaNodesToSubstitute == null || schemaNodesToSubstitute.size() == 0 || targetDataModel == null)
        {
            return;
        }

        // branch filter erzeugen
        INode rootNodeTarget;

        if (rootNodeSchemaTarget == null) {
            rootNodeTarget = targetDataModel.getRootNode();
        }
        else{
            rootNodeTarget = rootNodeSchemaTarget;
        }

        // Alle nodes sollten das gleiche DataModel besitzen -> hier den root zu den nodes ermitteln
        INode rootNodeSource;

        // All nodes are expected to share one tree, and paths are taken relative to its topmost
        // ancestor.
        if(rootNodeSchemaSource == null){
            rootNodeSource = schemaNodesToSubstitute.get(0);
            while(rootNodeSource.getParent() != null){
                rootNodeSource = rootNodeSource.getParent();
            }
        }
        else{
            rootNodeSource = rootNodeSchemaSource;
        }

        // Export muss bei SchemaNodes und DataNodes stattfinden
        ArrayList<ISchemaNode> schemaNodes = new ArrayList<ISchemaNode>();
        ArrayList<IDataNode> dataNodes = new ArrayList<IDataNode>();       
        for (INode node : schemaNodesToSubstitute) {
        	
        	// Returns without substituting when status was already not ok on entry.
        	if (!status.isOk()) {
        		return;
        	}
			
            if(node instanceof ISchemaNode){
                schemaNodes.add((ISchemaNode)node);
            }else{
            	// Every node that is not an ISchemaNode must be an IDataNode, or this cast fails.
            	dataNodes.add((IDataNode)node);
            }
        }

        if (!status.isOk()) {
        	return;
        }
        
        // Schema nodes are substituted before data nodes; a failure here skips the data nodes.
        if(schemaNodes.size() > 0){
            DefaultBranchFilter branchFilter = new DefaultBranchFilter(substituteFilterSchema, schemaNodes);
            branchFilter.substitute(rootNodeSource, rootNodeTarget, 0, status);

            if (!status.isOk()) {
                return;
            }
        }
        
        if(dataNodes.size() > 0){
            DefaultBranchFilter branchFilter = new DefaultBranchFilter(substituteFilterData, dataNodes);
            branchFilter.substitute(rootNodeSource, rootNodeTarget, 0, status);

            if (!status.isOk()) {
                return;
            }
        }
    }    
}
