/*
 * Rejects a country change while a call is up. When a country is chosen, it rewrites the settings
 * tied to it. Dialing fields come from the matching "cntrydialing" record. Per-slot ISDN switch
 * choices are regenerated from that country code. Date and time formats, parallel dialing and ISDN
 * audio encoding follow the country name. During OOB setup, switch protocols and the camera video
 * format are also defaulted. Outside OOB it ends by asking the "interface" handler whether NIC
 * slot 0 must be reconfigured.
 */
package rallavex.configuration;

import java.util.StringTokenizer;

import rallavex.constants.FeatureSet;
import rallavex.constants.SystemPath;
import rallavex.constants.SystemSetting;
import rallavex.util.BigBadMama;
import rallavex.util.PHashtable;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

final class ConfigCountry extends ConfigDefaultItem
{
				/**
				 * Numeric dialing codes compared against the parsed country code to pick a default
				 * ISDN switch protocol during OOB setup.
				 */
				public static final int CNTRY_CODE_USA = 1;
				public static final int CNTRY_CODE_MEXICO = 52;
				public static final int CNTRY_CODE_JAPAN = 81;
				public static final int CNTRY_CODE_AUSTRALIA = 61;

				public boolean isValid(String sVarName, String sVarValue,
								IConfigUserFeedback objUI)
				{
								boolean bResult = super.isValid(sVarName, sVarValue, objUI);
								if (bResult)
								{
												if (ConfigurationManager.isSystemInCall())
												{
																objUI.showMessage(sVarName, sVarValue,
																				"WARNING_CNTRYCHANGE_NOT_ALLOWED");

																bResult = false;
												}
								}

								return bResult;
				}

				/**
				 * Returns false only when no record matches or its country code is blank; every
				 * other path returns true. Settings already written are not rolled back when a
				 * later lookup fails.
				 */
				public boolean onChange(String sVarName, String sNewCountry,
								IConfigUserFeedback objUI)
				{

								boolean bResult = true;

								ConfigurationChoice countryData = new ConfigurationChoice(
												"cntrydialing");
								// read the country dialing choices
								// rejects the country if not found

								String sData = countryData.getFirst();

								// The trailing comma makes the match exact on the name field. For
								// "Japan", the prefix "Japan," matches "Japan,81,..." but not a
								// record for a longer name that merely begins with "Japan".
								// Matching is case-sensitive, unlike the name tests further down.
								String sTempCountry = new StringBuffer().append(sNewCountry)
												.append(",").toString();
								// country name followed by a comma

								String sMatchedCountryInfo = null;

								while (null != sData)
								{
												if (sData.startsWith(sTempCountry))
												{
																// if the value of the data matches with that of the country name
																sMatchedCountryInfo = sData;
																break;
												}

												sData = countryData.getNext();
								}

								if (null == sMatchedCountryInfo)
								{
												Trace.traceWarning("User selected a country that doesn't exist. Absurd!!");
												return false;
								}

								// StringTokenizer drops empty fields, so ",," collapses and shifts
								// later values left. A record with fewer than five fields makes
								// nextToken throw NoSuchElementException.
								StringTokenizer sTokenizer = new StringTokenizer(
												sMatchedCountryInfo, ",");

								sTokenizer.nextToken();
								// discard the name of the country
								// now, read rest of the fields one by one and set the respective variables

								// Set the country Code field
								String sCountryCode = sTokenizer.nextToken();

								sCountryCode = sCountryCode.trim();

								// A code made only of spaces trims to "" and rejects the country
								// before any variable is written.
								if (sCountryCode.length() > 0)
								{
												setConfigVar("countrycode", sCountryCode, true, objUI);
								}

								else
								{
												// no data corresponding to contry code, something is missing from
												// choice file
												return false;
								}

								// Set the Area Code Required field
								String sIsAreaCodeRequired = sTokenizer.nextToken();

								sIsAreaCodeRequired = sIsAreaCodeRequired.trim();

								setConfigVar("areacoderequired", sIsAreaCodeRequired, true,
																objUI);

								// set the ISDN Internatl Access field
								String sISDNInternatlAccessCode = sTokenizer.nextToken();

								sISDNInternatlAccessCode = sISDNInternatlAccessCode.trim();

								setConfigVar("isdninternalaccess", sISDNInternatlAccessCode,
												true, objUI);

								// set the Phone Internatlwork Access Code
								String sPhoneInternatlAccessCode = sTokenizer.nextToken();

								sPhoneInternatlAccessCode = sPhoneInternatlAccessCode.trim();

								setConfigVar("phoneinternalaccess", sPhoneInternatlAccessCode,
												true, objUI);

								// The sixth field, time zone, is optional; records without it
								// leave the current time zone alone.
								if (sTokenizer.hasMoreTokens())
								{
												String sTimeZone = sTokenizer.nextToken();
												// get the time zone if any
												if (sTimeZone != null)
												{
																sTimeZone = sTimeZone.trim();
																setConfigVar( "timezone", sTimeZone, true, objUI);
												}
								}

								boolean[] reconfigISDN =
								{false, false};
								final boolean bInOOB = ConfigurationManager.isRunningOOB();

								// Both NIC slots, 0 and 1, are processed with the same country
								// code.
								for (int i = 0; i < 2; i++)
								{
												String sInterface = SystemSetting.getInterfaceInSlot(i);

												if (getManager().generateSwitchChoices(i, sInterface,
																				sCountryCode) == 1)
												{
																reconfigISDN[i] = true;
												}
												if (bInOOB)
												{
																if (SystemSetting.getInterfaceEnum(i) == 102)
																{
																				// Maps the code to a protocol, for example "61"
																				// becomes TS-031; "1" and "52" share NI-1; "81"
																				// becomes NTT INS-64; any other code, or one atoi
																				// cannot parse, keeps the ETSI default.
																				int nCntryCode = rallavex.util.Math.atoi(sCountryCode);
																				String sProtocol = "Standard ETSI Euro-ISDN";
																				switch (nCntryCode)
																				{
																								case CNTRY_CODE_AUSTRALIA:
																												{
																																sProtocol = "TS-031";
																												}
																												break;
																								case CNTRY_CODE_MEXICO:
																								case CNTRY_CODE_USA:
																												{
																																sProtocol = "NI-1";
																												}
																												break;
																								case CNTRY_CODE_JAPAN:
																												{
																																sProtocol = "NTT INS-64";
																												}
																												break;
																								default:
																				}

																				// get the required system variable name according to the nic slot value
																				String sSwitchVarName = Configuration
																								.getNormalizedVarName("switchprotocol", i);
																				setConfigVar(sSwitchVarName, sProtocol, true,
																								objUI);
																}
												}
								}

								// These name checks ignore case. A name that is neither United
								// States, China nor Japan gets day-month-year with 24-hour time.
								if (sNewCountry.equalsIgnoreCase("United States"))
								{
												setConfigVar("dateformat", "mm_dd_yyyy", true, objUI);
												setConfigVar("time1224", "12_Hour", true, objUI);
								}
								else if (sNewCountry.equalsIgnoreCase("China")
												|| sNewCountry.equalsIgnoreCase("Japan"))
								{
												setConfigVar("dateformat", "yyyy_mm_dd", true, objUI);
												setConfigVar("time1224", "24_Hour", true, objUI);
								}
								else
								{ // Europe, rest, or undefined.
												setConfigVar("dateformat", "dd_mm_yyyy", true, objUI);
												setConfigVar("time1224", "24_Hour", true, objUI);
								}

								// Only slot 0's interface drives the parallel dialing and audio
								// encoder choices below.
								int nInterface = SystemSetting.getInterfaceEnum(0);
								if (sNewCountry.equalsIgnoreCase("Japan") && 
												(nInterface == 104 || nInterface == 103 || nInterface == 102 || nInterface == 106))
								{
								   setConfigVar("dialparallel", String.valueOf(3), true, objUI);
								}

								if (nInterface != 100 && nInterface != 101)
								{
								   final PVector vecMulawCountries  = ConfigurationChoice.getChoices( "mulawcountries" );
								   
								   // Members of the "mulawcountries" list get uLaw. Every other
								   // country gets aLaw, including when the list cannot be loaded
								   // and is null.
								   if ( null != vecMulawCountries && vecMulawCountries.indexOf( sNewCountry ) >= 0 )
								   {
								      setConfigVar( "audioencoderforisdntel", "uLaw", true, objUI );
								   }
								   else
								   {
								      setConfigVar( "audioencoderforisdntel", "aLaw", true, objUI );
								   }
								}
								
								if (bInOOB && !FeatureSet.isNTSCPALSupportedOnMainMon())
								{
												// Reads a comma-separated file of country to video
												// format. A found format is written to cameratype
												// and raises the reboot flag; a missing file or
												// entry only logs an error.
												final String  sPath = SystemPath.resolveChoicePath("countryvideoformat");
												final PHashtable hashVidFormat = BigBadMama.buildHashFromFile(sPath,',',false,null);
												String sVidFormat = null;
								   
												if (null != hashVidFormat) 
												{
														sVidFormat = (String)hashVidFormat.get(sNewCountry);
												}
								   
												if (null != sVidFormat)
												{
														setConfigVar("cameratype",sVidFormat, true, objUI);
														getManager().setRebootFlag(true);
												}
												else
												{
														Trace.traceError(this, "Unable to find video format for country "
																+ sNewCountry
																+ ", this system is probably left with wrong video format in cameratype.dat. ");
												}
								}
								if (!bInOOB)
								{
												// check if a reconfig of NIC is required
												ConfigHashBuilder builder = getManager().getConfigHash();

												// The "interface" handler is cast to ConfigISDN, so
												// that registration must be a ConfigISDN for this
												// path to work.
												ConfigISDN handler = (ConfigISDN)builder
																.getOnChangeHandler( "interface");

												// check if a NIC reset is required or not
												if (handler.isNICResetRequired())
												{
																handler.reconfigNIC(0, objUI);
												}
								}
								return bResult;
				}
}
