package rallavex.presentation.display.device;

import java.awt.Dimension;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rallavex.configuration.ConfigurationManager;
import rallavex.nativeaccess.NativeAccess;

/**
 * One monitor output of the codec. A subclass allocates it ("videooutput monN alloc ...") with
 * the size and refresh rate its configured signal type and resolution give; this base keeps the
 * shared state, reads those settings and frees, clears or blackens the output.
 */
public abstract class DisplayDevice
{
	public static final Dimension NTSC_SIZE = new Dimension(720, 480);
	public static final Dimension PAL_SIZE = new Dimension(720, 576);
	public static final Dimension HDTV_720P_SIZE = new Dimension(1280, 720);

	protected static ConfigurationManager ms_cfgMgr = ConfigurationManager.getInstance();

	private static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)");
	private static final Pattern RATE = Pattern.compile("(\\d+)\\s*Hz", Pattern.CASE_INSENSITIVE);

	protected Dimension m_dimDisplaySize = NTSC_SIZE;
	protected int m_nRefreshRate = 60;
	protected boolean m_bDeviceAllocated = false;
	protected boolean m_bDeviceAvailable = false;
	/** Config variable holding this output's signal type. */
	protected String m_strOutputSignalVar = null;
	/** 1 S-Video/composite, 2 VGA, 3 component, 4 DVI. */
	protected int m_nFormatType = 1;
	/** 0 4:3, 1 16:9. */
	protected int m_nAspectRatio = 0;
	/** The panel (PresentationConstants) that shows this monitor's main picture. */
	protected int m_defaultVideoPanelName = 0;
	/** Zero-based monitor index: the firmware calls it mon(m_nMonitorNum + 1). */
	protected int m_nMonitorNum = 0;
	private String m_displayID = null;

	public abstract void allocDevice();

	public abstract void updateAspectRatio();

	public abstract Dimension calculateNewDeviceDimensions();

	protected abstract int getNewRefreshRate();

	/**
	 * The firmware's name of the signal type set in the given variable.
	 */
	public static String getSignalType(String signalVar)
	{
		String signal = ms_cfgMgr.getConfigVar(signalVar);
		if (signal == null || signal.length() == 0 || signal.equals("S_Video"))
			return "SVideo";
		return signal;
	}

	public int getConfigurationFormatType()
	{
		String signal = ms_cfgMgr.getConfigVar(m_strOutputSignalVar);
		if ("VGA".equals(signal))
			return 2;
		if (signal != null && signal.startsWith("Component"))
			return 3;
		if ("DVI".equals(signal))
			return 4;
		return 1;
	}

	public String getDisplayID()
	{
		return m_displayID;
	}

	public void setDisplayID(String displayID)
	{
		m_displayID = displayID;
	}

	public Dimension getDisplaySize()
	{
		return m_dimDisplaySize;
	}

	public int getAspectRatio()
	{
		return m_nAspectRatio;
	}

	public int getDefaultVideoPanelName()
	{
		return m_defaultVideoPanelName;
	}

	public boolean isDeviceAllocated()
	{
		return m_bDeviceAllocated;
	}

	private String getMonitorName()
	{
		return "mon" + (m_nMonitorNum + 1);
	}

	/**
	 * Gives the output back to the firmware.
	 */
	public void freeDevice()
	{
		if (m_bDeviceAllocated)
		{
			NativeAccess.sendMessage("videooutput " + getMonitorName() + " free " + m_displayID);
			m_bDeviceAllocated = false;
		}
	}

	public void clearDisplay()
	{
		NativeAccess.sendMessage("videooutput " + getMonitorName() + " clear " + m_displayID);
	}

	/**
	 * Keeps the output allocated but shows black while the system sleeps.
	 */
	protected void sendSleepBlackCmd(String displayID)
	{
		NativeAccess.sendMessage("videooutput " + getMonitorName() + " black " + displayID);
	}

	public Dimension calculateDeviceVGADimension(String resolutionVar)
	{
		return parseSize(ms_cfgMgr.getConfigVar(resolutionVar), new Dimension(1024, 768));
	}

	public Dimension calculateDeviceDVIDimension(String resolutionVar)
	{
		return parseSize(ms_cfgMgr.getConfigVar(resolutionVar), HDTV_720P_SIZE);
	}

	public Dimension calculateDeviceComponentDimension(String resolutionVar)
	{
		String resolution = getComponentResolution(resolutionVar);
		if (resolution != null && resolution.indexOf("1080") >= 0)
			return new Dimension(1920, 1080);
		if (resolution != null && resolution.indexOf("720") >= 0)
			return HDTV_720P_SIZE;
		return parseSize(resolution, calculateDeviceSVideoCompositeDimension());
	}

	/**
	 * NTSC size, or PAL size when the camera type is not NTSC.
	 */
	public Dimension calculateDeviceSVideoCompositeDimension()
	{
		String type = ms_cfgMgr.getConfigVar("cameratype");
		return (type == null || type.length() == 0 || type.equals("NTSC")) ? NTSC_SIZE : PAL_SIZE;
	}

	public String getComponentResolution(String resolutionVar)
	{
		return ms_cfgMgr.getConfigVar(resolutionVar);
	}

	/**
	 * The rate named in a resolution like "1280x720 50Hz"; otherwise 60, or 50 for PAL video.
	 */
	public int findRefreshRate(String resolution)
	{
		if (resolution != null)
		{
			Matcher m = RATE.matcher(resolution);
			if (m.find())
				return Integer.parseInt(m.group(1));
		}
		return (calculateDeviceSVideoCompositeDimension() == PAL_SIZE && resolution == null) ? 50 : 60;
	}

	private static Dimension parseSize(String resolution, Dimension defaultSize)
	{
		if (resolution != null)
		{
			Matcher m = SIZE.matcher(resolution);
			if (m.find())
				return new Dimension(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
		}
		return defaultSize;
	}

	public void setDeviceAvailable(boolean bDeviceAvailable)
	{
		setDeviceAvailable(bDeviceAvailable, false);
	}

	/**
	 * Records availability; the subclass allocates, frees or blackens the output.
	 */
	public void setDeviceAvailable(boolean bDeviceAvailable, boolean bSleep)
	{
		m_bDeviceAvailable = bDeviceAvailable;
	}

	public boolean isDeviceAvailable()
	{
		return m_bDeviceAvailable;
	}
}
