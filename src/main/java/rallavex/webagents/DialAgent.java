/*
 * Runs dial, hang-up and call-status requests from the HTML call screen and returns the results as
 * strings for native code. The first getInstance call builds the single instance, and its
 * constructor registers a DialHandler for command 50200. That handler then routes subcommands back
 * into this object's methods. Calls are placed in one of two ways: dial hands numbers straight to
 * the ICallHandler interface, while sendCallRequest builds a DialInfo and posts it as a message.
 * The query methods read the active conference from ConferenceStats and return "0" when there is
 * no conference.
 */
package rallavex.webagents;

import rallavex.conference.CallHandler;
import rallavex.conference.ConferenceStats;
import rallavex.conference.ConnectionProfile;
import rallavex.conference.DialInfo;
import rallavex.constants.CallType;
import rallavex.constants.ConnectionType;
import rallavex.interfaces.ICallHandler;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.NativeAccess;
import rallavex.screens.gms.AccountCodeValidator;
import rallavex.util.PVector;

/**
 * Class used to perform Dialing for the Web UI.
 */
class DialAgent {
    private static final boolean DEBUG_OUTPUT = false;

    /**
     * Created only inside the synchronized getInstance, so only one handler is ever registered for
     * 50200.
     */
    private static DialAgent ms_instance = null;
    // DialingCommandID's used in the native layer
    static final int DIAL_COMMAND_SINGLEDIAL = 1;
    /**
     * These values must match the integer that native code sends as the first parameter of command
     * 50200, because DialHandler compares that parameter against them.
     */
    static final int DIAL_COMMAND_MPDIAL = 2;
    static final int DIAL_COMMAND_HANGUP = 3;
    static final int DIAL_COMMAND_HANGUPALL = 4;
    static final int DIAL_COMMAND_QUERY_INCALL = 5;
    static final int DIAL_COMMAND_QUERY_GETCALLTYPE = 6;
    static final int DIAL_COMMAND_QUERY_STATICTEST = 7;
    static final int DIAL_COMMAND_QUERY_CALLSINPROGRESS = 8;
    static final int DIAL_COMMAND_ONEDIAL = 9;
    static final int DIAL_COMMAND_GET_NUMBER_OF_CALLS = 10;

    /**
     * Created and registered in the constructor; it holds no state of its own and calls back into
     * getInstance.
     */
    private DialHandler m_dialHandler = null;
    /**
     * Labels indexed by the STR_ constants; each one appears verbatim in front of "$$" in the
     * getCallDetails output.
     */
    private String[] m_callTypeStrings;
    /**
     * Looked up once when the instance is built; dial looks it up again if it was still null at
     * that point.
     */
    private ICallHandler m_callHandlerInterface = (ICallHandler) InterfaceStore.getInstance().get("ICallHandler");
    
    /**
     * Static strings to be passed back and forth with the HTML UI
     * for the containers of call statistics.
     */
    private static final int STR_CONN_ID          = 0;
    private static final int STR_CONN_TYPE        = 1;
    private static final int STR_CONN_ADDRESS     = 2;
    private static final int STR_CONN_DISPLAYNAME = 3;

    /**
     * do not change the string array with out changing the above numbers
     */
    private static final int STR_INDEX_MAX      = 4;
    
    /**
     * Initialise the connection handler
     */
    private DialAgent() {
        // Registration happens here, so native events for 50200 reach DialHandler only after
        // getInstance has been called at least once.
        m_dialHandler = new DialHandler(50200);

        // Add it to the native agents
        NativeAccess.addCommandHandler(m_dialHandler);
        
        //
        // Set-up the list of Strings that contain information about
        // each call in progress
        //
        m_callTypeStrings    = new String[STR_INDEX_MAX];
        // The array was sized by STR_INDEX_MAX, so an STR_ index of that value or higher would
        // throw here.
        m_callTypeStrings[STR_CONN_ID]           = "Connection ID";
        m_callTypeStrings[STR_CONN_TYPE]         = "Connection Type";
        m_callTypeStrings[STR_CONN_ADDRESS]      = "Connection Address";
        m_callTypeStrings[STR_CONN_DISPLAYNAME]  = "Display Name";
    }

    /**
     * Get ourselves an instance object
     * 
     * @return instance pointer
     */
    public static synchronized DialAgent getInstance() {
        // The check and the creation both sit inside the synchronized method, so concurrent first
        // calls cannot build two instances or register two handlers.
        if (ms_instance == null) {
            ms_instance = new DialAgent();
        }
        return ms_instance;
    }

    /**
     * initiate a call.
     * 
     */
    public String dial(String number, String number2, String rate,
            String extension, String type, boolean bAccountNumberRequired,
            String accountnumber) {
        // number2 and extension are normalized to empty strings so the equals checks below can run
        // on them.
        if (null == number2) {
            number2 = "";
        }
        if (null == extension) {
            extension = "";
        }

        // An empty type is treated as "auto". The CallType lookup further down receives that
        // value.
        if (type.length() == 0) {
            type = "auto";
        }

        boolean bValidAccount = true;

        // The account code is validated only when the caller requires it, and a "sip_speakerphone"
        // type skips validation. When validation fails, the method returns "False" without
        // dialing.
        if (true == bAccountNumberRequired) {
            // If account number is valid then attempt to dial
        	if(type != null && type.equals("sip_speakerphone")){
        		bValidAccount = true;
        	}else{
        		bValidAccount = AccountCodeValidator.getInstance().validateAccountCodeWeb();
        	}
        }
        if(bValidAccount) {
            // If only an extension was given, it becomes the dialed number. For example, number
            // "", number2 "", extension "1234" gives number "1234", extension "" and type "h323".
            if (number.equals("") && number2.equals("")
                    && extension.equals("") == false) {
                number = extension;
                extension = "";

                type = "h323";
            }

            PVector numbers = new PVector(2);

            // Only non-empty numbers are added, so the vector holds zero, one or two entries.
            if (null != number && number.length() > 0) {
                numbers.add(number);
            }

            if (null != number2 && number2.length() > 0) {
               numbers.add(number2);
            }

            // The match ignores case, so "H320" also takes this path, with call type 2. The other
            // path chooses 102 or 106 depending on whether the type maps to CallType.AUTO.
            if (null != type && type.equalsIgnoreCase("h320")) {
                // user wants an H320 call
                if (m_callHandlerInterface == null) {
                    m_callHandlerInterface = ((ICallHandler)InterfaceStore
                            .getInstance().get("ICallHandler"));
                }
                m_callHandlerInterface.sendDialInfo(
                        1, -1, rate,
                        102,
                        2, numbers, extension, null);
            } else {
                // user did not specify h320, just post an h323 call request
                if (m_callHandlerInterface == null) {
                    m_callHandlerInterface = ((ICallHandler)InterfaceStore
                            .getInstance().get("ICallHandler"));
                }
                if (CallType.asConstant(type) == CallType.AUTO) {
                    m_callHandlerInterface.sendDialInfo(
                            1, -1, rate,
                            102,
                            CallType.AUTO, numbers, extension, null);
                } else {
                    m_callHandlerInterface.sendDialInfo(
                            1, -1, rate,
                            106,
                            CallType.asConstant(type), numbers, extension, null);
                }

            }
        }else {
            return "False";
        }
        // "True" means the dial request was handed to the call handler, not that a call connected.
        return "True";
    }

    /**
     * Hang up the call
     * @return results True/False
     */
    public String hangup() {
        CallHandler.getInstance().hangup();
        return "True";
    }

    /**
     * Hang up the call
     * @return results True/False
     */
    public String hangup(String connId) {
        // Both a null ID and the literal string "null" fall back to hanging up every call.
        if ( null != connId && !connId.equals("null") )
        {
            CallHandler.getInstance().hangup(connId);
        }
        else{
            hangup();
        }
        return "True";
    }

    /**
     * dialMP
     * 
     * @param dialCmds Commands to be executed
     * @return results True/False
     */
    public boolean dialMP(String[] dialCmds) {
        return false;
    }

    /**
     * Is in call or not
     * @return 0=false 1=true
     */
    public String isInCall()
    {
        String results = "0";

        // Any positive value from amIConference counts as in call.
        if ( ConferenceStats.getInstance().amIConference() > 0 )
        {
            results = "1";
        }

        return results;
    }
    
    /**
     * Builds a "|"-delimited string: the connection count, then four "label$$value" fields for
     * each connection. For example, one connection "c1" gives "1|Connection ID$$c1|Connection
     * Type$$<type>|Display Name$$<name>|Connection Address$$<addr>|". It returns "0" when there is
     * no conference or no connection list.
     */
    public String getCallDetails()
    {
        String results = "";
        String delim = "|";
        String innerDelim = "$$";
        
        if (ConferenceStats.getInstance().amIConference() > 0)
        {
            String confID = ConferenceStats.getInstance().getActiveConference();
            
            String[] connIDs = 
                ConferenceStats.getInstance().getAllConnectionIDs(confID);
            
            if (null != connIDs)
            {
                ConnectionProfile connProfile = null;
                
                int numConns = connIDs.length;
                
                results = numConns + delim;
                
                for( int i = 0; i < numConns; i++ )
                {
                    
                    if( null == connIDs[i] )
                    { 
                    }
                    results += m_callTypeStrings[STR_CONN_ID] + innerDelim + connIDs[i] + delim;
                    connProfile = ConferenceStats.getInstance().getProfile(connIDs[i]);

                    // count is incremented before the comparison, so a missing profile is fetched
                    // at most twice more, for three lookups in total.
                    final int MAX_TRY_COUNT = 2;
                    int count = 0;
                    while (null == connProfile && ++count <= MAX_TRY_COUNT ){
                        connProfile = ConferenceStats.getInstance().getProfile(connIDs[i]);
                    }
                    // If the profile is still missing after the retries, the type field reads
                    // "Unknown" instead of failing the whole result.
                    if( null == connProfile)
                    {
                    	results += m_callTypeStrings[STR_CONN_TYPE] + innerDelim + "Unknown"+ delim;
                    }
                    else{
                    	results += m_callTypeStrings[STR_CONN_TYPE] + innerDelim + 
                    	ConnectionType.
                    	asDisplayText(connProfile.getType())+ delim;
                    }
                    
                    // Display name is written before address, even though the address label has
                    // the lower STR_ index. Anything parsing this output must follow the written
                    // order.
                    results += m_callTypeStrings[STR_CONN_DISPLAYNAME] + innerDelim + ConferenceStats.getInstance().getDisplayName(connIDs[i]) + delim +
                    m_callTypeStrings[STR_CONN_ADDRESS] + innerDelim + ConferenceStats.getInstance().getConnectionNumber(connIDs[i]) + delim;
                }
            }
            else
            {
                // A conference with no connection list reports "0", the same as having no
                // conference at all.
                results = "0";
            }                
        }
        else{
            results = "0";
        }
        return results;
    }
    
    /**
     * Initiate a call.
     * @return results
     */
    public String sendCallRequest(String number, String number2, String rate, String extension, String type,
            boolean bAccountNumberRequired, String accountnumber) {

        if (null == number2) {
            number2 = "";
        }

        if (null == extension) {
            extension = "";
        }

        // Stays AUTO for the three types the code recognizes by name, "auto", "video" and "voice",
        // compared without case.
        int callType = CallType.AUTO;

        if (type.length() == 0) {
            type = "auto";
        }

        //
        // Web UI can only pass in "auto" "audio" "video" as the type.
        // If the type is one of these types, then leave alone, if not
        // then set type to "specified" and put type into the callType
        //
        if (type.equalsIgnoreCase("auto" ) ||
            type.equalsIgnoreCase("video") ||
            type.equalsIgnoreCase("voice") ) {
            // right now no reason for these three types
        }
        else {
            // Any other string is converted to a call type here, and type becomes "specified". The
            // connection type passed to addDialInfo is then derived from "specified".
            callType = CallType.asConstant(type);
            type = "specified";
        }
        
        boolean bValidAccount = true;

        if (true == bAccountNumberRequired) {
            // A call type equal to 10 skips account validation. Only the converted value can be
            // 10, because the three named types keep AUTO.
            if(callType == 10){
                bValidAccount = true;
            }else{
                // If account number is valid then attempt to dial.
                bValidAccount = AccountCodeValidator.getInstance().validateAccountCodeWeb();
            }
        }
		
        if( bValidAccount  ) {
            // Starts an empty DialInfo; addDialInfo fills in the rate, types, numbers and
            // extension.
            DialInfo dialInfo = (DialInfo)CallHandler.getInstance().createDialInfo(null, null, null, 1, 0);

            PVector numbers = new PVector(2);

            // Unlike dial, both numbers are added even when empty, so the vector always has two
            // entries.
            numbers.add(number);
            numbers.add(number2);
            
            CallHandler.getInstance().addDialInfo(dialInfo, rate, ConnectionType.asConstant(type), callType, numbers, extension, false);
            
            // The request is posted as a message rather than dialed directly. "True" is returned
            // once the post call returns.
            Message msg = MessageFactory.getInstance().getMessage(10, 45, (String[])null, dialInfo);
            MessageRegistrar.getInstance().post(msg);

        }
        else {
            return "False";
        }
        return "True";
    }
    
    /**
     * Return the number of connections in a conference
     * @return number of connections, 0 means no calls
     */
    public String getNumberOfCalls()
    {
        String results = "0";

        if ( ConferenceStats.getInstance().amIConference() > 0 )
        {
            String confID = ConferenceStats.getInstance().getActiveConference();
            
            String[] connIDs = 
                ConferenceStats.getInstance().getAllConnectionIDs(confID);
            
            if( null != connIDs ){            
                // Counts the array entries reported for the active conference. The result is "0"
                // without a conference or ID list.
                results = String.valueOf(connIDs.length);
            }
        }

        return results;
    }
}
