package rallavex.snmp;

import rallavex.configuration.ConfigurationManager;
import rallavex.message.Message;
import rallavex.nativeaccess.NativeAccess;

/**
 * Passes the UI's call records to the main application's SNMP agent while SNMP is enabled
 * ("snmpenable"), as "snmp calllog <fields>".
 */
public class SNMPAgent
{
	private static SNMPAgent ms_instance = null;

	private SNMPAgent()
	{
	}

	public static synchronized SNMPAgent getInstance()
	{
		if (ms_instance == null) ms_instance = new SNMPAgent();
		return ms_instance;
	}

	public void update(Message msg)
	{
		if (!ConfigurationManager.getInstance().getConfigVarBoolean("snmpenable")) return;
		StringBuffer sb = new StringBuffer("snmp calllog");
		for (int i = 0; i < msg.parameterCount(); i++) sb.append(" \"").append(msg.parameterAt(i)).append('"');
		NativeAccess.sendMessage(sb.toString());
	}
}
