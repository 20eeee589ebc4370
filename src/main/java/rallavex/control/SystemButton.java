/*
 * A PButton whose text rectangle and on-screen position come from fixed values chosen by the
 * current screen format from ScreenSetting. The constructor calls InitVariables, which fills the
 * text rectangle. setBounds keeps the given width and height. When a parent exists, it replaces
 * the given x and y with a fixed offset or a percentage of the parent's size.
 */
package rallavex.control;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

import rallavex.constants.GUIColor;
import rallavex.constants.ScreenSetting;

/**
 * Class for handling the creation of a standard system button.
 */
public final class SystemButton extends PButton
{
	/**
	 * Corners of the text area, set by InitVariables.
	 */
	int UPPER_LEFT_X;
	int UPPER_LEFT_Y;
	int LOWER_RIGHT_X;
	int LOWER_RIGHT_Y;
	Rectangle TEXT_RECT;

	public SystemButton()
	{
		this.setDoNotRepaintParent( false );

		InitVariables();
	}

	public void InitVariables()
	{
		// Format 3 and any unlisted format share one set of values; formats 4, 5 and 6 share
		// another.
		switch ( ScreenSetting.getCurrentScreenFormat() )
		{
			case 3:
				UPPER_LEFT_X        = 44;
				UPPER_LEFT_Y        =  0;
				LOWER_RIGHT_X       =  145;
				LOWER_RIGHT_Y       =  33;
				break;
			case 4:
			case 5:
				UPPER_LEFT_X        =  60;
				UPPER_LEFT_Y        =  0;
				LOWER_RIGHT_X       = 161;
				LOWER_RIGHT_Y       = 50;
				break;
			case 6:
				UPPER_LEFT_X        =  60;
				UPPER_LEFT_Y        =  0;
				LOWER_RIGHT_X       = 161;
				LOWER_RIGHT_Y       = 50;
				break;
			default:
				UPPER_LEFT_X         = 44;
				UPPER_LEFT_Y         =  0;
				LOWER_RIGHT_X        =  145;
				LOWER_RIGHT_Y        =  33;
				break;
		}
		// For example, format 3 gives Rectangle(44, 0, 101, 33).
		TEXT_RECT = new Rectangle( UPPER_LEFT_X, UPPER_LEFT_Y,
								LOWER_RIGHT_X - UPPER_LEFT_X, LOWER_RIGHT_Y - UPPER_LEFT_Y);
	}

	/**
	 * Draws the button image centered and the text inside the text rectangle.
	 */
	public void drawTextCenter(Graphics g)
	{
		getSize();
		Image image = getCurrentImage();
		if ( image != null )
		{
			drawImageCenter(g, getCurrentImage(), this);
		}

		if ( m_text != null )
		{
			// The text colour follows focus, and the drop shadow shows only while the button is
			// unfocused.
			drawText( g, TEXT_RECT, m_text, 0, 0,
				this.hasFocus() ? GUIColor.getNAVIGATION_FOCUS_TEXT() :
				GUIColor.getNAVIGATION_NOFOCUS_TEXT(), m_useDropShadow && !this.hasFocus(), m_useTextOutline,
				m_preferredLines);
		}
	}

	/**
	 * Positions the button using hard-coded offsets that depend on the
	 * current screen format; the passed-in position is only used when
	 * there is no parent.
	 */
	public void setBounds(int x, int y, int width, int height)
	{
		Component parent = getParent();
		Point loc = new Point(x, y);

		if ( parent != null )
		{
			Dimension dimParent = parent.getSize();
			int imageHeight = getImageHeight();

			// Default x of 28 applies only to format 3; every other branch sets its own x.
			loc.x = 28;
			switch ( ScreenSetting.getCurrentScreenFormat() )
			{
				case 1:
				case 8:
					// For example, a parent 600 high gives y = 510.
					loc.y = ( dimParent.height * 85 ) / 100;
					loc.x = ( dimParent.width * 7 ) / 100;
					break;
				case 3:
					// Anchored to the bottom: a parent 480 high with a 40-pixel image gives y =
					// 425.
					loc.y = dimParent.height - imageHeight - 15;
					break;
				case 4:
					loc.y = ( dimParent.height * 87 ) / 100;
					loc.x = ( dimParent.width * 2 ) / 100;
					break;
				case 6:
					loc.y = ( dimParent.height * 85 ) / 100;
					loc.x = ( dimParent.width * 7 ) / 100;
					break;
				default:
					loc.y = ( dimParent.height * 83 ) / 100;
					loc.x = ( dimParent.width * 7 ) / 100;
					break;

			}
		}
		super.setBounds(loc.x, loc.y, width, height);
	}

	/**
	 * Falls back to 10 when there is no current image.
	 */
	private int getImageHeight()
	{
		Image image = getCurrentImage();
		if ( image != null )
		{
			return image.getHeight(this);
		} else
			return 10;
	}
}
