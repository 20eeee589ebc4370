/*
 * Runs the "setconfig" command. The translated action is a '|'-separated list of "var=value"
 * assignments, which are applied in order through the configuration manager. Each var's previous
 * value is saved before it is set, so that when an entry is malformed or a set is refused, the
 * vars already set are restored in reverse order. Only when every assignment succeeds are the new
 * values quoted and placed into the command's response template, and only then does the method
 * return true.
 */
package rallavex.api;

import rallavex.configuration.ConfigurationManager;
import rallavex.util.BigBadMama;
import rallavex.util.trace.Trace;

/**
 * The handler for the "setconfig" API command
 */
class ConfigSetHandler extends ConfigHandler
{
    /** 
     * Handles the "setconfig" API command 
     */
    public boolean onCommand(CommandProcessor processor, CommandInfo cmdInfo,
            IAPIClient objClient)
    {
        boolean bReportGeneralFailure = false;
        boolean bResult = false;
        final String sMainCmd = cmdInfo.getMainCommand();

        // Pads the parameters to their maximum count before the action is translated and its
        // variables are substituted.
        cmdInfo.expandToMaxParams();

        String sAction = cmdInfo.getTranslatedAction(processor, true);
        sAction = APIUtils.substituteVars(sAction, false, sMainCmd, processor);

        if(null != sAction)
        {
            // For example, "a=1|b=2" gives two entries, and the three arrays below are indexed by
            // entry position.
            final String sDoSets[] = BigBadMama.split(sAction, '|');
            final int nCount = sDoSets.length;
            final ConfigurationManager cfgMgr = ConfigurationManager
                    .getInstance();

            int nPos;
            final String sConfigVars[] = new String[nCount];
            final String sConfigCurrentValues[] = new String[nCount];
            final String sConfigNewValues[] = new String[nCount];

            for(nPos = 0; nPos < nCount; nPos++)
            {
                String[] sExpression = BigBadMama.split(sDoSets[nPos], '=');

                // "a=1=2" or "a" gives a part count other than two and ends the loop as a general
                // failure.
                if(2 != sExpression.length)
                {
                    // malformed action error
                    bReportGeneralFailure = true;
                    break;
                }

                if(null == sExpression[0])
                {
                    // malformed action error for something like =0
                    bReportGeneralFailure = true;
                    break;
                }

                // Save current value
                sConfigCurrentValues[nPos] = cfgMgr
                        .getConfigVar(sExpression[0]);

                if(null == sExpression[1])
                {
                    // malformed action with no value to the right of =
                    bReportGeneralFailure = true;
                    break;
                }

                // This entry has a config var
                sConfigVars[nPos] = sExpression[0];

                // Determine the config var's new value
                sConfigNewValues[nPos] = translateValueToken(
                        sExpression[1], sMainCmd, processor);

                // Attempt to set to the new value in the config manager
                // and stop trying any more if this one is a failure
                if(false == cfgMgr.setConfigVar(sConfigVars[nPos],
                        sConfigNewValues[nPos], false,
                        objClient.getConfigFeedbackObject()))
                {
                    final String sResults = processor.getMsgForIllegalParams(cmdInfo);
                    objClient.writeResponse(cmdInfo, sResults);
                    break;
                }
                else if(cmdInfo.shouldTranslateResults())
                {
                    // The translated result replaces the stored new value only for the response
                    // text; the config var keeps the value that was set.
                    String sTemp = processor.translateResult(sMainCmd,
                            sConfigNewValues[nPos]);
                    if(null != sTemp)
                    {
                        sConfigNewValues[nPos] = sTemp;
                    }
                    sExpression = null;
                }
            }

            // nPos stops short of nCount only after a break. The restore then starts at nPos - 1,
            // so the entry that failed is not set again.
            if(nPos != nCount)
            {
                // An error occurred attempting to set so attempt to restore
                for(int j = nPos - 1; j >= 0; j--)
                {
                    if(null != sConfigVars[j])
                    {
                        if(!cfgMgr.setConfigVar(sConfigVars[j],
                                sConfigCurrentValues[j],
                                false,
                                objClient.getConfigFeedbackObject()))
                        {
                            Trace.traceWarning(
                                    "Failed to restore " +
                                    "previous config variable values in " +
                                    "setconfig, command:" +
                                    cmdInfo.getMainCommand());
                        }
                    }
                }
            }
            else
            {
                String sResponse, sResults;

                // All sets occured successfully
                APIUtils.quoteStrings(sConfigNewValues);

                sResponse = APIUtils.substituteVars(cmdInfo
                        .getResponse(), cmdInfo
                        .shouldTranslateResults(), sMainCmd, processor);
                sResults = APIFormatter.format(sResponse,
                        sConfigNewValues);
                // A null from the formatter leaves the method returning false without writing a
                // reply.
                if(null != sResults)
                {
                    objClient.writeResponse(cmdInfo, sResults);
                    bResult = true;
                }
            }
        }
        else
        {
            final String sResults = processor
                    .getMsgForIllegalParams(cmdInfo);
            objClient.writeResponse(cmdInfo, sResults);
        }

        // Reported after any restore, so malformed input gets a general failure on top of the
        // rollback.
        if(bReportGeneralFailure)
        {
            reportGeneralFailure(cmdInfo, "setconfig");
        }

        return bResult;
    }
}
