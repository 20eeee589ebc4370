/*
 * Forwards ISDN variable changes to the owning ConfigISDN. pri_csu and prilinebuildout go to their
 * own handlers, passing 0. Any other name reaches handleMappedVarChange only if the owner's
 * onChange accepts it.
 */
package rallavex.configuration;

final class ConfigISDNExtra extends ConfigDefaultItem
{
	ConfigISDN m_owner = null;

	public ConfigISDNExtra(ConfigISDN owner)
	{
		m_owner = owner;
	}

	public boolean onChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
	{
		// Without an owner no handler can run, so the change is refused.
		if (null == m_owner)
			return false;

		boolean bResult = true;

		if (sVarName.equals("pri_csu"))
		{
			bResult = m_owner.handleCSUChange(sVarName, 0, sVarValue);
		}
		else
		if (sVarName.equals("prilinebuildout"))
		{
			bResult = m_owner.handleBuildoutChange(sVarName, 0, sVarValue);
		}
		else
		if (m_owner.onChange(sVarName, sVarValue, objUI))
		{
			bResult = m_owner.handleMappedVarChange(sVarName, sVarValue, objUI);
		}

		return bResult;
	}
}
