package rallavex.constants;

/**
 * A connection's state, as the firmware names it in its notifications and call logs.
 */
public final class ConnectionStatus extends Constant
{
	private static final String[] NAMES = { "unknown", "connecting", "connected", "disconnecting", "hangup",
		"disconnected", "ringing", "allocated", "inactive", "failed" };

	public static String asText(int nValue)
	{
		return get(NAMES, nValue);
	}

	public static int asConstant(String strText)
	{
		return get(NAMES, strText);
	}
}
