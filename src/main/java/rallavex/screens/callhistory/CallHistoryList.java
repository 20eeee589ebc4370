/*
 * Wraps the list control so that, on key release, Up and Down scroll the list, Left and Right are
 * swallowed, and every other key is offered to a shortcut hook and then consumed. Action events
 * reaching the list are forwarded to at most one registered listener.
 */
package rallavex.screens.callhistory;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import rallavex.control.PListCtrl;

public final
class CallHistoryList extends PListCtrl
{
	private static long ms_time = 0;
	/**
	 * Holds one listener only; a second addActionListener replaces the first instead of chaining.
	 */
	private ActionListener m_actionListener = null;

	public CallHistoryList( int rows, int cols, int[] colWidthArr, int imageSize,
		Color bgColor, Color customLabelUnselectedTextColor,
		Color customLabelSelectedTextColor )
	{
		super( rows, cols, colWidthArr, imageSize, bgColor,
			customLabelUnselectedTextColor, customLabelSelectedTextColor, -1 );
	}

	public void keyEventHandler( KeyEvent e )
	{
		boolean defaultEvent = false;

		// Only KEY_RELEASED is handled; pressed and typed events pass through untouched.
		switch ( e.getID() )
		{
			case KeyEvent.KEY_RELEASED:
				boolean consumeEvent = false;
				Component source = (Component)e.getSource();

				switch ( e.getKeyCode() )
				{
					case KeyEvent.VK_LEFT:
						e.consume();
						break;

					case KeyEvent.VK_UP:
						this.scrollUp( e );
						break;

					case KeyEvent.VK_RIGHT:
						e.consume();
						break;

					case KeyEvent.VK_DOWN:
						this.scrollDown( e );
						break;

					default:
						// The event is consumed whatever the hook returns, so unhandled keys still
						// go no further.
						this.handleKeyboardShortCut( e.getKeyChar() );
						e.consume();
						break;
				}
				break;
		}
	}

	public void addActionListener( ActionListener l )
	{
		m_actionListener = l;
	}

	public void removeActionListener( ActionListener l )
	{
		// Clears the slot only when l is the instance now held; any other listener leaves it as
		// is.
		if ( m_actionListener == l )
		{
			m_actionListener = null;
		}
	}

	public void actionPerformed( ActionEvent e )
	{
		if ( m_actionListener != null )
		{
			m_actionListener.actionPerformed( e );
		}
	}

	protected boolean handleKeyboardShortCut( char keyChar )
	{
		return false;
	}
}
