/*
 * Adds one check to the default validation: once that passes, the value callhistory (compared
 * ignoring case) is rejected with FEATURE_NOT_SUPPORTED when the usecalllog setting is false.
 */
package rallavex.configuration;

// -------------------------------------------------------------------------------------
final class ConfigSnapButtonOption extends ConfigDefaultItem
{
	// ----------------------------------------------------------------------------------------
	// @see rallavex.configuration.ConfigDefaultItem#isValid()
	public final boolean isValid(String sVarName, String sVarValue,
		IConfigUserFeedback objUI)
	{
		boolean rc = super.isValid(sVarName, sVarValue, objUI);
		if (rc && "callhistory".equalsIgnoreCase(sVarValue))
			if (!ConfigurationManager.getInstance().getConfigVarBoolean("usecalllog"))
			{
				objUI.showMessage(sVarName, sVarValue, "FEATURE_NOT_SUPPORTED");
				rc = false;
			}
		return rc;
	}
}
