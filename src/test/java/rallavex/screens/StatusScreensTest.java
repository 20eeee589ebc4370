package rallavex.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.event.KeyEvent;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import rallavex.conference.CallTestSupport;
import rallavex.conference.ConferenceStats;
import rallavex.conference.util.NetworkStatsUpdater;
import rallavex.configuration.ConfigurationManager;
import rallavex.conference.LocalCDRManager;
import rallavex.constants.LocalCDRConstants;
import rallavex.constants.SystemPath;
import rallavex.constants.SystemSetting;
import rallavex.control.PLabel;
import rallavex.control.PListCtrl;
import rallavex.framework.ContentPanel;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.message.RemoteControlManager;
import rallavex.screens.networkstatus.AdvancedNetworkStats;
import rallavex.screens.networkstatus.NetworkStats;
import rallavex.util.DirectoryEntryInfo;
import rallavex.widget.WidgetActionButton;

/**
 * The status screens, each built from its definition as ScreenBuilder builds it: the call
 * statistics show the firmware's answers for the call, the call history the call log, the
 * system status its items.
 */
public class StatusScreensTest
{
	private static ContentPanel load(ContentPanel panel, String def)
	{
		assertNotNull(def, panel.loadDefination(SystemPath.SCREEN_DEF + def + ".txt"));
		panel.setDefName(def);
		return panel;
	}

	private static String text(ContentPanel panel, String var)
	{
		return ((PLabel) panel.findWidgetVariable(var).getComponent()).getText();
	}

	@Test(timeout = 30000)
	public void callStatisticsAndHistoryShowTheCall() throws Exception
	{
		CallTestSupport.connect();
		java.nio.file.Path log = java.nio.file.Paths.get(LocalCDRConstants.LOCAL_CDR_FILE);
		byte[] logBefore = java.nio.file.Files.exists(log) ? java.nio.file.Files.readAllBytes(log) : null;
		// the call key on an empty call history is handled to its end, where the screen is unlocked
		java.nio.file.Files.deleteIfExists(log);
		ContentPanel empty = load(new CallHistory(), "callhistory");
		empty.postPaintInit();
		empty.update(MessageFactory.getInstance().getMessage(9, 43, new String[] { "call" }, RemoteControlManager.getInstance().getButtonPressed("call")));
		empty.removeAll();
		int nCalls = LocalCDRManager.getInstance().getRawCallHistoryData().size();
		CallTestSupport.ms_standIn.setAnswer("connection info 12", "12 h323 connected 127.0.0.2 384 1 0 out Oasis 1.0");
		CallTestSupport.ms_standIn.setAnswer("call info 12", "12 h323 127.0.0.2 connected 384 0 0 0");
		CallTestSupport.ms_standIn.setAnswer("commChannel info 31", "31 audioTx G.722.1 0 0 0 64k 64k 0");
		CallTestSupport.ms_standIn.setAnswer("commChannel info 32", "32 videoTx H.264 0 0 0 320k 300k 30");
		CallTestSupport.dial();
		CallTestSupport.push(CallTestSupport.connectScript("11", "12"));
		CallTestSupport.push(CallTestSupport.connectedScript("12"));
		CallTestSupport.push(new String[] { "COMM connection commChanAdded 12 31 audioTx \"\" \"\"",
			"COMM connection commChanAdded 12 32 videoTx \"\" \"\"" });
		CallTestSupport.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return Boolean.valueOf(ConferenceStats.getInstance().getAllCommChannelIDs("12").length == 2);
			}
		});
		ContentPanel stats = load(new NetworkStats(), "networkstats");
		ContentPanel advanced = load(new AdvancedNetworkStats(), "advancednetworkstats");
		try
		{
			NetworkStatsUpdater.getInstance().refreshNetworkStats();
			assertEquals("127.0.0.2", text(stats, "farSiteNumberVar"));
			assertEquals("H.323", text(stats, "callTypeVar"));
			assertEquals("64", text(stats, "txAudioRateVar"));
			assertEquals("320", text(stats, "txVideoRateVar"));
			assertEquals("30", text(stats, "txVideoFrameRateVar"));
			assertEquals("127.0.0.2", text(advanced, "farSiteNumberVar"));
			assertEquals("300 K", text(advanced, "txVideoRateUsedVar"));
			// call status opened from a screen other than home, with no focus saved for it yet
			ContentPanel callStatus = load(new CallStatus(0, false), "callstatus");
			assertEquals(true, callStatus.setSelected(-1));
			assertEquals("ipBall0", callStatus.getCurrentWidget().getVariable());
			callStatus.removeAll();
		}
		finally
		{
			CallTestSupport.push(CallTestSupport.disconnectScript("11", "12"));
			CallTestSupport.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return Boolean.valueOf(ConferenceStats.getInstance().amIConference() == 0);
				}
			});
		}
		// with no call left the statistics go back to empty
		NetworkStatsUpdater.getInstance().refreshNetworkStats();
		assertEquals("---", text(stats, "farSiteNumberVar"));
		stats.removeAll();
		advanced.removeAll();

		// the call is in the call log and so in the call history
		ContentPanel history = load(new CallHistory(), "callhistory");
		history.postPaintInit();
		assertEquals("1 Of " + (nCalls + 1), text(history, "callHistoryCountLabel"));
		history.removeAll();
		if (logBefore == null)
			java.nio.file.Files.delete(log);
		else
			java.nio.file.Files.write(log, logBefore);
	}

	@Test(timeout = 20000)
	public void systemStatusShowsItsItems() throws Exception
	{
		CallTestSupport.connect();
		CallTestSupport.ms_standIn.setAnswer("nic info 0", "down up up up 0 0 0 0 0 0 0 0");
		ContentPanel status = load(new SystemStatus(), "systemstatus");
		assertEquals(SystemSetting.getSystemErrors() == 0 ? "Up" : "Down", text(status, "errorsStatus"));
		assertEquals("Off", text(status, "gatekeeperStatus"));
		assertEquals("Down", text(status, "networkStatus"));
		assertEquals("StatusArrow_Down.png", ((WidgetActionButton) status.findWidgetVariable("networkIcon")).getImageStr());
		status.removeAll();

		// the V.35 page shows the clock and which signals are on
		CallTestSupport.ms_standIn.setAnswer("nic info 0", "0 1 2048 DTR RTS");
		ContentPanel v35 = load(new V35Status(), "v35status");
		assertEquals("2048", text(v35, "clockSpeedVar"));
		assertEquals("on", text(v35, "dtrVar"));
		assertEquals("off", text(v35, "ctsVar"));
	}

	@Test(timeout = 30000)
	public void statisticsShowTheChosenSiteOfAMultiSiteCall() throws Exception
	{
		CallTestSupport.connect();
		java.nio.file.Path log = java.nio.file.Paths.get(LocalCDRConstants.LOCAL_CDR_FILE);
		byte[] logBefore = java.nio.file.Files.exists(log) ? java.nio.file.Files.readAllBytes(log) : null;
		CallTestSupport.ms_standIn.setAnswer("connection info 22", "22 h323 connected 127.0.0.2 384 1 0 out Oasis 1.0");
		CallTestSupport.ms_standIn.setAnswer("call info 22", "22 h323 127.0.0.2 connected 384 0 0 0");
		CallTestSupport.ms_standIn.setAnswer("connection info 23", "23 sip connected 127.0.0.3 384 1 0 out Oasis 1.0");
		CallTestSupport.ms_standIn.setAnswer("call info 23", "23 sip 127.0.0.3 connected 384 0 0 0");
		CallTestSupport.dial();
		CallTestSupport.push(CallTestSupport.connectScript("21", "22"));
		CallTestSupport.push(CallTestSupport.connectedScript("22"));
		CallTestSupport.push(new String[] { "COMM conference connAdded 21 23 sip", "COMM connection callAdded 23 23 sip",
			"COMM call state 23 connected", "COMM call address 23 \"\" \"127.0.0.3\" \"\"", "COMM connection state 23 connected" });
		CallTestSupport.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return Boolean.valueOf(ConferenceStats.getInstance().getAllConnectionIDs("21").length == 2);
			}
		});
		// the first site is shown, though the second site's statistics come after it
		ConfigurationManager.getInstance().setConfigVar("mpsitenumstats", "1", true);
		ContentPanel stats = load(new NetworkStats(), "networkstats");
		try
		{
			NetworkStatsUpdater.getInstance().refreshNetworkStats();
			assertEquals("H.323", text(stats, "callTypeVar"));
			assertEquals("127.0.0.2", text(stats, "farSiteNumberVar"));
			assertEquals(true, stats.findWidgetVariable("mpSiteCombo").getComponent().isVisible());
		}
		finally
		{
			stats.removeAll();
			CallTestSupport.push(new String[] { "COMM connection state 23 disconnected 16", "COMM conference connDeleted 21 23" });
			CallTestSupport.push(CallTestSupport.disconnectScript("21", "22"));
			CallTestSupport.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return Boolean.valueOf(ConferenceStats.getInstance().amIConference() == 0);
				}
			});
			if (logBefore == null)
				java.nio.file.Files.deleteIfExists(log);
			else
				java.nio.file.Files.write(log, logBefore);
		}
	}

	@Test(timeout = 30000)
	public void callHistoryFilterTotalsItsCallsAndLoggingOffHidesThem() throws Exception
	{
		CallTestSupport.connect();
		java.nio.file.Path log = java.nio.file.Paths.get(LocalCDRConstants.LOCAL_CDR_FILE);
		byte[] logBefore = java.nio.file.Files.exists(log) ? java.nio.file.Files.readAllBytes(log) : null;
		ConfigurationManager cm = ConfigurationManager.getInstance();
		String sLogOn = cm.getConfigVar("usecalllog");
		// a call out of ten minutes, then one in of five
		String[] out = new String[42], in = new String[42];
		java.util.Arrays.fill(out, "");
		java.util.Arrays.fill(in, "");
		out[5] = "0:10:00"; out[7] = "Lab"; out[8] = "127.0.0.5"; out[10] = "h323"; out[11] = "384Kbps"; out[13] = "Out";
		in[5] = "0:05:00"; in[7] = "Office"; in[8] = "127.0.0.6"; in[10] = "h323"; in[11] = "384Kbps"; in[13] = "In";
		java.nio.file.Files.write(log, java.util.Arrays.asList("header", String.join(",", out), String.join(",", in)));
		try
		{
			// the dialed calls (key 2): the total time is theirs
			ContentPanel history = load(new CallHistory(), "callhistory");
			assertEquals("0:15:00", text(history, "totalTimeCountLabel"));
			history.update(MessageFactory.getInstance().getMessage(9, 43, new String[] { "2" }, RemoteControlManager.getInstance().getButtonPressed("2")));
			assertEquals("0:10:00", text(history, "totalTimeCountLabel"));
			history.removeAll();
			// with call logging off the list shows only its message: the call key dials none of the calls
			cm.setConfigVarWithoutValidation("usecalllog", "False", false, null);
			history = load(new CallHistory(), "callhistory");
			int nFrom = CallTestSupport.ms_standIn.received().size();
			history.update(MessageFactory.getInstance().getMessage(9, 43, new String[] { "call" }, RemoteControlManager.getInstance().getButtonPressed("call")));
			assertNull(CallTestSupport.ms_standIn.waitForLine("dial manual", nFrom, 1500));
			history.removeAll();
		}
		finally
		{
			cm.setConfigVarWithoutValidation("usecalllog", sLogOn, false, null);
			if (logBefore == null)
				java.nio.file.Files.delete(log);
			else
				java.nio.file.Files.write(log, logBefore);
		}
	}

	@Test(timeout = 30000)
	public void callHistorySavesTheRecordSelectedInTheSiteGroup() throws Exception
	{
		CallTestSupport.connect();
		java.nio.file.Path log = java.nio.file.Paths.get(LocalCDRConstants.LOCAL_CDR_FILE);
		byte[] logBefore = java.nio.file.Files.exists(log) ? java.nio.file.Files.readAllBytes(log) : null;
		// three calls out, the newest first: Office at 127.0.0.7, Lab, Office at 127.0.0.6
		java.util.List<String> lines = new java.util.ArrayList<String>(java.util.Arrays.asList("header"));
		for (String site : new String[] { "Office 127.0.0.6", "Lab 127.0.0.5", "Office 127.0.0.7" })
		{
			String[] row = new String[42];
			java.util.Arrays.fill(row, "");
			row[5] = "0:05:00"; row[10] = "h323"; row[11] = "384Kbps"; row[13] = "Out";
			row[7] = site.split(" ")[0];
			row[8] = site.split(" ")[1];
			lines.add(String.join(",", row));
		}
		java.nio.file.Files.write(log, lines);
		final BlockingQueue<Object> saved = new ArrayBlockingQueue<Object>(5);
		IMessageListener listener = new IMessageListener()
		{
			public void update(Message msg)
			{
				saved.add(msg.getPayload());
			}
		};
		MessageRegistrar.getInstance().subscribe(7, 38, listener);
		try
		{
			ContentPanel history = load(new CallHistory(), "callhistory");
			// group by the site of the first entry (key 8), go down to the second Office call, save it (key 9)
			history.update(MessageFactory.getInstance().getMessage(9, 43, new String[] { "8" }, RemoteControlManager.getInstance().getButtonPressed("8")));
			assertEquals("0:10:00", text(history, "totalTimeCountLabel"));
			PListCtrl list = (PListCtrl) history.findWidgetVariable("CallHistoryListPanel").getComponent();
			list.keyReleased(new KeyEvent(list, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
			history.update(MessageFactory.getInstance().getMessage(9, 43, new String[] { "9" }, RemoteControlManager.getInstance().getButtonPressed("9")));
			DirectoryEntryInfo info = (DirectoryEntryInfo) saved.poll(5, TimeUnit.SECONDS);
			assertEquals("Office", info.getName());
			assertEquals("127.0.0.6", info.getIPAddress());
			history.removeAll();
		}
		finally
		{
			MessageRegistrar.getInstance().unsubscribe(7, 38, listener);
			if (logBefore == null)
				java.nio.file.Files.delete(log);
			else
				java.nio.file.Files.write(log, logBefore);
		}
	}
}
