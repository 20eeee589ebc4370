/*
 * Keeps one lazily created manager that maps widget variable names to the handler objects that
 * interpret them. The constructor fills the name table once through registerVarHandlers. After
 * that, getAttributes, register and onConfigVarChange each look up a name and pass the call to its
 * handler, returning null or false when no handler is found. Page numbering for multipage
 * sequences skips the table and goes to a single page-number handler. A static flag, held apart
 * from the instance, records whether automatic widget updating is enabled.
 */
package rallavex.widget;

import rallavex.util.PHashtable;

public final class WidgetVarManager {

    /**
     * Assigned only inside the synchronized getInstance, on its first call, and kept from then on.
     */
    protected static WidgetVarManager   ms_instance = null;    
    /**
     * Static and shared by every caller; it starts as true until enableDynamicUI(false) is called.
     */
    protected static boolean            ms_bEnableDynamicUI = true;

    /**
     * Serves only getMaxPages and watchForPageNumChanges. It is not entered in the name table, so
     * page sequences cannot be reached through getAttributes or register.
     */
    protected IWidgetVarHandler         m_pageNumHandler    = new PageNumHandler();
    /**
     * Maps each widget variable name to its handler. Several names share one handler object, so
     * any state a handler keeps is common to every name in its group. Each value put here must
     * implement IWidgetVarHandler, because every lookup casts the result to that interface.
     */
    protected PHashtable                m_hashVarHandlers   = new PHashtable(20);

	/**
	 * Constructor, which is protected, as this class will typically be a singleton.
	 */
    protected WidgetVarManager() {
        // Runs during construction, so the table is complete before getInstance hands the instance
        // to any caller; the count it returns is ignored here.
        registerVarHandlers();
    }

	/**
	 * Static interface that returns a single instance of this class.
	 */
    public static synchronized WidgetVarManager getInstance() {
        // Because the method is synchronized, the null check and the creation act as one step, so
        // concurrent first calls still build a single manager and a single set of handlers.
        if (null == ms_instance) {
            ms_instance = new WidgetVarManager();
        }
        return ms_instance;
    }

	/**
	 * Static interface to allow the manager to discontinue automatic updating
     * of widgets.
	 */
    public static void enableDynamicUI(boolean bEnable) {
        // Static, so it changes the setting for every user of the manager and can be called before
        // any instance exists.
        ms_bEnableDynamicUI = bEnable;
    }

	/**
	 * Static interface to query if the manager is still providing automatic 
     * updating of widgets.
	 */
    public static boolean isDynamicUIEnabled() {
        return ms_bEnableDynamicUI;
    }

	/**
	 * Method to register all the classes that actually provide interpretations
     * for the widgetvar attributes.
	 */
    protected int registerVarHandlers() {
        // One LanVarHandler instance answers all of the network-related names below, and it
        // receives the exact name in each call to tell them apart.
        IWidgetVarHandler lanHandler = new LanVarHandler();
        m_hashVarHandlers.put("ipaddress", lanHandler);
        m_hashVarHandlers.put("lbl_ipaddress", lanHandler);
        m_hashVarHandlers.put("dhcpsetting", lanHandler);
        m_hashVarHandlers.put("lanpropertyex", lanHandler);
        m_hashVarHandlers.put("lanportspeednegotiated", lanHandler);
        m_hashVarHandlers.put("landuplexmodenegotiated", lanHandler);
        m_hashVarHandlers.put("timeserverurl", lanHandler);
        m_hashVarHandlers.put("webport", lanHandler);
    
        IWidgetVarHandler mpVarHandler = new MPVarHandler();
        m_hashVarHandlers.put("choice_autoanswer_mp", mpVarHandler);
        m_hashVarHandlers.put("option_mac_multipoint", mpVarHandler);
        m_hashVarHandlers.put("multipointsetupicon", mpVarHandler);
        
        IWidgetVarHandler priHandler = new PRIVarHandler();
        m_hashVarHandlers.put("prilinetermination", priHandler);
        m_hashVarHandlers.put("prilinetermination1", priHandler);
        
        // Handlers held in variables of their concrete class are stored the same way; lookups see
        // them only through IWidgetVarHandler.
        SysInfoVarHandler sysinfoHandler = new SysInfoVarHandler();
        m_hashVarHandlers.put("vconcertonsysinfo", sysinfoHandler);
        m_hashVarHandlers.put("encryptionfield", sysinfoHandler);
        
        IWidgetVarHandler isdnHandler = new ISDNVarHandler();
        m_hashVarHandlers.put("isdnfield", isdnHandler);
        m_hashVarHandlers.put("isdndirnum", isdnHandler);
        m_hashVarHandlers.put("isdndirnum1", isdnHandler);
        m_hashVarHandlers.put("dial1plususa", isdnHandler);
        m_hashVarHandlers.put("isdnonly", isdnHandler);
        m_hashVarHandlers.put("interfacetype", isdnHandler);
        m_hashVarHandlers.put("showifni1", isdnHandler);
        m_hashVarHandlers.put("showif320enabled", isdnHandler);
        
        H323VarHandler h323Handler = new H323VarHandler();
        m_hashVarHandlers.put("pathnavigator4mp", h323Handler);
        m_hashVarHandlers.put("gkaddress", h323Handler);
        m_hashVarHandlers.put("did", h323Handler);
    
        FirewallVarHandler firewallHandler = new FirewallVarHandler();
        m_hashVarHandlers.put("fixedports", firewallHandler);
        m_hashVarHandlers.put("natconfig", firewallHandler);
        m_hashVarHandlers.put("natconfigedit", firewallHandler);
        
        QOSVarHandler qosHandler = new QOSVarHandler();
        m_hashVarHandlers.put("mtuconfig", qosHandler);
        
        HomeScreenVarHandler homeVarHandler = new HomeScreenVarHandler();
        m_hashVarHandlers.put("marqueetext", homeVarHandler);
        
        V35VarHandler v35VarHandler = new V35VarHandler();
        m_hashVarHandlers.put("v35port2",               v35VarHandler);
        m_hashVarHandlers.put("v35timebetweenpulses",   v35VarHandler);
        m_hashVarHandlers.put("v35pulsewidth",          v35VarHandler);
        
        // This name gets its own DialVarHandler, created inline because no other name shares it.
        m_hashVarHandlers.put("validateacctnum", new DialVarHandler());

        // Numbered pairs such as serialbaud and serialbaud1, and the per-page, per-camera and
        // per-line label names, all go to the same handler, which receives the name in each call.
        RS232VarHandler rs232Handler = new RS232VarHandler();
        m_hashVarHandlers.put("serialbaud",             rs232Handler);
        m_hashVarHandlers.put("serialbaud1",            rs232Handler);
        m_hashVarHandlers.put("serialflowctl",          rs232Handler);
        m_hashVarHandlers.put("serialflowctl1",         rs232Handler);
        m_hashVarHandlers.put("showifsony",             rs232Handler);
        m_hashVarHandlers.put("showifsony1",            rs232Handler);
        m_hashVarHandlers.put("showifcamera2",          rs232Handler);
        m_hashVarHandlers.put("showifcamera3",          rs232Handler);
        m_hashVarHandlers.put("RS232DetectCamButtonPage1", rs232Handler);
        m_hashVarHandlers.put("CamModelLabelPage1",     rs232Handler);
        m_hashVarHandlers.put("CamLabelPage1",          rs232Handler);
        m_hashVarHandlers.put("RS232DetectCamButtonPage2", rs232Handler);
        m_hashVarHandlers.put("CamModelLabelPage2",     rs232Handler);
        m_hashVarHandlers.put("CamLabelPage2",          rs232Handler);
        m_hashVarHandlers.put("DetectCam1",             rs232Handler);
        m_hashVarHandlers.put("DetectCam2",             rs232Handler);
        m_hashVarHandlers.put("DetectCam3",             rs232Handler);
        m_hashVarHandlers.put("DetectCam4",             rs232Handler);
        m_hashVarHandlers.put("DetectCam5",             rs232Handler);
        m_hashVarHandlers.put("Cam1Label",              rs232Handler);
        m_hashVarHandlers.put("Cam2Label",              rs232Handler);
        m_hashVarHandlers.put("Cam3Label",              rs232Handler);
        m_hashVarHandlers.put("Cam4Label",              rs232Handler);
        m_hashVarHandlers.put("Cam5Label",              rs232Handler);
        m_hashVarHandlers.put("CamModel1Label",         rs232Handler);
        m_hashVarHandlers.put("CamModel2Label",         rs232Handler);
        m_hashVarHandlers.put("CamModel3Label",         rs232Handler);
        m_hashVarHandlers.put("CamModel4Label",         rs232Handler);
        m_hashVarHandlers.put("CamModel5Label",         rs232Handler);
        m_hashVarHandlers.put("CamLabelLine1",          rs232Handler);
        m_hashVarHandlers.put("CamLabelLine2",          rs232Handler);
        m_hashVarHandlers.put("CamLabelLine3",          rs232Handler);
        m_hashVarHandlers.put("CamLabelLine4",          rs232Handler);
        m_hashVarHandlers.put("CamModelLabelLine1",     rs232Handler);
        m_hashVarHandlers.put("CamModelLabelLine2",     rs232Handler);
        m_hashVarHandlers.put("CamModelLabelLine3",     rs232Handler);
        m_hashVarHandlers.put("CamModelLabelLine4",     rs232Handler);

        // Every audio visibility, read-only, combo box and label name shares this one
        // AudioVarHandler; a new audio widget variable is reachable only once its exact name is
        // added here.
        AudioVarHandler audioHandler = new AudioVarHandler();
        m_hashVarHandlers.put("stereotableimage",       audioHandler);
        m_hashVarHandlers.put("stereotablestylecombobox", audioHandler);
        m_hashVarHandlers.put("stereotablestyletext",   audioHandler);
        m_hashVarHandlers.put("stereoautorotationcheckbox", audioHandler);
        m_hashVarHandlers.put("autorotate0checkbox",    audioHandler);
        m_hashVarHandlers.put("autorotate1checkbox",    audioHandler);
        m_hashVarHandlers.put("autorotate2checkbox",    audioHandler);
        m_hashVarHandlers.put("autorotate3checkbox",    audioHandler);
        m_hashVarHandlers.put("autorotate4checkbox",    audioHandler);
        m_hashVarHandlers.put("micmode0combobox",       audioHandler);
        m_hashVarHandlers.put("micmode1combobox",       audioHandler);
        m_hashVarHandlers.put("micmode2combobox",       audioHandler);
        m_hashVarHandlers.put("micmode3combobox",       audioHandler);
        m_hashVarHandlers.put("micmode4combobox",       audioHandler);
        m_hashVarHandlers.put("showifmictypemono",      audioHandler);
        m_hashVarHandlers.put("showifmictypemono1",     audioHandler);
        m_hashVarHandlers.put("showifmictypemono2",     audioHandler);
        m_hashVarHandlers.put("showifmictypemono3",     audioHandler);
        m_hashVarHandlers.put("showifmictypemono4",     audioHandler);
        m_hashVarHandlers.put("stereoautorotationtext", audioHandler);
        m_hashVarHandlers.put("micplacementtext",       audioHandler);
        m_hashVarHandlers.put("balancedoutmode",        audioHandler);
        m_hashVarHandlers.put("lineoutmode",            audioHandler);
        m_hashVarHandlers.put("showifstereo",           audioHandler);
        m_hashVarHandlers.put("hideifvcronred",         audioHandler);
        m_hashVarHandlers.put("hideifvcronwhite",       audioHandler);
        m_hashVarHandlers.put("micversion",             audioHandler);
        m_hashVarHandlers.put("speakerphoneversion",    audioHandler);
        m_hashVarHandlers.put("ifspeakerphone",         audioHandler);
        m_hashVarHandlers.put("ifonemic",               audioHandler);
        m_hashVarHandlers.put("iftwomics",              audioHandler);
        m_hashVarHandlers.put("ifthreemics",            audioHandler);
        m_hashVarHandlers.put("iffourmics",             audioHandler);
        m_hashVarHandlers.put("iffivemics",             audioHandler);
        m_hashVarHandlers.put("ifnotvtx",               audioHandler);
        m_hashVarHandlers.put("ifaudiomixer",           audioHandler);
        m_hashVarHandlers.put("hideifaudiomixer",       audioHandler);
        m_hashVarHandlers.put("hideifaudiomixeror8000", audioHandler);
        m_hashVarHandlers.put("showifaudiomixer",       audioHandler);
        m_hashVarHandlers.put("showiflocalspeaker",     audioHandler);
        m_hashVarHandlers.put("showifremotespeaker",    audioHandler);
        m_hashVarHandlers.put("hideifheadset",          audioHandler);
        m_hashVarHandlers.put("showifheadset",          audioHandler);
        m_hashVarHandlers.put("lineintype",             audioHandler);
        m_hashVarHandlers.put("disableifstereoenabled", audioHandler);
        m_hashVarHandlers.put("disableifstereoenabledon7000", audioHandler);
        m_hashVarHandlers.put("showifinismic",          audioHandler);
        m_hashVarHandlers.put("hideiffaraudio",          audioHandler);
        m_hashVarHandlers.put("disableifstereoenabledandechocancelison",          audioHandler);
        m_hashVarHandlers.put("hideifvisualconcert",          audioHandler);
        m_hashVarHandlers.put("disableifvcnotenabled",          audioHandler);
        
        SIPVarHandler sipHandler = new SIPVarHandler();
        m_hashVarHandlers.put("showifnortel",           sipHandler);

        // MonitorVars is put first for these names; the OOBMonitorVars block below puts many of
        // the same names again.
        MonitorVars monitorHandler = new MonitorVars();
        m_hashVarHandlers.put("showifmon2ison", monitorHandler);
        m_hashVarHandlers.put("showifmon2isoff", monitorHandler);
        m_hashVarHandlers.put("showifmon1isvga", monitorHandler);
        m_hashVarHandlers.put("showifmon1isnotvga", monitorHandler);
        m_hashVarHandlers.put("showifmon1and2notvga", monitorHandler);
        m_hashVarHandlers.put("showifmon1or2vgaandmon2on", monitorHandler);
        m_hashVarHandlers.put("showifvgaavailable", monitorHandler);
        m_hashVarHandlers.put("showifmon1isvgaandmon2ison", monitorHandler);
        m_hashVarHandlers.put("showifmon1notvgaandmon2ison", monitorHandler);
        m_hashVarHandlers.put("showifmon2isonandvga", monitorHandler);
        m_hashVarHandlers.put("showifmon2isonandnotvga", monitorHandler);
        m_hashVarHandlers.put("showifmon2contentnotfromvc", monitorHandler);
        m_hashVarHandlers.put("showifmon2contentnotfromvc", monitorHandler);
        m_hashVarHandlers.put("readonlyifmon1isvga", monitorHandler);
        m_hashVarHandlers.put("showifmon1signaltypeisvga", monitorHandler);
        m_hashVarHandlers.put("showifmon1signaltypeisdvi", monitorHandler);
        m_hashVarHandlers.put("showifmon1signaltypeiscomponent", monitorHandler);
        m_hashVarHandlers.put("showifmon2signaltypeisvga", monitorHandler);
        m_hashVarHandlers.put("showifmon2signaltypeisdvi", monitorHandler);
        m_hashVarHandlers.put("showifmon2signaltypeiscomponent", monitorHandler);
        m_hashVarHandlers.put("showifmon4signaltypeisdvi", monitorHandler);
        m_hashVarHandlers.put("showifmon4signaltypeiscomponent", monitorHandler);
        m_hashVarHandlers.put("showifmon4signaltypeisvga", monitorHandler);
        m_hashVarHandlers.put("showismon1isvgaresolution", monitorHandler);
        m_hashVarHandlers.put("showismon1isdviresolution", monitorHandler);
        m_hashVarHandlers.put("showismon1iscomponentresolution", monitorHandler);
        m_hashVarHandlers.put("showismon2isvgaresolution", monitorHandler);
        m_hashVarHandlers.put("showismon2isdviresolution", monitorHandler);
        m_hashVarHandlers.put("showismon2iscomponentresolution", monitorHandler);

        // Names repeated from the MonitorVars block are put again here, so which handler answers
        // them depends on how PHashtable treats a repeated key. If a later put replaces the
        // earlier entry, this handler wins, and swapping the two blocks would change the result.
        // Here showifmon2enabled and showifmon1ormon2isvga appear only in this block.
        OOBMonitorVars oobmonitorHandler = new OOBMonitorVars();
        m_hashVarHandlers.put("showifmon2enabled", oobmonitorHandler);
        m_hashVarHandlers.put("showifmon2ison", oobmonitorHandler);
        m_hashVarHandlers.put("showifmon2isoff", oobmonitorHandler);
        m_hashVarHandlers.put("showifmon1isvga", oobmonitorHandler);
        m_hashVarHandlers.put("showifmon1isnotvga", oobmonitorHandler);
        m_hashVarHandlers.put("showifmon1and2notvga", oobmonitorHandler);
        m_hashVarHandlers.put("showifmon1or2vgaandmon2on", oobmonitorHandler);
        m_hashVarHandlers.put("showifvgaavailable", oobmonitorHandler);
        m_hashVarHandlers.put("showifmon1isvgaandmon2ison", oobmonitorHandler);
        m_hashVarHandlers.put("showifmon1notvgaandmon2ison", oobmonitorHandler);
        m_hashVarHandlers.put("showifmon2isonandvga", oobmonitorHandler);
        m_hashVarHandlers.put("showifmon2isonandnotvga", oobmonitorHandler);
        m_hashVarHandlers.put("showifmon2contentnotfromvc", oobmonitorHandler);
        m_hashVarHandlers.put("showifmon2contentnotfromvc", oobmonitorHandler);
        m_hashVarHandlers.put("readonlyifmon1isvga", oobmonitorHandler);
        m_hashVarHandlers.put("showifmon1ormon2isvga", oobmonitorHandler);

        CameraContentVars cameraContentHandler = new CameraContentVars();
        m_hashVarHandlers.put("readonlyifcameracontent1isrunning", cameraContentHandler);
        m_hashVarHandlers.put("readonlyifcameracontent2isrunning", cameraContentHandler);
        m_hashVarHandlers.put("readonlyifcameracontent3isrunning", cameraContentHandler);
        m_hashVarHandlers.put("readonlyifcameracontent2or3isrunning", cameraContentHandler);

        CameraVars cameraHandler = new CameraVars();
        m_hashVarHandlers.put("showifinput1typeisvga", cameraHandler);
        m_hashVarHandlers.put("showifinput2typeisvga", cameraHandler);
        m_hashVarHandlers.put("showifinput3typeisvga", cameraHandler);
        m_hashVarHandlers.put("showifinput4typeisvga", cameraHandler);
        m_hashVarHandlers.put("showifinput5typeisvga", cameraHandler);

        LocaleSiteNameVars localeHandler = new LocaleSiteNameVars();
        m_hashVarHandlers.put("readonlyiflocaleisnotsimplifiedchinese", localeHandler);
        m_hashVarHandlers.put("showifinsimplifiedchinese1", localeHandler);
        m_hashVarHandlers.put("showifinsimplifiedchinese2", localeHandler);
 
        OptionVarHandler optionHandler = new OptionVarHandler();
        m_hashVarHandlers.put("$$Avaya", optionHandler);
        m_hashVarHandlers.put("avayaenabled", optionHandler);

        // The 24-hour format name and the year through minute fields share one LocationVars
        // handler.
        LocationVars dateTimeHandler = new LocationVars();
        m_hashVarHandlers.put("hideif24hrformat", dateTimeHandler);
        m_hashVarHandlers.put("year", dateTimeHandler);
        m_hashVarHandlers.put("month", dateTimeHandler);
        m_hashVarHandlers.put("day", dateTimeHandler);
        m_hashVarHandlers.put("hour", dateTimeHandler);
        m_hashVarHandlers.put("minute", dateTimeHandler);

        SecurityVarHandler securityHandler = new SecurityVarHandler();
        m_hashVarHandlers.put("enableAESEncryption", securityHandler);

        m_hashVarHandlers.put("gdsregister", new GDSVarHandler());
        
        // Gives the table's size after every put; the constructor does not use it.
        return m_hashVarHandlers.size();
    }

	/**
	 * Method that allows code to get information about a named variable.
     * This information can provide insight into the current state of another
     * Widget.
	 */
    public WidgetVarAttributes getAttributes(String sWidgetVarName) {
        // Stays null unless a handler is found and returns attributes, so callers must check the
        // result for null.
        WidgetVarAttributes varAttr = null;
        // A null name returns null without touching the table, and a name with no handler also
        // ends as null.
        if ((null != sWidgetVarName) && (sWidgetVarName != "null")) {
            IWidgetVarHandler varHandler = (IWidgetVarHandler) m_hashVarHandlers.get(sWidgetVarName);
            if (null != varHandler) {
                // The handler receives the same name it was found under, which lets a handler
                // shared by many names tell which one is asked for; e.g. "ipaddress" reaches the
                // LanVarHandler as "ipaddress".
                varAttr = varHandler.get(sWidgetVarName);
            }
        }
        return varAttr;
    }
    
	/**
	 * Method to connect a Widget to a class that will provide state information
     * based on the name in sVarName.
	 */
    public boolean register(Widget ctrlOwner, String sVarName) {
        boolean bResult = false;
        // A missing widget or name gives false without a lookup, as does a name with no handler.
        if ((null != ctrlOwner) && (null != sVarName) && (sVarName != "null")) {
            IWidgetVarHandler varHandler = (IWidgetVarHandler) m_hashVarHandlers.get(sVarName);
            if (null != varHandler) {
                // The handler's own answer is passed back unchanged.
                bResult = varHandler.register(ctrlOwner, sVarName);
            }
        }
        return bResult;
    }

	/**
	 * Forwards a configuration variable change to the handler registered
     * for the Widget's variable.
	 */
    public boolean onConfigVarChange(Widget ctrlOwner, String sCfgVarName, String sVarValue) {
        boolean bResult = false;
        if (null != ctrlOwner) {
            // The handler is chosen by the variable the widget itself carries, not by sCfgVarName,
            // so a widget hears about configuration changes only through the handler of its own
            // variable name.
            String sVarName = ctrlOwner.getVariable();
            IWidgetVarHandler varHandler = (IWidgetVarHandler) m_hashVarHandlers.get(sVarName);
            if (null != varHandler) {
                // sCfgVarName and sVarValue are passed through unchanged, and the handler decides
                // whether the change concerns this widget.
                bResult = varHandler.onConfigVarChange(ctrlOwner,sCfgVarName, sVarValue);
            }
        }
        return bResult;
    }

	/**
	 * Returns how many pages are present in a multipage sequence,
     * or -1 if unknown.
	 */
    public int getMaxPages(String sSequence) {
        // -1 means the page handler returned no attributes for this sequence.
        int nResult = -1;
        WidgetVarAttributes attr = m_pageNumHandler.get(sSequence);
        if (null != attr) {
            // The mask is not checked, so attributes whose int value was never set report the
            // default 0; e.g. attributes carrying 3 yield 3 pages.
            nResult = attr.getIntValue();
        }
        return nResult;
    }

	/**
	 * Registers a widget to be notified when the page numbering
     * of the given sequence changes.
	 */
    public boolean watchForPageNumChanges(Widget ctrlOwner, String sPageSequence) {
        boolean bResult = false;
        if (null != ctrlOwner) {
            // Only the widget is checked here; the sequence name goes to the page handler as
            // given, and its boolean is returned.
            bResult = m_pageNumHandler.register(ctrlOwner, sPageSequence);
        }
        return bResult;
    }
}
