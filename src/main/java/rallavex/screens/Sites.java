/*
 * Runs a site list screen. It fills a scrolling list from the shared SiteInfoList singleton, binds
 * add, delete and back controls by widget variable name, sets arrow-key focus routes and places
 * controls for the current screen format. It also shows either a help popup or a details popup for
 * the selected site. An entry chosen elsewhere is handed in through the static setSelectedEntry
 * slot and added on the next init; the static isSiteExist tests an entry against the stored sites
 * by name, type and address. The list box is reloaded after an add, after a delete, and when a
 * REFRESH_SITE_LIST message arrives through the subscription that init makes and removeAll drops.
 */
package rallavex.screens;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.ScreenSetting;
import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.PButton;
import rallavex.control.PComboListBox;
import rallavex.control.PLabel;
import rallavex.control.PListBox;
import rallavex.control.PListBoxForTransparentBG;
import rallavex.control.PPanel;
import rallavex.directory.DirectoryEntry;
import rallavex.directory.DirectoryService;
import rallavex.directory.DirectoryServiceManager;
import rallavex.directory.NumberNormalizationClass;
import rallavex.directory.SiteInfoList;
import rallavex.directory.local.LocalDirectoryEntry;
import rallavex.framework.ContentPanel;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.screens.directory.DirectoryForMultiSite;
import rallavex.util.ListSource;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;
import rallavex.widget.Widget;

/**
 * A ContentPanel screen whose controls are mostly made from widget descriptions and looked up by
 * the variable names below; it listens for messages so the site list can be refreshed from
 * outside.
 */
public class Sites extends ContentPanel implements FocusListener, IMessageListener
{
    /**
     * Widget variable names passed to findWidgetVariable and getCustomControl; a widget found
     * under one of these names must also carry the expected type code before it is cast.
     */
    private static final String SITE_TITLE = "SiteTitle";
    private static final String SITE_HELP_TXT = "SiteHelpText";
    private static final String BUTTON_SYSTEM = "SystemBtn";
    private static final String BUTTON_ADD = "SiteAddBtn";
    private static final String BUTTON_DELETE = "SiteDeleteBtn";
    private static final String BUTTON_BACK = "SiteBackBtn";
    private static final String SITE_LIST = "SiteList";
    private static final String SITE_BUTTON_TEXT = "SitesButtonText";
    private static final String SITE_BUTTON_LIST = "SitesButtonName";
    private static final String SITELIST_VARIABLE = "SiteListImage";

    /**
     * Static, so it is shared by every instance. It is set to row 0 after a refresh, or to the
     * list box's current text index in init, and it picks the site name written into the list box.
     */
    protected static int ms_iSelectedIndex = -1;
    /**
     * Pending entry handed over by setSelectedEntry, possibly before this screen is built; init
     * adds it to the site list once and then clears it so a later init does not add it again.
     */
    protected static DirectoryEntry ms_selectedEntry = null;

    /**
     * Created only by getCustomControl; refreshList, onDeleteButton and showHelp use it without a
     * null check, so they assume the SITE_LIST custom control was built first.
     */
    private PListBoxForTransparentBG m_siteListBox = null;
    /**
     * Combo box found under SITE_BUTTON_LIST; it is the down target of the site list and the left
     * target of the back button.
     */
    private PComboListBox m_buttonListBox = null;

    /**
     * Bound by updateControls; add and delete get action listeners there, while the back button is
     * only made focus traversable.
     */
    private PButton m_backButton = null;
    private PButton m_addButton = null;
    private PButton m_deleteButton = null;

    private PLabel m_sitesButtonText = null;
    private PLabel m_siteHelpText = null;
    private PLabel m_siteTitle = null;
    /**
     * Image behind the site list, found under SITELIST_VARIABLE as a button-type widget and only
     * moved by setControlLocation.
     */
    private PButton m_siteListImage = null;

    /**
     * Only SITE_LIST yields a control: a list box with white text wrapped in a CustomAdapter.
     * Every other variable name returns null. The list is filled only when SiteInfoList exists and
     * holds at least one site, so with no sites the box has no ListSource, which
     * setPreferredNavigation treats as empty.
     */
    public ICustom getCustomControl(String variable, Point loc)
    {
        ICustom rc = null;
        if (SITE_LIST.equals(variable))
        {
            // Four preferred rows and focus traversal let the box take part in the arrow routes
            // set in setPreferredNavigation.
            m_siteListBox = new PListBoxForTransparentBG();
            m_siteListBox.setPreferredRowCount(4);
            m_siteListBox.setForeground(Color.white);
            m_siteListBox.setFocusTraversabled(true);
            m_siteListBox.setEnabled(true);

            if (SiteInfoList.getInstance() != null && SiteInfoList.getInstance().size() > 0)
            {
                m_siteListBox.setList(SiteInfoList.getInstance().getList());
            }
            rc = new CustomAdapter(m_siteListBox);
        }
        else
        {
            rc = null;
        }
        return rc;
    }

    /**
     * The requested index is ignored: selecting this screen moves focus to the add button and
     * always reports success.
     */
    public boolean setSelected(int nSelectedIndex)
    {
        m_addButton.requestFocus();
        return true;
    }

    /**
     * The steps run in a fixed order: base init, the message subscription, the pending entry, and
     * only then control binding and navigation. setPreferredNavigation reads the button fields
     * that updateControls fills, so it must come after it.
     */
    public void init()
    {
        super.init();

        // Paired with the unsubscribe in removeAll; this is how update receives the refresh
        // request.
        MessageRegistrar.getInstance().subscribe(2, 9, this);

        // Consumes the entry stored by setSelectedEntry: it is added to SiteInfoList, the list box
        // is reloaded, and the slot is cleared.
        if (ms_selectedEntry != null)
        {
            addEntry(ms_selectedEntry);
            refreshList();
            ms_selectedEntry = null;
        }
        updateControls();
        setupHelpTags();

        if (m_siteListBox != null)
        {
            this.setPreferredNavigation();

            // With sites present, the row the list box already reports is kept, or row 0 is used
            // when it reports -1, and that site's name is written into the box. Example: with
            // three sites and no earlier choice, getTextIndex gives -1, so row 0's name is shown.
            if (SiteInfoList.getInstance() != null && SiteInfoList.getInstance().size() > 0)
            {

                if (m_siteListBox.getTextIndex() == -1)
                {
                    ms_iSelectedIndex = 0;
                }
                else
                {
                    ms_iSelectedIndex = m_siteListBox.getTextIndex();
                }
                m_siteListBox.setText(SiteInfoList.getInstance().get(ms_iSelectedIndex).m_strSiteName);
            }
        }
    }

    /**
     * Arrow-key routes follow one of two modes, chosen by whether the list box holds any rows, and
     * each pair is set only when both controls exist. With no rows the list is skipped: right from
     * add or delete jumps to back. With rows, right from add or delete enters the list and right
     * from the list goes to back. onDeleteButton runs this again because a delete can bring the
     * count to zero.
     */
    private void setPreferredNavigation()
    {
        if (m_siteListBox != null)
        {

            // Left from the list leads to the add button in both modes.
            m_siteListBox.setPreferredNavigation(KeyEvent.VK_LEFT, m_addButton);

            // A missing ListSource counts as empty, as happens when getCustomControl found no
            // sites.
            if (m_siteListBox.getList() == null || m_siteListBox.getList().getDataCount() == 0)
            {

                if (m_addButton != null && m_backButton != null)
                {
                    m_addButton.setPreferredNavigation(KeyEvent.VK_RIGHT, m_backButton);
                }
                if (m_deleteButton != null && m_backButton != null)
                {
                    m_deleteButton.setPreferredNavigation(KeyEvent.VK_RIGHT, m_backButton);
                }
                if (m_backButton != null && m_addButton != null)
                {
                    m_backButton.setPreferredNavigation(KeyEvent.VK_UP, m_addButton);
                }
                // In the empty mode the combo box sends both up and down to add, and back sends up
                // and down to add as well.
                if (m_buttonListBox != null && m_addButton != null)
                {
                    m_buttonListBox.setPreferredNavigation(KeyEvent.VK_UP, m_addButton);
                }
                if (m_buttonListBox != null && m_addButton != null)
                {
                    m_buttonListBox.setPreferredNavigation(KeyEvent.VK_DOWN, m_addButton);
                }
                if (m_backButton != null && m_addButton != null)
                {
                    m_backButton.setPreferredNavigation(KeyEvent.VK_DOWN, m_addButton);
                }
            }
            else
            {

                if (m_addButton != null && m_siteListBox != null)
                {
                    m_addButton.setPreferredNavigation(KeyEvent.VK_RIGHT, m_siteListBox);
                }
                if (m_deleteButton != null && m_siteListBox != null)
                {
                    m_deleteButton.setPreferredNavigation(KeyEvent.VK_RIGHT, m_siteListBox);
                }
                if (m_siteListBox != null && m_backButton != null)
                {
                    m_siteListBox.setPreferredNavigation(KeyEvent.VK_RIGHT, m_backButton);
                }
                if (m_backButton != null && m_siteListBox != null)
                {
                    m_backButton.setPreferredNavigation(KeyEvent.VK_UP, m_siteListBox);
                }
                // Only in this mode does down from back go to the combo box; in the empty mode it
                // goes to add.
                if (m_backButton != null && m_buttonListBox != null)
                {
                    m_backButton.setPreferredNavigation(KeyEvent.VK_DOWN, m_buttonListBox);
                }
                if (m_buttonListBox != null && m_siteListBox != null)
                {
                    m_buttonListBox.setPreferredNavigation(KeyEvent.VK_UP, m_siteListBox);
                }
            }
        }
    }

    /**
     * Attaches help language tags to the add and delete widgets when they are found; showHelp
     * later translates the tag of the current widget.
     */
    private void setupHelpTags()
    {
        Widget w;

        w = findWidgetVariable(BUTTON_ADD);
        if (w != null)
        {
            w.setHelpLanguageTag("HOME_HELP_SITES_ADD");
        }

        w = findWidgetVariable(BUTTON_DELETE);
        if (w != null)
        {
            w.setHelpLanguageTag("HOME_HELP_SITES_DELETE");
        }
    }

    /**
     * Each control is looked up by widget variable and kept only if the widget's type code matches
     * the class it is cast to: 3 for PButton, 5 for PComboListBox, 1 for PLabel. A missing or
     * mistyped widget leaves its field null, and setControlLocation and setPreferredNavigation
     * check for that.
     */
    private void updateControls()
    {
        Widget w;

        w = findWidgetVariable(BUTTON_ADD);
        if (w != null && w.getType() == 3)
        {
            m_addButton = (PButton) w.getComponent();
            m_addButton.setFocusTraversabled(true);
            m_addButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    onAddButton(e);
                }
            });
        }

        w = findWidgetVariable(BUTTON_DELETE);
        if (w != null && w.getType() == 3)
        {
            m_deleteButton = (PButton) w.getComponent();
            m_deleteButton.setFocusTraversabled(true);
            m_deleteButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    onDeleteButton(e);
                }
            });
        }

        w = findWidgetVariable(BUTTON_BACK);
        if (w != null && w.getType() == 3)
        {
            m_backButton = (PButton) w.getComponent();
            m_backButton.setFocusTraversabled(true);
        }

        // When a combo widget exists, the links from back and from the list down to it use
        // m_backButton and m_siteListBox directly, so both must already be set by then.
        w = findWidgetVariable(SITE_BUTTON_LIST);
        if (w != null && w.getType() == 5)
        {
            m_buttonListBox = (PComboListBox) w.getComponent();
            m_backButton.setPreferredNavigation(KeyEvent.VK_LEFT, m_buttonListBox);
            m_siteListBox.setPreferredNavigation(KeyEvent.VK_DOWN, m_buttonListBox);
        }

        w = findWidgetVariable(SITE_BUTTON_TEXT);
        if (w != null && w.getType() == 1)
        {
            m_sitesButtonText = (PLabel) w.getComponent();
        }

        w = findWidgetVariable(SITE_HELP_TXT);
        if (w != null && w.getType() == 1)
        {
            m_siteHelpText = (PLabel) w.getComponent();
        }

        w = findWidgetVariable(SITE_TITLE);
        if (w != null && w.getType() == 1)
        {
            m_siteTitle = (PLabel) w.getComponent();
        }

        w = findWidgetVariable(SITELIST_VARIABLE);
        if (w != null && w.getType() == 3)
        {
            m_siteListImage = (PButton) w.getComponent();
        }

    }

    /**
     * Places controls at fixed pixel positions for screen formats 1, 4 and 6. Any other format
     * leaves every position null, so nothing moves. Only formats 1 and 6 resize the help text, to
     * 650 by 300 and 900 by 100; format 4 keeps its current size. Each control moves only when
     * both it and its position exist.
     */
    private void setControlLocation()
    {
        Point locTitle = null, locHelpText = null, locSiteBtnTxt = null, locSiteBtnCombo = null, locAddBtn = null, locDelBtn = null, locSiteListImage = null, locSiteList = null;
        Dimension sizHelpText = null;

        switch (ScreenSetting.getCurrentScreenFormat())
        {
        case 1:
            locAddBtn = new Point(15, 190);
            locDelBtn = new Point(15, 310);
            locHelpText = new Point(20, 70);
            locTitle = new Point(20, 10);
            locSiteBtnTxt = new Point(60, 450);
            locSiteBtnCombo = new Point(290, 450);
            locSiteListImage = new Point(140, 140);
            locSiteList = new Point(200, 170);
            sizHelpText = new Dimension(650, 300);
            break;
        case 4:
            locAddBtn = new Point(65, 220);
            locDelBtn = new Point(65, 390);
            locTitle = new Point(160, 40);
            locHelpText = new Point(90, 120);
            locSiteBtnTxt = new Point(200, 580);
            locSiteBtnCombo = new Point(550, 580);
            locSiteListImage = new Point(280, 190);
            locSiteList = new Point(340, 260);
            break;
        case 6:
            locAddBtn = new Point(90, 230);
            locDelBtn = new Point(90, 390);
            locTitle = new Point(180, 30);
            locHelpText = new Point(180, 110);
            locSiteBtnTxt = new Point(255, 550);
            locSiteBtnCombo = new Point(620, 560);
            locSiteListImage = new Point(280, 190);
            locSiteList = new Point(340, 230);
            sizHelpText = new Dimension(900, 100);
            break;
        default:
            break;
        }

        if (m_addButton != null && locAddBtn != null)
        {
            m_addButton.setLocation(locAddBtn);
        }
        if (m_deleteButton != null && locDelBtn != null)
        {
            m_deleteButton.setLocation(locDelBtn);
        }
        if (m_siteTitle != null && locTitle != null)
        {
            m_siteTitle.setLocation(locTitle);
        }
        if (m_siteHelpText != null && locHelpText != null)
        {
            m_siteHelpText.setLocation(locHelpText);
        }
        if (m_siteHelpText != null && sizHelpText != null)
        {
            m_siteHelpText.setSize(sizHelpText);
        }
        if (m_sitesButtonText != null && locSiteBtnTxt != null)
        {
            m_sitesButtonText.setLocation(locSiteBtnTxt);
        }
        if (m_buttonListBox != null && locSiteBtnCombo != null)
        {
            m_buttonListBox.setLocation(locSiteBtnCombo);
        }
        if (m_siteListImage != null && locSiteListImage != null)
        {
            m_siteListImage.setLocation(locSiteListImage);
        }
        if (m_siteListBox != null && locSiteList != null)
        {
            m_siteListBox.setLocation(locSiteList);
        }
    }

    /**
     * The fixed per-format positions are applied again on every call, before the base class
     * handles the component.
     */
    protected void updateCompPostionSize(Component comp, Point point, Dimension dim)
    {
        setControlLocation();
        super.updateCompPostionSize(comp, point, dim);
    }

    /*
     * Checks whether the given entry is already in the site list. Returns true
     * if a site with the same name and type matches it.
     */
    public static boolean isSiteExist(DirectoryEntry de)
    {
        // bRC only ever changes from false to true, so once a stored site matches, later rows
        // cannot undo it; the multi-site case returns at once instead.
        boolean bRC = false;
        if (de != null)
        {
            int siteType = -1;
            String gdsId = null;
            // A missing or empty site list means no match. The full entry is loaded once, before
            // the loop, so every comparison sees complete data.
            if (SiteInfoList.getInstance() != null && SiteInfoList.getInstance().size() > 0)
            {
                de = de.getFullEntryInformation();
                for (int i = 0; i < SiteInfoList.getInstance().size(); i++)
                {
                    siteType = SiteInfoList.getInstance().get(i).m_nSiteType;
                    // A stored site is a candidate only when its name equals the entry's display
                    // name, ignoring case, and its type equals the entry type; all other rows are
                    // skipped.
                    if (!de.getDisplayName(false).equalsIgnoreCase(SiteInfoList.getInstance().get(i).m_strSiteName)
                            || siteType != de.getEntryType())
                    {
                        continue;
                    }

                    // A multi-site entry matches any candidate whose stored number is the literal
                    // Multisite and returns immediately.
                    if (de.isMultiSiteEntry() && SiteInfoList.getInstance().get(i).m_strSiteNumber.equals("Multisite"))
                    // site that's multi sites
                    {
                        return true;
                    }
                    else
                    // site is not a multiple site
                    {
                        // Otherwise the test depends on site type. Types 1 and 3 need the same
                        // server address, then compare the stored GDS id with the entry's unique
                        // id, or fall back to matchNumber when no id is stored. Type 2 uses
                        // matchNumber alone, and other types never match. Example: a type 3 row
                        // with the same name and server but a different stored id gives no match.
                        switch (siteType)
                        {
                        case 1:
                        case 3:
                            if (SiteInfoList.getInstance().get(i).m_strServerAddress.equals(de.getServerAddress()))
                            {
                                if (SiteInfoList.getInstance().get(i).m_strGDSId != null)
                                {
                                    gdsId = SiteInfoList.getInstance().get(i).m_strGDSId;
                                    if (gdsId.equals(de.getUniqueID()))
                                    {
                                        bRC = true;
                                    }
                                }
                                else
                                {
                                    bRC = bRC || Sites.matchNumber(de, SiteInfoList.getInstance().get(i).m_strSiteNumber);
                                }
                            }
                            break;
                        case 2:
                            bRC = bRC || Sites.matchNumber(de, SiteInfoList.getInstance().get(i).m_strSiteNumber);
                            break;
                        default:
                            break;
                        }
                    }
                }
            }
        }
        return bRC;
    }

    /*
     * Compares the first non-empty number of the directory entry with the
     * given number
     */
    private static boolean matchNumber(DirectoryEntry de, String number)
    {
        // A null or empty number gives false. Only the first non-empty address is compared, in the
        // order IP address, IP extension, ISDN, phone, mobile. Example: an entry with any IP
        // address and a phone number equal to number returns false unless the IP address itself
        // equals number.
        boolean rc = false;
        if (de != null && number != null && number.length() > 0)
        {
            de = de.getFullEntryInformation();
            String ipAddress = de.getIPAddress();
            String ipExtension = de.getIPExtension();
            // ISDN is normalized with the entry's network prefix, while phone and mobile are
            // normalized without one, so the stored number must be in that same normalized form
            // for equals to succeed.
            String isdnNumber = NumberNormalizationClass.getInstance().normalizeNumberToCall(de.getNetworkPrefix(),
                    de.getISDNCountryCode(), de.getISDNAreaCode(), de.getISDNNumberA());
            String phoneNumber = NumberNormalizationClass.getInstance().normalizeNumberToCall(null,
                    de.getPhoneCountryCode(), de.getPhoneAreaCode(), de.getPhoneNumber());
            String mobileNumber = NumberNormalizationClass.getInstance().normalizeNumberToCall(null,
                    de.getMobileCountryCode(), de.getMobileAreaCode(), de.getMobileNumber());

            if (ipAddress != null && ipAddress.length() > 0)
            {
                if (ipAddress.equals(number))
                {
                    rc = true;
                }
            }
            else if (ipExtension != null && ipExtension.length() > 0)
            {
                if (ipExtension.equals(number))
                {
                    rc = true;
                }
            }
            else if (isdnNumber != null && isdnNumber.length() > 0)
            {
                if (isdnNumber.equals(number))
                {
                    rc = true;
                }
            }
            else if (phoneNumber != null && phoneNumber.length() > 0)
            {
                if (phoneNumber.equals(number))
                {
                    rc = true;
                }
            }
            else if (mobileNumber != null && mobileNumber.length() > 0)
            {
                if (mobileNumber.equals(number))
                {
                    rc = true;
                }
            }
        }
        return rc;
    }

    /**
     * Stores the full form of an entry for the next init of this screen to add. Null is ignored
     * and leaves any earlier pending entry in place.
     */
    public static void setSelectedEntry(DirectoryEntry de)
    {
        if (de != null)
        {
            // load the full entry information
            de = de.getFullEntryInformation();
            ms_selectedEntry = de;
        }
    }

    /**
     * Delegates to the shared SiteInfoList singleton, so the added site is seen by anything that
     * reads that instance.
     */
    private void addEntry(DirectoryEntry de)
    {
        SiteInfoList.getInstance().addEntry(de);
    }

    /**
     * Sets DirectoryForMultiSite's from value to 0 before posting a message with the parameter
     * directoryfor_ms, so the value is in place whenever that message is acted on.
     */
    private void onAddButton(ActionEvent e)
    {

        DirectoryForMultiSite.setFrom(0);

        Message msg = MessageFactory.getInstance().getMessage(8, 39, "directoryfor_ms");
        post(msg);
    }

    /**
     * Deletes the row the list box reports as current, reloads the list, and then redoes the arrow
     * routes, since removing the last site switches navigation to the empty mode.
     */
    private void onDeleteButton(ActionEvent e)
    {
        SiteInfoList.getInstance().delete(m_siteListBox.getTextIndex());
        refreshList();
        setPreferredNavigation();
    }

    /**
     * Reloads the list box from SiteInfoList between a lockScreen(true) and lockScreen(false)
     * pair. When rows exist, the selection is reset to row 0, so an earlier choice is lost. With
     * zero rows the box gets the empty list and its text is left unchanged.
     */
    private void refreshList()
    {
        if (SiteInfoList.getInstance() != null)
        {
            lockScreen(true);
            ListSource list = SiteInfoList.getInstance().getList();
            m_siteListBox.setList(list);
            m_siteListBox.repaint();
            if (list != null && list.getDataCount() > 0)
            {
                ms_iSelectedIndex = 0;
                String text = SiteInfoList.getInstance().get(ms_iSelectedIndex).m_strSiteName;
                Trace.traceInfo(this, "refreshList() : text = " + text);
                m_siteListBox.setText(text);
            }
            lockScreen(false);
        }
    }

    private void onBackButton(ActionEvent e)
    {
        Message msg = MessageFactory.getInstance().getMessage(8, 39, "directorymain");
        post(msg);
    }

    /**
     * Calls update on the site list before every screen-change check, whether or not the base
     * class then allows the change.
     */
    public boolean allowScreenChange(String strNewScreen)
    {
        boolean rc = false;
        SiteInfoList.getInstance().update();
        rc = super.allowScreenChange(strNewScreen);
        return rc;
    }

    /**
     * Shows one of two popups and returns true when it does. If getCurrentWidget returns a widget,
     * that widget's help tag is translated into a seven-line label. Otherwise the site selected in
     * the list is looked up and shown as a details panel. It returns false when there is no tag,
     * no translation, no valid selection or no entry.
     */
    public boolean showHelp()
    {
        int index = -1;
        boolean bRC = false;
        String helpText = null;
        Widget w = getCurrentWidget();
        if (w != null)
        {
            String helpTag = w.getHelpLanguageTag();
            if (helpTag != null)
            {
                helpText = LanguageBuilder.translateTag(helpTag);
                if (helpText != null)
                {
                    PLabel label = new PLabel(helpText, 0, 0);
                    label.setPreferredNumberLines(7);
                    // The add button's help text gets a font three sizes above the baseline; every
                    // other tag uses the baseline size.
                    if (helpTag.equals("HOME_HELP_SITES_ADD"))
                    {
                        label.setFont(GUIFont.getFont(GUIFont.getBaselineSize() + 3));
                    }
                    else
                    {
                        label.setFont(GUIFont.getFont(GUIFont.getBaselineSize()));
                    }
                    label.setForeground(GUIColor.asConstant("LabelText"));
                    showHelpPopup(label);
                    bRC = true;
                }
            }
        }
        else
        {
            // cnt counts the grid cells the single-site panel will fill: two for each label and
            // value pair, and four for a number together with its speed pair. It drives the blank
            // padding further down.
            int cnt = 0;
            PPanel mpPanel = null, ssPanel = null;
            PLabel nameLabel = null, nameValue = null, isdnLabel = null, isdnValue = null, isdnSpeedLabel = null, isdnSpeedValue = null, ipLabel = null, ipValue = null, ipSpeedLabel = null, ipSpeedValue = null, phoneLabel = null, phoneValue = null, mobileLabel = null, mobileValue = null, emailLabel = null, emailValue = null, categoryLabel = null, categoryValue = null;

            String speed = null;

            boolean bLocal = false;
            DirectoryService ds = null;
            DirectoryEntry selectedEntry = null;
            // Only a text index inside the site list's bounds goes on; -1 or an index past the end
            // gives no popup.
            int selectedEntryIndex = m_siteListBox.getTextIndex();
            if (SiteInfoList.getInstance() != null && selectedEntryIndex >= 0
                    && SiteInfoList.getInstance().size() > selectedEntryIndex)
            {

                String siteName = SiteInfoList.getInstance().get(selectedEntryIndex).m_strSiteName;
                String gdsURL = SiteInfoList.getInstance().get(selectedEntryIndex).m_strServerAddress;
                String number = SiteInfoList.getInstance().get(selectedEntryIndex).m_strSiteNumber;
                int siteType = SiteInfoList.getInstance().get(selectedEntryIndex).m_nSiteType;
                String gdsId = null;
                // Types 1, 3, 4, 5, 6 and 7 are looked up as global entries by name, server
                // address, GDS id, number and type; any other type is a local entry found by name
                // alone.
                if (siteType != 1 && siteType != 3 && siteType != 5 && siteType != 4 && siteType != 7
                        && siteType != 6)
                {
                    selectedEntry = DirectoryServiceManager.getInstance().getLocalEntry(siteName);
                }
                else
                {
                    if (SiteInfoList.getInstance().get(selectedEntryIndex).m_strGDSId != null)
                    {
                        gdsId = SiteInfoList.getInstance().get(selectedEntryIndex).m_strGDSId;
                    }
                    selectedEntry = DirectoryServiceManager.getInstance().getGlobalEntry(siteName, gdsURL, gdsId,
                            number, siteType);
                }

                if (selectedEntry != null)
                {
                    nameLabel = new PLabel("     " + LanguageBuilder.translateTag("NAMEC"));
                    nameValue = new PLabel(selectedEntry.getDisplayName(true));

                    if (selectedEntry.isMultiSiteEntry())
                    {
                        mpPanel = new PPanel();
                        // The first four rows hold name, speed, category and a heading pair,
                        // followed by a name and call-type pair for each member site.
                        mpPanel.setLayout(new GridLayout(7, 2));

                        PLabel speedLabel = new PLabel("     " + LanguageBuilder.translateTag("CALL_SPEED"));
                        speed = selectedEntry.getMeetingSpeed();
                        // A speed of Auto is shown as the translated AUTO_STR text; any other
                        // speed is shown as stored.
                        if (speed.equals("Auto"))
                        {
                            speed = LanguageBuilder.translateTag("AUTO_STR");
                        }

                        PLabel speedValue = new PLabel(speed);
                        PLabel siteLabel = new PLabel("     " + LanguageBuilder.translateTag("SITE"));
                        PLabel callLabel = new PLabel(LanguageBuilder.translateTag("CALLTYPE"));

                        categoryLabel = new PLabel("     " + LanguageBuilder.translateTag("CATEGORYC"));
                        // A multi-site entry's category is always shown as the translated local
                        // category, whatever the entry holds.
                        categoryValue = new PLabel(LanguageBuilder.translateTag("CATEGORY_LOCAL"));

                        mpPanel.add(nameLabel);
                        mpPanel.add(nameValue);
                        mpPanel.add(speedLabel);
                        mpPanel.add(speedValue);
                        mpPanel.add(categoryLabel);
                        mpPanel.add(categoryValue);
                        mpPanel.add(siteLabel);
                        mpPanel.add(callLabel);
                        // The member count is read through a cast to LocalDirectoryEntry, so this
                        // branch requires a local entry.
                        int num = ((LocalDirectoryEntry) selectedEntry).getNumberOfEntries();
                        String translatedCallTypeTag = null;
                        for (int i = 0; i < num; i++)
                        {
                            // A member's name and its call type are each added only when
                            // non-empty, and the call-type tag is translated before display.
                            if (selectedEntry.getMeetingSiteNames(i) != null
                                    && selectedEntry.getMeetingSiteNames(i).length() > 0)
                            {
                                PLabel siteNameValue = new PLabel("     " + selectedEntry.getMeetingSiteNames(i));
                                mpPanel.add(siteNameValue);
                            }
                            translatedCallTypeTag = selectedEntry.getMeetingSitePreferredCallType(i);

                            if (translatedCallTypeTag != null && translatedCallTypeTag.length() > 0)
                            {
                                translatedCallTypeTag = LanguageBuilder.translateTag(translatedCallTypeTag);
                                PLabel callTypeValue = new PLabel(translatedCallTypeTag);
                                mpPanel.add(callTypeValue);
                            }
                        }
                    }
                    else
                    {
                        // cnt starts at 2 for the name pair. The normalized list is read as IP,
                        // ISDN, phone and mobile at indexes 0 to 3, and none of them is shown
                        // unless all four slots exist.
                        cnt = 2;
                        PVector normalizedNumbers = NumberNormalizationClass.getInstance().normalizeNumberToDisplay(
                                selectedEntry);
                        if (normalizedNumbers != null && normalizedNumbers.size() >= 4)
                        {
                            if (((String) normalizedNumbers.get(0)).length() > 0)
                            {
                                ipLabel = new PLabel("     " + LanguageBuilder.translateTag("IPADDC"));
                                ipValue = new PLabel((String) normalizedNumbers.get(0));
                                ipSpeedLabel = new PLabel("     " + LanguageBuilder.translateTag("CALL_SPEED"));
                                speed = selectedEntry.getIPSpeed();
                                if (speed.equals("Auto"))
                                {
                                    speed = LanguageBuilder.translateTag("AUTO_STR");
                                }
                                ipSpeedValue = new PLabel(speed);
                                cnt += 4;
                            }
                            if (((String) normalizedNumbers.get(1)).length() > 0)
                            {
                                isdnLabel = new PLabel("     " + LanguageBuilder.translateTag("ISDN_NUM"));
                                isdnValue = new PLabel((String) normalizedNumbers.get(1));
                                isdnSpeedLabel = new PLabel("     " + LanguageBuilder.translateTag("CALL_SPEED"));
                                speed = selectedEntry.getISDNSpeed();
                                if (speed.equals("Auto"))
                                {
                                    speed = LanguageBuilder.translateTag("AUTO_STR");
                                }
                                isdnSpeedValue = new PLabel(speed);
                                cnt += 4;
                            }
                            if (((String) normalizedNumbers.get(2)).length() > 0)
                            {
                                phoneLabel = new PLabel("     " + LanguageBuilder.translateTag("PHONUM"));
                                phoneValue = new PLabel((String) normalizedNumbers.get(2));
                                cnt += 2;
                            }
                            if (((String) normalizedNumbers.get(3)).length() > 0)
                            {
                                mobileLabel = new PLabel("     " + LanguageBuilder.translateTag("MOBILENUMC"));
                                mobileValue = new PLabel((String) normalizedNumbers.get(3));
                                cnt += 2;
                            }
                        }

                        // An empty email or category adds no row and nothing to cnt.
                        if (selectedEntry.getEmail().length() > 0)
                        {
                            emailLabel = new PLabel("     " + LanguageBuilder.translateTag("EMAIL"));
                            emailValue = new PLabel(selectedEntry.getEmail());
                            cnt += 2;
                        }
                        if (selectedEntry.getCategory().length() > 0)
                        {
                            categoryLabel = new PLabel("     " + LanguageBuilder.translateTag("CATEGORYC"));
                            String strCategory = selectedEntry.getCategory();
                            // Only the categories RALLAVEX_TEST and LOCAL, in any letter case, are
                            // replaced by translated CATEGORY_ tags; other categories appear as
                            // stored.
                            if (strCategory.equalsIgnoreCase("RALLAVEX_TEST")
                                    || strCategory.equalsIgnoreCase("LOCAL"))
                            {
                                strCategory = LanguageBuilder.translateTag("CATEGORY_" + strCategory.toUpperCase());
                            }
                            categoryValue = new PLabel(strCategory);
                            cnt += 2;
                        }
                    }

                    if (mpPanel != null)
                    {
                        mpPanel.setFont(GUIFont.getFont(GUIFont.getBaselineSize() - 4, 1));
                        mpPanel.setForeground(GUIColor.asConstant("LabelText"));
                        showHelpPopup(mpPanel);
                        bRC = true;
                    }
                    else
                    {
                        // Nine rows of two hold up to 18 cells, which is the most cnt reaches:
                        // name 2, IP 4, ISDN 4, and phone, mobile, email and category 2 each.
                        ssPanel = new PPanel();
                        ssPanel.setFont(GUIFont.getFont(GUIFont.getBaselineSize() - 4));
                        ssPanel.setForeground(GUIColor.asConstant("LabelText"));
                        ssPanel.setLayout(new GridLayout(9, 2));
                        // Blank cells push the details down when at least four cells of room
                        // remain under a budget of 20. start is half of that room, raised to an
                        // even number so the blanks fill whole rows and each label stays beside
                        // its value. Example: name, IP and phone give cnt 8, room 12 and start 6,
                        // so three blank rows come first; name alone gives room 18 and start 9,
                        // raised to 10.
                        if (20 - cnt >= 4)
                        {
                            int start = (20 - cnt) / 2;
                            if (start % 2 == 1)
                            {
                                start++;
                            }
                            for (int i = 0; i < start; i++)
                            {
                                ssPanel.add(new PLabel(""));
                            }
                        }

                        // Pairs go in a fixed order, with ISDN before IP, whatever order they were
                        // read in.
                        ssPanel.add(nameLabel);
                        ssPanel.add(nameValue);
                        if (isdnValue != null)
                        {
                            ssPanel.add(isdnLabel);
                            ssPanel.add(isdnValue);
                            ssPanel.add(isdnSpeedLabel);
                            ssPanel.add(isdnSpeedValue);
                        }
                        if (ipValue != null)
                        {
                            ssPanel.add(ipLabel);
                            ssPanel.add(ipValue);
                            ssPanel.add(ipSpeedLabel);
                            ssPanel.add(ipSpeedValue);
                        }
                        if (phoneValue != null)
                        {
                            ssPanel.add(phoneLabel);
                            ssPanel.add(phoneValue);
                        }
                        if (mobileValue != null)
                        {
                            ssPanel.add(mobileLabel);
                            ssPanel.add(mobileValue);
                        }
                        if (emailValue != null)
                        {
                            ssPanel.add(emailLabel);
                            ssPanel.add(emailValue);
                        }
                        if (categoryLabel != null)
                        {
                            ssPanel.add(categoryLabel);
                            ssPanel.add(categoryValue);
                        }
                        showHelpPopup(ssPanel);
                        bRC = true;
                    }
                }
            }
        }
        return bRC;
    }

    /***************************************************************************
     * SiteListBox that Creates a scrolling list box using a ListSource
     */
    public static class SiteListBox extends PListBox
    {
        private final Sites owner;

        /**
         * Constructor for ListBox
         */
        public SiteListBox(Sites owner)
        {
            this.owner = owner;
        }

        /**
         * Paints as many rows as fit, starting 20 pixels from the left, marks the selected row,
         * and draws scroll arrows when rows are hidden.
         */
        public void paint(Graphics g)
        {
            if (m_skinBackground != null)
            {
                m_skinBackground.fillBackground(g, this.getSize());
            }
            else
            {
                fillBackground(g, this.getBackground());
            }

            if (m_listSource != null)
            {
                int dataCount = m_listSource.getDataCount();
                Dimension dim = this.getSize();
                String text = this.getText();
                Dimension dimText = getTextDim(g.getFont(), text);
                int x = 0, y = 0, lines;
                int yOffset = g.getFontMetrics().getMaxDescent();
                String textLine;

                // The rows that fit are the height divided by the text height, at least one, then
                // capped by the row count. Example: height 100 and text height 24 give 4 rows;
                // with 3 sites only 3 are painted, and with none nothing is painted.
                lines = Math.max(1, dim.height / dimText.height);
                g.getColor();
                boolean bSelectedText = false;

                x = 20;
                y = 0;

                lines = Math.min(lines, dataCount);

                // The visible row count shrinks or grows to the rows painted. The top index is
                // recalculated after either change so it stays consistent with the new count.
                if (m_visibleRowCount != lines)
                {
                    m_visibleRowCount = lines;
                    updateTopIndex();
                }

                // y is the first baseline, one text height down less the font's maximum descent,
                // so the rectangle built from y plus the descent minus the text height starts at
                // the top edge.
                y = dimText.height - yOffset;

                for (int index = 0; index < lines; index++)
                {
                    // Rows are read from m_topIndex onward, so the painted window scrolls with the
                    // top index.
                    textLine = (String) m_listSource.getData(index + m_topIndex);

                    Rectangle rect = new Rectangle(x, y + yOffset - dimText.height, dim.width - x, dimText.height);

                    // With focus, the selected row is filled in SelectedLabelText and its text is
                    // drawn in NoVideoBleed. Without focus, only the outline colors differ for the
                    // selected row, and all text stays TitleText.
                    if (hasFocus())
                    {
                        if (index + m_topIndex == m_selectedIndex)
                        {
                            outlineBackground(g, 2, y + yOffset - dimText.height, dim.width - 2, dimText.height,
                                    GUIColor.asConstant("SelectedLabelText"),
                                    GUIColor.asConstant("SelectedLabelText"));
                            drawText(g, rect, textLine, 0, 3,
                                    GUIColor.asConstant("NoVideoBleed"), false);
                        }
                        else
                        {
                            outlineBackground(g, 2, y + yOffset - dimText.height, dim.width - 2, dimText.height,
                                    GUIColor.asConstant("NoVideoBleed"), GUIColor.asConstant("NoVideoBleed"));
                            drawText(g, rect, textLine, 0, 3,
                                    GUIColor.asConstant("TitleText"), false);
                        }
                    }
                    else
                    {
                        if (index + m_topIndex == m_selectedIndex)
                        {
                            outlineBackground(g, 2, y + yOffset - dimText.height, dim.width - 2, dimText.height,
                                    GUIColor.asConstant("SelectedLabelText"), GUIColor.asConstant("NoVideoBleed"));
                        }
                        else
                        {
                            outlineBackground(g, 2, y + yOffset - dimText.height, dim.width - 2, dimText.height,
                                    GUIColor.asConstant("NoVideoBleed"), GUIColor.asConstant("NoVideoBleed"));
                        }
                        drawText(g, rect, textLine, 0, 3, GUIColor.asConstant("TitleText"),
                                false);
                    }

                    y += dimText.height;
                }
                // Arrows appear only when some rows are hidden: up when the window is scrolled
                // down from the top, down when rows remain past the last painted one. Both sit 3
                // pixels in from the right edge, measured with the down arrow's width.
                if (lines < dataCount)
                {
                    int imageX = dim.width - m_imageDownArrow.getWidth(this) - 3;
                    if (m_topIndex != 0)
                    {
                        g.drawImage(m_imageUpArrow, imageX, 3, this);
                    }

                    if (m_topIndex + lines < dataCount)
                    {
                        // After the loop, y is one row past the last painted baseline, so y minus
                        // the text height is that last baseline, and the arrow's bottom rests on
                        // it.
                        g.drawImage(m_imageDownArrow, imageX, (y - dimText.height) - m_imageDownArrow.getHeight(this),
                                this);
                    }
                }
            }
        }

    }// End of SiteListBox Class

    /**
     * Drops the message subscription made in init before the base class removes the components.
     */
    public void removeAll()
    {
        MessageRegistrar.getInstance().unsubscribe(2, 9, this);
        super.removeAll();
    }

    // IMessageListener
    public void update(Message msg)
    {
        // Null messages are ignored. Identifier 9, matching the one in the subscribe call, reloads
        // the list only when its first parameter is REFRESH_SITE_LIST; other parameters and
        // identifiers do nothing.
        if (null != msg)
        {
            String messageType = null;

            switch (msg.getIdentifier())
            {
            case 9:
                String messageParam1 = null;
                messageType = msg.parameterAt(0);
                if (messageType != null && messageType.equals("REFRESH_SITE_LIST"))
                {
                    // refresh site list box
                    refreshList();
                }
                break;

            default:
                break;
            }
        }
    }
}
