/*
 * Answers translateparam and translateresult commands by mapping each command parameter through
 * the processor's value translator and formatting the response with the mapped values. Any other
 * custom command leaves the value array null when the response is formatted.
 */
package rallavex.api;

final class TranslateCmd implements IAPICmdHandler {

    public boolean onCommand(CommandProcessor processor,
                             CommandInfo cmdInfo,
                             IAPIClient objClient) {
        boolean bResult = true;

        String sCmdType = cmdInfo.getCustomCommand();
        String sResponse = cmdInfo.getResponse();
        String [] sParams = cmdInfo.getParamsArray();
        String [] sTranslatedValues = null;

        if (sCmdType.equals("translateparam")) {
            sTranslatedValues = translateValues(true, sParams, processor);
        } else if (sCmdType.equals("translateresult")) {
            sTranslatedValues = translateValues(false, sParams, processor);
        }

        sResponse = APIFormatter.format(sResponse,sTranslatedValues);
        objClient.writeResponse(cmdInfo, sResponse);

        return bResult;
    }

    public String[] translateValues(boolean bTranslateParams, String[] sParams, IValueTranslator translator) {
        String[] sTranslatedValues = new String[sParams.length];
        String sValue = null;

        // Each value starts as the original parameter and is replaced only by a non-null
        // translation; with params {"a","b"}, a translation "x" for "a" and none for "b" gives
        // {"x","b"}.
        for (int i = 0; i < sParams.length; i++) {
            sTranslatedValues[i] = sParams[i];
            
            if (bTranslateParams) {
                sValue = translator.translateParam(null, sParams[i]);
            } else {
                sValue = translator.translateResult(null, sParams[i]);
            }
            
            if (null != sValue) {
                sTranslatedValues[i] = sValue;
            }
        }

        return sTranslatedValues;
    }
}
