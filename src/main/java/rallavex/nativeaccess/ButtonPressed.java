package rallavex.nativeaccess;

import java.awt.event.KeyEvent;

/**
 * One press (or repeat, or release) of a remote-control or keypad button. The button's name gives
 * its function number; a single character (digit, letter, '*', '#', '.') is an ASCII key,
 * function 43.
 */
public class ButtonPressed
{
	/** Function number of the ASCII keys. */
	public static final int ASCII_KEY = 43;

	/** Button names, by function number. */
	private static final String[] ms_functions =
	{
		"select", "up", "down", "left", "right", "auto", "back", "callhangup", "camera", "delete",
		"directory", "far", "graphics", "home", "help", "keyboard", "mute", "zoom+", "near", "show",
		"pip", "preset", "hide", "options", "volume+", "volume-", "pageup", "pagedown", "snapshot", null,
		"call", "hangup", null, null, null, null, null, null, null, null,
		null, "viewpc", "sendpc"
	};

	private static final int[] ms_keyCodes =
	{
		KeyEvent.VK_ENTER, KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT,
		KeyEvent.VK_UNDEFINED, KeyEvent.VK_UNDEFINED, KeyEvent.VK_UNDEFINED, KeyEvent.VK_UNDEFINED, KeyEvent.VK_BACK_SPACE
	};

	private String m_strText;
	private int m_nFunction;
	private long m_lTime;
	private boolean m_bRepeated;
	private boolean m_bReleased;
	private String m_strSource;

	/**
	 * @param strText the button's name or the key's character
	 * @param strSource the device it came from ("ir", "keypad", "ui", ...)
	 */
	public ButtonPressed(String strText, boolean bRepeated, boolean bReleased, String strSource)
	{
		m_strText = strText == null ? "" : strText;
		m_bRepeated = bRepeated;
		m_bReleased = bReleased;
		m_strSource = strSource;
		m_lTime = System.currentTimeMillis();
		m_nFunction = -1;
		for (int i = 0; i < ms_functions.length; i++)
		{
			if (m_strText.equalsIgnoreCase(ms_functions[i]))
				m_nFunction = i;
		}
		if (m_nFunction < 0 && m_strText.length() == 1)
			m_nFunction = ASCII_KEY;
	}

	public int getButtonFunction()
	{
		return m_nFunction;
	}

	public boolean isValid()
	{
		return m_nFunction >= 0;
	}

	public String getButtonText()
	{
		return m_strText;
	}

	public boolean isRepeated()
	{
		return m_bRepeated;
	}

	public boolean isReleased()
	{
		return m_bReleased;
	}

	public long getButtonTime()
	{
		return m_lTime;
	}

	public String getSourceDevice()
	{
		return m_strSource;
	}

	public boolean isFromIR()
	{
		return "ir".equalsIgnoreCase(m_strSource);
	}

	/**
	 * The java.awt.event.KeyEvent key code of the button (VK_UNDEFINED when it has none).
	 */
	public int getKeyCode()
	{
		if (m_nFunction >= 0 && m_nFunction < ms_keyCodes.length)
			return ms_keyCodes[m_nFunction];
		if (m_nFunction == ASCII_KEY)
		{
			return KeyEvent.getExtendedKeyCodeForChar(m_strText.charAt(0));
		}
		return KeyEvent.VK_UNDEFINED;
	}

	/**
	 * The digit of an ASCII key; throws NumberFormatException for any other button.
	 */
	public int getButtonNumeric()
	{
		if (m_nFunction != ASCII_KEY || !Character.isDigit(m_strText.charAt(0)))
			throw new NumberFormatException(m_strText);
		return m_strText.charAt(0) - '0';
	}

	/**
	 * The character of an ASCII key; throws NumberFormatException for any other button.
	 */
	public int getButtonASCII()
	{
		if (m_nFunction != ASCII_KEY)
			throw new NumberFormatException(m_strText);
		return m_strText.charAt(0);
	}

	public String toString()
	{
		return "button " + m_strText + " (" + m_nFunction + ")" + (m_bRepeated ? " repeated" : "") + (m_bReleased ? " released" : "") + " from " + m_strSource;
	}
}
