package rallavex.screens.networkstatus;

import rallavex.constants.GatekeeperStatus;
import rallavex.constants.SystemSetting;
import rallavex.interfaces.ISystemStatusUpdater;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.nativeaccess.CmdResult;
import rallavex.nativeaccess.NativeAccess;
import rallavex.presentation.camera.CameraManager;
import rallavex.util.PVector;
import rallavex.util.StatsData;

/**
 * Gathers the system status (main camera, gatekeeper, network interface) and sends it to the
 * status screens that subscribe, as (14,62) ["SystemStatusUpdater", item, status] messages.
 */
public final class SystemStatusUpdater implements ISystemStatusUpdater
{
	private static SystemStatusUpdater ms_instance = null;

	private PVector m_subscribers = new PVector();

	private String[] m_nicStatus = null;

	private SystemStatusUpdater()
	{
		InterfaceStore.getInstance().set("ISystemStatusUpdater", this);
	}

	public static synchronized SystemStatusUpdater getInstance()
	{
		if (ms_instance == null)
		{
			ms_instance = new SystemStatusUpdater();
		}
		return ms_instance;
	}

	public synchronized void subscribe(IMessageListener listener)
	{
		if (!m_subscribers.contains(listener))
		{
			m_subscribers.addElement(listener);
		}
	}

	public synchronized void unsubscribe(IMessageListener listener)
	{
		m_subscribers.removeElement(listener);
	}

	/**
	 * The firmware's "nic info 0" answer split into fields (the echoed query first); null when
	 * it gave none.
	 */
	public synchronized String[] getNicStatus()
	{
		CmdResult result = new CmdResult();
		if (NativeAccess.sendMessage("nic info 0", result) == 0 && result.resultCode() == 0)
		{
			m_nicStatus = StatsData.parseQueryResults(result.result());
		}
		return m_nicStatus;
	}

	/**
	 * Sends the current status of every item to the subscribers.
	 */
	public void refreshSystemStatus(int nType)
	{
		send("errors", SystemSetting.getSystemErrors() == 0 ? "up" : "down");
		String sGatekeeper = "off";
		if (GatekeeperStatus.gatekeeperEnabled())
		{
			sGatekeeper = GatekeeperStatus.isGatekeeperDetected() ? "up" : "down";
		}
		send("gatekeeper", sGatekeeper);
		String[] nic = getNicStatus();
		send("network", (nic != null && nic.length > 3) ? nic[3] : "---");
	}

	public void setCameraTracking(String sCamera, String sMode, boolean bBeginTracking, boolean bShowCalibrationPopup, boolean bWriteToDat)
	{
		CameraManager.getInstance().setCameraTracking(sCamera, sMode, bBeginTracking, bShowCalibrationPopup, bWriteToDat);
		send("cameratracking", sMode);
	}

	private void send(String sItem, String sStatus)
	{
		String[] params = { "SystemStatusUpdater", sItem, sStatus };
		Message msg = MessageFactory.getInstance().getMessage(14, 62, params);
		PVector subscribers;
		synchronized (this)
		{
			subscribers = (PVector) m_subscribers.clone();
		}
		for (int i = 0; i < subscribers.size(); i++)
		{
			((IMessageListener) subscribers.elementAt(i)).update(msg);
		}
	}
}
