/*
 * The override is also returned as the default value, and set consults allowSave on every call, so
 * a change to the named setting takes effect at the next set.
 */
package rallavex.configuration;

// Saves the override value instead of the given one unless the named boolean
// setting is enabled.
final class ConfigSaveValue extends ConfigDefaultItem
{
	private String m_configBooleanValue;
	private String m_overRideValue;
	
	public ConfigSaveValue(String configBooleanValue, String overRideValue)
	{
		super();
		m_configBooleanValue = configBooleanValue;
		m_overRideValue = overRideValue;
	}
	public String getDefaultValue()
	{
		return m_overRideValue;
	}
	public boolean allowSave()
	{
		boolean result = true;
		// A null or empty setting name means saving is always allowed; otherwise the manager's
		// boolean for that name decides.
		if(m_configBooleanValue != null && m_configBooleanValue.length() > 0)
		{
			result = getManager().getConfigVarBoolean(m_configBooleanValue);
		}
		return result;
	}
	public boolean set(String name, String value)
	{
		if(allowSave())
		{
			return Configuration.set(name, value);
		}
		else
		{
			return Configuration.set(name, m_overRideValue);
		}
	}
}
