package rallavex.message;

import java.util.Enumeration;

import rallavex.nativeaccess.ButtonPressed;
import rallavex.util.EventThread;
import rallavex.util.PHashtable;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * The message bus of the UI. Listeners subscribe to a whole category, to one identifier of it, to
 * the updates of one configuration variable (CONFIG update, 4/19, first parameter the variable) or
 * to one remote-control button function (Remote button, 9/43, with a ButtonPressed payload; while
 * a function has such listeners, its buttons go to them alone).
 * post() delivers on the bus's own thread in the order posted; send() delivers on the caller's
 * thread before it returns.
 */
public class MessageRegistrar
{
	private static final int ALL_IDENTIFIERS = -1;

	private static MessageRegistrar ms_instance = null;

	/** Subscription entries: { Integer category, Integer identifier, IMessageListener }. */
	private PVector m_subscriptions = new PVector();
	/** Lower-case variable name -> PVector of listeners. */
	private PHashtable m_configListeners = new PHashtable();
	/** Integer button function -> PVector of listeners. */
	private PHashtable m_remoteListeners = new PHashtable();
	private long m_lastMessageTimeStamp = System.currentTimeMillis();
	private EventThread m_postThread;

	private MessageRegistrar()
	{
		m_postThread = new EventThread("msgpost")
		{
			public void processEvent(Object eventObject)
			{
				dispatch((Message) eventObject);
			}
		};
	}

	public static synchronized MessageRegistrar getInstance()
	{
		if (ms_instance == null)
			ms_instance = new MessageRegistrar();
		return ms_instance;
	}

	public static MessageRegistrar instance()
	{
		return getInstance();
	}

	/**
	 * Queues the message; its listeners get it on the bus thread.
	 */
	public void post(Message msg)
	{
		if (msg != null && !toRemoteControl(msg))
			m_postThread.add(msg);
	}

	/**
	 * Delivers the message to its listeners before returning.
	 */
	public void send(Message msg)
	{
		if (msg != null && !toRemoteControl(msg))
			dispatch(msg);
	}

	/**
	 * A "Remote button <name>" message without its ButtonPressed is a button press (from the main
	 * application, the API or a timer): the RemoteControlManager routes it.
	 */
	private boolean toRemoteControl(Message msg)
	{
		if (!msg.isMatch(9, 43, 1) || msg.getPayload() != null)
			return false;
		RemoteControlManager rcm = RemoteControlManager.getInstance();
		rcm.onButtonPressed(rcm.getButtonPressed(msg));
		return true;
	}

	public void subscribe(int nCategory, IMessageListener l)
	{
		subscribe(nCategory, ALL_IDENTIFIERS, l, false);
	}

	public void subscribe(int nCategory, int nIdentifier, IMessageListener l)
	{
		subscribe(nCategory, nIdentifier, l, false);
	}

	/**
	 * With bFirst the listener is served before the ones already subscribed.
	 */
	public synchronized void subscribe(int nCategory, int nIdentifier, IMessageListener l, boolean bFirst)
	{
		if (l == null || find(nCategory, nIdentifier, l) >= 0)
			return;
		Object[] entry = { new Integer(nCategory), new Integer(nIdentifier), l };
		if (bFirst)
			m_subscriptions.insertElementAt(entry, 0);
		else
			m_subscriptions.addElement(entry);
	}

	public synchronized void unsubscribe(int nCategory, IMessageListener l)
	{
		unsubscribe(nCategory, ALL_IDENTIFIERS, l);
	}

	public synchronized void unsubscribe(int nCategory, int nIdentifier, IMessageListener l)
	{
		int nIndex = find(nCategory, nIdentifier, l);
		if (nIndex >= 0)
			m_subscriptions.removeElementAt(nIndex);
	}

	/**
	 * Drops every subscription of the listener, config and remote ones included.
	 */
	public synchronized void unsubscribe(IMessageListener l)
	{
		for (int i = m_subscriptions.size() - 1; i >= 0; i--)
		{
			if (((Object[]) m_subscriptions.elementAt(i))[2] == l)
				m_subscriptions.removeElementAt(i);
		}
		removeFromAll(m_configListeners, l);
		removeFromAll(m_remoteListeners, l);
	}

	public synchronized void subscribeConfigUpdate(String strVarName, IMessageListener l)
	{
		add(m_configListeners, strVarName.toLowerCase(), l);
	}

	public synchronized void unsubscribeConfigUpdate(String strVarName, IMessageListener l)
	{
		remove(m_configListeners, strVarName.toLowerCase(), l);
	}

	/**
	 * Subscribes to the presses of one remote-control button function.
	 */
	public synchronized void subscribeRemote(int nButtonFunction, IMessageListener l)
	{
		add(m_remoteListeners, new Integer(nButtonFunction), l);
	}

	public synchronized void unsubscribeRemote(int nButtonFunction, IMessageListener l)
	{
		remove(m_remoteListeners, new Integer(nButtonFunction), l);
	}

	/**
	 * The time of the last user activity (remote or keypad button).
	 */
	public long getLastMessageTimeStamp()
	{
		return m_lastMessageTimeStamp;
	}

	public void updateLastMessageTimeStamp(String strReason)
	{
		m_lastMessageTimeStamp = System.currentTimeMillis();
	}

	private void dispatch(Message msg)
	{
		PVector listeners = new PVector();
		synchronized (this)
		{
			for (int i = 0; i < m_subscriptions.size(); i++)
			{
				Object[] entry = (Object[]) m_subscriptions.elementAt(i);
				int nIdentifier = ((Integer) entry[1]).intValue();
				if (((Integer) entry[0]).intValue() == msg.getCategory()
					&& (nIdentifier == ALL_IDENTIFIERS || nIdentifier == msg.getIdentifier())
					&& !listeners.contains(entry[2]))
					listeners.addElement(entry[2]);
			}
			if (msg.isMatch(4, 19, 1))
				addAll(listeners, (PVector) m_configListeners.get(msg.parameterAt(0).toLowerCase()));
			if (msg.isMatch(9, 43) && msg.getPayload() instanceof ButtonPressed)
			{
				// those who took the button's function handle it instead of the others
				PVector remote = (PVector) m_remoteListeners.get(new Integer(((ButtonPressed) msg.getPayload()).getButtonFunction()));
				if (remote != null && remote.size() > 0)
				{
					listeners.removeAllElements();
					addAll(listeners, remote);
				}
			}
		}
		for (int i = 0; i < listeners.size(); i++)
		{
			try
			{
				((IMessageListener) listeners.elementAt(i)).update(msg);
			}
			catch (Throwable t)
			{
				Trace.traceError(this, "listener " + listeners.elementAt(i).getClass().getName() + " failed on <" + msg + ">: " + t);
				t.printStackTrace();
			}
		}
	}

	private int find(int nCategory, int nIdentifier, IMessageListener l)
	{
		for (int i = 0; i < m_subscriptions.size(); i++)
		{
			Object[] entry = (Object[]) m_subscriptions.elementAt(i);
			if (entry[2] == l && ((Integer) entry[0]).intValue() == nCategory && ((Integer) entry[1]).intValue() == nIdentifier)
				return i;
		}
		return -1;
	}

	private static void addAll(PVector to, PVector from)
	{
		for (int i = 0; from != null && i < from.size(); i++)
		{
			if (!to.contains(from.elementAt(i)))
				to.addElement(from.elementAt(i));
		}
	}

	private static void add(PHashtable table, Object key, IMessageListener l)
	{
		PVector list = (PVector) table.get(key);
		if (list == null)
		{
			list = new PVector();
			table.put(key, list);
		}
		if (l != null && !list.contains(l))
			list.addElement(l);
	}

	private static void remove(PHashtable table, Object key, IMessageListener l)
	{
		PVector list = (PVector) table.get(key);
		if (list != null)
			list.removeElement(l);
	}

	private static void removeFromAll(PHashtable table, IMessageListener l)
	{
		for (Enumeration e = table.elements(); e.hasMoreElements();)
			((PVector) e.nextElement()).removeElement(l);
	}
}
