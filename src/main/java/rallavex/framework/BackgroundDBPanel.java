package rallavex.framework;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Image;

import rallavex.constants.GUIColor;
import rallavex.constants.ScreenSetting;
import rallavex.control.PPanel;

/**
 * The root of the screens: holds the current ContentPanel and paints it through an off-screen
 * image, so a screen change shows at once and without flicker.
 */
public class BackgroundDBPanel extends PPanel
{
	private ContentPanel m_contentPanel = null;
	private Image m_offScreen = null;
	private boolean m_videoTesting = false;

	public BackgroundDBPanel( )
	{
		setLayout( null );
		setBackground( GUIColor.asConstant( "NoVideoBleed" ) );
	}

	public ContentPanel getContentPanel( )
	{
		return m_contentPanel;
	}

	/**
	 * Shows the panel in place of the one before, which is taken down.
	 */
	public void setContentPanel( ContentPanel panel )
	{
		final ContentPanel old = m_contentPanel;
		m_contentPanel = panel;
		if ( old != null )
		{
			remove( old );
			// taken down after the focus events that the removal queued, which still reach its lists
			EventQueue.invokeLater( new Runnable( )
			{
				public void run( )
				{
					old.removeAllThread( );
				}
			} );
		}
		if ( panel != null )
		{
			panel.setLocation( 0, 0 );
			add( panel );
			panel.setVisible( true );
			// lays out the screen's nested containers (lists)
			validate( );
		}
		updateBackground( );
	}

	/**
	 * The background follows the screen's (video bleed while testing video).
	 */
	public void updateBackground( )
	{
		Color color = null;
		if ( m_videoTesting )
		{
			color = GUIColor.asConstant( "VideoBleed" );
		}
		else if ( m_contentPanel != null )
		{
			color = m_contentPanel.getBackground( );
		}
		setBackground( color != null ? color : GUIColor.asConstant( "NoVideoBleed" ) );
	}

	public void resetBackground( )
	{
		updateBackground( );
		repaint( );
	}

	public void setVideoTesting( boolean b )
	{
		m_videoTesting = b;
		updateBackground( );
	}

	/**
	 * Paints the screen's background colour over everything now.
	 */
	public void clearScreen( )
	{
		Graphics g = getGraphics( );
		if ( g != null )
		{
			Dimension dim = getSize( );
			g.setColor( getBackground( ) );
			g.fillRect( 0, 0, dim.width, dim.height );
			g.dispose( );
		}
	}

	/**
	 * Paints the whole screen now rather than when the event queue gets to it.
	 */
	public void forceRepaint( )
	{
		if ( isShowing( ) )
		{
			repaintNow( );
		}
		else
		{
			repaint( );
		}
	}

	/**
	 * Sizes the panel to the screen and centres it in its parent.
	 */
	public void updateBackgroundPanelLocation( )
	{
		Dimension dim = ScreenSetting.getFullScreenSize( );
		Container parent = getParent( );
		int x = 0;
		int y = 0;
		if ( parent != null && parent.getWidth( ) > dim.width )
		{
			x = ( parent.getWidth( ) - dim.width ) / 2;
		}
		if ( parent != null && parent.getHeight( ) > dim.height )
		{
			y = ( parent.getHeight( ) - dim.height ) / 2;
		}
		setBounds( x, y, dim.width, dim.height );
	}

	public void update( Graphics g )
	{
		paint( g );
	}

	public void paint( Graphics g )
	{
		Dimension dim = getSize( );
		if ( dim.width <= 0 || dim.height <= 0 )
		{
			return;
		}
		if ( m_offScreen == null || m_offScreen.getWidth( null ) != dim.width || m_offScreen.getHeight( null ) != dim.height )
		{
			m_offScreen = createImage( dim.width, dim.height );
		}
		if ( m_offScreen == null )
		{
			super.paint( g );
			return;
		}
		Graphics og = m_offScreen.getGraphics( );
		og.setClip( g.getClip( ) );
		og.setFont( getFont( ) );
		super.paint( og );
		og.dispose( );
		g.drawImage( m_offScreen, 0, 0, this );
	}
}
