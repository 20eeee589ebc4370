package rallavex.device;

import java.util.Enumeration;

import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.util.PHashtable;
import rallavex.util.trace.Trace;

/**
 * The peripherals the firmware reports through (3,13) device messages:
 * "state <id> attached|detached|error <hardware type> ..." creates, removes or flags a device;
 * "status <id> <status>" and "info <id> <info>" pass on to it.
 */
public final class DeviceManager implements IMessageListener
{
	private static DeviceManager ms_instance = null;

	/** hardware type prefixes (lower case) and the device type each is */
	private static final String[] HARDWARE_PREFIXES = { "visual", "vtx", "gatekeeper", "upnp", "firewall", "vclan",
		"speakerphone", "usb", "storage", "audiomixer" };
	private static final int[] HARDWARE_TYPES = { Device.VISUAL_CONCERT, Device.VTX, Device.GATEKEEPER,
		Device.FIREWALL, Device.FIREWALL, Device.VCLAN, Device.SPEAKERPHONE, Device.STORAGE, Device.STORAGE,
		Device.AUDIOMIXER };

	private PHashtable m_devices = new PHashtable();

	private DeviceManager()
	{
		VisualConcertDevice.initDefault();
		VCLanDevice.initDefault();
		UPnPGatewayDevice.initDefault();
		AudioMixerDevice.initDefault();
		MessageRegistrar.getInstance().subscribe(3, 13, this);
	}

	public static synchronized DeviceManager getInstance()
	{
		if (null == ms_instance)
			ms_instance = new DeviceManager();
		return ms_instance;
	}

	/**
	 * The device type of a hardware type name; 0 (unknown) when none matches.
	 */
	public static int getDeviceType(String sHardwareType)
	{
		String sType = (null == sHardwareType) ? "" : sHardwareType.toLowerCase();
		for (int i = 0; i < HARDWARE_PREFIXES.length; i++)
		{
			if (sType.startsWith(HARDWARE_PREFIXES[i]))
				return HARDWARE_TYPES[i];
		}
		return Device.UNKNOWN;
	}

	private static Device createDevice(int nType)
	{
		switch (nType)
		{
			case Device.VISUAL_CONCERT:
				return new VisualConcertDevice();
			case Device.VTX:
				return new VTXDevice();
			case Device.GATEKEEPER:
				return new GatekeeperDevice();
			case Device.FIREWALL:
				return new UPnPGatewayDevice();
			case Device.VCLAN:
				return new VCLanDevice();
			case Device.SPEAKERPHONE:
				return new SpeakerphoneDevice();
			case Device.STORAGE:
				return new StorageDevice();
			case Device.AUDIOMIXER:
				return new AudioMixerDevice();
			default:
				return null;
		}
	}

	/**
	 * The first attached device of the type; null when there is none.
	 */
	public synchronized Device getDevice(int nType)
	{
		for (Enumeration e = m_devices.elements(); e.hasMoreElements();)
		{
			Device device = (Device)e.nextElement();
			if (device.getDeviceType() == nType)
				return device;
		}
		return null;
	}

	/**
	 * The device with the id (a storage device's id is its mount point).
	 */
	public synchronized Device getDevice(String sDeviceID)
	{
		return (null == sDeviceID) ? null : (Device)m_devices.get(sDeviceID);
	}

	/**
	 * A source that needs no peripheral (type 0, a camera input) is always ready.
	 */
	public boolean isReadyToPlay(int nType)
	{
		if (nType == Device.UNKNOWN)
			return true;
		Device device = getDevice(nType);
		if (device instanceof VisualConcertDevice)
			return ((VisualConcertDevice)device).readyToPlay();
		if (device instanceof VCLanDevice)
			return ((VCLanDevice)device).readyToPlay();
		return null != device && device.isAttached();
	}

	public void update(Message msg)
	{
		if (msg.parameterCount() < 3)
			return;
		String sKind = msg.parameterAt(0);
		String sID = msg.parameterAt(1);
		Device device = getDevice(sID);
		if (sKind.equals("state"))
		{
			String sState = msg.parameterAt(2);
			if (sState.equalsIgnoreCase("attached"))
			{
				if (null == device)
				{
					device = createDevice(getDeviceType((msg.parameterCount() > 3) ? msg.parameterAt(3) : null));
					if (null == device)
					{
						Trace.traceInfo(this, "unknown device " + msg);
						return;
					}
					device.setDeviceID(sID);
					synchronized (this)
					{
						m_devices.put(sID, device);
					}
					device.doSubscribing();
				}
				device.onDeviceAttached(msg);
			}
			else if (sState.equalsIgnoreCase("detached") && null != device)
			{
				synchronized (this)
				{
					m_devices.remove(sID);
				}
				device.onDeviceDetached();
			}
			else if (sState.equalsIgnoreCase("error") && null != device)
				device.onDeviceError(msg);
		}
		else if (sKind.equals("status") && null != device)
			device.onDeviceStatus(msg.parameterAt(2));
		else if (sKind.equals("info") && null != device)
			device.onDeviceInfo(msg.parameterAt(2));
	}

	/**
	 * Stops listening and detaches every device.
	 */
	public void shutdown()
	{
		MessageRegistrar.getInstance().unsubscribe(3, 13, this);
		Device[] devices;
		synchronized (this)
		{
			devices = new Device[m_devices.size()];
			int i = 0;
			for (Enumeration e = m_devices.elements(); e.hasMoreElements();)
				devices[i++] = (Device)e.nextElement();
			m_devices.clear();
		}
		for (int i = 0; i < devices.length; i++)
			devices[i].onDeviceDetached();
	}
}
