// Stand-in for the maker's library lorlara.tresos.lib2 (not available): base of the jobs run by a WorkerThread.
package lorlara.tresos.lib2.job;

import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.generated.operationstatus.PlatformOperationStatus;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * A job run by a {@link WorkerThread}: subclasses do their work in {@link #doRun()}. A job is
 * scheduled with the static methods of {@link WorkerThread}; scheduling a job that is already
 * scheduled has no effect, scheduling a running job runs it once more after the current run.
 */
public abstract class AbstractWorkerJob implements IWorkerJob
{
    /** The monitor of the job; canceling the job cancels it. */
    protected IProgressMonitor m_monitor = new NullProgressMonitor();

    private final String m_name;
    private final List<IWorkerJobListener> m_listeners = new CopyOnWriteArrayList<IWorkerJobListener>();
    private volatile boolean m_canceled = false;

    // scheduling data, guarded by WorkerThread.LOCK
    /** NONE, WAITING (queued; SLEEPING while the due time lies ahead) or RUNNING */
    STATE m_state = STATE.NONE;
    /** the thread the job is queued on or runs in */
    WorkerThread m_thread = null;
    /** when a queued job may start (System.currentTimeMillis) */
    long m_dueTime = 0;
    /** the thread to run the job again after the current run, or null */
    WorkerThread m_rerunThread = null;
    long m_rerunDelay = 0;
    /** the Java thread running the job */
    Thread m_runner = null;
    /** number of ended runs */
    long m_runCount = 0;
    OperationStatus m_lastStatus = null;

    /**
     * @param name the name of the job
     * @param locking the maker's scheduling-rule flag (false: the job does its own locking); this
     *            stand-in orders jobs by their threads alone and keeps no scheduling rules
     */
    protected AbstractWorkerJob(String name, boolean locking)
    {
        m_name = name;
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    /** @return the monitor of the job */
    public IProgressMonitor getMonitor()
    {
        return m_monitor;
    }

    /** @return 0: the job starts as soon as its thread is free */
    @Override
    public long getStartDelay()
    {
        return 0;
    }

    @Override
    public abstract OperationStatus doRun();

    @Override
    public STATE getState()
    {
        synchronized (WorkerThread.LOCK)
        {
            if (m_state == STATE.WAITING && m_dueTime > System.currentTimeMillis())
            {
                return STATE.SLEEPING;
            }
            return m_state;
        }
    }

    @Override
    public void cancel()
    {
        WorkerThread.cancel(this);
    }

    @Override
    public boolean isCanceled()
    {
        IProgressMonitor monitor = m_monitor;
        return m_canceled || (monitor != null && monitor.isCanceled());
    }

    /** Clears the cancelation of the current run. */
    protected void resetCancelation()
    {
        m_canceled = false;
        IProgressMonitor monitor = m_monitor;
        if (monitor != null)
        {
            monitor.setCanceled(false);
        }
    }

    /** Marks the current run as canceled. */
    void setCanceled()
    {
        m_canceled = true;
        IProgressMonitor monitor = m_monitor;
        if (monitor != null)
        {
            monitor.setCanceled(true);
        }
    }

    @Override
    public void addWorkerJobListener(IWorkerJobListener listener)
    {
        if (listener != null && !m_listeners.contains(listener))
        {
            m_listeners.add(listener);
        }
    }

    /**
     * Runs the job once in the calling thread (the job is in the state RUNNING): informs the
     * listeners, calls {@link #doRun()} and ends the run at the worker thread.
     *
     * @return the status of the run
     */
    final OperationStatus runJob()
    {
        fire(0);
        OperationStatus result;
        try
        {
            result = doRun();
        }
        catch (Throwable t)
        {
            ErrorLog.INSTANCE.log(t);
            result = OperationStatus.getOkStatus();
            result.addStatus(PlatformOperationStatus.JOB_FAILED(m_name, String.valueOf(t)), t);
        }
        if (result == null)
        {
            result = OperationStatus.getOkStatus();
        }
        fire(1);
        boolean canceled = isCanceled();
        WorkerThread.ended(this, result);
        if (canceled)
        {
            fire(2);
        }
        fire(3);
        return result;
    }

    /**
     * Informs the listeners.
     *
     * @param what 0 started, 1 about to end, 2 canceled, 3 finished
     */
    void fire(int what)
    {
        for (IWorkerJobListener listener : m_listeners)
        {
            try
            {
                switch (what)
                {
                    case 0:
                        listener.jobStarted(this);
                        break;
                    case 1:
                        listener.jobAboutToEnd(this);
                        break;
                    case 2:
                        listener.jobCanceled(this);
                        break;
                    default:
                        listener.jobFinished(this);
                        break;
                }
            }
            catch (RuntimeException e)
            {
                ErrorLog.INSTANCE.log(e);
            }
        }
    }
}
