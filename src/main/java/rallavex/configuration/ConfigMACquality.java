package rallavex.configuration;

final class ConfigMACquality extends ConfigDefaultItem
{
    /**
     * When the value is changed to something other than true, the setting of
     * SPEEDS and MACCONNECTIONTYPE is set to Auto.
     *
     * @param sVarName is the name of the configuration variable that was changed.
     * @param sVarValue is the proposed new value of the variable.
     * @param objUI is the user object to be used to communicate any messages.
     * @return always 'true'.
     */
    public final boolean onChange(String sVarName, String sVarValue, IConfigUserFeedback objUI) 
    {
        // Any value isTrue does not accept, including empty or unexpected text, resets both
        // settings; a true value leaves them untouched.
        if ( ! isTrue(sVarValue) )
        {
            setConfigVar("speeds",          "Auto", true, objUI);
			setConfigVar("macconnectiontype",  "Auto", true, objUI);
        }

        // Failures of the two resets are not reported.
        return (true);
    }



}
