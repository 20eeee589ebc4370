package rallavex.api;

import rallavex.configuration.Configuration;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.FeatureSet;
import rallavex.constants.SystemType;
import rallavex.interfaces.IAPISessionManager;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.PHashtable;
import rallavex.util.trace.Trace;

/**
 * Manages instances of APIClient
 */
public final class ClientManager implements IMessageListener, IAPISessionManager {
	// contants
	/**inidicates the serial API*/
	public static final String SERIAL_API_CLIENT	= "SerialAPI";
	/**Misc client command key for APIClient hash of clients*/
	public static final String MISC_CLIENT			= "miscclient";		// device-independent client.
	/**Control key for APIClient hash of clients*/
	public static final String CONTROL				= "Control";		// native access client ("Control")
	/**number of API clients*/
	public static final int API_CLIENT_COUNT	= 6;	// initial capacity of the client table

	public static final int MAX_SESSIONS = 256;

	// member vars
	private static ClientManager ms_instance = null;
	/**
	 * Keys are mixed: String names for fixed clients (MISC_CLIENT, "POINTMAKER") and Integer ids
	 * for sessions. A String key never equals an Integer key, so names and session ids cannot
	 * collide.
	 */
	private PHashtable m_hashClients = new PHashtable( API_CLIENT_COUNT );

	/**
	 * private instance creation. Only used internally from getInstance
	 * @see #getInstance
	 */
	private synchronized static void createInstance() {
		// Checked again under the class lock so that two threads that both saw null in getInstance
		// still create only one instance.
		if( null == ms_instance ) {
			ms_instance = new ClientManager();
			// init() runs only after ms_instance is assigned, because init registers ms_instance
			// with InterfaceStore; running it earlier would register null.
			ms_instance.init();
		}
	}

	/**
	 * getInstance singleton accessor
	 * @return ClientManager instance
	 */
	public static ClientManager getInstance(){
		if( null == ms_instance ) {
			createInstance();
		}
		return ms_instance;
	}


	/**
	 * Initializes the client manager. Called once at startup.
	 */
	public void init(){
		InterfaceStore.getInstance().set("IAPISessionManager", ms_instance);

 		NativeAccess.sendMessage(20200);

		//
		// Add the 'special' clients...
		//
		ConfigurationManager cfgManager = ConfigurationManager.getInstance();
		int nMaxSerialPorts = FeatureSet.getNumSerialPorts();
		// on these system types the serial port numbering starts at 2
		int startPort = 0;
		if( SystemType.getType() == 16 ||
			SystemType.getType() == 15 ||
			SystemType.getType() == 17 ||
			SystemType.getType() == 18 ||
			SystemType.getType() == 20 ||
			SystemType.getType() == 21 ||
			SystemType.getType() == 22 ||
			SystemType.getType() == 23 ||
			SystemType.getType() == 24 ||
			SystemType.getType() == 25 ||
			SystemType.getType() == 26 ) {
				startPort = 2;
		}
		// startPort shifts the range but not its length. Example: with 2 ports on the listed
		// types, config indexes 2 and 3 are checked instead of 0 and 1.
		for(int i=startPort; i<(startPort + nMaxSerialPorts); i++) {
			String sMode = cfgManager.getConfigVar("rs232controlpass", i);
			if( sMode.equalsIgnoreCase("POINTMAKER") ) {
				Trace.traceDebug("addPointmakerClient("+i+")");
				addPointmakerClient(i);
			}
			else if( sMode.equalsIgnoreCase("CONTROL") ) {
				addSerialClient(i - startPort);
			}
		}

		APIClient miscClient	= new MiscClient( MISC_CLIENT );
		miscClient.init();
		addClient( MISC_CLIENT, miscClient );

		// register config-var listeners
		MessageRegistrar registrar = MessageRegistrar.getInstance();
		registrar.subscribeConfigUpdate( "rs232controlpass", this );	// for specific serial port
		registrar.subscribeConfigUpdate( "rs232controlpass1", this );	// for specific serial port
		registrar.subscribeConfigUpdate( "rs232controlpass2", this );	// for specific serial port
	}


    /**
     * called when some monitored configuration gets updated.
     */
	public void update(Message msg){
		// Only messages with identifier 19 are handled. Parameter 0 is the config var name and
		// parameter 1 is its new value.
		if(msg.getIdentifier() == 19){
			String sVarName = msg.parameterAt(0);
			if(sVarName.startsWith( "rs232controlpass" )) {
				String sVarValue = msg.parameterAt(1);
				int nPort = Configuration.getVarIndex(sVarName);
				if( sVarValue.equalsIgnoreCase("POINTMAKER") ) {
					addPointmakerClient(nPort);
				} else {
					// Any value other than POINTMAKER, in any case, removes the client, but only
					// when it is bound to this port.
					removePointmakerClient(nPort);
				}
			}
		}
	}


	/**
	 * Returns a specified client. Do not hang on to a reference to an IAPIClient obtained from the Client
	 * manager - always get a client using the provided method and discard it after use.
	 * @param sName the shortname of the client to retrieve
	 * @return an instance of APIClient
	 * @see rallavex.api.ClientManager#SERIAL_API_CLIENT
	 */
	public IAPIClient getClient(String sName){
		return (IAPIClient) m_hashClients.get( sName );
	}


	/**
	 * Removes a client from the list
	 * @param sName the shortname (SERIAL_API_CLIENT, MISC_CLIENT, etc.) of the client to remove
	 * @return Reference to the removed client or null if not found
	 * @see rallavex.api.ClientManager#SERIAL_API_CLIENT
	 */
	public IAPIClient removeClient(String sName)
	{
		return (IAPIClient) m_hashClients.remove(sName);
	}


  /**
   * Adds a client to the list.
   * @param sName The name of the client to add
   * @param apiClient A reference to the client to register
   */
  public void addClient(String sName, IAPIClient apiClient)
  {
    m_hashClients.put(sName, apiClient);
  }


    /**
     * checks that the session (client) id falls within the legal range for session ids (int numerical type)
     * @param session to check.
     * @return boolean valid range
     */
    private static boolean validSessionRange( int session ) {
		// Valid ids are 0 through 255 inclusive.
		return session < MAX_SESSIONS && session > -1;
	}


      /**
     * Request to create and to register a new session (client).
     * @param type the type of client to create
	 * @param session id (int as Integer object)
     * @return boolean indicating if a client was created and registered for the session.
     */
    public boolean createSession(
		String type,
		Integer session
	){
        Trace.traceDebug( this, new StringBuffer().append("createSession(type: ").append(type).append(" sess: ").append(session.toString() ).toString() );
	  	boolean rc = false;
        // Type names match in any case. Any other type creates nothing and returns false.
        if( type.equalsIgnoreCase( "api" ) ||
            type.equalsIgnoreCase( "api-serial" ) ||
            type.equalsIgnoreCase( "telnet" ) ||
            type.equalsIgnoreCase( "api-mem" ) ) {
            	TelnetClient client = new TelnetClient( type, session );
	  			if( null != client ) {
	  				// Keyed by the Integer session id. An existing client under the same id is
	  				// replaced without being reset.
	  				m_hashClients.put( session, client );
	  				rc = true;
					if( null != client ) {
						if( client instanceof APIClient ) {
							// Autoexec commands run only for "api" and "api-serial" sessions.
							if( !type.equalsIgnoreCase( "api-mem" ) &&
			  					!type.equalsIgnoreCase( "telnet" ) ) {
								client.runAutoExecCommands(); // perform any client-dependant setup
							}
						}
					}
	  			}
		}
		return rc;
    }


    /**
     * Session creation by fixed name; not supported.
     * @param type the type of client to create
	 * @param session id (int as Integer object)
	 * @param fixedName fixed name of the session
     * @return always false
     */
    public boolean createSession(
		String type,
		Integer session,
		String fixedName
	){
		return false;
	}


    /**
     * Request to cleanly un-register and destroy a session (client).
     * Note: must be a client type supported for creation (in createSession)
     * @param session id (int as Integer object)
     * @return always false
     */
    public boolean deleteSession( Integer session ) {
        boolean rc = false;
		// The session is removed from the table first, so routeToSession and isKnownSession no
		// longer see it. The client is then unregistered and its async handlers are dropped before
		// reset.
		APIClient client = (APIClient) m_hashClients.remove(session);
		if( null != client ) {
			 APIManager.getInstance().unregisterListener( client );
			 NotificationCmd.cleanupAnyAsyncHandlers( client );
			 client.reset();
		}
		return rc;
	}


    /**
     * Session deletion by fixed name; not supported.
     * @param fixedName fixed name of the session
     * @return always false
     */
    public boolean deleteSession( String fixedName )
	{
		return false;
	}


    /**
     * Opaquely route a command to a specific session-based client
     * @param session id (int as Integer object)
     * @param parms The commands to be processed
     * @return the client's results, or null if the session is unknown
     */
    public Object[] routeToSession( Integer session, Object[] parms, long time )
	{
        Object[] rc = null;
		APIClient client = (APIClient)m_hashClients.get( session );
		if( null != client ) {
			client.processNativeCmd( parms, time );
			rc = client.getResults();
		}
		return rc;
    }

    /**
     * Indicate whether the given session is known.
     * @param session id (int as Integer object)
     * @return boolean result indicating if the given session id is known
     */
    public boolean isKnownSession( Integer session )
	{
        boolean rc = false;
        rc = (null != m_hashClients.get( session ));
		return rc;
    }


	/**
	 * Normalize a session id into a 2-digit hexidecimal
	 * representation. Preceded by 0 if less than 16
	 * @param sid integer to represent as a hex string
	 * @return the string representation of the hex value of the integer, or null if out of range
	 */
	static String getNormalizedSessionString( int sid ) {
		String rc = null;
		if( validSessionRange( sid ) ) {
			// Lower-case hex, padded to two digits. Example: 5 -> "0" + "5" = "05"; 200 -> "0c8",
			// trimmed to "c8". Ids outside 0..255 give null.
			rc = new StringBuffer().append("0").append( Integer.toHexString( sid ) ).toString();
			if( sid > 15 ) {
				rc = rc.substring( 1 );	// 2-digit hex
			}
		}
		return rc;
	}


	/**
	 * Only one Pointmaker client exists at a time, under the fixed name "POINTMAKER". A request
	 * for another port while one is registered is ignored, so the first port asked for wins.
	 */
	private void addPointmakerClient(int port)
	{
		if( null == getClient("POINTMAKER") ) {
			PointmakerClient pmClient	= new PointmakerClient("POINTMAKER");
			pmClient.init();
			addClient("POINTMAKER", pmClient);
			// The port is set after registration and before the autoexec commands, so it is
			// already known when they run.
			pmClient.setPort(port);
			pmClient.runAutoExecCommands(); // perform any client-dependant setup
		}
	}

	/**
	 * An API client for serial port nPort (0..2) in control mode, named SERIAL_API_CLIENT + nPort.
	 */
	private void addSerialClient(int nPort)
	{
		String sName = SERIAL_API_CLIENT + nPort;
		if( null == getClient(sName) ) {
			RS232Client client = new RS232Client(sName, nPort);
			client.init();
			addClient(sName, client);
			client.runAutoExecCommands();
		}
	}

	private void removePointmakerClient(int nPort)
	{
		IAPIClient client = getClient("POINTMAKER");
		if (null != client) {

			// A change on a port other than the one the client is bound to leaves the client in
			// place.
			if(client instanceof PointmakerClient &&
			   ((PointmakerClient)client).getPort() == nPort) {
				removeClient("POINTMAKER");
				// The client leaves the table before it is unregistered and reset, the same order
				// deleteSession uses.
				APIManager.getInstance().unregisterListener(client);
				((APIClient)client).reset();
			}
		}
	}


}
