package lorlara.tresos.datamodel2.data.node;

import lorlara.tresos.datamodel2.asc.utility.internal.ASUtilityInternal;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.INodeFixAdapter;
import lorlara.tresos.datamodel2.data.adapter.INodeNameAdapter;
import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListSchemaNode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Functionality to fix the DataModel. <br>
 * If the Schema changes the node in the DataModel is in an invalid state. I.e.
 * if a container becomes a choice the container is not able to contain the value node.
 * So this class has method to fix these kind ot inconcistencies. 
 */
public class NodeFix implements IAttributeConstants {

	/**
	 * Fixes all child nodes of the given node s.t. each child matches the given
	 * schema. <br>
	 * For each child of the given node the belonging schema node is search for
	 * and the child is bound to this schema. If the child does not fit, it is
	 * changed s.t. it fits.
	 * 
	 * @param	data		to be fixed
	 * @param	schema	schema to which the childs of data must fit
	 * @param	flags	used for data creation
	 * @param	status 	to get an error message on non-success
	 */
	public static void fixChildsRecursively(IDataNode data, ISchemaNode schema, int flags, OperationStatus status) {
		// data == null or schema == null will lead to a NullPointerException in the next steps
		if ((data == null) || (schema == null)) {
			return;
		}
		if (data.isBound()) {
			return;
		}
		// The node's own structure is fixed before its children are looked at, so the child list
		// read below already reflects that fix.
		data.fixChildNodeStructure(schema, flags, status);
		if (!status.isOk()) {
			return;
		}	
		// get the mapAdapter once to avoid lots of calls of MapAdapter.get
		MapAdapter mapAdapter = MapAdapter.get(schema);
		// Child schemas are resolved only through the map adapter; without one the children stay
		// unfixed.
		if (mapAdapter == null) {
			return;
		}
		// do not run through data.getChilds() directly because fixNodeStructure might change this list!
		List<INode> dataChilds = new ArrayList<INode>(data.getChilds());
		// fix the children of data
		for (INode child : dataChilds) {
			if (!(child instanceof IDataNode)) {
				continue;
			}
			IDataNode dataChild = (IDataNode) child;
			String childDefinition = getSchemaName(dataChild);
			// A child without a resolvable schema name ends the whole loop, so later siblings are
			// not visited either.
			if (childDefinition == null) {
				return;
			}
			// FL_ALL_VARIANTS lets the lookup find the schema child whatever variant it belongs
			// to.
			INode childSchema = mapAdapter.getChild(childDefinition, INode.FL_ALL_VARIANTS, status);
			if (!status.isOk()) {
				return;
			}
			// Children whose schema is not found or is not a schema node are skipped, and the loop
			// goes on with the next one.
			if (!(childSchema instanceof ISchemaNode)) {
				continue;
			}
			// fixes child either bound to a choicenode or the current childSchema
			fixChildsRecursively(dataChild, (ISchemaNode)childSchema, flags, status);
		}
	}

	/**
	 * Returns n if the {@link #ATTR_DEF} of the node ends with /..n
	 * or the {@link #ATTR_DEF} is "SchemaViaParent:",
	 * the name of the node.
	 * 
	 * @param	node	to get the schema name from
	 * @return	name of the belonging schema, null on errors
	 */
	public static String getSchemaName(INode node) {
		// The name comes from the text after the last '/', e.g. "a/b/c" gives "c". "abc" (no
		// slash) and "a/b/" (trailing slash) give null.
		try {
			String def = node.getAttributeValueAsString(ATTR_DEF);
			if (def == null) {
				return null;
			}
			// The literal "SchemaViaParent:" carries no path, so the node's own name stands in for
			// the schema name.
			if ("SchemaViaParent:".equals(def)) {
				return node.getName();
			}
			int lastSlash = def.lastIndexOf('/');
			if ((lastSlash < 0) || (lastSlash == def.length() - 1)) {
				return null;
			}
			return def.substring(lastSlash + 1);			
		}
		catch (InvalidOperationException ex) {
			return null;
		}
	}

	/**
	 * Fixes the nodes data structure with the help of the schema.
	 * 
	 * <p>
	 * Fixes the node such that its not possible that it becomes invalid 
	 * if the schema changes.<br>
	 * Please remember that this node has to fit to schema node and all existing
	 * childs of this node have to fit to the schemas childs.
	 * <p>
	 * 
	 * The method does
	 * {@link #exchangeToChoice(IDataNode, ChoiceSchemaNode, int, OperationStatus)} 
	 * if the node became a choice through schema changes.
	 * 
	 * @param	node	to be fixed
	 * @param	model	the current DataModel
	 * @param	flags		used for data creation
	 * @param	status required for success/nonsuccess handling. Examine this status in 
	 * 					case of non-success.
	 */
	static void fixNodeStructure(IDataNode node, DataModel model, int flags, OperationStatus status) {
		try {
			ISchemaNode schemaNode;
			// A node from another model cannot use its own schema link, so its def path is
			// resolved in the given model with NO_SYSTEM.
			if (model == node.getDataModel()) {
				schemaNode = node.getSchemaNode();
			}
			else {
				schemaNode = (ISchemaNode) model.getNode(node.getAttributeValueAsString(ATTR_DEF),
							PathPointer.TargetModel.NO_SYSTEM);
			}
			
			if (schemaNode == null) {
				// derive the schema node from the schema of the first child
				if (node.getChildNumber() > 0) {
					INode firstChild = node.getChildAt(0);
					if (firstChild instanceof IDataNode) {
						ISchemaNode childSchemaNode = ((IDataNode) firstChild).getSchemaNode();
						if (childSchemaNode != null)
							schemaNode = (ISchemaNode) childSchemaNode.getParent();
					}
					else {
						// A first child that is not a data node gives no schema hint, so the node
						// is left unfixed.
						return;
					}
				}
			}
			if (schemaNode == null) {
				// no schema node found
				return;
			}
			INodeFixAdapter factory = schemaNode.getFactory().getNodeFixAdapter();
			if (factory != null) {
				// preFix may hand back a different node; every later step works on the returned
				// one.
				node = factory.preFix(node, schemaNode, flags, status);
				if (!status.isOk()) {
					return;
				}
				if (node.isBound()) {
					// node got bound by the pre-fix
					return;
				}
			}
			fixNodeStructure(node, schemaNode, flags, status);
			if (!status.isOk()) {
				return;
			}
		}
		catch (InvalidOperationException ex) {
			// Exceptions are reported through status and never thrown to the caller.
			status.addStatus(ex.getStatus());
		}
		
	}

	/**
	 * Fixes the node such that the given schemaNode fits. Does thereby
	 * vary the node such that it becomes the schema node valid.
	 * 
	 * @param node		data node to fix
	 * @param bindTarget	schema node to which the data node should fit
	 * @param flags for data creation
	 * @param status
	 */
	private static void fixNodeStructure(IDataNode node, ISchemaNode bindTarget, int flags, OperationStatus status) {
		// Is the node a container and does the schema want a choice?
		// then exchange data node through a choice node
		if (bindTarget instanceof ChoiceSchemaNode && node instanceof ContainerDataNode) {
			// exchangeToChoice already recurses into the new choice node, so nothing else runs
			// here.
			exchangeToChoice(node, (ChoiceSchemaNode) bindTarget, flags, status);
			if (!status.isOk()) {
				return;
			}
			return;
		}
		// choice nodes, parent lists ..
		createMissingChoiceNode(node, bindTarget, flags, status);
		if (node.isBound()) {
			return;
		}
		createMissingParentListNode(node, bindTarget, flags, status);
		if (!status.isOk()) {
			return;
		}
		if (node.isBound()) {
			return;
		}
	}

	static void setDefinitionToDefault(IDataNode node, ISchemaNode bindTarget, OperationStatus status) {
		if (bindTarget == null) {
			return;
		}
		IAttribute def;
		try {
			def = node.getNodeConfiguration().getDefaultAttribute(ATTR_DEF);
			if (def == null) {
				return;
			}
			// Only nodes whose default def is "SchemaViaParent:" are handled here.
			if (!"SchemaViaParent:".equals(def.getValueAsString(node))) {
				return;
			}
			// the default def attribute is "SchemaViaParent:"
			IAttribute tmpAttr = node.getAttribute(ATTR_DEF);
			if (tmpAttr != null && "SchemaViaParent:".equals(tmpAttr.getValueAsString(node))) {
				// The value matches but may be a separate instance; resetting restores the shared
				// default instance.
				if (!tmpAttr.isDefault())
					// reset to the default value instance because the node might have
					// another attribute value instance
					tmpAttr.setToDefault(true);
				return;
			}
			// node's def attribute is missing or not "SchemaViaParent:"
			INode parent = node.getParent();
			if (parent == null) return;
			// the parent must support the def attribute
			if (parent.getAttributeProperties(ATTR_DEF) == null) return;
			
			// The def is reset only if resolving via the parents leads exactly to bindTarget;
			// otherwise the explicit def is kept.
			PathPointer stoppedFirst = new SchemaViaParentPathPointer(node,0).getPointer(null);
			if (null==stoppedFirst) return;
			INode firstSchemaViaParent = stoppedFirst.getNodeAsINode();
			if (firstSchemaViaParent!=bindTarget) {
				return;
			}

			node.setAttribute(def, status);
			if (!status.isOk()) {
				return;
			}
		}
		catch (InvalidOperationException ex) {
			status.addStatus(ex.getStatus());
			return;
		}
	}

	/**
	 * Is responsible for situations in the DataModel at which the bindTarget is wrapped into a list structure.<br>
	 * In other words at situations where a list is set together with its first child in one XML line.<br>
	 * 
	 * @param node
	 * @param bindTarget
	 * @param flags
	 * @param status
	 */
	private static void createMissingParentListNode(IDataNode node, ISchemaNode bindTarget, int flags, OperationStatus status) {
		// A list schema with a single schema child wraps that child, so a non-list node is matched
		// against the child instead.
		if (bindTarget instanceof ListSchemaNode && !(node instanceof ListDataNode)
				&& bindTarget.getChildNumber() == 1 && bindTarget.getChildAt(0) instanceof ISchemaNode) {
			bindTarget = (ISchemaNode) bindTarget.getChildAt(0);
		}
		if (!matchesBindTarget(bindTarget, node)) {
			// missing schemaNode
			return;
		}

		INode schemaParent = bindTarget.getParent();
		INode parent = node.getParent();
		if (schemaParent == null || parent ==null) {
			return;
		}

		// Wrapping is needed only when the schema expects a list parent and the data parent is not
		// one.
		if (!(schemaParent instanceof ListSchemaNode) || parent instanceof ListDataNode) {
			return;
		}
		if (node instanceof ListDataNode) {
			return;
		}
		if (!(parent instanceof IDataNode)) {
			return;
		}
		// A node that does not exist is removed instead of wrapped. Unless bit 0x100 is set in
		// flags, the removal is reported in status.
		if (!AttributeUtility.isExisting(node, status)) {
			if (!status.isOk()) {
				return;
			}
			if ((flags & 0x100) == 0) {
				status.addStatus(NodeOperationStatus.REMOVE_NODE_BECAUSEOF_OPTIONAL(node));
			}
			parent.removeChild(node, INode.FL_CN_IGN_RO, status);
			return;
		}
		
		List<IDataNode> childs4NewParent = new ArrayList<IDataNode>();
		// Siblings bound to bindTarget or its parent are collected. An existing sibling list for
		// that parent is reused.
		ListDataNode parentList = getParentAndChilds((IDataNode) parent, bindTarget, childs4NewParent, status);
		int listTargetIndex;
		if (parentList == null) {
			// A new list takes the slot of the node being fixed.
			listTargetIndex = parent.getChildIndex(node);
			try {
				parentList = (ListDataNode) ((ListSchemaNode) schemaParent)
						.newDataNode(bindTarget.getName(), flags);
			}
			catch (InvalidOperationException ioex) {
				status.addStatus(ioex.getStatus());
				return;
			}
		}
		else {
			// Integer.MAX_VALUE makes every child compare as lying before the list, and an
			// out-of-range index appends the list at the end.
			listTargetIndex = parentList.getParent() != null ? parentList.getParent().getChildIndex(parentList)
					: Integer.MAX_VALUE;
		}

		for (IDataNode newChild : childs4NewParent) {
			// Figure out, whether the child has to be inserted at the first position of the list or appended
			boolean appendChild = true;
			if (parentList.getParent() != null) {
				int childIndex = newChild.getParent().getChildIndex(newChild);
				// Example: list at index 3, child at index 1 gives a prepend, and the target index
				// moves to 1. A child at index 5 is appended.
				appendChild = childIndex > listTargetIndex;
				listTargetIndex = Math.min(listTargetIndex, childIndex);
			}

			newChild.getParent().removeChild(newChild, INode.FL_CN_IGN_RO, status);
			if (!status.isOk()) {
				return;
			}

			INodeFixAdapter factory = bindTarget.getFactory().getNodeFixAdapter();
			// The fix adapter gets the first chance to name the child; the default naming is used
			// if it is missing or returns false.
			if (factory == null || !factory.setName4ListChild(parentList, newChild, bindTarget.getName(), status)) {
				setName4ListChild(parentList, newChild, bindTarget.getName(), status);
			}

			// An empty list always gets an append; inserting at 0 and appending are the same
			// there.
			if (appendChild || parentList.getChildNumber() == 0) {
				parentList.addChild(newChild, INode.FL_CN_IGN_RO, status);
			}
			else {
				parentList.insertChildAt(0, newChild, INode.FL_CN_IGN_RO, status);
			}
			if (!status.isOk()) {
				return;
			}
		}
		// Ensure the correct pos of the parentList within the specified parent
		if (parent.getChildIndex(parentList) != listTargetIndex) {
			if (parentList.getParent() != null) {
				parentList.getParent().removeChild(parentList, status);
				if (!status.isOk()) {
					return;
				}
			}
			// An index that no longer lies inside the shrunken parent falls back to appending.
			if (listTargetIndex >= 0 && listTargetIndex < parent.getChildNumber() && parent.getChildNumber() != 0) {
				parent.insertChildAt(listTargetIndex, parentList, INode.FL_CN_IGN_RO, status); 
			}
			else {
				parent.addChild(parentList, INode.FL_CN_IGN_RO, status);
			}
			if (!status.isOk()) {
				return;
			}
		}
	}
	
	private static void setName4ListChild(ListDataNode list, IDataNode newChild, String schemaName, OperationStatus status) {
		// the node's name is determined by its name adapter
		if (newChild.getAdapter(INodeNameAdapter.class) != null) {
			return;
		}
		// if use on a mapped list's descendant, the node's name is completely determined by the key attribute!
		if (MapAdapter.exists(list)) {
			return;
		}
		// Already named like the schema node?
		if (schemaName != null && schemaName.equals(newChild.getName())) {
			return;
		}
		newChild.rename(schemaName, INode.FL_CN_IGN_RO, status);
	}

	/**
	 * Returns the parent and all childs of the parent, the correspondent list node, which
	 * belong to the bindTarget
	 * 
	 * @param parent
	 * @param bindTarget
	 * @param commonChilds
	 * @param status
	 * @return
	 */
	static private ListDataNode getParentAndChilds(IDataNode parent, ISchemaNode bindTarget,
			List<IDataNode> commonChilds, OperationStatus status) {
		ListDataNode newParent = null;
		INode bindTargetParent = bindTarget.getParent();
		for (INode sibling : parent.getChilds()) {
			if (!(sibling instanceof IDataNode)) {
				continue;
			}
			IDataNode siblingData = (IDataNode) sibling;
			INode siblingsSchema = ASUtilityInternal.getBindTarget(siblingData, bindTarget.getDataModel(), status);
			// List siblings are never collected as children; if several match, the last one wins.
			if (sibling instanceof ListDataNode) {
				if (siblingsSchema == bindTargetParent) {
					newParent = (ListDataNode) sibling;
				}
				continue;
			}
			if (siblingsSchema == bindTarget || siblingsSchema == bindTargetParent) {
				commonChilds.add(siblingData);
			}
		}
		return newParent;
	}
	
	/**
	 * Creates new choice nodes, if node belongs to one and arrange the convenient INodes.
	 * 
	 * @param node	to be fixed
	 * @param bindTarget	schema node to which the data node should fit
	 * @param flags to be used for data creation
	 * @param status
	 * @return The choicedata node, if one was created
	 */
	public static IDataNode createMissingChoiceNode(IDataNode node, ISchemaNode bindTarget, int flags, OperationStatus status) {
		// Returns the node unchanged on every early exit or failure, and null if choiceInserted
		// fails.
		if (!matchesBindTarget(bindTarget, node)) {
			// missing schemaNode
			return node;
		}
		IDataNode newParent;
		INode choiceParent = node.getParent();
		if (choiceParent instanceof ChoiceDataNode) {
			return node;
		}
		INode schemasParent = bindTarget.getParent();
		if (!(schemasParent instanceof ChoiceSchemaNode)) {
			return node;
		}
		// Save the node's position in its parent
		int pos = choiceParent.getChildIndex(node);
		// Create a ChoiceNode according to the schema node
		try {
			boolean isInList = schemasParent.getParent() instanceof ListSchemaNode;
			// inside a list the choice takes the node's name
			String name = isInList ?
				node.getName() : schemasParent.getName();
			newParent = ((ChoiceSchemaNode)schemasParent).newDataNode(name, flags);
			setXPathDefinition(newParent, (ChoiceSchemaNode)schemasParent);
		}
		catch (InvalidOperationException ioex) {
			status.addStatus(ioex.getStatus());
			return node;
		}
		
		// Remove node from parent
		choiceParent.removeChild(node, INode.FL_CN_IGN_RO, status);
		if (!status.isOk()) {
			return node;
		}
		// The order is remove, wrap, select, then reinsert; the choice's value is set to the
		// wrapped node's name.
		newParent.addChild(node, INode.FL_CN_IGN_RO, status);
		if (!status.isOk()) {
			return node;
		}
			
		((ChoiceDataNode) newParent).setValue(node.getName(), status);
		if (!status.isOk()) {
			return node;
		}
		
		choiceParent.insertChildAt(pos, newParent, INode.FL_CN_IGN_RO, status);
		if (!status.isOk()) {
			return node;
		}

		// so it will be later re-read from the schema if required
		newParent.removeAttribute(ATTR_IMPORT_INFO,status);
		if (!status.isOk()) {
			return node;
		}

		INodeFixAdapter factory = bindTarget.getFactory().getNodeFixAdapter();
		if (factory != null) {
			factory.choiceInserted((ChoiceSchemaNode) schemasParent, (ChoiceDataNode) newParent, status);
			if (!status.isOk()) {
				return null;
			}
		}
		// The new choice is fixed as well, so it can in turn get its own choice or list parent.
		fixNodeStructure(newParent, (ChoiceSchemaNode) schemasParent, flags, status);
		if (!status.isOk()) {
			return newParent;
		}
		return newParent;
	}

	private static boolean matchesBindTarget(ISchemaNode bindTarget, IDataNode node) {
		if (bindTarget == null || node == null) {
			// missing schemaNode or node
			return false;
		}
		NodeIdentification dataNodeIdentification = bindTarget.getNodeConfiguration().getDataNodeIdentification();
		if (dataNodeIdentification != null) {
			// Class identity is required; a subclass of the configured node class does not match.
			// No identification means no match.
			return dataNodeIdentification.getNodeClass() == node.getClass();
		}
		return false;
	}

	/**
	 * Exchanges the given node with a choice node in the tree of data nodes,
	 * where all properties are move from the given node to the newly create one.
	 * <p>
	 * 
	 * Fixes these new Data structure as well recursively do subnodes are fixed.
	 * 
	 * @param node to be replaced through a node of the ChoiceDataNode type
	 * @param bindTarget schema node with the same name as the given data node but of 
	 * 			the ChoiceSchemaNode type
	 * @param flags for creation of the replaced node as well as for deletion of nodes
	 * @param status OperationStatus where Exceptions as well as Warnings and Errors are added to
	 * @see #fixNodeStructure(IDataNode, DataModel, int, OperationStatus)
	 */
	private static void exchangeToChoice(
		IDataNode node,
		ChoiceSchemaNode bindTarget,
		int flags,
		OperationStatus status) {
		try {
			// Create a new node with correct type
			ChoiceDataNode newNode = (ChoiceDataNode) bindTarget.newDataNode(node.getName(), flags);
			// Move the attributes from old to new node
			NodeUtils.mergeAttributes(newNode, node);
			// Get old nodes parent an its index
			INode oldParent = node.getParent();
			// The index is read before removal so the choice can go into the same slot.
			int idx = oldParent.getChildIndex(node);
			oldParent.removeChild(node, status);
			if (!status.isOk()) {
				return;
			}
			
			// Move the children to the new node
			List<INode> childs = new ArrayList<INode>(node.getChilds(INode.FL_ALL_VARIANTS));
			for (INode child : childs) {
				node.removeChild(child, status);
				newNode.addChild(child, status);
			}
			oldParent.insertChildAt(idx, newNode, status);
			DataModel model = bindTarget.getDataModel();
			// The new choice is fixed through the model-based entry, so it is wrapped further if
			// its schema requires it.
			fixNodeStructure(newNode, model, flags, status);
		}
		catch (InvalidOperationException ioex) {
			status.addStatus(ioex.getStatus());
		}
	}

	private static void setXPathDefinition(IDataNode node, ISchemaNode schemaNode) throws
			InvalidOperationException {
		String def = schemaNode.getPathOfNode("XPath");
		// A local status turns a failed def update into an exception, which callers record in
		// their own status.
		OperationStatus status = OperationStatus.getOkStatus();
		node.setAttribute(ATTR_DEF, new String[] {def}, status);
		if (!status.isOk()) {
			throw new InvalidOperationException(status);
		}
	}
}
