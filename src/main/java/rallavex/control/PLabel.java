package rallavex.control;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;

import rallavex.constants.GUIColor;
import rallavex.nativeaccess.NativeAccess;

public class PLabel extends PComponent
{
	
	public static final String DEFAULT_STRING_VALUE = "";
	
	protected String m_text;
	protected int    m_justification;
	protected int    m_position;
	protected int    m_preferredLines;
	
	public PLabel( )
	{
		this( DEFAULT_STRING_VALUE );
	}
	
	public PLabel( String text )
	{
		this( text, 0, 2 );
	}
	
	public PLabel( String text, int just )
	{
		this( text, just, 2 );
	}
	
	/**
	 * Labels start unfocusable, one line, with repeat suppressed, so the focus handlers leave
	 * native navigation repeat alone unless a caller re-enables it.
	 */
	public PLabel( String text, int just, int pos )
	{
		setText( text );
		setAlignment( just );
		setPosition( pos );
		setFocusTraversabled( false );  // lable cannot receive focus
		setPreferredNumberLines( 1 );
		setForeground( GUIColor.asConstant( "LabelText" ) );
		setSuppressRepeat( true );
	}
	
	public String getText( )
	{
		return m_text;
	}
	/**
	 * A label laid out at its own size (its preferred size) takes the new text's size.
	 */
	public void setText( String text )
	{
		boolean bOwnSize = getWidth( ) > 0 && getSize( ).equals( getPreferredSize( ) );
		m_text = text;
		if ( bOwnSize )
		{
			setSize( getPreferredSize( ) );
		}
	}
	
	public void makeTextFitSingleLine( )
	{
		String curText = getText( );
		setText( makeTextFitSingleLine( curText ) );
	}
	
	public int getJustification( )
	{
		return m_justification;
	}
	public void setJustification( int just )
	{
		m_justification = just;
	}
	public void setAlignment( int just )
	{
		setJustification( just );
	}
	
	public int getPosition( )
	{
		return m_position;
	}
	
	public void setPosition( int position )
	{
		m_position = position;
	}
	
	/**
	 * Clamped to at least 1, because getPreferredSize divides by it.
	 */
	public void setPreferredNumberLines( int lines )
	{
		m_preferredLines = Math.max( 1, lines );
	}
	public int getPreferredNumberLines( )
	{
		return m_preferredLines;
	}
	
	/**
	 * <code>getPreferredSize</code> returns the size of the label's text,
	 * split over the preferred number of lines, plus padding.
	 */
	public Dimension getPreferredSize( )
	{
		Dimension dimText = getTextDim( getFont( ), m_text );
		
		Dimension dimRC = new Dimension( );
		// At least an even share of the text a line (width 300, height 12 and 2 lines give 159
		// by 30), widened until the text, broken as paint breaks it, fits the lines uncut.
		dimRC.width = dimText.width / m_preferredLines;
		while ( dimRC.width < dimText.width && !fitsLines( dimRC.width + 3 ) )
		{
			dimRC.width += dimText.height;
		}
		dimRC.height = ( dimText.height + 3 ) * m_preferredLines;
		dimRC.width += 9;  // extra horizontal padding
		return dimRC;
	}
	
	private boolean fitsLines( int width )
	{
		FontMetrics fm = getFontMetrics( getFont( ) != null ? getFont( ) : new Font( "Dialog", Font.PLAIN, 12 ) );
		String[] lines = parseTextToLineArray( fm, m_text, width, m_preferredLines + 1 );
		for ( int index = 0; index < lines.length; index++ )
		{
			if ( fm.stringWidth( lines[index] ) > width )
			{
				return false;
			}
		}
		return lines.length <= m_preferredLines;
	}
	
	protected void paintBackground( Graphics g )
	{
		Dimension dim = getSize( );
		if ( hasFocus( ) )
		{
			/* Draw focus outline */
			outlineBackground( g, 0, 0, dim.width, dim.height, GUIColor.getEDITFIELD_FOCUS_OUTER_BACKGROUND( ), GUIColor.getEDITFIELD_FOCUS_INNER_BACKGROUND( ) );
		}
		else if ( m_skinBackground != null )
		{
			m_skinBackground.fillBackground( g, dim );
		}
		else
		{
			fillBackground( g, dim.width, dim.height, getBackground( ) );
		}
	}
	
	public Color getForeground( )
	{
		return m_foreground;
	}
	
	public void paint( Graphics g )
	{
		try
		{
			if ( !isVisible( ) )
			{
				return;
			}
			Color color = getForeground( );
			Dimension dim = getSize( );
			// The text area is inset 3 pixels on each side.
			Rectangle rect = new Rectangle( 3, 3, dim.width - 6, dim.height - 6 );
			
			// A zero-width label paints neither background nor text.
			if ( dim.width != 0 )
			{
				paintBackground( g );
				
				if ( ( m_text != null ) && ( m_text.length( ) > 0 ) )
				{
					
					// A single-line label shortens its text only when the height cannot hold two
					// lines of the font.
					if ( m_preferredLines <= 1 )
					{
						String tempStr = m_text;
						
						// If we don't have the room for drawing multiple lines then 
						// change the string to fit on a single line.
						if ( !canHoldMultipleLines( ) )
						{
							tempStr = makeTextFitSingleLine( m_text );
						}
						drawText( g, rect, tempStr, m_justification, m_position, color, -1 );
					}
					else
					{
						drawText( g, rect, m_text, m_justification, m_position, color, m_preferredLines );
					}
				}
			}
		}
		catch ( Exception e )
		{
			// Any exception while painting is printed, and the rest of the paint is skipped.
			e.printStackTrace( );
		}
	}

	private boolean canHoldMultipleLines( )
	{
		boolean bRC = false;
		
		Dimension dim = getSize( );
		Font fontComp = getFont( );
		FontMetrics fm = getFontMetrics( fontComp );
		int textHeight = fm.getHeight( );
		// Needs strictly more than two font heights; exactly two still counts as a single line.
		if ( ( textHeight * 2 ) < dim.height )
		{
			bRC = true;
		}
		
		return bRC;
	}
	
	public void focusGained( FocusEvent e )
	{
		// Allow navigation repeat in the native code unless this component
		// suppresses it.
		if ( !isRepeatSuppressed( ) )
		{
			NativeAccess.setAllowNavigationRepeat( true );
		}
		
		super.focusGained( e );
	}
	
	public void focusLost( FocusEvent e )
	{
		// Disallow navigation repeat in the native code unless this component
		// suppresses it.
		if ( !isRepeatSuppressed( ) )
		{
			NativeAccess.setAllowNavigationRepeat( false );
		}
		super.focusLost( e );
	}
	
	public int getNumberOfLines( Font font ) 
	{
		// The wrap width comes from the Messagepad_Lg.png image minus 66, not from this label's
		// size.
		Image mImage = ImageManager.getImage( "Messagepad_Lg.png", this );
		int width = mImage.getWidth( this )-66;
		FontMetrics fm = this.getFontMetrics( font );
		String textArray[] = parseTextToLineArray( fm, m_text, width, 6 );
		return textArray.length; 
	}
}
