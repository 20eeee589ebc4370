/*
 * Worker event whose processing asks the ContentDirector singleton to stop its JPEG encoder
 * chains; ownerObj is handed to WorkerEvent.
 */
package rallavex.webagents;

import rallavex.nativeaccess.WorkerEvent;
import rallavex.presentation.director.ContentDirector;

class StopJpegEncoderEvent extends WorkerEvent {

  StopJpegEncoderEvent(SysCmdAgent outerObj, Object ownerObj) {
    super(ownerObj);
  }

  public void processWorkerEvent() {
    // call stopjpegencoderchain
    ContentDirector.getInstance().stopJPEGEncoderChains();

  }
}
