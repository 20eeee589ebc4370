package rallavex.message;

import rallavex.nativeaccess.ButtonPressed;
import rallavex.nativeaccess.ButtonSequenceHandler;
import rallavex.nativeaccess.IRProcessor;
import rallavex.util.EventThread;
import rallavex.util.PHashtable;

/**
 * Routes remote-control and keypad buttons, one at a time on its own thread. Each button goes
 * through the IR interceptors, then to the listener that takes all buttons (a popup, the
 * screensaver) if there is one, else to the listener that took its function, else out on the
 * bus as "Remote button <name>" (9/43) with the ButtonPressed as payload.
 */
public class RemoteControlManager
{
	private static RemoteControlManager ms_instance = null;

	private IMessageListener m_allListener = null;
	/** Integer button function -> IMessageListener. */
	private PHashtable m_functionListeners = new PHashtable();
	private long m_lastMessageTimeStamp = System.currentTimeMillis();
	private boolean m_bAllowNavigationRepeat = false;
	private boolean m_bMuted = false;
	private boolean m_bMuteKeypad = false;
	private EventThread m_buttonThread;

	private RemoteControlManager()
	{
		m_buttonThread = new EventThread("remote")
		{
			public void processEvent(Object eventObject)
			{
				route((ButtonPressed) eventObject);
			}
		};
	}

	public static synchronized RemoteControlManager getInstance()
	{
		if (ms_instance == null)
			ms_instance = new RemoteControlManager();
		return ms_instance;
	}

	/**
	 * Makes l the listener of all buttons and returns the one it replaces (null removes it).
	 */
	public synchronized IMessageListener subscribe(IMessageListener l)
	{
		IMessageListener previous = m_allListener;
		m_allListener = l;
		return previous;
	}

	/**
	 * Makes l the listener of one button function.
	 */
	public synchronized void subscribe(int nButtonFunction, IMessageListener l)
	{
		m_functionListeners.put(new Integer(nButtonFunction), l);
	}

	public synchronized void unsubscribe(int nButtonFunction)
	{
		m_functionListeners.remove(new Integer(nButtonFunction));
	}

	public synchronized void unsubscribe(IMessageListener l)
	{
		if (m_allListener == l)
			m_allListener = null;
	}

	/**
	 * A button pressed by name, as if from the UI itself.
	 */
	public ButtonPressed getButtonPressed(String strButton)
	{
		return new ButtonPressed(strButton, false, false, "ui");
	}

	/**
	 * The button of a "Remote button <name> [pressed|repeated|released] [source]" message; the
	 * source defaults to "ir".
	 */
	public ButtonPressed getButtonPressed(Message msg)
	{
		String strState = msg.parameterCount() > 1 ? msg.parameterAt(1) : "pressed";
		String strSource = msg.parameterCount() > 2 ? msg.parameterAt(2) : "ir";
		return new ButtonPressed(msg.parameterAt(0), "repeated".equalsIgnoreCase(strState), "released".equalsIgnoreCase(strState), strSource);
	}

	/**
	 * Queues the button for routing.
	 */
	public void onButtonPressed(ButtonPressed button)
	{
		if (button != null)
			m_buttonThread.add(button);
	}

	/**
	 * While a modal popup opened by a button keeps the button thread waiting: routes the next
	 * button pressed meanwhile (to the popup). False when there is none or on another thread.
	 */
	public boolean routeWaitingButton()
	{
		return m_buttonThread.processNextEvent();
	}

	/**
	 * Drops the buttons not yet routed.
	 */
	public void clearEvents()
	{
		m_buttonThread.clearEvents();
	}

	public long getLastMessageTimeStamp()
	{
		return m_lastMessageTimeStamp;
	}

	public void setAllowNavigationRepeat(boolean bAllow)
	{
		m_bAllowNavigationRepeat = bAllow;
	}

	/**
	 * While muted, buttons from the IR remote (and with bKeypad from the keypad) are dropped.
	 */
	public void setMuted(boolean bMute, boolean bKeypad)
	{
		m_bMuted = bMute;
		m_bMuteKeypad = bMute && bKeypad;
	}

	private void route(ButtonPressed button)
	{
		if ((m_bMuted && button.isFromIR()) || (m_bMuteKeypad && "keypad".equalsIgnoreCase(button.getSourceDevice())))
			return;
		if (!IRProcessor.getInstance().preprocessButton(button))
			return;
		ButtonSequenceHandler.getInstance().onButton(button);
		if (button.isReleased() || !button.isValid())
			return;
		int nFunction = button.getButtonFunction();
		if (button.isRepeated() && !m_bAllowNavigationRepeat && nFunction >= 1 && nFunction <= 4)
			return;
		m_lastMessageTimeStamp = System.currentTimeMillis();
		MessageRegistrar.getInstance().updateLastMessageTimeStamp(button.getButtonText());
		Message msg = MessageFactory.getInstance().getMessage(9, 43, new String[] { button.getButtonText() }, button);
		IMessageListener target;
		synchronized (this)
		{
			target = m_allListener;
			if (target == null)
				target = (IMessageListener) m_functionListeners.get(new Integer(nFunction));
		}
		if (target != null)
			target.update(msg);
		else
			MessageRegistrar.getInstance().send(msg);
	}
}
