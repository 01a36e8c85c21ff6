// Stand-in for the maker's library lorlara.tresos.lib2 (not available): executes operations.
package lorlara.tresos.lib2.job.operations;

import lorlara.tresos.lib2.util.OperationStatus;

import org.eclipse.core.commands.operations.IUndoContext;

/**
 * Executes {@link IOperation}s.
 */
public interface IOperationExecutor
{
    /**
     * Executes an operation and waits for it.
     *
     * @param operation the operation
     * @param status receives the status of the operation
     */
    void execute(IOperation operation, OperationStatus status);

    /** @return the context of the executor's operations in the operation history (for undo and redo) */
    IUndoContext getUndoContext();
}
