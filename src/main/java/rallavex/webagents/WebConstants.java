package rallavex.webagents;

/**
 * Constants for commands coming in from the webUI
 */
public final class WebConstants {

  // command name with respect to utility commands
  public static final String SCREEN_CAPTURE = "cgi.util.screencapture";
  // provisioning commands
  public static final String PROVISION_SYSTEM = "cgi.mgmt.provisionsystem";
  // get the provisioning status
  public static final String GET_PROVISION_STATUS = "cgi.mgmt.getprovisionstatus";
  // upload a new logo
  public static final String UPLOAD_LOGO = "cgi.util.uploadlogo";
  // sets the default logo
  public static final String REMOVE_LOGO = "cgi.util.removelogo";
  // the image cache commands
  public static final String FLUSH_IMG_CACHE = "img.cache.flush";
  public static final String RELOAD_IMG_CACHE = "img.cache.reload";
  // returns whether the system is in a call or not
  public static final String IS_CALL_CONNECTED = "cgi.util.iscallconnected";
}
