package rallavex.directory.global;

import rallavex.directory.DirectoryDialing;
import rallavex.directory.DirectoryServiceManager;
import rallavex.message.Message;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.PVector;

/**
 * Singleton Yahoo buddy server: sends the same "nic" commands as MicrosoftLCSServer for its server
 * id, keeps the buddies as type 5 entries and dials a buddy once its information arrives.
 */
public class YahooServer extends GlobalDirectoryServer
{
	private static YahooServer ms_theInstance = null;

	/** Buddies whose information arrived for the multipoint call being set up. */
	private static PVector ms_entryListInMPSite = new PVector();

	public static synchronized YahooServer getInstance()
	{
		if (ms_theInstance == null)
		{
			ms_theInstance = new YahooServer();
		}
		return ms_theInstance;
	}

	public static PVector getEntryListInMPSite()
	{
		return ms_entryListInMPSite;
	}

	protected void connect()
	{
		if (m_nicState.equalsIgnoreCase("down"))
		{
			NativeAccess.sendMessage("nic state " + getServerId() + " up \"yahoo\"");
		}
		else
		{
			setRegistrationStatus(1);
			requestForBuddyList();
		}
	}

	protected void disconnect()
	{
		NativeAccess.sendMessage("nic state " + getServerId() + " down \"yahoo\"");
	}

	public void requestBuddyInfo(String userName)
	{
		if ((userName != null) && (userName.length() > 0))
		{
			NativeAccess.sendMessage("nic userInfo " + getServerId() + " " + userName);
		}
	}

	protected void requestForBuddyList()
	{
		NativeAccess.sendMessage("nic buddyList " + getServerId());
	}

	/**
	 * Adds a buddy from a userInfo message (same layout as MicrosoftLCSServer's); the "<EOF>"
	 * marker redraws the current category.
	 */
	public void addBuddy(Message msg)
	{
		if (getDisplayBuddiesValue() && msg != null && (msg.parameterCount() >= 9))
		{
			if (!(msg.parameterAt(2).equals("<EOF>")))
			{
				GlobalDirectoryEntry gde = createEntry(msg);
				if (gde != null)
				{
					addGlobalElement(gde, -1);
				}
			}
			else
			{
				DirectoryServiceManager.getInstance().populateEntryList(
						DirectoryServiceManager.getInstance().getCurrentCategoryStr(), true);
			}
		}
	}

	public void deleteBuddy(String userName)
	{
		removeGlobalElement(userName, true);
		DirectoryServiceManager.getInstance().populateEntryList(
				DirectoryServiceManager.getInstance().getCurrentCategoryStr(), true);
	}

	/**
	 * The requested buddy information arrived: during a multipoint call set-up the buddy is
	 * collected for callYahooEntriesInMP, otherwise it is dialed.
	 */
	public void callBuddy(Message msg)
	{
		GlobalDirectoryEntry gde = createEntry(msg);
		if (gde != null)
		{
			if (DirectoryDialing.getInstance().isMPCallInProgressWithYahooEntries())
			{
				ms_entryListInMPSite.add(gde);
				callYahooEntriesInMP();
			}
			else
			{
				DirectoryDialing.getInstance().dialItem(gde, 0, null);
			}
		}
	}

	/**
	 * Dials the collected buddies once all the expected ones have answered.
	 */
	public void callYahooEntriesInMP()
	{
		if (ms_entryListInMPSite.size() >= DirectoryDialing.getInstance().getNumberOfYahooEntriesInMPCall())
		{
			DirectoryDialing.getInstance().setMPCallInProgressWithYahooEntries(false);
			for (int i = 0; i < ms_entryListInMPSite.size(); i++)
			{
				DirectoryDialing.getInstance().dialItem((GlobalDirectoryEntry) ms_entryListInMPSite.get(i), 2, null);
			}
			ms_entryListInMPSite.removeAllElements();
		}
	}

	private GlobalDirectoryEntry createEntry(Message msg)
	{
		GlobalDirectoryEntry gde = null;
		if (msg != null && msg.parameterCount() >= 9)
		{
			gde = new GlobalDirectoryEntry(5);
			String name = msg.parameterAt(6);
			if (msg.parameterAt(5).length() > 0)
				name = (name.length() > 0) ? name + "," + msg.parameterAt(5) : msg.parameterAt(5);
			if (name.length() == 0)
				name = msg.parameterAt(2);
			gde.setUniqueID(msg.parameterAt(2));
			gde.setName(name);
			gde.setDisplayName(name);
			gde.setPresence(msg.parameterAt(7));
			gde.setCategory(DirectoryServiceManager.getInstance().getCurrentYahooGroupName());
			int numOfAddresses = rallavex.util.Math.atoi(msg.parameterAt(8));
			for (int i = 0, index = 9; i < numOfAddresses && index < msg.parameterCount(); i++)
			{
				String address = msg.parameterAt(index++);
				int pos = address.indexOf(":");
				String addressType = (pos > 0) ? address.substring(0, pos) : "";
				address = address.substring(pos + 1);
				if (addressType.equalsIgnoreCase("h323") || addressType.equalsIgnoreCase("sip"))
					gde.setIPAddress(address);
				else if (addressType.equalsIgnoreCase("pri") || addressType.equalsIgnoreCase("bri"))
					gde.setISDNNumberA(address);
				else if (addressType.equalsIgnoreCase("pots"))
					gde.setPhoneNumber(address);
			}
			gde.setFullInfoAvailable(numOfAddresses > 0);
		}
		return gde;
	}
}
