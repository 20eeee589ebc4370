/*
 * Handles out-of-box setup as configuration groups are entered and left, acting only while the
 * manager reports out-of-box mode. Entering "web-oob-start" marks that group as rebooting. Leaving
 * "web-oob-end" registers the system if "registersystem" is true, then may end out-of-box mode.
 * Both hooks always return true.
 */
package rallavex.configuration;

import rallavex.util.trace.Trace;

class ConfigWebOOB extends ConfigDefaultItem
{
	public boolean onGroupEntering( String sGroupName, IConfigUserFeedback objUI )
	{
		Trace.traceDebug( this, "onGroupEntering(" + sGroupName + ")" );

		if( getManager().isRunningOOB() )
		{
			if( sGroupName.equals("web-oob-start") )
			{
				objUI.groupReboots( true );
			}
		}

		return true;
	}

	public boolean onGroupLeaving( String sGroupName, IConfigUserFeedback objUI )
	{
		Trace.traceDebug( this, "onGroupLeaving(" + sGroupName + ")" );

		if( getManager().isRunningOOB() )
		{
			if( sGroupName.equals("web-oob-end") )
			{
				if( getConfigVarBoolean("registersystem") )
					ConfigurationManager.registerSabre( true );

				String strPassword = ConfigurationManager.getInstance().getConfigVar( "roomsw" );
				String strSerialNumber = ConfigurationManager.getInstance().getConfigVar( "serialnumber" );

				// Out-of-box mode stays on while "roomsw" still equals "serialnumber".
				if( !strPassword.equals( strSerialNumber ) )
				{
					// remove us from OOB mode
					setConfigVar( "outofbox", "False", true, objUI );
					objUI.groupReboots( false );
				}
			}
		}

		return true;
	}
}
