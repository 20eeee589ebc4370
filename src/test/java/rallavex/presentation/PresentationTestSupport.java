package rallavex.presentation;

import rallavex.configuration.ConfigurationManager;
import rallavex.nativeaccess.NativeAccess;
import rallavex.presentation.camera.WeathermanManager;
import rallavex.presentation.director.ContentDirector;
import rallavex.stub.FirmwareStandIn;

/**
 * Starts, once for the presentation tests, the firmware stand-in and the content director as
 * the program does: main camera 1 (pan/tilt/zoom through camera control), the document camera
 * (input 2) as a content source, monitor 2 showing content only.
 */
final class PresentationTestSupport
{
	static FirmwareStandIn ms_firmware;

	static synchronized void start() throws Exception
	{
		if (ms_firmware != null)
			return;
		FirmwareStandIn firmware = FirmwareStandIn.shared();
		String[][] config = { { "primarycamera", "1" }, { "camerainputsignal", "S_Video" }, { "camerainputsignal1", "S_Video" },
				{ "cameratype", "NTSC" }, { "rs232cameracontrol", "CAMERA1A" }, { "monitor2display", "On" },
				{ "cameracontent1", "Content" }, { "monitor2content", "True" }, { "allowcamerapresetssetup", "True" },
				{ "weathermanmediasource", "Camera2" } };
		NativeAccess.getInstance();
		long lEnd = System.currentTimeMillis() + 5000;
		while (!firmware.isConnected() && System.currentTimeMillis() < lEnd)
			Thread.sleep(20);
		NativeAccess.allowNotifications();
		// set as the user would, so that values other tests left behind do not count; the value
		// is stored before the change handlers run, and their trouble is not this test's
		for (int i = 0; i < config.length; i++)
		{
			try
			{
				ConfigurationManager.getInstance().setConfigVarWithoutValidation(config[i][0], config[i][1], false, null);
			}
			catch (RuntimeException e)
			{
			}
		}
		WeathermanManager.getInstance();
		ContentDirector.getInstance();
		ms_firmware = firmware;
	}

	/**
	 * The lines the firmware received from index nFrom on that contain the text, waiting up to
	 * 5 s for the first.
	 */
	static String expect(String text, int nFrom) throws InterruptedException
	{
		String line = ms_firmware.waitForLine(text, nFrom, 5000);
		if (line == null)
			throw new AssertionError("firmware did not receive \"" + text + "\"");
		return line;
	}
}
