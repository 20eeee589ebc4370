/*
 * Draws a picture-in-picture video component under a fixed frame image, with labels for IP
 * address, H.323 extension, ISDN number and system name below it. The constructor picks the font
 * and pixel geometry from the current screen format, places every child absolutely, fills the
 * labels and subscribes for configuration-change and remote messages until removeAll unsubscribes.
 * updateMyInfo rereads all values from configuration, decides which labels are visible, stacks
 * them vertically and reports whether any text changed, so configuration changes repaint only when
 * needed. A remote message with identifier 43 flips the "pipswapped" configuration value.
 */
package rallavex.screens.makeacall;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Locale;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.ScreenSetting;
import rallavex.control.ICustom;
import rallavex.control.PComponent;
import rallavex.control.PImagePanel;
import rallavex.control.PLabel;
import rallavex.control.PVideoComponent;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.screens.ScreenUtility;

/**
 * Shows the PIP DUO
 */
public class MakeACallPIP extends PImagePanel implements ICustom,
        IMessageListener {
	/**
	 * Matched against "displayiph320information" in updateMyInfo, with the same precedence as the
	 * classic screen: Both, then IP, then ISDN.
	 */
	public static final String MAC_DISPLAY_INFO_BOTH = "Both";
	public static final String MAC_DISPLAY_INFO_START_IP = "IP";
	public static final String MAC_DISPLAY_INFO_START_ISDN = "ISDN";
	public static final String BACKGROUNDIMAGE = "makeacall_pipframe.png";

	// set up the location of the PIP video.
	public static final int PIP_UPPER_LEFT_X = 8;
	public static final int PIP_UPPER_LEFT_Y = 6;

	private final ConfigurationManager m_config = ConfigurationManager.getInstance();

	private PVideoComponent m_pipVideo = new PVideoComponent(6);

	private PLabel m_ipAddress = new PLabel();
	private PLabel m_H323Extension = new PLabel();
	private PLabel m_isdnNumber = new PLabel();
	private PLabel m_sysName = new PLabel("",0,0);
	
	/**
	 * Vertical positions set per screen format in the constructor: top of the address block,
	 * bottom of the block, and system name row.
	 */
	private int m_myInfoBaseY = 0;
	private int m_myInfoBottom = 0;
	private int m_myInfoSysName = 0;

	public MakeACallPIP() {

		super(BACKGROUNDIMAGE);

		// Formats 4 and 5 use the baseline font size except for an Arabic locale, format 6 uses
		// the baseline, and format 3 and all others use baseline minus 5.
		Font font = null;

		// set fonts
		switch (ScreenSetting.getCurrentScreenFormat()) {
			case 3:
				font = GUIFont.getFont(GUIFont.getBaselineSize() - 5);
				break;
			case 4:
			case 5:
			    Locale locale = LanguageBuilder.getCurrentLocale();
			    String sLangCode = locale.getLanguage();
			    String sArabicCode = "ar";
			    if(sLangCode.equalsIgnoreCase(sArabicCode))
			    	font = GUIFont.getFont(GUIFont.getBaselineSize() - 5);
			    else
					font = GUIFont.getFont(GUIFont.getBaselineSize());			    	
				break;
			case 6:
				font = GUIFont.getFont(GUIFont.getBaselineSize());
				break;
			default:
				font = GUIFont.getFont(GUIFont.getBaselineSize() - 5);
				break;
		}

		// set up the panel to align the components
		setLayout(null);
		setFont(font);

		Dimension size = getPreferredSize();
		// Each text label is the panel width minus 12 pixels wide and one text line high.
		Dimension textDim = new Dimension(size.width - 12, PComponent.getTextHeight(
		        getFont(), " "));

		Point videoPoint = new Point(PIP_UPPER_LEFT_X, PIP_UPPER_LEFT_Y);
		Dimension videoDim = new Dimension(0, 0);

		// Formats 4, 5 and 6 share identical values, and format 3 matches the default.
		switch (ScreenSetting.getCurrentScreenFormat()) {
			case 1:
			case 8:
				videoDim.height = 190;
				m_myInfoBaseY = 188;
				m_myInfoBottom = 229;
				m_myInfoSysName = 173;				
				break;
			case 3:
				videoDim.height = 162;
				m_myInfoBaseY = 162;
				m_myInfoBottom = 203;
				m_myInfoSysName = 147;				
				break;
			case 4:
			case 5:
				videoDim.height = 226;
				m_myInfoSysName = 232;
				m_myInfoBaseY = 250;
				m_myInfoBottom = 306;
				break;
			case 6:
				videoDim.height = 226;
				m_myInfoSysName = 232;
				m_myInfoBaseY = 250;
				m_myInfoBottom = 306;
				break;
			default:
				videoDim.height = 162;
				m_myInfoBaseY = 162;
				m_myInfoBottom = 203;
				m_myInfoSysName = 147;
				break;
		}
		// The video starts 8 pixels in and is the panel width minus 10 wide; for a 300-pixel panel
		// that is 300 - 16 + 6 = 290.
		videoDim.width = size.width - videoPoint.x * 2 + 6;

		// setup the size and locations of the components
		m_pipVideo.setLocation(videoPoint);
		m_pipVideo.setSize(videoDim);

		m_ipAddress.setFont(font);
		m_H323Extension.setFont(font);
		m_isdnNumber.setFont(font);
		m_ipAddress.setSize(textDim);
		m_H323Extension.setSize(textDim);
		m_isdnNumber.setSize(textDim);
		
		m_sysName.setFont(font);
		
		// The x used here must match baseX in updateMyInfo so the name lines up with the address
		// labels.
		switch (ScreenSetting.getCurrentScreenFormat()) {
			case 3:
				m_sysName.setLocation(7, m_myInfoSysName);  
				break;
				
			case 4:
			case 5:
				m_sysName.setLocation(20, m_myInfoSysName);
				break;
				
			case 6:
				m_sysName.setLocation(20, m_myInfoSysName);
				break;
				
			default:
				m_sysName.setLocation(7, m_myInfoSysName);
				break;
		}
		
		m_sysName.setSize(textDim);
		
		Color foreColor = GUIColor.asConstant("TitleText");
		m_ipAddress.setForeground(foreColor);
		m_H323Extension.setForeground(foreColor);
		m_isdnNumber.setForeground(foreColor);
		
		m_sysName.setForeground(foreColor);

		// Runs before the children are added and before subscribing, so the labels already hold
		// text at first paint.
		updateMyInfo();

		add(m_pipVideo);
		add(m_ipAddress);
		add(m_H323Extension);
		add(m_isdnNumber);
		
		add(m_sysName);
		
		MessageRegistrar.getInstance().subscribe(4, 19, this); // CONFIG_CHANGE
		MessageRegistrar.getInstance().subscribeRemote(
		        20,
		        this);
		
	}

	/**
	 * Returns true when any label text differs from before the call; visibility changes alone do
	 * not set it.
	 */
	private boolean updateMyInfo() {

		// we'll return true if anything here has changed
		// (i.e. need to repaint)
		boolean showIP = true;
		boolean showISDN = true;
		
		String displayInfo = m_config.getConfigVar("displayiph320information");
		
		boolean showSysName = m_config.getConfigVarBoolean("displaysysname");
		
		// Old texts are captured before setText so they can be compared at the end.
		String myISDNCurrent = m_isdnNumber.getText();
		String myIPCurrent = m_ipAddress.getText();
		
		boolean showH323Extension = m_config.getConfigVarBoolean("displayh323extension");
		String myH323Extension = m_H323Extension.getText();
		String newH323Extension = ScreenUtility.getMyH323Extension(m_config);
		
		String sysNameCurrnet = m_sysName.getText();

		boolean rc = false;

		// get the isdn and ip numbers and push them into the labels
		m_isdnNumber.setText(ScreenUtility.getMyISDN(m_config));
		m_ipAddress.setText(ScreenUtility.getMyIP(m_config));
		m_H323Extension.setText(newH323Extension);
		
		m_sysName.setText(getSystemName());

		if(displayInfo == null || displayInfo.length() == 0
				|| displayInfo.equals(MAC_DISPLAY_INFO_BOTH))
		{
			// Leading IP address
			showIP = true; 
			showISDN = true;
		}
		else
		{
			if(displayInfo.indexOf(MAC_DISPLAY_INFO_START_IP) != -1)
			{
				showIP = true; 
				showISDN = false;
			}
			else if(displayInfo.indexOf(MAC_DISPLAY_INFO_START_ISDN) != -1)
			{
				showIP = false; 
				showISDN = true;
			}
			else
			{
				showIP = false; 
				showISDN = false;
			}
		}
		
		m_ipAddress.setVisible(showIP);
		// The extension's visibility comes from its own boolean, independent of the IP/ISDN
		// setting.
		m_H323Extension.setVisible(showH323Extension);
		m_isdnNumber.setVisible(showISDN);		
		m_sysName.setVisible(showSysName);
		
		int baseX = 7; 
		
		switch (ScreenSetting.getCurrentScreenFormat()) {
			case 3:
				baseX = 7; 
				break;
				
			case 4:
			case 5:
				baseX = 20; 
				break;
				
			case 6:
				baseX = 20; 
				break;
				
			default:
				baseX = 7; 
				break;
		}
		
		int baseY = m_myInfoBaseY;
		
		// With baseY 188, bottom 229 and a 14-point font: IP at 188, extension at 202 and ISDN at
		// 229 - 14 = 215; without the extension, ISDN goes to 229 - 28 = 201.
		if(showIP)
		{
			m_ipAddress.setLocation(baseX, baseY);	
			
			if(showH323Extension && newH323Extension != null)
			{
				baseY += m_ipAddress.getFont().getSize();
				m_H323Extension.setLocation(baseX, baseY);
				baseY = m_myInfoBottom - m_ipAddress.getFont().getSize();
			}
			else
			{
				baseY = m_myInfoBottom - m_ipAddress.getFont().getSize() * 2;
			}
		}
		
		// If the IP label is hidden, baseY was never changed and the ISDN number takes the top
		// row.
		if(showISDN)
		{
			m_isdnNumber.setLocation(baseX, baseY);
		}
		
		rc |= !myISDNCurrent.equals(m_isdnNumber.getText());
		rc |= !myIPCurrent.equals(m_ipAddress.getText());

		// The extension's text counts as a change only when it is shown and non-null.
		if(showH323Extension && newH323Extension != null)
		{
			rc |= !myH323Extension.equals(m_H323Extension.getText());
		}
		rc |= !sysNameCurrnet.equals(m_sysName.getText());

		return rc;
	}

	private String getSystemName()
	{
		String rc;
		rc = m_config.getConfigVar("sysnameutf8");
	
		return rc;
	}
	
	public void removeAll() {
		// Unsubscribing first stops configuration or remote messages reaching a panel whose
		// children are being removed.
		MessageRegistrar.getInstance().unsubscribe(this);

		super.removeAll();
	}

	/**
	 * paints the video first, then the frame image over it, then the
	 * remaining components.
	 */
	public void paint(Graphics g) {

		// Video first so the frame image is painted over its edges; the loop then skips the video
		// to avoid drawing it over the frame.
		paintChildern(g, m_pipVideo);
		paintBackgroundImage(g);

		/* paint the remaining components */
		Component[] comps = getComponents();
		if (comps != null & comps.length > 0) {
			for (int index = 0; index < comps.length; index++) {
				if (!m_pipVideo.equals(comps[index])) {
					paintChildern(g, comps[index]);
				}
			}
		}

	}

	/**
	 * The background image is fixed, so this does nothing.
	 *
	 * @param image
	 *            java.lang.String
	 */
	public void setBackgroundString(String image) {
	}

	public void update(Message msg) {

		switch (msg.getIdentifier()) {

			case 19: {
				// if we get a change here, then we push it into the ui.
				if (updateMyInfo()) {
					repaint();
				}
			}
				break;
			case 43: {
				// toggle the PIP swap
				if(m_config.getConfigVarBoolean("pipswapped"))
					m_config.setConfigVar("pipswapped", "False", false);
				else
					m_config.setConfigVar("pipswapped", "True", false);
			}
				break;
		}

	}

	public Dimension getComponentSize() {
		return getPreferredSize();
	}

	public boolean isFocusAble() {
		
		return false;
	}

	public Component getComponent() {
		return this;
	}
}
