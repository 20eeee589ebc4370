/*
 * A component that shows one image and takes its size from that image. setImage records the
 * image's width and height only if the image reports a positive width at that moment; otherwise it
 * stores no dimension. While no dimension is stored, the size methods fall back to 10x10 or to the
 * component's own bounds, and paint draws a centred error text instead of the image. Exceptions
 * raised while processing events are discarded.
 */
package rallavex.control;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class PImage extends PComponent
{
	 static final String STRING_IMAGE_ERROR = "Image Error";
	
	protected Image     m_imageBackground = null;
	protected Dimension m_dimImage        = null;
	
	public PImage( )
	{
	}
	public PImage( String strImage )
	{
		setImage( strImage );
	}
	public PImage( Image image )
	{
		setImage( image );
	}
	
	public void setImage( Image image )
	{
		m_imageBackground = image;
		// An image that is still loading reports a width of -1, so it leaves m_dimImage null here.
		if ( ( m_imageBackground != null ) && ( m_imageBackground.getWidth( this ) > 0 ) )
		{
			m_dimImage = new Dimension( m_imageBackground.getWidth( this ), m_imageBackground.getHeight( this ) );
		}
		else
		{
			m_dimImage = null;
		}
		if ( isShowing( ) )
		{
			repaint( );
		}
	}
	public void setImage( String strImage )
	{
		m_imageBackground = ImageManager.getImage( strImage, this );
		if ( ( m_imageBackground != null ) && ( m_imageBackground.getWidth( this ) > 0 ) )
		{
			m_dimImage = new Dimension( m_imageBackground.getWidth( this ), m_imageBackground.getHeight( this ) );
		}
		else
		{
			m_dimImage = null;
		}
		if ( isShowing( ) )
		{
			repaint( );
		}
	}
	
	/**
	 * This reports whether image dimensions were captured, not the layout state.
	 */
	public boolean isValid( )
	{
		if ( m_dimImage == null )
		{
			return false;
		}
		return true;
	}
	
	public Dimension minimumSize( )
	{
		return getPreferredSize( );
	}
	
	/**
	 *  return the max size for this panel
	 */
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
		if ( m_dimImage == null )
		{
			return new Dimension( 10, 10 );
		}
		return m_dimImage;
	}
	
	public Dimension getSize( )
	{
		if ( m_dimImage == null )
		{
			return super.getSize( );
		}
		return m_dimImage;
	}
	
	/**
	 * Once the image size is known, the requested size is ignored and the image size is applied
	 * instead.
	 */
	public void setSize( Dimension dim )
	{
		if ( m_dimImage == null )
		{
			super.setSize( dim );
		}
		else
		{
			super.setSize( m_dimImage );
		}
	}
	
	// exceptions thrown while processing events are swallowed
	protected void processEvent( AWTEvent e )
	{
		try
		{
			super.processEvent( e );
		}
		catch ( Exception ex )
		{
			// chew on this exception.
		}
	}
	
	public void paint( Graphics g )
	{
		Dimension dim = getSize( );
		
		// draw the image
		if ( ( m_imageBackground != null ) && ( m_imageBackground.getWidth( this ) > 0 ) )
		{
			// m_bHasAlpha is inherited. Either path draws the image at its own size from the
			// top-left corner.
			if ( m_bHasAlpha )
			{
				drawImageAlpha( g, m_imageBackground, 0, 0 );
			}
			else
			{
				g.drawImage( m_imageBackground, 0, 0, this );
			}
		}
		else
		{
			// The text is drawn at half the size that getSize returns, which is the component
			// bounds when there is no image dimension.
			drawText( g, STRING_IMAGE_ERROR, dim.width / 2, dim.height / 2, g.getColor( ) );
		}
		super.paint( g );
	}
	
}
