package rallavex.api;

/**
 * Handles the "apiif" custom command, which runs one of two sub commands based on a condition.
 */
final class APIConditional implements IAPICmdHandler {
	/************************************************************************************************************
	* REFER TO INTERFACE DOC FOR COMMAND PROCESSOR FOR DETAILS!!!!
	*
	* @param processor The command processor that manages the runtime APICommand and IAPIClient objects.
	* @param cmdInfo 	 - Parsed request command data
	* @param objClient	 - The client request initiator
	*************************************************************************************************************/
	public boolean onCommand(CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient) {
		boolean bResult = true;
		String sCmd = cmdInfo.getCustomCommand();
		if (sCmd.equals( "apiif" )) {
			bResult = handleIfCommand(processor, cmdInfo, objClient);
		}
		else {
			// Any other custom command is not handled here.
			bResult = false;
		}
		return bResult;
	}
	
	/**
	*	"apiif" <condition> <sub command> [else <sub command>]
	*		condition: true, false, client.fromSerial, client.fromPointMaker
	* <Expression>: True, False, Statement, !Expression
	**/
	
	public boolean handleIfCommand(CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient) {
		boolean bResult = true;
		String[] sParams = cmdInfo.getParamsArray();
		if ( null == sParams || sParams.length < 1) {
			objClient.writeResponse( cmdInfo, processor.getMsgForNotEnoughParams( cmdInfo ));
			return false;
		}
		//evaluate conditional
		String sConditional = sParams[0];
		String sSubCmd = null;
		boolean bCondition = evalConditional( processor, objClient, sConditional );
		
		//get sub command to process		
		if ( bCondition ) {
			sSubCmd = getSubCommand( cmdInfo, true );
		}
		else {
			sSubCmd = getSubCommand( cmdInfo, false  );
		}
		
		if ( null != sSubCmd && sSubCmd.length() > 0) {
			int nResult;
			final String POLY_IF = "polyif";
			//If we are being invoked via polyif then we need a subcommand even if there is no response expected.
			if ( cmdInfo.getMainCommand().equalsIgnoreCase( POLY_IF ) ) {
				nResult = processor.processCommand( sSubCmd, objClient, null );
			}
			else {
				//Now, dispatch the sub command as the apiif command did not originate from the polyif
				char chPropagate = sSubCmd.charAt( 0 );
				
				//A leading '-' propagates the matching part of this
				//command's response down to the sub command
				String sOldResponse = cmdInfo.getResponse();
				// A leading '-' is stripped, and the sub command answers with the half of this
				// command's response chosen by the condition.
				if ( chPropagate == '-') {
					cmdInfo.propagateResponseDown( true );
					String sSubResponse = getSubResponse( bCondition, sOldResponse );
					cmdInfo.setResponse( sSubResponse );
					sSubCmd = sSubCmd.substring( 1 );
				}
				nResult = processor.processCommand( sSubCmd, objClient, cmdInfo );
				// The original response is restored whether or not it was replaced.
				cmdInfo.setResponse( sOldResponse );									
			}
			
			// 101: unknown sub command
			if ( nResult == CommandProcessor.ERROR_COMMAND_UNKNOWN ) {
				String sResponse = processor.translateResult( null, "_unknownsubcmd" );
				sResponse = APIFormatter.format( sResponse, new String[] { sSubCmd } );
				objClient.writeResponse( cmdInfo, sResponse );
			}
			// 100: success
			bResult = CommandProcessor.SUCCESS == nResult;
		}
		else {
			// With no sub command, the condition's value is reported instead, e.g. "apiif
			// client.fromserial false".
			String sResponse = cmdInfo.getMainCommand() + " " + sConditional 
												+ " " + bCondition;
			objClient.writeResponse( cmdInfo, sResponse );
		}
		return bResult;
	}
	
	//Evaluates True/False, negation with '!', variables, and client or processor expressions

	public static boolean evalConditional( CommandProcessor processor, IAPIClient objClient, String sCondition ) {
		boolean bResult = false;
		if ( sCondition.equalsIgnoreCase( "True" ) ) {
			bResult = true;
		}
		else if ( sCondition.equalsIgnoreCase( "False" ) ) {
			bResult = false;
		}
		else {
			// Each leading '!' negates once, so "!!True" is true.
			char chOpcode = sCondition.charAt( 0 );
			if ( chOpcode == '!') {
				bResult = !evalConditional( processor, objClient, sCondition.substring( 1 ) );
			}
			else {
				try {
					bResult = rallavex.util.Math.atoiBoolean( APIUtils.substituteVars( sCondition ) );
				}
				catch ( ExceptionNeedsMoreInfo expVar ) {
					String sExpr = expVar.getVariable();
					if ( expVar.isClientInfoNeeded() ) {
						bResult = evalClientExpression( objClient, sExpr );
					}
					else if ( expVar.isProcessorInfoNeeded() ) {
						bResult = evalProcessorExpression( processor, sExpr );
					}
				}
			}
		}
		return bResult;
	}
	
	public static boolean evalClientExpression( IAPIClient objClient, String sExpr ) {
		boolean bResult = false;
		String sClientName = objClient.getName();
		if ( sExpr.equalsIgnoreCase( "client.fromserial" )) {
			// Matches any client whose name starts with "SerialAPI" (case-sensitive).
			if ( sClientName.startsWith( "SerialAPI" )) {
				bResult = true;
			}
		} else if ( sExpr.equalsIgnoreCase( "client.frompointmaker" ) ) {
			if ( sClientName.equalsIgnoreCase( "POINTMAKER" ) ) {
				bResult = true;
			}
		}
		return bResult;
	}
	
	public static boolean evalProcessorExpression(CommandProcessor processor, String sExpr) {
		boolean bResult = false;
		// processor expressions always evaluate to false
		return bResult;
	}
	
	/**
	*	Returns the sub command after the condition up to " else " when true,
	*	or the part after " else " when false.
	**/
	
	public String getSubCommand(CommandInfo cmdInfo, boolean bIsTrue) {
		String sResult = null;
		String sParams = cmdInfo.getParamString();
		final String ELSE_PATTERN = " else ";
    int nIndex, nElseIndex;
		if ( bIsTrue ) {
      // The condition is the first word, so it cannot contain spaces. E.g. for "x foo else bar",
      // true gives "foo" and false gives "bar". Returns null when the chosen part is absent.
      nIndex = sParams.indexOf(' ');
			nElseIndex = sParams.indexOf(ELSE_PATTERN);
			if ( nIndex >= 0 ) {
				if ( nElseIndex < 0) {
					sResult = sParams.substring(nIndex + 1);
				}
				else if ( nElseIndex > nIndex ) {
					sResult = sParams.substring(nIndex + 1, nElseIndex);
				}
			}
		}
		else {
			nElseIndex = sParams.indexOf(ELSE_PATTERN);
			if ( nElseIndex >= 0) {
				sResult = sParams.substring(nElseIndex + ELSE_PATTERN.length());
			}
		}
		if ( null != sResult ) {
			sResult = sResult.trim();
		}
		return sResult;
	}
	
  public static String getSubResponse(boolean bCondition, String sResponse ) {
    String sResult = sResponse;
    int nIndex;
    // A response with no '|' is returned unchanged for both outcomes. "yes|no" gives "yes" or
    // "no", and "|no" gives "" when true.
    if ( null != sResponse && -1 != (nIndex = sResponse.indexOf('|'))) {
      if ( bCondition ) {
				// "<true response>|<false response>"
        if ( nIndex == 0 ) {
          sResult = "";	//empty response
        }
        else {
          sResult = sResponse.substring( 0, nIndex );
        }
      }
      else {
      	if ( nIndex + 1 < sResponse.length()) {
      		sResult = sResponse.substring( nIndex + 1 );
      	}
      	else {
      		sResult = "";
      	}
      }
    }
    return sResult;
  }
}
