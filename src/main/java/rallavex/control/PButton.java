package rallavex.control;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import rallavex.constants.GUIColor;

/**
 * A focusable label that acts when selected: it draws its focus or no-focus image, an optional
 * icon and its text, and tells its action listeners when Enter or a click selects it.
 */
public class PButton extends PLabel
{
	protected Image m_image = null;
	protected Image m_imageFocus = null;
	protected Image m_icon = null;
	protected Image m_iconOver = null;
	protected int m_textLayout = 0;
	protected boolean m_focusRect = false;

	public PButton( )
	{
		this( null, null, 0 );
	}

	public PButton( String text )
	{
		this( null, null, 0 );
		setText( text );
	}

	public PButton( String strImage, String strImageFocus, int nTextLayout )
	{
		super( null, 1, 0 );
		setFocusTraversabled( true );
		setImage( strImage, strImageFocus );
		setTextLayout( nTextLayout );
		setForeground( GUIColor.getNAVIGATION_NOFOCUS_TEXT( ) );
	}

	public void setImage( String strImage )
	{
		setImage( strImage, null );
	}

	public void setImage( String strImage, String strImageFocus )
	{
		setImage( strImage == null ? null : ImageManager.getImage( strImage, this ),
				strImageFocus == null ? null : ImageManager.getImage( strImageFocus, this ) );
	}

	public void setImage( Image image )
	{
		setImage( image, null );
	}

	public void setImage( Image image, Image imageFocus )
	{
		m_image = image;
		m_imageFocus = imageFocus;
	}

	public void setIcon( String strIcon )
	{
		m_icon = strIcon == null ? null : ImageManager.getImage( strIcon, this );
	}

	/**
	 * An icon drawn centred over the button's image (null for none).
	 */
	public void setIconOver( String strIcon )
	{
		m_iconOver = strIcon == null ? null : ImageManager.getImage( strIcon, this );
	}

	/**
	 * The focus image while focused (when there is one), else the plain image.
	 */
	public Image getCurrentImage( )
	{
		if ( hasFocus( ) && m_imageFocus != null )
		{
			return m_imageFocus;
		}
		return m_image;
	}

	/**
	 * Where the text stands against the image (a LabelPosition value).
	 */
	public void setTextLayout( int nLayout )
	{
		m_textLayout = nLayout;
	}

	public void setTextJustification( int nJust )
	{
		setJustification( nJust );
	}

	public void setFocusRect( boolean b )
	{
		m_focusRect = b;
	}

	public String getButtonText( )
	{
		return getText( );
	}

	public Dimension getPreferredSize( )
	{
		Dimension dim = getText( ) == null ? new Dimension( 0, 0 ) : super.getPreferredSize( );
		dim.width += 12;
		dim.height += 8;
		Image image = m_image;
		if ( image != null && image.getWidth( this ) > 0 )
		{
			dim.width = Math.max( dim.width, image.getWidth( this ) );
			dim.height = Math.max( dim.height, image.getHeight( this ) );
		}
		return dim;
	}

	/**
	 * A click (a touch) on the button acts on it.
	 */
	public void mouseReleased( MouseEvent e )
	{
		if ( isFocusTraversable( ) && isEnabled( ) && contains( e.getX( ), e.getY( ) ) )
		{
			onAction( "" );
		}
	}

	public static void drawImageCenter( Graphics g, Image image, Component comp )
	{
		if ( image != null && image.getWidth( comp ) > 0 )
		{
			Dimension dim = comp.getSize( );
			drawImageAlpha( comp, g, image, ( dim.width - image.getWidth( comp ) ) / 2,
					( dim.height - image.getHeight( comp ) ) / 2, -1, -1 );
		}
	}

	public void paint( Graphics g )
	{
		if ( !isVisible( ) )
		{
			return;
		}
		Dimension dim = getSize( );
		Image image = getCurrentImage( );
		if ( image != null && image.getWidth( this ) > 1 )
		{
			drawImageCenter( g, image, this );
		}
		else
		{
			// No art: a frame, doubled and in the focus colour while focused.
			g.setColor( hasFocus( ) ? GUIColor.getEDITFIELD_FOCUS_OUTER_BACKGROUND( ) : getForeground( ) );
			g.drawRect( 0, 0, dim.width - 1, dim.height - 1 );
			if ( hasFocus( ) )
			{
				g.drawRect( 1, 1, dim.width - 3, dim.height - 3 );
			}
		}
		if ( m_iconOver != null )
		{
			drawImageCenter( g, m_iconOver, this );
		}
		if ( hasFocus( ) && m_focusRect )
		{
			Color prev = g.getColor( );
			g.setColor( COLOR_SELECTED );
			g.drawRect( 0, 0, dim.width - 1, dim.height - 1 );
			g.setColor( prev );
		}
		int x = 3;
		if ( m_icon != null && m_icon.getWidth( this ) > 0 )
		{
			drawImageAlpha( g, m_icon, x, ( dim.height - m_icon.getHeight( this ) ) / 2 );
			x += m_icon.getWidth( this ) + 3;
		}
		if ( m_text != null && m_text.length( ) > 0 )
		{
			Color color = hasFocus( ) ? GUIColor.getNAVIGATION_FOCUS_TEXT( ) : getForeground( );
			Rectangle rect = new Rectangle( x, 3, dim.width - x - 3, dim.height - 6 );
			drawText( g, rect, m_preferredLines <= 1 ? makeTextFitSingleLine( m_text, rect.width ) : m_text,
					m_justification, 0, color, m_useDropShadow && !hasFocus( ), m_preferredLines <= 1 ? -1 : m_preferredLines );
		}
	}
}
