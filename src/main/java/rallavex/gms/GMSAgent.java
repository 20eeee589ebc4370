package rallavex.gms;

import rallavex.conference.ConferenceStats;
import rallavex.conference.util.NetworkStatsUpdater;
import rallavex.interfaces.IGMSAgent;
import rallavex.interfaces.InterfaceStore;

/**
 * The agent of the global management server: keeps the network statistics of the call in the
 * server's XML (and delimited) form and gives the conference status.
 */
public final class GMSAgent implements IGMSAgent
{
	private static GMSAgent ms_instance = null;

	private GMSNetworkStats m_networkStats = new GMSNetworkStats(false);
	private GMSNetworkStats m_advancedStats = new GMSNetworkStats(true);

	private GMSAgent()
	{
		NetworkStatsUpdater.getInstance().subscribe(m_networkStats);
		NetworkStatsUpdater.getInstance().subscribe(m_advancedStats);
		InterfaceStore.getInstance().set("IGMSAgent", this);
	}

	public static synchronized GMSAgent getInstance()
	{
		if (null == ms_instance)
			ms_instance = new GMSAgent();
		return ms_instance;
	}

	public String getNetworkStatsXML()
	{
		return m_networkStats.getXML();
	}

	public String getAdvancedNetworkStatsXML()
	{
		return m_advancedStats.getXML();
	}

	public String getNetworkStatsDelimString()
	{
		return m_networkStats.getDelimString();
	}

	public String getAdvancedNetworkStatsDelimString()
	{
		return m_advancedStats.getDelimString();
	}

	/**
	 * The conference and its connections: id, name, number, type and state of each.
	 */
	public String getConferenceStatusXML()
	{
		ConferenceStats stats = ConferenceStats.getInstance();
		String sConfID = stats.getActiveConference();
		StringBuffer sb = new StringBuffer("<ConferenceStatus");
		if (null == sConfID)
			return sb.append(" active=\"false\"/>").toString();
		String[] sCxns = stats.getAllConnectionIDs(sConfID);
		sb.append(" active=\"true\" id=\"").append(sConfID).append("\" connections=\"").append(sCxns.length)
				.append("\" muted=\"").append(stats.amIMuted()).append("\">");
		for (int i = 0; i < sCxns.length; i++)
		{
			sb.append("<Connection id=\"").append(sCxns[i]).append("\" name=\"").append(GMSNetworkStats.esc(stats.getConnectionNonUTF8Name(sCxns[i])))
					.append("\" number=\"").append(GMSNetworkStats.esc(stats.getConnectionNumber(sCxns[i]))).append("\" type=\"")
					.append(rallavex.constants.ConnectionType.asText(stats.getConnectionType(sCxns[i]))).append("\" state=\"")
					.append(rallavex.constants.ConnectionStatus.asText(stats.getConnectionState(sCxns[i]))).append("\"/>");
		}
		return sb.append("</ConferenceStatus>").toString();
	}

	/**
	 * Stops gathering statistics for the server (the server must log on again).
	 */
	public void removeAllSubscribers()
	{
		NetworkStatsUpdater.getInstance().unsubscribe(m_networkStats);
		NetworkStatsUpdater.getInstance().unsubscribe(m_advancedStats);
		synchronized (GMSAgent.class)
		{
			if (ms_instance == this)
				ms_instance = null;
		}
	}

	public String getStaticString()
	{
		return "GMSAgent";
	}

	public void loopConfStatus(int nTimes)
	{
		for (int i = 0; i < nTimes; i++)
			getConferenceStatusXML();
	}
}
