/*
 * Presents the Nortel presence server's buddies as a directory service and reacts to its
 * configuration keys. initializeService subscribes this object to five configuration keys and then
 * adds the server. update receives the resulting messages and switches the server's buddy display,
 * presence and offline-buddy settings. addNortelServer and removeNortelServer enable or drop the
 * single NortelServer and category 4, and m_nortelServer holds that server between those calls.
 * Entry lookups read the server's global list: getEntries wraps it in a filtered
 * GlobalDirectoryList, and getEntry finds one entry by id.
 */
package rallavex.directory.global;

import java.util.Enumeration;

import rallavex.directory.DirectoryConstList;
import rallavex.directory.DirectoryEntry;
import rallavex.directory.DirectoryService;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * The NortelGlobalDirectory
 */
public class NortelGlobalDirectory extends GlobalDirectory implements
        IMessageListener
{

    /**
     * Null until addNortelServer finds an enabled server with a valid id, and reset to null when
     * that check fails. The methods below check for null before using it, except getEntries, which
     * passes it on as is.
     */
    private NortelServer m_nortelServer = null;

    public NortelGlobalDirectory()
    {
        Trace.traceDebug(this, "NortelGlobalDirectory created");
    }

    /**
     * initializes the service: subscribes to the config updates and adds the
     * server.
     */
    public void initializeService()
    {
        // Subscription comes before the server is added. doUnsubscribe drops the same five keys.
        doSubscribe();
        addServer(null, 0);
    }

    /**
     * Registers this listener for the five Nortel keys that update checks. doUnsubscribe below
     * lists the same keys, so the two must be kept in step, or notifications keep arriving after
     * teardown.
     */
    public void doSubscribe()
    {
        MessageRegistrar.getInstance().subscribeConfigUpdate(
                "norteldirectoryenabled", this);
        MessageRegistrar.getInstance().subscribeConfigUpdate(
                "norteldisplayfriends", this);
        MessageRegistrar.getInstance().subscribeConfigUpdate(
                "nortelallowfriends", this);
        MessageRegistrar.getInstance().subscribeConfigUpdate(
                "nortelloadpersonalbuddies", this);
        MessageRegistrar.getInstance().subscribeConfigUpdate(
                "nortelshowofflinefriends", this);
    }

    public void doUnsubscribe()
    {
        MessageRegistrar.getInstance().unsubscribeConfigUpdate(
                "norteldirectoryenabled", this);
        MessageRegistrar.getInstance().unsubscribeConfigUpdate(
                "norteldisplayfriends", this);
        MessageRegistrar.getInstance().unsubscribeConfigUpdate(
                "nortelallowfriends", this);
        MessageRegistrar.getInstance().unsubscribeConfigUpdate(
                "nortelloadpersonalbuddies", this);
        MessageRegistrar.getInstance().unsubscribeConfigUpdate(
                "nortelshowofflinefriends", this);
    }

    /**
     * When the Nortel Global Directory is enabled or first created this method
     * will be called. This will add one server to the directory
     */
    protected void addNortelServer()
    {
        // The server is initialized before isEnabled and getServerId are read. A disabled server
        // or an id of -1 removes category 4 and clears the reference.
        m_nortelServer = NortelServer.getInstance();

        if (m_nortelServer == null)
        {
            return;
        }
        else
        {
            m_nortelServer.initializeServer();
            if (! m_nortelServer.isEnabled() || m_nortelServer.getServerId() == -1)
            {
                removeCategory(4);
                m_nortelServer = null;
            }
            else
            {
                String userName = m_nortelServer.getUserName();
                String password = m_nortelServer.getPassword();
                // Connects only when both user name and password are non-empty, but the category
                // is added either way, so the server stays listed without a connection.
                if ((userName != null) && (userName.length() > 0)
                        && (password != null) && (password.length() > 0))
                {
                    m_nortelServer.connect();
                }
                addCategory(4);
            }
        }
    }

    /**
     * When the Nortel Global Directory is disabled this method will be called.
     * This will reset and disable the Nortel server and remove its category.
     */
    protected void removeNortelServer()
    {
        Trace.traceDebug(this, "removeNortelServer()");
        // The reference is kept after its list is cleared and it is disabled, so getServerList
        // still returns the server. The category is removed even when no server was set.
        if (m_nortelServer != null)
        {
            m_nortelServer.resetGlobalList();
            m_nortelServer.setEnableValue("False");
        }
        removeCategory(4);
    }

    /**
     * Returns null, not an empty list, when there is no server; otherwise it returns a one-element
     * list holding it.
     */
    public PVector getServerList()
    {
        PVector serverList = null;
        if (m_nortelServer != null)
        {
            serverList = new PVector(1);
            serverList.add(m_nortelServer);
        }
        return serverList;
    }

    public NortelServer getNortelServer()
    {
        return m_nortelServer;
    }

    public void setNortelServer(NortelServer nortel)
    {
        m_nortelServer = nortel;
    }

    /**
     * Matches the category number 4 that is added and removed for this server above.
     */
    public int getServiceType()
    {
        return 4;
    }

    /**
     * Always returns a new list holding the GlobalDirectoryList built for the filter, even when
     * m_nortelServer is null.
     */
    public PVector getEntries(String filterString, String serverAddress)
    {
        PVector rtrnList = new PVector();
        GlobalDirectoryList list = new GlobalDirectoryList(this, m_nortelServer,
                filterString);
        rtrnList.addCollection(list);
        return rtrnList;
    }

    /**
     * returns the entry with the given id from the Nortel server's global
     * list, or null if it is not found.
     * 
     * @param id
     *            the unique id of the entry to look up.
     * @return an DirectoryEntry of the specified user.
     */
    public DirectoryEntry getEntry(String entryName, String serverAddress,
            String number, String id, boolean bFullInfo)
    {
        DirectoryEntry de = null;

        // Only id is used for the lookup; entryName, serverAddress, number and bFullInfo are
        // ignored. A null or empty id, a missing server, or a null or empty global list returns
        // null.
        if (id != null && (id.length() > 0) && (m_nortelServer != null)
                && (m_nortelServer.getGlobalList() != null)
                && !m_nortelServer.getGlobalList().isEmpty())
        {
            de = (DirectoryEntry) m_nortelServer.getGlobalList().get(id);
        }
        return de;
    }

    /**
     * will return the full entry for the given entry.
     * 
     * @param gde
     *            an GlobalDirectoryEntry whose complete information shall be
     *            returned.
     * @return an full GlobalDirectoryEntry of the given user.
     */
    public DirectoryEntry getEntry(DirectoryEntry gde)
    {
        GlobalDirectoryEntry entry = null;
        // A null argument returns null; otherwise the entry itself is returned.
        if (gde != null)
        {
            entry = getFullNortelEntryInfo(gde);
        }
        return entry;
    }

    /**
     * The entries already hold their full information, so the given entry is
     * returned as a GlobalDirectoryEntry.
     */
    private GlobalDirectoryEntry getFullNortelEntryInfo(DirectoryEntry gde)
    {
        // The cast throws ClassCastException for any DirectoryEntry that is not a
        // GlobalDirectoryEntry, so callers must pass one.
        return (GlobalDirectoryEntry) gde;
    }

    /**
     * Acts only on messages with identifier 19, where parameter 0 names the configuration key and
     * parameter 1 holds its new value. With fewer than two parameters, messageType stays null and
     * nothing changes.
     */
    public void update(Message msg)
    {
        Enumeration e = null;
        String messageType = null;
        String messageParam1 = null;
        DirectoryService service = null;
        GlobalDirectoryThread.getInstance();

        if (null != msg)
        {
            switch (msg.getIdentifier())
            {
            case 19:
                if (msg.parameterCount() > 1)
                {
                    messageType = msg.parameterAt(0);
                    messageParam1 = msg.parameterAt(1);
                }
                if (messageType != null)
                {
                    if (messageType.equalsIgnoreCase("norteldirectoryenabled"))
                    {
                        if (messageParam1 != null)
                        {
                            // Only the exact string False removes the server. Any other value,
                            // including false in lower case, adds it.
                            if (messageParam1.equals("False"))
                            {
                                removeServer(0);
                            }
                            else // "True"
                            {
                                addServer(null, 0);
                            }
                        }
                    }
                    else if (messageType.equalsIgnoreCase("norteldisplayfriends"))
                    {
                        // This branch and the two that follow act only with an enabled server and
                        // a value present, and only the exact string True counts as on.
                        if ((m_nortelServer != null) && (messageParam1 != null)
                                && m_nortelServer.isEnabled())
                        {                            
                            if (messageParam1.equals("True"))
                            {
                                // Turning display on also requests the buddy list at once, and
                                // turning it off empties the global list, so the view follows the
                                // setting without reconnecting.
                                m_nortelServer.setDisplayBuddies(true);
                                m_nortelServer.requestForBuddyList();
                            }
                            else // "False"
                            {
                                m_nortelServer.setDisplayBuddies(false);
                                m_nortelServer.resetGlobalList();
                            }
                        }
                    }
                    else if (messageType.equalsIgnoreCase("nortelallowfriends"))
                    {
                        if ((m_nortelServer != null) && (messageParam1 != null)
                                && m_nortelServer.isEnabled())
                        {
                            if (messageParam1.equals("True"))
                            {
                                // On lets the presence follow the current state reported for this
                                // server; off forces the first entry of STR_PRESENCES.
                                m_nortelServer
                                        .setPresence(getCurrentPresenceState(m_nortelServer));
                            }
                            else // "False"
                            {
                                m_nortelServer
                                        .setPresence(
                                                DirectoryConstList.STR_PRESENCES[0]);
                            }
                        }
                    }
                    else if (messageType
                            .equalsIgnoreCase("nortelloadpersonalbuddies"))
                    {                        
                    }
                    else if (messageType
                            .equalsIgnoreCase("nortelshowofflinefriends"))
                    {
                        if ((m_nortelServer != null) && (messageParam1 != null)
                                && m_nortelServer.isEnabled())
                        {
                            // The setting is handed to the server as a boolean, with only the
                            // exact string True mapping to true.
                            if (messageParam1.equals("True"))
                            {
                                m_nortelServer.showOfflineBuddies(true);
                            }
                            else // "False"
                            {
                                m_nortelServer.showOfflineBuddies(false);
                            }                          
                        }
                    }
                }
            break;

            default:
            break;
            }
        }
    }
}
