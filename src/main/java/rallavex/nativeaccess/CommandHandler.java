package rallavex.nativeaccess;

/**
 * Handles the commands the main application sends for one command group (or one API session)
 * and holds the results that answer them. A handler is locked from LockThisCommand until the
 * results are released; GetResults waits (up to WAIT_MILLIS) while a locked handler has no
 * results yet.
 */
public abstract class CommandHandler
{
	private static final long WAIT_MILLIS = 30000;

	private int m_nCmdGroup;
	private Integer m_session;
	private Object[] m_results = null;
	private boolean m_bLocked = false;

	public CommandHandler(int nCmdGroup)
	{
		m_nCmdGroup = nCmdGroup;
	}

	public CommandHandler(Integer session)
	{
		m_session = session;
		m_nCmdGroup = session.intValue();
	}

	public int getCommandGroup()
	{
		return m_nCmdGroup;
	}

	public Integer getSession()
	{
		return m_session;
	}

	public void processDefaultEvent(int cmdID, Object[] parms, long time)
	{
		processDefaultEvent(parms, time);
	}

	public void processDefaultEvent(Object[] parms, long time)
	{
	}

	public synchronized void LockThisCommand()
	{
		m_bLocked = true;
	}

	public synchronized boolean isLocked()
	{
		return m_bLocked;
	}

	public synchronized void setResults(Object[] results)
	{
		m_results = results;
		notifyAll();
	}

	public synchronized Object[] GetResults()
	{
		long lEnd = System.currentTimeMillis() + WAIT_MILLIS;
		long lLeft;
		while (m_bLocked && m_results == null && (lLeft = lEnd - System.currentTimeMillis()) > 0)
		{
			try
			{
				wait(lLeft);
			}
			catch (InterruptedException e)
			{
				break;
			}
		}
		return m_results;
	}

	public synchronized void ReleaseResults()
	{
		m_results = null;
		m_bLocked = false;
	}
}
