package rallavex.screens;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rallavex.configuration.ConfigurationChoice;
import rallavex.configuration.ConfigurationManager;
import rallavex.control.PButton;
import rallavex.framework.ContentPanel;
import rallavex.util.PVector;

/**
 * The dialing speeds the home screen offers: one toggle for each speed the system supports;
 * leaving the screen saves the checked ones as the "speeds" choices.
 */
public class DialingSpeeds extends ContentPanel implements ActionListener
{
	private static final int COLUMNS = 4;

	private String[] m_speeds = new String[0];
	private PButton[] m_buttons = new PButton[0];
	private boolean[] m_selected = new boolean[0];
	private boolean m_bChanged = false;

	public void init( )
	{
		String[] speeds = ConfigurationManager.getInstance( ).getSpeedSupported( );
		PVector vecChosen = ConfigurationChoice.getChoices( "speeds" );
		m_speeds = speeds == null ? new String[0] : speeds;
		m_buttons = new PButton[m_speeds.length];
		m_selected = new boolean[m_speeds.length];
		for ( int i = 0; i < m_speeds.length; i++ )
		{
			m_selected[i] = vecChosen != null && vecChosen.contains( m_speeds[i] );
			m_buttons[i] = new PButton( );
			m_buttons[i].setBounds( 60 + ( i % COLUMNS ) * 150, 100 + ( i / COLUMNS ) * 45, 140, 36 );
			m_buttons[i].addActionListener( this );
			showState( i );
			add( m_buttons[i] );
		}
	}

	private void showState( int nIndex )
	{
		m_buttons[nIndex].setText( ( m_selected[nIndex] ? "[X] " : "[  ] " ) + m_speeds[nIndex] );
		m_buttons[nIndex].repaint( );
	}

	public void actionPerformed( ActionEvent e )
	{
		for ( int i = 0; i < m_buttons.length; i++ )
		{
			if ( m_buttons[i] == e.getSource( ) )
			{
				m_selected[i] = !m_selected[i];
				m_bChanged = true;
				showState( i );
			}
		}
	}

	public boolean allowScreenChange( String strNewScreen )
	{
		if ( m_bChanged )
		{
			PVector vecChosen = new PVector( );
			for ( int i = 0; i < m_speeds.length; i++ )
			{
				if ( m_selected[i] )
				{
					vecChosen.addElement( m_speeds[i] );
				}
			}
			ConfigurationManager.getInstance( ).handleSpeedChoice( vecChosen );
			m_bChanged = false;
		}
		return super.allowScreenChange( strNewScreen );
	}
}
