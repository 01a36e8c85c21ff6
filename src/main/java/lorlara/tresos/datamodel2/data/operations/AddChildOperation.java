package lorlara.tresos.datamodel2.data.operations;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.IValueNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.job.operations.IUndoRedoOperationListener;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Operation to add a new child-node to the node-tree. Works for all kinds of
 * non-root nodes but especially useful for multiplicity-/attribute-added
 * choices, lists, groups and containers. The min/max multiplicity, attributes
 * etc. are checked during execution and allow a failure if these attributes are
 * not matched.
 */
public class AddChildOperation extends AbstractChildNodeOperation {

    /**
     * stores the name used for the object creation or null if undefined
     */
    private String m_name;

    /**
     * stores the name pattern used for the object creation or null if undefined
     */
    private String m_pattern;

    /**
     * stores the index where the object was added to the parent. Used as -1 if
     * undefined.
     */
    private int m_childIndex = -1;

    /**
     * The constructor for this operation which configures the parent-node (used
     * for placing the object), the child-node (which will be added during
     * execution) and the given undo-redo capabilities callback. The operation
     * always optimizes the {@link #executeSync(IProgressMonitor)} and related
     * functions to silently create missing objects (indirect added nodes).
     *
     * @param parentNode
     *            the parent-node where the child will be added to during
     *            execution. Cannot be null!
     * @param childNode
     *            the child-node that will be added to the parent node during
     *            execution. This object cannot be null!
     * @param undoCallback
     *            the callback that checks the undo-/redo-capabilities of the
     *            created object or null if the object will always be assumed to
     *            support undo.
     */
    public AddChildOperation(INode parentNode, IDataNode childNode,
            IUndoRedoOperationListener undoCallback) {
        // Delegates with no name, no pattern and addMissingChilds set to true, so the name is
        // generated automatically and missing nodes are created.
        this(parentNode, childNode, null, null, true, undoCallback);
    }

    /**
     * The constructor for this operation which configures the parent-node (used
     * for placing the object), the child-node (which will be added during
     * execution), the name-settings for named objects, and the given undo-redo
     * capabilities callback. The operation always optimizes the
     * {@link #executeSync(IProgressMonitor)} and related functions to silently
     * create missing objects (indirect added nodes) in case that the
     * corresponding flag is set to true.
     *
     * @param parentNode
     *            the parent-node where the child will be added to during
     *            execution. Cannot be null!
     * @param childNode
     *            the child-node that will be added to the parent node during
     *            execution. This object cannot be null!
     * @param name
     *            the name of the newly created object. This name is only valid
     *            if the object is a named nodes. Setting null or an empty
     *            string will result in an automatic name generation in case the
     *            node object supports names!
     * @param pattern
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
    public AddChildOperation(INode parentNode, IDataNode childNode,
            String name, String pattern, boolean addMissingChilds,
            IUndoRedoOperationListener undoCallback) {
        // use label "Add Node"
        super(parentNode, childNode, DataModel2NLS.OPERATION_LABEL_ADD_CHILD(),
                addMissingChilds, undoCallback);

        // init values
        m_name = (!"".equals(name)) ? name : null; //$NON-NLS-1$
        // An empty name or pattern is stored as null, so later code only has to test for null. A
        // null argument stays null, because "".equals(null) is false.
        m_pattern = (!"".equals(pattern)) ? pattern : null; //$NON-NLS-1$
    }

    /**
     * @see lorlara.tresos.lib2.job.operations.IOperation#executeSync(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void doExecute(IProgressMonitor monitor, OperationStatus status) {
        // reset cancelation state
        resetCancelation();

        // set monitor to working
        if (monitor != null) {
            // Four units are reserved. The done() call in the finally block completes whatever the
            // steps below did not report.
            monitor.beginTask(DataModel2NLS.OPERATION_ADD_CHILD_EXECUTE(), 4);
        }

        // prepare...
        try {
            // check node, must be no parent/child relation! (special case for
            // re-added nodes, check if unique)
            if (getChildNode().getParent() == getParentNode()) {
                // A child that already sits under this parent is rejected instead of being added
                // twice. The return still passes through the finally block, which marks a failure
                // and clears the child reference.
                status.addStatus(NodeOperationStatus.OPERATION_INVALID_STATE());
                return;
            }

            // init name if required
            changeName(getParentNode(), getChildNode(), m_name, m_pattern,
                    true, status);
            if (monitor != null) {
                monitor.worked(1);
            }
            // A naming failure stops before insertion, so the parent is left unchanged.
            if (!status.isOk()) {
                return;
            }

            // insert node now...
            getParentNode().addChild(getChildNode(), getDoSyncFlags(), status);
            if (!status.isOk()) {
                return;
            }
            if (monitor != null) {
                monitor.worked(1);
            }

            // init the value, might there be a default value set... use the
            // return status silently
            initValues(getChildNode(), status);
            // The child has already been inserted at this point. A failure here returns without
            // removing it again, and the finally block then clears the child reference.
            if (!status.isOk()) {
                return;
            }
            if (monitor != null) {
                monitor.worked(1);
            }

            // process and remove the import information from the parent,
            // because new value configured
            storeImportInfo(getParentNode(), status);
            // Import info is stored before it is removed, so that doUndo can put it back with
            // restoreImportInfo.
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
                // This runs on every return path, including the early ones above. Any non-ok
                // status then marks the operation as failed and drops the child node.
                monitor.done();
            }

            // handle failure
            if (!status.isOk()) {
                // marked as undone
                setFailure();

                // mark as non-executed
                setChildNode(null);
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

        // set monitor to working
        if (monitor != null) {
            monitor.beginTask(DataModel2NLS.OPERATION_ADD_CHILD_UNDO(), 2);
        }

        // prepare...
        try {
            // remember the child index for redo
            m_childIndex = getParentNode().getChildIndex(getChildNode());
            // The index is kept in m_childIndex for doRedo. If it is -1, the child is not in the
            // parent: undo does nothing, the status stays ok, and doRedo will also do nothing.
            if (m_childIndex == -1) {
                return;
            }

            // remove node now...
            getParentNode().removeChild(getChildNode(), getUndoSyncFlags(),
                    status);
            // If removal fails, the parent's import info is not restored.
            if (!status.isOk()) {
                return;
            }
            if (monitor != null) {
                monitor.worked(1);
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
                // marked as undone
                setFailure();

                // mark as non-executed
                setChildNode(null);
            }
        }
    }

    /**
     * @see lorlara.tresos.datamodel2.data.operations.AbstractChildNodeOperation#canExecute()
     */
    @Override
    public boolean canExecute() {
        // perform superclass execution
        if (!super.canExecute()) {
            return false;
        }

        // check for maximum number of childs on lists
        if ((getParentNode() instanceof ListDataNode)) {
            // Only ListDataNode parents get a child-count check. Every other parent passes once
            // the superclass allows it.
            try {
                // Adding is allowed only while the existing children are strictly fewer than
                // ATTR_MAX. With max 3, two children allow one more and three children refuse.
                ListDataNode lNode = (ListDataNode) getParentNode();

                // no max defined, then assume infinite
                if (lNode.getAttribute(IAttributeConstants.ATTR_MAX) == null) {
                    // A list without a max attribute has no upper limit.
                    return true;
                }

                // get max
                long max = lNode
                        .getAttributeValueAsLong(IAttributeConstants.ATTR_MAX);

                // check childs, must be lower that this number!
                return (max > getParentNode().getChildNumber(INode.FL_GC_EXISTING));
            } catch (InvalidOperationException ioex) {
                // If the max attribute cannot be read, it is treated as no limit.
                return true;
            }
        }

        // default is true
        return true;
    }

    /**
     * @see lorlara.tresos.lib2.job.operations.IOperation#executeSync(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void doRedo(IProgressMonitor monitor, OperationStatus status) {
        // reset cancelation state
        resetCancelation();

        // set monitor to working
        if (monitor != null) {
            monitor.beginTask(DataModel2NLS.OPERATION_ADD_CHILD_REDO(), 2);
        }

        // prepare...
        try {
            // no known index, nothing to redo
            if (m_childIndex == -1) {
                // The index is -1 when undo never ran or did not find the child. Redo is then a
                // no-op with an ok status.
                return;
            }

            // insert if required at an immediate index
            if (m_childIndex < getParentNode().getChildNumber()) {
                // An index below the current child count reinserts the child at its old position.
                // Otherwise the child is appended. For example, an index of 4 with only 4 children
                // now present appends at the end.
                getParentNode().insertChildAt(m_childIndex, getChildNode(),
                        getDoSyncFlags(),
                        status);
            } else {
                // most probably last index, append at the end
                getParentNode().addChild(getChildNode(), getDoSyncFlags(),
                        status);
            }
            if (!status.isOk()) {
                return;
            }

            if (monitor != null) {
                monitor.worked(1);
            }

            // init the value, might there be a default value set... use the
            // return status silently
            initValues(getChildNode(), status);
            if (!status.isOk()) {
                return;
            }

            // process and remove the import information from the parent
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
                // marked as undone
                setFailure();

                // mark as non-executed
                setChildNode(null);
            }
        }
    }

    /**
     * Initializes the objects values and returns the error that occurred on the
     * nodes for a task!
     *
     * @param node
     *            the node to be initialized...
     * @param status
     *            the status to return the errors with
     */
    private void initValues(INode node, OperationStatus status) {
        // skip null
        if (node == null) {
            return;
        }

        // process any value nodes
        if (node instanceof IValueNode) {
            try {
                // getValue is called only to force the value, including a possible default, to
                // resolve. The result is discarded; only a failure matters.
                node.getValue();
            } catch (InvalidOperationException ex) {
                // Failures are collected rather than thrown, so the recursion goes on and every
                // failing node in the subtree is reported in one status.
                status.addStatus(ex.getStatus());
            }
        }

        // process sub-nodes
        if (node.acceptsChilds()) {
            // Recurses through the whole subtree of the added node.
            for (INode childNode : node.getChilds()) {
                // recursively call
                initValues(childNode, status);
            }
        }
    }

    /**
     * @see lorlara.tresos.datamodel2.data.operations.AbstractChildNodeOperation#getChangeType()
     */
    @Override
    public TransactionLog.TYPE getChangeType() {
        return TransactionLog.TYPE.ADD_CHILD;
    }

    /**
     * @see lorlara.tresos.datamodel2.data.operations.AbstractChildNodeOperation#getChildChangeType()
     */
    @Override
    protected TransactionLog.TYPE getChildChangeType() {
        return TransactionLog.TYPE.CREATE;
    }
}
