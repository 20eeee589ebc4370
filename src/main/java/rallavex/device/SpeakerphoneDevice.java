package rallavex.device;

import rallavex.message.Message;

/**
 * A speakerphone (device type 7) on the system; its hook state comes as device status
 * "offhook" / "onhook".
 */
public class SpeakerphoneDevice extends Device
{
	private static boolean ms_bOffHook = false;
	private static boolean ms_bSendingHangupVideoCommand = false;

	private boolean m_bAttached = false;

	public SpeakerphoneDevice()
	{
		m_deviceType = Device.SPEAKERPHONE;
	}

	public static boolean getOffHookState()
	{
		return ms_bOffHook;
	}

	public static boolean isSpeakerPhoneSendingHangupVideoCommand()
	{
		return ms_bSendingHangupVideoCommand;
	}

	public static void setSpeakerPhoneSendingHangupVideoCommand(boolean bSending)
	{
		ms_bSendingHangupVideoCommand = bSending;
	}

	public void onDeviceAttached(Message deviceAttachedMessage)
	{
		if (!m_bAttached)
			sendAPIUpdate(getDeviceTypeText(), "attached");
		m_bAttached = true;
	}

	public boolean isAttached()
	{
		return m_bAttached;
	}

	public void onDeviceDetached()
	{
		m_bAttached = false;
		ms_bOffHook = false;
		sendAPIUpdate(getDeviceTypeText(), "detached");
	}

	public void onDeviceError(Message deviceErrorMessage)
	{
		sendAPIUpdate(getDeviceTypeText(), "error");
	}

	public void onDeviceStatus(String strStatusType)
	{
		if ("offhook".equalsIgnoreCase(strStatusType))
			ms_bOffHook = true;
		else if ("onhook".equalsIgnoreCase(strStatusType))
			ms_bOffHook = false;
	}
}
