package rallavex.screens.makeacall;

import java.awt.Dimension;

import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.LanguageBuilder;
import rallavex.control.PLabel;
import rallavex.control.PPanel;
import rallavex.control.PopupFrame;
import rallavex.framework.ContentPanel;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.AsyncEvent;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;

/**
 * The hidden marquee screen (number "iwanttorock" on the home screen): the marquee text scrolls
 * over the screen while a short game counts the presses of the select button; when the time is
 * up the score shows and the home screen comes back.
 */
public class MarqueeBackground extends ContentPanel
{
	private static final long GAME_TIME = 20000;

	private GamePanel m_game = null;

	public void init( )
	{
		Dimension dim = getSize( );
		m_game = new GamePanel( );
		m_game.setBounds( 0, 0, dim.width, dim.height );
		add( m_game );
		subscribeRemoteControl( 0 );
	}

	public void postPaintInit( )
	{
		m_game.start( );
	}

	public void update( Message aMessage )
	{
		if ( aMessage.getPayload( ) instanceof ButtonPressed && m_game != null )
		{
			ButtonPressed button = ( ButtonPressed )aMessage.getPayload( );
			if ( button.getButtonFunction( ) == 0 && !button.isReleased( ) )
			{
				m_game.hit( );
			}
		}
	}

	public void removeAll( )
	{
		if ( m_game != null )
		{
			m_game.stop( );
		}
		super.removeAll( );
	}

	/**
	 * The game: the scrolling marquee and the score.
	 */
	class GamePanel extends PPanel implements ITimerListener
	{
		private final PScrollingText m_text = new PScrollingText( );
		private final PLabel m_scoreLabel = new PLabel( );
		private int m_nScore = 0;
		private int m_nTimerID = -1;

		GamePanel( )
		{
			setLayout( null );
			String strText = getConfigVar( "marqueedisplaytext" );
			m_text.setText( strText == null || strText.length( ) == 0 ? LanguageBuilder.translateTag( "WELCOME" ) : strText );
			m_text.setForeground( GUIColor.asConstant( "TitleText" ) );
			m_text.setFont( GUIFont.getFontTitle( ) );
			m_text.setBounds( 0, 200, 704, 60 );
			m_scoreLabel.setForeground( GUIColor.asConstant( "TitleText" ) );
			m_scoreLabel.setBounds( 20, 20, 300, 30 );
			add( m_text );
			add( m_scoreLabel );
		}

		void start( )
		{
			m_nTimerID = ThreadTimer.getInstance( ).subscribe( this, GAME_TIME, false );
		}

		void stop( )
		{
			ThreadTimer.getInstance( ).unsubscribe( this );
			m_nTimerID = -1;
		}

		void hit( )
		{
			m_nScore++;
			m_scoreLabel.setText( String.valueOf( m_nScore ) );
			m_scoreLabel.repaint( );
		}

		/**
		 * Ends the game and goes home; a score below 0 takes the presses counted.
		 */
		void gameOver( int nScore )
		{
			stop( );
			PopupFrame.getInstance( ).showMessage( String.valueOf( nScore < 0 ? m_nScore : nScore ), 3000 );
			MessageRegistrar.getInstance( ).post( MessageFactory.getInstance( ).getMessage( 8, 39, "home" ) );
		}

		public boolean update( int nTimerID )
		{
			if ( nTimerID == m_nTimerID )
			{
				// the game ends on the event thread
				new AsyncEvent( this )
				{
					public void processAsynchEvent( )
					{
						GamePanel pThis = ( GamePanel )getSource( );
						pThis.gameOver( -1 );
					}
				};
			}
			return false;
		}
	}
}
