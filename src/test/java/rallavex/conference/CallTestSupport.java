package rallavex.conference;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SystemSetting;
import rallavex.nativeaccess.NativeAccess;
import rallavex.stub.FirmwareStandIn;
import rallavex.util.PVector;

/**
 * A call played against the firmware stand-in: the dial and the firmware's call events.
 */
public class CallTestSupport
{
	public static FirmwareStandIn ms_standIn;

	public static void connect() throws Exception
	{
		ms_standIn = FirmwareStandIn.shared();
		NativeAccess.getInstance();
		long lEnd = System.currentTimeMillis() + 5000;
		while (!ms_standIn.isConnected() && System.currentTimeMillis() < lEnd)
			Thread.sleep(20);
		NativeAccess.allowNotifications();
		// the system is on the LAN with H.323 on, dialled first, and dials without asking
		ConfigurationManager mgr = ConfigurationManager.getInstance();
		SystemSetting.connectToLAN(true);
		SystemSetting.enableH323(true);
		mgr.setMultiConfigVar("networkvideodialpreference", new PVector(new String[] { "h323", "isdn" }));
		mgr.setConfigVarWithoutValidation("dialingmethod", "Auto", false, null);
		ConferenceStats.getInstance();
		LocalCallLogManager.getInstance();
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception
	{
		long lEnd = System.currentTimeMillis() + 5000;
		while (!condition.call().booleanValue())
		{
			assertTrue("timed out", System.currentTimeMillis() < lEnd);
			Thread.sleep(20);
		}
	}

	public static void push(String[] sLines)
	{
		for (int i = 0; i < sLines.length; i++)
			assertTrue(ms_standIn.push("N: " + sLines[i]));
	}

	/** Dials 127.0.0.2 over H.323; returns the dial info once the firmware got the dial. */
	public static DialInfo dial() throws Exception
	{
		int nFrom = ms_standIn.received().size();
		PVector vecNumbers = new PVector();
		vecNumbers.addElement("127.0.0.2");
		DialInfo dialInfo = (DialInfo)CallHandler.getInstance().sendDialInfo(0, 6, "384", 106, 0, vecNumbers, null, "Lab Room");
		assertNotNull(ms_standIn.waitForLine("dial manual 0 384 h323:127.0.0.2", nFrom, 5000));
		return dialInfo;
	}

	public static String[] connectScript(String sConf, String sCxn)
	{
		return new String[] { "COMM conference connAdded " + sConf + " " + sCxn + " h323",
			"COMM connection callAdded " + sCxn + " " + sCxn + " h323", "COMM connection state " + sCxn + " connecting",
			"COMM call state " + sCxn + " dialing" };
	}

	public static String[] connectedScript(String sCxn)
	{
		return new String[] { "COMM call state " + sCxn + " connected", "COMM call address " + sCxn + " \"\" \"127.0.0.2\" \"\"",
			"COMM connection rate " + sCxn + " 384", "COMM connection state " + sCxn + " connected" };
	}

	public static String[] disconnectScript(String sConf, String sCxn)
	{
		return new String[] { "COMM connection state " + sCxn + " disconnecting", "COMM call state " + sCxn + " disconnected 16",
			"COMM connection callDeleted " + sCxn + " " + sCxn, "COMM connection state " + sCxn + " disconnected 16",
			"COMM conference connDeleted " + sConf + " " + sCxn };
	}
}
