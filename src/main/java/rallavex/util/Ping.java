package rallavex.util;

import java.net.InetAddress;

/**
 * Pings a host a few times from this system.
 */
public class Ping
{
	private static final int COUNT = 4;
	private static final int TIMEOUT = 2000;

	private String m_strAddress;

	public Ping(String strAddress)
	{
		m_strAddress = strAddress;
	}

	/**
	 * The average reply time in milliseconds as text, or "False" when the host never answers.
	 */
	public String doAPICmdPing()
	{
		try
		{
			InetAddress address = InetAddress.getByName(m_strAddress);
			long lTotal = 0;
			int nReplies = 0;
			for (int i = 0; i < COUNT; i++)
			{
				long lStart = System.currentTimeMillis();
				if (address.isReachable(TIMEOUT))
				{
					lTotal += System.currentTimeMillis() - lStart;
					nReplies++;
				}
			}
			if (nReplies > 0) return Long.toString(lTotal / nReplies);
		}
		catch (Exception e)
		{
		}
		return "False";
	}
}
