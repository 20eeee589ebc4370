package rallavex.screens.videoscreen;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import rallavex.conference.ConferenceStats;
import rallavex.constants.SystemType;
import rallavex.control.PPIPPanel;
import rallavex.framework.VideoScreenPanel;
import rallavex.interfaces.IPreset;
import rallavex.interfaces.IVideoScreenDeviceListener;
import rallavex.presentation.camera.CameraManager;
import rallavex.presentation.director.ContentDirector;
import rallavex.presentation.display.DisplayManager;
import rallavex.screens.ClosedCaption;
import rallavex.util.BigBadMama;
import rallavex.util.ITimerListener;
import rallavex.util.PCalendar;
import rallavex.util.ThreadTimer;
import rallavex.util.trace.Trace;
import rallavex.widget.Widget;

public final class VideoScreenManager
    extends VideoScreenPanel
    implements ITimerListener,
	       ComponentListener,
	       IVideoScreenDeviceListener,
	       IPreset
{ 
    private ContentDirector m_contentDir = null;

    private ClosedCaption m_closedCaptionPanel = null;
    
    private final ConferenceStats m_confStats = ConferenceStats.getInstance();

    private CameraManager m_cameraMgr;

    private TVBar m_TVBar = null; 
    private MiniBar m_MiniBar = null; 

    private Widget m_TVBarWidget = null;

    private boolean m_bPipShown = false;

    private boolean m_bShowTimeElapsed = false;         // shows time in call due to display settings
    private boolean m_bShowLocalTime = false;        // shows local time due to display settings
    private boolean m_farSiteCallerIDShown = false;     // shows far site callerid
    private boolean m_bLargeStatusIconPanelShown = false;     // large status icon panel is shown

    // control vars
    public String m_controlString = null;              // PTZ control string, e.g. "near"

    private String m_timeInCallText = "";         // in-call time text
    private String[] m_videoScreenTextLine = { "", "", "" };
    // hide PIP timer ID
    private int m_hidePIPTimerID = -1;
    // show text timer
    private int m_videoTextTimer = -1;
    // far site caller ID timer
    private int m_farSiteCallerIDDisplayTime = 0;
    private int m_farSiteCallerIDTimer = -1;
    // time in call timer
    private int m_timeInCallTimerID = -1;
    /**
     * Interval of the time-in-call timer in ms. It is 100 during the first minute of a call and
     * 1000 after.
     */
    private int m_nTimerInterval = 1000;
    // time in call calculation vars
    private long m_lastElapsedHours = 0;
    /**
     * Starting at -1 makes the first comparison differ, so the first update always produces text.
     * The hours start at 0, so the minutes alone force this.
     */
    private long m_lastElapsedMins = -1;
    private long m_lastElapsedSecs = -1;

    private boolean m_bActiveScreen = false;

    /**
     * m_closedCaptionPanel must be set before this is called.
     */
    public void updateFarSiteNames()
    {
	// while closed captions are shown at location 1, do not show the caller ID
	if ( (m_closedCaptionPanel.isClosedCaptionInProgress()) &&
	     (m_closedCaptionPanel.getClosedCaptionLocation() == 1) )
	{
	    showFarSiteCallerID(false);
	}
	else
	{
	    // handle up to three names
	    String confID = m_confStats.getActiveConference();
	    String [] connId = m_confStats.getAllConnectionIDs(confID);

	    boolean bFarSiteIsMCU = false;

	    m_videoScreenTextLine[0] = "";
	    m_videoScreenTextLine[1] = "";
	    m_videoScreenTextLine[2] = "";
	
	    if (connId != null)
	    {
		// At most three names are kept. The loop stops at the first connection with a terminal ID.
		for (int index = 0; index < connId.length && index < 3; index++)
		{
		    String farSiteNameStr = m_confStats.getConnectionName(connId[index]);
		
		    // Example: a 25-character name becomes its first 20 characters plus "...", giving 23
		    // characters.
		    if (farSiteNameStr != null && farSiteNameStr.length() > 20)
			farSiteNameStr = farSiteNameStr.substring(0, 20) + "...";
		
		    m_videoScreenTextLine[index] = farSiteNameStr;

		    // check to see if this connection is a MCU
		    if (m_confStats.getConnectionTerminalID(connId[index]) != null)
		    {
			bFarSiteIsMCU = true;
			break;
		    }
		}
	    }

	    // When an MCU is found, any names already filled in are cleared, so all three lines are
	    // blank.
	    if (bFarSiteIsMCU == true)
	    {
		// do not display the endpoint names when connected to an MCU
		m_videoScreenTextLine[0] = "";
		m_videoScreenTextLine[1] = "";
		m_videoScreenTextLine[2] = "";
	    }
	}
    }

    // Called when displaying the name of an endpoint already being displayed in TermView
    public void updateFarSiteNamesViaTermView(String callerID)
    {
	// while closed captions are shown at location 1, do not show the caller ID
	if ( (m_closedCaptionPanel.isClosedCaptionInProgress()) &&
	     (m_closedCaptionPanel.getClosedCaptionLocation() == 1) )
	{
	    showFarSiteCallerID(false);
	}
	else
	{
	    String confID = m_confStats.getActiveConference();
	    m_videoScreenTextLine[0] = "";
	    m_videoScreenTextLine[1] = "";
	    m_videoScreenTextLine[2] = "";
	
	    if (confID != null)
	    {
		String farSiteNameStr = callerID;
		// callerID must be non-null. The lines are cleared even when there is no active
		// conference.
		if (farSiteNameStr.length() > 20)
		    farSiteNameStr = farSiteNameStr.substring(0, 20) + "...";
		m_videoScreenTextLine[0] = farSiteNameStr;
	    }
	}
    }

    public void showFarSiteCallerID(boolean bShow)
    {
	if (bShow)
	{
	    m_farSiteCallerIDShown = true;
	    // The flag is set even when the text is held back by the video text timer or the large
	    // status icon panel.
	    if (m_videoTextTimer == -1 && m_bLargeStatusIconPanelShown == false)
	    {
		showCallerIDText(true);
	    }
	}
	else
	{
	    // Hiding acts only when currently shown, so repeated hides do nothing.
	    if (m_farSiteCallerIDShown)
	    {
		m_farSiteCallerIDShown = false;
		showCallerIDText(false);
	    }
	}
    }

    /**
     * The caller ID is set shown only when the display time is positive with a running timer, or
     * the display time is -1. A display time of 0 never shows it.
     */
    public void showFarSiteCallerID(boolean bShow, String callerID)
    {
	if (bShow)
	{
	    // check for the callerID timer and the disabled condition
	    if ( (m_farSiteCallerIDDisplayTime > 0 && m_farSiteCallerIDTimer!= -1) ||
		 (m_farSiteCallerIDDisplayTime == -1) ) 
	    {
		m_farSiteCallerIDShown = true;
		if (m_videoTextTimer == -1 && m_bLargeStatusIconPanelShown == false)
		{
		    showCallerIDText(true, callerID);
		}
	    }
	}
	else
	{
	    if (m_farSiteCallerIDShown)
	    {
		m_farSiteCallerIDShown = false;
		showCallerIDText(false, callerID);
	    }
	}
    }

    private void showCallerIDText(boolean bShow, String callerID)
    {
	// get the number of connections, since we need to get the proper callerID
	int numConnections = m_confStats.amIConference();
	m_confStats.getActiveConference();
	
	lockScreen(true);
	// Exceptions are swallowed here so that lockScreen(false) below is always reached after
	// lockScreen(true).
	try
	{
	    // handle up to three far end names
	    for (int index = 0; index < 3; index++)
	    {
		if (bShow == true && index < numConnections)
		{
		    String  strDisplayName = m_videoScreenTextLine[index];
		    // Stored names are cut to 20 characters plus "...". Only the first 20 characters are
		    // compared, and a callerID shorter than that does not match.
		    int     nCompareLen = strDisplayName.length() > 20
			? 20 : strDisplayName.length();
		    
		    if (strDisplayName.regionMatches(0,  callerID, 0, nCompareLen))
		    {
			m_TVBar.setCallerID(m_videoScreenTextLine[index]);

			// check for caller ID timer
			if ( (m_farSiteCallerIDDisplayTime > 0 && m_farSiteCallerIDTimer!= -1) ||
			     (m_farSiteCallerIDDisplayTime == -1) ) 
			    m_MiniBar.setCallerID(m_videoScreenTextLine[index]);
		    }
		    else
		    {
			Trace.traceDebug("Caller ID setvisible(false) called for index "+index);
		    }
		}
	    }
	}
	catch (Exception e)
	{
	}
	lockScreen(false);
    }

    // show the incoming callerID
    private void showCallerIDText(boolean bShow)
    {
	// get the number of connections, since we need to get the proper callerID
	int numConnections = m_confStats.amIConference();
	String confID = m_confStats.getActiveConference();
	String callerID = m_confStats.getIncomingSpeakerName(confID);
	
	lockScreen(true);
	try
	{
	    // handle up to three far end names
	    for (int index = 0; index < 3; index++)
	    {
		if (bShow == true && index < numConnections)
		{
		    String  strDisplayName = m_videoScreenTextLine[index];
		    int     nCompareLen = strDisplayName.length() > 20
			? 20 : strDisplayName.length();
		    
		    if (strDisplayName.regionMatches(0,  callerID, 0, nCompareLen))
		    {
			m_TVBar.setCallerID(m_videoScreenTextLine[index]);

			// check for caller ID timer
			if ( (m_farSiteCallerIDDisplayTime > 0 && m_farSiteCallerIDTimer!= -1) ||
			     (m_farSiteCallerIDDisplayTime == -1) ) 
			    m_MiniBar.setCallerID(m_videoScreenTextLine[index]);
		    }
		}
	    }
	}
	catch (Exception e)
	{
	}
	lockScreen(false);
    }

     /**
      * Example: ("7", 2) gives "07". Values already at least length long are returned unchanged.
      */
     private String leftPadWithZero(String value, int length)
    {
	String zero="0";
	while (value.length()<length) {
	    value=zero.concat(value);
	}
	return value;
    }

    private void updateTimeInCall()
    {
	if ( (m_closedCaptionPanel != null) &&
	     (m_closedCaptionPanel.isClosedCaptionInProgress()) && 
	     (m_closedCaptionPanel.getClosedCaptionLocation() == 1) )
	{
	    // closed captions shown at location 1, do not display the time in call
	    showTimeInCallText(false);
	}
	else
	{
	    String timeText = null;
	    
	    if (m_bShowLocalTime)
	    {
		// show the time
		timeText = PCalendar.getCalenderTime();
	    }
	    else if (m_bShowTimeElapsed)
	    {
		// show the elapsed time
		String confID = m_confStats.getActiveConference();
		long elapsedTimeMS = m_confStats.getConferenceTimeMills(confID);
		// Example: 3,725,000 ms gives 1 hour and 2 minutes, shown as "1:02". 45,000 ms gives 0 and
		// 0, so seconds are shown as "0:00:45".
		long elapsedHours = (elapsedTimeMS) / (1000 * 60 * 60);
		long elapsedMins = ((elapsedTimeMS) / (1000 * 60)) % 60;
			    
		// under a minute, show seconds and update faster
		if (elapsedHours == 0 && elapsedMins == 0)
		{
		    long elapsedSecs = ((elapsedTimeMS) / 1000) % 60;
		    // Text is rebuilt only when the shown value changes. Otherwise timeText stays null and
		    // the MiniBar keeps its old text.
		    if (m_lastElapsedSecs != elapsedSecs)
		    {
			timeText = Long.toString(elapsedHours) + ":" + leftPadWithZero(Long.toString(elapsedMins),2) + ":" + leftPadWithZero(Long.toString(elapsedSecs),2);
			m_lastElapsedSecs = elapsedSecs;
			if (m_nTimerInterval != 100)
			{
			    // use a quicker timer interval
			    m_nTimerInterval = 100;
			    // reset the timer
			    ThreadTimer.getInstance().resetTimer(m_timeInCallTimerID, m_nTimerInterval);
			}
		    }
		}
		else
		{
		    if ( (m_lastElapsedHours != elapsedHours) ||
			 (m_lastElapsedMins != elapsedMins) )
		    {
			timeText = Long.toString(elapsedHours) + ":" + leftPadWithZero(Long.toString(elapsedMins),2);
			m_lastElapsedHours = elapsedHours;
			m_lastElapsedMins = elapsedMins;

			if (m_nTimerInterval != 1000)
			{
			    // set the timer interval back to seconds
			    m_nTimerInterval = 1000;
			    // reset the timer
			    ThreadTimer.getInstance().resetTimer(m_timeInCallTimerID, m_nTimerInterval);
			}
		    }
		}
	    }

	    // show the in-call time
	    if (timeText != null)
	    {
		m_timeInCallText = timeText;
		showTimeInCallText(true);
	    }

	    if (m_TVBar != null)
	    {
		// The TVBar always gets the local clock, whichever MiniBar mode is set.
		m_TVBar.setTimeText(PCalendar.getCalenderTime());
	    }
	}
    }

    public void showTimeInCallText(boolean bShow)
    {
	// The MiniBar gets time text only in local-time mode or while in a conference. Otherwise it is
	// cleared.
	if (bShow == true &&
	    
	    // show the time in the MiniBar in local time only mode
	    (m_bShowLocalTime ||
	     // or when we are in a conference
	     ConferenceStats.getInstance().amIConference() > 0))
	{
		m_MiniBar.setTimeText(m_timeInCallText);
	}
	else
	{
		m_MiniBar.setTimeText("");
	}
    }

    private void showCameraPIP(boolean bShow)
    {
	showCameraPIP(bShow, -1);
    }

    private void showCameraPIP(boolean bShow, int timeout)
    {
	// Visibility changes only when the requested state differs. The timer handling below still
	// runs on every call.
	if (m_bPipShown != bShow)
	{
	    Widget pipPanelWidget = findWidgetVariable("PipPanel");

	    if (pipPanelWidget != null)
	    {
		if (bShow)
		{
		    // m_controlString must be non-null here. "near" selects source type 8, and any other
		    // value selects 4.
		    int sourceType = m_controlString.equals("near") ? 8 : 4;

		    boolean bPIPSourceChanged = false;

		    if (m_contentDir.getPanelNameForSourceType(sourceType) == 8)
		    {
			PPIPPanel pipPanelComp = (PPIPPanel) pipPanelWidget.getComponent();

			if (pipPanelComp != null)
			{
			    pipPanelComp.setSourceMask(sourceType);
			    bPIPSourceChanged = true;
			}
		    }

		    // The PIP is made visible only if panel 3 already shows this source type or the mask
		    // was just set. Otherwise m_bPipShown stays false.
		    if (m_contentDir.getVideoSourceType(3) == sourceType || bPIPSourceChanged == true)
		    {
			pipPanelWidget.setVisible(true);
			m_bPipShown = true;
		    }
		}
		else
		{
		    pipPanelWidget.setVisible(false);
		    m_bPipShown = false;
		}
	    }

	    if (!m_bPipShown)
	    {
		// forget our hide pip timer
		m_hidePIPTimerID = -1;
	    }
	}
	
	if (bShow && m_bPipShown)
	{
	    // we need to set up a timer to hide the pip
	    if (timeout > 0)
	    {
		// The hide timer is subscribed once. Later shows reset the same timer, so each show
		// restarts the timeout instead of adding timers.
		if (m_hidePIPTimerID == -1)
		{
		    // we need to subscribe
		    m_hidePIPTimerID = ThreadTimer.getInstance().subscribe(this, timeout, false);
		}
		else
		{
		    // we are already subscribed, just reset the timer
		    ThreadTimer.getInstance().resetTimer(m_hidePIPTimerID, timeout);
		}
	    }
	    else
	    {
		// A timeout of 0 or less means the PIP stays up, so no hide timer ID is kept.
		m_hidePIPTimerID = -1;
	    }
	}
    }

    public boolean allowScreenChange(String strNewScreen)
    {
	boolean rc = false;

	if (m_closedCaptionPanel != null &&
	    m_closedCaptionPanel.getCCDataVector() != null)
	{
	    m_closedCaptionPanel.resetClosedCaption();
	}

	rc = super.allowScreenChange(strNewScreen);

	if (strNewScreen.equals("screensaver"))
	    rc = false;

	// This override comes after the screensaver check, so on types 21 and 23 with sleep override
	// even "screensaver" is allowed.
	if ( (SystemType.getType() == 23 ||
	      SystemType.getType() == 21) &&
	     (DisplayManager.getInstance().getSleepOverride()) )
	{
	    rc = true;
	}

	// Bars are cleared only when the change is allowed, with a 30 ms pause after clearing.
	if (rc == true)
	{
	    clearBars();

	    // brief pause after clearing the bars
	    BigBadMama.sleep(30);
	}

	return rc;
    }

    /**
     * Paired with componentHidden. Showing a component hides the bars and disables PTZ, and hiding
     * it enables PTZ again. Events for the closed caption panel and events while the screen is
     * inactive change nothing.
     */
    public void componentShown(ComponentEvent e)
    {
	// do not do anything when we are not an active screen
	if (m_bActiveScreen == false)
	{
	    return;
	}

	// ignore the Closed Caption panel
	if (e.getComponent() != m_closedCaptionPanel)
	{
	    // if the TVBar or the MiniBar are showing, hide them to keep them from covering any
	    // components that are being shown
	    if (m_TVBarWidget.isVisible() == true)
	    {
		showTVBar(false);
	    }

	    if (m_MiniBar.isVisible() == true)
	    {
		showEverythingElse(false);
	    }

	    // disable the camera PTZ control
	    m_cameraMgr.disableCameraPTZ(m_controlString);
	}
    }

    public void componentHidden(ComponentEvent e)
    {
	// do not do anything when we are not an active screen
	if (m_bActiveScreen == false)
	{
	    return;
	}

	// ignore the Closed Caption panel
	if (e.getComponent() != m_closedCaptionPanel)
	{
	    // enable the camera PTZ control
	    m_cameraMgr.enableCameraPTZ(m_controlString);
	}
    }

    public void componentMoved(ComponentEvent e)
    {
    }

    public void componentResized(ComponentEvent e) 
    {
    }

    /**
     * Returns 0 unless dual monitor is enabled and there is at least one video connection.
     * Otherwise the mode comes from how many sources monitor1 must carry.
     */
    private int calculateNewDisplayMode(boolean bSwitchToNextDMEMode)
    {
	int nNewDisplayMode = 0;
	String dmeMode = "Normal Full Screen";
	
	// get our video connection count
	int numVideoConnections = m_confStats.amIVideoConference();
	// get our audio connection count
	int numAudioConnections = m_confStats.amIAudioConference();
	
	// get the stereo mode
	boolean bStereoMode = getConfigValBoolean("stereoenable");
	
	// get the encryption mode
	boolean bEncryptMode = getConfigValBoolean("encryptionenable");

	int CALL_RATE_1024 = 1024;
	int CALL_RATE_512 = 512;

	if (getConfigValBoolean("dualmonitor") == true && numVideoConnections > 0)
	{
		boolean bContentAvailable = m_contentDir.isGraphicsContentAvailable();
		boolean bFarVideoAvail = m_contentDir.getFarVideoCount() > 0;

		boolean bFarVideoAllowedOnMon1 = getConfigValBoolean("monitor1far");
		boolean bNearVideoAllowedOnMon1 = getConfigValBoolean("monitor1near");

		boolean bContentOnMon1 = bContentAvailable && getConfigValBoolean("monitor1content");
		boolean bContentOnMon2 = bContentAvailable && getConfigValBoolean("monitor2content");

		// When monitor2display is "Off", neither near nor far video may go to monitor2, whatever
		// the per-source settings say.
		boolean bNearAllowedOnMon2 = !getConfigVar("monitor2display").equals("Off") && getConfigValBoolean("monitor2near");
		boolean bFarAllowedOnMon2 = !getConfigVar("monitor2display").equals("Off") && getConfigValBoolean("monitor2far");

		int nCallRate = m_confStats.getMaxCallRate();
		boolean bVGA = getConfigVar("monitoroutputsignal").equals("VGA");
		boolean bVGATenBySeven = false;
		if (getConfigVar("vgaresolution").indexOf("1024x768") >= 0)
		{
		    bVGATenBySeven = true;
		}

		boolean bAngelfire = false;
		if (SystemType.getType() == 4)
		{
		    bAngelfire = true;
		}

		boolean bCharles = false;
		if (SystemType.getType() == 11)
		{
		    bCharles = true;
		}

		boolean bGuadalupe = false;
		if (SystemType.getType() == 7)
		{
		    bGuadalupe = true;
		}

		boolean bMarley = false;
		if (SystemType.getType() == 6)
		{
		    bMarley = true;
		}

		// determine near and far video per monitor
		boolean bFarVideoShownOnMon2 = bFarAllowedOnMon2 && !bContentOnMon2 && (
									 bFarVideoAvail && (bContentOnMon1 || m_contentDir.getFarVideoCount() > 1 || 
											    !bFarVideoAllowedOnMon1));
		
		// Near video takes monitor2 only when far video does not, so monitor2 never gets both.
		boolean bNearVideoShownOnMon2 = bNearAllowedOnMon2 && !bContentOnMon2 && !bFarVideoShownOnMon2;
		
		// count the video sources we may put on monitor1

		int numVideoSourceForMon1 = 0;

		// Example: near not allowed on monitor2, two far streams with one on monitor2, content on
		// monitor1. The count is 1 near + (2-1) far + 1 content = 3.
		if (bNearVideoAllowedOnMon1 && !bNearVideoShownOnMon2)
		{
		    numVideoSourceForMon1++;

		    if (bNearAllowedOnMon2 && !bContentOnMon2 && m_contentDir.getFarVideoCount() > 1)
		    {
			// put all the "extra" far video on monitor1
			numVideoSourceForMon1 = numVideoSourceForMon1 + (m_contentDir.getFarVideoCount() - 1);
		    }
		}

		if (bFarVideoAllowedOnMon1)
		{
		    if (bFarVideoShownOnMon2)
		    {
			numVideoSourceForMon1 += (m_contentDir.getFarVideoCount()-1);
		    }
		    else
		    {
			numVideoSourceForMon1 += m_contentDir.getFarVideoCount();
		    }
		}
						
		if (bContentOnMon1)
		{
		    numVideoSourceForMon1++;
		}
		
		// set our display mode based on the monitor1
		if ( (SystemType.getType() != 21) &&
		     (SystemType.getType() != 23) )
		{
		    nNewDisplayMode = getNewDisplayModeOnNonReaganSystem(bContentOnMon1, bNearVideoAllowedOnMon1, bFarVideoAllowedOnMon1, numVideoSourceForMon1, bSwitchToNextDMEMode);
		}
		else
		{
		    nNewDisplayMode = getNewDisplayModeOnReaganSystem(bContentOnMon1, bNearVideoAllowedOnMon1, bFarVideoAllowedOnMon1, numVideoSourceForMon1, bSwitchToNextDMEMode);
		}
	}

	return nNewDisplayMode;
	
    }

    // cycles the three-source display mode stored under stateFileName
    private int getNewDisplayThreePIPsDME(String stateFileName, boolean bSwitchToNextDMEMode)
    {
	int nNewDisplayMode = 0;
	String dmeMode = "Normal Full Screen";
	
       	dmeMode = getConfigVar(stateFileName);

	if (bSwitchToNextDMEMode == true)
	{		
	    if (dmeMode.equals("1_Big_2_Small"))
		dmeMode = "1_Big_1_Small";

	    else if (dmeMode.equals("1_Big_1_Small"))
		dmeMode = "Side_by_Side";

	    else if (dmeMode.equals("Side_by_Side"))
		dmeMode = "Full_Screen";

	    else
		dmeMode = "1_Big_2_Small";

	    setConfigVar(stateFileName, dmeMode);		       
	}

	// Mapping: Side_by_Side is 1, 1_Big_1_Small is 3, Full_Screen is 4, and anything else is 2.
	if (dmeMode.equals("Side_by_Side"))			
	    nNewDisplayMode = 1;

	else if (dmeMode.equals("1_Big_1_Small"))
	    nNewDisplayMode = 3;

	else if (dmeMode.equals("Full_Screen"))
	    nNewDisplayMode = 4;

	else  			
	    nNewDisplayMode = 2;

	return nNewDisplayMode;
    }

    // cycles the two-source display mode stored under stateFileName, toggling the near/far swap in between
    private int getNewDisplayTwoPIPsDME(String stateFileName, boolean bSwitchToNextDMEMode)
    {
	int nNewDisplayMode = 0;
	String dmeMode = "Normal Full Screen";

	// get current display mode
	dmeMode = getConfigVar(stateFileName);

	// change to the next display mode if that is what is requested
	    if (bSwitchToNextDMEMode == true)
	    {
		if (dmeMode.equals("Side_by_Side"))
		{
		    dmeMode = "1_Big_1_Small";
		}

		else if (dmeMode.equals("1_Big_1_Small") && m_contentDir.getNearFarVideoSwap() == false)
		{
		    m_contentDir.setNearFarVideoSwap(true);
		}

		else if (dmeMode.equals("1_Big_1_Small") && m_contentDir.getNearFarVideoSwap() == true)
		{
		    dmeMode = "Full_Screen";
		}

		else if (dmeMode.equals("Full_Screen") && m_contentDir.getNearFarVideoSwap() == true)
		{
		    m_contentDir.setNearFarVideoSwap(false);
		}

		else if (dmeMode.equals("Full_Screen") && m_contentDir.getNearFarVideoSwap() == false)
		{
		    dmeMode = "Side_by_Side";
		}
		// write out the new Display mode
		setConfigVar(stateFileName, dmeMode);
	    }

	// map the mode name to the display mode
	if (dmeMode.equals("1_Big_1_Small"))			
	    nNewDisplayMode = 3;
			       
	else if (dmeMode.equals("Full_Screen"))
	    nNewDisplayMode = 4;

	else  	
	    nNewDisplayMode = 1;

	Trace.traceDebug("getNewDisplayTwoPIPsDME: nNewDisplayMode = " + nNewDisplayMode);

	return nNewDisplayMode;
    }

    private int getNewDisplayModeOnReaganSystem(boolean bContentOnMon1, boolean bNearVideoAllowedOnMon1, 
						boolean bFarVideoAllowedOnMon1, int numVideoSourceForMon1, 
						boolean bSwitchToNextDMEMode)
    {
	Trace.traceDebug("getNewDisplayModeOnReaganSystem: entered");
	Trace.traceDebug("getNewDisplayModeOnReaganSystem: numVideoSourceForMon1 = " + numVideoSourceForMon1);

	int nNewDisplayMode = 0;
	String dmeMode = "Normal Full Screen";
	
	boolean bReceiveContent = m_contentDir.isReceivingingDualStreams();
	boolean bSendContent = m_contentDir.isSendingDualStreams();
	boolean bPreviewContent = m_contentDir.isPreviewingContent();
	

	// The three-source path needs content, near and far all allowed on monitor1 and at least 3
	// sources. Receive-only, receive plus preview, and send-or-preview each keep their own saved
	// mode. If none of these content states holds, the result stays 0 and the two-source branch is
	// not tried.
	if (bContentOnMon1 &&
	    bNearVideoAllowedOnMon1 && 
	    bFarVideoAllowedOnMon1  &&
	    numVideoSourceForMon1 >= 3)
	{

	    if (bReceiveContent && bPreviewContent == false)
	    {
		nNewDisplayMode = getNewDisplayThreePIPsDME("dme3videomodereceivecontentonly", bSwitchToNextDMEMode);
	    }
	    
	    else if (bReceiveContent && bPreviewContent)
	    {
		nNewDisplayMode = getNewDisplayThreePIPsDME("dme3videomodeviewplusreceivecontent", bSwitchToNextDMEMode);
	    }

	    else if (bSendContent || bPreviewContent)
	    {
		nNewDisplayMode = getNewDisplayThreePIPsDME("dme3videomodesendorviewcontentonly", bSwitchToNextDMEMode);
	    }
	}

	else if (numVideoSourceForMon1 >= 2)
	{
	    nNewDisplayMode = getNewDisplayTwoPIPsDME("dme2videomode", bSwitchToNextDMEMode);
	}
	
	return nNewDisplayMode;
    }

}
