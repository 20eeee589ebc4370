/*
 * Validates and applies password and security settings. isValid adds a password format check to
 * the inherited checks and, on the embedded UI outside the out-of-box sequence, a YES/NO
 * confirmation. Entering or leaving the group toggles the UI's reboot marking. onChange switches
 * encryption and SNMP along with secure mode, and keeps sw and roomsw equal while useroompassword
 * is set.
 */
package rallavex.configuration;

import rallavex.interfaces.IGMSAgent;
import rallavex.interfaces.InterfaceStore;
import rallavex.util.BigBadMama;
import rallavex.util.trace.Trace;

/**
 * The password class does grouping; the group is marked as rebooting while
 * it is entered.
 *
 */
final class ConfigPassword extends ConfigDefaultItem
{
    public final boolean isValid(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        // Basic checks first
        if (!super.isValid(sVarName, sVarValue, objUI))
            return false;

        boolean bResult = true;
        if (!BigBadMama.isValidPassword(sVarValue))
        {
            // The user sees the PASSWORD_INVALID message and false is returned, so the value is
            // rejected.
            objUI.showMessage(sVarName, sVarValue, "PASSWORD_INVALID");
            bResult = false;
        } else
        {
            // ask for confirmation on the embedded UI, except during OOB
            if (!getManager().isRunningOOB() && objUI.isEmbeddedUI())
            {
                String[] arrBtnNames =
                        {
                        "YES", "NO"};
                // Button index 0 is YES; any other return, including NO, rejects the value.
                int nSelection = objUI.showModalMessage(sVarName, sVarValue, "SAVCHA", arrBtnNames);
                if (nSelection != 0)
                    bResult = false;
            }
        }

        return bResult;
    }// isValid()

    public boolean onGroupEntering(String sGroupName, IConfigUserFeedback objUI)
    {
        objUI.groupReboots(true);
        return true;
    }

    public boolean onGroupLeaving(String sGroupName, IConfigUserFeedback objUI)
    {
        objUI.groupReboots(false);
        return true;
    }

    public boolean onChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        boolean bResult = true;

        // Every securemode change, on or off, sets the reboot flag below; only True also drops the
        // GMS subscribers and forces encryption on.
        if (sVarName.equals("securemode"))
        {
            // The comparison is case-sensitive, so only the exact string True enters secure mode;
            // any other value takes the leaving path and turns SNMP on if it is off.
            if (sVarValue.equals("True"))
            {
                IGMSAgent gmsAgentInterface = (IGMSAgent) InterfaceStore.getInstance().get("IGMSAgent");
                if (gmsAgentInterface != null)
                    gmsAgentInterface.removeAllSubscribers();

                if (getConfigVar("encryptionenable").equals("False"))
                    setConfigVar("encryptionenable", "True", true, objUI);

                if (getConfigVar("snmpenabled").equals("True"))
                    setConfigVar("snmpenabled", "False", true, objUI);
            } else
            {
                // When leaving secure mode, turn on SNMP if it is off
                if (getConfigVar("snmpenabled").equals("False"))
                    setConfigVar("snmpenabled", "True", true, objUI);
            }

            getManager().setRebootFlag(true);
        } //if(securemode)
        //if SW or ROOMSW is changed, then set the other to the same value
        else if (sVarName.equals("sw") || sVarName.equals("roomsw"))
        {
            // Mirroring writes the partner variable with the inherited set and posts its change
            // message directly, instead of going through setConfigVar.
            if (getConfigVarBoolean("useroompassword"))
            {
                if (sVarName.equals("roomsw"))
                {
                    super.set("sw", sVarValue);
                    ConfigurationManager.getInstance().postVarChangedMsg("sw", sVarValue);
                } else
                {
                    Trace.traceDebug(this, new StringBuffer().append("onChange():  SW is changed and USE_ROOMPSWD is set, ")
                            .append("so changing ROOM_SW").toString());
                    super.set("roomsw", sVarValue);
                    ConfigurationManager.getInstance().postVarChangedMsg("roomsw", sVarValue);
                }
            }
        } else if (sVarName.equals("useroompassword"))
        {
            if (getConfigVarBoolean("useroompassword"))
            {
                // Turning the option on copies roomsw into sw; turning it off leaves both values
                // as they are.
                super.set("sw", getConfigVar("roomsw"));
                ConfigurationManager.getInstance().postVarChangedMsg("sw", getConfigVar("roomsw"));
            }
        }

        // Always true; the handler never reports the change as failed.
        return bResult;
    }//onChange
}
