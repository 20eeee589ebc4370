package rallavex.interfaces;

/**
 * The system status updater as other parts reach it through the InterfaceStore.
 */
public interface ISystemStatusUpdater
{
	public void setCameraTracking(String sCamera, String sMode, boolean bBeginTracking, boolean bShowCalibrationPopup, boolean bWriteToDat);
	public void refreshSystemStatus(int nType);
}
