/*
 * Answers hardware and licensing capability questions by switching on the integer from
 * SystemType.getType(), which is read again on every call, so nothing is cached. Each query is an
 * independent static lookup, and a few build on others: isVTXCapable, isVisualConcertCapable and
 * hasFixedFocusCamera delegate, isCameraPTZCapable combines the type with caller-supplied strings,
 * and getNumberOfAudioPages also asks SystemSetting.isAudioMixerAttached(). A type missing from a
 * switch takes that method's default branch or the starting value of its result variable, so each
 * method has its own answer for an unknown type. The document, AUX and AUX2 camera ID queries
 * return -1 for a slot the type lacks.
 */
package rallavex.constants;

/**
 * Holds only static queries, so callers never need an instance. Adding a new type value means
 * revisiting every switch, because an unlisted type silently takes each method's own fallback.
 */
public final class FeatureSet
{
	/**
	 * Capability queries keyed on the value of SystemType.getType()
	 */

	public static final int getDocCameraID()
	{
		// Returns -1 when the type has no document camera slot; every other type, including
		// unknown ones, gets ID 2. The -1 set is exactly the set in which getVCRCameraID moves the
		// VCR source down to ID 2.
		switch(SystemType.getType())
		{
			case 3:
			case 12:
			case 6:
			case 9:
			case 10:
			case 24:
			case 25:
			case 26:
				return(-1);
			case 0:
			case 1:
			case 2:
			case 4:
			case 7:
			case 8:
			case 11:
			case 15:
			case 16:
			case 17:
			case 18:
			case 20:
			case 21:
			case 22:
			case 23:
			default:
				return(2);
		}
	}

	public static final int getVCRCameraID()
	{
		// Uses the same type set as getDocCameraID, so the two IDs never collide. Example: type 6
		// gives document -1 and VCR 2, while type 0 gives document 2 and VCR 3.
		switch(SystemType.getType())
		{
			case 3:
			case 12:
			case 6:
			case 9:
			case 10:
			case 24:
			case 25:
			case 26:
				return(2);
			case 0:
			case 1:
			case 2:
			case 4:
			case 7:
			case 8:
			case 11:
			case 15:
			case 16:
			case 17:
			case 18:
			case 20:
			case 21:
			case 22:
			case 23:
			default:
				return(3);
		}
	}

	public static final int getAUXCameraID()
	{
		// Types 24 to 26 put AUX at 3, the ID left free because their VCR source moved to 2. Types
		// 21 and 23 keep a document camera and a VCR input but have no AUX slot (-1). Unknown
		// types get 4.
		switch(SystemType.getType())
		{
			case 3:
			case 21:
			case 23:
			case 12:
			case 6:
			case 9:
			case 10:
				return(-1);
			case 24:
			case 25:
			case 26:
				return(3);
			case 0:
			case 1:
			case 2:
			case 4:
			case 7:
			case 8:
			case 11:
			case 15:
			case 16:
			case 17:
			case 18:
			case 20:
			case 22:
			default:
				return(4);
		}
	}

	public static final int getAUX2CameraID()
	{
		// Every type with no AUX slot also has no AUX2 slot. Types 17, 18, 20, 22 and 24 to 26
		// have an AUX slot but no AUX2 slot. ID 5 is left for 0, 1, 2, 4, 7, 8, 11, 15, 16 and
		// unlisted types.
		switch(SystemType.getType())
		{
			case 3:
			case 21:
			case 23:
			case 20:
			case 22:
			case 12:
			case 6:
			case 9:
			case 10:
			case 18:
			case 17:
			case 24:
			case 25:
			case 26:
				return(-1);
			case 0:
			case 1:
			case 2:
			case 4:
			case 7:
			case 8:
			case 11:
			case 15:
			case 16:
			default:
				return(5);
		}
	}
	
	public static final boolean IsFIPSSupported()
	{
		// Only 0, 2, 3 and 9 clear the flag. The long true group and the default give the same
		// answer, so an unlisted type such as 12 reports FIPS support.
		boolean bReturn = true;
		int feature = SystemType.getType();
					
		switch (feature)
		{
			case 0:
			case 2:
			case 3:
			case 9:
				bReturn = false;
				break;
				
			case 1:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 10:
			case 11:
			case 15:
			case 16:
			case 17:
			case 18:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
				bReturn = true;
				break;
				
			default:
				bReturn = true;
				break;
		}
		return(bReturn);
	}

	public static final int getMaxNumberOfCameras()
	{
		// Every case returns directly. A type with no case, such as 5, falls out of the switch to
		// the final return of 3. Only 15 and 16 allow five cameras, the same pair that
		// isFiveVideoInputsCapable accepts.
		switch(SystemType.getType())
		{
			case 0:
				return(3);
			case 2:
				return(1);
			case 3:
			case 12:
				return(2);
			case 4:
				return(3);
			case 6:
			case 9:
			case 10:
				return(2);
			case 16:
			case 15:
				return(5);
			case 1:
			case 17:
			case 18:
			case 22:
			case 20:
				return(4);
			case 7:
			case 8:
			case 11:
				return(3);
			case 21:
			case 23:
				return(2);
			case 24:
			case 25:
			case 26:
				return(3);
		}
		return(3);
	}

	public static final int getMaxNumberOfMonitors()
	{
		// Types 15 and 16 allow four monitors, and 21 and 23 allow only one. The explicit group
		// returning 3 gives the same result as the default.
		switch(SystemType.getType())
		{
			case 16:
			case 15:
				return(4);
			case 17:
			case 18:
			case 20:
			case 22:
			case 24:
			case 25:
			case 26:
				return(3);
			case 21:
			case 23:
				return(1);
			default:
				return(3);
		}
	}

	public static final boolean isSupportingTwoCameraOnly()
	{
		// The true set is the set for which getMaxNumberOfCameras returns 2, minus 21 and 23.
		// Those two are also capped at two cameras but report false here.
		boolean rc = false;

		switch(SystemType.getType())
		{
			case 3:
			case 12:
			case 6:
			case 9:
			case 10:
				rc = true;
				break;
			default:
				rc = false;
				break;
		}
		return(rc);
	}

	public static final boolean isSupportingOneSerialPortOnly()
	{
		boolean rc = false;

		switch(SystemType.getType())
		{
			case 0:
			case 7:
			case 11:
				rc = true;
				break;
			default:
				rc = false;
				break;
		}
		return(rc);
	}

	public static final boolean isSupportingTwoSerialPorts()
	{
		boolean rc = false;

		switch(SystemType.getType())
		{
			case 1:
			case 4:
			case 8:
			case 15:
			case 16:
			case 17:
			case 18:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
				rc = true;
				break;
			default:
				rc = false;
				break;
		}
		return(rc);
	}

	public static final int getNumSerialPorts()
	{
		// Starts at 0, and there is no default branch. An unlisted type such as 5 therefore keeps
		// 0, the same as the explicit case for 2, 3 and 12. Type 8 is the only type with three
		// ports.
		int nSerialPorts = 0;
		int nSysType = SystemType.getType();

		switch(nSysType)
		{
			case 0:
			case 7:
			case 11:
			case 6:
			case 9:
			case 10:
				nSerialPorts = 1;
				break;
			case 1:
			case 4:
			case 21:
			case 23:
			case 15:
			case 16:
			case 17:
			case 18:
			case 20:
			case 22:
			case 24:
			case 25:
			case 26:
				nSerialPorts = 2;
				break;
			case 8:
				nSerialPorts = 3;
				break;
			case 2:
			case 3:
			case 12:
				nSerialPorts = 0;
				break;
		}
		return(nSerialPorts);
	}

	public static final boolean isCameraPTZCapable(int cameraNumber, String strPTZ, String strCamera, String strPTZ1, String strCamera1)
	{
		// Cameras 1 and 2 are PTZ capable on every type, and the strings are not read for them.
		// Cameras 3 to 5 need either the first or the second PTZ/camera string pair to match. Any
		// other camera number gives false.
		boolean rc = false;

		switch(cameraNumber)
		{
			case 1:
			case 2:
				rc = true;
				break;
			case 3:
				// The comparisons call equals on the arguments, so strPTZ must be non-null here.
				// strCamera is read only when strPTZ matches, and strPTZ1 is read only when the
				// first pair fails. Example: strPTZ "NONE", strPTZ1 "CAMERA_PTZ" and strCamera1
				// "CAMERA3A" give true.
				if( (strPTZ.equals("CAMERA_PTZ") && strCamera.equals("CAMERA3A"))  ||
					(strPTZ1.equals("CAMERA_PTZ") && strCamera1.equals("CAMERA3A")))
					rc = true;
				else
					rc = false;
				break;
			case 4:
				if( (strPTZ.equals("CAMERA_PTZ") && strCamera.equals("CAMERA4A")) ||
					(strPTZ1.equals("CAMERA_PTZ") && strCamera1.equals("CAMERA4A")))
					rc = true;
				else
					rc = false;
				break;
			case 5:
				// isFiveVideoInputsCapable is checked first. On types other than 15 and 16 the
				// fifth camera is therefore false, and none of the strings are read.
				if( isFiveVideoInputsCapable() &&
					( (strPTZ.equals("CAMERA_PTZ") && strCamera.equals("CAMERA5A")) ||
					(strPTZ1.equals("CAMERA_PTZ") && strCamera1.equals("CAMERA5A"))) )
					rc = true;
				else
					rc = false;
				break;
			default:
				rc = false;
				break;
		}
		return(rc);
	}

	public static final boolean isVCROutputAvailable()
	{
		// The types reporting full or partial VCR output all fall inside this true set. Types 1,
		// 4, 7, 8 and 11 report available output with neither full nor partial functionality.
		boolean rc = false;
		switch(SystemType.getType())
		{
			case 1:
			case 4:
			case 7:
			case 8:
			case 11:
			case 17:
			case 15:
			case 16:
			case 18:
			case 20:
			case 22:
			case 24:
			case 25:
			case 26:
				rc = true;
				break;
			case 0:
			case 2:
			case 3:
			case 6:
			case 9:
			case 10:
			case 12:
			case 21:
			case 23:
			default:
				rc = false;
				break;
		}

		return(rc);
	}

	public static final boolean hasFullVCROutputFunctionality()
	{
		// True for 15 to 18. This set does not overlap the set in
		// hasPartialVCROutputFunctionality, so at most one of the two is true for any type.
		boolean rc = false;
		switch(SystemType.getType())
		{
			case 17:
			case 15:
			case 16:
			case 18:
				rc = true;
				break;
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			default:
				rc = false;
				break;
		}

		return(rc);
	}

	public static final boolean hasPartialVCROutputFunctionality()
	{
		// True for 20, 22 and 24 to 26. These are the next-generation types (see isNextGenSystem)
		// that have VCR output but not the full functionality.
		boolean rc = false;
		switch(SystemType.getType())
		{
			case 20:
			case 22:
			case 24:
			case 25:
			case 26:
				rc = true;
				break;
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 15:
			case 16:
			case 18:
			case 17:
			case 21:
			case 23:
			default:
				rc = false;
				break;
		}

		return(rc);
	}

	public static final boolean isMonitor2Available()
	{
		// False for exactly the types that isConferenceLinkCapable rejects: 2, 3, 12, 21 and 23.
		// All other types, including unknown ones, have a second monitor.
		boolean rc = true;

		switch(SystemType.getType())
		{
			case 2:
			case 3:
			case 12:
			case 21:
			case 23:
				rc = false;
				break;
			case 0:
			case 1:
			case 4:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 15:
			case 16:
			case 20:
			case 17:
			case 18:
			case 22:
			case 24:
			case 25:
			case 26:
			default:
				rc = true;
				break;
		}

		return(rc);
	}

	public static final boolean isMonitor4Available()
	{
		boolean rc = false;

		switch(SystemType.getType())
		{
			case 17:
			case 15:
			case 16:
			case 18:
				rc = true;
				break;
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			default:
				rc = false;
				break;
		}

		return(rc);
	}

	public static final boolean isSingleMonitorVGACapable()
	{
		// The blank-line groups all belong to one true set. Types 0, 1, 2, 3, 9 and 12 and all
		// unknown types fall to false.
		boolean rc = false;
		switch(SystemType.getType())
		{
			case 18:
			case 17:
			case 4:
			case 7:
			case 8:
			case 11:

			case 15:
			case 16:

			case 21:
			case 23:
			case 22:
			case 24:
			case 25:
			case 26:

			case 20:
			case 6:
			case 10:
				rc = true;
				break;

			case 0:
			case 1:
			case 2:
			case 3:
			case 9:

			case 12:
			default:
				rc = false;
				break;
		}

		return(rc);
	}

	public static final boolean isSubwooferCapable()
	{
		// True only for 0, 6 and 11. The long false group and the default are equivalent.
		boolean rc = false;

		switch(SystemType.getType())
		{
			case 0:
			case 6:
			case 11:
				rc = true;
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 7:
			case 8:
			case 9:
			case 10:
			case 12:
			case 15:
			case 16:
			case 17:
			case 18:

			case 20:

			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
				rc = false;
				break;
			default:
				rc = false;
				break;
		}

		return(rc);
	}

	public static final boolean isVGAOutputConfigurable()
	{
		// Unknown types report false, so the explicit false group and the default agree.
		boolean rc = false;

		switch(SystemType.getType())
		{
			case 4:
			case 6:
			case 7:
			case 10:
			case 11:
			case 15:
			case 16:
			case 17:
			case 18:
			case 20:
			case 22:
			case 24:
			case 25:
			case 26:
				rc = true;
				break;
			case 0:
			case 1:
			case 2:
			case 3:
			case 8:
			case 9:
			case 12:
			case 21:
			case 23:
				rc = false;
				break;
			default:
				rc = false;
				break;
		}

		return(rc);
	}

	public static final boolean needToMonitorVisualConcertAudioInputOption()
	{
		// Calls SystemType.getType() once per comparison until one matches, so up to fourteen
		// calls. The accepted set equals the true set of isSystemEmbeddedVisualConcertCapable
		// without type 1.
		return (SystemType.getType() == 4 ||
			SystemType.getType() == 15 ||
 			SystemType.getType() == 16 ||
			SystemType.getType() == 17 ||
			SystemType.getType() == 18 ||
			SystemType.getType() == 20 ||
			SystemType.getType() == 21 ||
			SystemType.getType() == 22 ||
			SystemType.getType() == 23 ||
			SystemType.getType() == 24 ||
			SystemType.getType() == 25 ||
			SystemType.getType() == 26 ||
			SystemType.getType() == 7 ||
			SystemType.getType() == 8);
	}


	public static final boolean isPOTSCapable()
	{
		// True for 1, 4, 7, 8, 15 to 18 and 20 to 23. Unlike most next-generation checks, types 24
		// to 26 report false here.
		boolean rc = false;

		switch(SystemType.getType())
		{
			case 1:
			case 4:
			case 7:
			case 8:
			case 15:
			case 16:
			case 17:
			case 18:
			case 20:
			case 21:
			case 22:
			case 23:
				rc = true;
				break;
			case 0:
			case 2:
			case 3:
			case 6:
			case 9:
			case 10:
			case 11:
			case 12:
			case 24:
			case 25:
			case 26:
				rc = false;
				break;
			default:
				rc = false;
				break;
		}

		return(rc);
	}

	public static final boolean isUNPNSupported()
	{
		// The inverse of isNextGenSystem: next-generation types return false, and all other types,
		// including unknown ones, return true.
		boolean rc = true;
		switch(SystemType.getType())
		{
			case 15:
			case 16:
			case 17:
			case 18:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
				rc = false;
				break;
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			default:
				rc = true;
				break;
		}

		return(rc);
	}

	public static final boolean hasMediaPorts()
	{
		// Uses the same true set as isNextGenSystem, and unknown types report false.
		boolean rc = false;
		switch(SystemType.getType())
		{
			case 15:
			case 16:
			case 17:
			case 18:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
				rc = true;
				break;
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			default:
				rc = false;
				break;
		}

		return(rc);
	}

	public static final boolean isSystemEmbeddedVisualConcertCapable()
	{
		// Differs from needToMonitorVisualConcertAudioInputOption only by including type 1.
		boolean rc = false;
		switch(SystemType.getType())
		{
			case 1:
			case 4:
			case 7:
			case 8:
			case 15:
			case 16:
			case 17:
			case 18:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
				rc = true;
				break;
			case 0:
			case 2:
			case 3:
			case 6:
			case 9:
			case 10:
			case 11:
			case 12:
				rc = false;
				break;
			default:
				rc = false;
				break;
		}

		return(rc);
	}

	public static final boolean isVTXCapable()
	{
		// Delegates to isConferenceLinkCapable, so VTX, Visual Concert and ConferenceLink
		// capability always agree. Changing that method changes all three answers.
		return( isConferenceLinkCapable());
	}

	public static final boolean isVisualConcertCapable()
	{
		// Returns the same answer as isVTXCapable, from the same delegate.
		return( isConferenceLinkCapable());
	}

	public static final boolean isConferenceLinkCapable()
	{
		boolean rc = false;
		// The default label sits inside the true group, so unknown types count as capable. Only 2,
		// 3, 12, 21 and 23 report false.
		switch(SystemType.getType())
		{
			case 0:
			case 1:
			case 5:
			case 4:
			case 6:
			case 7:
			case 9:
			case 10:
			case 11:
			case 15:
			case 16:
			case 17:
			case 18:
			case 20:
			case 22:
			case 24:
			case 25:
			case 26:
			default:
				rc = true;
				break;
			case 2:
			case 3:
			case 12:
			case 21:
			case 23:
					rc = false;
					break;
		}
		return(rc);
	}

	public static final boolean isUsingFixedCamera()
	{
		int nType = SystemType.getType();

		// Reads the type once, then stops at the first match. The set is the false set of
		// isConferenceLinkCapable plus type 6.
		return( nType == 2 ||
			nType == 3 ||
			nType == 21 ||
			nType == 23 ||
			nType == 12 ||
			nType == 6 );
	}

	public static final boolean isNextGenSystem()
	{
		int nType = SystemType.getType();
		// Defines the eleven types 15 to 18 and 20 to 26. hasMediaPorts, support4PortMP and
		// support4MegOption treat the same set as true.
		return(nType == 15 ||
			nType == 16 ||
			nType == 17 ||
			nType == 18 ||
			nType == 20  ||
			nType == 21 ||
			nType == 22 ||
			nType == 23 ||
			nType == 24 ||
			nType == 25 ||
			nType == 26);
	}

	public static final boolean isMultiPointCapable()
	{
		// Returns true for every type.
		return(true);
	}

	public static final int getMaxConference()
	{
		// Fixed at one conference for every type.
		return( 1 );
	}

	public static final boolean isStereoCapable()
	{
		// There is no default branch, so every type except 2 keeps the starting value of true.
		boolean rc = true;
		switch(SystemType.getType())
		{
			case 2:
				rc = false;
				break;
		}
		return(rc);
	}

	public static final boolean isPathNavigatorCapable()
	{
		return( true );
	}

	public static final boolean isOuputSpeakerCapable()
	{
		boolean rc = false;

		// The default sits in the true group, so only 2, 3, 6, 9 and 12 lack an output speaker.
		switch(SystemType.getType())
		{
			case 0:
			case 1:
			case 4:
			case 7:
			case 8:
			case 10:
			case 11:
			case 15:
			case 16:
			case 17:
			case 18:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			default:
				rc = true;
				break;
			case 2:
			case 3:
			case 6:
			case 9:
			case 12:
				rc = false;
				break;
		}

		return(rc);
	}

	public static final boolean isCameraTrackingCapable()
	{
		// There is no default branch, so unlisted types such as 5 keep the starting value of
		// false.
		boolean rc = false;

		switch(SystemType.getType())
		{
			case 1:
			case 4:
			case 7:
			case 8:
			case 15:
			case 16:
			case 17:
			case 18:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
				rc = true;
				break;
			case 9:
			case 10:
			case 11:
			case 3:
			case 6:
			case 12:
			case 2:
			case 0:
				rc = false;
				break;
		}

		return(rc);
	}

	public static final boolean hasLimitedCameraSource()
	{
		// Only 24 to 26 have a limited camera source. The long false list and unlisted types give
		// false alike.
		boolean rc = false;

		switch(SystemType.getType())
		{
			case 24:
			case 25:
			case 26:
				rc = true;
				break;
			case 21:
			case 23:
			case 15:
			case 16:
			case 17:
			case 18:
			case 20:
			case 22:
			case 9:
			case 10:
			case 11:
			case 3:
			case 6:
			case 12:
			case 1:
			case 4:
			case 7:
			case 8:
			case 2:
			case 0:
				rc = false;
				break;
		}

		return(rc);
	}

	public static int getNumberOfAudioPages()
	{
		// Starts at 3, which unlisted types keep without the mixer being queried. An attached
		// mixer lowers the count: 17 and 18 drop from 4 to 2, 15, 16, 20, 22 and 24 to 26 drop
		// from 4 to 3, and 21 and 23 drop from 3 to 2. Example: type 18 gives 2 with a mixer
		// attached and 4 without one.
		int nMax = 3;
		int nType = SystemType.getType();
		switch (nType)
		{
			case 1:
			case 4:
			case 7:
			case 8:
				nMax = 4;
				break;

			case 17:
			case 18:
				if(SystemSetting.isAudioMixerAttached())
					nMax = 2;
				else
					nMax = 4;
				break;

			case 15:
			case 16:
			case 20:
			case 22:
			case 24:
			case 25:
			case 26:
				if(SystemSetting.isAudioMixerAttached())
					nMax = 3;
				else
					nMax = 4;
				break;

			case 21:
			case 23:
				if(SystemSetting.isAudioMixerAttached())
					nMax = 2;
				else
					nMax = 3;
				break;

			default:
				break;
		}

		return(nMax);
	}

	public static boolean supportAudioInput()
	{
		// False only for 20, 22 and 24 to 26. Types 21 and 23 are next-generation but keep audio
		// input.
		boolean rc = true;

		switch(SystemType.getType())
		{
			case 24:
			case 22:
			case 20:
			case 25:
			case 26:
				rc = false;
				break;
			default:
				rc = true;
				break;
		}
		return(rc);
	}

	public static String getEchoCancellerFieldName()
	{
		// Starts with the same name that the case for types 1 and 6 assigns, so those types and
		// every unlisted type return that name. Only type 4 gets "echocanceller".
		String sResult = "lineinredechocanceller";

		int nModel = SystemType.getType();
		switch (nModel)
		{
			case 4:
				sResult = "echocanceller";
				break;
			case 7:
			case 11:
				sResult = "lineinechocanceller";
				break;
			case 15:
			case 16:
			case 17:
			case 18:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
				sResult = "lineinechocanceller";
				break;
			case 1:
			case 6:
				sResult = "lineinredechocanceller";
				break;
		}
		return sResult;
	}

	public static final boolean hasMidRangeSpeakers()
	{
		// True only for 0, 9 and 11.
		boolean rc = false;

		switch(SystemType.getType())
		{
			case 0:
			case 9:
			case 11:
				rc = true;
				break;

			case 1:
			case 2:
			case 3:
			case 4:

			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:

			case 17:
			case 18:
			case 20:
			case 7:
			case 6:
			case 8:
			case 10:
			case 12:
			case 15:
			case 16:
				rc = false;
				break;
			default:
				rc = false;	// reply false for unknown types
				break;
		}

		return(rc);
	}

	public static final boolean shouldSecondMonitorRequireOptionKey()
	{
		// There is no default branch, so unlisted types keep false. The last group, for 0, 9 and
		// 11, gives the same false as the group above it.
		boolean rc = false;

		switch(SystemType.getType())
		{
			case 6:
			case 10:
			case 24:
			case 25:
			case 26:
				rc = true;
				break;

			case 12:
			case 21:
			case 22:
			case 23:
			case 1:
			case 2:
			case 3:
			case 4:
			case 7:
			case 8:
			case 15:
			case 16:
			case 17:
			case 18:
			case 20:
				rc = false;
				break;
			case 0:
			case 9:
			case 11:

				rc = false;
				break;
		}

		return(rc);

	}

	public static final boolean isOptionKeyRequiredForPPCIP()
	{
		// Starts true, and the default sits in the true group, so unknown types need the option
		// key. Types 4 and 8 and all next-generation types do not need it.
		boolean rc = true;

		switch(SystemType.getType())
		{
			case 4:
			case 8:
			case 15:
			case 16:
			case 17:
			case 18:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
				rc = false;
				break;
			case 0:
			case 1:
			case 2:
			case 3:
			case 6:
			case 7:
			case 9:
			case 10:
			case 11:
			default:
				rc = true;
				break;
		}

		return( rc );
	}

	public static final boolean isOptionKeyRequiredForPPCIPContent()
	{
		// True for 20 to 26, which are the next-generation types outside 15 to 18. Unknown types
		// need no key.
		boolean rc = false;

		switch(SystemType.getType())
		{
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
				rc = true;
				break;
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 6:
			case 7:
			case 9:
			case 10:
			case 11:
			case 15:
			case 16:
			default:
				rc = false;
				break;
		}

		return( rc );
	}

	public static final boolean isOptionKeyRequiredForHDVideoIO()
	{
		// Only 20 and 22 require the key.
		boolean rc = false;

		switch(SystemType.getType())
		{
			case 20:
			case 22:
				rc = true;
				break;

			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 6:
			case 7:
			case 9:
			case 10:
			case 11:
			case 15:
			case 16:
			case 18:
			case 17:
			case 21:
			case 23:
			case 24:
			case 25:
			case 26:
			default:
				rc = false;
				break;
		}

		return( rc );
	}

	public static final boolean hasOrionCamera()
	{
		// Only type 6 has this camera. Every other type, listed or not, reports false.
		boolean rc = false;

		switch(SystemType.getType())
		{
			case 6:
				rc = true;
				break;


			case 15:
			case 16:

			case 17:
			case 18:
			case 20:

			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:

			case 4:
			case 7:
			case 1:
			case 8:

			case 2:
			case 3:

			case 9:
			case 10:
			case 0:

			case 11:
			case 12:
			default:
				rc = false;
				break;
		}

		return(rc);
	}

	public static final boolean hasBirdseyeCamera()
	{
		// True only for 21 and 23. hasFixedFocusCamera returns this same answer.
		boolean rc = false;

		switch  (SystemType.getType())
		{
			case 21:
			case 23:
				rc = true;
				break;
			default:
				rc = false;
				break;
		}

		return(rc);
	}

	public static final boolean hasFixedFocusCamera()
	{
		return(hasBirdseyeCamera());
	}

	public static final boolean isFiveVideoInputsCapable()
	{
		// True for 15 and 16. support8PortMP, support6MegOption, support8MegOption and
		// isSoftwareCompositing use the same pair, and isCameraPTZCapable uses this method to gate
		// camera 5.
		boolean rc = false;

		switch  (SystemType.getType())
		{
			case 15:
			case 16:
				rc = true;
				break;
			default:
				break;
		}

		return(rc);
	}
	
	public static final boolean support4PortMP()
	{
		// Uses the same true set as isNextGenSystem, while support8PortMP is limited to 15 and 16.
		boolean rc = false;

		switch  (SystemType.getType())
		{
			case 15:
			case 16:
			case 17:
			case 18:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
				rc = true;
				break;
			default:
				break;
		}

		return(rc);
	}
	
	public static final boolean support8PortMP()
	{
		boolean rc = false;

		switch  (SystemType.getType())
		{
			case 15:
			case 16:
				rc = true;
				break;
			default:
				break;
		}

		return(rc);
	}
	
	public static final boolean support4MegOption()
	{
		// Uses the same true set as isNextGenSystem, while support6MegOption and support8MegOption
		// are limited to 15 and 16.
		boolean rc = false;

		switch  (SystemType.getType())
		{
			case 15:
			case 16:
			case 17:
			case 18:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
				rc = true;
				break;
			default:
				break;
		}

		return(rc);
	}
	
	public static final boolean support6MegOption()
	{
		boolean rc = false;

		switch  (SystemType.getType())
		{
			case 15:
			case 16:
				rc = true;
				break;
			default:
				break;
		}

		return(rc);
	}
	
	public static final boolean isSoftwareCompositing()
	{
		boolean rc = false;

		switch  (SystemType.getType())
		{
			case 15:
			case 16:
				rc = true;
				break;
			default:
				break;
		}

		return(rc);
	}
	
	public static final boolean support8MegOption()
	{
		boolean rc = false;

		switch  (SystemType.getType())
		{
			case 15:
			case 16:
				rc = true;
				break;
			default:
				break;
		}

		return(rc);
	}
	
	public static final int getMaxSpeed()
	{
		// Returns the same value for every type. The literal equals HIGH_END_VSX_MAX_SPEED but
		// does not read it, so changing that constant leaves this result unchanged.
		return(1920);
	}
	
	public static final boolean supportVGACalibration()
	{
		// False for 20 to 26, the same set that turns off isPhantomPowerSupported. Unknown types
		// keep true.
		boolean rc = true;

		switch (SystemType.getType())
		{
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
				rc = false;
				break;
			default:
				break;
		}
		return (rc);
	}

	public static final boolean isWeathermanSupported()
	{
		// False only for 24 to 26. Unknown types keep true.
		boolean rc = true;

		switch (SystemType.getType())
		{
			case 24:
			case 25:
			case 26:
				rc = false;
				break;
			default:
				break;
		}
		return (rc);
	}

	public static final boolean isTranscodingSupported()
	{
		// False for 22 to 26. Types 20 and 21 keep transcoding.
		boolean rc = true;

		switch (SystemType.getType())
		{
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
				rc = false;
				break;
			default:
				break;
		}
		return (rc);
	}

	public static final boolean isPhantomPowerSupported()
	{
		boolean rc = true;

		switch (SystemType.getType())
		{
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
				rc = false;
				break;
			default:
				break;
		}
		return (rc);
	}
	
	public static boolean isNTSCPALSupportedOnMainMon()
	{
		boolean rc = true;
		
		int nModel = SystemType.getType();
		// Only 21 and 23 turn this off, the same two types that getMaxNumberOfMonitors limits to a
		// single monitor.
		if (23 == nModel  ||
			21 == nModel)
		{
			rc = false;
		}
		
		return rc;
	}

	/**
	 * Speed limits held as constants. The high-end value equals the literal that getMaxSpeed
	 * returns.
	 */
	public static final int LOW_END_VSX_MAX_SPEED = 768;
	public static final int HIGH_END_VSX_MAX_SPEED = 1920;
}
