package rallavex.constants;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Screen geometry. Formats: 0 NTSC 704x480, 1 PAL 704x576, 4 VGA 1024x768, 6 720p 1280x720,
 * 9 1680x1050. The video format is the monitor's; the screen format is the one the UI is laid
 * out for, which ScreenManager sets to match it (or to a reduced size).
 */
public class ScreenSetting
{
	public static final Point CONTENT_POINT_NTSC_SAFE = new Point(32, 24);
	public static final Dimension CONTENT_DIM_NTSC_SAFE = new Dimension(640, 432);
	public static final Dimension CONTENT_DIM_720P_SAFE = new Dimension(1152, 648);
	public static final Dimension VGA_1024X768 = new Dimension(1024, 768);
	public static final Dimension HDTV_720P = new Dimension(1280, 720);

	private static final Dimension NTSC = new Dimension(704, 480);
	private static final Dimension PAL = new Dimension(704, 576);
	private static final Dimension WIDE_1680X1050 = new Dimension(1680, 1050);

	/** Appended to image names on each screen format ("" keeps the plain image). */
	public static final String[] SCREEN_EXTRA_TEXT = { "", "", "", "", "_xga", "", "_720p", "", "", "_wide" };

	/** PIP corners: bottom right, top right, top left, bottom left. */
	public static final Point[] PIP_LOCATIONS = { new Point(504, 312), new Point(504, 24), new Point(24, 24),
		new Point(24, 312) };

	/** The same on a 16:9 monitor, where the picture is squeezed horizontally. */
	public static final Point[] PIP_16X9_LOCATIONS = { new Point(536, 312), new Point(536, 24),
		new Point(24, 24), new Point(24, 312) };

	private static final Dimension[] VIDEO_SIZES = { new Dimension(176, 144), new Dimension(352, 288),
		new Dimension(704, 480) };

	private static final String[] VIDEO_SIZE_TEXT = { "QCIF", "CIF", "4CIF" };

	private static int ms_nVideoFormat = 0;
	private static int ms_nScreenFormat = 0;

	/**
	 * Sets the video format from the main monitor's size, which MainMonitorDevice gives when it
	 * allocates the monitor: 480 lines NTSC, 576 PAL, 768 VGA, 1050 wide, any other 720p.
	 */
	public static void setVideoScreenSize(Dimension dimMonitor)
	{
		switch (dimMonitor.height)
		{
			case 480:
				ms_nVideoFormat = 0;
				break;
			case 576:
				ms_nVideoFormat = 1;
				break;
			case 768:
				ms_nVideoFormat = 4;
				break;
			case 1050:
				ms_nVideoFormat = 9;
				break;
			default:
				ms_nVideoFormat = 6;
				break;
		}
	}

	public static int getCurrentVideoScreenFormat()
	{
		return ms_nVideoFormat;
	}

	public static int getCurrentScreenFormat()
	{
		return ms_nScreenFormat;
	}

	public static void setScreenFormatSpecial(int nFormat)
	{
		ms_nScreenFormat = nFormat;
	}

	private static Dimension sizeOf(int nFormat)
	{
		switch (nFormat)
		{
			case 1:
				return PAL;
			case 4:
				return VGA_1024X768;
			case 6:
				return HDTV_720P;
			case 9:
				return WIDE_1680X1050;
			default:
				return NTSC;
		}
	}

	/**
	 * The UI's whole screen in the current screen format (one of the constants above).
	 */
	public static Dimension getFullScreenSize()
	{
		return sizeOf(ms_nScreenFormat);
	}

	public static Dimension getFullScreenVideoSize()
	{
		return sizeOf(ms_nVideoFormat);
	}

	/**
	 * The area that is safe to draw content in.
	 */
	public static Dimension getContentSize()
	{
		Dimension dim = getFullScreenSize();
		return (dim == NTSC || dim == PAL) ? CONTENT_DIM_NTSC_SAFE : new Dimension(dim.width * 9 / 10, dim.height * 9 / 10);
	}

	public static Point getFrameLocation()
	{
		return new Point(0, 0);
	}

	public static Dimension getFrameSize()
	{
		return getFullScreenSize();
	}

	public static Dimension getVideoSize(int nSize)
	{
		return VIDEO_SIZES[(nSize >= 0 && nSize < VIDEO_SIZES.length) ? nSize : 0];
	}

	public static String getVideoSizeString(int nSize)
	{
		return VIDEO_SIZE_TEXT[(nSize >= 0 && nSize < VIDEO_SIZE_TEXT.length) ? nSize : 0];
	}

	/**
	 * The size whose text getVideoSizeString gives; 0 for any other text.
	 */
	public static int getVideoSizeIndex(String strSize)
	{
		for (int nSize = 0; nSize < VIDEO_SIZE_TEXT.length; nSize++)
		{
			if (VIDEO_SIZE_TEXT[nSize].equalsIgnoreCase(strSize))
				return nSize;
		}
		return 0;
	}
}
