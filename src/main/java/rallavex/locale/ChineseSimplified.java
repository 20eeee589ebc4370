package rallavex.locale;

/**
 * Simplified Chinese text input: pinyin, typed or spelled on the phone keys, turned into the
 * matching characters (most frequent first) from the pinyin table.
 */
public final class ChineseSimplified
{
	private static ChineseSimplified ms_instance = null;

	private PinyinInput m_input = null;

	private ChineseSimplified()
	{
		PinyinTable table = new PinyinTable();
		table.loadTable();
		m_input = new PinyinInput(table.getCompactPinyinTable());
	}

	public static synchronized ChineseSimplified getInstance()
	{
		if (null == ms_instance)
			ms_instance = new ChineseSimplified();
		return ms_instance;
	}

	public PinyinInput getPinyinInput()
	{
		return m_input;
	}
}
