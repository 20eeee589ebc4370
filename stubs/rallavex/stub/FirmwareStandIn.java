// Stands in for the codec firmware ("the main application") that the UI's XCOMConnection talks to on TCP localhost:4121.
package rallavex.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Speaks the UI's line protocol: answers each "S<seq>: <cmdID> <text>" with "R<seq>: 0: <text>",
 * keeps configuration values ("config|sconfig <var> <idx> [value]", "configdelete <var> <idx>";
 * a read echoes the query with the value), answers an allocation ("... alloc [...]", "...alloc [...]") with a fresh number, and prints
 * every line it gets. Lines "N: ..." and "C: ..." read from its standard input or from a
 * loopback control port are pushed to the UI.
 * <p>
 * Start: java rallavex.stub.FirmwareStandIn [port [controlPort]] (defaults 4121 and port+1).
 * In a test: new FirmwareStandIn(0, -1).start(), then getPort(), push(), waitForLine().
 */
public class FirmwareStandIn
{
	private static FirmwareStandIn ms_shared = null;

	private final int m_nRequestedPort;
	private final int m_nRequestedControlPort;
	private final PrintStream m_log;
	private ServerSocket m_server;
	private ServerSocket m_control;
	private Writer m_client;
	private final List<String> m_received = new ArrayList<String>();
	private final Map<String, String> m_config = new HashMap<String, String>();
	private final Map<String, String> m_answers = new HashMap<String, String>();
	private int m_nNextId = 1;
	private volatile boolean m_bRunning;

	/**
	 * @param nPort the UI port, 0 for a free one
	 * @param nControlPort the control port, 0 for a free one, -1 for none
	 */
	public FirmwareStandIn(int nPort, int nControlPort, PrintStream log)
	{
		m_nRequestedPort = nPort;
		m_nRequestedControlPort = nControlPort;
		m_log = log;
	}

	public FirmwareStandIn(int nPort, int nControlPort)
	{
		this(nPort, nControlPort, System.out);
	}

	public static void main(String[] args) throws IOException, InterruptedException
	{
		int nPort = args.length > 0 ? Integer.parseInt(args[0]) : 4121;
		int nControlPort = args.length > 1 ? Integer.parseInt(args[1]) : nPort + 1;
		FirmwareStandIn standIn = new FirmwareStandIn(nPort, nControlPort);
		standIn.start();
		standIn.m_log.println("firmware stand-in on port " + standIn.getPort() + ", control port " + standIn.getControlPort());
		standIn.pushLines(new BufferedReader(new InputStreamReader(System.in)));
		// without a standard input (run in the background) it keeps serving until killed
		Thread.sleep(Long.MAX_VALUE);
	}

	/**
	 * One stand-in for all the tests of a JVM (the UI keeps its connection for the life of the
	 * process): started on a free port the first time, and the system property
	 * "rallavex.xcom.port" set so that NativeAccess connects to it.
	 */
	public static synchronized FirmwareStandIn shared() throws IOException
	{
		if (ms_shared == null)
		{
			ms_shared = new FirmwareStandIn(0, -1);
			ms_shared.start();
			System.setProperty("rallavex.xcom.port", String.valueOf(ms_shared.getPort()));
		}
		return ms_shared;
	}

	public void start() throws IOException
	{
		InetAddress loopback = InetAddress.getLoopbackAddress();
		m_server = new ServerSocket(m_nRequestedPort, 5, loopback);
		m_bRunning = true;
		thread("standin-accept", new Runnable()
		{
			public void run()
			{
				acceptClients();
			}
		});
		if (m_nRequestedControlPort >= 0)
		{
			m_control = new ServerSocket(m_nRequestedControlPort, 5, loopback);
			thread("standin-control", new Runnable()
			{
				public void run()
				{
					acceptControl();
				}
			});
		}
	}

	public void stop()
	{
		m_bRunning = false;
		close(m_server);
		close(m_control);
		synchronized (this)
		{
			if (m_client != null)
			{
				try
				{
					m_client.close();
				}
				catch (IOException e)
				{
				}
			}
			m_client = null;
		}
	}

	public int getPort()
	{
		return m_server.getLocalPort();
	}

	public int getControlPort()
	{
		return m_control == null ? -1 : m_control.getLocalPort();
	}

	/**
	 * Sends a line ("N: ...", "C: ...") to the UI; false when no UI is connected.
	 */
	public synchronized boolean push(String strLine)
	{
		strLine = strLine.trim();
		if (strLine.length() == 0 || m_client == null)
			return false;
		m_log.println("send: " + strLine);
		try
		{
			m_client.write(strLine + "\n");
			m_client.flush();
			return true;
		}
		catch (IOException e)
		{
			m_log.println("send failed: " + e);
			return false;
		}
	}

	/**
	 * Every line received from the UI so far.
	 */
	public List<String> received()
	{
		synchronized (m_received)
		{
			return new ArrayList<String>(m_received);
		}
	}

	/**
	 * Waits for a received line that contains the text and returns it (null on timeout). Only
	 * lines from index nFrom of received() on are looked at.
	 */
	public String waitForLine(String strText, int nFrom, long lTimeoutMillis) throws InterruptedException
	{
		long lEnd = System.currentTimeMillis() + lTimeoutMillis;
		synchronized (m_received)
		{
			while (true)
			{
				for (int i = nFrom; i < m_received.size(); i++)
				{
					if (m_received.get(i).contains(strText))
						return m_received.get(i);
				}
				long lLeft = lEnd - System.currentTimeMillis();
				if (lLeft <= 0)
					return null;
				m_received.wait(lLeft);
			}
		}
	}

	/**
	 * The stored value of a configuration variable, null when it has none.
	 */
	public synchronized String getConfig(String strVar, int nIndex)
	{
		return m_config.get(strVar + " " + nIndex);
	}

	public synchronized void setConfig(String strVar, int nIndex, String strValue)
	{
		m_config.put(strVar + " " + nIndex, strValue);
	}

	/**
	 * Answers each later query that is exactly strQuery (e.g. "connection info 0") as the firmware
	 * does: the query echoed, then the text.
	 */
	public synchronized void setAnswer(String strQuery, String strText)
	{
		m_answers.put(strQuery, strQuery + " " + strText);
	}

	/**
	 * As setAnswer, for a query the firmware answers with the text alone (e.g. "camera near
	 * position 1", answered "<pan> <tilt> <zoom>").
	 */
	public synchronized void setBareAnswer(String strQuery, String strText)
	{
		m_answers.put(strQuery, strText);
	}

	public synchronized boolean isConnected()
	{
		return m_client != null;
	}

	private void acceptClients()
	{
		while (m_bRunning)
		{
			try
			{
				final Socket socket = m_server.accept();
				m_log.println("UI connected from " + socket.getRemoteSocketAddress());
				final Writer out = new OutputStreamWriter(socket.getOutputStream());
				synchronized (this)
				{
					m_client = out;
				}
				thread("standin-client", new Runnable()
				{
					public void run()
					{
						serve(socket, out);
					}
				});
			}
			catch (IOException e)
			{
				if (m_bRunning)
					m_log.println("accept failed: " + e);
			}
		}
	}

	private void serve(Socket socket, Writer out)
	{
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String strLine;
			while ((strLine = in.readLine()) != null)
			{
				m_log.println("recv: " + strLine);
				synchronized (m_received)
				{
					m_received.add(strLine);
					m_received.notifyAll();
				}
				String strReply = answer(strLine);
				if (strReply != null)
				{
					synchronized (this)
					{
						out.write(strReply + "\n");
						out.flush();
					}
				}
			}
		}
		catch (IOException e)
		{
			if (m_bRunning)
				m_log.println("UI link failed: " + e);
		}
		synchronized (this)
		{
			if (m_client == out)
				m_client = null;
		}
		m_log.println("UI disconnected");
	}

	/**
	 * The reply to a line of the UI: "R<seq>: 0: <text>" for an S request, null for anything
	 * else (an A request still changes the configuration).
	 */
	synchronized String answer(String strLine)
	{
		if (strLine.length() == 0)
			return null;
		char cKind = strLine.charAt(0);
		int nColon = strLine.indexOf(": ");
		if ((cKind != 'S' && cKind != 'A') || nColon != 5)
			return null;
		String strSeq = strLine.substring(1, 5);
		String strRest = strLine.substring(nColon + 2).trim();
		int nSpace = strRest.indexOf(' ');
		String strText = nSpace < 0 ? "" : strRest.substring(nSpace + 1).trim();
		String strResult = "";
		String[] words = strText.split(" +", 4);
		if (words[0].equals("sconfig") && words.length == 3)
		{
			// the option keys live in the real firmware: the stand-in holds none, so every option reads as absent
		}
		else if (m_answers.containsKey(strText))
		{
			strResult = m_answers.get(strText);
		}
		else if ((words[0].equals("config") || words[0].equals("sconfig")) && words.length >= 3)
		{
			String strKey = words[1] + " " + words[2];
			if (words.length == 3)
			{
				String strValue = m_config.get(strKey);
				if (strValue != null)
					strResult = strText + " " + strValue;
			}
			else
			{
				m_config.put(strKey, words[3]);
			}
		}
		else if (words[0].equals("configdelete") && words.length >= 3)
		{
			m_config.remove(words[1] + " " + words[2]);
		}
		else if (strText.matches(".*alloc( .*)?"))
		{
			strResult = String.valueOf(m_nNextId++);
		}
		return cKind == 'S' ? "R" + strSeq + ": 0: " + strResult : null;
	}

	private void acceptControl()
	{
		while (m_bRunning)
		{
			try
			{
				final Socket socket = m_control.accept();
				thread("standin-controller", new Runnable()
				{
					public void run()
					{
						try
						{
							pushLines(new BufferedReader(new InputStreamReader(socket.getInputStream())));
							socket.close();
						}
						catch (IOException e)
						{
							m_log.println("control link failed: " + e);
						}
					}
				});
			}
			catch (IOException e)
			{
				if (m_bRunning)
					m_log.println("control accept failed: " + e);
			}
		}
	}

	/**
	 * Pushes each "N: ..." and "C: ..." line of the reader to the UI.
	 */
	private void pushLines(BufferedReader in) throws IOException
	{
		String strLine;
		while ((strLine = in.readLine()) != null)
		{
			strLine = strLine.trim();
			if (strLine.startsWith("N:") || strLine.startsWith("C:"))
			{
				if (!push(strLine))
					m_log.println("not sent (no UI connected): " + strLine);
			}
			else if (strLine.matches("config \\S+ \\d+ .*"))
			{
				// the unit's own settings, given on its console: "config <var> <idx> <value>"
				String[] words = strLine.split(" +", 4);
				setConfig(words[1], Integer.parseInt(words[2]), words[3]);
			}
			else if (strLine.length() > 0)
			{
				m_log.println("ignored (not N:, C: or config): " + strLine);
			}
		}
	}

	private static void thread(String strName, Runnable r)
	{
		Thread t = new Thread(r, strName);
		t.setDaemon(true);
		t.start();
	}

	private static void close(ServerSocket socket)
	{
		try
		{
			if (socket != null)
				socket.close();
		}
		catch (IOException e)
		{
		}
	}
}
