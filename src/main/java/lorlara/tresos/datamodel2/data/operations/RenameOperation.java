/*
 * Renames one node as an undoable step, and stores import info around the rename. Execute stores
 * the import info, renames, then removes the import info. Undo renames back and restores the
 * import info. changeName swaps m_newName with the node's previous name on each call, so the one
 * field drives execute, undo and redo in turn. If the rename fails but the name is still the same,
 * execute restores the import info. It clears the dirty flag if the node was clean before and
 * calls removeFailure.
 */
package lorlara.tresos.datamodel2.data.operations;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.data.adapter.DirtyAdapter;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.lib2.job.operations.IUndoRedoOperationListener;
import lorlara.tresos.lib2.util.OperationStatus;

import org.eclipse.core.runtime.IProgressMonitor;

public class RenameOperation extends AbstractNodeOperation {
    /**
     * Target of the next rename; changeName replaces it with the name the node had before.
     */
    private String m_newName;

    public RenameOperation(INode node, String name,
            IUndoRedoOperationListener listener) {
        super(node, DataModel2NLS.OPERATION_LABEL_RENAME(), listener);
        m_newName = name;
    }

    @Override
    public void doExecute(IProgressMonitor monitor, OperationStatus status) {
        resetCancelation();
        if (monitor != null) {
            monitor.beginTask(DataModel2NLS.OPERATION_RENAME_EXECUTE(), 2);
        }
        try {
            // Captured before anything changes, so a failed rename that left the name alone can be
            // rolled back to this state.
            boolean nodeDirtyBefore =
                DirtyAdapter.isDirty(getNode());
            String nameBefore = getNode().getName();
            // A failure while storing import info returns before the node is renamed.
            storeImportInfo(getNode(), status);
            if (!status.isOk()) {
                return;
            }
            changeName(monitor, status);
            if (!status.isOk()) {
                String nameAfter = getNode().getName();
                // Null-safe check: the name counts as unchanged when both values are null or when
                // they are equal.
                if ((nameBefore == null && nameAfter == null) ||
                    (nameBefore != null && nameBefore.equals(nameAfter))) {
                    // A fresh OK status judges the restore on its own, apart from the rename
                    // failure already held in status.
                    OperationStatus s = OperationStatus.getOkStatus();
                    restoreImportInfo(getNode(), s);
                    if (s.isOk()) {
                        if (!nodeDirtyBefore) {
                            DirtyAdapter.clearDirty(getNode());
                        }
                        removeFailure();
                    }
                }
                return;
            }
            // After a successful rename the stored import info is dropped; undo brings it back
            // with restoreImportInfo.
            removeImportInfo(getNode(), status);
        }
        finally {
            if (monitor != null) {
                monitor.done();
            }
        }
    }

    @Override
    public void doUndo(IProgressMonitor monitor, OperationStatus status) {
        resetCancelation();
        if (monitor != null) {
            monitor.beginTask(DataModel2NLS.OPERATION_RENAME_UNDO(), 2);
        }
        try {
            // m_newName now holds the name from before execute, so this renames back. The import
            // info is restored afterwards.
            changeName(monitor, status);
            restoreImportInfo(getNode(), status);
        }
        finally {
            if (monitor != null) {
                monitor.done();
            }
        }
    }

    @Override
    public void doRedo(IProgressMonitor monitor, OperationStatus status) {
        resetCancelation();
        if (monitor != null) {
            monitor.beginTask(DataModel2NLS.OPERATION_RENAME_REDO(), 2);
        }
        try {
            // Same steps as execute, without execute's rollback of a failed rename.
            storeImportInfo(getNode(), status);
            if (!status.isOk()) {
                return;
            }
            changeName(monitor, status);
            removeImportInfo(getNode(), status);
        }
        finally {
            if (monitor != null) {
                monitor.done();
            }
        }
    }

    private void changeName(IProgressMonitor monitor, OperationStatus status) {
        // flags passed to the read-only check and to rename
        final int mask = 192;
        // A read-only result returns before the try block, so setFailure is not reached on this
        // path.
        if (AttributeUtility.isReadOnly(getNode(),
                                    ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY,
                                    mask, status)) {
            return;
        }
        try {
            String oldName = getNode().getName();
            // Example: the node is named "A" and m_newName is "A". Nothing is swapped, so an undo
            // also compares "A" with "A" and does nothing.
            if (oldName != null && oldName.equals(m_newName)) {
                // Do not rename if unchanged.
                return;
            }
            getNode().rename(m_newName, mask, status);
            // Example: the node is "A" and m_newName is "B". After the rename the node is "B" and
            // the field holds "A". Undo then renames to "A" and leaves "B" in the field for redo.
            // The swap happens before the status check.
            m_newName = oldName;
            if (!status.isOk()) {
                return;
            }
            if (monitor != null) {
                monitor.done();
            }
        }
        finally {
            // A failed rename marks the operation failed; execute may later clear this with
            // removeFailure.
            if (!status.isOk()) {
                setFailure();
            }
        }
    }

    @Override
    public TransactionLog.TYPE getChangeType() {
        return TransactionLog.TYPE.RENAME;
    }
}
