package rallavex.screens;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import rallavex.control.PLabel;
import rallavex.control.PPanel;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.util.PVector;

/**
 * The closed captions over the video: the caption text of the call (message 13,61) in a few
 * rows that scroll up as text comes in, at the top (location 0) or bottom (1) of the screen.
 */
public class ClosedCaption extends PPanel implements IMessageListener
{
	private PVector m_ccData = null;
	private PLabel[] m_rows = new PLabel[0];
	private int m_nRowChars = 32;
	private int m_nLocation = 0;

	public ClosedCaption( )
	{
		setLayout( null );
		MessageRegistrar.getInstance( ).subscribe( 13, 61, this );
	}

	/**
	 * The characters a row holds and the rows shown.
	 */
	public void setscroll( int nRowChars, int nRows )
	{
		m_nRowChars = nRowChars;
		m_rows = new PLabel[nRows];
		for ( int i = 0; i < nRows; i++ )
		{
			m_rows[i] = new PLabel( );
			add( m_rows[i] );
		}
		layoutRows( );
	}

	public void setFont( Font font )
	{
		super.setFont( font );
		for ( int i = 0; i < m_rows.length; i++ )
		{
			m_rows[i].setFont( font );
		}
		layoutRows( );
	}

	public void setForeground( Color color )
	{
		super.setForeground( color );
		for ( int i = 0; i < m_rows.length; i++ )
		{
			m_rows[i].setForeground( color );
		}
	}

	public void setSize( Dimension dim )
	{
		super.setSize( dim );
		layoutRows( );
	}

	private void layoutRows( )
	{
		int nRowHeight = getFont( ) == null ? 30 : getFont( ).getSize( ) + 12;
		for ( int i = 0; i < m_rows.length; i++ )
		{
			m_rows[i].setBounds( 0, i * nRowHeight, getSize( ).width, nRowHeight );
		}
	}

	public Dimension getPreferredSize( )
	{
		int nRowHeight = getFont( ) == null ? 30 : getFont( ).getSize( ) + 12;
		return new Dimension( getSize( ).width, nRowHeight * m_rows.length + 30 );
	}

	public void setClosedCaptionLocation( int nLocation )
	{
		m_nLocation = nLocation;
	}

	public int getClosedCaptionLocation( )
	{
		return m_nLocation;
	}

	public boolean isClosedCaptionInProgress( )
	{
		return m_ccData != null && m_ccData.size( ) > 0;
	}

	/**
	 * The caption rows shown, null when no caption came since the last reset.
	 */
	public PVector getCCDataVector( )
	{
		return m_ccData;
	}

	public void resetClosedCaption( )
	{
		m_ccData = null;
		setLabelsVisible( false );
		setVisible( false );
	}

	public void setLabelsVisible( boolean bVisible )
	{
		for ( int i = 0; i < m_rows.length; i++ )
		{
			m_rows[i].setVisible( bVisible );
		}
	}

	/**
	 * A caption: its text is broken into rows, the newest rows shown.
	 */
	public void update( Message msg )
	{
		if ( msg.getIdentifier( ) != 61 || msg.parameterCount( ) < 1 || m_rows.length == 0 )
		{
			return;
		}
		if ( m_ccData == null )
		{
			m_ccData = new PVector( );
		}
		String strText = msg.parameterAt( 0 ).replace( '\r', ' ' );
		String[] lines = strText.split( "\n" );
		for ( int i = 0; i < lines.length; i++ )
		{
			for ( int nStart = 0; nStart < lines[i].length( ); nStart += m_nRowChars )
			{
				m_ccData.addElement( lines[i].substring( nStart, Math.min( lines[i].length( ), nStart + m_nRowChars ) ) );
			}
		}
		while ( m_ccData.size( ) > m_rows.length )
		{
			m_ccData.removeElementAt( 0 );
		}
		for ( int i = 0; i < m_rows.length; i++ )
		{
			m_rows[i].setText( i < m_ccData.size( ) ? ( String )m_ccData.elementAt( i ) : "" );
		}
		setLabelsVisible( true );
		setVisible( true );
	}
}
