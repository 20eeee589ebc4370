package rallavex.conference;

import rallavex.nativeaccess.NativeAccess;

/**
 * The LEDs of the system's keypad: asleep with the screen saver, and which camera (near or far)
 * the keys steer.
 */
public final class KeypadManager
{
	private static KeypadManager ms_instance = null;

	private boolean m_bAsleep = false;
	private String m_nearFar = null;

	private KeypadManager()
	{
	}

	public static synchronized KeypadManager getInstance()
	{
		if (null == ms_instance)
			ms_instance = new KeypadManager();
		return ms_instance;
	}

	public void updateSleepState(boolean bAsleep)
	{
		if (bAsleep == m_bAsleep)
			return;
		m_bAsleep = bAsleep;
		NativeAccess.sendMessage("reagan reagankeypad sleep " + (bAsleep ? "on" : "off"));
	}

	/**
	 * Lights the near or the far LED ("near" / "far").
	 */
	public void setNearFarLEDState(String nearFar)
	{
		if (null == nearFar || nearFar.equals(m_nearFar))
			return;
		m_nearFar = nearFar;
		boolean bNear = nearFar.equals("near");
		NativeAccess.sendMessage("reagan reagankeypad near " + (bNear ? "on" : "off"));
		NativeAccess.sendMessage("reagan reagankeypad far " + (bNear ? "off" : "on"));
	}
}
