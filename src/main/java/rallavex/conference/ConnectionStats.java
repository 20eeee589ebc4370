package rallavex.conference;

import rallavex.constants.ConnectionType;
import rallavex.util.PVector;

/**
 * The state of one connection and its calls, as the call status screen shows it.
 */
public class ConnectionStats
{
	protected String m_id = null;
	protected String m_confID = null;
	protected int m_type = -1;
	protected PVector m_calls = new PVector();

	protected ConnectionStats(String sID, String sConfID, int nType)
	{
		m_id = sID;
		m_confID = sConfID;
		m_type = nType;
	}

	public String getType()
	{
		return ConnectionType.asText(m_type);
	}

	/**
	 * A copy of the calls (CallStats), which the caller may empty.
	 */
	public PVector getCallStatsVector()
	{
		PVector vecResult = new PVector();
		vecResult.addAll(m_calls);
		return vecResult;
	}
}
