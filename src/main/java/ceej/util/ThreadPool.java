package ceej.util;

import ceej.lang.VMSupport;

public class ThreadPool {

    static final long DEFAULT_SELFDESTROYTIMEOUT = VMSupport.getSystemPropertyLong("ceej.util.threadpool.timeout", 30000L);
    static final boolean DEBUG = VMSupport.getSystemPropertyBool("ceej.util.threadpool.debug");

    class Entry {
        Runnable mRunnable;
        Entry mNext;

        Entry(Runnable r) {
            mRunnable = r;
        }
    };
    private Entry mHead, mTail;
    private int mRequests, mRequestsServed;
    private int mThreads, mMaxThreads, mThreadSerial;
    private long mSelfDestroyTimeout;

    private ThreadGroup mThreadGroup;

    public synchronized void addUnitOfWork(Runnable r) {
        Entry e = new Entry(r);
        if(mHead == null) {
            mTail = e;
            mHead = e;
        } else {
            mTail.mNext = e;
            mTail = e;
        }
        // check if we can spawn a new thread
        if(mThreads < mMaxThreads) {
            try {
                mThreadSerial++;
                new ThreadPoolEntry(this, mThreadGroup, mThreadSerial);
                mThreads++;
            } catch (Throwable th) {
                if(DEBUG) dbg("Failed to create new worker thread.");
            }
        }

        mRequests++;

        notify();
        if(DEBUG) dbg("notify new runnable requests=" + mRequests);
    }

    public ThreadPool(int maxThreads) {
        this(maxThreads, DEFAULT_SELFDESTROYTIMEOUT);
    }

    public ThreadPool(int maxThreads, long selfdestructionTimeout) {
        mSelfDestroyTimeout = selfdestructionTimeout; // if non 0 then idle threads will terminate after this much time
        mMaxThreads = maxThreads;
        mThreadGroup = new ThreadGroup(VMSupport.getSystemThreadGroup(), "CEEJ-ThreadPool");
        mThreadGroup.setDaemon(false);
    }

    /**
     * Called from threadpool threads to wait for work and to
     * retrieve the next unit of work
     */
    protected synchronized Runnable nextEntry() {
        // block until something is available in the pool
        while(mHead == null) {
            if(DEBUG) dbg(Thread.currentThread() + ": waiting (nextEntry).");
            try {
                if (mSelfDestroyTimeout != 0L) {
                    wait(mSelfDestroyTimeout);
                } else {
                    wait();
                }
            } catch(InterruptedException ie) {
                // ok, ignore it.
            }

            // exit wait loop on timeout
            if (mSelfDestroyTimeout != 0L) break;
        }

        if (mHead == null) {
            // timed wait and timeout
            mThreads--;
            return null;
        }

        Entry r = mHead;
        mHead = mHead.mNext;
        if(mHead == null) mTail = mHead;

        mRequestsServed++;
        if(DEBUG) dbg(Thread.currentThread() + ": got Runnable (nextEntry), requests served: " + mRequestsServed);
        return r.mRunnable;
    }

    void dbg(String s) {
        if(DEBUG) System.out.println("[ceej.util.ThreadPool]:" + s);
    }
}
