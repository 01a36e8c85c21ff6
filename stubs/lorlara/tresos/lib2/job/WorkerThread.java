// Stand-in for the maker's library lorlara.tresos.lib2 (not available): named worker threads that run worker jobs one
// after the other (the readers, and one writer that changes the data models).
package lorlara.tresos.lib2.job;

import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.generated.operationstatus.PlatformOperationStatus;
import lorlara.tresos.lib2.util.OperationStatus;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

/**
 * A named thread with a queue of {@link AbstractWorkerJob}s, run one at a time in the order of
 * their start times (a job's start time is the time it was scheduled plus its start delay).
 * Before a {@link IMergeWorkerJob} runs it is offered the queued jobs of its class.
 * <p>
 * The writer thread (both writer values of {@link THREAD}) runs the jobs that change data models;
 * {@link #scheduleSyncWriter(AbstractWorkerJob, OperationStatus)} waits for the job, and an SWT user
 * interface thread keeps dispatching its events while it waits.
 */
public final class WorkerThread
{
    /** The worker threads the code names. */
    public enum THREAD
    {
        /** the verifier's reader */
        READER_VERIFIER("Verifier"), //$NON-NLS-1$
        /** the reader updating the editors */
        READER_EDITOR_UPDATER("EditorUpdater"), //$NON-NLS-1$
        /** the reader updating outline and other views */
        READER_GUI_UPDATER("GUIUpdater"), //$NON-NLS-1$
        /** the writer, for jobs the caller waits for */
        WRITER_SYNC("Writer"), //$NON-NLS-1$
        /** the writer, for jobs the caller does not wait for */
        WRITER_ASYNC("Writer"); //$NON-NLS-1$

        private final String m_threadName;

        THREAD(String threadName)
        {
            m_threadName = threadName;
        }
    }

    /** Guards the queues and the scheduling data of all jobs. */
    static final Object LOCK = new Object();

    private static final Map<String, WorkerThread> s_threads = new HashMap<String, WorkerThread>();
    /** displays of UI threads waiting for a job (Display objects) */
    private static final Set<Object> s_waitingDisplays = new HashSet<Object>();
    private static volatile boolean s_noSWT = false;
    private static final IWorkerJob.STATE STATE_NONE = IWorkerJob.STATE.NONE;

    private final String m_name;
    private final LinkedList<AbstractWorkerJob> m_queue = new LinkedList<AbstractWorkerJob>();
    private Thread m_thread = null;

    private WorkerThread(String name)
    {
        m_name = name;
    }

    /**
     * @param thread one of the threads
     * @return the worker thread (created on first use)
     */
    public static WorkerThread getWorkerThread(THREAD thread)
    {
        return get(thread.m_threadName);
    }

    private static WorkerThread get(String name)
    {
        synchronized (LOCK)
        {
            WorkerThread thread = s_threads.get(name);
            if (thread == null)
            {
                thread = new WorkerThread(name);
                s_threads.put(name, thread);
            }
            return thread;
        }
    }

    /** @return the name of the thread, as {@link #scheduleAsyncReader(String, AbstractWorkerJob)} takes it */
    public String getName()
    {
        return m_name;
    }

    /**
     * Schedules a job on the worker thread of the given name, after the job's start delay.
     */
    public static void scheduleAsyncReader(String threadName, AbstractWorkerJob job)
    {
        get(threadName).schedule(job, job.getStartDelay(), false);
    }

    /**
     * Schedules a job on the given worker thread, after the job's start delay.
     */
    public static void scheduleAsyncReader(THREAD thread, AbstractWorkerJob job)
    {
        getWorkerThread(thread).schedule(job, job.getStartDelay(), false);
    }

    /**
     * Schedules a job on the writer thread, after the job's start delay.
     */
    public static void scheduleAsyncWriter(AbstractWorkerJob job)
    {
        getWorkerThread(THREAD.WRITER_ASYNC).schedule(job, job.getStartDelay(), false);
    }

    /**
     * Runs a job in the writer thread (at once if the caller is the writer thread) and waits until
     * it has run.
     *
     * @param job the job
     * @param status receives the status of the run
     */
    public static void scheduleSyncWriter(AbstractWorkerJob job, OperationStatus status)
    {
        WorkerThread writer = getWorkerThread(THREAD.WRITER_SYNC);
        if (writer.isCurrentThread())
        {
            writer.runHere(job, status);
            return;
        }
        long runs;
        synchronized (LOCK)
        {
            runs = job.m_runCount;
            writer.schedule(job, 0, true);
        }
        // the job ends its runs (or is canceled before it runs)
        if (!waitUntil(() -> job.m_state == STATE_NONE))
        {
            status.addStatus(PlatformOperationStatus.JOB_FAILED(job.getName(), "interrupted")); //$NON-NLS-1$
            return;
        }
        synchronized (LOCK)
        {
            if (job.m_runCount > runs)
            {
                addResult(status, job.m_lastStatus);
            }
        }
    }

    /**
     * Runs code with a progress monitor in the writer thread and waits until it has run.
     *
     * @param name the name of the job
     * @param runnable the code
     * @param status receives problems of the run
     */
    public static void scheduleSyncWriter(String name, final IRunnableWithProgress runnable, OperationStatus status)
    {
        AbstractWorkerJob job = new AbstractWorkerJob(name, false)
        {
            @Override
            public OperationStatus doRun()
            {
                OperationStatus result = OperationStatus.getOkStatus();
                try
                {
                    runnable.run(m_monitor);
                }
                catch (InvocationTargetException e)
                {
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    ErrorLog.INSTANCE.log(cause);
                    result.addStatus(PlatformOperationStatus.JOB_FAILED(getName(), String.valueOf(cause)), cause);
                }
                catch (InterruptedException e)
                {
                    result.addStatus(PlatformOperationStatus.JOB_FAILED(getName(), String.valueOf(e)), e);
                }
                return result;
            }
        };
        scheduleSyncWriter(job, status);
    }

    private static void addResult(OperationStatus status, OperationStatus result)
    {
        if (result == null || status == null)
        {
            return;
        }
        if (result.getCode() == null)
        {
            status.addSubStati(result);
        }
        else
        {
            status.addStatus(result);
        }
    }

    private boolean isCurrentThread()
    {
        synchronized (LOCK)
        {
            return m_thread == Thread.currentThread();
        }
    }

    /**
     * Queues a job. A queued job stays as it is (a sync request only brings its start forward); a
     * running job is queued again for the end of its run.
     */
    private void schedule(AbstractWorkerJob job, long delay, boolean now)
    {
        synchronized (LOCK)
        {
            long due = System.currentTimeMillis() + Math.max(0, delay);
            switch (job.m_state)
            {
                case RUNNING:
                    if (job.m_rerunThread == null || now)
                    {
                        job.m_rerunThread = this;
                        job.m_rerunDelay = now ? 0 : delay;
                    }
                    return;
                case WAITING:
                    if (now && job.m_thread != null && job.m_dueTime > due)
                    {
                        job.m_thread.remove(job);
                        job.m_thread.enqueue(job, due);
                    }
                    return;
                default:
                    enqueue(job, due);
                    return;
            }
        }
    }

    /** Puts the job into the queue after the jobs due at or before it; starts the thread if needed. */
    private void enqueue(AbstractWorkerJob job, long due)
    {
        job.m_state = IWorkerJob.STATE.WAITING;
        job.m_thread = this;
        job.m_dueTime = due;
        int index = 0;
        for (AbstractWorkerJob queued : m_queue)
        {
            if (queued.m_dueTime > due)
            {
                break;
            }
            index++;
        }
        m_queue.add(index, job);
        if (m_thread == null)
        {
            m_thread = new Thread(this::loop, "WorkerThread " + m_name); //$NON-NLS-1$
            m_thread.setDaemon(true);
            m_thread.start();
        }
        LOCK.notifyAll();
    }

    private boolean remove(AbstractWorkerJob job)
    {
        for (Iterator<AbstractWorkerJob> it = m_queue.iterator(); it.hasNext();)
        {
            if (it.next() == job)
            {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /** The loop of the Java thread: takes the next due job and runs it. */
    private void loop()
    {
        while (true)
        {
            AbstractWorkerJob job;
            List<IMergeWorkerJob> merge = null;
            synchronized (LOCK)
            {
                try
                {
                    while (m_queue.isEmpty() || m_queue.getFirst().m_dueTime > System.currentTimeMillis())
                    {
                        if (m_queue.isEmpty())
                        {
                            LOCK.wait();
                        }
                        else
                        {
                            LOCK.wait(Math.max(1, m_queue.getFirst().m_dueTime - System.currentTimeMillis()));
                        }
                    }
                }
                catch (InterruptedException e)
                {
                    continue;
                }
                job = m_queue.removeFirst();
                startRun(job);
                if (job instanceof IMergeWorkerJob)
                {
                    merge = new ArrayList<IMergeWorkerJob>();
                    for (AbstractWorkerJob queued : m_queue)
                    {
                        if (queued.getClass() == job.getClass())
                        {
                            merge.add((IMergeWorkerJob) queued);
                        }
                    }
                }
            }
            if (merge != null && !merge.isEmpty())
            {
                mergeQueued((IMergeWorkerJob) job, merge);
            }
            job.runJob();
        }
    }

    /** Marks a job as running in the calling thread; a new run starts without cancelation. */
    private void startRun(AbstractWorkerJob job)
    {
        job.m_state = IWorkerJob.STATE.RUNNING;
        job.m_thread = this;
        job.m_runner = Thread.currentThread();
        job.resetCancelation();
    }

    /** Offers the queued jobs of its class to a merge job and drops those it took over. */
    private void mergeQueued(IMergeWorkerJob job, List<IMergeWorkerJob> queued)
    {
        List<IMergeWorkerJob> offered = new ArrayList<IMergeWorkerJob>(queued);
        try
        {
            job.handleQueuedJobs(offered);
        }
        catch (RuntimeException e)
        {
            ErrorLog.INSTANCE.log(e);
            return;
        }
        synchronized (LOCK)
        {
            for (IMergeWorkerJob q : queued)
            {
                boolean kept = false;
                for (IMergeWorkerJob o : offered)
                {
                    kept |= (o == q);
                }
                AbstractWorkerJob dropped = (AbstractWorkerJob) q;
                if (!kept && dropped.m_state == IWorkerJob.STATE.WAITING && dropped.m_thread == this && remove(dropped))
                {
                    dropped.m_state = IWorkerJob.STATE.NONE;
                    dropped.m_thread = null;
                }
            }
            LOCK.notifyAll();
        }
    }

    /** Runs a job at once in this thread (the caller is this worker thread). */
    private void runHere(AbstractWorkerJob job, OperationStatus status)
    {
        synchronized (LOCK)
        {
            if (job.m_state == IWorkerJob.STATE.RUNNING)
            {
                // the job runs already (further up in this thread, or in another thread)
                return;
            }
            if (job.m_state == IWorkerJob.STATE.WAITING && job.m_thread != null)
            {
                job.m_thread.remove(job);
            }
            startRun(job);
        }
        addResult(status, job.runJob());
    }

    /** Ends a run: stores the result and queues the job again if that was asked for during the run. */
    static void ended(AbstractWorkerJob job, OperationStatus result)
    {
        List<Object> displays;
        synchronized (LOCK)
        {
            job.m_lastStatus = result;
            job.m_runCount++;
            job.m_runner = null;
            job.m_state = IWorkerJob.STATE.NONE;
            job.m_thread = null;
            WorkerThread rerun = job.m_rerunThread;
            job.m_rerunThread = null;
            if (rerun != null)
            {
                rerun.enqueue(job, System.currentTimeMillis() + job.m_rerunDelay);
            }
            LOCK.notifyAll();
            displays = new ArrayList<Object>(s_waitingDisplays);
        }
        for (Object display : displays)
        {
            UIWait.wake(display);
        }
    }

    /** Cancels a job: drops a queued run, asks a running one to stop (and drops its rerun). */
    static void cancel(AbstractWorkerJob job)
    {
        boolean dropped = false;
        synchronized (LOCK)
        {
            if (job.m_state == IWorkerJob.STATE.RUNNING)
            {
                job.m_rerunThread = null;
                job.setCanceled();
            }
            else if (job.m_state == IWorkerJob.STATE.WAITING)
            {
                if (job.m_thread != null)
                {
                    job.m_thread.remove(job);
                }
                job.m_state = IWorkerJob.STATE.NONE;
                job.m_thread = null;
                dropped = true;
                LOCK.notifyAll();
            }
        }
        if (dropped)
        {
            job.fire(2);
        }
    }

    /**
     * Waits for the end of a job's runs: until it is neither queued nor running.
     *
     * @return the status of the last run (an ok status if it never ran)
     */
    static OperationStatus join(AbstractWorkerJob job)
    {
        synchronized (LOCK)
        {
            if (job.m_runner == Thread.currentThread() || job.m_state == IWorkerJob.STATE.NONE
                || (job.m_thread != null && job.m_thread.m_thread == Thread.currentThread()))
            {
                // nothing to wait for, or the caller itself would have to run the job
                return job.m_lastStatus != null ? job.m_lastStatus : OperationStatus.getOkStatus();
            }
        }
        if (!waitUntil(() -> job.m_state == STATE_NONE))
        {
            OperationStatus status = OperationStatus.getOkStatus();
            status.addStatus(PlatformOperationStatus.JOB_FAILED(job.getName(), "interrupted")); //$NON-NLS-1$
            return status;
        }
        synchronized (LOCK)
        {
            return job.m_lastStatus != null ? job.m_lastStatus : OperationStatus.getOkStatus();
        }
    }

    /**
     * Waits until the condition (read under LOCK) holds. A thread of an SWT display dispatches its
     * events meanwhile, so that jobs may run code in it.
     *
     * @return false if the wait was interrupted
     */
    private static boolean waitUntil(BooleanSupplier done)
    {
        Object display = null;
        if (!s_noSWT)
        {
            try
            {
                display = UIWait.currentDisplay();
            }
            catch (LinkageError e)
            {
                s_noSWT = true;
            }
        }
        if (display != null)
        {
            synchronized (LOCK)
            {
                s_waitingDisplays.add(display);
            }
            try
            {
                while (true)
                {
                    synchronized (LOCK)
                    {
                        if (done.getAsBoolean())
                        {
                            return true;
                        }
                    }
                    if (!UIWait.dispatch(display))
                    {
                        break;
                    }
                }
            }
            finally
            {
                synchronized (LOCK)
                {
                    s_waitingDisplays.remove(display);
                }
            }
        }
        synchronized (LOCK)
        {
            try
            {
                while (!done.getAsBoolean())
                {
                    LOCK.wait();
                }
                return true;
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The SWT part, loaded only when a wait happens (a machine without SWT never loads it). */
    private static final class UIWait
    {
        static Object currentDisplay()
        {
            return Display.getCurrent();
        }

        /** @return false if the display is disposed */
        static boolean dispatch(Object display)
        {
            Display d = (Display) display;
            if (d.isDisposed())
            {
                return false;
            }
            if (!d.readAndDispatch())
            {
                d.sleep();
            }
            return true;
        }

        static void wake(Object display)
        {
            Display d = (Display) display;
            if (!d.isDisposed())
            {
                d.wake();
            }
        }
    }
}
