package rallavex.constants;

import rallavex.configuration.ConfigurationManager;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;

/**
 * The H.323 gatekeeper: whether it is enabled, whether the firmware reports us registered
 * ("COMM gatekeeper state <id> registered <address> ..."), and the services that ride on it.
 */
public class GatekeeperStatus
{
	private static boolean ms_bEnabled = false;
	private static boolean ms_bDetected = false;

	static
	{
		MessageRegistrar.getInstance().subscribe(5, 28, new IMessageListener()
		{
			public void update(Message aMessage)
			{
				if ("state".equalsIgnoreCase(aMessage.parameterAt(0)) && aMessage.parameterCount() > 2)
					ms_bDetected = "registered".equalsIgnoreCase(aMessage.parameterAt(2));
			}
		});
	}

	public static void enableGatekeeper(boolean bEnable)
	{
		ms_bEnabled = bEnable;
	}

	public static boolean gatekeeperEnabled()
	{
		return ms_bEnabled;
	}

	public static boolean isGatekeeperDetected()
	{
		return ms_bEnabled && ms_bDetected;
	}

	public static boolean isPathNavigatorAvailable()
	{
		return ms_bEnabled && ConfigurationManager.getInstance().getConfigVarBoolean("pathnavenabled");
	}

	/**
	 * Needs the Avaya option key.
	 */
	public static boolean isAvayaAvailable()
	{
		return ms_bEnabled && ConfigurationManager.getInstance().isFeatureEnabled("avayaenabled");
	}
}
