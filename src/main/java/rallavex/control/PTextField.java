package rallavex.control;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import rallavex.constants.GUIColor;
import rallavex.util.CellPhoneNumberModel;

/**
 * A one-line edit field: released keys type into it at the caret, Backspace deletes, Left and
 * Right move the caret while it can move (else the focus moves on).
 */
public class PTextField extends PComponent
{
	private static final int DEFAULT_COLUMNS = 12;

	protected StringBuffer m_text = new StringBuffer( );
	protected int m_caret = 0;
	protected int m_maxChar = 255;
	protected char m_echoChar = 0;
	protected boolean m_autoAddPeriod = false;
	protected boolean m_useCellPhoneModel = false;
	protected int m_cellPhoneModel = 0;
	private TextListener m_textListener = null;
	private CellPhoneNumberModel m_cellPhoneInput = null;
	private int m_lastCellKey = -1;
	private long m_lastCellTime = 0;

	public PTextField( )
	{
		setFocusTraversabled( true );
		setForeground( GUIColor.asConstant( "InputText" ) );
	}

	public String getText( )
	{
		return m_text.toString( );
	}

	public void setText( String text )
	{
		m_text.setLength( 0 );
		if ( text != null )
		{
			m_text.append( text.length( ) > m_maxChar ? text.substring( 0, m_maxChar ) : text );
		}
		m_caret = Math.min( m_caret, m_text.length( ) );
		repaint( );
	}

	/**
	 * Sets the text as typing would, telling the text listeners.
	 */
	public void updateText( String text )
	{
		setText( text );
		fireTextChanged( );
	}

	public int getMaxChar( )
	{
		return m_maxChar;
	}

	public void setMaxChar( int max )
	{
		m_maxChar = max;
	}

	public void setEchoChar( char c )
	{
		m_echoChar = c;
		repaint( );
	}

	public char getEchoChar( )
	{
		return m_echoChar;
	}

	/**
	 * With this on, a remote's '*' key types the '.' of an address.
	 */
	public void autoAddPeriod( boolean b )
	{
		m_autoAddPeriod = b;
	}

	public void useCellPhoneModel( boolean b )
	{
		m_useCellPhoneModel = b;
	}

	public void setCellPhoneModel( int mode )
	{
		m_cellPhoneModel = mode;
	}

	public int getCellPhoneModel( )
	{
		return m_cellPhoneModel;
	}

	/**
	 * The next digit key starts a new character.
	 */
	public void resetCellPhoneInput( )
	{
		m_lastCellKey = -1;
		m_cellPhoneInput = null;
	}

	public void setCaretPosition( int pos, boolean repaint )
	{
		m_caret = Math.max( 0, Math.min( pos, m_text.length( ) ) );
		if ( repaint )
		{
			repaint( );
		}
	}

	public void addTextListener( TextListener l )
	{
		m_textListener = AWTEventMulticaster.add( m_textListener, l );
	}

	private void fireTextChanged( )
	{
		if ( m_textListener != null )
		{
			m_textListener.textValueChanged( new TextEvent( this, TextEvent.TEXT_VALUE_CHANGED ) );
		}
	}

	public void focusGained( java.awt.event.FocusEvent e )
	{
		m_caret = m_text.length( );
		super.focusGained( e );
	}

	/**
	 * Left and Right are taken before the navigation sees them when the caret can move.
	 */
	protected void processKeyEvent( KeyEvent e )
	{
		if ( e.getID( ) == KeyEvent.KEY_RELEASED )
		{
			if ( e.getKeyCode( ) == KeyEvent.VK_LEFT && m_caret > 0 )
			{
				setCaretPosition( m_caret - 1, true );
				e.consume( );
			}
			else if ( e.getKeyCode( ) == KeyEvent.VK_RIGHT && m_caret < m_text.length( ) )
			{
				setCaretPosition( m_caret + 1, true );
				e.consume( );
			}
		}
		super.processKeyEvent( e );
	}

	public void handleKeyPressed( KeyEvent e )
	{
		if ( e.getKeyCode( ) == KeyEvent.VK_BACK_SPACE || e.getKeyChar( ) == '\b' )
		{
			if ( m_caret > 0 )
			{
				m_text.deleteCharAt( m_caret - 1 );
				m_caret--;
				fireTextChanged( );
				repaint( );
			}
			e.consume( );
		}
		else if ( e.getKeyCode( ) == KeyEvent.VK_ENTER )
		{
			super.handleKeyPressed( e );
		}
		else
		{
			handleAsciiKey( e.getKeyChar( ) );
			if ( e.getKeyChar( ) != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl( e.getKeyChar( ) ) )
			{
				e.consume( );
			}
		}
	}

	/**
	 * Types the key's character (see handleAsciiKey(char)).
	 */
	public boolean handleAsciiKey( KeyEvent e )
	{
		return handleAsciiKey( e.getKeyChar( ) );
	}

	/**
	 * Types one character at the caret, within the maximum length. With the phone-keypad model
	 * on in a letter mode (1 lower case, 2 upper case), a digit key types its letters: the same
	 * key again within a second replaces the letter just typed with the next one.
	 */
	public boolean handleAsciiKey( char ch )
	{
		if ( ch == KeyEvent.CHAR_UNDEFINED || Character.isISOControl( ch ) )
		{
			return false;
		}
		boolean bReplace = false;
		if ( m_useCellPhoneModel && ( m_cellPhoneModel == 1 || m_cellPhoneModel == 2 ) && Character.isDigit( ch ) )
		{
			int nKey = ch - '0';
			long lNow = System.currentTimeMillis( );
			bReplace = nKey == m_lastCellKey && lNow - m_lastCellTime < 1000 && m_caret > 0;
			if ( m_cellPhoneInput == null )
			{
				m_cellPhoneInput = new CellPhoneNumberModel( );
				m_cellPhoneInput.setTextFirst( );
			}
			ch = m_cellPhoneInput.next( nKey );
			if ( m_cellPhoneModel == 2 )
			{
				ch = Character.toUpperCase( ch );
			}
			m_lastCellKey = nKey;
			m_lastCellTime = lNow;
		}
		else
		{
			m_lastCellKey = -1;
		}
		if ( ch == '*' && m_autoAddPeriod )
		{
			ch = '.';
		}
		if ( bReplace )
		{
			m_text.setCharAt( m_caret - 1, ch );
		}
		else if ( m_text.length( ) < m_maxChar )
		{
			m_text.insert( m_caret, ch );
			m_caret++;
		}
		else
		{
			return false;
		}
		fireTextChanged( );
		repaint( );
		return true;
	}

	public Dimension getPreferredSize( )
	{
		Dimension dim = getTextDim( getFont( ), "M" );
		return new Dimension( dim.width * DEFAULT_COLUMNS + 10, dim.height + 8 );
	}

	public void paint( Graphics g )
	{
		Dimension dim = getSize( );
		if ( hasFocus( ) )
		{
			outlineBackground( g, 0, 0, dim.width, dim.height, GUIColor.getEDITFIELD_FOCUS_OUTER_BACKGROUND( ),
					GUIColor.getEDITFIELD_FOCUS_INNER_BACKGROUND( ) );
		}
		else
		{
			outlineBackground( g, 0, 0, dim.width, dim.height, getBackground( ), GUIColor.getEDITFIELD_NOFOCUS_INNER_BACKGROUND( ) );
		}
		String shown = getText( );
		if ( m_echoChar != 0 )
		{
			shown = shown.replaceAll( ".", String.valueOf( m_echoChar ) );
		}
		FontMetrics fm = g.getFontMetrics( );
		int y = ( dim.height + fm.getAscent( ) - fm.getDescent( ) ) / 2;
		Color color = getForeground( );
		drawText( g, shown, 5, y, color );
		if ( hasFocus( ) )
		{
			int x = 5 + fm.stringWidth( shown.substring( 0, Math.min( m_caret, shown.length( ) ) ) );
			g.setColor( color != null ? color : Color.black );
			g.drawLine( x, 4, x, dim.height - 5 );
		}
	}
}
