/*
 * Handles a change to the system-reset setting, and acts only when the entered serial number
 * matches the unit's own, ignoring case. With a match and neither delete option chosen, it clears
 * the entered number and asks the manager for a plain reboot. With either option chosen, it passes
 * both flags to ConfigurationManager.doSystemReset. A mismatch shows the invalid-serial warning
 * instead, and every path returns true.
 */
package rallavex.configuration;

//------------------------------------------------------------------------------------------------//
final class ConfigResetSystem extends ConfigDefaultItem
{
	// ----------------------------------------------------------------------------------------//
	public boolean onChange(String sVarName, String sVarValue,
		IConfigUserFeedback objUI)
	{
		boolean bReset = false;
		String sSerNumEntered = getConfigVar("serialnumberresetsys");
		String sUnitSerNum = getConfigVar("serialnumber");
		boolean bDelSettings = false;
		boolean bDelDirEntries = false;

		String sErrMsgTag = null;
		if (sUnitSerNum.equalsIgnoreCase(sSerNumEntered))
		{
			if (isTrue(getConfigVar("deletesystemsettings")))
				bDelSettings = true;

			if (isTrue(getConfigVar("deletedirectory")))
				bDelDirEntries = true;

			// If nothing was selected for the advanced options,
			// clear the serial number and use the simple reboot
			if (bDelSettings || bDelDirEntries)
				bReset = true;
			else
			{
				setConfigVar("serialnumberresetsys", "", true, objUI);
				// Use the traditional reboot
				getManager().initiateReboot();
				return true;
			}
		}
		else
			sErrMsgTag = "WARNING_SYSRESET_INVALID_SERIALNUM";
		if (bReset)
		{
			// The entered serial number is cleared only when directory entries alone are deleted;
			// when settings are deleted it is left as is.
			if (!bDelSettings && bDelDirEntries)
				setConfigVar("serialnumberresetsys", "", true, objUI);
			ConfigurationManager.doSystemReset(bDelSettings, bDelDirEntries);
		}
		else
			objUI.showMessage(sVarName, sVarValue, sErrMsgTag);
		// always accept this change
		return true;
	}
}
// end class ConfigResetSystem
//================================================================================================//
