package rallavex.directory.global;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Calendar;
import java.util.NoSuchElementException;
import java.util.Vector;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SystemConstraint;
import rallavex.constants.SystemSetting;
import rallavex.directory.DirectoryConstList;
import rallavex.directory.DirectoryEntry;
import rallavex.directory.DirectoryService;
import rallavex.directory.DirectoryServiceManager;
import rallavex.nativeaccess.NotificationToParse;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

public final class GlobalDirectoryThread extends Thread {
	/**
	 * These are the request types for PC to server communication
	 */
	private static final int RFS_PVAL = 0; // request for service type
	private static final int RFS_SITEREG = 1; // request for service type
	private static final int RFS_GET = 2; // request for service type
	private static final int RFS_PREV = 3; // request for service type
	private static final int RFS_NEXT = 4; // request for service type
	private static final int RFS_STAT = 5; // request for service type
	private static final int RFS_ADSRCH = 6; // request for service type
	private static final int RFS_NMSRCH = 7; // request for service type
	private static final int RFS_BSRCH = 8; // request for service type
	private static final int RFS_GETSITE = 9; // request for service type
	private static final int RFS_RECONNECT = 10; // request for service type
	private static final int RFS_UNREGISTER = 11; // request for service type
	private static final int RFS_GETALL = 12; // request for service type
	private static final int RFS_GETCHANGES = 13; // request for service type
	private static final int RFS_WRITEBACKUPFILE = 14; // request for service
	private static final int RFS_POPULATEFROMBACKUP = 15; // request for service

	/**
	 * Indexed by the RFS_ constants, so the order must match them. An argument is appended
	 * straight after the keyword, which is why most keywords end in a space.
	 */
	private static final String REQUESTS[] = { "PVAL ", "SITEREG ", "GET ",
			"PREV ", "NEXT ", "STAT ", "ADSRCH ", "NMSRCH ", "BSRCH ",
			"GETSITE ", "RECONNECT", "UNREGISTER", "GETALL ", "GETCHANGES ",
			"WRITEBACKUPFILE", "POPULATEFROMBACKUP" };

	/**
	 * Responses from a GDS server
	 */
	private static final String RESP_AUTHORIZED = "AUTHORIZED";
	private static final String RESP_NOT_AUTHORIZED = "INVALID";
	/**
	 * registerNormal accepts any reply that contains this text.
	 */
	private static final String RESP_REG_CONFIRM = "REGCONFIRM/2"; // REGCONFIRM/[GDS VERSION]
	private static final String RESP_MATCH = "MATCH";
	private static final String RESP_NOMATCH = "NOMATCH";
	/**
	 * dispatch tests whether this starts with the trimmed reply, so a reply of "a", "ac" or an
	 * empty line also passes.
	 */
	private static final String RESP_STATUS = "ack";

	/**
	 * GDS server's tag to mark the end of block.
	 */
	private static final String GDS_EOB_TAG = "eob:";
	/**
	 * GDS server's tag to mark the time stamp in the GDS list
	 */
	private static final String GDS_TIMESTAMP = "timestamp:";
	/** GDS server's tag to mark the list of instructions */
	private static final String GDS_INSTRUCT = "instruct";
	/** GDS server's getall request */
	private static final String GDS_GETALL_INSTRUCT = "GETALL";
	/** Token for breaking GDS server response */
	private static final char ATTRB_TOKEN = '\\';

	private static boolean ms_bWaitTillBoot = true;

	/**
	 * True only while unRegister sends its final SITEREG, so getRegistrationString reports
	 * register-on-power-up as NO.
	 */
	private static boolean ms_bUnRegister = false;

	/** Indicates whether the thread is currently running */
	private boolean m_bRun = false;

	/**
	 * Set by getCachedEntryStrings when the cache changed the file contents. updateBackupFile
	 * rewrites only while it is set and always clears it afterwards.
	 */
	private boolean m_bRewrite = false;

	/**
	 * First line of the last backup file read, the URL it was written for. It is compared with a
	 * server's URL to decide whether the file belongs to that server.
	 */
	private static String ms_gabServerName = null;

	private static DirectoryService ms_globalDirectoryService = null;

	private static GlobalDirectoryThread ms_instance = null;

	/**
	 * Current server which thread is serving
	 */
	private int m_currentServerID = 0;

	/**
	 * The maximum number of times an attempt for retrying is made after
	 * connection failure.
	 */
	private static final int MAX_NUM_FAILURE = 3;

	/**
	 * The maximum amount of time a query for global directory is made before a
	 * timeout.
	 */
	private static final int SOCKET_IO_TIME = 30000;

	/** The port number to connect to for GDS server */
	private static final int PORT = 3601;

	/** The maximum sized batch that will be accepted from the GDS server */
	private static final int BATCHSIZE = 5000;

	/** List of pending requests */
	private Vector m_requestQueue = new Vector();

	/** vector containing cached global directory entries */
	private PVector m_vCachedEntryList = new PVector();

	/** Maximum number of cached entries required to update backup file */
	public static final int MAX_CACHED_ENTRY_SIZE = 200;

	private static int ms_iBackupFileUpdateCount = 0;

	/**
	 * Splits a record on backslashes for getGDSId. It is reset for each record, so calls must not
	 * interleave.
	 */
	NotificationToParse m_rp = new NotificationToParse(new byte[1],
			new byte[] { (byte) ATTRB_TOKEN });

	/**
	 * An inner class to represent each unit of work. Each piece of work will be
	 * stored in a Vector in this thread and then the jobs will be picked off by
	 * this thread.
	 */
	private class RequestForService {
		/** request type. One of those defined with the RFS_ definitions. */
		private int m_type = -1;
		/** Actual request string */
		private String m_request = null;
		/** GDS server the request is for */
		private RallavexGDSServer m_gdc = null;

		/**
		 * The type selects the handler in dispatch(). The request string is what gets sent, and
		 * post() uses it together with the server URL to drop duplicates.
		 */
		public RequestForService(int type, String request,
				RallavexGDSServer gds) {
			m_type = type;
			m_request = request;
			m_gdc = gds;
		}
	}

	private static final boolean DEBUG_OUTPUT = false;

	private static final boolean DEBUG_STATE_OUTPUT = false;

	/**
	 * The thread starts at construction, so getInstance() returns it already running. run() first
	 * waits up to 5 s for the system to come up.
	 */
	protected GlobalDirectoryThread() {
		super("GDS Thread");
		start();
	}

	/**
	 * Returns a static instance of this class.
	 * 
	 * @return GlobalDirectoryThread
	 */
	public synchronized static GlobalDirectoryThread getInstance() {
		if (ms_instance == null)
			ms_instance = new GlobalDirectoryThread();

		return ms_instance;
	}

	/**
	 * Missing values come back as "", so callers can use equals() and length() without null
	 * checks.
	 */
	private static final String getConfigVar(String config) {
		String rtrn = ConfigurationManager.getInstance().getConfigVar(config);
		if (rtrn != null)
			return rtrn;
		else
			return "";
	}

	/**
	 * Does not wake the thread; a later post() or setWorking() does.
	 */
	public void setGlobalService(DirectoryService ds) {
		ms_globalDirectoryService = ds;
	}

	/**
	 * While running embedded with the LAN port inactive, load the GAB list
	 * from the backup file for every enabled server that has no list yet.
	 */
	private void setListFromFile() {
		// Called from run() before the service may be set, hence the null check ahead of the cast.
		if (SystemConstraint.checkRunningEmbedded()		 					
				&& !SystemSetting.isLANPortActive()
				&& ( ms_globalDirectoryService !=null)   // need to check here at boot        
        && (((RallavexGlobalDirectory)ms_globalDirectoryService).isGDSBackupEnabled())) {                                       
          		
			int cnt=0;
			int size = ((RallavexGlobalDirectory)ms_globalDirectoryService).getServerListSize();
			RallavexGDSServer gds=null;
          while (size !=cnt) {          
            gds = ((RallavexGlobalDirectory)ms_globalDirectoryService).getServer(cnt);
            if(gds!=null&& gds.isEnabled()) {
            	if(!gds.isGlobalListPopulatedFromBackup()){
            		currentStateTrace("setListFromFile",gds);
            		// Loads only into an empty list, so polling every second does not load the
            		// file again.
            		if(gds.getGlobalList()==null||gds.getGlobalList().size()==0){
            		  Trace.traceInfo(this,"setListFromFile() : Calling populateListFromFile()");          			
            			populateListFromFile(gds);
            		}
            	}
            }cnt++;
          }
		}
	}

	/**
	 * Override the base's run method to perform multi-threaded processing. If
	 * there is no request for this thread, it will wait for one.
	 */
	public void run() {
		String reason = null;
		RallavexGDSServer gds = null;
		setPriority(Thread.MIN_PRIORITY);
		yield();
		reason = "Waiting for the system to come up.";
		goToWaitState(null, reason, 5000);
		while (true) {
			// in case of embedded, check for lan port only.
			if (SystemConstraint.checkRunningEmbedded()
					&& !SystemSetting.isLANPortActive()) {
				// Load the list from the backup file while the LAN port is down.
				setListFromFile();
				// Polls once a second until the LAN port is active; setWorking() can end the wait
				// early.
				reason = "Waiting for lan port to become active.";
				goToWaitState(null, reason, 1000);
				continue;
			}

			if (!m_bRun) {
				reason = "Waiting for m_bRun to become true.";
				// wait() with no limit; only post() or setWorking() wakes it.
				synchronized (this) {
					if (!m_bRun)
						goToWaitState(null, reason, -1);
				}
			}
			while (m_bRun) {
				if (ms_globalDirectoryService == null) {
					reason = "Waiting for ms_globalDirectoryService to have a value.";
					goToWaitState(null, reason, -1);
					continue;
				}

				// When the index is past the end of the list, gds keeps the server from the
				// previous pass, or null on the first.
				if (m_currentServerID < ((RallavexGlobalDirectory) ms_globalDirectoryService)
						.getServerListSize()) {
					gds = ((RallavexGlobalDirectory) ms_globalDirectoryService)
							.getServer(m_currentServerID);
				}
				if (gds != null) {
					Trace.traceInfo(this,"run() : Server = "+gds.getServerUrl() + ", state = "
							+ gds.getCurrentState()
							+ " isEnabled = " + gds.isEnabled()
							+ " isServerWaiting = " + gds.isServerWaiting());
						
					// States used here: 0 not connected, 1 connected, 2 logged on, 3 registered, 4
					// list received; -1 is treated like 0.
					if (gds.isEnabled() && isGDSDisplayEnabled()
							&& !gds.isServerWaiting()) {
						currentStateTrace("run", gds);
						int errorCode = 0;
						switch (gds.getCurrentState()) {
						case 0: // not connected
						case 1: // connected
						case 2: // logged on
							errorCode = reconnect(gds);
							// reconnect runs the handshake only for states 0 and -1. For states 1
							// and 2 it returns 1 without doing anything, so only a fresh
							// registration returning 3 fetches entries here.
							if (errorCode == 3) {
								getGlobalEntries(gds);
							}
							break;

						case 3: // registered
							getGlobalEntries(gds);
							break;
						default:
							break;
						}
					}
				}
				// Any Throwable ends this pass. The outer loop restarts from the LAN check with
				// m_bRun unchanged.
				try {
					if (m_requestQueue.size() == 0) {
						synchronized (this) {
							if (m_requestQueue.size() == 0)
								goToWaitState(gds, reason, -1);
						}
					} else {
						printRequestQueue();
						// A server still in its reconnect wait is not served. setNextServer picks
						// another server with queued requests, or the thread waits.
						if (!gds.isServerWaiting()) {
							dispatch();
							if (gds.getGDSInstructions() != null)
								dispatchGDSInstructions(gds);
						} else
							setNextServer(gds);
					}
				} catch (Throwable e) {
					// in case java.lang.OutOfMemoryError
					Trace.traceError(this,
							"run() : exception occured = " + e.getMessage());
					break;
				}
			} // end of while (m_bRun)
		} // end of while (true)

	}

	private void printRequestQueue() {
	}
	
	/**
	 * Reaching the registered state clears the failure count. The first get() goes out only once
	 * while isGetCalled stays set.
	 */
	private void getGlobalEntries(RallavexGDSServer gds) {
		if(gds != null && gds.isEnabled()){
			gds.setFailureCount(0);
			if(!gds.isGetCalled()){
				gds.setGetCalled(true);
				get(gds);
			}
		}
	}
	
	private void setNextServer(RallavexGDSServer gds) {
		boolean foundServerTobeServed = false;
		if (m_requestQueue.size() == 0) {
			String reason = "Waiting on request que.";
			synchronized (this) {
				if (m_requestQueue.size() == 0)
					goToWaitState(gds, reason, -1);
			}
		} else if (gds != null && gds.isEnabled() && isGDSDisplayEnabled()) {
			Trace.traceInfo(this, "setNextServer() : " + gds.getServerUrl()
					+ " is server waiting? " + gds.isServerWaiting()
					+ " state = " + gds.getCurrentState());
			if (ms_globalDirectoryService != null && gds.isServerWaiting()) {
				int serverListSize = ((RallavexGlobalDirectory) ms_globalDirectoryService)
						.getServerListSize();
				int thisGDSServerId = gds.getServerId();
				RallavexGDSServer gdsServer = null;
				int serverId = 0;
				RequestForService currentRequestsInQueue = null;
				// The outer loop is not left on a match, so the last matching server in list order
				// is chosen.
				for (serverId = 0; serverId < serverListSize; serverId++) {
					gdsServer = ((RallavexGlobalDirectory) ms_globalDirectoryService)
							.getServer(serverId);
					if (thisGDSServerId != gdsServer.getServerId()) {
						if (!gdsServer.isServerWaiting()) {
							for (int i = 0; i < m_requestQueue.size(); i++) {
								currentRequestsInQueue = (RequestForService) m_requestQueue
										.elementAt(i);
								if (currentRequestsInQueue.m_gdc.getServerId() == gdsServer
										.getServerId()) {
									Trace.traceInfo(this,
										"setNextServer() : will now serve "+ gdsServer.getServerUrl());
									m_currentServerID = serverId;
									foundServerTobeServed = true;
									break;
								}
							}
						}
					}
				}
			}
		}
		if (!foundServerTobeServed) {
			String reason = "Waiting on request que.";
			goToWaitState(gds, reason, -1);
		}
	}

	/**
	 * waitTime of 0 or less waits until notified. The gds and reason arguments are not used, and
	 * an interrupt is only logged, after which the caller goes on.
	 */
	private void goToWaitState(RallavexGDSServer gds, String reason, int waitTime) {
		try {
			synchronized (this) {
				// Note: must be openned by the same object as wait
				if (waitTime > 0) {
					wait(waitTime);
				} else {
					wait();
				}
			}
		} catch (InterruptedException ie) {
			Trace.traceError(
					this,
						"goToWaitState() : InterruptedException occured = " + ie.toString());
		}
	}

	private void setGetAllValue(RallavexGDSServer gds){
		if(gds != null){
			currentStateTrace("setGetAllValue", gds);
			if(gds.getGlobalList() != null){
				if(gds.getGlobalList().size() > 0){
					gds.setGetAllValue(true);
				}
				else{
					gds.setGetAllValue(false);
				}
			}
			else
				gds.setGetAllValue(false);			
		}
	}
	
	/**
	 * Returns -1 when the server or the display is disabled, 1 when the state was not 0 or -1, 0
	 * on failure and 3 or more once registered. connect, login and register each run only when the
	 * step before returned its expected code.
	 */
	private int  reconnect(final RallavexGDSServer gds) {
		int errorCode = 1;
		if (gds != null && gds.isEnabled() && isGDSDisplayEnabled()) {
			currentStateTrace("reconnect", gds);
			
			if (gds.getCurrentState() == 0
					|| gds.getCurrentState() == -1) {
				try {
					long currentTime = 0;
					final Calendar cal = Calendar.getInstance();
					errorCode = connect(gds);

					if (errorCode == 1) {
						// send login and password
						errorCode = login(gds);
					}

					if (errorCode == 2)
						errorCode = register(gds);
					// cal was created before connect() ran, and a Calendar keeps the time it was
					// created with, so this is the moment the attempt started, not when
					// registration finished.
					currentTime = cal.getTime().getTime();
					if (errorCode >= 3) {
						// Only the first registration seeds the status time and sends an empty
						// STAT. Later reconnects keep the earlier times.
						if (gds.getLastStatusUpdateTime() == 0){
							gds.setLastStatusUpdateTime(currentTime);
							stat(gds, "");
						}
						
						if (gds.getLastListUpdateTime() == 0){							
							gds.setLastListUpdateTime(currentTime);
						}
						
						// Clearing the wait flags lets run() and setNextServer serve this server
						// again.
						gds.setServerWaitingToConnect(false);
						gds.setLastConnectionAttempt(0);
						gds.setReconnectWaitTime(0);
						get(gds);
					} else {
						errorCode = 0;
						handleError(gds);
						// Falls back to the backup file; it loads only when the in-memory list is
						// empty.
						populateListFromFile(gds);						
					}
				} catch (Exception e) {
					errorCode = 0;
					handleError(gds);
					
				}
			}
		} else {
			errorCode = -1;
		}
		return errorCode;
	}

	/**
	 * In this routine, a connection to GDS is established through an I/O
	 * connection.
	 */
	private int connect(RallavexGDSServer gds) throws SocketException {
		// Returns 1 and sets state 1 on success, 0 otherwise. It acts only in state 0 or -1. A
		// stored socket is reused with the streams already kept on gds; new streams are made only
		// for a new socket.
		int rtrn = 0;

		if (!SystemSetting.isConnectedToLAN() || gds == null || !gds.isEnabled() || !isGDSDisplayEnabled()) {
			return rtrn;
		} else if (gds != null
				&& ((gds.getCurrentState() != 0) && (gds
						.getCurrentState() != -1))) {
			return rtrn;
		}
		Socket socket = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;

		String host = gds.getServerUrl();
		try {
			currentStateTrace("connect", gds);
			if (host.length() > 0) {
				boolean newSocket = false; // socket is created first time or
											// not
				socket = gds.getSocket(); // get the socket info from global
											// class global server

				// if socket is null, then initialize global server, with port
				// and host
				if (socket == null) {
					currentStateTrace("connect", gds);
					if(host.length() > 0){
						newSocket = true;
						// The socket connects while being constructed; the timeout set below
						// applies to reads only.
						socket = new Socket(host, PORT);
					}
				}
				// if socket is not null, then create input and out put streams
				// for it,
				if (socket != null) {
					if (newSocket) {
						Trace.traceInfo(this,"connect() : Socket created. socket = "+ socket);
						// 30000 ms also becomes the deadline that receiveString checks by hand.
						socket.setSoTimeout(SOCKET_IO_TIME);
						inputStream = new BufferedInputStream(
								socket.getInputStream());
						outputStream = new BufferedOutputStream(
								socket.getOutputStream());
						gds.setSocket(socket);
						gds.setInputStream(inputStream);
						gds.setOutputStream(outputStream);
					}
					gds.setCurrentState(1);
					rtrn = 1;
				}
			} else {
				Trace.traceError(this, "connect() : Socket create error.");
				gds.setCurrentState(0);
			}
		} catch (BindException e0) {
			Trace.traceError(this,
					"connect() : BindException occured: socket = " + socket
							+ " " + e0.toString());
			gds.setCurrentState(0);
		} catch (NoRouteToHostException e1) {
			Trace.traceError(this,
					"connect() : NoRouteToHostException occured: socket = "
							+ socket + " " + e1.toString());
			gds.setCurrentState(0);
		} catch (SocketException e2) {
			Trace.traceError(this,
					"connect() : Socket Exception occured: socket = " + socket
							+ " " + e2.toString());
			gds.setCurrentState(0);
		} catch (IOException e) {
			Trace.traceError(this,
					"connect() : IOException occured 4: " + e.toString());
			gds.setCurrentState(0);
		}
		return rtrn;
	}

	
	/**
	 * Sends "PVAL <password>" and expects a reply containing AUTHORIZED. Returns 2 and sets state
	 * 2 on success.
	 */
	private int login(RallavexGDSServer gds) throws IOException {
		int rtrn = 0;
		if (gds != null && gds.isEnabled() && isGDSDisplayEnabled()) {		
			if (gds.getCurrentState() == 1) {
				currentStateTrace("login", gds);
				// send login
				String response = "";
				String password = gds.getPassword();
				if (password.length() <= 0)
					password = "";

				try {
					send(REQUESTS[RFS_PVAL] + password, gds);
					response = receiveString(gds);

					if (response.length() != 0
							&& response.indexOf(RESP_AUTHORIZED) != -1) {
						gds.setCurrentState(2);
						Trace.traceInfo(this,
								"login() : logged in to GDS server = "
										+ gds.getServerUrl());
						rtrn = 2;
					} else {						
						// Any failed login discards the in-memory list and the backup file, then
						// redraws the current category.
						gds.setGlobalListPopulatedFromBackup(false);
						gds.resetGlobalList();
						gds.removeBackup();
						String currentCategory = DirectoryServiceManager.getInstance().getCurrentCategoryStr();
						DirectoryServiceManager.getInstance().populateEntryList(currentCategory, true);
						if (response.indexOf(RESP_NOT_AUTHORIZED) >= 0) {
							DirectoryServiceManager.getInstance().showPopupMessage(
								28,gds.getServerUrl());
							gds.setServerWaitingToConnect(false);
							// clear the server address configured at this screen index
							switch (gds.belongsToWhichIndexValueOnScreen()) {
							case 0:
								ConfigurationManager.getInstance().setConfigVar("globaldirectoryurlsp", "",false);
								break;
							case 1:
								ConfigurationManager.getInstance().setConfigVar("globaldirectoryurlsp1", "", false);
								break;
							case 2:
								ConfigurationManager.getInstance().setConfigVar("globaldirectoryurlsp2", "", false);
								break;
							case 3:
								ConfigurationManager.getInstance().setConfigVar("globaldirectoryurlsp3", "", false);
								break;
							case 4:
								ConfigurationManager.getInstance().setConfigVar("globaldirectoryurlsp4", "", false);
								break;
							default:
								break;
							}
						} else {
							Trace.traceError(this,
									"login() failed - GDS server = "
											+ gds.getServerUrl()
											+ ", returned " + response);
						gds.setCurrentState(0);
						}
					}
				} catch (IOException e) {
					Trace.traceError(this,
							"login() : GDS server = " + gds.getServerUrl()
									+ ", IOException occured: " + e.toString());
					gds.setCurrentState(0);
				}
			}
		}
		return rtrn;
	}

	/**
	 * Returns 3 when newly registered, the current state when already registered, and 0 otherwise.
	 */
	public int register(RallavexGDSServer gds) throws IOException {
		int rtrn = 0;
		if (gds != null && gds.isEnabled() && isGDSDisplayEnabled() && gds.getCurrentState() >= 2){
			try{
				currentStateTrace("register", gds);
				String strRegistration = getRegistrationString();
				ConfigurationManager   .getInstance();
				if 	(ConfigurationManager.isRunningOOB())
					rtrn = registerWhileOOB(strRegistration, gds);
				else
					rtrn = registerNormal(strRegistration, gds);					
			
			}
			catch(IOException e)
			{
					Trace.traceError(this,"register() : IOException occured: " + e.toString());
					gds.setCurrentState(0);
			}
		}
		return rtrn;
	}

	/**
	 * Used while running OOB: only register if the registration string is
	 * different from the last registered string.
	 */
	private int registerWhileOOB(String strRegistration, RallavexGDSServer gds) {
		int rtrn = 0;
		if (gds != null && gds.isEnabled() && isGDSDisplayEnabled() && gds.getCurrentState() >= 2){
			try {

				String lastRegistrationString = gds
						.getLastRegistrationString();

				// registerNormal stores the string only once the server confirms it, so a later
				// call with the same string retries after a failed attempt.
				if (lastRegistrationString != null && lastRegistrationString.equals(strRegistration)) {
						Trace.traceInfo(this, "registerWhileOOB() : GDS server = "
												+ gds.getServerUrl()+ " skip registering");
				} else {
					rtrn = registerNormal(strRegistration, gds);
				}
			} catch (IOException e) {
				Trace.traceError(this,
						"registerWhileOOB() : GDS server = "
								+ gds.getServerUrl()
								+ " IOException occured: " + e.toString());
				gds.setCurrentState(0);
			}
		}
			return rtrn;
	}

	/**
	 * Sends the site registration to the GDS server and checks its
	 * confirmation.
	 */
	private int registerNormal(String strRegistration, RallavexGDSServer gds) throws IOException {
		int rtrn = 0;
		if (gds != null && gds.isEnabled() && isGDSDisplayEnabled() && gds.getCurrentState() >= 2){
			// While running OOB, registerWhileOOB has already filtered unchanged strings, so
			// shouldRegister is bypassed.
			if (ConfigurationManager.getInstance().isRunningOOB() || shouldRegister(strRegistration, gds)) {
				currentStateTrace("registerNormal", gds);
				try {
					if (gds.getCurrentState() < 3)
						gds.setRegistrationStatus(0);
					send(REQUESTS[RFS_SITEREG] + strRegistration, gds);

					String response = receiveString(gds);

					if (response.length() != 0 && response.indexOf(RESP_REG_CONFIRM) != -1)
					{
						int pos = response.indexOf("2");
						if(pos != -1){
							gds.setLastRegistrationString(strRegistration);
							// Re-registering in state 3 or 4 keeps that state and returns it.
							if (gds.getCurrentState() < 3) {
								gds.setCurrentState(3);
								rtrn = 3;
							}
							else
								rtrn = gds.getCurrentState();
							Trace.traceInfo(this, "registerNormal() : registered with GDS server = "+ gds.getServerUrl() + " response = " + response);
						}
						else {
							Trace.traceError(this,"registerNormal() : GDS server = "+ gds.getServerUrl() +" WRONG version of GDS.");
							gds.setRegistrationStatus(0);
							gds.setCurrentState(0);
						}
					}
					else {
						Trace.traceError(this, "registerNormal() failed - GDS server = "+ gds.getServerUrl() + " returned " + response);
						
						gds.setCurrentState(0);
					}
				} catch (IOException e) {
					Trace.traceError(this, "registerNormal() : GDS server = "+ gds.getServerUrl()+ " IOException occured: " + e.toString());
					gds.setCurrentState(0);
				}
			} 
			else {
				Trace.traceInfo(this,"registerNormal() :  GDS server = "
										+ gds.getServerUrl() + " skip registering");
			}
		}
		return rtrn;
	}

	// Unregisters the given server and removes it from the server list
	public void unRegister(RallavexGDSServer gds) throws IOException {
		if (ms_globalDirectoryService != null) {
			try {
				if (gds != null) {
					currentStateTrace("unRegister", gds);
					// The flag is set before the string is built below and cleared right after the
					// send.
					ms_bUnRegister = true;
					int serverIndex = gds.belongsToWhichIndexValueOnScreen();
					String serverAddress = gds.getServerUrl();
					if (gds.getCurrentState() >= 3) {
						gds.setEnableValue("True");// start off with enabled
						send(REQUESTS[RFS_SITEREG] + getRegistrationString(),	gds);
						gds.setEnableValue("False");
					}
					ms_bUnRegister = false;
					// removeElementAt(getServerId()) treats the server id as its list position.
					// resetServerIDs then renumbers from that position so ids keep matching
					// positions, and m_currentServerID is reset below because the positions
					// shifted.
					gds.reset();
					((RallavexGlobalDirectory) ms_globalDirectoryService).getServerList().removeElementAt(gds.getServerId());
					((RallavexGlobalDirectory) ms_globalDirectoryService).resetServerIDs(gds.getServerId());
					((RallavexGlobalDirectory) ms_globalDirectoryService).reEnable(serverIndex, serverAddress);
					// To remove this GDS data from the PC and display only last enabled GDS
					String currentCategory = DirectoryServiceManager.getInstance().getCurrentCategoryStr();
					DirectoryServiceManager.getInstance().populateEntryList(currentCategory, true);
					m_currentServerID = 0;
				}
			} catch (IOException e) {
			} finally {
				if (((RallavexGlobalDirectory) ms_globalDirectoryService).getServerList() == null ||
						(((RallavexGlobalDirectory) ms_globalDirectoryService).getServerList() != null &&
						((RallavexGlobalDirectory) ms_globalDirectoryService).getServerList().size() == 0))
					// No server left; remove the category from display.
					((RallavexGlobalDirectory) ms_globalDirectoryService).removeCategory(3);
				// With null, drops queued requests for servers that are no longer listed, or the
				// whole queue when none remain.
				removeRequestsFor(null);
				
				PVector pendingServerAddInfo = ((RallavexGlobalDirectory) ms_globalDirectoryService).getPendingServerAddInfo();
				// Element 0 is the URL and element 1 a number string. A server add held back
				// during unregistering is performed now.
				if(pendingServerAddInfo !=null&&pendingServerAddInfo.size()>1){					
					((RallavexGlobalDirectory) ms_globalDirectoryService).addGDSServer((String)pendingServerAddInfo.get(0), rallavex.util.Math.atoi((String)pendingServerAddInfo.get(1)));
					((RallavexGlobalDirectory) ms_globalDirectoryService).setPendingServerAddInfo(null);					
				}
				
				currentStateTrace("finally: unRegister", gds);
			}
		}
	}

	/**
	 * True when not yet registered, when no string was recorded, or when the string changed. False
	 * for a blank URL or a disabled server or display. A null server gives true.
	 */
	private boolean shouldRegister(String registrationStr, RallavexGDSServer gds) {
		boolean bRC = true;

		// if server is disabled, return false;
		if (gds != null) {
			if (gds.getServerUrl() != null && gds.getServerUrl().length() > 0 && gds.isEnabled()
					&& isGDSDisplayEnabled()) {
				if (gds.getCurrentState() < 3
						|| gds.getLastRegistrationString() == null
						|| !gds.getLastRegistrationString().equals(
								registrationStr))
					bRC = true;
				else
					bRC = false;
			} else {
				bRC = false;
			}
		}
		return bRC;
	}

	/**
	 * Assembles a request string for the GDS server to register the site.
	 * 
	 * @return request string
	 */
	private String getRegistrationString() {
		
		String sResult = "";

		try {
			String sRegOnPowerUp = "";
			String sSysName = getConfigVar("sysname");
			String sModel = "";
			String sVersion = "";
			String sSerialNum = "";
			String sSysNum = "";
			String sIPAddress = "";
			String sHostName = "";
			String sCountryCode = "";
			String sAreaCode = "";
			String sISDNNum1a = "";
			String sISDNNum1b = "";
			String sCallSetup = "";
			String sGlobalDialPref = "";
			String s320Max = "";
			String s320MaxIntl = "";
			String s323Max = "";
			String sDRNumDigits = "";
			String sDRIntlPrefix = "";
			String sDRPubNetAccess = "";
			String sDRPubDialPrefix = "";
			String sDRSameAreaCodePrefix = "";
			String sDRPrivNetAccess = "";
			String sDRPrivDialPrefix = "";
			String sDRAreaCode = "";
			String sDRAreaCodePrefix = "";
			String sDRAreaCode1 = "";
			String sDRAreaCodePrefix1 = "";
			String sDRAreaCode2 = "";
			String sDRAreaCodePrefix2 = "";
			String sDRAreaCode3 = "";
			String sDRAreaCodePrefix3 = "";
			String s323Extension = "";
			String s323Name = "";
			String sGWCountryCode = "";
			String sNICInterface = "";
			String sGWAreaCode = "";
			String sGWNumber = "";
			String sPrivNetNumber1a = "";
			String sPrivNetNumber1b = "";
			String sDRGABDialAreaCode = "";
			String sDRGABDialCntryCode = "";
			String sIsDIDEnabled = "";
			String sIsFixedPortsEnabled = "False";
			if (SystemSetting.isConnectedToLAN()) {
				// Register on power up is always sent as NO while
				// unregistering.
				if (!ms_bUnRegister) {
					sRegOnPowerUp = getConfigVar("registersystemonpowerup");
					if (sRegOnPowerUp.equals("True")) {
						sRegOnPowerUp = "YES";
					} else {
						sRegOnPowerUp = "NO";
					}
				} else {
					sRegOnPowerUp = "NO";
				}

				sSysNum = getConfigVar("systemtelephonenumber");
				sSerialNum = getConfigVar("serialnumber");
				sVersion = getConfigVar("systemsoftwareversion");

				sModel = getConfigVar("model");

				sIPAddress = getConfigVar("gabipaddress");
				if (sIPAddress.length() <= 0) {
					sIPAddress = getConfigVar("ipaddress");
					if (sIPAddress.length() <= 0) {
						sIPAddress = "0.0.0.0";
					}
				}

				sHostName = getConfigVar("hostname");

				s323Max = getConfigVar("globaladdrmaxh323");

				if (getConfigVar("gatekeeperenable").length() > 0) {
					char chGKSetting = getConfigVar("gatekeeperenable")
							.charAt(0);
					if (chGKSetting == 'A' || chGKSetting == 'S') { // Auto
																	// or Static
						s323Extension = getConfigVar("h323extension");
					}
				}
				s323Name = getConfigVar("h323name");

				sGWCountryCode = getConfigVar("gatewaynumbercountrycode");

				sGWAreaCode = getConfigVar("gatewaynumberareacode");
				sGWNumber = getConfigVar("gatewaydirectorynumber");

				// H.320 details are only gathered for an ISDN interface
				int interfaceType = SystemSetting.getInterfaceEnum(0);
				if ((interfaceType != 100) && SystemSetting.isH320Enabled()) {
					sAreaCode = getConfigVar("areacode0_0");

					sCountryCode = getConfigVar("countrycode");

					String strVar = null;
					switch (interfaceType) {
					case 102: {
						// take the numbers of the first enabled BRI line that
						// has a directory number; each line has two numbers
						String[] vars = { "brilineenable0_0",
								"brilineenable0_1", "brilineenable0_2",
								"brilineenable0_3", };
						String numbers[] = { "directorynum0_0_0",
								"directorynum0_0_1", "directorynum0_1_0",
								"directorynum0_1_1", "directorynum0_2_0",
								"directorynum0_2_1", "directorynum0_3_0",
								"directorynum0_3_1" };
						strVar = null;
						int i = 0;
						// Line cnt uses numbers[2*cnt] and numbers[2*cnt+1]. The first enabled
						// line with a non-empty first number wins. For example, line 0 enabled
						// with no number and line 2 enabled with one gives line 2's pair. If no
						// enabled line has a first number, the values of the last enabled line
						// stay.
						for (int cnt = 0; i < numbers.length && cnt < vars.length; cnt++, i += 2) {
								strVar = getConfigVar(vars[cnt]);
								if (strVar.equalsIgnoreCase("True")) {
									sISDNNum1a = getConfigVar(numbers[i]);
									sISDNNum1b = getConfigVar(numbers[i + 1]);
									if (sISDNNum1a != null && sISDNNum1a.length() > 0)
										break;
								} 
						}
					}
						break;
					case 103:
					case 104:
					case 105:
					case 106:
						sISDNNum1a = getConfigVar("directorynum0_0_0");
						sISDNNum1b = getConfigVar("directorynum0_0_1");
						break;
					default:
						break;
					}

					// grab the NIC interface type
					sNICInterface = getConfigVar("interface");

					s320Max = getConfigVar("globaladdrmaxh320");
					s320MaxIntl = getConfigVar("globaladdrmaxh320intl");

					sDRNumDigits = getConfigVar("dialruledigitsinext");
					sDRIntlPrefix = getConfigVar("dialruleintldialprefix");
					sDRPubNetAccess = getConfigVar("dialrulepubnetworkaccess");

					if (sDRPubNetAccess.equals("True"))
						sDRPubNetAccess = "YES";
					else
						sDRPubNetAccess = "NO";

					sDRPubDialPrefix = getConfigVar("dialrulepublicnetdialprefix");
					sDRSameAreaCodePrefix = getConfigVar("dialrulesameareacodeprefix");
					sDRPrivNetAccess = getConfigVar("dialruleprivatenetworkaccess");

					if (sDRPrivNetAccess.equals("True"))
						sDRPrivNetAccess = "YES";
					else
						sDRPrivNetAccess = "NO";

					sDRPrivDialPrefix = getConfigVar("dialruleprivatenetdialprefix");
					sDRAreaCode = getConfigVar("dialruleareacode");
					sDRAreaCodePrefix = getConfigVar("dialruleareacodeprefix");
					sDRAreaCode1 = getConfigVar("dialruleareacode1");
					sDRAreaCodePrefix1 = getConfigVar("dialruleareacodeprefix1");
					sDRAreaCode2 = getConfigVar("dialruleareacode2");
					sDRAreaCodePrefix2 = getConfigVar("dialruleareacodeprefix2");
					sDRAreaCode3 = getConfigVar("dialruleareacode3");
					sDRAreaCodePrefix3 = getConfigVar("dialruleareacodeprefix3");

					// ammend area code
					String sPrivNetAreaCode = getConfigVar("privnetareacode0_0");

					if (sPrivNetAreaCode != null && sPrivNetAreaCode.length() > 0)
						sPrivNetNumber1a = sPrivNetAreaCode
								+ "."
								+ getConfigVar("privnetdirectorynum0_0");
					else
						sPrivNetNumber1a = getConfigVar("privnetdirectorynum0_0");

					// gather for the 2nd line
					if (sPrivNetAreaCode != null && sPrivNetAreaCode.length() > 0)
						sPrivNetNumber1b = sPrivNetAreaCode
								+ "."
								+ getConfigVar("privnetdirectorynum0_1");
					else
						sPrivNetNumber1b = getConfigVar("privnetdirectorynum0_1");

					// get the area code required flag
					if (ConfigurationManager.getInstance().getConfigVarBoolean("areacoderequired"))
						sDRGABDialAreaCode = "YES";
					else
						sDRGABDialAreaCode = "NO";

					if (ConfigurationManager.getInstance().getConfigVarBoolean("dialrulegabalwaysdialcntrycode"))
						sDRGABDialCntryCode = "YES";
					else
						sDRGABDialCntryCode = "NO";
				}

				// get the dialing preference
				boolean bH323Enable = getConfigVar("iph323enable").equals("True");
				boolean bH320Enable = getConfigVar("isdnh320enable").equals("True");

				// H.323 only gives "H.323"/"H323", and H.323 with H.320 gives "Both"/"Both". H.323
				// with an H.320 gateway gives "Both"/"H323", and H.320 only gives "H.320"/"H320".
				// Neither leaves both empty.
				if (bH323Enable) {
					// if IP is enabled, regardless of H.320 status
					sGlobalDialPref = "H.323";
					sCallSetup = "H323";

					if (bH320Enable) {
						sGlobalDialPref = "Both";
						sCallSetup = "Both";
					} else if (SystemSetting.canDialH320Gateway()) {
						sGlobalDialPref = "Both";
					}
				} else if (bH320Enable) {

					sGlobalDialPref = "H.320";
					sCallSetup = "H320";
				}

				sIsDIDEnabled = "NO";

				if (getConfigVar("gatewaynumbertype").length() > 0 && getConfigVar("gatewaynumbertype").charAt(0) == 'D')
					sIsDIDEnabled = "YES";

				// Fixed ports are reported when either fixed H.323 ports or
				// NAT outside is enabled.
				if (getConfigVar("fixedh323ports").equalsIgnoreCase("True") || 
					getConfigVar("natoutside").equalsIgnoreCase("True")) {
					sIsFixedPortsEnabled = "True";
				}

				if (sIsFixedPortsEnabled.equals("True"))
					sIsFixedPortsEnabled = "YES";
				else
					sIsFixedPortsEnabled = "NO";				
			}

			// Fields are separated by ATTRB_TOKEN; the dial rule area codes
			// are sent as area:prefix pairs separated by commas.
			sResult = sSysName.replace('\\', ' ');
			// Only the system name has its backslashes replaced with spaces; the other values go
			// out as read, so a backslash inside them shifts the fields. The order here is the
			// wire format: 39 fields separated by 38 backslashes. Field 24 holds four area:prefix
			// pairs (all empty gives ":,:,:,:,"), field 36 is the constant "2", and the IP address
			// is sent as both field 2 and field 38. Off the LAN every field is empty except the
			// system name, the "2" and fixed ports, which stays "False".
			sResult += ATTRB_TOKEN;
			sResult += sIPAddress + ATTRB_TOKEN;
			sResult += sHostName + ATTRB_TOKEN;
			sResult += sCountryCode + ATTRB_TOKEN;
			sResult += sAreaCode + ATTRB_TOKEN;
			sResult += sISDNNum1a + ATTRB_TOKEN;
			sResult += sISDNNum1b + ATTRB_TOKEN;
			sResult += sSysNum + ATTRB_TOKEN;
			sResult += sSerialNum + ATTRB_TOKEN;
			sResult += sVersion + ATTRB_TOKEN;
			sResult += sModel + ATTRB_TOKEN;
			sResult += sNICInterface + ATTRB_TOKEN;
			sResult += sGlobalDialPref + ATTRB_TOKEN;
			sResult += s320Max + ATTRB_TOKEN;
			sResult += s320MaxIntl + ATTRB_TOKEN;
			sResult += s323Max + ATTRB_TOKEN;
			sResult += sDRNumDigits + ATTRB_TOKEN;
			sResult += sDRIntlPrefix + ATTRB_TOKEN;
			sResult += sDRPubNetAccess + ATTRB_TOKEN;
			sResult += sDRPubDialPrefix + ATTRB_TOKEN;
			sResult += sDRSameAreaCodePrefix + ATTRB_TOKEN;
			sResult += sDRPrivNetAccess + ATTRB_TOKEN;
			sResult += sDRPrivDialPrefix + ATTRB_TOKEN;
			sResult += sDRAreaCode + ":";
			sResult += sDRAreaCodePrefix + ",";
			sResult += sDRAreaCode1 + ":";
			sResult += sDRAreaCodePrefix1 + ",";
			sResult += sDRAreaCode2 + ":";
			sResult += sDRAreaCodePrefix2 + ",";
			sResult += sDRAreaCode3 + ":";
			sResult += sDRAreaCodePrefix3 + "," + ATTRB_TOKEN;
			sResult += s323Extension + ATTRB_TOKEN;
			sResult += s323Name + ATTRB_TOKEN;
			sResult += sGWCountryCode + ATTRB_TOKEN;
			sResult += sGWAreaCode + ATTRB_TOKEN;
			sResult += sGWNumber + ATTRB_TOKEN;
			sResult += sPrivNetNumber1a + ATTRB_TOKEN;
			sResult += sPrivNetNumber1b + ATTRB_TOKEN;
			sResult += sCallSetup + ATTRB_TOKEN;
			sResult += sRegOnPowerUp + ATTRB_TOKEN;
			sResult += sDRGABDialAreaCode + ATTRB_TOKEN;
			sResult += sDRGABDialCntryCode + ATTRB_TOKEN;
			sResult += "2" + ATTRB_TOKEN;
			sResult += sIsDIDEnabled + ATTRB_TOKEN;
			sResult += sIPAddress + ATTRB_TOKEN;
			sResult += sIsFixedPortsEnabled;

			sResult += "\r";// SAME AS EOL End of line

		} catch (Throwable e) {
			Trace.traceError(this,
					"getRegistrationString() : exception occured = "	+ e.toString());

		}

		return sResult;
	}

	/**
	 * Acts only while running with the server and display enabled. It closes the socket, counts a
	 * failure, resets the state and registration to 0, and starts the wait timer.
	 */
	private void handleError(RallavexGDSServer gds) {
		if (m_bRun && gds != null && gds.isEnabled() && isGDSDisplayEnabled()) {
			Trace.traceDebug(this, "handleError() : server = " + gds.getServerUrl() 
							+ " state = " + gds.getCurrentState());
			gds.closeSocket();
			gds.setFailureCount(gds.getFailureCount() + 1);
			currentStateTrace("handleError", gds);
			gds.setCurrentState(0);
			gds.setRegistrationStatus(0);
			gds.createWaitTimer();
		}
	}

	/**
	 * Sets the m_bRun variable and notifies the thread that there is something
	 * that needs processing.
	 * 
	 * @param val
	 */
	public void setWorking(boolean val) {
		m_bRun = val;
		// The lock is taken on getInstance() while notifyAll() is called on this. Both are the
		// same object, because the only constructor call is in getInstance(). That is what keeps
		// notifyAll() legal and lets it wake goToWaitState, which waits on this.
		synchronized (getInstance()) {
			try {
				notifyAll();
			} catch (IllegalMonitorStateException e) {
				Trace.traceError(this,
						"setWorking() : IllegalMonitorStateException exception occured. e = "
								+ e.toString());
			}
		}
	}

	/**
	 * Only the GETALL instruction triggers a request; others are only logged. The list is cleared
	 * afterwards so each instruction is handled once.
	 */
	private void dispatchGDSInstructions(RallavexGDSServer gds) {
		if (SystemSetting.isConnectedToLAN() && gds != null && gds.isEnabled()
				&& isGDSDisplayEnabled() && gds.getGDSInstructions() != null) {
			currentStateTrace("dispatchGDSInstructions", gds);
			String strInstruct = null;
			PVector gdsInstructions = gds.getGDSInstructions();
			if (gdsInstructions != null) {
				for (int i = 0; i < gdsInstructions.size(); i++) {
					strInstruct = (String) gdsInstructions.get(i);
					Trace.traceInfo(this,
							"dispatchGDSInstructions() : Sending "
									+ strInstruct);
					if (gds != null && strInstruct.equals(GDS_GETALL_INSTRUCT)) {						
						gds.setGetAllValue(false);
						get(gds);
					}
				}
			}
			gds.setGDSInstructions(null);
		}
	}

	/**
	 * The request will be sent on to the specified GDS
	 */
	private void dispatch() {
		String strRequest = null;
		RallavexGDSServer gds = null;

		// Dispatches each request in the Vector
		// For each request, send a request OFF.
		while (!m_requestQueue.isEmpty()) {
			try {
				RequestForService rfs = (RequestForService) m_requestQueue.firstElement();
				// Each request is taken off the queue before it is handled. A handler that posts
				// the same string again, as get() does, is then not dropped by the duplicate check
				// in post().
				m_requestQueue.removeElement(rfs);
				strRequest = rfs.m_request;
				gds = rfs.m_gdc;
				if (gds != null) {
					// The request text is written only for types the server answers directly.
					// SITEREG, PVAL, RECONNECT, UNREGISTER, WRITEBACKUPFILE and POPULATEFROMBACKUP
					// are queue markers here, and their handlers send whatever the server needs.
					currentStateTrace("dispatch", gds);
					// Send the request to the specified GDS site.
					if (!(strRequest.startsWith("SITEREG")) && 
						!(strRequest.startsWith("PVAL")) && 
						!(strRequest.startsWith("RECONNECT")) &&
						!(strRequest.startsWith("UNREGISTER")) &&
						!(strRequest.startsWith("WRITEBACKUPFILE")) &&
						!(strRequest.startsWith("POPULATEFROMBACKUP"))) {
						if (isGDSDisplayEnabled()) {
							send(strRequest, gds);
						} else if (gds.getCurrentState() >= 1) {
							// If global address book UI option is TURNED OFF and
							// server is connected, no request is sent except for
							// STAT to keep connection alive.
							if (strRequest.startsWith("STAT"))
								send(strRequest, gds);
						}
					}
					switch (rfs.m_type) {
					case RFS_PVAL:
						login(gds);
						break;
					case RFS_SITEREG:
						register(gds);
						break;
					case RFS_GETALL:
					case RFS_GETCHANGES:
					case RFS_GET:
						if (gds.isEnabled() && getConfigVar("displayglobaladdress").equalsIgnoreCase("True"))
							populateGlobalList(gds);
						break;
					case RFS_NEXT:
					case RFS_PREV:
						doBatchOperation(gds);
						break;
					case RFS_STAT:
						try {
							String result = receiveString(gds);
							Trace
									.traceDebug(
											this,
											"dispatch() : received GDS status = "
													+ result);
							if (!RESP_STATUS.startsWith(result.trim()))
							{
								Trace.traceError(this, "dispatch() : failed to receive GDS status acknowledgement");							
							}
						} catch (IOException ex) {
							Trace.traceError(this, "dispatch() : Exception receiving GDS status acknowledgement");
						}
						break;
					// These replies are read only to log or discard them. Consuming the reply line
					// keeps the next request from reading it as its own answer.
					case RFS_ADSRCH:
					case RFS_GETSITE:
						try {
							String result = receiveString(gds);
							if (RESP_NOMATCH.equalsIgnoreCase(result))
								Trace.traceDebug(this,"dispatch() : no match was found");
							else {
								Trace.traceDebug(this,"dispatch() : a match was found");
							}
						}
						catch(IOException ex)
						{
						
						}
						break;
					case RFS_NMSRCH:
						try {
							receiveString(gds);
						}
						catch(IOException ex)
						{
						
						}
						break;
					case RFS_BSRCH:
						try {
							receiveString(gds);
						}
						catch(IOException ex)
						{
						
						}
						break;
					case RFS_RECONNECT:
						reconnect(gds);
						break;
					case RFS_UNREGISTER:
						unRegister(gds);
						break;
					case RFS_WRITEBACKUPFILE:
						writeBackupFileFromCache();
						break;
					case RFS_POPULATEFROMBACKUP:
						populateListFromFile(gds);
						break;
					default:
						break;
					}
				}
			} catch (IOException ex) {
				if (gds != null)
					Trace.traceError(this, "dispatch() : Server = "
							+ gds.getServerUrl()
							+ " IOException occured: " + ex.toString());
				handleError(gds);
			}
		}// while
	}

	/**
	 * Generic entry point for setting requests for work with the GDS client.
	 * This class will place the request on the thread queue to be sent to the
	 * server at some point in the future. A request that is already queued
	 * for the same server is not added again.
	 * 
	 * @param request
	 *            Request to be sent to the server.
	 */
	public void post(RequestForService request) {
		// Requests are dropped when not connected to the LAN. A duplicate is the same request
		// string and server URL, both compared ignoring case. Two "STAT " posts for one server
		// queue once, while "GET 1  " and "GET 5000  " are distinct. The thread is woken even when
		// nothing was added.
		if (request != null) {
			if (SystemSetting.isConnectedToLAN()) {
				synchronized (this) {
					if (m_requestQueue != null) {
						boolean bAdd = true;
						RequestForService currentRequestsInQueue = null;
						String requestedServerAddress = request.m_gdc
								.getServerUrl();
						for (int i = 0; i < m_requestQueue.size(); i++) {
							currentRequestsInQueue = (RequestForService) m_requestQueue
									.elementAt(i);
							if (currentRequestsInQueue.m_request
									.equalsIgnoreCase(request.m_request)) {
								if (currentRequestsInQueue.m_gdc.getServerUrl()
										.equalsIgnoreCase(requestedServerAddress)) {
									bAdd = false;
									break;
								}
							}
						}
						if (bAdd)
						{
						m_requestQueue.addElement(request);
							
						}
					}
				}
				printRequestQueue();
				// wake the thread up
				setWorking(true);
			}
		}
	}

	/**
	 * Sends a request string to the GDS server. Socket must be open to be able
	 * to send properly. If anything goes wrong, the exception will be handled
	 * elsewhere.
	 * 
	 * @param s
	 *            Request string to be sent
	 * @param gds
	 *            GDS server to send to
	 */
	public void send(String s, RallavexGDSServer gds) throws IOException {
		// Nothing is sent for an empty string, off the LAN, or for a null or disabled server. Each
		// char is written as its low 8 bits and followed by '\n'. Sending GETCHANGES or STAT also
		// stamps the matching last-update time.
		if (s != null && s.length() > 0 && SystemSetting.isConnectedToLAN 
										() && gds != null	&& gds.isEnabled()){
			try {
				OutputStream outputStream = gds.getOutputStream();
				Calendar cal = Calendar.getInstance();
				long currentTime = cal.getTime().getTime();
				long diff = 0;

				if (s.startsWith(REQUESTS[RFS_GETCHANGES])) {
					diff = (currentTime - gds.getLastListUpdateTime()) / 60000;
					gds.setLastListUpdateTime(currentTime);
				} else if (s.startsWith(REQUESTS[RFS_STAT])) {
					diff = (currentTime - gds.getLastStatusUpdateTime()) / 60000;
					gds.setLastStatusUpdateTime(currentTime);
				}

				Trace.traceDebug(this, "send(" + gds.getServerUrl()
								+ ") : Sending \"" + s + "\"");
				
				if (outputStream != null) {
					for (int i = 0; i < s.length(); i++) {
						outputStream.write((byte) s.charAt(i));
					}
					outputStream.write('\n');
					outputStream.flush();
				}
			} catch (IOException e) {
				Trace.traceInfo(this,
						"send("	+ gds.getServerUrl() + ") : IO Exception " +
						"while sending \"" + s + "\" : " + e.toString());

				// login and registration errors are handled by their callers
				if ((!s.startsWith(REQUESTS[RFS_PVAL])) && (!s.startsWith(REQUESTS[RFS_SITEREG]))) {					
						handleError(gds);
				}
			}
		}
	}

	/**
	 * The no-frills receive. Will block here until the expected string comes in
	 * or the timer expires.
	 */
	private String receiveString(RallavexGDSServer gds) throws IOException {
		// Reads one line by polling available() instead of blocking in read(), so the time limit
		// is checked here by hand against the socket's SO_TIMEOUT. nStart is taken once on entry,
		// so the limit covers the whole line, not the gap between bytes. With the normal 30000 ms,
		// a line still incomplete after 30 s is given up. On timeout or IOException the result
		// becomes the eob tag, the state drops to 0 and handleError runs. Each byte becomes one
		// char, '\r' is dropped, and '\n' or end of stream ends the line.
		String result = "";
		try {
			InputStream inputStream = null;
			if (gds != null && gds.isEnabled()) {
				boolean bLanUp = SystemSetting.isConnectedToLAN();
				if (!bLanUp) {
					Trace.traceInfo(this,
							"receiveString() : waiting for lan connection");
					String reason = "Waiting to be connected to LAN";
					goToWaitState(null, reason, 10000);
				}

				inputStream = gds.getInputStream();

				long nStart = System.currentTimeMillis();

				if (inputStream != null) { // inputStream will be null in case of
											// error
					while (gds != null && gds.isEnabled()) {
						try {
							if (inputStream.available() > 0) {
								int c = inputStream.read();
								// End of stream
								if (c == -1 || c == '\n')
									break;

								// ignore any \r's
								if (c == '\r')
									continue;

								result += (char) c;
							}

							else {
								if (System.currentTimeMillis() - nStart > gds
										.getSocket().getSoTimeout()) {
									Trace.traceError(this,
											"receiveString(2) : Failed to receive response from GDS.");
									result = GDS_EOB_TAG;
									gds
											.setCurrentState(0);
									handleError(gds);
									break;
								}

							}
						} catch (InterruptedIOException ie) {
							Trace.traceError(this,
									"receiveString(3) : Socket IO Timeout occured: ie = "
											+ ie.toString());
							result = GDS_EOB_TAG;
							gds
									.setCurrentState(0);
							handleError(gds);
							break;
						}
					}
				} else {
					Trace
							.traceError(this,"receiveString() : inputstream is null");
				}
			} else if (gds == null) {
				Trace.traceError(this, "receiveString() : gds is null");
			} else {
				Trace.traceError(this, "receiveString() : gds is not enabled");
			}
		} catch (IOException ex) {
			Trace.traceError(this, "receiveString(4) : exception = "	+ ex.toString());
			result = GDS_EOB_TAG;
			gds.setCurrentState(0);
			handleError(gds);
		}
		return result;
	}

	private String[] receiveStringArray(RallavexGDSServer gds) throws IOException {
		String[] result = null;
		if (gds != null && gds.isEnabled()) {
			try {
				if (SystemSetting.isConnectedToLAN()) {
					String line = null;
					boolean done = false;

					PVector array = new PVector();
					// While a block is read the limit is 60000 ms, and receiveString uses the same
					// value as its deadline. The finally restores 30000 ms even when reading
					// throws.
					gds.getSocket().setSoTimeout(60000);
					while (!done) {
						line = receiveString(gds);
						if (line != null && line.length() > 0)
							array.add(line);
						// Empty lines are skipped, but the eob line is kept as the last element. A
						// timeout also ends the loop, because receiveString then returns the eob
						// tag. populateGlobalList looks for the timestamp in the second-to-last
						// line.
						if (line.startsWith(GDS_EOB_TAG)
								|| gds.getCurrentState() == 0
								|| !gds.isEnabled()) {
							done = true;
						}

					}

					if (gds.isEnabled()) {
						result = new String[array.size()];
						array.toArray(result);
					}
				}
			} finally {
				gds.getSocket().setSoTimeout(SOCKET_IO_TIME);
			}
		}
		return result;
	}

	/**
	 * Receives a response from the GDS server and updates the global list of
	 * the server with the received entries. Instructions sent by the server
	 * are collected instead.
	 */
	private void populateGlobalList(RallavexGDSServer gds) throws NoSuchElementException,IOException {
		// Record layout: entries, then a "timestamp:" line, then the eob line; lines starting with
		// "instruct" carry server instructions. Requires state 3 or more, otherwise handleError
		// runs.
		if (gds != null && gds.isEnabled() && isGDSDisplayEnabled()) {
			try {
				currentStateTrace("populateGlobalList", gds);
				int index = 0;
				int numberOfInstructs = -1;
				String[] record = null;
				PVector entryList = null;
				boolean bSetGDSType = false;
				boolean bCleanupHashTable = true;
				boolean bGDSUpdate = false;

				// Receive a response and extract the key \ value string
				// pairs
				record = receiveStringArray(gds);

				// if no entries received and currentstate is not registered yet.
				// skip response.
				if (record != null && record.length > 0 && record[index].length() > 0 &&  gds.getCurrentState()  >= 3) {
					int size = record.length;
					Trace.traceInfo(this,"populateGlobalList() : server = "+ gds.getServerUrl()+ " record.length = "+ record.length);

					// The timestamp is the text after the last ':' of the second-to-last line. For
					// example, "timestamp:12345" stores "12345", which GETCHANGES later sends
					// back.
					if (size - 2 >= 0){
						String timeStamp = record[size - 2];
						int pos = timeStamp.indexOf(GDS_TIMESTAMP);
						if (pos >= 0)
							gds.setGDSTimeStamp(timeStamp.substring(timeStamp
									.lastIndexOf(":") + 1, timeStamp.length()));
					}

					numberOfInstructs = checkForInstuctions(record, gds);

					Trace.traceInfo(this,
							"populateGlobalList() :  server = "
									+ gds.getServerUrl()
									+ " numberOfInstructs = "
									+ numberOfInstructs);
					// Entries are applied only when the block carried no instruction lines.
					// Otherwise the instructions are handled after this dispatch pass. A list
					// loaded from the backup file is dropped once a real answer arrives.
					if (numberOfInstructs == 0) {
						if (gds.isGlobalListPopulatedFromBackup()) {
							gds.setGlobalListPopulatedFromBackup(false);
							gds.resetGlobalList();
						}
						gds.setGlobalListSize(size);
						while (!record[index].startsWith(GDS_TIMESTAMP)
								&& !record[index].startsWith(GDS_EOB_TAG)) {
							if(!gds.isFirstTime())
								bGDSUpdate = true;
							// added domain name to help eliminate
							// duplicate entries
							record[index] = appendServerAddress(record[index],gds.getServerUrl());
							GlobalDirectoryEntry entry = new GlobalDirectoryEntry(record[index],3);
							
							// if first 
							if(!bSetGDSType) { 
								gds.setGDSType(entry);	
								bSetGDSType = true;
							}

							if (entry != null) {
								int status = entry.getStatus();
								switch (status) {
								case 0: // added
								case 1: // modified
									if (!gds.isFirstTime() && 
										DirectoryServiceManager.getInstance().isValidName(entry.getName())) {
										// index + 1 is the line this record gets when the whole
										// response is written to the backup file, since line 0
										// holds the server URL.
										insertElementInGlobalHashTable(entry,gds, index + 1);
									}
									break;
								case 10: // deleted
									if (!gds.isFirstTime())
										deleteEntryFromGlobalList(entry, gds,true);
									break;
								case 15: // marker
									// For a legacy server the first named marker clears the list,
									// so the markers of one response replace the whole list. For
									// other servers a marker ends the first-time phase and asks
									// for the next block.
									if (entry.getName() != null && entry.getName().length() > 0) {
										if (gds.isLegacyGDS()) {
											if (bCleanupHashTable) {
												gds.resetGlobalList();
												bCleanupHashTable = false;
											}
											if(DirectoryServiceManager.getInstance().isValidName(entry.getName()))
												insertElementInGlobalHashTable(entry,gds, index + 1);
										} else {
											gds.setFirstTime(false);
											gds.setGetAllValue(true);
											get(gds);
											// This break only leaves the switch; the loop goes on
											// with the next record.
											break;
										}
									}
									break;																		
								default:
									break;
								}
								index++;
							}
						}
						// A first-time response only taught the server type (set from the first
						// entry), so its entries are not applied. The next get() picks the legacy,
						// GETCHANGES or GETALL request.
						if (gds.isFirstTime() && !gds.isLegacyGDS()) {
							gds.setFirstTime(false);
							get(gds);
						}
					}
				} else {
					handleError(gds);
				}
				// Set only when an entry arrived outside the first-time phase. Only then does the
				// state move to 4 and the backup file change.
				if (bGDSUpdate) {										
					if (numberOfInstructs == 0) { // numberOfIntructs will be 0 for a successful processing					
						gds.setCurrentState(4);
						if(!gds.isGetAllSucceed()){
							Calendar cal = Calendar.getInstance();
							long currentTime = cal.getTime().getTime();
							gds.setLastListUpdateTime(currentTime);
						}
						gds.setGetAllValue(true);
						// write or update the backup file for this server
						if (ms_globalDirectoryService != null && ((RallavexGlobalDirectory) ms_globalDirectoryService).isGDSBackupEnabled()) {
							File fileTemp = new File(gds.getBackupFileName());
							// A full write happens on the first write or when the file is missing.
							// A file recorded for another URL is rewritten. Otherwise only the
							// cached changes are merged, and only once the cache holds 200
							// entries.
							if(gds.getBackupFileWriteCount() == 0 || !fileTemp.exists()){
								writeBackupFile(record, gds);
							}
							else{
								// only update the file if it belongs to the connected server
								PVector fileContents = gds.readBackupFile(gds.getBackupFileName(), true);
								if(fileContents != null && fileContents.size() > 1){
									ms_gabServerName = (String)fileContents.elementAt(0);
									}
								if(ms_gabServerName != null){
									String url = gds.getServerUrl();
									if(url != null && !ms_gabServerName.equals(url)){
										// the backup file was written for a different
										// server; rewrite it.
										writeBackupFile(record, gds);
									}
									else{
										updateBackupFile(gds);
									}
								}
							}
						}
					} // end of if (numberOfIntructs == 0) {
					
					// The registration status moves from 0 to 4 with the first applied list, and
					// the displayed category is refreshed.
					if (gds.getCurrentState() == 4) {
						if (gds.getRegistrationStatus() == 0)
							gds.setRegistrationStatus(4);							

						String currentCategory = DirectoryServiceManager.getInstance().getCurrentCategoryStr();
						DirectoryServiceManager.getInstance().populateEntryList(currentCategory, true);
					}									
				} //if (bGDSUpdate) {
			} catch (Exception e) {
				Trace.traceError(this,"populateGlobalList() : Exception occured: " + e.getMessage());
				handleError(gds);
			}
		}
	}

	/**
	 * In case of failed to connect to the GDS server, read the list from file
	 * and populate the GAL for the same.
	 */
	public void populateListFromFile(RallavexGDSServer gds) {
		// Exceeding maximum entries; don't load from file.
		DirectoryService ds = DirectoryServiceManager.getInstance().getService(1);
		// Nothing is loaded once the global directory already holds the maximum number of entries.
		if((ds==null)||((GlobalDirectory)ds).getTotalGlobalDirectoryEntryCount() >= 
			DirectoryConstList.MAX_NUMBER_GLOBAL_ENTRIES)			
			return;
		
		if (ms_globalDirectoryService != null &&
			((RallavexGlobalDirectory) ms_globalDirectoryService).isGDSBackupEnabled()) {
			if (gds != null && gds.isEnabled() && isGDSDisplayEnabled()
				&& (gds.getGlobalList() == null || gds.getGlobalList().isEmpty())){
				currentStateTrace("populateListFromFile", gds);
				int i = 0;
				String[] record = null;
				// The state drops to 0 before loading, so a server shown from its backup file
				// counts as not connected.
				gds.setCurrentState(0);
				record = readGABEntriesFromFile(gds);
				if (record != null && record.length > 0 && record[i].length() > 0) {

					String gdsId = null;
					GlobalDirectoryEntry gde = null;
					int size = record.length;
					gds.setGlobalListPopulatedFromBackup(true);
					gds.setGlobalListSize(size);
					Trace.traceDebug(this, "populateListFromFile() : size = " + size);

					while (size > i && record[i] != null) {
						gde = new GlobalDirectoryEntry(record[i],3);
						if (gde != null) {								
							gds.addGlobalElement(gde, i + 1);
						}
						i++;
					}
				
					String currentCategory = DirectoryServiceManager.getInstance().getCurrentCategoryStr();
					DirectoryServiceManager.getInstance().populateEntryList(currentCategory, true);
				}
			}
		}
	}

	private String[] readGABEntriesFromFile(RallavexGDSServer gds) {
		String[] gabEntries = null;
		if (gds != null && ms_globalDirectoryService != null &&
			((RallavexGlobalDirectory) ms_globalDirectoryService).isGDSBackupEnabled()) {
			currentStateTrace("readGABEntriesFromFile", gds);
			PVector fileContents = gds.readBackupFile(gds.getBackupFileName(), true);
			// Needs the URL line plus at least one entry. The URL is compared ignoring case, and a
			// file written for another server is not used.
			if (fileContents != null && fileContents.size() > 1) {
				ms_gabServerName = (String)fileContents.elementAt(0);
				if (ms_gabServerName != null && ms_gabServerName.equalsIgnoreCase(gds.getServerUrl())) {
					fileContents.removeElementAt(0);
					gabEntries = new String[fileContents.size()];
					fileContents.toArray(gabEntries);
				}
				else{
					Trace.traceDebug(this,"readGABEntriesFromFile() : Backed up file server name is different then new server name, not using backup file");
					ms_gabServerName = null;
				}
			}
		}
		return gabEntries;
	}

	/**
	 * This routine will parses the strings for any instructions sent back from
	 * the GDS server.
	 */
	private int checkForInstuctions(String[] record, RallavexGDSServer gds) {
		/** position of GDS_INSTRUCT in the string */
		int pos = -1;
		int size = 0;
		String strInstruct = null;
		if (record != null && record.length > 0 && gds != null) {
			currentStateTrace("checkForInstuctions", gds);
			PVector gdsInstructions = new PVector();
			for (int i = 0; i < record.length; i++) {
				if (record[i] != null) {
					strInstruct = record[i];
					if (strInstruct.startsWith(GDS_INSTRUCT)) {
						pos = strInstruct.lastIndexOf(":");
						if (pos > 0) {
							strInstruct = strInstruct.substring(pos + 1,strInstruct.length());
							Trace.traceInfo(this,"checkForInstuctions() : strInstruct = "+ strInstruct);
							gdsInstructions.add(strInstruct);
						}
					}
				}
			}
			// The list is replaced even when empty, so afterwards getGDSInstructions() is
			// non-null. run() then calls dispatchGDSInstructions, which clears it. Example:
			// "instruct:GETALL" yields "GETALL", the text after the last ':'.
			gds.setGDSInstructions(gdsInstructions);
			if (gds.getGDSInstructions() != null)
				size = gds.getGDSInstructions().size();
			else
				Trace.traceInfo(this,
						"checkForInstuctions() : m_gdsInstructions is null.");
		}

		return size;
	}

	/**
	 * Inserts the given entry in to the globalList hash table with the given
	 * key. The entry is put in with the file position.
	 * 
	 */

	public void insertElementInGlobalHashTable(GlobalDirectoryEntry gde,
			RallavexGDSServer gds, int lineNum) {
		String lowerCaseNewEntry = null;

		GlobalDirectoryEntry directoryEntry = null;

		// For non-legacy servers an existing entry with the same unique id is deleted first, which
		// also records it in the cache.
		if (gds != null && gds.getGlobalList() != null && gde != null) {

			if (!gds.isLegacyGDS()) {
				// Modification of an already existing entry.
				String gdsId = gde.getUniqueID();
				if (gdsId != null
						&& gdsId.length() > 0
						&& gds.getGlobalList().containsKey(gdsId))
					deleteEntryFromGlobalList(gde, gds,true);
			}
			// Cached entries get line -1 because they are not in the file yet.
			if(updateCachedEntryList(gde, gds)){
				// The entry is kept in the cached list until the backup file
				// is updated, so it has no line number in the file.
				gds.addGlobalElement(gde,-1);
			}
			else{
				// if the backup file is disabled, then put the line number
				// as -1.
				if (ms_globalDirectoryService != null&& ((RallavexGlobalDirectory)ms_globalDirectoryService).isGDSBackupEnabled()) {
				// store file line number.
				gds.addGlobalElement(gde,lineNum);			
				}
				else
					gds.addGlobalElement(gde,-1);
			}
		}
	}

	/**
	 * Deletes a given entry from the global list hashable
	 * 
	 * @param entry
	 *            GlobalDirectoryEntry instance
	 */
	public void deleteEntryFromGlobalList(GlobalDirectoryEntry entry,
			RallavexGDSServer gds, boolean decrementCount) {
		DirectoryEntry de = null;

		if (gds != null && entry != null && gds.getGlobalList() != null
				&& !gds.getGlobalList().isEmpty()) {
			String hashKey = entry.getUniqueID();

			if (hashKey != null && gds.getGlobalList().containsKey(hashKey)) {
				// The deletion is recorded in the cache before the entry leaves the list.
				updateCachedEntryList(entry, gds);
				gds.removeGlobalElement(hashKey,decrementCount);
			}
		}
	}

	/**
	 * Reads the NEXT reply up to its eob line so the following request reads its own reply.
	 */
	private void doBatchOperation(RallavexGDSServer gds) {
		if (gds != null && gds.getCurrentState() >= 3
				&& isGDSDisplayEnabled()) {
			String[] result = null;
			try {
				result = receiveStringArray(gds);
			} catch (IOException e) {
				gds.setCurrentState(0);
				Trace
						.traceError(
								this,
								"doBatchOperation() : IOException occured: "
										+ e.toString());
			}
		}
	}

	// API

	/**
	 * Initiates a request for records starting with the specified string. These
	 * records will be appended to the list currently held for a particular GDS
	 * server.
	 * 
	 * @param start
	 *            string to begin search at
	 */
	public void addressSearch(String start, RallavexGDSServer gds) {
		if (gds != null && gds.getCurrentState() >= 3
				&& isGDSDisplayEnabled()) {
			post(new RequestForService(RFS_ADSRCH, REQUESTS[RFS_ADSRCH] + start, gds));
		}

	}

	/**
	 * Requests the records of the given GDS server, or of every registered
	 * server when no server is given.
	 * 
	 * @param gds
	 *            The GDS server, or null for all servers
	 */
	public void get(RallavexGDSServer gds) {
		// The first time asks for one record ("GET 1  ") to learn the server type. Legacy servers
		// get "GET 5000  ". After a successful GETALL, "GETCHANGES  <timestamp>" is sent only when
		// a timestamp is known; otherwise "GETALL " is sent. With null, every server in state 3 or
		// more is asked, skipping the first-time case.
		if (gds != null) {
			if (gds.getCurrentState() >= 3 && isGDSDisplayEnabled()) {
				currentStateTrace("get", gds);
				if (gds.isFirstTime()) {
					post(new RequestForService(RFS_GET, REQUESTS[RFS_GET]
							+ Integer.toString(1) + "  ", gds));
				} else if (gds.isLegacyGDS()) {
					post(new RequestForService(RFS_GET, REQUESTS[RFS_GET]
							+ Integer.toString(BATCHSIZE) + "  ", gds));
				} else if (gds.isGetAllSucceed()) {
					if (gds.getGDSTimeStamp() != null
							&& gds.getGDSTimeStamp().length() > 0)
						post(new RequestForService(RFS_GETCHANGES,
								REQUESTS[RFS_GETCHANGES] + " "
										+ gds.getGDSTimeStamp(), gds));
				} else
					post(new RequestForService(RFS_GETALL,
							REQUESTS[RFS_GETALL] + " ", gds));
			}
		} else {
			DirectoryService ds = DirectoryServiceManager.getInstance().getService(3);
			if (ds != null
					&& ds.getServiceType() == 3) {
				PVector serverList = ((RallavexGlobalDirectory) ds).getServerList();
				for (int i = 0; i < serverList.size(); i++) {
					gds = ((RallavexGlobalDirectory) ds).getServer(i);
					if (gds != null && gds.getCurrentState() >= 3
							&& isGDSDisplayEnabled()) {
						if (gds.isLegacyGDS()) {
							post(new RequestForService(RFS_GET,REQUESTS[RFS_GET]+ Integer.toString(BATCHSIZE) + "  ", gds));
						}
						else if (gds.isGetAllSucceed()) {
							if (gds.getGDSTimeStamp() != null && gds.getGDSTimeStamp().length() > 0)
								post(new RequestForService(RFS_GETCHANGES,REQUESTS[RFS_GETCHANGES]+ " "+gds.getGDSTimeStamp(), gds));
						}
						else
							post(new RequestForService(RFS_GETALL,REQUESTS[RFS_GETALL] + " ", gds));								
					}
				}
			}
		}
	}

	/**
	 * Get the records with the specified site name
	 * @param site
	 */
	public void getSite(String site, RallavexGDSServer gds) {
		if (gds != null && gds.getCurrentState() >= 3
				&& isGDSDisplayEnabled()) {
			post(new RequestForService(RFS_GETSITE, REQUESTS[RFS_GETSITE]
					+ site, gds));
		}
	}

	/**
	 * Initiates a GDS server operation for the next batch of records.
	 * 
	 * @param start
	 *            The starting index of the needed records
	 */
	public void next(String start, RallavexGDSServer gds) {
		// Sends "NEXT 5000 <start>".
		if (gds != null && gds.getCurrentState() >= 3
				&& isGDSDisplayEnabled()) {
			post(new RequestForService(RFS_NEXT, REQUESTS[RFS_NEXT]
					+ Integer.toString(BATCHSIZE) + " " + start, gds));
		}
	}

	/**
	 * Initiates a GDS server operation for the previous batch of records.
	 * 
	 * @param start
	 *            The starting index of the needed records
	 */
	public void prev(String start, RallavexGDSServer gds) {
		if (gds != null && gds.getCurrentState() >= 3
				&& isGDSDisplayEnabled()) {
			post(new RequestForService(RFS_PREV, REQUESTS[RFS_PREV]
					+ Integer.toString(BATCHSIZE) + " " + start, gds));
		}
	}

	/**
	 * Initiates a request for records starting with the specified string. These
	 * records will be appended to the list currently held for a particular GDS
	 * server AND the delimiting character is a space instead of /
	 * 
	 * @param name
	 *            String to begin search on
	 */
	public void nameSearch(String name, RallavexGDSServer gds) {
		if (gds != null && gds.getCurrentState() >= 3
				&& isGDSDisplayEnabled()) {
			post(new RequestForService(RFS_NMSRCH, REQUESTS[RFS_NMSRCH] + name,
					gds));
		}
	}

	/**
	 * Sends the status to the GDS server.
	 * 
	 * @param status
	 *            status string appended to the STAT request
	 */
	public void stat(RallavexGDSServer gds, String status) {
		if (gds != null && gds.getCurrentState() >= 3
				&& isGDSDisplayEnabled()) {
			post(new RequestForService(RFS_STAT, REQUESTS[RFS_STAT] + status,
					gds));
		}
	}

	/**
	 * Sends a site registration update ONLY if the registration string is
	 * different from the previous one.
	 */
	public void doRegister(RallavexGDSServer gds) {
		if (gds != null && gds.getCurrentState() >= 3
				&& isGDSDisplayEnabled()) {
			// The queued "SITEREG " is not sent as is. register() builds the real string and skips
			// it when unchanged.
			post(new RequestForService(RFS_SITEREG, REQUESTS[RFS_SITEREG], gds));
		}
	}

	/**
	 * Posts an unregister request.
	 */
	public boolean doUnRegister(RallavexGDSServer gds) {
		boolean bRC = false;
		if (gds != null) {
			Trace.traceDebug(this, "doUnRegister() : serverId = "
					+ gds.getServerId() + " server = " + gds.getServerUrl());
			bRC = true;
			post(new RequestForService(RFS_UNREGISTER, REQUESTS[RFS_UNREGISTER],gds));
		}
		return bRC;
	}

	/**
	 * Posts a reconnect request.
	 */
	public void doReconnect(RallavexGDSServer gds) {
		currentStateTrace("doReconnect", gds);
		if (gds != null && isGDSDisplayEnabled()) {
			// No reconnect is queued in state 1.
			if (gds.getCurrentState() != 1) {
				Calendar cal = Calendar.getInstance();
				long currentTime = cal.getTime().getTime();

				if (gds.getLastConnectionAttempt() != 0){
					Trace.traceInfo(this,
							"doReconnect() : adding reconnect message into queue after "
									+ ((currentTime - gds
											.getLastConnectionAttempt()) / 60000)
									+ " minutes for " + gds.getServerUrl());
				}
				
				gds.setServerWaitingToConnect(false);
				post(new RequestForService(RFS_RECONNECT, REQUESTS[RFS_RECONNECT], gds));				
			}
		}
	}

	/**
	 * Posts a request to write the backup file.
	 */
	public void doWriteBackupFile(RallavexGDSServer gds) {
		currentStateTrace("doWriteBackupFile", gds);
		if (gds != null && isGDSDisplayEnabled())
			post(new RequestForService(RFS_WRITEBACKUPFILE, REQUESTS[RFS_WRITEBACKUPFILE], gds));							
	}
	
	/**
	 * populate the list from the backup file. If unable to connect to the GAB
	 * server. 
	 */
	public void doPopulateListFromFile(RallavexGDSServer gds) {
		currentStateTrace("doPopulateListFromFile", gds);
		// Skipped once loaded from backup or while in state 4.
		if (gds != null && isGDSDisplayEnabled() && !gds.isGlobalListPopulatedFromBackup() &&
				gds.getCurrentState() != 4) {
			if (gds.getGlobalList() == null || gds.getGlobalList().size() == 0){
				Trace.traceInfo(this, "doPopulateListFromFile() : list size is null");
				post(new RequestForService(RFS_POPULATEFROMBACKUP, REQUESTS[RFS_POPULATEFROMBACKUP], gds));							
			}
			else
				Trace.traceInfo(this, "doPopulateListFromFile() : list size is NOT null; not calling to populatefrombackup");
		}
	}

	
	/**
	 * Check whether the global address book is enabled.
	 * 
	 * @return boolean
	 */
	public boolean isGDSDisplayEnabled() {
		// Reads the setting on every call; a missing value counts as disabled.
		if (getConfigVar("displayglobaladdress").equalsIgnoreCase("True"))
			return true;
		else
			return false;
	}

	/**
	 * Clears the request queue and the cached entry list.
	 * 
	 */

	public void reset() {
		if (m_requestQueue != null)
			m_requestQueue.removeAllElements();
		if (m_vCachedEntryList != null)
			m_vCachedEntryList.removeAllElements();
	}

	/**
	 * Writes only in state 4 with backup enabled. The old file is removed first, and the write
	 * count rises only after a complete write.
	 */
	public void writeBackupFile(String[] record, RallavexGDSServer gds) {
		try {
			if (gds != null && record != null && record.length > 0
					&& ms_globalDirectoryService != null
					&& ((RallavexGlobalDirectory) ms_globalDirectoryService).isGDSBackupEnabled() && gds.isEnabled() 
					&& gds.getCurrentState() == 4) {
				FileOutputStream tempFileOutputStream;
				PrintStream tempOutputStream;
				DirectoryEntry gde = null;
                              
				// Remove the backup file always.
				gds.removeBackup();
				Trace.traceDebug(this, "writeBackupFile() : GDS backing up "+ record.length +	" global entries.");				
				try {
					Trace.traceDebug(this,"writeBackupFile() : " + gds.getServerUrl() + " File write count="+(gds.getBackupFileWriteCount()+1));
					tempFileOutputStream = new FileOutputStream(gds.getBackupFileName(),false);
					tempOutputStream = new PrintStream(tempFileOutputStream,true);
					// The server URL is line 0, so record[j] becomes line j+1. That matches the
					// number given to the entry below, the index + 1 used in populateGlobalList,
					// and the i + 1 used in populateListFromFile.
					tempOutputStream.println(gds.getServerUrl());
					// the last two fields of the string are eob and time stamp. So, ignore.
					for (int j = 0;j < record.length-2;j++) {
						if (record[j] != null && record[j].length() > 0) {
								// The entry is found through the third field of its record.
								gde = gds.getDirectoryEntry(getGDSId(record[j]));
								if(gde != null)
									gde.setLineNumber(j+1);
								tempOutputStream.println(record[j]);
							}
					}
					tempFileOutputStream.close();
					tempOutputStream.close();
					gds.setBackupFileWriteCount(gds.getBackupFileWriteCount()+1);
				} catch (Exception e) {
					Trace.traceError(this,"writeBackupFile() : Exception : " + e.toString());
				}
			}
		} catch (Exception e) {
			Trace.traceError(this, "writeBackupFile() : IOException occured: "+ e.getMessage());
		}
	}

	/**
	 * Writes the GAB entries of every GDS server, together with the cached
	 * entries, to the backup file of that server.
	 */
	private void writeBackupFileFromCache() {
		try {
			if (ms_globalDirectoryService != null
					&& ((RallavexGlobalDirectory) ms_globalDirectoryService).isGDSBackupEnabled()) {
				DirectoryService ds = DirectoryServiceManager.getInstance().getService(3);
				((RallavexGlobalDirectory) ds).removeAllBackupFiles(false);
				RallavexGDSServer gdsServer = null;
				PVector gdsServerList = ((RallavexGlobalDirectory) ds).getServerList();
				if (gdsServerList != null && gdsServerList.size() > 0) {
					PVector currentList = null;
					PVector fileContent = new PVector();
					GlobalDirectoryEntry entry = null;
					for (int j = 0; j < gdsServerList.size(); j++) {
						gdsServer = (RallavexGDSServer) gdsServerList.get(j);
						if (gdsServer != null) {
							currentList = ((RallavexGlobalDirectory) ds).getEntries(null, gdsServer.getServerUrl());
							if (currentList != null && currentList.size() > 0) {
								for (int i = 0; i < currentList.size(); i++) {
									entry = (GlobalDirectoryEntry) currentList.get(i);
									fileContent.add(entry.getSource());
								}
								if (fileContent != null && fileContent.size() > 0) {
									PVector cachedList = getCachedEntryStrings(gdsServer, fileContent);									
									fileContent.addCollection(cachedList);
									DirectoryServiceManager.getInstance().sort(fileContent,0, fileContent.size() - 1);
									// Two extra slots take placeholder timestamp and eob lines,
									// because writeBackupFile always drops the last two records.
									String[] gabEntries = new String[fileContent.size()+2];
									fileContent.toArray(gabEntries);
									gabEntries[fileContent.size()] = "Timestamp";
									gabEntries[fileContent.size()+1] = "eob";
									writeBackupFile(gabEntries, gdsServer);
									fileContent.removeAllElements();
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Trace.traceError(this,
							"writeBackupFileFromCache() : IOException occured: "
									+ e.toString());
		}
	}

	/**
	 * Returns the list of cached instances
	 * 
	 * @return Vector of cached list
	 */
	public PVector getCachedEntryList() {
		return m_vCachedEntryList;
	}

	/**
	 * Updates the cahced list with entry that was updates on fly.
	 * @param gde -- Instance of GlobalDirectoryEntry
	 */
	private boolean updateCachedEntryList(GlobalDirectoryEntry gde, RallavexGDSServer gds) {
		// Caches only after a successful GETALL. Non-legacy servers keep one cached entry per
		// unique id, and the cache is shared by all servers. Returns true when the entry was
		// cached.
		boolean bAdded = false;
		if (gds != null && gds.isGetAllSucceed()) {
			if (!gds.isLegacyGDS()) {
				if (m_vCachedEntryList != null) {
					GlobalDirectoryEntry cachedEntry = null;
					for (int i = 0; i < m_vCachedEntryList.size(); i++) {
						cachedEntry = (GlobalDirectoryEntry) m_vCachedEntryList.get(i);
						if (cachedEntry.getUniqueID().equals(gde.getUniqueID())) {
							m_vCachedEntryList.removeElementAt(i);
							break;
						}
					}
				}
			}
			bAdded = true;
			m_vCachedEntryList.add(gde);
		}
		return bAdded;
	}

	/**
	 * When the cached list reaches MAX_CACHED_ENTRY_SIZE entries, merge the
	 * cached entries into the backup file and rewrite it if anything changed.
	 */
	public void updateBackupFile(RallavexGDSServer gds) {
		// Does nothing until the cache holds 200 entries; m_bRewrite is cleared either way.
		if (m_vCachedEntryList != null && m_vCachedEntryList.size() >= MAX_CACHED_ENTRY_SIZE
				&& gds != null) {
			PVector fileContents =  gds.readBackupFile(gds.getBackupFileName(), false);
			PVector cachedList = (fileContents != null) ? getCachedEntryStrings(gds, fileContents) : null;
			if(cachedList != null && cachedList.size() > 0)
				fileContents.addCollection(cachedList);
			if (fileContents != null && fileContents.size() > 1 && m_bRewrite) {
				// Same two placeholders as in writeBackupFileFromCache, so no real entry is
				// dropped by writeBackupFile.
				String[] gabEntries = new String[fileContents.size()+2];
				fileContents.toArray(gabEntries);
				gabEntries[fileContents.size()] = "Timestamp";
				gabEntries[fileContents.size()+1] = "eob";
				Trace.traceInfo(this, "updateBackupFile() : calling writeBackupFile() for " +gds.getServerUrl());
				writeBackupFile(gabEntries,gds);
			}
		}
		m_bRewrite = false;
	}

	/**
	 * Given the list of entires from the file, go through the cached entries
	 * of the server, collect the ones that have been added or modified and
	 * remove their old strings from the file contents. Handled entries are
	 * removed from the cache.
	 */
private PVector getCachedEntryStrings(RallavexGDSServer gds,PVector fileContents) {
	PVector cachedList = new PVector();
		if (m_vCachedEntryList != null && m_vCachedEntryList.size() >= MAX_CACHED_ENTRY_SIZE
			&& gds != null && gds.isEnabled() ){ 
			int index =  0;
			int size = m_vCachedEntryList.size();		
			String gdsId = null; 
			String entryStr = null;
			String serverURL = gds.getServerUrl();
			GlobalDirectoryEntry entry = null;
			// size counts the original entries down once each, while index advances only past kept
			// entries. For example, the cache [A(s1), B(s2), C(s1)] served for s1 removes A at 0,
			// keeps B and moves to 1, then removes C at 1, leaving [B] after three passes.
			while (size != 0) {
				entry = (GlobalDirectoryEntry) m_vCachedEntryList.get(index);				

				if (entry.getServerAddress().equals(serverURL)) {
					int status = entry.getStatus();
					switch (status) {
					case 0: // added
					case 1: // modified
						cachedList.add(entry.getSource());
						m_bRewrite = true;
						break;
					}
					gdsId = entry.getUniqueID();
					// remove the old string of this entry from the file contents
					for (int i = 0; i < fileContents.size(); i++) {
						entryStr = (String) fileContents.get(i);
						// Only the first line whose id field equals the id is removed. Deleted
						// entries (status 10) add no new string but still remove their old line.
						if(hasGDSId(entryStr, gdsId)){
							fileContents.removeElementAt(i);
							m_bRewrite = true;
							break;
						}
					}
					m_vCachedEntryList.removeElementAt(index);
				} else {
					// m_vCachedEntryList reduces every time something is removed.
					// so index should increment only in case something is not removed
					// so that it points to the right entry.
					index++;
				}
				size--;
			}
		}		
		return cachedList;
	}

	private final String nextField() {
		return (m_rp.nextTokenItem() ? new String(m_rp.getParsedItem(), 0, m_rp
				.getParsedSize()) : "");
	}

	private boolean hasGDSId(String record, String gdsId) {
		try {
			return gdsId != null && gdsId.equals(getGDSId(record));
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Extracts the GDS id from the third field of a record read from the
	 * server.
	 * 
	 * @param record
	 * @return GDS id
	 * @throws IOException
	 */
	private String getGDSId(String record) throws IOException {
		// Takes the third field; text like "Name(42)" yields "42", and an opening parenthesis at
		// position 0 is left as is.
		String gdsId = null;
		int pos = -1;

		m_rp.reset(record.getBytes());

		for (int i = 0; i < 2; i++)
			nextField();// 0 = Field

		gdsId = nextField(); // 2 = Number
		if (gdsId != null && gdsId.length() > 0) {
			pos = gdsId.indexOf("(");
			if (pos > 0)
				gdsId = gdsId.substring(pos + 1, gdsId.length() - 1);
		}

		return gdsId;
	}

	/**
	 * Appends the server address of the GDS server where this entry is from to
	 * provide information for backup file and also uniquely identifying an
	 * entry. A trailing presence field is kept after the server address.
	 * 
	 * @param record
	 * @param serverAddress
	 * @return record with the server address
	 */
	private String appendServerAddress(String record, String serverAddress) {
		// Example with server srv1: "a\b\ONLINE\" becomes "a\b\srv1\ONLINE\", and "a\b" becomes
		// "a\b\srv1\". A known presence value always stays last.
		if (record != null && record.length() > 0 && serverAddress != null && serverAddress.length() > 0) {
			int pos = -1;

			// If the end is a token, then strip it off
			if (record.charAt(record.length() - 1) == ATTRB_TOKEN)
				record = record.substring(0, record.length() - 1);
			pos = record.lastIndexOf(ATTRB_TOKEN);
			String presence = record.substring(pos + 1, record.length());
			if (!presence.equalsIgnoreCase("ONLINE")
					&& !presence.equalsIgnoreCase("OFFLINE")
					&& !presence.equalsIgnoreCase("INCALL")
					&& !presence.equalsIgnoreCase("AVAILABLE")
					&& !presence.equalsIgnoreCase("DONOTDISTURB")) {
				record += ATTRB_TOKEN + serverAddress + ATTRB_TOKEN;
			} else {
				record = record.substring(0, pos);
				record += ATTRB_TOKEN + serverAddress + ATTRB_TOKEN + presence + ATTRB_TOKEN;
			}
		}

		return record;
	}

	private void currentStateTrace(String methodName, 	RallavexGDSServer gds){
	}
	
	public void removeRequestsFor(RallavexGDSServer gds){
		// Let disable request be processed.
		if(m_requestQueue.size() > 0){
			if(gds != null){
				RequestForService rfs = null;						
				printRequestQueue();
				for(int i = 0; i < m_requestQueue.size(); i++){
				rfs = (RequestForService)m_requestQueue.elementAt(i);
				if(rfs != null){
														
						// Requests for the given URL are dropped, except a queued UNREGISTER.
						if(rfs.m_gdc.getServerUrl().equalsIgnoreCase(gds.getServerUrl())
								&& !rfs.m_request.equalsIgnoreCase(REQUESTS[RFS_UNREGISTER]) ){
							m_requestQueue.removeElement(rfs);
							// the next request moved to this index
							i--;
						}																		
					}
				}
			}
			else if (m_requestQueue != null && m_requestQueue.size() > 0){
				PVector serverList = null;
				if (ms_globalDirectoryService != null)
					serverList = ((RallavexGlobalDirectory) ms_globalDirectoryService).getServerList();

				// An empty or missing server list clears the whole queue.
				if (serverList != null && serverList.size() > 0){
						RequestForService rfs = null;	
						RallavexGDSServer server = null;
						for(int i = 0; i < m_requestQueue.size(); i++){
								rfs = (RequestForService)m_requestQueue.elementAt(i);
							if(rfs != null){					
								boolean bListed = false;
								for (int j = 0; j < serverList.size(); j++) {
									server = (RallavexGDSServer) serverList.get(j);
									if(server != null
											&& rfs.m_gdc.getServerUrl().equalsIgnoreCase(server.getServerUrl())){
										bListed = true;
										break;
									}
								}
								if(!bListed){
									Trace.traceInfo(this,"removeRequestsFor() : removeing requests for " + rfs.m_gdc.getServerUrl());
									m_requestQueue.removeElementAt(i);
									// the next request moved to this index
									i--;
								}
							}
						}
				}
				else
					m_requestQueue.removeAllElements();			
			}
		}
		printRequestQueue();
	}
	
	/**
	 * Returns the live queue that this thread dispatches from.
	 */
	public Vector getGDSRequestQueue() {
		return m_requestQueue;
	}
}
