package rallavex.nativeaccess;

/**
 * The reply to one request to the main application: the caller waits in Wait() until the reader
 * thread sets it, or until WAIT_MILLIS pass (then result() stays null).
 */
public class CmdResult
{
	private static final long WAIT_MILLIS = 10000;

	private int m_nResultCode = -1;
	private Object[] m_result = null;

	public synchronized void setResult(int nResultCode, Object[] result)
	{
		m_nResultCode = nResultCode;
		m_result = result;
		notifyAll();
	}

	public synchronized void Wait()
	{
		long lEnd = System.currentTimeMillis() + WAIT_MILLIS;
		long lLeft;
		while (m_result == null && (lLeft = lEnd - System.currentTimeMillis()) > 0)
		{
			try
			{
				wait(lLeft);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	/**
	 * null while there is no reply (after a timeout).
	 */
	public synchronized Object[] result()
	{
		return m_result;
	}

	public synchronized int resultCode()
	{
		return m_nResultCode;
	}

	/**
	 * The reply's text; "" while there is none.
	 */
	public synchronized String resultString()
	{
		return (m_result == null || m_result.length == 0 || m_result[0] == null) ? "" : new String((byte[]) m_result[0]);
	}
}
