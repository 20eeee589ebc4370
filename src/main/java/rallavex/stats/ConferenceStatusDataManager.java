package rallavex.stats;

import java.util.Enumeration;

import rallavex.configuration.ConfigurationManager;
import rallavex.interfaces.IConferenceStats;
import rallavex.interfaces.IConferenceStatsData;
import rallavex.interfaces.IConferenceStatusDataManager;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.util.PHashtable;
import rallavex.util.PVector;

/**
 * This class manages ConferenceStatsData
 * @see ConferenceStatsData
 */
public class ConferenceStatusDataManager implements IMessageListener, IConferenceStatusDataManager 
{	
	// debug control
	protected static final boolean	DEBUG_OUTPUT = false;
	
	// singleton
	protected static ConferenceStatusDataManager	ms_instance = null;
	
	// Used for easy access to stated values
	private static final ConfigurationManager   	CONFIG_MGR = ConfigurationManager.getInstance();
	private static final MessageRegistrar       	REGISTRAR = MessageRegistrar.getInstance();
	/**
	 * Static fields initialize when the class loads, so an "IConferenceStats" implementation must
	 * already be in InterfaceStore by then. ICONF_MGR is looked up only once.
	 */
	private static final IConferenceStats    		ICONF_MGR =
		(IConferenceStats)InterfaceStore.getInstance().get("IConferenceStats");

	// holds the conference stats data, keyed by conference id
	private PHashtable	m_conferenceStatsDataTable = new PHashtable();
	
	/**
	 * History of snapshots of the stats table, oldest first, capped at 50 entries by
	 * addToCircularBuffer.
	 */
	private PVector m_conferenceHistoryVec = new PVector();
	
	// time recorded the last time the stats were refreshed
	private long m_lastStatsRefreshTimeStamp = -1;
	
	// Will we keep the conference history?
	private boolean m_callLogOn = true;


	/**
	 * Registers this instance and subscribes to call log config updates.
	 */
	protected ConferenceStatusDataManager()
	{
		
		// Install this as the ConferenceStatusDataManager interface implementation
		InterfaceStore.getInstance().set("IConferenceStatusDataManager", this);
		
		// The initial value is read before subscribing. Later changes to "usecalllog" arrive
		// through update().
		m_callLogOn = CONFIG_MGR.getConfigVarBoolean("usecalllog");
		
		REGISTRAR.subscribeConfigUpdate("usecalllog", this);
	}
	
	/**
	 * Get singleton instance
	 * @return	singleton instance
	 */
	public static synchronized ConferenceStatusDataManager getInstance()
	{
		// instantiate if necessary
		if (null == ms_instance)
		{
			// The constructor installs this object in InterfaceStore, so
			// "IConferenceStatusDataManager" is only available there after the first getInstance
			// call.
			ms_instance = new ConferenceStatusDataManager();
		}
			
		// return instance
		return ms_instance;
	}

	/**
	 * Refreshes the stats of the active conference.
	 */
	public void refreshAllStats()
	{
		String activeConferenceID = ICONF_MGR.getActiveConference();
		
		// Refreshes only when the active conference id is non-null, non-empty and known to
		// ICONF_MGR. Otherwise the table is left as it is.
		if((null != activeConferenceID) && 
				(activeConferenceID.length() > 0) && 
				(ICONF_MGR.findConference(activeConferenceID)))
		{
			// A new object is built on every refresh. setData replaces any earlier entry under the
			// same conference id without resetting it.
			ConferenceStatsData	currentConfStats = new ConferenceStatsData(activeConferenceID);
			if (currentConfStats == null)return;
			
			currentConfStats.refresh();
		
			setData(currentConfStats);
			
			// The snapshot is taken after setData, so the history includes the entry just
			// refreshed.
			if(m_callLogOn)
				addToCircularBuffer();
		}
			
		// The timestamp advances even when no conference was refreshed, so callers using a refresh
		// rate won't retry until that rate elapses again.
		updateRefreshTimestamp();
	}
	

	/**
	 * Called after a message has been dispatched to the interested parties.
	 * @param tempMessage message to process
	 * @see Message, MessageRegistrar
	 */
	public synchronized void update(Message tempMessage)
	{
		// Config update
		if(tempMessage.isMatch(4, 19, 1))
		{
			// Parameter 0 is the config key and parameter 1 its new value. If either is empty,
			// m_callLogOn keeps its last value.
			String messageType = tempMessage.parameterAt(0);
			String newConfigVal = tempMessage.parameterAt(1);
			if (messageType != null && messageType.length() > 0
					&& newConfigVal != null && newConfigVal.length() > 0)
			{
				if(messageType.equalsIgnoreCase("usecalllog"))
					m_callLogOn = rallavex.util.Math.atoiBoolean(newConfigVal);
			}
		}
	}
	
	/**
	 * Get all conference stats data.
	 * */
	public PHashtable getAllConferenceStatsData()
	{
		// Returns the live table, not a copy. resetData empties this same table.
		return m_conferenceStatsDataTable;
	}
	
	/**
	 * Return the stats Hashtable.
	 * Check to see if its time to refresh the stats,
	 * uses the given refresh rate in milliseconds.
	 * @param requestedRefreshRate - the requested refresh rate
	 * @return stats Hashtable that has mappings from conference id's to the conference stats data.
	 * <br><br>
	 * If a refresh is needed from the last known refresh, then
	 * the refresh will occur
	 */
	public PHashtable getAllConferenceStatsData(int requestedRefreshRate)
	{
		if(doRefreshStats(requestedRefreshRate))
		{
			refreshAllStats();
		}
		
		return getAllConferenceStatsData();
	}
	
	/**
	 * Get the conference stats for the active conference
	 * @return IConferenceStatsData with the stats for the 
	 * active conference  
	 * */
	public synchronized IConferenceStatsData getActiveConferenceStatsData()
	{
		// Looks up the entry whose conference id is "0".
		return getConferenceStatsData("0");
	}
	
	/**
	 * Get the conference stats for the active conference.
	 * Check to see if its time to refresh the active conference stats,
	 * uses the given refresh rate in milliseconds.
	 * @param requestedRefreshRate - the requested refresh rate
	 * @return IConferenceStatsData with the stats for the 
	 * active conference
	 * <br><br>
	 * If a refresh is needed from the last known refresh, then
	 * the refresh will occur
	 */
	public synchronized IConferenceStatsData getActiveConferenceStatsData(int requestedRefreshRate)
	{
		if(doRefreshStats(requestedRefreshRate))
		{
			refreshAllStats();
		}
		
		return getActiveConferenceStatsData();
	}
	
	/**
	 * Get the conference stats for searchConfID
	 * @param searchConfID which conference to retrieve
	 * @return IConferenceStatsData with the stats for the 
	 * conference
	 * */
	public synchronized IConferenceStatsData getConferenceStatsData(String searchConfID)
	{
		// Linear scan over the values, comparing each entry's own conference id rather than the
		// table key. Returns the first match, or null if none matches.
		IConferenceStatsData tempStatsData = null;
		Enumeration e = m_conferenceStatsDataTable.elements();
		
		while(e.hasMoreElements())
		{
			tempStatsData = (IConferenceStatsData)e.nextElement();
			if (tempStatsData != null && 
					(tempStatsData.getConferenceID()).equals(searchConfID))
				return tempStatsData;
		}
		
		return null;
	}
	
	/**
	 * Get the conference stats for searchConfID
	 * Check to see if its time to refresh the stats,
	 * uses the given refresh rate in milliseconds.
	 * @param searchConfID - the requested conference ID
	 * @param requestedRefreshRate - the requested refresh rate
	 * @return IConferenceStatsData with the stats for the 
	 * requested conference
	 * <br><br>
	 * If a refresh is needed from the last known refresh, then
	 * the refresh will occur
	 */
	public synchronized IConferenceStatsData getConferenceStatsData(String searchConfID, int requestedRefreshRate)
	{
		if(doRefreshStats(requestedRefreshRate))
		{
			refreshAllStats();
		}
		
		return getConferenceStatsData(searchConfID);
	}
	
	/**
	 * Entries whose id is null, empty or "-1" are dropped. An entry with an existing id replaces
	 * the previous one.
	 */
	private void setData(ConferenceStatsData tempConfStats)
	{
		if(tempConfStats != null)
		{
			String tempConfID = tempConfStats.getConferenceID();
			
			// Sanity check
			if (tempConfID == null || 
					tempConfID.length() <= 0 ||
					tempConfID.equals("-1"))
			{				
				return;				
			}
					
			m_conferenceStatsDataTable.put(tempConfID, tempConfStats);
		}
	}
	
	/**
	 * Reset all data, will cause a refresh.
	 */
	public synchronized void resetData()
	{
		// If reset is called then set time stamp to -1, 
		// so a refresh will occur the next time a refresh is needed.
		m_lastStatsRefreshTimeStamp = -1;
		
		// Each entry is reset before the table is cleared.
		Enumeration e = m_conferenceStatsDataTable.elements();
		
		while(e.hasMoreElements())
		{
			ConferenceStatsData tempStatsData = (ConferenceStatsData)e.nextElement();
			if(tempStatsData != null)
				tempStatsData.resetData();
		}
		
		m_conferenceStatsDataTable.removeAllElements();
	}
	
	/**
	 * Will a refresh of the conference stats be performed.
	 * @return boolean indication of whether the conferencing stats will be refreshed.	 
	 * <br><br>
	 * Returns true if a refresh is needed from the last known refresh.
	 * Returns false if a refresh is not needed from the last known refresh.
	 */
	private synchronized boolean doRefreshStats(int requestedRefreshRate)
	{
		boolean rc = false;
		
		// -1 means never refreshed or reset since, and forces a refresh. For example, with the
		// last refresh at 10000 ms and a rate of 5000, a call at 15000 gives a difference of 5000,
		// which is not greater than the rate, so there is no refresh. At 15001 a refresh happens.
		if(m_lastStatsRefreshTimeStamp == -1 ||
				(System.currentTimeMillis() - m_lastStatsRefreshTimeStamp) > requestedRefreshRate)
		{
			rc = true;
		}

		return rc;
	}
	
	/** Get the last timestamp when the conference stats were refreshed
	 * 
	 * @return The number of milliseconds since January 1, 1970, 00:00:00 GMT
	 * represented as a String, as of when refreshAllStats was last called,
	 * or "-1" if no refresh has happened since the last reset
	 */
	public synchronized String getRefreshTimestamp() 
	{
		return Long.toString(m_lastStatsRefreshTimeStamp);
	}


	/**
	 * Sets the time stamp, called right after the conference stats are refreshed.
	 */
	private synchronized void updateRefreshTimestamp()
	{
		m_lastStatsRefreshTimeStamp = System.currentTimeMillis();
	}

	/**
	 * returns the circular buffer of all conference hashes from history
	 * @return - a PVector of previous conference stats hashes
	 */
	public synchronized PVector getConferenceStatsDataHistory()
	{
		// Returns the live vector, which later refreshes keep appending to.
		return m_conferenceHistoryVec;
	}
	
	/**
	 * Add the current ConferenceStatsData into the circular buffer
	 * for historical viewing
	 */
	private synchronized void addToCircularBuffer()
	{
		// Once the buffer holds 50 snapshots, the oldest is removed before the add, so the size
		// stays at 50.
		if(m_conferenceStatsDataTable != null &&	
			m_conferenceHistoryVec != null)
		{
			// make a clone of the hashtable to add to the circ buffer
			PHashtable tempConfHash = (PHashtable)m_conferenceStatsDataTable.clone();
			
			// if we hit the top of the buffer range-remove the bottom 
			if(m_conferenceHistoryVec.size() == 50)
				m_conferenceHistoryVec.removeElementAt(0);
			
			m_conferenceHistoryVec.addElement(tempConfHash);		
		}
	}
	
	/**
	 * Dumps only the entry with conference id "0".
	 */
	private void dumpStats()
	{
		IConferenceStatsData tempStatsData = null;
		Enumeration e = m_conferenceStatsDataTable.elements();
		
		while(e.hasMoreElements())
		{
			tempStatsData = (IConferenceStatsData)e.nextElement();
			if (tempStatsData != null && 
					(tempStatsData.getConferenceID()).equals("0"))
				tempStatsData.dumpStats();
		}
	}

}
