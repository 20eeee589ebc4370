package rallavex.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static rallavex.directory.DirectoryTestSupport.local;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import rallavex.configuration.ConfigurationChoice;
import rallavex.constants.SystemPath;
import rallavex.directory.local.LocalDirectory;
import rallavex.directory.local.LocalDirectoryEntry;
import rallavex.util.ListSource;
import rallavex.util.PVector;
import rallavex.webagents.AddrBookAgent;

/**
 * The local address book: one .abk file per entry, found again after a restart, searched by a
 * word of the name; categories; export to a CSV file and import from it.
 */
public class LocalDirectoryTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		DirectoryTestSupport.start();
	}

	private static File abk(DirectoryEntry de)
	{
		return new File(SystemPath.ADDRESS + de.getFileName());
	}

	/** The local book as a new start of the program reads it from the .abk files. */
	private static LocalDirectory reread()
	{
		LocalDirectory ld = new LocalDirectory();
		ld.initializeService();
		return ld;
	}

	private static DirectoryEntry named(PVector entries, String name)
	{
		for (int i = 0; i < entries.size(); i++)
		{
			if (name.equals(((DirectoryEntry) entries.get(i)).getName()))
				return (DirectoryEntry) entries.get(i);
		}
		return null;
	}

	@Test(timeout = 20000)
	public void addEditSearchAndDeleteEntries() throws Exception
	{
		LocalDirectoryEntry entry = new LocalDirectoryEntry("Zztest North Office");
		entry.setIPAddress("10.1.2.3");
		assertTrue(local().addEntry(entry));
		LocalDirectoryEntry twin = new LocalDirectoryEntry("Zztest North Office");
		assertTrue(local().addEntry(twin));
		try
		{
			assertTrue(abk(entry).isFile());
			assertFalse(abk(entry).equals(abk(twin)));
			// a second entry of the same name is numbered
			assertEquals("Zztest North Office(1)", twin.getName());

			PVector found = reread().getEntries("nort", null);
			assertEquals(2, found.size());
			assertEquals(0, reread().getEntries("orth", null).size());
			assertEquals("10.1.2.3", named(found, "Zztest North Office").getIPAddress());

			LocalDirectoryEntry edited = (LocalDirectoryEntry) named(local().getEntries("nort", null), "Zztest North Office");
			edited.setIPAddress("10.1.2.4");
			assertTrue(local().updateEntry(edited));
			assertEquals("10.1.2.4", named(reread().getEntries("nort", null), "Zztest North Office").getIPAddress());

			// the entry is dialled at its address
			int nFrom = DirectoryTestSupport.ms_firmware.received().size();
			DirectoryDialing.getInstance().dialItem(edited, 0, null);
			String dial = DirectoryTestSupport.ms_firmware.waitForLine("dial manual", nFrom, 5000);
			assertNotNull(dial);
			assertTrue(dial, dial.endsWith("h323:10.1.2.4"));
		}
		finally
		{
			local().deleteEntry(entry);
			local().deleteEntry(twin);
		}
		assertFalse(abk(entry).exists());
		assertFalse(abk(twin).exists());
		assertEquals(0, reread().getEntries("nort", null).size());
	}

	private static boolean listed(ListSource list, String name)
	{
		for (int i = 0; i < list.getDataCount(); i++)
		{
			if (name.equals(list.getData(i)))
				return true;
		}
		return false;
	}

	@Test(timeout = 20000)
	public void categoriesAreAddedAndDeleted() throws Exception
	{
		DirectoryServiceManager dsm = DirectoryServiceManager.getInstance();
		DirectoryTestSupport.settle();
		dsm.addCategory("Zztest Partners");
		assertTrue(listed(dsm.getCategoryList(), "Zztest Partners"));
		assertTrue(dsm.isDuplicateCategory("zztest partners"));
		assertTrue(dsm.getCategoryId("Zztest Partners") >= 100);

		LocalDirectoryEntry entry = new LocalDirectoryEntry("Zztest Partner Site");
		entry.setIPAddress("10.1.2.5");
		entry.setCategory("Zztest Partners");
		assertTrue(local().addEntry(entry));
		try
		{
			assertEquals("Zztest Partners", ((LocalDirectoryEntry) reread().getEntries("partner", null).get(0)).getCategory());
			DirectoryTestSupport.settle();
			dsm.deleteCategory("Zztest Partners");
			assertFalse(listed(dsm.getCategoryList(), "Zztest Partners"));
		}
		finally
		{
			local().deleteEntry(entry);
		}
	}

	@Test(timeout = 20000)
	public void exportedCsvImportsBack() throws Exception
	{
		LocalDirectoryEntry first = new LocalDirectoryEntry("Zztest Export One");
		first.setIPAddress("10.9.8.7");
		LocalDirectoryEntry second = new LocalDirectoryEntry("Zztest Export Two");
		second.setIPAddress("10.9.8.8");
		assertTrue(local().addEntry(first));
		assertTrue(local().addEntry(second));
		AddrBookAgent.getInstance().importDirectoryAsCSV();
		local().deleteEntry(first);
		local().deleteEntry(second);
		assertEquals(0, reread().getEntries("export", null).size());

		File csv = new File(SystemPath.getWebDataPath("directory.csv"));
		AddrBookAgent.getInstance().exportDirectoryAsABK(csv.getPath());
		assertFalse("the CSV file is used up", csv.exists());
		PVector found = reread().getEntries("export", null);
		try
		{
			assertEquals(found.toString(), 2, found.size());
			assertEquals("10.9.8.7", named(found, "Zztest Export One").getIPAddress());
			assertEquals("10.9.8.8", named(found, "Zztest Export Two").getIPAddress());
			assertTrue(abk(named(found, "Zztest Export One")).isFile());
		}
		finally
		{
			for (int i = 0; i < found.size(); i++)
				local().deleteEntry((DirectoryEntry) found.get(i));
		}
	}

	@Test(timeout = 20000)
	public void anEntryWithOnlyTheSecondIsdnNumberIsFoundAgain() throws Exception
	{
		LocalDirectoryEntry entry = new LocalDirectoryEntry("Zztest Second Line");
		entry.setISDNNumberB("5551234");
		assertTrue(local().addEntry(entry));
		try
		{
			PVector found = reread().getEntries("second", null);
			assertEquals(found.toString(), 1, found.size());
			assertEquals("5551234", ((DirectoryEntry) found.get(0)).getISDNNumberB());
		}
		finally
		{
			local().deleteEntry(entry);
		}
	}

	@Test(timeout = 20000)
	public void anEntryWithIsdnDetailsButNoIsdnNumberIsSavedAsElementsOnly() throws Exception
	{
		// as the edit screen saves an IP entry for which a card slot was picked as call type
		LocalDirectoryEntry entry = new LocalDirectoryEntry("Zztest Slot Office");
		entry.setIPAddress("10.1.2.6");
		entry.setISDNExtension("22");
		entry.setNICSlotNumber("0");
		entry.setNetworkPrefix("9");
		assertTrue(local().addEntry(entry));
		try
		{
			for (String line : Files.readAllLines(abk(entry).toPath(), StandardCharsets.UTF_8))
				assertTrue(line, line.trim().startsWith("<"));
		}
		finally
		{
			local().deleteEntry(entry);
		}
	}

	@Test(timeout = 20000)
	public void aMultisiteEntryKeepsItsSitesWhenSaved() throws Exception
	{
		LocalDirectoryEntry site = new LocalDirectoryEntry("Zztest Meeting Site");
		site.setIPAddress("10.1.3.1");
		assertTrue(local().addEntry(site));
		LocalDirectoryEntry meeting = new LocalDirectoryEntry("Zztest Meeting Room");
		meeting.saveAsMultiSiteEntry(true);
		meeting.setMeetingName("Zztest Meeting Room");
		meeting.setMeetingSpeed("384");
		meeting.setMeetingSiteNames("Zztest Meeting Site", 0);
		meeting.setMeetingSiteType(0, 2);
		meeting.setMeetingSitePreferredCallType(0, "IP");
		meeting.setMeetingSitePreferredNumber(0, "10.1.3.1");
		meeting.setMeetingSitesUniqueId(0, "Zztest Meeting Site");
		assertTrue(local().addEntry(meeting));
		try
		{
			DirectoryEntry saved = named(reread().getEntries("meeting", null), "Zztest Meeting Room");
			assertNotNull(saved);
			assertEquals(2, saved.getMeetingSiteType(0));
			assertEquals("IP", saved.getMeetingSitePreferredCallType(0));
			assertEquals("10.1.3.1", saved.getMeetingSitePreferredNumber(0));
			assertEquals("Zztest Meeting Site", saved.getMeetingSitesUniqueId(0));
		}
		finally
		{
			local().deleteEntry(meeting);
			local().deleteEntry(site);
		}
	}

	@Test(timeout = 20000)
	public void aCategoryListedBeforeAnExistingOneKeepsBoth() throws Exception
	{
		DirectoryServiceManager dsm = DirectoryServiceManager.getInstance();
		DirectoryTestSupport.settle();
		dsm.addCategory("Zztest Partners");
		try
		{
			// the web page adds a category that sorts before it, and the list is read again
			PVector choices = ConfigurationChoice.getChoices("category");
			choices.add(choices.indexOf("Zztest Partners"), "Zztest Archive");
			ConfigurationChoice.saveChoices("category", choices);
			// the notice of their change reads them back, on the bus thread
			DirectoryTestSupport.settle();
			assertTrue(listed(dsm.getCategoryList(), "Zztest Archive"));
			assertTrue(listed(dsm.getCategoryList(), "Zztest Partners"));
		}
		finally
		{
			dsm.deleteCategory("Zztest Archive");
			dsm.deleteCategory("Zztest Partners");
		}
	}
}
