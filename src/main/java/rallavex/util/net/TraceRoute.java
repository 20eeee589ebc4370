package rallavex.util.net;

import rallavex.message.Message;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.BigBadMama;

/**
 * A route trace run by the main application: "traceroute <address>" starts it, and each hop
 * comes back as a traceroute notification "<hop> <host name> <ip> <time>".
 */
public class TraceRoute
{
	public static final int MAX_HOPS = 30;

	private static TraceRoute ms_instance = null;

	private String m_strAddress = null;
	private boolean m_bComplete = true;
	private TraceRouteData m_current = null;

	/**
	 * One hop of the route.
	 */
	public static class TraceRouteData
	{
		private int m_nHop;
		private String m_strHostName;
		private String m_strIP;
		private String m_strTime;

		TraceRouteData(int nHop, String strHostName, String strIP, String strTime)
		{
			m_nHop = nHop;
			m_strHostName = strHostName;
			m_strIP = strIP;
			m_strTime = strTime;
		}

		public int hopNumber()
		{
			return m_nHop;
		}

		public String hostName()
		{
			return m_strHostName;
		}

		public String ip()
		{
			return m_strIP;
		}

		public String hopTime()
		{
			return m_strTime;
		}
	}

	private TraceRoute()
	{
	}

	public static synchronized TraceRoute getInstance()
	{
		if (ms_instance == null) ms_instance = new TraceRoute();
		return ms_instance;
	}

	/**
	 * Takes a dotted address or a host name (with a letter); false for anything else.
	 */
	public synchronized boolean setAddress(String strAddress)
	{
		if (strAddress == null) return false;
		strAddress = strAddress.trim();
		if (!BigBadMama.validIPAddress(strAddress) && !(BigBadMama.isValidHostName(strAddress) && strAddress.matches(".*[A-Za-z].*"))) return false;
		m_strAddress = strAddress;
		return true;
	}

	public synchronized void doTraceRoute()
	{
		m_bComplete = false;
		m_current = null;
		NativeAccess.sendMessage("traceroute " + m_strAddress);
	}

	/**
	 * Takes the next hop; the trace is complete when the hop is the target.
	 */
	public synchronized void update(Message msg)
	{
		if (m_bComplete || msg.parameterCount() < 4) return;
		m_current = new TraceRouteData(rallavex.util.Math.atoi(msg.parameterAt(0)), msg.parameterAt(1),
			msg.parameterAt(2), msg.parameterAt(3));
		if (m_current.ip().equals(m_strAddress) || m_current.hostName().equalsIgnoreCase(m_strAddress)) m_bComplete = true;
	}

	public synchronized boolean getMaximumHopReached()
	{
		return !m_bComplete && m_current != null && m_current.hopNumber() >= MAX_HOPS;
	}

	public synchronized int getCurrentHopNumber()
	{
		return (m_current == null) ? 0 : m_current.hopNumber();
	}

	public synchronized TraceRouteData getCurrentTraceRouteEntry()
	{
		return m_current;
	}

	/**
	 * True while no trace is running.
	 */
	public synchronized boolean getTraceRouteCompleteStatus()
	{
		return m_bComplete;
	}

	/**
	 * Stops a running trace.
	 */
	public synchronized void shutdown()
	{
		if (!m_bComplete) NativeAccess.sendMessage("traceroute stop");
		m_bComplete = true;
	}
}
