package rallavex.directory;

import java.awt.Color;

import rallavex.constants.SystemPath;

/**
 * Constants shared by the directory services and screens.
 */
public class DirectoryConstList
{
	/**
	 * Presence and record status names. 0 offline (record added), 1 online (record modified),
	 * 2 available, 3 unavailable, 5 in a call, 8 blocked (no dialing), 10 deleted, 11 no
	 * information. Callers compare on the first three letters, so each prefix is unique.
	 */
	public static final String[] STR_PRESENCES = { "OFFLINE", "ONLINE", "AVAILABLE", "UNAVAILABLE",
			"IDLE", "INCALL", "AWAY", "DONOTDISTURB", "BLOCKED", "BUSY", "DELETED", "NOINFO",
			"PENDING", "UNKNOWN", "INVISIBLE" };

	/** Entry cap for the global directory; raised to 4000 while GDS backup is on. */
	public static int MAX_NUMBER_GLOBAL_ENTRIES = 1000;

	/** Backup file of each GDS server slot. */
	public static final String[] GAB_SERVERS = { SystemPath.getPath("gabbackup0.txt"),
			SystemPath.getPath("gabbackup1.txt"), SystemPath.getPath("gabbackup2.txt"),
			SystemPath.getPath("gabbackup3.txt"), SystemPath.getPath("gabbackup4.txt") };

	public static final Color COLOR_FOCUS = Color.yellow;

	public static final Color COLOR_NOFOCUS = Color.white;
}
