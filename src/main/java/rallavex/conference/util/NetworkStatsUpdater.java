package rallavex.conference.util;

import rallavex.conference.Conference;
import rallavex.conference.ConferenceStats;
import rallavex.constants.TaskPreformace;
import rallavex.interfaces.IConferenceStatsData;
import rallavex.interfaces.IConferenceStatusDataManager;
import rallavex.interfaces.INetworkStatsUpdater;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.CmdResult;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.ITimerListener;
import rallavex.util.PVector;
import rallavex.util.StatsData;
import rallavex.util.StatsHelper;
import rallavex.util.ThreadTimer;
import rallavex.util.trace.Trace;

/**
 * NetworkStatsUpdater retrieves ConferenceStats data for the active
 *    conferences at a set interval. It does this by subscribing to ThreadTimer,
 *    which calls this class's update(int) method at that interval. Once the
 *    data is retrieved, it is stored in a StatsData object, then sent out to
 *    the subscribers in a stats update message.
 *
 *    @see #update(int)
 */
public class NetworkStatsUpdater implements IMessageListener, ITimerListener, INetworkStatsUpdater
{
    protected static final boolean DEBUG_OUTPUT = false;
    protected static final boolean NEW_STATS_ON = false;
    protected static final boolean DEBUG_PERFORMANCE = false;

    private static final ConferenceStats CONFERENCE_MGR = ConferenceStats.getInstance();
    private static final MessageRegistrar REGISTRAR = MessageRegistrar.getInstance();

    /**
     * Singleton instance of the NetworkStatsUpdater class
     */
    private static NetworkStatsUpdater ms_instance = null;

    /**
     *  The default refresh rate of the stats data
     */
    private static final int DEFAULT_REFRESH_RATE = 2000;

    /**
     *  The rate that this captures stats data
     */
    private static int ms_refreshRate = DEFAULT_REFRESH_RATE;

    /**
     *  Invalid ID
     */
    private static final int INVALID_ID = -1;

    /**
     * A reference to the IConferenceStatusDataManager
     */
    private static final IConferenceStatusDataManager CONF_STATS_DATA_MGR =
                            (IConferenceStatusDataManager)(InterfaceStore.getInstance()).get("IConferenceStatusDataManager");


    /**
    *  Timer ID
    */
    private int m_nTimerID = INVALID_ID;


    /**
    *  Work flag
    */
    private boolean m_keepWorking = true;

    /**
    *  A vector of subscribers of this object
    */
    private PVector m_subscribers = new PVector();

    // Private ctor
    private NetworkStatsUpdater(){
        // shutdown() removes this same group-2 registration.
        REGISTRAR.subscribe(2, this);
        InterfaceStore.getInstance().set("INetworkStatsUpdater", this);
    }

    /**
     *  Callback method from IMessageListener interface
     */
    public void update(Message message) {
        // Only type 14/62/2 messages whose first parameter names this class, in any letter case,
        // get through; all others are dropped silently.
        if ( !message.isMatch(14, 62, 2)
            || !message.parameterAt(0).equalsIgnoreCase("NetworkStatsUpdater") ) {return;}
        String screenUpdateSubType = message.parameterAt(1);
        if (screenUpdateSubType.equalsIgnoreCase("RefreshRate"))
        {
            int newRefreshRate = Integer.parseInt(message.parameterAt(2));

            // Only rates strictly above 2000 ms are taken; 2000 or less is ignored, so the rate
            // never goes below the default. A non-numeric third parameter makes parseInt throw
            // NumberFormatException out of this method.
            if (newRefreshRate > DEFAULT_REFRESH_RATE)
            {
                // The new rate only takes effect the next time updateThreadTimer subscribes to
                // ThreadTimer, since ms_refreshRate is read only at that point.
                setRefreshRate(newRefreshRate);
            }
        }
    } // End of update()


    /**
     *  Updates the ThreadTimer subscription
     */
    private synchronized void updateThreadTimer()
    {
        if(getSubscriberCount() > 0)
        {
            // The timer is subscribed once, on the first subscriber; later subscribers reuse the
            // existing timer ID.
            if(getTimerID() == INVALID_ID)
            {
                // Time to subscribe
                int newTimerID = ThreadTimer.getInstance().subscribe(this, ms_refreshRate, true);

                setTimerID(newTimerID);
            }
        }
        else
        {
            // No subscribers left, invalidate the timer ID
            // Setting -1 makes any later callback fail the ID match in update(int), and the next
            // subscribe takes a new timer subscription.
            setTimerID(INVALID_ID);
        }
    }


    /**
     *  Callback from ThreadTimer; refreshes the stats when there are
     *  subscribers and the timer ID matches ours
     */
    public boolean update(int nTimerID)
    {
        boolean bRC = false;

        boolean refreshStats = false;

        synchronized(this)
        {
            // A callback is honoured only while someone is subscribed and its ID matches the
            // stored one, so a callback from a timer ID that has since been replaced or set to -1
            // does nothing and returns false.
            refreshStats = (getSubscriberCount() > 0)&& (getTimerID() == nTimerID);
        }

        // Let the same thread that woke us send our message
        if (refreshStats)
        {
            // The stats pass and all subscriber callbacks run outside the lock, on the timer's
            // thread, so listeners may call subscribe or unsubscribe from update() without
            // blocking on this object.
            refreshNetworkStats();

            bRC = true;
        }

        return bRC;
    }


    /**
     * refreshNetworkStats
     */
    public PVector refreshNetworkStats()
    {
        PVector statsDataArray = new PVector();
        String[] currentConferenceIDs = null;
        String[] currentConnectionIDs = null;
        String[] currentCallIDs = null;
        String[] currentCommChannelIDs = null;
        PVector currentConferenceIDVec = CONFERENCE_MGR.getActiveConferences();
        int conferenceIDCount = currentConferenceIDVec.size();

        if (conferenceIDCount > 0)
        {
            currentConferenceIDs = new String[conferenceIDCount];
            for (int i = 0; i < conferenceIDCount; i++)
            {
                // grab conferenceID from currentConferenceIDVec
                currentConferenceIDs[i] = ((Conference) currentConferenceIDVec.elementAt(i)).getID();
            }
       }

        // For each conferenceID ....
        if (currentConferenceIDs != null && currentConferenceIDs.length > 0)
        {
            for (int confCtr = 0; confCtr < currentConferenceIDs.length; confCtr++)
            {
            // The same StatsData object is reused for every connection of this conference, so each
            // update sent for a later connection carries this conference's ID with that
            // connection's results.
            if (currentConferenceIDs[confCtr] != null && currentConferenceIDs[confCtr].length() > 0) {

                // Create a new StatsData object for storing data in
                StatsData currentNetworkStatsData = new StatsData();

                // Set the conferenceID for this StatsData object
                currentNetworkStatsData.setConferenceID(currentConferenceIDs[confCtr]);

                // Call ConferenceStats to retrieve this ConferenceID's list of connectionIDs

                currentConnectionIDs = CONFERENCE_MGR.getAllConnectionIDs(currentConferenceIDs[confCtr]);

                // If there are ConnectionIDs
                if(currentConnectionIDs != null && currentConnectionIDs.length > 0) {

                    // For each connectionID in the currentConnectionIDs array ....
                    for (int cxnCtr = 0; cxnCtr < currentConnectionIDs.length; cxnCtr++)
                    {
                        // If the connectionID at this array index is valid ....
                        if (currentConnectionIDs[cxnCtr] != null && currentConnectionIDs[cxnCtr].length() > 0)
                        {
                            TaskPreformace taskTimer = null;

                            // Send query of type connection
                            Object[] connectionInfoResults = null;
                            Object[][] callInfoResults = (Object [][]) null;
                            Object[][] commChannelInfoResults = (Object [][]) null;

                            String connectionInfoQuery = StatsHelper.buildStatsQuery(0, currentConnectionIDs[cxnCtr]);
                            if (connectionInfoQuery != null && connectionInfoQuery.length() > 0)
                            {
                                connectionInfoResults = sendToSystem(connectionInfoQuery);
                            }
                            // If the connection query returned results, then ....
                            if (connectionInfoResults != null && connectionInfoResults.length > 0)
                            {
                                // Set the connection info result
                                String[] workingCxnInfo = null;
                                String workingCxnType = null;

                                // Call ConferenceStats to retrieve this ConnectionID's list of CallIDs
                                currentCallIDs = CONFERENCE_MGR.getAllCallIDs(currentConnectionIDs[cxnCtr]);
                                // If there are CallIDs
                                if(currentCallIDs != null && currentCallIDs.length > 0)
                                {
                                    // This must come before getCurrentConnectionInfoSnapshot,
                                    // which reads the connection info stored here; the call count
                                    // sizes it, e.g. 3 call IDs give a count of 3.
                                    currentNetworkStatsData.setConnectionInfoResults(currentCallIDs.length,
                                                                                    connectionInfoResults);

                                    // Get working conn info and store the connection type
                                    workingCxnInfo = currentNetworkStatsData.getCurrentConnectionInfoSnapshot();
                                    // Index 1 of the snapshot is kept as the connection type and
                                    // later passed to setCommChannelInfoResults.
                                    workingCxnType = workingCxnInfo[1];

                                    // For each call connected to this connection
                                    callInfoResults = new Object [currentCallIDs.length][];
                                    for (int callCtr = 0; callCtr < currentCallIDs.length; callCtr++)
                                    {
                                        // If the callID at this array index is valid ....
                                        if (currentCallIDs[callCtr] != null && currentCallIDs[callCtr].length() > 0)
                                        {
                                            // Send query of type call
                                            String callInfoQuery = StatsHelper.buildStatsQuery(1, currentCallIDs[callCtr]);

                                            if (callInfoQuery != null && callInfoQuery.length() > 0)
                                            {
                                                // The result array is indexed like currentCallIDs,
                                                // so a skipped ID or a failed query leaves a null
                                                // slot at that index and the positions still line
                                                // up.
                                                callInfoResults[callCtr] = sendToSystem(callInfoQuery);
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    Trace.traceDebug(this, "#### Call ID array for connectionID " + currentConnectionIDs[cxnCtr] + " was null or empty.");
                                }

                                // Call ConferenceStats to retrieve this ConnectionID's list of commChannelIDs
                                currentCommChannelIDs = CONFERENCE_MGR.getAllCommChannelIDs(currentConnectionIDs[cxnCtr]);
                                // If there are CommChannelIDs
                                if(currentCommChannelIDs != null && currentCommChannelIDs.length > 0)
                                {
                                    // For each comm channel of this connection
                                    commChannelInfoResults = new Object [currentCommChannelIDs.length][];
                                    for (int commChanCtr = 0; commChanCtr < currentCommChannelIDs.length; commChanCtr++)
                                    {
                                        // If the commChannelID at this array index is valid ....
                                        if (currentCommChannelIDs[commChanCtr] != null && currentCommChannelIDs[commChanCtr].length() > 0)
                                        {
                                            // Send query of type comm channel
                                            String commChannelInfoQuery = StatsHelper.buildStatsQuery(2, currentCommChannelIDs[commChanCtr]);

                                            if (commChannelInfoQuery != null && commChannelInfoQuery.length() > 0)
                                            {
                                                // As with calls, slots stay aligned with
                                                // currentCommChannelIDs; the whole array stays null
                                                // when the connection has no comm channel IDs.
                                                commChannelInfoResults[commChanCtr] = sendToSystem(commChannelInfoQuery);
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    Trace.traceDebug(this, "#### Comm channel ID array for connectionID " + currentConnectionIDs[cxnCtr] + " was null or empty.");
                                }
                                // If there was Call info
                                if (callInfoResults != null)
                                {
                                    // Set the CallInfoResults
                                    TaskPreformace statsDataObjTaskTimer = null;
                                    // callInfoResults is only non-null when the connection had
                                    // call IDs, so a connection without calls sends no stats
                                    // update even if its connection query succeeded.
                                    currentNetworkStatsData.setCallInfoResults(callInfoResults);
                                    // Set the CommChannelInfoResults
                                    currentNetworkStatsData.setCommChannelInfoResults(workingCxnType, commChannelInfoResults);

                                    // Add the converted StatsData to the stats data array
                                    statsDataArray.addElement(currentNetworkStatsData.toStringArray());
                                    // And send out a stats data update with the updated statsData object
                                    sendNetworkStatsUpdate(currentNetworkStatsData);
                                }
                            }
                            else
                            {
                                // Each failed or empty item in the pass sends its own
                                // no-active-conference notice, so subscribers can get these
                                // interleaved with stats updates from other connections in the
                                // same pass.
                                Trace.traceDebug(this, "#### Connection Info query results for connectionID  was null or empty.");
                                // No stats data info, zero it all out
                                sendNoActiveConferenceUpdate();
                            }
                        }
                        else
                        {
                            // Log the junk data, then move on to the next connectionID
                            Trace.traceDebug(this, "One of the ConnectionIDs for ConferenceID was null or empty.");
                            sendNoActiveConferenceUpdate();
                        }
                    }
                }
                else
                {
                    // Nothing to do here except log the junk data, then move on the next conferenceID
                    Trace.traceDebug(this, "ConnectionIDs array was null or empty.");
                    sendNoActiveConferenceUpdate();
                }
            }
            else
            {
                // Nothing to do here except log the junk data, then move on the next conferenceID
                Trace.traceDebug(this, "One of the ConferenceIDs was null or empty");
                sendNoActiveConferenceUpdate();
            }
            } // for
        } // ConferenceID array if
        else
        {
            // Notify subscribers that there is no active conference
            sendNoActiveConferenceUpdate();
        }

        // Holds one String[] per connection that was reported; it is empty when nothing was
        // reported, e.g. with no active conferences.
        return statsDataArray;
    }


    /**
     *  sendToSystem
     *     Passes the assembled query String to NativeAccess, which wraps and sends it to the stack.
     *
     *  @return Object array that stores the query results parsed from the CmdResult object, null if not able to parse
     */
    public static Object [] sendToSystem(String queryMessage)
    {
        Object [] queryResults = null;

        if (queryMessage != null && queryMessage.length() > 0)
        {
            // Create a CmdResult object to grab the results from NativeAccess
            CmdResult resultObj = new CmdResult();

            // Set initial value of rc to -1 to assume error
            int queryResultInt = -1;

            // Get return result from NativeAccess.sendMessage(), passing the assembled query string and resultObj
            queryResultInt = NativeAccess.sendMessage(queryMessage, resultObj);

            // If there were no errors,
            if (queryResultInt == 0 && resultObj.resultCode() == 0 && resultObj.result() != null)
            {
                // Set the queryResults Array to the objects returned from the query
                queryResults = resultObj.result();
            }
        }

        return queryResults;
    } // End of sendToSystem()


    /**
     *   sendNetworkStatsUpdate
     *     Send a new message
     *
     */
    private void sendNetworkStatsUpdate(StatsData tempStatsData)
    {
        // if passed in param is null, then blow out of here
        if (tempStatsData == null) return;

        // Debug
        TaskPreformace taskTimer = null;

        // Convert the StatsData into a String array to be converted to a message
        String[] statsDataContents = tempStatsData.toStringArray();

        // If there is data to send as message param, then ....
        if (statsDataContents != null && statsDataContents.length > 0)
        {
            // Stats updates go out as 14/62 messages, while the no-active notice uses 8/40, so a
            // subscriber has to handle both kinds to see every state.
            Message networkStatsMessage = MessageFactory.getInstance().getMessage(14,
                                                                                  62,
                                                                                  statsDataContents);
            // Get the information out to all subscribers
            updateAllSubscribers(networkStatsMessage);
        }

    } // End of sendNetworkStatsUpdate()


    /**
     *   postConferenceStatsUpdate
     *     This is the mechanism for broadcasting out Network Stats Data
     *
     */
    private void postConferenceStatsUpdate(IConferenceStatsData tempConfStatsData)
    {
        // if passed in param is null, then blow out of here
        if (tempConfStatsData == null) return;

        // Create an array of String params to send to the MessageFactory to get a message created
        String[] strData = new String[1];
        strData[0] = "StatsDataUpdate";

        // Create the message
        Message confStatsMessage = MessageFactory.getInstance().getMessage(14,
                                                                           62,
                                                                           strData);
        // Set the payload
        confStatsMessage.setPayload(tempConfStatsData);
        // Get the information out to all subscribers
        updateAllSubscribers(confStatsMessage);
    }


    /**
     *   sendNoActiveConferenceUpdate
     *      Create a message as a String array and notify our listeners
     */
    private void sendNoActiveConferenceUpdate()
    {
        // Create an array of String params to send to the MessageFactory to get a message created
        String[] noActiveConferenceArray = new String[2];
        // Set the value of the StatsData Array in slot zero
        noActiveConferenceArray[0] = "StatsDataUpdate";
        // Set the value of the the NoActiveConference flag param String in slot one
        noActiveConferenceArray[1] = "NoActiveConference";

        // Create the message
        Message noActiveConferenceMessage = MessageFactory.getInstance().getMessage(8,
                                                                                    40,
                                                                                    noActiveConferenceArray);
        // Get the information out to all subscribers
        updateAllSubscribers(noActiveConferenceMessage);
    } // End of sendNoActiveConferenceUpdate()


    /**
     *  Subscribes a given listener to the notification pool.
     */
    public void subscribe(IMessageListener listener)
    throws IllegalArgumentException
    {
        // A null listener is rejected before any change, so neither the subscriber list nor the
        // timer state is touched.
        if (null == listener)
        {
            throw new IllegalArgumentException("Null listener argument");
        }

        // Debug
        TaskPreformace taskTimer = null;

        // The timer check runs after the lock is released; the list has no check for duplicates,
        // so a listener added twice gets every message twice.
        synchronized(this)
        {
            // Add
            m_subscribers.addElement(listener);
        }

        // Update the timer subscription
        updateThreadTimer();
    }


    /**
     *
     * Un-Subscribes a given listener to the notification pool
     */
    public void unsubscribe(IMessageListener listener)
    throws IllegalArgumentException
    {
        if (null == listener)
        {
            throw new IllegalArgumentException("Null listener argument");
        }

        // Debug
        TaskPreformace taskTimer = null;

        // The timer ID is reset only once the count reaches zero, so removing one of several
        // subscribers keeps the current timer.
        synchronized(this)
        {
            m_subscribers.removeElement(listener);
        }

        // Update the timer subscription
        updateThreadTimer();
    } // End of unsubscribe


    /**
     *  updateAllSubscribers
     */
    private void updateAllSubscribers(Message tempMessage)
    {
          // If the stats message passed in is a null, then blow out of here
          if (tempMessage == null) return;

          // Get a copy of the event listener array to avoid array
          // manipulation locks
          PVector subscriberClone = cloneSubscribers();

          // If the clone has anything in it ....
          if (subscriberClone != null && subscriberClone.size() > 0)
          {
            // Cycle thru the array and update anyone listening
            for(int i = 0; i < subscriberClone.size(); i++)
            {
              IMessageListener tempSubscriber = (IMessageListener) subscriberClone.elementAt(i);

              // Null entries are skipped, although subscribe never adds one.
              if (tempSubscriber != null) {
                tempSubscriber.update(tempMessage);
              }
            }
          }
    } // End of updateAllSubscribers()


    /**
     *  Returns clone of current subscribers.
     */
    private PVector cloneSubscribers()
    {
        PVector rc;

        synchronized(this)
        {
            // Cloning under the lock and iterating the copy lets listeners be added or removed
            // during a broadcast without changing who receives the current message.
            rc = (PVector) m_subscribers.clone();
        }

        return rc;
    }


    /**
     *  Returns subscriber count
     */
    public synchronized int getSubscriberCount()
    {
        return m_subscribers.size();
    }


    /**
     *  Returns timer ID
     */
    private synchronized int getTimerID()
    {
        return m_nTimerID;
    }


    /**
     *  Sets timer ID
     */
    private synchronized void setTimerID(int tempTimerID)
    {
        // Values below -1 are ignored; -1 itself is accepted so the ID can be reset.
        if (tempTimerID >= INVALID_ID)
        {
            m_nTimerID = tempTimerID;
        }
    }


    /**
    * getRefreshRate
    *    Returns the rate (in milliseconds) in which the thread fires up various update messages.
    */
    public synchronized long getRefreshRate()
    {
        // Returns the shared static rate as a long; it is 2000 ms until a larger value arrives in
        // a RefreshRate message.
        return ms_refreshRate;
    }


    /**
    * Sets the rate (in milliseconds) in which the thread fires up various update messages.
    */
    private synchronized void setRefreshRate(int setVal)
    {
        ms_refreshRate = setVal;
    }


    /**
     *  Returns the singleton instance
     */
    public static synchronized NetworkStatsUpdater getInstance()
    {
        if(ms_instance == null)
        {
            // Creating the instance registers it with REGISTRAR and InterfaceStore; the
            // synchronized method makes sure only one instance is created and registered.
            ms_instance = new NetworkStatsUpdater();
        }

        return ms_instance;
    }


    /**
     *  Cleans up after timers, removes message
     *  listener registration
     */
    public void shutdown()
    {
        // The ID is reset before unsubscribing from the timer, so a callback that arrives during
        // shutdown already fails the ID match.
        setTimerID(INVALID_ID);

        ThreadTimer.getInstance().unsubscribe(this);

        REGISTRAR.unsubscribe(2, this);
    }
}
