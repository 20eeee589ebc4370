package rallavex.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SIPRegistrarStatus;
import rallavex.directory.global.MicrosoftLCSGlobalDirectory;
import rallavex.directory.global.RallavexGlobalDirectory;
import rallavex.util.PVector;

/**
 * The global directory against the directory server stand-in, and the buddy list that the
 * firmware's "nic" notifications fill.
 */
public class GlobalDirectoryTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		DirectoryTestSupport.start();
	}

	private static DirectoryEntry find(PVector entries, String name)
	{
		for (int i = 0; entries != null && i < entries.size(); i++)
		{
			if (name.equals(((DirectoryEntry) entries.get(i)).getName()))
				return (DirectoryEntry) entries.get(i);
		}
		return null;
	}

	@Test(timeout = 60000)
	public void registersDownloadsShowsAndDialsAnEntry() throws Exception
	{
		final RallavexGlobalDirectory gds = (RallavexGlobalDirectory) DirectoryServiceManager.getInstance().getService(3);
		assertTrue("entries downloaded", DirectoryTestSupport.waitFor(new DirectoryTestSupport.Condition()
		{
			public boolean holds()
			{
				return find(gds.getEntries(null, null), "Boardroom") != null;
			}
		}, 40000));
		// this system registered itself under its name, after logging in
		String registration = null;
		for (String line : DirectoryTestSupport.ms_gds.received())
		{
			if (line.startsWith("SITEREG "))
				registration = line;
		}
		assertTrue(DirectoryTestSupport.ms_gds.received().contains("PVAL secret"));
		assertNotNull(registration);
		assertTrue(registration, registration.startsWith("SITEREG " + ConfigurationManager.getInstance().getConfigVar("sysname") + "\\"));
		assertTrue(DirectoryTestSupport.waitFor(new DirectoryTestSupport.Condition()
		{
			public boolean holds()
			{
				return gds.getServer(0).getRegistrationStatus() == 4;
			}
		}, 5000));

		// shown: a search finds the entry by a word of its name
		PVector found = gds.getEntries("board", null);
		assertEquals(1, found.size());
		DirectoryEntry boardroom = (DirectoryEntry) found.get(0);
		assertEquals("127.0.0.3", boardroom.getIPAddress());
		assertEquals("AVAILABLE", boardroom.getPresence());

		int nFrom = DirectoryTestSupport.ms_firmware.received().size();
		DirectoryDialing.getInstance().dialItem(boardroom, 0, null);
		String dial = DirectoryTestSupport.ms_firmware.waitForLine("dial manual", nFrom, 5000);
		assertNotNull(dial);
		assertTrue(dial, dial.contains("127.0.0.3"));
	}

	@Test(timeout = 30000)
	public void buddyListFollowsNicMessages() throws Exception
	{
		DirectoryTestSupport.ms_firmware.setConfig("microsoftlcsenabled", 0, "True");
		SIPRegistrarStatus.enableSIP(true);
		final MicrosoftLCSGlobalDirectory lcs = (MicrosoftLCSGlobalDirectory) DirectoryServiceManager.getInstance().getService(6);
		int nFrom = DirectoryTestSupport.ms_firmware.received().size();
		lcs.addServer(null, 0);
		assertNotNull("LCS server kept", lcs.getMicrosoftLCSServer());
		assertNotNull(DirectoryTestSupport.ms_firmware.waitForLine("nic state 0 up \"sip\"", nFrom, 5000));

		DirectoryTestSupport.ms_firmware.push("N: COMM nic state 0 up \"sip\"");
		DirectoryTestSupport.ms_firmware.push("N: COMM nic userInfo 0 ann@corp x True Ann Lee AVAILABLE 1 h323:127.0.0.9");
		DirectoryTestSupport.ms_firmware.push("N: COMM nic userInfo 0 bob@corp x True Bob Ray OFFLINE 1 sip:bob@corp");
		assertTrue(DirectoryTestSupport.waitFor(new DirectoryTestSupport.Condition()
		{
			public boolean holds()
			{
				return lcs.getEntries(null, null).size() == 2;
			}
		}, 10000));
		DirectoryEntry ann = find(lcs.getEntries("lee", null), "Lee,Ann");
		assertNotNull(ann);
		assertEquals("127.0.0.9", ann.getIPAddress());
		// an offline buddy is listed only while offline buddies are shown, and is not dialled
		lcs.getMicrosoftLCSServer().showOfflineBuddies(false);
		assertNull(find(lcs.getEntries(null, null), "Ray,Bob"));
		lcs.getMicrosoftLCSServer().showOfflineBuddies(true);
		nFrom = DirectoryTestSupport.ms_firmware.received().size();
		DirectoryDialing.getInstance().dialItem(find(lcs.getEntries(null, null), "Ray,Bob"), 0, null);
		assertNull(DirectoryTestSupport.ms_firmware.waitForLine("dial manual", nFrom, 500));

		DirectoryTestSupport.ms_firmware.push("N: COMM nic buddyPresence 0 ann@corp INCALL");
		DirectoryTestSupport.ms_firmware.push("N: COMM nic buddyDelete 0 bob@corp");
		assertTrue(DirectoryTestSupport.waitFor(new DirectoryTestSupport.Condition()
		{
			public boolean holds()
			{
				return lcs.getEntries(null, null).size() == 1;
			}
		}, 10000));
		assertEquals("INCALL", ann.getPresence());
		assertNull(find(lcs.getEntries(null, null), "Ray,Bob"));
	}
}
