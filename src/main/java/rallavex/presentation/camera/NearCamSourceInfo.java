/*
 * Describes one near camera input and keeps its name, icon, aspect ratio, capabilities and video
 * timing in step with configuration. The constructor maps camera numbers 1 to 5 onto a set of
 * configuration variable names, with cameras 2 and 3 mapped differently on system types 24 to 26.
 * It turns on PTZ capability when a matching exterior camera control is configured, subscribes
 * this object for configuration updates, and then loads the initial values. Later, update reacts
 * to configuration change messages by copying or re-reading those values, and
 * setupResolutionAndRefreshRate turns the input signal type into the width, height and refresh
 * rate held in fields inherited from CamSourceInfo.
 */
package rallavex.presentation.camera;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SystemType;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.util.trace.Trace;

/**
 * class: NearCamSourceInfo
 */
public class NearCamSourceInfo extends CamSourceInfo implements IMessageListener
{
    /** Variable name for the current camera */
    private String m_variableName = null;

    /** Icon variable name for the current camera */
    private String m_variableIcon = null;

    /** Aspect Ratio variable name for the current camera */
    private String m_variableAspectRatio = null;

    /** Variable name for the current camera, not translated */
    private String m_variableNameNotTranslated = null;

    /**
     * Constructor
     */
    protected NearCamSourceInfo(int camNumber)
    {
        String strPTZ = null;
        String strPTZ1 = null;
        String strCamera = null;
        String strCamera1 = null;

        // Kept because update uses it to decide which input signal variable belongs to this
        // camera.
        m_camNumber = camNumber;
        
        strPTZ = ConfigurationManager.getInstance().getConfigVar("rs232controlpass");
        strPTZ1 = ConfigurationManager.getInstance().getConfigVar("rs232controlpass1");
        strCamera = ConfigurationManager.getInstance().getConfigVar("rs232cameracontrol");
        strCamera1 = ConfigurationManager.getInstance().getConfigVar("rs232cameracontrol1");

        // On system types other than 24 to 26 the variable suffix is one less than the camera
        // number, so camera 1 has none and camera 5 uses suffix 4; on types 24 to 26, camera 2
        // uses suffix 2 and cameras 3 and 4 both use the suffix-3 variables and CAMERA4A.
        switch (camNumber)
        {
            case 1:
            {
                m_variableName = "cameraname";
                m_variableNameNotTranslated = "u_cameraname";
                m_variableIcon = "cameraicon";
                m_variableAspectRatio = "cameraaspectratio";
                m_userSettingSignalType = ConfigurationManager.getInstance().getConfigVar("camerainputsignal");

                //Check to see if we have a configured Exterior PTZ Camera... and override the 
                //PTZ settings for this camera if so.
                if (ConfigurationManager.getInstance().isCameraControlConfigured("CAMERA1A"))
                {
                    // Only adds PTZ; when the control is not configured the capabilities are left
                    // as they were, and updateCameraPTZCaps is the path that can reset them.
                    super.setCaps("PTZ");
                }
                break;
            }
            case 2:
            {
               // The same test as isType24To26; the choice made here must match the one update
               // makes for camera 2, or that camera's signal changes would be missed.
               if ((SystemType.getType() == 24) ||
                   (SystemType.getType() == 25) ||
                   (SystemType.getType() == 26) )
               {
                    m_variableName = "cameraname2";
                    m_variableNameNotTranslated = "u_cameraname2";
                    m_variableIcon = "cameraicon2";
                    m_variableAspectRatio = "cameraaspectratio2";
                    m_userSettingSignalType = ConfigurationManager.getInstance().getConfigVar("camerainputsignal2");

                    //Check to see if we have a configured Exterior PTZ Camera... and override the 
                    //PTZ settings for this camera if so.
                    if (ConfigurationManager.getInstance().isCameraControlConfigured("CAMERA3A"))
                    {
                       super.setCaps("PTZ");
                    }
               }  
               else
               {                  
                    m_variableName = "cameraname1";
                    m_variableNameNotTranslated = "u_cameraname1";
                    m_variableIcon = "cameraicon1";
                    m_variableAspectRatio = "cameraaspectratio1";
                    m_userSettingSignalType = ConfigurationManager.getInstance().getConfigVar("camerainputsignal1");

                    //Check to see if we have a configured Exterior PTZ Camera... and override the 
                    //PTZ settings for this camera if so.
                    if (ConfigurationManager.getInstance().isCameraControlConfigured("CAMERA2A"))
                    {
                       super.setCaps("PTZ");
                    }      
               }    
               break;
            }
            case 3:
            {
                // Must match the isType24To26 choice update makes for camera 3; on types 24 to 26
                // this camera shares the suffix-3 variables with camera 4.
                if ((SystemType.getType() == 24) ||
                    (SystemType.getType() == 25) ||
                    (SystemType.getType() == 26) )
                {
                    m_variableName = "cameraname3";
                    m_variableNameNotTranslated = "u_cameraname3";
                    m_variableIcon = "cameraicon3";
                    m_variableAspectRatio = "cameraaspectratio3";
                    m_userSettingSignalType = ConfigurationManager.getInstance().getConfigVar("camerainputsignal3");

                    //Check to see if we have a configured Exterior PTZ Camera... and override the 
                    //PTZ settings for this camera if so.
                    if (ConfigurationManager.getInstance().isCameraControlConfigured("CAMERA4A"))
                    {
                        super.setCaps("PTZ");
                    }
                }
                else 
                {
                    m_variableName = "cameraname2";
                    m_variableNameNotTranslated = "u_cameraname2";
                    m_variableIcon = "cameraicon2";
                    m_variableAspectRatio = "cameraaspectratio2";
                    m_userSettingSignalType = ConfigurationManager.getInstance().getConfigVar("camerainputsignal2");
    
                    //Check to see if we have a configured Exterior PTZ Camera... and override the 
                    //PTZ settings for this camera if so.
                    if (ConfigurationManager.getInstance().isCameraControlConfigured("CAMERA3A"))
                    {
                        super.setCaps("PTZ");
                    }
                }
               
                break;
            }


            // Camera 4 uses the suffix-3 variables on every system type, which on types 24 to 26
            // are the same ones camera 3 uses.
            case 4:
            {
                m_variableName = "cameraname3";
                m_variableNameNotTranslated = "u_cameraname3";
                m_variableIcon = "cameraicon3";
                m_variableAspectRatio = "cameraaspectratio3";
                m_userSettingSignalType = ConfigurationManager.getInstance().getConfigVar("camerainputsignal3");

                //Check to see if we have a configured Exterior PTZ Camera... and override the 
                //PTZ settings for this camera if so.
                if (ConfigurationManager.getInstance().isCameraControlConfigured("CAMERA4A"))
                {
                    super.setCaps("PTZ");
                }
                break;
            }

            case 5:
            {
                m_variableName = "cameraname4";
                m_variableNameNotTranslated = "u_cameraname4";
                m_variableIcon = "cameraicon4";
                m_variableAspectRatio = "cameraaspectratio4";
                m_userSettingSignalType = ConfigurationManager.getInstance().getConfigVar("camerainputsignal4");

                //Check to see if we have a configured Exterior PTZ Camera... and override the 
                //PTZ settings for this camera if so.
                if (ConfigurationManager.getInstance().isCameraControlConfigured("CAMERA5A"))
                {
                    super.setCaps("PTZ");
                }
                break;
            }

            // Any other camera number leaves all four variable names null; the null checks below
            // then skip loading the name, icon and aspect ratio.
            default:
            break;
        }

        // Register for configuration changes

        MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();

        msgRegistrar.subscribeConfigUpdate(m_variableName, this);
        msgRegistrar.subscribeConfigUpdate(m_variableIcon, this);
        // All five input signal variables are subscribed whatever the camera number; update
        // filters them by m_camNumber, so adding a camera needs both a subscription here and a
        // branch there.
        msgRegistrar.subscribeConfigUpdate("language", this);
        msgRegistrar.subscribeConfigUpdate("camerainputsignal", this);
        msgRegistrar.subscribeConfigUpdate("camerainputsignal1", this);
        msgRegistrar.subscribeConfigUpdate("camerainputsignal2", this);
        msgRegistrar.subscribeConfigUpdate("camerainputsignal3", this);
        msgRegistrar.subscribeConfigUpdate("camerainputsignal4", this);


        if (null != m_variableName)
        {
            // Name and untranslated name come from separate variables here and on a language
            // change, but a direct update of m_variableName copies one value into both.
            m_name = ConfigurationManager.getInstance().getConfigVar(m_variableName);
            m_nameNotTranslated = ConfigurationManager.getInstance().getConfigVar(m_variableNameNotTranslated);
        }

        if (null != m_variableIcon)
        {
            m_icon = ConfigurationManager.getInstance().getConfigVar(m_variableIcon);
        }

        // m_variableIcon and m_variableAspectRatio are set together in every case, so this check
        // also guards the aspect-ratio lookup.
        if (null != m_variableIcon)
        {
            String aspectRatio = ConfigurationManager.getInstance().getConfigVar(m_variableAspectRatio);

            // Only exactly 16:9 gives 1; any other value, such as 4:3, gives 0.
            if (aspectRatio.equals("16:9"))
            {
                m_aspectRatio = 1;
            }
            else
            {
                m_aspectRatio = 0;
            }
        }

        // Runs last so the timing matches the signal type read in the switch; a signal type not
        // handled there leaves the inherited width, height and refresh rate as they were.
        setupResolutionAndRefreshRate(m_userSettingSignalType);
    }

    /**
     * Implementation for the IMessageListener interface. This is where the
     * incoming message is handled.
     *
     * @param aMessage  aMessage received
     */
    public void update(Message aMessage)
    {
        if (null == aMessage)
        {
            return;
        }

        // 19: configuration variable update
        if (aMessage.getIdentifier() == 19)
        {
            String strVariable = aMessage.parameterAt(0);
            String strNewValue = aMessage.parameterAt(1);

            // The branches are exclusive and tested in order, so a variable name matching an
            // earlier branch never reaches the signal checks.
            if (null != m_variableName &&  m_variableName.equals(strVariable) )
            {
                m_name = strNewValue;
                m_nameNotTranslated = strNewValue;
            }
            else  if (null != m_variableIcon &&  m_variableIcon.equals(strVariable) )
            {
                m_icon = strNewValue;
            }
            else if (strVariable.equals("language"))
            {
                if (null != m_variableName)
                {
                    m_name = ConfigurationManager.getInstance().getConfigVar(m_variableName);
                    m_nameNotTranslated = ConfigurationManager.getInstance().getConfigVar(m_variableNameNotTranslated);
                }
            }
            else if ((m_camNumber == 1) && (strVariable.equals("camerainputsignal")))
            {
                // Signal branches re-read the value from configuration rather than taking
                // strNewValue from the message, then recompute width, height and refresh rate.
                m_userSettingSignalType = ConfigurationManager.getInstance().getConfigVar("camerainputsignal");
                setupResolutionAndRefreshRate(m_userSettingSignalType);
                Trace.traceDebug(this, "User camera input1 changed to = " + m_userSettingSignalType);
            }
            else if ((m_camNumber == 2) && (strVariable.equals(isType24To26() ? "camerainputsignal2" : "camerainputsignal1")))
            {
                m_userSettingSignalType = ConfigurationManager.getInstance().getConfigVar(strVariable);
                setupResolutionAndRefreshRate(m_userSettingSignalType);
            }
            else if ((m_camNumber == 3) && (strVariable.equals(isType24To26() ? "camerainputsignal3" : "camerainputsignal2")))
            {
                m_userSettingSignalType = ConfigurationManager.getInstance().getConfigVar(strVariable);
                setupResolutionAndRefreshRate(m_userSettingSignalType);
            }
            else if ((m_camNumber == 4) && (strVariable.equals("camerainputsignal3")))
            {
                m_userSettingSignalType = ConfigurationManager.getInstance().getConfigVar("camerainputsignal3");
                setupResolutionAndRefreshRate(m_userSettingSignalType);
            }
            else if ((m_camNumber == 5) && (strVariable.equals("camerainputsignal4")))
            {
                m_userSettingSignalType = ConfigurationManager.getInstance().getConfigVar("camerainputsignal4");
                setupResolutionAndRefreshRate(m_userSettingSignalType);
            }
        }
    }
    
    /**
     * @return true on system types 24, 25 and 26
     */
    private static boolean isType24To26()
    {
        // Reads the type once and tests the three values that the constructor's switch tests
        // inline for cameras 2 and 3.
        int type = SystemType.getType();
        return (type == 24) || (type == 25) || (type == 26);
    }

    /**
     * 
     * @param strCaps PTZ capability string
     */
    public void updateCameraPTZCaps(String strCaps)
    {
        // strCaps must not be null; any string other than exactly PTZ, case included, clears the
        // capabilities through resetCaps.
        if (strCaps.equals("PTZ"))
        {
            setCaps("PTZ");
        }
        else
        {
            resetCaps();
        }
        
    }
    
    /**
     *
     * @param signalType camera input signal type
     */
    public void setupResolutionAndRefreshRate(String signalType )
    {
        // signalType must not be null; a value matching none of the branches, for example HDMI,
        // changes nothing, so the previous timing stays in effect.
        if (signalType.equals("S_Video") || signalType.equals("Composite"))
        {
            // A cameratype of exactly NTSC gives 704 by 480 at 30; any other value, including null
            // since the constant is on the left, gives 704 by 576 at 25.
            if( "NTSC".equals(ConfigurationManager.getInstance().getConfigVar("cameratype")) == true )
            {
                Trace.traceDebug(this, "setupResolutionAndRefreshRate S_VIDEO defaulting to NTSC");
                m_nWidth = 704;
                m_nHeight = 480;
                m_nRefreshRate = 30;
            }
            else
            {
                Trace.traceDebug(this, "setupResolutionAndRefreshRate S_VIDEO defaulting to NTSC");
                m_nWidth = 704;
                m_nHeight = 576;
                m_nRefreshRate = 25;
            }
        }
        else if (signalType.equals("Component_YPbPr"))
        {
	    Trace.traceDebug(this, "setupResolutionAndRefreshRate " + ConfigurationManager.getInstance().getConfigVar("cameratype"));
	    Trace.traceDebug(this, "setupResolutionAndRefreshRate " + SystemType.getType());
            // 50 Hz needs both a cameratype of exactly PAL and a system type from 20 to 26; for
            // example PAL on type 19, or NTSC on type 24, gives 60.
            if("PAL".equals(ConfigurationManager.getInstance().getConfigVar("cameratype")) == true && 
                (SystemType.getType() == 23 || SystemType.getType() == 21 || SystemType.getType() == 22 || SystemType.getType() == 20 || (SystemType.getType() == 24) || (SystemType.getType() == 25) || (SystemType.getType() == 26)))

            {
                Trace.traceDebug(this, "setupResolutionAndRefreshRate COMPONENT defaulting to PAL");
                m_nWidth = 1280;
                m_nHeight = 720;
                m_nRefreshRate = 50;
            }
            else
            {
                Trace.traceDebug(this, "setupResolutionAndRefreshRate COMPONENT defaulting to NTSC");
                m_nWidth = 1280;
                m_nHeight = 720;
                m_nRefreshRate = 60;
            }
        }
        else if (signalType.equals("DVI"))
        {
            // DVI and VGA get 1280 by 720 at 60 whatever the camera type.
            Trace.traceDebug(this, "setupResolutionAndRefreshRate DVI defaulting to NTSC");
            m_nWidth = 1280;
            m_nHeight = 720;
            m_nRefreshRate = 60;
        }
        else if (signalType.equals("VGA"))
        {
            Trace.traceDebug(this, "setupResolutionAndRefreshRate VGA defaulting to NTSC");
            m_nWidth = 1280;
            m_nHeight = 720;
            m_nRefreshRate = 60;
        }
    }
}
