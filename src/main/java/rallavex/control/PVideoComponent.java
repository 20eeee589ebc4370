/*
 * Fills its bounds with a shared colour and reports its geometry to one static ComponentListener
 * so that video can be placed over it. Each panel type indexes seven-slot static arrays holding
 * the last location, last size and owning component. locationSizeChanged updates a slot, and
 * setVisible(false) on the owner resets it. A geometry change sets the source-over flag, which
 * paint uses until videoIsReady clears it. Mouse presses become pan/tilt/zoom direction strings
 * sent to a shared ICamControlListener, and a release sends a stop.
 */
package rallavex.control;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;

import rallavex.constants.GUIColor;
import rallavex.constants.SystemSetting;
import rallavex.interfaces.ICamControlListener;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.trace.Trace;

public class PVideoComponent extends PComponent{
    private static final boolean DEBUG_OUTPUT = false;
    /**
     * Chosen once at class load: the "VideoBleed" colour when the native layer reports a
     * subsystem, otherwise yellow. setVideoBackgroundColor can replace it later.
     */
    private static Color ms_colorFill = 
        NativeAccess.getInstance().HasSubSystem() ? GUIColor.asConstant("VideoBleed") : Color.yellow;
    private static ComponentListener ms_componentListener = null;
    private static ICamControlListener ms_camControlListener = null;
    /**
     * One slot per panel type, indexed by m_panelType, so panel types must lie in 0..6. (-1,-1)
     * means nothing is recorded, so the first real geometry always counts as a change.
     */
    private static Dimension[] ms_dimLastTimeAsked = { new Dimension(-1,-1),
	    											   new Dimension(-1,-1),
	    											   new Dimension(-1,-1),
	    											   new Dimension(-1,-1),
	    											   new Dimension(-1,-1),
	    											   new Dimension(-1,-1),
	    											   new Dimension(-1,-1)};
    private static Point[] ms_locationLastTimeAsked = { new Point(-1,-1),
    													new Point(-1,-1),
    													new Point(-1,-1),
    													new Point(-1,-1),
    													new Point(-1,-1),
    													new Point(-1,-1),
    													new Point(-1,-1)};
    /**
     * The component that last reported geometry for each panel type; only that component clears
     * the slot when it is hidden.
     */
    private static PVideoComponent[] ms_currentComponent = { null, null, null, null, null, null, null };
    /**
     * While true, locationSizeChanged returns false and records nothing.
     */
    private static boolean ms_bInVideoNotReady = false;

    private boolean m_bForceSourceOverMode = false;
    private String m_strDescription = null;
    private int m_panelType;
    /**
     * Default mask kept by the constructors that take no mask.
     */
    private int m_sourceMask = 15;
    private boolean m_fillRect = true;

    
    public PVideoComponent() {
        m_panelType = 0;

        if (ms_componentListener != null) {
        }
    }

    public PVideoComponent(int panelType) {
        m_panelType = panelType;

        if (ms_componentListener != null) {
        }
    }
    
    /**
     * Video component with also a source mask, which selects the video
     * sources to display when showing the component.
     */
    public PVideoComponent(int panelType, int sourceMask) {
    	m_panelType = panelType;
    	m_sourceMask = sourceMask;
    	
    	if (ms_componentListener != null) {
    	}
    }

    public void setDescription(String newDescription)
    {
        m_strDescription = newDescription;
    }

    public void fillRect(boolean fill)
    {
        m_fillRect = fill;
    }

    public int getPanelType()
    {
        return m_panelType;
    }
    
    public int getSourceMask() {
    	return m_sourceMask;
    }
    
    public void setSourceMask(int sourceMask) {
    	// The listener hears only about a real change, through a synthetic COMPONENT_SHOWN event.
    	if(sourceMask != m_sourceMask) {
    		m_sourceMask = sourceMask;
    		
    		if(ms_componentListener != null) {
    			ms_componentListener.componentShown(
    	                new ComponentEvent(this, ComponentEvent.COMPONENT_SHOWN));
    		}
    	}
    }

    public static final void setComponentListener(ComponentListener listener)
    {
        ms_componentListener = listener;
    }

    public static ComponentListener getComponentListener()
    {
        return ms_componentListener;
    }

    public static final void setCamControlListener(ICamControlListener listener)
    {
        ms_camControlListener = listener;
    }

    public boolean locationSizeChanged(Point loc, Dimension dim) 
    {
        if (ms_bInVideoNotReady){
            return false;
        }

        boolean rc = false;

        // Example: the first call for a type compares against (-1,-1), so it stores loc and dim
        // and returns true; a repeat call with equal values returns false.
        if (!loc.equals(ms_locationLastTimeAsked[m_panelType]) ||
            !dim.equals(ms_dimLastTimeAsked[m_panelType])) {
            ms_locationLastTimeAsked[m_panelType] = loc;
            ms_dimLastTimeAsked[m_panelType] = dim;
       
			// Location/size changed: paint in source-over mode until the video is ready again.
            if (m_panelType != 3)
            {
            	videoNotReady();
            }
            
            rc = true;
        } 
        
        // The slot is claimed even when the geometry did not change.
        if (ms_currentComponent[m_panelType] != this) {
            ms_currentComponent[m_panelType] = this;
        }

        return rc;
    }

    public static int setVideoBleed(Graphics g) {
        return setAttributeMode(g, 1, 255);
    }

    public void paint(Graphics g) 
    { 
    	Container parent = this.getParent();
        // Nothing is painted unless both this component and its parent are visible.
        if (  isVisible() && parent != null && parent.isVisible() ) 
            {
            Color colorPrev = g.getColor();
            Dimension dim = getSize();

            if (ms_componentListener != null) {               
                // Every paint sends COMPONENT_RESIZED, so the listener is told the current
                // geometry on each repaint.
                ms_componentListener.componentResized(new ComponentEvent(this, ComponentEvent.COMPONENT_RESIZED));
            }

			if (m_fillRect){
				g.setColor(ms_colorFill);

				// Forced source-over takes precedence. Bleed mode is chosen only when the fill
				// colour is the very object returned for "VideoBleed", since == compares identity.
				if (m_bForceSourceOverMode){
					setAttributeMode(g, 2, 255);
				}
				else if (ms_colorFill == GUIColor.asConstant("VideoBleed")){
					setVideoBleed(g);
				}

				g.fillRect(0, 0, dim.width, dim.height);
				
				if (SystemSetting.isVideoFrameDebugEnabled())
				{
				    g.setColor(Color.yellow);
				    // Subtracting 1 keeps the outline inside the bounds, because drawRect covers
				    // width+1 by height+1 pixels.
				    g.drawRect(0, 0, dim.width - 1, dim.height -1);
				}
											
				g.setColor(colorPrev);
			} else {
				Trace.traceDebug(this, "Not fill rect");
            }
        }
    }

    public void setVisible(boolean visible) 
    {
    	// Only a real change reaches super.setVisible, but the listener calls below run on every
    	// call.
    	if(isVisible() != visible)
    		super.setVisible(visible);

        if (!visible) {
            // A hidden component of the same type that does not own the slot leaves the slot
            // untouched.
            if (ms_currentComponent[m_panelType] == this) 
            {
                if (ms_componentListener != null) {
                    ms_componentListener.componentHidden(new ComponentEvent(this, ComponentEvent.COMPONENT_HIDDEN));
                }

                ms_locationLastTimeAsked[m_panelType].setLocation(-1, -1);
                ms_dimLastTimeAsked[m_panelType].setSize(-1, -1);
                ms_currentComponent[m_panelType] = null;
            }
        } 
        else 
        {
            if (ms_componentListener != null) {
                ms_componentListener.componentShown(new ComponentEvent(this, ComponentEvent.COMPONENT_SHOWN));
            }
        }
    }

    public void removeAll() {
        super.removeAll();

        // A panel of type 6 stays visible after removeAll.
        if (m_panelType != 6)
        {
        	setVisible(false);
        }
    }

    /**
     * A zero preferred size means the component gets its size only from explicit bounds or a
     * layout that stretches it.
     */
    public Dimension getPreferredSize() { return new Dimension(0, 0); }

    public static void setVideoBackgroundColor(Color backgroundColor) {
        ms_colorFill = backgroundColor;
    }

    /**
     * Marks the video as ready, so painting no longer forces source-over mode.
     */
    public void videoIsReady() { m_bForceSourceOverMode = false; }

    /**
     * Set by locationSizeChanged on a geometry change and cleared only by videoIsReady.
     */
    public void videoNotReady() { m_bForceSourceOverMode = true; }
    
    /**
     * Maps a point to a pan/tilt/zoom direction by the region of the component,
     * split along its diagonal, that the point falls in.
     */
    public void resolveDirectionThenControlCamera (int x,int y) {

		String direction = null;
		float scrnHeight = getHeight();
		float scrnWidth  = getWidth();
		float slope = 0,slopeXF=0;
		int slopeX=0;
		
		// The guard avoids dividing by zero; with width 0 the slope stays 0, so any y above 0
		// falls below the diagonal.
		if (scrnWidth > 0){
			slope = scrnHeight/scrnWidth;
		}

		// slopeX is the y of the top-left to bottom-right diagonal at x, truncated. Example: at
		// 300x200 with x=150, slope is about 0.667, so slopeX is 100.
		slopeXF = slope*x;
		slopeX = (int)slopeXF;

		if (y <= slopeX) {
			// above the diagonal line

			if (x <= scrnWidth/3){
				direction = "up";
			}
			else if (y <= scrnHeight - 1 - slopeX){
				if (y < scrnHeight/3){
					direction = "up";
				}
				else{
					direction = "zoom+";
				}
			}
			else if (x >= scrnWidth - scrnWidth/3){
				direction = "right";
			}
			else if (y >= scrnHeight/2){
				direction = "zoom-";
			}
			else{
				direction = "zoom+";
			}
		}
		else {
			// below the diagonal line

			if (y <= scrnHeight/3){
				direction = "left";
			}
			else if (y <= scrnHeight - 1 - slopeX){
				if (x <= scrnWidth/3){
					direction = "left";
				}
				else if (y >= scrnHeight/2){
					direction = "zoom-";
				}
				else{
					direction = "zoom+";
				}
			}
			else if (y >= scrnHeight - scrnHeight/3){
				direction = "down";
			}
			else {
				direction = "zoom-";
			}
		}

		// Every branch sets a direction, so only a missing listener stops the call.
		if (direction != null && ms_camControlListener != null){
			ms_camControlListener.camControlPTZ(this, m_panelType, direction, true);
		}
	}
    
    public void mousePressed(MouseEvent e) {
    	String direction = null;
            // Presses at x or y of 0 or less are not sent to the camera, but they still reach
            // super.
            if (e.getX()>0 && e.getY()>0) {
					resolveDirectionThenControlCamera(e.getX(), e.getY());
            }
        
        super.mousePressed(e);
    }
    
    public void mouseReleased(MouseEvent e) {
        if (ms_camControlListener != null) {
            // Each release sends a null direction with false, even when the press was not sent.
            ms_camControlListener.camControlPTZ(this, m_panelType, null, false);
        }

        super.mouseReleased(e);
    }
}
