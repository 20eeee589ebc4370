package rallavex.stats;

import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;

/**
 * Owns the system status data (time server, content input) and hands each its notifications
 * ("SYS date ..." (3,16)) and config changes.
 */
public final class SystemStatusDataManager implements IMessageListener
{
	private static final String[] CONFIG_VARS = { "timeserver", "visualconcertenabled", "vgainenabled" };

	private static SystemStatusDataManager ms_instance = null;

	private SystemStatsData[] m_stats = null;

	private SystemStatusDataManager()
	{
		m_stats = new SystemStatsData[] { new TimeServerStatsData(), new VisualConcertStatsData() };
		MessageRegistrar registrar = MessageRegistrar.getInstance();
		registrar.subscribe(3, 16, this);
		for (int i = 0; i < CONFIG_VARS.length; i++)
			registrar.subscribeConfigUpdate(CONFIG_VARS[i], this);
	}

	public static synchronized SystemStatusDataManager getInstance()
	{
		if (null == ms_instance)
			ms_instance = new SystemStatusDataManager();
		return ms_instance;
	}

	/**
	 * The time server status that the notifications and config changes keep up to date.
	 */
	public TimeServerStatsData getTimeServerStats()
	{
		return (TimeServerStatsData) m_stats[0];
	}

	public void update(Message msg)
	{
		for (int i = 0; i < m_stats.length; i++)
		{
			if (msg.isMatch(4, 19, 2))
				m_stats[i].processConfigUpdate(msg.parameterAt(0), msg.parameterAt(1));
			else
				m_stats[i].processNotification(msg);
		}
	}
}
