package rallavex.conference;

import java.util.Enumeration;

import rallavex.interfaces.IConferenceStats;
import rallavex.interfaces.InterfaceStore;
import rallavex.nativeaccess.CmdResult;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * What the screens and agents ask about the conference: the active conference, its connections
 * and calls, their names, numbers, states, mute and encryption. The state is the one the
 * ConferenceManager keeps from the firmware's notifications.
 */
public final class ConferenceStats implements IConferenceStats
{
	private static ConferenceStats ms_instance = null;

	private ConferenceManager m_mgr = ConferenceManager.getInstance();

	private ConferenceStats()
	{
		InterfaceStore.getInstance().set("IConferenceStats", this);
	}

	public static synchronized ConferenceStats getInstance()
	{
		if (null == ms_instance)
			ms_instance = new ConferenceStats();
		return ms_instance;
	}

	// ---------------------------------------------------------------- conference

	/**
	 * The first (oldest) conference; null when there is none.
	 */
	public Conference getActiveConferenceObject()
	{
		PVector vecConfs = m_mgr.getConferences();
		return (vecConfs.size() > 0) ? (Conference)vecConfs.elementAt(0) : null;
	}

	public String getActiveConference()
	{
		Conference conf = getActiveConferenceObject();
		return (null == conf) ? null : conf.getID();
	}

	/**
	 * The conferences (Conference), oldest first.
	 */
	public PVector getActiveConferences()
	{
		return m_mgr.getConferences();
	}

	public boolean findConference(String sConfID)
	{
		return null != m_mgr.findConference(sConfID);
	}

	private PVector getConnections(String sConfID)
	{
		Conference conf = m_mgr.findConference(sConfID);
		PVector vecResult = new PVector();
		if (null != conf)
		{
			synchronized (m_mgr)
			{
				vecResult.addAll(conf.m_connections);
			}
		}
		return vecResult;
	}

	private PVector getActiveConnections()
	{
		return getConnections(getActiveConference());
	}

	/**
	 * The number of connections in the active conference.
	 */
	public int amIConference()
	{
		return getActiveConnections().size();
	}

	public int amIVideoConference()
	{
		PVector vecCxns = getActiveConnections();
		int nCount = 0;
		for (int i = 0; i < vecCxns.size(); i++)
		{
			Connection cxn = (Connection)vecCxns.elementAt(i);
			if (cxn.getConnectionType() != 105 && cxn.getConnectionType() != 101)
				nCount++;
		}
		return nCount;
	}

	public int amIAudioConference()
	{
		return getActiveConnections().size() - amIVideoConference();
	}

	public int amIVOIPConference()
	{
		return countCallType(11);
	}

	public int amIVTXConference()
	{
		return countCallType(8);
	}

	private int countCallType(int nCallType)
	{
		PVector vecCxns = getActiveConnections();
		int nCount = 0;
		for (int i = 0; i < vecCxns.size(); i++)
		{
			if (((Connection)vecCxns.elementAt(i)).getCallType() == nCallType)
				nCount++;
		}
		return nCount;
	}

	public int getConferenceType(String sConfID)
	{
		PVector vecCxns = getConnections(sConfID);
		return (vecCxns.size() > 0) ? ((Connection)vecCxns.elementAt(0)).getConnectionType() : -1;
	}

	public boolean isConferenceCOD()
	{
		return CallHandler.getInstance().isSettingUpCODCall();
	}

	public long getConferenceTimeMills(String sConfID)
	{
		Conference conf = m_mgr.findConference(sConfID);
		return (null == conf) ? 0 : System.currentTimeMillis() - conf.m_lStartMillis;
	}

	public int getMaxCallRate()
	{
		PVector vecCxns = getActiveConnections();
		int nMax = 0;
		for (int i = 0; i < vecCxns.size(); i++)
			nMax = Math.max(nMax, rallavex.util.Math.atoi(((Connection)vecCxns.elementAt(i)).m_rate));
		return nMax;
	}

	public boolean isOnHold()
	{
		return hasConnectionInState("hold");
	}

	public boolean isTransferring()
	{
		return hasConnectionInState("transfer");
	}

	private boolean hasConnectionInState(String sState)
	{
		PVector vecCxns = getActiveConnections();
		for (int i = 0; i < vecCxns.size(); i++)
		{
			if (((Connection)vecCxns.elementAt(i)).m_stateText.toLowerCase().indexOf(sState) >= 0)
				return true;
		}
		return false;
	}

	/**
	 * A connection to a multipoint conference server: its far site calls itself an MGC.
	 */
	public boolean isConnectionToMGC()
	{
		PVector vecCxns = getActiveConnections();
		for (int i = 0; i < vecCxns.size(); i++)
		{
			String sTerminal = ((Connection)vecCxns.elementAt(i)).m_terminalID;
			if (null != sTerminal && sTerminal.toUpperCase().startsWith("MGC"))
				return true;
		}
		return false;
	}

	// ---------------------------------------------------------------- ids

	public String[] getAllConnectionIDs(String sConfID)
	{
		PVector vecCxns = getConnections(sConfID);
		String[] sIDs = new String[vecCxns.size()];
		for (int i = 0; i < sIDs.length; i++)
			sIDs[i] = ((Connection)vecCxns.elementAt(i)).getID();
		return sIDs;
	}

	public String[] getAllCallIDs(String sCxnID)
	{
		Connection cxn = m_mgr.findConnection(sCxnID);
		if (null == cxn)
			return new String[0];
		Call[] calls = cxn.getCalls();
		String[] sIDs = new String[calls.length];
		for (int i = 0; i < calls.length; i++)
			sIDs[i] = calls[i].getID();
		return sIDs;
	}

	public String[] getAllCommChannelIDs(String sCxnID)
	{
		Connection cxn = m_mgr.findConnection(sCxnID);
		if (null == cxn)
			return new String[0];
		PVector vecIDs = new PVector();
		synchronized (m_mgr)
		{
			for (Enumeration e = cxn.m_commChannels.keys(); e.hasMoreElements();)
				vecIDs.addElement(e.nextElement());
		}
		String[] sIDs = new String[vecIDs.size()];
		vecIDs.copyInto(sIDs);
		return sIDs;
	}

	/**
	 * The connections still being set up; "-1" asks across all conferences.
	 */
	public PVector getPendingConnectionIDs(String sConfID)
	{
		PVector vecResult = new PVector();
		PVector vecCxns;
		if ("-1".equals(sConfID))
		{
			vecCxns = new PVector();
			PVector vecConfs = m_mgr.getConferences();
			for (int i = 0; i < vecConfs.size(); i++)
				vecCxns.addAll(getConnections(((Conference)vecConfs.elementAt(i)).getID()));
		}
		else
			vecCxns = getConnections(sConfID);
		for (int i = 0; i < vecCxns.size(); i++)
		{
			Connection cxn = (Connection)vecCxns.elementAt(i);
			if (cxn.getState() != 2 && cxn.getState() != 5)
				vecResult.addElement(cxn.getID());
		}
		return vecResult;
	}

	public boolean connectionsPending()
	{
		return getPendingConnectionIDs("-1").size() > 0;
	}

	public int connectedConnnections()
	{
		PVector vecCxns = getActiveConnections();
		int nCount = 0;
		for (int i = 0; i < vecCxns.size(); i++)
		{
			if (((Connection)vecCxns.elementAt(i)).getState() == 2)
				nCount++;
		}
		return nCount;
	}

	/**
	 * The connections (ConnectionStats) of the active conference, or of the conference given.
	 */
	public PVector getConferenceStateData()
	{
		return getActiveConnections();
	}

	public PVector getConferenceStateData(String sConfID)
	{
		PVector vecCxns = getConnections(sConfID);
		return (vecCxns.size() > 0) ? vecCxns : getActiveConnections();
	}

	// ---------------------------------------------------------------- a connection

	public ConnectionProfile getProfile(String sCxnID)
	{
		Connection cxn = m_mgr.findConnection(sCxnID);
		return (null == cxn) ? null : cxn.getProfile();
	}

	public String getDisplayName(String sCxnID)
	{
		return getDisplayName(sCxnID, true);
	}

	public String getDisplayName(String sCxnID, boolean bUTF8)
	{
		Connection cxn = m_mgr.findConnection(sCxnID);
		return (null == cxn) ? "" : cxn.getName();
	}

	public String getConnectionName(String sCxnID)
	{
		return getDisplayName(sCxnID, true);
	}

	public String getConnectionNonUTF8Name(String sCxnID)
	{
		return getDisplayName(sCxnID, false);
	}

	public String getConnectionNumber(String sCxnID)
	{
		Connection cxn = m_mgr.findConnection(sCxnID);
		return (null == cxn) ? "" : cxn.getNumber();
	}

	public String getConnectionTerminalID(String sCxnID)
	{
		Connection cxn = m_mgr.findConnection(sCxnID);
		return (null == cxn) ? null : cxn.m_terminalID;
	}

	public int getConnectionType(String sCxnID)
	{
		Connection cxn = m_mgr.findConnection(sCxnID);
		return (null == cxn) ? -1 : cxn.getConnectionType();
	}

	public int getConnectionState(String sCxnID)
	{
		Connection cxn = m_mgr.findConnection(sCxnID);
		return (null == cxn) ? 0 : cxn.getState();
	}

	public boolean getConnectionIncoming(String sCxnID)
	{
		Connection cxn = m_mgr.findConnection(sCxnID);
		return null != cxn && cxn.m_profile.m_bIncoming;
	}

	public boolean getConnectionHaveOneDial(String sCxnID)
	{
		Connection cxn = m_mgr.findConnection(sCxnID);
		return null != cxn && cxn.m_bHaveOneDial;
	}

	public boolean getConnectionVideoMuted(String sCxnID)
	{
		Connection cxn = m_mgr.findConnection(sCxnID);
		return null != cxn && cxn.m_bVideoMuted;
	}

	/**
	 * Bonded: an ISDN connection whose calls are bonded into one channel group.
	 */
	public boolean getBondedStatus(String sCxnID)
	{
		Connection cxn = m_mgr.findConnection(sCxnID);
		if (null == cxn)
			return false;
		Call[] calls = cxn.getCalls();
		for (int i = 0; i < calls.length; i++)
		{
			if (calls[i].getState().startsWith("bonded"))
				return true;
		}
		return calls.length > 1;
	}

	public String getConnectionHangupType(String sCxnID)
	{
		Connection cxn = m_mgr.findConnection(sCxnID);
		return (null == cxn) ? "" : cxn.m_hangupType;
	}

	public int getCauseCode(String sCxnID)
	{
		Connection cxn = m_mgr.findConnection(sCxnID);
		return (null == cxn) ? 0 : cxn.m_causeCode;
	}

	public PVector getConnectionBallStates(String sCxnID)
	{
		PVector vecResult = new PVector();
		Connection cxn = m_mgr.findConnection(sCxnID);
		if (null != cxn)
		{
			Call[] calls = cxn.getCalls();
			for (int i = 0; i < calls.length; i++)
				vecResult.addElement(calls[i].getBallState());
		}
		return vecResult;
	}

	/**
	 * Asks the firmware for the connection's current information and takes the far site's
	 * name from it when the firmware gives one.
	 */
	public void updateCallProgress(String sCxnID)
	{
		Connection cxn = m_mgr.findConnection(sCxnID);
		if (null == cxn)
			return;
		CmdResult result = new CmdResult();
		if (NativeAccess.sendMessage("connection info " + sCxnID, result) == 0 && result.resultCode() == 0
				&& null != result.result() && result.result().length > 0)
		{
			String sInfo = new String((byte[])result.result()[0]).trim();
			int nIndex = sInfo.indexOf("name ");
			if (nIndex >= 0)
				cxn.m_name = ConferenceManager.unquote(sInfo.substring(nIndex + 5).trim());
		}
	}

	// ---------------------------------------------------------------- a call

	public String getCallState(String sCallID)
	{
		Call call = m_mgr.findCall(sCallID);
		return (null == call) ? "" : call.getState();
	}

	public String getCallNumber(String sCallID)
	{
		Call call = m_mgr.findCall(sCallID);
		return (null == call) ? "" : call.getFarSiteAddress();
	}

	public String getCallCauseCode(String sCallID)
	{
		Call call = m_mgr.findCall(sCallID);
		return (null == call || null == call.getCauseCode()) ? "0" : call.getCauseCode();
	}

	// ---------------------------------------------------------------- speaker, mute

	/**
	 * The far site heard last: the most recently connected connection.
	 */
	public String getIncomingSpeakerConnID(String sConfID)
	{
		PVector vecCxns = getConnections(sConfID);
		String sID = null;
		long lLatest = -1;
		for (int i = 0; i < vecCxns.size(); i++)
		{
			Connection cxn = (Connection)vecCxns.elementAt(i);
			if (cxn.getState() == 2 && cxn.m_lStartMillis > lLatest)
			{
				lLatest = cxn.m_lStartMillis;
				sID = cxn.getID();
			}
		}
		return sID;
	}

	public String getIncomingSpeakerName(String sConfID)
	{
		String sID = getIncomingSpeakerConnID(sConfID);
		return (null == sID) ? "" : getDisplayName(sID);
	}

	/**
	 * The name of the site on terminal sTerminal of the conference (its n-th connection).
	 */
	public String getCurrentSpeakerNameViaTermView(String sConfID, String sTerminal)
	{
		int nTerminal = rallavex.util.Math.atoi(sTerminal);
		String[] sIDs = getAllConnectionIDs(sConfID);
		return (nTerminal >= 0 && nTerminal < sIDs.length) ? getDisplayName(sIDs[nTerminal]) : getIncomingSpeakerName(sConfID);
	}

	public boolean amIMuted()
	{
		return m_mgr.isNearMuted();
	}

	public boolean getMuteStatus()
	{
		return amIMuted();
	}

	public void setNearMute(boolean bMute)
	{
		m_mgr.setNearMuted(bMute);
	}

	public void muteNear(boolean bMute)
	{
		NativeAccess.sendMessage("mute near " + (bMute ? "on" : "off"));
		setNearMute(bMute);
	}

	public boolean areTheyMuted(String sCxnID)
	{
		Connection cxn = m_mgr.findConnection(sCxnID);
		return null != cxn && cxn.m_bMuted;
	}

	// ---------------------------------------------------------------- encryption

	public int getConnectionTypeSecure()
	{
		return ConnectionEncrypt.ENCRYPT_ON;
	}

	public boolean getEncryptionEnabled(String sCxnID)
	{
		Connection cxn = m_mgr.findConnection(sCxnID);
		return null != cxn && !cxn.m_encryptMode.equalsIgnoreCase("off") && !cxn.m_encryptMode.equalsIgnoreCase("none")
				&& cxn.m_checkcode.length() > 0;
	}

	/**
	 * On when every connection is encrypted, partial when some are, off when none is; none
	 * without a conference.
	 */
	public int getConferenceEncryptStatus(String sConfID)
	{
		String[] sIDs = getAllConnectionIDs(sConfID);
		if (sIDs.length == 0)
			return ConnectionEncrypt.ENCRYPT_NONE;
		int nEncrypted = 0;
		for (int i = 0; i < sIDs.length; i++)
		{
			if (getEncryptionEnabled(sIDs[i]))
				nEncrypted++;
		}
		if (nEncrypted == sIDs.length)
			return ConnectionEncrypt.ENCRYPT_ON;
		return (nEncrypted > 0) ? ConnectionEncrypt.ENCRYPT_PARTIAL : ConnectionEncrypt.ENCRYPT_OFF;
	}

	/**
	 * The cipher of the connection's media channels.
	 */
	public String getConnectionEncryptAlg(String sCxnID)
	{
		Connection cxn = m_mgr.findConnection(sCxnID);
		if (null == cxn)
			return "";
		synchronized (m_mgr)
		{
			for (Enumeration e = cxn.m_commChannels.elements(); e.hasMoreElements();)
			{
				String sAlg = ((CommChannel)e.nextElement()).getEncryptAlg();
				if (!"none".equals(sAlg))
					return sAlg;
			}
		}
		return "none";
	}

	public String getConnectionKeyExchangeAlg(String sCxnID)
	{
		Connection cxn = m_mgr.findConnection(sCxnID);
		return (null == cxn) ? "" : cxn.m_keyExchangeAlg;
	}

	public String getConnectionKeyExchangeCheckcode(String sCxnID)
	{
		Connection cxn = m_mgr.findConnection(sCxnID);
		return (null == cxn) ? "" : cxn.m_checkcode;
	}

	public void dumpStats()
	{
		PVector vecConfs = m_mgr.getConferences();
		for (int i = 0; i < vecConfs.size(); i++)
		{
			String sConfID = ((Conference)vecConfs.elementAt(i)).getID();
			String[] sCxns = getAllConnectionIDs(sConfID);
			Trace.traceDebug(this, "Conference[" + sConfID + "] connections " + sCxns.length);
			for (int j = 0; j < sCxns.length; j++)
			{
				Connection cxn = ConferenceManager.getInstance().findConnection(sCxns[j]);
				Trace.traceDebug(this, "  Connection[" + sCxns[j] + "] " + ((null == cxn) ? "" : cxn.m_stateText)
						+ " " + getDisplayName(sCxns[j]) + " calls " + getAllCallIDs(sCxns[j]).length);
			}
		}
	}
}
