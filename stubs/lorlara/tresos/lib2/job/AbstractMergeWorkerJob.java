// Stand-in for the maker's library lorlara.tresos.lib2 (not available): base of the worker jobs that merge queued jobs.
package lorlara.tresos.lib2.job;

/**
 * A worker job that merges the queued jobs of its class into itself before it runs, see
 * {@link IMergeWorkerJob#handleQueuedJobs(java.util.List)}.
 */
public abstract class AbstractMergeWorkerJob extends AbstractWorkerJob implements IMergeWorkerJob
{
    /**
     * @param name the name of the job
     * @param locking see {@link AbstractWorkerJob#AbstractWorkerJob(String, boolean)}
     */
    protected AbstractMergeWorkerJob(String name, boolean locking)
    {
        super(name, locking);
    }
}
