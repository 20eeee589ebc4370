package rallavex.directory.global;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import rallavex.configuration.ConfigurationManager;
import rallavex.directory.DirectoryConstList;
import rallavex.directory.DirectoryEntry;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * The state of one Rallavex global directory (GDS) server: its connection, protocol state, list
 * time stamps, reconnect timing and backup file. GlobalDirectoryThread does the talking.
 */
public class RallavexGDSServer extends GlobalDirectoryServer
{
	/** Presence messages of GDS entries carry this NIC id. */
	private static final int GDS_NIC_ID = 1001;

	private static final String[] URL_VARS = { "globaldirectoryurl", "globaldirectoryurl1",
			"globaldirectoryurl2", "globaldirectoryurl3", "globaldirectoryurl4" };

	private String m_serverUrl = "";
	/** The screen slot (0..4) whose URL setting names this server; -1 if none. */
	private int m_screenIndex = -1;
	/** 0 not connected, 1 connected, 2 logged on, 3 registered, 4 list received. */
	private int m_currentState = 0;
	private int m_failureCount = 0;
	private boolean m_bServerWaiting = false;
	private long m_lastConnectionAttempt = 0;
	private long m_reconnectWaitTime = 0;
	private long m_lastListUpdateTime = 0;
	private long m_lastStatusUpdateTime = 0;
	private String m_lastRegistrationString = null;
	private boolean m_bFirstTime = true;
	private boolean m_bGetAllSucceed = false;
	private boolean m_bGetCalled = false;
	private String m_gdsTimeStamp = null;
	private PVector m_gdsInstructions = null;
	/** 0 unknown, 1 legacy (records without status), 2 current. */
	private int m_gdsType = 0;
	private int m_globalListSize = 0;
	private int m_backupFileWriteCount = 0;
	private boolean m_bGlobalListPopulatedFromBackup = false;
	private Socket m_socket = null;
	private InputStream m_inputStream = null;
	private OutputStream m_outputStream = null;

	public RallavexGDSServer(int id, String url)
	{
		setServerId(id);
		m_serverUrl = url;
		for (int i = 0; i < URL_VARS.length; i++)
		{
			if (url.equalsIgnoreCase(getConfigVar(URL_VARS[i])))
			{
				m_screenIndex = i;
				break;
			}
		}
		String suffix = (m_screenIndex > 0) ? String.valueOf(m_screenIndex) : "";
		setEnableValue(m_screenIndex == -1 ? "True" : getConfigVar("globaldirectoryenabled" + suffix));
		setPasswordValue(getConfigVar("globaldirectoryurlsp" + suffix));
	}

	private static String getConfigVar(String name)
	{
		String value = ConfigurationManager.getInstance().getConfigVar(name);
		return (value != null) ? value : "";
	}

	public int getGlobalDirectoryServiceType(int nic)
	{
		return (nic == GDS_NIC_ID) ? 3 : -1;
	}

	/**
	 * Reports this system's presence to the server with a STAT request.
	 */
	public void setPresence(String presence)
	{
		GlobalDirectoryThread.getInstance().stat(this, presence);
	}

	public int belongsToWhichIndexValueOnScreen()
	{
		return m_screenIndex;
	}

	protected int getScreenIndex()
	{
		return m_screenIndex;
	}

	public String getServerUrl()
	{
		return m_serverUrl;
	}

	public void setServerUrl(String url)
	{
		m_serverUrl = url;
	}

	public int getCurrentState()
	{
		return m_currentState;
	}

	public void setCurrentState(int state)
	{
		m_currentState = state;
	}

	public int getFailureCount()
	{
		return m_failureCount;
	}

	public void setFailureCount(int count)
	{
		m_failureCount = count;
	}

	public boolean isServerWaiting()
	{
		return m_bServerWaiting;
	}

	public void setServerWaitingToConnect(boolean waiting)
	{
		m_bServerWaiting = waiting;
	}

	public long getLastConnectionAttempt()
	{
		return m_lastConnectionAttempt;
	}

	public void setLastConnectionAttempt(long time)
	{
		m_lastConnectionAttempt = time;
	}

	public long getReconnectWaitTime()
	{
		return m_reconnectWaitTime;
	}

	public void setReconnectWaitTime(long time)
	{
		m_reconnectWaitTime = time;
	}

	/**
	 * After a failure the server waits one more minute per failure (at most ten) before the
	 * connect timer reconnects it.
	 */
	public void createWaitTimer()
	{
		m_bServerWaiting = true;
		m_lastConnectionAttempt = System.currentTimeMillis();
		m_reconnectWaitTime = Math.min(m_failureCount, 10) * 60000L;
	}

	public void reconnectServer()
	{
		GlobalDirectoryThread.getInstance().doReconnect(this);
	}

	public long getLastListUpdateTime()
	{
		return m_lastListUpdateTime;
	}

	public void setLastListUpdateTime(long time)
	{
		m_lastListUpdateTime = time;
	}

	public long getLastStatusUpdateTime()
	{
		return m_lastStatusUpdateTime;
	}

	public void setLastStatusUpdateTime(long time)
	{
		m_lastStatusUpdateTime = time;
	}

	public String getLastRegistrationString()
	{
		return m_lastRegistrationString;
	}

	public void setLastRegistrationString(String registration)
	{
		m_lastRegistrationString = registration;
	}

	public boolean isFirstTime()
	{
		return m_bFirstTime;
	}

	public void setFirstTime(boolean value)
	{
		m_bFirstTime = value;
	}

	public boolean isGetAllSucceed()
	{
		return m_bGetAllSucceed;
	}

	public void setGetAllValue(boolean value)
	{
		m_bGetAllSucceed = value;
	}

	public boolean isGetCalled()
	{
		return m_bGetCalled;
	}

	public void setGetCalled(boolean value)
	{
		m_bGetCalled = value;
	}

	public String getGDSTimeStamp()
	{
		return m_gdsTimeStamp;
	}

	public void setGDSTimeStamp(String timeStamp)
	{
		m_gdsTimeStamp = timeStamp;
	}

	public PVector getGDSInstructions()
	{
		return m_gdsInstructions;
	}

	public void setGDSInstructions(PVector instructions)
	{
		m_gdsInstructions = instructions;
	}

	/**
	 * A server whose records carry no status (marker records) is a legacy server.
	 */
	public void setGDSType(GlobalDirectoryEntry entry)
	{
		if (entry != null)
			m_gdsType = (entry.getStatus() == 15) ? 1 : 2;
	}

	public int getGDSType()
	{
		return m_gdsType;
	}

	public boolean isLegacyGDS()
	{
		return m_gdsType == 1;
	}

	public int getGlobalListSize()
	{
		return m_globalListSize;
	}

	public void setGlobalListSize(int size)
	{
		m_globalListSize = size;
	}

	public DirectoryEntry getDirectoryEntry(String id)
	{
		return (id != null) ? (DirectoryEntry) getGlobalList().get(id) : null;
	}

	public boolean isGlobalListPopulatedFromBackup()
	{
		return m_bGlobalListPopulatedFromBackup;
	}

	public void setGlobalListPopulatedFromBackup(boolean value)
	{
		m_bGlobalListPopulatedFromBackup = value;
	}

	public String getBackupFileName()
	{
		return DirectoryConstList.GAB_SERVERS[Math.max(m_screenIndex, 0)];
	}

	public int getBackupFileWriteCount()
	{
		return m_backupFileWriteCount;
	}

	public void setBackupFileWriteCount(int count)
	{
		m_backupFileWriteCount = count;
	}

	/**
	 * The lines of a backup file; line 0 (the server URL) is left out unless entireFile is set.
	 * Null when the file can't be read.
	 */
	public PVector readBackupFile(String fileName, boolean entireFile)
	{
		PVector lines = null;
		if (fileName != null && new File(fileName).exists())
		{
			BufferedReader in = null;
			try
			{
				in = new BufferedReader(new FileReader(fileName));
				lines = new PVector();
				String line = in.readLine();
				if (line != null && entireFile)
					lines.add(line);
				while ((line = in.readLine()) != null)
					lines.add(line);
			}
			catch (IOException e)
			{
				Trace.traceError(this, "readBackupFile() : " + e.toString());
				lines = null;
			}
			finally
			{
				try
				{
					if (in != null)
						in.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		return lines;
	}

	public void removeBackup()
	{
		new File(getBackupFileName()).delete();
	}

	public Socket getSocket()
	{
		return m_socket;
	}

	public void setSocket(Socket socket)
	{
		m_socket = socket;
	}

	public InputStream getInputStream()
	{
		return m_inputStream;
	}

	public void setInputStream(InputStream inputStream)
	{
		m_inputStream = inputStream;
	}

	public OutputStream getOutputStream()
	{
		return m_outputStream;
	}

	public void setOutputStream(OutputStream outputStream)
	{
		m_outputStream = outputStream;
	}

	public void closeSocket()
	{
		try
		{
			if (m_socket != null)
				m_socket.close();
		}
		catch (IOException e)
		{
			Trace.traceError(this, "closeSocket() : " + e.toString());
		}
		m_socket = null;
		m_inputStream = null;
		m_outputStream = null;
	}

	/**
	 * Back to the state of a new server: disconnected, not registered, no list.
	 */
	public void reset()
	{
		closeSocket();
		resetGlobalList();
		m_currentState = 0;
		setRegistrationStatus(0);
		m_bFirstTime = true;
		m_bGetCalled = false;
		m_bGetAllSucceed = false;
		m_gdsTimeStamp = null;
		m_gdsInstructions = null;
		m_lastRegistrationString = null;
		m_failureCount = 0;
		m_bServerWaiting = false;
	}
}
