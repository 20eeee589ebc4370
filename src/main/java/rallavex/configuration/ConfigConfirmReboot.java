/*
 * Guards fields whose change needs a reboot. Network address fields are locked while the stored
 * dhcp_flg starts with 'C', and non-subnet address fields must be dotted IP text. Outside system
 * validation, each accepted value must be confirmed by the user, or by an earlier grouped
 * confirmation, before the manager's reboot flag is raised.
 */
package rallavex.configuration;

import rallavex.util.BigBadMama;
import rallavex.util.trace.Trace;

final class ConfigConfirmReboot extends ConfigDefaultItem
{
				public boolean isValid(String sVarName, String sVarValue,
								IConfigUserFeedback objUI)
				{
								if (!super.isValid(sVarName, sVarValue, objUI))
								{
												return false;
								}

								boolean bResult = true;
								// The order matters: index 0 must stay "ipaddress", because the
								// blank check below uses the loop index to single it out.
								String[] sIPAddressFields = {"ipaddress", "dnsserver",
																				"dnsserver1", "dnsserver2", "dnsserver3", "defaultgateway",
																				"winsserver"};

								boolean bIPField = false;

								int i;
								// After a match, i holds the matched index. Without a match i ends
								// at the array length, but then bIPField is false and i is not
								// used.
								for (i = 0; i < sIPAddressFields.length; i++)
								{
												if (sVarName.equals(sIPAddressFields[i]))
												{
																bIPField = true;
																break;
												}
								}

								// subnetmask gets the DHCP lock but not the dotted-address check,
								// because bIPField stays false for it.
								if (bIPField || sVarName.equals("subnetmask"))
								{
												char chDHCPSetting = getConfigVar("dhcp_flg").charAt(0);

												// During system validation the DHCP lock is
												// bypassed, so stored values can be re-checked even
												// on a DHCP client.
												if (chDHCPSetting == 'C' && !getManager().isDoingSystemValidation())
												{
																Trace.traceDebug(this, sVarName
																								+ " can't be changed as the system is DHCP client");

																bResult = false;
												}
								}

								if (bResult && bIPField
												&& !BigBadMama.isDotIPAddress(sVarValue))
								{
												if (i != 0
																&& (sVarValue.equals("") || sVarValue.equals("0.0.0.0")))
												{
																// "" or 0.0.0.0 is accepted for every field except ipaddress
												}
												else
												{
																objUI.showMessage(sVarName, sVarValue, "ERROR_INVALID_IPADDRESS");
																bResult = false;
												}
								}

								// System validation never prompts and never sets the reboot flag;
								// a refused confirmation turns an otherwise valid value into a
								// rejection.
								if (!getManager().isDoingSystemValidation() && bResult)
								{
												// ask the user to confirm the reboot this change requires
												if (bResult && confirmReboot(sVarName, sVarValue, objUI))
												{
																// Marks reboots as grouped on objUI, which
																// confirmReboot checks through areRebootsGrouped
																// before showing its prompt.
																objUI.groupReboots(true);

																// set the system reboot required for this field

																getManager().setRebootFlag(true);
												}

												else
												{
																bResult = false;
												}

								}
								return bResult;

				}
				//ask for rebooting of the system

				public static boolean confirmReboot(String sVarName, String sVarValue,
								IConfigUserFeedback objUI)
				{
								// Index 0 is the continue button; any other selection, including a
								// value outside the two buttons, counts as cancel.
								boolean bResult = false;
								// returns false if the user cancels the reboot

								if (objUI.areRebootsGrouped())
								{
												bResult = true;
								}
								else
								{

												String[] arrBtnNames = {"CONTINUE_STR", "CANCEL_STR"};

												int nSelection = objUI.showModalMessage(sVarName, sVarValue,
																"IDS_REBOOT_CONFIRM", arrBtnNames);
												// show the reboot confirmation and retrieve the choice
												// the user has selected

												if (nSelection == 0)
												{
																bResult = true;
												}
								}
								return bResult;
				}
}
