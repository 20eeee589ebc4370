package rallavex.screens;

import rallavex.conference.ConferenceStats;
import rallavex.configuration.ConfigurationManager;
import rallavex.framework.ContentPanel;
import rallavex.util.trace.Trace;

/**
 * The system setup screen (admin menu); its definition names the setup pages.
 */
public class SystemSetup extends ContentPanel
{
	/**
	 * Writes the state of the system to the trace before the program stops: the calls and the
	 * configuration snapshots taken so far.
	 */
	public static void dumpStatus()
	{
		Trace.traceInfo( "system status at shutdown" );
		ConferenceStats.getInstance().dumpStats();
		ConfigurationManager.getInstance().dumpSnapshots();
	}
}
