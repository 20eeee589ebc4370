package rallavex.directory.global;

import rallavex.directory.DirectoryEntry;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * The Microsoft LCS buddy directory (service type 6), fed by the SIP NIC's "nic" messages.
 */
public class MicrosoftLCSGlobalDirectory extends GlobalDirectory
{
	private MicrosoftLCSServer m_microsoftLCSServer = null;

	public MicrosoftLCSGlobalDirectory()
	{
		Trace.traceDebug(this, "MicrosoftLCSGlobalDirectory created");
	}

	public void initializeService()
	{
		addServer(null, 0);
	}

	/**
	 * Keeps the server only while LCS is available; connects it and adds category 6.
	 */
	protected void addMicrosoftLCSServer()
	{
		m_microsoftLCSServer = MicrosoftLCSServer.getInstance();
		m_microsoftLCSServer.initializeServer();
		if (!m_microsoftLCSServer.isEnabled() || m_microsoftLCSServer.getServerId() == -1)
		{
			removeCategory(6);
			m_microsoftLCSServer = null;
		}
		else
		{
			m_microsoftLCSServer.connect();
			addCategory(6);
		}
	}

	protected void removeMicrosoftLCSServer()
	{
		if (m_microsoftLCSServer != null)
		{
			m_microsoftLCSServer.resetGlobalList();
			m_microsoftLCSServer.setEnableValue("False");
		}
		removeCategory(6);
	}

	public PVector getServerList()
	{
		PVector serverList = null;
		if (m_microsoftLCSServer != null)
		{
			serverList = new PVector(1);
			serverList.add(m_microsoftLCSServer);
		}
		return serverList;
	}

	public int getServerListSize()
	{
		return (m_microsoftLCSServer != null) ? 1 : 0;
	}

	public MicrosoftLCSServer getMicrosoftLCSServer()
	{
		return m_microsoftLCSServer;
	}

	public void setMicrosoftLCSServer(MicrosoftLCSServer server)
	{
		m_microsoftLCSServer = server;
	}

	public int getServiceType()
	{
		return 6;
	}

	public boolean showOfflineBuddyConfigVal()
	{
		return (m_microsoftLCSServer == null) || m_microsoftLCSServer.isShowingOfflineBuddies();
	}

	public PVector getEntries(String filterString, String serverAddress)
	{
		PVector rtrnList = new PVector();
		rtrnList.addCollection(new GlobalDirectoryList(this, m_microsoftLCSServer, filterString));
		return rtrnList;
	}

	/**
	 * Looks the entry up by its id in the server's list; the other arguments are not used.
	 */
	public DirectoryEntry getEntry(String entryName, String serverAddress, String number,
			String id, boolean bFullInfo)
	{
		DirectoryEntry de = null;
		if (id != null && id.length() > 0 && m_microsoftLCSServer != null)
		{
			de = (DirectoryEntry) m_microsoftLCSServer.getGlobalList().get(id);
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
