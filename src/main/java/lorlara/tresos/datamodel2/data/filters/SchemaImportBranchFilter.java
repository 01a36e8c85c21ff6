package lorlara.tresos.datamodel2.data.filters;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.SimpleNode;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * @brief BranchFilter for the import of arxml files with no corresponding schema
 * 
 * 
 */
public class SchemaImportBranchFilter extends DefaultBranchFilter {

	/**
	 * used SubstituteFilters-node
	 */
	private ISubstituteFilter m_dataFilter = null;

	/**
	 * Constructs a new SchemaImportBranchFilter-object
	 * 
	 * @param schemaFilter
	 *            SchemaFilter that is used to do the imports (must match the
	 *            refined model of the arxml to import)
	 * @param dataFilter
	 *            filter that is used to do the substitution
	 * @param toImportNodes
	 *            list of toplevel nodes of arxml
	 */
	public SchemaImportBranchFilter(ISubstituteFilter schemaFilter, ISubstituteFilter dataFilter,
	        Collection<? extends INode> toImportNodes) {

		// A null dataFilter is allowed: bindable top nodes are then left without a merged node
		// instead of being substituted.
		super(schemaFilter, toImportNodes);
		m_dataFilter = dataFilter;
	}

	/**
	 * @see lorlara.tresos.datamodel2.data.filters.DefaultBranchFilter#mergeNodes(lorlara.tresos.datamodel2.data.node.INode,
	 *      lorlara.tresos.datamodel2.data.node.INode,
	 *      lorlara.tresos.datamodel2.data.node.INode,
	 *      lorlara.tresos.datamodel2.data.node.INode,
	 *      lorlara.tresos.lib2.util.OperationStatus)
	 */
	public INode mergeNodes(INode parentsFromSource, INode fromNode, INode intoParent, INode intoNode,
	        OperationStatus status) {

		// The order of these checks matters: DoNotWrite drops the node before any filter sees it,
		// and TopLevel nodes never reach the schema or data filter.
		NodePosition pos = getNodePosition(intoParent, intoNode);

		if (pos == NodePosition.DoNotWrite) {

			return null;
		}

		// If fromNode is null, intoNode is copied instead, so intoNode must be non-null on this
		// path.
		if (pos == NodePosition.TopLevel) {
			// toplevel-node doesn't need a schema-node as parent
			return (fromNode != null) ? fromNode : intoNode.cloneNode(false, getCloneSourceNodeFlags(), status);
		}

		if ((intoNode instanceof ISchemaNode) || (intoNode instanceof SimpleNode)
		        || (fromNode instanceof ISchemaNode) || (fromNode instanceof SimpleNode)) {
			// Under a ISchemaNode or SimpleNode there can only be a substitute,
			// which is prepared by the schemaFilter, if it is not already set.
			return m_filter.mergeNodes(parentsFromSource, fromNode, intoParent, intoNode, status);
		}

		// Matched by node name on either side, so a null fromNode or intoNode is fine here.
		if (isRefinedModuleDefRef(intoNode) || isRefinedModuleDefRef(fromNode)) {
			return m_filter.mergeNodes(parentsFromSource, fromNode, intoParent, intoNode, status);
		}

		// Only the case with no source node yet can bind; every case that falls through returns
		// fromNode unchanged, which may be null.
		if (intoNode != null && fromNode == null) {
			// top nodes will be checked if binding is possible (will do nothing
			// if not)
			if (isTopLevelBindableNode(intoNode, intoParent)) {
				// fromNode is null here, so without a data filter nothing is merged.
				if (m_dataFilter == null) {
					return fromNode;
				}
				return m_dataFilter.mergeNodes(parentsFromSource, fromNode, intoParent, intoNode, status);
			}
		}

		return fromNode;
	}

	/**
	 * determines if given node is a toplevel-node, which could be bound (a
	 * ModuleConfiguration-node)
	 * 
	 * @param sourceNode
	 *            node to check
	 * @param sourceNodesParent
	 *            parent of node to check
	 * @return true if the node is bindable and its parent is not
	 */
	private boolean isTopLevelBindableNode(INode sourceNode, INode sourceNodesParent) {

		if (!(sourceNode instanceof IDataNode)) {
			return false;
		}
		if (!(sourceNodesParent instanceof IDataNode)) {
			return false;
		}
		// A node counts as a binding root only if it has a definition and its parent does not, so
		// defined containers nested inside it are not bound again.
		if (isBindable(sourceNode) && !isBindable(sourceNodesParent)) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if a node is a refined module def ref node
	 * 
	 * @param aSourceNode
	 *            The node to check
	 * @return true if the node is a refined module def ref node
	 */
	private boolean isRefinedModuleDefRef(INode aSourceNode) {

		if (aSourceNode == null) {
			return false;
		}
		// The comparison starts from the constant, so a node whose name is null gives false.
		if (IAutosarConstants.NAME_REFINED_MODULE_DEF_REF.equals(aSourceNode.getName())) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if a node is bindable (has a corresponding definition node)
	 * 
	 * @param sourceNode
	 *            The node to check
	 * @return true if there is a corresponding definition node
	 */
	private boolean isBindable(INode sourceNode) {

		if (!(sourceNode instanceof IDataNode)) {
			return false;
		}

		// Only the presence of the definition attribute matters; its value is not checked.
		return (sourceNode.getAttributeProperties(IAttributeConstants.ATTR_DEF) != null);
	}

	/**
	 * handles the children of the source node according to the import: the
	 * source children of ModuleConfiguration nodes are discarded
	 */
	protected void handleSourceChilds(INode fromNode, int childRes, HashMap<INode, Integer> indexMapCopySource,
	        INode intoNode, List<INode> replacedFromChilds, List<INode> replacedOldChilds, INode intoNodesParent,
	        OperationStatus status) {

		// Nulling fromNode and clearing the caller's replacedFromChilds makes the superclass treat
		// a ModuleConfiguration as having no source children at all.
		if (isModuleConfig(fromNode)) {
			// ignore the source node and its children
			fromNode = null;
			replacedFromChilds.clear();
		}

		super.handleSourceChilds(fromNode, childRes, indexMapCopySource, intoNode, replacedFromChilds,
		        replacedOldChilds, intoNodesParent, status);
	}

	/**
	 * Handles the children, which were not touched during source-node handling
	 * (for ModuleConfiguration-nodes all of them are dropped)
	 */
	protected void handleUnreplacedTargetChilds(int childRes, HashMap<INode, Integer> indexMapCopySource,
	        INode fromNode, INode intoNode, List<INode> remainingOldChilds, INode intoNodesParent, OperationStatus status) {

		// Empties remainingOldChilds in place, so the superclass gets no leftover target children
		// to keep; the caller's list is changed.
		if (isModuleConfig(fromNode)) {
			// remove all nodes that were not yet attached
			INode remainingChild = null;
			if (remainingOldChilds.size() > 0) {
				remainingChild = remainingOldChilds.get(0);
				do {
					remainingOldChilds.remove(0);
					if (remainingOldChilds.size() > 0) {
						remainingChild = remainingOldChilds.get(0);
					} else {
						remainingChild = null;
					}
				} while (remainingChild != null);
			}
		}

		super.handleUnreplacedTargetChilds(childRes, indexMapCopySource, fromNode, intoNode, remainingOldChilds,
		        intoNodesParent, status);
	}

	/**
	 * checks if node is a ModuleConfiguration-node
	 * 
	 * @param node
	 *            to check
	 * @return true if ModuleConfiguration-node
	 */
	private boolean isModuleConfig(INode node) {

		// Both the ContainerDataNode class and the ModuleConfiguration node type are required.
		if (node instanceof ContainerDataNode) {
			if (IAutosarConstants.TYPE_DATA_MODULE_CONFIGURATION.equals(node.getNodeType())) {
				return true;
			}
		}

		return false;
	}
}
