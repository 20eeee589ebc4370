package rallavex.constants;

/**
 * Contains all the constants and codes used by the Local CDR to
 * format the output.
 */
public final class LocalCDRConstants {

    /**
     * Assigned in the static block below instead of inline, because the value is built from
     * SystemPath.CDR_FOLDER when the class initializes. It is not a compile-time constant, so
     * other classes read it at run time instead of having it copied into them.
     */
    public static final String LOCAL_CDR_FILE;
    public static final String ARCHIVE_LOCAL_CDR_FILE;
        
    /** Maximum data lines allowed in CDR */
    public static final int MAX_CDR_SIZE = 50000;
    
    /** Maximum data lines allowed in call history list */
    public static final int MAX_CALL_HISTORY_ENTRIES = 99;
    /**
     * Same limit as MAX_CALL_HISTORY_ENTRIES, but kept as its own constant so either can change
     * without the other.
     */
    public static final int MAX_CALL_HISTORY_ENTRIES_SABRE_PLUS = 99;

    /** Tag signifying conference id in call history */
    public static final String CDR_CONF_ID = "cdrconfid";

    /** Default value for conference id */
    public static final String DEFAULT_CDR_CONF_ID = "1";

    /** Maximum conference id allowed */
    public static final int MAX_CDR_CONF_ID = 100000;

    /** Tag signifying connection id (SimultaneousCall) in call history */
    public static final String CDR_CXN_ID = "cdrconnid";

    /** Default connection(call) id for marshal in call */
    public static final String DEFAULT_CDR_CXN_ID = "1";

    /** Tag signifying the row number (call position from the top) in call history */
    public static final String CDR_ROW_ID = "cdrrowid";

    /** Default row number for marshal in call */
    public static final String DEFAULT_CDR_ROW_ID = "1";

    /** Tag signifying the Account code in call history */
    public static final String CDR_ACCOUNT_CODE = "cdrdialedaccountnumber";

    /** Name of the system */
    public static final String CDR_SYS_NAME = "sysname";

    /** Model name of the system */
    public static final String CDR_SYS_MODEL = "model";

    /** IP Address for the system */
    public static final String CDR_SYS_IP_ADDRESS = "ipaddress";

    /** ISDN or V.35 number 1 for the system */
    public static final String CDR_SYS_ISDN_AREA_CODE1 = "areacode0_0";
    /**
     * First directory number for area code 1. The trailing digit of the key tells it apart from
     * the second number on the next line. These keys must match the stored names exactly.
     */
    public static final String CDR_SYS_ISDN_NUMBER1A = "directorynum0_0_0";
    /**
     * Second directory number under the same area code as the line above.
     */
    public static final String CDR_SYS_ISDN_NUMBER1B = "directorynum0_0_1";

    /** System serial number */
    public static final String CDR_SYS_SERIAL_NUMBER = "serialnumber";

    /** Tag signifying value for date format */
    public static final String CDR_SYS_DATE_FORMAT = "dateformat";

    /** Tag signifying value for time format */
    public static final String CDR_SYS_TIME_FORMAT = "time1224";
    
    /**
     * Keys for the number of calls, overall and per transport (IP, ISDN, V.35). They pair with the
     * time and percentage keys below.
     */
    public static final String TOT_CALLS = "totalnumberofcalls";
    public static final String TOT_IP_CALLS = "totalnumberofipcalls";
    public static final String TOT_ISDN_CALLS = "totalnumberofisdncalls";
    public static final String TOT_V35_CALLS = "totalnumberofv35calls";
    
    /**
     * Keys for accumulated call time, overall and per transport, matching the count keys above.
     */
    public static final String TOT_TIME_IN_CALLS = "totaltimeincalls";
    public static final String TOT_TIME_IP_CALLS = "totaltimeipcalls";
    public static final String TOT_TIME_ISDN_CALLS = "totaltimeisdncalls";
    public static final String TOT_TIME_V35_CALLS = "totaltimev35calls";
    
    /**
     * Key for the duration of the most recent call only, not a running total.
     */
    public static final String TIME_IN_LAST_CALL = "timeinlastcall";
    
    /**
     * Keys for each transport's share of calls. There is no overall entry, unlike the count and
     * time keys.
     */
    public static final String TOT_PERCENT_IP_CALLS = "percentageipcalls";
    public static final String TOT_PERCENT_ISDN_CALLS = "percentageisdncalls";    
    public static final String TOT_PERCENT_V35_CALLS = "percentagev35calls";

    /** Character delimiter to separate the parameters in call history */
    public static final String CDR_DELIMITER = ",";
    /**
     * Character form of CDR_DELIMITER. Keep both the same character, or text joined with one will
     * not split on the other.
     */
    public static final char CDR_DELIMITER_CHAR = ',';


    /** Character delimiter to separate the parameters in call history */
    public static final String CALL_HISTORY_DELIMITER = " ";


    /** Format code for writing CDR in CDR format */
    public static final int CDR_FORMAT = 0;

    /** Format code for writing CDR in Call History format */
    public static final int CALL_HISTORY_FORMAT = 1;



    /** Date format for CDR display */
    public static final String CDR_DATE_FORMAT = "dd/MMM/yyyy";

    /** Time format for CDR display */
    public static final String CDR_TIME_FORMAT = "HH:mm:ss";

    /** Date time format for CDR display */
    public static final String CDR_DATE_TIME_FORMAT = CDR_DATE_FORMAT + ":" +
        CDR_TIME_FORMAT;

    /** V.35 display text in CDR display */
    public static final String V35_CDR_DISPLAY_TEXT = "serial";

    /** Value to specify the configured date format(dd/MM/yyyy) */
    public static final String CONFIG_DAY_MONTH_DATE = "dd_MM_yyyy";

    /** Value to specify the configured date format(MM/dd/yyyy) */
    public static final String CONFIG_MONTH_DAY_DATE = "MM_dd_yyyy";

    /** Value to specify the configured date format(yyyy/mm/dd) */
    public static final String CONFIG_YEAR_MONTH_DAY_DATE = "yyyy_MM_dd";

    /** Value to specify the configured time format (12 hour) */
    public static final String CONFIG_12_HOUR_TIME = "12_Hour";

    /** Value to specify the configured time format (24 hour) */
    public static final String CONFIG_24_HOUR_TIME = "24_Hour";

    /** Value to specify the actual time format(12 hour cycle) */
    public static final String CONFIG_12_HOUR_TIME_FORMAT = "hh:mm a";

    /** Value to specify the actual time format(24 hour cycle) */
    public static final String CONFIG_24_HOUR_TIME_FORMAT = "HH:mm";

    /** String tokens for menu titles. */
    public static final String RECENT_CALLS_SAVE = "RecentCallsSave";
    /**
     * Menu-title token, used alongside RECENT_CALLS_SAVE.
     */
    public static final String FILTER_MENU_REQUEST = "FilterMenuRequest";

    // Constants for generating the CDR txt file
    // Static file headers for export to TXT. The first group is the info header. The second
    // group is the column header.

    /** Header for Information in call history list */
    public static final String SYS_INFO_HDR                         = "My System Information:";
    /**
     * Labels for the info header block. Their order in SYS_INFO_HEADER_ARRAY matches
     * SYS_NAME_INDEX through SYS_SERIAL_NUMBER_INDEX, 0 to 5. SYS_INFO_HDR is the block title and
     * is not in that array.
     */
    public static final String SYS_NAME_HDR                         = "My System Name:";
    public static final String SYS_MODEL_HDR                        = "My System Model:";
    public static final String SYS_IP_ADDRESS_HDR                   = "My System IP Address:";
    public static final String SYS_ISDN_NUMBER1_HDR                 = "My System ISDN or V.35 Number 1:";
    public static final String SYS_ISDN_NUMBER2_HDR                 = "My System ISDN or V.35 Number 2:";
    public static final String SYS_SERIAL_NUMBER_HDR                = "My System Serial Number:";

    /** Header for Information in call history list */
    public static final String ROW_ID_HDR_1                         = " ";
    /**
     * First line of the two-line column titles. A single space marks a column whose whole title is
     * on the second line. Otherwise the two halves read together, for example "Call Duration" over
     * "(HH:mm:ss)".
     */
    public static final String CXN_START_DATE_HDR_1                 = " ";
    public static final String CXN_START_TIME_HDR_1                 = " ";
    public static final String CXN_END_DATE_HDR_1                   = " ";
    public static final String CXN_END_TIME_HDR_1                   = " ";
    public static final String CALL_DURATION_HDR_1                  = "Call Duration";
    public static final String ACCOUNT_CODE_HDR_1                   = " ";
    public static final String REMOTE_SYS_NAME_HDR_1                = "Remote";
    public static final String CALL_NUM1_HDR_1                      = " ";
    public static final String CALL_NUM2_HDR_1                      = " ";
    public static final String TRANSPORT_TYPE_HDR_1                 = "Transport";
    public static final String RATE_HDR_1                           = "Call";
    public static final String REMOTE_SYS_ID_HDR_1                  = "System";
    public static final String DIRECTION_HDR_1                      = "Call";
    public static final String CONF_ID_HDR_1                        = " ";
    public static final String CXN_ID_HDR_1                         = " ";
    public static final String H320_CHANNELS_USED_HDR_1             = "Total H.320";
    public static final String ENDPOINT_ALIAS_HDR_1                 = "Endpoint";
    public static final String ENDPOINT_ALIAS_ADDTL_HDR_1           = "Endpoint Additional";
    public static final String ENDPOINT_TYPE_HDR_1                  = "Endpoint";
    public static final String ENDPOINT_TRANSPORT_ADDRESS_HDR_1     = "Endpoint Transport";
    /**
     * Several first-line words repeat ("Call", "Audio", "Video", "Average"). Only the second line
     * tells such columns apart.
     */
    public static final String AUDIO_PROTOCOL_TX_HDR_1              = "Audio";
    public static final String AUDIO_PROTOCOL_RX_HDR_1              = "Audio";
    public static final String VIDEO_PROTOCOL_TX_HDR_1              = "Video";
    public static final String VIDEO_PROTOCOL_RX_HDR_1              = "Video";
    public static final String VIDEO_FORMAT_TX_HDR_1                = "Video";
    public static final String VIDEO_FORMAT_RX_HDR_1                = "Video";
    public static final String DISCONNECT_REASON_HDR_1              = "Disconnect";
    public static final String Q850_CAUSE_CODE_HDR_1                = "Q.850";
    public static final String H320_ERRORS_HDR_1                    = "Total H.320";
    public static final String AVG_PERCENT_PACKET_LOSS_TX_HDR_1     = "Average Percent";
    public static final String AVG_PERCENT_PACKET_LOSS_RX_HDR_1     = "Average Percent";
    public static final String AVG_PACKET_LOSS_TX_HDR_1             = "Average Packets";
    public static final String AVG_PACKET_LOSS_RX_HDR_1             = "Average Packets";
    public static final String AVG_LATENCY_TX_HDR_1                 = "Average";
    public static final String AVG_LATENCY_RX_HDR_1                 = "Average";
    public static final String MAX_LATENCY_TX_HDR_1                 = "Maximum";
    public static final String MAX_LATENCY_RX_HDR_1                 = "Maximum";
    public static final String AVG_JITTER_TX_HDR_1                  = "Average";
    public static final String AVG_JITTER_RX_HDR_1                  = "Average";
    public static final String MAX_JITTER_TX_HDR_1                  = "Maximum";
    public static final String MAX_JITTER_RX_HDR_1                  = "Maximum";

    /** Header for Information in call history list */
    public static final String ROW_ID_HDR_2                         = "Row ID";
    /**
     * Second line of the column titles. Each entry sits under the _HDR_1 constant of the same
     * name, at the same position in CDR_HEADER_ARRAY2 as that constant has in CDR_HEADER_ARRAY1.
     */
    public static final String CXN_START_DATE_HDR_2                 = "Start Date";
    public static final String CXN_START_TIME_HDR_2                 = "Start Time";
    public static final String CXN_END_DATE_HDR_2                   = "End Date";
    public static final String CXN_END_TIME_HDR_2                   = "End Time";
    public static final String CALL_DURATION_HDR_2                  = "(HH:mm:ss)";
    public static final String ACCOUNT_CODE_HDR_2                   = "Account Number";
    public static final String REMOTE_SYS_NAME_HDR_2                = "System Name";
    public static final String CALL_NUM1_HDR_2                      = "Call Number 1";
    public static final String CALL_NUM2_HDR_2                      = "Call Number 2";
    public static final String TRANSPORT_TYPE_HDR_2                 = "Type";
    public static final String RATE_HDR_2                           = "Rate";
    public static final String REMOTE_SYS_ID_HDR_2                  = "Manufacturer";
    public static final String DIRECTION_HDR_2                      = "Direction";
    public static final String CONF_ID_HDR_2                        = "Conference ID";
    public static final String CXN_ID_HDR_2                         = "Call ID";
    public static final String H320_CHANNELS_USED_HDR_2             = "Channels Used";
    public static final String ENDPOINT_ALIAS_HDR_2                 = "Alias";
    public static final String ENDPOINT_ALIAS_ADDTL_HDR_2           = "Alias";
    public static final String ENDPOINT_TYPE_HDR_2                  = "Type";
    public static final String ENDPOINT_TRANSPORT_ADDRESS_HDR_2     = "Address";
    public static final String AUDIO_PROTOCOL_TX_HDR_2              = "Protocol (Tx)";
    public static final String AUDIO_PROTOCOL_RX_HDR_2              = "Protocol (Rx)";
    public static final String VIDEO_PROTOCOL_TX_HDR_2              = "Protocol (Tx)";
    public static final String VIDEO_PROTOCOL_RX_HDR_2              = "Protocol (Rx)";
    public static final String VIDEO_FORMAT_TX_HDR_2                = "Format (Tx)";
    public static final String VIDEO_FORMAT_RX_HDR_2                = "Format (Rx)";
    public static final String DISCONNECT_REASON_HDR_2              = "Reason";
    public static final String Q850_CAUSE_CODE_HDR_2                = "Cause Code";
    public static final String H320_ERRORS_HDR_2                    = "Errors";
    public static final String AVG_PERCENT_PACKET_LOSS_TX_HDR_2     = "Packet Loss (Tx)";
    public static final String AVG_PERCENT_PACKET_LOSS_RX_HDR_2     = "Packet Loss (Rx)";
    public static final String AVG_PACKET_LOSS_TX_HDR_2             = "Lost (Tx)";
    public static final String AVG_PACKET_LOSS_RX_HDR_2             = "Lost (Rx)";
    public static final String AVG_LATENCY_TX_HDR_2                 = "Latency (Tx)";
    public static final String AVG_LATENCY_RX_HDR_2                 = "Latency (Rx)";
    /**
     * Same second-line text as the average latency columns. Only the first line ("Maximum" against
     * "Average") distinguishes them, and the jitter columns follow the same pattern.
     */
    public static final String MAX_LATENCY_TX_HDR_2                 = "Latency (Tx)";
    public static final String MAX_LATENCY_RX_HDR_2                 = "Latency (Rx)";
    public static final String AVG_JITTER_TX_HDR_2                  = "Jitter (Tx)";
    public static final String AVG_JITTER_RX_HDR_2                  = "Jitter (Rx)";
    public static final String MAX_JITTER_TX_HDR_2                  = "Jitter (Tx)";
    public static final String MAX_JITTER_RX_HDR_2                  = "Jitter (Rx)";

    /** Text to display when rolling over.**/
    public static final String ONE_DIAL_ROLLOVER_TEXT  = "; Rolling Over.";

    /** Text to display when the local user intiates the hang up.**/
    public static final String LOCAL_HANGUP_TEXT   = "; Local user initiated hangup.";

    /** The number of fields in each scheduler entry. */
    public static final int SCHEDULER_INFO_ENTRY_LEN   = 6;

    /** The number of fields in each scheduler entry. */
    public static final int SCHEDULER_VIEW_ENTRY_LEN   = 6;

    /** The index of the site name. */
    public static final int SCHEDULER_SITE_NAME_INDEX                       = 0;

    /** The index of the repeat frequency. */
    public static final int SCHEDULER_REPEAT_FREQUENCY_INDEX                = 1;

    /** The index of the date. */
    public static final int SCHEDULER_DATE_INDEX                            = 2;

    /** The index of the time. */
    public static final int SCHEDULER_TIME_INDEX                            = 3;

    /** The index of the sites to dial. */
    public static final int SCHEDULER_SITETODIAL_INDEX                      = 4;

    /** The index of the duration of the meeting. */
    public static final int SCHEDULER_DURATION_INDEX                        = 5;

    /** The total number of entries in a CDR. */
    public static final int CDR_ENTRY_LEN                                   = 42;

    /** The total number of entries in a call history. */
    public static final int CALL_HISTORY_ENTRY_LEN                          = 42;

    /**
     * A literal, not derived from the header arrays. If header rows are added or removed, it has
     * to be updated by hand.
     */
    public static final int TOTAL_HEADER_ROW_COUNT                          = 12;

    // These constants are used to save files in order to create the CDR View text file.
    /** Static file headers for export to TXT.  */
    public static final String SYS_INFO_HEADER_ARRAY[] =
    {
        SYS_NAME_HDR,
        SYS_MODEL_HDR,
        SYS_IP_ADDRESS_HDR,
        SYS_ISDN_NUMBER1_HDR,
        SYS_ISDN_NUMBER2_HDR,
        SYS_SERIAL_NUMBER_HDR
    };

    /**
     * Static file headers for export to TXT.  The location in the array is used as a key
     * to reference each column title in the additional arrays CDR_HEADER_ARRAY1 and
     * CDR_HEADER_ARRAY2.
     */
    public static final String CDR_HEADER_ARRAY_TOP[] =
    {
        "A",  "B",  "C",  "D",  "E",  "F",  "G",  "H",  "I",  "J",
        "K",  "L",  "M",  "N",  "O",  "P",  "Q",  "R",  "S",  "T",
        "U",  "V",  "W",  "X",  "Y",  "Z",  "AA", "AB", "AC", "AD",
        "AE", "AF", "AG", "AH", "AI", "AJ", "AK", "AL", "AM", "AN",
        "AO", "AP"
    };

    /**
     * Static file header level 1 for export to TXT.
     */
    public static final String CDR_HEADER_ARRAY1[] =
    {
        ROW_ID_HDR_1,                       // A
        CXN_START_DATE_HDR_1,               // B
        CXN_START_TIME_HDR_1,               // C
        CXN_END_DATE_HDR_1,                 // D
        CXN_END_TIME_HDR_1,                 // E
        CALL_DURATION_HDR_1,                // F
        ACCOUNT_CODE_HDR_1,                 // G
        REMOTE_SYS_NAME_HDR_1,              // H
        CALL_NUM1_HDR_1,                    // I
        CALL_NUM2_HDR_1,                    // J
        TRANSPORT_TYPE_HDR_1,               // K
        RATE_HDR_1,                         // L
        REMOTE_SYS_ID_HDR_1,                // M
        DIRECTION_HDR_1,                    // N
        CONF_ID_HDR_1,                      // O
        CXN_ID_HDR_1,                       // P
        H320_CHANNELS_USED_HDR_1,           // Q
        ENDPOINT_ALIAS_HDR_1,               // R
        ENDPOINT_ALIAS_ADDTL_HDR_1,         // S
        ENDPOINT_TYPE_HDR_1,                // T
        ENDPOINT_TRANSPORT_ADDRESS_HDR_1,   // U
        AUDIO_PROTOCOL_TX_HDR_1,            // V
        AUDIO_PROTOCOL_RX_HDR_1,            // W
        VIDEO_PROTOCOL_TX_HDR_1,            // X
        VIDEO_PROTOCOL_RX_HDR_1,            // Y
        VIDEO_FORMAT_TX_HDR_1,              // Z
        VIDEO_FORMAT_RX_HDR_1,              // AA
        DISCONNECT_REASON_HDR_1,            // AB
        Q850_CAUSE_CODE_HDR_1,              // AC
        H320_ERRORS_HDR_1,                  // AD
        AVG_PERCENT_PACKET_LOSS_TX_HDR_1,   // AE
        AVG_PERCENT_PACKET_LOSS_RX_HDR_1,   // AF
        AVG_PACKET_LOSS_TX_HDR_1,           // AG
        AVG_PACKET_LOSS_RX_HDR_1,           // AH
        AVG_LATENCY_TX_HDR_1,               // AI
        AVG_LATENCY_RX_HDR_1,               // AJ
        MAX_LATENCY_TX_HDR_1,               // AK
        MAX_LATENCY_RX_HDR_1,               // AL
        AVG_JITTER_TX_HDR_1,                // AM
        AVG_JITTER_RX_HDR_1,                // AN
        MAX_JITTER_TX_HDR_1,                // AO
        MAX_JITTER_RX_HDR_1,                // AP
    };

    /**
     * Static file header level 2 for export to TXT.
     */
    public static final String CDR_HEADER_ARRAY2[] =
    {
        ROW_ID_HDR_2,                       // A
        CXN_START_DATE_HDR_2,               // B
        CXN_START_TIME_HDR_2,               // C
        CXN_END_DATE_HDR_2,                 // D
        CXN_END_TIME_HDR_2,                 // E
        CALL_DURATION_HDR_2,                // F
        ACCOUNT_CODE_HDR_2,                 // G
        REMOTE_SYS_NAME_HDR_2,              // H
        CALL_NUM1_HDR_2,                    // I
        CALL_NUM2_HDR_2,                    // J
        TRANSPORT_TYPE_HDR_2,               // K
        RATE_HDR_2,                         // L
        REMOTE_SYS_ID_HDR_2,                // M
        DIRECTION_HDR_2,                    // N
        CONF_ID_HDR_2,                      // O
        CXN_ID_HDR_2,                       // P
        H320_CHANNELS_USED_HDR_2,           // Q
        ENDPOINT_ALIAS_HDR_2,               // R
        ENDPOINT_ALIAS_ADDTL_HDR_2,         // S
        ENDPOINT_TYPE_HDR_2,                // T
        ENDPOINT_TRANSPORT_ADDRESS_HDR_2,   // U
        AUDIO_PROTOCOL_TX_HDR_2,            // V
        AUDIO_PROTOCOL_RX_HDR_2,            // W
        VIDEO_PROTOCOL_TX_HDR_2,            // X
        VIDEO_PROTOCOL_RX_HDR_2,            // Y
        VIDEO_FORMAT_TX_HDR_2,              // Z
        VIDEO_FORMAT_RX_HDR_2,              // AA
        DISCONNECT_REASON_HDR_2,            // AB
        Q850_CAUSE_CODE_HDR_2,              // AC
        H320_ERRORS_HDR_2,                  // AD
        AVG_PERCENT_PACKET_LOSS_TX_HDR_2,   // AE
        AVG_PERCENT_PACKET_LOSS_RX_HDR_2,   // AF
        AVG_PACKET_LOSS_TX_HDR_2,           // AG
        AVG_PACKET_LOSS_RX_HDR_2,           // AH
        AVG_LATENCY_TX_HDR_2,               // AI
        AVG_LATENCY_RX_HDR_2,               // AJ
        MAX_LATENCY_TX_HDR_2,               // AK
        MAX_LATENCY_RX_HDR_2,               // AL
        AVG_JITTER_TX_HDR_2,                // AM
        AVG_JITTER_RX_HDR_2,                // AN
        MAX_JITTER_TX_HDR_2,                // AO
        MAX_JITTER_RX_HDR_2,                // AP
    };

    /** The index of the system name. */
    public static final int SYS_NAME_INDEX                          = 0;

    /** The index of the model name. */
    public static final int SYS_MODEL_INDEX                         = 1;

    /** The index of the IP address. */
    public static final int SYS_IP_ADDRESS_INDEX                    = 2;

    /** The index of the ISDN or V.35 number1. */
    public static final int SYS_ISDN_NUMBER1_INDEX                  = 3;

    /** The index of the ISDN or V.35 number2. */
    public static final int SYS_ISDN_NUMBER2_INDEX                  = 4;

    /** The index of the serial number. */
    public static final int SYS_SERIAL_NUMBER_INDEX                 = 5;

    /** The index of the row id. */
    public static final int ROW_ID_INDEX                            = 0;

    /** The index of the cxh start date. */
    public static final int CXN_START_DATE_INDEX                    = 1;

    /** The index of the cxn start time. */
    public static final int CXN_START_TIME_INDEX                    = 2;

    /** The index of the cxn end date. */
    public static final int CXN_END_DATE_INDEX                      = 3;

    /** The index of the cxn end time. */
    public static final int CXN_END_TIME_INDEX                      = 4;

    /** The index of the call duration. */
    public static final int CALL_DURATION_INDEX                     = 5;

    /** The index of the account code. */
    public static final int ACCOUNT_CODE_INDEX                      = 6;

    /** The index of the remote system name. */
    public static final int REMOTE_SYS_NAME_INDEX                   = 7;

    /** The index of the first call number. */
    public static final int CALL_NUM1_INDEX                         = 8;

    /** The index of the second call number. */
    public static final int CALL_NUM2_INDEX                         = 9;

    /** The index of the transport type. */
    public static final int TRANSPORT_TYPE_INDEX                    = 10;

    /** The index of the call rate. */
    public static final int RATE_INDEX                              = 11;

    /** The index of the remote system id. */
    public static final int REMOTE_SYS_ID_INDEX                     = 12;

    /** The index of the call direction. */
    public static final int DIRECTION_INDEX                         = 13;

    /** The index of the conference id. */
    public static final int CONF_ID_INDEX                           = 14;

    /** The index of the connection id. */
    public static final int CXN_ID_INDEX                            = 15;

    /** The index of the h320_channels_used. */
    public static final int H320_CHANNELS_USED_INDEX                = 16;

    /** The Endpoint Alias (may be blank) index. */
    public static final int ENDPOINT_ALIAS_INDEX                    = 17;

    /**  The Endpoint Alias Additional (may be blank) index. */
    public static final int ENDPOINT_ALIAS_ADDTL_INDEX              = 18;

    /**  The Endpoint Alias Type (may be blank) index. */
    public static final int ENDPOINT_TYPE_INDEX                     = 19;

    /**  The Endpoint Transport index. */
    public static final int ENDPOINT_TRANSPORT_ADDRESS_INDEX        = 20;

    /**  The Audio Protocol (Tx) index. */
    public static final int AUDIO_PROTOCOL_TX_INDEX                 = 21;

    /**  The Audio Protocol (Rx) index. */
    public static final int AUDIO_PROTOCOL_RX_INDEX                 = 22;

    /**  The Video Protocol (Tx) index. */
    public static final int VIDEO_PROTOCOL_TX_INDEX                 = 23;

    /**  The Video Protocol (Rx) index. */
    public static final int VIDEO_PROTOCOL_RX_INDEX                 = 24;

    /**
     * Indexes 25 to 41 continue the column order of the header arrays. Each value is the position
     * in CDR_HEADER_ARRAY_TOP, CDR_HEADER_ARRAY1 and CDR_HEADER_ARRAY2. For example, index 25 is
     * column "Z", titled "Video" over "Format (Tx)".
     */
    public static final int VIDEO_FORMAT_TX_INDEX                   = 25;

    public static final int VIDEO_FORMAT_RX_INDEX                   = 26;

    public static final int DISCONNECT_REASON_INDEX                 = 27;

    public static final int Q850_CAUSE_CODE_INDEX                   = 28;

    public static final int H320_ERRORS_INDEX                       = 29;

    /**
     * Tx/Rx pairs sit on consecutive indexes with Tx first, here 30 and 31, in the same order as
     * their header columns.
     */
    public static final int AVG_PERCENT_PACKET_LOSS_TX_INDEX        = 30;

    public static final int AVG_PERCENT_PACKET_LOSS_RX_INDEX        = 31;

    public static final int AVG_PACKET_LOSS_TX_INDEX                = 32;

    public static final int AVG_PACKET_LOSS_RX_INDEX                = 33;

    public static final int AVG_LATENCY_TX_INDEX                    = 34;

    public static final int AVG_LATENCY_RX_INDEX                    = 35;

    public static final int MAX_LATENCY_TX_INDEX                    = 36;

    public static final int MAX_LATENCY_RX_INDEX                    = 37;

    public static final int AVG_JITTER_TX_INDEX                     = 38;

    public static final int AVG_JITTER_RX_INDEX                     = 39;

    public static final int MAX_JITTER_TX_INDEX                     = 40;

    /**
     * Last column. 41 is CDR_ENTRY_LEN - 1 and matches the final slot "AP" of the 42-entry header
     * arrays. Adding a column means updating these indexes, all three header arrays and both entry
     * lengths together.
     */
    public static final int MAX_JITTER_RX_INDEX                     = 41;


    /**
     * Runs once, when the class is first initialized. Both names are plain concatenations with no
     * separator added, so the folder value has to end with one. For example, a folder of "cdr/"
     * gives "cdr/localcdr.csv", while "cdr" would give "cdrlocalcdr.csv".
     */
    static
    {
        LOCAL_CDR_FILE = SystemPath.CDR_FOLDER + "localcdr.csv";
                
        // Archive file in the same folder. Its name differs from LOCAL_CDR_FILE only by the
        // "_archive" suffix, so the two files stay distinct.
        ARCHIVE_LOCAL_CDR_FILE = SystemPath.CDR_FOLDER + "localcdr_archive.csv";
                
    }
}
