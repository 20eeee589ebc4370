package rallavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;

import rallavex.conference.CallTestSupport;
import rallavex.conference.ConferenceStats;
import rallavex.conference.LocalCDRManager;
import rallavex.constants.LocalCDRConstants;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.util.PVector;

/**
 * AppMain's scripted firmware events of an ISDN call (its COMM lines) take the conference
 * through connecting, connected and disconnected, and the call lands in the CDR.
 */
public class AppMainCallScriptsTest
{
	private static void play(String[] sScript)
	{
		PVector vecLines = new PVector();
		for (int i = 0; i < sScript.length; i++)
		{
			if (sScript[i].startsWith("COMM "))
				vecLines.addElement(sScript[i]);
		}
		CallTestSupport.push(vecLines.toStringArray());
	}

	@Test(timeout = 20000)
	public void scriptsMoveTheConferenceThroughItsStates() throws Exception
	{
		CallTestSupport.connect();
		final ConferenceStats stats = ConferenceStats.getInstance();
		final PVector vecConfStates = new PVector();
		IMessageListener listener = new IMessageListener()
		{
			public void update(Message aMessage)
			{
				if (aMessage.parameterAt(0).equals("conference"))
					vecConfStates.addElement(aMessage.parameterAt(2));
			}
		};
		File cdr = new File(LocalCDRConstants.LOCAL_CDR_FILE);
		cdr.delete();
		MessageRegistrar.getInstance().subscribe(11, 49, listener);
		try
		{
			play(AppMain.ms_messageToSendISDN512Connecting);
			CallTestSupport.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return Boolean.valueOf(stats.connectedConnnections() == 1 && vecConfStates.size() == 2);
				}
			});
			assertEquals("[1, 2]", vecConfStates.toString());
			assertEquals(109, stats.getConnectionType("0"));
			assertEquals(8, stats.getAllCallIDs("0").length);
			assertTrue(stats.getConnectionIncoming("0"));
			assertEquals("Oasis", stats.getDisplayName("0"));
			assertEquals(512, stats.getMaxCallRate());

			play(AppMain.ms_messageToSendISDN512DisConnecting);
			CallTestSupport.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return Boolean.valueOf(vecConfStates.size() == 3 && LocalCDRManager.getInstance().getRawCallHistoryData().size() == 1);
				}
			});
			assertEquals("[1, 2, 5]", vecConfStates.toString());
			assertEquals(0, stats.amIConference());
			String[] sRow = (String[])LocalCDRManager.getInstance().getRawCallHistoryData().elementAt(0);
			assertEquals("h320", sRow[10]);
			assertEquals("In", sRow[13]);
			assertEquals("8", sRow[16]);
		}
		finally
		{
			if (stats.amIConference() > 0)
				play(AppMain.ms_messageToSendISDN512DisConnecting);
			MessageRegistrar.getInstance().unsubscribe(11, 49, listener);
			cdr.delete();
		}
	}
}
