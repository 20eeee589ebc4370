package rallavex.control;

import ceej.awt.CEEJGraphics;
import ceej.awt.CEEJImage;
import ceej.cwt.Attribute;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;

import rallavex.constants.SystemConstraint;
import rallavex.nativeaccess.AsyncEvent;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;

/**
 * panel control that scrolls the component only. 
 */
public class ScrollPanel extends PPanel implements ITimerListener
{
    static final boolean DEBUG_OUTPUT = false;

    protected int m_scrollOffset = 1;   // Scroll pixel offset.
    protected int m_scrollTime = 10;    // Scroll time.

    /** image for smooth scroll */
    protected Image m_smoothScrollImage = null; 

    /** id from the timer sub */
    protected int m_smoothScroolTimerID = -1;

    /** current point */
    protected Point m_smoothScrollPointCurrnet = null;
    
    /** stopping point */
    protected Point m_smoothScrollPointStop = null;
    
    /** scroll direction is up */
    protected boolean m_smoothScrollUp = false;

    /** holds lines added for an auto scroll. */
    protected PLabel[] m_labels = null;

    /** setup to scroll*/
    public void setscroll(int time, int offset)
    {
        // Floors of 10 and 1 keep every tick moving by at least one pixel.
        m_scrollTime = Math.max(time, 10);
        m_scrollOffset = Math.max( offset, 1 );
    }
    
    /**
     * stops the scroll timer and releases the scroll image
     */
    public void removeAll()
    {
        // Only the timer and snapshot are released; the line labels stay in the panel.
        m_smoothScroolTimerID = -1;
        ThreadTimer.getInstance().unsubscribe(this);
        
        if(null != m_smoothScrollImage)
        {
            m_smoothScrollImage.flush();
            m_smoothScrollImage = null;
        }
    }
    
    /**
     * adds individual lines
     * @param length of lines to create.
     */
    public void setLineText(int length)
    {
        setLayout(new GridLayout(length, 1));
        m_labels = new PLabel[length];
        for(int index = 0; index < length; index++)
        {
            m_labels[index] = new PLabel();
            m_labels[index].setAlignment(1);
            m_labels[index].setForeground(Color.white);
            m_labels[index].setVisible(true);
            add(m_labels[index]); 
        }
    }

    public void addText(String text)
    {
        addText(  text, getForeground() );
    }
    
    /**
     * add text to the component
     * @param text to add
     */
    public void addText(String text, Color color)
    {
        // Lines shift up by one and the last line takes the new text. With three labels, line 0
        // takes line 1, line 1 takes line 2, and line 2 gets text. setLineText must run first.
        int count = m_labels.length - 1;
        int index;
        for(index = 0; index < count; index++)
        {
            m_labels[index].setText(m_labels[index+1].getText());
            m_labels[index].setForeground(m_labels[index+1].getForeground());
        }
        m_labels[index].setForeground(color);
        m_labels[index].setText(text);
    }
    
    /**
     * execute a smooth scroll.
     */
    public void scroll()
    {
        Point pointZero = m_labels[0].getLocation();
        // Needs at least two labels. The gap between the first two rows is one line height, so the
        // stop point moves the snapshot up exactly one line.
        int yDiff = (m_labels[1].getLocation().y - pointZero.y) + 0;

        scrollSmooth(pointZero, new Point(pointZero.x, -yDiff), true);

    }

    /**
     * called by the timer
     * @see rallavex.util.ITimerListener#update(int)
     */
    public boolean update(int id)
    {
        boolean rc = false;
        if(m_smoothScrollUp)
        {
            // Steps may pass the stop point. For a stop of -20 with offset 3, y goes -3 … -18, -21
            // and the scroll finishes on the next tick. Returns true while moving and false on the
            // finishing tick.
            if(m_smoothScrollPointCurrnet.y <= m_smoothScrollPointStop.y)
            {
                m_smoothScroolTimerID = -1;
                m_smoothScrollPointCurrnet = null;
                scrollFinish();
            }
            else
            {
                m_smoothScrollPointCurrnet.y -= m_scrollOffset;
                rc = true;
            }
        }
        else
        {
            if( (m_smoothScrollPointCurrnet.y > m_smoothScrollPointStop.y) )
            {
                m_smoothScroolTimerID = -1;
                m_smoothScrollPointCurrnet = null;
                scrollFinish();
            }
            else
            {
                m_smoothScrollPointCurrnet.y += m_scrollOffset;
                rc = true;
            }
        }
        
        // Repaints on every tick, including the finishing one.
        repaint(1);
        
        return rc;
    }
    
    /**
     * finish the scroll.
     */
    public void scrollFinish()
    {
        
    }
    
    /**
     * execute a smooth scroll.
     * @param startPoint
     * @param stopPoint
     * @param up goes up or down.
     */
    public void scrollSmooth(Point startPoint, Point stopPoint, boolean up)
    {
        Dimension moveArea = getSize();
        Image image = m_smoothScrollImage;

        m_smoothScrollUp = up;

        // An existing snapshot is reused at its original size; a new one is made only when none
        // exists.
        if (null == image)
        {
            //create an image if none is available
            if (SystemConstraint.m_bUsingCEEJ_JVM)
                image = new CEEJImage(moveArea.width, moveArea.height, 20);
            else
                image = createImage(moveArea.width, moveArea.height);
        }

        if (null != image)
        {
            Graphics g = image.getGraphics();

            if (null != g)
            {
                g.setFont(getFont());
                g.setClip(0, 0, moveArea.width, moveArea.height);
                
                // paint the normal content into the image
                m_smoothScrollImage = null;
                paint(g);
                m_smoothScrollImage = image;

                g.dispose();
            }
        }
        
        // The start point is kept and changed in place by update, so the caller's Point object
        // moves too.
        m_smoothScrollPointCurrnet = startPoint;
        m_smoothScrollPointStop = stopPoint;

        // A repeating subscription with period m_scrollTime drives update until it finishes.
        m_smoothScroolTimerID = ThreadTimer.getInstance().subscribe(this, m_scrollTime, true);
    }
    
    /**
     * executes a repaint from within the context of an 
     * asynchronous event originating from a different thread.
     */
    protected void threadRepaint()
    {
        // The work runs in processAsynchEvent on the event's source panel: a repaint followed by a
        // new one-line scroll.
        new AsyncEvent(this)
        {
            public void processAsynchEvent()
            {
                ScrollPanel pThis = (ScrollPanel) getSource();

                pThis.repaint(2);

                pThis.scroll();
            }
        };
    }
    
    public void paint(Graphics g)
    {
        // if we have an image, draw it with the current scroll point.
        if (null != m_smoothScrollImage && null != m_smoothScrollPointCurrnet)
        {
            if (SystemConstraint.m_bUsingCEEJ_JVM)
            {
                // set the copy mode before drawing the image
                CEEJGraphics ceejgr = CEEJGraphics.getExtendedGraphics(g);
                Attribute   gattr = ceejgr.getAttribute ();
                ceej.cwt.Graphics gbkgrd = ceejgr.getGraphics();                              

                gattr.setMode           (2, 255);
            }
            
            // While a scroll is running, the children are not painted; only the image is drawn at
            // the current offset.
            g.drawImage (m_smoothScrollImage, m_smoothScrollPointCurrnet.x,
                         m_smoothScrollPointCurrnet.y, this);
        }
        else
        {
            super.paint(g);
        }
    }
}
