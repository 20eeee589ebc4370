package rallavex.stats;

import rallavex.message.Message;
import rallavex.util.BigBadMama;

public class TimeServerStatsData extends SystemStatsData
{	
	private String	m_timeServerSetting		= null;
	private String	m_timeServerIPAddress	= "0.0.0.0";

	public TimeServerStatsData()
	{
		m_statsType = 4;
		// The status is seeded before initDefault so the first query has a non-null baseline to
		// compare against; a first result of "oosync" sends no update.
		m_status = "oosync";

		initDefault();
	}

	public void initDefault()
	{
		m_timeServerSetting		= m_configMgr.getConfigVar("timeserver");
		queryTimeServerStatus();
	}

	public String getStatus()
	{
		return m_status;
	}

	public String getAddress()
	{
		return m_timeServerIPAddress;
	}

	public boolean isEnabled()
	{
		boolean rc = false;

		// A null setting, or "Off" in any letter case, counts as disabled; every other value, such
		// as "on", enables polling.
		if(m_timeServerSetting != null && m_timeServerSetting.equalsIgnoreCase("Off") == false)
			rc =  true;

		return rc;
	}

	public void queryTimeServerStatus()
	{
		String		statusQuery = "date server info";

		if(statusQuery != null && isEnabled())
		{
			String[] parsedStatusResults = sendToSystem(statusQuery);

			// Fewer than seven fields, an empty state, or an empty or "---" address at index 6
			// leaves the previous state and address untouched.
			if(parsedStatusResults != null && parsedStatusResults.length >= 7)
			{
				String tempTimeServerClientState = parsedStatusResults[5];
				String tempTimeServerIPAddress   = BigBadMama.nullCheck(parsedStatusResults[6], "---");

				if(tempTimeServerClientState != null && tempTimeServerClientState.length() > 0 && tempTimeServerIPAddress != null && tempTimeServerIPAddress.length() > 0 && tempTimeServerIPAddress.equals("---") == false)
				{
					if(m_status != null && m_status.equals(tempTimeServerClientState) == false)
						sendAPIUpdate("timeserver", tempTimeServerClientState);

					m_status = tempTimeServerClientState;
					m_timeServerIPAddress = tempTimeServerIPAddress;
				}
			}
		}
		else
		{
			// When polling is disabled, the state is forced to out-of-sync and the address is
			// cleared; an update is sent only if the state was something else.
			if(m_status != null && m_status.equals("oosync") == false)
				sendAPIUpdate("timeserver", "oosync");

			m_status = "oosync";
			m_timeServerIPAddress = "0.0.0.0";
		}
	}

	protected void processNotification(Message message)
	{
		if(message == null)
			return;

		int tempMsgIdentifier = message.getIdentifier();
		int tempMsgParamCount = message.parameterCount();

		switch(tempMsgIdentifier)
		{
			case	16	:	if(tempMsgParamCount < 5)
								return;
		
							String	messageType		= message.parameterAt(0);
							String	messageSubType	= message.parameterAt(1);

							if(messageType.equalsIgnoreCase("server") && messageSubType.equalsIgnoreCase("state"))
							{
								String[]	dateServerArray = message.getParameters();

								if(dateServerArray != null && dateServerArray.length >= 5)
								{
									// Fields 3 and 4 are trimmed before use; an "oosync" state
									// resets the address instead of copying field 4.
									if(m_status != null && m_status.equals(dateServerArray[3].trim()) == false)
										sendAPIUpdate("timeserver", dateServerArray[3].trim());

									m_status = dateServerArray[3].trim();

									if(m_status.equals("oosync"))
										m_timeServerIPAddress = "0.0.0.0";
									else
										m_timeServerIPAddress = dateServerArray[4].trim();
								}

								refreshSystemStatusUpdater();
							}
							break;

			default		:	break;
		}

		return;
	}

	protected void processConfigUpdate(String configVarName, String newConfigVal)
	{
		if (configVarName.equals("timeserver"))
		{
			// Only the stored setting changes here; isEnabled sees the new value on the next
			// queryTimeServerStatus.
			m_timeServerSetting = newConfigVal;
			refreshSystemStatusUpdater();
		}
	}
}
