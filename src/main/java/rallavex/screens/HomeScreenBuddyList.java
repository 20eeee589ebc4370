/*
 * Builds and drives the home-screen buddy view: a directory list of contacts, an info button, a
 * do-not-disturb button, date/time and own-address labels, and a presence combo box. The framework
 * asks getCustomControl for the entry list and the DND widget. init then subscribes to messages,
 * binds the layout's widgets and wires arrow-key navigation between them. setSelected refreshes
 * presence and focus each time the screen is shown. Configuration-change, key-press, list-refresh
 * and connection messages arrive through update(Message) and re-run the matching refresh step,
 * while a timer subscription keeps the clock label current. removeAll releases the message and
 * timer subscriptions again, and the nested combo box class paints the presence selector.
 */
package rallavex.screens;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import rallavex.conference.ConferenceStats;
import rallavex.configuration.ConfigurationChoice;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.ScreenSetting;
import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.PButton;
import rallavex.control.PComboListBox;
import rallavex.control.PLabel;
import rallavex.control.PPanel;
import rallavex.control.PopupFrame;
import rallavex.control.PopupPanel;
import rallavex.directory.DirectoryConstList;
import rallavex.directory.DirectoryDialing;
import rallavex.directory.DirectoryEntry;
import rallavex.directory.DirectoryListData;
import rallavex.directory.DirectoryService;
import rallavex.directory.DirectoryServiceManager;
import rallavex.directory.NumberNormalizationClass;
import rallavex.directory.global.GlobalDirectory;
import rallavex.directory.local.LocalDirectory;
import rallavex.directory.local.LocalDirectoryEntry;
import rallavex.framework.ContentPanel;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.AsyncEvent;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.screens.directory.DirectoryList;
import rallavex.screens.makeacall.DNDButton;
import rallavex.util.ITimerListener;
import rallavex.util.ListSource;
import rallavex.util.PCalendar;
import rallavex.util.PVector;
import rallavex.util.ThreadTimer;
import rallavex.util.trace.Trace;
import rallavex.widget.Widget;
import rallavex.widget.WidgetActionButton;

/**
 * This class represents the buddy list view on the home screen.
 */
public final class HomeScreenBuddyList 
     extends ContentPanel 
  implements ActionListener, FocusListener, IMessageListener, ITimerListener{

    private static final boolean DEBUG_OUTPUT = false;

  // The variables below are the ones declared in the 
  // layout file.
  // Title 1st line Logo Icon
  private static final String LOGO_VARIABLE = "MakeACallLogo"; 
  // Instructional text that says "Please select someone to call"
  private static final String INSTRUCTION   = "InstructionLabel"; 
  // The button that indicates presence.   
  private static final String PRESENCE_BUTTON= "PresenceButton";  
  //The panel that houses the database entries.  
  private static final String ENTRY_PANEL   = "EntryList";  
  // The "what's up" broadcast button.
  private static final String INFO_BUTTON   = "InfoButton";        
  /**
   * Layout variable of the date/time label; updateControls binds it only when its widget type is
   * 1, because the component is then cast to PLabel.
   */
  private static final String DATE_LABEL    = "DateLabel";
  /**
   * Address label 1 becomes m_lIPAddress and address label 2 becomes m_lISDNNumber in
   * updateControls; updateMyInfo decides which of them are shown.
   */
  private static final String MY_ADDRESS_LABEL_1 = "AddressLabel_1";
  private static final String MY_ADDRESS_LABEL_2 = "AddressLabel_2";
  private static final String PRESENCE_LIST = "PresenceList";
  private static final String TOP_BG_IMAGE      = "buddylist_bg.png";
  private static final String BOTTOM_BG_IMAGE   = "buddylist_bottom.png";

  /**
   * Layout variable for the do-not-disturb button; it is embedded as the second field of
   * DND_INFO_DEF and is also what setupDND searches for.
   */
  private static final String DND_VARIABLE        = "MakeACallDND";
  /**
   * Image pairs are passed to setImage as (no-focus, focus): the active pair is used while
   * isDNDEnabled is true, the inactive pair otherwise.
   */
  protected static final String DND_IMAGE_ACTIVE_FOCUS  = "dnd_active_focus.png";  
  protected static final String DND_IMAGE_ACTIVE_NOFOCUS   = "dnd_active_nofocus.png"; 
  protected static final String DND_IMAGE_INACTIVE_FOCUS  = "dnd_inactive_focus.png";
  protected static final String DND_IMAGE_INACTIVE_NOFOCUS = "dnd_inactive_nofocus.png";

  /**
   * Comma-separated widget definition, with a comma after every field, that getCustomControl hands
   * to parseDefination to create the do-not-disturb widget.
   */
  private static final String DND_INFO_DEF = "1x1," + 
    DND_VARIABLE          + "," +
    "dnd_inactive_NoFocus.png" + "," + 
    "null"                + "," + 
    "AVAILABLE"           + "," + 
    "Center"              + "," + 
    "null"                + "," + 
    "null"                + "," + 
    "1"                   + "," +
    "_"                   + "," +
    "-1"                  + "," +
    "True"                + "," +
    "null"                + "," ;

  /**
   * Container for the presence combo box; setPresenceList gives it a null layout and the box's
   * preferred size, so the box sits at (0,0) inside it and setControlLocation only has to move the
   * panel.
   */
  private PPanel    m_pPresenceListPanel   = null;
  // The button the user presses that indicates his/her presence
  private PButton   m_bInfoButton         = null;
  /**
   * Positioned by setControlLocation at the presence point shifted left by that screen format's
   * PresenceAdjustment.
   */
  private PButton   m_bPresenceButton     = null;
  // The date and time label in the lower right hand corner
  private PLabel    m_lDateTime           = null;
  // My IP address.
  private PLabel    m_lIPAddress          = null;
  // My ISDN number
  private PLabel    m_lISDNNumber         = null;

  /**
   * Presence combo box built by setPresenceList; while it is null, setItems, actionPerformed, the
   * connection-message case and setupPreferredNavigation skip all presence work.
   */
  private PComboListBox m_lbPresenceListBox               = null;
  
  // The label that houses the user instruction in the panel
  private PLabel    m_instruction         = null;
  // The logo at the top right hand corner
  private PButton   m_logoButton          = null;
  /**
   * Assigned only by setupDND when the mainscreendnd setting is on; while null, updateDNDImage,
   * actionPerformed and setControlLocation leave the DND button alone.
   */
  private PButton   m_buttonDND           = null;
  // The entry from the directory listing that the user selected
  private DirectoryEntry  m_selectedEntry = null;
  // The data panel housing the directory entries to display
  public  DirectoryList   m_entryList     = null;
  // The list of presence states.
  private ListSource      m_presenceList  = null;
  // Which index the user selected.
  protected int           m_iSelectedIndex= 0;
  public boolean 		  m_bTabSelection = false;
  // Whether the date and time label is displayed
  private boolean 		  m_bDateTimeDisplayed = false;

  /**
   * Id returned by ThreadTimer.subscribe for the clock refresh; -1 means no subscription is held,
   * which updateMyInfo checks so it never subscribes twice.
   */
  private int             m_updateTimeTimerID = -1;


  /**
   * Passed to ScreenUtility when reading this unit's own IP address and ISDN number for the
   * address labels.
   */
  private final ConfigurationManager m_config = ConfigurationManager.getInstance();
  
  /**
   * Presence value last loaded from the global directory by setPresenceValue; actionPerformed
   * compares the combo box choice against it to detect a real change.
   */
  private String m_currentlySelectedPresence = null;
  
  /**
   * Selectors for updateMyInfo: CALL_INFO refreshes the address labels, TIME_INFO refreshes the
   * clock label and its timer.
   */
  private static final int CALL_INFO = 0;
  private static final int TIME_INFO = 1;

  public HomeScreenBuddyList()
  {
    setName("HomeScreenBuddyList");
    setDoNotRepaintParent(true);
  }

  /**
   * Called with a layout variable and its position; it returns an adapter for the entry list, or
   * null when it creates nothing or places the control itself. The entry list is built hidden
   * (update false) and shown later by setSelected. For the DND variable the widget is added
   * straight to this panel and to m_vectorWidget, so null is still returned. A null variable makes
   * variable.equals throw, which the catch logs before returning null.
   */
  public ICustom getCustomControl(String variable, Point loc) 
  {
        ICustom rc = null;        
        try 
        {
           if( ENTRY_PANEL.equals(variable) )
           {              
            setEntryListData(false);
              
              // Create a CustomAdapter to add the panel to the current display widget.
            rc = new CustomAdapter(m_entryList);


           }
           else if(variable.equals(DND_VARIABLE))
           {
              WidgetActionButton widgetDND = new WidgetActionButton();
              DNDButton buttonDND = new DNDButton();
              PVector vectorDNDDef = parseDefination(DND_INFO_DEF);
              // Only when the widget accepts the parsed definition are its text and images set
              // from the current DND state, so the first paint already matches the configuration.
              if(widgetDND.create(vectorDNDDef, buttonDND))
              {
                  if(isDNDEnabled())
                  {
                    buttonDND.setText(LanguageBuilder.translateTag("BUSY"));
                    buttonDND.setImage(DND_IMAGE_ACTIVE_NOFOCUS, DND_IMAGE_ACTIVE_FOCUS);
                  }
                  else
                  {
                    buttonDND.setText(LanguageBuilder.translateTag("AVAILABLE"));
                    buttonDND.setImage(DND_IMAGE_INACTIVE_NOFOCUS, DND_IMAGE_INACTIVE_FOCUS);
                  }
                  widgetDND.setLocation(loc);
                  add(widgetDND);
                  // Registering this screen as focus listener lets focusGained and focusLost run
                  // for the DND button as well.
                  widgetDND.getComponent().addFocusListener(this);
                  m_vectorWidget.addElement(widgetDND);
              }
           }
            else
            {
                rc = null;
            }
        } 
        catch (Exception e) 
        {
            Trace.traceError(this, "getCustomControl() : exception = " + e.toString() );
        }
        return rc;
    }
  
  /**
   * Binds the DND widget created in getCustomControl, but only if it is found and has type 3,
   * which the PButton cast relies on. The help tag is set in both branches; with mainscreendnd on,
   * the button becomes focusable, reports presses to actionPerformed and is shown, otherwise it is
   * hidden and m_buttonDND keeps its previous value. It runs again whenever mainscreendnd changes.
   */
  protected void setupDND()
  {
    Widget widgetDND = findWidgetVariable(DND_VARIABLE);
    if(widgetDND != null && widgetDND.getType() == 3)
    {
      widgetDND.setHelpLanguageTag("MAC_HELP_DND");
      if(getConfigValBoolean("mainscreendnd"))
      {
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
  
  /**
   * Re-reads the DND preferences, sets the matching text and image pair and requests a repaint; it
   * does nothing until setupDND has bound the button.
   */
  protected void updateDNDImage()
  {
    if(m_buttonDND != null)
    {
      if(isDNDEnabled())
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
  
  /**
   * DND counts as on only when both the point-to-point and the multipoint answer preferences equal
   * Do_Not_Disturb, ignoring case; if either is null or anything else, for example single calls on
   * DND but multipoint not, the result is false. Calling equalsIgnoreCase on the literal keeps a
   * null setting from throwing.
   */
  protected boolean isDNDEnabled()
  {
    boolean rc = false;
    // Grab the point to point incoming call preference.
    final String valueP = getConfigVar("answersinglecall");
    // Grab the multipoint incoming call preference.
    final String valueM = getConfigVar("answermultipointcall");
    if("Do_Not_Disturb".equalsIgnoreCase(valueP) && 
      "Do_Not_Disturb".equalsIgnoreCase(valueM))
    {
      // Do not disturb is enabled.
      rc = true;
    }
    else
    {
      // Do not disturb is not enabled.
      rc = false;
    }
    return rc;
  }
  
	/**
	 * Order matters here: updateControls binds the info button, labels and instruction that
	 * setupPreferredNavigation links together, so navigation is set up last, and setupDND runs
	 * after the help tags so the DND widget is configured once bound.
	 */
	public void init()
	{
	  super.init(); 
      doSubscribe();
      updateControls();
      setupHelpTags(); 
      setupDND();
      setupPreferredNavigation();
	}
  
  /**
   * Re-applies the per-format positions of every bound control before the inherited position and
   * size handling for comp.
   */
  protected void updateCompPostionSize(Component comp, final Point point, final Dimension dim)
  {
    setControlLocation();
    super.updateCompPostionSize(comp, point, dim);
  }


  /**
   * This method can be overriden by each screen class to handle special things
   * that a screen needs to take care of when getting selected
   *
   * @return the result of the superclass selection
   */
  public boolean setSelected(int nSelectedIndex)
  {
      boolean rc = false;
      try
      {
          // The screen stays locked while selection, presence and focus are updated; the finally
          // block unlocks it even when one of these steps throws.
          lockScreen(true);
          rc = super.setSelected(nSelectedIndex);
          setRepaintParentAttribute();
          
          setItems();
          if(m_entryList != null)
          {
              m_entryList.setVisible(true);
              // With no visible entries focus goes to the info button; otherwise the current row
              // is forced to at least 0 so getCurrentDisplayLabel has a row to focus.
              if(m_entryList.getNumVisibleEntries() == 0)
              {
                  if(m_bInfoButton != null)
                  {
                      m_bInfoButton.requestFocus();
                  }
              }
              else
              {
                  if(m_entryList.getCurrentDisplayIndex() < 0)
                  {
                      m_entryList.setCurrentDisplayIndex(0);
                  }
                  m_entryList.getDataPanel().repaint();
                  m_entryList.getCurrentDisplayLabel().requestFocus();
              }
          }
      }
      finally
      {
          lockScreen(false);
      }
      return rc;
  }

  /**
   * The entry list and presence panel get setDoNotRepaintParent(true) while the list's data panel
   * gets false; each step is skipped while its control is still null.
   */
  private void setRepaintParentAttribute()
  {
      if (m_entryList != null)
      {
          m_entryList.setDoNotRepaintParent(true);
          m_entryList.getDataPanel().setDoNotRepaintParent(false);
      }
      if (m_pPresenceListPanel != null)
          m_pPresenceListPanel.setDoNotRepaintParent(true);
  }

  /**
   * Picks absolute positions per screen format and moves each control only when both the control
   * and its point are non-null, so a format that omits a point leaves that control where it was.
   * Format 3 sets no points at all; formats 4 and 6 give no instruction point, format 8 no logo or
   * DND point, and the default no entry-list point.
   */
  private void setControlLocation()
  {
    Point entryLoc = null;
    Point infoLoc = null;
    Point presenceLoc = null;
    Point ipLoc = null;
    Point isdnLoc = null;
    Point datetimeLoc = null;
    Point instructLoc = null;
    Point logoLoc = null;
    Point DNDLoc  = null;
    int PresenceAdjustment = 0 ;
    switch (ScreenSetting.getCurrentScreenFormat())
    {
      case 1:
        entryLoc  = new Point( 200, 200); 
        infoLoc   = new Point( 50, 490);
        DNDLoc    = new Point( 490, 520);
        presenceLoc = new Point( 290, 525);
        datetimeLoc = new Point( 280, 485);

        ipLoc     = new Point( 280, 500); 
        isdnLoc   = new Point( 280, 515); 
        instructLoc = new Point(60, 130);
        logoLoc   = new Point(520,  35);
        PresenceAdjustment = 30;
        break;

      case 3:
        break;

      case 4:
        entryLoc  = new Point( 320, 220); 
        infoLoc   = new Point( 20, 668);
        presenceLoc = new Point( 465, 680);
        ipLoc     = new Point( 440, 680); 
        isdnLoc   = new Point( 440, 700);
        datetimeLoc = new Point( 440, 660);
        logoLoc   = new Point(728,  30);
        DNDLoc    = new Point( 730, 630);
        PresenceAdjustment = 70;
        break;

      case 6:
        entryLoc  = new Point( 420, 220); 
        infoLoc   = new Point( 88, 612);
        presenceLoc = new Point( 565, 620);
        ipLoc     = new Point( 530, 630); 
        isdnLoc   = new Point( 530, 650);
        datetimeLoc = new Point( 530, 610);
        logoLoc   = new Point(921,  28);
        DNDLoc    = new Point( 565, 660);
        PresenceAdjustment = 70;
        break;

      case 8:
        entryLoc  = new Point( 180, 180); 
        infoLoc   = new Point( 100, 520);
        presenceLoc = new Point( 300, 530);
        datetimeLoc = new Point( 490, 510);
        ipLoc     = new Point( 490, 530); 
        isdnLoc   = new Point( 490, 550);
        instructLoc = new Point(160, 130);
        PresenceAdjustment = 30;
        break;

      default:
        infoLoc   = new Point( 50, 398);
        presenceLoc = new Point( 290, 410);
        datetimeLoc = new Point( 280, 395);
        ipLoc     = new Point( 280, 410); 
        isdnLoc   = new Point( 280, 425); 
        instructLoc = new Point(60, 80);
        logoLoc   = new Point(520,  29);
        DNDLoc    = new Point( 490, 402);
        PresenceAdjustment = 30;
        break;
    }

    if(m_entryList != null && entryLoc != null)
        m_entryList.setLocation(entryLoc);

    if (m_bInfoButton != null && infoLoc != null)
      m_bInfoButton.setLocation(infoLoc);

    // The presence button is shifted left by PresenceAdjustment while the presence panel uses the
    // unshifted point; in format 4, for example, the button goes to (465-70, 680) = (395, 680) and
    // the panel to (465, 680).
    if (m_bPresenceButton != null && presenceLoc != null)
      m_bPresenceButton.setLocation(presenceLoc.x-PresenceAdjustment, presenceLoc.y);
    
    if(m_pPresenceListPanel != null && presenceLoc != null )
    {
        m_pPresenceListPanel.setLocation(presenceLoc);
        // The panel has a null layout, so the combo box is pinned to its top-left corner
        // explicitly.
        if(m_lbPresenceListBox != null)
            m_lbPresenceListBox.setLocation(0,0);
    }

    if (m_lIPAddress != null && ipLoc != null)
      m_lIPAddress.setLocation(ipLoc);

    if (m_lISDNNumber != null && isdnLoc != null)
      m_lISDNNumber.setLocation(isdnLoc);

    if (m_lDateTime != null && datetimeLoc != null)
      m_lDateTime.setLocation(datetimeLoc);

    if (m_instruction != null && instructLoc != null)
      m_instruction.setLocation(instructLoc);

    if(m_logoButton != null && logoLoc != null)
      m_logoButton.setLocation(logoLoc);

    if(m_buttonDND != null && DNDLoc != null)
        m_buttonDND.setLocation(DNDLoc);        
  }

  /**
   * Builds the presence panel and combo box once; later calls do nothing while the panel exists.
   * Each configured presence choice is stored with its translated text, and an exception while
   * reading choices is logged, leaving the list with the items added before it. The box and panel
   * both take the box's preferred size, and the box reports selections to actionPerformed.
   */
  private void setPresenceList()
  {
      if(m_pPresenceListPanel == null)
      {
          String transItem = null;
          ListSource list  = null;

          m_pPresenceListPanel = new PPanel();
          m_lbPresenceListBox = new PresencePComboListBox(this);

          ConfigurationChoice presenceList = new ConfigurationChoice("presence");
          list = new ListSource();

          String item = presenceList.getFirst();
          try
          {
              while(item != null)
              {
                  transItem = LanguageBuilder.translateChoice("presence",item);
                  list.addData(item,transItem);
                  item = presenceList.getNext();
              }
          }
          catch(Exception e)
          {
              Trace.traceError(this,"setPresenceList() : Exception occured. ex = " + e.getMessage()); 
          }

          list.translatedText(true);
          m_lbPresenceListBox.setListDataSource(list);
          // The box font is two steps below the baseline font size.
          m_lbPresenceListBox.setFont(GUIFont.getFont(GUIFont.getBaselineSize()-2));
          m_lbPresenceListBox.setForeground(GUIColor.asConstant("LabelText"));
          m_lbPresenceListBox.setListForeground(GUIColor.asConstant("LabelText"));
          m_lbPresenceListBox.useSkinBackground(null, null, null, null);
          Dimension dim = m_lbPresenceListBox.getPreferredSize();
          m_pPresenceListPanel.setSize(dim);
          m_lbPresenceListBox.setSize(dim);
          m_lbPresenceListBox.setEnabled(true);
          m_pPresenceListPanel.setLayout(null);
          m_pPresenceListPanel.add(m_lbPresenceListBox);
          m_lbPresenceListBox.addActionListener(this);
      }
  }
  /**
   * Reads this unit's presence from directory service 1, cast to GlobalDirectory, and mirrors it
   * into the combo box. Only two cases update anything: a value matching STR_PRESENCES[2] is kept
   * as it is, while STR_PRESENCES[3] or [5] are both stored as [5]. Any other value, or a missing
   * service, leaves the box and m_currentlySelectedPresence unchanged. m_lbPresenceListBox must be
   * non-null, which setItems and the connection-message case check first.
   */
  private void setPresenceValue()
  {
      String presence = null;
      DirectoryService ds = DirectoryServiceManager.getInstance().getService(1);
      if (ds != null)
      {
          presence = ((GlobalDirectory)ds).getCurrentPresenceState(null);
      }
      if(presence != null)
      {
          String presenceImage = null;
          if(presence.equalsIgnoreCase(DirectoryConstList.STR_PRESENCES[2]))
          {

              m_currentlySelectedPresence = presence;
              m_lbPresenceListBox.setValue(presence);
              presenceImage = DirectoryServiceManager.getInstance().getPresenceImage(DirectoryServiceManager.getInstance().getMappedPresenceValue(DirectoryConstList.STR_PRESENCES[2]));
          }
          else if(presence.equalsIgnoreCase(DirectoryConstList.STR_PRESENCES[3]) || presence.equalsIgnoreCase(DirectoryConstList.STR_PRESENCES[5]))
          {

              m_currentlySelectedPresence = DirectoryConstList.STR_PRESENCES[5];
              m_lbPresenceListBox.setValue(m_currentlySelectedPresence);
              presenceImage = DirectoryServiceManager.getInstance().getPresenceImage(DirectoryServiceManager.getInstance().getMappedPresenceValue(m_currentlySelectedPresence));
          }
      }
  }

  /**
   * Creates the directory list on first use, sized by screen format (format 3 gets 10 rows, 4 gets
   * 13, all others 9), then fills it through setupEntryList. With update false the new list starts
   * hidden, which is how getCustomControl builds it before setSelected shows it; refreshList
   * passes true so a list made during a refresh is visible at once. Errors are logged and the
   * finally block always unlocks the screen.
   */
  private void setEntryListData(final boolean update)
  {

      try
      {
          lockScreen(true);
        if (m_entryList == null)
        {
            int nRows = 9;
            switch (ScreenSetting.getCurrentScreenFormat())
            {
              case 3:
                nRows = 10;
                break;

              case 4:
                nRows = 13;
                break;

              case 6:
                nRows = 9;
                break;

              default:
                nRows = 9;
                break;
            }
            m_entryList = new DirectoryList(nRows, 0, 10, 4);
            if(!update)
                m_entryList.setVisible(false);
        }
        if (m_entryList != null)
        {
            setupEntryList(update);
            
        }
      }
      catch (Exception e)
      {
          Trace.traceError(this, "setEntryListData() : Exception e = " + e.toString());
      }
      finally
      {
          lockScreen(false);
      }
  }

  /**
   * Called once when this screen is created
   */
  protected void updateControls()
  {
    Widget w;

    w = findWidgetVariable(INSTRUCTION);

    // Each widget is bound only if found and of the expected type, 1 for the PLabel casts and 3
    // for the PButton casts, so a layout without one of these variables leaves that field null.
    if (w != null && w.getType() == 1)
    {
      m_instruction = (PLabel)w.getComponent();
      m_instruction.setFocusTraversabled(false);
      m_instruction.setForeground(GUIColor.asConstant("TitleText"));
    }

    w = findWidgetVariable(DATE_LABEL);

    if (w != null && w.getType() == 1)
    {
      m_lDateTime = (PLabel)w.getComponent();
      m_lDateTime.setEnabled(true);
      // The date label is enabled and reports to actionPerformed, where a press posts the calendar
      // message, but it stays out of focus traversal.
      m_lDateTime.addActionListener(this);
      m_lDateTime.setFocusTraversabled(false);
    }

    w = findWidgetVariable(INFO_BUTTON);

    if (w != null && w.getType() == 3)
    {


      m_bInfoButton = (PButton)w.getComponent();
      m_bInfoButton.setFocusTraversabled(true);
      m_bInfoButton.setEnabled(true);

    }

    w = findWidgetVariable(MY_ADDRESS_LABEL_1);

    if (w != null && w.getType() == 1)
    {

      m_lIPAddress = (PLabel)w.getComponent();
      m_lIPAddress.setFocusTraversabled(false);

    }

    w = findWidgetVariable(MY_ADDRESS_LABEL_2);

    if (w != null && w.getType() == 1)
    {

      m_lISDNNumber = (PLabel)w.getComponent();
      m_lISDNNumber.setFocusTraversabled(false);

    }

    w = findWidgetVariable(LOGO_VARIABLE);

    if (w != null && w.getType() == 3)
    {


        m_logoButton = (PButton)w.getComponent();
        m_logoButton.setFocusTraversabled(false);


    }
    // If we should display time and the current address at DateTime, IP address and
    // ISDN

    updateMyInfo(TIME_INFO);
    // The time setting is applied first and then the address labels; both read their configuration
    // now and again whenever update(Message) sees the related setting change.
    updateMyInfo(CALL_INFO);
  }

  /**
   * @param e The event object under consideration
   */
  public void onInfoButton(ActionEvent e)
  {
    // Shows a modal three-choice box and posts a message naming the chosen screen: index 0 maps to
    // makeacall, 1 to directory and 2 to systemsetup. Any other return value leaves msg null when
    // post is called.
    final String[] btnNames =
    {
      "Make A Call Screen",
      LanguageBuilder.translateTag("DIRECTORY"),
      LanguageBuilder.translateTag("SYSTEM")
    };

    final int nSelection = PopupFrame.getInstance().showModalMessageBox("What's up?", btnNames);

    Message msg = null;

    switch (nSelection)
    {
      case 0:
        msg = MessageFactory.getInstance().getMessage(8, 39, "makeacall");
        break;

      case 1:
        msg = MessageFactory.getInstance().getMessage(8, 39, "directory");
        break;

      case 2:
        msg = MessageFactory.getInstance().getMessage(8, 39, "systemsetup");
        break;

      default:
        break;
    }

    MessageRegistrar.getInstance().post(msg);
  }

  /**
   * Returns a list of the presence states
   *
   * @return - the ListSource collection with the list of presence states
   */
  public ListSource getPresenceList()
  {
    // Fills the cached list from the presence configuration only when it is missing or empty, so
    // repeated calls return the same ListSource without adding duplicates. Unlike setPresenceList,
    // items are added without separate translated text, and translatedText(true) is applied on
    // every call, including when the cache is reused.
    if (m_presenceList == null || m_presenceList.getDataCount()==0)
    {
      String item = null;
      if (m_presenceList == null)
      {
        m_presenceList = new ListSource();
      }

      final ConfigurationChoice presence = new ConfigurationChoice("presence");

      item = presence.getFirst();

      while (item != null)
      {
        m_presenceList.addData(item);
        item = presence.getNext();
      }
    }
    m_presenceList.translatedText(true);
    return m_presenceList;
  }


  /**
   * Links arrow keys between the current entry-list row, the info button, the date label and the
   * presence box; nothing is linked unless the list and its current row exist. Left from the row
   * goes to the info button when it exists. If the clock is shown, right goes to the date label;
   * otherwise right goes to the info button and, when the presence box exists, info right leads to
   * the box, box left back to info, and box up to the list.
   */
  public void setupPreferredNavigation()
  {
      // Left arrow from entry list, go to Info button.
      if(m_entryList != null && m_entryList.getCurrentDisplayLabel() != null)
      {
          if (m_bInfoButton != null)
          {
              m_entryList.getCurrentDisplayLabel().setPreferredNavigation(KeyEvent.VK_LEFT, m_bInfoButton);
          }
          if(m_bDateTimeDisplayed)
          {
              // entry list, right arrow to time label.
              if(m_lDateTime != null)
              {
                  m_entryList.getCurrentDisplayLabel().setPreferredNavigation(KeyEvent.VK_RIGHT, m_lDateTime);
              }
              // entry list, right arrow to information button.
              else
              {
                  if (m_bInfoButton != null)
                  {
                      m_entryList.getCurrentDisplayLabel().setPreferredNavigation(KeyEvent.VK_RIGHT, m_bInfoButton);
                      m_entryList.getCurrentDisplayLabel().setPreferredNavigation(KeyEvent.VK_LEFT, m_bInfoButton);
                  }
              }
          }
          else
          {
              // entry list right arrow to information button.
              if(m_bInfoButton != null)
              {  
                  m_entryList.getCurrentDisplayLabel().setPreferredNavigation(KeyEvent.VK_RIGHT, m_bInfoButton);
                  // Preferred navigation for presence list box.
                  if(m_lbPresenceListBox != null)
                  {
                     m_bInfoButton.setPreferredNavigation(KeyEvent.VK_RIGHT, m_lbPresenceListBox);
                     m_lbPresenceListBox.setPreferredNavigation(KeyEvent.VK_LEFT, m_bInfoButton);
                     m_lbPresenceListBox.setPreferredNavigation(KeyEvent.VK_UP,m_entryList);
                 }
              }
          }
      }
  }

  /**
   * Attaches the entry-list help text to the entry panel widget when the layout defines it.
   */
  private void setupHelpTags()
  {
      Widget w = findWidgetVariable(ENTRY_PANEL);
      if(w != null)
      {
          w.setHelpLanguageTag("DIR_HELP_ENTRYLIST");
      }
  }


    /**
     * Register for events desired for this screen.
     */
    private void doSubscribe()
    {
        // Each (group, identifier) pair subscribed here is removed again by doUnsubscribe, and
        // update(Message) switches on the second value of each pair: 19, 43, 9 and 23.
        MessageRegistrar.getInstance().subscribe(4,
                                                 19,
                                                 this);
        MessageRegistrar.getInstance().subscribe(9,
                                                 43,
                                                 this);
        MessageRegistrar.getInstance().subscribe(2,
                                                 9,
                                                 this);
        MessageRegistrar.getInstance().subscribe(5,
                                                 23,
                                                 this);
    }

    /**
     * Unregister for events desired for this screen.
     */
    private void doUnsubscribe()
    {
        MessageRegistrar.getInstance().unsubscribe(4,
                                                   19,
                                                   this);
        MessageRegistrar.getInstance().unsubscribe(9,
                                                   43,
                                                   this);
         MessageRegistrar.getInstance().unsubscribe(2,
                                                    9,
                                                    this);
         MessageRegistrar.getInstance().unsubscribe(5,
                                                    23,
                                                    this);
    }

    /**
     * Sets the index selected for the object string listing.
     *
     * @param lastEntryIndex - The index at which the object is selected
     */
    public void setSelectedEntryIndex(final int lastEntryIndex)
    {
        m_iSelectedIndex = lastEntryIndex;
    }


    /**
     * Refreshes the presence combo box from the directory when the box exists; setSelected calls
     * this every time the screen is selected.
     */
    private void setItems()
    {
        DirectoryEntry de = null;
        if (m_lbPresenceListBox != null)
        {
            setPresenceValue();
        }
    }

    /**
     * @param e The event object under consideration
     */
    public void onDeleteButton(final ActionEvent e)
    {
        // The event argument is not read, which is why update(Message) can pass null. getTextIndex
        // returns -1 when no row is selected and nothing happens; otherwise the same index is
        // looked up in the directory manager's entry data, so that data and the list must share
        // one order.
        final int selectedItem = m_entryList.getTextIndex();
        if (selectedItem != -1)
        {
            DirectoryEntry de = (DirectoryEntry)DirectoryServiceManager.getInstance().getEntryListData().elementAt(selectedItem);
            if(de != null)
            {
                // Only local entries can be deleted: the entry is remembered in m_selectedEntry
                // for the confirmation popup, which appears only when addressbookdeleteconfirm is
                // exactly True, case-sensitive; otherwise deletion runs at once. Non-local entries
                // get the cannot-delete message instead.
                if (de.isLocal())
                {
                    m_selectedEntry = de;
                    if (getConfigVar("addressbookdeleteconfirm").equals("True"))
                    {
                        showPopupMessage(1);
                    }
                    else
                    {
                        onDeleteContinue(m_selectedEntry);
                    }
                }
                else
                {
                    showPopupMessage(13);
                }
            }
        }
    }

    /**
     * Continuation when the delete button is hit from the directory list display screen.
     *
     * @param de DirectoryEntry that was selected for deletion
     */
    public void onDeleteContinue(final DirectoryEntry de)
    {
        // Removes the entry from local directory service 2, then passes it to setText between
        // setDelete(true) and setDelete(false) and redraws the scroll arrows. Afterwards the
        // visible rows are scanned for the first entry with the same name and entry type 2, which
        // becomes the current row; if none matches, the current row is left as it is.
        if(de != null)
        {
            LocalDirectory ds = (LocalDirectory)DirectoryServiceManager.getInstance().getService(2);
            if (ds != null)
            {
                ds.deleteEntry(de);
            }
            m_entryList.getDisplayLabel(m_entryList.getCurrentDisplayIndex()-1).getText();
            m_entryList.setDelete(true);
            if (de!=null)
            {
                m_entryList.setText(de);
            }
            m_entryList.setDelete(false);

            m_entryList.displayArrows();

            int entryType = 2;
            int comparingEntryType = 1;
            for(int j = 0; j < m_entryList.getCurrentDisplayLabels().length; j++)
            {
                comparingEntryType = ((DirectoryEntry)m_entryList.getDisplayLabel(j).getObject()).getEntryType();
                if(de.getName().equals(((DirectoryEntry)m_entryList.getDisplayLabel(j).getObject()).getName()) && entryType == comparingEntryType )
                {
                    m_entryList.setCurrentDisplayIndex(j);
                    break;
                }
            }
        }
    }

    /**
     * This pops up the appropriate message depending on the message tag
     * constant passed to the function
     *
     * @param messageTagConst - Popup message type
     */
    public void showPopupMessage(final int messageTagConst)
    {
        int nSelection = 0;
        Enumeration e = null;
        DirectoryService ds = null;
        switch (messageTagConst)
        {
            // Buttons are ordered NO, YES, so index 1 means the user confirmed; only then is the
            // stored m_selectedEntry deleted.
            case 1:
                final String[] arrBtnNames =
                {
                    LanguageBuilder.translateTag("NO"),
                    LanguageBuilder.translateTag("YES"),
                };
            	nSelection = PopupFrame.getInstance().showModalMessageBox(LanguageBuilder.translateTag("DIRECTORY_DELETE_CONFIRM"), arrBtnNames);
            	if (nSelection == 1)
            	{
            		onDeleteContinue(m_selectedEntry);
                }
				break;

            // An informational box with no buttons, shown with the popup frame's default timeout.
            case 13:
                PopupFrame.getInstance().showModalMessageBox(LanguageBuilder.translateTag("CANNOT_DELETE_GLOBAL"), null, PopupFrame.getInstance().getDefaultTimeout());
                break;

            // Any other constant shows nothing.
            default:
            	;
        }
    }

    /**
     * Dials the provided item
     *
     * @param de The directory entry to dial
     */
    private void dialItem(final DirectoryEntry de)
    {
        // Null entries are ignored; otherwise dialing is delegated to DirectoryDialing with the
        // fixed arguments 0 and null.
        if (de != null)
        {
           DirectoryDialing.getInstance().dialItem(de,0,null);
        }
    }

    /**
     * What happens when the focus leaves a component. Changes the info
     * button color back to the title text color.
     * <p>
     * @param e The event object under consideration
     */
    public void focusLost(final FocusEvent e)
    {
        // After the inherited handling, restores the title-text colour of the info button when it
        // is the component losing focus; the type check on the owning widget limits this to type-3
        // widgets.
        super.focusLost(e);

        // Get the widget that owns the focus component.
        final Component comp = e.getComponent();
        final Widget w = getWidget(comp);
        if ( w != null )
        {
            switch ( w.getType() )
            {
                case 3:
                    if(e.getSource() == m_bInfoButton )
                        m_bInfoButton.setForeground(GUIColor.asConstant("TitleText"));
                    break;
           	}
        }
    }

    /**
     * What happens when focus gained on a control. Changes the background or
     * foreground colors.
     * <p>
     * @param e The event object under consideration
     */
    public void focusGained(final FocusEvent e)
    {
        // Mirrors focusLost: the info button takes the NoVideoBleed colour while focused, and any
        // focus gain on a component that belongs to a widget marks the entry list as needing a
        // repaint.
        super.focusGained(e);
        // Get the widget that owns the focus component.
        final Component comp = e.getComponent();
        final Widget w = getWidget(comp);
        if ( w != null )
        {
            switch ( w.getType() )
            {
                case 3:
                    if(e.getSource() == m_bInfoButton )
                    {
                        m_bInfoButton.setForeground(GUIColor.asConstant("NoVideoBleed"));
                    }
                    break;
            }
            if (m_entryList != null)
                m_entryList.setNeedRepaint(true);
        }
    }

    /**
     * @param event The event object under consideration
     */
    public void actionPerformed(final ActionEvent event)
    {

        boolean bExist = false;
        // A presence choice acts only when it is non-empty, a presence has already been loaded and
        // the two differ ignoring case: choosing STR_PRESENCES[5] turns system DND on, any other
        // value turns it off. m_currentlySelectedPresence is not updated here; it changes when
        // setPresenceValue next reads the directory.
        if(m_lbPresenceListBox != null && event.getSource() == m_lbPresenceListBox )
        {
            String presence = m_lbPresenceListBox.getValue();        
            if(presence != null && presence.length() > 0 && m_currentlySelectedPresence != null)
            {            
                if(!m_currentlySelectedPresence.equalsIgnoreCase(presence))
                {
                    if(presence.equalsIgnoreCase(DirectoryConstList.STR_PRESENCES[5]))
                    {
                        ScreenUtility.userSettingSystemDND(true);
                    }
                    else
                    {
                        ScreenUtility.userSettingSystemDND(false);
                    }
                }
            }
        }
        //Date and time was pressed.
        else if(m_lDateTime != null && m_lDateTime == event.getSource())
        {
            // A press on the date label posts a message whose target is calendar.
            Message msg = MessageFactory.getInstance().getMessage(8,
                                                                39, "calendar");
          post(msg);
        }
        // DND button was pressed.
        else if(m_buttonDND != null && m_buttonDND.equals(event.getSource()))
        {
           onDoNotDisturb();
        }
    }

    /**
     * Displays a popup that asks the user if they want to set do not disturb.
     */
    protected void onDoNotDisturb()
    {
        // Offers ON and OFF buttons with focus preset on the one matching the current state, ON
        // when DND is already enabled. The state is read once before the popup; after showPopup
        // returns, index 0 turns DND on and index 1 turns it off, each only if that differs from
        // the state read earlier. Any other index changes nothing.
        final String text = LanguageBuilder.translateTag("DO_NOT_DISTURB_STR");
        // The four-slot arrays leave the last two buttons empty and attach no message to either
        // button, so the choice is acted on by the switch below.
        final String [] btnText = {LanguageBuilder.translateTag("ON"), LanguageBuilder.translateTag("OFF"), null, null};
        final Message [] btnMsg = {null, null, null, null};
        final boolean currentDNDSetting = isDNDEnabled();
        PopupPanel msgPanel = null;
        PLabel [] buttons = null;
        int selectedIndex = -1;

        msgPanel = new PopupPanel(text, btnText, btnMsg);
        buttons = msgPanel.getButtons();
        if(currentDNDSetting)
        {
           msgPanel.setDefaultFocus(buttons[0]); 
        }
        else
        {
          msgPanel.setDefaultFocus(buttons[1]);
        }
        PopupFrame.getInstance().showPopup(msgPanel, 
                                           null, 
                                           msgPanel.getPreferredSize(), 
                                           true, 
                                           PopupFrame.getInstance().getDefaultTimeout());
        selectedIndex = msgPanel.getSelectedButtonIndex();
        switch(selectedIndex)
        {
           case 0:
             if(!currentDNDSetting)
             {
               ScreenUtility.userSettingSystemDND(true);
             }
           break;
           case 1:
             if(currentDNDSetting)
             {
               ScreenUtility.userSettingSystemDND(false);
             }
           break;
        }        
    }
  
   /**
    * Updates the date and time label on every timer tick so the time stamp
    * in the bottom-right will have the most recent time.
    *
    * @see rallavex.util.ITimerListener#update(int)
    */
   public boolean update(int id)
   {
    // Ignores ticks for other timer ids and returns false for them; for its own id it writes the
    // current calendar string into the date label, if bound, and returns true.
    if ( m_updateTimeTimerID == id )
    {
      if (m_lDateTime != null)
      {
        String text = PCalendar.getCalendarString();

        m_lDateTime.setText(text);
        m_lDateTime.repaint();
      }
      return true;
     }
     return false;
   }

   /**
    * This is called to determine if we should display the local ISDN phone
    * number or IP address, or the local time.
    */
   private void updateMyInfo(final int info)
   {

       // CALL_INFO follows displayiph320information: ISDN_only shows and refreshes the ISDN label,
       // IP_only the IP label, None hides both, any other value shows both, and a null value hides
       // both. ISDN_only and IP_only do not change the other label, so its visibility stays as it
       // was.
       switch (info)
       {
        case CALL_INFO:
            String showCallInfo = getConfigVar("displayiph320information");
            if(showCallInfo != null)
            {
              if(showCallInfo.equals("ISDN_only"))
                {
                  if (m_lISDNNumber != null)
                    {

                      m_lISDNNumber.setVisible(true);
                        m_lISDNNumber.setText(ScreenUtility.getMyISDN(m_config));
                        m_lISDNNumber.repaint();
                    }

                }
              else if (showCallInfo.equals("IP_only"))
                {
                  if (m_lIPAddress != null)
                    {

                      m_lIPAddress.setVisible(true);
                        m_lIPAddress.setText(ScreenUtility.getMyIP(m_config));
                        m_lIPAddress.repaint();

                    }
                }
              else if (showCallInfo.equals("None"))
                {
                  if (m_lIPAddress != null)
                  {
                      m_lIPAddress.setVisible(false);
                  }
                  if (m_lISDNNumber != null)
                    {
                        m_lISDNNumber.setVisible(false);
                    }
                }
              else
                {
                  if (m_lIPAddress != null)
                    {

                      m_lIPAddress.setVisible(true);
                        m_lIPAddress.setText(ScreenUtility.getMyIP(m_config));
                        m_lIPAddress.repaint();
                    }
                  if(m_lISDNNumber != null)
                    {
                      m_lISDNNumber.setVisible(true);
                        m_lISDNNumber.setText(ScreenUtility.getMyISDN(m_config));
                        m_lISDNNumber.repaint();

                    }
                }
            }
            else
            // Hide both controls.
            {

              if (m_lIPAddress != null)
                m_lIPAddress.setVisible(false);

              if(m_lISDNNumber != null)
                m_lISDNNumber.setVisible(false);
            }
            break;

        case TIME_INFO:

          // TIME_INFO shows the clock and holds one timer subscription (arguments 60000 and true)
          // while displaylocaltime is on; when it is off, the subscription is released, the id
          // reset to -1 and the label hidden. m_bDateTimeDisplayed records the result for
          // setupPreferredNavigation. Both branches do nothing while the date label is unbound.
          boolean bShowTime = getConfigVarBoolean("displaylocaltime");

          if(bShowTime)
        {

            if (m_lDateTime != null)
            {
                m_lDateTime.setText(PCalendar.getCalendarString());

                if ( m_updateTimeTimerID == -1)
                {
                    m_updateTimeTimerID = ThreadTimer.getInstance().subscribe(this, 60000, true);
                }
                m_lDateTime.setVisible(true);
                m_bDateTimeDisplayed = true;
            }
        }
        else
        {
            if (m_lDateTime != null)
            {
                if (m_updateTimeTimerID != -1)
                {
                    ThreadTimer.getInstance().unsubscribe(this, m_updateTimeTimerID);
                    m_updateTimeTimerID = -1;
                  }
                m_lDateTime.setVisible(false);
                m_bDateTimeDisplayed = false;
            }
        }
         break;
       }
   }

    /**
     * @param msg The message under consideration
     */
    public void update(final rallavex.message.Message msg)
    {
        // Dispatches on the message identifier; a null message is ignored.
        if (msg != null)
        {
          switch (msg.getIdentifier())
            {

                // A REFRESH_DISPLAYED_LIST parameter rebuilds the entry list from the directory;
                // any other first parameter is ignored.
                case 9:
                    String messageParam1 = null;
                    final String messageParam = msg.parameterAt(0);

                    if (messageParam != null)
                    {
                        if(messageParam.equals("REFRESH_DISPLAYED_LIST"))
                        {
                            refreshList();
                        }
                    }
                    break;

                // Configuration-change messages carry the setting name first and are handled only
                // with at least two parameters. Address-related settings refresh the address
                // labels, displaylocaltime the clock, the two answer preferences the DND image,
                // and mainscreendnd re-runs setupDND before the image update so the button is
                // bound or hidden first. Exceptions are logged.
                case 19:
                    try
                    {
                      if ( msg.parameterCount() > 1 )
                        {
                          final String config = msg.parameterAt( 0 );

                          if ( "displayiph320information".equals( config )
                            || "ipaddress".equals( config )
                            || "usenataddress".equals( config )
                            || "directorynum0_0_0".equals( config )
                            || "natoutside".equals( config ) )
                            {
                              updateMyInfo(CALL_INFO);
                            }
                          else if ( "displaylocaltime".equals( config ) )
                            {
                              updateMyInfo(TIME_INFO);
                            }
                          else if("answersinglecall".equals(config) || 
                                  "answermultipointcall".equals(config) )
                          {
                            updateDNDImage();
                          }
                          else if("mainscreendnd".equals(config))
                          {
                            setupDND();
                            updateDNDImage();
                          }
                        }
                    }
                    catch (Exception ex)
                    {
                        Trace.traceError(this, "update() : msg = " + msg.toString() + ", ex = " + ex.toString());
                    }
                    break;

                case 43:
                {
                    // The payload is cast to ButtonPressed; functions 7 and 30 dial the selected
                    // entry, 9 deletes it when address-book editing is allowed (the string True),
                    // 11 posts far or near depending on the conference count, and 13 posts
                    // makeacall. Any other function is ignored.
                    final ButtonPressed button = (ButtonPressed)msg.getPayload();
                    switch (button.getButtonFunction())
                    {
                        case 7:
                        case 30:
                         {
                            DirectoryEntry de  = null;
                            // The selected row index is used directly as an index into the
                            // manager's entry data, the same lookup onDeleteButton and showHelp
                            // use.
                            final int       selectedItem = m_entryList.getTextIndex();
                            de = (DirectoryEntry)DirectoryServiceManager.getInstance().getEntryListData().elementAt(selectedItem);
                            if(de != null)
                            {
                                dialItem(de);
                            }
                        }
                            break;

                        case 9:
                            if (DirectoryServiceManager.getInstance().getAllowAddrBookEdit().equals("True"))
                            {
                                onDeleteButton(null);
                            }
                            break;

                        case 11:
                            final int numberConnections = ConferenceStats.getInstance().amIConference();
                            // Go to the far site when a conference is in progress, otherwise to the near site.
                            if(numberConnections > 0)
                                post(MessageFactory.getInstance().getMessage(8, 39, "far"));
                            else
                                post(MessageFactory.getInstance().getMessage(8, 39, "near"));
                            break;
                        case 13:
                            post(MessageFactory.getInstance().getMessage(8, 39, "makeacall"));
                            break;
                    }
                }
                    break;

                // Connection messages act only when the first parameter is connDeleted and the
                // presence box exists; the presence value is then re-read from the directory.
                case 23:
                	if( msg.parameterCount() > 0 )
                	{
                		String strAction = msg.parameterAt( 0 );

                		if(strAction.equals("connDeleted") && m_lbPresenceListBox != null)
                		{
                			setPresenceValue();
                		}
                	}
                	break;


            }
        }
    }

    /**
     * This populates the list box with the latest directory entries.
     */
    private void refreshList()
    {
        // Without a list yet, one is created visible (update true) and filled; otherwise it is
        // refilled with bUpdate false between the two lockScreen calls.
        if(m_entryList == null)
        {
            setEntryListData(true);
        }
        else
        {
            lockScreen(true);
            setupEntryList(false);
            lockScreen(false);
        }

    }

    private void setupEntryList(final boolean bUpdate)
    {
        // Binds the instruction label here too, in case updateControls has not yet done so, since
        // every branch below writes to it.
        if (m_instruction == null)
        {
            final Widget w = findWidgetVariable(INSTRUCTION);

            if (w != null && w.getType() == 1)
            {
                m_instruction = (PLabel)w.getComponent();
                m_instruction.setFocusTraversabled(false);
            }
        }
        if (m_entryList != null)
        {
            // populateBuddyListData receives bUpdate unchanged; the list is then given this screen
            // as its panel, set to always show a selection and has its scroll arrows redrawn.
            final DirectoryListData listData = DirectoryServiceManager.getInstance().populateBuddyListData(bUpdate);

            m_entryList.setCurrentPanel(this);
            m_entryList.setAlwaysShowSelection(true);
            m_entryList.setList(listData);


            m_entryList.displayArrows();

            // Update the verbage next to the entry list, depending upon
            // how many entries in the list.
            if(listData != null && listData.size() != 0)
            {
                m_instruction.setText(LanguageBuilder.translateTag("PLEASE_SELECT_TO_CALL"));
                
                if(m_entryList.getCurrentDisplayIndex() < 0)
                {
                    m_entryList.setCurrentDisplayIndex(0);
                }
                
                m_entryList.getCurrentDisplayLabel().requestFocus();

            }
            // There are no entries in the list.
            else
            {
                m_instruction.setText(LanguageBuilder.translateTag("PLEASE_ADD_CONTACTS"));
                if(m_bInfoButton != null)
                {
                    m_bInfoButton.requestFocus();
                }
            }
        }
        else
        {

            m_instruction.setText(LanguageBuilder.translateTag("PLEASE_ADD_CONTACTS"));
            if(m_bInfoButton != null)
            {
                m_bInfoButton.requestFocus();
            }
        }
        m_instruction.repaint();
    }

    /**
     * Releases what init and updateMyInfo acquired: the focus listener on the list, the four
     * message subscriptions and the clock timer, resetting the id to -1 before the inherited
     * removal.
     */
    public void removeAll()
    {
        if(m_entryList != null)
        {
            m_entryList.removeFocusListener(this);
        }
        doUnsubscribe();
        ThreadTimer.getInstance().unsubscribe(this, m_updateTimeTimerID);
        m_updateTimeTimerID = -1;
        super.removeAll();
    }

    /**
     * When a widget is current, the inherited help is shown and false is returned. Otherwise a
     * popup describes the selected directory entry: multi-site entries get a seven-row grid of
     * settings and sites, others a nine-row grid of label and value pairs. true is returned once
     * such a popup is shown; if the entry or its full information is null, nothing is shown.
     */
    public boolean showHelp()
    {
        int cnt = 0;
        boolean bRC = false;
        PPanel mpPanel = null;
        PPanel ssPanel = null;
        String helpText = null;

        Widget w = getCurrentWidget();
        if(w != null)
        {
            super.showHelp();
        }
        else
        {
            PLabel nameLabel  = null;
            PLabel nameValue  = null;
            PLabel isdnLabel  = null;
            PLabel isdnValue  = null;
            PLabel isdnSpeedLabel = null;
            PLabel isdnSpeedValue = null;
            PLabel ipLabel    = null;
            PLabel ipValue    = null;
            PLabel ipSpeedLabel   = null;
            PLabel ipSpeedValue   = null;
            PLabel phoneLabel = null;
            PLabel phoneValue = null;
            PLabel mobileLabel= null;
            PLabel mobileValue= null;
            PLabel emailLabel = null;
            PLabel emailValue = null;
            PLabel categoryLabel = null;
            PLabel categoryValue = null;
            PLabel serverAddressLabel = null;
            PLabel serverAddressValue = null;
            PLabel presenceLabel  = null;
            PLabel presenceValue  = null;
            String speed        = null;

            DirectoryEntry selectedEntry = null;
            int selectedEntryIndex =  m_entryList.getTextIndex();
            // The entry is found through the list's selected index in the manager's entry data and
            // then replaced by its full information before any field is read.
            selectedEntry = (DirectoryEntry)DirectoryServiceManager.getInstance().getEntryListData().elementAt(selectedEntryIndex);
            if(selectedEntry != null)
            {
                selectedEntry = selectedEntry.getFullEntryInformation();
                if(selectedEntry != null)
                {
                   nameLabel  = new PLabel("     " + LanguageBuilder.translateTag("NAMEC"));
                   nameValue  = new PLabel(selectedEntry.getName());
                   
                   // Multi-site entries list name, meeting speed, a fixed local category, a site
                   // and call-type header row, then one site name and one translated call type per
                   // meeting site, each added only when non-empty. An Auto speed is shown as the
                   // translated AUTO_STR.
                   if(selectedEntry.isMultiSiteEntry())
                   {
                       mpPanel = new PPanel();
                       mpPanel.setLayout(new GridLayout(7,2));
                       
                       PLabel speedLabel = new PLabel("     " + LanguageBuilder.translateTag("CALL_SPEED"));
                       speed   = ((LocalDirectoryEntry)selectedEntry).getMeetingSpeed();
                       if(speed.equals("Auto"))
                       {
                         speed = LanguageBuilder.translateTag("AUTO_STR");
                       }
                       PLabel speedValue = new PLabel(speed);
                       PLabel siteLabel = new PLabel("     " + LanguageBuilder.translateTag("SITE"));
                       PLabel callLabel = new PLabel(LanguageBuilder.translateTag("CALLTYPE"));
                       
                       categoryLabel = new PLabel("     " + LanguageBuilder.translateTag("CATEGORYC"));                       
                       categoryValue = new PLabel(LanguageBuilder.translateTag("CATEGORY_LOCAL"));
                                   
                       mpPanel.add(nameLabel);
                       mpPanel.add(nameValue);                 
                       
                       mpPanel.add(speedLabel);
                       mpPanel.add(speedValue);
                       
                       mpPanel.add(categoryLabel);
                       mpPanel.add(categoryValue);
                       
                       mpPanel.add(siteLabel);
                       mpPanel.add(callLabel);
                       
    
                       int num = ((LocalDirectoryEntry)selectedEntry).getNumberOfEntries();
                       String translatedCallTypeTag = null;
                       PLabel siteNameValue = null;
                       PLabel callTypeValue = null;
                       
                       for(int i = 0; i < num; i++)
                       {
                           if(selectedEntry.getMeetingSiteNames(i) != null &&
                              selectedEntry.getMeetingSiteNames(i).length() > 0)
                           {
                               siteNameValue = new PLabel("     " + selectedEntry.getMeetingSiteNames(i));
                               mpPanel.add(siteNameValue);
                           }
                           if(selectedEntry.getMeetingSitePreferredCallType(i) != null && 
                              selectedEntry.getMeetingSitePreferredCallType(i).length() > 0)
                           {
                               translatedCallTypeTag = LanguageBuilder.translateTag(selectedEntry.getMeetingSitePreferredCallType(i));
                               callTypeValue = new PLabel(translatedCallTypeTag);
                               mpPanel.add(callTypeValue);
                           }
                       }                    
                   }
                   else
                   {         
                       // cnt counts the grid cells to fill: 2 for the name, 4 for each of the IP
                       // and ISDN groups (number plus speed), and 2 for each other field present.
                       // The four normalized numbers are read as IP, ISDN, phone and mobile, and
                       // only when at least four are returned.
                       cnt = 2;
                       PVector normalizedNumbers = NumberNormalizationClass.getInstance().normalizeNumberToDisplay(selectedEntry);
                       if(normalizedNumbers != null && normalizedNumbers.size() >= 4)
                       {
                           if(((String)normalizedNumbers.get(0)).length() > 0)
                           {
                                ipLabel    = new PLabel("     " + LanguageBuilder.translateTag("IPADDC"));
                                ipValue    = new PLabel((String)normalizedNumbers.get(0));
                                ipSpeedLabel = new PLabel("     " + LanguageBuilder.translateTag("CALL_SPEED"));
                               speed  = selectedEntry.getIPSpeed();
                               if(speed.equals("Auto"))
                               {
                                  speed = LanguageBuilder.translateTag("AUTO_STR");
                               }
                               ipSpeedValue   = new PLabel(speed);
                               cnt += 4;
                           }
                           if(((String)normalizedNumbers.get(1)).length() > 0)
                           {
                                isdnLabel  = new PLabel("     " + LanguageBuilder.translateTag("ISDN_NUM"));
                                isdnValue  = new PLabel((String)normalizedNumbers.get(1));
                                isdnSpeedLabel = new PLabel("     " + LanguageBuilder.translateTag("CALL_SPEED"));
                               speed  = selectedEntry.getISDNSpeed();
                               if(speed.equals("Auto"))
                               {
                                  speed = LanguageBuilder.translateTag("AUTO_STR");
                               }
                               isdnSpeedValue = new PLabel(speed);
                               cnt += 4;
                           }
                           if(((String)normalizedNumbers.get(2)).length() > 0)
                           {
                                phoneLabel = new PLabel("     " + LanguageBuilder.translateTag("PHONUM"));
                                phoneValue = new PLabel((String)normalizedNumbers.get(2));
                               cnt += 2;
                           }
                           if(((String)normalizedNumbers.get(3)).length() > 0)
                           {
                               mobileLabel  = new PLabel("     " + LanguageBuilder.translateTag("MOBILENUMC"));
                               mobileValue  = new PLabel((String)normalizedNumbers.get(3));
                               cnt += 2;
                           }
                       }
                   if(selectedEntry.getEmail().length() > 0)
                   {
                        emailLabel = new PLabel("     " + LanguageBuilder.translateTag("EMAIL"));
                        emailValue = new PLabel(selectedEntry.getEmail());
                       cnt += 2;
                   }
                       if(selectedEntry.getCategory().length() > 0)
                       {
                          categoryLabel = new PLabel("     " + LanguageBuilder.translateTag("CATEGORYC"));
                                    String strCategory = selectedEntry.getCategory();
                                    // Three known category names are replaced by their translated
                                    // tag, built as CATEGORY_ plus the upper-cased name; for
                                    // example local becomes the tag CATEGORY_LOCAL. Other
                                    // categories are shown as stored.
                                    if (strCategory.equalsIgnoreCase("RALLAVEX_TEST") ||
                                      strCategory.equalsIgnoreCase("LOCAL") ||
                                      strCategory.equalsIgnoreCase("GLOBAL")
                                      )
                                    {
                                      strCategory = LanguageBuilder.translateTag("CATEGORY_" + strCategory.toUpperCase());
                                    }
                                    categoryValue = new PLabel(strCategory);
                          cnt += 2;
                       }
                       if(selectedEntry.getServerAddress().length() > 0)
                       {
                          serverAddressLabel = new PLabel("     " + LanguageBuilder.translateTag("GDS_UP_MSG_2"));
                          serverAddressValue = new PLabel(selectedEntry.getServerAddress());
                          cnt += 2;
                       }
                       // Presence is listed only for entries that are not local and have a
                       // non-empty presence.
                       if(!selectedEntry.isLocal() && selectedEntry.getPresence().length() > 0)
                       {
                          presenceLabel = new PLabel("     " + LanguageBuilder.translateTag("PRESENCEC"));
                          presenceValue = new PLabel(LanguageBuilder.translateTag(selectedEntry.getPresence()));
                          cnt += 2;
                       }
                   }
                   if(mpPanel != null)
                   {
                       mpPanel.setFont(GUIFont.getFont(GUIFont.getBaselineSize()-4, Font.BOLD));
                       mpPanel.setForeground(GUIColor.asConstant("LabelText"));                
                       showHelpPopup(mpPanel);
                       bRC = true;
                   }
                   else
                   {
                       ssPanel = new PPanel();
                       ssPanel.setFont(GUIFont.getFont(GUIFont.getBaselineSize()-4));
                       ssPanel.setForeground(GUIColor.asConstant("LabelText"));
                       ssPanel.setLayout(new GridLayout(9,2));
                       // Blank cells are prepended to centre the details: start is half of 20
                       // minus cnt, raised to an even number so the name stays in the left column.
                       // For name plus IP, cnt is 6, (20-6)/2 = 7, raised to 8 blank cells, four
                       // empty rows. When 20 - cnt is below 4, for example cnt 18, no padding is
                       // added.
                       int start = 0;
                       if(20 - cnt >= 4)
                       {
                           start = (20 - cnt)/2;
                           if(start%2 == 1)
                           {
                             ++start;
                           }
                           for(int i = 0; i < start; i++)
                           {
                                ssPanel.add(new PLabel(""));
                           }
                       }
    
                           // Name.
                       ssPanel.add(nameLabel);
                       ssPanel.add(nameValue);
    
                       // The ISDN group is added before the IP group, the reverse of the order in
                       // which cnt was built; the cell count is the same either way.
                       if(isdnValue != null)
                       {
                               ssPanel.add(isdnLabel);
                               ssPanel.add(isdnValue);
                           ssPanel.add(isdnSpeedLabel);
                       ssPanel.add(isdnSpeedValue);
                       }
                       if(ipValue != null)
                       {
                               ssPanel.add(ipLabel);
                               ssPanel.add(ipValue);
                           ssPanel.add(ipSpeedLabel);
                               ssPanel.add(ipSpeedValue);
                       }
                       if(phoneValue != null)
                       {
                               ssPanel.add(phoneLabel);
                               ssPanel.add(phoneValue);
                       }
                       if(mobileValue != null)
                       {
                               ssPanel.add(mobileLabel);
                               ssPanel.add(mobileValue);
                       }
                       if(emailValue != null)
                       {
                               ssPanel.add(emailLabel);
                               ssPanel.add(emailValue);
                       }
                       if(categoryLabel != null)
                       {
                               ssPanel.add(categoryLabel);
                               ssPanel.add(categoryValue);
                       }
                       if(serverAddressLabel != null)
                       {
                               ssPanel.add(serverAddressLabel);
                               ssPanel.add(serverAddressValue);
                       }
                       if(presenceLabel != null)
                       {
                               ssPanel.add(presenceLabel);
                               ssPanel.add(presenceValue);
                       }
                       showHelpPopup(ssPanel);
                       bRC = true;
                 }
            }
        }
        }
        return bRC;
    }

  /**
   * Presence combo box variant with its own background and arrow painting and its own focus-loss
   * handling.
   */
  public static class PresencePComboListBox extends PComboListBox{
      private final HomeScreenBuddyList parent;
      
      public PresencePComboListBox(HomeScreenBuddyList parent){         
        this.parent = parent;
      }
      
     /**
      * After the data source is set, the box's do-not-repaint-parent flag is cleared.
      */
     public void setListDataSource(ListSource listSource){
         super.setListDataSource(listSource);
         setDoNotRepaintParent(false);
         
      }
      
      
        /**
     * Paints the background of the button.
     */
    protected void paintBackground(Graphics g)
    {
        // Paints nothing while disabled. When enabled, a focused box uses the combo focus
        // background for both outline colours and an unfocused one uses the colour (46, 51, 73)
        // with the edit-field inner background. The down arrow ends 5 pixels from the right edge
        // and is centred vertically: for a height of 30 and an arrow 10 high it starts at y = 15 -
        // 5 = 10.
        Dimension dim = getSize();
        if(isEnabled())
        {
            // Highlight the button.
            if(hasFocus())
            {
                    outlineBackground(g, 0, 0, dim.width, dim.height, GUIColor.getCOMBO_FOCUS_BACKGROUND(), GUIColor.getCOMBO_FOCUS_BACKGROUND());
            }
            else
            {
                    outlineBackground(g, 0, 0, dim.width, dim.height, new Color(46,51,73), 
                    GUIColor.getEDITFIELD_NOFOCUS_INNER_BACKGROUND());
            }
            // The arrow's two highlight colours are passed only while the box has focus and are
            // null otherwise.
            paintListArrow(g, dim.width-m_imageDownArrow.getWidth(this)-5, 
                                  dim.height/2-m_imageDownArrow.getHeight(this)/2, 
                                  dim, 
                                  hasFocus() ? GUIColor.getCOMBO_FOCUS_ARROW_BACKGROUND() : null, 
                                  hasFocus() ? GUIColor.getCOMBO_FOCUS_BACKGROUND() : null);
        }
    }
    
    /**
    * When the focus leaves the list box, clear the focus flag and
    * repaint the list box asynchronously.
    * <p>
    * @param e - Focus leaves the listbox
    */
    public void focusLost(FocusEvent e)
    {
        // Clears m_hasFocus and, only if the box reported focus beforehand, queues an AsyncEvent
        // whose processAsynchEvent repaints the component returned by getSource. The final
        // assignment clears the flag in every case.
        if(hasFocus())
        {
            m_hasFocus = false;
            new AsyncEvent(this)
            {
                public void processAsynchEvent()
                {
                    ((Component)getSource()).repaint();
                }
            };
        }
        m_hasFocus = false;
    }
  }
}
