/*
 * Stores and serves the V.35 prefix/suffix records as one '|'-joined string. set replaces the
 * whole record list, which is stored under the name held in the profiles var. get lays the stored
 * records over the supported speed list. Each speed gets its record, or an empty "speed, ," entry,
 * in supported-speed order.
 */
package rallavex.configuration;

import rallavex.util.BigBadMama;
import rallavex.util.PVector;

final class ConfigV35Profiles extends ConfigDefaultItem
{
    public boolean set( String sVarName, String sVarValue )
    {
        boolean bResult = true;

        if (sVarName.equals("v35pfxsfx"))
        {
        	// Each '|'-separated line becomes one record, kept as given and in the same order, so
        	// this call replaces every stored record at once.
        	String[] sLines = BigBadMama.split(sVarValue, '|');
        	PVector vecPfxSfx = new PVector(sLines);
        	String sProfile = getConfigVar("profiles");
        	bResult = getManager().setMultiConfigVar(sProfile, vecPfxSfx);
                   
        }
        else
        {
            bResult = false;
        }
        return bResult;
    }
    
    
    public String get( String sVarName, boolean bDoChecks )
    {
        String sResult = null;
        if (sVarName.equals("v35pfxsfx"))
        {
        	String sProfile = getConfigVar("profiles");
        	PVector vecPfxSfx = getManager().getMultiConfigVar(sProfile);
        	PVector vecSpeeds = getManager().getSpeedSupportedVector();
        	String[] sFields = null;
        	
            // If either vector is missing, the overlay is skipped; supported speeds are still
            // listed, each with empty fields.
            if ((null != vecPfxSfx) && (null != vecSpeeds))
            {
                //now sync up the vectors so that every supported speed
                // that has a stored record gets it
            	
            	int nSize = vecPfxSfx.size();
            	for (int i = 0; i < nSize; i++)
            	{
            		String sData = vecPfxSfx.toString(i);
            		// A stored record with no comma has no speed field, so it is ignored.
            		int nIndex = sData.indexOf(',');
            		if (nIndex >= 0)
            		{
            			String sSpeed = sData.substring(0, nIndex);
            			nIndex = vecSpeeds.indexOf(sSpeed);
            			// A record whose speed is not a supported speed is dropped from the
            			// result.
            			if (nIndex >= 0)
            			{
            				sFields = BigBadMama.split(sData, ',');
            				// Records are padded to three fields, so "64" becomes "64, ," and
            				// "64,9" becomes "64,9,".
            				if ((null == sFields) || sFields.length == 1)
            				{
               					sData = sData.trim() + ", ,";
            				}
            				else if (sFields.length == 2)
            				{
               					sData = sData + ",";
            				}
            				vecSpeeds.setElementAt(sData, nIndex);
            			}
            		}
            	}
            	
            }
            if (null != vecSpeeds)
            {
            	int nSize = vecSpeeds.size();
            	for (int i=0; i < nSize; i++)
            	{
            		// Speeds with no stored record become "speed, ,". For example, speeds {64,128}
            		// with the record "64,9" give "64,9,|128, ,".
            		String sData = vecSpeeds.toString(i);
            		if (sData.indexOf(',') < 0)
            			sData = sData.trim() + ", ,";
            		if (null == sResult)
            			sResult = sData;
            		else
            			sResult = sResult + '|' + sData;
            	}
            }
        }
        // This is null for any other var name, when no speed vector exists, or when that vector is
        // empty.
        return sResult;
    }

}
