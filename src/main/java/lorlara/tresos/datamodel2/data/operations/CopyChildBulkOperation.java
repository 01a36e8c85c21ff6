package lorlara.tresos.datamodel2.data.operations;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.lib2.job.operations.IUndoRedoOperationListener;

/**
 * Operation to copy a number of objects in the node-tree within their common
 * parent. Each node is copied by a single {@link CopyChildOperation}.
 */
public class CopyChildBulkOperation extends AbstractCompositeNodeOperation {

    /**
     * The constructor for this operation which configures the source objects
     * that will be copied into a single parent.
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
    public CopyChildBulkOperation(INode[] childNodes,
            IUndoRedoOperationListener undoCallback) {
        // use label "Copy"
        super(((childNodes.length > 0) ? childNodes[0].getParent() : null),
                DataModel2NLS.OPERATION_LABEL_COPY(), undoCallback);

        // add all single run operations to copy the given nodes
        for (INode node : childNodes) {
            // The parent comes from the first node only; the other nodes are not checked against
            // it here. An empty array adds no operations and leaves the parent null. Each copy
            // gets a null callback, so undoCallback is held only by the composite.
            addNodeOperation(new CopyChildOperation(node, null));
        }
    }

    /**
     * The constructor for this operation which configures the source objects
     * that will be copied into a single parent. The given pattern will change
     * the name of the copied nodes if copied automatically!
     *
     * @param childNodes
     *            the array of objects that represent the child-nodes of a
     *            common parent. All objects must restore the same parent-node!
     *            Setting an empty array results in an operation without
     *            parent!
     * @param namePattern
     *            the name pattern for the newly created object. This pattern is
     *            only valid if the object is a named nodes. Setting null or an
     *            empty string will result in an automatic name generation with
     *            the pattern template if no name is set!
     * @param addMissingChilds
     *            whether or not missing childs were added!
     * @param undoCallback
     *            the callback that checks the undo-/redo-capabilities of the
     *            created object or null if the object will always be assumed to
     *            support undo.
     */
    public CopyChildBulkOperation(INode[] childNodes, String namePattern,
            boolean addMissingChilds, IUndoRedoOperationListener undoCallback) {
        // use label "Copy"
        super(((childNodes.length > 0) ? childNodes[0].getParent() : null),
                DataModel2NLS.OPERATION_LABEL_COPY(), undoCallback);

        // add all single run operations to copy the given nodes
        for (INode node : childNodes) {
            // Each copy receives the same namePattern and addMissingChilds, and a null undo
            // callback; undoCallback goes only to the composite. With an empty array no copies are
            // added.
            addNodeOperation(new CopyChildOperation(node, null, namePattern,
                    addMissingChilds, null));
        }
    }
}
