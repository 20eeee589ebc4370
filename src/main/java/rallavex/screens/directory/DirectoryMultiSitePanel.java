/*
 * Drives the screen where a multi-site meeting entry is built: a list of sites taken from the
 * directory or typed in by hand, a meeting speed, and Call, Directory, Delete, Save and Cancel
 * options. The entry being edited and the workflow flags are static, so they survive while the
 * user leaves for the directory picker and a new panel instance is built on return, where
 * setSelectedEntry has already written the chosen site. init looks up the widgets, subscribes to
 * messages and restores the count and speed. Actions arrive through the options popup
 * (actionPerformed) or through button messages (update to onButtonPressed). Saving goes through
 * updateLocalMSABKFile, which may ask for a name with a keyboard popup, and allowScreenChange
 * offers to save unsaved work before leaving; reset clears the static state once a session ends.
 */
package rallavex.screens.directory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import rallavex.configuration.ConfigSet;
import rallavex.configuration.ConfigurationManager;
import rallavex.configuration.SpeedData;
import rallavex.constants.ConnectionType;
import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.GatekeeperStatus;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.ScreenSetting;
import rallavex.constants.SystemSetting;
import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.PButton;
import rallavex.control.PComboListBox;
import rallavex.control.PLabel;
import rallavex.control.PListBox;
import rallavex.control.PListBoxForTransparentBG;
import rallavex.control.PTextField;
import rallavex.control.PopupFrame;
import rallavex.directory.DirectoryDialing;
import rallavex.directory.DirectoryEntry;
import rallavex.directory.DirectoryListData;
import rallavex.directory.DirectoryServiceManager;
import rallavex.directory.NumberNormalizationClass;
import rallavex.directory.local.LocalDirectory;
import rallavex.directory.local.LocalDirectoryEntry;
import rallavex.framework.ContentPanel;
import rallavex.keyboard.KeyboardPanel;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.AsyncEvent;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.util.BigBadMama;
import rallavex.util.ListSource;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;
import rallavex.widget.Widget;
import rallavex.widget.WidgetChoiceBox;
import rallavex.widget.WidgetEditBox;

/**
 * Listens for focus so that leaving the first manual entry field can trigger adding the typed
 * number, and for actions so that picks in the options popup list are handled here.
 */
public final class DirectoryMultiSitePanel  extends ContentPanel implements FocusListener, ActionListener  {

    /**
     * Variable names passed to findWidgetVariable to locate this screen's controls; every lookup
     * checks for a null widget and a matching type code before casting.
     */
    private static final String SITE_LIST = "DirectoryServiceMSEntryList";
    private static final String BUTTON_OPTION = "DirectoryServiceMSOptionButton";
    private static final String EDIT_MANUAL_ENTRY1 = "DirectoryServiceManualEntry1";
    private static final String EDIT_MANUAL_ENTRY2 = "DirectoryServiceManualEntry2";
    private static final String COMBO_MEETING_SPEED = "DirectoryServiceMSComboSpeed";
    private static final String MULTISITECOUNT = "DirectoryServiceMultiSiteCount";

    private static final String DIR_MAIN_LOGO_BUTTON = "DirectoryMultisitePanelLogoButton";

    private static final String MULTI_TITLE = "DirectoryServiceDirectoryLabel";
    private static final String MEETING_PARTS_LABEL = "MeetingParticipantsLabel";
    private static final String DIR_SPEED_LABEL = "DirectoryServiceMultiSiteSpeed";
    private static final String MANUAL_LABEL = "ManualLabel";

    /**
     * Timeout handed to PopupFrame.showPopup when onShowKeyboard asks for a meeting name.
     */
    private static final long MULTI_SITE_NAME_TIMEOUT =10000;
    private static final boolean DEBUG_OUTPUT = false;
    /**
     * Holds the entry's name, copied by reset just before ms_localMSEntry is cleared, so
     * onCallSelect can reload the entry from the local directory afterwards; onCallSelect empties
     * it again once used.
     */
    private static String ms_entryName ="";
    private static String ms_meetingName = "";
    /**
     * Screen to return to, taken from a String constructor payload; goToOriginationScreen consumes
     * it by setting it to null, after which it falls back to "directory".
     */
    private static String ms_strOriginationScreen = "home";
    /**
     * Speed remembered between panel instances; editItem puts it back into the combo and
     * updateSpeed uses it when the combo has no text.
     */
    private static String ms_meetingSpeed = "Auto";
    /**
     * Number of sites in the entry and also the slot index the next site is written to:
     * setSelectedEntry and onAddButton fill slot ms_currentNumberOfSites, and onAddButton then
     * increments it.
     */
    private static int ms_currentNumberOfSites = 0;
    /**
     * The multi-site entry being built or edited; getLocalMSEntry finds or creates it on demand,
     * and reset drops it.
     */
    private static LocalDirectoryEntry ms_localMSEntry = null;
    /**
     * Last directory entry picked in setSelectedEntry; setPreferredCallType derives the call type
     * for the new slot from it.
     */
    private static DirectoryEntry ms_addedABKEntry = null;
    /**
     * True once the entry is known to be stored in the local directory; updateLocalMSABKFile then
     * updates instead of adding, and onDirectorySelect skips its first write.
     */
    private static boolean ms_bExist =false;
    /**
     * New and edit mode: setMultiSiteEntry switches to edit and reset back to new; the leave and
     * call checks treat a new item, or an edited item whose hasChanged is true, as unsaved.
     */
    private static boolean ms_bNewItem = true;
    private static boolean ms_bEditItem = false;
    /**
     * Set while the user goes to the directory picker, so that allowScreenChange neither prompts
     * to save nor resets the static state on that screen change.
     */
    private static boolean ms_bAddingEntry = false;
    /**
     * Set when Save is chosen; only then does updateLocalMSABKFile ask for a name for a
     * default-named entry.
     */
    static boolean ms_bSavePressed = false;
    /**
     * Set by onCallSelect so the screen change that follows a call does not prompt to save;
     * allowScreenChange clears it.
     */
    private static boolean ms_bCallPressed = false;
    /**
     * Cleared by reset; nothing in this class reads it.
     */
    private static boolean ms_bCancelledOut = false;
    /**
     * Set while the name keyboard is up and left true when no valid name came back; it stops the
     * save from resetting and navigating, and the next allowScreenChange refuses once and clears
     * it.
     */
    static boolean ms_bKeyBoardUpExpiredWithNoUserInput = false;
    /**
     * Marks that the save prompt or interim cleanup has already run for this session, so a further
     * screen change or call does not repeat it.
     */
    private static boolean ms_bDone = false;
    /**
     * Set when focus leaves the first manual entry field; the next focus gain on any other control
     * consumes it and posts ADD_MANUAL_ENTRY.
     */
    private static boolean ms_bFromEntry1 = false;

    private PButton m_dirLogo = null;

    private PButton m_optionButton = null;
    private PListBox m_optionListBox = null;
    private PComboListBox m_lbMeetingSpeed = null;
    private PTextField m_tfManualEntry1 = null;
    private PTextField m_tfManualEntry2 = null;

    /**
     * Label showing the site count in brackets, empty at zero; it is updated by init,
     * updateControls, onAddButton and onDeleteSelect.
     */
    private PLabel m_multiSiteCountLable = null;
    private PLabel m_multiSiteTitleLabel = null;
    private PLabel m_meetingPartsLabel = null;
    private PLabel m_dirSpeedLabel = null;
    private PLabel m_manualLabel = null;
    /**
     * Site list box and its data, created in getCustomControl; row i shows slot i of
     * ms_localMSEntry, which onDeleteSelect and showHelp rely on when they map the selected row
     * back to a slot.
     */
    private PListBoxForTransparentBG m_siteListBox = null;
    private ListSource m_siteListData = null;
    /**
     * Result of the last name prompt in onShowKeyboard; updateLocalMSABKFile stops without writing
     * when it is false.
     */
    private boolean m_bValidName = false;

    /**
     * Connection Type
     */
    private final static int NO_CONNECTION = 1;
    private final static int VIDEO_CONNECTION = 2;
    private final static int AUDIO_CONNECTION = 3;

    public DirectoryMultiSitePanel() {
    }

    /**
     * A String payload names the screen to return to; any other payload, or null, leaves the
     * shared ms_strOriginationScreen as it was.
     */
    public DirectoryMultiSitePanel(Object payload) {
        this();
        if (payload != null && payload instanceof String) {
            ms_strOriginationScreen = (String) payload;
        }
    }

    /**
     * @see rallavex.framework.ContentPanel#getCustomControl(String, Point)
     */
    public ICustom getCustomControl(String variable, Point loc) {
        // Builds the site list only for the SITE_LIST variable and returns null for any other. The
        // existing ListSource is reused but emptied first, so rebuilding the screen never
        // duplicates rows; populateSiteList then fills it from the static entry.
        ICustom rc = null;
        if (SITE_LIST.equals(variable)) {
            m_siteListBox = new PListBoxForTransparentBG();
            m_siteListBox.setPreferredRowCount(9);
            m_siteListBox.setForeground(GUIColor.asConstant("TitleText"));
            m_siteListBox.setFocusTraversabled(true);
            m_siteListBox.setEnabled(true);
            if (m_siteListData == null)
                m_siteListData = new ListSource();
            else
                m_siteListData.removeAll();

            populateSiteList();
            m_siteListBox.setList(m_siteListData);
            rc = new CustomAdapter(m_siteListBox);
        } else
            rc = null;

        return rc;
    }

    /**
     *
     * @see rallavex.framework.ContentPanel#init()
     */
    public void init() {
        // updateControls must run before the count label is used below, because it is what assigns
        // m_multiSiteCountLable.
        super.init();

        doSubscribe();

        updateControls();

        setupHelpTags();

        // The count is recomputed from the stored entry, which also picks up a site added by
        // setSelectedEntry while the directory picker was showing; for example an entry holding 3
        // sites gives the label "(3)", and no entry gives an empty label.
        if (ms_localMSEntry != null) {
            ms_currentNumberOfSites = ms_localMSEntry.getNumberOfEntries();
        } else {
            ms_currentNumberOfSites = 0;
        }

        // Display numeric multiple site count
        if (ms_currentNumberOfSites > 0) {
            m_multiSiteCountLable.setText(new StringBuffer().append("(").append(ms_currentNumberOfSites).append(")").toString());
        } else if (ms_currentNumberOfSites == 0) {
            m_multiSiteCountLable.setText("");
        }
        m_multiSiteCountLable.repaint();

        // Restores the combo text from ms_meetingSpeed; setPreferredNav comes after the count is
        // known because the navigation map depends on whether there are sites.
        editItem();

        setPreferredNav();

        // Posts UPDATE_SPEED on the (2, 9) channel subscribed in doSubscribe; update sees
        // identifier 9 and calls updateSpeed, so the speed list is rebuilt through the message
        // queue rather than directly here.
        String[] strData = { "UPDATE_SPEED" };
        Message msg = null;

        msg = MessageFactory.getInstance().getMessage(2, 9, strData);
        MessageRegistrar.getInstance().post(msg);
    }

    /**
     * Selects the given tab index.
     * @param nSelectedIndex
     * @return  true if successfully changed, false
     *          if not.
     */
    public boolean setSelected(int nSelectedIndex) {
        // Ignores the index when the option button exists and just focuses it; the repaint runs
        // with the screen locked, and the finally block unlocks it even if the repaint throws.
        // Always returns true.
        if (m_optionButton != null) {
            m_optionButton.requestFocus();
        } else {
            super.setSelected(nSelectedIndex);
        }
        try {
            lockScreen(true);
            repaint();
        }
        finally {
            lockScreen(false);
        }
        return true;
    }

    private void doSubscribe() {

        // Identifier 43 messages reach onButtonPressed through update, and the (2, 9) channel
        // carries UPDATE_SPEED and ADD_MANUAL_ENTRY; the remote values 7, 30 and 23 are the same
        // values onButtonPressed switches on.
        MessageRegistrar.getInstance().subscribe(9, 43, this);
        MessageRegistrar.getInstance().subscribe(2, 9, this);
        MessageRegistrar.getInstance().subscribeRemote(7, this);
        MessageRegistrar.getInstance().subscribeRemote(30, this);
        MessageRegistrar.getInstance().subscribeRemote(23, this);
    }

    private void doUnsubscribe() {

        // Mirrors doSubscribe exactly and is called from removeAll; adding a subscription there
        // means adding its removal here too.
        MessageRegistrar.getInstance().unsubscribe(9, 43, this);
        MessageRegistrar.getInstance().unsubscribe(2, 9, this);
        MessageRegistrar.getInstance().unsubscribeRemote(7, this);
        MessageRegistrar.getInstance().unsubscribeRemote(30, this);
        MessageRegistrar.getInstance().unsubscribeRemote(23, this);
    }

    private void setPreferredNav() {
        // With no sites the list box is left out of the map: right from the option button goes to
        // the speed combo, down from the combo to manual entry 1, and up from the entry back to
        // the combo.
        if (ms_currentNumberOfSites == 0) {
            if (m_optionButton != null) {
                m_optionButton.setPreferredNavigation(KeyEvent.VK_RIGHT, m_lbMeetingSpeed);
            }
            if (m_lbMeetingSpeed != null) {
                m_lbMeetingSpeed.setPreferredNavigation(KeyEvent.VK_DOWN, m_tfManualEntry1);
                m_lbMeetingSpeed.setPreferredNavigation(KeyEvent.VK_LEFT, m_optionButton);
            }
            if (m_tfManualEntry1 != null) {
                m_tfManualEntry1.setPreferredNavigation(KeyEvent.VK_UP, m_lbMeetingSpeed);
            }
        } else {
            // With sites, links into the list box are set only when it has rows, so focus is never
            // sent to an empty list; the list then sits between the option button on its left and
            // the speed combo on its right.
            if (m_optionButton != null && m_siteListBox != null && m_siteListBox.getList() != null && m_siteListBox.getList().getDataCount() > 0) {
                m_optionButton.setPreferredNavigation(KeyEvent.VK_RIGHT, m_siteListBox);
            }
            if (m_lbMeetingSpeed != null) {
                m_lbMeetingSpeed.setPreferredNavigation(KeyEvent.VK_DOWN, m_tfManualEntry1);
                if (m_siteListBox != null && m_siteListBox.getList() != null && m_siteListBox.getList().getDataCount() > 0) {
                    m_lbMeetingSpeed.setPreferredNavigation(KeyEvent.VK_LEFT, m_siteListBox);
                }
            }
            if (m_tfManualEntry1 != null && m_siteListBox != null && m_siteListBox.getList() != null && m_siteListBox.getList().getDataCount() > 0) {
                m_tfManualEntry1.setPreferredNavigation(KeyEvent.VK_UP, m_siteListBox);
            }
            if (m_siteListBox != null) {
                m_siteListBox.setPreferredNavigation(KeyEvent.VK_DOWN, m_tfManualEntry1);
                m_siteListBox.setPreferredNavigation(KeyEvent.VK_RIGHT, m_lbMeetingSpeed);
                m_siteListBox.setPreferredNavigation(KeyEvent.VK_LEFT, m_optionButton);
            }
        }
    }

    /**
     * Handles the selection made in the options popup.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == m_optionListBox) {
            // Translation is turned off around getText so the raw key such as "CALL" comes back
            // instead of the display string, then turned back on. Any key that is not matched,
            // CANCEL_STR included, just closes the popup; a null text does nothing.
            m_optionListBox.getList().translatedText(false);
            String item = m_optionListBox.getText();
            m_optionListBox.getList().translatedText(true);
            if (item != null) {
                if (item.equals("CALL")) {
                    onCallSelect();
                } else if (item.equals("DIRECTORY")) {
                    onDirectorySelect();
                } else if (item.equals("DIR_CONTACTLIST_DELETE")) {
                    onDeleteSelect();
                } else if (item.equals("SAVE")) {
                    onSaveSelect();
                } else {
                    onCancelSelect();
                }
            }
        }
    }

    /**
     * Displays a popup with multi site options.
     * @param e
     */
    public void onOptionButton(ActionEvent e) {
        // Can be called with a null event from onButtonPressed; nothing happens when the option
        // button was not found. A new list box is built on each call, and the popup's left edge is
        // the button's right edge.
        if (m_optionButton != null) {
            // Set up the location of the popup
            Point location = m_optionButton.getLocationOnScreen();
            Dimension dim = m_optionButton.getSize();
            location.x = location.x + dim.width;
            // Create and show the popup
            m_optionListBox = new PListBox();
            m_optionListBox.setPreferredRowCount(4);
            // Populate the popup
            m_optionListBox.addActionListener(this);
            ListSource list = new ListSource();
            list.addData("CALL", LanguageBuilder.translateTag("CALL"));
            list.addData("DIRECTORY", LanguageBuilder.translateTag("DIRECTORY"));
            list.addData("DIR_CONTACTLIST_DELETE", LanguageBuilder.translateTag("DIR_CONTACTLIST_DELETE"));
            // Save is left out of the menu when reachedMaxLocalEntries is true and an existing
            // entry is not being edited; Call, Directory, Delete and Cancel are always offered.
            if (DirectoryServiceManager.getInstance().reachedMaxLocalEntries(false) && !ms_bEditItem) {
                // hide the Save button
            } else {
                list.addData("SAVE", LanguageBuilder.translateTag("SAVE"));
            }
            list.addData("CANCEL_STR", LanguageBuilder.translateTag("CANCEL_STR"));

            list.translatedText(true);
            m_optionListBox.setList(list);

            // The preselected row comes from the "category" config value; for a value V the tag
            // looked up is "CATEGORY_V".
            String selectedCategory = LanguageBuilder.translateTag(("category".toUpperCase() + "_" + getConfigValue("category")));
            m_optionListBox.setText(selectedCategory);

            m_optionListBox.setFont(GUIFont.getFontMedium());
            m_optionListBox.setBackground(GUIColor.getEDITFIELD_NOFOCUS_INNER_BACKGROUND());
            m_optionListBox.setForeground(GUIColor.asConstant("TitleText"));
            PopupFrame.getInstance().showPopup(m_optionListBox, location, m_optionListBox.getPreferredSize(), false, PopupFrame.getInstance().getDefaultTimeout());
        }
    }

    /**
     * Hides the options popup.
     */
    public void onCancelSelect() {
        // Closes whatever popup PopupFrame is showing, which is the options list when reached from
        // actionPerformed or onDeleteSelect.
        PopupFrame.getInstance().hide(true);
    }

    /**
     * Setup the HelpLanguageTag for each widget. This is the
     * tag used for the information popup.
     */
    private void setupHelpTags() {
        // showHelp reads these tags for the focused widget; a widget with no tag gets no help
        // popup.
        Widget w;
        w = findWidgetVariable(BUTTON_OPTION);
        if (w != null) {
            w.setHelpLanguageTag("DIR_HELP_SAVE");
        }
        w = findWidgetVariable(EDIT_MANUAL_ENTRY1);
        if (w != null) {
            w.setHelpLanguageTag("DIR_HELP_MANUAL");
        }
        w = findWidgetVariable(COMBO_MEETING_SPEED);
        if (w != null) {
            w.setHelpLanguageTag("MAC_HELP_CALL_QUAL");
        }
    }

    private void updateControls() {
        // Each widget is taken only when its type code matches the component class it is cast to:
        // type 3 for PButton, 1 for PLabel, 2 for PTextField and 5 for PComboListBox. A missing or
        // mismatched widget leaves its field null.
        Widget w = findWidgetVariable(BUTTON_OPTION);
        if (w != null && w.getType() == 3) {
            m_optionButton = (PButton) w.getComponent();
            m_optionButton.setFocusTraversabled(true);
            // Pressing the option button opens the same popup as the remote button handled in
            // onButtonPressed.
            m_optionButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onOptionButton(e);
                }
            });

        }

        w = findWidgetVariable(MULTISITECOUNT);
        if (w != null && w.getType() == 1) {
            m_multiSiteCountLable = (PLabel) w.getComponent();
            m_multiSiteCountLable.setFocusTraversabled(false);
            // Display numeric multiple site count
            if (ms_currentNumberOfSites > 0) {
                m_multiSiteCountLable.setText(new StringBuffer().append("(").append(ms_currentNumberOfSites).append(")").toString());
            } else if (ms_currentNumberOfSites == 0) {
                m_multiSiteCountLable.setText("");
            }
            m_multiSiteCountLable.repaint();
        }

        w = findWidgetVariable(EDIT_MANUAL_ENTRY1);
        if (w != null && w.getType() == 2) {
            // Both manual entry fields are emptied each time the screen is built, so text typed
            // before leaving for another screen is not kept.
            m_tfManualEntry1 = (PTextField) w.getComponent();
            m_tfManualEntry1.setBackground(GUIColor.getEDITFIELD_NOFOCUS_INNER_BACKGROUND());
            m_tfManualEntry1.useCellPhoneModel(false);
            ((WidgetEditBox) w).setKeyboardLanguageTag("MULTISITE_MANUAL_ENTRY_HELP");
            ((WidgetEditBox) w).setValue("");
            m_tfManualEntry1.repaint();
        }

        w = findWidgetVariable(EDIT_MANUAL_ENTRY2);
        if (w != null && w.getType() == 2) {
            m_tfManualEntry2 = (PTextField) w.getComponent();
            m_tfManualEntry2.setBackground(GUIColor.getEDITFIELD_NOFOCUS_INNER_BACKGROUND());
            m_tfManualEntry2.useCellPhoneModel(false);
            ((WidgetEditBox) w).setKeyboardLanguageTag("MULTISITE_MANUAL_ENTRY_HELP");
            ((WidgetEditBox) w).setValue("");
            m_tfManualEntry2.repaint();
        }

        w = findWidgetVariable(COMBO_MEETING_SPEED);
        if (w != null && w.getType() == 5) {
            WidgetChoiceBox choice = (WidgetChoiceBox) w;
            m_lbMeetingSpeed = (PComboListBox) w.getComponent();
            m_lbMeetingSpeed.setListForeground(GUIColor.getCOMBO_NOFOCUS_TEXT());
            m_lbMeetingSpeed.setListBackground(GUIColor.asConstant("InputTextBk"));
            // Add the ActionListener to handle the selection
            m_lbMeetingSpeed.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    displaySecondNumber();
                }
            });
        }

        w = findWidgetVariable(DIR_MAIN_LOGO_BUTTON);
        if (w != null && w.getType() == 3) {
            m_dirLogo = (PButton) w.getComponent();
            // The logo button is disabled here, so it is shown but never fires.
            w.getComponent().setEnabled(false);
        }

        w = findWidgetVariable(MULTI_TITLE);
        if (w != null && w.getType() == 1) {
            m_multiSiteTitleLabel = (PLabel) w.getComponent();
        }

        w = findWidgetVariable(MEETING_PARTS_LABEL);
        if (w != null && w.getType() == 1) {
            m_meetingPartsLabel = (PLabel) w.getComponent();
        }

        w = findWidgetVariable(DIR_SPEED_LABEL);
        if (w != null && w.getType() == 1) {
            m_dirSpeedLabel = (PLabel) w.getComponent();
        }

        w = findWidgetVariable(MANUAL_LABEL);
        if (w != null && w.getType() == 1) {
            m_manualLabel = (PLabel) w.getComponent();
        }

        // The second number field is shown or hidden from the combo text before updateSpeed swaps
        // the list and may change that text.
        displaySecondNumber();

        // Update the speed combo box
        updateSpeed();

    }

    /**
     * Update the speed combo box
     */
    private void updateSpeed() {
        // Rebuilds the speed choices from the current sites. The fallback list from
        // getSpeedList(0, 0, 0) is used when there are no sites, when the config var
        // usepathnavigator is "Always" and the path navigator is available, or when it is
        // "Dynamic" and the entry holds more sites than the maximum audio endpoints.
        ListSource list = null;
        boolean bUpdateSpeed = true;
        boolean bMeetingSpeedExist = false;

        boolean bPathNavAvailable = GatekeeperStatus.isPathNavigatorAvailable();
        String currentlySelectedSpeed = null;
        String pathNavValue = getConfigVar("usepathnavigator");
        if (bPathNavAvailable && pathNavValue != null && pathNavValue.equals("Always")) {
            bUpdateSpeed = false;
        }

        Widget w = findWidgetVariable(COMBO_MEETING_SPEED);
        if (w != null && w.getType() == 5) {
            WidgetChoiceBox choice = (WidgetChoiceBox) w;
            m_lbMeetingSpeed = (PComboListBox) w.getComponent();

            // Save the current selection to reset the current selection
            currentlySelectedSpeed = m_lbMeetingSpeed.getText();

            // An empty combo falls back to the remembered ms_meetingSpeed, so the comparison below
            // always has a string.
            if (currentlySelectedSpeed == null)
                currentlySelectedSpeed = ms_meetingSpeed;

            if (ms_currentNumberOfSites > 0 && bUpdateSpeed) {
                // At least one site in the list
                int nIPSites = 0;
                int nVoiceSites = 0;
                int numOfEntries = 0;
                if (ms_localMSEntry != null) {
                    numOfEntries = ms_localMSEntry.getNumberOfEntries();
                } else {
                    // With no static entry, getLocalMSEntry finds or creates one and stores it in
                    // ms_localMSEntry.
                    numOfEntries = getLocalMSEntry().getNumberOfEntries();
                }

                if (bPathNavAvailable && pathNavValue != null && pathNavValue.equals("Dynamic") && numOfEntries > ConfigSet.getMaxAudioEndpointsPerConference(null)) {
                    list = SpeedData.getInstance().getSpeedList(0, 0, 0);
                } else if (ms_localMSEntry != null && numOfEntries > 0) {
                    String strCallType = null;
                    // Counts IP-class sites (IP or sip) and VOICE sites;
                    // getMeetingSitePreferredCallType is dereferenced directly, so every slot
                    // below the count is expected to carry a call type.
                    for (int i = 0; i < numOfEntries; i++) {
                        strCallType = ms_localMSEntry.getMeetingSitePreferredCallType(i);
                        if (strCallType.equalsIgnoreCase("IP") || strCallType.equalsIgnoreCase("sip")) {
                            nIPSites++;
                        }
                        if (strCallType.equalsIgnoreCase("VOICE")) {
                            nVoiceSites++;
                        }
                    }
                    // Example: three sites with call types IP, SIP and VOICE give getSpeedList(3,
                    // 2, 1); the site count passed is the larger of the static counter and the
                    // entry's own count.
                    list = SpeedData.getInstance().getSpeedList(Math.max(ms_currentNumberOfSites, numOfEntries), nIPSites, nVoiceSites);

                    // The previous selection is kept only if it is still among the data values of
                    // the new list; the fallback branches never set bMeetingSpeedExist.
                    for (int i = 0; i < list.getDataCount(); i++) {
                        if (currentlySelectedSpeed.equals((String) list.getData(i))) {
                            bMeetingSpeedExist = true;
                        }
                    }
                }
            } else {
                list = SpeedData.getInstance().getSpeedList(0, 0, 0);
            }

            m_lbMeetingSpeed.setListDataSource(list);

            if (bMeetingSpeedExist) {
                m_lbMeetingSpeed.setText(currentlySelectedSpeed);
            } else {
                // When the previous speed is not offered, the config value "speeds" becomes the
                // selection instead.
                m_lbMeetingSpeed.setText(getConfigValue("speeds"));
            }
            m_lbMeetingSpeed.repaint();
        }
    }

    /**
     * Places the controls for the current screen format.
     */
    private void setControlLocation() {
        // Each screen format has its own fixed coordinates. A control with no coordinate in the
        // current format stays where it is, and a format not in the switch moves nothing; format 6
        // is the only one that places the site count label and the site list.
        Point locTitleLabel = null;
        Point locMeetingPLabel = null;
        Point locMultiSiteCountLabel = null;
        Point locSiteListData = null;
        Point locSpeedLabel = null;
        Point locSpeedCombo = null;
        Point locOptionButton = null;
        Point locLogo = null;
        Point locManualLabel = null;
        Point locManualEntry1 = null;
        Point locManualEntry2 = null;
        switch (ScreenSetting.getCurrentScreenFormat()) {
            case 0:
                locLogo = new Point(50, 10);
                locTitleLabel = new Point(110, 15);
                locManualLabel = new Point(60, 400);
                locManualEntry1 = new Point(280, 407);
                locManualEntry2 = new Point(280, 427);
                break;
            case 1:
                locOptionButton = new Point(30, 200);
                locTitleLabel = new Point(103, 12);
                locMeetingPLabel = new Point(35, 125);
                locSpeedLabel = new Point(580, 190);
                locSpeedCombo = new Point(580, 230);
                locLogo = new Point(47, 6);
                break;
            case 4:
                locOptionButton = new Point(75, 250);
                locTitleLabel = new Point(190, 35);
                locMeetingPLabel = new Point(90, 140);
                locSpeedLabel = new Point(800, 200);
                locSpeedCombo = new Point(800, 250);
                locLogo = new Point(69, 8);
                locManualLabel = new Point(70, 660);
                locManualEntry1 = new Point(400, 665);
                locManualEntry2 = new Point(400, 690);
                break;
            case 6:
                locOptionButton = new Point(170, 200);
                locTitleLabel = new Point(210, 28);
                locMeetingPLabel = new Point(220, 130);
                locMultiSiteCountLabel = new Point(660, 130);
                locSiteListData = new Point(450, 200);
                locSpeedLabel = new Point(920, 200);
                locSpeedCombo = new Point(920, 250);
                locLogo = new Point(88, 8);
                locManualLabel = new Point(70, 610);
                locManualEntry1 = new Point(500, 620);
                locManualEntry2 = new Point(500, 645);
                break;
        }

        if (m_optionButton != null && locOptionButton != null) {
            m_optionButton.setLocation(locOptionButton);
        }
        if (m_multiSiteTitleLabel != null && locTitleLabel != null) {
            m_multiSiteTitleLabel.setLocation(locTitleLabel);
        }
        if (m_multiSiteCountLable != null && locMultiSiteCountLabel != null) {
            m_multiSiteCountLable.setLocation(locMultiSiteCountLabel);
        }
        if (m_siteListBox != null && locSiteListData != null) {
            m_siteListBox.setLocation(locSiteListData);
        }
        if (m_meetingPartsLabel != null && locMeetingPLabel != null) {
            m_meetingPartsLabel.setLocation(locMeetingPLabel);
        }
        if (m_dirSpeedLabel != null && locSpeedLabel != null) {
            m_dirSpeedLabel.setLocation(locSpeedLabel);
        }
        if (m_lbMeetingSpeed != null && locSpeedCombo != null) {
            m_lbMeetingSpeed.setLocation(locSpeedCombo);
        }
        if (m_dirLogo != null && locLogo != null) {
            m_dirLogo.setLocation(locLogo);
        }
        if (m_manualLabel != null && locManualLabel != null) {
            m_manualLabel.setLocation(locManualLabel);
        }
        if (m_tfManualEntry1 != null && locManualEntry1 != null) {
            m_tfManualEntry1.setLocation(locManualEntry1);
        }
        if (m_tfManualEntry2 != null && locManualEntry2 != null) {
            m_tfManualEntry2.setLocation(locManualEntry2);
        }

    }

    /**
     * Forces child components to their proper location when a screen change occurs.
     */
    protected void updateCompPostionSize(Component comp, Point point, Dimension dim) {
        // Positions are applied before the base class handles the resize, and the site list is
        // then given a fixed 400 by 400 size; m_siteListBox is dereferenced without a null check
        // here.
        setControlLocation();
        super.updateCompPostionSize(comp, point, dim);
        m_siteListBox.setSize(new Dimension(400, 400));
    }

    public static void reset() {
        // The entry's name is saved first so that onCallSelect can still reload the entry after
        // reset has dropped it.
        if (ms_localMSEntry != null) {
            ms_entryName = ms_localMSEntry.getName();
        }
        ms_meetingName = "";
        ms_meetingSpeed = "Auto";
        ms_currentNumberOfSites = 0;
        ms_localMSEntry = null;
        ms_addedABKEntry = null;
        ms_bExist = false;
        ms_bEditItem = false;
        ms_bAddingEntry = false;
        ms_bCancelledOut = false;
        ms_bNewItem = true;
        ms_bDone = false;
        // Clears the picker mode that onDirectorySelect set to 1.
        DirectoryForMultiSite.setFrom(-1);
        // ms_strOriginationScreen, ms_bCallPressed, ms_bKeyBoardUpExpiredWithNoUserInput and
        // ms_bFromEntry1 are not touched by reset.
        ms_bSavePressed = false;
    }

    /**
     * Unsubscribes from all messages before removing the components.
     */
    public void removeAll() {
        // Unsubscribing first means no message can reach this panel once its components are gone.
        doUnsubscribe();
        super.removeAll();
    }

    /**
     * @see rallavex.framework.ContentPanel#allowScreenChange(String)
     */
    public boolean allowScreenChange(String strNewScreen) {
        boolean rc = false;

        if (m_tfManualEntry1 != null) {
            m_tfManualEntry1.setSuppressRepeat(false);
        }

        // A name prompt that ended with no valid name refuses this one screen change and clears
        // the save state, so the next attempt goes through the checks again.
        if (ms_bKeyBoardUpExpiredWithNoUserInput) {
            ms_bKeyBoardUpExpiredWithNoUserInput = false;
            ms_bDone = false;
            ms_bSavePressed = false;
            return rc;
        }

        // Unsaved means: no save, call or directory pick is under way, the prompt has not already
        // run, an entry exists, and it is either new or an edited entry whose hasChanged is true.
        if (!ms_bDone && !ms_bSavePressed && !ms_bCallPressed && !ms_bAddingEntry
                && (ms_bNewItem || ms_bEditItem && hasChanged()) && ms_localMSEntry != null) {
            if (!DirectoryServiceManager.getInstance().reachedMaxLocalEntries(false)) {
                // showPopupMessage(3) returns true only after Yes, when the save is queued and
                // will navigate on its own, so the change is refused here. When it returns false
                // it has already posted the navigation itself.
                rc = showPopupMessage(3, strNewScreen);
                ms_bDone = true;
                if (ms_bKeyBoardUpExpiredWithNoUserInput) {
                    return false;
                }
                if (rc) {
                    return false;
                }

                // No or nothing to save: the screen change is still refused because
                // showPopupMessage has already posted the navigation, and the interim
                // default-named entry is deleted and the local directory refreshed.
                rc = false;
                reset();
                deleteInterimMSEntry();
                DirectoryServiceManager.getInstance().refreshLocalDirectory();
            } else {
                // With the local directory full there is no save prompt: the base class decides,
                // and any interim default-named entry is dropped.
                rc = super.allowScreenChange(strNewScreen);
                deleteInterimMSEntry();
                DirectoryServiceManager.getInstance().refreshLocalDirectory();
            }
        } else {
            rc = super.allowScreenChange(strNewScreen);
        }
        // A screen change allowed while picking from the directory keeps the static state, so the
        // entry survives the trip to the picker.
        if (rc && !ms_bAddingEntry)
            reset();

        // These three flags are cleared on every path that gets past the keyboard check, whatever
        // the outcome.
        ms_bAddingEntry = false;
        ms_bSavePressed = false;
        ms_bCallPressed = false;

        return rc;
    }

    private boolean hasChanged() {
        // Compares the working entry with the copy stored in the local directory under the same
        // name; with no stored copy it returns false.
        LocalDirectoryEntry de = null;

        if (ms_localMSEntry == null) {
            de = (LocalDirectoryEntry) DirectoryServiceManager.getInstance().getLocalEntry(getLocalMSEntry().getName());
        } else {
            de = (LocalDirectoryEntry) DirectoryServiceManager.getInstance().getLocalEntry(ms_localMSEntry.getName());
        }

        if (de != null) {
            // update meetingSpeed field
            ms_meetingSpeed = getVariableValue(COMBO_MEETING_SPEED);
            ms_localMSEntry.setMeetingSpeed(ms_meetingSpeed);

            if (!de.getMeetingSpeed().equals(ms_localMSEntry.getMeetingSpeed()))
                return true;

            // Checks every slot up to the maximum permitted, not just the current count, comparing
            // site names and call types with equals; a difference in any other per-site field is
            // not detected.
            for (int i = 0; i < DirectoryDialing.getInstance().getMaxNumEntryPermitted(); i++) {

                if (!de.getMeetingSiteNames(i).equals(ms_localMSEntry.getMeetingSiteNames(i)))
                    return true;

                if (!(de.getMeetingSitePreferredCallType(i)).equals(ms_localMSEntry.getMeetingSitePreferredCallType(i)))
                    return true;

            }
        }
        return false;
    }

    public synchronized void onCallSelect() {
        // After reset the static entry is gone, so it is reloaded by the name reset saved, and
        // that name is used only once.
        if (ms_localMSEntry == null && ms_entryName.length() > 0) {
            ms_localMSEntry = (LocalDirectoryEntry) DirectoryServiceManager.getInstance().getLocalEntry(ms_entryName);
            ms_entryName = "";
        }
        if (ms_localMSEntry != null) {
            // A default-named entry is never made the current directory entry.
            if (!ms_localMSEntry.getName().equals(DirectoryMultiSitePanel.createName())) {
                DirectoryServiceManager.getInstance().setCurrentEntryName(ms_localMSEntry.getName());
            }

            // An unsaved new or changed entry is not saved before calling: the combo speed goes
            // into the in-memory entry, the stored default-named copy is deleted, and the
            // in-memory entry is still dialled.
            if (!ms_bDone && !ms_bSavePressed && !ms_bAddingEntry
                    && (ms_bNewItem || ms_bEditItem && hasChanged()) && ms_localMSEntry != null) {
                ms_bDone = true;
                ms_localMSEntry.setMeetingSpeed(m_lbMeetingSpeed.getValue());
                deleteInterimMSEntry();
            }
            // Marks the call so that the screen change it causes skips the save prompt in
            // allowScreenChange.
            ms_bCallPressed = true;
            ms_localMSEntry.setFullInfoAvailable(true);
            DirectoryDialing.getInstance().dialItem(ms_localMSEntry, 2, null);
        } else {
            // With no entry to dial, the panel just returns to the origination screen.
            goToOriginationScreen(null);
        }
    }

    public void update(Message msg) {

        // Null messages and identifiers other than 43 and 9 are ignored; a 9 message with a null
        // or unknown parameter does nothing.
        if (null != msg) {
            switch (msg.getIdentifier()) {
                case 43:

                    onButtonPressed(msg);
                    break;
                case 9: {
                    String messageParam = msg.parameterAt(0);
                    if (messageParam != null) {
                        if (messageParam.equals("UPDATE_SPEED")) {
                            updateSpeed();
                        } else if (messageParam.equals("ADD_MANUAL_ENTRY")) {
                            // ADD_MANUAL_ENTRY is posted by focusGained, so the add runs from the
                            // message queue rather than inside the focus callback.
                            onAddButton(null);
                        }
                    }
                    break;
                }
            }
        }

    }

    public void onButtonPressed(Message msg) {
        Widget w = null;
        int selectedItem = -1;
        ButtonPressed button = (ButtonPressed) msg.getPayload();
        // Invalid payloads and repeated presses are ignored, so a held button does not dial or
        // open the popup twice.
        if (button != null && button.isValid()) {
            if (button.isRepeated())
                return;

            int function = button.getButtonFunction();

            switch (function) {
                // Functions 7 and 30 both dial, and 23 opens the options popup; other functions do
                // nothing.
                case 7:
                case 30:
                    onCallSelect();
                    break;
                case 23:
                    onOptionButton(null);
            }
        }
    }

    public static void setSelectedEntry(String name, DirectoryEntry de, String selectedCallType) {
        // Called when a site is picked in the directory while this entry is being built. It writes
        // slot ms_currentNumberOfSites but does not increment the counter on success; init later
        // recomputes the count from getNumberOfEntries.
        if (de != null && name != null && name.length() > 0) {
            // entry can be from Local or Global directory
            de = de.getFullEntryInformation();
            // The guard uses <=, so a call with the count already at the maximum still goes ahead
            // and writes slot ms_currentNumberOfSites.
            if (ms_currentNumberOfSites <= DirectoryDialing.getInstance().getMaxNumEntryPermitted()) {

                int nSelection = 0;

                ms_addedABKEntry = de;

                // getLocalMSEntry makes sure ms_localMSEntry is non-null for the direct uses
                // below.
                if (getLocalMSEntry() != null) {
                    NumberNormalizationClass normalizationClassInstance = NumberNormalizationClass.getInstance();
                    // add the site name to the meeting site list
                    ms_localMSEntry.setMeetingSiteNames(name, ms_currentNumberOfSites);

                    // add the site type to the meeting site list
                    ms_localMSEntry.setMeetingSiteType(ms_currentNumberOfSites, de.getEntryType());

                    // add the meeting site server address
                    ms_localMSEntry.setMeetingSitesServerAddress(ms_currentNumberOfSites, de.getServerAddress());

                    // add the meeting site unique id
                    ms_localMSEntry.setMeetingSitesUniqueId(ms_currentNumberOfSites, de.getUniqueID());

                    // A call type passed in by the caller wins; otherwise it is derived from the
                    // entry just stored in ms_addedABKEntry. A type string that asConstant maps to
                    // -1 leaves the slot's call type unset, which sends it to the clearing branch
                    // below.
                    if (selectedCallType != null && selectedCallType.length() > 0) {
                        int connectionType = ConnectionType.asConstant(selectedCallType);

                        if (connectionType != -1) {
                            setConnectionType(connectionType);
                        }
                    } else {
                        // get the preferred call type
                        setPreferredCallType();
                    }

                    String preferredCallType = ms_localMSEntry.getMeetingSitePreferredCallType(ms_currentNumberOfSites);
                    if (preferredCallType != null && preferredCallType.length() != 0) {
                        // The number stored depends on the call type: a normalised ISDN number for
                        // ISDN and gateway320, the IP address or else the IP extension for IP, and
                        // the phone or else the mobile number for VOICE; other types such as SIP
                        // get no preferred number here.
                        if (preferredCallType.equalsIgnoreCase("ISDN") || preferredCallType.equalsIgnoreCase("gateway320")) {

                            String number = normalizationClassInstance.normalizeNumberToCall(de.getNetworkPrefix(), de.getISDNCountryCode(), de.getISDNAreaCode(), de.getISDNNumberA());

                            // add the number for ISDN call type

                            // Prevent from adding address that only contains numbers
                            if (!normalizationClassInstance.isNumEqualsCountryCode(de.getISDNCountryCode(), de.getISDNNumberA())) {
                                ms_localMSEntry.setMeetingSitePreferredNumber(ms_currentNumberOfSites, number);
                            }
                        } else if (preferredCallType.equalsIgnoreCase("IP")) {
                            if (de.getIPAddress() != null && de.getIPAddress().length() > 0) {
                                // add the number for IP call type
                                ms_localMSEntry.setMeetingSitePreferredNumber(ms_currentNumberOfSites, de.getIPAddress());
                            } else if (de.getIPExtension() != null && de.getIPExtension().length() > 0) {
                                // add the extension for IP call type
                                ms_localMSEntry.setMeetingSitePreferredNumber(ms_currentNumberOfSites, de.getIPExtension());
                            }
                        } else if (preferredCallType.equalsIgnoreCase("VOICE")) {
                            // add the phoneNumber for VOICE call type
                            String voiceNumber = null;
                            // A phone number that is present always takes precedence, even when it
                            // is rejected by the country code check; the mobile number is tried
                            // only when there is no phone number at all.
                            if (de.getPhoneNumber() != null && de.getPhoneNumber().length() > 0) {
                                // Prevent from adding address that only contains numbers
                                if (!normalizationClassInstance.isNumEqualsCountryCode(de.getPhoneCountryCode(), de.getPhoneNumber())) {
                                    // add the normalized phone number
                                    voiceNumber = normalizationClassInstance.normalizeNumberToCall(null, de.getPhoneCountryCode(), de.getPhoneAreaCode(), de.getPhoneNumber());
                                }
                            } else {
                                // Prevent from adding address that only contains numbers
                                if (de.getMobileNumber() != null
                                        && de.getMobileNumber().length() > 0
                                        && !normalizationClassInstance.isNumEqualsCountryCode(de.getMobileCountryCode(), de.getMobileNumber())) {
                                    // add the normalized mobile number
                                    voiceNumber = normalizationClassInstance.normalizeNumberToCall(null, de.getMobileCountryCode(), de.getMobileAreaCode(), de.getMobileNumber());
                                }
                            }
                            if (voiceNumber != null && voiceNumber.length() > 0) {
                                ms_localMSEntry.setMeetingSitePreferredNumber(ms_currentNumberOfSites, voiceNumber);
                            }
                        }
                    } else {
                        // delete the name
                        ms_localMSEntry.setMeetingSiteNames(null, ms_currentNumberOfSites);
                        // delete the type
                        ms_localMSEntry.setMeetingSiteType(ms_currentNumberOfSites, -1);
                        // delete the meeting site server address
                        ms_localMSEntry.setMeetingSitesServerAddress(ms_currentNumberOfSites, null);
                        // delete the meeting site unique id
                        ms_localMSEntry.setMeetingSitesUniqueId(ms_currentNumberOfSites, null);
                        // delete the call type
                        ms_localMSEntry.setMeetingSitePreferredCallType(ms_currentNumberOfSites, null);
                        // Without a call type the slot is wiped and the counter decremented.
                        ms_currentNumberOfSites--;
                    }
                }
            }
        }
    }

    public static void setMultiSiteEntry(LocalDirectoryEntry localDirectoryEntry) {
        // Switches the static state to edit an existing stored entry; because ms_bExist becomes
        // true, a later save updates the entry instead of adding a new one. The site count is not
        // set here; init derives it from the entry.
        if (localDirectoryEntry != null) {
            int cnt = 0;
            ms_bEditItem = true;
            ms_bNewItem = false;
            ms_localMSEntry = localDirectoryEntry;
            ms_meetingName = localDirectoryEntry.getMeetingName();
            ms_meetingSpeed = localDirectoryEntry.getMeetingSpeed();
            ms_bExist = true;
        }
    }

    public static LocalDirectoryEntry getCurrentMSEntry() {
        return ms_localMSEntry;
    }

    /**
     * The fixed default name marks an unnamed interim entry: deleteInterimMSEntry deletes only
     * entries with this name, updateLocalMSABKFile asks for a real name when saving under it, and
     * entries with it are never made the current entry.
     */
    public static String createName() {
        return "Rallavex MP";
    }

    public void onDirectorySelect() {
        // At the maximum number of sites the picker is not opened and a popup is shown instead.
        if (ms_currentNumberOfSites == DirectoryDialing.getInstance().getMaxNumEntryPermitted()) {
            // Popup message
            showPopupMessage(10, null);
        } else {
            // An entry not yet stored is written first; with ms_bSavePressed false,
            // updateLocalMSABKFile gives it the default name instead of prompting.
            if (!ms_bExist) {
                updateLocalMSABKFile();
            }

            int cnt = 0;
            // Keeps allowScreenChange from prompting or resetting when the screen changes to the
            // picker below.
            ms_bAddingEntry = true;

            if (ms_meetingName.equals("")) {
                ms_meetingName = DirectoryMultiSitePanel.createName();
            }

            // update meetingSpeed field
            ms_meetingSpeed = getVariableValue(COMBO_MEETING_SPEED);

            DirectoryForMultiSite.setFrom(1);

            // Go to the given screen.
            Message msg = MessageFactory.getInstance().getMessage(8, 39, "directoryfor_ms");
            post(msg);
        }
    }

    public void onAddButton(ActionEvent e) {
        // The screen is locked for the whole add and unlocked in the finally block even if a step
        // throws; any exception is only logged.
        try {
            lockScreen(true);
            int connectionType = 101;
            String number = m_tfManualEntry1.getText();
            String strConnectionType = null;

            // Empty input does nothing, not even a count label update. At the maximum the field is
            // cleared via showPopupMessage(10), and a duplicate site name shows popup 11 and
            // clears the field.
            if (number != null && number.length() > 0) {
                if (ms_currentNumberOfSites == DirectoryDialing.getInstance().getMaxNumEntryPermitted()) {
                    // Popup message
                    showPopupMessage(10, null);
                } else {
                    LocalDirectoryEntry lde = null;

                    if (isAlreadyExist(number)) {
                        showPopupMessage(11, null);
                        clearManualEntryField();
                    } else if (isValidNumber(number)) {
                        boolean proceed = true;

                        // A local directory entry with the same name (case-insensitive) is reused;
                        // otherwise a new one named after the number is created.
                        lde = isLocalDirectoryEntryExist(number);
                        // Add local dir entry
                        if (lde == null) {
                            lde = new LocalDirectoryEntry(number);
                        }

                        // get the preferred call type
                        strConnectionType = getPreferredCallType(number);
                        if (strConnectionType != null && strConnectionType.length() > 0) {
                            connectionType = ConnectionType.asConstant(strConnectionType);
                            // The number goes into the field that matches the type as named by
                            // setConnectionType: 105 (VOICE) sets the phone number, 107 and 108
                            // (IP, SIP) the IP address and speed, 109 to 111 (ISDN, GATEWAY323,
                            // GATEWAY320) ISDN number A and speed.
                            switch (connectionType) {
                                case 105:
                                    lde.setPhoneNumber(number);
                                    break;
                                case 107:
                                case 108:
                                    lde.setIPAddress(number);
                                    lde.setIPSpeed(m_lbMeetingSpeed.getValue());
                                    break;
                                case 109:
                                case 110:
                                case 111:
                                    lde.setISDNNumberA(number);
                                    lde.setISDNSpeed(m_lbMeetingSpeed.getValue());
                                    break;
                            }
                        } else {
                            Trace.traceInfo(this, "onAddButton(): Unknown call type.");
                            lde = null;
                            proceed = false;
                            showPopupMessage(32, null);
                            clearManualEntryField();
                        }

                        if (proceed) {
                            // check if supporting 2x
                            Widget w = findWidgetVariable(COMBO_MEETING_SPEED);
                            // A second ISDN number is stored only when the speed text starts with
                            // "2x" and the type is 109, the value setConnectionType maps to ISDN.
                            if (w != null && w.getType() == 5 && m_lbMeetingSpeed.getText().startsWith("2x")
                                    && connectionType == 109) {
                                lde.setISDNNumberB(m_tfManualEntry2.getText());
                            }

                            // add it to Local address book
                            addAbkFile(lde);

                            // add the site name to the meeting site list
                            getLocalMSEntry().setMeetingSiteNames(lde.getName(), ms_currentNumberOfSites);

                            // add the site type to the meeting site list
                            ms_localMSEntry.setMeetingSiteType(ms_currentNumberOfSites, lde.getEntryType());

                            if (connectionType != -1) {
                                setConnectionType(connectionType);
                            }

                            // The typed text is stored as the preferred number as entered, without
                            // normalisation.
                            ms_localMSEntry.setMeetingSitePreferredNumber(ms_currentNumberOfSites, number);

                            ms_localMSEntry.setMeetingSitesUniqueId(ms_currentNumberOfSites, lde.getUniqueID());
                            ms_localMSEntry.setMeetingSitesServerAddress(ms_currentNumberOfSites, lde.getServerAddress());

                            // Every field of the slot is written at the old count before it is
                            // incremented; for example with 2 sites the new one fills slot 2 and
                            // the count becomes 3.
                            ms_currentNumberOfSites++;

                            // update list
                            refreshList();

                            // clean the text field
                            clearManualEntryField();

                            // change the Speed selection
                            updateSpeed();

                            setPreferredNav();
                            m_siteListBox.requestFocus();
                        }
                    }
                }
                // The count label is refreshed on every path once the field holds text, including
                // rejected adds.
                m_multiSiteCountLable.repaint();
                // Display numeric multiple site count
                if (ms_currentNumberOfSites > 0) {
                    m_multiSiteCountLable.setText(new StringBuffer().append("(").append(ms_currentNumberOfSites).append(")").toString());
                } else if (ms_currentNumberOfSites == 0) {
                    m_multiSiteCountLable.setText("");
                }
            }
        }
        catch (Exception ex) {
            Trace.traceError(this, "onAddButton() : Exception = " + ex.toString());
        }
        finally {
            lockScreen(false);
        }
    }

    private void clearManualEntryField() {
        Widget w = null;

        // Both the widget's stored value and the component's text are cleared, so the two stay in
        // step.
        if (m_tfManualEntry1 != null) {
            w = getWidget(m_tfManualEntry1);

            if (w != null) {
                ((WidgetEditBox) w).setValue("");
            }
            m_tfManualEntry1.setText("");
            m_tfManualEntry1.repaint();
        }

        if (m_tfManualEntry2 != null) {
            w = getWidget(m_tfManualEntry2);
            if (w != null) {
                ((WidgetEditBox) w).setValue("");
            }
            m_tfManualEntry2.setText("");
            m_tfManualEntry2.repaint();
        }
    }

    public void onDeleteSelect() {

        // Closes the options popup before the list is changed.
        onCancelSelect();

        int siteType = -1;
        PVector names = new PVector();
        PVector callTypes = new PVector();
        PVector siteTypeList = new PVector();
        PVector prefNumberList = new PVector();
        PVector uniqueIdList = new PVector();
        PVector serverAddressList = new PVector();

        // Takes the selected row's text and removes that row from the list data, then lowers the
        // count by one.
        String deletedEntryName = m_siteListBox.getText();
        m_siteListData.removeDataAt(m_siteListBox.getTextIndex());

        ms_currentNumberOfSites--;

        // the deleted entry's site type
        siteType = ms_localMSEntry.getMeetingSiteType(m_siteListBox.getTextIndex());

        int cnt = ms_localMSEntry.getNumberOfEntries();

        // Compacts the slot arrays: each slot below the old count is copied to the temporary
        // vectors unless its name matches the deleted name (ignoring case) and its type matches
        // the deleted site type, and every slot is then cleared.
        for (int i = 0; i < cnt; i++) {
            if (!deletedEntryName.equalsIgnoreCase(ms_localMSEntry.getMeetingSiteNames(i))
                    || deletedEntryName.equalsIgnoreCase(ms_localMSEntry.getMeetingSiteNames(i))
                    && ms_localMSEntry.getMeetingSiteType(i) != siteType) {
                names.add(ms_localMSEntry.getMeetingSiteNames(i));
                siteTypeList.add(new Integer(ms_localMSEntry.getMeetingSiteType(i)));
                callTypes.add(ms_localMSEntry.getMeetingSitePreferredCallType(i));
                prefNumberList.add(ms_localMSEntry.getMeetingSitePreferredNumber(i));
                uniqueIdList.add(ms_localMSEntry.getMeetingSitesUniqueId(i));
                serverAddressList.add(ms_localMSEntry.getMeetingSitesServerAddress(i));
            }

            ms_localMSEntry.setMeetingSiteNames(null, i);
            ms_localMSEntry.setMeetingSiteType(i, -1);
            ms_localMSEntry.setMeetingSitePreferredCallType(i, null);
            ms_localMSEntry.setMeetingSitePreferredNumber(i, null);
            ms_localMSEntry.setMeetingSitesUniqueId(i, null);
            ms_localMSEntry.setMeetingSitesServerAddress(i, null);
        }

        // The kept sites are written back from slot 0; for example deleting B from A, B, C leaves
        // A and C in slots 0 and 1 with a count of 2.
        for (int j = 0; j < names.size(); j++) {
            ms_localMSEntry.setMeetingSiteNames((String) names.get(j), j);
            ms_localMSEntry.setMeetingSiteType(j, ((Integer) siteTypeList.get(j)).intValue());
            ms_localMSEntry.setMeetingSitePreferredCallType(j, (String) callTypes.get(j));
            ms_localMSEntry.setMeetingSitePreferredNumber(j, (String) prefNumberList.get(j));
            ms_localMSEntry.setMeetingSitesUniqueId(j, (String) uniqueIdList.get(j));
            ms_localMSEntry.setMeetingSitesServerAddress(j, (String) serverAddressList.get(j));
        }

        // The stored count is set from the decremented counter, not from the number of rows kept.
        ms_localMSEntry.setNumberOfEntries(ms_currentNumberOfSites);

        // Navigation is refreshed because an emptied list must no longer be a focus target, and
        // the speed list because the call type mix changed.
        setPreferredNav();

        updateSpeed();

        m_siteListBox.updateSelectedIndex(1);

        // update
        m_siteListBox.repaint();

        // Update site count
        if (ms_currentNumberOfSites > 0) {
            m_multiSiteCountLable.setText(new StringBuffer().append("(").append(ms_currentNumberOfSites).append(")").toString());
        } else if (ms_currentNumberOfSites == 0) {
            m_multiSiteCountLable.setText("");
        }
        m_multiSiteCountLable.repaint();
    }

    public void onSaveSelect() {
        // Marking save as pressed makes updateLocalMSABKFile ask for a name when the entry still
        // has the default name.
        ms_bAddingEntry = false;
        ms_bSavePressed = true;
        // A new entry with no sites is not written; an edited entry is written even when it is
        // empty.
        if (ms_bEditItem || ms_localMSEntry != null && ms_localMSEntry.getNumberOfEntries() > 0) {
            updateLocalMSABKFile();
        }
        // If the name prompt ended with no valid name, the panel stays on this screen with its
        // state intact.
        if (!ms_bKeyBoardUpExpiredWithNoUserInput) {
            reset();
            goToOriginationScreen(null);
        }
    }

    public void deleteInterimMSEntry() {
        // Only a new item is cleaned up, only when service 2 is a local directory of type 2, and
        // only when its entry still has the default name; a named entry is left in place.
        LocalDirectory localSource = (LocalDirectory) DirectoryServiceManager.getInstance().getService(2);
        if (ms_bNewItem && localSource != null && localSource.getServiceType() == 2) {
            if (ms_localMSEntry != null && ms_localMSEntry.getName().equals(DirectoryMultiSitePanel.createName())) {
                localSource.deleteEntry(ms_localMSEntry);
            }
        }
    }

    public void focusLost(FocusEvent e) {
        if (e != null) {
            super.focusLost(e);

            Widget w = getWidget(e.getComponent());
            if (w != null) {
                // Type 2 is the type updateControls checks before casting to PTextField; only
                // leaving the first manual entry field sets the flag.
                switch (w.getType()) {
                    case 2:
                        if (e.getSource() == m_tfManualEntry1)
                            ms_bFromEntry1 = true;

                        break;
                }
            }
        }
    }

    public void focusGained(FocusEvent e) {
        if (e != null) {
            super.focusGained(e);
            // Moving between the two manual entry fields keeps the flag set; focus reaching any
            // other control posts ADD_MANUAL_ENTRY once and clears it.
            if (e.getSource() != m_tfManualEntry1 && e.getSource() != m_tfManualEntry2 && ms_bFromEntry1) {
                ms_bFromEntry1 = false;
                String[] strData = { "ADD_MANUAL_ENTRY" };
                Message msg = null;

                msg = MessageFactory.getInstance().getMessage(2, 9, strData);
                MessageRegistrar.getInstance().post(msg);
            }
        }
    }

    private void editItem() {
        // Puts the remembered speed back into the combo and then updates the second number field
        // to match it.
        Widget w = findWidgetVariable(COMBO_MEETING_SPEED);
        if (w != null && w.getType() == 5) {
            WidgetChoiceBox edit = (WidgetChoiceBox) w;
            PComboListBox comp = (PComboListBox) w.getComponent();
            comp.setText(ms_meetingSpeed);
        }
        displaySecondNumber();
    }

    private boolean showPopupMessage(int desc, final String data) {
        String sMsg = null;
        boolean rc = true;

        // Returns true unless the case-3 path discarded or declined the save; every other case
        // returns true whatever happens.
        switch (desc) {
            case 3: {
                // Nothing worth saving, meaning no sites and either a new entry or an unchanged
                // edit, is discarded without asking, and the navigation to the target screen is
                // posted directly.
                if (getLocalMSEntry().getNumberOfEntries() <= 0 && (!ms_bEditItem || !hasChanged())) {
                    deleteInterimMSEntry();
                    reset();
                    goToOriginationScreen(data);
                    rc = false;
                } else {
                    String[] arrBtnNames = { LanguageBuilder.translateTag("YES"), LanguageBuilder.translateTag("NO") };
                    String sMessage = LanguageBuilder.translateTag("SAVE_QUESTION");
                    // Answer 0 is the first button, Yes.
                    int nSelection = PopupFrame.getInstance().showModalMessageBox(sMessage, arrBtnNames);
                    if (nSelection == 0) {
                        // The save runs later through an AsyncEvent, after this method has
                        // returned true; it navigates only if a valid name was entered, otherwise
                        // the user stays on this screen.
                        new AsyncEvent(this) {

                            public void processAsynchEvent() {
                                ms_bSavePressed = true;
                                updateLocalMSABKFile();
                                if (!ms_bKeyBoardUpExpiredWithNoUserInput) {
                                    reset();
                                    goToOriginationScreen(data);
                                }
                            }
                        };
                        return true;
                    }
                    else {
                        // Declining drops the interim entry and leaves; a target of "back" is sent
                        // to "directory" instead.
                        deleteInterimMSEntry();
                        reset();
                        if (data != null && data.length() > 0 && data.equalsIgnoreCase("back")) {
                            goToOriginationScreen("directory");
                        } else
                            goToOriginationScreen(data);
                        rc = false;
                    }
                }
                break;
            }
            case 9:
                // Case 9 is the meeting-name keyboard used by updateLocalMSABKFile.
                onShowKeyboard();
                break;
            case 10:
                // The maximum-sites message is shown by the directory manager, and the typed
                // number is cleared.
                DirectoryServiceManager.getInstance().showPopupMessage(10, null);
                clearManualEntryField();
                break;
            case 11: {
                String[] arrBtnNames = { LanguageBuilder.translateTag("OK_PROMPT") };
                sMsg = LanguageBuilder.translateTag("CANNOT_ADD_SAME_SITE");
                PopupFrame.getInstance().showModalMessageBox(sMsg, arrBtnNames, PopupFrame.getInstance().getDefaultTimeout());
                break;
            }
            case 12: {
                String[] arrBtnNames = { LanguageBuilder.translateTag("OK_PROMPT") };
                sMsg = LanguageBuilder.translateTag("MANUAL_ENTRY_INSTRUCT");
                PopupFrame.getInstance().showModalMessageBox(sMsg, arrBtnNames);
                break;
            }
            case 21: {
                sMsg = LanguageBuilder.translateTag("NAME_FIRST_CHAR");
                PopupFrame.getInstance().showModalMessageBox(sMsg, null, PopupFrame.getInstance().getDefaultTimeout());
                break;
            }
            case 32: {
                sMsg = LanguageBuilder.translateTag("CAUSE2SHORT");
                PopupFrame.getInstance().showModalMessageBox(sMsg, null, PopupFrame.getInstance().getDefaultTimeout());
                clearManualEntryField();
                break;
            }
        }
        return rc;
    }

    /**
     * Go to the screen that was originating the contact number selection.
     */
    final void goToOriginationScreen(String screenName) {

        String[] strData = new String[1];

        // An explicit name overrides the stored screen. The stored screen is consumed by this
        // call, so a second call without a name goes to "directory"; for example the initial
        // "home" is used once, then "directory".
        if (screenName != null && screenName.length() > 0) {
            ms_strOriginationScreen = screenName;
        }

        if (ms_strOriginationScreen != null) {
            strData[0] = ms_strOriginationScreen;
            ms_strOriginationScreen = null;
        } else {
            strData[0] = "directory";
        }

        // Go to the given screen.
        Message msg = MessageFactory.getInstance().getMessage(8, 39, strData);
        MessageRegistrar.getInstance().post(msg);
    }

    private void onShowKeyboard() {
        // The flag is set before the popup, so a popup that times out with no input leaves it
        // true.
        ms_bKeyBoardUpExpiredWithNoUserInput = true;
        PTextField text = new PTextField();
        // Limits the meeting name to 36 characters.
        text.setMaxChar(36);
        // Show the keyboard panel in a modal popup
        String help = LanguageBuilder.translateTag("MEETING_NAME_ENTER");
        KeyboardPanel keyboard = new KeyboardPanel(text, help);
        PopupFrame.getInstance().showPopup(keyboard, null, keyboard.getPreferredSize(), true, MULTI_SITE_NAME_TIMEOUT);
        // The text is read as soon as showPopup returns; an empty result keeps the flag set and
        // leaves m_bValidName unchanged.
        String inputName = text.getText();
        if (inputName.equals("")) {
            ms_bKeyBoardUpExpiredWithNoUserInput = true;
        } else {
            // A name rejected by isValidName sets m_bValidName to false and shows popup 21; an
            // accepted one goes into ms_meetingName and the entry and clears the flag.
            if (!DirectoryServiceManager.getInstance().isValidName(inputName)) {
                m_bValidName = false;
                ms_bKeyBoardUpExpiredWithNoUserInput = true;
                showPopupMessage(21, null);
            } else {
                m_bValidName = true;
                ms_meetingName = inputName;

                if (getLocalMSEntry() != null) {
                    ms_localMSEntry.setMeetingName(ms_meetingName);
                }
                ms_bKeyBoardUpExpiredWithNoUserInput = false;
            }
        }
    }

    private void refreshList() {
        // Rebuilds the rows from the entry's slots and repaints the parent with the screen locked.
        if (m_siteListData == null) {
            m_siteListData = new ListSource();
        } else {
            m_siteListData.removeAll();
        }

        populateSiteList();
        m_siteListBox.setList(m_siteListData);

        lockScreen(true);
        m_siteListBox.getParent().repaint();
        lockScreen(false);
    }

    private void addAbkFile(LocalDirectoryEntry lde) {
        LocalDirectory localSource = (LocalDirectory) DirectoryServiceManager.getInstance().getService(2);
        // Looks the entry up by name (case-insensitive): a new one is added as given, and for an
        // existing one the found stored entry, not the argument, is passed to updateEntry.
        LocalDirectoryEntry de = isLocalDirectoryEntryExist(lde.getName());

        if (localSource != null && lde != null) {
            if (de == null) {
                localSource.addEntry(lde);
            } else {
                localSource.updateEntry(de);
            }
        }
    }

    public static String getPreferredCallType(String number) {
        // Classifies the typed text and collects the call types this system can dial for it,
        // limited by canAddConnection; none gives null, exactly one is returned upper-cased (for
        // example only "sip" gives "SIP"), and several open a selection popup whose result is
        // returned.
        String rc = null;
        PVector callTypes = new PVector();
        if (number != null) {
            boolean validH320Number = BigBadMama.isValidH320Number(number);
            boolean isDotIPAddress = BigBadMama.isDotIPAddress(number);
            boolean validIPAddress = BigBadMama.validIPAddress(number);

            int addConnection = canAddConnection();
            switch (addConnection) {
                case VIDEO_CONNECTION:
                    // h323 needs a valid IP address, or an H.320-style number with a gatekeeper
                    // both detected and enabled; gateway320 is not offered for dotted IP
                    // addresses.
                    if (SystemSetting.canDialH323() && (validIPAddress || validH320Number && GatekeeperStatus.isGatekeeperDetected() && GatekeeperStatus.gatekeeperEnabled())) {
                        callTypes.add("h323");
                    }
                    if (SystemSetting.canDialSIP() && validIPAddress) {
                        callTypes.add("sip");
                    }
                    if (BigBadMama.isValidH320Number(number)) {
                        if (SystemSetting.canDialH320Gateway() && !isDotIPAddress) {
                            callTypes.add("gateway320");
                        }
                        if (SystemSetting.canDialH320Natively() || SystemSetting.getInterfaceEnum(0) == 105) {
                            callTypes.add("h320");
                        }
                    }
                    if (SystemSetting.canDialIPGateway() && (validIPAddress || validH320Number)) {
                        callTypes.add("gateway323");
                    }
                    if (validH320Number && SystemSetting.canDialVoice()) {
                        callTypes.add("voice");
                    }
                    break;
                // Once no more video sites fit, only voice is offered for a number; NO_CONNECTION
                // has no case here, so the list stays empty and null is returned.
                case AUDIO_CONNECTION:
                    if (validH320Number && SystemSetting.canDialVoice()) {
                        callTypes.add("voice");
                    }
                    break;
            }
        }
        switch (callTypes.size()) {
            case 0:
                break;
            case 1:
                rc = ((String)callTypes.get(0)).toUpperCase();
                break;
            default:
                rc = DirectoryServiceManager.getInstance().showCallTypeSelectionPopup(callTypes);
                break;
        }
        return rc;
    }

    public static String getPreferredCallType(DirectoryEntry entry) {
        // Same choice as the String overload, but the checks run against the directory entry's
        // fields through DirectoryDialing; the IP check is made on the entry as passed, and the
        // other checks on its full information.
        String rc = null;
        PVector callTypes = new PVector();
        if (entry != null) {
            boolean hasValidIPNumber = DirectoryDialing.getInstance().hasValidIPNumber(entry);
            entry = entry.getFullEntryInformation();
            int addConnection = canAddConnection();
            switch (addConnection) {
                case VIDEO_CONNECTION:
                    if (SystemSetting.canDialH323()
                            && (hasValidIPNumber || DirectoryDialing.getInstance().hasValidIPExtension(entry) && GatekeeperStatus.isGatekeeperDetected() && GatekeeperStatus.gatekeeperEnabled())) {
                        callTypes.add("h323");
                    }
                    if (SystemSetting.canDialSIP() && DirectoryDialing.getInstance().hasValidSIPNumber(entry)) {
                        callTypes.add("sip");
                    }
                    if (DirectoryDialing.getInstance().hasValidISDNNumber(entry)) {
                        if (SystemSetting.canDialH320Gateway()) {
                            callTypes.add("gateway320");
                        }
                        if (SystemSetting.canDialH320Natively() || SystemSetting.getInterfaceEnum(0) == 105) {
                            callTypes.add("h320");
                        }
                    }
                    if (SystemSetting.canDialIPGateway() && (DirectoryDialing.getInstance().hasValidISDNNumber(entry) || hasValidIPNumber)) {
                        callTypes.add("gateway323");
                    }
                    // Voice is offered when hasValidVoiceNumber passes with the argument 101.
                    if (SystemSetting.canDialVoice() && DirectoryDialing.getInstance().hasValidVoiceNumber(entry, 101)) {
                        callTypes.add("voice");
                    }
                    break;
                case AUDIO_CONNECTION:
                    if (SystemSetting.canDialVoice() && DirectoryDialing.getInstance().hasValidVoiceNumber(entry, 101)) {
                        callTypes.add("voice");
                    }
                    break;
            }
        }
        switch (callTypes.size()) {
            case 0:
                break;
            case 1:
                rc = ((String)callTypes.get(0)).toUpperCase();
                break;
            default:
                rc = DirectoryServiceManager.getInstance().showCallTypeSelectionPopup(callTypes);
                break;
        }
        return rc;
    }

    private static int canAddConnection() {
        // Counts the sites already using a video call type (IP, ISDN, SIP, GATEWAY320 or
        // GATEWAY323, ignoring case); VOICE and null types are not counted, and with no entry or
        // no video sites the answer is VIDEO_CONNECTION.
        int rc = VIDEO_CONNECTION;

        if (ms_localMSEntry != null) {
            int videoEntry = 0;
            String preferredCallType = null;
            for (int i = 0; i < ms_localMSEntry.getNumberOfEntries(); i++) {
                preferredCallType = ms_localMSEntry.getMeetingSitePreferredCallType(i);
                if (preferredCallType != null &&
                        (preferredCallType.equalsIgnoreCase("IP") ||
                        preferredCallType.equalsIgnoreCase("isdn") ||
                        preferredCallType.equalsIgnoreCase("sip") ||
                        preferredCallType.equalsIgnoreCase("gateway320") ||
                        preferredCallType.equalsIgnoreCase("gateway323"))) {

                    videoEntry++;
                }
                preferredCallType = null;
            }
            if (videoEntry == 0) {
                return rc;
            }

            int maxVideoConnection;
            String usePathNavValue = null;
            // The path navigator setting is passed to the limit lookups only when the path
            // navigator is available, and null otherwise.
            if (GatekeeperStatus.isPathNavigatorAvailable()) {
                usePathNavValue = ConfigurationManager.getInstance().getConfigVar("usepathnavigator");
            }
            maxVideoConnection = ConfigSet.getMaxVideoEndpointsPerConference(usePathNavValue);

            // Example with a video limit of 4 and a total limit of 6: 3 video sites give VIDEO, 4
            // give AUDIO, and 7 give NO_CONNECTION.
            if (maxVideoConnection > videoEntry) {
                return rc;
            }

            int maxConnection = ConfigSet.getMaxEndpointsPerConference(usePathNavValue);
            if (maxConnection >= videoEntry) {
                rc = AUDIO_CONNECTION;
            } else {
                rc = NO_CONNECTION;
            }
        }
        return rc;
    }

    public static void setPreferredCallType() {
        String strConnectionType = null;
        int connectionType = -1;

        // With no picked entry, strConnectionType stays null and is passed to asConstant as it is;
        // only a result of -1 skips the write.
        if (ms_addedABKEntry != null) {
            strConnectionType = getPreferredCallType(ms_addedABKEntry);
        }

        connectionType = ConnectionType.asConstant(strConnectionType);
        if (connectionType != -1) {
            setConnectionType(connectionType);
        }
    }

    private static void setConnectionType(int connectionType) {
        // Writes the call type string into slot ms_currentNumberOfSites, so it must run before the
        // counter is incremented, as onAddButton does; any unlisted constant writes "UNKNOWN", and
        // ms_localMSEntry must be non-null.
        switch (connectionType) {
            case 105:
                ms_localMSEntry.setMeetingSitePreferredCallType(ms_currentNumberOfSites, "VOICE");
                break;
            case 107:
                ms_localMSEntry.setMeetingSitePreferredCallType(ms_currentNumberOfSites, "IP");
                break;
            case 108:
                ms_localMSEntry.setMeetingSitePreferredCallType(ms_currentNumberOfSites, "SIP");
                break;
            case 109:
                ms_localMSEntry.setMeetingSitePreferredCallType(ms_currentNumberOfSites, "ISDN");
                break;
            case 110:
                ms_localMSEntry.setMeetingSitePreferredCallType(ms_currentNumberOfSites, "GATEWAY323");
                break;
            case 111:
                ms_localMSEntry.setMeetingSitePreferredCallType(ms_currentNumberOfSites, "GATEWAY320");
                break;
            default:
                ms_localMSEntry.setMeetingSitePreferredCallType(ms_currentNumberOfSites, "UNKNOWN");
                break;
        }

    }

    /**
     * Shows the second number field only for "2x" speeds.
     */
    private void displaySecondNumber() {
        // show or hide the m_tfManualEntry2
        if (m_lbMeetingSpeed != null) {
            // A combo with no text hides the field as well; nothing happens while the combo has
            // not been found.
            if (m_lbMeetingSpeed.getText() != null && m_lbMeetingSpeed.getText().startsWith("2x")) {
                if (m_tfManualEntry2 != null) {
                    m_tfManualEntry2.setVisible(true);
                }
            } else {
                if (m_tfManualEntry2 != null) {
                    m_tfManualEntry2.setVisible(false);
                }
            }
        }
    }

    private static LocalDirectoryEntry getLocalMSEntry() {
        // Finds the multi-site entry to work on: with no static entry, the local entries are
        // searched for a multi-site entry named ms_meetingName, and otherwise a new entry with the
        // default name is created without being stored. The result is kept in ms_localMSEntry,
        // which callers then use directly.
        boolean bFound = false;
        DirectoryEntry de = null;
        LocalDirectoryEntry lde = null;
        LocalDirectory localSource = (LocalDirectory) DirectoryServiceManager.getInstance().getService(2);
        PVector directoryListData = localSource.getAllLocalDirectoryEntries(0);

        if (ms_localMSEntry == null) {
            for (int i = 0; i < directoryListData.size(); i++) {
                de = (DirectoryEntry) directoryListData.elementAt(i);

                if (de != null && de.getName().equals(ms_meetingName) && de.isMultiSiteEntry()) {
                    ms_localMSEntry = (LocalDirectoryEntry) de;
                    bFound = true;
                    break;
                }
            }

            if (!bFound) {
                ms_localMSEntry = new LocalDirectoryEntry(DirectoryMultiSitePanel.createName());
            }
        }
        return ms_localMSEntry;
    }

    /**
     * Writes the multi site entry to the local address book.
     */
    final void updateLocalMSABKFile() {
        boolean bFound = false;
        String strName = null;
        LocalDirectory localSource = (LocalDirectory) DirectoryServiceManager.getInstance().getService(2);

        // Saving a default-named or unnamed entry first asks for a name; an invalid or empty
        // answer returns without writing anything.
        if (ms_bSavePressed && (ms_meetingName.equals(DirectoryMultiSitePanel.createName()) || ms_meetingName.equals(""))) {
            showPopupMessage(9, null);// show keyboard
            if (!m_bValidName) {
                return;
            } else {
                if (ms_meetingName.equals("")) {
                    return;
                }
            }
            DirectoryEntry de = null;
            // A stored entry whose name matches the new name, ignoring case, sets bFound.
            DirectoryListData listData = DirectoryServiceManager.getInstance().populateEntryList("LOCAL", false);
            for (int j = 0; j < listData.size(); j++) {
                de = (DirectoryEntry) listData.get(j);
                strName = de.getName();
                if (strName.equalsIgnoreCase(ms_meetingName)) {
                    bFound = true;
                    break;
                }
            }
        } else if (!ms_bSavePressed && ms_meetingName.equals("")) {
            ms_meetingName = DirectoryMultiSitePanel.createName();
        }

        // update meetingSpeed field
        ms_meetingSpeed = getVariableValue(COMBO_MEETING_SPEED);
        Trace.traceInfo(this, "updateLocalMSABKFile : ms_meetingSpeed = " + ms_meetingSpeed);

        // The entry's name, meeting name and speed are set together, so the stored copy always
        // matches the screen at save time.
        if (getLocalMSEntry() != null) {
            ms_localMSEntry.setName(ms_meetingName);
            ms_localMSEntry.setMeetingName(ms_meetingName);
            ms_localMSEntry.setMeetingSpeed(ms_meetingSpeed);
        }

        if (localSource != null && localSource.getServiceType() == 2) {
            // An existing entry is updated only when the chosen name matched no stored entry;
            // otherwise the entry is added, and ms_bExist becomes true so later saves update it.
            if (ms_bExist && !bFound) {
                localSource.updateEntry(ms_localMSEntry);
            } else {
                ms_bExist = true;
                localSource.addEntry(ms_localMSEntry);
            }
            if (!ms_localMSEntry.getName().equals(DirectoryMultiSitePanel.createName())) {
                DirectoryServiceManager.getInstance().setCurrentEntryName(ms_localMSEntry.getName());
            }
        }
    }

    /**
     * Compares the name, case-sensitively, with every slot up to the maximum permitted; with no
     * entry it returns false.
     */
    private boolean isAlreadyExist(String site) {
        if (site != null && site.length() > 0) {
            if (ms_localMSEntry == null) {
                return false;
            }
            for (int i = 0; i < DirectoryDialing.getInstance().getMaxNumEntryPermitted(); i++) {
                if (site.equals(ms_localMSEntry.getMeetingSiteNames(i))) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isValidNumber(String number) {
        if (DirectoryDialing.getInstance().isValidIPAddress(number)) {
            return true;
        }

        if (BigBadMama.isValidHostName(number)) {
            return true;
        }

        if (BigBadMama.isValidH320Number(number)) {
            return true;
        }
        return false;
    }

    /**
     * Displays a help popup for the current widget or the selected site.
     * @return  true if help popup was created, false
     *          if not.
     */
    public boolean showHelp()
    {
        // A focused widget with a help tag shows its translated text, with a font 2 larger for the
        // speed combo tag; when no widget is current, the details of the selected site are shown
        // instead.
        int index = -1;
        boolean bRC = false;
        String helpText = null;
        Widget w = getCurrentWidget();
        if (w != null) {
            String helpTag = w.getHelpLanguageTag();
            if (helpTag != null) {
                helpText = LanguageBuilder.translateTag(helpTag);
                if (helpText != null) {
                    PLabel label = new PLabel(helpText, 0, 0);
                    label.setPreferredNumberLines(5);
                    if (helpTag.equals("MAC_HELP_CALL_QUAL")) {
                        label.setFont(GUIFont.getFont(GUIFont.getBaselineSize() + 2));
                    } else {
                        label.setFont(GUIFont.getFont(GUIFont.getBaselineSize()));              }
                    label.setForeground(GUIColor.asConstant("NoVideoBleed"));
                    showHelpPopup(label);
                    bRC = true;
                }
            }
        }
        else {
            int siteType = -1;
            String callType = null;
            DirectoryEntry de = null;
            String selectedEntryName = m_siteListBox.getText();
            int selectedIndex = m_siteListBox.getTextIndex();
            String uniqueId = null;

            // obtain the type of entry: Local or Global
            siteType = ms_localMSEntry.getMeetingSiteType(selectedIndex);

            // Site types 1, 3, 4, 5, 6 and 7 are looked up with getGlobalEntry using the stored
            // server address, unique id and number; every other type uses getLocalEntry by name
            // and unique id.
            if (siteType != 1
                && siteType != 3
                && siteType != 5
                && siteType != 4
                && siteType != 7
                && siteType != 6)
            {
                uniqueId = ms_localMSEntry.getMeetingSitesUniqueId(selectedIndex);
                de = DirectoryServiceManager.getInstance().getLocalEntry(selectedEntryName, uniqueId);
            }
            else {
                uniqueId = ms_localMSEntry.getMeetingSitesUniqueId(selectedIndex);
                de = DirectoryServiceManager.getInstance().getGlobalEntry(
                    selectedEntryName,
                    ms_localMSEntry.getMeetingSitesServerAddress(selectedIndex),
                    uniqueId,
                    ms_localMSEntry.getMeetingSitePreferredNumber(selectedIndex),
                    siteType);
            }

            if (de != null) {
                int cnt = ms_localMSEntry.getNumberOfEntries();

                // When several slots share the selected name and type, the call type of the last
                // one is used.
                for (int i = 0; i < cnt; i++) {
                    if (selectedEntryName.equals(ms_localMSEntry.getMeetingSiteNames(i))
                        && ms_localMSEntry.getMeetingSiteType(i) == siteType) {
                        callType = ms_localMSEntry.getMeetingSitePreferredCallType(i);
                    }
                }

                helpText = "     " + LanguageBuilder.translateTag("NAMEC");
                helpText += " " + selectedEntryName + "\n";

                if (callType != null) {
                    // An extension is appended after "x", giving addr + "x" + ext; "IP" is matched
                    // case-sensitively and in its own if, apart from the SIP chain.
                    if (callType.equals("IP")) {
                        String addr = de.getIPAddress();
                        String ext = de.getIPExtension();
                        if (ext != null && ext.length() > 0) {
                            addr = addr + "x" + ext;
                        }
                        helpText += "     " + LanguageBuilder.translateTag("IPADDC");
                        helpText += " " + addr + "\n";
                        helpText += "     " + LanguageBuilder.translateTag("CALLTYPE");
                        helpText += " " + LanguageBuilder.translateTag("IP") + "\n";
                    }
                    if (callType.equalsIgnoreCase("SIP")) {

                        helpText += "     " + LanguageBuilder.translateTag("IPADDC");
                        helpText += " " + de.getIPAddress() + "\n";
                        helpText += "     " + LanguageBuilder.translateTag("CALLTYPE");
                        helpText += " " + LanguageBuilder.translateTag("MACCONNECTIONTYPE_SIP") + "\n";
                    } else if (callType.equals("ISDN") || callType.equalsIgnoreCase("GATEWAY320")) {

                        PVector isdnNumbers = null;
                        isdnNumbers = NumberNormalizationClass.getInstance().getNormalizedNumber(de.getNetworkPrefix(), de.getISDNCountryCode(), de.getISDNAreaCode(), de.getISDNNumberA(), de.getISDNNumberB(), true);
                        if (isdnNumbers != null) {
                            helpText += "     " + LanguageBuilder.translateTag("ISDN_NUM");
                            if (isdnNumbers.get(0) != null) {
                                helpText += " " + isdnNumbers.get(0);
                            }
                            // The second ISDN number is appended after " / " only when
                            // getNormalizedNumber returns a non-empty second element.
                            if (isdnNumbers.size() > 1 && ((String) isdnNumbers.get(1)).length() > 0) {
                                helpText += " / " + isdnNumbers.get(1) + "\n";
                            } else {
                                helpText += "\n";
                            }
                        }
                        helpText += "     " + LanguageBuilder.translateTag("CALLTYPE");
                        if (callType.equals("ISDN")) {
                            helpText += " " + LanguageBuilder.translateTag("ISDN") + "\n";
                        } else {
                            helpText += " " + LanguageBuilder.translateTag("MACCONNECTIONTYPE_GATEWAY320") + "\n";
                        }
                    } else if (callType.equalsIgnoreCase("VOICE")) {
                        // Phone and mobile numbers are each shown when present, so a VOICE site
                        // can list both.
                        PVector phoneNumber = null;

                        phoneNumber = NumberNormalizationClass.getInstance().getNormalizedNumber(null, de.getPhoneCountryCode(), de.getPhoneAreaCode(), de.getPhoneNumber(), null, true);
                        if (phoneNumber != null && phoneNumber.size() > 0 && phoneNumber.get(0) != null && ((String) phoneNumber.get(0)).length() > 0) {

                            helpText += "     " + LanguageBuilder.translateTag("PHONUM");
                            helpText += " " + phoneNumber.get(0) + "\n";
                            helpText += "     " + LanguageBuilder.translateTag("CALLTYPE");
                            helpText += " " + LanguageBuilder.translateTag("PHONE") + "\n";
                        }

                        PVector mobileNumber = null;
                        mobileNumber = NumberNormalizationClass.getInstance().getNormalizedNumber(null, de.getMobileCountryCode(), de.getMobileAreaCode(), de.getMobileNumber(), null, true);
                        if (mobileNumber != null && mobileNumber.size() > 0 && mobileNumber.get(0) != null && ((String) mobileNumber.get(0)).length() > 0) {

                            helpText += "     " + LanguageBuilder.translateTag("MOBILENUMC");
                            helpText += " " + mobileNumber.get(0) + "\n";
                            helpText += "     " + LanguageBuilder.translateTag("CALLTYPE");
                            helpText += " " + LanguageBuilder.translateTag("PHONE") + "\n";
                        }
                    }
                }

                // helpText is never null at this point, so a popup is shown whenever the selected
                // site's directory entry was found.
                if (helpText != null) {
                    PLabel label = new PLabel(helpText, 0, 0);
                    label.setPreferredNumberLines(7);
                    label.setFont(GUIFont.getFont(GUIFont.getBaselineSize(), java.awt.Font.BOLD));
                    label.setForeground(GUIColor.asConstant("NoVideoBleed"));
                    showHelpPopup(label);
                    bRC = true;
                }
            }
        }
        return bRC;
    }

    private void populateSiteList() {
        // Rows are added in slot order 0 to count-1 using display names from
        // getDisplayNameBasedOnEnglishName; nothing happens without list data or an entry.
        if (m_siteListData != null && ms_localMSEntry != null) {
            String nativeStringName = null;
            for (int i = 0; i < ms_localMSEntry.getNumberOfEntries(); i++) {
                nativeStringName = ms_localMSEntry.getMeetingSiteNames(i);
                nativeStringName = DirectoryServiceManager.getInstance().getDisplayNameBasedOnEnglishName(ms_localMSEntry.getMeetingSiteNames(i));
                m_siteListData.addData(nativeStringName);
            }
        }
    }

    /**
     * Checks if the given string name is already in the Local Address book directory
     * <pre>
     *     Talk to the LocalDirectory Object to verify if the given name is present in the
     *     local Address book directory.
     * </pre>
     * @param name String to verify if it exists in the Local Directory.
     *
     * @return Local Directory Entry corresponding to this name, null otherwise.
     */
    private LocalDirectoryEntry isLocalDirectoryEntryExist(String name) {
        boolean bExist = false;

        LocalDirectoryEntry lde = null;
        LocalDirectory localSource = (LocalDirectory) DirectoryServiceManager.getInstance().getService(2);
        PVector directoryListData = localSource.getAllLocalDirectoryEntries(0);

        // A linear scan ignoring case; lde is reset to null after each miss, so a miss on the last
        // element returns null rather than that element.
        for (int i = 0; i < directoryListData.size(); i++) {
            lde = (LocalDirectoryEntry) directoryListData.elementAt(i);

            if (name.equalsIgnoreCase(lde.getName())) {
                bExist = true;
                break;
            }
            lde = null;
        }
        return lde;
    }
}
