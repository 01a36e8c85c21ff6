package lorlara.tresos.datamodel2.data.filters;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.attribute.VariantAttribute;
import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.attribute.AttributeProperties;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.IValueNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.generated.operationstatus.VariantOperationStatus;
import lorlara.tresos.datamodel2.utility.MergeOptions;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Import filter. Merged nodes are tagged with the import key. Target nodes the source lacks are
 * kept or disabled by import info, and MCCs already in the target are protected.
 */
public class DefaultImportFilter extends AbstractCacheSkippedNodesSubstituteFilter {

	/** List of nodes that shall not be removed during import. */
	private Set<INode> m_keepTargetRecursively = new HashSet<INode>();

	/** Remember MCCs that are already part of the target model. */
	private Set<INode> m_mccsOfTarget = new HashSet<INode>();
	
	/** The list of the target nodes with the same name that are not the first of them. */
	private Set<INode> otherSimilarTargetNodes = new HashSet<INode>();
	
	/**
	 * Creates a new instance of the DefaultImportFilter class.
	 * @param options The merge options. Must not be null.
	 */
	public DefaultImportFilter(MergeOptions options) {
		super(options);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init(INode source, INode target, int flags, OperationStatus status) {
		super.init(source, target, flags, status);
		// A missing key is reported through the status only; init itself still completes.
		if (m_options.getImportKey() == null) {
			status.addStatus(NodeOperationStatus.FILTER_NEEDS_KEY());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public INode findMatchingTargetNode(INode[] targetNodes, INode sourceNode, 
			int position, OperationStatus status) {
		if ((targetNodes == null) || (targetNodes.length == 0)) {
			return null;
		}
		INode targetsParent = targetNodes[0].getParent();
		if (!MapAdapter.exists(targetsParent)) {
			// this case may occur because the target's parent as a sub node of the target matches
			// some node of the source model, i.e. the source model has a node at the target's parent's
			// position. Report this target's parent as being matched, to the caller so stop the recursion.
			return null;
		} else if (sourceNode.getName() == null) {
			return null;
		}
		// With selectable variants, the first same-named target is returned and later same-named
		// targets are recorded. Otherwise the first visible match returns at once and nothing is
		// recorded.
		INode firstMatch = null;
		for (INode targetNode : targetNodes) {
			if (m_nodesOfOtherLoadableVariants.contains(targetNode)) {
				continue; // do not consider these nodes
			} else if (!areSelectableVariantsAvailableInSourceNodes && 
						m_nodesOfOtherVariants.contains(targetNode)) {
				continue; // the target node is not visible, do not define any source node to 
				// be a match with it. An exception is the selectable variants feature. 
			} else if (!targetNode.getName().equals(sourceNode.getName())) {
				continue;
			}
			
			if (firstMatch == null) {
				firstMatch = targetNode;
				if (!areSelectableVariantsAvailableInSourceNodes) {
					return firstMatch;
				}
				continue;
			}
			otherSimilarTargetNodes.add(targetNode);
		}
		return firstMatch;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public INode mergeNodes(INode targetParent, INode targetNode, 
			INode sourceParent, INode sourceNode, OperationStatus status) {
		if (m_nodesOfOtherVariants.contains(targetNode) && !areSelectableVariantsAvailableInSourceNodes) {
			return targetNode;
		}
		// Removing the entry means each recorded duplicate takes this path at most once.
		boolean isTargetNodePartOfSimilarTargetNodes = otherSimilarTargetNodes.remove(targetNode);
		if ((sourceNode == null) && isTargetNodePartOfSimilarTargetNodes) {
			// none of the similar variant nodes is to exported. This means also that none of them is to be removed
			return null;
			// NOTE: keep this simple rule: if none of the similar variant nodes is to be removed 
			// then the user has to resolve this situation because in the future it may not be completely 
			// clear why one was removed and not the other one. 
		}
		if (isContainerThatShallBeDeleted(sourceNode, targetNode, status)) {
			return null;
		}
		if (isTargetsParentAReadOnlyList(targetParent, targetNode, sourceParent, sourceNode, status)) {
			return null;
		}
		
		final INode mergedNode;
		if (m_nodesToSkip.contains(targetNode)) {
			// this node must not be overwritten 
			addCannotOverwriteWarning(sourceNode, targetNode, status);
			return targetNode;
		}
		String importKey = m_options.getImportKey();
		if (sourceNode == null) {
			// With replace-config, target nodes the source lacks are deleted unless they are list
			// nodes.
			if (m_options.isReplaceConfig()) {
				if (targetNode instanceof ListDataNode) {
					// we must not delete readonly list nodes because the order attribute HAS to
					// persist to avoid further problems.
					return targetNode;
				} else {
					return null;
				}
			} else {
				if (m_mccsOfTarget.contains(targetNode) || m_keepTargetRecursively.contains(targetNode)) {
					try {
						// target node is a MCC that was included in target from start or that is within
						// such a MCC. none of its content may be removed.
						// the MCCs only can be disabled by their removeConfig flag.
						m_keepTargetRecursively.remove(targetNode);
						// Each level of recursion removes the node from the set and adds its
						// children, so MCC protection reaches the whole subtree.
						List<? extends INode> childs = targetNode.getChilds(INode.FL_ALL_VARIANTS);
						m_keepTargetRecursively.addAll(childs);							
						return targetNode;
					} catch (InvalidOperationException ex) {
						status.addStatus(ex.getStatus());
						return null;
					}
				}
				final List<String> importInfoValues = getImportInfoValues(targetNode, status);
				if (!status.isOk()) {
					return null;
				}
				// Only nodes tagged by this same importer are disabled or deleted. Untagged nodes
				// and nodes from other importers are kept.
				boolean isSameImporter = importInfoValues.contains(importKey);
				if (isSameImporter) {
					// source node not available, the upper recursion level level will delete this target
					// node if it is optional. this is necessary because it may be necessary (the node to be
					// deleted might have child nodes, otherwise, but that cannot be removed in a later pass
					// because the parent IS NOT REMOVED and  will not be removed.
					boolean optionalNode = disableOptionalNode(targetNode, status); // do not disable read only nodes
					if (!optionalNode) {
						return null;
					}
				}
				return targetNode;
			}
		}
		if (m_nodesToSkip.contains(sourceNode)) {
			return targetNode;
		}
		if (targetNode != null) {
			// This only warns, but reading the import info can still fail the status.
			checkClashes(targetNode, importKey, status);
			if (!status.isOk()) {
				return null;
			}
		}
		mergedNode = sourceNode.cloneNode(false, getCloneSourceNodeFlags(), status);
		if (!status.isOk()) {
			return null;
		}
		mergeAttributesAndValue(targetNode, mergedNode, false, status);
		if (!status.isOk()) {
			return null;
		}
		// The merged node carries only this import key, which replaces any earlier import info.
		mergedNode.setAttribute(IAttributeConstants.ATTR_IMPORT_INFO, 
				new String[] {importKey}, status);
		if (!status.isOk()) {
			return null;
		}
		return mergedNode;
	}
	
	@Override
	protected boolean shallBeSkipped(INode node, boolean isSourceNode, int flags, OperationStatus status) {
		// Remember MCC containers that are already in the target as we must not delete them if not in source.
		if (!isSourceNode && isMultipleConfigurationContainer(node)) {
			// Recorded for every target MCC, whatever the superclass decides about skipping it.
			m_mccsOfTarget.add(node);
		}
		return super.shallBeSkipped(node, isSourceNode, flags, status);
	}

	private boolean isMultipleConfigurationContainer(INode node) {
		if (node instanceof ContainerDataNode) {
			final ISchemaNode schemaNode = ((ContainerDataNode) node).getBoundSchemaNode();
			if (schemaNode != null && IAutosarConstants.TYPE_MULTI_CONFIG.equals(schemaNode.getNodeType())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Warns only for value nodes tagged by other importers, and names the last tag. Example: tags
	 * ["X","Y"] with key "Z" give a warning naming "Y". A first tag starting with "@" suppresses
	 * the warning.
	 */
	private static void checkClashes(INode targetNode, String expectedImportInfo, OperationStatus status) {
		if (targetNode == null) {
			// nothing to to.
			return;
		}

		// check if there possibly is a clash, else merge the node
		final IAttribute info = targetNode.getAttribute(IAttributeConstants.ATTR_IMPORT_INFO);
		
		if (info == null) {
			// targetNode not imported (yet).
			return;
		}
		
		final List<String> values = getImportInfoValues(targetNode, status);
		if (!status.isOk()) {
			return;
		}
		
		if (values.size() == 0 || values.contains(expectedImportInfo)) {
			// proceed with merging, all tags are ok (or not imported yet)
			return;
		}

		if (values.get(0).startsWith("@")) { //$NON-NLS-1$
			// merging, but don't warn about value node.
			return;
		} else if (targetNode instanceof IValueNode) {
			status.addStatus(NodeOperationStatus.MERGING_NODE_FROM_OTHER_IMPORTER(
					targetNode, values.get(values.size() - 1), expectedImportInfo));
		}
	}

	/**
	 * Returns an empty list when the attribute is absent, empty or unreadable. A read failure is
	 * also recorded in the status, so callers must check it.
	 */
	private static List<String> getImportInfoValues(INode targetNode, OperationStatus status) {
		final AttributeProperties attribProp = targetNode.getAttributeProperties(
				IAttributeConstants.ATTR_IMPORT_INFO);
		if (attribProp == null) {
			return Collections.emptyList();
		}
		final String[] values;
		try {
			values = targetNode.getAttributeValueAsStringArray(IAttributeConstants.ATTR_IMPORT_INFO);
		} catch (InvalidOperationException ioex) {
			status.addStatus(ioex.getStatus());
			return Collections.emptyList();
		}
		if ((values == null) || (values.length == 0)) {
			return Collections.emptyList();
		}
		return Arrays.asList(values);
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
	 * Returns the name of the filter.
	 * 
	 * @return Returns the name of the filter.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + m_options.getImportKey() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doPreImportCheck(INode node, OperationStatus status) {
		// Both checks only add status entries; the node itself is not changed here.
		if (!m_isVariantHandlingEnabledInTarget && 
				areSelectableVariantsAvailableInSourceNodes) { 
			// the source nodes are visible in the variant table, but cannot be imported
			// because there is no active variant
			status.addStatus(VariantOperationStatus.
					NODES_WITH_VARIANT_CANNOT_BE_IMPORTED_TO_TARGETMODEL_WITHOUT_ACTIVE_VARIANT(node));
		}
		final IAttribute sourceVarAttr = node.getAttribute("VARIANTS"); //$NON-NLS-1$
		if (sourceVarAttr != null) {
			// Assumes any VARIANTS attribute is a VariantAttribute; anything else throws
			// ClassCastException.
			VariantAttribute varAttr = (VariantAttribute)sourceVarAttr; 
			if (varAttr.refersToLoadables()) {
				status.addStatus(VariantOperationStatus.NODES_WITH_LOADABLE_VARIANT_CANNOT_BE_IMPORTED(node));
			}
		}
	}
	
}
