package lorlara.tresos.datamodel2.data.filters;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.utility.MergeOptions;
import lorlara.tresos.lib2.util.OperationStatus;

/**
 * The AppendAllNodesFilter appends all source nodes to the target model, no matter 
 * what their import info is.
 */
@SuppressWarnings({"deprecation", "removal"})
@Deprecated
public class InternalAppendAllNodesFilter extends DefaultAppendFilter {
	
	/**
	 * Creates a new instance of the AppendAllNodesFilter class.
	 * @param mergeOptions The merge options. Must not be null.
	 */
	@Deprecated
	public InternalAppendAllNodesFilter(MergeOptions mergeOptions) {
		super(mergeOptions, false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean shallBeSkipped(INode node, boolean isSourceNode, int flags, 
			OperationStatus status) {
		// The superclass skip rules, import info among them, are replaced. With source variant
		// handling on, only nodes outside the current variant are skipped.
		if (isVariantHandlingEnabledInSource() && !node.isPartOfCurrentVariant()) {
			return true;
		}
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isVariantHandlingEnabledInTarget() {
		// Variants in the target are never considered.
		return false; 
	}
	
}
