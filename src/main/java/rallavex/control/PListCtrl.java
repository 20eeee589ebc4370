/*
 * Scrolling list widget that keeps its strings in m_rows and shows a window of m_displayRow of
 * them in a fixed array of PCustomLabel slots. The slots sit in a one-column grid between up and
 * down arrow buttons. Three indices share the position: m_topIndex is the row shown in slot 0,
 * m_currentIndex the selected row and m_currentDisplayIndex the slot holding it. setList,
 * buildPanel and setupListData copy the window into the slots, and setVariables and displayArrows
 * set arrow visibility. Key releases, and arrow clicks that mouseScroll converts into up or down
 * releases, pass through keyEventHandler to scrollUp or scrollDown, which move focus within the
 * page or call updateIndex to page or wrap and refill. Focus on a slot is mapped back to m_rows by
 * text and reported to item listeners, and PCustomLabel paints each row, splitting delimited text
 * into columns when more than one column is set.
 */
package rallavex.control;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.ScreenSetting;
import rallavex.constants.TaskPreformace;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.nativeaccess.NativeAccess;
import rallavex.nativeaccess.NotificationToParse;
import rallavex.util.CellPhoneNumberText;
import rallavex.util.PHashtable;
import rallavex.util.PVector;

/**
 * Serves as the focus, key and action listener of every label made by getCustomLabel, and its
 * ItemSelectable selection is the current row text.
 */
public class PListCtrl extends PPanel implements KeyListener, FocusListener, ActionListener, ItemSelectable,
        IMessageListener {

    private static final boolean DEBUG_PERFORMANCE = false; // show performance
                                                            // timer messages

    public static final int PAGE_UP = 0;
    /**
     * Change codes for updateIndex; only the two *_WITH_ARROW codes and the two wrap codes have
     * cases there, so PAGE_UP or PAGE_DOWN refill the page at the unchanged top.
     */
    public static final int PAGE_DOWN = 1;
    public static final int PAGE_UP_WITH_ARROW = 2;
    public static final int PAGE_DOWN_WITH_ARROW = 3;
    protected static final int WRAP_TO_BOTTOM = 4;
    protected static final int WRAP_TO_TOP = 5;
    private static final boolean DEBUG_OUTPUT = false;
    /**
     * Used as the x of the text rectangle in PCustomLabel.paint: single-column rows start at 6 and
     * the first column of multi-column rows at 5.
     */
    public static final int DEFAULT_SINGLE_COL_LEFT_MARGIN = 6; // left margin
                                                                // quadrant in
                                                                // N pixels
    public static final int DEFAULT_MULTI_COL_LEFT_MARGIN = 5; // left margin
                                                               // for column 0
                                                               // (multi-col
                                                               // case) in N
                                                               // pixels

    private static final String FOCUS_EXT = "_focus";
    protected PPanel m_currentPanel = null; // Passed in. The panel this widget
                                            // is on.
    protected CellPhoneNumberText m_cellNumber = null; // Used for T9 text.
    /**
     * All row strings, cast to String when read and compared by equals; setList sets it to null
     * for null or empty input, and most methods test for null first.
     */
    protected PVector m_rows = new PVector();

    /**
     * Created in init; displayArrows and setVariables set their visibility, and their clicks reach
     * mouseScroll through the arrow mouse listeners.
     */
    private PButton m_upArrow = null;
    private PButton m_downArrow = null;
    private PPanel m_mainPanel = null;
    protected PPanel m_dataPanel = null;
    /**
     * One slot per displayed row, allocated by createDisplayLabels with length m_displayRow; slots
     * stay null until createCustomLabel fills them. Slot i shows m_rows[m_topIndex + i], or empty
     * text past the list end, and removeAll sets the array to null.
     */
    protected PCustomLabel[] m_displayLabels = null;
    /**
     * Each value is in thousandths of the label width and gives the left edge of the next column,
     * so entry i places column i + 1; only the multi-column constructor sets it, after checking
     * length and signs.
     */
    protected int[] m_displayColumnWidths = null; // null or # elements =
                                                  // m_displayColumns
    private Image m_imageUpArrow;
    private Image m_imageDownArrow;
    /**
     * Default background constant; the color constructors and setBackgrndColor replace it, and
     * getOrgBackgroundColor returns it.
     */
    private Color m_orgBackground = GUIColor.asConstant("NoVideoBleed");
    /**
     * When set, PCustomLabel.paint draws row text in this color; the selected color below replaces
     * it only for rows that are currently selected and only when both are set.
     */
    protected Color m_customLabelTextColor = null;
    protected Color m_customLabelSelectedTextColor = null;
    /**
     * Last key event ID seen by consumeNavigationEvent.
     */
    private int m_lastKeyNav;
    private int m_imageSize;
    /**
     * -1 means no selection; valid values run 0 to m_displayRow - 1, and scrollUp and scrollDown
     * change it together with m_currentIndex.
     */
    protected int m_currentDisplayIndex = -1; // Currently displayed selected
                                              // entry.
    protected int m_currentIndex = -1; // Index of selected text
    /**
     * -1 means unset; setVariables turns all three indices into 0 as soon as any is negative and a
     * row is visible.
     */
    protected int m_topIndex = -1; // Index of text on top of displayed list.
    /**
     * Number of slots and grid rows; init reads it to size both the label array and the
     * GridLayout.
     */
    protected int m_displayRow = 8;
    /**
     * Above 1, each row's text is split by parseDelimitedString and painted in separate columns.
     */
    protected int m_displayColumns = 1;
    protected int m_padding = 2;
    private boolean m_showArrows = true;
    private boolean m_showSelectionAlways = false;
    /**
     * Read by isSelected: while true the slot at m_currentDisplayIndex paints as selected even
     * without focus; setVariables sets it to whether any entry is visible.
     */
    private boolean m_alwaysShowSelection = false;
    /**
     * Item listeners stored with each listener as both key and value; updateItemListeners walks
     * the values.
     */
    protected PHashtable m_hashItemListener = new PHashtable(4);
    /**
     * Screen code given to constructors, -1 otherwise; codes 0 and 4 make init pick a larger bold
     * font and make PCustomLabel use other backgrounds, focus drawing and text colors.
     */
    protected int m_screen = -1;
    /**
     * Written by PCustomLabel.paintBackground with the label height on screens 0 and 4.
     */
    protected int m_displayLabelHeight = 0;

    /**
     * Padding is 2 on each side before init, and init then calls setupPadding again with 14 and 5.
     */
    public PListCtrl() {
        setLayout(new BorderLayout());
        setupPadding(m_padding, m_padding);
        init();
    }

    /**
     * Padding width comes from the argument while height stays the default 2; m_screen is stored
     * before init so init picks the font from it.
     */
    public PListCtrl(int rows, int imageSize, int padding, int screen) {
        setBackgrndImage(imageSize);
        setLayout(new BorderLayout());
        setupPadding(padding, m_padding);
        m_displayRow = rows;
        m_screen = screen;
        init();
    }

    /**
     * m_screen stays -1 here, so init takes the smaller default font.
     */
    public PListCtrl(int rows, int imageSize, Color bgColor, Color customLabelTextColor) {
        setBackgrndImage(imageSize);
        setLayout(new BorderLayout());
        setupPadding(m_padding, m_padding);
        setBackgrndColor(bgColor);
        m_displayRow = rows;
        m_orgBackground = bgColor;
        m_customLabelTextColor = customLabelTextColor;
        init();
    }

    /**
     * Column mode needs cols above 1; the widths are kept only when the array length equals cols
     * and no value is negative, otherwise m_displayColumnWidths stays null and paint spaces the
     * columns evenly. Example: cols 3 with {300, 600, 1000} is kept, with {300, 600} it is
     * dropped.
     */
    public PListCtrl(int rows, int cols, int[] colWidthArr, int imageSize, Color bgColor,
            Color customLabelUnselectedTextColor, Color customLabelSelectedTextColor, int screen) {
        setBackgrndImage(imageSize);
        setLayout(new BorderLayout());
        setupPadding(m_padding, m_padding);
        setBackgrndColor(bgColor);
        m_displayRow = rows;
        m_orgBackground = bgColor;
        m_customLabelTextColor = customLabelUnselectedTextColor;
        m_customLabelSelectedTextColor = customLabelSelectedTextColor;
        m_screen = screen;
        if (cols > 1) {
            m_displayColumns = cols; // Enter column mode.
            if ((colWidthArr != null) && (cols == colWidthArr.length)) // Ensure
                                                                       // that
                                                                       // col
                                                                       // array
                                                                       // is of
                                                                       // correct
                                                                       // size.
            {
                boolean positiveValues = true;
                for (int i = 0; i < colWidthArr.length; ++i) // Ensure that col
                                                             // array values
                                                             // only contains
                                                             // positive #'s.
                {
                    if (colWidthArr[i] < 0) {
                        positiveValues = false;
                        break;
                    }
                }
                if (positiveValues) {
                    m_displayColumnWidths = colWidthArr;
                }
            }
        }

        init();
    }

    public PPanel getCurrentPanel() {
        return m_currentPanel;
    }

    public boolean alwaysShowSelection() {
        return m_alwaysShowSelection;
    }

    public void setAlwaysShowSelection(boolean show) {
        m_alwaysShowSelection = show;
    }

    public void addFocusListener(FocusListener l) {
        addFocusListener(l, getComponents()); // Add focus listener to all
                                              // components inside this
                                              // PListCtrl object.
        super.addFocusListener(l);
    }

    public void removeFocusListener(FocusListener l) {
        removeFocusListener(l, getComponents()); // Remove focus listener from
                                                 // all components inside this
                                                 // PListCtrl object.
        super.removeFocusListener(l);
    }

    /**
     * One PSpacer of sideWidth by topHeight is passed to all four border regions and marked not to
     * repaint its parent.
     */
    private void setupPadding(int sideWidth, int topHeight) {
        PSpacer spacer = new PSpacer(sideWidth, topHeight); // Leave some space
                                                            // around the list
        spacer.setDoNotRepaintParent(true); // Padding spacer is set to not
                                            // notify Parent of repaint.

        add(spacer, BorderLayout.NORTH);
        add(spacer, BorderLayout.EAST);
        add(spacer, BorderLayout.WEST);
        add(spacer, BorderLayout.SOUTH);

    } // end setupPadding()

    public void setBackgrndImage(int imageSize) {
        m_imageSize = imageSize;
    }

    public void setBackgrndColor(Color color) {
        m_orgBackground = color;
    }

    /**
     * Painting is skipped entirely when the caller thread is named AsyncEvent or
     * RemoteControlThread, compared ignoring case; on other threads it paints normally.
     */
    public void paint(Graphics g) {
        String sThreadName = Thread.currentThread().getName();
        if (!(sThreadName.equalsIgnoreCase("AsyncEvent") || sThreadName.equalsIgnoreCase("RemoteControlThread"))) {
            super.paint(g);
        }
    }

    /**
     * Builds the widget: font by screen code, the slot array, the arrow buttons with their images
     * and a data panel with a GridLayout of m_displayRow rows by 1 column. Constructors set
     * m_displayRow, m_screen and colors before calling it, because it reads them.
     */
    public void init() {
        switch (m_screen) {
        case 0:
        case 4:
            setFont(GUIFont.getFont(GUIFont.getBaselineSize() + 2, Font.BOLD));
            break;
        default:
            setFont(GUIFont.getFont(GUIFont.getBaselineSize() - 2));
            break;
        }
        // The slot array gets its length from m_displayRow here and is not resized later.
        createDisplayLabels();
        m_imageUpArrow = ImageManager.getImage("MoreArrow_up.png", this);
        m_imageDownArrow = ImageManager.getImage("MoreArrow_down.png", this);

        m_upArrow = new PButton();
        m_upArrow.setImage(m_imageUpArrow);
        // Arrows are marked not focus traversable; they act only through the mouse listeners added
        // at the end of init.
        m_upArrow.setFocusTraversabled(false);
        m_upArrow.setVisible(true);

        m_downArrow = new PButton();
        m_downArrow.setImage(m_imageDownArrow);
        m_downArrow.setFocusTraversabled(false);
        m_downArrow.setVisible(true);

        m_dataPanel = new PPanel();
        // Initial size only; BorderLayout resizes it to the center region on layout.
        m_dataPanel.setSize(400, 400);
        m_dataPanel.setBackground(null);

        setDoNotRepaintParent(true);
        m_upArrow.setDoNotRepaintParent(true);
        m_downArrow.setDoNotRepaintParent(true);
        m_dataPanel.setDoNotRepaintParent(false); // Panel will notify Parent of
                                                  // repaint.

        GridLayout layout = new GridLayout(m_displayRow, 1);
        m_dataPanel.setLayout(layout);

        setLayout(new BorderLayout());
        // Padding spacers are added again, here 14 wide and 5 high.
        setupPadding(14, 5); // (X, Y) pixel distance from border

        add(m_upArrow, BorderLayout.NORTH);
        add(m_dataPanel, BorderLayout.CENTER);
        add(m_downArrow, BorderLayout.SOUTH);

        setEnabled(true);
        // Starts empty and is used by handleKeyboardShortCut to turn digit keys into search
        // characters.
        m_cellNumber = new CellPhoneNumberText("", "");

        m_downArrow.addMouseListener(new DownArrowMouseListener(this));
        m_upArrow.addMouseListener(new UpArrowMouseListener(this));
    }

    /**
     * Allocates only while the array is null, so a later change of m_displayRow does not resize
     * it; slots stay null until createCustomLabel fills them.
     */
    public void createDisplayLabels() {
        if (m_displayLabels == null) {
            m_displayLabels = new PCustomLabel[m_displayRow];
        }
    }

    public Color getOrgBackgroundColor() {
        return m_orgBackground;
    }

    public void setDisplayRows(int rows) {
        m_displayRow = rows;
    }

    public int getDisplayRows() {
        return m_displayRow;
    }

    /**
     * An index outside 0 to m_displayRow - 1 falls back to slot 0, e.g. index 9 with 8 rows
     * returns slot 0; the slot itself may still be null.
     */
    public PCustomLabel getDisplayLabel(int index) {
        if (m_displayLabels != null) {
            if ((index < 0) || (index >= m_displayRow)) {
                index = 0;
            }
            return m_displayLabels[index];
        }
        return null;
    }

    public PPanel getDataPanel() {
        return m_dataPanel;
    }

    public void setCurrentPanel(PPanel panel) {
        m_currentPanel = panel;
    }

    //
    // Re-populates list to reflect current panel status
    //
    public void buildPanel() {
        createDisplayLabels();
        // Indices are captured before the rebuild and written back after it. This keeps the
        // selection and scroll position unchanged even if focus handlers run while labels are
        // removed and re-added, unless the top index lies past the list end, in which case all
        // three are unset. They are restored only when the data panel exists.
        int displayIndex = m_currentDisplayIndex;
        int currentIndex = m_currentIndex;
        int topIndex = m_topIndex;

        if (m_dataPanel != null) {
            m_dataPanel.removeAll();
        }

        // Example: 5 rows and a top of 7 unset all three, setupListData then fills from row 0, and
        // setList's later setVariables call turns the -1 values into 0.
        if (topIndex > m_rows.size()) {
            displayIndex = -1;
            currentIndex = -1;
            topIndex = -1;
        }

        // setupListData treats a negative top as 0, so -1 here fills from the first row.
        setupListData(topIndex);

        if (m_dataPanel != null) {
            m_currentDisplayIndex = displayIndex;
            m_currentIndex = currentIndex;
            m_topIndex = topIndex;
            m_dataPanel.repaint();
        }
    }

    /**
     * Reuses a filled slot: empty text stops focus traversal but does not hide the label, and
     * non-empty text makes it visible and traversable. Negative rows and null slots are ignored.
     * With bAddToPanel the label is appended, so callers clear the data panel first and fill from
     * row 0 to keep grid order.
     */
    private void setDisplayLabel(int row, String label, boolean bAddToPanel) {
        if ((row >= 0) && (m_displayLabels[row] != null)) {
            if (label.equals("")) {
                m_displayLabels[row].setText("");
                m_displayLabels[row].setFocusTraversabled(false);
            } else {
                m_displayLabels[row].setText(label);
                m_displayLabels[row].setVisible(true);
                m_displayLabels[row].setFocusTraversabled(true);
                m_displayLabels[row].addActionListener(this);
            }
            if ((m_dataPanel != null) && bAddToPanel) {
                m_dataPanel.add(m_displayLabels[row]);
            }
        }
    }

    /**
     * Makes a new label for the slot, replacing any label already there, and appends it to the
     * data panel when asked; createDisplayLabels first makes sure the array exists.
     */
    public void createCustomLabel(int row, String label, boolean bAddToPanel) {
        if (row >= 0) {
            createDisplayLabels();
            m_displayLabels[row] = getCustomLabel(label);
            if ((m_dataPanel != null) && bAddToPanel) {
                m_dataPanel.add(m_displayLabels[row]);
            }
        }
    }

    protected void createCustomLabel(int row, Object obj, boolean bAddToPanel) {

    }

    /**
     * Clears the data panel and puts an empty label in every slot, then unsets the selected row
     * and top while leaving m_currentDisplayIndex as it was; displayArrows then hides both arrows
     * because no slot has text.
     */
    public void buildEmptyPanel() {
        createDisplayLabels();
        if (m_dataPanel != null) {
            m_dataPanel.removeAll();
        }
        String label = "";
        for (int row = 0; row < m_displayRow; row++) {
            if (m_displayLabels[row] != null) {
                setDisplayLabel(row, label, true);
            } else {
                createCustomLabel(row, label, true);
            }
        }
        m_currentIndex = -1;
        m_topIndex = -1;
        displayArrows();
        m_dataPanel.repaint();
    }

    /**
     * Replaces the row data and redraws it. Slot 0 decides the path: when it is filled, buildPanel
     * clears and refills while keeping the indices; when it is still null, as on the first call,
     * setupListData creates labels from m_topIndex. The final setVariables sets arrows and moves
     * unset indices to 0 when rows show, or to -1 when none do.
     */
    public void setList(PVector list) {
        long nStartTime = 0;
        long nDiff = 0;
        nStartTime = System.currentTimeMillis();

        if ((list != null) && (list.size() > 0)) {
            m_rows = list;
        } else {
            m_rows = null;
        }

        if (m_rows != null) {
            createDisplayLabels();
            if (m_displayLabels[0] != null) {
                buildPanel();
            } else {
                setupListData(m_topIndex);
            }
        } else {
            // With no data, unfilled slots get new empty labels, while filled slots are blanked in
            // place; since nothing is then visible, setVariables clears the selection.
            if (m_displayLabels[0] == null) {
                for (int i = 0; i < m_displayRow; i++) {
                    String label = "";
                    createCustomLabel(i, label, true);
                }
            } else {
                for (int j = 0; j < m_displayRow; j++) {
                    String label = "";
                    setDisplayLabel(j, label, true);
                }
                if (getNumVisibleEntries() == 0) {
                    setVariables(false);
                } else {
                    setVariables(true);
                }
                m_dataPanel.repaint();
            }

            displayArrows();
        }
        // Runs on both paths, so with data the arrows follow the new size and any index unset by
        // buildPanel becomes 0.
        if (getNumVisibleEntries() == 0) {
            setVariables(false);
        } else {
            setVariables(true);
        }
    }

    ///// setVariables() //////
    // Sets m_alwaysShowSelection, m_currentDisplayIndex, m_currentIndex,
    // m_topIndex, m_upArrow and m_downArrow.
    protected void setVariables(boolean exist) {
        m_alwaysShowSelection = exist; // Always show selection if entry exists.
        if (exist) {
            // The up arrow is shown for any top index above 0.
            if (m_topIndex > 0) // Only set up arrow if needed to
                                           // scroll up.
            {
                m_upArrow.setVisible(true);
            } else {
                m_upArrow.setVisible(false);
            }

            // Example: 8 rows, 20 entries, top 0 gives 0 + 8 < 20, so the down arrow shows. An
            // unset top counts as 0, and otherwise the arrow is hidden.
            if ((Math.max(m_topIndex, 0) + m_displayRow) < m_rows.size()) // Down arrow only
                                                              // displays when
                                                              // there are still
                                                              // entries to scroll
                                                              // down to.
            {
                m_downArrow.setVisible(true);
            } else {
                m_downArrow.setVisible(false);
            }

            // Any negative index resets all three to the first row; no focus request is made here.
            if (m_currentDisplayIndex < 0 || m_currentIndex < 0 || m_topIndex < 0) {
                m_currentDisplayIndex = 0;
                m_currentIndex = 0;
                m_topIndex = 0;
            }
        } else {
            m_upArrow.setVisible(false);
            m_downArrow.setVisible(false);
            m_currentDisplayIndex = -1;
            m_currentIndex = -1;
            m_topIndex = -1;
        }
    }

    /**
     * The label's owner and parent are this list, and it reports to this list's action, key and
     * focus handlers; that wiring lets keys on a focused row scroll the list and focus changes
     * update the selection. The font is copied from the list, so init's screen-based font reaches
     * the rows.
     */
    protected PCustomLabel getCustomLabel(String text) {
        PCustomLabel rc;

        rc = new PCustomLabel(this, this, text, 0);
        rc.setForeground(GUIColor.asConstant("TitleText"));
        rc.setBackground(null); // transparent
        rc.addActionListener(this);
        rc.addKeyListener(this);
        rc.addFocusListener(this);

        rc.setFont(this.getFont());
        rc.setDoNotRepaintParent(false);

        if (!text.equals("")) {
            rc.setVisible(true);
            rc.setFocusTraversabled(true);
        } else {
            rc.setFocusTraversabled(false);
        }

        return rc;
    }

    protected PCustomLabel getCustomLabel(Object obj) {
        return null;
    }

    public void showSelectedAlways(boolean b) {
        m_showSelectionAlways = b;
    }

    /**
     * Stores the slot as current and requests focus on it; focusGained then sets m_currentIndex
     * from the label text. Rows at or past m_displayRow and null slots are ignored, and true is
     * returned in each case.
     */
    public boolean setSelected(int row) {
        if (row < m_displayRow && m_displayLabels[row] != null) {
            m_currentDisplayIndex = row;
            m_displayLabels[row].requestFocus();
        }
        return true;
    }

    /**
     * Down shows while rows remain below the window: 20 rows, top 8 and 8 slots gives 20 > 16,
     * shown, while top 12 gives 20 > 20, hidden. Up shows for a top above 0. Both hide when no
     * slot has text. Unlike setVariables, a top of -1 is used as it is, so with 8 slots the test
     * becomes size > 7.
     */
    public void displayArrows() {
        if (m_rows != null && (m_rows.size() > (m_topIndex + m_displayRow) && (getNumVisibleEntries() > 0))) {
            m_downArrow.setVisible(true);
        } else {
            m_downArrow.setVisible(false);
        }

        if (m_topIndex > 0 && (getNumVisibleEntries() > 0)) {
            m_upArrow.setVisible(true);
        } else {
            m_upArrow.setVisible(false);
        }
    }

    /**
     * Returns the selected row string, or an empty string when there are no rows, no selection or
     * the index lies past the end; getSelectedObjects and handleKeyboardShortCut rely on it.
     */
    public String getText() {
        if (m_rows != null) {
            if (m_currentIndex != -1 && m_currentIndex < m_rows.size()) {
                return (String) m_rows.get(m_currentIndex);
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    public void setText(Object obj) {

    }

    /**
     * Selects the first row equal to text and scrolls so it shows. The top comes from three cases:
     * the row itself when it is row 0 or a full page remains from it, 0 when the list is shorter
     * than a page, otherwise the last full page. Example: 20 rows, 8 slots, text at row 15: 20 -
     * 15 = 5 < 8, so the top is 12 and row 15 lands in slot 3.
     */
    public void setText(String text) {
        int rowCount = 0;
        int listIndex = -1; // Used to tell if text is represented in m_rows. If
                            // not represented, listIndex = -1; else, listIndex
                            // = location within m_rows vector.
        String label = null;

        if (m_rows != null) {
            rowCount = Math.min(m_rows.size(), m_displayRow);

            for (int i = 0; i < m_rows.size(); i++) {
                if (m_rows.get(i).equals(text)) {
                    listIndex = i;
                    break;
                }
            }

            if (listIndex != -1) {
                if (listIndex == 0 || ((m_rows.size() - listIndex >= m_displayRow))) {
                    m_topIndex = listIndex;
                    m_currentIndex = m_topIndex;
                } else if (m_rows.size() - m_displayRow < 0) {
                    m_topIndex = 0;
                    m_currentIndex = listIndex;
                } else {
                    m_topIndex = m_rows.size() - m_displayRow;
                    m_currentIndex = listIndex;
                }

                // Slots are relabeled in place without adding them to the data panel again, since
                // they are already on it; null slots stay null.
                for (int row = 0; row < rowCount; row++) {
                    if ((row + m_topIndex) < m_rows.size()) {
                        label = (String) m_rows.get(row + m_topIndex);
                        if (m_displayLabels[row] != null) {
                            setDisplayLabel(row, label, false);
                        }
                    } else {
                        if (m_displayLabels[row] != null) {
                            setDisplayLabel(row, "", false);
                        }
                    }
                }
            }

            // Empty label slots are skipped. The first label with equal text gets focus,
            // even when text was not found in m_rows.
            for (int j = 0; j < m_displayLabels.length; j++) {
                if (m_displayLabels[j] != null && text.equals(m_displayLabels[j].getText())) {
                    setSelected(j);
                    break;
                }
            }
            m_dataPanel.repaint();
            // Arrows are recomputed from the new top.
            displayArrows();
        }
    }

    /**
     * Index into m_rows of the selection, -1 when none.
     */
    public int getTextIndex() {
        return m_currentIndex;
    }

    /**
     * Drops every slot, the array, the m_cellNumber helper and all item listeners before removing
     * the children; with the array null, createDisplayLabels allocates a new one on the next
     * build.
     */
    public void removeAll() {
        int row;
        for (row = 0; row < m_displayRow; row++) // Take away all references to
                                                 // PCustomLabel objects.
        {
            m_displayLabels[row] = null;
        }

        m_displayLabels = null;
        m_cellNumber = null;
        m_hashItemListener.clear();
        super.removeAll();
    }

    public void setShowArrows(boolean value) {
        m_showArrows = value;
    }

    /**
     * Reports enabled regardless of earlier setEnabled calls.
     */
    public boolean isEnabled() {
        return true;
    }

    public boolean isFocusTraversable() {
        return true;
    }

    /**
     * Passes focus on to the slot at m_currentDisplayIndex; with no selection nothing takes focus,
     * not even this panel.
     */
    public void requestFocus() {
        if (getCurrentDisplayLabel() != null) {
            getCurrentDisplayLabel().requestFocus();
        }
    }

    /**
     * Null is ignored; the listener is stored as its own key.
     */
    public void addItemListener(ItemListener l) {
        if (l != null) {
            m_hashItemListener.put(l, l);
        }
    }

    public void removeItemListener(ItemListener l) {
        if (l != null) {
            m_hashItemListener.remove(l);
        }
    }

    /**
     * One-element array holding the selected text, an empty string when nothing is selected.
     */
    public Object[] getSelectedObjects() {
        return new Object[] { getText() };
    }

    /**
     * Builds one ITEM_STATE_CHANGED event whose item is the component and whose state change is
     * eventType, then hands it to each stored listener; a null component sends nothing.
     */
    protected void updateItemListeners(int eventType, Component selectedItem) {
        if (selectedItem == null) {
            return;
        }

        // The changed component is the item, and eventType is passed as the state change.
        java.awt.event.ItemEvent event = new java.awt.event.ItemEvent(this,
                java.awt.event.ItemEvent.ITEM_STATE_CHANGED, selectedItem, eventType);

        Enumeration e = m_hashItemListener.elements();
        ItemListener l = null;
        while (e.hasMoreElements()) {
            l = (ItemListener) e.nextElement();
            if (l != null) {
                l.itemStateChanged(event);
            }
        }

    }

    /**
     * When a row label gains focus, m_currentIndex becomes the first row with the same text and
     * m_currentDisplayIndex the first slot with that text, and the slot focused before is
     * repainted to drop its focus look. Duplicate row texts therefore resolve to the first match.
     * Listeners get SELECTED for any component, label or not.
     */
    public void focusGained(FocusEvent e) {
        if (e != null) {
            Component comp = e.getComponent();
            boolean bLabel = false;
            int prevCurrentIndex = m_currentDisplayIndex;

            for (int row = 0; row < m_displayLabels.length; row++) {
                if (e.getSource() == m_displayLabels[row]) {
                    bLabel = true;
                    break;
                }
            }

            if (bLabel) {
                String str = null;

                if (m_rows != null) {
                    for (int i = 0; i < m_rows.size(); i++) {
                        if (((PCustomLabel) e.getSource()).getText().equals(m_rows.get(i))) {
                            m_currentIndex = i;
                            break;
                        }
                    }
                }

                str = ((PCustomLabel) e.getSource()).getText();

                for (int j = 0; j < m_displayLabels.length; j++) {
                    if (str.equals(m_displayLabels[j].getText())) {
                        m_currentDisplayIndex = j;
                        break;
                    }
                }

                if ((prevCurrentIndex >= 0) && (prevCurrentIndex < m_displayLabels.length)
                        && (prevCurrentIndex != m_currentDisplayIndex) && (m_displayLabels[prevCurrentIndex] != null)) {
                    // Repaint the previously focused entry to remove its
                    // focus drawing.
                    m_displayLabels[prevCurrentIndex].repaint();
                }
            }

            updateItemListeners(java.awt.event.ItemEvent.SELECTED, comp);
        }

        // Navigation repeat is switched on while focus is in the list and off again in focusLost.
        NativeAccess.setAllowNavigationRepeat(true);
    }

    /**
     * Recomputes m_currentDisplayIndex from the losing label's text, so the slot stays recorded
     * after focus leaves the list; listeners get DESELECTED.
     */
    public void focusLost(FocusEvent e) {
        if (e != null) {
            Component comp = e.getComponent();
            boolean bLabel = false;

            for (int row = 0; row < m_displayLabels.length; row++) {
                if (comp == m_displayLabels[row]) {
                    bLabel = true;
                    break;
                }
            }
            if (bLabel) {
                String str = null;

                str = ((PCustomLabel) comp).getText();

                for (int i = 0; i < m_displayLabels.length; i++) {
                    if (str.equals(m_displayLabels[i].getText())) {
                        m_currentDisplayIndex = i;
                        break;
                    }
                }
            }
            updateItemListeners(java.awt.event.ItemEvent.DESELECTED, comp);
        }

        NativeAccess.setAllowNavigationRepeat(false);
    }

    /**
     * Turns a click on an arrow button into a KEY_RELEASED event for VK_UP or VK_DOWN with the
     * arrow as source and sends it through keyReleased, so clicks and keys share one scroll path;
     * other sources return false.
     */
    protected boolean mouseScroll(MouseEvent e) {
        int keyEvent = -1;
        if (m_upArrow.equals(e.getSource())) {
            keyEvent = KeyEvent.VK_UP;
        } else if (m_downArrow.equals(e.getSource())) {
            keyEvent = KeyEvent.VK_DOWN;
        }

        if (keyEvent != -1) {
            keyReleased(new KeyEvent((Component) e.getSource(), KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                    keyEvent));
        }

        return (keyEvent != -1);
    }

    public void actionPerformed(ActionEvent e) {
    }

    public void update(Message msg) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * The data panel is repainted only when the handler consumed the event, which happens for
     * paging, wrapping and shortcut keys.
     */
    public void keyReleased(KeyEvent e) {
        keyEventHandler(e);
        if (e.isConsumed()) {
            if (m_dataPanel != null) {
                m_dataPanel.repaint();
            }
        }
    }

    /**
     * Only KEY_RELEASED is handled, so each press moves once. Up and down scroll, left and right
     * are ignored, and any other key goes to the shortcut search and is consumed whether or not a
     * row matched.
     */
    public void keyEventHandler(KeyEvent e) {
        boolean defaultEvent = false;
        if (e.getID() == KeyEvent.KEY_RELEASED) // Release event, once for every
                                                // key press.
        {
            boolean consumeEvent = false;

            Component source = (Component) e.getSource();

            switch (e.getKeyCode()) {
            case KeyEvent.VK_DOWN:
                scrollDown(e);
                break;
            case KeyEvent.VK_UP:
                scrollUp(e);
                break;
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_RIGHT:
                break;
            default:
                handleKeyboardShortCut(e.getKeyChar());
                e.consume();
            }
        }
    } // end keyEventHandler()

    /**
     * A label counts as selected without focus only while m_alwaysShowSelection is set and it is
     * the slot at m_currentDisplayIndex; PCustomLabel.currentlySelected uses this when painting.
     */
    protected boolean isSelected(PCustomLabel label) {
        if (m_alwaysShowSelection) {
            if (getCurrentDisplayLabel() != null) {
                return getCurrentDisplayLabel().equals(label);
            }

            return false;
        }

        return false;
    }

    public PCustomLabel[] getCurrentDisplayLabels() {
        if (m_displayLabels != null) {
            return m_displayLabels;
        } else {
            return null;
        }
    }

    /**
     * Returns null when the array is gone or the index is -1 or not below m_displayRow; a null
     * slot is returned as is.
     */
    public PCustomLabel getCurrentDisplayLabel() {
        if (m_displayLabels != null) {
            if ((m_currentDisplayIndex != -1) && (m_currentDisplayIndex < m_displayRow)) {
                return m_displayLabels[m_currentDisplayIndex];
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public int getCurrentDisplayIndex() {
        return m_currentDisplayIndex;
    }

    /**
     * Values outside 0 to m_displayRow - 1 are ignored; no focus change is made.
     */
    public void setCurrentDisplayIndex(int displayIndex) {
        if ((displayIndex >= 0) && (displayIndex < m_displayRow)) {
            m_currentDisplayIndex = displayIndex;
        }
    }

    public int getCurrentTopIndex() {
        return m_topIndex;
    }

    /**
     * Accepts 0 up to the row count inclusive and only stores the value; slots change on the next
     * buildPanel or setupListData.
     */
    public void setCurrentTopIndex(int topIndex) {
        if ((topIndex >= 0) && (m_rows != null) && (topIndex <= m_rows.size())) {
            m_topIndex = topIndex;
        }
    }

    /**
     * Counts slots among the first m_displayRow whose text is non-empty; blanked labels are not
     * counted, which is how setList and displayArrows detect an empty list.
     */
    public int getNumVisibleEntries() {
        int cnt = 0;

        if (m_displayLabels != null) {
            for (int i = 0; i < m_displayRow; i++) {
                if ((m_displayLabels[i] != null) && (!m_displayLabels[i].getText().equals(""))) {
                    cnt++;
                }
            }
        }

        return cnt;
    }

    //////// scrollUp() ///////////////////
    protected void scrollUp(KeyEvent e) {
        if (m_rows != null) {
            if (m_currentDisplayIndex > 0) {
                m_currentIndex--;
                m_currentDisplayIndex--;
                setSelected(m_currentDisplayIndex);
            } else if (m_currentIndex != 0 && m_currentIndex == m_topIndex) {
                e.consume();
                updateIndex(PAGE_UP_WITH_ARROW);
            } else if (m_currentDisplayIndex == 0) {
                e.consume();
                updateIndex(WRAP_TO_BOTTOM);
            }
        }
    } // end scrollUp()

    //////// scrollDown() ///////////////////
    protected void scrollDown(KeyEvent e) {
        if ((m_rows != null) && ((m_rows.size() - 1) >= m_currentIndex)) {
            if (m_currentIndex == (m_rows.size() - 1)) {
                e.consume();
                updateIndex(WRAP_TO_TOP);
            } else if (m_currentIndex < (m_topIndex + m_displayRow - 1)) // This
                                                                         // is
                                                                         // normal
                                                                         // scroll
                                                                         // down
            {
                m_currentIndex++;
                m_currentDisplayIndex++;
                setSelected(m_currentDisplayIndex);
            }
            // The selected entry is the last one on the displayed page.
            else if (m_currentIndex != (m_rows.size() - 1)
                    && m_currentIndex == (m_topIndex + m_displayRow - 1)) // Page
                                                                          // down
            {
                e.consume();
                updateIndex(PAGE_DOWN_WITH_ARROW);
            }
        }
    } // end scrollDown()

    /**
     * Computes a new top for the change code, refills the slots from it, finds the old selection
     * text in m_rows and focuses the slot that shows it. Nothing happens while rows are null or no
     * slot is selected.
     */
    public void updateIndex(int change) {
        String strCurrentSelection = null;
        String label = null;
        int rowCount = (m_rows != null) ? Math.min(m_rows.size(), m_displayRow) : 0;

        if ((m_rows != null) && (m_currentDisplayIndex != -1)) {
            if (getCurrentDisplayLabel() != null) {
                // The selection text is read before the refill because setupListData overwrites
                // the slot texts.
                strCurrentSelection = getCurrentDisplayLabel().getText();
            } else {
                strCurrentSelection = "";
            }
            switch (change) {
            case PAGE_UP_WITH_ARROW:
                // The new top lies one page minus one row up, so the old top row moves to the
                // bottom slot and stays selected. Example with 8 slots: top and current 16 give 16
                // > 8, so the top becomes 16 - 7 = 9 and row 16 sits in slot 7; current below 8
                // goes to top 0, and current exactly 8 gives top 1.
                if (m_currentIndex > m_displayRow) // Can display full page if
                                                   // currentIndex > page size.
                {
                    m_topIndex = m_topIndex - (m_displayRow - 1); // page up to
                                                                  // unstaggered
                                                                  // position
                } else if (m_currentIndex < m_displayRow) // Can not display
                                                          // full page if
                                                          // currentIndex < page
                                                          // size.
                {
                    m_topIndex = 0; // scroll up to topmost
                } else {
                    m_topIndex = 1;
                }

                break;
            case PAGE_DOWN_WITH_ARROW:
                // The selected last slot's row becomes the top when a full page fits below it,
                // otherwise the top moves by the rows left. Example with 20 rows and 8 slots: top
                // 0, current 7 gives 15 <= 19, so top 7; top 8, current 15 gives 23 > 19, so top 8
                // + (19 - 15) = 12, showing rows 12 to 19.
                if ((m_currentIndex + m_displayRow) <= (m_rows.size() - 1)) // Current
                                                                            // index
                                                                            // lower
                                                                            // than
                                                                            // bottom
                                                                            // desired
                                                                            // top
                                                                            // index.
                {
                    m_topIndex = m_currentIndex;
                } else {
                    m_topIndex = m_topIndex + ((m_rows.size() - 1) - m_currentIndex);
                }

                break;

            case WRAP_TO_BOTTOM:
                // Example: 20 rows and 8 slots wrap to top 12, showing the last 8 rows.
                if (m_rows.size() > m_displayRow) // Wrap to bottom if have full
                                                  // page of entries.
                {
                    m_topIndex = m_rows.size() - m_displayRow;
                } else {
                    m_topIndex = 0;
                }

                break;

            case WRAP_TO_TOP:
                m_topIndex = 0; // Wrap to top.
                break;
            }

            // Tops outside 0 to size - 1 skip the refill and are clamped to 0 or size - 1 without
            // redrawing the slots.
            if ((m_topIndex >= 0) && (m_topIndex <= (m_rows.size() - 1))) {
                if (m_dataPanel != null) {
                    // Clearing first lets setupListData append the labels back in slot order.
                    m_dataPanel.removeAll();
                }

                setupListData(m_topIndex);

                // Matched by text, so duplicate row strings resolve to the first occurrence.
                for (int i = 0; i < m_rows.size(); i++) {
                    if (strCurrentSelection.equals(m_rows.get(i))) {
                        m_currentIndex = i;
                        break;
                    }
                }

                switch (change) {
                case PAGE_UP_WITH_ARROW:
                case PAGE_DOWN_WITH_ARROW:
                    // For paging, focus moves to the slot now showing the old selection text and
                    // the method returns early after displayArrows; if that text is not on the
                    // page, focus stays where it was.
                    for (int j = 0; j < m_displayLabels.length; j++) {
                        if (strCurrentSelection.equals(m_displayLabels[j].getText())) {
                            setSelected(j);
                            displayArrows();
                            return;
                        }
                    }
                    break;

                // Focuses the last filled slot: slot 7 with 20 rows and 8 slots, or slot size - 1
                // for a shorter list; focusGained then sets m_currentIndex to the new row.
                case WRAP_TO_BOTTOM:
                    if (m_rows.size() > m_displayRow) {
                        setSelected(m_displayRow - 1);
                    } else {
                        setSelected(m_rows.size() - 1);
                    }

                    break;

                case WRAP_TO_TOP:
                    setSelected(0);
                    break;
                }

                displayArrows();
            }

            else {
                if (m_topIndex < 0) {
                    m_topIndex = 0;
                } else {
                    m_topIndex = m_rows.size() - 1;
                }
            }
        }
    } // end updateIndex()

    /**
     * Letters search row first characters ignoring case: when the selection already starts with
     * that letter the search starts after it, so repeated presses step to the next matching row;
     * otherwise it starts at row 0. Digits go through m_cellNumber to get a character searched
     * from row 0. Other characters return false without moving.
     */
    protected boolean handleKeyboardShortCut(char keyChar) {
        boolean rc = false;

        if (Character.isLetter(keyChar)) {
            String current = getText().toLowerCase();
            if (current.length() > 0 && current.charAt(0) == Character.toLowerCase(keyChar)) {
                rc = jump(keyChar, m_currentIndex + 1, false);
            } else {
                rc = jump(keyChar, 0, false);
            }
        } else if (Character.isDigit(keyChar)) {
            char searchChar = m_cellNumber.next(rallavex.util.Math.atoi(keyChar));
            rc = jump(searchChar, 0, false);
        }

        return rc;
    } // end handleKeyboardShortCut()

    /**
     * Selects, through setText, the first row at or after startIndex whose first character is in
     * lookingFor. Letters searched without case match both cases, e.g. 'b' builds "Bb", while
     * digits and case-sensitive searches match only the exact character. Null rows are passed
     * over.
     */
    protected boolean jump(char baseChar, int startIndex, boolean caseSensitive) {
        boolean rc = false;

        if ((Character.isLetterOrDigit(baseChar)) && (m_rows != null)) {
            int count = m_rows.size();
            String foundStr = null;
            StringBuffer buf;
            String lookingFor;

            if ((caseSensitive) || (Character.isDigit(baseChar))) {
                buf = new StringBuffer("");
                buf.append(baseChar); // already the correct case
            } else {
                // search with a shiftlock cancelled key
                buf = new StringBuffer("");
                buf.append(Character.toUpperCase(baseChar));
                buf.append(Character.toLowerCase(baseChar));
            }
            lookingFor = buf.toString();

            char current;
            for (int index = startIndex; index < count && foundStr == null; index++) {
                foundStr = (String) m_rows.get(index);
                if (foundStr != null && foundStr.length() > 0) {
                    current = foundStr.charAt(0);
                    if (lookingFor.indexOf(current) == -1) {
                        foundStr = null;
                    }
                }
            }

            if (foundStr != null) {
                setText(foundStr);
                rc = true;
            }

        } else if (baseChar == '\0') {
            setText((String) m_rows.get(0));
            rc = true;
        } else if (baseChar == '\n') {
            setText((String) m_rows.get(m_rows.size() - 1));
            rc = true;
        }

        return rc;
    } // end jump()

    /////// consumeNavigationEvent() ///////////////////////////
    private boolean consumeNavigationEvent(KeyEvent e) {
        boolean bRC;
        if (m_lastKeyNav == e.getID()) {
            bRC = false;
        } else {
            bRC = true;
        }

        m_lastKeyNav = e.getID();
        return bRC;
    }

    ///// parseDelimitedString() /////////
    public String[] parseDelimitedString(String rawString) {
        TaskPreformace taskTimer = null;
        String[] parsedResultsArray = null;

        if ((rawString != null) && (rawString.length() > 0)) {
            NotificationToParse parser = new NotificationToParse(rawString.getBytes());
            parsedResultsArray = parser.getArray();
        }

        return parsedResultsArray;
    } // end parseDelimitedString()

    /**
     * Fills slots 0 to min(size, rows) - 1 from topIndex, reusing or creating labels and appending
     * each to the data panel. Example with 20 rows and 8 slots: top 12 shows rows 12 to 19, while
     * top 15 shows rows 15 to 19 and blanks slots 5 to 7. With 3 rows only slots 0 to 2 are
     * touched.
     */
    protected void setupListData(int topIndex) {
        int row;
        String label = null;
        int rowCount = Math.min(m_rows.size(), m_displayRow);

        // A negative top or one past the row count starts from row 0; a top equal to the count
        // leaves every slot blank.
        if ((topIndex < 0) || (topIndex > m_rows.size())) {
            topIndex = 0;
        }

        for (row = 0; row < rowCount; row++) {
            if ((row + topIndex) < m_rows.size()) {
                label = (String) m_rows.get(row + topIndex);
                if (m_displayLabels[row] != null) {
                    setDisplayLabel(row, label, true);
                } else {
                    createCustomLabel(row, label, true);
                }
            } else {
                if (m_displayLabels[row] != null) {
                    setDisplayLabel(row, "", true);
                } else {
                    createCustomLabel(row, "", true);
                }
            }
        }
    }

    /**
     * Row label painted according to the owning list's screen code, colors and column mode. owner
     * is the list whose fields it reads while painting; m_parent supplies selection state and
     * repaints and is cleared by removeAll. getCustomLabel passes the same list for both.
     */
    public static class PCustomLabel extends PLabel {
        private static final int STR_X_VALUE = 30; // Text has x = 30 after
                                                   // adding the selection
                                                   // boxes.
        protected Image m_image;
        /**
         * Focus variant of m_image, chosen by getCurrentImage; either stays null when not loaded.
         */
        protected Image m_imageFocus;
        protected int m_entryType;
        protected PListCtrl m_parent;
        protected Object m_storedObj;
        /**
         * When set, paint draws through drawTextWithImage and paintBackground shifts the
         * background right on formats 4 and 6.
         */
        protected boolean m_bDrawTextWithImage;
        /**
         * Focus state sampled at mouse release and read by mouseClicked.
         */
        protected boolean m_hadFocus;
        protected Color m_labelColor;

        private final PListCtrl owner;

        public PCustomLabel(PListCtrl owner, PListCtrl parent, String text, int just) {
            super(text, just);
            this.owner = owner;
            m_entryType = -1;
            m_parent = null;
            m_storedObj = null;
            m_bDrawTextWithImage = false;
            m_hadFocus = false;
            m_labelColor = GUIColor.asConstant("TitleText"); // Default label
                                                             // color. Can be
                                                             // set to other
                                                             // using the
                                                             // setDifferentLabelColor()
                                                             // method.

            m_parent = parent;
        }

        /**
         * Focus is sampled before super.mouseReleased handles the release, and AWT sends the
         * release before the click, so mouseClicked sees the focus state from before this release;
         * a click on an unfocused row is consumed.
         */
        public void mouseReleased(MouseEvent e) {
            m_hadFocus = hasFocus();
            super.mouseReleased(e);
            if ((e != null) && e.isConsumed()) {
                if (m_parent != null) {
                    // Asks the list to repaint within 1 ms.
                    m_parent.repaint(1L);
                }
            }
        }

        public void mouseClicked(MouseEvent e) {
            if (!m_hadFocus) {
                e.consume(); // Ignore the click if the label had no focus
                             // when the button was released.
            }
            super.mouseClicked(e);

        }

        public void setParent(PListCtrl parent) {
            m_parent = parent;
        }

        public void removeAll() {
            m_parent = null;
            super.removeAll();
        }

        public void setObject(Object obj) {
            m_storedObj = obj;
        }

        public Object getObject() {
            return m_storedObj;
        }

        public void setType(int type) {
            m_entryType = type;
        }

        public int getType() {
            return m_entryType;
        }

        /**
         * Focused, or reported selected by the list's isSelected, which depends on
         * m_alwaysShowSelection.
         */
        protected boolean currentlySelected() {
            boolean rc;

            rc = hasFocus();
            if (!rc && (m_parent != null) && m_parent.isSelected(this)) {
                rc = true;
            }

            return rc;
        }

        /**
         * While focused the text uses the NoVideoBleed color, otherwise the inherited
         * m_foreground.
         */
        public Color getForeground() {
            if (hasFocus()) {
                return GUIColor.asConstant("NoVideoBleed");
            }

            return m_foreground;
        }

        /**
         * Chooses the background by state: focused rows get focusBackground on screens 0 and 4 or
         * a focus-colored outline elsewhere; rows selected without focus get the selection outline
         * on screens 0 and 4 or an outline with the focus color; other rows get the plain color,
         * which is null on screens 0 and 4. Screens 0 and 4 also record the label height in the
         * list.
         */
        public void paintBackground(Graphics g) {
            int x = 0;
            Dimension dim = getSize();
            Color color;

            switch (owner.m_screen) {
            case 0:
            case 4:
                owner.m_displayLabelHeight = dim.height;
                color = null;
                break;
            default:
                color = getBackground();
                break;
            }

            switch (ScreenSetting.getCurrentScreenFormat()) {
            case 4:
                if (m_bDrawTextWithImage) {
                    // With an image, formats 4 and 6 start the background at x 30 or 50 and narrow
                    // the width by the same amount.
                    x = STR_X_VALUE;
                    dim.width -= x;
                }

                break;
            case 6:
                if (m_bDrawTextWithImage) {
                    x = 50;
                    dim.width -= x;
                }

                break;
            default:
                break;
            }

            if (hasFocus()) {
                switch (owner.m_screen) {
                case 0:
                case 4:
                    focusBackground(g, x, 0, dim.width, dim.height, GUIColor.getEDITFIELD_FOCUS_OUTER_BACKGROUND(),
                            GUIColor.getEDITFIELD_FOCUS_OUTER_BACKGROUND(), -1, -1);
                    break;
                default:
                    outlineBackground(g, x, 0, dim.width, dim.height, GUIColor.getEDITFIELD_FOCUS_OUTER_BACKGROUND(),
                            GUIColor.getEDITFIELD_FOCUS_OUTER_BACKGROUND());
                    break;
                }
            } else if (currentlySelected()) {
                switch (owner.m_screen) {
                case 0:
                case 4:
                    currentlySelectedBackground(g, x, 0, dim.width, dim.height, null,
                            GUIColor.getEDITFIELD_FOCUS_OUTER_BACKGROUND(), -1, -1);
                    break;
                default:
                    outlineBackground(g, x, 0, dim.width, dim.height, GUIColor.getEDITFIELD_FOCUS_OUTER_BACKGROUND(),
                            color);
                    break;
                }
            } else {
                outlineBackground(g, x, 0, dim.width, dim.height, color, color);
            }

        } // end paintBackground

        /**
         * Draws a rounded rectangle starting 30 px right of x and as wide as findPreferredWidth
         * minus 30; nothing is drawn when either color is null. Default arcs come from the height:
         * h 36 gives arcW 4 and arcH 12. A second rectangle inset 2 px at top and bottom is drawn
         * only when the two colors are different objects, compared by reference.
         */
        public final void focusBackground(Graphics g, int x, int y, int w, int h, Color colorOuter, Color colorInner,
                int arcW, int arcH) {
            if ((colorOuter != null) && (colorInner != null)) {
                Color colorPrev = g.getColor(); // save the current color to
                                                // reset before leaving
                if (arcW == -1) {
                    arcW = h / 9;
                }

                if (arcH == -1) {
                    arcH = h / 3;
                }
                int offsetX = 30;
                g.setColor(colorOuter);
                g.fillRoundRect(x + offsetX, y, findPreferredWidth() - offsetX, h, arcW, arcH);

                if (colorOuter != colorInner) {
                    int offsetXY = 2;
                    int offsetWH = 4;
                    g.setColor(colorInner);
                    g.fillRoundRect(x + offsetX, y + offsetXY, findPreferredWidth() - offsetX, h - offsetWH, arcW,
                            arcH);
                }

                g.setColor(colorPrev);
            }
        } // end focusBackground()

        /**
         * Draws the selection outline 30 px right of x, findPreferredWidth minus 30 wide with
         * corner 3, only when the colors differ by reference; paintBackground passes null as
         * outer, so a non-null inner color triggers it.
         */
        private void currentlySelectedBackground(Graphics g, int x, int y, int w, int h, Color colorOuter,
                Color colorInner, int arcW, int arcH) {
            if (colorOuter != colorInner) {
                int offsetX = 30;
                int offsetWH = 4;
                drawFocusOutline(g, x + offsetX, y, findPreferredWidth() - offsetX, h, 3);
            }
        }

        /**
         * Fills the whole rounded rectangle in COLOR_SELECTED, then one inset 2 px on every side
         * in the no-focus inner color, leaving a 2 px border; the previous color is restored.
         */
        public final void drawFocusOutline(Graphics g, int x, int y, int w, int h, int nSelectionWidth) {
            Color colorPrev = g.getColor();
            Color colorWithAlpa = GUIColor.getEDITFIELD_NOFOCUS_INNER_BACKGROUND();

            g.setColor(COLOR_SELECTED);
            g.fillRoundRect(x, y, w, h, nSelectionWidth, nSelectionWidth);
            setAttributeMode(g, 1, 255); // Layer this overtop
                                         // whatever is under
            g.setColor(colorWithAlpa);
            g.fillRoundRect(x + 2, y + 2, w - 4, h - 4, nSelectionWidth, nSelectionWidth);

            g.setColor(colorPrev);
        } // end drawFocusOutline()

        /**
         * Paints background, then text. Text color is the list's custom color when set, the
         * selected variant only for selected rows, else getForeground; on screens 0 and 4
         * single-column text is forced to NoVideoBleed when focused and TitleText otherwise.
         * Zero-width labels return before any drawing. Multi-column text is split and each column
         * drawn at its own left edge; single-column text is cut to one line and drawn at x 6.
         */
        public void paint(Graphics g) {
            TaskPreformace taskTimer = null;

            if (isVisible()) {
                Color color = null;
                Dimension dim = getSize();
                boolean dropShadow = false;
                int tempPreferredLines = -1;
                Rectangle defaultRect = new Rectangle(DEFAULT_SINGLE_COL_LEFT_MARGIN, 0, dim.width, dim.height);

                if (owner.m_customLabelTextColor != null) {
                    if ((owner.m_customLabelSelectedTextColor != null) && (currentlySelected())) {
                        color = owner.m_customLabelSelectedTextColor;
                    } else {
                        color = owner.m_customLabelTextColor;
                    }
                } else {
                    color = getForeground();
                }

                if (dim.width == 0) {
                    return;
                }

                // The drop shadow is used only when the text color equals TitleText.
                if ((color != null) && m_useDropShadow) {
                    dropShadow = color.equals(GUIColor.asConstant("TitleText"));
                }

                paintBackground(g);

                // Line counts are passed on only above 1; -1 lets the draw routine compute the
                // count itself.
                if (m_preferredLines > 1) {
                    tempPreferredLines = m_preferredLines;
                }

                if (owner.m_displayColumns > 1) {
                    String[] parsedLabelText = owner.parseDelimitedString(m_text);

                    if ((parsedLabelText != null) && (parsedLabelText.length > 0)) {
                        // Ensure that the col array length is the same as the
                        // # of strings in the parsedLabelText array.
                        if ((owner.m_displayColumnWidths != null)
                                && (owner.m_displayColumnWidths.length == parsedLabelText.length)) {
                            int[] columnLeftMarginPos = new int[owner.m_displayColumns];

                            for (int colCtr = 0; colCtr < owner.m_displayColumns; ++colCtr) {
                                if (colCtr == 0) {
                                    columnLeftMarginPos[colCtr] = DEFAULT_MULTI_COL_LEFT_MARGIN;
                                } else {
                                    // Column widths are given in 1/1000 of the
                                    // label width.
                                    // Example: label width 400 and first width 300 gives column 1
                                    // at 300 * 400 / 1000 = 120.
                                    columnLeftMarginPos[colCtr] = (owner.m_displayColumnWidths[colCtr - 1] * dim.width) / 1000;
                                }
                            }

                            for (int marginCtr = 0; marginCtr < columnLeftMarginPos.length; ++marginCtr) {
                                String formattedLabelText = "---"; // default
                                                                   // string in
                                                                   // case of
                                                                   // error or
                                                                   // empty

                                if (marginCtr == 0) {
                                    formattedLabelText = formatLabelText(parsedLabelText[marginCtr],
                                            columnLeftMarginPos[marginCtr], columnLeftMarginPos[marginCtr + 1]);
                                } else // Not first column. No truncation to do.
                                {
                                    formattedLabelText = parsedLabelText[marginCtr];
                                }

                                Rectangle tempRectColumn = new Rectangle(columnLeftMarginPos[marginCtr], 0, dim.width,
                                        dim.height);
                                int realWidth = dim.width - m_justification - 10;

                                drawText(g, tempRectColumn, makeTextFitSingleLine(formattedLabelText, realWidth), m_justification, m_position, color, dropShadow, -1);
                            }
                        }

                        else // If no col widths are specified, then
                             // just divide the space evenly.
                        {
                            // Column c starts at c * width / cols, e.g. 3 columns on 300 px start
                            // at 5, 100 and 200, with the first using the fixed margin; if the
                            // parsed count differs from the column count nothing is drawn.
                            if (owner.m_displayColumns == parsedLabelText.length) {
                                int defaultColWidth = dim.width / owner.m_displayColumns;

                                for (int colCtr = 0; colCtr < owner.m_displayColumns; ++colCtr) {
                                    int realWidth = dim.width - m_justification - 10;

                                    String tempStr = makeTextFitSingleLine(parsedLabelText[colCtr], realWidth);

                                    if (colCtr == 0) {
                                        Rectangle rectColumn1 = new Rectangle(DEFAULT_MULTI_COL_LEFT_MARGIN, 0,
                                                dim.width, dim.height);
                                        drawText(g, rectColumn1, tempStr, m_justification, m_position, color,
                                                dropShadow, -1);
                                    } else {
                                        Rectangle tempRectColumn = new Rectangle(colCtr * defaultColWidth, 0, dim.width,
                                                dim.height);
                                        drawText(g, tempRectColumn, tempStr, m_justification, m_position, color,
                                                dropShadow, -1);
                                    }
                                }
                            }

                        }
                    }
                } else // Single column mode.
                {
                    switch (owner.m_screen) {
                    case 0:
                    case 4:
                        if (hasFocus()) {
                            color = GUIColor.asConstant("NoVideoBleed");
                        } else {
                            color = GUIColor.asConstant("TitleText");
                        }
                        break;

                    default:
                        break;
                    }
                    int realWidth = dim.width - m_justification - 10;

                    String tempStr = makeTextFitSingleLine(m_text, realWidth);
                    // The position is reset to 0 before each single-column draw; drawTextWithImage
                    // centers text vertically for position 0.
                    m_position = 0;
                    if (m_bDrawTextWithImage) {
                        drawTextWithImage(g, defaultRect, tempStr, m_justification, m_position, color, dropShadow,
                                tempPreferredLines);
                    } else {
                        drawText(g, defaultRect, tempStr, m_justification, m_position, color, dropShadow,
                                tempPreferredLines);
                    }
                }
            } // end if(isVisible())
        } // end paint()

        ///// formatLabelText() //////////////////
        private String formatLabelText(String rawLabelText, int leftMarginPos, int rightMarginPos) {
            String formattedLabelText = "---"; // default string in case of
                                               // error or empty

            if ((rawLabelText != null) && (rawLabelText.length() > 0) && (leftMarginPos > -1)
                    && (rightMarginPos > leftMarginPos)) {
                int maxWidthAvail = (rightMarginPos - leftMarginPos) - 5; // To
                                                                          // leave
                                                                          // a
                                                                          // little
                                                                          // space
                                                                          // btwn
                                                                          // two
                                                                          // columns.
                int rawLabelTextWidth = getTextDim(rawLabelText).width;
                int rawLabelTextLen = rawLabelText.length();
                int averageCharWidth = rawLabelTextWidth / rawLabelTextLen; // Integer
                                                                            // division,
                                                                            // gets
                                                                            // floor
                                                                            // value.

                if (rawLabelTextWidth <= maxWidthAvail) {
                    formattedLabelText = rawLabelText;
                } else {
                    int totalCharsThatFit = maxWidthAvail / averageCharWidth;
                    totalCharsThatFit = Math.max(totalCharsThatFit - 3, 0); // 3 is for "...".
                    formattedLabelText = rawLabelText.substring(0, totalCharsThatFit) + "...";
                }
            } else {
                rawLabelText = "---";
            }

            return formattedLabelText;
        } // end formatLabelText()

        public void setDrawTextWithImage(boolean val) {
            m_bDrawTextWithImage = val;
        }

        /**
         * Derives the focus image name by inserting "_focus" before the first dot: "icon.png"
         * becomes "icon_focus.png" and "a.b.png" becomes "a_focus.b.png"; a name without a dot
         * gets no focus image.
         */
        public void setImage(String image) {
            String imageFocus = null;

            if (image != null) {
                int dotIndex = image.indexOf(".");
                if (dotIndex != -1) {
                    imageFocus = new StringBuffer(image.substring(0, dotIndex)).append(FOCUS_EXT).append(
                            image.substring(dotIndex)).toString();
                }
            }

            setImage(image, imageFocus);
        }

        public void setImage(String image, String imageFocus) {
            setImage(ImageManager.getImage(image, this), ImageManager.getImage(imageFocus, this));
        }

        public void setImage(Image image) {
            setImage(image, null);
        }

        /**
         * An image whose width reads -1, meaning AWT does not know it yet, is dropped to null, so
         * getCurrentImage and drawImage treat it as absent.
         */
        public void setImage(Image image, Image imagefocus) {
            m_image = image;
            m_imageFocus = imagefocus;

            if ((m_image == null) || (m_image.getWidth(this) == -1)) {
                m_image = null;
            }

            if ((m_imageFocus == null) || (m_imageFocus.getWidth(this) == -1)) {
                m_imageFocus = null;
            }
        }

        /**
         * Draws the image for the current state at the left edge with alpha.
         */
        public void drawImage(Graphics g) {
            Dimension dim = getSize();
            Image image;
            image = getCurrentImage();
            if (image != null) {
                drawImageLeft(g, getCurrentImage(), this, true);
            }
        }

        /**
         * Position starts at 0,0; with alpha on screens 0 and 4, format 6 moves it 20 px right,
         * format 4 leaves it, and other formats move it 2 px down. Images whose width is not above
         * 0 are skipped.
         */
        public void drawImageLeft(Graphics g, Image image, Component comp, boolean alpha) {
            if ((g != null) && (image != null) && (comp != null)) {
                if (image.getWidth(comp) > 0) {
                    Dimension dim = comp.getSize();
                    int x = 0;
                    int y = 0;
                    if (alpha) {
                        switch (owner.m_screen) {
                        case 0:
                        case 4:
                            switch (ScreenSetting.getCurrentScreenFormat()) {
                            case 4:
                                break;
                            case 6:
                                x += 20;
                                break;
                            default:
                                y = 2;
                                break;
                            }

                            break;
                        default:
                            break;
                        }

                        drawImageAlpha(comp, g, image, x, y, -1, -1);
                    } else {
                        g.drawImage(image, x, y, comp);
                    }
                }
            }
        }

        /**
         * Uses the focus image while focused or while drawSelectedWithoutFocus reports true, and
         * only when a focus image was loaded.
         */
        public Image getCurrentImage() {
            Image rc;

            rc = m_image;
            if ((hasFocus() || drawSelectedWithoutFocus()) && (m_imageFocus != null)) {
                rc = m_imageFocus;
            }

            return rc;
        }

        /**
         * Draws text lines, then restores the color and draws the image on top. Line count -1 is
         * computed from text and rect width; 0 means one line placed by pos: 1 at the bottom, 2 at
         * the top, otherwise centered. Each baseline steps down one text height and is raised by
         * the font's max descent.
         */
        public void drawTextWithImage(Graphics g, Rectangle rect, String text, int just, int pos, Color color,
                boolean dropShadow, int lines) {
            Color colorPrev = g.getColor(); // save the current color to reset
                                            // before leaving

            Dimension dimText = PLabel.getTextDim(g.getFont(), text);
            int x;
            int y;
            int textLineWidth = 0;
            String[] textArray;
            int maxDescent = g.getFontMetrics().getMaxDescent();

            x = 0;
            y = rect.y;

            if (lines == -1) {
                lines = getLineCount(dimText.width, rect.width);
            } else if (text.length() == 0) {
                lines = 1;
            }

            g.setColor(color);

            if (lines == 0) {
                textArray = new String[1];
                textArray[0] = text;
                lines = 1;

                switch (pos) {
                case 1:
                    y = rect.y + rect.height - dimText.height;
                    break;
                case 2:
                    y = 0;
                    break;
                default:
                    y = rect.y + (rect.height >> 1) - (dimText.height >> 1);
                    break;
                }
            } else {
                textArray = PLabel.parseTextToLineArray(g.getFontMetrics(), text, rect.width, lines + 1);

                if ((textArray != null) && (textArray.length > 0)) {
                    lines = Math.min(lines, textArray.length);
                    int totalTextHeight = dimText.height * lines;
                    switch (pos) {
                    case 1:
                        y = rect.y + rect.height - totalTextHeight;
                        break;
                    case 2:
                        y = 0;
                        break;
                    default:
                        y = rect.y + (rect.height >> 1) - (totalTextHeight >> 1) + dimText.height;
                        break;
                    }
                }
            }

            if ((textArray != null) && (textArray.length > 0)) {
                // Keeps the first baseline at least one text height below both the rect top and 0.
                y = Math.max(y, rect.y + dimText.height);
                y = Math.max(y, dimText.height);

                for (int index = 0; index < textArray.length; index++) {
                    if ((textArray[index] != null) && (textArray[index].length() > 0)) {
                        textLineWidth = getTextWidth(g.getFont(), textArray[index]);
                        switch (just) {
                        case 0:
                            break;
                        case 2:
                            x = (rect.width - (textLineWidth + 3));
                            break;
                        default:
                            x = (rect.width / 2) - (textLineWidth / 2);
                            break;
                        }

                        // The final x depends only on the screen format, 60, 90 or 30, and
                        // replaces the value computed from the justification.
                        switch (ScreenSetting.getCurrentScreenFormat()) {
                        case 4:
                            x = 60;
                            break;
                        case 6:
                            x = 90;
                            break;
                        default:
                            x = 30; // Skip the checkbox image
                            break;
                        }

                        if (dropShadow) {
                            drawDropShadowText(g, textArray[index], rect.x + x, y - maxDescent, -16777216,
                                    ms_dropShadowX, ms_dropShadowY);
                        } else {
                            // Without the drop shadow, m_labelColor replaces the color set earlier
                            // for every line; it defaults to TitleText.
                            if (m_labelColor != null) {
                                g.setColor(m_labelColor);
                            }
                            g.drawString(textArray[index], rect.x + x, y - maxDescent);
                        }

                        y += dimText.height;
                    }
                }
            }

            g.setColor(colorPrev);
            drawImage(g);
        } // end drawTextWithImage()

        ///// setDifferentLabelColor() ////////////
        // Used to change the color of the label text from the default color.
        public void setDifferentLabelColor(Color color) {
            m_labelColor = color;
        }

        /**
         * A row is as wide as findPreferredWidth gives: paint writes the text after the margin and
         * the image, so the text's own width alone cuts it.
         */
        public Dimension getPreferredSize() {
            Dimension dim = super.getPreferredSize();
            dim.width = Math.max(dim.width, findPreferredWidth());
            return dim;
        }

        ///// findPreferredWidth() /////////////////
        public int findPreferredWidth() {
            int preferredWidth = 258;
            int width = 0;
            String displayName = null;

            if (owner.m_displayLabels != null) {
                if (owner.m_displayLabels[0] == null || owner.m_displayLabels[0].getText().length() == 0) {
                    return 0;
                }

                for (int i = 0; i < owner.m_displayLabels.length; i++) {
                    if (owner.m_displayLabels[i] != null && owner.m_displayLabels[i].getText().length() > 0) {
                        PCustomLabel label = owner.m_displayLabels[i];
                        width = PLabel.getTextDim(getFont(), owner.m_displayLabels[i].getText()).width + 45;
                        if (width > preferredWidth) {
                            preferredWidth = width;
                        }

                    }
                }
            }

            switch (ScreenSetting.getCurrentScreenFormat()) {
            case 4:
                if (preferredWidth > 400) {
                    preferredWidth = 400;
                }
                break;

            case 6:
                preferredWidth += 20;
                break;
            default:
                break;
            }

            return preferredWidth;
        } // end findPreferredWidth()

    } // end PCustomLabel class

} // end PListCtrl class
