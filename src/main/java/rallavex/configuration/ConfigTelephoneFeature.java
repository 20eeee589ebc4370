/*
 * Checks and propagates edits to telephone call-forwarding, coverage and access-code settings for
 * H.323 and SIP. Both isValid and onChange run the superclass step first and stop if it fails.
 * They then route on whether the variable name contains "h323" or "sip", choosing a
 * gatekeeper-specific or registrar-specific handler from the status queried at call time. Three
 * static tables tie each enable flag to the variables it depends on. Validation refuses to switch
 * a flag on while its number or access code is empty, onChange clears a flag once its number is
 * emptied, and forward-all is kept exclusive of the other forwarding modes.
 */
package rallavex.configuration;

import rallavex.constants.GatekeeperStatus;
import rallavex.constants.SIPRegistrarStatus;

public final class ConfigTelephoneFeature extends ConfigDefaultItem
{
    /**
     * Each row is an H.323 enable flag, its forwarding number, and an optional second number that
     * can also satisfy the flag; only coverage has one.
     */
    private static final String[][] MS_H323FEATURES = {
        {"enableh323forwardallcalls", "h323forwardallcallsnumber", null},
        {"enableh323forwardonnoanswer", "h323forwardonnoanswernumber", null},
        {"enableh323forwardwhenbusy", "h323forwardwhenbusynumber", null},
        {"enableh323coverage","h323coveragenumber","h323coveragenumber1"}
    };
    
    /**
     * Each row is an access-code variable and the enable flag that needs it, or null when no flag
     * depends on that code; the column 0 names are what isAvayaOnly recognizes.
     */
    private static final String[][] MS_AVAYA_ONLY_FEATURE = {
        {"h323forwardallcallsaccess", "enableh323forwardallcalls"},
        {"h323forwardonnoansweraccess", "enableh323forwardonnoanswer"},
        {"h323forwardwhenbusyaccess", "enableh323forwardwhenbusy"},
        {"h323coverageaccess", "enableh323coverage"},
        {"h323conferenceaccess", null},
        {"h323dropaccess", null},
        {"h323transferaccess", null},
        {"h323holdaccess", null}    
    };
    
    
    /**
     * Each row is a SIP enable flag and its forwarding number; isValidSIP refuses to enable these
     * flags unless isNortelAvailable() reported true.
     */
    private static final String[][] MS_NORTEL_ONLY_FEATURE = {
        {"enablesipforwardallcalls", "sipforwardallcallsnumber"},
        {"enablesipforwardonnoanswer", "sipforwardonnoanswernumber"},
        {"enablesipforwardwhenbusy", "sipforwardwhenbusynumber"}
    };
    
    
    /**
     * True only when the name is an access-code variable from column 0; the enable flags in column
     * 1 do not count.
     */
    private boolean isAvayaOnly(String sVarName)
    {
        boolean rc = false;
        int index = 0;
        
        for (index=0; index<MS_AVAYA_ONLY_FEATURE.length && (!rc); index++)
        {
            if (sVarName.equals(MS_AVAYA_ONLY_FEATURE[index][0]))
                rc = true;
        }    
        
        return rc;
    }
   
    public boolean isValid (String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
       boolean rc = super.isValid(sVarName, sVarValue, objUI);
       if (rc == true)
       {
           // Names are matched by substring, and "h323" is tested first, so a name containing
           // neither "h323" nor "sip" keeps the superclass result.
           if (sVarName.indexOf("h323") != -1)
           {
               boolean avayaGatekeeper = GatekeeperStatus.isAvayaAvailable();
               if (avayaGatekeeper)
                   rc = isValidH323Avaya(sVarName, sVarValue, objUI);
               else
                   rc = isValidH323(sVarName, sVarValue, objUI);
           }
           else if (sVarName.indexOf("sip") != -1)
           {
               boolean nortelSIP = SIPRegistrarStatus.isNortelAvailable();
               if (nortelSIP)
                   rc = isValidSIPNortel(sVarName, sVarValue, objUI);
               else
                   rc = isValidSIP(sVarName,sVarValue,objUI);
           }
       }
       return rc; 
    }
    
    /**
     * True only for the SIP enable flags in column 0, not for their number variables.
     */
    private boolean isNortelOnly(String sVarName)
    {
        boolean rc = false;
        
        int index = 0;
        for (index=0; (index<MS_NORTEL_ONLY_FEATURE.length) && (!rc); index++)
        {
            rc = sVarName.equals(MS_NORTEL_ONLY_FEATURE[index][0]);
        }
        
        return rc;
    }
    
    
    /**
     * On the registrar-specific path, enabling a SIP forwarding flag is allowed only if its number
     * is already set; disabling it, or changing any other variable, passes.
     */
    private boolean isValidSIPNortel(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        boolean value = rallavex.util.Math.atoiBoolean(sVarValue);
        boolean rc = true;
        
        if (value)
        {
            int index = 0;
            for (index=0; index<MS_NORTEL_ONLY_FEATURE.length; index++)
            {
                if (sVarName.equals(MS_NORTEL_ONLY_FEATURE[index][0]))
                {
                    String requiredAddress = getConfigVar(MS_NORTEL_ONLY_FEATURE[index][1]);
                    if (requiredAddress.length() <= 0)
                    {
                        rc = false;
                    }

                    break;
                }
            }
        }
        
        return rc;
    }
    
    
    /**
     * On the generic SIP path, any attempt to enable one of the MS_NORTEL_ONLY_FEATURE flags is
     * refused, whatever its number holds.
     */
    private boolean isValidSIP(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        boolean value = rallavex.util.Math.atoiBoolean(sVarValue);
        boolean rc = true;
        
        if (value)
        {
            if (isNortelOnly(sVarName) == true)
                rc = false;
        }
        
        return rc;
    }
    
    
    /**
     * Generic H.323 check, also reached from the gatekeeper-specific path for non-access
     * variables. Only enabling is checked: access-code variables are refused, and an enable flag
     * listed in MS_H323FEATURES needs a number in its primary or, failing that, its alternate
     * variable.
     */
    private boolean isValidH323(String sVarName,String sVarValue, IConfigUserFeedback objUI)
    {
      boolean value = rallavex.util.Math.atoiBoolean(sVarValue);
      boolean rc = true;

      if (value)    
      { 
          rc = !(isAvayaOnly(sVarName) && value);
      
        if (rc)
        {
          int count = MS_H323FEATURES.length;
          int index = 0;
          boolean done = false;
         
          for (index = 0; (index < count) && (!done); index++)
          {           
              if (MS_H323FEATURES[index][0].equals(sVarName))
              {
                  done = true;
                  // For example, enabling enableh323coverage with h323coveragenumber empty but
                  // h323coveragenumber1 holding "4400" fails this test and then passes through the
                  // alternate check below.
                  rc = getConfigVar(MS_H323FEATURES[index][1]).length() > 0 ;
                  if (!rc && (null != MS_H323FEATURES[index][2]))
                  {
                      rc = getConfigVar(MS_H323FEATURES[index][2]).length() > 0 ;
                  }
              }    
          }      
        }
      }
      return rc;
    }


    /**
     * On the gatekeeper-specific path, enabling a flag listed in column 1 requires its access code
     * to be non-empty; rows with a null flag never match because equals(null) is false.
     */
    private boolean isValidH323Avaya(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        boolean value = rallavex.util.Math.atoiBoolean(sVarValue);
        boolean rc = true;
       
        boolean done = false;
      
      if (value)
      {
          int index = 0;
          for (index = 0; (index < MS_AVAYA_ONLY_FEATURE.length) && (!done); index++)
          {   
              if (sVarName.equals(MS_AVAYA_ONLY_FEATURE[index][1]))
              {
                  rc = getConfigVar(MS_AVAYA_ONLY_FEATURE[index][0]).length() > 0;
                  done = true;
              }
          }
      }
      
      
      // Access variables skip the generic check here, because isValidH323 would refuse enabling
      // them.
      if (rc && !isAvayaOnly(sVarName))
      {
          // The generic H.323 checks still apply, except to the access variables themselves.
          rc = isValidH323(sVarName, sVarValue, objUI);
      }
      
      return rc;
    }


    /**
     * Dispatch mirrors isValid, so a failed superclass onChange stops every dependent flag update
     * below.
     */
    public boolean onChange (String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        boolean rc = super.onChange(sVarName, sVarValue, objUI);
        if (rc == true) 
        {
            if (sVarName.indexOf("h323") != -1)
            {
                boolean avayaGatekeeper = GatekeeperStatus.isAvayaAvailable();
                if (avayaGatekeeper)
                    rc = onChangeH323Avaya(sVarName, sVarValue, objUI);
                else
                    rc = onChange323(sVarName, sVarValue, objUI);
            }
            else if (sVarName.indexOf("sip") != -1)
            {
                boolean nortelSIP = SIPRegistrarStatus.isNortelAvailable();
                if (nortelSIP)
                    rc = onChangeSIPNortel(sVarName, sVarValue, objUI);
                else
                    rc = onChangeSIP(sVarName, sVarValue, objUI);
            }        
        }
        return rc;        
    }
    
            
    /**
     * Keeps enable flags consistent after a change: emptying a number clears its flag, and
     * enabling one forwarding mode clears the conflicting ones. It always returns true.
     */
    public boolean onChange323(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        boolean value = rallavex.util.Math.atoiBoolean(sVarValue);
        boolean rc = true;
        
        // Only an empty value triggers clearing. Matching against column 2 handles the coverage
        // alternate, and break stops at the first row that matches either column.
        if (sVarValue.length() <= 0)
        {
            int index = 0;
            for (index=0; index<MS_H323FEATURES.length; index++)
            {
                if (sVarName.equals(MS_H323FEATURES[index][1]))
                {
                    boolean disableCheck = true;
                    // For coverage, emptying h323coveragenumber leaves enableh323coverage on while
                    // h323coveragenumber1 is still set, and vice versa below.
                    if (null != MS_H323FEATURES[index][2])
                    {
                        // disable only if the alternate number is empty too
                        disableCheck = getConfigVar(MS_H323FEATURES[index][2]).length() <= 0;
                    }
                    
                    if (disableCheck)
                    {    
                        setConfigVar(MS_H323FEATURES[index][0], "False", true, objUI);
                    }
                    break;
                }
                else if (sVarName.equals(MS_H323FEATURES[index][2]))
                {
                    if (getConfigVar(MS_H323FEATURES[index][1]).length() <= 0)
                    {
                        setConfigVar(MS_H323FEATURES[index][0], "False", true, objUI);
                    }
                    break;
                }
            }
        }

        // Forward-all and the other three modes are exclusive: enabling forward-all clears busy,
        // no-answer and coverage, and enabling any of those clears forward-all.
        if (rc && value)
        {
            if (sVarName.equals("enableh323forwardallcalls"))
            {
                setConfigVar("enableh323forwardwhenbusy", "False", true, objUI);
                setConfigVar("enableh323forwardonnoanswer", "False", true, objUI);
                setConfigVar("enableh323coverage", "False", true, objUI);
            }
            else if (sVarName.equals("enableh323forwardwhenbusy") ||
                     sVarName.equals("enableh323forwardonnoanswer") ||
                     sVarName.equals("enableh323coverage"))
            {
                setConfigVar("enableh323forwardallcalls", "False", true, objUI);
            }
        }
        
        return rc;
    }
    

	/**
	 * Clears the dependent enable flag when an access code is emptied, then always applies the
	 * generic onChange323 rules as well; it always returns true.
	 */
	public boolean onChangeH323Avaya (String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        boolean value = rallavex.util.Math.atoiBoolean(sVarValue);
        boolean rc = true;
        
        if (sVarValue.length() <= 0)
        {
           int index = 0;
           boolean done = false;
           for (index=0; (index<MS_AVAYA_ONLY_FEATURE.length) && (!done); index++)
           {
               if (sVarName.equals(MS_AVAYA_ONLY_FEATURE[index][0]))
               {
                   done = true;
                   setConfigVar(MS_AVAYA_ONLY_FEATURE[index][1], "False", true, objUI);
               }
           }
        }
        
        
        if (rc)
            rc = onChange323(sVarName,sVarValue, objUI);
        
        return rc;
    }
    
    
	/**
	 * Behaves exactly like onChangeSIP; registrar availability changes only validation, not the
	 * follow-up updates.
	 */
	public boolean onChangeSIPNortel (String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        return onChangeSIP(sVarName,sVarValue, objUI);
    }
  
  	/**
  	 * Same pattern as onChange323 for SIP, without an alternate number or coverage: emptying a
  	 * number clears its flag, and forward-all excludes busy and no-answer. It always returns true.
  	 */
  	public boolean onChangeSIP(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        boolean value = rallavex.util.Math.atoiBoolean(sVarValue);
        boolean rc = true;
        
        int index = 0;
        for (index=0; index<MS_NORTEL_ONLY_FEATURE.length; index++)
        {
            // Only the number variables in column 1 are matched here; emptying an enable flag
            // itself changes nothing.
            if (sVarName.equals(MS_NORTEL_ONLY_FEATURE[index][1]))
            {
                if (sVarValue.length() <= 0)
                {
                    setConfigVar(MS_NORTEL_ONLY_FEATURE[index][0], "False", true, objUI);
                }
                break;
            }
        }
        
        if (rc)
        {

          if (value)
          {
              if (sVarName.equals("enablesipforwardallcalls"))
              {
                  setConfigVar("enablesipforwardwhenbusy", "False", true, objUI);
                  setConfigVar("enablesipforwardonnoanswer", "False", true, objUI);
              }
              else if (sVarName.equals("enablesipforwardwhenbusy") ||
                       sVarName.equals("enablesipforwardonnoanswer"))
              {
                  setConfigVar("enablesipforwardallcalls", "False", true, objUI);
              }
          }        
        }
        
        return rc;  
    }
  
}
