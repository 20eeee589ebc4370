/*
 * A panel that paints a background image behind its children and sizes itself to that image. Its
 * preferred size comes from the image when the image reports a width above 1, otherwise from the
 * layout manager, otherwise 10x10. getSize returns that same preferred size, so painting uses it
 * rather than the real bounds. paint draws the background first and then the children through
 * super.paint.
 */
package rallavex.control;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import rallavex.constants.GUIColor;

public class PImagePanel extends PPanel 
{
	static final String STRING_IMAGE_ERROR = "Image Error";
	private Image       m_imageBackground;
	protected Dimension m_dimImage;
	protected boolean   m_paintBackground = true;
	
	private final static boolean DEBUG_OUTPUT = false;
	
	public PImagePanel( )
	{
		super( );
		// The cast selects the Image overload, since null would match both setImage methods.
		setImage( ( Image )null );
		setDoNotRepaintParent( true );
	}
	public PImagePanel( Image image )
	{
		this( );
		setImage( image );
	}
	public PImagePanel( String strImage )
	{
		this( );
		setImage( strImage );
	}

	public void setImage( Image image )
	{
		m_imageBackground = image;
	}
	
	public Image getImage()
	{
		return m_imageBackground;
	}
	
	public void setImage( String strImage )
	{
		// A null or empty name clears the image without looking anything up.
		if ( strImage != null && strImage.length() > 0 )
		{
			setImage( ImageManager.getImage( strImage, this ) );
		}
		else
		{
			setImage( (Image) null );
		}
	}

	public Dimension getSize( )
	{
		return getPreferredSize( );
	}
	public Dimension minimumSize( )
	{
		return getPreferredSize( );
	}
	public Dimension getMaximumSize( )
	{
		return getPreferredSize( );
	}
	public Dimension preferredSize( )
	{
		return getPreferredSize( );
	}
	public Dimension getPreferredSize( )
	{
		Dimension dimRC = null;
		// An image exactly 1 pixel wide falls through to layout sizing here, but
		// paintBackgroundImage still draws it because that check is only for a width above 0.
		if ( ( m_imageBackground != null ) && ( m_imageBackground.getWidth( this ) > 1 ) )
		{
			dimRC = new Dimension( );
			dimRC.width = m_imageBackground.getWidth( this );
			dimRC.height = m_imageBackground.getHeight( this );
		}
		else if ( getLayout( ) != null )
		{
			// Without its art (a blank 1x1 placeholder) the panel takes the size of its contents.
			dimRC = getLayout( ).preferredLayoutSize( this );
		}
		else
		{
			dimRC = new Dimension( 10, 10 );
		}

		return dimRC;
	}
	
	public void paintBackgroundImage( Graphics g )
	{
		Dimension dim = getSize( );
		if ( isVisible( ) )
		{
			if ( ( m_imageBackground != null ) && ( m_imageBackground.getWidth( this ) > 0 ) )
			{
				// Picture-in-picture panels first fill their whole area with the video-bleed
				// colour. The previous colour is restored afterwards, so the image and the
				// children draw with the caller's colour.
				if ( this instanceof PPIPPanel )
				{
					Color prevColor = g.getColor( );
					PVideoComponent.setVideoBleed( g );
					g.setColor( GUIColor.asConstant( "VideoBleed" ) );
					g.fillRect( 0, 0, dim.width, dim.height );
					g.setColor( prevColor );
				}
				PComponent.drawImageAlpha( this, g, m_imageBackground, 0, 0, -1, -1 );
			}
			else
			{
				PComponent.drawText( g, STRING_IMAGE_ERROR, dim.width / 2, dim.height / 2, g.getColor( ) );
			}
		}
	}
	
	public void paint( Graphics g )
	{
		// When this flag is cleared, the image and the error text are skipped, but the children
		// are still painted.
		if ( m_paintBackground )
		{
			paintBackgroundImage( g );
		}
		super.paint( g );
	}
	
}
