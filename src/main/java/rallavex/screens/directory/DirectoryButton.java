/*
 * Draws a button with an image looked up by name through ImageManager, centred, and its text in a
 * band along the bottom edge, tinting the text with one color on focus gain and another on loss.
 */
package rallavex.screens.directory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;

import rallavex.control.ImageManager;
import rallavex.control.PButton;
import rallavex.directory.DirectoryConstList;

public class DirectoryButton extends PButton
{
	private String m_buttonText;
	private int m_nTextLayoutPosition;
	private Image m_image;

	public DirectoryButton( String strImage, String strText, int nTextPosition )
	{
		super( strText );
		m_buttonText = strText;
		m_nTextLayoutPosition = 0;
		// Kept in m_image because drawTextCenter draws this field itself rather than asking the
		// base button.
		m_image = ImageManager.getImage( strImage, this );
		setImage( m_image );
	}

	public void paint( Graphics g )
	{
		super.paint( g );
	}

	public void setImage( String strImage )
	{
		m_image = ImageManager.getImage( strImage, this );
		super.setImage( m_image );
	}

	public void drawTextCenter( Graphics g )
	{
		Dimension dim = getSize();

		drawImageCenter( g, m_image, this );
		
		if( m_text != null )
		{
			Color colorText = getForeground();
			// The band is the text height plus 14 pixels and spans the full width; text 16 pixels
			// tall yields a 30-pixel band starting 30 pixels above the bottom.
			int textHeight = getTextHeight( g.getFont(), m_text ) + 14;
			Rectangle rect = new Rectangle(0, dim.height - textHeight, dim.width, textHeight );
			drawText( g, rect, m_text,
				1, 0,
				getForeground(), !this.hasFocus() );

		}
	}

	public Dimension getPreferredSize()
	{
		// Fixed 120 by 40 regardless of text or image size.
		return new Dimension( 120, 40 );
	}

	public void focusGained( FocusEvent e )
	{
		super.setForeground( DirectoryConstList.COLOR_FOCUS );
		super.focusGained( e );
	}

	public void focusLost( FocusEvent e )
	{
		super.setForeground( DirectoryConstList.COLOR_NOFOCUS );
		super.focusLost( e );
	}

	public void setForeground( Color c )
	{
		super.setForeground( c );
	}
}
