/*
 * Handles system device messages. A first parameter of "state" leads to the device state handler,
 * which keeps the content manager's source vector in step with hardware attach and detach reports.
 * On attach with an unknown id, it creates a VisualConcert or VCLan source from the hardware type
 * prefix. On detach it removes the source by id and marks it DISCONNECTED. The class holds only
 * the content manager fetched at class initialisation.
 */
package rallavex.presentation.content;

import rallavex.message.Message;
import rallavex.util.trace.Trace;

public class ContentSysDeviceHelper {
	
	private static final boolean DEBUG_OUTPUT = false;
	
	private static ContentManager ms_contentMgr = ContentManager.getInstance();

	protected ContentSysDeviceHelper() {

	}

	/**
	 * Messages with fewer than two parameters, or with a first parameter other than "state", are
	 * ignored.
	 */
	protected static void processSysDeviceMsg(Message aMessage) {

		if (aMessage.parameterCount() >= 2) {

			String strState = aMessage.parameterAt(0);

			aMessage.parameterAt(1);

			if (strState.equals("state")) {
				processDeviceStateMsg(aMessage);
			}
		}

	}

	/**
	 * Expected layout: parameter 1 is the device id, 2 is attached or detached, and 3 is the
	 * hardware type. Fewer than four parameters means the message is ignored, and any other
	 * connect state does nothing.
	 */
	private static void processDeviceStateMsg(Message aMessage) {

		if (aMessage.parameterCount() >= 4) {

			int deviceID = rallavex.util.Math.atoi(aMessage.parameterAt(1));
			String strConnectState = aMessage.parameterAt(2);
			String strHardwareType = aMessage.parameterAt(3);

			ContentSource contentSource = null;
			String sourceName = null;
            
			if (strConnectState.equals(ContentConstants.ATTACHED)) {

                // An id that is already listed is not added again, so repeated attach reports
                // leave a single entry.
                contentSource = ms_contentMgr.findSource(deviceID);
                if (contentSource == null) {
                    // Any hardware type starting with "Visual" gets the fixed name "Visual
                    // Concert", which the VGA helper later tests with startsWith(VISUAL). A type
                    // that matches neither prefix creates nothing.
                    if (strHardwareType.startsWith(ContentConstants.VISUAL) ) {
                        sourceName = ContentConstants.VISUAL_CONCERT;
                        contentSource = new VisualConcert(deviceID, sourceName);
                    }
                    else if (strHardwareType.startsWith(ContentConstants.VCLAN)) {
                        // The whole hardware type string becomes the name, so startsWith(VCLAN)
                        // tests elsewhere still match it.
                        sourceName = strHardwareType;
                        contentSource = new VCLan(deviceID, sourceName);
                        Trace.traceDebug("processDeviceStateMsg: VCLAN attached");
                    }
        
                    if (contentSource != null) {
                        // For a VisualConcert this turns the red light on before the source is
                        // listed.
                        contentSource.setState(ContentSource.CONNECTED_OR_STOPPING);
                        Trace.traceDebug("processDeviceStateMsg: add content source to the vector");
                        ms_contentMgr.getContentSourceVector().add(contentSource);
                    }
                }
                else
                {
                    Trace.traceInfo("no need to add: an existing source with name = " + contentSource.getSourceName());
                }
			}
			else if (strConnectState.equals(ContentConstants.DETACHED)) {
				contentSource = ms_contentMgr.findSource(deviceID);

				if (contentSource != null) {
                    int sourceState = contentSource.getState();

					// Removal happens before the state change. For a VisualConcert, DISCONNECTED
					// then falls to its default branch and switches all lights off.
					ms_contentMgr.getContentSourceVector().removeElement(
							contentSource);
					contentSource.setState(ContentSource.DISCONNECTED);

					// Need to update VGA-in state on the station being detached
                    if (contentSource.getSourceName().startsWith(
							ContentConstants.VCLAN)) {
						// Only vclan sources have their VGA input flag cleared on detach.
						if (contentSource.isVGAInputAttached()) {
							contentSource.setVGAInputAttached(false);
						}
					}
				}
			}
		}

	}

}
