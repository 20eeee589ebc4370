/*
 * A top-level AWT window whose close request disposes it, and disposing it ends the whole program
 * through System.exit(0). Construction also attaches keyboard navigation. Focus requests go to the
 * first child if there is one, and repaints run between PComponent.lockScreen calls.
 */
package rallavex.control;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class PFrame extends Frame
{
	public PFrame( )
	{
		this( "PFrame" );
	}
	
	public PFrame( String title )
	{
		super( title );
		
		// Closing happens in two steps: closingWindow disposes the frame, and the disposal fires
		// windowClosed, which calls closedWindow. Overriding either hook changes whether the
		// program exits.
		addWindowListener( new WindowAdapter( )
		{
			public void windowClosing( WindowEvent e )
			{
				closingWindow( );
			}
			
			public void windowClosed( WindowEvent e )
			{
				closedWindow( );
			}
		} );
		/*
		 * Add keyboard navigation to this PFrame.
		 */
		new KeyboardNavigation( this );
	}
	
	public void closedWindow( )
	{
		System.exit( 0 );
	}
	
	public void closingWindow( )
	{
		dispose( );
	}
	
	/**
	 * With no child, or a null first child, the frame takes focus itself.
	 */
	public void requestFocus( )
	{
		if ( getComponentCount( ) > 0 )
		{
			Component comp = getComponent( 0 );
			if ( comp != null )
			{
				comp.requestFocus( );
			}
			else
			{
				super.requestFocus( );
			}
		}
		else
		{
			super.requestFocus( );
		}
	}
	
	public void update( Graphics g )
	{
		PComponent.lockScreen( true, g );
		paint( g );
		PComponent.lockScreen( false, g );
	}
	
	public void paint( Graphics g )
	{
		super.paint( g );
	}
}
