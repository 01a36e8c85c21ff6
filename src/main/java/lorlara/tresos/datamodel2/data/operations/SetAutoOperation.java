/*
 * Switches a value node to automatic as an undoable step. Execute and redo set the auto attribute
 * to the true value and set the node's value to an empty string. Execute first saves the old auto
 * attribute and the old value. Undo writes back the value, then the old auto attribute, or removes
 * it if there was none, then restores the import info. A failing step stops the sequence, and
 * finally marks the operation failed.
 */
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

public class SetAutoOperation extends AbstractNodeOperation {
    /**
     * Read once in execute and written back by undo; redo does not refresh it.
     */
    private String m_oldVal = null;
    /**
     * Null means the node had no auto attribute, so undo removes it rather than setting it.
     */
    private IAttribute m_oldAutoAttribute = null;

    public SetAutoOperation(IValueNode node, IUndoRedoOperationListener listener) {
        super(node, DataModel2NLS.OPERATION_LABEL_AUTO(), listener);
    }

    public void doExecute(IProgressMonitor monitor, OperationStatus status) {
        resetCancelation();
        if (monitor != null) {
            monitor.beginTask(DataModel2NLS.OPERATION_AUTO_EXECUTE(), 2);
        }
        try {
            storeImportInfo(getNode(), status);
            if (!status.isOk()) {
                return;
            }
            // Captured before any change, so undo can restore the exact previous attribute.
            m_oldAutoAttribute = getNode().getAttribute(IAttributeConstants.ATTR_AUTO);
            try {
                // An unreadable value returns with the exception's status before the node is
                // modified; import info is already stored by then.
                m_oldVal = getNode().getValue();
            }
            catch (InvalidOperationException e) {
                status.addStatus(e.getStatus());
                return;
            }
            // Import info stored above is not removed after the change; undo restores it.
            getNode().setAttribute(IAttributeConstants.ATTR_AUTO, new String[] { BooleanValues.VALUE_ATTRIBUTE_VALUE_TRUE }, status);
            if (monitor != null) {
                monitor.worked(1);
            }
            if (!status.isOk()) {
                return;
            }
            ((IValueNode)getNode()).setValue("", status);
            if (monitor != null) {
                monitor.worked(1);
            }
            if (!status.isOk()) {
                return;
            }
        }
        finally {
            if (monitor != null) {
                monitor.done();
            }
            if (!status.isOk()) {
                setFailure();
            }
        }
    }

    public void doUndo(IProgressMonitor monitor, OperationStatus status) {
        resetCancelation();
        if (monitor != null) {
            // Three units of work: value, auto attribute and import info. Execute and redo count
            // two.
            monitor.beginTask(DataModel2NLS.OPERATION_AUTO_UNDO(), 3);
        }
        try {
            ((IValueNode)getNode()).setValue(m_oldVal, status);
            if (monitor != null) {
                monitor.worked(1);
            }
            if (!status.isOk()) {
                return;
            }
            if (m_oldAutoAttribute != null) {
                getNode().setAttribute(m_oldAutoAttribute, status);
            }
            else {
                getNode().removeAttribute(IAttributeConstants.ATTR_AUTO, status);
            }
            if (monitor != null) {
                monitor.worked(1);
            }
            if (!status.isOk()) {
                return;
            }
            restoreImportInfo(getNode(), status);
            if (monitor != null) {
                monitor.worked(1);
            }
            if (!status.isOk()) {
                return;
            }
        }
        finally {
            if (monitor != null) {
                monitor.done();
            }
            if (!status.isOk()) {
                setFailure();
            }
        }
    }

    public void doRedo(IProgressMonitor monitor, OperationStatus status) {
        resetCancelation();
        if (monitor != null) {
            monitor.beginTask(DataModel2NLS.OPERATION_AUTO_REDO(), 2);
        }
        try {
            // Redo stores import info again, since undo restored it.
            storeImportInfo(getNode(), status);
            if (!status.isOk()) {
                return;
            }
            getNode().setAttribute(IAttributeConstants.ATTR_AUTO, new String[] { BooleanValues.VALUE_ATTRIBUTE_VALUE_TRUE }, status);
            if (monitor != null) {
                monitor.worked(1);
            }
            if (!status.isOk()) {
                return;
            }
            ((IValueNode)getNode()).setValue("", status);
            if (monitor != null) {
                monitor.worked(1);
            }
            if (!status.isOk()) {
                return;
            }
        }
        finally {
            if (monitor != null) {
                monitor.done();
            }
            if (!status.isOk()) {
                setFailure();
            }
        }
    }

    public TransactionLog.TYPE getChangeType() {
        return TransactionLog.TYPE.SET_AUTO;
    }
}
