/*
 * Answers a config get command by splitting the translated action on '|' and turning each token
 * into a value through translateValueToken. Each value is optionally mapped through the result
 * table, then quoted. The quoted values fill the command's response pattern, which is written to
 * the client.
 */
package rallavex.api;

import rallavex.configuration.ConfigurationManager;
import rallavex.util.BigBadMama;
import rallavex.util.trace.Trace;

/**
 * Handles config get <variables...>
 */

class ConfigGetHandler extends ConfigHandler
{
	public boolean onCommand( CommandProcessor proc, CommandInfo cmdInfo, IAPIClient objClient  )
	{
		boolean bResult = true;
		String sResult = "";
		String sVarNames = cmdInfo.getTranslatedAction( proc, false );
		ConfigurationManager.getInstance();
		String sMainCmd = cmdInfo.getMainCommand();
		// A null or empty action writes no response and returns false, which processCommand
		// records as illegal params.
		if( null != sVarNames && sVarNames.length() > 0 )
		{
			String[] sParams = BigBadMama.split(sVarNames, '|');
			for( int i = 0; i < sParams.length; i++ )
			{
				String sValue = translateValueToken( sParams[ i ], sMainCmd, proc );
				if( cmdInfo.shouldTranslateResults() )
				{
					String sTemp = proc.translateResult( sMainCmd, sValue );
					// Without a mapping, the untranslated value is kept.
					if( null != sTemp )
						sValue = sTemp;
					else
						Trace.traceWarning( "Please update legacy results file to map " + cmdInfo.getMainCommand() + "." + sValue );
				}
				sParams[ i ] = APIUtils.quoteString( sValue );
			}

			String sResponse = APIUtils.substituteVars( cmdInfo.getResponse(), cmdInfo.shouldTranslateResults(), cmdInfo.getMainCommand(), proc );
			sResult = APIFormatter.format( sResponse ,sParams );

			objClient.writeResponse( cmdInfo, sResult );
		}
		else
			bResult = false;

		return bResult;
	}
}
