package rallavex.api;

import rallavex.util.Ping;

/**
 *	Handles any Ping commands
 */
final class PingCmdHandler implements IAPICmdHandler
{

	public boolean onCommand ( 	CommandProcessor processor, 
								CommandInfo cmdInfo, 
								IAPIClient objClient)
	{
		boolean bResult = false;

		//Check the command.
		String sCommandName = cmdInfo.getMainCommand(); 
		// Any other command returns false without writing a reply.
		if( !sCommandName.equals( "ping" ) )
		{
			return bResult;
		}
		
		//Only supporting 1 param - the IP Address of the machine to ping.
		String sIPAddress = cmdInfo.getParamsArray()[0];
		
		//Ping the device.
		Ping ping = new Ping(sIPAddress);
		// Exactly "False" (case-sensitive) means failure. Any other result is treated as the
		// average time, and a reply is written in both cases.
		String sPingResult = ping.doAPICmdPing();
		String sPingResponse = "";
	
		// Did our ping instance have problems
		if ( 0 == "False".compareTo(sPingResult) )
		{
			sPingResponse = "Ping " + sIPAddress + " FAILED.";
		}
		else
		{
			sPingResponse = "Ping " + sIPAddress + ": average response time is " + 
				sPingResult + 
				" milliseconds.";
			bResult = true;
		}
		
		//We always write a response on our own.
		objClient.writeResponse( cmdInfo, sPingResponse );
		
		return bResult;
	}
}
