package rallavex.widget;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.LanguageBuilder;

/**
 * Manages LAN configuration variables.
 */
final class LanVarHandler extends DefaultVarHandler {

	/**
	 * Each call builds fresh attributes; unmatched names return the defaults.
	 */
	public WidgetVarAttributes get(String sVarName) {

		WidgetVarAttributes result = new WidgetVarAttributes();

		if (sVarName.equals("ipaddress")) {

			/*
			 * During OOB, hide the IP address edit box unless connected
			 * to the LAN.
			 */
			if (ConfigurationManager.isRunningOOB()) {
				// Outside OOB, visibility is left at its default.
				result.setVisible(isConnectedToLAN());
			}

			/*
			 * Allow the user to edit the LAN IP address directly only if this
			 * IP is static; otherwise set the widget to readonly.
			 */
			result.setReadOnly(!isStaticIP());
						
		} else if (sVarName.equals("lbl_ipaddress")) {

			/*
			 * During OOB, hide the IP address label unless connected to the
			 * LAN.
			 */
			if (ConfigurationManager.isRunningOOB()) {
				result.setVisible(isConnectedToLAN());
			}

			/*
			 * Optionally set the text tag to a label which will inform the user
			 * that an IP address is being entered instead of one which says
			 * that this IP has been automatically assigned.
			 */
			if (isStaticIP()) {
				result.setTag("IPMANUAL");
			}
			else {
				result.setTag("YOUR_IP_ADDR_IS");
			}

		} else if (sVarName.equals("dhcpsetting")) {

			// Show the DHCP edit box only when connected to the LAN.
			final boolean bDhcpEnabled = isConnectedToLAN();

			result.setVisible(bDhcpEnabled);

		} else if (sVarName.equals("lanpropertyex")) {

			// Set to readonly if the DHCP flag is 'C'
			final String sDHCPSetting = getConfigVar("dhcp_flg");

			// charAt(0) throws StringIndexOutOfBoundsException on an empty dhcp_flg; any first
			// letter other than 'C' leaves the widget editable.
			if (sDHCPSetting.charAt(0) == 'C') {
				result.setReadOnly(true);
			} else {
				result.setReadOnly(false);
			}
		}
		
		else
		if ( sVarName.equals("lanportspeednegotiated")
			)
		{
			// Only show lanportspeednegotiated if lanportspeed is Auto			
			final String sLanPortSpeed = 
				getConfigVar("lanportspeed");			
			
			if ( sLanPortSpeed.equalsIgnoreCase("Auto") )
			{
				// Show it if there is a value to show.				
				final String sNegotiatedSettings =
					getConfigVar("enet0");
				
				// When the speed is Auto but enet0 is empty, visibility is not set here, so the
				// default applies.
				if ( sNegotiatedSettings.length() > 0 )
				{
					// Test order matters: "1000" before "100" before "10", since a shorter prefix
					// also matches longer values, e.g. "1000F" starts with "10".
					if ( sNegotiatedSettings.startsWith("1000") )
					{
						// 1000 MBPS						
						result.setValue(
							LanguageBuilder.translateTag("LANPORTSPEED_1000_MBPS"));
						
						result.setVisible(true);
					}
					else
					if ( sNegotiatedSettings.startsWith("100") )
					{
						// 100 MBPS						
						result.setValue(
							LanguageBuilder.translateTag("LANPORTSPEED_100_MBPS"));
						
						result.setVisible(true);						
					}
					else
					if ( sNegotiatedSettings.startsWith("10") )
					{
						// 10 MBPS
						result.setValue(
							LanguageBuilder.translateTag("LANPORTSPEED_10_MBPS"));
						
						result.setVisible(true);							
					}
					else
					{
						// unrecognized!
						result.setVisible(false);
					}
				}				
			}
			else
			{
				// not auto so hide it.
				result.setVisible(false);
			}
		}
		
		else
		if ( sVarName.equals("landuplexmodenegotiated")
			)
		{			
			// Only show landuplexmodenegotiated if landuplexmode is Auto			
			final String sLanDuplexMode = 
				getConfigVar("landuplexmode");			
			
			if ( sLanDuplexMode.equalsIgnoreCase("Auto") )
			{
				// Show it if there is a value to show.				
				final String sNegotiatedSettings =
					getConfigVar("enet0");
				
				if ( sNegotiatedSettings.length() > 0 )
				{
					// indexOf > 0 ignores a letter at index 0, so the duplex letter must follow
					// the speed, e.g. "100F" has 'F' at index 3. Full is tested first, so a string
					// holding both letters reads as full.
					if ( sNegotiatedSettings.indexOf("F") > 0 
						|| sNegotiatedSettings.indexOf("f") > 0 
						)
					{
						// Full
						result.setValue(
							LanguageBuilder.translateTag("LANDUPLEXMODE_FULL"));
						
						result.setVisible(true);
					}
					else
					if ( sNegotiatedSettings.indexOf("H") > 0
						|| sNegotiatedSettings.indexOf("h") > 0
						)
					{
						// Half
						result.setValue(
							LanguageBuilder.translateTag("LANDUPLEXMODE_HALF"));
						
						result.setVisible(true);							
					}
					else
					{
						// unrecognized!
						result.setVisible(false);
					}
				}				
			}
			else
			{
				// not auto so hide it.
				result.setVisible(false);
			}
		}
		
		else
		if ( sVarName.equals("timeserverurl") )
		{
			// Only show if the 'M' time server option is selected
			boolean bShowable = false;
			
			// charAt(0) throws on an empty timeserver value.
			final char chServerOption = getConfigVar("timeserver").charAt(0);
			
			if ( chServerOption == 'M' )
				bShowable = true;
			
			result.setVisible(bShowable);
		}
		
		else
		if ( sVarName.equals("webport") )
		{
			// Case-sensitive match on "True"; any other value leaves the port value and read-only
			// state at their defaults.
			if ( getConfigVar("securemode").equals("True") )
			{
				// In secure mode the web port is shown as 443 and cannot be edited
				result.setValue("443");
				result.setReadOnly(true);
			}
		}
		
		return result;
	}

	/**
	 * Returns false for names with no monitored var, including "webport".
	 */
	public boolean register(Widget ctrlOwner, String sVarName) {

		boolean bResult = true;

		if (sVarName.equals("lbl_ipaddress") || sVarName.equals("ipaddress")) {
			// connecttomylan drives visibility during OOB, and dhcp_flg drives read-only state and
			// the label tag.
			ctrlOwner.monitorConfigVar("dhcp_flg");
			ctrlOwner.monitorConfigVar("connecttomylan");
		} else if (sVarName.equals("dhcpsetting")) {
			ctrlOwner.monitorConfigVar("connecttomylan");
		} else if (sVarName.equals("lanpropertyex")) {
			ctrlOwner.monitorConfigVar("dhcp_flg");
		} else if (sVarName.equals("timeserverurl")) {
			ctrlOwner.monitorConfigVar("timeserver");
		} else if ( sVarName.equals("lanportspeednegotiated") )
		{
			ctrlOwner.monitorConfigVar("lanportspeed");
			ctrlOwner.monitorConfigVar("enet0");
		}
		else if ( sVarName.equals("landuplexmodenegotiated") )
		{
			ctrlOwner.monitorConfigVar("landuplexmode");
			ctrlOwner.monitorConfigVar("enet0");
		}		
		        
		else {
			bResult = false;
		}

		return bResult;
	}

	/*
	 * Tell whether a static ("Manual") IP address was specified, i.e. the
	 * DHCP flag starts with 'O'.
	 */
	protected boolean isStaticIP() {

		boolean bResult = false;

		final String sDHCPFlag = getConfigVar("dhcp_flg");

		// Any flag not starting with 'O' counts as DHCP; an empty flag throws.
		if (sDHCPFlag.charAt(0) == 'O') {
			bResult = true;
		}

		return bResult;
	}

	/*
	 * Returns a flag indicating if the system is connected to a LAN.
	 */
	protected boolean isConnectedToLAN() {

		return ms_mgrConfig.getConfigVarBoolean("connecttomylan");

	}

}
