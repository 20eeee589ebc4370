/*
 * Answers a request for the client's notification list. It takes the client's notify-only
 * registrations from the event registrar, translates each one for the main command, joins them
 * with colons, and fills the command's response template with the count and the joined list.
 */
package rallavex.api;

import rallavex.util.PVector;

/**
 * Responds to the request for a list of notifications for the current client.
 *
 */
final class NotificationListCmd  implements IAPICmdHandler
{	
	public boolean onCommand(CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient)
	{
		APIEventRegistrar registrar = processor.getEventRegistrar();
		PVector vecRegistrations =
			registrar.getOnlyNotifyRegistrations( objClient );
		String sRegistrations = "";
		String sResponse = cmdInfo.getResponse();
		int nCount;
		int nSize = vecRegistrations.size();

		for( nCount = 0 ; nCount < nSize ; ++nCount )
		{
			String sTemp = vecRegistrations.toString( nCount );
			// translateResult can return null, and then the raw registration string is used
			// unchanged.
			sTemp = processor.translateResult( cmdInfo.getMainCommand(), sTemp );
			if ( null == sTemp )
			{
				sTemp = vecRegistrations.toString( nCount );
			}

			// Each entry gets its own leading ':', so registrations a and b give ":a:b".
			sRegistrations += ':' + sTemp;

		}//for

		// nCount equals nSize once the loop ends, so the count argument matches the number of
		// entries joined.
		sResponse = APIFormatter.format
						( 
							sResponse,
							new String[] { String.valueOf( nCount ),
										   sRegistrations
										 }
						); 
		objClient.writeResponse( cmdInfo, sResponse );

		return true;
	}
}
