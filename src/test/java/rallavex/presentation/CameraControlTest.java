package rallavex.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import rallavex.constants.SystemType;
import rallavex.control.PComponent;
import rallavex.framework.ContentPanel;
import rallavex.presentation.camera.CameraManager;
import rallavex.presentation.camera.WeathermanManager;
import rallavex.screens.ScreenBuilder;

/**
 * The near camera as the remote and the video screens drive it; the firmware stand-in receives
 * each command.
 */
public class CameraControlTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		PresentationTestSupport.start();
	}

	private static int mark()
	{
		return PresentationTestSupport.ms_firmware.received().size();
	}

	@Test(timeout = 20000)
	public void pansStoresAndRecallsPresetsAndTracks() throws Exception
	{
		CameraManager camera = CameraManager.getInstance();
		int nFrom = mark();
		// pressing on the main video panel moves the camera, releasing stops it
		camera.camControlPTZ(null, 0, "left", true);
		PresentationTestSupport.expect("camera near move left", nFrom);
		camera.camControlPTZ(null, 0, null, false);
		PresentationTestSupport.expect("camera near move stop", nFrom);

		// the preset holds the position the firmware reports when it is set (the position alone)
		PresentationTestSupport.ms_firmware.setBareAnswer("camera near position 1", "1000 -200 300");
		nFrom = mark();
		assertTrue(camera.setPreset("near", 3));
		PresentationTestSupport.expect("sh_preset near set 3", nFrom);
		PresentationTestSupport.expect("PresetChangeNotify 1 3 1000 -200 300", nFrom);
		PresentationTestSupport.expect("voicepreset3 0 \"1000 -200 300 1\"", nFrom);
		assertTrue(camera.isPresetStored("near", 3));
		assertFalse(camera.isPresetStored("near", 4));
		assertTrue(camera.activatePreset("near", 3));
		PresentationTestSupport.expect("camera near moveto 1 1000 -200 300", nFrom);
		PresentationTestSupport.expect("sh_preset near go 3", nFrom);

		nFrom = mark();
		camera.setCameraTracking("near", "voice");
		assertEquals("voice", camera.getCameraTrackingMode("near"));
		PresentationTestSupport.expect("camera near tracking voice", nFrom);
		camera.setCameraTracking("near", "off");
		PresentationTestSupport.expect("camera near tracking off", nFrom);
	}

	@Test(timeout = 20000)
	public void trackingCalibrationSendsTheReportedPanAndTilt() throws Exception
	{
		// a model with camera tracking: the tracking screen's start button, as the user presses it
		SystemType.setType("RX20");
		PresentationTestSupport.ms_firmware.setBareAnswer("camera near position 1", "1000 -200 300");
		ContentPanel screen = ScreenBuilder.getInstance().getContentPanel("autocameratrack", null);
		int nFrom = mark();
		((PComponent) screen.findWidgetVariable("autocameratrackbutton").getComponent()).updateActionListeners("");
		PresentationTestSupport.expect("ctrack CamCalibration 1000 -200", nFrom);
		screen.removeAll();
		SystemType.setType("unknown");
	}

	@Test(timeout = 20000)
	public void chromaKeyNeedsItsPresetThenGoesOnAndOff() throws Exception
	{
		WeathermanManager chroma = WeathermanManager.getInstance();
		CameraManager camera = CameraManager.getInstance();
		camera.clearAllPresets("near");
		camera.setCameraTracking("near", "voice");
		assertFalse("no preset 100 yet", chroma.EnableWeatherman(false));
		assertTrue("a chroma key that cannot start leaves tracking on", camera.isCameraTrackingActive("near"));
		camera.setCameraTracking("near", "off");
		assertTrue(camera.setPreset("near", 100));

		int nFrom = mark();
		assertTrue(chroma.EnableWeatherman(false));
		assertTrue(chroma.isWeathermanEnabled());
		PresentationTestSupport.expect("videochromakey enable ", nFrom);
		PresentationTestSupport.expect("videochromakey addbg ", nFrom);
		nFrom = mark();
		assertTrue(chroma.DisableWeatherman());
		assertFalse(chroma.isWeathermanEnabled());
		PresentationTestSupport.expect("videochromakey removebg ", nFrom);
		PresentationTestSupport.expect("videochromakey disable ", nFrom);
	}
}
