package rallavex.screens.networkstatus;

import rallavex.conference.ConferenceStats;
import rallavex.conference.util.NetworkStatsUpdater;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.LanguageBuilder;
import rallavex.control.PComboListBox;
import rallavex.framework.ContentPanel;
import rallavex.interfaces.IConferenceStatsData;
import rallavex.message.Message;
import rallavex.util.ListSource;
import rallavex.util.StatsData;
import rallavex.util.trace.Trace;
import rallavex.widget.Widget;
import rallavex.widget.WidgetLabel;

/**
 * Base of the call statistics screens: takes the NetworkStatsUpdater's stats messages for the
 * connection of the chosen site (config "mpsitenumstats") and hands them to the screen's
 * label and caption hooks; a "NoActiveConference" update resets the screen.
 */
public abstract class BaseStats extends ContentPanel
{
	protected static final ConferenceStats CONFERENCE_MGR = ConferenceStats.getInstance();

	protected boolean m_firstMPUpdate = true;
	protected String m_mpSiteNumToDisplay = "1";
	protected String m_currentMPSiteNum = "1";
	protected String m_farSiteName = null;
	protected String m_farSiteNumber = null;
	protected String m_farSiteSystemType = null;
	protected boolean m_includeDataConfFieldsSim = false;

	protected abstract void updateAllLabels(String tempCxnType, int totalCxns, int totalCalls, int totalCommChannels, StatsData tempStatsData);

	protected abstract void updateAllLabels(String tempCxnID, String tempCxnType, int totalCxns, int totalCalls, IConferenceStatsData tempConfStatsData);

	protected abstract void customizeScreenByCallType(String tempCxnType, int tempTotalCxns, int tempTotalCalls, String[][] tempCallInfo) throws Exception;

	protected abstract void customizeScreenByCallType(String tempCxnID, String tempCxnType, int tempTotalCxns, int tempTotalCalls, IConferenceStatsData tempConfStatsData);

	protected abstract void resetAllFields();

	public void init()
	{
		super.init();
		m_currentMPSiteNum = siteNumber();
		m_mpSiteNumToDisplay = m_currentMPSiteNum;
		// shown once the updates tell of more than one site
		Widget combo = findWidgetVariable("mpSiteCombo");
		if (combo != null)
		{
			combo.getComponent().setVisible(false);
		}
		NetworkStatsUpdater.getInstance().subscribe(this);
	}

	public void removeAll()
	{
		NetworkStatsUpdater.getInstance().unsubscribe(this);
		super.removeAll();
	}

	private static String siteNumber()
	{
		String sSite = ConfigurationManager.getInstance().getConfigVar("mpsitenumstats");
		return (sSite == null || sSite.length() == 0) ? "1" : sSite;
	}

	public void update(Message msg)
	{
		if (msg.parameterCount() == 0 || !"StatsDataUpdate".equals(msg.parameterAt(0)))
		{
			super.update(msg);
			return;
		}
		try
		{
			if (msg.parameterCount() == 2 && "NoActiveConference".equals(msg.parameterAt(1)))
			{
				resetAllFields();
				return;
			}
			m_currentMPSiteNum = siteNumber();
			m_mpSiteNumToDisplay = m_currentMPSiteNum;
			if (msg.getPayload() instanceof IConferenceStatsData)
			{
				IConferenceStatsData data = (IConferenceStatsData) msg.getPayload();
				String[] cxnIDs = CONFERENCE_MGR.getAllConnectionIDs(data.getConferenceID());
				if (cxnIDs == null || cxnIDs.length == 0) return;
				int nSite = Math.min(Math.max(rallavex.util.Math.atoi(m_currentMPSiteNum), 1), cxnIDs.length);
				String cxnID = cxnIDs[nSite - 1];
				String cxnType = getConnectionTypeDisplay(data, cxnID);
				setFarSite(cxnID);
				int nCalls = data.getCallIDs(cxnID) == null ? 0 : data.getCallIDs(cxnID).size();
				customizeScreenByCallType(cxnID, cxnType, cxnIDs.length, nCalls, data);
				updateAllLabels(cxnID, cxnType, cxnIDs.length, nCalls, data);
				return;
			}
			StatsData stats = new StatsData();
			if (stats.setAllValues(msg.getParameters()) != 0) return;
			String[] cxnInfo = stats.getCurrentConnectionInfoSnapshot();
			if (cxnInfo.length < 2) return;
			String[] cxnIDs = CONFERENCE_MGR.getAllConnectionIDs(msg.parameterAt(1));
			int nTotal = (cxnIDs == null) ? 1 : cxnIDs.length;
			// Only the connection of the chosen site is shown.
			for (int i = 0; nTotal > 1 && i < nTotal; i++)
			{
				if (cxnInfo[0].equals(cxnIDs[i]) && !Integer.toString(i + 1).equals(m_currentMPSiteNum)) return;
			}
			setFarSite(cxnInfo[0]);
			String[][] callInfo = stats.getCurrentCallInfoSnapshot();
			customizeScreenByCallType(cxnInfo[1], nTotal, callInfo.length, callInfo);
			updateAllLabels(cxnInfo[1], nTotal, callInfo.length, stats.getCurrentCommChannelInfoSnapshot().length, stats);
		}
		catch (Exception e)
		{
			Trace.traceError(this, "stats update failed: " + e);
		}
	}

	private void setFarSite(String cxnID)
	{
		m_farSiteName = CONFERENCE_MGR.getDisplayName(cxnID);
		m_farSiteNumber = CONFERENCE_MGR.getConnectionNumber(cxnID);
		m_farSiteSystemType = CONFERENCE_MGR.getConnectionTerminalID(cxnID);
	}

	/**
	 * Shows text on the label, or the fallback when text is null or empty.
	 */
	public static void updateStatusText(WidgetLabel label, String text, String fallback)
	{
		if (label == null) return;
		String s = (text == null || text.length() == 0) ? fallback : text;
		if (!s.equals(label.getText()))
		{
			label.setText(s);
		}
	}

	protected void updateLanguageTag(WidgetLabel label, String tag)
	{
		updateStatusText(label, LanguageBuilder.translateTag(tag), tag);
	}

	/**
	 * The value without its unit suffix ("384k" becomes "384").
	 */
	protected String stripTrailingFormatting(String value, String suffix)
	{
		if (value != null && value.endsWith(suffix))
		{
			return value.substring(0, value.length() - suffix.length()).trim();
		}
		return value;
	}

	protected int getVarNamesArrayPosition(String varName, String[] names)
	{
		for (int i = 0; varName != null && i < names.length; i++)
		{
			if (names[i].equals(varName)) return i;
		}
		return -1;
	}

	/**
	 * The call type as shown, with the number of calls it bonds when more than one.
	 */
	protected String getConnectionTypeDisplay(String cxnType, String[][] callInfo)
	{
		if (cxnType == null) return null;
		String s = typeText(cxnType);
		return (callInfo != null && callInfo.length > 1) ? s + " x" + callInfo.length : s;
	}

	protected String getConnectionTypeDisplay(IConferenceStatsData data, String cxnID)
	{
		return (data == null) ? null : typeText(data.getStat(cxnID, 1));
	}

	private static String typeText(String cxnType)
	{
		if (cxnType == null) return null;
		if (cxnType.equalsIgnoreCase("h323")) return "H.323";
		if (cxnType.equalsIgnoreCase("h320")) return "H.320";
		return cxnType.toUpperCase();
	}

	/**
	 * Fills the site selector with the sites 1 to totalCxns (on the first fill) and shows the
	 * chosen one.
	 */
	protected void setComboList(boolean bFirst, Widget combo, int totalCxns, String siteNum)
	{
		if (combo == null) return;
		PComboListBox box = (PComboListBox) combo.getComponent();
		if (bFirst || box.getListDataSource() == null || box.getListDataSource().getDataCount() != totalCxns)
		{
			ListSource list = new ListSource();
			for (int i = 1; i <= totalCxns; i++)
			{
				list.addData(Integer.toString(i));
			}
			box.setListDataSource(list);
		}
		box.setText(siteNum);
		box.setVisible(true);
	}

	protected void setNewConfigValue(String name, String value)
	{
		ConfigurationManager.getInstance().setConfigVar(name, value, true);
		m_currentMPSiteNum = value;
	}
}
