package rallavex.directory.global;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SIPRegistrarStatus;
import rallavex.directory.DirectoryServiceManager;
import rallavex.interfaces.IServerRegisterStatus;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.PHashtable;

/**
 * Base of the directory servers: the server's entry list keyed by unique id, its NIC id, enable
 * and registration state.
 */
public abstract class GlobalDirectoryServer
{
	/** "up" or "down", as last reported by the NIC. */
	protected String m_nicState = "down";

	private int m_serverId = -1;
	private int m_registrationStatus = 0;
	private boolean m_bEnabled = false;
	private boolean m_bDisplayBuddies = true;
	private boolean m_bShowOfflineBuddies = true;
	private String m_userName = "";
	private String m_password = "";
	private PHashtable m_globalList = new PHashtable();
	private IServerRegisterStatus m_registrationStatusListener = null;

	/**
	 * The directory service type this server stands for: 4 Nortel, 5 Yahoo, 6 Microsoft LCS.
	 */
	private int getServiceType()
	{
		if (this instanceof NortelServer)
			return 4;
		else if (this instanceof YahooServer)
			return 5;
		return 6;
	}

	/**
	 * Reads the enable flag, credentials and buddy settings from the configuration. The server
	 * uses NIC 0 while enabled, -1 otherwise.
	 */
	public void initializeServer()
	{
		ConfigurationManager cfg = ConfigurationManager.getInstance();
		switch (getServiceType())
		{
		case 4:
			setEnableValue(cfg.getConfigVar("norteldirectoryenabled"));
			setUserName(cfg.getConfigVar("nortelusername"));
			setPasswordValue(cfg.getConfigVar("norteldirectoryurlsp"));
			m_bDisplayBuddies = !"False".equals(cfg.getConfigVar("norteldisplayfriends"));
			m_bShowOfflineBuddies = !"False".equals(cfg.getConfigVar("nortelshowofflinefriends"));
			break;
		case 5:
			setEnableValue(cfg.getConfigVar("yahooenabled"));
			break;
		case 6:
			m_bEnabled = SIPRegistrarStatus.isMicrosoftLCSAvailable();
			break;
		}
		setServerId(isEnabled() ? 0 : -1);
	}

	/**
	 * The service type for a message from the given NIC, or -1 when the NIC is not this server's.
	 */
	public int getGlobalDirectoryServiceType(int nic)
	{
		return (nic == m_serverId) ? getServiceType() : -1;
	}

	/**
	 * Publishes this system's presence through the NIC.
	 */
	public void setPresence(String presence)
	{
		if (presence != null && presence.length() > 0 && m_nicState.equalsIgnoreCase("up"))
		{
			NativeAccess.sendMessage(new StringBuffer().append("nic presence ").append(m_serverId)
					.append(" ").append(presence).toString());
		}
	}

	public boolean isEnabled()
	{
		return m_bEnabled;
	}

	public void setEnableValue(String value)
	{
		m_bEnabled = "True".equals(value);
	}

	public int getServerId()
	{
		return m_serverId;
	}

	public void setServerId(int id)
	{
		m_serverId = id;
	}

	public void setNICState(String state)
	{
		m_nicState = state;
	}

	public int getRegistrationStatus()
	{
		return m_registrationStatus;
	}

	public void setRegistrationStatus(int status)
	{
		m_registrationStatus = status;
		if (m_registrationStatusListener != null)
		{
			m_registrationStatusListener.onStatusChange(status, getScreenIndex());
		}
	}

	/** The screen slot reported to the registration listener. */
	protected int getScreenIndex()
	{
		return 0;
	}

	public void setRegistrationStatusListener(IServerRegisterStatus listener)
	{
		m_registrationStatusListener = listener;
	}

	/** Clears the listener only while it is the given one, not a newer screen's. */
	public void removeRegistrationStatusListener(IServerRegisterStatus listener)
	{
		if (m_registrationStatusListener == listener)
			m_registrationStatusListener = null;
	}

	public boolean getDisplayBuddiesValue()
	{
		return m_bDisplayBuddies;
	}

	public void setDisplayBuddies(boolean value)
	{
		m_bDisplayBuddies = value;
	}

	/**
	 * Shows or hides the offline buddies and redraws the current category.
	 */
	public void showOfflineBuddies(boolean value)
	{
		m_bShowOfflineBuddies = value;
		DirectoryServiceManager.getInstance().populateEntryList(
				DirectoryServiceManager.getInstance().getCurrentCategoryStr(), true);
	}

	public boolean isShowingOfflineBuddies()
	{
		return m_bShowOfflineBuddies;
	}

	public String getUserName()
	{
		return m_userName;
	}

	protected void setUserName(String userName)
	{
		m_userName = (userName != null) ? userName : "";
	}

	public String getPassword()
	{
		return m_password;
	}

	public void setPasswordValue(String password)
	{
		m_password = (password != null) ? password : "";
	}

	public PHashtable getGlobalList()
	{
		return m_globalList;
	}

	/**
	 * Adds (or replaces) the entry under its unique id; lineNum is its line in the backup file, -1
	 * if none. The global directory's entry count goes up for a new id.
	 */
	public void addGlobalElement(GlobalDirectoryEntry gde, int lineNum)
	{
		if (gde != null && gde.getUniqueID() != null)
		{
			gde.setLineNumber(lineNum);
			if (m_globalList.put(gde.getUniqueID(), gde) == null)
			{
				GlobalDirectory gd = getGlobalDirectory();
				if (gd != null)
					gd.incrementTotalGlobalDirectoryEntryCount(1);
			}
		}
	}

	public void removeGlobalElement(String uniqueId, boolean decrementCount)
	{
		if (uniqueId != null && m_globalList.remove(uniqueId) != null && decrementCount)
		{
			GlobalDirectory gd = getGlobalDirectory();
			if (gd != null)
				gd.decrementTotalGlobalDirectoryEntryCount(1);
		}
	}

	public void resetGlobalList()
	{
		GlobalDirectory gd = getGlobalDirectory();
		if (gd != null)
			gd.decrementTotalGlobalDirectoryEntryCount(m_globalList.size());
		m_globalList.clear();
	}

	private GlobalDirectory getGlobalDirectory()
	{
		return (GlobalDirectory) DirectoryServiceManager.getInstance().getService(1);
	}
}
