/*
 * Decides visibility for two system-information widgets from configuration flags and the system
 * type. The vconcertonsysinfo item needs its enabled flag set. On a listed group of system types
 * it also needs VGA input enabled. The encryption field follows the encryptionenable flag
 * directly, and only that flag is registered for monitoring.
 */
package rallavex.widget;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SystemType;

final class SysInfoVarHandler extends DefaultVarHandler
{
	public WidgetVarAttributes get( String sVarName )
	{
		WidgetVarAttributes result = new WidgetVarAttributes();
		if( sVarName.equals( "vconcertonsysinfo" ) )
		{
			// The item starts hidden, so any path that never reaches setVisible(true), including a
			// false enabled flag, leaves it hidden.
			result.setVisible( false );

			String sPluggedIn = getConfigVar( "visualconcertenabled" );
			if( rallavex.util.Math.atoiBoolean( sPluggedIn ) )
			{
				// On these system types it is only shown when VGA input is enabled
				if( SystemType.getType() == 1 ||
					SystemType.getType() == 4 ||
					SystemType.getType() == 7 ||
					SystemType.getType() == 8 ||
					SystemType.getType() == 15 ||
					SystemType.getType() == 16 ||
					SystemType.getType() == 17 ||
					SystemType.getType() == 18 ||
					SystemType.getType() == 20 ||
					SystemType.getType() == 21 ||
					SystemType.getType() == 22 ||
					SystemType.getType() == 23 ||
					SystemType.getType() == 24 ||
					SystemType.getType() == 25 ||
					SystemType.getType() == 26 )
				{
					if( ConfigurationManager.isVGAINEnabled() )
					{
						result.setVisible( true );
					}
				}
				else
				{
					result.setVisible( true );
				}
			}
		}
		else if( sVarName.equals( "encryptionfield" ) )
		{
			boolean bShow = ms_mgrConfig.getConfigVarBoolean( "encryptionenable" );
			result.setVisible( bShow );
		}
		return( result );
	}

	public boolean register( Widget ctrlOwner, String sVarName )
	{
		// Returns true only for encryptionfield; any other name monitors nothing.
		boolean bResult = false;
		if( sVarName.equals( "encryptionfield" ) )
		{
			ctrlOwner.monitorConfigVar( "encryptionenable" );
			bResult = true;
		}
		return( bResult );
	}
}
