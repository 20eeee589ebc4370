package rallavex.control;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import rallavex.interfaces.IUserQuestion;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.Message;
import rallavex.message.RemoteControlManager;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * Shows one popup at a time over the main frame: message boxes, questions that wait for the
 * chosen button, drop-down lists and keyboards.
 */
public final class PopupFrame implements IUserQuestion
{
	private static final int DEFAULT_TIMEOUT = 15000;
	private static PopupFrame ms_instance = null;

	private Frame m_frame = null;
	private PPopupWindow m_window = null;
	private Component m_popupComponent = null;
	private Component m_previousFocus = null;
	private SecondaryLoop m_secondaryLoop = null;
	private final Object m_modalLock = new Object( );
	private PVector m_listeners = new PVector( );
	private String m_screenToBack = null;
	private boolean m_enabled = true;

	private PopupFrame( )
	{
	}

	public static synchronized PopupFrame getInstance( )
	{
		if ( ms_instance == null )
		{
			ms_instance = new PopupFrame( );
			InterfaceStore.getInstance( ).set( "IUserQuestion", ms_instance );
		}
		return ms_instance;
	}

	public static boolean isAWTThread( )
	{
		return EventQueue.isDispatchThread( );
	}

	public void setFrame( Frame frame )
	{
		m_frame = frame;
	}

	public int getDefaultTimeout( )
	{
		return DEFAULT_TIMEOUT;
	}

	public void setPopupFrameEnabled( boolean b )
	{
		m_enabled = b;
	}

	public String getScreenToBack( )
	{
		return m_screenToBack;
	}

	public void setScreenToBack( String screen )
	{
		m_screenToBack = screen;
	}

	public void addListener( ComponentListener l )
	{
		if ( !m_listeners.contains( l ) )
		{
			m_listeners.addElement( l );
		}
	}

	public void removeListener( ComponentListener l )
	{
		m_listeners.removeElement( l );
	}

	/**
	 * The question of the popup showing (IUserQuestion), null when it asks none.
	 */
	public String getQuestion( )
	{
		Component comp = m_popupComponent;
		return ( comp instanceof PopupPanel ) ? ( ( PopupPanel )comp ).getQuestion( ) : null;
	}

	/**
	 * The labels of the buttons of the popup showing.
	 */
	public String[] getPossibleAnswers( )
	{
		Component comp = m_popupComponent;
		PLabel[] buttons = ( comp instanceof PopupPanel ) ? ( ( PopupPanel )comp ).getButtons( ) : null;
		if ( buttons == null )
		{
			return null;
		}
		String[] answers = new String[ buttons.length ];
		for ( int index = 0; index < buttons.length; index++ )
		{
			answers[index] = ( buttons[index] == null ) ? null : buttons[index].getText( );
		}
		return answers;
	}

	/**
	 * The button chosen in the last popup.
	 */
	public String getAnswer( )
	{
		return PopupPanel.getAnswer( );
	}

	public PPopupWindow getPopupWindow( )
	{
		return m_window;
	}

	public boolean isShowing( )
	{
		PPopupWindow window = m_window;
		return window != null && window.isVisible( );
	}

	/**
	 * The largest popup: the frame's area (the screen when there is no frame).
	 */
	public Dimension getPopupDim( )
	{
		if ( m_frame != null && m_frame.getWidth( ) > 0 )
		{
			return m_frame.getSize( );
		}
		return Toolkit.getDefaultToolkit( ).getScreenSize( );
	}

	/**
	 * Where a popup of the size stands: centred over the frame.
	 */
	public Point getPopupLocation( Dimension dim )
	{
		Dimension max = getPopupDim( );
		Point origin = ( m_frame != null && m_frame.isShowing( ) ) ? m_frame.getLocationOnScreen( ) : new Point( 0, 0 );
		return new Point( origin.x + Math.max( 0, ( max.width - dim.width ) / 2 ), origin.y + Math.max( 0, ( max.height - dim.height ) / 2 ) );
	}

	public void showPopup( Component comp, Point loc, Dimension dim, boolean modal )
	{
		showPopup( comp, loc, dim, modal, getDefaultTimeout( ) );
	}

	/**
	 * Shows the component in the popup window (replacing any popup showing). A modal popup
	 * returns only once it is hidden; the timeout hides it after that long without a remote
	 * key (0 keeps it up).
	 */
	public void showPopup( Component comp, Point loc, Dimension dim, boolean modal, long timeout )
	{
		if ( !m_enabled || comp == null )
		{
			return;
		}
		if ( !isAWTThread( ) )
		{
			final Component fComp = comp;
			final Point fLoc = loc;
			final Dimension fDim = dim;
			final long fTimeout = timeout;
			try
			{
				EventQueue.invokeAndWait( new Runnable( )
				{
					public void run( )
					{
						open( fComp, fLoc, fDim, fTimeout );
					}
				} );
			}
			catch ( Exception e )
			{
				Trace.traceError( this, "showPopup() " + e );
				return;
			}
			// opened by a remote button, the popup's buttons are routed while it waits, as the
			// AWT thread's secondary loop below goes on dispatching
			while ( modal && m_popupComponent == comp )
			{
				if ( !RemoteControlManager.getInstance( ).routeWaitingButton( ) )
				{
					synchronized ( m_modalLock )
					{
						try
						{
							m_modalLock.wait( 50 );
						}
						catch ( InterruptedException e )
						{
							return;
						}
					}
				}
			}
			return;
		}
		open( comp, loc, dim, timeout );
		if ( modal && m_popupComponent == comp )
		{
			SecondaryLoop loop = Toolkit.getDefaultToolkit( ).getSystemEventQueue( ).createSecondaryLoop( );
			m_secondaryLoop = loop;
			loop.enter( );
		}
	}

	private void open( Component comp, Point loc, Dimension dim, long timeout )
	{
		if ( isShowing( ) )
		{
			hide( false );
		}
		if ( m_previousFocus == null )
		{
			m_previousFocus = KeyboardFocusManager.getCurrentKeyboardFocusManager( ).getFocusOwner( );
		}
		if ( m_frame == null )
		{
			m_frame = new Frame( );
		}
		if ( dim == null )
		{
			dim = comp.getPreferredSize( );
		}
		if ( loc == null )
		{
			loc = getPopupLocation( dim );
		}
		PPopupWindow window = new PPopupWindow( m_frame );
		window.add( comp );
		window.setBounds( new Rectangle( loc, dim ) );
		m_window = window;
		m_popupComponent = comp;
		window.setTimeout( timeout, m_modalLock );
		window.setVisible( true );
		window.toFront( );
		comp.requestFocus( );
		ComponentEvent event = new ComponentEvent( comp, ComponentEvent.COMPONENT_SHOWN );
		Object[] listeners = m_listeners.toArray( );
		for ( int index = 0; index < listeners.length; index++ )
		{
			( ( ComponentListener )listeners[index] ).componentShown( event );
		}
	}

	/**
	 * Takes the popup down; with restoreFocus the control that had the focus before gets it back.
	 */
	public void hide( boolean restoreFocus )
	{
		if ( !isAWTThread( ) )
		{
			final boolean fRestore = restoreFocus;
			EventQueue.invokeLater( new Runnable( )
			{
				public void run( )
				{
					hide( fRestore );
				}
			} );
			return;
		}
		PPopupWindow window = m_window;
		Component comp = m_popupComponent;
		if ( window == null )
		{
			return;
		}
		m_window = null;
		m_popupComponent = null;
		window.removeAll( );
		window.setVisible( false );
		window.dispose( );
		synchronized ( m_modalLock )
		{
			m_modalLock.notifyAll( );
		}
		if ( m_secondaryLoop != null )
		{
			m_secondaryLoop.exit( );
			m_secondaryLoop = null;
		}
		Component previous = m_previousFocus;
		m_previousFocus = null;
		if ( restoreFocus && previous != null && previous.isShowing( ) )
		{
			previous.requestFocus( );
		}
		ComponentEvent event = new ComponentEvent( comp, ComponentEvent.COMPONENT_HIDDEN );
		Object[] listeners = m_listeners.toArray( );
		for ( int index = 0; index < listeners.length; index++ )
		{
			( ( ComponentListener )listeners[index] ).componentHidden( event );
		}
	}

	/**
	 * A message with no buttons that goes away after the time.
	 */
	public PopupPanel showMessage( String text, long timeout )
	{
		PopupPanel panel = new PopupPanel( text );
		showPopup( panel, null, panel.getPreferredSize( ), false, timeout );
		return panel;
	}

	public void hideMessage( PopupPanel panel )
	{
		if ( panel != null && panel == m_popupComponent )
		{
			hide( true );
		}
	}

	public boolean showMessageBox( String text )
	{
		return showMessageBox( text, null, null, getDefaultTimeout( ) );
	}

	public boolean showMessageBox( String text, String[] buttons, Message[] msgs )
	{
		return showMessageBox( text, buttons, msgs, getDefaultTimeout( ) );
	}

	/**
	 * A message with buttons (an OK button when none are given); a button posts its message.
	 */
	public boolean showMessageBox( String text, String[] buttons, Message[] msgs, long timeout )
	{
		return showMessageBox( new PopupPanel( text, buttons, msgs ), timeout );
	}

	public boolean showMessageBox( Component comp, String[] buttons, Message[] msgs )
	{
		return showMessageBox( comp, buttons, msgs, getDefaultTimeout( ) );
	}

	public boolean showMessageBox( Component comp, String[] buttons, Message[] msgs, long timeout )
	{
		return showMessageBox( new PopupPanel( comp, buttons, msgs ), timeout );
	}

	private boolean showMessageBox( PopupPanel panel, long timeout )
	{
		showPopup( panel, null, panel.getPreferredSize( ), false, timeout );
		return m_popupComponent == panel;
	}

	public int showModalMessageBox( String text, String[] buttons )
	{
		return showModalMessageBox( text, buttons, getDefaultTimeout( ) );
	}

	/**
	 * Asks a question and waits: returns the index of the button chosen (the first one when the
	 * question timed out).
	 */
	public int showModalMessageBox( String text, String[] buttons, long timeout )
	{
		PopupPanel panel = new PopupPanel( text, buttons, ( Message[] )null );
		showPopup( panel, null, panel.getPreferredSize( ), true, timeout );
		return panel.getSelectedButtonIndex( );
	}

	public int showModalMessageBox( Component comp, String[] buttons, long timeout )
	{
		PopupPanel panel = new PopupPanel( comp, buttons, ( Message[] )null );
		showPopup( panel, null, panel.getPreferredSize( ), true, timeout );
		return panel.getSelectedButtonIndex( );
	}
}
