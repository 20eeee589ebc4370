/*
 * Acts as a string gateway between the web and native command layer and the directory services. It
 * turns directory entries into delimited text for display, parses text sent back into local
 * directory entries for add, edit and delete, and passes dialing, category, CSV, ABK and status
 * requests to the directory singletons. One instance exists per process; it is created by
 * getInstance, and its constructor registers an AddrBookHandler with NativeAccess. Listing is a
 * two-step protocol over shared static state: getSizeofAddrBookList builds one page from the
 * cached ms_pvAddrBookVector into ms_entryListStr and returns counts, then getAddrBookList hands
 * that page out. Two wire formats exist: a positional one written by entryToString and read by
 * stringToLocalEntry, and a labelled one written by createEntryString and read by stringToEntry.
 */
package rallavex.webagents;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

import rallavex.configuration.SpeedData;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.SystemPath;
import rallavex.constants.SystemSetting;
import rallavex.directory.DirectoryDialing;
import rallavex.directory.DirectoryEntry;
import rallavex.directory.DirectoryService;
import rallavex.directory.DirectoryServiceManager;
import rallavex.directory.NumberNormalizationClass;
import rallavex.directory.global.GlobalDirectory;
import rallavex.directory.global.RallavexGlobalDirectory;
import rallavex.directory.local.LocalDirectory;
import rallavex.directory.local.LocalDirectoryEntry;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageException;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.NativeAccess;
import rallavex.screens.gms.AccountCodeValidator;
import rallavex.util.BigBadMama;
import rallavex.util.ListSource;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * Implements IMessageListener so that update() can end the wait for a directory refresh in
 * getSizeofAddrBookList early.
 */
public class AddrBookAgent implements IMessageListener
{
	/**
	 * Created lazily by the synchronized getInstance, so every caller shares one agent, one
	 * registered command handler and one label table.
	 */
	private static AddrBookAgent ms_instance = null;

	private static final boolean DEBUG_OUTPUT = false;

	/** Load all entries into a vector */
	static final int ADDRBOOK_COMMAND_LISTENTRIES = 1;

	/** Load the size of the entries and return */
	static final int ADDRBOOK_COMMAND_LISTENTRIES_SIZE = 2;

	/** Load the entry from the directory */
	static final int ADDRBOOK_COMMAND_GETENTRY = 3;

	/** Add the entry to the directory */
	static final int ADDRBOOK_COMMAND_ADDENTRY = 4;

	/** Edit the entry in the directory */
	static final int ADDRBOOK_COMMAND_EDITENTRY = 5;

	/** Remove the entry from the directory */
	static final int ADDRBOOK_COMMAND_DELETEENTRY = 6;

	/** Dial the entry in the directory */
	static final int ADDRBOOK_COMMAND_DIALENTRY = 7;

	/** Add the multisite entry */
	static final int ADDRBOOK_COMMAND_ADDMULTISITEENTRY = 8;

	/** Edit entry of multisite entry type */
	static final int ADDRBOOK_COMMAND_EDITMULTISITEENTRY = 9;

	/** Get the Max Speed for this */
	static final int ADDRBOOK_COMMAND_GETMAXSPEED = 10;

	/** Add a category. */
	static final int ADDRBOOK_COMMAND_ADDCATEGORY = 11;

	/** Remove a category */
	static final int ADDRBOOK_COMMAND_DELETECATEGORY = 12;

	/** Retrieve a category list. */
	static final int ADDRBOOK_COMMAND_GETCATEGORYLIST = 13;

	/** Load the ABK file from the server for downloading directory */
	static final int ADDRBOOK_COMMAND_DOWNLOADDIRECTORY = 14;

	/** Finds out information regarding maximum number of entries that can be selected. */
	static final int ADDRBOOK_COMMAND_GETMAXENTRYPERMITTED = 15;

	/** Imports the current directory as csv file */
	static final int ADDRBOOK_COMMAND_IMPORTDIRECTORY_AS_CSV = 16;

	/** Exports the list as ABK format */
	static final int ADDRBOOK_COMMAND_EXPORTDIRECTORY_AS_ABK = 17;

	/** Get the size of the AddrBook */
	static final int ADDRBOOK_COMMAND_GETSIZE = 18;

	/** GetEntry By Index */
	static final int ADDRBOOK_COMMAND_GETENTRY_BY_INDEX = 19;

	/** Number of List Entries */
	static final int ADDRBOOK_COMMAND_NUMBER_LISTENTRIES = 20;

	/**
	 * These three codes have no description; they continue the numbering after 20.
	 */
	static final int ADDRBOOK_COMMAND_GETYAHOODSSTATE = 21;
	static final int ADDRBOOK_COMMAND_UPDATEENTRY = 22;
	static final int ADDRBOOK_COMMAND_GETMICROSOFTLCSDSSTATE = 23;
	
	
	
	/** Indexes into the entry label table */
	private static final int UNIQUE_ID = 0;
	private static final int ENTRY_TYPE = 1;
	private static final int LANGUAGE_ID = 2;
	private static final int NAME = 3;
	private static final int DISPLAY_NAME = 4;
	private static final int SERVER_ADDRESS = 5;
	private static final int CATEGORY = 6;
	private static final int LINE_NUMBER = 7;
	private static final int PRESENCE = 8;
	private static final int ORIGINAL_NAME = 9;
	
	/**
	 * createEntryString and stringToEntry both look up these same table slots. A label's text may
	 * change freely, but no two slots may hold the same text, or stringToEntry's if-chain would
	 * send both keys to the first match.
	 */
	private static final int E164 = 10;
	private static final int IP_ADDR = 11;
	private static final int EXT = 12;
	private static final int IP_SPEED = 13;
	
	private static final int ISDN_COUNTRYCODE = 14;
	private static final int ISDN_AREACODE = 15;
	private static final int ISDN_NUMBER_A = 16;
	private static final int ISDN_NUMBER_B = 17;
	private static final int ISDN_SPEED = 18;
	
	private static final int PHONE_COUNTRYCODE = 19;
	private static final int PHONE_AREACODE = 20;
	private static final int PHONE_NUMBER = 21;
	
	private static final int MOBILE_COUNTRYCODE = 22;
	private static final int MOBILE_AREACODE = 23;
	private static final int MOBILE_NUMBER = 24;
	
	private static final int EMAIL_ADDR = 25;

	private static final int MEETING_NAME = 26;
	private static final int MEETING_SPEED = 27;
	private static final int SITE_NAME = 28;
	/**
	 * The site slots are spaced nine apart (28, 37, 46, 55, 64, 73), matching the nine site groups
	 * used elsewhere. The constructor fills only the first slot of each block, and per-site keys
	 * are formed by appending the site number to that label.
	 */
	private static final int SITE_CALL_TYPE = 37;
	private static final int SITE_PREF_NUM = 46;
	private static final int SITE_TYPE = 55;
	private static final int SITE_UNIQUE_ID = 64;
	private static final int SITE_SERVER_ADDRESS = 73;	
	
	/** Total number of indexes - useful for comparison operations. */
	private static final int STR_INDEX_MAX = 82;

	/** The string to delimit various entries. */
	private static final String OUTER_DELIM = "|";
	/**
	 * Separates a label from its value inside one field of the labelled format, as in Name$$Room
	 * 1|; stringToEntry splits each field at its first occurrence.
	 */
	private static final String INNER_DELIM = "$$";
	/**
	 * Marks an empty field in the positional format written by entryToString; stringToLocalEntry
	 * treats both this mark and an empty string as no value.
	 */
	private static final String NULL_VALUE = "~";
	/**
	 * Follows every entry of a page except the directory's last one, and follows every pair built
	 * by getCategoryList.
	 */
	private static final String ENTRY_SEPARATOR = "^!";
	/**
	 * Appended after the final entry of the whole directory. A page that ends with it is dropped
	 * by getAddrBookList after one read, and getAddrBookList returns it alone when no page is
	 * pending.
	 */
	private static final String END_OF_ENTRY_INDICATION = "<~>";

	/**
	 * Command handler created and registered with NativeAccess in the constructor; the field keeps
	 * the reference for the agent's lifetime.
	 */
	private AddrBookHandler m_addrBookHandler = null;
	/**
	 * Label text per index constant; only the slots named by constants are filled, and the rest of
	 * the 82 stay null.
	 */
	private String[] m_entryLabels = null;
	/**
	 * Entry count taken when ms_pvAddrBookVector was last loaded. While the cache is kept, this
	 * count is reused, so it does not follow directory changes until clearVector forces a reload.
	 */
	private int m_addrListSize = 0;

	/**
	 * Static cache of all directory entries used for paging. It is loaded on demand when null or
	 * empty, and dropped by clearVector after the last page or after ABK generation.
	 */
	private static PVector ms_pvAddrBookVector = null;
	/**
	 * Page text built by getSizeofAddrBookList and read by getAddrBookList; null means no page is
	 * pending.
	 */
	private static String ms_entryListStr = null;

	/**
	 * Modes accepted by updateEntry(int, String). The two add modes share one branch, the two edit
	 * modes share another, and delete has its own. The main and edit-category values reach the
	 * default branch, which traces and returns "false".
	 */
	private static final int DIRECTORY_MAIN_ALL_MODE = 0;
	private static final int DIRECTORY_SINGLE_ADD_MODE = 1;
	private static final int DIRECTORY_SINGLE_EDIT_MODE = 2;
	private static final int DIRECTORY_MULTI_ADD_MODE = 3;
	private static final int DIRECTORY_MULTI_EDIT_MODE = 4;
	private static final int DIRECTORY_ENTRY_DELETE_MODE = 5;
	private static final int DIRECTORY_EDIT_CATEGORY_MODE = 6;
	/**
	 * Thread sleeping in getSizeofAddrBookList during a refresh, which update() interrupts; it is
	 * null whenever no such wait is in progress.
	 */
	Thread m_currentThread = null;
	
	/**
	 * Private, so getInstance is the only way to build the agent.
	 */
	private AddrBookAgent() 
	{		
		m_addrBookHandler = new AddrBookHandler(50100);
		// The returned instance is discarded; the call runs only for its effect, before the static
		// addCommandHandler registers the handler.
		NativeAccess.getInstance();
		NativeAccess.addCommandHandler(m_addrBookHandler);
		m_entryLabels = new String[STR_INDEX_MAX];
		m_entryLabels[UNIQUE_ID] = "Unique Id";
		m_entryLabels[ENTRY_TYPE] = "Entry Type";
		m_entryLabels[LANGUAGE_ID] = "Language_Id";
		m_entryLabels[NAME] = "Name";
		m_entryLabels[DISPLAY_NAME] = "Display_Name";
		m_entryLabels[SERVER_ADDRESS] = "Server Address";
		m_entryLabels[CATEGORY] = "Category";
		m_entryLabels[LINE_NUMBER] = "Line Number";
		m_entryLabels[PRESENCE] = "Presence";
		m_entryLabels[ORIGINAL_NAME] = "Original Name";
		
		m_entryLabels[E164] = "E164";
		m_entryLabels[IP_ADDR] = "IP Address";
		m_entryLabels[EXT] = "Extension";
		m_entryLabels[IP_SPEED] = "IP Speed";
		
		
		m_entryLabels[ISDN_COUNTRYCODE] = "ISDN Country Code";
		m_entryLabels[ISDN_AREACODE] = "ISDN Area Code";
		m_entryLabels[ISDN_NUMBER_A] = "ISDN Number_A";
		m_entryLabels[ISDN_NUMBER_B] = "ISDN Number_B";
		m_entryLabels[ISDN_SPEED] = "ISDN Speed";
		
		m_entryLabels[PHONE_COUNTRYCODE] = "Phone Country Code";
		m_entryLabels[PHONE_AREACODE] = "Phone Area Code";
		m_entryLabels[PHONE_NUMBER] = "Phone Number";
		
		m_entryLabels[MOBILE_COUNTRYCODE] = "Mobile Country Code";
		m_entryLabels[MOBILE_AREACODE] = "Mobile Area Code";
		m_entryLabels[MOBILE_NUMBER] = "Mobile Number";
		
		m_entryLabels[EMAIL_ADDR] = "Email";
		
		m_entryLabels[MEETING_NAME] = "Meeting Name";
		m_entryLabels[MEETING_SPEED] = "Meeting Speed";
		// Site labels end in a space, so the per-site keys read Site Name 0, Site Type 3 and so
		// on; stringToEntry matches exactly these keys.
		m_entryLabels[SITE_NAME] = "Site Name ";
		m_entryLabels[SITE_CALL_TYPE] = "Site Call Type ";
		m_entryLabels[SITE_PREF_NUM] = "Site Pref Num ";
		m_entryLabels[SITE_TYPE] = "Site Type ";
		m_entryLabels[SITE_UNIQUE_ID] = "Site Unique Id ";
		m_entryLabels[SITE_SERVER_ADDRESS] = "Site Server Address ";
	
	}

	/**
	 * Synchronized, so two first callers cannot each build an agent and register two command
	 * handlers.
	 */
	public static synchronized AddrBookAgent getInstance()
	{
		if (ms_instance == null)
		{
			ms_instance = new AddrBookAgent();
		}
		return ms_instance;		
	}
	
	/**
	 * Builds one page of serialized entries into ms_entryListStr and returns "count length": the
	 * cached directory size and the page's character count. The caller then fetches the text with
	 * getAddrBookList. With bRefresh and beginIndex 0, it first asks the global directory for
	 * changes and waits up to five seconds. Example: with 40 entries, beginIndex 30 and
	 * numberOfEntry 15, it serializes entries 30 to 39, appends <~> after entry 39, clears the
	 * cache and returns "40 " plus the page length.
	 */
	public String getSizeofAddrBookList(int beginIndex, int numberOfEntry, boolean bRefresh)	
	{
		// Holds the agent's monitor through the whole refresh wait and paging, so getAddrBookList
		// and other calls to this method block until it returns.
		synchronized(this)
		{
			DirectoryEntry de = null;
			if (bRefresh)
			{
				// Only a request for the first page triggers a refresh; later pages reuse whatever
				// the cache holds.
				if (beginIndex == 0)
				{
					DirectoryService ds = DirectoryServiceManager.getInstance().getService(3);
			        if (ds != null)
			        {
				        // The service with id 3 is cast to RallavexGlobalDirectory. A refresh is
				        // requested only when it has at least one server.
				        if(((RallavexGlobalDirectory)ds).getServerListSize() > 0)
				        {					
					        ((RallavexGlobalDirectory)ds).getGDSChanges();
					            	
							long test = System.currentTimeMillis();
							// Subscribes with the registrar for the wait only; the subscription is
							// removed again once the sleep ends.
							MessageRegistrar.getInstance().subscribe(2, 9, this);
							
							// Wait for the GDS refresh; update() interrupts the sleep when it completes
							m_currentThread = Thread.currentThread();
							try
							{
								// Sleeps at most 5000 ms. An interrupt from update() ends the
								// sleep early, so the swallowed InterruptedException is the normal
								// wake-up path.
								Thread.sleep(5000);
							}
							catch(InterruptedException e){}
							test = System.currentTimeMillis();
							// Cleared before unsubscribing, so a late refresh message finds no
							// thread to interrupt.
							m_currentThread = null;
							MessageRegistrar.getInstance().unsubscribe(2, 9, this);
				            		
				        }
			        }
				}
			}
			// Zero means the default page size of 15 entries.
			if (numberOfEntry == 0)
			{
				numberOfEntry = 15;
			}
			long searchEntryStart = System.currentTimeMillis();
			
			// Reloads the cache only when it is absent or empty. m_addrListSize is set only here,
			// so a kept cache keeps its old count.
			if (ms_pvAddrBookVector == null || ms_pvAddrBookVector.size() == 0)
			{
				ms_pvAddrBookVector = DirectoryServiceManager.getInstance().getAllDirectoryEntries(0);
				m_addrListSize = ms_pvAddrBookVector.size();
			}
			
			if (ms_pvAddrBookVector != null && ms_pvAddrBookVector.size() > 0)
			{	
				// Each call starts a new page, discarding any page that getAddrBookList has not
				// fetched.
				ms_entryListStr = "";
				// The loop bound uses the cached count rather than the vector's live size.
				int size = m_addrListSize;
				
				// Runs from beginIndex for at most numberOfEntry entries and stops early at the
				// cache end; a beginIndex at or past the end leaves the page empty.
				for (int i = beginIndex; i < numberOfEntry + beginIndex; ++i)
				{
					if (i < size )
					{
						de = (DirectoryEntry) ms_pvAddrBookVector.elementAt(i);
						// A null element is skipped without adding a separator.
						if (de != null)
						{
							ms_entryListStr += entryToString(de);
							// Reaching the directory's last entry ends the listing. The end marker
							// replaces the separator, and the cache is dropped so the next request
							// reloads it.
							if (i == (size -1))
							{
								ms_entryListStr += END_OF_ENTRY_INDICATION;
								clearVector();
								break;
							}
							else
							{
								// Entries in the middle of the directory are followed by ^!,
								// including the last one on a full page, so a page that is not
								// final ends in a separator.
								ms_entryListStr += ENTRY_SEPARATOR;
							}
						}
					}
					else
					{
						break;
					}
				}
			}
			long requestEnd = System.currentTimeMillis();
				
			// "0 0" is returned when no page string exists.
			String strSize = "0 0";
			if (ms_entryListStr != null)
			{
				int size = ms_entryListStr.length();
				// Example: 40 cached entries and a page of 1234 characters give "40 1234".
				strSize = String.valueOf(m_addrListSize) + " " + String.valueOf(size);
			}
			
			return strSize;
		}
	}
    /**
     * Wakes the thread waiting in getSizeofAddrBookList when a message with identifier 9 arrives
     * whose first parameter is REFRESH_DISPLAYED_LIST; other messages are ignored. It takes no
     * lock, so it can run while getSizeofAddrBookList holds the monitor during its sleep.
     */
    public void update(Message msg)
    {
        if (msg != null)
        {
            int messageID = msg.getIdentifier();
            if (messageID == 9)
            {
                String messageParam1 = null;
                String messageParam =  msg.parameterAt(0);
                if (messageParam != null && messageParam.equals("REFRESH_DISPLAYED_LIST"))
                {
                	if (m_currentThread != null)
                	{
                		m_currentThread.interrupt();
                	}
                }
            } 
        }
    }

	/**
	 * Returns the page built by the last getSizeofAddrBookList call. A page ending in <~> is
	 * handed out once and then forgotten. Any other page stays stored and is returned again until
	 * the next size call replaces it. With no page pending, the result is <~> alone, which marks
	 * an empty, finished list.
	 */
	public String getAddrBookList(int beginIndex, int numberOfEntries)
	{	
		synchronized(this)
		{
			String listStr = null;
			if (numberOfEntries == 0)
			{
				numberOfEntries = 15;
			}
				
			try
			{
				listStr = ms_entryListStr;
				if (ms_entryListStr != null && ms_entryListStr.endsWith(END_OF_ENTRY_INDICATION))
				{
					ms_entryListStr = null;
				}
			}
			catch (Exception e)
			{
				Trace.traceError(this, "getAddrBookList() : Exception occured - " + e.toString());
			}
			
			if (listStr == null)
			{
				listStr = END_OF_ENTRY_INDICATION;
			}
	
			return listStr;
		}
	}
	
	/**
	 * Serializes one entry in the positional format read by stringToLocalEntry. Every field ends
	 * with |, and empty or null text, a non-positive entry or site type, and a negative line
	 * number become ~. Fields 0 to 8 are the name (the meeting name for multisite), unique id,
	 * entry type, language id, display name, original name, presence, category and the multisite
	 * flag. Single-site entries then carry server address, line number, E164, IP address,
	 * extension, IP speed, five ISDN fields, three phone fields, three mobile fields and email,
	 * ending at index 26.
	 */
	private String entryToString(DirectoryEntry de)
	{		
		String listStr = "";
		
		try {
			
			if (de != null)
			{
				boolean isMultisite = false;
				String presence = "";
				String displayName = "";
				String category = "";
				
				/** name|uniqueId|entrytype|languageid*/
				if (de.isMultiSiteEntry())
				{
					listStr += de.getMeetingName() + OUTER_DELIM;
				}
				else
				{
					listStr += de.getName() + OUTER_DELIM;
				}
				if (de.getUniqueID().length() > 0)
				{
					listStr += de.getUniqueID() + OUTER_DELIM;
				}
				else
				{
					listStr += NULL_VALUE + OUTER_DELIM;
				}
				// An entry type of zero or less is written as ~.
				if (de.getEntryType() > 0)
				{
					listStr += de.getEntryType() + OUTER_DELIM;
				}
				else
				{
					listStr += NULL_VALUE + OUTER_DELIM;
				}
				if (de.getLanguageId() != null && de.getLanguageId().length() > 0)
				{
					listStr += de.getLanguageId() + OUTER_DELIM;
				}
				else
				{
					listStr += NULL_VALUE + OUTER_DELIM;
				}			
				
				// The display name is fetched once and then tested for both null and empty.
				displayName = de.getDisplayName(false, true);					 				 
				if (displayName != null && displayName.length() > 0)
				{
					listStr += displayName + OUTER_DELIM;
				}
				else
				{
					listStr += NULL_VALUE + OUTER_DELIM;
				}
				if (de.getOriginalName() != null && de.getOriginalName().length() > 0)
				{
					listStr += de.getOriginalName() + OUTER_DELIM;
				}			
				else
				{
					listStr += NULL_VALUE + OUTER_DELIM;
				}
				// Presence and category are trimmed first, so a value made only of spaces is
				// written as ~.
				presence = de.getPresence();
				if (presence != null)
				{
					presence = presence.trim();
					if (presence.length() > 0)
					{
						listStr += presence + OUTER_DELIM;
					}
					else
					{
						listStr += NULL_VALUE + OUTER_DELIM;
					}			
				}
				else
				{
					listStr += NULL_VALUE + OUTER_DELIM;
				}
				category = de.getCategory();
				if (category != null)
				{
					category = category.trim();
					if (category.length() > 0)
					{
						listStr += category + OUTER_DELIM;
					}
					else
					{
						listStr += NULL_VALUE + OUTER_DELIM;
					}
				}
				else
				{
					listStr += NULL_VALUE + OUTER_DELIM;
				}
				
				
				// Index 8 holds the literal true or false; stringToLocalEntry compares it ignoring
				// case to choose its multisite branch.
				isMultisite = de.isMultiSiteEntry();
				if (isMultisite)
				{
					listStr += "true" + OUTER_DELIM;
				}
				else
				{
					listStr += "false" + OUTER_DELIM;
				}			
				
				if (isMultisite == false)				
				{
					if (de.getServerAddress() != null && de.getServerAddress().length() > 0)
					{
						listStr += de.getServerAddress() + OUTER_DELIM;
					}
					else
					{
						listStr += NULL_VALUE + OUTER_DELIM;
					}
					// A line number of 0 is kept; only negative numbers become ~, which
					// stringToLocalEntry turns back into -1.
					if (de.getLineNumber() >= 0)
					{
						listStr += de.getLineNumber()  + OUTER_DELIM;
					}
					else
					{
						listStr += NULL_VALUE + OUTER_DELIM;
					}
					if (de.getE164() != null && de.getE164().length() > 0)
					{
						listStr += de.getE164() + OUTER_DELIM;
					}
					else
					{
						listStr += NULL_VALUE + OUTER_DELIM;
					}
					if (de.getIPAddress() != null && de.getIPAddress().length() > 0)
					{
						listStr += de.getIPAddress() + OUTER_DELIM;
					}
					else
					{
						listStr += NULL_VALUE + OUTER_DELIM;
					}
					if (de.getIPExtension() != null && de.getIPExtension().length() > 0)
					{
						listStr += de.getIPExtension() + OUTER_DELIM;
					}
					else
					{
						listStr += NULL_VALUE + OUTER_DELIM;
					}
					if (de.getIPSpeed() != null && de.getIPSpeed().length() > 0)
					{
						listStr += de.getIPSpeed() + OUTER_DELIM;
					}
					else
					{
						listStr += NULL_VALUE + OUTER_DELIM;
					}
					if (de.getISDNCountryCode() != null && de.getISDNCountryCode().length() > 0)
					{
						listStr += de.getISDNCountryCode() + OUTER_DELIM;
					}
					else
					{
						listStr += NULL_VALUE + OUTER_DELIM;
					}
					if (de.getISDNAreaCode() != null && de.getISDNAreaCode().length() > 0)
					{
						listStr += de.getISDNAreaCode() + OUTER_DELIM;
					}
					else
					{
						listStr += NULL_VALUE + OUTER_DELIM;
					}
					if (de.getISDNNumberA() != null && de.getISDNNumberA().length() > 0)
					{
						listStr += de.getISDNNumberA() + OUTER_DELIM;
					}
					else
					{
						listStr += NULL_VALUE + OUTER_DELIM;					
					}
					if (de.getISDNNumberB() != null && de.getISDNNumberB().length() > 0)
					{
						listStr += de.getISDNNumberB() + OUTER_DELIM;
					}
					else
					{
						listStr += NULL_VALUE + OUTER_DELIM;
					}
					if (de.getISDNSpeed() != null && de.getISDNSpeed().length() > 0)
					{
						listStr += de.getISDNSpeed() + OUTER_DELIM;
					}
					else
					{
						listStr += NULL_VALUE + OUTER_DELIM;
					}
					if (de.getPhoneCountryCode() != null && de.getPhoneCountryCode().length() > 0)
					{
						listStr += de.getPhoneCountryCode() + OUTER_DELIM;
					}
					else
					{
						listStr += NULL_VALUE + OUTER_DELIM;					
					}
					if (de.getPhoneAreaCode() != null && de.getPhoneAreaCode().length() > 0)
					{
						listStr += de.getPhoneAreaCode() + OUTER_DELIM;
					}
					else
					{
						listStr += NULL_VALUE + OUTER_DELIM;					
					}
					if (de.getPhoneNumber() != null && de.getPhoneNumber().length() > 0)
					{
						listStr += de.getPhoneNumber() + OUTER_DELIM;
					}
					else
					{
						listStr += NULL_VALUE + OUTER_DELIM;						
					}
					if (de.getMobileCountryCode() != null && de.getMobileCountryCode().length() > 0)
					{
						listStr += de.getMobileCountryCode() + OUTER_DELIM;
					}
					else
					{
						listStr += NULL_VALUE + OUTER_DELIM;					
					}
					if (de.getMobileAreaCode() != null && de.getMobileAreaCode().length() > 0)
					{
						listStr += de.getMobileAreaCode() + OUTER_DELIM;
					}
					else
					{
						listStr += NULL_VALUE + OUTER_DELIM;
					}
					if (de.getMobileNumber() != null && de.getMobileNumber().length() > 0)
					{
						listStr += de.getMobileNumber() + OUTER_DELIM;
					}
					else
					{
						listStr += NULL_VALUE + OUTER_DELIM;
					}
					
                    if(de.getEmail() != null && de.getEmail().length() > 0)
					{
						listStr += de.getEmail() + OUTER_DELIM;
					}
					else
					{
						listStr += NULL_VALUE + OUTER_DELIM;
					}
				}
				else
				{
					// In the multisite layout, index 9 repeats the meeting name and index 10 holds
					// the meeting speed, both written as returned, followed by six fields per site
					// from index 11.
					listStr += de.getMeetingName() + OUTER_DELIM;
					listStr += de.getMeetingSpeed() + OUTER_DELIM;
					// There are always nine site groups, so a multisite entry has 11 + 9 * 6 = 65
					// fields. For example, site 2's call type sits at 11 + 2 * 6 + 1 = 24.
					for (int j = 0; j < 9; j++)
					{
						// MeetingSiteNames
						if (de.getMeetingSiteNames(j) != null && de.getMeetingSiteNames(j).length() > 0)
							listStr += de.getMeetingSiteNames(j) + OUTER_DELIM;
						else
						{
							listStr += NULL_VALUE + OUTER_DELIM;						
						}
						// MeetingSitePreferredCallType
						if (de.getMeetingSitePreferredCallType(j) != null && de.getMeetingSitePreferredCallType(j).length() > 0)
							listStr += de.getMeetingSitePreferredCallType(j) + OUTER_DELIM;
						else
						{
							listStr += NULL_VALUE + OUTER_DELIM;						
						}
						// MeetingSitePreferredNumber
						if (de.getMeetingSitePreferredNumber(j) != null && de.getMeetingSitePreferredNumber(j).length() > 0)
							listStr += de.getMeetingSitePreferredNumber(j) + OUTER_DELIM;
						else
						{
							listStr += NULL_VALUE + OUTER_DELIM;
						}
						// MeetingSitesType
						if (de.getMeetingSiteType(j) > 0)
							listStr += de.getMeetingSiteType(j) + OUTER_DELIM;
						else
						{
							listStr += NULL_VALUE + OUTER_DELIM;
						}
						// MeetingSiteUniqueId
						if (de.getMeetingSitesUniqueId(j) != null && de.getMeetingSitesUniqueId(j).length() > 0)
							listStr += de.getMeetingSitesUniqueId(j) + OUTER_DELIM;
						else
						{
							listStr += NULL_VALUE + OUTER_DELIM;
						}
						if (de.getMeetingSitesServerAddress(j) != null && de.getMeetingSitesServerAddress(j).length() > 0)
							listStr += de.getMeetingSitesServerAddress(j) + OUTER_DELIM;
						else
						{
							listStr += NULL_VALUE + OUTER_DELIM;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// On an exception the error is traced and the partly built string is returned.
			Trace.traceError(this, "entryToString() : caught an exception." + e.toString());
			e.printStackTrace();
		}
		return listStr;
	}
		
	/**
	 * Get the number of address book entries based on the filter passed
	 * 
	 * @return String - Number of directory entries for the passed filter
	 *			0 or null indicates no directory entries
	 */
	public String getNumAddrBookEntries(int filter)
	{
		String size = null;
		DirectoryService ds = null;
			
		PVector addrBookVector = null;
		// The filter picks the source. 2 reads the local directory; 1 and 3 to 7 read the global
		// directory filtered by that same value; 0 reads every directory. Any other value leaves
		// the vector null, so the method returns null.
		switch (filter) 
		{
		case 2:
			ds = DirectoryServiceManager.getInstance().getService(2);
	        if (ds != null)
	        {
		        addrBookVector = ((LocalDirectory)ds).getAllLocalDirectoryEntries(0);
	        }
			break;
			
		case 1:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			ds = DirectoryServiceManager.getInstance().getService(1);
	        if (ds != null)
	        {
		        addrBookVector = ((GlobalDirectory)ds).getAllGlobalDirectoryEntries(filter, 0);
	        }
			break;

		case 0:
	        addrBookVector = DirectoryServiceManager.getInstance().getAllDirectoryEntries(0);
			break;

		default:
			break;
		}

		if (addrBookVector != null)
		{
			// The count is returned as a decimal string.
			size = String.valueOf(addrBookVector.size());
		}
		return size;
	}

	/**
	 * Get the address book entry at the given index of the full directory list
	 * 
	 * @param String - Index of the entry:	
	 * @return String - Labelled entry string, or empty string if not found
	 */
	public String getEntryByIndex(String strIndex)	
	{
		String entryStr = "";
		if (strIndex != null && strIndex.length() > 0)
		{
			// The index is parsed with atoi and checked only against the list's upper bound.
			int index = rallavex.util.Math.atoi(strIndex);
			DirectoryEntry entry = null;
			PVector addrBookVector = null;
			// Fetches the full list on every call instead of using the paging cache, so it sees
			// current data at the cost of a full load.
			addrBookVector = DirectoryServiceManager.getInstance().getAllDirectoryEntries(0);
			if (addrBookVector != null && addrBookVector.size() > 0 && addrBookVector.size() > index)
			{	
				entry = (DirectoryEntry)addrBookVector.elementAt(index);
				if (entry != null)
				{
					// The result is in the labelled format read by stringToEntry.
					entryStr = createEntryString(entry);
				}
			}
		}
		return entryStr;
	}	

	/**
	 * Get the list of Address book entries in terms of name and address for the uniqueID provided
	 * 
	 * @param String - UniqueID of the entry:	
	 * @param String - Entry name	
	 * @return String - Corresponding entry string
	 */
	public String getEntry(String uniqueId, String entryName, String siteType, String preferredNumber)	
	{
		String entryStr = "";
		DirectoryEntry entry = null;
		
		// At least one of unique id and name must be non-empty; otherwise the empty string is
		// returned without a lookup.
		if ((uniqueId != null && uniqueId.length() > 0) || (entryName != null && entryName.length() > 0))
		{
			// siteType selects which directory is searched, and preferredNumber narrows a match by
			// name; see the four-argument findDirectoryEntry.
			entry = findDirectoryEntry(uniqueId, entryName, siteType, preferredNumber);
			String sitesInfoStr = "";
				
			if (null == entry)
			{
				Trace.traceDebug(this, "getEntry() : " + entryName + " not found");
				return entryStr;
			}
	
			entryStr = createEntryString(entry);
		}
		return entryStr;
	}	

	/**
	 * Builds the labelled format, where each field is label$$value| as in Name$$Room 1|. Values
	 * are appended as returned, so a null getter result appears as the text null. The order is
	 * name, IP and ISDN fields, phone, mobile, email, meeting name and speed, then one block of
	 * six site fields per permitted site, with category last.
	 */
	private String createEntryString(DirectoryEntry entry)
	{
		String entryStr = "";
			
		if (entry != null)
		{
	
			String sitesInfoStr = "";
			// Store MeetingSites entries up to the max number of entries permitted
			for (int i = 0; i < DirectoryDialing.getInstance().getMaxNumEntryPermitted(); i++)
			{
				// Site keys carry the site index, as in Site Name 0 or Site Pref Num 3. The loop
				// bound comes from DirectoryDialing, so the number of blocks follows the current
				// permitted maximum rather than a fixed nine.
				sitesInfoStr =
					sitesInfoStr
						+ m_entryLabels[SITE_NAME] + i + INNER_DELIM + entry.getMeetingSiteNames(i) + OUTER_DELIM
						+ m_entryLabels[SITE_CALL_TYPE] + i + INNER_DELIM + entry.getMeetingSitePreferredCallType(i) + OUTER_DELIM
						+ m_entryLabels[SITE_PREF_NUM] + i + INNER_DELIM + entry.getMeetingSitePreferredNumber(i) + OUTER_DELIM
						+ m_entryLabels[SITE_TYPE] + i + INNER_DELIM + entry.getMeetingSiteType(i) + OUTER_DELIM
						+ m_entryLabels[SITE_UNIQUE_ID] + i + INNER_DELIM + entry.getMeetingSitesUniqueId(i) + OUTER_DELIM
						+ m_entryLabels[SITE_SERVER_ADDRESS] + i + INNER_DELIM + entry.getMeetingSitesServerAddress(i) + OUTER_DELIM;
			}
	
			// Format entry
			entryStr =
				m_entryLabels[NAME] + INNER_DELIM + entry.getName() + OUTER_DELIM 
					+ m_entryLabels[IP_ADDR] + INNER_DELIM + entry.getIPAddress() + OUTER_DELIM 
					+ m_entryLabels[EXT] + INNER_DELIM + entry.getIPExtension() + OUTER_DELIM 
					+ m_entryLabels[IP_SPEED] + INNER_DELIM + entry.getIPSpeed() + OUTER_DELIM 
					+ m_entryLabels[ISDN_COUNTRYCODE] + INNER_DELIM + entry.getISDNCountryCode() + OUTER_DELIM
					+ m_entryLabels[ISDN_AREACODE] + INNER_DELIM + entry.getISDNAreaCode() + OUTER_DELIM
					+ m_entryLabels[ISDN_NUMBER_A] + INNER_DELIM + entry.getISDNNumberA() + OUTER_DELIM
					+ m_entryLabels[ISDN_NUMBER_B] + INNER_DELIM + entry.getISDNNumberB() + OUTER_DELIM
					+ m_entryLabels[ISDN_SPEED] + INNER_DELIM + entry.getISDNSpeed() + OUTER_DELIM
					+ m_entryLabels[PHONE_COUNTRYCODE] + INNER_DELIM + entry.getPhoneCountryCode() + OUTER_DELIM
					+ m_entryLabels[PHONE_AREACODE] + INNER_DELIM + entry.getPhoneAreaCode() + OUTER_DELIM
					+ m_entryLabels[PHONE_NUMBER] + INNER_DELIM + entry.getPhoneNumber() + OUTER_DELIM
					+ m_entryLabels[MOBILE_COUNTRYCODE] + INNER_DELIM + entry.getMobileCountryCode() + OUTER_DELIM
					+ m_entryLabels[MOBILE_AREACODE] + INNER_DELIM + entry.getMobileAreaCode() + OUTER_DELIM
					+ m_entryLabels[MOBILE_NUMBER] + INNER_DELIM + entry.getMobileNumber() + OUTER_DELIM
					+ m_entryLabels[EMAIL_ADDR] + INNER_DELIM + entry.getEmail() + OUTER_DELIM
					+ m_entryLabels[MEETING_NAME]	+ INNER_DELIM + entry.getMeetingName() + OUTER_DELIM 
					+ m_entryLabels[MEETING_SPEED] + INNER_DELIM + entry.getMeetingSpeed() + OUTER_DELIM 
					+ sitesInfoStr;
		
		
			//Get English label for category
			String strCategory = LanguageBuilder.translateChoice("category",entry.getCategory());
			// When translateChoice yields -unknown-, the raw category text is written instead of a
			// translation.
			if (strCategory.equals("-unknown-"))
			{
				entryStr += m_entryLabels[CATEGORY] + INNER_DELIM + entry.getCategory() + OUTER_DELIM;
			}
			else
			{									
				entryStr += m_entryLabels[CATEGORY] + INNER_DELIM + strCategory + OUTER_DELIM;
			}	
		}
		
		return entryStr;
	}	
	
	/**
	 * Convert the labelled entry string to a DirectoryEntry object
	 * @param String - Entry string:	
	 * @return DirectoryEntry - local directory entry (single or multisite)
	 */
	private DirectoryEntry stringToEntry(String strEntry, String origName, boolean bMultiSite)	
	{
		int i = 0;
		
		DirectoryEntry entry = null;
	
		StringTokenizer tokens = new StringTokenizer(strEntry, OUTER_DELIM);
		while (tokens.hasMoreTokens())
		{
			String labelToken = tokens.nextToken();
			// A piece without $$ makes indexOf return -1, and the substring call on the next line
			// then throws StringIndexOutOfBoundsException.
			String labelValue = labelToken.substring(labelToken.indexOf(INNER_DELIM) + INNER_DELIM.length()); 
			
			labelToken = labelToken.substring(0, labelToken.indexOf(INNER_DELIM));			
			labelValue = labelValue.trim();

			if (bMultiSite)
			{
						
				//Tokenize and create the entry		
				//Multi site entry			
				if (labelToken.equals(m_entryLabels[MEETING_NAME]))
				{
					if (null == entry )
					{
						// With a non-empty origName, the entry is constructed from that name and
						// then renamed to the token value, so both names reach the entry.
						if (origName == null || origName.equals(""))
							entry = new LocalDirectoryEntry(labelValue);
						else
							entry = new LocalDirectoryEntry(origName); 
					}
					entry.setName(labelValue); 
					entry.setMeetingName(labelValue);
				}
				else if(labelToken.equals(m_entryLabels[MEETING_SPEED]))
				{
					entry.setMeetingSpeed(labelValue); 
				}
				else
				{
					// Site labels are compared with their index appended, so Site Call Type 2
					// matches only when i reaches 2. The first match stops the search, and an
					// unknown label has no effect.
					for(i = 0; i < DirectoryDialing.getInstance().getMaxNumEntryPermitted(); ++i)
					{
						if(labelToken.equals(m_entryLabels[SITE_NAME] + i))
						{
							entry.setMeetingSiteNames(labelValue, i);
							break;
						}
						else if(labelToken.equals(m_entryLabels[SITE_CALL_TYPE] + i))
						{
							entry.setMeetingSitePreferredCallType(i, labelValue);
							break;
						}
						else if(labelToken.equals(m_entryLabels[SITE_PREF_NUM] + i))
						{
							entry.setMeetingSitePreferredNumber(i, labelValue);
							break;
						}							
						else if(labelToken.equals(m_entryLabels[SITE_TYPE] + i))
						{
							// Site type, line number and entry type are the only fields parsed
							// with atoi; all others are stored as text.
							entry.setMeetingSiteType(i, rallavex.util.Math.atoi(labelValue));
							break;
						}							
						else if(labelToken.equals(m_entryLabels[SITE_UNIQUE_ID] + i))
						{
							entry.setMeetingSitesUniqueId(i, labelValue);
							break;
						}
						else if(labelToken.equals(m_entryLabels[SITE_SERVER_ADDRESS] + i))
						{
							entry.setMeetingSitesServerAddress(i, labelValue);
							break;
						}
					}
				}
			}
			else //Not a multi site entry
			{
				if(labelToken.equals(m_entryLabels[NAME]))
				{
					if (null == entry )
					{
						if (origName == null || origName.equals(""))
							entry = new LocalDirectoryEntry(labelValue);
						else
							entry = new LocalDirectoryEntry(origName); 
					}
					entry.setName(labelValue);					
				}
				else if(labelToken.equals(m_entryLabels[SERVER_ADDRESS]))
				{
					entry.setServerAddress(labelValue);
				}				
				else if(labelToken.equals(m_entryLabels[LINE_NUMBER]))
				{
					entry.setLineNumber(rallavex.util.Math.atoi(labelValue));
				}				
				else if(labelToken.equals(m_entryLabels[PRESENCE]))
				{
					entry.setPresence(labelValue);
				}				
				else if(labelToken.equals(m_entryLabels[E164]))
				{
					entry.setE164(labelValue);
				}					
				else if(labelToken.equals(m_entryLabels[IP_ADDR]))
				{
					entry.setIPAddress(labelValue);
				}
				else if(labelToken.equals(m_entryLabels[EXT]))
				{
					entry.setIPExtension(labelValue);
				}				
				else if(labelToken.equals(m_entryLabels[IP_SPEED]))
				{
					entry.setIPSpeed(labelValue);
				}				
				else if(labelToken.equals(m_entryLabels[ISDN_COUNTRYCODE]))
				{
					entry.setISDNCountryCode(labelValue);
				}				
				else if(labelToken.equals(m_entryLabels[ISDN_AREACODE]))
				{
					entry.setISDNAreaCode(labelValue);
				}				
				else if(labelToken.equals(m_entryLabels[ISDN_NUMBER_A]))
				{
					entry.setISDNNumberA(labelValue);
				}					
				else if(labelToken.equals(m_entryLabels[ISDN_NUMBER_B]))
				{
					entry.setISDNNumberB(labelValue);
				}						
				else if(labelToken.equals(m_entryLabels[ISDN_SPEED]))
				{
					entry.setISDNSpeed(labelValue);
				}					
				else if(labelToken.equals(m_entryLabels[PHONE_COUNTRYCODE]))
				{
					entry.setPhoneCountryCode(labelValue);
				}				
				else if(labelToken.equals(m_entryLabels[PHONE_AREACODE]))
				{
					entry.setPhoneAreaCode(labelValue);
				}				
				else if(labelToken.equals(m_entryLabels[PHONE_NUMBER]))
				{
					entry.setPhoneNumber(labelValue);
				}					
				else if(labelToken.equals(m_entryLabels[MOBILE_COUNTRYCODE]))
				{
					entry.setMobileCountryCode(labelValue);
				}				
				else if(labelToken.equals(m_entryLabels[MOBILE_AREACODE]))
				{
					entry.setMobileAreaCode(labelValue);
				}				
				else if(labelToken.equals(m_entryLabels[MOBILE_NUMBER]))
				{
					entry.setMobileNumber(labelValue);
				}					
				else if(labelToken.equals(m_entryLabels[EMAIL_ADDR]))
				{
					entry.setEmail(labelValue);
				}
				else if(labelToken.equals(m_entryLabels[CATEGORY]))
				{
					entry.setCategory(labelValue);
				}			
					
			}
			
			// These four labels apply to both kinds of entry once it exists. An empty unique id
			// falls back to the entry's name.
			if(null != entry)
			{
				if(labelToken.equals(m_entryLabels[UNIQUE_ID]))
				{
					if(labelValue != null && labelValue.length() > 0)
					{
						entry.setUniqueID(labelValue);
					}
					else
					{
						entry.setUniqueID(entry.getName());
					}
				}			
				else if(labelToken.equals(m_entryLabels[ENTRY_TYPE]))
				{	
					entry.setEntryType(rallavex.util.Math.atoi(labelValue));
				}
				else if(labelToken.equals(m_entryLabels[LANGUAGE_ID]))
				{
					entry.setLanguageId(labelValue);
				}
				else if(labelToken.equals(m_entryLabels[DISPLAY_NAME]))
				{
					entry.setDisplayName(labelValue);
				}
			}
		}
		
		return entry;
	}

	/**
	 * Add the entry to the local directory, or update it if it already exists
	 * 
	 * @param String - Entry string:	
	 * @return String - "true"
	 */
	public String updateEntry(String strEntry, String origName)	
	{
		strEntry = strEntry.trim();
		origName = origName.trim();
		
		Trace.traceDebug(this, "updateEntry(" + strEntry + ", " + origName + ")");
		DirectoryEntry entry = stringToEntry(strEntry, origName, false);
			
		// Service 2 is cast to LocalDirectory, as in every other local write here.
		LocalDirectory localDir = (LocalDirectory) DirectoryServiceManager.getInstance().getService(2);
		
		boolean retVal = true;
		
        if (localDir != null)
        {
			if (!DirectoryServiceManager.getInstance().entryExists(entry.getUniqueID(), entry.getName()))
			{
				localDir.addEntry(entry);
			}
			else
			{
				localDir.updateEntry((LocalDirectoryEntry) entry);
			}
		}
		return (new Boolean(retVal).toString());
	}
	
	/**
	 * Update the addressbook with a new item
	 * 
	 * @param String - Entry string:	
	 * @return String - String to the UI about the status
	 */
	public String addLocalEntry(String strEntry)	
	{
		Trace.traceDebug(this, "addLocalEntry(" + strEntry + ")");
		strEntry = strEntry.trim();
		LocalDirectoryEntry localEntry = (LocalDirectoryEntry) stringToEntry(strEntry,null, false);
			
		LocalDirectory localDir = (LocalDirectory) DirectoryServiceManager.getInstance().getService(2);
	        
			if(null == localDir)
			{
				Trace.traceError("Unable to find local directory service - fatal error");
				return new Boolean(false).toString();
			}
            
			localDir.addEntry(localEntry);
			return new Boolean(true).toString();
	}
	
	/**
	 * Delete the addressbook entry
	 * 
	 * @param String - Entry name to be removed:	
	 * @return String - String to the UI about the status
	 */
	public String deleteLocalEntry(String uniqueId, String entryName, String siteType)	
	{
		uniqueId = uniqueId.trim();
		if (uniqueId.length() == 0)
			return "";
		
		LocalDirectory localDir = (LocalDirectory) DirectoryServiceManager.getInstance().getService(2);
	        
        if (localDir != null)
        {
			localDir.deleteEntry((LocalDirectoryEntry) findDirectoryEntry(uniqueId, entryName, siteType, null));
		}
        
        return new Boolean(true).toString();
	}

	/**
	 * Add or update a multisite entry in the local directory
	 * 
	 * @param String - Entry string:	
	 * @return String - "true"
	 */
	public String saveMultiSiteEntry(String strEntry, String strOrigMtgName, boolean bEdit)	
	{
		Trace.traceDebug(this, "saveMultiSiteEntry(" + strEntry + ", " + strOrigMtgName + ", " + bEdit + ")");
		strEntry = strEntry.trim();
		if (strOrigMtgName != null)
		{
			strOrigMtgName = strOrigMtgName.trim();
		}
		LocalDirectoryEntry multiSiteEntry = (LocalDirectoryEntry) stringToEntry(strEntry, strOrigMtgName, true);
			
		LocalDirectory localDir = (LocalDirectory) DirectoryServiceManager.getInstance().getService(2);

		if (localDir != null)
        {
			
			Trace.traceDebug(this, "saveMultiSiteEntry(): multiSiteEntry = " + multiSiteEntry);
			if (!bEdit)
			{
				localDir.addEntry(multiSiteEntry);
			}
			else
			{
				localDir.updateEntry(multiSiteEntry);
			}
		}
		
		return new Boolean(true).toString();
	}

	/**
	 * Dials the entry in the Addressbook 
	 * 
	 * @param String - Entry name:	
	 * @return String - String to the UI about the status
	 */
	public String dialEntry(String uniqueId, String strname, String entryType, String callType, boolean bAccountNumberRequired, String accountnumber)
	{
		// strname is trimmed before use, so it must not be null.
		strname = strname.trim();

		DirectoryEntry dirEntry = findDirectoryEntry(uniqueId, strname, entryType, null);

		if (null == dirEntry)
		{
			return new Boolean(false).toString();
		}

		boolean bAccountValid = true;
		if (true == bAccountNumberRequired)
		{
			if ((callType != null ) && (callType.equals("sip_speakerphone")) )
			{
				bAccountValid = true;
			}
			else
			{
				bAccountValid = AccountCodeValidator.getInstance().validateAccountCodeWeb();
			}
			
			Trace.traceDebug(this, "dialEntry() : AccountCodeValidator returned : " + bAccountValid);
		}
		if (true == bAccountValid)
		{
			DirectoryDialing.getInstance().dialItem(dirEntry, 3, callType);
			return new Boolean(true).toString();
		}
		
		return new Boolean(false).toString();
	}

	/**
	 * Mpdial the selected directory entries; not supported
	 * 
	 * @param String[] - List of Names of the entries:	
	 * @return boolean - always false
	 */
	public boolean mpDialEntry(String[] names)
	{
		return false;
	}
	
	/**
	 * Get the Max Speed for the conference based on the site, IPAddr and Voice calls. 
	 * 
	 * @param int - Number of sites
	 * @param int - Number of IP calls
	 * @param int - Number of voice calls
	 * @return String - Max speed possible for the current conference entries
	 */
	public String getMultiSiteMaxSpeed(int nSites, int nIP, int nVoice)
	{
		// Delegates to SpeedData and returns the speed as a decimal string.
		return (new Integer(SpeedData.getInstance().getMaxMeetingSpeed(nSites, nIP, nVoice)).toString());	
	}

	/**
	 * Find the entry in the list 
	 * 
	 * @param String - Entry name:	
	 */
	private DirectoryEntry findDirectoryEntry(String uniqueId, String entryName, String siteType, String preferredNumber)
	{
		int type = -1;
		boolean bFound = false;
		DirectoryEntry entry = null;
		DirectoryService ds = null;
			
		PVector addrBookVector = null;
		if (siteType != null && siteType.length() > 0)
		{
			type = rallavex.util.Math.atoi(siteType);
			switch (type) 
			{
			case 1:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
					ds = DirectoryServiceManager.getInstance().getService(1);
					if (ds != null)
					{
						addrBookVector = ((GlobalDirectory)ds).getAllGlobalDirectoryEntries(type, 0);
					}
					break;

			case 2:
				ds = DirectoryServiceManager.getInstance().getService(2);
		        if (ds != null)
		        {
			        addrBookVector = ((LocalDirectory)ds).getAllLocalDirectoryEntries(0);
		        }
				break;

			default:
				addrBookVector = DirectoryServiceManager.getInstance().getAllDirectoryEntries(0);
				break;
			}
		}		
		if (uniqueId != null && uniqueId.length() > 0)
		{	
			if (addrBookVector != null)
			{
				for (int i = 0; i < addrBookVector.size(); i++)
				{
					entry = (DirectoryEntry)addrBookVector.elementAt(i);
					if (entry != null && (entry.getUniqueID()).equals(uniqueId))
					{
						bFound = true;
						break;
					}
				}
			}
		}
		else
		{
			if (addrBookVector != null)
			{
				for (int i = 0; i < addrBookVector.size(); i++)
				{	
					entry = (DirectoryEntry)addrBookVector.elementAt(i);
					// entryName must be non-null here, because equals is called on it.
					if (entryName.equals(entry.getName()))
					{
						if (preferredNumber != null && preferredNumber.length() > 0)
						{
							if (preferredNumber.equals(entry.getIPAddress()))
							{
								bFound = true;
								break;
							}
							else
							{
								String number = null;
								// Example: a preferredNumber equal to the normalized phone number,
								// but not to the IP address or ISDN number, still selects the
								// entry at the second normalized comparison.
								NumberNormalizationClass normalizationClassInstance = NumberNormalizationClass.getInstance();
								//isdn number
								number = normalizationClassInstance.normalizeNumberToCall(null, entry.getISDNCountryCode(), entry.getISDNAreaCode(), entry.getISDNNumberA());
								if (number.equals(preferredNumber))
								{
									bFound = true;
									break;
								}
								//phone number
								number = normalizationClassInstance.normalizeNumberToCall(null, entry.getPhoneCountryCode(), entry.getPhoneAreaCode(), entry.getPhoneNumber());
								if (number.equals(preferredNumber))
								{
									bFound = true;
									break;
								}
								//mobile number
								number = normalizationClassInstance.normalizeNumberToCall(null, entry.getMobileCountryCode(), entry.getMobileAreaCode(), entry.getMobileNumber());
								if (number.equals(preferredNumber))
								{
									bFound = true;
									break;
								}
							}
						}
						else
						{
							bFound = true;
							break;
						}
					}
				}
			}
		}
		// entry holds the last element inspected even after a failed scan, so this trace fires
		// only when no element was examined; bFound alone decides the return value.
		if (null == entry)
		{
			Trace.traceError(this, "findDirectoryEntry() : Requested addrbook entry " + entryName + " was not found");
		}

		if (bFound)
		{
			return entry;
		}
		return null;
	}
		
	/**
	 * Get the category list for the passed screen
	 * 
	 * @param String - ScreenName for which the list is requested :	
	 * @return String - Category list
	 */
	public String getCategoryList(String whichScreen, boolean bForSpecificScreen)
	{
		String strCategoryList = "";
		
		ListSource currentList = DirectoryServiceManager.getInstance().getCategoryList();
			
		if (null != currentList)
		{
			for (int i=0; i < currentList.getDataCount(); ++i)
			{
				// The list is reset to untranslated text on every pass, because the translating
				// branches below switch it to true.
				currentList.translatedText(false);
				String categoryItem = (String) currentList.getData(i);
				//Specific screen available for ex: edit category,category list for each entry add/edit screen 
				if (bForSpecificScreen)
				{
					// whichScreen is compared with equals, so it must be non-null when
					// bForSpecificScreen is set. One string can match only one of the screen
					// names, so at most one filter runs.
					if (whichScreen.equals("entryaddscreen"))	//Add single entry screen
					{
						if ( 	(!(categoryItem.equalsIgnoreCase("ALL"))) && 
								(!(categoryItem.equalsIgnoreCase("GLOBAL"))) && 
								(!(categoryItem.equalsIgnoreCase(DirectoryServiceManager.getInstance().getCurrentGDSGroupName()))) &&
								(!(categoryItem.equalsIgnoreCase(DirectoryServiceManager.getInstance().getCurrentNortelGroupName()))) &&
								(!(categoryItem.equalsIgnoreCase(DirectoryServiceManager.getInstance().getCurrentMicrosoftLCSGroupName()))) &&
								(!(categoryItem.equalsIgnoreCase(DirectoryServiceManager.getInstance().getCurrentMSNGroupName()))) &&
								(!(categoryItem.equalsIgnoreCase("EDIT_CATEGORY"))) 	)
						{
							// Do the proper language translation for the test and Local categories
							// to match what other directory screens show and to be able to enter
							// the test category from the address book add/edit screen.
							if ((categoryItem.equalsIgnoreCase("RALLAVEX_TEST")) 
								|| (categoryItem.equalsIgnoreCase("LOCAL")))
							{
								currentList.translatedText(true);
								String translatedText = LanguageBuilder.translateChoice("category",categoryItem);
								// Do the proper encoding to produce an ASCII encoded string.
								translatedText = LanguageBuilder.getAsciiString(translatedText);
								strCategoryList += categoryItem + OUTER_DELIM + translatedText + ENTRY_SEPARATOR;
							}
							else
								strCategoryList += categoryItem + OUTER_DELIM + categoryItem + ENTRY_SEPARATOR;
							
						}
					}
					if (whichScreen.equals("multisiteentryaddscreen"))
					{
						if (!(categoryItem.equalsIgnoreCase("EDIT_CATEGORY")))
						{
							// Do the proper language translation for the test and Local categories
							// to match what other directory screens show and to be able to enter
							// the test category from the address book add/edit screen.
							if ((categoryItem.equalsIgnoreCase("ALL")) 
								|| (categoryItem.equalsIgnoreCase("GLOBAL"))
								|| (categoryItem.equalsIgnoreCase("LOCAL"))
								|| (categoryItem.equalsIgnoreCase("RALLAVEX_TEST")))
							{
								currentList.translatedText(true);
								String translatedText = LanguageBuilder.translateChoice("category",categoryItem);
								// Do the proper encoding to produce an ASCII encoded string.
								translatedText = LanguageBuilder.getAsciiString(translatedText);
								strCategoryList += categoryItem + OUTER_DELIM + translatedText + ENTRY_SEPARATOR;
							}
							else
								strCategoryList += categoryItem + OUTER_DELIM + categoryItem + ENTRY_SEPARATOR;
						}
					}
					//Works as filter
					else if (whichScreen.equals("editcategoryscreen"))			//edit category screen
					{
						if ((!(categoryItem.equalsIgnoreCase("ALL"))) &&
							(!(categoryItem.equalsIgnoreCase("GLOBAL"))) &&
							(!(categoryItem.equalsIgnoreCase("LOCAL"))) &&
							(!(categoryItem.equalsIgnoreCase(DirectoryServiceManager.getInstance().getCurrentGDSGroupName()))) &&
							(!(categoryItem.equalsIgnoreCase(DirectoryServiceManager.getInstance().getCurrentNortelGroupName()))) &&
							(!(categoryItem.equalsIgnoreCase(DirectoryServiceManager.getInstance().getCurrentMicrosoftLCSGroupName()))) &&
							(!(categoryItem.equalsIgnoreCase(DirectoryServiceManager.getInstance().getCurrentMSNGroupName()))) &&
							(!(categoryItem.equalsIgnoreCase("EDIT_CATEGORY")))		)
						{
							// Do the proper language translation for the test category
							// to match what other directory screens show and to be able to enter
							// the test category from the address book add/edit screen.
							if (categoryItem.equalsIgnoreCase("RALLAVEX_TEST")) 
							{
								currentList.translatedText(true);
								String translatedText = LanguageBuilder.translateChoice("category",categoryItem);
								// Do the proper encoding to produce an ASCII encoded string.
								translatedText = LanguageBuilder.getAsciiString(translatedText);
								strCategoryList += categoryItem + OUTER_DELIM + translatedText + ENTRY_SEPARATOR;
							}
							else
								strCategoryList += categoryItem + OUTER_DELIM + categoryItem + ENTRY_SEPARATOR;
						
							
						}
					}
				}
				//All categories  available for screen: Directory Main
				else	
				{
						// The non-specific list keeps everything but EDIT_CATEGORY and translates
						// the same four built-in categories as the multisite add screen.
						if (!(categoryItem.equalsIgnoreCase("EDIT_CATEGORY")))
						{
							// Do the proper language translation for the test and Local categories
							// to match what other directory screens show and to be able to enter
							// the test category from the address book add/edit screen.
							if ((categoryItem.equalsIgnoreCase("ALL")) 
								|| (categoryItem.equalsIgnoreCase("GLOBAL"))
								|| (categoryItem.equalsIgnoreCase("LOCAL"))
								|| (categoryItem.equalsIgnoreCase("RALLAVEX_TEST")))
							{
								currentList.translatedText(true);
								String translatedText = LanguageBuilder.translateChoice("category",categoryItem);
								// Do the proper encoding to produce an ASCII encoded string.
								translatedText = LanguageBuilder.getAsciiString(translatedText);
								strCategoryList += categoryItem + OUTER_DELIM + translatedText + ENTRY_SEPARATOR;
							}
							else
								strCategoryList += categoryItem + OUTER_DELIM + categoryItem + ENTRY_SEPARATOR;
						}
					
				}
			}
		}

		return strCategoryList;
	}

	/**
	 * Add a Catergory to the Directory
	 * @param strCategory
	 * @return "false" if the category already exists, otherwise "true"
	 */
	public String addCategory(String strCategory)
	{
		// The duplicate check comes first, so an existing category is never added twice, and
		// "false" tells the caller nothing changed.
		if(DirectoryServiceManager.getInstance().isDuplicateCategory(strCategory))
		{
			return new Boolean(false).toString();
		}
		else
		{
			DirectoryServiceManager.getInstance().addCategory(strCategory);
			return new Boolean(true).toString();
		}
	}

	/**
	 * Delete the entries for the given category and delete the category item from the list
	 * 
	 * @param String	-   Category Name	
	 * @param boolean	-   PROMPT	
	 * @return String	-   Status	
	 */
	public String deleteCategory(String strCategory, boolean bConfirmed)
	{
		String strRet = "";
		// Prompts only for a category in use that is not yet confirmed; an unused category is
		// deleted at once.
		if (!bConfirmed && DirectoryServiceManager.getInstance().isCategoryUsed(strCategory))
		{
			strRet = "PROMPT";
		}
		else
		{
			// Entries are removed before their category, and the entry list is rebuilt last so it
			// reflects both deletions.
			DirectoryServiceManager.getInstance().deleteCategoryEntries(strCategory);
			DirectoryServiceManager.getInstance().deleteCategory(strCategory);
			DirectoryServiceManager.getInstance().updateDirectoryEntryList();
			strRet = (new Boolean(true).toString());
		}
		return strRet;
	}

	/**
	 * Calls DirectoryServiceManager.downLoadAddressBook with filename parameter set to NULL
	 * 
	 * @param strUsername	-   String	
	 * @param strPassword	-   String	
	 * @return strError	-   "True" on success, "False" on failure	
	 */
	public String downloadDirectory(String strUsername, String strPassword)
	{
		String strError = "False";
		try	
		{
			// Only MessageException is caught and reported as "False"; other exceptions reach the
			// caller. Unlike most methods here, the result is capitalized.
			DirectoryServiceManager.getInstance().downLoadAddressBook(strUsername, strPassword, null);
			strError = "True";
		}
		catch(MessageException e){}
		return strError;
	}
	
	/**
	 * Calls DirectoryDialing.getMaxNumEntryPermitted to get the current Max entrypermitted
	 * 
	 * @return String	-   MAx entry permitted	
	 */
	public String getMaxNumEntryPermitted()	
	{
		return (new Integer(DirectoryDialing.getInstance().getMaxNumEntryPermitted()).toString());
	}
	
	/**
	 * Writes every local directory entry to directory.csv under the web data path. It sets the web
	 * import/export status to 1 at the start and back to 0 only when an exception occurs, and it
	 * returns "True" in every case. The file has a row of column letters A to CB, a header row of
	 * 79 names, and one row of 79 comma-terminated fields per entry, with --- for empty values.
	 */
	public String importDirectoryAsCSV()
	{
		// Write the local directory entries to a CSV file in the web data path
		PrintStream tempOutputStream = null;
		try
		{
			DirectoryServiceManager.getInstance().setABKImportExportStatusForWeb(1);
			
			String filePath = SystemPath.getWebDataPath("directory.csv");
			
			File file = new File(filePath); 
			// Any earlier file is removed before the new one is opened.
			if (file.exists()) 
			{
				Trace.traceDebug(this, "importDirectoryAsCSV(): file exists.  Lets delete it and create a new one");
				file.delete();
			}
				
			String entryData = null;
			
			FileOutputStream tempFileOutputStream = new FileOutputStream(filePath, false);
			// Autoflush is on, so each println reaches the file stream as it is written.
			tempOutputStream = new PrintStream(tempFileOutputStream, true);

			String strColumnData = "A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z,AA,AB,AC,AD,AE,AF,AG,AH,AI,AJ,AK,AL,AM,AN,AO,AP,AQ,AR,AS,AT,AU,AV,AW,AX,AY,AZ,BA,BB,BC,BD,BE,BF,BG,BH,BI,BJ,BK,BL,BM,BN,BO,BP,BQ,BR,BS,BT,BU,BV,BW,BX,BY,BZ,CA,CB\n";
			String strHeaderData = "File Name,Entry Name,ISDN Country Code,ISDN Area Code,ISDN NumberA,ISDN NumberB,ISDN Extension,ISDN Speed,IP Address,IP Extension,IP Speed,Phone Country Code,Phone Area Code,Phone Number,Mobile Country Code,Mobile Area Code,Mobile Number,Email,Category,Meeting Name,Meeting Speed,";
				
			int i = 0;
			int cnt = 0;
			// The header has nine groups of four site columns, then nine groups of site id and
			// server address, in the order the multisite rows write them. Header numbering starts
			// at 1, while site indexes start at 0.
			for (i = 0; i< 9; i++)
			{
				cnt++;
				strHeaderData += "Site Name " + cnt + ",Call Type " + cnt + ",Pref Number " + cnt + ",Site Type " + cnt + ",";
			}
			i=0;
			cnt = 0;
			for (i = 0; i< 9; i++)
			{
				cnt++;
				strHeaderData += "Site Unique Id " + cnt + ",Site Server Address " + cnt + ",";
			}

			// UniqueId, EntryType, LanguageId, DisplayName
			strHeaderData +="Unique Id,Entry Type,Language Id,Display Name,";
	
			tempOutputStream.println(strColumnData);
			tempOutputStream.println(strHeaderData);

			// We will only write out entry of locals 
			DirectoryService ds = DirectoryServiceManager.getInstance().getService(2);
			// Only local entries are written; the service's type is checked as well as its
			// presence.
			if (ds != null && ds.getServiceType() == 2)
			{
				String name = null;
				DirectoryEntry de = null;
				PVector entries = (PVector) ((LocalDirectory)ds).getLocalList();
				
				if (entries != null)
				{
					String displayName = null;
					for (int j = 0; j < entries.size(); j++)
					{
						name = ((LocalDirectoryEntry) (entries.get(j))).getName();
						String uniqueId = ((LocalDirectoryEntry) (entries.get(j))).getUniqueID();
						// Each list item is read again through getLocalEntry by name and unique
						// id, and items that yield null are skipped.
						de = DirectoryServiceManager.getInstance().getLocalEntry(name, uniqueId);		
						if (de != null)
						{
							// File name and entry name are quoted, as are category, meeting name
							// and site names below; other values are written unquoted.
							entryData =	 "\"" + de.getFileName() + "\"" + "," + "\"" + de.getName() + "\"" + ",";
							if (!de.isMultiSiteEntry())
							{
								// Write out ISDN/IP etc..
								entryData += (de.getISDNCountryCode().length() > 0 ? de.getISDNCountryCode() : "---") + ",";
								entryData += (de.getISDNAreaCode().length() > 0 ? de.getISDNAreaCode() : "---") + ",";
								entryData += (de.getISDNNumberA().length() > 0 ? de.getISDNNumberA() : "---") + ",";
								entryData += (de.getISDNNumberB().length() > 0 ? de.getISDNNumberB() : "---") + ",";
								entryData += (de.getISDNExtension().length() > 0 ? de.getISDNExtension() : "---") + ",";
								entryData += (de.getISDNSpeed().length() > 0 ? de.getISDNSpeed() : "---") + ",";
								entryData += (de.getIPAddress().length() > 0 ? de.getIPAddress() : "---") + ",";
								entryData += (de.getIPExtension().length() > 0 ? de.getIPExtension() : "---") + ",";
								entryData += (de.getIPSpeed().length() > 0 ? de.getIPSpeed() : "---") + ",";
								entryData += (de.getPhoneCountryCode().length() > 0 ? de.getPhoneCountryCode() : "---") + ",";
								entryData += (de.getPhoneAreaCode().length() > 0 ? de.getPhoneAreaCode() : "---") + ",";
								entryData += (de.getPhoneNumber().length() > 0 ? de.getPhoneNumber() : "---") + ",";
								entryData += (de.getMobileCountryCode().length() > 0 ? de.getMobileCountryCode() : "---") + ",";
								entryData += (de.getMobileAreaCode().length() > 0 ? de.getMobileAreaCode() : "---") + ",";
								entryData += (de.getMobileNumber().length() > 0 ? de.getMobileNumber() : "---") + ",";
								entryData += (de.getEmail().length() > 0 ? de.getEmail() : "---") + ",";
								entryData += (de.getCategory().length() > 0 ? ("\"" + de.getCategory() + "\"") : "---") + ",";
								i = 0;
								// The 56 placeholders cover meeting name, meeting speed and the 9
								// * 4 + 9 * 2 site columns, which keeps single-site rows at 79
								// fields like the header.
								for (i = 0; i < 56; i++)
								{
									entryData += "---,";					
								}
							}
							else // Must be multi-site
							{
								// Write out ISDN/IP etc as Blank Data..
								i = 0; 
								// The 16 placeholders cover the ISDN, IP, phone, mobile and email
								// columns; the category column then receives the literal LOCAL.
								for (i = 0; i < 16; i++)
								{
									entryData += "---,";
								}
								entryData += "LOCAL" + ",";
								entryData += (de.getMeetingName().length() > 0 ? ("\"" + de.getMeetingName() + "\"") : "---") + ",";
								entryData += (de.getMeetingSpeed().length() > 0 ? de.getMeetingSpeed() : "---") + ",";
	
								// Cycle through multisite Entries
								i = 0;
								for (i = 0; i < 9; i++)
								{
									entryData += (de.getMeetingSiteNames(i).length() > 0 ? ("\"" + de.getMeetingSiteNames(i) + "\"") : "---") + ",";
									entryData += (de.getMeetingSitePreferredCallType(i).length() > 0 ? de.getMeetingSitePreferredCallType(i) : "---") + ",";
									entryData += (de.getMeetingSitePreferredNumber(i).length() > 0 ? de.getMeetingSitePreferredNumber(i) : "---") + ",";
									// Retrieve the string Value instead of the Int
									entryData += (de.getMeetingSiteType(i) > 0 ? String.valueOf(de.getMeetingSiteType(i)) : "---") + ",";
								}
								i = 0;
								for (i = 0; i < 9; i++)
								{
									entryData += (de.getMeetingSitesUniqueId(i).length() > 0 ? de.getMeetingSitesUniqueId(i) : "---") + ",";
									entryData += (de.getMeetingSitesServerAddress(i).length() > 0 ? de.getMeetingSitesServerAddress(i) : "---") + ",";
								}
							}
	
							// Retrieve DisplayName
							displayName = de.getDisplayName(false, true);							
						
							// UniqueId, EntryType, LanguageId, DisplayName
							entryData +=	(de.getUniqueID().length() > 0 ? de.getUniqueID() : "---") + "," + 
											(de.getEntryType() > 0 ? String.valueOf(de.getEntryType()) : "---") + "," + 
											(de.getLanguageId().length() > 0 ? de.getLanguageId() : "---") + "," + 
											(displayName.length() > 0 ? displayName : "---") + ",";
							tempOutputStream.println(entryData);
						}
					}
				}

				// Both streams are closed here, and the PrintStream is closed again in finally.
				// When the local service is missing or an exception is thrown, only the finally
				// block closes it.
				tempFileOutputStream.close();
				tempOutputStream.close();
			}
		}
		catch (Exception e)
		{
			DirectoryServiceManager.getInstance().setABKImportExportStatusForWeb(0);
			Trace.traceError(this, "importDirectoryAsCSV() : Exception while attempting to start creating new importexport file: " + e.toString());
			e.printStackTrace();
		}
		finally
		{
			if (tempOutputStream != null)
			{
				tempOutputStream.close();
			}
		}
		
		return "True";		
	}
	
	/**
	 * Calls DirectoryServiceManager.generateABKFilesFromCSVFile with filename parameter
	 * 
	 * @return String	-   "True"	
	 */
	public String exportDirectoryAsABK(String sPath)
	{
		String filePath = null;
		// Generates ABK files from the CSV file at sPath, then drops the paging cache so the next
		// listing reloads the directory. Always returns "True".
		DirectoryServiceManager.getInstance().generateABKFilesFromCSVFile(sPath);
		clearVector();
		return "True";
	}
	
	/**
	 * Get the current Yahoo DS Status 
	 * 
	 * @return String - Yahoo Server current status
	 */
	public String getYahooDSState()
	{
		// Status 1 maps to up, and any other value maps to down.
		int nStatus = SystemSetting.getYahooDirectoryRegistrationStatus();

		if(nStatus == 1)
		{
			 return "up";
		}
		else
		{
			return "down";
		}
	}
	
	/**
	 * Get the current Microsft LCS DS Status 
	 * 
	 * @return String - MicrosoftLCS Server current status
	 */
	public String getMicrosoftLCSDSState()
	{
		// Status 1 maps to up, and any other value maps to down.
		int nStatus = SystemSetting.getMicrosoftLCSDirectoryRegistrationStatus();

		if(nStatus == 1)
		{
			 return "up";
		}
		else
		{
			return "down";
		}
	}
	

	/**
	 * Adds, edits or deletes a local entry based on the directory mode
	 * 
	 * @param command type - directory mode
	 * @param string - entry detail:
	 * @return String - "true"/"false", followed by "|uniqueId|name" for add and edit
	 */
	public String updateEntry(int cmdType, String entryString)
	{
		String strReturn = "";
		boolean bRetValue = false;
		
		LocalDirectoryEntry localEntry = null;
		LocalDirectory localDir = null;
		
		switch (cmdType)
		{
			case DIRECTORY_SINGLE_ADD_MODE:
			case DIRECTORY_MULTI_ADD_MODE:
				//Add the current stack entry to a local file using the Directory API

					localEntry = (LocalDirectoryEntry)stringToLocalEntry(entryString, false, true);
					// The name-only constructor is used here even when field 1 holds a unique id;
					// stringToLocalEntry still applies that id through setUniqueID afterwards.
					localDir = (LocalDirectory) DirectoryServiceManager.getInstance().getService(2);
			        
					if(null == localDir)
					{
						Trace.traceError("Unable to find local directory service - fatal error");
						return new Boolean(false).toString();
					}
					bRetValue = localDir.addEntry(localEntry);
					// Returns the add result together with the entry's unique id and name as they
					// stand after addEntry.
					return (new Boolean(bRetValue).toString() + "|" + localEntry.getUniqueID() + "|" + localEntry.getName());

			case DIRECTORY_SINGLE_EDIT_MODE:
			case DIRECTORY_MULTI_EDIT_MODE:
				//Update the current stack entry to a local file using the Directory API
				localEntry = (LocalDirectoryEntry)stringToLocalEntry(entryString, true, false);
				
				// Here stringToLocalEntry takes field 5 as the original name when present and uses
				// the constructor that takes the original name and unique id.
				localDir = (LocalDirectory) DirectoryServiceManager.getInstance().getService(2);
		        // Without a local directory the flag stays false, but the unique id and name are
		        // still returned.
		        if (localDir != null)
		        {
					if (!DirectoryServiceManager.getInstance().entryExists(localEntry.getUniqueID(), localEntry.getName()))
					{
						bRetValue = localDir.addEntry(localEntry);
					}
					else
					{
						bRetValue = localDir.updateEntry(localEntry);
					}
				}
				return (new Boolean(bRetValue).toString() + "|" + localEntry.getUniqueID() + "|" + localEntry.getName());

			case DIRECTORY_ENTRY_DELETE_MODE:
					//Do the delete using non-native code Local Directory Delete API's
					bRetValue = true;
			        localDir = (LocalDirectory) DirectoryServiceManager.getInstance().getService(2);
			        if (localDir != null)
			        {
						Trace.traceDebug(this, "AddrBookAgent.updateEntry(): deleting localdirectory for: " + entryString);
						// Passing "2" routes the two-argument finder to the local directory list.
						bRetValue = localDir.deleteEntry((LocalDirectoryEntry) findDirectoryEntry(entryString, Integer.toString(2)));
					}
					else
					{
						Trace.traceDebug(this, "AddrBookAgent.deleteLocalEntry(): localdirectory found ");
					}
					
					return new Boolean(bRetValue).toString();
			    
			default:
				Trace.traceError(this, "getUpdate() : Unhandled command: " + cmdType);
				break;
		}
		
		return new Boolean(bRetValue).toString();
	}

	/**
	 * Find the entry in the external list based on the UniqueID
	 * 
	 * @param uniqueID:	
	 */
	private DirectoryEntry findDirectoryEntry(String uniqueId, String siteType)
	{
		int type = -1;
		boolean bFound = false;
		DirectoryEntry entry = null;
		DirectoryService ds = null;
			
		PVector addrBookVector = null;
		Trace.traceDebug(this, "AddrBookAgent.findDirectoryEntry() uniqueId: " + uniqueId + "  siteType: " + siteType);
		if (siteType != null && siteType.length() > 0)
		{
			type = rallavex.util.Math.atoi(siteType);
			switch (type) 
			{
				case 1:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					ds = DirectoryServiceManager.getInstance().getService(1);
					if (ds != null)
					{
						addrBookVector = ((GlobalDirectory)ds).getAllGlobalDirectoryEntries(type, 0);
					}
					break;
					
				case 2:
					ds = DirectoryServiceManager.getInstance().getService(2);
			        if (ds != null)
			        {
				        addrBookVector = ((LocalDirectory)ds).getAllLocalDirectoryEntries(0);
			        }
					break;
				
				default:
					addrBookVector = DirectoryServiceManager.getInstance().getAllDirectoryEntries(0);
					break;
			}
		}	
		else
		{
			addrBookVector = DirectoryServiceManager.getInstance().getAllDirectoryEntries(0);
		}

		if (uniqueId != null && uniqueId.length() > 0)
		{	
			if (addrBookVector != null)
			{
				for (int i = 0; i < addrBookVector.size(); i++)
				{
					entry = (DirectoryEntry)addrBookVector.elementAt(i);
					if (entry != null && (entry.getUniqueID()).equals(uniqueId))
					{
						bFound = true;
						break;
					}
				}
			}
		}
		if (null == entry)
		{
			Trace.traceDebug(this, "findDirectoryEntry() : Requested addrbook entry " + uniqueId + " was not found");
		}

		if (bFound)
		{
			return entry;
		}
		return null;
	}	
	
	
	
	/**
	 * Convert the entrystring to CallBridge DirectoryEntry object
	 * 
	 * @param entryString:	
	 */
	public DirectoryEntry stringToLocalEntry(String entryString, boolean bUseOriginalName, boolean bNewEntry)
	{
		String[] strEntryParts = BigBadMama.split(entryString,'|');
		boolean bIsMultiSite = false;
		LocalDirectoryEntry lde = null;
		
		if(strEntryParts.length < 9)
			return null;
		
		for(int i=0;i<strEntryParts.length;++i)
		{
			strEntryParts[i] = strEntryParts[i].trim();
		}
		// Field 8 chooses the branch, and true in any letter case counts.
		if(strEntryParts[8].equalsIgnoreCase("true"))
			bIsMultiSite = true;
		else
			bIsMultiSite = false;
		
		String name = null;
		String originalName = null;
		  // With bUseOriginalName and a real field 5, field 0 becomes the new name and field 5 the
		  // original name; otherwise field 0 fills both.
		  if (bUseOriginalName && !(strEntryParts[5].equals("~")))
		  {
			name = strEntryParts[0].trim();
			originalName = strEntryParts[5].trim();
		  }
		  else
		  {
			name = strEntryParts[0];
			originalName = strEntryParts[0].trim();
		  }
		  
		// A unique id in field 1 selects the two-argument constructor, except for new entries,
		// which always use the name-only constructor.
		if (!(strEntryParts[1].equals("")) && !(strEntryParts[1].equals("~")))
		{
			if (bNewEntry)
			{
				lde = new LocalDirectoryEntry(name);
			}
			else
			{
				lde = new LocalDirectoryEntry(originalName, strEntryParts[1]);
			}
		}
		else
		{
			lde = new LocalDirectoryEntry(name);
		}
		
		// Original name and name are set after construction, whichever constructor ran.
		lde.setOriginalName(originalName);
		lde.setName(name);
		
		if(bIsMultiSite)
		{
			// Multisite entries use field 0 as both name and meeting name; field 9, the repeated
			// meeting name, is not read.
			lde.setName(strEntryParts[0]);
			lde.setMeetingName(strEntryParts[0]);
			//MeetingSpeed could be null for a meeting entry
			if(!(strEntryParts[10].equals("")) && !(strEntryParts[10].equals("~")) )
			{
				lde.setMeetingSpeed(strEntryParts[10]);
			}	
			if(!(strEntryParts[7].equals("")) && !(strEntryParts[7].equals("~")) )
			{
				lde.setCategory(strEntryParts[7]);
			}

			int startPosForMultipleEntries = 11;
			// Site groups of six start at field 11. A group is read while a complete group remains
			// and the index is below the permitted maximum. Example: 30 parts leave 19 after index
			// 11, so (i + 1) * 6 <= 19 admits sites 0, 1 and 2 only.
			for(int iMultipleEntry=0;iMultipleEntry<DirectoryDialing.getInstance().getMaxNumEntryPermitted() && (iMultipleEntry+1)*6<=(strEntryParts.length-startPosForMultipleEntries);iMultipleEntry++)
			{
				if(!(strEntryParts[startPosForMultipleEntries + iMultipleEntry*6]).equals("") && !(strEntryParts[startPosForMultipleEntries + iMultipleEntry*6]).equals("~"))
				{
					lde.setMeetingSiteNames(strEntryParts[startPosForMultipleEntries + iMultipleEntry*6],iMultipleEntry);
				}
				if(!(strEntryParts[startPosForMultipleEntries + iMultipleEntry*6+1]).equals("") && !(strEntryParts[startPosForMultipleEntries + iMultipleEntry*6+1]).equals("~"))
				{
					lde.setMeetingSitePreferredCallType(iMultipleEntry,strEntryParts[startPosForMultipleEntries + iMultipleEntry*6+1]);
				}
				if(!(strEntryParts[startPosForMultipleEntries + iMultipleEntry*6+2]).equals("") && !(strEntryParts[startPosForMultipleEntries + iMultipleEntry*6+2]).equals("~"))
				{
					lde.setMeetingSitePreferredNumber(iMultipleEntry,strEntryParts[startPosForMultipleEntries + iMultipleEntry*6+2]);
				}
				if(!(strEntryParts[startPosForMultipleEntries + iMultipleEntry*6+3]).equals("") && !(strEntryParts[startPosForMultipleEntries + iMultipleEntry*6+3]).equals("~"))
				{
					lde.setMeetingSiteType(iMultipleEntry,rallavex.util.Math.atoi(strEntryParts[startPosForMultipleEntries + iMultipleEntry*6+3]));
				}
				if(!(strEntryParts[startPosForMultipleEntries + iMultipleEntry*6+4]).equals("") && !(strEntryParts[startPosForMultipleEntries + iMultipleEntry*6+4]).equals("~"))
				{
					lde.setMeetingSitesUniqueId(iMultipleEntry,strEntryParts[startPosForMultipleEntries + iMultipleEntry*6+4]);
				}
				if(!(strEntryParts[startPosForMultipleEntries + iMultipleEntry*6+5]).equals("") && !(strEntryParts[startPosForMultipleEntries + iMultipleEntry*6+5]).equals("~"))
				{
					lde.setMeetingSitesServerAddress(iMultipleEntry,strEntryParts[startPosForMultipleEntries + iMultipleEntry*6+5]);
				}					
			}
		}
		else 
		{
			
			// for safe side save the serveraddress, if it is blank, set it to null
			if(!(strEntryParts[9].equals("")) && !(strEntryParts[9].equals("~")) )
			{
				lde.setServerAddress(strEntryParts[9]);
			}	
			else
			if(strEntryParts[9].equals("") || (strEntryParts[9].equals("~")) )
			{
				lde.setServerAddress(null);
			}
			// for safe side save the line number, if it is blank, set it to -1
			if(!(strEntryParts[10].equals("")) && !(strEntryParts[10].equals("~")) )
			{					
				lde.setLineNumber(rallavex.util.Math.atoi(strEntryParts[10]));
			}	
			else
			if(strEntryParts[10].equals("") || (strEntryParts[10].equals("~")) )
			{
				// -1 mirrors entryToString, which writes ~ for a negative line number.
				lde.setLineNumber(-1);
			}
			
			// Category is set only when present; unlike the number fields, it is never cleared.
			if(!(strEntryParts[7].equals("")) && !(strEntryParts[7].equals("~")) )
			{
				lde.setCategory(strEntryParts[7]);
			}
			
			// For single-site entries a blank field clears the value with null, so an edit can
			// erase a number that the entry held before.
			if(!(strEntryParts[11].equals("")) && !(strEntryParts[11].equals("~")) )
			{
				lde.setE164(strEntryParts[11]);
			}	
			else
			if(strEntryParts[11].equals("") || (strEntryParts[11].equals("~")) )
			{
				lde.setE164(null);
			}
			
			if(!(strEntryParts[12].equals("")) && !(strEntryParts[12].equals("~")) )
			{
				lde.setIPAddress(strEntryParts[12]);
			}	
			else
			if(strEntryParts[12].equals("") || (strEntryParts[12].equals("~")) )
			{
				lde.setIPAddress(null);
			}
			
			if(!(strEntryParts[13].equals("")) && !(strEntryParts[13].equals("~")) )
			{
				lde.setIPExtension(strEntryParts[13]);
			}	
			else
			if(strEntryParts[13].equals("") || (strEntryParts[13].equals("~")) )
			{
				lde.setIPExtension(null);
			}
			
			if(!(strEntryParts[14].equals("")) && !(strEntryParts[14].equals("~")) )
			{
				lde.setIPSpeed(strEntryParts[14]);
			}	
			else
			if(strEntryParts[14].equals("") || (strEntryParts[14].equals("~")) )
			{
				lde.setIPSpeed(null);
			}
			
			
			if(!(strEntryParts[15].equals("")) && !(strEntryParts[15].equals("~")) )
			{
				lde.setISDNCountryCode(strEntryParts[15]);
			}	
			else
			if(strEntryParts[15].equals("") || (strEntryParts[15].equals("~")) )
			{
				lde.setISDNCountryCode(null);
			}
			
			if(!(strEntryParts[16].equals("")) && !(strEntryParts[16].equals("~")) )
			{
				lde.setISDNAreaCode(strEntryParts[16]);
			}	
			else
			if(strEntryParts[16].equals("") || (strEntryParts[16].equals("~")) )
			{
				lde.setISDNAreaCode(null);
			}
			
		
			if(!(strEntryParts[17].equals("")) && !(strEntryParts[17].equals("~")) )
			{
				lde.setISDNNumberA(strEntryParts[17]);
			}	
			else
			if(strEntryParts[17].equals("") || (strEntryParts[17].equals("~")) )
			{
				lde.setISDNNumberA(null);
			}
			
		
			if(!(strEntryParts[18].equals("")) && !(strEntryParts[18].equals("~")) )
			{
				lde.setISDNNumberB(strEntryParts[18]);
			}	
			else
			if(strEntryParts[18].equals("") || (strEntryParts[18].equals("~")) )
			{
				lde.setISDNNumberB(null);
			}
				
			
			if(!(strEntryParts[19].equals("")) && !(strEntryParts[19].equals("~")) )
			{
				lde.setISDNSpeed(strEntryParts[19]);
			}	
			else
			if(strEntryParts[19].equals("") || (strEntryParts[19].equals("~")) )
			{
				lde.setISDNSpeed(null);
			}
			
	
			if(!(strEntryParts[20].equals("")) && !(strEntryParts[20].equals("~")) )
			{
				lde.setPhoneCountryCode(strEntryParts[20]);
			}	
			else
			if(strEntryParts[20].equals("") || (strEntryParts[20].equals("~")) )
			{
				lde.setPhoneCountryCode(null);
			}

			if(!(strEntryParts[21].equals("")) && !(strEntryParts[21].equals("~")) )
			{
				lde.setPhoneAreaCode(strEntryParts[21]);
			}	
			else
			if(strEntryParts[21].equals("") || (strEntryParts[21].equals("~")) )
			{
				lde.setPhoneAreaCode(null);
			}
			
			
			if(!(strEntryParts[22].equals("")) && !(strEntryParts[22].equals("~")) )
			{
				lde.setPhoneNumber(strEntryParts[22]);
			}	
			else
			if(strEntryParts[22].equals("") || (strEntryParts[22].equals("~")) )
			{
				lde.setPhoneNumber(null);
			}

			if(!(strEntryParts[23].equals("")) && !(strEntryParts[23].equals("~")) )
			{
				lde.setMobileCountryCode(strEntryParts[23]);
			}	
			else
			if(strEntryParts[23].equals("") || (strEntryParts[23].equals("~")) )
			{
				lde.setMobileCountryCode(null);
			}
			
			
			if(!(strEntryParts[24].equals("")) && !(strEntryParts[24].equals("~")) )
			{
				lde.setMobileAreaCode(strEntryParts[24]);
			}	
			else
			if(strEntryParts[24].equals("") || (strEntryParts[24].equals("~")) )
			{
				lde.setMobileAreaCode(null);
			}
			
			
			if(!(strEntryParts[25].equals("")) && !(strEntryParts[25].equals("~")) )
			{
				lde.setMobileNumber(strEntryParts[25]);
			}	
			else
			if(strEntryParts[25].equals("") || (strEntryParts[25].equals("~")) )
			{
				lde.setMobileNumber(null);
			}
			
			
			if(!(strEntryParts[26].equals("")) && !(strEntryParts[26].equals("~")) )
			{
				lde.setEmail(strEntryParts[26]);
			}	
			else
			if(strEntryParts[26].equals("") || (strEntryParts[26].equals("~")) )
			{
				lde.setEmail(null);
			}				
		}

		// unique id
		if (!(strEntryParts[1].equals("")) && !(strEntryParts[1].equals("~")))
		{	
			// The unique id from field 1 is applied in every mode, so a new entry built with the
			// name-only constructor still takes the id given in the string.
			lde.setUniqueID(strEntryParts[1]);
		}
		
		// entrytype int
		if (!(strEntryParts[2].equals("")) && !(strEntryParts[2].equals("~")))
		{	
			lde.setEntryType(rallavex.util.Math.atoi(strEntryParts[2]));
		}
		
		//language id
		if (!(strEntryParts[3].equals("")) && !(strEntryParts[3].equals("~")))
		{	
			lde.setLanguageId(strEntryParts[3]);
		}
		//display name
		if (!(strEntryParts[4].equals("")) && !(strEntryParts[4].equals("~")))
		{	
			lde.setDisplayName(strEntryParts[4]);
		}
		
		//presence
		if (!(strEntryParts[6].equals("")) && !(strEntryParts[6].equals("~")))
		{	
			// Field 5, the original name, is handled above, so the common fields read here are
			// fields 1 to 4 and 6.
			lde.setPresence(strEntryParts[6]);
		}
		
		return lde;
	}
	
	
	
	/**
	 * Empties the shared cache and drops the reference, so the next getSizeofAddrBookList call
	 * reloads all entries and recounts m_addrListSize.
	 */
	private void clearVector()
	{
		if (ms_pvAddrBookVector != null)
		{
			ms_pvAddrBookVector.removeAllElements();
		}

		ms_pvAddrBookVector = null;
	}
}
