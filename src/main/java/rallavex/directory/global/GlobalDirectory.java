package rallavex.directory.global;

import java.util.Enumeration;
import java.util.StringTokenizer;

import rallavex.conference.ConferenceStats;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SIPRegistrarStatus;
import rallavex.directory.DirectoryConstList;
import rallavex.directory.DirectoryDialing;
import rallavex.directory.DirectoryEntry;
import rallavex.directory.DirectoryService;
import rallavex.directory.DirectoryServiceManager;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.util.PHashtable;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * GlobalDirectory.java
 * 
 *  Class which encapsulates the functionality required to query the global address services
 *  for stored entries, and to post and update this user's information to the various services.
 */
public class GlobalDirectory extends DirectoryService implements IMessageListener
	{
	/** Debugging macro */
	protected static final boolean DEBUG_OUTPUT = false;
	
	private static GlobalDirectory ms_theInstance = null;
	/**
	 * Static, so one value is shared by this class and all its subclasses. It is set to 1 when a
	 * Yahoo buddyAuth is granted, and back to -1 when one is refused outside a multipoint call.
	 * While it is 1, Yahoo userInfo messages go to callBuddy instead of addBuddy.
	 */
	private static int ms_iInfoRetrievalState = -1;
	/**
	 * Number of categories added through addCategory and not yet removed. While it is above zero,
	 * subscribing, unsubscribing and configuration loading are all skipped.
	 */
	private int m_numberExtendedGlobalService = 0;
	private boolean m_bAlwaysUseCntryCodeForUSA = false, m_bAreaCodeRequired = false;
	
	//need to keep track of the country code, area code, and H323 speed setting, and extension
	//length for determining the correct GDS host to query
	private String  m_internationalCode = null;
	/**
	 * Values as last loaded by setConfigVariables or received in update. They are null until the
	 * first load.
	 */
	private String m_areaCode = null, m_countryCode = null, m_preferredH323Speed = null;	
	private String m_preferredH320Speed = null, m_localNumber = null, m_preferredH320IntlSpeed = null;
	private int m_extensionLength = 0;
	private int m_totalEntries = 0;
	private String m_currentLanguage = null;
	/**
	 * Holds the last value computed by getCurrentPresenceState, whichever server it was for.
	 */
	private String m_currentPresence = "";
	/**
	 * This method returns the singleton instance of the Global Directory.  If there is no instance
	 * for the object yet, then one is created and initialized.
	 * @return GlobalDirectory
	 */
	public static synchronized GlobalDirectory getInstance()
		{
		// Created lazily under the class lock, so concurrent first calls get the same instance.
		if( ms_theInstance == null )
			{
			ms_theInstance = new GlobalDirectory();
			}
		
		return ms_theInstance;
		}
	
	/**
	 * This method sets the configuration variables and
	 * subscribes for events from the configuration manager.
	 *
	 */
	public synchronized void initializeService()
		{		
		// set the configuration variables and adds observers where appropriate
		setConfigVariables(); 
		
		// Subscribe for configuration update messages which modify any of the
		// GDS configuration variables.
		doSubscribe();		
		}
	
	/**
	 * 1 is also the type that getAllGlobalDirectoryEntries treats as all services.
	 */
	public int getServiceType()
		{
		return 1;
		}
	
	/**
	 * This method retrieves the requested configuration variable and returns its value
	 * @param config String - the name of the configuration variable to retrieve the value for.
	 * @return String - the value assigned to the variable.
	 */
	protected static final String getConfigVar(String config)
		{
		// Null from the configuration manager is mapped to "", so callers can use length(),
		// equals() or toLowerCase() on the result without a null check. A missing variable and an
		// empty one look the same.
		String rtrn = ConfigurationManager.getInstance().getConfigVar(config);
		
		if( rtrn != null )
			return rtrn;
		else
			return "";
		}
	
	/**
	 * This method notifies the message registrar directly which configuration variables
	 * the Global Directory is interested in being informed about if they are updated.
	 * 
	 */
	public void doSubscribe()
		{
		// Subscriptions are made only while no category added through addCategory is still active
		// on this instance. Each addCategory raises m_numberExtendedGlobalService and each
		// removeCategory lowers it, so a call made while the count is above zero does nothing.
		if (m_numberExtendedGlobalService == 0)
			{
			MessageRegistrar.getInstance().subscribeConfigUpdate("iph323enable", this);
			MessageRegistrar.getInstance().subscribeConfigUpdate("interface", this);
			MessageRegistrar.getInstance().subscribeConfigUpdate("areacode0_0", this);
			MessageRegistrar.getInstance().subscribeConfigUpdate("countrycode", this);
			MessageRegistrar.getInstance().subscribeConfigUpdate("globaladdrmaxh323", this);
			MessageRegistrar.getInstance().subscribeConfigUpdate("globaladdrmaxh320", this);
			MessageRegistrar.getInstance().subscribeConfigUpdate("directorynum0_0_0", this);
			MessageRegistrar.getInstance().subscribeConfigUpdate("globaladdrmaxh320intl", this);
			MessageRegistrar.getInstance().subscribeConfigUpdate("sysname", this);
			MessageRegistrar.getInstance().subscribeConfigUpdate("areacoderequired", this);
			MessageRegistrar.getInstance().subscribeConfigUpdate("dialruledigitsinext", this);
			MessageRegistrar.getInstance().subscribeConfigUpdate("isdninternalaccess", this);
			MessageRegistrar.getInstance().subscribeConfigUpdate("dialrulegabalwaysdialcntrycode", this);
			MessageRegistrar.getInstance().subscribeConfigUpdate("language", this);
	     	MessageRegistrar.getInstance().subscribeConfigUpdate("answersinglecall", this);
	     	MessageRegistrar.getInstance().subscribeConfigUpdate("answermultipointcall", this);
	     	
		
			// NIC messages
			MessageRegistrar.getInstance().subscribe(
			            5, 
			            27,
			            this);
			}
		}
	
	/**
	 * This method notifies the message registrar that the GlobalDirectory is no longer interested in
	 * directly receiving configuration update messages.
	 * 
	 */
	public void doUnsubscribe()
		{
		// Guarded by the same count as doSubscribe, so this undoes the subscriptions only when
		// called while the count is zero.
		if (m_numberExtendedGlobalService == 0)
			{
		MessageRegistrar.getInstance().unsubscribeConfigUpdate("iph323enable", this);
		MessageRegistrar.getInstance().unsubscribeConfigUpdate("interface", this);
		MessageRegistrar.getInstance().unsubscribeConfigUpdate("areacode0_0", this);
		MessageRegistrar.getInstance().unsubscribeConfigUpdate("countrycode", this);
		MessageRegistrar.getInstance().unsubscribeConfigUpdate("globaladdrmaxh323", this);
		MessageRegistrar.getInstance().unsubscribeConfigUpdate("globaladdrmaxh320", this);
		MessageRegistrar.getInstance().unsubscribeConfigUpdate("directorynum0_0_0", this);
		MessageRegistrar.getInstance().unsubscribeConfigUpdate("globaladdrmaxh320intl", this);
		MessageRegistrar.getInstance().unsubscribeConfigUpdate("sysname", this);
		MessageRegistrar.getInstance().unsubscribeConfigUpdate("areacoderequired", this);
		MessageRegistrar.getInstance().unsubscribeConfigUpdate("dialruledigitsinext", this);
		MessageRegistrar.getInstance().unsubscribeConfigUpdate("isdninternalaccess", this);
		MessageRegistrar.getInstance().unsubscribeConfigUpdate("dialrulegabalwaysdialcntrycode", this);
		MessageRegistrar.getInstance().unsubscribeConfigUpdate("language", this);
		MessageRegistrar.getInstance().unsubscribeConfigUpdate("answersinglecall", this);
     	MessageRegistrar.getInstance().unsubscribeConfigUpdate("answermultipointcall", this);
				
		MessageRegistrar.getInstance().unsubscribe(
		        5, 
		        27,
		        this);		
			}		
		}
	
	/**
	 * This method retrieves the updated values for the configuration parameters required by the
	 * Global Directory.
	 *
	 */
	public void setConfigVariables()
		{
		// Also skipped while the category count is above zero. The fields then keep their previous
		// values, which are null, false or 0 before the first load.
		if (m_numberExtendedGlobalService == 0)
			{		
			//get the global directory configuration variables
			m_currentLanguage = getConfigVar("language");
			m_preferredH323Speed = getConfigVar("globaladdrmaxh323");
			m_preferredH320Speed = getConfigVar("globaladdrmaxh320");
			m_preferredH320IntlSpeed = getConfigVar("globaladdrmaxh320intl");
			m_countryCode = getConfigVar("countrycode");
			m_areaCode = getConfigVar("areacode0_0");
			m_localNumber = getConfigVar("directorynum0_0_0");
			m_internationalCode = getConfigVar("isdninternalaccess");
			if(ConfigurationManager.getInstance().getConfigVarBoolean("areacoderequired"))
				m_bAreaCodeRequired = true;
			else
				m_bAreaCodeRequired = false;
			if(ConfigurationManager.getInstance().getConfigVarBoolean("dialrulegabalwaysdialcntrycode"))
				m_bAlwaysUseCntryCodeForUSA = true;
			else
				m_bAlwaysUseCntryCodeForUSA = false;
			
			// getConfigVar never returns null, so an unset variable gives length 0 and an
			// extension length of 0. A non-numeric value throws NumberFormatException.
			if(getConfigVar("dialruledigitsinext").length() > 0)
				m_extensionLength = Integer.parseInt(getConfigVar("dialruledigitsinext"));
			else
				m_extensionLength = 0;	
			}
		}
	
	/**
	 * This method is called if a new Global Directory server has been added to the Global Directory config.
	 * The Global Directory server represented by the passed in IP address is added to the internal list.
	 * @param ip String - the address of the server that is being added.
	 */
	public void addServer(String ip, int serverIndex)
		{
		Trace.traceDebug(this, "addServer(" + ip + ", " + serverIndex + ")");
		// Dispatches on the runtime subclass, so on a plain GlobalDirectory nothing happens. ip
		// and serverIndex are used only by RallavexGlobalDirectory, and Yahoo acts only while
		// YAHOO_ENABLED is set.
		if(this instanceof RallavexGlobalDirectory)
			((RallavexGlobalDirectory)this).addGDSServer(ip, serverIndex);
		else if (this instanceof YahooGlobalDirectory)
			{
			if(DirectoryServiceManager.getInstance().YAHOO_ENABLED)
				((YahooGlobalDirectory)this).addYahooServer();
			}
		else if (this instanceof MicrosoftLCSGlobalDirectory)
			{
			((MicrosoftLCSGlobalDirectory)this).addMicrosoftLCSServer();
			}
		else if (this instanceof NortelGlobalDirectory)
			{
			((NortelGlobalDirectory)this).addNortelServer();
			}
		}
	
	/**
	 * This method is called when a Global Directory server has been removed from the Global Directory config.
	 * The Global Directory server represented by the passed in index is removed from the internal list.
	 * @param index int - a 0 based index for where the server resides in its internal list.
	 */
	public void removeServer(int index)
		{
		Trace.traceDebug(this, "removeServer(" + index + ")");
		// Same dispatch as addServer. index is used only by RallavexGlobalDirectory.
		if(this instanceof RallavexGlobalDirectory)
			((RallavexGlobalDirectory)this).removeGDSServer(index);
		else if (this instanceof YahooGlobalDirectory)
			{
			if(DirectoryServiceManager.getInstance().YAHOO_ENABLED)
				((YahooGlobalDirectory)this).removeYahooServer();
			}
		else if (this instanceof MicrosoftLCSGlobalDirectory)
			{
			((MicrosoftLCSGlobalDirectory)this).removeMicrosoftLCSServer();
			}
		else if (this instanceof NortelGlobalDirectory)
			{
			((NortelGlobalDirectory)this).removeNortelServer();
			}
		}
	
	/**
	 * This is the main query method for finding strings and 
	 * populating the Global Directory list.
	 */
	public PVector getAllGlobalDirectoryEntries(
			int directoryServiceType, 
			int maxDisplayEntries  /* maximum number of displayed entries*/)
		{
		// Starts as an empty vector, so an unknown service type, a missing service or a disabled
		// Yahoo service yields an empty result rather than null. For a single type, the service's
		// own vector replaces it.
		PVector rtrnVector = new PVector();
		
		DirectoryService ds = null;
		Enumeration e = null;
		switch (directoryServiceType)
			{
			// Type 1 gathers entries from every registered service in enumeration order. Yahoo is
			// skipped unless YAHOO_ENABLED is set.
			case 1:
				// all services
				e = DirectoryServiceManager.getInstance().getServices();
				if (e != null)
					{
					while (e.hasMoreElements())
						{
						ds = (DirectoryService)e.nextElement();
						if (ds != null)
							{
							if (ds instanceof RallavexGlobalDirectory)
								{
								if (rtrnVector == null)
									rtrnVector = ((RallavexGlobalDirectory)ds).getAllGDSEntries(maxDisplayEntries);
								else
									rtrnVector.addCollection(((RallavexGlobalDirectory)ds).getAllGDSEntries(maxDisplayEntries));
								}
							else if (ds instanceof YahooGlobalDirectory)
								{
								if(DirectoryServiceManager.getInstance().YAHOO_ENABLED)
									{
									if (rtrnVector == null)
										rtrnVector = ((YahooGlobalDirectory)ds).getEntries(null, null);
									else
										rtrnVector.addCollection(((YahooGlobalDirectory)ds).getEntries(null, null));
									}
								}
							else if (ds instanceof MicrosoftLCSGlobalDirectory)
								{
								if (rtrnVector == null)
									rtrnVector = ((MicrosoftLCSGlobalDirectory)ds).getEntries(null, null);
								else
									rtrnVector.addCollection(((MicrosoftLCSGlobalDirectory)ds).getEntries(null, null));
								}
							else if (ds instanceof NortelGlobalDirectory)
								{
								if (rtrnVector == null)
									rtrnVector = ((NortelGlobalDirectory)ds).getEntries(null, null);
								else
									rtrnVector.addCollection(((NortelGlobalDirectory)ds).getEntries(null, null));
								}
							} //end if ds != null
						} //end while (e.hasMoreElements())
					} //end if e != null
				break;
			case 3:
				ds = DirectoryServiceManager.getInstance().getService(3);
				if (ds != null)
					rtrnVector = ((RallavexGlobalDirectory)ds).getAllGDSEntries(maxDisplayEntries);
				break;
			case 5:
				if(DirectoryServiceManager.getInstance().YAHOO_ENABLED)
					{
					ds = DirectoryServiceManager.getInstance().getService(5);
					if (ds != null)
						rtrnVector = ((YahooGlobalDirectory)ds).getEntries(null, null);
					}
				break;
			case 6:
				ds = DirectoryServiceManager.getInstance().getService(6);
				if (ds != null)
					rtrnVector = ((MicrosoftLCSGlobalDirectory)ds).getEntries(null, null);
				break;
			case 4:
				ds = DirectoryServiceManager.getInstance().getService(4);
				if (ds != null)
					rtrnVector = ((NortelGlobalDirectory)ds).getEntries(null, null);
				break;
			}
	
	    return rtrnVector;
		}// getAllGlobalDirectoryEntries
	
	/**
	 * Collects filtered entries from every registered global directory service, in enumeration
	 * order. Returns null only when the manager has no service enumeration; otherwise it returns a
	 * vector, empty if no service matched.
	 */
	public PVector getEntries(String filterString, String serverAddress)
		{
		PVector rtrnVector = null;
		Enumeration e = DirectoryServiceManager.getInstance().getServices();
		if (e != null)
			{
			PVector entries = null;
			rtrnVector = new PVector();
			DirectoryService ds = null;
			while (e.hasMoreElements())
				{
				ds = (DirectoryService)e.nextElement();
				if (ds instanceof RallavexGlobalDirectory)
					{
					if (rtrnVector == null)
						rtrnVector = ((RallavexGlobalDirectory)ds).getEntries(filterString, serverAddress);
					else
						{
						entries = ((RallavexGlobalDirectory)ds).getEntries(filterString, serverAddress);
						rtrnVector.addCollection(entries);
						}
					}
				else if (ds instanceof YahooGlobalDirectory)
					{
					if (rtrnVector == null)
						rtrnVector = ((YahooGlobalDirectory)ds).getEntries(filterString, serverAddress);
					else
						{
						entries = ((YahooGlobalDirectory)ds).getEntries(filterString, serverAddress);
						rtrnVector.addCollection(entries);
						}
					}
				else if (ds instanceof MicrosoftLCSGlobalDirectory)
					{
					if (rtrnVector == null)
						rtrnVector = ((MicrosoftLCSGlobalDirectory)ds).getEntries(filterString, serverAddress);
					else
						{
						entries = ((MicrosoftLCSGlobalDirectory)ds).getEntries(filterString, serverAddress);
						rtrnVector.addCollection(entries);
						}
					}
				else if (ds instanceof NortelGlobalDirectory)
					{
					if (rtrnVector == null)
						rtrnVector = ((NortelGlobalDirectory)ds).getEntries(filterString, serverAddress);
					else
						{
						entries = ((NortelGlobalDirectory)ds).getEntries(filterString, serverAddress);
						rtrnVector.addCollection(entries);
						}
					}
				}
			}
		return rtrnVector;
		}// getEntries
	
	/**
	 * This method returns a PVector filled with the various server objects which represent the
	 * GDS servers currently being queried.
	 * @return PVector - the list of global directory servers being queried
	 */
	public PVector getServerList()
		{
		// Starts empty, so the result is never null. Servers are appended service by service, with
		// Yahoo included only while YAHOO_ENABLED is set.
		PVector rtrnVector = new PVector();
		Enumeration e = DirectoryServiceManager.getInstance().getServices();
		if (e != null)
			{
			DirectoryService ds = null;
			while (e.hasMoreElements())
				{
				ds = (DirectoryService)e.nextElement();
				if (ds instanceof RallavexGlobalDirectory)
					{
					if (rtrnVector == null)
						rtrnVector = ((RallavexGlobalDirectory)ds).getServerList();
					else
						rtrnVector.addCollection(((RallavexGlobalDirectory)ds).getServerList());
					}
				else if (ds instanceof YahooGlobalDirectory)
					{
					if(DirectoryServiceManager.getInstance().YAHOO_ENABLED)
						{
						if (rtrnVector == null)
							rtrnVector = (((YahooGlobalDirectory)ds).getServerList());
						else
							rtrnVector.addCollection(((YahooGlobalDirectory)ds).getServerList());
						}
					}
				else if (ds instanceof MicrosoftLCSGlobalDirectory)
					{
					if (rtrnVector == null)
						rtrnVector = (((MicrosoftLCSGlobalDirectory)ds).getServerList());
					else
						rtrnVector.addCollection(((MicrosoftLCSGlobalDirectory)ds).getServerList());
					}
				else if (ds instanceof NortelGlobalDirectory)
					{
					if (rtrnVector == null)
						rtrnVector = (((NortelGlobalDirectory)ds).getServerList());
					else
						rtrnVector.addCollection(((NortelGlobalDirectory)ds).getServerList());
					}
				}
			}
		return rtrnVector;
		}//end getServerList()
	
	/**
	 * This method returns the current number of GDS servers being queried
	 * @return int - the number of GDS servers being queried.
	 */
	public int getServerListSize()
		{
		// -1 means no matching service was found. Otherwise the result is the sum of their sizes,
		// e.g. services with 2 and 3 servers give 5. A single service with no servers gives 0, not
		// -1.
		int rtrnValue = -1;
		Enumeration e = DirectoryServiceManager.getInstance().getServices();
		if (e != null)
			{
			DirectoryService ds = null;
			while (e.hasMoreElements())
				{
				ds = (DirectoryService)e.nextElement();
				if (ds instanceof RallavexGlobalDirectory)
					{
					if (rtrnValue == -1)
						rtrnValue = ((RallavexGlobalDirectory)ds).getServerListSize();
					else
						rtrnValue += ((RallavexGlobalDirectory)ds).getServerListSize();
					}
				else if (ds instanceof YahooGlobalDirectory)
					{
					if(DirectoryServiceManager.getInstance().YAHOO_ENABLED)
						{
						if (rtrnValue == -1)
							rtrnValue = (((YahooGlobalDirectory)ds).getServerListSize());
						else
							rtrnValue += ((YahooGlobalDirectory)ds).getServerListSize();
						}
					}
				else if (ds instanceof MicrosoftLCSGlobalDirectory)
					{
					if (rtrnValue == -1)
						rtrnValue = (((MicrosoftLCSGlobalDirectory)ds).getServerListSize());
					else
						rtrnValue += ((MicrosoftLCSGlobalDirectory)ds).getServerListSize();
					}
				else if (ds instanceof NortelGlobalDirectory)
					{
					if (rtrnValue == -1)
						rtrnValue = (((NortelGlobalDirectory)ds).getServerListSize());
					else
						rtrnValue += ((NortelGlobalDirectory)ds).getServerListSize();
					}
				}
			}
		return rtrnValue;
		}//end getServerListSize()
	
	/**
	 * This method returns the H323 speed setting that the system has been configured for.
	 * @return String
	 */
	public String getPreferredH323Speed()
		{
		return m_preferredH323Speed;
		}
	   
	/**
	 * This method returns the H320 speed setting that the system has been configured for.
	 * @return String
	 */
	public String getPreferredH320Speed()
		{
		return m_preferredH320Speed;
		}
	
	/**
	 * This method returns the H320 International speed that the system has been configured for.
	 * @return String
	 */
	public String getPreferredH320IntlSpeed()
		{
		return m_preferredH320IntlSpeed;
		}
	
	/**
	 * This method returns the country code that the system has been configured for.
	 * @return String
	 */
	public String getCountryCode()
		{
		return m_countryCode;
		}
	
	/**
	 * This method returns the area code that the system has been configured for.
	 * @return String
	 */
	public String getAreaCode()
		{
		return m_areaCode;
		}
	
	/**
	 * This method returns the local number that the system has been configured for.
	 * @return String
	 */
	public String getLocalNumber()
		{
		return m_localNumber;
		}
	
	/**
	 * This method returns the number of digits in the system's extension that the
	 * system has been configured for.
	 * @return int
	 */
	public int getExtensionLength()
		{
		return m_extensionLength;
		}
	
	/**
	 * This method returns the international dialing code that the system has been configured for.
	 * @return String
	 */
	public String getInernationalCode()
		{
		return m_internationalCode;
		}
	
	/**
	 * This method returns the current language that the UI displays the GDS names in.
	 * @return String
	 */
	public String getCurrentLanguage()
		{
		return m_currentLanguage;
		}
	
	/**
	 * This method returns whether the system is configured to require area codes
	 * for all strings that are entered for the purpose of initiating a call to that
	 * endpoint.
	 * @return boolean
	 */
	public boolean isAreaCodeRequired()
		{
		return m_bAreaCodeRequired;
		}
	
	/**
	 * This method returns whether the system is configured to always use a country code
	 * when dialing into U.S. endpoints.
	 * @return boolean
	 */
	public boolean isAlwaysUseCntryCodeForUSA()
		{
		return m_bAlwaysUseCntryCodeForUSA;
		}
	
	/**
	 * This method sends a message to the RallavexGlobalDirectory manager instance to query the registered GDS servers
	 * for their complete entry lists. 
	 *
	 */
	private void getEntriesFromGDS()
		{
		// Does nothing when no type 3 service is registered.
		DirectoryService ds = (RallavexGlobalDirectory)DirectoryServiceManager.getInstance().getService(3);
		if (ds != null)
			((RallavexGlobalDirectory)ds).getEntriesFromGDS(9999, true);
		}
	
	/**
	* This method sends a message to any GDS servers that the system has registered with. If
	* the system has user parameters which differ from the parameters which the GDS servers 
	* have registered with, then the servers are re-registered.  This method is invoked if an 
	* important piece of information has changed (usually when one of the configuration parameters
	* which modifies the query parameters is modified).
	*
	*/
	private void registerWithGDS()
		{
		// Does nothing when no type 3 service is registered.
		DirectoryService ds = (RallavexGlobalDirectory)DirectoryServiceManager.getInstance().getService(3);
		if (ds != null)
			((RallavexGlobalDirectory)ds).registerWithGDS(9999);
		}
	
	/**
	 * This method process the messages sent from the NIC including updates.
	 * @param Message - 	msg	The message sent by the NIC.
	 */
	private void processNICMessage(Message msg)
		{
		if(msg != null)
			{
			int cnt = msg.parameterCount();
			if(cnt > 0)
				{
				String type = msg.parameterAt(0);
				if(type != null) 
					{
					if (type.equals("state"))
						{
						// Each type has a minimum parameter count, and shorter messages are
						// ignored without a trace. Parameter 1 holds the NIC id in every handled
						// type.
						if(cnt >= 4)
							onNICStateChange(msg);
						}
					else if (type.equals("userInfo"))
						{
						if(cnt >= 9)
							onAddBuddyToList(msg);
						}
					else if (type.equals("buddyAdd"))
						{
						if(cnt >= 4)
							{//check for the added buddy whether it is granted or not!
							// Parameter 3 must equal "Granted", ignoring case. Other buddyAdd
							// messages are dropped.
							boolean granted = msg.parameterAt(3).equalsIgnoreCase("Granted");
							if(granted)
								onBuddyAdd(msg);
							}
						}
					else if(type.equals("buddyDelete"))
						{
						if(cnt >= 3)
							onBuddyDelete(msg);
						}
					else if(type.equals("buddyPresence")) //onPresenceChange
						{
						if(cnt >= 4)
							{
							onPresenceChange(msg);
							}
						}
					else if(type.equals("buddyAuth"))
						{
						if(cnt >= 5)
							{
							//get the nic Id
							int nicID = rallavex.util.Math.atoi(msg.parameterAt(1));
							int serverType = getServerTypeBasedOnNICId(nicID);
							switch(serverType)
								{
								case 5:
									{
									if(DirectoryServiceManager.getInstance().YAHOO_ENABLED)
										{
										// Case-insensitive. Any other text in parameter 4 counts
										// as refused.
										if(msg.parameterAt(4).equalsIgnoreCase("granted"))
											{
											ms_iInfoRetrievalState = 1; //Started call for buddies info
											}
										else
											{
											// A refused buddy during a multipoint call with Yahoo
											// entries is taken off the count before
											// callYahooEntriesInMP runs, and the retrieval state
											// is left as it is. Outside such a call the state is
											// reset and popup 25 is shown.
											if (DirectoryDialing.getInstance().isMPCallInProgressWithYahooEntries())
												{
												DirectoryDialing.getInstance().setNumberOfYahooEntriesInMPCall(DirectoryDialing.getInstance().getNumberOfYahooEntriesInMPCall()-1);
												GlobalDirectory globalDirectory = (YahooGlobalDirectory)DirectoryServiceManager.getInstance().getService(5);
												((YahooGlobalDirectory)globalDirectory).getYahooServer().callYahooEntriesInMP();
												}
											else
												{
												ms_iInfoRetrievalState = -1;
												DirectoryServiceManager.getInstance().showPopupMessage(25,null);
												}	
											}
										}//end if YAHOO_ENABLED
									}
									break;
								}//end switch
							}
						}
					else if(type.equals("imMsg") ||
							type.equals("buddyAddNotify") ||
							type.equals("userSearch") ||
							type.equals("imConfInviteNotify") ||
							type.equals("imConfUserJoin") ||
							type.equals("imConfUserLeave"))
						{
						}
					}//end if(type != null) 
				}//end if(cnt > 0)
			}//end if(msg != null)
		}//end processNICMessage(Message msg)
	
	private int getServerTypeBasedOnNICId(int nicId)
		{
		int rtrnValue = -1;
		GlobalDirectoryServer gds = null;
		PVector servers = getServerList();
		if (servers != null)
			{
			// The first server that reports a type other than -1 for this NIC id decides. -1 means
			// no server claims the id. getServerList is rebuilt on every call and leaves out Yahoo
			// servers while YAHOO_ENABLED is false, so their NIC ids map to -1.
			for (int i=0; i<servers.size(); i++)
				{
				gds = (GlobalDirectoryServer)servers.get(i);
				if (gds != null)
					{
					rtrnValue = gds.getGlobalDirectoryServiceType(nicId);
					if (rtrnValue != -1)
						return rtrnValue;
					}
				}
			}
		return -1;
		}//end getServerTypeBasedOnNICId(int nicId)
	
	private void onPresenceChange(Message msg)
		{
		if(msg != null && 
		   msg.parameterCount() >= 4)
			{
			GlobalDirectoryEntry gde = null;
			GlobalDirectory globalDirectory = null;
			//get the nic id
			int nicID = rallavex.util.Math.atoi(msg.parameterAt(1));
			// buddy identity; for Rallavex GDS it has the form "<user>:<server address>"
			String uniqueId = msg.parameterAt(2);  
			String presence = msg.parameterAt(3);
			//determine the type of server the nic ID corresponds to
			int type = getServerTypeBasedOnNICId(nicID);
			switch(type)
				{
				case 3:
					globalDirectory = (RallavexGlobalDirectory)DirectoryServiceManager.getInstance().getService(3);
					if (globalDirectory != null)
						{
						int pos = -1;
						pos=uniqueId.indexOf(":");
						String serverAddress = null;
						if (pos > 0)
							{
							serverAddress = uniqueId.substring(pos+1,uniqueId.length());
							if (serverAddress != null)
								{
								// uniqueId is narrowed to the user part here. For type 3 the
								// UPDATE_PRESENCE_IMAGE message below therefore carries only the
								// user, while the other types carry the full id.
								uniqueId = uniqueId.substring(0,pos);
								gde = (GlobalDirectoryEntry)((RallavexGlobalDirectory)globalDirectory).getEntry(null,serverAddress,null,uniqueId,false);
								}
							}
						}
					break;
				case 4:
					globalDirectory = (NortelGlobalDirectory)DirectoryServiceManager.getInstance().getService(4);
					if (globalDirectory != null)
						gde = (GlobalDirectoryEntry)((NortelGlobalDirectory)globalDirectory).getEntry(null,null,null,uniqueId,true);
					break;
				case 5:
					if(DirectoryServiceManager.getInstance().YAHOO_ENABLED)
						{
						globalDirectory = (YahooGlobalDirectory)DirectoryServiceManager.getInstance().getService(5);
						if (globalDirectory != null)
							gde = (GlobalDirectoryEntry)((YahooGlobalDirectory)globalDirectory).getEntry(null,null,null,uniqueId,true);
						}
					break;
				case 6:
					globalDirectory = (MicrosoftLCSGlobalDirectory)DirectoryServiceManager.getInstance().getService(6);
					if (globalDirectory != null)
						gde = (GlobalDirectoryEntry)((MicrosoftLCSGlobalDirectory)globalDirectory).getEntry(null,null,null,uniqueId,true);
					break;
				}
			if(gde != null)
				{ //set the presence status for the specified contact
				gde.setPresence(presence);    
				String[] strData = {"UPDATE_PRESENCE_IMAGE", uniqueId};
				Message message = null;
				message = MessageFactory.getInstance().getMessage(
						2,
						9,
						strData);   
				MessageRegistrar.getInstance().post(message);
				}
			}
		}
	
	private void onNICStateChange(Message msg)
		{
		if(msg != null && msg.parameterCount() >= 4)
			{
			DirectoryService ds = null;
			GlobalDirectory globalDirectory = null;
			int nicID = rallavex.util.Math.atoi(msg.parameterAt(1));
			String state = msg.parameterAt(2);
			int type = getServerTypeBasedOnNICId(nicID);
			switch(type)
				{
				case 3:
				break;
				case 4:
					ds = (NortelGlobalDirectory)DirectoryServiceManager.getInstance().getService(4);
					if (ds != null)
						{
						// Any state other than exactly "up" is handled as down.
						if(state.equals("up"))
							{
							if(((NortelGlobalDirectory)ds).getNortelServer() != null)
								{
								//set the nic id
								((NortelGlobalDirectory)ds).getNortelServer().setServerId(nicID);
								((NortelGlobalDirectory)ds).getNortelServer().setNICState("up");
								((NortelGlobalDirectory)ds).getNortelServer().setRegistrationStatus(1);
								}
							}
						else
							{
							if(((NortelGlobalDirectory)ds).getNortelServer() != null)
								{
								((NortelGlobalDirectory)ds).getNortelServer().setNICState("down");
								((NortelGlobalDirectory)ds).getNortelServer().setRegistrationStatus(0);
								String norteldirectoryenabled = getConfigVar("norteldirectoryenabled");
								// Exact, case-sensitive comparison. An unset variable reads as ""
								// and keeps the Nortel server object.
								if(norteldirectoryenabled.equals("False"))
									//delete nortel server from directory service
									((NortelGlobalDirectory)ds).setNortelServer(null);
								}
							}
						}
				break;
				case 5:
					if(DirectoryServiceManager.getInstance().YAHOO_ENABLED)
						{
						//get YahooGlobalDirectory instance
						ds = (YahooGlobalDirectory)DirectoryServiceManager.getInstance().getService(5);
						if (ds != null)
							{
							if(state.equals("up"))
								{
								if(((YahooGlobalDirectory)ds).getYahooServer() != null)
									{
									//set the nic id
									((YahooGlobalDirectory)ds).getYahooServer().setServerId(nicID);
									((YahooGlobalDirectory)ds).getYahooServer().setNICState("up");
									((YahooGlobalDirectory)ds).getYahooServer().setRegistrationStatus(1);
									// The buddy list is requested only on the first "up" after the
									// flag was cleared. Setting the flag afterwards stops later
									// reconnects from requesting it again. Presence is published
									// on every "up".
									if (!DirectoryServiceManager.getInstance().systemStartsWithYahooEnabled())
										{
										((YahooGlobalDirectory)ds).getYahooServer().requestForBuddyList();
										DirectoryServiceManager.getInstance().setSystemStartsWithYahooEnabled(true);
										}
									presenceChange();
									}
								}
							else //nicState == "down"
								{
								if(((YahooGlobalDirectory)ds).getYahooServer() != null)
									{
									((YahooGlobalDirectory)ds).getYahooServer().setNICState("down");
									((YahooGlobalDirectory)ds).getYahooServer().setRegistrationStatus(0);
									String yahooenabled = getConfigVar("yahooenabled");
									// Same exact "False" test. While Yahoo stays enabled, only
									// server 0 is removed and the YahooServer object is kept.
									if(yahooenabled.equals("False"))
										{
										//delete the yahoo server object from yahoo directoryservice object
										((YahooGlobalDirectory)ds).setYahooServer(null);
										}
									else
										{
										((YahooGlobalDirectory)ds).removeServer(0);
										}
									}
								}
							// Runs after both the up and the down path, so the entry list is
							// refreshed whichever way the NIC changed.
							DirectoryServiceManager.getInstance().updateDirectoryEntryList();
							}//end if(ds != null)
						}//end if YAHOO_ENABLED
					break;
				case 6:
					{
					//get MicrosoftLCSGlobalDirectory instance
					ds = (MicrosoftLCSGlobalDirectory)DirectoryServiceManager.getInstance().getService(6);
					if(ds != null)
						{
						if(state.equals("up"))
							{
							if(((MicrosoftLCSGlobalDirectory)ds).getMicrosoftLCSServer() != null)
								{
								//set the nic id
								((MicrosoftLCSGlobalDirectory)ds).getMicrosoftLCSServer().setServerId(nicID);
								((MicrosoftLCSGlobalDirectory)ds).getMicrosoftLCSServer().setNICState("up");
								((MicrosoftLCSGlobalDirectory)ds).getMicrosoftLCSServer().setRegistrationStatus(1);
								}
							}
						else
							{
							if(((MicrosoftLCSGlobalDirectory)ds).getMicrosoftLCSServer() != null)
								{
								((MicrosoftLCSGlobalDirectory)ds).getMicrosoftLCSServer().setNICState("down");
								((MicrosoftLCSGlobalDirectory)ds).getMicrosoftLCSServer().setRegistrationStatus(0);
								boolean enabled = SIPRegistrarStatus.isMicrosoftLCSAvailable();
								// The LCS server object is dropped only when the SIP registrar
								// status reports LCS as unavailable. Otherwise it is kept in the
								// down state.
								if(!enabled)
									//delete MicrosoftLCS server from directory service
									((MicrosoftLCSGlobalDirectory)ds).setMicrosoftLCSServer(null);
								}
							}
						DirectoryServiceManager.getInstance().updateDirectoryEntryList();
						}//end if(ds != null)
					}
					break;
				}//end switch
			}//end if state >= 4
		}//end onNICStateChange()
	
	private void onAddBuddyToList(Message msg)
		{
		if(msg != null && msg.parameterCount() >= 9)
			{
			DirectoryService ds = null;
			int nicID = rallavex.util.Math.atoi(msg.parameterAt(1));
			int type = getServerTypeBasedOnNICId(nicID);
			switch(type)
				{
				case 3:
				break;
				case 4:
				//get NortelDirectoryServer instance from NortelGlobalDirectory service
				{
				ds = (NortelGlobalDirectory)DirectoryServiceManager.getInstance().getService(4);
				if(ds != null)
					((NortelGlobalDirectory)ds).getNortelServer().addBuddy(msg); 
				}
				break;
				case 5:
				if(DirectoryServiceManager.getInstance().YAHOO_ENABLED)
					{
					//get YahooDirectoryServer instance from the YahooGlobalDirectory instance
					ds = (YahooGlobalDirectory)DirectoryServiceManager.getInstance().getService(5);
					if(ds != null)
						{
						// State 1 comes from a granted Yahoo buddyAuth in processNICMessage. Any
						// other value, including the initial -1, adds the buddy to the list. This
						// method does not reset the state.
						switch(ms_iInfoRetrievalState)
							{
							case 1:
								((YahooGlobalDirectory)ds).getYahooServer().callBuddy(msg);
								break;
							default:
								((YahooGlobalDirectory)ds).getYahooServer().addBuddy(msg);
								break;
							}
						}
					}
				break;
				case 6:
				{
				ds = (MicrosoftLCSGlobalDirectory)DirectoryServiceManager.getInstance().getService(6);
				if(ds != null)
					((MicrosoftLCSGlobalDirectory)ds).getMicrosoftLCSServer().addBuddy(msg);
				}
				break;
				}
			}//end if msg != null && cnt >= 9
		}//end onAddBuddyToList()
	
	private void onBuddyAdd(Message msg)
		{
		if(msg != null &&
		   msg.parameterCount() >= 4)
			{
			DirectoryService ds = null;
			int nicID = rallavex.util.Math.atoi(msg.parameterAt(1));
			int type = getServerTypeBasedOnNICId(nicID);
			switch(type)
				{
				case 5:
					if(DirectoryServiceManager.getInstance().YAHOO_ENABLED)
						{
						ds = (YahooGlobalDirectory)DirectoryServiceManager.getInstance().getService(5);
						if(ds != null)
							{
							((YahooGlobalDirectory)ds).getYahooServer().requestBuddyInfo(msg.parameterAt(2));
							}
						}
					break;
				case 6:
					ds = (MicrosoftLCSGlobalDirectory)DirectoryServiceManager.getInstance().getService(6);
					if(ds != null)
						{
						((MicrosoftLCSGlobalDirectory)ds).getMicrosoftLCSServer().requestBuddyInfo(msg.parameterAt(2));
						}
					break;
				}//end switch (type)
			}
		}//end onBuddyAdd()
	
	private void onBuddyDelete(Message msg)
		{
		if(msg != null && 
		   msg.parameterCount() >= 3)
			{
			DirectoryService ds = null;
			int nicID = rallavex.util.Math.atoi(msg.parameterAt(1));
			int type = getServerTypeBasedOnNICId(nicID);
			switch(type)
				{
				case 3:
					break;
				case 4:
					//get NortelDirectoryServer instance from NortelGlobalDirectory service
					ds = (NortelGlobalDirectory)DirectoryServiceManager.getInstance().getService(4);
					if(ds != null)
						((NortelGlobalDirectory)ds).getNortelServer().deleteBuddy(msg.parameterAt(2)); 
					break;
				case 5:
					if(DirectoryServiceManager.getInstance().YAHOO_ENABLED)
						{
						ds = (YahooGlobalDirectory)DirectoryServiceManager.getInstance().getService(5);
						if(ds != null)
							{
							((YahooGlobalDirectory)ds).getYahooServer().deleteBuddy(msg.parameterAt(2));
							}
						}
					break;
				case 6:
					ds = (MicrosoftLCSGlobalDirectory)DirectoryServiceManager.getInstance().getService(6);
					if(ds != null)
						{
						((MicrosoftLCSGlobalDirectory)ds).getMicrosoftLCSServer().deleteBuddy(msg.parameterAt(2));
						}
					break;
				}//end switch (type)
			}
		}//end onBuddyDelete(Message msg)
	
	/**
	 * This method is invoked when information from the services which the GlobalDirectory observes has been
	 * updated.  When this information is received, the new information ia placed in the class variables
	 * and is stored locally so that when the GDS instance is queried, the most recent information
	 * is available to the GDS instances and used in their query process. 
	 * @param Message message - the message containing the state information from the observed message interface.
	 */
	public void update(Message msg)
		{
		Enumeration e = null;
		String messageType = null;
		String messageParam1 = null;
		DirectoryService service = null;
		if( msg != null )
			{
			if( msg.getCategory() == 5 )
				{
				switch( msg.getIdentifier() )
					{
					case 27:
						// Empty NIC messages are dropped before processNICMessage reads parameter
						// 0.
						if(msg.parameterCount() < 1)
							return;
						
						// Exceptions from NIC handling are traced here and do not leave update.
						// Exceptions from the configuration branch below are not caught here.
						try
							{
							processNICMessage(msg);
							}
						catch (Exception exp)
							{
							Trace.traceError(this, "update() : msg = " + msg.toString() + ", exception = " + exp.toString());
							}
						break;
					}
				}
			else
				{
				// Every message outside category 5 with identifier 19 is handled as a
				// configuration update. Parameter 0 names the variable and parameter 1 holds its
				// new value.
				switch( msg.getIdentifier() )
					{
					case 19:
						//make sure that the message was sent with arguments
						if( msg.parameterCount() > 1 )
							{
							messageType = msg.parameterAt(0);
							messageParam1 = msg.parameterAt(1);
							}
						
						//now check the message for the specific modified parameters
						if( messageType != null )
							{							
							// H.323 state changed: query the GDS servers for their entries again
							if( messageType.equalsIgnoreCase("iph323enable") )
								{
								getEntriesFromGDS();
								}
							
							// This if starts a new chain, so "iph323enable" above is tested on its
							// own. Every later else-if is reached only when the type is not
							// "interface", and "interface" itself changes nothing here.
							if( messageType.equalsIgnoreCase("interface") )									
								{
								}
							
							else if( messageType.equalsIgnoreCase("areacode0_0") )									
								{
								if( messageParam1 != null )
									{
									m_areaCode = messageParam1;
									getEntriesFromGDS();
									}
								}
							
							else if( messageType.equalsIgnoreCase("countrycode") )									
								{
								if( messageParam1 != null )
									{
									m_countryCode = messageParam1;
									getEntriesFromGDS();
									}
								}
							
							// when setting the preferred H323 speed, the
							// GlobalDirectory calls the registerWithGDS() method to
							// update any GDS servers which this system is currently
							// registered with.
							else if( messageType.equalsIgnoreCase("globaladdrmaxh323") )									
								{
								if( messageParam1 != null )
									{
									m_preferredH323Speed = messageParam1;
									registerWithGDS();
									}
								}
							
							else if( messageType.equalsIgnoreCase("globaladdrmaxh320") )									
								{
								if( messageParam1 != null )
									{
									m_preferredH320Speed = messageParam1;
									registerWithGDS();
									}
								}
							
							else if( messageType.equalsIgnoreCase("directorynum0_0_0") )									
								{
								if( messageParam1 != null )
									{
									m_localNumber = messageParam1;
									registerWithGDS();
									}
								}
							
							else if( messageType.equalsIgnoreCase("globaladdrmaxh320intl") )									
								{
								if( messageParam1 != null )
									{
									m_preferredH320IntlSpeed = messageParam1;
									registerWithGDS();
									}
								}
							
							else if( messageType.equalsIgnoreCase("sysname") )									
								{
								registerWithGDS();
								}
							
							else if( messageType.equalsIgnoreCase("areacoderequired"))									
								{
								if( messageParam1 != null )
									{
									// Only the exact text "True" sets the flag. "true" or any
									// other value clears it.
									if(messageParam1.equals("True"))
										m_bAreaCodeRequired = true;
									else
										m_bAreaCodeRequired = false;
									
									// Both steps run: registration is refreshed first, then
									// entries are queried again.
									registerWithGDS();
									getEntriesFromGDS();
									}
								}
							
							else if( messageType.equalsIgnoreCase("dialrulegabalwaysdialcntrycode") )
								{
								if( messageParam1 != null )
									{
									// Same exact "True" test as for areacoderequired.
									if(messageParam1.equals("True"))
										m_bAlwaysUseCntryCodeForUSA = true;
									else
										m_bAlwaysUseCntryCodeForUSA = false;
									
									getEntriesFromGDS();
									}
								}
							
							else if( messageType.equalsIgnoreCase("isdninternalaccess") )										
								{
								// The value is only stored. No re-query or re-registration
								// follows.
								if( messageParam1 != null )
									{
									m_internationalCode = messageParam1;
									}
								}
							
							else if( messageType.equalsIgnoreCase("dialruledigitsinext") )
								{
								if(messageParam1 != null)
									{
									// A value that is not a decimal integer makes Integer.parseInt
									// throw NumberFormatException out of update, and
									// m_extensionLength keeps its old value.
									m_extensionLength = Integer.parseInt(messageParam1);
									}
								else
									{
									m_extensionLength = 0;
									}
								}
						
							else if(messageType.equalsIgnoreCase("language"))									
								{
								if( messageParam1 != null )
									{
									m_currentLanguage = messageParam1;
									
									// repopulate the entry list of the current category so the
									// UI shows the names in the new language.
									String currentCategory = DirectoryServiceManager.getInstance().getCurrentCategoryStr();
									DirectoryServiceManager.getInstance().populateEntryList(currentCategory, true);
									}
								}
							else if ((messageType.startsWith("answersinglecall")) || (messageType.startsWith("answermultipointcall")))
								{
								// Matched by prefix and case-sensitively, unlike the
								// equalsIgnoreCase tests above. Either auto-answer change
								// republishes presence to all servers.
								presenceChange();
								}
							}
						break;
					}
				}
			}
		}
	
	protected void setTotalGlobalDirectoryEntryCount(int value)
		{
		m_totalEntries = value;
		}
	 
	protected int getTotalGlobalDirectoryEntryCount()
		{
		return m_totalEntries;
		}
	 
	public void decrementTotalGlobalDirectoryEntryCount(int size)
		{
		// The count never goes below zero because a decrement larger than the count is ignored.
		// For example, 10 minus 4 gives 6, but 10 minus 12 leaves 10.
		if (m_totalEntries >= size)
			m_totalEntries = m_totalEntries - size;
		}
	
	public void incrementTotalGlobalDirectoryEntryCount(int size)
		{
			// No upper bound is checked, so int overflow would wrap.
			m_totalEntries = m_totalEntries + size;
		}
	 
	 protected void addCategory(int type)
		 {
		 switch (type)
			 {
			 case 3:
			 	DirectoryServiceManager.getInstance().addCategory(DirectoryServiceManager.getInstance().getCurrentGDSGroupName());
			 	break;
			 case 4:
			 	DirectoryServiceManager.getInstance().addCategory(DirectoryServiceManager.getInstance().getCurrentNortelGroupName());
			 	break;
			 case 5:
				 if(DirectoryServiceManager.getInstance().YAHOO_ENABLED)
				 	DirectoryServiceManager.getInstance().addCategory(DirectoryServiceManager.getInstance().getCurrentYahooGroupName());
			 	break;
			 case 6:
			 	DirectoryServiceManager.getInstance().addCategory(DirectoryServiceManager.getInstance().getCurrentMicrosoftLCSGroupName());
			 	break;
			 case 7:
			 	DirectoryServiceManager.getInstance().addCategory(DirectoryServiceManager.getInstance().getCurrentMSNGroupName());
			 	break;
			 }
		 // The count goes up even for a type not in the switch, and for type 5 while Yahoo is
		 // disabled. Each addCategory must therefore be matched by one removeCategory before
		 // subscriptions and configuration loading run again.
		 m_numberExtendedGlobalService++;
		 }
	 
	 protected void removeCategory(int type)
		 {
		 switch (type)
		 	{
			 case 3:
			 	DirectoryServiceManager.getInstance().deleteCategory(DirectoryServiceManager.getInstance().getCurrentGDSGroupName());
			 	break;
			 case 4:
			 	DirectoryServiceManager.getInstance().deleteCategory(DirectoryServiceManager.getInstance().getCurrentNortelGroupName());
			 	break;
			 case 5:
				 if(DirectoryServiceManager.getInstance().YAHOO_ENABLED)
				 	DirectoryServiceManager.getInstance().deleteCategory(DirectoryServiceManager.getInstance().getCurrentYahooGroupName());
			 	break;
			 case 6:
			 	DirectoryServiceManager.getInstance().deleteCategory(DirectoryServiceManager.getInstance().getCurrentMicrosoftLCSGroupName());
			 	break;
			 case 7:
			 	DirectoryServiceManager.getInstance().deleteCategory(DirectoryServiceManager.getInstance().getCurrentMSNGroupName());
			 	break;
			 }
		// The count stops at zero, so an extra removeCategory cannot push later counts negative.
		if (m_numberExtendedGlobalService > 0)
			m_numberExtendedGlobalService--;
		 }
	 
	 public int getInfoRetrievalState()
	 	{
		 return ms_iInfoRetrievalState;
	 	}
	 
	 public void setInfoRetrievalState(int state)
	 	{
		 ms_iInfoRetrievalState = state;
	 	}
	 
	 // Determines the presence to publish from the auto-answer settings. With no
	 // conference in progress the single call setting is used, otherwise the
	 // multipoint call setting. "DONOTDISTURB" is only reported to Rallavex GDS
	 // servers; Rallavex GDS servers not of type 2 get an empty presence.
	 public String getCurrentPresenceState(GlobalDirectoryServer gds)
	 	{
		 boolean bContinue = true;
		 if (gds != null)
		 	{
			 if (gds instanceof RallavexGDSServer)
				 {
				 // Only Rallavex servers of GDS type 2 get a presence. Other Rallavex servers get ""
				 // and skip the auto-answer check.
				 if (((RallavexGDSServer)gds).getGDSType() != 2)
					 {
					 bContinue = false;
					 m_currentPresence = "";
					 }
				 }
		 	}
		 if (bContinue)
			 {
			 String autoAnswer = null;
			 // Zero connections selects the single-call auto-answer setting. Any other count
			 // selects the multipoint setting.
			 int numberConnections = ConferenceStats.getInstance().amIConference();
			 if (numberConnections == 0)
			 	{
				 autoAnswer = getConfigVar("answersinglecall").toLowerCase();
				 // "Do_Not_Disturb" is matched in any case. Any other single-call setting
				 // publishes STR_PRESENCES[2].
				 if (autoAnswer.equalsIgnoreCase("Do_Not_Disturb"))
				 	{
					 if ((gds != null) && (gds instanceof RallavexGDSServer))
						 m_currentPresence = "DONOTDISTURB";
					 else
						 m_currentPresence = DirectoryConstList.STR_PRESENCES[5];
				 	}
				 else
					 m_currentPresence = DirectoryConstList.STR_PRESENCES[2];
			 	}
			 else
			 	{
				 // In a conference the default is STR_PRESENCES[5] for every server. Only Rallavex
				 // servers can be switched to "DONOTDISTURB".
				 m_currentPresence = DirectoryConstList.STR_PRESENCES[5];
				 autoAnswer = getConfigVar("answermultipointcall").toLowerCase();
				 if (autoAnswer.equalsIgnoreCase("Do_Not_Disturb") &&
						 (gds != null) && (gds instanceof RallavexGDSServer))
					 m_currentPresence = "DONOTDISTURB"; 
			 	}
			 }
		 // The result is also stored in m_currentPresence, so each call overwrites the value left
		 // by the previous server.
		 return m_currentPresence;
	 	}// end getCurrentPresenceState
	 
	 // Pushes the current presence state to the Rallavex GDS, Yahoo and
	 // Microsoft LCS servers.
	 public void presenceChange()
	 	{
		 RallavexGlobalDirectory rallavexGDS = (RallavexGlobalDirectory)DirectoryServiceManager.getInstance().getService(3);
		 String presence = null;
		 if (rallavexGDS != null)
			 {
			 PVector serverList = rallavexGDS.getServerList();
			 if (serverList.size() > 0)
			 	{	
				 RallavexGDSServer gds = null;
				 for (int j=0; j<serverList.size(); j++)
				 	{
					 gds = (RallavexGDSServer)serverList.get(j);
					 if (gds != null)
					 	{
						 // Computed per server because the result depends on each server's GDS
						 // type.
						 presence = getCurrentPresenceState(gds);
						 gds.setPresence(presence);
					 	}
				 	}//end for loop
			 	}// end if serverList.size() > 0
		 }// end if (rallavexGDS != null)
		 
		 //YAHOO presence change
		 if(DirectoryServiceManager.getInstance().YAHOO_ENABLED)
			 {
			 YahooGlobalDirectory yahooDirectory = (YahooGlobalDirectory)DirectoryServiceManager.getInstance().getService(5);
			 if (yahooDirectory != null)
			 	{
				 YahooServer yahoo = yahooDirectory.getYahooServer();
				 if (yahoo != null)
				 	{
					 // Passing null takes the non-Rallavex path, so Yahoo and LCS never receive
					 // "DONOTDISTURB".
					 presence = getCurrentPresenceState(null);
					 yahoo.setPresence(presence);
				 	}
			 	}// end if yahooDirectory != null
			 }//end yahoo
		 
		 //Microsoft LCS presence change
		 MicrosoftLCSGlobalDirectory microsoftLCSDirectory = (MicrosoftLCSGlobalDirectory)DirectoryServiceManager.getInstance().getService(6);
		 if (microsoftLCSDirectory != null)
		 	{
			 MicrosoftLCSServer microsoftLCS = microsoftLCSDirectory.getMicrosoftLCSServer();
			 if (microsoftLCS != null)
			 	{
				 presence = getCurrentPresenceState(null);
				 microsoftLCS.setPresence(presence);
			 	}
		 	}
	 	}// end presenceChange

	 
	 /**
	  * A PVector filled entirely in the constructor from one server's global list, holding the
	  * entries that pass the name filter and the presence rules.
	  */
	 protected class GlobalDirectoryList extends PVector {
    	/**
    	 * Constructor which creates a vector of the GlobalDirectoryEntry objects of the server's
    	 * global list whose names contain a word starting with the filterString parameter.
    	 */
    	public GlobalDirectoryList(GlobalDirectory owner, GlobalDirectoryServer gds, String filterString) {

        if(null != gds) {
        	String strName = null;
        	String strToken = null;
        	StringTokenizer tokenizer = null;
            GlobalDirectoryEntry de = null;
            PHashtable globalList = gds
					.getGlobalList();
			if (globalList != null && !globalList.isEmpty())
				{
				Enumeration e = globalList.elements();
				if (e != null)
					{
					DirectoryService ds = null;
					// ds stays null for any other server type, and for a YahooServer while
					// YAHOO_ENABLED is false. addDisplayableElements then adds the entry with no
					// presence check.
					if (gds instanceof YahooServer)
						{
						if(DirectoryServiceManager.getInstance().YAHOO_ENABLED)
							ds = DirectoryServiceManager.getInstance().getService(5);
						}
					else if (gds instanceof MicrosoftLCSServer)
						{
						ds = DirectoryServiceManager.getInstance().getService(6);
						}
					while(e.hasMoreElements()) 
						{
						de = (GlobalDirectoryEntry)e.nextElement();
						if(null != de) 
							{
							strName = de.getName();
							if((null != strName) && strName.length() > 0)
								{
								// A null or empty filter adds every entry with a non-empty name.
								// Entries without a name are never listed.
								if((null != filterString) && (filterString.length() > 0))
									{
									//try a more thorough search to find secondary matches
									filterString = filterString.toLowerCase();
									// Names are lowercased and split on spaces and punctuation,
									// and the filter must start one of the pieces. For example,
									// "smith-jones, ann" with filter "jo" matches on "jones", but
									// "nes" matches nothing. The break keeps an entry from being
									// added twice.
									tokenizer = new StringTokenizer(strName.toLowerCase()," ~`!@#$%^&*()-_=+[]{}\\|;:'\",.<>/?" );
									while( tokenizer.hasMoreTokens() )
										{
										strToken = tokenizer.nextToken();
										if(strToken.startsWith(filterString))
											{
											addDisplayableElements(de, ds);
											break;
											}
										}
									}
								else
									addDisplayableElements(de, ds);          	
								}
							}
						}
					}
				}
			  }
    	}
    	
    	private void addDisplayableElements (DirectoryEntry de, DirectoryService ds)
    	 	{
    		if (de != null)
    			{
    			if (ds != null)
    				{
	    			if (ds instanceof YahooGlobalDirectory)
						{
						if(DirectoryServiceManager.getInstance().YAHOO_ENABLED)
							{
				    		boolean bAdd = true;
	    			
		    				// Yahoo and LCS entries without a presence are never listed. Entries
		    				// whose presence equals STR_PRESENCES[0], ignoring case, are hidden
		    				// unless the service's show-offline setting is on.
		    				if ((de.getPresence() != null) && (de.getPresence().length() > 0))
		    					{
		    					boolean bShowOfflineBuddies = ((YahooGlobalDirectory)ds).showOfflineBuddyConfigVal();
		    					if (!bShowOfflineBuddies && de.getPresence().equalsIgnoreCase(DirectoryConstList.STR_PRESENCES[0]))
		    				   		bAdd = false;
		    					if (bAdd)
		    						addElement(de);
		    					}
								}
						}
    				else if (ds instanceof MicrosoftLCSGlobalDirectory)
						{
						boolean bAdd = true;
						if ((de.getPresence() != null) && (de.getPresence().length() > 0))
							{
							boolean bShowOfflineBuddies = ((MicrosoftLCSGlobalDirectory)ds).showOfflineBuddyConfigVal();
		    				if (!bShowOfflineBuddies && de.getPresence().equalsIgnoreCase(DirectoryConstList.STR_PRESENCES[0])) 
		    					bAdd = false;
		    				if (bAdd)
		    					addElement(de);
							}
						}
    				}
    			else
    				//not any of the instantiable extended directory services
    				addElement(de);		
    			}
    	 	}
    } // end class GlobalDirectoryList

}// end class GlobalDirectory
