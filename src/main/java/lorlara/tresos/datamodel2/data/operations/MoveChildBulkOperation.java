package lorlara.tresos.datamodel2.data.operations;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.job.operations.IUndoRedoOperationListener;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Operation to move a number of children of a common parent by an offset (e.g. -1: one up, +1: one down)
 * within the parent's children. The children keep their order among each other; if one of them cannot
 * be moved so far, none is moved.
 */
public class MoveChildBulkOperation extends AbstractChildNodeOperation {

    /** flags to re-insert a node where it was (as {@link DeleteOperation} does on undo) */
    private static final int INSERT_FLAGS = 68800;

    /** the offset by which the children are moved */
    private final int m_offset;

    /** the moved children in the order they were moved, with their former index in all children */
    private final List<INode> m_moved = new ArrayList<INode>();
    /**
     * Entry i is the index that m_moved entry i had among all children, all variants included,
     * before it moved. Both lists grow together, and only after a complete move.
     */
    private final List<Integer> m_oldIndexes = new ArrayList<Integer>();

    /**
     * @param parentNode
     *            the common parent of the children
     * @param childNodes
     *            the children to move
     * @param offset
     *            the offset by which they are moved
     * @param addMissingChilds
     *            whether or not missing childs are added
     * @param undoCallback
     *            the callback that checks the undo-/redo-capabilities or null
     */
    public MoveChildBulkOperation(INode parentNode, IDataNode[] childNodes, int offset,
            boolean addMissingChilds, IUndoRedoOperationListener undoCallback) {
        super(parentNode, childNodes, DataModel2NLS.OPERATION_LABEL_MOVE(), addMissingChilds, undoCallback);
        m_offset = offset;
    }

    @Override
    public void doExecute(IProgressMonitor monitor, OperationStatus status) {
        resetCancelation();
        if (monitor != null) {
            monitor.beginTask(DataModel2NLS.OPERATION_MOVE_EXECUTE(), 1);
        }
        // Execute and redo both run move, which computes positions afresh from the current
        // children.
        move(status);
        if (monitor != null) {
            monitor.done();
        }
    }

    @Override
    public void doUndo(IProgressMonitor monitor, OperationStatus status) {
        resetCancelation();
        if (monitor != null) {
            monitor.beginTask(DataModel2NLS.OPERATION_MOVE_UNDO(), 1);
        }
        // put back in the reverse order, so that each former index is valid again
        for (int i = m_moved.size() - 1; (i >= 0) && status.isOk(); i--) {
            INode child = m_moved.get(i);
            // Removing the child and then inserting it at its old index restores its place among
            // all variants. The loop stops at the first failure.
            getParentNode().removeChild(child, INode.FL_ALL_VARIANTS, status);
            if (status.isOk()) {
                getParentNode().insertChildAt(m_oldIndexes.get(i), child, INSERT_FLAGS, status);
            }
        }
        if (!status.isOk()) {
            setFailure();
        }
        if (monitor != null) {
            monitor.done();
        }
    }

    @Override
    public void doRedo(IProgressMonitor monitor, OperationStatus status) {
        resetCancelation();
        if (monitor != null) {
            monitor.beginTask(DataModel2NLS.OPERATION_MOVE_REDO(), 1);
        }
        move(status);
        if (monitor != null) {
            monitor.done();
        }
    }

    /**
     * Moves the children: each is put before (up) or behind (down) the visible sibling at its position
     * plus the offset. Moving up starts with the first child, moving down with the last one.
     */
    private void move(OperationStatus status) {
        // Cleared first, so a redo records only its own moves and an early return leaves nothing
        // to undo.
        m_moved.clear();
        m_oldIndexes.clear();
        INode parent = getParentNode();
        // An offset of zero moves nothing.
        if ((parent == null) || (getChildNodes() == null) || (m_offset == 0)) {
            return;
        }
        try {
            // Positions are counted among the visible children, and given children not visible
            // there are left out.
            final List<INode> visible = new ArrayList<INode>(parent.getChilds());
            List<INode> childs = new ArrayList<INode>(Arrays.asList(getChildNodes()));
            childs.removeIf(c -> !visible.contains(c));
            if (childs.isEmpty()) {
                return;
            }
            Comparator<INode> byPosition = Comparator.comparingInt(visible::indexOf);
            // The child nearest the target end moves first, so the children keep their order.
            // Moving B and C of A B C D up by 1 gives B A C D, then B C A D. Starting with C would
            // end as A B C D.
            childs.sort((m_offset < 0) ? byPosition : byPosition.reversed());
            // Only the child that moves first is range-checked, because it is nearest the end it
            // moves toward. For visible A B C, moving A up by 1 gives 0 - 1 = -1, so nothing
            // moves.
            int first = visible.indexOf(childs.get(0)) + m_offset;
            if (first < 0) {
                status.addStatus(NodeOperationStatus.MOVE_UP_IMPOSSIBLE());
                return;
            }
            if (first >= visible.size()) {
                status.addStatus(NodeOperationStatus.MOVE_DOWN_IMPOSSIBLE());
                return;
            }
            for (INode child : childs) {
                List<INode> current = parent.getChilds();
                // The neighbour is taken from the visible children as they are now, after the
                // earlier moves of this loop.
                INode neighbour = current.get(current.indexOf(child) + m_offset);
                List<INode> all = parent.getChilds(INode.FL_ALL_VARIANTS);
                int oldIndex = all.indexOf(child);
                // The neighbour's index among all variants is taken before removal. Moving up, the
                // child lands before the neighbour; moving down, behind it. For example, moving A
                // of A B C down: index 1, remove gives B C, insert at 1 gives B A C.
                int newIndex = all.indexOf(neighbour);
                parent.removeChild(child, INode.FL_ALL_VARIANTS, status);
                if (!status.isOk()) {
                    break;
                }
                parent.insertChildAt(newIndex, child, INSERT_FLAGS, status);
                if (!status.isOk()) {
                    break;
                }
                // Recorded only after both the removal and the insertion succeeded.
                m_moved.add(child);
                m_oldIndexes.add(oldIndex);
            }
        } catch (InvalidOperationException ex) {
            status.addStatus(ex.getStatus());
        }
        // Any failure, including an impossible move, marks the operation failed.
        if (!status.isOk()) {
            setFailure();
        }
    }

    @Override
    public TransactionLog.TYPE getChangeType() {
        return TransactionLog.TYPE.MOVE_CHILD;
    }

    @Override
    protected TransactionLog.TYPE getChildChangeType() {
        return TransactionLog.TYPE.MOVED;
    }
}
