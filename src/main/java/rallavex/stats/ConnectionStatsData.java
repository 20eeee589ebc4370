package rallavex.stats;

import java.util.Enumeration;

import rallavex.constants.ConnectionStatus;
import rallavex.constants.ConnectionType;
import rallavex.constants.StatsConstants;
import rallavex.util.BigBadMama;
import rallavex.util.PHashtable;
import rallavex.util.PVector;
import rallavex.util.StatsHelper;

/**
 * ConnectionStatsData holds the statistical data for a single connection
 */
public class ConnectionStatsData extends BaseConferenceStatsData {
	// stats of this connection, keyed by stat name
	private PHashtable	m_statsTable = new PHashtable();

	/**
	 * Child call and comm channel stats, each keyed by the child's own id. They are filled by
	 * refresh through addToHash.
	 */
	private PHashtable  m_callStatsDataTable = new PHashtable();
	private PHashtable  m_commChanStatsDataTable = new PHashtable();

	/**
	 * The conference id of this object is copied from this parent by setParentConf.
	 */
	private ConferenceStatsData m_parentConf = null;
	
	private String    m_cxnType, 
	m_cxnState,
	m_cxnNumber,
	m_cxnReceiveRate, 
	m_cxnTransmitRate,
	m_cxnSourceAddress,
	m_cxnDestinationAddress,
	m_cxnRemoteTransportAddress,
	m_cxnRemoteSysName,
	m_cxnRemoteSysID, 
	m_cxnRemoteEndpointType, 
	m_cxnHangupType, 
	m_cxnCauseCode, 
	m_encryptionAlg, 
	m_keyExchangeAlg,
	m_keyExchangeCheckcode,
	m_cxnDirection,
	m_cxnBallStates;
	
	/**
	 * These are held as Boolean objects because setStatsTable calls toString on them. They must be
	 * non-null when that runs.
	 */
	private  Boolean m_cxnHaveOneDial, 
	m_cxnEncryptEnabled, 
	m_cxnVideoMuted,
	m_cxnBonded;
	
	

	/** 
	  * Creates the stats holder for connection cxnID of the given parent conference.
	  */
	public ConnectionStatsData(ConferenceStatsData parentConf, String cxnID)
	{
		// Initialize type for this object (connection stats)
		m_statsType = 2;

		// Initialize all private strings
		m_cxnType = 
			m_cxnState = 
			m_cxnNumber = 
			m_cxnReceiveRate =
			m_cxnTransmitRate =
			m_cxnSourceAddress = 
			m_cxnDestinationAddress = 
			m_cxnRemoteTransportAddress = 
			m_cxnRemoteSysName = 
			m_cxnRemoteSysID = 
			m_cxnRemoteEndpointType = 
			m_cxnHangupType = 
			m_cxnCauseCode = 
			m_encryptionAlg = 
			m_keyExchangeAlg =
			m_keyExchangeCheckcode =
			m_cxnDirection =
			m_cxnBallStates = null;
		
		// Boolean(String) is true only for "true" ignoring case, so these all start as false.
		m_cxnHaveOneDial = new Boolean("False");
		m_cxnEncryptEnabled = new Boolean("False");
		m_cxnVideoMuted = new Boolean("False");
		m_cxnBonded = new Boolean("False");

		// The parent is set before the id. A null parent leaves m_parentConf null and the
		// conference id unset.
		setParentConf(parentConf);
		
		// superclass call to set the id
		setID(cxnID);
		
		// set the refresh timestamp
		setRefreshTimestamp();
	}

	/**
	 * Refresh all the connection stats
	 * Reset this objects connection stats with the statistical data of the system
	 */
	public void refresh() {
		// private collection sanity check
		if (m_id == null || m_id.length() == 0)return;	

		String parsedCxnInfoResults[] = null;
		String connectionInfoQuery = null;
		// The query output must have at least 13 fields. setData reads indexes up to 12.
		int numCxnInfoStats = 13;

		//Build the command line string to retrieve the connection info
		connectionInfoQuery = StatsHelper.buildStatsQuery(0, m_id);
		
		//Run the query and get the output parsed
		if(!(connectionInfoQuery == null|| connectionInfoQuery.length() <= 0))
			parsedCxnInfoResults = sendToSystemGetParsedResults(connectionInfoQuery);

		//Check output
		if(parsedCxnInfoResults == null || parsedCxnInfoResults.length < numCxnInfoStats)
		{
			// With missing or short output nothing is refreshed, children included, and earlier
			// values stay.
			return;
		}
		
		// Get list of current active calls and refresh them
		String[] currentCallIDs = ICONF_MGR.getAllCallIDs(m_id);
		// Calls must be refreshed before setData runs, because setData returns without touching
		// any field while the call table is empty. Entries are only added or replaced here, never
		// removed.
		if(currentCallIDs != null && 
				currentCallIDs.length > 0)
		{
			String tempCallID = null;
			for(int callCtr = 0; callCtr < currentCallIDs.length; callCtr++)
			{
				tempCallID = currentCallIDs[callCtr];
				if(tempCallID != null && tempCallID.length() > 0)
				{
					// Each child is created with this object as its parent. addToHash drops any
					// child whose conference id is null, empty or "-1", or whose id is null or
					// empty.
					CallStatsData tempCallStats = new CallStatsData(this, tempCallID);
					tempCallStats.refresh();
					// 3: call stats
					addToHash(3, tempCallStats);
				}
			}
		}	

		// Get list of current active comm channels and refresh them
		String[] currentCommChannelIDs = ICONF_MGR.getAllCommChannelIDs(m_id);
		if(currentCommChannelIDs != null && 
				currentCommChannelIDs.length > 0)
		{
			String tempCommChanID = null;
			for(int commChanCtr = 0; commChanCtr < currentCommChannelIDs.length; commChanCtr++)
			{
				tempCommChanID = currentCommChannelIDs[commChanCtr];
				if(tempCommChanID != null && tempCommChanID.length() > 0)
				{
					CommChannelStatsData tempCommChanStats = new CommChannelStatsData(this, tempCommChanID);
					tempCommChanStats.refresh();
					// 4: comm channel stats
					addToHash(4, tempCommChanStats);
				}
			}
		}	
		
		// Set data with parsed results
		setData(parsedCxnInfoResults);
	}

	/**
	 * hashType 3 selects the call table and 4 the comm channel table. Any other value is ignored.
	 */
	protected void addToHash(int hashType, BaseConferenceStatsData tempStatsData)
	{
		if(tempStatsData == null)
			return;
		
		String tempConfID = tempStatsData.getConferenceID();
		String tempID = tempStatsData.getID();
		
		// Sanity check
		if (tempConfID == null || 
				tempConfID.length() <= 0 ||
				tempConfID.equals("-1") ||
				tempID == null ||
				tempID.length() <= 0)
		{				
			return;				
		}
		
		if(hashType == 3)
			m_callStatsDataTable.put(tempID, tempStatsData);
		else if(hashType == 4)
			m_commChanStatsDataTable.put(tempID, tempStatsData);
	}
	
	/**
	 * Parse stats out of array provided.
	 */
	protected void setData(String tempParsedResults[])
	{
		// Make sure call stats are present, if not return
		if(m_callStatsDataTable.size() == 0 || tempParsedResults == null || tempParsedResults.length < 13)
			return;
		
		////////////////////////////////////////////////////////////
		// CXN_DISPLAY_NAME - String: Remote system name
		// CXN_TYPE - String: h323, sip, h320, etc
		// CXN_STATUS - String: connected
		// CXN_NUMBER - String: connection number
		// CXN_ENCRYPT_ENABLED - bool: Encryption enabled
		// CXN_ENCRYPT_ALG - String: Encryption algorithm
		// CXN_KEY_EXCHANGE_ALG - String: Key exchange algorithm
		// CXN_KEY_EXCHANGE_CHECKCODE - String: Key exchange checkcode
		// CXN_DIRECTION - String: incoming or outgoing
		// CXN_BALLOTS - String: Balloting states, comma separated
		// CXN_HAVE_ONE_DIAL - String: True/False
		// CXN_BONDED -- String: Bonded
		// CXN_ID - String: connection ID
		// CXN_RECEIVE_RATE - Media Speed of recv
		// CXN_TRANSMIT_RATE - Media Speed of xmit
		// CXN_SOURCE_ADDRESS - src address
		// CXN_DESTINATION_ADDRESS - dest address
		// CXN_REMOTE_TRANSPORT_ADDR - String: Transport address of the far end
		// CXN_REMOTE_SYSTEM_NAME - String: Name of system
		// CXN_REMOTE_SYSTEM_ID - String: System ID
		// CXN_REMOTE_ENDPOINT_TYPE - String: Endpoint type
		// CXN_HANGUP_TYPE - String: Call hang-up type
		// CXN_CAUSE_CODE - Cause code
		//////////////////////////////////////////////////////////////
		
		// Get the remote system name
		String tempRemoteSysName = ICONF_MGR.getDisplayName(m_id, false);
		// Commas in the display name are replaced with spaces.
		m_cxnRemoteSysName = BigBadMama.nullCheck(tempRemoteSysName == null ? null : tempRemoteSysName.replace(',', ' ')
				, "---", false);

		// Get the connection type
		m_cxnType = ConnectionType.asText(ICONF_MGR.getConnectionType(m_id));
		
		// Get the connection state
		m_cxnState = ConnectionStatus.asText(ICONF_MGR.getConnectionState(m_id));
		
		// Get the connection number
		m_cxnNumber = ICONF_MGR.getConnectionNumber(m_id);
		
		// Get the encryption algorithm
		m_encryptionAlg = ICONF_MGR.getConnectionEncryptAlg(m_id);
		
		// Get the key exchange algorithm
		m_keyExchangeAlg = ICONF_MGR.getConnectionKeyExchangeAlg(m_id);
		
		// Get the key exchange checkcode
		m_keyExchangeCheckcode = ICONF_MGR.getConnectionKeyExchangeCheckcode(m_id);
		
		// Get the direction
		if(ICONF_MGR.getConnectionIncoming(m_id))
			m_cxnDirection = "incoming";
		else
			m_cxnDirection = "outgoing";
		
		// Get the ball states
		PVector daballStates = ICONF_MGR.getConnectionBallStates(m_id);
		// Ball states are joined with commas and the trailing comma is cut off. For example,
		// ["A","B"] builds "A,B," and becomes "A,B". A null or empty list gives "0".
		StringBuffer ballStateStringBuff = new StringBuffer();
		if(daballStates != null && daballStates.size() > 0)
		{
			for(int i=0; i<daballStates.size(); i++)
			{
				ballStateStringBuff.append((String)daballStates.elementAt(i));
				ballStateStringBuff.append(",");
			}
			String ballStateString = ballStateStringBuff.toString();
			m_cxnBallStates = ballStateString.substring(0, (ballStateString.length()-1));
		}
		else
			m_cxnBallStates = "0";
		
		// False or True?
		m_cxnHaveOneDial = new Boolean(ICONF_MGR.getConnectionHaveOneDial(m_id));
		
		// Encrypted or not encrypted?
		m_cxnEncryptEnabled = new Boolean(ICONF_MGR.getEncryptionEnabled(m_id));
		
		// Get video muted status
		m_cxnVideoMuted = new Boolean(ICONF_MGR.getConnectionVideoMuted(m_id));
		
		// Get if the connection is bonded
		m_cxnBonded = new Boolean(ICONF_MGR.getBondedStatus(m_id));

		// Get local stats
		String tempStat = null;
		// Only indexes 3, 6, 7, 9, 10, 11 and 12 are used. Index 3 overwrites the id given to the
		// constructor.
		for (int i = 0; i < tempParsedResults.length; i++)
		{
			tempStat = BigBadMama.nullCheck(tempParsedResults[i]
			                                                  , "---", false);
		
			switch(i) {

			// connection id
			case 3:
				setID(tempStat);
				break;

			case 6:
				m_cxnReceiveRate = tempStat;
				break;

			case 7:
				m_cxnTransmitRate = tempStat;
				break;

			case 9:
				m_cxnSourceAddress = tempStat;
				break;

			case 10:
				m_cxnDestinationAddress = tempStat;
				// The remote transport address is always the same value as the destination
				// address.
				m_cxnRemoteTransportAddress = m_cxnDestinationAddress;
				break;
				
			case 11:
				m_cxnRemoteSysID = tempStat;
				break;

			case 12:
				m_cxnRemoteEndpointType = tempStat;
				break;

			default:
				break;
			
			}
		}
		
		// If this has been disconnected (state 5), get the hang-up type and cause-code
		if(m_cxnState != null && m_cxnState.equals(ConnectionStatus.asText(5)))
		{
			// Hang-up type and cause code are set only when the state text matches state 5.
			// Otherwise they keep their earlier values.
			m_cxnHangupType = ICONF_MGR.getConnectionHangupType(m_id);
			m_cxnCauseCode = Integer.toString(ICONF_MGR.getCauseCode(m_id));
		}
		
		// fill up the hash table with all static connection stuff
		setStatsTable();

	}

	protected void setStatsTable()
	{
		// m_parentConf is dereferenced here, so a parent must have been set. Stats 2 and 3 are the
		// counts of child calls and comm channels.
		setStat(1, m_parentConf.getConfEncryptStatus());
		setStat(2, 
				Integer.toString(m_callStatsDataTable.size()));
		setStat(3, 
				Integer.toString(m_commChanStatsDataTable.size()));
		setStat(4, m_cxnType);
		setStat(5, m_cxnState);
		setStat(6, m_cxnNumber);
		setStat(7, m_cxnReceiveRate);
		setStat(8, m_cxnTransmitRate);
		setStat(9, m_cxnSourceAddress);
		setStat(10, m_cxnDestinationAddress);
		setStat(11, m_cxnRemoteTransportAddress);
		setStat(12, m_cxnRemoteSysName);
		setStat(13, m_cxnRemoteSysID);
		setStat(14, m_cxnRemoteEndpointType);
		setStat(15, m_cxnHangupType);
		setStat(16, m_cxnCauseCode);
		setStat(17, m_cxnEncryptEnabled.toString());
		setStat(18, m_encryptionAlg);
		setStat(19, m_keyExchangeAlg);
		setStat(20, m_keyExchangeCheckcode);
		setStat(21, m_cxnDirection);
		setStat(203, m_cxnBallStates);
		setStat(22, m_cxnHaveOneDial.toString());
		setStat(201, m_cxnVideoMuted.toString());
		setStat(202, m_cxnBonded.toString());
	}
	
	/**
	 * Reset currently stored stats.
	 */
	protected synchronized void resetData()
	{
		m_statsTable = null;
		
		m_confID = 
		m_id = 
		m_cxnType = 
		m_cxnState = 
		m_cxnNumber = 
		m_cxnReceiveRate = 
		m_cxnTransmitRate = 
		m_cxnSourceAddress = 
		m_cxnDestinationAddress = 
		m_cxnRemoteTransportAddress = 
		m_cxnRemoteSysName = 
		m_cxnRemoteSysID = 
		m_cxnRemoteEndpointType = 
		m_cxnHangupType = 
		m_cxnCauseCode = 
		m_encryptionAlg = 
		m_keyExchangeAlg = 
		m_keyExchangeCheckcode = 
		m_cxnDirection =
		m_cxnBallStates = null;
		
		m_cxnHaveOneDial = null;
		m_cxnEncryptEnabled = null;
		m_cxnVideoMuted = null;
		m_cxnBonded = null;
		
		// Children are reset before the tables holding them are dropped.
		Enumeration e = m_callStatsDataTable.elements();
		
		while(e.hasMoreElements())
		{
			CallStatsData tempStatsData = (CallStatsData)e.nextElement();
			if(tempStatsData != null)
				tempStatsData.resetData();
		}
		
		Enumeration commChanEnum = m_commChanStatsDataTable.elements();
		
		while(commChanEnum.hasMoreElements())
		{
			CommChannelStatsData tempCommChanStatsData = 
				(CommChannelStatsData)commChanEnum.nextElement();
			if(tempCommChanStatsData != null)
				tempCommChanStatsData.resetData();
		}
		
		m_callStatsDataTable = null;
		m_commChanStatsDataTable = null;
	}
	
	/**
	 * Retrieve a stat from this object.
	 * @param searchStatType The stat id
	 * @return String Stat value
	 */
	protected String getStat(int searchStatType)
	{
		String rc = null;

		// A negative stat type returns null. Otherwise the key is StatsConstants.asText of the
		// type.
		if (searchStatType >= 0)
		{
			rc = (String)m_statsTable.get(StatsConstants.asText(searchStatType));
		}

		return rc;
	}	

	/**
	 * Put a new stat into the stats hashtable.
	 * @param statType - enum type of stat to set
	 * @param statVal - value used to set the stat's data
	 */
	protected void setStat(int statType, String statVal)
	{
		// return if the stat type is invalid
		if(statType < 0)return;

		// create new stat in the hash
		m_statsTable.put(StatsConstants.asText(statType), 
				BigBadMama.nullCheck(statVal, "---", false));
	}
	
	/**
	 * Collects the ids of child call stats in table enumeration order. The result is empty when
	 * there are no calls.
	 */
	protected PVector getCallIDs()
	{
		PVector rc = new PVector();
		
		Enumeration e = m_callStatsDataTable.elements();
		
		while(e.hasMoreElements())
		{
			CallStatsData tempStatsData = (CallStatsData)e.nextElement();
			if(tempStatsData != null)
				rc.addElement(tempStatsData.getID());
		}
		
		return rc;
	}
	
	/**
	 * Returns the a call stat back to the requester.
	 * @param tempCallID call id of which the request refers to
	 * @param statType - enum type of stat to get
	 * @return String - value of the data requested
	 */
	public String getCallStat(String tempCallID, int statType)
	{
		String rc = null;
		
		// Returns null for an empty id or an id not in the call table.
		if(tempCallID == null || tempCallID.length() == 0)
			return null;
		
		CallStatsData tempStatsData = 
			(CallStatsData)m_callStatsDataTable.get(tempCallID);
		
		if(tempStatsData != null)
			rc = tempStatsData.getStat(statType);
		
		return rc;
		
	}
	
	/**
	 * @return Returns the parent conference.
	 */
	public synchronized ConferenceStatsData getParentConf() {
		return m_parentConf;
	}
	/**
	 * @param parentConf The parent conference to set.
	 */
	public synchronized void setParentConf(ConferenceStatsData parentConf) {
		
		// A null parent is ignored, and the previous parent and conference id are kept.
		if(parentConf != null)
		{
			// set the parent conference data
			m_parentConf = parentConf;
			
			// set this classes conference id
			setConferenceID(m_parentConf.getConferenceID());
		}
	}

	
	/**
	 * Walks the stats hashtable; produces no output.
	 */
	public void dumpStatsTable() 
	{
		String tempHashKey = null;
		String tempHashVal = null;
		
		Enumeration e = m_statsTable.keys();
		
		while(e.hasMoreElements())
		{
			tempHashKey = (String)e.nextElement();
			tempHashVal = (String)m_statsTable.get(tempHashKey);
		}

	}
	
	/**
	 * Dump all contents of all call and comm channel stats
	 */
	public void dumpStats() {
		
		Enumeration e = m_callStatsDataTable.elements();
		
		if(e != null)
		{
			while(e.hasMoreElements())
			{
				CallStatsData tempStatsData = (CallStatsData)e.nextElement();
				if(tempStatsData != null)
					tempStatsData.dumpStats();
			}
		}	
		
		Enumeration commChanEnum = m_commChanStatsDataTable.elements();
		
		if(commChanEnum != null)
		{
			while(commChanEnum.hasMoreElements())
			{
				CommChannelStatsData tempCommChanStatsData = 
					(CommChannelStatsData)commChanEnum.nextElement();
				if(tempCommChanStatsData != null)
					tempCommChanStatsData.dumpStats();
			}
		}		
		
	}
}
