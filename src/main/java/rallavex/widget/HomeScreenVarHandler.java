package rallavex.widget;

final class HomeScreenVarHandler extends DefaultVarHandler
{
	
	/**
     * Determines the attributes of some context variables.
     * @param	sVarName	Name of context variable.
     * @return	the visibility attributes for the variable.
     */
	public WidgetVarAttributes get(String sVarName)
	{
		WidgetVarAttributes result = new WidgetVarAttributes();
		
		if (sVarName.equals("marqueetext"))
		{
			String sMarqueeSelection = getConfigVar("dialingdisplay");

			boolean bShow = false;
			// The comparison is case-insensitive. Any other dialingdisplay value hides the
			// marquee.
			if (sMarqueeSelection.equalsIgnoreCase("Display_Marquee"))
			{
				bShow = true;
			}
			result.setVisible(bShow);
		}
				
		return result;
	}

	public boolean register(Widget ctrlOwner, String sVarName)
	{
		if (sVarName.equals("marqueetext"))
		{
			ctrlOwner.monitorConfigVar("dialingdisplay");
		}
		
		// Returns true for any name, including names that set no monitor.
		return true;
	}
}
