package lorlara.tresos.datamodel2.data.operations;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.IValueNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.lib2.job.operations.IUndoRedoOperationListener;

import java.util.Map;

/**
 * Operation to enable or disable optional nodes and to set the values of nodes in one step (one undo).
 * The enablement is set first, so that a node enabled here can get its value here.
 */
public class SetValueAndEnablementBulkOperation extends AbstractCompositeNodeOperation {

    /**
     * @param changedNodes
     *            the nodes whose values are set, with the new values
     * @param optionalNodes
     *            the optional nodes whose enablement is set, with "true" or "false"
     * @param listener
     *            the callback that checks the undo-/redo-capabilities or null
     */
    public SetValueAndEnablementBulkOperation(Map<IValueNode, String> changedNodes,
            Map<IDataNode, String> optionalNodes, IUndoRedoOperationListener listener) {
        // The operation's node is the parent of the first optional node, or else of the first
        // value node, and null when both maps are empty. Which entry counts as first follows the
        // map's iteration order.
        super(!optionalNodes.isEmpty() ? optionalNodes.keySet().iterator().next().getParent()
                : !changedNodes.isEmpty() ? changedNodes.keySet().iterator().next().getParent() : null,
                DataModel2NLS.OPERATION_LABEL_SET_VALUE(), listener);
        for (Map.Entry<IDataNode, String> entry : optionalNodes.entrySet()) {
            // Each "true" or "false" is set as the only value of the enable attribute.
            addNodeOperation(new SetAttributeOperation(entry.getKey(), IAttributeConstants.ATTR_ENABLE,
                    new String[] { entry.getValue() }, null));
        }
        // Value operations are added after all enablement operations, so an enabled node exists
        // before its value is set.
        for (Map.Entry<IValueNode, String> entry : changedNodes.entrySet()) {
            addNodeOperation(new SetValueOperation(entry.getKey(), entry.getValue(), null));
        }
    }
}
