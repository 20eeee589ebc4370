package rallavex.control;

import java.awt.AWTEvent;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import rallavex.util.PHashtable;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * Base of the lightweight controls: focus, mouse, key and action handling, and the text and
 * image drawing helpers its subclasses paint with.
 */
public class PComponent extends Component implements FocusListener, MouseListener
{
	public static final Color COLOR_SELECTED = new Color( 245, 200, 46 );

	protected static int ms_dropShadowX = 1;
	protected static int ms_dropShadowY = 1;
	private static int ms_lockCount = 0;
	/** The components that asked to be repainted while the screen was locked. */
	private static PVector ms_heldRepaints = new PVector( );
	private static boolean ms_multiLineRtoL = false;

	protected Color m_foreground = null;
	protected SkinImagePainter m_skinBackground = null;
	protected SkinImagePainter m_skinBackgroundFocus = null;
	protected boolean m_useDropShadow = true;
	protected boolean m_useTextOutline = false;
	protected boolean m_bHasAlpha = false;
	protected boolean m_hasFocus = false;

	private boolean m_focusTraversable = true;
	private boolean m_suppressRepeat = false;
	private boolean m_doNotRepaintParent = false;
	private int m_dropShadowX = ms_dropShadowX;
	private int m_dropShadowY = ms_dropShadowY;
	private PHashtable m_preferredNavigation = new PHashtable();
	private PVector m_actionListeners = new PVector();

	public PComponent( )
	{
		enableEvents( AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK );
		addFocusListener( this );
		addMouseListener( this );
	}

	//------------------------------------------------------------ focus
	public void setFocusTraversabled( boolean b )
	{
		m_focusTraversable = b;
		setFocusable( b );
	}

	public boolean isFocusTraversable( )
	{
		return m_focusTraversable;
	}

	/**
	 * Whether the control shows as focused (its focus events say so; the remote's hide/show
	 * focus buttons send such events too).
	 */
	public boolean hasFocus( )
	{
		return m_hasFocus;
	}

	public void focusGained( FocusEvent e )
	{
		m_hasFocus = true;
		if ( isShowing( ) )
		{
			repaint( );
		}
	}

	public void focusLost( FocusEvent e )
	{
		m_hasFocus = false;
		if ( isShowing( ) )
		{
			repaint( );
		}
	}

	public void setPreferredNavigation( int nKey, Component comp )
	{
		if ( comp == null )
		{
			m_preferredNavigation.remove( new Integer( nKey ) );
		}
		else
		{
			m_preferredNavigation.put( new Integer( nKey ), comp );
		}
	}

	public Component getPreferredNavigation( int nKey )
	{
		return ( Component )m_preferredNavigation.get( new Integer( nKey ) );
	}

	public void setSuppressRepeat( boolean b )
	{
		m_suppressRepeat = b;
	}

	public boolean isRepeatSuppressed( )
	{
		return m_suppressRepeat;
	}

	public void setDoNotRepaintParent( boolean b )
	{
		m_doNotRepaintParent = b;
	}

	public boolean doNotRepaintParent( )
	{
		return m_doNotRepaintParent;
	}

	//------------------------------------------------------------ look
	public void setForeground( Color c )
	{
		m_foreground = c;
	}

	public Color getForeground( )
	{
		return m_foreground != null ? m_foreground : super.getForeground( );
	}

	public void setDropShadow( boolean b )
	{
		m_useDropShadow = b;
	}

	public void setDropShadowXY( int x, int y )
	{
		m_dropShadowX = x;
		m_dropShadowY = y;
	}

	public void setHasAlpha( boolean b )
	{
		m_bHasAlpha = b;
	}

	public void useSkinBackground( String base, Color background )
	{
		m_skinBackground = base == null ? null : new SkinImagePainter( this, base, background );
	}

	public void useSkinBackground( String base, String baseFocus, Color background, Color backgroundFocus )
	{
		m_skinBackground = base == null ? null : new SkinImagePainter( this, base, background );
		m_skinBackgroundFocus = baseFocus == null ? null : new SkinImagePainter( this, baseFocus, backgroundFocus );
	}

	public static void setMultiLineTextRtoL( boolean b )
	{
		ms_multiLineRtoL = b;
	}

	public void update( Graphics g )
	{
		paint( g );
	}

	public void repaint( )
	{
		if ( !holdRepaint( this ) )
		{
			super.repaint( );
		}
	}

	/**
	 * Paints the component at once rather than when the event queue gets to it.
	 */
	public void repaintNow( )
	{
		Graphics g = isShowing( ) ? getGraphics( ) : null;
		if ( g == null )
		{
			repaint( );
			return;
		}
		try
		{
			paint( g );
		}
		finally
		{
			g.dispose( );
		}
	}

	public void paint( Graphics g )
	{
	}

	//------------------------------------------------------------ actions and events
	public void addActionListener( ActionListener l )
	{
		if ( l != null && !m_actionListeners.contains( l ) )
		{
			m_actionListeners.addElement( l );
		}
	}

	public void removeActionListener( ActionListener l )
	{
		m_actionListeners.removeElement( l );
	}

	/**
	 * Sends an action event with the given command to each action listener.
	 */
	public void updateActionListeners( String command )
	{
		Object[] listeners = m_actionListeners.toArray( );
		ActionEvent event = new ActionEvent( this, ActionEvent.ACTION_PERFORMED, command );
		for ( int index = 0; index < listeners.length; index++ )
		{
			( ( ActionListener )listeners[index] ).actionPerformed( event );
		}
	}

	/**
	 * The key listeners (a widget's check, the keyboard navigation) see a key first; a released
	 * key none of them consumed then goes to handleKeyPressed.
	 */
	protected void processKeyEvent( KeyEvent e )
	{
		super.processKeyEvent( e );
		if ( e.getID( ) == KeyEvent.KEY_RELEASED && !e.isConsumed( ) )
		{
			handleKeyPressed( e );
		}
	}

	/**
	 * Enter (the remote's select) acts on the control.
	 */
	public void handleKeyPressed( KeyEvent e )
	{
		if ( e.getKeyCode( ) == KeyEvent.VK_ENTER && isEnabled( ) )
		{
			e.consume( );
			onAction( "" );
		}
	}

	protected void onAction( String text )
	{
		updateActionListeners( text );
	}

	public void mouseClicked( MouseEvent e )
	{
	}

	public void mousePressed( MouseEvent e )
	{
		if ( isFocusTraversable( ) && isEnabled( ) )
		{
			requestFocus( );
		}
	}

	public void mouseReleased( MouseEvent e )
	{
	}

	public void mouseEntered( MouseEvent e )
	{
	}

	public void mouseExited( MouseEvent e )
	{
	}

	public void removeAll( )
	{
		m_actionListeners.removeAllElements( );
		m_preferredNavigation.clear( );
	}

	public void trace( String text )
	{
		Trace.traceDebug( this, text );
	}

	//------------------------------------------------------------ screen lock
	/**
	 * Holds back repaints while the screen is being changed; the last unlock repaints the given
	 * component and those that asked for a repaint meanwhile.
	 */
	public static synchronized void lockScreen( boolean lock, Object comp )
	{
		if ( lock )
		{
			ms_lockCount++;
		}
		else if ( ms_lockCount > 0 )
		{
			if ( comp instanceof Component )
			{
				holdRepaint( ( Component )comp );
			}
			ms_lockCount--;
			if ( ms_lockCount == 0 )
			{
				Object[] held = ms_heldRepaints.toArray( );
				ms_heldRepaints.removeAllElements( );
				for ( int index = 0; index < held.length; index++ )
				{
					( ( Component )held[index] ).repaint( 1L );
				}
			}
		}
	}

	/**
	 * While the screen is locked, keeps the component to repaint at the last unlock.
	 */
	private static synchronized boolean holdRepaint( Component comp )
	{
		if ( ms_lockCount > 0 && !ms_heldRepaints.contains( comp ) )
		{
			ms_heldRepaints.addElement( comp );
		}
		return ms_lockCount > 0;
	}

	/**
	 * Graphics attribute modes: 1 draws over what is there, 2 replaces it. Returns the mode that
	 * was in force.
	 */
	public static int setAttributeMode( Graphics g, int mode, int alpha )
	{
		int prev = 1;
		if ( g instanceof Graphics2D )
		{
			Graphics2D g2 = ( Graphics2D )g;
			if ( g2.getComposite( ) instanceof AlphaComposite
					&& ( ( AlphaComposite )g2.getComposite( ) ).getRule( ) == AlphaComposite.SRC )
			{
				prev = 2;
			}
			g2.setComposite( AlphaComposite.getInstance( mode == 2 ? AlphaComposite.SRC : AlphaComposite.SRC_OVER,
					Math.max( 0, Math.min( 255, alpha ) ) / 255f ) );
		}
		return prev;
	}

	//------------------------------------------------------------ drawing helpers
	public static void fillBackground( Graphics g, int x, int y, int w, int h, Color c )
	{
		if ( c != null )
		{
			Color prev = g.getColor( );
			g.setColor( c );
			g.fillRect( x, y, w, h );
			g.setColor( prev );
		}
	}

	public void fillBackground( Graphics g, Color c )
	{
		Dimension dim = getSize( );
		fillBackground( g, 0, 0, dim.width, dim.height, c );
	}

	public void fillBackground( Graphics g, int w, int h, Color c )
	{
		fillBackground( g, 0, 0, w, h, c );
	}

	public void outlineBackground( Graphics g, int x, int y, int w, int h, Color outer, Color inner )
	{
		outlineBackground( g, x, y, w, h, outer, inner, 2, 2 );
	}

	public void outlineBackground( Graphics g, int x, int y, int w, int h, Color outer, Color inner, int xBorder, int yBorder )
	{
		fillBackground( g, x, y, w, h, outer );
		fillBackground( g, x + xBorder, y + yBorder, w - 2 * xBorder, h - 2 * yBorder, inner );
	}

	public static void drawImageAlpha( Component comp, Graphics g, Image image, int x, int y, int w, int h )
	{
		if ( image != null )
		{
			if ( w < 0 || h < 0 )
			{
				g.drawImage( image, x, y, comp );
			}
			else
			{
				g.drawImage( image, x, y, w, h, comp );
			}
		}
	}

	public void drawImageAlpha( Graphics g, Image image, int x, int y )
	{
		drawImageAlpha( this, g, image, x, y, -1, -1 );
	}

	public static void drawText( Graphics g, String text, int x, int y, Color c )
	{
		if ( text != null )
		{
			Color prev = g.getColor( );
			if ( c != null )
			{
				g.setColor( c );
			}
			g.drawString( text, x, y );
			g.setColor( prev );
		}
	}

	public void drawTextDropShadow( Graphics g, String text, int x, int y, Color c )
	{
		if ( m_useDropShadow )
		{
			drawText( g, text, x + m_dropShadowX, y + m_dropShadowY, Color.black );
		}
		drawText( g, text, x, y, c );
	}

	/**
	 * Draws the text's shadow (in the colour, offset by dx, dy), then the text in the current
	 * colour.
	 */
	public void drawDropShadowText( Graphics g, String text, int x, int y, int rgb, int dx, int dy )
	{
		Color prev = g.getColor( );
		drawText( g, text, x + dx, y + dy, new Color( rgb, true ) );
		drawText( g, text, x, y, prev );
	}

	/**
	 * Whether the selection shows while the control has no focus (a control that does so
	 * overrides this).
	 */
	public boolean drawSelectedWithoutFocus( )
	{
		return false;
	}

	/**
	 * The lines a text of that width takes in the width.
	 */
	public int getLineCount( int textWidth, int width )
	{
		return width <= 0 ? 1 : Math.max( 1, ( textWidth + width - 1 ) / width );
	}

	public void drawText( Graphics g, Rectangle rect, String text, int just, int pos, Color c, boolean dropShadow )
	{
		drawText( g, rect, text, just, pos, c, dropShadow, -1 );
	}

	public void drawText( Graphics g, Rectangle rect, String text, int just, int pos, Color c, int lines )
	{
		drawText( g, rect, text, just, pos, c, m_useDropShadow, lines );
	}

	public void drawText( Graphics g, Rectangle rect, String text, int just, int pos, Color c, boolean dropShadow, boolean outline, int lines )
	{
		drawText( g, rect, text, just, pos, c, dropShadow || outline, lines );
	}

	/**
	 * Draws text in a rectangle: justification 0 left, 1 centre, 2 right; position 1 top,
	 * 2 bottom, else centred; lines -1 is a single line, otherwise it is broken into at most that
	 * many lines.
	 */
	public void drawText( Graphics g, Rectangle rect, String text, int just, int pos, Color c, boolean dropShadow, int lines )
	{
		if ( text == null || rect == null )
		{
			return;
		}
		FontMetrics fm = g.getFontMetrics( );
		String[] textArray = lines < 0 ? new String[] { text } : parseTextToLineArray( fm, text, rect.width, lines );
		int lineHeight = fm.getHeight( );
		int totalHeight = lineHeight * textArray.length;
		int y;
		if ( pos == 1 )
		{
			y = rect.y;
		}
		else if ( pos == 2 )
		{
			y = rect.y + rect.height - totalHeight;
		}
		else
		{
			y = rect.y + ( rect.height - totalHeight ) / 2;
		}
		for ( int index = 0; index < textArray.length; index++ )
		{
			int width = fm.stringWidth( textArray[index] );
			int x = rect.x;
			int align = ms_multiLineRtoL && just == 0 ? 2 : just;
			if ( align == 1 )
			{
				x = rect.x + ( rect.width - width ) / 2;
			}
			else if ( align == 2 )
			{
				x = rect.x + rect.width - width;
			}
			int yLine = y + lineHeight * index + fm.getAscent( );
			if ( dropShadow )
			{
				drawText( g, textArray[index], x + m_dropShadowX, yLine + m_dropShadowY, Color.black );
			}
			drawText( g, textArray[index], x, yLine, c );
		}
	}

	public static Dimension getTextDim( Font font, String text )
	{
		FontMetrics fm = Toolkit.getDefaultToolkit( ).getFontMetrics( font != null ? font : new Font( "Dialog", Font.PLAIN, 12 ) );
		return new Dimension( text == null ? 0 : fm.stringWidth( text ), fm.getHeight( ) );
	}

	public Dimension getTextDim( String text )
	{
		return getTextDim( getFont( ), text );
	}

	public static int getTextHeight( Font font, String text )
	{
		return getTextDim( font, text ).height;
	}

	public static int getTextWidth( Font font, String text )
	{
		return getTextDim( font, text ).width;
	}

	public String makeTextFitSingleLine( String text )
	{
		return makeTextFitSingleLine( text, getSize( ).width - 6 );
	}

	/**
	 * Cuts the text to the given width, ending it with "..." when it was cut.
	 */
	public String makeTextFitSingleLine( String text, int width )
	{
		if ( text == null )
		{
			return null;
		}
		FontMetrics fm = getFontMetrics( getFont( ) != null ? getFont( ) : new Font( "Dialog", Font.PLAIN, 12 ) );
		if ( fm.stringWidth( text ) <= width )
		{
			return text;
		}
		int end = text.length( );
		while ( end > 0 && fm.stringWidth( text.substring( 0, end ) + "..." ) > width )
		{
			end--;
		}
		return text.substring( 0, end ) + "...";
	}

	/**
	 * Breaks the text at spaces (and at newlines) into lines no wider than the width, at most
	 * maxLines of them.
	 */
	public static String[] parseTextToLineArray( FontMetrics fm, String text, int width, int maxLines )
	{
		PVector lines = new PVector( );
		if ( text != null )
		{
			String[] paragraphs = text.split( "\n" );
			for ( int p = 0; p < paragraphs.length && lines.size( ) < maxLines; p++ )
			{
				String line = "";
				String[] words = paragraphs[p].split( " " );
				for ( int w = 0; w < words.length; w++ )
				{
					String test = line.length( ) == 0 ? words[w] : line + " " + words[w];
					if ( fm.stringWidth( test ) > width && line.length( ) > 0 )
					{
						lines.addElement( line );
						line = words[w];
					}
					else
					{
						line = test;
					}
				}
				lines.addElement( line );
			}
		}
		while ( lines.size( ) > Math.max( 1, maxLines ) )
		{
			lines.removeElementAt( lines.size( ) - 1 );
		}
		String[] rc = new String[lines.size( )];
		lines.copyInto( rc );
		return rc;
	}

	public static String[] parseTextToLineArrayAutoBreak( FontMetrics fm, String text, int width, int maxLines )
	{
		return parseTextToLineArray( fm, text, width, maxLines );
	}
}
