/*
 * Answers "True" when the configuration variable named by everything after the first dot holds
 * something other than "" or two double quotes. For example, "varnonnull.x.y" tests config var
 * "x.y".
 */
package rallavex.api.status;

import rallavex.configuration.ConfigurationManager;

final class VarNonNull extends DefaultHandler
{
    public String getValue(String sVarName)
    {
        String sResult = "False";
        String sTestVarName = null;

        int nDot = sVarName.indexOf('.');
        if ((nDot > 0) && (nDot + 1 < sVarName.length()))
        {
            ConfigurationManager myMgr = ConfigurationManager.getInstance();
            sTestVarName = sVarName.substring(nDot + 1);
            String sVarValue = myMgr.getConfigVar(sTestVarName);

            // Text with no dot, or nothing after the dot, skips this test and stays "False".
            if (!sVarValue.equalsIgnoreCase("") && !sVarValue.equalsIgnoreCase("\"\""))
                sResult = "True";
        }
        return sResult;
    }
}
