package rallavex.util;

/**
 * The statistics of one connection as the main application reports them: its "connection
 * info", "call info" and "commChannel info" replies. A snapshot row is a reply's fields after
 * the echoed query, so column 0 is the item's id and column 1 its type. The whole set travels
 * in a "StatsDataUpdate" message (toStringArray / setAllValues).
 */
public class StatsData
{
	private static final int ECHO = 3;

	private String m_strConferenceID = "";
	private String m_strConnectionType = null;
	private String[] m_cxnInfo = new String[0];
	private String[][] m_callInfo = new String[0][];
	private String[][] m_commChanInfo = new String[0][];

	/**
	 * The reply text's fields; a quoted field keeps its spaces, without the quotes.
	 */
	public static String[] parseQueryResults(Object[] results)
	{
		if (results == null || results.length == 0 || results[0] == null) return null;
		String s = (results[0] instanceof byte[]) ? new String((byte[]) results[0]) : results[0].toString();
		PVector fields = new PVector();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(s);
		while (m.find()) fields.addElement(m.group(1) != null ? m.group(1) : m.group(2));
		return fields.toStringArray();
	}

	private static String[] row(Object[] results)
	{
		String[] fields = parseQueryResults(results);
		if (fields == null || fields.length <= ECHO) return null;
		String[] rc = new String[fields.length - ECHO];
		System.arraycopy(fields, ECHO, rc, 0, rc.length);
		return rc;
	}

	private static String[][] rows(Object[][] results)
	{
		String[][] rc = new String[(results == null) ? 0 : results.length][];
		for (int i = 0; i < rc.length; i++) rc[i] = row(results[i]);
		return rc;
	}

	public synchronized void setConferenceID(String strID)
	{
		m_strConferenceID = BigBadMama.nullCheck(strID);
	}

	/**
	 * The connection's reply; room is made for nCalls calls.
	 */
	public synchronized void setConnectionInfoResults(int nCalls, Object[] results)
	{
		String[] fields = row(results);
		m_cxnInfo = (fields == null) ? new String[0] : fields;
		m_callInfo = new String[nCalls][];
	}

	public synchronized void setCallInfoResults(Object[][] results)
	{
		m_callInfo = rows(results);
	}

	public synchronized void setCommChannelInfoResults(String strConnectionType, Object[][] results)
	{
		m_strConnectionType = strConnectionType;
		m_commChanInfo = rows(results);
	}

	public synchronized String[] getCurrentConnectionInfoSnapshot()
	{
		return m_cxnInfo.clone();
	}

	public synchronized String[][] getCurrentCallInfoSnapshot()
	{
		return m_callInfo.clone();
	}

	public synchronized String[][] getCurrentCommChannelInfoSnapshot()
	{
		return m_commChanInfo.clone();
	}

	/**
	 * Column nColumn of the comm channel of that type (e.g. "audioTx"); null when there is none.
	 */
	public synchronized String findCommChanValue(String strType, int nColumn)
	{
		for (int i = 0; i < m_commChanInfo.length; i++)
		{
			String[] chan = m_commChanInfo[i];
			if (chan != null && chan.length > 1 && strType.equals(chan[1]))
				return (nColumn < chan.length) ? chan[nColumn] : null;
		}
		return null;
	}

	private static void add(PVector out, String[] fields)
	{
		out.addElement(Integer.toString((fields == null) ? 0 : fields.length));
		for (int i = 0; fields != null && i < fields.length; i++) out.addElement(BigBadMama.nullCheck(fields[i], "---"));
	}

	/**
	 * "StatsDataUpdate", conference id, comm channel count, call count, connection type, then
	 * each row as its field count followed by its fields.
	 */
	public synchronized String[] toStringArray()
	{
		PVector out = new PVector();
		out.addElement("StatsDataUpdate");
		out.addElement(m_strConferenceID);
		out.addElement(Integer.toString(m_commChanInfo.length));
		out.addElement(Integer.toString(m_callInfo.length));
		out.addElement(BigBadMama.nullCheck(m_strConnectionType, "---"));
		add(out, m_cxnInfo);
		for (int i = 0; i < m_callInfo.length; i++) add(out, m_callInfo[i]);
		for (int i = 0; i < m_commChanInfo.length; i++) add(out, m_commChanInfo[i]);
		return out.toStringArray();
	}

	/**
	 * Reads what toStringArray wrote; 0 on success, -1 when the values don't fit that form.
	 */
	public synchronized int setAllValues(String[] values)
	{
		try
		{
			int n = 1;
			String strConferenceID = values[n++];
			String[][] commChans = new String[Integer.parseInt(values[n++])][];
			String[][] calls = new String[Integer.parseInt(values[n++])][];
			String strType = values[n++];
			String[][] all = new String[1 + calls.length + commChans.length][];
			for (int r = 0; r < all.length; r++)
			{
				all[r] = new String[Integer.parseInt(values[n++])];
				for (int i = 0; i < all[r].length; i++) all[r][i] = values[n++];
			}
			m_strConferenceID = strConferenceID;
			m_strConnectionType = strType;
			m_cxnInfo = all[0];
			System.arraycopy(all, 1, calls, 0, calls.length);
			System.arraycopy(all, 1 + calls.length, commChans, 0, commChans.length);
			m_callInfo = calls;
			m_commChanInfo = commChans;
			return 0;
		}
		catch (RuntimeException e)
		{
			return -1;
		}
	}
}
