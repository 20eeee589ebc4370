package rallavex.screens.videoscreen;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentListener;

import rallavex.conference.ConferenceManager;
import rallavex.conference.ConferenceStats;
import rallavex.constants.SystemType;
import rallavex.control.PButton;
import rallavex.control.PImagePanel;
import rallavex.control.POptionsPanel;
import rallavex.control.PPopupWindow;
import rallavex.control.PopupFrame;
import rallavex.framework.VideoScreenPanel;
import rallavex.interfaces.IPreset;
import rallavex.interfaces.IVideoScreenDeviceListener;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.nativeaccess.NativeAccess;
import rallavex.presentation.camera.CameraManager;
import rallavex.presentation.director.ContentDirector;
import rallavex.presentation.display.DisplayManager;
import rallavex.screens.ClosedCaption;
import rallavex.screens.ScreenManager;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;
import rallavex.util.trace.Trace;
import rallavex.widget.Widget;

public final class VideoScreenManager
    extends VideoScreenPanel
    implements ITimerListener, ComponentListener, IVideoScreenDeviceListener, IPreset
    {

    /**
     * Shared by every instance because it is static. The timer branch for it only fires while
     * m_loaded is true. Otherwise the call falls through to the final return and the timer stays
     * subscribed.
     */
    private static int                              ms_cameraPressedMessageID           = -1;

    private ContentDirector 	                    m_contentDir                        = null;
    private DisplayManager                          m_displayMgr                        = null;
    private ClosedCaption                           m_closedCaptionPanel                = null;
    private PCIconSourceManager                     m_pcSourceMgr                       = null;
    private ContentIconSourceManager                 m_contentSourceMgr                  = null;
    private CameraManager                           m_cameraMgr;


    private PButton                                 m_paintCameraIcon                   = null;
    
    private PImagePanel                             m_cameraTouchControlHelperGridPanel = null;
    private TVBar                                   m_TVBar                             = null;
    private MiniBar                                 m_MiniBar                           = null;
    private InfoBar                                 m_InfoBar                           = null;
    private Widget                                  m_monitor1Widget                    = null;
    private Widget                                  m_monitor2Widget                    = null;
    private Widget                                  m_monitor3Widget                    = null;
    private Widget                                  m_pipWidget                         = null;
    private Widget                                  m_TVBarWidget                       = null;
    private Widget                                  m_MiniBarWidget                     = null;
    private Widget                                  m_InfoBarWidget                     = null;
    private Widget                                  m_DTMFWidget                        = null;
    private boolean                                 m_bPipShown                         = false;
    private boolean                                 m_bCameraPIP                        = false;
    private boolean                                 m_bRemotePIP                        = false;
    private boolean                                 m_loaded                            = false;
    /**
     * A null value means "near" in removeAll. The button handlers call equals on it directly, so
     * they rely on it being set while the screen is active.
     */
    public String                                   m_controlString                     = null;
    /**
     * Each timer ID field below holds -1 while its timer is not subscribed.
     */
    private int                                     m_cameraTrackingAnimationID         = -1;
    private int                                     m_hidePIPTimerID                    = -1;
    private int                                     m_videoTextTimer                    = -1;
    private int                                     m_dtmfKeyPadTimerID                 = -1;
    private int                                     m_otherInfoTextTimer                = -1;
    private int                                     m_MainTimerID                       = -1;
    private int                                     m_SecondaryTimerID                  = -1;
    private int                                     m_InfoTimerID                       = -1;
    private int                                     m_InfoButtonTimerID                 = -1;
    private int                                     m_nearFarButtonTimerID              = -1;
    private int                                     m_farSiteCallerIDDisplayTime        = 0;
    private int                                     m_farSiteCallerIDTimer              = -1;
    private int                                     m_timeInCallTimerID                 = -1;
    /**
     * 1000 * 1 ms, that is one second.
     */
    private int                                     m_nTimerInterval                    = 1000 * 1;
    private int                                     m_clickAndViewDTMFTimerID           = -1;
    private int                                     m_nearFarAnimationID                = -1;
    private int                                     m_insufficientBandwidthTimerID      = -1;
    private int                                     m_buttonEventMode                   = 0; // 2 = DTMF mode

    private boolean                                 m_bActiveScreen                     = false;

    // --------------------------------------------------------------------------------
    /**
     * @see rallavex.framework.VideoScreenPanel#removeAll()
     */
    public void removeAll()
    {
        // A null control string falls back to the near camera.
        if (m_controlString == null)
            m_cameraMgr.disableCameraPTZ("near");
        else
            m_cameraMgr.disableCameraPTZ(m_controlString);

        // Lifts the suspension that removeAllThread sets. Screen teardown ends with display
        // changes allowed again.
        m_displayMgr.suspendDisplayChanges(false);

        m_pipWidget = null;

        m_DTMFWidget = null;
        m_TVBar = null;
        m_MiniBar = null;
        m_InfoBar = null;
        m_TVBarWidget = null;
        m_MiniBarWidget = null;
        m_InfoBarWidget = null;

        m_monitor1Widget = null;
        m_monitor2Widget = null;
        m_monitor3Widget = null;
        m_pipWidget = null;
        m_paintCameraIcon = null;
        m_cameraTouchControlHelperGridPanel = null;

        m_closedCaptionPanel = null;

        // The widget references are dropped before the panel removes its children.
        super.removeAll();

        //Unsubscribe this from the timer
        ThreadTimer.getInstance().unsubscribe(this);

        if (m_cameraTrackingAnimationID != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_cameraTrackingAnimationID);

            m_cameraTrackingAnimationID = -1;
        }
        if (m_videoTextTimer != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_videoTextTimer);

            m_videoTextTimer = -1;
        }
        if (m_hidePIPTimerID != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_hidePIPTimerID);

            m_hidePIPTimerID = -1;
        }
        if (m_otherInfoTextTimer != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_otherInfoTextTimer);

            m_otherInfoTextTimer = -1;
        }
        if (m_MainTimerID != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_MainTimerID);

            m_MainTimerID = -1;
        }
        if (m_SecondaryTimerID != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_SecondaryTimerID);

            m_SecondaryTimerID = -1;
        }
        if (m_InfoTimerID != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_InfoTimerID);

            m_InfoTimerID = -1;
        }
        if (m_InfoButtonTimerID != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_InfoButtonTimerID);

            m_InfoButtonTimerID = -1;
        }
        if (m_nearFarButtonTimerID != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_nearFarButtonTimerID);

            m_nearFarButtonTimerID = -1;
        }
        if (m_farSiteCallerIDDisplayTime != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_farSiteCallerIDDisplayTime);

            m_farSiteCallerIDDisplayTime = -1;
        }
        if (m_farSiteCallerIDTimer != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_farSiteCallerIDTimer);

            m_farSiteCallerIDTimer = -1;
        }
        if (m_timeInCallTimerID != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_timeInCallTimerID);
            
            m_timeInCallTimerID = -1;
        }
        if (m_nTimerInterval != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_nTimerInterval);
            
            m_nTimerInterval = -1;
        }
        if (m_clickAndViewDTMFTimerID != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_clickAndViewDTMFTimerID);
            
            m_clickAndViewDTMFTimerID = -1;
        }
        if (m_nearFarAnimationID != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_nearFarAnimationID);
            
            m_nearFarAnimationID = -1;
        }
        if (ms_cameraPressedMessageID != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, ms_cameraPressedMessageID);
            
            ms_cameraPressedMessageID = -1;
        }
        if (m_dtmfKeyPadTimerID != -1)
        {
            ThreadTimer.getInstance().unsubscribe(this, m_dtmfKeyPadTimerID);

            m_dtmfKeyPadTimerID = -1;
        }
        
        // With m_loaded false, a pending camera-pressed timer can no longer post its message.
        m_loaded = false;
        m_controlString = null;

        PopupFrame popupFrame = PopupFrame.getInstance();

        popupFrame.setPopupFrameEnabled(true);
        popupFrame.removeListener(this);
        m_contentDir.removeContentListener(this);

        SourceSelectionData sourceData = null;
        
        // PC sources use indices 1 to 6 and content sources use 1 to 5. Each getSource result is
        // used without a null check, so every index in range must yield a source.
        for (int index = 1; index <= 6; ++index)
        {
            sourceData = m_pcSourceMgr.getSource(index);
            
            sourceData.getIconButton().removeFocusListener(this);
        }

        for (int index = 1; index <= 5; ++index)
        {
            sourceData = m_contentSourceMgr.getSource(index);
            
            sourceData.getIconButton().removeFocusListener(this);
        }

        // Unregisters this screen as the video screen device listener.
        InterfaceStore.getInstance().remove("IVideoScreenDeviceListener");

        //Stop freezing the video display
        m_displayMgr.freezeVideoDisplayNew(false);
    }
    
    /**
     * Handle to unsubscribe subscribed threads while tearing down the screen    
     */
    public void removeAllThread()
    {
        // The order matters: the camera and the display are frozen before the panels are removed.
        // removeAll then unsuspends and unfreezes the display at its end.
        m_bActiveScreen = false;

        //Disable the motor control when we leave the video
        m_cameraMgr.disableCameraPTZ(m_controlString); 
        
        //freeze the video display
        m_displayMgr.freezeVideoDisplayNew(true);

        // Suspend display changes while the screen is torn down
        m_displayMgr.suspendDisplayChanges(true);

        if (m_pipWidget  != null)
            m_pipWidget.setVisible(false);      

        if (m_monitor1Widget  != null)
            m_monitor1Widget.setVisible(false);
        
        //Remove the video panels of the content director
        m_contentDir.removeVideoPanels();

        /*
         * Now, Unsubscribe all timers
         */
        removeAll();
    }

    // ----------
    public boolean update(int nTimerID)
    /*----------
    * Called when a subscribed timer fires
    */
    {
        //Main timer has timed out so hide the bar and unsubscribe
        if (nTimerID == m_MainTimerID)
        {

            // When the main timer expires, the TV bar goes away but the other overlays are shown
            // again. A later secondary timeout hides those overlays too.
            showTVBar(false);
            m_MainTimerID = -1;
            showEverythingElse(true);
            showInfoBar(null, false);

            return false;
        }
        //Secondary timer has timed out so hide everything else and unsubscribe
        else if (nTimerID == m_SecondaryTimerID)
        {

            showEverythingElse(false);

            showInfoBar(null, false);

            m_SecondaryTimerID = -1;

            return false;
        }
        else if (nTimerID == m_InfoTimerID)
        {

            showInfoBar(null, false);
            m_InfoTimerID = -1;

            return false;
        }

        //Time to increment the time in call box
        else if (nTimerID == m_timeInCallTimerID)
        {
            //updates the time in call box
            updateTimeInCall();
        }
        else if (nTimerID == m_farSiteCallerIDTimer)
        {
            showFarSiteCallerID(false);
            m_farSiteCallerIDTimer = -1;
            return false;
        }
        //Info button has timed out
        else if (nTimerID == m_InfoButtonTimerID)
        {
            m_InfoButtonTimerID = -1;
            return false;
        }
        else if (nTimerID == m_nearFarAnimationID)
        {
            // The animation stays subscribed for as long as doNearFarAnimation returns true.
            return doNearFarAnimation ();
        }
        //see if we're still moving the camera so we can animate the image
        else if (nTimerID == m_cameraTrackingAnimationID)
        {
            // The tracking ID is cleared once doCameraTracking reports the camera has stopped
            // moving.
            if (!doCameraTracking(m_controlString))
            {
                m_cameraTrackingAnimationID = -1;
            }
        }
        else if (nTimerID == ms_cameraPressedMessageID && m_loaded)
        {
            // Posts a single message carrying "camera", then drops the ID and returns false, so
            // this timer acts as a one-shot.
            String[] data = new String[1];
            data[0] = "camera";
            Message msg = MessageFactory.getInstance().getMessage(9, 43, data);
            post(msg);

            ms_cameraPressedMessageID = -1;
            return false;
        }
        else if (nTimerID == m_hidePIPTimerID)
        {
            if (m_bCameraPIP)
            {
                showCameraPIP(false);
            }

            m_hidePIPTimerID = -1;

            return false;
        }
        //Near Far button has timed out
        else if (nTimerID == m_nearFarButtonTimerID)
        {
            m_nearFarButtonTimerID = -1;
            return false;
        }
        else if (nTimerID == m_clickAndViewDTMFTimerID)
        {
            // Clears the ID before sending, so the "DTMF *" tone goes out once per subscription.
            m_clickAndViewDTMFTimerID = -1;
            NativeAccess.getInstance();
            NativeAccess.sendMessage("DTMF *");
            return false;
        }
        else if (nTimerID == m_insufficientBandwidthTimerID )
        {
            // Notify the conference manager 
            ConferenceManager.getInstance().handleInsufficientBandwidth();
            
            m_insufficientBandwidthTimerID = -1;
        }
        else if (nTimerID == m_dtmfKeyPadTimerID)
        {
            showDTMFKeypad(false);
            
            m_dtmfKeyPadTimerID = -1;
        }
        //keep the timer subscribed
        return true;
    }

    // ----------
    public void update(Message aMessage)
    /*----------
    *
    * Handle a message from the Panel Message Dispatcher
    *
    * Input:    message - The message to handle 
    */
    {
        // Messages are dispatched by identifier. Identifiers not listed here are ignored.
        switch (aMessage.getIdentifier())
        {
            case 43:
                processRemoteButtonPressMsg(aMessage);
                break;

            case 23:
                processCommConferenceMsg(aMessage);
                break;

            case 31:
                processAudioMicMsg(aMessage);
                break;

            case 24:
                processCommConnectionMsg(aMessage);
                break;

            case 9:
                processVariableUpdateMsg(aMessage);
                break;
                
            case 19:
                processConfigurationUpdateMsg(aMessage); 
                break;
            
        	case 81:
            	processPopupClearedMsg(aMessage);
        	    break;

        }
    }

    // ----------
    private void processPopupClearedMsg(Message aMessage)
    /*----------
    *
    * Show all overlays again once a popup has been cleared.
    */
    {
        // display all overlays
    	showEverythingElse(true);
    }
    
    // ----------
    private void processRemoteButtonPressMsg(Message aMessage)
    /*----------
    *
    * Handle remote button press
    *
    * Input:    aMessage - The remote button press message
    */
    {    	
        // At least one parameter is required. onButtonPressedGraphics reads parameterAt(0) without
        // checking, and relies on this guard.
        if (aMessage.parameterCount()<1)
        	return;
        
        ButtonPressed button = null;
        
        String[] para = aMessage.getParameters();
        
        // The payload must be a ButtonPressed object. A null payload is traced and the press is
        // dropped.
        button = (ButtonPressed)aMessage.getPayload();
        
        if( button == null )
        {
            Trace.traceError(this, "Message.getPayload() failed to return a valid ButtonPressed object.");
            return;
        }
        
        //Reset the timer that hiding everything else
        if (m_TVBar != null)
        {
        	if (m_TVBarWidget.isVisible())
        		resetMainTimer();
        	else
        		resetSecondaryTimer();
        }
        else
        {
        	Trace.traceError(this, "processRemoteButtonPressMsg - Error TVBAR is null... wrong screen defs?");
        }        

        // Repeated presses are handled only for arrow and zoom (1 to 4, 26, 27), and they return
        // here. A held key therefore never reaches the dispatch below, and other repeated keys are
        // ignored.
        if(button.isRepeated())
        {
            switch( button.getButtonFunction() )
            {
            case 1:
            case 2:
            case 3:
            case 4:
            case 26:
            case 27:
                // Show the camera PIP and disable camera tracking when repeated
                onButtonPressedRepeat();
                break;

            default:
                break;
            }
        
            return;
        }
        
        // In DTMF mode hide the keypad for all but these buttons
        if( m_buttonEventMode == 2 )
        {
            // In DTMF mode, every button except 19, 22 and 43 closes the keypad first. The button
            // is still dispatched afterwards.
            switch( button.getButtonFunction() )
            {
            case 19:
            case 22:
            case 43:
                break;

            default:
                showDTMFKeypad(false);
                break;
            }            
        }
        
        // Dispatch the button
        switch( button.getButtonFunction() )
        {
        case 1:
        case 2:
        case 3:
        case 4:
        case 26:
        case 27:
            onButtonPressedArrowAndZoom();
            break;

        case 19:
            onButtonPressedPickup();
            break;
        case 22:
        	onButtonPressedPutdown();
        	break;
        case 14:
        	 onButtonPressedHelp();
         	break;
        case 9:
        	 onButtonPressedDelete();
         	 break;
        case 5:
       	    onButtonPressedAuto();
            break;
        case 11:
        	onButtonPressedFar();
         	break;
        case 18:
        	onButtonPressedNear();
         	break;
        case 41:
            OnButtonPressedViewPC();
            break;
        case 42:
            onButtonPressedSendPC();
            break;
        case 20:
            onButtonPressedPip();
            break;
        case 12:
	       	 onButtonPressedGraphics(aMessage);
	     	break;
        case 23:
	       	onButtonPressedOptions();
	     	break;
        case 8:
            onButtonPressedCamera();
            break;
        case 21:
	       	 onButtonPressedPreset();
	     	 break;
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
            onButtonMMVcr( button.getButtonFunction());
	        break;

        case 43:
	       	 onButtonPressedAsciikey(para, button);
	     	 break;
        default:
            break;
        }
    }

    // ---------- 
    private void onButtonMMVcr(int nButton)
    /*----------
    Purpose:    Process MM VCR commands
     */
    {
        // Each button from 33 to 38 sends "*" followed by one digit: 33→5, 34→3, 35→4, 36→6, 37→1,
        // 38→2. Any other value sends nothing.
        byte[]  no;

        String[] para = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*" };
        
        no = para[10].getBytes();
        
        switch (nButton)
        {
            case 33:
                //*
                no = para[10].getBytes();
                VScreenUtil.sendDTMFTone(no);
                try {
                    Thread.currentThread();
                    // Blocks the calling thread for 200 ms between the two tones. If the thread is
                    // interrupted, the second tone is sent at once.
                    Thread.sleep(200); // Let the tone breath
                }
                catch (InterruptedException e) {}
                
                //5
                no = para[5].getBytes();
                VScreenUtil.sendDTMFTone(no);
                break;
            case 34:
                //*
                no = para[10].getBytes();
                VScreenUtil.sendDTMFTone(no);
                try {
                    Thread.currentThread();
                    Thread.sleep(200); // Let the tone breath
                }
                catch (InterruptedException e) {}
                
                //3
                no = para[3].getBytes();
                VScreenUtil.sendDTMFTone(no);
                break;
            case 35:
                //*
                no = para[10].getBytes();
                VScreenUtil.sendDTMFTone(no);
                try {
                    Thread.currentThread();
                    Thread.sleep(200); // Let the tone breath
                }
                catch (InterruptedException e) {}
                
                //4
                no = para[4].getBytes();
                VScreenUtil.sendDTMFTone(no);
                break;
            case 36:
                
                //*
                no = para[10].getBytes();
                VScreenUtil.sendDTMFTone(no);
                try {
                    Thread.currentThread();
                    Thread.sleep(200); // Let the tone breath
                }
                catch (InterruptedException e) {}
                
                //6
                no = para[6].getBytes();
                VScreenUtil.sendDTMFTone(no);
                break;
            case 37:
                
                //*
                no = para[10].getBytes();
                VScreenUtil.sendDTMFTone(no);
                try {
                    Thread.currentThread();
                    Thread.sleep(200); // Let the tone breath
                }
                catch (InterruptedException e) {}
                
                //1
                no = para[1].getBytes();
                VScreenUtil.sendDTMFTone(no);
                break;
            case 38:
                //*
                no = para[10].getBytes();
                VScreenUtil.sendDTMFTone(no);
                try {
                    Thread.currentThread();
                    Thread.sleep(200); // Let the tone breath
                }
                catch (InterruptedException e) {}
                
                //2
                no = para[2].getBytes();
                VScreenUtil.sendDTMFTone(no);
                break;
        }
    }
    // ----------
    private void onButtonPressedRepeat()
    /*----------
    Purpose:    Show the camera PIP and disable camera tracking on repeat presses
    Parameters:    none
     */
    {
        // The camera PIP is shown for 3000 ms only when the PIP flag is set and PTZ is enabled for
        // the selected camera. A control string other than "near" or "far" never shows it.
        if ((m_bCameraPIP) && (
                (m_controlString.equals("near") && m_cameraMgr.isCameraPTZEnabled("near")) 
                        || (m_controlString.equals("far") && m_cameraMgr.isCameraPTZEnabled("far"))))
        {
            showCameraPIP(true, 3000);
        }
        
        // disable camera tracking when repeated
        if (VScreenUtil.isCameraTrackingEnabled(m_controlString))
        {
            turnOffTracking();
        }
        
        // Control is checked after tracking is turned off, so the popup reports on the camera as
        // it is after the change.
        if (!VScreenUtil.isCameraControlAvailable(m_controlString))
        {
            VScreenUtil.showPopupCameraControlNotAvailable(m_controlString);
        }
    }
    private void onButtonPressedArrowAndZoom()
    {
        //show black screen with icon every time the user presses arrow or zoom
        if ((m_bCameraPIP) && (
                (m_controlString.equals("near") && m_cameraMgr.isCameraPTZEnabled("near")) 
                        || (m_controlString.equals("far") && m_cameraMgr.isCameraPTZEnabled("far"))))
        {
            showCameraPIP(true, 3000);
        }
        
        // disable camera tracking when when using arrows or zoom
        if (VScreenUtil.isCameraTrackingEnabled(m_controlString))
        {
            turnOffTracking();
        }
        
        if (!VScreenUtil.isCameraControlAvailable(m_controlString))
        {
            VScreenUtil.showPopupCameraControlNotAvailable(m_controlString);
        }
    }

    // ----------
    private void onButtonPressedPutdown()
    /*----------
    Purpose:    Process Putdown button
    Parameters:    none
     */
    {
        if (m_bCameraPIP || m_bRemotePIP)
        {
            showCameraPIP(false);
        }
        //Lock the screen to disable repainting
        lockScreen(true);

        if (m_TVBar != null)
        {
        	//if the TV bar is not visible then hide everything else
        	if (!m_TVBarWidget.isVisible())
        	{
        		showEverythingElse(false);
        	}
        }
        else
        {
        	Trace.traceError(this, "processRemoteButtonPressMsg - Error TVBAR is null... wrong screen defs?");
        }

        lockScreen(false);
    }

    // ----------
    private void onButtonPressedPickup()
    /*----------
    Purpose:    Process Pick Up button
    Parameters:    none
     */
    {
        // m_bPipShown stops a second Pick Up from showing the PIP again. A layout without a
        // "PipPanel" widget shows nothing and leaves the flag false.
        if (m_bRemotePIP && !m_bPipShown)
        {
            //Show the next layout PIP only if it exists
        	Widget pipPanelWidget = findWidgetVariable("PipPanel");
        	if (pipPanelWidget != null)
        	{
        		pipPanelWidget.setVisible(true);
        		m_bPipShown = true;
            }
        }
        
        if (m_TVBar != null)
        {
        	//if not visible then show everything else
        	if (!m_TVBarWidget.isVisible())
        	{
        		showEverythingElse(true);
        	}
        }
        else
        {
        	Trace.traceError(this, "processRemoteButtonPressMsg - Error TVBAR is null... wrong screen defs?");
        }        
    }

    // ----------
    private void onButtonPressedSelect()
    /*----------
    Purpose:    Process select button
    Parameters:    none
     */
    {
    	onButtonPressedPreset();
    }
    
    // ---------- 
    private void onButtonPressedCamera()
    /*----------
    Purpose:    Process camera button
     */
    {
        // The near camera button does nothing on system types 23 and 21.
        if (m_controlString.equals("near") && (SystemType.getType() == 23 || SystemType.getType() == 21)  )
        {
            // Ignore the near camera button on these system types
            return;
        }
        
        // The far camera button does nothing on system type 2 when amIConference() returns 0.
        if (m_controlString.equals("far")
                && ConferenceStats.getInstance().amIConference() == 0
                && SystemType.getType() == 2)
        {
            // Ignore the far camera button on this system type in this conference state
            return;
        }


        // The bars are cleared and the source list is reinitialised before the popup is shown, so
        // the popup lists current sources.
        clearBars();
        m_pcSourceMgr.init();
        updateCameraIcons(true);
        PCSourceIconPanel.showSourceIconPopup();
    }

    // ----------
    private void onButtonPressedOptions()
    /*----------
    Purpose:    Process options button which brings up popup
     */
    {
    	clearBars();
    	POptionsPanel panel = new POptionsPanel();
    	Point point = new Point(0,0);
    	point = (ScreenManager.getInstance().getContentPanel()).getLocationOnScreen();
    	Dimension dimScreen = (ScreenManager.getInstance().getContentPanel().getSize());
    	Dimension dimPanel = panel.getSize();
    	// The popup is centred on the content panel. For example, a screen 800 wide with a panel
    	// 400 wide gives x offset (800 - 400) / 2 = 200. Only x is clamped to 0 when the panel is
    	// wider; y is used as computed.
    	point.x += (dimScreen.width - dimPanel.width)/2;
    	if (point.x < 0)
    		point.x = 0;
    	point.y += (dimScreen.height - dimPanel.height)/2;
    		
    	panel.setLocation(new Point(0, 0));
    	PPopupWindow.setPassAllRemoteControlMessage(panel);
    	PopupFrame.getInstance().showPopup(panel, point, panel.getSize(), false, 8000);
        // Focus is set after showPopup, once the panel is on screen.
        panel.setInitialFocus();
    }
    
    // ---------- 
    private void onButtonPressedGraphics(Message aMessage)
    /*----------
     * Purpose:    Process Graphics button  
     */
    {        
        String cameraName;

        if ( SystemType.getType() == 23 || SystemType.getType() == 21 )
        {
            // Ignore the Graphics button on these system types
            return;
        }
        
        //Switch to the near camera when the far camera is selected
        if (m_controlString.equals("far"))
        {
            onButtonPressedNear();
        }

        updateCameraIcons(true);

        cameraName = aMessage.parameterAt(0);

        String strButtonSrc = "ir";
        if (aMessage.parameterCount() > 1)
        {
            strButtonSrc = aMessage.parameterAt(1);
        }

        int numberOfSources = m_contentSourceMgr.getNumOfSources();
        // With zero or one content source, the content director handles the button directly. With
        // more than one, the user picks a source from a popup.
        if ((numberOfSources == 0) || (numberOfSources == 1) )
        {
            m_contentDir.onButtonGraphics();
        }
        else
        {
            clearBars();
            m_contentSourceMgr.init();
            updateCameraIcons(true);
            ContentIconSourcePanel.showContentSourceIconPopup();
        }
    }

    // ---------- 
    private void onButtonPressedSendPC()
    /*----------
    Purpose:    Process "Send Documentation" button  
     */
    {    
        // Send and View of documentation act only on system types 23 and 21. On other types the
        // buttons do nothing.
        if ( SystemType.getType() == 23 || SystemType.getType() == 21 )
        {      
            m_contentDir.onButtonSendPC();
        }
    }
    
	// ---------- 
	private void OnButtonPressedViewPC()
	/*----------
	 * Purpose:    Process "View Documentation" button  
	 */
	{	
		if ( SystemType.getType() == 23 || SystemType.getType() == 21 )
		{
			m_contentDir.onButtonViewPC();
		}
		
	}
    
    /*----------
    Purpose:    Process Help button press, direct user to more info on network status bar.
                If network status bar is currently displayed bring up the more info page.
    Parameters:    none
     */
    // ----------
    private void onButtonPressedHelp() 
    {
        // The first press escalates one step. If the TV bar is visible, it opens network stats. If
        // only the mini bar is visible, it swaps the bars for the TV bar. Otherwise it shows the
        // TV bar.
        if (m_InfoButtonTimerID == -1 )
        {
        	// Resetting the main timer keeps the TV bar, and the help icon on it, from timing out
        	// while network stats opens.
        	if (m_TVBarWidget.isVisible())
        	{
    			// do not let the help icon time out
    			resetMainTimer();
     	  			
        		// ensure the timer is unsubscribed
        		if (m_InfoButtonTimerID != -1)
        		{
        			ThreadTimer.getInstance().unsubscribe(this, m_InfoButtonTimerID);
				}
        		// zero the timer id
        		m_InfoButtonTimerID = -1;
        		
				String screen = "networkstats";
            	Message msg = MessageFactory.getInstance().getMessage(8, 39, screen);
                post(msg);
        	}
        	else if (m_MiniBarWidget.isVisible())
        	{
        		// first time toggle back to info bar
				m_InfoBarWidget.setVisible(false);  
        		m_MiniBarWidget.setVisible(false);  
        		showTVBar(true);
        	}
        	else
        	{
        		showTVBar(true);
        	}
        	// start the help button timer
        	m_InfoButtonTimerID = ThreadTimer.getInstance().subscribe(this, 1500, false);
       	}
		else
		{
       		// ensure the timer is unsubscribed
			if (m_InfoButtonTimerID != -1)
			{
				ThreadTimer.getInstance().unsubscribe(this, m_InfoButtonTimerID);
			}
     		// zero the timer id
			m_InfoButtonTimerID = -1;

			// Show the network status screen
        	String screen = "networkstats";
        	Message msg = MessageFactory.getInstance().getMessage(8, 
                    39, screen);
        	post(msg);
		}
        
    }

    // ----------
    private void onButtonPressedDelete ()
    /*----------
    Purpose:    Capture the incoming preset button sequence or start new preset button capture
    Parameters:    none
     */
    {

        // Constructing the listener with this screen is the whole action. The local variable is
        // never read.
        @SuppressWarnings("unused")
        PresetButtonSequenceListener presetButtonSequenceListener = new PresetButtonSequenceListener(this);
    }
    
}
