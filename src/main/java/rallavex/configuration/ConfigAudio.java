/*
 * Validates and reacts to audio settings: speaker volumes, bass and treble, stereo mode, line-in
 * and line-out routing, and sound-effects volume. isValid starts from the base Configuration
 * check. It then can accept a speaker volume the base check refused, or refuse a stereo or
 * line-out value that clashes with the stored stereo state. onChange takes the new value and
 * writes dependent variables through setConfigVar on the shared ConfigurationManager: midrange
 * speakers, echo-canceller flags and microphone power. Both methods read "stereoenable" back from
 * the manager, so line-in and line-out rules depend on whatever stereo value is stored at that
 * moment.
 */
package rallavex.configuration;

import rallavex.constants.FeatureSet;
import rallavex.constants.SystemSetting;
import rallavex.constants.SystemType;
import rallavex.nativeaccess.NativeAccess;

final class ConfigAudio extends ConfigDefaultItem
{
				/**
				 * The base result can be overturned in both directions: a failed base check
				 * becomes acceptance for a speaker volume inside its range, and a passed check
				 * becomes rejection when enabling stereo is not permitted or a line out conflicts
				 * with stereo.
				 */
				public boolean isValid(String sVarName, String sVarValue,
								IConfigUserFeedback objUI)
				{
								boolean bResult = super.isValid(sVarName, sVarValue,
												objUI);

								if (!bResult)
								{
												String sTag = null;

												if (sVarName.equals("speakervolume"))
												{
																// Both bounds are inclusive, so a value exactly
																// equal to getMaxVolumeLocal() or
																// getMinVolumeLocal() is accepted even though the
																// base check refused it.
																int tempVolume = rallavex.util.Math.atoi(sVarValue);
																if (tempVolume < SystemSetting.getMinVolumeLocal()
																				|| tempVolume > SystemSetting.getMaxVolumeLocal())
																{
																				sTag = "ERROR_INVALID_SPEAKER_VOL_50";
																}
												}
												else if (sVarName.equals("speakervolume1"))
												{
																int tempVolume = rallavex.util.Math.atoi(sVarValue);
																// The remote speaker uses its own bounds but shares
																// the same error tag as the local one.
																if (tempVolume < SystemSetting.getMinVolumeRemote()
																				|| tempVolume > SystemSetting.getMaxVolumeRemote())
																{
																				sTag = "ERROR_INVALID_SPEAKER_VOL_50";
																}
												}
												else if (sVarName.equals("bass"))
												{
																// Bass and treble have no range of their own here,
																// so once the base check fails they always stay
																// rejected.
																sTag = "ERROR_INVALID_BASS";
												}
												else if (sVarName.equals("treble"))
												{
																sTag = "ERROR_INVALID_TREBLE";
												}

												// The tag text is never shown to the user; a
												// non-null tag only sounds the alert tone and leaves
												// bResult false.
												if (null != sTag)
												{
																NativeAccess.playUserAlertTone();
												}
												else
												{
																bResult = true;
												}
								}
								else if (sVarName.equals("stereoenable") && isTrue(sVarValue))
								{
												// Turning stereo on is refused outright when the
												// stereo key check fails, and nothing else is
												// changed.
												if (!ConfigurationManager.isStereoKeyValidEnabled())
												{
																bResult = false;
												}
												else if (SystemType.getType() == 0 || SystemType.getType() == 9)
												{
																// On system types 0 and 9, enabling stereo forces
																// the line out to Monitor. This keeps it away from
																// the 'V' values that the next branch rejects while
																// stereo is on.
																setConfigVar("lineoutredandwhite", "Monitor", true, objUI);
												}
								}
								else if (!sVarName.equals("lineinredechocanceller")
												&& !sVarName.equals("lineinechocanceller")
												&& !sVarName.equals("echocanceller")
												&& sVarName.equals("lineoutredandwhite")
												&& (SystemType.getType() == 0 || SystemType.getType() == 9)
												&& getConfigVarBoolean("stereoenable")
												&& sVarValue.charAt(0) == 'V')
								{
												// a 'V' line out is rejected while stereo is enabled
												bResult = false;
								}

								return bResult;
				}

				/**
				 * Dependent variables are written with bPostUpdateMsg true. The result is false
				 * only if the sound-effects handler says so, and that handler always returns true.
				 */
				public boolean onChange(String sVarName, String sVarValue,
								IConfigUserFeedback objUI)
				{
								// we return true even when no special handling is required for a
								// variable
								boolean bResult = true;

								if (sVarName.equals("soundeffectsvolume"))
								{
												bResult = handleSoundEffectsVolumeChange(sVarValue, objUI);
								}
								else if (sVarName.equals("stereoenable"))
								{
												boolean bStereoEnabled = isTrue(sVarValue);
												boolean bIsEchoCancellerOn = getConfigVarBoolean(
																FeatureSet.getEchoCancellerFieldName());

												if (FeatureSet.hasMidRangeSpeakers())
												{
																if (bStereoEnabled)
																{
																				// Switching stereo on turns midrange off without
																				// asking; switching it off asks the user instead.
																				setConfigVar("midrangeenable", "Off", true, objUI);
																}
																else
																{
																				String[] arrBtnNames = {"YES", "NO"};

																				// Button index 0 is YES. Any other result, including
																				// one outside the two buttons, leaves midrange Off.
																				int nSelection = objUI.showModalMessage(sVarName, sVarValue,
																								"QUESTION_ENABLE_MIDRANGE", arrBtnNames);
																				String sMidRangeVal = "On";

																				if (nSelection != 0)
																				{
																								sMidRangeVal = "Off";
																				}

																				setConfigVar("midrangeenable", sMidRangeVal, true, objUI);
																}
												}

								}
								// some part of the validation is done upon change of the value and not
								// directly upon an attempted set operation.
								else if (sVarName.equals("lineinred"))
								{
												// The value must be non-empty, because charAt(0)
												// throws StringIndexOutOfBoundsException on "". Only
												// the first character matters, so any value
												// beginning with 'M' turns the echo canceller on.
												char chLineIn = sVarValue.charAt(0);

												String sEchoCanceller = "False";
												if (chLineIn == 'M')
												{
																sEchoCanceller = "True";

																if (getConfigVarBoolean("stereoenable"))
																{
																				// While stereo is on, an 'M' red line-in is copied
																				// onto the white line-in, so both inputs carry the
																				// same value.
																				setConfigVar("lineinwhite", sVarValue, true, objUI);
																}

												}

												// modify the 'lineinredechocanceller' boolean field to the appropriate value
												setConfigVar("lineinredechocanceller", sEchoCanceller, true, objUI);
								}

								else if (sVarName.equals("lineinwhite"))
								{
												// Same first-character rule as the red input, but
												// there is no stereo mirroring in the other
												// direction.
												char chLineIn = sVarValue.charAt(0);
												String sEchoCanceller = "False";
												if (chLineIn == 'M')
												{
																sEchoCanceller = "True";
												}

												// modify the 'lineinwhiteechocanceller' boolean field to the appropriate value
												setConfigVar("lineinwhiteechocanceller", sEchoCanceller, true,
																objUI);
								}

								else if (sVarName.equals("lineintype"))
								{
												// Only a type beginning with 'L' touches microphone
												// power, and it only ever turns it off; other types
												// leave it as it was.
												final char chType = sVarValue.charAt(0);
												if (chType == 'L')
												{
																setConfigVar("enablemicrophonepower", "False", true, objUI);
												}
								}
								else if (sVarName.equals("lineinredechocanceller")
												|| sVarName.equals("lineinechocanceller")
												|| sVarName.equals("echocanceller"))
								{
												isTrue(sVarValue);
												getConfigVarBoolean("stereoenable");
								}
								else if (sVarName.equals("linein1mode"))
								{
								}

								return bResult;
				}

				protected boolean validateStereoPlusLineIn(boolean bStereoEnabled,
								String sLineIn,
								IConfigUserFeedback objUI)
				{
								boolean bResult = false;

								if (bStereoEnabled && sLineIn.charAt(0) == 'M')
								{
								}

								return bResult;
				}

				protected boolean validateStereoPlusEchoCancel(
								boolean bStereoEnabled, boolean bIsEchoCancellerOn,
								IConfigUserFeedback objUI)
				{
								return false;
				}

				/**
				 * Rallavex mics are disabled only when stereo and the echo canceller are both on.
				 */
				protected void handleMicpodField(boolean bStereoEnabled,
								boolean bIsEchoCancellerOn,
								IConfigUserFeedback objUI)
				{
								String sEnableMicPod = "True"; // Assume easy case..

								if (bStereoEnabled && bIsEchoCancellerOn)
								{
												sEnableMicPod = "False";
								}

								// The field is rewritten on every call, so a previous False
								// becomes True again as soon as either stereo or the echo
								// canceller is off.
								setConfigVar("enablepolycommics", sEnableMicPod, true, objUI);
				}

				/**
				 * Only an exact, case-sensitive match of the one compared value sets the flag
				 * False. Everything else, including "", sets it True.
				 */
				protected void handleEchoCancellerField(String sVarName,
								String sVarValue, IConfigUserFeedback objUI)
				{
								String sEnableEchoCanceller = "True";
								if (sVarValue.equals("VCNX"))
								{
												sEnableEchoCanceller = "False";
								}

								setConfigVar("lineinechocanceller", sEnableEchoCanceller, true,
												objUI);
				}

				/**
				 * Plays the alert tone on every change and always returns true, so a sound-effects
				 * volume change is never refused here.
				 */
				protected final boolean handleSoundEffectsVolumeChange(
								final String sVarValue, final IConfigUserFeedback objUI)
				{
								boolean bResult = true;

								// Play Tone
								NativeAccess.playUserAlertTone();
								return bResult;
				}
}
