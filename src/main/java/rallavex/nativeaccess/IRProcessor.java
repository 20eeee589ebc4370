package rallavex.nativeaccess;

import rallavex.interfaces.IIRInterceptor;

/**
 * Lets interceptors see each button before it is handled: the primary one first, then the
 * secondary slots in order. The first that returns false swallows the button.
 */
public class IRProcessor
{
	private static final int SECONDARY_SLOTS = 4;
	private static IRProcessor ms_instance = null;

	private IIRInterceptor m_primary = null;
	private IIRInterceptor[] m_secondary = new IIRInterceptor[SECONDARY_SLOTS];

	private IRProcessor()
	{
	}

	public static synchronized IRProcessor getInstance()
	{
		if (ms_instance == null)
			ms_instance = new IRProcessor();
		return ms_instance;
	}

	/**
	 * null removes the primary interceptor.
	 */
	public synchronized void setPrimaryInterceptor(IIRInterceptor interceptor)
	{
		m_primary = interceptor;
	}

	/**
	 * Returns false when the slot does not exist.
	 */
	public synchronized boolean setSecondaryInterceptor(IIRInterceptor interceptor, int nSlot)
	{
		if (nSlot < 0 || nSlot >= SECONDARY_SLOTS)
			return false;
		m_secondary[nSlot] = interceptor;
		return true;
	}

	/**
	 * Returns true when the button is to be handled.
	 */
	public boolean preprocessButton(ButtonPressed button)
	{
		IIRInterceptor[] interceptors;
		synchronized (this)
		{
			interceptors = new IIRInterceptor[SECONDARY_SLOTS + 1];
			interceptors[0] = m_primary;
			System.arraycopy(m_secondary, 0, interceptors, 1, SECONDARY_SLOTS);
		}
		for (int i = 0; i < interceptors.length; i++)
		{
			if (interceptors[i] != null && !interceptors[i].preprocessButton(button))
				return false;
		}
		return true;
	}
}
