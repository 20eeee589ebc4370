package rallavex.configuration;

import rallavex.constants.FeatureSet;

/**
* This class handles the configuration data related to
* whether or not to turn on transcoding
*
*/

final class ConfigTranscoding extends ConfigDefaultItem
{
	/**
	* Determines whether data is valid for a val change. This check is performed
	* not only for valid range criteria but constraints testing as well
	*
	* @param sVarName		Name of configuration variable to be checked
	* @param sVarValue		Value of configuration to be checked
	* @param objUI			User feedback handler
	*
	* @return 				boolean result code
	*/
	public boolean isValid(String sVarName, String sVarValue, IConfigUserFeedback objUI)
	{
		// The hardware check runs only when enabling transcoding and only after the base check
		// passes. Disabling needs only the base check.
		boolean bResult = super.isValid(sVarName, sVarValue, objUI);

		// Enabling transcoding requires a transcoding card
		if (bResult && sVarName.equals("transcodingenabled")
			&& sVarValue.equals("True"))
		{
			bResult = this.canChangeTranscoding(sVarName, sVarValue, objUI);
		}


		return bResult;
	}

	/**
	* Checks whether transcoding is supported. If it isn't, the user
	* is told that a transcoding card is needed
	*
	* @param sVarName		name of the config variable
	* @param sVarValue		value requested
	* @param objUI			UI feedback object
	*/
	protected boolean canChangeTranscoding(String sVarName, String sVarValue, IConfigUserFeedback objUI)
	{
		boolean bResult = true;

		if (!FeatureSet.isTranscodingSupported())
		{
			bResult = false;

			getManager();
			// While running OOB no dialog is shown, but the change is still refused.
			if (!ConfigurationManager.isRunningOOB())
			{
				objUI.showModalMessage(sVarName, sVarValue, "NEED_BRUTUST_CARD", null);
			}
		}

		return bResult;
	}
}
