/*
 * Paints a single-row background from three images named by the base plus "_left.png",
 * "_middle.png" and "_right.png", tiling the middle image between the two ends.
 */
package rallavex.control;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Paints a horizontal background from "left, middle and right" images,
 * repeating the middle image to fill the component width.
 */
public class SkinImagePainterSimple extends SkinImagePainter
{
	public static final String DEFAULT_BASE_FOCUS = "Messagepad_focus";
	public static final String DEFAULT_BASE_NOFOCUS = "Messagepad_nofocus";
	public static final String IMAGE_PIECES[] =
		{ "_left.png", "_middle.png", "_right.png" };

	/**
	 * Indexed like IMAGE_PIECES: 0 left, 1 middle, 2 right.
	 */
	protected Image m_images[] = { null, null, null };

    public SkinImagePainterSimple(Component comp)
    {
        this(comp, null, null);
    }

    public SkinImagePainterSimple(Component comp, String base)
    {
        this(comp, base, null);
    }

    /**
     * The superclass no-argument constructor runs first and leaves the nine pieces empty; this
     * constructor loads its own three pieces and does not use the background argument.
     */
    public SkinImagePainterSimple(Component comp, String base, Color background)
    {
		setComponent(comp);
		m_imagesGood = true;

		for (int index = 0; index < m_images.length; index++)
		{
			m_images[index] = verifyImage(ImageManager.getImage(base+IMAGE_PIECES[index], comp));
			if (m_images[index] == null)
			{
				m_imagesGood = false;
			}
		}
    }

    /**
     * Height of the left image, used as the row height; 0 when any piece failed.
     */
    public int getHeight()
    {
		int rc = 0;

		if (m_imagesGood)
		{
			rc = m_images[0].getHeight(m_component);
		}

        return rc;
    }

    public void fillBackground(Graphics g, Dimension size)
    {
		if (m_imagesGood)
		{
            int x = 0;
			int widthTotal = size.width - m_images[2].getWidth(m_component);
			int widthMiddle = m_images[1].getWidth(m_component);

		    g.drawImage(m_images[0], x, 0, m_component);
		    x += m_images[0].getWidth(m_component);
		    while (x < widthTotal)
		    {
				g.drawImage(m_images[1], x, 0, m_component);
				x += widthMiddle;
		    }

		    // The right image always sits at the width minus its own width, so it stays flush
		    // right even when the last middle tile runs under it.
		    g.drawImage(m_images[2], widthTotal, 0, m_component);
		}
    }
}
