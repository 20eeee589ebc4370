package rallavex.control;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import rallavex.constants.GUIColor;

/**
 * Holds either user or far video.
 */
public class PPIPPanel extends PImagePanel
{
    private static final boolean DEBUG_OUTPUT = false;

    /* The Display Manager takes care of the PIPs instead of us. */
    private static IDisplayMgr ms_displayMgrInterface = null;
    /**
     * Read once when the class loads; it defaults to "False" and setPaintToOldWay can change it
     * later.
     */
    private static boolean ms_bUseOldPaint = rallavex.util.Math.atoiBoolean(
            System.getProperty("rallavex.ppip.useoldpaint", "False"));

    private PVideoComponent m_pVidComp;

    private boolean m_bShowPipIfVideoIsAvailable;
    private boolean m_bVideoIsAvailable;

    /**
     * Constructor that pulls in a background image.
     */
    public PPIPPanel(String strImage, int panelType)
    {
        super(strImage);

        // A type 3 panel starts hidden until videoIsAvailable(true) arrives.
        m_bShowPipIfVideoIsAvailable = true;
        m_bVideoIsAvailable = false;

        m_pVidComp = new PVideoComponent(panelType);
        
        Dimension dim = getSize();
        final int nBorder = 2;
        final int nBorder2x = nBorder*2;

        // Standard panel stuff.
        setLayout(null);
        setBackground(null);
        // don't paint a background image or the background color that may have
        // been set, view is responsible for painting the background video.
        m_paintBackground = false;

        // place the video inside the PIP panel so that the border offsets it
        m_pVidComp.setLocation(nBorder, nBorder);
        // The video sits inside a 2 pixel border on each side. Example: a 200 by 150 panel gives
        // 196 by 146 at (2, 2).
        m_pVidComp.setSize(dim.width - nBorder2x, dim.height - nBorder2x);
        add(m_pVidComp);

        if (ms_displayMgrInterface != null && panelType == 3)
        {
            // register the PIP with the Display Manager.
            ms_displayMgrInterface.registerPIP(this);
        }
        // When repainting, don't repaint PRootPane.
        setDoNotRepaintParent(true);
    }

    /**
     * Must be set before type 3 panels are built; otherwise they are never registered with the
     * display manager.
     */
    public final static void setDisplayMgrInterface(IDisplayMgr displayMgrInterface)
    {
        ms_displayMgrInterface = displayMgrInterface;
    }

    /**
     * Render this component.
     */
    public void paint(Graphics g)
    {
        if (shouldUseOldPaint())
        {
            // PVideoComponent resizing (both dimensions) in onNotifyLayout
            // if we don't do an update() as well as a paint the contents
            // of the screen gets garbled
            super.paint(g);
            /* paint all the components */
            paintBackgroundImage( g );
        }
        else
        {
            // Returns the previous mode, which is restored after drawing.
            int nModeOld = PComponent.setAttributeMode(g, 1, 255);

            // Notify the video component listener of a resize.
            ComponentListener l = PVideoComponent.getComponentListener();
            if (null != l)
            {
                // Sends the listener a resize on every paint.
                l.componentResized(new ComponentEvent(m_pVidComp, ComponentEvent.COMPONENT_RESIZED));
            }

            // PIP
            Image imgBackground = getImage();
            if (null != imgBackground)
            {
            	// Transparent pixels are filled with the VideoBleed colour.
            	g.drawImage(imgBackground, 0, 0, GUIColor.asConstant("VideoBleed"), this);
            }

	    PComponent.setAttributeMode(g, nModeOld, 255);
        }
    }

    /**
     * Sets whether or not the PIP panel is visible.
     */
    public void setVisible(boolean b)
    {
        // For panel type 3, the panel is shown only if requested and video is available. The
        // request itself is always recorded.
        boolean bShowPipPanel = b;
        if (m_pVidComp.getPanelType() == 3)
        {
            if (bShowPipPanel && m_bVideoIsAvailable)
            {
                // only show the PIP if there's video available
                bShowPipPanel = true;
            }
            else
            {
                bShowPipPanel = false;
            }
        }

        // update the current "desired" value of the PIPs visibility
        m_bShowPipIfVideoIsAvailable = b;
        m_pVidComp.setVisible(bShowPipPanel);
        super.setVisible(bShowPipPanel);
    }

    /**
     * Ignores negative x positions for a PIP panel.
     */
    public void setLocation(Point newPosition)
    {
        if (m_pVidComp.getPanelType() == 3)
        {
            if (newPosition.x < 0) return;
        }

        super.setLocation(newPosition);
    }

    public void setBounds(int x, int y, int width, int height)
    {
        if (m_pVidComp.getPanelType() == 3)
        {
            if (x < 0)
            {
                // A negative x keeps the size but leaves the position unchanged.
                super.setSize(width, height);
                return;
            }
        }

        super.setBounds (x, y, width, height);
    }

    public void removeAll()
    {
        if (m_pVidComp.getPanelType() == 3)
        {
            if (ms_displayMgrInterface != null)
            {
                // Unregisters first, then hides the video instead of removing it.
                ms_displayMgrInterface.unregisterPIP(this);
            }

            // hide the panel and let the Display manager actually remove it
            m_pVidComp.setVisible(false);
        }

        super.removeAll();
    }

    /**
     * This is the main notification interface from the Display Manager
     */
    public void videoIsAvailable(boolean bShowPIP)
    {
        // update whether the video is available
        // if we can update the state of the PIP display
        m_bVideoIsAvailable = bShowPIP;
        if (m_pVidComp.getPanelType() == 3)
        {
            // Changes visibility only when showing is wanted and the state actually differs.
            if (m_bShowPipIfVideoIsAvailable && isVisible() != bShowPIP)
            {
                // only show the PIP if there's video available
                m_pVidComp.setVisible(bShowPIP);
                // Calls super directly so the recorded visibility request is not overwritten.
                super.setVisible(bShowPIP);
            }
        }
    }

    /**
     * Set the video window mask or 'local' panel frame buffer mask.
     */
    public void setSourceMask(int sourceMask)
    {
        m_pVidComp.setSourceMask(sourceMask);
    }

    /**
     * Returns the previous setting.
     */
    public static boolean setPaintToOldWay(boolean bOldWay)
    {
        boolean bResult = ms_bUseOldPaint;
        ms_bUseOldPaint = bOldWay;
        return bResult;
    }

    public static boolean shouldUseOldPaint()
    {
        return ms_bUseOldPaint;
    }
}
