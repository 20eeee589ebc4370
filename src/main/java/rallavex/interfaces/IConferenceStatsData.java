package rallavex.interfaces;

import rallavex.util.PVector;

/**
 * Stats of one conference, as gathered by the stats data manager.
 */
public interface IConferenceStatsData
{
	public String getStat(String searchCxnID, int searchStatType);
	public String getConferenceID();
	public PVector getCallIDs(String tempCxnID);
	public void dumpStats();
}
