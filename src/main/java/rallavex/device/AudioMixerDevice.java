/*
 * Tracks the attached, detached and error state of the audio mixer from device messages. The state
 * string is static, so every instance shares it, and initDefault resets it. The attach, detach and
 * mic-conflict handlers send an API status update only when the stored state differs from the new
 * one. They then store the state, update configuration variables and ask the system status updater
 * to refresh. When a mic conflict clears, the handler does not change the state itself; it posts a
 * state message carrying "detached" for this device.
 */
package rallavex.device;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.PopupScreenData;
import rallavex.control.PopupFrame;
import rallavex.interfaces.IConferenceStats;
import rallavex.interfaces.ISystemStatusUpdater;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

public class AudioMixerDevice extends Device implements IMessageListener
{
    private static final boolean DEBUG_OUTPUT = false;

	/**
	 * Holds "audiomixerattached", "audiomixerdetached" or "audiomixererror".
	 */
	protected static String ms_attachedState = "audiomixerdetached";
	protected static int ms_hookState = -1;

	protected String m_version = null;

	public final static String AUDIOMIXER_DEVICE_ID = "audiomixer0";
	/**
	 * Looked up at construction and may be null if not yet registered; refreshSystemStatusUpdater
	 * looks it up again.
	 */
	protected ISystemStatusUpdater m_statsUpdaterInterface =
		(ISystemStatusUpdater)InterfaceStore.getInstance().get("ISystemStatusUpdater");
	protected IConferenceStats m_conferenceStatsInterface =
		(IConferenceStats)InterfaceStore.getInstance().get("IConferenceStats");

	public AudioMixerDevice()
	{
		super();

		m_deviceType = Device.AUDIOMIXER;
	}

    public static void initDefault()
    {
        ms_attachedState = "audiomixerdetached";
    }
    
	public String toString()
	{
		String rc = "AudioMixerDevice\n";
		rc += "  Version = "+m_version+"\n";
		rc += "  Attached  = "+ms_attachedState+"\n";

		return rc;
	}

	/**
	 * Returns "---" until a version is set; after any attach or detach it holds a string, possibly
	 * empty.
	 */
	public String getVersion()
	{
		String rc = null;

		if (m_version == null)
		{
			rc = "---";
		}
		else
		{
			rc = m_version;
		}

		return rc;
	}

	public void onDeviceAttached(Message deviceAttachedMessage)
	{
		if (deviceAttachedMessage == null)
		{
			Trace.traceWarning(this, "onDeviceAttached() message was null.");
			return;
		}

		// Parameter 2 carries the connect state, and any value other than "error" counts as an
		// attach.
		String strConnectState = deviceAttachedMessage.parameterAt(2);

		if (!strConnectState.equals("error"))
		{
            // Compared before storing so the API update is sent only on the transition.
            if (! ms_attachedState.equals("audiomixerattached"))
            {
                sendAPIUpdate(Device.getDeviceTypeText(Device.AUDIOMIXER),  
                                            "audiomixerattached");
            }
			ms_attachedState = "audiomixerattached";
			// Cleared first so that a message with no version parameter stores an empty version
			// rather than the previous one.
			m_version = "";

			// Only a five-parameter message carries the version, at index 4.
			switch (deviceAttachedMessage.parameterCount())
			{
				case 5:
				{
					m_version = deviceAttachedMessage.parameterAt(4);
				}
				break;
			}


			// Set the configuration variables required for this device.
			ConfigurationManager.getInstance().setConfigVar("audiomixerversion", m_version, true);
			// Echo cancelling and line-in type are reset to fixed values on each attach.
			ConfigurationManager.getInstance().setConfigVar("lineinechocanceller", "False", true);
			ConfigurationManager.getInstance().setConfigVar("lineintype",
										"LINE_INPUT", true);
 
			// Force a system stats update.
			refreshSystemStatusUpdater();
		}
	}

	/**
	 * Also clears the stored version and writes the empty version to configuration.
	 */
	public void onDeviceDetached()
	{
        if (! ms_attachedState.equals("audiomixerdetached"))
        {
            sendAPIUpdate(Device.getDeviceTypeText(Device.AUDIOMIXER),  
                                            "audiomixerdetached");
        }
		ms_attachedState = "audiomixerdetached";
		m_version = "";
		refreshSystemStatusUpdater();
        ConfigurationManager.getInstance().setConfigVar("audiomixerversion", m_version, true);
	}

    public void onDeviceError(Message deviceErrorMessage)
    {
		String strErrorType;

		if (deviceErrorMessage == null)
		{
			Trace.traceWarning(this, "onDeviceError() message was null.");
			return;
		}

        String strConnectState = deviceErrorMessage.parameterAt(2);

        // Only messages whose state parameter is "error" are handled; the error type is parameter
        // 4 when present, and an absent or empty type is ignored.
        if (strConnectState != null && strConnectState.equals("error"))
        {
			// Determine what kind of error we have.
			strErrorType = (deviceErrorMessage.parameterCount() > 4) ?
				deviceErrorMessage.parameterAt(4) : null;

			if ((strErrorType == null) || (strErrorType.length() == 0))
			{
				return;
			}

			if (strErrorType.equals("audiomixer-mic_conflict"))
			{
                // Same transition check as attach, so repeated conflict reports send one update.
                if (! ms_attachedState.equals("audiomixererror"))
                {
                    sendAPIUpdate(Device.getDeviceTypeText(Device.AUDIOMIXER), "audiomixer-mic_conflict");
                }
				ms_attachedState = "audiomixererror";

				// Force a system stats update.
				refreshSystemStatusUpdater();
			}
			else if (strErrorType.equals("audiomixer-mic_conflict-cleared"))
			{
                // Sends the cleared update unless already detached, but leaves ms_attachedState
                // unchanged.
                if (! ms_attachedState.equals("audiomixerdetached"))
                {
                    sendAPIUpdate( Device.getDeviceTypeText(Device.AUDIOMIXER), "audiomixer-mic_conflict-cleared");
                }
                
                // Post a detached message for this device.
                Message newDetachedMsg = MessageFactory.getInstance().getMessage(
                    3,
					13,
					new String[] {
						"state",
						m_strDeviceID,
						"detached",
						"audiomixer" });

				// The posted message carries the device id and "detached".
				MessageRegistrar.getInstance().post(newDetachedMsg);
			}
		}
    }

    public void onDeviceStatus(String strStatusType)
    {
    }

	/**
	 * Looks the updater up again if construction found none, and does nothing if it is still
	 * missing.
	 */
	protected void refreshSystemStatusUpdater()
	{
		if (m_statsUpdaterInterface == null)
		{
			m_statsUpdaterInterface =
				(ISystemStatusUpdater)InterfaceStore.getInstance().get("ISystemStatusUpdater");
		}
		if (m_statsUpdaterInterface != null)
		{
			m_statsUpdaterInterface.refreshSystemStatus(1);
		}
	}

    public void update(Message message)
    {
        // Not interested in any messages.
    }

	public String getAttachedState()
	{
        return ms_attachedState;
	}

	public boolean isAttached()
	{
		return (ms_attachedState.equals("audiomixerattached"));
	}

	protected void showPopupMessage(PVector displayInfo)
	{
		// Only a vector of exactly one element is shown; that element becomes the popup text, with
		// an OK button and the popup frame's default timeout.
		if (displayInfo != null && displayInfo.size() == 1)
		{
			String text = (String)displayInfo.elementAt(0);
			String popupMessage[] = { "showpopup", text };

			PopupScreenData data = new PopupScreenData();
			data.setTimeout(PopupFrame.getInstance().getDefaultTimeout());
			data.setButtonText(new String[] {LanguageBuilder.translateTag("OK_PROMPT") });
			Message msg = MessageFactory.getInstance().getMessage(8, 39, popupMessage);
			msg.setPayload(data);
			MessageRegistrar.getInstance().post(msg);
		}
	}
}
