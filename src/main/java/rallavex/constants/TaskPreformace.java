package rallavex.constants;

/**
 * Stopwatch: started when made.
 */
public class TaskPreformace
{
	private long m_lStart = System.currentTimeMillis();
	private long m_lLast = m_lStart;

	/**
	 * Milliseconds since the previous call (or since made), and restarts that lap.
	 */
	public long getTimeDifference()
	{
		long lNow = System.currentTimeMillis();
		long lDiff = lNow - m_lLast;
		m_lLast = lNow;
		return lDiff;
	}

	/**
	 * Milliseconds since made.
	 */
	public long getElapsedTime()
	{
		return System.currentTimeMillis() - m_lStart;
	}
}
