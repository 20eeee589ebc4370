package rallavex.keyboard;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import rallavex.constants.GUIColor;
import rallavex.constants.LanguageBuilder;
import rallavex.control.PButton;
import rallavex.control.PLabel;
import rallavex.control.PPanel;
import rallavex.control.PTextField;
import rallavex.control.PopupFrame;
import rallavex.locale.ChineseSimplified;

/**
 * The on-screen keyboard: a key pressed types into the text field it was opened for; Done
 * closes it and acts on the field as Enter would. For native input in Simplified Chinese the
 * letters spell pinyin, whose characters are offered as keys (most frequent first).
 */
public class KeyboardPanel extends PPanel implements ActionListener
{
	private static final String[] KEYS =
	{
		"1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
		"q", "w", "e", "r", "t", "y", "u", "i", "o", "p",
		"a", "s", "d", "f", "g", "h", "j", "k", "l", "@",
		"z", "x", "c", "v", "b", "n", "m", ".", "-", "_"
	};
	private static final String SPACE = "SPACE";
	private static final String DELETE = "DELETE";
	private static final String DONE = "DONE";
	private static final String MORE = "MORE";
	private static final int CANDIDATES = 9;

	private final PTextField m_textField;
	private final PTextField m_display = new PTextField( );
	private boolean m_bShift = false;
	private final boolean m_bPinyin;
	private final StringBuffer m_pinyin = new StringBuffer( );
	private final PPanel m_candidates = new PPanel( new GridLayout( 1, CANDIDATES + 1 ) );
	private int m_nFirstCandidate = 0;
	private PButton m_firstKey = null;
	/**
	 * A character or delete from the remote, while a key has the focus, types as the keys do
	 * (pinyin spelt, a digit ends it); the arrows and select are left to the keys.
	 */
	private final KeyAdapter m_typing = new KeyAdapter( )
	{
		public void keyReleased( KeyEvent e )
		{
			if ( e.getKeyCode( ) == KeyEvent.VK_BACK_SPACE )
			{
				press( DELETE );
			}
			else if ( e.getKeyChar( ) != KeyEvent.CHAR_UNDEFINED && e.getKeyCode( ) != KeyEvent.VK_ENTER )
			{
				press( String.valueOf( e.getKeyChar( ) ) );
			}
		}
	};

	public KeyboardPanel( PTextField text, String help )
	{
		this( text, help, false );
	}

	/**
	 * @param bNativeInput the field takes native text: in Simplified Chinese the letters spell
	 *                     pinyin, elsewhere the keys type their characters unchanged
	 */
	public KeyboardPanel( PTextField text, String help, boolean bNativeInput )
	{
		super( new BorderLayout( ) );
		m_textField = text;
		m_bPinyin = bNativeInput && "zh".equals( LanguageBuilder.getLocaleExtra( ) );
		setBackground( GUIColor.asConstant( "NoVideoBleed" ) );
		PPanel top = new PPanel( new GridLayout( 0, 1 ) );
		top.add( new PLabel( help ) );
		m_display.setText( text.getText( ) );
		m_display.setEchoChar( text.getEchoChar( ) );
		m_display.setFocusTraversabled( false );
		top.add( m_display );
		if ( m_bPinyin )
		{
			top.add( m_candidates );
		}
		add( top, BorderLayout.NORTH );
		PPanel keys = new PPanel( new GridLayout( 5, 10 ) );
		for ( int index = 0; index < KEYS.length; index++ )
		{
			keys.add( createKey( KEYS[index], KEYS[index] ) );
		}
		keys.add( createKey( "SHIFT", "SHIFT" ) );
		keys.add( createKey( LanguageBuilder.translateTag( "SPACE" ), SPACE ) );
		keys.add( createKey( LanguageBuilder.translateTag( "DELETE" ), DELETE ) );
		keys.add( createKey( LanguageBuilder.translateTag( "DONE" ), DONE ) );
		add( keys, BorderLayout.CENTER );
		turnOnKeyboardNavigation( );
	}

	private PButton createKey( String label, String command )
	{
		PButton key = new PButton( label );
		key.setName( command );
		key.addActionListener( this );
		key.addKeyListener( m_typing );
		m_firstKey = m_firstKey == null ? key : m_firstKey;
		return key;
	}

	/**
	 * The keys take the focus, from the first one.
	 */
	public void requestFocus( )
	{
		m_firstKey.requestFocus( );
	}

	public void actionPerformed( ActionEvent e )
	{
		press( ( ( PButton )e.getSource( ) ).getName( ) );
	}

	private void press( String command )
	{
		if ( DONE.equals( command ) )
		{
			PopupFrame.getInstance( ).hide( true );
			m_textField.updateActionListeners( m_textField.getText( ) );
			return;
		}
		if ( "SHIFT".equals( command ) )
		{
			m_bShift = !m_bShift;
			return;
		}
		if ( MORE.equals( command ) )
		{
			m_nFirstCandidate += CANDIDATES;
			showCandidates( );
			return;
		}
		if ( DELETE.equals( command ) && m_pinyin.length( ) > 0 )
		{
			m_pinyin.setLength( m_pinyin.length( ) - 1 );
		}
		else if ( DELETE.equals( command ) )
		{
			String text = m_textField.getText( );
			if ( text.length( ) > 0 )
			{
				m_textField.updateText( text.substring( 0, text.length( ) - 1 ) );
			}
		}
		else if ( m_bPinyin && !m_bShift && Character.isLowerCase( command.charAt( 0 ) ) )
		{
			// a letter key (the other commands start in upper case, the characters offered have no case)
			m_pinyin.append( command );
		}
		else
		{
			char ch = SPACE.equals( command ) ? ' ' : command.charAt( 0 );
			m_textField.setCaretPosition( m_textField.getText( ).length( ), false );
			m_textField.handleAsciiKey( m_bShift ? Character.toUpperCase( ch ) : ch );
			m_bShift = false;
			m_pinyin.setLength( 0 );
		}
		if ( m_bPinyin )
		{
			m_nFirstCandidate = 0;
			showCandidates( );
		}
		m_display.setText( m_textField.getText( ) + m_pinyin );
		m_textField.repaint( );
	}

	/**
	 * Offers the characters of the pinyin typed so far as keys, a page at a time; the last key
	 * turns the page.
	 */
	private void showCandidates( )
	{
		String matches = ChineseSimplified.getInstance( ).getPinyinInput( ).getFullPinyinMatches( m_pinyin.toString( ) );
		matches = ( matches == null ) ? "" : matches;
		if ( m_nFirstCandidate >= matches.length( ) )
		{
			m_nFirstCandidate = 0;
		}
		// the focus on a candidate key taken away goes to the first one offered, else to the keys
		boolean bFocused = m_candidates.isAncestorOf( KeyboardFocusManager.getCurrentKeyboardFocusManager( ).getFocusOwner( ) );
		m_candidates.removeAll( );
		for ( int index = m_nFirstCandidate; index < matches.length( ) && index < m_nFirstCandidate + CANDIDATES; index++ )
		{
			m_candidates.add( createKey( matches.substring( index, index + 1 ), matches.substring( index, index + 1 ) ) );
		}
		if ( matches.length( ) > CANDIDATES )
		{
			m_candidates.add( createKey( ">", MORE ) );
		}
		m_candidates.validate( );
		m_candidates.repaint( );
		if ( bFocused )
		{
			( m_candidates.getComponentCount( ) > 0 ? m_candidates.getComponent( 0 ) : m_firstKey ).requestFocus( );
		}
	}
}
