package rallavex.interfaces;

/**
 * The management server agent as other parts reach it through the InterfaceStore.
 */
public interface IGMSAgent
{
	public String getNetworkStatsXML();
	public String getAdvancedNetworkStatsXML();
	public String getConferenceStatusXML();
	public String getNetworkStatsDelimString();
	public String getAdvancedNetworkStatsDelimString();
	public void removeAllSubscribers();
	public String getStaticString();
	public void loopConfStatus(int nTimes);
}
