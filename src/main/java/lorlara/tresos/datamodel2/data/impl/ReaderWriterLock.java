package lorlara.tresos.datamodel2.data.impl;

/**
 * Implements a lock that is intended to be used as a reader/writer lock.
 * "Readers" are allowed to enter any time, but "Writers" are only allowed to enter, if
 * no other readers are present.
 * A "Reader" may be promoted to a "Writer".
 */
public class ReaderWriterLock
{
    private final Object m_readerSemaphore          = new Object();
    private int             m_reading                   = 0;
    private boolean         m_writeLock                 = false;
    private boolean         m_convertToWriteLock        = false;

    /**
     * The first reader takes the write lock on behalf of all readers; later readers only increment
     * the count while it is above zero.
     */
    public void takeReadLock() {
        synchronized (m_readerSemaphore) {
            // readers present: join them
            if (m_reading > 0) {
                m_reading++;
                return;
            }
        }
        // no prior write lock?
        // take write lock now
        takeWriteLock();
        // Counted only after the write lock is held, so the first reader waits for a writer to
        // finish.
        synchronized (m_readerSemaphore) {
            m_reading++;
        } // synchronized (m_readerSemaphore)
    }

    public void releaseReadLock() {
        synchronized (m_readerSemaphore) {
            m_reading--;

            // att: don't release lock and still have readers!
            if (m_convertToWriteLock) {
                // Wakes a thread waiting in convertToWriteLock so it can recheck the reader count.
                m_readerSemaphore.notify();
            }
            // last reader left?
            // release the write lock, too.
            if (m_reading == 0) {
                releaseWriteLock();
            }
        } // sync
    }

    /**
     * Blocks while a writer or a reader group holds the lock; this uses the monitor of this
     * object, not m_readerSemaphore.
     */
    public synchronized void takeWriteLock() {
        while (m_writeLock) {
            try {
                wait();
            } catch (Exception e) {
                // can this happen?
            }
        }
        m_writeLock = true;
    }

    public synchronized void releaseWriteLock() {
        if (m_writeLock) {
            m_writeLock = false;
            notify();
        }
    }

    /**
     * True only while the write lock is held and no read locks are counted, as after
     * convertToWriteLock.
     */
    public boolean hasWriteLock() {
        boolean writeLock;
        synchronized (this) {
            writeLock = m_writeLock;
        }
        synchronized (m_readerSemaphore) {
            return writeLock && m_reading == 0;
        }
    }

    public int getReadLocks() {
        synchronized (m_readerSemaphore) {
            return m_reading;
        }
    }

    /**
     * The caller must hold a read lock. Waits until it is the only reader, then drops its count,
     * so the write lock stays held with zero readers.
     */
    public void convertToWriteLock() {
        synchronized (this) {
            if (!m_writeLock) {
                throw new IllegalStateException("Current operation has no lock");
            }
        }
        // block further readers:
        // this operation may take quite some time ...
        synchronized (m_readerSemaphore) {
            // inform current readers
            while (m_reading > 1) {
                m_convertToWriteLock = true;
                try {
                    m_readerSemaphore.wait();
                } catch (Exception e) {
                    // can this happen?
                }
            }
            m_convertToWriteLock = false;

            // the reading still still count is changed back to 0
            // later (when the write-lock is released)
            if (m_reading > 0) {
                m_reading--;
            }
        }
    }

    /**
     * Releases the lock entity by the current thread. Depending on whether this was a read lock or a write
     * lock, only this release-method should be used.
     */
    public void releaseLastLock() {
        // With no readers counted the caller holds a pure write lock; otherwise one read lock is
        // released.
        boolean hasWriteLock=false;
        synchronized (m_readerSemaphore) {
            if (!m_writeLock) {
                throw new IllegalStateException("Thread does not own a write-lock");
            }
            if (m_reading == 0) {
                hasWriteLock=true;
            }
        }
        if (hasWriteLock){
            releaseWriteLock();
        }
        else {         
            releaseReadLock();
        }
    }
}
