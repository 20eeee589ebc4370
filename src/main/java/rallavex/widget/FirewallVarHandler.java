package rallavex.widget;

final class FirewallVarHandler extends DefaultVarHandler
{
	
	/**
     * Determines the attributes of some context variables.
     * @param	sVarName	Name of context variable.
     * @return	the visibility and read-only attributes for the variable.
     */
	public WidgetVarAttributes get(String sVarName)
	{
		WidgetVarAttributes result = new WidgetVarAttributes();
		
		if (sVarName.equals("fixedports"))
		{
			boolean bEnabled = ms_mgrConfig.getConfigVarBoolean("fixedh323ports");
			// Read-only when fixedh323ports is false.
			result.setReadOnly(!bEnabled);
		}
		// This is a separate if, not an else-if. The names differ, so at most one of these blocks
		// applies.
		if (sVarName.equals("natconfig")
				|| sVarName.equals("natconfigedit"))
		{
			String sNATConfig = getConfigVar("usenataddress");
			// Only the first character of usenataddress is tested, so it must be non-empty.
			char ch = sNATConfig.charAt(0);
			if (ch == 'O') // O is OFF
			{
				result.setVisible(false);
			}
			else
			{
				result.setVisible(true);
				
				// natconfigedit is visible for any value except 'O', read-only for 'A' or 'U', and
				// editable otherwise. natconfig never has read-only set here.
				if (sVarName.equals("natconfigedit"))
				{
					if (ch == 'A' // A is AUTO
							|| ch == 'U') // U is UNKNOWN
					{
						result.setReadOnly(true);
					}
					else
					{
						result.setReadOnly(false);
					}
				}
			}
		}

		return result;
	}

	public boolean register(Widget ctrlOwner, String sVarName)
	{
		boolean bResult = true;
		
		if (sVarName.equals("fixedports"))
		{
			ctrlOwner.monitorConfigVar("fixedh323ports");
		}
		else if (sVarName.equals("natconfig")
				|| sVarName.equals("natconfigedit"))
		{
			ctrlOwner.monitorConfigVar("usenataddress");
		}
		else
		{
			bResult = false; // not found - we don't handle this
		}
		
		return bResult;
	}
}
