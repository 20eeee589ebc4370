package rallavex.control;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import rallavex.constants.GUIColor;
import rallavex.util.ListSource;

/**
 * A field showing the chosen entry of a list; selecting it drops the list down in a popup, and
 * choosing there keeps the choice and tells the other action listeners.
 */
public class PComboListBox extends PComponent implements ActionListener
{
	protected PListBox m_listBox = null;
	protected Image m_imageDownArrow;
	protected int m_nSelectedIndex = -1;
	private ListSource m_listSource = null;
	private Color m_listForeground = null;
	private Color m_listBackground = null;
	private boolean m_readOnly = false;

	public PComboListBox( )
	{
		m_imageDownArrow = ImageManager.getImage( "MoreArrow_down.png", this );
		setFocusTraversabled( true );
		setForeground( GUIColor.getCOMBO_NOFOCUS_TEXT( ) );
		addActionListener( this );
	}

	public void setListDataSource( ListSource list )
	{
		m_listSource = list;
		m_nSelectedIndex = ( list != null && list.getDataCount( ) > 0 ) ? 0 : -1;
	}

	public ListSource getListDataSource( )
	{
		return m_listSource;
	}

	/**
	 * Selects the entry equal to the text; text not in the list leaves the choice alone.
	 */
	public void setText( String text )
	{
		if ( m_listSource != null && text != null )
		{
			int index = m_listSource.indexOf( text );
			if ( index != -1 )
			{
				m_nSelectedIndex = index;
			}
		}
		repaint( );
	}

	public String getText( )
	{
		if ( m_listSource == null || m_nSelectedIndex < 0 || m_nSelectedIndex >= m_listSource.getDataCount( ) )
		{
			return null;
		}
		return ( String )m_listSource.getData( m_nSelectedIndex );
	}

	public int getSelectedIndex( )
	{
		return m_nSelectedIndex;
	}

	/**
	 * The chosen entry untranslated (the value the configuration holds).
	 */
	public String getValue( )
	{
		if ( m_listSource == null || !m_listSource.isTranslated( ) )
		{
			return getText( );
		}
		m_listSource.translatedText( false );
		String rc = getText( );
		m_listSource.translatedText( true );
		return rc;
	}

	public void setValue( String value )
	{
		if ( m_listSource != null && m_listSource.isTranslated( ) )
		{
			m_listSource.translatedText( false );
			setText( value );
			m_listSource.translatedText( true );
		}
		else
		{
			setText( value );
		}
	}

	public void setListForeground( Color c )
	{
		m_listForeground = c;
	}

	public void setListBackground( Color c )
	{
		m_listBackground = c;
	}

	public void setReadOnly( boolean b )
	{
		m_readOnly = b;
	}

	/**
	 * Drops the list down under the field, its current entry selected.
	 */
	public void showListBox( )
	{
		if ( m_readOnly || m_listSource == null || m_listSource.getDataCount( ) == 0 )
		{
			return;
		}
		m_listBox = new PListBox( m_listSource );
		m_listBox.setFont( getFont( ) );
		m_listBox.setForeground( m_listForeground != null ? m_listForeground : GUIColor.getCOMBO_LISTBOX_NOFOCUS_TEXT( ) );
		m_listBox.setBackground( m_listBackground != null ? m_listBackground : GUIColor.getCOMBO_LISTBOX_INNER_BACKGROUND( ) );
		String text = getText( );
		if ( text != null )
		{
			m_listBox.setText( text );
		}
		m_listBox.addActionListener( this );
		Dimension dim = m_listBox.getPreferredSize( );
		dim.width = Math.max( dim.width, getSize( ).width );
		Point loc = isShowing( ) ? getLocationOnScreen( ) : new Point( 0, 0 );
		loc.y += getSize( ).height;
		PopupFrame.getInstance( ).showPopup( m_listBox, loc, dim, false, PopupFrame.getInstance( ).getDefaultTimeout( ) );
		m_listBox.requestFocus( );
	}

	public void actionPerformed( ActionEvent e )
	{
		if ( m_listBox != null && e.getSource( ) == m_listBox )
		{
			int index = m_listBox.getTextIndex( );
			if ( index != -1 )
			{
				m_nSelectedIndex = index;
			}
			m_listBox = null;
			PopupFrame.getInstance( ).hide( false );
			requestFocus( );
			updateActionListenersButMe( e.getActionCommand( ) );
		}
		else if ( e.getSource( ) == this && ( m_listBox == null || !m_listBox.isShowing( ) ) )
		{
			showListBox( );
		}
	}

	/**
	 * Tells every action listener but this box itself.
	 */
	protected void updateActionListenersButMe( String text )
	{
		removeActionListener( this );
		try
		{
			updateActionListeners( text );
		}
		finally
		{
			addActionListener( this );
		}
	}

	public void mouseReleased( MouseEvent e )
	{
		if ( isEnabled( ) && contains( e.getX( ), e.getY( ) ) )
		{
			onAction( "" );
		}
	}

	public void removeAll( )
	{
		m_listBox = null;
		super.removeAll( );
	}

	public Dimension getPreferredSize( )
	{
		String longest = m_listSource == null ? "M" : m_listSource.getLongestData( );
		Dimension dim = getTextDim( getFont( ), longest == null ? "M" : longest );
		dim.width += 20 + Math.max( 10, m_imageDownArrow == null ? 0 : m_imageDownArrow.getWidth( this ) );
		dim.height += 8;
		return dim;
	}

	protected void paintListArrow( Graphics g, int x, int y )
	{
		paintListArrow( g, x, y, getSize( ), null, null );
	}

	/**
	 * Draws the down arrow at x, y (a small triangle in the colour when the image is blank).
	 */
	protected void paintListArrow( Graphics g, int x, int y, Dimension size, Color color, Color background )
	{
		if ( m_imageDownArrow != null && m_imageDownArrow.getWidth( this ) > 1 )
		{
			drawImageAlpha( g, m_imageDownArrow, x, y );
		}
		else
		{
			fillBackground( g, x - 2, 0, size.width - x + 2, size.height, background );
			g.setColor( color != null ? color : getForeground( ) );
			int yMid = size.height / 2;
			g.fillPolygon( new int[] { x, x + 10, x + 5 }, new int[] { yMid - 3, yMid - 3, yMid + 3 }, 3 );
		}
	}

	public void paint( Graphics g )
	{
		Dimension dim = getSize( );
		if ( hasFocus( ) )
		{
			outlineBackground( g, 0, 0, dim.width, dim.height, GUIColor.getCOMBO_FOCUS_BACKGROUND( ), GUIColor.getCOMBO_FOCUS_BACKGROUND( ) );
		}
		else
		{
			outlineBackground( g, 0, 0, dim.width, dim.height, getBackground( ), GUIColor.getEDITFIELD_NOFOCUS_INNER_BACKGROUND( ) );
		}
		String text = getText( );
		int arrowX = dim.width - 15;
		if ( text != null )
		{
			int y = dim.height / 2 + getTextHeight( g.getFont( ), text ) / 2 - g.getFontMetrics( ).getMaxDescent( );
			drawText( g, makeTextFitSingleLine( text, arrowX - 8 ), 5, y, getForeground( ) );
		}
		paintListArrow( g, arrowX, dim.height / 2 - 3, dim, getForeground( ), null );
	}
}
