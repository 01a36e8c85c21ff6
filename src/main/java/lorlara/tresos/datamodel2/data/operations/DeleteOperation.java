package lorlara.tresos.datamodel2.data.operations;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.job.operations.IUndoRedoOperationListener;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Operation to delete a object in the node-tree from a parent-node. This works
 * for all direct childs. The deleted node is remembered together with its
 * index, such that undo inserts it at the same position again.
 */
public class DeleteOperation extends AbstractChildNodeOperation {
    /**
     * stores the index where the object was located in the parent
     */
    private int m_index;

    /**
     * The constructor for this operation which configures the child object of
     * the parent and the given undo-redo capabilities callback.
     *
     * @param childNode
     *            the object that represents the child-node of a common parent.
     *            This operation restores the parent object internally. Setting
     *            null may result in a pointer access exception!
     * @param undoCallback
     *            the callback that checks the undo-/redo-capabilities of the
     *            created object or null if the object will always be assumed to
     *            support undo.
     */
    public DeleteOperation(INode childNode,
            IUndoRedoOperationListener undoCallback) {
        // use label "Delete"
        super(childNode.getParent(), childNode, DataModel2NLS
                .OPERATION_LABEL_DELETE(), false, undoCallback);
    }

    /**
     * @see lorlara.tresos.lib2.job.operations.IOperation#executeSync(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void doExecute(IProgressMonitor monitor, OperationStatus status) {
        // reset cancelation state
        resetCancelation();

        if (monitor != null) {
            // Three units are reserved. The done() call in the finally block completes whatever is
            // not reported.
            monitor.beginTask(DataModel2NLS.OPERATION_DELETE_EXECUTE(), 3);
        }

        // prepare...
        try {
            // handle the parent for a possible updated parent-reference
            setParentNode(getChildNode().getParent());
            // The parent is read again from the child, so a node moved since construction is
            // deleted from its current parent. A node without a parent returns with an ok status
            // and nothing changes.
            if (getParentNode() == null) {
                return;
            }

            // store import information of the node to be deleted
            storeImportInfo(getChildNode(), status);
            // The child's own import info is stored before removal, so doUndo can restore it with
            // restoreImportInfo.
            if (!status.isOk()) {
                return;
            }
            if (monitor != null) {
                monitor.worked(1);
            }

            // get the child index, to be used for undos...
            // this call also ensures that the child is in fact contained in the
            // current parent
            try {
                // The index is kept in m_index so that doUndo can insert the node at the same
                // position.
                m_index = getParentNode().getChildIndex(getChildNode(),
                        INode.FL_ALL_VARIANTS);
            } catch (InvalidOperationException ex) {
                // A failed lookup is reported as an unknown child instead of propagating the
                // exception.
                status.addStatus(NodeOperationStatus.UNKNOWN_CHILD(
                        getChildNode(), getParentNode()));
                return;
            }
            // An index of -1 is reported the same way, and nothing is removed.
            if (m_index == -1) {
                status.addStatus(NodeOperationStatus.UNKNOWN_CHILD(
                        getChildNode(), getParentNode()));
                return;
            }

            // remove node now...
            getParentNode()
                    .removeChild(
                            getChildNode(),
                            INode.FL_ALL_VARIANTS,
                            status);
            if (!status.isOk()) {
                return;
            }

            if (monitor != null) {
                monitor.worked(1);
            }

            // process and remove the import information from the parent, it
            // must be removed to prevent re-definition!
            storeImportInfo(getParentNode(), status);
            // The parent's import info is stored and then removed, and the removal is reversed by
            // restoreImportInfo in doUndo.
            if (!status.isOk()) {
                return;
            }
            removeImportInfo(getParentNode(), status);
            if (!status.isOk()) {
                return;
            }
        } finally {
            // finish monitor switch
            if (monitor != null) {
                monitor.done();
            }

            // handle failure
            if (!status.isOk()) {
                // Only the failure flag is set here; the parent, the child and m_index stay as
                // they are.
                setFailure();
            }
        }
    }

    /**
     * @see lorlara.tresos.lib2.job.operations.IOperation#executeSync(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void doUndo(IProgressMonitor monitor, OperationStatus status) {
        // reset cancelation state
        resetCancelation();

        if (monitor != null) {
            // Two units are reserved.
            monitor.beginTask(DataModel2NLS.OPERATION_DELETE_UNDO(), 2);
        }

        // prepare...
        try {
            // insert node again...
            if (getParentNode() != null) {
                // insert child node to its parent at its former index
                int flags = 68800;

                // perform best insert...
                getParentNode().insertChildAt(m_index, getChildNode(), flags,
                        status);
                // Insertion uses m_index as recorded by doExecute. If doExecute found no parent,
                // insertion is skipped but the import info is still restored.
                if (!status.isOk()) {
                    return;
                }
                if (monitor != null) {
                    monitor.worked(1);
                }
            }

            // restore the import information of the deleted node
            restoreImportInfo(getChildNode(), status);
            // Restores the import info that doExecute stored for the deleted node itself, before
            // the parent's.
            if (!status.isOk()) {
                return;
            }

            // process and restore the import information from the parent in
            // case of a same object
            restoreImportInfo(getParentNode(), status);
            if (!status.isOk()) {
                return;
            }
        } finally {
            // finish monitor switch
            if (monitor != null) {
                monitor.done();
            }

            // handle failure
            if (!status.isOk()) {
                setFailure();
            }
        }
    }

    /**
     * @see lorlara.tresos.lib2.job.operations.IOperation#executeSync(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void doRedo(IProgressMonitor monitor, OperationStatus status) {
        // reset cancelation state
        resetCancelation();

        if (monitor != null) {
            // Three units are reserved.
            monitor.beginTask(DataModel2NLS.OPERATION_DELETE_REDO(), 3);
        }

        // prepare...
        try {
            // store import information of the node to be deleted
            storeImportInfo(getChildNode(), status);
            // Redo reuses the parent found by doExecute and does not look up the index again, so
            // m_index keeps its first value for a later undo.
            if (!status.isOk()) {
                return;
            }
            if (monitor != null) {
                monitor.worked(1);
            }

            // remove node now...
            if (getParentNode() != null) {
                // remove child node from the parent, because it exists!
                getParentNode()
                        .removeChild(
                                getChildNode(),
                                INode.FL_ALL_VARIANTS,
                                status);
                // If removal fails, the parent's import info is left untouched.
                if (!status.isOk()) {
                    return;
                }
                if (monitor != null) {
                    monitor.worked(1);
                }
            }

            // process and remove the import information from the parent,
            // because new value configured
            storeImportInfo(getParentNode(), status);
            if (!status.isOk()) {
                return;
            }
            removeImportInfo(getParentNode(), status);
            if (!status.isOk()) {
                return;
            }
        } finally {
            // finish monitor switch
            if (monitor != null) {
                monitor.done();
            }

            // handle failure
            if (!status.isOk()) {
                setFailure();
            }
        }
    }

    /**
     * @see lorlara.tresos.datamodel2.data.operations.AbstractChildNodeOperation#getChangeType()
     */
    @Override
    public TransactionLog.TYPE getChangeType() {
        return TransactionLog.TYPE.REMOVE_CHILD;
    }

    /**
     * @see lorlara.tresos.datamodel2.data.operations.AbstractChildNodeOperation#getChildChangeType()
     */
    @Override
    protected TransactionLog.TYPE getChildChangeType() {
        return TransactionLog.TYPE.DELETE;
    }
}
