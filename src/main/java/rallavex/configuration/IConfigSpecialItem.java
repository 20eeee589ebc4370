package rallavex.configuration;

/**
 * A handler for the validation, side effects, read and write of configuration variables.
 */
interface IConfigSpecialItem
{
	public boolean isValid(String sVarName, String sVarValue, IConfigUserFeedback objUI);
	public boolean onChange(String sVarName, String sVarValue, IConfigUserFeedback objUI);
	public String get(String sVarName, boolean bDoChecks);
	public boolean set(String sVarName, String sVarValue);
	public boolean onGroupEntering(String sGroupName, IConfigUserFeedback objUI);
	public boolean onGroupLeaving(String sGroupName, IConfigUserFeedback objUI);
	public void onUIReady();
}
