package rallavex.conference;

import java.util.Enumeration;

import rallavex.constants.ConnectionType;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.util.PHashtable;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * Keeps the conferences, connections and calls the firmware reports through its "COMM"
 * notifications: (5,23) conference, (5,24) connection, (5,25) call, (5,26) commChannel. Each
 * change of a conference, connection or call state goes to the call log.
 */
public final class ConferenceManager implements IMessageListener
{
	private static ConferenceManager ms_instance = null;

	private PHashtable m_conferences = new PHashtable();
	private PHashtable m_connections = new PHashtable();
	private PHashtable m_calls = new PHashtable();
	private PHashtable m_commChannels = new PHashtable();
	private PHashtable m_loggedConferenceStates = new PHashtable();
	private boolean m_bInsufficientBandwidth = false;
	private boolean m_bNearMuted = false;

	private ConferenceManager()
	{
		MessageRegistrar registrar = MessageRegistrar.getInstance();
		registrar.subscribe(5, 23, this);
		registrar.subscribe(5, 24, this);
		registrar.subscribe(5, 25, this);
		registrar.subscribe(5, 26, this);
		registrar.subscribe(6, 31, this);
	}

	public static synchronized ConferenceManager getInstance()
	{
		if (null == ms_instance)
			ms_instance = new ConferenceManager();
		return ms_instance;
	}

	public synchronized Conference findConference(String sConfID)
	{
		return (null == sConfID) ? null : (Conference)m_conferences.get(sConfID);
	}

	public synchronized Connection findConnection(String sCxnID)
	{
		return (null == sCxnID) ? null : (Connection)m_connections.get(sCxnID);
	}

	synchronized Call findCall(String sCallID)
	{
		return (null == sCallID) ? null : (Call)m_calls.get(sCallID);
	}

	synchronized CommChannel findCommChannel(String sChanID)
	{
		return (null == sChanID) ? null : (CommChannel)m_commChannels.get(sChanID);
	}

	/**
	 * The conferences, oldest first.
	 */
	synchronized PVector getConferences()
	{
		PVector vecResult = new PVector();
		for (Enumeration e = m_conferences.elements(); e.hasMoreElements();)
		{
			Conference conf = (Conference)e.nextElement();
			int i = 0;
			while (i < vecResult.size() && ((Conference)vecResult.elementAt(i)).m_lStartMillis <= conf.m_lStartMillis)
				i++;
			vecResult.insertElementAt(conf, i);
		}
		return vecResult;
	}

	boolean isNearMuted()
	{
		return m_bNearMuted;
	}

	void setNearMuted(boolean bMuted)
	{
		m_bNearMuted = bMuted;
	}

	/**
	 * True after a connection came up at a lower rate than it was dialled at.
	 */
	public boolean isInsufficientBandwidth()
	{
		return m_bInsufficientBandwidth;
	}

	public void handleInsufficientBandwidth()
	{
		Trace.traceInfo(this, "insufficient bandwidth for the dialled speed");
		m_bInsufficientBandwidth = false;
	}

	public void update(Message msg)
	{
		if (msg.parameterCount() < 2)
			return;
		String[] p = msg.getParameters();
		try
		{
			switch (msg.getIdentifier())
			{
				case 23:
					processConference(p);
					break;
				case 24:
					processConnection(p);
					break;
				case 25:
					processCall(p);
					break;
				case 26:
					processCommChannel(p);
					break;
				case 31:
					if (p[0].equalsIgnoreCase("near"))
						m_bNearMuted = nz(p[1]).equalsIgnoreCase("on") || rallavex.util.Math.atoiBoolean(p[1]);
					else if (p.length > 2)
					{
						Connection cxn = findConnection(p[1]);
						if (null != cxn)
							cxn.m_bMuted = p[2].equalsIgnoreCase("on") || rallavex.util.Math.atoiBoolean(p[2]);
					}
					break;
				default:
					break;
			}
		}
		catch (RuntimeException e)
		{
			Trace.traceError(this, "bad notification " + msg + ": " + e);
		}
	}

	// conference connAdded <conf> <cxn> <type> | connDeleted <conf> <cxn>
	private void processConference(String[] p)
	{
		if (p.length < 3)
			return;
		if (p[0].equals("connAdded"))
		{
			Connection cxn;
			synchronized (this)
			{
				Conference conf = findConference(p[1]);
				if (null == conf)
				{
					conf = new Conference(p[1]);
					m_conferences.put(p[1], conf);
				}
				DialInfo dialInfo = CallHandler.getInstance().takePendingDial();
				int nType = (p.length > 3) ? ConnectionType.asConstant(p[3]) : -1;
				cxn = new Connection(p[2], p[1], nType, null == dialInfo);
				cxn.m_lStartMillis = System.currentTimeMillis();
				if (null != dialInfo)
				{
					dialInfo.setConnectionID(p[2]);
					cxn.m_name = nz(dialInfo.getDisplayName());
					cxn.m_profile.m_farIPAddress = nz(dialInfo.getDialedNumber());
					cxn.m_extension = nz(dialInfo.getDialedExtension());
					cxn.m_rate = nz(dialInfo.getDialedSpeed());
					cxn.m_bHaveOneDial = true;
				}
				Connection old = (Connection)m_connections.put(p[2], cxn);
				if (null != old)
					conf.m_connections.removeElement(old);
				conf.m_connections.addElement(cxn);
			}
		}
		else if (p[0].equals("connDeleted"))
		{
			Conference conf;
			synchronized (this)
			{
				conf = findConference(p[1]);
				Connection cxn = (Connection)m_connections.remove(p[2]);
				if (null != cxn)
				{
					for (int i = 0; i < cxn.m_calls.size(); i++)
						m_calls.remove(((Call)cxn.m_calls.elementAt(i)).getID());
					if (null != conf)
						conf.m_connections.removeElement(cxn);
				}
				if (null != conf && conf.m_connections.size() == 0)
					m_conferences.remove(p[1]);
				else
					conf = null;
			}
			if (null != conf)
				logConferenceState(conf.getID(), 5);
		}
	}

	// connection state <cxn> <state> [cause] | callAdded <cxn> <call> <type> | callDeleted <cxn> <call>
	// | rate <cxn> <rate> | commChanAdded <cxn> <chan> <type> | commChanDeleted <cxn> <chan>
	// | encrypt <cxn> <mode> <keyexchange> <checkcode> | msg <cxn> <text>
	private void processConnection(String[] p)
	{
		Connection cxn = findConnection(p[1]);
		if (null == cxn)
			return;
		String sCmd = p[0];
		if (sCmd.equals("state") && p.length > 2)
		{
			String sOld = cxn.m_stateText;
			cxn.m_stateText = p[2];
			if (p.length > 3)
				cxn.m_causeCode = rallavex.util.Math.atoi(p[3]);
			if (!sOld.equals(p[2]))
				onConnectionState(cxn, sOld);
		}
		else if (sCmd.equals("callAdded") && p.length > 2)
		{
			synchronized (this)
			{
				Call call = (Call)m_calls.get(p[2]);
				if (null == call || !cxn.getID().equals(call.getConnectionID()))
					call = new Call(p[2], cxn.getID(), (p.length > 3) ? p[3] : "");
				else
					call.m_type = (p.length > 3) ? p[3] : call.m_type;
				m_calls.put(p[2], call);
				if (!cxn.m_calls.contains(call))
					cxn.m_calls.addElement(call);
			}
		}
		else if (sCmd.equals("callDeleted") && p.length > 2)
		{
			synchronized (this)
			{
				Call call = cxn.findCall(p[2]);
				if (null != call)
				{
					cxn.m_calls.removeElement(call);
					m_calls.remove(p[2]);
				}
			}
		}
		else if (sCmd.equals("rate") && p.length > 2)
		{
			int nDialed = rallavex.util.Math.atoiSpeed(cxn.m_rate);
			int nRate = rallavex.util.Math.atoi(p[2]);
			if (cxn.m_bHaveOneDial && nDialed > 0 && nRate > 0 && nRate < nDialed)
				m_bInsufficientBandwidth = true;
			cxn.m_rate = p[2];
			LocalCallLogManager.getInstance().logCallStatus(cxn);
		}
		else if (sCmd.equals("commChanAdded") && p.length > 3)
		{
			CommChannel chan = new CommChannel(p[2]);
			chan.setConnectionID(cxn.getID());
			chan.setType(p[3]);
			chan.setEncryptMode(cxn.m_encryptMode);
			synchronized (this)
			{
				m_commChannels.put(p[2], chan);
				cxn.m_commChannels.put(p[2], chan);
			}
		}
		else if (sCmd.equals("commChanDeleted") && p.length > 2)
		{
			synchronized (this)
			{
				m_commChannels.remove(p[2]);
				cxn.m_commChannels.remove(p[2]);
			}
		}
		else if (sCmd.equals("encrypt") && p.length > 2)
		{
			cxn.m_encryptMode = p[2];
			cxn.m_keyExchangeAlg = (p.length > 3) ? p[3] : "";
			cxn.m_checkcode = (p.length > 4) ? p[4] : "";
		}
		else if (sCmd.equals("msg") && p.length > 2)
		{
			// "FarSiteCallerID <name> <number> ..." names the far site
			String sText = unquote(p[2]);
			if (sText.startsWith("FarSiteCallerID "))
			{
				String[] sWords = sText.split(" ");
				if (sWords.length > 1)
					cxn.m_name = sWords[1];
				if (sWords.length > 2)
					cxn.m_terminalID = sWords[2];
			}
		}
	}

	private void onConnectionState(Connection cxn, String sOldState)
	{
		int nState = cxn.getState();
		LocalCallLogManager log = LocalCallLogManager.getInstance();
		switch (nState)
		{
			case 1:
				logConferenceState(cxn.getConferenceID(), 1);
				log.logConnection(cxn, 1);
				break;
			case 2:
				cxn.m_lStartMillis = System.currentTimeMillis();
				logConferenceState(cxn.getConferenceID(), 2);
				log.logConnection(cxn, 999);
				log.logConnection(cxn, 2);
				break;
			case 5:
				log.logConnection(cxn, 999);
				log.logConnection(cxn, log.wasConnected(cxn) ? 5 : 9);
				break;
			default:
				break;
		}
	}

	/**
	 * Logs a conference state once per conference: connecting, connected, disconnected.
	 */
	private void logConferenceState(String sConfID, int nState)
	{
		Integer nLogged = (Integer)m_loggedConferenceStates.get(sConfID);
		if (null != nLogged && nLogged.intValue() >= nState)
			return;
		if (5 == nState)
			m_loggedConferenceStates.remove(sConfID);
		else
			m_loggedConferenceStates.put(sConfID, new Integer(nState));
		LocalCallLogManager.getInstance().logConference(sConfID, nState);
	}

	// call state <call> <state> [cause] | address <call> <name> <far> <local>
	private void processCall(String[] p)
	{
		Call call = findCall(p[1]);
		if (null == call)
			return;
		Connection cxn = findConnection(call.getConnectionID());
		if (p[0].equals("state") && p.length > 2)
		{
			String sOld = call.m_state;
			call.m_state = p[2];
			if (p.length > 3)
				call.m_causeCode = p[3];
			if (null == cxn || sOld.equals(p[2]))
				return;
			LocalCallLogManager log = LocalCallLogManager.getInstance();
			if (isSettingUp(p[2]) && !isSettingUp(sOld))
				log.logCall(cxn, call, 1);
			else if (p[2].equals("connected"))
				log.logCall(cxn, call, 2);
			else if (p[2].equals("disconnected"))
				log.logCall(cxn, call, 5);
		}
		else if (p[0].equals("address") && p.length > 3)
		{
			call.m_farSiteName = unquote(p[2]);
			call.m_farSiteAddress = unquote(p[3]);
			if (p.length > 4)
				call.m_localSiteAddress = unquote(p[4]);
			if (null != cxn && cxn.m_profile.m_farNumber1.length() == 0)
				cxn.m_profile.m_farNumber1 = call.m_farSiteAddress;
		}
	}

	static boolean isSettingUp(String sCallState)
	{
		return sCallState.equals("dialing") || sCallState.equals("ringingOut") || sCallState.equals("ringing");
	}

	// commChannel state <chan> <state> ...
	private void processCommChannel(String[] p)
	{
		CommChannel chan = findCommChannel(p[1]);
		if (null != chan && p[0].equals("state") && p.length > 2)
			chan.setState(p[2]);
	}

	static String nz(String s)
	{
		return (null == s) ? "" : s;
	}

	static String unquote(String s)
	{
		s = nz(s);
		if (s.length() >= 2 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"')
			s = s.substring(1, s.length() - 1);
		return s;
	}
}
