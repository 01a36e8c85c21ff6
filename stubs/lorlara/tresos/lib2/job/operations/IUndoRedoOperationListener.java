// Stand-in for the maker's library lorlara.tresos.lib2 (not available): told when an operation is undone or redone.
package lorlara.tresos.lib2.job.operations;

/**
 * Informed after an operation was undone or redone.
 */
public interface IUndoRedoOperationListener
{
    /** The operation was undone. */
    void undoCalled(IOperation operation);

    /** The operation was redone. */
    void redoCalled(IOperation operation);
}
