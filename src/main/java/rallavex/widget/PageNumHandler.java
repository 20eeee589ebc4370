/*
 * Reports how many pages each named multi-page screen has, and which configuration variables
 * should refresh those counts. get matches the screen name against a fixed list. Some counts are
 * constants, and others gain or lose a page from live state such as the interface type, slot 0
 * activity, gatekeeper settings or SIP registrar status. register asks the owning widget to
 * monitor variables only for the bri and h323 screens, and returns false for every name.
 */
package rallavex.widget;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.FeatureSet;
import rallavex.constants.GatekeeperStatus;
import rallavex.constants.SIPRegistrarStatus;
import rallavex.constants.SystemSetting;

/**
 * Supplies the number of pages shown for multi-page settings screens.
 */
final class PageNumHandler extends DefaultVarHandler
{
	public WidgetVarAttributes get( String sVarName )
	{
		// A name that matches no branch gets this object back untouched, with whatever defaults
		// its constructor sets.
		WidgetVarAttributes result = new WidgetVarAttributes();
		if( sVarName.equals( "bri" ) )
		{
			// Interface type 102 and applicable SPIDs each add one page to a base of 2: both give
			// 4, either one alone gives 3, and neither gives 2.
			if( SystemSetting.getInterfaceEnum( 0 ) == 102 )
			{
				if( ConfigurationManager.areSPIDSApplicable( 0 ) )
				{
					result.setIntValue( 4 );
				}
				else
				{
					result.setIntValue( 3 );
				}
			}
			else
			{
				if( ConfigurationManager.areSPIDSApplicable( 0 ) )
				{
					result.setIntValue( 3 );
				}
				else
				{
					result.setIntValue( 2 );
				}
			}
		}
		else if( sVarName.equals( "sysinfo" ) )
		{
			short nMax = 3;
			if( SystemSetting.isSlotActive( 0 ) )
			{
				nMax = 4;
			}
			result.setIntValue( nMax );
		}
		else if( sVarName.equals( "sysstatus" ) )
		{
			result.setIntValue( 2 );
		}
		else if( sVarName.equals( "errstatus" ) )
		{
			result.setIntValue( 3 );
		}
		else if( sVarName.equals( "callstats" ) )
		{
			result.setIntValue( 5 );
		}
		else if( sVarName.equals( "audio" ) )
		{
			result.setIntValue( 1 );
		}
		else if( sVarName.equals( "audio_io" ) )
		{
			result.setIntValue( FeatureSet.getNumberOfAudioPages() );
		}
		else if( sVarName.equals( "no_mics" ) )
		{
			result.setIntValue( 1 );
		}
		else if( sVarName.equals( "stereo" ) )
		{
			result.setIntValue( 2 );
		}
		else if( sVarName.equals( "callquality" ) )
		{
			int nMax = 4;
			if( SystemSetting.isSlotActive( 0 ) )
			{
				nMax = 5;
			}
			result.setIntValue( nMax );
		}
		else if( sVarName.equals( "h323" ) )
		{
			int nMax = 5;
			// charAt(0) needs a non-empty value, because an empty string throws
			// StringIndexOutOfBoundsException. A first character of 'O', or an available path
			// navigator, drops the count from 5 to 4.
			char chGKSetting = getConfigVar( "gatekeeperenable" ).charAt( 0 );
			if( chGKSetting == 'O' || GatekeeperStatus.isPathNavigatorAvailable() )
			{
				nMax = 4;
			}
			result.setIntValue( nMax );
		}
		else if( sVarName.equals( "sipcalls" ) )
		{
			int nMax = 2;
			if( SIPRegistrarStatus.isNortelAvailable() )
			{
				nMax = 3;
			}
			result.setIntValue( nMax );
		}
		return( result );
	}

	public boolean register( Widget ctrlOwner, String sVarName )
	{
		boolean bResult = false;

		if( sVarName.equals( "bri" ) )
		{
			ctrlOwner.monitorConfigVar( "switchprotocol" );
		}
		else if( sVarName.equals( "h323" ) )
		{
			ctrlOwner.monitorConfigVar( "gatekeeperenable" );
			ctrlOwner.monitorConfigVar( "pathnavenabled" );
		}

		return( bResult );
	}
}
