package rallavex.message;

/**
 * The names of the message categories and identifiers, as they stand in the text form of a
 * message ("COMM call state 0 connected", "Screen request home"). Identifier numbers are unique
 * over all categories.
 */
public class MessageConstants
{
	private static final String[] ms_categories =
	{
		"VID", "CAM", "UI", "SYS", "CONFIG", "COMM", "AUDIO", "DIRECTORY",
		"Screen", "Remote", "Dial", "CallLog", "Help", "API", "Stats", "Security"
	};

	private static final String[] ms_identifiers = new String[90];

	static
	{
		String[] table =
		{
			"0", "camera", "1", "source", "2", "vga", "8", "variable", "9", "event",
			"13", "device", "14", "slot", "15", "traceroute", "16", "date", "18", "set", "19", "update",
			"20", "choiceupdate", "21", "editupdate", "22", "choicelist", "23", "conference",
			"24", "connection", "25", "call", "26", "commChannel", "27", "nic", "28", "gatekeeper",
			"31", "mute", "32", "entry", "33", "list", "35", "dialentry", "38", "save",
			"39", "request", "40", "back", "41", "clear", "42", "reload", "43", "button",
			"45", "dial", "46", "hangup", "49", "refresh", "50", "show", "51", "linestate",
			"52", "linestatus", "56", "camerasource", "58", "alert", "59", "status",
			"60", "screenvar", "61", "var", "62", "stats", "64", "sequence", "65", "security",
			"66", "streaming", "67", "dtmf", "71", "tracking", "74", "legacy", "75", "sleep",
			"76", "session", "77", "search", "79", "videoInput", "81", "pcsource",
			"82", "calibration", "83", "command", "86", "softupdate", "88", "standby", "89", "preset"
		};
		for (int i = 0; i < table.length; i += 2)
			ms_identifiers[Integer.parseInt(table[i])] = table[i + 1];
	}

	/**
	 * The category's name, or its number as text when it has none.
	 */
	public static String getCategoryString(int nCategory)
	{
		return (nCategory >= 0 && nCategory < ms_categories.length) ? ms_categories[nCategory] : String.valueOf(nCategory);
	}

	/**
	 * The identifier's name, or its number as text when it has none.
	 */
	public static String getIdentifierString(int nIdentifier)
	{
		String rc = (nIdentifier >= 0 && nIdentifier < ms_identifiers.length) ? ms_identifiers[nIdentifier] : null;
		return rc == null ? String.valueOf(nIdentifier) : rc;
	}

	/**
	 * The category for a name (any case) or a number; -1 when unknown.
	 */
	public static int getCategory(String strName)
	{
		return find(ms_categories, strName);
	}

	/**
	 * The identifier for a name (any case) or a number; -1 when unknown.
	 */
	public static int getIdentifier(String strName)
	{
		return find(ms_identifiers, strName);
	}

	private static int find(String[] names, String strName)
	{
		for (int i = 0; i < names.length; i++)
		{
			if (names[i] != null && names[i].equalsIgnoreCase(strName))
				return i;
		}
		return (strName.length() > 0 && strName.length() < 6 && strName.matches("[0-9]+")) ? Integer.parseInt(strName) : -1;
	}
}
