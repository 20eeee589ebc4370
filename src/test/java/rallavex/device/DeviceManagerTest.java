package rallavex.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import rallavex.conference.CallTestSupport;
import rallavex.configuration.USBSoftupdate;

/**
 * The firmware's device messages create and remove the devices.
 */
public class DeviceManagerTest
{
	@Test(timeout = 10000)
	public void attachCreatesAndDetachRemovesTheDevice() throws Exception
	{
		CallTestSupport.connect();
		final DeviceManager mgr = DeviceManager.getInstance();
		CallTestSupport.push(new String[] { "SYS device state 21 attached VTX 2.1" });
		CallTestSupport.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return Boolean.valueOf(null != mgr.getDevice(2));
			}
		});
		Device device = mgr.getDevice(2);
		assertTrue(device instanceof VTXDevice);
		assertSame(device, mgr.getDevice("21"));
		assertTrue(device.isAttached());
		assertTrue(mgr.isReadyToPlay(2));

		CallTestSupport.push(new String[] { "SYS device status 21 offhook" });
		CallTestSupport.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return Boolean.valueOf(VTXDevice.getOffHookState());
			}
		});

		CallTestSupport.push(new String[] { "SYS device state 21 detached VTX" });
		CallTestSupport.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return Boolean.valueOf(null == mgr.getDevice(2));
			}
		});
		assertFalse(device.isAttached());
		assertFalse(SpeakerphoneDevice.getOffHookState());
		assertNull(mgr.getDevice("21"));
	}

	@Test(timeout = 10000)
	public void updateNoticeOffersTheFileOnAttachedStorage() throws Exception
	{
		CallTestSupport.connect();
		// started as AppMain starts them
		DeviceManager.getInstance();
		final USBSoftupdate softupdate = USBSoftupdate.getInstance();
		CallTestSupport.push(new String[] { "SYS device state /mnt/usb attached storage", "SYS softupdate available /mnt/usb/update.pup 9.9" });
		CallTestSupport.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return Boolean.valueOf(softupdate.isLocalAvailable());
			}
		});
		assertEquals("9.9", softupdate.getVersion());
	}
}
