package rallavex.screens.outofbox;

import java.awt.event.ActionEvent;

import rallavex.control.PButton;
import rallavex.message.MessageBuilder;
import rallavex.widget.WidgetActionButton;

/**
 * The last out-of-box page: its next button ends the out-of-box setup ("outofbox" False) and
 * then posts its own action (to the home screen).
 */
public class OOBLastScreen extends OOBBaseContentPanel
{
	private String m_nextMessage = null;

	protected void configureNextButton( WidgetActionButton widget )
	{
		super.configureNextButton( widget );
		m_nextMessage = widget.getActionMessage( );
		widget.setActionMessage( "" );
		PButton button = ( PButton )widget.getComponent( );
		button.addActionListener( this );
		button.setFocusTraversabled( true );
	}

	public void actionPerformed( ActionEvent e )
	{
		if ( m_widgetNextScreen != null && e.getSource( ) == m_widgetNextScreen.getComponent( ) )
		{
			setConfigVar( "outofbox", "False" );
			post( MessageBuilder.parseMessage( m_nextMessage ) );
		}
	}
}
