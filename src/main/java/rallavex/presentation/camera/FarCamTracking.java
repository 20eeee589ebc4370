package rallavex.presentation.camera;

import rallavex.interfaces.ICamTracking;
import rallavex.nativeaccess.NativeAccess;

public class FarCamTracking implements ICamTracking
{
	/**
	 * Boolean for outputting helpful data about this class
	 */
	private static final boolean DEBUG_OUTPUT = false;

	private String m_mode = "off";
	private int    m_connID;



	/**
	 *  Constructor
	 */
	protected FarCamTracking(int connID)
	{
		m_connID = connID;
		// Only the local mode is set; no command is sent at construction.
		setTrackingMode(m_mode);

	}

	protected String getTrackingMode()
	{
		return m_mode;
	}

	protected void setTrackingMode(String strMode)
	{
		// Stored in lowercase so the mode comparisons match; a null mode throws
		// NullPointerException.
		this.m_mode = strMode.toLowerCase();
	}


	/**
	 * Tell the camera controller to enable voice tracking for our camera.
	 * @return void
	 */
	public void enableAutoTracking()
	{
		// The local mode changes before the command is sent, whatever the far site does with it.
		setTrackingMode("voice");
		String strAutoTracking = "camera far tracking voice " + m_connID;
		NativeAccess.sendMessage(strAutoTracking);
	}

	/**
	 * Tell the camera controller to enable presets tracking for our camera.
	 * @return void
	 */
	public void enablePresetsTracking()
	{
		setTrackingMode("presets");
		String strPresetTracking = "camera far tracking presets " + m_connID;
		NativeAccess.sendMessage(strPresetTracking);
	}



	/**
	 * Tell the camera controller that we want no camera tracking for our camera.
	 * @return void
	 */
	public void disableTracking()
	{
		setTrackingMode("off");
		String strTrackingOff =  "camera far tracking off " + m_connID;
		NativeAccess.sendMessage(strTrackingOff);

	}

	/**
	 * Go to the next tracking mode which is the "next" one from the current mode.
	 * @return void
	 */
	public void goToNextCameraTrackingMode()
	{
		// The cycle is off, then voice, then presets, then off again. A stored mode outside these
		// three leaves everything unchanged.
		if (m_mode.equalsIgnoreCase("voice"))
		{
			enablePresetsTracking();
		}
		else if (m_mode.equalsIgnoreCase("presets"))
		{
			disableTracking();
		}
		else if (m_mode.equalsIgnoreCase("off"))
		{
			enableAutoTracking();
		}
	}

	/**
	 * Set the camera to operate in the given tracking mode ("off", "presets" or "voice").
	 * @return void
	 */
	
	public void setCameraTracking(String mode)
	{
		// Matching ignores case; any other mode is ignored and nothing is sent.
		if (mode.equalsIgnoreCase("off"))
		{
			disableTracking();
		}
		else if (mode.equalsIgnoreCase("presets"))
		{
			enablePresetsTracking();	
		}
		else if (mode.equalsIgnoreCase("voice"))
		{
			enableAutoTracking();
		}
	}
}
