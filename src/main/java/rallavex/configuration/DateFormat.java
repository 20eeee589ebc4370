/*
 * Sets the system date format from a new value's first letter, then posts a "datetime" message so
 * listeners see the change.
 */
package rallavex.configuration;

import rallavex.constants.SystemSetting;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;

final class DateFormat extends ConfigDefaultItem
{
	public final boolean onChange( String sVarName, String sVarValue, IConfigUserFeedback objUI ) 
	{
		// An empty value throws here. Any first letter other than m or d, in either case, picks
		// the third format.
		char firstChar = Character.toLowerCase( sVarValue.charAt(0) );
		if( firstChar == 'm' )
			SystemSetting.setDateFormat( (short)200 );
		else if( firstChar == 'd' )
			SystemSetting.setDateFormat( (short)201 );
		else // ymd
			SystemSetting.setDateFormat( (short)202 );

		Message msg = MessageFactory.getInstance().getMessage(
			8,
			42,
			"datetime" );

		MessageRegistrar.getInstance().post( msg );
		return true; 
	}
}
