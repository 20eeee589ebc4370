package rallavex.widget;

import rallavex.constants.FeatureSet;

/**
 * Context variable handler that shows VGA calibration widgets for each camera input.
 */
final class CameraVars extends DefaultVarHandler
{
	/**
     * Determines the attributes of some context variables.
     * @param	sVarName	Name of context variable.
     * @return	the visibility attributes for the variable.
     */
	public WidgetVarAttributes get(String sVarName)
	{
		WidgetVarAttributes result = new WidgetVarAttributes();
		
		// showifinput1typeisvga                  
		// showifinput2typeisvga   
		// showifinput3typeisvga
		// showifinput4typeisvga
		// showifinput5typeisvga
		
		if (sVarName.equals("showifinput1typeisvga"))
		{
			// Input 1 reads the unsuffixed camerainputsignal, and input N reads suffix N-1.
			// register() watches the same names.
			boolean bShow = false;
			
			// get camera source signal value
			String sSigType = getConfigVar("camerainputsignal");
			
			// The comparison is case-insensitive, so "vga" also qualifies. The feature set must
			// also support VGA calibration.
			if (sSigType.equalsIgnoreCase("VGA"))
			{
				// check FeatureSet for "supportVGACalibration"
				if (FeatureSet.supportVGACalibration())
					bShow = true;
			}
			result.setVisible(bShow);
		}
		else if (sVarName.equals("showifinput2typeisvga"))
		{
			boolean bShow = false;
			
			// get camera source signal value
			String sSigType = getConfigVar("camerainputsignal1");
			
			if (sSigType.equalsIgnoreCase("VGA"))
			{
				// check FeatureSet for "supportVGACalibration"
				if (FeatureSet.supportVGACalibration())
					bShow = true;
			}
			result.setVisible(bShow);
		}
		else if (sVarName.equals("showifinput3typeisvga"))
		{
			boolean bShow = false;
			
			// get camera source signal value
			String sSigType = getConfigVar("camerainputsignal2");
			
			if (sSigType.equalsIgnoreCase("VGA"))
			{
				// check FeatureSet for "supportVGACalibration"
				if (FeatureSet.supportVGACalibration())
					bShow = true;
			}
			result.setVisible(bShow);
		}
		else if (sVarName.equals("showifinput4typeisvga"))
		{
			// Inputs 4 and 5 ignore the signal type. They are shown whenever VGA calibration is
			// supported, yet register() still watches their signal vars.
			boolean bShow = false;
			
			// get camera source signal value, but don't really need it
			getConfigVar("camerainputsignal3"); 
			
			if (FeatureSet.supportVGACalibration())
				bShow = true;

			result.setVisible(bShow);
		}
		else if (sVarName.equals("showifinput5typeisvga"))
		{
			boolean bShow = false;
			
			// get camera source signal value, but don't really need it
			getConfigVar("camerainputsignal4");
			
			{
				// check FeatureSet for "supportVGACalibration"
				if (FeatureSet.supportVGACalibration())
					bShow = true;
			}
			result.setVisible(bShow);
		}

		return result;
	}
	
	/**
	 * Returns true for every name, matched or not.
	 */
	public boolean register(Widget ctrlOwner, String sVarName)
	{
		if (sVarName.equals("showifinput1typeisvga"))
		{
			ctrlOwner.monitorConfigVar("camerainputsignal");
		}
		else if (sVarName.equals("showifinput2typeisvga"))
		{
			ctrlOwner.monitorConfigVar("camerainputsignal1");
		}
		else if (sVarName.equals("showifinput3typeisvga"))
		{
			ctrlOwner.monitorConfigVar("camerainputsignal2");
		}
		else if (sVarName.equals("showifinput4typeisvga"))
		{
			ctrlOwner.monitorConfigVar("camerainputsignal3");
		}
		else if (sVarName.equals("showifinput5typeisvga"))
		{
			ctrlOwner.monitorConfigVar("camerainputsignal4");
		}
		
		return true;
	}

}
