/*
 * Serves "config.<name>" by returning the raw configuration value, and "sconfig.<name>" by turning
 * a feature check into "True" or "False". Any other name gives "".
 */
package rallavex.api.status;

import rallavex.configuration.ConfigurationManager;

final class WebUIHandler extends DefaultHandler
{
    public String getValue(String sVarName)
    {
        String sResult = "";
        if (sVarName.startsWith("config"))
        {
            ConfigurationManager myMgr = ConfigurationManager.getInstance();
            int nIndex = sVarName.indexOf('.');
            // Without a dot, indexOf gives -1 and the whole name is kept, so plain "config" looks
            // up a config var named "config". Lower-casing makes the looked-up name
            // case-insensitive, although the prefix itself must be lower case.
            sVarName = sVarName.substring(nIndex+1).toLowerCase();
            sResult = myMgr.getConfigVar(sVarName);
        }
        else if (sVarName.startsWith("sconfig"))
        {
           ConfigurationManager myMgr = ConfigurationManager.getInstance();
           int nIndex = sVarName.indexOf('.');
           boolean bResult = false;
           sVarName = sVarName.substring(nIndex+1).toLowerCase();
           // Six names use dedicated static checks; any other name falls through to
           // isFeatureEnabled.
           if (sVarName.equals("mpenabled"))
           {
               bResult = ConfigurationManager.isMPEnabled();
           }
           else if (sVarName.equals("vgainenabled"))
           {
               bResult = ConfigurationManager.isVGAINEnabled();
           }
           else if(sVarName.equals("secondmonitorenabled"))
           {
               bResult = ConfigurationManager.isSecondMonitorEnabled();
           }
           else if(sVarName.equals("vcpclanvsxenabled"))
           {
               bResult = ConfigurationManager.isVCPCLanEnabled();
           }
           else if(sVarName.equals("hdvideoioenabled"))
           {
               bResult = ConfigurationManager.isHDVideoIOEnabled();
           }
           else if(sVarName.equals("ppcipcontentenabled"))
           {
               bResult = ConfigurationManager.isPPCIPContentEnabled();
           }
           else
           {
               bResult = myMgr.isFeatureEnabled(sVarName);
           }
           
           if (bResult)
               sResult = "True";
           else
               sResult = "False";
        }
        return sResult;
    }
}
