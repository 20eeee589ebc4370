package rallavex.configuration;

import rallavex.nativeaccess.NativeAccess;
import rallavex.util.trace.Trace;

/**
 * Handler class to manage what happens when the sip settings change
 */
final class SIPHandler extends ConfigDefaultItem
{
	
	/**
	 * Set by onChange and cleared by onGroupLeaving once the restart has been sent.
	 */
	boolean bSIPRestartNeeded = false;
	/** 
	 * Routine to oversee the value being changed
	 * @param sVarName the variable's canonical id
	 * @param sVarValue the variables new value (logical or presentation)
	 * @return result true if successful
	 */
	public boolean onChange( String sVarName, String sVarValue, IConfigUserFeedback objUI )
	{
		boolean bResult = true;
		// Any variable routed to this handler flags a restart, not only the ones copied below.
		bSIPRestartNeeded = true;
		
		//If sip user name or password changed, copy the same value to sabre fields - only if existing value is blank 
		// Note - the above conditional check is to avoid the redundant popup messages
		if( sVarName.equals("sipusername") && sVarValue.length() > 0)
		{
			String sNortelUserName = getConfigVar( "nortelusername" );
			if( sNortelUserName.length() <= 0 )
				setConfigVar( "nortelusername", sVarValue, true, objUI );
		}
		else if( sVarName.equals("sippassword") )
		{
			//password changed, copy same to nortel password
			String sNortelPassword = getConfigVar( "norteldirectoryurlsp" );
			// There is no length check on sVarValue here, so an empty password is still copied
			// into an empty target.
			if( sNortelPassword.length() <= 0 )
				setConfigVar( "norteldirectoryurlsp", sVarValue, true, objUI );
		}
		else if( sVarName.equals("sipregistrarserver") && sVarValue.length() > 0 )
		{
			//Registrar server changed, copy the same value to sabre Dir IP address and sip proxy server field 
			String sNortelDirServer = getConfigVar( "norteldirectoryserver" );
			// The registrar is copied into the directory server and the proxy server
			// independently. Each copy happens only if its own target is empty.
			if( sNortelDirServer.length() <= 0 )
				setConfigVar( "norteldirectoryserver", sVarValue, true, objUI );
			
			String sSipProxy = getConfigVar( "sipproxyserver" );
			if( sSipProxy.length() <= 0 )
				setConfigVar( "sipproxyserver", sVarValue, true, objUI );
		}
		
		return bResult;
	}
	
	/** 
	 * Restarts the SIP stack on leaving the group if any sip setting changed
	 * @param sGroupName the name of the group being left
	 * @param objUI the user feedback to show messages on
	 * @return true if successful
	 */
	public boolean onGroupLeaving( String sGroupName, IConfigUserFeedback objUI )
	{
		Trace.traceInfo("onGroupLeaving ");
		
		if ( bSIPRestartNeeded )
		{
			updateSIPRegistrarStatus( bSIPRestartNeeded );
			// The message is shown only when a restart command was sent.
			objUI.showMessage( "0", "0", "SIP_SETTINGS_UPDATE" );
			bSIPRestartNeeded = false;
		}
		
		
		return true;
	}//end of onGroupLeaving() method 
	
	
	/** This sends the message to native thread to restart SIP stack 
	 * with new configuration values
	 */
	public void updateSIPRegistrarStatus( boolean bSIPRestartNeeded )
	{
		if ( bSIPRestartNeeded )
		{
			String strSIPcmd = "sip config start";
			NativeAccess.sendMessage( strSIPcmd );
		}
		
	}
}
