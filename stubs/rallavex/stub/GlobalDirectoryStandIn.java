// Stands in for the global directory server (GDS) that GlobalDirectoryThread talks to on TCP port 3601.
package rallavex.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A directory of sites. A site is added by registering ("SITEREG" from a system) or by add();
 * each change is stamped with a counter. Requests, one line each, are answered as the UI's
 * GlobalDirectoryThread expects:
 * <ul>
 * <li>"PVAL &lt;password&gt;": "AUTHORIZED", or "INVALID" when a password is set and differs;
 * <li>"SITEREG &lt;fields separated by \&gt;": keeps the site (name field 0, IP field 1, system
 * number field 7), answers "REGCONFIRM/2";
 * <li>"GET &lt;n&gt;", "GETALL": the first n (all) live records, then "timestamp:&lt;stamp&gt;"
 * and "eob:"; "GETCHANGES &lt;stamp&gt;": the records changed after the stamp, deleted ones too;
 * <li>"STAT [&lt;presence&gt;]": sets the caller's presence, answers "ack"; "NEXT"/"PREV": an
 * empty block; "ADSRCH"/"GETSITE &lt;name&gt;": "MATCH" or "NOMATCH"; anything else "ack".
 * </ul>
 * A record reads "A2\name\&lt;status&gt;::gds(&lt;id&gt;)\\\\\\\\\&lt;e164&gt;\&lt;ip&gt;\\&lt;presence&gt;" with
 * status OFFLINE (added), ONLINE (modified) or DELETED.
 * <p>
 * Start: java rallavex.stub.GlobalDirectoryStandIn [port [address [password]]] (defaults 3601,
 * 127.0.0.1, none); lines "add &lt;name&gt; &lt;ip&gt; [&lt;e164&gt;]" and "remove &lt;name&gt;" on its standard
 * input change the directory. In a test: new GlobalDirectoryStandIn(3601, null).start(), add(),
 * received(), stop().
 */
public class GlobalDirectoryStandIn
{
	private final int m_nRequestedPort;
	private final String m_strPassword;
	private final PrintStream m_log;
	private ServerSocket m_server;
	private volatile boolean m_bRunning;
	private final Map<String, Site> m_sites = new LinkedHashMap<String, Site>();
	private final List<String> m_received = new ArrayList<String>();
	private int m_nStamp = 1;
	private int m_nNextId = 1;

	private static class Site
	{
		int m_nId;
		String m_strName;
		String m_strIP;
		String m_strE164;
		String m_strPresence = "AVAILABLE";
		int m_nStamp;
		boolean m_bAdded = true;
		boolean m_bDeleted = false;
	}

	/**
	 * @param nPort the port, 0 for a free one
	 * @param strPassword the password PVAL must give, null or "" for none
	 */
	public GlobalDirectoryStandIn(int nPort, String strPassword, PrintStream log)
	{
		m_nRequestedPort = nPort;
		m_strPassword = strPassword;
		m_log = log;
	}

	public GlobalDirectoryStandIn(int nPort, String strPassword)
	{
		this(nPort, strPassword, System.out);
	}

	public static void main(String[] args) throws IOException
	{
		GlobalDirectoryStandIn standIn = new GlobalDirectoryStandIn(
				args.length > 0 ? Integer.parseInt(args[0]) : 3601, args.length > 2 ? args[2] : null);
		standIn.start(InetAddress.getByName(args.length > 1 ? args[1] : "127.0.0.1"));
		standIn.m_log.println("global directory stand-in on port " + standIn.getPort());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null)
		{
			String[] words = line.trim().split("\\s+");
			if (words[0].equals("add") && words.length > 2)
				standIn.add(words[1], words[2], words.length > 3 ? words[3] : "");
			else if (words[0].equals("remove") && words.length > 1)
				standIn.remove(words[1]);
		}
		// without a standard input (run in the background) it keeps serving until killed
		try
		{
			Thread.sleep(Long.MAX_VALUE);
		}
		catch (InterruptedException e)
		{
		}
	}

	public void start() throws IOException
	{
		start(InetAddress.getLoopbackAddress());
	}

	public void start(InetAddress address) throws IOException
	{
		m_server = new ServerSocket();
		m_server.setReuseAddress(true);
		m_server.bind(new java.net.InetSocketAddress(address, m_nRequestedPort), 5);
		m_bRunning = true;
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				acceptClients();
			}
		}, "gds-standin-accept");
		t.setDaemon(true);
		t.start();
	}

	public void stop()
	{
		m_bRunning = false;
		try
		{
			m_server.close();
		}
		catch (IOException e)
		{
		}
	}

	public int getPort()
	{
		return m_server.getLocalPort();
	}

	/**
	 * Every request line received so far.
	 */
	public List<String> received()
	{
		synchronized (m_received)
		{
			return new ArrayList<String>(m_received);
		}
	}

	/**
	 * Adds a site, or updates the one of that name.
	 */
	public synchronized void add(String strName, String strIP, String strE164)
	{
		Site site = m_sites.get(strName);
		if (site == null || site.m_bDeleted)
		{
			site = new Site();
			site.m_nId = m_nNextId++;
			site.m_strName = strName;
			m_sites.put(strName, site);
		}
		else
		{
			site.m_bAdded = false;
		}
		site.m_strIP = strIP;
		site.m_strE164 = strE164;
		site.m_nStamp = ++m_nStamp;
	}

	public synchronized void remove(String strName)
	{
		Site site = m_sites.get(strName);
		if (site != null)
		{
			site.m_bDeleted = true;
			site.m_nStamp = ++m_nStamp;
		}
	}

	private void acceptClients()
	{
		while (m_bRunning)
		{
			try
			{
				final Socket socket = m_server.accept();
				m_log.println("GDS client connected from " + socket.getRemoteSocketAddress());
				Thread t = new Thread(new Runnable()
				{
					public void run()
					{
						serve(socket);
					}
				}, "gds-standin-client");
				t.setDaemon(true);
				t.start();
			}
			catch (IOException e)
			{
				// closed by stop()
			}
		}
	}

	private void serve(Socket socket)
	{
		String strSite = null;
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
			OutputStream out = socket.getOutputStream();
			String line;
			while ((line = in.readLine()) != null)
			{
				line = line.replace("\r", "");
				m_log.println("GDS received: " + line);
				synchronized (m_received)
				{
					m_received.add(line);
				}
				String reply;
				if (line.startsWith("SITEREG "))
				{
					String[] fields = line.substring(8).split("\\\\", -1);
					strSite = fields[0];
					add(fields[0], fields.length > 1 ? fields[1] : "", fields.length > 7 ? fields[7] : "");
					reply = "REGCONFIRM/2";
				}
				else
				{
					reply = answer(line, strSite);
				}
				out.write((reply + "\n").getBytes("ISO-8859-1"));
				out.flush();
			}
		}
		catch (IOException e)
		{
			m_log.println("GDS client gone: " + e);
		}
		finally
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	private synchronized String answer(String line, String strSite)
	{
		String[] words = line.trim().split("\\s+");
		String request = words[0];
		String argument = words.length > 1 ? words[words.length - 1] : "";
		if (request.equals("PVAL"))
		{
			return (m_strPassword == null || m_strPassword.length() == 0 || m_strPassword.equals(argument))
					? "AUTHORIZED" : "INVALID";
		}
		if (request.equals("GET") || request.equals("GETALL") || request.equals("GETCHANGES"))
		{
			int nMax = request.equals("GET") ? Integer.parseInt(argument) : Integer.MAX_VALUE;
			int nSince = request.equals("GETCHANGES") ? Integer.parseInt(argument) : -1;
			StringBuilder block = new StringBuilder();
			int n = 0;
			for (Site site : m_sites.values())
			{
				if (n < nMax && site.m_nStamp > nSince && (nSince >= 0 || !site.m_bDeleted))
				{
					block.append(record(site, nSince >= 0)).append('\n');
					n++;
				}
			}
			return block + "timestamp:" + m_nStamp + "\neob:";
		}
		if (request.equals("STAT"))
		{
			Site site = (strSite != null) ? m_sites.get(strSite) : null;
			if (site != null && words.length > 1 && !argument.equals(site.m_strPresence))
			{
				site.m_strPresence = argument;
				site.m_bAdded = false;
				site.m_nStamp = ++m_nStamp;
			}
			return "ack";
		}
		if (request.equals("NEXT") || request.equals("PREV"))
			return "eob:";
		if (request.equals("ADSRCH") || request.equals("GETSITE"))
		{
			Site site = m_sites.get(line.substring(request.length()).trim());
			return (site != null && !site.m_bDeleted) ? "MATCH" : "NOMATCH";
		}
		return "ack";
	}

	private static String record(Site site, boolean bChange)
	{
		String status = site.m_bDeleted ? "DELETED" : (bChange && !site.m_bAdded) ? "ONLINE" : "OFFLINE";
		return "A2\\" + site.m_strName + "\\" + status + "::gds(" + site.m_nId + ")\\\\\\\\\\\\\\"
				+ site.m_strE164 + "\\" + site.m_strIP + "\\\\" + site.m_strPresence;
	}
}
