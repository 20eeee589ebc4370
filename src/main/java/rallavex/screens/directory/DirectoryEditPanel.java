/*
 * Drives a screen for creating or editing one local directory entry with name, IP and ISDN fields.
 * The entry being edited and all edit-mode flags live in static fields, so they survive a trip to
 * the follow-on edit screen and back. Callers prime that state through the constructor payload,
 * setSelectedEntry or reset. init then binds the widgets, fills them from the entry and posts a
 * message whose handling lays out the ISDN rows. updateEntryValues copies widget values back into
 * the entry before every save, dial or prompt, and allowScreenChange asks whether to save unless a
 * save or call just happened.
 */
package rallavex.screens.directory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import rallavex.configuration.ConfigurationChoice;
import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.ScreenSetting;
import rallavex.control.PButton;
import rallavex.control.PComboListBox;
import rallavex.control.PLabel;
import rallavex.control.PTextField;
import rallavex.control.PopupFrame;
import rallavex.directory.DirectoryDialing;
import rallavex.directory.DirectoryEntry;
import rallavex.directory.DirectoryService;
import rallavex.directory.DirectoryServiceManager;
import rallavex.directory.NumberNormalizationClass;
import rallavex.directory.global.GlobalDirectory;
import rallavex.directory.local.LocalDirectory;
import rallavex.directory.local.LocalDirectoryEntry;
import rallavex.framework.ContentPanel;
import rallavex.keyboard.KeyboardPanel;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.screens.ScreenUtility;
import rallavex.util.BigBadMama;
import rallavex.util.ListSource;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;
import rallavex.widget.Widget;
import rallavex.widget.WidgetChoiceBox;
import rallavex.widget.WidgetEditBox;

/**
 * Listens to its own text fields. Key releases post messages back to this panel through the
 * message registrar, and focus changes show or clear the short help labels beside the number
 * fields.
 */
public class DirectoryEditPanel extends ContentPanel implements KeyListener, FocusListener
{

  //
  // Screen widget variables
  //

  protected static final String BUTTON_BACK                   = "DirectoryServiceBack";
  /**
   * Widget variable names passed to findWidgetVariable and getVariableValue. Most lookups are
   * followed by a null check and a widget type check before the component is cast, so a layout
   * that lacks a widget simply leaves the matching field unbound.
   */
  protected static final String BUTTON_NEXT                   = "DirectoryServiceNext";
  protected static final String BUTTON_PREV                   = "DirectoryServicePrev";
  protected static final String BUTTON_SAVE                   = "DirectoryServiceSave";
  private static final String   EDIT_NAME                = "DirectoryServiceEditName";
  protected static final String SCREEN_TITLE            = "DirectoryServiceTitle";
  protected static final String USERNAME_INFO           = "DirectoryServiceUserName";

  protected static final String ISDN_CC_INFO         = "DirectoryServiceISDNCCInfo";
  protected static final String ISDN_AC_INFO         = "DirectoryServiceISDNACInfo";
  protected static final String ISDN_NUM_INFO     = "DirectoryServiceISDNNUMInfo";
  protected static final String PHONE_CC_INFO            = "DirectoryServicePhoneCCInfo";
  protected static final String PHONE_AC_INFO            = "DirectoryServicePhoneACInfo";
  protected static final String PHONE_NUM_INFO        = "DirectoryServicePhoneNUMInfo";
  protected static final String MOBILE_CC_INFO            = "DirectoryServiceMobileCCInfo";
  protected static final String MOBILE_AC_INFO        = "DirectoryServiceMobileACInfo";
  protected static final String MOBILE_NUM_INFO    = "DirectoryServiceMobileNUMInfo";
  private static final String EDIT_IP_ADDRESS   = "DirectoryServiceEditIPAddress";
  private static final String EDIT_EXTENSION     = "DirectoryServiceEditIPExtension";
  private static final String COMBO_IP_SPEED    = "DirectoryServiceComboIPSpeed";
  private static final String EDIT_ISDN_CC_A     = "DirectoryServiceEditISDNCC_A";
  private static final String EDIT_ISDN_AC_A     = "DirectoryServiceEditISDNAC_A";
  private static final String EDIT_ISDN_NUMBER_A = "DirectoryServiceEditISDNNumber_A";
  private static final String EDIT_ISDN_CC_B     = "DirectoryServiceEditISDNCC_B";
  private static final String EDIT_ISDN_AC_B     = "DirectoryServiceEditISDNAC_B";
  private static final String EDIT_ISDN_NUMBER_B = "DirectoryServiceEditISDNNumber_B";
  private static final String EDIT_ISDN_MINUS_1  = "DirectoryServiceMinus1";
  private static final String EDIT_ISDN_MINUS_2  = "DirectoryServiceMinus2";
  private static final String COMBO_ISDN_SPEED  = "DirectoryServiceComboISDNSpeed";
  protected static final String EDIT_PHONE_CC         = "DirectoryServiceEditPhoneCC";
  protected static final String EDIT_PHONE_AC         = "DirectoryServiceEditPhoneAC";
  protected static final String EDIT_PHONE_NUMBER     = "DirectoryServiceEditPhoneNumber";
  protected static final String EDIT_MOBILE_CC     = "DirectoryServiceEditMobileCC";
  protected static final String EDIT_MOBILE_AC     = "DirectoryServiceEditMobileAC";
  protected static final String EDIT_MOBILE_NUMBER = "DirectoryServiceEditMobileNumber";
  protected static final String EDIT_EMAIL              = "DirectoryServiceEditEMail";
  protected static final String LABEL_CATEGORY    = "DirectoryServiceCategory";
  protected static final String COMBO_CATEGORY    = "DirectoryServiceComboCategory";
  protected static final String LABEL_ISDN_CQ    = "DirectoryServiceISDNCQLabel";
  protected static final String COMBO_CALLTYPE    = "DirectoryServiceCallType";
  protected static final String LABEL_CALLTYPE    = "DirectoryServiceCallTypeLabel";
  protected static String DIR_SERVICE_EDIT_SCRN_LOGO_BUTTON = "DirectoryServiceEditScrnLogoButton";
  /**
   * Remembered control positions, in the order call type label, call type combo, call quality
   * label, ISDN speed combo, so indices 2 and 3 are the pair displaySecondNumber moves.
   * setISDNLocation(0), and setISDNLocation(1) while editing, fill the single vector;
   * setISDNLocation(1) for a new entry fills the double one. Being static, both outlive the panel
   * instance.
   */
  protected static PVector ms_pvSingleLocation = null;
  protected static PVector ms_pvDoubleLocation = null;

  /**
   * Entry type of the entry being edited; reset and setCallerIdEntry set it to 2, setSelectedEntry
   * copies it from the chosen entry.
   */
  protected static int ms_entryType = 2;
  /**
   * The entry under edit. It is static so the follow-on edit screen and later panel instances work
   * on the same object; getCurrentEntry creates it lazily and reset drops it.
   */
  protected static DirectoryEntry ms_localEntry = null;
  /**
   * Name used when getCurrentEntry has to create an entry. It starts null until reset sets it to
   * the empty string, and getCurrentEntry replaces an empty value with the default name.
   */
  protected static String ms_entryName = null;
  protected static String ms_callType = null;
  /**
   * Name of the entry that reset last dropped while the local directory still had room;
   * onButtonPressed reloads that entry from the directory when a call is requested with no entry
   * in memory, then empties this.
   */
  protected static String ms_backupEntryName = "";
  /**
   * True while an existing entry (local, copied from another directory, or from caller ID) is
   * being edited rather than a new one typed in; init skips its reset and field clearing while it
   * is set.
   */
  protected static boolean ms_bEditItem = false;
  /**
   * True when the entry already lives in the local directory, so updateLocalABKFile updates it
   * instead of adding it; it is set after the first add, so a repeated save does not add a second
   * copy.
   */
  private static boolean ms_bExist = false;
  protected static boolean ms_bFromNextEditScreen = false;
  /**
   * Set by allowScreenChange when moving to the follow-on edit screen; while it is set,
   * updateControls does not bind the IP and ISDN controls again. reset clears it.
   */
  protected static boolean ms_bGotoNextEditScreen = false;
  /**
   * True when the entry was copied from a non-local directory entry; promptToSave then offers to
   * save it whenever it holds any data.
   */
  protected static boolean ms_bGlobal = false;

  /**
   * Once a name has been shown in the user name label the title stays hidden, also across later
   * init calls, until reset.
   */
  private static boolean ms_bTitleHidden = false;
  /**
   * Tracks whether the second ISDN row is visible; keyReleased posts the row-mirroring messages
   * only while it is true.
   */
  private static boolean ms_bSecondNumber = false;
  protected static boolean ms_bfirstTime = true;
  /**
   * Gates the one-time prefill of the first ISDN country code in init; init sets it again on each
   * fresh visit.
   */
  private static boolean ms_bFirstTime = true;

  /**
   * Set by the constructor for a caller ID payload; setSelected then focuses Save once and clears
   * it.
   */
  private static boolean ms_bCallerID = false;
  /**
   * Each of these two flags exempts exactly one screen change from the save prompt: save or a dial
   * sets one, and allowScreenChange clears both whatever it decides.
   */
  private static boolean ms_bSavePressed = false;
  protected static boolean ms_bCallPressed = false;
  /**
   * Stays true unless onShowKeyboard received a valid name; onSaveButton and onNextButton continue
   * only when it is false.
   */
  static boolean ms_bKeyBoardUpExpiredWithNoUserInput = false;
  private static boolean ms_bIsTwoBy = false;

  /**
   * Timeout handed to the name keyboard popup in onShowKeyboard.
   */
  private final static  long ENTRY_SITE_NAME_TIMEOUT = 10000;

  protected PTextField  m_tfEntryName    = null; // Entry name
  protected PLabel      m_screenTitle    = null;
  protected PLabel      m_userNameInfoLabel = null;

  protected PLabel      m_isdnMinus1    = null;
  protected PLabel      m_isdnMinus2    = null;

  protected PTextField  m_isdnCC_A      = null;
  protected PTextField  m_isdnAC_A      = null;
  protected PTextField  m_isdnCC_B      = null;
  protected PTextField  m_isdnAC_B      = null;
  protected PTextField  m_isdnNumber_A  = null;
  protected PTextField  m_isdnNumber_B  = null;

  protected PComboListBox    m_isdnSpeed     = null;

  protected PTextField  m_ipAddress            = null; // IP address
  protected PTextField  m_ipExtension          = null; // IP extension

  protected PTextField  m_phoneCC         = null;
  protected PTextField  m_phoneAC         = null;
  protected PTextField  m_phoneNumber     = null;
  protected PTextField  m_mobileCC     = null;
  protected PTextField  m_mobileAC     = null;
  protected PTextField  m_mobileNumber = null;

  private PLabel           m_isdnCCLabel  = null;
  private PLabel           m_isdnACLabel  = null;
  private PLabel           m_isdnNumLabel = null;

  protected PLabel           m_phoneCCLabel   = null;
  protected PLabel           m_phoneACLabel   = null;
  protected PLabel           m_phoneNumLabel  = null;
  protected PLabel           m_mobileCCLabel  = null;
  protected PLabel           m_mobileACLabel  = null;
  protected PLabel           m_mobileNumLabel = null;

  protected PLabel           m_isdnCQ       = null;
  protected PButton     m_nextButton         = null;    // Next button
  protected PButton     m_backButton         = null;    // Back button
  protected PButton     m_prevButton         = null;    // Previous button
  protected PButton     m_saveButton         = null;    // Save button
  protected PButton     m_logoButton         = null;    // Logo button
  protected PComboListBox    m_callTypeComboBox          = null;
  protected PLabel           m_callTypeLabel             = null;
  /**
   * Screen to return to after a save; goToOriginationScreen uses it once and then nulls it, so a
   * later call falls back to home.
   */
  private static String ms_strOriginationScreen = "home";
  private final static boolean DEBUG_OUTPUT=false;



  //
  // Constructors
  //

  public DirectoryEditPanel()
  {
  }

  /**
   * A LocalDirectoryEntry payload starts caller ID editing of that entry. A String payload only
   * records the return screen and leaves the static edit state as it was. A null payload, or one
   * of any other type, changes nothing.
   */
  public DirectoryEditPanel(Object payload)
  {
    this();

    if(payload != null)
    {
      if(payload instanceof LocalDirectoryEntry)
      {
        ms_bCallerID = true;
        setCallerIdEntry((LocalDirectoryEntry) payload);
      }
      else if(payload instanceof String)
      {
        // Remember the screen to return to after saving
        ms_strOriginationScreen = (String)payload;
      }
    }
  }


  /**
   * The order matters. A fresh visit, meaning neither editing nor returning from the next screen,
   * resets the static state first. Widgets are bound before setCurrentEntryOnScreen copies the
   * entry into them. The name and country code clean-up runs after that copy, so the copy cannot
   * overwrite it.
   */
  public void init()
  {
    super.init();

    if( ms_bEditItem == false && ms_bFromNextEditScreen == false )
    {
      //entered this screen instead of the next screen
      reset();

      ms_bFirstTime = true;                       // Reset the first time flag
      ms_bfirstTime = true;
    }

    // Subscribing before the post at the end lets this panel receive its own
    // SETUP_DYNAMIC_CONTROLS message; removeAll undoes the subscriptions.
    doSubscribe();

    updateControls(); // Updates controls

    setUpHelpTags();

    // This goes through getCurrentEntry, so after a reset it creates a new entry. Example: reset
    // leaves ms_entryName empty, getCurrentEntry turns that into Rallavex Entry, and the new entry
    // carries that name.
    setCurrentEntryOnScreen(); // Refreshes the current entry on the screen

    if( ms_bFromNextEditScreen == false )
    {
      if( ms_bEditItem == false )
      {
        //entered this screen instead of the next screen
        if( m_tfEntryName != null )
        {
          // A new entry starts with an empty name rather than the default one just copied in, so
          // both the widget value and the visible text are cleared.
          Widget w = getWidget(m_tfEntryName);
          if(w != null)
          {
            ((WidgetEditBox)w).setValue("");
            m_tfEntryName.setText("");
          }
        }

        // Only on the first fresh visit: prefills the first ISDN country code from the directory
        // service fetched with id 1, read through GlobalDirectory; if there is no such service the
        // field is set to empty.
        if( m_isdnCC_A != null && ms_bFirstTime == true )
        {

          String countryCode = "";
          DirectoryService ds = DirectoryServiceManager.getInstance().getService(1);

          if( ds != null )
          {
             countryCode = ((GlobalDirectory)ds).getCountryCode();
          }
          m_isdnCC_A.setText(countryCode);
          m_isdnCC_A.repaint();
          ms_bFirstTime = false;
        }
      }
    }

    // The ISDN layout is done later, in update by setupDynamicControls, when this message arrives,
    // rather than here.
    String strData = "SETUP_DYNAMIC_CONTROLS";
    Message msg = null;
    msg = MessageFactory.getInstance().getMessage( 2, 9, strData );
    MessageRegistrar.getInstance().post(msg);

  }

/**
 * Records the layout positions that match the selected speed, then lets displaySecondNumber place
 * the rows with bUserSelects false. It rebuilds keyboard navigation for the resulting visibility
 * and ends the return-from-next-screen state.
 */
private void setupDynamicControls()
  {

    //Setup dynamic controls based on ISDN Speed
    //  -- Adjust the menu location of ISDN CQ, ISDN Speed
    //   (ms_pvSingleLocation or ms_pvDoubleLocation)
    //
    //  -- If second number controls are displayed
    // -- adjust ISDN CQ and ISDN Speed, Call Type,
    //    and Call Type text input
    // -- make second number visible and modifiable
    //    for accepting a second number to be input
    //    by the end user.
    //  -- else re-adjust controls accordingly


    if( m_isdnSpeed != null )
    {
      Point loc = null;
      String strSpeed = m_isdnSpeed.getValue();

      // Any speed value beginning with 2x selects the two-number layout; every other value, Auto
      // included, selects the single one.
      if( !m_isdnSpeed.getValue().startsWith("2x") )
      {
        setISDNLocation(0);
      }
      else
      {
        setISDNLocation(1);
      }
    }

    displaySecondNumber( false );
    setUpPreferredNavigation();
    ms_bFromNextEditScreen = false;
  }

  /**
   * Captures the current positions of the four controls into one of the static vectors, and only
   * while that vector is still null, so the first captured layout is kept from then on. val 0
   * fills the single vector; val 1 fills the single vector while editing and the double vector for
   * a new entry; other values do nothing. All four controls must be bound.
   */
  private void setISDNLocation( int val )
  {
      Point loc = null;
      switch( val )
      {
    case 0:
        if( ms_pvSingleLocation == null )
        {
          ms_pvSingleLocation = new PVector( 4 );
          // Copies are stored, so later setLocation calls on the controls do not alter the
          // remembered points.
          loc = new Point(m_callTypeLabel.getLocation());
          ms_pvSingleLocation.add(loc); // Call type label loc
          loc = new Point(m_callTypeComboBox.getLocation());
          ms_pvSingleLocation.add(loc); // Call type combo loc
          loc = new Point(m_isdnCQ.getLocation());
          ms_pvSingleLocation.add(loc); // CallQual label loc
          loc = new Point(m_isdnSpeed.getLocation());
          ms_pvSingleLocation.add(loc); // CallQual combo loc
        } // if
        break;
    case 1:
        if( ms_bEditItem == true )
        {
        if( ms_pvSingleLocation == null )
        {
          ms_pvSingleLocation = new PVector( 4 );
          loc = new Point(m_callTypeLabel.getLocation());
          ms_pvSingleLocation.add(loc); // Call type label loc
          loc = new Point(m_callTypeComboBox.getLocation());
          ms_pvSingleLocation.add(loc); // Call type combo loc
          loc = new Point(m_isdnCQ.getLocation());
          ms_pvSingleLocation.add(loc); // CallQual label loc
          loc = new Point(m_isdnSpeed.getLocation());
          ms_pvSingleLocation.add(loc); // CallQual combo loc
        }
      }
      else
      {
        if( ms_pvDoubleLocation == null )
        {
          ms_pvDoubleLocation = new PVector( 4 );
          loc = new Point(m_callTypeLabel.getLocation());
          ms_pvDoubleLocation.add(loc); // Call type label loc
          loc = new Point(m_callTypeComboBox.getLocation());
          ms_pvDoubleLocation.add(loc); // Call type combo loc
          loc = new Point(m_isdnCQ.getLocation());
          ms_pvDoubleLocation.add(loc); // CallQual label loc
          loc = new Point(m_isdnSpeed.getLocation());
          ms_pvDoubleLocation.add(loc); // CallQual combo loc
        }
      }
      break;
    default:
      break;
    }
  }


  /**
   * Binds the panel's fields to the widgets of the current layout and attaches listeners and help
   * keyboard tags. A widget that is absent or of another type leaves its field unchanged.
   */
  protected void updateControls()
  {
    Widget w = findWidgetVariable(EDIT_NAME);
    if(w != null && w.getType() == 2)
    {
      m_tfEntryName = (PTextField)w.getComponent();
      // The panel listens to the name field so keyReleased can post UPDATE_NAME and focusLost can
      // fill in the default name.
      m_tfEntryName.addFocusListener(this);
      m_tfEntryName.addKeyListener(this);
      ((WidgetEditBox)w).setKeyboardLanguageTag("ENTRY_NAME_HELP");
    }

    w = findWidgetVariable( USERNAME_INFO );
    if( w != null && w.getType() == 1)
    {
      m_userNameInfoLabel = (PLabel)w.getComponent();
      m_userNameInfoLabel.setForeground(GUIColor.asConstant("TitleText"));
      m_userNameInfoLabel.setFont(GUIFont.getFontTitle());

    }

    w = findWidgetVariable( SCREEN_TITLE );
    if( w != null && w.getType() == 1)
    {
      m_screenTitle = (PLabel)w.getComponent();
      // The title is hidden once a name has been shown, and always when an existing entry is being
      // edited.
      if( ( ms_bTitleHidden == true ) || ( ms_bEditItem == true ) )
        m_screenTitle.setVisible( false );
    }

    // While the follow-on edit screen is the target, the IP and ISDN controls are not looked up
    // again.
    if( ms_bGotoNextEditScreen == false )
    {
      // Get the IP controls
      updateIPInfo();

      // Get the ISDN controls
      updateISDNInfo();
    }

    w = findWidgetVariable(BUTTON_BACK);
    if(w != null && w.getType() == 3)
    {
      m_backButton = (PButton)w.getComponent();

      m_backButton.setFocusTraversabled(true);

      m_backButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          onBackButton(e);
        }
      });

    }

    w = findWidgetVariable(BUTTON_NEXT);
    if(w != null && w.getType() == 3)
    {
      m_nextButton = (PButton)w.getComponent();
      m_nextButton.setFocusTraversabled(true);
      m_nextButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          onNextButton(e);
        }
      });
    }

    w = findWidgetVariable(BUTTON_SAVE);
    if(w != null && w.getType() == 3)
    {
      m_saveButton = (PButton)w.getComponent();
      // With the local directory full and a new entry on screen, Save is hidden and taken out of
      // focus traversal. When an existing entry is being edited, Save stays available whatever the
      // limit.
      if(DirectoryServiceManager.getInstance().reachedMaxLocalEntries(false) && !ms_bEditItem)
      {
        // Can't store any more local entries
        m_saveButton.setFocusTraversabled(false);
        m_saveButton.setVisible(false);
      }
      else
      {
        m_saveButton.setFocusTraversabled(true);
        m_saveButton.setVisible(true);
        m_saveButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            onSaveButton(e);
          }
        });
      }
    }

    w = findWidgetVariable( DIR_SERVICE_EDIT_SCRN_LOGO_BUTTON );
    if( w != null && w.getType() == 3)
    {
      m_logoButton = (PButton)w.getComponent();
      // Can't select the logo
      w.getComponent().setEnabled(false);
    }
  }

  /**
   * Moves fixed controls for some screen formats before the base class does its own sizing.
   * Formats other than 0, 1, 4 and 6 leave them where the layout put them. A location left null in
   * a case is not applied, so format 1 moves only the title and Save, and formats 4 and 6 leave
   * the logo alone.
   */
  protected void updateCompPostionSize(Component comp, Point point, Dimension dim)
  {
    Point locTitleLabel = null;
    Point locUserLabel = null;
    Point locSaveButton = null;
    Point locLogoButton = null;


    switch( ScreenSetting.getCurrentScreenFormat() )
    {
      case 0:
        locSaveButton = new Point( 100, 420 );
        locTitleLabel = new Point( 110, 15 );
        locLogoButton = new Point( 50, 10 );
        locUserLabel = new Point( 110,15);
        break;
      case 1:
        locSaveButton = new Point( 80, 500 );
        locTitleLabel = new Point( 103, 12 );
        break;
      case 4:
        locTitleLabel = new Point( 190,35 );
        locSaveButton = new Point( 120,670 );
        locUserLabel = new Point( 190, 35 );
        break;
      case 6:
        locTitleLabel = new Point( 210,28 );
        locSaveButton = new Point( 160, 622 );
        locUserLabel = new Point( 210, 32 );
      default:
        // Nothing to set
        break;
    }

    // Change title label position
    if( m_screenTitle != null && locTitleLabel != null )
      m_screenTitle.setLocation( locTitleLabel );

    // Change user name label position
    if( m_userNameInfoLabel != null && locUserLabel != null )
      m_userNameInfoLabel.setLocation( locUserLabel );

    // Change save button position
    if( m_saveButton != null && locSaveButton != null )
      m_saveButton.setLocation( locSaveButton );

    // Change logo button position
    if( m_logoButton != null && locLogoButton != null )
      m_logoButton.setLocation( locLogoButton );

    // The base class step runs last, after the fixed moves above.
    super.updateCompPostionSize( comp, point, dim );

  }

  /**
   * Binds the IP address, extension and IP speed widgets and builds the speed choices.
   */
  private void updateIPInfo()
  {
    Widget w = findWidgetVariable(EDIT_IP_ADDRESS);
    if(w != null && w.getType() == 2)
    {
      m_ipAddress = (PTextField)w.getComponent();
      ((WidgetEditBox)w).setKeyboardLanguageTag("ENTRY_IP_HELP");
    }

    w = findWidgetVariable(EDIT_EXTENSION );
    if(w != null && w.getType() == 2)
    {
      m_ipExtension = (PTextField)w.getComponent();
    }

    w = findWidgetVariable(COMBO_IP_SPEED );

    if( w != null && w.getType() == 5 )
    {

      WidgetChoiceBox choice = (WidgetChoiceBox) w;
      PComboListBox comp = (PComboListBox) w.getComponent();
      boolean bFoundSpeed = false;

      ListSource list = new ListSource();

      // The choices come from the configured speeds list in its order; the value Auto is added
      // together with its translated AUTO_STR text, and every other item as it is.
      ConfigurationChoice speeds = new ConfigurationChoice("speeds");
      list.translatedText(true);
      list.writeBegin();

      String item = speeds.getFirst();
      while(item != null)
      {
        if( item.equals("Auto") )
          list.addData( item, LanguageBuilder.translateTag("AUTO_STR"));
        else
          list.addData( item );

        item = speeds.getNext();
      }
      list.writeFinish();


      // When editing, the entry's own speed is made selectable. If no item equals it, it is
      // appended; an empty or Auto speed is appended as Auto. Example: configured items 384 and
      // Auto with an entry speed of 512 give a list ending in 512.
      if( ms_bEditItem == true )
      {
        if( getCurrentEntry() != null )
        {
          DirectoryEntry currentEntry = ms_localEntry;
          for( int j = 0; j < list.getDataCount() ; j++ )
          {
            if( currentEntry.getIPSpeed().equals( list.getData(j) ) )
            {
              bFoundSpeed = true;
            }
          }
          // Add the entry's speed if the configured list doesn't have it
          if( bFoundSpeed == false )
          {
            if( currentEntry.getIPSpeed().equals("Auto") || (currentEntry.getIPSpeed().length() == 0))
              list.addData("Auto",LanguageBuilder.translateTag("AUTO_STR") );
            else
              list.addData(currentEntry.getIPSpeed());
          }
        }
      }

      comp.setListDataSource(list);
      // Selects the configured default speed; setCurrentEntryOnScreen, called later in init,
      // replaces this with the entry's own speed.
      comp.setText(getConfigValue("speeds"));
      comp.setListForeground(GUIColor.getCOMBO_NOFOCUS_TEXT());
      comp.setListBackground(GUIColor.asConstant("InputTextBk"));
    }
  }

  /**
   * Binds the ISDN help labels, both number rows, the call type controls and the ISDN speed combo,
   * then sets the first visibility of the second row.
   */
  private void updateISDNInfo()
  {
    final Color ISDNHelpColor = GUIColor.asConstant("LabelText");
    Widget w = null;
    String item = null;
    boolean bFoundSpeed = false;

    // Get the ISDN help labels
    w = findWidgetVariable(ISDN_CC_INFO);
    if(w != null && w.getType() == 1)
    {
      m_isdnCCLabel = (PLabel)w.getComponent();
      m_isdnCCLabel.setForeground(ISDNHelpColor);
      m_isdnCCLabel.setFocusTraversabled( false );
    }

    w = findWidgetVariable(ISDN_AC_INFO);
    if(w != null && w.getType() == 1)
    {
      m_isdnACLabel = (PLabel)w.getComponent();
      m_isdnACLabel.setForeground(ISDNHelpColor);
      m_isdnACLabel.setFocusTraversabled( false );
    }

    w = findWidgetVariable(ISDN_NUM_INFO);
    if(w != null && w.getType() == 1)
    {
      m_isdnNumLabel = (PLabel)w.getComponent();
      m_isdnNumLabel.setForeground(ISDNHelpColor);
      m_isdnNumLabel.setFocusTraversabled( false );
    }

    // Get the ISDN settings
    w = findWidgetVariable(EDIT_ISDN_CC_A);
    if(w != null && w.getType() == 2)
    {
      m_isdnCC_A = (PTextField)w.getComponent();
      // Key listeners go only on the country and area code fields of both rows, plus the name
      // field bound in updateControls; those are the fields whose edits keyReleased reacts to.
      m_isdnCC_A.addKeyListener(this);
      m_isdnCC_A.autoAddPeriod(false);
    }

    w = findWidgetVariable(EDIT_ISDN_AC_A);
    if(w != null && w.getType() == 2)
    {
      m_isdnAC_A = (PTextField)w.getComponent();
      m_isdnAC_A.addKeyListener(this);
      m_isdnAC_A.autoAddPeriod(false);
    }

    w = findWidgetVariable(EDIT_ISDN_NUMBER_A);
    if(w != null && w.getType() == 2)
    {
      m_isdnNumber_A = (PTextField)w.getComponent();
      m_isdnNumber_A.autoAddPeriod(false);
    }

    w = findWidgetVariable(EDIT_ISDN_CC_B);
    if(w != null && w.getType() == 2)
    {
      m_isdnCC_B = (PTextField)w.getComponent();
      m_isdnCC_B.addKeyListener(this);
      m_isdnCC_B.autoAddPeriod(false);
    }

    w = findWidgetVariable(EDIT_ISDN_AC_B);
    if(w != null && w.getType() == 2)
    {
      m_isdnAC_B = (PTextField)w.getComponent();
      m_isdnAC_B.addKeyListener(this);
      m_isdnAC_B.autoAddPeriod(false);
    }

    w = findWidgetVariable(EDIT_ISDN_NUMBER_B);
    if(w != null && w.getType() == 2)
    {
      m_isdnNumber_B = (PTextField)w.getComponent();
      m_isdnNumber_B.autoAddPeriod(false);
    }

    // Get the miniuses
    w = findWidgetVariable(EDIT_ISDN_MINUS_1);
    if(w != null && w.getType() == 1)
      m_isdnMinus1 = (PLabel)w.getComponent();

    w = findWidgetVariable(EDIT_ISDN_MINUS_2);
    if(w != null && w.getType() == 1)
      m_isdnMinus2 = (PLabel)w.getComponent();

    // Get Call Type (A, B)
    w = findWidgetVariable(LABEL_CALLTYPE);
    if(w != null && w.getType() == 1)
      m_callTypeLabel = (PLabel)w.getComponent();

    w = findWidgetVariable(COMBO_CALLTYPE);
    if( w != null && w.getType() == 5)
    {
      m_callTypeComboBox = (PComboListBox)w.getComponent();

      if(m_callTypeComboBox != null)
      {
        // The choices come from ScreenUtility's interface list. A call type chosen earlier, kept
        // static in ms_callType, is reselected, and each later change records the slot number
        // again.
        m_callTypeComboBox.setListDataSource( ScreenUtility.getDisplayInterfaceType() );
        if( ms_callType != null )
          m_callTypeComboBox.setText(ms_callType);
        m_callTypeComboBox.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            setSlotNumber();
          }
        });
        m_callTypeComboBox.setFocusTraversabled(true);
      }
    }

    w = findWidgetVariable( LABEL_ISDN_CQ );

    if( w != null && w.getType() == 1)
    {
      m_isdnCQ = (PLabel)w.getComponent();
    }


    // Get the ISDN channel speed
    w = findWidgetVariable(COMBO_ISDN_SPEED);
    if( w != null && w.getType() == 5 )
    {
      m_isdnSpeed = (PComboListBox)w.getComponent();
      // Builds the same speed list as updateIPInfo, but from the entry's ISDN speed, and sets no
      // default selection.
      ListSource list = new ListSource();
      ConfigurationChoice speeds = new ConfigurationChoice("speeds");

      list.translatedText(true);
      list.writeBegin();
      item = speeds.getFirst();

      while(item != null)
      {
        if( item.equals("Auto") )
          list.addData( item, LanguageBuilder.translateTag("AUTO_STR"));
        else
          list.addData( item );

        item = speeds.getNext();
      }

      list.writeFinish();

      if( ms_bEditItem == true )
      {
        if( getCurrentEntry() != null )
        {
          DirectoryEntry currentEntry = ms_localEntry;
          for( int j = 0; j < list.getDataCount() ; j++ )
          {
            if( currentEntry.getISDNSpeed().equals( list.getData(j) ) )
            {
              bFoundSpeed = true;
            }
          }
          // Add the entry's speed if the configured list doesn't have it
          if( bFoundSpeed == false )
          {
            if( currentEntry.getISDNSpeed().equals("Auto") || (currentEntry.getISDNSpeed().length() == 0))
              list.addData("Auto",LanguageBuilder.translateTag("AUTO_STR") );
            else
              list.addData(currentEntry.getISDNSpeed());
          }
        }
      }
      m_isdnSpeed.setListDataSource(list);
      m_isdnSpeed.setListForeground(GUIColor.getCOMBO_NOFOCUS_TEXT());
      m_isdnSpeed.setListBackground(GUIColor.asConstant("InputTextBk"));
      // Choosing a speed re-runs displaySecondNumber with bUserSelects true, so the second row
      // follows the user's choice.
      m_isdnSpeed.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          displaySecondNumber( true );
        }
      });
    }

    // Show 2nd ISDN number if 2xSpeed selected
    if(ms_localEntry != null && ms_localEntry.getISDNSpeed() != null &&
       ms_localEntry.getISDNSpeed().startsWith("2x"))
    {
      // The first visibility comes from the stored entry's speed, not the combo. A 2x speed shows
      // the second row and both dash labels and hides the call type and call quality controls
      // until displaySecondNumber repositions them; any other speed, or no entry, hides the second
      // row.
      if(m_isdnCC_B != null)
        m_isdnCC_B.setVisible(true);
      if(m_isdnAC_B != null)
        m_isdnAC_B.setVisible(true);
      if(m_isdnNumber_B != null)
        m_isdnNumber_B.setVisible(true);
      if(m_isdnMinus1 != null)
        m_isdnMinus1.setVisible(true);
      if(m_isdnMinus2 != null)
        m_isdnMinus2.setVisible(true);


      // hide call type and call qual combo boxes
      if( m_callTypeComboBox != null )
        m_callTypeComboBox.setVisible(false);
      if( m_callTypeLabel != null )
        m_callTypeLabel.setVisible(false);
      if( m_isdnCQ != null )
        m_isdnCQ.setVisible(false);
      if( m_isdnSpeed != null )
        m_isdnSpeed.setVisible(false);
    }
    else
    {
      // make second number controls invisible
      if(m_isdnCC_B != null)
        m_isdnCC_B.setVisible(false);
      if(m_isdnAC_B != null)
        m_isdnAC_B.setVisible(false);
      if(m_isdnNumber_B != null)
        m_isdnNumber_B.setVisible(false);
      if(m_isdnMinus1 != null)
        m_isdnMinus1.setVisible(false);
      if(m_isdnMinus2 != null)
        m_isdnMinus2.setVisible(false);
    }
  }

  /**
   * Returns the static edit state to a fresh new entry. Before dropping the entry it records the
   * entry's name as the backup and as the manager's current entry name, but only while the local
   * directory has room. The empty ms_entryName makes the next getCurrentEntry create a
   * default-named entry. Call type, origination screen and first-time flags are left as they are.
   */
  public static void reset()
  {
    if(ms_localEntry != null && !DirectoryServiceManager.getInstance().reachedMaxLocalEntries(false))
    {
      ms_backupEntryName = ms_localEntry.getName();
      DirectoryServiceManager.getInstance().setCurrentEntryName(ms_localEntry.getName());
    }

    ms_bIsTwoBy  = false;

    ms_localEntry = null;
    ms_bTitleHidden = false;
    ms_bExist = false;
    ms_bGlobal = false;
    ms_bEditItem = false;
    ms_bFromNextEditScreen = false;
    ms_bGotoNextEditScreen = false;
    ms_entryName     = "";
    ms_entryType     = 2;
  }

  /**
   * Unsubscribes before the base class removes the components, pairing with doSubscribe in init so
   * a removed panel stops receiving these messages.
   */
  public void removeAll()
  {
    doUnsubscribe();
    super.removeAll();
  }

/**
 * Attaches the help tags that showHelp later translates for the focused widget.
 */
private void setUpHelpTags()
  {
    Widget w = findWidgetVariable(BUTTON_SAVE);
    if(w != null)
      w.setHelpLanguageTag("DIR_HELP_SAVE");

    w = findWidgetVariable(COMBO_IP_SPEED);
    if(w != null)
      w.setHelpLanguageTag("MAC_HELP_CALL_QUAL");

    w = findWidgetVariable(COMBO_ISDN_SPEED);
    if(w != null)
      w.setHelpLanguageTag("MAC_HELP_CALL_QUAL");

  }

  /**
   * Sets arrow-key targets to match which controls are visible now; setupDynamicControls runs it
   * again after the second row has been shown or hidden.
   */
  private void setUpPreferredNavigation()
  {

    // Entry name
    if( m_tfEntryName != null )
    {
      // With a prefilled country code, down from the name goes straight to the area code.
      if( m_isdnCC_A != null && m_isdnCC_A.getText().equals("") )
        m_tfEntryName.setPreferredNavigation( KeyEvent.VK_DOWN, m_isdnCC_A );
      else
        m_tfEntryName.setPreferredNavigation( KeyEvent.VK_DOWN, m_isdnAC_A );
    }

    Widget w = findWidgetVariable(COMBO_ISDN_SPEED);
    if(w != null && w.getType() == 5)
    {
      WidgetChoiceBox choice = (WidgetChoiceBox) w;
      PComboListBox comp = (PComboListBox) w.getComponent();
      // ISDN Country code
      if( m_isdnCC_A != null )
      {
        // Down from each first-row field goes to the matching second-row field while that row is
        // visible, and otherwise to the ISDN speed combo.
        if( m_isdnCC_B != null && m_isdnCC_B.isVisible() )
        {
          m_isdnCC_A.setPreferredNavigation( KeyEvent.VK_DOWN, m_isdnCC_B );
        }
        else
        {
          m_isdnCC_A.setPreferredNavigation( KeyEvent.VK_DOWN, comp );
        }

      }
      // ISDN Area code
      if( m_isdnAC_A != null )
      {
        if( m_isdnAC_B != null && m_isdnAC_B.isVisible() )
        {
          m_isdnAC_A.setPreferredNavigation( KeyEvent.VK_DOWN, m_isdnAC_B );
        }
        else
        {
          m_isdnAC_A.setPreferredNavigation( KeyEvent.VK_DOWN, comp );
        }
      }

      // ISDN Number
      if( m_isdnNumber_A != null )
      {
        if( m_isdnNumber_B != null && m_isdnNumber_B.isVisible() )
        {
          m_isdnNumber_A.setPreferredNavigation( KeyEvent.VK_DOWN, m_isdnNumber_B );
        }
       else
        {
          m_isdnNumber_A.setPreferredNavigation( KeyEvent.VK_DOWN, comp );
        }
      }

      if( m_callTypeComboBox != null )
      {
        comp.setPreferredNavigation(KeyEvent.VK_LEFT, m_callTypeComboBox);
        m_callTypeComboBox.setPreferredNavigation(KeyEvent.VK_RIGHT, comp);
        if(m_ipAddress != null)
        {
          m_callTypeComboBox.setPreferredNavigation(KeyEvent.VK_DOWN, m_ipAddress);
          m_ipAddress.setPreferredNavigation( KeyEvent.VK_UP, m_callTypeComboBox );
        }
      }
      // Because this runs after the assignment above, the IP address's up key ends on the ISDN
      // speed combo rather than the call type combo.
      if( m_ipAddress != null )
        m_ipAddress.setPreferredNavigation( KeyEvent.VK_UP, comp );

    }

    // The IP speed combo leads down to Next and left to Save, and Next and Back lead back up to
    // it.
    w = findWidgetVariable(COMBO_IP_SPEED);
    if(w != null && w.getType() == 5)
    {
      WidgetChoiceBox choice = (WidgetChoiceBox) w;
      PComboListBox comp = (PComboListBox) w.getComponent();

      // IP Sppeed
      comp.setPreferredNavigation( KeyEvent.VK_DOWN, m_nextButton );
      if( m_saveButton != null )
        comp.setPreferredNavigation( KeyEvent.VK_LEFT, m_saveButton );

      if( m_nextButton != null )
      {
        m_nextButton.setPreferredNavigation( KeyEvent.VK_UP, comp );
      }
      if( m_backButton != null )
        m_backButton.setPreferredNavigation( KeyEvent.VK_UP, comp );
    }

    //IP Address
    if( m_ipAddress != null && m_saveButton != null )
      m_ipAddress.setPreferredNavigation( KeyEvent.VK_LEFT, m_saveButton );

    //IP Extension
    if( m_ipExtension != null && m_saveButton != null )
      m_ipExtension.setPreferredNavigation( KeyEvent.VK_LEFT, m_saveButton );

    //Save Button
    if( m_backButton != null && m_saveButton != null )
      m_backButton.setPreferredNavigation( KeyEvent.VK_LEFT, m_saveButton );

    // Next and Back point left and right at each other.
    if(m_nextButton != null)
    {
      m_nextButton.setPreferredNavigation(KeyEvent.VK_LEFT, m_backButton);
    }

    if(m_backButton != null)
    {
      m_backButton.setPreferredNavigation(KeyEvent.VK_RIGHT, m_nextButton);
    }
  }


  //
  // Message interfaces
  //

  /**
  *  Registers for messages.
  */
  public void doSubscribe()
  {
    // Subscribes to the pair that init posts to itself, handled in update, and to the one update
    // routes to onButtonPressed. The remote subscriptions use 7 and 30, the same button functions
    // onButtonPressed dials on. doUnsubscribe must mirror every subscription made here.
    MessageRegistrar.getInstance().subscribe( 9, 43, this );

    MessageRegistrar.getInstance().subscribe( 2, 9, this );
    MessageRegistrar.getInstance().subscribeRemote(7 ,this);
    MessageRegistrar.getInstance().subscribeRemote(30 ,this);
  }

  /**
  *  Remove registrations
  */
  public void doUnsubscribe()
  {
    MessageRegistrar.getInstance().unsubscribe( 9, 43, this );
    MessageRegistrar.getInstance().unsubscribe( 2, 9, this );
    MessageRegistrar.getInstance().unsubscribeRemote(7 ,this);
    MessageRegistrar.getInstance().unsubscribeRemote(30 ,this);
  }


  /**
  * Sets the focus to the save button for a caller ID entry, otherwise to the name
  * @param nSelectedIndex selected index
  * @returns always true
  */
  public boolean setSelected(int nSelectedIndex)
  {
    // In caller ID mode the first selection focuses Save and then clears the mode, so later
    // selections focus the name field.
    if(ms_bCallerID == true)
    {
      Widget w = findWidgetVariable(BUTTON_SAVE);
      if(w != null)
      {
        w.getComponent().requestFocus();
      }
      ms_bCallerID = false;
    }
    else
    {
      Widget w = findWidgetVariable(EDIT_NAME);
      if(w != null)
      {
        w.getComponent().requestFocus();
      }
    }
    repaint();
    return true;
  }

  /**
   * Starts editing a chosen entry; a null entry changes nothing, not even a reset. A local entry
   * is edited in place and marked as existing, so a save updates it. Any other entry is copied
   * field by field into a new local entry named after it. Its ISDN country code loses the
   * international prefix and its category becomes LOCAL, and because ms_bExist stays false, saving
   * adds it as a new local entry.
   */
  public static void setSelectedEntry(DirectoryEntry de)
  {
    if(de != null)
    {
      reset();
      ms_bEditItem = true;
      ms_entryType = de.getEntryType();
      if(de.isLocal() == true)
      {
        ms_bGlobal = false;
        ms_localEntry = de;
        ms_localEntry.setName(de.getName());
        ms_bExist = true;
      }
      else
      {
        ms_bGlobal = true;
        ms_entryName = de.getName();
        // ms_localEntry is null after the reset above, so this creates a fresh LocalDirectoryEntry
        // named from ms_entryName, which was just set.
        ms_localEntry = getCurrentEntry(); // Create a new localdirectory entry
        ms_localEntry.setName(de.getName());
        ms_localEntry.setIPAddress(de.getIPAddress());
        ms_localEntry.setIPExtension(de.getIPExtension());
        ms_localEntry.setIPSpeed(de.getIPSpeed());
        ms_localEntry.setNetworkPrefix(de.getNetworkPrefix());
        DirectoryDialing.getInstance();
        ms_localEntry.setISDNCountryCode(DirectoryDialing.removeIntlPrefix(de.getISDNCountryCode()));
        ms_localEntry.setISDNAreaCode(de.getISDNAreaCode());
        ms_localEntry.setISDNNumberA(de.getISDNNumberA());
        ms_localEntry.setISDNNumberB(de.getISDNNumberB());
        ms_localEntry.setISDNExtension(de.getISDNExtension());
        ms_localEntry.setISDNSpeed(de.getISDNSpeed());
        ms_localEntry.setPhoneCountryCode(de.getPhoneCountryCode());
        ms_localEntry.setPhoneAreaCode(de.getPhoneAreaCode());
        ms_localEntry.setPhoneNumber(de.getPhoneNumber());
        ms_localEntry.setMobileCountryCode(de.getMobileCountryCode());
        ms_localEntry.setMobileAreaCode(de.getMobileAreaCode());
        ms_localEntry.setMobileNumber(de.getMobileNumber());
        ms_localEntry.setEmail(de.getEmail());
        ms_localEntry.setCategory("LOCAL");
      }
    }
  }

    /**
     * Sets the entry to call from caller ID
     */
  private void setCallerIdEntry(LocalDirectoryEntry de)
  {
      // The caller ID entry is handled as an existing local entry under edit, so a save updates it
      // rather than adding a copy.
      reset();
      ms_bExist = true;
      ms_bGlobal = false;
      ms_bEditItem = true;
      ms_entryType = 2;
      ms_localEntry = de;
  }

  /**
  * Checks to makes sure a screen change may occur
  * @param strNewScreen name of the screen to change to
  * @returns true if change may occur
  */
  public boolean allowScreenChange(String strNewScreen)
  {
    // A move to directoryserviceeditscrn2 is always allowed without a prompt, even if the base
    // class refused it. Any other allowed change prompts to save unless a save or call just
    // happened; promptToSave returns false when it must wait for a name. Example: after
    // onSaveButton saves, the next change skips the prompt and clears ms_bSavePressed.
    boolean rc = false;

    rc = super.allowScreenChange(strNewScreen);

    //Check for screen change to the next edit screen
    if( strNewScreen != null && strNewScreen.equals("directoryserviceeditscrn2") )
    {
      ms_bGotoNextEditScreen = true;
      rc = true;
    }
    if( rc && !ms_bSavePressed && !ms_bCallPressed &&
        !strNewScreen.equals("directoryserviceeditscrn2"))
    {
      rc = promptToSave();
    }

    ms_bSavePressed = false;
    ms_bCallPressed = false;

    return(rc);
  }


  /**
  * Responds to a button press of the Call button
  * @param e action to respond to
  */
  public void onCallButton(ActionEvent e)
  {
    // Copies the fields into the entry, exempts the coming screen change from the save prompt,
    // then dials the whole entry.
    if (getCurrentEntry() != null)
    {
      updateEntryValues();
      ms_bCallPressed = true;
      updateEntryValues();
      dialItem();
    }
  }

    /**
     * If no name is entered then this brings up the keyboard with
     * a time out of 10 seconds so the user can enter a name
     */
    final void onShowKeyboard()
    {
      // The flag starts true and becomes false only when a valid name is typed. The text is read
      // from a fresh 36-character PTextField after showPopup returns. Empty text leaves the flag
      // true. An invalid name leaves it true and shows the NAME_FIRST_CHAR message. A valid name
      // is stored in the entry and shown in the user name label, with the title hidden.
      ms_bKeyBoardUpExpiredWithNoUserInput = true;
      PTextField text = new PTextField();
      text.setMaxChar( 36 );
      String help = LanguageBuilder.translateTag("ENTRY_NAME_HELP");
      KeyboardPanel keyboard = new KeyboardPanel(text, help);

      PopupFrame.getInstance().showPopup(keyboard, null, keyboard.getPreferredSize(), true, ENTRY_SITE_NAME_TIMEOUT);

      String inputName = text.getText();

      if( inputName.equals("") )
        ms_bKeyBoardUpExpiredWithNoUserInput = true; //timed out so exit the save
      else
      {
        if( !DirectoryServiceManager.getInstance().isValidName( inputName ) )
        {
          ms_bKeyBoardUpExpiredWithNoUserInput = true;
          showPopupMessage( 21 );
        }
        else
        {
          ms_entryName = inputName;
          ms_localEntry.setName( ms_entryName );

          ms_bTitleHidden = true;
          m_userNameInfoLabel.setText( ms_entryName );
          m_userNameInfoLabel.repaint();
          m_screenTitle.setVisible(false);
          m_screenTitle.repaint();
          ms_bKeyBoardUpExpiredWithNoUserInput = false;
        }
      }
    }

  /**
  * Responds to a button press of the Save button
  * @param e action to respond to
  */
  public void onSaveButton(ActionEvent e)
  {
    // The fields are copied first so the name checks see what is on screen. With no real name
    // (empty or the default), the keyboard asks for one; if that succeeds, the entry is saved and
    // directorymain is requested, not the origination screen. With a name, it is validated, saved,
    // and the origination screen is requested.
    updateEntryValues();
    //Ask for a name if none was given
    if (isEntryNameEmpty())
    {
      onShowKeyboard();
      if( !ms_bKeyBoardUpExpiredWithNoUserInput )
      {
        DirectoryServiceManager.getInstance().setCurrentEntryName(ms_localEntry.getName());
        save();
        // reset must follow save, because save and updateLocalABKFile read ms_localEntry and
        // ms_bExist, which reset clears.
        reset(); //reset static variables for next use of code
        Message msg = MessageFactory.getInstance().getMessage(8, 39, "directorymain");
        post(msg);
      }
    }
    else if( ms_localEntry != null) //first time name is added to ms_localEntry (should not be null)
    {

      Trace.traceDebug(this,"onSaveButton()- name = " + ms_localEntry.getName() + " ms_entryName = " + ms_entryName );
      // Adopts the entry's name as ms_entryName when none has been recorded yet.
      if( ms_entryName.equals("") && ms_localEntry.getName().length() > 0)
        ms_entryName = ms_localEntry.getName();

      if( !DirectoryServiceManager.getInstance().isValidName( ms_localEntry.getName() ) )
      {
        showPopupMessage( 21 );
      }
      else
      {
          DirectoryServiceManager.getInstance().setCurrentEntryName(ms_localEntry.getName());
          save();
          reset(); //reset static variables for next use of code
          goToOriginationScreen();
      }
    }
  }

    /**
     * Responds to button for going to next screen
     */
    public void onNextButton(ActionEvent e)
    {
      // Follows the same name rule as saving, but nothing is saved. With a valid name, or one
      // entered on the keyboard, the follow-on edit screen is requested, and allowScreenChange
      // lets that move through without a prompt. The edit state stays in the static fields for
      // that screen to use.
      if( getCurrentEntry() != null )
        updateEntryValues();

      //Ask for a name if none was given
      if (isEntryNameEmpty())
      {
        onShowKeyboard();
        if( !ms_bKeyBoardUpExpiredWithNoUserInput )
        {
          Message msg = MessageFactory.getInstance().getMessage(8, 39, "directoryserviceeditscrn2");
          post(msg);
        }
      }
      else if( ms_localEntry != null) //first time name is added to ms_localEntry (should not be null)
      {
        Trace.traceDebug(this,"onNextButton()- name = " + ms_localEntry.getName() + " ms_entryName = " + ms_entryName );
        if( !DirectoryServiceManager.getInstance().isValidName( ms_localEntry.getName() ) )
        {
          showPopupMessage( 21 );
        }
        else
        {
          Message msg = MessageFactory.getInstance().getMessage(8, 39, "directoryserviceeditscrn2");
          post(msg);
        }
      }
    }

    public void onBackButton(ActionEvent e)
    {
         // Only copies the fields into the entry; any save prompt then comes from
         // allowScreenChange.
         updateEntryValues(); // Save info before leaving the screen
    }


  /**
  * Asks the user whether to save the entry before leaving the screen
  * @returns false if the screen change has to wait for the user
  */
  public boolean promptToSave()
  {


        // The fields are copied first so the emptiness and change checks see the screen. A prompt
        // appears only when the directory has room or an entry is being edited, and the entry
        // holds data. One more condition must hold: no real name, a copied global entry, a new
        // entry, or a local entry that differs from its stored copy; && binds tighter than ||.
        // Example: leaving a named, unedited local entry gives no prompt and returns true.
        updateEntryValues();
      // Check for reached maximum entries
      if( !DirectoryServiceManager.getInstance().reachedMaxLocalEntries(false) || ms_bEditItem )
      {
        // Show prompt to save only if there is some data entered and the data has changed
        if( ( isEntryNameEmpty() ||
                  (ms_bGlobal == true) ||
                  (ms_bEditItem == false) ||
                  (ms_bGlobal == false)&&(hasChanged(ms_localEntry.getName())) )&&(!isEmpty()) )
        {
          // Display the prompt
          String[] arrBtnNames = {LanguageBuilder.translateTag("YES"), LanguageBuilder.translateTag("NO")};
          String sMsg = LanguageBuilder.translateTag("SAVE_QUESTION");

          // Selection 0 is the first button, YES.
          int nSelection = PopupFrame.getInstance().showModalMessageBox(sMsg, arrBtnNames);

          if(nSelection == 0)
          {  // YES button was pressed

            // YES without a name cannot save yet. A keyboard dialog collects the name and false is
            // returned, so the screen stays. onInput saves only a valid name, then requests
            // PopupFrame's pending screen, if any, and clears it.
            if(isEntryNameEmpty())
            {
              // Ask for the name; the entry is saved once it is entered
              new edgegames.KeyboardInputDialog(this)
              {
                public void onInput(String s)
                {
                  if( !DirectoryServiceManager.getInstance().isValidName( s ) )
                  {
                    showPopupMessage( 21 );
                  }
                  else
                  {
                    ms_entryName = s;
                    ms_localEntry.setName(s);
                    DirectoryServiceManager.getInstance().setCurrentEntryName(ms_localEntry.getName());
                    save();
                    reset();
                    // Exit the main directory if screen to back is set
                    if(PopupFrame.getInstance().getScreenToBack() != null)
                    {
                       Message msg = MessageFactory.getInstance().getMessage(8, 39,
                           PopupFrame.getInstance().getScreenToBack());
                       PopupFrame.getInstance().setScreenToBack(null);
                       MessageRegistrar.getInstance().post(msg);
                    }
                  }
                }
              };
              return(false);
            }
            // An invalid existing name blocks the change after the NAME_FIRST_CHAR message,
            // keeping the edits on screen.
            if( !DirectoryServiceManager.getInstance().isValidName( ms_localEntry.getName() ) )
            {
              showPopupMessage( 21 );
              return(false);
            }
            DirectoryServiceManager.getInstance().setCurrentEntryName(ms_localEntry.getName());
            save();
            reset(); //reset static variables for next use of code
          }//yes
          else
          {
             // NO drops the edit state and asks the manager to refresh the local directory. A
             // local entry is edited in place, because setSelectedEntry keeps the same object, so
             // its in-memory fields already hold the rejected edits.
             reset(); //reset static variables for next use of code
             DirectoryServiceManager.getInstance().refreshLocalDirectory();
          }
        }
      }
      else
      {
        // With the local directory full nothing new can be saved, so a new entry is dropped without
        // a prompt and the origination screen is shown.
        reset(); //reset static variables for next use of code
        DirectoryServiceManager.getInstance().refreshLocalDirectory();
        goToOriginationScreen();
      }
    return(true);
  }

  protected void goToOriginationScreen()
  {
    // The recorded origination screen is used once and then cleared, so later calls go home. The
    // name is sent as a one-element array.
    String[] strData = new String[1];
    if (ms_strOriginationScreen != null)
    {
      strData[0] = ms_strOriginationScreen;
      ms_strOriginationScreen = null;
    }
    else
      strData[0] = "home";

    Message msg = MessageFactory.getInstance().getMessage(8, 39, strData );
    MessageRegistrar.getInstance().post(msg);
  }

  /**
  * Moves the focus to the name field if no name was given
  */
  protected void requestForName()
  {
    // Focus moves to the name field only when the name is empty or still the default; otherwise
    // nothing happens.
    if(ms_localEntry.getName().equals("") || (ms_localEntry.getName().equals(createName())) )
    {
          Widget w = findWidgetVariable(EDIT_NAME);
          if(w != null)
          {
            w.getComponent().requestFocus();
          }
      return;
    }
  }


/**
* Checks if any changes have altered the current local record
* @param name entry to check
* @returns true if entry has changed
*/
  private boolean hasChanged(String name)
  {
    // Compares the edited entry with the stored local entry found under the given name, and
    // returns true if any field differs. With no stored entry under that name, or no edited entry,
    // it returns false. Speeds count only when the stored entry has an IP address or an ISDN
    // number, so speeds of 384 and Auto on an entry with no IP address are no change. Category
    // compares case-insensitively.
    boolean rc = false;
    LocalDirectoryEntry lde = null;

    lde = (LocalDirectoryEntry)DirectoryServiceManager.getInstance().getLocalEntry(name);
    if(lde != null && ms_localEntry != null)
    {
      String entryName = lde.getName();

      if( !ms_localEntry.getName().equals( entryName ) )
        rc = true;

      if(!ms_localEntry.getIPAddress().equals(lde.getIPAddress()))
        rc = true;

      if(!ms_localEntry.getIPExtension().equals(lde.getIPExtension()))
        rc = true;

      if(lde.getIPAddress().length() > 0)
        if( !ms_localEntry.getIPSpeed().equals(lde.getIPSpeed()))
          rc = true;

      if(!ms_localEntry.getISDNCountryCode().equals(lde.getISDNCountryCode()))
        rc = true;

      if(!ms_localEntry.getISDNAreaCode().equals(lde.getISDNAreaCode()))
        rc = true;

      if(!ms_localEntry.getISDNNumberA().equals(lde.getISDNNumberA()))
        rc = true;

      if(!ms_localEntry.getISDNNumberB().equals(lde.getISDNNumberB()))
        rc = true;

      if( ( lde.getISDNNumberA().length() > 0 || lde.getISDNNumberB().length() > 0 ) )
        if( !ms_localEntry.getISDNSpeed().equals( lde.getISDNSpeed() ) )
          rc = true;

      if(!ms_localEntry.getPhoneCountryCode().equals(lde.getPhoneCountryCode()))
        rc = true;

      if(!ms_localEntry.getPhoneAreaCode().equals(lde.getPhoneAreaCode()))
        rc = true;

      if(!ms_localEntry.getPhoneNumber().equals(lde.getPhoneNumber()))
        rc = true;

      if(!ms_localEntry.getMobileCountryCode().equals(lde.getMobileCountryCode()))
        rc = true;

      if(!ms_localEntry.getMobileAreaCode().equals(lde.getMobileAreaCode()))
        rc = true;

      if(!ms_localEntry.getMobileNumber().equals(lde.getMobileNumber()))
        rc = true;

      if(!ms_localEntry.getEmail().equals(lde.getEmail()))
        rc = true;

      if(!ms_localEntry.getCategory().equalsIgnoreCase( lde.getCategory() ) )
        rc = true;
    }
    return rc;
  }



  /**
  * Responds to the type of message
  * @param msg message that needs to be responded to
  */
  public void update(Message msg)
  {
    // Dispatches on the message identifier. 9 carries a string that selects a title update, the
    // ISDN layout, or otherwise a field name to mirror; 43 goes to onButtonPressed.
    switch(msg.getIdentifier() )
    {
      case 9:
        String messageType = msg.parameterAt(0);
        if(messageType != null && messageType.equals("UPDATE_NAME"))
        {
          // Shows the typed name in the user name label and hides the title once the name is
          // non-empty. ms_bTitleHidden is set even for empty text, which keeps the title hidden on
          // the next updateControls.
          ms_bTitleHidden = true;
          Widget w = findWidgetVariable(EDIT_NAME);
          PTextField comp = (PTextField)w.getComponent();
          m_userNameInfoLabel.setText( comp.getText() );
          m_userNameInfoLabel.repaint();
          if( comp.getText().length() > 0 )
          {
            m_screenTitle.setVisible( false );
            m_screenTitle.repaint();
          }
        }
        else if( messageType != null && messageType.equals("SETUP_DYNAMIC_CONTROLS") )
        {
          setupDynamicControls();
        }
        else
        {
          // Everything else reaches updateSecondNumber, including the null string keyReleased
          // posts for fields it does not map; updateSecondNumber ignores names it does not know.
          updateSecondNumber(msg);
        }
        break;
      case 43:
        onButtonPressed(msg);
        break;
      default:
        break;
    }
  }

  public void onButtonPressed(Message msg)
  {
    Widget w = null;
    int selectedItem = -1;

    ButtonPressed button = (ButtonPressed) msg.getPayload();
    switch(button.getButtonFunction())
    {
        case 7:
        case 30:
          // After reset has dropped the entry, a call request reloads the last entry once, by its
          // backup name.
          if(ms_localEntry == null && ms_backupEntryName.length() > 0)
          {
            ms_localEntry = DirectoryServiceManager.getInstance().getLocalEntry(ms_backupEntryName);
            ms_backupEntryName = "";
          }
          if(getCurrentEntry() != null)
          {
            // Make sure the local entry is correct before dialing
            updateEntryValues();

            w = getCurrentWidget();
            // The focused field picks the call type. An ISDN field dials ISDN when number A passes
            // isValidH320Number and is not just the country code. The IP address or extension
            // field dials IP when isValidIPAddress accepts its text. A failed check dials nothing.
            // Any other focus dials the whole entry through onCallButton. Each dial sets
            // ms_bCallPressed so the next screen change skips the prompt.
            if( w == findWidgetVariable( EDIT_ISDN_CC_A ) ||
                w == findWidgetVariable( EDIT_ISDN_AC_A ) ||
                w == findWidgetVariable( EDIT_ISDN_NUMBER_A ) ||
                w == findWidgetVariable( EDIT_ISDN_CC_B ) ||
                w == findWidgetVariable( EDIT_ISDN_AC_B ) ||
                w == findWidgetVariable( EDIT_ISDN_NUMBER_B ) )
            {
              updateEntryValues();

              // Check the ISDN number
              if( ms_localEntry.getISDNNumberA() != null &&
                  BigBadMama.isValidH320Number( ms_localEntry.getISDNNumberA() ) &&
                  (!NumberNormalizationClass.getInstance().isNumEqualsCountryCode(ms_localEntry.getISDNCountryCode(), ms_localEntry.getISDNNumberA() ) ) )
              {
                ms_bCallPressed = true;
                DirectoryDialing.getInstance().dialItem( ms_localEntry, 1, "ISDN");
              }
            }
            else if( w == findWidgetVariable( EDIT_IP_ADDRESS ) )
            {
              updateEntryValues();
              if (DirectoryDialing.getInstance().isValidIPAddress( ms_localEntry.getIPAddress() ) )
              {
                ms_bCallPressed = true;
                DirectoryDialing.getInstance().dialItem( ms_localEntry, 1, "IP");
              }
            }
            else if( w == findWidgetVariable( EDIT_EXTENSION ) )
            {
              updateEntryValues();
              if( DirectoryDialing.getInstance().isValidIPAddress( ms_localEntry.getIPExtension() ) )
              {
                ms_bCallPressed = true;
                DirectoryDialing.getInstance().dialItem( ms_localEntry, 1, "IP");
              }
            }
            else
            {
                onCallButton(null);
            }
          }
          break;
      default:
        break;
    }
  }

  public void keyPressed(KeyEvent e)
  {
      //abstract method just to define in the implementation
  }

  public void keyTyped(KeyEvent e)
  {
      //abstract method just to define in the implementation
  }

  /**
   * Only widgets of type 2 are handled. While the second ISDN row is shown, a key released in a
   * country or area code field posts that field's name, so update copies the text to the other
   * row; typing in the first area code makes the second one match. The name field posts
   * UPDATE_NAME in either mode. Other fields post a null string, which matches nothing in
   * updateSecondNumber.
   */
  public void keyReleased(KeyEvent e)
  {
      String data = null;
      Widget w = getWidget(e.getComponent() );
      if( w != null )
      {
        switch(w.getType())
        {
          case 2:
            if( ms_bSecondNumber == true )
            {
              if( w.getVariable().equals( EDIT_ISDN_CC_A ) )
              {
                data = "EDIT_ISDN_CC_A";
              }
              else if( w.getVariable().equals( EDIT_ISDN_CC_B ) )
              {
                data = "EDIT_ISDN_CC_B";
              }
              else if( w.getVariable().equals( EDIT_ISDN_AC_A ) )
              {
                data = "EDIT_ISDN_AC_A";
              }
              else if( w.getVariable().equals( EDIT_ISDN_AC_B ) )
              {
                data = "EDIT_ISDN_AC_B";
              }
              else if( w.getVariable().equals( EDIT_NAME ) )
              {
                data = "UPDATE_NAME";
              }

              Message messageNew = MessageFactory.getInstance().getMessage(2, 9, data);
              MessageRegistrar.getInstance().post(messageNew);
            }
            else
            {
              if( w.getVariable().equals( EDIT_NAME ) )
              {
                data = "UPDATE_NAME";
                //post a message to itself to update the title
                Message messageNew = MessageFactory.getInstance().getMessage(2, 9, data);
                MessageRegistrar.getInstance().post(messageNew);
              }

            }
            break;
          default:
            break;
        }
      }
  }

  // FocusListener interface implementation
  public void focusLost(FocusEvent e)
  {
    // A blank name becomes the default name, so the entry is never left without a name;
    // isEntryNameEmpty still treats that default as no name. The first country code help is
    // cleared only for an empty or listed code, so the INVALID_COUNTRYCODE text set by focusGained
    // stays up. Other number fields clear their help label.
    super.focusLost(e);

    Widget w = getWidget(e.getComponent());
    if(w != null)
    {
      switch(w.getType())
      {
        case 2:

          if(w.getVariable().equals(EDIT_NAME))
          {
            if( m_tfEntryName.getText().equals("") )
            {
              ms_entryName = createName();
            }
            else
            {
              ms_entryName = m_tfEntryName.getText();
            }
            if( ms_localEntry != null )
            {
              ms_localEntry.setName( ms_entryName );
            }
          }

          if(w.getVariable().equals(EDIT_ISDN_CC_A))
          {
            if( m_isdnCC_A.getText().equals("") || (DirectoryServiceManager.getInstance().getCountryCodeList().contains( m_isdnCC_A.getText() ) == true)  )
              setISDNHelps( 0, false );
          }
          if( w.getVariable().equals(EDIT_ISDN_AC_A))
          {
            setISDNHelps( 1, false );
          }
          if( w.getVariable().equals(EDIT_ISDN_NUMBER_A))
          {
            setISDNHelps( 2, false );
          }

          if(w.getVariable().equals(EDIT_ISDN_CC_B))
          {
            setISDNHelps( 0, false );
          }
          if( w.getVariable().equals(EDIT_ISDN_AC_B))
          {
            setISDNHelps( 1, false );
          }
          if( w.getVariable().equals(EDIT_ISDN_NUMBER_B))
          {
            setISDNHelps( 2, false );
          }

          if(w.getVariable().equals(EDIT_PHONE_CC))
          {
            setPhoneHelps( 0, false );
          }
          if( w.getVariable().equals(EDIT_PHONE_AC))
          {
            setPhoneHelps( 1, false );
          }
          if( w.getVariable().equals(EDIT_PHONE_NUMBER))
          {
            setPhoneHelps( 2, false );
          }

          if(w.getVariable().equals(EDIT_MOBILE_CC))
          {
            setMobileHelps( 0, false );
          }
          if( w.getVariable().equals(EDIT_MOBILE_AC))
          {
            setMobileHelps( 1, false );
          }
          if( w.getVariable().equals(EDIT_MOBILE_NUMBER))
          {
            setMobileHelps( 2, false );
          }
        default:
          break;
      }
    }
  }

  // FocusListener interface implementation
  public void focusGained(FocusEvent e)
  {
    // Shows the help hint for the focused number field. Entering the first area code while the
    // first country code is neither empty nor listed shows INVALID_COUNTRYCODE and sends focus
    // back, so a valid code is needed before moving on. Any other text field clears every help
    // label that is bound.
    super.focusGained(e);

    Widget w = getWidget(e.getComponent());
    if(w != null)
    {
      switch(w.getType())
      {
        case 2:
            if( w.getVariable().equals( EDIT_ISDN_CC_A ) )
            {
              if( m_isdnCC_A.getText().equals("") || (DirectoryServiceManager.getInstance().getCountryCodeList().contains( m_isdnCC_A.getText() ) == true))
              {
                setISDNHelps( 0, true );
              }
            }
            else if( w.getVariable().equals( EDIT_ISDN_AC_A ) )
            {
              if( m_isdnCC_A.getText().equals("") || (DirectoryServiceManager.getInstance().getCountryCodeList().contains( m_isdnCC_A.getText() ) == true))
                setISDNHelps( 1, true );
              else
              {
                m_isdnCCLabel.setText( LanguageBuilder.translateTag("INVALID_COUNTRYCODE") );
                m_isdnCCLabel.repaint();
                m_isdnCC_A.requestFocus();
              }
            }
            else if( w.getVariable().equals( EDIT_ISDN_NUMBER_A ))
            {
              setISDNHelps( 2, true );
            }
            else if( w.getVariable().equals( EDIT_ISDN_CC_B ))
            {
              setISDNHelps( 0, true );
            }
            else if( w.getVariable().equals( EDIT_ISDN_AC_B ))
            {
              setISDNHelps( 1, true );
            }
            else if( w.getVariable().equals( EDIT_ISDN_NUMBER_B ))
            {
              setISDNHelps( 2, true );
            }
            else if( w.getVariable().equals( EDIT_PHONE_CC ) )
            {
              setPhoneHelps( 0, true );
            }
            else if( w.getVariable().equals( EDIT_PHONE_AC ) )
            {
              setPhoneHelps( 1, true );
            }
            else if( w.getVariable().equals( EDIT_PHONE_NUMBER ))
            {
              setPhoneHelps( 2, true );
            }
            else if( w.getVariable().equals( EDIT_MOBILE_CC ) )
            {
              setMobileHelps( 0, true );
            }
            else if( w.getVariable().equals( EDIT_MOBILE_AC ) )
            {
              setMobileHelps( 1, true );
            }
            else if( w.getVariable().equals( EDIT_MOBILE_NUMBER ))
            {
              setMobileHelps( 2, true );
            }

            else
            {
                if( m_isdnCCLabel != null )
                  setISDNHelps( 0, false );
                if( m_isdnACLabel != null )
                  setISDNHelps( 1, false );
                if( m_isdnNumLabel != null )
                  setISDNHelps( 2, false );
                if( m_phoneCCLabel != null )
                  setPhoneHelps( 0, false );
                if( m_phoneACLabel != null )
                  setPhoneHelps( 1, false );
                if( m_phoneNumLabel != null )
                  setPhoneHelps( 2, false );
                if( m_mobileCCLabel != null )
                  setMobileHelps( 0, false );
                if( m_mobileACLabel != null )
                  setMobileHelps( 1, false );
                if( m_mobileNumLabel != null )
                  setMobileHelps( 2, false );
           }

          break;
        case 3:
          e.getComponent().requestFocus();
          break;
        default:
          break;
      }
    }
  }
  /**
  * Performs an action when a call button is pressed
  */
  protected void dialItem()
  {
    // Dials the whole entry without naming a call type, leaving that choice to DirectoryDialing.
    if( getCurrentEntry() != null )
      DirectoryDialing.getInstance().dialItem( getCurrentEntry(), 1, null);

  }

  /**
  * Performs the save
  */
  final void save()
  {
    // Marks the next screen change as exempt from the save prompt before writing. For the listed
    // global category ids, the manager's current category string decides the stored category. ALL,
    // GLOBAL, LOCAL and the current group names of the other directory services become LOCAL, and
    // any other string is stored as given; a current category of ALL stores LOCAL.
    // updateLocalABKFile then writes the entry.
    ms_bSavePressed = true;
    if (ms_localEntry != null)
    {
      int categoryId = DirectoryServiceManager.getInstance()
                                              .getGlobalCategoryId(ms_localEntry.getCategoryId());

      if( categoryId == 1 ||
          categoryId == 3 ||
          categoryId == 4 ||
          categoryId == 5 ||
          categoryId == 6 ||
          categoryId == 7 )
      {
        String strCategory = DirectoryServiceManager.getInstance().getCurrentCategoryStr();
        if (strCategory.equalsIgnoreCase("ALL")
              || strCategory.equalsIgnoreCase("GLOBAL")
              || strCategory.equalsIgnoreCase("LOCAL")
              || strCategory.equalsIgnoreCase(DirectoryServiceManager.getInstance().getCurrentGDSGroupName())
              || strCategory.equalsIgnoreCase(DirectoryServiceManager.getInstance().getCurrentYahooGroupName())
              || strCategory.equalsIgnoreCase(DirectoryServiceManager.getInstance().getCurrentMicrosoftLCSGroupName())
              || strCategory.equalsIgnoreCase(DirectoryServiceManager.getInstance().getCurrentNortelGroupName())
              || strCategory.equalsIgnoreCase(DirectoryServiceManager.getInstance().getCurrentMSNGroupName()))
        {
            ms_localEntry.setCategory("LOCAL");
        }
        else
            ms_localEntry.setCategory(strCategory);
      }
    }
    updateLocalABKFile();
  }

  /**
  * Creates a default name
  * @returns entry name
  */
  public String createName()
  {
    // Default name for an unnamed entry; isEntryNameEmpty and requestForName treat it as no name,
    // and getCurrentEntry uses the same text.
    return "Rallavex Entry";
  }


  /**
   * Copies the current entry, creating one if needed, into the widgets, skipping any widget that
   * is absent or of the wrong type. Both ISDN rows get the entry's single country code, without
   * the international prefix, and its single area code; only the numbers differ between rows. The
   * name field uses the cell-phone input model and the IP address field does not.
   */
  private void setCurrentEntryOnScreen()
  {
    Widget w=null;
    PTextField comp=null;
    if (getCurrentEntry() != null)
    {
      if(ms_localEntry.getName() != createName())
      {
        m_userNameInfoLabel.setText( ms_localEntry.getName() );
        m_userNameInfoLabel.setForeground(GUIColor.asConstant("TitleText"));
        m_userNameInfoLabel.setFont(GUIFont.getFontTitle());
      }
      // Set the entry name
      w = findWidgetVariable(EDIT_NAME);
      if(w != null && w.getType() == 2)
      {
        comp = (PTextField)w.getComponent();
        comp.useCellPhoneModel(true);
        if(ms_localEntry.getName() != createName())
        {
          comp.setText(ms_localEntry.getName());
        }
      }

      // Set the ip address
      w = findWidgetVariable(EDIT_IP_ADDRESS);
      if(w != null && w.getType() == 2)
      {
        comp = (PTextField)w.getComponent();
        comp.useCellPhoneModel(false);
        comp.setText(ms_localEntry.getIPAddress());
      }
      // Set the ip extension
      w = findWidgetVariable(EDIT_EXTENSION);
      if(w != null && w.getType() == 2)
      {
        comp = (PTextField)w.getComponent();
        comp.setText(ms_localEntry.getIPExtension());
      }
      // Set IP Speed
      w = findWidgetVariable(COMBO_IP_SPEED);
      if(w != null && w.getType() == 5)
      {
        PComboListBox ipComboComp = (PComboListBox)w.getComponent();
        ipComboComp.setText(ms_localEntry.getIPSpeed());
        ipComboComp.setForeground(GUIColor.getCOMBO_NOFOCUS_TEXT());
      }
      // Set the ISDN CC
      w = findWidgetVariable(EDIT_ISDN_CC_A);
      if(w != null && w.getType() == 2)
      {
        comp = (PTextField)w.getComponent();
        DirectoryDialing.getInstance();
        comp.setText(DirectoryDialing.removeIntlPrefix(ms_localEntry.getISDNCountryCode()));
      }
      // Set the ISDN AC
      w = findWidgetVariable(EDIT_ISDN_AC_A);
      if(w != null && w.getType() == 2)
      {
        comp = (PTextField)w.getComponent();
        comp.setText(ms_localEntry.getISDNAreaCode());
      }
      // Set the ISDN number
      w = findWidgetVariable(EDIT_ISDN_NUMBER_A);
      if(w != null && w.getType() == 2)
      {
        comp = (PTextField)w.getComponent();
        comp.setText(ms_localEntry.getISDNNumberA());
      }

      // Set the ISDN CC B
      w = findWidgetVariable(EDIT_ISDN_CC_B);
      if(w != null && w.getType() == 2)
      {
        comp = (PTextField)w.getComponent();
        DirectoryDialing.getInstance();
        comp.setText(DirectoryDialing.removeIntlPrefix(ms_localEntry.getISDNCountryCode()));
      }
      // Set the ISDN AC B
      w = findWidgetVariable(EDIT_ISDN_AC_B);
      if(w != null && w.getType() == 2)
      {
        comp = (PTextField)w.getComponent();
        comp.setText(ms_localEntry.getISDNAreaCode());
      }
      // Set the ISDN number B
      w = findWidgetVariable(EDIT_ISDN_NUMBER_B);
      if(w != null && w.getType() == 2)
      {
        comp = (PTextField)w.getComponent();
        comp.setText(ms_localEntry.getISDNNumberB());
      }
      // Set ISDN Speed
      w = findWidgetVariable(COMBO_ISDN_SPEED);
      if(w != null && w.getType() == 5)
      {
        PComboListBox isdnComboComp = (PComboListBox)w.getComponent();
        isdnComboComp.setText(ms_localEntry.getISDNSpeed());
        isdnComboComp.setForeground(GUIColor.getCOMBO_NOFOCUS_TEXT());
      }

    }
    else
    {
    	 // Reached only if getCurrentEntry returned null; the widgets then keep their previous
    	 // contents.
    	 Trace.traceDebug(this, "setCurrentEntryOnScreen() : Encountered a null local directory entry while attempting to display localEntry data.");
    }

  }

  /**
  * Retrieves the current entry, creating a new local entry if there is none
  * @returns current entry
  */
  protected static DirectoryEntry getCurrentEntry()
  {
    // Creates the entry lazily from ms_entryName, substituting the default name for an empty one.
    // Several checks call it just for this side effect before reading ms_localEntry, which is then
    // non-null.
    if(ms_localEntry == null)
    {
      if( ms_entryName.equals("") )
        ms_entryName = "Rallavex Entry";

      ms_localEntry = new LocalDirectoryEntry(ms_entryName);
    }

    return ms_localEntry;
  }

  /**
  * Copies the edited country or area code to the other ISDN number
  * @param msg message naming the edited field
  */

  public void updateSecondNumber(Message msg)
  {
    // Copies the country or area code between the two rows, matching the single codes the entry
    // stores; the number fields are never copied. Names other than the four field names change
    // nothing.
    String[] data = msg.getParameters();
    if( data != null && data.length > 0 )
    {
      String field = data[0];
      if( "EDIT_ISDN_CC_A".equals( field ) )
        m_isdnCC_B.setText( m_isdnCC_A.getText() );
      else if( "EDIT_ISDN_CC_B".equals( field ) )
        m_isdnCC_A.setText( m_isdnCC_B.getText() );


      if( "EDIT_ISDN_AC_A".equals( field ) )
        m_isdnAC_B.setText( m_isdnAC_A.getText() );
      else if( "EDIT_ISDN_AC_B".equals( field ) )
        m_isdnAC_A.setText( m_isdnAC_B.getText() );
    }
  }
  /**
  * Redisplays the secondary number information
  * @param bUserSelects indicates if user set the second number
  * @returns true if data is displayed
  */
  public boolean displaySecondNumber( boolean bUserSelects )
  {
    // Shows or hides the second ISDN row and moves the call quality and call type controls to fit,
    // returning whether the row is shown.
    int labelX=0;
    int labelY=0;
    Widget w = null;
    Point loc = null;
    boolean bDisplay = false;
    boolean bSetDouble = false;
    boolean bSetSingle = false;

    if( m_isdnSpeed != null )
    {
      // ms_bIsTwoBy becomes true when a 2x speed is selected and it was false, or on return from
      // the next screen; otherwise it becomes false. So two calls in a row with a 2x speed give
      // true, then false, unless ms_bFromNextEditScreen is set.
      if( m_isdnSpeed.getValue().startsWith("2x") && ( ms_bIsTwoBy == false || ms_bFromNextEditScreen == true ) )
      {
        ms_bIsTwoBy = true;
      }
      else
      {
        ms_bIsTwoBy = false;
      }
    }

    // While editing, the row is wanted when a 2x speed is selected and either the user just chose
    // it or the stored speed is also 2x. For a new entry, a 2x speed counts, and so does Auto when
    // the globaladdrmaxh320 setting begins with 2x. For a new entry the speed combo must be bound.
    if( ms_bEditItem == true )
    {
      if( (m_isdnSpeed != null) && m_isdnSpeed.getValue().startsWith("2x"))
      {
        if( bUserSelects == true )
          bDisplay = true;
        else
        {
          if( ms_localEntry != null && ms_localEntry.getISDNSpeed().startsWith("2x") )
            bDisplay = true;
        }
      }
    }
    else
    {
      String strPrefH320 = getConfigVar("globaladdrmaxh320");
      // Show 2nd ISDN number if 2xSpeed selected
      if(( m_isdnSpeed.getValue().startsWith("2x") ) ||
          ( ( m_isdnSpeed.getValue().equals("Auto") ) &&
           strPrefH320.startsWith("2x") ))
        bDisplay = true;
    }
    // All repositioning and visibility changes happen only when the second number field exists in
    // this layout.
    w = findWidgetVariable(EDIT_ISDN_NUMBER_B);
    if(w != null && w.getType() == 2)
    {
      if(bDisplay == true)
      {
        // call type and call qual combo boxes
        if( ms_bIsTwoBy == true )
        {
          // With a cached two-row layout, the call quality label and combo take its positions 2
          // and 3. Without one, they go one second-row field height plus 6 below their single-row
          // positions, and bSetDouble captures the result at the end. Example: the label at y 200
          // with a 30-high second area code field lands at y 236.
          if( ms_pvDoubleLocation != null )
          {
            Dimension dim = m_isdnAC_B.getSize();
            loc = (Point) ms_pvDoubleLocation.get(2);
            m_isdnCQ.setLocation(loc); // set location of call qual label
            m_isdnCQ.setVisible(true);
            loc = (Point) ms_pvDoubleLocation.get(3);
            m_isdnSpeed.setLocation(loc); // set call qual speed
            m_isdnSpeed.setVisible(true);
          }
          else
          {
            bSetDouble = true;
            Dimension dim = m_isdnAC_B.getSize();
            if( ms_pvSingleLocation != null )
              loc = (Point) ms_pvSingleLocation.get(2);

              m_isdnCQ.setLocation( loc.x, loc.y + dim.height + 6 );
              m_isdnCQ.setVisible(true);

              if( ms_pvSingleLocation != null )
                loc = (Point) ms_pvSingleLocation.get(3);
                m_isdnSpeed.setLocation(loc.x,loc.y + dim.height + 6);
                m_isdnSpeed.setVisible(true);
          }
        }
      }
      else
      {
        // Hiding after a user choice restores the single-row positions. Without them, the label
        // goes 3 and the combo 8 below the bottom of the first country code field, keeping the x
        // of the two-row positions, and bSetSingle captures the result.
        if(bUserSelects == true)
        {
          if( ms_pvSingleLocation != null)
          {
            m_isdnCQ.setLocation( (Point) ms_pvSingleLocation.get(2) );
            m_isdnSpeed.setLocation( (Point) ms_pvSingleLocation.get(3) );
          }
          else
          {
            bSetSingle = true;
            if( m_isdnCC_A  != null )
            {
              loc = m_isdnCC_A.getLocation();
              labelY = loc.y + m_isdnCC_A.getSize().height;
            }
            if( ms_pvDoubleLocation != null )
            {
              m_isdnCQ.setLocation( new Point(((Point) ms_pvDoubleLocation.get(2)).x, labelY + 3));
              m_isdnSpeed.setLocation(new Point(((Point) ms_pvDoubleLocation.get(3)).x, labelY + 8 ) );
            }
          }
        }
      }

      // The call type label and combo move to the y of the call quality label and speed combo,
      // keeping their own x, and are made visible.
      if( m_callTypeLabel != null && m_callTypeComboBox != null )
      {
        if( m_isdnCQ != null )
        {
          loc = m_isdnCQ.getLocation();
          labelY = loc.y;
        }
        loc = m_callTypeLabel.getLocation();
        labelX = loc.x;
        m_callTypeLabel.setLocation( labelX, labelY );

        if( m_isdnSpeed != null )
        {
          loc = m_isdnSpeed.getLocation();
          labelY = loc.y;
        }
        loc = m_callTypeComboBox.getLocation();
        labelX = loc.x;
        m_callTypeComboBox.setLocation( labelX, labelY );

        if( m_callTypeLabel.isVisible() == false )
          m_callTypeLabel.setVisible(true);
        if( m_callTypeComboBox.isVisible() == false )
          m_callTypeComboBox.setVisible(true);
      }

      // Shown row: the first-row fields lead down to it. Hidden row: they lead down to the speed
      // combo, and the call quality controls are made visible again. All row controls must be
      // bound here.
      if(bDisplay == true)
      {
        // make second number controls visible

        m_isdnCC_B.setVisible(true);
        m_isdnAC_B.setVisible(true);
        m_isdnNumber_B.setVisible(true);
        m_isdnMinus1.setVisible(true);
        m_isdnMinus2.setVisible(true);
        ms_bSecondNumber = true;

        m_isdnCC_A.setPreferredNavigation( KeyEvent.VK_DOWN, m_isdnCC_B );
        m_isdnAC_A.setPreferredNavigation( KeyEvent.VK_DOWN, m_isdnAC_B );
        m_isdnNumber_A.setPreferredNavigation( KeyEvent.VK_DOWN, m_isdnNumber_B );
      }
      else
      {
        // make second number controls invisible

        m_isdnCC_B.setVisible(false);
        m_isdnAC_B.setVisible(false);
        m_isdnNumber_B.setVisible(false);
        m_isdnMinus1.setVisible(false);
        m_isdnMinus2.setVisible(false);
        ms_bSecondNumber = false;

        w = findWidgetVariable(COMBO_ISDN_SPEED);
        if( w != null && w.getType() == 5 )
        {
          WidgetChoiceBox choice = (WidgetChoiceBox) w;
          PComboListBox comp = (PComboListBox) w.getComponent();
          m_isdnCC_A.setPreferredNavigation(KeyEvent.VK_DOWN, comp);
          m_isdnAC_A.setPreferredNavigation(KeyEvent.VK_DOWN, comp);
          m_isdnNumber_A.setPreferredNavigation(KeyEvent.VK_DOWN, comp);
        }

        if( m_isdnCQ.isVisible() == false )
          m_isdnCQ.setVisible(true);

        if( m_isdnSpeed.isVisible() == false )
          m_isdnSpeed.setVisible(true);
        m_isdnCQ.repaint();
        m_isdnSpeed.repaint();
      }

      // The layout is captured only after all moves, so the cached points are the final positions.
      if( bSetSingle == true )
        setISDNLocation( 0 );
      if( bSetDouble == true )
        setISDNLocation( 1 );
    }
    return bDisplay;
  }

    /**
    * Updates the local address book file with changes
    */
    protected void updateLocalABKFile()
    {
      // Writes the entry to the local directory service fetched with id 2, used only when its
      // service type is also 2. A new entry is marked as having full information, added, and
      // flagged as existing, so the next save updates it instead of adding it again.
      LocalDirectory localSource = (LocalDirectory)DirectoryServiceManager.getInstance().getService(2);
      if(localSource != null && localSource.getServiceType() == 2)
      {
        if(ms_bExist)
          localSource.updateEntry((LocalDirectoryEntry)getCurrentEntry());
        else
        {
          getCurrentEntry().setFullInfoAvailable(true);
          localSource.addEntry(getCurrentEntry());
          ms_bExist = true;
        }
      }
    }

    /**
     * Records the chosen call type. When its text contains a colon, the last character becomes the
     * NIC slot number: a text ending in :3 gives 3, and only one character is taken, so :12 gives
     * 2. Without a colon, or with no entry, the slot number is left unchanged.
     */
    private void setSlotNumber()
    {
      if( m_callTypeComboBox != null )
      {
        ms_callType = m_callTypeComboBox.getText();
        if( ms_callType != null && ms_callType.length() > 0 && ms_callType.indexOf(":") != -1 && ms_localEntry != null )
        {
          ms_localEntry.setNICSlotNumber(ms_callType.substring(ms_callType.length()-1));
        }
      }
    }

  /**
   * Copies every widget value that is present into the edited entry, leaving fields with no widget
   * untouched. With no entry nothing is copied and none is created. The category combo's
   * translated labels for the test and local categories are turned back into their keys, and any
   * other category is stored as shown. The slot number is recorded last.
   */
  public void updateEntryValues()
  {
    if (ms_localEntry != null)
    {
      if( getVariableValue(EDIT_NAME) != null )
        ms_localEntry.setName(getVariableValue(EDIT_NAME));
      if( getVariableValue(EDIT_IP_ADDRESS) != null )
        ms_localEntry.setIPAddress(getVariableValue(EDIT_IP_ADDRESS));
      if( getVariableValue(EDIT_EXTENSION) != null )
        ms_localEntry.setIPExtension(getVariableValue(EDIT_EXTENSION));
      if( getVariableValue(COMBO_IP_SPEED) != null )
        ms_localEntry.setIPSpeed(getVariableValue(COMBO_IP_SPEED));
      if( getVariableValue(EDIT_ISDN_CC_A) != null )
        ms_localEntry.setISDNCountryCode(getVariableValue(EDIT_ISDN_CC_A));
      if( getVariableValue(EDIT_ISDN_AC_A) != null )
        ms_localEntry.setISDNAreaCode(getVariableValue(EDIT_ISDN_AC_A));
      if( getVariableValue(EDIT_ISDN_NUMBER_A) != null )
        ms_localEntry.setISDNNumberA(getVariableValue(EDIT_ISDN_NUMBER_A));
        if( getVariableValue(EDIT_ISDN_NUMBER_B) != null )
        ms_localEntry.setISDNNumberB(getVariableValue(EDIT_ISDN_NUMBER_B));
      if( getVariableValue(COMBO_ISDN_SPEED) != null )
        ms_localEntry.setISDNSpeed(getVariableValue(COMBO_ISDN_SPEED));
      if( getVariableValue(EDIT_PHONE_CC) != null )
        ms_localEntry.setPhoneCountryCode(getVariableValue(EDIT_PHONE_CC));
      if( getVariableValue(EDIT_PHONE_AC) != null )
        ms_localEntry.setPhoneAreaCode(getVariableValue(EDIT_PHONE_AC));
      if( getVariableValue(EDIT_PHONE_NUMBER) != null )
        ms_localEntry.setPhoneNumber(getVariableValue(EDIT_PHONE_NUMBER));
      if( getVariableValue(EDIT_MOBILE_CC) != null )
        ms_localEntry.setMobileCountryCode(getVariableValue(EDIT_MOBILE_CC));
      if( getVariableValue(EDIT_MOBILE_AC) != null )
        ms_localEntry.setMobileAreaCode(getVariableValue(EDIT_MOBILE_AC));
      if( getVariableValue(EDIT_MOBILE_NUMBER) != null )
        ms_localEntry.setMobileNumber(getVariableValue(EDIT_MOBILE_NUMBER));
      if( getVariableValue(EDIT_EMAIL) != null )
        ms_localEntry.setEmail(getVariableValue(EDIT_EMAIL));

      if( getVariableValue(COMBO_CATEGORY) != null )
      {
        String category = getVariableValue(COMBO_CATEGORY);
        if( category.equalsIgnoreCase( LanguageBuilder.translateTag("CATEGORY_RALLAVEX_TEST")))
        {
          ms_localEntry.setCategory( "RALLAVEX_TEST" );
        }
        else if( category.equalsIgnoreCase( LanguageBuilder.translateTag("CATEGORY_LOCAL") ))
          ms_localEntry.setCategory( "LOCAL" );
        else
          ms_localEntry.setCategory( getVariableValue(COMBO_CATEGORY) );
      }
      if( m_callTypeComboBox != null )
        setSlotNumber();
    }
  }

    /**
     * True when the entry has no name and no IP, ISDN, phone, mobile or email data; codes and
     * speeds do not count. The default name counts as data here, unlike in isEntryNameEmpty.
     */
    private boolean isEmpty()
  {
    if (getCurrentEntry() != null)
    {
      if( ms_localEntry.getName().length() > 0 )
        return false;
      if( ms_localEntry.getIPAddress().length() > 0)
        return false;
      if( ms_localEntry.getIPExtension().length() > 0)
        return false;
      if( ms_localEntry.getISDNNumberA().length() > 0 )
        return false;
      if( ms_localEntry.getISDNNumberB().length() > 0 )
        return false;
      if( ms_localEntry.getPhoneNumber().length() > 0 )
        return false;
      if( ms_localEntry.getMobileNumber().length() > 0 )
        return false;
      if( ms_localEntry.getEmail().length() > 0 )
        return false;
    }
    return true;
  }

  /**
   * True for an empty name or the default name, so an entry named Rallavex Entry is treated as
   * unnamed and saving asks for a name.
   */
  public boolean isEntryNameEmpty()
  {
    boolean bRc = true;

    if (getCurrentEntry() != null)
    {
      if( ms_localEntry == null )
      {
        return bRc;
      }
      if( ms_localEntry.getName().length() > 0 && !( ms_localEntry.getName().equals( createName() ) ) )
      {
        bRc = false;
      }
    }
    return bRc;
  }

  /**
   * Like isEmpty but ignoring the name: true when none of the address, number or email fields
   * holds text.
   */
  public boolean isOtherInputEmpty()
  {
    boolean bRc = true;

    if (getCurrentEntry() != null)
    {
      if( ms_localEntry == null )
      {
        return bRc;
      }
      if( ms_localEntry.getIPAddress().length() > 0)
      {
        bRc = false;
      }
      else if( ms_localEntry.getIPExtension().length() > 0)
      {
        bRc = false;
      }
      else if( ms_localEntry.getISDNNumberA().length() > 0 )
      {
        bRc = false;
      }
      else if( ms_localEntry.getISDNNumberB().length() > 0 )
      {
        bRc = false;
      }
      else if( ms_localEntry.getPhoneNumber().length() > 0 )
      {
        bRc = false;
      }
      else if( ms_localEntry.getMobileNumber().length() > 0 )
      {
        bRc = false;
      }
      else if( ms_localEntry.getEmail().length() > 0 )
      {
        bRc = false;
      }
    }
    return bRc;
  }

  /**
   * Only the IP address, extension and the two ISDN numbers count; phone, mobile and email do not.
   */
  public boolean isIPISDNInputEmpty()
  {
    boolean bRc = true;

    if (getCurrentEntry() != null)
    {

      if( ms_localEntry.getIPAddress().length() > 0)
      {
        bRc = false;
      }
      else if( ms_localEntry.getIPExtension().length() > 0)
      {
        bRc = false;
      }
      else if( ms_localEntry.getISDNNumberA().length() > 0 )
      {
        bRc = false;
      }
      else if( ms_localEntry.getISDNNumberB().length() > 0 )
      {
        bRc = false;
      }

    }
    return bRc;
  }


  /**
   * Placements 0, 1 and 2 address the country code, area code and number help labels, which both
   * ISDN rows share. Showing puts the translated hint in and hiding empties it; other placements
   * do nothing. The label for the chosen placement must be bound.
   */
  private void setISDNHelps( int placement, boolean bShow )
  {
    switch( placement )
    {
      case 0:
        if( bShow == false )
        {
          m_isdnCCLabel.setText("");
          m_isdnCCLabel.repaint();
        }
        else
        {
          m_isdnCCLabel.setText(LanguageBuilder.translateTag("COUNTRYCODE"));
          m_isdnCCLabel.repaint();
        }
        break;
      case 1:
        if( bShow == false )
        {
          m_isdnACLabel.setText("");
          m_isdnACLabel.repaint();
        }
        else
        {
          m_isdnACLabel.setText(LanguageBuilder.translateTag("AREACODE"));
          m_isdnACLabel.repaint();
        }
        break;
      case 2:
        if( bShow == false )
        {
          m_isdnNumLabel.setText("");
          m_isdnNumLabel.repaint();
        }
        else
        {
          m_isdnNumLabel.setText(LanguageBuilder.translateTag("PRINUM"));
          m_isdnNumLabel.repaint();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Same scheme as setISDNHelps, applied to the phone help labels.
   */
  private void setPhoneHelps( int placement, boolean bShow )
  {
    switch( placement )
    {
      case 0:
        if( bShow == false )
        {
          m_phoneCCLabel.setText("");
          m_phoneCCLabel.repaint();
        }
        else
        {
          m_phoneCCLabel.setText(LanguageBuilder.translateTag("COUNTRYCODE"));
          m_phoneCCLabel.repaint();
        }
        break;
      case 1:
        if( bShow == false )
        {
          m_phoneACLabel.setText("");
          m_phoneACLabel.repaint();
        }
        else
        {
          m_phoneACLabel.setText(LanguageBuilder.translateTag("AREACODE"));
          m_phoneACLabel.repaint();
        }
        break;
      case 2:
        if( bShow == false )
        {
          m_phoneNumLabel.setText("");
          m_phoneNumLabel.repaint();
        }
        else
        {
          m_phoneNumLabel.setText(LanguageBuilder.translateTag("PRINUM"));
          m_phoneNumLabel.repaint();
        }
        break;
      default:
        break;

    }
  }

  /**
   * Same scheme as setISDNHelps, applied to the mobile help labels.
   */
  private void setMobileHelps( int placement, boolean bShow )
  {
    switch( placement )
    {
      case 0:
        if( bShow == false )
        {
          m_mobileCCLabel.setText("");
          m_mobileCCLabel.repaint();
        }
        else
        {
          m_mobileCCLabel.setText(LanguageBuilder.translateTag("COUNTRYCODE"));
          m_mobileCCLabel.repaint();
        }
        break;
      case 1:
        if( bShow == false )
        {
          m_mobileACLabel.setText("");
          m_mobileACLabel.repaint();
        }
        else
        {
          m_mobileACLabel.setText(LanguageBuilder.translateTag("AREACODE"));
          m_mobileACLabel.repaint();
        }
        break;
      case 2:
        if( bShow == false )
        {
          m_mobileNumLabel.setText("");
          m_mobileNumLabel.repaint();
        }
        else
        {
          m_mobileNumLabel.setText(LanguageBuilder.translateTag("PRINUM"));
          m_mobileNumLabel.repaint();
        }
        break;
      default:
        break;
    }
  }

  /**
  *  Shows context sensitive help id
  *  @returns true if it handled the showing of help
  */
  public boolean showHelp()
  {
    // Shows the focused widget's translated help in a popup label sized for seven lines, with the
    // call quality help two sizes above the baseline font. Returns false when no widget has focus,
    // it has no help tag, or the tag has no translation.
    int index = -1;
    boolean bRC = false;
    String helpText = null;
    Widget w = getCurrentWidget();

    if(w != null)
    {
      String helpTag = w.getHelpLanguageTag();
      if(helpTag != null)
      {
        helpText = LanguageBuilder.translateTag(helpTag);
        if(helpText != null)
        {
          PLabel label = new PLabel(helpText, 0, 0);
          label.setPreferredNumberLines(7);
          if( helpTag.equals( "MAC_HELP_CALL_QUAL" ) )
            label.setFont(GUIFont.getFont(GUIFont.getBaselineSize()+2));
          else
            label.setFont(GUIFont.getFont(GUIFont.getBaselineSize()));
          label.setForeground(GUIColor.asConstant("LabelText"));
          showHelpPopup(label);
          bRC = true;
        }
      }
    }
    return bRC;
  }

  /**
  * Displays a popup message
  * @param msgConst indiates what message to display
  */
  private void showPopupMessage(int msgConst)
  {
    // Only code 21 has a message: NAME_FIRST_CHAR in a modal box with the default timeout. Any
    // other code shows nothing.
    String sMsg = null;
    switch( msgConst )
    {
      case 21:
        sMsg = LanguageBuilder.translateTag( "NAME_FIRST_CHAR" );
        PopupFrame.getInstance().showModalMessageBox(sMsg, null, PopupFrame.getInstance().getDefaultTimeout());
        break;
        default:
          break;
    }
  }
}
