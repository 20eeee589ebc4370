package rallavex.conference;

import rallavex.constants.CallType;
import rallavex.constants.ConnectionStatus;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.PHashtable;

/**
 * One connection (one far site) of a conference, kept up to date from the firmware's
 * "COMM connection" notifications.
 */
public class Connection extends ConnectionStats
{
	protected String m_stateText = "";
	protected int m_causeCode = 0;
	protected String m_hangupType = "";
	protected String m_name = "";
	protected String m_terminalID = null;
	protected String m_extension = "";
	protected String m_storedPassword = "";
	protected String m_rate = "0";
	protected String m_encryptMode = "off";
	protected String m_keyExchangeAlg = "";
	protected String m_checkcode = "";
	protected boolean m_bMuted = false;
	protected boolean m_bVideoMuted = false;
	protected boolean m_bHaveOneDial = false;
	protected long m_lStartMillis = 0;
	protected ConnectionProfile m_profile = new ConnectionProfile();
	protected PHashtable m_commChannels = new PHashtable();

	Connection(String sID, String sConfID, int nType, boolean bIncoming)
	{
		super(sID, sConfID, nType);
		m_profile.m_type = nType;
		m_profile.m_bIncoming = bIncoming;
	}

	public String getID()
	{
		return m_id;
	}

	public String getConferenceID()
	{
		return m_confID;
	}

	public int getState()
	{
		return ConnectionStatus.asConstant(m_stateText);
	}

	public boolean isActive()
	{
		int nState = getState();
		return nState == 1 || nState == 2 || nState == 6;
	}

	public int getConnectionType()
	{
		return m_type;
	}

	/**
	 * The call type of the connection's first call; -1 before a call is added.
	 */
	public int getCallType()
	{
		return (m_calls.size() > 0) ? CallType.asConstant(((Call)m_calls.elementAt(0)).getType()) : -1;
	}

	public ConnectionProfile getProfile()
	{
		m_profile.m_callType = getCallType();
		return m_profile;
	}

	public Call[] getCalls()
	{
		Call[] calls = new Call[m_calls.size()];
		m_calls.copyInto(calls);
		return calls;
	}

	public String getExtension()
	{
		return m_extension;
	}

	public String getStoredPassword()
	{
		return m_storedPassword;
	}

	/**
	 * Answers an incoming connection; sMode "auth" answers it once its password checked out.
	 */
	public void answer(String sMode)
	{
		NativeAccess.sendMessage("answer " + m_id + " " + sMode);
	}

	Call findCall(String sCallID)
	{
		for (int i = 0; i < m_calls.size(); i++)
		{
			Call call = (Call)m_calls.elementAt(i);
			if (call.getID().equals(sCallID))
				return call;
		}
		return null;
	}

	String getName()
	{
		if (m_name.length() > 0)
			return m_name;
		return getNumber();
	}

	String getNumber()
	{
		if (m_calls.size() > 0)
		{
			Call call = (Call)m_calls.elementAt(0);
			if (call.getFarSiteAddress().length() > 0)
				return call.getFarSiteAddress();
		}
		return (m_profile.m_farIPAddress.length() > 0) ? m_profile.m_farIPAddress : m_profile.m_farNumber1;
	}
}
