package rallavex.presentation.display;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SystemPath;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.CmdResult;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;
import rallavex.util.trace.Trace;

//----------------------------------------------------------------------------
//class ContentSplashManager
//----------------------------------------------------------------------------
public class ContentSplashManager implements ITimerListener, IMessageListener
{
    // Flag for debugging output
    private static final boolean DEBUG_OUTPUT = false;

    private static final String VIDEO_SET_SPLASH = "videosetsplash";
    private static final String VIDEO_SHOW_SPLASH = "videoshowsplash";
    private static final String VIDEO_REMOVE_SPLASH = "videoremovesplash";

    private static final String CONTENT_SPLASH_IMAGE = "contentsplash.jpg";
    private static final String SPLASH_IMAGE_NAME = SystemPath.getVideoImagePath(CONTENT_SPLASH_IMAGE);

    // Time after a splash start before the content monitors are put to sleep.
    private static final int NO_CONTENT_DISPLAY_TIME_OUT = 30*60*1000; // 30 minutes

    public static final String SPLASH_START = "splashstart";
    public static final String SPLASH_END = "splashend";

    private static ContentSplashManager ms_instance = null;
    //--------------------------------------------------------------
    // Variables that belongs to the ms_displayMgr
    //--------------------------------------------------------------
    private static DisplayManager ms_displayMgr = DisplayManager.getInstance();

    private int m_streamID = -1;
    private int m_width = 640;
    private int m_height = 480;
    private int m_bgR = 0;
    private int m_bgG = 0;
    private int m_bgB = 0;

    private int m_timerID = -1;

    /**
     * Creates the instance and runs init on the first call only. Calling init again would send
     * videosetsplash again and add a second subscription.
     */
    public static ContentSplashManager getInstance()
    {
        if (ms_instance == null)
        {
            ms_instance = new ContentSplashManager();
            ms_instance.init();
        }
        return ms_instance;
    }

    //----------------------------------------------------------------------------
    // Function: init
    //  Description: Sets up the splash stream and subscribes for messages
    //----------------------------------------------------------------------------
    public void init()
    {
        m_streamID = -1;

        setupSplash();

        //----------------------------------------------------------------------------
        // Subscribe to the Message Registrar for message notification
        //----------------------------------------------------------------------------
        MessageRegistrar reg = MessageRegistrar.getInstance();
        reg.subscribe(2, 9, this);
 
        return;
    }

    public int getStreamID()
    {
        return m_streamID;
    }

    //-----------------------------------------------------------------------------------------------------------
    // Function: setupSplash
    //-----------------------------------------------------------------------------------------------------------
    public int setupSplash()
    {
        // Sends size, image path, then the background values m_bgR, m_bgG, m_bgB.
        String cmd = VIDEO_SET_SPLASH + " " + m_width + " " + m_height +
            " " + SPLASH_IMAGE_NAME +
            " " + m_bgR + " " + m_bgG + " " + m_bgB;

        CmdResult resultObj = new CmdResult();
        NativeAccess.sendMessage(cmd, resultObj);
        // The native reply text is parsed as the splash stream ID.
        m_streamID = rallavex.util.Math.atoi(resultObj.resultString());

        Trace.traceDebug(this, "setupSplash: m_streamID = " + m_streamID);
        return m_streamID;
    }

    // This will add the splash screen as a new stream to 
    // the group stream ID. This is a muxed stream.
    // StreamID: group container stream ID (e.g. CP stream, ML stream, 
    // secondary video group stream)
    // splashStreamID; the stream ID for a splash screen which belongs to the group.
    public void addSplash(int destID, int srcID)
    {
        // destID precedes srcID in the command.
        String cmd = VIDEO_SHOW_SPLASH + " " + destID + " " + srcID;
        NativeAccess.sendMessage(cmd);
    }

    // This will remove the splash screen from the group stream.
    public void removeSplash(int destID, int srcID)
    {
        String cmd = VIDEO_REMOVE_SPLASH + " " + destID + " " + srcID;
        NativeAccess.sendMessage(cmd);
    }



    //-----------------------------------------------------------------------------------------------------------
    // Function: update(int nTimer)
    // Description
    //   This function gets called when the one of the timers registered through subscribe()
    //   has expired.
    // Parameters:
    //           int nTimerId -- timer Id
    //-----------------------------------------------------------------------------------------------------------

    public boolean update(int nTimerID) 
    {
        Trace.traceDebug(this, "update timer");
        // Only the timer started by SPLASH_START triggers the sleep; other IDs are ignored and
        // return true.
        if (nTimerID == m_timerID)
        {
            Trace.traceDebug(this, "timer: content monitor 2/4 should be in sleep mode now");
            // Cleared first so a later SPLASH_START subscribes a new timer instead of resetting
            // this one.
            m_timerID = -1;
            // The splash has been shown for the whole timeout, put the
            // content monitors to sleep.
            if (ms_displayMgr.isMon2ForContentDisplayOnly())
                ms_displayMgr.systemSleep(1, true);
            // Compared case-sensitively with "Off". Any other value, "off" included, also calls
            // systemSleep(3, true).
            if (!ConfigurationManager.getInstance().getConfigVar(
                        "monitor2display").equals("Off"))
                ms_displayMgr.systemSleep(3, true);
            return false;
        }
        return true;
    }



    //-----------------------------------------------------------------------------------------------------------
    // Function: update
    // Description
    //           This is an IMessageListener function
    //           This function will be called by the MessageRegistrar in order to
    //           pass a message to this listener.
    // Parameters:
    //           Message aMessage - message object
    //-----------------------------------------------------------------------------------------------------------
    public void update(Message aMessage)
    {
        switch (aMessage.getIdentifier())
        {
            // 9 is the identifier subscribed in init; all other identifiers are dropped.
            case 9:
                processVariableUpdateMsg(aMessage);
                break;
            default:
        }
    }
    
    //-----------------------------------------------------------------------
    // Function: processVariableUpdateMsg
    // Description Processes a VARIABLE_UPDATE message
    //-----------------------------------------------------------------------
    private void processVariableUpdateMsg(Message aMessage)
    {
        // Only the first parameter is read; messages without parameters are ignored.
        if (aMessage.parameterCount() >= 1)
        {
            String strVarName = aMessage.parameterAt(0);
            if (strVarName.equals(SPLASH_START))
            {
                // The first SPLASH_START starts a 30-minute timer (30 x 60 x 1000 = 1,800,000 ms).
                // A repeat while it runs restarts the full 30 minutes.
                if (m_timerID == -1)
                    m_timerID = ThreadTimer.getInstance().
                        subscribe(this, NO_CONTENT_DISPLAY_TIME_OUT, false);
                else
                    ThreadTimer.getInstance().
                        resetTimer(m_timerID, (long) NO_CONTENT_DISPLAY_TIME_OUT);
            }
            else if (strVarName.equals(SPLASH_END))
            {
                // Only forgets the ID and does not cancel the timer. When that timer fires, its ID
                // no longer matches m_timerID, so nothing is put to sleep.
                m_timerID = -1;
            }
        }
    }


}
