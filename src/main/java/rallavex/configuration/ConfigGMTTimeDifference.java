package rallavex.configuration;

import rallavex.util.PVector;
import rallavex.util.trace.Trace;

///////////////////////////////////////////////////////////////////////////////
/// This class contains the handlers for the gmttimedifference variable.
/// When the user chooses a time difference from the GMT Time Difference choice
/// list, it will be set to the associated time zone from the Time Zone choice 
/// list.
final class ConfigGMTTimeDifference extends ConfigDefaultItem
{
    /**
     *  Translate the time zone in "time zone" into gmt time difference.
     * 
     * @return the gmt time.
     */
	public String get(String sVarName, boolean bDoChecks) 
    {
		// The timezone and gmttimedifference choice lists are parallel. The offset at the time
		// zone's index is returned. An unknown zone, or an offset list too short, gives "+00:00"
		// and an error trace.
		String sValue = "+00:00";
		String sTimeZone = "";
		if ( sVarName.equalsIgnoreCase("gmttimedifference") )
        {
			sTimeZone = getConfigVar("timezone");
			int nIndex = -1;
            PVector vecTimeZone = ConfigurationChoice.getChoices("timezone");
            PVector vecGMTTimeDiff = ConfigurationChoice.getChoices("gmttimedifference");
            if ( null != vecTimeZone )
                nIndex = vecTimeZone.indexOf(sTimeZone);
            if ( null != vecGMTTimeDiff && nIndex >= 0 && nIndex < vecGMTTimeDiff.size() )
            {
	            sValue = (String)vecGMTTimeDiff.get(nIndex);           
            }
            else
			{
			    Trace.traceError(
                    "Unable to find gmt offset for timezone " +
			        sTimeZone +    		            
			        ". Make sure gmttimedifference.choice has same number of lines as timezone.choice");
			}            
        }

		return sValue;   
	} // get
	
	/**
	 *  Set time zone from GMT time difference.
	 */
    public boolean set( String sVarName, String sVarValue ) 
    {
        // Stores the time zone at the offset's index, never gmttimedifference itself. An offset
        // not in the list stores "Europe_London". With duplicate offsets, the first matching zone
        // wins. Other variable names report success without storing.
        boolean bResult = true;       
		String sValue = "Europe_London";    //default if cannot indexOf

		if ( sVarName.equalsIgnoreCase("gmttimedifference") )
        {
        	 PVector vecTimeZone = ConfigurationChoice.getChoices("timezone");
        	 PVector vecGMTTimeDiff = ConfigurationChoice.getChoices("gmttimedifference");
            if ( null != vecGMTTimeDiff && null != vecTimeZone && vecGMTTimeDiff.indexOf(sVarValue) >= 0 && vecGMTTimeDiff.indexOf(sVarValue) < vecTimeZone.size() )
            {
                sValue = (String)vecTimeZone.get(vecGMTTimeDiff.indexOf(sVarValue));
            }
            bResult = super.set("timezone", sValue);                                                                                  
			getManager().postVarChangedMsg("timezone", sValue);     
        }

		return bResult;

    } // set

} // class ConfigGMTTimeDifference
