// Stand-in for the maker's library lorlara.tresos.lib2 (not available): an operation run by an operation executor.
package lorlara.tresos.lib2.job.operations;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An operation that an {@link IOperationExecutor} executes (and may undo and redo).
 */
public interface IOperation
{
    /**
     * Called by the executor before it runs the operation.
     *
     * @param executor the executor
     */
    void setExecutor(IOperationExecutor executor);

    /** @return the monitor of the operation's run */
    IProgressMonitor getMonitor();
}
