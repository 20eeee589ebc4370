package rallavex.presentation.camera;

import java.util.Enumeration;

import rallavex.conference.ConferenceStats;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.CameraControl;
import rallavex.constants.FeatureSet;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.SystemSetting;
import rallavex.constants.SystemType;
import rallavex.control.PVideoComponent;
import rallavex.control.PopupFrame;
import rallavex.interfaces.ICamControlListener;
import rallavex.interfaces.IPeople;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.NativeAccess;
import rallavex.presentation.director.ContentDirector;
import rallavex.util.ITimerListener;
import rallavex.util.PVector;
import rallavex.util.ThreadTimer;
import rallavex.util.trace.Trace;

/**
 * Singleton owning near camera state, far connections, presets, PTZ moves and tracking. It reacts
 * to messages, timers and camera-control input, and is registered as "IPeople".
 */
public class CameraManager implements IMessageListener, ITimerListener, ICamControlListener, IPeople
{
    // Set to true for debug statement output

    private static final boolean DEBUG_OUTPUT = false;

    /**
     * Period of the repeating timer that re-sends a held PTZ move.
     */
    private static final int CAM_CTRL_UPDATE_TIME = 180;
    private static CameraManager ms_instance = null;
    /**
     * -1 means no camera stream is displayed.
     */
    private int m_cameraStream = -1;
    /**
     * Delay of the tracking query timer; it removes itself after its first tick.
     */
    private static final int CAM_TRACK_QUERY_TIME = 5000;
    private ConfigurationManager m_configMgr;

    /**
     * -1 means the camera-info wait timer is not running.
     */
    private int                     m_cameraInfoWaitTimerID = -1;
    private boolean                 m_bNearCameraPTZEnabled = false;
    private boolean                 m_bFarCameraPTZEnabled = false;
    private NearCameras             m_nearCameras;
    private PVector                 m_remoteConnectionVector;
    private PVector                 m_newRemoteConnectionVector;
    private boolean                 m_bVideoAvailable = true;
    private boolean                 m_bVCRAudioInEnabled      = false;
    private boolean                 m_bContentAudioInEnabled  = false;
    private int                     m_videoRateUsed           = 1;
    private String                  m_whichCamMove            = null;
    private String                  m_camDirection            = null;
    private int                     m_camControlTimerID       = -1;
    private int                     m_camTrackingQueryTimerID = -1;

    public static synchronized CameraManager getInstance()
    {
        if( null == ms_instance )
        {
            ms_instance = new CameraManager();
            // ms_instance is assigned before init runs, so a call back into getInstance from init
            // on the same thread gets this instance instead of creating a second. init must run
            // only once, here, because it subscribes and registers this object.
            ms_instance.init();
        }
        return ms_instance;
    }

    public void init()
    {
        // Must exist before queryVideoInputStatus at the end of init, which reads each camera's
        // source info.
        m_nearCameras = new NearCameras();

        // Create connection vectors
        m_remoteConnectionVector = new PVector();
        m_newRemoteConnectionVector = new PVector();

        MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();
        msgRegistrar.subscribe(0,  0,  this);
        msgRegistrar.subscribe(0,  79, this);
        msgRegistrar.subscribe(5,  24, this);
        msgRegistrar.subscribe(5,  26, this);
        msgRegistrar.subscribe(6,  31, this);
        msgRegistrar.subscribe(14, 62, this);

        msgRegistrar.subscribeConfigUpdate("rs232controlpass2",   this);
        msgRegistrar.subscribeConfigUpdate("rs232controlpass3",   this);
        msgRegistrar.subscribeConfigUpdate("rs232cameracontrol2", this);
        msgRegistrar.subscribeConfigUpdate("rs232cameracontrol3", this);
        // This tracks main model values
        msgRegistrar.subscribeConfigUpdate("model",               this);  
        // This tracks aspect ratio 
        msgRegistrar.subscribeConfigUpdate("cameraaspectratio",   this); 
        msgRegistrar.subscribeConfigUpdate("cameraaspectratio1",  this); 
        msgRegistrar.subscribeConfigUpdate("cameraaspectratio2",  this); 
        msgRegistrar.subscribeConfigUpdate("cameraaspectratio3",  this); 
        msgRegistrar.subscribeConfigUpdate("cameraaspectratio4",  this); 
        // This track stereo
        msgRegistrar.subscribeConfigUpdate("stereoenable",        this);
        msgRegistrar.subscribeConfigUpdate("cameratrackingmode",  this);
        // This tracks power frequency
        msgRegistrar.subscribeConfigUpdate("powerfrequency",  this);
        
        if (FeatureSet.needToMonitorVisualConcertAudioInputOption())
        {
            MessageRegistrar.getInstance().subscribeConfigUpdate("vcraudioinmode",   this);
        }

        if ( FeatureSet.isCameraTrackingCapable() )
        {
            msgRegistrar.subscribeConfigUpdate("trackingenabled",         this);
        }

        // Camera-control input from the video component is delivered to this object.
        PVideoComponent.setCamControlListener(this);

        // getCameraModel, setPreset and the other config readers dereference this field, so it
        // must be set before any of them is called.
        m_configMgr = ConfigurationManager.getInstance();

        // Register with InterfaceStore
        InterfaceStore.getInstance().set("IPeople", this);

        // Start capturing video status
        queryVideoInputStatus();
    }


    /************************************************************************
     Developer Notes
     1. Search for given connection id in remote connection vector.
     2. If not found return null
     3. Returns the farConnection containing the far camera with the specified connection id
    *************************************************************************/
    
    protected RemoteConnection findFarConnection(int connID)
    {
        // The loop does not stop at a match, so with duplicate connection IDs the last one wins.
        // The result is null when none matches, and callers check for that.
        RemoteConnection farConnection = null;
        RemoteConnection farConnEnumElement = null;

        Enumeration e = m_remoteConnectionVector.elements();
        while (e.hasMoreElements())
        {
            farConnEnumElement = (RemoteConnection)e.nextElement();
            if (farConnEnumElement.getConnectionID() == connID)
            {
                farConnection = farConnEnumElement;
            }
        }
        return farConnection;
    }
    
    public int getConnectionID()
    {
        return CamUtil.getCurrentSpeakerConnID();
    }


    /************************************************************************
     Developer Notes
     1. Try to find a match for the FECC channel ID
     2. If match found return RemoteConnection
     3. If not found return null
    *************************************************************************/
    protected RemoteConnection findFarFeccChan(int feccChanID)
    {
        // Unlike findFarConnection, the first connection with this FECC channel ID is returned.
        Enumeration e = m_remoteConnectionVector.elements();
        while (e.hasMoreElements())
        {
            RemoteConnection farConnection = (RemoteConnection)e.nextElement();
            if (farConnection.getFeccChanID() == feccChanID)
                return farConnection;
        }
        return null;
    }



    public String getFarCameraName(int connID,
                                   int camNumber)
    {
        String cameraName = null;
        RemoteConnection farConnection;

        farConnection = findFarConnection(connID);
        if (farConnection != null)
         cameraName = farConnection.getFarCamSource(camNumber).getName();

        return cameraName;
    }


    /************************************************************************
     Developer Notes
      Description:
     Calls public version of function for the current speaker connection
    *************************************************************************/
    
    protected String getFarCameraName(int camNumber)
    {
        String cameraName = null;
        cameraName = getFarCameraName(CamUtil.getCurrentSpeakerConnID(), camNumber);
        return cameraName;
    }

    /************************************************************************
     Developer Notes

     Get the not-translated name of a near camera
    *************************************************************************/
    private String getNearCameraNameNotTranslated(int camNumber)
    {
        // Only cameras 1 to 5 are looked up; any other number gives null.
        return (camNumber>0 && camNumber<=5)
               ?m_nearCameras.getCamSource(camNumber).getNameNotTranslated():null;
    }
    /************************************************************************
     Developer Notes
      Description:
     Get the name of a near camera
    *************************************************************************/
    public String getNearCameraName(int camNumber)
    {
        return (camNumber>0 && camNumber<=5)
               ?m_nearCameras.getCamSource(camNumber).getName():null;
    }


    /**
     * 0 means near and any other value means far, which uses the current speaker connection.
     * Either lookup can return null.
     */
    protected String getCameraName(int nearFar, int camNumber)
    {
        String camName = "";
        if (nearFar == 0)
        {
            camName = getNearCameraName(camNumber);
        }
        else
        {
            camName = getFarCameraName(camNumber);
        }

        return camName;
    }


    /************************************************************************
     Developer Notes
      Description:
     Get icon info for near camera
    *************************************************************************/
    public String getNearCameraIcon(int camNumber)
    {
        return (camNumber>0 && camNumber<=5)
               ?m_nearCameras.getCamSource(camNumber).getIcon():null;
    }


    /************************************************************************
     Developer Notes
      Description:
     Get icon info for far camera
    *************************************************************************/
    public String getFarCameraIcon(int connID,
                                   int camNumber)
    {
        String cameraIcon = null;
        RemoteConnection farConnection = findFarConnection(connID);

        if (farConnection != null)
            cameraIcon = farConnection.getFarCamSource(camNumber).getIcon();

        return cameraIcon;
    }


    /************************************************************************
     Developer Notes
      Description:
     Get number of cameras connected to far end.
    *************************************************************************/
    public int getNumFarCameras(int connID)
    {
        // An unknown connection reports 5. A count of zero or less also becomes 5, and anything
        // above 5 is capped: 0 gives 5, 7 gives 5, 3 gives 3.
        int numCameras = 5;
        RemoteConnection farConnection = findFarConnection(connID);

        if (farConnection != null)
        {
            numCameras = farConnection.getNumberOfCameras();
            if (numCameras<=0)
            {
                numCameras = 5;
            }
            else if (numCameras > 5)
            {
                numCameras = 5;
            }
        }
        return numCameras;
    }


    /************************************************************************
     Developer Notes
      Description:
     Get the maximum far camera index, limited to the valid camera range.
    *************************************************************************/
    public int getMaxFarCameraIndex(int connID)
    {
        // Same clamping as getNumFarCameras. An unknown connection or a non-positive index gives
        // 5, and the result never exceeds 5.
        int numCameras = 5;
        RemoteConnection farConnection = findFarConnection(connID);

        if (farConnection != null)
        {
            numCameras = farConnection.getMaxFarCameraIndex();
            if (numCameras<=0)
            {
                numCameras = 5;
            }
            else if (numCameras > 5)
            {
                numCameras = 5;
            }
        }
        return numCameras;
    }



    /************************************************************************
     Developer Notes
      Description:
     Get number of cameras connected to near end.
    *************************************************************************/
    public int getNumNearCameras()
    {
        return m_nearCameras.getNumberOfCameras();
    }


    /************************************************************************
     Developer Notes
      Description:
     Tells if the camera capabilities of the remote connection are available.
    *************************************************************************/
    public boolean areCameraCapsAvail(int connID)
    {
        boolean bCapsAvail = false;
        RemoteConnection farConnection = findFarConnection(connID);

        if (farConnection != null)
        {
            bCapsAvail = farConnection.areCapsAvailable();
        }
        return bCapsAvail;
    }


    /************************************************************************
     Developer Notes
      Description:
     Tells if the camera capabilities of the specified far camera
     of the remote connection are available.
    *************************************************************************/
    public boolean areCameraCapsAvail(int connID, int farCamNumber)
    {
        boolean bCapsAvail = false;
        RemoteConnection farConnection = findFarConnection(connID);

        if (farConnection != null)
        {
            bCapsAvail = farConnection.areCapsAvailable(farCamNumber);
        }
        return bCapsAvail;
    }


    /************************************************************************
     Developer Notes
      Description:
     Enables automatic movement for specified near/far camera
     near/far - Specified either near or far camera should be enabled
    *************************************************************************/
    public void enableCameraPTZ(String nearFar)
    {
        // Strings other than "near" and "far" are ignored, and a null argument throws. The flag
        // records what was sent, not any reply from the camera.
        if( nearFar.equals("near") )
        {
            NativeAccess.getInstance().sendMessage("camera near move auto true");
            m_bNearCameraPTZEnabled = true;
        }
        else if( nearFar.equals("far") )
        {
        	NativeAccess.getInstance().sendMessage("camera far move auto true");
        	m_bFarCameraPTZEnabled = true;
        }
    }


    /************************************************************************
     Developer Notes
      Description:
     Disables automatic movement for specified near/far camera
     near/far - Specified either near or far camera should be disabled
    *************************************************************************/
    public void disableCameraPTZ(String nearFar)
    {
        if( nearFar.equals("near") )
        {
            NativeAccess.getInstance().sendMessage("camera near move auto false");
            m_bNearCameraPTZEnabled = false;
        }
        else if( nearFar.equals("far") )
        {
        	NativeAccess.getInstance().sendMessage("camera far move auto false");
        	m_bFarCameraPTZEnabled = false;
        }
    }


    /************************************************************************
     Developer Notes
      Description:
     Determines whether or not near/far camera automatic movement is enabled
     near/far - Specified either near or far camera

     Return:
     Indicates whether automatic movement identified by near/far string is enabled
    *************************************************************************/
    public boolean isCameraPTZEnabled(String nearFar)
    {
        boolean rc = false;

        if( nearFar.equals("near") )
        {
            rc = m_bNearCameraPTZEnabled;
        }
        else if( nearFar.equals("far") )
        {
            rc = m_bFarCameraPTZEnabled;
        }

        return rc;

    }


    /************************************************************************
     Developer Notes
      Description:
     Enables or Disables VCR audio input
     bAudioOn - Indicates whether VCR audio in is to be turned on or off
    *************************************************************************/
    public void enableVCRAudioInput(boolean bAudioOn)
    {
        if( bAudioOn == true )
        {
            NativeAccess.sendMessage("audioinput vcr on");
            m_bVCRAudioInEnabled = true;
        }
        else
        {
            NativeAccess.sendMessage("audioinput vcr off");
            m_bVCRAudioInEnabled = false;
        }
    }


    /************************************************************************
     Developer Notes
      Description:
     Enables or Disables content audio input
     bAudioOn - Indicates whether content audio in is to be turned on or off
    *************************************************************************/
    public void enableContentAudioInput(boolean bAudioOn)
    {
        // The flag records the request even on system types 23 and 21, where no message is sent,
        // so isContentAudioInputEnabled reflects the request rather than the input.
        if( bAudioOn == true )
        {
            // These system types do not control the content audio input here.
            if ( (SystemType.getType() != 23) && (SystemType.getType() != 21) )
            {
                NativeAccess.sendMessage("audioinput content on");
            }
            m_bContentAudioInEnabled = true;
        }
        else
        {
            // These system types do not control the content audio input here.
            if ( (SystemType.getType() != 23) && (SystemType.getType() != 21) )
            {
                NativeAccess.sendMessage("audioinput content off");
            }
            m_bContentAudioInEnabled = false;
        }
    }

    /************************************************************************
     Enables or disables sharing of content audio input
    *************************************************************************/
    public void enableSharingContentAudioInput(boolean bAudioOn)
    {
        if( bAudioOn == true )
        {
            NativeAccess.sendMessage("audioinput share on");
        }
        else
        {
            NativeAccess.sendMessage("audioinput share off");
        }
    }

    /************************************************************************
     Developer Notes
      Description:
     Gets recorded state of audio input enabled/disabled flag for content
    *************************************************************************/
    public boolean isContentAudioInputEnabled()
    {
        return m_bContentAudioInEnabled;
    }


    /************************************************************************
     Developer Notes
      Description:
     Gets recorded state of audio input enabled/disabled flag for VCR
    *************************************************************************/
    public boolean isVCRAudioInputEnabled()
    {
        return m_bVCRAudioInEnabled;
    }


    /************************************************************************
     Developer Notes
      Description:
     Gets the currently displayed camera stream ID
    *************************************************************************/
    public int getCurrentCameraStreamID()
    {
        return m_cameraStream;
    }


    /************************************************************************
     Developer Notes
      Description:
     Sets current camera stream ID
     streamID Indicates the decode stream ID to use
    *************************************************************************/
    public void setCurrentCameraStreamID(int streamID)
    {
        m_cameraStream = streamID;
    }


    /************************************************************************
     Developer Notes
      Description:
     Main camera routine used to set audio input settings and enable
     camera decode stream.

     Returns:
     Currently used camera stream id for specified camera
    *************************************************************************/
    public int enableCamera(int camNumber)
    {
        CamUtil.convertCameraNumberToNameString(camNumber);
        boolean bValidCamera = CamUtil.isValidCamera(camNumber);


        // Handle the case where the display device can accept the selected camera signal.
        if( bValidCamera == true )
        {


            // Enable audio input required, if applicable
            if( camNumber == CameraControl.ms_nVCR_CAMERA )
            {
                enableVCRAudioInput(true);
            }
            else if ( camNumber == CameraControl.ms_nAUX_CAMERA )
            {
                enableContentAudioInput(true);
            }

            m_cameraStream = allocateCamera(camNumber, true);
            setCurrentCamera(camNumber);

            // Notify of the current near source
            sendSourceIndicate();

            // Notify the far end of the change
            sendCameraFarIndicateSource();


            // Set the display mode for the selected camera
            this.setCameraDisplayMode(camNumber);
        }

        return m_cameraStream;
    }

    
	/************************************************************************
	 * Developer Notes
	 * \brief get the config var for the camera model of a specific camera
	 * 
	 * \param[in]   camNumber         Camera num
	 *
	 * \return String configName        The config var name
	 *************************************************************************/
	public String getCameraModelConfigName ( int camNumber )
	{
	    // Camera 1 and any number outside 2 to 5 map to modelcamera1.
	    String configName = "modelcamera1";
		
	    switch (camNumber)
	    {
	        case 2:
	            configName = "modelcamera2";
	            break;
	        case 3:
	            configName = "modelcamera3";
	            break;
	        case 4:
	            configName = "modelcamera4";
	            break;
	        case 5:
	            configName = "modelcamera5";
	            break;
	        default:
	            break;
	    }
	    return configName;
	}
	
	
	/************************************************************************
	 * Developer Notes
	 * \brief get the config var for the camera aspect ratio of a specific 
	 * 	camera
	 * 
	 * \param[in]   camNumber         Camera num
	 *
	 * \return String configName        The config var name
	 *************************************************************************/
	public String getAspectRatioConfigName ( int camNumber )
	{
	    // Aspect-ratio names are offset by one: camera 2 uses cameraaspectratio1 and camera 5 uses
	    // cameraaspectratio4. Camera 1 and any out-of-range number use the unsuffixed
	    // cameraaspectratio.
	    String configName = "cameraaspectratio";
		
	    switch (camNumber)
	    {
	    	case 2:
	    		configName = "cameraaspectratio1";
	    		break;
	    	case 3:
	    		configName = "cameraaspectratio2";
	    		break;
	    	case 4:
	    		configName = "cameraaspectratio3";
	    		break;
	    	case 5:
	    		configName = "cameraaspectratio4";
	    		break;
	    	default:
	    		break;
	    }
	    return configName;
	}

	
	/************************************************************************
	 * Developer Notes
	 * \brief get the camera model of a specific camera
	 * 
	 * \param[in]   camNumber         Camera num
	 *
	 * \return String cameraModel        The model of the camera
	 *************************************************************************/
	public String getCameraModel ( int camNumber )
	{
		return this.m_configMgr.getConfigVar( getCameraModelConfigName(camNumber));
	}
	
	
	/************************************************************************
	 * Developer Notes
	 * \brief get the aspect ratio of a specific camera
	 * 
	 * \param[in]   camNumber         Camera num
	 *
	 * \return String aspect ratio        The aspect ratio of the camera
	 *************************************************************************/
	public String getAspectRatio ( int camNumber )
	{
		return this.m_configMgr.getConfigVar( getAspectRatioConfigName(camNumber) );
	}
	
	 /**
     * Sets the video output or display mode of the near camera based on its
     * configured model and aspect ratio.
     * @param camNumber - the camera number
     */
	public void setCameraDisplayMode(int camNumber)
    {
		String aspectRatio = this.getAspectRatio(camNumber);
		String modelName = this.getCameraModel(camNumber);
		String displayCMD = "";
		
        // Needs a non-null model value from config. Eagle Eye picks 720p60 for NTSC and 720p50 for
        // any other cameratype value. HDMI RGB is sent for inputs 4 and 5, and for input 1 when
        // its signal is DVI.
        if (modelName.equals("Rallavex Eagle Eye")) // Eagle-eye is an HD camera
        {
            // The cameratype config var selects the camera video output format.
            displayCMD = "camera near videooutputmode ";
            if (this.m_configMgr.getConfigVar("cameratype").equals("NTSC"))
            {
            	displayCMD = displayCMD + "720p60";
            }
            else // PAL camera
            {
            	displayCMD = displayCMD + "720p50";
            }
            
            NativeAccess.sendMessage(displayCMD);
            // if we are showing an HD camera at 16:9 resolution, we need to set the hdmi circuitry
            // correctly depending on the camera or resolution being displayed.
            if (camNumber == 4 || camNumber == 5 || (camNumber == 1 && m_configMgr.getConfigVar("camerainputsignal").equals("DVI")))
            {
            	NativeAccess.sendMessage("camera near hdmioutput rgb");
            }

            CamUtil.setCameraShutterSpeed(modelName);
        }
        else if (modelName.equals("Rallavex Bird Eye") || SystemType.getType() == 23 || SystemType.getType() == 21)
        {
        	displayCMD = "camera near videooutputmode ";
        	if (this.m_configMgr.getConfigVar("cameratype").equals("NTSC"))
            {
            	displayCMD = displayCMD + "720p60";
            }
            else // PAL camera
            {
            	displayCMD = displayCMD + "720p50";
            }
        	
            NativeAccess.sendMessage(displayCMD);
            CamUtil.setCameraShutterSpeed(modelName);
        }
        else if (modelName.equals("Rallavex PowerCam") || modelName.equals("Rallavex PowerCamPlus"))
        {
        	displayCMD = "camera near displaymode ";
            if (aspectRatio.equals("16:9"))
            {
            	displayCMD = displayCMD + "full";
            }
            else if (aspectRatio.equals("4:3"))
            {
            	displayCMD = displayCMD + "off";
            }
            NativeAccess.sendMessage(displayCMD);
        }
        
        // This is a separate check, not part of the chain above, so it runs whichever branch was
        // taken.
        if(modelName.equals("Sony BRC-H700"))
        {
        	displayCMD = "camera near vgamode ";
            displayCMD = displayCMD + "4by3XGA";
            NativeAccess.sendMessage(displayCMD);
        }
    }		
	
	/************************************************************************
     Developer Notes
      Description:
     Query the camera specified in the stored preferences to get
     current attributes associated with that camera
    *************************************************************************/
    public int getNearCameraAspectRatio(int camNumber)
    {
        // 0 is returned for an invalid camera. In this class 1 stands for 16:9 and 0 for 4:3.
        boolean bValidCamera = CamUtil.isValidCamera(camNumber);
        int aspectRatio = 0;

        if( bValidCamera == true )
        {
            aspectRatio = getNearCameraInfo(camNumber).getAspectRatio();
        }
        
        return aspectRatio;
    }

    /************************************************************************
     Developer Notes
      Description:
     Gets currently selected camera for local near site
    *************************************************************************/
    public int getCurrentCamera()
    {
        return m_nearCameras.getCurrentNearCamera();
    }
    
        
    /************************************************************************
     Developer Notes
      Description:
     Sets currently selected camera for local near site
     cameraNumber   Indicates new camera to set.
    *************************************************************************/
    protected void setCurrentCamera(int cameraNumber)
    {
        m_nearCameras.setCurrentNearCamera(cameraNumber);
    }

    
    /************************************************************************
     Developer Notes
      Description:
     Gets currently selected camera for currently speaker site
    *************************************************************************/
    public int getCurrentFarCamera()
    {
        // Camera 1 is reported when there is no current speaker or its connection is unknown.
        int cameraNumber = 1;
        int connID = CamUtil.getCurrentSpeakerConnID();

        if ( connID != -1 )
        {
            RemoteConnection farConnection = findFarConnection(connID);

            if ( farConnection != null )
            {
                cameraNumber = farConnection.getCurrentFarCamera();
            }
        }
        return cameraNumber;
    }


    /************************************************************************
     Developer Notes
      Description:
     Sets currently selected camera for currently speaker site
     newCamera Indicates new camera to set.
     connID indicates the connection requesting a new far camera
    *************************************************************************/
    protected void setCurrentFarCamera(int newCamera,
                                       int connID)
    {
        RemoteConnection farConnection = findFarConnection(connID);
        if (farConnection != null)
            farConnection.setCurrentFarCamera(newCamera);
    }


    public void selectFarCamera(int cameraID)
    {
        // The far camera is always selected through CamUtil. The local record changes only when
        // the speaker connection is known.
        CamUtil.selectFarCamera(cameraID);

    	int connID = CamUtil.getCurrentSpeakerConnID();

		if ( connID != -1 )
		{
		    RemoteConnection farConnection = findFarConnection(connID);
	
		    if( farConnection != null )
		    {
		        setCurrentFarCamera(cameraID, connID);
		    }
		}
    }


    /************************************************************************
     Developer Notes
      Description:
     Disables specified camera and disable audio, if necessary.
     camera Indicates the camera to disable.
    *************************************************************************/
    public void disableCamera(int camera)
    {
        // Do not do anything when we are in weatherman mode.
    	WeathermanManager weatherman = WeathermanManager.getInstance();
    	// In weatherman mode nothing happens at all. The stream is not closed, m_cameraStream is
    	// kept and the audio inputs stay on.
    	if ( !weatherman.isWeathermanEnabled() )
    	{
	        boolean bVCRAudioOff = false;
	        boolean bAuxAudioOff = false;
	
	        // The audio flags are worked out before m_cameraStream is reset below, because both
	        // tests compare the argument with the current stream ID and would never match once it
	        // is -1.
	        if ( getCurrentCamera() == CameraControl.ms_nVCR_CAMERA &&
	        	 getCurrentCameraStreamID() == camera )
	        {            
	            bVCRAudioOff = true;
	        }
	        else if ( getCurrentCamera() == CameraControl.ms_nAUX_CAMERA &&
	        		  getCurrentCameraStreamID() == camera )
	        {
	            bAuxAudioOff = true;
	        }
	
	        // If the camera streamID being closed is the currently displayed camera, reset the camera stream ID
	        if ( camera == m_cameraStream )
	        {
	            m_cameraStream = -1;
	            Trace.traceDebug( "disableCamera: m_cameraStream = " + m_cameraStream );    
	        }
	        
	        // Disable the specified camera video stream
	        CamUtil.disableCamera(camera);
	        Trace.traceDebug("disableCamera: disable camera command video= " + camera);
	
	        // Turn the audio input off if applicable to the current camera
	        if( bVCRAudioOff == true )
	        {
	            enableVCRAudioInput(false);
	        }
	        else if( bAuxAudioOff == true )
	        {
	            enableContentAudioInput(false);
	        }
    	}
    }

    
    /************************************************************************
     Developer Notes
      Description:
     Notifies of the current near camera actual input source.
    *************************************************************************/
    public void sendSourceIndicate()
    {
        CamUtil.sendSourceIndicate(getCurrentCamera());
    }


    /************************************************************************
     Developer Notes
      Description:
     Sends a bit mask of the stored local presets.
    *************************************************************************/
    protected void sendIndicatePresets()
    {
        int presetMask = 0;

        // Shift mask 1 bit and set bit 0 if the preset is stored
        for( int index = 15; index >= 0; index-- )
        {
            presetMask = presetMask << 1;
            if( m_nearCameras.getLocalPreset(index).isStored() == true )
            {
                presetMask = presetMask | 1;
            }
        }
        CamUtil.sendIndicatePresets(presetMask);
    }

    
    protected void sendIndicateTracking()
    {
        int connID = CamUtil.getCurrentSpeakerConnID();
        if ( connID != -1 )
        {
            m_nearCameras.getNearCamTracking().sendIndicateTracking(connID);
        }
    }

    protected void sendIndicateTracking(String mode)
    {
        int connID = CamUtil.getCurrentSpeakerConnID();
        if ( connID != -1 )
        {
            m_nearCameras.getNearCamTracking().sendIndicateTracking(connID, mode);
        }
    }

    /************************************************************************
     Developer Notes
      Description:
     Notifies the far end of the current near camera actual input source.
    *************************************************************************/
    protected void sendCameraFarIndicateSource()
    {
        CamUtil.sendCameraFarIndicateSource( getCurrentCamera() );
    }


    protected CamSourceInfo getNearCameraInfo(int camNumber)
    {
        return m_nearCameras.getCamSource(camNumber);
    }

    /************************************************************************
     Developer Notes
      Description:

     Analyze message to determine if it is one we are interested in.
     aMessage message passed to update method by message register.
    *************************************************************************/
    public void update(Message aMessage)
    {
        if( aMessage == null )
        {
            return;
        }

        // Identifiers without a case are ignored.
        switch ( aMessage.getIdentifier() )
        {
            case 0:
                VidCameraHelper.processVidCameraMsg( aMessage );
            break;
            case 19:
                ConfigurationUpdateHelper.processConfigurationUpdateMsg( aMessage );
            break;
            case 24:
                CommConnectionHelper.processCommConnectionMsg( aMessage );
            break;
            case 26:
                CommChannelHelper.processCommChannelMsg( aMessage );

                // Timer state 1 starts a new camera-info wait timer of 3000. State 2 restarts the
                // running one, so a burst of channel messages pushes the send back until 3000
                // after the last message.
                if( CommChannelHelper.getCameraInfoTimerState() == 1 )
                {
                    m_cameraInfoWaitTimerID = ThreadTimer.getInstance().subscribe(this, 3000, false);
                }
                else if( CommChannelHelper.getCameraInfoTimerState() == 2 )
                {
                    ThreadTimer.getInstance().resetTimer(m_cameraInfoWaitTimerID, 3000L);
                }

                // Always reset camera info for comm channel message
                CommChannelHelper.setCameraInfoTimerState(-1);
            break;
            case 62:
                CamStatsUpdateHelper.processStatsUpdateMsg( aMessage );
            break;
            case 79:
                VidVideoInputHelper.processVidVideoInputMsg( aMessage );
            break;
            default:
            break;

        }// End -- switch ( aMessage.getIdentifier() )

        return;
    }

    public boolean update(int nTimerID)
    {
        // The ID is cleared first so this timer is no longer recognised. Camera info then goes to
        // every connection queued in the new-connection vector, and the queue is emptied so each
        // connection is sent it once per wait. This is the only timer for which false is returned.
        if( nTimerID == m_cameraInfoWaitTimerID )
        {
            m_cameraInfoWaitTimerID = -1;
            RemoteConnection farConnEnumElement = null;

            Enumeration e = m_newRemoteConnectionVector.elements();
            while( e.hasMoreElements() )
            {
                farConnEnumElement = (RemoteConnection)e.nextElement();
                sendProprietaryCameraInfo( farConnEnumElement.getConnectionID());
            }
            m_newRemoteConnectionVector.removeAllElements();

            return false;

        }
        else if ( nTimerID == m_camControlTimerID )
        {
            // Fires on each tick of the repeating cam-control timer and re-sends the stored move.
            CamUtil.startPTZ( m_whichCamMove, m_camDirection );
        }
        else if ( nTimerID == m_camTrackingQueryTimerID )
        {
            // The tracking query timer unsubscribes itself on its first tick, so it fires at most
            // once per attemptNextNearCameraTrackingMode call.
            ThreadTimer.getInstance().unsubscribe( this, m_camTrackingQueryTimerID );
            m_camTrackingQueryTimerID = -1;
        }

        return true;
    }

    /************************************************************************
     Developer Notes
      Description:
     Sends the proprietary camera info (name, icon and aspect ratio)
     for each near camera.
    *************************************************************************/
    public void sendProprietaryCameraInfo( int connID )
    {
        String strAspectRatio = "4:3";
        int aspectRatio;
        int numNearCameras = m_nearCameras.getNumberOfCameras();
        int cameraIndex;

        // Near cameras are numbered from 1. Aspect ratio 1 is sent as "16:9" and any other value,
        // including 0 for an invalid camera, as "4:3".
        for( int index = 1; index <= numNearCameras; index++ )
        {
            String cameraName = getNearCameraNameNotTranslated(index);
            String cameraIcon =  getNearCameraIcon( index );
            aspectRatio = getNearCameraAspectRatio(index);
            if ( aspectRatio == 1 )
            {
                strAspectRatio = "16:9";
            }
            else
            {
                strAspectRatio = "4:3";
            }

            cameraIndex = convertVideoScreenCameraIndexingToCameraManagerIndexing( index );

            CamUtil.sendProprietaryCameraInfo( connID, cameraIndex, cameraName, cameraIcon, strAspectRatio );
        }
    }



    /************************************************************************
     Developer Notes
      Description:
     Handle converting index passed in from either the video screen to
     the camera manager's index.
    *************************************************************************/
    private int convertVideoScreenCameraIndexingToCameraManagerIndexing( int index )
    {
        int rc = 1;

        // On two-camera builds the VCR camera is reported as index 3; every other index passes
        // through unchanged.
        if ( FeatureSet.isSupportingTwoCameraOnly() && index == CameraControl.ms_nVCR_CAMERA )
        {
            rc = 3;
        }
        else
        {
            rc = index;
        }

        return rc;
    }

    /************************************************************************
     Developer Notes
      Description:
     Takes in a FECC camera index.  Then translates the 
     index into the UI index.
     
     \param[in]    index - int
     
     \return int - the UI camera index
    *************************************************************************/
    public int convertFECCCamIndexToUICamIndex( int index )
    {
        return CamUtil.translateH281ToUICameraID( index );
    }

    /************************************************************************
     Developer Notes
      Description:
     Based on near/far indicator ensure that the presetIndex is within valid range of indexes.
    *************************************************************************/
    public boolean isCameraPresetIndexValid( String nearFar, int presetIndex )
    {
        // Any string other than "near" is checked against the far range 0 to 16.
        boolean rc = true;

        if( nearFar.equals("near") )
        {
            if( ( presetIndex < 0 ) || ( presetIndex > 101 ) )
            {
                rc = false;
            }
        }
        else
        {
            if( ( presetIndex < 0 ) || ( presetIndex > 16 ) )
            {
                rc = false;
            }
        }

        return rc;
    }



    /************************************************************************
     Developer Notes
      Description:
     Stores specified preset for currently selected near or far camera

     Return:
     Boolean indication of whether or not the preset was successfully stored.
    *************************************************************************/

    public boolean setPreset( String nearFar, int presetIndex )
    {
        boolean rc = true;

        // When preset setup is disallowed in config this returns false at once, without validating
        // the index and without tracing.
        if ( m_configMgr.getConfigVarBoolean("allowcamerapresetssetup") == false )
        {
		    return( false );
        }

        // Ranges match isCameraPresetIndexValid: near presets 0 to 101, far presets 0 to 16, both
        // inclusive. A negative index always fails.
        if( (presetIndex >= 0) &&
            ((presetIndex <= 101) || ( nearFar.equals("near") == false ) ) &&
            ((presetIndex <= 16) || ( nearFar.equals("far") == false ) ) )
        {
            if( nearFar.equals("far") )
            {
                int connID = CamUtil.getCurrentSpeakerConnID();
                RemoteConnection farConnection = findFarConnection(connID);

                if( farConnection != null )
                {
                    farConnection.getFarCamPreset(presetIndex).store();
                }
            }
            else
            {
                NearCamPreset nearCamPreset = m_nearCameras.getLocalPreset(presetIndex);

                if( nearCamPreset != null )
                {
                	// A near preset is bound to the camera selected now. Its position is captured
                	// before it is stored, and the stored position is passed to the audio
                	// notification.
                	int camNumber = getCurrentCamera();
                    nearCamPreset.setCamNumber( camNumber );
                    nearCamPreset.updatePosition();
                    nearCamPreset.store();
                    CamPosition position = nearCamPreset.getPosition();
                    CamUtil.notifyAudioSetPreset(camNumber, presetIndex, position);
                }
            }

            // Tell shell we've changed a preset
            CamUtil.notifyShellSetGoPreset( nearFar, "set", presetIndex );

        }
        else
        {
            Trace.traceError( this, "Preset " + presetIndex + " is not valid." );

            rc = false;
        }

        return rc;
    }


    /************************************************************************
     Developer Notes
      Description:
     activates specified preset for currently selected near or far camera

     Return:
     Boolean indication of whether or not the specified preset was successfully activated.
    *************************************************************************/

    public boolean activatePreset( String nearFar, int presetIndex )
    {
        boolean rc = true;

        // Activation has no allowcamerapresetssetup gate, unlike setPreset and clearAllPresets.
        if( (presetIndex >= 0) &&
            ((presetIndex <= 101) || ( nearFar.equals("near") == false ) ) &&
            ((presetIndex <= 16) || ( nearFar.equals("far") == false ) ) )
        {
            if( nearFar.equals("far") )
            {
                int connID = CamUtil.getCurrentSpeakerConnID();
                RemoteConnection farConnection = findFarConnection(connID);

                if( farConnection != null )
                {
                    farConnection.getFarCamPreset(presetIndex).activate();
                }
            }
            else
            {
                NearCamPreset nearCamPreset = m_nearCameras.getLocalPreset(presetIndex);

                if( nearCamPreset != null )
                {
                    int camNumber = nearCamPreset.getCamNumber();

                    // The preset's own camera is selected before activation so the PTZ move goes
                    // to that camera. The switch happens even if the preset is not stored.
                    if( camNumber != getCurrentCamera() )
                    {
                    	// the preset belongs to another camera; select it through the
                    	// content director
                        ContentDirector.getInstance().selectNearCamera(camNumber);
                    }

                    if( nearCamPreset.isStored() )
                    {
                        // Activation is skipped, with only a warning, when the preset's camera has
                        // no PTZ. The method still returns true and still notifies the shell.
                        if( m_nearCameras.getCamSource( camNumber ).isPTZ() == true )
                        {
                            nearCamPreset.activate();
                        }
                        else
                        {
                            Trace.traceWarning(this, "not a ptz camera");
                        }
                    }
                }
            }

            // Tell shell we've changed a preset
            CamUtil.notifyShellSetGoPreset(nearFar, "go", presetIndex);
        }
        else
        {
            Trace.traceError( this, "Preset " + presetIndex + " is not valid." );

            rc = false;
        }

        return rc;
    }


    /************************************************************************
     Developer Notes
      Description:
     Clears all presets for current near or far camera

     Return:
     Boolean indication of whether or not the presets were cleared.
    *************************************************************************/

    public boolean clearAllPresets( String nearFar )
    {
        boolean rc = true;
        int connID;

        if ( m_configMgr.getConfigVarBoolean("allowcamerapresetssetup") == false )
        {
    		Trace.traceWarning(this, "clearAllPresets ignored since preset modifications disabled.");
        	return( false );
        }

        if( nearFar.equals("far") )
        {
            // Far clears cover indexes 0 to 15 and near clears cover 0 to 99. The speaker
            // connection is looked up again on every pass.
            for( int presetIndex = 0; presetIndex < 16; presetIndex++ )
            {
                connID = CamUtil.getCurrentSpeakerConnID();
                RemoteConnection farConnection = findFarConnection(connID);

                if( farConnection != null )
                {
                    farConnection.getFarCamPreset(presetIndex).clear();
                }
            }
        }
        else
        {
            for( int presetIndex = 0; presetIndex < 100; presetIndex++ )
            {
                m_nearCameras.getLocalPreset(presetIndex).clear();
            }
        }   
       // Only near clears are passed on to the audio side.
       if(nearFar.equals("near"))
       { CamUtil.notifyAudioClearPresets();  }

        return rc;
    }


    /************************************************************************
     Developer Notes
      Description:
     Tests to see if the near or far side is storing the specified preset.

      Return:
     Boolean indication of whether or not if the specified preset is stored.
    *************************************************************************/

    public boolean isPresetStored( String strNearFar, int presetIndex )
    {

        // There is no range check here; the index goes straight to the preset lookup.
        boolean bPresetStored = false;

        if( strNearFar.equals("near") )
        {
            bPresetStored = m_nearCameras.getLocalPreset(presetIndex).isStored();
        }
        else
        {
            int connID = CamUtil.getCurrentSpeakerConnID();
            RemoteConnection farConnection = findFarConnection(connID);

            if( farConnection != null )
            {
                bPresetStored = farConnection.getFarCamPreset(presetIndex).isStored();
            }
        }

        return bPresetStored;
    }

    /************************************************************************
     Developer Notes
      Description:
     Get camera number corresponding to specified preset

      Return:
     Camera number corresponding to the specified preset.
    *************************************************************************/
    public int getPresetCameraNumber(String strNearFar, int presetIndex)
    {
        // Far presets always report -1.
        int nPresetCameraNumber = -1;

        if( strNearFar.equals("near") )
        {
            nPresetCameraNumber = m_nearCameras.getLocalPreset(presetIndex).getCamNumber();
        }
        return nPresetCameraNumber;
    }



    /************************************************************************
     Developer Notes
      Description:
     Get a reference to the connection vector
    *************************************************************************/
    protected PVector getRemoteConnectionVector()
    {
        return m_remoteConnectionVector;
    }


    /************************************************************************
     Developer Notes
      Description:
     Get a reference to the new connection vector
    *************************************************************************/
    protected PVector getNewRemoteConnectionVector()
    {
        return m_newRemoteConnectionVector;
    }



    /************************************************************************
     Developer Notes
      Description:
     Get the camera info wait timer ID
    *************************************************************************/
    protected int getCameraInfoWaitTimerID()
    {
        return m_cameraInfoWaitTimerID;
    }


    /************************************************************************
     Developer Notes
      Description:
     Set the camera info wait timer id
    *************************************************************************/
    protected void setCameraInfoWaitTimerID(int timerID)
    {
        m_cameraInfoWaitTimerID = timerID;
    }

    /************************************************************************
     Developer Notes
      Description:
     Get reference to the NearCamera class instance
    *************************************************************************/
    protected NearCameras getNearCameras()
    {
        return m_nearCameras;
    }

    /************************************************************************
     Developer Notes
      Description:
     Return the current tracking mode.
    *************************************************************************/
    public String getCameraTrackingMode(String strNearFar)
    {
        // "off" is returned for the far end when the speaker connection is unknown.
        String mode = "off";

        if ( strNearFar.equals("near") )
        {
            mode = m_nearCameras.getNearCamTracking().getTrackingMode();
        }
        else    // far part
        {
            int connID = CamUtil.getCurrentSpeakerConnID();
            RemoteConnection farConnection = findFarConnection(connID);
            
            if ( farConnection != null )
            {
                mode = farConnection.getFarCamTracking().getTrackingMode();
            }
        }
        return mode;
    }

 
    /************************************************************************
     Developer Notes
      Description:
     Return a boolean indicating if the camera supports tracking
    *************************************************************************/
    public boolean isCameraTrackingSupported(String strNearFar)
    {
        int cameraNumber;

        if ( strNearFar.equals("near") )
        {
            cameraNumber = this.getCurrentCamera();
        }
        else
        {
            cameraNumber = this.getCurrentFarCamera();
        }
        return CamUtil.isCameraTrackingSupported(strNearFar, cameraNumber);
    }

 
    /************************************************************************
     Developer Notes
      Description:
     Return a boolean indicating if the camera is presently tracking a presenter
    *************************************************************************/
    public boolean isCameraTrackingActive(String strNearFar)
    {
        // The argument is not used. The answer comes from the one system-wide tracking flag.
        return SystemSetting.getCameraTrackingStarted();
    }


    /************************************************************************
     Developer Notes
      Description:
     Goes to the next supported and enabled tracking mode.
    *************************************************************************/
    public void goToNextCameraTrackingMode(String strNearFar)
    {
        // Only a near change indicates tracking to the current speaker; a far change is not
        // indicated.
        if ( strNearFar.equals("near") )
        {
            m_nearCameras.getNearCamTracking().goToNextCameraTrackingMode();
            sendIndicateTracking();
        }
        else    // far part
        {
            int connID = CamUtil.getCurrentSpeakerConnID();
            RemoteConnection farConnection = findFarConnection(connID);
            
            if ( farConnection != null )
            {
                farConnection.getFarCamTracking().goToNextCameraTrackingMode();
            }
        }
    }
    public void goToNextFarCameraTrackingMode()
    {
            int connID = CamUtil.getCurrentSpeakerConnID();
            RemoteConnection farConnection = findFarConnection(connID);
            
            if ( farConnection != null )
            {
                farConnection.getFarCamTracking().goToNextCameraTrackingMode();
            }
    }


    /************************************************************************
     Developer Notes
      Description:
     Sets the camera tracking mode
    *************************************************************************/
    public void setCameraTracking(String strNearFar, String mode)
    {
        // The defaults start tracking, write the mode and show no calibration popup.
        setCameraTracking(strNearFar, mode, true, false, true);
    }

    
    public void setCameraTracking(String strNearFar, String mode, 
                                  boolean beginTracking, boolean showCalibrationPopup, boolean writeToDat)
    {
        if ( strNearFar.equals("near") )
        {
            // The mode is written only when it is non-empty and writeToDat is set. Tracking can
            // still start below with a null or empty mode when beginTracking is true.
            if ( null != mode 
                    && mode.length() > 0 
                    && writeToDat )
            {
                m_nearCameras.getNearCamTracking().setCameraTracking(mode, showCalibrationPopup);                
            }
       
            if ( beginTracking )
            {
                m_nearCameras.getNearCamTracking().startCameraTracking(mode);
                sendIndicateTracking(mode);
            }
        }
        else    // far part
        {
            // For the far end only the mode is passed on; the three flags are not used.
            int connID = CamUtil.getCurrentSpeakerConnID();
            RemoteConnection farConnection = findFarConnection(connID);
            
            if ( farConnection != null )
            {
                farConnection.getFarCamTracking().setCameraTracking(mode);
            }
        }
    }

    /************************************************************************
     Developer Notes
      Description:
     Return the current position of the near camera.
    *************************************************************************/
    public String getCameraPosition()
    {
        int camNumber = getCurrentCamera();
        return CamUtil.getCameraPosition( camNumber );
    }
    
    
    /************************************************************************
     Developer Notes
      Description:
     Return a boolean indicating if the present far camera is Pan/Tilt/Zoom
     controlable by software.
    *************************************************************************/
    public boolean isCurrentFarCameraControllable()
    {
        boolean rc = false;

        int cameraNumber = 1;
        int connID = CamUtil.getCurrentSpeakerConnID();
        // With no current speaker (-1) or an unknown connection this is false.
        if ( connID != -1 )
        {
            RemoteConnection farConnection = findFarConnection(connID);
            if ( farConnection != null )
            {
                cameraNumber = farConnection.getCurrentFarCamera();
                if ( farConnection.getFarCamSource( cameraNumber ).isPTZ() == true )
                {
                    rc = true;
                }
            }
        }

        return rc;
    }


    /************************************************************************
     Developer Notes
      Description:
     Sets the position of the current near camera.
    *************************************************************************/
    public void setCameraPosition(String strPosition)
    {
        int camNumber = getCurrentCamera();
        CamUtil.setCameraPosition( camNumber, strPosition );        
    }


    /****************************************************************************
     Developer Notes
      Description:
     Indicates if the near camera or the far camera of the connection
         identified by connID is controllable by software.
    *****************************************************************************/
    public boolean isCameraControllable(String strNearFar, int connID)
    {
        boolean rc = false;
        int i = 1;
        int numberOfCamera = 5;
        // Near checks cameras 1 to getNumNearCameras(). Far always checks slots 1 to 5, whatever
        // the far end reports.
        if (strNearFar.compareTo("near") == 0)
        {
            numberOfCamera = getNumNearCameras();
            for ( i=1; i<=numberOfCamera; i++ )
            {
                if ( m_nearCameras.getCamSource( i ).isPTZ() == true )
                {
                    rc = true;
                    break;
                }
            }
        }
        else    // far part
        {
            RemoteConnection farConnection = findFarConnection(connID);
            if ( farConnection != null )
            {
                for ( i=1; i<=5; i++ )
                {
                    if ( farConnection.getFarCamSource( i ).isPTZ() == true )
                    {
                        rc = true;
                        break;
                    }
                }

                // Without a PTZ far camera, treat the connection as controllable
                // when transmit is available but receive is not.
                if ( rc == false 
                        && farConnection.isTxAvailable() == true 
                        && farConnection.isRxAvailable() == false )
                {
                    rc = true;
                }
            }
        }
        return rc;
    }


    /****************************************************************************
     Developer Notes
      Description:
     Indicates if video rate is good enough for the software to display
     full camera motion videos and allows camera tracking if available.
     available Indicates whether or not the video rate is good enough
    *****************************************************************************/
    public void setCameraVideoAvailable(boolean available)
    {
        m_bVideoAvailable = available;
    }


    public boolean isCameraVideoAvailable()
    {
        return m_bVideoAvailable;
    }


    public void setVideoRateUsed(int videoRateUsed)
    {
        m_videoRateUsed = videoRateUsed;
    }


    public int getVideoRateUsed()
    {
        return m_videoRateUsed;
    }


    /****************************************************************************
     Developer Notes
      Description:
     weatherman camera routine used to enable
     camera decode stream without changing the audio input selection.

     Returns:
     Camera stream id for specified camera, -1 if none
    *****************************************************************************/
    public int openCameraAsWeatherman(int camNumber )
    {
    	// Opens through the content path of allocateCamera. It touches neither audio inputs,
    	// m_cameraStream nor the current camera; -1 means an invalid camera or a failed open.
    	CamUtil.convertCameraNumberToNameString(camNumber);
        boolean bValidCamera = CamUtil.isValidCamera(camNumber);

        int cameraStreamID = -1;

        // Handle the case where the display device can accept the selected camera signal.
        if( bValidCamera == true )
        {
            cameraStreamID = allocateCamera(camNumber);
        }

        return cameraStreamID;
    }

    
    public int openCameraAsContent(int camNumber )
    {
    	CamUtil.convertCameraNumberToNameString(camNumber);
        boolean bValidCamera = CamUtil.isValidCamera(camNumber);

        int cameraStreamID = -1;

        // Handle the case where the display device can accept the selected camera signal.
        if( bValidCamera == true )
        {
            // Enable audio input required, if applicable
            if( camNumber == CameraControl.ms_nVCR_CAMERA )
            {
                enableVCRAudioInput(true);
            }
            else if ( camNumber == CameraControl.ms_nAUX_CAMERA )
            {
                enableContentAudioInput(true);
            }
            
            else if ( camNumber == CameraControl.ms_nDOC_CAMERA
                    && SystemType.getType() != 21 && SystemType.getType() == 23 )
            {
                // No audio input change for the document camera
            }

            // In weatherman mode the background stream ID is returned instead of opening a stream,
            // but the VCR or content audio input switched on above stays on.
            if ( WeathermanManager.getInstance().isWeathermanEnabled() )
            {
                cameraStreamID = WeathermanManager.getInstance().getWeathermanBackgroundID();
            }
            else
            {
              cameraStreamID = allocateCamera(camNumber);
            }
        }
        return cameraStreamID;
    }

   
	public void camControlPTZ(Object src, int panelType, String direction, boolean startMoving)
	{
		boolean doMove = false;
		String whichCam = "near";
		int srcType = ContentDirector.getInstance().getVideoSourceType(panelType);
		String variableName;
		Message msg;
		
        // Any repeat timer from an earlier press is cancelled first, so a release or a new press
        // always stops the previous repeated move before anything else happens.
        if ( m_camControlTimerID != -1 )
        {
        	ThreadTimer.getInstance().unsubscribe(this, m_camControlTimerID);
        	m_camControlTimerID = -1;
        }
		if ( panelType == 3 )
		{	// swap videos
			// The PIP swap toggles only on release (startMoving false). Press and release
			// therefore flip it once, and this panel never moves a camera.
			if ( !startMoving )
			{
				if ( m_configMgr.getConfigVarBoolean("pipswapped") )
				{
					m_configMgr.setConfigVar("pipswapped", "False", false);
				}
				else
				{
					m_configMgr.setConfigVar("pipswapped", "True", false);
				}
			}

			// returning out.
			doMove = false;
		}
		else if ( panelType == 6 )
		{
			// no camera movement for this panel
			doMove = false;
		}
		else if ( srcType == 8 )
        {
			int currentCameraId = this.getCurrentCamera();
			if ( m_nearCameras.getCamSource( currentCameraId ).isPTZ() )
			{
	            // make sure it isn't in tracking mode before passing on the move to PTZ.
        		// the people source is the current camera
				NearCamTracking tracking = m_nearCameras.getNearCamTracking();
		    
				doMove = true;
				whichCam = "near";
		    
				// Tracking is turned off before a manual move so the tracker does not fight the
				// PTZ command.
				if ( !"off".equals( tracking.getTrackingMode() ) )
				{
					tracking.disableTracking();
				}

			}

        }
		else if ( srcType == 4 )
		{   
		    // No far camera control when amIConference() reports more than 1.
		    if ( ConferenceStats.getInstance().amIConference() > 1 )
            {
                doMove = false;
            }

		    // check the "far part" arrangement
		    else if ( this.isCurrentFarCameraControllable() )
		    {
                doMove = true;
                whichCam = "far";
		    }
		}
		
		if ( doMove )
		{
			variableName = "";
			if ( startMoving )
			{
				// The camera and direction are stored so the repeating timer in update(int) can
				// re-send the same move every CAM_CTRL_UPDATE_TIME until release.
				m_whichCamMove = whichCam;
				m_camDirection = direction;
				
				CamUtil.startPTZ( m_whichCamMove, m_camDirection );
				
				// start timer to execute camera direction command
				m_camControlTimerID = ThreadTimer.getInstance().subscribe(this, CAM_CTRL_UPDATE_TIME, true);
				variableName = "camControlHelperGrid" + ":show";
			}
			else
			{
				variableName = "camControlHelperGrid" + ":remove";
				// The stop goes to the camera chosen by this call's panel and source, not to the
				// stored m_whichCamMove.
				CamUtil.stopPTZ( whichCam );
			}
	    
			msg = MessageFactory.getInstance().getMessage(2, 9, variableName);
			MessageRegistrar.getInstance().send( msg );
		}
	}
    
    public boolean isMainCurrentlyRunningAsPeople()
    {
        boolean bRC = false;

        if ( this.getCurrentCamera() == 1 )
        {
            bRC = true;
        }

        return bRC;
    }

    
    public boolean isDocCurrentlyRunningAsPeople()
    {
        boolean bRC = false;

        if ( this.getCurrentCamera() == CameraControl.getDOC_CAMERA() )
        {
            bRC = true;
        }

        return bRC;
    }

    
    public boolean isVcrCurrentlyRunningAsPeople()
    {
        boolean bRC = false;

        if ( this.getCurrentCamera() == CameraControl.getVCR_CAMERA() )
        {
            bRC = true;
        }

        return bRC;
    }

    
    public boolean isAux1CurrentlyRunningAsPeople()
    {
        boolean bRC = false;

        if ( this.getCurrentCamera() == CameraControl.getAUX_CAMERA() )
        {
            bRC = true;
        }

        return bRC;
    }

    
    public boolean isAux2CurrentlyRunningAsPeople()
    {
        boolean bRC = false;

        if ( this.getCurrentCamera() == CameraControl.getAUX_CAMERA2() )
        {
            bRC = true;
        }

        return bRC;
    }

    
	public void notifyApiVidSourceChange(String strNearFar)
	{
		Message msg;
		// Fields: near or far, camera number, camera name (may be null), and the fixed type
		// "people".
		String[] apiVidSourceChange = { null, null, null, null };
		int cameraNumber = 1;
		int nearFar = 0;

		apiVidSourceChange[0] = strNearFar;

		if ( strNearFar.equals("near") )
		{
			nearFar = 0;
			cameraNumber = this.getCurrentCamera();
		}
		else
		{
			nearFar = 1;
			cameraNumber = this.getCurrentFarCamera();
		}

		apiVidSourceChange[1] = ""+ cameraNumber;
		apiVidSourceChange[2] = getCameraName( nearFar, cameraNumber );
		apiVidSourceChange[3] = "people";

		msg = MessageFactory.getInstance().getMessage( 13, 56, apiVidSourceChange );
		MessageRegistrar.getInstance().post( msg );
	}


	public void attemptNextNearCameraTrackingMode()
	{
    	String strPresetTracking = "camera near tracking query";
    	NativeAccess.sendMessage(strPresetTracking);

    	// Calling this again cancels the earlier timer first. endCameraTrackingQueryTimer cancels the
    	// timer before it fires.
    	endCameraTrackingQueryTimer();
    	m_camTrackingQueryTimerID = ThreadTimer.getInstance().subscribe(this, CAM_TRACK_QUERY_TIME, true);
	}

	
	public void endCameraTrackingQueryTimer()
    {
		ThreadTimer.getInstance().unsubscribe( this, m_camTrackingQueryTimerID );
    	m_camTrackingQueryTimerID = -1;
    }
    
    
    /************************************************************************
     Developer Notes
      Description:
     Query all cameras connected to near end and handle any connect/disconnect
     events that have happened since the last query.
    *************************************************************************/
    public void queryVideoInputStatus()
    {
        String queryResults = null;

        //Query all cameras
        int maxNumberOfCameras = FeatureSet.getMaxNumberOfCameras();
        // Cameras are numbered from 1 to the feature maximum, inclusive. "attached" is tested
        // first. A null reply, or one with neither word, leaves that camera's state untouched.
        for (int i=1; i<=maxNumberOfCameras; i++)
        {
            queryResults = CamUtil.queryVideoInputStatus(i);
            if (queryResults != null)
            {
                if (queryResults.indexOf("attached") >= 0)
                {
                    handleQueryAttached( queryResults, i );
                }
                else if (queryResults.indexOf("detached") >= 0)
                {
                    handleQueryDetached( queryResults, i );
                }
            }
        }// End -- for ( int i = 1; i <= maxNumberOfCameras ; i++ )
    }


    public String queryVideoInputStatus(int cameraNumber)
    {
        String queryResults = null;

        queryResults = CamUtil.queryVideoInputStatus( cameraNumber );

        if (queryResults != null)
        {
            if (queryResults.indexOf("attached") >= 0)
            {
                handleQueryAttached(queryResults, cameraNumber);
            }
            else if (queryResults.indexOf("detached") >= 0)
            {
                handleQueryDetached(queryResults, cameraNumber);
            }
        }

        return queryResults;
    }


    /************************************************************************
     Developer Notes
      Description:
     Set camera attributes if camera is reported to be attached.
    *************************************************************************/
    private void handleQueryAttached(String queryResults,
                                     int cameraNumber)
    {
        String signalType        = null;
        String width             = null;
        String height            = null;
        String refreshRate       = null;
        String tempStr = queryResults;
        
      Trace.traceDebug(this, "handleQueryAttached: results = " + queryResults);

        // Parse out camera attributes for example:
        // attached DVID 1920 1080 60
        //            or
        // attached DVIA 640 480 60
        String[] results = new String[4];
        // Splits on single spaces into at most four leading fields, with the last token kept as
        // the refresh rate. For example "attached DVID 1920 1080 60" gives signal DVID, 1920x1080
        // at 60. Fewer than five fields leaves entries null, and more than five overflows the
        // four-element array.
        int i = tempStr.indexOf(' ');
        int count = 0;
        while (i >= 0)
        {
            results[count] = tempStr.substring(0, i);
            tempStr = tempStr.substring(i+1, tempStr.length());
            i = tempStr.indexOf(' ');
            count++;
        }
        refreshRate = tempStr;

        signalType = results[1];
        width = results[2];
        height = results[3];

        int nWidth = rallavex.util.Math.atoi(width);
        int nHeight = rallavex.util.Math.atoi(height);
        int nRefreshRate = rallavex.util.Math.atoi(refreshRate);

        CamSourceInfo cameraInfo = this.getNearCameraInfo(cameraNumber);
        cameraInfo.setAttached(true);
        cameraInfo.setDetectedSignalType(signalType);

        // For these video inputs, use the reported video input signal type,
        // resolution and refresh rate as the user settings.
        if (((cameraNumber == 4) || (cameraNumber == 5)) ||
             ((cameraNumber == 2) && (SystemType.getType() == 23 || SystemType.getType() == 21)))
        {
			// Update user settings
			cameraInfo.setUserSettingSignalType(cameraInfo.convertSignalTypeFromVideoToUIFormat( signalType) );
			// Save current resolution and refresh rate for this signal type to be used when this camera is
			// enabled
			cameraInfo.setWidth(nWidth);
			cameraInfo.setHeight(nHeight);
			cameraInfo.setRefreshRate(nRefreshRate);
		}
		// Needs a non-null signalType; a query line with no second field leaves it null.
		if ( signalType.equals(cameraInfo.getSignalType()) )
		{
		    cameraInfo.setWidth(nWidth);
		    cameraInfo.setHeight(nHeight);
		    cameraInfo.setRefreshRate(nRefreshRate);
		}
   }


    /************************************************************************
     Developer Notes Mark the camera as detached.
    *************************************************************************/
    private void handleQueryDetached(String queryResults,
                                     int cameraNumber)
    {
        CamSourceInfo cameraInfo;
        // set detached
        cameraInfo = this.getNearCameraInfo(cameraNumber);
        cameraInfo.setAttached(false);
    }


    /************************************************************************
     Developer Notes
      Description:
     Query the camera specified in the stored preferences to get
     current attributes associated with that camera.
    *************************************************************************/
    private int allocateCamera(int camNumber)
    {
        return allocateCamera(camNumber, false);
    }

    
    /**
     * bPeople selects the path. When true, DVIA and DVID inputs are re-queried and validated, and
     * the stream falls back to the blue screen if needed. When false (content), the stored
     * settings are used as they are, filled in from the signal type if unset. The popup is shown
     * only after the stream call has been made.
     */
    private int allocateCamera(int camNumber, boolean bPeople)
    {
        Trace.traceDebug(this, "allocateCamera : camera number = " + camNumber);

        String cameraStr;

        // Convert the camera number to camera name used internally
        cameraStr = CamUtil.convertCameraNumberToNameString(camNumber);
        // Open and query the video device specified in the preferences
        int cameraStreamID = -1;
        String strCameraID = null;
        boolean bShowPopup = false;
        CamSourceInfo cameraInfo;
        cameraInfo = this.getNearCameraInfo(camNumber);

        String signalType        = cameraInfo.getSignalType();
        int width             = cameraInfo.getWidth();
        int height            = cameraInfo.getHeight();
        int refreshRate      = cameraInfo.getRefreshRate();
        String queryResults = null;


        if (bPeople)
        {
	        if (signalType.equals( "DVIA" ) || signalType.equals( "DVID" ))  // Main: DVIA or DVID
	        {
	        	// Even though the present "user settings" signal type displays one type of
	        	// icon in the cameras screen, the video input status could be using a different
	        	// signal type (a.k.a, DVIA or DVID).  Query the current input type:
	        	queryResults = queryVideoInputStatus( camNumber );
	
	        	if (queryResults != null)
	        	{
	        	  Trace.traceDebug(this, "CameraManager: allocateCamera: queryResults = " + queryResults);

	        	  if (queryResults.indexOf("attached") >= 0)
	        	  {
	        		  // "unknown" counts only when "attached" also appears. The stream is then
	        		  // opened on the blue-screen sample at 1280x720, 60, and the not-supported
	        		  // popup is shown. The DVIA and DVID defaults are currently identical.
	        		  if (queryResults.indexOf("unknown") >= 0)
	        		  {
	        			  // Nothing usable is connected to the video input; play the
	        			  // blue screen sample at the default resolution.

	        			  bShowPopup = true;
	        			  if (signalType.equals( "DVIA" ))
	        			  {
	        				  width = 1280;
	        				  height = 720;
	        				  refreshRate = 60;
	        			  }
	        			  else
	        			  {
	        				  width = 1280;
	        				  height = 720;
	        				  refreshRate = 60;
	        			  }
	        			  strCameraID = CamUtil.enableCamera(cameraStr, signalType, width, height, refreshRate, "bluescreen");
	        		  }
	        		  else // Query results from native layer are valid: signalType, width, height, refreshRate
	        		  {
		        		  // Current camera data is valid, so query again
		        		  cameraInfo = this.getNearCameraInfo(camNumber);
		        		  signalType = cameraInfo.getSignalType();
		        		  width = cameraInfo.getWidth();
		        		  height = cameraInfo.getHeight();
		        		  refreshRate = cameraInfo.getRefreshRate();
		        		  String resolutionRefreshRate = (refreshRate + "HZ" + width + "x" + height);

		        		  // Handle case where resolution and refresh rate are supported
		        		  if (CamUtil.isVInResolutionRefreshRateSupported(resolutionRefreshRate) == true &&
							  (bPeople == false || CamUtil.isPeopleResolutionSupported(camNumber, width, height)))
		        		  {
		        			  bShowPopup = false;
							strCameraID = CamUtil.enableCamera(cameraStr, signalType, width, height, refreshRate);
		        		  }
		        		  else
		        		  {
		        			  // Play the blue screen sample at the default resolution
		        			  bShowPopup = true;
		        			  if (signalType.equals( "DVIA" ))
		        			  {
		        				  width = 1280;
		        				  height = 720;
		        				  refreshRate = 60;
		        			  }
		        			  else
		        			  {
		        				  width = 1280;
		        				  height = 720;
		        				  refreshRate = 60;
		        			  }
							  strCameraID = CamUtil.enableCamera(cameraStr, signalType, width, height, refreshRate, "bluescreen");
		        		  }
	        		  }
	        	  }
	        	  else if (queryResults.indexOf("detached") >= 0) // cable removed or input missing.
	        	  {
	        		  // No popup for the main camera
	        		  if (camNumber != 1)
	        		  {
	        			  bShowPopup = true;
	        		  }

	        		  if (signalType.equals( "DVIA" ))
	        		  {
	        			  width = 1280;
	        			  height = 720;
	        			  refreshRate = 60;
	        		  }
	        		  else
	        		  {
	        			  width = 1280;
	        			  height = 720;
	        			  refreshRate = 60;
	        		  }
					  strCameraID = CamUtil.enableCamera(cameraStr, signalType, width, height, refreshRate, "bluescreen");
	        	  }
	        	}
	        }
	        else // other inputs
	        {
	        	bShowPopup = false;
			// If resolution and refresh rate are not set up yet, set them up
			// from the signal type.
			if ( width == -1 && height == -1 && refreshRate == -1 )
			{
				NearCamSourceInfo nearCameraInfo = (NearCamSourceInfo)cameraInfo;
				
				String uiSignalType = nearCameraInfo.convertSignalTypeFromVideoToUIFormat(signalType);
				nearCameraInfo.setupResolutionAndRefreshRate( uiSignalType );
		
				width = cameraInfo.getWidth();
				height = cameraInfo.getHeight();
				refreshRate = cameraInfo.getRefreshRate();
				
			}

		strCameraID = CamUtil.enableCamera(cameraStr, signalType, width, height, refreshRate);
	        }
        }
        else // Content
        {
        	bShowPopup = false;
		// If resolution and refresh rate are not set up yet, set them up
		// from the signal type.
		if ( width == -1 && height == -1 && refreshRate == -1 )
		{
			NearCamSourceInfo nearCameraInfo = (NearCamSourceInfo)cameraInfo;
			
			String uiSignalType = nearCameraInfo.convertSignalTypeFromVideoToUIFormat(signalType);
			nearCameraInfo.setupResolutionAndRefreshRate( uiSignalType );
	
			width = cameraInfo.getWidth();
			height = cameraInfo.getHeight();
			refreshRate = cameraInfo.getRefreshRate();
			
		}
	strCameraID = CamUtil.enableCamera(cameraStr, signalType, width, height, refreshRate);
        }

        if ( bShowPopup )
        {
                showResolutionOrRefreshRateNotSupported();
        }

        // A null ID from CamUtil means the stream did not open, and callers get -1. This also
        // covers a query result that is null or contains neither "attached" nor "detached",
        // because no enableCamera call is made in that case.
        if (strCameraID==null)
            cameraStreamID = -1;
        else
            cameraStreamID = rallavex.util.Math.atoi(strCameraID);

        // Set the aspect ratio for this camera to be 16:9 if the width is 1280 and the height
        // is 720 and the aspect ratio is currently 4:3
        int aspectRatio = cameraInfo.getAspectRatio();
        // width and height here are the values the stream was enabled with. The 1280x720
        // blue-screen fallback (popup shown, or input detached) is skipped, so a camera recorded
        // as 4:3 (0) is switched to 16:9 (1) in memory and in config only for a reported signal.
        if (((width == 1280) && (height == 720)) && (aspectRatio == 0) && !bShowPopup &&
            (queryResults == null || queryResults.indexOf("detached") < 0))
        {
            cameraInfo.setAspectRatio(1);
            this.m_configMgr.setConfigVar(CamUtil.getAspectRatioFile(camNumber), "16:9", false);
        }

        Trace.traceDebug(this, "allocateCamera: streamID = " + cameraStreamID);

        return cameraStreamID;
    }


    /***********************************************************************************
     Developer Notes
      Description:
     If resolution or refresh rate is not supported, pop an error indicating user needs
         to fix it in camera setup under settings.
    ************************************************************************************/
	public int showResolutionOrRefreshRateNotSupported()
	{
       int nResult = -1;

       // If config isn't done yet, bail...
		if ((ConfigurationManager.getInstance()).isStartupConfigDone()==false)
		{
			return -1;
		}

		// Issue modal dialog box
		PopupFrame pFrame = PopupFrame.getInstance();

		if (null != pFrame)
		{
      	   // get translation for that tag
	   	   String sMsg = LanguageBuilder.translateTag("VGA_IN_INVALID");
	   	   String[] sBtnNames = {LanguageBuilder.translateTag("OK_PROMPT")};

	   	   // instruct the UI to display the error message
	   	   nResult = pFrame.showModalMessageBox( sMsg, sBtnNames );
		}// End -- if ( null != pFrame )

		return nResult;
	}


	/***********************************************************************************
     Developer Notes
      Description:
     Tells if an Eagle Eye camera with component or DVID input should use 1280x720
    ************************************************************************************/
    private boolean force1280By720Resolution( int camNumber )
    {
       boolean bRC = false;
   	   CamSourceInfo cameraInfo;
        cameraInfo = this.getNearCameraInfo( camNumber );

       String signalType = cameraInfo.getSignalType();

       String modelTypeFileName = "modelcamera1";
       switch ( camNumber )
       {
           case 2:
              modelTypeFileName = "modelcamera2";
           break;

           case 3:
              modelTypeFileName = "modelcamera3";
           break;

           case 4:
              modelTypeFileName = "modelcamera4";
           break;

           case 5:
              modelTypeFileName = "modelcamera5";
           break;

           default:
              modelTypeFileName = "modelcamera1";
          break;
       }

       String modelType = m_configMgr.getConfigVar( modelTypeFileName );

       // Needs a non-null model value from config. Only an Eagle Eye on Component or DVID
       // qualifies.
       if ( modelType.equals( "Rallavex Eagle Eye" ) )
       {
           if ( signalType.equals( "Component" ) ||
                signalType.equals( "DVID" ) )
               bRC = true;
       }

       return bRC;
    }


    public void wakeupCamera()
    {
 		NativeAccess.sendMessage("camera near exithibernate");
    }


   
    

    public String isContentVideoInputResolutionSupported( int camNumber )
    {
        // The result is one of three strings. "device_not_present" is returned only when the input
        // reports detached. A null reply, "unknown", a reply with neither word, or an unsupported
        // timing all give "device_not_supported". Unlike allocateCamera, the people-resolution
        // check is not applied.
        String sRC = "device_not_supported";
        CamSourceInfo cameraInfo;
        cameraInfo = this.getNearCameraInfo( camNumber );

        String signalType     = cameraInfo.getSignalType();
        int width             = cameraInfo.getWidth();
        int height            = cameraInfo.getHeight();
        int refreshRate       = cameraInfo.getRefreshRate();
        String queryResults   = null;

        // The query refreshes the stored camera info through handleQueryAttached, so the values
        // are read again below.
        queryResults = queryVideoInputStatus( camNumber );
        
        if (queryResults != null)
        {
            Trace.traceDebug(this, "allocateCamera: queryResults = " + queryResults);

            if (queryResults.indexOf("attached") >= 0)
            {
                if (queryResults.indexOf("unknown") >= 0)
                {
                    // Handle case when nothing is attached.
                    Trace.traceDebug(this, "isVideoInputResolutionSupported: query unknown");
                    sRC = "device_not_supported";
                }
                else // Query results from native layer are valid: signalType, width, height, refreshRate
                {
                    // Current camera data is valid, so query again
                    cameraInfo = this.getNearCameraInfo(camNumber);
                    signalType = cameraInfo.getSignalType();
                    width = cameraInfo.getWidth();
                    height = cameraInfo.getHeight();
                    refreshRate = cameraInfo.getRefreshRate();
                    String resolutionRefreshRate = (refreshRate + "HZ" + width + "x" + height);

                    // Handle case where resolution and refresh rate are supported
                    if (CamUtil.isVInResolutionRefreshRateSupported(resolutionRefreshRate) == false)
                    {
                        Trace.traceDebug(this, "isVideoInputResolutionSupported: not supported");
                        sRC = "device_not_supported";
                    }
                    else
                    {
                        Trace.traceDebug(this, "isVideoInputResolutionSupported: supported resolution");
                        sRC = "device_supported";
                    }
                }
            }
            else if (queryResults.indexOf("detached") >= 0)
            {
                Trace.traceDebug(this, "isVideoInputResolutionSupported: query detached");
                sRC = "device_not_present";
            }
        }
        else
        {
            Trace.traceDebug(this, "isVideoInputResolutionSupported: query null");
            sRC = "device_not_supported";
        }// End -- if ( queryResults != null )

        return sRC;
    }


    /************************************************************************
     Developer Notes
      Description:
     Checks whether current selected Near camera against eagle-eye model name
     returns true if it is eagle-eye camera, otherwise false
    *****************************************************************************/
   public boolean isNearCameraEagleEye()
   {
	   boolean isCameraEagleEye = false;
	   String cameraControlNumbering = CamUtil.getCameraControlNumbering( getCurrentCamera() );
	   String model = ConfigurationManager.getInstance().getConfigVar( CamUtil.getCameraModelFileBasedRS232Config( cameraControlNumbering ) );
	
	   // A null or empty model means not Eagle Eye. The model is read from the config name chosen
	   // by the camera's RS232 control numbering, not from modelcameraN.
	   if ( (null != model) && (model.length() != 0) )
	   {
		   if (model.equals("Rallavex Eagle Eye"))
		   {
			   isCameraEagleEye = true;
		   }
	   }
	   else
	   {
		   isCameraEagleEye = false;
	   }
	   return isCameraEagleEye;
   }
}
