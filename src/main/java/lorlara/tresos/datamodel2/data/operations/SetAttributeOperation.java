/*
 * Sets or removes one named attribute on a node as an undoable step. Execute saves the current
 * attribute in m_oldAttr, then writes m_newAttr, or removes the attribute when m_newAttr is null.
 * Undo writes m_oldAttr back, or removes the attribute if none existed. Redo repeats execute's
 * write. Execute and redo store import info first; only for the enable attribute is it removed
 * after the change and restored after undo. Each method marks the operation failed in finally when
 * status is not OK.
 */
package lorlara.tresos.datamodel2.data.operations;

import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.PassiveAttribute;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.lib2.job.operations.IUndoRedoOperationListener;
import lorlara.tresos.lib2.util.OperationStatus;

import org.eclipse.core.runtime.IProgressMonitor;

public class SetAttributeOperation extends AbstractNodeOperation {
    private final String m_attributeName;
    /**
     * Null means execute and redo remove the attribute instead of setting it.
     */
    private IAttribute m_newAttr = null;
    /**
     * Attribute that was on the node before execute; null means there was none, so undo removes
     * the attribute.
     */
    private IAttribute m_oldAttr = null;

    public SetAttributeOperation(INode node, String attributeName, String[] values,
                                 IUndoRedoOperationListener listener) {
        super(node, DataModel2NLS.OPERATION_LABEL_SET_ATTRIBUTE(), listener);
        m_attributeName = attributeName;
        // Null values leave m_newAttr null, which turns this into a removal of attributeName.
        if (values != null) {
            m_newAttr = new PassiveAttribute(attributeName, values);
        }
    }

    public SetAttributeOperation(INode node, IAttribute attribute,
                                 String attributeName,
                                 IUndoRedoOperationListener listener) {
        super(node, DataModel2NLS.OPERATION_LABEL_SET_ATTRIBUTE(), listener);
        // A given attribute's own name wins and attributeName is ignored. With null, the operation
        // removes attributeName.
        if (attribute != null) {
            m_newAttr = attribute;
            m_attributeName = attribute.getName();
        }
        else {
            m_attributeName = attributeName;
        }
    }

    public void doExecute(IProgressMonitor monitor, OperationStatus status) {
        resetCancelation();
        if (monitor != null) {
            monitor.beginTask(DataModel2NLS.OPERATION_SET_ATTRIBUTE_EXECUTE(), 1);
        }
        try {
            // Storing import info first lets a failure abort before the node changes.
            storeImportInfo(getNode(), status);
            if (!status.isOk()) {
                return;
            }
            // Read before the change, so undo can put back exactly this attribute object.
            IAttribute oldAttr = getNode().getAttribute(m_attributeName);
            m_oldAttr = oldAttr;
            if (m_newAttr != null) {
                getNode().setAttribute(m_newAttr, status);
            }
            else {
                getNode().removeAttribute(m_attributeName, status);
            }
            // The monitor advances even when the set or remove failed; the status check follows.
            if (monitor != null) {
                monitor.worked(1);
            }
            if (!status.isOk()) {
                return;
            }
            // Only the enable attribute drops the import info; for other attributes it is stored
            // but left in place.
            if (IAttributeConstants.ATTR_ENABLE.equals(m_attributeName)) {
                removeImportInfo(getNode(), status);
            }
        }
        finally {
            if (monitor != null) {
                monitor.done();
            }
            // A failed status, from storing import info or from the change itself, marks the
            // operation failed.
            if (!status.isOk()) {
                setFailure();
            }
        }
    }

    public void doUndo(IProgressMonitor monitor, OperationStatus status) {
        resetCancelation();
        if (monitor != null) {
            monitor.beginTask(DataModel2NLS.OPERATION_SET_ATTRIBUTE_UNDO(), 1);
        }
        try {
            // Example: the node had no attribute "x" and execute set one, so m_oldAttr is null and
            // undo removes "x".
            if (m_oldAttr != null) {
                getNode().setAttribute(m_oldAttr, status);
            }
            else {
                getNode().removeAttribute(m_attributeName, status);
            }
            if (monitor != null) {
                monitor.worked(1);
            }
            if (!status.isOk()) {
                return;
            }
            if (IAttributeConstants.ATTR_ENABLE.equals(m_attributeName)) {
                restoreImportInfo(getNode(), status);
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
            monitor.beginTask(DataModel2NLS.OPERATION_SET_ATTRIBUTE_REDO(), 1);
        }
        try {
            // Redo reuses m_oldAttr from execute and does not read the node's attribute again.
            storeImportInfo(getNode(), status);
            if (!status.isOk()) {
                return;
            }
            if (m_newAttr != null) {
                getNode().setAttribute(m_newAttr, status);
            }
            else {
                getNode().removeAttribute(m_attributeName, status);
            }
            if (monitor != null) {
                monitor.worked(1);
            }
            if (!status.isOk()) {
                return;
            }
            if (IAttributeConstants.ATTR_ENABLE.equals(m_attributeName)) {
                removeImportInfo(getNode(), status);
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
        return TransactionLog.TYPE.SET_ATTRIBUTE;
    }
}
