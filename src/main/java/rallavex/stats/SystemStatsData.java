package rallavex.stats;

import rallavex.configuration.ConfigurationManager;
import rallavex.interfaces.ISystemStatusUpdater;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.CmdResult;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.StatsData;

/**
 * The status of one part of the system (time server, content input, ...) for the system status
 * screen and the API. SystemStatusDataManager hands it the notifications and config changes.
 */
public abstract class SystemStatsData
{
	protected int m_statsType = 0;
	protected String m_status = null;
	protected ConfigurationManager m_configMgr = ConfigurationManager.getInstance();

	public abstract void initDefault();

	public abstract String getStatus();

	protected abstract void processNotification(Message message);

	protected abstract void processConfigUpdate(String configVarName, String newConfigVal);

	/**
	 * The firmware's answer to the query, split into its fields; null when there is none.
	 */
	protected String[] sendToSystem(String sQuery)
	{
		CmdResult result = new CmdResult();
		if (NativeAccess.sendMessage(sQuery, result) == 0 && result.resultCode() == 0 && null != result.result()
				&& result.result().length > 0)
			return StatsData.parseQueryResults(result.result());
		return null;
	}

	/**
	 * Posts the API status message (13,59) [subtype, status].
	 */
	protected void sendAPIUpdate(String sSubType, String sStatus)
	{
		String[] sParams = { sSubType, sStatus };
		MessageRegistrar.getInstance().post(MessageFactory.getInstance().getMessage(13, 59, sParams));
	}

	protected void refreshSystemStatusUpdater()
	{
		ISystemStatusUpdater updater = (ISystemStatusUpdater)InterfaceStore.getInstance().get("ISystemStatusUpdater");
		if (null != updater)
			updater.refreshSystemStatus(m_statsType);
	}
}
