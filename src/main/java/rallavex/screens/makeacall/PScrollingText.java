package rallavex.screens.makeacall;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import rallavex.constants.GUIColor;
import rallavex.control.PComponent;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;

/**
 * PScrollingText 
 *
 */

public class PScrollingText extends PComponent implements ITimerListener {
    private static final boolean DEBUG_OUTPUT = false;
    /**
     * Each tick moves the text SCROLL_X_OFFSET pixels left; the same offset pads each side of the
     * text in the image.
     */
    private static final int SCROLL_TIMER_VALUE = 50; 
    private static final int SCROLL_X_OFFSET = 4; 
    
    protected Image m_imageSlide = null;
    protected String m_text = null;

    private int m_imageX = 0;
    private int m_imageY = 0;
    private int m_imageWidth = 0;
    

    private int m_threadTimerId = -1;
    
    /**
     * Constructor for PScrollingText.  
     */
    public PScrollingText() {
        setDoNotRepaintParent(true);
    }
    
    /**
     * Set the text that will be displayed in the PScrollingText boundary.
     * @param text
     */
    public void setText(String text) {
        // The slide image is not rebuilt here; new text shows only after removeAll clears the
        // image and the next paint builds it again.
        m_text = text;
    }
    /**
     * Get the text that will be displayed in the PScrollingText boundary.
     * @return text
     */
    public String getText() {
        return (m_text);
    }

    /* (non-Javadoc)
     * @see rallavex.util.ITimerListener#update(int)
     */
    public boolean update(int id) {
        boolean rc = false;

        if (m_threadTimerId == id) {            
            scrollText();
            
            repaint();           
            rc = true;
        }
    
        return (rc);
    }

    /**
     * meth: removeAll
     * 
     * summary: Stops reacting to the scroll timer and drops the slide image.
     * 
     */
    public void removeAll() {
        // With the id reset, update ignores further ticks; the cleared image makes the next paint
        // build a new one and subscribe again.
        m_threadTimerId = -1;
        m_imageSlide = null;
        super.removeAll();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see rallavex.control.PComponent#paint(java.awt.Graphics)
     */
    public void paint(Graphics g) {
        
        // The image is built lazily on paint. Null or empty text leaves no image, so the area is
        // filled with the NoVideoBleed color instead.
        if (m_imageSlide == null) {
            setupScroll();
        }    

        Color prevColor = g.getColor();
        Dimension dim = getSize();
        
        /** If have an image then draw it and scroll it by using the timer */
        if (m_imageSlide != null) {
            g.drawImage(m_imageSlide, m_imageX, m_imageY, this);
        } else {
            g.setColor(GUIColor.asConstant("NoVideoBleed"));
            g.fillRect(0, 0, dim.width, dim.height);
        }
        
        g.setColor(prevColor);
    }

    /**
     * Setup the image that holds the slide text and the Timer that will 
     * move the image.
     */
    protected void setupScroll() {
        
        if (m_imageSlide == null) {
            int yOffset = 0;
            Graphics g = null;
            Dimension size = getSize();
            
            if (m_text != null && m_text.length() > 0) {
                Dimension textDim = null;
                Font font = getFont();
                int y = 0;
                int xPad = SCROLL_X_OFFSET;
                int width = 0;
                int height = 0;
                

                textDim = getTextDim(font,m_text);
                
                // create image, get graphics, clear it
                m_imageSlide = createImage(textDim.width + xPad *2, textDim.height);
                
                if (m_imageSlide != null) {
                    width = m_imageSlide.getWidth(this);
                    height = m_imageSlide.getHeight(this);
                    g = m_imageSlide.getGraphics();
                    g.setFont(font);
                    
                    FontMetrics fm = g.getFontMetrics();
                    yOffset = fm.getMaxDescent();
                    
                    // The baseline sits the max descent above the bottom so descenders stay inside
                    // the image.
                    y = textDim.height - yOffset;
                    
                    g.setColor(GUIColor.asConstant("NoVideoBleed"));                
                    g.fillRect(0,0,width, height);        
    
                    
                    paintText(g, getText(), xPad, y);
                    
                    //release these now after text has been painted.
                    g.dispose();
                    
                    m_imageWidth = width;
                    // Starts just inside the right edge; the timer is subscribed only once an
                    // image exists.
                    m_imageX = size.width - xPad;
                    m_threadTimerId = ThreadTimer.getInstance().subscribe(this, SCROLL_TIMER_VALUE, true);
                    // center the image vertically
                    m_imageY = (size.height / 2) - (height / 2);
                }       
            }
        }
    }
    
    /**
     * paint text
     * @param g
     * @param text
     * @param x
     * @param y
     */
    protected void paintText(Graphics g, String text, int x, int y){

        g.setColor(GUIColor.asConstant("TitleText"));
        g.drawString(text, x, y);
    }
    
    /**
     * scrollText   
     *   
     * Called by timer
     *   
     */
    private void scrollText() {
        m_imageX -= SCROLL_X_OFFSET;
        // Once the whole image is past the left edge, e.g. below -108 for a 108 wide image, it
        // restarts at the right edge.
        if (m_imageX < -m_imageWidth) { 
            m_imageX = getWidth();      
        }
    }
}
