package lorlara.tresos.datamodel2.data.filters;

import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Limits a merge to the branches below the given nodes. Nodes between the root and those branches
 * are only matched or created, nodes inside them go to the wrapped filter, and all other nodes are
 * left out.
 */
public class DefaultBranchFilter extends AbstractSubstituteFilter {
	protected ISubstituteFilter m_filter;

	private INode m_rootNode;

	private Collection<INode> m_nodes;

	/**
	 * Constructor. Creates a new instance of the DefaultBranchFilter class.
	 * 
	 * @param filter A filter. Must not be null.
	 * @param nodes The list of nodes.
	 */
	public DefaultBranchFilter(ISubstituteFilter filter, Collection<? extends INode> nodes) {
		super(filter.getMergeOptions());
		// Both null and empty collections are rejected, so m_nodes always holds at least one node.
		if ((nodes == null) || (nodes.size() == 0)) {
			throw new IllegalArgumentException("Parameter nodes may not be null"); //$NON-NLS-1$
		}
		m_filter = filter;
		// Copied, so later changes to the caller's collection do not change which branches are
		// merged.
		m_nodes = new ArrayList<INode>(nodes);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init(INode source, INode target, int flags, OperationStatus status) {
		// getNodePosition stops its upward walk at this root, so init must run before any matching
		// or merging.
		m_rootNode = source;
		m_filter.init(source, target, flags, status);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public INode findMatchingTargetNode(INode[] targetNodes, INode sourceNode,
			int position, OperationStatus status) {
		NodePosition pos = getNodePosition(sourceNode);
		if (pos == NodePosition.DoNotWrite) {
			return null;
		} else if ((pos == NodePosition.TopLevel) || m_nodes.contains(sourceNode)) {
			INode parent = null;
			if ((targetNodes != null) && (targetNodes.length > 0)) {
				parent = targetNodes[0].getParent();
			}
			if (parent == null) {
				return null;
			}
			if (!MapAdapter.exists(parent)) {
				return null;
			}
			for (INode targetNode: targetNodes) {
				if (targetNode.getName().equals(sourceNode.getName())) {
					return targetNode;
				}
			}
			// A top-level node without a name match gets no match at all. A branch root without a
			// match falls through to the wrapped filter.
			if (pos == NodePosition.TopLevel) {
				return null;
			}
		}
		return m_filter.findMatchingTargetNode(targetNodes, sourceNode, position, status);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public INode mergeNodes(INode targetParent, INode targetNode, INode sourceParent,
			INode sourceNode, OperationStatus status) {
		NodePosition pos = getNodePosition(sourceParent, sourceNode);
		if (pos == NodePosition.DoNotWrite) {
			return null;
		} else if (pos == NodePosition.TopLevel) {
			// An existing top-level target is kept as it is. A missing one is cloned from the
			// source so the branch below it has a place to attach.
			if (targetNode != null) {
				return targetNode;
			} else {
				return sourceNode.cloneNode(false, getCloneSourceNodeFlags(), status);
			}
		} else {
			return m_filter.mergeNodes(targetParent, targetNode, sourceParent, sourceNode, status);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getNodeIndex(INode[] targetNodes, int targetNodePosition,
			INode mergedNode, boolean replaced) {
		return m_filter.getNodeIndex(targetNodes, targetNodePosition, mergedNode, replaced);
	}

	/**
	 * Returns the position of the node so that is can be decided how to handle the node.
	 * 
	 * @param sourceParent The  parent of the source node.
	 * @param sourceNode The source node. If this is null the sourceParent parameter is used
	 * @return Returns the position of the node.
	 */
	protected NodePosition getNodePosition(INode sourceParent, INode sourceNode) {
		if (sourceNode != null) {
			return getNodePosition(sourceNode);
		} else {
			return getNodePosition(sourceParent);
		}
	}

	/**
	 * Returns the position of the node so that is can be decided how to handle the node.
	 * 
	 * @param sourceNode The source node.
	 * @return Returns the position of the node.
	 */
	@SuppressWarnings({"boxing"})
	private NodePosition getNodePosition(INode sourceNode) {
		// A null node counts as part of a branch, so the merge goes to the wrapped filter.
		if (sourceNode == null) {
			return NodePosition.SubstNode;
		}
		// Walks upward from the node. Reaching a listed node first means the node lies inside a
		// branch. Reaching the root first means it lies outside all branches, and it is TopLevel
		// only if it is an ancestor of some listed node. A chain that never reaches the root gives
		// DoNotWrite.
		INode parent = sourceNode;
		while (parent != null) {			
			if (m_nodes.contains(parent)) {
				return NodePosition.SubstNode;
			} else if (parent == m_rootNode) {
				for (INode node : m_nodes) {
					INode nodesParent = node;
					while (nodesParent != null) {
						if (nodesParent == sourceNode) {
							return NodePosition.TopLevel;
						}
						nodesParent = nodesParent.getParent();
					}
				}
				return NodePosition.DoNotWrite;
			}
			parent = parent.getParent();
		}
		return NodePosition.DoNotWrite;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isVariantHandlingEnabledInSource() {
		return m_filter.isVariantHandlingEnabledInSource();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isVariantHandlingEnabledInTarget() {
		return m_filter.isVariantHandlingEnabledInTarget();
	}

	/**
	 * Returns the name of the filter.
	 * 
	 * @return Returns the name of the filter.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + m_filter.toString() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The three possible node positions.
	 */
	protected enum NodePosition {
		/**
		 * The node and its sub tree are to be excluded from the merging process.
		 */
		DoNotWrite,
		/**
		 * The node determines the position in the target node tree at which the source node and its
		 * sub tree are to be merged.
		 */
		TopLevel,
		/**
		 * The node is to be merged with the target from the source model.
		 */
		SubstNode
	}

}
