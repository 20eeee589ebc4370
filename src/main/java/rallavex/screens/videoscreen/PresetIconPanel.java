package rallavex.screens.videoscreen;

import java.awt.Dimension;

import rallavex.constants.GUIColor;
import rallavex.constants.LanguageBuilder;
import rallavex.control.PButton;
import rallavex.control.PImagePanel;
import rallavex.control.PLabel;
import rallavex.control.PopupFrame;

/**
 * The presets popup of the video screen: the ten preset numbers of the side the remote
 * controls, each with its icon (stored, empty; none where the camera has no such preset), and
 * the help text that tells how to store and move to one.
 */
public class PresetIconPanel extends PImagePanel
{
	private static final int ICON_SIZE = 50;

	private PresetIconPanel( String[] iconNames, String strText, String strNearFar )
	{
		super( "PopupBackground.png" );
		setLayout( null );
		PLabel title = new PLabel( LanguageBuilder.translateTag( "near".equals( strNearFar ) ? "NEAR_STR" : "FAR_STR" ) );
		title.setForeground( GUIColor.asConstant( "TitleText" ) );
		title.setBounds( 10, 5, 10 * ( ICON_SIZE + 5 ), 25 );
		add( title );
		for ( int i = 0; i < iconNames.length; i++ )
		{
			PButton icon = new PButton( String.valueOf( i ) );
			icon.setImage( iconNames[i] );
			icon.setFocusTraversabled( false );
			icon.setEnabled( iconNames[i] != null );
			icon.setBounds( 10 + i * ( ICON_SIZE + 5 ), 35, ICON_SIZE, ICON_SIZE );
			add( icon );
		}
		PLabel help = new PLabel( strText );
		help.setForeground( GUIColor.asConstant( "LabelText" ) );
		help.setBounds( 10, 40 + ICON_SIZE, 10 * ( ICON_SIZE + 5 ), 60 );
		add( help );
	}

	public Dimension getPreferredSize( )
	{
		return new Dimension( 20 + 10 * ( ICON_SIZE + 5 ), 110 + ICON_SIZE );
	}

	/**
	 * Shows the preset icons and the text in a popup that the default timeout takes away.
	 */
	public static void showPresetPopup( String[] iconNames, String strText, String strNearFar )
	{
		PresetIconPanel panel = new PresetIconPanel( iconNames, strText, strNearFar );
		PopupFrame.getInstance( ).showPopup( panel, null, panel.getPreferredSize( ), false );
	}
}
