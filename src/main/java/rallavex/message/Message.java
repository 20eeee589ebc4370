package rallavex.message;

/**
 * One message of the UI: a category, an identifier (unique over all categories), its text
 * parameters and an optional payload object.
 */
public class Message
{
	private int m_nCategory;
	private int m_nIdentifier;
	private String[] m_params;
	private Object m_payload;

	Message(int nCategory, int nIdentifier, String[] params, Object payload)
	{
		m_nCategory = nCategory;
		m_nIdentifier = nIdentifier;
		m_params = (params == null) ? new String[0] : params;
		m_payload = payload;
	}

	public int getCategory()
	{
		return m_nCategory;
	}

	public int getIdentifier()
	{
		return m_nIdentifier;
	}

	public int parameterCount()
	{
		return m_params.length;
	}

	/**
	 * Returns null when there is no parameter at this index.
	 */
	public String parameterAt(int nIndex)
	{
		return (nIndex >= 0 && nIndex < m_params.length) ? m_params[nIndex] : null;
	}

	public String[] getParameters()
	{
		return getParameters(0);
	}

	/**
	 * The parameters from nFrom on (an empty array when there are none).
	 */
	public String[] getParameters(int nFrom)
	{
		nFrom = java.lang.Math.max(0, java.lang.Math.min(nFrom, m_params.length));
		String[] rc = new String[m_params.length - nFrom];
		System.arraycopy(m_params, nFrom, rc, 0, rc.length);
		return rc;
	}

	public Object getPayload()
	{
		return m_payload;
	}

	public void setPayload(Object payload)
	{
		m_payload = payload;
	}

	public boolean isMatch(int nCategory, int nIdentifier)
	{
		return m_nCategory == nCategory && m_nIdentifier == nIdentifier;
	}

	/**
	 * Also requires at least nMinParams parameters.
	 */
	public boolean isMatch(int nCategory, int nIdentifier, int nMinParams)
	{
		return isMatch(nCategory, nIdentifier) && m_params.length >= nMinParams;
	}

	/**
	 * The text form that MessageBuilder.parseMessage reads back, e.g. "COMM call state 0 connected".
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(MessageConstants.getCategoryString(m_nCategory)).append(' ')
			.append(MessageConstants.getIdentifierString(m_nIdentifier));
		for (int i = 0; i < m_params.length; i++)
		{
			String param = m_params[i] == null ? "" : m_params[i];
			buf.append(' ');
			if (param.length() == 0 || param.indexOf(' ') >= 0 || param.indexOf('\t') >= 0)
				buf.append('"').append(param).append('"');
			else
				buf.append(param);
		}
		return buf.toString();
	}
}
