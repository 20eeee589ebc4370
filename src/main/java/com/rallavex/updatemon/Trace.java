/*
 * Routes the monitor's log messages to the native system log through SystemLog.sysLogMsg,
 * prefixing each with "updatemon: " and the current thread's name, and, for the caller overloads,
 * the caller's class name. Every public method forwards to printMsg, which filters by a bit mask
 * of levels and holds a shared lock while writing.
 */
package com.rallavex.updatemon;

import com.rallavex.system.SystemLog;

/**
 * Implement tracing for the softupdate monitor.  This class redirects output
 * to the native logging facility.
 */
public class Trace
{
  /* Logging levels */
  public static final int NONE        = 0x00;
  /**
   * Each level is a single bit, so levels can be OR'd into the traceLevel mask; ALL (0xFF) covers
   * all five.
   */
  public static final int DEBUG       = 0x01;
  public static final int INFORMATION = 0x02;
  public static final int WARNING     = 0x04;
  public static final int ERROR       = 0x08;
  public static final int CRITICAL    = 0x10;
  public static final int ALL	   = 0xFF;

  private final static Object TRACE_LOCK = new Object();

  /**
   * Starts as ALL, so every level passes the filter.
   */
  private static int traceLevel = ALL;

  /*
   * Log a message with the specified logging level and text.
   */
  private static final void printMsg(int level, String messageString)
  {
    // Serializes the level check and the native write across threads.
    synchronized(TRACE_LOCK)
    {
      // Example: ALL 0xFF & WARNING 0x04 = 4, so it logs; a mask of NONE would suppress
      // everything.
      if((traceLevel & level) > 0)
      {
        try 
	    {
	      SystemLog.sysLogMsg(level, "updatemon: " + 
		  Thread.currentThread().getName() + ": " + messageString);
	    } 
	    catch(Exception e)
        {
	      // Failures fall back to stderr instead of propagating, so tracing never throws to its
	      // caller.
	      System.err.println("Error sending to native log: " + 
	  	      e.toString());
	    }
      }
    }
  }

  private static final void printMsgCaller(Object caller, int level,
      String messageString)
  {
    if ( caller != null )
	{
      // Uses the runtime class's fully qualified name.
      printMsg(level, caller.getClass().getName() + ": " + messageString);
    }
	else
	{
      printMsg(level, messageString);
    }
  }

  public static final void traceDebug(String messageString)
  {
    printMsg(DEBUG, messageString);
  }

  public static final void traceInfo(String messageString)
  {
    printMsg(INFORMATION, messageString);
  }

  public static final void traceWarning(String messageString)
  {
    printMsg(WARNING, messageString);
  }

  public static final void traceError(String messageString)
  {
    printMsg(ERROR, messageString);
  }

  public static final void traceCritical(String messageString)
  {
    printMsg(CRITICAL, messageString);
  }

  public static final void traceDebug(Object caller, String messageString)
  {
    printMsgCaller(caller, DEBUG, messageString);
  }

  public static final void traceInfo(Object caller, String messageString)
  {
    printMsgCaller(caller, INFORMATION, messageString);
  }

  public static final void traceWarning(Object caller, String messageString)
  {
    printMsgCaller(caller, WARNING, messageString);
  }

  public static final void traceError(Object caller, String messageString)
  {
    printMsgCaller(caller, ERROR, messageString);
  }

  public static final void traceCritical(Object caller, String messageString)
  {
    printMsgCaller(caller, CRITICAL, messageString);
  }
}
