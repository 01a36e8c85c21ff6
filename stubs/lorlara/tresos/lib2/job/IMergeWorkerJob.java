// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a worker job that takes over queued jobs of its kind.
package lorlara.tresos.lib2.job;

import java.util.List;

/**
 * A job that, just before it runs, is offered the jobs of its class still queued on its thread.
 */
public interface IMergeWorkerJob extends IWorkerJob
{
    /**
     * Takes over queued jobs. Jobs removed from the list are taken out of the queue and do not
     * run; jobs left in the list run as scheduled.
     *
     * @param queuedJobs the queued jobs of the same class, in queue order
     */
    void handleQueuedJobs(List<IMergeWorkerJob> queuedJobs);
}
