/*
 * Worker event that, when processed, pauses 3000 ms and then asks ConfigurationManager to start a
 * reboot; ownerObj is handed to the WorkerEvent constructor.
 */
package rallavex.webagents;

import rallavex.configuration.ConfigurationManager;
import rallavex.nativeaccess.WorkerEvent;
import rallavex.util.BigBadMama;

class RebootEvent extends WorkerEvent {

  RebootEvent(SysCmdAgent outerObj, Object ownerObj) {
    super(ownerObj);
  }

  public void processWorkerEvent() {
    // wait a moment before rebooting
    BigBadMama.sleep(3000);
    // reboot now!
    ConfigurationManager.getInstance().initiateReboot();


  }
}
