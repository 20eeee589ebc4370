package rallavex.api;

final class CmdForward implements IAPICmdHandler
{


	/**
	  * dispatch management for forward command
	  * @see rallavex.api.CommandProcessor#processCommand
	  * @param processor  CommandProcessor instance
	  * @param cmdInfo the command info holder instance
	  * @param objClient the calling/associated client instance
	  * @return true if the forwarded command succeeded
	  */
	public boolean onCommand(CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient) {
		boolean bResult = true;


		// Call before any writeResponse() calls are made (unless resp. content translation must be done)
		String sCmdToExec = cmdInfo.getTranslatedAction(processor, true);

		if(null == sCmdToExec){
			objClient.writeResponse(cmdInfo,  processor.getMsgForIllegalParams(cmdInfo));
			bResult = false;
		}else {
			if( cmdInfo.shouldTranslateParams() ) {
				// every param must be translatable
				String[] params = cmdInfo.getParamsArray();
				// Every parameter is checked before anything is forwarded. The first one that
				// cannot be translated ends the command with the illegal-params response.
				for( int i=0; i<params.length; i++) {
					if( null == (processor.translateParam( cmdInfo.getMainCommand() , params[i]) ) ) {
						objClient.writeResponse(cmdInfo,  processor.getMsgForIllegalParams(cmdInfo));
						return false;
					}
				}
			}



			// A non-empty translated action is required here, because charAt(0) is read
			// unconditionally.
			char chPropagateResponse = sCmdToExec.charAt( 0 );  // a leading '-' marks that the response is propagated down
			if( chPropagateResponse == '-' ) {
				sCmdToExec = sCmdToExec.substring( 1 );  // strip the prefix indicator
				cmdInfo.propagateResponseDown( true );		}
			int nResult = processor.processCommand(sCmdToExec, objClient, cmdInfo);
			// Only result code 100 counts as success.
			bResult = CommandProcessor.SUCCESS == nResult;
		}
		return bResult;
	}


}
