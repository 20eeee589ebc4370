package rallavex.configuration;

import rallavex.util.BigBadMama;
import rallavex.util.PVector;

/**
 *  Handles the API commands that add or delete the V.35 dial prefix/suffix
 *  values stored per speed in the profiles dat.
 *  Each record has the form "speed,prefix,suffix".
 */

final public class ConfigV35 extends ConfigDefaultItem 
{
    private final static int          PREFIX_OFFSET = 1;
    private final static int          SUFFIX_OFFSET = 2;

    private final static String  STRING_API_NO_VALUE = "<empty>";
    private final static String  EMPTY_PRE_POST_FIX_VALUES = ", , "; // empty prefix and suffix
    private final static char                DELIM           = ',';
    private final static String              EMPTY_VALUE     = " ";
    private final static int              VALID_PARTS_COUNT  = 3; 
    
    
    /**
     * Handles "apiv35addprepost" and "apiv35delprepost". Returns true only when a stored record
     * for the given speed was found, rewritten and the whole list saved back. An unknown name, a
     * missing profiles dat or no matching record returns false.
     */
    public boolean set( String sVarName, String sVarValue )
    {
    	boolean bResult = false;
    	if (sVarName.equals ("apiv35addprepost"))
    	{
    		String sParts[] = BigBadMama.split(sVarValue, DELIM);
    		
    		// The add command needs exactly "speed,prefix,suffix". Any other part count is ignored
    		// and returns false.
    		if (VALID_PARTS_COUNT == sParts.length)
    		{
    			ConfigurationManager cfg = ConfigurationManager.getInstance();
    			String sProfile = cfg.getConfigVar("profiles");
    			if (null != sProfile)
    			{
    				PVector pvecSpeeds = ConfigurationChoice.getChoiceFromDat(sProfile);
    				if (null != pvecSpeeds)
    				{
    					pvecSpeeds = normalizeToSupportedSpeeds (pvecSpeeds);
    					for (int i=0; null != pvecSpeeds && i < pvecSpeeds.size(); i++)
    					{
    						String sValue = String.valueOf(pvecSpeeds.elementAt(i));
	    					// Only the first record for the speed is changed, and the
	    					// method returns right after saving.
	    					if (sValue.startsWith(sParts[0] + DELIM))
	    					{
	    						String sNewValue = mergeRecords (sParts, sValue);
	    						if (null == sNewValue)
	    							return bResult;
	    						pvecSpeeds.setElementAt(sNewValue, i);
	    						cfg.setMultiConfigVar(sProfile, pvecSpeeds);
	    						return true;
	    					}
    					}
    				}
    			}
    			else
    			{
    				//can't read the profile because there isn't a dat for profiles,
    				// so just return false.
    				return bResult;
    			}
    		}
    	}
    	else if (sVarName.equals ("apiv35delprepost"))
    	{
    		// The delete command takes no part count check here. deleteMergeRecords decides what
    		// two or three parts mean.
    		String sParts[] = BigBadMama.split(sVarValue, DELIM);
			ConfigurationManager cfg = ConfigurationManager.getInstance();
			String sProfile = cfg.getConfigVar("profiles");
			if (null != sProfile)
			{
				PVector pvecSpeeds = ConfigurationChoice.getChoiceFromDat(sProfile);
				if (null != pvecSpeeds)
				{
					pvecSpeeds = normalizeToSupportedSpeeds (pvecSpeeds);
					for (int i=0; null != pvecSpeeds && i < pvecSpeeds.size(); i++)
					{
						String sValue = String.valueOf(pvecSpeeds.elementAt(i));
    					if (sValue.startsWith(sParts[0] + DELIM))
    					{
    						String sNewValue = deleteMergeRecords (sParts, sValue);
    						if (null == sNewValue)
    							return bResult;
    						pvecSpeeds.setElementAt(sNewValue, i);
    						cfg.setMultiConfigVar(sProfile, pvecSpeeds);
    						return true;
    					}
					}
				}
			}
			else
			{
				//can't read the profile because there isn't a dat for profiles,
				// so just return false.
				return bResult;
			}
       	}
        return bResult;
    }
    
    
    /**
     * Returns one record per supported speed, in supported-speed order. Stored record n is kept
     * only if it is for supported speed n; otherwise it becomes "speed, , ". Speeds past the end
     * of the stored list get empty records, and stored records beyond the supported count are
     * dropped. Example: supported {64,128,384} and stored {"64,9,1"} gives {"64,9,1", "128, , ",
     * "384, , "}. Returns null for a null or empty list or when no speed list exists.
     */
    protected PVector normalizeToSupportedSpeeds (PVector pvecSpeeds)
    {
		PVector pvecResults = null;
    	if ((null == pvecSpeeds) || (0 == pvecSpeeds.size()))
    		return pvecResults;
    	
    	String[] saSpeeds = ConfigurationManager.getInstance().getSpeedSupported();
		if (saSpeeds == null)
		{
			//this is an comp error
			return pvecResults;
		}
		
		int nSize = saSpeeds.length;
		// The lengths already match, so the list is returned as is, without checking each record
		// against its speed.
		if (nSize == pvecSpeeds.size())
		{
			return pvecSpeeds;
		}
		
		PVector pvecNewSpeeds = new PVector(nSize);
		ConfigurationManager cfg = ConfigurationManager.getInstance();
		if (null == cfg) 
		{
			//this is a comp error.
			return pvecResults;
		}

		StringBuffer sbValue = new StringBuffer(16);

		int nCurrentCount = 0;
		for (int i=0; i < nSize; i++)
		{
			if (null != pvecSpeeds)
			{
				if (nCurrentCount >= pvecSpeeds.size())
				{
					//we've processed the entire vector
					pvecSpeeds = null;
				}
			}
			if (null == pvecSpeeds)
			{
				//there are no custom speeds
				sbValue.setLength(0);
	    		sbValue.append (saSpeeds[i] + EMPTY_PRE_POST_FIX_VALUES);
	    	   	pvecNewSpeeds.add(sbValue.toString());
			}
			else
			{
				//we still have some overrides
	    		sbValue.setLength(0);
	    		sbValue.append (String.valueOf(pvecSpeeds.elementAt(nCurrentCount)));
	    		// While stored records remain, nCurrentCount equals i, so this speed and
	    		// saSpeeds[i] below are the same entry.
	    		if (sbValue.toString().startsWith(saSpeeds[nCurrentCount] + DELIM))
	    		{
	    			pvecNewSpeeds.add(sbValue.toString());
	    		}
	    		else
	    		{
	    	    	//override not found, so create one
	    	    	sbValue.setLength(0);
		    		sbValue.append (saSpeeds[i] + EMPTY_PRE_POST_FIX_VALUES);
		    	   	pvecNewSpeeds.add(sbValue.toString());
	    		}
	    		//this should only be incremented if there is still data to be read
				nCurrentCount++;
			}
		}
		pvecResults = pvecNewSpeeds;
		return pvecResults;
    }
    
    
    /**
     * A new prefix or suffix that is empty or a single space keeps the old value. Example: new
     * {"384", "", "9"} with old "384,1,2" gives "384,1,9". Returns null unless both sides have
     * exactly three parts.
     */
    protected String mergeRecords (String[] saNew, String sOld)
	{
		String sResult = null;
		if (VALID_PARTS_COUNT != saNew.length)
		{
			return sResult;
		}
		
		if (null == sOld)
		{
			//this is a comp error
			return sResult;
		}
		
		String[] saOld = BigBadMama.split(sOld, DELIM);
		if (VALID_PARTS_COUNT != saOld.length)
		{
			return sResult;
		}
		
		StringBuffer sBuffer = new StringBuffer(64);
		sBuffer.append (saNew[0]);
		sBuffer.append (DELIM);
		if ((saNew[PREFIX_OFFSET].equalsIgnoreCase(EMPTY_VALUE)) || (0 == saNew[PREFIX_OFFSET].length()))
			sBuffer.append (saOld[PREFIX_OFFSET]);
		else
			sBuffer.append (saNew[PREFIX_OFFSET]);
		sBuffer.append (DELIM);
		if ((saNew[SUFFIX_OFFSET].equalsIgnoreCase(EMPTY_VALUE)) || (0 == saNew[SUFFIX_OFFSET].length()))
			sBuffer.append (saOld[SUFFIX_OFFSET]);
		else
			sBuffer.append (saNew[SUFFIX_OFFSET]);
		return sBuffer.toString();
	}
	
    
    /**
     * With two parts the prefix is blanked and the old suffix kept. With three parts the given
     * prefix is written and the suffix is blanked, so "384,x,y" over "384,1,2" gives "384,x, ".
     * Any other count yields only "speed,". Returns null if the old record does not have three
     * parts.
     */
    protected String deleteMergeRecords (String[] saNew, String sOld)
	{
		String sResult = null;
		
		if (sOld == null)
		{
			return sResult;
		}
		
		String[] saOld = BigBadMama.split(sOld, DELIM);
		if (VALID_PARTS_COUNT != saOld.length)
		{
			return sResult;
		}
		
		StringBuffer sBuffer = new StringBuffer(64);
		sBuffer.append (saNew[0]);
		sBuffer.append (DELIM);
		
		if (saNew.length == 2)  // clear the prefix, keep the old suffix
		{
			sBuffer.append (EMPTY_VALUE);
			sBuffer.append (DELIM);
			sBuffer.append (saOld[SUFFIX_OFFSET]);	
		}
		else if (saNew.length == VALID_PARTS_COUNT)
		{
			sBuffer.append (saNew[PREFIX_OFFSET]);
			sBuffer.append (DELIM);
			sBuffer.append (EMPTY_VALUE);
		}
		
		return sBuffer.toString();
	}
    
}
