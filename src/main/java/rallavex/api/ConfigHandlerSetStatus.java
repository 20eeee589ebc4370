package rallavex.api;

import rallavex.api.status.StatusVarManager;

/**
 * Handles config setstatus <propname>|<propvalue>
 *
 * Allows API client to set a name/value pair in the status variables.
 */

class ConfigHandlerSetStatus implements IAPICmdHandler
{
	/**
	 * @return false if no variable name was given, otherwise true
	 */
	public boolean onCommand( CommandProcessor proc, CommandInfo cmdInfo, IAPIClient objClient  )
	{	
		boolean bResult = true;
		// Initialized setting to action
		String sFinalAction = cmdInfo.getTranslatedAction(proc, false);
		// check to see if it's in this format
		int nIndex = (null == sFinalAction)?(-1):sFinalAction.indexOf('|');
		String sVarName = sFinalAction;
		String sVarValue = "";
		StatusVarManager statusMgr = StatusVarManager.getInstance();
		if( nIndex > 0 )
		{
			sVarName = sFinalAction.substring(0, nIndex);
			if(  nIndex + 1 < sFinalAction.length() )
			{
				sVarValue = sFinalAction.substring(nIndex+1);
			}
			sVarValue = APIUtils.evalExpression( sVarValue );
		}
		else if( nIndex == 0 ) // empty variable name
		{
			sVarName = null;
		}

		String sResult = "";

		if( null != sVarName && sVarName.length() > 0 )
		{
			// A refused setVar still writes a response and returns true; only a missing name
			// returns false.
			if( ! statusMgr.setVar( sVarName, sVarValue ) )
			{
				sResult = proc.getMsgForIllegalParams( cmdInfo );
			}
			else
			{
				String sSuccessRespFmt = cmdInfo.getResponse();
				sSuccessRespFmt = APIUtils.substituteVars( sSuccessRespFmt, true, cmdInfo.getMainCommand(), proc );
				sResult = APIFormatter.format( sSuccessRespFmt ,cmdInfo.getParamsArray() );
			}
			objClient.writeResponse( cmdInfo, sResult );
		}
		else
		{
			sResult = proc.getMsgForIllegalParams( cmdInfo );
			objClient.writeResponse( cmdInfo, sResult );
			bResult = false;
		}

		return bResult;
	}
}
