package rallavex.directory;

import java.io.UnsupportedEncodingException;

import rallavex.constants.GatekeeperStatus;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.ScreenSetting;
import rallavex.directory.global.GlobalDirectory;
import rallavex.directory.global.MicrosoftLCSGlobalDirectory;
import rallavex.directory.global.NortelGlobalDirectory;
import rallavex.directory.global.RallavexGlobalDirectory;
import rallavex.directory.global.YahooGlobalDirectory;
import rallavex.directory.local.LocalDirectory;
import rallavex.directory.local.LocalDirectoryEntry;
import rallavex.util.BigBadMama;
import rallavex.util.trace.Trace;

/**
 * DirectoryEntry is the base class of entries managed by the Directory
 * subsystem.
 * <p>
 * Contained in this class are static strings used to identify data that is
 * contained in a DirectoryEntry subclass.
 * <p>
 * Access to the data contained in these subclasses is done through
 * set/get methods.
 */
public class DirectoryEntry {
	/**
	 * Files that contain other directory files in the local directory
	 */
  public static final String DIR_FILENAME       = "filename";
  public static final String DIR_ADDRESS        = "address";

	/**
	 * Properties for directory entry languages
	 */
  public static final String DIR_LANGUAGE_ID    = "langid";
  public static final String DIR_DISPLAY_NAME   = "displayname";
  public static final String DIR_NAME           = "name";

	/**
	 * Properties for directory entry IP numbers
	 */
  public static final String DIR_IP             = "ip";
  public static final String DIR_IPEXTENSION    = "ip_extension";
  public static final String DIR_SPEED          = "speed";
  public static final String DIR_ISDN           = "isdn";

	/**
	 * Properties for directory entry H.320 information
	 */
  public static final String DIR_COUNTRYCODE    = "country_code";
  public static final String DIR_AREACODE       = "area_code";
  public static final String DIR_NUMBERA        = "numberA";
  public static final String DIR_NUMBERB        = "numberB";

	/**
	 * Properties for directory entry H.320 Subaddressing information
	 */
  public static final String DIR_ISDNEXTENSION  = "isdn_extension";
  public static final String DIR_NICSLOT        = "NICslot";

	/**
	 * Mobile and other non-H.320 site information
	 */
  public static final String DIR_NETWORKPREFIX  = "networkprefix";
  public static final String DIR_PHONE          = "phone";
  public static final String DIR_NUMBER         = "number";
  public static final String DIR_MOBILE         = "mobile";

	/**
	 * Properties of Global Directory
	 */
  public static final String DIR_EMAIL          = "email";
  public static final String DIR_CATEGORY       = "category";

	/**
	 * Multi-Site Support - MultiSite entry
	 */
  public static final String DIR_MULTISITENAME          = "multisitename";
  public static final String DIR_MEETINGNAME            = "meeting_name";
  public static final String DIR_MULTISITESPEED         = "multisitespeed";
  public static final String DIR_MEETINGSPEED           = "meeting_speed";
  public static final String DIR_MULTISITEPREFCALLTYPE  = "mulitsiteprefcalltype";
  public static final String DIR_MULTISITEPREFNUMBER    = "mulitsiteprefnumber";
  public static final String DIR_MULTISITETYPE          = "mulitsitetype";
  public static final String DIR_MULTISITESERVER_ADDR   = "mulitsiteserveraddress";

	/**
	 * Multi-Site Support - MultiSite components
	 */
  public static final String DIR_SITENAME       = "site_name_";
  public static final String DIR_SITETYPE       = "site_type_";
  public static final String DIR_PREFCALLTYPE   = "pref_call_type_";
  public static final String DIR_PREFNUMBER     = "pref_number_";
  public static final String DIR_SERVERADDR     = "server_addr_";

	/**
	 * Multi-Site Support -  Site Unique Id
	 */
  public static final String DIR_MULTISITEUNIQUEID      = "multisiteuniqueid";
  public static final String DIR_UNIQUE_ID              = "unique_id_";
	
  /**
	 * Data Indices
	 */
  protected static final int ATTRB_UNIQUE_ID 		= 0;
  protected static final int ATTRB_LANGUAGE_ID 		= 1;
  protected static final int ATTRB_NAME 			= 2;
  protected static final int ATTRB_DISPLAY_NAME 		= 3;
  protected static final int ATTRB_SERVER_ADDRESS 	= 4;
  protected static final int ATTRB_CATEGORY_ID 		= 5;
  protected static final int ATTRB_LINE_NUMBER 		= 6;
  protected static final int ATTRB_PRESENCE 		= 7;
  protected static final int ATTRB_ORIGINAL_NAME 	= 8;
  protected static final int ATTRB_E164 			= 9;
  protected static final int ATTRB_IP_ADDRESS 		= 10;
  protected static final int ATTRB_IP_EXTENSION 	= 11;
  protected static final int ATTRB_IP_SPEED 		= 12;
  protected static final int ATTRB_ISDN_COUNTRYCODE = 13;
  protected static final int ATTRB_ISDN_AREACODE 	= 14;
  protected static final int ATTRB_ISDN_NUMBERA 	= 15;
  protected static final int ATTRB_ISDN_NUMBERB 	= 16;
  protected static final int ATTRB_ISDN_EXTENSION 	= 17;
  protected static final int ATTRB_ISDN_SPEED 		= 18;
  protected static final int ATTRB_NETWORK_PREFIX 	= 19;
  protected static final int ATTRB_ADDRESS_TYPE		= 20;
  protected static final int ATTRB_STATUS			= 21;
  protected static final int ATTRB_POTS				= 22;  
  protected static final int ATTRB_PHONE_COUNTRYCODE= 23;
  protected static final int ATTRB_PHONE_AREACODE	= 24;
  protected static final int ATTRB_PHONE_NUMBER		= 25;
  protected static final int ATTRB_MOBILE_COUNTRYCODE= 26;
  protected static final int ATTRB_MOBILE_AREACODE	= 27;
  protected static final int ATTRB_MOBILE_NUMBER	= 28;
  protected static final int ATTRB_EMAIL			= 29;
  protected static final int ATTRB_NIC_SLOT_NUMBER	= 30;
  protected static final int ATTRB_MEETING_NAME		= 31;
  protected static final int ATTRB_MEETING_SPEED	= 32;
  protected static final int ATTRB_MEETING_SITE_NAME	        = 33;
  /**
   * Each per-site attribute takes a block of ten consecutive slots starting at its base: site
   * names at 33 to 42, call types at 43 to 52, preferred numbers at 53 to 62, site types at 63 to
   * 72, unique ids at 73 to 82 and server addresses at 83 to 92. A site's slot is base plus site
   * index, so the call type of site 2 lives at 43 + 2 = 45.
   */
  protected static final int ATTRB_MEETING_SITE_CALL_TYPE	= 43;
  protected static final int ATTRB_MEETING_SITE_PREF_NUM		= 53;
  protected static final int ATTRB_MEETING_SITE_TYPE			= 63;
  protected static final int ATTRB_MEETING_SITE_UNIQUEID		= 73;
  protected static final int ATTRB_MEETING_SITE_SERVER_ADDRESS		= 83;
  
  /**
   * The last block ends at 83 + 9 = 92, so the array needs 93 slots. The count is derived from the
   * server address block, so a block added after it must become the new base for this sum.
   */
  protected static final int ATTRB_COUNT			= ATTRB_MEETING_SITE_SERVER_ADDRESS + 10;
  
  /**
   * Debug Output
   */
  private static final boolean DEBUG_OUTPUT = false;
  
  /**
	 * Data members
	 */
  protected String[]  m_directoryEntryInfo = null; // Entry data, indexed by the ATTRB_ constants above
  protected int 	  m_numberOfEntries = 0; // Number of meeting sites set
  private boolean	  m_bFullInfoAvailable = true; // Full info is available at startup.
  /**
   * This stays at -1 until setEntryType is called, and isLocal treats -1 as local.
   */
  private int		  m_iEntryType = -1;
  protected boolean   m_bMultisiteEntry = false;
  
  /**
	* Default constructor for class DirectoryEntry.
    * <p>
    * @param none
    */
   public DirectoryEntry() {
       // All 93 slots start as null, and most getters report a null slot as "".
       m_directoryEntryInfo = new String[ATTRB_COUNT];
   }
 
   /**
	* Get the filename of the directory entry.  This is used by entries
	* that reference other directory files.
    *
    * @return filename as string.
    */
   public String getFileName() {
		// For local entries the unique id doubles as the file name. It is returned without the ""
		// substitution, so it is null when no id is set. Other entries always get "".
		if(isLocal()) return m_directoryEntryInfo[ATTRB_UNIQUE_ID];
		return "";
	}
  
  /**
   * Get the languageid of the directory entry.
   *
   * @return languageid as string.
   * <br>
   * @see #setLanguageId(String)
   */
  public String getLanguageId() {
		if(m_directoryEntryInfo[ATTRB_LANGUAGE_ID] != null) 
			return m_directoryEntryInfo[ATTRB_LANGUAGE_ID];
		return "";
	}
  
	/**
	 * Set the languageid of the directory entry.
	 *
	 * @param languageid id used by the screen display (i.e. English)
	 * <br>
	 * @see #getLanguageId()
	 */
	public void setLanguageId(String id) {
        // The length test runs before trimming, so whitespace-only input is stored as an empty
        // string instead of being cleared, and the getter then returns "". The same holds for
        // every setter here that trims.
        if ((id != null) && (id.length() > 0))
				m_directoryEntryInfo[ATTRB_LANGUAGE_ID] = id.trim();
        else
				m_directoryEntryInfo[ATTRB_LANGUAGE_ID] = null;
	}
	
  /**
   * Get the uniqueID of the directory entry.
   *
   * @return uniqueID as string.
   * <br>
   * @see #setUniqueID(String)
   */
  public String getUniqueID() {
		if(m_directoryEntryInfo[ATTRB_UNIQUE_ID] != null)
			return m_directoryEntryInfo[ATTRB_UNIQUE_ID];
		return "";
	}
  
  /**
	* Set the uniqueID of the directory entry.
    *
    * @param  uniqueID used by the screen display (i.e. John.Doe)
    * <br>
    * @see #getUniqueID()
    */
   public void setUniqueID(String id) {
        if ((id != null) && (id.length() > 0))
				m_directoryEntryInfo[ATTRB_UNIQUE_ID] = id.trim();
        else
				m_directoryEntryInfo[ATTRB_UNIQUE_ID] = null;
   }

   /**
    * Get the Contact Name of the directory entry.
    *
    * @return name as string.
    * <br>
    * @see #setName(String)
    */
   public String getName() {
		if(m_directoryEntryInfo[ATTRB_NAME] != null)
			return m_directoryEntryInfo[ATTRB_NAME];
		return "";
	}
   
   /**
	* Set the Contact Name of the directory entry.
    *
    * @param  name which is used by the screen display (i.e. John.Doe)
    * <br>
    * @see #getName()
    */
   public void setName(String name) {
        if ((name != null) && (name.length() > 0)) {
			// Formatting runs before native conversion, so truncation and capitalization act on
			// the input form, and the stored name is the converted result.
			name = formatName(name);
			name = LanguageBuilder.getNativeString(name);
			m_directoryEntryInfo[ATTRB_NAME] = name;
        } else
				m_directoryEntryInfo[ATTRB_NAME] = null;
	}

	/**
	* Get the displayed name of the directory entry.
    *
    * @return displayname as string.
    * <br>
    * @see #setDisplayName(String)
    */
   public String getDisplayName(boolean bNative) {
		return getDisplayName(bNative, false);
	}

   /**
	* Get the displayed name of the directory entry.
    *
    * @return displayname as string.
    * <br>
    * @see #setDisplayName(String)
    */
   public String getDisplayName(boolean bNative, boolean bWeb) {
		String name = null;

		// The stored display name is used only when it is non-empty and either bWeb is set, or
		// global service 1 exists, reports a current language, and that language equals the
		// entry's language id. Every other path falls back to the contact name, or to the meeting
		// name for multi-site entries.
		if(m_directoryEntryInfo[ATTRB_DISPLAY_NAME] != null) {
			// When language is changed in Directory Entry, we need to use the updated Contact Name field.
			name = m_directoryEntryInfo[ATTRB_DISPLAY_NAME];			
			if (name.length() > 0) {                
                if(!bWeb) {
                    String currentLanguage = null;
                    // Service 1 must be a GlobalDirectory for this cast. When it is absent, the
                    // name fallback below applies.
                    DirectoryService ds = DirectoryServiceManager.getInstance().getService(1);                
                    if (ds != null) {
                        currentLanguage = ((GlobalDirectory)ds).getCurrentLanguage();
                        if (currentLanguage != null) {
                            if (!currentLanguage.equals(m_directoryEntryInfo[ATTRB_LANGUAGE_ID])) {
                                if (!isMultiSiteEntry())
                                    name = getName();
                                else
                                    name = getMeetingName();
                            }
                        } else {
                            if (!isMultiSiteEntry())
                                name = getName();
                            else
                                name = getMeetingName();
                        }
                    } else {                    // if not a global directory
                        if (!isMultiSiteEntry())
                            name = getName();
                        else
                            name = getMeetingName();
                    }
                }
            } else {
                if (!isMultiSiteEntry())
                    name = getName();
                else
                    name = getMeetingName();
            }
		} else {
            if (!isMultiSiteEntry())
                name = getName();
            else
                name = getMeetingName();
        }
        // Formatting runs on every path, including names setName already formatted. The result is
        // cut to the current screen's name length even when it came from the stored display name.
        // Web callers never get the native conversion.
        name = formatName(name);		
        if(bNative && !bWeb)
			return LanguageBuilder.getNativeString(name);
		else
			return name;
   }
   
   /**
	* Get the stored display name as it is kept in the entry.
    *
    * @return stored displayed name as string.
    * <br>
    * @see #setDisplayName(String)
    */
	protected String getNativeName() {
		return m_directoryEntryInfo[ATTRB_DISPLAY_NAME];
	}
	
   /**
    * Set the display name of the directory entry.
    *
    * @param  ascii name which is used by the screen display.
    * <br>
    * @see #getDisplayName(boolean)
    */
   public void setDisplayName(String name) {
        if ((name != null) && (name.length() > 0)) {
			String asciiName = name;
			// Only the first character decides. A name that starts with ASCII and has non-ASCII
			// characters later is stored unchanged.
			if(!isAscii(name.charAt(0))) {
				String nativeString = null;
				try {
					nativeString = new String(name.getBytes(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Trace.traceError("setDisplayName(): throws unsupported encoding exception ");
					nativeString = null;
				}
				// The ASCII form is what gets stored; getDisplayName converts back with
				// LanguageBuilder.getNativeString when native output is asked for.
				asciiName = LanguageBuilder.getAsciiString(nativeString);
			}
			m_directoryEntryInfo[ATTRB_DISPLAY_NAME] = asciiName;
        } else
				m_directoryEntryInfo[ATTRB_DISPLAY_NAME] = null;
   }
   
   /**
	* Obtain the server address of the directory entry.
    *
    * @return server address as string.
    * <br>
    * @see #setServerAddress(String)
    */
   public String getServerAddress() {
		if(m_directoryEntryInfo[ATTRB_SERVER_ADDRESS] != null)
			return m_directoryEntryInfo[ATTRB_SERVER_ADDRESS];
		return "";
    }

	/**
	* Set the server address of the directory entry.
    *
    * @param  serverAddress which is a text string that represents the IP address of the server
    * @return none
    * <br>
    * @see #getServerAddress()
    */
	public void setServerAddress(String serverAddress) {
        // The server address is stored without trimming, as are the E.164 alias and IP address.
        // The ISDN, phone and mobile setters do trim.
        if ((serverAddress != null) && (serverAddress.length() > 0))
				m_directoryEntryInfo[ATTRB_SERVER_ADDRESS] = serverAddress;
        else
				m_directoryEntryInfo[ATTRB_SERVER_ADDRESS] = null;
	}
	
	/**
	 * Get the category of the directory entry.
	 *
	 * @return category as an integer, 2 if none is set.
	 * <br>
	 * @see #setCategoryId(String)
	 */
	public int getCategoryId() {
		if(m_directoryEntryInfo[ATTRB_CATEGORY_ID] != null)
			return rallavex.util.Math.atoi(m_directoryEntryInfo[ATTRB_CATEGORY_ID]);
		return 2;
	}
	
	/**
	* Set the category of the directory entry.
    *
    * @param  category name, mapped to its id by the directory service manager
    * <br>
    * @see #getCategoryId()
    */
    public void setCategoryId(String category) {
        // The argument is a category name that the manager turns into an id. Null or empty input
        // keeps the current category, so a category can never be cleared through this setter.
        if ((category != null) && (category.length() > 0)) {
			int categoryId = DirectoryServiceManager.getInstance().getCategoryId(category);
			m_directoryEntryInfo[ATTRB_CATEGORY_ID] = String.valueOf(categoryId);
		}
	}
    
    /**
	 * Get the category of the directory entry.
     *
	 * @return category as a string.
     * <br>
     * @see #setCategory(String)
     */
    public String getCategory() {
		if(m_directoryEntryInfo[ATTRB_CATEGORY_ID] != null) {
	    	int categoryId = rallavex.util.Math.atoi(m_directoryEntryInfo[ATTRB_CATEGORY_ID]);
			return DirectoryServiceManager.getInstance().getCategoryStr(categoryId);
		}
		return "";
    }
    
	 /**
	* Set the category of the directory entry.
    *
    * @param  category name, mapped to its id by the directory service manager
    * <br>
    * @see #getCategory()
    */
    public void setCategory(String category) {
        if ((category != null) && (category.length() > 0))
			setCategoryId(category);
	}
    
    /**
     * Get the presence of the directory entry.
     * <p>
     * Entries of type 3 without a presence default to the mapped online value.
     *
     * @return presence as an string.
     * <br>
     * @see #setPresence(String)
     */
	public String getPresence() {
		// Only type 3 entries get a default; for every other type an unset presence comes back as
		// null, not "". The default is written into the entry, so the first call changes state and
		// later calls return the stored value.
		if(m_directoryEntryInfo[ATTRB_PRESENCE] == null) {
			switch(m_iEntryType) {
		 		case 3:
					if((m_directoryEntryInfo[ATTRB_PRESENCE] == null) ||
					   (m_directoryEntryInfo[ATTRB_PRESENCE].length() == 0))
						m_directoryEntryInfo[ATTRB_PRESENCE] = DirectoryServiceManager.getInstance().
                                                                       getMappedPresenceValue(DirectoryConstList.STR_PRESENCES[1]);
				break;
			}
		 }
		 return m_directoryEntryInfo[ATTRB_PRESENCE];
	}
	
	 /**
	* Set the presence of the directory entry.
    *
    * @param  presence used by the entry (i.e. Online)
    * <br>
    * @see #getPresence()
    */
    public void setPresence(String presence) {
		// The mapped result is stored as it comes back. Unlike the other setters there is no
		// separate branch for null or empty input.
		presence = DirectoryServiceManager.getInstance().getMappedPresenceValue(presence);
		m_directoryEntryInfo[ATTRB_PRESENCE] = presence;
    }
	
	/**
     * Get the line number of the directory entry.
     * <p>
     * A value of -1 for line number indicates an invalid line number.
     *
     * @return line number as an integer
     * <br>
     * @see #setLineNumber(int)
     */
	public int getLineNumber() {
		int lineNumber = -1;
		if(m_directoryEntryInfo[ATTRB_LINE_NUMBER] != null)
			lineNumber = rallavex.util.Math.atoi(m_directoryEntryInfo[ATTRB_LINE_NUMBER]);
		return lineNumber;
	}
	
	 /**
	* Set the line number of the directory entry.
    *
    * @param  lineNumber representing the line number; negative values are stored as -1
    * <br>
    * @see #getLineNumber()
    */
    public void setLineNumber(int lineNumber) {
      	// Every negative value is normalized to "-1", which is also what getLineNumber reports
      	// when nothing is set.
      	if(lineNumber >= 0)
				m_directoryEntryInfo[ATTRB_LINE_NUMBER] = String.valueOf(lineNumber);
        else
				m_directoryEntryInfo[ATTRB_LINE_NUMBER] = "-1";
    }
	
	 /**
	* Get the original name (non-prefixed name) of the directory entry.
    *
    * @return original name as string.
    * <br>
    * @see #setOriginalName(String)
    */
	public String getOriginalName() {
		// The fallback reads the raw slot, so this can return null when neither name is set,
		// unlike the other getters.
		if(m_directoryEntryInfo[ATTRB_ORIGINAL_NAME] != null)
			return m_directoryEntryInfo[ATTRB_ORIGINAL_NAME];
		// couldn't find original name so get full name
		return m_directoryEntryInfo[ATTRB_NAME];
	}

	 /**
	* Set the original name (non-prefixed) of the directory entry.
    *
    * @param  originalName used by the screen display
    * <br>
    * @see #getOriginalName()
    */
    public void setOriginalName(String name) {
        // Null or empty input leaves the previous original name in place, unlike most setters,
        // which clear their field.
        if ((name != null) && (name.length() > 0)) {
				// only the first letter is capitalized, the name is not truncated
				if(Character.isLowerCase(name.charAt(0)))
					name = new StringBuffer().
                    append(Character.toTitleCase(name.charAt(0))).
                    append(name.substring(1,
                                          name.length())
                           ).toString();
				 m_directoryEntryInfo[ATTRB_ORIGINAL_NAME] = name.trim();
		}
	}
    
	 /**
	* Obtain the E.164 address of the directory
    * entry.
    *
    * @return E.164 address of the directory entry as string.
    * <br>
    * @see #setE164(String)
    */
    public String getE164() {
		if(m_directoryEntryInfo[ATTRB_E164] != null)
			return m_directoryEntryInfo[ATTRB_E164];
		return "";
    }

	/**
	* Set the E164 information of the directory entry.
    *
    * @param  e164 is the E164 alias of the site
    * <br>
    * @see #getE164()
    */
    public void setE164(String e164) {
        if ((e164 != null) && (e164.length() > 0))
				m_directoryEntryInfo[ATTRB_E164] = e164;
        else
				m_directoryEntryInfo[ATTRB_E164] = null;
	}
	
	/**
     * Get the IP address of the directory entry.
     * <p>
     * When a gatekeeper is detected the E.164 alias is returned if present.
     *
     * @return IP address as string.
     * <br>
     * @see #setIPAddress(String)
     */
    public String getIPAddress() {
        String e164 = m_directoryEntryInfo[ATTRB_E164];
        String rc = m_directoryEntryInfo[ATTRB_IP_ADDRESS];
        // Under a detected gatekeeper a non-empty E.164 alias replaces the IP address in the
        // result, so this does not always return what setIPAddress stored.
        if((GatekeeperStatus.isGatekeeperDetected()) && (e164 != null) && (e164.length() > 0))
            rc = e164;	
		if(rc == null) return "";
        return rc;
	}

	 /**
	* Set the IP address of the directory entry.
    *
    * @param  ipAddress text string representing the IP address
    * <br>
    * @see #getIPAddress()
    */
    public void setIPAddress(String ipAddr) {
        if ((ipAddr != null) && (ipAddr.length() > 0))
				m_directoryEntryInfo[ATTRB_IP_ADDRESS] = ipAddr;
        else
				m_directoryEntryInfo[ATTRB_IP_ADDRESS] = null;
	}
    
	
	/**
     * Get the IP extension of the directory entry.
     *
     * @return IP extension as string.
     * <br>
     * @see #setIPExtension(String)
     */
    public String getIPExtension() {
		if(m_directoryEntryInfo[ATTRB_IP_EXTENSION] != null)
			return m_directoryEntryInfo[ATTRB_IP_EXTENSION];
		return "";
	}

	 /**
	* Set the IP extension of the directory entry.
    *
    * @param  ipExtension which is an IP extension number
    * <br>
    * @see #getIPExtension()
    */
    public void setIPExtension(String ipExtension) {
        if ((ipExtension != null) && (ipExtension.length() > 0))
				m_directoryEntryInfo[ATTRB_IP_EXTENSION] = ipExtension;
        else
				m_directoryEntryInfo[ATTRB_IP_EXTENSION] = null;
	}

	 /**
     * Get the IP speed of the directory entry.
    *
    * @return IP speed as string.
    * <br>
    * @see #setIPSpeed(String)
    */
    public String getIPSpeed() {
		if(m_directoryEntryInfo[ATTRB_IP_SPEED] != null)
			return m_directoryEntryInfo[ATTRB_IP_SPEED];
		return "";
    }

	/**
	* Set the IP speed of the directory entry.
    *
    * @param  ipSpeed used by the screen display
    * <br>
    * @see #getIPSpeed()
    */
    public void setIPSpeed(String ipSpeed) {
        if ((ipSpeed != null) && (ipSpeed.length() > 0))
				m_directoryEntryInfo[ATTRB_IP_SPEED] = ipSpeed;
        else
				m_directoryEntryInfo[ATTRB_IP_SPEED] = null;
    }
    
	/**
     * Get the ISDN country code of the directory entry.
     *
     * @return ISDN country code as string.
     * <br>
     * @see #setISDNCountryCode(String)
     */
   	public String getISDNCountryCode() {
        String isdnAreaCode = m_directoryEntryInfo[ATTRB_ISDN_AREACODE];
		String isdnCountryCode = null;
		// The result depends on the area code too, so the same stored code can come back bare or
		// with the access code. Callers that copy it store the derived form.
		if(m_directoryEntryInfo[ATTRB_ISDN_COUNTRYCODE] != null) {
			isdnCountryCode = m_directoryEntryInfo[ATTRB_ISDN_COUNTRYCODE];	
				if ((isdnCountryCode != null) && (isdnCountryCode.length() > 0)) {
					// without an area code the international access code is prefixed
					if((isdnAreaCode == null) || (isdnAreaCode.length() == 0))
                        isdnCountryCode = DirectoryDialing.getInstance().appendInternationalAccessCode(isdnCountryCode);
                    return isdnCountryCode;
                }
 		}
		/* No country code stored: use "1" when the directory's country code is "1",
 		 * an area code is present and the directory is set to always use it.
 		 */
        if ((isdnCountryCode == null) || (isdnCountryCode.length() == 0)) {
			isdnCountryCode = "";
			// For example, with no stored code, an area code present, directory country code "1"
			// and the always-use flag set, the result is "1". With the flag cleared it is "".
			// Without service 1 it is always "".
			DirectoryService ds = DirectoryServiceManager.getInstance().getService(1);
			
			if(ds != null) {
				String countryCode = ((GlobalDirectory)ds).getCountryCode();
             	if(countryCode != null && countryCode.equals("1")) {
                    if((isdnAreaCode != null) &&(isdnAreaCode.length() > 0)) {
						if (((GlobalDirectory)ds).isAlwaysUseCntryCodeForUSA()) {
                            isdnCountryCode = "1";
                        }
                    }
                }
            }
		} 
		return isdnCountryCode;
	}

	 /**
	* Set the country code of the directory entry.
    *
    * @param  isdnCountryCode representing the ISDN country code
    * <br>
    * @see #getISDNCountryCode()
    */
    public void setISDNCountryCode(String isdnCountryCode) {
        if ((isdnCountryCode != null) && (isdnCountryCode.length() > 0))
				m_directoryEntryInfo[ATTRB_ISDN_COUNTRYCODE] = isdnCountryCode.trim();
        else
				m_directoryEntryInfo[ATTRB_ISDN_COUNTRYCODE] = null;
	}

    
    /**
     * Get the ISDN area code of the directory entry.
     *
     * @return area code as string.
     * <br>
     * @see #setISDNAreaCode(String)
     */
    public String getISDNAreaCode() {
		if(m_directoryEntryInfo[ATTRB_ISDN_AREACODE] != null)
			return m_directoryEntryInfo[ATTRB_ISDN_AREACODE];
		return "";
    }

	 /**
	* Set the ISDN area code of the directory entry.
    *
    * @param  isdnAreaCode representing the subscriber's area code
    * <br>
    * @see #getISDNAreaCode()
    */
	public void setISDNAreaCode(String isdnAreaCode) {
        if ((isdnAreaCode != null) && (isdnAreaCode.length() > 0))
				m_directoryEntryInfo[ATTRB_ISDN_AREACODE] = isdnAreaCode.trim();
        else
				m_directoryEntryInfo[ATTRB_ISDN_AREACODE] = null;
    }

	/**
     * Get the ISDN number A of the directory entry.
     *
     * @return ISDN number A as string.
     * <br>
     * @see #setISDNNumberA(String)
     */
    public String getISDNNumberA() {
		if(m_directoryEntryInfo[ATTRB_ISDN_NUMBERA] != null)
			return m_directoryEntryInfo[ATTRB_ISDN_NUMBERA];
		return "";
	}

	/**
	 * Set the remote party number A of the directory entry.
	 *
	 * @param      isdnNumber  representing the subscriber number (A)
	 * @return     none
	 * <br>
	 * @see        #getISDNNumberA()
	 */
    public void setISDNNumberA(String isdnNumber) {
        // The number must also pass BigBadMama.isValidH320Number. A number that fails is not kept,
        // and the previous number is cleared too.
        if ((isdnNumber != null) && (isdnNumber.length() > 0) && (BigBadMama.isValidH320Number(isdnNumber)))
				m_directoryEntryInfo[ATTRB_ISDN_NUMBERA] = isdnNumber.trim();
        else {
				m_directoryEntryInfo[ATTRB_ISDN_NUMBERA] = null;
        }
    }

	/**
     * Get the ISDN number B of the directory entry.
     *
     * @return ISDN number B as string.
     * <br>
     * @see #setISDNNumberB(String)
     */
    public String getISDNNumberB() {
		if(m_directoryEntryInfo[ATTRB_ISDN_NUMBERB] != null)
			return m_directoryEntryInfo[ATTRB_ISDN_NUMBERB];
		return "";
	}

	/**
	 * Set the remote party number B of the directory entry.
	 *
	 * @param      isdnNumber  representing the subscriber number (B)
	 * @return     none
	 * <br>
	 * @see        #getISDNNumberB()
	 */
    public void setISDNNumberB(String isdnNumber) {
        if ((isdnNumber != null) && (isdnNumber.length() > 0) && (BigBadMama.isValidH320Number(isdnNumber)))
				m_directoryEntryInfo[ATTRB_ISDN_NUMBERB] = isdnNumber.trim();
        else {
				m_directoryEntryInfo[ATTRB_ISDN_NUMBERB] = null;
        }
	}

	/**
     * Get the ISDN extension of the directory entry.
     *
     * @return ISDN extension as string.
     * <br>
     * @see #setISDNExtension(String)
     */
    public String getISDNExtension() {
		// When no ISDN extension is stored, this falls back to the IP extension, so an entry with
		// only an IP extension reports it here as well.
		if(m_directoryEntryInfo[ATTRB_ISDN_EXTENSION] != null)
			return m_directoryEntryInfo[ATTRB_ISDN_EXTENSION];
		else if(m_directoryEntryInfo[ATTRB_IP_EXTENSION] != null)
			return m_directoryEntryInfo[ATTRB_IP_EXTENSION];
		return "";
	}

	/**
	 * Set the remote party ISDN extension of the directory entry.
	 *
	 * @param      isdnExtension which is an ISDN extension number
	 * <br>
	 * @see        #getISDNExtension()
	 */
	public void setISDNExtension(String isdnExtension) {
		if ((isdnExtension != null) && (isdnExtension.length() > 0))
				m_directoryEntryInfo[ATTRB_ISDN_EXTENSION] = isdnExtension.trim();
		else
				m_directoryEntryInfo[ATTRB_ISDN_EXTENSION] = null;
    }

	/**
     * Get the ISDN speed of the directory entry.
     *
     * @return ISDN speed as string.
     * <br>
     * @see #setISDNSpeed(String)
     */
    public String getISDNSpeed() {
		if(m_directoryEntryInfo[ATTRB_ISDN_SPEED] != null)
			return m_directoryEntryInfo[ATTRB_ISDN_SPEED];
		return ""; 
	}

	/**
     * Set the ISDN speed of the directory entry.
     *
     * @param  isdnSpeed is a text field that represents the ISDN speed
     * <br>
     * @see #getISDNSpeed()
     */
     public void setISDNSpeed(String isdnSpeed) {
		 if ((isdnSpeed != null) && (isdnSpeed.length() > 0))
         	m_directoryEntryInfo[ATTRB_ISDN_SPEED] = isdnSpeed.trim();
     	else
         	m_directoryEntryInfo[ATTRB_ISDN_SPEED] = null;
	}
    
     /**
      * Get the network prefix of the directory entry.
      *
	  * @return network prefix as string.
      * <br>
      * @see #setNetworkPrefix(String)
      */
     public String getNetworkPrefix() {
		if(m_directoryEntryInfo[ATTRB_NETWORK_PREFIX] != null)
			return m_directoryEntryInfo[ATTRB_NETWORK_PREFIX];
		return ""; 
	}

	 /**
	* Set the network prefix of the directory entry.
    *
    * @param  networkprefix is a text field that represents the prefix number
    * <br>
    * @see #getNetworkPrefix()
    */
    public void setNetworkPrefix(String networkPrefix) {
        if ((networkPrefix != null) && (networkPrefix.length() > 0))
				m_directoryEntryInfo[ATTRB_NETWORK_PREFIX] = networkPrefix.trim();
        else
				m_directoryEntryInfo[ATTRB_NETWORK_PREFIX] = null;
	}
	
	 /**
	* Set the address type of the directory entry.
    *
	* @param  addressType based on predefined types in settings
    * <br>
    * @see #getAddressType()
    */
 	public void setAddressType(String addressType) {
        // Only null clears the address type. An empty string is stored as is, and the value is
        // never trimmed.
        if (addressType != null)
				m_directoryEntryInfo[ATTRB_ADDRESS_TYPE] = addressType;
        else
				m_directoryEntryInfo[ATTRB_ADDRESS_TYPE] = null;
	}
	
	 /**
	* Get the address type of the directory entry.
    *
    * @return address type, i.e. IP
    * <br>
    * @see #setAddressType(String)
    */
    public String getAddressType() {
		if(m_directoryEntryInfo[ATTRB_ADDRESS_TYPE] != null)
			return m_directoryEntryInfo[ATTRB_ADDRESS_TYPE];
		return "";
	}
	
	/**
     * Get the POTS phone number of the directory entry.
     *
     * @return POTS phone number as string.
     * <br>
     * @see #setPOTS(String)
     */
    public String getPOTS() {
		if(m_directoryEntryInfo[ATTRB_POTS] != null)
			return m_directoryEntryInfo[ATTRB_POTS];
		return ""; 
	}

	/**
	 * Set the POTS phone number associated with the directory entry.
	 *
	 * @param      pots which is a text string POTS number
	 * <br>
	 * @see        #getPOTS()
	 */
	public void setPOTS(String pots) {
        if ((pots != null) && (pots.length() > 0))
				m_directoryEntryInfo[ATTRB_POTS] = pots.trim();
        else
				m_directoryEntryInfo[ATTRB_POTS] = null;
	}
    
    /**
     * Get the phone country code of the directory entry.
     *
     * @return phone country code as string.
     * <br>
     * @see #setPhoneCountryCode(String)
     */
    public String getPhoneCountryCode() {
		if(m_directoryEntryInfo[ATTRB_PHONE_COUNTRYCODE] != null)
			return m_directoryEntryInfo[ATTRB_PHONE_COUNTRYCODE];
		return "";
	}

    /**
	* Set the phone country code of the directory entry.
    *
    * @param  phoneCountryCode which is a text string representing the phone country code
    * <br>
    * @see #getPhoneCountryCode()
    */
    public void setPhoneCountryCode(String phoneCountryCode) {
        if ((phoneCountryCode != null) && (phoneCountryCode.length() > 0))
				m_directoryEntryInfo[ATTRB_PHONE_COUNTRYCODE] = phoneCountryCode.trim();
        else
				m_directoryEntryInfo[ATTRB_PHONE_COUNTRYCODE] = null;
	 }

	/**
     * Get the phone area code of the directory entry.
     *
     * @return phone area code as string.
     * <br>
     * @see #setPhoneAreaCode(String)
     */
    public String getPhoneAreaCode() {
		if(m_directoryEntryInfo[ATTRB_PHONE_AREACODE] != null)
			return m_directoryEntryInfo[ATTRB_PHONE_AREACODE];
		return "";
	}

	 /**
	* Set the phone area code of the directory entry.
    *
    * @param  phoneAreaCode which is a text string representing the phone area code
    * <br>
    * @see #getPhoneAreaCode()
    */
    public void setPhoneAreaCode(String phoneAreaCode) {
        if ((phoneAreaCode != null) && (phoneAreaCode.length() > 0))
				m_directoryEntryInfo[ATTRB_PHONE_AREACODE] = phoneAreaCode.trim();
        else
				m_directoryEntryInfo[ATTRB_PHONE_AREACODE] = null;
	}
	
	/**
     * Get the phone number of the directory entry.
     *
     * @return phone number as string.
     * <br>
     * @see #setPhoneNumber(String)
     */
    public String getPhoneNumber() {
		if(m_directoryEntryInfo[ATTRB_PHONE_NUMBER] != null)
			return m_directoryEntryInfo[ATTRB_PHONE_NUMBER];
		return "";
	}

    /**
	* Set the phone number of the directory entry.
    *
    * @param  phoneNumber which is a text string representing the phone number
    * <br>
    * @see #getPhoneNumber()
    */
    public void setPhoneNumber(String phoneNumber) {
        if ((phoneNumber != null) && (phoneNumber.length() > 0))
			m_directoryEntryInfo[ATTRB_PHONE_NUMBER] = phoneNumber.trim();
        else
			m_directoryEntryInfo[ATTRB_PHONE_NUMBER] = null;
	}
	
    /**
     * Get the mobile country code of the directory entry.
     *
     * @return mobile country code as string.
     * <br>
     * @see #setMobileCountryCode(String)
     */
    public String getMobileCountryCode() {
		if(m_directoryEntryInfo[ATTRB_MOBILE_COUNTRYCODE] != null)
			return m_directoryEntryInfo[ATTRB_MOBILE_COUNTRYCODE];
		return "";
	}
    
	/**
    * Set the mobile country code of the directory entry.
    *
    * @param  mobileCountryCode which is a text string representing the mobile country code
    * <br>
    * @see #getMobileCountryCode()
    */
    public void setMobileCountryCode(String mobileCountryCode) {
        if ((mobileCountryCode != null) && (mobileCountryCode.length() > 0))
			m_directoryEntryInfo[ATTRB_MOBILE_COUNTRYCODE] = mobileCountryCode.trim();
        else
			m_directoryEntryInfo[ATTRB_MOBILE_COUNTRYCODE] = null;
	}

    /**
     * Get the mobile area code of the directory entry.
     *
     * @return mobile area code as string.
     * <br>
     * @see #setMobileAreaCode(String)
     */
    public String getMobileAreaCode() {
		if(m_directoryEntryInfo[ATTRB_MOBILE_AREACODE] != null)
			return m_directoryEntryInfo[ATTRB_MOBILE_AREACODE];
		return "";
	}

    /**
	* Set the mobile area code of the directory entry.
    *
    * @param  mobileAreaCode which is a text string representing the mobile area code
    * <br>
    * @see #getMobileAreaCode()
    */
    public void setMobileAreaCode(String mobileAreaCode) {
        if ((mobileAreaCode != null) && (mobileAreaCode.length() > 0))
			m_directoryEntryInfo[ATTRB_MOBILE_AREACODE] = mobileAreaCode.trim();
        else
			m_directoryEntryInfo[ATTRB_MOBILE_AREACODE] = null;		
	}
	
	/**
     * Get the mobile number of the directory entry.
     *
	 * @return mobile number as string.
     * <br>
     * @see #setMobileNumber(String)
     */
    public String getMobileNumber() {
		if(m_directoryEntryInfo[ATTRB_MOBILE_NUMBER] != null)
			return m_directoryEntryInfo[ATTRB_MOBILE_NUMBER];
		return "";
	}

    /**
	* Set the mobile number of the directory entry.
    *
    * @param  mobileNumber which is a text string representing the mobile number
    * <br>
    * @see #getMobileNumber()
    */
    public void setMobileNumber(String mobileNumber) {
        if ((mobileNumber != null) && (mobileNumber.length() > 0)) 
        	m_directoryEntryInfo[ATTRB_MOBILE_NUMBER] = mobileNumber.trim();
        else
			m_directoryEntryInfo[ATTRB_MOBILE_NUMBER] = null;
	}
	
	 /**
    * Get the email of the directory entry.
    *
    * @return email as a string.
    * <br>
    * @see #setEmail(String)
    */
    public String getEmail() {
		if(m_directoryEntryInfo[ATTRB_EMAIL] != null)
			return m_directoryEntryInfo[ATTRB_EMAIL];
		return "";
	}
    
	 /**
	* Set the email of the directory entry.
    *
    * @param  email address used by the entry
    * <br>
    * @see #getEmail()
    */
    public void setEmail(String email) {
        if ((email != null) && (email.length() > 0))
				m_directoryEntryInfo[ATTRB_EMAIL] = email.trim();
        else
				m_directoryEntryInfo[ATTRB_EMAIL] = null;
	}
	
	/**
     * Get the NIC slot number of the directory entry.
     *
	 * @return NIC slot number as "0" or "1"
     * <br>
     * @see #setNICSlotNumber(String)
     */
	public String getNICSlotNumber() {
		if(m_directoryEntryInfo[ATTRB_NIC_SLOT_NUMBER] != null)
			return m_directoryEntryInfo[ATTRB_NIC_SLOT_NUMBER];
		return "";
	}
	
	/**
	 * Set the NIC ('Network Interface Card") slot number associated with the directory entry.
	 *
	 * @param      slotNumber  either "0" or "1", any other value clears the slot number.
	 * <br>
	 * @see        #getNICSlotNumber()
	 */
	public void setNICSlotNumber(String slotNumber) {
		// slotNumber must not be null, since equals is called on it directly.
		if(slotNumber.equals("0") || slotNumber.equals("1"))
			m_directoryEntryInfo[ATTRB_NIC_SLOT_NUMBER] = slotNumber;
		else
			m_directoryEntryInfo[ATTRB_NIC_SLOT_NUMBER] = null;
	}
	
	 /**
    * Get the Meeting Name of the directory entry.
    *
    * @return Meeting Name as string.
    * <br>
    * @see #setMeetingName(String)
    */
   public String getMeetingName() {
		if(m_directoryEntryInfo[ATTRB_MEETING_NAME] != null)
			return m_directoryEntryInfo[ATTRB_MEETING_NAME];
		return "";
	}
	
   /**
	* Set the Meeting Name of the directory entry.
    *
    * @param  meetingName which is used by the screen display (i.e. Collabration Meeting Room)
    * <br>
    * @see #getMeetingName()
    */
    public void setMeetingName(String meetingName) {
        if ((meetingName != null) && (meetingName.length() > 0)) {
			// Meeting names get the same truncation and capitalization as contact names.
			meetingName = formatName(meetingName);
				m_directoryEntryInfo[ATTRB_MEETING_NAME] = meetingName;
			// For local entries, setting or clearing the meeting name also switches the multi-site
			// save flag. Every entry whose type counts as local must therefore be a
			// LocalDirectoryEntry, or this cast throws.
			if(isLocal())
	 			((LocalDirectoryEntry)this).saveAsMultiSiteEntry(true);
		} else {
				m_directoryEntryInfo[ATTRB_MEETING_NAME] = null;
			if(isLocal())
				((LocalDirectoryEntry)this).saveAsMultiSiteEntry(false);
		}                				
	}
    
    /**
     * Get the Meeting speed of the directory entry.
     *
     * @return meeting speed as string.
     * <br>
     * @see #setMeetingSpeed(String)
     */
    public String getMeetingSpeed() {
		if(m_directoryEntryInfo[ATTRB_MEETING_SPEED] != null)
			return m_directoryEntryInfo[ATTRB_MEETING_SPEED];
		return ""; 
	}

	/**
     * Set the meeting speed of the directory entry.
     *
     * @param  meetingSpeed
     * <br>
     * @see #getMeetingSpeed()
     */
     public void setMeetingSpeed(String meetingSpeed) {
		 if ((meetingSpeed != null) && (meetingSpeed.length() > 0))
         	m_directoryEntryInfo[ATTRB_MEETING_SPEED] = meetingSpeed.trim();
     	else
         	m_directoryEntryInfo[ATTRB_MEETING_SPEED] = null;
	}
    
    /**
     * Get the Meeting Site names.
     * Index is the Site number - ranges from 0 to maxsitesallowed-1.
     *
     * @return site name as string.
     * <br>
     * @see #setMeetingSiteNames(String, int)
     */
    public String getMeetingSiteNames(int index) {
		if(index >= 0) {
			// Only a lower bound is checked here, so the caller must keep ATTRB_MEETING_SITE_NAME
			// + index below ATTRB_COUNT or the array access throws.
			if(m_directoryEntryInfo[ATTRB_MEETING_SITE_NAME + index] != null) {
				if (m_directoryEntryInfo[ATTRB_MEETING_SITE_NAME + index].length() > 0 )
                    return m_directoryEntryInfo[ATTRB_MEETING_SITE_NAME + index].trim();
                else
					return "";
            }
            return "";
        }
        return "";
	}

	/**
     * Set the Meeting Site name
     * Index is the Site number - ranges from 0 to maxsitesallowed-1.
     *
     * @param  Site Name
     * <br>
     * @see #getMeetingSiteNames(int)
     */	   
    public void setMeetingSiteNames(String siteName, int index) {
        if (index >= 0) {
            if ((siteName != null) && (siteName.length() > 0)) {
                m_directoryEntryInfo[ATTRB_MEETING_SITE_NAME + index] = siteName.trim();
				// The count follows the index written most recently, not how many names are set.
				// Setting site 4 and then site 2 leaves 3, and clearing a name never lowers it.
				m_numberOfEntries = index + 1;
            } else
					m_directoryEntryInfo[ATTRB_MEETING_SITE_NAME + index] = null;
		}
	}
    
    /**
     * Get the Preferred call type for the MultiSite Component. 
     * Index is from 0 to 9.
     *
     * @return     string
     * <br>
     * @see        #setMeetingSitePreferredCallType(int, String)
     */
    public String getMeetingSitePreferredCallType(int index) {
		if(index >= 0 && index <= 9) {
			if(m_directoryEntryInfo[ATTRB_MEETING_SITE_CALL_TYPE + index] != null)
				return m_directoryEntryInfo[ATTRB_MEETING_SITE_CALL_TYPE + index];
			return "";
		}
		return "";
	}

	/**
     * Set the Preferred Call Type for MultiSite Component. 
     * Components are to be designated with an index and site preferred call type.
     * Index is from 0 to 9.
     *
     * @param  componentIndex, beginning with 0
     * @param  typeIndex representing the site preferred call type
     * @return none
     * <br>
     * @see #getMeetingSitePreferredCallType(int)
     */
    public void setMeetingSitePreferredCallType(int compIndex, String typeIndex ) {
		if(compIndex >= 0 && compIndex <= 9) {
			if ((typeIndex != null) && (typeIndex.length() > 0))
            	m_directoryEntryInfo[ATTRB_MEETING_SITE_CALL_TYPE + compIndex] = typeIndex.trim();
        	else
            	m_directoryEntryInfo[ATTRB_MEETING_SITE_CALL_TYPE + compIndex] = null;
		}
	}

	/**
     * Get the Preferred Number for the component. 
     * Index is from 0 to 9.
     *
     * @return     string
     * <br>
     * @see        #setMeetingSitePreferredNumber(int, String)
     */
    public String getMeetingSitePreferredNumber(int index) {
		if(index >= 0 && index <= 9) {
			if(m_directoryEntryInfo[ATTRB_MEETING_SITE_PREF_NUM + index] != null)
				return m_directoryEntryInfo[ATTRB_MEETING_SITE_PREF_NUM + index];
			return "";
		}
		return "";
	}

	/**
     * Set the Preferred Number for MultiSite Component. 
     * Component are to be identified with its index and site preferred number.
     * Index is from 0-9.
     *
     * @param  componentIndex, beginning from 0
     * @param  num representing the site preferred number
     * @return none
     * <br>
     * @see #getMeetingSitePreferredNumber(int)
     */
    public void setMeetingSitePreferredNumber(int compIndex, String number ) {
        if(compIndex >= 0 && compIndex <= 9) {
            if ((number != null) && (number.length() > 0))
                m_directoryEntryInfo[ATTRB_MEETING_SITE_PREF_NUM + compIndex] = number.trim();
            else
                m_directoryEntryInfo[ATTRB_MEETING_SITE_PREF_NUM + compIndex] = null;
		}
	}

    /**
     * Get the Type of the site component.
     * Index is from 0 to 9.
     *
     * @return      site type as an integer, -1 if not set
     * <br>
     * @see         #setMeetingSiteType(int, int)
     */
    public int getMeetingSiteType(int index) {
		// -1 stands for both an unset type and an index outside 0 to 9. A stored value is parsed
		// with atoi.
		int rc = -1;
		if(index >= 0 && index <= 9) {
			if(m_directoryEntryInfo[ATTRB_MEETING_SITE_TYPE + index] != null)
				 return rallavex.util.Math.atoi(m_directoryEntryInfo[ATTRB_MEETING_SITE_TYPE + index]);
			return rc;
		}
		return rc;
	}
    
    /**
     * Set the Type of the site component. 
     * Components are to be designated with an index and Site Type
     *
     * @param  componentIndex  beginning with 0
     * @param  integer representing the site type; type 1 is stored as type 3
     * <br>
     * @see #getMeetingSiteType(int)
     */
    public void setMeetingSiteType(int compIndex, int compType ) {
		if(compIndex >= 0 && compIndex <= 9) {
			// This is the same remapping as setEntryType: site type 1 is stored and read back as
			// 3. Any other value, negative ones included, is stored as given.
			if(compType == 1)
				compType = 3;
			m_directoryEntryInfo[ATTRB_MEETING_SITE_TYPE + compIndex] = String.valueOf(compType);
		}
	}
    
    /**
     * Get the Site's unique ID.
     * Every site(Component) may have a uniqueID (not required though)
     * Index is from 0 to 9.
     *
     * @return     string
     * <br>
     * @see        #setMeetingSitesUniqueId(int, String)
     */
    public String getMeetingSitesUniqueId(int compIndex) {
		if(compIndex >= 0 && compIndex <= 9) {
			if(m_directoryEntryInfo[ATTRB_MEETING_SITE_UNIQUEID + compIndex] != null)
				return m_directoryEntryInfo[ATTRB_MEETING_SITE_UNIQUEID + compIndex];
			return "";
		}
		return "";
	}

    
	/*
     * Set the site's unique ID index with its value.
     * Components are to be designated with an index and its unique ID.
     *
     * @param  componentIndex beginning with 0
     * @param  id representing the site's unique ID
     * @return none
     * <br>
     * @see #getMeetingSitesUniqueId(componentIndex)
     */
    public void setMeetingSitesUniqueId(int compIndex, String id) {
		if(compIndex >= 0 && compIndex <= 9) {
			if ((id != null) && (id.length() > 0))
            	m_directoryEntryInfo[ATTRB_MEETING_SITE_UNIQUEID + compIndex] = id.trim();
        	else
            	m_directoryEntryInfo[ATTRB_MEETING_SITE_UNIQUEID + compIndex] = null;
        }
	}

    /**
     * Get the server address of a meeting site.
     *
     * @return server address as string.
     * <br>
     * @see #setMeetingSitesServerAddress(int, String)
     */
   	public String getMeetingSitesServerAddress(int index) {
		if(index >= 0 && index <= 9) {
			if(m_directoryEntryInfo[ATTRB_MEETING_SITE_SERVER_ADDRESS + index] != null)
				return m_directoryEntryInfo[ATTRB_MEETING_SITE_SERVER_ADDRESS + index];
			return "";
		}
		return "";
    }
    
    /**
	 * Set the Site's server address
     *
     * @param componentIndex beginning with 0
     * @param serverAddress of the site
     * @return none
     * <br>
     * @see #getMeetingSitesServerAddress(componentIndex)
     */
    public void setMeetingSitesServerAddress(int compIndex, String serverAddress) {
		if(compIndex >= 0 && compIndex <= 9) {
			if ((serverAddress != null) && (serverAddress.length() > 0))
            	m_directoryEntryInfo[ATTRB_MEETING_SITE_SERVER_ADDRESS + compIndex] = serverAddress.trim();
        	else
            	m_directoryEntryInfo[ATTRB_MEETING_SITE_SERVER_ADDRESS + compIndex] = null;
		}
	}

	/**
     * Get the type of the entry.
     *
     * @return entry type.
     * <br>
     * @see #setEntryType(int)
     */
    public int getEntryType() {
		return m_iEntryType;
	}

    /**
     * Set the type of the directory entry.
     *
     * @param entry type.
     * <br>
     * @see #getEntryType()
     */
	public void setEntryType(int entryType) {
		// type 1 entries are stored as type 3
		if(entryType == 1)
			entryType = 3;
		// Because of the remapping, getEntryType never returns 1, and the type 3 branches in
		// getPresence and clearExtraEntryInfo also cover entries created as type 1.
		m_iEntryType = entryType;
	}
	
	/**
	* Determine if the directory entry represents
	* a multi-site entry.
	*
	* @return <code>true</code> if entry is multi-site
	* otherwise <code>false</code>
	* <br>
	* @see #getEntryType()
	*/
	public boolean isMultiSiteEntry() {
		return m_bMultisiteEntry;
	}
	/**
	 * Determine if the entry is from a local directory.
	 *
	 * @return <code>true</code> if it is a local directory entry
	 * otherwise <code>false</code>
	 * <br>
	 */
	public boolean isLocal() {
		int entryType = getEntryType();
		// Any type not listed counts as local, including the initial -1 before setEntryType is
		// called. getFileName, setMeetingName and getFullEntryInformation all branch on this.
		if(entryType == 1 ||
		   entryType == 3 ||
		   entryType == 4 ||
		   entryType == 7 ||
		   entryType == 6)
		   return false;
		return true;	
	}
	
	/**
	 * Determine if the entry is from an IM server
	 *
	 * @return <code>true</code> if it is an IM server entry otherwise <code>false</code>
	 * <br>
	 */
	public boolean isIMServers() {
		int entryType = getEntryType();
		// Types 4, 6 and 7 are IM servers. isLocal also excludes them, together with 1 and 3.
		if (entryType == 4 ||
				entryType == 7 ||
				entryType == 6)
			return true;
		return false;
	}
		   
	/**
     * Get full information of the entry.
	 * <p>
	 * Used to retrieve entry information from the original directory.
     *
     * @return      return the DirectoryEntry.
     * <br>
	 */
	public DirectoryEntry getFullEntryInformation() {
		// The flag starts true and is only lowered by clearExtraEntryInfo or setFullInfoAvailable.
		// While it is true the entry answers for itself; otherwise it is looked up again in the
		// service that owns its type.
		if(m_bFullInfoAvailable == true) return this;
		DirectoryEntry de = null;
		DirectoryService ds = null;
		int entryType = getEntryType();
		if(isLocal())
			ds = (LocalDirectory)DirectoryServiceManager.getInstance().getService(2);
		else {
			switch(entryType) {
				case 1:
				case 3:
					ds = (RallavexGlobalDirectory)DirectoryServiceManager.getInstance().getService(3);
				break;
				case 4:
					ds = (NortelGlobalDirectory)DirectoryServiceManager.getInstance().getService(4);
				break;
				case 5:
					if(DirectoryServiceManager.YAHOO_ENABLED)
					ds = (YahooGlobalDirectory)DirectoryServiceManager.getInstance().getService(5);
				break;
   		   	   	case 6:
                    ds = (MicrosoftLCSGlobalDirectory)DirectoryServiceManager.getInstance().getService(6);
				break;
			}
		}
		if(ds != null) de = ds.getEntry(this);
		// The result is null when the type has no case below or its service is not registered;
		// whatever getEntry returns is passed on unchanged.
		return de;
	}
	
	/**
     * Set whether the full information is available
	 * <p>
     *
     * @param  val
     * <br>
	 */
	public void setFullInfoAvailable(boolean val) {
		m_bFullInfoAvailable = val;
	}
	
	/**
     * Is the information available or not
	 * <p>
     *
     * @return  boolean
     * <br>
	 */
	public boolean isFullInfoAvailable() {		
		return m_bFullInfoAvailable;
	}

	/**
     * Clear the uneccesary Global Directory entry information.
	 * <p>
     */
	public void clearExtraEntryInfo() {
		// Only type 3 entries are trimmed, and only when service 3 exists and has GDS backup
		// enabled; every other entry keeps all its fields. Service 3 must be a
		// RallavexGlobalDirectory for the cast below.
		if(m_iEntryType == 3 && m_directoryEntryInfo[ATTRB_LINE_NUMBER] != "-1") {
			DirectoryService ds = DirectoryServiceManager.getInstance().getService(3);
			if(ds != null && ((RallavexGlobalDirectory)ds).isGDSBackupEnabled() == true) {
				// After this the entry keeps only unique id, language, name, display name, server
				// address, category, line number and presence. The dialing fields must be fetched
				// again through getFullEntryInformation, which this flag now forces.
				m_bFullInfoAvailable = false;
				m_directoryEntryInfo[ATTRB_ORIGINAL_NAME] = null;
				m_directoryEntryInfo[ATTRB_E164] = null;
				m_directoryEntryInfo[ATTRB_IP_ADDRESS] = null;
				m_directoryEntryInfo[ATTRB_IP_EXTENSION] = null;
				m_directoryEntryInfo[ATTRB_IP_SPEED] = null;
				m_directoryEntryInfo[ATTRB_ISDN_COUNTRYCODE] = null;
				m_directoryEntryInfo[ATTRB_ISDN_AREACODE] = null;
				m_directoryEntryInfo[ATTRB_ISDN_NUMBERA] = null;
				m_directoryEntryInfo[ATTRB_ISDN_NUMBERB] = null;
				m_directoryEntryInfo[ATTRB_ISDN_EXTENSION] = null;
				m_directoryEntryInfo[ATTRB_ISDN_SPEED] = null;
				m_directoryEntryInfo[ATTRB_NETWORK_PREFIX] = null;
				m_directoryEntryInfo[ATTRB_ADDRESS_TYPE] = null;
				m_directoryEntryInfo[ATTRB_STATUS] = null;
				m_directoryEntryInfo[ATTRB_POTS] = null;
				m_directoryEntryInfo[ATTRB_PHONE_COUNTRYCODE] = null;
				m_directoryEntryInfo[ATTRB_PHONE_AREACODE] = null;
				m_directoryEntryInfo[ATTRB_PHONE_NUMBER] = null;
				m_directoryEntryInfo[ATTRB_MOBILE_COUNTRYCODE] = null;
				m_directoryEntryInfo[ATTRB_MOBILE_AREACODE] = null;
				m_directoryEntryInfo[ATTRB_MOBILE_NUMBER] = null;
				m_directoryEntryInfo[ATTRB_EMAIL] = null;
				m_directoryEntryInfo[ATTRB_NIC_SLOT_NUMBER] = null;
				m_directoryEntryInfo[ATTRB_MEETING_NAME] = null;	    
				m_directoryEntryInfo[ATTRB_MEETING_SPEED] = null;

				if(isLocal() && ((LocalDirectoryEntry)this).isMultiSiteEntry()) {
					// Ten slots are cleared per block, which is the width each per-site block has
					// in the attribute layout.
					for(int count = 0; count < 10; count++) {
						m_directoryEntryInfo[ATTRB_MEETING_SITE_NAME + count] = null;
						m_directoryEntryInfo[ATTRB_MEETING_SITE_CALL_TYPE + count] = null;
						m_directoryEntryInfo[ATTRB_MEETING_SITE_PREF_NUM + count] = null;
						m_directoryEntryInfo[ATTRB_MEETING_SITE_TYPE + count] = null;
						m_directoryEntryInfo[ATTRB_MEETING_SITE_UNIQUEID + count] = null;
						m_directoryEntryInfo[ATTRB_MEETING_SITE_SERVER_ADDRESS + count] = null;
					}
				} // Multisite Entry
			}
		}
	}
	
	/**
     * Determine if the character is ASCII
	 * <p>
     *
     * @return character boolean
     * <br>
	 */	
	public static boolean isAscii(char ch) {
        return (ch < 128);
    }
    
    /**
     * This is the maximum name length for the current screen format: 34 characters for format 4,
     * and 22 for formats 0, 1, 6, 7, 8 and any format not listed.
     */
    private int dirNameLength() {
		int nLength = 0;
		switch(ScreenSetting.getCurrentScreenFormat()) {
		 	case 0:
		 	case 1:
		 	case 7:
		 	case 8:
				nLength = 22;
				break;
            case 3:
				nLength = 22;
				break;
            case 4:
                nLength = 34;
			    break;
            case 6:
            	nLength = 22;
				break;
            default:
				nLength = 22;
				break;
		 }
		 return nLength;
	}
	
	/**
     * Format the name to be displayed in the directory
	 * <p>
     *
     * @return string name
     * <br>
	 */
	 public String formatName(String name) {
		String formattedName = name;
        if ((formattedName != null) && (formattedName.length() > 0)) {
			// Names starting with a backslash or a non-ASCII character are
			// only trimmed; others are truncated and capitalized.
			if((formattedName.charAt(0) != '\\') &&
			    isAscii(formattedName.charAt(0))) {
           		// With the 22-character limit, "conference room north building" (30 characters) is
           		// cut to "conference room north ". Capitalizing and trimming then give "Conference
           		// room north".
           		if (formattedName.length() > dirNameLength()) {
               		formattedName = formattedName.substring(0,
                       dirNameLength());
                }
               if (Character.isLowerCase(formattedName.charAt(0)))
                  formattedName = new StringBuffer().
                   append(Character.toTitleCase(formattedName.charAt(0))).
                   append(formattedName.substring(1,
                   formattedName.length())
                     ).toString();
           	}    
           	// Trimming comes after truncation, so leading spaces use up the length budget and keep
           	// the first letter from being capitalized.
           	formattedName = formattedName.trim();
        }
		return formattedName;                				
    }
	
	 public LocalDirectoryEntry createLocalDirectoryEntry() {
		 // Values are read through the getters, so the copy receives derived values. Under a
		 // gatekeeper it gets the E.164 alias as its IP address, the IP extension as its ISDN
		 // extension when no ISDN extension exists, and a country code that may carry the access
		 // code or "1". Unset fields arrive as "" and the setters store them as null. Category,
		 // line number, server address, address type, POTS, NIC slot, entry type and meeting data
		 // are not copied.
		 if(this != null) {
			LocalDirectoryEntry localEntry = new LocalDirectoryEntry(); 
			localEntry.setName(getName());
			localEntry.setDisplayName(getDisplayName(false));
			localEntry.setOriginalName(getOriginalName());
			localEntry.setUniqueID(getUniqueID());
			localEntry.setLanguageId(getLanguageId());
			localEntry.setPresence(getPresence());
			localEntry.setE164(getE164());
			localEntry.setIPAddress(getIPAddress());
			localEntry.setIPExtension(getIPExtension());
			localEntry.setIPSpeed(getIPSpeed());
			localEntry.setISDNCountryCode(getISDNCountryCode());
			localEntry.setISDNAreaCode(getISDNAreaCode());
			localEntry.setISDNNumberA(getISDNNumberA());
			localEntry.setISDNNumberB(getISDNNumberB());
			localEntry.setISDNExtension(getISDNExtension());
			localEntry.setISDNSpeed(getISDNSpeed());
			localEntry.setNetworkPrefix(getNetworkPrefix());
			localEntry.setPhoneCountryCode(getPhoneCountryCode());
			localEntry.setPhoneAreaCode(getPhoneAreaCode());
			localEntry.setPhoneNumber(getPhoneNumber());
			localEntry.setMobileCountryCode(getMobileCountryCode());
			localEntry.setMobileAreaCode(getMobileAreaCode());
			localEntry.setMobileNumber(getMobileNumber());
			localEntry.setEmail(getEmail());
			return localEntry;
		}
		return null;
	}
}
