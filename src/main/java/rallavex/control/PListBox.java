/*
 * Shows a scrollable, single-selection list of strings taken from a ListSource, and tracks a
 * selected index and the index of the first visible row. Key releases drive navigation: Up and
 * Down step the selection, and letters and digits jump through jump(). Every path that moves the
 * selection calls updateTopIndex(), which keeps the selected row in view and sets
 * m_topIndexChange. processKeyEvent reads that flag to choose between a full repaint and
 * repainting only the old and new rows. paint() draws the rows and recomputes how many fit, and it
 * records the arrow hit boxes and row height that mouseClicked() later reads.
 */
package rallavex.control;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import rallavex.constants.GUIColor;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.CellPhoneNumberModel;
import rallavex.util.ListSource;

public class PListBox
    extends PComponent
{
    // This is just a baseline to make sure that certain example characters can fit
    // in the list box. It tries to be a general example of a mixed string
    // that can be pretty large.
    private static final String     SIZE_BASE_STRING	= "AMQPpqy";
    private static final boolean    DEBUG_OUTPUT		= false;
    
    /**
     * init loads both arrow images through ImageManager, and getPreferredSize and paint read their
     * sizes without a null check.
     */
    protected Image		m_imageUpArrow;
    protected Image		m_imageDownArrow;

    /**
     * A source with no entries is never stored here, so each null test on this field also covers
     * the empty case.
     */
    protected ListSource 	m_listSource;
    /**
     * Number of rows to show. setPreferredRowCount keeps it at 1 or more, and paint() then
     * replaces it with the number of rows that actually fit, capped at the entry count.
     */
    protected int 		m_visibleRowCount	= 5;
    /**
     * -1 means nothing is selected; focusGained turns that into 0 when a list is present.
     */
    protected int 		m_selectedIndex		= -1;
    /**
     * Index of the entry drawn in the first row; updateTopIndex keeps it between 0 and the entry
     * count minus the visible rows.
     */
    protected int 		m_topIndex		= 0;
    private boolean             m_showArrows            = true;
    /**
     * When true, the selection is painted in the focused style even while the list lacks focus.
     */
    protected boolean           m_showSelectionAlways   = false;
    
    /**
     * Event ID of the last Up or Down press that could not move, or -1 after a real move. It
     * starts at 0, which is not a key event ID, so the first blocked press is consumed.
     */
    private int				m_lastKeyNav;
    private CellPhoneNumberModel m_cellNumber = new CellPhoneNumberModel();
    /**
     * Written by updateTopIndex and read after key handling to choose a full repaint over
     * repainting just two rows.
     */
    private boolean				m_topIndexChange = false;

    /**
     * Hit boxes for the arrows; they are emptied at each paint and filled only for arrows that
     * were actually drawn.
     */
    protected Rectangle		m_upArrowRect	= new Rectangle(0, 0, 0, 0);
    protected Rectangle		m_downArrowRect	= new Rectangle(0, 0, 0, 0);
    /**
     * Row height from the last paint that had data. It is 0 until then, which makes mouseClicked
     * ignore row clicks instead of dividing by zero.
     */
    protected int		m_textHeight	= 0;
    
    // -----------------------------------------------
    public PListBox()
    {
        init(null);
    }
    // -----------------------------------------------
    public PListBox(String strPath, String strFilename)
    {
        init(new ListSource(strPath, strFilename));
    }
    // -----------------------------------------------
    public PListBox(ListSource data)
    {
        init(data);
    }
    // -----------------------------------------------
    private void init(ListSource data)
    {
        setList(data);
        
        m_imageUpArrow		= ImageManager.getImage("MoreArrow_up.png", this);
        m_imageDownArrow	= ImageManager.getImage("MoreArrow_down.png", this);
        setFocusTraversabled(true);
        
        m_cellNumber.setTextFirst();
    }
    // -----------------------------------------------
    public ListSource getList()
    {
        return m_listSource;
    }
    // -----------------------------------------------
    public void setList(ListSource list)
    {
        // A source with no entries is dropped, so getList() returns null for it rather than the
        // source that was passed in.
        if (list != null && list.getDataCount() > 0)
        {
            m_listSource = list;
        }
        else
        {
            m_listSource = null;
        }
    }
    // -----------------------------------------------
    public void removeAll()
    {
        m_listSource = null;
        m_cellNumber = null;
        
        super.removeAll();
    }
    // -----------------------------------------------
    public void requestFocus()
    {
        super.requestFocus();
    }
    // -----------------------------------------------
    public void focusLost(FocusEvent e)
    {
        super.focusLost(e);
        
        // Navigation repeat is switched on in focusGained only for long lists; losing focus always
        // turns it off again.
        NativeAccess.setAllowNavigationRepeat(false);
    }
    // -----------------------------------------------
    public void focusGained(FocusEvent e)
    {
        // Giving focus to a list with no selection selects the first entry, so Up, Down and
        // getText work right away.
        if (m_selectedIndex == -1 && m_listSource != null)
        {
            m_selectedIndex = 0;
        }
        super.focusGained(e);
        
        // Held-key repeat is enabled only for lists of more than five entries.
        if (m_listSource != null && m_listSource.getDataCount() > 5)
        {
            NativeAccess.setAllowNavigationRepeat(true);
        }
    }
    // -----------------------------------------------
    public Dimension getPreferredSize()
    {
        // Width fits the longest entry plus room for two arrow images and margins. Height fits up
        // to m_visibleRowCount rows, or one row of the sample string when there is no list. For
        // example, a 60-pixel longest entry with 8-pixel arrows gives 60 + 3 + 16 + 10 = 89.
        int		lines;
        Dimension	dimText;
        if (m_listSource != null)
        {
            String longestValue	= m_listSource.getLongestData();
            
            lines = Math.min(m_visibleRowCount, m_listSource.getDataCount());
            dimText = getTextDim(getFont(), longestValue);
        }
        else
        {
            dimText	= getTextDim(getFont(), SIZE_BASE_STRING);
            lines	= 1;
        }
        
        Dimension dimRC = new Dimension(dimText.width, dimText.height * lines);
        
        dimRC.width  += 3 + m_imageDownArrow.getWidth(this)*2 + 10;
        // The height is never less than one arrow image.
        dimRC.height  = Math.max(m_imageDownArrow.getHeight(this), dimRC.height);
        
        return dimRC;
    }
    // -----------------------------------------------
    public void setText(String text)
    {
        // A text that is not in the list keeps the current selection, but the top row is still
        // re-clamped and the list repainted.
        if (m_listSource != null && text != null)
        {
            int listIndex = m_listSource.indexOf(text);
            if (listIndex != -1)
            {
                m_selectedIndex = listIndex;
            }
            
            updateTopIndex();

            if (isVisible())
            {
                repaint();
            }
        }
    }
    // -----------------------------------------------
    public String getText()
    {
        if (m_selectedIndex != -1 && m_listSource != null)
        {
            return (String) m_listSource.getData(m_selectedIndex);
        }

        return null;
    }
    // -----------------------------------------------
    public String getValue()
    {
    	String rc ;
        if (m_listSource != null && m_selectedIndex != -1)
        {
            // With translation on, the source is switched to untranslated output just for this
            // read and then switched back. getValue therefore returns the raw entry, while getText
            // returns the text that paint draws.
            if (m_listSource.isTranslated())
            {
            	m_listSource.translatedText(false);
                rc = (String) m_listSource.getData(m_selectedIndex);
            	m_listSource.translatedText(true);
            }
            else
            {
                rc = (String) m_listSource.getData(m_selectedIndex);
            }
        }
        else
        {
        	rc = null;
        }
        
        return rc;
    }
    // -----------------------------------------------
    public int getTextIndex()
    {
        return m_selectedIndex;
    }
    // -----------------------------------------------
    // This function sets whether or not the currently selected item
    // should be rendered when the list doesn't have focus
    // -----------------------------------------------
    public void showSelectedAlways(boolean b)
    {
        m_showSelectionAlways = b;
    }
    // -----------------------------------------------
    public void setPreferredRowCount(int rows)
    {
        // Values below 1 become 1; paint() later overrides this with the number of rows that fit.
        m_visibleRowCount = Math.max(1, rows);

    }
    // -----------------------------------------------
    public void setShowArrows(boolean value)
    {
        m_showArrows = value;
    }
    // -------------------------------------------
    protected void processKeyEvent(KeyEvent e)
    {
        // Saved before handling so the old row can be repainted after the selection moves.
        int prevSelectedIndex = m_selectedIndex;
                
        // Only key releases are acted on here; presses and typed events go straight to the
        // superclass.
        if (e.getID() == KeyEvent.KEY_RELEASED)
        {
            boolean	consumeEvent	= false;
            int		keyCode			= e.getKeyCode();
            
            // Cleared so a stale value from an earlier call cannot force a full repaint;
            // updateTopIndex sets it again when it is reached through scrolling or jump.
            m_topIndexChange = false;
            switch(keyCode)
            {
            case KeyEvent.VK_UP:
                    // At the top edge scrollUp fails and consumeNavigationEvent decides. For
                    // example, with the selection at 0 the first Up is swallowed, and a second Up
                    // in a row is left unconsumed for the superclass.
                    consumeEvent = scrollUp();
                    if(!consumeEvent)
                    {
                        consumeEvent = consumeNavigationEvent(e);
                    }
                    else
                    {
                        // we scrolled, so reset the last navigation event
                        m_lastKeyNav = -1;
                    }
                    break;

            case KeyEvent.VK_DOWN:
                    consumeEvent = scrollDown();
                    if(!consumeEvent)
                    {
                        consumeEvent = consumeNavigationEvent(e);
                    }
                    else
                    {
                        // we scrolled, so reset the last navigation event
                        m_lastKeyNav = -1;
                    }
                    break;
            
            default:
                    // Any other key, including the synthetic Enter sent after a double click, is
                    // tried as a jump shortcut using its key char.
                    consumeEvent = handleKeyboardShortCut(e.getKeyChar());
                    break;
            }

            if (consumeEvent)
            {
                e.consume();
            }
        }

        super.processKeyEvent(e);

        // Repainting happens only if the event was consumed, either here or by the superclass.
        if (e.isConsumed())
        {
            if(m_topIndexChange)
            {
                repaint();
            }
            else
            {
                // The top row is unchanged, so only the old and new selected rows are repainted.
                // getPaintRect returns null for rows outside the view, and those are skipped.
                Graphics g = getGraphics();
    
                if (g != null)
                {
                    Rectangle rectPrev = getPaintRect(g, prevSelectedIndex - m_topIndex);
                    Rectangle rectSel = getPaintRect(g, m_selectedIndex - m_topIndex);
    
                    if (rectPrev != null)
                    {
                        repaint(rectPrev.x, rectPrev.y, rectPrev.width, rectPrev.height);
                    }
                    if (rectSel != null)
                    {
                        repaint(rectSel.x, rectSel.y, rectSel.width, rectSel.height);
                    }
    
                    g.dispose();
                }
                else
                {
                    // With no graphics context available, the whole component is repainted.
                    repaint();
                }
            }
        }
            
    }
    // -----------------------------------------------
    // Keyboard shortcuts are handled from the key char only.
    // Letters jump to the next entry starting with that letter,
    // digits are mapped to a letter through the cell phone model.
    // -----------------------------------------------
    private boolean handleKeyboardShortCut(char keyChar)
    {
        // Repeating a letter walks through the entries with that first letter, without wrapping.
        // Example: with Apple, Banana, Berry, Cherry and Banana selected, B selects Berry. B again
        // searches from Cherry, finds nothing, returns false and leaves Berry selected.
        boolean rc = false;
        if(Character.isLetter(keyChar))
        {
            // Let's see if we are already on that letter
            String current = getText();

            if(current != null && current.length() > 0
                    && current.toLowerCase().charAt(0) == Character.toLowerCase(keyChar))
            {
                // we are already on the letter that matches this key
                // - Look for the next one below the current entry
                rc = jump(keyChar, m_selectedIndex+1, false);
            }
            else
            {
                // We are not currently on an entry that matches
                // this key char, so search from the top
                rc = jump(keyChar, 0, false);
            }
        }
        else if(Character.isDigit(keyChar))
        {
            // Use the model to handle this for us
            char searchChar = m_cellNumber.next(rallavex.util.Math.atoi(keyChar));
            // The digit is first turned into a search char by the model, and that char is then
            // matched from the top of the list.
            rc = jump(searchChar, 0, false);
        }
        return rc;
    }
    // -----------------------------------------------
    // This function searches the list downward from startIndex
    // and selects the first entry whose first character
    // matches baseChar.
    // The caseSensitive argument will determine whether or
    // not the search should account for case sensitivity.
    // A baseChar of 0 selects the top of the list,
    // a baseChar of '\n' selects the bottom of the list.
    // Will return true if a match was found.
    // -----------------------------------------------
    public boolean jump(char baseChar, int startIndex, boolean caseSensitive)
    {
        boolean rc = false;
        // 0 and '\n' are neither letters nor digits, so they fall through to the top-of-list and
        // bottom-of-list cases below.
        if(Character.isLetterOrDigit(baseChar) && m_listSource != null)
        {
            // So we start at the desired index, and go down
            int count = m_listSource.getDataCount();
            String foundStr = null;
            String lookingFor;
            
            // lookingFor holds every accepted first character. It is one char when case counts or
            // for digits, and both cases otherwise; for example, 'b' becomes "Bb".
            if(caseSensitive || Character.isDigit(baseChar))
            {
                lookingFor = ( "" + baseChar );
            }
            else
            {
                lookingFor = "" +
                Character.toUpperCase(baseChar) +
                Character.toLowerCase(baseChar);
            }
            

            // The loop stops at the first hit because foundStr then stays non-null; null and empty
            // entries are skipped.
            for(int index=startIndex; index < count && foundStr == null; index++)
            {
                foundStr = (String)m_listSource.getData(index);
                if(foundStr != null && foundStr.length() > 0)
                {
                    // Get the first character and see if it matches
                    char current = foundStr.charAt(0);
                    
                    if(lookingFor.indexOf(current) == -1)
                    {
                        // Nope, reset so we can try again
                        foundStr = null;
                    }
                }
                else
                {
                    foundStr = null;
                }
            }
            
            if(foundStr != null)
            {
                // The selection goes through setText, so the top row and repaint are updated as
                // for any other text change.
                setText(foundStr);
                rc = true;
            }
        }
        else if(baseChar == 0 && m_listSource != null)
        {
            // top of list
            setText( (String) m_listSource.getData(0));
            rc = true;
        }
        else if(baseChar == 10 && m_listSource != null)
        {
            // bottom of list
            setText( (String) m_listSource.getData(m_listSource.getDataCount()-1));
            rc = true;
        }
        return rc;
    }
    
    // -----------------------------------------------
    private boolean consumeNavigationEvent(KeyEvent e)
    {
        boolean bRC;
        
        // Returns true the first time a blocked navigation is seen, and false when the previous
        // key release was also blocked; a successful scroll resets m_lastKeyNav to -1.
        if (m_lastKeyNav == e.getID())
        {
            bRC = false;
        }
        else
        {
            bRC = true;
        }
        
        m_lastKeyNav = e.getID();
        
        return bRC;
    }
    // -----------------------------------------------
    protected boolean scrollDown()
    {
        boolean bRC = false;

        // Stops at the last entry; starting from -1, the first press selects entry 0.
        if (m_listSource != null && m_selectedIndex < m_listSource.getDataCount() - 1)
        {
            bRC = true;
            m_selectedIndex++;
            
            updateTopIndex();
        }
        
        return bRC;
    }
    // -----------------------------------------------
    protected boolean scrollUp()
    {
        boolean bRC = false;
        
        // Stops at entry 0; with nothing selected (-1), nothing moves.
        if (m_listSource != null && m_selectedIndex > 0)
        {
            m_selectedIndex--;
            bRC = true;
            
            updateTopIndex();
        }
        
        return bRC;
    }
    // -----------------------------------------------
    protected boolean updateTopIndex()
    {
        boolean bRC = false;
        
        if (m_listSource != null)
        {
            int prevTopIndex	= m_topIndex;
            int bottomIndex		= m_topIndex + m_visibleRowCount - 1;
            int maxTopIndex		= Math.max(0, m_listSource.getDataCount() - m_visibleRowCount);
            
            // Scrolls by the least amount that brings the selection into view. Example: with top
            // 0, 5 rows, 10 entries and selection 7, the bottom row is 4, so top moves by 3 to 3,
            // within the limit of 10 - 5 = 5.
            if (m_selectedIndex < m_topIndex)
            {
                int offset = m_topIndex - m_selectedIndex;
                
                m_topIndex -= offset;
            }
            else if (m_selectedIndex > bottomIndex)
            {
                int offset = m_selectedIndex - bottomIndex;
                
                m_topIndex += offset;
            }
            
            // Clamping also covers selection -1, which would push top below 0, and lists short
            // enough to fit without scrolling.
            m_topIndex = Math.max(m_topIndex, 0);
            m_topIndex = Math.min(m_topIndex, maxTopIndex);

            if (prevTopIndex != m_topIndex)
            {
                bRC = true;
            }
            else
            {
                bRC = false;
            }
        }

        // Set this for later reference, translates directly to repaint
        m_topIndexChange = bRC;
        
        return bRC;
    }
    // -----------------------------------------------
    public Color getForeground()
    {
        return m_foreground;
    }
    // -----------------------------------------------
    public void paint(Graphics g)
    {
    	Dimension dim = getSize();
        
        Color colorOuter	= (hasFocus() ? GUIColor.asConstant("SelectedLabelText") : getBackground());
        Color colorInner	= getBackground();
        // The outer ring uses the selection colour only while the list has focus.
        outlineBackground(g, 0, 0, dim.width, dim.height, colorOuter, colorInner, 7, 3);
        
        if (m_listSource != null)
        {
            int dataCount = m_listSource.getDataCount();
            
            String text = getText();
            Dimension dimText = getTextDim(g.getFont(), text);

            int yOffset = g.getFontMetrics().getMaxDescent();
            // Row count is the number of rows that fit in the height, at least one, then capped at
            // the entry count. The height of the selected text serves as the row height.
            int lines = Math.max(1, dim.height / dimText.height);
            
            Color colorPrev = g.getColor();
            boolean bSelectedText = false;
            
            int x = 3;
            int y = 0;

            lines = Math.min(lines, dataCount);



            // Shrink or grow to the rows drawn. For example, with a preferred 5, 10 entries and
            // room for 3, it becomes 3 and the top row is re-clamped.
            if (m_visibleRowCount != lines)
            {
                m_visibleRowCount = lines;
                updateTopIndex();
            }

            // Stored so mouseClicked can map a click's y to a row.
            m_textHeight = dimText.height;

            // y is the text baseline, found as row height minus max descent. With height 20 and
            // descent 4, the baselines are 16, 36 and 56, and the row tops are 0, 20 and 40.
            y = (dimText.height - yOffset);
            for (int index = 0; index < lines; index++)
            {
                if (m_listSource != null && m_listSource.getDataCount() >= (index+m_topIndex))
                {
                    String textLine = (String) m_listSource.getData(index + m_topIndex);

                    if (index + m_topIndex == m_selectedIndex)
                    {
                        // Without focus, and unless showSelectedAlways was set, the selected row
                        // gets a brighter foreground fill instead of the selection colour.
                        if (!hasFocus() && !m_showSelectionAlways)
                        {
                            fillBackground(g, 0, y + yOffset - dimText.height, dim.width, dimText.height, getForeground().brighter());
                        }
                        else
                        {
                        	drawSelectedRect(g, 0, y + yOffset - dimText.height, dim.width, dimText.height, GUIColor.asConstant("SelectedLabelText"));
                        }
                    }

                    if (textLine != null)
                    {
                        Color prev = g.getColor();
                        
                        // The focus text colour is used only for the selected row of a focused
                        // list.
                        if (index + m_topIndex == m_selectedIndex && hasFocus())
                        {
                            g.setColor(GUIColor.getCOMBO_LISTBOX_FOCUS_TEXT());
                        }
                        else
                        {
                            g.setColor(GUIColor.getCOMBO_LISTBOX_NOFOCUS_TEXT());
                        }

                        int realWidth = dim.width - x;
                        // The text goes through makeTextFitSingleLine with the width left after
                        // the 3-pixel left margin.
                        g.drawString(makeTextFitSingleLine(textLine, realWidth), x, y);

                        g.setColor(colorPrev);
                    }
                    y += dimText.height;
                }
            }
            
            g.setColor(colorPrev);

            // Cleared on every paint so a click cannot hit an arrow that is no longer drawn.
            m_upArrowRect.setBounds(0, 0, 0, 0);
            m_downArrowRect.setBounds(0, 0, 0, 0);
            
            // Arrows appear only when some entries are out of view: up when rows are hidden above,
            // down when rows remain below.
            if (lines < dataCount)
            {
                //
                // Draw the up arrow at the top
                //
                int imageX = dim.width - m_imageDownArrow.getWidth(this) - 3;
                if (m_topIndex != 0)
                {
                    m_upArrowRect.x		= imageX;
                    m_upArrowRect.y		= 3;
                    m_upArrowRect.width	= m_imageUpArrow.getWidth(this);
                    m_upArrowRect.height= m_imageUpArrow.getHeight(this);

                    drawImageAlpha(g, m_imageUpArrow, imageX, 3);
                }

                if (m_topIndex + lines < dataCount)
                {
                    m_downArrowRect.x		= imageX;
                    // After the loop, y is the baseline of the row after the last one. Subtracting
                    // one row and the image height places the arrow just above the last baseline.
                    // Example: 3 rows of 20, descent 4 and an 8-pixel arrow give 76 - 20 - 8 = 48.
                    m_downArrowRect.y		= y - dimText.height - m_imageDownArrow.getHeight(this);
                    m_downArrowRect.width	= m_imageDownArrow.getWidth(this);
                    m_downArrowRect.height	= m_imageDownArrow.getHeight(this);
                    
                    drawImageAlpha(g, m_imageDownArrow, imageX, y - dimText.height - m_imageDownArrow.getHeight(this));
                }
            }
        }
}
    // -----------------------------------------------
    protected void drawSelectedRect(Graphics g, int x, int y, int w, int h, Color color)
    {
    	// A null colour draws nothing; otherwise the graphics colour is restored after the fill.
    	if (color != null)
    	{
            Color colorPrev = g.getColor();
            
            g.setColor(color);
            g.fillRect(x, y, w, h);
            
            g.setColor(colorPrev);
    	}
    }
	// -----------------------------------------------
    private Rectangle getPaintRect(Graphics g, int index)
    {
		Rectangle rc = null;
		
    	// index is relative to m_topIndex, so rows scrolled out of view give null. The geometry
    	// matches paint: with height 20 and descent 4, index 2 gives baseline 56 and a rectangle
    	// at y 40, 20 high, across the full width.
    	if (index >= 0 && index < m_visibleRowCount && g != null)
    	{
            String refText = getText();
            Dimension dimText = getTextDim(g.getFont(), refText);


            int yOffset = g.getFontMetrics().getMaxDescent();
            int y = (dimText.height - yOffset) + index * dimText.height;

            // Create a rectangle the same size as the text height
            rc = new Rectangle();
            
            rc.x		= 0;
            rc.y		= y + yOffset - dimText.height;
            rc.width	= size().width;
            rc.height	= dimText.height;
    	}
    	
    	return rc;
    }
	// -----------------------------------------------
    public void mouseClicked(MouseEvent e)
    {
    	if (e != null && !e.isConsumed())
    	{
            int		keyEvent = -1;

            // The arrow hit boxes are tested first; they are empty unless paint drew the arrow.
            if (m_upArrowRect != null && m_upArrowRect.contains(e.getPoint()))
            {
            	keyEvent = KeyEvent.VK_UP;
            }
            else if (m_downArrowRect != null && m_downArrowRect.contains(e.getPoint()))
            {
            	keyEvent = KeyEvent.VK_DOWN;
            }
            else if (m_textHeight > 0 && m_listSource != null
                    && m_topIndex + (e.getY()/m_textHeight) < m_listSource.getDataCount())
            {
                // The row comes from the click's y. Example: top 3, row height 20 and y 45 give 3
                // + 2 = 5.
                int index = m_topIndex + (e.getY()/m_textHeight);
                
                // A single click only selects; a double click selects and then sends Enter.
                if (e.getClickCount() <= 1)
                {
                    m_selectedIndex = index;
                    
                    repaint(1L);
                }
                else
                {
                	keyEvent = KeyEvent.VK_ENTER;
                    m_selectedIndex = index;                	
                }
            }
            
            if (keyEvent != -1)
            {
            	e.consume();
            	
                // Arrow clicks and double clicks are replayed as a key release through
                // processKeyEvent. An arrow click therefore moves the selection one step, just as
                // Up or Down would.
                processKeyEvent(new KeyEvent(this, KeyEvent.KEY_RELEASED, java.lang.System.currentTimeMillis(), 0, keyEvent));            	
            }
    	}
        
    	super.mouseClicked(e);
	}
    // -----------------------------------------------
}
