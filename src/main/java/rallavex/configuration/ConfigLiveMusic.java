package rallavex.configuration;

import rallavex.constants.SystemSetting;

/**
 * This provides a delegation for the "Live Music Mode" flag.
 *
 * When Live Music Mode is enabled, then other conflicting settings are
 * disabled (can't be changed).
 */
final class ConfigLiveMusic extends ConfigDefaultItem
{

    /**
     * Validates the specified choice given a set of rule for the variable.  The caller
     * (with the calling interface "IConfigUserFeedback") must implement a method of
     * notifying the user of the rule violation and optionally proposing a solution.
     *
     * @param sVarName is the name of the configuration variable that the choice is intended for.
     * @param sVarValue is the proposed new value of the variable.
     * @return 'true' if valid and 'false' if not valid.
     */
	public final boolean isValid(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
		boolean bResult = true;

		// The base checks run first; if they reject the value, no prompt below is shown.
		if ( ! super.isValid(sVarName, sVarValue, objUI) )
			return (false);

		if ( sVarName.equals("enabletapsuppression") )
		{
			if ( sVarValue.equals("True") && getConfigVarBoolean("enablelivemusicmode") )
			{
				// Button 0 is Cancel, so choosing it rejects the value; any other choice accepts
				// it, and onChange then turns Live Music Mode off.
				String[] arrBtnNames = { "CANCEL_STR", "CONTINUE_STR" };
				int nSelection = objUI.showModalMessage( sVarName, sVarValue, "ENABLE_KEYREDUDIS", arrBtnNames );
				bResult = (nSelection != 0);		
			}
		}
		else
		if (sVarName.equals("enablelivemusicmode"))
		{
			if ( sVarValue.equals("True") && getConfigVarBoolean("enabletapsuppression") )
			{
				String[] arrBtnNames = { "CANCEL_STR", "CONTINUE_STR" };
				// Same prompt rule; on acceptance onChange turns tap suppression off.
				int nSelection = objUI.showModalMessage( sVarName, sVarValue, "ENABLE_LIVEMUSDIS", arrBtnNames );
				bResult = (nSelection != 0);				
			}
		}

		//
		// AGC, Noise Suppression and Noise Fill can't be changed while an audio mixer is attached,
		// and can't be enabled while Live Music Mode is enabled.
		//
		else
		if ( sVarName.equals("enableagc") || sVarName.equals("enablenoisesuppression") || sVarName.equals("enablenoisefill") )
		{
			// The mixer check comes first, so while a mixer is attached even disabling these is
			// refused.
			if (SystemSetting.isAudioMixerAttached())
			{
				objUI.showMessage(sVarName, sVarValue, "This setting cannot be changed when a Rallavex Audio Mixer is connected.", 3000, true);
				bResult = false;
			}
			else
			{
				// With no mixer, disabling is always allowed; only enabling conflicts with Live
				// Music Mode.
				if ( sVarValue.equals("True") && getConfigVarBoolean("enablelivemusicmode") )
				{
					objUI.showMessage(sVarName, sVarValue, "This setting cannot be changed while Live Music Mode is enabled.", 3000, true);
					bResult = false;
				}
			}
		}
		else
		if ( sVarName.equals("enablemaxaudiorate") )
		{
			if (SystemSetting.isAudioMixerAttached())
			{
				objUI.showMessage(sVarName, sVarValue, "This setting cannot be changed when a Rallavex Audio Mixer is connected.", 3000, true);
				bResult = false;
			}
			else
			{
				// Unlike the settings above, only turning this off conflicts, because Live Music
				// Mode keeps the max audio rate on.
				if ( sVarValue.equals("False") && getConfigVarBoolean("enablelivemusicmode") )
				{
					// the max audio rate stays on while Live Music Mode is enabled
					objUI.showMessage(sVarName, sVarValue, "This setting cannot be changed while Live Music Mode is enabled.", 3000, true);
					bResult = false;
				}
			}
		}
		else
		if ( sVarName.equals("enableaec") || sVarName.equals("enableechosuppression") )
		{
			// AEC and echo suppression have no Live Music Mode rule, only the mixer check.
			if (SystemSetting.isAudioMixerAttached())
			{
				objUI.showMessage(sVarName, sVarValue, "This setting cannot be changed when a Rallavex Audio Mixer is connected.", 3000, true);
				bResult = false;
			}
		}

		return bResult;
	}



    /**
     * Always returns true; the results of the cascaded setConfigVar calls are ignored.
     */
    public boolean onChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
		if (sVarName.equals("enablelivemusicmode"))
		{
			if (sVarValue.equals("True"))
			{
				// when live music mode is enabled, several conflicting settings must be automatically disabled
				setConfigVar("enabletapsuppression", "False", true, objUI);
				setConfigVar("enableagc", "False", true, objUI);
				setConfigVar("enablenoisesuppression", "False", true, objUI);			
				setConfigVar("enablenoisefill", "False", true, objUI);			
				setConfigVar("enablemaxaudiorate", "True", true, objUI);
			}
			else
			{
				//	restore the default values of the settings
				setConfigVar("enableagc", Configuration.getDefault("enableagc"), true, objUI);
				setConfigVar("enablenoisesuppression", Configuration.getDefault("enablenoisesuppression"), true, objUI);			
				setConfigVar("enablenoisefill", Configuration.getDefault("enablenoisefill"), true, objUI);
				setConfigVar("enablemaxaudiorate", Configuration.getDefault("enablemaxaudiorate"), true, objUI);
			}
		}
		else
		if (sVarName.equals("enabletapsuppression"))
		{
			if (sVarValue.equals("True"))
			{
				// when key-redundancy is enabled, live music mode must be automatically disabled
				setConfigVar("enablelivemusicmode", "False", true, objUI);
			}
		}

		return (true);
    }


}
