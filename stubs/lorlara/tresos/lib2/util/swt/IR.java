// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a runnable without result for UI.run.
package lorlara.tresos.lib2.util.swt;

/**
 * A piece of code without result that may throw, run by {@link UI#run(IR)}.
 */
public interface IR
{
    /**
     * Runs the code.
     *
     * @throws Exception any failure, logged by the caller of the runnable
     */
    void r() throws Exception;
}
