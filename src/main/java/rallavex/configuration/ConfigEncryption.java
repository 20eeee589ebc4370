/*
 * Every variable it handles reads as "False" unless system encryption is on; otherwise the base
 * lookup is used.
 */
package rallavex.configuration;

import rallavex.constants.SystemType;

final class ConfigEncryption extends ConfigDefaultItem
{
    public String get(String sVarName, boolean bDoChecks)
    {
        String sValue = "False";

        if (SystemType.getEncryptionStatus())
        {
            sValue = super.get(sVarName, bDoChecks);
        }

        return sValue;
    }
}
