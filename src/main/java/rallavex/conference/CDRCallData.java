package rallavex.conference;

import rallavex.constants.ConnectionStatus;
import rallavex.util.PVector;

/** Object to hold CDR Call data values
* <p>
* Processes raw Call data into Demo CDR formatted data.  Calculates the
* min, max and average rates. <BR>
**/

public class CDRCallData {
	/** Members <DL> */
		protected PVector	m_callParsedLines = new PVector();
		protected PVector	m_callStatusLines = null;

		protected String		m_originalCallID = null;

	// CDR Fields;
	protected String m_tempMaxRate = null;
	protected String m_tempMinRate = null;
	protected String m_tempFirstRate = null;
	protected String m_tempLastRate = null;
	protected String m_tempAvgRate = null;
	protected String m_tempNumErrors = null;
	protected String m_tempCallType = null;
	protected String m_tempDirection = null;
	protected String m_tempFarSiteAddress = null;
	protected String m_tempHangupType = null;
	protected String m_tempDisconnectReason = null;
	protected String m_tempQ850CauseCode = null;
	protected String m_tempCauseCodeText = null;
	protected String m_tempEndpointAlias = null;
	protected String m_tempEndpointAdditionalAlias = null;
	/**	</DL> */


	private void processCallData()
	{
		//Loop for all of list of call entries to pick out the Call connection info
		String entryType = null;
		String actionType = null;
		// Each line is a String[] with the entry type at index 1 and the action type at index 2.
		// The fields read at indexes 6 to 9 must exist, or the array access throws.
		if(m_callParsedLines != null && m_callParsedLines.size() > 0) {
			for(int i = 0; i< m_callParsedLines.size(); i++) {
				String[] tempParsedLine = (String[]) m_callParsedLines.elementAt(i);
				entryType = tempParsedLine[1];
				actionType = tempParsedLine[2];
				if(entryType != null && entryType.length() > 0 && entryType.equalsIgnoreCase("call")) {
					if(actionType != null && actionType.length() > 0) {
						// Later lines with the same action overwrite earlier values, so the last
						// matching line wins.
						if(actionType.equalsIgnoreCase(ConnectionStatus.asText(1))) {
							//Get the Call Direction 
							m_tempDirection = tempParsedLine[6];							
						}
						else if(actionType.equalsIgnoreCase(ConnectionStatus.asText(2))) {
							//Get the Call type field and far site address info
							m_tempFarSiteAddress = tempParsedLine[7];
							m_tempCallType = tempParsedLine[6];
						}
						else if(actionType.equalsIgnoreCase(ConnectionStatus.asText(5))) {
							m_tempHangupType = tempParsedLine[6];
							m_tempDisconnectReason = tempParsedLine[7];
							m_tempQ850CauseCode = tempParsedLine[8];
							m_tempCauseCodeText = tempParsedLine[9];						
						} 
					}
				}
			}
		}
	}

		private void processCallStatusData()
		{
			// The first and last rates read below are stored in the fields of the same name.
			m_tempFirstRate = null;
			m_tempLastRate = null;
			int tempFirstRateInt = 0;
	
			String entryType = null;
			String actionType = null;
	
			//Variables for min/max/avg tracking
			int workingMinRate = 0;
			int workingMaxRate = 0;
			int workingAvgRateInt = 0;
	
			//Get the First and Last Rate periods from Call status logs
			if(m_callStatusLines != null && m_callStatusLines.size() > 0) {
				//Used for avg calculation
				int[] allRates = new int[m_callStatusLines.size()];
				for(int i = 0; i< m_callStatusLines.size(); i++) {
					String[] tempParsedLine = (String[]) m_callStatusLines.elementAt(i);
					entryType = tempParsedLine[1];
					actionType = tempParsedLine[2];
					if(entryType != null && entryType.length() > 0 && entryType.equalsIgnoreCase("status")) {
						if(actionType != null && actionType.length() > 0 && actionType.equalsIgnoreCase("call")) {
							//Get the first rate period
							if(i == 0) {
								m_tempFirstRate = tempParsedLine[6];
								if(m_tempFirstRate != null && m_tempFirstRate.length() > 0) {
									try {
										tempFirstRateInt = Integer.parseInt(m_tempFirstRate);
									} catch (NumberFormatException err) {
										tempFirstRateInt = 0;
									}
								}
								else {
									tempFirstRateInt = 0;
								}
								//Set initial min/max values
								workingMinRate = tempFirstRateInt;
								workingMaxRate = tempFirstRateInt;
							}
							// Counts, aliases and the last rate come only from the final line, and
							// only if it is a call status line.
							if(i == m_callStatusLines.size() - 1) {
								m_tempLastRate = tempParsedLine[6];
								m_tempNumErrors = tempParsedLine[7];	
								m_tempEndpointAlias = tempParsedLine[8];
								m_tempEndpointAdditionalAlias = tempParsedLine[9];
								
							}

							String workingRate = tempParsedLine[6];
							try {
								int workingRateInt = Integer.parseInt(workingRate);
								// Only positive rates are stored. Zero, negative or unparseable
								// rates, and lines that are not call status lines, leave
								// allRates[i] at 0. Example: rates 384, 256, 512 give min 256 and
								// max 512.
								if (workingRateInt > 0) {
									allRates[i] = workingRateInt;
									if (workingMinRate <= 0 || workingRateInt < workingMinRate) {
										workingMinRate = workingRateInt;
									}
									if (workingRateInt > workingMaxRate) {
										workingMaxRate = workingRateInt;
									}  
								}
							} catch (NumberFormatException e) {
							}
						}//if-else
					}//m_callStatusLines != null

				}//for
				int totalRateSum = 0;
				for( int j = 0; j < allRates.length; j++) {
					//Don't include negative values in the average
					if(allRates[j] > -1) {
						totalRateSum += allRates[j];
					}
				}
				// Integer division by all status lines, including skipped ones. Example: 384, 0,
				// 512 gives 896 / 3 = 298. The size check above keeps the divisor above zero.
				workingAvgRateInt = totalRateSum/allRates.length; 					//Set Min/Max/Avg values				
				m_tempMinRate = Integer.toString(workingMinRate);
				m_tempMaxRate = Integer.toString(workingMaxRate);
				m_tempAvgRate = Integer.toString(workingAvgRateInt);
			}
		}

    /** Parse the call history list into various records */
    protected void processData()
    {
			//Process main Call segments from a call history log
			processCallData();
			//Process all Call Status Logs
			processCallStatusData();
    }

	/**
	 * <p>
	 * Utility method used for monitoring if the raw call list data was correctly parsed by CDR
	 * into the proper data structure.
	 */
	 public void dumpRawParsedData() {
		//Build a line for each parsed call entry
		for(int k = 0; k < m_callParsedLines.size(); k++) {
			String[] parsedLine = (String[])m_callParsedLines.elementAt(k);
			StringBuffer callBuff = new StringBuffer();
			for(int j = 0; j < parsedLine.length; j++) {
				callBuff.append(parsedLine[j] + " ");
			}
		}
		// Status 
		//Build a line for each call status entry
		for(int n = 0; n < m_callStatusLines.size(); n++) {
			String[] parsedLine = (String[])m_callStatusLines.elementAt(n);
			StringBuffer callStatusBuff = new StringBuffer();
			for(int p = 0; p < parsedLine.length; p++) {
				callStatusBuff.append(parsedLine[p] + " ");
			}
		}

	}
} //CLS_CDRCallData
