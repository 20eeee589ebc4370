package rallavex.screens.videoscreen;

import java.awt.Dimension;
import java.awt.Point;

import rallavex.conference.ConferenceStats;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.CameraControl;
import rallavex.constants.FeatureSet;
import rallavex.constants.GatekeeperStatus;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.SystemSetting;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.NativeAccess;
import rallavex.presentation.camera.CameraManager;
import rallavex.presentation.director.ContentDirector;
import rallavex.util.BigBadMama;
import rallavex.util.PrintfFormat;
import rallavex.util.trace.Trace;

/**
 * These are static helpers for the video screen, working against the shared camera manager and
 * content director.
 */
public class VScreenUtil
{
    private final static boolean DEBUG_OUTPUT = false;

    private static CameraManager ms_cameraMgr = CameraManager.getInstance();
    private static ContentDirector ms_contentDir = ContentDirector.getInstance();

    /**
        Returns the icon names for the camera presets.
        Presets with an invalid index keep a null entry.
        Parameters:
            nearFarStr -- a string indicating which set of
                            presets: near or far.
    	The index is the preset num (0-9)
     */
    protected static String[] getPresetIconNames(String nearFarStr)
    {
    	// The result always has 10 entries. Invalid indexes stay null, so callers must handle
    	// null. A stored preset overrides the empty icon.
    	String[] iconNames = new String[10];
    	
    	for ( int index = 0; index < 10;index++)
        {
            if ( ms_cameraMgr.isCameraPresetIndexValid(nearFarStr, index) )
            {
                iconNames[index] = "Preset_Empty.png";
                if ( ms_cameraMgr.isPresetStored(nearFarStr, index) )
                {
                    iconNames[index] = "Preset_Stored.png";
                }
            }
        }
    	
    	return iconNames;
    }
    
     /**
     * Convert a camera selection index (1 - 6) to the camera code.
     * Unknown indexes map to camera code 1.
     */
    protected static int convertCameraSelectionIndexToCameraCode(int index)
    {
        // Some worked cases: with two cameras only, index 2 gives the VCR camera code and index 5
        // gives 1. Index 6 always gives 6, and any index outside 1 to 6 gives 1.
        int cameraCode = 1;
        if ( index == 1 )
            cameraCode = 1;
        else if ( index == 2 )
        {
            if ( FeatureSet.isSupportingTwoCameraOnly() )
                cameraCode = CameraControl.getVCR_CAMERA();
            else
                cameraCode = CameraControl.getDOC_CAMERA();
        }
        else if ( index == 3 )
        {
            if ( !FeatureSet.isSupportingTwoCameraOnly() )
                cameraCode = CameraControl.getVCR_CAMERA();
            else
                // because even in case FeatureSet.isSupportingTwoCameraOnly()==true
        		// VCR camera index is always 3
                cameraCode = 3;
        }
        else if ( index == 4 )
        {
            if ( !FeatureSet.isSupportingTwoCameraOnly() )
                cameraCode = CameraControl.getAUX_CAMERA();
            else
                // because even in case FeatureSet.isSupportingTwoCameraOnly()==true
        		// AUX camera code could be == 4 ( 3 + 1, 3 is VCR camera code )
                cameraCode = 4;
        }
        else if ( index == 5 )
        {
            if ( !FeatureSet.isSupportingTwoCameraOnly() )
              cameraCode = CameraControl.getAUX_CAMERA2();
        }
        else if ( index == 6 )
          cameraCode = 6;

        return cameraCode;
    }

    
    /**
        Returns false if the remote control keypad is configured
        to send tones, true otherwise.
     */
    protected static boolean isRemoteControlKeypadPresets()
    {
        boolean rc = true;
        ConfigurationManager cm = ConfigurationManager.getInstance();
        // The match is exact and case-sensitive. Any value other than "Tones" means presets. The
        // config value must be non-null.
        String mode = cm.getConfigVar("remotecontrolkeypad");
        
        if ( mode.equals("Tones"))
            rc = false;
        else rc = true;
        
        return rc;
    }
    
    
    /** Pops up a message that near or far camera control is not available.
    */
    protected static void showPopupCameraControlNotAvailable(String nearFar)
    {
        String message = "";
        
        // Anything other than exactly "near" is treated as far.
        if ( nearFar.compareTo("near") == 0 )
        {
            message = "CAMERACTRL_NEARNOT";
        }
        else
        {
            message = "CAMERACTRL_FARNOT";
        }

        BigBadMama.showPopupMessage(message);
    }
    

    /** 
    * Returns whether the near or far camera is controllable.
    * In a call the connection of the incoming speaker is checked.
    */
    protected static boolean isCameraControlAvailable(String nearFar)
    {
        boolean rc = true;
        // Outside a call, connID stays -1 and is passed to the camera manager unchanged.
        int connID = -1;
        String confID = "0";
        String speakerConnID;

        if ( ConferenceStats.getInstance().amIConference() > 0 )
        {
            confID = ConferenceStats.getInstance().getActiveConference();
            speakerConnID = ConferenceStats.getInstance().getIncomingSpeakerConnID(confID);
            connID = rallavex.util.Math.atoi(speakerConnID);
        }

        // If the camera is not controllable, camera control SHOULD NOT be displayed over it
        if ( ! ms_cameraMgr.isCameraControllable(nearFar, connID) )
        {
            rc = false;
        }
        return rc;
    }
    

    /**
     * This method will return true of false 
     * if tacking has been started.
     * 
     * Parameters:
     * strNearFar -- is used to indicate if the value of the camera tracking value
     *                           for the near or far side is being checked.
     *                         
     */
    protected static boolean isCameraTrackingEnabled(String strNearFar)
    {
        return SystemSetting.getCameraTrackingStarted();
    }
    

    /**
     * The array must hold at least one byte, and only the first byte is used. Bytes other than a
     * digit, '#', '*' or '.' send nothing.
     */
    protected static void  sendDTMFTone( byte[] no )
    {
        if ( GatekeeperStatus.isAvayaAvailable() )
        { //  send DTMF Tone over a H.323 call
            if ( (no[0] >= 48 && no[0] <= 57) || no[0] == 35 || no[0] == 42 || no[0] == 46 ) // no[0] is any digit 0-9, or # or *, or .
            {
                // On this path, tones are sent only with no connection or a single connection. In
                // multipoint nothing is sent.
                if ( ConferenceStats.getInstance().amIConference() <= 1 )
                {
                    char buttonChar = (char)no[0];
                    if ( no[0] == 46  ) // H.245 does not have a '.' button
                    {
                        buttonChar = '!';
                        // call the native method to send the dtmf tone(s)
                        NativeAccess.getInstance().sendMessage("DTMF # 1");
                    }
                    else // for all other numbers and buttons (0 - 9,#,*)
                    {
                        NativeAccess.getInstance().sendMessage("DTMF "+buttonChar+" 1");
                    }
                    Trace.traceDebug("Send H.245 Digit "+buttonChar);

                    String buttonString = "";
                    buttonString += buttonChar;
                    // The keypad message uses connection "-1" and carries the button character as
                    // text.
                    String[] paramStrings = {"connection", "keypad", "-1", buttonString} ;
                    Message msg = MessageFactory.getInstance().getMessage( 3, 67, paramStrings);
                    MessageRegistrar.getInstance().send(msg);
                }
            }
        }
        else
        {
            if ( (no[0] >= 48 && no[0] <= 57) || no[0] == 35 || no[0] == 42 || no[0] == 46 ) // no[0] is any digit 0-9, or # or *, or .
            {
                char buttonChar = (char)no[0];
                // On this path the native message has no count suffix, unlike the H.323 path,
                // which appends " 1".
                if ( no[0] == 46  ) // '.' is played as '*'
                    buttonChar = '*';
                Trace.traceDebug("Play DTMF tone for keypad button "+buttonChar);
                // call the native method to send the dtmf tone(s)
                NativeAccess.getInstance().sendMessage("DTMF "+buttonChar);
                
            }
        }
    }

    /**
     * Returns null unless video is unavailable, a call is up and the video rate used is 0. Callers
     * must handle null.
     */
    protected static String getVideoAvailableText()
    {
    	String msgText = null;

        int cameraNumber = ms_cameraMgr.getCurrentCamera();
        int videoRateUsed = ms_cameraMgr.getVideoRateUsed();
        boolean available = ms_cameraMgr.isCameraVideoAvailable();
        String noVideo = LanguageBuilder.translateTag("NOVID_BLUESCREEN");
        String cameraNumberStr = "1: ";
        String cameraName = "cam1";
        PrintfFormat pFormat = new PrintfFormat( noVideo );
        String cameraRealName = ms_cameraMgr.getNearCameraName( cameraNumber );

        // Camera numbers other than 1, the doc camera and the VCR camera keep the defaults "1: "
        // and "cam1".
        if ( !available && ConferenceStats.getInstance().amIConference() > 0 && videoRateUsed == 0 )
        {
            if ( cameraNumber == 1 )
            {
                cameraNumberStr = "1: ";
                cameraName = "cam1";
            }
            else  if ( cameraNumber == CameraControl.getDOC_CAMERA() )
            {
                cameraNumberStr = "2: ";
                cameraName = "cam2";
            }
            else if ( cameraNumber == CameraControl.getVCR_CAMERA()  )
            {
                // The VCR camera is numbered 2 when only two cameras are supported, otherwise 3.
                // Its fallback name is "cam3" either way.
                if ( FeatureSet.isSupportingTwoCameraOnly() )
                    cameraNumberStr = "2: ";
                else
                    cameraNumberStr = "3: ";

                cameraName = "cam3";
            }

            // A non-empty real camera name is preferred. For example, the doc camera with an empty
            // name yields "2: cam2".
            if ( cameraRealName.length() > 0 )
            {
                cameraNumberStr += cameraRealName;
            }
            else
            {
                cameraNumberStr += cameraName;
            }
            String[] substitutionValues = { cameraNumberStr };
            msgText = pFormat.sprintf( substitutionValues );
        }

        return msgText;
    }
    

    /**
     * This method call will adjust the Y parameter of the "4x4" grid layout
     * for the 4x3 resolution and make it so it looks correct on a 16x9 aspect
     * ratio setup.
     */
    protected static String adjustWidgetPositionTo16x9(String position)
    {
        Point pointGridLocation = null;
        pointGridLocation = rallavex.util.Math.atoiPoint(position);
        // Integer division truncates the y value toward 0.
        int newY = ((4 * pointGridLocation.y - 44)/3);
        // Worked examples: y 20 gives (80-44)/3 = 12. y 6 gives -20/3 = -6, not -7. The result is
        // written as x, "x", y, for example "3x12".
        pointGridLocation.y = newY;

        return new StringBuffer().append(pointGridLocation.x).append("x").append(pointGridLocation.y).toString();
    }
    

    /**
     * This method call will adjust the height parameter of the "4x4" size
     * for the 4x3 resolution and make it so it looks correct on a 16x9 aspect
     * ratio setup.  The height is scaled by 4/3.
     */
    protected static String adjustWidgetSizeTo16x9(String gridSize)
    {
        Dimension pointGridDim = null;
        pointGridDim = rallavex.util.Math.atoiDimension( gridSize);
        // The multiplication happens before the division, so height 10 gives 40/3 = 13. Dividing
        // first would give 12.
        int newHeight = 4 * pointGridDim.height/3;
        pointGridDim.height = newHeight;

        return new StringBuffer().append(pointGridDim.width).append("x").append(pointGridDim.height).toString();
    }
        
}
