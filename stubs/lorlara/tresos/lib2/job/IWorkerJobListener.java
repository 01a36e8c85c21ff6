// Stand-in for the maker's library lorlara.tresos.lib2 (not available): listener of the runs of a worker job.
package lorlara.tresos.lib2.job;

/**
 * Informed about the runs of a {@link IWorkerJob}, in the thread that runs it.
 */
public interface IWorkerJobListener
{
    /** The job starts to run. */
    void jobStarted(IWorkerJob job);

    /** The work of the job is done; the job is still in the state RUNNING. */
    void jobAboutToEnd(IWorkerJob job);

    /** The run was canceled (informed after the run, or when a scheduled run is dropped). */
    void jobCanceled(IWorkerJob job);

    /** The run has ended. */
    void jobFinished(IWorkerJob job);
}
