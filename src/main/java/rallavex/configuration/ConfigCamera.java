/*
 * Judges and applies changes to camera configuration variables. isValid looks at a proposed value
 * against the one currently stored. It may prompt the user through IConfigUserFeedback, refuse the
 * change, or first rewrite a partner variable. onChange dispatches on the variable name to
 * handlers that send native camera commands, force input signal and aspect ratio from the camera
 * model, refresh the NTSC/PAL resolution choice lists, or edit the weatherman background source
 * list. State lives in the shared configuration store, the choice lists and the
 * ConfigurationManager singleton; the only per-object data is the fixed tables of resolution list
 * names.
 */
package rallavex.configuration;

import rallavex.constants.FeatureSet;
import rallavex.constants.SystemType;
import rallavex.interfaces.IContent;
import rallavex.interfaces.IPeople;
import rallavex.interfaces.InterfaceStore;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * Camera-specific item that overrides the default item's onChange and isValid; anything neither
 * method matches ends with a result of true, and handleCameraTypeChange calls super.isValid to
 * reach the default validation.
 */
final class ConfigCamera extends ConfigDefaultItem {

	/**
	 * Names of the four DVI resolution choice lists that are rewritten when the camera type
	 * changes; index i here pairs with index i of ntscDVIResolutionFiles and
	 * palDVIResolutionFiles, which hold the lists copied from, so all three arrays must keep the
	 * same length and order.
	 */
	String[] dviResolutionFiles = {
		"dviresolution",
		"dviresolution1",
		"dviresolution2",
		"dviresolution3"};
	
	/**
	 * NTSC sources for the DVI lists, read with the base array's index.
	 */
	String[] ntscDVIResolutionFiles = {
		"dviresolution_ntsc",
		"dviresolution1_ntsc",
		"dviresolution2_ntsc",
		"dviresolution3_ntsc"};
	
	String[] palDVIResolutionFiles = {
		"dviresolution_pal",
		"dviresolution1_pal",
		"dviresolution2_pal",
		"dviresolution3_pal"};
	
	/**
	 * VGA counterparts of the DVI tables, paired by index in the same way.
	 */
	String[] vgaResolutionFiles = {
		"vgaresolution",
		"vgaresolution1",
		"vgaresolution2",
		"vgaresolution3"};
	
	String[] ntscVGAResolutionFiles = {
		"vgaresolution_ntsc",
		"vgaresolution1_ntsc",
		"vgaresolution2_ntsc",
		"vgaresolution3_ntsc"};
	
	String[] palVGAResolutionFiles = {
		"vgaresolution_pal",
		"vgaresolution1_pal",
		"vgaresolution2_pal",
		"vgaresolution3_pal"};
	
	/**
	 * Component YPbPr counterparts, paired by index with the _ntsc and _pal arrays below.
	 */
	String[] componentResolutionFiles = {
		"componentresolution",
		"componentresolution1",
		"componentresolution2",
		"componentresolution3"};
	
	String[] ntscComponentResolutionFiles = {
		"componentresolution_ntsc",
		"componentresolution1_ntsc",
		"componentresolution2_ntsc",
		"componentresolution3_ntsc"};
	
	String[] palComponentResolutionFiles = {
		"componentresolution_pal",
		"componentresolution1_pal",
		"componentresolution2_pal",
		"componentresolution3_pal"};
	
////////////////////////////////////////////////////////////////////////////////
	public boolean onChange(String sVarName, String sVarValue,
	                        IConfigUserFeedback objUI) {
		// Only the backcomp and farfecc handlers feed the return value; the other branches ignore
		// what their handler does, so any other name, recognised or not, returns true.
		boolean bResult = true;

		if (sVarName.equals("backcomp")) {
			bResult = handleBackCompChange(sVarValue);
		} 
		else if (sVarName.equals("farfecc")) {
			bResult = handleFarFeccChange(sVarValue);
		} 
		else if (sVarName.equals("cameratype")) {
			handleCameraTypeChange(sVarValue, objUI);
		} 
		else if (sVarName.equals("camerainputsignal1")) {
			// Signal variables 1, 3 and 4 share one handler that keys off the name;
			// camerainputsignal and camerainputsignal2 get no handling here.
			handlCameraSignalTypeChange(sVarName, sVarValue);
		}
		else if (sVarName.equals("camerainputsignal3")) {
			handlCameraSignalTypeChange(sVarName, sVarValue);
		}
		else if (sVarName.equals("camerainputsignal4")) {
			handlCameraSignalTypeChange(sVarName, sVarValue);
		}
		else if (sVarName.equals("modelcamera1") ||
		     	 sVarName.equals("modelcamera2") ||
		     	 sVarName.equals("modelcamera3") ||
		     	 sVarName.equals("modelcamera4") ||
		     	 sVarName.equals("modelcamera5")) {
		     	 	
			handleCameraModelChange(sVarName, sVarValue, objUI);
		} 
		else if (sVarName.equals("cameracontent1") ||
		     	 sVarName.equals("cameracontent2") ||
		     	 sVarName.equals("cameracontent3") ||
		     	 sVarName.equals("cameracontent4")) {
		     	 	
			// cameracontent1 to cameracontent4 correspond to the weatherman sources Camera2 to
			// Camera5.
			handleCameraPeopleContentChange(sVarName, sVarValue, objUI);

		} 
		
		return bResult;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	public boolean isValid(String sVarName, String sVarValue, IConfigUserFeedback objUI) {
		// Starts as true so any name or transition not matched below is accepted; the getConfigVar
		// calls read the stored value, so each branch fires on one old-to-new change such as
		// People to Content.
		boolean bResult = true;

		if (sVarName.equals("cameracontent1") &&
			sVarValue.equals("Content") &&
			getConfigVar("cameracontent1").equals("People")) 
		{
			// Moving camera 1 from People to Content is gated only when FeatureSet says the
			// people-plus-content option key is needed; without that requirement the change
			// passes.
			if (FeatureSet.isOptionKeyRequiredForPPCIPContent())
			{
				if (!ConfigurationManager.getInstance().isFeatureEnabled("ppcipcontentenabled"))
				{
					String [] arrBtnNames = {"OK_PROMPT"};
		
					// Without the key the user sees a single OK prompt and the change is refused.
					objUI.showModalMessage("ppcipcontentenabled", "False", "NEED_PEOPLEPLUSCONTENT_KEY", arrBtnNames);
					bResult = false;
				} 
				else if (SystemType.getType() == 23 || SystemType.getType() == 21)
				{
					// Refuse the switch while a document camera or preview is active
					IContent content = null;
					IPeople people = null;
			
					// Either interface may be absent from the store; each null case is handled
					// below, and with neither present the switch is allowed.
					if (InterfaceStore.getInstance().get("IContent") != null)
						content = (IContent)InterfaceStore.getInstance().get("IContent");
					if (InterfaceStore.getInstance().get("IPeople") != null)
						people = (IPeople) InterfaceStore.getInstance().get("IPeople");
			
					if (content != null)
					{
						// A running document camera or an active preview on the content side
						// refuses the switch outright; otherwise the people side is asked whether
						// a document is running as people.
						if (content.isVCCameraDocRunning() || content.isPreviewing())
						{
							bResult = false;
						}
						else
						{
							if (people != null)
							{
								if (people.isDocCurrentlyRunningAsPeople() || content.isPreviewing())
									bResult = false;
								else
									bResult = true;
							}
						}
					}
					else if (people != null)
					{
						if (people.isDocCurrentlyRunningAsPeople())
							bResult = false;
						else
							bResult = true;
					}
					else
						bResult = true;
				}
				else
					bResult = true;
			}
		}
		else if (sVarName.equals("cameracontent2") &&
				 sVarValue.equals("Content") &&
				 getConfigVar("cameracontent2").equals("People")) 
		{
			if (FeatureSet.isOptionKeyRequiredForPPCIPContent())
			{
				if (!ConfigurationManager.getInstance().isFeatureEnabled("ppcipcontentenabled"))
				{
					String [] arrBtnNames = {"OK_PROMPT"};
		
					objUI.showModalMessage("ppcipcontentenabled", "False", "NEED_PEOPLEPLUSCONTENT_KEY", arrBtnNames);
					bResult = false;
				} 
				else
				{
					// With a limited camera source, cameracontent2 and cameracontent3 are kept on
					// the same setting: if camera 3 is still People, the user must agree to move
					// it to Content as well.
					if (FeatureSet.hasLimitedCameraSource() &&
						getConfigVar("cameracontent3").equals("People"))
					{
						bResult = false;
						
						String [] arrBtnNames = {"CONTINUE_STR", "CANCEL_STR"};
			
						// Button indexes follow arrBtnNames, so 0 is CONTINUE_STR; for example a
						// return of 1 (CANCEL_STR) leaves bResult false and nothing else changes.
						int nSelection = objUI.showModalMessage(sVarName, sVarValue, "CAMERATOCONTENT3", arrBtnNames);
			
						if (nSelection != 0) // Cancel
							bResult = false;
						else // continue
						{
							// The partner is written through setConfigVarWithoutValidation before
							// this change is accepted, so both variables end up as Content.
							ConfigurationManager.getInstance().setConfigVarWithoutValidation("cameracontent3", "Content", false, objUI);
							bResult = true;
						}
					} 
				}
			}
		}
		else if (sVarName.equals("cameracontent2") &&
				 sVarValue.equals("People") &&
				 getConfigVar("cameracontent2").equals("Content")) 
		{
			// Mirror case for People: if camera 3 is still Content under a limited source, the
			// user is asked to move it to People too.
			if (FeatureSet.hasLimitedCameraSource() &&
				getConfigVar("cameracontent3").equals("Content"))
			{
				bResult = false;
				
				String [] arrBtnNames = {"CONTINUE_STR", "CANCEL_STR"};
	
				int nSelection = objUI.showModalMessage(sVarName, sVarValue, "CAMERATOPEOPLE3", arrBtnNames);
	
				if (nSelection != 0) // Cancel
					bResult = false;
				else // continue
				{
					ConfigurationManager.getInstance().setConfigVarWithoutValidation("cameracontent3", "People", false, objUI);
					bResult = true;
				}
			} 
		}
		else if (sVarName.equals("cameracontent3") &&
				 sVarValue.equals("Content") &&
				 getConfigVar("cameracontent3").equals("People")) 
		{
			if (FeatureSet.isOptionKeyRequiredForPPCIPContent())
			{
				if (!ConfigurationManager.getInstance().isFeatureEnabled("ppcipcontentenabled"))
				{
					String [] arrBtnNames = {"OK_PROMPT"};
		
					objUI.showModalMessage("ppcipcontentenabled", "False", "NEED_PEOPLEPLUSCONTENT_KEY", arrBtnNames);
					bResult = false;
				} 
				else
				{
					// Same pairing seen from cameracontent3, now checking and, on Continue,
					// rewriting cameracontent2.
					if (FeatureSet.hasLimitedCameraSource() &&
						getConfigVar("cameracontent2").equals("People"))
					{
						bResult = false;
						
						String [] arrBtnNames = {"CONTINUE_STR", "CANCEL_STR"};
			
						int nSelection = objUI.showModalMessage(sVarName, sVarValue, "CAMERATOCONTENT2", arrBtnNames);
			
						if (nSelection != 0) // Cancel
							bResult = false;
						else // continue
						{
							ConfigurationManager.getInstance().setConfigVarWithoutValidation("cameracontent2", "Content", false, objUI);
							bResult = true;
						}
					} 
				}
			}
		}
		else if (sVarName.equals("cameracontent3") &&
				 sVarValue.equals("People") &&
				 getConfigVar("cameracontent3").equals("Content")) 
		{
			// People direction of the same pairing for cameracontent3.
			if (FeatureSet.hasLimitedCameraSource() &&
				getConfigVar("cameracontent2").equals("Content"))
			{
				bResult = false;
				
				String [] arrBtnNames = {"CONTINUE_STR", "CANCEL_STR"};
	
				int nSelection = objUI.showModalMessage(sVarName, sVarValue, "CAMERATOPEOPLE2", arrBtnNames);
	
				if (nSelection != 0) // Cancel
					bResult = false;
				else // continue
				{
					ConfigurationManager.getInstance().setConfigVarWithoutValidation("cameracontent2", "People", false, objUI);
					bResult = true;
				}
			} 
		}
		else if ( sVarName.equals("camerainputsignal") && 
					sVarValue.equals("S_Video") && 
					( (getConfigVar("modelcamera1")).equals("Rallavex Eagle Eye") ))  {

			// For this model on camera 1, S_Video is reported as not supported but bResult stays
			// true, so the value is still accepted after the message.
			String [] arrBtnNames = {"OK_PROMPT"};

			objUI.showModalMessage(
				sVarValue, "False", "CAMERAINPUT_NOT_SUPPORTED", arrBtnNames);
			bResult = true;
		}
		else if ( sVarName.equals("camerainputsignal") && 
					sVarValue.equals("Composite") && 
					( (getConfigVar("modelcamera1")).equals("Rallavex Eagle Eye") ))  {

			String [] arrBtnNames = {"OK_PROMPT"};

			objUI.showModalMessage(
				sVarValue, "False", "CAMERAINPUT_NOT_SUPPORTED", arrBtnNames);
			bResult = true;
		}
		else if (sVarName.equals("camerainputsignal1") && 
					 sVarValue.equals("S_Video") && 
					 ((getConfigVar("modelcamera2")).equals("Rallavex Eagle Eye")))
		{

			// Same message for the second camera, where camerainputsignal1 is checked against the
			// model stored in modelcamera2.
			String [] arrBtnNames = {"OK_PROMPT"};

			objUI.showModalMessage(
				sVarValue, "False", "CAMERAINPUT_NOT_SUPPORTED", arrBtnNames);
			bResult = true;
			
		}
		else if ( sVarName.equals("camerainputsignal1") && 
					sVarValue.equals("Composite") && 
					( (getConfigVar("modelcamera2")).equals("Rallavex Eagle Eye") ))  {

			String [] arrBtnNames = {"OK_PROMPT"};

			objUI.showModalMessage(
				sVarValue, "False", "CAMERAINPUT_NOT_SUPPORTED", arrBtnNames);
			bResult = true;
		}
		else if (sVarName.equals("primarycamera"))
		{
			// On system types 22 and 20, when the HD video I/O key is required but not enabled,
			// primary camera 2 is refused unless monitor2display is already 2.
			if ( ((SystemType.getType() == 22) || (SystemType.getType() == 20)) &&
				FeatureSet.isOptionKeyRequiredForHDVideoIO() &&
				!ConfigurationManager.isHDVideoIOEnabled())
			{
				if (sVarValue.equals("2") && !getConfigVar("monitor2display").equals("2"))
				{
					String [] arrBtnNames = {"OK_PROMPT"};
					objUI.showModalMessage("hdvideoioenabled", "False", "NEED_HDVIDEOIO_KEY", arrBtnNames);
					bResult = false;
				}
				else
				{
					// An accepted primarycamera change needs a reboot: confirming sets the
					// manager's reboot flag, declining rejects the value.
					if (ConfigConfirmReboot.confirmReboot(sVarName, sVarValue, objUI))
						getManager().setRebootFlag(true);
					else
						bResult = false;
				}
			}
			else
			{
				// Outside the gated case the same reboot confirmation applies.
				if (ConfigConfirmReboot.confirmReboot(sVarName, sVarValue, objUI))
					getManager().setRebootFlag(true);
				else
					bResult = false;
			}
		}


		return bResult;
	}

	/**
	 * Sends the near camera backlight compensation command matching the flag; a return of 0 from
	 * NativeAccess.sendMessage counts as success, and any other value makes onChange report
	 * failure.
	 */
	protected final boolean handleBackCompChange(String sVarValue) {
		boolean bResult = true;

		if (isTrue(sVarValue)) {
			bResult = NativeAccess.sendMessage("camera near backlightComp on") == 0;
		} else {
			bResult = NativeAccess.sendMessage("camera near backlightComp off") == 0;
		}

		return bResult;
	}


	/**
	 * Reads the signal and content back from ConfigurationManager rather than using sVarValue, and
	 * forces the matching cameracontent variable to Content when the signal is VGA. For example
	 * camerainputsignal3 = VGA with cameracontent3 = People sets cameracontent3 to Content. Always
	 * returns true.
	 */
	protected final boolean handlCameraSignalTypeChange(String sVarName, String sVarValue) {
		
		boolean bResult = true;
		
		String signalType = null;
		String contentStr = null;
		String fileName = null;
		
		if (sVarName.equals("camerainputsignal1"))
		{
			signalType = ConfigurationManager.getInstance().getConfigVar("camerainputsignal1");
			contentStr = ConfigurationManager.getInstance().getConfigVar("cameracontent1");
			fileName = "cameracontent1";
		}
		else if (sVarName.equals("camerainputsignal3"))
		{
			signalType = ConfigurationManager.getInstance().getConfigVar("camerainputsignal3");
			contentStr = ConfigurationManager.getInstance().getConfigVar("cameracontent3");
			fileName = "cameracontent3";
		}
		else if (sVarName.equals("camerainputsignal4"))
		{
			signalType = ConfigurationManager.getInstance().getConfigVar("camerainputsignal4");
			contentStr = ConfigurationManager.getInstance().getConfigVar("cameracontent4");
			fileName = "cameracontent4";
		}
		
		// All three stay null for any other name, and a null stored value also skips the update.
		if (signalType != null &&
			contentStr != null &&
			fileName != null)
		{
			if ( signalType.equals("VGA") && !contentStr.equals("Content") )
			{
				ConfigurationManager.getInstance().setConfigVar(fileName, "Content", false);
			}
		}
		
		return bResult;
	}
	

	/**
	 * Same pattern as handleBackCompChange, toggling far-end camera movement.
	 */
	protected final boolean handleFarFeccChange(String sVarValue) {
		boolean bResult = true;

		if (isTrue(sVarValue)) {
			bResult = NativeAccess.sendMessage("camera far move on") == 0;
		} else {
			bResult = NativeAccess.sendMessage("camera far move off") == 0;
		}

		return bResult;
	}

	/**
	 * Camera numbering shifts by one: modelcamera1 drives camerainputsignal and cameraaspectratio
	 * with no suffix, modelcamera2 the suffix 1 variables, up to modelcamera5 and suffix 4. Forced
	 * values go through setConfigVar, and an Unknown tag leaves the inputs alone.
	 */
	protected void handleCameraModelChange(String sVarName, String SVarValue, IConfigUserFeedback objUI) {
		Trace.traceDebug(this,
				"handleCameraModelChange: entered");
		Trace.traceDebug(this,
				"handleCameraModelChange: sVarName = " + sVarName);
		Trace.traceDebug(this,
				"handleCameraModelChange: SVarValue = " + SVarValue);
		
		// The requested input passed in is camera 1's camerainputsignal whichever model variable
		// changed; it only affects the model that can return DVI_16x9.
		String forcedOperation = getForcedVideoInputAfterCameraDetection(SVarValue, getConfigVar("camerainputsignal"));

		if (sVarName.equals("modelcamera1")) {

			// Tags are matched with indexOf as substrings. This test stands apart from the chain
			// below, which still runs next for camera 1 whatever its outcome.
			if ( forcedOperation.indexOf("Component_16x9")  >= 0 )

			{
				// forced change to Component color and aspect 16x9.
				setConfigVar ("camerainputsignal","Component_YPbPr", true, objUI) ; 
				setConfigVar ("cameraaspectratio", "16:9", true, objUI) ; 
			}

			// DVI_16x9 keeps the chosen DVI input and only forces the aspect ratio.
			if ( forcedOperation.indexOf("DVI_16x9")  >= 0 )
			{
				// forced change to DVI aspect ratio 16x9.
				setConfigVar ("cameraaspectratio", "16:9", true, objUI) ; 
			}
			else if ( forcedOperation.indexOf("SVideo_4x3")  >= 0 )
			{
				setConfigVar ("camerainputsignal","S_Video", true, objUI) ; 
				setConfigVar ("cameraaspectratio", "4:3", true, objUI) ; 
			}
			else if ( forcedOperation.indexOf("SVideo_Only")  >= 0 )
			{
				setConfigVar ("camerainputsignal","S_Video", true, objUI) ; 
			}
			else 
			{
				// don't force video input
				Trace.traceDebug(this,
				                 "don't force video input for camera 1");
			}
		}

		else if (sVarName.equals("modelcamera2")) {

			if ( forcedOperation.indexOf("Component_16x9")  >= 0 )
			{
				setConfigVar ("camerainputsignal1","Component_YPbPr", true, objUI) ; 
				setConfigVar ("cameraaspectratio1", "16:9", true, objUI) ; 
			}
				
			else if ( forcedOperation.indexOf("SVideo_4x3")  >= 0 )
			{
				setConfigVar ("camerainputsignal1","S_Video", true, objUI) ; 
				setConfigVar ("cameraaspectratio1", "4:3", true, objUI) ; 
			}
			else if ( forcedOperation.indexOf("SVideo_Only")  >= 0 )
			{
				setConfigVar ("camerainputsignal1","S_Video", true, objUI) ; 
			}
			else 
			{
				Trace.traceDebug(this,
						"don't force video input for camera 2");
			}
		}

		else if (sVarName.equals("modelcamera3")) {
			if ( forcedOperation.indexOf("Component_16x9")  >= 0 )
			
			{
				setConfigVar ("camerainputsignal2","Component_YPbPr", true, objUI) ; 
				setConfigVar ("cameraaspectratio2", "16:9", true, objUI) ; 
			}
			else if ( forcedOperation.indexOf("SVideo_4x3")  >= 0 )
			{	
				setConfigVar ("camerainputsignal2","S_Video", true, objUI) ; 
				setConfigVar ("cameraaspectratio2", "4:3", true, objUI) ; 
			}
			else if ( forcedOperation.indexOf("SVideo_Only")  >= 0 )
			{
				setConfigVar ("camerainputsignal2","S_Video", true, objUI) ; 
			}
			else 
			{
				Trace.traceDebug(this,
						"don't force video input for camera 3");
			}
		}
		
		else if (sVarName.equals("modelcamera4")) {
			// Cameras 4 and 5 map the Component_16x9 tag to a DVI input and also recognise
			// VGA_4x3; other tags leave them untouched with no trace message.
			if ( forcedOperation.indexOf("Component_16x9")  >= 0 )			
			{
				setConfigVar ("camerainputsignal3","DVI", true, objUI) ; 
				setConfigVar ("cameraaspectratio3", "16:9", true, objUI) ; 
			}
			else if ( forcedOperation.indexOf("VGA_4x3")  >= 0 )
			{	
				setConfigVar ("camerainputsignal3","VGA", true, objUI) ; 
				setConfigVar ("cameraaspectratio3", "4:3", true, objUI) ; 
			}
		}
		
		else if (sVarName.equals("modelcamera5")) {
			if ( forcedOperation.indexOf("Component_16x9")  >= 0 )			
			{
				setConfigVar ("camerainputsignal4","DVI", true, objUI) ; 
				setConfigVar ("cameraaspectratio4", "16:9", true, objUI) ; 
			}
			else if ( forcedOperation.indexOf("VGA_4x3")  >= 0 )
			{	
				setConfigVar ("camerainputsignal4","VGA", true, objUI) ; 
				setConfigVar ("cameraaspectratio4", "4:3", true, objUI) ; 
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	/**
	 * Camera Type can be NTSC or Pal.
	 * The resolution list is correspondingly different depending on this choice.
	 */
	protected void handleCameraTypeChange(String sVarValue,IConfigUserFeedback objUI) {

		// handle the camera type selection (ntsc or pal)
		// refresh the camera DVI, VGA & Component resolution lists

		if (sVarValue.length() <= 0) {
		    // An empty value returns before any choice list is touched.
		    return;
		}
		

		// Any value other than PAL, compared case-insensitively, is treated as NTSC.
		if (sVarValue.equalsIgnoreCase("PAL")) {
			// PowerFrequency handling
			ConfigurationChoice.copyChoices("powerfrequency", "powerfrequencypal");
		}
		else {
			// NTSC
			// PowerFrequency handling
			ConfigurationChoice.copyChoices("powerfrequency", "powerfrequencyntsc");
		}

		// System types 21 and 23 get the power frequency list but keep their resolution lists
		// unchanged.
		if (SystemType.getType() == 21 || SystemType.getType() == 23) {
			return;
		}

		int index = 0;

		if (sVarValue.equalsIgnoreCase("PAL")) {

			// First the DVI stuff
			for (index = 0; index < dviResolutionFiles.length; index++)
			{
				// Overwrites the live choice list with the PAL one; for index 2 that copies
				// dviresolution2_pal into dviresolution2.
				ConfigurationChoice.copyChoices(dviResolutionFiles[index], palDVIResolutionFiles[index]);
					
				// Check if narrower choices do not break the current configured setting.
				String sResolution = getConfigVar(dviResolutionFiles[index]);
				// super.isValid checks the stored value against the new list with the default item
				// rules, bypassing this class's own isValid branches.
				if ( !super.isValid(dviResolutionFiles[index], sResolution, objUI) )
				{
					// The narrower choices do break the current configured setting.
					// Reset current configured value of this variable.
					Configuration.delete(dviResolutionFiles[index]);
					// After the delete, getConfigVar yields whatever the store now reports for the
					// name, which is written back and announced through postVarChangedMsg so
					// listeners see the reset.
					sResolution = getConfigVar(dviResolutionFiles[index]);
					Configuration.set(dviResolutionFiles[index], sResolution);
					getManager().postVarChangedMsg(dviResolutionFiles[index], sResolution);
				}
			}

			// Then the VGA stuff
			for (index = 0; index < vgaResolutionFiles.length; index++)
			{
				ConfigurationChoice.copyChoices(vgaResolutionFiles[index], palVGAResolutionFiles[index]);
				
				// Check if narrower choices do not break the current configured setting.
				String sResolution = getConfigVar(vgaResolutionFiles[index]);
				if ( !super.isValid(vgaResolutionFiles[index], sResolution, objUI) )
				{
					// The narrower choices do break the current configured setting.
					// Reset current configured value of this variable.
					Configuration.delete(vgaResolutionFiles[index]);
					sResolution = getConfigVar(vgaResolutionFiles[index]);
					Configuration.set(vgaResolutionFiles[index], sResolution);
					getManager().postVarChangedMsg(vgaResolutionFiles[index], sResolution);
				}
			}
			
			// Then the Component YPbPr stuff
			for (index = 0; index < componentResolutionFiles.length; index++) {
				ConfigurationChoice.copyChoices(componentResolutionFiles[index], palComponentResolutionFiles[index]);
				
				// Check if narrower choices do not break the current configured setting.
				String sResolution = getConfigVar(componentResolutionFiles[index]);
				if ( !super.isValid(componentResolutionFiles[index], sResolution, objUI) )
				{
					// The narrower choices do break the current configured setting.
					// Reset current configured value of this variable.
					Configuration.delete(componentResolutionFiles[index]);
					sResolution = getConfigVar(componentResolutionFiles[index]);
					Configuration.set(componentResolutionFiles[index], sResolution);
					getManager().postVarChangedMsg(componentResolutionFiles[index], sResolution);
				}
			}
		}
		else
		{
			// We do it in order. First the DVI stuff
			for (index = 0; index < dviResolutionFiles.length; index++)
			{ 
				// The NTSC branch repeats the PAL steps for DVI, VGA and component, using the
				// _ntsc source lists.
				ConfigurationChoice.copyChoices(dviResolutionFiles[index], ntscDVIResolutionFiles[index]);
				
				// Check if narrower choices do not break the current configured setting.
				String sResolution = getConfigVar(dviResolutionFiles[index]);
				if ( !super.isValid(dviResolutionFiles[index], sResolution, objUI) )
				{
					// The narrower choices do break the current configured setting.
					// Reset current configured value of this variable.
					Configuration.delete(dviResolutionFiles[index]);
					sResolution = getConfigVar(dviResolutionFiles[index]);
					Configuration.set(dviResolutionFiles[index], sResolution);
					getManager().postVarChangedMsg(dviResolutionFiles[index], sResolution);
				}
			}

			// Then the VGA stuff
			for (index = 0; index < vgaResolutionFiles.length; index++)
			{
				ConfigurationChoice.copyChoices(vgaResolutionFiles[index], ntscVGAResolutionFiles[index]);
				
				// Check if narrower choices do not break the current configured setting.
				String sResolution = getConfigVar(vgaResolutionFiles[index]);
				if ( !super.isValid(vgaResolutionFiles[index], sResolution, objUI) )
				{
					// The narrower choices do break the current configured setting.
					// Reset current configured value of this variable.
					Configuration.delete(vgaResolutionFiles[index]);
					sResolution = getConfigVar(vgaResolutionFiles[index]);
					Configuration.set(vgaResolutionFiles[index], sResolution);
					getManager().postVarChangedMsg(vgaResolutionFiles[index], sResolution);
				}
			}
			
			// Then the Component YPbPr stuff
			for (index = 0; index < componentResolutionFiles.length; index++) {
				ConfigurationChoice.copyChoices(componentResolutionFiles[index], ntscComponentResolutionFiles[index]);
				
				// Check if narrower choices do not break the current configured setting.
				String sResolution = getConfigVar(componentResolutionFiles[index]);
				if ( !super.isValid(componentResolutionFiles[index], sResolution, objUI) )
				{
					// The narrower choices do break the current configured setting.
					// Reset current configured value of this variable.
					Configuration.delete(componentResolutionFiles[index]);
					sResolution = getConfigVar(componentResolutionFiles[index]);
					Configuration.set(componentResolutionFiles[index], sResolution);
					getManager().postVarChangedMsg(componentResolutionFiles[index], sResolution);
				}
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	private String getForcedVideoInputAfterCameraDetection(String pModel, String pRequestedVideoInput) {
		
		// Maps a model string to a tag naming the input to force: a 16:9 DVI or component input,
		// S-Video with or without 4:3, or VGA 4:3; unlisted models give Unknown. For example the
		// first listed model with a requested DVI input returns DVI_16x9, and with any other input
		// Component_16x9.
		String retstr = "Unknown" ;
		
		if ( pModel.equals("Rallavex Eagle Eye"))
		{	
			if (pRequestedVideoInput.equals ("DVI"))
				retstr = "DVI_16x9" ;
			else
				retstr = "Component_16x9" ;
		}

		else if ( pModel.equals("Sony EVI-D30") || pModel.equals("Sony EVI-D31") || 
			pModel.equals("Sony EVI-D70") || pModel.equals("Elmo PTC-100S") || pModel.equals("Elmo PTC-110R") || pModel.equals("Elmo PTC-150S") )
		{
			// These models force S-Video and a 4:3 aspect.
			retstr = "SVideo_4x3" ;
		}
	
		else if ( pModel.equals("Sony EVI-D100") || pModel.equals("Sony BRC-300") || 
			pModel.equals("Rallavex PowerCam") || pModel.equals("Rallavex PowerCamPlus") )
		{
			// These force S-Video and leave the aspect ratio as configured.
			retstr = "SVideo_Only" ;
		} 

		else if ( pModel.equals("Sony BRC-H700") )
		{
			// Only cameras 4 and 5 act on this tag in handleCameraModelChange.
			retstr = "VGA_4x3" ;
		}
		else if ( pModel.equals("Sony EVI-HD1") )
		{
			retstr = "Component_16x9" ;			
		}

		else
		{
			retstr = "Unknown" ;
			
		}
	
		return ( retstr );
	}
	
	//
	// camera content/people functionality
	//
	
	protected void handleCameraPeopleContentChange(String sVarName, String SVarValue, IConfigUserFeedback objUI) 
	{
		// Each cameracontentN toggles source Camera(N+1): People removes it from the weatherman
		// background choices, any other value adds it back.
		if (sVarName.equals("cameracontent1")) {
			if (SVarValue.equals("People")) {
				removeWeathermanBGsource("Camera2", objUI);
			}				
			else {			
				addWeathermanBGsource("Camera2", objUI);
			}			
		}
		else if (sVarName.equals("cameracontent2")) {
			if (SVarValue.equals("People")) {
				removeWeathermanBGsource("Camera3", objUI);
			}				
			else {			
				addWeathermanBGsource("Camera3", objUI);
			}			
		}
		else if (sVarName.equals("cameracontent3")) {
			if (SVarValue.equals("People")) {
				removeWeathermanBGsource("Camera4", objUI);
			}				
			else {			
				addWeathermanBGsource("Camera4", objUI);
			}			
		}
		else if (sVarName.equals("cameracontent4")) {
			if (SVarValue.equals("People")) {
				removeWeathermanBGsource("Camera5", objUI);
			}				
			else {			
				addWeathermanBGsource("Camera5", objUI);
			}			
		}

	}
	
	protected void removeWeathermanBGsource(String szSource, IConfigUserFeedback objUI)
	{
		// Edits the list from getChoices and then saves it; a failed save is only traced, and the
		// current-value check below still runs against the edited list.
		PVector currentSources = ConfigurationChoice.getChoices("weathermanmediasource");

		if ( currentSources.contains(szSource) ) {
			currentSources.removeElement(szSource);
			// None is put in so the list is never empty, which lets get(0) below succeed.
			if(currentSources.isEmpty())
					currentSources.addElement("None");
			if (!ConfigurationChoice.saveChoices("weathermanmediasource", currentSources) ) 
			{
				Trace.traceDebug(this,
				                 "Unable to update weatherman media sources");
			}

			// If the removed source was the current selection, the first remaining entry becomes
			// current; for example removing Camera2 from [Camera2] leaves [None] and the selection
			// becomes None.
			String szCurrent = getConfigVar("weathermanmediasource");
			if ( !currentSources.contains(szCurrent) ) {
				szCurrent = (String) currentSources.get(0);
				setConfigVar("weathermanmediasource", szCurrent, false, objUI);
			}
			
		}
	}
	
	protected void addWeathermanBGsource(String szSource, IConfigUserFeedback objUI)
	{
		PVector currentSources = ConfigurationChoice.getChoices("weathermanmediasource");

		if ( !currentSources.contains(szSource) ) {
			// New sources go at the end, and the None placeholder is dropped once a real source is
			// listed.
			currentSources.addElement(szSource);			
			if(currentSources.contains("None"))
					currentSources.removeElement("None");
			if (!ConfigurationChoice.saveChoices("weathermanmediasource", currentSources) ) 
			{
				Trace.traceDebug(this,
				                 "Unable to update weatherman media sources");
			}

			// A current value of None is no longer listed once the placeholder is removed, so it
			// moves to the first entry; for example [None] plus Camera3 becomes [Camera3] and the
			// selection becomes Camera3.
			String szCurrent = getConfigVar("weathermanmediasource");
			if ( !currentSources.contains(szCurrent) ) {
				szCurrent = (String) currentSources.get(0);
				setConfigVar("weathermanmediasource", szCurrent, false, objUI);
			}
		}
	}
}
