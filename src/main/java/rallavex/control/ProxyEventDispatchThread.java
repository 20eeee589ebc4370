/*
 * Runs a thread that repeatedly takes events from the given EventQueue and hands each one to its
 * source Component or MenuComponent; events with other sources are dropped. Dispatching goes on
 * until a stop method clears the flag and posts an EmptyEvent, which wakes the call blocked in
 * getNextEvent so the loop can check the flag again and exit. stopDispatching also waits for the
 * thread to end unless it is called from that thread. Throwables other than ThreadDeath are logged
 * and the loop carries on.
 */
package rallavex.control;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MenuComponent;

import rallavex.util.trace.Trace;

/**
 * An event dispatch thread that takes events from a queue and
 * dispatches them to their source components.
 */
class ProxyEventDispatchThread extends Thread
{
    private EventQueue m_theQueue;
    /**
     * Cleared by either stop method and checked by run before each getNextEvent.
     */
    private boolean m_doDispatch = true;

    ProxyEventDispatchThread(String name, EventQueue queue)
    {
        super(name);
        m_theQueue = queue;
        if (null == m_theQueue)
        {
        }
    }

    void stopDispatchingNoJoin()
    {
        m_doDispatch = false;
        // Without this event, run could stay blocked in getNextEvent and never see the cleared
        // flag.
        m_theQueue.postEvent(new EmptyEvent(this));
    }

    public void stopDispatching()
    {
        m_doDispatch = false;
        m_theQueue.postEvent(new EmptyEvent(this));

        // Joining from the dispatch thread itself would wait forever, so the join is skipped in
        // that case.
        if (Thread.currentThread() != this)
        {
            try
            {
                join();
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    public void run()
    {
        while (m_doDispatch)
        {
            try
            {
                Trace.traceDebug(this, "ProxyEventDispatchThread() Before calling " +
                                           "getNextEvent()");
                AWTEvent event = m_theQueue.getNextEvent();
                Object src = event.getSource();
                if (event instanceof EmptyEvent)
                {
                    ((EmptyEvent) event).dispatch();
                }
                else
                if (src instanceof Component)
                {
                    ((Component) src).dispatchEvent(event);
                }
                else
                if (src instanceof MenuComponent)
                {
                    ((MenuComponent) src).dispatchEvent(event);
                }
            }
            catch (ThreadDeath death)
            {
                // ThreadDeath ends the loop at once, while any other Throwable is traced and the
                // next event is taken.
                return;
            }
            catch (Throwable e)
            {
                Trace.traceError(this, "Exception occurred during " +
                                      "event dispatching:");

                e.printStackTrace();
            }
        }
    }
    
    static class EmptyEvent extends AWTEvent
    {
        private final ProxyEventDispatchThread thread;
        
        public EmptyEvent(ProxyEventDispatchThread thread) {
            super(thread, 0);
            this.thread = thread;
        }
        
        /**
         * Does nothing, because the event is only needed to unblock the queue.
         */
        public void dispatch()
        {
            
        }
    }
}
