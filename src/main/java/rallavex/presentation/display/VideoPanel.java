package rallavex.presentation.display;

import java.awt.Rectangle;

import rallavex.presentation.display.device.DisplayDevice;

/**
 * A window on one monitor output that shows a video source: the panel name
 * (PresentationConstants), the monitor device and the frame's place on that monitor.
 */
public class VideoPanel
{
	private int m_nPanelName;
	private DisplayDevice m_device;
	private Rectangle m_bounds;

	public VideoPanel(int nPanelName, DisplayDevice device, Rectangle bounds)
	{
		m_nPanelName = nPanelName;
		m_device = device;
		m_bounds = bounds;
	}

	public int getPanelName()
	{
		return m_nPanelName;
	}

	public DisplayDevice getDevice()
	{
		return m_device;
	}

	public Rectangle getBounds()
	{
		return m_bounds;
	}
}
