package rallavex.widget;

final class DialVarHandler extends DefaultVarHandler
{
	
	/**
     * Determines the attributes of some context variables.
     * @param	sVarName	Name of context variable.
     * @return	the visibility attributes for the variable.
     */
	public WidgetVarAttributes get(String sVarName)
	{
		WidgetVarAttributes result = new WidgetVarAttributes();
		
		if (sVarName.equals("validateacctnum"))
		{
			// Visible exactly when requireaccountnumber is true.
			boolean bShow = ms_mgrConfig.getConfigVarBoolean("requireaccountnumber");
			result.setVisible(bShow);
		}

		return result;
	}
	
	public boolean register(Widget ctrlOwner, String sVarName)
	{
		// Unknown names return false, unlike the handlers that return true for any name.
		boolean bResult = true;
		
		if (sVarName.equals("validateacctnum"))
		{
			ctrlOwner.monitorConfigVar("requireaccountnumber");
		}
		else
		{
			bResult = false; // not found - we don't handle this
		}
		
		return bResult;
	}
}
