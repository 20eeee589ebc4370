package rallavex.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import rallavex.constants.LocalCDRConstants;
import rallavex.constants.SystemSetting;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.stub.FirmwareStandIn;
import rallavex.util.PVector;

/**
 * A call against the firmware stand-in: dialled from its dial info, followed through the
 * firmware's call events, hung up, and written to the call log and the CDR.
 */
public class CallTest
{
	@BeforeClass
	public static void connect() throws Exception
	{
		CallTestSupport.connect();
		ms_standIn = CallTestSupport.ms_standIn;
	}

	private static FirmwareStandIn ms_standIn;

	@Test(timeout = 20000)
	public void callIsPlacedFollowedAndHungUp() throws Exception
	{
		final PVector vecConfStates = new PVector();
		IMessageListener listener = new IMessageListener()
		{
			public void update(Message aMessage)
			{
				if (aMessage.parameterAt(0).equals("conference"))
					vecConfStates.addElement(aMessage.parameterAt(2));
			}
		};
		MessageRegistrar.getInstance().subscribe(11, 49, listener);
		try
		{
			final ConferenceStats stats = ConferenceStats.getInstance();
			final DialInfo dialInfo = CallTestSupport.dial();

			CallTestSupport.push(CallTestSupport.connectScript("0", "4"));
			CallTestSupport.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return Boolean.valueOf(stats.getConnectionState("4") == 1);
				}
			});
			assertEquals("0", stats.getActiveConference());
			assertEquals(1, stats.amIConference());
			assertTrue(stats.connectionsPending());
			assertEquals("4", dialInfo.getConnectionID());
			assertEquals("Lab Room", stats.getDisplayName("4"));

			CallTestSupport.push(CallTestSupport.connectedScript("4"));
			CallTestSupport.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return Boolean.valueOf(stats.connectedConnnections() == 1);
				}
			});
			assertEquals("127.0.0.2", stats.getConnectionNumber("4"));
			assertEquals(384, stats.getMaxCallRate());

			int nFrom = ms_standIn.received().size();
			CallHandler.getInstance().hangup("4");
			assertNotNull(ms_standIn.waitForLine("hangup 4", nFrom, 5000));

			CallTestSupport.push(CallTestSupport.disconnectScript("0", "4"));
			CallTestSupport.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return Boolean.valueOf(vecConfStates.contains("5"));
				}
			});
			assertEquals(0, stats.amIConference());
			assertNull(stats.getActiveConference());
			assertEquals("[1, 2, 5]", vecConfStates.toString());
		}
		finally
		{
			if (ConferenceStats.getInstance().amIConference() > 0)
				CallTestSupport.push(CallTestSupport.disconnectScript("0", "4"));
			MessageRegistrar.getInstance().unsubscribe(11, 49, listener);
		}
	}

	@Test(timeout = 20000)
	public void finishedCallGoesToCallLogAndCDR() throws Exception
	{
		final File cdr = new File(LocalCDRConstants.LOCAL_CDR_FILE);
		cdr.delete();
		try
		{
			CallTestSupport.dial();
			CallTestSupport.push(CallTestSupport.connectScript("0", "8"));
			CallTestSupport.push(CallTestSupport.connectedScript("8"));
			CallTestSupport.push(CallTestSupport.disconnectScript("0", "8"));
			CallTestSupport.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return Boolean.valueOf(LocalCDRManager.getInstance().getRawCallHistoryData().size() == 1);
				}
			});
			String[] sRow = (String[])LocalCDRManager.getInstance().getRawCallHistoryData().elementAt(0);
			assertEquals(LocalCDRConstants.CDR_ENTRY_LEN, sRow.length);
			assertEquals("1", sRow[0]);
			assertEquals("Lab Room", sRow[7]);
			assertEquals("127.0.0.2", sRow[8]);
			assertEquals("h323", sRow[10]);
			assertEquals("384", sRow[11]);
			assertEquals("Out", sRow[13]);
			assertEquals("8", sRow[15]);
			assertEquals("16", sRow[28]);
			assertEquals("\"Lab Room\" \"" + sRow[1] + "\" \"" + sRow[2] + "\" \"Out\"", LocalCDRManager.getInstance().getFormattedCallHistoryData().elementAt(0));
		}
		finally
		{
			if (ConferenceStats.getInstance().amIConference() > 0)
				CallTestSupport.push(CallTestSupport.disconnectScript("0", "8"));
			cdr.delete();
		}
	}

	@Test(timeout = 20000)
	public void failedCallIsLoggedWithNoDuration() throws Exception
	{
		final File cdr = new File(LocalCDRConstants.LOCAL_CDR_FILE);
		cdr.delete();
		try
		{
			CallTestSupport.dial();
			CallTestSupport.push(CallTestSupport.connectScript("0", "9"));
			CallTestSupport.push(CallTestSupport.disconnectScript("0", "9"));
			CallTestSupport.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return Boolean.valueOf(LocalCDRManager.getInstance().getRawCallHistoryData().size() == 1);
				}
			});
			String[] sRow = (String[])LocalCDRManager.getInstance().getRawCallHistoryData().elementAt(0);
			assertEquals("0:00:00", sRow[5]);
			assertEquals("16", sRow[28]);
			assertEquals("Out", sRow[13]);
		}
		finally
		{
			if (ConferenceStats.getInstance().amIConference() > 0)
				CallTestSupport.push(CallTestSupport.disconnectScript("0", "9"));
			cdr.delete();
		}
	}

	@Test(timeout = 10000)
	public void dialIsRefusedWithoutANetworkForIt() throws Exception
	{
		SystemSetting.enableH323(false);
		try
		{
			int nFrom = ms_standIn.received().size();
			PVector vecNumbers = new PVector();
			vecNumbers.addElement("127.0.0.3");
			DialInfo dialInfo = (DialInfo)CallHandler.getInstance().createDialInfo("Lab", "Lab", null, 0, 6);
			CallHandler.getInstance().addDialInfo(dialInfo, "384", 106, 0, vecNumbers, null, false);
			assertTrue(!CallHandler.getInstance().dial(dialInfo));
			assertEquals("CAUSE2SHORT", ErrorHandler.getInstance().getLastErrorLangTag());
			assertNull(ms_standIn.waitForLine("127.0.0.3", nFrom, 300));
		}
		finally
		{
			SystemSetting.enableH323(true);
		}
	}
}
