/*
 * Resets a value node to its default as an undoable step. Execute stores import info and records
 * whether the value was already default. It also records the old value and the old auto attribute.
 * It then sets an existing auto attribute to the false value and calls setDefaultValue only when
 * the value was not default. Undo restores the old value and import info only in that non-default
 * case, and writes back the old auto attribute when one existed. Redo replays execute from these
 * recorded fields without reading the node again.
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

public class SetDefaultOperation extends AbstractNodeOperation {
    private String m_oldVal = null;
    /**
     * When true, undo and redo leave the value and import info alone and only handle the auto
     * attribute.
     */
    private boolean m_oldValueIsDefault = false;
    /**
     * Non-null means an auto attribute existed and was set to false. Execute never creates one, so
     * undo never needs to remove it.
     */
    private IAttribute m_oldAutoAttribute = null;

    public SetDefaultOperation(IValueNode node, IUndoRedoOperationListener listener) {
        super(node, DataModel2NLS.OPERATION_LABEL_DEFAULT(), listener);
    }

    public void doExecute(IProgressMonitor monitor, OperationStatus status) {
        resetCancelation();
        if (monitor != null) {
            monitor.beginTask(DataModel2NLS.OPERATION_DEFAULT_EXECUTE(), 1);
        }
        try {
            storeImportInfo(getNode(), status);
            if (!status.isOk()) {
                return;
            }
            // Example: the value is already default and an auto attribute exists. Execute then
            // only sets auto to false, and undo only writes back the saved auto attribute.
            m_oldValueIsDefault = ((IValueNode)getNode()).isDefault();
            try {
                // An unreadable value returns with the exception's status before the node changes.
                m_oldVal = getNode().getValue();
            }
            catch (InvalidOperationException e) {
                status.addStatus(e.getStatus());
                return;
            }
            m_oldAutoAttribute = getNode().getAttribute(IAttributeConstants.ATTR_AUTO);
            // An absent auto attribute stays absent; only an existing one is switched to false.
            if (m_oldAutoAttribute != null) {
                getNode().setAttribute(IAttributeConstants.ATTR_AUTO, new String[] { BooleanValues.VALUE_ATTRIBUTE_VALUE_FALSE }, status);
                if (!status.isOk()) {
                    return;
                }
            }
            if (!m_oldValueIsDefault) {
                ((IValueNode)getNode()).setDefaultValue(status);
            }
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
            monitor.beginTask(DataModel2NLS.OPERATION_DEFAULT_UNDO(), 2);
        }
        try {
            // Example: the old value was "5" and not default, so undo sets "5", writes back the
            // auto attribute and restores the import info.
            if (!m_oldValueIsDefault) {
                ((IValueNode)getNode()).setValue(m_oldVal, status);
            }
            if (monitor != null) {
                monitor.worked(1);
            }
            if (!status.isOk()) {
                return;
            }
            if (m_oldAutoAttribute != null) {
                getNode().setAttribute(m_oldAutoAttribute, status);
                if (!status.isOk()) {
                    return;
                }
            }
            // Execute always stores import info, but it is restored here only when execute changed
            // the value.
            if (!m_oldValueIsDefault) {
                restoreImportInfo(getNode(), status);
            }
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
            monitor.beginTask(DataModel2NLS.OPERATION_DEFAULT_REDO(), 1);
        }
        try {
            // Unlike execute, redo stores import info only in the non-default case, matching the
            // restore in undo.
            if (!m_oldValueIsDefault) {
                storeImportInfo(getNode(), status);
                if (!status.isOk()) {
                    return;
                }
            }
            if (m_oldAutoAttribute != null) {
                getNode().setAttribute(IAttributeConstants.ATTR_AUTO, new String[] { BooleanValues.VALUE_ATTRIBUTE_VALUE_FALSE }, status);
                if (!status.isOk()) {
                    return;
                }
            }
            if (!m_oldValueIsDefault) {
                ((IValueNode)getNode()).setDefaultValue(status);
            }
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

    @Override
    public TransactionLog.TYPE getChangeType() {
        return TransactionLog.TYPE.SET_TO_DEFAULT;
    }

}
