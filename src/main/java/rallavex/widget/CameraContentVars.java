package rallavex.widget;

import rallavex.configuration.ConfigurationManager;
import rallavex.interfaces.IContent;
import rallavex.interfaces.IPeople;
import rallavex.interfaces.InterfaceStore;

/**
 * Context variable handler that makes camera input widgets read-only while the input matches
 * primarycamera or its source is reported running as content or people.
 */
final class CameraContentVars extends DefaultVarHandler
{
	/**
     * Determines the attributes of some context variables.
     * @param	sVarName	Name of context variable.
     * @return	the read-only attributes for the variable.
     */
	public WidgetVarAttributes get(String sVarName)
	{
		WidgetVarAttributes result = new WidgetVarAttributes();

		// 	readonlyifcameracontent1isrunning   
		//	readonlyifcameracontent2isrunning   
		//	readonlyifcameracontent3isrunning   
		//	readonlyifcameracontent2or3isrunning
		//	readonlyifcameracontent4isrunning  


		IContent content = null;
		// Either interface may be absent from InterfaceStore. Every check below tolerates a null
		// content or a null people reference.
		IPeople people = null;
		
		// look up the content and people interfaces
		if (InterfaceStore.getInstance().get("IContent") != null)
		{
			content = (IContent)InterfaceStore.getInstance().get("IContent");
		}
		
		if (InterfaceStore.getInstance().get("IPeople") != null)
		{
			people = (IPeople)InterfaceStore.getInstance().get("IPeople");
		}

		String primaryCamera = ConfigurationManager.getInstance().getConfigVar("primarycamera");
		// primarycamera is parsed as an integer, and each variable below compares it with its own
		// fixed number.
		int bootupCamera = rallavex.util.Math.atoi(primaryCamera);

		
        // get camera input signal source values
		String signalType = ConfigurationManager.getInstance().getConfigVar("camerainputsignal1");
                
		// A primarycamera match makes the control read-only before any running-state query is
		// made.
		if (sVarName.equals("readonlyifcameracontent1isrunning"))
		{
	    	signalType = ConfigurationManager.getInstance().getConfigVar("camerainputsignal1");
	    	
			boolean bReadOnly = false;
			
			if (bootupCamera == 2)
	    	{
	    		bReadOnly = true;
	
	    	}
	    	else
	    	{

				// When content is absent, only people is asked. If both are absent, the control
				// stays editable.
				if (content != null)
				{			
					// With content present, people is consulted only when content reports nothing
					// running.
					if ((content.isVCCameraDocRunning() || content.isPreviewing()))
					{
						bReadOnly = true;
					}
                    else
                    {
                        // see if anything is currently Running As PEOPLE that would make this "Busy" too
                        if (people != null && (people.isDocCurrentlyRunningAsPeople() || content.isPreviewing()))
                        {
						    bReadOnly = true;
                        }
                    }
				}
                else
                {
                    // see if anything is currently Running As PEOPLE that would make this "Busy" too
                    if (people != null && people.isDocCurrentlyRunningAsPeople())
                    {
					    bReadOnly = true;
                    }
                }
	    	}
	        
	        result.setReadOnly(bReadOnly);
		}
		else if (sVarName.equals("readonlyifcameracontent2isrunning"))
		{
			// get camera input signal source values
			signalType = ConfigurationManager.getInstance().getConfigVar("camerainputsignal2");
			
			boolean bReadOnly = false;

			// Read-only when primarycamera parses to 3. The other inputs use 2, 4 and 5 in the
			// same way.
			if (bootupCamera == 3)
	    	{
	    		bReadOnly = true;
	
	    	}
	    	else
	    	{

				if (content != null)
				{			
					if (content.isVCCameraVcrRunning())
					{
						bReadOnly = true;
					}
                    else
                    {
                        // see if anything is currently Running As PEOPLE that would make this "Busy" too
                        if (people != null && people.isVcrCurrentlyRunningAsPeople())
                        {
					        bReadOnly = true;
                        }
                    }
				}
                else {
                    // see if anything is currently Running As PEOPLE that would make this "Busy" too
                    if (people != null && people.isVcrCurrentlyRunningAsPeople())
                    {
				        bReadOnly = true;
                    }

                }
	    	}
	        result.setReadOnly(bReadOnly);
		}
		else if (sVarName.equals("readonlyifcameracontent3isrunning"))
		{
	    	// get camera input signal source values
			signalType = ConfigurationManager.getInstance().getConfigVar("camerainputsignal3");
	    	
			boolean bReadOnly = false;

			if (bootupCamera == 4)
	    	{
	    		bReadOnly = true;
	
	    	}
	    	else
	    	{

				if (content != null)
				{			
					if (content.isVCCameraAux1Running())
					{
						bReadOnly = true; // aux 1 is already in use
					}
                    else
                    {
                        // see if anything is currently Running As PEOPLE that would make this "Busy" too
                        if (people != null && people.isAux1CurrentlyRunningAsPeople())
                        {
					        bReadOnly = true;
                        }
                    }
				}
                else {
                    // see if anything is currently Running As PEOPLE that would make this "Busy" too
                    if (people != null && people.isAux1CurrentlyRunningAsPeople())
                    {
				        bReadOnly = true;
                    }

                }
	    	}
	        result.setReadOnly(bReadOnly);
		}
        else if (sVarName.equals("readonlyifcameracontent2or3isrunning"))
		{			
			boolean bReadOnly1 = false;
			boolean bReadOnly2 = false;

			// The combined variable locks when primarycamera is 3 or 4, or when either the VCR or
			// the Aux1 source is running as content or people.
			if ((bootupCamera == 3) ||
			    (bootupCamera == 4))
	    	{
				bReadOnly1 = true;
				bReadOnly2 = true;
	
	    	}
	    	else
	    	{

				if (content != null)
				{			
					if (content.isVCCameraVcrRunning() || content.isVCCameraAux1Running())
					{
						bReadOnly1 = true; // vcr or aux 1 is already in use
						bReadOnly2 = true;
					}
                    else
                    {
                        if (people != null && (people.isVcrCurrentlyRunningAsPeople() || people.isAux1CurrentlyRunningAsPeople()))
                        {
                            bReadOnly1 = true;
                            bReadOnly2 = true;
                        }
                    }
				}
                else {
                    // see if anything is currently Running As PEOPLE that would make this "Busy" too
                    if (people != null && (people.isVcrCurrentlyRunningAsPeople() || people.isAux1CurrentlyRunningAsPeople()))
                    {
				        bReadOnly1 = true;
						bReadOnly2 = true;
                    }

                }
	    	}
	        
			// Both flags always hold the same value, so the second call leaves the result as the
			// first set it.
			result.setReadOnly(bReadOnly1);
	        result.setReadOnly(bReadOnly2);   	        
		}
		else if (sVarName.equals("readonlyifcameracontent4isrunning"))
		{
			// get camera input signal source values
			signalType = ConfigurationManager.getInstance().getConfigVar("camerainputsignal4");
			
			boolean bReadOnly = false;

			// Read-only when primarycamera parses to 5, or when Aux2 is running as content or
			// people.
			if (bootupCamera == 5)
	    	{
	    		bReadOnly = true;
	
	    	}
	    	else
	    	{

				if (content != null)
				{			
					if (content.isVCCameraAux2Running())
					{
						bReadOnly = true; // aux 2 is already in use
					}
                    else
                    {
                        // see if anything is currently Running As PEOPLE that would make this "Busy" too
                        if (people != null && people.isAux2CurrentlyRunningAsPeople())
                        {
						    bReadOnly = true;
                        }
                    }
				}
                else {
                    // see if anything is currently Running As PEOPLE that would make this "Busy" too
                    if (people != null && people.isAux2CurrentlyRunningAsPeople())
                    {
				        bReadOnly = true;
                    }

                }
	    	}
			
	        result.setReadOnly(bReadOnly);
		}
		
		return result;
		
	}
	
	/**
	 * Each variable watches its camerainputsignal var. Running-state changes in IContent or
	 * IPeople are not among the monitored config vars.
	 */
	public boolean register(Widget ctrlOwner, String sVarName)
	{
		if (sVarName.equals("readonlyifcameracontent1isrunning"))
		{
			ctrlOwner.monitorConfigVar("camerainputsignal1");
		}
		else if (sVarName.equals("readonlyifcameracontent2isrunning"))
		{
			ctrlOwner.monitorConfigVar("camerainputsignal2");
		}
			else if (sVarName.equals("readonlyifcameracontent3isrunning"))
			{
				ctrlOwner.monitorConfigVar("camerainputsignal3");
			}
			else if (sVarName.equals("readonlyifcameracontent2or3isrunning"))
			{
				// The combined variable watches both inputs, so a change to either one
				// re-evaluates it.
				ctrlOwner.monitorConfigVar("camerainputsignal2");
				ctrlOwner.monitorConfigVar("camerainputsignal3");
			}
				else if (sVarName.equals("readonlyifcameracontent4isrunning"))
				{
					ctrlOwner.monitorConfigVar("camerainputsignal4");
				}
		
		// Returns true for every name.
		return true;
	}
}
