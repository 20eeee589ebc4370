package rallavex.api;

import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.presentation.camera.CameraManager;
import rallavex.util.trace.Trace;

/**
 * This class handles the events from the camera presets
 */
final class LegacyPresetEventDispatcher extends APIEvent implements IMessageListener {

	/**
	 * Constructor
	 */
	public LegacyPresetEventDispatcher() {
	}

	/** Called by the base class to tell this dispatcher whether at
	 * least one listener is listening for an event.
	 * @param bHasListeners
	 */
	protected synchronized void init(boolean bHasListeners) {
		if (bHasListeners)
		{
			if (!m_bInitialized)
			{
				MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();
				// Message 0/0 is also subscribed by the camera dispatcher. Each dispatcher
				// registers and removes its own subscription.
				msgRegistrar.subscribe(0, 0, this);
				msgRegistrar.subscribe(13, 89, this);
				m_bInitialized = true;
			}
		}
		else
		{
			// Unsubscribe only when no client listens for "registerpreset".
			if ( getListenerCount(API_VX_CAM_PRESET_EVENT) <= 0 )
			{
				MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();
				msgRegistrar.unsubscribe(0, 0, this);
				msgRegistrar.unsubscribe(13, 89, this);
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
		case 0:
			String[] cmdFeedback = msg.getParameters();
			String sCamEvent = "";
			if (cmdFeedback[0].equals("far")) {
				if (cmdFeedback[1].indexOf("preset") > -1) {
					String action = "";
					// Expected layout is [far, ...preset..., number, action]. "go" is checked
					// before "set".
					if (cmdFeedback[3].indexOf("go") > -1) {
						action = "activate_preset ";
					}
					else if (cmdFeedback[3].indexOf("set") > -1) {
						action = "store_preset ";
					}

					// Ignore "far preset 65535" messages without a known action
					if (!( cmdFeedback[2].equals("65535") && action.equals("")))
					{
						if (!action.equals("")) {
							// For example, "far preset 3 go" becomes "preset fecc: activate_preset
							// 3".
							sCamEvent = "preset fecc: " + action + cmdFeedback[2];
							dispatchPresetEvent(sCamEvent);
						}
					}
					else
					{
						return;
					}
				}
			}
			break;
		case 89:
			{
				Trace.traceInfo(this, msg.parameterAt(0) + " preset var changed");
				String[] presetInfo = msg.getParameters();
				// Sent as "preset" followed by the message's first three parameters.
				dispatchPresetEvent(API_PRESET + " " + presetInfo[0] + " " + presetInfo[1] + " " + presetInfo[2]);
			}
			break;
		}
	}

	/**
	 * Dispatches a preset event
	 * @param sCamEvent
	 */
	protected void dispatchPresetEvent(String sCamEvent)
	{
		dispatch(API_VX_CAM_PRESET_EVENT, sCamEvent);
	}

	private boolean m_bInitialized = false;
	private CameraManager ms_cameraManager = CameraManager.getInstance();

	private final String API_VX_CAM_PRESET_EVENT = "registerpreset";
	private final String API_PRESET = "preset";
}
