/*
 * Routes video-input event messages to handlers chosen by the event word in the second parameter:
 * "attached", "detached" or "resolutionchanged". Each handler maps the camera name to a number and
 * updates that near camera's CamSourceInfo first, then reacts. Attached can start a preview and
 * wake the system, reopen the active people camera, or autoplay aux content. Detached stops
 * content or preview fed by the lost input. The attach and detach paths guard their work with
 * boolean flags on ContentDirector. Each flag is tested and set inside a block synchronized on the
 * director's sync object, the work runs outside the block, and the flag is cleared in a second
 * synchronized block.
 */
package rallavex.presentation.camera;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.CameraControl;
import rallavex.constants.SystemSetting;
import rallavex.constants.SystemType;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.presentation.content.ContentManager;
import rallavex.presentation.content.ContentSource;
import rallavex.presentation.director.ContentDirector;
import rallavex.util.BigBadMama;
import rallavex.util.trace.Trace;

public class VidVideoInputHelper {
	/**
	 * The singletons are cached once when the class loads and are shared by every static handler.
	 */
	private static CameraManager ms_cameraManager = CameraManager.getInstance();
	private static ContentManager ms_contentManager = ContentManager.getInstance();
    private static ContentDirector ms_contentDirector = ContentDirector.getInstance();

    
	/**
	 * Protected constructor.
     */
	protected VidVideoInputHelper() {
	}
	
	/**********************************************************************************************************
	 * Response Messages
	 **********************************************************************************************************/
	/**
	 * Handle response messages pertaining to PC/Video Input
	 * 
	 * @param aMessage
	 */
	protected static void processVidVideoInputMsg(Message aMessage) {
		// Verify the message has at least two parameters
		if (aMessage.parameterCount() >= 2) {
			String resource = aMessage.parameterAt(0);
			// Parameter 1 picks the handler; any other word, or a message with fewer than two
			// parameters, is ignored. For example, "cam2 detached" goes to the detach handler.
			String infoReq = aMessage.parameterAt(1);
			if (infoReq.equals("attached")) {
				handleVideoInputAttachedMsg(aMessage);
			} else if (infoReq.equals("detached")) {
				handleVideoInputDetachedMsg(aMessage);
			} else if (infoReq.equals("resolutionchanged")) {
				handleVideoInputResolutionChangedMsg(aMessage);
			}
		}
	}
	
	/**
	 * Record the attached input's signal information and react to it:
	 * preview the PC input, reopen the active people camera, or
	 * start content from auxiliary sources when content autoplay is on.
	 *
	 * @param aMessage
	 */
	private static void handleVideoInputAttachedMsg(Message aMessage) {
        String funcName = "handleVideoInputAttachedMsg: ";
		Trace.traceDebug(funcName + "msg = " + aMessage);

		// Set only when this call itself turned an operation flag on, so only the call that set a
		// flag clears it.
		boolean syncLock = false;
		String whichCamera;
		String signalType;
		int width;
		int height;
		int refreshRate;
        int whichCameraNumber;
        int ms_nDOC_CAMERA = CameraControl.ms_nDOC_CAMERA;
		
		CamSourceInfo camSrcInfo;

      	// Expected layout: 0 is the camera name, 1 the event word, 2 the signal type, and 3 to 5
      	// the width, height and refresh rate, parsed with atoi. With fewer than six parameters
      	// nothing is recorded or done.
      	if (aMessage.parameterCount() >= 6) {
       		whichCamera = aMessage.parameterAt(0);
			signalType = aMessage.parameterAt(2);
			width = rallavex.util.Math.atoi(aMessage.parameterAt(3));
			height = rallavex.util.Math.atoi(aMessage.parameterAt(4));
			refreshRate = rallavex.util.Math.atoi(aMessage.parameterAt(5));
			whichCameraNumber = CamUtil.convertCameraNameToNumber(whichCamera);
			// The stored signal details and the attached state are updated before any branch runs,
			// so they hold even if a later lock attempt fails or the method returns early.
			camSrcInfo = ms_cameraManager.getNearCameraInfo(whichCameraNumber);
			camSrcInfo.setDetectedSignalType(signalType);
			camSrcInfo.setWidth(width);
			camSrcInfo.setHeight(height);
			camSrcInfo.setRefreshRate(refreshRate);
			camSrcInfo.setAttached(true);
					
            //value for .dat file shouldn't be hardcoded
            String contentDat = null;
            // Maps the camera number to the configuration variable that holds that input's role,
            // for camera numbers 1 to 5.
            switch(whichCameraNumber) {
                case 1:
                    contentDat = "primarycamera";
                    break;
                case 2:
                    contentDat = "cameracontent1";
                    break;
                case 3:
                    contentDat = "cameracontent2";
                    break;
                case 4:
                    contentDat = "cameracontent3";
                    break;
                case 5:
                    contentDat = "cameracontent4";
                    break;
            }
            
            String cameraDatValue = null;
            
            // Camera 1 is always treated as a people camera. The other cameras take their role
            // from configuration; for example, camera 3 reads "cameracontent2".
            if (contentDat.equals("primarycamera")) {
                cameraDatValue = "People";
            } else {
                cameraDatValue = ConfigurationManager.getInstance().getConfigVar(contentDat);
            }
            
            //on these system types, if the doc cam gets attached, preview and wake up system
            if (whichCameraNumber == ms_nDOC_CAMERA && (SystemType.getType() == 23 ||
                     SystemType.getType() == 21)) {
            
                // Test-and-set of the view/send-PC flag. If another operation already holds it,
                // this attach skips the preview and the wake-up and only traces.
                synchronized (ms_contentDirector.getSyncObject()) {
                    if (!ms_contentDirector.getViewSendPCOperationLock()) {
                        ms_contentDirector.setViewSendPCOperationLock(true);
                        syncLock = true;
                    }
                }
                
                if (syncLock) {
                    // A preview starts only when a previewable source exists and
                    // isConfigurationManager's isRunningOOB is false. The UI is notified only when
                    // it is ready.
                    ContentSource nextSource = ms_contentManager.getNextPreviewableSource();
                    if (nextSource != null) {
                    	if (!ConfigurationManager.getInstance().isRunningOOB()) {
                            ms_contentManager.startPreview(nextSource);
                            
                            if (SystemSetting.isUIReady()) {
                                Message msg = MessageFactory.getInstance().getMessage(8, 39, "near");
                                MessageRegistrar.getInstance().post(msg);
                            }
                    	}
                    }
                    
                    //if system is sleeping, wake up the system
                    if (SystemSetting.isSystemAsleep()) {
                        // The system is woken whether or not a preview was started.
                        BigBadMama.wakeSystem();
                    }
                    
                    synchronized (ms_contentDirector.getSyncObject()) {
                        ms_contentDirector.setViewSendPCOperationLock(false);
                    }
                } else {
                    Trace.traceDebug(funcName + "Reagan attached not able to obtain the lock");
                }
            
            } else if (cameraDatValue.equals("People")) {

                /*******************************************************************************************************
                 * If the resolution has changed on the currently active people camera close it and
                 * reopen with the corrected resolution.
                 ******************************************************************************************************/

                if ((signalType.equals(camSrcInfo.getSignalType()) && whichCameraNumber < 4) || whichCameraNumber >= 4 ) {								
                    // Aux1 and aux2 inputs are processed even if the signal type is unchanged

                    if (whichCameraNumber == ms_cameraManager.getCurrentCamera()) {
                        // Applies only to the camera that is currently active. Camera numbers 4
                        // and above get here regardless of signal type; lower numbers only when
                        // the reported type equals the stored signal type. An unsupported
                        // resolution returns at once and leaves the camera open as it is.
                        boolean validRes = CamUtil.isPeopleResolutionSupported(whichCameraNumber, width, height);
                        if (!validRes) {
                            Trace.traceDebug(funcName + "People resolution not support on camera = " + whichCameraNumber);
                            Trace.traceDebug(funcName + "Don't close/open again");
                            return;
                        }
                        
                        // This is the camera-operation flag, separate from the view/send-PC flag
                        // used for the document camera path.
                        synchronized (ms_contentDirector.getSyncObject()) {
                            if (!ms_contentDirector.getCameraOperationLock()) {
                                ms_contentDirector.setCameraOperationLock(true);
                                syncLock = true;
                            }
                        }
                        
                        if (syncLock) {
                            Trace.traceDebug("handleVideoInputAttachedMsg : active camera = " + whichCameraNumber);
                            Trace.traceDebug("handleVideoInputAttachedMsg : close the camera and reopen");

                            // The camera is closed before it is opened again, because both calls
                            // act on the same camera number.
                            ms_contentDirector.handleCameraClose(whichCameraNumber);
                            ms_contentDirector.handleCameraOpen(whichCameraNumber);
                            
                            synchronized (ms_contentDirector.getSyncObject()) {
                                ms_contentDirector.setCameraOperationLock(false);
                            }
                            
                        } else {
                            Trace.traceDebug(funcName + "video input attached: no lock on object: cam = " + whichCameraNumber);
                        }
                    }
                }

            } else {
                // Reached for inputs whose configured role is not "People". Nothing happens unless
                // content autoplay is on.
                boolean contentAutoPlay = ConfigurationManager.getInstance().getConfigVarBoolean("contentautoplay");
                if (contentAutoPlay) {
                    String selectedSource = null;
                    // Only the two aux cameras map to a content source; any other camera leaves
                    // selectedSource null and does nothing.
                    if (whichCameraNumber == CameraControl.ms_nAUX_CAMERA) {
                        selectedSource = "aux1";
                    } else if (whichCameraNumber == CameraControl.ms_nAUX_CAMERA2) {
                        selectedSource = "aux2";
                    }
                    
                    if (selectedSource != null) {
                        int camNumber = ContentManager.getInstance().getCurrentContentRunningCameraNumber();
                        
                        // With a negative running-camera number and weatherman off, the source
                        // plays immediately, and only if the UI is ready. Otherwise the current
                        // content is preempted and the start is delayed, without any UI-ready
                        // check.
                        if (camNumber < 0 && !WeathermanManager.getInstance().isWeathermanEnabled()) {
                        	if (SystemSetting.isUIReady()) {
                        		ms_contentManager.onPlay(selectedSource);
                            }
                        } else {
                            //contentautoplay preempts current active content (weatherman or normal)
                            String sContentSourceName = "";
                            
                            ContentSource cs_activesource = ms_contentManager.getActiveSource();
                            if (cs_activesource != null) {
                                sContentSourceName = cs_activesource.getSourceName();
                                // Skips a second stop when a stop has already been requested for
                                // the active source.
                                if (cs_activesource.getState() != ContentSource.STOP_REQUESTED) {
                                    ms_contentManager.onStop(sContentSourceName);
                                }
                            }
                            
                            if (WeathermanManager.getInstance().isWeathermanEnabled()) {
                                WeathermanManager.getInstance().DisableWeatherman();
                            }
                            
                            //start the new content after a delay
                            ms_contentManager.delayContentStart(selectedSource);
                        }
                    }
                }
            }
		}							
	} // end of function

	/**
	 * Stop content if the currently running source is disconnected.
	 * On NEC, the PC input also stops previewing.
	 * 
	 * @param aMessage
	 */
	private static void handleVideoInputDetachedMsg(Message aMessage) {
        String funcName = "handleVideoInputDetachedMsg: ";
		Trace.traceDebug(funcName + "msg = " + aMessage.toString());

		boolean syncLock = false;

		int whichCameraNumber;
		String whichCamera;
		String selectedSource = null;
		CamSourceInfo camSrcInfo;
	
		// The flag is taken before the parameter count is checked, so even a short message takes
		// and releases it.
		synchronized (ms_contentDirector.getSyncObject()) {
			if (!ms_contentDirector.getViewSendPCOperationLock()) {
				ms_contentDirector.setViewSendPCOperationLock(true);
				syncLock = true;
			}
		}

		if (syncLock) {
           	if (aMessage.parameterCount() >= 2) {
           		whichCamera = aMessage.parameterAt(0);
	        	whichCameraNumber = CamUtil.convertCameraNameToNumber(whichCamera);
				camSrcInfo = ms_cameraManager.getNearCameraInfo(whichCameraNumber);
				// Only parameter 0 is used. The camera is marked detached before any content
				// decision is made.
				camSrcInfo.setAttached(false);
				// A cam1 detach turns weatherman off. cam2, cam3, cam4 and cam5 each record their
				// content source only if it is running: doc, vcr, aux1 and aux2 respectively.
				if (whichCamera.equals("cam1")) {
 					if (WeathermanManager.getInstance().isWeathermanEnabled()) {
					   WeathermanManager.getInstance().DisableWeatherman();
					}
           		} else if (whichCamera.equals("cam2")) {
					if (ms_contentManager.isVCCameraDocRunning()) {
						selectedSource = "doc";
						Trace.traceDebug("cam 2 running as content");
					}
				} else if (whichCamera.equals("cam3")) {
					if (ms_contentManager.isVCCameraVcrRunning()) {
						selectedSource = "vcr";
						Trace.traceDebug("cam 3 running as content");
					}
				} else if (whichCamera.equals("cam4")) {
					if (ms_contentManager.isVCCameraAux1Running()) {
						selectedSource = "aux1";
						Trace.traceDebug("cam 4 running as content");
					}
					// On system types 21 and 23, a cam4 detach while doc is running selects doc,
					// overriding aux1 if both are running.
					if ((SystemType.getType() == 21 || SystemType.getType() == 23)
							&& ms_contentManager.isVCCameraDocRunning()) {
						selectedSource = "doc";
						Trace.traceDebug("Reagan cam 2 running as content");
					}
				} else if (whichCamera.equals("cam5")) {
					if (ms_contentManager.isVCCameraAux2Running()) {
						selectedSource = "aux2";
						Trace.traceDebug("cam 5 running as content");
					}
				}

				// aux sources are always stopped. doc is stopped only on types 21 and 23. A
				// selected vcr, or doc on other types, is recorded but not stopped.
				if ((selectedSource != null) && (selectedSource.equals("aux1") || selectedSource.equals("aux2"))) {
					Trace.traceDebug("stop content running source = " + selectedSource);
					ms_contentManager.onStop(selectedSource);
				} 
				/* 
				 * if PC signal gets dropped, stop the PC content immediately
				 */
				else if ((selectedSource != null) && selectedSource.equals("doc") &&
							(SystemType.getType() == 21 || 
							 SystemType.getType() == 23)) {	
					Trace.traceDebug("stop Reagan content running source = " + selectedSource);
					ms_contentManager.onStop(selectedSource);
				}
				
				/* 
				 * if PC cam port detached, stop the PC content if previewing
				 */
				if ((SystemType.getType() == 21 || 
						SystemType.getType() == 23) && 
						whichCameraNumber == CameraControl.ms_nDOC_CAMERA) {
					
					// Checked independently of the stop above, so on those types a doc camera
					// detach also ends any active preview.
					if (ms_contentManager.isPreviewing()) {
						Trace.traceDebug("Reagan stop previewing PC upon PC input detached");
						
						ContentSource nextSource = ms_contentManager.getActivePreviewSource();
						ms_contentManager.stopPreview(nextSource);					
					}
				}
            }

			// Cleared whether or not the message carried enough parameters.
			synchronized (ms_contentDirector.getSyncObject()) {
				ms_contentDirector.setViewSendPCOperationLock(false);
			}
		}	else {
			Trace.traceDebug(funcName + "not able to obtain the lock");
		}
	} // end of function

	/**
	 * Resolution of the video input has changed. This message occurs separately from the attached
	 * message and does not reconfigure the system.
  	 * 
	 * @param aMessage
	 */
	private static void handleVideoInputResolutionChangedMsg(Message aMessage) {
		String whichCamera;
		int width;
		int height;
		int refreshRate;
		CamSourceInfo camSrcInfo;

		int whichCameraNumber;

	    // There is no signal-type field, so the indices shift by one compared with the attach
	    // message (width at 2). Only the dimensions and refresh rate are stored; the attached
	    // state and signal type are left alone and no camera is reopened.
	    if (aMessage.parameterCount() >= 5) {
	       	whichCamera = aMessage.parameterAt(0);
			width = rallavex.util.Math.atoi(aMessage.parameterAt(2));
			height = rallavex.util.Math.atoi(aMessage.parameterAt(3));
			refreshRate = rallavex.util.Math.atoi(aMessage.parameterAt(4));
			whichCameraNumber = CamUtil.convertCameraNameToNumber(whichCamera);
			camSrcInfo = ms_cameraManager.getNearCameraInfo(whichCameraNumber);
			camSrcInfo.setWidth(width);
			camSrcInfo.setHeight(height);
			camSrcInfo.setRefreshRate(refreshRate);
	    }
	} // end of function
}
