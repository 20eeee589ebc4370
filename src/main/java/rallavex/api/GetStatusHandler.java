/*
 * Answers a status query by reading the named variable from StatusVarManager, optionally
 * translating it, filling the command's response template and writing the result.
 */
package rallavex.api;

import rallavex.api.status.StatusVarManager;

final class GetStatusHandler implements IAPICmdHandler
{


	public boolean onCommand( CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient )
	{
		boolean bResult = true;
		String sVarName = cmdInfo.getActionString();
		if ( ( null != sVarName ) && ( sVarName.length() > 0 ) )
		{
		  
		   StatusVarManager varManager = StatusVarManager.getInstance();
		   String sResult = varManager.getVar( sVarName );
		   // A missing variable is reported as an empty value rather than skipped.
		   if ( null == sResult )
			   sResult = "";
		   String[] sParams = { sResult };
		   if ( cmdInfo.shouldTranslateResults() )
		   {
				sResult = processor.translateResult( cmdInfo.getMainCommand() , sResult );
			    // The raw value is kept when translation yields null.
			    if ( null != sResult )
					sParams[0] = sResult;
		   }
		   String sResponseFmt = cmdInfo.getResponse();
		   sResult = APIFormatter.format( sResponseFmt, sParams );
		   sResult = APIUtils.substituteVars( sResult, cmdInfo.shouldTranslateResults(), cmdInfo.getMainCommand(),processor );

		   objClient.writeResponse( cmdInfo, sResult );
		}
		else
		{
			// An empty or null name writes nothing and returns false.
			bResult = false;
		}
		return bResult;
	}
}
