package lorlara.tresos.datamodel2.data.operations;

import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IValueNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.lib2.job.operations.IUndoRedoOperationListener;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.converters.BooleanValues;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Operation to set a value node to 'manually edited'.
 * 
 * If the node has an <code>auto</code> attribute, the attribute is set to
 * <code>false</code>. The <code>importInfo</code> attribute is removed.
 * 
 */
public class SetManuallyEditedOperation extends AbstractNodeOperation {

    /**
     * Value of the <code>auto</code> attribute<br/>
     * (for undo of this operation).
     * <code>false</code> if node didn't have the <code>auto</code> attribute.
     */
    private boolean m_wasAuto = false;

    /**
     * Create an operation to set a node to <em>manually edited</em>.
     * 
     * @param node
     *            node to be set to manually edited
     * @param listener
     *            the <code>IUndoRedoOperationListener</code> that is informed
     *            when the operation gets undone or redone
     */
    public SetManuallyEditedOperation(IValueNode node,
            IUndoRedoOperationListener listener) {
        super(node, DataModel2NLS.OPERATION_LABEL_MANUALLY_EDITED(), listener);
    }

    /**
     * Set the node to <em>manually edited</em>.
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
            monitor.beginTask(DataModel2NLS
                    .OPERATION_MANUALLY_EDITED_EXECUTE(), 1);
        }

        try {
            // Import info is saved before anything changes so undo can put it back; if saving
            // fails, auto and importInfo are left untouched.
            storeImportInfo(getNode(), status);
            if (!status.isOk()) {
                return;
            }

            IAttribute autoAttribute = getNode().getAttribute(
                    IAttributeConstants.ATTR_AUTO);
            if (autoAttribute != null) {
                try {
                    // The previous auto value is read before it is overwritten; undo sets auto
                    // back to true only when this was true.
                    m_wasAuto = autoAttribute.getValueAsBoolean(getNode());
                } catch (InvalidOperationException e) {
                    // An auto value that can't be read as boolean aborts here, before auto or
                    // importInfo are changed.
                    status.addStatus(e.getStatus());
                    return;
                }
                // Auto is written only when the node already has the attribute; nodes without it
                // are not given one.
                getNode().setAttribute(
                        IAttributeConstants.ATTR_AUTO,
                        new String[] { BooleanValues.VALUE_ATTRIBUTE_VALUE_FALSE },
                        status);
                if (!status.isOk()) {
                    return;
                }
            }

            // ImportInfo is removed last, so a failure while clearing auto leaves it in place.
            getNode().removeAttribute(
                    IAttributeConstants.ATTR_IMPORT_INFO,
                    status);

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

            // Any failure recorded in status, including one from an early return, marks the
            // operation as failed; the monitor is finished either way.
            if (!status.isOk()) {
                setFailure();
            }
        }
    }

    /**
     * Undo the set manually edited.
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
            monitor.beginTask(DataModel2NLS.OPERATION_MANUALLY_EDITED_UNDO(), 1);
        }

        try {
            // If auto was false or absent at execute time, undo leaves the auto attribute as it
            // is.
            if (m_wasAuto) {
                IAttribute autoAttribute = getNode().getAttribute(IAttributeConstants.ATTR_AUTO);
                // An auto attribute removed since execute is not recreated.
                if (autoAttribute != null) {
                    getNode().setAttribute(IAttributeConstants.ATTR_AUTO,
                            new String[] { BooleanValues.VALUE_ATTRIBUTE_VALUE_TRUE},
                            status);
                    if (!status.isOk()) {
                        return;
                    }
                }
            }

            // Runs even when auto needed no change, putting back the import info saved by the last
            // execute or redo.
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
     * Redo the set manually edited.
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
            monitor.beginTask(DataModel2NLS.OPERATION_MANUALLY_EDITED_REDO(), 1);
        }

        try {
            // Import info is stored again from the node's current state, so the next undo restores
            // what existed before this redo.
            storeImportInfo(getNode(), status);
            if (!status.isOk()) {
                return;
            }

            IAttribute autoAttribute = getNode().getAttribute(
                    IAttributeConstants.ATTR_AUTO);
            // Redo does not read auto again; m_wasAuto keeps the value read at execute time.
            if (autoAttribute != null) {
                getNode().setAttribute(
                        IAttributeConstants.ATTR_AUTO,
                        new String[] { BooleanValues.VALUE_ATTRIBUTE_VALUE_FALSE },
                        status);
                if (!status.isOk()) {
                    return;
                }
            }

            getNode().removeAttribute(
                    IAttributeConstants.ATTR_IMPORT_INFO,
                    status);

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

    @Override
    public TransactionLog.TYPE getChangeType() {
        return TransactionLog.TYPE.SET_MANUALLY_EDITED;
    }

}
