/*
 * Validates and reacts to dialing-related configuration variables. isValid runs the base check
 * first and then applies per-variable rules, showing a message through the feedback object when it
 * refuses a value. onChange keeps dependent variables consistent after a value is accepted, and
 * hands call-type edits to handleCallTypeChange so the primary and secondary preferences do not
 * conflict. Some dependents are written through setConfigVar with the feedback object; others are
 * written directly through set or Configuration.set and then announced with postVarChangedMsg.
 */
package rallavex.configuration;

import rallavex.constants.SystemSetting;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.util.trace.Trace;

// This class contains the special handlers for the DIAL_CONFIG variables
final class ConfigDial extends ConfigDefaultItem
{
    /**
     * Returns false to reject the proposed value. Per-variable rules run only when the base class
     * accepts it.
     */
    public boolean isValid(String sVarName,
                           String sVarValue,
                           IConfigUserFeedback objUI)
    {
        boolean bResult = super.isValid(sVarName, sVarValue, objUI);

        if (bResult)
        {
            // Encryption and H.239 settings cannot change while the system is in a call.
            if (sVarName.equals("encryptionenable"))
            {
                if (ConfigurationManager.isSystemInCall())
                {
                    bResult = false;
                    objUI.showMessage(sVarName,
                                      sVarValue,
                                      "WARNING_ENCRYPTION_CHANGE_INVALID",
                                      -1);
                }
            }
            else if (sVarName.equals("validateaccountnumber"))
            {
                // These checks are skipped during system validation, so stored values are not
                // rejected then.
                if (!getManager().isDoingSystemValidation())
                {
                    boolean bRequireAcctNum =
                             getConfigVarBoolean("requireaccountnumber");
                    // Refused with only a trace message, so the user sees no explanation.
                    if (!bRequireAcctNum)
                    {
                        Trace.traceDebug(this,
                                         sVarName +
                                         " can't be changed when requireaccountnum is unchecked");
                        bResult = false;
                    }
                    else if (isTrue(sVarValue))
                    {
                        // Turning validation on needs a global management URL. An empty value or
                        // "---" counts as not configured.
                        String sGMSURL = getConfigVar("globalmanurl");
                        if (sGMSURL.length() <= 0 ||
                            sGMSURL.equals("---"))
                        {
                            objUI.showMessage(sVarName,
                                              sVarValue,
                                              "GMSVALIDATEACCOUNT_HELP",
                                              -1);
                            bResult = false;
                        }
                    }
                }
            }
            else if (sVarName.equals("h239enable"))
            {
                if (ConfigurationManager.isSystemInCall())
                {
                    objUI.showMessage(sVarName, sVarValue, "CANNOT_SAVE_INACALL", -1);
                    bResult = false;
                }
            }
        }

        return bResult;
    }

    /**
     * Called after a value is accepted. Every branch returns true, because handleCallTypeChange
     * always returns true.
     */
    public boolean onChange(String sVarName,
                            String sVarValue,
                            IConfigUserFeedback objUI)
    {
        boolean bResult = true;

        // Each call-type branch passes the other preference's stored value, so the pair is always
        // checked as a whole.
        if (sVarName.equals("primarycalltype"))
        {
            String sSecondary = getConfigVar("secondarycalltype");
            bResult = handleCallTypeChange(sVarValue, sSecondary, true);
        }
        else if (sVarName.equals("secondarycalltype"))
        {
            String sPrimary = getConfigVar("primarycalltype");
            bResult = handleCallTypeChange(sPrimary, sVarValue, false);
        }
        else if (sVarName.equals("usecalllog"))
        {
            // Turning the call log off also turns off main-screen call history. If the snap button
            // shows call history, it is switched to "Off" as well, since both depend on the log.
            if (!isTrue(sVarValue))
            {
                setConfigVar("mainscreencallhistory",
                             "False",
                             true,
                             objUI);
                if("callhistory".equalsIgnoreCase(getManager().getConfigVar("snapbuttonoption")))
                {
                    getManager().setConfigVar("snapbuttonoption", "Off", true, objUI);

                }
            }
        }
        else if (sVarName.equals("mainscreencallhistory"))
        {
            // The reverse rule: showing history on the main screen forces the call log on if it is
            // not already on.
            if (isTrue(sVarValue))
            {
                String sVal = Configuration.get ("usecalllog");
                if (!isTrue(sVal))
                    setConfigVar("usecalllog",
                                 "True",
                                 true,
                                 objUI);
            }
        }
        else if (sVarName.equals("requireaccountnumber"))
        {
            // Turning off the account-number requirement also clears account validation, matching
            // the rule in isValid.
            if (!isTrue(sVarValue))
            {
                set("validateaccountnumber", "False");
                // set() stores the value without the usual notification, so the change is posted
                // here explicitly.
                getManager().postVarChangedMsg("validateaccountnumber", "False");
            }
        }
        else if (sVarName.equals("enablempdemo"))
        {
            boolean value = rallavex.util.Math.atoiBoolean(sVarValue); //enable / disable
            // When the demo is turned off while the MP key is valid, a status message carrying the
            // pair "enablempdemo","True" is posted.
            if(value == false && ConfigurationManager.isMPKeyValid())
            {
                 // Post a status message for the MP demo setting
                 String data[]={"enablempdemo","True"};
                 Message msg = MessageFactory.getInstance().getMessage(
                         4,
                         18,
                         data,
                         null);
                 MessageRegistrar.getInstance().post(msg);
            }
            // The system setting follows the new value in every case, whether or not a message was
            // posted.
            SystemSetting.setMPDemoEnabled(value);
        }

        return bResult;
    } // onChange(...)

    /**
     * Resolves a conflict by rewriting whichever preference the user did not edit. Both values
     * must be non-empty, and the secondary value must have at least two characters when the
     * secondary was edited.
     */
    public boolean handleCallTypeChange(String sPrimaryCallPref,
                                        String sSecondaryCallPref,
                                        boolean bPrimaryChanged)
    {
        // Identical preferences conflict. If the primary was edited, the secondary becomes "None".
        // Otherwise the primary is rewritten from the secondary.
        if (sPrimaryCallPref.equals(sSecondaryCallPref))
        {
            if (bPrimaryChanged)
            {
                Configuration.set("secondarycalltype", "None");
                getManager().postVarChangedMsg("secondarycalltype", "None");
            }
            else
            {
                // A 'P' in the second character gives "ISDN", and anything else gives "IP". For
                // example, secondary "IP" yields primary "ISDN", and secondary "ISDN" yields
                // primary "IP".
                char chIface = sSecondaryCallPref.charAt(1);
                sPrimaryCallPref = "IP";
                if (chIface == 'P')
                    sPrimaryCallPref = "ISDN";
                Configuration.set("primarycalltype", sPrimaryCallPref);
                getManager().postVarChangedMsg("primarycalltype", sPrimaryCallPref);
            }
        }
        else if (sPrimaryCallPref.charAt(0) == 'M' &&
                 sSecondaryCallPref.charAt(0) != 'N')
        {
            // A primary beginning with 'M' allows only a secondary beginning with 'N'. The same
            // rewrite rules as above apply.
            if (bPrimaryChanged)
            {
                Configuration.set("secondarycalltype", "None");
                getManager().postVarChangedMsg("secondarycalltype", "None");
            }
            else
            {
                char chIface = sSecondaryCallPref.charAt(1);
                sPrimaryCallPref = "IP";
                if (chIface == 'P')
                    sPrimaryCallPref = "ISDN";
                Configuration.set("primarycalltype", sPrimaryCallPref);
                getManager().postVarChangedMsg("primarycalltype", sPrimaryCallPref);
            }
        }

        // A conflict is always corrected rather than rejected.
        return true;
    } // handleCallTypeChange(...)

}
