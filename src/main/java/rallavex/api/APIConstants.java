/*
 * Gathers the string and character constants that the API layer shares: command names, event
 * subscription names, response and error texts, and the numbered {n} patterns that APIFormatter
 * fills in. Nothing here runs or holds state. Every field is static final and set from a constant
 * expression, so each value is a compile-time constant copied into the classes that use it. Some
 * event-name values also act as the prefixes and substring filters that APIEventRegistrar matches
 * stored subscriptions against, so editing "register" or "notify" changes what those lookups
 * report.
 */
package rallavex.api;

public final class APIConstants {
    /**--------------------------------------------------------------------------------------------------
     * Member data (static and instance)
     * --------------------------------------------------------------------------------------------------
     */
    // App command string constants
    public static final String API_PATH                  = "rallavex/api/CommandData/";
    /**
     * Command keywords. Each value is a single lowercase token except DISPLAY_CALL, whose value
     * contains a space; callers compare against these exact strings, so a changed value changes
     * what a client must send.
     */
    public static final String ABK_CMD                   = "abkcmds";
    /**
     * The name is spelled ALAIS and the value is "alias"; code elsewhere refers to the name as
     * spelled here.
     */
    public static final String ALAIS                     = "alias";
    public static final String API_IF                    = "apiif";
    public static final String API_AGENT                 = "apiagent";
    public static final String API_FORWARD               = "apiforward";
    public static final String BUTTON_HANDLER            = "buttonhandler";
    public static final String CALL_CMDS                 = "callcmds";
    public static final String CALL_STATUS_ALL           = "callinfoall";
    public static final String CALL_STATUS_ID            = "callinfoofcallid";
    public static final String CAMERA                    = "camera";
    public static final String CHAIR_CONTROL             = "chaircontrol";
    public static final String CONFIG_PRESENTATION       = "configpres";
    public static final String DISPLAY_CALL              = "display call";
    public static final String DUMP_FILE                 = "dump";
    /**
     * The same word, with a leading underscore and " $@" appended, forms AUTOEXEC_COMMAND further
     * down, so the two values have to change together.
     */
    public static final String EXEC_WITHOUT_RESPONSE     = "execwithoutecho";
    public static final String GENDIAL_CMD               = "gendial";
    public static final String GET_REGISTRATIONS         = "getregistrations";
    public static final String HELP_API                  = "help";
    public static final String IR_COMMAND                = "ircommand";
    public static final String MOUSE_CMD                 = "mouse";
    public static final String NOP                       = "nop";
    public static final String PAUSE_API                 = "pauseapi";
    public static final String API_PING                  = "ping";
    public static final String REGISTRATION_CMD          = "registration";
    public static final String SCREEN_CONTROL            = "screencontrol";
    public static final String STREAM                    = "stream";
    public static final String TRANSLATE_PARAM           = "translateparam";
    public static final String TRANSLATE_RESULT          = "translateresult";
    public static final String V35_COMMAND               = "v35command";
    public static final String WHOAMI_API                = "whoami";
    /**
     * Query and adjust keywords; the volume group splits get, set, up, down and range into
     * separate commands rather than taking a sub-verb.
     */
    public static final String VTXSTATE_GET_API          = "vtxstateget";
    public static final String KNR_GET_API               = "knrget";
    public static final String KNR_YES_API               = "knryes";
    public static final String KNR_NO_API                = "knrno";
    public static final String VOLUME_GET_API            = "volumeget";
    public static final String VOLUME_SET_API            = "volumeset";
    public static final String VOLUME_UP_API             = "volumeup";
    public static final String VOLUME_DOWN_API           = "volumedown";
    public static final String VOLUME_RANGE_API          = "volumerange";
    public static final String CALLDETAIL_RETRIEVE       = "calldetailretrieve";
    public static final String CALLDETAIL_RANGE          = "calldetailrange";
    public static final String RECENTCALLS_RETRIEVE      = "recentcallsretrieve";
    public static final String CALLSTATS                 = "callstats";
    public static final String JVMDEBUG                  = "jvmdebug";
    public static final String CAMINPUT                  = "caminput";
     
    // event subscription (register/unregister) strings
    public static final String LEGACY_NOTIFICATIONS           = "register";
    /**
     * APIEventRegistrar passes this value to getRegistrations as a substring filter and prepends
     * it in isModernRegistered, and it passes LEGACY_NOTIFICATIONS in the same two ways. For
     * example, "notify" plus "callstatus" gives "notifycallstatus", which equals
     * CALL_STATUS_NOTIFICATION.
     */
    public static final String NOTIFICATIONS                  = "notify";
    /**
     * Holds the same text as NOTIFICATIONS, just as REGISTER holds the same text as
     * LEGACY_NOTIFICATIONS, so equality tests cannot tell the paired names apart.
     */
    public static final String NOTIFY                         = "notify";
    public static final String NONOTIFY                       = "nonotify";
    public static final String REGISTER                       = "register";
    /**
     * The unregister values contain "register" as a substring, so any stored event key built from
     * them would also pass the legacy substring filter.
     */
    public static final String UNREGISTER                     = "unregister";
    public static final String UNREGISTER_ASYNC_EVT           = "unregister-async";
    public static final String REGISTER_QUERY                 = "register-query";
    public static final String REGISTER_ASYNC_EVT             = "register-async";
    public static final String BUTTON_NOTIFICATION            = "interceptedbutton";

    /**
     * Event keys for notify-style subscriptions; each contains "notify", so
     * getOnlyNotifyRegistrations reports them.
     */
    public static final String CALL_STATUS_NOTIFICATION       = "notifycallstatus";
    public static final String CAPTION_NOTIFICATION           = "notifycaptions";
    /**
     * This value, CONFIGCHANGE_NOTIFICATION and the two popup values start with "register" even
     * though their names lack LEGACY, so getLegacyRegistrations reports them alongside the LEGACY_
     * group.
     */
    public static final String H224_DATA_NOTIFICATION         = "registerdata";
    public static final String LEGACY_AUDIO_NOTIFICATION      = "registerlistenaudio";
    public static final String CONFIGCHANGE_NOTIFICATION      = "registerconfigchange";
    /**
     * Each legacy key is "register" followed by a suffix, which is the form isLegacyRegistered
     * builds; passing "camera" there produces "registercamera", equal to
     * LEGACY_CAMERA_NOTIFICATION.
     */
    public static final String LEGACY_CALLSTATE_NOTIFICATION     = "registercallstate";
    public static final String LEGACY_CAMERA_NOTIFICATION        = "registercamera";
    public static final String LEGACY_CHAIRCONTROL_NOTIFICATION  = "registerchaircontrol";
    public static final String LEGACY_ENCRYPTION_NOTIFICATION    = "registerencryptionstate";
    public static final String LEGACY_PHONE_NOTIFICATION         = "registerphone";
    public static final String LEGACY_PRESET_NOTIFICATION        = "registerpreset";
    public static final String LEGACY_SCREEN_NOTIFICATION        = "registerscreen";
    public static final String LEGACY_SLEEP_NOTIFICATION         = "registersleep";
    public static final String LEGACY_SYSINFO_NOTIFICATION       = "registersysinfo";
    public static final String LEGACY_VCBUTTON_NOTIFICATION      = "registervcbutton";
    public static final String LEGACY_VIDEO_NOTIFICATION         = "registervideo";
    public static final String LEGACY_VOLUME_NOTIFICATION        = "registervolume";

    /**
     * Further notify-prefixed keys; they match the same "notify" filter as the group above.
     */
    public static final String LINE_STATE_NOTIFICATION        = "notifylinestatus";
    public static final String MUTE_STATUS_NOTIFICATION       = "notifymutestatus";
    public static final String POPUP_NOTIFICATION             = "registerpopupinfo";
    public static final String POPUP_STATE_NOTIFICATION       = "registerpopupstate";
    public static final String SCREEN_CHANGE_NOTIFICATION     = "notifyscreenchanges";
    public static final String SYS_ALERT_NOTIFICATION         = "notifysysalerts";
    public static final String SYS_STATUS_NOTIFICATION        = "notifysysstatus";
    public static final String VIDSOURCE_CHANGE_NOTIFICATION  = "notifyvidsourcechanges";

    /**
     * Both values end in a colon and a space, so a value can be appended directly to give
     * "ispopupup: " followed by the state.
     */
    public static final String ISPOPUPUP                      = "ispopupup: ";
    public static final String POPUPINFO                      = "popupinfo: ";

    /**
     * Single-word keywords, lowercase like the command names above.
     */
    public static final String SYNTAX                    = "syntax";
    public static final String TERSE                     = "terse";
    public static final String VERBOSE                   = "verbose";
    public static final String GET                       = "get";

    /**
     * Built from EXEC_WITHOUT_RESPONSE with an underscore in front and " $@" after it; the "$@"
     * text is kept as written.
     */
    public static final String AUTOEXEC_COMMAND          = "_execwithoutecho $@";
    public static final String NOTIFICATION              = "notification";

    /**
     * The legacy event word "event" differs from NOTIFICATION, "notification", which lets the two
     * subscription styles be labelled separately.
     */
    public static final String LEGACY_NOTIFICATION       = "event";

    public static final String SLEEP                     = "sleep";
    public static final String SOURCE                    = "source";
    public static final String WAKE                      = "wake";

    /**
     * Commands are split on a newline character, not on a string, so one char is compared per
     * position.
     */
    public static final char CHAR_CMD_DELIMITER          = '\n';


    /**
     * From here down the constants have no access modifier, so only classes in rallavex.api can use
     * them.
     */
    static final String MULTILINE_RESPONSE_BEGIN         = "{0} begin";
    /**
     * Filled with APIFormatter.format; format(MULTILINE_RESPONSE_BEGIN, "help") gives "help
     * begin", and the END pattern gives "help end" for the same command.
     */
    static final String MULTILINE_RESPONSE_END           = "{0} end";
    /**
     * Internal control keywords, package-private like the rest of this block, so clients outside
     * rallavex.api cannot name them through these fields.
     */
    static final String PRINT_RESPONSE_FLAG              = "printresponseflag";
    static final String ADD_COMMAND_TO_AUTOEXEC          = "addcmdtoautoexec";
    static final String REMOVE_COMMAND_FROM_AUTOEXEC     = "removecmdfromautoexec";
    static final String SAVE_AUTOEXEC_LIST_FLAG          = "saveautoexecflag";
    static final String CLEAR_AUTOEXEC_LIST              = "clearautoexec";
    /**
     * Connection and disconnection keywords, paired like the add and remove autoexec keywords
     * above.
     */
    static final String ON_CONNECTION                    = "onconnection";
    static final String ON_DISCONNECTION                 = "ondisconnection";

    // generic messages
    static final String COMPLETED                        = "completed";
    /**
     * SUCCEEDED and SUCCESS are distinct strings, so a comparison must use the exact one the
     * producer wrote.
     */
    static final String SUCCEEDED                        = "succeeded";
    static final String SUCCESS                          = "success";
    static final String FAILED                           = "failed";
    static final String OFF                              = "off";

    // empty string
    static final String EMPTY_STRING                     = "";


    // error responses
    static final String API_ERROR_STATUS                 = "error";
    /**
     * Short error words meant to follow API_ERROR_STATUS in a status response.
     */
    static final String API_ERR_UNSUPPORTED              = "unsupported";
    static final String API_ERR_INTERNAL                 = "internal";

    // error/info responses
    static final String API_ERR_NO_SCRLISTENER           = "no screen listener found";
    /**
     * Message texts without an "error: " prefix; the callers put them into a pattern such as
     * FMT_INFO_2_PARAMS, which APIEventRegistrar does with API_ERR_DUPE_REGISTATION_REQ.
     */
    static final String API_ERR_NO_MSGLISTENER           = "no message listener found";
    static final String API_ERR_ABMIGUOUS                = "ambiguous specification";
    static final String API_ERR_ILLEGAL_PARAMS           = "command has illegal parameters";
    static final String API_ERR_INTERNAL_EXCEPTION       = "internal command exception";
    static final String API_ERR_TOO_MANY_PARAMS          = "command has too many parameters";
    static final String API_ERR_DUPE_REGISTATION_REQ     = "event/notification already active";
    static final String API_ERR_NO_REGISTRATION_ACTIVE   = "event/notification not active";
    static final String API_ERR_CMD_NOT_VALID_ON_SCREEN  = "command not allowed on this screen";
    /**
     * Unlike the lines above, these two already start with "error: ", so wrapping them in
     * FMT_ERR_1_PARAM would print the prefix twice.
     */
    static final String API_ERR_NO_CALLS_ACTIVE          = "error: no calls active";
    static final String API_ERR_COMMAND_EXEC_FAILED      = "error: command execution failed";
    /**
     * format(FMT_API_RT_ERR, "x") yields "error: Bad RT: x".
     */
    static final String FMT_API_RT_ERR                   = "error: Bad RT: {0}";
    /**
     * These three patterns hold the same text; the trailing notes record which value goes in {0}
     * and {1}, and that order is the only thing separating them.
     */
    static final String FMT_API_CMD_AND_STATUS           = "{0} {1}";                       // command ^ status
    static final String FMT_API_SPACE_DELIM_2            = "{0} {1}";                       // command status
    static final String FMT_RSP_FORMAT                   = "{0} {1}";                       // status command
    /**
     * Colon-joined forms; with "camera" and "on", FMT_API_FEEDBACK gives "camera:on", and
     * FMT_API_TUPPLE_3 adds a third field after another colon.
     */
    static final String FMT_API_FEEDBACK                 = "{0}:{1}";                       // command^status
    static final String FMT_API_TUPPLE_3                 = "{0}:{1}:{2}";                   // command^desc^value
    /**
     * FMT_API_INFO_1 and FMT_INFO_1_PARAM are the same text, so either produces "info: " followed
     * by the argument.
     */
    static final String FMT_API_INFO_1                   = "info: {0}";                     // info: string
    static final String FMT_INFO_1_PARAM                 = "info: {0}";
    /**
     * APIEventRegistrar fills this with a message and an event name, e.g. "info:
     * event/notification not active:registercamera".
     */
    static final String FMT_INFO_2_PARAMS                = "info: {0}:{1}";
    static final String FMT_INFO_3_PARAMS                = "info: {0} {1} {2}";
    /**
     * The argument is placed inside double quotes; format(FMT_CALL_UNKNOWN, "3") gives error: call
     * "3" does not exist.
     */
    static final String FMT_CALL_UNKNOWN                 = "error: call \"{0}\" does not exist";
    /**
     * {1} is the queue position as text; with "dial" and "2" the result is "dial command enqueued
     * (position: 2)".
     */
    static final String FMT_CMD_DEFFERED                 = "{0} command enqueued (position: {1})";
    static final String FMT_ERR_1_PARAM                  = "error: {0}";
    static final String FMT_ERR_2_PARAMS                 = "error: {0}:{1}";
    /**
     * Same as FMT_ERR_2_PARAMS except that a space, not a colon, separates the two values.
     */
    static final String FMT_ERR_2_PARAMS_SPACE_DELIM     = "error: {0} {1}";
    /**
     * FMT_EVENT_1_PARAM and FMT_GENERIC_TYPE_SUBTYPE share the text "{0}: {1}".
     */
    static final String FMT_EVENT_1_PARAM                = "{0}: {1}";
    static final String FMT_GENERIC_TYPE_SUBTYPE         = "{0}: {1}";
    
    /**
     * Access goes back to public from here, so these and all the keywords that follow are visible
     * outside rallavex.api.
     */
    public static final String EXPR_EQUALS                     = "equals";
    public static final String IS_SIMULATION                   = "isdevsim";
    public static final String VAR_DECR                        = "vardecr";
    public static final String VAR_INCR                        = "varincr";
    public static final String VAR_INRANGE                     = "inrange";
    public static final String VAR_STRMATCH                    = "strmatch";
    public static final String HAS_VISUAL_CONCERT              = "hasvc";
    public static final String HAS_ENCRYPTION_FEATURE          = "has-encryption";
    public static final String VISUAL_CONCERT_RUNNING          = "vcrunning";
    /**
     * The IF_EXIST variants sit beside their plain forms as separate keywords, so each pair is
     * looked up as two different names.
     */
    public static final String TRANS_PARAM                     = "transparam";
    public static final String TRANS_RESULT                    = "transresult";
    public static final String TRANS_PARAM_IF_EXIST            = "transparamifexist";
    public static final String TRANS_RESULT_IF_EXIST           = "transresultifexist";
    public static final String TRANS_VALUE                     = "transvalue";
    public static final String QUOTE                           = "quote";
    public static final String QUOTEIF                         = "quoteif";
    public static final String COMPARENUM                      = "comparenum";
    public static final String FAR_MUTE_STATUS                 = "farmutestatus";
    public static final String NEAR_MUTE_STATUS                = "nearmutestatus";
    public static final String SUBWOOFER_STATUS                = "hassubwoofer";
    public static final String IS_IN_CALL                      = "isinacall";
    public static final String NUM_CONNECTIONS                 = "numconnections";
    public static final String NUM_MONITORS                    = "nummonitors";
    public static final String HAS_ISDN_NIC                    = "hasisdnnic";

    /**
     * Hardware-presence keywords; each value is "has" followed by a lowercase suffix.
     */
    public static final String HAS_QBRI                         = "hasqbri";
    public static final String HAS_SBRI                         = "hassbri";
    public static final String HAS_T1                         = "hast1";
    public static final String HAS_E1                         = "hase1";
    public static final String HAS_V35                         = "hasv35";
    public static final String HAS_PRI  						= "haspri";
    public static final String HAS_BRI  						= "hasbri";
    /**
     * A prefix value, not a full keyword, unlike the has-style values around it.
     */
    public static final String PRI_TYPE_PREFIX  				= "pritype";
    public static final String GATEWAY_AFFIX                   = "gatewayaffix";

    public static final String V35_GET_PREFIX                    = "v35getprefix";
    public static final String V35_GET_SUFFIX                    = "v35getsuffix";

    /**
     * Keywords for the comma, pipe and dollar characters; CMD_DISABLED below ends with the pipe
     * character itself.
     */
    public static final String API_CHAR_COMMA                  = "chcomma";
    public static final String API_CHAR_PIPE                   = "chpipe";
    public static final String API_CHAR_DOLLAR                 = "chdollar";
    public static final String API_HAS_NO_ARGS                 = "hasnoargs";
    /**
     * The no-argument marker is the text "0", a string and not an int, so it is compared as a
     * string.
     */
    public static final String API_NO_ARGS                     = "0";
    public static final String API_VAR_NONNULL                 = "varnonnull";
    /**
     * Dotted-name roots; the client keys below are built from CLIENT_SPECIFIC, e.g.
     * CLIENT_SPECIFIC + ".fromserial" gives "client.fromserial".
     */
    public static final String CH_SPECIFIC                     = "ch";
    public static final String CLIENT_SPECIFIC                 = "client";
    public static final String PROCESSOR_SPECIFIC              = "processor";
    public static final String IS_SERIAL_CLIENT                = CLIENT_SPECIFIC + ".fromserial";
    public static final String IS_TELNET_CLIENT                = CLIENT_SPECIFIC + ".fromtelnet";
    public static final String IS_POINTMAKER_CLIENT            = CLIENT_SPECIFIC + ".frompointmaker";
    /**
     * Session-type names; API_DEV_SESSION holds "telnet", so the name and the value differ.
     */
    public static final String API_DEV_SESSION                 = "telnet";
    public static final String API_MEM_SESSION                 = "api-mem";
    public static final String API_SERIAL_SESSION              = "api-serial";
    public static final String API_SESSION                    = "api";
    /**
     * Every FEATURE_ key is this root plus a dot and a suffix, e.g. FEATURE_DOCCAMID is
     * "feature.doccamid"; renaming the root changes every key below at once.
     */
    public static final String FEATURE                         = "feature";
    public static final String FEATURE_DOCCAMID                = FEATURE + ".doccamid";
    public static final String FEATURE_VCRCAMID                = FEATURE + ".vcrcamid";
    public static final String FEATURE_AUXCAMID                = FEATURE + ".auxcamid";
    public static final String FEATURE_NUMCAMERAS              = FEATURE + ".numcameras";
    public static final String FEATURE_NUMSERIALPORTS          = FEATURE + ".numserialports";
    public static final String FEATURE_HASVCROUT               = FEATURE + ".hasvcrout";
    public static final String FEATURE_ISSINGLEMONVGACAPABLE   = FEATURE + ".issmonvgacapable";
    public static final String FEATURE_HASSUBWOOFER            = FEATURE + ".hassubwoofer";
    public static final String FEATURE_HASMIDRANGESPEAKER      = FEATURE + ".hasmidrange";
    public static final String FEATURE_POTSCAPABLE             = FEATURE + ".potscapable";
    public static final String FEATURE_HASBUILTINVCNX          = FEATURE + ".hasbuiltinvconcert";
    public static final String FEATURE_HASCONFLINK             = FEATURE + ".hasconflink";
    public static final String FEATURE_ISCAMFIXED              = FEATURE + ".iscamfixed";
    public static final String FEATURE_ISMPCAPABLE             = FEATURE + ".ismpcapable";
    public static final String FEATURE_ISSTEREOCAPABLE         = FEATURE + ".isstereocapable";
    public static final String FEATURE_CANUSEPATHNAV           = FEATURE + ".canusepathnav";
    public static final String FEATURE_HASFULLRANGESPEAKER     = FEATURE + ".hasfullrangespeaker";
    public static final String FEATURE_MAXSPEED                = FEATURE + ".maxspeed";
    public static final String FEATURE_CAMTRACKCAPABLE         = FEATURE + ".camtrackcapable";
    public static final String FEATURE_ISCAMERAPTZ             = FEATURE + ".iscameraptz";
    public static final String FEATURE_ISFIPSSUPPORTED         = FEATURE + ".isfipssupported";
    public static final String FEATURE_ISVGAOUTCONFGURABLE     = FEATURE + ".isvgaoutconfigurable";
    public static final String FEATURE_NEEDTOMONVCAUDIO        = FEATURE + ".needtomonvcaudio";
    public static final String FEATURE_GETMAXCONF             = FEATURE + ".getmaxconf";
    public static final String FEATURE_ENDPOINTSPERCONF       = FEATURE + ".getendpointsperconf";
    public static final String FEATURE_VIDEOENDPOINTSPERCONF  = FEATURE + ".getvideoendpointsperconf";
    public static final String FEATURE_AUDIOENDPOINTSPERCONF  = FEATURE + ".getaudioendpointsperconf";
    public static final String FEATURE_ECFIELDNAME            = FEATURE + ".getecfieldname";
    public static final String FEATURE_NEED2NDMONKEY           = FEATURE + ".need2ndmonkey";
    public static final String FEATURE_NEEDPPCIPKEY            = FEATURE + ".needppcipkey";
    public static final String FEATURE_HASORIONCAMERA          = FEATURE + ".hasorioncamera";
    public static final String FEATURE_ISWEATHERMANCAPABLE    = FEATURE + ".isweathermancapable";
    public static final String FEATURE_ISPPCIPCONTENTCAPABLE   = FEATURE + ".isppcipcontentcapable";
    public static final String FEATURE_ISVIDEOIOENABLED        = FEATURE + ".isvideoioenabled";
    public static final String FEATURE_ISAUDIOMIXERATTACHED    = FEATURE + ".isaudiomixerattached";

    /**
     * Top-level category words; CONFIG and SCONFIG are separate keys.
     */
    public static final String CONFIG                          = "config";
    public static final String SCONFIG                         = "sconfig";
    public static final String STATUS                          = "status";  
    public static final String ISDN                            = "isdn";
    public static final String CONFIG_CHANGE                   = "configchange";

    /**
     * A fixed human-readable status sentence, not a keyword.
     */
    public static final String VGA_SIGNAL_NONE                 = "no vga input signal detected";
    /**
     * A comma-separated list whose first field is "getstatus", followed by three False fields, a
     * 0, a %[...] reference built on the TRANS_RESULT word, and finally "nop", the same text as
     * NOP.
     */
    public static final String INSUFFICIENT_PARAMS_DEFAULT     = "getstatus,False,False,False,0,%[transresult._notenoughparams],nop";
    /**
     * The NOP keyword with a pipe character appended.
     */
    public static final String CMD_DISABLED                    = "nop|";

}
