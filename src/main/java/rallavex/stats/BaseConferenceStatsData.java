/*
 * Holds the shared plumbing for conference statistics records that are filled by querying a native
 * message layer. A subclass sets m_statsType and implements refresh, resetData and dumpStats. Its
 * refresh typically builds a query string and passes it to sendToSystemGetParsedResults, which
 * sends it through NativeAccess.sendMessage and hands any returned objects to
 * StatsData.parseQueryResults. The public getters and setters are synchronized on the instance,
 * and IDs pass through BigBadMama.nullCheck with "---". The refresh timestamp is fetched as a
 * string from IConferenceStatusDataManager and formatted on request.
 */
package rallavex.stats;

import java.util.Calendar;
import java.util.Date;

import rallavex.interfaces.IConferenceStats;
import rallavex.interfaces.IConferenceStatusDataManager;
import rallavex.interfaces.InterfaceStore;
import rallavex.nativeaccess.CmdResult;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.BigBadMama;
import rallavex.util.PCalendar;
import rallavex.util.StatsData;

public abstract class BaseConferenceStatsData {

	// Testing/troubleshooting
	protected static final boolean DEBUG_OUTPUT = false;

	/**
	 * Both interfaces are looked up by name from InterfaceStore once, when the class is
	 * initialized, and are shared by every instance and subclass.
	 */
	protected static final IConferenceStats ICONF_MGR = (IConferenceStats) InterfaceStore.getInstance().get("IConferenceStats");
	protected static final IConferenceStatusDataManager ICONF_STATS_DATA_MGR = (IConferenceStatusDataManager) InterfaceStore.getInstance().get("IConferenceStatusDataManager");

	// Static data
	public static final int UNKNOWN_STATS_TYPE       = 0;
	/**
	 * Each type constant doubles as an index into CONF_STATS_TYPES, so CALL_STATS_TYPE (3) turns
	 * into "CALL_STATS_TYPE".
	 */
	public static final int CONF_STATS_TYPE          = 1;
	public static final int CXN_STATS_TYPE           = 2;
	public static final int CALL_STATS_TYPE          = 3;
	public static final int COMM_CHAN_STATS_TYPE     = 4;
	public static final String UNKNOWN_STATS_TYPE_STR   = "UNKNOWN_STATS_TYPE";
	public static final String CONF_STATS_TYPE_STR      = "CONF_STATS_TYPE";
	public static final String CXN_STATS_TYPE_STR       = "CXN_STATS_TYPE";
	public static final String CALL_STATS_TYPE_STR      = "CALL_STATS_TYPE";
	public static final String COMM_CHAN_STATS_TYPE_STR = "COMM_CHAN_STATS_TYPE";
	/**
	 * The order here must match the int constants above, because asText and asConstant translate
	 * purely by position.
	 */
	private static final String[] CONF_STATS_TYPES = {
		UNKNOWN_STATS_TYPE_STR,
		CONF_STATS_TYPE_STR,
		CXN_STATS_TYPE_STR,
		CALL_STATS_TYPE_STR,
		COMM_CHAN_STATS_TYPE_STR
	};

	// Instance data
	protected int m_statsType = UNKNOWN_STATS_TYPE;
	protected String m_confID = null;
	protected String m_id = null;				// format depends on m_statsType
	protected String m_confEncryptStatus = null;
	/**
	 * Kept as text; getFormattedRefreshTimestamp reads it as epoch milliseconds.
	 */
	protected String m_refreshTimestamp = null;


	// Abstract methods
	protected abstract void refresh();
	protected abstract void resetData();
	public abstract void dumpStats();


	/**
	 * Returns null for an empty query or when the raw send yields nothing; otherwise it returns
	 * the parsed strings.
	 */
	protected String[] sendToSystemGetParsedResults(String queryString) {
		Object[] statusResults = null;
		String[] parsedStatusResults = null;
		if (queryString != null && queryString.length() > 0) {
			statusResults = sendToSystemGetRawResults(queryString);
			if ((statusResults != null) && (statusResults.length > 0)) {
				parsedStatusResults = StatsData.parseQueryResults(statusResults);
			}
		}

		return parsedStatusResults;
	}

	/**
	 * Results are kept only when sendMessage returns 0, the result code is 0 and the result is
	 * non-null. Every other outcome gives null, so callers see a send failure and an empty answer
	 * the same way.
	 */
	protected Object[] sendToSystemGetRawResults(String queryMessage) {
		Object[] queryResults = null;
		if (queryMessage != null && queryMessage.length() > 0) {
			CmdResult resultObj = new CmdResult();
			int queryResultInt = -1;
			queryResultInt = NativeAccess.sendMessage(queryMessage, resultObj);
			if ((queryResultInt == 0) && (resultObj.resultCode() == 0) && (resultObj.result() != null)) {
				queryResults = resultObj.result();
			}
		}

		return queryResults;
	}


	private String asText(int nIndex) {
		return get(CONF_STATS_TYPES, nIndex);
	}

	private int asConstant(String strLookingFor) {
		return get(CONF_STATS_TYPES, strLookingFor);
	}

	/**
	 * An index outside the array, or a null array, gives UNKNOWN_STATS_TYPE_STR rather than an
	 * exception. For example, index 5 maps to "UNKNOWN_STATS_TYPE".
	 */
	protected String get(String[] strArray, int nIndex) {
		if ((null != strArray) && (-1 < nIndex) && (nIndex < strArray.length)) {
			return strArray[nIndex];
		} else {
			return UNKNOWN_STATS_TYPE_STR;
		}
	}

	/**
	 * This is a linear, case-insensitive search that stops at the first match because the loop
	 * also tests nRC. It returns -1 for a null or empty array or key, and "call_stats_type" yields
	 * 3.
	 */
	protected int get(String[] strArray, String strLookingFor) {
		int nRC = -1;
		if ((null != strArray) && (0 < strArray.length) && (null != strLookingFor) && (0 < strLookingFor.length())) {
			int nIndex = 0;
			for (nIndex = 0; (nIndex < strArray.length) && (-1 == nRC); nIndex++) {
				if (strArray[nIndex].equalsIgnoreCase(strLookingFor)) {
					nRC = nIndex;
				}
			}
		}

		return nRC;
	}


	// GETTERS/SETTERS

	public synchronized String getConferenceID() {
		return m_confID;
	}

	public synchronized void setConferenceID(String tempConfID) {
		m_confID = BigBadMama.nullCheck(tempConfID, "---");
	}

	public synchronized String getID() {
		return m_id;
	}

	public synchronized void setID(String tempID) {
		m_id = BigBadMama.nullCheck(tempID, "---");
	}

	public synchronized int getStatsType() {
		return m_statsType;
	}

	public synchronized String getStatsTypeString() {
		return asText(m_statsType);
	}

	protected synchronized String getRefreshTimestamp() {
		return m_refreshTimestamp;
	}

	/**
	 * Reads the stored string as epoch milliseconds and places it in a default Calendar. The
	 * PCalendar date and time are then joined with ":". The result is null when the timestamp is
	 * null, empty or not a number.
	 */
	protected synchronized String getFormattedRefreshTimestamp() {
		String tempTimestamp = null;
		synchronized (this) {
			tempTimestamp = m_refreshTimestamp;
		}

		String formattedTimestamp = null;
		if (tempTimestamp != null && tempTimestamp.length() > 0) {
			try {
				long workingTimestamp = Long.parseLong(tempTimestamp);
				Date workingTimestampDate = new Date(workingTimestamp);
				Calendar workingCal = Calendar.getInstance();
				workingCal.setTime(workingTimestampDate);
				String formattedDate = PCalendar.getCalenderDate(workingCal, 0);
				String formattedTime = PCalendar.getCalenderTime(workingCal, 0);
				formattedTimestamp = new StringBuffer().append(formattedDate).append(":").append(formattedTime).toString();
			} catch (NumberFormatException ex) {
				// Unparseable timestamp: result stays null
			}
		}

		return formattedTimestamp;
	}

	/**
	 * The constructor of CallStatsData calls this, so each record is stamped with the manager's
	 * current refresh time when it is created.
	 */
	protected synchronized void setRefreshTimestamp() {
		m_refreshTimestamp = ICONF_STATS_DATA_MGR.getRefreshTimestamp();
	}
}
