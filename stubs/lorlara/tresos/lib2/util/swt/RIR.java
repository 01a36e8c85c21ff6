// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a runnable with result for UI.run.
package lorlara.tresos.lib2.util.swt;

/**
 * A piece of code with a result that may throw, run by {@link UI#run(RIR, Object)}.
 *
 * @param <T> type of the result
 */
public interface RIR<T>
{
    /**
     * Runs the code.
     *
     * @return the result
     * @throws Exception any failure; the caller of the runnable then answers its default value
     */
    T rr() throws Exception;
}
