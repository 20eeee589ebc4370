/*
 * Paints a component background from nine skin images (four corners, four edges and a middle
 * tile), each named by adding a fixed suffix to a base name. The full constructor loads each piece
 * through ImageManager and passes it through verifyImage, which clears m_imagesGood when a piece
 * is missing or its width is not yet known. fillBackground draws the top row, then repeats left,
 * middle and right rows down the height, and ends with the bottom row, tiling each edge until the
 * far corner fits. When a background colour is given, the middle tile is not loaded and a filled
 * rectangle takes its place.
 */
package rallavex.control;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class SkinImagePainter
{
    private static final boolean DEBUG_PAINT = false;

	public final static String IMAGE_BASE = "dirfield";
	public final static String IMAGE_BASE_FOCUS = "dirfield_focus";
	public final static Color IMAGE_BASE_COLOR_SAME = new Color(195, 187, 175);
	public final static Color IMAGE_BASE_COLOR = new Color(131, 125, 238);
	public final static Color IMAGE_FOCUS_COLOR = new Color(245, 200, 46);
	
	private static final String IMAGE_MIDDLE = "_middle.png";
    private static final String IMAGE_TOPLEFT = "_topleft.png";
    private static final String IMAGE_TOPRIGHT = "_topright.png";
    private static final String IMAGE_BOTTOMLEFT = "_bottomleft.png";
    private static final String IMAGE_BOTTOMRIGHT = "_bottomright.png";
    private static final String IMAGE_TOPLINE = "_top.png";
    private static final String IMAGE_LEFTLINE = "_left.png";
    private static final String IMAGE_RIGHTLINE = "_right.png";
    private static final String IMAGE_BOTTOMLINE = "_bottom.png";

	/**
	 * When non-null at construction, a solid fill replaces the middle tile; it is also the colour
	 * used by the two-argument fillBackground.
	 */
	protected Color m_backgroundColor;
	
    protected Component m_component;
    /**
     * Cleared by verifyImage when any piece fails; fillBackground draws nothing while it is false.
     */
    protected boolean m_imagesGood = true;
    
    private Image m_upperLeft = null;
    private Image m_lowerLeft = null;
	private Image m_leftSide = null;
	private Image m_topSide = null;
	private Image m_bottomSide = null;
	private Image m_upperRight = null;
    private Image m_rightSide = null;
	private Image m_lowerRight = null;
	private Image m_middle = null;


    /**
     * Leaves every piece null and no component set; subclasses that load their own pieces start
     * here and set m_imagesGood themselves.
     */
    public SkinImagePainter()
    {
		m_imagesGood = false;
    }

    public SkinImagePainter(Component comp)
    {
        this(comp, IMAGE_BASE);
    }

    public SkinImagePainter(Component comp, String base)
    {
        this(comp,base, null);
    }

    /**
     * Each piece name is the base plus a suffix, so base "dirfield" loads "dirfield_topleft.png",
     * "dirfield_left.png" and so on.
     */
    public SkinImagePainter(Component comp, String base, Color background)
    {
		m_component = comp;
		m_backgroundColor = background;
		m_imagesGood = true;
		// With a background colour the middle tile is never loaded, so it cannot mark the painter
		// bad; fillBackground tests m_middle for null to choose the solid fill.
		if (m_backgroundColor == null)
		{
			m_middle = verifyImage(ImageManager.getImage(base+IMAGE_MIDDLE, comp));
		}
		else
		{
			m_middle = null;
		}
		
        m_upperLeft = verifyImage(ImageManager.getImage(base+IMAGE_TOPLEFT, comp));
        m_lowerLeft = verifyImage(ImageManager.getImage(base+IMAGE_BOTTOMLEFT, comp));
		m_leftSide = verifyImage(ImageManager.getImage(base+IMAGE_LEFTLINE, comp));
		m_topSide = verifyImage(ImageManager.getImage(base+IMAGE_TOPLINE, comp));
		m_bottomSide = verifyImage(ImageManager.getImage(base+IMAGE_BOTTOMLINE, comp));
        m_upperRight = verifyImage(ImageManager.getImage(base+IMAGE_TOPRIGHT, comp));
        m_rightSide = verifyImage(ImageManager.getImage(base+IMAGE_RIGHTLINE, comp));
        m_lowerRight = verifyImage(ImageManager.getImage(base+IMAGE_BOTTOMRIGHT, comp));
    }

	/**
	 * A width of -1 means AWT does not know the size yet, so such an image counts as not loaded;
	 * null is returned and m_imagesGood is cleared so painting is skipped.
	 */
	protected Image verifyImage(Image image)
	{
		if (image == null || (image.getWidth(m_component) == -1))
		{
			m_imagesGood = false;
			image = null;
		}

		return image;
	}

    public int getHeight()
    {
		// Not implemented for the nine-piece painter; always 0.

        return 0;
    }
    
    /**
     * Width of the left edge image, clamped to 0 because getWidth returns -1 while unknown; 0 when
     * the edge was not loaded.
     */
    public int getLeftRightPad()
    {
    	int rc = 0;

    	if (m_leftSide != null)
    	{
    		rc = Math.max(0, m_leftSide.getWidth(null));
    	}
    	
		return rc;
	}

    /**
     * Height of the top edge image, clamped the same way; 0 when the edge was not loaded.
     */
    public int getUpDownPad()
    {
    	int rc = 0;
    	
        if (m_topSide != null)
        {
            rc = Math.max(0, m_topSide.getHeight(null));
        }
		
		return rc;
	}

    public void setComponent(Component comp)
    {
		m_component = comp;
    }

    public void fillBackground(Graphics g, Dimension size, Color background)
    {
		if ((m_component == null) || (m_imagesGood == false))
		{
		}
		else
		{
            int x = 0;
            int y = 0;

		    // Top row.
		    g.drawImage(m_upperLeft, x, y, m_component);
		    x += m_upperLeft.getWidth(m_component);
		    // Tiles until the space left is no more than the right corner's width; for example,
		    // with width 100, 10-pixel corners and a 40-pixel edge, tiles go at 10 and 50, x
		    // reaches 90, and the corner is drawn at 90.
		    while (x < size.width - m_upperRight.getWidth(m_component))
		    {
				g.drawImage(m_topSide, x, y, m_component);
				x += m_topSide.getWidth(m_component);
		    }

		    g.drawImage(m_upperRight, x, y, m_component);

		    // Middle
		    y += m_upperLeft.getHeight(m_component);
			// Rows step by the left edge's height while more than the bottom-left corner's height
			// remains, so the middle row height comes from the left edge, not from the middle
			// tile.
			while (y < (size.height - m_lowerLeft.getHeight(m_component)))
			{
				// Left side
				x = 0;
				g.drawImage(m_leftSide, x, y, m_component);
				x += m_leftSide.getWidth(m_component);
				// Middle: the background colour, when one was given, stands in for the middle image
				if (m_middle == null)
				{
					g.setColor(background);
					// Fills from after the left edge to where the right edge begins, one left-edge
					// height tall, then moves x there so the tiling loop below does not run.
					g.fillRect(x, y, size.width - m_rightSide.getWidth(m_component) - x, m_leftSide.getHeight(m_component));
					x = size.width - m_rightSide.getWidth(m_component);
				}
				while (x < size.width - m_rightSide.getWidth(m_component))
				{
					g.drawImage(m_middle, x, y, m_component);
					x += m_middle.getWidth(m_component);
				}

				// Right side
				g.drawImage(m_rightSide, x, y, m_component);

				// Next row
				y += m_leftSide.getHeight(m_component);
			}

			// Bottom row
			x = 0;
			// Same tiling as the top row, bounded by the lower corners.
			g.drawImage(m_lowerLeft, x, y, m_component);
			x += m_lowerLeft.getWidth(m_component);
			while (x < size.width - m_lowerRight.getWidth(m_component))
			{
				g.drawImage(m_bottomSide, x, y, m_component);
				x += m_bottomSide.getWidth(m_component);
			}
			g.drawImage(m_lowerRight, x, y, m_component);
		}
    }

	public void fillBackground(Graphics g, Dimension size)
	{
		// Uses the colour given to the constructor, which may be null.
		fillBackground(g, size, m_backgroundColor);
	}
}
