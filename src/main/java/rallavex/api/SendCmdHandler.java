/*
 * Runs an API command by sending its translated action to the native layer and writing a reply to
 * the client. A missing action gets the illegal-parameters message. Without a leading '!' a result
 * object is passed so the native result code and string can be checked. On success the response
 * format is filled from the native result string when there is one, otherwise from the command
 * parameters. A native failure writes the command's _illegalparams string and returns false.
 */
package rallavex.api;

import rallavex.nativeaccess.CmdResult;
import rallavex.nativeaccess.NativeAccess;

final class SendCmdHandler implements IAPICmdHandler {
    public boolean onCommand(CommandProcessor processor,
                             CommandInfo cmdInfo,
                             IAPIClient objClient) {
        boolean bResult = true;

        String sCmd = cmdInfo.getTranslatedAction(processor, false);
        CmdResult objResult = null;
        String sResult = "";
        String sCmdResult = null;

        if (null == sCmd) {
            sResult = processor.getMsgForIllegalParams(cmdInfo);
            objClient.writeResponse(cmdInfo, sResult);
            return false;
        }

        // A leading '!' means the command is sent without collecting a result
        if (sCmd.charAt(0) != '!') {
            objResult = new CmdResult();
        } else {
            sCmd = sCmd.substring(1);
        }

        // An action that was only "!" is empty here, so nothing is sent, no response is written
        // and false is returned.
        if (sCmd.length() > 0) {
            int nResult = NativeAccess.sendMessage(sCmd, objResult);

            boolean bSucceeded = true;
            // Success needs a zero return from sendMessage and, when a result object was passed, a
            // zero result code; only then is the result string read for the response.
            if (0 == nResult) {
                if (null != objResult) {
                    int nCmdResult = objResult.resultCode();
                    if (nCmdResult != 0) {
                        bSucceeded = false;
                    } else {
                        sCmdResult = objResult.resultString();
                    }
                }
            } else {
                bSucceeded = false;
            }

            if (bSucceeded) {
                final String sSuccessRespFmt = cmdInfo.getResponse();

                if (null != sCmdResult) {
                    sResult = APIFormatter.format(sSuccessRespFmt, sCmdResult);
                } else {
                    sResult = APIFormatter.format(sSuccessRespFmt, cmdInfo.getParamsArray());
                }
            } else {
                sResult = processor.getCommandString(cmdInfo, "_illegalparams");
                bResult = false;
            }

            objClient.writeResponse(cmdInfo, sResult);
        } else {
            bResult = false;
        }

        return bResult;
    }
}
