package rallavex.conference;

import rallavex.util.PVector;

/**
 * A conference and its connections.
 */
public class Conference
{
	private String m_id = null;
	protected PVector m_connections = new PVector();
	protected long m_lStartMillis = System.currentTimeMillis();

	Conference(String sID)
	{
		m_id = sID;
	}

	public String getID()
	{
		return m_id;
	}

	public boolean containsConnectionType(int nConnectionType)
	{
		for (int i = 0; i < m_connections.size(); i++)
		{
			if (((Connection)m_connections.elementAt(i)).getConnectionType() == nConnectionType)
				return true;
		}
		return false;
	}

	/**
	 * Whether a connection other than sSkipCxnID has a call of the type.
	 */
	public boolean containsCallsOfType(String sSkipCxnID, int nCallType)
	{
		for (int i = 0; i < m_connections.size(); i++)
		{
			Connection cxn = (Connection)m_connections.elementAt(i);
			if (!cxn.getID().equals(sSkipCxnID) && cxn.getCallType() == nCallType)
				return true;
		}
		return false;
	}
}
