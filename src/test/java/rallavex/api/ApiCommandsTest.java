package rallavex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.MouseInfo;
import java.awt.Point;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

import rallavex.configuration.ConfigurationManager;
import rallavex.stats.SystemStatusDataManager;
import rallavex.stub.FirmwareStandIn;

/**
 * The API command families, each run in a session the firmware stand-in opens.
 */
public class ApiCommandsTest
{
	private static final int SID = 21;

	@BeforeClass
	public static void openSession() throws Exception
	{
		ApiSession.open(SID);
	}

	@Test(timeout = 60000)
	public void statusAndConfig() throws Exception
	{
		assertEquals("systemname Room1", ApiSession.api(SID, "systemname set Room1"));
		assertEquals("Room1", ApiSession.standIn().getConfig("sysname", 0));
		assertEquals("systemname Room1", ApiSession.api(SID, "systemname get"));
		assertEquals("configvars 1 2", ApiSession.api(SID, "configvars set a1 1 b1 2"));
		assertEquals("configvar 2", ApiSession.api(SID, "configvar get b1"));
		String strMute = ApiSession.api(SID, "mute near get");
		assertTrue(strMute, strMute.equals("mute near on") || strMute.equals("mute near off"));
		assertEquals("config setstatus lastroom|Room1", ApiSession.api(SID, "config setstatus lastroom|Room1"));
	}

	@Test(timeout = 60000)
	public void volume() throws Exception
	{
		assertEquals("volume 7", ApiSession.api(SID, "volume set 7"));
		assertEquals("volume 8", ApiSession.api(SID, "volume up"));
		assertEquals("volume 8", ApiSession.api(SID, "volume ge"));
		ApiSession.api(SID, "enablekeyboardnoisereduction yes");
		assertEquals("enablekeyboardnoisereduction yes", ApiSession.api(SID, "enablekeyboardnoisereduction get"));
	}

	@Test(timeout = 60000)
	public void helpAndWhoami() throws Exception
	{
		FirmwareStandIn standIn = ApiSession.standIn();
		int nFrom = standIn.received().size();
		ApiSession.api(SID, "help gendial");
		assertNotNull(ApiSession.portLine(SID, "gendial {0..9|#|*}", nFrom));
		assertNotNull(ApiSession.portLine(SID, "    -generates a DTMF dial tone", nFrom));
		// whoami reports the running time server status
		SystemStatusDataManager.getInstance();
		standIn.push("N: SYS date server state 0 insync 127.0.0.7");
		Thread.sleep(500);
		nFrom = standIn.received().size();
		ApiSession.api(SID, "whoami");
		assertNotNull(ApiSession.portLine(SID, "Here is what I know about myself:", nFrom));
		assertNotNull(ApiSession.portLine(SID, "SNTP Time Service:   " + ConfigurationManager.getInstance().getConfigVar("timeserver") + " insync 127.0.0.7", nFrom));
	}

	@Test(timeout = 60000)
	public void deferredRequestWaitsItsDeferTime() throws Exception
	{
		ApiSession.standIn();
		CommandProcessor processor = new CommandProcessor()
		{
			public int processCommand(CommandInfo cmdInfo, IAPIClient objClient)
			{
				return SUCCESS;
			}
		};
		IAPIClient client = ClientManager.getInstance().getClient(ClientManager.MISC_CLIENT);
		processor.processNowOrDefer(client, new CommandInfo("sleep", null, ""), 0);
		processor.processNowOrDefer(client, new CommandInfo("wake", null, ""), 3000);
		// the second request is tried in its turn, then holds the queue for its 3 s
		Thread.sleep(1500);
		assertNotNull(APICmdRequest.getNextDeferred());
		while (APICmdRequest.getNextDeferred() != null)
			Thread.sleep(100);
	}

	@Test(timeout = 60000)
	public void gatewayPrefixSetForSpeedInsideAnother() throws Exception
	{
		int nFrom = ApiSession.standIn().received().size();
		ApiSession.api(SID, "gatewayprefix set 12 9");
		assertNotNull(ApiSession.portLine(SID, "command \\\"12\\\" not found.", nFrom));
	}

	@Test(timeout = 60000)
	public void screensAndRemote() throws Exception
	{
		assertEquals("sleep", ApiSession.api(SID, "sleep"));
		assertEquals("wake", ApiSession.api(SID, "wake"));
		assertEquals("remotecontrol disable all", ApiSession.api(SID, "remotecontrol disable all"));
		assertEquals("remotecontrol disabled all", ApiSession.api(SID, "remotecontrol disable get"));
		ApiSession.api(SID, "remotecontrol enable all");
		assertEquals("remotecontrol disabled 0", ApiSession.api(SID, "remotecontrol disable get"));
	}

	@Test(timeout = 60000)
	public void dialMouseAndPing() throws Exception
	{
		FirmwareStandIn standIn = ApiSession.standIn();
		int nFrom = standIn.received().size();
		assertEquals("gendial 5", ApiSession.api(SID, "gendial 5"));
		assertNotNull(standIn.waitForLine("DTMF 5", nFrom, 5000));
		assertEquals("command \"x\" not found.", ApiSession.api(SID, "gendial x"));
		assertEquals("", ApiSession.api(SID, "mouse move 10 20"));
		assertEquals(new Point(10, 20), MouseInfo.getPointerInfo().getLocation());
		String strPing = ApiSession.api(SID, "ping 127.0.0.1");
		assertTrue(strPing, strPing.matches("Ping 127\\.0\\.0\\.1: average response time is \\d+ milliseconds\\."));
	}

	@Test(timeout = 60000)
	public void dumpStatsAndAddressBook() throws Exception
	{
		assertEquals("error: file \"nosuchfile.txt\" not found", ApiSession.api(SID, "dump nosuchfile.txt"));
		FirmwareStandIn standIn = ApiSession.standIn();
		int nFrom = standIn.received().size();
		ApiSession.api(SID, "advnetstats 0");
		assertNotNull(ApiSession.portLine(SID, "call:0 tar:", nFrom));
		String strCount = ApiSession.api(SID, "abk getcount");
		assertTrue(strCount, strCount.matches("abk getcount \\d+"));
	}

	@Test(timeout = 60000)
	public void aliasConditionalAndTranslate() throws Exception
	{
		assertEquals(ApiSession.api(SID, "mute near get"), ApiSession.api(SID, "mute get"));
		assertEquals("sleep", ApiSession.api(SID, "apiif !False sleep else wake"));
		assertEquals("wake", ApiSession.api(SID, "apiif %[client.fromserial] sleep else wake"));
		assertEquals("apiif False false", ApiSession.api(SID, "apiif False sleep"));
		assertEquals("error: sub command \"nosuch\" not found", ApiSession.api(SID, "apiif True nosuch"));
		assertEquals("", ApiSession.api(SID, "execwithnoecho sleep"));
		assertEquals("translated True", ApiSession.api(SID, "translate param on"));
		assertEquals("translated off", ApiSession.api(SID, "translate result False"));
	}

	@Test(timeout = 60000)
	public void tableValuesSetAndReadBack() throws Exception
	{
		// every value the parameter table gives a command is taken by it, and read back as itself
		ConfigurationManager cm = ConfigurationManager.getInstance();
		for (String strLine : Files.readAllLines(Paths.get(System.getProperty("rallavex.data", "data"), "rallavex/api/CommandData/legacyparams.txt")))
		{
			String[] entry = strLine.split("[.|]");
			if (entry[0].equals("camerainput"))
			{
				assertEquals("camerainput 1 " + entry[1], ApiSession.api(SID, "camerainput 1 " + entry[1]));
				assertEquals("camerainput 1 " + entry[1], ApiSession.api(SID, "camerainput 1 get"));
			}
			else if (entry[0].equals("configpresentation") && entry[2].indexOf('-') > 0)
			{
				assertEquals("configpresentation monitor1 " + entry[1] + " succeeded", ApiSession.api(SID, "configpresentation monitor1 " + entry[1]));
				assertEquals("configpresentation monitor1:" + entry[1], ApiSession.api(SID, "configpresentation monitor1 get"));
			}
			else if (entry[0].equals("vcrrecordsource") && entry[2].indexOf('-') > 0)
			{
				String[] values = entry[2].split("-");
				cm.setConfigVarWithoutValidation("monitorvcrnear", values[0], true, null);
				cm.setConfigVarWithoutValidation("monitorvcrfar", values[1], true, null);
				cm.setConfigVarWithoutValidation("monitorvcrcontent", values[2], true, null);
				assertEquals("vcrrecordsource " + entry[1], ApiSession.api(SID, "vcrrecordsource get"));
			}
		}
		assertTrue(ApiSession.api(SID, "configpresentation get").startsWith("configpresentation monitor1:near_far_content monitor2:"));
	}

	@Test(timeout = 60000)
	public void errors() throws Exception
	{
		assertEquals("error: command not found", ApiSession.api(SID, "nosuchcommand"));
		assertEquals("error: command not found", ApiSession.api(SID, "_execwithoutecho sleep"));
		assertEquals("error: command needs more parameters to execute successfully", ApiSession.api(SID, "gendial"));
		assertEquals("error: command needs more parameters to execute successfully", ApiSession.api(SID, "volume"));
		assertEquals("error: command has illegal parameters", ApiSession.api(SID, "soundeffectsvolume test"));
		assertEquals("error: command has illegal parameters", ApiSession.api(SID, "camerainput 1 nosuch"));
		assertEquals("error: command has illegal parameters", ApiSession.api(SID, "camerainput 1"));
		assertEquals("error: unterminated quoted string", ApiSession.api(SID, "systemname set \"Room"));
	}

	@Test(timeout = 60000)
	public void conditionalWithOnlyElse() throws Exception
	{
		assertEquals("apiif True true", ApiSession.api(SID, "apiif True else wake"));
	}

	@Test(timeout = 60000)
	public void addressBookNegativeStart() throws Exception
	{
		assertTrue(ApiSession.api(SID, "abk batch define -1 3").startsWith("Valid abk batch define -1 3: starting value"));
		assertEquals("abk batch -1 out of range", ApiSession.api(SID, "abk batch -1"));
	}

	@Test(timeout = 60000)
	public void screenDisabledAgainUnderDisableAll() throws Exception
	{
		ApiSession.api(SID, "screencontrol disable all");
		try
		{
			ApiSession.api(SID, "screencontrol enable home");
			ApiSession.api(SID, "screencontrol disable home");
			assertEquals("screencontrol all screens disabled", ApiSession.api(SID, "screencontrol get"));
		}
		finally
		{
			ApiSession.api(SID, "screencontrol enable all");
		}
	}
}
