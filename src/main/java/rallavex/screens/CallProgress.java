package rallavex.screens;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

import rallavex.conference.CallHandler;
import rallavex.conference.ConferenceStats;
import rallavex.conference.ConnectionProfile;
import rallavex.constants.FeatureSet;
import rallavex.constants.ScreenSetting;
import rallavex.constants.SystemSetting;
import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.PComponent;
import rallavex.control.PPanel;
import rallavex.control.PVideoComponent;
import rallavex.framework.VideoScreenPanel;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.nativeaccess.NativeAccess;
import rallavex.presentation.camera.CameraManager;
import rallavex.presentation.director.ContentDirector;
import rallavex.util.ITimerListener;
import rallavex.util.PVector;
import rallavex.util.ThreadTimer;
import rallavex.widget.Widget;
import rallavex.widget.WidgetActionButton;
import rallavex.widget.WidgetLabel;

/**
 *************************************************************************
 * This class is called when the user wants to dial station. This class is also
 * responsible for showing the call status: ringing, dialing, found, not found
 * etc. This class also handles updating the balls.
 * 
 *          <p>
 *          <strong>Title:</strong> CallProgress | <strong>Description:</strong>
 *          This class is called when the user wants to dial station. This class
 *          is also responsible for showing the call status; ringing, dialing,
 *          found, not found etc.
 *          </p>
 *************************************************************************
 */
public final class CallProgress extends VideoScreenPanel implements ITimerListener
{
    
    final private static String   SCREEN_ONE = "callprogresssingle";

    final private static String   SCREEN_TWO = "callprogressmutil2";

    final private static String   SCREEN_THREE = "callprogressmutil3";

    private static final String VIDEO_NEAR = "VideoNear";

    private static final String VIDEO_FAR = "VideoFar";

    private static final String VIDEO_FAR_1 = "VideoFar1";

    private static final String VIDEO_FAR_2 = "VideoFar2";

    private static final String VIDEO_FAR_3 = "VideoFar3";

    private static final String VIDEO_BACKGROUND = "VideoBackground";
        
    private static final boolean DEBUG_OUTPUT = false;
    
    /**
     * Timer interval in milliseconds.
     */
    private static final int     TIMER_UPDATE_MILLIS_SECOND = 1000;
    
    /**
     * Number of timer ticks between ring sounds.
     */
    private static final int     PLAY_RING_SOUND_COUNT = 5;
   
    
    /**
     * Counts down one per 1000 ms tick and is reset by messages 9 and 52. After 120 ticks (two
     * minutes) with neither message, onCallHangup runs.
     */
    private static final int     BAILOUT_OF_CALL_COUNT = 120;
      
    /**
     * Maximum number of calls per connection.
     */
    public static final int MAX_NUMBER_CALLS = Math.max(23, 30);

    /**
     * Conference stats.
     */
    private final ConferenceStats m_stats = ConferenceStats.getInstance();
    
    private final String          m_ringCommand = SystemSetting.getRingingTone();
    
    /**
     * Timer to play sound every 'x' seconds.
     */
    private int                   m_playRingWavCountDown = PLAY_RING_SOUND_COUNT;
    
    /**
     * Timer to see if the call should be coming or not
     */
    private int                   m_bailOutOfConnectionCountDown = BAILOUT_OF_CALL_COUNT;

    /**
     * flag indicating the ring.
     */
    private boolean               m_playSound = true;

    /**
     * Number of connections.
     */
    private int                   m_nNumberConnections   = FeatureSet.getMaxConference();

    /**
     * Set only by onCallHangup when no conference is active. It lets allowScreenChange release the
     * screen even while connections are still pending.
     */
    private boolean m_forceLeave                    = false;

    // Indicates how many times do we play the ringing wav.
    private int                   m_ringCount            = 0;

    /**
     * the timer id.
     */
    private long                  m_timerID              = -1;
    
    private CameraManager         m_cameraMgr;
    
    private Widget                m_farVideoWidget = null;
    
    private ContentDirector       m_contentDir = ContentDirector.getInstance();

    /**
     * One slot per layout position: the background widget and the connection ID first reported for
     * that index.
     */
    private class CallProgressVideoInfo
    {
        protected Widget m_widget;
        protected String m_strConnID;
    }
    
    /**
     * Three slots, matching the cap of 3 that getScreenDef puts on m_nNumberConnections. Every
     * loop over m_nNumberConnections indexes this array.
     */
    private CallProgressVideoInfo[]    m_videoInfo;
    
    /**
     * Counts playRinging calls that found nothing pending. The screen is left only when this
     * reaches 3.
     */
    private int  m_ringWithPendingConnection = 0;
    
    public CallProgress()
    {        
        // assigns the array of the no of connections possible
        m_videoInfo = new CallProgressVideoInfo[3];        
    }
    
    /**
     * Get the custom control based on the name.  Only the video panel should use this.
     * @param strVariable the variale name.
     * @param gridLocation The optional grid location of this widget
     * @return the control.
     */
    public ICustom getCustomControl(String  strVariable, Point gridLocation)
    {
        ScreenSetting.getContentSize();

        ICustom   comp      = null;

        if (strVariable.equals(VIDEO_NEAR))
        {
        	VideoWindow video = new VideoWindow(0, 8);
            video.setDescription( VIDEO_NEAR );
            video.setEnabled(false);
            comp = video;
        }        
        else if (strVariable.equals(VIDEO_FAR_1))
        {
            VideoWindow video = new VideoWindow(1, 4);
            video.setEnabled(false);
            video.setDescription( VIDEO_FAR_1);
            comp = video;
        }
        else if (strVariable.startsWith(VIDEO_BACKGROUND) || strVariable.equals(VIDEO_FAR_2) || strVariable.equals(VIDEO_FAR_3) )
        {
            PPanel panel = new PPanel();
            panel.setEnabled(false);
            panel.setBackground(Color.blue);

            comp = new CustomAdapter(panel);
        }
        else
        {   
            /**
             * get the comp based on the base class
             */
            comp =  super.getCustomControl(strVariable, gridLocation);
        }

        return comp;
    }

    /**
     * Returns the number of connections depending on the active conf
     * 
     * @return number of connections
     */
    public int getNumberConnections()
    {
        return m_nNumberConnections;
    }
    
    /**
     * Returns the screen def; based on # active conference.
     * 
     * @return the screen.
     */
    public final String getScreenDef()
    {
        // Takes the larger of the conference size and the dialing endpoint count. For example, 1
        // and 3 give 3, which selects the three-way layout.
        int numberConnection = Math.max(m_stats.amIConference(), CallHandler.getInstance().getNumberOfDialingEndpoints());

        // This resets the dialing count, so a second call may return a smaller layout.
        CallHandler.getInstance().resetNumberOfDialingEndpoints();

        String     rc = SCREEN_ONE;
        
        switch (numberConnection)
        {
            case 0:
            case 1:
                rc = SCREEN_ONE;
                m_nNumberConnections = 1;
                break;

            case 2:
                rc = SCREEN_TWO;
                m_nNumberConnections = 2;
                break;

            // Anything of 3 or more uses the three-connection layout, which keeps
            // m_nNumberConnections within m_videoInfo.
            default:
                rc = SCREEN_THREE;
                m_nNumberConnections = 3;
                break;
        }

        return rc;
    }
    

    public boolean add(Widget widget)
    {
        boolean rc = false;

        if (widget != null)
        {
            switch (widget.getType())
            {
                case 3:
                {
                    String      variable = widget.getVariable();
                    PComponent comp = (PComponent) widget.getComponent();

                    // Ball widgets start hidden and do not repaint their parent. updateBall makes
                    // them visible when their first status arrives.
                    if (variable != null && variable.startsWith("daball"))
                    {
                        comp.setVisible(false);
                        comp.setDoNotRepaintParent( true );
                    }
                    
                    rc = super.add(widget); 
                    break;
                }
                default:
                    rc = super.add(widget); 
                    break;
            }
        }

        return rc;
    }

    /**
     * Subscribes to the call progress messages and the timer, and sets up the
     * video panels.
     * 
     * @see rallavex.framework.ContentPanel#init()
     */
    public void init()
    {
        super.init();

        MessageRegistrar.getInstance().subscribe(2, 9, this);
        MessageRegistrar.getInstance().subscribe(13, 52, this);
        MessageRegistrar.getInstance().subscribe(5, 25, this);
 
        // to listen to the hangup messages
        MessageRegistrar.getInstance().subscribeRemote(7, this);
        MessageRegistrar.getInstance().subscribeRemote(31, this);

        // One tick per second drives both the ring countdown and the bail-out countdown.
        m_timerID = ThreadTimer.getInstance().subscribe(this, TIMER_UPDATE_MILLIS_SECOND, true);

        // Using non icon UI, this screen needs to be updated right away.
        int nConnected = 0;

        if (m_nNumberConnections > 1)
        {
            PVector possibility = getPendingConnection();
            // For example, 3 connections with 2 pending gives 1 already connected. Progress is
            // requested at once only when at least one is connected.
            nConnected = m_nNumberConnections - possibility.size();

            if (nConnected > 0)
            {
                // get a update now.
                updateAllConnections();
            }
        }
        
        m_cameraMgr = CameraManager.getInstance();
        // removeAllThread disables this again.
        m_cameraMgr.enableCameraPTZ( "near" );
        
        // register with the content director
        m_contentDir.addContentListener(this);
        
        // Slots beyond m_nNumberConnections stay null. onAPIConnectionStatus skips null slots.
        for (int index = 0; index < m_nNumberConnections;  index++)
        {
            m_videoInfo[index] = new CallProgressVideoInfo();
            m_videoInfo[index].m_widget = findWidgetVariable(VIDEO_BACKGROUND + index);
        }
        
        if (m_nNumberConnections > 1)
        {
            PVideoComponent.setVideoBackgroundColor(Color.blue);
        }
        
        m_contentDir.removeVideoPanels();
        // removeAll turns this off again.
        m_contentDir.forceFullScreenEncode(true);
    }
    

    public void removeAllThread()
    {
        // This undoes the camera enable done in init before the panel is torn down.
        m_cameraMgr.disableCameraPTZ( "near" );
        
        removeAll();
        
        super.removeAllThread();
    }

    public void removeAll()
    {
        m_contentDir.forceFullScreenEncode(false);
                
        // dump the stats if a connection has no calls
        if (m_stats.amIConference() > 0)
        {
            String   confID = m_stats.getActiveConference();
            String[] connId = m_stats.getAllConnectionIDs(confID);

            if (connId != null)
            {
                String[] calls = null;

                for (int i = 0; i < connId.length; i++)
                {
                    calls = m_stats.getAllCallIDs(connId[i]);

                    // Stats are dumped once for each connection without calls, so several such
                    // connections dump several times.
                    if (calls == null || calls.length <= 0)
                    {
                        m_stats.dumpStats();
                    }
                }
            }
        }

        super.removeAll();
        
        // this has to occur after the super.removeAll()
        m_contentDir.removeContentListener(this);
    }

    /**
     * Override the allow screen change. The MessageHandler calls this and it
     * also might be checked from some other screen to allow screen change.
     * This is overridden because in this class we must prevent both the screen
     * change as well as disassociating from conference.
     * 
     * @param strNewScreen
     *        the new screen name
     * @return true if the screen chage has to be allowed.
     * 
     */
    public boolean allowScreenChange(String strNewScreen)
    {
        // While connections are pending, every screen change is refused unless m_forceLeave is
        // set.
        boolean pendingConnections = m_stats.connectionsPending();
        
        int     currentNumberConnections = m_stats.amIConference();

        // (1) See if a connection is pending
        // (2) If connection(s) are pending then see if there are more
        // connections
        // (3) More connection are established if # of connections > than last
        // saved.
        if (pendingConnections && m_forceLeave == false)
        {
            // check if we are going to a new screen
            if (m_nNumberConnections < currentNumberConnections && "callprogress".equals(strNewScreen) && m_nNumberConnections < 3)
            {
                updateScreenDef();
            }

            return false;
        }
        else
        {
            // DID re-connection occured?
            if (m_ringCount == 0 && m_nNumberConnections == currentNumberConnections)
            {
            	// Resetting the counter first stops this playRinging call from leaving the screen.
            	m_ringWithPendingConnection = 0;
            	playRinging();
            }

            // This stops the timer from ringing until message 25 reports a ringing state again.
            m_playSound = false;

            return true;
        }
    }

    /**
     * Change the current screen definition to map to this current connection
     * members. Handles the 1 to n (conference) case.
     */
    private void updateScreenDef()
    {
        // Locking keeps the half-built screen from painting while widgets are swapped.
        lockScreen(true);

        // Remove all existing widgets
        while (m_vectorWidget.size() > 0)
        {
            // Always takes element 0, so the loop ends only because remove() shrinks
            // m_vectorWidget.
            Widget widget = (Widget) m_vectorWidget.elementAt(0);
            remove(widget);
        }

        // getScreenDef also updates m_nNumberConnections, so the loop below must run after this
        // call.
        String screenDef = ScreenBuilder.getFullPath(getScreenDef());

        // Load screen using existing code that loads defaults.
        loadScreenDefination(screenDef);

        // hide the balls, which will be updated via info messages.
        hideDaBalls();
        
        for (int index = 0; index < m_nNumberConnections; index++)
        {
            // reset this to default
            m_videoInfo[index] = new CallProgressVideoInfo();
            
            // now find the widget which holds this background
            m_videoInfo[index].m_widget = findWidgetVariable(VIDEO_BACKGROUND + index);
        }

        repaint();
        updateAllConnections();
        lockScreen(false);
    }
    
    /**
     * Gets each of the connections and updates their call progress.
     */
    private void updateAllConnections()
    {
        String[] connetionID = m_stats.getAllConnectionIDs( m_stats.getActiveConference() );
        if( connetionID != null )
        {
            for( int index = 0; index < connetionID.length; index++ )
            {
                m_stats.updateCallProgress( connetionID[index] );
            }
        }
    }

    public boolean addToBack()
    {
        return false;
    }

    /**
     * Handle the various messages and updates the screen.
     * 
     * @param aMessage
     *        the message to be acted upon.
     */
    public void update(Message aMessage)
    {
        switch (aMessage.getIdentifier())
        {
            case 9:
                
                // Any message 9 or 52 proves the call is still alive and restarts the two-minute
                // bail-out.
                m_bailOutOfConnectionCountDown = BAILOUT_OF_CALL_COUNT;
                
                if (aMessage.parameterCount() >= 2)
                {                    
                    String strVarName = aMessage.parameterAt(0);
                    String strVarValue = aMessage.parameterAt(1);
                    Widget widget = null;
                    
                    widget = findWidgetVariable(strVarName);
                    if (widget != null && widget.getType() == 1)
                    {
                        updateStatusText((WidgetLabel)widget, strVarValue);
                    }
                }
                
                break;

            case 25:

                // resume the ringing sound when a call is ringing again
                if( !m_playSound && aMessage.parameterCount() > 2 )
                {
                    String state = aMessage.parameterAt(2);
                    if (state != null && state.startsWith("ringing") )
                    {
                        m_playSound = true;
                        // Zero makes the next timer tick ring, within about a second, instead of
                        // waiting up to 5 ticks.
                        m_playRingWavCountDown = 0;           
                    }
                }
                break;
                
            case 43:
                
                ButtonPressed button = (ButtonPressed) aMessage.getPayload();

                // Button functions 7 and 31 both count as hangup.
                if (( button.getButtonFunction() == 7 ) || ( button.getButtonFunction() == 31 ))
                {
                    // a hangup button was pressed
                    onCallHangup();
                }

                break;
                
            case 52:
                
                m_bailOutOfConnectionCountDown = BAILOUT_OF_CALL_COUNT;
                
                onAPIConnectionStatus(aMessage);
                
                break;

            default:
                break;
        }
    }
    

    private void onAPIConnectionStatus(Message aMessage)
    {
        
        if( aMessage != null )
        {
            String params[] = aMessage.getParameters();

            // Index 6 is read, so at least 7 parameters are needed. Index 1 is the connection ID,
            // 3 the connection index, 4 the call index and 6 the percent.
            if ( params != null && params.length > 6 )
            {
                String daballVar;
                Widget widget;
                
                // poor man approach to updating the connection balls
                String connectionIndex = params[3];
                // For example, connection index "1" and call index "2" give "daball1_2".
                daballVar = "daball" + connectionIndex + "_" + params[4];
                widget = findWidgetVariable(daballVar);
                
                String percent = params[6];

                if (widget != null && widget.getType() == 3)
                {
                    int nConnIndex = rallavex.util.Math.atoi(connectionIndex);

                    // Only the first connection ID reported for a slot is kept. Later messages for
                    // that index only update its ball.
                    if (m_videoInfo[nConnIndex] != null && m_videoInfo[nConnIndex].m_strConnID == null)
                    {
                        m_videoInfo[nConnIndex].m_strConnID = params[1];

                        checkForFarVideo(m_videoInfo[nConnIndex].m_strConnID);
                    }

                    int nPercent = rallavex.util.Math.atoi(percent);
                    updateBall((WidgetActionButton) widget, nPercent);
                }
            }
        }
    }

    /**
     * Handle timer events for the timer bar.
     * 
     * @return true if update was handled, false otherwise
     */
    public boolean update(int anID)
    {
        if (anID == m_timerID)
        {
            // always check if there are any pending connections
            int pendingConnectionSize = getPendingConnection().size();

            // The ring countdown runs from 5, so ringing and the audio-only check below happen
            // every 5 seconds.
            m_playRingWavCountDown--;
            
            if (m_playRingWavCountDown <= 0)
            {
            	m_playRingWavCountDown = PLAY_RING_SOUND_COUNT;
            	
                if (m_playSound)
                {
                    playRinging();
                }
                
                int endPointCount = m_stats.amIConference();
                m_stats.amIVideoConference();
                int audioEndpoint = m_stats.amIAudioConference();
                
                // The screen is left once every endpoint is audio-only and nothing is pending.
                // Returning false here skips the bail-out countdown for this tick.
                if( endPointCount > 0 && endPointCount == audioEndpoint && pendingConnectionSize == 0 )
                {
                    // all endpoints are audio only and none are pending
                    leaveThisScreen();
                    return false;
                }
            }

            m_bailOutOfConnectionCountDown--;
            
            // just bail out of the screen , most likely the call dropped
            if ( m_bailOutOfConnectionCountDown <= 0 )
            {                   
                onCallHangup();
            }
            else if (m_bailOutOfConnectionCountDown < 10)
            {
                
            }

            return true;
        }
        

        return false;
    }
    
    /**
     * Helper function to get the vector of connection to dial..
     * 
     * @return get the possible connection ID
     */
    private PVector getPendingConnection()
    {    
        // If the active conference has nothing pending, the pending IDs under conference "-1" are
        // used instead.
        PVector rc = m_stats.getPendingConnectionIDs( m_stats.getActiveConference() );

        if (rc.size() == 0)
        {
            // see if any connections pending
            rc = m_stats.getPendingConnectionIDs("-1");
        }
        
        return rc;
    }

    /**
     * Play the ringing sound for each of the connections.
     */
    private void playRinging()
    {
        // ring while connections are pending
        if (getPendingConnection().size() > 0)
        {
            boolean             incoming = false;
            int                 index = 0;
            ConnectionProfile   profile = null;
            
            m_ringCount++;
                
            // Stops at the first incoming profile. If none is incoming, profile is the last one
            // looked up, and its call type decides whether the tone plays.
            for (index = 0; index < getPendingConnection().size() && incoming == false; index++)
            {
                profile = m_stats.getProfile( (String) getPendingConnection().get(index) );

                if (profile != null && profile.incoming())
                {
                    incoming = true;

                    break;
                }
            }

            if(profile != null && CallHandler.getInstance().playRingTone( profile.getCallType() ))
                NativeAccess.playRingTone(incoming);
        }
        else
        {
        	// The screen is left only on the third call that finds nothing pending.
        	// allowScreenChange resets this count.
        	m_ringWithPendingConnection++;
			if (m_ringWithPendingConnection < 3) {
				return;
			}

            // nothing pending any more, leave
            leaveThisScreen();
        }
    }

    /**
     * leaves this screen
     */
    private void leaveThisScreen()
    {
        String[] data =
        { null };

        // The target is "near" only when a conference exists and has connected connections.
        // Otherwise it is "home".
        if (m_stats.amIConference() != 0 && m_stats.connectedConnnections() != 0)
        {
            data[0] = "near";
        }
        else
        {
            data[0] = "home";
        }
        
        post(MessageFactory.getInstance().getMessage(8, 39, data));
    }

    /**
     * Handle the call disconnection.
     */
    private void onCallHangup()
    {
        int     connectionCount = m_stats.amIConference();
        Message msg = null;

        switch (connectionCount)
        {
            case 0:
                // if no active conf then one needs to go screen home screen
                CallHandler.getInstance().hangup();
                // Set before posting so allowScreenChange lets the home screen replace this one
                // despite pending connections.
                m_forceLeave = true;

                msg = MessageFactory.getInstance().getMessage(8, 39, "home");
                post(msg);
                break;

            case 1:
                // With one connection, this screen only hangs up. Leaving is left to the timer and
                // allowScreenChange.
                CallHandler.getInstance().hangup();
                break;
                
            default:
                // hang up all pending connections of the active conference
                String conferID = m_stats.getActiveConference();
                PVector pendID = m_stats.getPendingConnectionIDs(conferID);

                // Only pending connections are hung up. Connections already established stay up.
                for (int index = 0; index < pendID.size(); index++)
                {
                    String connID = (String) pendID.get(index);
                    CallHandler.getInstance().hangup(connID);
                }

                if (pendID.size() == 0)
                {
                    // nothing pending, leave the screen
                    leaveThisScreen();
                }
                break;
        }
    }
    
    /**
     * Hides the balls, generally before their status updates are received.
     */
    public void hideDaBalls()
    {
        boolean bKeepGoing = true;
        
        int nConnection = 0;
        int nCall = 0;
        
        for (nConnection = 0; nConnection < m_nNumberConnections; nConnection++)
        {
            bKeepGoing = true;
            
            // The walk stops at the first call index with no valid ball widget. -1 matches no
            // image, so each ball found is hidden.
            for (nCall = 0; nCall < MAX_NUMBER_CALLS && bKeepGoing; nCall++)
            {
                bKeepGoing = updateBall(nConnection, nCall, -1);
            }
        }
    }

    /**
     * Update the call status.
     * 
     * @param strVarName
     *        the name of the var.
     * @param strText
     *        the text to be displayed.
     */
    private boolean updateStatusText(String strVarName, String strText)
    {
        Widget  widget = null;
        boolean bRC = false;

        widget = findWidgetVariable(strVarName);

        if (widget != null && widget.getType() == 1)
        {
            updateStatusText((WidgetLabel)widget, strText);
        }

        return bRC;
    }

    /**
     * Update the call status.
     * 
     * @param widget
     *        the widget
     * @param strText
     *        the text to be displayed.
     */
    private boolean updateStatusText(WidgetLabel widget, String strText)
    {
        boolean bRC = false;

        try
        {
            lockScreen(true);

            if (widget != null)
            {
                String strOld = widget.getText();

                if (strText != null)
                {
                    String IP = "IP H.323";

                    for (int i = 0; i < 4; i++)
                    {
                        // Texts "IP H.323 0" through "IP H.323 3" and exactly "IP H.323:" are
                        // shown as blank.
                        if (                        
                            strText != null && 
                                (                           
                                    strText.equals(IP + " " + i) || 
                                        (
                                            strText.equals(IP+":") && strText.length()==9
                                        )   
                                )
                            )
                        {
                            strText = null;
                        }
                    }
                }
                
                if (strText == null)
                {
                    widget.setText("");
                    widget.getComponent().repaint();
                }
                else if (!strText.equals(strOld))
                {
                    widget.setText(strText);
                    widget.getComponent().repaint();
                }

                bRC = true;
            }
        }
        finally
        {    
            // The unlock is in finally so the screen is unlocked even if an update throws.
            lockScreen(false);
        }
        
        return bRC;
    }
    
    /**
     * Updates a non icon UI verision of CallProgress with a pretty picture
     * 
     * @param nConnId Connection index.
     * @param nCallId Call index.
     * @param nPercent Percentage.
     * 
     * @return true if there was an update, false otherwise.
     */
    public boolean updateBall( int nConnId, int nCallId, int nPercent )
    {    
        String strBallsVariable = "daball" + nConnId + "_" + nCallId;
        Widget widget = null;
        boolean bRC = false;
        
        widget = findWidgetVariable(strBallsVariable);
    
        if (widget != null && widget.getType() == 3)
        {
            bRC = updateBall( (WidgetActionButton)widget, nPercent );
        }
        
        return bRC;
    }
    
    /**
     * Updates a non icon UI verision of CallProgress with a pretty picture
     * 
     * @param widget Widget to change.
     * @param nPercent Percentage.
     * 
     * @return true if there was an update, false otherwise.
     */
    public boolean updateBall( WidgetActionButton widget, int nPercent )
    {        
        boolean bRC = false;
        
        if( widget != null && widget.isValid() )
        {
            String strPreFixName = "cpfill_sm";
            String strFileExt = ".png";
            String strNewImageName = null;
            
            // Returns true for any valid widget, even one it hides. hideDaBalls relies on this to
            // keep walking.
            bRC = true;
            
            // Only 0, 25, 50, 75 and 100 have images. For example, 50 becomes "cpfill_sm2.png",
            // and any other value hides the ball.
            switch(nPercent)
            {
                case 0: strNewImageName = strPreFixName + "0" + strFileExt; break;
                case 25: strNewImageName = strPreFixName + "1" + strFileExt; break;
                case 50: strNewImageName = strPreFixName + "2" + strFileExt; break;    
                case 75: strNewImageName = strPreFixName + "3" + strFileExt; break;
                case 100: strNewImageName = strPreFixName + "4" + strFileExt; break;
                default: strNewImageName = null; break;
            }
            
            PComponent.lockScreen(true,widget.getComponent());
            
            if ( strNewImageName == null ) 
            { 
                widget.getComponent().setVisible(false);
            }
            else
            {
                widget.setImage(strNewImageName);
                
                if (!widget.getComponent().isVisible())
                {
                    widget.getComponent().setVisible(true);
                }
            }
            
            PComponent.lockScreen(false,widget.getComponent());
        }
        
        return bRC;
    }
    

    /**
     * Called at the start of a paint if visible
     */
    public void prePaintInit()
    {
        if (m_contentDir != null)
        {
            m_contentDir.startTrackingVideoCommands(0);
        }   
    }

    
    /**
     * override to control bouncing.
     * 
     * @param dim
     *        the requested size
     */
    public void setSize(Dimension dim)
    {
        // Whatever size is requested, the panel always takes the full screen size.
        super.setSize(ScreenSetting.getFullScreenSize());
    }

    /**
     * override to control bouncing.. set the dim o 0
     * 
     * @param point
     */
    public void setLocation(Point point)
    {
        // The panel is always pinned to the origin, whatever location is requested.
        super.setLocation(new Point(0,0));
    }
    
    public void contentStateChanged()
    {
        super.contentStateChanged();
        
        if (m_contentDir.getFarVideoCount() > 0)
        {
            // Once a far video widget exists, later content changes do not create another.
            if (m_farVideoWidget == null)
            {
                String decodedConnID = m_stats.getIncomingSpeakerConnID(m_stats.getActiveConference());
            
                if(decodedConnID != null)
                {
                    showVideoForConnection(decodedConnID);
                }   
            }
        }
    }
    
    private void checkForFarVideo(String connID)
    {
        if (m_contentDir.getFarVideoCount() > 0)
        {
            String decodedConnID = m_stats.getIncomingSpeakerConnID(m_stats.getActiveConference());
            
            // The far video is shown only when this newly recorded connection is the incoming
            // speaker.
            if(decodedConnID != null && decodedConnID.equals(connID))
            {
                showVideoForConnection(decodedConnID);
            }   
        }
    }
    
    private void showVideoForConnection(String connID)
    {
        Widget backgroundWidget = null;
        
        for (int index = 0; index < m_nNumberConnections;  index++)
        {
            // If several slots hold the same ID, the last match wins.
            if (m_videoInfo[index].m_strConnID != null && m_videoInfo[index].m_strConnID.equals(connID))
            {
                backgroundWidget = m_videoInfo[index].m_widget;
            }
        }
        
        if (backgroundWidget != null)
        {
            Widget farVideo1 = findWidgetVariable(VIDEO_FAR_1);
            
            // if no far video yet, replace the background with it
            if (farVideo1 == null)
            {
                lockScreen(true);
                
                // remove the old widget
                remove(backgroundWidget);   
                PVector vectorParams = backgroundWidget.getDefinition();
                
                // reset the variable!
                vectorParams.setElementAt(VIDEO_FAR_1, 3);
                
                // create a new widget             
                m_farVideoWidget = createWidget( vectorParams );
                lockScreen(false);
            }
        }   
    }
}
