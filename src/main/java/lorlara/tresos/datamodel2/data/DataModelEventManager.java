/*
 * Delivers each NodeChangeSet from the owning DataModel to two kinds of listeners: synchronous
 * ones, called at once on the firing thread, and ones bound to a reader WorkerThread, reached
 * through one EventServiceJob per thread. Registration keeps a two-way index (listener to thread,
 * thread to listener set) under the m_listeners lock, so fireEvent needs only m_threads to
 * schedule one job per thread. Queued jobs for the same thread can be merged, so a listener may
 * receive several change sets as one combined set. The enabled flag, when false, drops events
 * before any listener sees them.
 */
package lorlara.tresos.datamodel2.data;

import lorlara.tresos.datamodel2.data.events.INodeEventListener;
import lorlara.tresos.datamodel2.data.events.NodeChangeSet;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.job.AbstractMergeWorkerJob;
import lorlara.tresos.lib2.job.IMergeWorkerJob;
import lorlara.tresos.lib2.job.WorkerThread;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataModelEventManager
{
    /**
     * Listener to its delivery thread; used on unregister to find which thread set to remove the
     * listener from.
     */
    private final Map<INodeEventListener, WorkerThread> m_listeners = new HashMap<INodeEventListener, WorkerThread>();

    /**
     * Reverse index grouping listeners by thread; fireEvent iterates this to build one job per
     * thread.
     */
    private final Map<WorkerThread, Set<INodeEventListener>> m_threads = new HashMap<WorkerThread, Set<INodeEventListener>>();
    
    private boolean m_enabled = true;
    
    /**
     * Package-private, so only code in this package, such as DataModel's field initializer,
     * creates a manager.
     */
    DataModelEventManager()
    {
        // default constructor
    }

    public void enable() 
    {
        m_enabled = true;
    }

    public void disable()
    {
        m_enabled = false;
    }
    
    /**
     * Register a node change listener for this DataModel.
     * The events will be fired in the thread denoted by readerThread.
     * @param readerThread the thread in which to fire the events.
     * @param listener listener to register in this DataModel
     */
    public void registerNodeChangeListener(WorkerThread.THREAD readerThread, INodeEventListener listener)
    {
        // Writer threads are refused: the listener is only logged as an error and not registered.
        if (WorkerThread.THREAD.WRITER_SYNC == readerThread || WorkerThread.THREAD.WRITER_ASYNC == readerThread)
        {
            ErrorLog.INSTANCE.log(new IllegalStateException("Cannot schedule node events to the WriterThread"));
            return;
        }
        
        synchronized (m_listeners)
        {
            WorkerThread thread = WorkerThread.getWorkerThread(readerThread);
            m_listeners.put(listener, thread);
            
            // The set is created when the first listener for that thread arrives; put is repeated
            // harmlessly for an existing set.
            Set<INodeEventListener> listeners = m_threads.get(thread);
            if (null == listeners)
            {
                listeners = new HashSet<INodeEventListener>();
            }
            listeners.add(listener);
            m_threads.put(thread, listeners);
        }
    }
    
    /**
     * Unregister listener from this DataModel
     * 
     * @param listener to unregister
     */
    public void unregisterNodeChangeListener(INodeEventListener listener)
    {
        synchronized (m_listeners)
        {
            WorkerThread thread = m_listeners.get(listener);
            if (thread == null)
            {
                return;
            }
            m_listeners.remove(listener);
            
            Set<INodeEventListener> listeners = m_threads.get(thread);
            if (null != listeners)
            {
                listeners.remove(listener);
            }
            
            if (listeners.size() == 0)
                m_threads.remove(thread);
        }
    }
    
    /**
     * Listeners called inline on whichever thread fires the event, before any reader job is
     * scheduled.
     */
    private final Set<INodeEventListener> m_syncListerns = new HashSet<INodeEventListener>();
    
    public void registerSynchronNodeChangeListener(INodeEventListener listener)
    {
        synchronized (m_syncListerns)
        {
            m_syncListerns.add(listener);
        }
    }
    
    public void unregisterSynchronNodeChangeListener(INodeEventListener listener)
    {
        synchronized (m_syncListerns)
        {
            m_syncListerns.remove(listener);
        }
    }
    
    
    /**
     * Called by DataModel.fireEvents after it has released its own event lock and monitor.
     */
    void fireEvent(NodeChangeSet event)
    {
        if (!m_enabled) 
        {
            return;
        }

        // No catch here: a listener exception ends the loop and skips scheduling for reader
        // threads.
        synchronized (m_syncListerns)
        {
            ArrayList<NodeChangeSet> eventList = new ArrayList<NodeChangeSet>();
            eventList.add(event);
            
            // Iterating a copy lets a listener register or unregister from within its callback on
            // this same thread without breaking the loop.
            for (INodeEventListener listener : new ArrayList<INodeEventListener>(m_syncListerns))
            {
                callEventListener(listener, eventList);
            }
        }
        
        synchronized (m_listeners)
        {
            for (Map.Entry<WorkerThread, Set<INodeEventListener>> entry : m_threads.entrySet())
            {
                WorkerThread thread = entry.getKey();
                // The job copies the current listener set into its own map, so later registrations
                // do not change an already scheduled job.
                EventServiceJob job = new EventServiceJob(entry.getValue(), event);
                WorkerThread.scheduleAsyncReader(thread.getName(), job);
            }
        }
    }
    
    /**
     * Builds a fresh NodeChangeSet per listener from all given sets, filtered by its mask;
     * listeners whose filter leaves nothing are not called.
     */
    private static void callEventListener(INodeEventListener listener, List<NodeChangeSet> events) 
    {
        NodeChangeSet changes = new NodeChangeSet();
        int eventMask = listener.getEventMask();
        // 65535 means the listener is interested in all events
        boolean allEvents = eventMask == 65535;
        
        for (NodeChangeSet changeSet : events) 
        {
            if (allEvents) 
            {
                changes.addAll(changeSet.getAllEvents());
            }
            else 
            {
                changes.addAll(changeSet.getNodeEvents(eventMask));
            }
        }
        
        if (changes.hasEvents()) 
        {
            listener.nodeChange(changes);
        }
    }
    
    /**
     * One delivery batch for one reader thread, holding a per-listener list of change sets.
     */
    private class EventServiceJob extends AbstractMergeWorkerJob
    {
        private Map<INodeEventListener, List<NodeChangeSet>> m_listenerToEventMap = new HashMap<INodeEventListener, List<NodeChangeSet>>();

        public EventServiceJob(Set<INodeEventListener> listeners, NodeChangeSet event)
        {
            super("Configuration Changes....", false);
            for (INodeEventListener listener : listeners)
            {
                List<NodeChangeSet> events = new ArrayList<NodeChangeSet>();
                events.add(event);
                m_listenerToEventMap.put(listener, events);
            }
        }

        private Set<INodeEventListener> getJobListeners()
        {
            return m_listenerToEventMap.keySet();
        }
        
        private List<NodeChangeSet> getEventsForListener(INodeEventListener listener)
        {
            return m_listenerToEventMap.get(listener);
        }
        
        /**
         * A listener new to this job takes the other job's list object itself rather than a copy.
         */
        private void addEvents(INodeEventListener listener, List<NodeChangeSet> events)
        {
            if (m_listenerToEventMap.containsKey(listener))
            {
                m_listenerToEventMap.get(listener).addAll(events);
            }
            else
            {
                m_listenerToEventMap.put(listener, events);
            }
        }
        
        @Override
        public OperationStatus doRun()
        {
            // A RuntimeException from one listener is logged and the remaining listeners are still
            // notified.
            for (INodeEventListener listener : getJobListeners())
            {
                try
                {
                    callEventListener(listener, getEventsForListener(listener));
                }
                catch (RuntimeException e)
                {
                    ErrorLog.INSTANCE.log(e);
                }
            }
            return OperationStatus.getOkStatus();
        }

        /**
         * Appends every queued job's change sets after this job's own, per listener; for example,
         * queued sets B and C join A so a listener receives A, B and C combined in one call.
         */
        @Override
        public void handleQueuedJobs(List<IMergeWorkerJob> queuedJobs)
        {
            for (IMergeWorkerJob queuedJob : queuedJobs)
            {
                EventServiceJob eventServiceJob = (EventServiceJob) queuedJob;

                for (INodeEventListener listener : eventServiceJob.getJobListeners())
                {
                    addEvents(listener, eventServiceJob.getEventsForListener(listener));
                }
            }
            queuedJobs.clear();
        }
        
    }
}
