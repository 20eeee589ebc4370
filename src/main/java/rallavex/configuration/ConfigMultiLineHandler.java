package rallavex.configuration;

import java.util.StringTokenizer;

import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.util.PVector;

/**
 * This class handles the multi-line configuration item cases: schedulertask, schedulestranslated,
 * speedstranslated and names of the form <variable>_<suffix>.
 */
final class ConfigMultiLineHandler extends ConfigDefaultItem
{
	/**
	 * Stores nothing and reports success; values are built on demand in get and written through
	 * onChange.
	 */
	public boolean set( String sVarName, String sVarValue )
    {
		return (true);
    }


	/**
	 * This resolves a multiple line value into one big concatenated string.
	 *
	 * @param sVarName is the name of the variable.
	 * @param bUpdate (not used).
	 * @return the list of values delimited by the '|' character for schedulestranslated and by the
	 * '~' character otherwise; an empty string is returned if the values can't be resolved.
	 */
	public String get( String sVarName, boolean bUpdate )
    {
	 	String sResult = "";
	 	
  		// Example: tasks "a" and "b" give "a|b"; a missing or empty task list gives "".
  		if ( sVarName.equals( "schedulestranslated" ) )
		{
	 		PVector vecChoices = getManager().getMultiConfigVar("schedulertask");
	 		if ( null != vecChoices )
			{
				for (int i = 0;  i < vecChoices.size();  i++)
				{
					if (i == 0)
						sResult = vecChoices.toString(i);
					else
						sResult = sResult + '|' + vecChoices.toString(i);
				}
			}
		}
  		else
  		{
  			String sSourceVar = null;
  			
  			if (sVarName.equalsIgnoreCase("speedstranslated"))
  				sSourceVar = "speeds";
  			else
			{
				// For "<variable>_<suffix>" the source is everything before the last '_', e.g.
				// "abc_x" gives "abc"; no '_' or a leading '_' gives no source and an empty
				// result.
				int nIndex = sVarName.lastIndexOf('_');
				if (nIndex > 0)
					sSourceVar = sVarName.substring(0,nIndex);
			}
		 		
	 		if (null != sSourceVar)
		 	{
		 		PVector vecChoices = ConfigurationChoice.getChoices(sSourceVar);
		 		if ( null != vecChoices )
				{
					for (int i = 0;  i < vecChoices.size();  i++)
					{
						if (i == 0)
							sResult = vecChoices.toString(i);
						else
							sResult = sResult + '~' + vecChoices.toString(i);
					}
				}
		 	}
  		}

  		return (sResult);
    }


    /**
     * Sets multi-element configuration variables which are vertical-bar (|) or tilde (~) delimited.
     *
     * @param sVarName is the name of the variable that is changing.
     * @param sVarValue is the 'new' value of the variable.
     * @param objUI is the user interface object, if available.
     * @return always 'true'.
     */
	public boolean onChange( String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
		boolean bResult = true;
		
		// A null or empty name changes nothing.
		if ( sVarName != null && sVarName.length() > 0 )
		{
			if ( sVarName.equals("schedulertask"))
			{
				// strip the '<' and '>' characters from every scheduled task
				PVector currentScheduler = ConfigurationManager.getInstance().getMultiConfigVar(sVarName);
				PVector changedScheduler = new PVector();
				for ( int i = 0; i < currentScheduler.size(); i++)
				{
					String oldScheduledtask = (String)currentScheduler.get(i);
					String newScheduledtask = "";
					for ( int j = 0; j < oldScheduledtask.length(); j++)
					{
						if ( oldScheduledtask.charAt(j) !='<' && oldScheduledtask.charAt(j) != '>' )
							newScheduledtask = newScheduledtask + oldScheduledtask.charAt(j); 
					}
					changedScheduler.add(i, newScheduledtask);
				}
				ConfigurationManager.getInstance().setMultiConfigVar(sVarName, changedScheduler);
                Message messageNew = MessageFactory.getInstance().getMessage(2,9,"UPDATE_SCHEDULER");
	        	MessageRegistrar.getInstance().post(messageNew);       	
			}
			if ( sVarName.equals( "schedulestranslated")) 
			{
				// StringTokenizer drops empty pieces, so "a||b" gives two tasks; line breaks also
				// separate tasks.
				StringTokenizer allData = new StringTokenizer(sVarValue, "|\n\r");
				PVector vecData = new PVector(32);
				while (allData.hasMoreTokens())
				{
					String sNextToken = allData.nextToken();
					vecData.add(sNextToken);				
				}
				// A value with no tokens leaves schedulertask unchanged.
				if ( vecData.size() > 0 )
					getManager().setMultiConfigVar("schedulertask", vecData);
			}
	  		else
	  		{
	 			String sTargetVar = null;
	 			
	 			// Matched without regard to case, the same way get resolves it.
	 			if (sVarName.equalsIgnoreCase("speedstranslated"))
	 				sTargetVar = "speeds";
	 			else
	 			{
	 				int nIndex = sVarName.lastIndexOf('_');
		 			if (nIndex > 0)
		 				sTargetVar = sVarName.substring(0,nIndex);
	 			}
	 			
	 			
	 			if (null != sTargetVar)
				{
					StringTokenizer allData = new StringTokenizer(sVarValue, "~\n\r");
					PVector vecValues = new PVector(32);
					while (allData.hasMoreTokens())
					{
						String sNextToken = allData.nextToken();
						vecValues.add(sNextToken);				
					}
					
					// A value with no tokens changes nothing and posts no update.
					if ( vecValues.size() > 0 )
					{
						// the speed choices are handled by the manager
						if (sTargetVar.equalsIgnoreCase("speeds"))
						{							
                            getManager().handleSpeedChoice(vecValues);
						}
						else
						{
							getManager().setMultiConfigVar(sTargetVar, vecValues);
						}
						
						getManager().postChoiceUpdateMsg(sTargetVar);				
					}
				}
	  		}
		}
		
		return bResult;
    }


}
