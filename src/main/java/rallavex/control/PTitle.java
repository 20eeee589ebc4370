package rallavex.control;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import rallavex.constants.GUIColor;

/**
 * A screen title: an optional icon before the text.
 */
public class PTitle extends PLabel
{
	private String m_iconName = null;
	private Image m_icon = null;

	public PTitle( )
	{
		super( "", 0, 0 );
		setForeground( GUIColor.asConstant( "TitleText" ) );
	}

	public String getIcon( )
	{
		return m_iconName;
	}

	public void setIcon( String strImage )
	{
		m_iconName = strImage;
		m_icon = ( strImage == null || strImage.equals( "null" ) ) ? null : ImageManager.getImage( strImage, this );
	}

	public Dimension getPreferredSize( )
	{
		Dimension dim = super.getPreferredSize( );
		if ( m_icon != null && m_icon.getWidth( this ) > 0 )
		{
			dim.width += m_icon.getWidth( this ) + 6;
			dim.height = Math.max( dim.height, m_icon.getHeight( this ) );
		}
		return dim;
	}

	public void paint( Graphics g )
	{
		Dimension dim = getSize( );
		int x = 3;
		if ( m_icon != null && m_icon.getWidth( this ) > 0 )
		{
			drawImageAlpha( g, m_icon, x, ( dim.height - m_icon.getHeight( this ) ) / 2 );
			x += m_icon.getWidth( this ) + 6;
		}
		if ( m_text != null )
		{
			drawText( g, new Rectangle( x, 0, dim.width - x - 3, dim.height ), m_text, m_justification, 0, getForeground( ), -1 );
		}
	}
}
