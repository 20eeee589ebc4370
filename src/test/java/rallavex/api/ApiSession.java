package rallavex.api;

import java.awt.Frame;
import java.net.URLEncoder;

import rallavex.conference.ConferenceStats;
import rallavex.control.PopupFrame;
import rallavex.directory.DirectoryServiceManager;
import rallavex.gms.GMSAgent;
import rallavex.nativeaccess.NativeAccess;
import rallavex.stub.FirmwareStandIn;
import rallavex.webagents.WebAgentMgr;

/**
 * Brings up the parts of the program that serve the API (in AppMain's order) against the shared
 * firmware stand-in, and plays C lines as the main application does.
 */
public final class ApiSession
{
	private static FirmwareStandIn ms_standIn = null;

	private ApiSession()
	{
	}

	public static synchronized FirmwareStandIn standIn() throws Exception
	{
		if (ms_standIn == null)
		{
			ms_standIn = FirmwareStandIn.shared();
			NativeAccess.getInstance();
			DirectoryServiceManager.getInstance().initialize();
			APIManager.InitializeSubsystem();
			ConferenceStats.getInstance();
			PopupFrame.getInstance().setFrame(new Frame());
			WebAgentMgr.getInstance();
			GMSAgent.getInstance();
			NativeAccess.allowNotifications();
		}
		return ms_standIn;
	}

	/**
	 * Sends "C: <group> <params>" and returns the text of the X line that answers it.
	 */
	public static String command(String strGroupAndParams) throws Exception
	{
		FirmwareStandIn standIn = standIn();
		int nFrom = standIn.received().size();
		standIn.push("C: " + strGroupAndParams);
		String strLine = standIn.waitForLine("X:", nFrom, 20000);
		return strLine == null ? null : strLine.substring(2).trim();
	}

	/**
	 * Opens API session nSession (type "api").
	 */
	public static void open(int nSession) throws Exception
	{
		command(NativeAccess.SESSION_COMMAND + " create api " + nSession);
	}

	/**
	 * Runs an API command in session nSession; the reply the session gives in its X line.
	 */
	public static String api(int nSession, String strCmd) throws Exception
	{
		return command(nSession + " " + URLEncoder.encode(strCmd, "UTF-8"));
	}

	/**
	 * Waits for a line the session writes to its port ("wsessionln <sid> \"<text>\"").
	 */
	public static String portLine(int nSession, String strText, int nFrom) throws Exception
	{
		return standIn().waitForLine("wsessionln " + ClientManager.getNormalizedSessionString(nSession) + " \"" + strText, nFrom, 20000);
	}
}
