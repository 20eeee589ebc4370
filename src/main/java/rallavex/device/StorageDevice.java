package rallavex.device;

import rallavex.configuration.USBSoftupdate;
import rallavex.interfaces.IUSBSoftupdate;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.Message;

/**
 * A USB storage medium (device type 8); its id is its mount point. Its removal ends a software
 * update offered from it.
 */
public class StorageDevice extends Device
{
	private boolean m_bAttached = false;

	public StorageDevice()
	{
		m_deviceType = Device.STORAGE;
	}

	public void onDeviceAttached(Message deviceAttachedMessage)
	{
		m_bAttached = true;
	}

	public boolean isAttached()
	{
		return m_bAttached;
	}

	public void onDeviceDetached()
	{
		m_bAttached = false;
		IUSBSoftupdate softupdate = (IUSBSoftupdate)InterfaceStore.getInstance().get("IUSBSoftupdate");
		if (softupdate instanceof USBSoftupdate)
			((USBSoftupdate)softupdate).onStorageDetached(this);
	}

	public void onDeviceError(Message deviceErrorMessage)
	{
	}
}
