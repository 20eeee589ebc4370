package rallavex.conference;

import java.text.SimpleDateFormat;
import java.util.Date;

import rallavex.constants.LocalCDRConstants;
import rallavex.util.PVector;

/**
 * The call log lines of one connection, turned into its CDR row (LocalCDRConstants columns A to
 * AP). A normal connection has its system_info, connecting, connected and disconnected lines;
 * a failed one only its failed line.
 */
public class CDRConnectionData
{
	protected PVector m_cxnParsedLines = new PVector();
	protected PVector m_cxnCalls = new PVector();
	protected String m_tempConfID = null;
	protected String m_tempAccountCode = null;
	protected ConnectionCallLogHistory m_tempCxnHistory = null;
	protected PVector m_cxnAudioTxStatusParsedLines = null;
	protected PVector m_cxnAudioRxStatusParsedLines = null;
	protected PVector m_cxnVideoTxStatusParsedLines = null;
	protected PVector m_cxnVideoRxStatusParsedLines = null;
	protected PVector m_cxnFeccTxStatusParsedLines = null;
	protected PVector m_cxnFeccRxStatusParsedLines = null;
	protected PVector m_cxnVideoDataTxStatusParsedLines = null;
	protected PVector m_cxnVideoDataRxStatusParsedLines = null;
	protected PVector m_cxnDataConfStatusParsedLines = null;

	private String[] m_sysInfo = null;
	private long m_lStart = 0;
	private long m_lEnd = 0;
	private String m_hangupType = "";
	private boolean m_bFailed = false;

	private static String[] lineOf(PVector vecLines, String sState)
	{
		for (int i = 0; i < vecLines.size(); i++)
		{
			String[] sLine = (String[])vecLines.elementAt(i);
			if (sState.equals(sLine[2]))
				return sLine;
		}
		return null;
	}

	/**
	 * Reads the start, end and far site from the lines and works out the call and channel
	 * figures.
	 */
	protected void processData()
	{
		String[] sFailed = lineOf(m_cxnParsedLines, "failed");
		m_bFailed = null != sFailed;
		if (m_bFailed)
		{
			m_sysInfo = sFailed;
			m_lStart = m_lEnd = Long.parseLong(sFailed[0]);
		}
		else
		{
			m_sysInfo = lineOf(m_cxnParsedLines, "system_info");
			String[] sConnected = lineOf(m_cxnParsedLines, "connected");
			String[] sDisconnected = lineOf(m_cxnParsedLines, "disconnected");
			m_lStart = (null == sConnected) ? 0 : Long.parseLong(sConnected[0]);
			m_lEnd = (null == sDisconnected) ? m_lStart : Long.parseLong(sDisconnected[0]);
			m_hangupType = (null == sDisconnected) ? "" : sDisconnected[6];
		}
		for (int i = 0; i < m_cxnCalls.size(); i++)
			((CDRCallData)m_cxnCalls.elementAt(i)).processData();
		if (null != m_tempCxnHistory)
			m_tempCxnHistory.processData();
	}

	private static String nz(String s)
	{
		return (null == s || s.length() == 0) ? "---" : s;
	}

	private static String duration(long lMillis)
	{
		long lSeconds = lMillis / 1000;
		long lMinutes = (lSeconds / 60) % 60;
		long lSecs = lSeconds % 60;
		return (lSeconds / 3600) + ":" + (lMinutes < 10 ? "0" : "") + lMinutes + ":" + (lSecs < 10 ? "0" : "") + lSecs;
	}

	/**
	 * The row: 42 columns, the row id (column A) left for the CDR manager to number.
	 */
	protected String[] formatCDRData()
	{
		String[] sRow = new String[LocalCDRConstants.CDR_ENTRY_LEN];
		SimpleDateFormat dateFormat = new SimpleDateFormat(LocalCDRConstants.CDR_DATE_FORMAT);
		SimpleDateFormat timeFormat = new SimpleDateFormat(LocalCDRConstants.CDR_TIME_FORMAT);
		String[] sInfo = (null == m_sysInfo) ? new String[15] : m_sysInfo;
		CDRCallData firstCall = (m_cxnCalls.size() > 0) ? (CDRCallData)m_cxnCalls.elementAt(0) : null;
		ConnectionCallLogHistory history = m_tempCxnHistory;

		sRow[0] = "";
		sRow[1] = dateFormat.format(new Date(m_lStart));
		sRow[2] = timeFormat.format(new Date(m_lStart));
		sRow[3] = dateFormat.format(new Date(m_lEnd));
		sRow[4] = timeFormat.format(new Date(m_lEnd));
		sRow[5] = duration(m_lEnd - m_lStart);
		sRow[6] = nz(m_tempAccountCode);
		sRow[7] = nz(sInfo[6]);
		sRow[8] = nz(sInfo[7]);
		sRow[9] = nz(sInfo[8]);
		sRow[10] = nz(sInfo[9]);
		sRow[11] = nz(sInfo[10]);
		sRow[12] = nz(sInfo[12]);
		sRow[13] = nz(sInfo[11]);
		sRow[14] = nz(m_tempConfID);
		sRow[15] = nz(sInfo[4]);
		sRow[16] = "h320".equals(sInfo[9]) ? Integer.toString(m_cxnCalls.size()) : "---";
		sRow[17] = (null == firstCall) ? "---" : nz(firstCall.m_tempEndpointAlias);
		sRow[18] = (null == firstCall) ? "---" : nz(firstCall.m_tempEndpointAdditionalAlias);
		sRow[19] = (null == firstCall) ? "---" : nz(firstCall.m_tempCallType);
		sRow[20] = nz(sInfo[13]);
		for (int i = 21; i <= 26; i++)
			sRow[i] = "---";
		if (m_bFailed)
		{
			sRow[27] = Call.getCauseCodeText(sInfo[14]);
			sRow[28] = nz(sInfo[14]);
		}
		else
		{
			sRow[27] = (null == firstCall) ? nz(m_hangupType) : nz(firstCall.m_tempDisconnectReason);
			sRow[28] = (null == firstCall) ? "---" : nz(firstCall.m_tempQ850CauseCode);
		}
		sRow[29] = (null == history) ? "---" : history.m_totalH320Errors;
		if (null == history)
		{
			for (int i = 30; i < sRow.length; i++)
				sRow[i] = "---";
		}
		else
		{
			sRow[30] = history.m_avgPercentPacketLossTx;
			sRow[31] = history.m_avgPercentPacketLossRx;
			sRow[32] = history.m_avgPacketLossTx;
			sRow[33] = history.m_avgPacketLossRx;
			sRow[34] = history.m_avgLatencyTx;
			sRow[35] = history.m_avgLatencyRx;
			sRow[36] = history.m_maxLatencyTx;
			sRow[37] = history.m_maxLatencyRx;
			sRow[38] = history.m_avgJitterTx;
			sRow[39] = history.m_avgJitterRx;
			sRow[40] = history.m_maxJitterTx;
			sRow[41] = history.m_maxJitterRx;
		}
		return sRow;
	}
}
