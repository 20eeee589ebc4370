package rallavex.gms;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.CallType;
import rallavex.constants.ConnectionType;
import rallavex.constants.LanguageBuilder;
import rallavex.interfaces.IConferenceStats;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.util.BigBadMama;
import rallavex.util.StatsData;
import rallavex.util.StatsHelper;

/**
 * This class implements the IMessageListener interface to listen
 * for network stats messages. When stats messages are received,
 * the specified content will be extracted & used to update the
 * local variables. The GMSBaseStats class exists to provide
 * common methods/functionality.
 * 
 */
public abstract class GMSBaseStats implements IMessageListener {

	/**
	 * For debugging purposes
	 */
	protected static final boolean DEBUG_OUTPUT = false;

	/**
	 * The singleton MessageRegistrar.
	 * @see <code>MessageRegistrar</code>
	 */
	private static final MessageRegistrar REGISTRAR = MessageRegistrar.getInstance();

	/**
	 * Used to verify message contents unwrapping. This is the
	 * minimum number of parameters a stats message must carry.
	 */
	protected static final int MINIMUM_STATS_MSG_LEN = 20;

	/**
	 * The delimiter used to separate data within a GMS message.
	 */
	protected static final String DELIM_CHAR = "|"; 

   /**
	* Flag indicating whether data conferencing fields should be included EVEN IF they are 
	* not available via the MCU.
	*/
   protected boolean m_includeDataConfFieldsSim = false;

   /**
    * The ConfigurationManager instance.
    */
   private final ConfigurationManager m_configMgr = ConfigurationManager.getInstance();

	/**
	 * IConferenceStats interface. This provides the conference and
	 * connection queries needed to build the stats.
	 */
	protected final IConferenceStats m_conferenceMgr = (IConferenceStats)InterfaceStore.getInstance().get("IConferenceStats");

	/**
	 * Instantiate the StatsHelper object, used to look up values such as the far site number. 
	 */
	protected final StatsHelper m_statsHelp = new StatsHelper();

	/**
	 * Far site values, filled in from each stats update for display.
	 */
	protected String m_farSiteName = null;
	protected String m_farSiteNumber = null;
	protected String m_farSiteSystemType = null;
	
	protected boolean m_encryptionEnabled = false;
	protected boolean m_conferenceSecure = false;
	protected String m_encryptionAlg = null;
	protected String m_keyExchangeAlg = null;
	protected String m_keyExchangeCheckcode = null;
	
	
	protected int m_totalUpdates = 0;

	/**
	 * The StringBuffer for XML output.
	 */
	protected StringBuffer m_xml_Output = new StringBuffer();

	/**
	 * The StringBuffer for delimited output.
	 */
	protected StringBuffer m_delim_Output = new StringBuffer();

	/**
	 * Constructor for the class. It initializes the instance variables.
	 */
	public GMSBaseStats() {
		// init runs from the constructor, so an override in a subclass runs before that subclass's
		// own field initialisers.
		super();
		init();
	}

	/**
	 * Called by the constructor, this method performs initialization
	 * of this class's instance variables.
	 */
	public void init() {
	   m_includeDataConfFieldsSim = false;
	}

	/**
	 * Sub-classes must implement this method, which is intended to return the
	 * correct XML for a GMS data set.
	 * @return - String - the constructed XML representation of the stats.
	 */
	public abstract String getXML();

	/**
	 * Sub-classes must implement this method.  Its purpose is to write 
	 * the specified XML as necessary.
	 * @param xmlContent - String -  XML-formatted text
	 */
	protected abstract void writeXML(String xmlContent);

	/**
	 * Sub-classes must implement this method.  Its purpose is to generate
	 * XML and to cause it to be written, as appropriate.
	 * @param cxnController - the Connection type.
	 * @param totalConnections - the total number of Connections, or -1 if unknown.
	 * @param firstCallData - the total number of Calls.
	 * @param firstCommChannelData - the total number of CommChannels.
	 * @param statsData - the StatsData object containing values needed to generate the stats 
	 * screens.
	 */
	protected abstract void generateXML(String cxnController, int totalConnections, int firstCallData,
			                        int firstCommChannelData, StatsData statsData);


	/**
	 * Updates the stats with the data contained within the specified message.
	 * This is the method that generates XML. 
	 * @param aMessage - Message
	 * @see <code>IMessageListener</code>
	 * @see <code>MessageRegistrar</code>
	 */
	public void update(Message aMessage) {

		int tempMsgIdentifier = aMessage.getIdentifier();
		int tempMsgParamCount = aMessage.parameterCount();

		// Only messages with identifier 62 are handled; processStatsData builds its messages with
		// 62 so they pass this check.
		if (tempMsgIdentifier != 62) {
			return;
		}

		// Check message length
		if (tempMsgParamCount < MINIMUM_STATS_MSG_LEN) {
			return;
		}

		final String messageType = aMessage.parameterAt(0);

		// The message type is matched ignoring case, but the conference IDs below must match
		// exactly.
		if(!messageType.equalsIgnoreCase("StatsDataUpdate")) {
			return;
		}

		// Id will be the ActiveConferenceId for this screen
		String displayConferenceId = null;

		// Get the active conferenceId, which was stored when the conference was loaded
		displayConferenceId = m_conferenceMgr.getActiveConference();

		final String messageConferenceID = aMessage.parameterAt(1);

		// If no conference info, just return
		if(messageConferenceID == null || messageConferenceID.length() == 0 ||
				displayConferenceId == null || displayConferenceId.length() == 0) {
			// An empty or missing ID on either side drops the message, so nothing is updated
			// before a conference is active.
			return;
		}

		// Return if the message is not for this conference
		if(!messageConferenceID.equals(displayConferenceId)) {
			return;
		}

		// The messageConferenceID is now confirmed to relate to this statistics screen

		String[] allCxns = null;
		// Stays -1, meaning unknown, when the manager returns null or an empty list; generateXML
		// receives it as is.
		int totalCxns = -1;

		// If we made it this far, we can query for the connections using the "good" one
		allCxns = m_conferenceMgr.getAllConnectionIDs(displayConferenceId);
		if(allCxns != null && allCxns.length > 0) {
			totalCxns = allCxns.length;
		}

		// First, set the data from the message into the data class.
		StatsData tempStatsData = new StatsData();

		int successCode = -1;
		if(tempStatsData != null) {
			successCode = tempStatsData.setAllValues(aMessage.getParameters());
		}

		// Any non-zero result from setAllValues aborts the update, and the fields keep the values
		// from the last accepted message.
		if(successCode != 0) {
			return;
		}

		// Now take snapshots of the Stats data
		String[] tempCxnInfo = tempStatsData.getCurrentConnectionInfoSnapshot();
		String[][] tempCallInfo = tempStatsData.getCurrentCallInfoSnapshot();
		tempStatsData.getCurrentCommChannelInfoSnapshot();

		// Get the connection ID for this specific connection out of the snapshot array
		final String messageConnectionID = tempCxnInfo[0];

		// If no connection ID, return
		if(messageConnectionID == null || messageConnectionID.length() == 0) {
			return;
		}

		String tempCxnType = null;
		int totalCalls = 0;
		int totalCommChannels = 0;

		// Now see which Connection Type it is
		tempCxnType = tempCxnInfo[1];
		// The call count comes from the snapshot, but the comm channel count comes straight from
		// raw parameter 2.
		final String totalCallsStr = tempCxnInfo[5];
		final String totalCommChannelsStr = aMessage.parameterAt(2);

		// Continue if we have all the data
		if(totalCallsStr != null && totalCommChannelsStr != null) {
			// Both strings must be plain integers; parseInt throws NumberFormatException
			// otherwise, and that propagates out of update.
			totalCalls = Integer.parseInt(totalCallsStr);
			totalCommChannels = Integer.parseInt(totalCommChannelsStr);
		}

		// A missing count leaves both at zero, so zero calls or channels returns here before any
		// far site or security field is touched.
		if(tempCxnType == null || totalCalls == 0 || totalCommChannels == 0) {
			return;
		}

		// Far site name
		m_farSiteName = m_conferenceMgr.getConnectionNonUTF8Name(messageConnectionID);
		
	      // Every branch sets all five security fields, so values from an earlier connection never
	      // carry over. Details are fetched only when the conference status equals the secure
	      // connection type.
	      if (m_conferenceMgr.getEncryptionEnabled(messageConnectionID)) {
	          m_encryptionEnabled = true;
	          
	          if (m_conferenceMgr.getConferenceEncryptStatus(displayConferenceId) == m_conferenceMgr.getConnectionTypeSecure()) {
	              m_conferenceSecure = true;

	              m_encryptionAlg = BigBadMama.nullCheck(m_conferenceMgr.getConnectionEncryptAlg(messageConnectionID), "---");
	              m_keyExchangeAlg = BigBadMama.nullCheck(m_conferenceMgr.getConnectionKeyExchangeAlg(messageConnectionID), "---");
	              m_keyExchangeCheckcode = BigBadMama.nullCheck(m_conferenceMgr.getConnectionKeyExchangeCheckcode(messageConnectionID), "---");
	          } else {
	              m_conferenceSecure = false;
	              m_encryptionAlg = "---";
	              m_keyExchangeAlg = "---";
	              m_keyExchangeCheckcode = "---";
	          }
	      } else {
	       m_encryptionEnabled = false;
	          m_conferenceSecure = false;
	          m_encryptionAlg = "---";
	          m_keyExchangeAlg = "---";
	          m_keyExchangeCheckcode = "---";
	      }
	      
		// Far site number
		m_farSiteNumber = m_statsHelp.getFarSiteNumber(tempCxnType, totalCalls, messageConnectionID, tempCallInfo);

		// Far site system type
		m_farSiteSystemType = tempCxnInfo[8];

		// The GMS XML generation should now commence.
		generateXML(tempCxnType, totalCxns, totalCalls, totalCommChannels, tempStatsData);

	}

	 /**
    * Processes the specified raw StatsData array.
    * @param tempStatsData
    */
   protected void processStatsData(final String[] tempStatsData) {
      // A null or empty array is ignored and no message is built.
      if ((tempStatsData != null)  && (tempStatsData.length > 0)) {
         // The connection statistics have been updated.  Fire off a new update
         // message immediately
         //
         Message networkStatsMessage = MessageFactory.getInstance().getMessage(
                  14, 62,
                  tempStatsData);
         // update runs on the caller's thread before this method returns.
         update(networkStatsMessage);
      }
   }

	/**
	 * Currently used for determining SPEAKERPHONE calls
	 * @param tempCxnType - String
	 * @param tempCallInfo
	 * @return the transcoded string value of the call type.
	 */
	public static String getConnectionTypeDisplay(final String tempCxnType, final String[][] tempCallInfo) {

		String newLabelText = null;
		newLabelText = StatsHelper.getVoiceCallType(tempCxnType, tempCallInfo);

		// A null or empty label is returned unchanged, and a label matching none of the cases
		// below is returned untranslated.
		if(newLabelText != null && newLabelText.length() > 0) {
			if(newLabelText.equalsIgnoreCase(ConnectionType.asText(107))) {
				newLabelText = LanguageBuilder.translateTag("H323");
			} else if(newLabelText.equalsIgnoreCase(ConnectionType.asText(109))) {
				newLabelText = LanguageBuilder.translateTag("H320");
				if(tempCallInfo != null) {
					// Reads the first call's second entry, so a non-null array must hold at least
					// one row with two or more entries.
					final String tempCallType = tempCallInfo[0][1];
					if(tempCallType != null) {
						// The comparison is case sensitive, so only the exact text "v35" turns an
						// H320 label into the serial label.
						if(tempCallType.equals("v35")) {
							newLabelText = LanguageBuilder.translateTag("SERIAL_STR");
						}
					}
				}
			} else if(newLabelText.equalsIgnoreCase(CallType.asText(6))) {
				newLabelText = LanguageBuilder.translateTag("ISDN_PHONE");
			} else if(newLabelText.equalsIgnoreCase(ConnectionType.asText(108))) {
				newLabelText = LanguageBuilder.translateTag("SIP");
			} else if(newLabelText.equalsIgnoreCase(CallType.asText(7))) {
				newLabelText = LanguageBuilder.translateTag("POTS");
			} else if(newLabelText.equalsIgnoreCase(CallType.asText(8))) {
				newLabelText = LanguageBuilder.translateTag("VTX_LABEL_TEXT");
			} else if(newLabelText.equalsIgnoreCase(CallType.asText(10))) {
				newLabelText = LanguageBuilder.translateTag("SPEAKERPHONE_LABEL_TEXT");
			}
		}

		return newLabelText;
	}

   /**
    * Returns the specified delimited data line unchanged; embedded delimiters are not quoted.
    * @param tempLine - the line to be checked.
    * @param tempDelimiter - the delimiter occurring within the data being checked.
    * @return - the original data item, unchanged.
    */
   protected String addQuotesForEmbeddedDelimChar(String tempLine, final String tempDelimiter) {
	   
	   return tempLine;
   }

}
