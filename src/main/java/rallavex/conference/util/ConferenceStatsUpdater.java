/*
 * Watches call-log messages and keeps conference statistics refreshed while a conference is
 * active. processMessage takes category 11, identifier 49 messages, has
 * ConferenceStatusDataManager refresh all stats, and posts the active conference's data as a
 * category 14, identifier 62 message through MessageRegistrar. A conference update with state 2
 * marks a conference active and subscribes this singleton to ThreadTimer, whose callbacks to
 * update refresh the stats again. State 5 refreshes once more, resets the data, posts a
 * no-active-conference notice and sets the timer ID back to -1. The active flag and the timer ID
 * are read and written under the instance lock.
 */
package rallavex.conference.util;

import rallavex.interfaces.IConferenceStatsData;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.stats.ConferenceStatusDataManager;
import rallavex.util.ITimerListener;
import rallavex.util.PHashtable;
import rallavex.util.ThreadTimer;

/**
 * A single shared instance comes from getInstance, because the constructor is private.
 */
public class ConferenceStatsUpdater implements ITimerListener
{
    protected static final boolean DEBUG_OUTPUT = false;

    private static final MessageRegistrar REGISTRAR = MessageRegistrar.getInstance();
    private static final ConferenceStatusDataManager CONF_STATS_DATA_MGR = ConferenceStatusDataManager.getInstance();

    private static ConferenceStatsUpdater ms_instance = null;
    
    /**
     * 30000 is passed to ThreadTimer.subscribe as the refresh rate; nothing here changes
     * m_refreshRate afterwards.
     */
    private final int m_defaultRefreshRate = 30000;
    private int m_refreshRate = m_defaultRefreshRate;
    /**
     * -1 means no subscription; updateThreadTimer subscribes only while the ID is -1, so repeated
     * state-2 updates keep a single timer ID.
     */
    private int m_nTimerID = -1;
    private int m_invalidID = -1;
    private boolean m_activeConferenceExists = false;
    
    private ConferenceStatsUpdater()
    {
    }

    public static synchronized ConferenceStatsUpdater getInstance()
    {
        if( ms_instance == null )
        {
            ms_instance = new ConferenceStatsUpdater();
        }
    
        return ms_instance;
    }

    /**
     * The three parameters are update type, ID and state, and the state must parse as an int or
     * Integer.parseInt throws NumberFormatException out of this method. An ID of "-1", and any
     * type or state that validCallLogUpdate rejects, are dropped.
     */
    public void processMessage(Message tempMessage)
    {
        // Is this an Call Log Update?
        if( tempMessage.getCategory() == 11 &&
            tempMessage.getIdentifier() == 49 &&
            tempMessage.parameterCount() >= 3 )
        {
            final String tempUpdateType = tempMessage.parameterAt(0);
            final String tempID = tempMessage.parameterAt(1);
            final int tempState = Integer.parseInt(tempMessage.parameterAt(2));
            
            // Only handle valid call log update types and states
            if( validCallLogUpdate(tempUpdateType, tempState) &&
                tempID.equals("-1") != true  )
            {
                // Refresh Stats?
                if( tempUpdateType.equals("conference") && 
                    tempState == 2 )
                {
                    startRefreshStats();
                    refreshAllConferenceStats(tempUpdateType, tempID, tempState);
                }
                else if( tempUpdateType.equals("conference") && 
                         tempState == 5 )
                {
                    // Refresh stats now, AFTER that clear all data.
                    refreshAllConferenceStats(tempUpdateType, tempID, tempState);

                    // Resetting only after the refresh lets the ending conference's final stats go
                    // out first. stopRefreshStats then clears the timer ID so later timer
                    // callbacks stop refreshing.
                    CONF_STATS_DATA_MGR.resetData();
                    postNoActiveConferenceUpdate();
                    stopRefreshStats();
                }
                else // All other call log updates...
                {
                    refreshAllConferenceStats(tempUpdateType, tempID, tempState);
                }
            }   
        }
    }
    
    private void refreshAllConferenceStats()
    {
        CONF_STATS_DATA_MGR.refreshAllStats();
    }
    
    /**
     * The posted payload is whatever getActiveConferenceStatsData returns right after
     * refreshAllStats.
     */
    private void refreshAllConferenceStats(String tempUpdateType, String tempID, int tempState)
    {
        refreshAllConferenceStats();
        postActiveConferenceStatsUpdate(tempUpdateType, tempID, tempState, CONF_STATS_DATA_MGR.getActiveConferenceStatsData());
    }
    
    /**
     * Posts nothing for an empty type or ID, a negative state or null data. The four strings are
     * this class's name, the type, the ID and the state as text.
     */
    private void postActiveConferenceStatsUpdate(String tempUpdateType, String tempID, int tempState, IConferenceStatsData tempActiveConferenceStatsData)
    {
        // Valid String?
        if( tempUpdateType == null ||
            tempUpdateType.length() == 0 ||
            tempID == null ||
            tempID.length() == 0 ||
            tempState <= -1 )
            return;

        if( tempActiveConferenceStatsData == null )
            return;

        // Post the active conference stats message
        String[] strData = new String[4];
        strData[0] = "ConferenceStatsUpdater";
        strData[1] = tempUpdateType;
        strData[2] = tempID;
        strData[3] = Integer.toString(tempState);
        Message activeConfStatsMessage = MessageFactory.getInstance().getMessage(
                14,
                62,
                strData);
        activeConfStatsMessage.setPayload(tempActiveConferenceStatsData);
        
        REGISTRAR.post(activeConfStatsMessage);
    }

    private void postAllConferenceStatsUpdate(String tempUpdateType, String tempID, int tempState, PHashtable tempAllConferenceStatsHash)
    {
        // Valid String?
        if( tempUpdateType == null ||
            tempUpdateType.length() == 0 ||
            tempID == null ||
            tempID.length() == 0 ||
            tempState <= -1 )
            return;

        if( tempAllConferenceStatsHash == null ||
            tempAllConferenceStatsHash.size() == 0 )
            return;

        // Post the complete stats message
        String[] strData = new String[4];
        strData[0] = "ConferenceStatsUpdater";
        strData[1] = tempUpdateType;
        strData[2] = tempID;
        strData[3] = Integer.toString(tempState);
        Message allConfStatsMessage = MessageFactory.getInstance().getMessage(
                14,
                62,
                strData);
        allConfStatsMessage.setPayload(tempAllConferenceStatsHash);
        
        REGISTRAR.post(allConfStatsMessage);
    }
    
    /**
     * Carries no payload, only the two marker strings.
     */
    private void postNoActiveConferenceUpdate()
    {
        // Post the no active conference message
        String[] noActiveConferenceArray = new String[2];
        noActiveConferenceArray[0] = "StatsDataUpdate";
        noActiveConferenceArray[1] = "NoActiveConference";
        Message noActiveConferenceMessage = MessageFactory.getInstance().getMessage(
                8,
                40,
                noActiveConferenceArray);
        REGISTRAR.post(noActiveConferenceMessage);
    }
    
    /**
     * Subscribing with this as the listener makes ThreadTimer call update with the returned ID.
     * When no conference is active, the ID is set to -1 without any call to ThreadTimer.
     */
    private void updateThreadTimer()
    {
        if( getActiveConferenceExists() )
        {
            if( getTimerID() == -1 )
            {
                final int newTimerID = ThreadTimer.getInstance().subscribe(this, m_refreshRate, true);
                setTimerID(newTimerID);
            }
        }
        else
            setTimerID(m_invalidID);
    }    
    
    /**
     * Returns true only when a conference is active and nTimerID matches the stored ID. Both
     * values are read in one synchronized block, while the refresh runs outside the lock. Example:
     * after state 5 the stored ID is -1, so a callback with ID 7 returns false.
     */
    public boolean update(int nTimerID)
    {
        boolean bRC = false;
        boolean refreshStats = false;
        
        synchronized(this)
        {
            refreshStats = getActiveConferenceExists() && getTimerID() == nTimerID;
        }
        
        if( refreshStats )
        {
            refreshAllConferenceStats();
            bRC = true;
        }

        return bRC;
    }

    private void startRefreshStats()
    {
        setActiveConferenceExists(true);
        updateThreadTimer();
    }
    
    private void stopRefreshStats()
    {
        setActiveConferenceExists(false);
        updateThreadTimer();
    }
    
    /**
     * Accepts only the types conference, connection, call and commchan, with states 1, 2, 5 or 7.
     * Null or empty types and negative states return false.
     */
    private boolean validCallLogUpdate(final String tempUpdateType, final int tempState)
    {
        boolean rc = false;
        
        if( tempUpdateType == null ||
            tempUpdateType.length() == 0 ||
            tempState <= -1 )
            return rc;

        if( (tempUpdateType.equals("conference") ||
             tempUpdateType.equals("connection") ||
             tempUpdateType.equals("call") ||
             tempUpdateType.equals("commchan")) &&
            (tempState == 1 ||
             tempState == 2 ||
             tempState == 5 ||
             tempState == 7) )
            rc = true;
        
        return rc;
    }
    
    private synchronized boolean getActiveConferenceExists()
    {
        return m_activeConferenceExists;
    }
    
    private synchronized void setActiveConferenceExists(final boolean setVal)
    {
        m_activeConferenceExists = setVal;
    }
    
    private synchronized int getTimerID()
    {
        return m_nTimerID;
    }
    
    /**
     * Values below -1 are ignored and the old ID kept; -1 and any ID of 0 or more are stored.
     */
    private synchronized void setTimerID(final int tempTimerID)
    {
        if( tempTimerID >= m_invalidID )
            m_nTimerID = tempTimerID;
    }
}
