package lorlara.tresos.datamodel2.data.filters;

import lorlara.tresos.datamodel2.data.attribute.AttributeProperties;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.utility.MergeOptions;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Arrays;
import java.util.Vector;

/**
 * Export filter. No target node is ever matched, so every exported source node becomes a fresh
 * clone.
 */
public class DefaultExportFilter extends AbstractCacheSkippedNodesSubstituteFilter {
	
	/**
	 * Creates a new instance of the DefaultExportFilter class.
	 * 
	 * @param importKey The import key (import info). Can at the same time be null.
	 * @param existingNodesOnly Indicates whether the filter only shall copy the 
	 * source nodes to the target if they already exist in the target. 
	 */
	public DefaultExportFilter(String importKey, boolean existingNodesOnly) {
		// A null import key turns off both the import-info check and the tagging in mergeNodes.
		this(new MergeOptions(importKey, false));
		m_options.setUseExistingNodesOnly(existingNodesOnly);
	}
	
	/**
	 * Creates a new instance of the DefaultExportFilter class.
	 * 
	 * @param options A MergeOptions instance.
	 */
	public DefaultExportFilter(MergeOptions options) {
		super(options != null ? options : new MergeOptions(false));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean shallBeSkipped(INode node, boolean isSourceNode, int flags,
			OperationStatus status) {
		// Only target nodes go through the skip checks of the superclass.
		if (isSourceNode) {
			// source nodes always accepted as the potentially to be modified nodes are
			// target nodes. 
			return false; 
		} else {
			return super.shallBeSkipped(node, isSourceNode, flags, status);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public INode findMatchingTargetNode(INode[] targetNodes, INode sourceNode, 
			int position, OperationStatus status) {
		// Always null, so mergeNodes never receives a matched target node from this filter.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public INode mergeNodes(INode targetParent, INode targetNode, 
			INode sourceParent, INode sourceNode, OperationStatus status) {
		if (m_nodesToSkip.contains(targetNode)) {
			return targetNode; 
		}
		if (sourceNode == null) {
			return null;
		}
		INode clone;
		if (shallSkipIfNotExists(sourceNode, status)) {
			return targetNode; 
		} else if (!status.isOk()) {
			return null; 
		} else if (m_options.isConfigClassModeActive() && mayHaveConfigClass(sourceNode) &&
					!isConfigClassConfigured((IDataNode)sourceNode, false)) {
			return targetNode;
		}
		{
			String importKey = m_options.getImportKey();
			if (importKey != null) {
				// When a key is set, only source nodes whose import info already lists that key
				// are exported. Nodes without the attribute have empty info and are dropped.
				Vector<String> impInfo = new Vector<String>();
				{
					AttributeProperties infoAttr = sourceNode.getAttributeProperties(
							IAttributeConstants.ATTR_IMPORT_INFO);
					if (infoAttr != null) {
						try {
							String[] values = sourceNode.getAttributeValueAsStringArray(
									IAttributeConstants.ATTR_IMPORT_INFO);
							if (values != null && values.length > 0) {
								impInfo.addAll(Arrays.asList(values));
							}
						} catch (InvalidOperationException ioex) {
							status.addStatus(ioex.getStatus());
							return null;
						}
					}
				}
				if (!impInfo.contains(importKey)) {
					// do not export these nodes.
					return null;
				}
			}
		}
		// The clone is made first, then merged, then tagged, so the tag replaces any import info
		// taken over by the merge. Example: info ["A","B"] with key "A" is exported as ["A"].
		clone = sourceNode.cloneNode(false, getCloneSourceNodeFlags(), status);
		if (!status.isOk()) {
			return null;
		}
		mergeAttributesAndValue(targetNode, clone, false, status);
		if (!status.isOk()) {
			return null;
		}
		{
			String importKey = m_options.getImportKey();
			if (importKey != null) {
				clone.setAttribute(IAttributeConstants.ATTR_IMPORT_INFO,
					new String[] {importKey}, status);
				if (!status.isOk()) {
					return null;
				}
			}
		}
		return clone;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getNodeIndex(INode[] targetNodes, int targetNodePosition, INode mergedNode,
			boolean replaced) {
		// Replaced nodes keep their position; every other node gets -1.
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
		return getClass().getSimpleName() + "(" + m_options.getImportKey() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doPreImportCheck(INode node, OperationStatus status) {
		// do nothing these checks don't make sense here
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isVariantHandlingEnabledInTarget() {
		// variant handling is always in the source and never in the target.
		return false; 
	}
	
}
