package rallavex.conference;

import rallavex.configuration.ConfigurationManager;
import rallavex.conference.util.ConferenceStatsUpdater;
import rallavex.constants.ConnectionStatus;
import rallavex.constants.ConnectionType;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.util.PVector;

/**
 * The call log: a line (String[]) for each change of a conference, connection or call state,
 * and for each rate report. Each change is also posted as (11,49) [type, id, state]; that
 * message drives the conference stats refresh, and the end of a conference turns its lines into
 * CDR rows.
 * <p>
 * Lines: [0] time (ms), [1] type, [2] state text (or "system_info", or the status type), [3]
 * conference, [4] connection, [5] call, [6..] per type:
 * system_info: name, number 1, number 2, connection type, rate, direction, terminal, far IP;
 * connection connecting: direction; disconnected: hangup type, cause; failed: as system_info
 * then cause; call connecting: direction; connected: call type, far address; disconnected:
 * hangup type, reason, Q.850 cause, cause text; status call: rate, errors, alias, more alias.
 */
public final class LocalCallLogManager implements IMessageListener
{
	private static final int LINE_LEN = 15;
	private static final String SYSTEM_INFO = "system_info";

	private static LocalCallLogManager ms_instance = null;

	private PVector m_vecLines = new PVector();
	private PVector m_vecCxnHistories = new PVector();

	private LocalCallLogManager()
	{
		MessageRegistrar.getInstance().subscribe(11, 49, this);
	}

	public static synchronized LocalCallLogManager getInstance()
	{
		if (null == ms_instance)
			ms_instance = new LocalCallLogManager();
		return ms_instance;
	}

	public static String getCallLogOn()
	{
		return ConfigurationManager.getInstance().getConfigVar("usecalllog");
	}

	private static String stateText(int nState)
	{
		return (999 == nState) ? SYSTEM_INFO : ConnectionStatus.asText(nState);
	}

	private static boolean matches(String sWanted, String sValue)
	{
		return null == sWanted || sWanted.equals(sValue);
	}

	/**
	 * The latest line of the type and state for the conference, connection and call (a null
	 * connection or call matches any); null when there is none.
	 */
	public static String[] findEntry(String sType, int nState, String sConfID, String sCxnID, String sCallID, PVector vecLines)
	{
		String sState = stateText(nState);
		for (int i = (null == vecLines) ? -1 : vecLines.size() - 1; i >= 0; i--)
		{
			String[] sLine = (String[])vecLines.elementAt(i);
			if (sType.equalsIgnoreCase(sLine[1]) && sState.equalsIgnoreCase(sLine[2]) && matches(sConfID, sLine[3])
					&& matches(sCxnID, sLine[4]) && matches(sCallID, sLine[5]))
				return sLine;
		}
		return null;
	}

	/**
	 * The status lines of the type ("call", "audioTx", ...), oldest first.
	 */
	public static PVector findAllStatusEntries(String sType, String sConfID, String sCxnID, String sCallID, PVector vecLines)
	{
		PVector vecResult = new PVector();
		for (int i = 0; null != vecLines && i < vecLines.size(); i++)
		{
			String[] sLine = (String[])vecLines.elementAt(i);
			if ("status".equals(sLine[1]) && sType.equalsIgnoreCase(sLine[2]) && matches(sConfID, sLine[3])
					&& matches(sCxnID, sLine[4]) && matches(sCallID, sLine[5]))
				vecResult.addElement(sLine);
		}
		return vecResult;
	}

	public static ConnectionCallLogHistory findCxnCallLogHistory(String sConfID, String sCxnID, PVector vecHistories)
	{
		for (int i = 0; null != vecHistories && i < vecHistories.size(); i++)
		{
			ConnectionCallLogHistory history = (ConnectionCallLogHistory)vecHistories.elementAt(i);
			if (history.getConfID().equals(sConfID) && history.getCxnID().equals(sCxnID))
				return history;
		}
		return null;
	}

	// ---------------------------------------------------------------- logging

	private void addLine(String sType, int nState, String sConfID, String sCxnID, String sCallID, String[] sData, String sPostID)
	{
		String[] sLine = new String[LINE_LEN];
		sLine[0] = Long.toString(System.currentTimeMillis());
		sLine[1] = sType;
		sLine[2] = (nState < 0) ? "call" : stateText(nState);
		sLine[3] = ConferenceManager.nz(sConfID);
		sLine[4] = ConferenceManager.nz(sCxnID);
		sLine[5] = ConferenceManager.nz(sCallID);
		for (int i = 6; i < LINE_LEN; i++)
			sLine[i] = (null != sData && i - 6 < sData.length) ? ConferenceManager.nz(sData[i - 6]) : "";
		synchronized (this)
		{
			m_vecLines.addElement(sLine);
		}
		if (nState > 0 && nState != 999)
		{
			String[] sParams = { sType, sPostID, Integer.toString(nState) };
			MessageRegistrar.getInstance().post(MessageFactory.getInstance().getMessage(11, 49, sParams));
		}
	}

	void logConference(String sConfID, int nState)
	{
		addLine("conference", nState, sConfID, null, null, null, sConfID);
	}

	void logConnection(Connection cxn, int nState)
	{
		String sDirection = cxn.m_profile.m_bIncoming ? "In" : "Out";
		String[] sData = null;
		if (999 == nState || 9 == nState)
		{
			Call[] calls = cxn.getCalls();
			String sNumber2 = (calls.length > 1) ? calls[1].getFarSiteAddress() : "";
			sData = new String[] { cxn.getName(), cxn.getNumber(), sNumber2, ConnectionType.asText(cxn.getConnectionType()), cxn.m_rate,
					sDirection, cxn.m_terminalID, cxn.m_profile.m_farIPAddress, Integer.toString(cxn.m_causeCode) };
		}
		else if (1 == nState)
		{
			sData = new String[] { sDirection };
			synchronized (this)
			{
				m_vecCxnHistories.addElement(new ConnectionCallLogHistory(cxn.getConferenceID(), cxn.getID(), ConnectionType.asText(cxn.getConnectionType())));
			}
		}
		else if (5 == nState)
			sData = new String[] { cxn.m_hangupType, Integer.toString(cxn.m_causeCode) };
		addLine("connection", nState, cxn.getConferenceID(), cxn.getID(), null, sData, cxn.getID());
	}

	void logCall(Connection cxn, Call call, int nState)
	{
		String[] sData = null;
		if (1 == nState)
			sData = new String[] { cxn.m_profile.m_bIncoming ? "In" : "Out" };
		else if (2 == nState)
			sData = new String[] { call.getType(), call.getFarSiteAddress() };
		else if (5 == nState)
			sData = new String[] { cxn.m_hangupType, call.getCauseCodeText(), Integer.toString(rallavex.util.Math.atoi(call.getCauseCode())), call.getCauseCodeTextShort() };
		addLine("call", nState, cxn.getConferenceID(), cxn.getID(), call.getID(), sData, call.getID());
	}

	/**
	 * A rate report: a status line for each call of the connection.
	 */
	void logCallStatus(Connection cxn)
	{
		Call[] calls = cxn.getCalls();
		for (int i = 0; i < calls.length; i++)
			addLine("status", -1, cxn.getConferenceID(), cxn.getID(), calls[i].getID(),
					new String[] { cxn.m_rate, "0", cxn.getName(), cxn.m_terminalID }, null);
	}

	boolean wasConnected(Connection cxn)
	{
		synchronized (this)
		{
			return null != findEntry("connection", 2, cxn.getConferenceID(), cxn.getID(), null, m_vecLines);
		}
	}

	/**
	 * The lines of a conference, for the call history.
	 */
	/**
	 * The lines of a conference: its conference lines first, then the others in order, as
	 * CDRConferenceData reads them.
	 */
	public synchronized PVector getConferenceLines(String sConfID)
	{
		PVector vecResult = new PVector();
		PVector vecOthers = new PVector();
		for (int i = 0; i < m_vecLines.size(); i++)
		{
			String[] sLine = (String[])m_vecLines.elementAt(i);
			if (sLine[3].equals(sConfID))
			{
				if (sLine[1].equals("conference"))
					vecResult.addElement(sLine);
				else
					vecOthers.addElement(sLine);
			}
		}
		vecResult.addAll(vecOthers);
		return vecResult;
	}

	/**
	 * (11,49): the stats follow every change; a finished conference goes to the CDR and its lines
	 * are dropped.
	 */
	public void update(Message msg)
	{
		if (msg.parameterCount() < 3)
			return;
		ConferenceStatsUpdater.getInstance().processMessage(msg);
		if (msg.parameterAt(0).equals("conference") && msg.parameterAt(2).equals("5"))
		{
			String sConfID = msg.parameterAt(1);
			PVector vecLines = getConferenceLines(sConfID);
			PVector vecHistories = new PVector();
			synchronized (this)
			{
				for (int i = m_vecCxnHistories.size() - 1; i >= 0; i--)
				{
					ConnectionCallLogHistory history = (ConnectionCallLogHistory)m_vecCxnHistories.elementAt(i);
					if (history.getConfID().equals(sConfID))
					{
						vecHistories.addElement(history);
						m_vecCxnHistories.removeElementAt(i);
					}
				}
				m_vecLines.removeAll(vecLines);
			}
			if (!"False".equalsIgnoreCase(getCallLogOn()))
				LocalCDRManager.getInstance().addConference(vecLines, vecHistories);
		}
	}
}
