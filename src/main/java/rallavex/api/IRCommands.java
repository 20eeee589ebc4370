/*
 * Carries out the remote-control button commands: disabling, intercepting and journaling IR
 * buttons, and reporting which buttons are disabled or intercepted. Every command acts on one
 * APIIRHandler that the event registrar keeps under the "interceptedbutton" name, created and
 * registered on first use. The client's subscription to that event is added or removed alongside
 * the changes. Each command ends with a single reply, which is the command's fixed response unless
 * a status query builds its own.
 */
package rallavex.api;

import java.text.MessageFormat;

import rallavex.util.PVector;

final class IRCommands implements IAPICmdHandler
{
	
	//module constants
	public static final String IR_DISABLE_ALL = "irdisableall";
	public static final String IR_DISABLE_NONE = "irenableall";
	public static final String IR_DISABLE_BTN = "irdisablebtn";
	public static final String IR_ENABLE_BTN = "irenablebtn";
	public static final String IR_DISABLE_STATUS = "irdisablestatus";
	public static final String IR_INTERCEPT_ALL = "irinterceptall";
	public static final String IR_INTERCEPT_NONE = "irinterceptnone";
	public static final String IR_INTERCEPT_BTN = "irinterceptbtn";
	public static final String IR_DONT_INTERCEPT_BTN = "irdontinterceptbtn";
	public static final String IR_INTERCEPT_STATUS = "irinterceptstatus";
	public static final String IR_JOURNAL_ALL = "irjournalall";
	public static final String IR_JOURNAL_NONE = "irjournalnone";
	
	/**
	 * Passed with true by irdisableall and with false by irenableall to modifyAutoExecList for the
	 * issuing client.
	 */
	public static final String AUTOEXEC_COMMAND = "execwithnoecho remotecontrol disable all";

	public boolean onCommand(CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient)
	{
		boolean bResult = true;
		String sCmd = cmdInfo.getActionString();
		
		//get registrar / check for dispatcher
		APIEventRegistrar registrar = processor.getEventRegistrar();
		// Once registered below, later calls through this registrar find the same instance, so
		// button state is shared rather than rebuilt per command.
		APIIRHandler irEventHandler = (APIIRHandler)registrar.getDispatcher("interceptedbutton"); 
		
		//default to static response for IR command
		String sResponse = cmdInfo.getResponse();
		
		if ( null == irEventHandler )
		{
			irEventHandler = new APIIRHandler();
			registrar.registerDispatcher("interceptedbutton", irEventHandler );
		}
		
		// Actions are matched case-sensitively; an unrecognised one skips every branch but still
		// writes the static response and returns true.
		if ( sCmd.equals( IR_DISABLE_ALL ) )
		{
			irEventHandler.disableAll( true );
			APIUtils.modifyAutoExecList( objClient, AUTOEXEC_COMMAND, true );
		}
		else if ( sCmd.equals( IR_DISABLE_NONE ) )
		{
			irEventHandler.disableAll( false );
			APIUtils.modifyAutoExecList( objClient, AUTOEXEC_COMMAND, false );
		}
		else if ( sCmd.equals( IR_DISABLE_BTN ) )
		{
			// Each parameter is one button name; with no parameters the loop does nothing.
			String[] sParams = cmdInfo.getParamsArray();
			for ( int i = 0; i < sParams.length; i++ )
			{
				irEventHandler.disableButton( true, sParams[i] );
			}
		}
		else if ( sCmd.equals( IR_ENABLE_BTN ) )
		{
			String[] sParams = cmdInfo.getParamsArray();
			for ( int i = 0; i < sParams.length; i++ )
			{
				irEventHandler.disableButton( false, sParams[i] );
			}
		}
		else if ( sCmd.equals( IR_INTERCEPT_ALL ) )
		{
			irEventHandler.interceptAll( true );
			// Intercepting and journaling subscribe the client to interceptedbutton events.
			registrar.registerForEvent("interceptedbutton", objClient );
		}
		else if ( sCmd.equals( IR_INTERCEPT_NONE ) )
		{
			irEventHandler.interceptAll( false );
			registrar.unregisterForEvent("interceptedbutton", objClient );
		}
		else if ( sCmd.equals( IR_INTERCEPT_BTN ) )
		{
			String[] sParams = cmdInfo.getParamsArray();
			for ( int i = 0; i < sParams.length; i++ )
			{
				irEventHandler.interceptButton( true, sParams[i] );
			}
			registrar.registerForEvent("interceptedbutton", objClient );
		}
		else if ( sCmd.equals( IR_DONT_INTERCEPT_BTN ) )
		{
			String[] sParams = cmdInfo.getParamsArray();
			for ( int i = 0; i < sParams.length; i++ )
			{
				irEventHandler.interceptButton( false, sParams[i] );
			}
			// The client stays subscribed while any button is still intercepted and is dropped
			// once the count reaches zero.
			if ( irEventHandler.getCountOfButtons("intercepted") <= 0 )
			{
				registrar.unregisterForEvent("interceptedbutton", objClient );
			}
		}
		else if ( sCmd.equals( IR_JOURNAL_ALL ) )
		{
			irEventHandler.journalAll( true );
			registrar.registerForEvent("interceptedbutton", objClient );
		}
		else if ( sCmd.equals( IR_JOURNAL_NONE ) )
		{
			// Unlike irinterceptnone, this leaves the client's event subscription in place.
			irEventHandler.journalAll( false );
		}
		else if ( sCmd.equals( IR_DISABLE_STATUS ) )
		{
			//see if status is all
			if ( irEventHandler.areAllDisabled() )
			{
				// When every button is disabled, the reply is the translated word for all instead
				// of a list.
				sResponse = processor.translateResult( IR_DISABLE_STATUS, "all" );
			}
			else
			{
				PVector vecDisabled = irEventHandler.getButtonsOfType( "disabled" );
				sResponse = formatStatus( sResponse, vecDisabled );
			}
		}
		else if ( sCmd.equals( IR_INTERCEPT_STATUS ) )
 	    {
			//see if status is all
			if ( irEventHandler.areAllIntercepted() )
			{
				sResponse = processor.translateResult( IR_INTERCEPT_STATUS, "all" );
			}
			else
			{
				PVector vecIntercepted = irEventHandler.getButtonsOfType( "intercepted" );
				sResponse = formatStatus( sResponse, vecIntercepted );
			}
		}
		
		//write the response
		objClient.writeResponse( cmdInfo, sResponse );
		
		return bResult;
	}
	
	/**
	 * Fills {0} of the response template with the button count, then appends each button name
	 * after a colon. With buttons up and down and the template "{0} buttons", the reply is "2
	 * buttons:up:down"; with no buttons, only the count is filled in.
	 */
	private String formatStatus( String sResponse, PVector vecBtns )
	{
		String[] sParams = { String.valueOf( vecBtns.size() )  };
		String sBtns = "";
		sResponse = MessageFormat.format( sResponse, sParams );
		for ( int i = 0; i < vecBtns.size(); i++ )
		{
			sBtns = new StringBuffer().append( sBtns ).append( ':' ).append( vecBtns.toString(i) ).toString();
		}
		if ( sBtns.length() > 0 )
		{
			sResponse = new StringBuffer().append( sResponse ).append( sBtns ).toString();
		}
		return sResponse;
	}
}
