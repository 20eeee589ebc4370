package rallavex.control;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import rallavex.constants.GUIColor;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.ButtonPressed;

/**
 * A popup bar of ticks between a down and an up icon: the arrows, the remote's volume buttons
 * and clicks on the icons move the value between 0 and the range.
 */
public class PSliderControl extends PComponent implements IMessageListener
{
	public static final int NUMBER_TIC = 20;

	/** True while the value is being changed by the mouse (a touch). */
	public static boolean ms_mouseMessage = false;

	private static final int VOLUME_UP = 24;
	private static final int VOLUME_DOWN = 25;
	private static final int TIC_WIDTH = 6;

	private int m_value;
	private final int m_range;
	private final Image m_imageDown;
	private final Image m_imageUp;
	private final Image m_imageFrame;
	private boolean m_singleBar = false;

	public PSliderControl( int value, String downIcon, String upIcon, int range )
	{
		this( value, downIcon, upIcon, range, null, false );
	}

	public PSliderControl( int value, String downIcon, String upIcon, int range, String frame, boolean singleBar )
	{
		m_range = Math.max( 1, range );
		m_value = Math.max( 0, Math.min( m_range, value ) );
		m_imageDown = ImageManager.getImage( downIcon, this );
		m_imageUp = ImageManager.getImage( upIcon, this );
		m_imageFrame = frame == null ? null : ImageManager.getImage( frame, this );
		m_singleBar = singleBar;
		setFocusTraversabled( true );
		MessageRegistrar.getInstance( ).subscribeRemote( VOLUME_UP, this );
		MessageRegistrar.getInstance( ).subscribeRemote( VOLUME_DOWN, this );
	}

	public void setValue( int value )
	{
		m_value = Math.max( 0, Math.min( m_range, value ) );
		repaint( );
	}

	public int getValue( )
	{
		return m_value;
	}

	/**
	 * The value as shown (and stored): the tick count.
	 */
	public int getDisplayValue( )
	{
		return m_value;
	}

	/**
	 * One bar showing the value instead of a row of ticks.
	 */
	public void showSingleBar( boolean b )
	{
		m_singleBar = b;
		repaint( );
	}

	/**
	 * The slider is finished with: its popup goes away.
	 */
	public void done( )
	{
		MessageRegistrar.getInstance( ).unsubscribe( this );
		PopupFrame.getInstance( ).hide( true );
	}

	public void update( Message msg )
	{
		if ( msg.isMatch( 9, 43 ) && msg.getPayload( ) instanceof ButtonPressed )
		{
			int function = ( ( ButtonPressed )msg.getPayload( ) ).getButtonFunction( );
			ms_mouseMessage = false;
			setValue( getValue( ) + ( function == VOLUME_UP ? 1 : function == VOLUME_DOWN ? -1 : 0 ) );
		}
	}

	public void handleKeyPressed( KeyEvent e )
	{
		int code = e.getKeyCode( );
		if ( code == KeyEvent.VK_RIGHT || code == KeyEvent.VK_UP )
		{
			ms_mouseMessage = false;
			setValue( getValue( ) + 1 );
			e.consume( );
		}
		else if ( code == KeyEvent.VK_LEFT || code == KeyEvent.VK_DOWN )
		{
			ms_mouseMessage = false;
			setValue( getValue( ) - 1 );
			e.consume( );
		}
		else if ( code == KeyEvent.VK_ENTER )
		{
			done( );
		}
	}

	/**
	 * A click on the left half goes down a tick, on the right half up one.
	 */
	public void mouseReleased( MouseEvent e )
	{
		ms_mouseMessage = true;
		setValue( getValue( ) + ( e.getX( ) < getSize( ).width / 2 ? -1 : 1 ) );
	}

	public void removeAll( )
	{
		MessageRegistrar.getInstance( ).unsubscribe( this );
		super.removeAll( );
	}

	private int iconWidth( Image image )
	{
		return image != null && image.getWidth( this ) > 1 ? image.getWidth( this ) : 20;
	}

	public Dimension getPreferredSize( )
	{
		if ( m_imageFrame != null && m_imageFrame.getWidth( this ) > 1 )
		{
			return new Dimension( m_imageFrame.getWidth( this ), m_imageFrame.getHeight( this ) );
		}
		return new Dimension( iconWidth( m_imageDown ) + iconWidth( m_imageUp ) + ( m_range + 1 ) * TIC_WIDTH + 20, 40 );
	}

	public void paint( Graphics g )
	{
		Dimension dim = getSize( );
		if ( m_imageFrame != null )
		{
			drawImageAlpha( g, m_imageFrame, 0, 0 );
		}
		drawImageAlpha( g, m_imageDown, 5, ( dim.height - iconWidth( m_imageDown ) ) / 2 );
		drawImageAlpha( g, m_imageUp, dim.width - iconWidth( m_imageUp ) - 5, ( dim.height - iconWidth( m_imageUp ) ) / 2 );
		int x0 = iconWidth( m_imageDown ) + 10;
		int width = dim.width - x0 - iconWidth( m_imageUp ) - 10;
		if ( m_singleBar )
		{
			fillBackground( g, x0, dim.height / 3, width, dim.height / 3, GUIColor.getEDITFIELD_NOFOCUS_INNER_BACKGROUND( ) );
			fillBackground( g, x0, dim.height / 3, width * m_value / m_range, dim.height / 3, COLOR_SELECTED );
		}
		else
		{
			for ( int tic = 0; tic < m_range; tic++ )
			{
				int h = ( dim.height - 10 ) * ( tic + 1 ) / m_range;
				fillBackground( g, x0 + tic * width / m_range, dim.height - 5 - h, Math.max( 1, width / m_range - 2 ), h,
						tic < m_value ? COLOR_SELECTED : GUIColor.getEDITFIELD_NOFOCUS_INNER_BACKGROUND( ) );
			}
		}
	}
}
