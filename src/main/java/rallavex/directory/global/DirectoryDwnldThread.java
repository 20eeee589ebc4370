package rallavex.directory.global;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.StringTokenizer;

import rallavex.configuration.ConfigurationManager;
import rallavex.directory.DirectoryEntry;
import rallavex.directory.DirectoryListData;
import rallavex.directory.DirectoryServiceManager;
import rallavex.directory.local.LocalDirectory;
import rallavex.directory.local.LocalDirectoryEntry;
import rallavex.interfaces.IDirectoryDownloadStat;
import rallavex.message.MessageException;
import rallavex.nativeaccess.NotificationToParse;
import rallavex.util.PHashtable;
import rallavex.util.PVector;

/**
 * This class is used to download a system address book from the SABRE, ViewStation and FX systems.  
 *  It requests files from the systems over HTTP.  On the ViewStation a HTTP POST is used to return
 *  the address book; the other systems use a HTTP GET.
 *
 */
public final class DirectoryDwnldThread extends Thread
{
    private static DirectoryDwnldThread ms_instance = null;
    private static String ms_strSysName = null;

    private final static String GETSABREDIRECTORYLIST = "/getDirectoryList.cgi";
    private final static String GETVSDIRECTORYLIST = "/getAddressBook()";
    private final static String GETFXDIRECTORYLIST = "/getaddressbook.cgi";
   
    private final static String GETSABRESYSNAME = "/sysname.dat";
    private final static String GETVSSYSNAME = "/sys_name.dat";
    private final static String GETHOSTNAME = "/hostname.dat";
    private final static String GETMODEL = "/model.dat";
	
    private final static boolean DEBUG_OUTPUT = false;

    //hashtable elements
    private static final int ATTRB_COUNT = 28;

    private final static int SABRE = 0;
    private final static int VIEWSTATION = 1;
    private final static int FX = 2;

    /**
     * One parser is shared by every instance and every record, with the backslash as its only
     * field delimiter; each builder calls reset() before reading fields, so records must be parsed
     * one at a time.
     */
    private final static NotificationToParse PARSE_RECORD = new NotificationToParse(new byte[1],new byte[]{'\\'});

    private URL m_url = null;
    private String m_strLastService = null;
    private String m_strModel = null;
	private String m_strHostName = null;
    private String m_strIPAddress = null;
    private String m_strPassword =  null;
    private PVector m_requestQueue = new PVector();
    private boolean m_bkeepWorking = true;
    private boolean m_bDownloadReq = false;
    private boolean m_bSysNameReq = false;
    private int m_systemType = -1;
    private IDirectoryDownloadStat m_downloadStatListener = null;

    public DirectoryDwnldThread(String ipAddress, String password, IDirectoryDownloadStat listener) throws MessageException
    {
	super("DirectoryDownLoadThread");
    
	m_downloadStatListener = listener;
	
	m_strIPAddress = ipAddress;
	m_strPassword = password;
	// The thread starts before the constructor returns; the fields it reads are assigned first.
	this.start();
    }
        
    /**
     * This is static, so it returns the system name set most recently by any instance.
     */
    public static String getCurrentSystemName(){
        return ms_strSysName;
    }

    /**
     * After a failure, quitWorking() has cleared m_bkeepWorking, so this does nothing until
     * something calls post().
     */
    public void download(){
        if(m_bkeepWorking){
			m_bDownloadReq = true;
			m_bSysNameReq = true;

			//ask the system for its model first, the rest of the download follows from it
			post(GETMODEL);
		}
    }

    private void setModel(String data){
	m_strModel = data;
	//we're in the process of downloading
	if(m_bSysNameReq){
	    // The flag is cleared so that a later model response does not restart the chain. An
	    // unrecognised model posts nothing, so the download stops here.
	    m_bSysNameReq = false;
	    if(m_strModel.equalsIgnoreCase("SABRE-NG")){
		m_systemType = SABRE;

		post(GETSABRESYSNAME);
	    }
	    else if(m_strModel.equalsIgnoreCase("VSFX4")){
		m_systemType = FX;

		post(GETVSSYSNAME);
	    }
	    else if(m_strModel.equalsIgnoreCase("VS")){
		m_systemType = VIEWSTATION;

		post(GETVSSYSNAME);
	    }
       }   
    }

    private void setHostName(String data){
	m_strHostName = data;
    }

    private void setSysName(String data){
	ms_strSysName = data;

	//request to download the system addressbook
	if(m_bDownloadReq){
	    // The flag is cleared so that only the first system-name response starts an address-book
	    // download.
	    m_bDownloadReq = false;
	    switch(m_systemType){
	    case SABRE:
		post(GETSABREDIRECTORYLIST);
		break;
	    case VIEWSTATION:
		post(GETVSDIRECTORYLIST);
		break;
	    case FX:
		post(GETFXDIRECTORYLIST);
		break;
	    }
	}
    }

    //Parse the data from the system and store each record
    //each record is delimited by the '>' char on the Sabre and the ViewStation
    //each record is delimited by the ';' char on the FX
    private void parseRecord(String record) throws java.io.IOException
    {
	String sToken = null;
	StringTokenizer tokens = null;
	int pos = -1;

	// Each system name is added as a category only once, however many downloads run.
	if(!DirectoryServiceManager.getInstance().isDuplicateCategory(ms_strSysName)){
	    DirectoryServiceManager.getInstance().addCategory(ms_strSysName);
	}

	// Records are split on '>' for the Sabre and the ViewStation, and on ';' for the FX.
	if((m_systemType == SABRE) || (m_systemType == VIEWSTATION)){
	    tokens = new StringTokenizer(record, ">");
	}
	else{
	    pos = record.indexOf("ABK");
	    
	    if(pos != -1){
		// This skips "ABK" and the one character after it, and drops the last three characters.
		// Example: "xABK(a;b);\r" becomes "a;b".
		record = record.substring(pos+4, record.length()-3);
	    }

	    tokens = new StringTokenizer(record, ";");
	}

	while (tokens.hasMoreElements()) {
	    sToken = tokens.nextToken();
	    sToken = sToken.trim();

	    if((sToken != null) && (sToken.length() > 0)){
		switch(m_systemType){
		case SABRE:
		    createEntryFromSabreData(sToken);
		    break;
		case VIEWSTATION:
		    createEntryFromVSData(sToken);
		    break;
		case FX:
		    // Each FX record may carry its own "ABK" wrapper, which is trimmed the same way as the
		    // whole response.
		    pos = sToken.indexOf("ABK");
		    
		    if(pos != -1){
			sToken = sToken.substring(pos+4, sToken.length()-3);
		    }
		    createEntryFromFXData(sToken);
		    break;
		}
	    }
	}

	//store the category for filtering directory lookups
	ConfigurationManager.getInstance().setConfigVar("addrbookcategoryfilter", ms_strSysName, true);

	//this is to signal the end of a download to the UI
	if(m_downloadStatListener != null){
	    m_downloadStatListener.onDownloadStatusChange(17);
	}

    }

    private final String nextField(){    
	// When the record has run out of fields this returns "", so a short record fills the remaining
	// attributes with empty strings instead of failing.
	return (PARSE_RECORD.nextTokenItem() == true) ? new String(PARSE_RECORD.getParsedItem(),0,PARSE_RECORD.getParsedSize()) : "";		
    }

    /*
     * Creates an entry from a Sabre record; the fields are read in the
     * order of the attributes stored below.
     */
    private void createEntryFromSabreData(String record) throws java.io.IOException
    {
	// Fields are read in record order, so the order of these puts must match the Sabre record
	// layout.
	PHashtable attributes = new PHashtable(ATTRB_COUNT);

	PARSE_RECORD.reset(record.getBytes());
	attributes.put("name",nextField());
	attributes.put("ip_address",nextField());
	attributes.put("ip_extension",nextField());
	attributes.put("ip_speed",nextField());
	attributes.put("isdn_countrycode",nextField());
	attributes.put("isdn_areacode",nextField());
	attributes.put("isdn_numberA",nextField());
	attributes.put("isdn_numberB",nextField());
	attributes.put("isdn_extension",nextField());
	attributes.put("isdn_speed",nextField());
	attributes.put("isdn_network",nextField());
	attributes.put("phone_countrycode",nextField());
	attributes.put("phone_areacode",nextField());
	attributes.put("phone_number",nextField());
	attributes.put("mobile_countrycode",nextField());
	attributes.put("mobile_areacode",nextField());
	attributes.put("mobile_number",nextField());
	attributes.put("email_addr",nextField());
	attributes.put("meeting_name",nextField());
	attributes.put("meeting_speed",nextField());
	attributes.put("site_name1",nextField());
	attributes.put("site_name2",nextField());
	attributes.put("site_name3",nextField());
	attributes.put("call_type1",nextField());
	attributes.put("call_type2",nextField());
	attributes.put("call_type3",nextField());
	attributes.put("site_type1", new Integer(2));
	attributes.put("site_type2", new Integer(2));
	attributes.put("site_type3", new Integer(2));

	//Create a new DirectoryEntry with the vector of attributes
	createEntry(attributes);
    }

    /*
     * Creates an entry from a comma separated FX record.
     */
    private void createEntryFromFXData(String record) throws java.io.IOException
    {
		
	int pos = -1;
	String name = null;
	String speed = null;
	String pots = null;
	String isdn_a = null;
	String isdn_b = null;
	String preferred = null;
	String ip_extension = null;
	String site_name1 = null;
	String site_name2 = null;
	String site_name3 = null;
	String before = null;
	String call_type = null;
 	
	boolean bMeeting = false;
	boolean bBoth = false;
	PHashtable attributes = new PHashtable(ATTRB_COUNT);

	//strip the leading index number from the record
	pos = record.indexOf(",");

	if(pos != -1){
	    record = record.substring(pos+1, record.length());
	}

	//strip "s and {}s
	String new_record = record.replace('"','\0');

	new_record = new_record.replace('{','\0');

	new_record = new_record.replace('}','\0');

	//look for NULLs and remove them
	pos = new_record.indexOf("NULL");
	
	while(pos != -1){
       	    before = new_record.substring(0,pos);
	    // pos+5 removes "NULL" and the one character after it, normally the comma. Example:
	    // "a,NULL,b" becomes "a,b".
	    new_record = before + new_record.substring(pos+5,new_record.length());

	    pos = new_record.indexOf("NULL");
	}       
    
	//strip off the trailing info after the list of call types
	pos = new_record.lastIndexOf(",");

	if(pos != -1){
	    // pos-1 drops the last comma, the character before it, and everything after it.
	    new_record = new_record.substring(0,pos-1);
	}

	//convert all delimiting commas to a NotificationToParse acceptable delimeter
	new_record = new_record.replace(',','\\');
	new_record = new_record.trim();

	PARSE_RECORD.reset(new_record.getBytes());
		
	name = nextField();
	name = name.trim();

	speed = nextField();
	speed = speed.trim();
	
	pots = nextField();
	pots = pots.trim();

	isdn_a = nextField();
	isdn_a = isdn_a.trim();

	isdn_b = nextField();
	isdn_b = isdn_b.trim();

	//skip the hand or portable field
	nextField();
	
	preferred = nextField();
	preferred = preferred.trim();
	    
	site_name1 = nextField();
	site_name1 = site_name1.trim(); 

	site_name2 = nextField();
	site_name2 = site_name2.trim(); 

	site_name3 = nextField();
	site_name3 = site_name3.trim(); 

	//skip the number of sites
	nextField();
	
	// A BOTH record continues with dial speed, a skipped field, IP speed, a skipped field, the IP
	// address and the IP extension, in that order.
	if(preferred.equalsIgnoreCase("BOTH")){

	    bBoth = true;

	    attributes.put("isdn_numberA", isdn_a);
	    attributes.put("isdn_numberB", isdn_b);

	    String dialspeed = nextField();

	    attributes.put("isdn_speed", dialspeed);

	    nextField();

	    String ipdialspeed = nextField();

	    attributes.put("ip_speed", ipdialspeed);

	    nextField();

	    String ipAddress = nextField().trim();

	    attributes.put("ip_address", ipAddress);
			
	    String ipExtension = nextField().trim();

	    attributes.put("ip_extension", ipExtension);
	}
	else{
	    //skip the fields that are not stored
	    nextField();
	    nextField();
	    nextField();
	    nextField();
	    nextField();
	    ip_extension = nextField();

	    if(preferred.equalsIgnoreCase("Meeting")){
		call_type = nextField();
		call_type = call_type.trim() + " ";

		//parse out the call types by the spaces
		pos = call_type.indexOf(" ");
		String type = null;
		String attrib = null;

		// Each type is stored, with at most three. Example: "ISDN IP" sets call_type1=ISDN and
		// call_type2=IP.
		for(int j=0; j<3; j++){ 	    
		    if(pos != -1){
			type = call_type.substring(0,pos);
			attrib = "call_type" + (j + 1);
			attributes.put(attrib, type);
			call_type = call_type.substring(pos+1, call_type.length());
			pos = call_type.indexOf(" ");
		    }		
		}

		attributes.put("meeting_name", name);
		attributes.put("meeting_speed", speed);
		attributes.put("site_name1", site_name1);
		attributes.put("site_name2", site_name2);
		attributes.put("site_name3", site_name3);
		attributes.put("site_type1", new Integer(2));
		attributes.put("site_type2", new Integer(2));
		attributes.put("site_type3", new Integer(2));
		            
		bMeeting = true;
	    }
	    else if(preferred.equalsIgnoreCase("ISDN")){
		attributes.put("isdn_numberA", isdn_a);
		attributes.put("isdn_numberB", isdn_b);
		attributes.put("isdn_speed", speed);
		attributes.put("ip_address", "");
		attributes.put("ip_extension", "");
		attributes.put("ip_speed", "");
	    }
	    else{
		// For a record that is neither ISDN nor Meeting, the second number field holds the IP
		// address.
		attributes.put("ip_address",isdn_a);
		attributes.put("ip_extension",ip_extension);
		attributes.put("ip_speed",speed);
		attributes.put("isdn_numberA", "");
		attributes.put("isdn_numberB", "");
		attributes.put("isdn_speed", "");
	    }
	}

	attributes.put("name", name);
	attributes.put("phone_number", pots);

	//meeting names will be present if a meeting entry
	if(!bMeeting){
	    attributes.put("meeting_name", "");
	    attributes.put("meeting_speed", "");
	    attributes.put("site_name1", "");
	    attributes.put("site_name2", "");
	    attributes.put("site_name3", "");
	    attributes.put("call_type1", "");
	    attributes.put("call_type2", "");
	    attributes.put("call_type3", "");
	    // Non-meeting entries use site type -1; meeting entries from the FX and the Sabre use 2.
	    attributes.put("site_type1", new Integer(-1));
	    attributes.put("site_type2", new Integer(-1));
	    attributes.put("site_type3", new Integer(-1));
	}

	//the FX does not supply these entries
	attributes.put("isdn_countrycode","");
	attributes.put("isdn_areacode", "");
	attributes.put("isdn_network", "");
	attributes.put("phone_countrycode","");
	attributes.put("phone_areacode","");
	attributes.put("mobile_countrycode","");
	attributes.put("mobile_areacode","");
	attributes.put("mobile_number","");
	attributes.put("email_addr","");

	//Create a new DirectoryEntry with the vector of attributes
	createEntry(attributes);
    }

    /*
     * Creates an entry from a ViewStation record: name, version, speed,
     * phone number, number A, number B, extension and call type.
     */
    private void createEntryFromVSData(String record) throws java.io.IOException
    {
	//drop the first char and everything from the '<' on
	int pos = record.indexOf("<");

	// This drops the first character as well as everything from the '<' on.
	if(pos != -1){
	    record = record.substring(1, pos);
	}

	//strip off leading "null"
	if(record.startsWith("null")){
	    record = record.substring(4, record.length());	
	}
	else if(record.startsWith("ull")){
	    record = record.substring(3, record.length());	
	}

	PHashtable attributes = new PHashtable(ATTRB_COUNT);
	
	PARSE_RECORD.reset(record.getBytes());
	attributes.put("name",nextField());

	attributes.put("version",nextField());
	String speed = nextField();

	String phoneNumber = nextField();

	String numberA = nextField();

	String numberB = nextField();

	String extension = nextField();

	String type = nextField();

	if(type.equals("ISDN")){
	    attributes.put("isdn_numberA", numberA);
	    attributes.put("isdn_numberB", numberB);
	    attributes.put("isdn_extension", extension);
	    attributes.put("isdn_speed", speed);
	    attributes.put("ip_address", "");
	    attributes.put("ip_address2", "");
	    attributes.put("ip_extension", "");
	    attributes.put("ip_speed", "");
	}
	else{
	    attributes.put("isdn_numberA", "");
	    attributes.put("isdn_numberB", "");
	    attributes.put("isdn_extension", "");
	    attributes.put("isdn_speed", "");
	    attributes.put("ip_address", numberA);
	    attributes.put("ip_address2", numberB);
	    attributes.put("ip_extension", extension);
	    attributes.put("ip_speed", speed);
	}

	attributes.put("phone_number",phoneNumber);
    
	//the VS does not supply these entries
	attributes.put("isdn_countrycode","");
	attributes.put("isdn_areacode", "");
	attributes.put("isdn_network", "");
	attributes.put("phone_countrycode","");
	attributes.put("phone_areacode","");
	attributes.put("mobile_countrycode","");
	attributes.put("mobile_areacode","");
	attributes.put("mobile_number","");
	attributes.put("email_addr","");
	attributes.put("meeting_name","");
	attributes.put("meeting_speed","");
	attributes.put("site_name1","");
	attributes.put("site_name2","");
	attributes.put("site_name3","");
	attributes.put("call_type1","");
	attributes.put("call_type2","");
	attributes.put("call_type3","");
	attributes.put("site_type1", new Integer(-1));
	attributes.put("site_type2", new Integer(-1));
	attributes.put("site_type3", new Integer(-1));
    
	//Create a new DirectoryEntry with the vector of attributes
	createEntry(attributes);
    }

    /**
     * Factory used to create a new DirectoryEntry and add it to the local address book.
     */
    private void createEntry(PHashtable attributes)
    {
		LocalDirectory localSource = (LocalDirectory) 
			DirectoryServiceManager.getInstance().getService(2);

		// attributes for each directory entry entry are:
		//     name, ip_address, ip_extension, ip_speed, isdn_countrycode,
		//     isdn_areacode, isdn_numberA, isdn_numberB, isdn_extension,
		//     isdn_speed, phone_countrycode, phone_areacode, phone_number,
		//     mobile_countrycode, mobile_areacode, mobile_number,
		//     email_addr, meeting_name, meeting_speed, site_name1, site_name2,
		//     site_name3, site_type1, site_type2, site_type3,
		//     call_type1, call_type2, call_type3
			
		if (attributes != null &&
			((String) attributes.get("name")).length() > 0 && 
			!entryExists((String)attributes.get("name"))) {
			LocalDirectoryEntry lde = new LocalDirectoryEntry((String)attributes.get("name"));

			// An empty meeting_name selects a plain entry; anything else stores only the meeting
			// fields.
			if(attributes.get("meeting_name").equals("")){
				lde.setName((String) attributes.get("name"));
				lde.setIPAddress((String) attributes.get("ip_address"));
				lde.setIPExtension((String) attributes.get("ip_extension"));
				lde.setIPSpeed((String) attributes.get("ip_speed"));
				lde.setISDNCountryCode((String) attributes.get("isdn_countrycode"));
				lde.setISDNAreaCode((String) attributes.get("isdn_areacode"));
				lde.setISDNNumberA((String) attributes.get("isdn_numberA"));
				lde.setISDNNumberB((String) attributes.get("isdn_numberB"));
				lde.setISDNExtension((String) attributes.get("isdn_extension"));
				lde.setISDNSpeed((String) attributes.get("isdn_speed"));

				lde.setPhoneCountryCode((String) attributes.get("phone_countrycode"));
				lde.setPhoneAreaCode((String) attributes.get("phone_areacode"));
				lde.setPhoneNumber((String) attributes.get("phone_number"));
				lde.setMobileCountryCode((String) attributes.get("mobile_countrycode"));
				lde.setMobileAreaCode((String) attributes.get("mobile_areacode"));
				lde.setMobileNumber((String) attributes.get("mobile_number"));

				lde.setEmail((String) attributes.get("email_addr"));
			}
			else{
				lde.setMeetingName((String) attributes.get("meeting_name"));
				lde.setMeetingSpeed((String) attributes.get("meeting_speed"));

				lde.setMeetingSiteNames((String) attributes.get("site_name1"), 0);
				lde.setMeetingSiteNames((String) attributes.get("site_name2"), 1);
				lde.setMeetingSiteNames((String) attributes.get("site_name3"), 2);

				lde.setMeetingSiteType(0,(Integer) attributes.get("site_type1"));
				lde.setMeetingSiteType(1,(Integer) attributes.get("site_type2"));
				lde.setMeetingSiteType(2,(Integer) attributes.get("site_type3"));

				lde.setMeetingSitePreferredCallType(0,(String) attributes.get("call_type1"));
				lde.setMeetingSitePreferredCallType(1,(String) attributes.get("call_type2"));
				lde.setMeetingSitePreferredCallType(2,(String) attributes.get("call_type3"));
			}

			//store the category dwnld from
			lde.setCategory(ms_strSysName);

			// The entry is added only when the service fetched with 2 reports service type 2.
			if (localSource != null && localSource.getServiceType() == 2) {
				localSource.addEntry(lde);
			}
		}
    }

    private boolean entryExists(String entryName){
		boolean bFound = false;
		boolean bChangedCategory = false;

		DirectoryEntry de = null;
		DirectoryListData listData = null;

		String currentCategory = DirectoryServiceManager.getInstance().getCurrentCategoryStr();

		// Listing "ALL" replaces the current entry list, so the previous category is restored
		// below.
		listData = DirectoryServiceManager.getInstance().populateEntryList("ALL", false);

		// The category is restored only if it was not already "ALL".
		if(!currentCategory.equals("ALL"))
			bChangedCategory = true;

		if(listData != null && listData.size() > 0){
			for(int i=0; i<listData.size(); i++){
				de = (DirectoryEntry)listData.elementAt(i);

				if(de.getName().equals(entryName)){
					bFound = true;
					break;
				}	
			}		
		}

		if(bChangedCategory){
			DirectoryServiceManager.getInstance().setCurrentCategoryStr(currentCategory);
			DirectoryServiceManager.getInstance().populateEntryList(currentCategory, false);
		}
		
		return bFound;
    }

    public void run()
    {
		// A Throwable in the wait after a failure ends this loop, and the thread with it. Any other,
		// such as a handler failing on a malformed record in dispatch(), is reported to the listener
		// as a failure, which stops the work until the next post().
		for(;;) {
	
			//If the thread has been stopped, wait until work is posted again
			if(!m_bkeepWorking){
				try{
					synchronized(this) {
						if(!m_bkeepWorking)
				
						this.wait();
				
					}
				}catch(Throwable tr){
					return;
				}

			}//end if m_bkeepWorking

			try{
		
				//No message waiting, go to sleep.
				synchronized(this) 
					{
					// A wakeup with nothing queued is harmless: dispatch() just finds no elements.
					if(m_requestQueue.isEmpty()) 
						{
							this.wait();	
						}
					}//end synchronized
		
				//If we are currently working and a message came in
				//then dispatch it 
				if(m_bkeepWorking){
					// The handlers call post(), which appends the next request of the chain to
					// this same queue.
					dispatch();
				}
	    
			}//end try
			catch(Throwable tr){
				displayFailureMessage(-1);
			}
		}//end for
    }


    public synchronized URL getURL()
    {
		return m_url;
    }

    /**
     * set the URL used to request data from the system
     * @param tempURLPath  the host of the system
     * @param postMessage  the file requested from the system
     * @exception MessageException  if the tempURLPath is bad
     */
    public synchronized void setURL(String tempURLPath, String postMessage) throws MessageException
    {
		if (tempURLPath != null && tempURLPath.length() > 0) 
			{
				// create new URL
				try 
					{
			    
						// Requests always go to plain HTTP on port 80 of the stored address.
						m_url = new URL("http",tempURLPath,80,postMessage);
					}
				catch (MalformedURLException e)
					{
						throw new MessageException("DirectoryDwnldThread setURL() failed with invalid URL =  " + tempURLPath);
					}
			}
		else
			{
				throw new MessageException("DirectoryDwnldThread setURL() failed with null URL");
			}
    }

    public synchronized void post(String request)
    {
	m_bkeepWorking = true;
		m_requestQueue.addElement(request);
		notifyAll();
    }

    /***************************************
     * Run the queued requests against the system and hand
     * each result on to the matching handler
     */
    private void dispatch() throws Exception {
    
		
		Enumeration e;
		String serviceRequest;
		String result = null;

		e= m_requestQueue.elements();
	
		while(e.hasMoreElements()){

			
			//pull an item off of the queue
			serviceRequest = (String) e.nextElement();
			// The request is taken off the queue before it runs, so a failing request is not
			// retried.
			m_requestQueue.removeElement(serviceRequest);

			// Only the ViewStation address book is fetched with a POST; every other request is a
			// GET.
			if(serviceRequest.equals(GETVSDIRECTORYLIST)){
			    result = executeHTTPPost(serviceRequest);
			}
			else{
			    result = executeHTTPGet(serviceRequest);
			}

			// An empty result from a failed request still reaches its handler. For example,
			// setModel("") matches no model and ends the chain.
			if(serviceRequest.equals(GETSABREDIRECTORYLIST) || 
			   serviceRequest.equals(GETVSDIRECTORYLIST) || 
			   serviceRequest.equals(GETFXDIRECTORYLIST)){
			    parseRecord(result);
			}
			else if(serviceRequest.equals(GETMODEL)){
			    setModel(result);
			}
			else if(serviceRequest.equals(GETHOSTNAME)){
			    setHostName(result);
			}
			else if(serviceRequest.equals(GETSABRESYSNAME) || 
			   serviceRequest.equals(GETVSSYSNAME)){
			    setSysName(result);
			}
			
		}//end while

    }//end dispatch

    public synchronized void quitWorking()
    {
		m_bkeepWorking = false;
		notifyAll();
    }


    /****************************************************
     * all of the real HTTP work happens in this method (The VS uses a Custom GET/POST req and the FX a GET Req)
     * @param postMessage  the file requested from the system
     * @return the lines read from the system joined together
     * @exception MessageException if there was an error while making the request
     */
    private String executeHTTPGet(String postMessage) throws MessageException, InterruptedIOException,
	java.io.IOException, java.lang.Exception
    {
	//we'll just download to the string
	HttpURLConnection connection =  null;
		
	String result = "";
		
	setURL(m_strIPAddress, postMessage);
	m_strLastService = postMessage;

	//the encoded service name is not used
	URLEncoder.encode(postMessage);
	
	try 
	{
		connection = (HttpURLConnection) m_url.openConnection();

		if(connection != null){
		    // get the results from the input stream.
		    
		    connection.setUseCaches(false);
		    connection.setDoInput(true);
		    
		    DataInputStream in = new DataInputStream(connection.getInputStream());
		    String sLine = "";
		    sLine = in.readLine();
		    while(null != sLine)
			{
			    result += sLine;
			    
			    sLine = in.readLine();
			}  
		    in.close();
		    connection.disconnect();
		}
	    connection = null;
	}
	
	catch (Exception e)
	{
	    int responseCode = -1;
	    
	    if(connection != null){
		// a peer that can't be reached has no response code: it stays -1
		try{
		    responseCode = connection.getResponseCode();
		}catch(IOException ioe){
		}
		connection.disconnect();
	    }
	    displayFailureMessage(responseCode);
	    connection = null;
	}

	return result;
    }

    /****************************************************
     * all of the real HTTP work happens in this method (The VS uses a Custom GET/POST req and the FX a GET Req)
     * @param postMessage  the file requested from the system
     * @return the data read from the system
     * @exception MessageException if there was an error while making the request
     */
    private String executeHTTPPost(String postMessage) throws MessageException, InterruptedIOException,
	java.io.IOException, java.lang.Exception
    {
	//we'll just download to the string
	HttpURLConnection connection =  null;

		
		
	String result = "";
		
	setURL(m_strIPAddress, postMessage);
	m_strLastService = postMessage;
		
		
	//the encoded service name is not used
	URLEncoder.encode(postMessage);
		
	try{
	    connection = (HttpURLConnection) m_url.openConnection();

	    if(connection != null){
		// get the results from the input stream.
			
		connection.setUseCaches(false);
		connection.setDoOutput(true);
	    
		connection.setDoInput(true);
	    
		DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			
		DataInputStream in = new DataInputStream(connection.getInputStream());
			

		//read from the DataInputStream
		result = readDataFromSocket(in);
			
		in.close();
		out.flush();
		out.close();
		connection.disconnect();
	    }

	    connection = null;
				
	} catch (Exception e){
	    int responseCode = -1;
			
	    if(connection != null){
		try{
		    responseCode = connection.getResponseCode();
		}catch(IOException ioe){
		}
		connection.disconnect();
	    }

	    displayFailureMessage(responseCode);		
	    connection = null;
	}
		
	return result;
    }

    private String readDataFromSocket(DataInputStream in){
	String result = null;
	boolean bNotFound = true;

	try{
	    while(bNotFound){
		//loop until we get a full <all group
		int c = in.read();

		//the stream ended before the group was complete
		if(c == -1){
		    break;
		}
		
		//replace each newline with a "\" for parsing later
		  if((char)c != '\n')
		    result += (char)c; 
		else
		    result += '\\';  
    
		if(result != null && result.indexOf("<all") != -1){
		    bNotFound = false;
		}
	    }
	}
	catch(IOException e){
	    //do nothing here, result is to be parsed and maybe pieced
	}

	if(result == null){
	    result = "";
	}

	return result;
    }

	/*
     *
     * @param   responseCode  the code returned from the system upon an HTTP
     *                         error occurrence
     *
     * This method will send out a error message to UI
     * 
     */
    private void displayFailureMessage(int responseCode)
	{
	    String strFailureReason = null;

	    switch (responseCode) 
		{
		case HttpURLConnection.HTTP_BAD_REQUEST:
		    strFailureReason = "HTTP_BAD_REQUEST";
		    break;
		case HttpURLConnection.HTTP_UNAUTHORIZED:
		    strFailureReason = "HTTP_UNAUTHORIZED";
		    break;
		case HttpURLConnection.HTTP_NOT_FOUND:
		    strFailureReason = "HTTP_NOT_FOUND";
		    break;
		case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
		    strFailureReason = "HTTP_CLIENT_TIMEOUT";
		    break;
		case HttpURLConnection.HTTP_INTERNAL_ERROR:
		    strFailureReason = "HTTP_INTERNAL_ERROR";
		    break;
		default:
		    strFailureReason = "UNKNOWN";
		    break;
		}

	    //we forward on the error to be displayed to the user
            if(m_downloadStatListener != null)
            {
                m_downloadStatListener.setFailureReason(strFailureReason);
                m_downloadStatListener.onDownloadStatusChange(18);
            }
	    
	    
	    // Stopping the thread means the next download() call does nothing until post() is called
	    // again.
	    quitWorking();		    	    
	}
	
}//end class
