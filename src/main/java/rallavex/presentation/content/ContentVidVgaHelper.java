/*
 * Processes VID VGA messages. Parameter 0 is the device id, 1 is "in" or "out", 2 is attached or
 * detached, and an optional parameter 3 gives the input resolution. Each message updates the VGA
 * flag on the source found by that id, and ids with no listed source are ignored. A VGA-in attach
 * on a Visual source also stores the resolution and, once the UI is ready, either rejects the
 * input or starts content. A VGA-in detach stops the active source when it is the one that lost
 * its input.
 */
package rallavex.presentation.content;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SystemSetting;
import rallavex.device.DeviceManager;
import rallavex.device.VisualConcertDevice;
import rallavex.message.Message;
import rallavex.util.BigBadMama;

public class ContentVidVgaHelper {
	
	private static final boolean DEBUG_OUTPUT = false;
	
	private static ContentManager ms_contentMgr = ContentManager.getInstance();
	private static ConfigurationManager ms_configMgr = ConfigurationManager.getInstance();

	protected ContentVidVgaHelper() {

	}

	/**
	 * Directions other than "in" or "out", and messages with fewer than two parameters, are
	 * ignored.
	 */
	public static void processVIDVgaMessage(Message aMessage) {

		if (aMessage.parameterCount() >= 2) {

			String strInOrOut = aMessage.parameterAt(1);

			if (strInOrOut.equals(ContentConstants.IN)) {
				processVIDVgaInMessage(aMessage);
			} else if (strInOrOut.equals(ContentConstants.OUT)) {
				processVIDVgaOutMessage(aMessage);
			}
		}
	}

	/**
	 * The flag is set before the attach or detach handler runs, and each handler looks the source
	 * up again by the same id.
	 */
	public static void processVIDVgaInMessage(Message aMessage) {

		if (aMessage.parameterCount() >= 3) {

			int deviceID = rallavex.util.Math.atoi(aMessage.parameterAt(0));
			String strConnected = aMessage.parameterAt(2);

			ContentSource source = ms_contentMgr.findSource(deviceID);

			if (source != null) {
				if (strConnected.equals(ContentConstants.ATTACHED)) {
					source.setVGAInputAttached(true);
					processVidVgaInAttachedMsg(aMessage);
				} else if (strConnected.equals(ContentConstants.DETACHED)) {
					source.setVGAInputAttached(false);
					processVidVgaInDetachedMsg(aMessage);
				}
			}
		}
	}

	private static void processVidVgaInAttachedMsg(Message aMessage) {

		boolean bVisualConcert = false;

		int deviceID = rallavex.util.Math.atoi(aMessage.parameterAt(0));
		ContentSource source = ms_contentMgr.findSource(deviceID);

		if (source != null) {

			// Sources created for "Visual..." hardware are named "Visual Concert", so they pass
			// this test; vclan sources do not.
			if (source.getSourceName().startsWith(ContentConstants.VISUAL) ) {
				bVisualConcert = true;
			}
		}

		if (bVisualConcert) {
		    // Stays empty when no fourth parameter arrives, which makes the check below skip any
		    // action.
		    String strInputResolution = "";
			if (aMessage.parameterCount() >= 4) {
				strInputResolution = aMessage.parameterAt(3);
				// The resolution is stored whenever it is present, even when it is "---" or
				// "None".
				ms_configMgr.setConfigVar("visualconcertinputresolution", strInputResolution, false);
			}

            //only act on a reported input resolution once the UI is ready
            if (SystemSetting.isUIReady() && (strInputResolution.length() > 0) && !strInputResolution.equals("---") && !strInputResolution.equalsIgnoreCase("None"))
            {
                // The resolution is judged by device 1 from the device manager, cast to
                // VisualConcertDevice.
                VisualConcertDevice vcDevice = (VisualConcertDevice)DeviceManager.getInstance().getDevice(1);
                if ( !vcDevice.validateVGAInResolution() )
                {
                    // For an invalid resolution, the active Visual source is stopped only while
                    // dual streams are sent or a preview is shown. The popup appears in every
                    // case.
                    if ( ms_contentMgr.isSendingDualStreams() || ms_contentMgr.isShowingContentPreview() )
                    {
                        ContentSource activeSource = ms_contentMgr.getActiveSource();
                        if ( activeSource != null &&
                             activeSource.getSourceName().startsWith(ContentConstants.VISUAL) )
                        {
                            activeSource.stop();
                        }
                    }
                    BigBadMama.showPopupMessage("VGA_IN_INVALID", 10000);
                }
                else
                {
                    // For a valid resolution, Visual Concert is selected to play. If a vclan
                    // source is active, it is stopped first and setStopToPlay(true) is set for the
                    // content manager. Otherwise contentautoplay starts play, or else
                    // contentpreview moves to the next play state, and with neither set nothing
                    // more happens.
                    ms_contentMgr.setSelectedSourceToPlay(ContentConstants.VISUAL_CONCERT);

    				ContentSource activeSource = ms_contentMgr.getActiveSource();
                    if ( activeSource != null &&
                         activeSource.getSourceName().startsWith(ContentConstants.VCLAN) )
                    {
                        //system should stop the VCLan content first
                        activeSource.stop();
                        ms_contentMgr.setStopToPlay(true);
                    }
                    else
                    {
                        //start playing or previewing depending on the configuration
                        if(ms_configMgr.getConfigVarBoolean("contentautoplay"))
                        {
                            ms_contentMgr.onVCPlay();
                        }
                        else if (ms_configMgr.getConfigVarBoolean("contentpreview"))
                        {
                            ms_contentMgr.onNextVCPlayState();
                        }
                    }
                }
            }
		}
	}

	/**
	 * Stops the source only when dual streams are sent or a preview is shown, and only when the
	 * source is the active one, compared by device id.
	 */
	private static void processVidVgaInDetachedMsg(Message aMessage) {

		int deviceID = rallavex.util.Math.atoi(aMessage.parameterAt(0));
		ContentSource source = ms_contentMgr.findSource(deviceID);

		ContentSource activeSource = ms_contentMgr
				.getActiveSource();

		if ( ms_contentMgr.isSendingDualStreams() || ms_contentMgr.isShowingContentPreview() ) {

			if (source != null) {
				if (activeSource != null && source.getDeviceID() == activeSource.getDeviceID()) {
                    //stop the active source whose VGA input was detached
			        source.stop();
				}
			}
		}
	}

	/**
	 * Only the VGA output flag changes; nothing is started or stopped.
	 */
	public static void processVIDVgaOutMessage(Message aMessage) {

		if (aMessage.parameterCount() >= 3) {
			int deviceID = rallavex.util.Math.atoi(aMessage.parameterAt(0));
			String strConnected = aMessage.parameterAt(2);

			ContentSource source = ms_contentMgr.findSource(deviceID);

			if (source != null) {
				if (strConnected.equals(ContentConstants.ATTACHED)) {
					source.setVGAOutputAttached(true);
				} else if (strConnected.equals(ContentConstants.DETACHED)) {
					source.setVGAOutputAttached(false);
				}
			}
		}
	}
}
