package rallavex.conference;

import rallavex.constants.ConnectionStatus;
import rallavex.constants.TaskPreformace;
import rallavex.util.PVector;

/** Object to hold CDR data values
* <p>
* Processes raw conference data into Demo CDR formatted data. <BR>
**/

public class CDRConferenceData {

	private static final boolean DEBUG_OUTPUT = false;
	private static final boolean DEBUG_PERFORMANCE = false;

	/** Members and data structures used for temporary storage <DL> */
	protected PVector m_confConnections = new PVector();
	
	/** final CDR Conference Fields */
	protected String m_cdrConfID = null;
	protected String m_originalConfID = null;

	/** Raw Call List data Vector to be passed to each instance of CDRConnectionData */
	protected PVector m_cxnCallLogHistoryData = null;

	/**	</DL> */
    /** Constructor
     *
    * @param parsedConferenceData The pVector of entries which has been parsed
    * @param tempCxnCallLogHistoryData Raw PVector built of entries which will be passed in
    * 	instances of CDRConnectionData objects
     */
	public CDRConferenceData(PVector parsedConferenceData, PVector tempCxnCallLogHistoryData) {
		init(parsedConferenceData, tempCxnCallLogHistoryData);
	}

    /**
     * @param parsedConferenceData The pVector of entries which has been parsed
     * @param tempCxnCallLogHistoryData Raw PVector built of entries which will be passed in
     * 	instances of CDRConnectionData objects
     */
    public void init(PVector parsedConferenceData, PVector tempCxnCallLogHistoryData) {
		if(parsedConferenceData != null && parsedConferenceData.size() != 0 &&
				tempCxnCallLogHistoryData != null && tempCxnCallLogHistoryData.size() == 0) {
		}

		TaskPreformace	taskTimer = null;

		//Set the raw log data Vector to be passed to CDRConnectionData objects
  	  	m_cxnCallLogHistoryData = tempCxnCallLogHistoryData;

		//Set CDR Conference fields
		m_cdrConfID = LocalCDRManager.getCDRConferenceID();

		PVector cxnNames = new PVector();
		PVector cxnCallLogHistory = new PVector();

		//Parse all raw conference data for connections for this conference
		for(int j = 0; j < parsedConferenceData.size(); j++) {
			String[] tempParsedLine = (String[])parsedConferenceData.elementAt(j);
			String entryTime = tempParsedLine[0];
			String entryType = tempParsedLine[1];
			String actionType = tempParsedLine[2];

			// Lines missing a time, type or action are skipped.
			if(entryTime != null && entryTime.length() > 0 &&
					entryType != null && entryType.length() > 0 &&
					actionType != null && actionType.length() > 0
			) {
				//Process Conference entry first
				if(entryType.equalsIgnoreCase("conference") && actionType.equalsIgnoreCase(ConnectionStatus.asText(2))) {
					// The conference ID is read from its connected line. Connection lookups use
					// the value seen so far, so this line must come before its connection lines,
					// or the lookups search with null.
					m_originalConfID = tempParsedLine[3];					
				}
				else if(entryType.equalsIgnoreCase("connection")) {
					//Check to see if this is a failed connection and handle it
					if(actionType.equalsIgnoreCase(ConnectionStatus.asText(9))){
						String[] cxnFailedEntry = tempParsedLine;
						if(cxnFailedEntry != null && cxnFailedEntry.length > 0) {
					
							//Declare temp class to hold connection data not yet formatted
							CDRConnectionData tempCDRCxnData = new CDRConnectionData();
							
							//Set CDR Conference ID and AccountCode in the Connection Data set
							tempCDRCxnData.m_tempConfID = m_cdrConfID;
							tempCDRCxnData.m_tempAccountCode = LocalCDRManager.getAccountCode();
							//Add failed connection data to temp CDR data obj
							tempCDRCxnData.m_cxnParsedLines.addElement(cxnFailedEntry);
						
							//Add fully built object to tranfer object
							m_confConnections.addElement(tempCDRCxnData);
						}
					} else if(actionType.equalsIgnoreCase(ConnectionStatus.asText(1))){
						String tempOriginalCxnID = tempParsedLine[4];
						String[] cxnConnectingEntry = tempParsedLine;
					
						//Find this connection's system_info record
						String[] cxnSysInfoEntry = LocalCallLogManager.findEntry("connection", 999, m_originalConfID, tempOriginalCxnID, null, parsedConferenceData);
						//Find this connection's connected record
						String[] cxnConnectedEntry = LocalCallLogManager.findEntry("connection", 2, m_originalConfID, tempOriginalCxnID, null, parsedConferenceData);
						//Find this connection's disconnect record
						String[] cxnDisconnectEntry = LocalCallLogManager.findEntry("connection", 5, m_originalConfID, tempOriginalCxnID, null, parsedConferenceData);
					
						//Find this connection's call IDs... may be multiple
						PVector cxnCallIDs = null;
						//Check if a valid set of connection indicators was returned in the above cmds
						if(cxnSysInfoEntry != null && cxnSysInfoEntry.length > 0 &&
								cxnConnectedEntry != null && cxnConnectedEntry.length > 0 &&
								cxnDisconnectEntry != null && cxnDisconnectEntry.length > 0) {
										
							//Find all connection associated call IDs and find matching call entries 
							cxnCallIDs = findCallIDs(m_originalConfID, tempOriginalCxnID, parsedConferenceData);						
							if(cxnCallIDs != null && cxnCallIDs.size() > 0) {
								//Declare temp class to hold connection data not yet formatted
								CDRConnectionData tempCDRCxnData = new CDRConnectionData();
								//Set CDR Conference ID and AccountCode in the Connection Data set
								tempCDRCxnData.m_tempConfID = m_cdrConfID;
								// The account code is read again for each connection, not once per
								// conference.
								tempCDRCxnData.m_tempAccountCode = LocalCDRManager.getAccountCode();
								//Find and add the Connection Call Log History entry.
								tempCDRCxnData.m_tempCxnHistory = LocalCallLogManager.findCxnCallLogHistory(m_originalConfID, tempOriginalCxnID, m_cxnCallLogHistoryData);					
								//Add connection connecting data to temp CDR data obj
								tempCDRCxnData.m_cxnParsedLines.addElement(cxnSysInfoEntry);
								tempCDRCxnData.m_cxnParsedLines.addElement(cxnConnectingEntry);
								tempCDRCxnData.m_cxnParsedLines.addElement(cxnConnectedEntry);						
								tempCDRCxnData.m_cxnParsedLines.addElement(cxnDisconnectEntry);					
					
								//For each of the data calls returned for the connection
								for(int i = 0; i < cxnCallIDs.size(); i++) {
						
									//For each connection call 
									String tempOriginalCallID = (String)cxnCallIDs.elementAt(i);

									//Find this call's connecting record
									String[] callConnectingEntry = LocalCallLogManager.findEntry("call", 1, m_originalConfID, tempOriginalCxnID, tempOriginalCallID, parsedConferenceData);
									//Find this call's connected record
									String[] callConnectedEntry = LocalCallLogManager.findEntry("call", 2, m_originalConfID, tempOriginalCxnID, tempOriginalCallID, parsedConferenceData);
									//Find this call's disconnect record
									String[] callDisconnectEntry = LocalCallLogManager.findEntry("call", 5, m_originalConfID, tempOriginalCxnID, tempOriginalCallID, parsedConferenceData);
									//Check if a valid set of call indicators was returned in the above cmds
									if(callConnectingEntry != null && callConnectingEntry.length > 0 &&
											callConnectedEntry != null && callConnectedEntry.length > 0 &&
											callDisconnectEntry != null && callDisconnectEntry.length > 0) {
																			
										//Declare temp class to hold connection Call data not yet formatted
										CDRCallData tempCDRCallData = new CDRCallData();
										//Add call connecting data to temp CDR data obj
										tempCDRCallData.m_callParsedLines.addElement(callConnectingEntry);
										tempCDRCallData.m_callParsedLines.addElement(callConnectedEntry);
										tempCDRCallData.m_callParsedLines.addElement(callDisconnectEntry);
										//Get all of the call status lines for a given call
										tempCDRCallData.m_callStatusLines = LocalCallLogManager.findAllStatusEntries("call", m_originalConfID, tempOriginalCxnID, tempOriginalCallID, parsedConferenceData);
										if(tempCDRCallData.m_callStatusLines != null && tempCDRCallData.m_callStatusLines.size() == 0) {
										}						
						
										//Add fully built Call object to tranfer object
										tempCDRCxnData.m_cxnCalls.addElement(tempCDRCallData);
									}					
								}							

								//Find all audioTx Status entries
								tempCDRCxnData.m_cxnAudioTxStatusParsedLines = LocalCallLogManager.findAllStatusEntries("audioTx", m_originalConfID, tempOriginalCxnID, null, parsedConferenceData);
								//Find all audioRx Status entries
								tempCDRCxnData.m_cxnAudioRxStatusParsedLines = LocalCallLogManager.findAllStatusEntries("audioRx", m_originalConfID, tempOriginalCxnID, null, parsedConferenceData);
								//Find all videoTx Status entries
								tempCDRCxnData.m_cxnVideoTxStatusParsedLines = LocalCallLogManager.findAllStatusEntries("videoTx", m_originalConfID, tempOriginalCxnID, null, parsedConferenceData);
								//Find all videoRx Status entries
								tempCDRCxnData.m_cxnVideoRxStatusParsedLines = LocalCallLogManager.findAllStatusEntries("videoRx", m_originalConfID, tempOriginalCxnID, null, parsedConferenceData);
								//Find all feccTx Status entries
								tempCDRCxnData.m_cxnFeccTxStatusParsedLines = LocalCallLogManager.findAllStatusEntries("feccTx", m_originalConfID, tempOriginalCxnID, null, parsedConferenceData);
								//Find all feccRx Status entries
								tempCDRCxnData.m_cxnFeccRxStatusParsedLines = LocalCallLogManager.findAllStatusEntries("feccRx", m_originalConfID, tempOriginalCxnID, null, parsedConferenceData);
								//Find all videoDataTx Status entries
								tempCDRCxnData.m_cxnVideoDataTxStatusParsedLines = LocalCallLogManager.findAllStatusEntries("videoDataTx", m_originalConfID, tempOriginalCxnID, null, parsedConferenceData);
								//Find all videoDataRx Status entries
								tempCDRCxnData.m_cxnVideoDataRxStatusParsedLines = LocalCallLogManager.findAllStatusEntries("videoDataRx", m_originalConfID, tempOriginalCxnID, null, parsedConferenceData);
								//Find all dataConf Status entries
								tempCDRCxnData.m_cxnDataConfStatusParsedLines = LocalCallLogManager.findAllStatusEntries("dataConf", m_originalConfID, tempOriginalCxnID, null, parsedConferenceData);

								//Add fully built object to tranfer object
								m_confConnections.addElement(tempCDRCxnData);
							
							//End if this connection contains call items
							}					
						//End if the main connection items are all present
						}
					}
				}//else If CXN items
			}//if line elements vailid
		}//for parsedConferenceData
		
    }//public init 
	
	/** Finds all call IDs belonging to the given conference and connection. */
	private PVector findCallIDs(String searchConfID, String searchCxnID, PVector mostRecentConfData) {
		// Never returns null. With bad arguments or no matches the vector is empty.
		PVector foundCallIDs = new PVector();

		if(searchConfID != null && searchConfID.length() > 0 &&
		  searchCxnID != null && searchCxnID.length() > 0 && 
		  mostRecentConfData != null && mostRecentConfData.size() > 0) {

			String entryType = null;
			String actionType = null;
			String tempConfID = null;
			//Walk the vector from the end to get the most up to date call data first
			for(int j = mostRecentConfData.size()-1; j > -1; j--) {
				String[] tempParsedLine = (String[])mostRecentConfData.elementAt(j);
				entryType = tempParsedLine[1];
				actionType = tempParsedLine[2];
				tempConfID = tempParsedLine[3];
										
				if(entryType != null && entryType.length() > 0 && 
					actionType != null && actionType.length() > 0 &&
					tempConfID != null && tempConfID.length() > 0 &&
					entryType.equalsIgnoreCase("call") &&
					actionType.equalsIgnoreCase(ConnectionStatus.asText(1))) {
					
					String tempCxnID = tempParsedLine[4];
					String tempCallID = tempParsedLine[5];
					if(tempCxnID != null && tempCxnID.length() > 0 &&
						tempCallID != null && tempCallID.length() > 0) {
						//Add to the vector if the call entry's 'Conference' and 'Connection' ID's
						//match the search identifiers
						if(tempConfID.equals(searchConfID) && tempCxnID.equals(searchCxnID)) {
							foundCallIDs.addElement(tempCallID);
						}
					}					
				}				
			}//for						
		}
		return foundCallIDs;
	}

    /**
     * Processes each connection and returns a PVector holding the formatted CDR data
     * (String[]) of every connection.
     */
    public PVector formatCDREntries() {
		TaskPreformace	taskTimer = null;

    	String[] tempFormattedCDRCxnData = null;
		PVector confCxnData = new PVector();
		//Process each connection vector which will produce String[] of formatted cdrconference data
		for(int i=0; i<m_confConnections.size(); i++) {
			CDRConnectionData tempCDRCxnData = (CDRConnectionData) m_confConnections.elementAt(i);
			// processData must run before formatCDRData. Each call to this method processes every
			// connection again. There is one String[] per connection, failed ones included, in the
			// order they were added.
			tempCDRCxnData.processData();
			tempFormattedCDRCxnData = tempCDRCxnData.formatCDRData();
			confCxnData.addElement(tempFormattedCDRCxnData);
		}

		return confCxnData;
    } //formatCDREntries
} //CLS_CDRConferenceData
