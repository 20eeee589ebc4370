/*
 * Decides visibility and read-only state for serial-port and camera widgets, and tells each owning
 * widget which configuration variables affect it. get routes each name to a branch that does one
 * of three things: reads a control-pass mode, asks ConfigurationManager whether a camera's control
 * is configured, or counts detectable cameras. Unmatched names keep default attributes. register
 * mirrors those branches by name, monitoring the control-pass, camera-control and input-signal
 * variables tied to each widget. Because the two methods are keyed by the same names, a name added
 * to one should be kept in step with the other.
 */
package rallavex.widget;

import rallavex.configuration.Configuration;
import rallavex.configuration.ConfigurationManager;

/**
 * Returns visibility and read-only state of serial port and camera
 * widgets by querying configuration variables.
 */
final class RS232VarHandler extends DefaultVarHandler
{
	public WidgetVarAttributes get( String sVarName )
	{
		// Keeps its constructor defaults for any name that no branch below matches.
		WidgetVarAttributes result = new WidgetVarAttributes();

		// startsWith covers both the base name and numbered forms such as serialbaud1.
		if( sVarName.startsWith( "serialbaud" ) ||
			sVarName.startsWith( "serialflowctl" ) )
		{
			int nInstance = 0;
			// Only a trailing 1 selects instance 1: serialbaud1 reads instance 1, while
			// serialbaud, serialbaud2 or serialbaud0 all read instance 0.
			if( sVarName.endsWith( "1" ) )
			{
				nInstance = 1;
			}

			String sModeVarName = "rs232controlpass";
			// Upper-casing makes the prefix tests below case-insensitive, so a value stored in
			// lower case still matches.
			String sMode = ms_mgrConfig.getConfigVar( sModeVarName, nInstance ).toUpperCase();
			boolean bReadOnly = false;
			// Any of these five mode prefixes makes baud rate and flow control read-only; any
			// other mode, including an empty string, leaves them editable.
			if( sMode.startsWith( "DEBUG" ) ||
				sMode.startsWith( "SONY_PTZ" ) ||
				sMode.startsWith( "SMARTBOARD" ) ||
				sMode.startsWith( "POINTMAKER" ) ||
				sMode.startsWith( "CPS" ) )
			{
				bReadOnly = true;
			}

			result.setReadOnly( bReadOnly );
		}
		else if( sVarName.startsWith( "showifsony" ) )
		{
			// The instance rule is the same as above: showifsony1 reads instance 1, and any other
			// ending reads instance 0.
			int nInstance = 0;
			if( sVarName.endsWith( "1" ) )
			{
				nInstance = 1;
			}

			String sModeVarName = "rs232controlpass";
			String sMode = ms_mgrConfig.getConfigVar( sModeVarName, nInstance ).toUpperCase();
			// The widget is visible only when the upper-cased mode starts with this single prefix.
			if( sMode.startsWith( "SONY_PTZ" ) )
			{
				result.setVisible( true );
			}
			else
			{
				result.setVisible( false );
			}
		}
		else if( sVarName.equals( "RS232DetectCamButtonPage1" ) ||
				 sVarName.equals( "CamModelLabelPage1" ) ||
				 sVarName.equals( "CamLabelPage1" ) )
		{
			// Page 1 camera items read the second control-pass variable by its literal name rather
			// than by an instance number. They need an exact, case-sensitive CAMERA_PTZ match,
			// because unlike the serial branches this value is not upper-cased.
			String sModeVarName = "rs232controlpass2";
			String sMode = ms_mgrConfig.getConfigVar( sModeVarName );
			if( sMode.equals( "CAMERA_PTZ" ) )
			{
				result.setVisible( true );
			}
			else
			{
				result.setVisible( false );
			}
		}
		else if( sVarName.equals( "RS232DetectCamButtonPage2" ) ||
				 sVarName.equals( "CamModelLabelPage2" ) ||
				 sVarName.equals( "CamLabelPage2" ) )
		{
			// Page 2 items run the same exact test against the third control-pass variable.
			String sModeVarName = "rs232controlpass3";
			String sMode = ms_mgrConfig.getConfigVar( sModeVarName );
			if( sMode.equals( "CAMERA_PTZ" ) )
			{
				result.setVisible( true );
			}
			else
			{
				result.setVisible( false );
			}
		}
		else if( sVarName.equals( "DetectCam1" ) ||
				 sVarName.equals( "Cam1Label" ) ||
				 sVarName.equals( "CamModel1Label" ) )
		{
			// The five camera branches differ only in the digit. DetectCamN, CamNLabel and
			// CamModelNLabel are shown exactly when isCameraControlConfigured returns true for
			// CAMERANA; for example, Cam3Label checks CAMERA3A.
			String sModeVarName = "CAMERA1A";
			if( ConfigurationManager.isCameraControlConfigured( sModeVarName ) )
			{
				result.setVisible( true );
			}
			else
			{
				result.setVisible( false );
			}
		}
		else if( sVarName.equals( "DetectCam2" ) ||
				 sVarName.equals( "Cam2Label" ) ||
				 sVarName.equals( "CamModel2Label" ) )
		{
			String sModeVarName = "CAMERA2A";
			if( ConfigurationManager.isCameraControlConfigured( sModeVarName ) )
			{
				result.setVisible( true );
			}
			else
			{
				result.setVisible( false );
			}
		}
		else if( sVarName.equals( "DetectCam3" ) ||
				 sVarName.equals( "Cam3Label" ) ||
				 sVarName.equals( "CamModel3Label" ) )
		{
			String sModeVarName = "CAMERA3A";
			if( ConfigurationManager.isCameraControlConfigured( sModeVarName ) )
			{
				result.setVisible( true );
			}
			else
			{
				result.setVisible( false );
			}
		}
		else if( sVarName.equals( "DetectCam4" ) ||
				 sVarName.equals( "Cam4Label" ) ||
				 sVarName.equals( "CamModel4Label" ) )
		{
			String sModeVarName = "CAMERA4A";
			if( ConfigurationManager.isCameraControlConfigured( sModeVarName ) )
			{
				result.setVisible( true );
			}
			else
			{
				result.setVisible( false );
			}
		}
		else if( sVarName.equals( "DetectCam5" ) ||
				 sVarName.equals( "Cam5Label" ) ||
				 sVarName.equals( "CamModel5Label" ) )
		{
			String sModeVarName = "CAMERA5A";
			if( ConfigurationManager.isCameraControlConfigured( sModeVarName ) )
			{
				result.setVisible( true );
			}
			else
			{
				result.setVisible( false );
			}
		}
		else if( sVarName.equals( "CamLabelLine1" ) ||
				 sVarName.equals( "CamModelLabelLine1" ) )
		{
			int nConfigured = ConfigurationManager.getDetectableCameraVector().size();
			if( nConfigured >= 1 )
			{
				result.setVisible( false );
			}
			else
			{
				result.setVisible( true );
			}
		}
		else if( sVarName.equals( "CamLabelLine2" ) ||
				 sVarName.equals( "CamModelLabelLine2" ) )
		{
			int nConfigured = ConfigurationManager.getDetectableCameraVector().size();
			if( nConfigured >= 2 )
			{
				result.setVisible( false );
			}
			else
			{
				result.setVisible( true );
			}
		}
		else if( sVarName.equals( "CamLabelLine3" ) ||
				 sVarName.equals( "CamModelLabelLine3" ) )
		{
			int nConfigured = ConfigurationManager.getDetectableCameraVector().size();
			if( nConfigured >= 3 )
			{
				result.setVisible( false );
			}
			else
			{
				result.setVisible( true );
			}
		}
		else if( sVarName.equals( "CamLabelLine4" ) ||
				 sVarName.equals( "CamModelLabelLine4" ) )
		{
			int nConfigured = ConfigurationManager.getDetectableCameraVector().size();
			if( nConfigured >= 4 )
			{
				result.setVisible( true );
			}
			else
			{
				result.setVisible( false );
			}
		}
		else if( sVarName.equals( "showifcamera2" ) )
		{
			// Uses the same exact CAMERA_PTZ test as the page 1 items, so this flag and those
			// widgets appear and disappear together.
			String sModeVarName = "rs232controlpass2";
			String sMode = ms_mgrConfig.getConfigVar( sModeVarName );
			if( sMode.equals( "CAMERA_PTZ" ) )
			{
				result.setVisible( true );
			}
			else
			{
				result.setVisible( false );
			}
		}
		else if( sVarName.equals( "showifcamera3" ) )
		{
			// Tracks the page 2 items in the same way, through the third control-pass variable.
			String sModeVarName = "rs232controlpass3";
			String sMode = ms_mgrConfig.getConfigVar( sModeVarName );
			if( sMode.equals( "CAMERA_PTZ" ) )
			{
				result.setVisible( true );
			}
			else
			{
				result.setVisible( false );
			}
		}

		return( result );
	}

	/**
	 * Asks the owning widget to monitor the configuration variables each name depends on. Names
	 * outside every branch monitor nothing, and every name, matched or not, returns true.
	 */
	public boolean register( Widget ctrlOwner, String sVarName )
	{
		if( sVarName.startsWith( "serialbaud" ) ||
			sVarName.startsWith( "serialflowctl" ) )
		{
			int nInstance = 0;
			if( sVarName.endsWith( "1" ) )
			{
				nInstance = 1;
			}

			// The monitored name is built from the same base name and instance that get passes to
			// getConfigVar, so a serialbaud1 widget watches instance 1 and not instance 0.
			String sModeVar = Configuration.getNormalizedVarName( "rs232controlpass", nInstance );
			ctrlOwner.monitorConfigVar( sModeVar );
		}
		else if( sVarName.startsWith( "showifsony" ) )
		{
			int nInstance = 0;
			if( sVarName.endsWith( "1" ) )
			{
				nInstance = 1;
			}

			String sName = Configuration.getNormalizedVarName( "rs232controlpass", nInstance );
			ctrlOwner.monitorConfigVar( sName );
		}
		else if( sVarName.equals( "RS232DetectCamButtonPage1" ) )
		{
			// Each page 1 widget watches only the variable get reads for it; the page 2 branches
			// below do the same with the third control-pass variable.
			ctrlOwner.monitorConfigVar( "rs232controlpass2" );
		}
		else if( sVarName.equals( "CamModelLabelPage1" ) )
		{
			ctrlOwner.monitorConfigVar( "rs232controlpass2" );
		}
		else if( sVarName.equals( "CamLabelPage1" ) )
		{
			ctrlOwner.monitorConfigVar( "rs232controlpass2" );
		}
		else if( sVarName.equals( "RS232DetectCamButtonPage2" ) )
		{
			ctrlOwner.monitorConfigVar( "rs232controlpass3" );
		}
		else if( sVarName.equals( "CamModelLabelPage2" ) )
		{
			ctrlOwner.monitorConfigVar( "rs232controlpass3" );
		}
		else if( sVarName.equals( "CamLabelPage2" ) )
		{
			ctrlOwner.monitorConfigVar( "rs232controlpass3" );
		}
		else if( sVarName.equals( "DetectCam1" ) )
		{
			// Cameras 1 and 2 watch only an input-signal variable: plain camerainputsignal for
			// camera 1, and camerainputsignal1 for camera 2, one below the camera number.
			ctrlOwner.monitorConfigVar( "camerainputsignal" );
		}
		else if( sVarName.equals( "Cam1Label" ) )
		{
			ctrlOwner.monitorConfigVar( "camerainputsignal" );
		}
		else if( sVarName.equals( "CamModel1Label" ) )
		{
			ctrlOwner.monitorConfigVar( "camerainputsignal" );
		}
		else if( sVarName.equals( "DetectCam2" ) )
		{
			ctrlOwner.monitorConfigVar( "camerainputsignal1" );
		}
		else if( sVarName.equals( "Cam2Label" ) )
		{
			ctrlOwner.monitorConfigVar( "camerainputsignal1" );
		}
		else if( sVarName.equals( "CamModel2Label" ) )
		{
			ctrlOwner.monitorConfigVar( "camerainputsignal1" );
		}
		else if( sVarName.equals( "DetectCam3" ) )
		{
			// Cameras 3 to 5 also watch the second and third control-pass and camera-control
			// variables. They add the input signal numbered one below the camera; for example,
			// camera 3 watches camerainputsignal2.
			ctrlOwner.monitorConfigVar( "rs232controlpass2" );
			ctrlOwner.monitorConfigVar( "rs232controlpass3" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol2" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol3" );
			ctrlOwner.monitorConfigVar( "camerainputsignal2" );
		}
		else if( sVarName.equals( "Cam3Label" ) )
		{
			ctrlOwner.monitorConfigVar( "rs232controlpass2" );
			ctrlOwner.monitorConfigVar( "rs232controlpass3" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol2" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol3" );
			ctrlOwner.monitorConfigVar( "camerainputsignal2" );
		}
		else if( sVarName.equals( "CamModel3Label" ) )
		{
			ctrlOwner.monitorConfigVar( "rs232controlpass2" );
			ctrlOwner.monitorConfigVar( "rs232controlpass3" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol2" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol3" );
			ctrlOwner.monitorConfigVar( "camerainputsignal2" );
		}
		else if( sVarName.equals( "DetectCam4" ) )
		{
			ctrlOwner.monitorConfigVar( "rs232controlpass2" );
			ctrlOwner.monitorConfigVar( "rs232controlpass3" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol2" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol3" );
			ctrlOwner.monitorConfigVar( "camerainputsignal3" );
		}
		else if( sVarName.equals( "Cam4Label" ) )
		{
			ctrlOwner.monitorConfigVar( "rs232controlpass2" );
			ctrlOwner.monitorConfigVar( "rs232controlpass3" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol2" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol3" );
			ctrlOwner.monitorConfigVar( "camerainputsignal3" );
		}
		else if( sVarName.equals( "CamModel4Label" ) )
		{
			ctrlOwner.monitorConfigVar( "rs232controlpass2" );
			ctrlOwner.monitorConfigVar( "rs232controlpass3" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol2" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol3" );
			ctrlOwner.monitorConfigVar( "camerainputsignal3" );
		}
		else if( sVarName.equals( "DetectCam5" ) )
		{
			ctrlOwner.monitorConfigVar( "rs232controlpass2" );
			ctrlOwner.monitorConfigVar( "rs232controlpass3" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol2" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol3" );
			ctrlOwner.monitorConfigVar( "camerainputsignal4" );
		}
		else if( sVarName.equals( "Cam5Label" ) )
		{
			ctrlOwner.monitorConfigVar( "rs232controlpass2" );
			ctrlOwner.monitorConfigVar( "rs232controlpass3" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol2" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol3" );
			ctrlOwner.monitorConfigVar( "camerainputsignal4" );
		}
		else if( sVarName.equals( "CamModel5Label" ) )
		{
			ctrlOwner.monitorConfigVar( "rs232controlpass2" );
			ctrlOwner.monitorConfigVar( "rs232controlpass3" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol2" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol3" );
			ctrlOwner.monitorConfigVar( "camerainputsignal4" );
		}
		else if( sVarName.equals( "CamLabelLine3" ) )
		{
			ctrlOwner.monitorConfigVar( "rs232controlpass2" );
			ctrlOwner.monitorConfigVar( "rs232controlpass3" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol2" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol3" );
		}
		else if( sVarName.equals( "CamLabelLine4" ) )
		{
			ctrlOwner.monitorConfigVar( "rs232controlpass2" );
			ctrlOwner.monitorConfigVar( "rs232controlpass3" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol2" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol3" );
		}
		else if( sVarName.equals( "CamModelLabelLine3" ) )
		{
			ctrlOwner.monitorConfigVar( "rs232controlpass2" );
			ctrlOwner.monitorConfigVar( "rs232controlpass3" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol2" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol3" );
		}
		else if( sVarName.equals( "CamModelLabelLine4" ) )
		{
			ctrlOwner.monitorConfigVar( "rs232controlpass2" );
			ctrlOwner.monitorConfigVar( "rs232controlpass3" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol2" );
			ctrlOwner.monitorConfigVar( "rs232cameracontrol3" );
		}
		else if( sVarName.equals( "showifcamera2" ) )
		{
			ctrlOwner.monitorConfigVar( "rs232controlpass2" );
		}
		else if( sVarName.equals( "showifcamera3" ) )
		{
			ctrlOwner.monitorConfigVar( "rs232controlpass3" );
		}

		return( true );
	}
}
