package rallavex.screens;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.ScreenSetting;
import rallavex.control.ICustom;
import rallavex.control.PComponent;
import rallavex.control.PImagePanel;
import rallavex.control.PVideoComponent;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;

/**
 * Represents the PIP that displays auto tracking camera adjustment
 * <P>
 * @see PImagePanel
 * @see ICustom
 */

public class AutoCameraTrackPIP extends PImagePanel implements ICustom,
		IMessageListener
{

	/**
	 * Frame image painted over the video; its preferred size sets the panel size.
	 */
	public static final String BACKGROUNDIMAGE = "makeacall_pipframe.png";

	/**
	 * Offset of the video inside the frame. The X value is also the margin on each side of the
	 * video.
	 */
	public static final int PIP_UPPER_LEFT_X = 8;
	public static final int PIP_UPPER_LEFT_Y = 6;

	private final ConfigurationManager m_config = ConfigurationManager
			.getInstance();

	// PIP video window
	private PVideoComponent m_pipVideo = new PVideoComponent(6);

	private int m_myInfoBaseY = 0;
	private int m_myInfoBottom = 0;

	public AutoCameraTrackPIP()
	{
		super(BACKGROUNDIMAGE);
		Font font = GUIFont.getFont(GUIFont.getBaselineSize() - 5);

		setLayout(null);
		setFont(font);

		Dimension size = getPreferredSize();
		new Dimension(size.width - 12, PComponent
				.getTextHeight(getFont(), " "));
		Point videoPoint = new Point(PIP_UPPER_LEFT_X, PIP_UPPER_LEFT_Y);
		Dimension videoDim = new Dimension(0, 0);

		// Video height depends on the screen format; formats other than 1 and 4 use 162.
		switch (ScreenSetting.getCurrentScreenFormat())
		{
			case 1:
				videoDim.height = 190;
				m_myInfoBaseY = 188;
				m_myInfoBottom = 216;
				break;
			case 4:
				videoDim.height = 226;
				m_myInfoBaseY = 250;
				m_myInfoBottom = 286;
				break;
			default:
				videoDim.height = 162;
				m_myInfoBaseY = 161;
				m_myInfoBottom = 190;
				break;
		}
		// Leaves PIP_UPPER_LEFT_X on both sides, e.g. a preferred width of 200 gives a
		// 184-pixel-wide video.
		videoDim.width = size.width - videoPoint.x * 2;
		m_pipVideo.setLocation(videoPoint);
		m_pipVideo.setSize(videoDim);

		GUIColor.asConstant("TitleText");		

		add(m_pipVideo);

	} // End of AutoCameraTrackPIP()

	//========================================================================
	public void removeAll()
	{
		// Message delivery to this panel stops before its children are removed.
		MessageRegistrar.getInstance().unsubscribe(this);
		super.removeAll();
	} // End of removeAll()
	//========================================================================  
	/**
	 * Paints the video first, then the frame image, then the other children.
	 * <BR>
	 * @param g - Graphics context
	 */	
	public void paint(Graphics g)
	{
		// The video is painted first so the frame image covers its edges. The other children are
		// painted last, skipping the video so it is not drawn twice.
		paintChildern(g, m_pipVideo);
		paintBackgroundImage(g);
		
		Component comps[] = getComponents();
		boolean bResult = (comps != null) & (comps.length > 0);
		
		if (bResult)
		{
			for (int index = 0; index < comps.length; index++)
			{
				if (!m_pipVideo.equals(comps[index]))
				{
					paintChildern(g, comps[index]);
				}	
			}	
		}	
	} // End of paint()

	//========================================================================
	/**
	 * Ignores all messages
	 * @return void
	 */
	public void update(Message msg)
	{
		switch (msg.getIdentifier())
		{
			default:
				break;
		}
	}
	/**
	 * @return Dimension
	 * @see rallavex.control.ICustom#getComponentSize()
	 */	
	public Dimension getComponentSize()
	{
		return getPreferredSize();
	} // End of getComponentSize()

	/**
	 * @return false
	 * @see rallavex.control.ICustom#isFocusAble()
	 */	
	public boolean isFocusAble()
	{
		// The PIP never takes focus.
		return false;
	} // End of isFocusAble

	/**
	 * @see rallavex.control.ICustom#getComponent()
	 */	
	public Component getComponent()
	{
		return this;
	} // End of getComponent()
	
	/**
	 * @see rallavex.control.ICustom#setBackgroundString
	 */	
	public void setBackgroundString(String str)
	{
	} // End of setBackgroundString
	
} // End of class AutoCameraTrackPIP
