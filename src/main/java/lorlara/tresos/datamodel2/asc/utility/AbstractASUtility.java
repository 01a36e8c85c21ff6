package lorlara.tresos.datamodel2.asc.utility;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.data.ASDataModelFactory;
import lorlara.tresos.datamodel2.asc.utility.internal.ARElementInternal;
import lorlara.tresos.datamodel2.asc.utility.internal.ASUtilityInternal;
import lorlara.tresos.datamodel2.asc.utility.internal.AutosarNodeInternal;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.filters.DataImportBranchFilter;
import lorlara.tresos.datamodel2.data.filters.ISubstituteFilter;
import lorlara.tresos.datamodel2.data.filters.InternalAppendAllNodesFilter;
import lorlara.tresos.datamodel2.data.filters.SchemaImportBranchFilter;
import lorlara.tresos.datamodel2.data.filters.SubstituteRootNode;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.RootNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.datamodel2.utility.MergeOptions;
import lorlara.tresos.datamodel2.utility.SyncAndBindOptions;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.converters.BooleanValues;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This is an abstract base class of utilities used by the AUTOSAR General
 * data model. The use of these classes will be a convenience to the access 
 * and modifying of the data model structure and data. The Utility classes 
 * might also perform any checks necessary to ensure correct data structures 
 * and data.
 */
public abstract class AbstractASUtility {
	/**
     * Protected helper method to create an node of a specific class with an
     *  {@link ARElement} sub node and a reference for the {@link ARElement} 
     *	sub node to its parental {@link ARPackage} node. If the flag syncNode
     *  is set to true it will create also the mandatory children.
	 * 
	 * @param schemaNode The ASPath relative to that the new node should be in.
	 * @param errorObjectPath Object path where the node has to be created for error relation (e.g. warning/error bundle)
	 * @param nodeName Node name of the node
	 * @param clazz Class of the node. Must be a sub-class of {@link ARExtensibleElement} or  {@link ARElement}. 
	 * @param nodeType Node type of the node
	 * @param syncNode Flag indicating if node should be synchronized.
	 * @param status The operation status object.
     * @param <T> Specifies data node to be created
	 *
	 * @return The created data node or null.
	 * 
     * @see ASPath#getElementPath(ISchemaNode)
     */
	protected static <T extends IDataNode> T createDataNode(ISchemaNode schemaNode, String errorObjectPath,
			String nodeName, Class<T> clazz, String nodeType, boolean syncNode, OperationStatus status)
	{
		String path;
		try{
			path = schemaNode.getPathOfNode("ASPath");
		}
		catch (InvalidOperationException ioex){
			status.addStatus(ioex.getStatus());
			return null;
		}
		// The new element is placed by the schema node's ASPath. Every failure from here on
		// returns null with the reason in status.
		T node = ARElementInternal.create(schemaNode.getDataModel(), errorObjectPath, nodeName, clazz,
				nodeType, path, 0, status);
		
		if(!status.isOk()){
			return null;
		}
		
		// Binding may detach the node again, so the parent check below is needed in addition to
		// the status check.
		node.bindSchema(256, status);
		if(!status.isOk()){
			return null;
		}
		
		if(node.getParent() == null)
		{
			// cancel if node was removed during bindSchemaNode
			status.addStatus(NodeOperationStatus.COULD_NOT_ADD_NODE(node));
			return null;
		}
		
		if(syncNode) {
			node.sync(32, status);
			
			// The detach check comes before the status check, so a node dropped by sync is always
			// reported with COULD_NOT_ADD_NODE.
			if(node.getParent() == null)
			{
				// cancel if node was removed during sync
				status.addStatus(NodeOperationStatus.COULD_NOT_ADD_NODE(node));
				return null;
			}
			
			if(!status.isOk()){
				return null;
			}
		}
		return node;
	}

	/**
	 * Protected helper method to remove a data node. First it will call the
	 *  unbindSchemaNode method of the data node to remove the binding node, 
	 *  then it will remove its parent (if present). It will call also the
	 *  removeChild method of its grantparent (if present) with the parent as
	 *  argument.
	 * 
	 * @param dataNode Data node to be removed.
	 * @param status The operation status object.
	 */
	protected static void removeDataNode(IDataNode dataNode, OperationStatus status) 
	{
		if(dataNode.isBound()){
			dataNode.unbindSchema(status);
			if(!status.isOk()){
				return;
			}
		}
		if(!status.isOk()) {
			return;
		}
		
		final INode parent = dataNode.getParent();
		
		if(parent == null){
			// node is not attached, nothing to remove
			return;
		}
		
		// The parent is removed from the grandparent as a whole, so the data node goes with it,
		// together with any siblings under that parent. Without a grandparent, nothing is
		// detached.
		final INode grandParent = parent.getParent();
		
		if(grandParent != null) {
			grandParent.removeChild(parent, status);
		}
	}
	
	/**
	 * Internal.
	 * 
	 * This method expects a container node and returns the first list node
	 * which found as a child with the name listName. Otherwise it will create 
	 * a new list node and add it to the container node and returns this list node.
	 * 
	 * @param parent Parent container node.
	 * @param listName Name of the list node
	 * @param status Object to return the operation status
	 * 
	 * @return The list node.
	 */
	protected static ListDataNode getOrCreateListNodeForReferences(ContainerDataNode parent, String listName, OperationStatus status)
	{
		// Only the first child that is a list with this name is reused.
		for(INode child : parent.getChilds())
		{
			if ((child instanceof ListDataNode) && listName.equals(child.getName()))
			{
				return (ListDataNode)child;
			}
		}
		
		ListDataNode list;
		
		try {
			// A new list is created only when no matching child exists. A factory failure yields
			// null with the reason in status.
			list = (ListDataNode)ASDataModelFactory.INSTANCE.createNode(listName, ListDataNode.class);
		}
		catch (InvalidOperationException ioex) {
			status.addStatus(ioex.getStatus());
			return null;
		}
		
		if(!status.isOk()) {
			return null;
		}
		parent.addChild(list, status);
		
		
		return list;
	}
	
	/**
	 * Internal.
	 * 
	 * Creates a reference in the parent node and sets the target node as reference value.
	 * If a ReferenceDataNode with the same target node exists as child of parent,
	 *  it will be returned. If a ReferenceDataNode with the same nodeName exists as 
	 * child of parent but with another target node, the ReferenceDataNode will be removed.
	 * 
	 * @param parent Parent node.
	 * @param target Target node of the reference.
	 * @param nodeType Node type of the reference.
	 * @param status The operation status object.
	 * 
	 * @return The (new) referencedDataNode.
	 */
	protected static ReferenceDataNode addReferenceToNode(INode parent, INode target, String nodeType, OperationStatus status) {
		ReferenceDataNode ref;
		try {
			// The reference is created without a name, so any name it has comes from the factory
			// and the node type. Only a named reference is checked against existing children.
			ref = (ReferenceDataNode)ASDataModelFactory.INSTANCE.createNode(null, ReferenceDataNode.class, nodeType);
			
			
			if (ref.getName() != null && MapAdapter.exists(parent)) 
			{
				final INode exst = MapAdapter.getChild(parent, ref.getName());
				// Targets are compared by identity. An existing child of the same name that points
				// elsewhere, or that is not a reference, is removed before the new one is added.
				if((exst instanceof ReferenceDataNode) && 
						((ReferenceDataNode)exst).getNode() == target){
					return (ReferenceDataNode)exst;
				}
				else if(exst != null){
					// remove wrong reference
					parent.removeChild(exst, status);
				}
			}
		
			// The stored value is the target's ASPath. A getNode failure above and a path failure
			// here both end in the catch below, which returns null.
			ref.setValue(
					target.getPathOfNode("ASPath"), status);
			if(!status.isOk()){
				return null;
			}
		}catch (InvalidOperationException ioex) {
			status.addStatus(ioex.getStatus());
			return null;
		}
	
		
		parent.addChild(ref, status);
		if(!status.isOk()) {
			return null;
		}
		return ref;
	}
	
	/**
	 * Internal.
	 * 
	 * Creates a reference (with value) in the parent node.
	 * 
	 * @param parent Parent node.
	 * @param path Path of the target node of the reference.
	 * @param nodeType Node type of the reference.
	 * @param status The operation status object.
	 * 
	 * @return The (new) referencedDataNode.
	 */
	protected static ReferenceDataNode addReferenceToNode(INode parent, String path, String nodeType, OperationStatus status){
		ReferenceDataNode ref;
		try {
			// Unlike the node-based overload, this one does not check or remove an existing child
			// with the same name.
			ref = (ReferenceDataNode)ASDataModelFactory.INSTANCE.createNode(null, ReferenceDataNode.class, nodeType);
			ref.setValue(path, status);
			if(!status.isOk()){
				return null;
			}
		} catch (InvalidOperationException ioex) {
			status.addStatus(ioex.getStatus());
			return null;
		}
		parent.addChild(ref, status);
		if(!status.isOk()) {
			return null;
		}
		return ref;
	}

	/**
	 * Internal.
	 * 
	 * Gets the first ReferenceDataNode with the value of target from the parent node. 
	 * If target == null return the first ReferenceDataNode child.
	 * 
	 * @param parent Parent node.
	 * @param target Target node of the reference. Can be null.
	 * 
	 * @return The referencedDataNode or null.
	 */
	protected static ReferenceDataNode getChildReference(INode parent, INode target) {
		// Targets are compared by identity. References whose target cannot be resolved are skipped
		// rather than reported.
		for (final INode child : parent.getChilds()) 	{
			if (child instanceof ReferenceDataNode) 	{
				try {
					if(target == null){
						return (ReferenceDataNode)child;
					}
					if(((ReferenceDataNode)child).getNode() == target){
						return (ReferenceDataNode)child;
					}
				} catch (InvalidOperationException ioex) {} // ignore;
			}
		}
		return null;
	}
	
	/**
	 * Gets the target nodes of the references named listName which are direct
	 * children of parent or entries of the first child list named listName.
	 * 
	 * @param parent Parent node.
	 * @param listName Name of the references or of the list node
	 * 
	 * @return List of target nodes
	 */
	protected static List<INode> getReferenceTargetsFromChildList(IDataNode parent, String listName)
	{
		Vector<INode> targets = new Vector<INode>();
		// Direct references named listName are collected in child order until the first list named
		// listName. That list's reference entries, whatever their names, are added, and then the
		// loop stops, so children after that list are not read.
		for(INode lst: parent.getChilds())
		{
			if((lst instanceof ReferenceDataNode) && listName.equals(lst.getName()))
			{
				INode target;
				try {
					target = ((ReferenceDataNode)lst).getNode();					
				} catch (InvalidOperationException ioex) {
					// ignore this list entry and read next
					continue;
				}
				targets.add(target);
			}
			
			if(!((lst instanceof ListDataNode) && listName.equals(lst.getName()))) continue;
			
			for(final INode child : lst.getChilds()) 	{
				if ((child instanceof ReferenceDataNode)  ) 	{
					
					INode target;
					try {
						target = ((ReferenceDataNode)child).getNode();					
					} catch (InvalidOperationException ioex) {
						// ignore this list entry and read next
						continue;
					}
					targets.add(target);			
				}
			}	
			break;
		}
		return targets;				
	}
	
	/**
	 * Returns if the referenceTarget node is referenced
	 * by a bsw module description reference with nodeType equals refType.
	 * 
	 * @param referenceTarget Reference target node.
	 * @param refType Reference node type.
	 * @param status The operation status object.
	 * 
	 * @return True if the tree of {@link BSWModuleDescription} nodes contains the referenceTarget node.
	 */
	protected static boolean isReferencedByBSWModuleReference(INode referenceTarget, String refType, OperationStatus status) 
	{
		List<ContainerDataNode> bsws = BSWModuleDescription.getAll(referenceTarget.getDataModel(), status);
		if(bsws == null){
			return false;
		}
		for (INode bsw : bsws) 	{
			for (INode ref : bsw.getChilds())  {
				// A child that has children is examined only through its first child, so a wrapped
				// reference is found only if it is the first entry.
				if (ref.getChildNumber() > 0) 	{
					ref = ref.getChildAt(0);
				}
				if (!(ref instanceof ReferenceDataNode) || !refType.equals(ref.getNodeType())) continue;
				ReferenceDataNode refNode = (ReferenceDataNode)ref;
				try {
					if(refNode.getNode() != referenceTarget){
						continue;
					}
					return true;
				} catch (InvalidOperationException e) {
					//not relevant!
				} 
			}
		}
		return false;
	}
	
	/**
	 * Substitutes the nodes into the target data model using the given substitution filters.
	 * @param nodes Source data nodes.
	 * @param targetDataModel The target data model for substitution.
	 * @param schemaFilter Data import branch filter for schema nodes substitution.
	 * @param dataFilter Data import branch filter for data nodes substitution.
	 * @param syncAndBindOptions Sync and bind options.
	 * @param moveNodes If true, the nodes are copied into the target model and removed afterwards.
	 * @param status The operation status object.
	 */
	protected static void substitute(List<? extends INode> nodes, DataModel targetDataModel,
			ISubstituteFilter schemaFilter, ISubstituteFilter dataFilter, SyncAndBindOptions syncAndBindOptions,
			boolean moveNodes, OperationStatus status)
	{
		// sort input nodes
		nodes = sort(nodes, status);
		
		// Sorting comes first so siblings are substituted in model order. A null from sort, an
		// empty list or an already failed status ends the call before any lock is taken.
		if ((nodes == null) || (nodes.size() == 0) || targetDataModel == null || !status.isOk()) return;
		LinkedHashMap<DataModel, List<INode>> model2Nodes = orderByModel(nodes);
		Set<DataModel> sourceModels = model2Nodes.keySet();
		// Remember if the substitute root node has to be deleted at the end of the operation
		boolean deleteSubstituteRoot = SubstituteRootNode.get(targetDataModel, false, OperationStatus.getOkStatus()) == null;
		// The probe above uses a separate OK status so it cannot spoil the caller's status. The
		// substitute root is deleted in finally only if it did not exist before this call.
		try { 
			// lock target and source models
			targetDataModel.lock(false);
			for (DataModel model : sourceModels) {
				model.lock(false);
			}
			// perform substitutions if schema import is allowed
			INode targetAutosar = AutosarNodeInternal.get(targetDataModel, true, status);
			if(!status.isOk()) { 
				return;
			}
			// This one value is used for schema substitution and for the first bind of the data
			// nodes. The caller's flags are used only for data substitution and for the final
			// bind.
			final int dontChangeFlags = 66240;
			for(DataModel sourceModel: sourceModels) {
				// A null schema filter skips schema substitution for all models, not only the
				// current one.
				if(schemaFilter == null){
					// no schema import, hence  skip substitution
					break;
				}
				
				// perform substitution for nodes of current data model
				INode sourceAutosar = AutosarNodeInternal.get(sourceModel);
				SchemaImportBranchFilter schemaBranchFilter = new SchemaImportBranchFilter(schemaFilter, dataFilter, model2Nodes.get(sourceModel));
				schemaBranchFilter.substitute(sourceAutosar, targetAutosar, dontChangeFlags, status);
				if(!status.isOk()) {
					return;
				}
			}
			
			// load the default schema files if needed
			loadDefaultSchemaFiles(nodes, targetDataModel, status);
			if(!status.isOk()) {
				return;
			}
			// perform substitutions on instances
			int flags = syncAndBindOptions != null ? (syncAndBindOptions.getSubstituteFlags() | syncAndBindOptions.getBindFlags()) : 0;
			
			// Paths are taken in the source models before any copying or substitution. The ordered
			// set keeps the first occurrence and drops repeats across models.
			Set<String> nodePaths = new LinkedHashSet<String>();
			for(DataModel sourceModel: sourceModels) {
				List<? extends INode> modelDataNodes = getDataNodes(model2Nodes.get(sourceModel));
				if(modelDataNodes.isEmpty()){
					continue;
				}
				
				// store path for late update of model references
				nodePaths.addAll(getNodePaths(modelDataNodes, status));
				if(!status.isOk()) {
					return; 
				}	
				// From here on the iteration works on the copies under the target's substitute
				// root; the original nodes are not removed.
				if(moveNodes){
					// we have images of the original nodes, hence add them as clones to the target model
					modelDataNodes = copyNodes(modelDataNodes, targetDataModel, dataFilter.getMergeOptions(), status);
					if(!status.isOk()) {
						return;
					}
				}
				
				// bind and substitute
				bind(modelDataNodes, dontChangeFlags, status);
				if(!status.isOk()) {
					return;
				}
				
				// perform substitutions
				INode sourceAutosar = AutosarNodeInternal.get(modelDataNodes.get(0));
				// The data filter is used here and at the final bind regardless of the schema
				// filter, so it must not be null.
				DataImportBranchFilter branchFilter = new DataImportBranchFilter(dataFilter, modelDataNodes);
				branchFilter.substitute(sourceAutosar, targetAutosar, flags, status);
				if(!status.isOk()) {
					return;
				}
				
				if(moveNodes){
					// we have only images of the original nodes, remove these images
					for(INode modelDataNode: modelDataNodes) {
						// A node inside a choice is removed together with its choice node.
						INode parent = modelDataNode.getParent();
						if(parent instanceof ChoiceDataNode){
							modelDataNode = parent;
							parent = modelDataNode.getParent();
						}
						parent.removeChild(modelDataNode, 3072, status);
						if(!status.isOk()) {
							return;
						}
					}
				}
			}
			
			// get the new corresponding nodes in the target model to ensure valid cross model references
			List<INode> substitutedNodes = getNodesFromPaths(targetDataModel.getRootNode(), nodePaths, status);
			if(!status.isOk()) {
				return;
			}
			
			// This extra flag is added only for the final bind, not for the substitution above.
			if(dataFilter.getMergeOptions().isAutosarImport()) {
				flags |= 0x20000000;
			}
			bind(substitutedNodes, flags, status);
			if(!status.isOk()) {
				return;
			}
		} finally {
			// delete branch substitutions root node
			if(deleteSubstituteRoot){
				// The lookup uses the caller's status and is skipped once status has failed, so a
				// failed operation may leave the substitute root in place.
				SubstituteRootNode substituteRootNode = SubstituteRootNode.get(targetDataModel, false, status);
				if(substituteRootNode != null && status.isOk()) {
					substituteRootNode.getParent().removeChild(substituteRootNode, status);
				}

			}
			
			// unlock data models
			targetDataModel.unlock();
			// Every model locked in the try is unlocked here, also on early returns and
			// exceptions.
			for (DataModel model : sourceModels) {
				model.unlock();
			}
		}
	}
	
	/**
	 * gets only IDataNode instances contained in nodes.
	 * 
	 * @param nodes List of nodes. Can be empty.
	 * 
	 * @return List of IDataNodes. Can be empty not null.
	 */
	private static List<? extends INode> getDataNodes(List<? extends INode> nodes) {
		
		// Nulls and schema nodes are dropped. The result is a new list and is never null.
		List<INode> dataNodes = new ArrayList<INode>();
		for(INode node:nodes)
		{
			if(node instanceof IDataNode){
				dataNodes.add(node);
			}
		}
		return dataNodes;
	}

	/**
	 * Order the nodes in the given list by their container datamodel.
	 * @param nodes list to order.
	 * @return map with model as key and nodes as value list.
	 */
	private static LinkedHashMap<DataModel, List<INode>> orderByModel(List<? extends INode> nodes) {
		// Models keep the order of their first appearance. Interleaved nodes of one model are
		// gathered into one list in input order, and null nodes are dropped. Example: [a1, b1, a2]
		// gives {A: [a1, a2], B: [b1]}.
		LinkedHashMap<DataModel, List<INode>> result = new LinkedHashMap<DataModel, List<INode>>();
		List<INode> current = null;
		DataModel model=null;
		for(INode node : nodes)
		{
			if (node == null) continue;
			DataModel nodesModel = node.getDataModel();
			// Models are compared by identity. The cached model spares a map lookup while
			// consecutive nodes share a model.
			if(nodesModel != model){
				List<INode> existing = result.get(nodesModel);
				if(existing != null){
					current=existing;
				}
				else{
					current=new ArrayList<INode>();
					result.put(nodesModel,current);
				}
				model=nodesModel;
			}
			current.add(node);
		}
		return result;
	}
	
	/**
	 * Copies all given nodes to the given target model if they contains any ancestors of any node in the nodes list. 
	 * Sync will not be done, yet.
	 * 
	 * @param nodes given list contains nodes, which should be added to the target data model.
	 * @param targetModel target model for the nodes
	 * @param mergeOptions merge options
	 * @param status Object to return the operation status
	 * 
	 * @return List of nodes in the target model
	 */
	private static List<? extends INode> copyNodes(List<? extends INode> nodes, DataModel targetModel, MergeOptions mergeOptions, OperationStatus status)
	{
		// On an early exit or a failure the input list is returned unchanged, so only status shows
		// whether copying happened.
		if(targetModel == null || nodes == null || nodes.isEmpty())
		{
			return nodes;
		}
		
		// Get or create the substitute root node in the target
		SubstituteRootNode targetRoot = SubstituteRootNode.get(targetModel, true, status);
		if(!status.isOk()) 
		{
			return nodes;
		}
		
		// Get unique root nodes of the nodes in the list
		Set<RootNode> rootNodes = new LinkedHashSet<RootNode>();
		for (INode node : nodes)
		{
			DataModel sourceModel = node.getDataModel();
			
			// Nodes already in the target model cause no copying; if all nodes are there, nothing
			// is copied.
			if(sourceModel != null && sourceModel != targetModel) {
				rootNodes.add(sourceModel.getRootNode());
			}
		}
		
		if (rootNodes.isEmpty())
		{
			return nodes;
		}

		// To access the the nodes in the target after copying we should get paths (in the source model) first 
		List<String> nodePaths =  getNodePaths(nodes, status);
		if(!status.isOk()) 
		{
			return nodes;
		}
		
		boolean mergeVariants = mergeOptions.isMergeVariantsFromSource();
		// With FL_ALL_VARIANTS, children of all variants are visited, matched and cloned.
		int flags = mergeVariants ? INode.FL_ALL_VARIANTS : 0;
		
		// For each root node, then copy children in the list to the target model
		for(INode sourceRoot : rootNodes)
		{
			try
			{
				// Whole top-level children that contain a listed node are copied, not just the
				// listed nodes. The loop runs over a copy of the child list.
				for (INode childToMove : new ArrayList<INode>(sourceRoot.getChilds(flags)))
				{
					if(isAncestor(childToMove, nodes))
					{
						INode existing = null;
						
						for (INode child : targetRoot.getChilds(flags))
						{
							// A same-named top-level child under the substitute root receives the
							// content by merge; otherwise a deep clone is added. Unnamed children
							// never match.
							if (child.getName() != null && child.getName().equals(childToMove.getName()))
							{
								existing = child;
								break;
							}
						}
						
						if(existing != null)
						{		
							InternalAppendAllNodesFilter substituteFilter = new InternalAppendAllNodesFilter(mergeOptions);
							substituteFilter.substitute(childToMove, existing, 0, status);
							
							if(!status.isOk())
							{
								return nodes;
							}
						}
						else
						{
							INode clone = childToMove.cloneNode(true, flags, status);
							
							if(!status.isOk())
							{
								return nodes;
							}
							targetRoot.addChild(clone, status);

							if(!status.isOk())
							{
								return nodes;
							}
						}			
					}
				}
			} catch (InvalidOperationException ex) {
				status.addStatus(ex.getStatus());
				return nodes;
			}
		}
		return getNodesFromPaths(targetRoot, nodePaths, status);
	}
	
	/**
	 * Returns list of nodes from rlNode.getNodesByPath(nodePath) for paths in nodesPaths.
	 * 
	 * @param relNode Root node. Must be a INode.
	 * @param paths Collection of paths available from relNode. Relative to relNode.
	 * @param status The operation status object.
	 * 
	 * @return List of nodes which are at the given paths. Can be empty.
	 */
	private static List<INode> getNodesFromPaths(INode relNode, Collection<String> paths, OperationStatus status)
	{
		List<INode> result = new ArrayList<INode>();
		try {
			for(String nodePath:paths){
				// Only the first node found for a path is used, and paths that resolve to nothing
				// are skipped, so the result may be shorter than the input. An exception stops the
				// loop and returns the nodes found so far.
				PathPointer[] nodesByPath = relNode.getNodesByPath(nodePath, PathPointer.TargetModel.NO_SYSTEM);
				if (nodesByPath == null || nodesByPath.length == 0) continue;
				INode newNode = nodesByPath[0].getNodeAsINode();
				if (newNode != null) result.add(newNode);
			}
		} catch (InvalidOperationException ex) {
			status.addStatus(ex.getStatus());
		}
		return result;		
	}
	
	/**
	 * Returns List<String> of XPaths (without beginning '/') for given nodes.
	 * @param nodes Nodes to be converted.
	 * @param status The operation status object.
	 *  
	 * @return List<String> of XPaths for the nodes rel. to root. No beginning '/'.
	 */
	private static List<String> getNodePaths(List<? extends INode> nodes, OperationStatus status) {
		
		List<String> nodePaths = new ArrayList<String>();

		try {
			for(INode node:nodes){
				String pathOfNode = node.getPathOfNode("XPath");
				// This drops the leading slash, e.g. "/AUTOSAR/Pkg" becomes "AUTOSAR/Pkg", so
				// paths can be resolved relative to any node. An exception ends the loop with a
				// partial list.
				nodePaths.add(pathOfNode.substring(1));
			}
		} catch (InvalidOperationException ex) {
			status.addStatus(ex.getStatus());
		}
		
		return nodePaths;
	}
	
	/**
	 * Identify if ancestor is an ancestor of (or equal to) one node of descendants.
	 * 
	 * @param ancestor Potential Ancestor node
	 * @param descendants List of descendant nodes 
	 * @return true if ancestor is an ancestor of one node of descendants, otherwise false 
	 */
	private static boolean isAncestor(INode ancestor, List<? extends INode> descendants)
	{
		for(INode node : descendants)
		{
			if(isAncestor(ancestor,node))
			{
				return(true);
			}
		}
		return(false);
	}
	
	/**
	 * 
	 * Helper method to detect of ancestor is ancestor of node.
	 * 
	 * @param ancestor Ancestor node
	 * @param descendant Descendant node
	 * @return True if ancestor is ancestor of node otherwise false 
	 */
	public static boolean isAncestor(INode ancestor, INode descendant)
	{
		// A node counts as its own ancestor. The walk goes up one parent per call until it reaches
		// the root.
		if (descendant == ancestor) return true;
		INode parent = descendant.getParent();
		if (parent == null) return false;
		return isAncestor(ancestor, parent);
	}
	
	/**
	 * sorts the nodes by their position among their siblings
	 * 
	 * @param toSort nodes to sort
	 * @param status The operation status object.
	 * @return the sorted list
	 */
	private static List<INode> sort(List<? extends INode> toSort, OperationStatus status) 
	{
		// Fewer than two entries are returned as a copy, and nulls are not removed in that case.
		if (toSort == null || toSort.size() < 2) {
			return toSort == null ? null : new Vector<INode>(toSort);
		}
		
		// Insertion sort: nodes with the same parent (choice nodes skipped) stay together in index
		// order, and groups keep the order in which their first node arrived. Example: input B
		// (index 2), X (other parent), A (index 0), C (index 5) gives A, B, C, X.
		ArrayList<INode> sortedNodes = new ArrayList<INode>();
		
		for(INode newNode : toSort) 
		{
			if(newNode==null)
			{
				// null nodes should not be added
				continue;
			}
			
			INode newNodesParent = getParent(newNode);
			int newIdx = getIndex(newNode,status);	
			// Any index failure aborts the whole sort with null, which makes substitute return
			// without doing any work.
			if(!status.isOk())
			{
				return null;
			}
			boolean added = false;
			boolean forceAdd = false;
			for(int i=0; i<sortedNodes.size(); i++)
			{
				INode node = sortedNodes.get(i);
				if(getParent(node) == newNodesParent)
				{
					// siblings
					int idx = getIndex(node, status);
					if(!status.isOk())
					{
						return null;
					}
					if(idx > newIdx)
					{
						sortedNodes.add(i, newNode);
						added = true;
						break;
					}
					// A sibling with a smaller or equal index was seen, so the new node goes
					// before the first non-sibling after that sibling run.
					forceAdd = true;
				}
				else
				{
					if(forceAdd)
					{
						// siblings ended
						sortedNodes.add(i, newNode);
						added = true;
						break;
					}
				}
			}
			
			if(added == false)
			{
				sortedNodes.add(newNode);
			}
		}
		
		return sortedNodes;
	}

	
	/**
	 * 
	 * Helper method to get index of the node in his parent-child
	 *  relation. If parent is instance of {@link IChoiceNode}
	 *  it search in grand parent for the parent node child number
	 *  and return it.
	 * 
	 * @param node Node to identify index.
	 * @param status The operation status object.
	 * 
	 * @return Index of node in his parent-child relation.
	 */
	private static int getIndex(INode node, OperationStatus status)
	{
		// Inside a choice, the node's position is that of its choice node in the grandparent, so
		// it sorts among the grandparent's children. Indices count all variants; on failure the
		// result is -1 and the reason is in status.
		INode nodesParent = node.getParent();
		
		try{
			if ((nodesParent instanceof ChoiceDataNode)
					|| (nodesParent instanceof ChoiceSchemaNode)) {
				// parent is choice
				nodesParent = nodesParent.getParent();
				return nodesParent.getChildIndex(node.getParent(),INode.FL_ALL_VARIANTS);
			} else {
				return nodesParent.getChildIndex(node, INode.FL_ALL_VARIANTS);
			}
		}
		catch(InvalidOperationException ioex){
			status.addStatus(ioex.getStatus());
			return -1;
		}
	}
	
	/**
	 * Internal.
	 * 
	 * This method skips a choice node if it's the parent. 
	 * 
	 * @param node Child node of a {@link IChoiceNode}. Cannot be null.
	 * 
	 * @return Parent node if parent of node was not {@link IChoiceNode}. 
	 * Otherwise the grandParent node.
	 */
	private static INode getParent(INode node)
	{
		// This must agree with getIndex, so that nodes are grouped by the same parent whose
		// indices are compared.
		INode nodesParent = node.getParent();
		if ((nodesParent instanceof ChoiceDataNode)
				|| (nodesParent instanceof ChoiceSchemaNode))
		{
			nodesParent = nodesParent.getParent();
		}
		return nodesParent;
	}
		
	/**
	 * For each node a schema node must exists in targetDataModel.
	 * If not check if we need custom load the schema files 
	 * for BSWMD, ECUCD and ECUPD.
	 *  
	 * @param nodes Nodes to be checked.
	 * @param targetDM Target data model. Used to determine existing schema node.
	 * @param status The operation status object.
	 * 
	 * @return true, if a model was loaded and bound. Otherwise false.
	 */
	protected static boolean loadDefaultSchemaFiles(List<? extends INode> nodes, DataModel targetDM, OperationStatus status) 
	{
		boolean loaded = false;
		// The result becomes true as soon as one of the three loads has been called.
		if ((nodes == null) || (nodes.size() == 0)) return loaded;
		for (INode node :nodes) 
		{
			boolean bind = false;
			if(!(node instanceof IDataNode)){
				continue;
			}
			
			INode element = ARElement.get(node);
			if(element == null)
			{
				// no element found for node
				continue;
			}
			
			String def;
			INode target;
			try{
				// The definition path is looked up first in the node's own model and then in the
				// target. A schema is loaded only when both lookups miss.
				def = element.getAttributeValueAsString(IAttributeConstants.ATTR_DEF);			
				target = node.getDataModel().getNode(def, PathPointer.TargetModel.NO_SYSTEM);
				
				if(target == null){
					// def exists only in targetModel, hence node is cloned
					target = targetDM.getNode(def, PathPointer.TargetModel.NO_SYSTEM);
				}
			} catch (InvalidOperationException ioex) {
				status.addStatus(ioex.getStatus());
				return loaded;
			}
			
			if(target != null) {
				// target exist
				continue;
			}
			
			// schema node not found, so lets load the schema modules
			// is schema node BSWMD?
			if(def.endsWith(IAutosarConstants.NAME_DATA_BSW_MODULE_DESCRIPTION))
			{
				ASUtilityInternal.loadSchemaForBSWMD(targetDM, status);
				loaded = true;
				bind = true;
			}
			// is schema node ECUCD?
			else if(def.endsWith(IAutosarConstants.NAME_DATA_ECU_CONFIGURATION))
			{
				ASUtilityInternal.loadSchemaForECUCD(targetDM, status);
				loaded = true;
				bind = true;
			}
			// is schema node ECUPD?
			else if(def.endsWith(IAutosarConstants.NAME_ECU_PARAM_DEF))
			{
				ASUtilityInternal.loadSchemaForECUPD(targetDM, status);
				loaded = true;
				bind = true;
			}		
			if(bind)
			{
				// bind new clones in schema of targetDM
				List<INode> nodeAsList = new ArrayList<INode>();
				nodeAsList.add(node);
				// Only this node is bound and synced against the newly loaded schema.
				bind(nodeAsList, status);
				if(!status.isOk()) {
					return loaded;
				}
				// sync the node with the newly loaded schema
				node.sync(status);
				if(!status.isOk()) {
					return loaded;
				}
			}
		}	
		return loaded;
	}
	
	/**
	 * Helper method to identify cloned nodes in list of nodes and 
	 * return a list of corresponding cloned nodes in target.
	 * 
	 * @param nodes Nodes whose counterparts are looked up in the target data model.
	 * @param targetDataModel Target data mode.
	 * @param status The operation status object.
	 * @return List of cloned nodes in target.
	 */
	protected static <T extends INode> Vector<T> getClonedNodes(List<T> nodes, DataModel targetDataModel, OperationStatus status) 
	{
		Vector<T> clonedNodesInTarget = new Vector<T>();
		for(T node : nodes)
		{
			INode nodeInTarget ;
			try {
				// Counterparts are found by the same XPath in the target, kept only when their
				// runtime class matches exactly, and listed once each. An exception returns the
				// list built so far.
				String xPath = node.getPathOfNode("XPath");
				nodeInTarget = targetDataModel.getNode(xPath , PathPointer.TargetModel.NO_SYSTEM);
			} catch (InvalidOperationException ioex) {
				status.addStatus(ioex.getStatus());
				return clonedNodesInTarget;
			}
			if(nodeInTarget != null && node.getClass() == nodeInTarget.getClass())
			{
				T casted = (T)nodeInTarget; // cast ok because of same type
				if(!clonedNodesInTarget.contains(casted))
				{
					clonedNodesInTarget.add(casted);
				}
			}
		}	
		return clonedNodesInTarget;
	}
	
	/**
	 * Binds the nodes with the schema tree and synchronizes them.
	 * @param nodes Nodes to be bound.
	 * @param status The operation status object.
	 */
	public static void bind(List<? extends INode> nodes, OperationStatus status)
	{
		bind(nodes, 0, status);
	}
	
	/**
	 * Binds the nodes with the schema tree and synchronizes them.
	 * @param nodes Nodes to be bound.
	 * @param bindFlags bind constants from {@link IDataNode}
	 * @param status The operation status object.
	 */
	public static void bind(List<? extends INode> nodes, int bindFlags, OperationStatus status)
	{
		if(nodes == null || nodes.size() == 0) return;		
		
		// The loop runs over a copy because nodes detached during binding or sync are removed from
		// the caller's list, which must therefore be modifiable.
		for(INode node : new ArrayList<INode>(nodes)) 
		{
			if(!(node instanceof IDataNode)){
				continue;
			}
			
			try{
				// Flag 0x10000000 also binds nodes that have no schema node yet.
				if(((bindFlags & 0x10000000) != 0x10000000)
				&&(((IDataNode)node).getSchemaNode() == null)){
					// skip nodes without schema node unless flag 0x10000000 is set
					continue;
				}
			} catch (InvalidOperationException e) {
				status.addStatus(e.getStatus());
				return;
			}
					
			// Nodes whose binding is not required are unbound before being bound again with the
			// given flags.
			if(!AttributeUtility.isSchemaBindingRequired(node)){
				((IDataNode)node).unbindSchema(status);	
			}
			if(!status.isOk()){
				return;
			}
			
			((IDataNode)node).bindSchema(bindFlags, status);
			
			// Removal happens before the status check, so a detached node leaves the list even
			// when binding failed.
			if(node.getParent() == null)
			{
				// it is possible that nodes must be removed during bindSchemaNode
				nodes.remove(node);
			}
			
			if(!status.isOk()){
				return;
			}
			
			// flag 0x200 suppresses the sync
			if((bindFlags & 0x200) != 0){
				continue;
			}
			
			node.sync(bindFlags, status);
			
			if(node.getParent() == null)
			{
				// it is possible that nodes must be removed during sync
				nodes.remove(node);
			}			
			
			if(!status.isOk()){
				return;
			}
		}
	}
	
	/**
	 * This helper method checks whether the option is set in the map.
	 * 
	 * @param options The options map that possibly includes the option under test.
	 * @param optionID The ID of the option under test.
	 * @param defaultValue The default value for the option if it is not found in map.
	 * 
	 *  @return TRUE if option is set in the map, otherwise the default value.
	 */
	public static boolean isOptionSet(Map<String, String> options, String optionID, boolean defaultValue)
	{
		// A missing map or a missing key yields the default without any conversion.
		if (options == null)
		{
			return defaultValue;
		}
	
		String value = options.get(optionID);
	
		if (value == null)
		{
			return defaultValue;
		}
	
		return BooleanValues.toBoolean(value, false, defaultValue);
	}
}
