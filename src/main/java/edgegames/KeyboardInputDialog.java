package edgegames;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rallavex.control.PTextField;
import rallavex.control.PopupFrame;
import rallavex.keyboard.KeyboardPanel;

/**
 * Asks for one line of text on the on-screen keyboard; onInput gets it when the user is done.
 */
public abstract class KeyboardInputDialog implements ActionListener
{
	private final PTextField m_textField = new PTextField( );

	public KeyboardInputDialog( Component owner )
	{
		m_textField.addActionListener( this );
		KeyboardPanel keyboard = new KeyboardPanel( m_textField, "" );
		PopupFrame.getInstance( ).showPopup( keyboard, null, keyboard.getPreferredSize( ), false, 0 );
	}

	public void actionPerformed( ActionEvent e )
	{
		m_textField.removeActionListener( this );
		onInput( m_textField.getText( ) );
	}

	public abstract void onInput( String s );
}
