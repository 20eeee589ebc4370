package rallavex.widget;

final class GDSVarHandler extends DefaultVarHandler
{
	
	/**
     * Determines the attributes of some context variables.
     * @param	sVarName	Name of context variable.
     * @return	the visibility attributes for the variable.
     */
	public WidgetVarAttributes get(String sVarName)
	{
		WidgetVarAttributes result = new WidgetVarAttributes();
		
		if (sVarName.equals("gdsregister"))
		{
			boolean bShow = false;
			
			// Visible only when globaldirectoryenabled is true.
			if (ms_mgrConfig.getConfigVarBoolean("globaldirectoryenabled"))
			{
				bShow = true;
			}
			result.setVisible(bShow);
		}

		return result;
	}
	
	public boolean register(Widget ctrlOwner, String sVarName)
	{
		// Unknown names return false.
		boolean bResult = true;
		
		if (sVarName.equals("gdsregister"))
		{
			ctrlOwner.monitorConfigVar("globaldirectoryenabled");
		}

		else
		{
			bResult = false; // not found - we don't handle this
		}
		
		return bResult;
	}
}
