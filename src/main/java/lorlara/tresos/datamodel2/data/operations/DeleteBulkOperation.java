package lorlara.tresos.datamodel2.data.operations;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.lib2.job.operations.IUndoRedoOperationListener;

/**
 * Operation to delete a number of nodes in the node-tree from a common parent.
 * Each node is deleted by a single {@link DeleteOperation}.
 */
public class DeleteBulkOperation extends AbstractCompositeNodeOperation {

    /**
     * The constructor for this operation which configures the child objects of
     * the common parent and the given undo-redo capabilities callback.
     *
     * @param childNodes
     *            the array of objects that represent the child-nodes of a
     *            common parent. All objects must restore the same parent-node!
     *            Setting an empty array results in an operation without
     *            parent!
     * @param undoCallback
     *            the callback that checks the undo-/redo-capabilities of the
     *            created object or null if the object will always be assumed to
     *            support undo.
     */
    public DeleteBulkOperation(INode[] childNodes,
            IUndoRedoOperationListener undoCallback) {
        // use label "Delete"
        super(((childNodes.length > 0) ? childNodes[0].getParent() : null),
                DataModel2NLS.OPERATION_LABEL_DELETE(), undoCallback);

        // add all single run operations to delete the given nodes
        for (INode node : childNodes) {
            // The parent is taken from the first node only; an empty array gives a null parent and
            // no operations. Each delete gets a null undo callback, so undoCallback is held only
            // by the composite.
            addNodeOperation(new DeleteOperation(node, null));
        }
    }
}
