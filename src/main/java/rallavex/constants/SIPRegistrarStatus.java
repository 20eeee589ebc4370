package rallavex.constants;

import rallavex.configuration.ConfigurationManager;

/**
 * Whether SIP is enabled, and which registrar services are set up on it.
 */
public class SIPRegistrarStatus
{
	private static boolean ms_bEnabled = false;

	public static void enableSIP(boolean bEnable)
	{
		ms_bEnabled = bEnable;
	}

	public static boolean isSIPEnabled()
	{
		return ms_bEnabled;
	}

	public static boolean isNortelAvailable()
	{
		return ms_bEnabled && ConfigurationManager.getInstance().getConfigVarBoolean("norteldirectoryenabled");
	}

	public static boolean isMicrosoftLCSAvailable()
	{
		return ms_bEnabled && ConfigurationManager.getInstance().getConfigVarBoolean("microsoftlcsenabled");
	}
}
