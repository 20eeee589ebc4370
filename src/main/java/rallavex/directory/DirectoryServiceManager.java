/*
 * Coordinates the address book. It builds the list of directory services (global, Rallavex global,
 * optional Yahoo, Microsoft LCS and local), reacts to message-bus events, and offers lookup,
 * duplicate detection, CSV import and popup helpers on top of them. Callers reach it through
 * getInstance and must run initialize before anything that calls getService, because initialize
 * fills m_directoryServices and subscribes to messages. Shared state lives in m_entryListData:
 * populateEntryList refills it for a category, and the duplicate checks point it at other
 * categories for a while and then restore the previous one. Saving a caller-ID entry runs as a
 * message loop: a type 38 message or the confirmation popup leads to a "SAVE_ENTRY" message, and
 * case 9 handles it by adding the stored m_currentCallerIDInfo to the local directory. CSV import
 * splits each record with quote handling, maps 57 or 79 fields onto a LocalDirectoryEntry, and
 * then adds or updates that entry.
 */
package rallavex.directory;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import rallavex.conference.ErrorHandler;
import rallavex.configuration.ConfigurationChoice;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.CallType;
import rallavex.constants.ConnectionType;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.PopupScreenData;
import rallavex.constants.SystemSetting;
import rallavex.directory.global.DirectoryDwnldThread;
import rallavex.directory.global.GlobalDirectory;
import rallavex.directory.global.GlobalDirectoryEntry;
import rallavex.directory.global.GlobalDirectoryThread;
import rallavex.directory.global.MicrosoftLCSGlobalDirectory;
import rallavex.directory.global.NortelGlobalDirectory;
import rallavex.directory.global.RallavexGlobalDirectory;
import rallavex.directory.global.YahooGlobalDirectory;
import rallavex.directory.local.LocalDirectory;
import rallavex.directory.local.LocalDirectoryEntry;
import rallavex.interfaces.IDirectoryDownloadStat;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageException;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.util.BigBadMama;
import rallavex.util.DirectoryEntryInfo;
import rallavex.util.FileAccess;
import rallavex.util.ListSource;
import rallavex.util.PVector;
import rallavex.util.PrintfFormat;
import rallavex.util.QuickSort;
import rallavex.util.QuickSortComparator;
import rallavex.util.trace.Trace;

/******************************************************************************************
 * Directory Service
 ******************************************************************************************/
public final class DirectoryServiceManager implements IMessageListener
{

    /**
     * Created lazily in getInstance. Every caller that goes through getInstance shares this one
     * object, with its entry list and pending caller-ID state.
     */
    private static DirectoryServiceManager                      ms_theInstance = null;
    private final static boolean        DEBUG_OUTPUT                    = false;
    /**
     * Used only as the initial capacity of the service Vector, which then grows by one per extra
     * element, so adding more than five services does not fail.
     */
    private final static int            MAX_DIRECTORY_SERVICES        = 5;

    /**
     * Filled by initialize in a fixed order. getService returns the first element whose
     * getServiceType matches, so the order decides which of two same-type services wins. It is
     * null until initialize runs.
     */
    private Vector        m_directoryServices;
    /**
     * The one list that the UI and the duplicate checks read. populateEntryList creates it lazily
     * and refills it for a category, so any method that switches categories also changes what
     * other callers see.
     */
    private DirectoryListData           m_entryListData                = null;
    /**
     * Set by a type 38 "RecentCallsSave" message or by popup case 2, then used and cleared by
     * saveCallerIDEntry. The two sides share the entry only through this field and the message
     * bus.
     */
    private DirectoryEntryInfo           m_currentCallerIDInfo        = null;
    private PVector                     m_countryCodeList            = null;
    private int                         m_numberOfServices            = 0;
    /**
     * Text appended after the translated prefix in popup case 5. That case resets it to an empty
     * string once the popup is posted.
     */
    private String                      m_strErrorText                = "";
    /**
     * Raw configuration string that update compares with "True", ignoring case. It is set by
     * initialize and kept current by identifier 19 config-update messages.
     */
    private String                         m_allowAddrBookEdit            = null;
    private boolean m_bDownloadThreadStarted = false;
    /**
     * Marks that the pending save started on the recent-calls screen, so saveCallerIDEntry shows
     * popup 24 when the entry already exists. It is cleared after that popup.
     */
    private boolean m_bSaveEntryFromRecentCall = false;
    /**
     * Holds the last non-empty value passed to setCurrentEntryName, with its first letter
     * capitalized. It stays empty until such a name is set.
     */
    private String m_strLastSelectedEntry = "";
    private int m_numberOfYahooEntriesInMPCall = 0;
    private boolean m_bMPCallWithYahooEntriesInProgress = false;
    /**
     * Changed only while YAHOO_ENABLED is true; otherwise it stays true whatever the configuration
     * says.
     */
    private boolean m_bSystemStartsWithYahooEnabled = true;
    private int m_numberOfMicrosoftLCSEntriesInMPCall = 0;
    private boolean m_bMPCallWithMicrosoftLCSEntriesInProgress = false;
    private boolean m_bShowDirectoryInfo = false;
   /**
    * Public and mutable. It must be set before initialize, because there it decides whether a
    * YahooGlobalDirectory is created and whether "yahooenabled" is read.
    */
   public static boolean YAHOO_ENABLED = false;


    /**
     * Synchronized so that two threads racing on first use cannot create two managers. Later calls
     * return the stored instance without building anything.
     */
    public static synchronized DirectoryServiceManager getInstance()
    {
        if(ms_theInstance == null)
        {
            ms_theInstance = new DirectoryServiceManager();
        }

        return ms_theInstance;
    }


    /**
     * Returns the configuration variable, or an empty string if it is not set.
     */
    public static final  String getConfigVar(String config)
    {
        // Callers such as update call equals directly on the result, which relies on this method
        // never returning null.
        String rtrn  = ConfigurationManager.getInstance().getConfigVar(config);

        if (rtrn != null)
        {
            return rtrn;
        }
        return "";
    }


    /**
     * This method will subscribe for the messages handled by this manager.
     *
     */
    public void doSubscribe()
    {
        // These subscriptions must stay in step with doUnsubscribe. A subscription added here
        // without its counterpart keeps this manager receiving messages after removeAll.
        MessageRegistrar.getInstance().subscribe(2, 9, this);

        // Config updates for these two names arrive in update as identifier 19 messages, with the
        // variable name as the first parameter and the new value as the second.
        MessageRegistrar.getInstance().subscribeConfigUpdate("allowaddrebkedit", this);
        MessageRegistrar.getInstance().subscribeConfigUpdate("showdirectoryinfo", this);

        MessageRegistrar.getInstance().subscribe(4, 22, this);

        MessageRegistrar.getInstance().subscribe(7, this);
    }


    /**
     * This method will unsubscribe the messages handled by this manager.
     *
     */
    public void doUnsubscribe()
    {
        MessageRegistrar.getInstance().unsubscribeConfigUpdate("allowaddrebkedit", this);
        MessageRegistrar.getInstance().unsubscribeConfigUpdate("showdirectoryinfo", this);

        MessageRegistrar.getInstance().unsubscribe(2, 9, this);
        MessageRegistrar.getInstance().unsubscribe(4, 22, this);

        MessageRegistrar.getInstance().unsubscribe(7, this);
    }


    /**
     * This method will receive the messages. Based on the message will perform various operations.
     * @param Message
     */
    public void update(Message msg)
    {
        Enumeration    e                    = null;
        String        messageType            = null;
        String        messageParam1        = null;
        DirectoryService ds = null;
         // Only case 34 uses this; when the thread singleton is null, that case does nothing.
         GlobalDirectoryThread gdsInstance   = GlobalDirectoryThread.getInstance();

        if(null != msg)
        {
            // Each case handles one message identifier. Unlisted identifiers fall to default and
            // are ignored, and a null message is ignored entirely.
            switch(msg.getIdentifier())
            {
            case 9:

                // Parameter 0 selects the action. The presence string at STR_PRESENCES[3] shows
                // popup 5. "SAVE_ENTRY", posted by case 38 or by the YES button of popup 2, saves
                // the pending caller-ID entry. The empty parameter sent by the NO button matches
                // neither and does nothing.
                if (msg.parameterCount() > 0)
                    messageParam1 = msg.parameterAt(0);
                if(messageParam1 != null)
                {
                    if( messageParam1.equals( DirectoryConstList.STR_PRESENCES[3] ) )
                    {
                        showPopupMessage(5, null);
                    }
                      else if(messageParam1.equals("SAVE_ENTRY"))
                    {
                          // saveCallerIDEntry creates the message to save the current caller ID info to the address book.
                       saveCallerIDEntry();
                    }
                }
                break;

            case 19:
                // Parameter 0 names the configuration variable and parameter 1 carries its value.
                // A message with fewer than two parameters is ignored.
                if (msg.parameterCount() > 1)
                {
                    messageType = msg.parameterAt(0);
                    messageParam1 = msg.parameterAt(1);

                    if(messageType.equalsIgnoreCase("allowaddrebkedit"))
                    {
                        m_allowAddrBookEdit = messageParam1;
                    }
                       else if(messageType.equalsIgnoreCase("showdirectoryinfo"))
                       {
                             // This prefix test is case-sensitive: "True" or "T" turns the flag
                             // on, while "true" or "false" turn it off.
                             if(messageParam1.startsWith("T"))
                             {
                                   m_bShowDirectoryInfo = true;
                             }
                             else
                             {
                                   m_bShowDirectoryInfo = false;
                             }
                       }
                }
                break;

            case 22:
                    // Only the choice file named "category", matched ignoring case, refreshes the
                    // category list. Null, empty or other names are ignored.
                    String choiceFileName = msg.parameterAt(0);

                    if(choiceFileName != null && choiceFileName.length() > 0)
                    {
                    if(choiceFileName.equalsIgnoreCase("category"))
                        {
                            // needs to update the category list
                            updateCategoryList();
                        }
                }
                break;

              case 33:
                    // Reloads the local list from scratch and switches the view to all categories;
                    // see refreshLocalDirectory.
                    refreshLocalDirectory();
                      break;

            case 34:
                if(gdsInstance != null)
                    {
                    gdsInstance.get(null);
                }
                break;

              case 37:
                // Updates the payload in place instead of answering with a new message. When
                // entryExists finds a matching IP or ISDN entry, that entry's name replaces the
                // payload name and the in-directory flag is set; otherwise the flag is cleared.
                // The sender reads the result from the same object.
                DirectoryEntryInfo saveInfo = (DirectoryEntryInfo)msg.getPayload();
                if(saveInfo != null)
                {
                      String name = entryExists(saveInfo);
                      if(name != null)
                      {
                          saveInfo.setName(name);
                          saveInfo.setInDirectory(true);
                      }
                      else
                            saveInfo.setInDirectory(false);
                }

                break;

            case 38:
                // With the parameter "RecentCallsSave", the payload becomes the pending caller-ID
                // entry and a 2/9 "SAVE_ENTRY" message is posted, so the save happens later, when
                // case 9 handles that message. Without a parameter, popup 2 asks the user first,
                // but only when the edit permission equals "True" ignoring case and
                // "addressbookaddconfirm" is exactly "True".
                if (msg.parameterCount() > 0)
                    messageParam1 = msg.parameterAt(0);

                if (messageParam1 != null && messageParam1.length() > 0 )
                {
                    if(messageParam1.equals("RecentCallsSave"))
                    {
                        m_bSaveEntryFromRecentCall = true;
                        m_currentCallerIDInfo = (DirectoryEntryInfo)msg.getPayload();
                        // Reassigns the local msg; the received message is not used after this
                        // point.
                        msg = MessageFactory.getInstance().getMessage(2, 9, "SAVE_ENTRY");
                        MessageRegistrar.getInstance().post(msg);
                    }
                }
                else
                {
                    if(m_allowAddrBookEdit.equalsIgnoreCase("True") && getConfigVar("addressbookaddconfirm").equals("True"))
                    {
                        showPopupMessage(2, msg);
                    }
                }
                break;

            case 77:
                if (msg.parameterCount() > 0)
                    messageParam1 = msg.parameterAt(0);

                    if(messageParam1 != null && messageParam1.length() > 0)
                {
                    // Service type 3 is cast to RallavexGlobalDirectory here, so the service list
                    // must hold that class under type 3.
                    if(messageParam1.equals("Rallavex GDS"))
                    {
                        // getGDSChanges runs only when the first parameter is exactly "Rallavex
                        // GDS" and a type 3 service is registered.
                        ds = getService(3);
                        if(ds != null)
                        {
                            ((RallavexGlobalDirectory)ds).getGDSChanges();
                        }
                    }
                }
                break;

            default:
                break;
            }
        }
    }



    /**
     * This method will reset the entry list and unsubscribe it.
     *
     */
    public void removeAll()
    {
        // Empties the list before dropping the reference, so any holder of the old
        // DirectoryListData also sees it empty. doUnsubscribe then stops message delivery. The
        // service list itself is kept.
        if(m_entryListData != null)
            m_entryListData.removeAllElements();
        m_entryListData = null;
        doUnsubscribe();
    }


    /**
     * This method performs various operations such as initializing the services, category list;
     * create country code; create different kind of directory services; and subscribe to the manager.
     *
     */
    public void initialize()
    {
          // The order below matters. GroupHandler is initialized before setCategoryList, country
          // codes and categories are set up before each service's initializeService runs, and the
          // type 3 service must exist before the backup clean-up at the end.
          doSubscribe();

        // initializing the DirectoryDialing
        DirectoryDialing.getInstance().initialize();

        // Read once here, then kept current by identifier 19 messages in update.
        m_allowAddrBookEdit = getConfigVar("allowaddrebkedit");

        m_bShowDirectoryInfo  = ConfigurationManager.getInstance().getConfigVarBoolean("showdirectoryinfo");

        if(YAHOO_ENABLED)
        {
            // this will specify if the system starts with presence enabled or not
            m_bSystemStartsWithYahooEnabled  = ConfigurationManager.getInstance().getConfigVarBoolean("yahooenabled");
        }

        // Sets the global entry cap to 4000 when "gdsbackup" is true and to 1000 otherwise. The
        // same flag is read again at the end to decide whether backup files are removed.
        if(ConfigurationManager.getInstance().getConfigVarBoolean("gdsbackup"))
            DirectoryConstList.MAX_NUMBER_GLOBAL_ENTRIES = 4000;
        else
            DirectoryConstList.MAX_NUMBER_GLOBAL_ENTRIES = 1000;

        // initializing all directory services
        m_directoryServices = new Vector(MAX_DIRECTORY_SERVICES, 1);

        // Insertion order is the lookup order for getService and the traversal order for
        // getAllDirectoryEntries. Whether Yahoo is included depends on YAHOO_ENABLED at this
        // moment.
        m_directoryServices.addElement(new GlobalDirectory());
        m_directoryServices.addElement(new RallavexGlobalDirectory());
        if(YAHOO_ENABLED) m_directoryServices.addElement(new YahooGlobalDirectory());
        m_directoryServices.addElement(new MicrosoftLCSGlobalDirectory());
        m_directoryServices.addElement(new LocalDirectory());

        // need to initialize group handler in order to set up the category list
        GroupHandler.getInstance().initialize();

        // Fill in possible list of country code
        createCountryCodeList();

        // set the list of categories
        setCategoryList();

        // reset the Web import/export status config variable
        setABKImportExportStatusForWeb(6);

        // Each non-null service gets initializeService once and counts toward m_numberOfServices.
        // With Yahoo disabled the count is four; with it enabled, five.
        Enumeration e = m_directoryServices.elements();

        DirectoryService service = null;
        m_numberOfServices = 0;

        while(e.hasMoreElements())
        {
            service = (DirectoryService)e.nextElement();
            if(service != null)
            {
                service.initializeService();
                m_numberOfServices++;
            }
        }

        Trace.traceInfo(this, "Number of directory services: " + m_numberOfServices);

        // Without GDS backup, stale backup files are removed. Type 3 is assumed to be
        // RallavexGlobalDirectory.
        if(!ConfigurationManager.getInstance().getConfigVarBoolean("gdsbackup"))
        {
            DirectoryService ds = getService(3);
            ((RallavexGlobalDirectory)ds).removeAllBackupFiles(false);
        }
    }

    /**
     * Stays true unless YAHOO_ENABLED was true when initialize ran or when
     * setSystemStartsWithYahooEnabled was called.
     */
    public boolean systemStartsWithYahooEnabled()
    {
        return m_bSystemStartsWithYahooEnabled;
    }

    public void setSystemStartsWithYahooEnabled(boolean val)
    {
        // Ignored while YAHOO_ENABLED is false, so the getter keeps returning its previous value.
        if(YAHOO_ENABLED) m_bSystemStartsWithYahooEnabled = val;
    }

    public int getNumberOfServices()
    {
        // Counts the services initialized by the last initialize call; it is zero before
        // initialize runs.
        return m_numberOfServices ;
    }

    public Enumeration getServices()
    {
        // Returns null before initialize. Callers such as getAllDirectoryEntries check for that.
        Enumeration rc = null;

        if(m_directoryServices != null)
        {
            return m_directoryServices.elements();
        }

        return rc;
    }

    /**
     *
     * @return DirectoryListData
     */
    public DirectoryListData getEntryListData()
    {
        return m_entryListData;
    }

    /**
     *
     * @return String
     */
    public String getAllowAddrBookEdit()
    {
        return m_allowAddrBookEdit;
    }


    public boolean showDirectoryInfo()
    {
          return m_bShowDirectoryInfo;
    }
    /*
     * populate list of directory entry based on selected category.
     * @parameter the category chosen by the user
     */
    public DirectoryListData populateEntryList(String type, boolean bUpdateDirectory)
    {
        // Creates the shared list on first use and reuses it afterwards, so the returned object is
        // the same one other methods read and change.
        if(m_entryListData == null)
            m_entryListData = new DirectoryListData();

        // A null category falls back to id 0; otherwise GroupHandler maps the name to its id.
        int categoryId = 0;
        if(type != null)
        {
            categoryId = getCategoryId(type);
        }

        m_entryListData.getSelectedCategoryEntry(categoryId);

        // Passing true also posts a refresh so the UI redraws. The duplicate checks pass false so
        // they can switch lists without a redraw.
        if(bUpdateDirectory)
           updateDirectoryEntryList();

        return m_entryListData;

    }


    /**
     * get the number of entries in the current entry list.
     * @return int
     */
    public int getTotalDirectoryEntries()
    {
        // Zero when no list has been populated yet.
        if(m_entryListData != null)
        {
            return m_entryListData.size();
        }

        return 0;
    }


   /**
    * Get all local and global entries, sorted by name.
    * @param size maximum number of entries, or 0 for all of them
    * @return PVector containing the list of DirectoryEntry.
    */
    public PVector getAllDirectoryEntries(int size)
    {
        // entries is reset to null after each merge. Without that, a service skipped because the
        // budget is used up would add the previous service's entries a second time.
        PVector entries = null;
        PVector rtrnVector = new PVector();
        DirectoryService ds = null;


        Enumeration e = getServices();
        if(e != null)
        {
            while(e.hasMoreElements())
            {
                ds = (DirectoryService)e.nextElement();
                // Only type 2 services (cast to LocalDirectory) and type 1 services (cast to
                // GlobalDirectory) contribute; other types are passed over. With a positive size,
                // each service is asked only for the remaining budget. For size 50, if the first
                // service returns 30 entries, the next is asked for 20; once 50 are collected,
                // later services are not queried. A size of 0 is passed through unchanged, asking
                // each service for everything.
                if(ds.getServiceType() == 2)
                {
                    if(size > 0)
                    {
                        if(rtrnVector.size() < size)
                            entries = ((LocalDirectory)ds).getAllLocalDirectoryEntries(size - rtrnVector.size());
                    }
                    else
                    entries = ((LocalDirectory)ds).getAllLocalDirectoryEntries(size);

                }
                else if(ds.getServiceType() == 1)
                {
                    if(size > 0)
                    {
                        if(rtrnVector.size() < size)
                            entries = ((GlobalDirectory)ds).getAllGlobalDirectoryEntries(1, size - rtrnVector.size());
                    }
                    else
                        entries = ((GlobalDirectory)ds).getAllGlobalDirectoryEntries(1, size);

                }

                if(entries != null)
                {
                    rtrnVector.addCollection(entries);
                    entries = null;
                }
            }
        }

                    // Sort the data, returned in a PVector
                sort(rtrnVector, 0, rtrnVector.size() - 1);

        return rtrnVector;
    }


    /**
     * Posts a request to refresh the displayed list.
     */
    public void updateDirectoryEntryList()
    {
          // Changes no data itself. It only posts a 2/9 "REFRESH_DISPLAYED_LIST" message so the
          // display redraws from the shared list.
          Message msg = MessageFactory.getInstance().getMessage(2, 9, "REFRESH_DISPLAYED_LIST");
        MessageRegistrar.getInstance().post(msg);
    }


      /**
       * Repopulates the local entries.
     */
    public void refreshLocalDirectory()
      {
            DirectoryService service = null;

            // The type check guards the LocalDirectory cast. The list is reset before
            // initializeService reloads it; then the category is forced to "ALL" and the shared
            // list is repopulated with a refresh posted.
            service = getService(2);
            if(service != null && service.getServiceType() == 2)
            {
                  ((LocalDirectory)service).resetLocalList();
                  service.initializeService();
                setCurrentCategoryStr("ALL"); // make sure to show everything
                populateEntryList("ALL", true);
            }
      }


    /**
     * This method will check if an entry exists or not.
     * @param DirectoryEntryInfo - Entry Information
     * @return String - will return the name if one exist.
     */
    private String entryExists(DirectoryEntryInfo saveInfo)
    {
        // Duplicate check for caller-ID info. It loads the "ALL" category into the shared list for
        // the scan and then restores the previous category, so the list's content is replaced even
        // though the visible category ends up the same.
        boolean bFound = false;
        boolean bChangedCategory = false;
        DirectoryEntry de = null;
        String currentCategory = GroupHandler.getInstance().getCurrentCategoryStr();


        if(!currentCategory.equals("ALL"))
        {
            bChangedCategory = true;
            populateEntryList("ALL", false);
        }

        if(m_entryListData != null && m_entryListData.size() > 0)
        {
            for (int i=0; i<m_entryListData.size();i++)
            {
                de = (DirectoryEntry)m_entryListData.elementAt(i);
                if(de != null)
                {
                    de = de.getFullEntryInformation();
                    if(de != null)
                    {
                        // Types 107 and 108 compare by IP address or extension, and 109 compares
                        // ISDN numbers. Any other type never matches, so such info is always
                        // reported as not in the directory.
                        switch(saveInfo.getType())
                        {
                        case 107:
                        case 108:
                            bFound = isSameIPAddress(de, saveInfo.getIPAddress(), saveInfo.getExtension());
                            break;
                        case 109:
                            bFound = isSameISDNNumber(de, saveInfo.getISDNNumberA(), saveInfo.getISDNNumberB());
                            break;
                        default:
                            break;
                        }

                        // Stops at the first match, so de still refers to the matched entry when
                        // its name is returned below.
                        if(bFound)
                            break;
                    }
                 }
             }
        }

        // Restores both the GroupHandler category and the list contents. Without this, the view
        // would be left showing every entry.
        if(bChangedCategory)
        {
            GroupHandler.getInstance().setCurrentCategoryStr(currentCategory);
            populateEntryList(currentCategory, false);
        }

        if(bFound)
            return de.getName();
        else
            return null;
    }


    /**
     * This method is to check if an entry exists already by comparing the name and uniqueid
     * @param String - uniqueId to compare with other entries that's already in the system
     * @param String - entryName to compare with other entry
     * @return boolean - return true if the entry exist otherwise return false
     */
      public boolean entryExists(String uniqueId, String entryName)
      {
            // Used by the CSV import to choose between add and update. It swaps the shared list to
            // "LOCAL" and back in the same way. A match on either the unique id (ignoring case,
            // when both are non-null) or the exact name counts as existing.
            boolean bFound = false;
            boolean bChangedCategory = false;
            String currentCategory = GroupHandler.getInstance().getCurrentCategoryStr();
            DirectoryEntry de = null;


            if(!currentCategory.equals("LOCAL"))
            {
                  bChangedCategory = true;
                populateEntryList("LOCAL", false);
            }


            if(m_entryListData != null && m_entryListData.size() > 0)
            {
                  String entryUniqueId = null;

                  for (int i=0; i<m_entryListData.size();i++)
                  {
                        de = (DirectoryEntry)m_entryListData.elementAt(i);
                        entryUniqueId = de.getUniqueID();

                        if(uniqueId != null && entryUniqueId != null && uniqueId.equalsIgnoreCase(entryUniqueId))
                        {
                              bFound = true;
                              break;
                        }

                        // The name comparison is case-sensitive, so "Lab" and "lab" count as
                        // different entries, while unique ids are compared ignoring case.
                        if(de.getName().equals(entryName))
                        {
                              bFound = true;
                              break;
                        }
                  }
            }

        if(bChangedCategory)
        {
            GroupHandler.getInstance().setCurrentCategoryStr(currentCategory);
            populateEntryList(currentCategory, false);
        }

           return bFound;
      }


    /**
     * This method will determine if the given entry has same ISDN number
     * @param DirectoryEntry - the entry to compare with
     * @param String isdnNumberA - new ISDN number A
     * @param String isdnNumberB - new ISDN number B
     * @return boolean
     */
    private boolean isSameISDNNumber(DirectoryEntry de, String isdnNumberA, String isdnNumberB)
    {
        // Matching is by suffix, so a stored number with extra leading digits still matches:
        // stored A "0015551234" ends with caller A "5551234". BigBadMama.removeDot is applied to
        // the caller numbers only, not to the stored ones.
        boolean bFound = false;
        String isdnNumA = BigBadMama.removeDot(isdnNumberA);

        if(de != null)
        {
            de = de.getFullEntryInformation();

            if(isdnNumA != null && de != null && de.getISDNNumberA().endsWith(isdnNumA))
            {
                // Number B decides the rest. Both B numbers empty means a match; a non-empty
                // caller B must be a suffix of a non-empty stored B; an empty caller B against a
                // non-empty stored B gives no match.
                if((isdnNumberB == null || isdnNumberB.length() == 0)
                    && de.getISDNNumberB().length() == 0)
                {
                    bFound = true;
                }
                else
                {
                    String isdnNumB = null;
                    if(isdnNumberB != null && isdnNumberB.length() > 0)
                    {
                        isdnNumB = BigBadMama.removeDot(isdnNumberB);
                        if(de.getISDNNumberB().length() > 0)
                            if(de.getISDNNumberB().endsWith(isdnNumB))
                                bFound = true;
                        }
                }
            }
        }

        return bFound;
    }


    /**
     * This method will determine if the given entry has same IP address or extension
     * @param DirectoryEntry - the entry to compare with
     * @param String ipAddress - IP address
     * @param String ipExtension - IP extension
     * @return boolean
     */
    private boolean isSameIPAddress(DirectoryEntry de, String ipAddress, String ipExtension)
    {
        // Either field is enough. An equal non-empty IP address matches; failing that, an equal
        // non-empty extension matches even when the addresses differ. Both comparisons are exact
        // string equality.
        boolean bFound = false;

        if(de != null)
        {
            de = de.getFullEntryInformation();

            if(ipAddress != null && de != null && de.getIPAddress().length() > 0 &&
                de.getIPAddress().equals(ipAddress))
            {
                bFound = true;
            }
            else if(ipExtension != null && de != null && de.getIPExtension().length() > 0 &&
                    de.getIPExtension().equals(ipExtension))
            {
                bFound = true;
            }
        }

        return bFound;
    }

    /**
     * Runs when case 9 of update receives "SAVE_ENTRY" and does nothing unless a caller-ID entry
     * is pending. A new local entry is built only when entryExists finds no IP or ISDN match.
     */
    public void saveCallerIDEntry()
    {
        if(m_currentCallerIDInfo != null)
        {
            Trace.traceDebug(this, "saveCallerIDEntry(): is called - " + m_currentCallerIDInfo.toString());
            if(entryExists(m_currentCallerIDInfo) == null)
            {
                DirectoryService service = null;

                service = getService(2);

                LocalDirectoryEntry localEntry = new LocalDirectoryEntry(m_currentCallerIDInfo.getName());

                localEntry.setName(m_currentCallerIDInfo.getName());

                if(m_currentCallerIDInfo.getISDNNumberA() != null && m_currentCallerIDInfo.getISDNNumberA().length() > 0)
                {
                    // ISDN number B is copied only for speeds starting with "2x", and only after A
                    // was present. A "2x" speed with no A copies neither number.
                    setISDNNumberFromCallerID(localEntry, 1);
                    if(m_currentCallerIDInfo.getISDNSpeed() != null && m_currentCallerIDInfo.getISDNSpeed().startsWith("2x") && m_currentCallerIDInfo.getISDNNumberB() != null)
                        setISDNNumberFromCallerID(localEntry, 2);
                }

                if(m_currentCallerIDInfo.getISDNSpeed() != null && m_currentCallerIDInfo.getISDNSpeed().length() > 0)
                    localEntry.setISDNSpeed(m_currentCallerIDInfo.getISDNSpeed());


                if(m_currentCallerIDInfo.getIPAddress() != null && m_currentCallerIDInfo.getIPAddress().length() > 0)
                    localEntry.setIPAddress(m_currentCallerIDInfo.getIPAddress());

                    // These assignments and the "LOCAL" category run whether or not an IP address
                    // was present; only setIPAddress depends on it.
                    if(m_currentCallerIDInfo.getExtension() != null && m_currentCallerIDInfo.getExtension().length() > 0)
                    localEntry.setIPExtension(m_currentCallerIDInfo.getExtension());
                    if(m_currentCallerIDInfo.getIPSpeed() != null && m_currentCallerIDInfo.getIPSpeed().length() > 0)
                        localEntry.setIPSpeed(m_currentCallerIDInfo.getIPSpeed());

                    localEntry.setCategory("LOCAL");


                // The entry goes to the local service's addEntry before the edit-screen message is
                // posted, so the screen receives an entry that has already been passed to the
                // directory.
                if(service != null && service.getServiceType() == 2)
                {
                    ((LocalDirectory)service).addEntry(localEntry);
                }

                Message msg = null;

                // The screen tag travels as the data of the 8/39 message and the new entry as its
                // payload.
                String[] strData = new String[1];
                strData[0] = "directoryserviceeditscrn1";
                msg = MessageFactory.getInstance().getMessage(8, 39, strData);

                Trace.traceDebug(this, "saveCallerIDEntry():  localEntry=" + localEntry.getName());
                msg.setPayload(localEntry);
                  MessageRegistrar.getInstance().post(msg);

            }
            else
            {
                  Trace.traceDebug(this, "saveCallerIDEntry(): Entry already exists. No need to save.");

                // Popup 24 (tag SITE_ADD_SITE3) is shown only for saves that started from recent
                // calls. The flag is then cleared so later duplicate saves stay silent.
                if(m_bSaveEntryFromRecentCall)
                {
                    showPopupMessage(24, null);
                    m_bSaveEntryFromRecentCall = false;
                }
            }

            // Cleared in both branches, so a later "SAVE_ENTRY" without new caller-ID info does
            // nothing.
            m_currentCallerIDInfo = null;
        }
    }


    /**
     * Returns all the category items
     * @return ListSource
     */
    public ListSource getCategoryList()
    {
        // This and the category methods that follow delegate to the GroupHandler singleton; this
        // manager keeps no category state of its own.
        return GroupHandler.getInstance().getCategoryList();
    }


    /**
     * set up the category items
     */
    private void setCategoryList()
    {
        GroupHandler.getInstance().setCategoryList();
    }


    public void updateCategoryList()
    {
        GroupHandler.getInstance().updateCategoryList();
    }


    /**
       * Converts the ID used by the category to ID used by Global Database categorizations
     *
     * @param int
     * @return int
     */
    public int getGlobalCategoryId(int selectedCategoryId)
    {
          return GroupHandler.getInstance().getGlobalCategoryId(selectedCategoryId);
    }


    /**
       * Gets the ID for requested category
     *
     * @param String
     * @return int
     */
    public int getCategoryId(String category)
    {
        return GroupHandler.getInstance().getCategoryId(category);
    }


    /**
       * Gets the Name for requested ID
     *
     * @param int
     * @return String
     */
    public String getCategoryStr(int categoryId)
    {
        return GroupHandler.getInstance().getCategoryStr(categoryId);
    }


    public void deleteCategory(String strDeletedCategory)
    {
        GroupHandler.getInstance().deleteCategory(strDeletedCategory);
    }


    public void deleteCategoryEntries(String strDeletedCategory)
    {
        GroupHandler.getInstance().deleteCategoryEntries(strDeletedCategory);
    }


    public boolean isDuplicateCategory(String strNewCategory)
    {
        return GroupHandler.getInstance().isDuplicateCategory(strNewCategory);
    }


    public void updateWebCategory(PVector data)
    {
        GroupHandler.getInstance().updateWebCategory(data);
    }


    /**
       * Add the category to the list
     */
    public synchronized void addCategory(String strNewCategory)
    {
        // Synchronized on this manager, so concurrent addCategory calls, such as those from CSV
        // import, reach GroupHandler one at a time. The other category methods are not
        // synchronized here.
        GroupHandler.getInstance().addCategory(strNewCategory);
    }


    public void setCurrentCategoryStr(String currentlySelectedCategory)
    {
        GroupHandler.getInstance().setCurrentCategoryStr(currentlySelectedCategory);
    }


    /**
     * This method will provide the current category string.
     *
     * @return String - current category
     */
    public String getCurrentCategoryStr()
    {
        return GroupHandler.getInstance().getCurrentCategoryStr();
    }


    public String getCurrentYahooGroupName()
    {
        return GroupHandler.getInstance().getYahooGroupName();
    }


    public String getCurrentMicrosoftLCSGroupName()
    {
        return GroupHandler.getInstance().getMicrosoftLCSGroupName();
    }


    public String getCurrentGDSGroupName()
    {
        return GroupHandler.getInstance().getGDSGroupName();
    }


    public String getCurrentNortelGroupName()
    {
        return GroupHandler.getInstance().getNortelGroupName();
    }


    public String getCurrentMSNGroupName()
    {
        return GroupHandler.getInstance().getMSNGroupName();
    }


    /**
     * This method will create the Country Code list.
     *
     */
    private void createCountryCodeList()
    {
        // Each "cntrydialing" choice must hold at least two comma-separated fields; the second
        // field, trimmed, is stored. So a choice "A, 44" adds "44". The list is rebuilt from
        // scratch on every call.
        PVector vData = null;
        String sData = null;
        String sCountryCode = null;

        m_countryCodeList = new PVector();

        vData = ConfigurationChoice.getChoices("cntrydialing");
        if(vData != null)
        {
            for(int i = 0; i < vData.size(); i++)
            {
                sData = (String)vData.get(i);
                StringTokenizer sTokenizer = new StringTokenizer(sData, ",");
                // StringTokenizer.nextToken never returns null, so this test always passes; its
                // effect is to consume the first field before the second is read.
                if(sTokenizer.nextToken() != null)
                {
                    sCountryCode = sTokenizer.nextToken();
                    m_countryCodeList.add(sCountryCode.trim());
                }
            }

        }
    }


    /**
     *
     * @return PVector
     */
    public PVector getCountryCodeList()
    {
        return m_countryCodeList;
    }


    /**
     *  Check if any entry uses the category.
     * @return boolean
     */
    public boolean isCategoryUsed(String strCategory)
    {
        // Sets the current category to the one checked and reloads the shared list, without
        // restoring the previous category. Callers that need the old view must switch back
        // themselves.
        boolean bUsed = false;

        setCurrentCategoryStr(strCategory);

        populateEntryList(strCategory, false);

        if(getEntryListData() != null && getEntryListData().size() > 0)
            bUsed = true;

        return bUsed;
    }


    /**
     * Method will display popup error messages
     *
     * @param int        messageConst        constant pertaining to popup message
     */
    public void showPopupMessage(int messageConst, Object obj)
    {
        Message msg = null;
        PopupScreenData popupData = null;

        // Each case posts at most one 8/39 "showpopup" message carrying a PopupScreenData with its
        // buttons and a timeout of 5000. Unknown codes do nothing.
        switch(messageConst)
        {
            case 2:

                // Also stores the payload as the pending caller-ID entry. The YES button's
                // "SAVE_ENTRY" message later saves it through case 9 of update, and NO posts an
                // empty parameter that update ignores. No popup appears when the entry already
                // exists.
                m_currentCallerIDInfo = (DirectoryEntryInfo)((Message)obj).getPayload();
                if(entryExists(m_currentCallerIDInfo) == null)
                {
                      String popupMessage[] = {"showpopup", LanguageBuilder.translateTag("DIR_ADD_QUESTION")};

                    popupData = new PopupScreenData();
                    popupData.setButtonText(new String[] {LanguageBuilder.translateTag("NO"),
                                                    LanguageBuilder.translateTag("YES")});

                    // Buttons are listed NO then YES, and each button carries the message posted
                    // when it is pressed, in the same order.
                    popupData.setButtonMsg(new Message[] {MessageFactory.getInstance().getMessage(2, 9, ""),
                                                    MessageFactory.getInstance().getMessage(2, 9, "SAVE_ENTRY")});
                    popupData.setTimeout(5000);
                    msg = MessageFactory.getInstance().getMessage(8, 39, popupMessage);
                    msg.setPayload(popupData);

                      MessageRegistrar.getInstance().post(msg);
                }
                break;

            case 4:
                // Code 4 only writes a trace line; no popup is shown.
                Trace.traceInfo(this, "showPopupMessage() : USE THE ONE ON ERROR HANDLER");
                break;

            case 5:
                // m_strErrorText is appended after the translated tag and then reset, so extra
                // text set before this call appears exactly once.
                String strError = LanguageBuilder.translateTag("MP_NOGLOBALDIR") + m_strErrorText;
                m_strErrorText = strError;
                String popupMessage3[] = {"showpopup", m_strErrorText};

                    popupData = new PopupScreenData();
                popupData.setButtonText(new String[] {LanguageBuilder.translateTag("OK_PROMPT")});
                popupData.setTimeout(5000);
                    msg = MessageFactory.getInstance().getMessage(8, 39, popupMessage3);
                msg.setPayload(popupData);

                    MessageRegistrar.getInstance().post(msg);

                m_strErrorText = "";
                break;

            case 6:
            case 7:
            case 8:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 10:
                String strMessage = null;

                // Each code picks a translation tag. Code 8 uses a String obj as the tag itself
                // and otherwise falls back to "NOMIXEDCALLS". Code 28 needs a String obj; without
                // one, strMessage stays null and nothing is shown.
                if(messageConst == 6)
                    strMessage = "MPNOKEY";
                else if(messageConst == 7)
                    strMessage  = "CANNOT_MP_TWICE";
                else if(messageConst == 8)
                {
                    if(obj != null && obj instanceof String)
                        strMessage = (String)obj;
                    else
                        strMessage = "NOMIXEDCALLS";
                }
                else if(messageConst == 22)
                    strMessage = "COD_INPROGRESS";
                else if(messageConst == 23)
                    strMessage = "SITES_CANNOTADD";
                else if(messageConst == 24)
                    strMessage = "SITE_ADD_SITE3";
                else if(messageConst == 25)
                    strMessage = "CALLINFO_NORETRIEVE";
                else if(messageConst == 26)
                    strMessage = "BUDDY_OFFLINE";
                else if(messageConst == 27)
                    strMessage  = "BUDDY_UNREACH";
                else if(messageConst  == 28 )
                {
                    if(obj != null && obj instanceof String)
                    strMessage = "GDS_PSWD_INVALID_REENTER";
                }
                else if(messageConst  == 29)
                    strMessage = "REG_ALREADY_SUCCESSFUL";
                else if(messageConst  == 30)
                    strMessage = "GDS_DUPLICATE_SERVER";
                else if(messageConst == 31)
                    strMessage = "MAX_LOCAL_ENTRIES";
                else if(messageConst == 10)
                    strMessage = "CANNOT_ADD_MEETING_FULL";


                if(strMessage != null)
                {
                      String message = null;

                    // For code 28, the translated text is a format pattern and obj is its single
                    // argument, inserted by PrintfFormat. All other codes show the translated tag
                    // as it is.
                    if(messageConst == 28)
                    {
                        String[] serverAddress = {(String)obj};
                        strMessage = LanguageBuilder.translateTag(strMessage);

                        PrintfFormat pFormat = new PrintfFormat(strMessage);
                        message = pFormat.sprintf(serverAddress);
                    }
                    else
                        message = LanguageBuilder.translateTag(strMessage);

                        String[] popupMessage2 = {"showpopup", message};

                        popupData = new PopupScreenData();
                    popupData.setButtonText(new String[] { LanguageBuilder.translateTag("OK_PROMPT")});
                    popupData.setTimeout(5000);
                    msg = MessageFactory.getInstance().getMessage(8, 39, popupMessage2);
                    msg.setPayload(popupData);

                        MessageRegistrar.getInstance().post(msg);

                    }
                break;

            case 19:
                 // Codes 19 and 20 differ only in the tag shown: CALLTYPE_IP_MSG versus
                 // CALLTYPE_ISDN_MSG.
                 String[] popupMessage = {"showpopup", LanguageBuilder.translateTag("CALLTYPE_IP_MSG")};

                 popupData = new PopupScreenData();
                 popupData.setButtonText(new String[] { LanguageBuilder.translateTag("OK_PROMPT")});
                 popupData.setTimeout(5000);
                 msg = MessageFactory.getInstance().getMessage(8, 39, popupMessage);
                 msg.setPayload(popupData);

                 MessageRegistrar.getInstance().post(msg);

                break;

            case 20:

                popupMessage = new String[] {"showpopup", LanguageBuilder.translateTag("CALLTYPE_ISDN_MSG")};

                popupData = new PopupScreenData();
                popupData.setButtonText(new String[] {LanguageBuilder.translateTag("OK_PROMPT")});
                popupData.setTimeout(5000);
                msg = MessageFactory.getInstance().getMessage(8, 39, popupMessage);
                msg.setPayload(popupData);

                MessageRegistrar.getInstance().post(msg);

                break;

            default:
                break;
        }

    }


    public void downLoadAddressBook( String ipAddress, String password, IDirectoryDownloadStat listener) throws MessageException
      {
            // While the flag is false, each call creates a new DirectoryDwnldThread with the
            // address, password and listener and calls its download method. The listener is handed
            // to that object, and nothing is returned here.
            if(!m_bDownloadThreadStarted)
            {
                  DirectoryDwnldThread threadInstance = new DirectoryDwnldThread(ipAddress, password, listener);
                  threadInstance.download();
            }
      }


      /**
       * Checks only the first character, by its code. Control characters, space, and ASCII
       * punctuation and symbols are rejected; digits, letters and any character above 127 pass.
       * For example, "9Lab" passes ('9' is 57) and "_x" fails ('_' is 95). Null or empty names
       * fail.
       */
      public boolean isValidName(String entryName)
      {
            if(entryName == null || entryName.length() == 0)
                  return false;
            else
            {
                int firstChar = entryName.charAt(0);

                if((firstChar >= 0 && firstChar <= 47) || (firstChar >= 58 && firstChar <= 64) || (firstChar >= 91 && firstChar <= 96) || (firstChar >= 123 && firstChar <= 127))
                    return false;
                else
                    return true;
            }
      }



      public DirectoryService getService(int serviceType)
    {
        DirectoryService ds = null;

        // Types of zero or less return null at once; otherwise the first service with that type is
        // returned. m_directoryServices is read directly, so initialize must have run.
        if(serviceType > 0)
        {
            Enumeration e = m_directoryServices.elements();
            if(e != null)
            {
                while(e.hasMoreElements())
                {
                    ds = (DirectoryService)e.nextElement();
                    if(ds != null && ds.getServiceType() == serviceType)
                        return ds;
                    else
                        ds = null;
                }
            }
        }

        return ds;
    }

      /**
       * Returns null when no type 2 service is registered; otherwise returns what the local
       * service's getEntry gives for this name.
       */
      public DirectoryEntry getLocalEntry(String selectedEntryName)
      {
            DirectoryEntry de = null;
            DirectoryService ds = getService(2);
            if(ds != null)
            {
                  de = (LocalDirectoryEntry)((LocalDirectory)ds).getEntry(selectedEntryName, null, null, null, true);
            }

            return de;
      }

    /**
     * Same lookup as the one-argument form, but it also passes a unique id to the local service's
     * two-argument getEntry.
     */
    public DirectoryEntry getLocalEntry(String selectedEntryName, String uniqueId)
    {
        DirectoryEntry de = null;
        DirectoryService ds = getService(2);
        if(ds != null)
            de = (LocalDirectoryEntry)((LocalDirectory)ds).getEntry(selectedEntryName, uniqueId);
        return de;
    }

      /**
       * Types 1 and 3 both look up RallavexGlobalDirectory; 4, 5 and 6 go to their own services,
       * and 5 only when Yahoo is enabled. Any other type returns null.
       */
      public DirectoryEntry getGlobalEntry(String selectedEntryName , String serverAddress, String uniqueId , String number, int siteType)
      {
            DirectoryEntry de = null;

            DirectoryService ds = null;

            switch(siteType)
            {
                  case 1:
                  case 3:
                        siteType  = 3;
                        // With a unique id, up to three lookups run in order: by unique id, then
                        // by number, then by name and server alone. Each later lookup runs only if
                        // the previous one returned null. Without a unique id, every match on name
                        // and server is expanded with getFullEntryInformation, and the loop stops
                        // at the first one whose doesMatch accepts the name and number.
                        if(uniqueId != null)
                        {
                            ds = getService(3);
                              if(ds != null)
                              {
                                   de = (GlobalDirectoryEntry)((RallavexGlobalDirectory)ds).getEntry(selectedEntryName, serverAddress, null, uniqueId, true);
                                if(de == null)
                                    de = (GlobalDirectoryEntry)((RallavexGlobalDirectory)ds).getEntry(selectedEntryName, serverAddress, number, null, true);
                                if(de == null)
                                    de = (GlobalDirectoryEntry)((RallavexGlobalDirectory)ds).getEntry(selectedEntryName, serverAddress, null, null, true);
                              }
                        }
                        else
                        {
                            PVector entries =  getAllMatchedGlobalEntries(selectedEntryName, serverAddress);
                            if(entries != null)
                           {
                                for(int i=0; i<entries.size();i++)
                                {
                                    de = (DirectoryEntry)entries.get(i);
                                    de = de.getFullEntryInformation();
                                    if(((GlobalDirectoryEntry)de).doesMatch(selectedEntryName, number))
                                        break;
                                }
                           }
                        }
                        break;

                  case 4:
                          // Types 4 and 6 go to the Nortel and Microsoft LCS services and pass
                          // only the name and unique id to getEntry. Each returns null when its
                          // service is not registered.
                          ds = getService(4);
                          if(ds != null)
                          {
                              de = (GlobalDirectoryEntry)((NortelGlobalDirectory)ds).getEntry(selectedEntryName, null, null, uniqueId, true);
                          }
                        break;

                  case 5:
                        if(YAHOO_ENABLED)
              {
                          ds = getService(5);
                          if(ds != null)
                          {
                              de = (GlobalDirectoryEntry)((YahooGlobalDirectory)ds).getEntry(selectedEntryName, null, null, uniqueId, true);
                          }
              }
                        break;
                  case 6:
                          ds = getService(6);
                          if(ds != null)
                          {
                              de = (GlobalDirectoryEntry)((MicrosoftLCSGlobalDirectory)ds).getEntry(selectedEntryName, null, null, uniqueId, true);
                          }
                        break;

                  default:
                        break;
            }

            return de;
      }

      /**
       * Returns null when no type 3 service exists; otherwise returns whatever getAllMatches gives
       * for the name and server address.
       */
      public PVector getAllMatchedGlobalEntries(String selectedEntryName, String serverAddress)
      {
          PVector rtrnVector = null;
          DirectoryService ds = getService(3);

          if(ds != null)
          {
              rtrnVector =  ((RallavexGlobalDirectory)ds).getAllMatches(selectedEntryName, serverAddress);
          }

          return rtrnVector;
      }

      /**
       * The file must exist. Each line after the first three is handed to parseRecord, and an
       * IOException on one line writes status 3 but the loop continues. The file is then deleted
       * and status 5 is written last.
       */
      public void generateABKFilesFromCSVFile(String filePath)
    {
        File directoryCSVFile = new File(filePath);

        if(directoryCSVFile.exists())
        {
            Trace.traceDebug(this, "generateABKFilesFromCSVFile(): file exists");

            PVector fileContents = new PVector();

            synchronized(directoryCSVFile)
            {
                fileContents = FileAccess.getInstance().readTextFile(filePath);
            }

            int size = (fileContents != null) ? fileContents.size() : 0;

            Trace.traceDebug(this, "generateABKFilesFromCSVFile(): fileContents size = " + size);

            // The size test and the start index of 3 together skip three leading lines, so a file
            // of three or fewer lines imports nothing.
            if(fileContents != null && fileContents.size() > 2)
            {
                for(int i=3; i<fileContents.size();i++)
                {
                    try
                    {
                        parseRecord((String)fileContents.get(i));
                    }
                    catch (IOException e)
                    {
                        Trace.traceError(this, "generateABKFilesFromCSVFile() : IOException occured.");
                        setABKImportExportStatusForWeb(3);
                    }
                }
            }

            Trace.traceDebug(this, "generateABKFilesFromCSVFile(): Delete directory.csv file");
            // The file is deleted whether or not its records imported, so an import cannot be
            // repeated from the same file.
            directoryCSVFile.delete();

            setABKImportExportStatusForWeb(5);
        }
        else
        {
            Trace.traceDebug(this, "generateABKFilesFromCSVFile(): file doesn't exists");
            setABKImportExportStatusForWeb(3);
        }
    }

    /**
     * Splits one CSV line on delim, keeping text between double quotes as one field even when it
     * contains the delimiter. The line is first cut at quote characters, with the quotes kept as
     * tokens. Quoted text becomes a single field, and the pieces between quoted fields go to
     * getNonQuotedTokens. For example, with delim "," the line "a,b",c,,d (quotes around a,b)
     * yields four fields: a,b then c, an empty string, and d.
     */
    public PVector getTokenVector( String record, String delim)
    {
        int nIndex = 0;
        boolean bQuotedRecord = false;
        String elemValue = null;
        StringTokenizer strTok = new StringTokenizer (record, "\"", true);
        PVector vecTokens = new PVector();

        if (strTok.hasMoreTokens())
        {
            String element = strTok.nextToken();
            // A line with no quote characters is one token, so it goes straight to plain delimiter
            // splitting in the else branch.
            if (strTok.hasMoreTokens())
                      {
                Trace.traceDebug(this, "getTokens(): string does contatin quotes");

                // a leading quote means the first field is quoted
                if (element.equals("\""))
                {
                    bQuotedRecord = true;
                }
                else
                {
                    // Text before the first quote is split as unquoted fields.
                    nIndex = getNonQuotedTokens(element, delim, vecTokens, nIndex);
                }

                Trace.traceDebug(this, "getTokens(): string does contatin quotes");

                while (strTok.hasMoreTokens())
                {
                    // look for quote
                    String nextElement = strTok.nextToken();

                    Trace.traceDebug(this, "getTokens(): nextToken() returned: " + nextElement);

                    if (nextElement.equals("\""))
                    {
                        if (bQuotedRecord)
                        {
                            // A closing quote that directly follows an opening one leaves
                            // elemValue null, so two adjacent quotes add an empty field.
                            if (elemValue == null)
                            {
                                // add an empty string
                                vecTokens.add("");
                                Trace.traceDebug(this, "getTokenVector(): adding quoted empty string " + (nIndex++));
                            }
                            else
                            {
                                // add the value between quotes as one string
                                Trace.traceDebug(this, "getTokenVector(): adding quoted string: " + (nIndex++) + ": " + elemValue);
                                vecTokens.add(elemValue);
                            }
                            // now, check for a comma to see if data still exists after the quote
                            if (strTok.hasMoreTokens())
                            {
                                // A single comma right after the closing quote is only the
                                // separator and is dropped. Longer text is split as unquoted
                                // fields, and its leading delimiter likewise adds no field.
                                String temp = strTok.nextToken();
                                if (!temp.equals(","))
                                {
                                    // parse the rest of this segment as unquoted tokens
                                    nIndex = getNonQuotedTokens(temp, delim, vecTokens, nIndex);
                                }
                                else
                                {
                                    Trace.traceDebug(this, "getTokenVector(): skipping " + temp + " after matching quote");
                                }
                            }
                            bQuotedRecord = false;
                        }
                        else
                        {
                            // next will be quoted text
                            bQuotedRecord = true;
                            // Clearing the value here is what lets the empty-quotes case above be
                            // recognized for this new quoted field.
                            elemValue = null;
                        }
                    }
                    else
                    {
                        if (bQuotedRecord)
                        {
                            elemValue = nextElement;
                        }
                        else
                        {
                            nIndex = getNonQuotedTokens(nextElement, delim, vecTokens, nIndex);
                        }
                    }
                }
            }
            else
            {
                Trace.traceDebug(this, "getTokens(): string doesn't contatin quotes");

                nIndex = getNonQuotedTokens(record, delim, vecTokens, nIndex);
            }
        }

        return vecTokens;
    }

    /**
     * Splits unquoted text on any delimiter character, keeping the delimiters as tokens so that
     * empty fields can be detected. A value after a delimiter is added, and two delimiters in a
     * row add an empty string; a leading or trailing delimiter adds nothing. So ",c,,d" gives c,
     * "" and d, while "a," gives only a. The returned counter is used by callers only for trace
     * numbering.
     */
    public int getNonQuotedTokens(String record, String delim, PVector vecTokens, int startIndex)
    {
        StringTokenizer newstrTok = new StringTokenizer (record, delim, true);
        int nIndex = startIndex;

        if (newstrTok.hasMoreTokens())
        {
            String lastItem = newstrTok.nextToken();
            if (!isDelim(lastItem, delim))
                vecTokens.add(lastItem);
            while (newstrTok.hasMoreTokens())
            {
                String thisItem = newstrTok.nextToken();
                if (isDelim(lastItem, delim))
                {
                    if (isDelim(thisItem, delim))
                    {
                        Trace.traceDebug(this, "adding empty string since two commas: " + (nIndex++));
                        vecTokens.add("");
                    }
                    else
                    {
                        Trace.traceDebug(this, "adding " + (nIndex++) + ": " + thisItem);
                        vecTokens.add(thisItem);
                    }
                }
                else
                {
                    // A delimiter after a value only ends that value, and a value after a value
                    // cannot occur here, so neither branch adds anything.
                    if (isDelim(thisItem, delim))
                    {
                        // we hit a comma; nothing to do, move along...
                    }
                    else
                    {
                    }
                }
                lastItem = thisItem;
            }
        }
        return nIndex;
    }

    /**
     * True only for a one-character token equal to one of delim's characters, so a multi-character
     * delim acts as a set of single separators, as in StringTokenizer.
     */
    public boolean isDelim(String tok, String delim)
    {
        if (tok.length() != 1)
            return false;

        for (int i=0; i < delim.length(); i++)
        {
            if (tok.charAt(0) == delim.charAt(i))
                return true;
        }

        return false;
    }


    /**
     * Maps one CSV line onto a local entry. Lines that do not split into exactly 57 or 79 fields
     * are dropped silently, as are lines whose entry name fails isValidName. Every value passes
     * through replaceHyphen, so a field of "---" becomes empty.
     */
    private void parseRecord(String record) throws IOException
    {
        if(record != null && record.length() > 0)
        {
            String fileName = null;
            String entryName = null;
            String isdnCountryCode = null;
             String isdnAreaCode = null;
             String isdnNumberA = null;
             String isdnNumberB = null;
             String isdnExtension = null;
             String isdnSpeed = null;
             String ipAddress = null;
             String ipExtension = null;
             String ipSpeed = null;
             String phoneCountryCode = null;
             String phoneAreaCode = null;
             String phoneNumber = null;
             String mobileCountryCode = null;
             String mobileAreaCode = null;
             String mobileNumber = null;
             String email = null;
             String category = null;
             String meetingName = null;
             String meetingSpeed = null;
             String[] siteNames = new String[9];
             String[] sitePreferredCallTypes = new String[9];
             String[] sitePreferredSiteNumber = new String[9];
             String[] siteTypes      = new String[9];
             String[] siteUniqueId   = new String[9];
             String[] siteServerAddresses = new String[9];
            String uniqueId = null;
            String entryType = null;
            String languageId = null;
            String displayName = null;

            // Fields containing commas must be quoted to stay one field, since the count has to
            // come out at exactly 57 or 79.
            PVector vdata = getTokenVector(record, ",");

            Trace.traceDebug(this, "parseRecord():vdata size=" + vdata.size());

            int size = vdata.size();

            // 57 fields for the basic format, 79 for the enhanced format
            if(size == 57 ||
                  size == 79)
            {
                  // The 57 fields are: file name, entry name, six ISDN, three IP, three phone and
                  // three mobile fields, email, category, meeting name and speed (21 in all), then
                  // nine sites of four fields each (36). The 79-field form adds nine pairs of site
                  // unique id and server address (18) and four trailing fields: unique id, entry
                  // type, language id and display name.
                  int i = 0;
                    int cnt = 0;

                // The first field is read to advance the position but is not stored on the entry.
                fileName = (String)vdata.get(cnt++);

                entryName = replaceHyphen( (String) vdata.get(cnt++) );

                if(isValidName(entryName) )
                {
                      Trace.traceDebug(this, "parseRecord(): entryName = " + entryName);
                    isdnCountryCode = replaceHyphen( (String) vdata.get(cnt++) ) ;
                    isdnAreaCode = replaceHyphen( (String) vdata.get(cnt++) ) ;
                      isdnNumberA = replaceHyphen((String) vdata.get(cnt++));
                      isdnNumberB = replaceHyphen((String) vdata.get(cnt++));
                      isdnExtension = replaceHyphen((String) vdata.get(cnt++));
                      isdnSpeed = replaceHyphen((String) vdata.get(cnt++));

                      ipAddress = replaceHyphen((String) vdata.get(cnt++));
                      ipExtension = replaceHyphen((String) vdata.get(cnt++));
                      ipSpeed = replaceHyphen((String) vdata.get(cnt++));

                      phoneCountryCode = replaceHyphen((String) vdata.get(cnt++));
                      phoneAreaCode = replaceHyphen((String) vdata.get(cnt++));
                    phoneNumber = replaceHyphen( (String) vdata.get(cnt++) ) ;

                      mobileCountryCode = replaceHyphen((String) vdata.get(cnt++));
                      mobileAreaCode = replaceHyphen((String) vdata.get(cnt++));
                    mobileNumber = replaceHyphen( (String) vdata.get(cnt++) ) ;

                      email = replaceHyphen((String) vdata.get(cnt++));

                    category = replaceHyphen( (String) vdata.get(cnt++) ) ;

                      meetingName = replaceHyphen((String) vdata.get(cnt++));
                      meetingSpeed = replaceHyphen((String) vdata.get(cnt++));


                      for(i=0; i<9;i++)
                      {
                            siteNames[i] = replaceHyphen((String) vdata.get(cnt++));
                            sitePreferredCallTypes[i] = replaceHyphen((String) vdata.get(cnt++));
                            sitePreferredSiteNumber[i] = replaceHyphen((String) vdata.get(cnt++));
                            siteTypes[i] = replaceHyphen((String) vdata.get(cnt++));
                    }

                    // In the 57-field form the site unique ids and server addresses stay null, and
                    // the setters below skip null values.
                    if(size == 79)
                    {
                          i = 0;
                          for(i=0; i<9;i++)
                          {
                                siteUniqueId[i] = replaceHyphen((String) vdata.get(cnt++));
                                siteServerAddresses[i] = replaceHyphen((String) vdata.get(cnt++));
                          }

                          uniqueId = replaceHyphen( (String) vdata.get(cnt++) ) ;
                        entryType = replaceHyphen ((String) vdata.get(cnt++) );
                        languageId = replaceHyphen ((String) vdata.get(cnt++) );
                        displayName = replaceHyphen ((String) vdata.get(cnt++) );
                    }

                    LocalDirectory localSource = (LocalDirectory)getService(2);
                    if(localSource != null &&
                          localSource.getServiceType() == 2 &&
                          entryName != null && entryName.length() > 0)
                    {
                        Trace.traceDebug(this, "parseRecord():entry doesn't exists, so lets create one.");

                        LocalDirectoryEntry lde = new LocalDirectoryEntry(entryName, uniqueId);

                        // An empty meeting name makes the entry an ordinary contact with its
                        // addresses and numbers set. A non-empty one makes it a meeting whose nine
                        // sites are copied, and the contact fields are left unset.
                        if(meetingName.equals(""))
                        {
                            lde.setName(entryName);
                            lde.setIPAddress(ipAddress);
                            lde.setIPExtension(ipExtension);
                            lde.setIPSpeed(ipSpeed);
                            lde.setISDNCountryCode(isdnCountryCode);
                            lde.setISDNAreaCode(isdnAreaCode);
                            lde.setISDNNumberA(isdnNumberA);
                            lde.setISDNNumberB(isdnNumberB);
                            lde.setISDNExtension(isdnExtension);
                            lde.setISDNSpeed(isdnSpeed);
                            lde.setPhoneCountryCode(phoneCountryCode);
                            lde.setPhoneAreaCode(phoneAreaCode);
                            lde.setPhoneNumber(phoneNumber);
                            lde.setMobileCountryCode(mobileCountryCode);
                            lde.setMobileAreaCode(mobileAreaCode);
                            lde.setMobileNumber(mobileNumber);
                            lde.setEmail(email);
                        }
                        else
                        {
                            lde.setMeetingName(meetingName);
                            lde.setMeetingSpeed(meetingSpeed);
                            lde.setNumberOfEntries(siteNames.length);

                            i = 0;
                            for (i = 0; i<siteNames.length; i++)
                            {
                                lde.setMeetingSiteNames(siteNames[i], i);

                                // An empty or "---" site type becomes -1; any other value goes
                                // through atoi.
                                if(siteTypes[i].length() == 0 || siteTypes[i].equals("---"))
                                    lde.setMeetingSiteType(i, -1);
                                else
                                    lde.setMeetingSiteType(i, rallavex.util.Math.atoi(siteTypes[i]));
                                lde.setMeetingSitePreferredCallType(i, sitePreferredCallTypes[i]);
                                lde.setMeetingSitePreferredNumber(i, sitePreferredSiteNumber[i]);

                                if(siteUniqueId[i] != null)
                                    lde.setMeetingSitesUniqueId(i, siteUniqueId[i]);
                                if(siteServerAddresses[i] != null)
                                    lde.setMeetingSitesServerAddress(i, siteServerAddresses[i]);
                            }
                        }

                            // A non-empty category is added to the category list before it is set
                            // on the entry, so imported categories appear in the selector.
                            if(category != null && category.length() > 0)
                            {
                                addCategory(category);
                                lde.setCategory(category);
                            }

                            // These optional 79-field values are set only when non-empty, so a
                            // 57-field line keeps the entry's default values for them.
                            if((uniqueId != null) && (uniqueId.length() > 0) && !uniqueId.equals("---"))
                         lde.setUniqueID(uniqueId);

                            if((entryType != null) && (entryType.length() > 0) && !entryType.equals("---"))
                            lde.setEntryType(rallavex.util.Math.atoi(entryType));

                            if((languageId != null) && (languageId.length() > 0) && !languageId.equals("---"))
                         lde.setLanguageId(languageId);

                            if((displayName != null) && (displayName.length() > 0) && !displayName.equals("---"))
                         lde.setDisplayName(displayName);



                        // Chooses add or update through entryExists, which switches the shared
                        // list to "LOCAL" and back. A match on unique id or exact name sends the
                        // entry to updateEntry instead of addEntry.
                        if(!entryExists(lde.getUniqueID(), entryName ))
                        {
                              Trace.traceDebug(this, "parseRecord(): adding the entry now.");
                            localSource.addEntry(lde);
                        }
                        else
                        {
                              Trace.traceDebug(this, "parseRecord(): updating the entry now.");
                            localSource.updateEntry(lde);
                        }
                    }
                  }
            }
        }
    }


    /**
     * Writes the "abkimportexport" configuration variable: 6 clears it, 0 writes IMPORT_FAIL, 5
     * writes EXPORT_SUCCEED and 3 writes EXPORT_FAIL. Other codes leave it unchanged. The final
     * true argument is passed on to setConfigVar.
     */
    public void setABKImportExportStatusForWeb(int status)
    {
        switch(status)
        {
            case 6:
                  ConfigurationManager.getInstance().setConfigVar("abkimportexport", "", true);
                  break;

            case 0:
                  ConfigurationManager.getInstance().setConfigVar("abkimportexport", "IMPORT_FAIL", true);
                  break;

            case 5:
                  ConfigurationManager.getInstance().setConfigVar("abkimportexport", "EXPORT_SUCCEED", true);
                  break;

            case 3:
                  ConfigurationManager.getInstance().setConfigVar("abkimportexport", "EXPORT_FAIL", true);
                  break;

            default:
                  break;
        }
    }


    /**
     * "---" becomes an empty string; any other non-empty value loses its first and last character,
     * so a quoted "abc" becomes abc. Null or empty input is returned unchanged.
     */
    private String removeHyphens(String name)
    {
        String rtrnStr = name;

        if(rtrnStr != null && rtrnStr.length() > 0)
        {
            if(rtrnStr.equals("---"))
            {
                  rtrnStr = "";
                  return rtrnStr;
            }
            else
                  return rtrnStr.substring(1, rtrnStr.length()-1);
        }

        return name;
    }


    /**
     * Turns the "---" marker into an empty string and returns everything else unchanged, including
     * null and empty strings.
     */
    private String replaceHyphen(String strVal)
    {
        String rtrnStr = strVal;

        if(rtrnStr != null && rtrnStr.length() > 0)
        {
            if(rtrnStr.equals("---"))
            {
                rtrnStr = "";
            }        }

        return rtrnStr;
    }


    /**
     * Changes only the first character, so "bob" is stored as "Bob". Null or empty input leaves
     * the previous name in place.
     */
    public void setCurrentEntryName(String entryName)
    {
        if(entryName != null && entryName.length() > 0)
        {
            // capitalize the first character
            if(Character.isLowerCase(entryName.charAt(0)))
            {
                entryName = Character.toTitleCase(entryName.charAt(0)) + entryName.substring(1, entryName.length());
            }

            m_strLastSelectedEntry = entryName;
        }
    }

    public String getCurrentEntryName()
    {
        return m_strLastSelectedEntry;
    }

    /**
     * Orders Strings by String.compareTo, and DirectoryEntry objects by their names with the same
     * comparison. The order is therefore case-sensitive: "Zed" sorts before "adam". For any other
     * type, every test returns false. The cast of b assumes it is the same kind of object as a.
     */
    private class DirectoryQSStringComparator implements QuickSortComparator
    {
        public boolean less(Object a, Object b)
        {
            boolean rtrn = false;

            if(a instanceof String)
                rtrn = ((String) a).compareTo((String) b) < 0;
            else if(a instanceof DirectoryEntry)
                rtrn = ((DirectoryEntry)a).getName().compareTo(((DirectoryEntry)b).getName()) < 0;

            return rtrn;
        }


        public boolean leq(Object a, Object b)
        {
            boolean rtrn = false;

            if(a instanceof String)
                rtrn = ((String) a).compareTo((String) b) <= 0;
            else if(a instanceof DirectoryEntry)
                rtrn = ((DirectoryEntry)a).getName().compareTo(((DirectoryEntry)b).getName()) <= 0;

            return rtrn;
        }

        public boolean gtr(Object a, Object b)
        {
            boolean rtrn = false;

            if(a instanceof String)
                rtrn = ((String) a).compareTo((String) b) > 0;
            else if(a instanceof DirectoryEntry)
                rtrn = ((DirectoryEntry)a).getName().compareTo(((DirectoryEntry)b).getName()) > 0;


            return rtrn;
        }
    } // end of private class DirectoryQSStringComparator

    /**
     * Runs QuickSort over the list's object array with the name comparator, always covering
     * indices 0 to size minus 1. A null or empty list is left alone.
     */
    public void sort(PVector list, int beginIndex, int endIndex){
        if (list != null && list.size() > 0)
        {
            DirectoryQSStringComparator collator = new DirectoryQSStringComparator();
            QuickSort sorter = new QuickSort(list.getObjArray(), collator);
            sorter.sort(0, (list.size()-1));
        }
    }

    /**
     * numberField 1 copies the caller's ISDN number A and 2 copies number B, each passed through
     * BigBadMama.removeDot. Other values, and empty numbers, change nothing.
     */
    private void setISDNNumberFromCallerID(DirectoryEntry localEntry, int numberField)
    {
        if(m_currentCallerIDInfo != null && localEntry != null)
        {
              Trace.traceInfo(this, "setISDNNumberFromCallerID(): is called - " + m_currentCallerIDInfo);
            String isdnNumber = null;

            switch(numberField)
            {
                case 1:
                    isdnNumber = m_currentCallerIDInfo.getISDNNumberA();
                    break;
                case 2:
                    isdnNumber = m_currentCallerIDInfo.getISDNNumberB();
                    break;
                default:
                    break;
            }

            if(isdnNumber != null && isdnNumber.length() > 0)
            {
                isdnNumber = BigBadMama.removeDot(isdnNumber);

                switch(numberField)
                {
                    case 1:
                        localEntry.setISDNNumberA(isdnNumber);
                        break;
                    case 2:
                        localEntry.setISDNNumberB(isdnNumber);
                        break;
                    default:
                        break;
                }
            }
        }
    }

      /**
       * Searches the shared list, fetched through getInstance, for the first entry whose name
       * equals selectedEntry exactly, and returns its position. Returns -1 when there is no match
       * or no list. The index stays valid only while the list is unchanged.
       */
      public int findIndexValue(String selectedEntry)
    {
        DirectoryEntry de = null;

          DirectoryListData listData = DirectoryServiceManager.getInstance().getEntryListData();

          if(listData != null && listData.size() > 0)
          {
              for(int i=0; i<listData.size(); i++)
              {
                    de = (DirectoryEntry)listData.elementAt(i);
                    if(de.getName().equals(selectedEntry))
                    {
                        return i;
                    }
                }
        }

          return -1;
    }

    /**
     * Clears the shared list, then loads the Yahoo group (only when enabled) and the Microsoft LCS
     * group through populateEntryList, appends speed-dial entries and sorts everything by name.
     * Exceptions in the speed-dial part are traced, and the list is still returned.
     */
    public DirectoryListData populateBuddyListData(boolean update)
    {
        if (m_entryListData != null)
            m_entryListData.removeAllElements();
        else
            m_entryListData = new DirectoryListData();

        if(YAHOO_ENABLED)
           populateEntryList(getCurrentYahooGroupName(), update);
        populateEntryList(getCurrentMicrosoftLCSGroupName(), update);

        try
        {
            PVector speedDialList = getSpeedDialList();
            if(speedDialList != null)
                m_entryListData.addCollection(speedDialList);

            sort(m_entryListData,0,m_entryListData.size()-1); //sort the entire list
        }
        catch (Exception ex)
        {
            Trace.traceError(this, "populateBuddyListData() : ex = " + ex.toString());
            ex.printStackTrace();
        }

        return m_entryListData;
    }

    /**
     * Returns null when "mainscreensites" is off or there are no "selectsite" choices. Choices
     * that resolve to no entry are skipped.
     */
    private PVector getSpeedDialList()
    {
        PVector speedDialList = null;

        if (ConfigurationManager.getInstance().getConfigVarBoolean("mainscreensites"))
        {
            String siteInfo = null;
            PVector sites = null;

            sites = ConfigurationChoice.getChoices("selectsite");
            if (sites !=null)
            {
                speedDialList = new PVector(sites.size());
                DirectoryEntry de = null;
                for(int i=0; i<sites.size(); i++)
                {
                    siteInfo  = (String)sites.get(i);
                    de = getEntryFromSpeedDialListInfo(siteInfo);
                    if (de != null)
                    {
                        speedDialList.add(de);
                    }
                }
            }
        }

       return speedDialList;
    }

    /**
     * A site string holds fields separated by any of '/', '~' or '>': name, type, number, then a
     * server address for global types or an address-book file name for local ones, then a global
     * id for global types. Types 1, 3, 4, 5, 6 and 7 count as global, and any other parsed type as
     * local. For example, "Lab~3~100~srv~g1" calls getGlobalEntry("Lab", "srv", "g1", "100", 3),
     * while "Lab~2~100~f1" calls getLocalEntry("f1").
     */
    public DirectoryEntry getEntryFromSpeedDialListInfo(String siteInfo)
    {
        int type     = -1;
        DirectoryEntry  de      = null;
        boolean     bLocal      = false;
        String      siteName    = null;
        String      siteType    = null;
        String      siteNumber  = null;
        String      serverAddress = "";
        String      gdsId        = null;
        String      abkFileName = null;

        try
        {
            if(siteInfo != null && siteInfo.length() > 0 )
            {
                StringTokenizer tokens = new StringTokenizer(siteInfo, "/~>");
                siteName = tokens.nextToken();

                // When the string has no type field, type stays -1 and bLocal stays false. The
                // global lookup then runs with type -1, and getGlobalEntry's default case returns
                // null.
                if(tokens.hasMoreTokens())
                {
                    siteType = tokens.nextToken();
                    type     = rallavex.util.Math.atoi(siteType);
                    if (!(type == 1 || type == 3
                        || type == 5 ||
                        type  == 4 ||
                        type == 7 ||
                        type == 6))
                    {
                        bLocal = true;
                    }

                }

                if(tokens.hasMoreTokens())
                    siteNumber = tokens.nextToken();

                if(tokens.hasMoreTokens())
                {
                    if(bLocal)
                    {
                        abkFileName = tokens.nextToken();
                    }
                    else
                    {
                        serverAddress = tokens.nextToken();
                    }
                }

                if(tokens.hasMoreTokens() && !bLocal)
                    gdsId = tokens.nextToken();

            }
        }
        catch(Exception e)
        {
            // Any exception during parsing is only traced; the lookup below still runs with the
            // fields read so far.
            Trace.traceDebug(this, "dialSite(): Caught an exception. Message = " + e.getMessage());
        }

        if(bLocal)
        {
                de = DirectoryServiceManager.getInstance().getLocalEntry(abkFileName);
        }
        else
        {
            de = DirectoryServiceManager.getInstance().getGlobalEntry(siteName, serverAddress, gdsId, siteNumber, type);
        }

        return de;
    }

    /**
     * Return a valid string text assigned to each presence value
    * @param        String presence
    * @return       rtrnString String
    */
    public String getMappedPresenceValue(String presence)
    {
        // Upper-cases the presence string and matches its first three characters as a prefix
        // against every STR_PRESENCES entry. The loop does not stop at a match, so the last
        // matching index decides. Indices 1 and 4 map to entry 2, indices 5 to 7 map to entry 5,
        // and the other listed indices map to themselves. Unlisted indices keep the value from an
        // earlier match or the upper-cased input. Null or empty input gives null.
        String rtrnString = null;


        if (DirectoryConstList.STR_PRESENCES != null && presence != null && presence.length() > 0)
        {

            presence = presence.toUpperCase();
            rtrnString = presence;
            String presenceStatus = presence;
            if(presence.length() > 3)
                presenceStatus = presence.substring(0,3);

            for(int i=0; i<DirectoryConstList.STR_PRESENCES.length; i++)
            {
                if(DirectoryConstList.STR_PRESENCES[i].startsWith(presenceStatus))
                {
                    switch(i)
                    {
                    case 0:
                    case 2:
                    case 3:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        rtrnString  = DirectoryConstList.STR_PRESENCES[i];
                        break;

                    case 1:
                    case 4:
                        rtrnString  = DirectoryConstList.STR_PRESENCES[2];
                        break;

                    case 5:
                    case 6:
                    case 7:
                        rtrnString  = DirectoryConstList.STR_PRESENCES[5];
                        break;

                    default:
                        break;
                    }
                }
            }
        }

        return rtrnString;
    }

    /**
     * Return a valid image assigned to each presence value
     * @param        String presence
     * @return       rtrnString String
     */
    public String getPresenceImage(String presence)
    {
        // Uses the same three-character prefix matching, with the last match deciding, but the
        // result is an image file name: offline, online, busy or blank depending on the index.
        // Unlisted indices, such as 10, fall to blank. No match, or null or empty input, gives
        // null.
        String rtrnString = null;

        if (DirectoryConstList.STR_PRESENCES != null && presence != null && presence.length() > 0)
        {
            String presenceStatus = presence.toUpperCase();
            if(presenceStatus.length() > 3)
                presenceStatus = presenceStatus.substring(0,3);

            for(int i=0; i<DirectoryConstList.STR_PRESENCES.length; i++)
            {
                if(DirectoryConstList.STR_PRESENCES[i].startsWith(presenceStatus))
                {
                    switch(i)
                    {
                    case 0:
                    case 3:
                    case 8:
                    case 12:
                    case 13:
                    case 14:
                        rtrnString  = "dir-status-offline.png";
                        break;

                    case 1:
                    case 2:
                    case 4:
                        rtrnString  = "dir-status-online.png";
                        break;

                     case 5:
                     case 6:
                     case 7:
                     case 9:
                        rtrnString  = "dir-status-busy.png";
                        break;

                    case 11:
                        rtrnString  = "dir-status-blank.png";
                        break;

                    default:
                        rtrnString  = "dir-status-blank.png";
                        break;
                    }
                }
            }
        }

        return rtrnString;
    }

    /**
     * Finds the local entry name whose display name matches the given one.
     */
    public String getEntryNameBasedOnDisplayName(String displayName)
    {
        // Returns the input unchanged when its ASCII form starts with an ASCII character other
        // than a backslash. Otherwise it searches the local list for an entry whose
        // getDisplayName(false) equals the ASCII form, ignoring case, and returns that entry's
        // name. It returns null when nothing matches or no local service exists.
        String entryName = null;

        if(displayName != null && displayName.length() > 0)
        {
            String asciiName = LanguageBuilder.getAsciiString(displayName);

            if(asciiName.charAt(0) != "\\".charAt(0) && DirectoryEntry.isAscii(asciiName.charAt(0)))
                return displayName;

            DirectoryService ds = getService(2);
            if(ds != null)
            {
                PVector entries = (PVector)((LocalDirectory)ds).getLocalList();
                if(entries != null)
                {
                    DirectoryEntry entry = null;
                      String entryDisplayName = null;
                    for(int i=0; i<entries.size(); i++)
                    {
                        entry = (DirectoryEntry)entries.get(i);
                        if(entry != null)
                        {
                            entryDisplayName = entry.getDisplayName(false);
                            if(entryDisplayName.equalsIgnoreCase(asciiName))
                            {
                                entryName = entry.getName();
                                return entryName;
                            }
                        }
                    }
                }
            }
        }

        return entryName;
    }

    /**
     * Finds the display name of the local entry with the given name.
     */
    public String getDisplayNameBasedOnEnglishName(String entryName)
    {
        // Reverse lookup: the first local entry whose name equals entryName exactly supplies its
        // display name through getDisplayName(true). Without a match, the input name is returned.
        String displayName = entryName;

        if(entryName != null && entryName.length() > 0)
        {
            DirectoryService ds = getService(2);
            if(ds != null)
            {
                PVector entries = (PVector)((LocalDirectory)ds).getLocalList();
                if(entries != null)
                {
                    DirectoryEntry entry = null;
                    String name = null;
                    for(int i=0; i<entries.size(); i++)
                    {
                        entry = (DirectoryEntry)entries.get(i);
                        if(entry != null)
                        {
                            name = entry.getName();
                            if(name.equals(entryName))
                            {
                                displayName = entry.getDisplayName(true);
                                return displayName;
                            }
                        }
                    }
                }
            }
        }

        return displayName;
    }

      /**
       * Applies only when the local list holds 1000 or more entries. It then returns true unless
       * some entry's original name is "Rallavex Entry" or "Rallavex MP", ignoring case. With
       * showPopup set, popup 31 (MAX_LOCAL_ENTRIES) is shown whenever the threshold is reached,
       * whatever the result. Below 1000 it returns false and shows nothing.
       */
      public boolean reachedMaxLocalEntries(boolean showPopup)
      {
          boolean rc = false;
          boolean found  = false;

          DirectoryService ds = getService(2);

          if(ds != null && ((LocalDirectory)ds).getLocalListSize() >= 1000)
          {
              PVector pvAddrBook = ((LocalDirectory)ds).getAllLocalDirectoryEntries(0);
              if(pvAddrBook != null)
              {
                    DirectoryEntry de = null;

                    for(int i=0; i<pvAddrBook.size(); i++)
                    {
                        de = (DirectoryEntry)pvAddrBook.get(i);
                        if(de.getOriginalName().length() > 0 &&
                            (de.getOriginalName().equalsIgnoreCase("Rallavex Entry") || de.getOriginalName().equalsIgnoreCase("Rallavex MP")))
                        {
                            found = true;
                            break;
                        }
                    }
              }

              if(!found)
                rc  = true;

              if(showPopup)
                showPopupMessage(31, null);
          }

          return rc;
      }

      /**
       * Needs at least two call types; otherwise it returns null without asking. While the
       * connection limit for 104 is not reached, each known type name fills the button at its own
       * position in the list, with display text from ConnectionType or CallType. Once 104 is at
       * its limit but 105 is not, a "voice" entry is returned directly as its display text, with
       * no popup.
       */
      public String showCallTypeSelectionPopup(PVector callTypes)
    {
                String rc  = null;
              if(callTypes != null && callTypes.size() > 1)
              {
                    boolean buttonsAdded = false;
                    String [] buttons = new String[callTypes.size()];
                    String callType = null;

                    for(int i=0; i<callTypes.size(); i++)
                    {
                        callType = (String)callTypes.get(i);
                        if(!ErrorHandler.getInstance().reachedMaximumConnection(104, false))
                        {
                            if(callType.equalsIgnoreCase("h323"))
                            {
                                buttons[i] = ConnectionType.asDisplayText(107);
                                buttonsAdded = true;
                            }
                            else if(callType.equalsIgnoreCase("sip"))
                            {
                                buttons[i] = ConnectionType.asDisplayText(108);
                                buttonsAdded = true;
                            }
                              else if(callType.equalsIgnoreCase("h320"))
                            {
                                  // The h320 button text depends on interface 0: CallType 3 when
                                  // it reports 105, and CallType 2 otherwise.
                                  if(SystemSetting.getInterfaceEnum(0)  == 105)
                                        buttons[i] = CallType.asDisplayText(3);
                                  else
                                  buttons[i] = CallType.asDisplayText(2);
                                buttonsAdded = true;
                            }
                              else if(callType.equalsIgnoreCase("gateway320"))
                            {
                                  buttons[i] = ConnectionType.asDisplayText(111);
                                buttonsAdded = true;
                            }
                              else if(callType.equalsIgnoreCase("gateway323"))
                            {
                                  buttons[i] = ConnectionType.asDisplayText(110);
                                buttonsAdded = true;
                            }
                              else if(callType.equalsIgnoreCase("voice"))
                            {
                                  buttons[i] = ConnectionType.asDisplayText(105);
                                buttonsAdded = true;
                            }
                        }
                        else if(!ErrorHandler.getInstance().reachedMaximumConnection(105, false))
                        {
                            if(callType.equalsIgnoreCase("voice"))
                            {
                                rc = ConnectionType.asDisplayText(105);
                                break;
                            }
                          }

                    }

                    if(rc == null && buttonsAdded )
                    {
                          // The index returned by the popup is mapped through a fixed table, not
                          // through the buttons' order: 0 gives H323, 1 SIP, 2 or 3 H320, 4
                          // GATEWAY323, 5 GATEWAY320 and 105 VOICE. Any other value yields null.
                          // The chosen name is upper-cased before it is returned.
                          int selectedOne = ErrorHandler.getInstance().showCallTypeSelectionPopup(buttons);

                            switch(selectedOne)
                            {
                                case 0:
                                    rc = "h323";
                                    break;

                                case 1:
                                       rc = "sip";
                                    break;

                                  case 2:
                                case 3:
                                  rc  = "h320";
                                  break;

                                  case 4:
                                rc = "gateway323";
                                break;

                                  case 5:
                                rc = "gateway320";
                                break;

                                  case 105:
                                rc = "voice";
                                break;

                                default:
                                    break;

                            }

                           if(rc != null)
                        {
                            rc = rc.toUpperCase();
                            return rc;
                        }
                    }
              }

              return rc;

        }



}
