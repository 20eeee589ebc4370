/*
 * Builds and runs the main dialing screen. It is a content panel whose layout asks
 * getCustomControl for each named control, so the screen supplies a dial entry field or scrolling
 * marquee, up to six navigation slots holding screen buttons, site buttons or one site combo box,
 * and tray buttons for system info, alerts and do not disturb. The constructor and setupNavigation
 * plan the slots from configuration before layout runs. init then wires the created widgets,
 * subscribes to remote keys, configuration and conference messages, and starts the timers that
 * refresh the clock and alert count and release the marquee after the first paint. Key presses and
 * site actions end in dialCurrentNumber or dialSite, and m_dialCommandSend blocks a second dial
 * while one is pending.
 */
package rallavex.screens.makeacall;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.Locale;

import rallavex.conference.CallHandler;
import rallavex.conference.ConferenceStats;
import rallavex.conference.DialInfo;
import rallavex.conference.ErrorHandler;
import rallavex.configuration.ConfigurationChoice;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.CallType;
import rallavex.constants.ConnectionType;
import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.GatekeeperStatus;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.ScreenSetting;
import rallavex.constants.SystemConstraint;
import rallavex.constants.SystemPath;
import rallavex.constants.SystemSetting;
import rallavex.constants.SystemType;
import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.ImageManager;
import rallavex.control.PButton;
import rallavex.control.PComponent;
import rallavex.control.PImage;
import rallavex.control.PImagePanel;
import rallavex.control.PLabel;
import rallavex.control.PNavigationButton;
import rallavex.control.PPIPPanel;
import rallavex.control.PPanel;
import rallavex.control.PopupFrame;
import rallavex.control.PopupPanel;
import rallavex.control.SystemButton;
import rallavex.directory.DirectoryDialing;
import rallavex.directory.DirectoryEntry;
import rallavex.directory.DirectoryServiceManager;
import rallavex.framework.ContentPanel;
import rallavex.message.Message;
import rallavex.message.MessageConstants;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.message.RemoteControlManager;
import rallavex.nativeaccess.AsyncEvent;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.nativeaccess.NativeAccess;
import rallavex.presentation.display.DisplayManager;
import rallavex.screens.DateCountdown;
import rallavex.screens.ScreenManager;
import rallavex.screens.ScreenUtility;
import rallavex.util.BigBadMama;
import rallavex.util.FileAccess;
import rallavex.util.ITimerListener;
import rallavex.util.ListSource;
import rallavex.util.PCalendar;
import rallavex.util.PVector;
import rallavex.util.ThreadTimer;
import rallavex.util.WebPageData;
import rallavex.util.trace.Trace;
import rallavex.widget.Widget;
import rallavex.widget.WidgetActionButton;
import rallavex.widget.WidgetNavigation;

/**
 * Receives ThreadTimer callbacks by id through update(int), action events from the site combo box,
 * tray buttons and clock through actionPerformed, and registered messages through update(Message).
 */
public final 
class MakeACall extends ContentPanel 
				implements ITimerListener,
							ActionListener
{
	/**
	 * Row labels for showSystemStatus, matched to build stamp file lines by position: the first
	 * line is labelled Version, the second TimeStamp, and so on, so the file may hold at most six
	 * lines.
	 */
	private static final String[] BUILD_STAMP_ORDER = { 	"Version",
																								"TimeStamp",
																								"User",
																								"Location",
																								"FPGA",
																								"Processor"
																							};
	/**
	 * Layout variable names; getCustomControl and init find widgets by these, and any variable
	 * that starts with NAVIGATION_VARIABLE claims the next navigation slot.
	 */
	private static final String VIDEO_PIP_VARIABLE		= "MakeACallVideoPip";
	private static final String LOGO_VARIABLE					= "MakeACallLogo";
	private static final String NUMBER_FIELD_VARIABLE 	= "MakeACallNumberField";
	private static final String NAVIGATION_VARIABLE 		= "MakeACallNavigation";
	private static final String ALERT_VARIABLE				= "MakeACallAlert";
	private static final String TIME_VARIABLE		 	= "MakeACallTime";
	private static final String SYSTEMINFO_VARIABLE		= "MakeACallSystemInfo";
	private static final String DND_VARIABLE 		    	= "MakeACallDND";
	private static final String MY_LOGO_IMAGE			= "my_logo.png";
	
	/**
	 * Focus and no-focus backgrounds that add(Widget) gives to every type 7 navigation button.
	 */
	protected static final String NAVIGATION_BACK_NOFOCUS		= "MakeACall_NavimageNoFocus.png";
	protected static final String NAVIGATION_BACK_FOCUS			= "MakeACall_NavimageFocus.png";

	/**
	 * Tray button images; the four DND images form an active pair and an inactive pair chosen by
	 * isDNDEnabled.
	 */
	protected static final String SYSTEMINFO_IMAGE					= "MakeACall_SystemInfo_NoFocus.png";
	protected static final String SYSTEMINFO_IMAGE_FOCUS			= "MakeACall_SystemInfo_Focus.png";
	protected static final String ALERT_IMAGE							= "message_nofocus.png";
	protected static final String ALERT_IMAGE_FOCUS					= "message_focus.png";
	protected static final String DND_IMAGE_ACTIVE_FOCUS			= "dnd_active_focus.png";
	protected static final String DND_IMAGE_ACTIVE_NOFOCUS			= "dnd_active_nofocus.png";
	protected static final String DND_IMAGE_INACTIVE_FOCUS 		= "dnd_inactive_focus.png";
	protected static final String DND_IMAGE_INACTIVE_NOFOCUS  		= "dnd_inactive_nofocus.png";
	
	/** define action message */
	private static final String SITE_DIAL								= "MACSiteDial";
	
	/**
	 * Help tag set on the alert widget in init.
	 */
	private static final String MAC_HELP_STATUS = "MAC_HELP_STATUS";
	
	/**
	 * Widget variables for the system info label and the background panel that init looks up.
	 */
	private static final String SYSINFO_VARIABLE			= "SystemInfo";
	private static final String BACKGROUND_PIP    				= "BgPIP";

	/**
	 * Background image set in init only when neither the entry field nor the marquee is shown.
	 */
	private static final String KIOSK_BG						= "MakeACall_BG_NoFields.png";

	/** Indicates we are to display both IP and ISDN Addresses */
	public static final String MAC_DISPLAY_INFO_BOTH            = "Both";
	/** Indicates we are to display only the IP Address */
	public static final String MAC_DISPLAY_INFO_START_IP             = "IP_only";
	/** Indicates we are to display only the ISDN Number */
	public static final String MAC_DISPLAY_INFO_START_ISDN      = "ISDN_only";

	/**
	 * Config flags checked in this order by setupNavigation; entry i enables
	 * NAVIGATION_BUTTON_ORDER_VECTOR[i], so the two arrays must keep the same order and length.
	 */
	private static final String[] NAVIGATION_BUTTON_ORDER_CONFIG = new String[] {	"mainscreendirectory",
																																								"mainscreencallhistory",
																																								"mainscreenmultipoint" };
	/**
	 * Filled in the constructor because each definition embeds NAV_FONT_SIZE, which depends on the
	 * screen format.
	 */
	private String[] NAVIGATION_BUTTON_ORDER_VECTOR = null;
	
	/**
	 * Help lookup pairs for showHelp: a widget whose language tag equals the first column gets the
	 * translation of the second column.
	 */
	private static final String[][] NAVIGATION_HELP_TEXT  = { 		{ "DIRECTORY",						"MAC_HELP_DIRECTORY"		},
																									{ "CALLHISTORY_TITLE",		"MAC_HELP_REC_CALLS"			},
																									{ "MULTIPOINT",			"MAC_HELP_MULTISITE"		},
																									{ "SYSTEM",								"MAC_HELP_SYSTEM"				},
																									{ "",											""											}
																				};

	// Widget definitions for the tray buttons
	private static final String SYSTEM_INFO_DEF				= "1x1,MakeACallSystemInfo,MakeACall_SystemInfo_NoFocus.png,SCREEN Request SystemSetup,SYSTEM,Center,TitleText,null,1,_,-1,False,null,";
	/**
	 * Comma separated tray widget definition parsed by parseDefination in getCustomControl; the
	 * widget is created with the MakeACallAlert variable that init looks up as type 3.
	 */
	private static final String ALERT_INFO_DEF				 	= "1x1,MakeACallAlert,Message_NoFocus.png,screen request SystemStatus,ALERT_TAG_2,Center,TitleText,null,1,_,-3,False,null,";
	private static final String ERROR_INFO_DEF				 	= "1x1,MakeACallAlert,Message_NoFocus.png,screen request ErrorStatus,ALERT_TAG_2,Center,TitleText,null,1,_,-3,False,null,";
	/**
	 * DND tray definition; its label and images are replaced right after creation according to the
	 * current DND state.
	 */
	private static final String DND_INFO_DEF				= "1x1,MakeACallDND,dnd_inactive_NoFocus.png,null,AVAILABLE,Center,null,null,1,_,-1,True,null,";
	
	private static final Color[]				STATUS_COLOR				= { GUIColor.asConstant("TitleText"),
																									GUIColor.asConstant("TitleText")
																								};
	// Only do this stuff once when the machine first starts (i.e. booted).
	private static boolean					ms_justBooted 				= true;

	/**
	 * Set by setupNavigation from dialingdisplay: Dialing_Entry_Field turns the entry field on,
	 * Display_Marquee turns the marquee on, and any other value leaves both off.
	 */
	private       boolean     				m_showNumberField;
	private       boolean     				m_showingMarque;
   private       int                m_statusUpdateCount		= 1;
   private       PVector      			m_statusMessage 		= new PVector();
   private       int                m_statusIndex       		= 0;
   private       int                m_updateStatusTimerID		= -1;
   /**
    * Cursor into m_navigationToShow; each navigation request in getCustomControl reads the slot at
    * this index and then advances it.
    */
   private       int                m_navigationToShowIndex;
   /**
    * Six slot plan made by setupNavigation: a definition string becomes a navigation button, an
    * empty string leaves the slot blank, and null takes the next site button or the site combo
    * box.
    */
   private       String[]    			m_navigationToShow 		= new String[] { null,
																												null,
																												null,
																												null,
																												null,
																												null     };
   /**
    * Connection count read once when the screen is built; later code uses it to decide whether
    * connections existed when this screen appeared and compares it with the live count.
    */
   private final int						m_beginningConnectionCount		= ConferenceStats.getInstance().amIConference();
	/**
	 * Set when a dial starts and cleared on failure or when no connection id arrives; while it is
	 * set, another dial key goes to errorOnCallHangup instead of dialing.
	 */
	protected  boolean						m_dialCommandSend;
   /**
    * Becomes true when the sites do not fit in the free slots, in which case one combo box
    * replaces all site buttons.
    */
   private       boolean    				m_showingNavigation = false;
   /** Where we save all of the avialable sites on loading. */
   private	    PVector						m_sitesVector  				 	= null;
   /** Counter used to number the site buttons. */  
   private	     int                		m_currentSiteNumber 		= 0;
   /** ComboBox all of the sites. Used when the number is large... */
   private	    SitesComboBox		  		m_comboSites 					= null;
   private  	  PComponent					m_lastNavigationComp   		= null;
	/**
	 * Tray controls picked up in getCustomControl, init or setupDND; each stays null when its
	 * widget is missing, hidden by configuration or of another type, and every user checks for
	 * null first.
	 */
	private       PButton						m_buttonSystemInfo			= null;
	private       PButton						m_buttonAlert					= null;
	private	    PLabel						m_timeLabel						= null;
	private       PButton						m_buttonDND						= null;
	private 	    PPIPPanel						m_bgPIP							= null;
	private	    PImage						m_logo 							= null;
	private       PLabel						m_sysInfo 					= null;
	private       Widget							m_MarqueeWidget 			= null;
	/**
	 * Alternation flags shared by getTimeStamp and updateSystemStatusText: one switches between
	 * calendar and countdown text, the other between the first and second deadline.
	 */
	private boolean							m_bShowingDateCountdown		= false;
	private boolean							m_bShowingFirstDeadline		= false;
	/**
	 * Font sizes chosen by screen format in the constructor and used by navigation definitions,
	 * the clock, the info label and the site combo box.
	 */
	private int								TIME_FONT_SIZE;
	private int								NAV_FONT_SIZE;
	private static final boolean						DEBUG_OUTPUT 				= false;
	/**
	 * Set when the paint-delay timer fires; WebDataText paints nothing until it is true.
	 */
	private boolean								m_bpostpaintcomplete		= false;
	/**
	 * Id of the one-shot paint-delay timer, or -1 when none is pending.
	 */
	private int									m_paintdelayTimerID 		= -1;
	   
	/** Navigation definition used for the site buttons */
	private String 							SITE_NAV_DEFINITION = null;
	/** Creator
	 */
	public  
	MakeACall()
	{
		// Slot cursor starts at the first slot, so navigation requests from the layout must arrive
		// in slot order.
		m_navigationToShowIndex = 0;
		
		// Example: format 6 gives navigation text 28 and clock 20, formats 4 and 5 give 20 for
		// both, and any other format gives 20 for navigation and 14 for the clock.
		switch(ScreenSetting.getCurrentScreenFormat())
		{
			case 4:
			case 5:
				NAV_FONT_SIZE = TIME_FONT_SIZE = 20;
				break;
				
			case 6:
				NAV_FONT_SIZE = 28;
				TIME_FONT_SIZE = 20;
				break;
				
			default:
				NAV_FONT_SIZE = 20;
				TIME_FONT_SIZE = 14;
				break;
		}
		
		// Each definition ends with NAV_FONT_SIZE, so this must run after the switch above has set
		// it.
		NAVIGATION_BUTTON_ORDER_VECTOR = new String[] { 
				"Navigation,1x1,null,SCREEN Request directorymain,null,null,DIRECTORY,Left,TitleText,_," + NAV_FONT_SIZE + ",", 
				"Navigation,1x1,null,SCREEN Request callhistory,null,null,CALLHISTORY_TITLE,Left,TitleText,_," + NAV_FONT_SIZE + ",", 
				"Navigation,1x1,null,SCREEN Request directorymultisitepanel,null,null,MULTIPOINT,Left,TitleText,_," + NAV_FONT_SIZE + ",", 
		};
	
		// Site buttons share the navigation layout but have no screen request and no label;
		// addSite fills in the text and the action message.
		SITE_NAV_DEFINITION 	= "Navigation,1x1,null,null,null,null,null,Left,TitleText,_," + NAV_FONT_SIZE + ",";
	
		
		// Runs in the constructor so the slot plan exists before the layout asks for any
		// navigation control.
		setupNavigation();
	}
	/** Works out which navigation buttons and sites are shown. */
	private void
	setupNavigation()
	{
		final int numToLookFor = NAVIGATION_BUTTON_ORDER_CONFIG.length;
		int order = 0;
		
		int navIndex = 0;
		// We create the base from the dialer and where that field is going. If there is no navField
		// then we just add to the navVector as normal.
		String dialFieldMarqueeNone = getConfigVar("dialingdisplay");
			
		// The comparison ignores case, so dialing_entry_field also turns the entry field on.
		if ("Dialing_Entry_Field".equalsIgnoreCase(dialFieldMarqueeNone))
		{
			m_showNumberField = true;
		}
		else if ("Display_Marquee".equalsIgnoreCase(dialFieldMarqueeNone))
		{
			m_showNumberField = false;
			m_showingMarque = true;
		}
		else
		{
			m_showNumberField = false;
		}
		
		// Null when mainscreensites is off; otherwise a list that addSite consumes from the front.
		m_sitesVector = getSiteVector();
		// Both the entry field and the marquee reserve the first two slots as blanks, so no button
		// is drawn in the area they cover.
		if (m_showNumberField)
		{
			m_navigationToShow[navIndex++] = "";
			m_navigationToShow[navIndex++] = "";
		}
		else
		if (m_showingMarque)
		{
			m_navigationToShow[navIndex++] = "";
			m_navigationToShow[navIndex++] = "";
		}
		
		// Enabled flags fill the next free slots in NAVIGATION_BUTTON_ORDER_CONFIG order, and the
		// length check stops filling once all six slots are used.
		for (order = 0; order < numToLookFor; order++)
		{
			if (	navIndex < m_navigationToShow.length
					&& 	getConfigValBoolean(NAVIGATION_BUTTON_ORDER_CONFIG[order]) )
			{
				if ("mainscreenmultipoint".equals(NAVIGATION_BUTTON_ORDER_CONFIG[order]))
				{
					// here we have two options for Multipoint. Either it is enabled on the device 
					// or enabled on the PathNavigator. If either is enabled we go ahead
					// and allow this button.
					ConfigurationManager configMgr = ConfigurationManager.getInstance();
					
					// Multipoint gets a button only when the device has it enabled or the
					// gatekeeper reports PathNavigator available; with the flag on but neither
					// true, no slot is used.
					if (	configMgr.isMPEnabled()
							||	GatekeeperStatus.isPathNavigatorAvailable()	)
					{
						m_navigationToShow[navIndex++] = NAVIGATION_BUTTON_ORDER_VECTOR[order];
					}
				}
				else
				{
					m_navigationToShow[navIndex++] = NAVIGATION_BUTTON_ORDER_VECTOR[order];
				}
			}
		}
		
		// Any slot still null after this point is a site slot.
		if (m_sitesVector != null)
		{
			// Example: entry field plus directory and call history uses four slots and leaves two;
			// three sites then exceed the two slots and switch the screen to the combo box.
			int slotsLeft = m_navigationToShow.length - navIndex;
			
			// When there are more sites than free slots, a drop down selector is used instead of
			// several site buttons.
			if ( m_showingNavigation == false && m_sitesVector.size() > slotsLeft)
			{
				m_showingNavigation = true;
			}
			
			// Instead of having all of the sites clustered at the top, we leave empty slots
			// in front so the site buttons are centered.
			if (m_showingNavigation == false && navIndex == 0)
			{
				int numberSites = m_sitesVector.size() / 2;
				int numberButtons = m_navigationToShow.length / 2;
				// Pads the front so site buttons sit in the middle when nothing else is shown.
				// Example: six slots and two sites give 6/2 - 2/2 = 2, so slots 0 and 1 become
				// blank and the sites land in slots 2 and 3; three sites start at slot 2 as well.
				int spacedDownIndex = (m_navigationToShow.length / 2) -  (m_sitesVector.size() / 2);
				
				// The padding slots hold empty strings, which addNavigation turns into no widget.
				for (;navIndex < spacedDownIndex; navIndex++)
				{
					m_navigationToShow[navIndex] = "";
				}
			}
		}
	}
	
	/**
	 * Starts a 500 ms paint-delay timer after the first paint, with false as the last subscribe
	 * argument; update(int) later shows the marquee and drops the timer. The -1 check keeps a
	 * repeated call from subscribing a second timer.
	 */
	public void
	postPaintInit()
	{
		Trace.traceDebug(this, "MAC: postPaintInit()");
			
		super.postPaintInit();
		if (m_paintdelayTimerID == -1)
			m_paintdelayTimerID = ThreadTimer.getInstance().subscribe(this, 500, false);
			
		// make sure the video is being displayed
		DisplayManager.getInstance().freezeVideoDisplayNew(false);
	}
	
	/**
	 * Called by the layout for each custom variable; returns the component to place, or null when
	 * nothing is shown or the control was added here directly. The tray buttons are added as
	 * widgets and registered in m_vectorWidget, so they return null.
	 */
	public ICustom
	getCustomControl(String variable, Point gridLocation)
	{
		ICustom 		comp = null;
			
		if (variable.equals(VIDEO_PIP_VARIABLE)) 
		{
			comp = new MakeACallPIP();
		}
		else
		if (variable.equals(SYSTEMINFO_VARIABLE))
		{
			WidgetActionButton	widgetSystem 		= new WidgetActionButton();
			SystemButton         						buttonSystem 		= new SystemButton();
			PVector       								vectorSystemDef		= parseDefination( SYSTEM_INFO_DEF );

			// Only a widget created successfully from its definition gets images, location, focus
			// listener and registration; on failure nothing is added.
			if (widgetSystem.create(vectorSystemDef, buttonSystem))
			{
				buttonSystem.setImage(SYSTEMINFO_IMAGE, SYSTEMINFO_IMAGE_FOCUS);
				widgetSystem.setLocation(gridLocation);
				add( widgetSystem );
				// Focus events from the tray buttons reach focusGained and focusLost, which update
				// their navigation and text color.
				widgetSystem.getComponent().addFocusListener(this);
				m_vectorWidget.addElement( widgetSystem );
			}
		}
		else
		if ( variable.equals(ALERT_VARIABLE))
		{
			WidgetActionButton				widgetAlert				= new WidgetActionButton();
			AlertButton                                buttonAlert 			= new AlertButton();
			PVector         								vectorAlertDef	= parseDefination( ALERT_INFO_DEF );
			
			if (widgetAlert.create(vectorAlertDef, buttonAlert))
			{
				buttonAlert.setImage(ALERT_IMAGE, ALERT_IMAGE_FOCUS);
				widgetAlert.setLocation(gridLocation);
				add( widgetAlert );
				widgetAlert.getComponent().addFocusListener(this);
				m_vectorWidget.addElement( widgetAlert );
			}
		}
		else
		if ( variable.equals(DND_VARIABLE))
		{
			WidgetActionButton								widgetDND						= new WidgetActionButton();
			DNDButton                                 buttonDND 								= new DNDButton();
			PVector                                 vectorDNDDef					= parseDefination( DND_INFO_DEF );
			
			if (widgetDND.create(vectorDNDDef, buttonDND))
			{
				// The label and images reflect the DND state at creation; updateDNDImage keeps
				// them current after configuration changes.
				if( isDNDEnabled() )
				{	
					buttonDND.setText( LanguageBuilder.translateTag("BUSY"));
					buttonDND.setImage( DND_IMAGE_ACTIVE_NOFOCUS, DND_IMAGE_ACTIVE_FOCUS );
				}
				else
				{
					buttonDND.setText( LanguageBuilder.translateTag("AVAILABLE") );
					buttonDND.setImage( DND_IMAGE_INACTIVE_NOFOCUS, DND_IMAGE_INACTIVE_FOCUS );
				}
				
				widgetDND.setLocation(gridLocation);
				add( widgetDND );
				widgetDND.getComponent().addFocusListener(this);
				m_vectorWidget.addElement( widgetDND );
			}
		}
		else
		if ( variable.equals(LOGO_VARIABLE))
		{
			// The image is kept in m_logo so updateCompPostionSize can recognise and place it.
			m_logo = new PImage(MY_LOGO_IMAGE);
			comp = new CustomAdapter(m_logo);
		}
		else
		if (variable.equals(NUMBER_FIELD_VARIABLE)) 
		{
			// With the entry field configured the field is initialized and returned; with
			// Display_Marquee the scrolling text panel is built; with any other setting the
			// variable gets no component.
			if (m_showNumberField)
			{
				MakeACallEditField    field = new MakeACallEditField();
				
				field.init();
				comp = field;
			}
			else
			{
				if ("Display_Marquee".equalsIgnoreCase(getConfigVar("dialingdisplay")))
				{
					comp = getScrollingText();
				}
			}
		}
		else
		if (variable.startsWith(NAVIGATION_VARIABLE)) 
		{
			Widget w = null;
			comp = null;
			// The layout must ask for at most six navigation controls, one per slot. A non-null
			// slot is a definition or an empty string, and the empty string yields no widget,
			// leaving the slot blank.
			if (m_navigationToShow[m_navigationToShowIndex] != null)
			{
				w = addNavigation(gridLocation);
			}
			else
			if ( m_showingNavigation == false)
			{
				// This adds a site so we can colapse all of the sites down.
				w = addSite(gridLocation);
			}
			else
			if (m_comboSites == null && m_sitesVector != null)
			{
				// In combo mode only the first null slot creates the combo box; later null slots
				// see m_comboSites set and produce nothing.
				m_comboSites = getSiteCombo();
				m_comboSites.setEnabled(true);
				m_comboSites.addActionListener(this);
				m_comboSites.setDoNotRepaintParent(false);
				
				// Applies the same per-format grid shift as addNavigation so the combo box lines
				// up with the buttons. Example: format 4 moves (10, 5) to (8, 4).
				switch(ScreenSetting.getCurrentScreenFormat())
				{
					case 1:
						gridLocation.y += 2;
						break;
						
					case 4:
						gridLocation.x -= 2;
						gridLocation.y--;
						break;
						
					case 6:
						gridLocation.x += 2;
						break;
						
					default:
						break;
						
				}
				m_comboSites.setLocation(gridLocation.x, gridLocation.y);
				m_lastNavigationComp = m_comboSites;
				comp = new CustomAdapter(m_comboSites); 
			}
			
			if (w != null)
			{
				m_lastNavigationComp = (PComponent)w.getComponent();
			}
			// Advances even when nothing was created, so the slot index always matches the count
			// of navigation requests so far.
			m_navigationToShowIndex++;
		}
		else
		{
			// Any variable not matched above goes to the base class.
			comp = super.getCustomControl(variable, gridLocation);
		}
		
		return(comp);
	}
	/** Returns the configured sites, or null when site navigation is off. */
	private PVector
	getSiteVector()
	{
		PVector sites = null;

		// Only set things up if the end user wants the site navigation buttons or combobox.
		if (! getConfigVarBoolean("mainscreensites") )
			return(sites);
			
		// The choice list is kept as returned; addSite removes entries from it as site buttons are
		// made.
		sites = ConfigurationChoice.getChoices("selectsite");

		return(sites);
	}
	/** Builds the combo box that lists all of the sites. */
	private SitesComboBox
	getSiteCombo()
	{
		// Lists the display name of each site in site order, so a combo index is also an index
		// into m_sitesVector, which dialSite relies on.
		SitesComboBox rc = new SitesComboBox();
		PVector 							siteList 	= new PVector(m_sitesVector.size());
		String							nativeString 	= null;
		
		for (int i = 0; i < m_sitesVector.size(); i++)
		{
			nativeString = SitesComboBox.getName( (String)m_sitesVector.get(i) );
			
			siteList.add(LanguageBuilder.getNativeString(nativeString));
		}
		ListSource list = new ListSource(siteList);
		
		rc.setListDataSource(list);
		rc.setFont( GUIFont.getFont(NAV_FONT_SIZE) );
		rc.setForeground( 	GUIColor.asConstant("TitleText") );
		
		return(rc);
	}
	/** Builds the marquee panel with its scrolling text. */
	private ICustom
	getScrollingText()
	{
		// The panel starts hidden; once the paint-delay timer fires, update(int) shows the widget
		// found for NUMBER_FIELD_VARIABLE.
		PImagePanel panel 			= new PImagePanel("MakeACall_Numberfield.png");
		String text 					= ConfigurationManager.getInstance().getConfigVar("marqueedisplaytext");
		WebDataText label 			= new WebDataText(this);
		Dimension dimPanel 			= panel.getPreferredSize();
		Dimension dimLabel 			= new Dimension();
		Point 		pointLabel 		= null;
		Point 		pointPanel		=	null;
		panel.setVisible(false);
		
		// An empty or missing marqueedisplaytext shows the translated WELCOME text.
		if (text == null || text.length() == 0)
			text = LanguageBuilder.translateTag("WELCOME");
		
		label.setForeground( GUIColor.asConstant("TitleText"));
		label.setBackground( GUIColor.asConstant("null") );
		// setText must come before isWebText, which parses the current text once into web data
		// parts and starts the quote refresh timer when it finds at least two parts.
		label.setText(text);
		
		// the text may be a stock ticker
		if (label.isWebText())
			label.updateTextArea();
			
		// Insets the label inside the panel per format. Example: in the default case a 400 by 120
		// panel gives a 320 by 45 label at (40, 30).
		switch(ScreenSetting.getCurrentScreenFormat())
		{
			case 6:
				pointPanel = new Point(83, -25);
				pointLabel =  new Point(40,10);
				dimLabel = new Dimension(dimPanel.width - 90, dimPanel.height - 40);
				break;
				
			case 4:
				pointLabel =  new Point(28,5);
				dimLabel = new Dimension(dimPanel.width - 56, dimPanel.height - 30);
				break;
				
			// any other format places the text as these do
			case 0:
			case 1:
			case 7:
			case 8:
			default:
				pointLabel =  new Point(40,30);
				dimLabel = new Dimension(dimPanel.width - 80, dimPanel.height - 75);
				break;
		}
		
		label.setLocation(pointLabel);
		label.setSize(dimLabel);
		panel.setLayout(null);
		panel.add(label);
	
		// A later marqueedisplaytext change arrives as identifier 19 and posts the 8/42 message
		// with this screen's definition name.
		MessageRegistrar.getInstance().subscribeConfigUpdate("marqueedisplaytext", this);
		
		return (new CustomAdapter(panel));
	}
	
	public boolean
	addToBack()
	{
		return(false);
	}
	
	
	/**
	 * Runs after layout has created the widgets: it looks them up by variable, hides or configures
	 * each according to configuration, starts the shared 30 second timer, subscribes to keys and
	 * messages, and places the logo. Any widget may be missing, so each step checks for null
	 * first.
	 */
	public void
	init()
	{
		Widget    widgetSystemInfo = findWidgetVariable(SYSTEMINFO_VARIABLE);
		Widget     widgetAlert = findWidgetVariable(ALERT_VARIABLE);
		Widget    widgetTime = findWidgetVariable(TIME_VARIABLE);
		Widget     widgetInfo = findWidgetVariable(SYSINFO_VARIABLE);
		Widget 	widgetBgPIP = findWidgetVariable(BACKGROUND_PIP);  
		m_MarqueeWidget							= findWidgetVariable(NUMBER_FIELD_VARIABLE);
		
		if ( widgetSystemInfo != null && widgetSystemInfo.isValid())
		{
			m_buttonSystemInfo = (PButton)widgetSystemInfo.getComponent();
			
			// With mainscreensysteminfo off the button is hidden and the field cleared, so tray
			// navigation skips it.
			if( !getConfigValBoolean( "mainscreensysteminfo" ) )
			{
				m_buttonSystemInfo.setVisible( false );
				m_buttonSystemInfo = null;	
			} 
		}
		// So we only use the background pip for the number field selector check to see if we have a 
		// selector and not a marquee.
		if ( widgetBgPIP != null && m_showNumberField == false && m_showingMarque == false )
		{
			// The background panel is changed only when neither the entry field nor the marquee is
			// shown.
			m_bgPIP = (PPIPPanel)widgetBgPIP.getComponent();
			// image name: MakeACall_BG_NoFields
			m_bgPIP.setImage(KIOSK_BG);
		}
		
		// Type 1 widgets are used as PLabel; the clock appears only when displaylocaltime is on.
		if ( widgetTime != null && widgetTime.getType() == 1 
				 && getConfigValBoolean( "displaylocaltime" ) )
		{
			
			m_timeLabel = (PLabel)widgetTime.getComponent();
			
			m_timeLabel.setText( getTimeStamp() );
			m_timeLabel.setFont(GUIFont.getFont(TIME_FONT_SIZE));
			
			// The clock and the alert button share one repeating 30 second timer; the -1 check
			// keeps the second of them from subscribing again.
			if ( m_updateStatusTimerID == -1)
			{
				m_updateStatusTimerID = ThreadTimer.getInstance().subscribe(this, 1000*30, true);
			}
		}
	
		if ( widgetInfo != null && widgetInfo.getType() == 1 )
		{
			String txtStr = "";
			m_sysInfo = (PLabel)widgetInfo.getComponent();
			m_sysInfo.setFont(GUIFont.getFont(TIME_FONT_SIZE));
      m_sysInfo.setJustification(1);
      
     
			if( getConfigValBoolean( "displaysysname" ) && getSystemName() != null  )
			{
				String sysname = getSystemName();
				
				// shorten the name on the smaller screen formats
				if ( ( ScreenSetting.getCurrentScreenFormat() == 0) || 
					   ( ScreenSetting.getCurrentScreenFormat() == 1) )
				{
					// Formats 0 and 1 cut the name to visableSysNameLength characters plus an
					// ellipsis; with a cutoff of 27, a 30 character name keeps 27 characters and
					// gains "...".
					int cutoff = visableSysNameLength();
					
					if( sysname.length() > cutoff )
					{
						sysname = sysname.substring( 0, cutoff ) + "...";
					}
				}
				
				txtStr = sysname + "   ";
			}
			
			// displayiph320information chooses which numbers follow the name: ISDN_only, IP_only
			// or Both; any other value adds nothing.
			if(	getConfigVar("displayiph320information").equals(MAC_DISPLAY_INFO_START_ISDN) && getISDNNumber() != null )
			{
				txtStr += getISDNNumber() + "   ";   
			}
			
			if(	getConfigVar("displayiph320information").equals( MAC_DISPLAY_INFO_START_IP ))
			{
				if( getIPAddress() != null )
				{
					txtStr += getIPAddress();   
				}
				
				if(getConfigVarBoolean("displayh323extension"))
				{
					String ext = getH323extension();
					if( ext != null)
					{
						txtStr += " " + ext;
					}
				}
			}
			
			if( getConfigVar("displayiph320information").equals(MAC_DISPLAY_INFO_BOTH ) )
			{
				if(getISDNNumber() != null)
				{
					txtStr += getISDNNumber() + "   ";   
				}
			
				if( getIPAddress() != null)
				{
					txtStr += getIPAddress();   
				}
				
				if(getConfigVarBoolean("displayh323extension"))
				{
					String ext = getH323extension();
					if( ext != null)
					{
						txtStr += " " + ext;
					}
				}
			}						
			
			m_sysInfo.setText(txtStr);
		}		
		// Runs before the alert setup so m_buttonDND exists when updateSystemStatusText refreshes
		// the DND image.
		setupDND();
		
		if (widgetAlert != null && widgetAlert.getType() == 3)
		{
			// The alert button starts hidden, blank and out of focus order; updateSystemStatusText
			// shows it once there are errors or alerts.
			m_buttonAlert = (PButton)widgetAlert.getComponent();
			widgetAlert.setHelpLanguageTag(MAC_HELP_STATUS);
			
			m_buttonAlert.setText("");
			m_buttonAlert.setVisible(false);
			m_buttonAlert.setFocusTraversabled(false);
			m_buttonAlert.addActionListener(this);
			
			if ( m_updateStatusTimerID == -1)
			{
				m_updateStatusTimerID = ThreadTimer.getInstance().subscribe(this, 1000*30, true);
			}	
			
			// On the first init after startup the immediate refresh is skipped and the timer takes
			// over 30 seconds later.
			if (MakeACall.ms_justBooted == false)
				updateSystemStatusThread();
		}
		
		// Places the marquee widget per format when Display_Marquee is configured.
		if( m_MarqueeWidget != null && ("Display_Marquee".equalsIgnoreCase(getConfigVar("dialingdisplay"))))
		{
			Point		marqueeLoc		= null;
			
			switch (ScreenSetting.getCurrentScreenFormat())
			{
				case 0:
				case 7:
					marqueeLoc = new Point(8,14);
					break;
					
				case 6:
					marqueeLoc = new Point(13,14);
					break;
				
				case 1:
				case 8:
					marqueeLoc = new Point(8,18);
					break;
					
				case 4:
					marqueeLoc = new Point(6,14);
					break;
					
				default:
					break;
			}
					
			m_MarqueeWidget.setLocation(marqueeLoc);
		}
		
		super.init();
		
		// These key functions are the ones handled under identifier 43 in update(Message): 7 and
		// 30 dial, 11 and 13 change screens.
		subscribeRemoteControl(11);
		subscribeRemoteControl(7);
		subscribeRemoteControl(30);
		subscribeRemoteControl(13);
		
		// Each subscribed setting arrives as an identifier 19 message and is handled in
		// update(Message).
		MessageRegistrar.getInstance().subscribeConfigUpdate("answersinglecall", this);
		MessageRegistrar.getInstance().subscribeConfigUpdate("answermultipointcall", this);
		MessageRegistrar.getInstance().subscribeConfigUpdate("gabipaddress", this);
		MessageRegistrar.getInstance().subscribeConfigUpdate("dialingdisplay", this);
		MessageRegistrar.getInstance().subscribeConfigUpdate("displaysysname", this);
		MessageRegistrar.getInstance().subscribeConfigUpdate("displayiph320information", this);
		MessageRegistrar.getInstance().subscribeConfigUpdate("keypadaudioconf", this);
		MessageRegistrar.getInstance().subscribeConfigUpdate("h323extension", this);
				
		// Subscribe for site dial, config and conference messages.
		MessageRegistrar.getInstance().subscribe(2, 8, this);
		// Identifiers 8, 19 and 23 are the cases update(Message) handles for site dial requests,
		// configuration changes and conference changes.
		MessageRegistrar.getInstance().subscribe(4, 19, this);
		MessageRegistrar.getInstance().subscribe(5, 23, this);

		// Right after boot tell the user that the microcode is being uploaded.
		if (MakeACall.ms_justBooted && SystemSetting.isH320Enabled() && getConfigVarBoolean("nicupload"))
		{
			// Right after boot, with H.320 enabled and nicupload set, a popup shows the microcode
			// upload message.
			String data[] = {"showpopup", ":INFO_UPLOADING_MICROCODE" };	
			Message msg = MessageFactory.getInstance().getMessage(8, 39, data);
			post(msg);
		}
		
		// Cleared on every init, so the microcode popup and the skipped status refresh happen only
		// for the first screen built after class load.
		MakeACall.ms_justBooted = false;
		// Restores keypad audio confirmation from configuration, since allowScreenChange turns it
		// off when leaving this screen.
		SystemSetting.setAudioConfirmationState(getConfigValBoolean("keypadaudioconf"));
		RemoteControlManager.getInstance().clearEvents();
		setupLogo();
		
		// make the EditField communicate with the navigation buttons.
		if (m_showNumberField)
		{
			// Makes the up key (AWT key code 38) in the first number field move focus to the
			// system info button, when both widgets exist.
			Widget numberField = findWidgetVariable(NUMBER_FIELD_VARIABLE);
			
			if (numberField != null && widgetSystemInfo != null)
			{
				MakeACallEditField editFieldComponent = (MakeACallEditField) numberField.getComponent();
			
				if (editFieldComponent.m_numberFieldWidget0 != null)
				{
					((PComponent)editFieldComponent.m_numberFieldWidget0.getComponent()).setPreferredNavigation(38, widgetSystemInfo.getComponent());
				}
			}
		}
	}
	
	/**
	 * Returns the cutoff for the system name on formats 0 and 1. With displayh323extension off it
	 * is 27; with it on and a mode other than Both it is 36; with Both it depends on the default
	 * locale language.
	 */
	private int visableSysNameLength(){
		int length = 27;
		
		if (!getConfigVarBoolean("displayh323extension")) 
				return length;
		
		if(!getConfigVar("displayiph320information").equals(MAC_DISPLAY_INFO_BOTH)){
			
			return 36;
			
		}
		
		// Example: German gives 20, Polish 16, and Japanese gives 10 only when its localized
		// sysname setting is not empty, otherwise 27; unlisted languages keep 27.
		String language = Locale.getDefault().getLanguage();
		
		if (language.equals("zh")){
			
			String realVarName = ConfigurationManager.getInstance().getConfigVar(LanguageBuilder.getLocaleFileName("sysname"));
			
			if (realVarName.length() > 0)
					length = 10;
		} else if (language.equals("ct")){
			
			String realVarName = ConfigurationManager.getInstance().getConfigVar(LanguageBuilder.getLocaleFileName("sysname"));
			
			if (realVarName.length() > 0)
					length = 10;
		}else if (language.equals("ja")){
			
			String realVarName = ConfigurationManager.getInstance().getConfigVar(LanguageBuilder.getLocaleFileName("sysname"));
			
			if (realVarName.length() > 0)
					length = 10;
		}else if (language.equals("ko")){
			
			String realVarName = ConfigurationManager.getInstance().getConfigVar(LanguageBuilder.getLocaleFileName("sysname"));	
					if (realVarName.length() > 0)
							length = 10;
		}else if (language.equals("ru")){
			
			String realVarName = ConfigurationManager.getInstance().getConfigVar(LanguageBuilder.getLocaleFileName("sysname"));	
					if (realVarName.length() > 0)
							length = 10;
		}else if (language.equals("ar")){
			
			String realVarName = ConfigurationManager.getInstance().getConfigVar(LanguageBuilder.getLocaleFileName("sysname"));		
					if (realVarName.length() > 0)
							length = 10;
		}else if (language.equals("de")) {
			
			length = 20;
			
		}else if (language.equals("fr")) {
			
			length = 22;
			
		}else if (language.equals("it")) {
			
			length = 20;
			
		}else if (language.equals("hu")) {
			
			length = 18;		
		
		}else if (language.equals("no")) {
			
			length = 20;			
		}else if (language.equals("pl")) {
			
			length = 16; 
			
		}else if (language.equals("pt")) {
			
			length = 24;
			
		}
		
		return length;
	}
	
	private void setupLogo()
	{
		Image        									imageFr = null;
    Point 													loc 	= new Point();
		PImagePanel 									logoPanel = new PImagePanel();
		
		// Use the OEM logo if one is installed and it fits, otherwise the default logo.
		imageFr = ImageManager.getImage("myoemlogo.png", this);
		
		// Image.getHeight returns -1 while the height is not yet known, so only a loaded image
		// reaches the size check.
		if (imageFr != null && imageFr.getHeight(this) > 0)
		{
			PImage comp = new PImage(imageFr);
			Dimension dim = comp.getPreferredSize();
			// Largest logo that fits on the logo panel.
			Dimension   dimMax = new Dimension(134, 30);
		
			if (dim.width <= dimMax.width && dim.height <= dimMax.height)
			{
				// Example: a 100 by 20 logo is centred at (32 + 17, 12 + 5) = (49, 17) on the logo
				// panel.
				Point logoPoint = new Point(32, 12);
				
				logoPanel.setImage("makeacall_logo.png");
				
				// Center the image only if it does not cover the entire space
				if (dim.width != dimMax.width)
					logoPoint.x += (dimMax.width - dim.width)/2;
				
				if (dim.height != dimMax.height)
					logoPoint.y += (dimMax.height - dim.height)/2;
					
				comp.setLocation(logoPoint);
				comp.setSize(dim);
				
				logoPanel.setLayout(null);
				logoPanel.add(comp);
				
				// The panel's x position depends on the full screen size; y is always 0.
				if (ScreenSetting.getFullScreenSize() == ScreenSetting.VGA_1024X768)
				{
					loc.x = 652;
				}
				else
				if (ScreenSetting.getFullScreenSize() == ScreenSetting.CONTENT_DIM_720P_SAFE)
				{
					loc.x = 852;
				}	
				else
				{	
					loc.x = 421;
				}
				
				loc.y = 0;
			}
			else
			{
				// An oversized logo is released and its image and .dat files are deleted, so the
				// next load uses the default logo.
				imageFr.flush();
				imageFr = null;
				
				Trace.traceDebug(this, "myoemlogo.png is the wrong size " + dim);
				BigBadMama.deleteFile("myoemlogo.png");
				BigBadMama.deleteFile("myoemlogo.dat");
			}
		}
		else
		if (imageFr != null)
		{
			// An image with no known height is released and the default logo is used.
			imageFr.flush();
			imageFr = null;
		}
		
		if (imageFr == null)
		{
			// The default logo uses its own x table, which tests for HDTV_720P rather than the
			// safe 720P size.
			logoPanel.setImage("makeacall_logo.png");
			
			if (ScreenSetting.getFullScreenSize() == ScreenSetting.VGA_1024X768)
			{
				loc.x = 652;
			}
			else
			if (ScreenSetting.getFullScreenSize() == ScreenSetting.HDTV_720P)
			{
				loc.x = 1002;
			}	
			else
			{	
				loc.x = 421;
			}
			
			loc.y = 0;
		}
		
		logoPanel.setLocation(loc);
		// The panel is sized to its preferred size and added directly, outside the layout grid.
		logoPanel.setSize(logoPanel.getPreferredSize());
        add(logoPanel);
	}

	/** Shows or hides the do not disturb button. */
	protected void
	setupDND()
	{
		// Only a type 3 widget is treated as the DND button. When mainscreendnd is off the widget
		// is hidden and m_buttonDND keeps any earlier value.
		Widget widgetDND = findWidgetVariable(DND_VARIABLE);
		if (widgetDND != null && widgetDND.getType() == 3)
		{
			widgetDND.setHelpLanguageTag("MAC_HELP_DND");
			
			if(getConfigValBoolean("mainscreendnd") )
			{
				// Registers this screen as action listener so actionPerformed can open the DND
				// prompt.
				m_buttonDND = (PButton)widgetDND.getComponent();
				m_buttonDND.addActionListener(this);
				m_buttonDND.setFocusTraversabled(true);
				m_buttonDND.setForeground(GUIColor.getNAVIGATION_NOFOCUS_TEXT());
				m_buttonDND.setDoNotRepaintParent(false);
				widgetDND.getComponent().setVisible(true);
			}	
			else
			{
				widgetDND.getComponent().setVisible(false);
			}
		}
	}
	
	/** Updates the do not disturb button text and image to the current setting. */
	protected void
	updateDNDImage()
	{
		// Does nothing until setupDND or getCustomControl has set a DND button.
		if( m_buttonDND != null)
		{
			if (isDNDEnabled())
			{
				m_buttonDND.setText(LanguageBuilder.translateTag("BUSY"));
				m_buttonDND.setImage(DND_IMAGE_ACTIVE_NOFOCUS, DND_IMAGE_ACTIVE_FOCUS);
			}
			else
			{	
				m_buttonDND.setText(LanguageBuilder.translateTag("AVAILABLE"));
				m_buttonDND.setImage(DND_IMAGE_INACTIVE_NOFOCUS, DND_IMAGE_INACTIVE_FOCUS);
			}
			
			m_buttonDND.repaint(1L);
		}
	}
	
	/** Do not disturb is on when both point to point and multipoint calls are refused. */
	protected boolean
	isDNDEnabled()
	{
		boolean rc = false;
		
		String valueP = getConfigVar("answersinglecall");
		String valueM = getConfigVar("answermultipointcall");
		
		// Both settings must be Do_Not_Disturb, ignoring case. Example: answersinglecall
		// Do_Not_Disturb with answermultipointcall set to anything else gives false.
		if( "Do_Not_Disturb".equalsIgnoreCase(valueP) 
		&& 	"Do_Not_Disturb".equalsIgnoreCase(valueM))
		{
			rc = true;
		}
		else
		{	
			rc = false;
		}
		
		return (rc);
	}

	/**
	 * Adjusts the layout position of the clock, logo, DND button and info label as a percentage of
	 * this panel's size, then passes to the base class; other components pass through unchanged.
	 */
	protected void
	updateCompPostionSize(Component comp, Point point, Dimension dim)
	{
		// The clock is tested on its own; the logo check below starts a separate chain.
		if(  m_timeLabel != null && m_timeLabel.equals(comp) ) 
		{
			Dimension dimSize = getSize();
			switch (ScreenSetting.getCurrentScreenFormat())
			{
				case 1:
				case 8:
					// Example: a 1024 by 768 panel in format 1 puts the clock at x = 1024*77/100 =
					// 788 and y = 768*21/100 = 161, using integer division.
					point.y = (dimSize.height * 21) / 100;
					point.x = (dimSize.width * 77) / 100;
					break;
					
				case 3:
					// Format 3 anchors the clock 38 pixels plus its preferred height above the
					// bottom edge and leaves x as given.
					point.y = dimSize.height - (38 + comp.getPreferredSize().height);
					break;
					
				case 4:
				case 5:
					point.y = (dimSize.height * 15) / 100;
					point.x = (dimSize.width * 73) / 100;
					break;
				
				case 6:
					point.y = (dimSize.height * 15) / 100; 
					point.x = (dimSize.width * 68) / 100;  
					break;
				
				default:
					point.y = (dimSize.height * 17) / 100;
					point.x = (dimSize.width * 71) / 100;
					break;
			}
		} 
		
		// Only formats 4 and 6 move the logo; other formats keep the given point.
		if( m_logo != null && m_logo.equals(comp) ) 
		{
			Dimension dimSize = getSize();
			switch (ScreenSetting.getCurrentScreenFormat())
			{
				case 4:
					point.y = (dimSize.height * 4) / 100; 
					point.x = (dimSize.width * 71) / 100;  
					break;
					
				case 6:
					point.y = (dimSize.height * 4) / 100; 
					point.x = (dimSize.width * 72) / 100;  
					break;
					
					
				default:
					break;
			}
		} 
		else if ( m_buttonDND != null && m_buttonDND.equals(comp) ) 
		{
			Dimension dimSize = getSize();
			switch (ScreenSetting.getCurrentScreenFormat())
			{
				case 3:
					// Format 3 anchors the DND button 32 pixels plus its preferred height above
					// the bottom edge and leaves x as given.
					point.y = dimSize.height - (32 + comp.getPreferredSize().height);
					break;
					
				case 1:
				case 8:
					point.y = (dimSize.height * 89) / 100;
					point.x = (dimSize.width * 67) / 100;
					break;
					
				case 4:
				case 5:
					point.y = (dimSize.height * 81) / 100;
					point.x = (dimSize.width * 69) / 100;
					break;
					
				case 6:
					point.y = (dimSize.height * 85) / 100; 
					point.x = (dimSize.width * 67) / 100;  
					break;
									
				default:
					point.y = (dimSize.height * 84) / 100;
					point.x = (dimSize.width * 67) / 100;
					break;
			}	
		}
		else if (m_sysInfo != null && m_sysInfo.equals(comp) )
		{
			Dimension dimSize = getSize();
			switch (ScreenSetting.getCurrentScreenFormat())
			{
				case 3:
					// Format 3 shifts the given position by 32 down and 50 right instead of
					// replacing it.
					point.y += 32; 
					point.x += 50;
					break;
					
				case 1:
				case 8:
					point.y = (dimSize.height * 90) / 100;
					point.x = (dimSize.width * 8) / 100;
					break;
					
				case 4:
				case 5:
					point.y = (dimSize.height * 92) / 100;
					point.x = (dimSize.width * 5) / 100;
					break;
					
				case 6:
					point.y = (dimSize.height * 93) / 100; 
					point.x = (dimSize.width * 5) / 100; 
					break;
					
				default:
					point.y = (dimSize.height * 89) / 100;
					point.x = (dimSize.width * 7) / 100;
					break;
			}
		}
		
		super.updateCompPostionSize(comp, point, dim);
	}
	/** Adds a navigation button for the next site in the site list. */
	private Widget
	addSite(Point gridLocation)
	{
		Widget w 		= null;
		
		if (m_sitesVector != null && m_sitesVector.size() > 0)
		{
			// Takes and removes the first remaining site, so successive calls walk the list in
			// order; an entry with an empty name is consumed but gives no button.
			String rawData = (String)m_sitesVector.get(0);
			String 						site = SitesComboBox.getName(rawData);
			
			m_sitesVector.removeElementAt(0);
			
			if (site != null && site.length() > 0)
			{
				w = addNavigation(gridLocation, SITE_NAV_DEFINITION);
				
				// Type 7 is the navigation widget type that is cast to WidgetNavigation below.
				if (w != null && w.getType() == 7)
				{
					WidgetNavigation widgetButton = (WidgetNavigation)w;
					PNavigationButton button = (PNavigationButton)w.getComponent();
					// Builds "category identifier MACSiteDial "raw"" so pressing the button comes
					// back to update(Message) as identifier 8 with the raw site entry as second
					// parameter, which dialSite resolves.
					String message = MessageConstants.getCategoryString(2) + 
									" " + 
									MessageConstants.getIdentifierString(8) + 
									" " + 
									SITE_DIAL + " " + "\"" + rawData + "\"";
									
					button.setText(LanguageBuilder.getNativeString(site));
					widgetButton.setActionMessage(message);
					widgetButton.setHelpLanguageTag("MAC_HELP_SITE_NAVIGATION");
					
					// Number the site buttons when there is no number field.
					if (m_showNumberField == false)
					{
						// Numbers the buttons only without a number field. Example: three sites
						// become 1, 2 and 3.
						m_currentSiteNumber++;
						widgetButton.setNumber(m_currentSiteNumber + "");
					}
				}
			}
		}
		
		return(w);
	}
	/** Adds the navigation button for the current navigation slot. */
	private Widget
	addNavigation(Point gridLocation)
	{
		Widget w 												= null;

		// An empty slot string gives null, so blank slots create no widget.
		if (m_navigationToShow != null
				&&	m_navigationToShow[m_navigationToShowIndex].length() > 0
				&&	m_navigationToShowIndex < m_navigationToShow.length )
		{
			
			String defination = m_navigationToShow[m_navigationToShowIndex];
			
			if (defination != null)
			{
				w = addNavigation(gridLocation, defination);
			}
		}
		
		return(w);
	}
	
	/** Creates a navigation widget from the definition at the given grid location. */
	private Widget
	addNavigation(Point gridLocation, String defination)
	{
		// Parses the definition, shifts the grid position per screen format, and puts the position
		// as "xXy" at the front of the parsed fields before creating the widget.
		PVector vector = parseDefination(defination);
		Widget w = null;

		if (vector != null)
		{
			// The shift changes the caller's Point. Example: (3, 4) on format 6 becomes "5x4".
			switch(ScreenSetting.getCurrentScreenFormat())
			{
				case 1:
					gridLocation.y += 2;
					break;
					
				case 4:
					gridLocation.x -= 2;
					gridLocation.y--;
					break;
					
				case 6:
					gridLocation.x += 2;
					break;
					
				default:
					break;
			}
			
			String gridLocationStr = gridLocation.x + "x" + gridLocation.y;
			
			vector.insertElementAt(gridLocationStr, 0);
			w =  createWidget(vector);
		}
		
		return (w);
	}
	
	/**
	 * Extends widget registration after the base add succeeds for a valid widget: type 7
	 * navigation buttons get the focus and no-focus backgrounds, and type 8 widgets get a tag from
	 * call state.
	 */
	public boolean
	add(Widget widget)
	{
		boolean                       rc;
		
		rc 									= super.add( widget );
		
		if (rc && widget != null && widget.isValid() )
		{
			switch( widget.getType() )
			{
				case 7:
				{
					PNavigationButton comp = (PNavigationButton)widget.getComponent();
					comp.setBackgroundImage(NAVIGATION_BACK_FOCUS, NAVIGATION_BACK_NOFOCUS);
					break;
				}
				
				// Tags are chosen in order: HOLD_PLACED when on hold, else CALLTRANSFER when
				// transferring, else ADDVIDEOCALL when connections existed at construction;
				// otherwise the defined tag stays.
				case 8:
					if( ConferenceStats.getInstance().isOnHold() )
					{
						widget.setLanguageTag("HOLD_PLACED");
					}
					else if( ConferenceStats.getInstance().isTransferring() )
					{
						widget.setLanguageTag("CALLTRANSFER");
					}
					else if (m_beginningConnectionCount > 0)
					{
						widget.setLanguageTag("ADDVIDEOCALL");
					}
				
					break;
					
				default:
					break;
			}
		}
		
		return(rc);
	}
	
	public boolean
	allowScreenChange(String strNewScreen)
	{
		// Template 20 refuses a change to the current home screen; other templates refuse "home".
		// Those refusals return before the base check and leave audio confirmation on.
		boolean rc 		= false;
		int      	currentTemplate = GUIColor.getTemplate();

		if( currentTemplate == 20 )
		{
			if( strNewScreen.equals( ScreenManager.getInstance().getCurrentHomeScreen() ) )
			{
				return(false);
			}
		}
		else if ( strNewScreen.equals( "home" ) )
		{
			return(false);
		}
		
		// Its is OK with the base class...
		rc = super.allowScreenChange(strNewScreen);
		
		// Keypad audio confirmation is switched off only when leaving is allowed; init turns it
		// back on from configuration.
		if (rc)
			SystemSetting.setAudioConfirmationState(false);
			
		return(rc);
	}

	public boolean
	setSelected(int nSelectedIndex)
	{
		// Refreshes the DND button, then puts focus in the number field when it can take focus;
		// otherwise the base class selects by index.
		updateDNDImage();
		
		Component 	comp 	= null; 
		Widget 	w = findWidgetVariable(NUMBER_FIELD_VARIABLE);
		
		if (w != null && w.isValid())
		{
			comp = w.getComponent();
			
			if (comp.isFocusTraversable())
			{
				comp.requestFocus();
				return(true);
			}
		}
		
		// set focus on the widget
		return( super.setSelected(nSelectedIndex) );
	}
	
	private boolean
	displayNavigation(WidgetNavigation widget)
	{
		boolean 											rc 											= true;
		
		return(rc);
	}
	
	public boolean
	update(int id)
	{
		// Handles both timers by id: the repeating status timer refreshes alerts and clock and
		// returns true, and the paint-delay timer shows the marquee, unsubscribes itself and
		// returns false.
		boolean rc			= false;
		
		if (m_updateStatusTimerID == id)
		{
			updateSystemStatusThread();
			rc = true;
		}
		else
		if (m_paintdelayTimerID == id)
		{
			// The first paint is done: the marquee may now be shown and the one shot
			// timer is dropped.
			m_bpostpaintcomplete = true;
			
			if (m_MarqueeWidget != null)
				m_MarqueeWidget.setVisible(true);
			
			
			if (m_paintdelayTimerID != -1)
				ThreadTimer.getInstance().unsubscribe(this, m_paintdelayTimerID);
			m_paintdelayTimerID = -1;	
			
			rc = false;
		}
		
		return(rc);
	}
	
	private void
	updateSystemStatusThread()
	{
		// Wraps the refresh in an AsyncEvent with this screen as source; the handler skips the
		// refresh while the screen is not visible.
		new AsyncEvent(this)
			{
					public void
					processAsynchEvent()
					{
						MakeACall parent = (MakeACall)getSource();
						if (parent.isVisible()){
							parent.updateSystemStatusText();
						}
					}
			};
	}
	
	public void
	update(Message aMessage)
	{
		// Dispatches on message identifier: 8 for site dial requests, 19 for configuration
		// changes, 23 for conference changes and 43 for remote key presses.
		switch(aMessage.getIdentifier())
		{
			case 8:
				{
					// Needs both command and site; messages with fewer parameters or another
					// command are ignored.
					if (aMessage.parameterCount() >= 2)
					{
						String 		command 		= aMessage.parameterAt(0);
						String 		site 		= aMessage.parameterAt(1);
						
						if (SITE_DIAL.equals(command))
						{
							dialSite(site);
						}
					}
				}
				break;

			case 19:
			{
				Message msg;
				
				// Parameter 0 names the changed setting, and at least two parameters are required.
				if (aMessage.parameterCount() > 1)
				{
					String 		config 			= aMessage.parameterAt(0);
					
					if ("answersinglecall".equals(config) || "answermultipointcall".equals(config) )
					{
						updateDNDImage();
					}
					else
					if ("mainscreendnd".equals(config))
					{
						// setupDND must run before updateDNDImage so a newly shown button is wired
						// before its text and image are set.
						setupDND();
						updateDNDImage();
					}
					else
					if (	"gabipaddress".equals(config)
							||	"sysnameutf8".equals(config) )
					{
						// These settings post the 8/42 message with no data, while dialingdisplay
						// and marqueedisplaytext pass getDefName(); the conference case traces the
						// same message as reloading.
						msg = MessageFactory.getInstance().getMessage(8, 42, (String[])null, null);
						post(msg);
					}
					else
					if ("dialingdisplay".equals(config))
					{
						msg = MessageFactory.getInstance().getMessage(8, 42, getDefName());
						post(msg);
					}
					else
					if ("keypadaudioconf".equals(config))
					{
						SystemSetting.setAudioConfirmationState(getConfigValBoolean("keypadaudioconf"));
					}
					else if ("marqueedisplaytext".equals(config))
					{
						msg = MessageFactory.getInstance().getMessage(8, 42, getDefName());
						post(msg);
					} 
					else if("mainscreencallquality".equals(config))
					{
						msg = MessageFactory.getInstance().getMessage( 8, 42, (String[])null, null );
						post(msg);
					}
					else if ( "mainscreendirectory".equals(config) ||
										"mainscreensysteminfo".equals(config) ||
										"displayh323extension".equals(config) ||
										"mainscreenmultipoint".equals(config) ||
										"displaylocaltime".equals(config) ||
										"mainscreencallhistory".equals(config) ||
										"usecalllog".equals(config) ||
										"mainscreensites".equals(config) ||
										"displaysysname".equals(config) ||
										"displayiph320information".equals(config) ||
										"h323extension".equals(config) )
								{
										// Most of these settings are read only while the screen is
										// built in the constructor or init, so a change posts the
										// 8/42 message instead of updating controls in place.
										Message reload = MessageFactory.getInstance().getMessage(8, 42, (String [])null, null );
										post( reload );
								}
					break;
				}
			}break;
			
			case 23:
			{
				Trace.traceDebug(this, "PAC got a conference Message");
				// Fires when the screen was built with connections and the live count has dropped
				// to zero; the message goes straight to ScreenManager rather than through post.
				if (	m_beginningConnectionCount > 0
					&& 	ConferenceStats.getInstance().amIConference() == 0 )
				{
					Message msg = MessageFactory.getInstance().getMessage(8, 42, (String[])null, null);
					Trace.traceDebug(this, "PAC reloading, connection count when to 0");
					ScreenManager.getInstance().update(msg);
				}
				
				break;
			}
			case 43:
			{
				// Identifier 43 carries a ButtonPressed payload whose function selects the case.
				ButtonPressed button 		= (ButtonPressed)aMessage.getPayload();
				
				switch(button.getButtonFunction())
				{
					case 7:
					case 30:
					{
						Component      	selected 		= getCurrentComponent();
						Widget            numberField	= findWidgetVariable(NUMBER_FIELD_VARIABLE);
						int						selectedConnectionType = ConnectionType.asConstant(ConfigurationManager.getInstance().getConfigVar("macconnectiontype"));
						
						// Without a number field the type is 102; otherwise it is the network type
						// selected in the field.
						if (numberField == null)
						{
							selectedConnectionType = 102;
						}
						else
						{
							MakeACallEditField comp = (MakeACallEditField)numberField.getComponent();
							
							selectedConnectionType = comp.getNetworkConnectionType();
						}

						boolean allowedToAddConnection = false;
						
						switch(selectedConnectionType)
						{
							// For 102, when type 104 is at its limit and 105 is not, the type
							// becomes 105 for the check below. Example: 104 full and 105 free give
							// selectedConnectionType 105.
							case 102:
								// When the first connection type is at its maximum, fall back to the second one.
								if (ErrorHandler.getInstance().reachedMaximumConnection(104, false))
								{
									if ( ErrorHandler.getInstance().reachedMaximumConnection(105, false) == false)
									{
										allowedToAddConnection = true;
										selectedConnectionType = 105;
									}
								}
								else
								{
									allowedToAddConnection = true;
								}
								break;
								
							case 104:
								if (ErrorHandler.getInstance().reachedMaximumConnection(104, false) == false)
								{
									allowedToAddConnection = true;
								}
								break;
								
							case 105:
								if (ErrorHandler.getInstance().reachedMaximumConnection(105, false) == false)
								{
									allowedToAddConnection = true;
								}
								break;
								
							default:
								allowedToAddConnection = true;
								break;
						};
						
						// The final decision comes from ErrorHandler.allowedToAddConnection for
						// the type chosen above.
						allowedToAddConnection = ErrorHandler.getInstance().allowedToAddConnection(selectedConnectionType);
						
						// A refusal stops here only when connections existed at construction: it
						// switches to the far screen and shows any stored error tag once, clearing
						// it. Without such connections the key goes on below.
						if (allowedToAddConnection == false && m_beginningConnectionCount > 0)
						{
							post( MessageFactory.getInstance().getMessage(8, 39, "far") );
							String error = ErrorHandler.getInstance().getLastErrorLangTag();
							
							if( error != null && error.length() > 0 )
							{
								String data[] = {"showpopup", LanguageBuilder.translateTag( error ) };	
								Message errorMsg = MessageFactory.getInstance().getMessage(8, 39, data);
								ErrorHandler.getInstance().setLastErrorLangTag(null);
								MessageRegistrar.getInstance().post(errorMsg);
							}
							
							return;
						}
						
						// The key acts on the focused control: a site button runs its action
						// message, the site combo box opens its list, and anything else dials the
						// current number.
						if ( isSiteNavigation(selected) )
						{
							WidgetNavigation widget = (WidgetNavigation)getWidget(selected);
							
							widget.onAction();
						}
						else
						if (    m_comboSites != null
							&& 	m_comboSites.equals(selected))
						{
							m_comboSites.showListBox();
						}
						else
						{
							String 			currentNumber 						= getCurrentNumber();
							
							// The literal iwanttorock, in any letter case, switches to the marquee
							// screen and posts dialnumber with an empty value instead of dialing.
							if (currentNumber.equalsIgnoreCase("iwanttorock"))
							{
								// This number switches to the marquee screen and clears the dial number.
								String[] configData = { "dialnumber", "" };
								Message screenMsg 	= MessageFactory.getInstance().getMessage(8, 39, "marquee");
								Message dialNumberMsg = MessageFactory.getInstance().getMessage(4,   18, configData);
							
								post(screenMsg);
								post(dialNumberMsg);
							}
							else
							{
								onCallHangup(currentNumber);
							}
						}
					}break;
					
					case 11:
					{
						// With live connections go to the far screen, otherwise just beep.
						if (m_beginningConnectionCount > 0)
						{
							// With connections at construction the key goes to the far screen;
							// with none it plays the alert tone.
							post( MessageFactory.getInstance().getMessage(8, 39, "far") );
						}
						else
						{
							NativeAccess.playUserAlertTone();
						}
						
						break;
					}
					
					case 13:
					{
						// On system types other than 23 and 21 the key opens the buddy list only
						// when buddylistashomescreen is set and otherwise does nothing; on those
						// two types it goes to the near screen.
						if(SystemType.getType() != 23 && SystemType.getType() != 21) 
						{
							boolean bHomeScreenIsBuddyList = ConfigurationManager.getInstance().getConfigVarBoolean("buddylistashomescreen");
							if (bHomeScreenIsBuddyList)
							{
								post( MessageFactory.getInstance().getMessage(8, 39, "homescreenbuddylist") );
							}
						}
						else
						{
							post( MessageFactory.getInstance().getMessage(8, 39, "near") );
						}
						break;
					}
				
				};
				
				break;
			}
		}
	}
	
	/** True when the component is a site navigation button with an action message. */
	private boolean
	isSiteNavigation(Component source)
	{
		// Treats a navigation button as a site button when its widget has an action message that
		// is neither null nor the text "null".
		boolean rc = false;
		
		if (source != null && source instanceof PNavigationButton)
		{
			WidgetNavigation w = (WidgetNavigation)getWidget(source);
			String action = w.getActionMessage();
			
			if (action != null && ! action.equals("null") )
			{
				rc = true;
			}
		}
		
		return(rc);
	}
	
	/****************************************************************************
										Help 
	 ***************************************************************************/
	
	public boolean
	showHelp()
	{

		String helpText = null;
		String langTag  = null;
		// Five lines is the popup height unless the number field help below counts its own lines.
		int lines = 5; // default number of lines
		Widget w = getCurrentWidget();
		Component compFocus = getCurrentComponent();
		int fontSize = GUIFont.getBaselineSize() + 2;
		
		if (w != null && compFocus != null)
		{
			// if this is here then they get it from the widget
			helpText = w.getHelpText();
			
			if (helpText == null)
			{
				// Type 6 widgets are the number field, whose help depends on the focused part, or
				// the site combo box.
				if (w.getType() == 6)
				{
					if (NUMBER_FIELD_VARIABLE.equals(w.getVariable()))
					{
						MakeACallEditField editFieldComponent = (MakeACallEditField) w.getComponent();
						helpText = editFieldComponent.getHelp(compFocus);

						// With an audio device attached, the audio call help is added to the video call help.
						if (	SystemSetting.isVTXAttached() 
								||	SystemSetting.isSpeakerphoneAttached()	)
						{
							// With a VTX or speakerphone attached the help becomes video help, a
							// blank line, then audio and telephone help, in a font one below the
							// baseline instead of two above.
							String newHelpText = LanguageBuilder.translateTag("FOR_VIDEO_HELP_TEXT") + "\n";
							
							newHelpText += helpText + "\n";
							newHelpText += " " + "\n";
							newHelpText += LanguageBuilder.translateTag("FOR_AUDIO_HELP_TEXT") + "\n";
							newHelpText += LanguageBuilder.translateTag("TELEPHONE_HELP") + "\n";
							// smaller font so the longer text fits on the screen
							fontSize = GUIFont.getBaselineSize() - 1;

							helpText = newHelpText;
						}
						
						// The line count is the number of newline separated tokens, so the popup
						// height follows the text.
						String helpLines[] = BigBadMama.getTokens(helpText, "\n");
						lines = helpLines.length;
					}
					else
					if ( m_comboSites != null && compFocus.equals(m_comboSites) )
					{
						helpText = LanguageBuilder.translateTag("MAC_HELP_SITE_COMBO");
					}
				}
				else
				{
				
					langTag = w.getLanguageTag();
					helpText = null;
					
					// Stops at the first row whose first column equals the widget's language tag.
					for (int index = 0 
							; 	index < NAVIGATION_HELP_TEXT.length 
							&& 	helpText == null 
							; 	index++)
					{
						if (	NAVIGATION_HELP_TEXT[index][0].equals(langTag) )
						{
							helpText = LanguageBuilder.translateTag(NAVIGATION_HELP_TEXT[index][1]);
						}
					}
					
					if (helpText == null || helpText.length() == 0)
					{
						// With no table match, site buttons get the site navigation help and other
						// widgets fall through to general help.
						if ( isSiteNavigation(compFocus) )
						{
							helpText = LanguageBuilder.translateTag("MAC_HELP_SITE_NAVIGATION");
						}
						else
						{
							helpText = null;
						}
					}
				}
			}
		}
		
		if ( helpText == null || helpText.length() == 0 )
		{
			// Any widget without its own help, and any case with no focused widget, shows the
			// general help text.
			helpText = LanguageBuilder.translateTag("HELP_GENERAL");
		}
		
		PLabel label = new PLabel(helpText, 0, 0);
		label.setPreferredNumberLines(lines);
		label.setFont(GUIFont.getFont(fontSize));	
		label.setForeground(PopupPanel.getDefaultPopupTextColor());
        showHelpPopup(label, true);
        
		return(true);
	}
	
	/** Dials the current number, or asks for the connection choice when there are live connections. */
	private void
	onCallHangup(String currentNumber)
	{
		// First press sets m_dialCommandSend; with a number field it dials, otherwise with
		// connections at construction it opens the connection choice screen. A press while the
		// flag is set only clears it through errorOnCallHangup, so the next press can dial again.
		if ( m_dialCommandSend == false)
		{
			final int     numConnections = m_beginningConnectionCount;
			m_dialCommandSend = true;

			if (m_showNumberField)
			{
				dialCurrentNumber();
			}
			else
			{
				// Are there any live connections :
				if (numConnections > 0)
				{
					
					Message msg = MessageFactory.getInstance().getMessage(8, 39, "connectionchoice");
					MessageRegistrar.getInstance().post(msg);
				}
			}
		}
		else
		{
			errorOnCallHangup();
		}
	}
	
	private final void
	errorOnCallHangup()
	{
		// Logs the dial state and then clears m_dialCommandSend so another dial can start.
		Trace.traceDebug(this, "errorOnCallHangup() : not sure what to do");

		Trace.traceDebug(this, "errorOnCallHangup() : currentNumber     = " + getConfigValue("dialnumber"));
		Trace.traceDebug(this, "errorOnCallHangup() : numConnections    = " + m_beginningConnectionCount);
		Trace.traceDebug(this, "errorOnCallHangup() : m_dialCommandSend = " + m_dialCommandSend);
		Trace.traceDebug(this, "errorOnCallHangup() : m_showNumberField = " + m_showNumberField);
		
			m_dialCommandSend = false;
	}
	
	private void
	dialTest()
	{
		Message msg = null;
		String[][] entires = {  {"768", "isdn", "555.1111" },
								{"192", "h323", "203.0.113.11" },
								{"64", "pots", "555.2222" }};
								
		int               		index 				= 0;
		DialInfo 									dialInfo[] 	= new DialInfo[3];
		PVector                  		numbers = new PVector(2);
		
		// to test adding DialEntries to the CallHandler
		for (index = 0; index < entires.length; index++)
		{
			numbers.add(entires[index][2]);
			dialInfo[index] = (DialInfo)CallHandler.getInstance().createDialInfo("Site " + index, null, null, 0, 0);
			CallHandler.getInstance().addDialInfo(dialInfo[index],
													entires[index][0], 106, 
													CallType.asConstant(entires[index][1]),
													numbers, null, false);
		}
		
		msg = MessageFactory.getInstance().getMessage(10, 45, (String[])null, dialInfo);
		MessageRegistrar.getInstance().post(msg);
		m_dialCommandSend = true;

	}
	
	private String
	getCurrentNumber()
	{
		// Without a number field the dialnumber setting is used; otherwise the field's first
		// number from getNumber(true).
		Widget numberField = findWidgetVariable(NUMBER_FIELD_VARIABLE);
		String rc;
		
		if (numberField == null)
		{
			rc = getConfigValue("dialnumber");
		}
		else
		{
			MakeACallEditField comp = (MakeACallEditField)numberField.getComponent();
			
			rc = comp.getNumber(true);
		}
		
		return(rc);
	}
	
	/** Returns "connectionType:callType" for the current number. */
	private String
	getCurrentNetworkType()
	{
		// Returns "connection:call". Without a number field it is "106:100" when dialingmethod is
		// Manual and "102:100" otherwise.
		Widget numberField = findWidgetVariable(NUMBER_FIELD_VARIABLE);
		String rc;
		
		if (numberField == null)
		{
			if ( ConfigurationManager.getInstance().getConfigVar("dialingmethod").equals("Manual") )
			{
				rc = "106:100";
			}
			else
			{
				rc = "102:100";
			}
		}
		else
		{
			MakeACallEditField comp = (MakeACallEditField)numberField.getComponent();
			
			rc = comp.getNetworkType();
		}
		
		return(rc);
	}
	
	/** Dials the number from the number field. */
	private void
	dialCurrentNumber()
	{
		// Refuses to dial when type 105 is at its maximum: clears the dial flag, shows popup 10
		// and clears the stored error tag.
		if (ErrorHandler.getInstance().reachedMaximumConnection(105, false))
		{
			m_dialCommandSend = false;
			DirectoryServiceManager.getInstance().showPopupMessage(10, null);
			ErrorHandler.getInstance().setLastErrorLangTag(null);
			
			return;
		}
	
		Widget		numberField						= findWidgetVariable(NUMBER_FIELD_VARIABLE);
		String type = getCurrentNetworkType();
		String number1 = getCurrentNumber();
		String number2 				= null;
		String ext 					= null;
		String speed 				= null;
		int connectionType 	= 102;
		int callType 				= 100;
		
		// Splits "connection:call". Example: "102:100" gives connection type 102 and call type
		// 100. A colon at position 0 or none keeps the defaults, and a non-numeric part makes
		// Integer.parseInt throw NumberFormatException.
		if (type != null && type.indexOf(":") > 0)
		{
			int pos = type.indexOf(":");
			String strConnectionType = type.substring(0, pos);
			
			if (strConnectionType != null && strConnectionType.length() > 0)
			{
				connectionType =  Integer.parseInt(strConnectionType);
			}
			
			final String strCallType = type.substring(pos+1, type.length());
			
			if (strCallType != null && strCallType.length() > 0)
			{
				callType =  Integer.parseInt(strCallType);
			}
			
			// If another POTS call can not be added we show the error 
			// pop up so the end user can try again.
			if (	callType == 7
				&& 	ErrorHandler.getInstance().canAddPOTSCall() == false)
			{
				// Call type 7 is refused when ErrorHandler reports that no such call can be added:
				// the flag is cleared so the user can retry, and the CAUSE2SHORT popup is posted.
				m_dialCommandSend = false;
				String data[] = {"showpopup", ":CAUSE2SHORT" };	
				Message msg = MessageFactory.getInstance().getMessage(8, 39, data);
				MessageRegistrar.getInstance().post(msg);
				ErrorHandler.getInstance().setLastErrorLangTag(null);
				
				return;
			}
		}
		
		if (	numberField != null
			&& 	numberField.isValid())
		{
			MakeACallEditField comp = (MakeACallEditField)numberField.getComponent();
			
			// Speed comes from the field; without a valid field it comes from the speeds setting.
			speed = comp.getQuality();
			
			// In two-number mode an empty second number copies the first. Example: first 5551000
			// and a blank second send 5551000 twice.
			if (comp.m_show2byCall)
			{
				number2 = comp.getNumber(false);
				
				// default number2 to number1 if number2 will be blank
				if (number2 == null || number2.length() == 0)
				{
					number2 = number1;
				}
			}
			
			ext = comp.getExtension();
		}
		else
		{
			speed = getConfigValue("speeds");
		}
		
		// A V.35 direct connect is dialed with a blank number.
		if (	ErrorHandler.getInstance().isV35DirectConnect(number1, connectionType, callType)
			&& 	(number1 == null || number1.length() == 0) )
		{
			// Only an empty number that ErrorHandler classifies as V.35 direct connect is replaced
			// by one space with connection type 106 and call type 3, so the empty-number check
			// below lets it through.
			number1 = " ";
			type = CallType.asText(3);
			connectionType = 106;
			callType = 3;
		}

		// A call needs a number or an extension; with neither the user hears the alert tone and
		// sees a message box, and the flag is cleared for a retry.
		if ( (number1 == null || number1.length() == 0) && (ext == null || ext.length() == 0) )
		{
			Trace.traceDebug(this, "Need a number to dial");
			NativeAccess.playUserAlertTone();
			m_dialCommandSend = false;
			PopupFrame.getInstance().showMessageBox(LanguageBuilder.translateTag("PLEASE_ENTER_TO_CALL") );
		}
		else
		{
			DialInfo	dialInfo = (DialInfo)CallHandler.getInstance().createDialInfo(null, null, null, 0, 0);
			
			if (dialInfo != null)
			{
				// Always sends two numbers, with empty strings for missing ones.
				PVector     numbers = new PVector(2);
				
				if (number1 == null || number1.length() == 0)
				{
					number1 = "";
				}
					
				if (number2 == null || number2.length() == 0)
				{
					number2 = "";
				}
					
				numbers.add(number1);
				numbers.add(number2);
			
				CallHandler.getInstance().addDialInfo(dialInfo,
		    											speed, 
		    											connectionType, 
		                    						callType,
		    											numbers, 
		    											ext, false );
		    											
		    	// Posts the 10/45 message carrying the filled DialInfo.
		    	Message msg = MessageFactory.getInstance().getMessage(10, 45, (String[])null, dialInfo);
				post(msg);
		    	
		    	// Allow dialing again when the dial did not get a connection id.
		    	new AsyncEvent(dialInfo)
				{
						public void
						processAsynchEvent()
						{
							DialInfo entry = (DialInfo)getSource();
							Trace.traceDebug(this, "Connection id = " + entry.getConnectionID());
							// When the check runs and the entry still has no connection id, the
							// dial flag is cleared so the user can dial again; once an id exists
							// the flag stays set.
							if  ( entry.getConnectionID() == null)
							{
								m_dialCommandSend = false;
							}
						}
				};
			}
			else
			{
				// Without a DialInfo nothing is dialed and the flag is cleared.
				m_dialCommandSend = false;
			}
		}
	}
	
	/** Shows the sub system state and the build stamp in a message box. */
	public static final boolean
	showSystemStatus()
	{
		boolean       bRC           = true;
		PPanel      panel         = new PPanel();
		String  strStatus;
		
		// The status line reads SystemConstraint.m_bHasSubSystem.
		if( SystemConstraint.m_bHasSubSystem == true )
		{
			strStatus = "Sub system is working";
		}
		else
		{
			strStatus = "Sub system is NOT working";
		}
			
		PVector   buildInfo = getBuildStamp();
		
		if( buildInfo != null )
		{
			// One grid row per build stamp line plus the status row, in two columns. Example: six
			// lines give a 7 by 2 grid.
			panel.setLayout( new GridLayout( buildInfo.size()+1, 2 ) );
			panel.add(new PLabel("System Status"));
			panel.add(new PLabel(strStatus));
			
			for(int index = 0; index < buildInfo.size(); index++) 
			{
				String line = (String)buildInfo.get(index);
				
				panel.add(new PLabel(BUILD_STAMP_ORDER[index]));
				panel.add(new PLabel(line.trim()));     
			}
		}
		else
		{
			// Without build stamp data only the status text is shown.
			panel.setLayout( new GridLayout( 1, 1 ) );
			panel.add(new PLabel(strStatus));
		}
		
		String[]  buttonText  
							= new String[] {LanguageBuilder.translateTag("OK_STR"), 
																LanguageBuilder.translateTag("NEXT_STR")
																};
					     															
		Message       msgs[]          		= new Message[2];
		
		msgs[0]               = null;
		// OK closes with no message; NEXT posts the message naming systemstatus.
		msgs[1]               = MessageFactory.getInstance().getMessage( 8, 39, "systemstatus");
						 
		bRC           			= PopupFrame.getInstance().showMessageBox(panel, buttonText, msgs);
		
		return( bRC );
	}
	
	public void
	actionPerformed(ActionEvent e)
	{
		// Routes action events by source: a combo choice dials that site, the DND button opens the
		// on/off prompt, and the clock opens the calendar screen.
		Component source = (Component)e.getSource();
		
		if ( m_comboSites != null && m_comboSites.equals(source))
		{
			dialSite(m_comboSites.getText());
		}
		else 
		if ( m_buttonDND != null && m_buttonDND.equals( source ) )
		{
			onDoNotDisturb();
		}
		else if ( m_timeLabel != null && m_timeLabel.equals( source ) )
		{
			Message msg = MessageFactory.getInstance().getMessage(8, 39, "calendar");
			post(msg );
		}
	}
	
	/** Asks the user to turn do not disturb on or off. */
	protected void
	onDoNotDisturb(  )
	{	
		// Four button slots with the last two null; the message array is all null, so the choice
		// is read from the panel after the popup rather than from posted messages.
		String text = LanguageBuilder.translateTag("DO_NOT_DISTURB_STR");

		String[]  btnText         		= { LanguageBuilder.translateTag("ON"),
											LanguageBuilder.translateTag("OFF"),
											null,
											null
										  };
	
		Message[]     btnMsg          = { null, null, null, null };
	
		boolean currentDNDSetting = isDNDEnabled();
	
		PopupPanel    msgPanel        = null;
		PLabel[]      buttons         = null;
		int           	selectedIndex   = -1;
	
		msgPanel    		= new PopupPanel( text, btnText, btnMsg );
		buttons         = msgPanel.getButtons();

		// Focus starts on the button matching the current state: On when DND is enabled, Off
		// otherwise.
		if( currentDNDSetting )
		{
			msgPanel.setDefaultFocus( buttons[0] );
		}
		else
		{
			msgPanel.setDefaultFocus( buttons[1] );
		}

		PopupFrame.getInstance().showPopup( msgPanel, null, msgPanel.getPreferredSize(), true, PopupFrame.getInstance().getDefaultTimeout() );

		// The choice is read after showPopup returns; only a choice that differs from the current
		// state changes the setting.
		selectedIndex   = msgPanel.getSelectedButtonIndex();

		// 0 = On, 1 = Off
		if( (selectedIndex == 0) && !currentDNDSetting )
		{
			ScreenUtility.userSettingSystemDND( true );
		}
		else if( (selectedIndex == 1) && currentDNDSetting )
		{
			ScreenUtility.userSettingSystemDND( false );
		}
	}

	public void
	focusLost(final FocusEvent event)
	{
		// Restores the no-focus text color on the DND button or the clock after the base class
		// handles the event.
		super.focusLost(event);
		
		if (m_buttonDND != null && m_buttonDND.equals(event.getSource()))
		{
			m_buttonDND.setForeground(GUIColor.getNAVIGATION_NOFOCUS_TEXT());
			m_buttonDND.repaint();
		}
		else
		if (m_timeLabel != null && m_timeLabel.equals(event.getSource()))
		{
			m_timeLabel.setForeground(GUIColor.getNAVIGATION_NOFOCUS_TEXT());
			m_timeLabel.repaint();
		}
	}
	
	public void
	focusGained(final FocusEvent event)
	{
		Object 			  source 	= event.getSource();
		
		super.focusGained(event);
		
		// For each tray button, right goes to the first visible entry of its list and left to the
		// last. Example for DND with all visible: right to system info and left to alert; with
		// system info hidden both go to alert.
		if (m_buttonDND != null && m_buttonDND.equals(source))
		{
			// The tray buttons navigate to the next visible tray button in each direction.
			Component[] preferedNavRight = new Component[] { m_buttonSystemInfo, m_buttonAlert };
			 
			m_buttonDND.setForeground(GUIColor.getNAVIGATION_FOCUS_TEXT());
			m_buttonDND.repaint();

			// 39 and 37 are the AWT key codes for right and left.
			updateTrayNavigation(m_buttonDND, 39, preferedNavRight);
			updateTrayNavigation(m_buttonDND, 37, preferedNavRight);
		}
		else
		if (m_buttonAlert != null && m_buttonAlert.equals(source))
		{
			Component[] preferedNavRight = new Component[] { m_buttonDND, m_buttonSystemInfo };
			
			updateTrayNavigation(m_buttonAlert, 39, preferedNavRight);
			updateTrayNavigation(m_buttonAlert, 37, preferedNavRight);
		}
		else
		if (m_buttonSystemInfo != null && m_buttonSystemInfo.equals(source))
		{
			Component[] preferedNavRight = new Component[] { m_buttonAlert, m_buttonDND};
			
			updateTrayNavigation(m_buttonSystemInfo, 39, preferedNavRight);
			updateTrayNavigation(m_buttonSystemInfo, 37, preferedNavRight);
		}
	}
	
	/** Sets the preferred navigation of baseComp in the given direction to the first visible component. */
	private void
	updateTrayNavigation(final PComponent baseComp,
	final int              	direction,
	final Component[]       preferedRightNav)
	{
		// A direction other than 37 or 39, or a list with no visible entry, sets a null
		// preference.
		int index 						= 0;
		Component 		navComp 		= null;
		
		switch (direction)
		{
			case 37:
				// this loops from right most button to left most.
				for (index = preferedRightNav.length - 1
						; index >= 0 && navComp == null
						; index--)
				{
					// If its not visible it CAN NOT be navigated to.
					if (	preferedRightNav[index] != null
						&& 	preferedRightNav[index].isVisible() )
					{
						navComp = preferedRightNav[index];
					}
				}
				break;
				
			case 39:	
				for (index = 0
						; index < preferedRightNav.length && navComp == null
						; index++)
				{
					// If its not visible it CAN NOT be navigated to.
					if (	preferedRightNav[index] != null
						&& 	preferedRightNav[index].isVisible() )
					{
						navComp = preferedRightNav[index];
					}
				}
				
				break;
				
			default:
				break;
		}
		
		baseComp.setPreferredNavigation(direction, navComp);
	}
	
	/** Dials the speed dial entry of the given site. */
	private void
	dialSite(final String site)
	{
		// A null or empty site does nothing.
		if (site != null && site.length() > 0)
		{
			String siteInfo = null;
			
			DirectoryEntry de = null;
		
			// In combo mode the combo's selected index fetches the raw entry from m_sitesVector,
			// which addSite never consumed in that mode; otherwise the string passed in is already
			// the raw entry from the site button's action message.
			if (m_comboSites != null)
			{
				int selectedIndex = m_comboSites.getSelectedIndex();
				siteInfo = (String)m_sitesVector.get(selectedIndex);
			}
			else
			{
				siteInfo = site;
			}
			
			// An entry not found in the speed dial list gives no directory entry and nothing is
			// dialed.
			de = DirectoryServiceManager.getInstance().getEntryFromSpeedDialListInfo(siteInfo);
			
			if (de != null)
			{
				DirectoryDialing.getInstance().dialItem(de, 0, null);
			}
		}
	}
	
	private String
	getSystemName()
	{
		return(ConfigurationManager.getInstance().getConfigVar("sysnameutf8"));
	}
	
	private String
	getIPAddress()
	{
		// These read from ConfigurationManager through ScreenUtility; init treats a null result as
		// nothing to show.
		return( ScreenUtility.getMyIP( ConfigurationManager.getInstance() ) );
	}
	
	private String
	getH323extension()
	{
		return( ScreenUtility.getMyH323Extension( ConfigurationManager.getInstance() ) );
	}
	
	private String
	getISDNNumber()
	{
		return( ScreenUtility.getMyISDN( ConfigurationManager.getInstance() ) );        
	}
	
	final boolean 
	updateSystemStatusText()
	{
		// Called from the status timer through updateSystemStatusThread, and from init after the
		// first boot; returns true in every case.
		int size 			= 0;
		String text 	= null;
		
		if (m_buttonAlert != null)
		{
			size = SystemSetting.getSystemErrorsAndAlerts(); 
			
			// Example: three errors and alerts give the ALERT_TAG_2 text followed by " (3)", one
			// gives the bare text, and zero hides the button and removes it from focus order.
			if (size > 0) 
			{
				if (size == 1) 
				{
					text = LanguageBuilder.translateTag("ALERT_TAG_2");
				}
				else
				{
					text = LanguageBuilder.translateTag("ALERT_TAG_2") + " " + "(" + Integer.toString(size) + ")";
				}
				
				m_buttonAlert.setVisible(true);
				m_buttonAlert.setFocusTraversabled(true);
				updateDNDImage();
			}
			else
			{
				text = "";
				m_buttonAlert.setVisible(false);
				m_buttonAlert.setFocusTraversabled(false);
				updateDNDImage();
			}
			
			m_buttonAlert.setText(text);
			m_buttonAlert.repaint();
		}
		//update time info
		
		if(  m_timeLabel != null )
		{
			// getTimeStamp already alternates; when a countdown is enabled and the first deadline
			// was last shown, the second deadline replaces the text, and a null second deadline
			// falls back to the first.
			text = getTimeStamp();
			
			if ( DateCountdown.isDateCountdownEnabled() )
			{
				if ( m_bShowingFirstDeadline )
				{
					text = DateCountdown.getSecondDeadlineString();
					m_bShowingFirstDeadline = false;
				}
				
				if ( text == null )
				{
					text = DateCountdown.getFirstDeadlineString();
					m_bShowingFirstDeadline = true;
				}
			} 
			
			m_timeLabel.setText(text);
			m_timeLabel.repaint();
		}
		
		return( true );
	}
	
	/** Returns the calendar text, alternating with the date countdown when that is enabled. */
	private final String
	getTimeStamp()
	{
		// With a countdown enabled, calls alternate between a deadline and the calendar string.
		// Example: successive calls give the first deadline, the calendar, the second deadline (or
		// the first when there is none), the calendar, and so on.
		String text = null;
		ConfigurationManager.getInstance().getConfigVar("ipaddress");
	
			if ( DateCountdown.isDateCountdownEnabled() && m_bShowingDateCountdown == false )
		{
			m_bShowingDateCountdown = true;
			if ( m_bShowingFirstDeadline )
			{
				text = DateCountdown.getSecondDeadlineString();
				m_bShowingFirstDeadline = false;
			}
			
			if ( text == null )
			{
				text = DateCountdown.getFirstDeadlineString();
				m_bShowingFirstDeadline = true;
			}
		} 
		else 
		{
			m_bShowingDateCountdown = false;
			text = PCalendar.getCalendarString();
		}
		
		return(text);
	}
	/** Reads the lines of the build stamp file. */
	public static final PVector
	getBuildStamp()
	{
		// Reads buildstamp.dat from SystemPath.DAT; showSystemStatus treats a null result as no
		// build data.
		final String			fullPath		= SystemPath.DAT + "buildstamp" + ".dat";
		
		return( FileAccess.getInstance().readTextFile(fullPath) );
	}
	
	/* ***************************************************************************************
	 * ------------------------------- WebDataText class -------------------------------------
	 */
	
	/** Scrolling text that can show web data such as stock quotes. */
	public static  
	class WebDataText extends PScrollingText
	{
		/** to Separate the quotes by just a little space */
		protected static final String PAD_STRING = " ";
		
		/** Where we save the quote data */
		protected PVector m_dataVector;
		/** Where we save the quotes to scroll on the screen */
		protected String[] m_textDisplay;
		/** Timer id for the quote update */
		protected int m_updateQuoteIndex;
		/** Minutes to wait before we update the text area */
		protected int m_updateTimeMin;
		/** True/False if we are to paint the components. */
		private boolean m_bPaintVis;
    /**
     * The nested class is static, so it reads owner.m_bpostpaintcomplete for the paint gate.
     */
    private final MakeACall owner;
		
		public 
		WebDataText(MakeACall owner)
		{
      // Defaults: no web data, no timer, and a refresh every five minutes once web data is found.
      this.owner = owner;
			m_dataVector = null;
			m_textDisplay = null;
			m_updateQuoteIndex = -1;
			m_updateTimeMin = 5;
			m_bPaintVis = true;
		}
		
		/** Overidden so nothing is painted before the first paint of MakeACall is complete */
		public void
		paint(Graphics g)
		{
			// Painting waits until the owner's paint-delay timer has fired.
			if (owner.m_bpostpaintcomplete)
			{
				super.paint(g);
			}
		}
		
		/** We parse the text data so that we can get all of the parts 
		 *	@return true if the text holds web data 
		 */
		public boolean
		isWebText()
		{
			// Parses only while m_dataVector is null, so a second call returns false even when the
			// text was web data.
			String text = getText();
			boolean rc = false;
			
			if (m_dataVector == null)
			{
				m_dataVector = WebPageData.parseWebData(text);
				
				// it has to have at least 2 parts(sourceID, data).
				if (m_dataVector != null && m_dataVector.size() > 1 )
				{
					// The refresh timer repeats every m_updateTimeMin minutes, converted to
					// milliseconds; fewer than two parts resets the vector so plain text scrolls
					// as usual.
					rc = true;
					m_updateQuoteIndex = ThreadTimer.getInstance().subscribe(this, rallavex.util.Math.minToMillisSec(m_updateTimeMin), true);
				}
				else
				{
					m_dataVector = null;
				}
			}
			
			return(rc);
		}
		
		public void
		removeAll()
		{
			// Drops the quote timer before the base class removes children, so no refresh runs for
			// a removed label.
			if (m_updateQuoteIndex != -1)
			{
				ThreadTimer.getInstance().unsubscribe(this, m_updateQuoteIndex);
			}
			
			m_updateQuoteIndex = -1;
			
			super.removeAll();
		}
		/** Fetches the web data and updates the scrolling text.
		 */
		public void
		updateTextArea()
		{
			// Does nothing until isWebText has found web data.
			if(m_dataVector != null && m_dataVector.size() != 0 )
			{
				new AsyncEvent(this)
					{
						public void
						processAsynchEvent()
						{
							WebDataText label = (WebDataText)getSource();
							String text = "";
										
							// Fetches fresh values for the parsed parts and joins them with
							// PAD_STRING. Example: items A and B give "A B ". An empty or null
							// result clears m_textDisplay, so paintText falls back to plain text,
							// and the label text becomes empty.
							m_textDisplay = WebPageData.fetchWebData(m_dataVector);
							
							if (m_textDisplay != null && m_textDisplay.length > 0)
							{
								for (int index = 0; index < m_textDisplay.length; index++)
								{
									text +=  m_textDisplay[index] + PAD_STRING;
								}
							}
							else
							{
								m_textDisplay = null;
							}
	
							label.setText(text);
							label.m_imageSlide = null;
							label.setupScroll();
							label.repaint();
						}
					};
			}
		}
		
		
		/** Paints each web data item in its own color */
		protected void
		paintText(Graphics g, String text, int x, int y)
		{
			// Draws each item in its own color when web data is shown; otherwise the base class
			// draws the plain text.
			if (m_textDisplay != null)
			{
				// The first parsed part holds one option command per item; an item whose command
				// starts with S is colored by whether its text contains "-", and other items take
				// default colors in turn.
				String[] optionCommand = (String[]) m_dataVector.get(0);
				int length = m_textDisplay.length;
				Font font = getFont();
				int padWidth = getTextWidth(font, PAD_STRING);
				Color prevColor = g.getColor();
				int lastColorCount = 0;
				
				for (int index = 0; index < length; index++)
				{
					// Null items are skipped and take no space.
					if (m_textDisplay[index] != null)
					{
						switch (optionCommand[index].charAt(0))
						{
							case 'S':
								boolean up = m_textDisplay[index].indexOf('-') == -1;
								g.setColor(WebPageData.getStockColor(up));
								break;
								
							default:
								g.setColor(WebPageData.getDefaultColor(lastColorCount++));
								break;
						}
						
						g.drawString(m_textDisplay[index] + PAD_STRING, x, y);
						// Advances x by the item width plus one pad width, matching the padding
						// drawn after each item.
						x += getTextWidth(font, m_textDisplay[index]);
						x += padWidth;
					}
				}
				
				// Restores the color that was set before the items were drawn.
				g.setColor(prevColor);
			}
			else
			{
				super.paintText(g, text, x, y);
			}
		}
		
		public boolean 
		update(int index)
		{
			boolean rc = false;
			
			// Its own quote timer triggers updateTextArea; any other id goes to the base class.
			if (index == m_updateQuoteIndex)
			{
				updateTextArea();
				rc = true;
			}
			else
			{
				rc = super.update(index);
			}
			
			return(rc);
		}
	};
};
