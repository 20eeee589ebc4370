package rallavex.util;

import java.util.Enumeration;

import rallavex.util.trace.Trace;

/**
 * One thread that calls ITimerListener.update(id) when a subscribed timer expires. A repeating
 * timer runs until it is unsubscribed or its listener returns false; a one-shot timer fires once.
 */
public class ThreadTimer extends Thread
{
	private static ThreadTimer ms_instance = null;

	private PHashtable m_timers = new PHashtable();
	private int m_nNextID = 1;

	private static final class TimerEntry
	{
		ITimerListener m_listener;
		int m_nID;
		long m_lPeriod;
		boolean m_bRepeat;
		long m_lDue;
	}

	private ThreadTimer()
	{
		super("ThreadTimer");
		setDaemon(true);
		start();
	}

	public static synchronized ThreadTimer getInstance()
	{
		if (ms_instance == null) ms_instance = new ThreadTimer();
		return ms_instance;
	}

	/**
	 * Starts a timer that expires after lMillis and returns its id (always > 0).
	 */
	public synchronized int subscribe(ITimerListener listener, long lMillis, boolean bRepeat)
	{
		TimerEntry entry = new TimerEntry();
		entry.m_listener = listener;
		entry.m_nID = m_nNextID++;
		entry.m_lPeriod = java.lang.Math.max(1, lMillis);
		entry.m_bRepeat = bRepeat;
		entry.m_lDue = System.currentTimeMillis() + entry.m_lPeriod;
		m_timers.put(new Integer(entry.m_nID), entry);
		notify();
		return entry.m_nID;
	}

	/**
	 * Stops every timer of this listener.
	 */
	public synchronized void unsubscribe(ITimerListener listener)
	{
		for (Enumeration e = m_timers.elements(); e.hasMoreElements();)
		{
			TimerEntry entry = (TimerEntry) e.nextElement();
			if (entry.m_listener == listener) m_timers.remove(new Integer(entry.m_nID));
		}
	}

	public synchronized void unsubscribe(ITimerListener listener, int nTimerID)
	{
		TimerEntry entry = (TimerEntry) m_timers.get(new Integer(nTimerID));
		if (entry != null && entry.m_listener == listener) m_timers.remove(new Integer(nTimerID));
	}

	/**
	 * Restarts timer nTimerID so that it next expires lMillis from now, and keeps that period.
	 */
	public synchronized void resetTimer(int nTimerID, long lMillis)
	{
		TimerEntry entry = (TimerEntry) m_timers.get(new Integer(nTimerID));
		if (entry != null)
		{
			entry.m_lPeriod = java.lang.Math.max(1, lMillis);
			entry.m_lDue = System.currentTimeMillis() + entry.m_lPeriod;
			notify();
		}
	}

	/**
	 * Waits for the earliest timer and takes it off (one-shot) or moves it to its next period.
	 */
	private synchronized TimerEntry nextExpired() throws InterruptedException
	{
		while (true)
		{
			TimerEntry first = null;
			for (Enumeration e = m_timers.elements(); e.hasMoreElements();)
			{
				TimerEntry entry = (TimerEntry) e.nextElement();
				if (first == null || entry.m_lDue < first.m_lDue) first = entry;
			}
			long lNow = System.currentTimeMillis();
			if (first != null && first.m_lDue <= lNow)
			{
				if (first.m_bRepeat)
					first.m_lDue = lNow + first.m_lPeriod;
				else
					m_timers.remove(new Integer(first.m_nID));
				return first;
			}
			wait(first == null ? 0 : first.m_lDue - lNow);
		}
	}

	public void run()
	{
		while (true)
		{
			try
			{
				TimerEntry entry = nextExpired();
				boolean bContinue = entry.m_listener.update(entry.m_nID);
				if (!bContinue && entry.m_bRepeat) unsubscribe(entry.m_listener, entry.m_nID);
			}
			catch (InterruptedException e)
			{
				return;
			}
			catch (Throwable t)
			{
				Trace.traceError(this, "timer listener failed: " + t);
			}
		}
	}
}
