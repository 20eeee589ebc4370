/*
 * Camera tracking values pass exactly when the base Configuration check accepts them; nothing
 * extra is checked.
 */
package rallavex.configuration;

final class ConfigCameraTracking extends ConfigDefaultItem
{
public boolean isValid (String sVarName, String sVarValue, IConfigUserFeedback objUI)
{
						if (!super.isValid(sVarName, sVarValue, objUI))
						{
									return false;
									
						}
									
			return true;
}
}
