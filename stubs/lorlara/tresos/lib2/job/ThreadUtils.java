// Stand-in for the maker's library lorlara.tresos.lib2 (not available): helpers to run code in parallel and to
// cancel and join worker jobs.
package lorlara.tresos.lib2.job;

import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.errorlog.entry.ErrorLogEntry;
import lorlara.tresos.lib2.generated.operationstatus.PlatformOperationStatus;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs code in parallel, and cancels and joins {@link AbstractWorkerJob}s.
 */
public final class ThreadUtils
{
    private static final AtomicInteger s_threadNumber = new AtomicInteger();

    /** The pool of the parallel runs (daemon threads, created as needed). */
    private static final ExecutorService s_pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ThreadUtils " + s_threadNumber.incrementAndGet()); //$NON-NLS-1$
        t.setDaemon(true);
        return t;
    });

    private ThreadUtils()
    {
    }

    /**
     * Runs the runnables and waits for all of them. An exception of a runnable is logged and added
     * to the status.
     *
     * @param jobs the runnables
     * @param parallel true to run them in parallel, false to run them one after the other in the
     *            calling thread
     * @param variant the variant the error log entries of the runs belong to (this error log keeps
     *            no variants)
     * @param status receives the exceptions of the runs
     */
    public static void runJobs(List<Runnable> jobs, boolean parallel, ErrorLogEntry.Variant variant, OperationStatus status)
    {
        if (!parallel || jobs.size() < 2)
        {
            for (Runnable job : jobs)
            {
                try
                {
                    job.run();
                }
                catch (RuntimeException e)
                {
                    failed(job, e, status);
                }
            }
            return;
        }
        List<Future<?>> futures = new ArrayList<Future<?>>();
        for (Runnable job : jobs)
        {
            futures.add(s_pool.submit(job));
        }
        for (int i = 0; i < futures.size(); i++)
        {
            try
            {
                futures.get(i).get();
            }
            catch (ExecutionException e)
            {
                failed(jobs.get(i), e.getCause() != null ? e.getCause() : e, status);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                failed(jobs.get(i), e, status);
                return;
            }
        }
    }

    private static void failed(Runnable job, Throwable t, OperationStatus status)
    {
        ErrorLog.INSTANCE.log(t);
        synchronized (status)
        {
            status.addStatus(PlatformOperationStatus.JOB_FAILED(String.valueOf(job), String.valueOf(t)), t);
        }
    }

    /**
     * Runs the callables in parallel and waits for all of them.
     *
     * @param callables the callables
     * @return their results, in the order of the callables
     * @throws ExecutionException the exception of the first callable that failed
     * @throws InterruptedException if the wait was interrupted
     */
    public static <T> List<T> runCallablesParallel(Collection<? extends Callable<T>> callables)
        throws InterruptedException, ExecutionException
    {
        List<Future<T>> futures = s_pool.invokeAll(callables);
        List<T> results = new ArrayList<T>(futures.size());
        for (Future<T> future : futures)
        {
            results.add(future.get());
        }
        return results;
    }

    /**
     * Cancels a job: a scheduled run is dropped, a running one is asked to stop.
     */
    public static void cancelJob(AbstractWorkerJob job)
    {
        job.cancel();
    }

    /**
     * Waits until the job is neither scheduled nor running.
     *
     * @return the status of its last run
     */
    public static OperationStatus joinJob(AbstractWorkerJob job)
    {
        return WorkerThread.join(job);
    }

    /**
     * @return the scheduling state of the job as a number: 0 none, 1 sleeping, 2 waiting, 4 running
     */
    public static int getState(AbstractWorkerJob job)
    {
        return job.getState().getValue();
    }
}
