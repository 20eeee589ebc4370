package rallavex.screens.gms;

import rallavex.conference.LocalCDRManager;
import rallavex.util.trace.Trace;

/**
 * Checks the account code a call needs when "requireaccountnumber" is on: a call placed from
 * the web pages goes ahead only with an account code entered (config
 * "cdrdialedaccountnumber").
 */
public class AccountCodeValidator
{
	private static AccountCodeValidator ms_instance = null;

	public static synchronized AccountCodeValidator getInstance( )
	{
		if ( ms_instance == null )
		{
			ms_instance = new AccountCodeValidator( );
		}
		return ms_instance;
	}

	public boolean validateAccountCodeWeb( )
	{
		String strCode = LocalCDRManager.getAccountCode( );
		boolean bValid = strCode != null && strCode.trim( ).length( ) > 0;
		Trace.traceDebug( this, "validateAccountCodeWeb() account code " + ( bValid ? "entered" : "missing" ) );
		return bValid;
	}
}
