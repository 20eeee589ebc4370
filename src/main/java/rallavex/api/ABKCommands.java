package rallavex.api;

import rallavex.directory.DirectoryEntry;
import rallavex.directory.DirectoryService;
import rallavex.directory.DirectoryServiceManager;
import rallavex.directory.global.GlobalDirectory;
import rallavex.directory.local.LocalDirectory;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.util.PVector;

/**
 * Handles the "abk" (local address book) and "gabk" (global address book)
 * API commands and their sub-commands.
 */
final class ABKCommands implements IAPICmdHandler
{
	/**
	 * The "all" label gives this singleton no state per command, so one lazily created instance
	 * serves every client.
	 */
	private static final String ABK_CMD_ABK = "abk";
	private static final String ABK_CMD_GABK = "gabk";
	private static final String ABK_CMD_ALL = "all";
	private static final String ABK_CMD_BATCH = "batch";
	private static final String ABK_CMD_LETTER = "letter";
	private static final String ABK_CMD_RANGE = "range";
	private static final String ABK_CMD_REFRESH = "refresh";
	private static final String ABK_CMD_COUNT = "getcount";
	private static final String ABK_CMD_BATCH_SEARCH = "search";
	private static final String ABK_CMD_BATCH_DEFINE = "define";

	private static final String VALID_RANGE_MSG =
		"Valid {0} range: 0 through {1}";
	private static final String VALID_BATCH_DEFINE_START_MSG =
		"Valid {0} {1}: starting value o through {2} ";
	private static final String ABK_ISDN_FORMAT =
		"{0} {1}. {2} spd:{3} num:{4}.{5}.{6}";
	private static final String ABK_IP_FORMAT = "{0} {1}. {2} spd:{3} num:{4}";
	private static final String ABK_MEETING_FORMAT = "{0} {1}. {2} spd:{3} num:";
	private static final String GABK_ISDN_FORMAT =
		"\"{0}\" isdnspd:{1} isdnnum:{2}.{3}.{4} isdnext:{5}";
	private static final String GABK_IP_FORMAT = "\"{0}\" ipspd:{1} ipnum:{2} ipext:{3}";
	private static final String GABK_MEETING_FORMAT = "\"{0}\" spd:{1} num:";
	private static final String DONE_MSG = "{0} {1} done";
	private static final String NONE_MSG = "{0} {1} none";
	private static final String REFRESHED_MSG = "{0} refreshed";
	private static final String COUNT_MSG = "{0} {1} {2}";
	private static final String ABK_BATCH_ERROR = "{0} {1} out of range";

	private static ABKCommands ms_instance = null;

	/**
	 * Private constructor; use getInstance() for singleton access.
	 */
	private ABKCommands()
	{
	}

	public static synchronized ABKCommands getInstance()
	{
		if (null == ms_instance)
		{
			ms_instance = new ABKCommands();
		}
		return ms_instance;
	}

	/**
	 * Dispatches the address book command to the handler for its
	 * first parameter, or reports illegal parameters.
	 */
	public boolean onCommand(CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient)
	{
		boolean bResult = true;
		String[] sParams = cmdInfo.getParamsArray();
		// Expects at least one parameter: sParams[0] picks the sub-command, and any other value
		// gets the illegal-parameters reply.
		if (sParams[0].equals(ABK_CMD_ALL))
		{
			bResult = onAll(cmdInfo, objClient);
		}
		else if (sParams[0].equals(ABK_CMD_BATCH))
		{
			bResult = onBatch(cmdInfo, objClient);
		}
		else if (sParams[0].equals(ABK_CMD_LETTER))
		{
			bResult = onLetter(cmdInfo, objClient);
		}
		else if (sParams[0].equals(ABK_CMD_RANGE))
		{
			bResult = onRange(cmdInfo, objClient);
		}
		else if (sParams[0].equals(ABK_CMD_REFRESH))
		{
			bResult = onRefresh(cmdInfo, objClient);
		}
		else if (sParams[0].equals(ABK_CMD_COUNT))
		{
			bResult = onGetCount(cmdInfo, objClient);
		}
		else
		{
			String sResponse = processor.getMsgForIllegalParams(cmdInfo);
			objClient.writeResponse(cmdInfo, sResponse);
		}
		return bResult;
	}

	/**
	 * Filter 2 reads local service 2, filters 1 and 3 through 7 read global service 1 with the
	 * filter passed on, and any other value reads every directory. Returns an empty list when the
	 * chosen service is absent; otherwise the list is sorted in place before it is returned.
	 */
	private PVector getEntries(int filter)
	{
		DirectoryService ds = null;
		PVector pvAddrBook = null;

		// Get the entries for the appropriate call type
		// (directory service 1: global, 2: local)
		int dir = 1;
		switch (filter)
		{
			case 1 :
			case 3 :
			case 4 :
			case 5 :
			case 6 :
			case 7 :
				// The cast relies on service 1 being a GlobalDirectory, as service 2 is cast to
				// LocalDirectory below.
				ds = DirectoryServiceManager.getInstance().getService(dir);
				if (ds != null)
				{
					pvAddrBook =
						((GlobalDirectory)ds).getAllGlobalDirectoryEntries(filter, 0);
				}
				break;
			
			case 2 :
				dir = 2;
				ds = DirectoryServiceManager.getInstance().getService(dir);
				if (ds != null)
				{
					pvAddrBook =
						((LocalDirectory)ds).getAllLocalDirectoryEntries(0);
				}
				break;

			default:
				pvAddrBook =
					DirectoryServiceManager.getInstance().getAllDirectoryEntries(0);
				break;
				
		}

		if (pvAddrBook != null)
			// Sort the list before returning it
			DirectoryServiceManager.getInstance().sort(
				pvAddrBook,
				0,
				pvAddrBook.size() - 1);

		return (pvAddrBook != null) ? pvAddrBook : new PVector();
	}

	/**
	 * Writes up to three lines per entry (ISDN, IP, multisite), each only when that part is
	 * present, so an entry may produce no line. The "abk" form leads with the command and index;
	 * the other form quotes the name and adds extensions.
	 */
	private void writeEntry(CommandInfo cmdInfo, IAPIClient objClient, DirectoryEntry entry, int index)
	{
		String entryString = "";
		int filter = getFilter(cmdInfo.getMainCommand());
		switch (filter)
		{
			case 2 :
				if (entry.getISDNNumberA().length() > 0)
				{
					// Print out the ISDN information
					entryString =
						APIFormatter.format(
							ABK_ISDN_FORMAT,
							new String[] {
								cmdInfo.getMainCommand(),
								String.valueOf(index),
								entry.getName(),
								entry.getISDNSpeed(),
								entry.getISDNCountryCode(),
								entry.getISDNAreaCode(),
								entry.getISDNNumberA()});
					objClient.writeResponse(cmdInfo, entryString);
				}
				if (entry.getIPAddress().length() > 0)
				{
					// Print out the IP information
					entryString =
						APIFormatter.format(
							ABK_IP_FORMAT,
							new String[] {
								cmdInfo.getMainCommand(),
								String.valueOf(index),
								entry.getName(),
								entry.getIPSpeed(),
								entry.getIPAddress()});
					objClient.writeResponse(cmdInfo, entryString);
				}
				if (entry.isMultiSiteEntry())
				{
					// Print out the multisite information
					entryString =
						APIFormatter.format(
							ABK_MEETING_FORMAT,
							new String[] {
								cmdInfo.getMainCommand(),
								String.valueOf(index),
								entry.getName(),
								entry.getMeetingSpeed()});
					objClient.writeResponse(cmdInfo, entryString);
				}
				break;
			default :
				if (entry.getISDNNumberA().length() > 0)
				{
					// Print out the ISDN information
					entryString =
						APIFormatter.format(
							GABK_ISDN_FORMAT,
							new String[] {
								entry.getName(),
								entry.getISDNSpeed(),
								entry.getISDNCountryCode(),
								entry.getISDNAreaCode(),
								entry.getISDNNumberA(),
								entry.getISDNExtension()});
					objClient.writeResponse(cmdInfo, entryString);
				}
				if (entry.getIPAddress().length() > 0)
				{
					// Print out the IP information
					entryString =
						APIFormatter.format(
							GABK_IP_FORMAT,
							new String[] {
								entry.getName(),
								entry.getIPSpeed(),
								entry.getIPAddress(),
								entry.getIPExtension()});
					objClient.writeResponse(cmdInfo, entryString);
				}
				if (entry.isMultiSiteEntry())
				{
					// Print out the multisite information
					entryString =
						APIFormatter.format(
							GABK_MEETING_FORMAT,
							new String[] {
								entry.getName(),
								entry.getMeetingSpeed()});
					objClient.writeResponse(cmdInfo, entryString);
				}

		}
	}

	// "abk" uses the local directory filter (2), anything else the global one (1)
	private int getFilter(String command)
	{
		return ( command.equals(ABK_CMD_ABK) ?
			2 :
			1);
	}

	private boolean onAll(CommandInfo cmdInfo, IAPIClient objClient)
	{
		// Determine what type of list we are after
		int filter = getFilter(cmdInfo.getMainCommand());
		PVector pvAddrBook = null;

		pvAddrBook = getEntries(filter);
		
		// Output the entries in the list
		int numEntries = pvAddrBook.size();
		for (int index = 0; index < numEntries; index++)
		{
			DirectoryEntry entry = (DirectoryEntry)pvAddrBook.elementAt(index);
			writeEntry(cmdInfo, objClient, entry, index);
		}

		// Report that the command has completed
		objClient.writeResponse(
			cmdInfo,
			APIFormatter.format(
				DONE_MSG,
				new String[] { cmdInfo.getMainCommand(), cmdInfo.getParamString()}));
		return true;
	}

	private boolean onBatch(CommandInfo cmdInfo, IAPIClient objClient)
	{
		String sMainCmd = cmdInfo.getMainCommand();
		int filter = getFilter(sMainCmd);
		String[] sParams = cmdInfo.getParamsArray();
		// Batch size: 10 entries for "abk", 20 for "gabk"
		int nSize = sMainCmd.equals(ABK_CMD_ABK) ?
			10 :
			20;

		// Determine what type of list we are after
		PVector pvAddrBook = null;

		pvAddrBook = getEntries(filter);
		int numEntries = pvAddrBook.size();

		// If a batch number was specified
		if (sParams.length >= 2)
		{
			// Only reached with an argument after "batch"; without one the command writes nothing.
			if (sParams[1].equals(ABK_CMD_BATCH_SEARCH))
			{
				// <abk|gabk> batch search <name> <count>
				return onBatchSearch(cmdInfo, objClient);
			}
			else if (sParams[1].equals(ABK_CMD_BATCH_DEFINE))
			{
				// <abk|gabk> batch define <start> <count>
				return onBatchDefine(cmdInfo, objClient);
			}
			else
			{
				int nBatch = rallavex.util.Math.atoi(sParams[1]);
				// Batches are zero-based. For "gabk batch 2" the size is 20, so entries 40 to 59
				// are shown; "abk batch 2" shows 20 to 29.
				int nStart = nBatch * nSize;
				int nEnd = (nStart + nSize) - 1;

				// A start equal to numEntries passes here and showRange then writes nothing. No
				// "done" line follows a batch.
				if (nStart < 0 || nStart > numEntries)
				{
					objClient.writeResponse(
						cmdInfo,
						APIFormatter.format(
							ABK_BATCH_ERROR,
							new String[] {
								cmdInfo.getMainCommand(),
								cmdInfo.getParamString()}));
				}
				else
				{
					showRange(pvAddrBook, cmdInfo, objClient, nStart, nEnd, numEntries);
				}
			}
		}
		return true;
	}

	/**
	 * Starts at the first entry in list order whose lowercased name is not below the lowercased
	 * search text, and shows count entries from there. For example, "batch search m 5" matching at
	 * position 12 shows 12 to 16. Nothing is written with fewer than four parameters or when no
	 * name qualifies.
	 */
	private boolean onBatchSearch(CommandInfo cmdInfo, IAPIClient objClient)
	{
		String[] sParams = cmdInfo.getParamsArray();
		int count = 0;
		int filter = getFilter(cmdInfo.getMainCommand());
		PVector pvAddrBook = null;
		if (sParams.length >= 4)
		{
			pvAddrBook = getEntries(filter);
			int numEntries = pvAddrBook.size();
			int nSize = rallavex.util.Math.atoi(sParams[3]);
			for (int nStart = 0; nStart < numEntries; nStart++)
			{
				DirectoryEntry entry = (DirectoryEntry)pvAddrBook.elementAt(nStart);
				if (entry.getName().toLowerCase().compareTo(sParams[2].toLowerCase()) >= 0)
				{
					// A count of 1 makes the end equal the start, which showRange writes as one
					// entry through its descending branch.
					showRange(
						pvAddrBook,
						cmdInfo,
						objClient,
						nStart,
						(nStart + nSize) - 1,
						numEntries);
					return true;
				}
			}
		}
		return true;
	}

	/**
	 * Handles "define <start> <count>": "define 5 10" shows positions 5 to 14, clipped to the last
	 * entry. The error reply gives numEntries - 1 as the highest start.
	 */
	private boolean onBatchDefine(CommandInfo cmdInfo, IAPIClient objClient)
	{
		String sMainCmd = cmdInfo.getMainCommand();
		int filter = getFilter(sMainCmd);
		String[] sParams = cmdInfo.getParamsArray();

		// Determine what type of list we are after
		PVector pvAddrBook = null;

		pvAddrBook = getEntries(filter);
		int numEntries = pvAddrBook.size();
		if (sParams.length >= 4)
		{
			int nStart = rallavex.util.Math.atoi(sParams[2]);
			int nSize = rallavex.util.Math.atoi(sParams[3]);
			int nEnd = (nStart + nSize) - 1;
			if (nStart < 0 || nStart > numEntries)
			{
				objClient.writeResponse(
					cmdInfo,
					APIFormatter.format(
						VALID_BATCH_DEFINE_START_MSG,
						new String[] {
							cmdInfo.getMainCommand(),
							cmdInfo.getParamString(),
							String.valueOf(numEntries - 1)}));
			}
			else
			{
				showRange(pvAddrBook, cmdInfo, objClient, nStart, nEnd, numEntries);
			}
		}
		return true;
	}

	/**
	 * Lists entries whose name starts with the single character given, ignoring case. Matches are
	 * numbered by match count, not list position: hits at positions 7 and 9 are written as 0 and
	 * 1. A missing or longer argument writes nothing, not even "none".
	 */
	private boolean onLetter(CommandInfo cmdInfo, IAPIClient objClient)
	{
		String[] sParams = cmdInfo.getParamsArray();
		int count = 0;
		int filter = getFilter(cmdInfo.getMainCommand());
		PVector pvAddrBook = null;
		if (sParams.length >= 2 && sParams[1].length() == 1)
		{
			pvAddrBook = getEntries(filter);
			int numEntries = pvAddrBook.size();
			for (int index = 0; index < numEntries; index++)
			{
				DirectoryEntry entry =
					(DirectoryEntry)pvAddrBook.elementAt(index);
				if (entry.getName().toLowerCase().startsWith(sParams[1].toLowerCase()))
				{
					writeEntry(cmdInfo, objClient, entry, count++);
				}
			}
			if (count == 0)
			{
				objClient.writeResponse(
					cmdInfo,
					APIFormatter.format(
						NONE_MSG,
						new String[] { cmdInfo.getMainCommand(), cmdInfo.getParamString()}));
			}
		}
		return true;
	}

	/**
	 * With no arguments the range is the whole list; with one argument it runs from that start to
	 * the last entry. A start above the end is allowed and shown in descending order, so "range 5
	 * 2" writes 5, 4, 3, 2.
	 */
	private boolean onRange(CommandInfo cmdInfo, IAPIClient objClient)
	{
		String sMainCmd = cmdInfo.getMainCommand();
		int filter = getFilter(sMainCmd);
		String[] sParams = cmdInfo.getParamsArray();
		int nStart = 0;
		PVector pvAddrBook = getEntries(filter);
		int numEntries = pvAddrBook.size();
		// An empty book makes nEnd -1, so every request fails the bounds check and the reply reads
		// "0 through -1".
		int nEnd = numEntries - 1;
		if (sParams.length >= 2)
		{
			nStart = rallavex.util.Math.atoi(sParams[1]);
			if (sParams.length >= 3)
			{
				nEnd = rallavex.util.Math.atoi(sParams[2]);
			}
		}

		// If the start index is < 0
		// or if the start index is >= the number of entries
		// or if the end index is < 0
		// or if the end index is >= the number of entries
		if (Math.min(nStart, nEnd) < 0 || Math.max(nStart, nEnd) >= numEntries)
		{
			// Indicate that the range is invalid
			objClient.writeResponse(
				cmdInfo,
				APIFormatter.format(
					VALID_RANGE_MSG,
					new String[] { sMainCmd, String.valueOf(numEntries - 1)}));
		}
		else
		{
			showRange(pvAddrBook, cmdInfo, objClient, nStart, nEnd, numEntries);
		}
		return true;
	}

	/**
	 * Runs ascending when start is below end, otherwise descending; start equal to end writes one
	 * entry. Only the upper index is clamped to numEntries - 1, so callers keep the lower one at 0
	 * or above. The indexes written are list positions.
	 */
	private void showRange(
		PVector pvAddrBook,
		CommandInfo cmdInfo,
		IAPIClient objClient,
		int nStart,
		int nEnd,
		int numEntries)
	{
		if (nStart < nEnd)
		{
			// Show the entries from lowest index to highest
			for (int index = nStart; index <= Math.min(nEnd, numEntries - 1); index++)
			{
				DirectoryEntry entry =
					(DirectoryEntry)pvAddrBook.elementAt(index);
				writeEntry(cmdInfo, objClient, entry, index);
			}
		}
		else
		{
			// Show the entries from highest index to lowest 
			for (int index = Math.min(nStart, numEntries - 1); index >= nEnd; index--)
			{
				DirectoryEntry entry =
					(DirectoryEntry)pvAddrBook.elementAt(index);
				writeEntry(cmdInfo, objClient, entry, index);
			}
		}
	}

	/**
	 * Only "abk" posts the refresh message (7, 33); "gabk" gets the "refreshed" reply without any
	 * request being posted.
	 */
	private boolean onRefresh(CommandInfo cmdInfo, IAPIClient objClient)
	{
		DirectoryService service = null;

		switch (getFilter(cmdInfo.getMainCommand()))
		{
			case 2 :
				// Ask for a refresh of the local address book
				MessageRegistrar.getInstance().post(
					MessageFactory.getInstance().getMessage(
						7,
						33,
						""));
				break;
			default :
				break;
		}

		objClient.writeResponse(
			cmdInfo,
			APIFormatter.format(
				REFRESHED_MSG,
				new String[] { cmdInfo.getMainCommand()}));
		return true;
	}

	private boolean onGetCount(CommandInfo cmdInfo, IAPIClient objClient)
	{
		int filter = getFilter(cmdInfo.getMainCommand());
		PVector pvAddrBook = getEntries(filter);

		objClient.writeResponse(
			cmdInfo,
			APIFormatter.format(
				COUNT_MSG,
				new String[] {
					cmdInfo.getMainCommand(),
					cmdInfo.getParamString(),
					String.valueOf(pvAddrBook.size())}));
		return true;
	}
	/**
	Helper static function to get a vector of matching entries (by name) from
	the given directory; an exact (case-insensitive) match is returned alone,
	otherwise, returns the partial matches or an empty vector
	*/
	public static PVector getLocalEntry(
		String sName, int directory_id)
	{
		PVector rc = new PVector();
		int first_match = -1;
		if(null != sName)
		{
			PVector entries = getInstance().getEntries(directory_id);
			for(int i=0;i<entries.size();i++)
			{
				DirectoryEntry de = (DirectoryEntry)entries.elementAt(i);
				String sOrigName = de.getOriginalName();
				if(sOrigName.equalsIgnoreCase(sName) || -1 != sOrigName.indexOf(sName))
				{
					if(sOrigName.equalsIgnoreCase(sName))
					{
						// The first exact hit drops the partial matches collected so far and
						// is returned alone.
						rc.removeAllElements();
						rc.add(de);
						return rc;
					}
					rc.add(de);
				}
			}
		}
		return rc;
	}
}
