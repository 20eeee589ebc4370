/*
 * Tracks one far-camera preset slot by index and whether it is stored, sending text commands
 * through NativeAccess for the current speaker's connection. store marks the slot stored and sends
 * "set"; activate sends "go" without checking the flag; clear only resets the flag locally.
 */
package rallavex.presentation.camera;

import rallavex.nativeaccess.NativeAccess;

public class FarCamPreset
{
	/**
	 * Boolean for outputting helpful data about this class
	 */
	private static final boolean DEBUG_OUTPUT = false;

	private final int m_index;
	private boolean m_bStored;

	protected FarCamPreset(int index)
	{
		m_index = index;
		m_bStored = false;

	}

	protected int getPresetIndex()
	{
		return m_index;
	}

	protected boolean isStored()
	{
		return m_bStored;
	}

	protected void setStored(boolean bStored)
	{
		this.m_bStored = bStored;
	}

	protected void store()
	{
		m_bStored = true;
	    // Example: index 3 with connection ID 5 sends "camera far preset 3 set 5".
	    String setPresetNewMsg = "camera far preset " + m_index + " " + "set" + " " +
	                                        CamUtil.getCurrentSpeakerConnID();
	    NativeAccess.sendMessage(setPresetNewMsg);
	}


	protected void activate()
	{
	    String activatePresetNewMsg = "camera far preset " + m_index + " " + "go" + " " +
	                                                CamUtil.getCurrentSpeakerConnID();
	    NativeAccess.sendMessage(activatePresetNewMsg);
	}

	protected void clear()
	{
		m_bStored = false;
	}

}
