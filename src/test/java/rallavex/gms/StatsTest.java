package rallavex.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import rallavex.api.ApiSession;
import rallavex.conference.CallTestSupport;
import rallavex.conference.ConferenceStats;
import rallavex.conference.util.NetworkStatsUpdater;
import rallavex.interfaces.IConferenceStatsData;
import rallavex.stats.ConferenceStatusDataManager;
import rallavex.util.PVector;

/**
 * Statistics of a call gathered from the firmware's answers, and the management agent's XML.
 */
public class StatsTest
{
	@Test(timeout = 20000)
	public void statsComeFromFirmwareAnswers() throws Exception
	{
		CallTestSupport.connect();
		final GMSAgent agent = GMSAgent.getInstance();
		CallTestSupport.ms_standIn.setAnswer("connection info 12", "12 h323 connected 127.0.0.2 384 1 0 out Oasis 1.0");
		CallTestSupport.ms_standIn.setAnswer("call info 12", "12 h323 127.0.0.2 connected 384 0 0 0");
		CallTestSupport.ms_standIn.setAnswer("commChannel info 31", "31 audioTx G.722.1 64 0 0 0 0");
		CallTestSupport.ms_standIn.setAnswer("commChannel info 32", "32 videoTx H.264 H.264 0 0 320 300 29.97 2 0 1 0 7");
		CallTestSupport.dial();
		CallTestSupport.push(CallTestSupport.connectScript("0", "12"));
		CallTestSupport.push(CallTestSupport.connectedScript("12"));
		CallTestSupport.push(new String[] { "COMM connection commChanAdded 12 31 audioTx \"\" \"\"",
			"COMM connection commChanAdded 12 32 videoTx \"\" \"\"" });
		try
		{
			CallTestSupport.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return Boolean.valueOf(ConferenceStats.getInstance().getAllCommChannelIDs("12").length == 2);
				}
			});

			PVector vecStats = NetworkStatsUpdater.getInstance().refreshNetworkStats();
			assertEquals(1, vecStats.size());
			String sXML = agent.getNetworkStatsXML();
			assertTrue(sXML, sXML.indexOf("<FarSiteNumber>127.0.0.2</FarSiteNumber>") > 0);
			assertTrue(sXML, sXML.indexOf("<FarSiteSystem>Oasis</FarSiteSystem>") > 0);
			assertTrue(agent.getAdvancedNetworkStatsXML().indexOf("<Channel id=\"31\" type=\"audioTx\"><Value>G.722.1</Value>") > 0);
			assertTrue(agent.getNetworkStatsDelimString().startsWith("12|"));
			// the API's advanced statistics of the call
			ApiSession.open(22);
			int nFrom = CallTestSupport.ms_standIn.received().size();
			ApiSession.api(22, "advnetstats 0");
			assertNotNull(ApiSession.portLine(22, "call:0 tar:0 rar:--- tvr:320 rvr:---", nFrom));
			assertNotNull(ApiSession.portLine(22, "       tvru:300 rvru:--- tvfr:29.97 rvfr:--- vfe:2", nFrom));
			assertNotNull(ApiSession.portLine(22, "       tvj:7 rvj:--- dc:--- rsid:Oasis", nFrom));
			assertTrue(agent.getConferenceStatusXML().indexOf("<Connection id=\"12\" name=\"Lab Room\" number=\"127.0.0.2\" type=\"h323\" state=\"connected\"/>") > 0);

			ConferenceStatusDataManager.getInstance().refreshAllStats();
			IConferenceStatsData confStats = ConferenceStatusDataManager.getInstance().getActiveConferenceStatsData();
			assertEquals("0", confStats.getConferenceID());
			assertEquals(1, confStats.getCallIDs("12").size());
		}
		finally
		{
			CallTestSupport.push(CallTestSupport.disconnectScript("0", "12"));
			CallTestSupport.waitFor(new Callable<Boolean>()
			{
				public Boolean call()
				{
					return Boolean.valueOf(ConferenceStats.getInstance().amIConference() == 0);
				}
			});
			new java.io.File(rallavex.constants.LocalCDRConstants.LOCAL_CDR_FILE).delete();
		}
	}
}
