package rallavex.conference;

import rallavex.constants.LanguageBuilder;

/**
 * The state of one call (one channel of a connection) as the call status screen shows it.
 */
public class CallStats
{
	protected String m_id = null;
	protected String m_cxnID = null;
	protected String m_type = "";
	protected String m_state = "";
	protected String m_farSiteName = "";
	protected String m_farSiteAddress = "";
	protected String m_localSiteAddress = "";
	protected String m_causeCode = null;

	protected CallStats(String sID)
	{
		m_id = sID;
	}

	public String getID()
	{
		return m_id;
	}

	public String getState()
	{
		return m_state;
	}

	public String getFarSiteAddress()
	{
		return m_farSiteAddress;
	}

	public String getLocalSiteAddress()
	{
		return m_localSiteAddress;
	}

	/**
	 * The Q.850 cause code the firmware gave, or null while the call has none.
	 */
	public String getCauseCode()
	{
		return m_causeCode;
	}

	public String getCauseCodeText()
	{
		return Call.getCauseCodeText(m_causeCode);
	}

	public String getCauseCodeTextShort()
	{
		return LanguageBuilder.translateTag("CAUSE" + rallavex.util.Math.atoi(m_causeCode) + "SHORT");
	}

	/**
	 * The fill of the call's status ball in percent: full once connected, half while it is set
	 * up, empty otherwise.
	 */
	public String getBallState()
	{
		if (m_state.equals("connected"))
			return "100";
		if (ConferenceManager.isSettingUp(m_state) || m_state.equals("offHook") || m_state.startsWith("bonded"))
			return "50";
		return "0";
	}
}
