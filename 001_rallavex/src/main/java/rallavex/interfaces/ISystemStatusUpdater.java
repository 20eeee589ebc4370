package rallavex.interfaces;

/**
 * The system status updater as other parts reach it through the InterfaceStore.
 */
public interface ISystemStatusUpdater
{
	public void setCameraTracking(String sCamera, String sMode, boolean bA, boolean bB, boolean bC);
	public void refreshSystemStatus(int nType);
}
