/*
 * Holds state for one video source, either a camera or another input: its identity, its capability
 * letters and the details of the detected video input. Width, height and refresh rate use -1 for
 * unknown, and detaching resets them and clears the detected signal type. getSignalType and
 * convertSignalTypeFromVideoToUIFormat translate in opposite directions between user-setting
 * signal names and video-side names.
 */
package rallavex.presentation.camera;

/**	CamSourceInfo is an object that represents information about an individual source.
	It could be either a camera or a video source.  Most of the information in this
	class deals specifically with video
*/
public class CamSourceInfo
{
	protected int m_camNumber						= 0;
	protected String m_name							= null;
	protected String m_nameNotTranslated				= null;
	protected String m_icon							= null;
	/**
	 * Each capability is one letter; isPTZ looks for 'P', 'T' or 'Z'.
	 */
	protected String m_caps							= null;			// e.g. "ZPTL"
	protected int m_aspectRatio						= 0;
	/**
	 * Tracked apart from m_caps, so setCaps(null) still reports caps as available while isPTZ
	 * returns false.
	 */
	protected boolean m_bHaveCaps					= false;

	/**
	 * -1 means not known; setAttached(false) puts width, height and refresh rate back to -1.
	 */
	protected int m_nWidth							= -1;
	protected int m_nHeight							= -1;
	protected int m_nRefreshRate					= -1;
	protected boolean m_bAttached					= false;
	protected String m_detectedSignalType			= null;
	protected String m_userSettingSignalType		= null;

	protected CamSourceInfo() {} 	// hole puncher -- do not allow instantiation of this class.

	protected void setCamNumber(int camNumber) { m_camNumber = camNumber; }
	protected int getCamNumber() { return m_camNumber; }

	protected String getNameNotTranslated() { return m_nameNotTranslated; }
	protected void setNameNotTranslated(String name) {m_nameNotTranslated = name; }

	protected String getName() { return m_name; }
	protected void setName(String name) { m_name = name; }

	protected String getIcon() { return m_icon; }
	protected void setIcon(String icon) { m_icon = icon; }

	protected int getAspectRatio() { return m_aspectRatio; }
	protected void setAspectRatio(int aspectRatio) { m_aspectRatio = aspectRatio; }

	protected void setCaps(String caps)
	{
		m_bHaveCaps = true;
		m_caps = caps;
	}

	protected void resetCaps()
	{
		m_bHaveCaps = false;
		m_caps = null;
	}

	/**
	 * True if any of 'P', 'T' or 'Z' appears, for example "ZPTL" gives true and "L" gives false;
	 * null caps give false.
	 */
	protected boolean isPTZ()
	{
		boolean isPTZCam = false;

		if (null != m_caps)
		{
			isPTZCam = (m_caps.indexOf('P') != -1 || m_caps.indexOf('T') != -1 || m_caps.indexOf('Z') != -1);
		}

		return (isPTZCam);
	}

	protected boolean areCapsAvailable()
	{
   	    return m_bHaveCaps;
	}

	/** Currently does nothing.
	*/
	protected void updateCameraPTZCaps(String strCaps)
	{
	}	/* end updateCameraPTZCaps */

	public void setWidth(int width)
	{
		m_nWidth = width;
	}

	public int getWidth()
	{
		return m_nWidth;
	}

	public void setHeight(int height)
	{
		m_nHeight = height;
	}

	public int getHeight()
	{
		return m_nHeight;
	}

	public void setRefreshRate(int refreshRate)
	{
		m_nRefreshRate = refreshRate;
	}

	public int getRefreshRate()
	{
		return m_nRefreshRate;
	}

	/**
	 * Only detaching clears the detected input values; attaching leaves them as they are.
	 */
	public void setAttached(boolean bAttached) 
	{ 
		m_bAttached = bAttached; 
		if (!m_bAttached)
		{
			setDetectedSignalType(null);
			setWidth(-1);
			setHeight(-1);
			setRefreshRate(-1);
		}
	}

	public boolean isAttached() 
	{ 
		return m_bAttached; 
	}

	public void setDetectedSignalType(String signalType)
	{
		m_detectedSignalType = signalType;
	}

	public String getDetectedSignalType()
	{
		return m_detectedSignalType;
	}

	public String getUserSettingSignalType()
	{
		return m_userSettingSignalType;
	}

	/**
	 * Maps the user setting to the video name: VGA to DVIA, DVI to DVID, Component_YPbPr to
	 * Component, S_Video to SVideo and Composite to itself. Any other value, or null, gives null.
	 */
	public String getSignalType()
	{
		String strRC = null;

		if (m_userSettingSignalType != null)
		{
			if (m_userSettingSignalType.equals("VGA"))
			{
				strRC = "DVIA";
			}
			else if (m_userSettingSignalType.equals("DVI"))
			{
				strRC = "DVID";
			}
			else if (m_userSettingSignalType.equals("Component_YPbPr"))
			{
				strRC = "Component";
			}
			else if (m_userSettingSignalType.equals("S_Video"))
			{
				strRC = "SVideo";
			}
			else if (m_userSettingSignalType.equals("Composite"))
			{
				strRC = "Composite";
			}
		}

		return (strRC);
	}

	/**
	 * Reverse of getSignalType for the same five names, so feeding it getSignalType() returns the
	 * user setting; unknown or null input gives null.
	 */
	public String convertSignalTypeFromVideoToUIFormat(String videoFormat)
	{
		String strRC = null;

		if (videoFormat != null)
		{
			if (videoFormat.equals("DVIA"))
			{
				strRC = "VGA";
			}
			else if (videoFormat.equals("DVID"))
			{
				strRC = "DVI";
			}
			else if (videoFormat.equals("Component"))
			{
				strRC = "Component_YPbPr";
			}
			else if (videoFormat.equals("SVideo"))
			{
				strRC = "S_Video";
			}
			else if (videoFormat.equals("Composite"))
			{
				strRC = "Composite";
			}
		}

		return (strRC);
	}

	public void setUserSettingSignalType(String signalType)
	{
		m_userSettingSignalType = signalType;
	}

	/**
	 * Writes every field directly, so passing bAttached false keeps the given values instead of
	 * resetting them as setAttached(false) does.
	 */
	public void setVideoInputInfo (String signalType, int width,  int height, int refreshRate, boolean bAttached)
	{
		m_detectedSignalType = signalType;
		m_nWidth = width;
		m_nHeight = height;
		m_nRefreshRate = refreshRate;
		m_bAttached = bAttached;
	}
}	/* end CamSourceInfo */
