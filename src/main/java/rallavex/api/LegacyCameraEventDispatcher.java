package rallavex.api;

import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.presentation.camera.CameraManager;
import rallavex.util.BigBadMama;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;

/**
 *
 * This class handles the transformation of native internal events
 * into external events to be sent to clients
 */
final class LegacyCameraEventDispatcher extends APIEvent implements IMessageListener, ITimerListener {

    /**
     * Period of the repeat timer, also appended to every start event as its duration. For example,
     * "up" gives "fecc: tilt_up start 600".
     */
    private static final int FDBK_MSG_UPDATE_TIME = 600; // 600 ms

    private static final String API_ON = "on";
    private static final String API_PRESETS = "to_presets";

    private String m_repeatedCamMoveMsg = "";

    /**
     * Constructor
     */
    public LegacyCameraEventDispatcher() {
    }

    /** Called by the base class to tell this dispatcher whether at
     * least one listener is listening for an event.
     * @param bHasListeners
     */
    protected synchronized void init(boolean bHasListeners) {
        // The guard keeps repeated calls with listeners present from subscribing twice to the same
        // messages.
        if (bHasListeners)
        {
            if (!m_bInitialized)
            {
                MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();
                msgRegistrar.subscribe(0, 0, this);
                msgRegistrar.subscribe(13, 56, this);
                m_bInitialized = true;
            }
        }
        else
        {
            // Unsubscribe only when no client is listening for "registercamera", whatever the flag
            // holds.
            if ( getListenerCount(API_VX_CAM_EVENT) <= 0 )
            {
                MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();
                msgRegistrar.unsubscribe(0, 0, this);
                msgRegistrar.unsubscribe(13, 56, this);
                m_bInitialized = false;
            }
        }
    }

    /**
     * This is called when a message is subscribed to is created or posted.
     * When this happens, an event will be passed into this class via
     * this method.
     *
     * @param msg The message to be processed
     */
    public void update(Message msg) {
        switch (msg.getIdentifier())
        {
        case 0:// handle the fecc: messages
            {
                String[] cmdFeedback = msg.getParameters();
                // Only the far move branch fills this in. The near branch sends its events
                // directly.
                String sCamResponse = "";
                // "near source n" : report the selected source camera

                if (cmdFeedback[0].equals("near")) {
                    if (cmdFeedback[1].indexOf("source") > -1) {
                        // convert the FECC camera index into the UI camera index
                        int uiCamCode = CameraManager.getInstance().convertFECCCamIndexToUICamIndex(rallavex.util.Math.atoi(cmdFeedback[2]));

                        // One source change is reported twice, in the fecc form and in the "near
                        // source" form, both with the UI camera index.
                        dispatchCameraEvent("fecc: source_request " + uiCamCode);
                        dispatchCameraEvent("near source " +uiCamCode);
                    }
                    
                    if (cmdFeedback[1].indexOf("tracking") > -1) { // check if it's tracking/voice
                        String action = "";
                        // Substring matches, checked in order: "voice" wins over "presets", and
                        // anything else is reported as "off".
                        if ( cmdFeedback[2].indexOf("voice") > -1) 
                        {
                        	action = API_ON;
                        }
                        else if( cmdFeedback[2].indexOf("presets")  > -1)
                        {
                        	action =API_PRESETS;
                        }
                        else {
                        	action = "off";
                        }

                        dispatchCameraEvent("fecc: tracking_request " + action);
                        dispatchCameraEvent("near tracking " + action);
                    }
                }
                else if ( cmdFeedback[0].equals("far") ) {
                     if (cmdFeedback[1].indexOf("move") > -1) {
                        sCamResponse = getCamMoveResponse(cmdFeedback[2]);

                        if (!cmdFeedback[2].equals("stop")) {
                        	// Repeat text is the start event with "start" swapped for "continue",
                        	// e.g. "fecc: pan_left continue 600". update(int) resends it every
                        	// tick until a "stop" arrives.
                        	m_repeatedCamMoveMsg = BigBadMama.replaceString(sCamResponse, "start", "continue");

                            // Cancel any running repeat timer before starting a new one, so only
                            // one timer is active. A replaced timer's id would no longer match in
                            // update(int), so its ticks would be dropped.
                            if (m_camControlTimerID != -1) {
                                ThreadTimer.getInstance().unsubscribe(this, m_camControlTimerID);
                            }
                            m_camControlTimerID = -1;
                            m_camControlTimerID = ThreadTimer.getInstance().subscribe(this, 
                                                                                      FDBK_MSG_UPDATE_TIME, 
                                                                                      true);
                        }
                        else
                        {
                        	m_repeatedCamMoveMsg = "";

                            if (m_camControlTimerID != -1) {
                                ThreadTimer.getInstance().unsubscribe(this, m_camControlTimerID);
                                m_camControlTimerID = -1;
                            }
                        }
                        // The start or stop event goes out at once; the timer only sends the later
                        // "continue" repeats.
                        dispatchCameraEvent(sCamResponse);

                    }
                }
            }
            break;
        case 56:// handle the camctrl vars
            {
                // Sent as "camera <location> <index>".
                String sLocation = msg.parameterAt(0); // local or far
                String sCamIndex = msg.parameterAt(1); // src

                dispatch(API_VX_CAM_EVENT, API_CAM_LOCATION + " " + sLocation + " " + sCamIndex);
            }
            break;
        }
    }

    /**
     * Converts the words/phrases sent by the candidate API methods to the words required by the LC API.
     *
     * @param direction The String sent by candidate
     * @return A String suitable for the LC API
     */
    private String getCamMoveResponse(String direction) {
        // Every result starts with "fecc: ". Only the seven directions handled below add an
        // action.
        String rc = API_CAM_MOVE + " ";

        if (direction.equals("up")) {
            rc = rc + "tilt_up start " + FDBK_MSG_UPDATE_TIME;
        }
        else if (direction.equals("down")) {
            rc = rc + "tilt_down start " + FDBK_MSG_UPDATE_TIME;
        }
        else if (direction.equals("left")) {
            rc = rc + "pan_left start " + FDBK_MSG_UPDATE_TIME;
        }
        else if (direction.equals("right")) {
            rc = rc + "pan_right start " + FDBK_MSG_UPDATE_TIME;
        }
        else if (direction.equals("zoom+")) {
            rc = rc + "zoom_in start " + FDBK_MSG_UPDATE_TIME;
        }
        else if (direction.equals("zoom-")) {
            rc = rc + "zoom_out start " + FDBK_MSG_UPDATE_TIME;
        }
        else if (direction.equals("stop")) {
            rc = rc + "stop";
        }
        return rc;
    }

    /**
     * Dispatches a camera event
     * @param sCamResponse
     */
    protected void dispatchCameraEvent(String sCamResponse)
    {
        dispatch(API_VX_CAM_EVENT, sCamResponse);
    }

    /**
     * @see rallavex.util.ITimerListener#update(int)
     */
    public boolean update(int nTimerID) {
        // Ticks from any timer other than the current one are ignored. After a stop the id is -1,
        // so stray ticks send nothing.
        if (nTimerID == m_camControlTimerID) {
            dispatchCameraEvent(m_repeatedCamMoveMsg);
        }
        return true;
    }

    private boolean m_bInitialized = false;

    private int m_camControlTimerID = -1;

    /**
     * Looked up when each instance is created.
     */
    private CameraManager ms_cameraManager = CameraManager.getInstance();

    static private final String API_VX_CAM_EVENT = "registercamera";

    // On Events
    static private final String API_CAM_LOCATION = "camera";
    /** Constant: prefix of camera move events */
    static private final String API_CAM_MOVE = "fecc:";
}
