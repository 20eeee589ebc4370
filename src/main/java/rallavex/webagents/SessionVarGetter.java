package rallavex.webagents;

import rallavex.api.status.StatusVarManager;
import rallavex.nativeaccess.CommandHandler;
import rallavex.util.trace.Trace;

/**
 * ***************************************************************************
 * Returns the value of a requested status variable to the native code.
 * *****************************************************************************
 */
class SessionVarGetter extends CommandHandler {

  /**
   * Creates an instance of SessionVarGetter
   */
  public SessionVarGetter() {
    super(50901); // register the command type
  }

  /*
   * This command comes in from the server side code. We get the particular status var that
   * is wanted and return its value through the StatusVarManager.
   */
  public void processDefaultEvent(int cmdID, Object[] parms, long time) {
    String sResult = "";        // return the variable contents
    String sVarName = "";     // the variable name we're trying to return

    try {
      // grab the StatusVarManager to get the status var's value
      StatusVarManager statusManager = StatusVarManager.getInstance();
      // the first parameter is the requested variable name
      sVarName = new String((byte[]) parms[0]);
      // go get the value and set it in the result
      sResult = statusManager.getVar(sVarName);
    } catch (Throwable expIgnored) {
      Trace.traceError("Exception when getting status variable " + sVarName + ", message: " + expIgnored.getMessage());
      expIgnored.printStackTrace();
    } finally {
      // send the results back
      setResults(new Object[]{sResult.getBytes()});
    }

    return;
  }
}
