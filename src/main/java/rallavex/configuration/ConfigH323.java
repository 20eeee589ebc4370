/*
 * Validates the gatekeeper address and applies changes to the gatekeeper enable setting. isValid
 * runs the base check first, then rejects an address ending in ".0" or ".255". onChange routes
 * only gatekeeperenable to handle323UseGKChange, which updates GatekeeperStatus, refreshes the
 * video dial preference when needed, and posts a notification.
 */
package rallavex.configuration;

import rallavex.constants.GatekeeperStatus;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;

// This class contains the special handlers for the H.323 gatekeeper variables
final class ConfigH323 extends ConfigDefaultItem
{
    public boolean isValid(String sVarName,
                           String sVarValue,
                           IConfigUserFeedback objUI)
    {
        if (!super.isValid(sVarName, sVarValue, objUI))
        {
            return false;
        }

        boolean bResult = true;

        if (sVarName.equals("gkipaddress"))
        {
            if (sVarValue.endsWith(".0") || sVarValue.endsWith(".255"))
            {
                objUI.showMessage(sVarName, sVarValue, "ERROR_GKIP_INVALID");
                bResult = false;
            }
        }

        return bResult;
    }


    public boolean onChange(String sVarName,
                            String sVarValue,
                            IConfigUserFeedback objUI)
    {
        boolean bResult = true;

        if (sVarName.equals("gatekeeperenable"))
        {
            bResult = handle323UseGKChange(sVarValue, objUI);
        }

        return bResult;
    }

    protected boolean handle323UseGKChange(String sVarValue,
                                           IConfigUserFeedback objUI)
    {
        boolean    prevEnabled = GatekeeperStatus.gatekeeperEnabled();
        boolean bResult = true;

        // The gatekeeper is enabled unless the value starts with 'O'. The value must be non-empty,
        // because charAt(0) is read.
        GatekeeperStatus.enableGatekeeper(true);

        if (sVarValue.charAt(0) == 'O')
        {
            GatekeeperStatus.enableGatekeeper(false);
        }

        // prevEnabled is captured before the update, so only a real change after startup refreshes
        // the video dial preference.
        if(prevEnabled != GatekeeperStatus.gatekeeperEnabled() && ConfigurationManager.getInstance().isStartupConfigDone())
        {
            NetworkPreferenceConfig.updateUserNetworkPreference(
                    "networkvideodialpreference", objUI);
        }

        // Post a message about the gatekeeper setting change.
        Message messageNew = MessageFactory.getInstance().getMessage(
                8,
                42,
                ( String ) null );

        // The message is posted only when the factory returns one.
        if ( null != messageNew )
        {
            MessageRegistrar.getInstance().post(messageNew);
        }

        return bResult;
    }
}
