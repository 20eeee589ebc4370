/*
 * Paints a skinned frame behind its children: a solid fill inside the edges, a corner image in
 * each corner and edge images stretched between the corners, then the children on top. All eight
 * images are loaded from file names built from the skin name given to the constructor.
 */
package rallavex.control;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import rallavex.constants.GUIColor;

public class PSkinBackground extends Container
{

    /**
     * Fill colour for the area inside the edges.
     */
    private Color m_backgroundColor = GUIColor.asConstant("FocusText");
    private Image m_cornerTopLeft;
    private Image m_cornerBottomLeft;
    private Image m_cornerTopRight;
    private Image m_cornerBottomRight;
    private Image m_edgeLeft;
    private Image m_edgeRight;
    private Image m_edgeTop;
    private Image m_edgeBottom;

    public PSkinBackground(String skinName)
    {
        super();
        // Each file name is the skin name followed by a fixed suffix.
        m_cornerTopLeft     = ImageManager.getImage(skinName + "Corner_topleft.png", this);
        m_cornerBottomLeft  = ImageManager.getImage(skinName + "Corner_bottomleft.png", this);
        m_cornerTopRight    = ImageManager.getImage(skinName + "Corner_topright.png", this);
        m_cornerBottomRight = ImageManager.getImage(skinName + "Corner_bottomright.png", this);
        m_edgeLeft          = ImageManager.getImage(skinName + "Edge_left.png", this);
        m_edgeRight         = ImageManager.getImage(skinName + "Edge_right.png", this);
        m_edgeTop           = ImageManager.getImage(skinName + "Edge_top.png", this);
        m_edgeBottom        = ImageManager.getImage(skinName + "Edge_bottom.png", this);
    }

    public void paint (Graphics g)
    {
        // Image sizes are read with this container as observer; getWidth and getHeight return -1
        // until a size is known.
        Dimension size = getSize();

        g.setColor(m_backgroundColor);
        // The fill is inset by the edge sizes. Example: a 200 by 100 container with 8 pixel edges
        // fills a 184 by 84 rectangle at (8, 8).
        g.fillRect(m_edgeLeft.getWidth(this), 
                   m_edgeTop.getHeight(this), 
                   size.width - m_edgeLeft.getWidth(this) - m_edgeRight.getWidth(this), 
                   size.height - m_edgeTop.getHeight(this)- m_edgeBottom.getHeight(this));

        g.drawImage(m_cornerTopLeft, 0, 0, this);
        // The bottom and right corners are placed by subtracting their own size from the container
        // size, so they stay flush at any size.
        g.drawImage(m_cornerBottomLeft, 0, size.height - m_cornerBottomLeft.getHeight(this), this);
        g.drawImage(m_cornerTopRight, size.width - m_cornerTopRight.getWidth(this), 0, this);
        g.drawImage(m_cornerBottomRight, size.width - m_cornerBottomRight.getWidth(this), size.height - m_cornerBottomRight.getHeight(this), this);

        // Each edge is scaled to span the gap between its two adjacent corners.
        g.drawImage(m_edgeLeft,0,m_cornerTopLeft.getHeight(this), m_edgeLeft.getWidth(this), size.height -m_cornerTopLeft.getHeight(this) - m_cornerBottomLeft.getHeight(this), this);
        g.drawImage(m_edgeRight, size.width - m_edgeRight.getWidth(this), m_cornerTopRight.getHeight(this), m_edgeRight.getWidth(this), size.height - m_cornerTopRight.getHeight(this) - m_cornerBottomRight.getHeight(this), this);
        g.drawImage(m_edgeTop, m_cornerTopLeft.getWidth(this), 0, size.width - m_cornerTopLeft.getWidth(this) - m_cornerTopRight.getWidth(this), m_edgeTop.getHeight(this), this);
        g.drawImage(m_edgeBottom, m_cornerBottomLeft.getWidth(this), size.height- m_edgeBottom.getHeight(this), size.width - m_cornerBottomLeft.getWidth(this) - m_cornerBottomRight.getWidth(this), m_edgeBottom.getHeight(this),this);

        // Children are painted last, on top of the frame.
        super.paint(g);
    }
    
}// class
