/*
 * Static helpers that turn camera numbers and names into native-layer text commands, application
 * messages and configuration keys, and read some replies back. Most commands go out through
 * NativeAccess.sendMessage and ignore its result. sendCommand and querySystem are used where a
 * reply is needed, and both return null when the native status is nonzero. A camera is named in
 * several schemes that the mappings here convert between: UI numbers (1 plus the CameraControl
 * constants), FECC numbers 1 to 5, "camN" video input names and "CAMERAnA" names. Several mappings
 * change for particular SystemType values. Commands aimed at the far end add the incoming
 * speaker's connection ID in the active conference, which is read fresh on each call.
 */
package rallavex.presentation.camera;

import java.util.StringTokenizer;

import rallavex.conference.ConferenceStats;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.CameraControl;
import rallavex.constants.FeatureSet;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.SystemType;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.CmdResult;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.trace.Trace;

public class CamUtil {
    private static final boolean DEBUG_OUTPUT = false;

    /**
     * Protected so the class can be subclassed, which is how the instance method getStringToken
     * becomes reachable.
     */
    protected CamUtil() {
    }
    
    /**
     * Returns the reply text held in the CmdResult, or null when the native call reports a nonzero
     * status, so callers must handle null.
     */
    protected static String sendCommand(String command) {
        CmdResult resultObj = new CmdResult();
        int resl = NativeAccess.sendMessage(command, resultObj);
        if (resl != 0) {
            return null;
        }

        return resultObj.resultString();
    }

    protected static String querySystem(String cmd) {
        // Communicate with the Native Layer
        String resultString = sendCommand(cmd);

        // Remove the response string, extract the data
        if (resultString==null || !resultString.startsWith(cmd)) {
            return null;
        }

        // Return the remaining substring (ID, or status)
        return resultString.substring(cmd.length());
    }

    /**
     * UI 1 maps to FECC 1, AUX to 2, DOC to 3, AUX2 to 4 and VCR to 5. Any other value quietly
     * falls back to FECC 1, so an invalid camera still produces a command aimed at camera 1.
     */
    protected static int translateUIToH281CameraID(int camera) {
        // map our camera id to the FECC camera ID
        int feccCameraNum = 1;
        if (camera == 1)
            feccCameraNum = 1;
        else if (camera == CameraControl.ms_nAUX_CAMERA)
            feccCameraNum = 2;
        else if (camera == CameraControl.ms_nDOC_CAMERA)
            feccCameraNum = 3;
        else if (camera == CameraControl.ms_nAUX_CAMERA2)
            feccCameraNum = 4;
        else if (camera == CameraControl.ms_nVCR_CAMERA)
            feccCameraNum = 5;
        else //which should never be the case.
            feccCameraNum = 1;
        return feccCameraNum;
    }

    /**
     * Inverse of translateUIToH281CameraID for FECC numbers 1 to 5. Unlike the forward mapping,
     * any other number returns -1 rather than a default, so callers can detect it.
     */
    protected static int translateH281ToUICameraID(int feccCameraNum) {
        // map the FECC camera ID to our camera id
        int uiCameraNum = -1;
        switch (feccCameraNum) {
            case 1:
                uiCameraNum = 1;
                break;
            case 2:
                uiCameraNum = CameraControl.ms_nAUX_CAMERA;
                break;
            case 3:
                uiCameraNum = CameraControl.ms_nDOC_CAMERA;
                break;
            case 4:
                uiCameraNum = CameraControl.ms_nAUX_CAMERA2;
                break;
            case 5:
                uiCameraNum = CameraControl.ms_nVCR_CAMERA;
                break;
            default:
                uiCameraNum = -1;
                break;
        }
        return uiCameraNum;
    }


    /**
     * Returns null for any number outside the five known cameras. On system types 21 and 23 the
     * DOC camera is named "cam4" instead of "cam2", which mirrors the "cam4" special case in
     * convertCameraNameToNumber.
     */
    public static String convertCameraNumberToNameString(int num) {
        String cameraStr = null;
        if (num == 1) {
            cameraStr = "cam1";
        } else if (num == CameraControl.ms_nDOC_CAMERA) {
            cameraStr = "cam2";
            if (SystemType.getType() == 21 || SystemType.getType() == 23) {
                cameraStr = "cam4";
            }
        } else if (num == CameraControl.ms_nVCR_CAMERA) {
            cameraStr = "cam3";
        } else if (num == CameraControl.ms_nAUX_CAMERA) {
            cameraStr = "cam4";
        } else if (num == CameraControl.ms_nAUX_CAMERA2) {
            cameraStr = "cam5";
        }
        return cameraStr;
    }

    /**
     * Unknown names fall back to camera 1, and a null name throws NullPointerException from
     * equals. On system types 21 and 23, "cam4" maps to DOC rather than AUX, so "cam4" and DOC
     * round-trip through convertCameraNumberToNameString on those systems.
     */
    public static int convertCameraNameToNumber(String cameraStr) {
        int number = 1;
        if (cameraStr.equals("cam1")) {
            number = 1;
        } else if (cameraStr.equals("cam2")) {
            number = CameraControl.ms_nDOC_CAMERA;
        } else if (cameraStr.equals("cam3")) {
            number = CameraControl.ms_nVCR_CAMERA;
        } else if (cameraStr.equals("cam4")) {
            number = CameraControl.ms_nAUX_CAMERA;
            if (SystemType.getType() == 21 || SystemType.getType() == 23) {
                number = CameraControl.ms_nDOC_CAMERA;
            }
        } else if (cameraStr.equals("cam5")) {
            number = CameraControl.ms_nAUX_CAMERA2;
        }
        return number;
    }


    /**
     * Uses the CameraControl getters rather than the static fields the other mappings read. Any
     * name other than the four listed, including "vcr" spelled differently, gives camera 1. "aux1"
     * follows the same DOC override for system types 21 and 23.
     */
    public static int convertContentSourceNameToNumber(String input) {
        int num = 1;
        if (input.equals("doc")) {
            num = CameraControl.getDOC_CAMERA();
        } else if (input.equals("vcr")) {
            num = CameraControl.getVCR_CAMERA();
        } else if (input.equals("aux1")) {
            num = CameraControl.getAUX_CAMERA();
            if (SystemType.getType() == 21 || SystemType.getType() == 23) {
                num = CameraControl.getDOC_CAMERA();
            }
        } else if (input.equals("aux2")) {
            num = CameraControl.getAUX_CAMERA2();
        }
        return num;
    }


    /**
     * Accepts exactly the five camera numbers that the translation and naming methods handle.
     */
    protected static boolean isValidCamera(int num) {
        boolean bValidCamera = false;
        if (num == 1 || num == CameraControl.ms_nDOC_CAMERA
                || num == CameraControl.ms_nVCR_CAMERA
                || num == CameraControl.ms_nAUX_CAMERA
                || num == CameraControl.ms_nAUX_CAMERA2) {
            bValidCamera = true;    
        }    
        return bValidCamera;
    }

    /**
     * Returns the index-th whitespace-separated token, counting from 1. For example, "pan 10 20"
     * with index 2 gives "10". Any index of 1 or less returns the first token. An index past the
     * end, or an empty input, returns null.
     */
    protected String getStringToken(String input,int index){
        StringTokenizer sToken = new StringTokenizer(input);
        int i = index;
        while(sToken.hasMoreTokens() && i > 1){
            sToken.nextToken();
            i--;
        }
        if(sToken.hasMoreTokens()){
            return sToken.nextToken();
        }
        else
            return null;
    }

    /**
     * Wraps the text in a Message built from the factory with the fixed ids shown and delivers it
     * through the registrar's send, not the post used in notifyShellSetGoPreset.
     */
    protected static void sendMessage(String strCamMsg) {
        Message msg = MessageFactory.getInstance().getMessage(2, 9, strCamMsg);
        MessageRegistrar.getInstance().send(msg);
    }

    /**
     * Parses the incoming speaker connection ID of the currently active conference with the
     * project's atoi. The lookup runs on every call, so the result follows speaker changes between
     * commands.
     */
    protected static int getCurrentSpeakerConnID() {
        int connID = -1;
        ConferenceStats confStat = ConferenceStats.getInstance();
        String confID = confStat.getActiveConference();
        String speakerConnID = confStat.getIncomingSpeakerConnID(confID);
        connID = rallavex.util.Math.atoi(speakerConnID);
        return connID;
    }

    protected static void notifyAudioClearPresets() {
        String audioClearPresetsMsg = "PresetClearNotify ";
        NativeAccess.sendMessage(audioClearPresetsMsg);
    }

    /**
     * Example: camera 1, preset index 2 and position pan 100, tilt -50, zoom 30 send
     * "PresetChangeNotify 1 2 100 -50 30".
     */
    protected static void notifyAudioSetPreset(int camNumber, int index, CamPosition position) {
        int pan = position.getPan();
        int tilt = position.getTilt();
        int zoom = position.getZoom();
        String audioSetPresetMsg = "PresetChangeNotify " + camNumber + " " + index + " " + pan + " " + tilt + " " + zoom;
        NativeAccess.sendMessage(audioSetPresetMsg);
    }

    /**
     * Uses sendCommand directly instead of querySystem, because the reply carries no echoed prefix
     * that needs stripping.
     */
    protected static String getCameraPosition(int cameraNumber) {
        // map our camera id to the FECC camera ID
        int feccCamNumber = translateUIToH281CameraID(cameraNumber);
        // Send the Get Camera Position to the Native Layer
        String cmd = "camera near position " + feccCamNumber;
        // The reply is the position alone, "<pan> <tilt> <zoom>" (no echo of the command), or
        // null on failure.
        String strPosition = sendCommand(cmd);
        return strPosition;
    }

    /**
     * Uses the same FECC translation as getCameraPosition, so a position string read there can be
     * passed back here to move the camera to it.
     */
    protected static void setCameraPosition(int cameraNumber, String strPosition) {
        // map our camera id to the FECC camera ID
        int feccCamNumber = translateUIToH281CameraID(cameraNumber);
        // Send the Set Camera Position to the Native Layer
        String strMoveCam = "camera near moveto " + feccCamNumber + " " + strPosition;
        NativeAccess.sendMessage(strMoveCam);
    }

    protected static void sendCameraFarIndicateSource(int cameraNumber) {
        // map our camera id to the FECC camera ID
        int feccCamNumber = translateUIToH281CameraID(cameraNumber);

        // Indicate Source for the Specified Camera
        String indicateSource = "camera far indicatesource  " + feccCamNumber
                + " " + getCurrentSpeakerConnID();
        NativeAccess.sendMessage(indicateSource);
    }

    protected static void sendProprietaryCameraInfo(int connID, int index, String cameraName, String cameraIcon, String aspectRatio) {
        // The info is sent to the connection via the "connection msg " command;
        // the NativeLayer handles this command and sends it to the right connID

        // Build the String, send the Command
        String baseMsg = "connection msg " + connID + " \"";

        // send camera name
        int cameraNumber = convertVideoScreenCameraIndexingToCameraManagerIndexing(index);
        String proprietaryCameraNameMsg = baseMsg + "cameraName" + " " + cameraNumber + " " + cameraName + "\"";
        NativeAccess.sendMessage(proprietaryCameraNameMsg);
        // send camera icon
        String proprietaryCameraIconMsg = baseMsg + "cameraIcon" + " " + cameraNumber + " " + cameraIcon + "\"";
        NativeAccess.sendMessage(proprietaryCameraIconMsg);
    }

    /**
     * <p>Description: convert the camera index value to CameraManager camera index value</p>
     * @param index, camera index
     * @return the CameraManager camera index value
     */
    private static int convertVideoScreenCameraIndexingToCameraManagerIndexing(int index) {
        int rc = 1;

        // In a two camera system, CameraManager's camera numbering differs from VideoScreen's
        //      VideoScreen's :  1 - people, 2 - content, 3 - no usage
        //      CameraManager's: 1 - people, 2 -no usage, 3 - no usage
        if (FeatureSet.isSupportingTwoCameraOnly() && index==CameraControl.ms_nVCR_CAMERA) {
            rc = 3;
        }
        else {
            rc = index;
        }

        return rc;
    }

    protected static void sendSourceIndicate(int cameraNumber) {
        // map our camera id to the FECC camera ID
        int feccCamNumber = translateUIToH281CameraID(cameraNumber);

        // Send the source indication to the Native Layer
        String sourceIndicateCmd = "camera near source " + feccCamNumber;
        NativeAccess.sendMessage(sourceIndicateCmd);
    }

    /**
     * presetMask is sent as a plain decimal integer, followed by the current speaker connection
     * ID.
     */
    protected static void sendIndicatePresets(int presetMask) {
        // Send far camera indicatepresets command
        String indicatePresetsCmd = "camera far indicatepresets " + presetMask + " " + getCurrentSpeakerConnID();
        NativeAccess.sendMessage(indicatePresetsCmd);
    }

    /**
     * Sent through sendCommand, so a nonzero native status only produces a null reply, which is
     * discarded here.
     */
    protected static void selectFarCamera(int cameraID) {
        String cmd = "camera far source " + translateUIToH281CameraID(cameraID) + " " + getCurrentSpeakerConnID();
        sendCommand(cmd);
    }

    /**
     * Takes the raw camera number as given, without translating it to a "camN" name, unlike the
     * enableCamera overloads that take a name string.
     */
    protected static void disableCamera(int camera) {
        String cmd = "videoinput " + camera + " " + "free";
        sendCommand(cmd);
    }

    /**
     * Returns the raw native reply, with no prefix stripping, or null on failure. For example,
     * "cam1", "VGA", 1024, 768, 60 builds "videoinput cam1 alloc VGA 1024 768 60".
     */
    protected static String enableCamera(String cameraStr, String signalType, int width, int height, int refreshRate) {
        String cmd = "videoinput " + cameraStr + " " + "alloc" + " " + signalType + " " + width + " "
                + height + " " + refreshRate;
        String strCameraID = sendCommand(cmd);
        return strCameraID;
    }

    /**
     * Same command as the shorter overload, with blueScreen appended as the final token.
     */
    protected static String enableCamera(String cameraStr, String signalType, int width, int height, int refreshRate, String blueScreen) {
        String cmd = "videoinput " + cameraStr + " " + "alloc" + " " + signalType + " " + width + " "
                + height + " " + refreshRate + " " + blueScreen;
        String strCameraID = sendCommand(cmd);
        return strCameraID;
    }

    public static boolean isCameraTrackingSupported(String strNearFar, int cameraNumber) {
        // camera tracking is available to camera 1 only; near camera also needs the tracking capability
        boolean rc = true;

        // The comparison is exact and case-sensitive, so any value other than "near" is treated as
        // far. Far cameras need only to be camera 1, while near cameras also need the tracking
        // feature. A null strNearFar throws NullPointerException.
        if (strNearFar.equals("near")) {
            if (cameraNumber != 1 || !FeatureSet.isCameraTrackingCapable())
                rc = false;
        } else {
            //only allow for camera 1
            if (cameraNumber != 1) {
                rc = false;
            }
        }

        return rc;
    }

    public static boolean isInDoubleBytesLanguage() {
        boolean bRC = false;

        String RUSSIAN = "Russian";
        String CHINESE_S = "Chinese";
        String CHINESE_T = "ChineseT";
        String JAPANESE = "Japanese";
        String KOREAN = "Korean";
        String NORWEGIAN = "Norwegian";

        String language = ConfigurationManager.getInstance().getConfigVar(
            "language");
        // The configured language must match one of these six names exactly, including case. Any
        // other value returns false.
        if (language.equals(RUSSIAN) || language.equals(CHINESE_S)
                || language.equals(CHINESE_T) || language.equals(JAPANESE)
                || language.equals(KOREAN) || language.equals(NORWEGIAN)) {
            bRC = true;
        }

        return bRC;
    }

    /**
     * <p>
     * Description: check the camera name and return the translated camera name
     * </p>
     * 
     * @param cameraName
     * @param cameraNumber
     * @return the translated camera name
     */

    public static String getTranslatedCameraName(String cameraName,
            int cameraNumber) {
        String nameTranslated = cameraName;
        // Each camera slot uses its own translation key, and the incoming name is passed to
        // translateChoice alongside it. A camera number outside the five known slots returns the
        // name untranslated.
        if (cameraNumber == 1) {
            // cameraname @View.TitleCamera1@
            nameTranslated = LanguageBuilder.translateChoice("cameraname",
                    cameraName);
        } else if (cameraNumber == CameraControl.ms_nDOC_CAMERA) {
            // cameraname1 @View.TitleCamera2@
            nameTranslated = LanguageBuilder.translateChoice("cameraname1",
                    cameraName);
        } else if (cameraNumber == CameraControl.ms_nVCR_CAMERA) {
            // cameraname2 @View.TitleCamera3@
            nameTranslated = LanguageBuilder.translateChoice("cameraname2",
                    cameraName);
        } else if (cameraNumber == CameraControl.ms_nAUX_CAMERA) {
            // cameraname3 @View.TitleCamera4@
            nameTranslated = LanguageBuilder.translateChoice("cameraname3",
                    cameraName);
        } else if (cameraNumber == CameraControl.ms_nAUX_CAMERA2) {
            // cameraname4 @View.TitleCamera5@
            nameTranslated = LanguageBuilder.translateChoice("cameraname4",
                    cameraName);
        }

        return nameTranslated;
    }

    protected static void updateCameraCaps(String cameraName, String caps) {
        CameraManager cameraMgr = CameraManager.getInstance();
        // Each "CAMERAnA" name maps to the same UI camera that getCameraControlNumbering turns
        // into that name. An unrecognised name updates nothing.
        if (cameraName.equals("CAMERA1A")) {       
            cameraMgr.getNearCameras().getCamSource(1)
              .updateCameraPTZCaps(caps);
        } 
        else if (cameraName.equals("CAMERA2A")) {       
            cameraMgr.getNearCameras().getCamSource(CameraControl.ms_nDOC_CAMERA)
              .updateCameraPTZCaps(caps);
        }
        else if (cameraName.equals("CAMERA3A")) {       
            cameraMgr.getNearCameras().getCamSource(CameraControl.ms_nVCR_CAMERA)
              .updateCameraPTZCaps(caps);
        }
        else if (cameraName.equals("CAMERA4A")) {       
            cameraMgr.getNearCameras().getCamSource(CameraControl.ms_nAUX_CAMERA)
              .updateCameraPTZCaps(caps);
        }
        else if (cameraName.equals("CAMERA5A")) {       
            cameraMgr.getNearCameras().getCamSource(CameraControl.ms_nAUX_CAMERA2)
              .updateCameraPTZCaps(caps);
        }
    }

    protected static void notifyShellSetGoPreset(String nearFar, String setGo, int presetIndex) {
        // The preset is reported twice: once as a native "sh_preset" command and once as a
        // three-field application message. For example, "near", "set" and 4 send "sh_preset near
        // set 4" and post the fields {"near", "set", "4"}.
        String msg = "sh_preset " + nearFar + " " + setGo + " " + presetIndex;
        NativeAccess.sendMessage(msg);

        //generate the shell preset set message: near/far, set/go, preset index
        String messageData[] = new String[3];
        messageData[0] = nearFar;
        messageData[1] = setGo;
        messageData[2] = presetIndex + "";
        Message presetSetMessage = MessageFactory.getInstance().getMessage(13, 89,
                                                messageData);
        //send the shell preset set message by posting.
        MessageRegistrar.instance().post(presetSetMessage);
    }

    /**
     * Starts continuous movement that lasts until stopPTZ is sent with the same near/far value.
     */
    protected static void startPTZ(String nearFar, String direction) {
        String strMoveCam = "camera " + nearFar + " " + "move" + " " + direction;
        NativeAccess.sendMessage(strMoveCam);
    }

    protected static void stopPTZ(String nearFar) {
        String strStopCam = "camera " + nearFar + " " + "move" + " " + "stop";
        NativeAccess.sendMessage(strStopCam);
    }

    /**
     * <p>Description: forces the given camera (2 to 5) to the People role if it is
     *     configured as Content. Call it when the people request arrives.<br>
     *
     * @param number camera id
     */
    public static void forceCameraAsPeople(int number) {
        String peopleOrContent = null;

        // Cameras 2 to 5 map to the config keys "cameracontent1" to "cameracontent4". The value is
        // rewritten only when it reads exactly "Content", and any other camera number changes
        // nothing.
        if( number == 2 ) {
            peopleOrContent = ConfigurationManager.getInstance().getConfigVar("cameracontent1");

            if( peopleOrContent.equals("Content") ) {
                ConfigurationManager.getInstance().setConfigVar("cameracontent1", "People", false);
            }
        } else if( number == 3 ) {
            peopleOrContent = ConfigurationManager.getInstance().getConfigVar("cameracontent2");

            if( peopleOrContent.equals("Content") ) {
                ConfigurationManager.getInstance().setConfigVar("cameracontent2", "People", false);
            }
        } else if( number == 4 ) {
            peopleOrContent = ConfigurationManager.getInstance().getConfigVar("cameracontent3");

            if( peopleOrContent.equals("Content") ) {
                ConfigurationManager.getInstance().setConfigVar("cameracontent3", "People", false);
            }
        } else if( number == 5 ) {
            peopleOrContent = ConfigurationManager.getInstance().getConfigVar("cameracontent4");

            if( peopleOrContent.equals("Content") ) {
                ConfigurationManager.getInstance().setConfigVar("cameracontent4", "People", false);
            }
        }
    }

    /*
     * Send a command to the system,
     * ask it to query corresponding port's connection status
     */
    public static String queryVideoInputStatus(int cameraNumber)
    {
        String cmd="videoinput ";
        String name=null;
        String strRC=null;
        // Uses literal camera numbers 1 to 5, not the CameraControl constants. System types 21 and
        // 23 rename camera 2 to "cam4", while types 24 to 26 swap cameras 2 and 3 to "cam3" and
        // "cam4". For example, camera 2 on type 25 sends "videoinput cam2" rewritten as
        // "videoinput cam3 query".
        if(cameraNumber==1)
        {   
            name="cam1";
        }
        else if(cameraNumber==2)
        {   
            name="cam2";
            if(SystemType.getType()==23 || SystemType.getType()==21)
            {   
                name="cam4";
            }
            if( SystemType.getType()==24 || SystemType.getType()==25 || SystemType.getType()==26)
            {   
                name="cam3";
            }
        }
        else if(cameraNumber==3)
        {   
            name="cam3";
            if(SystemType.getType()==24 || SystemType.getType()==25 || SystemType.getType()==26)
            {   
                name="cam4";
            }
        }
        else if(cameraNumber==4)
        {
            name="cam4";
        }
        else if(cameraNumber==5)
            name="cam5";

        // Unknown camera numbers return null without sending anything, which is the same result a
        // failed query gives.
        if(name != null)
        {
            cmd = cmd+name+" "+"query";
            strRC=sendCommand(cmd);
        }
        else
            strRC=null;

        return strRC;
    }

    public static void sendCmdToDetectCamera(String whichCamera){
        String  cmd = "camera near redetectcamera " + whichCamera;
        NativeAccess.sendMessage(cmd);
    }

    // get aspectRatio file based on camera number
    public static String getAspectRatioFile(int camNumber) {
        // Literal numbers 1 to 5 select "cameraaspectratio" plus a suffix from none to 4. Anything
        // else keeps the camera 1 name.
        String aspectRatioFile = "cameraaspectratio";  // default is CAMERA1A

        if (camNumber == 1) {
            aspectRatioFile = "cameraaspectratio";
        } 
        else if (camNumber == 2) {
            aspectRatioFile = "cameraaspectratio1";
        } 
        else if (camNumber == 3) {
            aspectRatioFile = "cameraaspectratio2";
        } 
        else if (camNumber == 4) {
            aspectRatioFile = "cameraaspectratio3";
        } 
        else if (camNumber == 5) {
            aspectRatioFile = "cameraaspectratio4";
        }

        return aspectRatioFile;
    }

    // Get Camera Model File based on RS232/DUO port configuration
    public static String getCameraModelFileBasedRS232Config(String camera) {
        // Exact inverse of getCameraNumberingFromModelFileName. Unknown names return null, and a
        // null name throws NullPointerException.
        String file = null;
        if(camera.equals("CAMERA1A")) {  
            file = "modelcamera1";
        } 
        else if (camera.equals("CAMERA2A")) {
            file = "modelcamera2";
        } 
        else if (camera.equals("CAMERA3A")) {
            file = "modelcamera3";
        } 
        else if (camera.equals("CAMERA4A")) {
            file = "modelcamera4";
        } 
        else if (camera.equals("CAMERA5A")) {
            file = "modelcamera5";
        }

        return file;

    }

    public static boolean isCameraTrackingAvailable(){
        
        boolean ret = false;
        if (FeatureSet.isCameraTrackingCapable()) ret=true;
        
        return ret;
    }

    public static String getCameraNumberingFromModelFileName(String modelFileName){
        String cameraNumbering = null;
        if(modelFileName.equals("modelcamera1")) 
            cameraNumbering = "CAMERA1A";
        else if(modelFileName.equals("modelcamera2")) 
            cameraNumbering = "CAMERA2A";
        else if(modelFileName.equals("modelcamera3")) 
            cameraNumbering = "CAMERA3A";
        else if(modelFileName.equals("modelcamera4")) 
            cameraNumbering = "CAMERA4A";
        else if(modelFileName.equals("modelcamera5")) 
            cameraNumbering = "CAMERA5A";
        return cameraNumbering;
    }

    public static String getCameraControlNumbering(int camNumber) {
        // Any camera number outside the five known ones falls back to "CAMERA1A", so it never
        // returns null, unlike the name mappings above.
        String cameraNumbering = "CAMERA1A";  // default is CAMERA1A

        if (camNumber == 1) {
            cameraNumbering = "CAMERA1A";
        } 
        else if (camNumber == CameraControl.ms_nDOC_CAMERA) {
            cameraNumbering = "CAMERA2A";
        } 
        else if (camNumber == CameraControl.ms_nVCR_CAMERA) {
            cameraNumbering = "CAMERA3A";
        } 
        else if (camNumber == CameraControl.ms_nAUX_CAMERA) {
            cameraNumbering = "CAMERA4A";
        } 
        else if (camNumber == CameraControl.ms_nAUX_CAMERA2) {
            cameraNumbering = "CAMERA5A";
        }

        return cameraNumbering;
    }

    public static boolean isVInResolutionRefreshRateSupported(String resolutionRefreshRate) {

        boolean rc = false;//default is no supported

        // System types 20 to 26 accept the longer list, which adds lower and higher modes. All
        // other types accept only the nine modes shown below.
        if (SystemType.getType()==20 || SystemType.getType()==22 
            || SystemType.getType()==21 || SystemType.getType()==23 
            || SystemType.getType()==24 || SystemType.getType()==25 || SystemType.getType()==26) {

            String [] vinResolutionRefreshRateSupported   = {"60HZ640x480",  "72HZ640x480",  "75HZ640x480", "60HZ800x600",
                "72HZ800x600",  "75HZ800x600",  "60HZ1024x768", "70HZ1024x768", "75HZ1024x768", "60HZ1280x960",
                "60HZ1280x720", "50HZ1280x720", "60HZ1280x1024","75HZ1280x1024","60HZ1440x900","75HZ1440x900",
                "60HZ1600x1200","60HZ1680x1050"};
            Trace.traceDebug("isVInResolutionRefreshRateSupported: resolutionRefreshRate = " + resolutionRefreshRate);


            for (int index = 0; index < vinResolutionRefreshRateSupported.length; index++) {
                // The match is a substring search, so the input may carry other text around the
                // mode. For example, "vin 75HZ1024x768" matches on any system type, while
                // "60HZ640x480" matches only on types 20 to 26.
                if (resolutionRefreshRate.indexOf(vinResolutionRefreshRateSupported[index]) >= 0) {  //find the match
                    rc = true;
                    break;
                }	
            }
        }
        else {     
            String [] vinResolutionRefreshRateSupported   = {"60HZ800x600", "72HZ800x600",
                "75HZ800x600", "60HZ1024x768", "70HZ1024x768", "75HZ1024x768", "60HZ1280x1024", "60HZ1280x720",
                "50HZ1280x720"};

            Trace.traceDebug("isVInResolutionRefreshRateSupported: resolutionRefreshRate = " + resolutionRefreshRate);


            for (int index = 0; index < vinResolutionRefreshRateSupported.length; index++) {
                if (resolutionRefreshRate.indexOf(vinResolutionRefreshRateSupported[index]) >= 0) {  //find the match
                    rc = true;
                    break;
                }
            }  
        }


        Trace.traceDebug("isVInResolutionRefreshRateSupported: rc = " + rc);

        return rc;
    }

    /**
     * <p>Description: call this on a power frequency change in order to reset
     *     the camera display mode if necessary</p>
     */
    public static void handlePowerFrequenceChange() {

        CameraManager cameraManager = CameraManager.getInstance();
        int currentCamera = cameraManager.getCurrentCamera();
        String modelName = CameraManager.getInstance().getCameraModel(currentCamera);

        // The display mode is reset only when the current camera reports one of the two model
        // strings also checked in setCameraShutterSpeed, or when the system type is 21 or 23.
        if(modelName.equals("Rallavex Eagle Eye") 
           || modelName.equals("Rallavex Bird Eye")
           || SystemType.getType()==23 
           || SystemType.getType()==21) 
        {       
            cameraManager.setCameraDisplayMode(currentCamera); 
        }
    }

    /**
     * <p>Description: set shutter speed based on power frequency and camera type</p>
     */
    public static void setCameraShutterSpeed(String cameraModel) {
        //if current camera is Eagle Eye, send Eagle Eye's shutter speed.
        int     powerFreq     = rallavex.util.Math.atoi(ConfigurationManager.getInstance().getConfigVar("powerfrequency"));         
        String  shutterSpeed  = "camera near manualshutterspeed "; 

        // For the first model, NTSC gives 1_60 at 60 Hz and 1_100 otherwise, and other camera
        // types give 1_120 at 60 Hz and 1_50 otherwise. For example, a PAL setting at 50 Hz sends
        // "camera near manualshutterspeed 1_50".
        if (cameraModel.equals("Rallavex Eagle Eye")) {
            if(ConfigurationManager.getInstance().getConfigVar("cameratype").equals("NTSC")){
                if (powerFreq == 60) {
                    shutterSpeed += "1_60";
                }
                else {
                    shutterSpeed += "1_100";
                }
            }
            else {
                if (powerFreq == 60) {
                    shutterSpeed += "1_120";
                }
                else {
                    shutterSpeed += "1_50";
                }
            }
        }
        else if (cameraModel.equals("Rallavex Bird Eye") 
                 || SystemType.getType()==23 
                 || SystemType.getType()==21
                 ) {
            if(ConfigurationManager.getInstance().getConfigVar("cameratype").equals("NTSC")){
                if (powerFreq == 60) {
                    shutterSpeed += "auto";
                }
                else {
                    shutterSpeed += "1_50";
                }
            }
            else {
                if (powerFreq == 60) {
                    shutterSpeed += "1_60";
                }
                else {
                    shutterSpeed += "auto";
                }
            }
        }
        else {
            // Any other model returns without sending, so the camera keeps its current shutter
            // setting.
            return;
        }
        NativeAccess.sendMessage(shutterSpeed);
    }

    /**
     * <p>Description: check whether the people resolution is supported; cameras 4 and 5
     *     on some systems do not support 1280x1024 and above</p>
     * <p>Note: this check should be only used in the place when camera could have the PEOPLE role</p>
     * 
     * @param camNumber
     * @param w
     *            - width, in pixel
     * @param h
     *            - height, in pixel
     * @return true if people resolution is supported, Otherwise false.
     */
    public static boolean isPeopleResolutionSupported(int camNumber, int w, int h) {
        boolean bRC = true;
        int systemType = SystemType.getType();

        // The limit applies only to system types 15 to 18 and cameras 4 and 5. Both dimensions
        // must reach the threshold to be rejected, so 1280x720 passes while 1280x1024 and
        // 1920x1080 fail.
        if ((systemType == 15
                || systemType == 16
                           || systemType == 17 || systemType == 18)
            && (camNumber == 4 || camNumber == 5)) {
            if (w >= 1280 && h >= 1024) {
                bRC = false;
            }
        }

        return bRC;
    }
}
