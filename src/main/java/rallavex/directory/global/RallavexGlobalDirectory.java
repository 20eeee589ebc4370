/*
 * Keeps the shared list of global directory servers bound to five configuration slots, and answers
 * directory lookups from each server's in-memory global list, its backup file or the directory
 * thread's cache. Configuration changes and gatekeeper messages arrive through update(Message) and
 * become server additions, removals, registrations or refetches, which GlobalDirectoryThread
 * carries out. Three periodic timers drive update(int), which asks each enabled server for a list
 * refresh, a status check or a reconnect once that server's own wait has passed. The gdsbackup
 * setting switches the shared entry cap between 4000 and 1000 and decides where full entry details
 * are kept. Server ids must equal list positions, because ids from getServerIdByName are used
 * directly as list indexes.
 */
package rallavex.directory.global;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SystemSetting;
import rallavex.device.DeviceManager;
import rallavex.device.GatekeeperDevice;
import rallavex.directory.DirectoryConstList;
import rallavex.directory.DirectoryEntry;
import rallavex.directory.DirectoryService;
import rallavex.directory.DirectoryServiceManager;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.util.BigBadMama;
import rallavex.util.ITimerListener;
import rallavex.util.PHashtable;
import rallavex.util.PVector;
import rallavex.util.ThreadTimer;
import rallavex.util.trace.Trace;

/**
 * This is the Rallavex GDS implementation of GlobalDirectory.
 */
public class RallavexGlobalDirectory extends GlobalDirectory implements
        IMessageListener, ITimerListener {
    /**
     * Passed as the size argument when ms_gdsServerList and m_needsToBeEnabled are created; the
     * configuration key arrays in this class name five slots, 0 through 4.
     */
    private final static int NUM_GDS_SERVER = 4;
    private static PVector ms_gabServerNames = null;
    public RallavexGlobalDirectory() {
        super();
    }
    /**
     * 20 * 60 * 1000 = 1,200,000 ms. The status timer fires every TIMER_INCREMENT (60 s), so a
     * server gets a status request on the first tick at or after 20 minutes since its last status
     * update.
     */
    private final static long STATUS_UPDATE_WAIT = 20 * 60 * 1000; // 20
    // minutes
    private final static long LIST_UPDATE_WAIT = 20 * 60 * 1000; // 20
    // minutes
    public final static long TIMER_INCREMENT = 60 * 1000; // 60 seconds ;
    // decrement time
    public final static long TIMER_INCREMENT_OOB_MODE = 5 * 1000; // 5 seconds ;
    // decrement time
    // for
    // "Global Address Book"
    // when in OOB mode
    private int m_updateStatusTimerID = -1;
    /**
     * Each timer id is -1 while unsubscribed. subscribeTimers only subscribes a timer whose id is
     * -1, so repeated calls never add a second subscription, and update(int) tells the three
     * timers apart only by comparing its argument with these ids.
     */
    private int m_updateListTimerID = -1;
    /**
     * Its period is chosen once, when it is subscribed: 5 s if ConfigurationManager reports OOB at
     * that moment, otherwise 60 s. A later change of mode takes effect only after an unsubscribe
     * and a new subscribe.
     */
    private int m_updateConnectTimerID = -1;
    /**
     * Mirrors the gdsbackup configuration value. It is set in initializeService and
     * handleGDSBackupChange, always together with DirectoryConstList.MAX_NUMBER_GLOBAL_ENTRIES:
     * 4000 when true, 1000 when false.
     */
    private boolean m_gdsBackupEnabled = false;
    /**
     * Maps a screen slot, as an Integer, to the URL of a server whose enabled flag
     * handleGDSBackupChange set to False. reEnable removes the slot and sets the flag back to True
     * when that same URL registers again.
     */
    private PHashtable m_needsToBeEnabled = new PHashtable(NUM_GDS_SERVER);
    /**
     * Flat list of deferred server additions, two strings per deferral: the address, then the slot
     * number as text. handleGDSRegistrationChange appends to it and addGDSServer discards it.
     */
    private PVector m_pendingServerAddInfo = null;
    /**
     * Static, so all instances share one list. A server's id must equal its position, because
     * getServerIdByName results are passed to get(). addGDSServer appends with id equal to the
     * current size, and resetServerIDs renumbers servers after a removal.
     */
    private static PVector ms_gdsServerList = null; // the server list
    private static final boolean DEBUG_OUTPUT = false;
    /**
     * initializes service
     *
     */
    public void initializeService() {
        this.doSubscribe();
        // Subscriptions, timers included, are set up first. The static list is then replaced by a
        // new empty one, which drops any servers left from an earlier initialization.
        ms_gdsServerList = new PVector(NUM_GDS_SERVER);
        String var = null;
        // Index i of enabled and urls is the screen slot: slot 0 uses the unsuffixed names and
        // slots 1 to 4 the numbered ones. The same pairing appears in doSubscribe, doUnsubscribe,
        // updateServerVariables, getConfigValues and removeDuplicateServerAddresses, so all these
        // arrays must stay in step.
        String[] enabled =
        {
            "globaldirectoryenabled",
            "globaldirectoryenabled1",
            "globaldirectoryenabled2",
            "globaldirectoryenabled3",
            "globaldirectoryenabled4" };
        String[] urls =
        {
            "globaldirectoryurl",
            "globaldirectoryurl1",
            "globaldirectoryurl2",
            "globaldirectoryurl3",
            "globaldirectoryurl4" };
        // go through the duplicate checking routine
        // during startup and remove all duplicate
        // GDS addresses
        this.removeDuplicateServerAddresses( -1, true);
        // Duplicate URLs were blanked just before this loop, so two slots holding the same address
        // are not both added. A slot is added only when its enabled value is exactly "True"
        // (case-sensitive), and its URL is passed together with the slot number i.
        for (int i = 0; i < enabled.length; i++) {
            var = this.getConfigVar(enabled[i]);
            if (var != null && var.equals("True")) {
                this.addServer(this.getConfigVar(urls[i]), i);
            }
        }
        // Set the backup switch to value that is saved in the router table
        m_gdsBackupEnabled = ConfigurationManager.getInstance()
        .getConfigVarBoolean("gdsbackup");
        // The cap is a static field in DirectoryConstList, shared by all code that reads it.
        // handleGDSBackupChange sets the same pair of values when the setting changes at run time.
        if (m_gdsBackupEnabled) {
            DirectoryConstList.MAX_NUMBER_GLOBAL_ENTRIES = 4000;
        } else {
            DirectoryConstList.MAX_NUMBER_GLOBAL_ENTRIES = 1000;
        }
    }
    /**
     * get current service type.
     *
     * @return current service type.
     */
    public int getServiceType() {
        // The same value 3 is passed to addCategory, to removeCategory and to the parsing
        // GlobalDirectoryEntry constructor in this class.
        return 3;
    }
    /**
     * Returns null when no server is listed. With a server address, the result is that server's
     * own GlobalDirectoryList built with the filter, or an empty list if the address is unknown or
     * the server has no global list. Without an address, the matches from every server with a
     * non-empty global list are joined in list order, and servers that match nothing add nothing.
     */
    public PVector getEntries(String filterString, String serverAddress) {
        PVector rtrnList = null;
        if (ms_gdsServerList != null && !ms_gdsServerList.isEmpty()) {
            rtrnList = new PVector();
            PHashtable globalList = null;
            RallavexGDSServer gds = null;
            GlobalDirectoryList list = null;
            if (serverAddress != null && serverAddress.length() != 0) {
                int serverId = this.getServerIdByName(serverAddress);
                if (serverId != -1) {
                    gds = (RallavexGDSServer) ms_gdsServerList.get(serverId);
                    // check to see if the gds contains a global list
                    if (gds != null && gds.getGlobalList() != null) {
                        rtrnList
                        = (PVector) new GlobalDirectoryList(this, gds,
                                filterString);
                    }
                }
            } else {
                for (int i = 0; i < ms_gdsServerList.size(); i++) {
                    gds = (RallavexGDSServer) ms_gdsServerList.get(i);
                    // check to see if the gds contains a global list
                    if (gds != null) {
                        globalList = gds.getGlobalList();
                        if (globalList != null && !globalList.isEmpty()) {
                            list = new GlobalDirectoryList(this, gds,
                                    filterString);
                            if (list.size() > 0) {
                                rtrnList.addCollection(list);
                            }
                        }
                    }
                }
            }
        }
        return rtrnList;
    }
    // Use the server address of the entry to find the GDS it comes from. If
    // the entry has a line number, read that line from the server's backup
    // file and build a full entry from it; otherwise look the entry up in
    // the thread's cached entry list.
    private GlobalDirectoryEntry getFullGDSEntryInfo(DirectoryEntry de) {
        GlobalDirectoryEntry gde = null;
        int serverId = -1;
        String entryStr = null;
        String gdsId = null;
        int lineNumber = -1;
        if (de != null) {
            // An entry that already holds full info is returned as it is, cast to
            // GlobalDirectoryEntry. Otherwise the result stays null unless the owning server is
            // found and either its backup line or the thread cache yields the entry.
            if (!de.isFullInfoAvailable()) // the full information still has
            // to be pulled in
            {
                serverId = this.getServerIdByName(de.getServerAddress());
                if (serverId != -1 && serverId <= ms_gdsServerList.size()) {
                    RallavexGDSServer gds = (RallavexGDSServer) ms_gdsServerList
                    .get(serverId);
                    if (gds != null) {
                        gdsId = de.getUniqueID();
                        lineNumber = de.getLineNumber();
                        // A line number of 0 or more means the entry points into the server's
                        // backup file. -1 means it does not, and
                        // fillCachedEntriesWithAllInformationFromFile sets -1 once it has copied
                        // the full details into the entry.
                        if (lineNumber >= 0) {
                            // The line read from the backup file must contain
                            // the gds id, otherwise the data is no good.
                            PVector fileContents = gds.readBackupFile(
                                    gds.getBackupFileName(), true); // entire
                            // file is
                            // returned
                            if (fileContents != null
                                    && fileContents.size() > de
                                    .getLineNumber()) {
                                entryStr = (String) fileContents.get(de
                                        .getLineNumber());
                                // indexOf must be greater than 0, so an id found at the very first
                                // character of the line does not count. A line that does not hold
                                // the id gives null instead of an entry parsed from another
                                // record.
                                if (entryStr.indexOf(gdsId) > 0) {
                                    // create a new entry holding all of the
                                    // fields of that line
                                    gde = new GlobalDirectoryEntry(entryStr,
                                            3);
                                    gde.setLineNumber(lineNumber);
                                }
                            }
                        } else // the file back up is disabled, so we have to
                        // look in the cache
                        {
                            // The thread cache is searched only when the entry has a negative line
                            // number, meaning it does not point into a backup file.
                            GlobalDirectoryThread gdsInstance = GlobalDirectoryThread
                            .getInstance();
                            if (gdsInstance != null) {
                                PVector entryList = gdsInstance
                                .getCachedEntryList();
                                if (entryList != null) {
                                    GlobalDirectoryEntry entry = null;
                                    // Linear search by unique id using case-sensitive equals. The
                                    // first match wins, and the cached object itself is returned,
                                    // not a copy.
                                    for (int i = 0; i < entryList.size(); i++) {
                                        entry = (GlobalDirectoryEntry) entryList
                                        .get(i);
                                        if (entry.getUniqueID().equals(
                                                de.getUniqueID())) {
                                            Trace.traceDebug(
                                                    this,
                                            "getFullGDSEntryInfo() : retrieving entry from temporary cache.");
                                            gde = entry;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                gde = (GlobalDirectoryEntry) de;
            }
        }
        return gde;
    }
    /**
     * @param siteName
     *            the site name associated with the entry to be retrieved.
     * @param serverAddress
     *            the server address associated with the entry to be retrieved.
     * @param siteNumber
     *            the site number associated with the entry to be retrieved.
     * @param gdsId
     *            the GDS ID.
     * @param bFullInfo
     *            the Boolean to get full Info.
     * @return DirectoryEntry
     */
    public DirectoryEntry getEntry(String siteName, String serverAddress,
            String siteNumber, String gdsId, boolean bFullInfo) {
        // Without a GDS id, the candidates are all entries with exactly this name on the given
        // server, and the first one whose doesMatch accepts the site name and number is returned.
        // getAllMatches returns null for an empty address, so this path needs a server address.
        // With a GDS id, the private overload does the lookup and siteNumber is not used.
        DirectoryEntry de = null;
        if (gdsId == null) {
            PVector entries = null;
            entries = this.getAllMatches(siteName, serverAddress);
            if (entries != null) {
                for (int i = 0; i < entries.size(); i++) {
                    de = (DirectoryEntry) entries.get(i);
                    // pass of the site name to hold filter against it
                    if (((GlobalDirectoryEntry) de).doesMatch(siteName,
                            siteNumber)) {
                        return de;
                    }
                    // Reset on each miss so that running off the end of the list returns null
                    // instead of the last candidate.
                    de = null;
                }
            }
        } else {
            de = this.getEntry(siteName, serverAddress, gdsId, bFullInfo);
        }
        return de;
    }
    private DirectoryEntry getEntry(String entryName, String serverAddress,
            String gdsId, boolean bFullInfo) {
        int serverListSize = 0;
        int serverId = -1;
        boolean bBailOut = false;
        RallavexGDSServer gds = null;
        DirectoryEntry de = null;
        GlobalDirectoryEntry entry = null;
        // Three cases: name with address, name only, or address and id without a name. With a name
        // only, each listed server's URL is tried in list order through a recursive call, and the
        // first hit is returned. The address is set back to null after each miss, so when every
        // server misses, getServerIdByName(null) below gives -1 and the result is null.
        if (entryName != null && entryName.length() > 0) {
            if (serverAddress == null || serverAddress.length() == 0) {
                serverListSize = this.getServerListSize();
                for (int i = 0; i < serverListSize; i++) {
                    gds = (RallavexGDSServer) ms_gdsServerList.get(i);
                    if (gds != null) {
                        serverAddress = gds.getServerUrl();
                        entry = (GlobalDirectoryEntry) getEntry(entryName,
                                serverAddress, gdsId, bFullInfo);
                        if (entry != null) {
                            bBailOut = true;
                            break;
                        } else {
                            serverAddress = null;
                        }
                    }
                }
            }
            // With an address and a GDS id, the entry comes straight from the server's global list
            // keyed by that id, and it is expanded to full info only if bFullInfo is set. Without
            // an id, the first exact-name match from getAllMatches is used; it is already
            // expanded, and bFullInfo is ignored.
            if (!bBailOut) {
                serverId = this.getServerIdByName(serverAddress);
                if (serverId != -1 && ms_gdsServerList != null
                        && ms_gdsServerList.size() >= serverId) {
                    RallavexGDSServer server = (RallavexGDSServer) ms_gdsServerList
                    .get(serverId);
                    if (server != null && server.getGlobalList() != null) {
                        PHashtable globalList = server.getGlobalList();
                        if (globalList != null) {
                            if (gdsId != null && gdsId.length() > 0) {
                                de = (DirectoryEntry) globalList.get(gdsId);
                                if (bFullInfo) {
                                    entry = getFullGDSEntryInfo(de);
                                } else {
                                    entry = (GlobalDirectoryEntry) de;
                                }
                            } else {
                                PVector matchedEntryList = getAllMatches(
                                        entryName, serverAddress);
                                if (matchedEntryList != null
                                        && matchedEntryList.size() > 0) {
                                    entry = (GlobalDirectoryEntry) matchedEntryList
                                    .get(0);
                                }
                            }
                        }
                    }
                }
            }
        } else // no entry name, so look the entry up by server address and
            // GDS id
        {
            // Without an entry name, both an address and an id are needed; anything less returns
            // null. The lookup is the same id-keyed get as in the branch above.
            if (serverAddress != null && serverAddress.length() > 0) {
                if (gdsId != null && gdsId.length() > 0) {
                    serverId = this.getServerIdByName(serverAddress);
                    if (serverId != -1 && ms_gdsServerList != null
                            && ms_gdsServerList.size() >= serverId) {
                        RallavexGDSServer server = (RallavexGDSServer) ms_gdsServerList
                        .get(serverId);
                        if (server != null && server.getGlobalList() != null) {
                            PHashtable globalList = server.getGlobalList();
                            if (globalList != null) {
                                de = (DirectoryEntry) globalList.get(gdsId);
                                if (bFullInfo) {
                                    entry = getFullGDSEntryInfo(de);
                                } else {
                                    entry = (GlobalDirectoryEntry) de;
                                }
                            }
                        }
                    }
                }
            }
        }
        return entry;
    }
    /**
     * @param gde
     *            the DirectoryEntry.
     * @return DirectoryEntry
     */
    public DirectoryEntry getEntry(DirectoryEntry gde) {
        int serverListSize = 0;
        int serverId = -1;
        boolean bBailOut = false;
        RallavexGDSServer gds = null;
        String serverAddress = null;
        GlobalDirectoryEntry entry = null;
        // A null entry gives null.
        if (gde != null) {
            serverAddress = gde.getServerAddress();
            // When the entry has no server address, each listed server's URL is written into the
            // entry and the lookup recurses; the recursive call then goes straight to
            // getFullGDSEntryInfo. The entry is changed in place: after a full miss it keeps the
            // URL of the last server tried, and getFullGDSEntryInfo runs once more with that URL.
            if (serverAddress == null || serverAddress.length() == 0) {
                serverListSize = this.getServerListSize();
                for (int i = 0; i < serverListSize; i++) {
                    gds = (RallavexGDSServer) ms_gdsServerList.get(i);
                    if (gds != null) {
                        serverAddress = gds.getServerUrl();
                        gde.setServerAddress(serverAddress);
                        entry = (GlobalDirectoryEntry) getEntry(gde);
                        if (entry != null) {
                            bBailOut = true;
                            break;
                        } else {
                            serverAddress = null;
                        }
                    }
                }
            }
            if (!bBailOut) {
                entry = getFullGDSEntryInfo(gde);
            }
        }
        return entry;
    }
    /**
     * Collects entries from every server that has a global list and expands each to full details
     * the same way getFullGDSEntryInfo does: from the backup line when the entry has a line
     * number, otherwise from the thread cache. The short entry is kept when neither source yields
     * anything. Unlike getFullGDSEntryInfo, it does not check isFullInfoAvailable first. A size of
     * 0 means no limit.
     */
    public PVector getAllGDSEntries(int size) {
        DirectoryEntry gde = null;
        RallavexGDSServer gds = null;
        PVector fileContents = null;
        String entryStr = null;
        GlobalDirectoryList list = null;
        PVector rtrnVector = new PVector();
        boolean bNoSizeRestriction = false;
        if (size == 0) {
            bNoSizeRestriction = true;
        }
        for (int i = 0; i < ms_gdsServerList.size(); i++) {
            gds = (RallavexGDSServer) ms_gdsServerList.get(i);
            if (gds != null && gds.getGlobalList() != null) {
                list = new GlobalDirectoryList(this, gds, null);
                if (list != null) {
                    // The backup file is read once per server and reused for all of that server's
                    // entries.
                    fileContents = gds.readBackupFile(gds.getBackupFileName(),
                            true);
                    // entire file is
                    // returned
                    for (int index = 0; index < list.size(); index++) {
                        gde = (DirectoryEntry) list.get(index);
                        String gdsId = null;
                        int lineNumber = -1;
                        if (gde != null) {
                            gdsId = gde.getUniqueID();
                            lineNumber = gde.getLineNumber();
                            if (lineNumber >= 0) {
                                if (fileContents != null
                                        && fileContents.size() > gde
                                        .getLineNumber()) {
                                    entryStr = (String) fileContents.get(gde
                                            .getLineNumber());
                                    if (entryStr.indexOf(gdsId) > 0) {
                                        // create a new entry holding all of
                                        // the fields of that line
                                        gde = new GlobalDirectoryEntry(
                                                entryStr,
                                                3);
                                        gde.setLineNumber(lineNumber);
                                    }
                                }
                            } else // the file back up is disabled, so we have
                            // to look in the cache
                            {
                                GlobalDirectoryThread gdsInstance = GlobalDirectoryThread
                                .getInstance();
                                if (gdsInstance != null) {
                                    PVector entryList = gdsInstance
                                    .getCachedEntryList();
                                    if (entryList != null) {
                                        GlobalDirectoryEntry entry = null;
                                        for (int j = 0; j < entryList.size(); j++) {
                                            entry = (GlobalDirectoryEntry) entryList
                                            .get(j);
                                            if (entry
                                                    .getUniqueID()
                                                    .equals(gde.getUniqueID())) {
                                                gde = entry;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // && binds tighter than ||, so the test reads (gde != null && count <
                            // size) || no limit. The break only leaves the current server's loop;
                            // the next server's first entry then fails the same test, so the cap
                            // still holds. Example with size 2: server A with three entries
                            // contributes two, and server B contributes none. A negative size
                            // gives an empty list.
                            if (gde != null && rtrnVector.size() < size
                                    || bNoSizeRestriction) {
                                rtrnVector.add(gde);
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
        }
        return rtrnVector;
    }
    /**
     * The list and status timers are both subscribed at TIMER_INCREMENT, so both fire every 60 s.
     * Only their ids tell them apart in update(int).
     */
    public void subscribeTimers() {
        if (this.m_updateListTimerID == -1) {
            this.m_updateListTimerID = ThreadTimer.getInstance().subscribe(
                    this, TIMER_INCREMENT, true);
        }
        if (this.m_updateStatusTimerID == -1) {
            this.m_updateStatusTimerID = ThreadTimer.getInstance().subscribe(
                    this, TIMER_INCREMENT, true);
        }
        // OOB mode is checked only here, at subscription time.
        if (ConfigurationManager.getInstance().isRunningOOB()) {
            if (this.m_updateConnectTimerID == -1) {
                this.m_updateConnectTimerID = ThreadTimer.getInstance()
                .subscribe(this, TIMER_INCREMENT_OOB_MODE, true);
            }
        } else {
            if (this.m_updateConnectTimerID == -1) {
                this.m_updateConnectTimerID = ThreadTimer.getInstance()
                .subscribe(this, TIMER_INCREMENT, true);
            }
        }
    }
    /**
     * except -1 drops all three timers. except 0 drops the connect and list timers and keeps the
     * status timer. Any other value changes nothing. Each dropped id goes back to -1 so that
     * subscribeTimers can subscribe it again later.
     */
    public void unSubscribeTimers(int except) {
        if (except == -1) {
            if (this.m_updateConnectTimerID != -1) {
                ThreadTimer.getInstance().unsubscribe(this,
                        this.m_updateConnectTimerID);
                this.m_updateConnectTimerID = -1;
            }
            if (this.m_updateListTimerID != -1) {
                ThreadTimer.getInstance().unsubscribe(this,
                        this.m_updateListTimerID);
                this.m_updateListTimerID = -1;
            }
            if (this.m_updateStatusTimerID != -1) {
                ThreadTimer.getInstance().unsubscribe(this,
                        this.m_updateStatusTimerID);
                this.m_updateStatusTimerID = -1;
            }
        } else if (except == 0) {
            if (this.m_updateConnectTimerID != -1) {
                ThreadTimer.getInstance().unsubscribe(this,
                        this.m_updateConnectTimerID);
                this.m_updateConnectTimerID = -1;
            }
            if (this.m_updateListTimerID != -1) {
                ThreadTimer.getInstance().unsubscribe(this,
                        this.m_updateListTimerID);
                this.m_updateListTimerID = -1;
            }
        }
    }
    /**
     * subscribe timers and the configuration events.
     *
     *
     */
    public void doSubscribe() {
        // Registers for configuration updates on every slot's password, URL and enabled key, plus
        // the other settings handled in update(Message), and for messages (5, 23) and (5, 28). The
        // timers are subscribed last.
        String[] enabled =
        {
            "globaldirectoryenabled",
            "globaldirectoryenabled1",
            "globaldirectoryenabled2",
            "globaldirectoryenabled3",
            "globaldirectoryenabled4" };
        String[] urls =
        {
            "globaldirectoryurl",
            "globaldirectoryurl1",
            "globaldirectoryurl2",
            "globaldirectoryurl3",
            "globaldirectoryurl4" };
        String[] passwrd =
        {
            "globaldirectoryurlsp",
            "globaldirectoryurlsp1",
            "globaldirectoryurlsp2",
            "globaldirectoryurlsp3",
            "globaldirectoryurlsp4" };
        for (int i = 0; i < enabled.length; i++) {
            MessageRegistrar.getInstance().subscribeConfigUpdate(passwrd[i],
                    this);
            MessageRegistrar.getInstance().subscribeConfigUpdate(urls[i], this);
            MessageRegistrar.getInstance().subscribeConfigUpdate(
                    enabled[i], this);
        }
        MessageRegistrar.getInstance().subscribeConfigUpdate(
                "displayglobaladdress", this);
        MessageRegistrar.getInstance().subscribeConfigUpdate(
                "registersystemonpowerup", this);
        MessageRegistrar.getInstance().subscribeConfigUpdate("isdnh320enable",
                this);
        MessageRegistrar.getInstance().subscribeConfigUpdate("gdsbackup", this);
        MessageRegistrar.getInstance().subscribeConfigUpdate("gabipaddress",
                this);
        MessageRegistrar.getInstance().subscribe(5, 23, this);
        MessageRegistrar.getInstance().subscribe(5, 28, this);
        this.subscribeTimers();
    }
    /**
     * unsubscribe to timers and the configuration events.
     *
     *
     */
    public void doUnsubscribe() {
        // Mirrors doSubscribe. unSubscribeTimers(-1) at the end drops all three timers, unlike the
        // display-off path in update(Message), which keeps the status timer.
        String[] enabled =
        {
            "globaldirectoryenabled",
            "globaldirectoryenabled1",
            "globaldirectoryenabled2",
            "globaldirectoryenabled3",
            "globaldirectoryenabled4" };
        String[] urls =
        {
            "globaldirectoryurl",
            "globaldirectoryurl1",
            "globaldirectoryurl2",
            "globaldirectoryurl3",
            "globaldirectoryurl4" };
        String[] passwrd =
        {
            "globaldirectoryurlsp",
            "globaldirectoryurlsp1",
            "globaldirectoryurlsp2",
            "globaldirectoryurlsp3",
            "globaldirectoryurlsp4" };
        for (int i = 0; i < enabled.length; i++) {
            MessageRegistrar.getInstance().unsubscribeConfigUpdate(
                    passwrd[i], this);
            MessageRegistrar.getInstance().unsubscribeConfigUpdate(urls[i],
                    this);
            MessageRegistrar.getInstance().unsubscribeConfigUpdate(enabled[i],
                    this);
        }
        MessageRegistrar.getInstance().unsubscribeConfigUpdate(
                "displayglobaladdress", this);
        MessageRegistrar.getInstance().unsubscribeConfigUpdate(
                "registersystemonpowerup", this);
        MessageRegistrar.getInstance().unsubscribeConfigUpdate("isdnh320enable",
                this);
        MessageRegistrar.getInstance().unsubscribeConfigUpdate("interface", this);
        MessageRegistrar.getInstance().unsubscribeConfigUpdate("gdsbackup",
                this);
        MessageRegistrar.getInstance().unsubscribeConfigUpdate("gabipaddress",
                this);
        MessageRegistrar.getInstance().unsubscribe(5, 23, this);
        MessageRegistrar.getInstance().unsubscribe(5, 28, this);
        this.unSubscribeTimers(-1);
    }
    /**
     * matches that hold the entryName and serverAddress.
     *
     * @param entryName
     *            the entryName.
     * @param serverAddress
     *            the serverAddress.
     * @return PVector.
     */
    public PVector getAllMatches(String entryName, String serverAddress) {
        // Returns null for a null or empty address, and an empty list when the address names no
        // listed server. Names are compared with exact, case-sensitive equals. Each match is
        // passed through getEntry(DirectoryEntry), and whatever that returns is added, null
        // included.
        PVector entryList = null;
        if (serverAddress != null && serverAddress.length() > 0) {
            entryList = new PVector();
            int serverId = this.getServerIdByName(serverAddress);
            if (serverId != -1 && ms_gdsServerList != null
                    && ms_gdsServerList.size() >= serverId) {
                RallavexGDSServer server = (RallavexGDSServer) ms_gdsServerList
                .get(serverId);
                if (server != null && server.getGlobalList() != null) {
                    PHashtable globalList = server.getGlobalList();
                    if (globalList != null) {
                        DirectoryEntry de = null;
                        Enumeration e = globalList.elements();
                        while (e.hasMoreElements()) {
                            de = (DirectoryEntry) e.nextElement();
                            if (de.getName().equals(entryName)) {
                                de = this.getEntry(de);
                                entryList.add(de);
                            }
                        }
                    }
                }
            }
        }
        return entryList;
    }
    /**
     * Compares each server's URL with the name, ignoring case. It returns the server's stored id
     * rather than the loop index, and -1 for a null or empty name or when nothing matches. Every
     * listed server must be non-null here, because the loop calls getServerUrl without a check.
     */
    public int getServerIdByName(String name) {
        int serverId = -1;
        if (name != null && name.length() > 0) {
            RallavexGDSServer gds = null;
            if (ms_gdsServerList != null && ms_gdsServerList.size() > 0) {
                String serverAddress = null;
                for (int i = 0; i < ms_gdsServerList.size(); i++) {
                    gds = (RallavexGDSServer) ms_gdsServerList.get(i);
                    if (gds.getServerUrl().equalsIgnoreCase(name)) {
                        serverId = gds.getServerId();
                        break;
                    }
                }
            }
        }
        return serverId;
    }
    /**
     * Returns 0 when the list has not been created yet.
     */
    public int getNumberOfServers() {
        if (ms_gdsServerList != null) {
            return ms_gdsServerList.size();
        }
        return 0;
    }
    /**
     * add server specified with IP address and index value on the screen.
     *
     * @param ip
     *            IP address of the server.
     * @param serverIndex
     *            server index value on the screen.
     */
    protected void addGDSServer(String ip, int serverIndex) {
        // Clearing the change-in-progress flag and the pending list discards any additions
        // handleGDSRegistrationChange had deferred so far, even when no server ends up being added
        // below.
        ConfigurationManager.getInstance().setOtherGDSChangeInProgress(false);
        // reset pending server info
        if (m_pendingServerAddInfo != null) {
            m_pendingServerAddInfo = null;
        }
        this.addCategory(3);
        int id = -1;
        GlobalDirectoryThread threadInstance = GlobalDirectoryThread
        .getInstance();
        if (threadInstance != null) {
            if (ip != null && ip.length() > 0 && ms_gdsServerList != null) {
                // The new server gets id equal to the current size and is inserted at that same
                // position, which keeps id equal to position. Nothing is added if a server already
                // claims serverIndex, so one slot never holds two servers. The thread is given
                // this service and marked working only when a server is actually added; a missing
                // thread or an empty address adds nothing.
                id = ms_gdsServerList.size();
                RallavexGDSServer gds = new RallavexGDSServer(id, ip);
                if (this.isServerPresent(serverIndex) == -1) {
                    ms_gdsServerList.insertElementAt(gds, id);
                    threadInstance.setGlobalService(this);
                    threadInstance.setWorking(true);
                }
            }
        }
    }
    protected void removeGDSServer(int index) {
        // -1 stands for slot 0. The server bound to the slot has its waiting flag cleared, its
        // requests dropped from the thread and is unregistered; it is not taken out of
        // ms_gdsServerList here. The category is removed only when the list is null or empty.
        int serverId = -1;
        RallavexGDSServer gds = null;
        GlobalDirectoryThread threadInstance = GlobalDirectoryThread
        .getInstance();
        if (threadInstance != null) {
            if (ms_gdsServerList != null) {
                if (index == -1) {
                    serverId = this.isServerPresent(0);
                } else {
                    serverId = this.isServerPresent(index);
                }
            }
            // remove the server from the thread vector
            if (serverId != -1 && ms_gdsServerList != null
                    && ms_gdsServerList.size() > serverId) {
                gds = (RallavexGDSServer) ms_gdsServerList.get(serverId);
                if (gds != null && threadInstance != null) {
                    Trace.traceDebug(this,
                            "removeGDSServer() : removing server = "
                            + gds.getServerUrl()
                            + " server from server list. Before List size = "
                            + ms_gdsServerList.size());
                    // reset waiting variables
                    gds.setServerWaitingToConnect(false);
                    threadInstance.removeRequestsFor(gds);
                    threadInstance.doUnRegister(gds);
                }
            }
        }
        if (ms_gdsServerList == null || ms_gdsServerList != null
                && ms_gdsServerList.size() == 0) {
            this.removeCategory(3);
        }
    }
    /**
     * Renumbers every server from removedElementIndex to the end so that each id equals its
     * position again, and sets each one's registration status from its current state. Example:
     * servers with ids 0, 1 and 2; after the one at position 1 is removed, the former id 2 sits at
     * position 1 and becomes id 1. Nothing happens when the index is at or past the end.
     */
    public void resetServerIDs(int removedElementIndex) {
        RallavexGDSServer gds = null;
        // reset Server Ids if any element has been removed
        // from the Vector
        if (ms_gdsServerList != null && ms_gdsServerList.size() > removedElementIndex) {
            for (int i = removedElementIndex; i < ms_gdsServerList.size(); i++) {
                gds = (RallavexGDSServer) ms_gdsServerList.get(i);
                Trace.traceDebug(this, "resetServerIDs() : server's server = "
                        + gds.getServerUrl() + ", id = " + i);
                gds.setServerId(i);
                gds.setRegistrationStatus(gds.getCurrentState());
            }
        }
    }
    /**
     * Returns the shared static list itself, so a caller that changes it changes what every lookup
     * here sees.
     */
    public PVector getServerList() {
        return ms_gdsServerList;
    }
    /**
     * The -1 start value is always overwritten: the result is the list size, or 0 when there is no
     * list.
     */
    public int getServerListSize() {
        int rtrnValue = -1;
        if (ms_gdsServerList != null) {
            rtrnValue = ms_gdsServerList.size();
        } else {
            rtrnValue = 0;
        }
        return rtrnValue;
    }
    /**
     * An id below 0, or at or past the size, gives null instead of an exception.
     */
    public RallavexGDSServer getServer(int id) {
        RallavexGDSServer gds = null;
        if (id >= 0) { // check to make sure the id is valid
            if (ms_gdsServerList != null && id < ms_gdsServerList.size()) {
                gds = (RallavexGDSServer) ms_gdsServerList.get(id);
            }
        }
        return gds;
    }
    /**
     * Reads the live configuration value of the slot's enabled key, not the server's own flag. -1
     * is treated as slot 0, and any slot outside -1 to 4 counts as disabled.
     */
    private boolean isEnabledChecked(int num) {
        boolean enabled = false;
        switch (num) {
            case 0:
            case -1:
                enabled = ConfigurationManager
                .getInstance()
                .getConfigVarBoolean(
                "globaldirectoryenabled");
                break;
            case 1:
                enabled = ConfigurationManager
                .getInstance()
                .getConfigVarBoolean(
                "globaldirectoryenabled1");
                break;
            case 2:
                enabled = ConfigurationManager
                .getInstance()
                .getConfigVarBoolean(
                "globaldirectoryenabled2");
                break;
            case 3:
                enabled = ConfigurationManager
                .getInstance()
                .getConfigVarBoolean(
                "globaldirectoryenabled3");
                break;
            case 4:
                enabled = ConfigurationManager
                .getInstance()
                .getConfigVarBoolean(
                "globaldirectoryenabled4");
                break;
        }
        return enabled;
    }
    /**
     * Uses each server's own isEnabled flag rather than the configuration. Null entries are
     * skipped, and the first enabled server ends the search.
     */
    public boolean isAnyGDSServerEnableChecked() {
        boolean bRC = false;
        RallavexGDSServer gds = null;
        if (ms_gdsServerList != null) {
            for (int i = 0; i < ms_gdsServerList.size(); i++) {
                gds = (RallavexGDSServer) ms_gdsServerList.get(i);
                if (gds != null) {
                    if (gds.isEnabled()) {
                        bRC = true;
                        break;
                    }
                }
            }
        }
        return bRC;
    }
    // get the server address currently configured for the given screen index
    private String getCurrentServerAddressFromScreenIndex(int index) {
        // -1 and 0 read the unsuffixed key. Any other index outside 1 to 4 leaves the empty
        // string.
        String serverAddress = "";
        switch (index) {
            case -1:
            case 0:
                serverAddress = this.getConfigVar("globaldirectoryurl");
                break;
            case 1:
                serverAddress = this.getConfigVar("globaldirectoryurl1");
                break;
            case 2:
                serverAddress = this.getConfigVar("globaldirectoryurl2");
                break;
            case 3:
                serverAddress = this.getConfigVar("globaldirectoryurl3");
                break;
            case 4:
                serverAddress = this.getConfigVar("globaldirectoryurl4");
                break;
        }
        return serverAddress;
    }
    /**
     * Finds the URL of the listed server bound to the slot, which reflects what was added earlier,
     * whereas getCurrentServerAddressFromScreenIndex reads what the configuration holds now.
     * Returns the empty string when no server is bound to the slot; -1 is treated as 0.
     */
    private String getPreviousServerAddressFromScreenIndex(int index) {
        String serverAddress = "";
        if (index == -1) {
            index = 0;
        }
        if (ms_gdsServerList != null && ms_gdsServerList.size() > 0) {
            RallavexGDSServer gds = null;
            for (int i = 0; i < ms_gdsServerList.size(); i++) {
                gds = (RallavexGDSServer) ms_gdsServerList.get(i);
                if (index == gds.belongsToWhichIndexValueOnScreen()) {
                    serverAddress = gds.getServerUrl();
                    break;
                }
            }
        }
        return serverAddress;
    }
    /**
     * 9999 means every server. Any other value is used as a list position, not a screen slot, and
     * only that server is registered.
     */
    protected void registerWithGDS(int index) {
        if (ms_gdsServerList != null) {
            GlobalDirectoryThread gdsInstance = GlobalDirectoryThread
            .getInstance();
            if (gdsInstance != null) {
                if (index == 9999) { // all servers
                    if (ms_gdsServerList.size() > 0) {
                        for (int j = 0; j < ms_gdsServerList.size(); j++) {
                            gdsInstance
                            .doRegister((RallavexGDSServer) ms_gdsServerList
                                    .get(j));
                        }
                    }
                } else if (ms_gdsServerList.size() >= index) {
                    gdsInstance.doRegister((RallavexGDSServer) ms_gdsServerList
                            .get(index));
                }
            }
        }
    }
    /**
     * With 9999, every server is optionally registered, but entries are requested only from
     * servers whose current state is 3 or higher. For a single position, the request is sent
     * whatever the state. For each server, doRegister is called before get.
     */
    protected void getEntriesFromGDS(int index, boolean bRegister) {
        if (ms_gdsServerList != null) {
            GlobalDirectoryThread gdsInstance = GlobalDirectoryThread
            .getInstance();
            if (gdsInstance != null) {
                RallavexGDSServer gds = null;
                if (index == 9999) { // all servers
                    if (ms_gdsServerList.size() > 0) {
                        for (int j = 0; j < ms_gdsServerList.size(); j++) {
                            gds = (RallavexGDSServer) ms_gdsServerList.get(j);
                            if (bRegister) {
                                gdsInstance.doRegister(gds);
                            }
                            if (gds.getCurrentState() >= 3) {
                                gdsInstance.get(gds);
                            }
                        }
                    }
                } else if (ms_gdsServerList.size() >= index) {
                    gds = (RallavexGDSServer) ms_gdsServerList.get(index);
                    if (bRegister) {
                        gdsInstance.doRegister(gds);
                    }
                    gdsInstance.get(gds);
                }
            }
        }
    }
    /**
     * Indexes 0 to 4 map to entries of DirectoryConstList.GAB_SERVERS; anything else gives null.
     */
    public String getBackupFileName(int index) {
        String fileName = null;
        if (index >= 0 && index < 5) {
            fileName = DirectoryConstList.GAB_SERVERS[index];
        }
        return fileName;
    }
    // Clears the global list of each server and repopulates the entries of
    // the current category
    public void resetGlobalList() {
        if (ms_gdsServerList != null && ms_gdsServerList.size() > 0) {
            for (int i = 0; i < ms_gdsServerList.size(); i++) {
                ((RallavexGDSServer) ms_gdsServerList.get(i)).resetGlobalList();
            }
            // The repopulate sits inside the same check, so it runs only when at least one server
            // exists.
            String currentCategory = DirectoryServiceManager.getInstance()
            .getCurrentCategoryStr();
            DirectoryServiceManager.getInstance().populateEntryList(
                    currentCategory, true);
        }
    }
    /**
     * Deletes the backup file for each position below the current server count, using the position
     * as the GAB_SERVERS index. Null or empty names are skipped.
     */
    private void removeBackups() {
        String fileName = null;
        for (int i = 0; i < this.getNumberOfServers(); i++) {
            fileName = this.getBackupFileName(i);
            if (fileName != null && fileName.length() > 0) {
                BigBadMama.deleteFile(fileName);
            }
        }
    }
    /**
     * Returns the id of the listed server bound to the screen slot, or -1 when none is. Callers
     * treat -1 as "not present" and use any other value as a list position.
     */
    private int isServerPresent(int serverIndex) {
        int rtrn = -1;
        if (ms_gdsServerList != null && ms_gdsServerList.size() > 0) {
            for (int i = 0; i < ms_gdsServerList.size(); i++) {
                if (serverIndex == ((RallavexGDSServer) ms_gdsServerList.get(i))
                .belongsToWhichIndexValueOnScreen()) {
                    rtrn = ((RallavexGDSServer) ms_gdsServerList.get(i))
                    .getServerId();
                    break;
                }
            }
        }
        return rtrn;
    }
    // Called from removeDuplicateServerAddresses() once a duplicate address
    // has been found; clears the URL config field that must not keep the
    // duplicate. Index values are in the range 0 through 4.
    private void doServerUpdate(String serverAddress, int duplicateIndexVal,
            int configIndexVal) {
        // Looks for a listed server whose URL equals the address ignoring case, skipping the
        // position equal to duplicateIndexVal. If one is found and enabled, the slot being edited
        // (configIndexVal) loses its URL and popup 30 is shown. If one is found but disabled, the
        // duplicate slot loses its URL without a popup. If none is found, or the list is empty,
        // the duplicate slot loses its URL and the popup is shown.
        if (serverAddress != null && serverAddress.length() > 0) {
            String configUrl = null;
            String configEnable = null;
            PVector configValues = null;
            if (ms_gdsServerList != null && ms_gdsServerList.size() > 0) {
                int i = 0;
                boolean exist = false;
                RallavexGDSServer gds = null;
                for (i = 0; i < ms_gdsServerList.size(); i++) {
                    gds = (RallavexGDSServer) ms_gdsServerList.get(i);
                    // if the server is already in list and it is of a different
                    // index value than the index value that was passed in
                    if (gds.getServerUrl().equalsIgnoreCase(serverAddress)
                            && i != duplicateIndexVal) {
                        exist = true;
                        break;
                    }
                }
                // if the server is already present in the list and if the
                // server is enabled then don't allow the server to be added
                // to the list
                if (exist) {
                    // gds still holds the matching server here, because the loop broke on it.
                    if (gds.isEnabled()) {
                        configValues = this.getConfigValues(configIndexVal);
                        if (configValues != null && configValues.size() > 1) {
                            configEnable = (String) configValues.get(0);
                            configUrl = (String) configValues.get(1);
                            DirectoryServiceManager.getInstance()
                            .showPopupMessage(
                                    30, null);
                            ConfigurationManager.getInstance().setConfigVar(
                                    configUrl, "", false);
                        }
                    } else {
                        configValues = this.getConfigValues(duplicateIndexVal);
                        if (configValues != null && configValues.size() > 1) {
                            configUrl = (String) configValues.get(1);
                            if (configValues != null && configValues.size() > 1) {
                                ConfigurationManager.getInstance().setConfigVar(
                                        configUrl, "", false);
                            }
                        }
                    }
                } else {
                    configValues = this.getConfigValues(duplicateIndexVal);
                    configUrl = (String) configValues.get(1);
                    DirectoryServiceManager.getInstance().showPopupMessage(
                            30, null);
                    ConfigurationManager.getInstance().setConfigVar(configUrl,
                            "", false);
                }
            } else {
                configValues = this.getConfigValues(duplicateIndexVal);
                configUrl = (String) configValues.get(1);
                DirectoryServiceManager.getInstance().showPopupMessage(
                        30, null);
                ConfigurationManager.getInstance().setConfigVar(configUrl, "",
                        false);
            }
        }
    }
    /**
     * Always returns a vector: [enabled key, URL key] for slots -1 to 4, with -1 meaning slot 0,
     * and an empty vector for any other value. Callers therefore check size() > 1 before reading
     * it.
     */
    private PVector getConfigValues(int index) {
        PVector values = new PVector(2);
        switch (index) {
            case -1:
            case 0:
                values.add("globaldirectoryenabled");
                values.add("globaldirectoryurl");
                break;
            case 1:
                values.add("globaldirectoryenabled1");
                values.add("globaldirectoryurl1");
                break;
            case 2:
                values.add("globaldirectoryenabled2");
                values.add("globaldirectoryurl2");
                break;
            case 3:
                values.add("globaldirectoryenabled3");
                values.add("globaldirectoryurl3");
                break;
            case 4:
                values.add("globaldirectoryenabled4");
                values.add("globaldirectoryurl4");
                break;
        }
        return values;
    }
    /**
     * Walks the five URL keys in slot order. The first slot holding an address keeps it, and each
     * later slot with the same text is a duplicate. contains compares exactly, so the check is
     * case-sensitive. Example: slots 0 and 2 set to the same address give a duplicate at slot 2;
     * at startup slot 2's URL is simply blanked, and during an edit doServerUpdate decides which
     * slot to blank. Duplicates are not added to serverAddresses, so three equal slots give two
     * duplicates, each handled in turn.
     */
    private void removeDuplicateServerAddresses(int configIndexVal,
            boolean duringStartup) {
        String[] urls =
        {
            "globaldirectoryurl",
            "globaldirectoryurl1",
            "globaldirectoryurl2",
            "globaldirectoryurl3",
            "globaldirectoryurl4" };
        int duplicateAddressIndex = -1;
        String serverAddress = null;
        String duplicateServerAddress = null;
        PVector serverAddresses = new PVector(urls.length);
        for (int index = 0; index < urls.length; index++) {
            serverAddress = ConfigurationManager.getInstance().getConfigVar(
                    urls[index]);
            if (serverAddress != null && serverAddress.length() > 0) {
                if (!serverAddresses.contains(serverAddress)) {
                    serverAddresses.add(serverAddress);
                } else {
                    // found a duplicate.
                    duplicateAddressIndex = index;
                    duplicateServerAddress = serverAddress;
                    // we do not need to go through this call if we're in the
                    // step of initializing everything
                    if (!duringStartup) {
                        doServerUpdate(duplicateServerAddress,
                                duplicateAddressIndex, configIndexVal);
                    } else // just set the server address whose value is a
                        // duplicate to blank
                    {
                        ConfigurationManager.getInstance().setConfigVar(
                                urls[index], "", false);
                    }
                }
            }
        }
    }
    private void updateServer(String configVar, String value) {
    }
    /**
     * Does nothing unless both type and value are non-empty. For every listed server, the key is
     * compared, ignoring case, with the enabled, URL and password keys of that server's own slot,
     * so a change reaches only the server bound to the slot it names. A URL change is also passed
     * to SystemSetting for that slot. A negative slot is skipped; a slot above 4 would index past
     * the five-entry arrays.
     */
    private void updateServerVariables(String type, String value) {
        RallavexGDSServer gds = null;
        if (type != null && type.length() > 0 && value != null
                && value.length() > 0) {
            String[] password =
            {
                "globaldirectoryurlsp",
                "globaldirectoryurlsp1",
                "globaldirectoryurlsp2",
                "globaldirectoryurlsp3",
                "globaldirectoryurlsp4" };
            String[] enabled =
            {
                "globaldirectoryenabled",
                "globaldirectoryenabled1",
                "globaldirectoryenabled2",
                "globaldirectoryenabled3",
                "globaldirectoryenabled4" };
            String[] urls =
            {
                "globaldirectoryurl",
                "globaldirectoryurl1",
                "globaldirectoryurl2",
                "globaldirectoryurl3",
                "globaldirectoryurl4" };
            if (ms_gdsServerList != null) {
                int screenIndexValue = -1;
                for (int i = 0; i < ms_gdsServerList.size(); i++) {
                    gds = (RallavexGDSServer) ms_gdsServerList.get(i);
                    if (gds != null) {
                        screenIndexValue = gds
                        .belongsToWhichIndexValueOnScreen();
                        if (screenIndexValue >= 0) {
                            if (type.equalsIgnoreCase(enabled[screenIndexValue])) {
                                gds.setEnableValue(value);
                            } else if (type
                                    .equalsIgnoreCase(urls[screenIndexValue])) {
                                gds.setServerUrl(value);
                                SystemSetting.setGDSServerAddress(
                                        screenIndexValue, gds.getServerUrl());
                            } else if (type
                                    .equalsIgnoreCase(password[screenIndexValue])) {
                                gds.setPasswordValue(value);
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Identifier 19 carries a configuration change: the key name is in parameter 0 and the new
     * value in parameter 1. With fewer than two parameters, both stay null and nothing happens.
     */
    public void update(Message msg) {
        Enumeration e = null;
        String messageType = null;
        String messageParam1 = null;
        DirectoryService service = null;
        GlobalDirectoryThread gdsInstance = GlobalDirectoryThread
        .getInstance();
        if (null != msg) {
            switch (msg.getIdentifier()) {
                case 19:
                    if (msg.parameterCount() > 1) {
                        messageType = msg.parameterAt(0);
                        messageParam1 = msg.parameterAt(1);
                    }
                    if (messageType != null) {
                        // The password prefix must be tested first: every globaldirectoryurlsp key
                        // also starts with globaldirectoryurl and would otherwise fall into the
                        // URL branch.
                        if (messageType
                                .startsWith("globaldirectoryurlsp")) {
                            this.updateServer(messageType, null);
                            this.updateServerVariables(messageType,
                                    messageParam1);
                        }
                        // don't let multiple fields of the same URL to be edited
                        else if (messageType
                                .startsWith("globaldirectoryurl")) {
                            // The last character gives the slot. The unsuffixed key ends in a
                            // letter, so digit() returns -1, which maps to slot 0;
                            // globaldirectoryurl3 gives 3. Other digits pass through unchanged.
                            char ch = messageType.charAt(messageType.length() - 1);
                            int num = Character.digit(ch, 10);
                            if ((num > 0 && num < 5) || num == -1) {
                                if (num == -1) {
                                    num = 0;
                                }
                            }
                            // go through the duplicate checking routine
                            // during edit and remove the duplicate
                            // GDS addresses
                            this.removeDuplicateServerAddresses(num, false);
                            this.updateServer(messageType, messageParam1);
                        }
                        // the enable checkbox gets changed
                        else if (messageType
                                .startsWith("globaldirectoryenabled")) {
                            // The key and the new value go to handleGDSRegistrationChange, which
                            // adds or removes the server and then updates its stored flag.
                            handleGDSRegistrationChange(messageType,
                                    messageParam1);
                        } else if (messageType
                                .equalsIgnoreCase("displayglobaladdress")) {
                            if (messageParam1 != null) {
                                // Only the exact text False turns the display off. Any other
                                // non-null value turns it on again: missing timers are subscribed
                                // and entries are fetched from all servers without registering
                                // again.
                                if (messageParam1.equals("False")) {
                                    // we are no longer displaying the global
                                    // address so kill off the timers
                                    this.unSubscribeTimers(0); // keeps only
                                    // the status
                                    // timer
                                    this.resetGlobalList();
                                } else {
                                    this.subscribeTimers();
                                    this.getEntriesFromGDS(
                                            9999,
                                            false);
                                }
                            }
                        } else if (messageType
                                .equalsIgnoreCase("registersystemonpowerup")
                                || messageType.equalsIgnoreCase("isdnh320enable")) {
                            // re-register with all servers and fetch their
                            // entries
                            this.getEntriesFromGDS(
                                    9999, true);
                        } else if (messageType.equalsIgnoreCase("gdsbackup")) {
                            // The value is read back from ConfigurationManager rather than taken
                            // from messageParam1.
                            this
                            .handleGDSBackupChange(ConfigurationManager
                                    .getInstance().getConfigVarBoolean(
                            "gdsbackup"));
                        } else if (messageType.equalsIgnoreCase("gabipaddress")) {
                            // A change of gabipaddress triggers registration and a refetch only
                            // while connected to the LAN.
                            if (SystemSetting.isConnectedToLAN()) {
                                this.getEntriesFromGDS(
                                        9999,
                                        true);
                            }
                        }
                    }
                    break;
                case 23:
                    // Only the connAdded and connDeleted actions trigger presenceChange. Other
                    // actions, and messages without parameters, are ignored.
                    if (msg.parameterCount() > 0) {
                        String strAction = msg.parameterAt(0);
                        if (strAction.equals("connAdded")
                                || strAction.equals("connDeleted")) {
                            this.presenceChange();
                        }
                    }
                    break;
                case 28:
                    this.processGatekeeperMsg(msg);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Decides for one server whether the timer that fired is due, by comparing the time since that
     * server's last matching event with a wait. List updates wait LIST_UPDATE_WAIT, or 1,800,000
     * ms (30 minutes) while the system is asleep. Status updates wait STATUS_UPDATE_WAIT.
     * Reconnects wait the server's own reconnect time. Example: a last list update 25 minutes ago
     * is due when awake (25 >= 20) but not when asleep (25 < 30). An index matching none of the
     * three timer ids gives false.
     */
    private boolean shouldServeTheServer(RallavexGDSServer gds, int index) {
        boolean bRC = false;
        Calendar cal = null;
        Date date = null;
        long currentTime = 0L;
        long diff = 0L;
        if (gds != null) {
            cal = Calendar.getInstance();
            date = cal.getTime();
            currentTime = date.getTime();
            if (index == this.m_updateListTimerID) {
                diff = currentTime - gds.getLastListUpdateTime();
                if (SystemSetting.isSystemAsleep()) {
                    if (diff >= 1800000L) { // 30 minutes
                        bRC = true;
                    }
                } else {
                    if (diff >= LIST_UPDATE_WAIT) {
                        bRC = true;
                    }
                }
            } else if (index == this.m_updateStatusTimerID) {
                diff = currentTime - gds.getLastStatusUpdateTime();
                if (diff >= STATUS_UPDATE_WAIT) {
                    bRC = true;
                }
            } else if (index == this.m_updateConnectTimerID) {
                // A server whose last attempt time and wait time are both 0, as update(int) sets
                // them in state 4, is always due, because diff is then the whole current time.
                diff = currentTime - gds.getLastConnectionAttempt();
                if (diff >= gds.getReconnectWaitTime()) {
                    bRC = true;
                }
            }
        }
        return bRC;
    }
    /**
     * Called with a timer id. For every server that is due and whose slot is enabled in the
     * configuration right now, the list timer calls get, the status timer calls stat with an empty
     * string, and the connect timer may reconnect. The return value is always true.
     */
    public boolean update(int nIndex) {
        RallavexGDSServer gds = null;
        GlobalDirectoryThread gdsThreadInstance = GlobalDirectoryThread
        .getInstance();
        if (ms_gdsServerList != null && gdsThreadInstance != null) {
            if (ms_gdsServerList != null && ms_gdsServerList.size() > 0) {
                // Each server is judged on its own timestamps, so one tick can serve some servers
                // and skip others.
                for (int i = 0; i < ms_gdsServerList.size(); i++) {
                    gds = (RallavexGDSServer) ms_gdsServerList.get(i);
                    if (gds != null) {
                        if (this.shouldServeTheServer(gds, nIndex)) {
                            if (this.isEnabledChecked(gds
                                    .belongsToWhichIndexValueOnScreen())) {
                                if (nIndex == this.m_updateListTimerID) {
                                    gdsThreadInstance.get(gds);
                                } else if (nIndex == this.m_updateStatusTimerID) {
                                    gdsThreadInstance.stat(gds, "");
                                } else if (nIndex == this.m_updateConnectTimerID) {
                                    // A reconnect is tried only in state 0 after at least one
                                    // failure. The attempt time is stamped afterwards, so
                                    // shouldServeTheServer waits the reconnect time before the
                                    // next try. State 4 clears both values.
                                    if (gds.getCurrentState() == 0
                                            && gds.getFailureCount() > 0) {
                                        gds.reconnectServer();
                                        gdsThreadInstance.get(gds);
                                        Calendar cal = Calendar.getInstance();
                                        long currentTime = cal.getTime()
                                        .getTime();
                                        gds.setLastConnectionAttempt(currentTime);
                                    } else if (gds.getCurrentState() == 4) {
                                        gds.setLastConnectionAttempt(0L);
                                        gds.setReconnectWaitTime(0L);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }
    /**
     * Service 1 from DirectoryServiceManager is used as a GlobalDirectory holding the shared entry
     * total. Each server's list size is subtracted from that total first; when fillFullEntryInfo
     * is true, the fill step then adds one back for each entry it completes, so the total is
     * rebuilt from the filled entries. The fill must run before removeBackup, because it reads the
     * very file being removed.
     */
    public void removeAllBackupFiles(boolean fillFullEntryInfo) {
        RallavexGDSServer gds = null;
        DirectoryService ds = null;
        if (ms_gdsServerList != null && ms_gdsServerList.size() > 0) {
            ds = DirectoryServiceManager.getInstance().getService(1);
            if (ds != null) {
                for (int j = 0; j < ms_gdsServerList.size(); j++) {
                    gds = (RallavexGDSServer) ms_gdsServerList.get(j);
                    ((GlobalDirectory) ds).decrementTotalGlobalDirectoryEntryCount(gds
                            .getGlobalListSize());
                    if (fillFullEntryInfo) {
                        fillCachedEntriesWithAllInformationFromFile(gds);
                    }
                    gds.removeBackup();
                }
                if (fillFullEntryInfo) {
                    // do a repopulate, so that the correct interface items are
                    // pulled into the screen
                    String currentCategory = DirectoryServiceManager
                    .getInstance().getCurrentCategoryStr();
                    DirectoryServiceManager.getInstance().populateEntryList(
                            currentCategory, true);
                }
            }
        }
    }
    // fill up the directory entries in the GDS server's global list with the
    // full info taken from the gds server's back up file. This is done when
    // file back up gets disabled and the cache does not have the full info.
    private void fillCachedEntriesWithAllInformationFromFile(RallavexGDSServer gds) {
        if (gds != null) {
            PHashtable globalList = gds.getGlobalList();
            if (globalList != null) {
                PVector fileContents = gds.readBackupFile(gds
                        .getBackupFileName(), true);
                // entire file is
                // returned
                Enumeration e = globalList.elements();
                if (e != null) {
                    int lineNumber = -1;
                    String entryStr = null;
                    GlobalDirectoryEntry de = null;
                    GlobalDirectoryEntry newGDE = null;
                    DirectoryService ds = DirectoryServiceManager.getInstance()
                    .getService(1);
                    if (ds != null) {
                        while (e.hasMoreElements()) {
                            de = (GlobalDirectoryEntry) e.nextElement();
                            if (de != null) {
                                // Entries are filled while the shared total is below
                                // MAX_NUMBER_GLOBAL_ENTRIES. Once the total reaches the cap, each
                                // remaining entry of this server is deleted from its global list
                                // through the directory thread. Entries without a line number, or
                                // whose line does not contain their id, are neither counted nor
                                // deleted.
                                if (((GlobalDirectory) ds)
                                        .getTotalGlobalDirectoryEntryCount() < DirectoryConstList.MAX_NUMBER_GLOBAL_ENTRIES) {
                                    lineNumber = de.getLineNumber();
                                    if (lineNumber >= 0) {
                                        if (fileContents != null
                                                && fileContents.size() > lineNumber) {
                                            entryStr = (String) fileContents
                                            .get(lineNumber);
                                            if (entryStr.indexOf(de.getUniqueID()) > 0) {
                                                newGDE = new GlobalDirectoryEntry(
                                                        entryStr,
                                                        3);
                                                de.setAddressType(newGDE
                                                        .getAddressType());
                                                // The status is rebuilt from the parsed status,
                                                // "::", a fixed host-and-port literal, and the
                                                // unique id in parentheses.
                                                String status
                                                        = new StringBuffer().append
                                                        (newGDE.getStatusString()).append
                                                        ("::").append
                                                        ("localhost:9090").append
                                                        ("(").append
                                                        (de.getUniqueID()).append
                                                        (")").toString();
                                                de.setStatus(status);
                                                de.setPOTS(newGDE.getPOTS());
                                                de.setISDNSpeed(newGDE
                                                        .getISDNSpeed());
                                                de.setISDNCountryCode(newGDE
                                                        .getISDNCountryCode());
                                                de.setISDNAreaCode(newGDE
                                                        .getISDNAreaCode());
                                                de.setISDNNumberA(newGDE
                                                        .getISDNNumberA());
                                                de.setISDNNumberB(newGDE
                                                        .getISDNNumberB());
                                                de.setISDNExtension(newGDE
                                                        .getISDNExtension());
                                                de.setIPSpeed(newGDE.getIPSpeed());
                                                de.setE164(newGDE.getE164());
                                                de.setIPAddress(newGDE
                                                        .getIPAddress());
                                                de.setIPExtension(newGDE
                                                        .getIPExtension());
                                                // After copying, the entry is marked as holding full
                                                // info and its line number is set to -1. Later
                                                // lookups then return it directly instead of reading
                                                // the backup file, which removeAllBackupFiles
                                                // deletes right after this.
                                                de.setFullInfoAvailable(true);
                                                de.setLineNumber( -1);
                                                newGDE = null;
                                                ((GlobalDirectory) ds)
                                                .incrementTotalGlobalDirectoryEntryCount(1);
                                            }
                                        }
                                    }
                                } else {
                                    // the global list has reached the max
                                    // number of entries allowed, so start
                                    // deleting entries from the global list
                                    GlobalDirectoryThread.getInstance()
                                    .deleteEntryFromGlobalList(de, gds, false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    public boolean isGDSBackupEnabled() {
        return m_gdsBackupEnabled;
    }
    private void handleGDSRegistrationChange(String serverAddressIndex,
            String state) {
        // the last character of the config name is the screen index; no digit
        // means index 0
        char ch = serverAddressIndex.charAt(serverAddressIndex.length() - 1);
        int num = Character.digit(ch, 10);
        // Keys ending in 0 or in a digit above 4 skip the add and remove step, but still reach
        // updateServerVariables at the end.
        if ((num > 0 && num < 5) || num == -1) {
            if (num == -1) {
                num = 0;
            }
            if (state != null) {
                String sServerIPAddress = this
                .getPreviousServerAddressFromScreenIndex(num);
                // Turning a slot off removes a server only if a listed server is bound to that
                // slot. Turning it on uses the URL the configuration holds now, and that URL must
                // pass BigBadMama.validIPAddress, otherwise nothing is added.
                if (state.equals("False")) {
                    if (!sServerIPAddress.equals("")) {
                        removeServer(num);
                    }
                } else {
                    sServerIPAddress = this
                    .getCurrentServerAddressFromScreenIndex(num);
                    if (!sServerIPAddress.equals("")) {
                        if (BigBadMama.validIPAddress(sServerIPAddress)) {
                            // we only want to allow adding a new GDS address
                            // when there is not an existing
                            // request another GDS server in the queue
                            if (ConfigurationManager.getInstance()
                                    .isOtherGDSChangeInProgress()) {
                                // An addition is deferred only when another change is flagged as
                                // in progress and the directory thread still has queued requests.
                                // It is recorded as two entries, the address and then the slot as
                                // text. If the flag is set but the queue is empty, the server is
                                // added at once.
                                if ((GlobalDirectoryThread.getInstance()
                                        .getGDSRequestQueue() != null)
                                        && (GlobalDirectoryThread.getInstance()
                                        .getGDSRequestQueue().size() > 0)) {
                                    if (m_pendingServerAddInfo == null) {
                                        m_pendingServerAddInfo = new PVector(2);
                                    }
                                    m_pendingServerAddInfo.add(sServerIPAddress);
                                    m_pendingServerAddInfo.add(String
                                            .valueOf(num));
                                } else {
                                    addServer(sServerIPAddress, num);
                                }
                            } else {
                                addServer(sServerIPAddress, num);
                            }
                        } // end of if(BigBadMama.validIPAddress())
                    }
                }
            }
        }
        // Runs for every key and state, the off case included, so the server bound to the slot
        // gets the new enabled value. With a null state it does nothing.
        updateServerVariables(serverAddressIndex, state);
    }
    /**
     * Turning backup on either makes every server write its backup file and repopulate its list
     * from that file, or, when re-registration is needed, sets each server's enabled key to False
     * and records its slot and URL for reEnable. Turning backup off lowers the cap to 1000 and
     * removes the files after copying their details into memory.
     */
    private void handleGDSBackupChange(boolean enabled) {
        boolean needToReregister = false;
        if (enabled) {
            DirectoryService ds = DirectoryServiceManager.getInstance()
            .getService(1);
            // if the max number of GDS entries is stored, the servers need
            // to re-register so that the full entry info can be received
            if (ds != null) {
                // The test uses the cap in force before it is raised to 4000 a few lines below, so
                // this order matters: raising the cap first would make the equality fail. Example:
                // a total of 1000 with a cap of 1000 leads to re-registration, while a total of
                // 999 leads to writing backup files.
                if (((GlobalDirectory) ds)
                        .getTotalGlobalDirectoryEntryCount()
                        == DirectoryConstList.MAX_NUMBER_GLOBAL_ENTRIES) {
                    needToReregister = true;
                }
            }
            DirectoryConstList.MAX_NUMBER_GLOBAL_ENTRIES = 4000;
            m_gdsBackupEnabled = true;
            RallavexGDSServer gds = null;
            if (ms_gdsServerList.size() > 0) {
                Message message = null;
                PVector configValues = null;
                String configEnable = null;
                String[] strData = new String[2];
                for (int j = 0; j < ms_gdsServerList.size(); j++) {
                    gds = (RallavexGDSServer) ms_gdsServerList.get(j);
                    if (!needToReregister) {
                        GlobalDirectoryThread.getInstance()
                        .doWriteBackupFile(gds);
                        // populate the global list from the backup file
                        GlobalDirectoryThread.getInstance()
                        .doPopulateListFromFile(gds);
                    } else {
                        // mark the GDS server to be enabled and reserve its url
                        // to identify once the registration has been completed
                        m_needsToBeEnabled.put(new Integer(gds
                                .belongsToWhichIndexValueOnScreen()), gds
                                .getServerUrl());
                        configValues = this.getConfigValues(gds
                                .belongsToWhichIndexValueOnScreen());
                        if (configValues != null && configValues.size() > 1) {
                            configEnable = (String) configValues.get(0);
                            ConfigurationManager.getInstance().setConfigVar(
                                    configEnable, "False", false);
                        }
                    }
                }
            }
        } else {
            DirectoryConstList.MAX_NUMBER_GLOBAL_ENTRIES = 1000;
            m_gdsBackupEnabled = false;
            // Remove the back-up file(s) from the hard drive
            this.removeAllBackupFiles(true);
        }
    }
    /**
     * Unlike the list timer, asks every server whose slot is enabled in the configuration for its
     * list at once, without checking when its last update was.
     */
    public void getGDSChanges() {
        Trace.traceInfo(this, "Getting changes from GDS servers...");
        RallavexGDSServer gds = null;
        GlobalDirectoryThread gdsThreadInstance = GlobalDirectoryThread
        .getInstance();
        if (ms_gdsServerList != null && gdsThreadInstance != null) {
            if (ms_gdsServerList != null && ms_gdsServerList.size() > 0) {
                for (int i = 0; i < ms_gdsServerList.size(); i++) {
                    gds = (RallavexGDSServer) ms_gdsServerList.get(i);
                    if (gds != null) {
                        if (this.isEnabledChecked(gds
                                .belongsToWhichIndexValueOnScreen())) {
                            gdsThreadInstance.get(gds);
                        }
                    }
                }
            }
        }
    }
    /**
     * Sets the slot's enabled key back to True only when the URL remembered for that slot equals
     * serverAddress, ignoring case. The marker is then removed, so a second call for the same slot
     * does nothing. A different URL leaves the marker in place.
     */
    public void reEnable(int index, String serverAddress) {
        if (m_needsToBeEnabled != null && m_needsToBeEnabled.size() > 0) {
            String value = (String) m_needsToBeEnabled
            .get(new Integer(index));
            if (value != null && value.length() > 0) {
                // looks like the same URL of a disabled GDS server is getting
                // re-registered so clear it out and re-enable
                if (value.equalsIgnoreCase(serverAddress)) {
                    m_needsToBeEnabled.remove(new Integer(index));
                    PVector configValues = this.getConfigValues(index);
                    if (configValues != null && configValues.size() > 1) {
                        String configEnable = (String) configValues.get(0);
                        ConfigurationManager.getInstance().setConfigVar(
                                configEnable, "True", false);
                    }
                }
            }
        }
    }
    /**
     * Returns the shared vector itself, or null when nothing is deferred. Its entries come in
     * pairs: the address, then the slot as text.
     */
    public PVector getPendingServerAddInfo() {
        return m_pendingServerAddInfo;
    }
    /**
     * Passing null discards all deferred additions.
     */
    public void setPendingServerAddInfo(PVector vector) {
        m_pendingServerAddInfo = vector;
    }
    /**
     * Acts only when DeviceManager returns a device for 3. A state message needs at least five
     * parameters, with parameters 1 to 3 (server id, client state, server address) non-empty. A
     * registered, unregistered or rejected state, in any letter case, registers with every GDS
     * server again and fetches their entries.
     */
    private void processGatekeeperMsg(Message aMessage) {
        int tempMsgParamCount = 0;
        String tempMsgType = null;
        String tempGatekeeperServerID = null;
        String tempGatekeeperServerIPAddress = null;
        String tempGatekeeperClientState = null;
        GatekeeperDevice gatekeeperDevice = (GatekeeperDevice) DeviceManager
        .getInstance().getDevice(3);
        if (gatekeeperDevice != null) {
            if (aMessage == null) {
                return;
            }
            tempMsgParamCount = aMessage.parameterCount();
            tempMsgType = aMessage.parameterAt(0);
            if (tempMsgType == null) {
                return;
            }
            if (tempMsgType.equalsIgnoreCase("state")
                    && (tempMsgParamCount >= 5)) {
                tempGatekeeperServerID = aMessage.parameterAt(1);
                tempGatekeeperClientState = aMessage.parameterAt(2);
                tempGatekeeperServerIPAddress = aMessage.parameterAt(3);
                if ((tempGatekeeperServerID != null)
                        && (tempGatekeeperServerID.length() > 0)
                        && (tempGatekeeperClientState != null)
                        && (tempGatekeeperClientState.length() > 0)
                        && (tempGatekeeperServerIPAddress != null)
                        && (tempGatekeeperServerIPAddress.length() > 0)) {
                    if ((tempGatekeeperClientState
                            .equalsIgnoreCase("registered")
                            || tempGatekeeperClientState
                            .equalsIgnoreCase("unregistered")
                            || tempGatekeeperClientState
                            .equalsIgnoreCase("rejected"))) {
                        this.getEntriesFromGDS(
                                9999, true);
                    }
                }
            }
        }
    }
}
