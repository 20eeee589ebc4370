package rallavex.screens.networkstatus;

import rallavex.interfaces.IConferenceStatsData;
import rallavex.util.StatsData;
import rallavex.widget.WidgetLabel;

/**
 * The call statistics page of a conference: far site, call type and the audio and video rates
 * and frame rates of the chosen site's connection.
 */
public class NetworkStats extends BaseStats
{
	/**
	 * Label variable, comm channel type and the column of that channel's reply it shows.
	 */
	private static final String[][] CHANNEL_LABELS = { { "txAudioRateVar", "audioTx", "6" },
		{ "rxAudioRateVar", "audioRx", "6" }, { "txVideoRateVar", "videoTx", "6" }, { "rxVideoRateVar", "videoRx", "6" },
		{ "txVideoFrameRateVar", "videoTx", "8" }, { "rxVideoFrameRateVar", "videoRx", "8" } };

	protected void updateAllLabels(String tempCxnType, int totalCxns, int totalCalls, int totalCommChannels, StatsData tempStatsData)
	{
		updateStatusText((WidgetLabel) findWidgetVariable("farSiteNameVar"), m_farSiteName, "---");
		updateStatusText((WidgetLabel) findWidgetVariable("farSiteNumberVar"), m_farSiteNumber, "---");
		updateStatusText((WidgetLabel) findWidgetVariable("callTypeVar"), getConnectionTypeDisplay(tempCxnType, tempStatsData.getCurrentCallInfoSnapshot()), "---");
		for (int i = 0; i < CHANNEL_LABELS.length; i++)
		{
			String value = tempStatsData.findCommChanValue(CHANNEL_LABELS[i][1], Integer.parseInt(CHANNEL_LABELS[i][2]));
			updateStatusText((WidgetLabel) findWidgetVariable(CHANNEL_LABELS[i][0]), stripTrailingFormatting(value, "k"), "---");
		}
	}

	protected void updateAllLabels(String tempCxnID, String tempCxnType, int totalCxns, int totalCalls, IConferenceStatsData tempConfStatsData)
	{
		updateStatusText((WidgetLabel) findWidgetVariable("farSiteNameVar"), m_farSiteName, "---");
		updateStatusText((WidgetLabel) findWidgetVariable("farSiteNumberVar"), m_farSiteNumber, "---");
		updateStatusText((WidgetLabel) findWidgetVariable("callTypeVar"), tempCxnType, "---");
	}

	protected void customizeScreenByCallType(String tempCxnType, int tempTotalCxns, int tempTotalCalls, String[][] tempCallInfo)
	{
		showSites(tempTotalCxns);
	}

	protected void customizeScreenByCallType(String tempCxnID, String tempCxnType, int tempTotalCxns, int tempTotalCalls, IConferenceStatsData tempConfStatsData)
	{
		showSites(tempTotalCxns);
	}

	private void showSites(int totalCxns)
	{
		if (totalCxns > 1)
		{
			setComboList(m_firstMPUpdate, findWidgetVariable("mpSiteCombo"), totalCxns, m_mpSiteNumToDisplay);
			m_firstMPUpdate = false;
		}
		else if (findWidgetVariable("mpSiteCombo") != null)
		{
			findWidgetVariable("mpSiteCombo").getComponent().setVisible(false);
		}
	}

	protected void resetAllFields()
	{
		updateStatusText((WidgetLabel) findWidgetVariable("farSiteNameVar"), null, "---");
		updateStatusText((WidgetLabel) findWidgetVariable("farSiteNumberVar"), null, "---");
		updateStatusText((WidgetLabel) findWidgetVariable("callTypeVar"), null, "---");
		for (int i = 0; i < CHANNEL_LABELS.length; i++)
		{
			updateStatusText((WidgetLabel) findWidgetVariable(CHANNEL_LABELS[i][0]), null, "---");
		}
		showSites(0);
	}
}
