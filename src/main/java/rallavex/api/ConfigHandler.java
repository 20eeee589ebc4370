/*
 * Shared helpers for config handlers: turning a value token into its value, and tracing a missing
 * action entry.
 */
package rallavex.api;

import rallavex.util.trace.Trace;

abstract class ConfigHandler implements IAPICmdHandler
{
	protected String translateValueToken( String sVarValue, String sMainCmd, IValueTranslator translator )
	{
		String sResult = sVarValue;
		if( null != sVarValue && sVarValue.length() > 0 )
		{
			try
			{
				sResult = APIUtils.evalExpression( sVarValue );
			}
			catch( ExceptionTranslateValueExtension expTranslate )
			{
				// The thrown exception resolves the token using the caller's translator and main
				// command; null or empty tokens skip evaluation entirely.
				sResult = expTranslate.getTranslatedValue( sMainCmd, translator );
			}
			return sResult; // return evaluated expression ( if extended )
		}
		return sVarValue;
	}

	void reportGeneralFailure( CommandInfo cmdInfo, String sType )
	{
		Trace.traceWarning( "Please update legacycommands.txt with a valid " + sType + " action entry for command: " + cmdInfo.getMainCommand() );
	}
}
