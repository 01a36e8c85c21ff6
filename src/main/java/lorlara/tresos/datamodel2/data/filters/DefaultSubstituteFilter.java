package lorlara.tresos.datamodel2.data.filters;

import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.RootNode;
import lorlara.tresos.datamodel2.utility.MergeOptions;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Substitution filter. The source node replaces the matched target, and the target's children are
 * removed first unless a protected node lies in their subtree.
 */
public class DefaultSubstituteFilter extends AbstractCacheSkippedNodesSubstituteFilter {
	
	/**
	 * Creates a new instance of the DefaultSubstituteFilter class.
	 * @param mergeOptions The merge options. Must not be null.
	 * @param existingNodesOnly Indicates whether the filter only shall copy the 
	 * source nodes to the target if they already exist in the target. 
	 */
	public DefaultSubstituteFilter(MergeOptions mergeOptions, boolean existingNodesOnly) {
		this(mergeOptions);
		m_options.setUseExistingNodesOnly(existingNodesOnly);
	}

	/**
	 * Creates a new instance of the DefaultSubstituteFilter class.
	 * @param options The merge options. Must not be null.
	 */
	public DefaultSubstituteFilter(MergeOptions options) {
		super(options);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public INode findMatchingTargetNode(INode[] targetNodes, INode sourceNode, 
			int position, OperationStatus status) {
		if ((targetNodes == null) || (targetNodes.length == 0) || (sourceNode == null)) {
			return null;
		}
		final INode parent = targetNodes[0].getParent();
		if (parent == null) {
			return null;
		}
		// The map adapter lookup goes first. If it gives nothing visible, siblings are scanned by
		// name, and the same lookup result is returned as a last resort.
		INode mapAdapterChild = MapAdapter.getChild(parent, sourceNode.getName(), 0, status);
		if (!status.isOk()) {
			return null;
		}
		if ((mapAdapterChild != null) && !m_nodesOfOtherVariants.contains(mapAdapterChild)) {
			return mapAdapterChild;
		}
		for (INode target : targetNodes) {
			if (m_nodesOfOtherVariants.contains(target)) {
				continue; // the target node is not visible, do not define any source node to 
				// be a match with it. 
			} else if (target.getName() == null) {
				continue;
			} else if (!target.getName().equals(sourceNode.getName())) {
				continue;
			}
			return target;
		}
		return MapAdapter.getChild(parent, sourceNode.getName(), 0, status);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public INode mergeNodes(final INode targetParent, INode targetNode, 
			INode sourceParent, INode sourceNode, OperationStatus status) {
		// Target nodes of other variants are never touched.
		if (m_nodesOfOtherVariants.contains(targetNode)) {
			return targetNode;
		}
		
		// Status is checked before the result, because a failed check returns null just like a
		// container marked for deletion.
		boolean containerThatShallBeDeleted = isContainerThatShallBeDeleted(sourceNode, targetNode, status);
		if (!status.isOk()) {
			return null;
		} else if (containerThatShallBeDeleted) {
			return null;
		}
		
		if (m_nodesToSkip.contains(targetNode)) {
			// target node must not be overwritten 
			addCannotOverwriteWarning(sourceNode, targetNode, status);
			return targetNode;
		} else if (m_nodesToSkip.contains(sourceNode)) {
			// source node must not be written 
			return targetNode;
		} else if (sourceNode == null) {
			// sourceNode not available, the target node is deleted.
			return null;
		}
		
		final boolean shallSkipIfNotExists = shallSkipIfNotExists(sourceNode, status);
		if (!status.isOk()) {
			return null;
		} else if (shallSkipIfNotExists) {
			return targetNode;
		}
		
		// The root node is always kept.
		if (targetNode instanceof RootNode) {
			// the root node is always kept
			return targetNode;
		}
		
		final boolean isTargetsParentAReadOnlyList = isTargetsParentAReadOnlyList(
				targetParent, targetNode, sourceParent, sourceNode, status);
		if (!status.isOk()) {
			return null; 
		} else if (isTargetsParentAReadOnlyList) {
			return null;
		}
		
		if (targetNode != null) {
			final List<? extends INode> targetChilds;
			try {
				// we have to use a copy because the children will be removed from targetNode further down below
				targetChilds = new ArrayList<INode>(targetNode.getChilds(INode.FL_ALL_VARIANTS));
			} catch (InvalidOperationException ex) {
				status.addStatus(ex.getStatus());
				return null;
			}
			for (INode targetChild : targetChilds) {
				// A child stays if it or any of its descendants is in m_nodesToSkip, so protected
				// nodes are never removed along with their parents.
				if (!mayBeRemovedFromTarget(targetChild)) {
					continue; 
				}
				targetNode.removeChild(targetChild, 3072, status);
				if (!status.isOk()) {
					return null;
				}			
			}
			
			// now since we know that there are no children available in the target we
			// can merge it completely
		}
		
		// Unlike import and export, the source node itself is returned, not a clone.
		return sourceNode;
	}
	
	/**
	 * Recurses over the whole subtree, so depth grows with tree height.
	 */
	private boolean mayBeRemovedFromTarget(INode node) {
		if (m_nodesToSkip.contains(node)) {
			return false;
		}
		for (INode child : node.getChilds()) {
			if (!mayBeRemovedFromTarget(child)) {
				return false; 
			}
		}
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getNodeIndex(INode[] targetNodes, int targetNodePosition, INode mergedNode,
			boolean replaced) {
		if (replaced) {
			return targetNodePosition; 
		} else {
			return -1;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName(); 
	}
	
	@Override
	protected void doPreImportCheck(INode node, OperationStatus status) {
		// no checks to be done here.
	}
	
}
