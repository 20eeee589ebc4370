/*
 * Represents one call's statistics under a parent ConnectionStatsData. The constructor links the
 * parent, which copies its conference and connection IDs, then sets the call ID and stamps the
 * refresh time. refresh builds a query from the ID and sends it through the base class. When
 * enough fields come back, setData fills the call fields from fixed array positions and from
 * IConferenceStats lookups. setStatsTable then copies them into a PHashtable keyed by
 * StatsConstants.asText of numeric codes.
 */
package rallavex.stats;

import rallavex.constants.StatsConstants;
import rallavex.util.BigBadMama;
import rallavex.util.PHashtable;
import rallavex.util.StatsHelper;

public class CallStatsData extends BaseConferenceStatsData {


	// Instance data
	private PHashtable m_statsTable = new PHashtable();
	private ConnectionStatsData m_parentCxn = null;
	private String m_parentCxnID = null;

	private String m_callType = null;
	private String m_callState = null;
	private String m_callNumber = null;
	private String m_callFarSiteAddress = null;
	private String m_callRate = null;
	private String m_callSourceAddress = null;
	private String m_callDestinationAddress = null;
	private String m_callNumErrors = null;
	private String m_callSync = null;
	private String m_callNumEndpointAlias = null;
	private String m_callH323Alias = null;
	private String m_callCauseCode = null;

	/**
	 * If the parent is null, the conference and parent connection IDs stay unset. setID runs after
	 * setParentCxn, so the call's own ID is applied last.
	 */
	public CallStatsData(ConnectionStatsData parentCxn, String tempID) {
		m_statsType = CALL_STATS_TYPE;

		setParentCxn(parentCxn);
		setID(tempID);

		setRefreshTimestamp();
	}

	/**
	 * Returns without change when the ID is empty or fewer than 8 parsed fields come back, so the
	 * previous values remain.
	 */
	public void refresh() {
		// Check ID
		if (m_id == null || m_id.length() == 0 ) {
			return;
		}

		// Get/Parse call info data
		String[] parsedCallInfoResults = null;
		String callInfoQuery = StatsHelper.buildStatsQuery(1, m_id);
		if (callInfoQuery != null && callInfoQuery.length() > 0) {
			parsedCallInfoResults = sendToSystemGetParsedResults(callInfoQuery);
		}
		// The threshold of 8 matches the guard in setData, so setData never rejects what refresh
		// passes it.
		if (parsedCallInfoResults != null && parsedCallInfoResults.length >= 8) {
			setData(parsedCallInfoResults);
		} else {
			return;
		}

		return;
	}

	public synchronized String getParentCxnID() {
		return m_parentCxnID;
	}

	public synchronized void setParentCxnID(String tempCxnID) {
		m_parentCxnID = BigBadMama.nullCheck(tempCxnID, "---");
	}

	protected void setData(String[] tempParsedResults) {
		// Check that we have complete parsed results
		if (tempParsedResults == null || tempParsedResults.length < 8) {
			return;
		}

		// State, number and cause code come from IConferenceStats rather than the parsed results
		m_callState = ICONF_MGR.getCallState(m_id);
		m_callNumber = ICONF_MGR.getCallNumber(m_id);
		// The far-site address mirrors the call number, so stats 199 and 200 always receive the
		// same value.
		m_callFarSiteAddress = m_callNumber;
		m_callCauseCode = ICONF_MGR.getCallCauseCode(m_id);

		String tempStat = null;
		// Positions 0–2 and 5 are ignored. With exactly 8 entries only positions 3, 4, 6 and 7 are
		// assigned, and later fields keep their earlier values. Position 3 replaces m_id, so the
		// next refresh queries with the parsed ID.
		for (int i = 0; i < tempParsedResults.length; i++) {
			tempStat = BigBadMama.nullCheck(tempParsedResults[i], "---", DEBUG_OUTPUT);
			switch (i) {
				case 3:
					setID(tempStat);
					break;
				case 4:
					m_callType = tempStat;
					break;
				case 6:
					m_callRate = tempStat;
					break;
				case 7:
					m_callSourceAddress = tempStat;
					break;
				case 8:
					m_callDestinationAddress = tempStat;
					break;
				case 9:
					m_callNumErrors = tempStat;
					break;
				case 10:
					m_callSync = tempStat;
					break;
				case 11:
					m_callNumEndpointAlias = tempStat;
					break;
				case 12:
					m_callH323Alias = tempStat;
					break;
			} // End-switch
		} // End-for

		// Set stats values in stats table
		setStatsTable();

		return;
	}

	/**
	 * A field that is null or empty is skipped by setStat, leaving any older table entry for that
	 * code in place.
	 */
	protected void setStatsTable() {
		setStat(199, m_callNumber);
		setStat(200, m_callFarSiteAddress);
		setStat(23, m_callType);
		setStat(24, m_callState);
		setStat(25, m_callRate);
		setStat(26, m_callSourceAddress);
		setStat(27, m_callDestinationAddress);
		setStat(28, m_callNumErrors);
		setStat(29, m_callSync);
		setStat(30, m_callNumEndpointAlias);
		setStat(31, m_callH323Alias);
		setStat(32, m_callCauseCode);
	}

	protected String getStat(int searchStatType) {
		String rc = null;
		if (searchStatType >= 0) {
			rc = (String) m_statsTable.get(StatsConstants.asText(searchStatType));
		}

		return rc;
	}

	/**
	 * Null or empty values and negative codes are ignored rather than stored, so an entry is never
	 * removed here.
	 */
	protected void setStat(int statType, String statVal) {
		if (statVal == null || statVal.length() == 0 || statType < 0) {
			return;
		}

		m_statsTable.put(StatsConstants.asText(statType), BigBadMama.nullCheck(statVal, "---", DEBUG_OUTPUT));
	}



	// GETTERS/SETTERS

	public synchronized ConnectionStatsData getParentCxn() {
		return m_parentCxn;
	}

	/**
	 * A null argument is ignored, which keeps the existing parent link and its copied IDs.
	 */
	public synchronized void setParentCxn(ConnectionStatsData tempCxn) {
		if (tempCxn != null) {
			m_parentCxn = tempCxn;
			setConferenceID(tempCxn.getConferenceID());
			setParentCxnID(tempCxn.getID());
		}
	}

	/**
	 * Sets the stats table itself to null rather than emptying it; m_statsType is not changed.
	 */
	protected synchronized void resetData() {
		m_statsTable = null;
		m_confID = null;
		m_id = null;
		m_parentCxnID = null;
		m_callType = null;
		m_callState = null;
		m_callRate = null;
		m_callSourceAddress = null;
		m_callDestinationAddress = null;
		m_callNumErrors = null;
		m_callSync = null;
		m_callNumEndpointAlias = null;
		m_callH323Alias = null;
		m_callCauseCode = null;

		return;
	}

	public void dumpStats() {
	}
}
