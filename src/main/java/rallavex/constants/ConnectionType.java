package rallavex.constants;

/**
 * The kind of a connection (100-111), as the firmware and the choice files name it.
 */
public final class ConnectionType extends Constant
{
	private static final int BASE = 100;

	private static final String[] NAMES = { "unknown", "audio", "auto", "all", "video", "voice", "specified",
		"h323", "sip", "h320", "gateway323", "gateway320" };

	private static final String[] TAGS = { "UNKNOWN", "AUDIO", "AUTO", "ALL", "VIDEO", "VOICE", "SPECIFIED",
		"H323", "SIP", "H320", "GATEWAY323", "GATEWAY320" };

	public static String asText(int nValue)
	{
		return get(NAMES, nValue - BASE);
	}

	/**
	 * Unknown text gives -1.
	 */
	public static int asConstant(String strText)
	{
		int n = get(NAMES, strText);
		return (n < 0) ? -1 : n + BASE;
	}

	/**
	 * The text shown to the user, from the language file; null for an unknown type.
	 */
	public static String asDisplayText(int nValue)
	{
		String strTag = get(TAGS, nValue - BASE);
		return (strTag == null) ? null : LanguageBuilder.translateTag(strTag);
	}

	/**
	 * The type whose display text this is; -1 when none matches.
	 */
	public static int asConstantDisplay(String strDisplayText)
	{
		for (int i = 0; i < TAGS.length; i++)
		{
			if (LanguageBuilder.translateTag(TAGS[i]).equalsIgnoreCase(strDisplayText)) return i + BASE;
		}
		return asConstant(strDisplayText);
	}

	public static boolean isIPBased(int nValue)
	{
		return nValue == 107 || nValue == 108 || nValue == 110;
	}

	public static boolean isH320Based(int nValue)
	{
		return nValue == 109 || nValue == 111;
	}

	public static boolean isVoiceBased(int nValue)
	{
		return nValue == 105;
	}
}
