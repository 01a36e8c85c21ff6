// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a unit of work run by a WorkerThread.
package lorlara.tresos.lib2.job;

import lorlara.tresos.lib2.util.OperationStatus;

/**
 * A job run by a {@link WorkerThread}.
 */
public interface IWorkerJob
{
    /**
     * Scheduling states of a job, with the numbers {@link ThreadUtils#getState} answers (those of
     * the Eclipse jobs).
     */
    enum STATE
    {
        /** neither scheduled nor running */
        NONE(0),
        /** scheduled, waiting for its start delay to pass */
        SLEEPING(1),
        /** scheduled, waiting for its thread */
        WAITING(2),
        /** running */
        RUNNING(4);

        private final int m_value;

        STATE(int value)
        {
            m_value = value;
        }

        /** @return the number of the state */
        public int getValue()
        {
            return m_value;
        }
    }

    /** @return the name of the job */
    String getName();

    /** @return the scheduling state */
    STATE getState();

    /** Cancels the job: a scheduled run is dropped, a running one is asked to stop. */
    void cancel();

    /** @return true if the current run was canceled */
    boolean isCanceled();

    /** @return the milliseconds between scheduling and start */
    long getStartDelay();

    /**
     * The work of the job.
     *
     * @return the status of the run
     */
    OperationStatus doRun();

    /** Adds a listener informed about start, end and cancelation of runs. */
    void addWorkerJobListener(IWorkerJobListener listener);

}
