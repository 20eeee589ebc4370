package rallavex.screens;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.util.Enumeration;

import rallavex.conference.CallHandler;
import rallavex.conference.ConferenceStats;
import rallavex.configuration.ConfigUserFeedback;
import rallavex.configuration.ConfigurationManager;
import rallavex.configuration.IConfigUserFeedback;
import rallavex.constants.ConnectionType;
import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.GatekeeperStatus;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.PopupScreenData;
import rallavex.constants.ScreenSetting;
import rallavex.constants.SystemConstraint;
import rallavex.constants.SystemSetting;
import rallavex.constants.SystemType;
import rallavex.constants.TaskPreformace;
import rallavex.constants.WidgetType;
import rallavex.control.PComponent;
import rallavex.control.PLabel;
import rallavex.control.PPanel;
import rallavex.control.PopupFrame;
import rallavex.control.PopupPanel;
import rallavex.device.DeviceManager;
import rallavex.device.SpeakerphoneDevice;
import rallavex.framework.BackgroundDBPanel;
import rallavex.framework.ContentPanel;
import rallavex.framework.VolumePanel;
import rallavex.interfaces.IScreenManager;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.nativeaccess.DefaultListener;
import rallavex.nativeaccess.NativeAccess;
import rallavex.presentation.content.ContentManager;
import rallavex.presentation.content.ContentSource;
import rallavex.presentation.director.ContentDirector;
import rallavex.presentation.display.DisplayManager;
import rallavex.screens.videoscreen.VideoScreenManager;
import rallavex.util.ITimerListener;
import rallavex.util.PHashtable;
import rallavex.util.PVector;
import rallavex.util.PerfStats;
import rallavex.util.ThreadTimer;
import rallavex.util.trace.Trace;
import rallavex.widget.Widget;

/**
 * ScreenManager.java
 *
 * Description: this provides the ability to screen changes. It tracks the
 * currently displayed screen and provides the ability to go back to previous
 *  screens.
 *
 */
public final class ScreenManager implements IMessageListener, ITimerListener, IScreenManager {


    /**
     * DEBUG_OUTPUT
     */
    public static final boolean DEBUG_OUTPUT = false;

    /**
     * Performace debugging
     */
    private static final boolean DEBUG_PERFORMANCE = rallavex.util.Math.atoiBoolean(System.getProperty("rallavex.perf.debugscreen", "False"));

    /**
     * Time to wait until showing Pc Audio
     */
    public static final int PC_AUDIO_TIMEOUT = 2000;


    /** Singleton pattern - the one and only instance */
    private static ScreenManager ms_instance = null;

    /** Support class to build and get a pointer to a screen */
    public static final ScreenBuilder SCREEN_BUILDER = ScreenBuilder.getInstance();

    /** Singelton common to everyone to manage configuration */
    public static final ConfigurationManager CONFIG_MGR = ConfigurationManager.getInstance();

    /** The home screen to use */
    private String m_homeScreen = "makeacall";

    /** Track the current screen being displayed */
    private String m_strCurrentScreen = null;

    /** Reference to the one and only background panel */
    private BackgroundDBPanel  m_panelBackground = null;

    /** The stack of back screens */
    private PVector m_stackBackScreen = new PVector();

    /**
     * Collection for the previously selected indexed based on the
     * screen name
     */
    private PHashtable m_hashPrevSelected = new PHashtable();

    /** Our performance monitoring */
    private ScreenPerformance m_performance = new ScreenPerformance();

    /** Have we subscribed for message updates */
    private boolean m_bSubscribed;

    /** Timer Ids */
    private long m_checkScreenTimeOutId; //look for screen timeouts
    private long m_outOfCallTimeOutId; //checks the near camera while out of a call

    /** Timeout intervals */
    private static final int m_intervalCheckForScreenTimeout = 30000; // 30 seconds
    private static final int m_intervalCheckForOutOfCallTimeout = 2000; // 2 seconds
    private long m_configValueForScreenTimeoutMin = 0;

    //client class to handle monitor mute override
    private MonitorOverride m_monKeyHandler = null;

    //client class to handlePower/Standby Override
    private PowerOverride m_powerKeyHandler = null;


    /**
     * Private constructor to enforce singelton. This will initialize the
     * underlying data structures and get ready to receive button presses
     * to handle screen switching.
     */
    private ScreenManager()
    {
        m_bSubscribed = false;
        InterfaceStore.getInstance().set("IScreenManager", this);

        //Register for configuration updates
        MessageRegistrar.getInstance().subscribeConfigUpdate("sleeptime", this);
        MessageRegistrar.getInstance().subscribeConfigUpdate("screentheme", this);
        MessageRegistrar.getInstance().subscribeConfigUpdate("buddylistashomescreen", this);

        // enter standby ID
        if(SystemType.getType() == 23 ||
            SystemType.getType()  == 21)
        {
            // Standby requests are subscribed only on types 23/21, so case 88 in update only fires
            // there.
            MessageRegistrar.getInstance().subscribe(3, 88, this);
        }

        //Get the first config value of the sleep time
        onConfigUpdate("sleeptime", ConfigurationManager.getInstance().getConfigVar("sleeptime"));

        //Start Timer requests
        m_checkScreenTimeOutId = ThreadTimer.getInstance().subscribe(this,
            m_intervalCheckForScreenTimeout, true);
        m_outOfCallTimeOutId = ThreadTimer.getInstance().subscribe(this,
            m_intervalCheckForOutOfCallTimeout, true);

        // Process events from the native side
        NativeAccess.addListener(new DefaultListener()
        {
            public void processDefaultEvent(int cmdID, java.lang.Object[] parms, long time)
            {
                switch (cmdID)
                {
                    // Event 15020 shows its text as a popup only while the home screen is current.
                    // Anywhere else it just plays a tone.
                    case 15020:
                        if (ScreenManager.this.getCurrentHomeScreen().equals(ScreenManager.this.currentScreen()))
                        {
                            String[] popupmessage = {"showpopup", (String)parms[0]};
                            //Popup data to display
                            PopupScreenData sd = new PopupScreenData();
                            sd.setButtonText(new String[]{LanguageBuilder.translateTag("OK_PROMPT")});
                            // The popup closes itself after 5000 ms.
                            sd.setTimeout(5000);

                            Message msg = MessageFactory.getInstance().getMessage(8, 39, popupmessage);
                            msg.setPayload(sd);
                            MessageRegistrar.getInstance().post(msg);
                        }
                        else
                        {
                            NativeAccess.sendMessage("wav alertusertone1.wav");
                        }
                        break;
                    default:
                        break;
                }
            }
        });

    }


    /**
     * Singelton pattern to get a instance of this object
     * @return a reference to this object
     */
    public static synchronized ScreenManager getInstance()
    {
        if (ms_instance == null)
        {
            ms_instance = new ScreenManager();
        }
        return ms_instance;
    }


    /**
     * Sends a DTMF tone to the far-end
     * @param  no the DTMF value to send
     */
    public static void sendDTMFTone(byte[] no)
    {
        // Only the first byte is read, and the array must hold at least one. Accepted ASCII codes
        // are 48-57 (digits), 35 '#' and 42 '*'; on this path 46 '.' is also accepted.
        if (GatekeeperStatus.isAvayaAvailable())
        {
            //valid DTMF tones are numbers 0-9 (48-57), #,*,. (shift-period)
            if ((no[0]>=48 && no[0]<=57)||no[0]==35 ||no[0]==42 ||no[0]==46 )
            {
                //cast number to char for display.
                char buttonChar = (char)no[0] ;
                // The period is sent as "#" but shown to the operator as '!'.
                if (no[0] ==46)
                {
                    //set shift-period to '!' for operator display
                    buttonChar = '!' ;
                    NativeAccess.getInstance().sendMessage("DTMF # 1");
                }
                else
                {
                    NativeAccess.getInstance().sendMessage("DTMF " + buttonChar + " 1");
                }

                // Update input field for operator
                String buttonString = "";
                buttonString += buttonChar ;

                // The "-1" slot and the keypad fields are passed through unchanged to the
                // subscribers of this message.
                String[] paramStrings = { "connection", "keypad", "-1", buttonString };

                Message msg = MessageFactory.getInstance().getMessage(3, 67, paramStrings);

                // Notify message subscribers
                MessageRegistrar.getInstance().send(msg);
            }
        }
        else
        {
            //valid DTMF tones are numbers 0-9 (48-57), #,*
            if ((no[0]>=48 && no[0]<=57)||no[0]==35 ||no[0]==42 )
            {
                //cast number to char for display.
                char buttonChar = (char)no[0] ;

                NativeAccess.getInstance().sendMessage("DTMF " + buttonChar );
            }
        }
    }


    /**
     * Shutdown this object. This will unregister all messages and
     * the ITimerListener. For good measure the screen histroy is also
     * reset.
     */
    public void shutdown()
    {
        // Unsubscribing is guarded by the same flag that start sets. Repeated shutdowns do not
        // unsubscribe twice.
        if (m_bSubscribed)
        {
            MessageRegistrar.instance().unsubscribe(8, this);
            MessageRegistrar.instance().unsubscribe(9, this);
            MessageRegistrar.instance().unsubscribe(2, 9, this);
            MessageRegistrar.instance().unsubscribe(5, 23, this);
            MessageRegistrar.instance().unsubscribe(12, 50, this);
        }

        //clear content panel
        if(m_panelBackground!=null)
            m_panelBackground.setContentPanel(null);

        // The history is walked before it is cleared below.
        dumpStat();
        resetPrevSelected();
        resetBackScreen();
        m_strCurrentScreen = null;
        m_bSubscribed = false;
        m_panelBackground = null;

    }


    /**
     * Start this object to start processing screen changes.
     * @param obj reference to the background to interact with
     */
    public void start(BackgroundDBPanel obj)
    {
        // A null panel is stored as given, and nothing is subscribed. allowScreenChange then
        // refuses every change until start gets a real panel.
        m_panelBackground = obj;
        if (m_panelBackground != null)
        {
            // The flag keeps a second start from subscribing twice.
            if (!m_bSubscribed)
            {
                MessageRegistrar.instance().subscribe(8, this);
                MessageRegistrar.instance().subscribe(9, this);
                MessageRegistrar.instance().subscribe(2, 9, this);
                MessageRegistrar.instance().subscribe(5, 23, this);
                MessageRegistrar.instance().subscribe(12, 50, this);
            }

            // intialize the monitor mute override listening function
            if (null == m_monKeyHandler)
            {
                m_monKeyHandler = new MonitorOverride();
                m_monKeyHandler.listen();
            }
            // intialize the Power/Standby mute override listening function
            if (null == m_powerKeyHandler)
            {
                m_powerKeyHandler = new PowerOverride();
                m_powerKeyHandler.listen();
            }

            //subscribe ScreenManager. Once, at the end.
            m_bSubscribed = true;
        }

    }

    /**
     * Returns the current screen being displayed based upon the
     * identifer for a screen.
     * @return the name of the screen
     */
    public String currentScreen()
    {
        return m_strCurrentScreen;
    }

    /**
    * Returns the currently displayed widget object for the current panel
    * @return the widget object for the component that has focus
    */
    public Widget currentWidget()
    {
        Widget rc = null;
        ContentPanel panel = getContentPanel();
        if (panel != null)
        {
            Component comp = panel.getCurrentComponent();
            rc = panel.getWidget(comp);
        }

        return rc;
    }

    /**
     * Sets the home screen to use. The back screen history is reset
     * when the home screen changes.
     * @param newHome the name of the new home screen to show
     */
    public void setDefault(String newHome)
    {
        String prevHome = m_homeScreen;

        // A null or empty name keeps the previous home. Names are stored lower-case, so
        // "MakeACall" equals "makeacall" and does not reset the history.
        if (newHome != null && newHome.length() > 0)
        {
            m_homeScreen = newHome.toLowerCase();
        }

        // The history is dropped only when the home actually changes.
        if (!prevHome.equals(m_homeScreen))
        {
            resetBackScreen();
        }
    }

    /**
     * Debug hook over the screen history; it currently outputs nothing.
     */
    public void dumpStat()
    {
        int nIndex = 0;
        int nSize = m_stackBackScreen.size();

        for (nIndex=(nSize-1); nIndex>=0; nIndex--)
        {
        }
    }

    /**
     * This will get you a pointer to the background panel.
     * @return pointer to the background panel
     */
    public BackgroundDBPanel getBackPanel()
    {
        return m_panelBackground;
    }

    /**
     * Helper method that will get you a pointer to the current
     * content panel.
     * @return pointer to the content panel
     */
    public ContentPanel getContentPanel()
    {
        // make it null safe!!!
        if ( m_panelBackground != null )
            return m_panelBackground.getContentPanel();

        return null;
    }


    /**
     * Method that determines if the screen change should be allowed to proceed.
     * This method should give the current screen a chance to interact and
     * affect the requested screen change.
     * @param strArray the screen change to change to
     * @param msg the message that triggered the screen change notification.
     * @return true if the change can proceed; the current panel and the
     * SecurityManager also get to allow or disallow the user from going to that screen.
     */
    public boolean allowScreenChange(String[] strArray, Message msg)
    {
        // Screen names are compared lower-case from here on.
        String strNewScreen = strArray[0].toLowerCase();
        boolean bRC = true;

        /** Can't change screens without the background panel so return */
        if (m_panelBackground == null)
        {
            return false;
        }

        ContentPanel panel = m_panelBackground.getContentPanel();

        // These special names are checked only once a screen has been shown. Before that they fall
        // straight through to the panel and security checks.
        if (m_strCurrentScreen != null)
        {
            // A help request is not a screen change and is always refused here.
            if (strNewScreen.equals("help"))
            {
                Widget current = panel.getCurrentWidget();
                //The help request is not a screen change.
                bRC = false;

            }
            else if (strNewScreen.equals("far"))
            {
                //Don't allow the far screen unless in a conference.
                if (ConferenceStats.getInstance().amIConference()>0)
                {
                    bRC = true;
                }
                else
                {
                    bRC = false;
                }
            }
            else if (strNewScreen.equals("pip"))
            {
                //Always disallow the pip screen.
                bRC = false;
            }
            else if (strNewScreen.equals("callhangup"))
            {
                //Always disallow the callhangup message.
                bRC = false;
            }
            else if (strNewScreen.equals("showpopup"))
            {
                // A popup request is handled in place, and the screen itself does not change.
                onShowPopup(msg);
                bRC = false;
            }
        }

        // Any open popup is hidden as soon as this method allows the change, before the panel and
        // SecurityManager have been asked. It stays hidden even if either of them then refuses.
        if (bRC)
        {
            if (PopupFrame.getInstance().isShowing())
            {
                PopupFrame.getInstance().hide(true);
            }
        }

        if (bRC && panel != null)
        {
            // The current panel can veto leaving, and SecurityManager is asked only after the
            // panel agrees.
            bRC = panel.allowScreenChange(strNewScreen);
        }

        if (bRC)
        {
            bRC = SecurityManager.getInstance().changeScreens(strNewScreen);
        }

        return bRC;
    }


    private void onShowPopup(Message msg)
    {
        String[] array = msg.getParameters();
        // A single parameter means "close the popup". The text is the second parameter.
        if (array.length > 1)
        {
            String param1 = array[1];
            Object payload = msg.getPayload();
            String[] buttonText = null;
            Message[] buttonMsg = null;
            int timeout = 15000;

            // look to see if sub is a tag.
            String text;
            // A leading ':' marks a translation tag: ":ok_prompt" looks up "OK_PROMPT". A lone ":"
            // is shown as the literal text.
            if ((param1.length() > 1) && (param1.charAt(0) == ":".charAt(0)))
            {
                text = LanguageBuilder.translateTag(param1.substring(1).toUpperCase());
            }
            else
            {
                text = param1;
            }

            // Without a payload the popup has no button text or button messages and closes after
            // 15000 ms. A payload must be a PopupScreenData.
            if (payload != null)
            {
                PopupScreenData data = (PopupScreenData)payload;
                buttonText = data.getButtonText();
                buttonMsg = (Message[])data.getButtonMsg();
                timeout = data.getTimeout();
            }
            PopupFrame.getInstance().showMessageBox(text, buttonText, buttonMsg, timeout);

        }
        else
        {
            PopupFrame.getInstance().hide(true);
        }
    }

    public String getCurrentHomeScreen()
    {
        return m_homeScreen;
    }

    /**
     * Force the system home if the screen saver is being shown. This
     * is used when incoming audio/video calls and content are received.
     */
    public void forceWakeUpHome()
    {
        //only wakeup if popups are allowed
        if ( isPopupAllowed() && currentScreen().equals("screensaver") )
        {
            onScreenRequest("home", null);
        }
    }

    /**
     * Do we allow a popup to be displayed. This is controlled based upon
     * the current screen being active and is configurable.
     * @return is it allowed to display the popup
     */
    public boolean isPopupAllowed()
    {
        // With displayiconsincall set, popups are allowed on every screen.
        if(ConfigurationManager.getInstance().getConfigVarBoolean("displayiconsincall") == true)
        {
            return true;
        }

        // Hide popups on the video screens while in a call
        else if((currentScreen().equalsIgnoreCase("videoscreen")||
            currentScreen().equalsIgnoreCase("near")||
            currentScreen().equalsIgnoreCase("far"))&&
            (ConferenceStats.getInstance().amIConference()>0) )
            return false;
        else
            return true;
    }

    /**
    * Check to see if we are currently switching between full and reduced sized screens
    * @param strNewDef name of requested screen
    * @return true if screen change is from full to reduced or reduced to full
    * @see isFullSizeScreen
    */
    private boolean isScreenSizeChange(String strNewDef)
    {
        final int FULLSCREEN = 0, REDUCEDSCREEN = 1;
        int currentScreenSize=0,newScreenSize=0;

        //Save code from NullPtr
        if(m_strCurrentScreen==null) return true;

        // Check current screen for Full size
        if(isFullSizeScreen(m_strCurrentScreen))
            currentScreenSize = FULLSCREEN;
        else
            currentScreenSize = REDUCEDSCREEN;

        // Check new screen for Full size
        if(isFullSizeScreen(strNewDef))
            newScreenSize = FULLSCREEN;
        else newScreenSize=REDUCEDSCREEN;

        // If both screens returned the same size, then no change
        if(currentScreenSize == newScreenSize)
            return false;

        // Screens must be different sizes
        return true;
    }

    /**
    * Check to see if requested screen is full or reduced size
    * @param strDef name of requested screen
    * @return true if screen is full sized
    */
    private boolean isFullSizeScreen(String strDef)
    {
        boolean ret = false;
        String [] arrayFullScreens = {"near", "far", "videoscreen", "splashscreen", "screensaver", "camera",
            "graphicsbutton", "snapshot", "auto", "preset", "viewpc", "sendpcbutton", "callprogress"};

        // handle for back button
        if(strDef.equalsIgnoreCase("back"))
          strDef = getBackScreen(false).toLowerCase();

        for(int i=0;i<arrayFullScreens.length;i++)
        {
            if(strDef.equalsIgnoreCase(arrayFullScreens[i]))
                ret = true;
        }

        return ret;
    }

    /**
    * Corrects screen size if switching between reduced and full screens.
    * The size and position of the background are set directly rather than
    * through a layout so that the layer percentages stay correct.
    * @param strNewDef name of requested screen definition
    */
    private void correctScreenSize(String strNewDef)
    {
        // Geometry is adjusted only when the reduced UI is active, and only when a change crosses
        // between a full-size and a reduced screen.
        if(SystemSetting.isReducedUISize())
        {
            // Adjust the background size for change between Reduced size screens and full size screens
            if(!isScreenSizeChange(strNewDef)) return; //size is same so do nothing
            else if(!isFullSizeScreen(strNewDef))
            {
                // The background is hidden during the resize. handleScreenChange makes it visible
                // again after the new panel is attached.
                m_panelBackground.setVisible(false);

                int x;
                int y;
                int ui_x;
                int ui_y;
                //reduced screen
                if( SystemType.getType() == 23 ||
                    SystemType.getType() == 21)
                {
                    x = 1680;
                    y = 1050;
                    ui_x = 1280;
                    ui_y = 720;
                }
                else
                {
                    ui_x = 704;
                    ui_y = 480;

                    switch(ScreenSetting.getCurrentVideoScreenFormat())
                    {
                    case 0:
                        x = 704;
                        y = 480;
                        break;
                    case 1:
                        x = 704;
                        y = 576;
                        break;
                    case 4:
                        x = 1024;
                        y = 768;
                        break;
                    default:
                        x = 1280;
                        y = 720;
                        break;
                    }
                }

                // Reduced screens always use special format 6, whatever the current video format.
                ScreenSetting.setScreenFormatSpecial(6);
                m_panelBackground.clearScreen();

                // center the reduced UI on the screen
                m_panelBackground.setLocation((x-ui_x)/2, (y-ui_y)/2);
                m_panelBackground.setSize(ui_x,ui_y);
            }
            else
            {
                // Full-size screens go back to origin (0, 0). The special format is set to match
                // the current video format, or to 9 on types 23/21.
                m_panelBackground.setVisible(false);
                m_panelBackground.setLocation(0,0);
                int x;
                int y;
                //full size screen
                if( SystemType.getType() == 23 ||
                    SystemType.getType() == 21)
                {
                    ScreenSetting.setScreenFormatSpecial(9);
                    x = 1680;
                    y = 1050;
                }
                else
                {
                    switch(ScreenSetting.getCurrentVideoScreenFormat())
                    {
                    case 0:
                        x = 704;
                        y = 480;
                        ScreenSetting.setScreenFormatSpecial(0);
                        break;
                    case 1:
                        x = 704;
                        y = 576;
                        ScreenSetting.setScreenFormatSpecial(1);
                        break;
                    case 4:
                        x = 1024;
                        y = 768;
                        ScreenSetting.setScreenFormatSpecial(4);
                        break;
                    default:
                        x = 1280;
                        y = 720;
                        ScreenSetting.setScreenFormatSpecial(6);
                        break;
                    }
                }
                m_panelBackground.setSize(x, y);
            }
        }
    }

    /**
    * Responsible for screen change and updating all the correct variables
    * @param strNewDef name of requested screen definition
    * @param payload data handed to the screen builder
    */
    public synchronized boolean handleScreenChange(String strNewDef, Object payload)
    {
        // A null name counts as handled and changes nothing.
        if (strNewDef == null)
        {
            return true;
        }

        // Start some performace variables
        TaskPreformace preformance = new TaskPreformace();



        long lStartTime = System.currentTimeMillis();
        ContentPanel panel = null;

        //Make string all lower case
        String strNewDefLowerCase = strNewDef.toLowerCase();


        // Perfromace Statistics
        Object objPerfStats = null;
        Object objPerfStart = null;
        Object objPerfSyslog = null;
        Object objPerfAvcThreads = null;

        /** Get the current panel for group check */
        ContentPanel currentPanel = m_panelBackground.getContentPanel();

        // START PERFROMACE MONITORING
        short nPageIncrement = 1;
        if (DEBUG_PERFORMANCE)
        {
            objPerfSyslog = PerfStats.profileProcess("syslogd");
            objPerfAvcThreads = PerfStats.profileThreads("avc");
            Trace.traceDebug("PERF Screen Change Start " + strNewDefLowerCase);
            objPerfStart = objPerfStats = PerfStats.startProfile("screen", 0);
            // Turn on frame buffer stats
            PerfStats.collectFrameBufferStats(true);
        }

        //correct screen size proportions if needed
        correctScreenSize(strNewDef);

        /** Add current screen to the stack */
        if (strNewDefLowerCase.equals("home") || strNewDefLowerCase.equals(getCurrentHomeScreen()))
        {
            // home /reset always adds the home to the screen at the top
            strNewDefLowerCase = getCurrentHomeScreen();
            // Asking for the home screen, by "home" or by its real name, goes through
            // addToBackScreen, which empties the history. So home always starts a fresh trail.
            addToBackScreen(strNewDefLowerCase);
        }
        else if (strNewDefLowerCase.equals("back"))
        {
            // need to query top of back stack and remove it
            strNewDefLowerCase = getBackScreen(true).toLowerCase();
            nPageIncrement = -1;
        }
        else
        {
            //add to back screens if we told to
            if ((m_strCurrentScreen!=null) && (currentPanel!=null) && currentPanel.addToBack())
            {
                addToBackScreen(m_strCurrentScreen);
            }
        }


        // Going to near video during a video call shows the far screen on this system type.
        if(strNewDefLowerCase.equals("near"))
        {
            // On type 2, during a video conference, a near request shows far instead.
            if( SystemType.getType() == 2 &&
                ConferenceStats.getInstance().amIVideoConference()>0)
            {
                strNewDefLowerCase = "far";
            }
            else
                strNewDefLowerCase = "near";
        }

        /** if the current panel is the same as the requested screen, then just page increment */
        if ((null != currentPanel) && currentPanel.isSameScreen(strNewDefLowerCase) )
        {
            nPageIncrement = 0;
        }

        /** Save the currently selected component before we destroy the old panel. */
        saveCurrentSelected(m_strCurrentScreen, strNewDef);

        // END PERFROMACE MONITORING
        if (DEBUG_PERFORMANCE)
        {
            Trace.traceDebug("PERF Screen Change A " + preformance.getTimeDifference());
            objPerfStats = PerfStats.dumpProfile("screen." + strNewDef + ".A", objPerfStats);
        }


        //Check for same screen request
        if (strNewDefLowerCase.equals(m_strCurrentScreen))
        {
            //Did we hide the screen and need to ask it for the current component??
            if (currentPanel.getCurrentComponent() != null)
                currentPanel.getCurrentComponent().requestFocus();
            return false;
        }

        // START PERFROMACE MONITORING
        if (DEBUG_PERFORMANCE)
        {
            Trace.traceDebug("PERF Screen Change B " + preformance.getTimeDifference());
            objPerfStats = PerfStats.dumpProfile("screen." + strNewDef+".B", objPerfStats);
        }
        //Lookup the class for the screen panel
        panel = SCREEN_BUILDER.getContentPanel(strNewDefLowerCase, payload);
        if (panel == null)
            return false;

        /** Did we pull the same screen back from the builder? */
        if (panel == currentPanel)
            return false;

        // START PERFROMACE MONITORING
        if (DEBUG_PERFORMANCE)
        {
            Trace.traceDebug("PERF Screen Change C " + preformance.getTimeDifference());
            objPerfStats = PerfStats.dumpProfile("screen." + strNewDef+".C", objPerfStats);
        }

        try
        {
            if (null != currentPanel)
            {
                //Get the group name. Send out notification if different groupname
                String strCurrentGroup = currentPanel.getGroupName();
                String strNewGroup = panel.getGroupName();
                // Group changes are announced only when the names differ. A group named "null" is
                // treated as no group, so nothing is sent for it.
                if (!strCurrentGroup.equals(strNewGroup))
                {
                    IConfigUserFeedback objUI = ConfigUserFeedback.getInstance();

                    //Notify the current group leaving and/or new group entering.
                    if (!strCurrentGroup.equals("null"))
                    {
                        objUI.onGroupLeaving(strCurrentGroup);
                    }
                    if (!strNewGroup.equals("null"))
                    {
                        objUI.onGroupEntering(strNewGroup);
                    }
                }

                // The page number is passed on from the old panel before the old panel is
                // replaced.
                panel.updatePageNumberInfo(currentPanel.getPageSequence(), nPageIncrement);
            }

            //Set Near and Far screen swap to false
            DisplayManager.getInstance().setNearFarVideoSwap(false);

            // Try and lock the screen from changes
            screenLock(true);

            /** Save the current screen name now that we have a pointer to it */
            m_strCurrentScreen = strNewDefLowerCase;
            m_panelBackground.setContentPanel(panel);
            // START PERFROMACE MONITORING
            if (DEBUG_PERFORMANCE)
            {
                Trace.traceDebug("PERF Screen Change D " + preformance.getTimeDifference());
                objPerfStats = PerfStats.dumpProfile("screen." + strNewDef+".D", objPerfStats);
            }
            m_panelBackground.setVisible(true);
            m_panelBackground.forceRepaint();

            /** Give the new screen a chance to do some last minute fixes. */
            panel.postPaintInit();

            // START PERFROMACE MONITORING
            if (DEBUG_PERFORMANCE)
            {
                Trace.traceDebug("PERF Screen Change E " + preformance.getTimeDifference());
                objPerfStats = PerfStats.dumpProfile("screen." + strNewDef+".E", objPerfStats);
            }

            //if no index selected use the first one
            int nSelected = getCurrentSelected(m_strCurrentScreen);

            //Update the screen so the correct component is selected, this cannot
            //be done until the screen is visible as requestFocus needs to happen
            //after the component is visible.
            panel.setSelected(nSelected);

            // START PERFROMACE MONITORING
            if (DEBUG_PERFORMANCE)
            {
                Trace.traceDebug("PERF Screen Change F " + preformance.getTimeDifference());
                objPerfStats = PerfStats.dumpProfile("screen." + strNewDef+".F", objPerfStats);
            }
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            //Unlock the screen to changes
            screenLock(false);
        }

        long nDifference = System.currentTimeMillis() - lStartTime;

        Trace.traceDebug(this, "PERF " + nDifference + " Complete " + m_strCurrentScreen + "["+panel.getDefName() +".txt]");

        SystemConstraint.memStatus();

        m_performance.addScreenChange(m_strCurrentScreen, nDifference);
        // END PERFROMACE MONITORING
        if (DEBUG_PERFORMANCE)
        {
            PerfStats.dumpProfile("screen." + m_strCurrentScreen + ".complete", objPerfStart);
            PerfStats.dumpFrameBufferStats("screen." + m_strCurrentScreen);
            // Turn off frame buffer stats
            PerfStats.collectFrameBufferStats(false);
            PerfStats.dumpProfile("screen.syslogd." + m_strCurrentScreen, objPerfSyslog);
            PerfStats.dumpAll("screen.avc.threads." + m_strCurrentScreen, objPerfAvcThreads);
        }


        // Reaching the home screen resets the security level and dumps the change statistics.
        if (m_strCurrentScreen.equals(getCurrentHomeScreen()))
        {
            SecurityManager.getInstance().resetSecurityLevel();
            //Dump the performace stats for the screen changes
            m_performance.dumpStatus();
        }

        //update the screen stack
        updateBackScreen(m_strCurrentScreen);

        /** successful screen change */
        return true;
    }

    /**
     * method to lock screen. Should not be referenced except in ScreenManager code, and
     * only then when doing long runnign continuous operations on the ContentPanel
     * That is when making drawing changes to the main content area.
     */
    public void screenLock(boolean lock)
    {
        PComponent.lockScreen(lock,m_panelBackground);
    }

    /**
    * Checks for a previous selected index for a screen
    * @param strScreenName name of new screen before change
    * @return index of previous selected, if no index returns - 1
    */
    private int getCurrentSelected(String strScreenName)
    {
        int nRC = -1;

        if ((strScreenName != null) && (strScreenName.length() > 0))
        {
            Object object = m_hashPrevSelected.get(strScreenName);
            if (object != null)
            {
                PreviousSelected prev = (PreviousSelected) object;
                nRC = prev.m_index;
            }
        }

        return nRC;
    }

    /**
    * Saves the current selected index of a screen so it can be reloaded
    * @param strScreenName name of the screen being left
    * @param requestNextScreen name of the requested screen
    */
    private void saveCurrentSelected(String strScreenName, String requestNextScreen)
    {
        int nCurrentIndex = -1;

        // Can't use data if no screen name
        if ((strScreenName != null) && (strScreenName.length() > 0) && (m_panelBackground != null) && (m_panelBackground.getContentPanel() != null))
        {
            /** Save the currently selected component before we destroy the old panel. */
            ContentPanel panel = m_panelBackground.getContentPanel();
            nCurrentIndex = panel.getSaveCurrentFocusIndex(requestNextScreen);

            // A panel that reports no focus index leaves any earlier saved entry in place.
            if(nCurrentIndex != -1)
            {
                // Next/back button selections are flagged, so that resetBackScreen can forget
                // them.
                boolean isNextOrBack = panel.isBackOrNextButton(panel.getWidget(nCurrentIndex)) != 0;
                m_hashPrevSelected.put(strScreenName, new PreviousSelected(nCurrentIndex, isNextOrBack));
            }
        }
    }

    /**
    * Always returns false.
    */
    public boolean isNextOrBack(Widget w)
    {
        return false;
    }

    /**
     * This method will remove all the screens that follow the given screen
     * in the list.
     * @param currentScreen the point in which to start deleting screens
     */
    private void updateBackScreen(String currentScreen)
    {
        int location = 0;
        // The trimming is asymmetric. With history [a, b, c, d], arriving at b finds index 1, so
        // removal starts at 2 and leaves [a, b]. Arriving at a finds index 0 and clears the whole
        // list, a included. A screen not in the history leaves the list untouched.
        location = m_stackBackScreen.indexOf(currentScreen);
        if (location == -1)
        {
            // screen is not in vector, do not touch vector
            return;
        }
        else if (location == 0)
        {
            // screen is at v[0], empty list of screens
            resetBackScreen();
        }
        else if (location > 0)
        {
            // screen is at v[i+1], empty all screens after
            for (++location; location < m_stackBackScreen.size(); )
            {
                m_stackBackScreen.removeElementAt(location);
            }
        }
    }

    /**
     * method to add screen to back screen stack. Also resets current flag values
     * @param strScreenDefLowerCase name of screen to add
     */
    private void addToBackScreen(String strScreenDefLowerCase)
    {

        if ((strScreenDefLowerCase != null) && (strScreenDefLowerCase.length() > 0))
        {
            // If home view, then clear the back screens because we won't use them for home
            if (strScreenDefLowerCase.equalsIgnoreCase(getCurrentHomeScreen()))
            {
                resetBackScreen();
            }
            else if ( m_stackBackScreen.indexOf(strScreenDefLowerCase) == -1 )
            {
                //add to back screens if we told to
                m_stackBackScreen.addElement(strScreenDefLowerCase);
            }
            else
            {
                updateBackScreen(strScreenDefLowerCase);
            }
        }
    }

    /**
     * Return the previous screen stored in the screen history.
     * Or if no screens are in the history then return the
     * home screen.
     * @param bPopit pop the screen of of the filo history
     * @return the previous screen in the screen history
     */
    public String getBackScreen(boolean bPopit)
    {
        // When the history is empty the home screen is the answer, and nothing is popped.
        String rc = getCurrentHomeScreen();

        /** Get the last element off the stack */
        int nLastScreen = m_stackBackScreen.size() -1;

        if (nLastScreen >= 0)
        {
            /** Return the element and remove it from the stack */
            rc = (String)m_stackBackScreen.elementAt(nLastScreen);

            if (bPopit)
            {
                m_stackBackScreen.removeElementAt(nLastScreen);
            }
        }
        else
        {
            /** Are we going back to a screen that is the same as the current */
            if (("makeacall".equals(m_strCurrentScreen) || "makeacall_classic".equals(m_strCurrentScreen))&&
                rc.equals(m_strCurrentScreen))
            {
                if(ConferenceStats.getInstance().amIConference()==0)
                    rc = "near";
                else
                    rc="far";
            }
        }

        return rc;
    }



    /** Interface to receive message updates from the message registrar
     * that we have subscribe to.
     */
    public void update(Message aMessage)
    {
        switch (aMessage.getIdentifier())
        {
            case 9:
                if (aMessage.parameterCount() >= 1)
                {
                    String strVarName = aMessage.parameterAt(0);

                    ContentPanel currentScreen = getContentPanel();

                    // Stop signal from view pc
                    if (strVarName.equals("viewpcstopped"))
                    {
                        if (ConferenceStats.getInstance().amIConference() == 0
                            && !(currentScreen instanceof ScreenSaver))
                        {
                            Message msg = MessageFactory.getInstance().getMessage(8, 39, "home");
                            MessageRegistrar.getInstance().post(msg);
                        }
                    }
                }
                break;


            case 19:

                // A config update needs both a name and a value.
                if (aMessage.parameterCount() > 1)
                {
                    String config = aMessage.parameterAt(0);

                    String value = aMessage.parameterAt(1);
                    onConfigUpdate(config, value);

                }
                break;
            case 23:
                // Five parameters are required before any of them is read.
                if (aMessage.parameterCount() >= 5)
                {
                    String content = aMessage.parameterAt(0);
                    if (content.equals("content"))
                    {
                        String nearfar = aMessage.parameterAt(1);
                        String playstop = aMessage.parameterAt(3);
                        String granted = aMessage.parameterAt(4);


                        ContentPanel currentScreen = getContentPanel();

                        if (nearfar.equals("near")
                            && playstop.equals("play")
                            && granted.equals("granted"))
                        {
                            //send the message to switch to near if setup preference is set
                            if(!(currentScreen instanceof VideoScreenManager))
                            {
                                String[] data = new String[1];
                                boolean bContentOnMonitor1 = ConfigurationManager.getInstance().getConfigVarBoolean("monitor1content");

                                if (bContentOnMonitor1)
                                {
                                    data[0] = "near";
                                }
                                else if (currentScreen instanceof ScreenSaver)
                                {
                                }

                                // data[0] is filled only when monitor1content is set. In every
                                // other case no screen message is posted.
                                if (data[0] != null)
                                {
                                    Message msg = MessageFactory.getInstance().getMessage(8, 39, data);
                                    MessageRegistrar.getInstance().post(msg);
                                }
                            }
                            // This break leaves the outer switch, so the stop branch is never
                            // evaluated for the same message.
                            break;
                        }
                        else if (nearfar.equals("near")
                            && playstop.equals("stop")
                            && granted.equals("granted"))
                        {
                            if (SystemType.getType() == 23 ||
                                SystemType.getType() == 21)
                            {
                                ContentSource previewSource = ContentManager.getInstance().getNextPreviewableSource();

                                if (previewSource != null)
                                {
                                    ContentManager.getInstance().startPreview(previewSource);
                                }
                            }
                            else

                            // go back to Home screen
                            if (ConferenceStats.getInstance().amIConference() == 0
                                && !(currentScreen instanceof ScreenSaver))
                            {
                                Message msg = MessageFactory.getInstance().getMessage(8, 39, "home");
                                MessageRegistrar.getInstance().post(msg);
                            }
                        }
                    }
                }
                break;


            case 39:
                if (aMessage.parameterCount() > 0)
                    onScreenRequest(aMessage);
                break;

            case 41:
                onClearEditFields();
                break;

            case 50:
                // "Help show userAssist" (the main help screen's yes): the general help
                showGeneralHelp();
                break;

            case 42:
                // No break here. A reload message also passes through the button handling below,
                // which needs a ButtonPressed payload.
                onScreenReload(aMessage);
                // falls through to the button handling

            case 43:
                if (aMessage.parameterCount() > 0)
                {
                    // A payload that is not a ButtonPressed causes a ClassCastException. A null
                    // payload or an invalid button is ignored.
                    ButtonPressed button = (ButtonPressed)aMessage.getPayload();

                    if (null != button && button.isValid())
                    {
                        switch (button.getButtonFunction())
                        {
                            case 5:
                            case 6:
                            case 8:
                            case 10:
                            case 11:
                            case 18:
                            case 21:
                            case 23:
                                onScreenRequest(aMessage);
                                break;

                            case 7:
                                onCallHangupButton();
                                break;


                            case 12:
                                onButtonGraphics(aMessage);
                                break;


                            case 13:
                                onScreenRequest(getCurrentHomeScreen(), null);
                                break;


                            case 14:
                                onHelp();
                                break;


                            case 15:
                                showKeyBoard(aMessage);
                                break;

                            case 19:
                                showSelectedComponent(true);
                                break;


                            case 22:
                                showSelectedComponent(false);
                                break;

                            case 24:
                            case 25:
                                showVolume();
                                break;

                            case 30:
                                onCallButton();
                                break;

                            case 31:
                                onHangupButton();
                                break;

                            case 41:
                                onButtonViewPC(aMessage);
                                break;
                            case 42:
                                onButtonSendPC(aMessage);
                                break;


                            default:
                                break;
                        }
                    }

                }
                break;

            case 88:
                if (aMessage.parameterAt(0).equalsIgnoreCase("enterstandby"))
                {
                    // A standby request while the screensaver already shows does nothing. In a
                    // call it is ignored completely.
                    if (!m_strCurrentScreen.equalsIgnoreCase("screensaver"))
                    {
                        //if we are in a call we don't allow screensaver
                        if (ConferenceStats.getInstance().amIConference() == 0)
                        {
                            // The sleep override is set before the screensaver request is posted,
                            // so it is in place when the change arrives.
                            DisplayManager.getInstance().setSleepOverride(true);
                            Message msg = MessageFactory.getInstance().getMessage(8, 39, "screensaver");
                            MessageRegistrar.getInstance().post(msg);
                        }

                    }
                }
                break;

            default:
                break;
        }
    }



    /**
     * Timer update for the background panel to check for screen timeout
     * @param id the identifier of the timer that has timed out
     * @return does the message need to be resubscribed
     */
    public boolean update(int id)
    {
        if (m_checkScreenTimeOutId == id)
        {
            doScreenTimeout();
        }
        else if (m_outOfCallTimeOutId == id)
        {
            doOutOfCallTimeOut();
        }

        // Always true, which keeps both timers subscribed. Ids other than the two timers are
        // ignored.
        return true;
    }

    /**
     * Handle configuration changes.
     */
    private void onConfigUpdate(String config, String value)
    {
        if ("sleeptime".equals(config))
        {
            // The sleep time is held in minutes.
            m_configValueForScreenTimeoutMin = rallavex.util.Math.atoi(value);
        }
        else if ("screentheme".equals(config) || "buddylistashomescreen".equals(config))
        {
            updateTemplateHomeScreen();
        }
    }

    // Picks the home screen from the out-of-box state, the theme and the buddy list setting
    public final void updateTemplateHomeScreen()
    {
        String rc = "makeacall";
        // Precedence is out-of-box state first, then template 20, then the buddy list setting,
        // then makeacall. setDefault clears the history whenever the result differs.
        if (ConfigurationManager.isRunningOOB())
        {
            if (SystemType.isChineseOnly())
                {rc = "oobwelcome";}
            else
                {rc = "ooblanguage";}
        }
        else if (GUIColor.getTemplate() == 20)
        {
            rc = "makeacall_classic";
        }
        else if (ConfigurationManager.getInstance().getConfigVarBoolean("buddylistashomescreen"))
        {
            rc = "homescreenbuddylist";
        }
        else
        {
            rc = "makeacall";
        }
        setDefault(rc);
    }





    /**
     * When the help request is put into play the system determines
     * the context that is desired. The order of precedence is as
     * followed: widget, panel, screen, and then the general help.
     */
    private void onHelp()
    {
        //Allow the widget to interact
        if (!widgetHelp())
        {
            //The panel is the next in line to get a change to help
            if (!panelHelp())
            {
                // The screen's own help text, when there is one, is shown in place of the
                // general help.
                if (!screenHelp())
                {
                    showGeneralHelp();
                }
            }
        }
    }

    /**
     * This method will route calls to the currently displayed panel.
     * @return true if the panel showed a message.
     */
    private boolean panelHelp()
    {
        //Extra checking
        if (m_panelBackground != null)
        {
            //Get the current active panel
            ContentPanel panel = m_panelBackground.getContentPanel();

            //Are we the active displayed screen.
            if (panel != null)
            {
                //Then show the help
                if (panel.showHelp())
                    return true;
            }
        }

        return false;
    }



    /**
     * This method will route calls to the currently focused widget to give
     * it a chance to display a help message.
     * @return true if the widget showed a help message.
     */
    private boolean widgetHelp()
    {
        //Extra checking
        if (m_panelBackground != null)
        {
            //Get the current active panel
            ContentPanel panel = m_panelBackground.getContentPanel();

            //Are we the active displayed screen.
            if (panel != null)
            {
                //Get the current active widget
                Widget w = panel.getWidget();

                if (w != null)
                {
                    //Then show the help
                    if (w.showHelp())
                        return true;
                }
            }
        }
        return false;
    }


    /**
     * This method shows the configuration help text associated with
     * the current screen.
     * @return true if a help text was shown.
     */
    private boolean screenHelp()
    {
        String helptext = LanguageBuilder.getConfigHelp(m_strCurrentScreen + "_HELP");

        // "-unknown-" is the lookup's answer for a missing entry, and counts as no help.
        if ((helptext != null) && (helptext.length() > 0) && (!helptext.equals("-unknown-")))
        {
            PopupFrame.getInstance().showMessageBox(helptext);
            return true;
        }

        return false;
    }

    /**
     * This method will show a general help popup message. This is the default
     * action and will always return true since we will always display a
     * message.
     */
    private boolean showGeneralHelp()
    {
        //Get the custom string associated with this resource
        String text = LanguageBuilder.translateTag("HELP_GENERAL");
        PLabel label = new PLabel(text, 1, 0);

        //Start the help font and color
        label.setFont(GUIFont.getFont(GUIFont.getBaselineSize()+2));
        label.setForeground(PopupPanel.getDefaultPopupTextColor());

        //Display the message
        getContentPanel().showHelpPopup(label);

        return true;
    }


    /** Return a development help message */
    private boolean showDevelopmentHelp()
    {
        PPanel panel = new PPanel();
        ContentPanel content = m_panelBackground.getContentPanel();
        Widget widget = content.getWidget();

        // Five rows leave room for at most four labels plus one spare.
        panel.setLayout(new GridLayout(5,1));
        panel.add(new PLabel("Help - English only", 1));

        panel.add(new PLabel("Current Screen = " +m_strCurrentScreen));


        if (widget == null)
        {
            panel.add(new PLabel("Current Widget = null"));
        }
        else
        {
            panel.add(new PLabel("Current Widget = " + WidgetType.asText(widget.getType())));

            panel.add(new PLabel("Current Config = " + widget.getConfiguration()));
        }

        getContentPanel().showHelpPopup(panel);

        return true;
    }





    /**
    * Hangdown call button
    */
    private void onCallHangup()
    {
        int connCount = ConferenceStats.getInstance().amIConference();
        Trace.traceInfo(this, "onCallHangup: connCount = " + connCount);

        // 0 connections returns home, exactly 1 is hung up directly, and more go to the choice
        // screen.
        switch (connCount)
        {
            case 0:
                //Home screen
                onScreenRequest("home", null);
                break;

            case 1:
                // single connection directly hangup w/o having to go to the connection choice screen
                CallHandler.getInstance().hangup();
                break;

            default:
                // Send to call connection screen showing one button for each active call
                onScreenRequest("connectionchoice", null);
                break;
        }
    }

    /**
    * Call button from home screen
    */
    private void onCallButton()
    {
        onScreenRequest("home", null);
    }

    /**
    * Call hangup button
    */
    private void onCallHangupButton()
    {
        int connCount = ConferenceStats.getInstance().amIConference();
        Trace.traceDebug(this, "onCallHangupButton() : connCount = " + connCount);

        // Unlike onCallHangup, a single connection still goes through the choice screen.
        switch (connCount)
        {
            case 0:
                //Home screen
                onScreenRequest("home", null);
                break;

            default:
                //Send to call connection screen showing one button for each active call
                onScreenRequest("connectionchoice", null);
                break;
        }

    }

    /**
    * Button options from near/far screen
    */
    private void onButtonOptions(Message aMessage)
    {
        String strScreen = aMessage.parameterAt(0);

        // The screen requested is always near.
        strScreen = "near";

        onScreenRequest(strScreen, aMessage.getPayload());
    }


    /**
    * Graphic button
    */
    private void onButtonGraphics(Message aMessage)
    {
        // Types 23/21 ignore this button.
        if ( SystemType.getType() != 23 &&
            SystemType.getType() != 21)
        {
            String strScreen =  aMessage.parameterAt(0);
            //Button Sources
            final String REMOTEIR = "ir";
            final String VGADEVICE = "VGADevice";

            // With only one parameter the source defaults to "ir". The VGADevice source goes to
            // near, and every other source goes to graphicsbutton.
            String strButtonSrc = REMOTEIR;
            if (aMessage.parameterCount() > 1)
            {
                strButtonSrc = aMessage.parameterAt(1);
            }

            if (strButtonSrc.equals(VGADEVICE))
                strScreen = "near";
            else
                strScreen =  "graphicsbutton";

            onScreenRequest(strScreen, aMessage.getPayload());
        }

    }


    /**
    * Checks if current screen can return near when View PC is pressed
    * @param currentScreen id of current screen
    */
    private boolean isViewPCtoNear(String currentScreen)
    {
        // True for screens outside the video set. splashscreen and screensaver are not in this
        // list, so they count as true.
        boolean ret = true;
        String [] arrayScreens = {
            "near", "far", "videoscreen", "camera",
            "graphicsbutton", "snapshot", "auto", "preset",
            "viewpc", "sendpcbutton", "callprogress"};

        for(int i=0;i<arrayScreens.length;i++)
        {
            if(currentScreen.equalsIgnoreCase(arrayScreens[i]))
                ret = false;
        }

        return ret;
    }


    /**
    * View PC button
    */
    private void onButtonViewPC(Message aMessage)
    {
        // Other system types ignore this button.
        if ( SystemType.getType() == 23 ||
            SystemType.getType() == 21)
        {
            // if a screen needs to return Near from View PC, do that too
            if(isViewPCtoNear(m_strCurrentScreen))
            {
                // If previewing (w/o transmitting), go back to near screen.
                if (ContentDirector.getInstance().isPreviewingContent())
                {
                    Message msg = MessageFactory.getInstance().getMessage(8, 39, "near");
                    MessageRegistrar.getInstance().post(msg);
                }
                else
                {
                    // Go to view pc screen
                    onScreenRequest(aMessage);
                }
            }
            else // if not near just go to view pc
            {
                onScreenRequest(aMessage);
            }
        }
    }

    /**
    * Send PC button from near/far screen
    */
    private void onButtonSendPC(Message aMessage)
    {
        String strScreen =  aMessage.parameterAt(0);
        //Button Sources
        final String REMOTEIR = "ir";
        final String VGADEVICE = "VGADevice";

        String strButtonSrc = REMOTEIR;
        if (aMessage.parameterCount() > 1)
        {
            strButtonSrc = aMessage.parameterAt(1);
        }

        // An "ir" source goes to sendpcbutton and VGADevice goes to near. Any other source keeps
        // parameter 0 as the screen name.
        if (strButtonSrc.equals(REMOTEIR))
            strScreen =  "sendpcbutton";
        else if (strButtonSrc.equals(VGADEVICE))
            strScreen = "near";

        onScreenRequest(strScreen, aMessage.getPayload());
    }

    /**
     * Hangup button pressed
    */
    private void onHangupButton()
    {
        ConferenceStats stats = ConferenceStats.getInstance();
        String conferenceID = stats.getActiveConference();
        String connectionIDs[] = stats.getAllConnectionIDs(conferenceID);
        int connCount = ConferenceStats.getInstance().amIConference();
        Trace.traceInfo(this, "onHangupButton() : connCount() = " + connCount);
        SpeakerphoneDevice vtxDevice = (SpeakerphoneDevice)DeviceManager.getInstance().getDevice(2);
        SpeakerphoneDevice speakerPhoneDevice = (SpeakerphoneDevice)DeviceManager.getInstance().getDevice(7);

        // Device 2 takes priority over device 7 when both are attached.
        if (vtxDevice != null && SystemSetting.isVTXAttached())
        {
            if(vtxDevice.isSpeakerPhoneSendingHangupVideoCommand())
            {
                // close every connection except type 105
                if (connectionIDs != null && connectionIDs.length > 0 )
                {
                    // Every connection except type 105 is hung up. The device flag is cleared only
                    // when the list has at least one connection.
                    for(int index = 0; index < connectionIDs.length; index++)
                    {
                        Trace.traceDebug(this, "onHangupButton() : connectionType = " + ConnectionType.asText(stats.getConnectionType(connectionIDs[index])));
                        if(105!=stats.getConnectionType(connectionIDs[index]))
                        {
                            CallHandler.getInstance().hangup(connectionIDs[index]);
                        }
                    }
                    vtxDevice.setSpeakerPhoneSendingHangupVideoCommand(false);
                }
            }
            else
            {
                onCallHangup();
            }
        }
        else if (speakerPhoneDevice != null && SystemSetting.isSpeakerphoneAttached())
        {
            if(speakerPhoneDevice.isSpeakerPhoneSendingHangupVideoCommand())
            {
                // close every connection except type 105
                if (connectionIDs != null && connectionIDs.length > 0 )
                {
                    for(int index = 0; index < connectionIDs.length; index++)
                    {
                        Trace.traceDebug(this, "onHangupButton() : connectionType = " + ConnectionType.asText(stats.getConnectionType(connectionIDs[index])));
                        if(105!= stats.getConnectionType(connectionIDs[index]))
                        {
                            CallHandler.getInstance().hangup(connectionIDs[index]);
                        }
                    }
                    speakerPhoneDevice.setSpeakerPhoneSendingHangupVideoCommand(false);
                }
            }
            else
            {
                onCallHangup();
            }
        }
        else
        {
            onCallHangup();
        }
    }


    public static void onAutoButton()
    {

        String messageTag = null;
        messageTag = LanguageBuilder.translateTag("FEATURE_NOT_SUPPORTED");

        //Send message to popup message screen
        String[] popupMessage = {"showpopup", messageTag};

        //Popup data to display
        PopupScreenData data = new PopupScreenData();
        data.setButtonText(new String[]{LanguageBuilder.translateTag("OK_PROMPT")});
        // This popup closes after 10000 ms, and the tone plays after the popup is posted.
        data.setTimeout(10000);

        Message msg = MessageFactory.getInstance().getMessage(8, 39, popupMessage);
        msg.setPayload(data);

        MessageRegistrar.getInstance().post(msg);

        // Play the alert tone
        NativeAccess.playUserAlertTone();

    }

    /**
     * Out of a call, switches back to near camera 1 when the first camera
     * content is set to People and another camera is selected.
     */
    private void doOutOfCallTimeOut()
    {
        ConferenceStats confStats = ConferenceStats.getInstance();

        // This runs every 2 s. It acts only on types 23/21, out of a call, with cameracontent1 set
        // to "People", and while a camera other than 1 is selected.
        if ((SystemType.getType() == 23 ||
            SystemType.getType() == 21)
            && ConfigurationManager.getInstance().getConfigVar("cameracontent1").equals("People")
            &&  (confStats.amIConference() == 0)
            && ContentDirector.getInstance().getCurrentCameraNumber() != 1)
        {
            ContentDirector.getInstance().selectNearCamera(1);
            NativeAccess.sendMessage("reagan reagankeypad bluesend off");
            NativeAccess.sendMessage("reagan reagankeypad blueview off");

            // The reload names near. onScreenReload ignores it unless near is the current screen.
            Message reload = MessageFactory.getInstance().getMessage(8, 42, "near");
            MessageRegistrar.getInstance().post(reload);

        }
    }




    /**
     * Timeout code that is executed after the screen saver sleep time
     * has elapsed. Out of a call the screen saver is shown; in a call
     * the near screen or, for audio only calls, the screen saver.
     */
    private void doScreenTimeout()
    {
        ConferenceStats confStats = ConferenceStats.getInstance();

        // Check the screen is already on screen saver then no need to go in again
        if("screensaver".equals(m_strCurrentScreen))
            return;

        // This runs every 30 s. A 5-minute sleep time therefore fires between 5:00 and 5:30 after
        // the last message.
        if (checkForScreenTimeout())
        {
            String[] data = new String[1];
            // This value is only used in the trace message below.
            long nDiff = System.currentTimeMillis() - MessageRegistrar.getInstance().getLastMessageTimeStamp();

            //we do not want to go into screensaver when calls are pending
            if(confStats.connectionsPending()) return;

            // If in a audio only or a video call, switch to near screen
            if (confStats.amIConference() == 0)
            {
                data[0] = "screensaver";
            }
            else
            {
                //reset since time out and current screen is not screensaver
                MessageRegistrar.getInstance().updateLastMessageTimeStamp("");

                //We don't need to do more since we are currently on the near screen
                if ("near".equals(m_strCurrentScreen))
                    return;

                // When every connection is audio, the screensaver is shown even in a call. Video
                // calls go to near instead.
                if (confStats.amIConference() == confStats.amIAudioConference())
                {
                    data[0] = "screensaver";
                }
                else
                {
                    //Ask screenmgr to go to the near screen
                    data[0] = "near";
                }

            }

            if ("screensaver".equals(data[0]))
                Trace.traceInfo("Going to screensaver. Time diff since last IR activity: "+nDiff/1000+"secs");

            Message msg = MessageFactory.getInstance().getMessage(8, 39, data);
            MessageRegistrar.getInstance().post(msg);
        }
        else
        {
            // reset since time out and current screen is not screensaver
            // need to reset if we are in a video conference call
            if (confStats.amIConference() > 0 && confStats.amIConference() != confStats.amIAudioConference())
                MessageRegistrar.getInstance().updateLastMessageTimeStamp("");
        }
    }


    /**
     * Reset the hash table for the screen index
     */
    public void resetPrevSelected()
    {
        m_hashPrevSelected.removeAllElements();
    }

    /**
     * Reset the background screen stack.
     */
    public void resetBackScreen()
    {
        // Clearing the history also forgets saved next/back button selections, so those buttons
        // are not refocused on return.
        m_stackBackScreen.removeAllElements();

        //remove the top and bottom button values so they are not reloaded
        if (m_hashPrevSelected.size()>0)
        {
            Enumeration enumer = m_hashPrevSelected.keys();
            PreviousSelected prevSelected = null;
            Object key=null;

            while (enumer.hasMoreElements())
            {
                key = enumer.nextElement();
                prevSelected = ((PreviousSelected)m_hashPrevSelected.get(key));
                if (prevSelected != null && prevSelected.m_nextOrBack)
                {
                    m_hashPrevSelected.remove(key);
                }
            }
        }


    }


  private boolean checkForScreenTimeout() {
    boolean rc = false;
    //if sleeptime is set to 0 then don't process the sleeptime.
    if (m_configValueForScreenTimeoutMin > 0) {
      long timeGoToScreenSaverMill = rallavex.util.Math.minToMillisSec(
          m_configValueForScreenTimeoutMin);

      long timeSinceLastMessage = System.currentTimeMillis() -
          MessageRegistrar.getInstance().getLastMessageTimeStamp();
      long timeSinceLastMessageMin = rallavex.util.Math.convertMillisToMin(
          timeSinceLastMessage);

      // This is clamped at zero, so a timeout is due once the full sleep time has passed. Example:
      // 5 minutes is 300000 ms, and 320000 ms since the last message leaves 0.
      long millisLeftTillScreenTimeout = Math.max(0,
          timeGoToScreenSaverMill - timeSinceLastMessage);

      // no timeout while graphics content is available
      if (millisLeftTillScreenTimeout == 0 &&
          !ContentDirector.getInstance().isGraphicsContentAvailable())
        rc = true;
    }
    return rc;
  }


    /**
     * Interface to clear the fields of the widgets
     */
    private void onClearEditFields()
    {
        //Clear edit fields on the current panel
        ContentPanel panelCurrent = getContentPanel();
        if (null != panelCurrent)
        {
            panelCurrent.clearEditFields();
        }
    }



    /**
     * Method to process screen change requests. This is where the
     * decision is made to honor to request and move to a new screen. This
     * method is only used when a message has been received for a screen
     * change.
     * @param aMessage the message for the screen change
     */
    private synchronized void onScreenRequest(Message aMessage)
    {
        Message msg;

        //Determine if this screen even can go somewhere
        if (allowScreenChange(aMessage.getParameters(), aMessage))
        {
            String strScreen = aMessage.parameterAt(0);

            if (m_panelBackground != null)
            {
                // Both messages below are posted even when handleScreenChange returns false. They
                // then report the unchanged current screen.
                if (!handleScreenChange(strScreen, aMessage.getPayload()))
                {
                }

                String[] sParams = { m_strCurrentScreen, getContentPanel().getDefName() };

                msg = MessageFactory.getInstance().getMessage(13, 60, sParams);
                MessageRegistrar.getInstance().post(msg);

                //post data indicating the screen that was requested.
                Message msg2 = MessageFactory.getInstance().getMessage(13, 75, strScreen);
                MessageRegistrar.getInstance().post(msg2);

            }
        }
    }


    /**
     * Process a request for a change of screens.
     * @param strScreen  the screen to change to
     */
    private synchronized void onScreenRequest(String strScreen, Object payload)
    {
        Message msg;

        //Determine if this screen even can go somewhere
        String[] strArray = {strScreen, null};

        if (allowScreenChange(strArray, null))
        {
            if (m_panelBackground != null)
            {
                handleScreenChange(strScreen, payload);

                String[] sParams = { m_strCurrentScreen, getContentPanel().getDefName() };

                msg = MessageFactory.getInstance().getMessage(13, 60, sParams);
                MessageRegistrar.getInstance().post(msg);

                //post data indicating the screen that was requested.
                Message msg2 = MessageFactory.getInstance().getMessage(13, 75, strScreen);
                MessageRegistrar.getInstance().post(msg2);

            }
        }
    }



    /**
     * Change the focus in the screen. This will have a widget focus
     * change in the screen.
     * @param focus the focus flag
     */
    private void showSelectedComponent(boolean focus)
    {
        if (getContentPanel() != null)
        {
            try
            {
                Component comp = getContentPanel().getCurrentComponent();

                if (comp != null)
                {
                    // The lock is held only around the focus change and repaint.
                    screenLock(true);
                    ScreenManager.showSelectedComponent(comp, focus);
                    comp.repaint();
                    screenLock(false);
                }

            }
            catch (ClassCastException ex)
            {
                Component comp = null;
            }
        }
    }



    /**
     * Show that the component currently has focus. Used by the key handler
     * to create the focus/selected effect. It will also be used by widgets
     * when showing nesting values i.e. marching ants effect.
     * @param comp the component in which you want to show the focus changes
     * @param focus the focus flag
     * @see ContentPanel
     */
    public final static void showSelectedComponent(final Component comp, boolean focus)
    {
        if (comp != null)
        {
            FocusEvent event;
            if (focus)
            {
                // The event is marked temporary, and it is posted to the system event queue
                // instead of being dispatched here. Listeners therefore run later, on the event
                // thread.
                event = new FocusEvent(comp, FocusEvent.FOCUS_GAINED, true);
            }
            else
            {
                event = new FocusEvent(comp, FocusEvent.FOCUS_LOST, true);
            }

            //Reflect the status of the change to the GUI/widget. This
            //needs to flow through the Java event queue.
            comp.getToolkit().getSystemEventQueue().postEvent(event);
        }
    }




    /**
     * Show the volume pop or the content volume popup
     */
    private void showVolume()
    {
        //don't hide content popup if on smaller screen.
        if (!isFullSizeScreen(m_strCurrentScreen) &&
            (SystemType.getType() == 23 ||
            SystemType.getType() == 21))
            VolumePanel.showVolumePopup(true);
        else
            VolumePanel.showVolumePopup();
    }


    /**
     * Show the keyboard popup to show the reference keys
     * @param msg the message to delegate to the IR widget.
     */
    private void showKeyBoard(Message msg)
    {
        ContentPanel panel = getContentPanel();

        //Delegate the message to the current widget
        if (panel != null)
        {
            Widget widget = panel.getCurrentWidget();
            if (widget != null)
                widget.update(msg);
        }
    }

    private void onScreenReload(Message msg)
    {
        /** Reload the current screen */
        if (m_strCurrentScreen != null)
        {
            String screenName = m_strCurrentScreen;
            String reloadScreen = null;

            //get the screen name to be checked
            if (msg.parameterCount() > 0)
            {
                reloadScreen = msg.parameterAt(0);
            }

            //check to see if we should reload the current screen
            if (reloadScreen != null && reloadScreen.length() > 0 && !m_strCurrentScreen.equals(reloadScreen))
            {
                return;
            }

            //store current screen selection
            saveCurrentSelected(m_strCurrentScreen, m_strCurrentScreen);

            /** Force re-load by setting current screen to invalid */
            m_strCurrentScreen = "";
            if (m_panelBackground != null && m_panelBackground.isVisible())
            {
                m_panelBackground.resetBackground();

                PopupFrame.getInstance().hide(true);

                handleScreenChange(screenName, null);
            }
        }
    }

    /**
     * Internal class that is used to gather performance of actual screen changes.
     * This is most like used the debugging only.
     */
    public final class ScreenPerformance
    {
      /** Total number of screen switches */
      private int m_nTotalScreenChanges = 0;

      /** Running average of the screen change time */
      private long m_lAverageScreenChange = 0;

      /** Longest screen change */
      private long m_lMaxTime = 0;

      /** Screen with longest screen change */
      private String m_strMaxScreenName = "";

      /** Shortest screen change */
      private long m_lMinTime = 0;

      /** Screen with shortest screen change time */
      private String m_strMinScreenName = "";

    /**
     * Constructor
     */
    public ScreenPerformance()
    {
      // Do nothing
      super();
    }

      /**
       * Resets all of the running stats
       */
      public void reset()
      {
          m_nTotalScreenChanges = 0;
          m_lAverageScreenChange = 0;
          m_lMaxTime = 0;
          m_lMinTime = 0;
          m_strMaxScreenName = "";
          m_strMinScreenName = "";
      }

      /**
       * Adds the running stats for a screen change.
       * @param strName the screen name that was changed to
       * @param lScreenTime the time in milliseconds for the change
       */
      public void addScreenChange(String strName, long lScreenTime)
      {
          // Each new time counts for half of the average. 100 then 300 gives 200, and a further
          // 500 gives (200+500)/2 = 350.
          long lTotal = m_lAverageScreenChange+lScreenTime;

          // The first change seeds the minimum and maximum, so 0 is never kept as the minimum.
          if (m_nTotalScreenChanges == 0)
          {
              m_lAverageScreenChange = lTotal;
              m_lMinTime = lScreenTime;
              m_strMinScreenName = strName;
              m_lMaxTime = lScreenTime;
              m_strMaxScreenName = strName;
          }
          else
          {
              //Special midpoint
              m_lAverageScreenChange = lTotal/2;
          }

          m_nTotalScreenChanges++;

          if (lScreenTime < m_lMinTime)
          {
              m_lMinTime = lScreenTime;
              m_strMinScreenName = strName;
          }

          if (lScreenTime > m_lMaxTime)
          {
              m_lMaxTime = lScreenTime;
              m_strMaxScreenName = strName;
          }

      }

      /** @return the number of screen changes since this.reset was called */
      public int getNumberChanges()
      {
          return m_nTotalScreenChanges;
      }

      /** @return the average number of seconds that a screen change takes */
      public double getAverageTime()
      {
          // The statistics are stored in milliseconds and returned in seconds.
          return rallavex.util.Math.convertMillisToSec(m_lAverageScreenChange);
      }

      /** @return the most number of seconds that a screen change takes */
      public double getMaxTime()
      {
          return rallavex.util.Math.convertMillisToSec(m_lMaxTime);
      }

      /** @return the least number of seconds that a screen change takes */
      public double getMinTime()
      {
          return rallavex.util.Math.convertMillisToSec(m_lMinTime);
      }

      /** @return the screen that has the shortest screen change time */
      public String getMinScreen()
      {
          return m_strMinScreenName;
      }

      /** @return the name of the screen that has the longest screen change time */
      public String getMaxScreen()
      {
          return m_strMaxScreenName;
      }

      /** Send the current running status of the performace data. */
      public void dumpStatus()
      {
      }

    } // End ScreenPerformance Class

    /**
     * Saved focus index for a screen, plus whether it pointed at a next/back button.
     */
    public final class PreviousSelected
    {
        private int m_index=-1;
        private boolean m_nextOrBack = false;

        public PreviousSelected(int index, boolean nextOrBack)
        {
            m_index = index;
            m_nextOrBack=nextOrBack;
        }
    }


}   // End ScreenManager Class
