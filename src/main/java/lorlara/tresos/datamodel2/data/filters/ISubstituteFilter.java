package lorlara.tresos.datamodel2.data.filters;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.utility.MergeOptions;
import lorlara.tresos.lib2.util.OperationStatus;

/**
 * Declaration of a substitute filter.
 */
public interface ISubstituteFilter {

	/**
	 * Returns the MergeOptions object using or null, if not set.
	 * 
	 * @return Returns the MergeOptions object using or null, if not set.
	 */
	MergeOptions getMergeOptions();

	/**
	 * another non standard constructor. used to initialize the state of the
	 * filter. is to be called directly after the constructor is finished.
	 * @param source The source node.
	 * @param target The target node.
	 * @param flags Flags.
	 * @param status An operation status.
	 */
	void init(INode source, INode target, int flags, OperationStatus status);
	
	/**
	 * Matches the source node to a target node, and if possible returns the
	 * matched target node.
	 * 
	 * @param targetNodes The list of possible target nodes. This list is
	 * identical to all sibling nodes of the source node, in the target.
	 * @param sourceNode The source node proposal.
	 * @param position The position of the source node in the list its parent
	 * node shares with its siblings.
	 * @param status An operation status.
	 * @return Returns the target node matching the source node.
	 */
	INode findMatchingTargetNode(INode[] targetNodes, INode sourceNode,
			int position, OperationStatus status);
	
	/**
	 * this has to be the last filter called. The handling of a mapped node
	 * is done at this point
	 * @param targetParent The parent of the target node.
	 * @param targetNode The target node proposal.
	 * @param sourceParent The parent of the source node.
	 * @param sourceNode The source node related to the target.
	 * @param status An operation status,
	 * @return Returns the merged node.
	 */
	INode mergeNodes(INode targetParent, INode targetNode,
			INode sourceParent, INode sourceNode, OperationStatus status);

	/**
	 * Calculates the position in which newly created target
	 * nodes or old target nodes that were overwritten are to be inserted 
	 * into the parent's child list. 
	 *
	 * @param targetNodes The child nodes of targetParent.
	 * @param targetNodePosition The target nodes position in the list its 
	 * parent shares with its siblings. 
	 * @param mergedNode The source node fitting the target.
	 * @param targetNodeOverwritten Indicates whether targetNode was overwritten 
	 * during the merge process with the target position.
	 * @return Returns the position of the newly created target node in the list its 
	 * parent shares with its siblings. 
	 */
	int getNodeIndex(INode[] targetNodes, int targetNodePosition, INode mergedNode, boolean targetNodeOverwritten);
	
	/**
	 * Returns value of whether variant handling is enabled in the source nodes or not. 
	 * 
	 * @return Returns <code>true</code> if the source nodes are subject to variant handling, otherwise 
	 * just returns <code>false</code>. 
	 */
	boolean isVariantHandlingEnabledInSource();
	
	/**
	 * Returns value of whether variant handling is enabled in the target nodes or not. 
	 * 
	 * @return Returns <code>true</code> if the target nodes are subject to variant handling, otherwise 
	 * just returns <code>false</code>. 
	 */
	boolean isVariantHandlingEnabledInTarget();

	/**
	 * Substitute method to substitute a node from source into target.
	 * 
	 * @param source The node from the source model to be substituted into the target model.
	 * @param target The node at the same position to be replaced by the source node. The node that
	 * will be replaced by the source node. This may be null if there is no similar node
	 * within the target model.
	 * @param flags The flags. 
	 * @param status An operation status.
	 * @return Returns the resulting node that is to be returned to be inserted into the target model
	 * or null if there is no such node. 
	 */
	INode substitute(INode source, INode target, int flags, OperationStatus status);

}
