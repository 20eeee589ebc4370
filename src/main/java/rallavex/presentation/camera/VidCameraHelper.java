package rallavex.presentation.camera;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.FeatureSet;
import rallavex.constants.SystemSetting;
import rallavex.message.Message;
import rallavex.presentation.director.ContentDirector;
import rallavex.util.trace.Trace;

/**
 * This class provides static methods to handle Vid Camera messages.
 */

public class VidCameraHelper {

	private static final boolean DEBUG_OUTPUT = false; 

	private static CameraManager ms_cameraManager = CameraManager.getInstance();
	private static ConfigurationManager ms_configMgr = ConfigurationManager.getInstance();
	private static ContentDirector ms_contentDir = ContentDirector.getInstance();


	//protected constructor
	protected VidCameraHelper() {}

	/**
	 * Assign this message to the appropriate handler method.
	 */
	protected static void processVidCameraMsg(Message aMessage) {

		// Dispatch is keyed first on parameter count, then on these two words. Any combination not
		// matched below is ignored.
		String strFirstCmd = aMessage.parameterAt(0);
		String strSubCommand = aMessage.parameterAt(1);

		//MESSAGES WITH 3 PARAMETERS
		if (aMessage.parameterCount()==3) {
			if (strFirstCmd.equals("near")) {
				if (strSubCommand.equals("tracking")) {
					handleVidCameraNearTrackingMsg(aMessage);
				} else if (strSubCommand.equals("remoteSendProprietary")) {
					handleVidCameraNearRemoteSendProprietaryMsg(aMessage);
				}
			} else if (strFirstCmd.equals("info")) {
				if (strSubCommand.equals("detecting")) {
					handleVidCameraDetectingMsg(aMessage);
				}
			}

			//MESSAGES WITH 4 OR MORE PARAMETERS
		} else if (aMessage.parameterCount()>=4) {
			if (strFirstCmd.equals("near")) {
				if (strSubCommand.equals("source")) {
					handleVidCameraNearSourceMsg(aMessage);
				}
			} else if (strFirstCmd.equals("far")) {
				if (strSubCommand.equals("source")) {
					handleVidCameraFarSourceMsg(aMessage);
				} else if (strSubCommand.equals("added")) {
					handleVidCameraFarAddedMsg(aMessage);
				} else if (strSubCommand.equals("deleted")) {
					handleVidCameraFarDeleteMsg(aMessage);
				} else if (strSubCommand.equals("indicatepresets")) {
					handleVidCameraFarIndicatePresetsMsg(aMessage);
				} else if (strSubCommand.equals("preset")) {
					// Count is at least 4 here, so parameter 3 exists.
					String strSetOrGo = aMessage.parameterAt(3);
					if (strSetOrGo.equals("set")) {
						handleVidCameraFarPresetSetMsg(aMessage);
					} else if (strSetOrGo.equals("go")) {
						handleVidCameraFarPresetGoMsg(aMessage);
					}
				} else if (strSubCommand.equals("indicatetracking")) {
					handleVidCameraFarIndicatetrackingMsg(aMessage);
				} else if (strSubCommand.equals("indicatesource")) {
					handleVidCameraFarIndicateSourceMsg(aMessage);
				}
			}

			//MESSAGES WITH 2 PARAMETERS
		} else if (aMessage.parameterCount()==2) {
			if (strFirstCmd.equals("info")) {
				if (strSubCommand.equals("detected")) {
					handleVidCameraDetectedMsg(aMessage);
				}
			} else {
				// Every other 2-parameter message is treated as on/off, with parameter 0 naming
				// the camera and parameter 1 the value.
				handleVidCameraOnOffMsg(aMessage);
			}
		}
	}


	private static void handleVidCameraOnOffMsg(Message aMessage) {
		String strWhichCamera = aMessage.parameterAt(0);
		String strValue = aMessage.parameterAt(1);

		final String strOn = "on";
		final String strOff = "off";
		
		// Only "cam1" also updates the main-camera-present setting. Values other than on/off
		// change nothing, but the notification below is still sent.
		if (strValue.equals(strOff.trim())) {
			if (strWhichCamera.equals("cam1")) {
				SystemSetting.setMainCameraPresent(false);
			}
			ms_cameraManager.setCameraVideoAvailable(false);
		} else if (strValue.equals(strOn.trim())) {
			if (strWhichCamera.equals("cam1")) {
				SystemSetting.setMainCameraPresent(true);
			}
			ms_cameraManager.setCameraVideoAvailable(true);
		}
		CamUtil.sendMessage("cameravideoonoff");
	}

	private static void handleVidCameraNearTrackingMsg(Message aMessage) {
		//ONLY DO THIS TRACKING IF THE CAMERA IS CAPABLE, FAR FECC IS ENABLED
		//AND LOCAL CAM SOURCE IS #1
		if (FeatureSet.isCameraTrackingCapable() && 
			ConfigurationManager.getInstance().getConfigVarBoolean("farfecc") &&
			ms_cameraManager.getCurrentCamera()==1) {	
				String mode = aMessage.parameterAt(2);
				NearCamTracking nearCamTracking = ms_cameraManager.getNearCameras().getNearCamTracking();
				// "off" disables tracking only if near tracking is currently on. Any unrecognised
				// mode also disables it.
				if (mode.equals("off")) {
					String currentMode = ms_cameraManager.getCameraTrackingMode("near");
					if (currentMode!=null && !currentMode.equals("off")) {
						//Turn off near camera tracking if enabled
						nearCamTracking.disableTracking();
					}
				} else if (mode.equals("voice")) {
					nearCamTracking.enableAutoTracking();
				} else if (mode.equals("presets")) {
					nearCamTracking.enablePresetsTracking();
				} else {
					nearCamTracking.disableTracking();
				}
				// The tracking indication and the UI message go out in every branch, including
				// off.
				ms_cameraManager.sendIndicateTracking();
				CamUtil.sendMessage("fartracking");
		} else {
			Trace.traceWarning("VidCameraHelper: local camera does not support camera tracking");
		}
	}

	private static void handleVidCameraFarIndicatetrackingMsg(Message aMessage) {
		// Parameter 2 is the mode and parameter 3 is the connection ID. The UI message is sent
		// even when no connection matches.
		int connID = rallavex.util.Math.atoi(aMessage.parameterAt(3));
		String mode = aMessage.parameterAt(2);
		RemoteConnection farConnection = ms_cameraManager.findFarConnection(connID);
		if (farConnection != null) {
			farConnection.getFarCamTracking().setTrackingMode(mode); 
		}
		CamUtil.sendMessage("indicatetracking");
	}

	private static void handleVidCameraFarSourceMsg(Message aMessage) {
	}

	private static void handleVidCameraFarIndicateSourceMsg(Message aMessage) {
		int feccCamNumber = rallavex.util.Math.atoi(aMessage.parameterAt(3));
		// The H.281 camera number is translated to the UI camera ID before it is compared with the
		// current far camera.
		int camID = CamUtil.translateH281ToUICameraID(feccCamNumber);
		
		int connID = rallavex.util.Math.atoi(aMessage.parameterAt(4));
		
		//Same far camera already selected: only clear the snapshot
		int currentCam = ms_cameraManager.getCurrentFarCamera();
		// If the same far camera is already current, only the snapshot is cleared; no source
		// change is sent.
		if (currentCam==camID) {
			ContentDirector.getInstance().onClearSnapshot();
		} else {
			ms_cameraManager.setCurrentFarCamera(camID, connID);
			RemoteConnection farConnection = ms_cameraManager.findFarConnection(connID);
			if (farConnection!=null) {
				farConnection.getFarCamSource(camID);
			}
			CamUtil.sendMessage("farsource");
			ms_cameraManager.notifyApiVidSourceChange("far");
		}
	}

    /**
     * Executed when we get a message to switch the video source to another camera.
     */
	private static void handleVidCameraNearSourceMsg(Message aMessage) {
		if (ConfigurationManager.getInstance().getConfigVarBoolean("farfecc")) {
			String strCameraNum = aMessage.parameterAt(3);
			// Integer.parseInt throws NumberFormatException on a non-numeric value, unlike the
			// atoi calls used elsewhere.
			int feccCameraNum = Integer.parseInt(strCameraNum);
			int newNearCamera = 1;
			newNearCamera = CamUtil.translateH281ToUICameraID(feccCameraNum);
        	ContentDirector.getInstance().selectNearCamera(newNearCamera);
		}
	}

    /**
     * Executed when an additional far camera is detected.
     */
	private static void handleVidCameraFarAddedMsg(Message aMessage) {
		String strCameraNum = aMessage.parameterAt(3);
		String strCameraCaps = aMessage.parameterAt(4);
		String strConnID = aMessage.parameterAt(5);
		int feccCameraNum = Integer.parseInt(strCameraNum);
		int farCameraNum = CamUtil.translateH281ToUICameraID(feccCameraNum);
		int connID = Integer.parseInt(strConnID);
		//Add this camera to the far camera list in the remote device.
		RemoteConnection farConnection = ms_cameraManager.findFarConnection(connID);
		if (farConnection != null) {
			// A result of -1 is not a UI camera. The message then marks the far side's transmit
			// side available instead of adding caps.
			if (farCameraNum!=-1) {
				farConnection.setRxAvailable(true);
				farConnection.addCameraCaps(farCameraNum, strCameraCaps);
				CamUtil.sendMessage("farcameracaps");	
			} else {
				farConnection.setTxAvailable(true);
			}
		}
	}

	/**
	 * Executed when the status of a far camera has changed from detected
	 * to undetected...
	 */
	private static void handleVidCameraFarDeleteMsg(Message aMessage) {
		String strCameraNum = aMessage.parameterAt(3);	
		String strConnID = aMessage.parameterAt(4);
		int feccCameraNum = Integer.parseInt(strCameraNum);
		int farCamNumber = CamUtil.translateH281ToUICameraID(feccCameraNum);
		int connID = Integer.parseInt(strConnID);
		//Remove this camera from the far camera list in the remote device.
		RemoteConnection farConnection = ms_cameraManager.findFarConnection(connID);
		if (farConnection != null) {
			// As with added: -1 clears transmit availability. Any real camera removes its caps and
			// clears receive availability, even if other far cameras still have caps.
			if (farCamNumber!=-1) {
				farConnection.deleteCameraCaps(farCamNumber);
				CamUtil.sendMessage("farcameracaps");
				farConnection.setRxAvailable(false);
			} else {
				farConnection.setTxAvailable(false);
			}
		}
	}

    /**
     * This message indicates which presets the far end has stored.
     */
	private static void handleVidCameraFarIndicatePresetsMsg(Message aMessage) {
		// Parameter 2 is a bitmask of the presets stored on the far end, where bit n is preset n.
		int farPresetMask = rallavex.util.Math.atoi(aMessage.parameterAt(2));
		int connID = rallavex.util.Math.atoi(aMessage.parameterAt(3));

		//Now assign the presets we have received to this connection.
		RemoteConnection farConnection = ms_cameraManager.findFarConnection(connID);
		if (farConnection != null) {
			farConnection.setFarCamPresets(farPresetMask);
		}
	}

    /**
     * This message will be sent to us when we're directed to store the current
     * local camera position in a preset on the remote device...
     * If far FECC is disabled, we will ignore the request.
     */
	private static void handleVidCameraFarPresetSetMsg(Message aMessage) {
		//We will only store the preset for the active camera (non-content)
        
        if (ConfigurationManager.getInstance().getConfigVarBoolean("farfecc")) {
            //Used to determine which remote we should associate this with
            int connID = rallavex.util.Math.atoi(aMessage.parameterAt(4));
            //The preset index to store.
            int index = rallavex.util.Math.atoi(aMessage.parameterAt(2));
    
            RemoteConnection farConnection = ms_cameraManager.findFarConnection(connID);
            // The index must pass the near preset range check, because getNearCamRemotePreset has
            // no bounds check.
            if (farConnection != null && 
               ms_cameraManager.isCameraPresetIndexValid("near", index)) {
                //GET THE REFERENCE TO THE STORED PRESETS FOR THE REMOTE DEVICE
                NearCamPreset nearCamPreset = farConnection.getNearCamRemotePreset(index);
                //STORE THE REFERENCE TO THE CAMERA REFERENCE WITH THE PRESET
                if (nearCamPreset != null) {
                    // The camera number and position are recorded before the preset is marked
                    // stored.
                    nearCamPreset.setCamNumber(ms_cameraManager.getCurrentCamera());
                    nearCamPreset.updatePosition();
                    nearCamPreset.store();
                }
            }
        }
	}

    /**
     * This message will be sent to us when we're directed to move the camera to
     * a position specified in one of the presets stored for the remote...
     * If far FECC is disabled, we will ignore the request.
     */
	private static void handleVidCameraFarPresetGoMsg(Message aMessage) {
        if (ConfigurationManager.getInstance().getConfigVarBoolean("farfecc")) {
            //Used to determine which remote we should associate this with
            int connID = rallavex.util.Math.atoi(aMessage.parameterAt(4));
            //The preset index to activate.
            int index = rallavex.util.Math.atoi(aMessage.parameterAt(2));
            RemoteConnection farConnection = ms_cameraManager.findFarConnection(connID);
            if (farConnection != null && 
               ms_cameraManager.isCameraPresetIndexValid("near", index)) {
                //GET THE REFERENCE TO THE STORED PRESETS FOR THE REMOTE DEVICE
                NearCamPreset nearCamPreset = farConnection.getNearCamRemotePreset(index);
                if (nearCamPreset != null) {
                    //Get the number of the camera that this preset corresponds to.
                    int camNumber = nearCamPreset.getCamNumber();
                    // Switch to the camera the preset was stored for before activating it, so the
                    // move goes to that camera.
                    if (camNumber != ms_cameraManager.getCurrentCamera()) {
                    	ContentDirector.getInstance().selectNearCamera(camNumber);
                    }
                    // A stored preset moves only a PTZ camera. Otherwise the message only selects
                    // the camera.
                    if (nearCamPreset.isStored() && 
                        ms_cameraManager.getNearCameras().getCamSource(camNumber).isPTZ()) {
                        //The camera is PTZ, so we will actually activate the preset if it is stored.
                        nearCamPreset.activate();
                    }
                }
            }
        }
	}


	private static void handleVidCameraNearRemoteSendProprietaryMsg(Message aMessage) {
		// In this 3-parameter message the connection ID is parameter 2.
		int connID = rallavex.util.Math.atoi(aMessage.parameterAt(2));
		ms_cameraManager.sendProprietaryCameraInfo(connID);
	}

	private static void handleVidCameraDetectingMsg(Message aMessage) {
	}

	private static void handleVidCameraDetectedMsg(Message aMessage) {
		//Select the current camera as people source
		int camNumber = ms_cameraManager.getCurrentCamera();
		ms_contentDir.selectNearCameraAsPeople(camNumber, true);
	}

}//end class
