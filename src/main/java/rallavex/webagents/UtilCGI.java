package rallavex.webagents;

import rallavex.configuration.ConfigurationManager;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;

final class UtilCGI implements IUICommandHandler {

  /**
   * Creates an instance of UtilCGI
   */
  public UtilCGI() {
  }

  public String onCommand(String sCommand, String sParams[], String sValues[]) {
    String sResult = null;

    // the screen capture?
    if (WebConstants.SCREEN_CAPTURE.equalsIgnoreCase(sCommand)) {


      // fetch configuration manager and messaging interfaces
      ConfigurationManager cfgMgr = ConfigurationManager.getInstance();
      MessageFactory msgFactory = MessageFactory.getInstance();
      sResult = "False";
      // set the requested IP address as the capture server
      String sServer = UICommands.getParam(sParams, sValues, "server", null);

      if (null != sServer && sServer.length() > 0) {
        cfgMgr.setConfigVar("captureserver", sServer, true);
        // send capture screen request via IPC
        String[] strValues = new String[1];
        strValues[0] = "startcapture";
        Message messageNew = msgFactory.getMessage(8,0x27,strValues);
        MessageRegistrar.getInstance().post(messageNew);
        sResult = "True";
      }
    } // any other commands in the utility category get processed here
    else if (WebConstants.IS_CALL_CONNECTED.equalsIgnoreCase(sCommand)) {
      sResult = DialAgent.getInstance().isInCall();
    }

    return sResult;
  }
}
