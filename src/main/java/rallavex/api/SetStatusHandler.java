/*
 * Sets a status variable from a translated action of the form name|value and writes the outcome to
 * the client. The value part is evaluated as an expression before it is stored through the status
 * variable manager. In the success response the raw value text is replaced by the translated
 * result of the evaluated value, and then variables and parameters are filled in.
 */
package rallavex.api;

import rallavex.api.status.StatusVarManager;
import rallavex.util.BigBadMama;

final class SetStatusHandler implements IAPICmdHandler {
    public boolean onCommand(CommandProcessor processor,
                             CommandInfo cmdInfo,
                             IAPIClient objClient) {

        boolean bResult = true;

        // See if there is a mapping for replacing variables or aliasing commands
        String sFinalAction = cmdInfo.getTranslatedAction(processor, false); // false => return in raw form
    
        int nIndex = (null == sFinalAction) ? -1 : sFinalAction.indexOf('|');
        String sVarName = sFinalAction;
        String sVarValue = "";

        String sReplaceString = null;
        String sMainCmd = cmdInfo.getMainCommand();
	
        StatusVarManager statusMgr = StatusVarManager.getInstance();

        // For "vol|3", nIndex is 3, the name becomes "vol" and the value "3"; "vol|" leaves the
        // value empty; an action with no '|' keeps the whole text as the name, with an empty value
        // and no replacement.
        if (nIndex > 0) {
            sVarName = sFinalAction.substring(0, nIndex);

            if (++nIndex < sFinalAction.length()) {
                sVarValue = sFinalAction.substring(nIndex);
            }

            sReplaceString = sVarValue; // Save the replace string from which to build the result
            sVarValue = APIUtils.evalExpression(sVarValue);
        } else if (nIndex == 0) {
            // A leading '|' gives no name, and so does a null action, so either one ends in the
            // illegal-parameters reply and false.
            sVarName = null;
        }

        String sResult = "";
        if ((null != sVarName) && (sVarName.length() > 0)) {

            // try to set the status var value
            if (false == statusMgr.setVar(sVarName, sVarValue)) {
                sResult = processor.getMsgForIllegalParams(cmdInfo);
            } else {
                String sSuccessRespFmt = cmdInfo.getResponse();

                if (null != sReplaceString) {
                    sSuccessRespFmt = BigBadMama.replaceString(sSuccessRespFmt, sReplaceString, processor.translateResult(sMainCmd, sVarValue));
                }
                
                sSuccessRespFmt = APIUtils.substituteVars(sSuccessRespFmt, true, cmdInfo.getMainCommand(), processor);

                sResult = APIFormatter.format(sSuccessRespFmt, cmdInfo.getParamsArray());
            }
            
            objClient.writeResponse(cmdInfo, sResult);
        }
        else {
            sResult = processor.getMsgForIllegalParams(cmdInfo);
            objClient.writeResponse(cmdInfo, sResult);  
            
            bResult = false;
        }

        return bResult;
    }
}
