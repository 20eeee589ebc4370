package rallavex.control;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.FocusEvent;

import rallavex.constants.GUIColor;
import rallavex.constants.ScreenSetting;

/**
 * A button for the navigation panel.
 */
public class PNavigationButton extends PButton
{
    // Statics.
    private static final String FOCUS_BACKGROUND = "navigation_focus.png";
    private static final String NO_FOCUS_BACKGROUND = "navigation_nofocus.png";
    // Static to allow for per screens sizes.
    public static int LEFT_EDGE_OFFSET = 15;
    public static final int NUMBER_OFFSET = 20;
    public static final int IMAGE_OFFSET = 60;

    // Text color.
    private final Color m_colorNoFocus = GUIColor.getNAVIGATION_NOFOCUS_TEXT();
    private final Color m_colorFocus = GUIColor.getNAVIGATION_FOCUS_TEXT();

    // Images.
    protected Image m_imageBackgroundFocus;
    protected Image m_imageBackgroundNoFocus;
    private String m_number;
    private String m_iconName;

    // Justification (0 = left, 1 = center, 2 = right).
    private int m_justification = 0;
    // Source icon.
    private Image m_imageIcon = null;
    // Text color.
    private Color m_colorText = null;

    /**
     * Creates a standard navigation button with icon.
     */
    public PNavigationButton()
    {
	this(null, null, null);
        // Runs after the delegated constructor. Screen formats 4, 5 and 6 get a 25 pixel left
        // margin and every other format gets 15.
        switch (ScreenSetting.getCurrentScreenFormat())
        {
            case 4:
            case 5:
                LEFT_EDGE_OFFSET = 25;
            break;
            case 6:
                LEFT_EDGE_OFFSET = 25;
            break;
            default:
                LEFT_EDGE_OFFSET = 15;
            break;
        }
    }

    /**
     * Creates a navigation button with a number, icon, or text.
     */
    public PNavigationButton(String number, String image, String text)
    {
        // Default image.
        setBackgroundImage(FOCUS_BACKGROUND, NO_FOCUS_BACKGROUND);
        // Default color.
        focusLost(null);
        // Set to given settings.
        setNumber(number);
        setIcon(image);
        setText(text);
        setDoNotRepaintParent(false);
    }

    /**
     * Set the background images (two required for focus in/out).
     */
    public void setBackgroundImage(String focus, String noFocus)
    {
	setBackgroundImage(ImageManager.getImage(focus, this),
			    ImageManager.getImage(noFocus, this));
    }

    /**
     * Set the background images (two required for focus in/out).
     */
    public void setBackgroundImage(Image focus, Image noFocus)
    {
        // Don't update to bad image.
        if (focus == null || focus.getWidth(this) <= 0 || noFocus == null || noFocus.getWidth(this) <= 0)
        {
            // Both images are kept or both replaced, so the focus and no-focus backgrounds always
            // stay a pair. If the first call fails, they stay null and the preferred size falls
            // back to 12 by 200.
            trace("PNavigationButton.setBackgroundImage() not updating");
        }
        else
        {
	    m_imageBackgroundFocus = focus;
	    m_imageBackgroundNoFocus = noFocus;
        }
    }

    /**
     * Gets the number of this item.
     */
    public String getNumber()
    {
	return(m_number);
    }

    /**
     * Sets the number of the item.
     */
    public void setNumber(String number)
    {
	m_number = number;
    }

    /**
     * Returns the icon of this item.
     */
    public String getIcon()
    {
	return(m_iconName);
    }

    /**
     * Sets the icon for this item.
     */
    public void setIcon(String strImage)
    {
        // Don't update with the same icon.
        if ((m_iconName != null) && (m_iconName != null))
        {
            // Returns early when the name is unchanged, so the same image is not fetched again.
            if (m_iconName.equals(strImage))
            {
                return;
            }
        }	// if (m_iconName != null)
        m_iconName = strImage;
        // An empty name or the literal string "null" does not load an image.
        if (m_iconName != null && m_iconName.length() > 0 && !m_iconName.equals("null"))
        {
            m_imageIcon = ImageManager.getImage(m_iconName, this);
        }
        else
        {
            m_imageIcon = null;
        }
    }

    /**
     * Get the current justification of this item.
     */
    public int getJustification()
    {
	return(m_justification);
    }

    /**
     * Sets the new justification for this item.
     */
    public void setJustification(int just)
    {
	m_justification = just;
    }

    /**
     * Overridden to accommodate image.
     */
    public void setSize(Dimension dim)
    {
	// The requested dimension is ignored; the size always follows the preferred size.
	super.setSize(getPreferredSize());
    }

    /**
     * Minimum size of this component.
     */
    public Dimension minimumSize()
    {
	// Minimum, maximum and preferred sizes are all the same, so layouts cannot stretch this
	// button.
	return(getMaximumSize());
    }

    /**
     * Maximum size of this component.
     */
    public Dimension getMaximumSize()
    {
	return(getPreferredSize());
    }

    /**
     * Preferred size of this component.
     */
    public Dimension preferredSize()
    {
	return(getPreferredSize());
    }

    /**
     * Preferred size of this component.
     */
    public Dimension getPreferredSize()
    {
	Dimension dim = null;
	if (m_imageBackgroundFocus != null && m_imageBackgroundFocus.getWidth(this) <= 1)
	{
	    // Without its art (a blank placeholder) the button takes the size of its text, with room
	    // for the number and the icon that paint puts before it.
	    dim = super.getPreferredSize();
	    dim.width += LEFT_EDGE_OFFSET + NUMBER_OFFSET + (m_imageIcon != null && m_imageIcon.getWidth(this) != -1 ? IMAGE_OFFSET : 0);
	}
	else if (m_imageBackgroundFocus !=null)
	{
	    // The focus image is only stored once it reports a positive width, so the button always
	    // takes the size of that image.
	    dim = new Dimension(m_imageBackgroundFocus.getWidth(this),
				m_imageBackgroundFocus.getHeight(this));
	}
	else
	{
	    // Fallback used when no background image was ever accepted.
	    dim = new Dimension(12, 200);
	}

	return(dim);
    }

    /**
     * Handle focus gained event.
     */
    public void focusGained(FocusEvent e)
    {
	// Set foreground color to focus color.
	super.setForeground(m_colorFocus);

	// Allow default handling of focus.
	super.focusGained(e);
    }

    /**
     * Handle focus lost event.
     */
    public void focusLost(FocusEvent e)
    {
	// Set foreground color to NOFOCUS color.
	super.setForeground(m_colorNoFocus);

        // Allow default handling of focus.
	super.focusLost(e);
    }

    /**
     * Sets the foreground color for a particular component.
     */
    public void setForeground(Color c)
    {
	// The focus handlers call super.setForeground directly, not this override.
	super.setForeground(c);
    }

    /**
     * Paints this item.
     */
    public void paint(Graphics g)
    {
	String strText = m_text;
	Color colorText = getForeground();
	Dimension dim = getSize();
	int x = 0;
	int yMiddle = dim.height / 2;
	// Baseline that centres the text vertically. Example: height 40, text height 16, max descent 4
	// gives 20 + 8 - 4 = 24.
	int yText = yMiddle + getTextHeight(g.getFont(), strText) / 2 - g.getFontMetrics().getMaxDescent() ;
        Image backgroundImage;
        if (hasFocus())
        {
            backgroundImage = m_imageBackgroundFocus;
        }
        else
        {
            backgroundImage = m_imageBackgroundNoFocus;
        }
	drawImageCenter(g, backgroundImage, this);
	// Text starts after the number and icon. Example: offset 15 with both present gives 15 + 20 +
	// 60 = 95.
	x = LEFT_EDGE_OFFSET;

	// Number?
        if (m_number != null && m_number.length() > 0)
	{
            // Set bold.
            Font fontPrev = g.getFont();
            // Bold and two points smaller than the panel font.
            Font fontNew = new Font(fontPrev.getFamily(), fontPrev.getStyle() | Font.BOLD, fontPrev.getSize() - 2);

            // Measured with the previous font, because the bold font is only set on the next line.
            int numberY = yMiddle + getTextHeight(g.getFont(), m_number) / 2 - g.getFontMetrics().getMaxDescent();
            g.setFont(fontNew);
            if (hasFocus())
            {
                drawText(g, m_number, x, numberY, colorText);
            }
            else
            {
                // When unfocused, the number uses the LabelText colour rather than the current
                // foreground.
                drawTextDropShadow(g, m_number, x, numberY, GUIColor.asConstant("LabelText"));
            }
	    x += NUMBER_OFFSET;
            // Restores the font so the label text is drawn in the panel font.
            g.setFont(fontPrev);
	}

	// Image?
	if (m_imageIcon != null && m_imageIcon.getWidth(this) != -1)
	{
	    // Icons reporting width -1 are skipped; the icon is centred on the middle line.
	    int nImageY = yMiddle - m_imageIcon.getHeight(this)/2;
	    drawImageAlpha(g, m_imageIcon, x, nImageY);
	    x += IMAGE_OFFSET;
	}

	// Text?
        if (strText != null && strText.length() > 0)
        {
            int nStringWidth = getTextWidth(g.getFont(), strText);
            // Width left for the text, keeping a 5 pixel margin. Example: width 200 with x at 95
            // gives 100.
            int nMaxTextLength = dim.width - x - 5;
            // Alignment.
            int xText;
            switch(m_justification)
            {
                case 1:
                    // Centres within the remaining space, not within the whole button.
                    xText = x + nMaxTextLength / 2 - nStringWidth / 2;
                break;
                case 2:
                    // Right-aligned 10 pixels from the edge, whatever the number and icon width.
                    xText = dim.width - nStringWidth - 10;
                break;
                default:
                    xText = x;
            }

            // Default to left justification if too large.
            if (nStringWidth > nMaxTextLength)
            {
                // Text wider than the space falls back to left alignment.
                xText = x;
            }

            // Clip.
            g.setClip(xText, 0,
                    dim.width - (xText + 11),
                    dim.height);
            
            // Render, making sure it fits on a single line.
            
            int realWidth = dim.width - (xText + 11);
            // Trimmed to the clipped width starting at xText.
            String tempStr = makeTextFitSingleLine(strText, realWidth);
            if (hasFocus())
            {
                drawText(g, tempStr, xText, yText, colorText);
            }
            else
            {
                drawTextDropShadow(g, tempStr, xText, yText, colorText);
            }
	}
    }
}
