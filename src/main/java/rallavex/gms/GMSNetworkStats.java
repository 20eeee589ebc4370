package rallavex.gms;

import rallavex.util.BigBadMama;
import rallavex.util.StatsData;

/**
 * The network statistics of the active conference's connections for the management server, as
 * XML and as a '|'-delimited line. The advanced XML adds each media channel; the advanced line
 * is the block that the API's advnetstats reads.
 */
public class GMSNetworkStats extends GMSBaseStats
{
	private boolean m_bAdvanced = false;
	private String m_sXML = "";
	private String m_sDelim = "";

	public GMSNetworkStats(boolean bAdvanced)
	{
		m_bAdvanced = bAdvanced;
	}

	public synchronized String getXML()
	{
		return m_sXML;
	}

	public synchronized String getDelimString()
	{
		return m_sDelim;
	}

	protected synchronized void writeXML(String xmlContent)
	{
		m_sXML = xmlContent;
		m_sDelim = m_delim_Output.toString();
	}

	static String esc(String s)
	{
		if (null == s)
			return "---";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			char ch = s.charAt(i);
			if (ch == '<')
				sb.append("&lt;");
			else if (ch == '>')
				sb.append("&gt;");
			else if (ch == '&')
				sb.append("&amp;");
			else if (ch == '"')
				sb.append("&quot;");
			else
				sb.append(ch);
		}
		return sb.toString();
	}

	private void addRow(String sTag, String[] sFields)
	{
		if (null == sFields)
			return;
		m_xml_Output.append("<").append(sTag).append(" id=\"").append(esc(sFields.length > 0 ? sFields[0] : null))
				.append("\" type=\"").append(esc(sFields.length > 1 ? sFields[1] : null)).append("\">");
		for (int i = 2; i < sFields.length; i++)
		{
			m_xml_Output.append("<Value>").append(esc(sFields[i])).append("</Value>");
			m_delim_Output.append(DELIM_CHAR).append(sFields[i]);
		}
		m_xml_Output.append("</").append(sTag).append(">");
	}

	protected synchronized void generateXML(String cxnController, int totalConnections, int firstCallData,
			int firstCommChannelData, StatsData statsData)
	{
		m_totalUpdates++;
		m_xml_Output.setLength(0);
		m_delim_Output.setLength(0);
		String[] sCxn = statsData.getCurrentConnectionInfoSnapshot();
		String sType = getConnectionTypeDisplay(cxnController, statsData.getCurrentCallInfoSnapshot());

		m_xml_Output.append(m_bAdvanced ? "<AdvancedNetworkStats" : "<NetworkStats").append(" connections=\"")
				.append(totalConnections).append("\" update=\"").append(m_totalUpdates).append("\">");
		m_xml_Output.append("<Connection id=\"").append(esc(sCxn[0])).append("\" type=\"").append(esc(sType)).append("\">");
		m_xml_Output.append("<FarSiteName>").append(esc(m_farSiteName)).append("</FarSiteName>");
		m_xml_Output.append("<FarSiteNumber>").append(esc(m_farSiteNumber)).append("</FarSiteNumber>");
		m_xml_Output.append("<FarSiteSystem>").append(esc(m_farSiteSystemType)).append("</FarSiteSystem>");
		m_xml_Output.append("<Encryption enabled=\"").append(m_encryptionEnabled).append("\" secure=\"").append(m_conferenceSecure)
				.append("\" algorithm=\"").append(esc(m_encryptionAlg)).append("\" keyExchange=\"").append(esc(m_keyExchangeAlg))
				.append("\" checkcode=\"").append(esc(m_keyExchangeCheckcode)).append("\"/>");
		m_delim_Output.append(sCxn[0]).append(DELIM_CHAR).append(sType).append(DELIM_CHAR).append(m_farSiteName)
				.append(DELIM_CHAR).append(m_farSiteNumber).append(DELIM_CHAR).append(m_farSiteSystemType);

		String[][] sCalls = statsData.getCurrentCallInfoSnapshot();
		for (int i = 0; i < sCalls.length; i++)
			addRow("Call", sCalls[i]);
		if (m_bAdvanced)
		{
			String[][] sChans = statsData.getCurrentCommChannelInfoSnapshot();
			for (int i = 0; i < sChans.length; i++)
				addRow("Channel", sChans[i]);
		}
		m_xml_Output.append("</Connection>").append(m_bAdvanced ? "</AdvancedNetworkStats>" : "</NetworkStats>");
		if (m_bAdvanced)
		{
			// the API's advnetstats reads a block of 30 fields: far system, name, number, call type;
			// for transmit, then receive: audio rate, video rate, rate used, frame rate, video loss
			// and jitter, audio loss and jitter, LSD and MLP protocol and rate (no channel gives
			// these); then the video FEC errors and the data conference field
			m_delim_Output.setLength(0);
			m_delim_Output.append(BigBadMama.nullCheck(m_farSiteSystemType, "---")).append(DELIM_CHAR).append(BigBadMama.nullCheck(m_farSiteName, "---"))
					.append(DELIM_CHAR).append(BigBadMama.nullCheck(m_farSiteNumber, "---")).append(DELIM_CHAR).append(sType);
			String[] sMedia = { "audio", "video", "video", "video", "video", "video", "audio", "audio" };
			int[] nCols = { 6, 6, 7, 8, 11, 13, 11, 13 };
			for (int d = 0; d < 2; d++)
			{
				for (int i = 0; i < sMedia.length; i++)
					m_delim_Output.append(DELIM_CHAR).append(BigBadMama.nullCheck(statsData.findCommChanValue(sMedia[i] + (d == 0 ? "Tx" : "Rx"), nCols[i]), "---"));
				m_delim_Output.append("|---|---|---|---");
			}
			m_delim_Output.append(DELIM_CHAR).append(rallavex.util.Math.atoi(statsData.findCommChanValue("videoTx", 9))
					+ rallavex.util.Math.atoi(statsData.findCommChanValue("videoRx", 9))).append("|---");
		}
		writeXML(m_xml_Output.toString());
	}
}
