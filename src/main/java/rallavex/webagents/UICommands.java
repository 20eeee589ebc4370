package rallavex.webagents;

import rallavex.nativeaccess.NativeAccess;
import rallavex.util.PHashtable;

/**
 * Routes/implements the commands do the GUI. These commands make up the
 * top-level GUI "CGI" calls.
 */
public class UICommands {

  //
  // LOCAL DATA
  //

  // the prefix for a success command
  public static final String SUCCESS = "success:";
  // the prefix for a failed command
  public static final String FAILED = "failed:";
  private PHashtable m_hashCommands = new PHashtable(32);
  private boolean m_bCmdsRegistered = false;

  /**
   * Creates an instance of UICommands
   */
  public UICommands() {
  }

  /**
   * Initialize the UICommands object; register with the native access
   * via a CommandHandler to get callback from native
   */
  public void init() {
    CmdWithStringResponse strCmdHandler = new CmdWithStringResponse(this);

    NativeAccess.addCommandHandler(strCmdHandler);
  }

  protected IUICommandHandler getHandler(String sCommand) {
    if (!m_bCmdsRegistered) {
      registerCommands();
    }

    String sCmdLower = sCommand.toLowerCase();

    IUICommandHandler handler = (IUICommandHandler) m_hashCommands.get(sCmdLower);

    // iterate through any potential command prefix
    int nIndex = sCmdLower.length();

    while ((null == handler) && (nIndex - 1 >= 0)) {
      // is there a '.'?
      nIndex = sCommand.lastIndexOf('.', nIndex - 1);

      // if no '.' found, no more to look for... we're done
      if (nIndex < 0) {
        break;
      }

      // grab the prefix of the command to see if there is a registered object
      handler = (IUICommandHandler) m_hashCommands.get(sCmdLower.substring(0, nIndex));
    }

    return handler;
  }

  /**
   * Method that receives all commands on request to parse through them
   */
  protected String onCommand(String sCommand, String[] sParams, String[] sValues) {
    IUICommandHandler handler = getHandler(sCommand);
    String sResult = null;

    if (null != handler) {
      sResult = handler.onCommand(sCommand, sParams, sValues);
    } else {
      throw new RuntimeException("no registered command handler to handle this command");
    }

    return sResult;
  }

  /**
   * Register the command objects that handle top commands
   */
  private synchronized void registerCommands() {
    // don't re-register
    if (m_bCmdsRegistered) {
      return;
    }

    // the UI utility handler
    IUICommandHandler utilHandler = new UtilCGI();

    m_hashCommands.put(WebConstants.SCREEN_CAPTURE, utilHandler);
    m_hashCommands.put(WebConstants.IS_CALL_CONNECTED, utilHandler);

    // the provissioning handler
    IUICommandHandler provisionHandler = new ProvisionCommands();

    m_hashCommands.put(WebConstants.PROVISION_SYSTEM, provisionHandler);
    m_hashCommands.put(WebConstants.GET_PROVISION_STATUS, provisionHandler);

    // the logo upload handler
    IUICommandHandler logoHandler = new LogoUpload();

    m_hashCommands.put(WebConstants.UPLOAD_LOGO, logoHandler);
    m_hashCommands.put(WebConstants.REMOVE_LOGO, logoHandler);

    // the image cache command handler
    IUICommandHandler imgCacheHandler = new ImageCacheCommands();

    m_hashCommands.put(WebConstants.FLUSH_IMG_CACHE, imgCacheHandler);
    m_hashCommands.put(WebConstants.RELOAD_IMG_CACHE, imgCacheHandler);
    // add additional commands here... and
    // be sure to register additional secifc commands which are 
    // not encompassed by the above.. and are not alphabetic!
    m_bCmdsRegistered = true;
  }

  /**
   * append the success tag to the results
   */
  public static String encodeSuccess(String sResult) {
    return SUCCESS + sResult;
  }

  /**
   * append the failure tag to the results
   */
  public static String encodeFailure(String sResult) {
    return FAILED + sResult;
  }

  /**
   * Get the parameter from the passed in array data
   */
  public static String getParam(String[] sParams, String[] sValues, String sLookingFor, String sDefault) {
    String sResult = sDefault;

    if ((null == sLookingFor) || (null == sParams) || (null == sValues)) {
      return sDefault;
    }

    // search through parameter list for the value
    for (int i = 0; i < sParams.length; i++) {
      // is this what we're looking for?
      if (sLookingFor.equalsIgnoreCase(sParams[i])) {
        // this is a valid value
        sResult = sValues[i];
        break;
      }
    }

    return sResult;
  }

  /**
   * Check whether the named parameter equals the given value
   */
  public static boolean equalsValue(String[] sParams, String[] sValues, String sLookingFor, String sValue) {
    boolean bResult = false;
    String sParamValue = UICommands.getParam(sParams, sValues, sLookingFor, null);

    // see if we found the value we're looking for
    if ((null != sParamValue) && (null != sValue)) {
      bResult = sValue.equalsIgnoreCase(sParamValue);
    }

    return bResult;
  }
}
