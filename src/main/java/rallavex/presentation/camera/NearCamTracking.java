package rallavex.presentation.camera;

import rallavex.configuration.ConfigUserFeedback;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SystemSetting;
import rallavex.interfaces.ICamTracking;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.NativeAccess;
import rallavex.presentation.director.ContentDirector;

/**
 * Controls the near camera tracking mode.
 *
 */
public class NearCamTracking implements ICamTracking
{
     private static final boolean DEBUG_OUTPUT = false;

    /** Current mode */
    private String m_mode = null;

    /**
     * Constructor
     */
    protected NearCamTracking()
    {
        // m_mode must be lowercase because setTrackingMode compares it against lowercase modes.
        // Since it is assigned first, the call below finds the mode unchanged and writes nothing
        // back.
        m_mode = ConfigurationManager.getInstance().getConfigVar("cameratrackingmode");
        m_mode = m_mode.toLowerCase();
        setCameraTracking(m_mode);
    }

    /**
     * Get the current tracking mode
     */
    protected String getTrackingMode()
    {
        return m_mode.toLowerCase();
    }

    /**
     * Acts only when the requested mode differs from the current one. "presets" and "voice" are
     * kept, and any other non-empty value becomes "off". Config gets the capitalised form
     * ("Presets", "Voice", "Off") while m_mode holds lowercase. This only records the mode; native
     * tracking is started by the enable methods.
     */
    protected void setTrackingMode(String tempMode, boolean showCalibrationPopup)
    {
        String strMode = tempMode.toLowerCase();
        String choiceText = null;

        if (strMode != null && strMode.length() > 0 && 
            !strMode.equals(m_mode) )
        {
            if (strMode.equals("presets"))
            {
                m_mode = "presets";
                choiceText = "Presets";
            }
            else if (strMode.equals("voice"))
            {
                m_mode = "voice";
                choiceText = "Voice";
            }
            else
            {
                m_mode = "off";
                choiceText = "Off";
            }

            ConfigurationManager.getInstance().setConfigVar("cameratrackingmode", choiceText, true);

            // The calibration prompt appears only when switching into voice or presets with
            // showCalibrationPopup set. The autocameratrack message is posted only if the first
            // button, CONTINUE_STR, is chosen.
            if (m_mode != null && m_mode.length() > 0 && !m_mode.equals("off") && showCalibrationPopup)
            {
                // popup the calibrate dialog
                String[] arrBtnNames = { "CONTINUE_STR", "CANCEL_STR" };
                int nSelection = ConfigUserFeedback.getInstance().showModalMessage(null, null, "CAMERA_TRACK_ENABLE", arrBtnNames);
                if (nSelection == 0)
                {
                    Message msg = MessageFactory.getInstance().getMessage(8, 39, "autocameratrack");
                    MessageRegistrar.getInstance().post(msg);
                }
            }        
        }
    }

    /**
     * Native commands go out before the started flag and the trackingstarted message, so listeners
     * see tracking already running.
     */
    public void enableAutoTracking()
    {
        // Enable voice tracking
        String strAutoTracking = "camera near tracking voice";
        NativeAccess.sendMessage(strAutoTracking);

        // Set the audio camera tracking mode
        String strAutoTrackingAudio = "ctrack auto";
        NativeAccess.sendMessage(strAutoTrackingAudio);

        SystemSetting.setCameraTrackingStarted(true);

        Message msg = MessageFactory.getInstance().getMessage(2, 9, "trackingstarted");
        MessageRegistrar.getInstance().send(msg);
    }

    public void enablePresetsTracking()
    {
        // Enable preset tracking
        String strPresetTracking = "camera near tracking presets";
        NativeAccess.sendMessage(strPresetTracking);

        // Set the audio camera tracking mode
        String strAutoTrackingAudio = "ctrack presets";
        NativeAccess.sendMessage(strAutoTrackingAudio);

        SystemSetting.setCameraTrackingStarted(true);
        Message msg = MessageFactory.getInstance().getMessage(2, 9, "trackingstarted");
        MessageRegistrar.getInstance().send(msg);
    }

    public void disableTracking()
    {
        // Here the flag is cleared before the native commands, the reverse of the enable methods.
        SystemSetting.setCameraTrackingStarted(false);

        // Disable voice tracking
        String strTrackingOff = "camera near tracking off";
        NativeAccess.sendMessage(strTrackingOff);

        // Turn off audio camera tracking
        String strAutoTrackingAudio = "ctrack off";
        NativeAccess.sendMessage(strAutoTrackingAudio);

        Message msg = MessageFactory.getInstance().getMessage(2, 9, "trackingstopped");
        MessageRegistrar.getInstance().send(msg);
    }

    /**
     * Send indication of the current tracking mode to far end.
     *
     * @param connID connection id to send too
     */
    protected void sendIndicateTracking(int connID)
    {
        // camera far indicatetracking <tracking mode> <connID>
        String strTrackingMode = "camera far indicatetracking " + m_mode + " " + connID;
        NativeAccess.sendMessage(strTrackingMode);
    }

    /**
     * Send indication of the given tracking mode to far end.
     *
     * @param connID connection id to send too
     * @param mode mode to send
     */
    protected void sendIndicateTracking(int connID, String mode)
    {
        // camera far indicatetracking <tracking mode> <connID>
        String strTrackingMode = "camera far indicatetracking " + mode + " " + connID;
        NativeAccess.sendMessage(strTrackingMode);
    }

     /**
     * Cycles to the next tracking mode: voice, presets, off.
     */
    public void goToNextCameraTrackingMode()
    {
        // The next step is chosen from m_mode, which only setTrackingMode changes; the enable and
        // disable calls do not, so each step records its mode. Any other mode value does nothing.
        if (m_mode.equals("voice"))
        {
            enablePresetsTracking();
            setCameraTracking("presets");
        }
        else if (m_mode.equals("presets"))
        {
            disableTracking();
            setCameraTracking("off");
        }
        else if (m_mode.equals("off"))
        {
            enableAutoTracking();
            setCameraTracking("voice");
        }
    }

    /**
     * Set the camera tracking mode without the calibration popup.
     * @param mode Holds the mode to switch too.
     */
    public void setCameraTracking(String mode)
    {
        setTrackingMode(mode, false);
    }

    /**
     * Set the camera tracking mode.
     * @param mode Holds the mode to switch too.
     */
    public void setCameraTracking(String mode, boolean showCalibrationPopup)
    {
        setTrackingMode(mode, showCalibrationPopup);
    }

    /**
     * Start camera tracking in the given mode.
     */
    public void startCameraTracking(String mode)
    {
        // Mode is compared ignoring case. Presets and voice first switch to camera 1 when another
        // camera is current. An unrecognised mode does nothing.
        if (mode.equalsIgnoreCase("off"))
        {
            disableTracking();
        }
        else if (mode.equalsIgnoreCase("presets"))
        {
            if(CameraManager.getInstance().getCurrentCamera() != 1)
                ContentDirector.getInstance().selectNearCamera(1);// Switch back to the main camera for tracking
            enablePresetsTracking();
        }
        else if (mode.equalsIgnoreCase("voice"))
        {
            if(CameraManager.getInstance().getCurrentCamera() != 1)
                ContentDirector.getInstance().selectNearCamera(1);// Switch back to the main camera for tracking

            enableAutoTracking();
        }
    }
}
