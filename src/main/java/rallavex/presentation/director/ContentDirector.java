package rallavex.presentation.director;

import java.awt.Frame;
import java.util.Vector;

import rallavex.conference.ConferenceStats;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.CameraControl;
import rallavex.constants.FeatureSet;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.SystemType;
import rallavex.control.PopupFrame;
import rallavex.device.DeviceManager;
import rallavex.device.VisualConcertDevice;
import rallavex.interfaces.IChairControl;
import rallavex.interfaces.IContentListener;
import rallavex.interfaces.IGraphicsContentState;
import rallavex.interfaces.IWeathermanManager;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.message.RemoteControlManager;
import rallavex.nativeaccess.NativeAccess;
import rallavex.presentation.camera.CamUtil;
import rallavex.presentation.camera.CameraManager;
import rallavex.presentation.codecstreams.StreamManager;
import rallavex.presentation.content.ContentManager;
import rallavex.presentation.content.ContentSource;
import rallavex.presentation.display.CPCompositor;
import rallavex.presentation.display.ContentSplashManager;
import rallavex.presentation.display.DisplayManager;
import rallavex.presentation.display.VideoSource;
import rallavex.presentation.display.VideoSourceListener;
import rallavex.util.ITimerListener;
import rallavex.util.PVector;
import rallavex.util.ThreadTimer;
import rallavex.util.trace.Trace;

/**
 * A singleton that routes near, far, content and snapshot changes to the camera, display, stream
 * and content managers. It receives messages and timer callbacks and notifies content listeners
 * after each state change.
 */
public class ContentDirector
    implements
        IMessageListener,
        ITimerListener,
        IGraphicsContentState,
        IChairControl
{
	
	static final boolean DEBUG_OUTPUT = false;
	
    /* Singleton instance of this class */
    private static ContentDirector ms_instance = null;
    
    /* Timeout period for the confenerence snapshot, in milliseconds */
    private static final long SNAPSHOT_TIMEOUT = 4*60*1000 + 30000;
    
    /* EagleEye cameras - delay before sending the display mode, in milliseconds */
    private static final int EAGLEEYE_DISPLAYMODE_TIMEOUT = 11500;

    /* EagleEye cameras - delay before activating the preset, in milliseconds */
    private static final int EAGLEEYE_PRESET_TIMEOUT = 10000;
    
    private static final int PC_STREAM_TIMEOUT = 4000;

    private static final String COMM_MP_FULLSCREEN = "full_screen";
	private static final String COMM_MP_DISCUSSION = "discussion";
	private static final String COMM_MP_PRESENTATION = "presentation";
    
    /* Object handling continuous presence */
	private CPCompositor m_cpCompositor = null;
	
	/* last MP mode from Comm (either config change or transition to conference state) */
	private int m_lastMPModeFromComm = 0;
	
	/* current effective MP mode (before we entered "fullscreen for encode" mode) */
	private int m_currentEffectiveMPMode = 0;
	
	/* last effective MP mode (before we entered "fullscreen for encode" mode) */
	private int m_lastEffectiveMPMode = 0;

	/* allow MP mode change from Comm */
	private boolean m_bAllowMPModeChangeFromComm = true;
	
	private boolean m_bForceToPresentationMode = false;
	
    /* Timer for clearing the conference snapshot */
    private int m_clearSnapshotTimerID = -1;
    
    /* Timer for sending eagle eye displaymode info */
    private int m_eagleEyeDisplayModeTimerID = -1;
    
    /* Timer for sending eagle eye display preset info */
    private int m_eagleEyePresetTimerID = -1;
    
    /* is VCNXVGA audio in on? */
    private boolean m_bVCAudioInOn = false;
    
    /* Interface for telling the UI about changes in DisplayManager */
    private VideoSourceListener m_lnkVideoSourceListener;
    
    /* Camera manager for selecting cameras */
    private CameraManager m_cameraMgr;

    /* Display manager for telling it about changes in Near camera */
    private DisplayManager  m_displayMgr;
    
    /* Stream manager for selecting streams */
    private StreamManager m_streamMgr;
    
    /* Configuration manager */
    private ConfigurationManager m_configMgr;
    
    /* Content manager for selecting content sources */
    private ContentManager m_contentMgr;
    
    /* Conference snapshot state flags */
    private boolean m_bSnapshotDisplayed;
    /**
     * Snapshot states: incoming (rx started), displayed (rx ended), or both false (cleared). Both
     * flags are never left true together.
     */
    private boolean m_bSnapshotIncoming;
    
    /* Vector of other classes/functions that listen for content state changes */
    private PVector m_contentListeners = new PVector();

    /* This variable represents the top-level UI window in the application */
    private Frame m_frame = null;
    
    /* The currently selected remote view connection ID - for mcu case */
    private int m_lastSpeakerConnID = 0;
    /**
     * -1 until a speaker message arrives. The last speaker ID starts at 0, which
     * getLastSpeakerStreamID treats as the near camera.
     */
    private int m_currentSpeakerConnID = -1;
    
    /* ContentSplash manager */
    private ContentSplashManager m_contentSplashMgr = null;
    
    /**
     * This records whether the latest CP aspect ratio check saw a change.
     */
    private boolean m_bCPRetransmit = false;
    
	/**
	 * This guards the test-and-set of the two operation flags below; it is created in init.
	 */
	private Object m_syncObject = null;
	
	/**
	 * While true, near camera selections are dropped. It is set and cleared only around
	 * selectNearCameraAsPeople's close and open.
	 */
	private boolean m_bCameraOperationLock = false;
	
	/**
	 * While true, SendPC and ViewPC presses are dropped.
	 */
	private boolean m_bViewSendPCOperationLock = false;
    
	
    /**
     * Initializes content control by setting up whatever helper classes
     * are required for control of the content streams.
     */
	public void init()
    {
		
		// register the instance
		InterfaceStore.getInstance().set("IGraphicsContentState", this);
		InterfaceStore.getInstance().set("IChairControl", this);

		// The sync object is created here, not at construction, so getSyncObject returns null
		// until init has run. getInstance always runs init first.
		if(m_syncObject == null)
		    m_syncObject = new Object();

	    // primarycamera is parsed with atoi, and that camera is the one enabled, forced as people
	    // and shown as near video.
	    String strBootupCameraNumber = ConfigurationManager.getInstance().getConfigVar("primarycamera");
	    int nBootupCameraNumber = rallavex.util.Math.atoi(strBootupCameraNumber);
	    
        int nNearCameraStreamID = 0;
        int nNearCameraAspectRatio = 0;

	    /* Initialize our helper classes */
	    m_cameraMgr = CameraManager.getInstance();
	    // The camera is woken and enabled before the near source is registered, because
	    // addVideoSource needs the stream ID and aspect ratio it returns.
	    m_cameraMgr.wakeupCamera();
	    nNearCameraStreamID = m_cameraMgr.enableCamera(nBootupCameraNumber);
	    CamUtil.forceCameraAsPeople(nBootupCameraNumber);	
	    nNearCameraAspectRatio = m_cameraMgr.getNearCameraAspectRatio(nBootupCameraNumber);
	    m_displayMgr = DisplayManager.getInstance();
	    m_contentSplashMgr = ContentSplashManager.getInstance();
	    /* near video source */
	    m_displayMgr.addVideoSource(VideoSource.NEAR, nNearCameraStreamID, nNearCameraAspectRatio);
	    m_displayMgr.forceNearVideoOnMonitor2();
	    m_streamMgr = StreamManager.getInstance();
        m_contentMgr = ContentManager.getInstance();

        //register content splash
        m_displayMgr.addVideoSource(VideoSource.CONTENT_SPLASH, m_contentSplashMgr.getStreamID(), 0);

        m_configMgr = ConfigurationManager.getInstance();

        /* Register for remote events we handle */
        RemoteControlManager.getInstance().subscribe(28, this);
        RemoteControlManager.getInstance().subscribe(29, this);
        
        /* Register for messages we are interested in */
        m_bSnapshotDisplayed = m_bSnapshotIncoming = false;
        MessageRegistrar msgRegistar = MessageRegistrar.getInstance();
        msgRegistar.subscribe(2, this);
        msgRegistar.subscribe(0, 1, this);
        msgRegistar.subscribe(0, 2, this);
        msgRegistar.subscribe(5, 23, this);
        
        /* Register for configuration change events */
        MessageRegistrar.getInstance().subscribeConfigUpdate("visualconcertenabled", this);
        MessageRegistrar.getInstance().subscribeConfigUpdate("allowstreaming", this);
        MessageRegistrar.getInstance().subscribeConfigUpdate("mpmode", this);
        MessageRegistrar.getInstance().subscribeConfigUpdate("startwebstreaming", this);
        MessageRegistrar.getInstance().subscribe(9, this);
        MessageRegistrar.getInstance().subscribeConfigUpdate("camerainputsignal", this);
        MessageRegistrar.getInstance().subscribeConfigUpdate("camerainputsignal1", this);
        MessageRegistrar.getInstance().subscribeConfigUpdate("camerainputsignal2", this);
        MessageRegistrar.getInstance().subscribeConfigUpdate("camerainputsignal3", this);
        MessageRegistrar.getInstance().subscribeConfigUpdate("camerainputsignal4", this);
        
        /* Set up visual concert audio input state at startup */
        if(SystemType.getType() == 4 || 
        	SystemType.getType() == 7 ||
        	SystemType.getType() == 8)
        {
            MessageRegistrar.getInstance().subscribeConfigUpdate("vcraudioinmode", this);
            updateVisualConcertAudioInputState();
        }
        
        m_configMgr.setContentStateInterface(this);
        
        /* If the bootup source for the near camera is not an eagle eye camera, set the preset now.  if we are an eagle eye camera, set a timer */
        if (!isBootupCameraEagleEye(nBootupCameraNumber))
        {
        	/* point at near-end's camera position */
            if (m_cameraMgr.isCameraPresetIndexValid("near", 0) &&
	        	m_cameraMgr.isPresetStored("near", 0) &&
	        	m_cameraMgr.getPresetCameraNumber("near", 0) == nBootupCameraNumber)
	        {
	        	// Preset 0 is applied at boot only if it is valid, stored, and recorded for this
	        	// same bootup camera.
	        	m_cameraMgr.activatePreset("near", 0);
	        }
        }
        /* Else the bootup camera is an eagle eye camera */
        else
        {
        	/* Set timer to send eagle eye display mode */
	        if (m_eagleEyeDisplayModeTimerID==-1)
	        {
	        	// For bootup cameras matched by isBootupCameraEagleEye, the preset fires at 10 000
	        	// ms and the display mode at 11 500 ms, so the mode is sent 1.5 s after the
	        	// preset. On a first init both IDs are -1 and new timers are subscribed. update()
	        	// sets each ID back to -1 once it has fired.
	        	m_eagleEyeDisplayModeTimerID = ThreadTimer.getInstance().subscribe (
	                   this, EAGLEEYE_DISPLAYMODE_TIMEOUT, false);
	        }
	        else
	        {
	        	ThreadTimer.getInstance().resetTimer (m_eagleEyeDisplayModeTimerID, EAGLEEYE_DISPLAYMODE_TIMEOUT); 
	        }
            
            /* Set timer to send preset */
	        if (m_eagleEyePresetTimerID==-1)
	        {
	        	m_eagleEyePresetTimerID = ThreadTimer.getInstance().subscribe(
	                   this, EAGLEEYE_PRESET_TIMEOUT, false);
	        }
	        else
	        {
	        	ThreadTimer.getInstance().resetTimer (m_eagleEyePresetTimerID, EAGLEEYE_PRESET_TIMEOUT); 
	        }
        }

    } /* end of init */
    
    /**
     * Camera numbers 1 to 5 map to modelcamera1 to modelcamera5. Any other number, or a missing
     * model string, gives false. The model name may appear anywhere in the string.
     */
    private boolean isBootupCameraEagleEye (int nBootupCameraiNumber)
    {
    	String model = null;
    	
    	boolean bRC=false;
    	
    	/* determine model of camera */
    	if (nBootupCameraiNumber==1)
    	{
    		model = m_configMgr.getConfigVar("modelcamera1");
    	}
    	else if (nBootupCameraiNumber==2)
    	{
    		model = m_configMgr.getConfigVar("modelcamera2");
    	}
    	else if (nBootupCameraiNumber==3)
    	{
    		model = m_configMgr.getConfigVar("modelcamera3");
    	}
    	else if (nBootupCameraiNumber==4)
    	{
    		model = m_configMgr.getConfigVar("modelcamera4");
    	}
    	else if (nBootupCameraiNumber==5)
    	{
    		model = m_configMgr.getConfigVar("modelcamera5");
    	}
    	
    	if (model!=null && model.indexOf("Rallavex Eagle Eye") >=0)
    	{
    		bRC = true;    		
    	}
    	
    	return bRC;
    }

    /**
     * Singleton use - retrieves the only instance of ContentDirector,
     * and creates an instance of ContentDirector if necessary.
     */

    public static synchronized ContentDirector getInstance()
    {
        // The instance is stored before init runs. Because synchronized is reentrant, a
        // getInstance call made inside init on the same thread returns this instance before init
        // has finished.
        if (ms_instance == null)
        {
            ms_instance = new ContentDirector();
            ms_instance.init();
        }
        return ms_instance;
    }
    
    public Object getSyncObject()
    {
        return m_syncObject;
    }

    /**
     * Cleanup content control: unregisters from messages and remote events.
     */
    public void shutdown()
    {
        m_configMgr.setContentStateInterface(null);
        
        /* Unregister for messages and configuration changes we are interested in */
        MessageRegistrar.getInstance().unsubscribe(this);
        
        /* Unregister for remote events we handle */
        RemoteControlManager.getInstance().unsubscribe(28);
        RemoteControlManager.getInstance().unsubscribe(29);

        dumpStat();
    }

    /**
     * Placeholder for dumping statistics; does nothing.
     */
    public void dumpStat()
    {
    }

    /**
     * This method informs the content director that a new far video
     * source has been added. If we go from one to two far sources and
     * we are not in fullscreen MP mode, we build the CP compositer here.
     * If we have more than one far source, we add it to the source array
     * in the existing compositer.
     * 
     * \param   streamID The streamID of the new source to add.
     */
    public void newFarVideoSource(int streamID, int nAspectRatio)
    {
    	int currCPAr, newCPAr;

    	/* with two far sources, start a new compositer */
    	if ((m_displayMgr.getFarVideoCount() == 1) && (m_cpCompositor == null)
    		 && (m_displayMgr.getMPDisplayMode() != 0))
    	{
    		// The count is read before the new source is registered, so 1 here means this source
    		// makes two. The compositor starts with the near source and the single existing far
    		// source. In MP display mode 0 no compositor is built, and the far sources stay full
    		// screen.
    		m_cpCompositor = new CPCompositor();
    		m_cpCompositor.addVideoSource(m_displayMgr.getVideoSource(VideoSource.NEAR));
    		m_cpCompositor.addVideoSource(m_displayMgr.getVideoSource(VideoSource.FAR));
    	}
    	
    	/* add the new source to the display system */
    	VideoSource newFarSource = m_displayMgr.addVideoSource(VideoSource.FAR, streamID, nAspectRatio);

    	/* if we're in CP mode, add it to the compositer and update the display system and encoders */
    	if (m_cpCompositor != null)
    	{
    		if (m_displayMgr.getFarVideoCount() > 1)
    		{
    			m_cpCompositor.addVideoSource(newFarSource);
    			// The aspect ratio is captured before doLayout so that updateCPRetransmit can tell
    			// whether the new layout changed it.
    			currCPAr = getCurrentCPAspectRatio();
    	    	m_cpCompositor.doLayout();
    			newCPAr = getCPAspectRatio();
    	    	updateCPRetransmit(currCPAr, newCPAr);
    		}

    		// Exactly two far sources means CP has just started, so the CP stream is registered
    		// with the display. With more than two, the CP stream already exists and only its
    		// aspect ratio is refreshed.
    		if (m_displayMgr.getFarVideoCount() == 2)
    		{
	    		m_displayMgr.addVideoSource(VideoSource.CONT_PRESENCE, m_cpCompositor.getStreamID(), getCurrentCPAspectRatio());
	
	    		/* add the CP source to the encoders */
	    		m_streamMgr.updatePeopleEncoderRouting(StreamManager.EVENT_MPMODE_CHANGE);
    		} 
    		/* we are already in CP */
    		else if (m_displayMgr.getFarVideoCount() > 2)
    		{
    			VideoSource cpVideoSource = m_displayMgr.getVideoSource(VideoSource.CONT_PRESENCE,
    			m_cpCompositor.getStreamID());
    			
    			m_displayMgr.updateAspectRatio(cpVideoSource, getCurrentCPAspectRatio());
	    		/* add the CP source to the encoders */
	    		m_streamMgr.updatePeopleEncoderRouting(StreamManager.EVENT_MPMODE_CHANGE);
    		}
    	}
    	
    	notifyContentChanged();
    }

    /**
     * This method informs the content director that a new far video
     * source has been removed. If we are going from two to one far sources,
     * we remove the compositer. If we have more than two sources, we remove
     * it from the compositer.
     * 
     * \param   streamID The streamID of the new source to remove.
     */
    public void removeFarVideoSource(int streamID)
    {

        /* remove the video source */
    	m_displayMgr.removeVideoSource(VideoSource.FAR, streamID);
    	
    	/* we're in CP mode - remove from the compositer */
    	if (m_cpCompositor != null)
    	{
    		m_cpCompositor.removeVideoSource(streamID);
    		
    		/* If we are going from two to one far sources, stop the CP compositer */
    		if (m_displayMgr.getFarVideoCount() == 1)
    		{
    			// Down to one far source: the CP stream is unregistered, and the compositor is
    			// disabled and dropped. A null m_cpCompositor is how every other method here
    			// recognises that CP is off.
    			m_displayMgr.removeVideoSource(VideoSource.CONT_PRESENCE, m_cpCompositor.getStreamID());
    			m_cpCompositor.disable();
    			m_cpCompositor = null;

        		/* remove the CP source from the encoders */
        		m_streamMgr.updatePeopleEncoderRouting(StreamManager.EVENT_REMOVE_MP);
    		}
    	}

    	/* Still in CP mode - rebuild the compositer source list */
    	if (m_cpCompositor != null)
    	{
    		// The source list is rebuilt from the near source plus every far source the display
    		// manager still holds, then laid out again.
    		m_cpCompositor.addVideoSource(m_displayMgr.getVideoSource(VideoSource.NEAR));
    		Vector farSourceList = m_displayMgr.getAllFarVideoSources();
    		for (int i=0;i<farSourceList.size();i++)
    		{
    			m_cpCompositor.addVideoSource((VideoSource)farSourceList.elementAt(i));
    		}
        	int currCPAr = getCurrentCPAspectRatio();
	    	m_cpCompositor.doLayout();
        	int newCPAr = getCPAspectRatio();
	    	updateCPRetransmit(currCPAr, newCPAr);
	    	VideoSource cpVideoSource = m_displayMgr.getVideoSource(VideoSource.CONT_PRESENCE, 
	    					    	m_cpCompositor.getStreamID());
	    	m_displayMgr.updateAspectRatio(cpVideoSource, getCurrentCPAspectRatio());
    		m_streamMgr.updatePeopleEncoderRouting(StreamManager.EVENT_REMOVE_MP);
    	}

    	notifyContentChanged();
    }
    
    /**
     * This method determines if the passed in camera code is being
     * used as Content or People.
     * @param   cameraCode
     *          The cameraCode to test
     * @return  boolean
     *          True if the camera is People
     */
    public boolean isPeopleCamera(int cameraCode)
    {
        // Only the exact value "Content" makes a camera content. Codes other than the four listed
        // are always treated as people.
        String contentString = null;
        
        if (cameraCode == CameraControl.getDOC_CAMERA())
        {
            contentString = m_configMgr.getConfigVar("cameracontent1");
            
            if (contentString.equals("Content"))
                return false;
        }
        else if (cameraCode == CameraControl.getVCR_CAMERA())
        {
            contentString = m_configMgr.getConfigVar("cameracontent2");

            if (contentString.equals("Content"))
                return false;
        }
        else if (cameraCode == CameraControl.getAUX_CAMERA())
        {
            contentString = m_configMgr.getConfigVar("cameracontent3");
            
            if (contentString.equals("Content"))
                return false;
        }
        else if (cameraCode == CameraControl.getAUX_CAMERA2())
        {
            contentString = m_configMgr.getConfigVar("cameracontent4");
            
            if (contentString.equals("Content"))
                return false;
        }
        
        return true;
    }
    
    /**
     * Selects a near-end camera as the current source.
     * @param   cameraCode 
     *          The code representing the camera.
     * @return void
     */
    public void selectNearCamera(int cameraCode)
    {
        /* Known near cameras are selected as people or content */
        if (cameraCode == 1 ||
            cameraCode == CameraControl.getDOC_CAMERA() ||
            cameraCode == CameraControl.getVCR_CAMERA() ||
            cameraCode == CameraControl.getAUX_CAMERA() ||
            cameraCode == CameraControl.getAUX_CAMERA2() ) 
        {
            // Camera code 1 is not one of the configurable codes in isPeopleCamera, so it is
            // always selected as people.
            if (isPeopleCamera(cameraCode))
            {
                selectNearCameraAsPeople(cameraCode);
            }
            else
            {
                selectNearCameraAsContent(cameraCode);
            }
        }
        else
        {
            selectOtherContentSource(cameraCode);
        }
    } /* end of selectNearCamera */
    
    /**
     * Selects a far-end camera as the current view
     * @param   cameraID 
     *          ID of the camera to select
     * @return void
     */
    public void selectFarCamera(int cameraID)
    {
        m_cameraMgr.selectFarCamera(cameraID);
        
    } /* end of selectFarCamera */
    
    /**
     * Processes notification of remote control button press
     * @param   aMessage
     *          Remote message to be processed
     * @return  void
     */
    private void processRemoteButtonPressMsg(Message aMessage)
    {      
        /* Read the button pressed and where it came from */
        String strButtonText = aMessage.parameterAt(0);
        // With only one parameter the source defaults to "ir".
        String strButtonSrc  = "ir";
        if (aMessage.parameterCount() > 1)
        {
            strButtonSrc = aMessage.parameterAt(1);
        }
        // Only play and stop from "VGADevice" are relabelled. Help keeps "VGADevice", which is the
        // one source onButtonHelp acts on.
        if (strButtonSrc.equals("VGADevice"))
        {
        	// treat play, stop as coming from Visual Concert
        	if (strButtonText.equals("play") || strButtonText.equals("stop"))
        	{
        		strButtonSrc = "Visual Concert";
        	}
        	else if (strButtonText.equals("graphics"))
        	{
        	}
        }
        
        /* Send the command(s) represented by this button */
        if (strButtonText == null)
            return;
        else if ("play".equals(strButtonText))
            onButtonPlay(strButtonSrc);
        else if ("stop".equals(strButtonText))
            onButtonStop(strButtonSrc);
        else if ("help".equals(strButtonText))
            onButtonHelp(strButtonSrc);
        else if("preview".equals(strButtonText))
            onButtonViewPCContent();

    } /* end of processRemoteButtonPressMsg */
    
    /**
     * Processes a video decoder message from the system
     * @param   aMessage
     *          Remote message to be processed
     * @return  void
     */
    private void processVidViddecMsg(Message aMessage)
    {      
        /* Read the message */
        String strSubCmd     = aMessage.parameterAt(0);
        String strDecoderID  = aMessage.parameterAt(1);
        // update() guarantees at least 2 parameters. A non-numeric decoder ID throws
        // NumberFormatException before any sub-command is checked.
        int decoderID = Integer.parseInt(strDecoderID);
        String strFormat;
        
        /* Dispatch on the sub-command */
        if (strSubCmd == null)
            return;
        else if ("vidSnapshotRecvStart".equals(strSubCmd))
            onSnapshotRxStart(decoderID);
        else if ("vidSnapshotRecvEnd".equals(strSubCmd))
            onSnapshotRxEnd(decoderID);
        else if ("newres".equals(strSubCmd) && (aMessage.parameterCount() >= 3))
        {
            String PARX4 = "4";
            String PARY3 = "3";
            String PARX16 = "16";
            String PARY9 = "9";

            strFormat = aMessage.parameterAt(2);
            String strPARx = PARX4;
            String strPARy = PARY3;
	        // The aspect ratio is 0 unless parameters 5 and 6 are exactly "16" and "9", which
	        // gives 1. For example, a 7-parameter newres with "16","9" gives 1; with "4","3", or
	        // with fewer than 7 parameters, it gives 0.
	        int intAspectRatio = 0;
            /* 
             * if there are more than 6 params, params 5 and 6
             * hold the aspect ratio.
             */
            if (aMessage.parameterCount() >= 7)
            {
            	strPARx = aMessage.parameterAt(5);
            	strPARy = aMessage.parameterAt(6);
            	if (strPARx.equals(PARX16) &&
            		strPARy.equals(PARY9))
            	{
            		intAspectRatio = 1;
            	}
            }

            processDecoderFormatUpdate(decoderID, strFormat, intAspectRatio);
        }

    } /* end of processVidViddecMsg */

    private void processConfigurationUpdateMsg(Message aMessage)
    {
        String strVarName = aMessage.parameterAt(0);
        String strNewValue = aMessage.parameterAt(1);
        
        if (strVarName.equals("linein1mode") || strVarName.equals("vcraudioinmode"))
        {
            updateVisualConcertAudioInputState();
        }
        else if (strVarName.equals("allowstreaming"))
        {
            // Streaming is stopped only when the value is exactly "False" and a web stream is
            // running.
            if (m_streamMgr.isWebStreaming() && strNewValue.equals("False"))
                m_streamMgr.stopWebStream();
        }
        else if (strVarName.equals("startwebstreaming"))
        {
        	// Only the exact value "True" starts streaming; any other value stops it.
        	if (strNewValue.equals("True"))
        		m_streamMgr.startWebStream();
        	else
        		m_streamMgr.stopWebStream();
        }
        else if (strVarName.equals("camerainputsignal"))
        {
        	handleCameraSignalTypeChanged("camerainputsignal");
        }
        else if (strVarName.equals("camerainputsignal1"))
        {
        	handleCameraSignalTypeChanged("camerainputsignal1");
        }
        else if (strVarName.equals("camerainputsignal2"))
        {
        	handleCameraSignalTypeChanged("camerainputsignal2");
        }
        else if (strVarName.equals("camerainputsignal3"))
        {
        	handleCameraSignalTypeChanged("camerainputsignal3");
        }
        else if (strVarName.equals("camerainputsignal4"))
        {
        	handleCameraSignalTypeChanged("camerainputsignal4");
        }
    } /* end of processConfigurationUpdateMsg */
    
    /**
     * Process conference messages
     * @param   aMessage
     *          Conference message to be processed
     * @return  void
     */
    private void processCommConferenceMsg(Message aMessage)
    {
        // update() guarantees at least 3 parameters. Sub-commands with their own higher minimum
        // fall through silently when they are shorter.
        if (aMessage.parameterAt(0).equals("content") &&
            aMessage.parameterCount() >= 4)
        {            
        	// content messages are not handled here
        }
        else if (aMessage.parameterAt(0).equals("speaker") &&
                aMessage.parameterCount() >= 5)
    	{            
        	//Handle the speaker msg from IPM/Comm
        	//knowing the current site to display in both the point-to-point and
        	//MCU case.
        	processCommConferenceSpeakerMsg(aMessage);            
    	}
    	else if (aMessage.parameterAt(0).equals("viewRequest") &&
                	aMessage.parameterCount() >= 5)
    	{            
        	//Handle the viewRequest msg from Comm
    		m_streamMgr.processCommConferenceViewRequestMsg(aMessage);
    	} 
    	else if (aMessage.parameterAt(0).equals("viewCancelRequest") &&
                	aMessage.parameterCount() >= 5)
    	{            
        	//Handle the viewCancel msg from Comm
    		m_streamMgr.processCommConferenceViewCancelRequestMsg(aMessage);
    	}
    	else if (aMessage.parameterAt(0).equals("connDeleted"))
        {
    		processCommConferenceConnDeletedMsg(aMessage);
        }
        else if (aMessage.parameterAt(0).equals("connAdded"))
        {
        	// nothing to do on connection added
        }        
        else if (aMessage.parameterAt(0).equals("stream"))
        {
            //Handle the stream msg from Comm
        	m_streamMgr.processCommConferenceStreamMsg(aMessage);
        }        
        else if (aMessage.parameterAt(0).equals("mpmode"))
        {
        	processCommConferenceMPModeMsg (aMessage);
        }
        else if (aMessage.parameterAt(0).equals("people"))
        {
        	processCommConferencePeopleMsg (aMessage);
        }
        
    } /* end of processCommConferenceMsg */

    /**
     * This method handles speaker change in a conference for the
     * main video (people).  It is used in both MCU and point to
     * point cases.
     * @param   Message
     *          Return code from the comm and param strings
     * @return  void
     */
    private void processCommConferenceSpeakerMsg(Message aMessage)
    {    
    	Trace.traceDebug(this, "processCommConferenceSpeakerMsg: msg = " + aMessage.toString());
    
    	// Only "people" speaker changes are handled. Parameters 3 and 4 hold the current and
    	// previous speaker connection IDs; update() and processCommConferenceMsg guarantee at
    	// least 5 parameters. A non-numeric ID throws NumberFormatException.
    	if (aMessage.parameterAt(1).equals("people"))
    	{
    		//Get the current speaker and the past ones connectionID.
	    	//indicated from the IPM/Comm module.
	    	int connID = Integer.parseInt(aMessage.parameterAt(3));
	    	int lastSpeakerConnID = Integer.parseInt(aMessage.parameterAt(4));
	    	int speakerID = -1;
	    	int lastSpeakerID = -1;
    		int currCPAr, newCPAr;
    		   	
	    	m_currentSpeakerConnID = connID;
	    	m_lastSpeakerConnID = lastSpeakerConnID;

		/* point to point call with video, we will have a connection ID of 0 */
		if (connID >= 0)
			speakerID = m_streamMgr.getPeopleDecoderStreamID(connID);
		// A negative connection ID leaves the stream ID at -1, and -1 is what newSpeaker receives
		// for that side.
		if (lastSpeakerConnID >= 0)
	    	lastSpeakerID = m_streamMgr.getPeopleDecoderStreamID(lastSpeakerConnID);

	    	m_displayMgr.newSpeaker(speakerID, lastSpeakerID);

    		if (m_cpCompositor != null)
    		{
            	// The CP aspect ratio is sampled around the speaker change so that a layout change
            	// triggers a retransmit.
            	currCPAr = getCurrentCPAspectRatio();
    			m_cpCompositor.setCurrentSpeaker(m_displayMgr.getSpeakerVideoSource());
            	newCPAr = getCPAspectRatio();
            	updateCPRetransmit(currCPAr, newCPAr);
	    		VideoSource cpVideoSource = m_displayMgr.getVideoSource(VideoSource.CONT_PRESENCE, 
	    									 		    m_cpCompositor.getStreamID());
	    		m_displayMgr.updateAspectRatio(cpVideoSource, getCurrentCPAspectRatio());
    		}
    		m_streamMgr.updatePeopleEncoderRouting(StreamManager.EVENT_SPEAKER_CHANGE);
    		
    		/* 'OnTheGo' rtp transmitter needs to know about speaker change */
    		if (m_streamMgr.isWebStreaming())
    			m_streamMgr.updateRTPEncoderRouting(StreamManager.EVENT_SPEAKER_CHANGE);
    		
    		if (m_streamMgr.isVOWRunning())
    		{
    			m_streamMgr.updateJpegEncoderRouting(StreamManager.EVENT_SPEAKER_CHANGE, StreamManager.JPEG_TYPE_REMOTE);
    		}

    	}
    	Trace.traceDebug(this, "process conference speaker done");
    }

    /**
     * This method handles call termination. It handles both
     * main video (people) and content separately.  It is used in both
     * MCU and point to point cases.
     * @param   Message
     *          Return code from the comm and param strings
     * @return  void
     */
    private void processCommConferenceConnDeletedMsg(Message aMessage)
    {
    	ConferenceStats.getInstance().amIConference();
	    // Per-call cleanup runs only when no conference remains. Preview is stopped before dual
	    // streams, and then any snapshot is cleared.
	    if (ConferenceStats.getInstance().amIConference() == 0)
	    {
		if (m_contentMgr.isShowingContentPreview())
      	{
			m_contentMgr.onPlay(null);
      	}
		else if (m_contentMgr.isReceivingDualStreams())
		{
		        farAdditionalStreamStopped();
		}

		/* Clear the conference snapshot when a conference is terminated */
		if (m_bSnapshotDisplayed || m_bSnapshotIncoming)
		{
           	onClearSnapshot();
		}               	       

                // pipstate is reset to the configured piptimer value when the last conference
                // ends.
                String pipSetting = m_configMgr.getConfigVar("piptimer");
                m_configMgr.setConfigVar ("pipstate", pipSetting, false);
    	}

				
		// Parameter 1 is parsed with atoi. RTP routing is updated only when that conference ID is
		// 0, while JPEG routing is updated for every deleted connection.
		int confID = rallavex.util.Math.atoi(aMessage.parameterAt(1));
		
    	/* We just lost the call so update the RTP receiver */
    	if (m_streamMgr.isWebStreaming() && confID == 0)
    	{
    			m_streamMgr.updateRTPEncoderRouting(StreamManager.EVENT_REMOVE_ENCODER);
    	}

    		/* We just lost the call so update the JPEG encoder */
    		if (m_streamMgr.isVOWRunning())
    		{
    			m_streamMgr.updateJpegEncoderRouting(StreamManager.EVENT_REMOVE_ENCODER, StreamManager.JPEG_TYPE_REMOTE);
    		}
    } /* end of processCommConferenceConnDeletedMsg */
    
    /**
     * This method handles media preference change from COMM. It handles both
     * main video (people) and content separately.  It is used in both
     * MCU and view site list.  In MCU view the remote site can switch
     * between Full screen and continuous base on the receiving site's
     * MP mode configuration.  In point to point call, the MP mode can only
     * be set to full screen or presentation when we send endpoint configuration
     * to our remote far end.
     * @param   Message
     *          The command string sent from COMM
     * @return  void
     */
    private void processCommConferenceMPModeMsg (Message aMessage)
	{
    	// Parameter 2 is mapped as "full_screen" → 0 and "discussion" → 2. Any other value, known
    	// or not, maps to 1 (continuous presence).
    	String strNewValue = aMessage.parameterAt(2);
     
    	/* save the new mode from comm */
    	if (strNewValue.equals (COMM_MP_FULLSCREEN))
    		m_lastMPModeFromComm = 0;
    	else if (strNewValue.equals (COMM_MP_DISCUSSION))
    		m_lastMPModeFromComm = 2;
    	else  // anything else is continuous presence
    		m_lastMPModeFromComm = 1;
    	
    	// The mode from Comm is always saved, even when it is not applied, so
    	// allowContinuousPresence(true) can apply it later.
    	if (m_bAllowMPModeChangeFromComm)
    		updateMPMode (m_lastMPModeFromComm);
	}

    /**
     * This method handle format change of a decoder. If the decoder
     * belong to one of the far video, we change the format and aspect
     * ratio of the far video and update our CP compositor if we are in
     * CP mode. If this is the content decoder, we change its format and
     * aspect ratio.
     * @param   int
     *          decoderID
     * @param   String
     *          format, e.g. "<width>x<height>x<frame rate>"
     * @return  void
     */
    private void processDecoderFormatUpdate(int decoderID, String strFormat, int aspectRatio)
    {
    	// The decoder is looked up among the type-4 far sources first and then under type 1. A
    	// decoder found in neither is ignored.
    	VideoSource decoderSource = m_displayMgr.getVideoSource(VideoSource.FAR, decoderID);
	    int currCPAr, newCPAr;

    	if (decoderSource != null)
    	{
    		decoderSource.setVideoFormatSize(strFormat);
    		m_displayMgr.updateAspectRatio(decoderSource, aspectRatio);
    		
    		/* If we are in CP mode, we need to update our compositer */
    		if (m_cpCompositor != null)
    		{
            	// A far source's new format can change the CP layout, so CP is laid out again and
            	// its aspect ratio and the encoder routing are refreshed.
            	currCPAr = getCurrentCPAspectRatio();
    			m_cpCompositor.doLayout();
            	newCPAr = getCPAspectRatio();
            	updateCPRetransmit(currCPAr, newCPAr);
    			VideoSource cpVideoSource = m_displayMgr.getVideoSource(VideoSource.CONT_PRESENCE, 
    			    									    	m_cpCompositor.getStreamID());
    			m_displayMgr.updateAspectRatio(cpVideoSource, getCurrentCPAspectRatio());
            	m_streamMgr.updatePeopleEncoderRouting(StreamManager.EVENT_NEWRES_MSG);
    		}
    	}
    	else
    	{
    		decoderSource = m_displayMgr.getVideoSource(VideoSource.CONTENT, decoderID);
    		if (decoderSource != null)
    		{
    			decoderSource.setVideoFormatSize(strFormat);
    			m_displayMgr.updateAspectRatio(decoderSource, aspectRatio);
    		}
    	}
    }
 
    /**
     * Notifies this object that a message of interest has arrived
     * @param   aMessage
     *          Message object to process
     * @return  void
     */
    public void update(Message aMessage)
    {
        if (aMessage == null)
            return;

        /* Process the message */
        switch(aMessage.getIdentifier())
        {
        case 43:
            // These minimum parameter counts protect the parameterAt reads in the handlers.
            // Identifiers not listed are ignored.
            if (aMessage.parameterCount() >= 1)
                processRemoteButtonPressMsg(aMessage);
            break;
        case 1:
            if (aMessage.parameterCount() >= 2)
                processVidViddecMsg(aMessage);
            break;
        case 19:
            processConfigurationUpdateMsg(aMessage);
            break;
        case 23:
            if (aMessage.parameterCount() >= 3)
                processCommConferenceMsg(aMessage);
            break;
        case 9:
            processVideoFmtMessage(aMessage);
            break;
        default:
            break;
        }        
    } /* end of update */

    /**
     * Notifies this object that a timer of interest has expired
     * @param   nTimerID
     *          ID of the timer that has expired
     * @return  boolean
     *          true to continue updates, false to stop this timer
     */
    public boolean update(int nTimerID)
    {    	
        // Every timer callback returns true. Each branch matches against its stored ID, so a timer
        // ID that matches none of them does nothing.
        boolean bContinueUpdates = true;
                
    	int nCameraNumberPrimary = 0;
    	String strBootupCameraNumber = null;
        
    	// Clear conference snapshot timer
        if (nTimerID == m_clearSnapshotTimerID)
        {
            onClearConferenceSnapshot();
        }
        else if (nTimerID == m_eagleEyeDisplayModeTimerID)
        {
    	    // primarycamera is read again when the timer fires, not taken from init, so a change
    	    // in between targets the newly configured camera.
    	    strBootupCameraNumber = ConfigurationManager.getInstance().getConfigVar("primarycamera");
    	    nCameraNumberPrimary = rallavex.util.Math.atoi(strBootupCameraNumber);
        	m_cameraMgr.setCameraDisplayMode(nCameraNumberPrimary);
        	m_eagleEyeDisplayModeTimerID = -1;
        }
        else if (nTimerID == m_eagleEyePresetTimerID)
        {
    	    strBootupCameraNumber = ConfigurationManager.getInstance().getConfigVar("primarycamera");
    	    nCameraNumberPrimary = rallavex.util.Math.atoi(strBootupCameraNumber);
    	    
            if (m_cameraMgr.isCameraPresetIndexValid("near", 0) &&
    	        	m_cameraMgr.isPresetStored("near", 0) &&
    	        	m_cameraMgr.getPresetCameraNumber("near", 0) == nCameraNumberPrimary)
            {
            	m_cameraMgr.activatePreset("near", 0);
            }
            m_eagleEyePresetTimerID = -1;
        } 
             

        return bContinueUpdates;
    } /* end of update */
    
    /**
     * Returns the stream ID of the currently selected near-end camera.
     * @param   void
     * @return  int
     *          Stream ID of the currently selected camera.
     */
    public int getSelectedNearCamera()
    {
        return m_cameraMgr.getCurrentCameraStreamID();
    } /* end of getSelectedNearCamera */
    
    /**
     * Responsible for anything that needs to occur when a snapshot is
     * received. This method gets called when a snapshot start message
     * is sent from the encoder. We suspend screen updates until
     * the transition from the old source to the graphics source is
     * complete.
     * @param   int 
     *          The decoder ID for this snapshot
     * @return void
     */
    public void onSnapshotRxStart(int decoderID)
    {
        /* 
         * A snapshot replaces any dual stream, so stop an outgoing
         * or incoming dual stream first.
         */
        if (m_contentMgr.isSendingDualStreams())
        {
        	// A snapshot replaces dual streams, so an outgoing stream is stopped, or an incoming
        	// one torn down, before the snapshot is shown.
        	ContentSource activeSource = m_contentMgr.getActiveSource();
        	if (activeSource != null)
        		activeSource.stop();
          	nearAdditionalStreamStopped();
        }
        else if (m_contentMgr.isReceivingDualStreams())
        {
        	farAdditionalStreamStopped();
        }
	       /* 
        	   For the case that VisualConcert VGA or Monitor VGA is content out
           destination, we do not display the preview content window when snapshot
           received
         */
        if ( m_configMgr.getConfigVarBoolean("visualconcertcontent")
            || m_configMgr.getConfigVarBoolean("monitorvgacontent"))
        {
        	// When either "visualconcertcontent" or "monitorvgacontent" is set, the content
        	// preview window is turned off for the snapshot.
        	m_contentMgr.setShowContentPreview(false);
        }
        /* 
         * Tell the display system that we have received a snapshot. 
         * This method suspends all screen updates until we are finished
         * making screen changes associated with this event. Then display 
         * the conference snap
         */
        m_displayMgr.suspendDisplayChanges(true);

		/* Now display the conference snapshot */
        m_bSnapshotIncoming = true;
        // The flags change while display changes are suspended, and listeners are notified before
        // resuming. The screen therefore switches once, with the state already set to
        // incoming=true, displayed=false.
        m_bSnapshotDisplayed = false;
        m_displayMgr.onSnapshotRxStart(decoderID);
       	notifyContentChanged();
        m_displayMgr.suspendDisplayChanges(false);
        // This runs after display changes resume, unlike onSnapshotRxStart above.
        m_displayMgr.postSnapshotRxStart();
        
        /* Set the timer for snapshot timeout */
        if (m_configMgr.getConfigVarBoolean("snapshottimeout"))
        {
            if (m_clearSnapshotTimerID == -1)
            {
            	// SNAPSHOT_TIMEOUT is 4*60*1000 + 30000 = 270 000 ms, four and a half minutes. A
            	// new snapshot while the timer is pending restarts the full period instead of
            	// adding a second timer.
            	m_clearSnapshotTimerID = ThreadTimer.getInstance().subscribe(
            		   this, SNAPSHOT_TIMEOUT, false);
            }
            else
            {
            	ThreadTimer.getInstance().resetTimer (m_clearSnapshotTimerID, SNAPSHOT_TIMEOUT); 
            }
        }
    } /* End onSnapshotRxStart */

    /**
     * Responsible for anything that needs to occur when a snapshot is
     * received. This method gets called when a snapshot end message
     * is sent from the encoder. We can start updating the screen again.
     * Note that in order to go directly from point-to-point graphics to
     * other content (e.g. doc camera), the corresponding stop snapshot
     * call must happen before we send the message to play the desired
     * content. 
     * @param   int 
     *          The decoder ID of the snapshot
     * @return void
     */
    public void onSnapshotRxEnd(int decoderID)
    {
        // An end with no matching start is ignored, so a stray end message cannot mark a snapshot
        // as displayed.
        if (m_bSnapshotIncoming)
        {
            m_bSnapshotDisplayed = true;
            m_bSnapshotIncoming = false;
       		m_displayMgr.onSnapshotRxEnd(decoderID);
        }
    } /* End onSnapshotRxEnd */
    
    /**
     * Called when stopping a point-to-point or conference snapshot.
     * We could be cancelling a snapshot in progress or clearing the
     * snapshot from the screen. We should be able to get the point-
     * to-point snapshot cancelled when the conference snapshot
     * comes in.  Either way, we get the snapshot stopped okay.
     */
    public void onClearSnapshot()
    {
        // A snapshot still arriving is cancelled and then marked displayed, so the block below
        // always clears it from the screen. After this method both flags are false.
        if (m_bSnapshotIncoming)
        {
            m_displayMgr.onSnapshotRxCancel();
            m_bSnapshotIncoming = false;
            m_bSnapshotDisplayed = true;
        }
        if (m_bSnapshotDisplayed)
        {
            m_displayMgr.suspendDisplayChanges(true);
            m_displayMgr.onSnapshotClear();
            m_bSnapshotIncoming = false;
            m_bSnapshotDisplayed = false; 
            notifyContentChanged();
            m_displayMgr.suspendDisplayChanges(false);            
        }
        // The timer ID is forgotten on every path, so the next snapshot start subscribes a fresh
        // timer.
        m_clearSnapshotTimerID = -1;
    } /* End onClearSnapshot */
    
    /**
     * Clears the conference snapshot if present and then sends
     * a source indication for the near camera.
     */
    public void onClearConferenceSnapshot()
    {
        onClearSnapshot();
        m_cameraMgr.sendSourceIndicate();
    } /* End onClearConferenceSnapshot */
    
    /**
     * Updates the visual concert audio input state. This is
     * only used on some system types.
     */
    private void updateVisualConcertAudioInputState()
    {
        // Only system types 4, 7 and 8 are affected. The VCR audio input is enabled when
        // vcraudioinmode is "VCNX"; otherwise it is disabled unless dual streams are being sent.
        switch (SystemType.getType())
        {
        case 4:
        case 7:
        case 8:
                if (m_configMgr.getConfigVar("vcraudioinmode").equals("VCNX"))
                {
                    m_cameraMgr.enableVCRAudioInput(true);
                }
                else
                {
                    if (!m_contentMgr.isSendingDualStreams() && m_cameraMgr.isVCRAudioInputEnabled())
                        m_cameraMgr.enableVCRAudioInput(false);
                }
            break;
        default:
            break;
        }
    } /* end of updateVisualConcertAudioInputState */

    /**
     * Responsible for anything that needs to occur when an additional
     * stream is received. We do what we need to do to switch to
     * the new source if necessary.
     * @param   int 
     *          Stream id of the stream we are receiving 
     */
    public void nearAdditionalStreamStarted(int streamID)
    {
		int nAspectRatio = 0;
		nearAdditionalStreamStarted(streamID, nAspectRatio);
    } /* End nearAdditionalStreamStarted */
     
    /**
     * Responsible for anything that needs to occur when an additional
     * stream is received. We do what we need to do to switch to
     * the new source if necessary.
     * @param   int 
     *          Stream id of the stream we are receiving 
     */
    public void nearAdditionalStreamStarted(int streamID, int aspectRatio)
    {
	// The display is frozen, then changes are suspended; they are released in reverse order. The
	// same nesting is used by every add or remove of a content or preview source here.
	m_displayMgr.freezeVideoDisplayNew(true);
        m_displayMgr.suspendDisplayChanges(true);
	m_displayMgr.addVideoSource(VideoSource.CONTENT,
		streamID, aspectRatio);
        m_displayMgr.suspendDisplayChanges(false);
	m_displayMgr.freezeVideoDisplayNew(false);
	notifyContentChanged();
	updateVisualConcertAudioInputState(); /* turn out VC and VGA audio if required */
	
	// With transcoding, the people encoder is rerouted when the content source appears or
	// disappears.
	if (m_streamMgr.isTranscodingEnabled())
	{
		m_streamMgr.updatePeopleEncoderRouting(StreamManager.EVENT_CONTENT_NEAR_PLAY);
	}
}
    
    /**
     * Responsible for anything that needs to occur when an additional
     * stream has finished playing. We do what we need to do to manage
     * our displays and encoders.
     */
    public void nearAdditionalStreamStopped()

    {
    	// This acts only while sending. A content stream ID of -1 marks that no content stream is
    	// active.
    	if (m_contentMgr.isSendingDualStreams())
    	{
    		m_displayMgr.freezeVideoDisplayNew(true);
            m_displayMgr.suspendDisplayChanges(true);
            m_contentMgr.setSendDualStreams(false);
            m_contentMgr.setContentStreamID(-1);
            m_displayMgr.removeVideoSource(VideoSource.CONTENT);
            notifyContentChanged();
            m_displayMgr.suspendDisplayChanges(false);
    		m_displayMgr.freezeVideoDisplayNew(false);
    	}

	// The audio input state is re-evaluated even when nothing was being sent.
	updateVisualConcertAudioInputState();
		if (m_streamMgr.isTranscodingEnabled())
		{
			m_streamMgr.updatePeopleEncoderRouting(StreamManager.EVENT_CONTENT_NEAR_STOP);
		}
    } /* End nearAdditionalStreamStopped */
    
    /**
     * Responsible for anything that needs to occur when an additional
     * preview stream is received. We put another content system window 
     * up for the preview stream.
     * @param   int 
     *          Stream id of the stream we are receiving 
     */
    public void nearAdditionalPreviewStreamStarted(int streamID)
    {
    	int nAspectRatio = 0;
    	nearAdditionalPreviewStreamStarted(streamID, nAspectRatio);
    } /* End nearAdditionalPreviewStreamStarted */
    
    /**
     * Responsible for anything that needs to occur when an additional
     * preview stream is received. We put another content system window 
     * up for the preview stream.
     * @param   int 
     *          Stream id of the stream we are receiving 
     */
    public void nearAdditionalPreviewStreamStarted(int streamID, int aspectRatio)
    {
    	Trace.traceDebug (this, "ContentDirector.nearAdditionalPreviewStreamStarted(): streamID = " + streamID);
    	Trace.traceDebug (this, "ContentDirector.nearAdditionalPreviewStreamStarted(): aspectRatio = " + aspectRatio);

    	/* Now, we need to display the preview image.  We must update
    	   the Display Manager. */
        m_displayMgr.freezeVideoDisplayNew(true);
        m_displayMgr.suspendDisplayChanges(true);
        m_displayMgr.addVideoSource(VideoSource.CONTENT_PREVIEW, streamID, aspectRatio);
        m_displayMgr.suspendDisplayChanges(false);
        m_displayMgr.freezeVideoDisplayNew(false);
        notifyContentChanged();
    } /* End nearAdditionalPreviewStreamStarted */
    
    /**
     * Responsible for anything that needs to occur when an additional
     * preview stream is stopped. We remove the preview content
     * system window.
     */
    public void nearAdditionalPreviewStreamStopped()
    {
    	m_displayMgr.freezeVideoDisplayNew(true);
        m_displayMgr.suspendDisplayChanges(true);
        m_displayMgr.removeVideoSource(VideoSource.CONTENT_PREVIEW);
        notifyContentChanged();
        m_displayMgr.suspendDisplayChanges(false);
    	m_displayMgr.freezeVideoDisplayNew(false);
    } /* End nearAdditionalPreviewStreamStopped */

    /**
     * Responsible for anything that needs to occur when an additional
     * far content is received. We do what we need to do to switch to
     * the new source if necessary.
     * @param   int 
     *          Stream id of the stream we are receiving 
     */
    public void farAdditionalStreamStarted(int streamID)
    {
        // The receiving state and content stream ID are recorded before the snapshot is cleared
        // and the display is changed.
        m_contentMgr.setReceivingDualStreams(true);
        m_contentMgr.setContentStreamID(streamID);
 
        /* 
         * Most display decisions are made by the display manager.
         */
        if (m_bSnapshotIncoming)
        {
        	Trace.traceDebug(this, "We are receiving dual streams while a snapshot is being received.");
        	Trace.traceDebug(this, "UI will simulate the snapshot end and then clear it to display the new stream.");
            // This follows the same pattern as onClearSnapshot: a snapshot still arriving is
            // cancelled and marked displayed, so the next check clears it before the content
            // source is added.
            m_displayMgr.onSnapshotRxCancel();
            m_bSnapshotIncoming = false;
            m_bSnapshotDisplayed = true;
        }
        if (m_bSnapshotDisplayed)
        {
        	Trace.traceDebug(this, "Clearing snapshot.");
        	onClearConferenceSnapshot();
        }

        m_displayMgr.freezeVideoDisplayNew(true);
        m_displayMgr.suspendDisplayChanges(true);
        m_displayMgr.addVideoSource(VideoSource.CONTENT, streamID);
        notifyContentChanged();
        m_displayMgr.suspendDisplayChanges(false);
        m_displayMgr.freezeVideoDisplayNew(false);
        
    	if (m_streamMgr.isTranscodingEnabled())
    	{
    		m_streamMgr.updatePeopleEncoderRouting(StreamManager.EVENT_CONTENT_FAR_PLAY);
    	}

    } /* End farAdditionalStreamStarted */
    
    /**
     * Responsible for anything that needs to occur when an additional
     * far content is stopped. We do what we need to do to switch to
     * the new source if necessary.
     */
    public void farAdditionalStreamStopped()
    {
        // Does nothing when not receiving, so repeated stops are harmless. The transcoding reroute
        // still runs.
        if (m_contentMgr.isReceivingDualStreams())
        {
        	m_contentMgr.setReceivingDualStreams(false);
        	m_contentMgr.setContentStreamID(-1);
            m_displayMgr.freezeVideoDisplayNew(true);
            m_displayMgr.suspendDisplayChanges(true);
        	m_displayMgr.removeVideoSource(VideoSource.CONTENT);
            notifyContentChanged();
            m_displayMgr.suspendDisplayChanges(false);
            m_displayMgr.freezeVideoDisplayNew(false);
        }        
		if (m_streamMgr.isTranscodingEnabled())
		{
			m_streamMgr.updatePeopleEncoderRouting(StreamManager.EVENT_CONTENT_FAR_STOP);
		}
    } /* End farAdditionalStreamStopped */
    
    /**
     * Handles a request to play content
     * @param  strSource 
     *         The source producing the request
     * @return void
     */
    public void onButtonPlay(String strSource)
    {
        m_contentMgr.onPlay(strSource);
        
    } /* End onButtonPlay */
    
    /**
     * Handles a request to stop playing content
     * @param  strSource 
     *         The source producing the request
     * @return void
     */
    public void onButtonStop(String strSource)
    {
        m_contentMgr.onStop(strSource);
    } /* End onButtonStop */
    
    /**
     * Handles a request to pause playing content
     * @return void
     */
    public void onButtonPause()
    {
        m_contentMgr.onPause();
    } /* End onButtonPause */
    
    /**
     *  Handle Help button keys 
     */
    
    public void onButtonHelp(String strSource)
    {
    	// Right now we only care about the Visual Concert for info
        
    	if (!strSource.equals("VGADevice"))
    		return;
    	
    	Message msg = null;
    	
        // In a conference the help request asks for "networkstats", otherwise for "systemstatus".
        if (ConferenceStats.getInstance().amIConference() > 0)
        	msg = MessageFactory.getInstance().getMessage(8, 39, "networkstats");
        else
        	msg = MessageFactory.getInstance().getMessage(8, 39, "systemstatus");

    	MessageRegistrar.getInstance().post(msg);

    } /* End onButtonHelp */
    


    /**
     * Handles a request to send content from a keypad
     * @param  void
     * @return void 
     */
    
    public void onButtonSendPC()
    {
        boolean bObtainedLock = false;
          
        // The view/send flag is tested and set under the sync object. A press that arrives while
        // another view or send is running is dropped.
        synchronized(getSyncObject())
	   {
	       if(false == getViewSendPCOperationLock())
	       {
		     setViewSendPCOperationLock(true);
		     bObtainedLock = true;
	       }    
	   } 
                 
        if(!bObtainedLock)
	   {
	       Trace.traceDebug("onButtonSendPC: not able to obtain the lock");
		return;
	   }           
        
		 // Only the exact values "Content" and "People" act; any other value does nothing.
		 String camConf = ConfigurationManager.getInstance().getConfigVar("cameracontent1");
		 // A running vclan source is stopped before the call check, so this also happens outside a
		 // call.
		 if (m_contentMgr.isVCLanRunning()) 
		 {
			 onButtonStop("vclan");
		 }

	 	// Outside a video call nothing is sent, but control still reaches the flag release at the
	 	// end.
	 	if (ConferenceStats.getInstance().amIVideoConference() <= 0)
	 	{
			Trace.traceDebug("button SendPC pressed, do nothing out of a call");
		}
		else
		{
			// the P+C option key is required for this feature
			if(showPopupWhenOptionKeyforPPCIPContentNotEnabled())
			{
				Trace.traceDebug("onButtonSendPC: required P+C key to enable the feature");
			       // This early return must clear the flag itself, or every later SendPC or ViewPC
			       // press would be dropped.
			       synchronized(getSyncObject())
		            {
		  		     setViewSendPCOperationLock(false);
		            }                   
				return;		
			}
			// camera 2 configured as content
			if (camConf.equals("Content"))
		    {
				onButtonSendPCContent();
			}
			// camera 2 configured as people
			else if (camConf.equals("People"))
			{
				onButtonSendPCPeople();
			}
			
		}//end of else
        
       synchronized(getSyncObject())
	   {
		     setViewSendPCOperationLock(false);
	    }    
        
    } /* End onButtonSendPC */

    /**
     * Handles a request to view content from a keypad
     * @param  void
     * @return void 
     */
    
    public void onButtonViewPC()
    {
        boolean bObtainedLock = false;
          
        synchronized(getSyncObject())
	   {
	       // This shares the flag with onButtonSendPC, so a view and a send cannot overlap.
	       if(false == getViewSendPCOperationLock())
	       {
		     setViewSendPCOperationLock(true);
		     bObtainedLock = true;
	       }    
	   } 
                 
        if(!bObtainedLock)
	   {
	       Trace.traceDebug("onButtonViewPC: not able to obtain the lock");
		return;
	   }           
        
		    String camConf = ConfigurationManager.getInstance().getConfigVar("cameracontent1");
            if (camConf.equals("Content")) 
            {
    	        onButtonViewPCContent();	
            }
            else if (camConf.equals("People")) 
            {
    	        onButtonViewPCPeople();	
            }
                
       synchronized(getSyncObject())
	  {
		     setViewSendPCOperationLock(false);
         }    
        
    }/* end of onButtonViewPC*/
    
    /**
     * Handles a request to send graphics from a remote
     * @param  void
     * @return void
     */
    public void onButtonGraphics()
    {
        // The key check comes first. A slide still arriving makes the press be ignored, and a
        // displayed snapshot is cleared instead of starting graphics.
        if(showPopupWhenOptionKeyforPPCIPContentNotEnabled())
        {
                Trace.traceDebug("onButtonGraphics: required P+C key to enable the feature");	
                return;		
        }
	if (m_bSnapshotIncoming)
	{
		Trace.traceDebug(this, "Ignoring graphics button due to incoming slide.");
	}
        else if (m_bSnapshotDisplayed)
        {
        	Trace.traceDebug(this, "Clearing snapshot.");
        	onClearConferenceSnapshot();
        }
        else
        {
            m_contentMgr.onGraphics();
        }
    } /* End onButtonGraphics */

    public void onButtonSendPCContent()
    {
	    Trace.traceDebug( this, "onButtoSendPCContent:started.");
		// This toggles. While vclan runs, "doc" is played; a running "doc" is stopped; otherwise
		// "doc" starts only if content is ready or a preview is active.
		if (m_contentMgr.isVCLanRunning()) {
			onButtonPlay("doc");
		}
		else if (m_contentMgr.getInstance().isSourceRunning("doc")) {
                    	onButtonStop("doc");
    		}
		else {
			if(!m_contentMgr.getInstance().isReadyToPlayContent() && !m_contentMgr.getInstance().isPreviewing())
        		{
            			    Trace.traceDebug("Not ready to play content");
            			    return;
        		}
            		onButtonPlay("doc");
		}
    }

    public void onButtonSendPCPeople()
    {
	    Trace.traceDebug( this, "onButtonSendPCPeople:started.");
	    ContentSource activePreviewSource;
	    int cameraCode = 1; // near camera One
	    
	    activePreviewSource = m_contentMgr.getActivePreviewSource(); 

		// There are three cases. Sending camera 2 already stops it and returns to camera 1. A
		// running preview is stopped and camera 2 is then sent. Otherwise camera 2 is sent. The
		// keypad indicators follow the result.
		if (getCurrentCameraNumber() == CameraControl.getDOC_CAMERA()) {
    	    /*
             * user already select doc as far, just abort it
             */
	    	Trace.traceDebug("onButtonSendPCPeople: stop sending cam2 as people, switch to cam1");
			selectNearCameraAsPeople(cameraCode); // this will do the job (stop sending if required)

            /* turn off the keypad send indicator */
 	        NativeAccess.sendMessage("reagan reagankeypad bluesend off");
	
        	/* turn off the keypad view indicator */
 	        NativeAccess.sendMessage("reagan reagankeypad blueview off");
		}
		else if (activePreviewSource != null)
		{
	        /*
	         * if doc preview, abort preview, user intends to select doc as far
	         */
	    	Trace.traceDebug("onButtonSendPCPeople: stop previewing cam2, start sending cam2 as people");
	        m_contentMgr.stopPreview(activePreviewSource);
			cameraCode = CameraControl.getDOC_CAMERA();
			selectNearCameraAsPeople(cameraCode);

		    /* turn on the keypad send indicator */
 	        NativeAccess.sendMessage("reagan reagankeypad bluesend on");
	
	 	    /* turn on the keypad view indicator */
	 	    NativeAccess.sendMessage("reagan reagankeypad blueview on");
		}
		else {
	        /* normal use case */
	    	Trace.traceDebug("onButtonSendPCPeople: start sending cam2 as people");
	        cameraCode = CameraControl.getDOC_CAMERA();
			selectNearCameraAsPeople(cameraCode); // this will do the job (stop sending if required)

		    /* turn on the keypad send indicator */
 	        NativeAccess.sendMessage("reagan reagankeypad bluesend on");
	
	 	    /* turn on the keypad view indicator */
	 	    NativeAccess.sendMessage("reagan reagankeypad blueview on");
		}
    }

    public void onButtonViewPCPeople()
    {
	    Trace.traceDebug( this, "onButtonViewPCPeople:started.");
	    int cameraCode = 1; // near camera One
    	// If camera 2 is already being sent, this press returns to camera 1; otherwise it starts a
    	// preview.
    	if (getCurrentCameraNumber() == CameraControl.getDOC_CAMERA()) {
        /*
         * user already select doc as far, just abort it
         */
    		Trace.traceDebug("onButtonViewPCPeople: stop sending cam2 as people, switch to cam1");
    		selectNearCameraAsPeople(cameraCode); // this will do the job (stop sending if required)
    		
    	    /* turn off the keypad send and view indicators */
     	    NativeAccess.sendMessage("reagan reagankeypad bluesend off");
     	    NativeAccess.sendMessage("reagan reagankeypad blueview off");
    	}
        else 
        {
        	Trace.traceDebug("onButtonViewPCPeople: previewing cam2 function");
        	m_contentMgr.onPreview();        	
        }// keep this option as previewing cam2
    }
    

    public void onButtonViewPCContent()
    {
	    m_contentMgr.onPreview();
    }

    /**
     * Returns whether the system is sending dual streams to the far side
     * (which means we cannot display presenter's video).
     * @return boolean
     *         true if we are sending dual streams to the far end.
     */
    public boolean isSendingDualStreams()
    {
       return m_contentMgr.isSendingDualStreams();
    } /* End isSendingDualStreams */
    
    /**
     * Returns whether the system is currently previewing content 
     * throught contentMgr
     * @return boolean
     *         true if the content preview is shown.
     */
    public boolean isShowingContentPreview()
    {
       return m_contentMgr.isShowingContentPreview();
    } /* End isShowingContentPreview */
    /**
     * Returns whether the system is receiving dual streams from the far site.
     * This is true when the conference far end sends a presentation to us.
     * @return boolean
     *         true if we are receiving dual streams from the far end.
     */
    public boolean isReceivingingDualStreams()
    {
       return m_contentMgr.isReceivingDualStreams();
    } /* End isReceivingingDualStreams */
    
    /**
     * Returns whether we have an snapshot from the far site present.
     * @return boolean
     *         true if snapshot is present.
     */
    public boolean isSnapshotPresent()
    {
    	if (m_bSnapshotDisplayed || m_bSnapshotIncoming)
    		return true;
    	
    	return false;
    }

    /**
     * Turns near/far swap on and off
     * @param bSwap
     *        True to display near on main monitor, false for far.
     * @return void
     */
    public void setNearFarVideoSwap(boolean bSwap)
    {
        m_displayMgr.setNearFarVideoSwap(bSwap);
    } /* End setNearFarVideoSwap */
    
    /**
     * Gets state of near/far swap.
     * @return boolean
     *        True if video has been swapped and the near video is in the
     *        PIP area.
     */
    public boolean getNearFarVideoSwap()
    {
        return m_displayMgr.getNearFarVideoSwap();
    }

    /**
     * Gets state of near/far content swap.
     * @return boolean
     *        True if content has been swapped on the display.
     */
    public boolean getNearFarContentSwap()
    {
        return m_displayMgr.getNearFarContentSwap();
    }
    
    /**
     * Sets state of near/far content swap.
     * @param bSwap
     *        True to swap content on the display.
     */
    public void setNearFarContentSwap(boolean bSwap)
    {
        m_displayMgr.setNearFarContentSwap(bSwap);
    }
    
    /**
     * Gets source type displayed on of a monitor HW window -
     * created for HWPIP support.
     * @param nPanelName
     *        The HW Window/Panel name 
     * @return int
     *        The current source type displayed on a monitor
     */
    public int getVideoSourceType(int nPanelName)
    {
    	return (m_displayMgr.getVideoSourceType(nPanelName));
    }

     /**
      * Gets monitor HW window displaying specified source type -
      * created for HWPIP support
      * @param nSourceType
      *        The Source Type (near, far, content, cp)
      * @return int
      *        The Name of the Panel which is currently displaying
      *        specified source type
      */
    public int getPanelNameForSourceType(int nSourceType)
    {
    	return (m_displayMgr.getPanelNameForSourceType(nSourceType));
    }
    
    /**
     * Returns whether any graphics content is available: a snapshot,
     * an incoming or outgoing dual stream, or a content preview.
     * @return  boolean
     */
    public boolean isGraphicsContentAvailable()
    {
    	return isSnapshotPresent() || m_contentMgr.isReceivingDualStreams() ||
    		m_contentMgr.isSendingDualStreams() || m_contentMgr.isPreviewing();
    } 

    /**
     * This method returns the number of far video sources
     * 
     * \return    The number of far video sources.
     */
    public int getFarVideoCount()
    {
    	return m_displayMgr.getFarVideoCount();
    }
    
    /**
     * Notifies anything listening that the content state has changed
     */
    public void notifyContentChanged()
    {
        IContentListener listener = null;
        
        for(int nIndex = 0 ; nIndex < m_contentListeners.size(); nIndex++)
        {
            listener = (IContentListener)m_contentListeners.elementAt(nIndex);
            
            // Null entries are skipped, so a null slot does not stop the notification of later
            // listeners.
            if (listener == null)
                continue;
                
            listener.contentStateChanged();
        }
    }
    
    
    /**
     * Removes all video panels
     * @return void
     */
    public void removeVideoPanels()
    {
        m_displayMgr.removeVideoPanels(); 
    }
    
    /**
     * Notifies anything listening that the video is complete
     */
    public void notifyVideoComplete()
    {
        IContentListener listener = null;
        
        for(int nIndex = 0 ; nIndex < m_contentListeners.size(); nIndex++)
        {
            listener = (IContentListener)m_contentListeners.elementAt(nIndex);
            
            if (listener == null)
                continue;
                
            listener.videoComplete();
        }
    }
    
    /**
     * Allows others to register to listen for content change events
     * @param   listener
     *          Listener that will be notified of content change events
     * @return  void
     */
    public void addContentListener(IContentListener listener)
    {
        // Null and already-registered listeners are ignored, so each listener is notified at most
        // once per change.
        if(listener != null && !m_contentListeners.contains(listener))
            m_contentListeners.addElement(listener);
    }
    
    /**
     * Allows others to unregister to listen for content change events
     * @param   listener
     *          Listener to remove
     * @return  void
     */
    public void removeContentListener(IContentListener listener)
    {
        // A null listener is ignored.
        if(listener != null)
            m_contentListeners.removeAll(listener);
    }

    /**
     * Used to determine if the display-heavy graphics display changes should occur.
     * It is disallowed if we are in a call receiving dual streams while a
     * Visual Concert device is present.
     *
     * @return boolean
     */
    public boolean allowGraphicsDisplayChange()
    {
        boolean bResult = true;
    	
        // This is false only when in a conference, receiving dual streams, and device 1 is
        // present.
        if (ConferenceStats.getInstance().amIConference() != 0)
        {
            if (m_contentMgr.isReceivingDualStreams())
            {
                VisualConcertDevice vcDevice = (VisualConcertDevice)DeviceManager.getInstance().getDevice(1);
                if (vcDevice == null)
                    bResult = true; 
                else
                    bResult = false;
            }
        }
        return bResult;
    } /* End allowGraphicsDisplayChange */
    
    /**
     *
     * @see IGraphicsContentState
     */
    public void startTrackingVideoCommands()
    {
    	m_displayMgr.startTrackingVideoCommands();
    }

    /**
     *
     * @see IGraphicsContentState
     */
    public void startTrackingVideoCommands(int delay)
    {
      m_displayMgr.startTrackingVideoCommands(delay);
    }

    /**
     *
     * @see IGraphicsContentState
     */
    public void stopTrackingVideoCommands()
    {
    	m_displayMgr.stopTrackingVideoCommands();
    }    
    
    /*impl */
    public void allowContinuousPresence (boolean bAllowed)
    {
    	// Only a change of permission has an effect; repeating the same value does nothing.
    	// Disallowing forces full screen (0). Allowing again applies the last mode Comm sent,
    	// which is still recorded while changes are disallowed.
    	if (!m_bAllowMPModeChangeFromComm && bAllowed)
    	{
    		m_bAllowMPModeChangeFromComm = true;
    		updateMPMode (m_lastMPModeFromComm);
    	}
    	else if (m_bAllowMPModeChangeFromComm && !bAllowed)
    	{
    		// we are disallowing the MP mode change from comm, so force fullscreen
    		m_bAllowMPModeChangeFromComm = false;
    		updateMPMode (0);
    	}
    }
    
    /**
     * Both effective modes are overwritten, so a pending forceFullScreenEncode save is discarded.
     * Mode 0 removes CP; any other mode builds CP only when more than one far source exists.
     * Encoder and JPEG routing are refreshed on both paths.
     */
    private void updateMPMode (int newMPMode)
    {
		m_lastEffectiveMPMode = newMPMode;
      	m_currentEffectiveMPMode = newMPMode;
		
		/* 0 = full screen, 2 = discussion, otherwise continuous presence */
		if (newMPMode == 0)
		{
			m_displayMgr.updateMPDisplayMode (0);
			if (m_cpCompositor != null)
			{
				// disable CP
				m_displayMgr.removeVideoSource (VideoSource.CONT_PRESENCE, m_cpCompositor.getStreamID());
				m_cpCompositor.disable();
				m_cpCompositor = null;
			}
			m_streamMgr.updatePeopleEncoderRouting(StreamManager.EVENT_MPMODE_CHANGE);
			m_streamMgr.updateJpegEncoderRouting(StreamManager.EVENT_MPMODE_CHANGE, StreamManager.JPEG_TYPE_REMOTE);
		}
		else
		{
			if (newMPMode == 2)
				m_displayMgr.updateMPDisplayMode(2);
			else
				m_displayMgr.updateMPDisplayMode(1);
				
			// With one far source or none, no compositor is created here. newFarVideoSource
			// creates it later when a second far source arrives.
			if ((m_displayMgr.getFarVideoCount() > 1) && (m_cpCompositor == null))
			{
	    		m_cpCompositor = new CPCompositor();
	    		m_cpCompositor.addVideoSource(m_displayMgr.getVideoSource(VideoSource.NEAR));
	    		Vector farSourceList = m_displayMgr.getAllFarVideoSources();
	    		for (int i=0;i<farSourceList.size();i++)
	    		{
	    			m_cpCompositor.addVideoSource((VideoSource)farSourceList.elementAt(i));
	    		}
	        	m_cpCompositor.doLayout();
	    		m_displayMgr.addVideoSource(VideoSource.CONT_PRESENCE, m_cpCompositor.getStreamID(), getCurrentCPAspectRatio());
			}
			m_streamMgr.updatePeopleEncoderRouting(StreamManager.EVENT_MPMODE_CHANGE);
			m_streamMgr.updateJpegEncoderRouting(StreamManager.EVENT_MPMODE_CHANGE, StreamManager.JPEG_TYPE_REMOTE);
		}
    }    
    
    /*impl */
    public void forceFullScreenEncode (boolean bForceFullScreenEncode)
    {
    	// true saves the current effective mode and reports 0 to the encoder routing. false
    	// restores the saved mode. Routing is refreshed in both cases.
    	if (bForceFullScreenEncode)
    	{
    		m_lastEffectiveMPMode = m_currentEffectiveMPMode;
    		m_currentEffectiveMPMode = 0;
    	}
    	else
    	{
    		m_currentEffectiveMPMode = m_lastEffectiveMPMode;
    	}
    	
		m_streamMgr.updatePeopleEncoderRouting(StreamManager.EVENT_FORCE_FULL_SCREEN);

    	
    	
    }
    
    public int getSpeakerStreamID()
    {
    	return m_displayMgr.getSpeakerStreamID();
    }
    
    public String allocJPEGEncoderChains()
    {
    	return m_streamMgr.allocJPEGEncoderChains();
    }
    
    public String sendJPEGEncoderChains()
    {
    	return m_streamMgr.sendJPEGEncoderChains();
    }
    
    public String stopJPEGEncoderChains()
    {
    	return m_streamMgr.stopJPEGEncoderChains();
    }
    
    /**
     * This getter also stores the returned ID in the display manager.
     */
    public int getRemoteVideoSourceStreamIDOnDisplay()
    {
    	int sourceStreamID =  m_displayMgr.getRemoteVideoSourceStreamIDOnDisplay();
    	m_displayMgr.setRemoteVideoSourceStreamID(sourceStreamID);
    	return sourceStreamID;
    }
    
    public void setFrame(Frame frame)
    {
    	m_frame = frame;
    }
    
    public Frame getFrame()
    {
    	return m_frame;
    }
    
    public boolean isWebStreaming()
    {
    	return m_streamMgr.isWebStreaming();
    }
    
    /**
     * Process conference people messages
     * @param   aMessage
     *          Conference message to be processed
     * @return  void
     */
    private void processCommConferencePeopleMsg(Message aMessage)
    {
    	// A "far" message with "play" and a positive decoder ID shows that decoder. Any other
    	// action shows -1. A "play" with a missing or non-positive ID changes nothing.
    	if (aMessage.parameterCount() >= 4 && aMessage.parameterAt(1).equals("far"))
    	{ 
    		if (aMessage.parameterAt(3).equals("play"))
    		{
    			if(aMessage.parameterCount() >= 5)
    			{
    				int decoderID =  rallavex.util.Math.atoi(aMessage.parameterAt(4));
    				if (decoderID > 0)
    				{
    					m_displayMgr.showVideoFromDecoderID(decoderID);
    				}
    			}
    		} else
    		{
    			m_displayMgr.showVideoFromDecoderID(-1); 
    		}
    	}
    }

    /**
     * The connection ID is mapped to its people decoder stream before the display is switched.
     */
    public void mcuSelectSiteToView(int connectionId)
    {
    	int decoderID = m_streamMgr.getPeopleDecoderStreamID(connectionId);
    	m_displayMgr.showVideoFromDecoderID(decoderID);
    }

    public void mcuCancelSelectSiteToView()
    {
    	m_displayMgr.showVideoFromDecoderID(-1);
    }


    
    /**
     * implement ChairControl
     */
	public void selectBroadcaster(String confID, String termNumber)
	{
	}
	
	public void releaseChair()
	{
	}
	
	public void cancelSelectBroadcaster(String confID)
	{
	}
	
	public void requestFloor(String confID)
	{
	}
	
	public int getFarTalkerStreamID()
	{
		return m_displayMgr.getFarSpeakerStreamID();
	}
	
	/**
	 * Returns whether received content is shown on the Visual Concert or monitor VGA output.
	 */
    public boolean isReceivedContentShownOnVCVGA()
    {
        // True only when content is being received (a snapshot or dual stream) and either
        // "visualconcertcontent" or "monitorvgacontent" is set.
        boolean bRxContentOnVCVGA = (m_bSnapshotIncoming || 
									 m_contentMgr.isReceivingDualStreams() ||
									 m_bSnapshotDisplayed) &&
									(m_configMgr.getConfigVarBoolean("visualconcertcontent") ||
									 m_configMgr.getConfigVarBoolean("monitorvgacontent"));
									 
        return bRxContentOnVCVGA;
    }

	public void handleGraphicsDisplayChange()
	{
		m_displayMgr.handleGraphicsDisplayChange();
	}
	
	public void stopPreviewContentStream()
	{
        m_streamMgr.stopPreviewContentStream();
	}
	
	public boolean isContentStreamAllowed()
	{
		return m_streamMgr.isContentStreamAllowed();
	}
	
	public boolean isSnapshotDisplayed()
	{
		return m_bSnapshotDisplayed;
	}
	
	public boolean isSnapshotIncoming()
	{
		return m_bSnapshotIncoming;
	}

    /**
     * Selects a near-end camera as the current source - sent as people.
     * @param   cameraCode 
     *          The code representing the camera.
     * @return void
     */
	private void selectNearCameraAsPeople(int cameraCode)
	{
		selectNearCameraAsPeople(cameraCode, false);
	}

    /**
     * Selects a near-end camera as the current source - sent as people.
     * @param   cameraCode 
     *          The code representing the camera.
     * @param   bAllowReselect
     *          Allow reselect same camera
     * @return void
     */
	public void selectNearCameraAsPeople(int cameraCode, boolean bAllowReselect)
	{
		IWeathermanManager iWeathermanManager = null;
		String sMsg = null;
		
		/* Camera 2 requires the HD Video IO key where the option key is required */
		if(cameraCode == 2 &&
			FeatureSet.isOptionKeyRequiredForHDVideoIO() &&
			!ConfigurationManager.isHDVideoIOEnabled())		
		{
          // Camera 2 as people is refused on every system type when the HD Video IO key is
          // required and missing. The content path applies the same key check only on system types
          // 22 and 20.
          sMsg = LanguageBuilder.translateTag("NEED_HDVIDEOIO_KEY");
          PopupFrame.getInstance().showModalMessageBox(sMsg, null, PopupFrame.getInstance().getDefaultTimeout());
          return;
		}

		// Only codes from 1 to getNumNearCameras() go on; zero, negative or larger codes return
		// silently. Picking the camera that is already current does nothing unless bAllowReselect
		// is true.
		if (cameraCode <= m_cameraMgr.getNumNearCameras() && cameraCode>0)
		{
			if (!bAllowReselect && m_cameraMgr.getCurrentCamera() == cameraCode)
			{
				return; // do nothing for same selection
			}
		}
		else
		{
			return;
		}

        boolean bObtainLock = false;

	    // The camera flag is tested and set under m_syncObject, so only one thread can pass. A
	    // caller that finds the flag already set has its selection dropped, not queued. The flag
	    // is cleared only at the end of the open, so every exit from the locked branch must reach
	    // that clear, or later selections are ignored.
	    synchronized(m_syncObject)
	    {
		    if(false == getCameraOperationLock())
			{
				setCameraOperationLock(true);
				bObtainLock = true;
			}	
	    }		
		if(bObtainLock)/* if we obtained the lock, continue */
		{
		    iWeathermanManager = (IWeathermanManager) InterfaceStore.getInstance().get("IWeathermanManager");
		    
		    if (iWeathermanManager.isWeathermanEnabled())
		        iWeathermanManager.DisableWeatherman();
			
			/*
			* If we are auto tracking and the user switches cameras then we need to turn it off
			*/
			if (cameraCode != 1 && m_cameraMgr.isCameraTrackingActive("near"))
			{
				Message msg = MessageFactory.getInstance().getMessage(
					2, 9, "neartracking");
				MessageRegistrar.getInstance().send(msg);
			}

			/* Close the first one and let it go */
			Trace.traceDebug("selectNearCameraAsPeople:  about to close previously selected camera");
			// The old camera is closed before the new one is opened. Both run while the camera
			// flag is held, so a second selection cannot interleave with them.
			handleCameraClose(cameraCode);
			
			/* Let the previous port sit for 300 ms so the videoinput process closes the camera */

			try{Thread.currentThread();
				// The previously selected camera gets 300 ms to be released by the video input
				// process before the new camera is enabled. Without the pause, the open can
				// overlap the close of the previous port. An interrupt only shortens the wait and
				// is traced; the open still follows.
				Thread.sleep(300);
				Trace.traceDebug("after closing videoinput, wait 300 milliseconds");} catch (InterruptedException e ){Trace.traceDebug("closing videoinput wait exception: e = " + e.toString());}
             
			/* Turn on the new video source */
			handleCameraOpen(cameraCode);
			Trace.traceDebug("selectNearCameraAsPeople: done with opening a new  camera");

			synchronized(m_syncObject)
	    	{
				setCameraOperationLock(false);
	    	}	
		}//read lock
		else
		{
		    Trace.traceDebug("selectNearCameraAsPeople: SelectNearCamera: no lock on the object: cam = " + cameraCode);
		}
		
	} /*end of selectNearCameraAsPeople */
	
	public void handleCameraClose(int cameraCode)
	{
		// Consumers are detached first: encoder routing, then the compositor, display, JPEG and
		// RTP. disableCamera runs last, so the stream stops only after nothing here still routes
		// it.
		int oldCameraStreamID = m_cameraMgr.getCurrentCameraStreamID();
        
		/* remove closing video source from the encoder */
		m_streamMgr.updatePeopleEncoderRouting(StreamManager.EVENT_CAMERA_CLOSE);
    
   		/* remove the video source from the cp compositor */
		if (m_cpCompositor != null)
		{
			m_cpCompositor.removeVideoSource(m_displayMgr.getVideoSource(VideoSource.NEAR));
        	m_cpCompositor.doLayout();
		}
    	
       	m_displayMgr.removeOldStreamIDFromSource(VideoSource.NEAR);
       	oldCameraStreamID = -1;
    	
    	if (m_streamMgr.isVOWRunning())
    	{
    		m_streamMgr.updateJpegEncoderRouting(StreamManager.EVENT_CAMERA_CLOSE, StreamManager.JPEG_TYPE_LOCAL);
    	}
    	
    	/* 'OnTheGo' rtp transmitter needs to know the near end video source
    	 * ended
    	 */
    	if (m_streamMgr.isWebStreaming())
    		m_streamMgr.updateRTPEncoderRouting(StreamManager.EVENT_CAMERA_CLOSE);
    	
    	
		// Camera manager will stop this camera
    	int cameraStreamID = 0;
    	// The stream disabled is whatever the camera manager reports as current at this point, not
    	// one derived from the argument.
    	m_cameraMgr.disableCamera(m_cameraMgr.getCurrentCameraStreamID());

	}/* end of handleCameraClose */
	
	/**
	 * The camera is enabled first because every later step needs its stream ID. The GUI message
	 * and the API notification go out last, so they report a source that is already routed.
	 */
	public void handleCameraOpen(int cameraCode)
	{
		
		// Camera manager will start this camera
	   	int cameraStreamID = m_cameraMgr.enableCamera(cameraCode);


	   	m_displayMgr.addNewStreamIDForSource(VideoSource.NEAR, cameraStreamID, 
	   			m_cameraMgr.getNearCameraAspectRatio(cameraCode));
    	
    	/* 'OnTheGo' rtp transmitter needs to know the near end video source
    	 * started 
    	 */
    	if (m_streamMgr.isWebStreaming())
    		m_streamMgr.updateRTPEncoderRouting(StreamManager.EVENT_CAMERA_OPEN); 
    	
	   	/* add new video source to the cp compositor */
		if (m_cpCompositor != null)
		{
			m_cpCompositor.addVideoSource(m_displayMgr.getVideoSource(VideoSource.NEAR));
			m_cpCompositor.doLayout();
	    	// Adding the near source changes the CP layout, so the CP stream's aspect ratio is
	    	// refreshed after doLayout.
	    	m_displayMgr.updateAspectRatio(VideoSource.CONT_PRESENCE, m_cpCompositor.getStreamID(),
				getCurrentCPAspectRatio());
		}
		
		m_streamMgr.updatePeopleEncoderRouting(StreamManager.EVENT_CAMERA_OPEN);
	    
	    if (m_streamMgr.isVOWRunning())
	    {
	        m_streamMgr.updateJpegEncoderRouting(
	        	StreamManager.EVENT_CAMERA_OPEN, StreamManager.JPEG_TYPE_LOCAL);
	    }
	    

		/* sending a message to GUI to tell near source changed event */
		Message msg = MessageFactory.getInstance().getMessage(
			2, 9, "nearsource");
		MessageRegistrar.getInstance().send (msg);

		m_cameraMgr.notifyApiVidSourceChange("near");

	}/* end of handleCameraOpen */

   /**
     * Selects a near-end camera as the current source - sent as content.
     * @param   cameraCode 
     *          The code representing the camera.
     * @return void
     */
	private void selectNearCameraAsContent(int cameraCode)
	{

	    if(showPopupWhenOptionKeyforPPCIPContentNotEnabled())
       	    return;	
            	
        /*
        ** On these system types, near camera 2 may only be used as content
        ** when the HD Video IO key is installed or not required.
        */
        
       if((SystemType.getType() != 22 && SystemType.getType() != 20) || 
          	(cameraCode != 2) ||
          	!FeatureSet.isOptionKeyRequiredForHDVideoIO() || 
          	 ConfigurationManager.isHDVideoIOEnabled())
        {
		  	// The content path is refused only when all four hold: system type 22 or 20, camera 2,
		  	// key required, and key not enabled. For example, camera 2 on type 20 without the key
		  	// shows the popup, while camera 3 on type 20 always runs.
		  	runCameraAsContent(cameraCode);	
        }
		else 
		{
          String sMsg = null;

          sMsg = LanguageBuilder.translateTag("NEED_HDVIDEOIO_KEY");
          PopupFrame.getInstance().showModalMessageBox(sMsg, null, PopupFrame.getInstance().getDefaultTimeout());
        }        
    } /* end of selectNearCameraAsContent */

    /**
     * This returns true when the popup was shown, that is, when the feature is blocked. Callers
     * must abort on true.
     */
    public boolean showPopupWhenOptionKeyforPPCIPContentNotEnabled()
    {
        String sMsg = null;
        boolean bRC = false;
	    // Check to see if you have button enable key
        if(FeatureSet.isOptionKeyRequiredForPPCIPContent() && 
        	!ConfigurationManager.isPPCIPContentEnabled())
        {	
        	sMsg = LanguageBuilder.translateTag("NEED_PEOPLEPLUSCONTENT_KEY");
        	PopupFrame.getInstance().showModalMessageBox(sMsg, null, PopupFrame.getInstance().getDefaultTimeout());
        	bRC = true;
        }
        return (bRC);
    } 


    private void runCameraAsContent(int cameraCode)
    {
        // The mapping is cam2 → "doc", cam3 → "vcr", cam4 → "aux1" ("doc" on system types 23 and
        // 21), cam5 → "aux2". Other names do nothing.
        String name = CamUtil.convertCameraNumberToNameString(cameraCode);
		String sourceName = null;
			
		if (name.equals("cam2"))
			sourceName = "doc";
		else if (name.equals("cam3"))
			sourceName = "vcr";
		else if (name.equals("cam4"))
		{ 
			sourceName = "aux1";
			if ((SystemType.getType() == 23) || 
				(SystemType.getType() == 21) )
				sourceName = "doc";
		}
		else if (name.equals("cam5"))
			sourceName = "aux2";
		
        if (sourceName != null)
        {
	        // This toggles: a running source is stopped, and an idle one is played only when
	        // content is ready to play.
	        if (ContentManager.getInstance().isSourceRunning(sourceName))
	        {
	            onButtonStop(sourceName);
	        }
	        else
	        {
	            if (ContentManager.getInstance().isReadyToPlayContent())
	            {
			        onButtonPlay(sourceName);	
	            }
	        }
        }
    }    
    private void selectOtherContentSource(int code)
    {
    } /*end of selectOtherContentSource */
    
    /**
     * Configures the camera as a source, but does not send the code
     * @param   cameraNumber
     *          The camera number to open
     * @return  The camera stream ID
     */
    public int openVideoInput(int cameraNumber)
    {
    	return m_cameraMgr.openCameraAsContent(cameraNumber);
    }
    
    /**
     * Stops the specified camera stream ID
     * @param   cameraStreamID
     *          The camera stream to close
     */
    public void closeVideoInput(int cameraStreamID)
    {
        m_cameraMgr.disableCamera(cameraStreamID);
    }

    /**
     * Gets the stream ID of the current camera
     * @return  The camera stream ID
     */
    public int getCurrentCameraStreamID()
    {
        return m_cameraMgr.getCurrentCameraStreamID();
    }
    
    /**
     * Attaches the camera content stream to the content encoder
     * 
     * @param   encoderID
     *          The encoder that we are about to turn on
     * @return  boolean
     *          true if we were able to successfully enable content
     */
    public boolean attachContentStreamToContentEncoder(int encoderID)
    {
    	return m_streamMgr.attachCameraContentStreamToContentEncoder(encoderID);
    }
    
    /**
     * Detaches the camera content stream from the content encoder
     * 
     * @param   encoderID
     *          The encoder that we are about to turn off
     * @return  boolean
     *          true if we were able to turn off content
     */
    public boolean detachContentStreamFromContentEncoder(int encoderID)
    {
    	return m_streamMgr.detachCameraContentStreamFromContentEncoder(encoderID);
    }
    
    /**
     * Sets the content stream ID for camera sources
     * 
     * @param   streamID
     *          The stream ID
     * @return  void
     */
    public void setCameraContentStreamID(int streamID)
    {
    	m_streamMgr.setCameraContentStreamID(streamID);
    }
    
    /**
     * Gets the content stream ID for camera sources
     * 
     * @param   void
     * 
     * @return  streamID
     *          The stream ID
     */
    public int getCameraContentStreamID()
    {
    	return m_streamMgr.getCameraContentStreamID();
    }
    
    
    /**
     * Sets the previewing stream ID for camera sources. This is the
     * same id that is used for the stream to connect to the display system.
     * 
     * @param   streamID
     *          The stream ID
     * @return  void
     */
    public void setCameraContentPreviewingStreamID(int streamID)
    {
    	m_streamMgr.setCameraContentPreviewingStreamID(streamID);
    }
    
    /**
     * Gets the previewing stream ID for camera sources. This is the
     * same id that is used for the stream to connect to the display system.
     * 
     * @param   void
     *         
     * @return  streamID
     *          The stream ID
     */
    public int getCameraContentPreviewingStreamID()
    {
    	return m_streamMgr.getCameraContentPreviewingStreamID();
    }
    
    /**
     * Updates the aspect ratio of the given source.
     * 
     * @param source
     *        The source type: near, far, content.
     * @param aspectRatio
     *        The new aspect ratio.
     * @return void
     */
    public void updateAspectRatio(int source, int aspectRatio)
    {
    	m_displayMgr.updateAspectRatio(source, aspectRatio);
		// Whenever a CP stream exists, its aspect ratio is refreshed after any source changes
		// ratio.
		if (m_cpCompositor != null)
		{
	    	m_displayMgr.updateAspectRatio(VideoSource.CONT_PRESENCE, m_cpCompositor.getStreamID(),
				getCurrentCPAspectRatio());
		}
    }
    
    /**
     * Updates the aspect ratio of the given source.
     * 
     * @param source
     *        The source type: near, far, content.
     * @param connID
     *        The connectID of the call.
     * @param aspectRatio
     *        The new aspect ratio.
     * @return void
     */
    public void updateAspectRatio(int source, int connID, int aspectRatio)
    {
		int streamID = m_streamMgr.getPeopleDecoderStreamID(connID);
    	m_displayMgr.updateAspectRatio(source, streamID, aspectRatio);
		if (m_cpCompositor != null)
		{
	    	m_displayMgr.updateAspectRatio(VideoSource.CONT_PRESENCE, m_cpCompositor.getStreamID(),
				getCurrentCPAspectRatio());
		}
    }
    
    /**
     * Tells the native layer about Audio R2D2 turned on/off.
     * 
     * @param   boolean status. True = Audio R2D2 turned On. False = otherwise.
     * @return  void
     */
    public void notifyAudioR2D2Status(boolean bOn)
    {
        if (bOn == true)
        {
            /* Enable Audio Input loopback */
            NativeAccess.sendMessage("audioinput r2d2 on");
        }
        else
        {
            /* Disable Audio Input loopback */
            NativeAccess.sendMessage("audioinput r2d2 off");
        }
    }
	/**
	 * Queries the stream manager whether Avaya VOIP is present.
	 * 
	 * @param void
	 * @return boolean
	 */
	public boolean isAvayaVOIPPresent()
    {
        return m_streamMgr.isAvayaVOIPPresent();
    }
    
    /* Suspends or resumes monitor 2 changes */
	public void suspendMon2Changes(boolean active)
	{
	    m_displayMgr.suspendMon2Changes(active);
	}
    
	/**
     * This method gets the picture aspect ration of the given video source
     * 
     * @param streamID
     *        The stream id of the video source
     * @return the aspect ratio, 0 if the source is not found.
     */
    public int getPictureAspectRatio(int type, int streamID)
    {
        int aspectRatio =0;
        VideoSource videoSource= null;
    	videoSource = m_displayMgr.getVideoSource(type, streamID);
    	// A type and stream ID that match no source give 0.
    	if (videoSource!=null)
    	{
    		aspectRatio = videoSource.getAspectRatio();
    	}
    	return aspectRatio;
    }
    
    /**
     * This method gets the current far speaker stream id 
     * @return
     * stream id of far speaker
     */
    public int getFarSpeakerStreamID()
    {
    	return m_displayMgr.getFarSpeakerStreamID();
    }
    
	/**
     * This method gets the last speaker stream id 
     * @return
     * stream id last speaker
     */
    public int getLastSpeakerStreamID()
    {
		int speakerID = -1;
		// Connection ID 0 or less falls back to the local camera stream, so a previous speaker
		// with ID 0 is reported as the near camera.
		if (m_lastSpeakerConnID > 0)
	    	speakerID = m_streamMgr.getPeopleDecoderStreamID(m_lastSpeakerConnID);
		else
    		speakerID = getCurrentCameraStreamID();
    	return speakerID;
    }
    
    public VideoSource getSpeakerVideoSource()
    {
    	return m_displayMgr.getSpeakerVideoSource();
    }
    
    /**
     * This method gets the current speaker connection ID  
     * @return int
     */
    public int getSpeakerConnID()
    {
    	return m_currentSpeakerConnID;
    }
    
    
    
    /**
     * This method gets the last speaker connection ID  
     * @return int
     */
    public int getLastSpeakerConnID()
    {
    	return m_lastSpeakerConnID;
    }
    
  
   /**
    * This method returns the CP composite encode stream ID  
    * @return int
    * streamID 
    */
    public int getCPCompositorStreamID()
    {
    	int id = -1;
    	if (m_cpCompositor != null)
    	{
    		id = m_cpCompositor.getStreamID();
    	}
    	return id;
    }
    
    /**
     * This method returns the current effective MP mode
     * @return int
     */
     public int getCurrentEffectiveMPMode()
     {
     	return this.m_currentEffectiveMPMode;
     }
     
     private void handleCameraSignalTypeChanged(String strVariable)
     {
 		boolean bCurrentRunningAsPeople = false;
 		boolean bCurrentRunningAsContent = false;
 		boolean bCurrentRunningAsPreview = false;
 		int cameraNumber = 1;
 		
     	// determine which one this is
 	    if (strVariable.equals("camerainputsignal"))
 	    {
 	    	cameraNumber = 1;
 	    	bCurrentRunningAsPeople = m_cameraMgr.isMainCurrentlyRunningAsPeople();
         }
         else if (strVariable.equals("camerainputsignal1"))
         {
      		// On system types 23 and 21 this variable changes nothing, because all three flags
      		// stay false.
      		if ((SystemType.getType() != 23) &&
			(SystemType.getType() != 21))
			{
		        	cameraNumber = CameraControl.ms_nDOC_CAMERA;
		 	    	bCurrentRunningAsPeople = m_cameraMgr.isDocCurrentlyRunningAsPeople();
		 	    	bCurrentRunningAsContent = m_contentMgr.isVCCameraDocRunning();
		 	    	bCurrentRunningAsPreview = m_contentMgr.isPreviewing();
		 	    } 
         }
         else if (strVariable.equals("camerainputsignal2"))
         {
        	cameraNumber = CameraControl.ms_nVCR_CAMERA;	
        	bCurrentRunningAsPeople = m_cameraMgr.isVcrCurrentlyRunningAsPeople();
        	bCurrentRunningAsContent = m_contentMgr.isVCCameraVcrRunning();
         }
 		/* 
 		 * Restart whatever the camera is running as, so the new
 		 * signal type takes effect.
 		 */ 
        if (bCurrentRunningAsPeople)
        {
        	// A camera running as people is closed and reopened so the new signal type takes
        	// effect.
        	handleCameraClose(cameraNumber);
        	handleCameraOpen(cameraNumber);
        }
        else if (bCurrentRunningAsContent) 
        {
        	// For a content source this calls runCameraAsContent, which stops the source if it is
        	// running.
        	runCameraAsContent(cameraNumber);
        }	
        else if (bCurrentRunningAsPreview)
        	m_contentMgr.onPreview();

     }

    public int getPoepleEncoderContentStreamID()
    {
        return m_streamMgr.getPeopleEncoderContentStreamID();
    }
    

    public void  setPeopleEncoderContentStreamID(int streamID)
    {
        m_streamMgr.setPeopleEncoderContentStreamID(streamID);
    }

    /**
     * This method will query whether Monitor 2 is currently in
     * sleep mode or not.
     * @return  true if it's in sleep mode, false if not
     */
    public boolean isMon2InSleep()
    {
        return m_displayMgr.isMon2InSleep();
    }  

    /**
     * This method will query whether Monitor 3 is currently in
     * sleep mode or not.
     * @return  true if it's in sleep mode, false if not
     */
    public boolean isMon3InSleep()
    {
        return m_displayMgr.isMon3InSleep();
    }
    
    /**
     * This method will query whether Monitor 4 is currently in
     * sleep mode or not.
     * @return  true if it's in sleep mode, false if not
     */
    public boolean isMon4InSleep()
    {
        return m_displayMgr.isMon4InSleep();
    }
    
    /**
     * This method will query whether Monitor 2 is currently in
     * ForContentDisplayOnly mode or not.
     * @return  true if it's for content display only, false if not
     */
    public boolean isMon2ForContentDisplayOnly()
    {
        return m_displayMgr.isMon2ForContentDisplayOnly();
    }  

    /**
     * This method will set the sleep state of the given monitor.
     * @param monitor - the monitor
     * @param sleep - true to put it to sleep
     * @return void
     */
    public void systemSleep(int monitor,boolean sleep)
	{
	    m_displayMgr.systemSleep(monitor,sleep);
	}
	
	public int getContentStreamID()
	{
		return m_contentMgr.getContentStreamID();
	}
	
	public String getCPEncoderType()
	{
		return m_streamMgr.getCPEncoderType();
	}
	
	public int getCPEncoderWidth()
	{
		return m_streamMgr.getCPEncoderWidth();
	}
	
  	public void  freezeVideoDisplayNew(boolean bFreeze)
	{
		m_displayMgr.freezeVideoDisplayNew(bFreeze);
	}
  	
	public int getCPEncoderHeight()
	{
		return m_streamMgr.getCPEncoderHeight();
	}
	
	/*
	 * returns the CP aspect ratio: based on the decoder format when
	 * transcoding, otherwise on the CP encoder aspect ratio
	 */
	public int getCPAspectRatio()
	{
		// With transcoding, the ratio comes from the compositor's decoder formats, and is 0 when
		// there is no compositor. Otherwise it comes from the CP encoder aspect ratio in the
		// stream manager.
		if(ConfigurationManager.isTranscodingEnabled())
		{
			int ar = 0;
			
			if(m_cpCompositor != null)
			{
				ar = m_cpCompositor.getHSAspectRatioBasedOnDecoderFormat();			
			}
			return ar;
		}
		else
		{
			return m_streamMgr.getHSAspectRatioBasedOnCPEncoderAR();
		}
	}
	
	/**
	 * This dereferences m_cpCompositor without a check, so it is valid only while CP is active.
	 * The callers above call it only after a null check or right after creating the compositor.
	 */
	public int getCurrentCPAspectRatio()
	{
		return m_cpCompositor.getCurrentCPAspectRatio();
	}
	
	public void setMaxNumberVideoSourcesInCP(int number)
	{
		CPCompositor.setMaxNumberVideoSources(number);
	}
	
	public int getMaxNumberVideoSourcesInCP()
	{
		return CPCompositor.getMaxNumberVideoSources();
	}

        public boolean isPreviewingContent()
	{
		return m_contentMgr.isPreviewing();
	}

	
	/*
	 * returns the current value of the CP source updated state
	 * @return  m_bCPRetransmit - set by updateCPRetransmit
	 */
	public boolean getCPRetransmit()
	{
		return m_bCPRetransmit;
	}
	
	/*
	 * changes the state of m_bCPRetransmit
	 */
	public void setCPRetransmit(boolean changed)
	{
		m_bCPRetransmit = changed;
	}
	
	/*
	 *  If the AR of the new res is different than curr, the sources get re-routed
	 *  and hdmi output is forced with new res.
	 */
	 private void processVideoFmtMessage(Message aMessage)
	 {
	 	int currCPAr, newCPAr;
	 	
	 	if(aMessage.parameterCount() >= 1)
        {
            String strVarName = aMessage.parameterAt(0);
            
            if( strVarName.equals("videoFmt") && 
            	getCPCompositorStreamID() != -1	 && 
            	!ConfigurationManager.isTranscodingEnabled())
	  		{
	        	// The CP aspect ratio is compared before and after the format change. The layout,
	        	// display aspect ratio and encoder routing are redone only when it differs, while
	        	// the retransmit flag is updated on every such message.
	        	currCPAr = getCurrentCPAspectRatio();
	        	newCPAr = getCPAspectRatio();
			    updateCPRetransmit(currCPAr, newCPAr);
			    
				/* if the new CP Ar is different, reconfigure */
			    if(newCPAr != currCPAr)
			    {
			    	m_cpCompositor.doLayout();
			    	VideoSource cpVideoSource = m_displayMgr.getVideoSource(VideoSource.CONT_PRESENCE, m_cpCompositor.getStreamID());
			    	
			    	m_displayMgr.updateAspectRatio(cpVideoSource, getCurrentCPAspectRatio());
			    	m_streamMgr.updatePeopleEncoderRouting(StreamManager.EVENT_VIDEOFMT_MSG); 
			    }
			}
          
        }
	 }
	 
	
	 public int getCurrentCameraNumber()
	 {
		 return m_cameraMgr.getCurrentCamera();
	 }
	 
	 /**
	  * The flag is true exactly when the aspect ratio changed on the latest call. Each call
	  * overwrites it, so a later call with equal values sets it back to false.
	  */
	 private void updateCPRetransmit(int currCPAr, int newCPAr)
	 {
		if(currCPAr != newCPAr)
		{
			setCPRetransmit(true);	/* re-transmit will be forced */
		}
		else
		{
			setCPRetransmit(false); /* re-transmit not required */
		}
	 }
	 
	 /**
	  * Like getCurrentCPAspectRatio, this requires an active compositor.
	  */
	 public PVector getCPSourceList()
	 {
		return m_cpCompositor.getCPSourceList();
	 }
	 
	 public boolean getCameraOperationLock()
	 {
		 return m_bCameraOperationLock;
	 }
	 
	 public void setCameraOperationLock(boolean bLock)
	 {
		 m_bCameraOperationLock = bLock;
	 }

	 public boolean getViewSendPCOperationLock()
	 {
		 return m_bViewSendPCOperationLock;
	 }
	 
	 public void setViewSendPCOperationLock(boolean bLock)
	 {
		 m_bViewSendPCOperationLock = bLock;
	 }
	 

}
