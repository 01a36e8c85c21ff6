package lorlara.tresos.datamodel2.data.operations;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.IValueNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.job.operations.IUndoRedoOperationListener;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Operation to insert a new child-node into its parent at a given index. It works like
 * {@link AddChildOperation} (which it extends for undo and redo), but places the child at the index
 * instead of appending it.
 */
public class InsertChildOperation extends AddChildOperation {

    /** the name used for the object creation or null if undefined */
    private String m_name;

    /** the name pattern used for the object creation or null if undefined */
    private String m_pattern;

    /** the index at which the child is inserted */
    private int m_offset;

    /**
     * @param parentNode
     *            the parent-node where the child will be inserted. Cannot be null!
     * @param childNode
     *            the child-node that will be inserted. Cannot be null!
     * @param name
     *            the name of the new object, null or empty for an automatic name
     * @param pattern
     *            the name pattern for an automatic name, null or empty for the default
     * @param offset
     *            the index in the parent's children at which the child is inserted
     * @param addMissingChilds
     *            whether or not missing childs are added
     * @param undoCallback
     *            the callback that checks the undo-/redo-capabilities or null
     */
    public InsertChildOperation(INode parentNode, IDataNode childNode,
            String name, String pattern, int offset, boolean addMissingChilds,
            IUndoRedoOperationListener undoCallback) {
        super(parentNode, childNode, name, pattern, addMissingChilds, undoCallback);
        // Empty name and pattern become null. Null stays null, since "".equals(null) is false.
        m_name = (!"".equals(name)) ? name : null; //$NON-NLS-1$
        m_pattern = (!"".equals(pattern)) ? pattern : null; //$NON-NLS-1$
        m_offset = offset;
    }

    @Override
    public void doExecute(IProgressMonitor monitor, OperationStatus status) {
        resetCancelation();
        if (monitor != null) {
            monitor.beginTask(DataModel2NLS.OPERATION_ADD_CHILD_EXECUTE(), 3);
        }
        try {
            // A child that already has this parent is refused as an invalid state instead of being
            // inserted a second time.
            if (getChildNode().getParent() == getParentNode()) {
                status.addStatus(NodeOperationStatus.OPERATION_INVALID_STATE());
                return;
            }
            // The name is settled before the child joins the parent.
            changeName(getParentNode(), getChildNode(), m_name, m_pattern, true, status);
            if (!status.isOk()) {
                return;
            }
            // insert at the index, append if the index is behind the last child
            if ((m_offset >= 0) && (m_offset < getParentNode().getChildNumber())) {
                getParentNode().insertChildAt(m_offset, getChildNode(), getDoSyncFlags(), status);
            } else {
                // A negative index also appends, just like an index at or past the child count.
                getParentNode().addChild(getChildNode(), getDoSyncFlags(), status);
            }
            if (!status.isOk()) {
                return;
            }
            if (monitor != null) {
                monitor.worked(1);
            }
            // Reading the values of the whole new subtree initializes its defaults.
            initValues(getChildNode(), status);
            if (!status.isOk()) {
                return;
            }
            // Import info is stored and then removed. Each step runs only if all earlier steps
            // succeeded.
            storeImportInfo(getParentNode(), status);
            if (!status.isOk()) {
                return;
            }
            removeImportInfo(getParentNode(), status);
        } finally {
            if (monitor != null) {
                monitor.done();
            }
            // On any failure, including an early return, the operation is marked failed and drops
            // the child.
            if (!status.isOk()) {
                setFailure();
                setChildNode(null);
            }
        }
    }

    /**
     * Reads the values of the new subtree, so that default values are initialized.
     */
    private void initValues(INode node, OperationStatus status) {
        if (node instanceof IValueNode) {
            try {
                // Reading the value is what initializes the default. The result itself is not
                // used.
                node.getValue();
            } catch (InvalidOperationException ex) {
                // A failure on one node is recorded, and the walk still goes on through the
                // remaining nodes.
                status.addStatus(ex.getStatus());
            }
        }
        if (node.acceptsChilds()) {
            for (INode childNode : node.getChilds()) {
                initValues(childNode, status);
            }
        }
    }
}
