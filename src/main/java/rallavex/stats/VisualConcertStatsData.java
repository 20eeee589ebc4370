/*
 * Derives an "attached" or "detached" status from the "visualconcertenabled" config flag together
 * with ConfigurationManager.isVGAINEnabled. Each transition is reported through sendAPIUpdate
 * under Device.getDeviceTypeText(1). A config update to either setting re-runs the check, and
 * notifications are ignored.
 */
package rallavex.stats;

import rallavex.configuration.ConfigurationManager;
import rallavex.device.Device;
import rallavex.message.Message;

public class VisualConcertStatsData extends SystemStatsData
{
	private boolean 	m_visualConcertEnabled = false;

	public  VisualConcertStatsData()
	{
		m_statsType = 2;
		// Seeding "detached" gives updateVisualConcertStatus a non-null value to compare, so a
		// detached start reports nothing.
		m_status = "detached";

		initDefault();
	}

	public void initDefault()
	{
		m_visualConcertEnabled = m_configMgr.getConfigVarBoolean("visualconcertenabled");
		updateVisualConcertStatus();
	}

	public String getStatus()
	{
		return m_status;
	}

	private void updateVisualConcertStatus()
	{
		if((m_visualConcertEnabled == true) && ConfigurationManager.isVGAINEnabled())
		{
			if(m_status.equals("attached") == false)
				sendAPIUpdate(Device.getDeviceTypeText(1), "attached");

			m_status = "attached";
		}
		else
		{
			if(m_status.equals("detached") == false)
				sendAPIUpdate(Device.getDeviceTypeText(1), "detached");

			m_status = "detached";
		}
	}

	protected void processConfigUpdate(String configVarName, String newConfigVal)
	{
		if(configVarName.equals("visualconcertenabled"))
		{
			m_visualConcertEnabled = rallavex.util.Math.atoiBoolean(newConfigVal);
			updateVisualConcertStatus();
			refreshSystemStatusUpdater();
		}
		else if(configVarName.equals("vgainenabled"))
		{
			updateVisualConcertStatus();
		}
	}

	protected void processNotification(Message message)
	{}
}
