/*
 * Keeps RS-232 port configuration variables consistent with each port's mode and with the paired
 * port. set() checks a switch to CAMERA_PTZ against the other port's camera before storing it.
 * onChange() rewrites the per-port choice lists for baud rate, parity, stop bits, flow control,
 * mode and camera, and replaces any current value the new list rejects. Ports are paired so that
 * instance 2 pairs with 3 and every other instance pairs with 2. Each helper saves a choice list
 * through ConfigurationChoice.saveChoices before it checks the stored value with isValid, because
 * validation reads that saved list.
 */
package rallavex.configuration;

import rallavex.constants.SystemType;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * Setting handler for the rs232* variables; it relies on the base class for getManager,
 * getConfigVar, setConfigVar and isValid, and on Configuration for instance-numbered variable
 * names.
 */
final class ConfigRS232
 extends ConfigDefaultItem
{	
	/**
	 * Only a case-insensitive CAMERA_PTZ value on an rs232controlpass variable runs the overlap
	 * check; if that check fails, super.set is skipped, the variable keeps its old value and false
	 * is returned.
	 */
	public boolean set(String sVarName, String sVarValue)
	{
		boolean bResult = true;
		if (sVarName.startsWith("rs232controlpass") &&
			sVarValue.equalsIgnoreCase("CAMERA_PTZ"))
		{
			// The port number comes from the variable name itself, so for example the pass
			// variable of port 3 validates against port 2.
			int nInstance = Configuration.getVarIndex(sVarName);
			bResult = validateCameraPTZSettings(nInstance);
		}
		if (bResult)
		{
			bResult = super.set(sVarName, sVarValue);
		}
		return bResult;
	}

	
	/**
	 * Returns true unless both ports would drive the same camera and no other supported camera
	 * exists; when another camera exists, this port's camera variable is moved to it instead of
	 * refusing the mode.
	 */
	protected boolean validateCameraPTZSettings(int nInstance)
	{
		boolean bResult = true;
		// Pairing rule shared with onChange: 2 maps to 3, and any other instance, including 3,
		// maps to 2.
		int nOther = (nInstance == 2) ? 3 : 2;

		String sMyCamera = getManager().getConfigVar(
			"rs232cameracontrol", nInstance);
		String sOtherPortCamera = getManager().getConfigVar(
			"rs232cameracontrol", nOther);

		String sOtherPortMode = getManager().getConfigVar(
			"rs232controlpass", nOther);

		//cameras can't overlap when both ports are in PTZ mode
		if (sOtherPortMode.equalsIgnoreCase("CAMERA_PTZ") &&
			sMyCamera.equalsIgnoreCase(sOtherPortCamera))
		{
			// Example: supported cameras A and B, the other port in CAMERA_PTZ on A, this port
			// also on A; removing A leaves B, so this port's camera becomes B.
			PVector vecSupportedCameras = ConfigurationChoice.getChoices(
				"rs232camerassupported");
			String sCameraNew = null;
			vecSupportedCameras.removeElement(sOtherPortCamera);
			if (vecSupportedCameras.size() > 0)
			{
				sCameraNew = vecSupportedCameras.toString(0);
			}
			// sCameraNew stays null only when the other port's camera was the sole supported one.
			if (null != sCameraNew)
			{
				// The camera variable does not start with rs232controlpass, so this call to set
				// goes straight to super.set without re-entering the check, and the change message
				// lets listeners see the adjusted camera.
				String sCameraVar = Configuration.getNormalizedVarName(
					"rs232cameracontrol", nInstance);
				set(sCameraVar, sCameraNew);
				getManager().postVarChangedMsg(sCameraVar, sCameraNew);
			}
			else
			{					
				Trace.traceWarning(this, "Camera PTZ shouldn't be allowed on " +
					"both ports simultaneously as this platform doesn't have " +
					"2 or more cameras. Probably this is due to a bug in " +
					"choice file generation");
				bResult = false;
			}
		}
		return bResult;
	}


	/**
	 * One of two branches runs: a serial-parameter variable rebuilds this port's choice lists,
	 * while any other variable is handled as a camera pick only when both ports are in camera
	 * mode. Only the camera branch can return false, and only when saving a camera list fails.
	 */
	public boolean onChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
	{
		boolean bResult = true;
		// A name not ending in 1 to 4 gives instance 0, which is paired with port 2.
		int nInstance = portInstance(sVarName);
		int nOther = (nInstance == 2) ? 3 : 2;
		String sMyPortMode = getManager().getConfigVar("rs232controlpass", nInstance);

		String Port2Mode = getConfigVar("rs232controlpass2").toUpperCase();
		String Port3Mode = getConfigVar("rs232controlpass3").toUpperCase();
		// The supported-camera list is read once and shared by both branches; its order decides
		// defaults, since entry 0 is the fallback camera.
		String[] cameraChoice = getControllableCameras();

		if (sVarName.startsWith("rs232controlpass") || 
			sVarName.startsWith("rs232baudrate") ||
			sVarName.startsWith("rs232parity") ||
			sVarName.startsWith("rs232flowcontrol") ||
			sVarName.startsWith("rs232stopbit"))
		{
			String sChoiceName = Configuration.getNormalizedVarName("rs232baudrate", nInstance);
			PVector vecValidChoices = null;
			String sTempVar = sChoiceName;

			// Leaving camera mode gives both ports the full camera list again, and restores the
			// other port's full mode list if CAMERA_PTZ had been dropped from it.
			if (!modeof(sMyPortMode,"CAMERA_PTZ"))
			{
				ResetCameraControlChoices(2, cameraChoice, objUI);
				ResetCameraControlChoices(3, cameraChoice, objUI);
				SetSerialModes(nOther);
			}

			// modeof is a prefix test, and no mode name is a prefix of another, so at most one
			// branch matches; an unknown mode leaves the serial lists as they are.
			if (modeof(sMyPortMode,"CONTROL"))
			{	
				// Six selectable rates; the 9600 default is written only when the current rate is
				// not among them, while parity, stop bits and flow control are pinned.
				vecValidChoices = new PVector(6);
				vecValidChoices.add(String.valueOf(9600));
				vecValidChoices.add(String.valueOf(14400));
				vecValidChoices.add(String.valueOf(19200));
				vecValidChoices.add(String.valueOf(38400));
				vecValidChoices.add(String.valueOf(57600));
				vecValidChoices.add(String.valueOf(115200));
				setBaudRate(sVarName, nInstance, vecValidChoices, DEFAULT_CONTROL_BAUDRATE, objUI);
				setReadOnlyParity(sVarName, nInstance, DEFAULT_CONTROL_PARITY, objUI);
				setReadOnlyStopBits(sVarName, nInstance, DEFAULT_CONTROL_STOPBITS, objUI);
				setReadOnlyFlowControl(sVarName, nInstance, DEFAULT_CONTROL_FLOWCTL, objUI);
			}
			else if (modeof(sMyPortMode,"CLOSED_CAPTION"))
			{
				vecValidChoices = new PVector(6);
				vecValidChoices.add(String.valueOf(9600));
				vecValidChoices.add(String.valueOf(14400));
				vecValidChoices.add(String.valueOf(19200));
				vecValidChoices.add(String.valueOf(38400));
				vecValidChoices.add(String.valueOf(57600));
				vecValidChoices.add(String.valueOf(115200));
				setBaudRate(sVarName, nInstance, vecValidChoices, DEFAULT_CC_BAUDRATE, objUI);
				setReadOnlyParity(sVarName, nInstance, DEFAULT_CC_PARITY, objUI);
				setReadOnlyStopBits(sVarName, nInstance, DEFAULT_CC_STOPBITS, objUI);
				setReadOnlyFlowControl(sVarName, nInstance, DEFAULT_CC_FLOWCTL, objUI);
			}
			else if (modeof(sMyPortMode,"VORTEX_MIXER"))
			{
				// Three rates only; parity and stop bits are pinned, but flow control may be None
				// or Hardware.
				vecValidChoices = new PVector(3);
				vecValidChoices.add(String.valueOf(9600));
				vecValidChoices.add(String.valueOf(19200));
				vecValidChoices.add(String.valueOf(38400));
				setBaudRate(sVarName, nInstance, vecValidChoices, DEFAULT_VORTEX_BAUDRATE, objUI);
				setReadOnlyParity(sVarName, nInstance, DEFAULT_VORTEX_PARITY, objUI);
				setReadOnlyStopBits(sVarName, nInstance, DEFAULT_VORTEX_STOPBITS, objUI);
				vecValidChoices = new PVector(2);
				vecValidChoices.add(SERIAL_FLOWCTL_NONE);
				vecValidChoices.add(SERIAL_FLOWCTL_HW);
				setFlowControl(sVarName, nInstance, vecValidChoices, DEFAULT_VORTEX_FLOWCTL, objUI);
			}
			else if (modeof(sMyPortMode,"PASS_THRU"))
			{
				// Pass-through is the only mode where all four settings are user-selectable.
				vecValidChoices = new PVector(6);
				vecValidChoices.add(String.valueOf(9600));
				vecValidChoices.add(String.valueOf(14400));
				vecValidChoices.add(String.valueOf(19200));
				vecValidChoices.add(String.valueOf(38400));
				vecValidChoices.add(String.valueOf(57600));
				vecValidChoices.add(String.valueOf(115200));
				setBaudRate(sVarName, nInstance, vecValidChoices, DEFAULT_PASSTHRU_BAUDRATE, objUI);
				vecValidChoices = new PVector(3);
				vecValidChoices.add(SERIAL_PARITY_NONE);
				vecValidChoices.add(SERIAL_PARITY_ODD);
				vecValidChoices.add(SERIAL_PARITY_EVEN);
				setParity(sVarName, nInstance, vecValidChoices, DEFAULT_PASSTHRU_PARITY, objUI);
				vecValidChoices = new PVector(2);
				vecValidChoices.add(SERIAL_STOPBIT_ONE);
				vecValidChoices.add(SERIAL_STOPBIT_TWO);
				setStopBits(sVarName, nInstance, vecValidChoices, DEFAULT_PASSTHRU_STOPBITS, objUI);
				vecValidChoices = new PVector(2);
				vecValidChoices.add(SERIAL_FLOWCTL_NONE);
				vecValidChoices.add(SERIAL_FLOWCTL_HW);
				setFlowControl(sVarName, nInstance, vecValidChoices, DEFAULT_PASSTHRU_FLOWCTL, objUI);
			}
			else if (modeof(sMyPortMode,"POINTMAKER"))
			{
				// hard coded read only value here.
				setReadOnlyBaudRate(sVarName, nInstance, POINTMAKER_BAUDRATE, objUI);
				setReadOnlyParity(sVarName, nInstance, DEFAULT_POINTMAKER_PARITY, objUI);
				setReadOnlyStopBits(sVarName, nInstance, DEFAULT_POINTMAKER_STOPBITS, objUI);
				setReadOnlyFlowControl(sVarName, nInstance, DEFAULT_POINTMAKER_FLOWCTL, objUI);
			}
			else if (modeof(sMyPortMode,"SMARTBOARD"))
			{
				// hard coded read only value here.
				setReadOnlyBaudRate(sVarName, nInstance, SMARTBOARD_BAUDRATE, objUI);
				setReadOnlyParity(sVarName, nInstance, DEFAULT_SMARTBOARD_PARITY, objUI);
				setReadOnlyStopBits(sVarName, nInstance, DEFAULT_SMARTBOARD_STOPBITS, objUI);
				setReadOnlyFlowControl(sVarName, nInstance, DEFAULT_SMARTBOARD_FLOWCTL, objUI);
			}
			else if (modeof(sMyPortMode,"CAMERA_PTZ"))
			{
				// Camera mode pins baud rate, stop bits and flow control but leaves the parity
				// list untouched.
				setReadOnlyBaudRate(sVarName, nInstance, CAMERA_BAUDRATE, objUI);
				setReadOnlyStopBits(sVarName, nInstance, DEFAULT_CAMERA_STOPBITS, objUI);
				setReadOnlyFlowControl(sVarName, nInstance, DEFAULT_CAMERA_FLOWCTL, objUI);
				
				// The camera list is reset only when at least one port is outside camera mode, so
				// the reordered per-port lists built by the camera branch below survive while both
				// ports are in PTZ.
				if ( !modeof(Port2Mode,"camera")||
					 !modeof(Port3Mode,"camera")) 
					ResetCameraControlChoices (nInstance, cameraChoice, objUI);
					
				// With fewer than two cameras, CAMERA_PTZ is removed from the other port's mode
				// choices so it cannot also select PTZ.
				if (cameraChoice.length < 2) SetSerialModes(nOther, "CAMERA_PTZ");
			}

			// force immediate save
			sTempVar = Configuration.getNormalizedVarName(
					"rs232cameracontrol", nInstance);
			// Runs for every serial-parameter change in any mode: the camera mapping is written
			// back unchanged, only to trigger the save.
			String sCamMapping = getConfigVar(sTempVar);
			setConfigVar(sTempVar, sCamMapping, true, objUI);
		}
		else if ( modeof(Port2Mode,"camera")&&
				  modeof(Port3Mode,"camera")) 
		{
			// With fewer than two cameras, both ports cannot use PTZ. Port 3 loses the CAMERA_PTZ
			// choice and is forced to the first mode of its platform's list (CONTROL, or
			// VORTEX_MIXER on system types 24 to 26), and no camera lists are reordered.
			if (cameraChoice.length < 2) 
			{ 
				ResetCameraControlChoices (2, cameraChoice, objUI);
				ResetCameraControlChoices (3, cameraChoice, objUI);
				SetSerialModes(3, "CAMERA_PTZ");
				int iType = SystemType.getType();
				setConfigVar("rs232controlpass3",
					(iType == 24 || iType == 25 || iType == 26) ? sModeChoiceChurchill[0] : "CONTROL",
					false,objUI);
				return true;
			}

			// Both lists put the port's own camera first and then the remaining supported cameras.
			// Example: cameras A, B, C, other port on B, this port picks A; the other list becomes
			// B, C and this list becomes A, C.
			boolean bChangeOtherPort = false;
			String sOtherVar = Configuration.getNormalizedVarName("rs232cameracontrol", nOther);
			String sOtherPortCamera = getConfigVar(sOtherVar);


			// since they can't be the same update this and the other port so it's different
			PVector vecOtherCameras = new PVector(cameraChoice.length);
			vecOtherCameras.add(sOtherPortCamera);
			for (int i=0; i < cameraChoice.length; i++)
				if (!sVarValue.equals(cameraChoice[i]))
					if (!sOtherPortCamera.equals(cameraChoice[i]))
						vecOtherCameras.add(cameraChoice[i]);
			
			// On a clash the other port takes the last camera of its list, and that camera
			// replaces slot 0 so its list still leads with its own selection.
			if (sOtherPortCamera.equals(sVarValue))  // swap
			{
				sOtherPortCamera = (String) vecOtherCameras.elementAt(vecOtherCameras.size()-1); // last one
				vecOtherCameras.setElementAt(sOtherPortCamera,0);
				bChangeOtherPort = true;
			}

			//reorder & update this port's cam array:
			PVector vecMyCameras = new PVector(cameraChoice.length);
			vecMyCameras.add(sVarValue);
			for (int i=0; i<cameraChoice.length; i++)
				if (!sOtherPortCamera.equals(cameraChoice[i]))
					if (!sVarValue.equals(cameraChoice[i]))
						vecMyCameras.add(cameraChoice[i]);
			
			// The other port's list is saved first; only after that succeeds is its changed camera
			// written and announced, and this port's list is saved only if no earlier save failed.
			if (ConfigurationChoice.saveChoices("rs232cameracontrol", nOther, vecOtherCameras))
			{
				if (bChangeOtherPort)
				{
					set (sOtherVar, sOtherPortCamera);
					getManager().postVarChangedMsg(sOtherVar, sOtherPortCamera);
				}
			}
			else
				bResult = false;
		
			if (bResult)
			{
				if (!ConfigurationChoice.saveChoices(sVarName, vecMyCameras))
					bResult = false;
			}
		}
		return bResult;
	}

	//determine what mode the port is in
	private boolean modeof (String sVar1, String sThisMode)
	{
	 	// Case-insensitive prefix match, so "camera" matches a stored "CAMERA_PTZ" as well as
	 	// "camera_ptz".
	 	if (sVar1.toUpperCase().startsWith(sThisMode.toUpperCase()))
			return true;
		else
			return false;
	}

	// Restricts the baud rate choices to a single value
	private boolean setReadOnlyBaudRate(String sVar1, int nInstance, 
		int nDefaultBaudRate, IConfigUserFeedback objUI)
	{
		// Returns true whatever setBaudRate reports.
		PVector vecOneOnly = new PVector(2);
		vecOneOnly.add(String.valueOf(nDefaultBaudRate));
		// the same value twice, so nDefaultBaudRate will be the only choice.
		vecOneOnly.add(String.valueOf(nDefaultBaudRate));

		setBaudRate(sVar1, nInstance, vecOneOnly, nDefaultBaudRate, objUI);
		return true;
	}

	@SuppressWarnings("unused")
	private boolean setReadOnlyCameraParity(String sVar1, int nInstance, 
		String sDefaultParity, IConfigUserFeedback objUI)
	{
		// The single allowed parity is derived from the camera type configured for this port, not
		// from a fixed default.
		String sParityFromSubsystem = getCameraParityFmType(nInstance);
		PVector vecOneOnly = new PVector(2);
		vecOneOnly.add(sParityFromSubsystem);
		vecOneOnly.add(sParityFromSubsystem);

		setParity(sVar1, nInstance, vecOneOnly, sParityFromSubsystem, objUI);
		return true;
	}


	private boolean setReadOnlyParity(String sVar1, int nInstance, 
		String sDefaultParity, IConfigUserFeedback objUI)
	{
		// Same two-identical-entries pattern as the baud-rate helper, so the parity list offers
		// exactly one value; the stop-bit and flow-control helpers below do the same.
		PVector vecOneOnly = new PVector(2);
		vecOneOnly.add(sDefaultParity);
		vecOneOnly.add(sDefaultParity);

		setParity(sVar1, nInstance, vecOneOnly, sDefaultParity, objUI);
		return true;
	}


	private boolean setReadOnlyStopBits(String sVar1, int nInstance, 
		String sDefaultStopBits, IConfigUserFeedback objUI)
	{
		PVector vecOneOnly = new PVector(2);
		vecOneOnly.add(sDefaultStopBits);
		vecOneOnly.add(sDefaultStopBits);

		setStopBits(sVar1, nInstance, vecOneOnly, sDefaultStopBits, objUI);
		return true;
	}

	private boolean setReadOnlyFlowControl(String sVar1, int nInstance, 
		String sDefaultFlowControl, IConfigUserFeedback objUI)
	{
		PVector vecOneOnly = new PVector(2);
		vecOneOnly.add(sDefaultFlowControl);
		vecOneOnly.add(sDefaultFlowControl);

		setFlowControl(sVar1, nInstance, vecOneOnly, sDefaultFlowControl, objUI);
		return true;
	}


	/**
	 * Saves the list under this port's baud-rate variable, then writes the default without an
	 * immediate save only if the stored rate is not in that list. A failed list save returns
	 * false, is traced, and leaves the value untouched.
	 */
	private boolean setBaudRate(String sVar1, int nInstance,
		PVector vecValidChoices, int nDefaultBaudRate,
		IConfigUserFeedback objUI)
	{
		String sChoiceName = Configuration.getNormalizedVarName(
			"rs232baudrate", nInstance);
		if (!ConfigurationChoice.saveChoices(sChoiceName, vecValidChoices))
		{
			Trace.traceError("Error generating baudrate choice file: " +
				sChoiceName);
			return false;
		}

		String sBaudRate = getConfigVar(sChoiceName);
		if (!isValid(sChoiceName, sBaudRate, objUI))
			setConfigVar(sChoiceName, String.valueOf(nDefaultBaudRate),false,objUI);

		return true;
	}


	/**
	 * Parity counterpart of setBaudRate, with the same save-then-validate order and the same
	 * failure result.
	 */
	private boolean setParity(String sVar1, int nInstance,
		PVector vecValidChoices, String sDefaultParity,
		IConfigUserFeedback objUI)
	{
		String sChoiceName = Configuration.getNormalizedVarName(
			"rs232parity", nInstance);
		if (!ConfigurationChoice.saveChoices(sChoiceName, vecValidChoices))
		{
			Trace.traceError("Error generating parity choice file: " +
				sChoiceName);
			return false;
		}

		String sParity = getConfigVar(sChoiceName);
		if (!isValid(sChoiceName, sParity, objUI))
			setConfigVar(sChoiceName, sDefaultParity,false,objUI);

		return true;
	}

	/**
	 * Restores the full mode list only when the stored list has fewer entries than the platform's
	 * full list; only counts are compared. Example: off the 24-to-26 types the full list has 7
	 * modes, and after CAMERA_PTZ was dropped the stored list has 6, so it is rewritten. Always
	 * returns true.
	 */
	private boolean SetSerialModes(int nInstance)
	{

		String sChoiceName = Configuration.getNormalizedVarName("rs232controlpass",nInstance);
		// Loaded only to count the choices currently stored for this port's mode variable.
		ConfigurationChoice SerialPortChoices = new ConfigurationChoice(sChoiceName);
		int iSubsystemType = SystemType.getType();

		// system types 24, 25 and 26 use the Churchill mode list
		if(iSubsystemType == 24 ||
		   iSubsystemType == 25 ||
		   iSubsystemType == 26)
		{
			if (sModeChoiceChurchill.length > SerialPortChoices.getNumChoices())
				SetSerialModes(nInstance,"");
		
			return true;
		}
		if(sModeChoice.length > SerialPortChoices.getNumChoices())
			SetSerialModes(nInstance,"");

		return true;
	}


	/**
	 * Rebuilds the mode list from the platform's array, leaving out entries equal to sModeToOmit;
	 * passing "" leaves nothing out, because no mode name is empty.
	 */
	private boolean SetSerialModes(int nInstance, String sModeToOmit)
	{
		String sChoiceName = Configuration.getNormalizedVarName("rs232controlpass",nInstance);
		PVector vecValidChoices = null;
		int iSubsystemType = SystemType.getType();

		if(iSubsystemType == 24 ||
		   iSubsystemType == 25 ||
		   iSubsystemType == 26)
		{
			vecValidChoices = new PVector(sModeChoiceChurchill.length);
			Trace.traceInfo("Serial Port Mode Choice file: '" + sChoiceName + ".choice' re-written");
			for(int i=0; i<sModeChoiceChurchill.length; i++)
				if (!sModeToOmit.equals(sModeChoiceChurchill[i]))
					vecValidChoices.add(sModeChoiceChurchill[i]);
		} else
		{
			vecValidChoices = new PVector(sModeChoice.length);
			Trace.traceInfo("Serial Port Mode Choice file: '" + sChoiceName + ".choice' re-written");
			for(int i=0; i<sModeChoice.length; i++)
				if (!sModeToOmit.equals(sModeChoice[i]))
					vecValidChoices.add(sModeChoice[i]);
		}

		if (!ConfigurationChoice.saveChoices(sChoiceName, vecValidChoices))
		{
			Trace.traceError("Error generating Serial Ports modes (controlpass) choice file: " +
				sChoiceName);
			return false;
		}
		return true;
	}


	/**
	 * Gives the port the whole supported-camera list; a single camera is added twice, like the
	 * one-value lists of the read-only helpers. If the stored camera is no longer valid, the first
	 * camera is chosen, which needs at least one supported camera.
	 */
	private boolean ResetCameraControlChoices (int nInstance, String[] cameraChoice, IConfigUserFeedback objUI)
	{
		String sChoiceName = Configuration.getNormalizedVarName("rs232cameracontrol", nInstance);
		PVector vecValidChoices = null;

		vecValidChoices = new PVector(cameraChoice.length);
		for (int i = 0; i<cameraChoice.length;i++)	
			vecValidChoices.add(cameraChoice[i]);

		if (cameraChoice.length == 1) vecValidChoices.add(cameraChoice[0]);

		if (!ConfigurationChoice.saveChoices(sChoiceName, vecValidChoices))
		{
			Trace.traceError("Error generating Camera Control choice file: " +
				sChoiceName);
			return false;
		}

		String sCameraChoice = getConfigVar(sChoiceName);
		if (!isValid(sChoiceName, sCameraChoice, objUI))
			setConfigVar(sChoiceName, cameraChoice[0],false,objUI);

		return true;
	}


	/**
	 * Stop-bit counterpart of setBaudRate, with the same save-then-validate order.
	 */
	private boolean setStopBits(String sVar1, int nInstance,
		PVector vecValidChoices, String sDefaultStopbit,
		IConfigUserFeedback objUI)
	{
		String sChoiceName = Configuration.getNormalizedVarName(
			"rs232stopbit", nInstance);
		if (!ConfigurationChoice.saveChoices(sChoiceName, vecValidChoices))
		{
			Trace.traceError("Error generating Stop Bits choice file: " +
				sChoiceName);
			return false;
		}

		String sStopBits = getConfigVar(sChoiceName);
		if (!isValid(sChoiceName, sStopBits, objUI))
			setConfigVar(sChoiceName, sDefaultStopbit,false,objUI);

		return true;
	}


	/**
	 * Flow-control counterpart of setBaudRate, with the same save-then-validate order.
	 */
	private boolean setFlowControl(String sVar1, int nInstance,
		PVector vecValidChoices, String sDefaultFlowControl,
		IConfigUserFeedback objUI)
	{
		String sChoiceName = Configuration.getNormalizedVarName(
			"rs232flowcontrol", nInstance);
		if (!ConfigurationChoice.saveChoices(sChoiceName, vecValidChoices))
		{
			Trace.traceError("Error generating Flow Control choice file: " +
				sChoiceName);
			return false;
		}

		String sFlowControl = getConfigVar(sChoiceName);
		if (!isValid(sChoiceName, sFlowControl, objUI))
			setConfigVar(sChoiceName, sDefaultFlowControl,false,objUI);

		return true;
	}


	/**
	 * Order is kept from the stored choice list, so entry 0 is the default camera wherever one is
	 * needed.
	 */
	private String[] getControllableCameras()
	{
		PVector vecCameras = ConfigurationChoice.getChoices("rs232camerassupported");
		return vecCameras.toStringArray();
	}


	/**
	 * Builds a per-camera type variable name from the character at index 6 of this port's camera
	 * name, so the name must be at least seven characters long. Two type strings map to None and
	 * Even, and any other type gives DEFAULT_CAMERA_PARITY.
	 */
	private String getCameraParityFmType(int nInstance)
	{
		Configuration.getNormalizedVarName("rs232parity", nInstance);
		String returnCode = DEFAULT_CAMERA_PARITY;
	
		String sChoiceName = Configuration.getNormalizedVarName(
			"rs232cameracontrol", nInstance);
		String sCameraName = getConfigVar(sChoiceName);
		sChoiceName = "camera" + sCameraName.charAt( 6)+ "type";
		String sCameraType = getConfigVar(sChoiceName);

		if (sCameraType.equals("sony"))
			returnCode = SERIAL_PARITY_NONE;
		if (sCameraType.equals("jvc"))
			returnCode = SERIAL_PARITY_EVEN;

		return returnCode;
	}


	/**
	 * Only the last character counts: "rs232baudrate3" gives 3, and a name ending in 0 or in 5 to
	 * 9 gives 0.
	 */
	private int portInstance(String sVar)
	{
		sVar.charAt(sVar.length() - 1);

		if (sVar.endsWith("1"))
				return  1;
		if (sVar.endsWith("2"))
				return  2;
		if (sVar.endsWith("3"))
				return  3;
		if (sVar.endsWith("4"))
				return  4;

		return 0;
	}


	//RS232
  static final String[] sModeChoice = new String[] {
		"CONTROL",
		"CAMERA_PTZ",
		"CLOSED_CAPTION",
		"VORTEX_MIXER",
		"PASS_THRU",
		"POINTMAKER",
		"SMARTBOARD"
	};
  /**
   * Mode list for system types 24 to 26; it has no CONTROL, and its entry 0, VORTEX_MIXER, is the
   * mode forced onto port 3 in onChange.
   */
  static final String[] sModeChoiceChurchill = new String[] {
		"VORTEX_MIXER",
		"CAMERA_PTZ",
		"CLOSED_CAPTION",
		"PASS_THRU",
		"POINTMAKER",
		"SMARTBOARD"
	};

	// These values are Read Only
	// they are hard coded here as they never change.
  static final String SERIAL_PARITY_NONE = "None";
  static final String SERIAL_PARITY_ODD = "Odd";
  static final String SERIAL_PARITY_EVEN = "Even";
  static final String SERIAL_STOPBIT_ONE = "1";
  static final String SERIAL_STOPBIT_TWO = "2";
  static final String SERIAL_FLOWCTL_NONE = "None";
  static final String SERIAL_FLOWCTL_HW = "Hardware";
  static final String SERIAL_FLOWCTL_AUTO = "Auto";

  static final int DEBUG_BAUDRATE = 115200;
  /**
   * The camera, pointmaker and smartboard rates are the single pinned values; the DEFAULT_* rates
   * are written only when a port's current rate fails validation.
   */
  static final int CAMERA_BAUDRATE = 9600;
  static final int SMARTBOARD_BAUDRATE = 9600;
  static final int CPS_BAUDRATE = 9600;
  static final int POINTMAKER_BAUDRATE = 9600;
  static final int DEFAULT_CC_BAUDRATE = 9600;
  static final int DEFAULT_CONTROL_BAUDRATE = 9600;
  static final int DEFAULT_VORTEX_BAUDRATE = 9600;
  static final int DEFAULT_PASSTHRU_BAUDRATE = 9600;

  /**
   * Parity defaults are all None; in pass-through mode the default applies only if the stored
   * parity is not None, Odd or Even.
   */
  static final String DEFAULT_DEBUG_PARITY = SERIAL_PARITY_NONE;
  static final String DEFAULT_CAMERA_PARITY = SERIAL_PARITY_NONE;
  static final String DEFAULT_CONTROL_PARITY = SERIAL_PARITY_NONE;
  static final String DEFAULT_CC_PARITY = SERIAL_PARITY_NONE;
  static final String DEFAULT_VORTEX_PARITY = SERIAL_PARITY_NONE;
  static final String DEFAULT_PASSTHRU_PARITY = SERIAL_PARITY_NONE;
  static final String DEFAULT_POINTMAKER_PARITY = SERIAL_PARITY_NONE;
  static final String DEFAULT_SMARTBOARD_PARITY = SERIAL_PARITY_NONE;

  /**
   * Every stop-bit default is one bit; pass-through alone also offers two.
   */
  static final String DEFAULT_DEBUG_STOPBITS = SERIAL_STOPBIT_ONE;
  static final String DEFAULT_CONTROL_STOPBITS = SERIAL_STOPBIT_ONE;
  static final String DEFAULT_CAMERA_STOPBITS = SERIAL_STOPBIT_ONE;
  static final String DEFAULT_CC_STOPBITS = SERIAL_STOPBIT_ONE;
  static final String DEFAULT_VORTEX_STOPBITS = SERIAL_STOPBIT_ONE;
  static final String DEFAULT_PASSTHRU_STOPBITS = SERIAL_STOPBIT_ONE;
  static final String DEFAULT_POINTMAKER_STOPBITS = SERIAL_STOPBIT_ONE;
  static final String DEFAULT_SMARTBOARD_STOPBITS = SERIAL_STOPBIT_ONE;

  /**
   * Every flow-control default is None; vortex and pass-through modes also offer Hardware.
   */
  static final String DEFAULT_DEBUG_FLOWCTL = SERIAL_FLOWCTL_NONE;
  static final String DEFAULT_CONTROL_FLOWCTL = SERIAL_FLOWCTL_NONE;
  static final String DEFAULT_CAMERA_FLOWCTL = SERIAL_FLOWCTL_NONE;
  static final String DEFAULT_CC_FLOWCTL = SERIAL_FLOWCTL_NONE;
  static final String DEFAULT_VORTEX_FLOWCTL = SERIAL_FLOWCTL_NONE;
  static final String DEFAULT_PASSTHRU_FLOWCTL = SERIAL_FLOWCTL_NONE;
  static final String DEFAULT_POINTMAKER_FLOWCTL = SERIAL_FLOWCTL_NONE;
  static final String DEFAULT_SMARTBOARD_FLOWCTL = SERIAL_FLOWCTL_NONE;

}
