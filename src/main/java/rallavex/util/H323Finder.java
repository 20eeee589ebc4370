package rallavex.util;

import java.net.InetSocketAddress;
import java.net.Socket;

import rallavex.interfaces.IH323FinderListener;

/**
 * Searches a range of IPv4 addresses for systems that accept H.323 calls (TCP port 1720).
 */
public class H323Finder implements Runnable
{
	private static final int H323_PORT = 1720;
	private static final int TIMEOUT = 300;

	private long m_lStart;
	private long m_lEnd;
	private IH323FinderListener m_listener = null;

	public H323Finder(String strStart, String strEnd)
	{
		m_lStart = toNumber(strStart);
		m_lEnd = toNumber(strEnd);
	}

	private static long toNumber(String strDotAddress)
	{
		if (!BigBadMama.isDotIPAddress(strDotAddress)) return -1;
		String[] parts = BigBadMama.split(strDotAddress.trim(), '.');
		long l = 0;
		for (int i = 0; i < 4; i++) l = l * 256 + Integer.parseInt(parts[i]);
		return l;
	}

	private static String toDotAddress(long l)
	{
		return ((l >> 24) & 255) + "." + ((l >> 16) & 255) + "." + ((l >> 8) & 255) + "." + (l & 255);
	}

	/**
	 * -1 when a is a lower address than b, 0 when equal, 1 when higher; 2 when either is no
	 * dotted address.
	 */
	public static int compare(String a, String b)
	{
		long la = toNumber(a);
		long lb = toNumber(b);
		if (la < 0 || lb < 0) return 2;
		return (la < lb) ? -1 : ((la == lb) ? 0 : 1);
	}

	/**
	 * Searches on a thread of its own, reporting each address to the listener until it says stop.
	 */
	public void startThread(IH323FinderListener listener)
	{
		m_listener = listener;
		Thread t = new Thread(this, "H323Finder");
		t.setDaemon(true);
		t.start();
	}

	public void run()
	{
		for (long l = m_lStart; l <= m_lEnd; l++)
		{
			String strAddress = toDotAddress(l);
			boolean bH323 = false;
			Socket socket = new Socket();
			try
			{
				socket.connect(new InetSocketAddress(strAddress, H323_PORT), TIMEOUT);
				bH323 = true;
			}
			catch (Exception e)
			{
			}
			finally
			{
				try
				{
					socket.close();
				}
				catch (Exception e)
				{
				}
			}
			if (!m_listener.update(strAddress, bH323)) return;
		}
		m_listener.status("Search complete");
	}
}
