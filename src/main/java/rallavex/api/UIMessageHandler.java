/*
 * Turns a command's translated action into a message, hands it to the message registrar and then
 * writes the formatted success response. A missing action, or text that the message builder cannot
 * parse, gets the illegal-parameters reply and false.
 */
package rallavex.api;

import rallavex.message.Message;
import rallavex.message.MessageBuilder;
import rallavex.message.MessageRegistrar;

final class UIMessageHandler implements IAPICmdHandler {
  public boolean onCommand(CommandProcessor processor,
                           CommandInfo cmdInfo,
                           IAPIClient objClient) {
    boolean bResult = true;

    String sCmd = cmdInfo.getTranslatedAction(processor, false);
    String sResult = "";
    boolean bPostMsg = false;

    if (null == sCmd) {
      sResult = processor.getMsgForIllegalParams(cmdInfo);
      objClient.writeResponse(cmdInfo, sResult);
      return false;
    }

    // A leading '!' means the message is posted instead of sent
    if (sCmd.charAt(0) == '!') {
      sCmd = sCmd.substring(1);
      bPostMsg = true;
    }

    // An action that was only "!" is empty here, so no message is built, no response is written
    // and false is returned.
    if (sCmd.length() > 0) {
      Message msg = MessageBuilder.parseMessage(sCmd);

      if (null != msg) {
        if (bPostMsg) {
          MessageRegistrar.getInstance().post(msg);
        } else {
          MessageRegistrar.getInstance().send(msg);
        }

        final String sSuccessRespFmt = cmdInfo.getResponse();

        sResult = APIFormatter.format(sSuccessRespFmt, cmdInfo.getParamsArray());
        objClient.writeResponse(cmdInfo, sResult);
      } else {
        sResult = processor.getMsgForIllegalParams(cmdInfo);
        objClient.writeResponse(cmdInfo, sResult);
        bResult = false;
      }
    } else {
      bResult = false;
    }

    return bResult;
  }
}
