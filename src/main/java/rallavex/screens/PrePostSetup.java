package rallavex.screens;

import java.awt.Point;

import rallavex.configuration.ConfigurationChoice;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.LanguageBuilder;
import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.PLabel;
import rallavex.control.PPanel;
import rallavex.control.PScrollingPrePost;
import rallavex.framework.ContentPanel;

/**
 * A screen of dialing prefixes and suffixes by call speed: the Custom widget named
 * m_varaiblePrePostControl edits the rows of the choice file m_choiceFileName, the one named
 * m_varaibleTitleControl heads its columns. The rows are saved when the screen is left.
 */
public class PrePostSetup extends ContentPanel
{
	protected String m_choiceFileName = null;
	protected PScrollingPrePost m_prePostValues = null;
	protected int m_rowCount = 5;
	protected String m_varaibleTitleControl = null;
	protected String m_varaiblePrePostControl = null;

	public ICustom getCustomControl( String variable, Point location )
	{
		if ( variable.equals( m_varaiblePrePostControl ) )
		{
			m_prePostValues = new PScrollingPrePost( m_rowCount );
			m_prePostValues.setup( m_choiceFileName, ConfigurationManager.getInstance( ).getSpeedSupportedVector( ),
					ConfigurationChoice.getChoiceFromDat( m_choiceFileName ) );
			return new CustomAdapter( m_prePostValues );
		}
		if ( variable.equals( m_varaibleTitleControl ) )
		{
			PPanel title = new PPanel( );
			title.setLayout( PScrollingPrePost.getPrePostLayout( 1 ) );
			String[] tags = { "SPEED_STR", "PREFIX_STR", "SUFFIX_STR" };
			for ( int index = 0; index < tags.length; index++ )
			{
				title.add( new PLabel( LanguageBuilder.translateTag( tags[index] ) ) );
			}
			return new CustomAdapter( title );
		}
		return null;
	}

	public boolean allowScreenChange( String strNewScreen )
	{
		if ( m_prePostValues != null )
		{
			m_prePostValues.save( );
		}
		return super.allowScreenChange( strNewScreen );
	}
}
