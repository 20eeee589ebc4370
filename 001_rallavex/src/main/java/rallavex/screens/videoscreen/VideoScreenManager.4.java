package rallavex.screens.videoscreen;
import java.awt.Point;
import java.awt.event.ComponentListener;
import rallavex.conference.ConferenceStats;
import rallavex.conference.ConnectionEncrypt;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.PopupScreenData;
import rallavex.constants.ScreenSetting;
import rallavex.framework.VideoScreenPanel;
import rallavex.interfaces.IPreset;
import rallavex.interfaces.IVideoScreenDeviceListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.nativeaccess.NativeAccess;
import rallavex.presentation.camera.CameraManager;
import rallavex.presentation.director.ContentDirector;
import rallavex.presentation.display.DisplayManager;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;
import rallavex.util.trace.Trace;
import rallavex.widget.Widget;

/**
 * Video panel that holds the PIP, TV bar, mini bar, info bar and DTMF keypad widgets. It updates
 * them from variable, conference, connection and configuration messages and from button presses.
 */
public final class VideoScreenManager extends VideoScreenPanel implements  ITimerListener,  
                                                                             ComponentListener, 
                                                                             IVideoScreenDeviceListener, 
                                                                             IPreset                                                                            
{
	private static String   ms_nearFarCamera     = "nearFarCamera";
	/**
	 * Static, so the selections are shared by all instances. Both start at 1.
	 */
	private static int      ms_nearCameraSelected = 1;
	private static int      ms_farCameraSelected = 1;
	private ContentDirector m_contentDir         = null;
	private DisplayManager  m_displayMgr         = null;
	private PCIconSourceManager m_pcSourceMgr    = null;
	private final ConferenceStats m_confStats    = ConferenceStats.getInstance();
	private CameraManager	m_cameraMgr;
	
	private TVBar m_TVBar         = null;
	private MiniBar  m_MiniBar    = null;
	private InfoBar  m_InfoBar    = null;
	/** Widgets of the panels shown in the video panel */
	private Widget  m_pipWidget   = null;
	private Widget  m_TVBarWidget = null;
	private Widget  m_MiniBarWidget   = null;
	private Widget  m_InfoBarWidget   = null;
	
	private Widget  m_DTMFWidget     = null; 
	
    private boolean m_farSiteCallerIDShown = false;
	/**
	 * Cached at construction and refreshed when any monitor setting changes.
	 */
	private boolean m_bMonitor1_16x9 = getConfigVar("monitor1display").equals("16:9");
	private boolean m_bFarMuteState  = false;
        
	
	/** Conference encryption state; the info bar shows its text for any state other than 3. */
	private int m_bEncryptionState = 3;
      
	/**
	 * PIP location index 0-3, taken from the piplocation setting.
	 */
	private int m_currentPipLocation = 0;
	public String m_controlString     = null;
	private String m_encryptionMsg    = null;
        private String m_farSiteCallerID = "";
	
	/**
	 * Timer IDs. -1 means no timer is subscribed.
	 */
	private int m_MainTimerID = -1;
	private int m_SecondaryTimerID = -1;
	private int m_InfoTimerID = -1;
	/**
	 * In milliseconds: -1 for "On", 0 for "Off", otherwise the configured seconds times 1000. A
	 * hiding timer is started only when this is above 0.
	 */
	private int m_farSiteCallerIDDisplayTime = 0;
	private int m_farSiteCallerIDTimer = -1;
	private int m_clickAndViewDTMFTimerID = -1;
	/**
	 * In mode 2, keypad keys are sent straight out as DTMF tones.
	 */
	private int m_buttonEventMode = 0;
	
	/** Current display layout mode of the video panel. */
	private int m_videoPanelLayoutMode = 0;
    /**
	 * These values indicate the bars location used to adjust the location when
	 * the PIP changes in order to maintain the bars above or below the PIP
	 */
	private Point TVBAR_BOTTOM_LOC_ADJ = null;
	private Point TVBAR_TOP_LOC_ADJ = null;
	private Point MINIBAR_BOTTOM_LOC_ADJ = null;
	private Point MINIBAR_TOP_LOC_ADJ = null;
	private Point INFOBAR_BOTTOM_LOC_ADJ = null;
	private Point INFOBAR_TOP_LOC_ADJ = null;
	
    /**
     * para must have at least one element and para[0] must be non-empty, or reading no[0] throws.
     * Outside mode 2 only "#", "*" and digits act, and any other first byte is ignored. Digits are
     * passed on as 0-9, e.g. "7" is 0x37, giving 7.
     */
    private void onButtonPressedAsciikey(String[] para, ButtonPressed button)
    {
        // "#" or "*" opens the DTMF keypad, digits go to processAssciiKey
        byte[] no = para[0].getBytes();
        // Mode 2 is checked first, so in that mode "#" and "*" are sent as tones rather than
        // opening the keypad.
        if(m_buttonEventMode == 2)
        {
            VScreenUtil.sendDTMFTone(no);
        }
        else if(no[0] == 0x23 || no[0] == 0x2A) // "#" or "*"
		{          	
			showDTMFKeypad(true);
			if(m_confStats.isConnectionToMGC()) {
				NativeAccess.getInstance().sendMessage("DTMF *");
				// Subscribed at most once. While the ID is not -1, another "#" or "*" adds no
				// second 500 ms timer.
				if(m_clickAndViewDTMFTimerID == -1)
					m_clickAndViewDTMFTimerID = ThreadTimer.getInstance().subscribe(this, 500, false);
			}
		}
		else if( no[0] >= 0x30 && no[0] <= 0x39 ) 
		{
			processAssciiKey(no[0] - 0x30, button);
		}
    }
    
    /**
     * The PIP button changes layout only when the panel is not in mode 0. Keep the true and false
     * freezeVideoDisplayNew calls paired around the mode update.
     */
    private void onButtonPressedPip()
    {
    	if(m_videoPanelLayoutMode != 0)
        {
			Trace.traceDebug("VIDEOTRANSITION: pip button, dme mode");
			m_displayMgr.freezeVideoDisplayNew(true);
			int nNewDisplayMode = 1;
			nNewDisplayMode = calculateNewDisplayMode(true);
			updateDisplayMode(nNewDisplayMode);
			m_displayMgr.freezeVideoDisplayNew(false);
        }
        else
        {
        	Trace.traceDebug("VIDEOTRANSITION: pip button, normal mode, not dme");
        }
    }
    
    /**
     * Hides the info bar, TV bar and mini bar together under one screen lock. Each bar's timer is
     * unsubscribed and its ID reset to -1, so the -1 checks elsewhere see no running timer.
     */
    private void clearBars()
    {
        lockScreen(true);
        if(this.m_InfoTimerID != -1)
            ThreadTimer.getInstance().unsubscribe(this, this.m_InfoTimerID);
        this. m_InfoTimerID = -1;
        if (m_InfoBarWidget != null)
        {
            if (m_InfoBarWidget.isVisible()) m_InfoBarWidget.setVisible(false);
        }
    
        if(this.m_MainTimerID != -1)
            ThreadTimer.getInstance().unsubscribe(this, this.m_MainTimerID);
        this.m_MainTimerID = -1;
        if (m_TVBarWidget != null)
        {
            if (m_TVBarWidget.isVisible()) m_TVBarWidget.setVisible(false);
        }
        
        if(this.m_SecondaryTimerID != -1)
            ThreadTimer.getInstance().unsubscribe(this, this.m_SecondaryTimerID);
        this.m_SecondaryTimerID = -1;
        if (m_MiniBarWidget != null)
        {
            if (m_MiniBarWidget.isVisible()) m_MiniBarWidget.setVisible(false);
        }
        lockScreen(false);
    }
    
	/**
	 * Parameter 0 names the variable. The farnamedisplaytime, EncryptionStatusVar and
	 * trackingenabled branches also read parameter 1, so those messages must carry two parameters.
	 */
	private void processVariableUpdateMsg(Message aMessage)
	{
		 if(aMessage.parameterCount() >= 1)
         {
            String strVarName = aMessage.parameterAt(0);
            if(strVarName.equals("nearsource"))
            {
                ms_nearCameraSelected = m_cameraMgr.getCurrentCamera();
                m_pcSourceMgr.setSelectedSourceIndex(m_cameraMgr.getCurrentCamera());
                // m_controlString starts null and is dereferenced here and in later branches, so
                // it must be set before source, tracking or conference messages arrive.
                if(m_controlString.equals("near"))
                {
                    
                }
                clearVideoAvailableText();
            }
            else if(strVarName.equals("farsource"))
            {
                ms_farCameraSelected = m_cameraMgr.getCurrentFarCamera();
                if(m_controlString.equals("far"))
                {
                    
                }               
            }
            else if(strVarName.equals("farcameracaps"))
            {
            	updateCameraIcons(false);
            }
            else if (strVarName.equals("farnamedisplaytime"))
            {
                // Update the Far Site Caller ID Display Time
                String strVarValue = aMessage.parameterAt(1);
                if(strVarValue.equals("On"))
                {
                    m_farSiteCallerIDDisplayTime = -1;
                }
                else if (strVarValue.equals("Off"))
                {
                    m_farSiteCallerIDDisplayTime = 0;
                }
                else 
                {
                    // Seconds to milliseconds, e.g. "10" gives 10000.
                    m_farSiteCallerIDDisplayTime = rallavex.util.Math.atoi(strVarValue)*1000;
                }
            }
            else if (strVarName.equals("EncryptionStatusVar"))
            {
            	aMessage.parameterAt(1);
            	lockScreen(true);
            	m_MiniBar.updateEncryptionIcon();
                m_TVBar.updateEncryptionIcon();
                lockScreen(false);
                // Both bars' icons are refreshed under the screen lock before the new state is
                // read.
                m_bEncryptionState = m_confStats.getConferenceEncryptStatus(m_confStats.getActiveConference());
                if (m_bEncryptionState != 3)
                {
                    m_encryptionMsg = ConnectionEncrypt.getEncryptionStatusText(m_bEncryptionState);
                    showInfoBar(m_encryptionMsg, true);
                }
            }
            else if (strVarName.equals("fartracking"))
            {
            	String strNewMode = m_cameraMgr.getCameraTrackingMode("near");
            	
            	if(m_controlString.equals("near"))
            	{
            		updateCameraNearFarIcon(strNewMode, true, "near");
            	}
            	else
            	{
            		updateCameraNearFarIcon(strNewMode, false, "near");
            	}
            }
            else if(strVarName.equals("indicatetracking"))
            {
            	Trace.traceDebug("Video screen received indicatetracking message");
            	
            	String strNewMode = m_cameraMgr.getCameraTrackingMode("far");
            	
            	if(m_controlString.equals("near"))
            	{
            		updateCameraNearFarIcon(strNewMode, false, "far");
            	}
            	else
            	{
            		updateCameraNearFarIcon(strNewMode, true, "far");
            	}
            	
            }
            else if(strVarName.equals("neartracking"))
            {
            	Trace.traceDebug("Video screen received neartrack message");
            	// Tracking is always off.
            	m_cameraMgr.setCameraTracking("near", "off", 
            			true, false, false);
            	updateCameraNearFarIcon("off", false, "near");
            }
            else if(strVarName.equals("cameravideoonoff") ||
            		strVarName.equals("videorateused"))
            {
            	updateVideoAvailableText();
            }
            else if(strVarName.equals("trackingstarted"))
            {
            	String strNewMode = m_cameraMgr.getCameraTrackingMode("near");
            	displayTracking(strNewMode);
            	updateCameraNearFarIcon(strNewMode, true, "near");
            }
            else if(strVarName.equals("trackingstopped"))
            {
                Trace.traceDebug("CameraControl.TRACKING_STOPPED");
                displayTracking("off");
            	updateCameraNearFarIcon("off", true, "near");
            }
        	else if(strVarName.equals("trackingenabled"))
            {
        		String strEnabled = aMessage.parameterAt(1);
        		
        		if(strEnabled.equals("1"))
        		{
        			String strNewMode = m_cameraMgr.getCameraTrackingMode("near");
        			displayTracking(strNewMode);
                	updateCameraNearFarIcon(strNewMode, true, "near");
        		}
            	else
            	{
            		m_cameraMgr.setCameraTracking("near", 
            				"off");
            		updateCameraNearFarIcon("off", true, "near");
            	}
            }
            else if(strVarName.equals("camControlHelperGrid:show"))
            {
                showTouchCameraControlHelperGrid(true);
            }
            else if(strVarName.equals("camControlHelperGrid:remove"))
            {
                showTouchCameraControlHelperGrid(false);
            }
            else if(strVarName.equals("Weatherman:on"))
            {
                ContentIconSourcePanel.showContentSourceIconPopup();
            }
            else if(strVarName.equals("DTMFKeypad:show"))
            {
                showDTMFKeypad(true);
            }
            else if(strVarName.equals("Weatherman:bgfail"))
            {
            	String messageTag = LanguageBuilder.translateTag("POC_BACKGROUND_CONTENT");
                String[] popupMessage = {"showpopup", messageTag};
                PopupScreenData data = new PopupScreenData();
                data.setButtonText(new String[]{LanguageBuilder.translateTag("OK_PROMPT")});
                // The popup has one OK button and closes after 10000 ms, i.e. 10 s. The two
                // Weatherman failure popups differ only in their message tag.
                data.setTimeout(10000);
                
                Message msg = null;
                msg = MessageFactory.getInstance().getMessage(
                        8, 39, 
                        popupMessage);
                msg.setPayload(data);
                MessageRegistrar.getInstance().post(msg);
            	
            }
            else if(strVarName.equals("Weatherman:presetfail"))
            {
            	String messageTag = LanguageBuilder.translateTag("POC_CALIBRATE_CAMERA");
                String[] popupMessage = {"showpopup", messageTag};
                PopupScreenData data = new PopupScreenData();
                data.setButtonText(new String[]{LanguageBuilder.translateTag("OK_PROMPT")});
                data.setTimeout(10000);
                
                Message msg = null;
                msg = MessageFactory.getInstance().getMessage(
                        8, 39, 
                        popupMessage);
                msg.setPayload(data);
                MessageRegistrar.getInstance().post(msg);
            }
            else if(strVarName.equals("viewingpc"))
            {
            	showInfoBar(LanguageBuilder.translateTag("REMOTE_VIEW"), true);
            }
            else if(strVarName.equals("viewpcstopped"))
            {
            	// Null text with false hides the info bar. viewpcstopped and sendpcstopped behave
            	// the same.
            	showInfoBar(null, false);
            }
            else if(strVarName.equals("sendingpc"))
            {
            	showInfoBar(LanguageBuilder.translateTag("REMOTE_SEND"), true);
            }
            else if(strVarName.equals("sendpcstopped"))
            {
            	showInfoBar(null, false);
            }
            else if(strVarName.equals("receivingcontent"))
            {
            	showInfoBar(LanguageBuilder.translateTag("REMOTE_RECEIVE"), true);
            }
         }
	}

	
 	/**
 	 * Parameter 0 selects the event. For "speaker", parameter 3 is the connection ID and parameter
 	 * 2 the conference ID. Integer.parseInt throws NumberFormatException on a non-numeric ID
 	 * before the atoi check below is reached.
 	 */
 	private void processCommConferenceMsg(Message aMessage)
	{
 		if(aMessage.parameterAt(0).equals("speaker"))
		{
			//getting far side name and displaying it here
			int nConnID = Integer.parseInt(aMessage.parameterAt(3));
			// -1 marks no connection, and the far camera selection is then left as it was.
			if(nConnID != -1)
			{
				ms_farCameraSelected = m_cameraMgr.getCurrentFarCamera();
			}  
            if(m_controlString.equals("far"))
			{
				updateCameraIcons();
			}
            
			
			// get caller id name - get the conference id first
			String connID = aMessage.parameterAt(3);
			
			if(rallavex.util.Math.atoi(connID) >= 0)
            {
                String confID = aMessage.parameterAt(2);
                String callerID = ConferenceStats.getInstance().getIncomingSpeakerName(confID);
                
                // Only a changed caller ID restarts the timer and redraws the name, so repeated
                // speaker events for the same site do nothing here.
                if(!m_farSiteCallerID.equals(callerID))
        		{
                    // Only a positive time starts a timer. For "On" (-1) and "Off" (0) the name is
                    // still shown below with no timer. An existing timer is reset rather than
                    // subscribed again, so only one runs.
                    if(m_farSiteCallerIDDisplayTime > 0)
                    {
                        if (m_farSiteCallerIDTimer == -1)
                            m_farSiteCallerIDTimer = ThreadTimer.getInstance().subscribe(this, m_farSiteCallerIDDisplayTime, false);
                        else
                            ThreadTimer.getInstance().resetTimer(m_farSiteCallerIDTimer, m_farSiteCallerIDDisplayTime);
                    }
                    
                    setFarSiteCallerID(callerID);
                
                    showFarSiteCallerID(true);
        		}
            }
		}
		else if(aMessage.parameterAt(0).equals("connDeleted"))
		{
			//refresh the wrong namedisplay
            updateFarSiteNames();
            showFarSiteCallerID(true);
		}
		else if(aMessage.parameterAt(0).equals("stream"))
		{
			lockScreen(true);
            if(m_TVBar != null)
            {
            	m_TVBar.updateMediaStatus();
            }
            else
            {
            	Trace.traceError(this, "processCommConferenceMsg - Error TVBAR is null... wrong screen defs?");
            }
            lockScreen(false);
		}
		else if(aMessage.parameterAt(0).equals("termView"))
		{
			// if I am conference then display the far 
			// site caller id
                 if(ConferenceStats.getInstance().amIConference() == 1)
                {
				// termView needs at least five parameters: 1 is the conference ID, 2 the terminal
				// number and 4 the connection ID. Shorter messages are ignored.
				if(aMessage.parameterCount() >= 5)
				{
					int nConnID = Integer.parseInt(aMessage.parameterAt(4));
					if(nConnID != -1)
					{
						ms_farCameraSelected = m_cameraMgr.getCurrentFarCamera();
					}  
		            if(m_controlString.equals("far"))
					{
						updateCameraIcons();
					}
		            
					
					// get caller id name - get the conference id first
					String connID = aMessage.parameterAt(4);
					
					if(rallavex.util.Math.atoi(connID) >= 0)
                    {
						String confID = aMessage.parameterAt(1);
						String termNum = aMessage.parameterAt(2);
						String callerID = ConferenceStats.getInstance().getCurrentSpeakerNameViaTermView(confID, termNum);
						// A null name skips the update. Unlike the speaker branch there is no
						// check that the name changed, so each termView with a name restarts the
						// timer.
						if(callerID != null)
		        		{
							if(m_farSiteCallerIDDisplayTime > 0)
		                    {
		                        if (m_farSiteCallerIDTimer == -1)
		                            m_farSiteCallerIDTimer = ThreadTimer.getInstance().subscribe(this, m_farSiteCallerIDDisplayTime, false);
		                        else
		                            ThreadTimer.getInstance().resetTimer(m_farSiteCallerIDTimer, m_farSiteCallerIDDisplayTime);
		                    }
		                    
							updateFarSiteNamesViaTermView(callerID);
		                         showFarSiteCallerID(true, callerID);
		        		}
                    }
				}
                }
		}
	}
	 
 	/**
 	 * For "msg", parameter 2 carries the event, and fewer than three parameters ends processing.
 	 * Caller ID updates apply in any call, but the empty branch below stops mute updates unless
 	 * amIConference() is 1. For "state", parameter 2 is the connection state.
 	 */
 	private void processCommConnectionMsg(Message aMessage)
	{
 		String strAction = aMessage.parameterAt(0);
 		
 		if(strAction.equals("msg"))
		{
            if(aMessage.parameterCount() < 3)
                return;
            if(aMessage.parameterAt(2).startsWith("FarSiteCallerID"))
            {
            	updateFarSiteNames();
                if(m_farSiteCallerIDShown)
                    showFarSiteCallerID(true);
            }
            else if(ConferenceStats.getInstance().amIConference() != 1)
            {
                // not in a conference: nothing to do
            }
            else if(aMessage.parameterAt(2).equals("FarSiteMuteOn"))
            {
                // Both bars are kept in step with m_bFarMuteState before handleMuteChanges runs.
                m_TVBar.setFarMute(true);
                m_MiniBar.setFarMute(true);
                m_bFarMuteState = true;
    			handleMuteChanges(m_bFarMuteState);
            }
            else if(aMessage.parameterAt(2).equals("FarSiteMuteOff"))
            {
                m_TVBar.setFarMute(false);
                m_MiniBar.setFarMute(false);
                m_bFarMuteState = false;
    			handleMuteChanges(m_bFarMuteState);
            }
		}
        else if(aMessage.parameterAt(0).equals("state"))
        {
        	String strConnectionState = aMessage.parameterAt(2);
        	if (strConnectionState.equals("disconnected"))
            {
        		lockScreen(true);
                m_TVBar.updateMPStatus();
                lockScreen(false);
        		// The layout is recomputed after a disconnect only outside a conference and only
        		// while content is previewed. It is reapplied only if the mode differs.
        		if(ConferenceStats.getInstance().amIConference() < 1)
        		{	
        			// check if content is being previewed
        			if(m_contentDir.isPreviewingContent())
        			{
        				int nNewDisplayMode = calculateNewDisplayMode(false);
        				if(m_videoPanelLayoutMode != nNewDisplayMode)
        				{
        					updateDisplayMode(nNewDisplayMode);
        				}
        			}
        		}
        	}
        }
        else if(strAction.equals("termidAssigned"))
        {
        	updateFarSiteNames();
        	showFarSiteCallerID(true);
        }
	}
 
	private void processConfigurationUpdateMsg(Message aMessage)
	{
		// Parameter 0 is the variable name and parameter 1 its new value. Messages with fewer than
		// two parameters are dropped.
		if ( aMessage.parameterCount() < 2 ) 
		{
			return; 
		}
		
		String strVariable = aMessage.parameterAt(0);
		String strNewValue = aMessage.parameterAt(1);
		if (strVariable == null)
		{
			return;
		}
        
        // pipstate is matched case-sensitively, while piplocation below ignores case.
        if (strVariable.equals("pipstate"))
        {
           onPIPStateChange(strNewValue);
        }
        else if (strVariable.equalsIgnoreCase("piplocation"))
        {
            // The value is used unchecked as an index into PIP_LOCATIONS or PIP_16X9_LOCATIONS, so
            // a value outside those arrays throws ArrayIndexOutOfBoundsException.
            m_currentPipLocation = rallavex.util.Math.atoi(strNewValue);

            lockScreen(true);
            if(m_pipWidget != null)
            {
                // This reads the configuration again rather than using m_bMonitor1_16x9.
                if (getConfigVar("monitor1display").equals("16:9"))
                	m_pipWidget.getComponent().setLocation(ScreenSetting.PIP_16X9_LOCATIONS[m_currentPipLocation]);
                else
                	m_pipWidget.getComponent().setLocation(ScreenSetting.PIP_LOCATIONS[m_currentPipLocation]);
            }
            
            if(m_TVBarWidget != null)
            {
                // PIP locations 0 and 3 give panel location 1 with the TOP offset. Locations 1 and
                // 2 give panel location 0 with the BOTTOM offset. The same split is used for all
                // three bars.
                if (m_currentPipLocation == 3 || m_currentPipLocation == 0)
                {
                    m_TVBar.setPanelLocation(1);
                    // The *_LOC_ADJ points start null, so they must be set before a piplocation
                    // update reaches a bar widget.
                    m_TVBarWidget.setLocation(TVBAR_TOP_LOC_ADJ);
                }
                else
                {
                    m_TVBar.setPanelLocation(0);
                    m_TVBarWidget.setLocation(TVBAR_BOTTOM_LOC_ADJ);
                }
                updateWidgetPostionSize(m_TVBarWidget);
            }
            
            if(m_MiniBarWidget != null)
            {
                if (m_currentPipLocation == 3 || m_currentPipLocation == 0)
                {
                    m_MiniBar.setPanelLocation(1);
                    m_MiniBarWidget.setLocation(MINIBAR_TOP_LOC_ADJ);
                }
                else
                {
                    m_MiniBar.setPanelLocation(0);
                    m_MiniBarWidget.setLocation(MINIBAR_BOTTOM_LOC_ADJ);
                }
                updateWidgetPostionSize(m_MiniBarWidget);
            }
            
            if(m_InfoBarWidget != null)
            {
                if (m_currentPipLocation == 3 || m_currentPipLocation == 0)
                {
                    m_InfoBar.setPanelLocation(1);
                    m_InfoBarWidget.setLocation(INFOBAR_TOP_LOC_ADJ);
                }
                else
                {
                    m_InfoBar.setPanelLocation(0);
                    m_InfoBarWidget.setLocation(INFOBAR_BOTTOM_LOC_ADJ);
                }
                updateWidgetPostionSize(m_InfoBarWidget);
            }
            
            if(m_DTMFWidget != null)
            {
            	// Formats 4 and 6 pick the VGA10X7 and 720P constant sets, and every other format
            	// uses the plain set. A PIP location outside 0-3 leaves the keypad where it is.
            	switch (ScreenSetting.getCurrentScreenFormat()) 
        		{
        			case 4:
        			{
        				if(m_currentPipLocation == 1)
        				{
        					m_DTMFWidget.setLocation(VScreenConstants.DTMF_TOP_LEFT_VGA10X7);
        				}
        				else if(m_currentPipLocation == 2)
        				{
        					m_DTMFWidget.setLocation(VScreenConstants.DTMF_TOP_RIGHT_VGA10X7);
        				}
        				else if(m_currentPipLocation == 0)
        				{
        					m_DTMFWidget.setLocation(VScreenConstants.DTMF_BOTTOM_LEFT_VGA10X7);
        				}
        				else if(m_currentPipLocation == 3)
        				{
        					m_DTMFWidget.setLocation(VScreenConstants.DTMF_BOTTOM_RIGHT_VGA10X7);
        				}
        			} break;
        			case 6:
        			{
        				if(m_currentPipLocation == 1)
        				{
        					m_DTMFWidget.setLocation(VScreenConstants.DTMF_TOP_LEFT_720P);
        				}
        				else if(m_currentPipLocation == 2)
        				{
        					m_DTMFWidget.setLocation(VScreenConstants.DTMF_TOP_RIGHT_720P);
        				}
        				else if(m_currentPipLocation == 0)
        				{
        					m_DTMFWidget.setLocation(VScreenConstants.DTMF_BOTTOM_LEFT_720P);
        				}
        				else if(m_currentPipLocation == 3)
        				{
        					m_DTMFWidget.setLocation(VScreenConstants.DTMF_BOTTOM_RIGHT_720P);
        				}
        			} break;
        			default:
        			{
        				if(m_currentPipLocation == 1)
        				{
        					m_DTMFWidget.setLocation(VScreenConstants.DTMF_TOP_LEFT);
        				}
        				else if(m_currentPipLocation == 2)
        				{
        					m_DTMFWidget.setLocation(VScreenConstants.DTMF_TOP_RIGHT);
        				}
        				else if(m_currentPipLocation == 0)
        				{
        					m_DTMFWidget.setLocation(VScreenConstants.DTMF_BOTTOM_LEFT);
        				}
        				else if(m_currentPipLocation == 3)
        				{
        					m_DTMFWidget.setLocation(VScreenConstants.DTMF_BOTTOM_RIGHT);
        				}
        			}
        		}
            	
            	updateWidgetPostionSize(m_DTMFWidget);
            }
            
            // The near/far camera widget goes left only for PIP location 1 and right for every
            // other location.
            Widget nearFarCameraWidget = findWidgetVariable(ms_nearFarCamera);
            if(nearFarCameraWidget != null)
            {
                if (m_currentPipLocation == 1)
                {
                    nearFarCameraWidget.setLocation(VScreenConstants.CAMERA_LEFT);
                    updateWidgetPostionSize(nearFarCameraWidget);
                }
                else if(nearFarCameraWidget.getLocation() != VScreenConstants.CAMERA_RIGHT)
                {
                    nearFarCameraWidget.setLocation(VScreenConstants.CAMERA_RIGHT);
                    updateWidgetPostionSize(nearFarCameraWidget);
                }
            }
            
            changeClosedCaptionLocation();
            
            lockScreen(false);
        }
        else if ( (strVariable.equals("dualmonitor")) ||
        		 (strVariable.equals("monitor1display")) || 
        		 (strVariable.equals("monitor2display")) || 
        		 (strVariable.equals("monitor2near")) ||
        		 (strVariable.equals("monitor2far")) || 
        		 (strVariable.equals("monitor1near")) || 
        		 (strVariable.equals("monitor1far")) || 
        		 (strVariable.equals("monitor1content")) || 
        		 (strVariable.equals("monitor2content"))
             )
        {
        	// The cached flag is refreshed first so it matches the new monitor setting before the
        	// layout is recomputed.
        	m_bMonitor1_16x9 = getConfigVar("monitor1display").equals("16:9");
        	
			int nNewDisplayMode = calculateNewDisplayMode(false);
			// The layout is redrawn only when the mode actually changes.
			if(m_videoPanelLayoutMode != nNewDisplayMode)
			{
				updateDisplayMode(nNewDisplayMode);
			}
        }
        else if ( strVariable.equals("displayiconsincall") )
        {
            Message msg = MessageFactory.getInstance().getMessage(8, 
                    42, m_controlString);
            post(msg);
        }
	}
}
