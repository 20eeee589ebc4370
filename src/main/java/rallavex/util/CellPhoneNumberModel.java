package rallavex.util;

/**
 * Phone-keypad text entry: pressing a digit key again within a second steps through its
 * letters (2: a b c 2); after a pause the key starts over.
 */
public class CellPhoneNumberModel
{
	private static final String[] KEYS = { " 0", ".,1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
	private static final long REPEAT_MILLIS = 1000;

	private boolean m_bTextFirst = false;
	private int m_nLastKey = -1;
	private int m_nPresses = 0;
	private long m_lLastTime = 0;

	/**
	 * Letters come before the digit (otherwise the digit comes first).
	 */
	public void setTextFirst()
	{
		m_bTextFirst = true;
	}

	/**
	 * The character for this press of digit key nKey.
	 */
	public char next(int nKey)
	{
		if (nKey < 0 || nKey > 9) return ' ';
		long lNow = System.currentTimeMillis();
		m_nPresses = (nKey == m_nLastKey && lNow - m_lLastTime < REPEAT_MILLIS) ? m_nPresses + 1 : 0;
		m_nLastKey = nKey;
		m_lLastTime = lNow;
		String strKey = KEYS[nKey];
		if (!m_bTextFirst) strKey = strKey.charAt(strKey.length() - 1) + strKey.substring(0, strKey.length() - 1);
		return strKey.charAt(m_nPresses % strKey.length());
	}

	/**
	 * Forgets the last key, so the next press starts over.
	 */
	protected void reset()
	{
		m_nLastKey = -1;
	}
}
