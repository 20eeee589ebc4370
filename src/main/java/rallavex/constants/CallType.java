package rallavex.constants;

/**
 * The network a call is dialled over. 0-5 are video types, 6-11 voice types and 100 leaves the
 * choice to the system.
 */
public final class CallType extends Constant
{
	private static final String[] NAMES = { "h323", "sip", "isdn", "v35", "gateway323", "gateway320",
		"isdnphone", "pots", "vtx", "bluetooth", "speakerphone", "sipphone" };

	private static final String[] TAGS = { "H323", "SIP", "H320", "SERIAL_STR", "GATEWAY323", "GATEWAY320",
		"ISDN_PHONE", "POTS", "VTX_LABEL_TEXT", "BLUETOOTH", "SPEAKERPHONE_LABEL_TEXT", "SIP_PHONE" };

	public static final int AUTO = 100;

	public static String asText(int nValue)
	{
		return (nValue == AUTO) ? "auto" : get(NAMES, nValue);
	}

	/**
	 * Unknown text gives -1.
	 */
	public static int asConstant(String strText)
	{
		return "auto".equalsIgnoreCase(strText) ? AUTO : get(NAMES, strText);
	}

	/**
	 * The text shown to the user, from the language file; null for an unknown type.
	 */
	public static String asDisplayText(int nValue)
	{
		String strTag = get(TAGS, nValue);
		return (strTag == null) ? null : LanguageBuilder.translateTag(strTag);
	}

	public static boolean isIPBased(int nValue)
	{
		return nValue == 0 || nValue == 1 || nValue == 4 || nValue == 11;
	}

	public static boolean isAudioOnly(int nValue)
	{
		return nValue >= 6 && nValue <= 11;
	}
}
