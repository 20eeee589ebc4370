package rallavex.device;

import rallavex.message.Message;

/**
 * The H.323 gatekeeper the system is registered with (device type 3).
 */
public class GatekeeperDevice extends Device
{
	private boolean m_bRegistered = false;

	public GatekeeperDevice()
	{
		m_deviceType = Device.GATEKEEPER;
	}

	public void onDeviceAttached(Message deviceAttachedMessage)
	{
		m_bRegistered = true;
		sendAPIUpdate(getDeviceTypeText(), "attached");
	}

	public boolean isAttached()
	{
		return m_bRegistered;
	}

	public void onDeviceDetached()
	{
		m_bRegistered = false;
		sendAPIUpdate(getDeviceTypeText(), "detached");
	}

	public void onDeviceError(Message deviceErrorMessage)
	{
		sendAPIUpdate(getDeviceTypeText(), "error");
	}
}
