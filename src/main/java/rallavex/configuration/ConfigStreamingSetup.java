/*
 * Validates streaming settings; only numberofrouterhops is checked, as an integer hop count, and
 * every other name is accepted.
 */
package rallavex.configuration;

//========================================================================================//
final class ConfigStreamingSetup extends ConfigDefaultItem
{
	// ----------------------------------------------------------------------------------------//
	public boolean isValid(String sVarName, String sVarValue,
		IConfigUserFeedback objUI)
	{
		boolean bResult = true;
		if (sVarName.equals("numberofrouterhops"))
			bResult = isValidTTLRange(sVarName, sVarValue, true, objUI);
		return bResult;
	}

	// ----------------------------------------------------------------------------------------//
	protected boolean isValidTTLRange(String sVarName, String sTTLValue,
		boolean bIsTTLRange, IConfigUserFeedback objUI)
	{
		// invalid null value
		if ( sTTLValue == null )
			return false;
		
		// A null value returns false without a message; every other rejection shows TTL_RANGE.
		boolean bResult = true;
		try
		{
			// The range 1 to 127 is inclusive: "1" and "127" pass, while "0", "128", "" and " 5"
			// fail, the last two because parseInt rejects them.
			int nTTL = Integer.parseInt(sTTLValue); // throws an exception on a non-number
			// legal range 1 to 127
			if (nTTL < 1 || nTTL > 127)
				bResult = false;
		}
		catch (NumberFormatException expError)
		{
			bResult = false;
		}
		if (!bResult)
			objUI.showMessage(sVarName, sTTLValue, "TTL_RANGE");
		return bResult;
	}
}
// end class ConfigStreamingSetup
//================================================================================================//
