/*
 * Singleton that drives a chroma-key composite, called weatherman: the current camera stream is
 * the foreground and a content camera is the background. The effect is controlled by text commands
 * sent through NativeAccess. Enabling checks the configured background source and the stored
 * preset 100, then suspends camera tracking. It either reuses a running content stream as the
 * background or opens the background camera itself. Disabling sends the matching remove and
 * disable commands, releases the background camera when no content is running, and restores
 * tracking from configuration. The enabled flag, background ID, background source number and
 * delayed-start flag are instance state shared by all the methods.
 */
package rallavex.presentation.camera;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SystemSetting;
import rallavex.interfaces.IWeathermanManager;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.NativeAccess;
import rallavex.presentation.codecstreams.StreamManager;
import rallavex.presentation.content.ContentManager;
import rallavex.presentation.content.ContentSource;
import rallavex.util.trace.Trace;

public class WeathermanManager implements IWeathermanManager {
    private static final boolean DEBUG_OUTPUT = false;

    //Singleton instance
    private static WeathermanManager ms_instance = null;
    
    private boolean m_bWeathermanEnabled = false;
	private static CameraManager 	ms_cameraMgr 		= CameraManager.getInstance();
	private static ContentManager 	ms_contentMgr 		= ContentManager.getInstance(); 
	private static StreamManager 	ms_streamMgr		= StreamManager.getInstance(); 
    private static final String CHROMA = "videochromakey";
    private static final String ENABLE = "enable";
    private static final String DISABLE = "disable";

    private static final String ALPHARATIO = "alpharatio";
    private static final String AUX1 = "aux1";
    private static final String AUX2 = "aux2";
    private static final String ADDBG = "addbg";
    private static final String REMOVEBG = "removebg";
	
    private final String CAMERA_POC = "camera near poc ";    
        
    /**************************************Properties************************************************/
    private int m_weathermanFgID = -1;
    /**
     * -1 until enable obtains a background stream. It is reset to -1 only when disable releases
     * the camera.
     */
    private int m_weathermanBgID = -1;
    /**
     * Holds a camera number from ConvertSourceName (1 to 5), 0 after RemoveBackgroundSource, or
     * whatever was passed to SetBackgroundSource.
     */
    private int m_currentBGSource = -1;
    
    /**
     * Set when enable had to stop other content and gave up, cleared by a successful enable, and
     * exposed through isWeathermanDelayedStart.
     */
    private boolean m_bNeedDelayedStart = false;
    
    /**
     * Lazy creation under the class lock. init registers the instance in the InterfaceStore, so
     * the store holds it only after the first call.
     */
    public static synchronized WeathermanManager getInstance()
	{
		if( ms_instance == null)
		{
			ms_instance = new WeathermanManager();
			ms_instance.init();
		}
		return ms_instance;
	}
    
    public void init()
	{
		InterfaceStore.getInstance().set("IWeathermanManager", this);
		
	}
    /**
     * Call method to get the ID number of the camera used as the 
     * foreground picture in picture by the chromakey block
     * @return
     */
    public int getWeathermanForegroundID(){
        return m_weathermanFgID;
    }
    
    /**
     * Call method to get the ID number of the camera used as the 
     * background picture in picture by the chromakey block
     * @return
     */
    public int getWeathermanBackgroundID(){
        return m_weathermanBgID;
    }
    
    public int getWeathermanBGSource(){
        return m_currentBGSource;
    }
    
    public boolean isWeathermanEnabled(){
        return m_bWeathermanEnabled;
    }
    
    private void enableFGCamera(int nCamStreamID)
    {
    	// For stream ID 7 this sends "videochromakey enable 7" and then "camera near poc enable
    	// CAMERA1A".
    	String strEnableMsg = CHROMA + " " +ENABLE + " " + nCamStreamID;
        Trace.traceDebug(DEBUG_OUTPUT, this, "WeathermanManager:EnableWeatherman - send " + strEnableMsg);
        NativeAccess.sendMessage(strEnableMsg);
        strEnableMsg = CAMERA_POC + ENABLE + " CAMERA1A";
        Trace.traceDebug(DEBUG_OUTPUT, this, "WeathermanManager:EnableWeatherman - send " + strEnableMsg);
        NativeAccess.sendMessage(strEnableMsg);        
    }

    /**
     * Enable the weatherman effect (picture in picture)
     * @param bGotoPreset Move the camera to the predefined 
     * 		  weatherman preset
     * @return boolean
     */
    public boolean EnableWeatherman(boolean bGotoPreset)
    {
        // A second enable while already on sends nothing and still returns true.
        if(!m_bWeathermanEnabled)
        {
            int nCamStreamID = 1;
            String szBgMessage = null;
            
        	String szBgSource = ConfigurationManager.getInstance().getConfigVar("weathermanmediasource");

            // Unrecognised names map to 1, which validBGsourceCheck always rejects, so a bad
            // configuration fails with "bgfail".
            m_currentBGSource = ConvertSourceName(szBgSource);
            
            if (!validBGsourceCheck(m_currentBGSource))
            {
                Trace.traceDebug(this, "WeathermanManager:The BG source is not Media!");
                Message msg = MessageFactory.getInstance().getMessage(
                        2,
                        9, "Weatherman:bgfail");
                MessageRegistrar.getInstance().send(msg);
                return false;

            }
            
            int nPreset = 100;
            // Near-camera preset 100 must be stored; otherwise enable fails with "presetfail"
            // before tracking or the camera is touched.
            if (!ms_cameraMgr.isPresetStored("near", nPreset))
            {
                Trace.traceDebug(this, "WeathermanManager:EnableWeatherman - failed - no preset ");
                Message msg = MessageFactory.getInstance().getMessage(
                        2,
                        9, "Weatherman:presetfail");
                MessageRegistrar.getInstance().send(msg);
                return false;
            }
            else
            {
                // Turn off camera tracking for duration of weatherman execution. Note that it will be re-started
                //   from the current .dat setting in the DisableWeatherman() method
            	if(SystemSetting.getCameraTrackingStarted())
            	{
    				Trace.traceDebug("#### Now turning off tracking but not changing dat");
    				ms_cameraMgr.setCameraTracking("near", "off", true, false, false);
            	}
            	// The delayed-start failure below happens after this point, so that path returns
            	// false with tracking already off and the preset already applied.
            	if (bGotoPreset)
            		ms_cameraMgr.activatePreset("near", nPreset);
            }

            //Check if we are already in content state
            if(isContentActive() > 0)
            {
                //Check if its the same content as specified by the .dat 
                //camera source
                if(getCurrentContentSource() == ConvertSourceName(szBgSource))
                {
                	ContentManager.getInstance();
                	nCamStreamID = ms_cameraMgr.getCurrentCameraStreamID();
                	enableFGCamera(nCamStreamID);                
                        
                	//turn on chromakey with the desired source as the background image
                	m_weathermanBgID  =  ms_streamMgr.getCameraContentStreamID();
                        szBgMessage = 
                             (CHROMA + " " +
                              ADDBG  +" " +
                              nCamStreamID  + " " +
                              m_weathermanBgID );
                        
                	//Send the message to the media server
                	NativeAccess.sendMessage(szBgMessage);
                }
                else
                {
                    //other content running: stop it and delay the start
                    Trace
                            .traceDebug(this,
                                            "WeathermanManager:EnableWeatherman - failed - current content is not the same as bg - going for delayed start");
                    // Stopping foreign content leaves the effect disabled; the return value is
                    // false and the delayed-start flag is set.
                    ContentSource cs_activesource = WeathermanManager.ms_contentMgr.getActiveSource();
                    if (cs_activesource != null)
                        cs_activesource.stop();
                    
                    m_bNeedDelayedStart = true;
                    
                    return false;
                }
            }
            else
            {
            	ContentManager.getInstance();           	
                	nCamStreamID = ms_cameraMgr.getCurrentCameraStreamID();
                	enableFGCamera(nCamStreamID);
                	        
                	//turn on chromakey with the desired source as the background image
                	m_weathermanBgID = 
                			ms_cameraMgr.openCameraAsWeatherman(m_currentBGSource);
                	
                	// For foreground stream 1, background ID 3 and ratio "letterbox", this is
                	// "videochromakey addbg 1 3 letterbox".
                	szBgMessage = 
                		(CHROMA + " " +
                    		ADDBG  +" " +
							nCamStreamID   + " " +
							m_weathermanBgID + " " +
							this.bgAspectRatio(ms_cameraMgr.getCurrentCamera(), m_currentBGSource)	);
                             
                	//Send the message to the media server
                	NativeAccess.sendMessage(szBgMessage);
                }
        	m_bNeedDelayedStart = false;
            m_bWeathermanEnabled  = true;
        }
        
        return true;
    }

    /**
     * Disable the weatherman effect (picture in picture)
     * @return boolean
     */
    public boolean DisableWeatherman()
    {
    	boolean ret = true;	
        if (m_bWeathermanEnabled)
        {
            //remove chromakey bg image
		
		int nCamStreamID = ms_cameraMgr.getCurrentCameraStreamID();
            // Removal uses the foreground stream ID of the camera that is current now, read again
            // rather than stored at enable time.
            String strRemoveMsg = CHROMA + " " + REMOVEBG + " " + nCamStreamID + " " +
            				m_weathermanBgID;
            
           	NativeAccess.sendMessage(strRemoveMsg);

            m_bWeathermanEnabled = false; 
            
            // The camera is released only when no content camera is running; otherwise the
            // background stream is left open and m_weathermanBgID keeps its value.
            if (getCurrentContentSource() == 0)
            {
            	// still OK to release the camera     
            	Trace.traceDebug(this, "DisableWeatherman - Weatherman thinks content is off so going release the camera");
            	ms_cameraMgr.disableCamera(m_weathermanBgID);
            	m_weathermanBgID = -1;
            }
            else
            {
            	Trace.traceDebug(this, "DisableWeatherman - Weatherman thinks content is on leaving the camear alone");
            }
	                         
            // Order of teardown: remove the background, possibly release the camera, disable
            // chroma key, disable POC, then restore tracking.
            String strDisableMsg = CHROMA + " " + DISABLE + " " + nCamStreamID;
	        Trace.traceDebug(this, "WeathermanManager:EnableWeatherman - send " + strDisableMsg);
	        NativeAccess.sendMessage(strDisableMsg);
			
            strDisableMsg = CAMERA_POC + DISABLE + " CAMERA1A";
            Trace.traceDebug(DEBUG_OUTPUT, this, "WeathermanManager:EnableWeatherman - send " + strDisableMsg);

            NativeAccess.sendMessage(strDisableMsg);    

            // Start camera tracking back up again now that we're turning off weatherman
            //   but use the tracking mode from the .dat file
            String cameraTrackingMode = ConfigurationManager.getInstance().getConfigVar("cameratrackingmode");
            
            
            // Tracking is restored only when the configuration gives a non-empty mode. The method
            // returns true in every case.
            if(cameraTrackingMode != null &&
		  cameraTrackingMode.length() > 0 &&
	        ms_cameraMgr != null)
	        {
	        	Trace.traceDebug("#### Now sending current ctrack command as found in .dat file");

		  ms_cameraMgr.setCameraTracking("near", cameraTrackingMode, 
                                        true, false, false);
            }
        }
        
        return ret;
    }
    
    /**
     * check to valid the Background Source,if is not the Media source will return false
     * @param bgSource
     * @return boolean ret
     */
private boolean validBGsourceCheck(int bgSource)
{
	// Only source numbers 2 to 5 can pass, and only when the matching cameracontent variable
	// equals "Content". For example, 3 reads "cameracontent2"; 1, the ConvertSourceName default,
	// always fails.
	boolean ret = false;
	String szCamera1 = null;
    if( bgSource == 2)
    {
        szCamera1 = ConfigurationManager.getInstance().getConfigVar("cameracontent1");
        if(szCamera1.equals("Content"))
        	ret = true;
    }else if( bgSource == 3)
    {
        szCamera1 = ConfigurationManager.getInstance().getConfigVar("cameracontent2");
        if(szCamera1.equals("Content"))
        	ret = true;
    }else if( bgSource == 4)
    {
        szCamera1 = ConfigurationManager.getInstance().getConfigVar("cameracontent3");
        if(szCamera1.equals("Content"))
        	ret = true;
    }else if( bgSource == 5)
    {
        szCamera1 = ConfigurationManager.getInstance().getConfigVar("cameracontent4");
       	if(szCamera1.equals("Content"))
        	ret = true;
    }
    return ret;
}

    /**
     * Allows someone to modify the alpharatio
     * @param nAlphaRatio
     * @return boolean
     */
    public boolean SetWeathermanAlphaRatio(int nAlphaRatio)
    {
        boolean ret = true;        
        // Ratios up to 16 are sent, as "videochromakey alpharatio vin N", and only while the
        // effect is on; otherwise the method returns false.
        if (m_bWeathermanEnabled && nAlphaRatio <= 16)
        {        

		String strDisableMsg = CHROMA + " " +ALPHARATIO +" vin " + nAlphaRatio;
            NativeAccess.sendMessage(strDisableMsg);  
       
        }
        else
            ret = false;
        return ret;
    }
    
    public boolean RemoveBackgroundSource(int bgSourc)
    {
        boolean ret = false;      
        if (m_bWeathermanEnabled)
        {
        	// The bgSourc argument is not read. The source is reset to 0, and that 0 is what the
        	// removebg command carries.
        	m_currentBGSource = 0;
        	String szBgMessage = null;
        	int nCamStreamID = ms_cameraMgr.getCurrentCameraStreamID();
                     
            szBgMessage = 
                (CHROMA + " " +
            		REMOVEBG  +" " +
     			    nCamStreamID   + " " +
                    m_currentBGSource);
            NativeAccess.sendMessage(szBgMessage);
		
            ret = true;        
        }

        return ret;
    }
    
    /**
     * Allows someone to modify the background source
     * @param bgSource
     * @return boolean
     */
    public boolean SetBackgroundSource(int bgSource)
    {
        boolean ret = false;      
        if (m_bWeathermanEnabled)
        {
        	// The given number is stored and sent as is, without validBGsourceCheck or an
        	// aspect-ratio token, and m_weathermanBgID is not changed.
        	m_currentBGSource = bgSource;
        	String szBgMessage = null;
        	int nCamStreamID = ms_cameraMgr.getCurrentCameraStreamID();
                     
            szBgMessage = 
                (CHROMA + " " +
            		ADDBG  +" " +
     			    nCamStreamID   + " " +
                    m_currentBGSource);
            NativeAccess.sendMessage(szBgMessage);
		
            ret = true;        
        }

        return ret;
    }
    
    
    private int ConvertSourceName(String camName)
    {
        // Exact, case-sensitive match; any other name yields 1.
        int nCamNumber = 1;
        
        if(camName.equals("Camera1"))
        	nCamNumber = 1;
        else if(camName.equals("Camera2"))
        	nCamNumber = 2;
        else if(camName.equals("Camera3"))
        	nCamNumber = 3;
        else if(camName.equals("Camera4"))
        	nCamNumber = 4;
        else if(camName.equals("Camera5"))
        	nCamNumber = 5;
        return nCamNumber;
    }
    
    private int getCurrentContentSource()
    {
        int nContentSource = 0;
        // When several are running the order of precedence is vcr (3), doc (2), aux1 (4), aux2
        // (5); 0 means none. These numbers line up with ConvertSourceName's camera numbers, so the
        // two can be compared directly.
        if(ms_contentMgr.isVCCameraVcrRunning())
            nContentSource = 3;
        else if(ms_contentMgr.isVCCameraDocRunning())
           	nContentSource = 2;
        else if(ms_contentMgr.isVCCameraAux1Running())
           	nContentSource = 4;
        else if(ms_contentMgr.isVCCameraAux2Running())
           	nContentSource = 5;
        return nContentSource;
    }
    
    /**
     * calculate the source aspect ratio
     * @param FgSource
     * @param BgSource
     * @return String szRatio
     */
    private String bgAspectRatio(int FgSource,int BgSource)
    {
    	// Aspect code 0 is handled as 4:3 and 1 as 16:9. A 4:3 foreground with a 16:9 background
    	// gives clipleftright, letterbox or none for Zoom, Normal or Stretch. A non-4:3 foreground
    	// with a 4:3 background gives cliptopbottom, pillarbox or none. Every other pairing, or an
    	// unrecognised display mode, leaves "none".
    	String szRatio = "none";
        boolean bZoomToFit = false;
    	
        String contentOperation = ConfigurationManager.getInstance()
        		.getConfigVar("contentdisplaymode");
            
           if(ms_cameraMgr.getNearCameraAspectRatio(FgSource)
                   == 0)
           {	//the FgSource is 4:3            
              	if(ms_cameraMgr.getNearCameraAspectRatio(BgSource)
                       == 1)
              	{	//the FgSource is 4:3 and BgSource is 16:9
                      	if(contentOperation.equals("Zoom"))
                      	{
                           	szRatio = "clipleftright";
                      	}
                      	else if(contentOperation.equals("Normal"))
                      	{
                           	szRatio = "letterbox";
                      	}
                      	else if(contentOperation.equals("Stretch"))
                      	{	//stretch to fill
                          	szRatio = "none";
                       	}
              	}
              	else
              	{	//the FgSource is 4:3 and BgSource is also 4:3
                  	szRatio = "none";
              	}
           }
           else if(ms_cameraMgr.getNearCameraAspectRatio(BgSource)
                   == 0)
           {	//Content is 4:3
               	if(contentOperation.equals("Zoom"))
               	{	//Fill 16x9, clip the top/bottom
               		szRatio = "cliptopbottom";
               	}
               	else if(contentOperation.equals("Normal"))
               	{	//pillarbox
               		szRatio = "pillarbox";
               	}
               	else if(contentOperation.equals("Stretch"))
               	{	// stretch to fill
                   	szRatio = "none";
               	}
          }   
           else
           {
               	szRatio = "none";
           }
       	return szRatio;
    }
    
    /* (non-Javadoc)
     * @see rallavex.interfaces.IWeathermanManager#isWeathermanOptionInstalled()
     */
    public boolean isWeathermanOptionInstalled() {
        // This is the static configuration check for the option, not the instance's enabled state.
        return ConfigurationManager.isWeathermanEnabled();
    }
    
    /**
     * return the flag for delaying the start of Weatherman
     * @return boolean 
     */
    public boolean isWeathermanDelayedStart() {return m_bNeedDelayedStart;}
    
    
    private int isContentActive()
    {
        // Returns -1 when no source is active, 0 when the active source's name starts with
        // "vclan", and 1 for any other active source.
        int nContentSource = -1;        //not content
        ContentSource cs_activesource = ms_contentMgr.getActiveSource();
        if (cs_activesource != null) {
            if(cs_activesource.getSourceName().startsWith("vclan"))
            {
                nContentSource = 0; //polysat content
            }
            else
                nContentSource = 1; //NON-polysat content
            
        }
        else {
            nContentSource = -1;
        }
        
        return nContentSource;
    }

}
