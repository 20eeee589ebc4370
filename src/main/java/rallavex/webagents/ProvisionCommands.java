/*
 * Handles the two provisioning web commands: one starts provisioning from a CSV file named by the
 * "file" parameter, and the other reports the provisioning status held by ConfigurationManager.
 * Provisioning is refused while the status variable "isinacall" is true, and may schedule a reboot
 * on a WorkerEvent. The status text is the "provisionstatus" configuration value, with the
 * "provisionerrors" list appended on failure.
 */
package rallavex.webagents;

import rallavex.configuration.ConfigUserFeedback;
import rallavex.configuration.ConfigurationManager;
import rallavex.configuration.IConfigUserFeedback;
import rallavex.configuration.WebConfigUserFeedback;
import rallavex.interfaces.IStatusVarManager;
import rallavex.interfaces.InterfaceStore;
import rallavex.nativeaccess.WorkerEvent;
import rallavex.util.BigBadMama;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

final class ProvisionCommands implements IUICommandHandler {

  public ProvisionCommands() {
  }

  /**
   * Returns null for other commands. It also returns null for PROVISION_SYSTEM when no
   * IStatusVarManager is registered or no file parameter is given.
   */
  public String onCommand(String sCommand, String sParams[], String sValues[]) {
    String sResult = null;

    if (sCommand.equals(WebConstants.PROVISION_SYSTEM)) {
      IStatusVarManager statusMgr = (IStatusVarManager) InterfaceStore.getInstance().get("IStatusVarManager");
      String sCSVFile = UICommands.getParam(sParams, sValues, "file", null);

      if (null != statusMgr) {
        boolean bIsInCall = statusMgr.getVarBoolean("isinacall");

        if (bIsInCall) {
          Trace.traceWarning(this, "Provisioning is not allowed when system is in a call");
          // The error text becomes the result, and no configuration variable is set.
          sResult = "ERROR_NOT_ALLOWED_DURING_CALL";
        } else if (null != sCSVFile) {
          ConfigurationManager cfgMgr = ConfigurationManager.getInstance();
          IConfigUserFeedback objUI = WebConfigUserFeedback.getInstance();

          // Indicate to ConfigMan that we have to provision
          cfgMgr.setConfigVar("provisionurl", sCSVFile, true, objUI);
          // this initiates the actual process - reboots may or may not be requested
          cfgMgr.setConfigVar("doprovision", "True", true, objUI);

          // Reboot if we have to...
          // but not when reboots are grouped
          if (!ConfigUserFeedback.getInstance().areRebootsGrouped() && cfgMgr.isRebootNeeded()) {
            // The reboot is left to this worker event's processWorkerEvent, which sleeps 5000 ms
            // before calling initiateReboot.
            new WorkerEvent(this) {
              public void processWorkerEvent() {
                // wait just a moment
                BigBadMama.sleep(5000);

                // issue reboot
                ConfigurationManager.getInstance().initiateReboot();
              }
            };
          }
          // Reports whatever status ConfigurationManager holds right after the provisioning
          // variables are set.
          sResult = getProvisionStatus();
        }
      }

      // The file is deleted whenever a name was given, including when provisioning was refused
      // during a call or no IStatusVarManager was found.
      if (null != sCSVFile) {
        BigBadMama.deleteFile(sCSVFile);
      }
    } else if (sCommand.equals(WebConstants.GET_PROVISION_STATUS)) {
      sResult = getProvisionStatus();
    }
    return sResult;
  }

  /**
   * Example: status "FAILURE" with two error entries gives "FAILURE\r\nfirst\r\nsecond", while an
   * empty status gives "INVALID_DATA".
   */
  public String getProvisionStatus() {
    ConfigurationManager cfgMgr = ConfigurationManager.getInstance();
    String sStatus = cfgMgr.getConfigVar("provisionstatus");
    String sResult = sStatus;

    // its not an error unless the status is "FAILURE"
    if (sStatus.equals("FAILURE")) {
      PVector vecFailedList = cfgMgr.getMultiConfigVar("provisionerrors");

      if (null != vecFailedList) {
        for (int i = 0; i < vecFailedList.size(); i++) {
          sResult += "\r\n" + vecFailedList.toString(i);
        }
      }
    }

    if (sStatus.length() <= 0) {
      sResult = "INVALID_DATA";
    }
    return sResult;
  }
}
