package rallavex.directory.local;

import com.microstar.xml.HandlerBase;
import com.microstar.xml.XmlParser;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import rallavex.constants.LanguageBuilder;
import rallavex.constants.SystemConstraint;
import rallavex.constants.SystemPath;
import rallavex.directory.DirectoryConstList;
import rallavex.directory.DirectoryDialing;
import rallavex.directory.DirectoryEntry;
import rallavex.directory.DirectoryService;
import rallavex.directory.DirectoryServiceManager;
import rallavex.util.BigBadMama;
import rallavex.util.trace.Trace;

/**
 * Local Directory Entry gets generated from local directory (.abk files).
 */
public final class LocalDirectoryEntry extends DirectoryEntry
{
    /** Places to control bunch of Trace functions. */
    private static final boolean DEBUG_OUTPUT = false;
    private static final boolean DEBUG_LAUNCHER = false;

    /**
     * XML Parser object used by local directory entry.
     */
    private XmlParser m_parser;


    /**
     * Constructor.
     */
    public LocalDirectoryEntry()
    {
        // Same presence and type as the named constructor sets, but no file name or other fields.
        setPresence(" ");
        setEntryType(2);
    }


    /**
     * Constructor.
     *
     * @param name  string type name to be stored
     * @param uniqueId  file name of the entry, or null to use the name
     * @see rallavex.directory.DirectoryEntry#m_directoryEntryInfo[]
     */
    public LocalDirectoryEntry(String name, String uniqueId)
    {
        // A null or empty name leaves every field unset, including presence and entry type.
        if ( (name != null) && (name.length() > 0) )
        {
            // unique ID is a real file name.
            String nameToUse = (uniqueId == null) ? name : uniqueId;

            String fileName = null;
            String strParseFileName = null;

            DirectoryService ds = DirectoryServiceManager.getInstance().getService(2);
            // Without the local service nothing is set, not even presence or entry type.
            if (ds != null)
            {
                // ".abk" anywhere after the first character counts, not only as a suffix. A name
                // without it is treated as the entry name and receives a generated file name.
                int pos = nameToUse.indexOf(".abk");
                if (pos > 0)
                {
                    int filePos = nameToUse.lastIndexOf("/");
                    // A slash past index 0 means nameToUse is already a full path or URL. The last
                    // segment becomes the unique ID and the whole string is parsed as given. A
                    // bare file name is instead resolved against the address book directory.
                    if (filePos > 0)
                    {
                        fileName = nameToUse.substring((filePos + 1 ), nameToUse.length());
                        setUniqueID(fileName);

                        strParseFileName = nameToUse;
                    }
                    else
                    {
                        setUniqueID(nameToUse);
                        strParseFileName = getFileNameWithPrefix(nameToUse);
                    }

                    // Parse failures are only traced. The unique ID set above remains, so the
                    // entry keeps its file name but lacks the parsed fields.
                    try
                    {
                        // do some parsing job over here.
                        parseFile(strParseFileName);
                    }
                    catch ( Exception e )
                    {
                        Trace.traceInfo(this, "LocalDirectoryEntry() : exception = " + e.toString());
                    }
                }
                else
                {
                    m_directoryEntryInfo[ATTRB_NAME] = name;
                    setUniqueID(name);
                }

                // Slot 8 mirrors slot 2 whenever slot 2 ends up non-empty, whether the value came
                // from the parsed file or from the name argument.
                if ((m_directoryEntryInfo[ATTRB_NAME] != null) &&
                        (m_directoryEntryInfo[ATTRB_NAME].length() > 0))
                {
                    m_directoryEntryInfo[ATTRB_ORIGINAL_NAME] =
                            m_directoryEntryInfo[ATTRB_NAME];
                }

                setPresence(" ");
                setEntryType(2);
            }
        }
    }


    /**
     * Constructor.
     *
     * @param name  string type name to be stored
     * @see rallavex.directory.DirectoryEntry#m_directoryEntryInfo[]
     */
    public LocalDirectoryEntry(String name)
    {
        // Invoke the constructor with two parameters and set "null" as a second parameter(unique ID)
        this(name, null);
    }

    /**
     * Unique ID(for local) is a file name or generates a unique ID.
     * @param id  The file name of this entry.
     */
    public void setUniqueID(String id)
    {
        if ( (id != null) && (id.length() > 0) )
        {
            DirectoryService ds = DirectoryServiceManager.getInstance().getService(2);
            // Once slot 0 holds a file name it is kept. Later calls with a different id leave it
            // alone, including the calls from saveEntry and update after the name was edited, so
            // the entry keeps writing to its original file. Only a null or empty id clears it.
            if ( (ds != null) && (m_directoryEntryInfo[ATTRB_UNIQUE_ID] == null) )
            {
                int pos = id.indexOf(".abk");
                if (pos > 0)
                {
                    m_directoryEntryInfo[ATTRB_UNIQUE_ID] = id.trim();
                }
                else
                {
                    // An id without ".abk" past index 0 is not used as a file name; the local
                    // directory supplies a generated one instead.
                    m_directoryEntryInfo[ATTRB_UNIQUE_ID] = ((LocalDirectory)ds).generateFileName();
                }
            }
        }
        else
        {
            // The file name is cleared here even when the local service is absent.
            m_directoryEntryInfo[ATTRB_UNIQUE_ID] = null;
        }
    }


    /**
     * Prepend a file://
     * Convert a file "address" to a URL.  For example, "a:\\addressbook\\entry.abk"
     * would get mapped to:
     * file:<absolute-path>a:\\addressbook\\entry.abk
     *
     * @param name  The address string to be converted to a URL
     * @return      The URL representation of the filePath, or null
     */
    private String getFileNameWithPrefix(String name)
    {
        String fileName = null;

        try
        {
            if ( (name != null) && (name.length() > 0) )
            {
                URL url = null;

                // Preset to the bare address directory. On the embedded device this is what is
                // returned if building the URL fails.
                fileName = SystemPath.ADDRESS;
                if (SystemConstraint.getRunningEmbedded())
                {
                    // Note:: To make an absolute pathname from an abstract pathname ("Flash File System")
                    File file = null;

                    try
                    {
                        file = new File(SystemPath.getABKPath(name));

                        // Creates a URL object from the specified protocol,
                        // host, and file.
                        url = new URL("file", "", file.getAbsolutePath());
                        fileName = url.toString();
                    }
                    catch (MalformedURLException e)
                    {
                        Trace.traceError(this, "getFileNameWithPrefix() : MalformedURLException occured");
                    }
                }
                else
                {
                    // SystemPath.ADDRESS+file .
                    // e.g. "a:\\addressbook\\entry.abk"
                    fileName += name;
                    // e.g. "a:\\addressbook\\entry.abk" becomes "a:/addressbook/entry.abk" before
                    // it is made absolute.
                    fileName = fileName.replace('\\', '/');  // convert backslash "\" to forwardslash "/"(Unix format)

                    // Make an absolute URL.
                    fileName = BigBadMama.makeAbsoluteURL(fileName);
                }
            }
        }
        catch (Exception e)
        {
            Trace.traceError(this, "getFileNameWithPrefix() : exception " + e.toString());
        }

        // Null for a null or empty name. The outer catch keeps any failure from escaping and
        // returns whatever fileName held when it occurred.
        return fileName;
    }


    /**
     * Return presence of a directory entry
     *
     * @return      the "no information" presence string
     */
    public String getPresence()
    {
        // Ignores the value stored through setPresence; every local entry reports this same
        // presence.
        return DirectoryConstList.STR_PRESENCES[11];
    }


    /**
     * Parse an XML file and set its results to the
     * DirectoryEntry object.  This method is intended
     * for use with the local Directory.
     *
     * @param name  absolute path name with "file://"
     * @see com.microstar.xml.XmlParser
     */
    private void parseFile(String name)
    {
        try
        {
            if ( (name != null) && (name.length() > 0) )
            {
                // Open the input stream.
                File file = null;
                String fileName = name;
                if ((SystemConstraint.getRunningEmbedded() == false) &&
                        (name.indexOf(".abk") > 0))
                {
                    if (fileName.startsWith("file:") == true)
                    {
                        // Drops the five characters of "file:" plus the slash after them, e.g.
                        // "file:/a:/addressbook/e.abk" becomes "a:/addressbook/e.abk". Only this
                        // stripped form is checked for existence; the parser below still receives
                        // the original name.
                        fileName = fileName.substring(6, fileName.length());
                        file = new File(fileName);
                    }
                    else
                    {
                        file = new File(name);
                    }
                }
                // On the embedded device the parser runs without an existence check; elsewhere a
                // missing file is skipped silently and full info stays unset.
                if (SystemConstraint.getRunningEmbedded() ||
                        (file.exists() == true))
                {
                    XmlParser parser = new XmlParser();
                    parser.setHandler(new XmlLoader());
                    parser.parse(name, null, (String)null);
                    // Full info is marked available only when parse returns normally. After an
                    // exception, fields the handler already set during parsing stay in place, but
                    // this flag is not set.
                    setFullInfoAvailable(true);
                }
            }
        }
        catch (Exception e)
        {
            Trace.traceError(this, "parseFile() : caught an exception = " + e.toString());
        }
    }


    /**
     * Return the file name of the this directory entry.
     *
     * @return      the file name, or null if this entry is not local
     */
    public String getFileName()
    {
        String rc = null;
        if (isLocal() == true)
        {
            rc = m_directoryEntryInfo[ATTRB_UNIQUE_ID];
        }
        return rc;
    }

    /**
     * Set the file name of the this directory entry
     *
     * @param fileName file name of this entry
     */
    public void setFileName(String fileName)
    {
        if ( (fileName != null) && (fileName.length() > 0) )
        {
            DirectoryService ds = DirectoryServiceManager.getInstance().getService(2);
            if (ds != null)
            {
                // setUniqueID never replaces an existing file name, so this only takes effect on
                // an entry that has none yet.
                setUniqueID(fileName);
            }
        }
    }

    /**
     * Return number of valid meeting entries
     *
     * @return numberOfEntries number of meeting entries
     */
    public int getNumberOfEntries()
    {
        return m_numberOfEntries;
    }

    /**
     * Set number of entries - used for multi-site meetings
     * to remember how many sites
     *
     * @param entryCount number of entries
     */
    public void setNumberOfEntries(int entryCount)
    {
        m_numberOfEntries = entryCount;
    }

    /**
     * Sets if the next entry saved should be saved as a multi-site
     * entry or not.
     *
     * @param multiSiteEntry flag indicating multi-site entry
     */
    public void saveAsMultiSiteEntry(boolean multiSiteEntry)
    {
        m_bMultisiteEntry = multiSiteEntry;
    }

    /**
     * Saves the entry to directory. If it already exists in the directory
     * it will get overwritten.
     */
    public boolean saveEntry()
    {
        boolean bReturn = true;

        String name = null;
        // A multi-site entry is filed under its meeting name (slot 31), any other entry under its
        // name (slot 2). A null or empty name clears the file name before writing.
        if (isMultiSiteEntry() == true)
        {
            name = m_directoryEntryInfo[ATTRB_MEETING_NAME];
        }
        else
        {
            name = m_directoryEntryInfo[ATTRB_NAME];
        }

        setUniqueID(name);

        // Write to file
        bReturn = writeFile();

        // now that it has been written to file, refresh the entry list of the current category
        String currentCategory = DirectoryServiceManager.getInstance().getCurrentCategoryStr();
        // The category list is refreshed whether or not the write succeeded.
        DirectoryServiceManager.getInstance().populateEntryList(currentCategory, true);
        return bReturn;
    }

    /**
     * Updates an entry in local directory
     */
    protected boolean update()
    {
        String name = null;
        boolean bReturn = false;
        if (isMultiSiteEntry() == true)
        {
            name = m_directoryEntryInfo[ATTRB_MEETING_NAME];
        }
        else
        {
            name = m_directoryEntryInfo[ATTRB_NAME];
        }

        // An empty name returns false without touching the list or the file.
        if ( (name != null) && (name.length() > 0) )
        {
            // update local list with modified entry
            updateEntryInformation(this);

            // write to directory
            setUniqueID(name);
            // The in-memory list was updated before this write, so a failed write still leaves the
            // edited entry in the list.
            bReturn = writeFile();

            // now that it has been written to file, refresh the entry list of the current category
            String currentCategory = DirectoryServiceManager.getInstance().getCurrentCategoryStr();
            DirectoryServiceManager.getInstance().populateEntryList(currentCategory, true);
        }
        return bReturn;
    }

    /**
     *
     * @param de is the DirectoryEntry object to updated in directory
     */
    private void updateEntryInformation(DirectoryEntry de)
    {
        // Only the first entry with the same unique ID is replaced. The replacement is appended at
        // the end, so list order changes, and its line number is set to -1. With no match the list
        // is left unchanged and this entry is not added.
        if (de != null)
        {
            DirectoryService ds = DirectoryServiceManager.getInstance().getService(2);
            if (ds != null)
            {
                Vector list = ((LocalDirectory)ds).getLocalList();
                if (list != null)
                {
                    String uniqueId = de.getUniqueID();
                    DirectoryEntry entry = null;

                    int i=0;
                    for (i=0; i<list.size(); ++i)
                    {
                        entry = (DirectoryEntry)list.elementAt(i);
                        if (entry.getUniqueID().equals(uniqueId) == true)
                        {
                            // Remove the old entry and replace it with the updated entry
                            de.setLineNumber(-1);
                            list.removeElementAt(i);
                            list.addElement(de);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * This method will write the entry information out to file.
     * This is done on a file by file basis...this method will create one file
     * from the values stored in the m_directoryEntryInfo[] array.
     *
     * @return true if the file was written
     */
    private boolean writeFile()
    {
        FileWriter fw = null;
        try
        {
            String asciiName = null;
            String asciiNameWithoutPath = null;

            String fileName = m_directoryEntryInfo[ATTRB_UNIQUE_ID];

            asciiNameWithoutPath = LanguageBuilder.getAsciiString(fileName);

            // Strip any backslashes from the file name.
            int pos = -1;

            // Removes each backslash rather than splitting on it, so "sub\\e.abk" is written as
            // "sube.abk" directly in the address directory.
            while ( (pos = asciiNameWithoutPath.indexOf("\\")) >= 0)
            {
                StringBuffer tempStr = new StringBuffer(asciiNameWithoutPath.substring(0, pos));
                tempStr.append(asciiNameWithoutPath.substring(pos + 1, asciiNameWithoutPath.length()));
                asciiNameWithoutPath = tempStr.toString();
            }

            //
            // Create a complete filepath .
            //
            asciiName = SystemPath.ADDRESS + asciiNameWithoutPath;

            // Clear the read-only flag on the file being written
            //
            if (SystemConstraint.getRunningEmbedded() == false)
            {
                // Clears the read-only flag so an existing file can be overwritten by the
                // FileWriter below. This step is skipped on the embedded device.
                new File(asciiName).setWritable(true);
            }

            // if the file exists, we overwrite it.
            fw = new FileWriter(asciiName);

            // Write the XML version of this file.
            fw.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");

            // Each later write begins with the quote that closes the previous attribute value, so
            // the four address attributes must stay in this order. The file name is written
            // without entity escaping.
            fw.write("<address filename=\"" + asciiNameWithoutPath);

            if (m_directoryEntryInfo[ATTRB_LANGUAGE_ID] != null)
            {
                String langString = m_directoryEntryInfo[ATTRB_LANGUAGE_ID];
                fw.write("\" langid=\"" + langString);
            }
            else
            {
                fw.write("\" langid=\"");
            }

            // When slot 3 is set but getNativeName returns null, the displayname attribute is left
            // out entirely. The reader then sets an empty display name.
            if (m_directoryEntryInfo[ATTRB_DISPLAY_NAME] != null)
            {
                String nativeString = null;
                String displayName = this.getNativeName();

                if (displayName != null)
                {
                    displayName = replaceTextWithXMLEntity(displayName);
                    fw.write("\" displayname=\"" + displayName);
                }
            }
            else
            {
                fw.write("\" displayname=\"");
            }

            if (m_directoryEntryInfo[ATTRB_NAME] != null)
            {
                String dirName = LanguageBuilder.getAsciiString(getName());
                dirName = replaceTextWithXMLEntity(dirName);
                // This write also closes the address start tag.
                fw.write("\" name=\"" + dirName + "\">\n");
            }
            else
            {
                fw.write("\" name=\"\">\n");
            }

            //
            // Writing a multi-site meeting
            //
            if (m_bMultisiteEntry == true)
            {
                // Without a meeting name no multi-site elements are written, and without a speed
                // (slot 32) no per-site elements. The file then holds only the address and
                // category elements.
                if (m_directoryEntryInfo[ATTRB_MEETING_NAME] != null)
                {
                    String meetingName = LanguageBuilder.getAsciiString(m_directoryEntryInfo[ATTRB_MEETING_NAME]);
                    meetingName = replaceTextWithXMLEntity(meetingName);
                    fw.write("\t<multisitename meeting_name=\"" + meetingName + "\" />\n");

                    if (m_directoryEntryInfo[ATTRB_MEETING_SPEED] != null)
                    {
                        // Write multi-site speed and every meeting site name(server address)
                        fw.write("\t<multisitespeed meeting_speed=\"" +
                            m_directoryEntryInfo[ATTRB_MEETING_SPEED] + "\"/>\n");

                        // Each site uses one slot in each of six blocks of ten: names 33-42,
                        // preferred call types 43-52, preferred numbers 53-62, types 63-72, unique
                        // ids 73-82 and server addresses 83-92. m_numberOfEntries has to stay at
                        // or below 10. At 11, site 10's name would be read from slot 43, the first
                        // preferred call type. index advances on every pass, even for an empty
                        // site, so it always equals i. A blank site leaves a gap in the numbered
                        // elements instead of shifting later sites down.
                        for (int i=0, index=0; i<m_numberOfEntries; ++i)
                        {
                            // Save the site name, looked up from its display name
                            if ( (m_directoryEntryInfo[ATTRB_MEETING_SITE_NAME+i] != null) &&
                                    (m_directoryEntryInfo[ATTRB_MEETING_SITE_NAME+i].length() > 0) )
                            {
                                // Sites are held by display name; the file stores the entry name
                                // looked up from it, escaped for XML. The other per-site values
                                // are written unescaped.
                                String name = DirectoryServiceManager.getInstance().
                                    getEntryNameBasedOnDisplayName(m_directoryEntryInfo[ATTRB_MEETING_SITE_NAME+i]);

                                // translate the special chars for XML
                                name = replaceTextWithXMLEntity(name);
                                fw.write("\t<multisitename" + index +" " +
                                    "site_name_" + index + "=\"" + name + "\"/>\n");
                            }

                            //
                            // Save the site type information
                            //
                            if ( (m_directoryEntryInfo[ATTRB_MEETING_SITE_TYPE+i] != null) &&
                                    (m_directoryEntryInfo[ATTRB_MEETING_SITE_TYPE+i].length() > 0) )
                            {
                                // The "mulitsite..." element names must match, letter for letter,
                                // the strings startElement tests for. Changing the spelling on one
                                // side only would make saved sites unreadable.
                                fw.write("\t<mulitsitetype" + index +" " +
                                    "site_type_" + index + "=\"" +
                                    m_directoryEntryInfo[ATTRB_MEETING_SITE_TYPE+i] + "\"/>\n");
                            }

                            //
                            // Save the Preferred Call Type
                            //
                            if ( (m_directoryEntryInfo[ATTRB_MEETING_SITE_CALL_TYPE+i] != null) &&
                                    (m_directoryEntryInfo[ATTRB_MEETING_SITE_CALL_TYPE+i].length() > 0) )
                            {
                                fw.write("\t<mulitsiteprefcalltype" + index +" " +
                                    "pref_call_type_" + index + "=\"" +
                                    m_directoryEntryInfo[ATTRB_MEETING_SITE_CALL_TYPE+i] + "\"/>\n");
                            }

                            //
                            // Save the Preferred Call Number
                            //
                            if ( (m_directoryEntryInfo[ATTRB_MEETING_SITE_PREF_NUM+i] != null) &&
                                    (m_directoryEntryInfo[ATTRB_MEETING_SITE_PREF_NUM+i].length() > 0) )
                            {
                                fw.write("\t<mulitsiteprefnumber" + index +" " +
                                    "pref_number_" + index + "=\"" +
                                    m_directoryEntryInfo[ATTRB_MEETING_SITE_PREF_NUM+i] + "\"/>\n");
                            }

                            //
                            // Save the site Server Address
                            //
                            if ( (m_directoryEntryInfo[ATTRB_MEETING_SITE_SERVER_ADDRESS+i] != null) &&
                                    (m_directoryEntryInfo[ATTRB_MEETING_SITE_SERVER_ADDRESS+i].length() > 0) )
                            {
                                // The value written comes from getMeetingSitesServerAddress(i),
                                // which reads the slot the condition tests.
                                fw.write("\t<mulitsiteserveraddress" + index +" " +
                                    "server_addr_" + index + "=\"" +
                                    getMeetingSitesServerAddress(i) + "\"/>\n");
                            }

                            //
                            // Save site Unique Id
                            //
                            if ( (m_directoryEntryInfo[ATTRB_MEETING_SITE_UNIQUEID+i] != null) &&
                                    (m_directoryEntryInfo[ATTRB_MEETING_SITE_UNIQUEID+i].length() > 0) )
                            {
                                fw.write("\t<multisiteuniqueid" + index +" " +
                                    "unique_id_" + index + "=\"" +
                                    m_directoryEntryInfo[ATTRB_MEETING_SITE_UNIQUEID+i] + "\"/>\n");
                            }

                            // increment the position index for writing to the abk file.
                            ++index;
                        }
                    }
                }
            }
            else
            {
                // The ip tag is opened here and left open; the speed write further down closes it.
                if ( (m_directoryEntryInfo[ATTRB_IP_ADDRESS] != null) &&
                        (DirectoryDialing.getInstance().isValidIPAddress(m_directoryEntryInfo[ATTRB_IP_ADDRESS])))
                {
                    fw.write("\t<ip address=\"" + m_directoryEntryInfo[ATTRB_IP_ADDRESS] + "\"");

                    if ( (m_directoryEntryInfo[ATTRB_IP_EXTENSION] != null) &&
                            (m_directoryEntryInfo[ATTRB_IP_EXTENSION].length() > 0))
                    {
                        fw.write(" ip_extension= \"" + m_directoryEntryInfo[ATTRB_IP_EXTENSION] + "\"");
                    }
                }
                else
                {
                    if ( (m_directoryEntryInfo[ATTRB_IP_EXTENSION] != null) &&
                            (m_directoryEntryInfo[ATTRB_IP_EXTENSION].length() > 0) )
                    {
                        fw.write("\t<ip ip_extension= \"" + m_directoryEntryInfo[ATTRB_IP_EXTENSION] + "\"");
                    }
                }

                if ( ((m_directoryEntryInfo[ATTRB_IP_ADDRESS] != null) &&
                        (m_directoryEntryInfo[ATTRB_IP_ADDRESS].length() > 0)) ||
                       ((m_directoryEntryInfo[ATTRB_IP_EXTENSION] != null) &&
                        (m_directoryEntryInfo[ATTRB_IP_EXTENSION].length() > 0)) )
                {
                    if ( (m_directoryEntryInfo[ATTRB_IP_SPEED] != null) &&
                            (m_directoryEntryInfo[ATTRB_IP_SPEED].length() > 0) )
                    {
                        // Closes the ip tag. An empty speed is saved as Auto.
                        fw.write(" speed=\"" + m_directoryEntryInfo[ATTRB_IP_SPEED] + "\"/>\n");
                    }
                    else
                    {
                        fw.write(" speed=\"Auto\"/>\n");
                    }
                }

                // The isdn tag opens when either number A or number B passes isValidH320Number.
                // Country and area codes are written only alongside a number.
                if (BigBadMama.isValidH320Number(m_directoryEntryInfo[ATTRB_ISDN_NUMBERA]))
                {
                    // if country exist
                    if ( (m_directoryEntryInfo[ATTRB_ISDN_COUNTRYCODE] != null) &&
                            (m_directoryEntryInfo[ATTRB_ISDN_COUNTRYCODE].length() > 0) )
                    {
                        fw.write("\t<isdn country_code=\"" + m_directoryEntryInfo[ATTRB_ISDN_COUNTRYCODE] + "\"");

                        if ( (m_directoryEntryInfo[ATTRB_ISDN_AREACODE] != null) &&
                                (m_directoryEntryInfo[ATTRB_ISDN_AREACODE].length() > 0) )
                        {
                            fw.write(" area_code=\"" + m_directoryEntryInfo[ATTRB_ISDN_AREACODE] + "\"");
                        }
                        fw.write(" numberA=\"" + m_directoryEntryInfo[ATTRB_ISDN_NUMBERA] + "\"");
                    }
                    else
                    {
                        if ( (m_directoryEntryInfo[ATTRB_ISDN_AREACODE] != null) &&
                                (m_directoryEntryInfo[ATTRB_ISDN_AREACODE].length() > 0) )
                        {
                            fw.write("\t<isdn area_code=\"" + m_directoryEntryInfo[ATTRB_ISDN_AREACODE] + "\"");
                            fw.write(" numberA=\"" + m_directoryEntryInfo[ATTRB_ISDN_NUMBERA] + "\"");
                        }
                        else
                        {
                            fw.write("\t<isdn numberA=\"" + m_directoryEntryInfo[ATTRB_ISDN_NUMBERA] + "\"");
                        }
                    }

                    if (BigBadMama.isValidH320Number(m_directoryEntryInfo[ATTRB_ISDN_NUMBERB]))
                    {
                        fw.write(" numberB=\"" + m_directoryEntryInfo[ATTRB_ISDN_NUMBERB] + "\"");
                    }
                }
                else
                {
                    if (BigBadMama.isValidH320Number(m_directoryEntryInfo[ATTRB_ISDN_NUMBERB]))
                    {
                        // if country exist
                        if ((m_directoryEntryInfo[ATTRB_ISDN_COUNTRYCODE] != null) &&
                                (m_directoryEntryInfo[ATTRB_ISDN_COUNTRYCODE].length() > 0))
                        {
                            fw.write("\t<isdn country_code=\"" + m_directoryEntryInfo[ATTRB_ISDN_COUNTRYCODE] + "\"");

                            if ( (m_directoryEntryInfo[ATTRB_ISDN_AREACODE] != null) &&
                                    (m_directoryEntryInfo[ATTRB_ISDN_AREACODE].length() > 0) )
                            {
                                fw.write(" area_code=\"" + m_directoryEntryInfo[ATTRB_ISDN_AREACODE] + "\"");
                            }
                            fw.write(" numberB=\"" + m_directoryEntryInfo[ATTRB_ISDN_NUMBERB] + "\"");
                        }
                        else
                        {
                            if ( (m_directoryEntryInfo[ATTRB_ISDN_AREACODE] != null) &&
                                    (m_directoryEntryInfo[ATTRB_ISDN_AREACODE].length() > 0) )
                            {
                                fw.write("\t<isdn area_code=\"" + m_directoryEntryInfo[ATTRB_ISDN_AREACODE] + "\"");
                                fw.write(" numberB=\"" + m_directoryEntryInfo[ATTRB_ISDN_NUMBERB] + "\"");
                            }
                            else
                            {
                                fw.write("\t<isdn numberB=\"" + m_directoryEntryInfo[ATTRB_ISDN_NUMBERB] + "\"");
                            }
                        }
                    }
                }

                // Extension, speed and NIC slot are appended to the open isdn tag, so like the
                // close below they are written only when that tag was opened. Speed is written
                // only when number A is non-empty.
                boolean bIsdnTag = BigBadMama.isValidH320Number(m_directoryEntryInfo[ATTRB_ISDN_NUMBERA]) ||
                        BigBadMama.isValidH320Number(m_directoryEntryInfo[ATTRB_ISDN_NUMBERB]);
                if (bIsdnTag && (m_directoryEntryInfo[ATTRB_ISDN_EXTENSION] != null) &&
                        (m_directoryEntryInfo[ATTRB_ISDN_EXTENSION].length() > 0))
                {
                    fw.write(" isdn_extension=\"" + m_directoryEntryInfo[ATTRB_ISDN_EXTENSION] + "\"");
                }

                if ( bIsdnTag && (m_directoryEntryInfo[ATTRB_ISDN_NUMBERA] != null) &&
                        (m_directoryEntryInfo[ATTRB_ISDN_NUMBERA].length() > 0) )
                {
                    if ( (m_directoryEntryInfo[ATTRB_ISDN_SPEED] != null) &&
                            (m_directoryEntryInfo[ATTRB_ISDN_SPEED].length() > 0) )
                    {
                        fw.write(" speed=\"" + m_directoryEntryInfo[ATTRB_ISDN_SPEED] + "\"");
                    }
                }

                if (bIsdnTag && (m_directoryEntryInfo[ATTRB_NIC_SLOT_NUMBER] != null) &&
                        (m_directoryEntryInfo[ATTRB_NIC_SLOT_NUMBER].length() > 0))
                {
                    fw.write(" NICslot=\"" + m_directoryEntryInfo[ATTRB_NIC_SLOT_NUMBER] + "\"");
                }

                // The open isdn tag is closed either by the network prefix attribute or, with no
                // prefix, by a bare "/>".
                if ( bIsdnTag && (m_directoryEntryInfo[ATTRB_NETWORK_PREFIX] != null) &&
                        (m_directoryEntryInfo[ATTRB_NETWORK_PREFIX].length() > 0) )
                {
                    fw.write(" networkprefix=\"" +
                        m_directoryEntryInfo[ATTRB_NETWORK_PREFIX] + "\"/>\n");
                }
                else if (bIsdnTag)
                {
                    fw.write("/>\n");
                }

                // Phone and mobile elements are written only when their number is present. A
                // country or area code on its own is dropped.
                if ( (m_directoryEntryInfo[ATTRB_PHONE_NUMBER] != null) &&
                        (m_directoryEntryInfo[ATTRB_PHONE_NUMBER].length() > 0) )
                {
                    // Numbers
                    if ( (m_directoryEntryInfo[ATTRB_PHONE_COUNTRYCODE] != null) &&
                            (m_directoryEntryInfo[ATTRB_PHONE_COUNTRYCODE].length() > 0) )
                    {
                        fw.write("\t<phone country_code=\"" + m_directoryEntryInfo[ATTRB_PHONE_COUNTRYCODE] + "\"");

                        if ( (m_directoryEntryInfo[ATTRB_PHONE_AREACODE] != null) &&
                                (m_directoryEntryInfo[ATTRB_PHONE_AREACODE].length() > 0) )
                        {
                            fw.write(" area_code=\"" + m_directoryEntryInfo[ATTRB_PHONE_AREACODE] + "\"");
                        }
                        fw.write(" number=\"" + replaceTextWithXMLEntity(m_directoryEntryInfo[ATTRB_PHONE_NUMBER]) + "\"/>\n");
                    }
                    else
                    {
                        if ( (m_directoryEntryInfo[ATTRB_PHONE_AREACODE] != null) &&
                                (m_directoryEntryInfo[ATTRB_PHONE_AREACODE].length() > 0) )
                        {
                            fw.write("\t<phone area_code=\"" + m_directoryEntryInfo[ATTRB_PHONE_AREACODE] + "\"");
                            fw.write(" number=\"" + replaceTextWithXMLEntity(m_directoryEntryInfo[ATTRB_PHONE_NUMBER]) + "\"/>\n");
                        }
                        else
                        {
                            fw.write("\t<phone number=\"" + replaceTextWithXMLEntity(m_directoryEntryInfo[ATTRB_PHONE_NUMBER]) + "\"/>\n");
                        }
                    }
                }

                if ( (m_directoryEntryInfo[ATTRB_MOBILE_NUMBER] != null) &&
                        (m_directoryEntryInfo[ATTRB_MOBILE_NUMBER].length() > 0) )
                {
                    if ( (m_directoryEntryInfo[ATTRB_MOBILE_COUNTRYCODE] != null) &&
                            (m_directoryEntryInfo[ATTRB_MOBILE_COUNTRYCODE].length() > 0) )
                    {
                        fw.write("\t<mobile country_code=\"" + m_directoryEntryInfo[ATTRB_MOBILE_COUNTRYCODE] + "\"");

                        if ( (m_directoryEntryInfo[ATTRB_MOBILE_AREACODE] != null) &&
                                (m_directoryEntryInfo[ATTRB_MOBILE_AREACODE].length() > 0) )
                        {
                            fw.write(" area_code=\"" + m_directoryEntryInfo[ATTRB_MOBILE_AREACODE] + "\"");
                        }
                        fw.write(" number=\"" + replaceTextWithXMLEntity(m_directoryEntryInfo[ATTRB_MOBILE_NUMBER]) + "\"/>\n");
                    }
                    else
                    {
                        if ( (m_directoryEntryInfo[ATTRB_MOBILE_AREACODE] != null) &&
                                (m_directoryEntryInfo[ATTRB_MOBILE_AREACODE].length() > 0) )
                        {
                            fw.write("\t<mobile area_code=\"" + m_directoryEntryInfo[ATTRB_MOBILE_AREACODE] + "\"");
                            fw.write(" number=\"" + replaceTextWithXMLEntity(m_directoryEntryInfo[ATTRB_MOBILE_NUMBER]) + "\"/>\n");
                        }
                        else
                        {
                            fw.write("\t<mobile number=\"" + replaceTextWithXMLEntity(m_directoryEntryInfo[ATTRB_MOBILE_NUMBER]) + "\"/>\n");
                        }
                    }
                }

                if ( (m_directoryEntryInfo[ATTRB_EMAIL] != null) &&
                        (m_directoryEntryInfo[ATTRB_EMAIL].length() > 0) )
                {
                    // Address
                    fw.write("\t<email address=\"" + replaceTextWithXMLEntity(m_directoryEntryInfo[ATTRB_EMAIL]) + "\"/>\n");
                }
            }

            // a generic "category" tag is added.
            if ( (m_directoryEntryInfo[ATTRB_CATEGORY_ID] != null) &&
                    (m_directoryEntryInfo[ATTRB_CATEGORY_ID].length() > 0) )
            {
                // The value comes from getCategory(); raw slot 5 only decides whether the element
                // is written.
                fw.write("\t<category category=\"" + getCategory() + "\"/>\n");
            }

            // finish the write file with the end element of </address>.
            fw.write("</address>\n");

            // Returns true only when every write and the close succeeded. An IOException at any
            // point returns false.
            fw.flush();
            fw.close();
            return true;
        }
        catch (IOException ie)
        {
            Trace.traceError(this, "writeFile() : write failed. Exception : " + ie.toString());
            if (fw != null)
            {
                try
                {
                    fw.close();
                }
                catch (IOException ce)
                {
                }
            }
            return false ;
        }
    }


    /**
     * Replace text with XML Entity
     *
     * @param entry - String entry to be converted
     * @return - String entry converted
     */
    private String replaceTextWithXMLEntity(String entry)
    {
        // Null or empty input gives "". Example: A&B "x" becomes A&amp;B &quot;x&quot;.
        // Apostrophes pass through, which is enough because every attribute is written between
        // double quotes.
        String result = "";

        // convert the following characters:
        // & to &amp;
        // < to &lt;
        // > to &gt;
        // " to &quot;

        if ((entry != null) &&
                (entry.length() > 0))
        {
            char ch;
            for (int i=0; i<entry.length(); ++i)
            {
                ch = entry.charAt(i);
                switch (ch)
                {
                    case '"':
                        result = result + "&quot;";
                        break;

                    case '&':
                        result = result + "&amp;";
                        break;

                    case '<':
                        result = result + "&lt;";
                        break;

                    case '>':
                        result = result + "&gt;";
                        break;

                    default:
                        result = result + entry.charAt(i); // Copies the current character
                        break;
                    }
                }
        }
        return result;
    }


    protected void finalize() throws Throwable
    {
        super.finalize();
    }


    /**
     * XmlLoader is a private embedded class for implementing
     * the HandlerBase from Microstar's XmlHandler.
     * Attributes are collected by attribute() and applied to this
     * entry when the element starts.
     */
    private class XmlLoader extends HandlerBase
    {
        /** Hash table used to store the attributes */
        private Hashtable m_attributes;

        /**
         * Constructs a new XmlLoader
         */
        public XmlLoader()
        {
            super();

            // The parser reports an element's attributes before its start; they are collected here
            // and applied in startElement.
            m_attributes = new Hashtable();
        }

        /**
         * Attribute
         *
         * @param name The name of the attribute to process
         * @param value The value of the attribute
         * @param isSpecified true if the attrib was specified...
         */
        public void attribute(String name, String value, boolean isSpecified)
        {
            // A repeated attribute name keeps the last value.
            m_attributes.put(name, value);
        }


        /**
         * Start of an XML element. Applies the collected attributes to this entry.
         *
         * @param name  the name of the element that is starting
         */
        public void startElement(String name)
        {
            // For address, a missing or empty langid or displayname becomes "" rather than keeping
            // the previous value.
            if (name.equals("address") == true)
            {
                {
                    // if the language ID isn't in the file,
                    // then it should be replaced by a 'blank'
                    if ( (m_attributes.get("langid") != null) &&
                            (((String)m_attributes.get("langid")).length() > 0) )
                    {
                        setLanguageId((String)m_attributes.get("langid"));
                    }
                    else
                    {
                        setLanguageId("");
                    }
                }
                {
                    // The name attribute is read without a null check. writeFile always emits it,
                    // possibly empty.
                    if ( ((String)m_attributes.get("name")).length() > 0)
                    {
                        setName((String)m_attributes.get("name"));
                    }
                    else
                    {
                        setName("");
                    }
                }

                {
                    // just do a blank if "displayname" is not in the file
                    if ( (m_attributes.get("displayname") != null) &&
                            (((String)m_attributes.get("displayname")).length() > 0) )
                    {
                        String displayName = (String)m_attributes.get("displayname");
                        setDisplayName(displayName);
                    }
                    else
                    {
                        setDisplayName("");
                    }
                }
            }

            else if (name.equals("ip") == true)
            {
                {
                    // For all elements from here on, an absent attribute leaves the matching field
                    // unchanged, while one that is present but empty sets it to "".
                    if (m_attributes.get("address") != null)
                    {
                        // if the attribute exists but the value is a "" empty string, then do something.
                        if (((String)m_attributes.get("address")).length() > 0)
                        {
                            setIPAddress((String)m_attributes.get("address"));
                        }
                        else
                        {
                            setIPAddress("");
                        }
                    }
                }

                {
                    if (m_attributes.get("ip_extension") != null)
                    {
                        // if the attribute exists but the value is a "" empty string, then do something.
                        if (((String)m_attributes.get("ip_extension")).length() > 0)
                        {
                            setIPExtension((String)m_attributes.get("ip_extension"));
                        }
                        else
                        {
                            setIPExtension("");
                        }
                    }
                }

                {
                    if (m_attributes.get("speed") != null)
                    {
                        // if the attribute exists but the value is a "" empty string, then do something.
                        if (((String)m_attributes.get("speed")).length() > 0)
                        {
                            setIPSpeed((String)m_attributes.get("speed"));
                        }
                        else
                        {
                            setIPSpeed("");
                        }
                    }
                }
            }

            else if (name.equals("isdn") == true)
            {
                {
                    if (m_attributes.get("country_code") != null)
                    {
                        // if the attribute exists but the value is a "" empty string, then do something.
                        if (((String)m_attributes.get("country_code")).length() > 0)
                        {
                            setISDNCountryCode((String)m_attributes.get("country_code"));
                        }
                        else
                        {
                            setISDNCountryCode("");
                        }
                    }
                }

                {
                    if (m_attributes.get("area_code") != null)
                    {
                        // if the attribute exists but the value is a "" empty string, then do something.
                        if (((String)m_attributes.get("area_code")).length() > 0)
                        {
                            setISDNAreaCode((String)m_attributes.get("area_code"));
                        }
                        else
                        {
                            setISDNAreaCode("");
                        }
                    }
                }

                {
                    if (m_attributes.get("numberA") != null)
                    {
                        // if the attribute exists but the value is a "" empty string, then do something.
                        if (((String)m_attributes.get("numberA")).length() > 0)
                        {
                            setISDNNumberA((String)m_attributes.get("numberA"));
                        }
                        else
                        {
                            setISDNNumberA("");
                        }
                    }
                }

                {
                    if (m_attributes.get("numberB") != null)
                    {
                        // if the attribute exists but the value is a "" empty string, then do something.
                        if (((String)m_attributes.get("numberB")).length() > 0)
                        {
                            setISDNNumberB((String)m_attributes.get("numberB"));
                        }
                        else
                        {
                            setISDNNumberB("");
                        }
                    }
                }

                {
                    if (m_attributes.get("isdn_extension") != null)
                    {
                        // if the attribute exists but the value is a "" empty string, then do something.
                        if (((String)m_attributes.get("isdn_extension")).length() > 0)
                        {
                            setISDNExtension((String)m_attributes.get("isdn_extension"));
                        }
                        else
                        {
                            setISDNExtension("");
                        }
                    }
                }

                {
                    // ip and isdn share the speed attribute name, as email and ip share address.
                    // The map is cleared after each element, which keeps one element's values from
                    // feeding another.
                    if (m_attributes.get("speed") != null)
                    {
                        // if the attribute exists but the value is a "" empty string, then do something.
                        if (((String)m_attributes.get("speed")).length() > 0)
                        {
                            setISDNSpeed((String)m_attributes.get("speed"));
                        }
                        else
                        {
                            setISDNSpeed("");
                        }
                    }
                }

                {
                    if (m_attributes.get("NICslot") != null)
                    {
                        // if the attribute exists but the value is a "" empty string, then do something.
                        if (((String)m_attributes.get("NICslot")).length() > 0)
                        {
                            setNICSlotNumber((String)m_attributes.get("NICslot"));
                        }
                        else
                        {
                            setNICSlotNumber("");
                        }
                    }
                }
                {
                    if (m_attributes.get("networkprefix") != null)
                    {
                        // if the attribute exists but the value is a "" empty string, then do something.
                        if (((String)m_attributes.get("networkprefix")).length() > 0)
                        {
                            setNetworkPrefix((String)m_attributes.get("networkprefix"));
                        }
                        else
                        {
                            setNetworkPrefix("");
                        }
                    }
                }
            }
            else if (name.equals("phone") == true)
            {
                {
                    if ( (m_attributes.get("country_code")) != null)
                    {
                        // if the attribute exists but the value is a "" empty string, then do something.
                        if (((String)m_attributes.get("country_code")).length() > 0)
                        {
                            setPhoneCountryCode((String)m_attributes.get("country_code"));
                        }
                        else
                        {
                            setPhoneCountryCode("");
                        }
                    }
                }

                {
                    if ( (m_attributes.get("area_code")) != null)
                    {
                        // if the attribute exists but the value is a "" empty string, then do something.
                        if (((String)m_attributes.get("area_code")).length() > 0)
                        {
                            setPhoneAreaCode((String)m_attributes.get("area_code"));
                        }
                        else
                        {
                            setPhoneAreaCode("");
                        }
                    }
                }

                {
                    if ( (m_attributes.get("number")) != null)
                    {
                        // if the attribute exists but the value is a "" empty string, then do something.
                        if (((String)m_attributes.get("number")).length() > 0)
                        {
                            setPhoneNumber((String)m_attributes.get("number"));
                        }
                        else
                        {
                            setPhoneNumber("");
                        }
                    }
                }
            }
            else if (name.equals("mobile") == true)
            {
                {
                    if ( (m_attributes.get("country_code")) != null)
                    {
                        // if the attribute exists but the value is a "" empty string, then do something.
                        if (((String)m_attributes.get("country_code")).length() > 0)
                        {
                            setMobileCountryCode((String)m_attributes.get("country_code"));
                        }
                        else
                        {
                            setMobileCountryCode("");
                        }
                    }
                }

                {
                    if ( (m_attributes.get("area_code")) != null)
                    {
                        // if the attribute exists but the value is a "" empty string, then do something.
                        if (((String)m_attributes.get("area_code")).length() > 0)
                        {
                            setMobileAreaCode((String)m_attributes.get("area_code"));
                        }
                        else
                        {
                            setMobileAreaCode("");
                        }
                    }
                }

                {
                    if ( (m_attributes.get("number")) != null)
                    {
                        // if the attribute exists but the value is a "" empty string, then do something.
                        if (((String)m_attributes.get("number")).length() > 0)
                        {
                            setMobileNumber((String)m_attributes.get("number"));
                        }
                        else
                        {
                            setMobileNumber("");
                        }
                    }
                }
            }
            else if (name.equals("email") == true)
            {
                {
                    if ( (m_attributes.get("address")) != null)
                    {
                        // if the attribute exists but the value is a "" empty string, then do something.
                        if (((String)m_attributes.get("address")).length() > 0)
                        {
                            setEmail((String)m_attributes.get("address"));
                        }
                        else
                        {
                            setEmail("");
                        }
                    }
                }
            }
            else if (name.equals("category") == true)
            {
                {
                    if ( (m_attributes.get("category")) != null)
                    {
                        // if the attribute exists but the value is a "" empty string, then do something.
                        if (((String)m_attributes.get("category")).length() > 0)
                        {
                            setCategory((String)m_attributes.get("category"));
                        }
                        else
                        {
                            setCategory("");
                        }
                    }
                }
            }
            else if (name.equals("multisitename") == true)
            {
                // This exact match has to stay ahead of the startsWith test below. That test also
                // matches a bare multisitename, and since no numbered name equals it, the meeting
                // name would be dropped.
                if ((m_attributes.get("meeting_name")) != null)
                {
                    // if the attribute exists but the value is a
                    // "" empty string, then do something.
                    if (((String)m_attributes.get("meeting_name")).length() > 0)
                    {
                        setMeetingName((String)m_attributes.get("meeting_name"));
                    }
                    else
                    {
                        setMeetingName("");
                    }
                }
            }
            else if (name.equals("multisitespeed") == true)
            {
                if ((m_attributes.get("meeting_speed")) != null)
                {
                    // if the attribute exists but the value is a
                    // "" empty string, then do something.
                    if (((String)m_attributes.get("meeting_speed")).length() > 0)
                    {
                        setMeetingSpeed((String)m_attributes.get("meeting_speed"));
                    }
                    else
                    {
                        setMeetingSpeed("");
                    }
                }
            }
            //
            // Per-site records of a multi-site meeting, numbered by site index
            //
            else if ( (name.startsWith("multisitename") == true) ||
                        (name.startsWith("mulitsitetype") == true) ||
                        (name.startsWith("mulitsiteprefcalltype") == true) ||
                        (name.startsWith("mulitsiteprefnumber") == true) ||
                        (name.startsWith("mulitsiteserveraddress") == true) ||
                        (name.startsWith("multisiteuniqueid") == true))
            {
                // Only indices 0 through 8 are recognised, one fewer than the ten slots per field
                // that writeFile uses. An element such as multisitename9 fails every comparison and
                // is ignored. Using equals rather than startsWith keeps multisitename1 from also
                // matching multisitename10.
                for (int i=0; i<9; ++i)
                {
                    if (name.equals(
                            "multisitename" + i))
                    {
                        if ((m_attributes.get("site_name_" +
                                i)) != null)
                        {
                            // if the attribute exists but the value is a
                            // "" empty string, then do something.
                            if (((String)m_attributes.get("site_name_" +
                                    i)).length() > 0)
                            {
                                // setMeetingSiteNames takes the index second, unlike the other
                                // per-site setters.
                                setMeetingSiteNames((String)m_attributes.get("site_name_" +
                                    i), i);
                            }
                            else
                            {
                                setMeetingSiteNames("", i);
                            }
                        }
                    }
                    else if (name.equals(
                            "mulitsitetype" +
                            i))
                    {
                        if ((m_attributes.get("site_type_" +
                                i)) != null)
                        {
                            // A stored "-1" maps straight to -1; any other value goes through
                            // atoi.
                            if (!((String)m_attributes.get("site_type_" +
                                    i)).equals("-1"))
                            {
                                int type = rallavex.util.Math.atoi(
                                    (String)m_attributes.get(
                                    "site_type_" + i));

                                setMeetingSiteType(i, type);
                            }
                            else
                            {
                                setMeetingSiteType(i, -1);
                            }
                        }
                    }
                    else if (name.equals(
                            "mulitsiteprefcalltype" +
                            i))
                    {
                        if ((m_attributes.get("pref_call_type_" +
                                i)) != null)
                        {
                            // if the attribute exists but the value is a
                            // "" empty string, then do something.
                            if (((String)m_attributes.get("pref_call_type_" +
                                    i)).length() > 0)
                            {
                                setMeetingSitePreferredCallType(i,
                                    (String)m_attributes.get(
                                    "pref_call_type_" + i));
                            }
                            else
                            {
                                setMeetingSitePreferredCallType(i, "");
                            }
                        }
                    }
                    else if (name.equals(
                            "mulitsiteprefnumber" +
                            i))
                    {
                        if ((m_attributes.get("pref_number_" +
                                i)) != null)
                        {
                            // if the attribute exists but the value is a
                            // "" empty string, then do something.
                            if (((String)m_attributes.get("pref_number_" +
                                    i)).length() > 0)
                            {
                                setMeetingSitePreferredNumber(i,
                                    (String)m_attributes.get(
                                    "pref_number_" + i));
                            }
                            else
                            {
                                setMeetingSitePreferredNumber(i, "");
                            }
                        }
                    }

                    else if (name.equals(
                            "multisiteuniqueid" +
                            i))
                    {
                        if ((m_attributes.get("unique_id_" +
                                i)) != null)
                        {
                            // if the attribute exists but the value is a
                            // "" empty string, then do something.
                            if (((String)m_attributes.get("unique_id_" +
                                    i)).length() > 0)
                            {
                                setMeetingSitesUniqueId(i,
                                    (String)m_attributes.get(
                                    "unique_id_" + i));
                            }
                            else
                            {
                                setMeetingSitesUniqueId(i, "");
                            }
                        }
                    }
                    else if (name.equals(
                            "mulitsiteserveraddress" +
                            i))
                    {
                        if ((m_attributes.get("server_addr_" +
                                i)) != null)
                        {
                            // if the attribute exists but the value is a
                            // "" empty string, then do something.
                            if (((String)m_attributes.get("server_addr_" +
                                    i)).length() > 0)
                            {
                                setMeetingSitesServerAddress(i,
                                    (String)m_attributes.get(
                                    "server_addr_" + i));
                            }
                            else
                            {
                                setMeetingSitesServerAddress(i, "");
                            }
                        }
                    }
                }
            }

            // attributes belong to this element only
            m_attributes.clear();
        }
    }
}
