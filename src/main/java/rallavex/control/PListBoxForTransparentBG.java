/*
 * Draws the list box without filling its own background: only the rows, the selection highlight
 * and the arrows are painted, all sized to the longest entry through findPreferredWidth rather
 * than to the component width. On each focus change the whole parent is repainted between
 * lockScreen calls. Losing focus sets m_bCurrentlySelected, and the next paint that reaches the
 * selected row without focus draws a one-time outline and clears the flag. Callers report
 * deletions through updateSelectedIndex so the selection moves up with them.
 */
package rallavex.control;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusEvent;

import rallavex.constants.GUIColor;
import rallavex.util.trace.Trace;

public class PListBoxForTransparentBG extends PListBox
{
    private static final boolean    DEBUG_OUTPUT		= false;
    
    /**
     * Action codes for updateSelectedIndex; only ENTRY_DELETED changes anything.
     */
    public static final int ENTRY_ADDED=0;
    public static final int ENTRY_DELETED=1;
    /**
     * Set on focus loss and cleared by the next paint that draws the selected row unfocused.
     */
    private boolean m_bCurrentlySelected = false;
    
    /**
     * focusLost
     *
     * Marks the current item as selected and causes the entire parent to repaint
     */
    public void focusLost(FocusEvent e)
    {
        // The flag is set before the superclass handler runs, so the parent repaint that follows
        // draws the outline.
        setCurrentlySelected(true);
        super.focusLost(e);
        if(getParent() != null)
        {
            // The parent is repainted between the two lock calls, with this list passed as the
            // locking component.
            PComponent.lockScreen(true, this);
            getParent().repaint();
            PComponent.lockScreen(false, this);
        }
        else
        {
            Trace.traceInfo(this, "focusLost() : no parent");
        }
    }
    
    /**
     * focusGained
     *
     * Called whenever the component gains focus.  Causes the entire parent to repaint
     */
    public void focusGained(FocusEvent e)
    {
        // The superclass runs first, so a missing selection is set to 0 before the parent
        // repaints.
        super.focusGained(e);
        if(getParent() != null)
        {
            PComponent.lockScreen(true, this);
            getParent().repaint();
            PComponent.lockScreen(false, this);
        }
        else
        {
            Trace.traceInfo(this, "focusGained() : no parent");
        }
    }
    
    /**
     * setCurrentlySelected
     *
     * Method used to set the indicator that selection has changed.   Uses this to draw
     * a light outline around the current item when we lose focus
     */
    protected void setCurrentlySelected(boolean val)
    {
        m_bCurrentlySelected = val;
    }
    
    /**
     * updateSelectedIndex
     *
     * Method used to update the selected index based off an action.   Moves the
     * selection up when an entry was deleted
     */
    public void updateSelectedIndex(int newIndex)
    {
        // The argument is compared with the action codes, not used as an index. A deletion moves
        // the selection up one unless it is already 0 or -1.
        switch(newIndex)
        {
            case ENTRY_DELETED:
            {
                if(m_selectedIndex > 0)
                    m_selectedIndex--;
                break;
            }
            default:
                // do nothing
        }
    }
    
    /**
     * currentlySelected
     *
     * Helper to see if selection has changed.     Used for drawing the
     * light outline
     */
    protected boolean currentlySelected()
    {
        return m_bCurrentlySelected;
    }
    
    /**
     * focusBackground
     *
     * function to draw the background around the selected entry
     */
    public final void focusBackground(Graphics g, int x, int y, int w, int h, Color colorOuter, Color colorInner, int arcW, int arcH)
    {
        // Nothing is drawn if either colour is null. The outer fill uses findPreferredWidth, not
        // w, while the inner fill uses w. The inner fill is skipped when both arguments are the
        // same Color object, since the test compares references. An arc of -1 is derived from the
        // height: h 27 gives arcs 3 and 9.
        if (colorOuter != null && colorInner != null)
        {
            Color colorPrev	    = g.getColor();
            
            if (arcW == -1)
            {
                arcW = h/9;
            }
            
            if (arcH == -1)
            {
                arcH = h/3;
            }
            
            g.setColor(colorOuter);
            g.fillRoundRect(x, y, findPreferredWidth(), h, arcW, arcH);
            
            if (colorOuter != colorInner)
            {
                final int		offsetXY = 2;
                final int		offsetWH = 4;
                
                g.setColor(colorInner);
                g.fillRoundRect(x + offsetXY, y + offsetXY, w - offsetWH, h - offsetWH, arcW, arcH);
            }
            
            g.setColor(colorPrev);
        }
    }
    
    /**
     * Draws the outline only when the colours are different references. paint passes null and a
     * colour, so the outline is drawn there, with width findPreferredWidth and arc 3.
     */
    private void currentlySelectedBackground(Graphics g, int x, int y, int w, int h, Color colorOuter, Color colorInner, int arcW, int arcH)
    {
        if (colorOuter != colorInner)
        {
            drawFocusOutline(g, x, y, findPreferredWidth(), h, 3);
        }
    }
    
    /**
     * drawFocusOutline
     *
     * Method used to draw an outline around the current item after
     * the list has lost focus
     */
    public final void drawFocusOutline(Graphics g, int x, int y, int w, int h, int nSelectionWidth)
    {
        Color	colorPrev  = g.getColor();
        Color colorWithAlpa = GUIColor.getEDITFIELD_NOFOCUS_INNER_BACKGROUND();
        
        g.setColor(PComponent.COLOR_SELECTED);
        g.fillRoundRect(x, y, w, h, nSelectionWidth, nSelectionWidth);
        
        // Reset the attribute mode before drawing the inner area
        setAttributeMode(g, 1, 255);
        
        g.setColor(colorWithAlpa);
        // The inner area is inset by 2 pixels on each side, leaving a 2-pixel ring of the selected
        // colour.
        g.fillRoundRect(x+2, y+2, w-4, h-4, nSelectionWidth, nSelectionWidth);
        
        g.setColor(colorPrev);
    }
    
    /**
     * paint
     *
     * Method used to redraw the entire list
     */
    public void paint(Graphics g)
    {
        Dimension dim = getSize();
        
        // Rows, highlight and arrows all use this text-based width instead of the component width.
        dim.width = findPreferredWidth();
        
        Color colorOuter	= hasFocus() ? GUIColor.getEDITFIELD_NOFOCUS_INNER_BACKGROUND() : getBackground();
        Color colorInner	= getBackground();
        
        colorInner = null;
        if (m_listSource != null)
        {
            int dataCount = m_listSource.getDataCount();
            
            String text = getText();
            Dimension dimText = getTextDim(g.getFont(), text);
            
            int yOffset = g.getFontMetrics().getMaxDescent();
            // Rows are fitted as in the superclass: at least one, at most the entry count, and the
            // result is written back to m_visibleRowCount.
            int lines = Math.max(1, dim.height / dimText.height);
            
            Color colorPrev = g.getColor();
            boolean bSelectedText = false;
            
            int x = 3;
            int y = 0;
            
            lines = Math.min(lines, dataCount);
            
            if (m_visibleRowCount != lines)
            {
                m_visibleRowCount = lines;
                updateTopIndex();
            }
            
            m_textHeight = dimText.height;
            
            // And now go through and draw the entries
            y = (dimText.height - yOffset);
            for (int index = 0; index < lines; index++)
            {
                String textLine = (String) m_listSource.getData(index + m_topIndex);
                
                // For the selected row, focus or showSelectedAlways gives a filled highlight.
                // Right after focus loss it gets the one-time outline; otherwise outlineBackground
                // is called with null colours.
                if (index + m_topIndex == m_selectedIndex)
                {
                    if (!hasFocus() && !m_showSelectionAlways)
                    {
                        // have we just lost focus, or have previously had focus
                        if(currentlySelected())
                        {
                            // We reset the flag
                            setCurrentlySelected(false);
                            currentlySelectedBackground(g, 0, y + yOffset - dimText.height, dim.width, dimText.height,
                                    null, GUIColor.getEDITFIELD_FOCUS_OUTER_BACKGROUND(), -1, -1);
                        }
                        else
                        {
                            outlineBackground(g, 0, y + yOffset - dimText.height, dim.width, dimText.height, null, null);
                        }
                    }
                    else
                    {
                        focusBackground(g, 0, y + yOffset - dimText.height, dim.width, dimText.height,
                                GUIColor.getEDITFIELD_FOCUS_OUTER_BACKGROUND(),
                                GUIColor.getEDITFIELD_FOCUS_OUTER_BACKGROUND(), -1, -1);
                    }
                }
                
                if (textLine != null)
                {
                    Color prev = g.getColor();
                    
                    if (index + m_topIndex == m_selectedIndex && hasFocus())
                    {
                            g.setColor(GUIColor.getCOMBO_LISTBOX_FOCUS_TEXT());
                    }
                    else
                    {
                        g.setColor(GUIColor.getCOMBO_LISTBOX_NOFOCUS_TEXT());
                    }
                    
                    int realWidth = dim.width - x;
                    // The text is drawn at x 23, 20 pixels past the margin, while its width limit
                    // is measured from the margin.
                    g.drawString(makeTextFitSingleLine(textLine, realWidth), x + 20, y);
                    g.setColor(colorPrev);
                }
                y += dimText.height;
            }
        
            g.setColor(colorPrev);
            
            m_upArrowRect.setBounds(0, 0, 0, 0);
            m_downArrowRect.setBounds(0, 0, 0, 0);
            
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
                    m_downArrowRect.y		= y - dimText.height - m_imageDownArrow.getHeight(this);
                    m_downArrowRect.width	= m_imageDownArrow.getWidth(this);
                    m_downArrowRect.height	= m_imageDownArrow.getHeight(this);
                    
                    drawImageAlpha(g, m_imageDownArrow, imageX, y - dimText.height - m_imageDownArrow.getHeight(this));
                }
            }
        }
    }
    
    public int findPreferredWidth()
    {
        int preferredWidth = 10;
        if(m_listSource != null)
        {
            String displayName = null;
            
            // A source that reports no entries gives 0 instead of the 10-pixel minimum.
            if(m_listSource.getDataCount() == 0)
            {
                return 0;
            }
            
            // Find the longest string and set the width
            int width = 0;
            Dimension dim = null;
            
            displayName = m_listSource.getLongestData();
            
            dim = getTextDim(getFont(), displayName);
            // 45 pixels are added to the longest entry's width, so 120 gives 165; without a list
            // the result is 10.
            width = dim.width + 45;
            
            if(width > preferredWidth)
                preferredWidth = width;
        }
        return preferredWidth;
    }
}
