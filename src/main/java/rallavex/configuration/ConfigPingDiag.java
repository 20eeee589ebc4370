package rallavex.configuration;

import rallavex.util.BigBadMama;

/**
 * This class provides special handling for the ping diagnostic address
 *
 */
final class ConfigPingDiag extends ConfigDefaultItem
{
    public String get(String sVarName, boolean bDoChecks)
    {
        // Custom handler used to make sure that the ping
        // value will be echoed on the screen properly
        String rc = Configuration.get(sVarName);
        // With checks, an unset value falls back to dialnumber, and anything that is not a valid
        // IP address comes back as "".
        if (bDoChecks)
        {
            if (rc == null || rc.length() == 0)		// Not config yet
            {
                rc = Configuration.get("dialnumber");
            }
            if (!BigBadMama.validIPAddress(rc))		// Reset to empty
                rc = "";
        }
        // Without checks, the stored value is returned as is, even if it is null.
        return (rc);
    }//get(varname, perform checks)
}
