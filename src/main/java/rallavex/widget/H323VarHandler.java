package rallavex.widget;

import rallavex.constants.GatekeeperStatus;

final class H323VarHandler extends DefaultVarHandler
{
	
	/**
     * Determines the attributes of some context variables.
     * @param	sVarName	Name of context variable.
     * @return	the visibility and read-only attributes for the variable.
     */
	public WidgetVarAttributes get(String sVarName)
	{
		WidgetVarAttributes result = new WidgetVarAttributes();
		
		if (sVarName.equals("pathnavigator4mp"))
		{
			// if gk disabled, won't have any PathNavigator
			if (!GatekeeperStatus.gatekeeperEnabled())
			{
				result.setVisible(false);
			}
			else
			{
				// show only if PathNavigator is available and adhoc mode is on
				boolean bUsePN = GatekeeperStatus.isPathNavigatorAvailable();
				// "On" is compared case-insensitively, and PathNavigator must also be available. A
				// disabled gatekeeper hides the widget before either is read.
				String sAdhocMode = getConfigVar("adhocmode");
				
				if (bUsePN
						&& sAdhocMode.equalsIgnoreCase("On"))
					result.setVisible(true);
				else
					result.setVisible(false);
			}
		}
		else if (sVarName.equals("gkaddress"))
		{
			// only shown when the gatekeeper is enabled
			boolean bShow = GatekeeperStatus.gatekeeperEnabled();
			
			result.setVisible(bShow);
			
			// Read-only is set only when the widget is shown, so a hidden gkaddress keeps the
			// default.
			if (bShow)
			{
				String sUseGK = getConfigVar("gatekeeperenable");
				// Only an exact, case-sensitive "Auto" makes the address read-only. Any other
				// value leaves it editable.
				if (sUseGK.equals("Auto"))
				{
					result.setReadOnly(true);
				}
				else
				{
					result.setReadOnly(false);
				}
			}
		}
		else if (sVarName.equals("did"))
		{
			// hide when the gateway number type is 'N'
			boolean bShow = true;
			{
				// Only the first character is tested, so gatewaynumbertype must be non-empty.
				char chType = getConfigVar("gatewaynumbertype").charAt(0);
				if (chType == 'N')
				{
					bShow = false;
				}
			}
			result.setVisible(bShow);
		}
		
		return result;
	}
	
	public boolean register(Widget ctrlOwner, String sVarName)
	{
		boolean bResult = true;
		
		if (sVarName.equals("pathnavigator4mp"))
		{
			ctrlOwner.monitorConfigVar("gatekeeperenable");
			ctrlOwner.monitorConfigVar("pathnavenabled");
			ctrlOwner.monitorConfigVar("adhocmode");
		}
		else if (sVarName.equals("gkaddress"))
		{
			ctrlOwner.monitorConfigVar("gatekeeperenable");
		}
		else if (sVarName.equals("did"))
		{
			ctrlOwner.monitorConfigVar("gatewaynumbertype");
		}

		else
		{
			bResult = false; // not found - we don't handle this
		}
		
		return bResult;
	}
}
