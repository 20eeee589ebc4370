/*
 * Caches a short list of sites parsed from the "selectsite" configuration choice, where each line
 * holds a name, a numeric type, a number, a server address and an optional unique id separated by
 * "/~>". readSiteList fills the cache from that choice, and addEntry builds new entries from
 * DirectoryEntry objects by picking a dialable number from the entry's supported call types. get
 * and getDirectoryEntry turn stored entries back into directory lookups. Changes stay in memory
 * until update() writes every entry back in the same line format and posts a refresh message;
 * delete calls update itself, while addEntry and resetList do not. getInstance shares one
 * instance, but the public constructors still create independent caches.
 */
package rallavex.directory;

import java.io.File;

import rallavex.configuration.ConfigurationChoice;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.SystemPath;
import rallavex.constants.SystemSetting;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.util.BigBadMama;
import rallavex.util.ListSource;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
*
* This class maintains a list of frequently accessed sites
*
*/

public final class SiteInfoList
{
    /**
    * Cached site entries; at most 6 are read from the choice file
    */
    protected PVector m_vSiteList = null;

    /**
     * Default site number in addEntry(DirectoryEntry), kept when no call type yields a number.
     */
    private final String STRING_EMPTY="";

    /**
     * Lazily set by getInstance; instances made directly through the constructors are not stored
     * here and keep their own separate cache.
     */
    private static SiteInfoList ms_theInstance = null;

    /** Constructor */
    public SiteInfoList()
    {
        // Reads the choice file immediately, so a new instance starts with whatever readSiteList
        // can parse.
        this(true);
    }

    /** Accessor for the Singleton */
    public static synchronized SiteInfoList getInstance()
    {
        // Lazily create the Singleton
        if (ms_theInstance == null)
            ms_theInstance = new SiteInfoList();

        // Synchronization makes concurrent first calls agree on one instance, but it does not
        // guard later use of the returned object's list.
        return ms_theInstance;
    }

    /** Constructor with boolean flag */
    public SiteInfoList(boolean bReadList)
    {
        // When bReadList is false the instance starts with an empty list and nothing is read until
        // readSiteList is called.
        if(m_vSiteList == null)
            m_vSiteList = new PVector();

        if(m_vSiteList != null && m_vSiteList.size()>0)
        {
            m_vSiteList.removeAllElements();
        }
        if(bReadList)
        {
            readSiteList();
        }
    }

    /** reads the entire list into a cache (i.e vector) for faster access */
    public void readSiteList()
    {
        // Counts choice lines examined, not entries added, so invalid or type-less lines also use
        // up one of the six reads.
        int cnt = 0;
        boolean bFound = false;
        String item = null;
        String siteName = null;
        String siteType = null;
        String siteNumber = null;
        SiteInfo siteInfo = null;
        String gdsURL = null;
        String gdsId = null;
        String strToken = null;
        // Declared outside the loop, so it only receives a new value when a line's type field is
        // non-empty; a line whose type field is empty adds no entry, because of the length check
        // before SiteInfo is built.
        int type = 0;
        ConfigurationChoice selectSite = new ConfigurationChoice("selectsite");
        item = selectSite.getFirst();
        try
        {
            // Clearing first makes a repeated call replace the cache rather than append duplicates
            // of the same lines.
            if(m_vSiteList != null && m_vSiteList.size()>0)
            {
                m_vSiteList.removeAllElements();
            }

            // Each pass splits one line such as "Lab/~>1/~>555123/~>gds.host/~>A7" into siteName
            // "Lab", type 1, siteNumber "555123", gdsURL "gds.host" and gdsId "A7", each search
            // starting 3 characters past the previous delimiter.
            while(item != null && cnt<6)
            {
                cnt++;
                int currentIndex = 0;
                int nextIndex = 0;

                currentIndex = item.indexOf("/~>");
                // A line starting with the delimiter gives an empty name but is still parsed; a
                // line with no delimiter at all is logged and skipped.
                if(currentIndex == 0)
                {
                    siteName = "";
                }
                else if(currentIndex == -1)
                {
                    // Every skip path must fetch the next item before continue, otherwise the loop
                    // would re-examine the same line until cnt reaches six.
                    Trace.traceDebug(this, "Invalid line in the choicefile: " + item);
                    item = selectSite.getNext();
                    continue;
                }
                else
                {
                    siteName = item.substring(0, currentIndex);
                }
                // Moves past the three-character delimiter so the next search does not find the
                // same occurrence again.
                currentIndex = currentIndex + ("/~>").length();

                nextIndex = item.indexOf("/~>", currentIndex);
                if(nextIndex == 0)
                {
                    siteType = "";
                }
                else if(nextIndex == -1)
                {
                    Trace.traceDebug(this, "Invalid line in the choicefile: " + item);
                    item = selectSite.getNext();
                    continue;
                }
                else
                {
                    siteType = item.substring(currentIndex, nextIndex);
                    type = rallavex.util.Math.atoi(siteType);
                }
                currentIndex = nextIndex + ("/~>").length();

                nextIndex = item.indexOf("/~>", currentIndex);
                // An empty number field shows up as two adjacent delimiters, which is why this
                // test compares against currentIndex.
                if(nextIndex == currentIndex)
                {
                    siteNumber = "";
                }
                else if(nextIndex == -1)
                {
                    Trace.traceDebug(this, "Invalid line in the choicefile: " + item);
                    item = selectSite.getNext();
                    continue;
                }
                else
                {
                    siteNumber = item.substring(currentIndex, nextIndex);
                }
                currentIndex = nextIndex + ("/~>").length();

                nextIndex = item.indexOf("/~>", currentIndex);
                if(nextIndex == currentIndex)
                {
                    gdsURL = "";
                }
                else if(nextIndex == -1)
                {
                    Trace.traceDebug(this, "Invalid line in the choicefile: " + item);
                    item = selectSite.getNext();
                    continue;
                }
                else
                {
                    gdsURL = item.substring(currentIndex, nextIndex);
                }
                currentIndex = nextIndex + ("/~>").length();

                // The unique id is the last field: without a further delimiter it runs to the end
                // of the line, and with one only the text up to that delimiter is kept.
                nextIndex = item.indexOf("/~>", currentIndex);
                if(nextIndex == 0)
                {
                    gdsId = "";
                }
                else if(nextIndex == -1)
                {
                    gdsId = item.substring(currentIndex);
                }
                else
                {
                    gdsId = item.substring(currentIndex, nextIndex);
                }

                // Only lines with a non-empty type field produce an entry; lines rejected here
                // still count toward the six-line limit.
                if(siteType.length() > 0)
                {
                    if(m_vSiteList!=null)
                    {
                        siteInfo = new SiteInfo(siteName, type, siteNumber, gdsURL, gdsId);
                        m_vSiteList.add(siteInfo);
                    }
                }
                // Advances the choice iterator; lines beyond the sixth are never read, even when
                // earlier ones were skipped.
                item = selectSite.getNext();
            }
        }
        catch (Exception e)
        {
            // Reading the choice file failed: recreate it empty
            String fileName = SystemPath.getPath("selectsite.choice");

            // Any exception while parsing lands here, and entries already added before the failure
            // remain in the cache.
            File f = new File(fileName);

            try
            {
                if (!f.delete())
                {
                }

                // Regenerates the choice file at the same path so that the next readSiteList
                // starts from it instead of failing again.
                BigBadMama.generateFile(fileName, null);
            }
            catch (SecurityException se)
            {
            }
        }
    }

    /** Gets the entire list of site names for this List */
    public ListSource getList()
    {
        // Returns null rather than an empty ListSource when the cache is empty, so callers must
        // check for null.
        if(m_vSiteList != null && m_vSiteList.size()>0)
        {
            ListSource list = new ListSource();

            String nativeString = null;
            for(int i=0; i<m_vSiteList.size(); i++)
            {
                nativeString = ((SiteInfo)m_vSiteList.get(i)).m_strSiteName;
                // Site names are passed through LanguageBuilder.getNativeString, so the list shows
                // display text rather than the raw stored names.
                list.addData(LanguageBuilder.getNativeString(nativeString));
            }
            return list;
        }
        return null;
    }

    /** Gets the full list of fields ('|' separated entries, "/~>" separated fields) */
    public String getListForWeb()
    {
        // Produces an empty string when the cache is empty; two entries give
        // "A/~>1/~>123/~>srv/~>id1|B/~>2/~>456/~>srv/~>id2".
        StringBuffer strSiteList = new StringBuffer(0);
        if(m_vSiteList != null && m_vSiteList.size()>0)
        {
            for(int i=0; i<m_vSiteList.size(); i++)
            {
                if(i!=0)
                    strSiteList.append("|");
                // Backslashes in the site name are doubled here, unlike in getCurrentData, so this
                // string differs from the saved format for such names.
                strSiteList.append(BigBadMama.replaceString(((SiteInfo)(m_vSiteList.get(i))).m_strSiteName, "\\", "\\\\"));
                strSiteList.append("/~>");
                strSiteList.append(String.valueOf(((SiteInfo)(m_vSiteList.get(i))).m_nSiteType));
                strSiteList.append("/~>");
                strSiteList.append(((SiteInfo)(m_vSiteList.get(i))).m_strSiteNumber);
                strSiteList.append("/~>");
                strSiteList.append(((SiteInfo)(m_vSiteList.get(i))).m_strServerAddress);
                // The id field and its delimiter are left out when the id is null, leaving four
                // fields for that entry.
                if(((SiteInfo)(m_vSiteList.get(i))).m_strGDSId != null)
                {
                    strSiteList.append("/~>");
                    strSiteList.append(((SiteInfo)(m_vSiteList.get(i))).m_strGDSId);
                }
            }
        }

        return strSiteList.toString();
    }

    /** Gets the field list of the given entry */
    public SiteInfo get(int index)
    {
        // Returns null for an index equal to or beyond the current size.
        if(m_vSiteList != null && m_vSiteList.size() > index)
        {
            return (SiteInfo)m_vSiteList.get(index);
        }
        return null;
    }

    /** Add an entry in the list */
    public void addEntry(String strSiteName, int type, String strSiteNumber, String strSiteGDSURL, String strUniqueId)
    {
        DirectoryServiceManager dsm = DirectoryServiceManager.getInstance();
        DirectoryEntry de;
        // Types 1, 3, 4, 5, 6 and 7 are resolved through a global lookup using server address, id,
        // number and type; every other value uses a local lookup by name and id only.
        if(type == 1 ||
            type == 3 ||
            type == 5 ||
            type == 4 ||
            type == 7 ||
            type == 6)
        {
            de = dsm.getGlobalEntry(strSiteName, strSiteGDSURL, strUniqueId, strSiteNumber, type);
        }
        else
        {
            de = dsm.getLocalEntry(strSiteName, strUniqueId);
        }
        // Delegates to addEntry(DirectoryEntry), which adds nothing when the lookup returned null;
        // the new entry is not saved until update() is called.
        addEntry(de);
    }

    /** Get the DirectoryEntry for a site */
    public DirectoryEntry getDirectoryEntry(int index)
    {
        DirectoryServiceManager dsm = DirectoryServiceManager.getInstance();
        DirectoryEntry de ;
        // The index must be below size(), because get returns null otherwise and the stored type
        // is then read from that result.
        SiteInfo info = get(index);
        int type = info.m_nSiteType;

        // Uses the same type split as addEntry(String, ...), so an entry stored from a global
        // lookup is looked up globally again.
        if(type == 1 ||
            type == 3 ||
            type == 5 ||
            type == 4 ||
            type == 7 ||
            type == 6)
        {
            de = dsm.getGlobalEntry(info.m_strSiteName, info.m_strServerAddress, info.m_strGDSId, info.m_strSiteNumber, info.m_nSiteType);
        }
        else
        {
            de = dsm.getLocalEntry(info.m_strSiteName, info.m_strGDSId);
        }
        return de;
    }

    //*************************************************************************
    /** Add an entry in the list */
    public void addEntry(DirectoryEntry de)
    {
        // A null entry is ignored silently, which also covers a failed lookup passed in from
        // addEntry(String, ...).
        if (de != null)
        {
            String siteName = null;
            String siteType = null;
            String siteNumber = STRING_EMPTY;
            String gdsURL = null;
            String gdsId = null;
            int type = 0;

            NumberNormalizationClass normalizationClassInstance =
                NumberNormalizationClass.getInstance();

            gdsId = de.getUniqueID();

            // Multisite entries get the fixed number "Multisite" and bypass both the duplicate
            // check and the call-type search.
            if (de.isMultiSiteEntry())
            {
                siteNumber = "Multisite";
            }
            else
            {
                // check if a site is already added
                if (gdsId != null &&
                    gdsId.length() > 0 &&
                    m_vSiteList != null)
                {
                    SiteInfo siteInfo = null;
                    for (int i = 0; i < m_vSiteList.size(); i++)
                    {
                        siteInfo = (SiteInfo)m_vSiteList.get(i);
                        if (siteInfo != null &&
                            siteInfo.m_strGDSId != null &&
                            siteInfo.m_strGDSId.length() > 0 &&
                            siteInfo.m_strGDSId.equalsIgnoreCase(gdsId))
                        {
                            Trace.traceInfo(this, "addEntry() : Entry already exists");
                            return;
                        }
                    }
                }

                boolean found = false;
                // The supported call types arrive as strings, and each is parsed as an integer; a
                // non-numeric value throws NumberFormatException out of this method.
                PVector callTypes =
                    DirectoryDialing.getInstance().getSupportedCallType(de);

                if (callTypes != null &&
                    callTypes.size() > 0)
                {
                    int callType = -1;
                    // Call types are tried in the returned order, and the loop stops at the first
                    // one that sets found, so earlier types take priority.
                    for (int i = 0; i < callTypes.size(); i++)
                    {
                        callType = Integer.parseInt((String)callTypes.get(i));

                        switch (callType)
                        {
                            // H.323
                            case 0:
                            {
                                // For H.323 an IP address is preferred over an IP extension; the
                                // inner break only leaves the switch, and the found check below
                                // then ends the loop.
                                if (SystemSetting.canDialH323())
                                {
                                    String ipAddress = de.getIPAddress();
                                    String ipExtension = de.getIPExtension();

                                    if (ipAddress != null &&
                                        ipAddress.length() > 0)
                                    {
                                        found = true;
                                        siteNumber = ipAddress;
                                        break;
                                    }

                                    if (ipExtension != null &&
                                        ipExtension.length() > 0)
                                    {
                                        found = true;
                                        siteNumber = ipExtension;
                                    }
                                }
                                break;
                            }

                            // SIP
                            case 1:
                            {
                                // For SIP an IP address is preferred over an email address, with
                                // the same break behaviour as the H.323 case.
                                if (SystemSetting.canDialSIP())
                                {
                                    String ipAddress = de.getIPAddress();
                                    String email = de.getEmail();
                                    if (ipAddress != null && ipAddress.length() > 0)
                                    {
                                        found = true;
                                        siteNumber = ipAddress;
                                        break;
                                    }
                                    
                                    if (email != null && email.length() > 0)
                                    {
                                        found = true;
                                        siteNumber = email;
                                    }
                                }
                                break;
                            }

                            // ISDN (H.320)
                            case 2:
                            case 6:
                            {
                                if (SystemSetting.canDialH320())
                                {
                                    // The ISDN number is built from the network prefix, country
                                    // code, area code and number A; an empty result leaves found
                                    // false so later call types are still tried.
                                    String isdnNumber = normalizationClassInstance.normalizeNumberToCall(
                                        de.getNetworkPrefix(),
                                        de.getISDNCountryCode(),
                                        de.getISDNAreaCode(),
                                        de.getISDNNumberA());
                                    if(isdnNumber!=null && isdnNumber.length()>0)
                                    {
                                        found = true;
                                        siteNumber = isdnNumber;
                                    }
                                }
                                break;
                            }

                            // IP gateway
                            case 4:
                            {
                                if (SystemSetting.canDialIPGateway())
                                {
                                    String ipExtension = de.getIPExtension();

                                    if (ipExtension != null &&
                                        ipExtension.length() > 0)
                                    {
                                        // found is set as soon as an extension exists, even if no
                                        // gateway number can be built, so the search stops and
                                        // siteNumber may stay empty.
                                        found = true;

                                        if (SystemSetting.canDialH320())
                                        {
                                            String isdnNumber = normalizationClassInstance.normalizeNumberToCall(
                                                de.getNetworkPrefix(),
                                                de.getISDNCountryCode(),
                                                de.getISDNAreaCode(),
                                                de.getISDNNumberA());
                                            if (isdnNumber != null &&
                                                isdnNumber.length() > 0)
                                            {
                                                // Produces gateway number, two '#' characters, then
                                                // extension, for example "5551234##77"; the ISDN
                                                // form wins whenever H.320 dialing is allowed.
                                                siteNumber = isdnNumber +
                                                    "#" +
                                                    "#" +
                                                    ipExtension;
                                            }
                                        }
                                        else if (SystemSetting.canDialH323())
                                        {
                                            String ipAddress = de.getIPAddress();

                                            if (ipAddress != null &&
                                                ipAddress.length() > 0)
                                            {
                                                siteNumber = ipAddress +
                                                    "#" +
                                                    "#" +
                                                    ipExtension;
                                            }
                                        }
                                    }
                                }
                                break;
                            }

                            // H.320 gateway
                            case 5:
                            {
                                if (SystemSetting.canDialH320Gateway())
                                {
                                    String isdnNumber = normalizationClassInstance.normalizeNumberToCall(
                                        de.getNetworkPrefix(),
                                        de.getISDNCountryCode(),
                                        de.getISDNAreaCode(),
                                        de.getISDNNumberA());
                                    if (isdnNumber != null && isdnNumber.length() > 0)
                                    {
                                        // This case sets siteNumber without setting found, so the
                                        // loop continues and a later call type may replace this
                                        // number.
                                        siteNumber = isdnNumber;
                                    }
                                }
                                break;
                            }

                            // voice
                            case 7:
                            case 105:
                            {
                                if (SystemSetting.canDialVoice())
                                {
                                    // The phone number is normalized without a network prefix, and
                                    // the mobile number below is tried only while siteNumber is
                                    // still empty.
                                    String phoneNumber = normalizationClassInstance.normalizeNumberToCall(
                                        null,
                                        de.getPhoneCountryCode(),
                                        de.getPhoneAreaCode(),
                                        de.getPhoneNumber());
                                    if (phoneNumber != null && phoneNumber.length() > 0)
                                    {
                                        found = true;
                                        siteNumber = phoneNumber;
                                    }

                                    // This test looks at siteNumber rather than the phone result,
                                    // so a number left by an earlier call type such as the H.320
                                    // gateway prevents the mobile fallback.
                                    if(siteNumber==null || siteNumber.length() == 0)
                                    {
                                        String mobileNumber = normalizationClassInstance.normalizeNumberToCall(
                                            null,
                                            de.getMobileCountryCode(),
                                            de.getMobileAreaCode(),
                                            de.getMobileNumber());
                                        if (mobileNumber!=null && mobileNumber.length() > 0)
                                        {
                                            found = true;
                                            siteNumber = mobileNumber;
                                        }
                                    }
                                }
                                break;
                            }

                            default:
                            {
                                break;
                            }
                        }
                        if(found)
                        {
                            break;
                        }
                    }
                }
            }

            // Name, type and server address always come from the directory entry itself, whatever
            // call type supplied the number.
            siteName = de.getDisplayName(false);
            type = de.getEntryType();
            gdsURL = de.getServerAddress();

            Trace.traceDebug(this,
                "SiteInfoList.addEnty(): adding site to list " +
                siteName + ", " +
                siteType + ", " +
                siteNumber + ", " +
                gdsURL + ", " +
                gdsId);

            SiteInfo siteInfo = new SiteInfo(
                siteName,
                type,
                siteNumber,
                gdsURL,
                gdsId);

            // Appends without any size limit, so the cache can grow past six entries; only
            // readSiteList stops at six lines.
            m_vSiteList.add(siteInfo);
        }
    }

    /**
     * Builds one saved line per entry in the exact field order readSiteList parses, so a save
     * followed by a read keeps name, type, number, address and id.
     */
    private PVector getCurrentData()
    {
        PVector siteList = new PVector();
        if(m_vSiteList != null && m_vSiteList.size()>0)
        {
            String site = null;
            SiteInfo siteInfo = null;
            for(int i=0; i<m_vSiteList.size(); i++)
            {
                siteInfo = (SiteInfo)m_vSiteList.get(i);
                site = siteInfo.m_strSiteName +
                    "/~>" +
                    String.valueOf(siteInfo.m_nSiteType) +
                    "/~>" +
                    siteInfo.m_strSiteNumber +
                    "/~>" +
                    siteInfo.m_strServerAddress;
                // As in getListForWeb, a null id drops the fifth field, which readSiteList then
                // reads as the id running from the fourth delimiter to the end of the line.
                if(((SiteInfo)m_vSiteList.get(i)).m_strGDSId != null)
                {
                    site = site +
                        "/~>" +
                        siteInfo.m_strGDSId;
                }
                Trace.traceDebug(this, "SiteInfoList.getCurrentData(): " + site);
                siteList.add(site);
            }
        }
        return siteList;
    }

    /** Update the list */
    public void update()
    {
        // Writes every cached entry, including any added beyond six, before listeners are told to
        // refresh.
        Trace.traceDebug(this, "SiteInfoList.update(): Calling ConfigurationChoice.saveChoices()");
        ConfigurationChoice.saveChoices("selectsite", getCurrentData());
        // Notify listeners that the site list changed
        String data = "REFRESH_SITE_LIST";
        // The message is posted only after the save call returns, so listeners that reread the
        // list see the new contents.
        Message messageNew = MessageFactory.getInstance().getMessage(2, 9, data);
        MessageRegistrar.getInstance().post(messageNew);
    }

    /** Delete an entry */
    public void delete(int index)
    {
        // An out-of-range index removes nothing, but the list is still saved and the refresh
        // message still posted.
        if (index < m_vSiteList.size())
        {
            m_vSiteList.removeElementAt(index);
        }
        update();
    }

    /** Gets the size of the list */
    public int size()
    {
        // Reports 0 instead of failing when the list has not been created.
        int nSize = 0;
        if (m_vSiteList != null)
            nSize = m_vSiteList.size();
        return nSize;
    }

    /** Clear the contents of the list */
    public void resetList()
    {
        // Clears only the in-memory cache; the choice file keeps its entries until update() is
        // called.
        if (m_vSiteList != null)
            m_vSiteList.removeAllElements();
    }
}
