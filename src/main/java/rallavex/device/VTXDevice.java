package rallavex.device;

import rallavex.nativeaccess.NativeAccess;

/**
 * A conference phone joined to the system (device type 2): a speakerphone that also dials, and
 * whose arrow keys can steer the UI.
 */
public class VTXDevice extends SpeakerphoneDevice
{
	public VTXDevice()
	{
		m_deviceType = Device.VTX;
	}

	/**
	 * Lets the phone's arrow keys send button presses to the UI, or stops it.
	 */
	public void postArrowButtons(boolean bPost)
	{
		NativeAccess.sendMessage("vtx arrowbuttons " + (bPost ? "on" : "off"));
	}
}
