/*
 * Runs the screen shown while the system sleeps. init puts the displays and the native layer to
 * sleep, turns off near camera tracking, picks a logo, subscribes to remote buttons and seven
 * configuration keys, and usually starts a 15 second clear timer. While either timer id is set,
 * paint draws the centred logo; once both are -1, it builds a scrolling marquee panel on a worker
 * event. update(Message) forwards some buttons, starts the short leave timer on the first counted
 * press, or posts the home message on later presses. allowScreenChange undoes the sleep state; a
 * null m_leaveMessage marks the screen as already leaving.
 */
package rallavex.screens;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

import rallavex.conference.KeypadManager;
import rallavex.configuration.ConfigSet;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.SystemConstraint;
import rallavex.constants.SystemPath;
import rallavex.constants.SystemSetting;
import rallavex.control.ImageManager;
import rallavex.control.PComponent;
import rallavex.control.PLabel;
import rallavex.control.PVideoComponent;
import rallavex.control.ScrollPanel;
import rallavex.framework.ContentPanel;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.message.RemoteControlManager;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.nativeaccess.NativeAccess;
import rallavex.nativeaccess.WorkerEvent;
import rallavex.presentation.camera.CameraManager;
import rallavex.presentation.camera.WeathermanManager;
import rallavex.presentation.content.ContentManager;
import rallavex.presentation.display.DisplayManager;
import rallavex.util.BigBadMama;
import rallavex.util.FileAccess;
import rallavex.util.ITimerListener;
import rallavex.util.PVector;
import rallavex.util.ThreadTimer;
import rallavex.util.WebPageData;
import rallavex.util.trace.Trace;
import rallavex.widget.Widget;

public class ScreenSaver extends ContentPanel implements ITimerListener
{
	private final static boolean DEBUG_OUTPUT = false;
	private final static boolean DEBUG_THREAD = false;
	/**
	 * Line count handed to setLineText when each WebPanel is built.
	 */
	private final static int MAX_LABEL_SCROLL = 12;

	private final static String MARQUEE_TEXT_VAR = "ScreenSaverMarqueeText";

    private final static Color COLOR_BACKGROUND = GUIColor.asConstant("NoVideoBleed");
    private static final String DEFAULT_IMAGE = "polycomlogo.png";

	//----------------------------
	private final static int LEAVE_SCREEN_TIMER = 500;
	/**
	 * Fifteen seconds in milliseconds; the logo shows until this fires, and then paint switches to
	 * the scrolling marquee.
	 */
	private final static int CLEAR_SCREEN_TIMER = 15 * 1000;
	private final static int CLEAR_SCREEN_REAGAN_OVER_TIMER = 1;
	/**
	 * Upper bounds for a user logo; if either side is larger, the stored logo files are removed
	 * and the default image is used.
	 */
	private final static int IMAGE_MAX_WIDTH = 1280;
	private final static int IMAGE_MAX_HEIGHT = 720;
    /**
     * Command string sent through NativeAccess.sendMessage when init puts the system to sleep.
     */
    private final static String R2D2_SLEEP = "r2d2 sleep";
	//----------------------------

	private Image m_imageLogo = null;
	/**
	 * Counts button presses that lead out of the screen; 1 starts the leave timer, and any higher
	 * value leaves at once.
	 */
	private int m_buttonCount = 0;
	/**
	 * Subscription id from ThreadTimer, or -1 when no leave timer is pending.
	 */
	private int m_timerLeaveScreen = -1;
	/**
	 * Clear-timer id, or -1 when none is pending or the screen is being left; paint tests both ids
	 * to choose between logo and marquee.
	 */
	private int m_timerClearScreen = -1;
	/**
	 * Home message posted to leave; once null, update(Message) ignores every message and no second
	 * leave is posted.
	 */
	private Message m_leaveMessage = null;
	private PLabel m_marqueeLabel = null;
	private WebPanel m_scrollPanel = null;
    /**
     * Toggled by button function 9; read by showScrollingData when no content source is active.
     */
    private boolean m_manualShowScrollData = true;
    /**
     * Tracking mode saved in init so allowScreenChange can put it back; the flag below is set only
     * when the mode was changed.
     */
    private String m_cameratrackingmode = "off";
    private boolean m_bNeedtoRestoreTrackingMode = false;

	/**
	 * Order matters here: super.init runs before any child setup, the leave message exists before
	 * buttons arrive, and the sleep calls come after the subscriptions.
	 */
	public void init()
	{
		//-----------------------------------------------
		String fullImageName = SystemPath.getMiscPath(ImageManager.convertImageName("mylogo.png"));
		super.init();
		setFont(GUIFont.getFontLarge());
		m_leaveMessage = MessageFactory.getInstance().getMessage(8, 39, "home");

		//---------------------------------
		setDoNotRepaintParent(true);
		//--------------------------------------------------------------

        //----------------------------------------------
        // load the user loaded logo image, if any
        m_imageLogo = FileAccess.getInstance().getImage(fullImageName, this);

        // A width of 10 or less, including the -1 AWT returns while the size is unknown, counts as
        // no usable user logo.
        if (m_imageLogo != null && m_imageLogo.getWidth(this) > 10)
        {
            // make sure the image fits within the screen dimensions
            if (m_imageLogo.getWidth(this) > IMAGE_MAX_WIDTH || m_imageLogo.getHeight(this) > IMAGE_MAX_HEIGHT)
            {
                // For example, a 1920x1080 logo exceeds 1280 in width, so its files are passed to
                // deleteFile and the field is cleared for the fallback.
                BigBadMama.deleteFile(fullImageName);
                // also remove the stored logo files if EITHER dimension is too large
                BigBadMama.deleteFile("mylogo.png");
                BigBadMama.deleteFile("mylogo.dat");
                m_imageLogo = null;
            }
        }
        else
        {
        	m_imageLogo = null;
        }
        //-----------------------------------------

        //----------------------------------------------
        // if the user loaded logo exists - then we use this image, otherwise fallback to the default
		if (m_imageLogo == null)
        {
			m_imageLogo = ImageManager.getImage(DEFAULT_IMAGE, this);
        }
        //--------------------------------------------------------------

        //------------------------------------------------------
        // marquee label from the widget variable
        Widget w = findWidgetVariable(MARQUEE_TEXT_VAR);
        // Only a type 1 widget is used, and its component is cast to PLabel; without the widget
        // m_marqueeLabel stays null and every later use is guarded.
        if (w != null && w.getType() == 1)
        {
        	w.getDefaultConfigurationChoice();
			m_marqueeLabel = (PLabel) w.getComponent();
			m_marqueeLabel.setPosition(1);
			m_marqueeLabel.setForeground(new Color(100,100,100));
        }
		//------------------------------------------
		RemoteControlManager.getInstance().subscribe(this);
		// The seven config keys here are exactly the ones update(Message) handles.
		MessageRegistrar.getInstance().subscribeConfigUpdate("screensavermarquee", this );
		MessageRegistrar.getInstance().subscribeConfigUpdate("sleepmarquee", this );
		MessageRegistrar.getInstance().subscribeConfigUpdate("rsswebaddress", this );
		MessageRegistrar.getInstance().subscribeConfigUpdate("monitor1screensaveroutput", this );
        MessageRegistrar.getInstance().subscribeConfigUpdate("monitor2screensaveroutput", this );
		MessageRegistrar.getInstance().subscribeConfigUpdate("monitor4screensaveroutput", this );
		MessageRegistrar.getInstance().subscribeConfigUpdate("monitor3screensaveroutput", this );
		//----------------------------

        WeathermanManager.getInstance().DisableWeatherman();
		//---------------------------------
		// start our own timer to clear the screen
		if (DisplayManager.getInstance().getSleepOverride() == false)
		{
			// Without a sleep override, display 0 is slept later when this timer fires; with an
			// override it is slept at the end of init instead.
			m_timerClearScreen = ThreadTimer.getInstance().subscribe(this, CLEAR_SCREEN_TIMER, false);
		}

        BigBadMama.light(0, "blink ", "ledGreen ", 2000);


        //---------------------------------
        // blacken the screen (video + overlay)
        DisplayManager.getInstance().systemSleep(1, true);

        //---------------------------------
        // blacken the VCR
        if (ConfigSet.getVCROutputStates() == 0)
        {
            // The VCR output is slept only when getVCROutputStates() is 0; allowScreenChange
            // restores it under the same test.
            DisplayManager.getInstance().systemSleep(2, true);
        }

        // turn off the mouse
        DisplayManager.getInstance().systemSleep(3, true);

        // go to sleep... sweet dreams
        if (SystemSetting.isSystemAsleep() == false)
        {
            // Native sleep and the sleep command are sent only if the system is not already
            // asleep.
            NativeAccess.setSystemToSleep(true);
            NativeAccess.sendMessage(R2D2_SLEEP);
        }

        // disable the near auto tracking during the screen saver.
        m_cameratrackingmode = CameraManager.getInstance().getCameraTrackingMode("near");
        // Tracking is switched off only when it was on, so allowScreenChange never writes back a
        // mode it did not change.
        if(!"off".equals(m_cameratrackingmode))
        {
            CameraManager.getInstance().setCameraTracking("near","off");
            m_bNeedtoRestoreTrackingMode=true;
        }

        // A mouse click is routed through the remote control as the home button, so it follows the
        // same path as a key press.
        addMouseListener( new MouseAdapter()
			{
				public void mouseClicked(MouseEvent me)
				{
					RemoteControlManager.getInstance().onButtonPressed(RemoteControlManager.getInstance().getButtonPressed("home"));
				}
			});

			KeypadManager.getInstance().updateSleepState(true);
			if( DisplayManager.getInstance().getSleepOverride() )
			{
				DisplayManager.getInstance().systemSleep(0, true);
            }

	}

	public boolean addToBack()
	{
		return false;
	}

	/**
	 * Returns true only for a change to a different screen; that path reverses what init set up
	 * and paints the video bleed colour over the panel.
	 */
	public boolean allowScreenChange(String newScreen)
	{
		boolean rc = false;

		//-----------------------------------------------
		if (isSameScreen(newScreen) == false)
		{
			Trace.traceDebug(this, "allowScreenChange(" + newScreen + ")");

			// Clearing the leave message makes later button messages and leave-timer callbacks do
			// nothing.
			m_leaveMessage = null;

			if (m_imageLogo != null)
			{
				// invalidate the image - force reload on next exec request
				// don't flush - in case someone else has a copy!
				m_imageLogo = null;
			}

            if(m_bNeedtoRestoreTrackingMode)
            {
                CameraManager.getInstance().setCameraTracking("near", m_cameratrackingmode);
                m_bNeedtoRestoreTrackingMode=false;
            }
			// Stops button messages from reaching this screen after it leaves.
			RemoteControlManager.getInstance().unsubscribe(this);

            NativeAccess.setSystemToSleep(false);

            //---------------------------------
            // restore the screen (video + overlay)
            DisplayManager.getInstance().systemSleep(1, false);

            //---------------------------------
            // restore the VCR
            if (ConfigSet.getVCROutputStates() == 0)
            {
                DisplayManager.getInstance().systemSleep(2, false);
            }
            // turn on the mouse
            DisplayManager.getInstance().systemSleep(3, false);

			//---------------------------------------------------
			// if we are using the manager timer - we leave now
			m_timerClearScreen = -1;
			// Display 0 is woken here only when its device reports itself unavailable.
			if (DisplayManager.getInstance().getDisplayDevice(0).isDeviceAvailable() == false)
			{
				DisplayManager.getInstance().systemSleep(0, false);
			}

            BigBadMama.lightGreen(0);
			KeypadManager.getInstance().updateSleepState(false);
			rc = true;
		}

		//---------------------------------
		if (rc)
		{
			// The screen is filled with the VideoBleed colour so the overlay lets video show
			// through, and then the children are painted; the Graphics from getGraphics is
			// disposed afterwards.
			Graphics g = getGraphics();
			if(g != null)
			{
					Dimension dimSize = getSize();

					// set the transparencyColor to the un-used color so the overlay will show the video in this background area
					Color prevColor = g.getColor();
					PVideoComponent.setVideoBleed(g);
					g.setColor(GUIColor.asConstant("VideoBleed"));
					g.fillRect(0,0, dimSize.width, dimSize.height);
					g.setColor(prevColor);
					super.paint( g );
					g.dispose();

			}
		}

		return rc;
	}

	/**
	 * Handles config-update messages first and then button messages; the same message can't be
	 * both because the config match and identifier 43 are tested separately.
	 */
	public void update(Message msg)
	{
		if (msg == null)
		{
			return;
	}

	if( m_leaveMessage == null )
		{
			return;
		}

		//-------------------------------
		// handle remap messages for currents screen from configuration
		if (msg.isMatch(4, 19, 2))
		{
			String config = msg.parameterAt(0);
			// if the two marquees configuration changed repaint right away
			if ("screensavermarquee".equals(config) ||
					"rsswebaddress".equals(config))
			{
				// The marquee or RSS address changed, so a reload message for the screen is
				// posted.
				Message reload = MessageFactory.getInstance().getMessage(8, 42, null, null);
				post(reload);
			}
			else if ("sleepmarquee".equals(config) )
			{
				// m_marqueeLabel is null when init did not find the marquee widget.
				if (m_marqueeLabel != null)
				{
					m_marqueeLabel.setVisible(false);
					String updatedText = getConfigVar("sleepmarquee");
					m_marqueeLabel.setText(updatedText);
					m_marqueeLabel.setVisible(true);
				}
			}
			else if ("monitor1screensaveroutput".equals(config) ||
			         "monitor2screensaveroutput".equals(config) ||
			         "monitor4screensaveroutput".equals(config) ||
			         "monitor3screensaveroutput".equals(config))
			{
				// The config name is tested by digit: "monitor1screensaveroutput" contains "1" and
				// leaves at once, "monitor2…" maps to device 1, "monitor4…" to device 3, and
				// "monitor3…" to device 2.
				if(msg.parameterAt(0).indexOf("1") >= 0)
				{
					// jump out right now.
					int device = 0;
					post(m_leaveMessage);
					return;
				}
				else
				{
					// turn on the requested display
					int device;
					if(msg.parameterAt(0).indexOf("2") >=0 )
					{
						device = 1;
					}
					else if(msg.parameterAt(0).indexOf("4") >=0 )
					{
						device = 3;
					}
					else
					{
						device = 2;
					}

					// Device 2 is enabled and then disabled only when getVCROutputStates() is 0,
					// the same test init uses for the VCR output.
					if (device != 2 || (device == 2 && ConfigSet.getVCROutputStates() == 0))
					{
						DisplayManager.getInstance().enableDisplayDevice(device);
						DisplayManager.getInstance().disableDisplayDevice(device, true);
					}
				}
			}
		} //--- end - msg is config msg

		//-------------------------------
		// handle button pressed messages
		if (msg.getIdentifier() == 43)
		{
			ButtonPressed button = (ButtonPressed) msg.getPayload();
			switch (button.getButtonFunction())
			{
				// These functions are forwarded and the leave message is cleared, so the screen
				// stops reacting to anything after them.
				case 6:
				case 7:
				case 13:
				case 18:
					post(msg);
					m_leaveMessage = null;
					return;
				// With the clear timer pending, the timer handler runs now and sleeps display 0;
				// otherwise control falls through to case 9.
				case 11:
					if (m_timerClearScreen != -1)
					{
						update(m_timerClearScreen);
						return;
					}
				// With a scroll panel, this toggles its manual visibility; without one it falls
				// through to case 39 and the message is forwarded.
				case 9:
					if (m_scrollPanel != null)
					{
						m_manualShowScrollData = !m_manualShowScrollData;
						return;
					}
				case 39:
					post( msg);
					return; // return to home from sleep
				// These presses count as a first press only; when the count is already 1 or more
				// it stays unchanged, so a later one leaves at once when the count is 2 or more.
				case 19:
				case 22:
					if (m_buttonCount == 0)
					{
						m_buttonCount = 1;
                    }
					break;
				case 28:
				case 29:
					post(msg);
					return;
                case 40:
                    post(msg);
                    return;
                // For example, the first such press moves the count from 0 to 1 and starts the
                // timer, and a second press makes it 2 and posts the leave message.
                default:
					m_buttonCount++;
					break;
			}
			// First press: the leave timer starts, the web panel is removed and the marquee label
			// is shown, so paint goes back to the logo for the short delay.
			if( m_buttonCount == 1 )
			{
				//---------------------------------
				// The first button pressed initiates a timer, before the next screen is called.
				if (m_timerLeaveScreen == -1)
				{
					m_timerLeaveScreen = ThreadTimer.getInstance().subscribe(this, LEAVE_SCREEN_TIMER, false);
				}

				//------------------------------------------------------------------------------
				// remove the web panel (if active)
				if (m_scrollPanel != null)
				{
					remove(m_scrollPanel);
					m_scrollPanel.removeAll();
					m_scrollPanel.setVisible(false);
				}
				m_scrollPanel = null;

				//---------------------------------------------
				// enable the marque label display
				if (m_marqueeLabel != null)
				{
					m_marqueeLabel.setVisible(true);
				}

				repaint( 1 );
			}
			else
			{
				//---------------------------------
				// all other key presses initiate an immediate change to new screen - do NOT pass button forward
				if( m_leaveMessage != null )
				{
					// The button itself is not forwarded; only the home message is posted.
					post(m_leaveMessage);
					m_leaveMessage = null;
				}
			}
		} //-- end - message is button pressed

	} // end - update(Message)


	/**
	 * Timer callback; returns false in each branch. The leave timer posts the home message, and
	 * the clear timer sleeps display 0.
	 */
	public boolean update(int nIndex)
	{
		boolean rc = true;
		//-----------------------------------------------
		if (m_timerLeaveScreen == nIndex)
		{
			m_timerLeaveScreen = -1;
			rc = false;

			if (m_leaveMessage != null)
			{
				post(m_leaveMessage);
				m_leaveMessage = null;
			}
		}
		else if (m_timerClearScreen == nIndex)
		{
			m_timerClearScreen = -1;
			rc = false;

			try
			{
				// With the clear id now -1, the repaint lets paint start the scrolling marquee if
				// no leave timer is pending; any Throwable is only traced.
				DisplayManager.getInstance().systemSleep(0, true);
				repaint(1);
			}
			catch (Throwable e)
			{
				String error = "ScreenSaver() error = " + e;
				Trace.traceDebug(this, error);
			}
		}
		else	// unhandled
		{
			rc = false;
		}

		return rc;
	} // end - update(int)

	// should be false if there is an active source for the scrolling data to be pushed out
	private boolean showScrollingData()
	{
		// An active content source hides the scroll panel whatever the manual toggle says.
		boolean rc = true;
		if (ContentManager.getInstance().getActiveSource() != null)
		{
			rc = false;
		}
		else
		{
			rc = m_manualShowScrollData;
		}

		return rc;
	}
	//----------------------------
	//----------------------------
	public void paint(Graphics g)
	{
		Dimension dim = getSize();

		// Both timers idle: show or build the scroll panel. Otherwise the screen is in its first
		// 15 seconds or about to leave, so the logo is drawn.
		if (m_timerClearScreen == -1 && m_timerLeaveScreen == -1)
		{
			if (m_scrollPanel != null)
			{
				// Visibility is rechecked on each paint, so button 9 and content-source changes
				// take effect on the next repaint.
				m_scrollPanel.setVisible(showScrollingData());
				super.paint(g);
			}
			else
			{
				if (m_marqueeLabel != null)
				{
					m_marqueeLabel.setVisible(false);
				}

				//----------------------------------------------------
				new WorkerEvent(this)
				{
					public void processWorkerEvent()
					{
						ScreenSaver screen = (ScreenSaver) getSource();

						// adjust size/shape for web page data
						screen.startScrollingData();
					}
				};

			}
		}
		else
		{
			// a timer has kicked in - we are preparing to leave - so ensure we hide the slow (expensive) paint
			// when components are being removed
			super.paint(g);

	    	// The logo is centred and raised 20 pixels; for example, a 200x100 logo on 1280x720
	    	// lands at x=540, y=290.
	    	if (m_imageLogo != null && m_scrollPanel == null)
			{
				int imageWidth = m_imageLogo.getWidth(this);
				int imageHeight = m_imageLogo.getHeight(this);

				int x = dim.width / 2 - m_imageLogo.getWidth(this) / 2;
				int y = dim.height / 2 - m_imageLogo.getHeight(this) / 2 - 20;

				//----------------------------------------------
				Color prevColor = g.getColor();
				g.setColor(GUIColor.asConstant("NoVideoBleed"));
				g.setColor(prevColor);
				//--------------------------------------------------
	        	PComponent.drawImageAlpha(this, g, m_imageLogo, x, y, -1, -1);
			}
		}

	} // end - paint(Graphics)


	//----------------------------
	//----------------------------
	protected String getScrollingData()
	{
		// Joins the config values "screensavermarquee", then "screensavermarquee1" to
		// "screensavermarquee4", trimmed and newline-terminated, stopping at the first empty or
		// missing one. For example, "Hi" followed by an empty marquee1 gives "Hi\n", and marquee2
		// is never read.
		String text = "";

		//-------------------------------------------------
		boolean done = false;
		for (int index = 0; index < 5 && !done; index++)
		{
			String configName;
			if (index == 0)
			{
				configName = "screensavermarquee";
			}
			else
			{
				configName = "screensavermarquee" + index;
			}

			String textAdd = getConfigValue(configName);
			if (textAdd != null && textAdd.length() > 0)
			{
				text += textAdd.trim() + "\n";
			}
			else
			{
				done = true;
			}
		}

		return text;
	}

	/**
	 * Copies each element into a new array of the same length.
	 */
	private String[] paddedScrollData(String[] orgData)
	{
		String[] paddedData = new String[orgData.length];

		for (int index = 0; index < paddedData.length; index++)
		{
			if (index < orgData.length)
			{
				paddedData[index] = orgData[index];
			}
			else
			{
				paddedData[index] = "";
			}
		}

		return paddedData;
	}

	/**
	 * Returns null for null or empty input; otherwise a new vector holds a copied array for each
	 * element, and each element must be a String[].
	 */
	private PVector paddedScrollData(PVector orgData)
	{
		PVector rc = null;

		if (orgData != null && orgData.size() > 0)
		{
			int size = orgData.size();
			rc = new PVector(size);
			for (int index = 0; index < size; index++)
			{
				rc.add(paddedScrollData((String[])orgData.elementAt(index)));
			}

		}

		return rc;
	}

	//----------------------------
	//----------------------------
	protected void startScrollingData()
	{
		if (m_scrollPanel == null)
		{
			String text = getScrollingData();

			// turn text into vector of scrollable strings
			PVector dataVector = paddedScrollData(WebPageData.parseWebData(text));

			//--------------------------
			if ((dataVector != null && dataVector.size() > 0) || (text != null && text.length() > 0) || ConfigurationManager.getInstance().getConfigVar("rsswebaddress").length() > 0)
			{
				m_scrollPanel = new WebPanel(this, dataVector, text);
			}

			if (m_scrollPanel != null)
			{
				Dimension  dim = new Dimension();

				// must use parent's size for accurate sizing
				Dimension dimParent = getSize();

				// Seven eighths of the parent width with integer division; for example, 1280 gives
				// 160*7 = 1120.
				dim.width = dimParent.width / 8 * 7;

				//--------------------------------------------
				// custom scroll control sets
				m_scrollPanel.setBackground(Color.black);
				m_scrollPanel.setForeground(Color.white);
				m_scrollPanel.setscroll(100, 2);
				//--------------------------------------------

				m_scrollPanel.setFont(GUIFont.getFont(GUIFont.getBaselineSize() + 3));
				// Twice the panel's preferred height, capped at the parent height; the font is set
				// first so the preferred height reflects it.
				dim.height = Math.min(dimParent.height, m_scrollPanel.getPreferredSize().height * 2);

				//---------------------------------------------------------
				m_scrollPanel.setSize(dim);
				// The panel is centred in the screen using the final size.
				m_scrollPanel.setLocation(dimParent.width / 2 - dim.width / 2, dimParent.height / 2 - dim.height / 2);
				//-----------------------------------------

				m_scrollPanel.setVisible(true);
				add(m_scrollPanel);
				m_scrollPanel.validate();

				m_scrollPanel.repaint();
				// updateData fills the line list, and scrollFinish then feeds the first line.
				m_scrollPanel.updateData();
				m_scrollPanel.scrollFinish();
			}
		}
	}

	//--------------------------------------
	public static class WebPanel extends ScrollPanel
	{
		/**
		 * Thirty minutes is 1,800,000 ms, the minimum age before RSS data is fetched again.
		 */
		private static final long RSS_TIME_UPDATE = 1000 * 60 * 30; // 30 min

		/**
		 * Parsed web data; element 0 is a String[] whose entries give the per-line command
		 * letters.
		 */
		private PVector m_vectorData;
		private String[] m_commands;
		/**
		 * Lines queued for scrolling, and m_labelTextIndex is the next one to add; both are
		 * rebuilt together in updateData.
		 */
		private PVector m_labelTextVector;
		private PVector m_rssVector;
		private String m_normalText;
		private int m_labelTextIndex;
		/**
		 * Time of the last rebuild, used by scrollFinish to limit refetching.
		 */
		private long m_lastUpdate;
		/**
		 * Set while a background refetch is queued; scrollFinish adds no lines while it is true.
		 */
		boolean m_fetchInProcess;
		/**
		 * Flips on each single-character line, so groups separated by the " " spacer lines
		 * alternate between two default colours.
		 */
		private boolean m_lastColorWasDefault;
        private long m_lastRSSTimeStamp;

		//------------------------------------------
		private final ScreenSaver screen;

		//-----------------------------------------------------
		public WebPanel(ScreenSaver screen, PVector data, String normalText)
		{
			// Either command data or plain text is kept, never both; if data is present,
			// normalText is ignored.
			this.screen = screen;

            m_vectorData = null;
			m_commands = null;
			m_labelTextVector = null;
			m_rssVector = new PVector();
			m_normalText = null;
			m_labelTextIndex = 0;
			m_lastUpdate = 0;
			m_fetchInProcess = false;
			m_lastColorWasDefault = true;
			m_lastRSSTimeStamp = 0L;

			//----------------------------------------------------
			// build string vector from supplied data
			m_vectorData = data;

			if (m_vectorData != null && m_vectorData.size() > 0)
			{
				m_commands = (String[]) data.get(0);
			}
			else if (normalText != null && normalText.length() > 0)
			{
				m_normalText = normalText;
			}

			setLineText(MAX_LABEL_SCROLL);
		}

		//----------------------------------------------------
		public void setSize(Dimension dim)
		{
			// Rounds the height up to a multiple of m_scrollOffset; for example, with an offset of
			// 4, a height of 101 becomes 104.
			while (dim.height % m_scrollOffset != 0)
			{
				dim.height++;
			}

			super.setSize(dim);
		}

		//----------------------------------------------------
		public void scrollFinish()
		{
			// Once the parent is hidden, no more lines are added and no repaint is made.
			if (getParent() != null && getParent().isVisible() == false)
			{
				// the user already exited the screen.
				return;
			}
			super.scrollFinish();

			//----------------------------
			if (m_labelTextVector != null &&  m_labelTextVector.size() > 0 && m_fetchInProcess == false)
			{
				int length = m_labelTextVector.size();
				if (m_labelTextIndex < length)
				{
					String text = m_labelTextVector.toString(m_labelTextIndex);

                    Color color = WebPageData.getDefaultColor(0);

					// A line whose command starts with 'S' is coloured by getStockColor; any other
					// command uses the default colour for its index.
					if (m_commands != null && m_labelTextIndex < m_commands.length && m_commands[m_labelTextIndex] != null && m_commands[m_labelTextIndex].length() > 0)
					{
						switch (m_commands[m_labelTextIndex].charAt(0))
						{
							case 'S':
								color = WebPageData.getStockColor(text);
                                break;
							default:
								color = WebPageData.getDefaultColor(m_labelTextIndex);
                                break;
						}
					}
					else
					{
                        // Without a command, a one-character line such as the " " spacer flips the
                        // colour before it is used.
                        if (text != null && text.length() == 1)
                        {
                            m_lastColorWasDefault = !m_lastColorWasDefault;
                        }
						color = m_lastColorWasDefault ? WebPageData.getDefaultColor(0) : WebPageData.getDefaultColor(1);
                    }

					addText(text, color);
					m_labelTextIndex++;
				}
				else
				{
                    // pad at end of scrolled data to allow comfortable reading
                    if (m_labelTextIndex >= length)
                    {
                        addText("");
                    }

					if (m_labelTextIndex <= length)
					{
						m_labelTextIndex++;
					}
					else
					{
						//----------------------------------------------------
						// kick off background process to get web-site data
						long diffMin = rallavex.util.Math.convertMillisToMin(System.currentTimeMillis() - m_lastUpdate);

						// A refetch starts only when more than one minute, as given by
						// convertMillisToMin, has passed since the last rebuild and none is
						// already queued.
						if (diffMin > 1 && m_fetchInProcess == false)
						{
							m_fetchInProcess = true;

							//----------------------------------------------------
							// kick off background process to get web-site data
							new WorkerEvent(this)
							{
								public void processWorkerEvent()
								{
									WebPanel pThis = (WebPanel) getSource();
									if (pThis.getParent() != null)
									{
										// The data is rebuilt only if the panel is still attached;
										// the in-process flag is cleared either way.
										WebPanel.this.updateData();
									}
									pThis.m_fetchInProcess = false;
								}
							};

						}
						m_labelTextIndex = 0;
					}
				}
			}

            // Repaints under the panel's lock, the same lock updateData holds while it replaces
            // the line list.
            synchronized( this )
            {
                threadRepaint();
            }
		}

		//----------------------------------
		public void updateData()
		{

			// Rebuilds the line list from the fetched web data, the plain marquee text and the
			// cached RSS items, wrapped to the label width.
			WebPageData web = new WebPageData();

			//------------------------------------------------------
			// need to get direct access to the web-site string data
			String[] data = null;
			data = web.fetchWebData(m_vectorData);
			//-----------------------------------

            if ((m_rssVector.size() == 0) || (System.currentTimeMillis() - m_lastRSSTimeStamp >  RSS_TIME_UPDATE))
            {
					PVector rssData = web.getRSSData(ConfigurationManager.getInstance().getConfigVar("rsswebaddress"));
					web.limitText(rssData, 1024*10);
					m_rssVector.removeAllElements();
					m_rssVector.addCollection(rssData);
                    m_lastRSSTimeStamp = System.currentTimeMillis();
            }

			//--------------------------------
			Graphics g = getGraphics();

			// Wrapping needs font metrics and the first label's width; without them the old lines,
			// index and timestamp are kept.
			if (g != null && m_labels != null && m_labels[0] != null)
			{
				// Lines wrap to seven eighths of the label width.
				int width = m_labels[0].getWidth() / 8 * 7;

				String currentLine = null;
				String[] parseLine = null;
                synchronized( this )
                {
				    // The list is built in order: fetched data, then the plain text lines, then
				    // the RSS items, with a " " spacer after each wrapped group.
				    m_labelTextVector = new PVector(data);
                    if (m_normalText != null)
                    {
                        // break-up the accessor string into 5 chunks
                        StringTokenizer st = new StringTokenizer(m_normalText, "\n");
                        // Five slots, the most marquee values getScrollingData joins.
                        String[] normalTextData = new String[5];

                        int index = 0;
                        while (st.hasMoreTokens())
                        {
                            normalTextData[index] = st.nextToken();
                            index++;
                        }


                        // if there is well-formatted data in the accessor (multi-line)
                        for (int i=0; i<normalTextData.length; i++)
                        {
                            if (normalTextData[i] != null && normalTextData[i].length() > 0)
                            {
                                // Each non-empty line is wrapped at the computed width before it
                                // is appended.
                                parseLine = PComponent.parseTextToLineArrayAutoBreak(g.getFontMetrics(), normalTextData[i], width, 20);
                                if (parseLine != null && parseLine.length > 0)
                                {
                                    m_labelTextVector.addCollection(parseLine);
                                    m_labelTextVector.add(" ");
                                }
                            }
                        }
                    }

				    for (int i=0; i<m_rssVector.size(); i++)
				    {
					    currentLine = m_rssVector.toString(i);
					    parseLine = PComponent.parseTextToLineArrayAutoBreak(g.getFontMetrics(), currentLine, width, 20);
					    if (parseLine != null && parseLine.length > 0)
					    {
						    // gets the broken-up data that matches the width of the screen
						    m_labelTextVector.addCollection(parseLine);
						    m_labelTextVector.add(" ");
					    }

				    }

				    //-------------------------------------------------------------
				    g.dispose();
				    // Read by scrollFinish to decide when the next refetch may start.
				    m_lastUpdate = System.currentTimeMillis();

				    SystemConstraint.memStatus();

				    //-------------------------------------------------------------
				    m_labelTextIndex = 0;
                }
			}

		} // end - updateData()

	} // end - public static class WebPanel
	//--------------------------------------

} // end - class ScreenSaver
