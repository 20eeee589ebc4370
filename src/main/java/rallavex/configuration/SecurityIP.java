package rallavex.configuration;

/**
 * Special variable support for ip security
 */
final class SecurityIP extends ConfigDefaultItem
{
	/**
	 * @param sVarName
	 * @param sVarValue
	 * @param objUI
	 * @return true if ok, otherwise false
	 */
	public boolean isValid( String sVarName, String sVarValue, IConfigUserFeedback objUI )
	{
		// The base validation runs first, and its rejection is final.
		boolean rc = super.isValid( sVarName, sVarValue, objUI );
		if( !rc )
			return false;

	    // String comparisons are case sensitive: only "True" counts as enabled. Enabling SNMP is
	    // refused while securemode is "True".
	    if ( sVarName.equals( "snmpenabled" ) &&
	         sVarValue.equals( "True" ) )
	    {
	    	if ( (getConfigVar( "securemode" )).equals( "True" ) )
			{
				objUI.showMessage( sVarName, sVarValue, "SECMODE_INFOPOPUP" );
				return false;
			}
	    }
	    else if ( sVarName.equals( "encryptionenable" ) )
		{
			// Do not allow the change, unless we are not in a call
			rc = false;
			// rc starts false, so a value other than "True" or "False" is rejected without a
			// message.
			if ( sVarValue.equals( "False" ) )
			{
				
				if ( ConfigurationManager.isSystemInCall() )
				{
					// A change during a call is refused with a -1 timeout popup.
					objUI.showMessage( sVarName, sVarValue, "WARNING_ENCRYPTION_CHANGE_INVALID", -1 );
				}
				else
				{
					if ( ( getConfigVar( "securemode" ) ).equals( "True" ) )
					{
						objUI.showMessage( sVarName, sVarValue, "SECMODE_INFOPOPUP" );
						return false;
					}
					rc = true;
				}
			}
			else if ( sVarValue.equals( "True" ) )
			{
				if ( ConfigurationManager.isSystemInCall() )
				{
					objUI.showMessage( sVarName, sVarValue, "WARNING_ENCRYPTION_CHANGE_INVALID", -1 );
				}
				else
				{
					rc = true;
				}
			}
			// encryptionenable returns here, so it never goes through reboot confirmation.
			return rc;
		}
		
		// confirm the warning on reboot
		if ( ConfigConfirmReboot.confirmReboot( sVarName, sVarValue, objUI ) )
		{
			// Reboot needed!!!!
			getManager().setRebootFlag( true );
		}
		else
		{
			rc = false;
		}
		return rc;
	}

	/** Perform any UI after entering any kind entry item
	 * @param sGroupName the name of the group to be entering
	 * @return result possible to propagate entry
	 */
	public boolean onGroupEntering( String sGroupName, IConfigUserFeedback objUI  )
	{
		// Group reboots while changes are made in the security section
		objUI.groupReboots( true );
		// Reboot grouping is switched on when the group is entered and off when it is left in
		// onGroupLeaving, so changes in between share one reboot prompt.
		return true;
	}
	/** Perform any UI for leaving any kind entry item
	 * @param sGroupName the name of the group to be leaving
	 * @return result possible to propagate exiting
	 */
	public boolean onGroupLeaving( String sGroupName, IConfigUserFeedback objUI )
	{
		// clear grouping boolean
		objUI.groupReboots( false );
		return true;
	}
}
