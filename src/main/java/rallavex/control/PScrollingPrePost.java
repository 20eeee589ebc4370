/*
 * Shows a fixed number of rows, each a label with two editable text fields, over a longer list of
 * labelled rows. The values live in one ordered label list and two tables keyed by label. setup
 * fills that model from speed labels and comma-separated config tokens, and updateIndex copies the
 * visible window of it into the grid. Edits flow back into the tables when a field permanently
 * loses focus, or before the up or down arrow scrolls past the first or last display row. save
 * flushes the focused field and writes every row to the config manager under the choice file given
 * to setup.
 */
package rallavex.control;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.interfaces.IConfigManager;
import rallavex.interfaces.InterfaceStore;
import rallavex.util.BigBadMama;
import rallavex.util.PHashtable;
import rallavex.util.PVector;

public
class PScrollingPrePost extends PPanel implements
    KeyListener,
    ActionListener,
    FocusListener
{
    // ---------------------------------------------------------------------------
    // Inner S T A T I C Definitions
    // ---------------------------------------------------------------------------
    static private final boolean DEBUG_OUTPUT = false;

    // Definitions
    static private final int COLUMN_COUNT = 3;

    // ---------------------------------------------------------------------------
    // Class Members
    // ---------------------------------------------------------------------------
    private String                  m_choiceFile        = null;

    /**
     * Row labels in display order; each label is also the key into both tables below, so a
     * duplicate label shares one pre and one post value.
     */
    private PVector                 m_rowsText          = new PVector();
    /**
     * addRow stores an empty string rather than null here and in m_rowsPost, which getCurrentData
     * depends on when it calls length() on the values.
     */
    private PHashtable              m_rowsPre           = new PHashtable();
    private PHashtable              m_rowsPost          = new PHashtable();

    /**
     * Index into m_rowsText of the data row shown in the first display row; it stays -1 until
     * updateIndex accepts a value.
     */
    private int                     m_topIndex          = -1;
    private int                     m_displayRow;
    protected final int             m_displayColumn     = 3;

    /**
     * Indexed [displayRow][column]: column 0 is the label, columns 1 and 2 are the pre and post
     * text fields.
     */
    private PComponent[][]          m_displayComponents = null;

    // ---------------------------------------------------------------------------
    // Scroll Arrow Images
    // ---------------------------------------------------------------------------
    private Image                   m_imageUpArrow      = ImageManager.getImage("MoreArrow_up.png", this);
    private Image                   m_imageDownArrow    = ImageManager.getImage("MoreArrow_down.png", this);

    /**
     * The last component that gained focus; save sends it a synthetic focus loss so its unsaved
     * text reaches the tables. It is not cleared when focus is lost.
     */
    private Component               m_currentFocus      = null;
    /**
     * The single outside listener set through addFocusListener, which receives the focus events of
     * the text fields.
     */
    private FocusListener           m_focusListener     = null;

    private Font m_font;

    // ---------------------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------------------
    public
    PScrollingPrePost(int rowDisplayCount)
    {
        Color labelColor = GUIColor.asConstant("LabelText");

        // Clamped to at least one row, so the grid is never empty and the last display row index
        // used for scrolling is never negative.
        m_displayRow = Math.max(1, rowDisplayCount);

        // Look-n-feel stuff
        m_displayComponents = new PComponent[m_displayRow][m_displayColumn];
        m_font = GUIFont.getFontMedium();
        setFont(m_font);
        // One grid row per display row and three columns, with 4 pixels between columns and 1
        // between rows.
        setLayout(getPrePostLayout(m_displayRow));

        // Create Labels and Text Fields
        for(int row = 0; row < m_displayRow; row++)
        {
            m_displayComponents[row][0] = new PLabel("", 1, 0);
            m_displayComponents[row][1] = new PTextField();
            m_displayComponents[row][2] = new PTextField();

            // Style
            m_displayComponents[row][0].setForeground(labelColor);
            ((PTextField)m_displayComponents[row][1]).setMaxChar(24);
            ((PTextField)m_displayComponents[row][2]).setMaxChar(24);

            // Only the text fields get listeners; the label column never takes part in focus
            // tracking or scrolling.
            hookUpListener(m_displayComponents[row][1], row);
            hookUpListener(m_displayComponents[row][2], row);

            // Cells are added in row-major order, which GridLayout fills left to right and then
            // top to bottom, so each array cell lands in the matching grid cell.
            for(int j = 0; j < m_displayColumn; j++)
            {
                add(m_displayComponents[row][j]);
                m_displayComponents[row][j].setFont(m_font);
                m_displayComponents[row][j].setDoNotRepaintParent(false);
            }
        }

    } // Constructor()

    public void
    setup
    (
        String  choiceFile,
        PVector speeds,
        PVector prePostFix
    )
    {
        String[] speedPrePost = null;

        // Kept for save, which passes it to the config manager; calling save before setup passes
        // null.
        m_choiceFile = choiceFile;

        // Clears the previous model so repeated setup calls do not append duplicate rows.
        reset();
        for(int index = 0; index < speeds.size(); index++)
        {
            String label = (String)speeds.get(index);
            // Labels that fail the speed check get no row at all.
            if(BigBadMama.validSpeed(rallavex.util.Math.atoiSpeed(label)) == false)
                continue;

            speedPrePost = getPrePost(prePostFix, label);

            // Example: for label 100 with tokens 100, A and B, getPrePost returns {"100","A","B"}
            // and the row gets pre A and post B; when no tokens come back it returns
            // {"100",null,null} and the row gets empty values.
            if (speedPrePost == null
            ||  speedPrePost[0] == null
            ||  speedPrePost.length < 2)
            {
                addRow(label, null, null);
            }
            else
            {
                if (speedPrePost.length > 2)
                {
                    addRow (speedPrePost[0], speedPrePost[1], speedPrePost[2]);
                }
                else
                {
                    addRow(speedPrePost[0], speedPrePost[1], null);
                }
            }
        }
        // Shows the list from its first row and blanks display rows that have no data.
        updateIndex(0);
    } // setup()


    public void
    save()
    {
        PVector vector;

        // Force the current field to update Hashtables.
        if (m_currentFocus != null)
        {
            // Built as non-temporary so focusLost does not ignore it and copies the focused row's
            // fields into the tables before they are read below.
            FocusEvent event = new FocusEvent(m_currentFocus, FocusEvent.FOCUS_LOST, false);
            focusLost(event);
        }

        // Format Hashtables into PVector
        vector = getCurrentData();

        // Save back to config file
        IConfigManager configMgr = (IConfigManager)InterfaceStore.getInstance().get("IConfigManager");
        // Each element is one "label,pre,post" line built by getCurrentData.
        configMgr.setMultiConfigVar(m_choiceFile, vector);

    } // save()


    protected void
    reset()
    {
        m_rowsPre.removeAllElements();
        m_rowsPost.removeAllElements();
        m_rowsText.removeAllElements();
    }


    protected String[]
    getPrePost
    (
        PVector vector,
        String  speed
    )
    {
        // Starts as the speed with no values, which is also the result for null tokens or an
        // unexpected token count.
        String[] rc = new String[] { speed, null, null };
        String[] data = BigBadMama.getTokensFromCommaLine(vector, speed);
        if (data == null)
        {
            return rc;
        }

        // Two tokens give only a pre value and three give pre and post; any other count returns
        // the speed alone. Example: tokens {"100","5"} yield {"100","5",null}.
        switch (data.length)
        {
            case 2:
                // do nothing
                break;
            case 3: 
                rc[2] = data[2];
                break;
            default: // An invalid value
                return rc;
        }
        // Reached only with two or three tokens, so data[1] exists.
        rc[1] = data[1];

        return rc;
    } // getPrePost()


    static public final GridLayout
    getPrePostLayout(int row)
    {
        GridLayout layout = new GridLayout(row, COLUMN_COUNT);
        layout.setHgap(4);
        layout.setVgap(1);

        return layout;
    } // getPrePostLayout(int)


    public void
    addFocusListener(FocusListener l)
    {
        // Replaces rather than adds: only the last listener passed in is kept, and it is not
        // registered with the panel's own AWT focus events.
        m_focusListener = l;
    }

    /** Replace Container.requestFocus().
    */
    public void
    requesFocus()
    {
        // Reaches the inherited requestFocus, which the empty requestFocus override below does not
        // call.
        super.requestFocus(); 
    }

    private void
    hookUpListener
    (
        PComponent comp,
        int        row
    )
    {
        // Only the first and last display rows get this panel as key listener, because
        // checkScrollUpDown scrolls only from those rows.
        if(row == 0)
        {
            comp.setPreferredNavigation(KeyEvent.VK_UP, this);
            comp.addKeyListener(this);
        }
        else if(row == (m_displayRow - 1))
        {
            comp.setPreferredNavigation(KeyEvent.VK_DOWN, this);
            comp.addKeyListener(this);
        }

        // Every text field reports focus changes so its edits are stored when it loses focus.
        comp.addFocusListener(this);
    } // hookUpListener(PComponent, int)

    public void
    removeAll()
    {
        for(int row = 0; row < m_displayRow; row++)
        {
            for(int column = 0; column < m_displayColumn; column++)
            {
                // Each cell's own children are removed before the cell itself leaves this panel.
                m_displayComponents[row][column].removeAll();
                remove(m_displayComponents[row][column]);
            }
        }

        super.removeAll();
    } // removeAll()

    public int
    getRowCount()
    {
        return(m_displayRow);
    } // getRowCount()

    public int
    getColumnCount()
    {
        return(m_displayColumn);
    } // getColumnCount()

    public boolean
    addRow
    (
        String Text,
        String Pre,
        String Post
    )
    {
        boolean rc = true;
        // A null or empty label adds nothing and returns false; null pre or post values are stored
        // as empty strings.
        if((Text == null) || (Text.length() <= 0))
        {
            rc = false;
        }
        else
        {
            m_rowsText.add(Text);

            if(Pre != null)
            {
                m_rowsPre.put(Text, Pre);
            }
            else
            {
                m_rowsPre.put(Text, "");
            }

            if(Post != null)
            {
                m_rowsPost.put(Text, Post);
            }
            else
            {
                m_rowsPost.put(Text, "");
            }
        }

        return(rc);

    } // addRow(String, String, String)

    public PVector
    getCurrentData()
    {
        PVector rc = new PVector();

        for(int row = 0; row < m_rowsText.size(); row++)
        {
            String key  = (String)m_rowsText.get(row);
            String pre  = (String)m_rowsPre.get(key);
            String post = (String)m_rowsPost.get(key);
            String line = key;

            // Empty values are written as a comma followed by a space. Example: label 100 with pre
            // "" and post 7 gives "100, ,7".
            if(pre.length() > 0)
                line = line + "," + pre;
            else
                line = line + ", ";

            if(post.length() > 0)
                line = line + "," + post;
            else
                line = line + ", ";

            rc.add(line);
        }

        return(rc);
    } // getCurrentData()

    /**
     * Does nothing, so focus requests made through this method are ignored; requesFocus reaches
     * the inherited behaviour.
     */
    public void
    requestFocus()
    {
    }

    private int
    getMaxTopIndex()
    {
        // Largest valid top index. Example: 5 rows and 3 display rows give 2; with no more rows
        // than display rows it is 0.
        return Math.max(0, m_rowsText.size() - m_displayRow);
    }

    public void
    updateIndex
    (
        int newTop
    )
    {
        int maxTopIndex = getMaxTopIndex();

        // Out-of-range requests leave both the view and m_topIndex unchanged, so asking to scroll
        // past either end has no effect.
        if((newTop < 0) || (newTop > maxTopIndex))
        {
            return;
        }

        // Display rows beyond the data rows are cleared.
        int rowCount = Math.min(m_rowsText.size(), m_displayRow);

        m_topIndex = newTop;

        for(int row = 0; row < m_displayRow; row++)
        {
            if(row >= rowCount)
            {
                ((PLabel)m_displayComponents[row][0]).setText("");
                ((PTextField)m_displayComponents[row][1]).setText("");
                ((PTextField)m_displayComponents[row][2]).setText("");
                continue;
            }

            int workingRow = (row + m_topIndex);

            String label   = (String)m_rowsText.get(workingRow);
            String preValue = (String)m_rowsPre.get(label);
            String postValue = (String)m_rowsPost.get(label);

            ((PLabel)m_displayComponents[row][0]).setText(label);
            ((PTextField)m_displayComponents[row][1]).setText(preValue);
            ((PTextField)m_displayComponents[row][2]).setText(postValue);
        }

        // Also redraws the scroll arrows, whose visibility depends on the new top index.
        repaint();

        return;

    } // updateIndex(int)

    private void
    updateRow
    (
        int row
    )
    {
        if((row < 0) || (row >= m_displayComponents.length))
        {
            return;
        }

        String text = ((PLabel)m_displayComponents[row][0]).getText();

        // A blank label marks a display row beyond the data, whose fields must not be stored under
        // an empty key.
        if((text == null) || (text.length() <= 0))
        {
            return;
        }

        String pre  = ((PTextField)m_displayComponents[row][1]).getText();
        String post =((PTextField)m_displayComponents[row][2]).getText();

        // Keyed by the label now shown in the row, so the values land on the data row currently
        // scrolled into that display row.
        m_rowsPre.put(text, pre);
        m_rowsPost.put(text, post);

    } // updateRow(int)

    public void
    focusLost
    (
        FocusEvent event
    )
    {
        // Temporary losses, such as focus moving to another window, are ignored; only a permanent
        // loss stores the field.
        if(event.isTemporary())
            return;

        Component source = event.getComponent();
        if(source != null)
        {
            if(m_focusListener != null)
                m_focusListener.focusLost(event);

            // Returns -1 for components that are not one of the grid's text fields, whose events
            // are then only forwarded.
            int row = findOffScreenRow(source);

            if(row != -1)
                updateRow(row);

        }

    } // focusLost(FocusEvent)

    public void
    focusGained
    (
        FocusEvent event
    )
    {
        if(m_focusListener != null)
            m_focusListener.focusGained(event);

        // Remembered for save; it keeps the last component that gained focus even after that
        // component loses it.
        m_currentFocus = event.getComponent();
    } // focusGained(FocusEvent)

    public void
    keyTyped(KeyEvent event)
    {

    }

    public void
    keyPressed(KeyEvent event)
    {

    }

    public void
    keyReleased(KeyEvent event)
    {
        checkScrollUpDown(event);
    }

    public void
    checkScrollUpDown(KeyEvent event)
    {
        Component source = (Component)event.getSource();
        int       row        = -1;
        int       lastDisplayRow = m_displayRow - 1;

        // Screen updates are locked for the whole scroll so the refresh appears in one step;
        // exceptions are swallowed so they do not skip the unlock below.
        PComponent.lockScreen(true, this);

        try
        {
            switch(event.getKeyCode())
            {
                case KeyEvent.VK_UP:
                    if((inRow(0, source)) && (m_topIndex > 0))
                    {
                        event.consume();

                        // The edits of the row leaving view are stored first, because updateIndex
                        // overwrites every field with the stored values.
                        updateRow(0);
                        updateIndex(m_topIndex - 1);
                    }
                    break;

                case KeyEvent.VK_DOWN:
                    // Scrolls only from the last display row and only while rows remain below, for
                    // example at top index 1 with a maximum of 2.
                    if((inRow(lastDisplayRow, source)) && (m_topIndex < getMaxTopIndex()))
                    {
                        event.consume();

                        updateRow(lastDisplayRow);
                        updateIndex(m_topIndex + 1);
                    }
                    break;

                default:
                    break;

            } // switch(...)
        }
        catch(Exception error)
        {
            // do nothing
        }

        PComponent.lockScreen(false, this);

    } // checkScrollUpDown(KeyEvent)

    private boolean
    inRow
    (
        int       row,
        Component compare
    )
    {
        boolean rc     = false;

        // Only columns 1 and 2 are compared, since the label column never holds focus or sends key
        // events.
        for(int column = 1; ((column < m_displayColumn) && (rc == false)); column++)
        {
            rc = m_displayComponents[row][column].equals(compare);
        }

        return(rc);
    } // inRow(int, Component)

    private int
    findOffScreenRow
    (
        Component component
    )
    {
        int rc        = -1;

        // Stops at the first display row holding the component.
        for(int row = 0; ((row < m_displayRow) && (rc == -1)); row++)
        {
            if(inRow(row, component))
                rc = row;
        }

        return(rc);
    } // findOffScreenRow(Component)

    public void
    actionPerformed(ActionEvent event)
    {
        Component source = (Component)event.getSource();

    } // actionPerformed(ActionEvent)

    public void
    paint(Graphics g)
    {
        // Children are painted first so the arrows are drawn on top of them.
        super.paint(g);

        paintScrollArrow(g);

    } // paint(Graphics)

    private void
    paintScrollArrow(Graphics g)
    {
        // No arrows are drawn when either image is null.
        if (m_imageUpArrow == null || m_imageDownArrow == null)
            return;
        Dimension dim  = getSize();
        // The arrows end at the one-third mark of the panel width. Example: width 300 and an arrow
        // 12 pixels wide give x = 88.
        int       x    = dim.width / 3 - m_imageDownArrow.getWidth (null);
        int       y    = m_imageDownArrow.getHeight(null);

        // The up arrow shows whenever the view is not at top index 0.
        if(m_topIndex != 0)
            PComponent.drawImageAlpha(this, g, m_imageUpArrow, x, y, -1, -1);

        // The down arrow shows while data rows lie below the window, and sits one arrow height
        // above the bottom edge.
        if(m_topIndex + m_displayRow < m_rowsText.size())
            PComponent.drawImageAlpha(this, g, m_imageDownArrow, x, dim.height- (y + m_imageDownArrow.getHeight(null)), -1, -1);


    } // paintScrollArrow(Graphics)


} // class 'PScrollingPrePost'
