/*
 * Shows directory entries as a fixed number of label rows, each with a presence icon, and passes
 * selection, scrolling and activation on to the dialing, site, multi-site and scheduler screens.
 * Callers give it an entry vector through setList. setupListData then fills the rows starting at
 * m_topIndex, reusing labels through setDisplayLabel or building them with createCustomLabel, and
 * setNewEntryIndexToScreen reports the current position to the host panel. Two indices stay in
 * step across focus, scroll and paging calls: m_currentDisplayIndex is the row on screen and
 * m_currentIndex is the position in m_rows. The host panel is either DirectoryForMultiSite or
 * HomeScreenBuddyList; any panel that is not the first is cast to the second. Presence changes
 * arrive as registrar messages and update only the matching row.
 */
package rallavex.screens.directory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.GUIColor;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.SystemSetting;
import rallavex.control.PListCtrl;
import rallavex.control.PPanel;
import rallavex.control.PopupFrame;
import rallavex.directory.DirectoryConstList;
import rallavex.directory.DirectoryDialing;
import rallavex.directory.DirectoryEntry;
import rallavex.directory.DirectoryService;
import rallavex.directory.DirectoryServiceManager;
import rallavex.directory.NumberNormalizationClass;
import rallavex.directory.global.GlobalDirectoryEntry;
import rallavex.directory.global.MicrosoftLCSGlobalDirectory;
import rallavex.directory.global.YahooGlobalDirectory;
import rallavex.directory.local.LocalDirectoryEntry;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.screens.HomeScreenBuddyList;
import rallavex.screens.ScreenManager;
import rallavex.screens.Sites;
import rallavex.screens.utility.SchedulerEdit;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

//
// Extends rallavex.control.PListCtrl
//

public final class DirectoryList extends rallavex.control.PListCtrl {

private static final boolean DEBUG_OUTPUT = false;
private static long ms_time = 0L;

private boolean m_bIsDeleting = false;
/**
 * Only set and read by other classes, through setShowingPopup and showedPopup.
 */
private boolean m_bShowingPopup = false;
/**
 * While true, which is the default, setList puts the selection back on the first entry.
 * resetIndexValues(false) keeps the current indices for one setList call only, because setList
 * sets this flag back to true in that case.
 */
private boolean m_bResetIndexValues = true;
/**
 * While true, setList keeps the current row and index whatever m_bResetIndexValues holds, so a
 * refill after a deletion does not jump back to the first entry.
 */
private boolean m_bDeletingEntry = false;
/**
 * Read by the next focusGained on a row. On the home-screen panel that call repaints the data
 * panel once and then clears the flag.
 */
private boolean m_bNeedRepaint = false;

/**
 * Public row counts for sizing the list. This class does not read them; the row count in use comes
 * from the rows argument passed to the constructor.
 */
public static final int ENTRY_LIST_ROW_VGA_10X7 = 13;
public static final int ENTRY_LIST_ROW_VGA_8X6  = 10;
public static final int ENTRY_LIST_ROW_VGA_720P =  9;
public static final int ENTRY_LIST_ROW_DEFAULT  =  9;

// Presentation forms (junk, isolated, initial, medial, final) for the characters U+0621..U+064A
private char_node [] shaping_table = {
    new char_node(0, 0xfe80, 0 , 0, 0),
    new char_node(0, 0xfe81, 0 , 0, 0xfe82),
    new char_node(0, 0xfe83, 0 , 0, 0xfe84),
    new char_node(0, 0xfe85, 0 , 0, 0xfe86),
    new char_node(0, 0xfe87, 0 , 0, 0xfe88),
    new char_node(0, 0xfe89, 0xfe8b, 0xfe8c, 0xfe8a),
    new char_node(0, 0xfe8d, 0 , 0, 0xfe8e),
    new char_node(0, 0xfe8f, 0xfe91, 0xfe92, 0xfe90),
    new char_node(0, 0xfe93, 0 , 0, 0xfe94),
    new char_node(0, 0xfe95, 0xfe97, 0xfe98, 0xfe96),
    new char_node(0, 0xfe99, 0xfe9b, 0xfe9c, 0xfe9a),
    new char_node(0, 0xfe9d, 0xfe9f, 0xfea0, 0xfe9e),
    new char_node(0, 0xfea1, 0xfea3, 0xfea4, 0xfea2),
    new char_node(0, 0xfea5, 0xfea7, 0xfea8, 0xfea6),
    new char_node(0, 0xfea9, 0 , 0, 0xfeaa),
    new char_node(0, 0xfeab, 0 , 0, 0xfeac),
    new char_node(0, 0xfead, 0 , 0, 0xfeae),
    new char_node(0, 0xfeaf, 0 , 0, 0xfeb0),
    new char_node(0, 0xfeb1, 0xfeb3, 0xfeb4, 0xfeb2),
    new char_node(0, 0xfeb5, 0xfeb7, 0xfeb8, 0xfeb6),
    new char_node(0, 0xfeb9, 0xfebb, 0xfebc, 0xfeba),
    new char_node(0, 0xfebd, 0xfebf, 0xfec0, 0xfebe),
    new char_node(0, 0xfec1, 0xfec3, 0xfec4, 0xfec2),
    new char_node(0, 0xfec5, 0xfec7, 0xfec8, 0xfec6),
    new char_node(0, 0xfec9, 0xfecb, 0xfecc, 0xfeca),
    new char_node(0, 0xfecd, 0xfecf, 0xfed0, 0xfece),
    new char_node(1, 0,   0 , 0, 0),
    new char_node(1, 0,   0 , 0, 0),
    new char_node(1, 0,   0 , 0, 0),
    new char_node(1, 0,   0 , 0, 0),
    new char_node(1, 0,   0 , 0, 0),
    new char_node(0, 0x640, 0 , 0, 0),
    new char_node(0, 0xfed1, 0xfed3, 0xfed4, 0xfed2),
    new char_node(0, 0xfed5, 0xfed7, 0xfed8, 0xfed6),
    new char_node(0, 0xfed9, 0xfedb, 0xfedc, 0xfeda),
    new char_node(0, 0xfedd, 0xfedf, 0xfee0, 0xfede),
    new char_node(0, 0xfee1, 0xfee3, 0xfee4, 0xfee2),
    new char_node(0, 0xfee5, 0xfee7, 0xfee8, 0xfee6),
    new char_node(0, 0xfee9, 0xfeeb, 0xfeec, 0xfeea),
    new char_node(0, 0xfeed, 0 , 0, 0xfeee),
    new char_node(0, 0xfeef, 0 , 0, 0xfef0),
    new char_node(0, 0xfef1, 0xfef3, 0xfef4, 0xfef2),
};

    /**
     * The four layout arguments go straight to PListCtrl. The control is enabled so its labels can
     * receive key and focus events.
     */
    public DirectoryList(int rows, int imageSize, int padding, int screen) {
        super(rows, imageSize, padding, screen);
        setEnabled(true);
    }
    
    /**
     * Stops list repaints from also repainting the parent, then registers with the registrar.
     * removeAll reverses the registration, so init and removeAll must be called as a pair.
     */
    public void init() {
        super.init();
        setDoNotRepaintParent(true);
        doSubscribe();
    }

    /**
     * Registers for two pairs of message numbers. update acts only on messages whose identifier is
     * 9 and whose first parameter is UPDATE_PRESENCE_IMAGE.
     */
    public void doSubscribe() {
        MessageRegistrar.getInstance().subscribe(9, 43, this);
        MessageRegistrar.getInstance().subscribe(2, 9, this);
    }

    /**
     * Must name exactly the same pairs as doSubscribe, or the registrar keeps delivering to a list
     * that has been removed.
     */
    public void doUnsubscribe() {
        MessageRegistrar.getInstance().unsubscribe(9, 43, this);
        MessageRegistrar.getInstance().unsubscribe(2, 9, this);
    }

    /**
     * Moves the view back to the first entry and rebuilds every row. m_rows must be set before
     * this call, because setupListData reads its size.
     */
    public void buildPanel() {
        m_topIndex        = 0;
        m_currentIndex        = 0;
        m_currentDisplayIndex = 0;

            // The data panel is emptied before the refill because setDisplayLabel and
            // createCustomLabel only add a label while the panel holds fewer than m_displayRow
            // components.
            createDisplayLabels();
            if (m_dataPanel != null) {
                m_dataPanel.removeAll();
            }
            setupListData(m_topIndex);
        
        if (m_dataPanel != null) {
            // Reports the reset index to the host panel before the repaint, so the panel's count
            // and details match the first row.
            setNewEntryIndexToScreen();
            // The repaint is wrapped in screenLock(true) and screenLock(false); every repaint in
            // this class uses the same pairing.
            ScreenManager.getInstance().screenLock(true);
            m_dataPanel.repaint();
            ScreenManager.getInstance().screenLock(false);
        }
    }
    
    /**
     * Replaces each character in the range 0x0621 to 0x064A with the form from shaping_table,
     * indexed by the code minus 0x0621, that suits its neighbours, and returns the result
     * reversed. A character joins its previous neighbour when that neighbour has an initial or
     * medial form. It joins its next neighbour when that neighbour has a medial or final form or
     * is 0x640. For a three-letter word where every letter has all four forms, the first letter
     * gets its initial form, the middle its medial and the last its final, and the string comes
     * back last letter first.
     */
    private String getArabicGlyphedString(String strToDisplay) {
        // Both buffers hold 255 codes, so the input must be shorter than that. The slot after the
        // last character must stay zero, because the next-neighbour test reads it.
        int [] arrUTFCodes = new int[255];
        int strLength = 0;
        int tot_length = strToDisplay.length();
        for(int i = 0;i < tot_length;i++) {
            char nextChar = strToDisplay.charAt(i);
            arrUTFCodes[strLength] = (int)nextChar;
            strLength++;
        }
        int [] str = new int[255];
        int n = 0, i = 0;

        for(i = 0; i < strLength; i++)
        {

            // Both flags start true and are cleared by the neighbour checks below.
            boolean flag_prev = true, flag_next = true;

            if( ( arrUTFCodes[i] < 0x0621) || (arrUTFCodes[i] > 0x064A) )
            {
                str[n++] = arrUTFCodes[i];
                continue;// not in the shaping table, copied as is
            }       

            if( (shaping_table[arrUTFCodes[i] - 0x0621].junk) >= 1)
            {
                str[n++] = arrUTFCodes[i];
                continue;// no presentation form, copied as is
            }        

            // The first character has no previous neighbour. Any other character's previous
            // neighbour counts only if it is in range and its table entry has an initial or medial
            // code.
            if(i != 0)
            {
                if( (arrUTFCodes[i-1] < 0x0621) || (arrUTFCodes[i-1] > 0x064A)
                        || ((shaping_table[arrUTFCodes[i-1] - 0x0621].initial < 1) && (shaping_table[arrUTFCodes[i-1] - 0x0621].medial < 1)) ) flag_prev = false;
            }
            else flag_prev = false;

            // For the last character this reads the zero left in the array after the input, and
            // zero is below the range, so the last character never joins forward.
            if( (arrUTFCodes[i+1] < 0x0621) || (arrUTFCodes[i+1] > 0x064A)
                    || ((shaping_table[arrUTFCodes[i+1] - 0x0621].medial < 1) && (shaping_table[arrUTFCodes[i+1] - 0x0621].final1 < 1) && (arrUTFCodes[i + 1] != 0x640)) ) flag_next = false;

            // Lam followed by an Alef form becomes a single ligature
            if(arrUTFCodes[i] == 0x0644  && flag_next && (( arrUTFCodes[i+1] == 0x0622) || (arrUTFCodes[i+1] == 0x0623) || (arrUTFCodes[i+1] == 0x0625) || (arrUTFCodes[i+1] == 0x0627) ) )
            {
                // flag_prev chooses between two ligature codes for each of the four following
                // letters that the condition above accepts.
                if(flag_prev)
                {
                    if(arrUTFCodes[i+1] == 0x0622) str[n++] = 0xFEF6;
                    else if(arrUTFCodes[i+1] == 0x0623) str[n++] = 0xFEF8;
                    else if(arrUTFCodes[i+1] == 0x0625) str[n++] = 0xFEFA;
                    else  str[n++] = 0xFEFC;
                }
                else
                {
                    if(arrUTFCodes[i+1] == 0x0622) str[n++] = 0xFEF5;
                    else if(arrUTFCodes[i+1] == 0x0623) str[n++] = 0xFEF7;
                    else if(arrUTFCodes[i+1] == 0x0625) str[n++] = 0xFEF9;
                    else str[n++] = 0xFEFB;
                }
                // One ligature code stands for two input characters, so the second one is skipped.
                i++; continue;
            }

            // Forms are tried in this order: medial when both sides join, final when only the
            // previous side joins, initial when only the next side joins, then isolated, then the
            // original code if the entry has none of these.
            if(flag_prev && flag_next && (shaping_table[arrUTFCodes[i] - 0x0621].medial >= 1) ) str[n++] = shaping_table[arrUTFCodes[i] - 0x0621].medial;
            else if(flag_prev && (shaping_table[arrUTFCodes[i] - 0x0621].final1) >= 1) str[n++] = shaping_table[arrUTFCodes[i] - 0x0621].final1;
            else if(    flag_next && (shaping_table[arrUTFCodes[i] - 0x0621].initial >= 1) ) str[n++] = shaping_table[arrUTFCodes[i] - 0x0621].initial;
            else if(     shaping_table[arrUTFCodes[i] - 0x0621].isolated >= 1) str[n++] = shaping_table[arrUTFCodes[i] - 0x0621].isolated;
            else str[n++] = arrUTFCodes[i];
        }
        // Ends the output with a zero after the last written code.
        str[n] = 0;
        char ch = 'a';
        String strUtf = "";
        // Reads the output from the end, so the returned string has its characters in reverse
        // order to the input.
        for(i = n-1;i >= 0;i--) {
            if(str[i] == 0) {
                strUtf = strUtf + " ";
            } else {
                ch = (char)str[i];
            }
            strUtf = strUtf + ch;

        }
        return strUtf;
    }
    

    /**
     * Refills an existing row label without creating a new one. rows below zero and empty slots
     * are ignored. label must not be null, and obj must be a DirectoryEntry whenever label is not
     * empty, because the filled branch reads the entry's type and presence. bShouldAddToDataPanel
     * controls whether the label is also sized and put into the panel.
     */
    private void setDisplayLabel(int rowNum, String label, Object obj, boolean bShouldAddToDataPanel) {
        if (rowNum >= 0) {
            if (m_displayLabels[rowNum] != null) {
                m_displayLabels[rowNum].setParent(this);

                DirectoryEntry de = (DirectoryEntry)obj;
                if (de != null) {
                    // Arabic shaping is applied only when both the entry's language and the
                    // configured language are Arabic, compared without case.
                    String sCurrentLanguage = ConfigurationManager.getInstance().getConfigVar("language");
                    // Entries whose line number is not -1 have their extra information cleared
                    // before display; getCustomLabel and setupListData do the same.
                    if (de.getLineNumber() != -1) de.clearExtraEntryInfo();
                    String languageId = de.getLanguageId();
                    if (languageId.equalsIgnoreCase("Arabic") && sCurrentLanguage.equalsIgnoreCase("arabic")) {
                        label = getArabicGlyphedString(label);
                    } 

                }
                
                // An empty label makes a blank row: no entry, type -1, not reachable by focus
                // traversal, and the blank status image.
                if (label.equals("")) {
                    m_displayLabels[rowNum].setText("");
                    m_displayLabels[rowNum].setObject(null);
                    m_displayLabels[rowNum].setType(-1);
                    m_displayLabels[rowNum].setFocusTraversabled(false);
                    m_displayLabels[rowNum].setDrawTextWithImage(true);

                    m_displayLabels[rowNum].setImage("dir-status-blank.png", null);
                 
                } else {
                    m_displayLabels[rowNum].setText(label);
                    m_displayLabels[rowNum].setObject(de);
                    int type = de.getEntryType();
                    m_displayLabels[rowNum].setType(type);
                    m_displayLabels[rowNum].setVisible(true);
                    m_displayLabels[rowNum].setFocusTraversabled(true);
                    String presence = de.getPresence();
                    // Text is drawn gray only when the presence equals entry 0 of STR_PRESENCES.
                    // Any other presence, null included, uses the default colour.
                    if ((presence != null) && (presence.equalsIgnoreCase(DirectoryConstList.STR_PRESENCES[0]))) {
                        m_displayLabels[rowNum].setDifferentLabelColor(Color.gray);
                    } else {
                        m_displayLabels[rowNum].setDifferentLabelColor(null);
                    }
                    m_displayLabels[rowNum].setDrawTextWithImage(true);
                    // The icon comes from DirectoryServiceManager and depends on the presence
                    // string, so rows refresh with the same lookup that
                    // changeBuddyDisplayBasedOnPresence uses.
                    m_displayLabels[rowNum].setImage(DirectoryServiceManager.getInstance().getPresenceImage(de.getPresence()), null);
                    m_displayLabels[rowNum].addActionListener(this);
                }

                if (m_dataPanel != null && bShouldAddToDataPanel) {
                    // The label is as wide as the data panel and as tall as m_displayLabelHeight,
                    // which the first label built by createCustomLabel sets.
                    int labelWidth = m_dataPanel.getSize().width;
                    Dimension dim = new Dimension(labelWidth, m_displayLabelHeight);
                    m_displayLabels[rowNum].setSize(dim);

                    // The count check means the panel never holds more labels than there are
                    // display rows, however often the rows are refilled.
                    if (m_dataPanel.getComponentCount() < m_displayRow) {
                        m_dataPanel.add(m_displayLabels[rowNum]);
                    }
                }
            }
        }
    }

    /**
     * Builds a new label for a row through getCustomLabel and adds it to the panel when there is
     * room. The first label added sets the row height to its own height plus one. A
     * prevSelLabelIndex of zero or more places that row at its index times the row height. For
     * example, a 30-pixel label gives a row height of 31, and row 3 is then placed at y = 93.
     */
    protected void createCustomLabel(int row, Object obj, boolean addToPanel, int prevSelLabelIndex) {
        if (row >= 0) {
            // Makes sure the label array exists before a slot is written.
            createDisplayLabels();
            m_displayLabels[row] = getCustomLabel(obj);
            if ((m_dataPanel != null) && (m_displayLabels[row] != null) && (addToPanel)) {
                if (m_dataPanel.getComponentCount() < m_displayRow) {
                    m_dataPanel.add(m_displayLabels[row]);
                }
                
                if (m_displayLabelHeight == 0) {
                	m_displayLabelHeight = m_displayLabels[row].getSize().height + 1;
                }
                if (prevSelLabelIndex >= 0) {
                    m_displayLabels[prevSelLabelIndex].setLocation(0, (prevSelLabelIndex * (m_displayLabelHeight)));
                }
            }
        }
    }
    
    /**
     * Builds a row label for an entry, or a blank row for null. Both kinds are sized, coloured and
     * registered in the same way afterwards. The list is added as the label's focus, action and
     * key listener, so focusGained, focusLost, actionPerformed and the key handling in this class
     * all receive events from every row.
     */
    protected PListCtrl.PCustomLabel getCustomLabel(Object obj) {
        PListCtrl.PCustomLabel rc = null;

        DirectoryEntry de = (DirectoryEntry) obj;
        if (de != null) {
       
            if (de.getLineNumber() != -1) de.clearExtraEntryInfo();
            
            // The row text is the entry's display name from getDisplayName(true), the same call
            // getText and setText use when matching entries.
            rc = new PListCtrl.PCustomLabel(this, this, de.getDisplayName(true), 0);
            rc.setObject(de);
            int type = de.getEntryType();
            rc.setType(type);
            rc.setVisible(true);
            rc.setFocusTraversabled(true);
            
            String presence = de.getPresence();
            if ((presence != null) && (presence.equalsIgnoreCase(DirectoryConstList.STR_PRESENCES[0]))) {
                rc.setDifferentLabelColor(Color.gray);
            } else {
                rc.setDifferentLabelColor(null);
            }
            rc.setDrawTextWithImage(true);
            rc.setImage(DirectoryServiceManager.getInstance().getPresenceImage(de.getPresence()), null);
           
        } else {
            rc = new PListCtrl.PCustomLabel(this, this, "", 0);
            rc.setObject(null);
            rc.setType(-1);
            rc.setFocusTraversabled(false);
            rc.setDrawTextWithImage(true);
            rc.setImage("dir-status-blank.png", null);
        }

        if (rc != null) {
            // The width falls back to the label's preferred width only when there is no data panel
            // yet.
            int width = rc.getPreferredSize().width;
            if (m_dataPanel != null) {
                width = m_dataPanel.getSize().width;
            }
            
            // Rows are six pixels taller than the label's preferred height.
            int height = rc.getPreferredSize().height + 6;
            Dimension dim = new Dimension(width, height);
            rc.setSize(dim);
            
            rc.setForeground(GUIColor.asConstant("TitleText"));
            
            // Screen values 0 and 4 leave the background unset; every other screen value uses the
            // NoVideoBleed colour.
            switch(m_screen) {
                case 0:
                case 4:
                    rc.setBackground(null);
                    break;
                default : 
                    rc.setBackground(GUIColor.asConstant("NoVideoBleed"));
                    break;
            }
            
            rc.addFocusListener(this);
            rc.addActionListener(this);
            rc.addKeyListener(this);
            rc.setFont(getFont());
            rc.setDoNotRepaintParent(false);
        }

        return rc;
    }

    /**
     * Takes a new entry vector. A null or empty vector is stored as null and every row is blanked.
     * Otherwise the rows are refilled from the current m_topIndex, which this method does not
     * reset, and only the current row and index may go back to zero. The last step passes
     * setVariables whether any entries are visible.
     */
    public void setList(PVector list) {
        createDisplayLabels();
        
        if ((list == null) || (list.size() <= 0)) {
            m_rows = null;
        } else {
            m_rows = list;
        }
        
        if (m_rows != null) {
            // The indices go back to zero only when a reset is wanted and no deletion is in
            // progress. In every other case the reset flag is turned back on, so
            // resetIndexValues(false) lasts for one call.
            if (m_bResetIndexValues && !m_bDeletingEntry) {
                m_currentDisplayIndex = 0;
                m_currentIndex = 0;
            } else {
                m_bResetIndexValues = true;
            }
            // m_topIndex is kept from the previous list. After a reset the first row of the page
            // is therefore the current one even if the page does not start at entry 0.
            setupListData(m_topIndex);
        } else {
            // If row 0 has no label yet, the labels have never been created, so they are built
            // blank. Otherwise the existing labels are blanked in place.
            if (m_displayLabels[0] == null) {
                int i;
                for (i = 0; i < m_displayRow; i++) {
                    createCustomLabel(i, null, true, -1);
                }
            } else {
                for (int i = 0; i < m_displayRow; i++) {
                    setDisplayLabel(i, "", null, true);
                }
                
                if (m_dataPanel != null) {
                    ScreenManager.getInstance().screenLock(true);
                    m_dataPanel.repaint();
                    ScreenManager.getInstance().screenLock(false);
                }
            }
        }
        
        // getNumVisibleEntries is read after the refill, so setVariables sees the new state.
        if (getNumVisibleEntries() == 0) {
            setVariables(false);
        } else {
            setVariables(true);
        }
    }

    /**
     * Returns the display name of the entry at m_currentIndex. It returns an empty string when
     * there is no list, when the index is -1 or past the end, or when the entry is null.
     */
    public String getText() {
        String rtrnStr = "";
        DirectoryEntry de = null;
        if ((m_rows != null) && (m_currentIndex != -1) && (m_currentIndex < m_rows.size())) {
            de = (DirectoryEntry)(m_rows.get(m_currentIndex));
            if (de != null) {
                rtrnStr = de.getDisplayName(true);
            }
        }
        return rtrnStr;
    }
        
    /**
     * Scrolls the list to the first entry whose display name matches the target's without case and
     * whose type is the same, then selects that row. When nothing matches, the indices stay as
     * they were and only the repaint and arrow refresh happen.
     */
    public void setText(Object obj) {
        int x = -1;
        int n = 0, typeOld = 1, typeNew = 1;
        String name = null, text = null;
        DirectoryEntry de = null;
        DirectoryEntry targetEntry = (DirectoryEntry)obj;
        if ((m_rows == null) || (targetEntry == null)) {
            return;
        }
        String targetName = targetEntry.getDisplayName(true);
        
        typeOld = targetEntry.getEntryType();
        // Only as many rows as the list has, up to m_displayRow, are refilled below.
        n = Math.min(m_rows.size(), m_displayRow);
        for (int i = 0; i < m_rows.size(); i++) {
            de = (DirectoryEntry)(m_rows.get(i));
            name = de.getDisplayName(true);
            typeNew = de.getEntryType();
            if (name.equalsIgnoreCase(targetName) && (typeNew == typeOld)) {
                x = i;
                break;
            }
        }
        
        if (x != -1) {
            // The match goes to the top of the page when it is the first entry or a full page fits
            // after it. Otherwise the last page is shown. With 20 entries, 9 rows and a match at
            // 15, 20 - 15 = 5 is below 9, so the top becomes 11 and the page shows entries 11 to
            // 19 with 15 current. A match at 5 makes both the top and the current index 5.
            if ((x == 0) || (m_rows.size() - x >= m_displayRow)) {
                m_topIndex = x;
                m_currentIndex = m_topIndex;
            } else {
                if (m_rows.size() - m_displayRow < 0) {
                    m_topIndex = 0;
                } else {
                    m_topIndex = m_rows.size() - m_displayRow;
                }
                m_currentIndex = x;
            }

            // After the first row that matches, the remaining rows are still refilled but are not
            // selected.
            boolean needselect = false;
            for (int i = 0; i < n; i++) {
                if ((i + m_topIndex) < m_rows.size()) {
                    de = (DirectoryEntry)(m_rows.get(i + m_topIndex));
                    if (de != null) {
                        text = de.getDisplayName(true);
                        if (m_displayLabels[i] != null) {
                            // false is passed because the labels are already in the panel; only
                            // their content changes.
                            setDisplayLabel(i, text, de, false);
                            if (needselect) {
                                continue;
                            }
                            
                            typeNew = de.getEntryType();
                            if (targetName.equalsIgnoreCase(de.getDisplayName(true)) && (typeOld == typeNew)) {
                                setSelected(i);
                                needselect = true;
                            }
                        }
                    } else {
                        if (m_displayLabels[i] == null) continue;
                        setDisplayLabel(i, "", null, false);
                    }
                    // A row that has an entry skips the blanking step below.
                    continue;
                }
                // Rows past the end of the list are blanked, or skipped if they have no label.
                if (m_displayLabels[i] == null) continue;
                setDisplayLabel(i, "", null, false);
            }
		} // endif (x !=  -1)

        if (m_dataPanel != null) {
            ScreenManager.getInstance().screenLock(true);
            m_dataPanel.repaint();
            ScreenManager.getInstance().screenLock(false);
        }
        
        // The arrows are refreshed after the repaint so they match the new m_topIndex.
        displayArrows();
    }

    public String getCurrentEntryName() {
        return DirectoryServiceManager.getInstance().getCurrentEntryName();
    }

    /**
     * Selecting without naming focus also takes keyboard focus.
     */
    public boolean setSelected(int index) {
        return setSelected(index, true);
    }

    /**
     * Moves the current row to index and optionally takes focus, but only when the row's label
     * exists and has text and there is a host panel. Nothing changes while the host's
     * m_bTabSelection is true. The result is always true, whether or not the row changed.
     */
    public boolean setSelected(int index, boolean takeFocus) {
        
        if ((index <= m_displayRow) && (m_displayLabels[index] != null) && (m_displayLabels[index].getText().length() > 0) && (getCurrentPanel() != null)) {
            boolean tabSelection = true;
            if (getCurrentPanel() instanceof DirectoryForMultiSite) {
                tabSelection = ((DirectoryForMultiSite)getCurrentPanel()).m_bTabSelection;
            } else {
                tabSelection = ((HomeScreenBuddyList)getCurrentPanel()).m_bTabSelection;
            }
            if (!tabSelection) {
        m_currentDisplayIndex = index;
                if (takeFocus) {
            requestFocus();
                }
    }
        }
        return true;
    }


    /**
     * Handles only KEY_RELEASED events. Up and down scroll the list. Left, right and backspace are
     * ignored. In the multi-site directory any other key moves focus to the search field, switches
     * that field to cell-phone input with model 2, passes it the key and posts a message, so
     * typing in the list starts a search.
     */
    public void keyEventHandler(KeyEvent e) {
        boolean processEvent = false;

        if (e.getID() == KeyEvent.KEY_RELEASED) {
            processEvent = true;
        }

        if (processEvent) {
            boolean consumeEvent = false;
            Component eventSource = (Component)e.getSource();
            switch (e.getKeyCode()) {
                case KeyEvent.VK_UP:
                    scrollUp(e);
                    break;
                case KeyEvent.VK_DOWN:
                    scrollDown(e);
                    break;
                case KeyEvent.VK_LEFT:
                    break;
                case KeyEvent.VK_RIGHT:
                    break;
                case KeyEvent.VK_BACK_SPACE:
                    break;
                default: {
                    if((getCurrentPanel() != null) && (getCurrentPanel() instanceof DirectoryForMultiSite)) {
                        ((DirectoryForMultiSite)getCurrentPanel()).getDirSearchField().requestFocus();
                        ((DirectoryForMultiSite)getCurrentPanel()).getDirSearchField().useCellPhoneModel(true);
                        ((DirectoryForMultiSite)getCurrentPanel()).getDirSearchField().setCellPhoneModel(2);
                        ((DirectoryForMultiSite)getCurrentPanel()).getDirSearchField().handleAsciiKey(e);
                        String [] data = null;
                        // The message carries a null data array; only its two numbers are sent.
                        Message messageNew = MessageFactory.getInstance().getMessage(7, 32, data);
                        MessageRegistrar.getInstance().post(messageNew);
                    }
                }
                    break;
            }
        }
    }

    /**
     * After the superclass scrolls, the new current entry's name is sent to
     * DirectoryServiceManager so other users of getCurrentEntryName see the change.
     */
    protected void scrollUp(KeyEvent e) {
        super.scrollUp(e);
        if (m_rows != null) {
            DirectoryServiceManager.getInstance().setCurrentEntryName(getText());
        }
    }
    
    /**
     * Same as scrollUp: the name of the entry under the cursor is sent after the move.
     */
    protected void scrollDown(KeyEvent e) {
        super.scrollDown(e);
        if (m_rows != null) {
            DirectoryServiceManager.getInstance().setCurrentEntryName(getText());
        }
    }
    
    /**
     * Pages or jumps through the list according to indexType. Values 0, 1, 4 and 5 are previous,
     * next, last and first page, as the case comments say; 2 and 3 move by a page while keeping
     * the focused entry selected. The work runs under the screen lock and the finally block
     * releases it on every return. Nothing happens when there is no list, no current row or no
     * visible entry.
     */
    public void updateIndex(int indexType) {
        int n = 0, x = 0;
        String text = null;
        DirectoryEntry de = null;
        boolean invalidSelection = false;
        
        if ((m_rows != null) && (m_currentDisplayIndex != -1) && (getNumVisibleEntries() > 0)) {
            ScreenManager.getInstance().screenLock(true);
            try {
                n = Math.min(m_rows.size(), m_displayRow);
                x = m_topIndex;
                switch (indexType) {
                    case 0: {
                        // Previous page at the top and next page on the last page return here,
                        // after the screen lock is taken, so the finally block keeps the pair.
                        if (x == 0) {
                            // Already on the first page, so there is nothing before it.
                            return;
                        }
                    }
                    break;

                    case 1: {
                        // The last entry is already on screen, so there is no next page.
                        if (x + m_displayRow >= m_rows.size()) {
                            return;
                        }
                    }
                    break;

                    default:
                        break;

                }
    
                // The lock is taken before the try and released in finally, so every return
                // must stay inside the try.
        
                DirectoryEntry newFocussedObj = null;
                switch (indexType) {
                    case 0: // previous page
                        // Steps back from the current index by the current row plus one less than
                        // the label count. With current 8, row 0 and 9 labels, 8 - (0 + 8) = 0, so
                        // the new top is 0. A result outside the list goes to 0.
                        int newIndex = m_currentIndex - (m_currentDisplayIndex + m_displayLabels.length - 1) ;
                        if ((newIndex >= 0) && (newIndex < m_rows.size())) {
                            m_topIndex = newIndex;
                        } else {
                            m_topIndex = 0;
                        }
                        m_currentIndex = m_topIndex;
                        break;
                        
                    case 1: // next page
                        if (m_rows.size() > m_topIndex + m_displayRow) {
                            // Each step moves by one less than a page, so the last row of the old
                            // page becomes the first row of the new one. With 30 entries and 9
                            // rows, a top of 0 becomes 8.
                            m_topIndex += m_displayRow - 1;
                            m_currentIndex = m_topIndex;
                        }
                        break;
                        
                    case 2:
                        if (getCurrentDisplayLabel() != null) {
                            newFocussedObj  = (DirectoryEntry)getCurrentDisplayLabel().getObject();
                        }
                        // When the current index is past one page, the top moves back by one less
                        // than a page. When it is below a page, the top goes to 0. When it equals
                        // m_displayRow, the top becomes 1.
                        if (m_currentIndex > m_displayRow) {
                            m_topIndex -= m_displayRow - 1;
                        } else if(m_currentIndex < m_displayRow) {
                            m_topIndex = 0;
                        } else {
                            m_topIndex = 1;
                        }
                        break;
                        
                    case 3:
                        if (getCurrentDisplayLabel() != null) {
                            newFocussedObj = (DirectoryEntry)getCurrentDisplayLabel().getObject();
                        }
                        // The current index becomes the top when a full page fits after it.
                        // Otherwise the top moves by the entries left after it. With 30 entries, 9
                        // rows and current 25, 25 + 9 > 29, so the top moves forward by 29 - 25 =
                        // 4.
                        if ((m_currentIndex + m_displayRow) <= (m_rows.size() - 1)) { 
    					    m_topIndex = m_currentIndex;
                        } else {
                           m_topIndex += (m_rows.size() - 1) - m_currentIndex;
                        }
                        break;
                        
                    case 4: // last page
                        // The top of the last page shows the last m_displayRow entries. A list
                        // shorter than a page starts at 0.
                        if (m_rows.size() > m_displayRow) {
                            m_topIndex = m_rows.size() - m_displayRow;
                        } else {
                            m_topIndex = 0;
                        }
                        break;
                        
                    case 5: // first page
                        m_topIndex = 0;
                        break;
                    default:
                            break;
                            
                }
                
                // A top outside 0 to size - 1 is pulled back into range and traced. The method
                // then returns without refilling, so the rows keep their old content.
                if (m_topIndex < 0 || m_topIndex > m_rows.size() - 1) {
                    if(m_topIndex < 0){
                        m_topIndex = 0;
                    } else {
                        m_topIndex = m_rows.size() - 1;
                    }
                    invalidSelection = true;
                    Trace.traceError(this, "updateIndex("+m_topIndex+") Can not set top index, returning");
                }

                if (invalidSelection) {
                    return;
                }
                
                setupListData(m_topIndex);

                // The selection is restored after the refill. Types 2 and 3 look for the row that
                // now holds the entry focused before the move. Last page selects the last filled
                // row. Every other type selects the first row.
                switch (indexType) {
                    case 2:
                    case 3:
                        if (newFocussedObj != null) {
                            for (int i = 0; i < m_displayLabels.length; i++) {
                                if (newFocussedObj.equals(m_displayLabels[i].getObject())) {
                                    setSelected(i);
                                    break;
                                }
                            }
                        }
                                                break;
                    case 4:
                        if (m_rows.size() > m_displayRow) {
                            setSelected(m_displayRow - 1);
                        } else {
                            setSelected(m_rows.size() - 1);
                        }
                        break;
                    case 5 :
                        setSelected(0);
                        break;
                    case 1 :
                        setSelected(0);
                        break;
                    case 0 :
                        setSelected(0);
                        break;
                }

                displayArrows();

                // The home-screen panel recomputes its navigation from the new rows.
                if ((getCurrentPanel() != null) && (getCurrentPanel() instanceof HomeScreenBuddyList)) {
                    ((HomeScreenBuddyList)getCurrentPanel()).setupPreferredNavigation();
                }

            } finally {
                ScreenManager.getInstance().screenLock(false);
            }
        }
        return;
    }
    
    //
    // When a label gets focus, remember its row and the matching entry index.
    //
    public void focusGained(FocusEvent e) {
        // Only focus on this list's own row labels counts. The source must be a PCustomLabel with
        // an entry, and m_rows must be set, because the loop below reads both.
        PPanel panel = null;
        panel = getCurrentPanel();
        if (panel != null) {
            boolean isLabelSelected = false;
            int x = 0;
            DirectoryEntry de = null;
            for (int i = 0; i < m_displayLabels.length; i++) {
                if (e.getSource() == m_displayLabels[i]) {
                    x = i;
                    isLabelSelected = true;
                    break;
                }
            }
            if(isLabelSelected){
                // A pending repaint request is honoured once, only on the home-screen panel, and
                // is cleared first so later focus changes skip it.
                if (m_bNeedRepaint) {
                        m_bNeedRepaint = false;
                        if (getCurrentPanel() instanceof HomeScreenBuddyList) {
                            if ((m_displayLabels != null) && (m_currentDisplayIndex >= 0 && m_displayLabels.length >= m_currentDisplayIndex)) {
                                ScreenManager.getInstance().screenLock(true);
                                m_dataPanel.repaint();
                                ScreenManager.getInstance().screenLock(false);
                            }
                        }
                    }
                    
                    // The row comes from the label that gained focus. The list position comes from
                    // the first entry in m_rows equal to that label's entry; if no entry matches,
                    // m_currentIndex keeps its old value.
                    m_currentDisplayIndex = x;
                    for (int i = 0; i < m_rows.size(); i++) {
                        de = (DirectoryEntry)(m_rows.get(i));
                        if ((((PCustomLabel)e.getSource()).getObject()).equals(de)) {
                            m_currentIndex = i;
                            break;
                        }
                    }
                    
                    // The host panel then sees the new index straight away.
                    setNewEntryIndexToScreen();
            }
        }
    }
    
    /**
     * When a row loses focus, the cell-number field, if any, is cleared. m_currentDisplayIndex is
     * then set to the first row whose entry equals the entry of the label that lost focus, so a
     * later setSelected(getCurrentDisplayIndex()) returns to it.
     */
    public void focusLost(FocusEvent e) {        
        boolean isLabelSelected = false;
        if(m_displayLabels != null) {
            for (int i = 0; i < m_displayLabels.length; i++) {
                if (e.getSource() == m_displayLabels[i]) {
                    isLabelSelected = true;
                    break;
                }
            }
            if(isLabelSelected) {
                String strName = null;
                if(m_cellNumber != null) m_cellNumber.setValue("", "");
                DirectoryEntry selectedItem = (DirectoryEntry)((PCustomLabel)e.getSource()).getObject();
                if(selectedItem != null) {
                    for(int i = 0; i < m_displayLabels.length; i++) {
                        if(selectedItem.equals(m_displayLabels[i].getObject())) {
                            m_currentDisplayIndex = i;
                            break;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Handles activation of a row. In the multi-site directory the result of getFromWhichScreen
     * decides the step: 0, 1 and 2 pass the entry to the sites, multi-site or scheduler screen,
     * and any other value dials it. On the home screen the entry is always dialled. The entry is
     * looked up in DirectoryServiceManager's entry data at the host's m_entryList text index, not
     * in m_rows.
     */
    public void actionPerformed(ActionEvent e) {
        if (getCurrentPanel() != null) {
            int selectedItem = -1;
            if (getCurrentPanel() instanceof DirectoryForMultiSite) {
                DirectoryForMultiSite currentPanel = (DirectoryForMultiSite)getCurrentPanel();
                int fromWhichScreen = DirectoryForMultiSite.getFromWhichScreen();
                switch(fromWhichScreen){
                    case 0:        //Sites
                        setEntryToSitesList();
                        break;
                    case 1:    //Multisite
                        setEntryToMultisiteList();
                        break;
                    case 2:    //Schedule
                        setEntryToSchedulerScreen();
                        break;
                    default:
                        selectedItem = ((DirectoryForMultiSite)getCurrentPanel()).m_entryList.getTextIndex();
                        DirectoryEntry de = (DirectoryEntry)(DirectoryServiceManager.getInstance().getEntryListData()).elementAt(selectedItem);
                        if (de != null) {
                            Trace.traceDebug(this, "actionPerformed(1) : is calling dialItem");
                            // Passes the entry to DirectoryDialing with 0 and null as the other
                            // two arguments.
                            DirectoryDialing.getInstance().dialItem(de, 0, null);
                        }
                }
    
            } else {
                selectedItem = ((HomeScreenBuddyList)getCurrentPanel()).m_entryList.getTextIndex();
                DirectoryEntry de = (DirectoryEntry)(DirectoryServiceManager.getInstance().getEntryListData()).elementAt(selectedItem);
                if (de != null) {
                    Trace.traceDebug(this, "actionPerformed(2) : is calling dialItem");
                    DirectoryDialing.getInstance().dialItem(de, 0, null);
                }
    
            }
        }
    }
    
    /**
     * Adds the selected entry to the multi-site entry being edited. The panel's four source and
     * entry fields are cleared first so no earlier choice remains. A local multi-site entry is
     * refused with a message box. Any other entry is checked for a duplicate and must have a
     * preferred call type. When all checks pass, the navigation flag is reset and a message naming
     * directorymultisitepanel is posted.
     */
    public void setEntryToMultisiteList() {
        boolean bExist = false;
        boolean bNetworkResourceUnavailable = false;
        
        if ((DirectoryForMultiSite)getCurrentPanel() != null) {
            DirectoryForMultiSite currentPanel = (DirectoryForMultiSite)getCurrentPanel();
            if (DirectoryForMultiSite.getFromWhichScreen() == 1) {
                ((DirectoryForMultiSite)getCurrentPanel()).m_localSource  = null;
                ((DirectoryForMultiSite)getCurrentPanel()).m_localEntry   = null;
                ((DirectoryForMultiSite)getCurrentPanel()).m_globalSource = null;
                ((DirectoryForMultiSite)getCurrentPanel()).m_globalEntry  = null;
                boolean bMultiSite = false;

                DirectoryEntry selectedEntry = null;
                String siteName = ((DirectoryForMultiSite)getCurrentPanel()).m_entryList.getText();
                int selectedItem = ((DirectoryForMultiSite)getCurrentPanel()).m_entryList.getTextIndex();
                if (selectedItem != -1) {
                    selectedEntry = (DirectoryEntry)(DirectoryServiceManager.getInstance().getEntryListData()).elementAt(selectedItem);
                } 
				
                if (selectedEntry != null) {
                    // The list item is swapped for its full entry information before any check; if
                    // that returns null, nothing happens.
                    selectedEntry = selectedEntry.getFullEntryInformation();
                    if (selectedEntry!= null) {
                        String preferredCallType = null;
                        if (selectedEntry.isLocal()) {
                            ((DirectoryForMultiSite)getCurrentPanel()).m_localEntry = (LocalDirectoryEntry) selectedEntry;
                            if (selectedEntry.isMultiSiteEntry()) {
                                PopupFrame.getInstance().showModalMessageBox(LanguageBuilder.translateTag("MULTISITE_ADD_MULTISITE"), null);
                                setSelected(getCurrentDisplayIndex());
                                bMultiSite = true;
                            }
                            if(!bMultiSite){
                                // Multi-site entries skip the duplicate check because they have
                                // already been refused above.
                                bExist = doesAlreadyExists(selectedEntry, 0);
                            }
                            //Sets the ms entry
                            if (!bExist && !bMultiSite) {
                                preferredCallType = DirectoryMultiSitePanel.getPreferredCallType(selectedEntry);
                                // An empty or null preferred call type shows the popup for that
                                // case, which has its own tag, and blocks the navigation below.
                                if ((preferredCallType == null) || (preferredCallType.length() == 0)){
									 bNetworkResourceUnavailable = true;
                                     showPopupBox(2, "CAUSE2SHORT");
                                } else {
                                    DirectoryMultiSitePanel.setSelectedEntry(siteName, selectedEntry, preferredCallType);
                                }
                            }
                        } else {
                            bMultiSite = false;
                            ((DirectoryForMultiSite)getCurrentPanel()).m_globalEntry = (GlobalDirectoryEntry) selectedEntry;
                            bExist = doesAlreadyExists(selectedEntry, 0);
                            if(!bExist){
                                preferredCallType = DirectoryMultiSitePanel.getPreferredCallType(selectedEntry);
                                if ((preferredCallType == null) || (preferredCallType.length() == 0)) {
									 bNetworkResourceUnavailable = true;
                                    showPopupBox(2, "CAUSE2SHORT");
                                } else {
                                    DirectoryMultiSitePanel.setSelectedEntry(siteName, ((DirectoryForMultiSite)getCurrentPanel()).m_globalEntry, preferredCallType);
                                }
		    }
                        }
                        
                        // The move is posted only if none of the three checks failed.
                        if(!bExist && !bMultiSite && !bNetworkResourceUnavailable){
                            DirectoryForMultiSite currentPanel1 = (DirectoryForMultiSite)getCurrentPanel();
                            DirectoryForMultiSite.setFrom(-1);
                            Message msg = MessageFactory.getInstance().getMessage(8, 39, "directorymultisitepanel");
                            MessageRegistrar.getInstance().post(msg);
                        }
                   	}	
               }	
           }
        }
    }
    
    /**
     * Passes the selected entry to the sites screen if it has anything to call. A multi-site entry
     * qualifies when it holds more than zero entries. Any other entry qualifies when it has a
     * non-empty ISDN A number, IP address, IP extension, phone number or mobile number, checked in
     * that order. A site that already exists shows popup type 1 and the move is not posted. An
     * entry with nothing to call gets popup message 23.
     */
    public void setEntryToSitesList() {
        boolean bExist = false;
        boolean bNumberExists = false;
        DirectoryEntry selectedEntry = null;
        if ((DirectoryForMultiSite)getCurrentPanel() != null) {
            DirectoryForMultiSite currentPanel = (DirectoryForMultiSite)getCurrentPanel();
            if (DirectoryForMultiSite.getFromWhichScreen() == 0) {
                int selectedItem = ((DirectoryForMultiSite)getCurrentPanel()).m_entryList.getTextIndex();
                if(selectedItem != -1) selectedEntry = (DirectoryEntry)(DirectoryServiceManager.getInstance().getEntryListData()).elementAt(selectedItem);
                if(selectedEntry != null) {
                    selectedEntry = selectedEntry.getFullEntryInformation();
                    if(selectedEntry != null){
                        if(selectedEntry.isMultiSiteEntry()){
                            // A multi-site entry is cast to LocalDirectoryEntry to count its
                            // entries.
                            if(((LocalDirectoryEntry)selectedEntry).getNumberOfEntries() > 0)
                                bNumberExists = true;
                        } else {
                            String isdnNumber = selectedEntry.getISDNNumberA();
                            if((isdnNumber == null) || (isdnNumber.length() == 0)) { 
                                String ipAddress = selectedEntry.getIPAddress();
                                if((ipAddress == null) || (ipAddress.length() == 0)) {
                                    String ipExtension = selectedEntry.getIPExtension();
                                    if((ipExtension == null) || (ipExtension.length() == 0)) {
                                        String phone = selectedEntry.getPhoneNumber();
                                        if((phone == null) || (phone.length() == 0)) {
                                            String mobile = selectedEntry.getMobileNumber();
                                            if((mobile != null ) && (mobile.length() > 0))
                                                bNumberExists = true;
                                        } else {
                                            bNumberExists = true;
                                        }
                                    } else {
                                        bNumberExists = true;
                                    }
                                } else {
                                    bNumberExists = true;
                                }
                            } else{
                                bNumberExists = true;
                            }
                        }
                        if(bNumberExists) {
                            // Sites.isSiteExist decides whether the entry is already listed. Only
                            // a new site is handed over with Sites.setSelectedEntry.
                            if (Sites.isSiteExist(selectedEntry)) {
                                bExist = true;
                                showPopupBox(1, "SITE_ADD_SITE2");
                            } else { 
                                Sites.setSelectedEntry(selectedEntry);
                            }
                           
                            if (!bExist) {
                                DirectoryForMultiSite currentPanel1 = (DirectoryForMultiSite)getCurrentPanel();
                                DirectoryForMultiSite.setFrom(-1);
                                Message msg = MessageFactory.getInstance().getMessage(8, 39, "sites");
                                MessageRegistrar.getInstance().post(msg);
                            }
                        } else {
                                DirectoryServiceManager.getInstance().showPopupMessage(23, null);
                        }
                   }
               }
           }
        }
    }
    
    /**
     * Passes the selected entry to the scheduler edit screen when the device can call at least one
     * of its addresses. Each check runs only if its SystemSetting allows that call type and
     * nothing has matched yet: H.323 needs an IP address or extension, SIP an IP address or email,
     * H.320 an ISDN A number, and voice a phone or mobile number. Multi-site entries qualify when
     * they hold more than zero entries. An entry with nothing to call gets popup message 23.
     */
    private void setEntryToSchedulerScreen(){
        boolean bExist = false;
        boolean bNumberExists = false;
        DirectoryEntry selectedEntry = null;
        if ((DirectoryForMultiSite)getCurrentPanel() != null) {
            DirectoryForMultiSite currentPanel = (DirectoryForMultiSite)getCurrentPanel();
            if (DirectoryForMultiSite.getFromWhichScreen() == 2) {
                int selectedItem = ((DirectoryForMultiSite)getCurrentPanel()).m_entryList.getTextIndex();
                if(selectedItem != -1) selectedEntry = (DirectoryEntry)(DirectoryServiceManager.getInstance().getEntryListData()).elementAt(selectedItem);
                if(selectedEntry != null) {
                    selectedEntry = selectedEntry.getFullEntryInformation();
                    if(selectedEntry != null) {
                        if(selectedEntry.isMultiSiteEntry()){
                            if(((LocalDirectoryEntry)selectedEntry).getNumberOfEntries() > 0)
                                bNumberExists = true;
                        } else {
                            if(SystemSetting.canDialH323()){
                                String ipAddress = selectedEntry.getIPAddress();
                                if((ipAddress != null ) && (ipAddress.length() > 0)){
                                    bNumberExists = true;
                                } else {
                                    String ipExtension = selectedEntry.getIPExtension();
                                    if((ipExtension != null ) && (ipExtension.length() > 0))
                                        bNumberExists = true;
                                }    
                            }
                                                        
                            if(!bNumberExists && SystemSetting.canDialSIP()){
                                // The SIP check reads the same IP address field as the H.323
                                // check, then falls back to the email address.
                                String sipAddress = selectedEntry.getIPAddress();
                                if((sipAddress != null ) && (sipAddress.length() > 0)){
                                    bNumberExists = true;
                                    } else {
                                    String email = selectedEntry.getEmail();
                                    if((email != null ) && (email.length() > 0))
                                        bNumberExists = true;
                                    }
                            }
                                                        
                            if(!bNumberExists && SystemSetting.canDialH320()){
                                String isdnNumber = selectedEntry.getISDNNumberA();
                                if((isdnNumber != null) && (isdnNumber.length() > 0)) bNumberExists = true;
                            }
                            
                            if(!bNumberExists && SystemSetting.canDialVoice()){
                                String phoneNumber = selectedEntry.getPhoneNumber();
                                if((phoneNumber != null) && (phoneNumber.length() > 0))bNumberExists= true;
                                if (!bNumberExists)	{
                                    String mobileNumber= selectedEntry.getMobileNumber();
                                    if ((mobileNumber != null) && (mobileNumber.length() > 0))
                                        bNumberExists = true;
                                    }
                            }
                                                        
                        }
                        if(bNumberExists){
                            // The scheduler receives the full entry and its name, and then the
                            // message naming scheduleredit is posted.
                            SchedulerEdit.setSelectedEntry(selectedEntry, selectedEntry.getName());
                            if (!bExist) {
                                DirectoryForMultiSite currentPanel1 = (DirectoryForMultiSite)getCurrentPanel();
                                DirectoryForMultiSite.setFrom(-1);
                                Message msg = MessageFactory.getInstance().getMessage(8, 39, "scheduleredit");
                                MessageRegistrar.getInstance().post(msg);
                            }  
                        } else {
                            DirectoryServiceManager.getInstance().showPopupMessage(23, null);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns true when the multi-site entry being edited already holds the same site. A slot
     * matches when its name equals the entry's display name without case and its type is the same.
     * Its preferred number must also match the entry's number for that slot's call type: the raw
     * IP address for IP, the normalized ISDN number for ISDN or gateway320, and the normalized
     * phone or then mobile number for VOICE. It returns false without a popup when there is no
     * entry or no current multi-site entry.
     */
    private boolean doesAlreadyExists(DirectoryEntry de, int screenRef){
        boolean bExist = false;
        LocalDirectoryEntry lde = null;
        String number = null;
        if ((de != null) && (DirectoryMultiSitePanel.getCurrentMSEntry() != null)) {
            de = de.getFullEntryInformation();
            lde = DirectoryMultiSitePanel.getCurrentMSEntry();
            if (lde != null) {
                // Slots are scanned up to DirectoryDialing's maximum permitted count, and the
                // first match ends the scan.
                for(int i=0; i < DirectoryDialing.getInstance().getMaxNumEntryPermitted(); i++) {
                    if ((lde.getMeetingSiteNames(i) != null) && (lde.getMeetingSiteNames(i).equalsIgnoreCase(de.getDisplayName(true))) && (lde.getMeetingSiteType(i) == de.getEntryType())) {
                        
                        if (lde.getMeetingSitePreferredCallType(i).equalsIgnoreCase("IP")) {
                            if (lde.getMeetingSitePreferredNumber(i).equals(de.getIPAddress())) {
                                bExist = true;
                                break;
                            }
                        } else if (lde.getMeetingSitePreferredCallType(i).equalsIgnoreCase("ISDN") || lde.getMeetingSitePreferredCallType(i).equalsIgnoreCase("gateway320")) {
                            // The ISDN number is normalized with the network prefix and the
                            // country and area codes, so it can be compared with the stored
                            // preferred number.
                            number = NumberNormalizationClass.getInstance().normalizeNumberToCall(de.getNetworkPrefix(), de.getISDNCountryCode(), de.getISDNAreaCode(), de.getISDNNumberA());
                            if(lde.getMeetingSitePreferredNumber(i).equals(number)){
                                bExist = true;
                                break;
                            }
                        } else if(lde.getMeetingSitePreferredCallType(i).equalsIgnoreCase("VOICE")) { 
                            // Voice numbers are normalized without a network prefix. The phone
                            // number is tried first, then the mobile number.
                            number = NumberNormalizationClass.getInstance().normalizeNumberToCall(null, de.getPhoneCountryCode(), de.getPhoneAreaCode(), de.getPhoneNumber());
                            if(lde.getMeetingSitePreferredNumber(i).equals(number)) {
                                bExist = true;
                                break;
                            }
                            number = NumberNormalizationClass.getInstance().normalizeNumberToCall(null, de.getMobileCountryCode(), de.getMobileAreaCode(), de.getMobileNumber());
                            if(lde.getMeetingSitePreferredNumber(i).equals(number)){
                                bExist = true;
                                break;
                            }
                        }
                            
                    }
                }
                // A duplicate shows the popup here, so callers only need to skip their own steps.
                // screenRef 0 uses the SITE_ADD_SITE text; any other value uses SITE_ADD_SITE2.
                if (bExist) {
                    switch(screenRef) {
                        case 0:
                            showPopupBox(screenRef, "SITE_ADD_SITE");
                            break;
                        default:
                            showPopupBox(screenRef,"SITE_ADD_SITE2");
                            break;
                    }
                }
            }
        }
        return bExist;
    }
    
    /**
     * Shows a modal OK/Cancel box and acts on the answer. screenRef 0 always shows SITE_ADD_SITE
     * and 2 shows the given tag; any other value shows SITE_ADD_SITE2, so the tag is used only for
     * 2. An answer of 0 puts the selection back on the current row. Any other answer posts a move
     * message for screenRef 0 or 1. For 2, msg stays null and nothing is posted.
     */
    private void showPopupBox(int screenRef, String tag) {
        Message msg = null;
        String sMsg = null;
        String [] arrBtnNames = {LanguageBuilder.translateTag("OK_PROMPT"), LanguageBuilder.translateTag("CANCEL_STR")};
        switch(screenRef) {
            case 0 :
                sMsg = LanguageBuilder.translateTag("SITE_ADD_SITE");
                break;
            case 2 :
                sMsg = LanguageBuilder.translateTag(tag);
                break;
            default:
                sMsg = LanguageBuilder.translateTag("SITE_ADD_SITE2");
                break;
        }
        // The box closes after PopupFrame's default timeout, and its return value is handled like
        // any other answer.
        int nSelection = PopupFrame.getInstance().showModalMessageBox(sMsg, arrBtnNames, PopupFrame.getInstance().getDefaultTimeout());
        switch(nSelection) {
            case 0:
                setSelected(getCurrentDisplayIndex());
                break;
            default:
                switch(screenRef){
                    case 0:
                        DirectoryForMultiSite currentPanel = (DirectoryForMultiSite)getCurrentPanel();
                        DirectoryForMultiSite.setFrom(-1);
                        msg = MessageFactory.getInstance().getMessage(8, 39, "directorymultisitepanel");
                        break;
                    case 1:    //Sites
                        currentPanel = (DirectoryForMultiSite)getCurrentPanel();
                        DirectoryForMultiSite.setFrom(-1);
                        msg = MessageFactory.getInstance().getMessage(8, 39, "sites");
                        break;
                }
                if (msg != null) MessageRegistrar.getInstance().post(msg);
                break;
        }
    }

    public void setDelete(boolean bIsDeleting) {
        m_bIsDeleting = bIsDeleting;
    }

    /**
     * Unregisters from the registrar before the superclass removes its children, so presence
     * messages stop reaching this list.
     */
    public void removeAll() {
        doUnsubscribe();
        super.removeAll();
    }
    
    /**
     * Finds the row whose entry's unique ID equals uniqueId, ignoring case, and updates its colour
     * and icon. After a match, a refresh message is posted unless the entry's type is 3. Null or
     * empty IDs and rows with no label or no entry are skipped.
     */
    private void updatePresenceImage(String uniqueId) {
        if ((uniqueId != null) && (uniqueId.length() > 0)) {
            String id = null;
            DirectoryEntry gde = null;
            if (m_displayLabels != null) {
            	boolean bFound = false;
                for (int j = 0; j < m_displayLabels.length; j++) {
 					if (m_displayLabels[j] != null) {
                    gde = (DirectoryEntry)m_displayLabels[j].getObject();
                    if (gde != null) {
                        id = gde.getUniqueID();
                        if (id.equalsIgnoreCase(uniqueId)) {
                            bFound = true;
                            changeBuddyDisplayBasedOnPresence(gde, j);
                            break;
                        }
                    } //gde != null
                    } //m_displayLabels[j] != null
                } //for
                // After the break, gde is the matched entry, so the type check applies to that
                // entry.
                if (bFound && (gde != null) && (gde.getEntryType() != 3)) {
                	Message msg = MessageFactory.getInstance().getMessage(2, 9, "REFRESH_DISPLAYED_LIST");
                	MessageRegistrar.getInstance().post(msg);
				}
            }
        }
    }
    
    /**
     * Only entry types 5 and 6 are handled, each through the service registered under that number.
     * Other types leave the row unchanged. When the presence is entry 0 of STR_PRESENCES, a true
     * value from the service's showOfflineBuddyConfigVal keeps the row, drawn gray; false posts a
     * list refresh instead. Any other presence restores the default colour. In both kept cases the
     * icon comes from the presence and the row repaints.
     */
    private void changeBuddyDisplayBasedOnPresence(DirectoryEntry de, int displayLabelIndex) {
        if ((de != null) && (displayLabelIndex <= m_displayLabels.length)) {        
            int entryType = de.getEntryType();
            boolean showOffLineBuddies = true;
            DirectoryService ds = null;
            switch (entryType) {
                case 5:
                    ds = DirectoryServiceManager.getInstance().getService(5);
                    if (ds != null) {
                        String presence = de.getPresence();
                        showOffLineBuddies = ((YahooGlobalDirectory)ds).showOfflineBuddyConfigVal();
                        if (presence.equals(DirectoryConstList.STR_PRESENCES[0])) {
                             if (showOffLineBuddies) {
                                m_displayLabels[displayLabelIndex].setDifferentLabelColor(Color.gray);
                                m_displayLabels[displayLabelIndex].setImage(DirectoryServiceManager.getInstance().getPresenceImage(presence), null);
								m_displayLabels[displayLabelIndex].repaint();
							} else {
								Message msg = MessageFactory.getInstance().getMessage(2, 9, "REFRESH_DISPLAYED_LIST");
								MessageRegistrar.getInstance().post(msg);
							}
                        } else {
                            m_displayLabels[displayLabelIndex].setDifferentLabelColor(null);
                            m_displayLabels[displayLabelIndex].setImage(DirectoryServiceManager.getInstance().getPresenceImage(presence), null);
							m_displayLabels[displayLabelIndex].repaint();
                        }
                    }
                    break;

                case 6:
                    ds = DirectoryServiceManager.getInstance().getService(6);
                    if (ds != null) {
                        String presence = de.getPresence();
                        showOffLineBuddies = ((MicrosoftLCSGlobalDirectory)ds).showOfflineBuddyConfigVal();
                        if (presence.equals(DirectoryConstList.STR_PRESENCES[0])) {
                             if (showOffLineBuddies) {
                                m_displayLabels[displayLabelIndex].setDifferentLabelColor(Color.gray);
                                m_displayLabels[displayLabelIndex].setImage(DirectoryServiceManager.getInstance().getPresenceImage(presence), null);
                                m_displayLabels[displayLabelIndex].repaint();
							} else {
								Message msg = MessageFactory.getInstance().getMessage(2, 9, "REFRESH_DISPLAYED_LIST");
								MessageRegistrar.getInstance().post(msg);
							}
                        } else {
                            m_displayLabels[displayLabelIndex].setDifferentLabelColor(null);
                            m_displayLabels[displayLabelIndex].setImage(DirectoryServiceManager.getInstance().getPresenceImage(presence), null);
							m_displayLabels[displayLabelIndex].repaint();
                        }
                    }
                    break;
            }
        }
    }
    
    /**
     * Fills every display row from topIndex. Rows with an entry get its name and presence, and
     * null entries and rows past the end are blanked. A missing label is created instead of
     * refilled. m_rows must not be null. A topIndex below 0 or above the list size is treated as
     * 0. A topIndex equal to the size is kept and leaves every row blank.
     */
    protected void setupListData(int topIndex) {
        String label = null;
        DirectoryEntry de = null;
        int rows = Math.min(m_rows.size(), m_displayRow);

        if ((topIndex < 0)||(topIndex > m_rows.size()))
            topIndex = 0;
        
        // Only the first min(size, m_displayRow) rows are handled here; the loop below blanks the
        // rest.
        for (int i = 0; i < rows; i++) {
            if ((i + topIndex) < m_rows.size()) {
                de = (DirectoryEntry)(m_rows.get(i + topIndex));
				if (de != null) {
                    if (de.getLineNumber() != -1) de.clearExtraEntryInfo();

                    label = de.getDisplayName(true);
                    if (m_displayLabels[i] != null) {
						setDisplayLabel(i, label, de, true);
                    } else {
                        createCustomLabel(i, de, true, -1);
                    }
                } else {
					if (m_displayLabels[i] != null) {
						setDisplayLabel(i, "", null, true);
                    } else {
						createCustomLabel(i, null, true, -1);
					}
                }
            } else {
                if (m_displayLabels[i] != null) {
                    setDisplayLabel(i, "", null, true);
                } else {
					createCustomLabel(i, null, true, -1);
				}
            }
        }
        
        // rows is never above m_displayRow, so this loop only adds blank rows until the page is
        // full. With 4 entries and 9 display rows, rows 4 to 8 become blank. A newly created blank
        // row is also placed at its row times the row height.
        while (rows != m_displayRow) {
            if (rows < m_displayRow) {
                if (m_displayLabels[rows] == null) {
					createCustomLabel(rows, null, true, rows);
                } else {
                    setDisplayLabel(rows, "", null, true);
                }
				rows++;
            }
        }

        // Without a data panel, the index is not reported to the host.
        if (m_dataPanel != null) {
            setNewEntryIndexToScreen();
        }
    }
    
    /**
     * Sends the current entry's name to DirectoryServiceManager and the current index to the host
     * panel. The multi-site panel also starts its info display for that index and updates its
     * count label with the list size, so m_rows must be set in that case. The home-screen panel
     * recomputes its navigation.
     */
    private void setNewEntryIndexToScreen() {
    PPanel panel = getCurrentPanel();
        if (panel != null) {
            DirectoryServiceManager.getInstance().setCurrentEntryName(getText());
            if (panel instanceof DirectoryForMultiSite) {
                ((DirectoryForMultiSite)panel).setSelectedEntryIndex(m_currentIndex);
                ((DirectoryForMultiSite)panel).showInfoThread(m_currentIndex);
                ((DirectoryForMultiSite)panel).setCountLabel(m_rows.size(), m_currentIndex);
            } else {
                ((HomeScreenBuddyList)panel).setSelectedEntryIndex(m_currentIndex);
                ((HomeScreenBuddyList)panel).setupPreferredNavigation();
            }
        }
    }
    
    /**
     * Reacts only to messages with identifier 9 that have at least two parameters. The first must
     * be UPDATE_PRESENCE_IMAGE and the second is the unique ID passed to updatePresenceImage.
     * Every other message is ignored.
     */
    public void update(Message msg) {
        String messageType    = null;
        String messageParam1  = null;
        String messageParam2  = null;
        
        if (null != msg) {
            switch(msg.getIdentifier()) {
                case 9:
                {
                    if (msg.parameterCount() > 1) {
                        messageParam1 = msg.parameterAt(0);
                        if (messageParam1 != null) {
                            if (messageParam1.equals("UPDATE_PRESENCE_IMAGE")) {
                                updatePresenceImage(msg.parameterAt(1));
                            }
                        }
                    }
                }
                break;
            }
        }
    }
    
    /**
     * The flag is cleared by the next focusGained on a row, after one repaint.
     */
    public void setNeedRepaint(boolean val) {
        m_bNeedRepaint = val;
    }
    public boolean showedPopup() {
        return (m_bShowingPopup);
    }
    public void setShowingPopup(boolean val) {
        m_bShowingPopup = val;
    }
    /**
     * Passing false keeps the current indices for the next setList call only.
     */
    public void resetIndexValues(boolean val) {
        m_bResetIndexValues = val;
    }
    /**
     * Set true around a deletion so setList keeps the selection; set false afterwards so later
     * lists reset it again.
     */
    public void setDeleteOperationInProgress(boolean val) {
        m_bDeletingEntry = val;
    }
    public boolean isEntryDeletingInProgress() {
        return m_bDeletingEntry;
    }

 
}
