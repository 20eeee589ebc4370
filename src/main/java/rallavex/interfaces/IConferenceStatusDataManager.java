package rallavex.interfaces;

/**
 * The conference stats data manager as other parts reach it through the InterfaceStore.
 */
public interface IConferenceStatusDataManager
{
	public String getRefreshTimestamp();
}
