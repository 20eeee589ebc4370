package rallavex.nativeaccess;

import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.util.PVector;

/**
 * Turns digit buttons into numbered sequences for its listeners: "Remote sequence <n> short" when
 * a number is typed (released, or ended by another button), "Remote sequence <n> long" when its
 * last digit is held for LONG_PRESS_MILLIS. The delete button gives number 127.
 */
public class ButtonSequenceHandler
{
	private static final long LONG_PRESS_MILLIS = 2000;
	private static final int DELETE_KEY = 127;
	private static ButtonSequenceHandler ms_instance = null;

	private PVector m_listeners = new PVector();
	private int m_nNumber = -1;
	private long m_lFirstPress = 0;

	private ButtonSequenceHandler()
	{
	}

	public static synchronized ButtonSequenceHandler getInstance()
	{
		if (ms_instance == null)
			ms_instance = new ButtonSequenceHandler();
		return ms_instance;
	}

	public synchronized void register(IMessageListener listener)
	{
		if (!m_listeners.contains(listener))
			m_listeners.addElement(listener);
	}

	/**
	 * Called for each button that passed the interceptors.
	 */
	public synchronized void onButton(ButtonPressed button)
	{
		int nDigit = -1;
		if (button.getButtonFunction() == ButtonPressed.ASCII_KEY && Character.isDigit(button.getButtonText().charAt(0)))
			nDigit = button.getButtonNumeric();
		if (button.getButtonFunction() == 9)
			nDigit = DELETE_KEY;
		if (nDigit < 0)
		{
			finish("short");
		}
		else if (button.isReleased())
		{
			finish("short");
		}
		else if (button.isRepeated())
		{
			if (m_nNumber >= 0 && button.getButtonTime() - m_lFirstPress >= LONG_PRESS_MILLIS)
				finish("long");
		}
		else
		{
			if (nDigit == DELETE_KEY || m_nNumber == DELETE_KEY)
				finish("short");
			m_nNumber = (m_nNumber < 0 || nDigit == DELETE_KEY) ? nDigit : (m_nNumber * 10 + nDigit) % 100;
			m_lFirstPress = button.getButtonTime();
		}
	}

	private void finish(String strKind)
	{
		if (m_nNumber < 0)
			return;
		Message msg = MessageFactory.getInstance().getMessage(9, 64, new String[] { String.valueOf(m_nNumber), strKind });
		m_nNumber = -1;
		// each listener serves the one sequence it was registered for
		PVector listeners = m_listeners;
		m_listeners = new PVector();
		for (int i = 0; i < listeners.size(); i++)
			((IMessageListener) listeners.elementAt(i)).update(msg);
	}
}
