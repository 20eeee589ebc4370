package rallavex.configuration;

import java.util.Enumeration;

import rallavex.util.PHashtable;

/**
 * This class need to be implemented in order to create an abstraction layer
 * between the configuration manager and the dynamic behavior it's supposed to
 * implement. Every instance of the current class will maintain sets of Hashes
 * in order to properly retrieve the proper handler for any configuration item
 * that needs to be changes
 */
class ConfigHashBuilder
{
	/** Debug output switch, currently off */
	private static final boolean DEBUG_OUTPUT = false;

	/** Handler would be call every time a variable should be validated */
	private PHashtable m_tblValidationHandlers = new PHashtable();
	
	/** Handler would be call every time a variable has been changed */
	private PHashtable m_tblOnChangeHandlers = new PHashtable();

	/** Handler would be call every time a variable is read */
	private PHashtable m_tblOnGetHandlers = new PHashtable();
	
	/** Handler would be call every time a variable is set */
	private PHashtable m_tblOnSetHandlers = new PHashtable();
	
	/** Handlers would be call every time a certain group has been entered */
	private PHashtable m_tblGroupEnterHandlers = new PHashtable();
	
	/** Handler would be call every time a certain group has been left */
	private PHashtable m_tblGroupLeaveHandlers = new PHashtable();
	
	/** A default handler to use when a certain var name handler can't be found */
	private ConfigDefaultItem m_defaultHandler = new ConfigDefaultItem();
	
	/** Handler shared by all cached vars */
	private ConfigCachedItem m_cachedVarHandler = new ConfigCachedItem();
	
	
	/**
	 * This is the initialization function that would set the hashes to the
	 * appropriate <i>builtin</i> items
	 * 
	 * @return    void
	 * @exception none
	 */
	public final void initHashes()
	{
		// -------------------------------------------------------------------
		// This is the SYSNAME part
		IConfigSpecialItem objSysNameHandler = new ConfigSysName();
		// The same sysname instance also handles on-change for sysname and model further down.
		m_tblValidationHandlers.put("sysname", objSysNameHandler);
		
		// This is the TCP/IP Configuration Menu
		IConfigSpecialItem objTCPIPHandler = new ConfigTCPIP();
		// This TCP/IP instance is reused for on-change of connecttomylan, webaccessport and
		// others, and for leaving the lan group.
		String [] sVarCollection = {"hostname", "dhcp_flg", "connecttomylan",
									"webaccessport"};
		registerHandler(m_tblValidationHandlers, sVarCollection, objTCPIPHandler);

		// This is the Camera Tracking Menu
		IConfigSpecialItem objCamTrackingHandler = new ConfigCameraTracking();
		sVarCollection = new String[]{"cameratrackingmode"};
		registerHandler(m_tblValidationHandlers, sVarCollection, objCamTrackingHandler);

		// This is the var that change cause reboot
		IConfigSpecialItem objRebootRequired = new ConfigConfirmReboot();
		sVarCollection = new String[]{"winsresolution",
									  "ipaddress",
									  "dnsserver",
									  "dnsserver1",
									  "dnsserver2",
									  "dnsserver3",
									  "defaultgateway",
									  "subnetmask",
									  "winsserver",
									  "lanportspeed",
									  "landuplexmode",
									  "pcduplexmode",
									  "domainname"};
		// ipaddress is validated by the reboot handler but its on-change goes to the NAT handler
		// below. lanportspeed and landuplexmode go to the TCP/IP handler for on-change.
		registerHandler(m_tblValidationHandlers, sVarCollection, objRebootRequired);

		// This is the LOG part
		IConfigSpecialItem objLogHandler = new ConfigLog();
		sVarCollection = new String[]{"logformat",	
									  "showfilter", "showfilter1", "showfilter2",
									  "showfilter3","showfilter4", "showfilter5",
									  "showfilter6","showfilter7", "showfilter8",
									  "showfilter9",
									  "cullfilter", "cullfilter1", "cullfilter2",
									  "cullfilter3","cullfilter4", "cullfilter5",
									  "cullfilter6","cullfilter7", "cullfilter8",
									  "cullfilter9",
									  "sysloglevel",
									  "uimsgtrace"
									 };
		registerHandler(m_tblOnChangeHandlers, sVarCollection, objLogHandler);
		sVarCollection = new String[]{"uimsgtrace"};
		// uimsgtrace is the only log var that is also validated; all the others get on-change
		// only.
		registerHandler(m_tblValidationHandlers, sVarCollection, objLogHandler);
		
		// This is the WEATHERMAN Web Services Media Source
		IConfigSpecialItem objWeathermanHandler = new ConfigWeatherman();
		sVarCollection = new String[]{"weathermanmediasource"};
		registerHandler(m_tblOnChangeHandlers, sVarCollection, objWeathermanHandler);

		// This is the CONFIRM PASSWORD change part
		ConfigConfirmSave objPromptForSave = new ConfigConfirmSave();
		// The flag is set on the one instance shared by both password vars, so it applies to both.
		objPromptForSave.setDontPromptDuringOOBFlag(true);
		sVarCollection = new String[]{"softwareupdatepassword",
									  "mppassword"
									 };
		registerHandler(m_tblValidationHandlers, sVarCollection, objPromptForSave);

		// This is the PASSWORD part
		ConfigPassword objValidatePassword = new ConfigPassword();
		sVarCollection = new String[]{"securemode",
									  "sw",
									  "roomsw",
									  "useroompassword",
									  "meetingpassword"
									 };
		// securemode is validated here and gets an on-change entry from this same instance further
		// down. Its on-get goes to the encryption handler.
		registerHandler(m_tblValidationHandlers, sVarCollection, objValidatePassword);
		sVarCollection = new String[]{"sw",
									  "roomsw",
									  "useroompassword",
									 };
		// The trailing comma is legal Java; the array has three elements.
		registerHandler(m_tblOnChangeHandlers, sVarCollection, objValidatePassword);

		// This is the NAT part
		IConfigSpecialItem objNATHandler = new ConfigNAT();
		sVarCollection = new String[]{"fixedh323portstcp",
									  "fixedh323portsudp"
									 };
		registerHandler(m_tblValidationHandlers, sVarCollection, objNATHandler);

		// This is the TIME part - day, hour and minute are validated
		IConfigSpecialItem objDateTimeHandler = new ConfigTime();
		sVarCollection = new String[]{"day", "hour", "minute"};
		registerHandler(m_tblValidationHandlers, sVarCollection, objDateTimeHandler);

		// This is the QOS part
		IConfigSpecialItem objQOSHandler = new ConfigQOS();
		sVarCollection = new String[]{"tosvideo",
									  "tosaudio",
									  "tosfecc",
									  "mtusize"
									 };
		registerHandler(m_tblValidationHandlers, sVarCollection, objQOSHandler);
		
		// This is the STREAMING part
		IConfigSpecialItem objStreamingSetupHandler = new ConfigStreamingSetup();
		sVarCollection = new String[]{"numberofrouterhops" };
		m_tblValidationHandlers.put("numberofrouterhops", objStreamingSetupHandler);

		// This is the H323 part
		IConfigSpecialItem objH323Handler = new ConfigH323();
		m_tblValidationHandlers.put("gkipaddress", objH323Handler);

		// This is the AUDIO part
		IConfigSpecialItem objAudioHandler = new ConfigAudio();
		sVarCollection = new String[]{"speakervolume",
									  "speakervolume1",
									  "bass",
									  "treble",
									  "stereoenable",
									  "lineoutredandwhite",
									  "lineinredechocanceller",
									  "echocanceller",
									  "lineinechocanceller"
									 };
		registerHandler(m_tblValidationHandlers, sVarCollection, objAudioHandler);

		// This is the ISDN part
		ConfigISDN objISDNHandler = new ConfigISDN();
		sVarCollection = new String[]{"autospids", 
									  "brilineenable0_0",
									  "brilineenable0_1",
									  "brilineenable0_2",
									  "brilineenable0_3",
									  "pricallbycall",
									  "pricallbycall1",
									  "dialparallel",
									  "dialparallel1",
									  "timebetweenpulses",
									  "pulsewidth"
									 };
		registerHandler(m_tblValidationHandlers, sVarCollection, objISDNHandler);
		
		// This is the LANGUAGE part
		ConfigLanguage objLangHandler = new ConfigLanguage();
		m_tblValidationHandlers.put("language", objLangHandler);
		
		// This is the TRANSCODING part
		ConfigTranscoding objTranscodingValidHandler = new ConfigTranscoding();
		m_tblValidationHandlers.put("transcodingenabled", objTranscodingValidHandler);
		
		// This is the DISPLAY LAYOUT part
		IConfigSpecialItem objDisplayHandler = new ConfigDisplay();
		sVarCollection = new String[]{"monitor1display", "monitor2display", "monitor3display",
										"monitor4display", "monitoroutputsignal", "vgaresolution",
										"dviresolution", "componentresolution",
										"monitoroutputsignal1","vgaresolution1","dviresolution1",
										"componentresolution1", 
										"monitoroutputsignal2", "vgaresolution2", "dviresolution2",
										"componentresolution2", "monitoroutputsignal3", "vgaresolution3",
										"dviresolution3","componentresolution3",
										"monitor1content", "monitor2content",
										"monitorvcrnear", "monitorvcrfar", "monitorvcrcontent"
									 };
		registerHandler(m_tblValidationHandlers, sVarCollection, objDisplayHandler);
		sVarCollection = new String[]{"monitor2display","monitor1screensaveroutput","monitor2screensaveroutput", "monitor3copy"};
		// monitor2display is not in the later display on-change list; it gets its on-change entry
		// only here.
		registerHandler(m_tblOnChangeHandlers, sVarCollection, objDisplayHandler);

		// This is the DIAL part
		IConfigSpecialItem objDialHandler = new ConfigDial();
		sVarCollection = new String[]{"encryptionenable",
									  "validateaccountnumber",
									  "h239enable"
									 };
		// encryptionenable is also put into the validation table for SecurityIP further down.
		// Moving either block changes which handler validates it.
		registerHandler(m_tblValidationHandlers, sVarCollection, objDialHandler);

		// This is the SERIAL PORT part
		IConfigSpecialItem objSerialPortHandler = new ConfigRS232();
		sVarCollection = new String[]{"rs232baudrate2","rs232baudrate3",
									  "rs232flowcontrol2","rs232flowcontrol3",
									  "rs232parity2","rs232parity3",
									  "rs232stopbit2","rs232stopbit3",
									  "rs232databit2","rs232databit3",
									  "rs232cameracontrol2","rs232cameracontrol3","rs232controlpass2","rs232controlpass3"};
		registerHandler(m_tblOnChangeHandlers, sVarCollection, objSerialPortHandler);
		sVarCollection = new String[]{"rs232controlpass2","rs232controlpass3"};
		// Only the two control-pass vars get on-set as well as on-change.
		registerHandler(m_tblOnSetHandlers, sVarCollection, objSerialPortHandler);
		
		
		// No setter for these vars
		DummyNotValid objNoSetter = new DummyNotValid();
		sVarCollection = new String[]{"rs232flowcontrol","rs232flowcontrol1"};
		registerHandler(m_tblValidationHandlers, sVarCollection, objNoSetter);
		
		// This is the COUNTRY part
		ConfigCountry objCountry = new ConfigCountry();
		m_tblValidationHandlers.put("country", objCountry);
		
		// Set the LANGUAGE change part
		m_tblOnChangeHandlers.put("language", objLangHandler);
		m_tblOnChangeHandlers.put("langwithcntry", objLangHandler);

		// This is the COUNTRY part
		m_tblOnChangeHandlers.put("country", objCountry);
		
		// Set the SYSNAME change part
		m_tblOnChangeHandlers.put("sysname", objSysNameHandler);
		m_tblOnChangeHandlers.put("model", objSysNameHandler);
		
		// Creating the Nat Item
		sVarCollection = new String[]{"usenataddress","fixedh323portstcp","fixedh323portsudp","gabaddressdisplayed", "natoutside", "ipaddress"};
		// fixedh323portstcp and fixedh323portsudp use the NAT instance for both validation and
		// on-change.
		registerHandler(m_tblOnChangeHandlers, sVarCollection, objNATHandler);
		
		// This is the CAMERA part
		IConfigSpecialItem objCameraHandler = new ConfigCamera();
		sVarCollection = new String[]{"backcomp",
									  "farfecc",
									  "cameratype",
									  "camerainputsignal1",
									  "camerainputsignal3", "camerainputsignal4",
									  "camera1type", "camera2type",
									  "modelcamera1", "modelcamera2", "modelcamera3",
									  "modelcamera4", "modelcamera5",
									  "cameracontent1",
									  "cameracontent2",
									  "cameracontent3",
									  "cameracontent4"
									 };
		registerHandler(m_tblOnChangeHandlers, sVarCollection, objCameraHandler);
		sVarCollection = new String[]{"cameracontent1",
									  "cameracontent2",
									  "cameracontent3",
									  "camerainputsignal",
									  "camerainputsignal1",
									  "primarycamera"
									};
		// cameracontent4 gets on-change only; camerainputsignal and primarycamera get validation
		// only.
		registerHandler(m_tblValidationHandlers, sVarCollection, objCameraHandler);

		// Set the TIME/DATE change part
		sVarCollection = new String[]{"time1224",
									  "hour",
									  "minute",
									  "timeampm",
									  "day",
									  "month",
									  "year",
									  "timezone",
									  "daylightsavingstime",
									  "date",
									  "time",
									  "datetime"
									 };
		// day, hour and minute use this time instance for validation, on-change and on-get. The
		// datetime group enter and leave use it too.
		registerHandler(m_tblOnChangeHandlers, sVarCollection, objDateTimeHandler);
		
		// Set the QOS change part
		sVarCollection = new String[]{"tosfield",
									  "tosvideo",
									  "tosaudio",
									  "tosfecc",
									  "mtumode",
									  "diffservvideo",
									  "diffservaudio",
									  "diffservfecc"};
		registerHandler(m_tblOnChangeHandlers, sVarCollection, objQOSHandler);
		
		// Set the H323 change part
		m_tblOnChangeHandlers.put("gatekeeperenable", objH323Handler);
		
		// Set the DISPLAY change part
		sVarCollection = new String[]{"piptimer","monitoroutputsignal", "monitoroutputsignal1", "monitoroutputsignal3",
				"vgaresolution", "componentresolution", "dviresolution", 
				"vgaresolution1", "componentresolution1", "dviresolution1", 
				"vgaresolution3", "componentresolution3", "dviresolution3",
				"monitor1content", "monitor2content"};
		registerHandler(m_tblOnChangeHandlers, sVarCollection, objDisplayHandler);
		
		// This is the AUDIO part
		sVarCollection = new String[]{"soundeffectsvolume",
									  "stereoenable",

									  "lineinred",
									  "lineinwhite",
									  "lineintype",
									  "checkstereo",
									  "lineinredechocanceller",
									  "echocanceller",
									  "lineinechocanceller",
									  "linein1mode"
									 };
		registerHandler(m_tblOnChangeHandlers, sVarCollection, objAudioHandler);

		// This is the Tone/Ringer part
		IConfigSpecialItem objToneHandler = new ConfigTone();
		sVarCollection = new String[]{"alertvideotone",
									  "alerttelephonetone",
									  "alertusertone"};
		registerHandler(m_tblOnChangeHandlers, sVarCollection, objToneHandler);

		// This is the OUT OF BOX part
		m_tblOnChangeHandlers.put("outofbox", new ConfigOutOfBox());

		// ISDN directory numbers, interfaces and SPIDS
		sVarCollection = new String[]{"directorynum0_1_0",	//In SpeedDialDlg, if one of those is empty the entire
									  "directorynum0_1_1",	//SPID & number are dropped
									  "directorynum0_2_0",	//this cause index confusions - the will be forced to use
									  "directorynum0_2_1",	//the complex setter and getters of the ISDN instead.
									  "directorynum0_3_0",
									  "directorynum0_3_1",
									  "interface",
									  "interface1",
									  "autospids",
									  "restorepripage3"};
		registerHandler(m_tblOnChangeHandlers, sVarCollection, objISDNHandler);
		
		// The following takes care of making the UI modify the PRI & V35
		// both of them uses the same configuration, but the UI would show them
		// in a different way (depending on the global model)
		ConfigISDNExtra objISDNExtra = new ConfigISDNExtra(objISDNHandler);
		sVarCollection = new String[]{"pri_csu", "prilinebuildout"};
		registerHandler(m_tblOnChangeHandlers, sVarCollection, objISDNExtra);

		// Every key of the ISDN mapped-var table at index 0 gets the ISDNExtra on-change handler.
		// A null table adds nothing. This runs after the ISDN list above, so for any name both
		// contain, the order of the two blocks decides the handler.
		PHashtable hashMap = objISDNHandler.getMappedVarTable(0);
		if (null != hashMap)
		{
			String sVar;
			for( Enumeration varList = hashMap.keys(); varList.hasMoreElements(); )
			{
				sVar = (String)varList.nextElement();
				m_tblOnChangeHandlers.put(sVar, objISDNExtra);
			}
		}
		
		// Set TCP/IP Stack part
		sVarCollection = new String[]{"lanportspeed",
									  "landuplexmode",
									  "connecttomylan",
									  "webaccessport",
									  "dummyipaddress"};
		registerHandler(m_tblOnChangeHandlers, sVarCollection, objTCPIPHandler);
		
		// Set DateFormat change part
		m_tblOnChangeHandlers.put("dateformat", new DateFormat());
		
		// This is the ResetSystem change part
		m_tblOnChangeHandlers.put("resetsystem", new ConfigResetSystem());		
		// Set the USE CALL LOG  part
		sVarCollection = new String[]{
									  "usecalllog",
									  "mainscreencallhistory",
									  "requireaccountnumber",
									  "enablempdemo"};
		registerHandler(m_tblOnChangeHandlers, sVarCollection, objDialHandler);
		
		// This is the OPTIONAL Feature part
		ConfigOptions objOptionsHandler = new ConfigOptions();
		sVarCollection = new String[]{"mpenabled"};
		registerHandler(m_tblOnChangeHandlers, sVarCollection, objOptionsHandler);
		
		// This is the Gateway part
		// Registered as on-change, on-set and on-get handler.
		ConfigGateWay objGatewaySettings = new ConfigGateWay();
		// gatewayprepostfix has on-change and on-set. gwprepostfixtranslated also has on-get.
		m_tblOnChangeHandlers.put("gatewayprepostfix", objGatewaySettings);
		m_tblOnChangeHandlers.put("gwprepostfixtranslated", objGatewaySettings);
		m_tblOnSetHandlers.put("gatewayprepostfix", objGatewaySettings);
		m_tblOnSetHandlers.put("gwprepostfixtranslated", objGatewaySettings);
		m_tblOnGetHandlers.put("gwprepostfixtranslated", objGatewaySettings);

		// This is the MULTILINE handler part
		ConfigMultiLineHandler objMultiLineHandler = new ConfigMultiLineHandler();
		sVarCollection = new String[] {"speedstranslated","schedulestranslated","autoexecforserial_translated","autoexecfor24port_translated","autoexecfor23port_translated","schedulertask"};
		// These multi-line vars use one instance for set, get and change, and no validation entry.
		registerHandler(m_tblOnSetHandlers, sVarCollection, objMultiLineHandler);
		registerHandler(m_tblOnGetHandlers, sVarCollection, objMultiLineHandler);
		registerHandler(m_tblOnChangeHandlers, sVarCollection, objMultiLineHandler);
		
		// This is the Global Directory Service part
		ConfigGlobalDirectoryService objGlobalService = new ConfigGlobalDirectoryService();
		sVarCollection = new String[] {
				"globaldirectoryurl", "globaldirectoryurl1", "globaldirectoryurl2", "globaldirectoryurl3", "globaldirectoryurl4",
				"globaldirectoryurlsp", "globaldirectoryurlsp1", "globaldirectoryurlsp2", "globaldirectoryurlsp3", "globaldirectoryurlsp4",
				"globaldirectoryenabled", "globaldirectoryenabled1", "globaldirectoryenabled2", "globaldirectoryenabled3", "globaldirectoryenabled4"};
		registerHandler(m_tblOnChangeHandlers, sVarCollection, objGlobalService);
		
		// This is the PROVISION part
		m_tblOnChangeHandlers.put("doprovision", new ConfigProvision());
		
		// This is the VALIDATER part
		sVarCollection = new String[]{"softupdated","generatespeeds"};
		registerHandler(m_tblOnChangeHandlers, sVarCollection, new ConfigValidater());		

		// This is the MAINSCREEN Call Quality part
		m_tblOnChangeHandlers.put("mainscreencallquality", new ConfigMACquality());
		// This is the POTS part
		ConfigPOTS configPOTS = new ConfigPOTS();
		m_tblOnChangeHandlers.put("systemtelephonenumbercc", configPOTS);
		m_tblOnChangeHandlers.put("systemtelephonenumberac", configPOTS);
		m_tblOnChangeHandlers.put("systemtelephonenumberdn", configPOTS);
		m_tblOnChangeHandlers.put("phoneinroomcc", configPOTS);
		m_tblOnChangeHandlers.put("phoneinroomac", configPOTS);
		m_tblOnChangeHandlers.put("phoneinroomdn", configPOTS);
		// Each enable flag below is registered for both validation and on-change on this one
		// instance. The callpref group leave uses it too.
		ConfigEnableH320H323 h32xEnable = new ConfigEnableH320H323();
		m_tblValidationHandlers.put("isdnh320enable", h32xEnable);
		m_tblOnChangeHandlers.put("isdnh320enable", h32xEnable);
		m_tblValidationHandlers.put("iph323enable", h32xEnable);
		m_tblOnChangeHandlers.put("iph323enable", h32xEnable);
		m_tblValidationHandlers.put("sipenable", h32xEnable);
		m_tblOnChangeHandlers.put("sipenable", h32xEnable);
		m_tblValidationHandlers.put("320gatewayenable", h32xEnable);
		m_tblOnChangeHandlers.put("320gatewayenable", h32xEnable);
		m_tblValidationHandlers.put("323gatewayenable", h32xEnable);
		m_tblOnChangeHandlers.put("323gatewayenable", h32xEnable);
		m_tblValidationHandlers.put("potsenable", h32xEnable);
		m_tblOnChangeHandlers.put("potsenable", h32xEnable);
		m_tblValidationHandlers.put("vtxvoiceenable", h32xEnable);
		m_tblOnChangeHandlers.put("vtxvoiceenable", h32xEnable);
		m_tblValidationHandlers.put("speakerphonevoiceenable", h32xEnable);
		m_tblOnChangeHandlers.put("speakerphonevoiceenable", h32xEnable);
        m_tblValidationHandlers.put("voiceenable", h32xEnable);
		m_tblOnChangeHandlers.put("voiceenable", h32xEnable);

		// For UI template
		m_tblOnChangeHandlers.put("screentheme", new ConfigUITemplage());

		// For SIP
		IConfigSpecialItem objSIPHandler = new SIPHandler();
		sVarCollection = new String[] {
				"siptransportprotocol",
				"sipusername",
				"sippassword",
				"sipregistrarserver",
				"sipproxyserver"};
		registerHandler(m_tblOnChangeHandlers, sVarCollection, objSIPHandler);

		// "Do not save last dialed number" function.
		ConfigSaveValue lastNumberSaved = new ConfigSaveValue("displaylastnumberdialed","");
		String[] lastNumberConfig = new String[] { "dialnumber", "dialnumber1", "dialnumberext" };
		// When saving is not allowed, the dial number vars are reset to the default value once, at
		// init time. They then get an on-set handler either way.
		if (!lastNumberSaved.allowSave()) {
			for (int index = 0; index < lastNumberConfig.length; index++) {
				lastNumberSaved.set(lastNumberConfig[index], lastNumberSaved.getDefaultValue());
			}
		}
		// Only on-set is routed here; get, validation and change for these names use whatever
		// other tables hold, or the default.
		registerHandler(m_tblOnSetHandlers, lastNumberConfig, lastNumberSaved);
		
		sVarCollection = 
			new String[]{"ftpenabled", 
						 "webenabled", 
						 "telnetenabled", 
						 "snmpenabled", 
						 "snmpcommunity", 
						 "snmpsetcommunity", 
						 "snmptrapversion", 
						 "snmpcontactname", 
						 "snmplocationname", 
						 "snmpsystemdescription",
						 "snmpconsoleipaddress", 
						 "encryptionenable"};
		SecurityIP objSecuirtyIP = new SecurityIP();
		// Shares encryptionenable with the dial validation block above. Call order decides which
		// of the two handlers the table keeps.
		registerHandler(m_tblValidationHandlers, sVarCollection, objSecuirtyIP);

		sVarCollection = 
			new String[] {"securemode"};
			registerHandler(m_tblOnChangeHandlers, sVarCollection, objValidatePassword);
		sVarCollection = new String[] {"day", "month", "year", "hour", "minute", "timeampm", "date", "time", "datetime"};
		// Reads of these date and time names go through the time handler. Writes go through the
		// normal path plus the on-change entry above.
		registerHandler(m_tblOnGetHandlers, sVarCollection, objDateTimeHandler);
		
		// Unicode support for camera names
		sVarCollection = new String[]{"cameraname",
									  "cameraname1",
									  "cameraname2",
									  "cameraname3"
			                        };
		ConfigTranslation objTranslation = new ConfigTranslation();
		// Only reads of the plain camera names are translated; the u_ names delegate both get and
		// set.
		registerHandler(m_tblOnGetHandlers, sVarCollection, objTranslation);
		
		ConfigDelegator objDelegator = new ConfigDelegator();
		sVarCollection = new String[]{
				"u_cameraname",
				"u_cameraname1",
				"u_cameraname2",
				"u_cameraname3"
                };
		registerHandler(m_tblOnGetHandlers, sVarCollection, objDelegator);
		registerHandler(m_tblOnSetHandlers, sVarCollection, objDelegator);

		// GMT time difference
		ConfigGMTTimeDifference objGMTTimeDifference = new ConfigGMTTimeDifference();
		m_tblOnGetHandlers.put("gmttimedifference", objGMTTimeDifference);
		m_tblOnSetHandlers.put("gmttimedifference", objGMTTimeDifference);
		
		//Live music mode reset value.
		ConfigLiveMusic objLiveMusic = new ConfigLiveMusic();
		sVarCollection = new String[]{
				"enablelivemusicmode",
				"enabletapsuppression",
				"enableagc",
				"enableaec",
				"enablenoisesuppression",
				"enablenoisefill",
				"enableechosuppression",
				"enablemaxaudiorate"
	            };		
		// All eight live-music flags are validated, but only the first two trigger on-change.
		registerHandler(m_tblValidationHandlers, sVarCollection, objLiveMusic);
		sVarCollection = new String[]{
				"enablelivemusicmode",
				"enabletapsuppression"
	            };				
		registerHandler(m_tblOnChangeHandlers, sVarCollection, objLiveMusic);
		m_tblOnGetHandlers.put("pingipaddress", new ConfigPingDiag());
		
		ConfigScreenSaverMarqueeUTF8 objScreenSaverUTF8Settings = new ConfigScreenSaverMarqueeUTF8();
		m_tblOnGetHandlers.put("screensavermarquee", objScreenSaverUTF8Settings);
		m_tblOnGetHandlers.put("screensavermarquee1", objScreenSaverUTF8Settings);
		m_tblOnGetHandlers.put("screensavermarquee2", objScreenSaverUTF8Settings);
		m_tblOnGetHandlers.put("sleepmarquee", objScreenSaverUTF8Settings);
		
		// Make a Call marquee UTF8
		ConfigMakeACallMarqueeUTF8 objMakeACallMarquee = new ConfigMakeACallMarqueeUTF8();
		m_tblOnGetHandlers.put("marqueedisplaytext", objMakeACallMarquee);
		m_tblOnSetHandlers.put("marqueedisplaytext", objMakeACallMarquee);
		
		// Unicode for Sys Name
		ConfigUTF8 objUTF8Settings  = new ConfigUTF8();
		m_tblOnGetHandlers.put("sysnameutf8", objUTF8Settings );
		m_tblOnSetHandlers.put("sysnameutf8", objUTF8Settings );
		
		// Below is the settings for SECURITY IP page
		m_tblGroupEnterHandlers.put("securityip", objSecuirtyIP);
		m_tblGroupEnterHandlers.put("snmp", objSecuirtyIP);
		// Below is for datetime page
		m_tblGroupEnterHandlers.put("datetime", objDateTimeHandler);
		// Below is for PRI page
		m_tblGroupEnterHandlers.put("pri", objISDNHandler);
		// XML Download
		m_tblGroupEnterHandlers.put("weathermanconfig", objWeathermanHandler);
		
		// Below is the settings for the web Out of Box pages
		ConfigWebOOB objWebOOBHandler = new ConfigWebOOB();
		// weboob has both enter and leave entries; web-oob-start only enter, web-oob-end only
		// leave.
		m_tblGroupEnterHandlers.put("weboob", objWebOOBHandler);
		m_tblGroupEnterHandlers.put("web-oob-start", objWebOOBHandler);
		// Update Password when on Settings page
		m_tblGroupEnterHandlers.put("passwords", objValidatePassword);
		m_tblGroupEnterHandlers.put("websecurity", objValidatePassword);
		

		// -------------------------------------------------------------------
		// Now we'll be adding the handlers for leaving of different groups
		m_tblGroupLeaveHandlers.put("sip",        objSIPHandler);
		m_tblGroupLeaveHandlers.put("bri", objISDNHandler);
		m_tblGroupLeaveHandlers.put("pri", objISDNHandler);
		m_tblGroupLeaveHandlers.put("v35", objISDNHandler);
		// lan is a leave-only group, with no enter handler.
		m_tblGroupLeaveHandlers.put("lan", objTCPIPHandler);
		m_tblGroupLeaveHandlers.put("securityip", objSecuirtyIP);
		m_tblGroupLeaveHandlers.put("snmp", objSecuirtyIP);
		m_tblGroupLeaveHandlers.put("datetime", objDateTimeHandler);
		m_tblGroupLeaveHandlers.put("callpref",	h32xEnable);
		m_tblGroupLeaveHandlers.put("weboob", objWebOOBHandler);
		m_tblGroupLeaveHandlers.put("web-oob-end", objWebOOBHandler);
		m_tblGroupLeaveHandlers.put("passwords", objValidatePassword);
		m_tblGroupLeaveHandlers.put("websecurity", objValidatePassword);
		// XML Download
		m_tblGroupLeaveHandlers.put("weathermanconfig", objWeathermanHandler);

		// -------------------------------------------------------------------
		// Now we'll be adding the vars that should be cached
		sVarCollection = new String[]{"pipstate", "pathnavenabled", "startwebstreaming", "vtxvoiceenable","speakerphonevoiceenable", "generatespeeds","selftestresult","dummyipaddress", "cdrdialedaccountnumber"};
		// Called after all the on-get and on-set registrations above, so call order decides the
		// get and set handlers of these names. Every call to initHashes also deletes each of these
		// names from Configuration. vtxvoiceenable, speakerphonevoiceenable, generatespeeds and
		// dummyipaddress keep their validation and on-change handlers, because those live in other
		// tables.
		registerCacheVars(sVarCollection);

		// For Snapshot button
		m_tblValidationHandlers.put("snapbuttonoption", new ConfigSnapButtonOption());

		// Network Preference settings
		NetworkPreferenceConfig networkConfig = new NetworkPreferenceConfig();
		m_tblValidationHandlers.put("networkvideodialpreference", networkConfig);
		m_tblValidationHandlers.put("networkvoicedialpreference",networkConfig);
		m_tblOnChangeHandlers.put("networkvideodialpreference",networkConfig);
		m_tblOnChangeHandlers.put("networkvoicedialpreference",networkConfig);
		// dialingmethod gets on-change only; the two dial preferences get both tables.
		m_tblOnChangeHandlers.put("dialingmethod", networkConfig);

		// RTP StreamConfig (Port ranges)
		RTPStreamConfig rtp = new RTPStreamConfig();
		m_tblValidationHandlers.put("audioport", rtp);
		// Only validation is hooked for the port vars; changes use the default handler.
		m_tblValidationHandlers.put("videoport", rtp);
		
		// Telephone Features
		ConfigTelephoneFeature configTele = new ConfigTelephoneFeature();
		sVarCollection = new String[]{
				"enableh323forwardallcalls",
				"enableh323forwardonnoanswer",
				"enableh323forwardwhenbusy",
				"enableh323coverage",
				"h323forwardallcallsnumber",
				"h323forwardwhenbusynumber",
				"h323forwardonnoanswernumber",
				"h323coveragenumber",
				"h323coveragenumber1",
				"h323forwardallcallsaccess",
				"h323forwardwhenbusyaccess",
				"h323forwardonnoansweraccess",
				"h323conferenceaccess",
				"h323coverageaccess",
				"h323dropaccess",
				"h323transferaccess",
				"h323holdaccess"
			};
		// Every telephone feature name is registered in both validation and on-change with the
		// same instance.
		registerHandler(m_tblValidationHandlers, sVarCollection, configTele);
		registerHandler(m_tblOnChangeHandlers, sVarCollection, configTele);
		sVarCollection = new String[]{
				"enablesipforwardallcalls",
				"enablesipforwardonnoanswer",
				"enablesipforwardwhenbusy",
				"sipforwardallcallsnumber",
				"sipforwardwhenbusynumber",
				"sipforwardonnoanswernumber"
			};
		registerHandler(m_tblValidationHandlers, sVarCollection, configTele);
		registerHandler(m_tblOnChangeHandlers, sVarCollection, configTele);
		
		// V35 prefix/postfix add and delete
		ConfigV35 configV35 = new ConfigV35();
		// The V35 add and delete vars are on-set only, so reading them falls back to the default
		// handler.
		m_tblOnSetHandlers.put("apiv35addprepost", configV35);
		m_tblOnSetHandlers.put("apiv35delprepost", configV35);
		
		// V35 prefix/suffix profiles
		ConfigV35Profiles v35PfxSfxHandler = new ConfigV35Profiles();
		m_tblOnSetHandlers.put("v35pfxsfx", v35PfxSfxHandler);
		// The profile var is routed both ways through one instance.
		m_tblOnGetHandlers.put("v35pfxsfx", v35PfxSfxHandler);
		
		
		// Set Encryption part
		sVarCollection = new String[]{	"encryptionenable",
				"securemode"};
		ConfigEncryption objEncryption = new ConfigEncryption();
		// encryptionenable and securemode get their reads from the encryption handler, while
		// validation and change stay with the handlers above.
		registerHandler(m_tblOnGetHandlers, sVarCollection, objEncryption);
	}

	/**
	 * Register a handler to a given var/group name
	 * 
	 * @param hashMother The hash that it'll be inserted to
	 * @param sVarNames a collection of var names
	 * @param handler The handler that need to be called
	 * @return    void
	 * @exception None
	 */
	protected final void registerHandler(PHashtable hashMother, String [] sVarNames,
										 IConfigSpecialItem handler)
	{
		// sVarNames must not be null.
		final int nLength = sVarNames.length;

		// One handler per name per table, since get returns a single object. When a name is
		// registered twice in the same table, the order of the calls decides which handler it
		// gets. An empty array registers nothing.
		for (int i=0; i<nLength; ++i)
			hashMother.put(sVarNames[i], handler);
		
	}

	/**
	 * Register the var name as a cached var,
	 * 
	 * @param sVarNames a collection of var names
	 * @return    void
	 * @exception None
	 */
	protected final void registerCacheVars(String [] sVarNames)
	{
		// A null array is ignored here, unlike registerHandler, which would throw
		// NullPointerException on null.
		if (null == sVarNames)
			return;

		final int nLength = sVarNames.length;

		// For every name, the delete runs before the handlers are put, so a cached var never
		// starts with a value stored earlier.
		for (int i=0; i<nLength; ++i)
		{
			// Need to delete the variables in case they are stored in the flash
			// as only RAM based vars are supported for cached vars
			Configuration.delete(sVarNames[i]);
			// Get and set both go to the single m_cachedVarHandler instance, so all cached vars
			// share its state.
			m_tblOnGetHandlers.put(sVarNames[i], m_cachedVarHandler);
			m_tblOnSetHandlers.put(sVarNames[i], m_cachedVarHandler);
		}
	}

	/**
	 * public interface for retrieving a validation handler for a certain var
	 *
	 * @param sVarName The var name whome we need a handler for.
	 * @return IConfigSpecialItem An Instance of a class that should handle
	 *         the validation of <b>sVarName</b> it can be the builtin
	 *         default handler
	 */
	public final IConfigSpecialItem getValidationHandler(String sVarName)
	{
		// Never returns null. An unregistered name, or any name before initHashes has run, gets
		// the one shared default handler.
		Object objResult = m_tblValidationHandlers.get(sVarName);
		if (null == objResult)
			objResult = m_defaultHandler;
		// The cast assumes every value put in this table is an IConfigSpecialItem.
		return (IConfigSpecialItem)objResult;
	}
	
	/**
	 * public interface for retrieving an on-change handler for a certain var
	 *
	 * @param sVarName The var name whome we need a handler for.
	 * @return IConfigSpecialItem An Instance of a class that should handle
	 *         the on-change of <b>sVarName</b> it can be the builtin
	 *         default handler
	 */
	public final IConfigSpecialItem getOnChangeHandler(String sVarName)
	{
		Object objResult = m_tblOnChangeHandlers.get(sVarName);
		if (null == objResult)
			objResult = m_defaultHandler;
		return (IConfigSpecialItem)objResult;
	}	

	/**
	 * public interface for retrieving an on-get handler for a certain var
	 *
	 * @param sVarName The var name whome we need a handler for.
	 * @return IConfigSpecialItem An Instance of a class that should handle
	 *         the on-get of <b>sVarName</b> it can be the builtin
	 *         default handler
	 */
	public final IConfigSpecialItem getOnGetHandler(String sVarName)
	{
		Object objResult = m_tblOnGetHandlers.get(sVarName);
		if (null == objResult)
			objResult = m_defaultHandler;
		return (IConfigSpecialItem)objResult;
	}	

	/**
	 * public interface for retrieving an on-set handler for a certain var
	 *
	 * @param sVarName The var name whome we need a handler for.
	 * @return IConfigSpecialItem An Instance of a class that should handle
	 *         the on-set of <b>sVarName</b> it can be the builtin
	 *         default handler
	 */
	public final IConfigSpecialItem getOnSetHandler(String sVarName)
	{
		Object objResult = m_tblOnSetHandlers.get(sVarName);
		if (null == objResult)
			objResult = m_defaultHandler;
		return (IConfigSpecialItem)objResult;
	}	

	/**
	 * Sets an on-get handler for a certain var
	 *
	 * @param sVarName The var name whome we need a handler for.
	 * @param handler The new on-get-handler, can be <b>null</b>, in that case
	 *	      the old-handler would be removed.
	 * @return IConfigSpecialItem An Instance of the OLD handler.
	 */
	public final IConfigSpecialItem setOnGetHandler(String sVarName, IConfigSpecialItem handler)
	{
		// A name with no on-get entry yields null here, not the default handler.
		IConfigSpecialItem handlerOld = (IConfigSpecialItem) m_tblOnGetHandlers.get(sVarName);

		// A null handler removes the entry, after which getOnGetHandler returns the default
		// handler for that name.
		if (null != handler)
			m_tblOnGetHandlers.put(sVarName, handler);
		else
			m_tblOnGetHandlers.remove(sVarName);

		// The caller can pass this back in to restore the earlier state; passing back null removes
		// the entry again.
		return handlerOld;
	}	

	/**
	 * public interface for retrieving an on-group-entry handler
	 *
	 * @param sGroupName The group name name whome we need a handler for.
	 * @return IConfigSpecialItem An Instance of a class that should handle
	 *         the entry into group, it can be built-in default handler
	 */
	public final IConfigSpecialItem getOnGroupEntryHandler(String sGroupName)
	{
		// Group names with no entry get the default handler, never null.
		Object objResult = m_tblGroupEnterHandlers.get(sGroupName);
		if (null == objResult)
			objResult = m_defaultHandler;
		return (IConfigSpecialItem)objResult;
	}	

	/**
	 * public interface for retrieving an on-group-leave handler
	 *
	 * @param sGroupName The group name name whome we need a handler for.
	 * @return IConfigSpecialItem An Instance of a class that should handle
	 *         the leave from group, it can be built-in default handler
	 */
	public final IConfigSpecialItem getOnGroupLeaveHandler(String sGroupName)
	{
		Object objResult = m_tblGroupLeaveHandlers.get(sGroupName);
		if (null == objResult)
			objResult = m_defaultHandler;
		return (IConfigSpecialItem)objResult;
	}	

	/**
	 * public interface for retrieving an enumrated colleciton of groups with
	 * group-enterence handlers bounded to them.
	 * 
	 * @return Enumeration The enumerated collection of groups,
	 */
	public final Enumeration getGroupsWithEntryHandlers()
	{
		// Lists only groups that have a registered enter handler. Groups handled by the default
		// are not included.
		return m_tblGroupEnterHandlers.keys();
	}	

	/**
	 * public interface for retrieving an enumrated colleciton of groups with
	 * group-leave handlers bounded to them.
	 * 
	 * @return Enumeration The enumerated collection of groups,
	 */
	public final Enumeration getGroupsWithLeaveHandlers()
	{
		// Lists only groups that have a registered leave handler, which differs from the enter
		// set: sip, bri, v35, lan, callpref and web-oob-end appear only here.
		return m_tblGroupLeaveHandlers.keys();
	}	
}
