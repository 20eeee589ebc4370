package rallavex.configuration;

final class ConfigNAT extends ConfigDefaultItem
{    
	
	public boolean isValid(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
		boolean bResult = true;
		
		// Only the two port-range variables are checked; every other name is valid.
		if (sVarName.equals("fixedh323portstcp"))
		{
			bResult = isValidFixedPortRange(sVarName, sVarValue, true, objUI);
		}
		else
		if (sVarName.equals("fixedh323portsudp"))
		{
			bResult = isValidFixedPortRange(sVarName, sVarValue, false, objUI);
		}
		
		return (bResult);
    }

    
	public boolean onChange( String sVarName, String sVarValue, IConfigUserFeedback objUI )
    {
    	boolean bResult = true;
    	
		if (sVarName.equals("usenataddress"))
		{
			bResult = handleAutoDiscoverNatChange(sVarValue, objUI);
		}
		else
		if (sVarName.equals("fixedh323portstcp"))
		{
			// video TCP port range
			bResult = handleFixedPortsChange(sVarValue, true, objUI);
		}
		else
		if (sVarName.equals("fixedh323portsudp"))
		{
			// video UDP port range
			bResult = handleFixedPortsChange(sVarValue, false, objUI);
		}
		else
		if (sVarName.equals("gabaddressdisplayed"))
		{
			bResult = handleGABAddressChange(sVarValue, objUI);
		}
		else
		if (sVarName.equals("natoutside") || sVarName.equals("ipaddress"))
		{
			// either of these changes can modify the global IP address that is externally visible
			String sGABDisplay = getConfigVar("gabaddressdisplayed");
			bResult = handleGABAddressChange(sGABDisplay, objUI);
		}
		
		return bResult;
    }
              

	protected final boolean handleAutoDiscoverNatChange(String sNewValue, IConfigUserFeedback objUI)
	{
		boolean bResult = true;
		
		// Only the first character is read: 'A' clears natoutside and starts discovery; anything
		// else recomputes gabipaddress. An empty value throws.
		if (sNewValue.charAt(0) == 'A')
		{
			//	clear the outside address while discovering
			setConfigVar("natoutside", "", true, objUI);
			//	start discovering the WAN address
			bResult = getManager().initiateWANAddressFind();
		}
		else
		{
			//	update the global IP address from the displayed address setting
			String sGABDisplay = getConfigVar("gabaddressdisplayed");
			bResult = handleGABAddressChange(sGABDisplay, objUI);
		}

		return bResult;
	}
	
	
	
	protected final boolean handleFixedPortsChange(String sVarValue, boolean bIsTCPPort, IConfigUserFeedback objUI)
	{
		boolean bResult = false;
		
		// Relies on isValidFixedPortRange having run; non-numeric text throws
		// NumberFormatException here.
		int nPortStart = Integer.parseInt(sVarValue);
		String sDiff = "";
		String sVarName = null;
		if (bIsTCPPort)
		{
			sDiff = getConfigVar("numtcpfixedports");
			sVarName = "fixedh323portstcphigh";
		}
		else
		{
			sDiff = getConfigVar("numudpfixedports");
			sVarName = "fixedh323portsudphigh";
		}
		
		// The high end is start + count - 1, e.g. start 3230 with 10 ports gives 3239; a count
		// below 1 leaves the high port unset and returns false.
		int nPortHigh = nPortStart + rallavex.util.Math.atoi(sDiff) - 1;
		if (nPortHigh >= nPortStart)
		{
			bResult = setConfigVar(sVarName, String.valueOf(nPortHigh), true, objUI);
		}
		
		return bResult;	
	}
	
	
	
	protected boolean handleGABAddressChange(String sVarValue, IConfigUserFeedback objUI)
	{
		// sets gabipaddress to either the outside (NAT) address or the IP address
		
		boolean bResult = true;
			    	
    	//	obtain the original setting to determine what the intended address is supposed to be
    	char chNATSetting = getConfigVar("usenataddress").charAt(0);
    	String sAddress;
    	if (chNATSetting == 'O') // Off
    		sAddress = getConfigVar("ipaddress");
    	else
    	{
    		//	determine from the requested setting what's correct
    		char ch = sVarValue.charAt(1);
    		if (ch == 'u')	// outside address display
    		{
    			sAddress = getConfigVar("natoutside");
    		}
    		else	// inside address
    		{
    			sAddress = getConfigVar("ipaddress");
    		}			
    	}
    	setConfigVar("gabipaddress", sAddress, true, objUI);
    
		// Always true; the result of setting gabipaddress is not passed on.
		return bResult;
	}
	
	
	
	protected boolean isValidFixedPortRange(String sVarName, String sNewPort, boolean bIsTCPPortRange, IConfigUserFeedback objUI)
	{
		// A null value, '*' or '#' is rejected without showing a message.
		if (null == sNewPort  ||  sNewPort.indexOf('*') >= 0  ||  sNewPort.indexOf('#') >= 0 )
			return false;
		
		boolean bResult = true;
		
		// verify that the port is a number within the allowed range
		{
			try
			{
				int nPort = Integer.parseInt(sNewPort);
				
				// do a simple conversion and range check
				if (nPort < 1024  ||  nPort > 49150)
					bResult = false;
			}
			catch (NumberFormatException expError)
			{
				bResult = false;
			}
		}
		
		if (!bResult)
			objUI.showMessage(sVarName, sNewPort, "PLEENTPORTNUM");
		
		return bResult;
	}	
}
