/*
 * Worker thread for ThreadPool: it starts itself when built, then loops taking Runnables from the
 * pool's nextEntry and running them, and ends once nextEntry returns null after an idle timeout.
 */
package ceej.util;

/**
 * Internal class of a threadpool.
 */
public class ThreadPoolEntry extends Thread {

    ThreadPoolEntry(ThreadPool tp, ThreadGroup tg, int number) {
        super(tg, "ThreadPoolEntry-"+ (number+1));
        mThreadpool = tp;
        setPriority(Thread.NORM_PRIORITY);
        setDaemon(true);
        // Starting here means the thread begins pulling work as soon as it is constructed.
        start();
    }

    private ThreadPool mThreadpool;

    public void run() {
        if(mThreadpool.DEBUG) mThreadpool.dbg(Thread.currentThread() + " created.");
        while(true) {
            Runnable r = mThreadpool.nextEntry();

            if(r == null) {
                // end this thread.
                if(mThreadpool.DEBUG) mThreadpool.dbg(Thread.currentThread() + " terminated.");
                return;
            }

            // Any failure in a task is printed and swallowed, so the worker keeps serving the
            // queue.
            try {
                r.run();
            } catch(Throwable th) {
                th.printStackTrace();
            }

            // clear interrupted flag
            Thread.interrupted();

            // return to pool.
        }
    }
}
