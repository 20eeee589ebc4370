package rallavex.nativeaccess;

import java.awt.Frame;

import rallavex.constants.SystemSetting;
import rallavex.interfaces.IAPISessionManager;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.Message;
import rallavex.message.MessageBuilder;
import rallavex.message.MessageRegistrar;
import rallavex.message.RemoteControlManager;
import rallavex.util.PHashtable;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * The UI's link to the main application. Text commands go out through the XCOMConnection
 * (localhost, port from the system property "rallavex.xcom.port", 4121 by default). What comes
 * back arrives in System_Notification: notifications (id 10000) are parsed into messages and
 * posted, held until
 * allowNotifications(); commands go to the CommandHandler of their command group, to an API
 * session, or else to the DefaultListeners (with their parameters as text).
 */
public class NativeAccess
{
	/** Command id of a notification text. */
	public static final int NOTIFICATION = 10000;
	/** Command id of the plain text commands the UI sends. */
	public static final int TEXT_COMMAND = 20000;
	/** Command id of the API session commands: "create <type> <session>", "delete <session>". */
	public static final int SESSION_COMMAND = 50810;

	private static NativeAccess ms_instance = null;
	private static PHashtable ms_handlers = new PHashtable();
	private static PVector ms_listeners = new PVector();
	private static PVector ms_heldNotifications = new PVector();
	private static boolean ms_bNotificationsAllowed = false;
	private static boolean ms_bSystemAsleep = false;
	private static Frame ms_mainFrame = null;

	private XCOMConnection m_connection;

	private NativeAccess()
	{
	}

	/**
	 * The first call connects to the main application (the process exits when it can't).
	 */
	public static synchronized NativeAccess getInstance()
	{
		if (ms_instance == null)
		{
			NativeAccess instance = new NativeAccess();
			instance.m_connection = new XCOMConnection(instance, "localhost", Integer.getInteger("rallavex.xcom.port", 4121).intValue());
			ms_instance = instance;
		}
		return ms_instance;
	}

	/**
	 * Sends a text command without waiting for its reply.
	 */
	public static int sendMessage(String strCommand)
	{
		return sendMessage(TEXT_COMMAND, new Object[] { strCommand.getBytes() }, null);
	}

	/**
	 * Sends a text command; with a result it waits for the reply.
	 */
	public static int sendMessage(String strCommand, CmdResult result)
	{
		return sendMessage(TEXT_COMMAND, new Object[] { strCommand.getBytes() }, result);
	}

	public static int sendMessage(int nCmdID)
	{
		return sendMessage(nCmdID, null, null);
	}

	public static int sendMessage(int nCmdID, Object[] parms, CmdResult result)
	{
		return getInstance().m_connection.sendMessage(nCmdID, parms, result);
	}

	/**
	 * Sends a text command, waits for the reply and appends its text to the buffer. Returns the
	 * reply's code (0 = success), 1 when there was no reply.
	 */
	public static int sendMsgWithResponse(String strCommand, StringBuffer response)
	{
		CmdResult result = new CmdResult();
		if (sendMessage(strCommand, result) != 0 || result.result() == null)
			return 1;
		response.append(result.resultString());
		return result.resultCode();
	}

	public static void addCommandHandler(CommandHandler handler)
	{
		ms_handlers.put(new Integer(handler.getCommandGroup()), handler);
	}

	public static void removeCommandHandler(CommandHandler handler)
	{
		Integer key = new Integer(handler.getCommandGroup());
		synchronized (ms_handlers)
		{
			if (ms_handlers.get(key) == handler)
				ms_handlers.remove(key);
		}
	}

	public static void addListener(DefaultListener listener)
	{
		ms_listeners.addElement(listener);
	}

	/**
	 * An event from the main application. Returns the CommandHandler that took a command (its
	 * results answer it), null when none did.
	 */
	public static CommandHandler System_Notification(int nCmdID, Object[] parms)
	{
		long lTime = System.currentTimeMillis();
		if (nCmdID == NOTIFICATION)
		{
			Message msg = MessageBuilder.parseMessage(new String((byte[]) parms[0]));
			if (msg == null)
			{
				Trace.traceWarning("NativeAccess: not a message: " + new String((byte[]) parms[0]));
				return null;
			}
			synchronized (ms_heldNotifications)
			{
				if (ms_bNotificationsAllowed)
					MessageRegistrar.getInstance().post(msg);
				else
					ms_heldNotifications.addElement(msg);
			}
			return null;
		}
		CommandHandler handler = (CommandHandler) ms_handlers.get(new Integer(nCmdID));
		if (handler != null)
		{
			handler.processDefaultEvent(nCmdID, parms, lTime);
			return handler;
		}
		IAPISessionManager sessions = (IAPISessionManager) InterfaceStore.getInstance().get("IAPISessionManager");
		if (sessions != null && nCmdID == SESSION_COMMAND)
			return answer(nCmdID, new Object[] { (doSessionCommand(sessions, parms) ? "ok" : "failed").getBytes() });
		if (sessions != null && sessions.isKnownSession(new Integer(nCmdID)))
			return answer(nCmdID, sessions.routeToSession(new Integer(nCmdID), parms, lTime));
		// the default listeners take the parameters as text
		Object[] texts = new Object[parms == null ? 0 : parms.length];
		for (int i = 0; i < texts.length; i++)
			texts[i] = parms[i] instanceof byte[] ? new String((byte[]) parms[i]) : parms[i];
		for (int i = 0; i < ms_listeners.size(); i++)
			((DefaultListener) ms_listeners.elementAt(i)).processDefaultEvent(nCmdID, texts, lTime);
		return null;
	}

	/**
	 * Releases the notifications held since the start, in order, and lets later ones through.
	 */
	public static void allowNotifications()
	{
		synchronized (ms_heldNotifications)
		{
			ms_bNotificationsAllowed = true;
			for (int i = 0; i < ms_heldNotifications.size(); i++)
				MessageRegistrar.getInstance().post((Message) ms_heldNotifications.elementAt(i));
			ms_heldNotifications.removeAllElements();
		}
		Trace.traceInfo("NativeAccess: notifications allowed");
	}

	/**
	 * True once allowNotifications has run, i.e. the start is complete.
	 */
	public static boolean isNotificationsAllowed()
	{
		return ms_bNotificationsAllowed;
	}

	public static void setMainFrame(Frame frame)
	{
		ms_mainFrame = frame;
	}

	public static void playSound(String strSound)
	{
		sendMessage("wav " + strSound);
	}

	public static void playRingTone(boolean bIncoming)
	{
		playSound(SystemSetting.getRingingTone());
	}

	public static void playUserAlertTone()
	{
		playSound(SystemSetting.getUserAlertTone());
	}

	public static void setSystemToSleep(boolean bSleep)
	{
		ms_bSystemAsleep = bSleep;
	}

	public static boolean isSystemAsleep()
	{
		return ms_bSystemAsleep;
	}

	/**
	 * Lets held navigation buttons (up, down, left, right) repeat.
	 */
	public static void setAllowNavigationRepeat(boolean bAllow)
	{
		RemoteControlManager.getInstance().setAllowNavigationRepeat(bAllow);
	}

	/**
	 * True while the UI works with the main application (it always does once connected).
	 */
	public boolean HasSubSystem()
	{
		return m_connection != null;
	}

	/**
	 * Mutes the IR remote (with bKeypad also the keypad) while bMute is set.
	 */
	public void setIRMuteStatus(boolean bMute, boolean bKeypad)
	{
		RemoteControlManager.getInstance().setMuted(bMute, bKeypad);
	}

	private static boolean doSessionCommand(IAPISessionManager sessions, Object[] parms)
	{
		String strOp = parms.length > 0 ? new String((byte[]) parms[0]) : "";
		if (strOp.equals("create") && parms.length > 2)
			return sessions.createSession(new String((byte[]) parms[1]), new Integer(rallavex.util.Math.atoi(new String((byte[]) parms[2]))));
		if (strOp.equals("delete") && parms.length > 1)
			return sessions.deleteSession(new Integer(rallavex.util.Math.atoi(new String((byte[]) parms[1]))));
		return false;
	}

	private static CommandHandler answer(int nCmdID, Object[] results)
	{
		CommandHandler handler = new CommandHandler(nCmdID)
		{
		};
		handler.setResults(results == null ? new Object[] { new byte[0] } : results);
		return handler;
	}
}
