package rallavex.presentation.camera;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.CameraControl;
import rallavex.constants.FeatureSet;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.presentation.content.ContentManager;
import rallavex.presentation.director.ContentDirector;
import rallavex.util.trace.Trace;

/**
 * This class' methods will be called by CameraManager to process the configurationUpdate message
 */
public class ConfigurationUpdateHelper
{
	/**
	 * Boolean for outputting helpful data about this class
	 */
	private static final boolean DEBUG_OUTPUT = false;
	
	/**
	 * Fetched once when the class is initialised, so every handler here uses that same instance.
	 */
	private static CameraManager ms_cameraMgr = CameraManager.getInstance();
	
	/**
	 * Ensure this class is never instantiated.
	 */
	protected ConfigurationUpdateHelper(   )
	{
	}
	
	   
   private static int ms_cameraInfoTimerState = -1;
	
	/**
	 * Helper method for processing a configurationUpdate message
	 *
	 * @param   aMessage   a Message obj that holds the message to process
	 *
	 * @return   void
	 */
	protected static void processConfigurationUpdateMsg(Message aMessage)
	{
		// We require at least two params from this message
		// Note, event type ("configurationUpdate") is not available to us
		if (aMessage.parameterCount() >= 2)
		{
			// Extract the two params we received
			String strVariable = aMessage.parameterAt(0);
			String strNewValue = aMessage.parameterAt(1);


         // Bomb immediately if the subclass is null
			if (strVariable == null)
            return;


         // Check to see if the "RS232 Control Pass" changed
         if (strVariable.equals("rs232controlpass2") || strVariable.equals("rs232controlpass3")
        		                                     || strVariable.equals("rs232cameracontrol2")
		                                               || strVariable.equals("rs232cameracontrol3"))
         {
            // All four variable names trigger the same rescan; the new value itself is not used.
            handleRS232CameraPTZChange();
         }


         // If the model has changed
         else if (strVariable.equals("model"))
         {
            // Set the auto find camera number, VCRCameraNumber, DocCameraNumber, and AuxCameraNumber
            handleSystemModel(aMessage);
         }
         else if (strVariable.equalsIgnoreCase("cameraaspectratio"))
         {
        	 // The unsuffixed name always maps to camera 1. The suffixed names use the camera
        	 // index fields that handleSystemModel reassigns, so they follow the current model.
        	 handleAspectRatioChange(1, strNewValue);
         }
         
         else if (strVariable.equalsIgnoreCase("cameraaspectratio1"))
         {
        	 handleAspectRatioChange(CameraControl.ms_nDOC_CAMERA, strNewValue);
         }
         
         else if (strVariable.equalsIgnoreCase("cameraaspectratio2"))
         {
        	 handleAspectRatioChange(CameraControl.ms_nVCR_CAMERA, strNewValue);
         }
         
         else if (strVariable.equalsIgnoreCase("cameraaspectratio3"))
         {
        	 handleAspectRatioChange(CameraControl.ms_nAUX_CAMERA, strNewValue);
         }
         
         else if (strVariable.equalsIgnoreCase("cameraaspectratio4"))
         {
        	 handleAspectRatioChange(CameraControl.ms_nAUX_CAMERA2, strNewValue);        	 
         }
         
         else if (strVariable.equalsIgnoreCase("stereoenable"))
         {
         	// Nothing to do here
         }
         
         else if(strVariable.equals("vcraudioinmode"))
         {
          // Nothing to do here
         }
         else if(strVariable.equals("trackingenabled"))
         {
         	// Any running tracking query timer is stopped before the change is posted.
         	Trace.traceDebug("TrackingEnabled.dat Changed");
         	
         	// And first of all stop any and all camera traacking inquiery timer
         	ms_cameraMgr.endCameraTrackingQueryTimer();
         	
         	handleCameraTrackingCapChange(strVariable, strNewValue);
         }
         else if ( strVariable.equals("powerfrequency") )
            {
         	CamUtil.handlePowerFrequenceChange();
            }
      }
	}
	
	
	private static void handleCameraTrackingCapChange(String strVariable,String strNewValue)
	{
		Message msg = null;
		
		Trace.traceDebug("handleCameraTrackingCapChange " + strVariable + " = " + strNewValue);
		
		// The posted message carries the variable name first and the new value second.
		String[] params = {strVariable, strNewValue};
		
		// Create a new message obj
		msg = MessageFactory.getInstance().getMessage(2, 9, params);
	    
		// Send out the message
		MessageRegistrar.getInstance().post(msg);
	}
	


	/**
	 * Handler Method for CameraManager to process the "rs232controlpass" message.
	 *
	 * @return   void
	 */
	private static void handleRS232ControlPass(Message aMessage)
	{
		// Set the RS232 Control Pass camera caps configVar
		String strVariable = aMessage.parameterAt(0);
		String strNewPTZ = aMessage.parameterAt(1);

		if (FeatureSet.isSupportingOneSerialPortOnly())
		{
			ms_cameraMgr.getNearCameras().getCamSource(CameraControl.ms_nDOC_CAMERA).updateCameraPTZCaps(strNewPTZ);
		}
		else if (FeatureSet.isSupportingTwoSerialPorts())
		{
			String strCamera = "CAMERA1A"; // default

			if (strVariable.equals("rs232controlpass"))
			{
				strCamera = ConfigurationManager.getInstance().getConfigVar("rs232cameracontrol");
			}
			else if (strVariable.equals("rs232controlpass1"))
			{
				strCamera = ConfigurationManager.getInstance().getConfigVar("rs232cameracontrol1");
			}

			CamUtil.updateCameraCaps(strCamera, strNewPTZ);
		}
		else
		{
			// not a supported system
			Trace.traceDebug("system does not support rs232 serial port PTZ configurable.");
		}
	}

	/**
	 * Handler Method for CameraManager to process the "rs232cameracontrol" message.
	 *
	 * @param	aMessage   a Message obj that holds the message to process
	 * @return   void
	 */
	private static void handleSPCameraControl(Message aMessage)
	{
		String strVariable = aMessage.parameterAt(0);
		String strNewCamera = aMessage.parameterAt(1);

		if (FeatureSet.isSupportingTwoSerialPorts())
		{
			String strPTZ = "SONY_PTZ"; // default

			if (strVariable.equals("rs232cameracontrol"))
			{
				strPTZ = ConfigurationManager.getInstance().getConfigVar("rs232controlpass");
			}
			else if (strVariable.equals("rs232cameracontrol1"))
			{
				strPTZ = ConfigurationManager.getInstance().getConfigVar("rs232controlpass1");
			}

			CamUtil.updateCameraCaps(strNewCamera, strPTZ);
		}

		else
		{
			Trace.traceDebug("system does not support rs232 camera control.");
		}
	}

	/**
	 * Handler Method for CameraManager to process the "rs232cameracontrol" message.
	 *
	 * @return   void
	 */
	private static void handleRS232CameraPTZChange()
	{
		// Each port is checked on its own, so one call can update several cameras. strCamera ends
		// up holding the last one configured.
		String strCamera = null;

		// Check each serial port's camera to see if its camera caps file changed
		if (ConfigurationManager.getInstance().isCameraControlConfigured("CAMERA3A"))
		{
			strCamera = "CAMERA3A";
			CamUtil.updateCameraCaps(strCamera, "PTZ");
		}

		if (ConfigurationManager.getInstance().isCameraControlConfigured("CAMERA4A"))
		{
			strCamera = "CAMERA4A";
			CamUtil.updateCameraCaps(strCamera, "PTZ");
		}

		if (ConfigurationManager.getInstance().isCameraControlConfigured("CAMERA5A"))
		{
			strCamera = "CAMERA5A";
			CamUtil.updateCameraCaps(strCamera, "PTZ");
		}
	}

	/**
	 * Handler method for process the "model" setting
	 *
	 * @param aMessage
	 *           The message carrying the new system model
	 *
	 * @return void
	 */
	private static void handleSystemModel(Message aMessage)
	{
		// Create our max number of cameras using the feature set
	    ms_cameraMgr.getNearCameras().setNumberOfCameras(FeatureSet.getMaxNumberOfCameras());


		// Set the various camera index variables based on current system model
		CameraControl.ms_nDOC_CAMERA = FeatureSet.getDocCameraID();
		// These static indices are read by the aspect ratio branches in
		// processConfigurationUpdateMsg, so a model change moves which camera each suffixed name
		// updates.
		CameraControl.ms_nVCR_CAMERA = FeatureSet.getVCRCameraID();
		CameraControl.ms_nAUX_CAMERA = FeatureSet.getAUXCameraID();
		CameraControl.ms_nAUX_CAMERA2 = FeatureSet.getAUX2CameraID();		
	}


	/**
	 * When the aspect ratio for a camera changes, update the stored aspect ratio and
	 * the display that shows this camera.
	 *
	 * @param cameraNum the camera number that has changed aspect ratio
	 * @param strNewValue the new aspect ratio 4:3 or 16:9
	 * @return void
	 */
	private static void handleAspectRatioChange(int cameraNum, String strNewValue)
	{
		// Anything other than the exact text "16:9" is treated as 4:3.
		int newAspectRatio = 0; // default 4:3

		// Get the new aspect ratio from the message params (1 = 16:9)
		if (strNewValue.equals("16:9"))
		{
			newAspectRatio = 1;
		}

		// The stored value is updated before the current-camera check, so cameras that are not
		// displayed still keep the new ratio.
		ms_cameraMgr.getNearCameras().getCamSource(cameraNum).setAspectRatio(newAspectRatio);

		// See if this camera is the current camera
		if (cameraNum == ms_cameraMgr.getCurrentCamera())
		{
			// Grab the true particulars; we will do one last check here
			CamSourceInfo cameraInfo = ms_cameraMgr.getNearCameraInfo(cameraNum);

			// 1280x720 is 16:9 (1280 / 720 = 1.78), so a 4:3 request for the current camera at
			// that size is overridden.
			if (cameraInfo.getWidth() == 1280  &&  cameraInfo.getHeight() == 720  &&  newAspectRatio == 0)
			{
				Trace.traceDebug("handleAspectRatioChange: force to be 16:9");

				// This cannot happen; this camera changed to a resolution which CANNOT support this
				// aspect ratio; we need to force the aspect ration to be 16:9 in all cases in this case
				newAspectRatio = 1;
				// The override is written both to the camera source and to the camera's aspect
				// ratio config var, so both hold 16:9.
				ms_cameraMgr.getNearCameras().getCamSource(cameraNum).setAspectRatio(newAspectRatio);

				// Also update the config var so if we reboot, we have the correct information
				ConfigurationManager.getInstance().setConfigVar(CamUtil.getAspectRatioFile(cameraNum), "16:9", false);
			}

			// This camera is displayed in the PIP, so update the PIP's aspect ratio
			ContentDirector.getInstance().updateAspectRatio(8, newAspectRatio);

			// Finally, set the camera display mode appropriately
			ms_cameraMgr.setCameraDisplayMode(cameraNum);
		}


		// CAMERA's aspect ratio changed; is this the NON-current camera that is running content?
		else
		{
			// Get the running content camera number
			int contentCameraNumber = ContentManager.getInstance().getCurrentContentRunningCameraNumber();

			// Yes, this camera is running content
			if (cameraNum == contentCameraNumber)
			{
				// Update the main screen's aspect ratio as necessary
				ContentDirector.getInstance().updateAspectRatio(1, newAspectRatio);

				// Finally, set the camera display mode appropriately
				ms_cameraMgr.setCameraDisplayMode(cameraNum);
			}
		}
	}
}
