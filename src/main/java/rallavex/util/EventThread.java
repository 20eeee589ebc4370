package rallavex.util;

import rallavex.util.trace.Trace;

/**
 * Runs processEvent on this thread for each queued event, so subclasses only supply processEvent.
 */
public abstract class EventThread extends java.lang.Thread
{
  // Class Constants

  private static final boolean TRACE_ON = false;

  // Private Instance Data Members
  private boolean		m_isDispatching		= false;
  private boolean		m_keepWorking		= true;
  private PLinkList		m_eventQueue		= new PLinkList();

  // Constructors
  public  EventThread(String threadName)
  {
    super(threadName);

    // Dispatching is already running when the constructor returns.
    start();
  }

  private EventThread()
  {
    super();
  }

  // Abstract Methods
  abstract public void processEvent(Object eventObject);

  // Public Methods
  public final synchronized void halt()
  {
    // After halt, add drops new events, and notify wakes a waiting dispatcher so that run can
    // leave its loops.
    m_keepWorking = false;
    notify();
  }

  public final int size()
  {
    return m_eventQueue.size();
  }

  /**
   * Returns how many queued events were dropped.
   */
  public final synchronized int clearEvents()
  {
    int rc = m_eventQueue.size();

    m_eventQueue.flush();

    return rc;
  }

  public final synchronized void add(Object event)
  {
    if (event != null && m_keepWorking)
    {
      m_eventQueue.push(event);

      // if we are not dispatching, we need to notify the dispatcher that we have
      // an event for it to dispatch.
      if (!m_isDispatching) notify();
    }
  }

  /**
   * Called on this thread while its processEvent waits (for a modal popup it opened): processes
   * the next event queued meanwhile. Returns false when there is none or another thread calls.
   */
  public final boolean processNextEvent()
  {
    Object event = (currentThread() == this) ? m_eventQueue.pop() : null;
    if (event != null)
      processEvent(event);
    return event != null;
  }

  public void run()
  {
			while(m_keepWorking)
			{
      Object thisEvent = null;

      try
      {
        synchronized(this)
        {
          m_isDispatching = true;
        }

        while(m_isDispatching)
        {
          for
          ( thisEvent = m_eventQueue.pop()
          ; thisEvent != null
          ; thisEvent = m_eventQueue.pop()
          )
          {
            processEvent(thisEvent);
          }

          // if no events to process, wait for the next one
          synchronized(this)
          {
            // The size is checked under the lock. An event added after the last pop is either
            // counted here, or its notify arrives after wait() has released the lock.
            m_isDispatching = m_eventQueue.size() > 0;

            if (!m_isDispatching)
            {
             // the dispatcher thread waits here until add() or halt() notifies it
             try // may be interrupted while we snooze
             {
               wait();
             }
             catch (InterruptedException x)
             {
             }
            }
          }
        }
      }
      catch(Throwable t)
      {
        // A Throwable from processEvent is logged and the outer loop starts dispatching again. The
        // event that threw has already been popped and is not retried.
        Trace.traceError(this, "Event thread exception " + t.toString());
        t.printStackTrace();
      }
    }
  }
}
