/*
 * Keeps the directory's category list as a table from decimal-string ids to category names. ALL,
 * GLOBAL, LOCAL and the configured provider groups get fixed ids, and every other name gets an id
 * from 100 upward. setCategoryList builds or reconciles the table from the "category"
 * configuration choice. addCategory and deleteCategory edit the table, then writeGroupFile saves
 * the ordered names back to the "category" and "addrbookcategoryfilter" choices. initialize reads
 * the group names and then subscribes to their config keys, and update swaps a renamed group's
 * category when an identifier 19 message arrives.
 */
package rallavex.directory;

import java.util.Enumeration;

import rallavex.configuration.ConfigurationChoice;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.SIPRegistrarStatus;
import rallavex.directory.global.GlobalDirectoryThread;
import rallavex.directory.global.RallavexGDSServer;
import rallavex.directory.global.RallavexGlobalDirectory;
import rallavex.directory.local.LocalDirectory;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.util.ListSource;
import rallavex.util.PHashtable;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * Registered as a config-update listener by doSubscribe, so update is called back for the
 * subscribed keys until doUnsubscribe or removeAll runs.
 */
public class GroupHandler implements IMessageListener {


    /**
     * Created on first use by getInstance; the constructor is public, so separately built
     * instances do not share this one's table.
     */
    private static GroupHandler ms_theInstance = null;

    /**
     * Keys are ids written as decimal strings and values are category names; it stays null until
     * setCategoryList runs, and addCategory, getCategoryList, getCategoryId and getCategoryStr
     * then do nothing or return null or -1.
     */
    private PHashtable m_categoryList = null;

    private int m_iCurrentCategory = 0;

    /**
     * Cached group names that addItem compares against, case-insensitively, to give a group its
     * fixed id instead of one from 100 up.
     */
    private String m_strGroupGDS = null;
    private String m_strGroupYahoo = null;
    private String m_strGroupMicrosoftLCS = null;
    private String m_strGroupNortel = null;
    private String m_strCurrentCategory = null;

    private String m_strGroupMSN = null;

    private static final boolean DEBUG_OUTPUT = false;


    public GroupHandler() {
        Trace.traceDebug(this, "GroupHandler created");
    }


    /**
     * Synchronized so two threads calling this first cannot create two instances.
     */
    public static synchronized GroupHandler getInstance() {
        if (ms_theInstance == null) {
            ms_theInstance = new GroupHandler();
        }
        return ms_theInstance;
    }


    /**
     * Call this before setCategoryList: addItem matches group names against these fields, and
     * while a field is null the group's name falls through to the user-defined branch and gets an
     * id of 100 or more.
     */
    public void initialize() {
        m_strCurrentCategory = "ALL";
        m_strGroupGDS = ConfigurationManager.getInstance()
                .getConfigVar("grouppolycomgds");
        // The returned manager is not used here; only the static YAHOO_ENABLED flag decides
        // whether the groupyahoo name is read.
        DirectoryServiceManager.getInstance();
        if (DirectoryServiceManager.YAHOO_ENABLED) {
            m_strGroupYahoo = ConfigurationManager.getInstance().getConfigVar(
                    "groupyahoo");
        }
        m_strGroupMicrosoftLCS = ConfigurationManager.getInstance()
                .getConfigVar("grouplcs");
        m_strGroupNortel = ConfigurationManager.getInstance().getConfigVar(
                "groupnortel");
        // Subscribes last, so an update can only arrive after the group fields hold their
        // configured names.
        doSubscribe();
    }


    /**
     * Subscribes to three keys; groupnortel is not among them, so m_strGroupNortel changes only
     * when initialize runs again.
     */
    public void doSubscribe() {
        DirectoryServiceManager.getInstance();
        if (DirectoryServiceManager.YAHOO_ENABLED) {
            MessageRegistrar.getInstance().subscribeConfigUpdate("groupyahoo",
                    this);
        }
        MessageRegistrar.getInstance().subscribeConfigUpdate("grouplcs", this);
        MessageRegistrar.getInstance().subscribeConfigUpdate(
                "grouppolycomgds", this);
    }


    /**
     * Mirrors doSubscribe key for key, with the same YAHOO_ENABLED check, so each subscription
     * made there is removed here.
     */
    public void doUnsubscribe() {
        DirectoryServiceManager.getInstance();
        if (DirectoryServiceManager.YAHOO_ENABLED) {
            MessageRegistrar.getInstance().unsubscribeConfigUpdate("groupyahoo",
                    this);
        }
        MessageRegistrar.getInstance()
                .unsubscribeConfigUpdate("grouplcs", this);
        MessageRegistrar.getInstance().unsubscribeConfigUpdate(
                "grouppolycomgds", this);
    }


    /**
     * Only identifier 19 is handled: parameter 0 is the config key and parameter 1 the new group
     * name. For each key, the old category is deleted before the field changes and added after it,
     * so addItem gives the new name the group's fixed id. Example: grouplcs renamed from Corp to
     * Work removes Corp and writes the file with refresh, then adds Work under id 6 and writes
     * again without refresh.
     */
    public void update(Message msg) {
        Enumeration e = null;
        String messageType = null;
        String messageParam1 = null;
        DirectoryService service = null;
        GlobalDirectoryThread.getInstance();

        if (null != msg) {
            switch (msg.getIdentifier()) {
                case 19:
                    // Both parameters are read, so a message with fewer than two leaves them null
                    // and the check below skips it.
                    if (msg.parameterCount() > 1) {
                        messageType = msg.parameterAt(0);
                        messageParam1 = msg.parameterAt(1);
                    }
                    if ((null != messageType) && (null != messageParam1)
                            && (messageParam1.length() > 0)) {
                        DirectoryServiceManager.getInstance();
                        if (DirectoryServiceManager.YAHOO_ENABLED) {
                            if (messageType.equalsIgnoreCase("groupyahoo")) {
                                // The groupyahoo rename also needs the yahooenabled config value
                                // to equal True, ignoring case; otherwise the old name and its
                                // category stay in place.
                                if ((ConfigurationManager.getInstance()
                                        .getConfigVar("yahooenabled"))
                                        .equalsIgnoreCase("True")) {
                                    deleteCategory(m_strGroupYahoo);
                                    m_strGroupYahoo = messageParam1;
                                    addCategory(m_strGroupYahoo);
                                }
                            }
                        }
                        if (messageType.equalsIgnoreCase("grouplcs")) {
                            // When LCS is not available the new name is dropped and
                            // m_strGroupMicrosoftLCS keeps its previous value.
                            if (SIPRegistrarStatus.isMicrosoftLCSAvailable()) {
                                deleteCategory(m_strGroupMicrosoftLCS);
                                m_strGroupMicrosoftLCS = messageParam1;
                                addCategory(m_strGroupMicrosoftLCS);
                            }
                        }
                        if (messageType.equalsIgnoreCase("grouppolycomgds")) {
                            DirectoryService ds = DirectoryServiceManager
                                    .getInstance().getService(3);
                            if (ds != null) {

                                PVector serverList = null;
                                // Assumes service 3 is a RallavexGlobalDirectory. The GDS group is
                                // renamed only when at least one server is enabled, and the break
                                // keeps it to a single rename.
                                serverList = (((RallavexGlobalDirectory) ds)
                                        .getServerList());
                                if ((serverList != null)
                                        && (serverList.size() > 0)) {
                                    RallavexGDSServer server = null;
                                    for (int i = 0; i < serverList.size(); i++) {
                                        server = (RallavexGDSServer) serverList
                                                .get(i);
                                        if (server.isEnabled()) {
                                            deleteCategory(m_strGroupGDS);
                                            m_strGroupGDS = messageParam1;
                                            addCategory(m_strGroupGDS);
                                            break;
                                        }

                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Reloads the name from configuration whenever the field is null or empty, so it works before
     * initialize, and caches the value it read.
     */
    public String getGDSGroupName() {
        if ((m_strGroupGDS == null) || (m_strGroupGDS.length() == 0)) {
            m_strGroupGDS = ConfigurationManager.getInstance().getConfigVar(
                    "grouppolycomgds");
        }
        return m_strGroupGDS;
    }


    /**
     * Unlike the other getters, it reloads only when YAHOO_ENABLED is set; otherwise an unset
     * field is returned as null.
     */
    public String getYahooGroupName() {
        if ((m_strGroupYahoo == null) || (m_strGroupYahoo.length() == 0)) {
            DirectoryServiceManager.getInstance();
            if (DirectoryServiceManager.YAHOO_ENABLED) {
                m_strGroupYahoo = ConfigurationManager.getInstance()
                        .getConfigVar("groupyahoo");
            }
        }
        return m_strGroupYahoo;
    }


    public String getMicrosoftLCSGroupName() {
        if ((m_strGroupMicrosoftLCS == null)
                || (m_strGroupMicrosoftLCS.length() == 0)) {
            m_strGroupMicrosoftLCS = ConfigurationManager.getInstance()
                    .getConfigVar("grouplcs");
        }
        return m_strGroupMicrosoftLCS;
    }


    /**
     * No fallback to configuration: this returns null until initialize has run.
     */
    public String getNortelGroupName() {
        return m_strGroupNortel;
    }


    public String getMSNGroupName() {
        return m_strGroupMSN;
    }


    /**
     * Ignores null or empty names, a table that is not yet built, and names already in
     * getCategoryList, compared ignoring case. Only names other than ALL, GLOBAL and LOCAL are
     * saved, and saving does not reset the current category.
     */
    public synchronized void addCategory(String strNewCategory) {
        if ((strNewCategory != null) && (strNewCategory.length() > 0)
                && (m_categoryList != null)
                && (!isDuplicateCategory(strNewCategory))) {
            // A null table argument makes addItem write straight into m_categoryList.
            addItem(strNewCategory, null);

            if (!strNewCategory.equalsIgnoreCase("ALL")
                    && !strNewCategory.equalsIgnoreCase("GLOBAL")
                    && !strNewCategory.equalsIgnoreCase("LOCAL")) {
                writeGroupFile(false);
            }
        }
    }


    // Returns ListSource in this order:
    // ALL
    // GLOBAL
    // LOCAL
    // User defined (sorted)
    // EDIT_CATEGORY (only when address book editing is allowed)

    public ListSource getCategoryList() {

        String item = null;
        String transItem = null;
        ListSource rtrnList = null;

        // Returns null when the table is not built; callers such as writeGroupFile and
        // isDuplicateCategory then skip their work.
        if (m_categoryList != null) {

            boolean bAllowAddrBookEdit = false;
            rtrnList = new ListSource();

            PVector userDefinedCategoryVector = new PVector();
            Enumeration e = m_categoryList.elements();

            // Table ids play no part in the order; only the names are collected, leaving out the
            // four fixed names, which are placed by hand below.
            while (e.hasMoreElements()) {
                item = (String) e.nextElement();
                if (item == null) {
                    continue;
                }
                if (item.equals("ALL")) {
                    continue;
                }
                if (item.equals("LOCAL")) {
                    continue;
                }
                if (item.equals("GLOBAL")) {
                    continue;
                }
                if (item.equals("EDIT_CATEGORY")) {
                    continue;
                }
                userDefinedCategoryVector.add(item);
            }

            if (userDefinedCategoryVector.size() > 0) {
                DirectoryServiceManager.getInstance().sort(
                        userDefinedCategoryVector, 0,
                        userDefinedCategoryVector.size());
            }

            // The fixed names are inserted whether or not the table holds them, so every returned
            // list starts with ALL, GLOBAL and LOCAL.
            PVector categoryVector = new PVector();
            categoryVector.insertElementAt("ALL", 0);
            categoryVector.insertElementAt("GLOBAL", 1);
            categoryVector.insertElementAt("LOCAL", 2);
            categoryVector.addCollection(userDefinedCategoryVector);
            categoryVector.add("EDIT_CATEGORY");

            // Compared with equals, so only the exact string True turns editing on.
            if (DirectoryServiceManager.getInstance().getAllowAddrBookEdit()
                    .equals("True")) {
                bAllowAddrBookEdit = true;
            }

            for (int i = 0; i < categoryVector.size(); i++) {
                item = (String) categoryVector.get(i);

                // Each entry pairs the raw name with its translation from the "category" choice;
                // EDIT_CATEGORY is left out unless editing is allowed.
                transItem = LanguageBuilder.translateChoice("category", item);
                if (!bAllowAddrBookEdit) {
                    if (!item.equalsIgnoreCase("EDIT_CATEGORY")) {
                        rtrnList.addData(item, transItem);
                    }
                } else {
                    rtrnList.addData(item, transItem);
                }
            }
        }
        if (rtrnList != null) {
            // writeGroupFile and isDuplicateCategory turn this flag off before reading raw names
            // with getData and turn it back on afterwards.
            rtrnList.translatedText(true);
        }
        return rtrnList;
    }


    /**
     * With an existing table, each configured name already present keeps its old id, and new names
     * get ids through addItem. Names no longer configured are dropped, because only copied pairs
     * survive. Example: table {0:ALL, 100:Friends} and config ALL, Family gives {0:ALL,
     * 101:Family}. Family gets 101, not 100, because addItem takes the highest id over both
     * tables.
     */
    public void setCategoryList() {
        String item = null;
        PHashtable hashTable = null;
        Enumeration keys = null;
        Enumeration elements = null;
        String keyValue = null;
        String value = null;
        ConfigurationChoice category = null;
        boolean bAllowDirectoryEdit = DirectoryServiceManager.getInstance()
                .getAllowAddrBookEdit().equals("True");

        // Names are read with getFirst and getNext until the first null or empty one, so entries
        // after an empty one are never read.
        category = new ConfigurationChoice("category");

        // if we already have a categoryList we only have to check the
        // differences between it and the configuration file
        if ((m_categoryList != null) && m_categoryList.size() != 0)
        {
            keys = m_categoryList.keys();
            hashTable = new PHashtable();

            for (item = category.getFirst(); ((item != null) && (item.length() > 0)); item = category
                    .getNext()) {

                if (m_categoryList.contains(item)) {
                    // keys() and elements() are walked side by side, pairing each value with its
                    // key by position, and the first case-insensitive match is copied.
                    keys = m_categoryList.keys();
                    elements = m_categoryList.elements();
                    while (elements.hasMoreElements()) {
                        value = (String) elements.nextElement();
                        keyValue = (String) keys.nextElement();
                        if ((value != null) && (value.length() > 0)
                                && (value.equalsIgnoreCase(item))) {
                            hashTable.put(keyValue, value);
                            break;
                        }

                    }
                } else {
                    // Passing the new table makes addItem store the pair there; its id search also
                    // counts the old table's keys.
                    addItem(item, hashTable);
                }
            }

            // The old table is cleared before the swap, so any reference to it held elsewhere sees
            // it empty.
            m_categoryList.clear();
            m_categoryList = hashTable;

        } else {
            // First-time path: EDIT_CATEGORY is kept only when directory editing is allowed.
            m_categoryList = new PHashtable();

            for (item = category.getFirst(); ((item != null) && (item.length() > 0)); item = category
                    .getNext()) {

                if (!bAllowDirectoryEdit) {
                    if (!item.equalsIgnoreCase("EDIT_CATEGORY")) {
                        addItem(item, null);
                    }
                } else {
                    addItem(item, null);
                }
            }
        }

    }


    /**
     * Gives a name its id and stores the pair in hashTable when one is given, otherwise in
     * m_categoryList. The name checks run in order and ignore case, so the first match wins. A
     * name equal to the yahoo group while YAHOO_ENABLED is off matches that branch and is not
     * stored at all.
     */
    private void addItem(String item, PHashtable hashTable) {

        String keyValue = null;
        String currentValue = null;
        Enumeration keys = null;
        int newIntValue = 0;
        int startIndex = 100; // hard coded index for user defined directories

        if ((m_categoryList != null) && (item != null) && (item.length() > 0)) {

            if (item.equalsIgnoreCase("ALL")) {
                if (hashTable == null) {
                    m_categoryList.put(String.valueOf(0), item);
                } else {
                    hashTable.put(String.valueOf(0), item);
                }
            } else if (item.equalsIgnoreCase("GLOBAL")) {
                if (hashTable == null) {
                    m_categoryList.put(String.valueOf(1), item);
                } else {
                    hashTable.put(String.valueOf(1), item);
                }
            } else if (item.equalsIgnoreCase("LOCAL")) {
                if (hashTable == null) {
                    m_categoryList.put(String.valueOf(2), item);
                } else {
                    hashTable.put(String.valueOf(2), item);
                }
            } else if (item.equalsIgnoreCase(m_strGroupGDS)) {
                if (hashTable == null) {
                    m_categoryList.put(String.valueOf(3), item);
                } else {
                    hashTable.put(String.valueOf(3), item);
                }
            } else if (item.equalsIgnoreCase(m_strGroupYahoo)) {
                DirectoryServiceManager.getInstance();
                if (DirectoryServiceManager.YAHOO_ENABLED) {
                    if (hashTable == null) {
                        m_categoryList.put(String
                                .valueOf(5), item);
                    } else {
                        hashTable.put(
                                String.valueOf(5), item);
                    }
                }
            } else if (item.equalsIgnoreCase(m_strGroupMicrosoftLCS)) {
                if (hashTable == null) {
                    m_categoryList.put(String
                            .valueOf(6), item);
                } else {
                    hashTable.put(String
                            .valueOf(6), item);
                }
            } else if (item.equalsIgnoreCase(m_strGroupNortel)) {
                if (hashTable == null) {
                    m_categoryList.put(String
                            .valueOf(4), item);
                } else {
                    hashTable
                            .put(String.valueOf(4), item);
                }
            } else if (item.equalsIgnoreCase(m_strGroupMSN)) {
                if (hashTable == null) {
                    m_categoryList.put(String.valueOf(7),
                            item);
                } else {
                    hashTable.put(String.valueOf(7), item);
                }
            } else {

                // The search for the highest id starts from 0, so an empty table leads to
                // startIndex.
                keyValue = "0";
                currentValue = "0";

                if (hashTable == null) {
                    keys = m_categoryList.keys();
                } else {
                    // A new table's ids also stay clear of those in the category list.
                    PHashtable allKeys = new PHashtable();
                    allKeys.putAll(m_categoryList);
                    allKeys.putAll(hashTable);
                    keys = allKeys.keys();

                }

                // Every key is parsed with Integer.parseInt, so the table must hold only
                // numeric-string keys or a NumberFormatException is thrown.
                while (keys.hasMoreElements()) {
                    currentValue = (String) keys.nextElement();
                    if (Integer.parseInt(currentValue) > Integer
                            .parseInt(keyValue)) {
                        keyValue = currentValue;
                    }
                }

                // Ids below startIndex are fixed ids, so the first user name gets 100. Example:
                // keys {0,1,2,3} give 100, and keys {0,100,101} give 102. Gaps left by deletes are
                // not reused: after 100 is removed while 101 remains, the next id is 102.
                if (Integer.parseInt(keyValue) < startIndex) {
                    keyValue = String.valueOf(startIndex);
                } else {
                    newIntValue = Integer.parseInt(keyValue) + 1;
                    keyValue = String.valueOf(newIntValue);
                }
                if (hashTable == null) {
                    m_categoryList.put(keyValue, item);
                } else {
                    hashTable.put(keyValue, item);
                }
            }
        }
    }


    /**
     * Looks up the name for the selected id, then returns the fixed id of the first current group
     * name it equals, ignoring case, checked in the order GDS, yahoo (only if enabled), LCS,
     * Nortel. Example: id 104 named like the current LCS group gives 6. With no match, or an
     * unknown id, the input id comes back unchanged.
     */
    public int getGlobalCategoryId(int selectedCategoryId) {
        String category = null;
        String groupName = null;
        int rtrnValue = selectedCategoryId;
        category = DirectoryServiceManager.getInstance().getCategoryStr(
                selectedCategoryId);
        if (category != null) {
            groupName = DirectoryServiceManager.getInstance()
                    .getCurrentGDSGroupName();
            if (category.equalsIgnoreCase(groupName)) {
                return 3;
            }
            DirectoryServiceManager.getInstance();
            if (DirectoryServiceManager.YAHOO_ENABLED) {
                groupName = DirectoryServiceManager.getInstance()
                        .getCurrentYahooGroupName();
                if (category.equalsIgnoreCase(groupName)) {
                    return 5;
                }
            }

            groupName = DirectoryServiceManager.getInstance()
                    .getCurrentMicrosoftLCSGroupName();
            if (category.equalsIgnoreCase(groupName)) {
                return 6;
            }
            groupName = DirectoryServiceManager.getInstance()
                    .getCurrentNortelGroupName();
            if (category.equalsIgnoreCase(groupName)) {
                return 4;
            }
        }

        return rtrnValue;
    }


    /**
     * Linear scan that matches names ignoring case and returns the key as an int, or -1 when there
     * is no match, no name or no table; when names differ only in case, the first one enumerated
     * wins.
     */
    public int getCategoryId(String category) {
        int rtrnVal = -1;
        String key = null;
        String item = null;
        Enumeration keys = null;
        Enumeration categories = null;

        if ((category != null) && (category.length() > 0)
                && (m_categoryList != null)) {

            keys = m_categoryList.keys();
            categories = m_categoryList.elements();

            while (categories.hasMoreElements()) {
                key = (String) keys.nextElement();
                item = (String) categories.nextElement();
                if (item.equalsIgnoreCase(category)) {
                    return Integer.parseInt(key);
                }
            }
        }

        return rtrnVal;
    }


    /**
     * Reverse of getCategoryId: -1 or a missing table returns null without scanning, and an id not
     * in the table also gives null.
     */
    public String getCategoryStr(int categoryId) {
        String rtrnStr = null;
        String key = null;
        String item = null;
        Enumeration keys = null;
        Enumeration categories = null;

        if ((categoryId != -1) && (m_categoryList != null)) {
            keys = m_categoryList.keys();
            categories = m_categoryList.elements();

            while (categories.hasMoreElements()) {
                key = (String) keys.nextElement();
                item = (String) categories.nextElement();
                if (Integer.parseInt(key) == categoryId) {
                    return item;
                }
            }

        }
        return rtrnStr;
    }


    /*
     * Do not delete these ALL, GLOBAL, LOCAL, EDIT_CATEGORY
     */
    public void deleteCategory(String strDeletedCategory) {
        int selectedIndex = 0;
        String key = null;
        String strCategory = null;
        Enumeration objEnum = null;
        Enumeration keyEnum = null;

        // Reserved names are compared with equals, so a different spelling such as all passes this
        // guard. Removal below also uses exact equals and removes only the first match.
        if ((strDeletedCategory == null)
                || (strDeletedCategory.length() <= 0)
                || (strDeletedCategory.equals("ALL"))
                || (strDeletedCategory.equals("GLOBAL"))
                || (strDeletedCategory.equals("LOCAL"))
                || (strDeletedCategory.equals("EDIT_CATEGORY"))) {
            return;
        }
        // Needs setCategoryList to have built the table before this is called.
        objEnum = m_categoryList.elements();
        keyEnum = m_categoryList.keys();

        if (objEnum != null) {
            while (objEnum.hasMoreElements()) {
                key = (String) keyEnum.nextElement();
                strCategory = (String) objEnum.nextElement();
                if (strCategory.equals(strDeletedCategory)) {
                    m_categoryList.remove(key);
                    break;
                }
            }
            // Writes and refreshes even when no entry matched, so each call resets the current
            // category to ALL and repopulates the entry list.
            writeGroupFile(true);
        }
    }


    /**
     * Saves, in order, the three fixed names, the sorted user groups and EDIT_CATEGORY, which is
     * always appended here even when getCategoryList left it out. With refresh set, the current
     * category is also reset to ALL and the ALL entries are reloaded.
     */
    private void writeGroupFile(boolean refresh) {
        ListSource list = getCategoryList();
        if (list != null) {
            list.translatedText(false);
            PVector data = new PVector();
            int index = 0;

            // The first three entries of getCategoryList are always ALL, GLOBAL and LOCAL; user
            // groups follow them (and EDIT_CATEGORY only when editing is allowed).
            data.add(list.getData(index++));
            data.add(list.getData(index++));
            data.add(list.getData(index++));

            PVector sortedUserGroup = null;
            // More than three entries means at least one entry follows the fixed three, either a
            // user group or EDIT_CATEGORY.
            if (list.getDataCount() > 3) {
                String item = null;

                sortedUserGroup = new PVector(list.getDataCount() - 4);
                // Scans from index 0 and skips the fixed names, so they are not written twice;
                // EDIT_CATEGORY is skipped too, because it is appended once after the loop.
                for (int i = 0; i < list.getDataCount(); i++) {
                    item = (String) list.getData(i);
                    if (item == null) {
                        continue;
                    }
                    if (item.equals("ALL")) {
                        continue;
                    }
                    if (item.equals("LOCAL")) {
                        continue;
                    }
                    if (item.equals("GLOBAL")) {
                        continue;
                    }
                    if (item.equals("EDIT_CATEGORY")) {
                        continue;
                    }
                    sortedUserGroup.add(item);
                }
                if (sortedUserGroup.size() > 0) {
                    DirectoryServiceManager.getInstance().sort(sortedUserGroup,
                            0, sortedUserGroup.size());
                    data.addCollection(sortedUserGroup);
                }
            }
            list.translatedText(true);
            data.add("EDIT_CATEGORY");

            // Must run before updateWebCategory, which removes EDIT_CATEGORY from this same
            // vector, so only the "category" choice keeps it.
            ConfigurationChoice.saveChoices("category", data);
            updateWebCategory(data);
            if (refresh) {
                setCurrentCategoryStr("ALL");
                DirectoryServiceManager.getInstance().populateEntryList("ALL",
                        true);
            }
        }
    }


    /**
     * Works only on service 2 when it reports type 2, and deletes each returned entry whose
     * category equals the given name ignoring case; the category itself is left in the table.
     */
    public void deleteCategoryEntries(String strDeletedCategory) {

        PVector entries = null;
        DirectoryEntry de = null;

        if ((strDeletedCategory != null) && (strDeletedCategory.length() > 0)) {
            DirectoryService ds = DirectoryServiceManager.getInstance()
                    .getService(2);
            if ((ds != null)
                    && (ds.getServiceType() == 2)) {
                entries = ds.getEntries(null, strDeletedCategory);
            }
            for (int i = 0; i < entries.size(); i++) {
                de = (DirectoryEntry) entries.get(i);
                if ((de != null)
                        && (de.getCategory()
                                .equalsIgnoreCase(strDeletedCategory))) {
                    ((LocalDirectory) ds).deleteEntry(de);
                }
            }
        }
    }


    // this function checks for duplicate categories
    public boolean isDuplicateCategory(String strNewCategory) {
        boolean bIsDuplicate = false;
        ListSource list = getCategoryList();
        if (list != null) {
            for (int i = 0; i < list.getDataCount(); i++) {
                list.translatedText(false);
                if (strNewCategory.equalsIgnoreCase((String) list.getData(i))) {
                    bIsDuplicate = true;
                    break;
                }
            }
            list.translatedText(true);
        }
        return bIsDuplicate;
    }


    /**
     * Removes the first EDIT_CATEGORY from the caller's vector in place before saving, so the
     * caller sees the shorter list afterwards.
     */
    public void updateWebCategory(PVector data) {
        if (data != null) {
            int indexOfEditCategory = data.indexOf("EDIT_CATEGORY");
            if (indexOfEditCategory != -1) {
                data.removeElementAt(indexOfEditCategory);
            }
            ConfigurationChoice.saveChoices("addrbookcategoryfilter", data);
        }
    }


    /**
     * Stored as given; writeGroupFile resets it to ALL when it refreshes, and initialize also
     * starts it at ALL.
     */
    public void setCurrentCategoryStr(String currentlySelectedCategory) {
        m_strCurrentCategory = currentlySelectedCategory;
    }


    public String getCurrentCategoryStr() {
        return m_strCurrentCategory;
    }


    /**
     * Only unsubscribes; the category table and the cached group names are left as they are.
     */
    public void removeAll() {
        doUnsubscribe();
    }

    /**
     * Rebuilds the table from configuration, then copies the "category" choice, minus
     * EDIT_CATEGORY, to the web filter choice; setCategoryList saves nothing, so rc is the
     * configuration exactly as read.
     */
    public void updateCategoryList() {
        Trace.traceInfo(this, "updateCategoryList()");
        setCategoryList();
        PVector rc = ConfigurationChoice.getChoices("category");
        updateWebCategory(rc);
    }
}
