/*
 * Drives a directory screen made of a DirectoryList of entries, taken from
 * DirectoryServiceManager's shared entry list data, plus a debounced search field, category and
 * option popups, six letter-range tab buttons and status buttons for several directory servers.
 * init subscribes to messages, then binds the layout's widgets into fields through updateControls,
 * then wires focus navigation and help tags. The entry list itself is built lazily, when the
 * layout asks getCustomControl for ENTRY_LIST. Searches, category picks, deletes and tab jumps
 * change the manager's list data and then refresh m_entryList, the count label and two info
 * labels, which showInfo fills on threads started by showInfoThread. ThreadTimer callbacks through
 * update(int) carry both the search debounce and the info throttle, and removeAll undoes every
 * subscription.
 */
package rallavex.screens.directory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Enumeration;

import rallavex.configuration.ConfigurationChoice;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.CallType;
import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.GatekeeperStatus;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.SIPRegistrarStatus;
import rallavex.constants.ScreenSetting;
import rallavex.constants.SystemSetting;
import rallavex.constants.SystemType;
import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.PButton;
import rallavex.control.PComponent;
import rallavex.control.PLabel;
import rallavex.control.PListBox;
import rallavex.control.PPanel;
import rallavex.control.PTextField;
import rallavex.control.PopupFrame;
import rallavex.directory.DirectoryDialing;
import rallavex.directory.DirectoryEntry;
import rallavex.directory.DirectoryListData;
import rallavex.directory.DirectoryService;
import rallavex.directory.DirectoryServiceManager;
import rallavex.directory.NumberNormalizationClass;
import rallavex.directory.global.GlobalDirectory;
import rallavex.directory.global.GlobalDirectoryEntry;
import rallavex.directory.global.GlobalDirectoryServer;
import rallavex.directory.global.RallavexGlobalDirectory;
import rallavex.directory.local.LocalDirectory;
import rallavex.directory.local.LocalDirectoryEntry;
import rallavex.framework.ContentPanel;
import rallavex.keyboard.KeyboardPanel;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.ITimerListener;
import rallavex.util.ListSource;
import rallavex.util.PVector;
import rallavex.util.ThreadTimer;
import rallavex.util.trace.Trace;
import rallavex.widget.Widget;
import rallavex.widget.WidgetActionButton;
import rallavex.widget.WidgetEditBox;

public final class DirectoryForMultiSite extends ContentPanel
	implements ActionListener, KeyListener, FocusListener, TextListener, IMessageListener, ITimerListener {
	
	/**
	 * Widget variable names that findWidgetVariable and getCustomControl use to find each control
	 * in the screen layout. updateControls copies the matching components into the fields below,
	 * and a name missing from the layout leaves its field null.
	 */
	private static final String ENTRY_LIST = "DirectoryServiceEntryList";
	private static final String INFO_LABEL1 = "DirectoryServiceInfo1";
	private static final String INFO_LABEL2 = "DirectoryServiceInfo2";

	private static final String SEARCH_FIELD = "DirectoryServiceSearchField";
	private static final String BUTTON_CATEGORY = "DirectoryServiceCategoryButton";
	private static final String BUTTON_OPTION = "DirectoryServiceOptionButton";
	
	/**
	 * The six tab names map, in order, to tab indices 0 to 5, which onADTabButton through
	 * onVZTabButton store in m_iSelectedTab for processTabClick.
	 */
	private static final String TAB_BUTTON_AD = "DirectoryServiceADTab";
	private static final String TAB_BUTTON_EH = "DirectoryServiceEHTab";
	private static final String TAB_BUTTON_IL = "DirectoryServiceILTab";
	private static final String TAB_BUTTON_MQ = "DirectoryServiceMQTab";
	private static final String TAB_BUTTON_RU = "DirectoryServiceRUTab";
	private static final String TAB_BUTTON_VZ = "DirectoryServiceVZTab";
	
	private static final String COUNT_LABEL = "DirectoryServiceCountLabel";
	private static final String CATEGORY_LABEL = "DirectoryServiceCategoryLabel";
	private static final String GLOBAL_IMAGE = "DirectoryServiceGlobalImage";
	private static final String DIRECTORY_LABEL = "DirectoryServiceDirectoryLabel";
	private static final String SEARCH_LABEL = "DirectoryServiceSearchLabel";
	private static final String DIRECTORY_IMAGE = "DirectoryServiceRightImage";
	
	/**
	 * Server status buttons. updateServerImage swaps their on and off images or hides them, keyed
	 * by server type 3 for m_gdsButton, 4 for m_nortelButton, 5 for m_yahooButton and 6 for
	 * m_microsoftLCSButton.
	 */
	private static final String BACK_BUTTON = "DirectoryServiceBackButton";
	private static final String GDS_BUTTON = "DirectoryServiceGDSButton";
	private static final String NORTEL_BUTTON = "DirectoryServiceNortelButton";
	private static final String YAHOO_BUTTON = "DirectoryServiceYahooButton";
	private static final String MICROSOFTLCS_BUTTON = "DirectoryServiceMicrosoftLCSButton";
	private static final String DIR_MAIN_LOGO_BUTTON = "DirectoryMainLogoButton";

	/**
	 * Delay handed to ThreadTimer when showInfo is called again less than 400 ms after its
	 * previous call; the delayed callback then retries the refresh through update(int) instead of
	 * refreshing at once.
	 */
	private static final int INFO_UPDATE_TIMER = 450;
	
	/**
	 * Records which screen opened the directory; 0, 1 and 2 change what the select button does in
	 * onButtonPressed, and -1 means none. Being static, it is set through setFrom before the panel
	 * is shown and is reset by allowScreenChange when the user leaves for an unrelated screen.
	 */
	private static int ms_iSetFromWhichScreen = -1;
	/**
	 * Text of the active search, shared by all instances. clearSearch empties it, and while it is
	 * non-empty refreshList keeps focus on the search field instead of the list.
	 */
	private static String ms_strSearch = "";
	
	/**
	 * Time of the last showInfo call, used for its 400 ms throttle; it is set when the class
	 * loads, so the first call after loading can also be throttled.
	 */
	private static long ms_infoTime = System.currentTimeMillis();
	/**
	 * Shared Runtime for the memory measuring helpers at the end of the class.
	 */
	private static final Runtime RUNTIME = Runtime.getRuntime();

	/**
	 * Extra type codes for setDisplayNumber. They lie outside the other type values its switch
	 * handles (1, 2, 3, 7, 8, 10, 105 and 109), so they cannot collide with them.
	 */
	private static final int SIP_EMAIL = 1000;
	private static final int YAHOO = 1001;
	private static final int MICROSOFTLCS = 1002;
	
	/**
	 * Last status parsed in updateServerImage; 1 selects the on image and any other value the off
	 * image.
	 */
	static int ms_stat = 0;
	
	/**
	 * Built lazily by setEntryListData on the first getCustomControl call for ENTRY_LIST. Handlers
	 * such as processTabClick, keyReleased and actionPerformed use it without a null check, so
	 * they depend on that call having happened first.
	 */
	protected DirectoryList m_entryList = null;
	
	/**
	 * Two lines of detail for the selected entry, written by showInfo, showCallInfo and
	 * setDisplayNumber. They stay hidden until showCallInfo finds directory info enabled.
	 */
	private PLabel m_lInfoLabel1 = null;
	private PLabel m_lInfoLabel2 = null;
	private PLabel m_lCountLabel = null;
	private PLabel m_lCategoryLabel = null;
	private PLabel m_lSearchLabel = null;
	
	private PButton m_adTabButton = null;
	private PButton m_ehTabButton = null;
	private PButton m_ilTabButton = null;
	private PButton m_mqTabButton = null;
	private PButton m_ruTabButton = null;
	private PButton m_vzTabButton = null;
	
	private PButton m_optionButton = null;
	private PButton m_categoryButton = null;
	private PButton m_backButton = null;
	protected PButton m_globalImageButton = null;
	
	private PButton m_gdsButton = null;
	private PButton m_nortelButton = null;
	private PButton m_yahooButton = null;
	private PButton m_microsoftLCSButton = null;
	
	/**
	 * The three list boxes are rebuilt each time their popup opens; actionPerformed tells them
	 * apart by comparing the event source with these fields.
	 */
	private PTextField m_tfSearch  = null;
	private PListBox m_optionListBox = null;
	private PListBox m_categoryListBox = null;
	private PListBox m_directoryServiceOptions = null;
	
	protected PPanel m_entryListPanel = null;
	private PButton m_titleButton = null;

	protected LocalDirectory m_localSource = null;
	protected GlobalDirectory m_globalSource = null;

	protected LocalDirectoryEntry m_localEntry = null;
	protected GlobalDirectoryEntry m_globalEntry = null;
	
	/**
	 * Entry chosen by onDeleteSelect, held across the confirmation popup so that case 1 of
	 * showPopupMessage deletes that same entry.
	 */
	private DirectoryEntry m_selectedEntry = null;
	private LocalDirectory m_selectedSource = null;

	/**
	 * Tab-jump state for processTabClick: m_iSelectedTab is the tab being scanned, and m_tabDiff
	 * is the distance that grows by one at each step to a neighbouring tab.
	 */
	private int m_tabDiff = 0;
	private int m_iSelectedTab = 0;
	/**
	 * Index into the manager's entry list data, used by setItems and setCountLabel. setCountLabel
	 * resets it to 0 whenever it is not below the list size.
	 */
	protected int m_iSelectedIndex = 0;
	protected boolean m_bTabSelection = false;
	protected boolean m_bSearchFromKeyboard = false;
	protected boolean m_bDeletePressed = false;
	/**
	 * Neighbour-search flags for processTabClick. m_bUp is the direction of the next step,
	 * m_bUpDone and m_bDownDone mark that tab 0 or tab 5 has been reached, and
	 * m_bFoundNextAvailable says m_currentTab holds the tab first picked. All are reset when a tab
	 * matches or the search gives up.
	 */
	private boolean m_bUp = true;
	private boolean m_bFoundNextAvailable = false;
	private boolean m_bUpDone = false;
	private boolean m_bDownDone = false;
	/**
	 * ThreadTimer id of a pending throttled info refresh, or -1 when none is pending. showInfo
	 * subscribes only while it is -1, so fast scrolling never stacks several timers.
	 */
	private int m_updateInfoID = -1;
	/**
	 * ThreadTimer id of the latest debounced search; update(int) runs performSearch when this id
	 * fires.
	 */
	private int m_searchTimerID = -1;
	private int m_currentTab = -1;
	/**
	 * Set in focusLost when a button or text field loses focus, and cleared in the next
	 * focusGained. focusGained turns navigation repeat on for a label only when the focus did not
	 * come from such a control.
	 */
	private boolean m_bfocusLostFromOtherComponent = false;

	/**
	 * Nesting depth of processTabClick, which calls itself while looking for a tab with entries.
	 * Only when the outermost call unwinds to 0 is the list's always-show-selection turned back
	 * on.
	 */
	private int m_processTabClickCount = 0;

	private static final boolean DEBUG_OUTPUT = false;
	
	
	//-------------------------------------------------------------------------------------
	public DirectoryForMultiSite() {
		super();
		// The panel does not repaint its parent; setRepaintParentAttribute applies a matching flag
		// to the entry list.
		setDoNotRepaintParent(true);
	}
	//-------------------------------------------------------------------------------------
	public ICustom getCustomControl(String variable, Point loc) {
		// The layout calls this for each custom control, and only ENTRY_LIST yields one.
		// setEntryListData creates or refreshes m_entryList, which is then wrapped in a
		// CustomAdapter. Any other name returns null, and so does a list that was not created.
		long nDiff = 0;
		long nStart = System.currentTimeMillis();

		ICustom rc = null;

		if (ENTRY_LIST.equals(variable)) {
			setEntryListData();
			if (m_entryList != null) {
				rc = new CustomAdapter(m_entryList);
			}
		} else {
			rc = null;
		}
		
		return rc;
	}

	/**
	 * doSubscribe comes first so that messages reach the panel from the start. updateControls must
	 * run before setPreferredNav and setupHelpTags, since both read the fields and widgets it
	 * binds; setupHelpTags also replaces the search field's help tag set by updateControls.
	 */
	public void init() {
		long nDiff = 0;

		super.init();
		doSubscribe();
		updateControls();
		setPreferredNav();
		setupHelpTags();
	}
	protected void updateCompPostionSize(Component comp, Point point, Dimension dim) {
		// Controls are moved to their fixed positions for the current screen format before the
		// superclass applies the new position and size. The repaint runs with the screen locked,
		// and the finally block unlocks it even if repaint throws.
		setControlLocation();
		super.updateCompPostionSize(comp, point, dim);
		
		try{
			lockScreen(true);
			repaint();
		} finally{
			lockScreen(false);
		}
	}
	private void setRepaintParentAttribute(){
		if (m_entryList != null){
			// The list is flagged not to repaint its parent, while its data panel is allowed to.
			// setSelected applies this each time the list is shown.
			m_entryList.setDoNotRepaintParent(true);
			m_entryList.getDataPanel().setDoNotRepaintParent(false);
		}
	}
	//-------------------------------------------------------------------------------------
	private void setEntryListData() {
		// -----------------------------------------------------------------
		// The number of rows on a full page depends on the screen format
		// first; language specific exceptions are applied after that.
		// -----------------------------------------------------------------
		if(m_entryList == null) {
			// Row count for a full page. Format 4 uses the 10x7 constant, or 10 rows for Arabic.
			// Formats 3 and 6 use their own constants. Any other format uses 8 rows for Japanese
			// or Chinese and the default otherwise. Example: format 5 with language "chinese"
			// gives 8 rows.
			int nRows = DirectoryList.ENTRY_LIST_ROW_DEFAULT;
			// The language is read once here, and every comparison below ignores case.
			String sCurrentLanguage = ConfigurationManager.getInstance().getConfigVar("language");
			
			switch(ScreenSetting.getCurrentScreenFormat()) {
				case 4: 		
			    	nRows = DirectoryList.ENTRY_LIST_ROW_VGA_10X7; 
			    	// Arabic uses fewer rows on this format.
			    	if (ScreenSetting.getCurrentScreenFormat() == 4 && sCurrentLanguage.equalsIgnoreCase("arabic")) {
			    		nRows = 10;
			    	}
				  break;
				case 3:	     	nRows = DirectoryList.ENTRY_LIST_ROW_VGA_8X6; break;
				case 6: 	    nRows = DirectoryList.ENTRY_LIST_ROW_VGA_720P; break;
				default:
					if (sCurrentLanguage.equalsIgnoreCase("JAPANESE") ||
						sCurrentLanguage.equalsIgnoreCase("CHINESE") ||
						sCurrentLanguage.equalsIgnoreCase("CHINESET")) {
				    	nRows = 8;
				    } else {
				    	nRows = DirectoryList.ENTRY_LIST_ROW_DEFAULT;
				    }
			  }
			
			// Built only once; later calls reuse this list and only reload its data below.
			m_entryList = new DirectoryList(nRows, 0, 10, 0);
			m_entryList.resetIndexValues(false);
		}

		if (m_entryList != null) {
			// Kept hidden here; setSelected makes it visible when the screen is selected.
			m_entryList.setVisible(false);
			m_entryList.setCurrentPanel(this);
			m_entryList.setAlwaysShowSelection(true);

			String currentCategory = DirectoryServiceManager.getInstance().getCurrentCategoryStr();

			boolean bHomeScreenIsBuddyList = ConfigurationManager.getInstance()
					.getConfigVarBoolean("buddylistashomescreen");

			// The category is forced to ALL before clearSearch runs, so the list populated below
			// is already the full one.
			if ((bHomeScreenIsBuddyList == true) && !currentCategory.equalsIgnoreCase("ALL")) {
				// With the buddy list as home screen, always show all categories.
				DirectoryServiceManager.getInstance().setCurrentCategoryStr("ALL");
			}

			// Repopulating through clearSearch also empties the search text, so setList receives
			// the unfiltered data of the current category.
			clearSearch(true);
			m_entryList.setList(DirectoryServiceManager.getInstance().getEntryListData());
		}
	}
	
	//-------------------------------------------------------------------------------------------------
	/**
	 * Sets label informing user of the current item selected
	 */
	public void setCountLabel(int total, int selected) {
		if(m_lCountLabel != null) {
			// Turns a 0-based selection into 1-based text. Example: total 5 and selected 2 give "3
			// OF 5". Selected 5 is out of range, so both it and m_iSelectedIndex reset to 0 and
			// the label reads "1 OF 5". Total 0 gives "0 OF 0" whatever selected is.
			if (total == 0){
				selected = 0;
			}
			else{
				if (selected >= total){
					selected = 0;
					m_iSelectedIndex = 0;
				}
				selected++;
			}
			String sCurrentLanguage = ConfigurationManager.getInstance().getConfigVar("language");
			// Korean puts the total first, so total 5 with selected 2 reads "5 OF 3".
			if (!sCurrentLanguage.equalsIgnoreCase("korean"))
				m_lCountLabel.setText(selected + " " + LanguageBuilder.translateTag("OF_STR") + " " + total);
			else
				m_lCountLabel.setText(total + " " + LanguageBuilder.translateTag("OF_STR") + " " + selected);
			m_lCountLabel.repaint();
		}
	}

	private void setGlobalImageButton(int entryType) {
		// Entry types 1 and 3 share one image, type 2 hides the button, and types 4, 5 and 6 each
		// have their own image. Any other type leaves the button as it was. m_globalImageButton
		// must already be bound, because there is no null check. With directory info off, the
		// button is hidden whatever the type.
		if(DirectoryServiceManager.getInstance().showDirectoryInfo()) {
			switch(entryType) {
				case 1: 
				case 3: 
					m_globalImageButton.setImage("dir-registered-plcm-on_NoFocus.png");
					m_globalImageButton.setVisible(true);
					break;
				case 2: 
					m_globalImageButton.setVisible(false);
					break;
			    case 4: 
			    	m_globalImageButton.setImage("dir-registered-nortel-on_NoFocus.png");
			    	m_globalImageButton.setVisible(true);
			    	break;
			    case 5: 
			    	m_globalImageButton.setImage("dir-registered-yahoo-on_NoFocus.png");
			    	m_globalImageButton.setVisible(true);
			    	break;
			    case 6: 
			    	m_globalImageButton.setImage("dir-registered-LCS-on_NoFocus.png");
			    	m_globalImageButton.setVisible(true);
			    	break;
			}
			
			if(m_globalImageButton.isVisible()) {
				Point locGlobalImage = m_globalImageButton.getLocation();
				int iCurrentScreenRes = ScreenSetting.getCurrentScreenFormat();
				
				// Formats 4, 6 and 0 have fixed positions; under any other format the button keeps
				// its current location.
				switch (iCurrentScreenRes){
					case 4:		locGlobalImage = new Point(116, 608); break;
					case 6: locGlobalImage = new Point(100, 585); break;
					case 0: locGlobalImage = new Point(45, 385); break;
				}
				
				m_globalImageButton.setLocation(locGlobalImage);
			}
		} else {
			m_globalImageButton.setVisible(false);
		}
	}
	
	public void updateServerImage(int serverType, String status) { 
		// First decides whether the service of this type has at least one enabled server in its
		// list; a missing service or server list counts as none enabled.
		boolean bEnabled = false;
		
		DirectoryService ds = DirectoryServiceManager.getInstance().getService(serverType);
		if(ds != null) {
			PVector serverList = ds.getServerList();
			if (serverList != null) {
				GlobalDirectoryServer gds = null;
				// The loop stops at the first enabled server, since one is enough.
				for (int i=0; i<serverList.size(); i++){
					gds = (GlobalDirectoryServer)serverList.get(i);
					if (gds != null) {
						if (gds.isEnabled()) {
							bEnabled = true;
							break;
						}
					}	
				}
			}
		}
		
		Widget w = null;
		if(bEnabled) {
			// With an enabled server, the image follows the status string: "1" selects the on
			// image and any other number the off image. In this branch a null or empty status
			// changes nothing.
			if (status != null && status.length() > 0) {
				ms_stat = rallavex.util.Math.atoi(status);
				switch(serverType) {
					case 3:
						if(m_gdsButton != null) {
							// For type 3 the button is kept only while some server's enable box is
							// checked in the service cast here; otherwise it is hidden.
							RallavexGlobalDirectory pds = (RallavexGlobalDirectory)DirectoryServiceManager.getInstance().getService(3);
							
							if (pds != null && pds.isAnyGDSServerEnableChecked()) {
								// If the button has a widget wrapper, the image is set through it;
								// otherwise it is set on the button directly. Every branch below
								// follows this pattern.
								w = getWidget(m_gdsButton);
								
								if(ms_stat == 1) {
									if(w != null) {
										((WidgetActionButton)w).setImage("dir-registered-plcm-on_NoFocus.png");
									} else {
										m_gdsButton.setImage("dir-registered-plcm-on_NoFocus.png");
									}
								} else {
									if(w != null) {
										((WidgetActionButton)w).setImage("dir-registered-plcm-off_NoFocus.png");
									} else {
										m_gdsButton.setImage("dir-registered-plcm-off_NoFocus.png");
									}
								}
							} else {
								m_gdsButton.setVisible(false);
							}
						}
						break;
					case 4:
						if (m_nortelButton != null)  {
							w = getWidget(m_nortelButton);
							if (ms_stat == 1)  {
								if (w != null) {
									((WidgetActionButton)w).setImage("dir-registered-nortel-on_NoFocus.png");
								} else {
									m_nortelButton.setImage("dir-registered-nortel-on_NoFocus.png");
								}
							} else {
								if (w != null) {
									((WidgetActionButton)w).setImage("dir-registered-nortel-off_NoFocus.png");
								} else {
									m_nortelButton.setImage("dir-registered-nortel-off_NoFocus.png");
								}
							}
						}
						break;
					case 5:
						if(m_yahooButton != null) {
							w = getWidget(m_yahooButton);
							if (ms_stat == 1)  {
								if (w != null) {
									((WidgetActionButton)w).setImage("dir-registered-yahoo-on_NoFocus.png");
								} else {
									m_yahooButton.setImage("dir-registered-yahoo-on_NoFocus.png");
								}
							} else {
								if (w != null) {
									((WidgetActionButton)w).setImage("dir-registered-yahoo-off_NoFocus.png");
								} else {
									m_yahooButton.setImage("dir-registered-yahoo-off_NoFocus.png");
								}
							}
						}
						break;
				    case 6:
				    	if (m_microsoftLCSButton != null)  {
				    		// For type 6 the button is shown only when
				    		// showSIPDirectoryServerAccessButton allows it, and it is hidden
				    		// otherwise whatever the status.
				    		if (showSIPDirectoryServerAccessButton() == true)
				    		{
				    			w = getWidget(m_microsoftLCSButton);
				    			m_microsoftLCSButton.setVisible(true);
				    			if (ms_stat == 1)  {
				    				if (w != null) {
				    					((WidgetActionButton)w).setImage("dir-registered-LCS-on_NoFocus.png");
				    				} else {
				    					m_microsoftLCSButton.setImage("dir-registered-LCS-on_NoFocus.png");
				    				}
				    			} else {
				    				if (w != null) {
				    					((WidgetActionButton)w).setImage("dir-registered-LCS-off_NoFocus.png");
				    				} else {
				    					m_microsoftLCSButton.setImage("dir-registered-LCS-off_NoFocus.png");
				    				}
				    			}
				    		}
				    		else
				    		{
				    			m_microsoftLCSButton.setVisible(false);
				    		}
				    	}
				    	break;
				}
			}
		} else {
			// With no enabled server, type 3 shows the off image or hides as above, types 4 and 5
			// hide their buttons, and type 6 shows the off image only when SIP access allows it.
			switch(serverType) {
				case 3:
					if (m_gdsButton != null)  {
						RallavexGlobalDirectory pds = (RallavexGlobalDirectory)DirectoryServiceManager.getInstance().getService(3);
						
						if (pds != null && pds.isAnyGDSServerEnableChecked()) {
							w = getWidget(m_gdsButton);
							if(w != null) {
								((WidgetActionButton)w).setImage("dir-registered-plcm-off_NoFocus.png");
							} else {
								m_gdsButton.setImage("dir-registered-plcm-off_NoFocus.png");
							}
						} else {
							m_gdsButton.setVisible(false);
						}
					}
					break;
				case 4:
					if (m_nortelButton != null)
						m_nortelButton.setVisible(false);
					break;
				case 5:
					if (m_yahooButton != null)
						m_yahooButton.setVisible(false);
					break;
			    case 6:
			    	if (m_microsoftLCSButton != null)  {
			    		if (showSIPDirectoryServerAccessButton() == true)
			    		{
			    			m_microsoftLCSButton.setVisible(true);
			    			w = getWidget(m_microsoftLCSButton);
					        if(w != null) {
					        	((WidgetActionButton)w).setImage("dir-registered-LCS-off_NoFocus.png");
					        } else {
					        	m_microsoftLCSButton.setImage("dir-registered-LCS-off_NoFocus.png");
					        }				    			
			    		}
			    		else
			    		{
			    			m_microsoftLCSButton.setVisible(false);
			    		}
			    	}
			    	break;
			}
		}
	}

	protected void updateControls() {
		Widget w = null;
	    // The tab captions below get a trailing space, except under a Japanese locale.
	    boolean bIsJapanese = LanguageBuilder.getCurrentLocale().getLanguage().equals("ja");   
	    
	    // Each control is looked up by its layout name and taken only if the widget type matches:
	    // type 3 widgets are used as PButton, type 2 as PTextField and type 1 as PLabel.
	    w = findWidgetVariable(TAB_BUTTON_AD);
		if(w != null) {
			if(w.getType() == 3) {
				m_adTabButton = (PButton)w.getComponent();
				if(!bIsJapanese) {
					m_adTabButton.setText("A-D ");
				} else {
					m_adTabButton.setText("A-D");
				}
				m_adTabButton.setFocusTraversabled(true);
				m_adTabButton.addKeyListener(this);
				// A press selects the first visible row in the tab's letter range through
				// onSelectTabButton. Gaining focus takes another path, through focusGained and
				// processTabClick, which scans the whole list.
				m_adTabButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						onSelectTabButton(e);
					}
				});
			}
		}
		
		w = findWidgetVariable(TAB_BUTTON_EH);
		if(w != null) {
			if(w.getType() == 3) {
				m_ehTabButton = (PButton)w.getComponent();
				if(!bIsJapanese) {
					m_ehTabButton.setText("E-H ");
				} else {
					m_ehTabButton.setText("E-H");
				}
				m_ehTabButton.setFocusTraversabled(true);
				m_ehTabButton.addKeyListener(this);
				m_ehTabButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						onSelectTabButton(e);
					}
				});
			}
		}

		w = findWidgetVariable(TAB_BUTTON_IL);
		if(w != null) {
			if(w.getType() == 3) {
				m_ilTabButton = (PButton)w.getComponent();
				if(!bIsJapanese) {
					m_ilTabButton.setText("I-L ");
				} else {
					m_ilTabButton.setText("I-L");
				}
				m_ilTabButton.setFocusTraversabled(true);
				m_ilTabButton.addKeyListener(this);
				m_ilTabButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						onSelectTabButton(e);
					}
				});
			}
		}
		
		w = findWidgetVariable(TAB_BUTTON_MQ);
		if(w != null) {
			if(w.getType() == 3) {
				m_mqTabButton = (PButton)w.getComponent();
				if(!bIsJapanese) {
					m_mqTabButton.setText("M-Q ");
				} else {
					m_mqTabButton.setText("M-Q");
				}
				m_mqTabButton.setFocusTraversabled(true);
				m_mqTabButton.addKeyListener(this);
				m_mqTabButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						onSelectTabButton(e);
					}
				});
			}
		}

		w = findWidgetVariable(TAB_BUTTON_RU);
		if(w != null) {
			if(w.getType() == 3) {
				m_ruTabButton = (PButton)w.getComponent();
				if(!bIsJapanese) {
					m_ruTabButton.setText("R-U ");
				} else {
					m_ruTabButton.setText("R-U");
				}
				m_ruTabButton.setFocusTraversabled(true);
				m_ruTabButton.addKeyListener(this);
				m_ruTabButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						onSelectTabButton(e);
					}
				});
			}
		}	

		w = findWidgetVariable(TAB_BUTTON_VZ);
		if(w != null) {
			if(w.getType() == 3) {
				m_vzTabButton = (PButton)w.getComponent();
				if(!bIsJapanese) {
					m_vzTabButton.setText("V-Z ");
				} else {
					m_vzTabButton.setText("V-Z");
				}
				m_vzTabButton.setFocusTraversabled(true);
				m_vzTabButton.addKeyListener(this);
				m_vzTabButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						onSelectTabButton(e);
					}
				});
			}
		}

		w = findWidgetVariable(BUTTON_CATEGORY);
		if(w != null) {
			if(w.getType() == 3) {
				m_categoryButton = (PButton)w.getComponent();
				m_categoryButton.setFocusTraversabled(true);
				m_categoryButton.addKeyListener(this);
				m_categoryButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						onCategoryButton(e);
					}
				});
			}
		}
		
		w = findWidgetVariable(BUTTON_OPTION);
		if(w != null) {
			if(w.getType() == 3) {
				m_optionButton = (PButton)w.getComponent();
				m_optionButton.setFocusTraversabled(true);
				m_optionButton.addKeyListener(this);
				m_optionButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						onOptionButton(e);
					}
				});
			}
		}
		
		w = findWidgetVariable(BACK_BUTTON);
		if(w != null) {
			if(w.getType() == 3) {
				// The back button gets no listener here; it serves only as a stop in the
				// navigation chain built by setPreferredNav.
				m_backButton = (PButton)w.getComponent();
				m_backButton.setFocusTraversabled(true);
			}
		}
		
		w = findWidgetVariable(SEARCH_FIELD);
		if(w != null) {
			if(w.getType() == 2) {
				WidgetEditBox edit = (WidgetEditBox) w;
				// Typing in this field feeds textValueChanged and keyReleased, and both end in the
				// debounced search().
				m_tfSearch = (PTextField)w.getComponent();
				((WidgetEditBox) w).setHelpLanguageTag("ABK_SEARCH");
				m_tfSearch.setFocusTraversabled(true);
				m_tfSearch.addTextListener(this);
				m_tfSearch.addKeyListener(this);
				
				m_tfSearch.setBackground(GUIColor.getEDITFIELD_NOFOCUS_INNER_BACKGROUND());

	            m_tfSearch.useCellPhoneModel(true);
	            m_tfSearch.setCellPhoneModel(2);
			}
		}

		w = findWidgetVariable(GLOBAL_IMAGE);
		if(w != null) {
			if(w.getType() == 3) {
				m_globalImageButton = (PButton)w.getComponent();
			}
		}

		w = findWidgetVariable(INFO_LABEL1);
		if(w != null) {
			if(w.getType() == 1) {
				m_lInfoLabel1 = (PLabel)w.getComponent();
				m_lInfoLabel1.setVisible(false);
			}
		}

		w = findWidgetVariable(INFO_LABEL2);
		if(w != null) {
			if(w.getType() == 1) {
				m_lInfoLabel2 = (PLabel)w.getComponent();
				m_lInfoLabel2.setVisible(false);
			}
		}
		
		w = findWidgetVariable(CATEGORY_LABEL);
		if(w != null) {
			if(w.getType() == 1) {
				m_lCategoryLabel = (PLabel)w.getComponent();
				m_lCategoryLabel.setForeground(GUIColor.asConstant("TitleText"));
				m_lCategoryLabel.setFocusTraversabled(false);
				m_lCategoryLabel.setPreferredNumberLines(1);	
				
				setCategoryLabel( DirectoryServiceManager.getInstance().getCurrentCategoryStr() );
			}
		}
		
		w = findWidgetVariable(SEARCH_LABEL);
		if(w != null) {
			if(w.getType() == 1) {
				m_lSearchLabel = (PLabel)w.getComponent();
			}
		}
		
		w = findWidgetVariable(COUNT_LABEL);
		if(w != null) {
			if(w.getType() == 1) {
				m_lCountLabel = (PLabel)w.getComponent();
				m_lCountLabel.setText("");
				m_lCountLabel.setForeground(GUIColor.asConstant("TitleText"));
				m_lCountLabel.setFocusTraversabled(false);
			}
		}
		
		// The server buttons start with images that match the current registration status from
		// SystemSetting. Later changes arrive as message 9 and go through update(Message).
		w = findWidgetVariable(GDS_BUTTON);
		if (w != null)
		{
			if(w.getType() == 3) {
				m_gdsButton = (PButton)w.getComponent();
				m_gdsButton.setFocusTraversabled(true);
				
		    	if(SystemSetting.anySuccessfulGDSRegistration() == true) {
					updateServerImage(3, String.valueOf(1));
				} else {
					updateServerImage(3, String.valueOf(0));
				}
		    	
		    	m_gdsButton.addKeyListener(this);
		    	m_gdsButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						onGDSButton(e);
					}
				});
			}
		}
		
		// Unlike m_gdsButton, this button and the two below get no action listener here.
		w = findWidgetVariable(YAHOO_BUTTON);
		if (w != null) {
			if(w.getType() == 3) {
				m_yahooButton = (PButton)w.getComponent();
				m_yahooButton.setFocusTraversabled(true);
				
				if(SystemSetting.getYahooDirectoryRegistrationStatus() == 1) {
					updateServerImage(5, String.valueOf(1));
				} else {
					updateServerImage(5, String.valueOf(0));
				}
			}
		}
		
		w = findWidgetVariable(MICROSOFTLCS_BUTTON);
		if (w != null) {
			if(w.getType() == 3) {
				m_microsoftLCSButton = (PButton)w.getComponent();
				m_microsoftLCSButton.setFocusTraversabled(true);
				
				if(SystemSetting.getMicrosoftLCSDirectoryRegistrationStatus() == 1) {
					updateServerImage(6, String.valueOf(1));
				} else {
					updateServerImage(6, String.valueOf(0));
				}
			}
		}

		w = findWidgetVariable(NORTEL_BUTTON);
		if (w != null) {
			if (w.getType() == 3) {
				m_nortelButton = (PButton)w.getComponent();
				m_nortelButton.setFocusTraversabled(true);
				
				if (SystemSetting.getNortelSIPDirectoryRegistrationStatus() == 1)  {
					updateServerImage(4, String.valueOf(1));
				} else {
					updateServerImage(4, String.valueOf(0));
				}
			}
		}
		
		// The logo button is display only
		w = findWidgetVariable(DIR_MAIN_LOGO_BUTTON);
		// The logo is shown but disabled, so it takes no input.
		if(w != null) {
			if (w.getType() == 3) {
				m_titleButton = (PButton)w.getComponent();
				w.getComponent().setEnabled(false);
			}
		}
		
		// Adds this panel as focus listener to each visible PButton and PTextField among its
		// children. Buttons hidden just above by updateServerImage get no listener. The option
		// button is hidden only later, in setupHelpTags, so it still gets one.
		int ncomponents = getComponentCount();
		Component comp = null;
		Component[] component = getComponents();
		for (int i = ncomponents - 1; i >= 0; i--)
		{
			comp = component[i];
			if ((comp instanceof PButton || comp instanceof PTextField) && ((PComponent)comp).isVisible())
		    	((PComponent)comp).addFocusListener(this);
		}

	}

	private void setControlLocation() {		
		// Fixed coordinates for screen formats 4, 1, 6 and 0. Under any other format every
		// location stays null and nothing is moved.
		int xTabLocation = 0;
		
		Point locBuddies = null;
		Point locSearchField = null;
		Point locSearchLabel = null;
		Point locCatButton = null; 
		Point locOptionButton = null;
		Point locCatTitle = null;
		Point locTitleButton = null;
		Point locGlobalImage = null;
		Point locGDSImage = null;
		Point locLCSImage = null;
		Point locInfoLabel1 = null;
		Point locInfoLabel2 = null;
		
		int yTaboffset = 0;
		
		int iCurrentScreenRes = ScreenSetting.getCurrentScreenFormat();
		
		switch (iCurrentScreenRes){		
			case 4:
				locBuddies = new Point(300, 120);
				xTabLocation = 815;
				
				locSearchField = new Point(80, 140);
				locSearchLabel = new Point(40, 170);
												
				locCatButton = new Point(45, 250);
				locOptionButton = new Point(45, 400);
																
				locCatTitle = new Point(190, 35);
				locTitleButton = null;

				locGDSImage = new Point(890, -20);
				locLCSImage = new Point(810, -20);
				locGlobalImage = new Point(116, 608);
				
				locInfoLabel1 = null;
				locInfoLabel2 = null;
				break;
			case 1:
				locBuddies = new Point(170, 120);
				xTabLocation = 550;
				
				locTitleButton = new Point(45, 15);
				locSearchField = new Point(55, 140);
				locSearchLabel = new Point(30, 163);
												
				locCatTitle = new Point(110, 22);
				locCatButton = new Point(30, 240);
				locOptionButton = new Point(30, 350);
				
				locGDSImage = null;
				locLCSImage = new Point(550, 6);
				locGlobalImage = null;
				
				locInfoLabel1 = new Point(250, 490);
				locInfoLabel2 = new Point(250, 510);

				yTaboffset = 1;
				break;				
			case 6:
				locBuddies = new Point(390, 110);
				xTabLocation = 930;
				
				locSearchField = new Point(215, 140);
				locSearchLabel = new Point(170, 185);
												
				locCatButton = new Point(170, 250);
				locOptionButton = new Point(170, 400);
				locCatTitle = new Point(210, 30);

				locGDSImage = new Point(995, -5);
				locLCSImage = new Point(900, -5);
				locGlobalImage = new Point(100, 585);
				
				locInfoLabel1 = new Point(475, 605);
				locInfoLabel2 = new Point(475, 630);
				break;
			case 0:
				locCatTitle = new Point(110, 18);
				locTitleButton = new Point(50, 10);
				locGlobalImage = new Point(45, 385);
				locSearchField = new Point(90, 93);
				
				locInfoLabel1 = new Point(250, 400);
				locInfoLabel2 = new Point(250, 415);
				break;
		}

		// An xTabLocation of 0, as in format 0 and in unknown formats, leaves the tabs in place.
		// Otherwise each tab moves to that column, and its current y is shifted by yTaboffset,
		// which is 1 only in format 1.
		if (xTabLocation != 0)
		{
			if (m_adTabButton != null)
				m_adTabButton.setLocation(xTabLocation, m_adTabButton.getLocation().y + yTaboffset);
			
			if (m_ehTabButton != null)
				m_ehTabButton.setLocation(xTabLocation, m_ehTabButton.getLocation().y + yTaboffset);
			
			if (m_ilTabButton != null)
				m_ilTabButton.setLocation(xTabLocation, m_ilTabButton.getLocation().y + yTaboffset);
			
			if (m_mqTabButton != null)
				m_mqTabButton.setLocation(xTabLocation, m_mqTabButton.getLocation().y + yTaboffset);
			
			if (m_ruTabButton != null)
				m_ruTabButton.setLocation(xTabLocation, m_ruTabButton.getLocation().y + yTaboffset);
			
			if (m_vzTabButton != null)
				m_vzTabButton.setLocation(xTabLocation, m_vzTabButton.getLocation().y + yTaboffset);
		}
		
		// A null location means the control stays where the layout put it.
		if(m_entryList != null && locBuddies != null) {
			m_entryList.setLocation(locBuddies);
		}

		if(m_tfSearch != null && locSearchField != null) {
			m_tfSearch.setLocation(locSearchField);
		}
		
		if(m_lSearchLabel != null && locSearchLabel != null) {
			m_lSearchLabel.setLocation(locSearchLabel);
		}
		
		if(m_categoryButton != null && locCatButton != null) {
			m_categoryButton.setLocation(locCatButton);
		}
		
		if (m_optionButton != null && locOptionButton != null) {
			m_optionButton.setLocation(locOptionButton);
		}

		if (m_lCategoryLabel != null && locCatTitle != null) {
			m_lCategoryLabel.setLocation(locCatTitle);
		}
		
		if (m_titleButton != null && locTitleButton != null) {
			m_titleButton.setLocation(locTitleButton);
		}
		
		// The global image is moved only while it is visible, since setGlobalImageButton positions
		// it itself when it shows it.
		if (m_globalImageButton != null && m_globalImageButton.isVisible() && locGlobalImage != null) {
			m_globalImageButton.setLocation(locGlobalImage);
		}
		
		if (m_gdsButton != null && locGDSImage != null) {
			m_gdsButton.setLocation(locGDSImage);
		}
		
		if (m_microsoftLCSButton != null && locLCSImage != null) {
			m_microsoftLCSButton.setLocation(locLCSImage);
		}

		if(m_lInfoLabel1 != null && locInfoLabel1 != null) {
			m_lInfoLabel1.setLocation(locInfoLabel1);
		}
		
		if(m_lInfoLabel2 != null && locInfoLabel2 != null) {
			m_lInfoLabel2.setLocation(locInfoLabel2);
		}		
	}
	
	public void removeAll() {
		// The list's listener and all subscriptions from doSubscribe are removed before the
		// superclass clears the children.
		if (m_entryList != null) {
			m_entryList.removeFocusListener(this);
		}
		doUnsubscribe();
		super.removeAll();
	}

	private void setPreferredNav() {
		// Sets, for each control, which control each direction code leads to. Links into the entry
		// list are added only when it has visible entries, so navigation never lands on an empty
		// list.
		int numberOfVisibleEntries = 0;
		if (m_entryList != null) {
			numberOfVisibleEntries = m_entryList.getNumVisibleEntries();
		}
		
		// Only the first present server button, checked in the order nortel, yahoo, LCS, gds, gets
		// links here. For m_nortelButton, direction 39 goes to yahoo, else LCS, else gds.
		if(m_nortelButton != null) {
			if (numberOfVisibleEntries > 0)
				m_nortelButton.setPreferredNavigation(40, m_entryList);
			
			if(m_yahooButton != null) {
				m_nortelButton.setPreferredNavigation(39, m_yahooButton);
            } else if (m_microsoftLCSButton != null) {
				m_nortelButton.setPreferredNavigation(39, m_microsoftLCSButton);
            } else if (m_gdsButton != null) {
    			m_nortelButton.setPreferredNavigation(39, m_gdsButton);
            }
		} else if(m_yahooButton != null) {
			if (numberOfVisibleEntries > 0)
				m_yahooButton.setPreferredNavigation(40, m_entryList);
			
			if(m_gdsButton != null){
				m_yahooButton.setPreferredNavigation(39, m_gdsButton);
            }

			if(m_nortelButton != null) {
				m_yahooButton.setPreferredNavigation(37, m_nortelButton);
            }
        } else if (m_microsoftLCSButton != null) {
            if (numberOfVisibleEntries > 0)
                m_microsoftLCSButton.setPreferredNavigation(40, m_entryList);

            if(m_gdsButton != null){
                m_microsoftLCSButton.setPreferredNavigation(39, m_gdsButton);
            }

            if(m_nortelButton != null) {
                m_microsoftLCSButton.setPreferredNavigation(37, m_nortelButton);
            }
        } else if (m_gdsButton != null) {
            if (numberOfVisibleEntries > 0)
				m_gdsButton.setPreferredNavigation(40, m_entryList);
			
			if(m_nortelButton != null) {
				m_gdsButton.setPreferredNavigation(39, m_nortelButton);
				m_gdsButton.setPreferredNavigation(37, m_nortelButton);
			}
			
			if(m_yahooButton != null) {
				m_gdsButton.setPreferredNavigation(39, m_yahooButton);
				m_gdsButton.setPreferredNavigation(37, m_yahooButton);
			}
			
			if(m_microsoftLCSButton != null) {
				m_gdsButton.setPreferredNavigation(39, m_microsoftLCSButton);
				m_gdsButton.setPreferredNavigation(37, m_microsoftLCSButton);
			}			
		}
		
		// From the A-D tab, direction 38 leads to the first visible server button in the order
		// nortel, yahoo, LCS, gds; the search field uses the same order further down.
		if (m_adTabButton != null) {
			if (numberOfVisibleEntries > 0)
				m_adTabButton.setPreferredNavigation(37, m_entryList);

			if(m_nortelButton != null && m_nortelButton.isVisible()) {
				m_adTabButton.setPreferredNavigation(38, m_nortelButton);
            } else if(m_yahooButton != null && m_yahooButton.isVisible()) {
				m_adTabButton.setPreferredNavigation(38, m_yahooButton);
            } else if(m_microsoftLCSButton != null && m_microsoftLCSButton.isVisible()) {
                m_adTabButton.setPreferredNavigation(38, m_microsoftLCSButton);
            } else if(m_gdsButton != null && m_gdsButton.isVisible()) {
				m_adTabButton.setPreferredNavigation(38, m_gdsButton);
            }
		}
		
		if (numberOfVisibleEntries > 0) // left from the tabs goes to the list only when it has entries
		{
			if (m_ehTabButton != null) 
				m_ehTabButton.setPreferredNavigation(37, m_entryList);
	
			if (m_ilTabButton != null)
				m_ilTabButton.setPreferredNavigation(37, m_entryList);
	
			if (m_mqTabButton != null)
				m_mqTabButton.setPreferredNavigation(37, m_entryList);
	
			if (m_ruTabButton != null)
				m_ruTabButton.setPreferredNavigation(37, m_entryList);
	
			if (m_vzTabButton != null)
				m_vzTabButton.setPreferredNavigation(37, m_entryList);
		}
		
		// Direction 40 from the V-Z tab wraps back to the A-D tab, passing through the back button
		// when the layout has one. m_vzTabButton must be bound here.
		if (m_backButton == null) {
			m_vzTabButton.setPreferredNavigation(40, m_adTabButton);
		} else {
			m_vzTabButton.setPreferredNavigation(40, m_backButton);
			m_backButton.setPreferredNavigation(40, m_adTabButton);
		}
				
		// The search field, category button and option button form a vertical chain: search,
		// category, option, then back to search.
		if(m_optionButton != null) {
			if (numberOfVisibleEntries > 0)
				m_optionButton.setPreferredNavigation(39, m_entryList);
			if(m_categoryButton != null) {
				m_optionButton.setPreferredNavigation(38, m_categoryButton);
			}
			if(m_tfSearch != null) {
				m_optionButton.setPreferredNavigation(40, m_tfSearch);
			}
		}
		
		if(m_categoryButton != null) {
			if (numberOfVisibleEntries > 0)
				m_categoryButton.setPreferredNavigation(39, m_entryList);
			if(m_tfSearch != null) {
				m_categoryButton.setPreferredNavigation(38, m_tfSearch);
			}
			if(m_optionButton != null) {
				m_categoryButton.setPreferredNavigation(40, m_optionButton);
			}
		}
		
		if(m_tfSearch != null) {
			if (numberOfVisibleEntries > 0)
				m_tfSearch.setPreferredNavigation(39, m_entryList);
			
			if(m_nortelButton != null && m_nortelButton.isVisible()) {
				m_tfSearch.setPreferredNavigation(38, m_nortelButton);
            } else if (m_yahooButton != null && m_yahooButton.isVisible()) {
				m_tfSearch.setPreferredNavigation(38, m_yahooButton);
            } else if (m_microsoftLCSButton != null && m_microsoftLCSButton.isVisible()) {
				m_tfSearch.setPreferredNavigation(38, m_microsoftLCSButton);
			} else if (m_gdsButton != null && m_gdsButton.isVisible()) {
				m_tfSearch.setPreferredNavigation(38, m_gdsButton);
	        }
		}
	}

	private void setupHelpTags() {
		// showHelp translates these tags for the focused widget. Because this runs after
		// updateControls, the search field ends up with DIR_HELP_SEARCH rather than ABK_SEARCH.
		Widget w = findWidgetVariable(SEARCH_FIELD);
		if (w != null) {
			w.setHelpLanguageTag("DIR_HELP_SEARCH");
		}
		
		w = findWidgetVariable(BUTTON_CATEGORY);
		if (w != null) {
			w.setHelpLanguageTag("DIR_HELP_CATEGORY");
		}
		
		w = findWidgetVariable(ENTRY_LIST);
		if (w != null) {
			w.setHelpLanguageTag("DIR_HELP_ENTRYLIST");
		}
		
		w = findWidgetVariable(TAB_BUTTON_AD);
		if (w != null) {
			w.setHelpLanguageTag("DIR_HELP_TABS");
		}

		w = findWidgetVariable(TAB_BUTTON_EH);
		if (w != null) {
			w.setHelpLanguageTag("DIR_HELP_TABS");
		}
		
		w = findWidgetVariable(TAB_BUTTON_IL);
		if (w != null) {
			w.setHelpLanguageTag("DIR_HELP_TABS");
		}
		
		w = findWidgetVariable(TAB_BUTTON_MQ);
		if (w != null) {
			w.setHelpLanguageTag("DIR_HELP_TABS");
		}
		
		w = findWidgetVariable(TAB_BUTTON_RU);
		if (w != null) {
			w.setHelpLanguageTag("DIR_HELP_TABS");
		}

		w = findWidgetVariable(TAB_BUTTON_VZ);
		if (w != null) {
			w.setHelpLanguageTag("DIR_HELP_TABS");
		}
		
		/* Hide the option button when address book editing is not allowed */
		Widget widgetOption = findWidgetVariable(BUTTON_OPTION);
		// Only the exact string "False" hides the option button; any other value leaves it
		// visible.
		if (DirectoryServiceManager.getInstance().getAllowAddrBookEdit().equals("False")
				&& widgetOption != null)
			widgetOption.getComponent().setVisible(false);
	}
	
	//-------------------------------------------------------------------------------------
	// Subscribe for messages that affect the directory display / behaviour
	//-------------------------------------------------------------------------------------
	private void doSubscribe() {
		// Identifiers 43, 9 and 32 are the ones update(Message) dispatches. Every subscription
		// here has a matching call in doUnsubscribe, and the two lists must be kept in step or
		// messages keep arriving after removeAll.
		MessageRegistrar.getInstance().subscribe(9, 43, this);
		MessageRegistrar.getInstance().subscribe(7, 32, this);

		MessageRegistrar.getInstance().subscribe(2, 9, this);
		
		MessageRegistrar.getInstance().subscribeRemote(30, this);
		
		MessageRegistrar.getInstance().subscribeRemote(7, this);
		MessageRegistrar.getInstance().subscribeRemote(15, this);
		
		MessageRegistrar.getInstance().subscribeRemote(9, this);
		MessageRegistrar.getInstance().subscribeRemote(23, this);
		
		subscribeRemoteControl(26);
		subscribeRemoteControl(27);
	}
	
	//-------------------------------------------------------------------------------------
	// Unsubscribe from all messages subscribed in doSubscribe
	//-------------------------------------------------------------------------------------
	private void doUnsubscribe() {
		MessageRegistrar.getInstance().unsubscribe(9, 43, this); 
		MessageRegistrar.getInstance().unsubscribe(7, 32, this);
		MessageRegistrar.getInstance().unsubscribe(2, 9, this);
		MessageRegistrar.getInstance().unsubscribeRemote(30, this);
				
		MessageRegistrar.getInstance().unsubscribeRemote(7, this);
		MessageRegistrar.getInstance().unsubscribeRemote(15, this);
		
		MessageRegistrar.getInstance().unsubscribeRemote(9, this);
		MessageRegistrar.getInstance().unsubscribeRemote(23, this); 
		
		unsubscribeRemoteControl(26);
		unsubscribeRemoteControl(27);
	}
	
	public DirectoryList getEntryList() {
		return m_entryList;
	}
	
	//-------------------------------------------------------------------------------------------------
	private void setItems() {
		DirectoryEntry de = null;
		// Restores the selection when the screen is shown. If the list names a current entry, that
		// entry's index is looked up by name.
		m_entryList.displayArrows();
		
		// Check to see if there are data values to set
		if (m_entryList.getNumVisibleEntries() > 0) {
			DirectoryListData listData = DirectoryServiceManager.getInstance().getEntryListData();
			if(listData != null && listData.size() > 0) {				
				if(m_entryList.getCurrentEntryName().length() > 0) {
					// findIndexValue maps the stored name back to a data index; -1, meaning not
					// found, falls back to 0 just below.
					m_iSelectedIndex = DirectoryServiceManager.getInstance().findIndexValue(m_entryList.getCurrentEntryName());
				}
				if(m_iSelectedIndex == -1) {
					m_iSelectedIndex = 0;
				}
				
				// An index beyond the data shows element 0 instead, and setCountLabel then also
				// resets m_iSelectedIndex. Example: with 3 entries and index 7, the first entry is
				// shown and the label reads "1 OF 3".
				if(m_iSelectedIndex < listData.size()) {
					de = (DirectoryEntry)listData.elementAt(m_iSelectedIndex);
				} else {
					de = (DirectoryEntry)listData.elementAt(0);
				}
				
				if(de != null) {
					m_entryList.setText(de);
					setGlobalImageButton(de.getEntryType());
					
					int cnt = listData.size();
					setCountLabel(cnt, m_iSelectedIndex);
				}
			} 
		} else { 
			// If no data values were set, put default msg in count label
			if(m_categoryButton != null) {
				// With no visible entries, the count label shows "0 OF 0" and focus moves to the
				// category button, but only when that button exists.
				setCountLabel(0, -1);
				m_categoryButton.requestFocus();
			}
		}
		// The info refresh and the category label run in both cases.
		showInfoThread(m_iSelectedIndex);
		setCategoryLabel( DirectoryServiceManager.getInstance().getCurrentCategoryStr() );
	}

	private void setCategoryLabel(String category) {
		// The four built-in category names are translated through their CATEGORY_ tags, so "local"
		// goes through CATEGORY_LOCAL. Any other category text is shown as stored, giving
		// "<Directory> - <category>". m_lCategoryLabel must be bound.
		String strDirectory = LanguageBuilder.translateTag("DIRECTORY");
		
		if ( category.equalsIgnoreCase("ALL")  ||
			 category.equalsIgnoreCase("LOCAL")  ||
			 category.equalsIgnoreCase("GLOBAL")  ||
			 category.equalsIgnoreCase("RALLAVEX_TEST"))
		{
			category = LanguageBuilder.translateTag("CATEGORY_" + category.toUpperCase());
		}
		
		m_lCategoryLabel.setText(strDirectory +" - " + category);		
	}
	
	public boolean setSelected(int nSelectedIndex) {
		// The superclass selection runs first; the rest happens with the screen locked, and
		// finally unlocks it.
		boolean rc = super.setSelected(nSelectedIndex);
		
		try {
			this.lockScreen(true);
			if(m_entryList != null) {
				// If the screen is coming back from a popup that set the showing-popup flag, only
				// the flag is cleared, so the list keeps its state instead of being reloaded.
				if(!m_entryList.showedPopup()){
					m_entryList.setVisible(true);
					setRepaintParentAttribute();
					setItems();
					m_entryList.getDataPanel().repaint();
				} else {
					m_entryList.setShowingPopup(false);
				}
			}
		} finally{
			this.lockScreen(false);
		}
		return rc;
	}
	
	protected void setSelectedEntryIndex( int lastEntryIndex)
	{
		m_iSelectedIndex = lastEntryIndex;
	}
	
	public static void setFrom(int screenVal) {
		// Called by the screen that opens the directory; the value stays until allowScreenChange
		// clears it.
		ms_iSetFromWhichScreen = screenVal;
	}
	
	public static int getFromWhichScreen() {
		return ms_iSetFromWhichScreen;
	}
	
	//-------------------------------------------------------------------------------------
	private void repaintTabs() {
		if (m_adTabButton != null)
			m_adTabButton.repaint();
		if (m_ehTabButton != null)
			m_ehTabButton.repaint();
		if (m_ilTabButton != null)
			m_ilTabButton.repaint();
		if (m_mqTabButton != null)
			m_mqTabButton.repaint();
		if (m_ruTabButton != null)
			m_ruTabButton.repaint();
		if (m_vzTabButton != null)
			m_vzTabButton.repaint();
	}
	
	//-------------------------------------------------------------------------------------
	protected void showEditCategory(){
		// Posts message 8/39 with a target name as payload, the same form this class uses to open
		// its edit screens.
		Message msg = MessageFactory.getInstance().getMessage( 8, 39, "category" );
		MessageRegistrar.getInstance().post( msg );
	}
	
	//-------------------------------------------------------------------------------------
	protected void showGDSPage(){
		Message msg = MessageFactory.getInstance().getMessage( 8, 39, "server" );
		MessageRegistrar.getInstance().post( msg );
	}


	//-------------------------------------------------------------------------
	// Called when the screen is about to change; returns
	// true if allowed or false otherwise
	public boolean allowScreenChange( String strNewScreen ){
		boolean rc = false;
		
		// The search field's repeat suppression is turned off before the screen is left.
		if (m_tfSearch != null) 
			m_tfSearch.setSuppressRepeat(false);
		
		// The origin is kept only when the user goes to its partner screen: 1 with
		// directorymultisitepanel, 0 with directoryfor_ms, 2 with scheduleredit. && binds tighter
		// than ||, so each pair is tested on its own. Example: origin 1 with new screen
		// directorymain resets it to -1.
		if ( !strNewScreen.equals("directorymultisitepanel") && ms_iSetFromWhichScreen == 1 ||
				 !strNewScreen.equals("directoryfor_ms") && ms_iSetFromWhichScreen == 0 ||
				 !strNewScreen.equals("scheduleredit") && ms_iSetFromWhichScreen == 2 ) {
			ms_iSetFromWhichScreen = -1;
		}
		
		// The selected entry's text is stored so that setItems can find it by name when the screen
		// comes back.
		if(m_entryList != null) {
			DirectoryServiceManager.getInstance().setCurrentEntryName(m_entryList.getText());
		} else {
			DirectoryServiceManager.getInstance().setCurrentEntryName("");
		}
		
		rc = super.allowScreenChange( strNewScreen );
		
		return rc;
	}

	//-------------------------------------------------------------------------
	private void clearSearch(boolean populateList) {
		// Repopulating reads the current category again. The search text is then cleared
		// everywhere it is held: the static field, the edit widget's value and the text field.
		if(populateList)
			DirectoryServiceManager.getInstance().populateEntryList(DirectoryServiceManager.getInstance().getCurrentCategoryStr(), false);
		ms_strSearch = "";
		if(m_tfSearch != null) {
			Widget w = getWidget(m_tfSearch);
			if(w != null) {
				((WidgetEditBox)w).setValue(ms_strSearch);
			}
			m_tfSearch.setText(ms_strSearch);
		}
	}

	//-------------------------------------------------------------------------
	public void performSearch() {
		try {
			// Non-empty text filters the shared list data through getSearchedEntries; empty text
			// repopulates the whole current category.
			if(m_tfSearch.getText().length() > 0) {
				ms_strSearch = m_tfSearch.getText();
				m_tfSearch.setText(ms_strSearch);
				DirectoryServiceManager.getInstance().getEntryListData().getSearchedEntries(ms_strSearch, true);
			} else {
				DirectoryServiceManager.getInstance().populateEntryList(DirectoryServiceManager.getInstance().getCurrentCategoryStr(), true);
			}

			DirectoryListData listData = DirectoryServiceManager.getInstance().getEntryListData();
			
			if(m_entryList != null) {
				// With results, the list goes back to the top and to the first row, and the data
				// panel repaints with the screen locked.
				if(listData != null && listData.size() > 0) {
					m_entryList.setCurrentTopIndex(0);
					m_entryList.setCurrentDisplayIndex(0);
				}

				if(m_entryList.getDataPanel() != null) {
					lockScreen(true);
					m_entryList.getDataPanel().repaint();
					lockScreen(false);
				}
			}
			
			// While m_bDeletePressed is set, the arrows and info lines are left alone.
			if (!m_bDeletePressed) {
				m_entryList.displayArrows();
				showInfoThread(0);
			} 
		} catch (Exception e) {
			// Any exception is traced and not rethrown.
			Trace.traceError(this, "performSearch() : throws an exception");
		}
	}

	//-------------------------------------------------------------------------
	public void search() {
		// Debounces typing: each call schedules a ThreadTimer callback, with a wait of 500 when
		// the list is empty and 700 when it has entries. Only the newest id is kept in
		// m_searchTimerID, and update(int) runs performSearch when that id fires.
		long waitTime = 500L;
		DirectoryListData list = DirectoryServiceManager.getInstance().getEntryListData();
		if(list != null && list.size() > 0) {
			waitTime = 700L;	
		}
		m_searchTimerID = ThreadTimer.getInstance().subscribe(this, waitTime, false);
	}

    public void focusLost(FocusEvent e) {
		if (e != null) {
			// Leaving a label turns navigation repeat off; focusGained can turn it on again.
			if (e.getSource() instanceof PLabel)
				NativeAccess.setAllowNavigationRepeat(false);
			
			// Focus lost to an open popup is flagged on the list, so setSelected does not reload
			// it when the popup closes.
			if (PopupFrame.getInstance().isShowing() && m_entryList != null)
				m_entryList.setShowingPopup(true);
				
			super.focusLost(e);
			Widget w = getWidget(e.getComponent());
			if (w != null) {
				switch (w.getType()) {
					case 3:
						// A tab that loses focus goes back to the normal title colour.
						if ((e.getSource() == m_adTabButton) ||
							(e.getSource() == m_ehTabButton) ||
							(e.getSource() == m_ilTabButton) ||
							(e.getSource() == m_mqTabButton) ||
							(e.getSource() == m_ruTabButton) ||
							(e.getSource() == m_vzTabButton))
						{
							((PButton)e.getSource()).setForeground(GUIColor.asConstant("TitleText"));
							((PButton)e.getSource()).repaint();
						}
						break;
				}
				
				if (e.getSource() instanceof PButton || e.getSource() instanceof PTextField)
					m_bfocusLostFromOtherComponent = true;
			}
		}
	}
    
    public void focusGained(FocusEvent e) {
		if (e != null) {
			super.focusGained(e);
			Component comp = e.getComponent();
			Widget w = getWidget(comp);
			
			// Navigation repeat is turned on for a label only if the focus did not just leave a
			// button or text field.
			if (comp instanceof PLabel && m_bfocusLostFromOtherComponent == false)
				NativeAccess.setAllowNavigationRepeat(true);
			
			m_bfocusLostFromOtherComponent = false;
			
			if (w != null) {
				switch (w.getType()) {
					case 3:
						// Focusing a tab is enough to jump the list to that tab's letters through
						// processTabClick, and the tab is painted in the focus colour. The
						// category and option buttons are skipped.
						if ((e.getSource() == m_categoryButton) || (e.getSource() == m_optionButton))  {
							// No tab handling for these buttons
						}
						else
						if ((e.getSource() == m_adTabButton) ||
							(e.getSource() == m_ehTabButton) ||
							(e.getSource() == m_ilTabButton) ||
							(e.getSource() == m_mqTabButton) ||
							(e.getSource() == m_ruTabButton) ||
							(e.getSource() == m_vzTabButton))
						{
							if (e.getSource() == m_adTabButton)
								onADTabButton(null);
							else
							if (e.getSource() == m_ehTabButton)
								onEHTabButton(null);
							else
							if (e.getSource() == m_ilTabButton)
								onILTabButton(null);
							else
							if (e.getSource() == m_mqTabButton)
								onMQTabButton(null);
							else
							if (e.getSource() == m_ruTabButton)
								onRUTabButton(null);
							else
							if (e.getSource() == m_vzTabButton)
								onVZTabButton(null);
							
							((PButton)e.getSource()).setForeground(GUIColor.asConstant("FocusText"));
							((PButton)e.getSource()).repaint();
						}
						break;
				}
			}
		}
	}



	public void textValueChanged(TextEvent e) {
		// Each change to the search text restarts the debounce in search().
		if(e.getID() == TextEvent.TEXT_VALUE_CHANGED) {
			synchronized(this) {
				search();
			}
		}
	}

	public PTextField getDirSearchField() {
		return m_tfSearch;
	}
	
	public void onCancelSelect() {
		PopupFrame.getInstance().hide(true);
	}

	public void onNewSelect() {
		boolean bShowPopup = true;
		
		// On system types 2, 6 and 9, the prompt is shown only while the path navigator is
		// available. Otherwise the edit screen opens directly, after the edit panel is reset.
		int iSystemType = SystemType.getType();
		switch (iSystemType) 		
		{
			case 2:
			case 6:
			case 9:
				// If pathnav is not online, allow user to continue without prompt
				bShowPopup = GatekeeperStatus.isPathNavigatorAvailable();
			break;
		}
		
		if(bShowPopup == true) {			
			// At the local entry limit, warning popup 31 comes first, and its OK leads on to the
			// same new-entry chooser as popup 0.
			if(DirectoryServiceManager.getInstance().reachedMaxLocalEntries(false)) {
				showPopupMessage(31);
			} else {
				showPopupMessage(0);
			}
		} else {
			DirectoryEditPanel.reset();
			Message msg = MessageFactory.getInstance().getMessage( 8, 39, "directoryserviceeditscrn1" );
			MessageRegistrar.getInstance().post( msg );
		}
	}
	
	public void onDeleteSelect() {
		if (m_entryList != null) {
			// Deletes the list's current entry. A local entry is deleted directly, or after popup
			// 1 when addressbookdeleteconfirm is exactly "True"; any other entry only gets popup
			// 13.
			int selectedItem = m_entryList.getTextIndex();
	
			if(selectedItem != -1) {
				DirectoryEntry de = (DirectoryEntry)DirectoryServiceManager.getInstance().getEntryListData().elementAt(selectedItem);
				if(de != null) {
					if (de.isLocal()) {
						m_selectedEntry = de;
						if (getConfigVar("addressbookdeleteconfirm").equals("True"))	
							showPopupMessage(1);
						else
							onDeleteContinue(m_selectedEntry);
						
					} else {
						// Global entries cannot be deleted
						showPopupMessage(13);
						
					}
				}
			} else {
				Trace.traceDebug(this, "onDelete() : Failed to delete directory entry. Either local/global directory and/or entry were null.");
			}
			
		}

	}
	
	public void onDeleteContinue(DirectoryEntry de)
	{
		// Deletes through the local service, type 2. The delete is flagged so that refreshList
		// keeps the display index chosen here instead of resetting it to 0.
		if(de != null && m_entryList != null)
		{
			LocalDirectory ds = (LocalDirectory)DirectoryServiceManager.getInstance().getService(2);
			if(ds != null)
			{
				m_entryList.setDeleteOperationInProgress(true);
				ds.deleteEntry(de);
			}
			DirectoryEntry newFocusEntry = null;
			
			// Focus moves to the row above the deleted one, or to row 1 when row 0 was deleted.
			// Example: deleting display row 3 focuses row 2.
			int currentDisplayIndex = m_entryList.getCurrentDisplayIndex();
			if (currentDisplayIndex > 0)
			{
				if (currentDisplayIndex > 0)
					currentDisplayIndex--;
				newFocusEntry = (DirectoryEntry)m_entryList.getDisplayLabel(currentDisplayIndex).getObject();
			}
			else if (currentDisplayIndex == 0)
			{
				newFocusEntry = (DirectoryEntry)m_entryList.getDisplayLabel(1).getObject();
			}
			
			m_entryList.setCurrentDisplayIndex( currentDisplayIndex );
			
			// setText runs between setDelete(true) and setDelete(false), so the list sees this
			// move as part of a delete.
			m_entryList.setDelete(true);
			if(newFocusEntry != null)
			{
				m_entryList.setText(newFocusEntry);	
			}
			
			m_entryList.setDelete(false);
			try{
				lockScreen(true);
				m_entryList.displayArrows();
				
				// The count is taken from the list size after the delete.
				int cnt = DirectoryServiceManager.getInstance().getEntryListData().size();
				setCountLabel(cnt, m_iSelectedIndex);
			}
			finally{
				lockScreen(false);
			}
		}
	}


	public void onEditSelect() {
		// Opens an editor for the selected entry, using its full information. A local single-site
		// entry opens the edit screen, and a local multi-site entry opens the multi-site panel
		// with "directorymain" as payload. Any other entry opens the edit screen only while
		// reachedMaxLocalEntries(true) returns false.
		int selectedItem = m_entryList.getTextIndex();

		if(selectedItem != -1) {
		    DirectoryEntry selectedEntry = (DirectoryEntry)DirectoryServiceManager.getInstance().getEntryListData().elementAt(selectedItem);
			if (selectedEntry != null) {
			
				// Fetch the complete entry, including the multisite data.
				selectedEntry = selectedEntry.getFullEntryInformation();
				if (selectedEntry != null) {
					if (selectedEntry.isLocal()) {
						if(!selectedEntry.isMultiSiteEntry())
						{
							DirectoryEditPanel.setSelectedEntry(selectedEntry);
							Message msg = MessageFactory.getInstance().getMessage( 8, 39, "directoryserviceeditscrn1" );
							MessageRegistrar.getInstance().post( msg );
						}
						else
						{
							String data = "directorymain";
							// The entry is handed over through a static setter before the
							// screen-change message is posted.
							DirectoryMultiSitePanel.setMultiSiteEntry((LocalDirectoryEntry)selectedEntry);
							Message msg = MessageFactory.getInstance().getMessage( 8, 39, "directorymultisitepanel" );
							msg.setPayload(data);
							MessageRegistrar.getInstance().post( msg );
						}
					} else {
						if(!DirectoryServiceManager.getInstance().reachedMaxLocalEntries(true)) {
							DirectoryEditPanel.setSelectedEntry(selectedEntry);
							Message msg = MessageFactory.getInstance().getMessage( 8, 39, "directoryserviceeditscrn1" );
							MessageRegistrar.getInstance().post( msg );
						}
					}
				}
			}
		} 
	}

	public void onCategoryButton(ActionEvent e) {
		// The popup opens to the right of the button. Example: a button at x 45 that is 120 wide
		// puts the popup at x 165. The categories come from the manager with CANCEL_STR appended,
		// and the configured category is preselected through its CATEGORY_ tag.
		Point location = ((PButton)e.getSource()).getLocationOnScreen();
		Dimension dim = ((PButton)e.getSource()).getSize();
		location.x += dim.width;

		m_categoryListBox = new PListBox();
		m_categoryListBox.setPreferredRowCount(5);
		m_categoryListBox.addActionListener(this);
		ListSource list = DirectoryServiceManager.getInstance().getCategoryList();
		list.addData("CANCEL_STR", LanguageBuilder.translateTag("CANCEL_STR"));
		list.translatedText(true);
		m_categoryListBox.setList(list);
		String selectedCategory = LanguageBuilder.translateTag("category".toUpperCase() + "_" + getConfigValue("category"));
		m_categoryListBox.setText(selectedCategory);
		m_categoryListBox.setFont(GUIFont.getFontMedium());
		m_categoryListBox.setBackground(GUIColor.getEDITFIELD_NOFOCUS_INNER_BACKGROUND());
		m_categoryListBox.setForeground(GUIColor.asConstant("TitleText"));
		PopupFrame.getInstance().showPopup(m_categoryListBox, location,
				m_categoryListBox.getPreferredSize(), false, PopupFrame
						.getInstance().getDefaultTimeout());
	}

	public void onOptionButton(ActionEvent e) {
		// Uses m_optionButton instead of the event, so onButtonPressed can call this with null.
		if(m_optionButton != null) 
		{
			Point location = m_optionButton.getLocationOnScreen();
			Dimension dim = m_optionButton.getSize();
			location.x += dim.width;

			m_optionListBox = new PListBox();
			m_optionListBox.setPreferredRowCount(4);
			m_optionListBox.addActionListener(this);

			ListSource list = new ListSource();
			
			// Suppression based on MMI File Value
			if (DirectoryServiceManager.getInstance().getAllowAddrBookEdit().equals("True"))
			{
				// When editing is allowed, New is always listed. GLOBAL and the GDS category add
				// Edit. The three service categories checked below add nothing more. Any other
				// category adds Edit and Delete. Cancel comes last. Example: category LOCAL gives
				// New, Edit, Delete, Cancel. An empty or null category counts as ALL. When editing
				// is not allowed, the popup list stays empty.
				String category = DirectoryServiceManager.getInstance().getCurrentCategoryStr();
				if (category == null || category.length()==0)
					category = "ALL";
				
				list.addData("CALLSCHED_NEW_ENTRY", LanguageBuilder.translateTag("CALLSCHED_NEW_ENTRY"));
				if (category.equalsIgnoreCase("GLOBAL") ||
						category.equalsIgnoreCase("Rallavex GDS"))
					list.addData("CALLSCHED_EDIT_ENTRY", LanguageBuilder.translateTag("CALLSCHED_EDIT_ENTRY"));
				else{
					if (category.equalsIgnoreCase("YAHOO") ||
							category.equalsIgnoreCase("Microsoft") ||
							category.equalsIgnoreCase("Nortel")) {
	                        // No edit or delete for these directories
	                } else {
						list.addData("CALLSCHED_EDIT_ENTRY", LanguageBuilder.translateTag("CALLSCHED_EDIT_ENTRY"));
						list.addData("DIR_CONTACTLIST_DELETE", LanguageBuilder.translateTag("DIR_CONTACTLIST_DELETE"));
	                }
				}
				list.addData("CANCEL_STR", LanguageBuilder.translateTag("CANCEL_STR"));
			}
			
			list.translatedText(true);
			m_optionListBox.setList(list);
			String selectedCategory = LanguageBuilder.translateTag(
							"category".toUpperCase() + "_" + 
							getConfigValue("category"));
			m_optionListBox.setText(selectedCategory);
			m_optionListBox.setFont(GUIFont.getFontMedium());
			m_optionListBox.setBackground(GUIColor.getEDITFIELD_NOFOCUS_INNER_BACKGROUND());
			m_optionListBox.setForeground(GUIColor.asConstant("TitleText"));
			PopupFrame.getInstance().showPopup(m_optionListBox, location,
					m_optionListBox.getPreferredSize(), false, PopupFrame
							.getInstance().getDefaultTimeout());
		}
	}
	
	public void onGDSButton(ActionEvent e) {
		// Without a successful registration the server page opens. Otherwise a two-row options
		// popup appears four button widths to the left and one button height below. Example: a 50
		// by 30 button at (500, 100) puts the popup at (300, 130).
		boolean bGDSEnabled = SystemSetting.anySuccessfulGDSRegistration();
		if (!bGDSEnabled) {
			showGDSPage();
		} else {
			Point location = ((PButton)e.getSource()).getLocationOnScreen();
			Dimension dim = ((PButton)e.getSource()).getSize();
			location.x -= dim.width*4;
			location.y += dim.height;

			m_directoryServiceOptions = new PListBox();
			m_directoryServiceOptions.setPreferredRowCount(2);
			m_directoryServiceOptions.addActionListener(this);
			ListSource list = getDirectoryServiceOptions();
			list.translatedText(true);
			m_directoryServiceOptions.setList(list);
			String selectedOption = LanguageBuilder.translateTag(
				"directoryserviceoptions".toUpperCase() + "_" + 
				getConfigValue("directoryserviceoptions"));
			m_directoryServiceOptions.setText(selectedOption);
			m_directoryServiceOptions.setFont(GUIFont.getFontMedium());
			m_directoryServiceOptions.setBackground(GUIColor.getEDITFIELD_NOFOCUS_INNER_BACKGROUND());
			m_directoryServiceOptions.setForeground(GUIColor.asConstant("TitleText"));
			PopupFrame.getInstance().showPopup(m_directoryServiceOptions, location,
					m_directoryServiceOptions.getPreferredSize(), false, PopupFrame
					.getInstance().getDefaultTimeout());
		}
	}
	
	private ListSource getDirectoryServiceOptions() {
		// Copies every choice except the last into a list of translated strings. Example: three
		// configured choices give a two-item list. With no choices it returns null.
		ListSource rtrnList = null;
		PVector directoryServiceOptions = ConfigurationChoice.getChoices("directoryserviceoptions");
		if(directoryServiceOptions != null) {
			int nSize = directoryServiceOptions.size()-1;
			String item = null;
			String transItem = null;
			rtrnList = new ListSource();
			for(int i = 0; i < nSize; i++) {
				item = (String)directoryServiceOptions.elementAt(i);
				transItem = LanguageBuilder.translateTag(item);
				rtrnList.addData(transItem);
			}
		}
		return rtrnList;
	}
	
	private void dialItem(DirectoryEntry de) {
		// Dials with the fixed arguments 0 and null.
		if (de != null) {
			Trace.traceDebug(this, "dialItem(): " + de.getName());
			DirectoryDialing.getInstance().dialItem(de, 0, null);
		}
	}
	
	public void onSelectTabButton(ActionEvent e) {
		// Scans only the rows currently shown, matching the first letter in either case, and
		// selects the first row in the tab's range, or row 0 when none match. Example: visible
		// rows "Bob", "Dan", "Eve" with E-H select row 2. With no visible entries, focus goes to
		// the category button instead.
		int i = 0;
		boolean bFound = false;

		if (m_entryList != null && m_entryList.getNumVisibleEntries() > 0) {
	
		    if (e.getSource() == m_adTabButton) {
		    	for(i=0; i< m_entryList.getNumVisibleEntries(); i++) {
			    	if (m_entryList.getDisplayLabel(i).getText().startsWith("a") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("A") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("b") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("B") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("c") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("C") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("d") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("D") ) 
			    	{
				    	bFound = true;
				    	break;
			    	}
		    	}
		    } else if (e.getSource() == m_ehTabButton) {
		    	for(i=0; i< m_entryList.getNumVisibleEntries(); i++) {
			    	if (m_entryList.getDisplayLabel(i).getText().startsWith("e") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("E") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("f") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("F") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("g") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("G") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("h") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("H") ) 
			    	{
				    	bFound = true;
				    	break;
			    	}
		    	}
		    } else if (e.getSource() == m_ilTabButton) {
		    	for(i=0; i< m_entryList.getNumVisibleEntries(); i++) {
			    	if (m_entryList.getDisplayLabel(i).getText().startsWith("i") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("I") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("j") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("J") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("k") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("K") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("l") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("L") )
			    	{
				    	bFound = true;
				    	break;
			    	}
		    	}
		    } else if (e.getSource() == m_mqTabButton) {
		    	for(i=0; i< m_entryList.getNumVisibleEntries(); i++) {
			    	if (m_entryList.getDisplayLabel(i).getText().startsWith("m") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("M") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("n") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("N") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("o") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("O") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("p") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("P") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("q") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("Q") ) 
			    	{
				    	bFound = true;
				    	break;
			    	}
		    	}
		    } else if (e.getSource() == m_ruTabButton) {
		    	for(i=0; i< m_entryList.getNumVisibleEntries(); i++) {
			    	if (m_entryList.getDisplayLabel(i).getText().startsWith("r") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("R") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("s") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("S") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("t") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("T") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("u") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("U") ) 
			    	{
				    	bFound = true;
				    	break;
			    	}
		    	}
		    } else if (e.getSource() == m_vzTabButton) {
		    	for(i=0; i< m_entryList.getNumVisibleEntries(); i++) {
			    	if (m_entryList.getDisplayLabel(i).getText().startsWith("v") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("V") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("w") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("W") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("x") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("X") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("y") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("Y") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("z") ||
			    		 m_entryList.getDisplayLabel(i).getText().startsWith("Z") ) 
			    	{
				    	bFound = true;
				    	break;
			    	}
		    	}
		    }
		    
		    if(bFound) {
		    	m_entryList.setSelected(i);
		    } else {
		    	m_entryList.setSelected(0);
		    }
		    
	    } else {
	    	m_categoryButton.requestFocus();
	    }
	}
	
	public void onADTabButton(ActionEvent e) {
		// Each tab handler stores its index, from 0 for A-D to 5 for V-Z, and starts the full-list
		// scan; focusGained calls these handlers with a null event.
		m_iSelectedTab = 0;
		processTabClick();
	}
	
	public void onEHTabButton(ActionEvent e) {
		m_iSelectedTab = 1;
		processTabClick();
	}
	
	public void onILTabButton(ActionEvent e) {
		m_iSelectedTab = 2;
		processTabClick();
	}
	
	public void onMQTabButton(ActionEvent e) {
		m_iSelectedTab = 3;
		processTabClick();
	}

	public void onRUTabButton(ActionEvent e) {
		m_iSelectedTab = 4;
		processTabClick();
	}

	public void onVZTabButton(ActionEvent e) {
		m_iSelectedTab = 5;
		processTabClick();
	}

	/**
	 * Pressed and typed keys need no handling; all key work runs on release.
	 */
	public void keyPressed(KeyEvent e) {

	}

	public void keyTyped(KeyEvent e) {

	}

	public void keyReleased(KeyEvent e) {
		if (e.getID() == KeyEvent.KEY_RELEASED) {
			// Any key released in the search field, except Enter and the arrows, posts message
			// 7/32, which comes back through update(Message) to the debounced search().
			if ((e.getSource() == m_tfSearch) && 
				(e.getKeyCode() != KeyEvent.VK_ENTER) && 
				(e.getKeyCode() != KeyEvent.VK_UP) && 
				(e.getKeyCode() != KeyEvent.VK_DOWN) &&
				(e.getKeyCode() != KeyEvent.VK_RIGHT) &&
				(e.getKeyCode() != KeyEvent.VK_LEFT)) 
			{
				String[] data = null;
	            Message messageNew = MessageFactory.getInstance().getMessage(7, 32, data);
	            MessageRegistrar.getInstance().post(messageNew);
			} else
			if (((e.getSource() == m_adTabButton) ||
				 (e.getSource() == m_ehTabButton) ||
				 (e.getSource() == m_ilTabButton) ||
				 (e.getSource() == m_mqTabButton) ||
				 (e.getSource() == m_ruTabButton) ||
				 (e.getSource() == m_vzTabButton)) &&
				 (e.getKeyCode() == KeyEvent.VK_LEFT))  
			{
				int i = 0;
				boolean bFound = false;
	
				if (m_entryList.getNumVisibleEntries() > 0) {    
				    if (e.getSource() == m_adTabButton) {
				    	for(i=0; i< m_entryList.getNumVisibleEntries(); i++) {
					    	if (m_entryList.getDisplayLabel(i).getText().startsWith("a") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("A") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("b") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("B") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("c") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("C") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("d") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("D") ) 
					    	{
						    	bFound = true;
						    	break;
					    	}
				    	}
				    } else if (e.getSource() == m_ehTabButton) {
				    	for(i=0; i< m_entryList.getNumVisibleEntries(); i++) {
					    	if (m_entryList.getDisplayLabel(i).getText().startsWith("e") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("E") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("f") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("F") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("g") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("G") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("h") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("H") ) 
					    	{
						    	bFound = true;
						    	break;
					    	}
				    	}
				    } else if (e.getSource() == m_ilTabButton) {
				    	for(i=0; i< m_entryList.getNumVisibleEntries(); i++) {
					    	if (m_entryList.getDisplayLabel(i).getText().startsWith("i") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("I") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("j") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("J") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("k") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("K") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("l") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("L") )
					    	{
						    	bFound = true;
						    	break;
					    	}
				    	}
				    } else if (e.getSource() == m_mqTabButton) {
				    	for(i=0; i< m_entryList.getNumVisibleEntries(); i++) {
					    	if (m_entryList.getDisplayLabel(i).getText().startsWith("m") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("M") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("n") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("N") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("o") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("O") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("p") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("P") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("q") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("Q") ) 
					    	{
						    	bFound = true;
						    	break;
					    	}
				    	}
				    } else if (e.getSource() == m_ruTabButton) {
				    	for(i=0; i< m_entryList.getNumVisibleEntries(); i++) {
					    	if (m_entryList.getDisplayLabel(i).getText().startsWith("r") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("R") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("s") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("S") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("t") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("T") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("u") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("U") ) 
					    	{
						    	bFound = true;
						    	break;
					    	}
				    	}
				    } else if (e.getSource() == m_vzTabButton) {
				    	for(i=0; i< m_entryList.getNumVisibleEntries(); i++) {
					    	if (m_entryList.getDisplayLabel(i).getText().startsWith("v") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("V") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("w") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("W") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("x") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("X") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("y") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("Y") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("z") ||
					    		 m_entryList.getDisplayLabel(i).getText().startsWith("Z") ) 
					    	{
						    	bFound = true;
						    	break;
					    	}
				    	}
				    }
				    
				    if(bFound) {
				    	m_entryList.setSelected(i);
				    } else {
				    	m_entryList.setSelected(0);
				    }
				    
			    } else {
			    	m_categoryButton.requestFocus();
			    }				
			}
			else if(e.getKeyCode() == KeyEvent.VK_RIGHT) {
				if(m_entryList.getNumVisibleEntries() > 0) {
					if((e.getSource() == m_tfSearch) || (e.getSource() == m_categoryButton) || (e.getSource() == m_optionButton)) {
						m_entryList.requestFocus();
					}
				} else {
					if(e.getSource() == m_tfSearch) {
						if (m_gdsButton != null && m_gdsButton.isVisible()) {
							m_gdsButton.requestFocus();
                        } else if (m_microsoftLCSButton != null) {
							m_microsoftLCSButton.requestFocus();
                        }
						else if (m_yahooButton != null) {
							m_yahooButton.requestFocus();
                        } else if (m_nortelButton != null) {
                            m_nortelButton.requestFocus();
                        }
						else if (m_categoryButton != null) {
							m_categoryButton.requestFocus();
                        } else if (m_optionButton != null) {
							m_optionButton.requestFocus();
                        } else {
                            m_tfSearch.requestFocus();
                        }
					} else if(e.getSource() == m_categoryButton) {
						if (m_gdsButton != null && m_gdsButton.isVisible()) {
							m_gdsButton.requestFocus();
                        } else if (m_microsoftLCSButton != null) {
							m_microsoftLCSButton.requestFocus();
                        }
						else if (m_yahooButton != null) {
							m_yahooButton.requestFocus();
                        } else if (m_nortelButton != null)  {
                            m_nortelButton.requestFocus();
                        }
					} else if(e.getSource() == m_optionButton) {
						if (m_gdsButton != null && m_gdsButton.isVisible()) {
							m_gdsButton.requestFocus();
                        } else if (m_microsoftLCSButton != null) {
							m_microsoftLCSButton.requestFocus();
                        }
						else if (m_yahooButton != null) {
							m_yahooButton.requestFocus();
                        } else if (m_nortelButton != null)  {
                            m_nortelButton.requestFocus();
                        }
					} 
				}
			} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				// Enter on the list dials the entry at the list's current text index.
				if (e.getSource() == m_entryList) {
					int selectedItem = -1;
					selectedItem = m_entryList.getTextIndex();
					DirectoryEntry de = (DirectoryEntry)DirectoryServiceManager.getInstance().getEntryListData().elementAt(selectedItem);
					if (de != null) {
						Trace.traceDebug(this, "keyReleased() : is calling dialItem");
						DirectoryDialing.getInstance().dialItem(de, 0, null);
					}
				}
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		// Handles picks in the three popups, told apart by event source.
		boolean bExist = false;
		
		if(e.getSource() == m_categoryListBox) {
			// translatedText is switched off for a moment so that getText returns the untranslated
			// key, such as CANCEL_STR, rather than the translated label the user sees.
			m_entryList.setAlwaysShowSelection(false);
			m_categoryListBox.getList().translatedText(false);
			String item = m_categoryListBox.getText();
			m_categoryListBox.getList().translatedText(true);
			DirectoryListData entryListData = DirectoryServiceManager.getInstance().getEntryListData();
			// A text index of -1 means nothing was picked; then only the search is cleared below.
			if (m_categoryListBox.getTextIndex() != -1) {
				PopupFrame.getInstance().hide(true);
				if(item.equalsIgnoreCase("EDIT_CATEGORY"))
				{
					showEditCategory();
				}
				else if (item.equalsIgnoreCase("CANCEL_STR"))
				{
					onCancelSelect();
				}				
				else
				{
					DirectoryServiceManager.getInstance().setCurrentCategoryStr(item);
					entryListData = DirectoryServiceManager.getInstance().populateEntryList(item, false);
					
					// A category with entries puts the list back at the top, shows "1 OF n" and
					// fetches the first entry's info. An empty category shows "0 OF 0", clears
					// both info lines and focuses the category button.
					if(entryListData != null && entryListData.size() > 0) {
						setCategoryLabel( DirectoryServiceManager.getInstance().getCurrentCategoryStr() );
						int cnt = entryListData.size();
						m_lCategoryLabel.repaint();
						m_entryList.setCurrentTopIndex(0);
						refreshList();
						setCountLabel(cnt, 0);
						m_entryList.displayArrows();
						
						showInfoThread(0);
					} else { 
						refreshList();	
						m_entryList.displayArrows();
						if(!item.equalsIgnoreCase("EDIT_CATEGORY"))
						{
							setCategoryLabel(item);
							m_lCategoryLabel.repaint();
						}
						setCountLabel(0, -1);
						m_lInfoLabel1.setText("");
						m_lInfoLabel2.setText("");	
						if(m_categoryButton != null) {
							m_categoryButton.requestFocus();
						}						
					} 
				}
			}
			// Every pick, and the no-pick case too, ends by repopulating the current category and
			// clearing the search text.
			clearSearch(true);
			
			m_entryList.setAlwaysShowSelection(true);
		}

		// The same untranslated lookup as above. Anything not recognised, Cancel included, hides
		// the popup.
		if(e.getSource() == m_optionListBox) {
			m_optionListBox.getList().translatedText(false);
			String item = m_optionListBox.getText();
			m_optionListBox.getList().translatedText(true);
			if(item != null) {
				if(item.equals("CALLSCHED_NEW_ENTRY")) {
					onNewSelect();
				} 
				else if(item.equals("CALLSCHED_EDIT_ENTRY")) {
					onEditSelect();
				} else if(item.equals("DIR_CONTACTLIST_DELETE")) {
					onDeleteSelect();
				} else { //Cancel Item Selected
					onCancelSelect();
				}
			}
		} else if(e.getSource() == m_directoryServiceOptions) {
			if(m_directoryServiceOptions.getTextIndex() != -1) {
				PopupFrame.getInstance().hide(true);
				// The first option posts message 7/77 with the GDS category name; any other option
				// opens the server page.
				if(m_directoryServiceOptions.getTextIndex() == 0){
					String data = "Rallavex GDS";
					Message msg = MessageFactory.getInstance().getMessage( 7, 77, data );
					MessageRegistrar.getInstance().post( msg );
				} else {
					showGDSPage();
				}
			}
		}
	}

	public void showPopupMessage(int messageTagConst) {
		// Shows one of four modal popups by tag: 31 for the local entry limit, 0 for the new-entry
		// type, 1 for delete confirmation and 13 for a global entry that cannot be deleted. Other
		// values do nothing. Where the list has entries, it is flagged as showing a popup first,
		// so setSelected does not reload it afterwards.
		int nSelection = 0;
		Enumeration e = null;
		DirectoryService ds = null;
		
		switch(messageTagConst) {
			case 31:
				if (m_entryList != null && m_entryList.getNumVisibleEntries() > 0)
					m_entryList.setShowingPopup(true);
				String[] arrBtnNames = { LanguageBuilder.translateTag("CANCEL_STR").toString(),
													LanguageBuilder.translateTag("OK_PROMPT").toString() };
				nSelection = PopupFrame.getInstance().showModalMessageBox(
						LanguageBuilder.translateTag("MAX_LOCAL_ENTRIES").toString(),
						arrBtnNames, PopupFrame.getInstance().getDefaultTimeout());
				
				// Button 1, OK, continues to the new-entry chooser; otherwise focus goes back to a
				// non-empty list.
				if (nSelection == 1)
					showPopupMessage(0);
				else 
					if (m_entryList != null && m_entryList.getNumVisibleEntries() > 0)
						m_entryList.requestFocus();
				
				break;
			case 0:

				String[] buttons = { LanguageBuilder.translateTag("ONESITE").toString(),
						LanguageBuilder.translateTag("MULTISITE_ENTRY").toString() };
				nSelection = PopupFrame.getInstance().showModalMessageBox(
						LanguageBuilder.translateTag("DIRECTORY_NEW").toString(),
						buttons, PopupFrame.getInstance().getDefaultTimeout());
				
				// ---------------------------------------
				// Clean out any Rallavex entries that we
				// have added to the address book.
				// ---------------------------------------
				ds = DirectoryServiceManager.getInstance().getService(2);
				// Before an editor opens, local entries that carry either of the two fixed names
				// tested below are deleted, and then both edit panels are reset.
				if(ds != null)
				{
					LocalDirectoryEntry lde = null;
					PVector entries = (PVector)((LocalDirectory)ds).getLocalList();
					if(entries != null)  
					{
						
						for(int i=0; i < entries.size(); i++) {
							lde = (LocalDirectoryEntry)entries.get(i);
							if(lde != null)
							{
					            Trace.traceInfo(this, "#### showPopupMessage() : deleting lde.getName() = " + lde.getName());
								if(lde.getName().equals("Rallavex Entry") || lde.getName().equals("Rallavex MP")) 
								{
									((LocalDirectory)ds).deleteEntry(lde);
								}
							}
						}
					}
					
					String data = "directorymain";

					DirectoryEditPanel.reset();
					DirectoryMultiSitePanel.reset();
					
					Message msg;
					// Result 0 opens the single-site editor and any other result the multi-site
					// panel, both with "directorymain" as payload.
					if (nSelection == 0)
							msg = MessageFactory.getInstance().getMessage( 8, 39, "directoryserviceeditscrn1" );
					else
							msg = MessageFactory.getInstance().getMessage( 8, 39, "directorymultisitepanel" );
					msg.setPayload(data);
					MessageRegistrar.getInstance().post( msg );
					
				}

				break;
			case 1:
				if (m_entryList != null && m_entryList.getNumVisibleEntries() > 0)
					m_entryList.setShowingPopup(true);
				
				String[] arrBtnNames1 = { LanguageBuilder.translateTag("NO").toString(),
													LanguageBuilder.translateTag("YES").toString() };
				nSelection = PopupFrame.getInstance().showModalMessageBox(
						LanguageBuilder.translateTag("DIRECTORY_DELETE_CONFIRM").toString(),
						arrBtnNames1);
				// Yes, button 1, deletes the held m_selectedEntry; No returns focus to a non-empty
				// list.
				if (nSelection == 1)
				{
					onDeleteContinue(m_selectedEntry);
				} else {
					if (m_entryList != null && m_entryList.getNumVisibleEntries() > 0)
						m_entryList.requestFocus();
				}
				break;
			case 13:
				if (m_entryList != null && m_entryList.getNumVisibleEntries() > 0)
					m_entryList.setShowingPopup(true);
				
				// A message with no buttons; afterwards focus returns to a non-empty list.
				PopupFrame.getInstance().showModalMessageBox(LanguageBuilder.translateTag("CANNOT_DELETE_GLOBAL").toString(), null, PopupFrame.getInstance().getDefaultTimeout());
				if (m_entryList != null && m_entryList.getNumVisibleEntries() > 0)
					m_entryList.requestFocus();
				break;
		}
	}

	public boolean update(int nIndex) {
		//check the nIndex if it's the one that we subscribed.
		if (nIndex == m_updateInfoID) {
			m_updateInfoID = -1;
			showInfoThread(m_entryList.getTextIndex());
			return false;
		} else
		if (nIndex == m_searchTimerID) {
			ThreadTimer.getInstance().unsubscribe(this, m_searchTimerID);
			performSearch();
		}
		
		return true;
	}

	public void update(Message msg) {
		// For message 9, the first parameter names the event. A refresh reloads the list, and each
		// registration update passes its second parameter as the status to updateServerImage for
		// server type 3, 5, 6 or 4. Unknown parameters are ignored.
		if (null != msg) {
			switch (msg.getIdentifier()) {
				case 43:
					onButtonPressed(msg);
					break;
				case 9:
					String messageParam = null;
					String messageParam1 = null;
					messageParam = msg.parameterAt(0);
					if (messageParam != null) {
							if (messageParam.equals("REFRESH_DISPLAYED_LIST")) {
								refreshList();
								break;
							} else if(messageParam.equals("GDS_REGISTRATION_STATUS_UPDATE")) {
								messageParam1 = msg.parameterAt(1);
								updateServerImage(3, messageParam1);
								break;
							} else if(messageParam.equals("YAHOO_REGISTRATION_STATUS_UPDATE")) {
								messageParam1 = msg.parameterAt(1);
								updateServerImage(5, messageParam1);
								break;
							} else if(messageParam.equals("MICROSOFTLCS_REGISTRATION_STATUS_UPDATE")) {
								messageParam1 = msg.parameterAt(1);
								updateServerImage(6, messageParam1);
								break;
							} else if(messageParam.equals("NORTEL_REGISTRATION_STATUS_UPDATE")) {
								messageParam1 = msg.parameterAt(1);
								updateServerImage(4, messageParam1);
								break;
							}
					}
					break;
				case 32:
	                search();
	                break;
			}
		}
	}

	public void onButtonPressed(Message msg) {
		DirectoryEntry de = null;
		int selectedItem = -1;
		if(msg.parameterCount() > 0) {
            ButtonPressed button = (ButtonPressed)msg.getPayload();
            if( button != null && button.isValid() ) {
				// Repeated presses are ignored, so holding a button acts only once.
				if(button.isRepeated()) {
					return;
				}

				switch(button.getButtonFunction()) {
					case 7:		
					case 30:
						// Select depends on the opening screen: 1 adds the entry to the multi-site
						// list, 0 adds it to the sites list, 2 does nothing, and any other value
						// dials the selected entry.
						switch(ms_iSetFromWhichScreen)	{
						case 1:
							m_entryList.setEntryToMultisiteList();
							break;
						case 0:
							m_entryList.setEntryToSitesList();
							break;
						case 2:  // opened from the scheduler
							break;
						default:
								de = null;
								selectedItem = m_entryList.getTextIndex();
								de = (DirectoryEntry)DirectoryServiceManager.getInstance().getEntryListData().elementAt(selectedItem);
								if (de != null) {
									Trace.traceDebug(this, "onButtonPressed() : is calling dialItem");
									dialItem(de);
								}
							break;
						}
						break;
					// Delete acts on the list only when editing is allowed.
					case 9: 
						// in the search field delete only erases (a backspace there)
						if (DirectoryServiceManager.getInstance().getAllowAddrBookEdit().equals("True") && (m_tfSearch == null || !m_tfSearch.hasFocus()))
						  onDeleteSelect();
						break;
					case 15: //Keyboard Button Pressed on Remote Control
						// The keyboard opens through the search field's widget, so m_tfSearch must
						// be bound for the cast to work.
						m_bSearchFromKeyboard = true;
						Widget w = getWidget(m_tfSearch);
						((WidgetEditBox)w).onShowKeyboard();
                        break;
					case 23:
						onOptionButton(null);
						break;
					case 26: // scroll up
						if (m_entryList != null) {
							m_entryList.updateIndex(0);
							if(m_entryList.getDataPanel() != null) {
								m_entryList.getDataPanel().repaint();
							}
						}
						break;
					case 27: // scroll down
						if (m_entryList != null) {
							m_entryList.updateIndex(1);
							if(m_entryList.getDataPanel() != null) {
								m_entryList.getDataPanel().repaint();
							}
						}
						break;
				}
            }
        }
	}

	/**
	 * Will popup the keyboard and delegate key events to the object returned
	 * from the focus manager.
	 * 
	 * @param comp the text field requesting the keyboard
	 */
	public void onShowKeyBoard(PTextField comp) {
		// Only the search field gets a keyboard; its input is capped at 255 characters, and the
		// popup timeout is 12000.
		String help = null;
		KeyboardPanel keyboard = null;
    
		if (comp == m_tfSearch) {
			help = LanguageBuilder.translateTag("ABK_SEARCH");
			m_tfSearch.setMaxChar(255);
			keyboard = new KeyboardPanel(m_tfSearch, help);
			PopupFrame.getInstance().showPopup(keyboard, null, keyboard.getPreferredSize(), false, 12000);
		}
    }

	protected void processTabClick() {
		// Jumps the list to the first entry whose name starts with a letter of the selected tab,
		// scanning the whole data rather than only the visible rows. When a tab has no match, the
		// method calls itself on neighbouring tabs until one matches or every tab has been tried.
		boolean bFound = false;
		DirectoryEntry de = null;
		DirectoryListData listData = DirectoryServiceManager.getInstance().getEntryListData();
		if (listData != null && listData.size() > 0) {
			try {
				// Tracks nesting depth. The matching decrement is at the end of the method and
				// runs even when the list is empty.
				m_processTabClickCount++;
				
				if (m_iSelectedTab >= 0)  {
					String name = null;

					// Selection display is off, and m_bTabSelection is set, while the scan moves
					// the list.
					m_entryList.setAlwaysShowSelection(false);
					m_bTabSelection = true;
					switch(m_iSelectedTab) {
						case 0: //ad
							// The first name in range wins, in either case. Names that start with
							// any other character, such as a digit, match no tab.
							for(int i=0; i<listData.size(); i++) {
								de = (DirectoryEntry)listData.elementAt(i);
								if(de != null) {
									name = de.getName();
									if(name.startsWith("a") || name.startsWith("A")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									} 
									else if(name.startsWith("b") || name.startsWith("B")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									}
									else if(name.startsWith("c") || name.startsWith("C")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									}
									else if(name.startsWith("d") || name.startsWith("D")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									}
								}
							}
							break;
						case 1: //eh					
							for(int i=0; i<listData.size(); i++) {
								de = (DirectoryEntry)listData.elementAt(i);
								if(de != null) {
									name = de.getName();
									if(name.startsWith("e") || name.startsWith("E")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									} 
									else if(name.startsWith("f") || name.startsWith("F")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									}
									else if(name.startsWith("g") || name.startsWith("G")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									}
									else if(name.startsWith("h") || name.startsWith("H")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									}
								}
							}
							break;
						case 2: //il
							for(int i=0; i<listData.size(); i++) {
								de = (DirectoryEntry)listData.elementAt(i);
								if(de != null) {
									name = de.getName();
									if(name.startsWith("i") || name.startsWith("I")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									} 
									else if(name.startsWith("j") || name.startsWith("J")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									}
									else if(name.startsWith("k") || name.startsWith("K")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									}
									else if(name.startsWith("l") || name.startsWith("L")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									}
								}
							}
							break;
						case 3: //mq
							for(int i=0; i<listData.size(); i++) {
								de = (DirectoryEntry)listData.elementAt(i);
								if(de != null) {
									name = de.getName();
									if(name.startsWith("m") || name.startsWith("M")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									} 
									else if(name.startsWith("n") || name.startsWith("N")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									}
									else if(name.startsWith("o") || name.startsWith("O")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									}
									else if(name.startsWith("p") || name.startsWith("P")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									}
									else if(name.startsWith("q") || name.startsWith("Q")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									}
								}
							}
							break;
						case 4: //ru
							for(int i=0; i<listData.size(); i++) {
								de = (DirectoryEntry)listData.elementAt(i);
								if(de != null) {
									name = de.getName();
									if(name.startsWith("r") || name.startsWith("R")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									} 
									else if(name.startsWith("s") || name.startsWith("S")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									}
									else if(name.startsWith("t") || name.startsWith("T")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									}
									else if(name.startsWith("u") || name.startsWith("U")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									}
								}
							}
							break;
						case 5: //vz
							for(int i=0; i<listData.size(); i++) {
								de = (DirectoryEntry)listData.elementAt(i);
								if(de != null) {
									name = de.getName();
									if(name.startsWith("v") || name.startsWith("V")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									} 
									else if(name.startsWith("w") || name.startsWith("W")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									}
									else if(name.startsWith("x") || name.startsWith("X")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									}
									else if(name.startsWith("y") || name.startsWith("Y")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									}
									else if(name.startsWith("z") || name.startsWith("Z")) {
										m_entryList.setText(de);
										bFound = true;
										break;
									}
								}
							}
							break;
					}
					
					m_bTabSelection = false;
					
					// A match resets all neighbour-search state, so the next click starts fresh,
					// and then refreshes the info, the image and the tab painting.
					if(bFound) {
						m_bUp = true;
						m_bUpDone = false;
						m_bDownDone = false;
						m_bFoundNextAvailable = false;
						m_currentTab = -1;
						m_tabDiff = 0;
						showInfoThread(m_entryList.getTextIndex());
						de = (DirectoryEntry)listData.elementAt(m_entryList.getTextIndex());
						if (de != null)
							setGlobalImageButton(de.getEntryType());
						repaintTabs();
					} else {
						m_bTabSelection = true;
						
						// Move on to the nearest tab that has entries, alternating up and down.
						if(!m_bFoundNextAvailable) {
							// The first miss records the tab first picked in m_currentTab.
							m_currentTab = m_iSelectedTab;
							m_bFoundNextAvailable = true;
						}
						
						// From tab 0 the search walks up one tab per call, and from tab 5 it walks
						// down one tab per call, stopping at the far end.
						if(m_currentTab == 0) {
							if((m_iSelectedTab + 1) <= 5) {
								m_iSelectedTab = m_iSelectedTab + 1;
								processTabClick();
							}
						} else if(m_currentTab == 5) {
							if((m_iSelectedTab - 1) >= 0) {
								m_iSelectedTab = m_iSelectedTab - 1;
								processTabClick();
							}
						} else {
							// From a middle tab the offset grows by one at each step while the
							// direction alternates. Example starting at tab 2: tabs 1, 3 and 0 are
							// tried; once tab 0 is done, tabs 4 and 5 follow. When both ends are
							// done, the state resets and the search stops without a match.
							if((m_bUpDone && m_bDownDone) || m_currentTab <= 0 || m_currentTab >= 5) {
								m_tabDiff = 0;
								m_currentTab = -1;
								m_bUp = true;
								m_bTabSelection = false;
								m_bFoundNextAvailable = false;
								m_bUpDone = false;
								m_bDownDone = false;
							} else {
								m_tabDiff++;
								if(m_bUp) {
									if(!m_bDownDone) {
										m_bUp = false;
									}
									if(!m_bUpDone) {
										if(m_bDownDone) {
											if(m_iSelectedTab > m_currentTab) {
												if((m_iSelectedTab - m_tabDiff) >= 0) {
													m_iSelectedTab = m_iSelectedTab - m_tabDiff;
												}
											} else {
												if((m_iSelectedTab - 1) >= 0) {
													m_iSelectedTab = m_iSelectedTab - 1;
												}
											}
										} else {
											if((m_iSelectedTab - m_tabDiff) >= 0) {
												m_iSelectedTab = m_iSelectedTab - m_tabDiff;
											}
										}
										if(m_iSelectedTab == 0) {
											m_bUpDone = true;
										}
									}
								} else {
									if(!m_bUpDone) {
										m_bUp = true;
									}
									if(!m_bDownDone) {
										if(m_bUpDone) {
											if(m_iSelectedTab < m_currentTab) {
												if((m_iSelectedTab + m_tabDiff) <= 5) {
													m_iSelectedTab = m_iSelectedTab + m_tabDiff;
												}
											} else {
												if((m_iSelectedTab + 1) <= 5) {
													m_iSelectedTab = m_iSelectedTab + 1;
												}
											}
										} else {
											if((m_iSelectedTab + m_tabDiff) <= 5) {
												m_iSelectedTab = m_iSelectedTab + m_tabDiff;
											}
										}
										if(m_iSelectedTab == 5) {
											m_bDownDone = true;
										}
									}
								}
								processTabClick();
							}
						}
						// On a miss this call hides the global image and clears the info lines.
						setGlobalImageButton(2);
						showInfoThread(-1);
					}
				}
			} catch (Exception e) {
				// Exceptions are traced and not rethrown.
				Trace.traceError(this, "processTabClick() throws an exception");
			}
		}
		
		// The counter is decremented on every return. Clamping it to 0 covers the empty-list case,
		// which never incremented it.
		m_processTabClickCount--;
		if (m_processTabClickCount <= 0) {
			m_entryList.setAlwaysShowSelection(true);
			m_processTabClickCount = 0;
		}
		
		// The count label is refreshed on every call, nested calls included.
		setCountLabel(DirectoryServiceManager.getInstance().getEntryListData().size(), m_entryList.getTextIndex());
	}
	
	//-------------------------------------------------------------------------------------------------
	public void refreshList() {
		// Reloads the list from the manager with the screen locked, and finally unlocks it;
		// exceptions are traced.
		try {
			if(m_entryList != null) {
				lockScreen(true);
				DirectoryListData listData = DirectoryServiceManager.getInstance().getEntryListData();
				m_entryList.setList(listData);
				
				// With no entries, focus goes to the search field during a search and to the
				// category button otherwise.
				if(listData == null || listData.size() == 0) {
					if(ms_strSearch != null && ms_strSearch.length() > 0) {
						m_tfSearch.requestFocus();
					} else if(m_categoryButton != null) {
						m_categoryButton.requestFocus();
					}
				} else {
					// After a delete, the display index set by onDeleteContinue is kept and the
					// delete flag is cleared; otherwise the list goes back to row 0.
					if(!m_entryList.isEntryDeletingInProgress())
					{
						m_entryList.setCurrentDisplayIndex(0);
					} else {
						m_entryList.setDeleteOperationInProgress(false);
					}
				
					// Keep focus in the search field while a search is active,
					// otherwise focus the entry list.
					if(ms_strSearch != null && ms_strSearch.length() > 0) {
						m_tfSearch.requestFocus();
					} else {
						m_entryList.requestFocus();
					}
				}
				setCountLabel(listData.size(), m_iSelectedIndex);
			}
		} catch (Exception e) {
			Trace.traceError(this, "refreshList() throws an exception");
		} finally{
			lockScreen(false);
		}
	}
	
	/**
	 * Carries the panel and the row index into the thread that showInfoThread starts.
	 */
	public class ShowInfoData {
		DirectoryForMultiSite m_panel;
		int m_index;
		
		public ShowInfoData(DirectoryForMultiSite panel, int index) {
			m_panel = panel;
			m_index = index;
		}
	}
	
	public void showInfoThread(int selectedEntry) {
		// Each call starts a new thread that runs showInfo, so the caller does not wait for number
		// normalisation. Any Throwable in that thread is traced and dropped.
		final ShowInfoData d = 	new ShowInfoData(this, selectedEntry);
		new Thread() {
			public void run() {
				try {
					d.m_panel.showInfo(d.m_index);
				} catch (Throwable e) {
					Trace.traceDebug(this, "showInfoThread() has encountered an exception.");
				}
			}
		}.start();
	}
	
	private void setIP(String ipAddress) {
		if(ipAddress != null && ipAddress.length() > 0) {
			m_lInfoLabel1.setText("IP: " + ipAddress);
		}
	}

	private void setDisplayNumber(String number, int type, int displayLine, String presence) {
		// Builds "<label>: <number>" by type. Types 1, 2, 3, 8 and 10 take CallType's text, 109
		// shares the text of type 2, and 7 and 105 use the PHONE and MOBILE1 tags. The extra codes
		// use fixed prefixes, and SIP_EMAIL shows only when SIP dialing is possible. An empty
		// number or an unknown type gives empty text.
		String displayText = "";
		if(number != null && number.length() > 0) {
		
			switch(type) {
				case 1:
					displayText = CallType.asDisplayText(1) + ": " + number;
					break;
				case 2:
				case 109:
					displayText = CallType.asDisplayText(2) + ": " + number;
					break;
				case 3:
					displayText = CallType.asDisplayText(3) + ": " + number;
					break;
				case 7:
					displayText = LanguageBuilder.translateTag("PHONE") + ": " + number;
					break;
				case 8:
					displayText = CallType.asDisplayText(8) + ": " + number;
					break;
				case 10:
					displayText = CallType.asDisplayText(10) + ": " + number;
					break;
				case 105:
					displayText = LanguageBuilder.translateTag("MOBILE1") + ": " + number;
					break;
				// --------------------------------------------------------
				// SIP/email numbers and the Yahoo and Microsoft LCS
				// network addresses.
				// --------------------------------------------------------
				case SIP_EMAIL:
					if (SystemSetting.canDialSIP()) {
						displayText = "SIP/EMAIL: " + number;
					}
					break;
				case YAHOO:
					displayText = "YAHOO: " + number;
					break;
				case MICROSOFTLCS:
					displayText = "MICROSOFTLCS: " + number;
					break;
			}
		}
		switch(displayLine) {
			case 1:
				m_lInfoLabel1.setText(displayText);
				m_lInfoLabel2.setText("");
				break;
			case 2:
				m_lInfoLabel2.setText(displayText);
				break;
		}
	}

	public void showCallInfo(DirectoryEntry selectedEntry) {
		if(selectedEntry != null) {
			// Fetch the complete entry, including the multisite data.
			selectedEntry = selectedEntry.getFullEntryInformation();
			
			PVector normalizedNumbers = NumberNormalizationClass.getInstance().normalizeNumberToDisplay(selectedEntry);
			if(normalizedNumbers != null && normalizedNumbers.size() >= 4) {
				if(((String)normalizedNumbers.get(0)).length() > 0) {
					setIP((String)normalizedNumbers.get(0));					
					if(((String)normalizedNumbers.get(1)).length() > 0) {
						setDisplayNumber(((String)normalizedNumbers.get(1)), 2, 2, selectedEntry.getPresence());
					} else if(((String)normalizedNumbers.get(2)).length() > 0) {
						setDisplayNumber(((String)normalizedNumbers.get(2)), 7, 2, selectedEntry.getPresence());
					} else if(((String)normalizedNumbers.get(3)).length() > 0) {
						setDisplayNumber(((String)normalizedNumbers.get(3)), 105, 2, selectedEntry.getPresence());
                    } else if(((String)normalizedNumbers.get(4)).length() > 0) {
                        setDisplayNumber(((String)normalizedNumbers.get(4)), SIP_EMAIL, 2, selectedEntry.getPresence());
                    } else {
						setDisplayNumber(null, -1, 2, selectedEntry.getPresence());
					}
				} else if(((String)normalizedNumbers.get(1)).length() > 0) {
					setDisplayNumber(((String)normalizedNumbers.get(1)), 2, 1, selectedEntry.getPresence());
					if(((String)normalizedNumbers.get(2)).length() > 0) {
						setDisplayNumber(((String)normalizedNumbers.get(2)), 7, 2, selectedEntry.getPresence());
					} else if(((String)normalizedNumbers.get(3)).length() > 0) {
						setDisplayNumber(((String)normalizedNumbers.get(3)), 105, 2, selectedEntry.getPresence());
                    } else if(((String)normalizedNumbers.get(4)).length() > 0) {
                        setDisplayNumber(((String)normalizedNumbers.get(4)), SIP_EMAIL, 2, selectedEntry.getPresence());
                    } else {
						setDisplayNumber(null, -1, 2, selectedEntry.getPresence());
					}
				} else if(((String)normalizedNumbers.get(2)).length() > 0) {
					setDisplayNumber(((String)normalizedNumbers.get(2)), 7, 1, selectedEntry.getPresence());
					if(((String)normalizedNumbers.get(3)).length() > 0) {
						setDisplayNumber(((String)normalizedNumbers.get(3)), 105, 2, selectedEntry.getPresence());
                    } else if(((String)normalizedNumbers.get(4)).length() > 0) {
                        setDisplayNumber(((String)normalizedNumbers.get(4)), SIP_EMAIL, 2, selectedEntry.getPresence());
                    } else {
						setDisplayNumber(null, -1, 2, selectedEntry.getPresence());
					}
				} else if(((String)normalizedNumbers.get(3)).length() > 0) {
					setDisplayNumber(((String)normalizedNumbers.get(3)), 105, 1, selectedEntry.getPresence());
					if(((String)normalizedNumbers.get(4)).length() > 0) {
						setDisplayNumber(((String)normalizedNumbers.get(4)), SIP_EMAIL, 2, selectedEntry.getPresence());
                    } else {
						setDisplayNumber(null, -1, 2, selectedEntry.getPresence());
					}
                } else if(((String)normalizedNumbers.get(4)).length() > 0) {
                    setDisplayNumber(((String)normalizedNumbers.get(4)), SIP_EMAIL, 1, selectedEntry.getPresence());
                    setDisplayNumber(null, -1, 2, selectedEntry.getPresence());                    
                }
			}
		}
		
		// The labels are shown only when the manager enables directory info, even if nothing was
		// written above.
		if(DirectoryServiceManager.getInstance().showDirectoryInfo()) {
			m_lInfoLabel1.setVisible(true);
			m_lInfoLabel2.setVisible(true);
			m_lInfoLabel1.repaint();
			m_lInfoLabel2.repaint();
		} else {
			m_lInfoLabel1.setVisible(false);
			m_lInfoLabel2.setVisible(false);
		}
	}
	
	public void showInfo(int selectedEntry) {
		// Does nothing when directory info is off. A call less than 400 ms after the previous one
		// clears the lines, hides the global image and schedules a single delayed retry, so the
		// numbers update only once scrolling pauses.
		if(DirectoryServiceManager.getInstance().showDirectoryInfo()) {
			String str = null;
			long nDiff = 0;
			long nStart = System.currentTimeMillis();
			String strIsdnNumber = null;
		
			nDiff = System.currentTimeMillis() - ms_infoTime;
			if(nDiff >= 400) {
				// A negative index, such as the -1 that processTabClick passes on a miss, clears
				// both lines.
				if (selectedEntry < 0) {
					if(m_lInfoLabel1 != null) {
						m_lInfoLabel1.setText("");
					}
					
					if(m_lInfoLabel2 != null) {
						m_lInfoLabel2.setText("");
					}
				} else {
					DirectoryListData list = DirectoryServiceManager.getInstance().getEntryListData();
					if(list != null && list.size() > 0) {
						DirectoryEntry directoryEntry = (DirectoryEntry)list.elementAt(selectedEntry);
						if(directoryEntry != null) {
							setGlobalImageButton(directoryEntry.getEntryType());
							// A multi-site entry shows a single MULTISITE_ENTRY line instead of
							// numbers.
							if(!directoryEntry.isMultiSiteEntry()) {
								showCallInfo(directoryEntry);
							} else {
								m_lInfoLabel1.setText(LanguageBuilder.translateTag("MULTISITE_ENTRY").toString());
								m_lInfoLabel2.setText("");	
							}
						}
					} else {
						m_lInfoLabel1.setText("");
						m_lInfoLabel2.setText("");
					}
				}
			} else {
				if (m_updateInfoID == -1) {
					m_lInfoLabel1.setText("");
					m_lInfoLabel2.setText("");
					setGlobalImageButton(2);
					m_updateInfoID = ThreadTimer.getInstance().subscribe(this, INFO_UPDATE_TIMER, false);
					}
			}	
			
			if(m_globalImageButton != null && m_globalImageButton.isVisible()) {
				m_globalImageButton.repaint();
			}
			
			// Stamped on every call, throttled or not, so each call restarts the 400 ms window.
			ms_infoTime = System.currentTimeMillis();
		}
	}

	/* (non-Javadoc)
	 * @see rallavex.framework.ContentPanel#showHelp()
	 */
	public boolean showHelp() {
		// When a focused widget has a help tag, shows its translated help in a seven-line label.
		// With no current widget, shows the selected entry's details instead.
		int cnt = 0;
		boolean bRC = false;
		PPanel mpPanel = null;
		PPanel ssPanel = null;
		String helpText = null;
		
		Widget w = getCurrentWidget();
		if (w != null) {
			String helpTag = w.getHelpLanguageTag();
			if (helpTag != null) {
				helpText = LanguageBuilder.translateTag(helpTag);
				if (helpText != null) {
					PLabel label = new PLabel(helpText, 0, 0);
					label.setPreferredNumberLines(7);
					label.setFont(GUIFont.getFont(GUIFont.getBaselineSize()));
					label.setForeground(GUIColor.asConstant("NoVideoBleed"));
					
					// Flagging the popup keeps setSelected from reloading the list when the popup
					// closes.
					if (m_entryList != null)
						m_entryList.setShowingPopup(true);

					showHelpPopup(label);
					bRC = true;
				}
			}
		} else {
			PLabel nameLabel = null;
			PLabel nameValue = null;
			PLabel isdnLabel = null;
			PLabel isdnValue = null;
			PLabel isdnSpeedLabel = null;
			PLabel isdnSpeedValue = null;
			PLabel ipLabel = null;
			PLabel ipValue = null;
			PLabel ipSpeedLabel = null;
			PLabel ipSpeedValue = null;
			PLabel phoneLabel = null;
			PLabel phoneValue = null;
			PLabel mobileLabel = null;
			PLabel mobileValue = null;
			PLabel emailLabel = null;
			PLabel emailValue = null;
			PLabel categoryLabel = null; 
			PLabel categoryValue = null;
			PLabel serverAddressLabel = null;
			PLabel serverAddressValue = null;
			PLabel presenceLabel = null;
			PLabel presenceValue = null;
			
			String speed = null;
			
			DirectoryEntry selectedEntry = null;
			
			int selectedEntryIndex = m_entryList.getTextIndex();
			selectedEntry = (DirectoryEntry)DirectoryServiceManager.getInstance().getEntryListData().elementAt(selectedEntryIndex);
			
			if (selectedEntry != null) {
				// Fetch the complete entry, including the multisite data.
				selectedEntry = selectedEntry.getFullEntryInformation();
				if (selectedEntry != null) {				
					nameLabel = new PLabel("     " + LanguageBuilder.translateTag("NAMEC").toString());
					nameValue = new PLabel(selectedEntry.getDisplayName(true));
					
					// A multi-site entry gets a grid with name, speed and a site/call-type header,
					// then one row per site. The base of 6 rows grows by one for each site beyond
					// three, and the font shrinks by 2 for every further two sites. Example: 6
					// sites give 9 rows at baseline size minus 4. More than nine sites keep the
					// base rows and font.
					if (selectedEntry.isMultiSiteEntry()) {	
						int rows = 6;
						Font font = GUIFont.getFont(GUIFont.getBaselineSize());
						int num = ((LocalDirectoryEntry)selectedEntry).getNumberOfEntries();
						if (num > 0)
						{
							switch (num)
							{
								case 4: rows++; font = GUIFont.getFont(GUIFont.getBaselineSize() - 2);
									break;
								case 5: rows+=2; font = GUIFont.getFont(GUIFont.getBaselineSize() - 2);
									break;
								case 6: rows+=3; font = GUIFont.getFont(GUIFont.getBaselineSize() - 4);
									break;
								case 7: rows+=4; font = GUIFont.getFont(GUIFont.getBaselineSize() - 4);
									break;
								case 8: rows+=5; font = GUIFont.getFont(GUIFont.getBaselineSize() - 6);
									break;
								case 9: rows+=6; font = GUIFont.getFont(GUIFont.getBaselineSize() - 6);
									break;
							}
						}
						
						mpPanel = new PPanel();
						mpPanel.setFont(font);
						mpPanel.setLayout(new GridLayout(rows, 2));
						
						PLabel speedLabel = new PLabel("     " + LanguageBuilder.translateTag("CALL_SPEED").toString());
						// An "Auto" speed is replaced by the translated AUTO_STR; any other speed
						// shows as stored. The IP and ISDN speeds below follow the same rule.
						speed = ((LocalDirectoryEntry)selectedEntry).getMeetingSpeed();
						if (speed.equals("Auto"))
							speed = LanguageBuilder.translateTag("AUTO_STR").toString(); 
						PLabel speedValue = new PLabel(speed);
						PLabel siteLabel = new PLabel("     " + LanguageBuilder.translateTag("SITE").toString());
						PLabel callLabel = new PLabel(LanguageBuilder.translateTag("CALLTYPE").toString());
						
						nameLabel.setForeground(GUIColor.asConstant("TitleText")); 
						nameValue.setForeground(GUIColor.asConstant("NoVideoBleed"));
						speedLabel.setForeground(GUIColor.asConstant("TitleText"));
						speedValue.setForeground(GUIColor.asConstant("NoVideoBleed"));
						siteLabel.setForeground(GUIColor.asConstant("TitleText"));
						callLabel.setForeground(GUIColor.asConstant("TitleText"));
						
						mpPanel.add(nameLabel);
						mpPanel.add(nameValue);
						mpPanel.add(speedLabel);
						mpPanel.add(speedValue);
						mpPanel.add(siteLabel);
						mpPanel.add(callLabel);
						
						if (num > 0)
						{
							PLabel siteNameValue = null;
							PLabel callTypeValue = null;

							String translatedCallTypeTag = null;
							String nativeMeetingSiteName = null;
							
							for (int i=0; i<num; i++)
							{
								nativeMeetingSiteName = selectedEntry.getMeetingSiteNames(i);
								if(nativeMeetingSiteName != null && nativeMeetingSiteName.length() > 0) {
									// Each site name is shown as the display name found for its
									// stored English name.
									nativeMeetingSiteName = DirectoryServiceManager.getInstance().getDisplayNameBasedOnEnglishName(nativeMeetingSiteName);
									siteNameValue = new PLabel("     " + nativeMeetingSiteName);
									siteNameValue.setFont(font);
									siteNameValue.setForeground(GUIColor.asConstant("NoVideoBleed"));
									mpPanel.add(siteNameValue);
								}
								
								translatedCallTypeTag = selectedEntry.getMeetingSitePreferredCallType(i);
								// The call types IP, ISDN, VOICE, GATEWAY320, GATEWAY323 and SIP
								// are mapped to language tags; any other value is translated as
								// given.
								if(translatedCallTypeTag != null && translatedCallTypeTag.length() > 0) {
									// Map the call type to its language tag
									if(translatedCallTypeTag.equalsIgnoreCase("IP")) {
										translatedCallTypeTag = "MACCONNECTIONTYPE_IP_H323";
									} else if (translatedCallTypeTag.equalsIgnoreCase("ISDN")) {
										translatedCallTypeTag = "MACCONNECTIONTYPE_ISDN";
									} else if (translatedCallTypeTag.equalsIgnoreCase("VOICE")) {
										translatedCallTypeTag = "PHONE";
									}  else if (translatedCallTypeTag.equalsIgnoreCase("GATEWAY320")) {
										translatedCallTypeTag = "MACCONNECTIONTYPE_GATEWAY320";
									}  else if (translatedCallTypeTag.equalsIgnoreCase("GATEWAY323")) {
										translatedCallTypeTag = "MACCONNECTIONTYPE_IP_GATEWAY";
									}  else if (translatedCallTypeTag.equalsIgnoreCase("SIP")) {
										translatedCallTypeTag = "MACCONNECTIONTYPE_SIP";
									}
									translatedCallTypeTag = LanguageBuilder.translateTag(translatedCallTypeTag);
									callTypeValue = new PLabel(translatedCallTypeTag);
									callTypeValue.setForeground(GUIColor.asConstant("NoVideoBleed"));
									callTypeValue.setFont(font);
									mpPanel.add(callTypeValue);
								}
							}
						}
					} else {
						// cnt counts the labels that will fill the grid, two per row, starting
						// with the name pair.
						cnt = 2; // nameLabel, nameValue
											
						PVector normalizedNumbers = NumberNormalizationClass.getInstance().normalizeNumberToDisplay(selectedEntry);
						if(normalizedNumbers != null && normalizedNumbers.size() >= 4) {
							if(((String)normalizedNumbers.get(0)).length() > 0) {
								ipLabel = new PLabel("     " + LanguageBuilder.translateTag("IPADDC").toString());
								ipValue = new PLabel((String)normalizedNumbers.get(0));
								
								ipSpeedLabel = new PLabel("     " + LanguageBuilder.translateTag("CALL_SPEED").toString());
								speed = selectedEntry.getIPSpeed();
								if (speed.equals("Auto"))
									speed = LanguageBuilder.translateTag("AUTO_STR").toString(); 
								ipSpeedValue = new PLabel(speed);
								cnt += 4; // ipLabel, ipValue, ipSpeedLabel, ipSpeedValue
							}
							if(((String)normalizedNumbers.get(1)).length() > 0) {
								isdnLabel = new PLabel("     " + LanguageBuilder.translateTag("ISDN_NUM").toString());
								isdnValue = new PLabel((String)normalizedNumbers.get(1));
								
								isdnSpeedLabel = new PLabel("     " + LanguageBuilder.translateTag("CALL_SPEED").toString());
								speed = selectedEntry.getISDNSpeed();
								if (speed.equals("Auto"))
									speed = LanguageBuilder.translateTag("AUTO_STR").toString(); 
								isdnSpeedValue = new PLabel(speed);
								cnt += 4; // isdnLabel, isdnValue, isdnSpeedLabel, isdnSpeedValue 
							}
							if(((String)normalizedNumbers.get(2)).length() > 0) {
								phoneLabel = new PLabel("     " + LanguageBuilder.translateTag("PHONUM").toString());
								phoneValue = new PLabel((String)normalizedNumbers.get(2));
								cnt += 2; // phoneLabel, phoneValue
							}
							if(((String)normalizedNumbers.get(3)).length() > 0) {
								mobileLabel = new PLabel("     " + LanguageBuilder.translateTag("MOBILENUMC").toString());
								mobileValue = new PLabel((String)normalizedNumbers.get(3));
								cnt += 2; // mobileLabel, mobileValue
							}
						}
						
						if (selectedEntry.getEmail().length() > 0)
						{
							emailLabel = new PLabel("     " + LanguageBuilder.translateTag("EMAIL").toString());
							emailValue = new PLabel(selectedEntry.getEmail());
							cnt += 2; // emailLabel, emailValue
						}

						if (selectedEntry.getCategory().length() > 0)
						{
							categoryLabel = new PLabel("     " + LanguageBuilder.translateTag("CATEGORYC").toString());
							String strCategory = selectedEntry.getCategory();
							// Only these three built-in categories are translated here; ALL is not
							// among them, unlike in setCategoryLabel.
							if ( strCategory.equalsIgnoreCase("RALLAVEX_TEST") || strCategory.equalsIgnoreCase("LOCAL") || strCategory.equalsIgnoreCase("GLOBAL") )
								strCategory = LanguageBuilder.translateTag("CATEGORY_"+strCategory.toUpperCase());
							categoryValue = new PLabel(strCategory);
							cnt += 2; // categoryLabel, categoryValue

						}

						if (selectedEntry.getServerAddress().length() > 0)
						{
							serverAddressLabel = new PLabel("     " + LanguageBuilder.translateTag("GDS_UP_MSG_2").toString());
							serverAddressValue = new PLabel(selectedEntry.getServerAddress());
							cnt += 2; // serverAddressLabel, serverAddressValue

						}

						// Presence is shown only for non-local entries that have one.
						if (!selectedEntry.isLocal() && selectedEntry.getPresence().length() > 0)
						{
							presenceLabel = new PLabel("     " + LanguageBuilder.translateTag("PRESENCEC").toString());
							presenceValue = new PLabel(LanguageBuilder.translateTag(selectedEntry.getPresence()));
							cnt += 2; // presenceLabel, presenceValue
						}

					}
					
					if (mpPanel != null)
					{
						if (m_entryList != null)
							m_entryList.setShowingPopup(true);

						showHelpPopup(mpPanel);
						bRC = true;
					}
					else
					{
						// The single-site grid has 9 rows of 2. When at least 4 of 20 slots are
						// free, blank labels fill half of them, rounded up to an even count, to
						// push the details down. Example: cnt 6 leaves 14 free; half is 7, raised
						// to 8 blanks, which gives four empty rows.
						ssPanel = new PPanel();
						ssPanel.setFont(GUIFont.getFont(GUIFont.getBaselineSize() - 4));
						ssPanel.setForeground(GUIColor.asConstant("NoVideoBleed"));
						ssPanel.setLayout(new GridLayout(9, 2));
						
						if (20 - cnt >= 4)
						{
							int start = (20-cnt)/2;
							if (start % 2 == 1) 
								start++;
							
							for (int i=0; i<start; i++)
								ssPanel.add(new PLabel(""));
						}
						
						nameLabel.setForeground(GUIColor.asConstant("TitleText")); 
						nameValue.setForeground(GUIColor.asConstant("NoVideoBleed"));
						ssPanel.add(nameLabel);
						ssPanel.add(nameValue);	
								
						// Rows follow a fixed order: name, ISDN, IP, phone, mobile, email,
						// category, server address, presence; absent rows are skipped.
						if(isdnValue != null) {
							isdnLabel.setForeground(GUIColor.asConstant("TitleText"));
							ssPanel.add(isdnLabel);
							isdnValue.setForeground(GUIColor.asConstant("NoVideoBleed"));
							ssPanel.add(isdnValue);
							
							isdnSpeedLabel.setForeground(GUIColor.asConstant("TitleText"));
							ssPanel.add(isdnSpeedLabel);
							isdnSpeedValue.setForeground(GUIColor.asConstant("NoVideoBleed"));
							ssPanel.add(isdnSpeedValue);
						}
						
						if(ipValue != null) {
							ipLabel.setForeground(GUIColor.asConstant("TitleText"));
							ssPanel.add(ipLabel);
							ipValue.setForeground(GUIColor.asConstant("NoVideoBleed"));
							ssPanel.add(ipValue);
							
							ipSpeedLabel.setForeground(GUIColor.asConstant("TitleText"));
							ssPanel.add(ipSpeedLabel);
							ipSpeedValue.setForeground(GUIColor.asConstant("NoVideoBleed"));
							ssPanel.add(ipSpeedValue);
						}
						
						if(phoneValue != null) {
							phoneLabel.setForeground(GUIColor.asConstant("TitleText")); 
							ssPanel.add(phoneLabel);
							phoneValue.setForeground(GUIColor.asConstant("NoVideoBleed"));
							ssPanel.add(phoneValue);
						}
						
						if(mobileValue != null) {
							mobileLabel.setForeground(GUIColor.asConstant("TitleText"));
							ssPanel.add(mobileLabel);
							mobileValue.setForeground(GUIColor.asConstant("NoVideoBleed"));
							ssPanel.add(mobileValue);
						}
						
						if (emailValue != null) 
						{
							emailLabel.setForeground(GUIColor.asConstant("TitleText"));
							ssPanel.add(emailLabel);
							emailValue.setForeground(GUIColor.asConstant("NoVideoBleed"));
							ssPanel.add(emailValue);
						}

						if (categoryLabel != null) 
						{
							categoryLabel.setForeground(GUIColor.asConstant("TitleText"));
							ssPanel.add(categoryLabel);
							categoryValue.setForeground(GUIColor.asConstant("NoVideoBleed"));
							ssPanel.add(categoryValue);
						}

						if (serverAddressLabel != null) 
						{
							serverAddressLabel.setForeground(GUIColor.asConstant("TitleText"));
							ssPanel.add(serverAddressLabel);
							serverAddressValue.setForeground(GUIColor.asConstant("NoVideoBleed"));
							ssPanel.add(serverAddressValue);
						}

						if (presenceLabel != null) 
						{
							presenceLabel.setForeground(GUIColor.asConstant("TitleText"));
							ssPanel.add(presenceLabel);
							presenceValue.setForeground(GUIColor.asConstant("NoVideoBleed"));
							ssPanel.add(presenceValue);
						}

						if (m_entryList != null)
							m_entryList.setShowingPopup(true);
						
						showHelpPopup(ssPanel);
						bRC = true;
					}
				}
			}
		}
			
		return bRC;
	}
	
	//-----------------------------------------------------------------------------
	private boolean showSIPDirectoryServerAccessButton() {
		// True only when SIP is enabled and the LCS availability check passes; updateServerImage
		// uses this for server type 6.
		boolean rtrn = false;
		
		if (SIPRegistrarStatus.isSIPEnabled() && SIPRegistrarStatus.isMicrosoftLCSAvailable()) {
			rtrn = true;
		}
		
		return rtrn;
	}

	/**
	 * A button that draws its image centred, with its text centred vertically over it.
	 */
	public static class TabButton extends PButton {
		private final DirectoryForMultiSite panel;
		
		public TabButton(DirectoryForMultiSite panel) {
			super();
			
			this.panel = panel;
		}
	
		/**
		 * The text band is the font's text height plus 6, centred on the button's height. Example:
		 * height 40 and text height 14 give a band 20 tall starting at y 10.
		 */
		public void drawTextCenter(Graphics g) {
			long nStart = System.currentTimeMillis();
			long nDiff = 0;
			
			Dimension dim = getSize();
			
			drawImageCenter(g, getCurrentImage(), this);
			
			if (m_text != null) {
				int textHeight = getTextHeight(g.getFont(), m_text) + 6;
				
				Rectangle rect = new Rectangle(0, dim.height / 2 - textHeight / 2, dim.width, textHeight);
				
				if (m_useDropShadow)
					drawText(g, rect, m_text, m_justification, 0, getForeground(), !hasFocus());
				else 
					drawText(g, rect, m_text, m_justification, 0, getForeground(), false);
			}
			
		}
	}
	
	/**
	 * Measures the heap growth from creating one Integer. After a warm-up pass the heap is settled
	 * and snapshotted, one object is kept, the heap is settled again, and the difference divided
	 * by count gives the size.
	 */
	public void getObjectSize() {
		try {
			runGC();
		} catch (Exception ex) { }
		usedMemory();
		
		// Create an object
		final int count = 1;
		Object[] objects = new Object[count];
		long heap1 = 0;
		String[] test = new String[2]; 
		test[0] = "Loopback 1"; 
		test[1] = "Loopback 2";
		
		int cnt = 0;
		// The first pass is a warm up; the heap is measured before the real object is kept.
		for(int i = -1; i < count; i++) {
			Object object = null;
			
			object = new Integer(cnt);
			
			cnt++;
			if (i >= 0) {
				objects[i] = object;
			} else {
				object = null; // Discard the warm up object
				try { runGC(); } catch (Exception ex) { }
				heap1 = usedMemory(); // Take a before heap snapshot
			}
		}
		
		try {
			runGC();
		} catch (Exception ex) { }
		long heap2 = usedMemory(); // Take an after heap snapshot
		// With count 1 this is the raw difference between the two snapshots, rounded.
		final float size = Math.round(((float)(heap2 - heap1)) / count);
		
		for (int i = 0; i < count; ++i) objects[i] = null;
		objects = null;
	}
	
	private static void runGC() throws Exception {
		// Call Runtime.gc() through several method calls
		for (int r= 0; r < 4; ++r) _runGC();
	}
	
	/**
	 * Repeats finalisation, gc and a yield until used memory stops falling or 500 rounds have
	 * passed. Starting usedMem2 at Long.MAX_VALUE makes the first round always run, and runGC
	 * repeats the whole method four times.
	 */
	private static void _runGC() throws Exception {
		long usedMem1 = usedMemory(), usedMem2 = Long.MAX_VALUE;
		for (int i= 0; (usedMem1 < usedMem2) && (i < 500); ++i) {
			RUNTIME.runFinalization();
			RUNTIME.gc();
			Thread.currentThread().yield();
		
			usedMem2 = usedMem1;
			usedMem1 = usedMemory();
		}
	}
	
	/**
	 * Bytes in use, computed as total heap minus free heap.
	 */
	private static long usedMemory() {
		return RUNTIME.totalMemory() - RUNTIME.freeMemory();
	}
}
