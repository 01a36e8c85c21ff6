package lorlara.tresos.datamodel2.data.operations;

import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.IValueNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.lib2.job.operations.IUndoRedoOperationListener;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.converters.BooleanValues;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Operation to set a value of a datamodel node.
 * 
 */
public class SetValueOperation extends AbstractNodeOperation {

    /**
     * Old value
     * 
     * restored by undo()
     */
    private String m_oldVal = null;

    /**
     * Auto attribute as found at execute time, or null if the node had none. Undo sets this object
     * back, and redo clears auto only when it is set.
     */
    private IAttribute m_oldAutoAttribute = null;
    /**
     * New value
     * 
     * set by execute() and redo()
     */
    private String m_newVal;

    /**
     * Create a new set value operation.
     * 
     * @param node
     *            node to change value
     * @param value
     *            value node should be set to
     * @param listener
     *            the <code>IUndoRedoOperationListener</code> that is informed
     *            when the operation gets undone or redone
     */
    public SetValueOperation(IValueNode node, String value,
            IUndoRedoOperationListener listener) {

        super(node, DataModel2NLS.OPERATION_LABEL_SET_VALUE(),
                listener);
        m_newVal = value;
    }

    /**
     * Executes the set value operation.
     * 
     * @param monitor
     *            progress monitor, may be <code>null</code>.<br/>
     *            The monitor is only used shortly and its progress is finished
     *            when this method returns.
     * @param status
     *            status object to store info about operation.<br/>
     *            The status flags of this object indicate if the operation was
     *            successful.
     */
    @Override
    public void doExecute(IProgressMonitor monitor, OperationStatus status) {

        resetCancelation();

        if (monitor != null) {
            monitor.beginTask(DataModel2NLS.OPERATION_SET_VALUE_EXECUTE(), 2);
        }

        try {
            // Import info is saved first so undo can restore it after removeImportInfo clears it
            // below.
            storeImportInfo((IValueNode) getNode(), status);
            if (!status.isOk()) {
                return;
            }

            try {
                // The old value is captured before auto is cleared and the new value is set, so
                // undo can write it back.
                m_oldVal = ((IValueNode) getNode()).getValue();
            } catch (InvalidOperationException e) {
                status.addStatus(e.getStatus());
                return;
            }

            m_oldAutoAttribute = getNode().getAttribute(IAttributeConstants.ATTR_AUTO);
            // Auto is set to false only on nodes that already carry the attribute.
            if(m_oldAutoAttribute != null) {
                getNode().setAttribute(IAttributeConstants.ATTR_AUTO,
                        new String[] { BooleanValues.VALUE_ATTRIBUTE_VALUE_FALSE },
                        status);
                if (!status.isOk()) {
                    return;
                }
            }

            ((IValueNode) getNode()).setValue(m_newVal, status);
            if (!status.isOk()) {
                return;
            }
            // Import info is removed only after the new value is set; a failed setValue leaves it
            // in place.
            removeImportInfo((IValueNode) getNode(), status);
            if(!status.isOk()) {
                return;
            }

        } finally {
            if (monitor != null) {
                monitor.done();
            }

            if (!status.isOk()) {
                setFailure();
            }
        }

    }

    /**
     * Undoes the set value operation.
     * 
     * @param monitor
     *            progress monitor, may be <code>null</code>.<br/>
     *            The monitor is only used shortly and its progress is finished
     *            when this method returns.
     * @param status
     *            status object to store info about operation.<br/>
     *            The status flags of this object indicate if the operation was
     *            successful.
     */
    @Override
    public void doUndo(IProgressMonitor monitor, OperationStatus status) {

        resetCancelation();

        if (monitor != null) {
            monitor.beginTask(DataModel2NLS.OPERATION_SET_VALUE_UNDO(), 2);
        }

        // Undo writes the old value with FL_CN_IGN_RO, unlike execute and redo. The value is
        // restored before auto and import info.
        try {
            ((IValueNode) getNode()).setValue(m_oldVal, INode.FL_CN_IGN_RO,
                    status);

            if (monitor != null) {
                monitor.worked(1);
            }

            if (!status.isOk()) {
                return;
            }
            if(m_oldAutoAttribute != null) {
                // The attribute object saved by execute is handed back as it is, rather than a
                // value being written.
                getNode().setAttribute(m_oldAutoAttribute, status);
                if (!status.isOk()) {
                    return;
                }
            }
            restoreImportInfo(getNode(), status);
            if (monitor != null) {
                monitor.worked(1);
            }
            if (!status.isOk()) {
                return;
            }
        } finally {
            if (monitor != null) {
                monitor.done();
            }
            if (!status.isOk()) {
                setFailure();
            }
        }

    }

    /**
     * Redoes the set value operation.
     * 
     * @param monitor
     *            progress monitor, may be <code>null</code>.<br/>
     *            The monitor is only used shortly and its progress is finished
     *            when this method returns.
     * @param status
     *            status object to store info about operation.<br/>
     *            The status flags of this object indicate if the operation was
     *            successful.
     */
    @Override
    public void doRedo(IProgressMonitor monitor, OperationStatus status) {

        resetCancelation();

        if (monitor != null) {
            monitor.beginTask(DataModel2NLS.OPERATION_SET_VALUE_REDO(), 2);
        }

        try {
            // Import info is stored again from the node's current state before redo removes it.
            storeImportInfo((IValueNode) getNode(), status);
            if (monitor != null) {
                monitor.worked(1);
            }
            if (!status.isOk()) {
                return;
            }

            // Decided by whether auto existed at execute time; the node is not asked again.
            if(m_oldAutoAttribute != null) {
                getNode().setAttribute(IAttributeConstants.ATTR_AUTO,
                        new String[] { BooleanValues.VALUE_ATTRIBUTE_VALUE_FALSE },
                        status);
                if (!status.isOk()) {
                    return;
                }
            }
            ((IValueNode) getNode()).setValue(m_newVal, status);
            if (!status.isOk()) {
                return;
            }
            removeImportInfo((IValueNode) getNode(), status);
            if(!status.isOk()) {
                return;
            }
        } finally {
            if (monitor != null) {
                monitor.done();
            }

            if (!status.isOk()) {
                setFailure();
            }
        }

    }

    @Override
    public TransactionLog.TYPE getChangeType() {
        return TransactionLog.TYPE.CHANGE_VALUE;
    }

}
