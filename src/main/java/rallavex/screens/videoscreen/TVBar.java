package rallavex.screens.videoscreen;

import java.awt.Font;

import rallavex.conference.ConferenceStats;
import rallavex.conference.ConnectionEncrypt;
import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.LanguageBuilder;
import rallavex.control.PImagePanel;
import rallavex.control.PLabel;

/**
 * The bar over the in-call video: which side the remote controls (near/far) and its camera
 * tracking, the caller, the time, the mute states, encryption, the call rate and the number of
 * sites; at the top or bottom of the video screen.
 */
public class TVBar extends PImagePanel
{
	private static final String BACKGROUND_IMAGE = "FeetDownBar.png";
	private static final String BACKGROUND_IMAGE_TOP = "FeetDownBar_Top.png";

	protected final VideoScreenManager m_videoScreen;
	protected int m_nPanelLocation = 0;
	protected final PLabel m_nearFarLabel = new PLabel( );
	protected final PLabel m_callerIDLabel = new PLabel( );
	protected final PLabel m_timeLabel = new PLabel( );
	protected final PLabel m_muteLabel = new PLabel( );
	protected final PLabel m_statusLabel = new PLabel( );
	private String m_strNearFar = "near";
	private String m_strTracking = "off";
	private boolean m_bNearMute = false;
	private boolean m_bFarMute = false;
	private final String m_strImage;

	public TVBar( VideoScreenManager parent )
	{
		this( parent, BACKGROUND_IMAGE, 704 );
	}

	protected TVBar( VideoScreenManager parent, String strImage, int nWidth )
	{
		super( strImage );
		m_videoScreen = parent;
		m_strImage = strImage;
		setLayout( null );
		PLabel[] labels = { m_nearFarLabel, m_callerIDLabel, m_timeLabel, m_muteLabel, m_statusLabel };
		int[] x = { 10, 120, nWidth - 110, 10, 120 };
		int[] y = { 5, 5, 5, 32, 32 };
		int[] w = { 100, nWidth - 240, 100, 100, nWidth - 240 };
		for ( int i = 0; i < labels.length; i++ )
		{
			labels[i].setForeground( GUIColor.asConstant( "SelectedLabelText" ) );
			labels[i].setFont( GUIFont.getFont( GUIFont.getBaselineSize( ), Font.BOLD ) );
			labels[i].setBounds( x[i], y[i], w[i], 25 );
			add( labels[i] );
		}
		setNearFarState( "near" );
		setEnabled( false );
	}

	/**
	 * Location 1 places the bar at the top, anything else at the bottom.
	 */
	public void setPanelLocation( int nLocation )
	{
		if ( nLocation != m_nPanelLocation )
		{
			m_nPanelLocation = nLocation;
			if ( BACKGROUND_IMAGE.equals( m_strImage ) )
			{
				setImage( nLocation == 1 ? BACKGROUND_IMAGE_TOP : BACKGROUND_IMAGE );
			}
		}
	}

	/**
	 * Which side the remote controls: "near" or "far".
	 */
	public void setNearFarState( String strNearFar )
	{
		m_strNearFar = strNearFar;
		showNearFar( );
	}

	/**
	 * The camera tracking of a side: "voice", "presets" or "off".
	 */
	public void setTrackingState( String strNearFar, String strState )
	{
		m_strNearFar = strNearFar;
		m_strTracking = strState;
		showNearFar( );
	}

	private void showNearFar( )
	{
		String strText = LanguageBuilder.translateTag( "near".equals( m_strNearFar ) ? "NEAR_STR" : "FAR_STR" );
		if ( !"off".equals( m_strTracking ) )
		{
			strText += " (" + m_strTracking + ")";
		}
		setLabel( m_nearFarLabel, strText );
	}

	public void setCallerID( String strCaller )
	{
		setLabel( m_callerIDLabel, strCaller );
	}

	public void setTimeText( String strTime )
	{
		setLabel( m_timeLabel, strTime );
	}

	public void setNearMute( boolean bMute )
	{
		m_bNearMute = bMute;
		showMute( );
	}

	public void setFarMute( boolean bMute )
	{
		m_bFarMute = bMute;
		showMute( );
	}

	private void showMute( )
	{
		String strText = "";
		if ( m_bNearMute )
		{
			strText = LanguageBuilder.translateTag( "NEAR_MUTED" );
		}
		if ( m_bFarMute )
		{
			strText += ( strText.length( ) > 0 ? " " : "" ) + LanguageBuilder.translateTag( "FAR_MUTED" );
		}
		setLabel( m_muteLabel, strText );
	}

	/**
	 * Shows the active conference's encryption state.
	 */
	public void updateEncryptionIcon( )
	{
		ConferenceStats stats = ConferenceStats.getInstance( );
		String strConf = stats.getActiveConference( );
		String strText = strConf == null ? "" : ConnectionEncrypt.getEncryptionStatusText( stats.getConferenceEncryptStatus( strConf ) );
		setLabel( m_statusLabel, strText );
	}

	/**
	 * Shows the call rate of the conference.
	 */
	public void updateMediaStatus( )
	{
		int nRate = ConferenceStats.getInstance( ).getMaxCallRate( );
		setLabel( m_statusLabel, nRate > 0 ? nRate + " kbps" : "" );
	}

	/**
	 * Shows how many sites are connected in a multipoint call.
	 */
	public void updateMPStatus( )
	{
		int nSites = ConferenceStats.getInstance( ).connectedConnnections( );
		setLabel( m_statusLabel, nSites > 1 ? nSites + " " + LanguageBuilder.translateTag( "SITES" ) : "" );
	}

	protected void setLabel( PLabel label, String strText )
	{
		label.setText( strText == null ? "" : strText );
		label.repaint( );
	}
}
