package rallavex.configuration;

import rallavex.constants.SystemSetting;
import rallavex.util.BigBadMama;

/** A class to handle the TCP/IP portion of the TCP/IP & ISDN dialog.
 */
final class ConfigTCPIP extends ConfigDefaultItem
{	
	/** This method is called before the variables within some group are
	 *  displayed to the user.
	 *
	 *  @param sGroupName The name of the group being displayed.
	 *  @param objUI The object that encapsulates the user interface.
	 *	@return True if the group is to be displayed, or false to skip
	 *	 this group (and prevent onGroupLeaving() from being called).
	 */
	public boolean onGroupEntering (String sGroupName, IConfigUserFeedback objUI)
	{
        // The whole group is marked as needing a reboot while shown, except when isRunningOOB() is
        // true.
        if (!ConfigurationManager.isRunningOOB())
            objUI.groupReboots(true);
		return true;	//confirm the group to be displayed
	}

	/** This method is called after the variables within some group are
	 *  displayed to the user.
	 *
	 *  @param sGroupName The name of the group being displayed.
	 *  @param objUI The object that encapsulates the user interface.
	 *	@return A false return generally signals an error saving the group's
	 *	 variables, so in such a case, error processing should be performed,
	 *	 and preferably an appropriate error message displayed.
	 */
	public boolean onGroupLeaving (String sGroupName, IConfigUserFeedback objUI)
	{
        // Mirrors onGroupEntering(), clearing the group reboot mark when the group closes.
        if (!ConfigurationManager.isRunningOOB())
            objUI.groupReboots(false);
		return true;	//confirm the group to be closed
	}
    
	/** This method is called by the system before specified variables are
	 *  saved to the configuration, thereby giving the subclass a chance to
	 *  provide variable-specific user feedback, including veto power.
	 *  <p>
	 *  The implementation, besides calling isValid() in the superclass, of
	 *  course, will look to see if the newly updated variable is called
	 *  "hostname" and if the variable has a legal hostname.
	 *  If not, it displays an appropriate error message and returns false.
	 *  <p>
	 *  It will also check to see if "connecttomylan" is being set to false
	 *  while H.320 is disabled, and if so, the user is warned that no calls
	 *  can be made and asked to confirm the change.
	 *
	 *  @param sVarName The name of the variable being changed.
	 *  @param sVarValue The value for the variable being changed.
	 *  @param objUI The object that encapsulates the user interface.
	 *	@return True if the setting of that variable is allowed, and false to
	 *   specifiy that the value falls short of what's required.
	 */
	public boolean isValid (String sVarName, String sVarValue, IConfigUserFeedback objUI)
	{
		// The base class checks run first; a variable it rejects never reaches the checks below or
		// their prompts.
		if (!super.isValid (sVarName, sVarValue, objUI))
			return false;
		
		boolean bResult = true;
		if (sVarName.equals ("hostname"))
		{
			if (!BigBadMama.isValidHostName(sVarValue))
			{
				// An invalid hostname only shows a message; the user is never asked to reboot for
				// it.
				bResult = false;					//don't touch the hostname variable just yet!
				objUI.showMessage(sVarName, sVarValue, "HOSTNAME_INVALID");
			}
			else
            {
                if (!ConfigurationManager.isRunningOOB())
                {
                    // Outside OOB a valid hostname is accepted only if the user agrees to reboot;
                    // declining vetoes the change.
                    if (ConfigConfirmReboot.confirmReboot (sVarName, sVarValue, objUI))
                    {
                        objUI.groupReboots(true);
                        getManager().setRebootFlag(true);
                    }
                    else
                        bResult = false; //don't touch the hostname variable just yet!
                }
            }
		}
		else if (sVarName.equals ("dhcp_flg"))
		{
			// Unlike hostname, dhcp_flg asks for a reboot even when isRunningOOB() is true.
			if (ConfigConfirmReboot.confirmReboot (sVarName, sVarValue, objUI))
            {
				objUI.groupReboots(true);
                getManager().setRebootFlag(true);
            }
			else
				bResult = false;
		}
		else if (sVarName.equals ("connecttomylan"))
		{	//note: sVarValue is new ON/OFF check setting
			
			if (!isTrue(sVarValue))			//if unchecking the box, warn user explicitly
			{
                //no warning needed when H.320 is enabled
                if(!SystemSetting.isH320Enabled())
                {
                    String[] arrBtnNames = { "CANCEL_STR", "CONTINUE_STR" };
                    int nSelection = objUI.showModalMessage(sVarName, sVarValue, "WARNING_NO_CALLS", arrBtnNames);
                    // Button index 1 is CONTINUE_STR here, so closing the dialog or pressing
                    // CANCEL_STR vetoes the change.
                    if (nSelection != 1)
                        bResult = false;	//don't process the change
                }
			}
			// Skipped when a reboot is already pending. The reboot flag itself is set later by
			// handleConnectToLANChange() in onChange().
			if (bResult && !getManager().isRebootNeeded())
			{										//we need only ask to reboot if currently up to date
				if (ConfigConfirmReboot.confirmReboot (sVarName, sVarValue, objUI))
					bResult = true;
				else
					bResult = false;
			}
		}
		else if (sVarName.equals("webaccessport"))
		{
			int nPort = rallavex.util.Math.atoi(sVarValue);
			// Port 1720 is always rejected. Ports 1-1024 are rejected except 80; 0 and negatives
			// are rejected too. So 80 and 8080 pass, but 443 and 1720 do not.
			if (nPort <= 0 || nPort == 1720)
				bResult = false;
			else if (nPort <= 1024 && nPort != 80)	//common ports are OK, but not system ranges
				bResult = false;
			if (bResult && !getManager().isRebootNeeded())
			{
				// The button order is the reverse of the connecttomylan dialog: index 0 is
				// CONTINUE_STR, so any other selection vetoes.
				String[] arrBtnNames = { "CONTINUE_STR", "CANCEL_STR" };
				int nSelection = objUI.showModalMessage(sVarName, sVarValue, "IDS_REBOOT_CONFIRM", arrBtnNames);
				if (nSelection != 0)
					bResult = false;	//don't process the change
			}
		}
		return bResult;
	}
	
	/** This method is called when the value is updated.
	 *
	 *  @param sVarName The name of the variable being changed.
	 *  @param sVarValue The value for the variable being changed.
	 *  @param objUI The object that encapsulates the user interface.
	 *	@return True if the setting of that variable is allowed, and false to
	 *   specifiy that the value falls short of what's required.
	 */
	public boolean onChange (String sVarName, String sVarValue, IConfigUserFeedback objUI)
	{
		boolean bResult   = true;	//assume everything is fine
		if (sVarName.equals("enet0"))
			bResult = handleENetChange(sVarValue, objUI);	//generate message if no carrier
		else if (sVarName.equals("connecttomylan"))
			bResult = handleConnectToLANChange(sVarValue, objUI);
		else if (sVarName.equals("lanportspeed") )
        {
            // lanportspeed and landuplexmode are kept paired: both are Auto or neither is. Setting
            // speed to 100_Mbps while duplex is Auto makes duplex Full.
            String sMode = getConfigVar("landuplexmode");
            if (sVarValue.equalsIgnoreCase("Auto"))
            {   if (!sMode.equalsIgnoreCase("Auto"))
                {
                // *WARNING* no validity checking on sMode
                    super.set ( "landuplexmode", "Auto");
                    // If this change is successful, a dependent var change must also
                    // must be logged to map it to configuration/sub_sys
                    getManager().postVarChangedMsg ("landuplexmode", "Auto");
                }
            }
            else
            {   if (sMode.equalsIgnoreCase("Auto"))
                {
                    //the next line makes it default to full
                    super.set ( "landuplexmode", "Full");
                    getManager().postVarChangedMsg ("landuplexmode", "Full");
                }
            }
        }
		else if (sVarName.equals("landuplexmode"))
        {
            // Setting duplex to Half while speed is Auto makes speed 10_Mbps; setting duplex to
            // Auto forces speed back to Auto.
            String sSpeed = getConfigVar("lanportspeed");
            if (sVarValue.equalsIgnoreCase("Auto"))
            {   if (!sSpeed.equalsIgnoreCase("Auto"))
                {   super.set ( "lanportspeed", "Auto");
                    getManager().postVarChangedMsg ("lanportspeed", "Auto");
                }
            }
            else
            {   if (sSpeed.equalsIgnoreCase("Auto"))
                {
                    super.set ( "lanportspeed", "10_Mbps");
                    getManager().postVarChangedMsg ("lanportspeed", "10_Mbps");
                }
            }
        }
		else if (sVarName.equals("webaccessport"))
		{
			objUI.groupReboots(true);
            getManager().setRebootFlag(true);
		}
		else if(sVarName.equals("dummyipaddress")) // dummyipaddress stands in for ipaddress
		{
            // The value goes into ipaddress, and that variable's dependents are updated, not
            // dummyipaddress's.
            super.set("ipaddress",sVarValue);
            getManager().doDependentChanges("ipaddress",sVarValue);
        }
		return bResult;
	}
	
	/** @return A boolean which is true if the system is in Static IP mode,
	 *  and false otherwise.
	 */
	protected boolean isStaticIP ()
	{
		boolean bResult = false;
		String sDHCPFlag = getConfigVar("dhcp_flg");
		// Only the first character is tested, so an empty dhcp_flg throws
		// StringIndexOutOfBoundsException.
		if (sDHCPFlag.charAt(0) == 'O')			//return TRUE if dhcp_flg == OFF
			bResult = true;
		return bResult;
	}
	
	/** A convenience method to update the sub_sys variable named "lanport1"
	 *  in a way which accounts for the special case of Auto/Auto.
	 *
	 *  @return True if everything went well, and false if an error occurred.
	 */
	protected boolean updateSubSysLanPortVar (String sSpeed, String sDuplexMode)
	{
		boolean bResult = true;

    	// "lanport1" values are {10FDX, 10HDX, 100FDX, 100HDX, Auto}
		String sValue = null;
		// Auto duplex gives "Auto". Full with 100_Mbps
		// gives "100FDX".
		if (sDuplexMode.equalsIgnoreCase("Auto"))
        {
			if (!sSpeed.equalsIgnoreCase("Auto"))
			{
				super.set ( "lanportspeed", "Auto");
				getManager().postVarChangedMsg ("lanportspeed", "Auto");
			}
			sValue = "Auto";
        }
		else if (sDuplexMode.equalsIgnoreCase("Full"))
		{
        	// An unrecognised speed also leaves sValue null, yet the method still returns true;
        	// only an unrecognised duplex mode returns false.
        	if( sSpeed.equalsIgnoreCase("10_Mbps"))
				sValue = "10FDX";
        	else if( sSpeed.equalsIgnoreCase("100_Mbps"))
				sValue = "100FDX";
		}
		else if (sDuplexMode.equalsIgnoreCase("Half"))
		{
        	if( sSpeed.equalsIgnoreCase("10_Mbps"))
				sValue = "10HDX";
        	else if( sSpeed.equalsIgnoreCase("100_Mbps"))
				sValue = "100HDX";
		}
		else
			bResult = false;
		if (null != sValue)
			Configuration.set("lanport1", sValue);
		return bResult;
	}

	//szValues must stay parallel to szLANVars
	public boolean handleConnectToLANChange (String sVarValue, IConfigUserFeedback objUI)
	{														//User handling LAN On or Off thru TCPIP tab.
		//list of persistent (.cfg) variables which are altered
		String[] szLANVars =
		{   "timeserver",
            "iph323enable",
            "sipenable",
			"registersystem",
			"globaldirectoryenabled",
			"primarycalltype",
			"secondarycalltype",
            "displayiph320information"
        };

		int nSize = szLANVars.length;
    
		boolean bConnected = isTrue(sVarValue);
        IConfigUserFeedback objUIWeGot = objUI;
        // While the LAN variables are rewritten, the real UI is swapped for a dummy so that each
        // setConfigVar() raises no message; the real one is restored near the end.
        objUI = new DummyConfigUserFeedback();      		//to eat show...Message calls

    	objUI.groupReboots(true);
		SystemSetting.connectToLAN(bConnected);							//make the subsystem changes
		if( !bConnected)														//checkbox has been unchecked
		{
				// Backups are taken before any value is overwritten so that reconnecting can put
				// them back.
				for (int i = 0; i < nSize; i++)
            	{
                	Configuration.backupVar(szLANVars[i]);
            	}
			String[] szValues =
			{	"Off",
				"False",
				"False",
				"False",
				"False",
				"ISDN",
				"None",
				null   //displayiph320information is set below
			};
            if( nSize != szValues.length)
            {
            }
			// H.320 is forced on only for the duration of the loop below and then returned to its
			// previous state.
			boolean bH320Status = SystemSetting.isH320Enabled();
			//note: next line is a kludge to force the H.320 enet var update
			SystemSetting.enableH320(true);
			
			for (int i = 0; i < nSize; i++)
			{
				String sValue = szValues[i];
				// The null entry skips displayiph320information, which depends on isSlotActive()
				// and is set after the loop.
				if (null != sValue)	//then set, otherwise, leave it alone
					setConfigVar(szLANVars[i], sValue, true, objUI);
			}
			SystemSetting.enableH320(bH320Status);			//restore

			if( SystemSetting.isSlotActive())
				setConfigVar("displayiph320information", "ISDN_only", true, objUI);
			else	//display "None" if LAN is off AND no NonIP Nic
				setConfigVar("displayiph320information", "None", true, objUI);
		}
		else
		{	//restore the list of LAN values we backed up
			for( int i = 0; i < nSize; i++)
			{
				String sValue = Configuration.getBackupValue(szLANVars[i]);
				if (null != sValue)			//non-null as backup found
				{
					setConfigVar(szLANVars[i], sValue, true, objUI);
					// The backup is deleted once restored, so the next disconnect records fresh
					// values.
					Configuration.delete(Configuration.getBackupVarName(szLANVars[i]));
				}
 			}
			//without a NonIP NIC, ISDN can't stay as the primary or secondary call type
			String sValue = Configuration.get("primarycalltype");
			String sValue2 = Configuration.get("secondarycalltype");
        	boolean bIsNonIPNICDetected = SystemSetting.isSlotActive();
			// sValue is dereferenced, so primarycalltype and secondarycalltype must both exist
			// when reconnecting.
			boolean bISDNCallPref	= sValue.equals("ISDN") || sValue2.equals("ISDN");
			if( !bIsNonIPNICDetected && bISDNCallPref)
			{
				setConfigVar("primarycalltype", "IP", true, objUI);
				setConfigVar("secondarycalltype", "None", true, objUI);
			}
			// Only the third character is compared, so the value must be at least three characters
			// long or charAt() throws.
			char ch = Configuration.get("displayiph320information").charAt(2);
			if( !bIsNonIPNICDetected && (ch == 'D' || ch == 't'))
			{
                //if the expected display info is an NonIP/Both...
				setConfigVar("displayiph320information", "IP_only", true, objUI);
			}
		}	//restore

		// Reboot marks go to the dummy before the swap back; only the real UI and the manager end
		// up flagged for reboot.
		objUI.groupReboots(false);
        objUI = objUIWeGot;
        objUI.groupReboots(true);
        getManager().setRebootFlag(true);
		
		// This method always reports success, whether connecting or disconnecting.
		return true;
		
	}
	
	/** This method warns the user when the Ethernet link has no carrier
	 *  while the system uses a static IP address.
	 *
	 *  @param sVarValue The new value of the enet0 variable.
	 *  @param objUI The object that encapsulates the user interface.
	 * 	@return True for success, and false for failure.
	 */
	public boolean handleENetChange (String sVarValue, IConfigUserFeedback objUI)
	{
		boolean bResult = true;
		if (SystemSetting.isUIReady() && SystemSetting.isConnectedToLAN())
		{
				// In OOB the carrier check is skipped entirely and success is reported.
				if (getManager().isRunningOOB())	//test whether ConfigCheckBanner running
					return true;					//pretend that ENet is okay
				// An empty value is ignored; a leading '0' warns only when dhcp_flg marks the
				// address as static.
				if (sVarValue.length() > 0)
				{
					if (sVarValue.charAt(0) == '0')
					{								//there is Ethernet Card, but no carrier
							if (isStaticIP())		//dhcp_flg is off = static
					   			objUI.showMessage("enet0", "0",
					   		                 "WARNING_LAN_NO_CARRIER");
					}
				}
		}
		// Always true; a missing carrier produces a warning, never a veto.
		return bResult;
	}
	
	/** This method is called when the UI is ready to receive output;
	 * 	before this is called, no GUI output should occur. In particular,
	 * 	if a subclass wishes to implement any special startup behavior,
	 *  onUIReady() is the place to do it.
	 */
	public void onUIReady()
	{
        // When isRunningOOB() is true nothing happens. Otherwise a message is shown and the reboot
        // starts after a pause.
        if (ConfigurationManager.isRunningOOB())
            return;
		showMessage("DHCP_INVALID", 4000);
        BigBadMama.sleep(2000);
        getManager().initiateReboot();
	}

}
