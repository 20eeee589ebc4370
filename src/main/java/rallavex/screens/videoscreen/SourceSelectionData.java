package rallavex.screens.videoscreen;

import rallavex.control.PButton;

/**
 * One video source of the near/far or content source bars: its id, type, name and the icon
 * and number buttons that show it.
 */
public class SourceSelectionData
{
	private int m_nID;
	private int m_nType = 0;
	private String m_strName = "";
	private final PButton m_iconButton = new PButton( );
	private final PButton m_numButton = new PButton( );

	public SourceSelectionData( int nID )
	{
		this( nID, false );
	}

	/**
	 * @param bContent a content source (its number button is not focusable)
	 */
	public SourceSelectionData( int nID, boolean bContent )
	{
		m_nID = nID;
		m_numButton.setText( String.valueOf( nID ) );
		m_numButton.setFocusTraversabled( false );
		m_iconButton.setFocusTraversabled( true );
	}

	public int getID( )
	{
		return m_nID;
	}

	public void setID( int nID )
	{
		m_nID = nID;
	}

	public int getType( )
	{
		return m_nType;
	}

	public void setType( int nType )
	{
		m_nType = nType;
	}

	public String getName( )
	{
		return m_strName;
	}

	public void setName( String strName )
	{
		m_strName = strName;
	}

	public void setIcon( String strIcon )
	{
		m_iconButton.setImage( strIcon );
		m_iconButton.repaint( );
	}

	public void setIconOver( String strIcon )
	{
		m_iconButton.setIconOver( strIcon );
		m_iconButton.repaint( );
	}

	public PButton getIconButton( )
	{
		return m_iconButton;
	}

	public PButton getNumButton( )
	{
		return m_numButton;
	}
}
