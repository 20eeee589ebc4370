/*
 * Validates the system name and reacts to changes of the system name or the model; a system name
 * change is acted on only when running out of box. A model change sets the system type, rolls back
 * the choice files the previous model replaced, and copies the new model's choice files over the
 * standard ones using a per-model mapping file. It revalidates each affected setting and finally
 * records the model in its backup variable, so the next change can undo it.
 */
package rallavex.configuration;

import java.util.Enumeration;

import rallavex.constants.SystemPath;
import rallavex.constants.SystemSetting;
import rallavex.constants.SystemType;
import rallavex.util.BigBadMama;
import rallavex.util.PHashtable;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

//========================================================================================//
final class ConfigSysName extends ConfigDefaultItem
{
	public final static String CHOICE_MAPPINGS_PREFIX = "choicemappings";

	// ----------------------------------------------------------------------------------------//
	public final boolean isValid(String sVarName, String sVarValue,
		IConfigUserFeedback objUI)
	{

		if (!super.isValid(sVarName, sVarValue, objUI))
			return false;

		boolean bResult = true;
		// Codes 1 and 2 reject the name with a message; any other code accepts it.
		int nRC = BigBadMama.getSystemNameValidation(sVarValue);
		if (nRC == 1)
		{ // Invalid format
			objUI.showMessage(sVarName, sVarValue, "SYSNAME_HELP");
			bResult = false;
		}
		else if (nRC == 2)
		{ // Invalid first character
			objUI.showMessage(sVarName, sVarValue, "NAME_FIRST_CHAR");
			bResult = false;
		}
		return bResult;
	}

	// ----------------------------------------------------------------------------------------//
	// Handle system name and model changes
	public final boolean onChange(String sVarName, String sVarValue,
		IConfigUserFeedback objUI)
	{
		boolean bResult = true;
		// Names other than sysname and model are accepted without action.
		if (sVarName.equals("sysname"))
			bResult = handleSysNameChange(sVarValue, objUI);
		else if(sVarName.equals("model"))
		{
			bResult = handleModelChange(sVarValue, objUI);
		}
		return bResult;
	}
	
	// Out of box, the host, H.323 and registration names follow the system name
	protected boolean handleSysNameChange(String sSysName, IConfigUserFeedback objUI)
	{
		if (ConfigurationManager.isRunningOOB())
		{
			String sHostName = BigBadMama.generateHostName(sSysName);
			setConfigVar("hostname", sHostName, true, objUI);
			setConfigVar("h323name", sSysName, true, objUI);
			setConfigVar("registrationname", sSysName, true, objUI);
		}
		return true;
	}

	protected boolean handleModelChange(String sModel, IConfigUserFeedback objUI)
	{
		// The type must be set first, because the getType calls and the mapping lookup below read
		// the type just set.
		SystemType.setType(sModel);
				
		// Types 21 and 23 switch the reduced UI on; every other type switches it off.
		if( SystemType.getType() == 21 || 
			SystemType.getType() == 23	)
		{
			SystemType.setReducedUI(true);
		}
		else
		{
			SystemType.setReducedUI(false);
		}
		
		
		//
		// chinese only systems get a chinese only language choice
		//
		if( SystemType.isChineseOnly() )
		{
        	PVector languageVector = new PVector();
            languageVector.add("Chinese");
            languageVector.add("Chinese");
            if( !ConfigurationChoice.saveChoices("language",languageVector))
            {
                Trace.traceError("Unable to generate chinese only languages.choice file");                
            }
            setConfigVar("language", 
            	languageVector.toString(0), 
            	false, 
            	objUI);        	
            // The country is forced only while outofbox is true.
            if( getConfigVarBoolean("outofbox") == true )
            {
                setConfigVar("country", "China", false, objUI);
            }
		}
		
		String sConnectedToLAN = Configuration.get("connecttomylan");
		SystemSetting.connectToLAN(isTrue(sConnectedToLAN));
		
		// Rollback runs before the new copies, so a choice file touched by both models ends up
		// with the new model's version. It reads the backup model, which is only overwritten at
		// the end of this method.
		this.undoPrevStarModelChange(sModel, objUI);
		
		// copy the model specific choice files over the standard ones
		PHashtable table = getModelSpecificChoices(SystemType.getType());
		if( table != null )
		{
        	Enumeration keys = table.keys();
        	String sSabreName, sModelSpecificName;
        	PVector vecChoices = null;
        	while( keys.hasMoreElements() )
        	{
            	sSabreName = (String)keys.nextElement();
            	sModelSpecificName = (String)table.get(sSabreName);
            	vecChoices = ConfigurationChoice.getChoices(sModelSpecificName);
            	
            	// Only a successful copy triggers revalidation; a failed copy is traced and the
            	// setting is left as is.
            	if( ConfigurationChoice.saveChoices(sSabreName,vecChoices) )
            	{
                	// the .choice file changed, so recheck the value
                	this.validateVar(sSabreName,objUI);
            	}
            	else
            	{
                	Trace.traceError("Unable to copy "+sModelSpecificName+" choice file over "+sSabreName+" choice file");
            	}

        	}
		}
		
		// remember the model so the next change can undo it
		String sBackupVar = Configuration.getBackupVarName("model");
		// Written last, because storing it before undoPrevStarModelChange would make the backup
		// equal the current model, and the rollback would then be skipped.
		super.set(sBackupVar, sModel);

		return true;
	}
	
	/**
	 * Each key is a standard choice name, and its value is the model-specific choice name to copy
	 * over it; when the table is null, both callers skip copying.
	 */
	protected PHashtable getModelSpecificChoices(int nModel)
	{
    	// the mapping file names the choice files that this model replaces
    	PHashtable table = null;
    	// Example: "choicemappings" + the model suffix + ".txt", the file name lowercased.
    	String sMapFile = SystemPath.getChoicePath((CHOICE_MAPPINGS_PREFIX + SystemType.getSuffix(nModel) +".txt").toLowerCase());
    	table =BigBadMama.buildHashFromFile(sMapFile);
    	return table;
	}


	protected void undoPrevStarModelChange(String sCurModel, IConfigUserFeedback objUI)
	{
    	// If the previous model had its own choice files, roll them back
    	String sPrevModel = Configuration.getBackupValue("model");
    	// No rollback happens when there is no recorded previous model or it equals the current
    	// one ignoring case, so reselecting the same model leaves its copied files in place.
    	if( sPrevModel != null &&
			sPrevModel.length() > 0 &&
			!sPrevModel.equalsIgnoreCase(sCurModel)	)
    	{
        	int nPrevModel = SystemType.asConstant(sPrevModel);
        	PHashtable table = this.getModelSpecificChoices(nPrevModel);
        	if( table != null )
        	{
            	Enumeration keys = table.keys();
            	String sEffectedChoice;
            	while( keys.hasMoreElements() )
            	{
            		sEffectedChoice = (String)keys.nextElement();
            		if( ConfigurationChoice.rollbackChoices(sEffectedChoice) )
            		{
                    	this.validateVar(sEffectedChoice,objUI);
            		}
            		else
            		{
						Trace.traceWarning("Error while copying values from .bak to main version for the choice file: "+sEffectedChoice);
            		}
            	}
            }
        }
	}
	
	/**
	 * An invalid value is deleted, and the value read afterwards is stored again. A valid value is
	 * replaced by the first entry of the choice .dat data when that entry differs exactly, case
	 * included; for example, a stored English is replaced by an entry of english.
	 */
	protected void validateVar(String sVarName, IConfigUserFeedback objUI)
	{
    	String sCurValue = super.get(sVarName, false);
    	// if it is not valid then reset it
	    if( !Configuration.isValid(sVarName, sCurValue) )
    	{
        	Configuration.delete(sVarName);
        	this.setConfigVar(sVarName, super.get(sVarName,false), true, objUI);
    	}
        else    
        {
        	// update the value if the choice file holds a different one
        	PVector readValues = ConfigurationChoice.getChoiceFromDat(sVarName);
        	if(readValues != null && readValues.size() > 0)
        	{
        		String subsystemValue = getConfigVar(sVarName);
        		String realValue = readValues.toString(0);
        		if(realValue.compareTo(subsystemValue) != 0)
        		{
        			setConfigVar(sVarName, realValue , true, objUI);
        		}
        	}
        }
	}
}
