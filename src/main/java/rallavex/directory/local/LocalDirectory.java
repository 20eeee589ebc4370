package rallavex.directory.local;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import rallavex.constants.LanguageBuilder;
import rallavex.constants.SystemPath;
import rallavex.directory.DirectoryEntry;
import rallavex.directory.DirectoryListData;
import rallavex.directory.DirectoryService;
import rallavex.directory.DirectoryServiceManager;
import rallavex.util.BigBadMama;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * Directory service backed by the local address book (.abk) files.
 **/
public final class LocalDirectory extends DirectoryService {
    // members

    // debugging
    private static final boolean DEBUG_OUTPUT = false;
    private static boolean ms_debugLauncher = false;

    // addresses

    /** The internal address storage. These are the entries pulled from the flash directory. **/
    private PVector m_vLocalList;

    // constructors

    /**
     * Create an <i>LocalDirectory</i> instance. An internal address list of type <i>DirectoryEntry</i> is created.
     **/
    public LocalDirectory() {
        Trace.traceDebug(this, "LocalDirectory created");
        m_vLocalList = new PVector(50, 10);
    }

    public void initializeService() {
        long alpha = System.currentTimeMillis();

        File dir = new File(SystemPath.ADDRESS);
        // File.list returns null when the directory is missing or cannot be read, which leaves the
        // list empty.
        String[] filesList = dir.list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                boolean bAccept = false;

                // accept only files that end in .ABK
                bAccept = name.toLowerCase().endsWith(".abk");

                return bAccept;
            }
        });

        if (filesList != null) {
            try {
                // populate the directory and internal list
                String fileName = SystemPath.ADDRESS;

                // concatenate all of the entries
                for (int i = 0; i < filesList.length; i++) {
                    // fileName is rebuilt from the base path each pass and reset at the end of the
                    // loop, so names never chain together.
                    fileName = fileName + filesList[i];

                    // replace '\' with '/'
                    fileName = fileName.replace('\\', '/');

                    // then parse the url
                    fileName = BigBadMama.makeAbsoluteURL(fileName);

                    // add to the internal list
                    addToList(fileName);

                    // reset the entry for the concatenate for the next one
                    fileName = SystemPath.ADDRESS;
                }
            } catch (MalformedURLException e) {
                // One malformed URL ends the whole scan; entries added before it stay in the list.
                Trace.traceError(this, "initializeService() :  caught an exception = " + e.toString());
            }
        }

        Trace.traceDebug(this, "initializeService() : indexed " + m_vLocalList.size() + " entries");
    }

    public int getServiceType() {
        return 2;
    }

    /**
     * Returns the local entries whose name contains a word starting with the filter string, or all entries if the filter is empty.
     * @param filterString the user-supplied filter text
     * @return the list of matching entries.
     **/
    public PVector getEntries(String filterString, String serverAddress) {
        PVector localDirectoryList = null;
        int size = 0;

        localDirectoryList = new LocalDirectoryList(this, m_vLocalList, filterString);

        if (localDirectoryList != null) {
            size = localDirectoryList.size();
        }

        return localDirectoryList;
    }

    /**
     * Creates a default DirectoryEntry.
     */
    public DirectoryEntry getEntry(String name, String serverAddress, String number, String uniqueId, boolean bFullInfo) {
        // We're assuming that the name is passed in to identify the entry being requested
        return getEntry(name);
    }

    /**
     * Creates a local directory entry for a given entry name. Attempts to not specifically identify the genre of the directory. This function is added for adding to
     * local directory from existing local directory of IN_CALL/PIP/MLM genre, etc.
     */
    private DirectoryEntry getEntry(String entryName) {
        LocalDirectoryEntry lde = null;

        // A null or empty name gives null.
        if ((entryName != null) && (entryName.length() > 0)) {
            // Create a new LocalDirectoryEntry
            lde = new LocalDirectoryEntry(entryName);

            // Verify that the fields that it is supposed to have been set.
            if ((lde.getName().length() == 0) && (lde.getMeetingName().length() == 0)) {
                lde = null;
            }

        }

        return lde;
    }

    /**
     * Creates a local directory entry for a given entry name, and unique Id (including the path). If a file for this entry name and unique name exist, then a file
     * with unique name is loaded, if not, a file gets loaded for this entry name only. This call can be used for submitting a request to populate DirectoryEntry of
     * IN_CALL/PIP/MLM genre, etc.
     */
    public DirectoryEntry getEntry(String entryName, String uniqueId) {
        LocalDirectoryEntry lde = null;

        if ((entryName != null) && (entryName.length() > 0)) {
            // Create a new LocalDirectoryEntry
            lde = new LocalDirectoryEntry(entryName, uniqueId);

            // Verify that the fields that it is supposed to have been set.
            if ((lde.getName().length() == 0) && (lde.getMeetingName().length() == 0)) {
                lde = null;
            }
        }

        return lde;
    }

    /**
     * Just a wrapper method. No real network access here to get an entry.
     */
    public DirectoryEntry getEntry(DirectoryEntry de) {
        // The entry is returned as is, with no lookup.
        return de;
    }

    /**
     * Determines the number of entries in the raw local directory data (not parsed).
     **/
    public int getLocalListSize() {
        if (m_vLocalList != null) {
            return m_vLocalList.size();
        }

        return 0;
    }

    /**
     * The internal list itself is returned, so changes made through it change this service's data.
     */
    public Vector getLocalList() {
        return m_vLocalList;
    }

    public void resetLocalList() {
        if (m_vLocalList != null) {
            m_vLocalList.removeAllElements();
        }
    }

    /**
     * Convenience method used to create and populate a vector of <i>DirectoryEntry</i> objects based upon the contents of the internal address list.
     * @param count the number of entries to return, or 0 for all of them
     * @return a vector identical to the internal list of <i>DirectoryEntry</i> objects
     **/
    public PVector getAllLocalDirectoryEntries(int count) {
        // members
        LocalDirectoryEntry lde;
        PVector localDirectoryList;
        LocalDirectoryList list;
        int size = 0;

        lde = null;
        localDirectoryList = null;

        list = new LocalDirectoryList(this, m_vLocalList, null);

        if (list != null) {
            // A count of 0 means the whole filtered list.
            if (count == 0) {
                size = list.size();
            } else {
                size = count;
            }

            Trace.traceDebug(this, "getAllLocalDirectoryEntries() : size = " + size);
            localDirectoryList = new PVector(size);

            DirectoryEntry de = null;
            for (int i = 0; i < size; i++) {
                lde = (LocalDirectoryEntry) list.get(i);

                if (lde != null) {
                    // getEntry(DirectoryEntry) returns its argument, so the result holds the same
                    // objects as the internal list.
                    de = (LocalDirectoryEntry) getEntry(lde);
                    localDirectoryList.add(de);
                }
            }
        }

        return localDirectoryList;
    }

    /**
     * Creates a random file name with the .abk extension.
     */
    public String generateFileName() {
        String fName = "";
        // The result is 0 to 99999999 with no leading zeros, for example "4821937.abk".
        fName = Integer.toString((int) (Math.random() * 100000000));
        fName = fName + ".abk";

        return fName;
    }

    /**
     * Rebuilds the entry name into ASCII filename that can be used to save in the flash file system.
     */
    public String generateFileName(String entryName) {
        String fName = "";

        // entryName must be non-null. Letters, digits, "(", ")", "." and chars at 128 and above
        // are kept. Other chars become unpadded lowercase hex of their code: "John Doe" gives
        // "John20Doe.abk", "_" gives "5f" and a newline gives "a".
        for (int i = 0; i < entryName.length(); i++) {
            if (isValidFileNameChar(entryName.charAt(i))) {
                fName += entryName.charAt(i);
            } else {
                String hexString = "";
                hexString = getHexString(entryName.charAt(i));

                if (!hexString.equals("")) {
                    fName += hexString;
                }
            }
        }

        // add the .abk extension to the fName string if it is not there.
        String ext = null;
        // Only names longer than 4 chars are checked for an existing extension, so "x.ABK" is kept
        // as is but ".abk" alone becomes ".abk.abk".
        if (fName.length() > 4) {
            ext = fName.substring(fName.length() - 4, (fName.length()));
            if (!ext.equalsIgnoreCase(".abk")) {
                fName += ".abk";
            }
        } else {
            fName += ".abk";
        }

        return fName;
    }

    private boolean isValidFileNameChar(char chName) {
        if (((chName >= '0') && (chName <= '9')) || ((chName >= 'a') && (chName <= 'z')) || ((chName >= 'A') && (chName <= 'Z')) || ((chName == '(') || (chName == ')') || (chName == '.') || (chName >= 128))) {
            return true;
        } else
            return false;
    }

    private String getHexString(char nativeChar) {
        String hex = "";
        int temp = nativeChar;
        // Every char passed in from generateFileName is below 128, so the result there is never
        // empty.
        if (temp < 128) {
            hex = Integer.toHexString(temp);
        }
        return hex;
    }

    /**
     * Adds a directory entry to the local directory without knowing where it's coming from, if anywhere.
     */
    public boolean addEntry(DirectoryEntry entry) {
        boolean bReturn = true;

        if (entry != null) {
            String strName = null;
            String strNewEntryName = null;
            String strLastMatchedName = null;
            DirectoryListData listData = null;
            // The category is read before any populateEntryList call so the view can be restored
            // to it at the end.
            String strCategory = DirectoryServiceManager.getInstance().getCurrentCategoryStr();
            LocalDirectoryEntry localEntry = null;

            // check to make sure that it is a local directory entry
            if (!entry.isLocal()) {
                // if the entry was not a local directory entry we need to create
                // one to save as a local entry
                localEntry = entry.createLocalDirectoryEntry();

                if (localEntry == null) {
                    return false;
                }
            } else {
                localEntry = (LocalDirectoryEntry) entry;
            }

            // Assign a category to that local directory if it is local
            if (localEntry.getCategory().equals("")) {
                // check to see if current cat is is local or all
                if (strCategory.equalsIgnoreCase("ALL")
                        || strCategory.equalsIgnoreCase("GLOBAL")
                        || strCategory.equalsIgnoreCase("LOCAL")
                        || strCategory.equalsIgnoreCase(DirectoryServiceManager.getInstance().getCurrentGDSGroupName())
                        || strCategory.equalsIgnoreCase(DirectoryServiceManager.getInstance().getCurrentNortelGroupName())
                        || strCategory.equalsIgnoreCase(DirectoryServiceManager.getInstance().getCurrentYahooGroupName())
                        || strCategory.equalsIgnoreCase(DirectoryServiceManager.getInstance().getCurrentMSNGroupName()) || strCategory.length() == 0) {
                    // if it's all or local then assign the entry to local
                    // directory.
                    localEntry.setCategory("LOCAL");
                } else {
                    // if some other Category, assign the entry to it.
                    localEntry.setCategory(strCategory);
                }
            }
            // We need to determine whether the local name current exists
            // in the local directory. If it does, then International/ASCII
            // names must have "(x)" appended to it to distinguish
            // them.
            listData = DirectoryServiceManager.getInstance().populateEntryList("LOCAL", false);

            if (localEntry.isMultiSiteEntry()) {
                strNewEntryName = localEntry.getMeetingName();
            } else {
                strNewEntryName = localEntry.getName();
            }

            strLastMatchedName = nameExists(listData, strNewEntryName, 0);

            if (strLastMatchedName != null) {
                // A duplicate name is renamed here. For example, adding "Bob" when the list holds
                // "Bob" and then "Bob(1)": nameExists returns "Bob(1)". getProperLengthName finds
                // "Bob(1)" already present and yields "Bob(2)". Because that ends in a number,
                // getNameWithNextIncrementalNumber then rescans the numbered entries with base
                // "Bob".
                strNewEntryName = getProperLengthName(strLastMatchedName);

                if (isNumberAppended(strNewEntryName)) {
                    strNewEntryName = getNameWithNextIncrementalNumber(listData, strNewEntryName, 0);
                }

                if (localEntry.isMultiSiteEntry()) {
                    // For multi-site entries, the old record and its file are removed by the
                    // incoming entry's unique ID before the meeting name changes, because
                    // afterwards the ID no longer matches.
                    removeElement(entry);
                    localEntry.setMeetingName(strNewEntryName);
                }

                localEntry.setFileName(strNewEntryName);
                localEntry.setOriginalName(strNewEntryName);
                localEntry.setName(strNewEntryName);
            }

            // The unique ID must hold the final name before addToList runs, because addToList
            // matches entries by unique ID to decide between overwriting and appending.
            localEntry.setUniqueID(strNewEntryName);

            // Reflect the changes of the entry to the local directory immediately: add it.
            if (addToList(localEntry) >= 0) {
                bReturn = localEntry.saveEntry();
            } else {
                bReturn = false;
            }

            // Refresh the List because we've made a change in the local directory
            if (!strCategory.equalsIgnoreCase("LOCAL")) {
                // Restore the category view to what it was before because it may need to be updated as well.
                DirectoryServiceManager.getInstance().setCurrentCategoryStr(strCategory);
                listData = DirectoryServiceManager.getInstance().populateEntryList(strCategory, true);
            }
        }

        return bReturn;
    }

    /**
     * Returns the last matched name or null if the name does not exist in the entryList's string portion of the entries.
     * 
     * @param listData the entries to search, or null to use the local directory
     * @param name the name to look for
     * @param startIndex the index to start searching at
     * @return the last matched name, or null
     */
    private String nameExists(DirectoryListData listData, String name, int startIndex) {
        int i = -1;
        int nameLength = -1;
        int strNameLength = -1;
        String strName = null;
        String strLastMatchedName = null;
        DirectoryEntry de = null;

        // Check the length of the name provided
        nameLength = name.length();

        // name must be non-null, because its length is read above.
        if ((name != null) && (nameLength > 0)) {
            if (listData == null) {
                // Get the current category view.
                String strCategory = DirectoryServiceManager.getInstance().getCurrentCategoryStr();
                listData = DirectoryServiceManager.getInstance().populateEntryList("LOCAL", false);
            }

            if (listData != null) {
                // The last match in list order is returned, not the first.
                for (i = startIndex; i < listData.size(); i++) {
                    de = (DirectoryEntry) listData.get(i);
                    strName = de.getName();
                    strNameLength = strName.length();

                    // Compare the length of name with the name portion of the entry
                    if (strNameLength >= nameLength) {
                        if (strName.substring(0, nameLength).equalsIgnoreCase(name)) {
                            String strFollowingChar = null;

                            // Check to see whether you have an exact match
                            if (strNameLength == nameLength)
                                strLastMatchedName = strName;

                            // proceed, there is a character following the name
                            // check whether it is prefixed with "("
                            else if (strNameLength > nameLength) {
                                strFollowingChar = strName.substring(nameLength, (nameLength + 1));

                                if (strFollowingChar.equals("(")) // then match
                                    strLastMatchedName = strName;
                            }
                        }
                    }
                }
            }
        }

        return strLastMatchedName;
    }

    /**
     * 1) Checks to see if the name is proper length, chops it off if not. 2) Checks to see whether a number is already appended.
     */
    private String getProperLengthName(String name) {
        String strNewEntryName = null;

        if ((name != null) && (name.length() > 0)) {
            int len = -1;
            int posStart, posEnd;
            String strNumericPart = null;
            char lastChar = name.charAt(name.length() - 1);

            // If the last character of the name is ")
            if (lastChar == ')') {
                int num = -1;
                boolean invalidNum = false;

                // Get the position of the opening "("
                posStart = name.indexOf("(");

                if (posStart >= 0) {
                    // Get the position of the closing ")".
                    posEnd = name.lastIndexOf(")");

                    // Get the numeric part of the name,
                    strNumericPart = name.substring(posStart + 1, posEnd);

                    try {
                        // Add 1 to it if the name already exists
                        if (nameExists(null, name, 0) != null)
                            num = Integer.parseInt(strNumericPart) + 1;
                        else
                            num = Integer.parseInt(strNumericPart);
                    } catch (NumberFormatException e) {
                        invalidNum = true;
                    }

                    if (!invalidNum) {
                        strNewEntryName = name.substring(0, posStart) + "(" + num + ")";

                        // Names are capped at 36 characters. For example, a 35-character base with
                        // "(1)" becomes 35 + "(2)" = 38 characters; len = 1 + 2 = 3, so the result
                        // is the first 33 characters plus "(2)" = 36.
                        if (strNewEntryName.length() > 36) {
                            len = Integer.toString(num).length() + 2;

                            // Figure out the end of Ascii or non-ascii portion of the name, then append "(x)" to that
                            // If it is ASCII format. Note "\" could be an ASCII value
                            if ((strNewEntryName.charAt(0) != "\\".charAt(0)) && DirectoryEntry.isAscii(strNewEntryName.charAt(0))) {
                                strNewEntryName = strNewEntryName.substring(0, (36 - len)) + "(" + num + ")";
                            }
                        }
                    } else {
                        // then it doesn't have a valid (x); append "(1)" to the name, chopped to the maximum length if ASCII.
                        strNewEntryName = name + "(1)";
                        if ((strNewEntryName.charAt(0) != "\\".charAt(0)) && DirectoryEntry.isAscii(strNewEntryName.charAt(0)) && (strNewEntryName.length() > 36)) {
                            strNewEntryName = strNewEntryName.substring(0, (36 - 3)) + "(1)";
                        }
                    }
                } else {
                    // No opening bracket; keep the name, chopped to the maximum length if ASCII.
                    strNewEntryName = name;
                    if ((strNewEntryName.charAt(0) != "\\".charAt(0)) && DirectoryEntry.isAscii(strNewEntryName.charAt(0)) && (strNewEntryName.length() > 36)) {
                        strNewEntryName = strNewEntryName.substring(0, 36);
                    }
                }
            } else {
                // Append "(1)" to it, and possibly chop some ASCII chars
                strNewEntryName = name + "(1)";

                if (strNewEntryName.length() > 36) {
                    len = 3;
                    strNewEntryName = strNewEntryName.substring(0, (36 - len)) + "(1)";
                }
            }
        }

        return strNewEntryName;
    }

    /**
     * Used only to check whether a number is appended to the end of the name.
     */
    private boolean isNumberAppended(String name) {
        boolean bRC = false;

        if ((name != null) && (name.length() > 0)) {

            int num = -1;
            int len = -1;
            int posStart, posEnd;
            String strNumericPart = null;

            // Get the position of the closing ")".
            posEnd = name.lastIndexOf(")");

            if (posEnd != -1) {
                // Get the position of the opening "("
                posStart = name.indexOf("(");

                // Get the numeric part of the name,
                strNumericPart = name.substring(posStart + 1, posEnd);

                try {
                    num = Integer.parseInt(strNumericPart) + 1;
                    bRC = true;
                } catch (NumberFormatException e) {
                    bRC = false;
                }
            }
        }

        return bRC;
    }

    /**
     * Returns the input name appended with the proper incremental value that does not match any of the existing entry name strings. The value of name is not changed.
     * 
     * @param listData the entries to search, or null to use the local directory
     * @param name the name to number
     * @param startIndex the index to start searching at
     * @return the name with the next incremental number, or the input name if none matched
     */
    private String getNameWithNextIncrementalNumber(DirectoryListData listData, String name, int startIndex) {
        int i, num = -1;
        int nameLength = -1;
        int strNameLength = -1;
        String strName = null;
        String strLastMatchedName = name;
        DirectoryEntry de = null;

        // Check the length of the name provided
        nameLength = name.length();

        if ((name != null) && (nameLength > 0)) {
            if (listData == null) {
                // Get the current category view.
                String strCategory = DirectoryServiceManager.getInstance().getCurrentCategoryStr();
                listData = DirectoryServiceManager.getInstance().populateEntryList("LOCAL", false);
            }

            if (listData != null) {
                for (i = startIndex; i < listData.size(); i++) {
                    de = (DirectoryEntry) listData.get(i);
                    strName = de.getName();
                    strNameLength = strName.length();

                    // Compare the length of name with the name portion of the entry
                    if (strNameLength >= nameLength) {
                        // check if it is now appended with an incremental number.
                        if (isNumberAppended(strName)) {
                            // Check the name string that is without the incremental number appended.
                            String nameWithoutNumber = getNameWithoutIncrementalNumber(name);

                            if (nameWithoutNumber != null) {
                                // Check that there is a "(" following the base name.
                                String paren = strName.substring(nameWithoutNumber.length(), (nameWithoutNumber.length() + 1));
                                if (paren.equals("(")) {
                                    // Since the paren is there, check the string is same through these characters.
                                    if (strName.substring(0, nameWithoutNumber.length()).equalsIgnoreCase(nameWithoutNumber)) {
                                        // we have a match so far. get the number and compare
                                        num = getNumberFromName(strName);

                                        // The number kept is one more than the largest
                                        // matching number found, unless the name's own
                                        // number is already larger.
                                        if ((num != -1) && (num >= getNumberFromName(strLastMatchedName))) {
                                            // Increment the number
                                            num++;
                                            strLastMatchedName = nameWithoutNumber + "(" + num + ")";
                                        }
                                    }
                                }
                            }
                        }

                        // else the entry does not have the number appended.
                    }
                }
            }
        }

        return strLastMatchedName;
    }

    /**
     * Returns the name without the added incremental number. If there is no incremental number, then the same name is returned.
     * 
     * @param name the name to strip
     * @return the name without the incremental number
     */
    private String getNameWithoutIncrementalNumber(String name) {
        if ((name != null) && (name.length() > 0)) {
            int posStart, posEnd;
            String strNumericPart = null;

            // Get the position of the closing ")".
            posEnd = name.lastIndexOf(")");

            if (posEnd != -1) {
                int num = -1;
                boolean invalidNum = false;

                // Get the position of the opening "("
                posStart = name.indexOf("(");

                // Get the numeric part of the name,
                strNumericPart = name.substring(posStart + 1, posEnd);

                try {
                    // Add 1 to it
                    num = Integer.parseInt(strNumericPart) + 1;
                } catch (NumberFormatException e) {
                    invalidNum = true;
                }

                if (!invalidNum) {
                    // Only a parsable "(n)" is stripped, cutting at the first "(". "Bob(2)"
                    // becomes "Bob", while "Bob(x)" is returned unchanged.
                    name = name.substring(0, posStart);
                }

            }
        }

        return name;
    }

    /**
     * Get the incremental number that is appended to entry name, and this number will be used to generate a unique name. A -1 value indicates there was none
     * 
     * @param name the entry name
     * @return the appended number, or -1
     */
    private int getNumberFromName(String name) {
        int num = -1;

        if ((name != null) && (name.length() > 0)) {
            int posStart, posEnd;
            String strNumericPart = null;

            // Get the position of the closing ")".
            posEnd = name.lastIndexOf(")");

            if (posEnd != -1) {
                boolean invalidNum = false;

                // Get the position of the opening "("
                posStart = name.indexOf("(");

                // Get the numeric part of the name,
                strNumericPart = name.substring(posStart + 1, posEnd);

                try {
                    num = Integer.parseInt(strNumericPart);
                } catch (NumberFormatException e) {
                    num = -1;
                }
            }
        }

        return num;
    }

    /**
     * Adds this file to the local list and returns the index it was added at. It does not let you add files that already exists (same filename).
     * 
     * @param fileName the file to add
     * @return the index of the existing entry, the list size after adding, or -1
     */
    private int addToList(String fileName) {
        // Entries are keyed by the absolute URL string compared with getUniqueID. An existing
        // match returns its index. A new entry returns the list size after adding, one past its
        // index. A null or empty name, or the entry limit being reached, gives -1.
        int rc = -1;

        if ((fileName != null) && (fileName.length() > 0)) {
            boolean bAdd = true;

            if (m_vLocalList != null) {
                DirectoryEntry de = null;
                int i;
                for (i = 0; i < m_vLocalList.size(); i++) {
                    de = (DirectoryEntry) m_vLocalList.get(i);
                    if (de.getUniqueID().equals(fileName)) {
                        // The entry exists. Return the index.
                        rc = i;
                        bAdd = false;
                        break;
                    }
                }
            }

            if (bAdd) {
                LocalDirectoryEntry lde;
                if (DirectoryServiceManager.getInstance().reachedMaxLocalEntries(false))
                    lde = null;
                else
                    lde = new LocalDirectoryEntry(fileName);
                if (lde != null) {
                    // Add to the end of the vector
                    m_vLocalList.addElement(lde);
                    rc = (m_vLocalList.size());
                }
            }
        }

        return rc;
    }

    /**
     * Adds this directory entry to the local list and returns the index it was added at. It lets you add files even if they exist (just overrides them with the same
     * entry).
     * 
     * @param de the entry to add
     * @return the index of the existing entry, the list size after adding, or -1
     */
    private int addToList(DirectoryEntry de) {
        // An existing entry with the same unique ID keeps its object identity; the incoming fields
        // are copied onto it. A new entry is appended as the given object.
        int rc = -1;
        DirectoryEntry directoryEntry;
        String name;
        boolean bAdd;
        String fileName;

        if (de != null) {
            bAdd = true;
            fileName = de.getUniqueID();

            if (m_vLocalList != null) {
                directoryEntry = null;
                for (int i = 0; i < m_vLocalList.size(); i++) {
                    directoryEntry = (DirectoryEntry) m_vLocalList.get(i);

                    if (directoryEntry.getUniqueID().equals(fileName)) {
                        // The entry exists. Make the entry the same file and
                        // return the index.
                        rc = i;
                        bAdd = false;

                        // now make the entry the same as provided by the
                        // directory entry
                        if (fileName.indexOf(de.getName()) == -1) {
                            ((LocalDirectoryEntry) directoryEntry).setFileName(de.getUniqueID());
                        }
                        directoryEntry.setDisplayName(de.getDisplayName(false));
                        directoryEntry.setOriginalName(de.getName());

                        directoryEntry.setLanguageId(de.getLanguageId());
                        directoryEntry.setName(de.getName());
                        directoryEntry.setCategory(de.getCategory());

                        // do not stomp him if name == null
                        if (de.getMeetingName() != null) {
                            if (de.getMeetingName().length() > 0) {
                                directoryEntry.setMeetingName(de.getMeetingName());
                            }
                        }

                        break;
                    }
                }

                if (bAdd) {
                    String name2;
                    if (DirectoryServiceManager.getInstance().reachedMaxLocalEntries(false)) {
                        name2 = null;
                    } else {
                        // If the entry name is included in the file name, then
                        // it was probably generated.
                        // if the filename is not set then assume generated
                        // name
                        if (fileName.indexOf(de.getName()) == -1) {
                            ((LocalDirectoryEntry) de).setFileName(de.getName());
                        }

                        // Lose the entry name "Rallavex Entry" if present
                        if ((de.getOriginalName() != null) && (de.getOriginalName().length() > 0)) {
                            // The placeholder original names "Rallavex Entry" and "Rallavex MP" are
                            // replaced by the entry's own name.
                            if (de.getOriginalName().equalsIgnoreCase("Rallavex Entry") || de.getOriginalName().equalsIgnoreCase("Rallavex MP")) {
                                de.setOriginalName(de.getName());
                            }
                        }

                        // Add to the end of the vector
                        m_vLocalList.addElement(de);
                        rc = (m_vLocalList.size());
                    }

                }
                return rc;
            }
        }

        return rc;
    }

    /**
     * Updates a directory entry in the local list.
     * 
     * @param localDE the entry to update
     * @return true if the entry was saved
     */
    public boolean updateEntry(LocalDirectoryEntry localDE) {
        LocalDirectoryEntry lde = null;
        String name = null;
        String updateEntryName = null;
        boolean bReturn = false;

        if (localDE != null) {
            // Assign a category to that local directory if it is local
            if (localDE.getCategory().equals("")) {
                // check to see if current cat is is local or all
                String strCategory = DirectoryServiceManager.getInstance().getCurrentCategoryStr();

                // Unlike addEntry, "LOCAL" is not in this list. A current category of "LOCAL"
                // falls to the else branch, which sets "LOCAL" all the same.
                if (strCategory.equalsIgnoreCase("ALL") || strCategory.equalsIgnoreCase("GLOBAL") || strCategory.equalsIgnoreCase(DirectoryServiceManager.getInstance().getCurrentGDSGroupName())
                        || strCategory.equalsIgnoreCase(DirectoryServiceManager.getInstance().getCurrentNortelGroupName()) || strCategory.equalsIgnoreCase(DirectoryServiceManager.getInstance().getCurrentYahooGroupName()) || strCategory.equalsIgnoreCase(DirectoryServiceManager.getInstance().getCurrentMSNGroupName()) || strCategory.length() == 0) {
                    // if it's all or local or gds then assign the entry to
                    // local directory.
                    localDE.setCategory("LOCAL");
                } else {
                    // if some other cat, assign the entry to it.
                    localDE.setCategory(strCategory);
                }
            }

            // A changed name needs a new unique ID and file. The entry is removed, and its file
            // deleted, then re-added through addEntry, which reruns the duplicate-name numbering.
            // An unchanged name is saved in place.
            if (!localDE.getOriginalName().equalsIgnoreCase(localDE.getName())) {
                // then the names were changed, so hash it anew
                removeElement(localDE);
                bReturn = addEntry(localDE);
            } else {
                // else it's easier to just update the contact
                bReturn = localDE.update();
            }
        }

        return bReturn;
    }

    /**
     * Removes the directory entry from the local list and flash.
     * 
     * @param de the entry to delete
     * @return the result of removing the entry.
     */
    public boolean deleteEntry(DirectoryEntry de) {
        boolean bReturn = true;

        if (de != null) {
            // removeElement always returns true, so this does too whenever de is non-null.
            bReturn = removeElement(de);
            // Refresh the display list that contains the current view.
            String currentCategory = DirectoryServiceManager.getInstance().getCurrentCategoryStr();
            DirectoryServiceManager.getInstance().populateEntryList(currentCategory, true);
        }

        return bReturn;
    }

    /**
     * Removes the entry from the local list and flash.
     * 
     * @param entry the entry to remove
     * @return always true.
     */
    private boolean removeElement(DirectoryEntry entry) {
        // Only the first entry with a matching unique ID is removed. It leaves the list whether or
        // not its file could be deleted, and the method returns true in every case.
        boolean bRC = true;

        if ((entry != null) && (m_vLocalList != null)) {
            DirectoryEntry de = null;
            int i = 0;
            String id = entry.getUniqueID();
            for (i = 0; i < m_vLocalList.size(); i++) {
                de = (DirectoryEntry) m_vLocalList.get(i);
                if (de.getUniqueID().equals(id)) {
                    // Delete the entry's file from the file system.
                    String fileName = de.getFileName();

                    // This fileName may not be the unicode name of the file
                    // Get the ASCII equivalent, as per the requirement that the
                    // files must be ASCII on the file system.
                    String asciiNameWithoutPath = LanguageBuilder.getAsciiString(fileName);

                    // The returned name may contain "\" characters, so remove them.
                    int pos = -1;
                    // Every backslash is removed, not just the first, so none reach the file path.
                    while ((pos = asciiNameWithoutPath.indexOf("\\")) >= 0) {
                        asciiNameWithoutPath = asciiNameWithoutPath.substring(0, pos) + asciiNameWithoutPath.substring(pos + 1, asciiNameWithoutPath.length());
                    }
                    asciiNameWithoutPath = SystemPath.ADDRESS + asciiNameWithoutPath;

                    File f = new File(asciiNameWithoutPath);

                    try {
                        if (f.delete()) {
                            if (DEBUG_OUTPUT)
                                Trace.traceDebug(this, "removeElement() deleted " + f.getAbsolutePath());
                        } else {
                            // A failed delete is traced only when DEBUG_OUTPUT is on.
                            if (DEBUG_OUTPUT)
                                Trace.traceError(this, "removeElement() could not delete " + f.getAbsolutePath());
                        }
                    } catch (SecurityException se) {
                        Trace.traceError(this, se.toString() + " deleting" + f.getAbsolutePath());
                    }

                    m_vLocalList.removeElement(de);
                    break;
                }
            }
        }

        return bRC;
    }

    // inner classes

    /*
     * List of the local entries, optionally filtered by a word prefix of the entry name.
     */
    private static class LocalDirectoryList extends PVector {
        // members
        private final LocalDirectory owner;

        // constructors
        public LocalDirectoryList(LocalDirectory owner, Vector vLocalList, String filterString) {
            super(50, 10); // initialize the base class state
            this.owner = owner;

            // test the arguments
            if (vLocalList != null) {
                String strName = null; // substring string used for comparisons
                DirectoryEntry de = null; // the intermediate directory entry used for comparisons & to push onto the resident list
                Enumeration e = vLocalList.elements(); // the iterator
                StringTokenizer tk = null;

                while (e.hasMoreElements()) {
                    de = (DirectoryEntry) e.nextElement();

                    // You give it the String to search for: return true if it
                    // starts with given
                    strName = de.getName();

                    // A null or empty filter keeps every entry. Otherwise the filter is
                    // lowercased, and an entry is kept once any word of its lowercased name starts
                    // with it.
                    if ((filterString != null) && (filterString.length() > 0)) {
                        filterString = filterString.toLowerCase();

                        // Words are split on spaces and punctuation. The filter "sm" keeps "John
                        // Smith" and "Anne-Smyth", and "2" keeps "Bob(2)".
                        tk = new StringTokenizer(strName.toLowerCase(), " ~`!@#$%^&*()-_=+[]{}\\|;:'\",.<>/?");

                        while (tk.hasMoreTokens()) {
                            if (tk.nextToken().startsWith(filterString)) {
                                addElement(de);
                                break;
                            }
                        }

                    } else
                        addElement(de);
                }
            }
        }

    }

}
