package rallavex.util;

/**
 * Builds the statistics queries and reads their values.
 */
public class StatsHelper
{
	private static final String[] QUERY_OBJECTS = { "connection", "call", "commChannel" };

	/**
	 * The query for a connection (0), call (1) or comm channel (2), e.g. "call info 12"; null for
	 * another type or no id.
	 */
	public static String buildStatsQuery(int nType, String strID)
	{
		if (nType < 0 || nType >= QUERY_OBJECTS.length || strID == null || strID.length() == 0) return null;
		return QUERY_OBJECTS[nType] + " info " + strID;
	}

	/**
	 * A voice connection's kind, from its first call ("vtx", "pots", "sip_speakerphone", ...);
	 * any other connection keeps its own type.
	 */
	public static String getVoiceCallType(String strCxnType, String[][] callInfo)
	{
		if ("voice".equalsIgnoreCase(strCxnType) && callInfo != null && callInfo.length > 0 && callInfo[0] != null
			&& callInfo[0].length > 1 && !"---".equals(callInfo[0][1]))
			return callInfo[0][1];
		return strCxnType;
	}

	/**
	 * The far site's number: column 2 of each call, joined with " / " when the calls differ.
	 */
	public String getFarSiteNumber(String strCxnType, int nCalls, String strCxnID, String[][] callInfo)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; callInfo != null && i < nCalls && i < callInfo.length; i++)
		{
			String strNumber = (callInfo[i] != null && callInfo[i].length > 2) ? callInfo[i][2] : null;
			if (strNumber == null || strNumber.equals("---") || (" / " + sb.toString() + " / ").indexOf(" / " + strNumber + " / ") >= 0) continue;
			if (sb.length() > 0) sb.append(" / ");
			sb.append(strNumber);
		}
		return (sb.length() > 0) ? sb.toString() : "---";
	}

	/**
	 * The value without a trailing unit (any case) and spaces, e.g. "384 Kbps" and "Kbps" give
	 * "384".
	 */
	public String stripTrailingFormatting(String strValue, String strUnit)
	{
		if (strValue == null) return null;
		String s = strValue.trim();
		if (s.toLowerCase().endsWith(strUnit.toLowerCase())) s = s.substring(0, s.length() - strUnit.length()).trim();
		return s;
	}
}
