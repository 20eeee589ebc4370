package rallavex.conference;

/**
 * Who a connection goes to: the far site's addresses, the connection and call types and its
 * direction.
 */
public class ConnectionProfile
{
	public String m_farIPAddress = "";
	public String m_farNumber1 = "";
	protected int m_type = -1;
	protected int m_callType = -1;
	protected boolean m_bIncoming = false;

	public int getType()
	{
		return m_type;
	}

	public int getCallType()
	{
		return m_callType;
	}

	public boolean incoming()
	{
		return m_bIncoming;
	}
}
