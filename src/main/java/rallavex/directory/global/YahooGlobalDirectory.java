package rallavex.directory.global;

import rallavex.directory.DirectoryEntry;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * The Yahoo buddy directory (service type 5), fed by the NIC's "nic" messages.
 */
public class YahooGlobalDirectory extends GlobalDirectory
{
	private YahooServer m_yahooServer = null;

	public YahooGlobalDirectory()
	{
		Trace.traceDebug(this, "YahooGlobalDirectory created");
	}

	public void initializeService()
	{
		addServer(null, 0);
	}

	/**
	 * Keeps the server only while Yahoo is enabled; connects it and adds category 5.
	 */
	protected void addYahooServer()
	{
		m_yahooServer = YahooServer.getInstance();
		m_yahooServer.initializeServer();
		if (!m_yahooServer.isEnabled() || m_yahooServer.getServerId() == -1)
		{
			removeCategory(5);
			m_yahooServer = null;
		}
		else
		{
			m_yahooServer.connect();
			addCategory(5);
		}
	}

	protected void removeYahooServer()
	{
		if (m_yahooServer != null)
		{
			m_yahooServer.resetGlobalList();
			m_yahooServer.setEnableValue("False");
		}
		removeCategory(5);
	}

	public PVector getServerList()
	{
		PVector serverList = null;
		if (m_yahooServer != null)
		{
			serverList = new PVector(1);
			serverList.add(m_yahooServer);
		}
		return serverList;
	}

	public int getServerListSize()
	{
		return (m_yahooServer != null) ? 1 : 0;
	}

	public YahooServer getYahooServer()
	{
		return m_yahooServer;
	}

	public void setYahooServer(YahooServer server)
	{
		m_yahooServer = server;
	}

	public int getServiceType()
	{
		return 5;
	}

	public boolean showOfflineBuddyConfigVal()
	{
		return (m_yahooServer == null) || m_yahooServer.isShowingOfflineBuddies();
	}

	public PVector getEntries(String filterString, String serverAddress)
	{
		PVector rtrnList = new PVector();
		rtrnList.addCollection(new GlobalDirectoryList(this, m_yahooServer, filterString));
		return rtrnList;
	}

	/**
	 * Looks the entry up by its id in the server's list; the other arguments are not used.
	 */
	public DirectoryEntry getEntry(String entryName, String serverAddress, String number,
			String id, boolean bFullInfo)
	{
		DirectoryEntry de = null;
		if (id != null && id.length() > 0 && m_yahooServer != null)
		{
			de = (DirectoryEntry) m_yahooServer.getGlobalList().get(id);
		}
		return de;
	}

	/**
	 * Buddy entries always hold their full information.
	 */
	public DirectoryEntry getEntry(DirectoryEntry gde)
	{
		return (GlobalDirectoryEntry) gde;
	}
}
