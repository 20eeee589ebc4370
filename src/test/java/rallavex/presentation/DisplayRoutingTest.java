package rallavex.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;

import org.junit.BeforeClass;
import org.junit.Test;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.ScreenSetting;
import rallavex.presentation.content.ContentManager;
import rallavex.presentation.content.ContentSource;
import rallavex.presentation.display.DisplayManager;
import rallavex.presentation.display.VideoSource;

/**
 * The monitors and what each shows: allocated at start, near video routed to them, content
 * played to the content monitor (which shows the splash without content) and sent to the
 * content encoder, a far site taking the main monitor.
 */
public class DisplayRoutingTest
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
	public void monitorsAreAllocatedAndShowNearVideo() throws Exception
	{
		DisplayManager display = DisplayManager.getInstance();
		PresentationTestSupport.expect("videooutput mon1 alloc SVideo 720 480 60", 0);
		PresentationTestSupport.expect("videooutput mon2 alloc ", 0);
		String mainID = display.getDisplayDevice(0).getDisplayID();
		int nearStream = display.getVideoSource(VideoSource.NEAR).getVideoStreamID();
		PresentationTestSupport.expect("videoframeadd " + mainID + " " + nearStream + " 0 0 720 480", 0);
		assertEquals(VideoSource.NEAR, display.getVideoSourceType(0));
		// monitor 2 shows content only: the splash until content plays
		assertEquals(VideoSource.CONTENT_SPLASH, display.getVideoSourceType(2));
		PresentationTestSupport.expect("videoshowsplash " + display.getDisplayDevice(1).getDisplayID(), 0);
	}

	@Test(timeout = 20000)
	public void theVideoFormatIsTheMainMonitors() throws Exception
	{
		DisplayManager display = DisplayManager.getInstance();
		ConfigurationManager cfg = ConfigurationManager.getInstance();
		String strSignal = cfg.getConfigVar("monitoroutputsignal");
		cfg.setConfigVarWithoutValidation("vgaresolution", "1280x720", false, null);
		cfg.setConfigVarWithoutValidation("monitoroutputsignal", "VGA", false, null);
		try
		{
			display.disableDisplayDevice(0, false);
			display.enableDisplayDevice(0);
			PresentationTestSupport.expect("videooutput mon1 alloc VGA 1280 720 60", 0);
			assertEquals(6, ScreenSetting.getCurrentVideoScreenFormat());
			assertEquals(new Dimension(1280, 720), ScreenSetting.getFullScreenVideoSize());
		}
		finally
		{
			cfg.setConfigVarWithoutValidation("monitoroutputsignal", strSignal, false, null);
			display.disableDisplayDevice(0, false);
			display.enableDisplayDevice(0);
		}
	}

	@Test(timeout = 20000)
	public void contentPlaysOnTheContentMonitorAndStops() throws Exception
	{
		DisplayManager display = DisplayManager.getInstance();
		String mon2ID = display.getDisplayDevice(1).getDisplayID();
		int nFrom = mark();
		ContentManager.getInstance().onPlay("doc");
		PresentationTestSupport.expect("conference content near 0 play doc", nFrom);
		PresentationTestSupport.ms_firmware.push("N: COMM conference content near 0 play granted 9 -1");
		PresentationTestSupport.expect("videoremovesplash " + mon2ID, nFrom);
		String frame = PresentationTestSupport.expect("videoframeadd " + mon2ID + " ", nFrom);
		int contentStream = ContentManager.getInstance().getContentStreamID();
		assertTrue(frame, frame.contains("videoframeadd " + mon2ID + " " + contentStream + " "));
		// the content also goes to the content encoder the firmware granted
		PresentationTestSupport.expect("videoencodeadd 9 " + contentStream, nFrom);
		assertEquals(VideoSource.CONTENT, display.getVideoSourceType(2));
		assertEquals(VideoSource.NEAR, display.getVideoSourceType(0));

		// a denied stop leaves the content playing
		ContentManager.getInstance().onStop("doc");
		PresentationTestSupport.ms_firmware.push("N: COMM conference content near 0 stop denied 9 -1");
		while (ContentManager.getInstance().getActiveSource().getState() != ContentSource.PLAYING)
			Thread.sleep(20);
		assertEquals(VideoSource.CONTENT, display.getVideoSourceType(2));
		assertEquals(contentStream, ContentManager.getInstance().getContentStreamID());

		nFrom = mark();
		ContentManager.getInstance().onStop("doc");
		PresentationTestSupport.expect("conference content near 0 stop doc", nFrom);
		PresentationTestSupport.ms_firmware.push("N: COMM conference content near 0 stop granted 9 -1");
		PresentationTestSupport.expect("videoframeremove " + mon2ID + " " + contentStream, nFrom);
		PresentationTestSupport.expect("videoencoderemove 9 " + contentStream, nFrom);
		PresentationTestSupport.expect("videoshowsplash " + mon2ID, nFrom);
		assertEquals(VideoSource.CONTENT_SPLASH, display.getVideoSourceType(2));
	}

	@Test(timeout = 20000)
	public void aFarSiteTakesTheMainMonitor() throws Exception
	{
		DisplayManager display = DisplayManager.getInstance();
		String mainID = display.getDisplayDevice(0).getDisplayID();
		int nearStream = display.getVideoSource(VideoSource.NEAR).getVideoStreamID();
		int nFrom = mark();
		display.addVideoSource(VideoSource.FAR, 77, VideoSource.ASPECT_RATIO_4X3);
		try
		{
			PresentationTestSupport.expect("videoframeremove " + mainID + " " + nearStream, nFrom);
			PresentationTestSupport.expect("videoframeadd " + mainID + " 77 0 0 720 480", nFrom);
			assertEquals(VideoSource.FAR, display.getVideoSourceType(0));
			// near video goes to the picture-in-picture only when there is no second monitor for it
			assertEquals(77, display.getFarSpeakerStreamID());

			nFrom = mark();
			display.setNearFarVideoSwap(true);
			PresentationTestSupport.expect("videoframeadd " + mainID + " " + nearStream + " 0 0 720 480", nFrom);
			assertEquals(VideoSource.NEAR, display.getVideoSourceType(0));
			display.setNearFarVideoSwap(false);
		}
		finally
		{
			display.removeVideoSource(VideoSource.FAR, 77);
		}
		assertEquals(VideoSource.NEAR, display.getVideoSourceType(0));
	}

	@Test(timeout = 20000)
	public void aFarSiteKeepsTheMainMonitorWhenItsVideoChannelIsOpenedAgain() throws Exception
	{
		DisplayManager display = DisplayManager.getInstance();
		String mainID = display.getDisplayDevice(0).getDisplayID();
		int nFrom = mark();
		PresentationTestSupport.ms_firmware.push("N: COMM connection commChanAdded 12 41 videoRx \"\" \"\"");
		PresentationTestSupport.ms_firmware.push("N: COMM commChannel state 41 opening 78");
		PresentationTestSupport.expect("videoframeadd " + mainID + " 78 ", nFrom);
		// the far site's video comes again on a new channel of the same call and decoder
		nFrom = mark();
		PresentationTestSupport.ms_firmware.push("N: COMM connection commChanAdded 12 42 videoRx \"\" \"\"");
		PresentationTestSupport.ms_firmware.push("N: COMM commChannel state 42 opening 78");
		try
		{
			PresentationTestSupport.expect("videoframeadd " + mainID + " 78 ", nFrom);
			assertEquals(VideoSource.FAR, display.getVideoSourceType(0));
		}
		finally
		{
			PresentationTestSupport.ms_firmware.push("N: COMM commChannel state 42 closing 78");
			PresentationTestSupport.ms_firmware.push("N: COMM commChannel state 41 closing 78");
			long lEnd = System.currentTimeMillis() + 5000;
			while (display.getVideoSourceType(0) != VideoSource.NEAR && System.currentTimeMillis() < lEnd)
				Thread.sleep(20);
		}
	}

	@Test(timeout = 30000)
	public void aSpeakerWhoseDecoderLeftTheDisplayIsLaidOutInContinuousPresence() throws Exception
	{
		DisplayManager display = DisplayManager.getInstance();
		int nFrom = mark();
		// three far sites in continuous presence; a fourth call shares site 13's decoder 79, which
		// leaves the display when site 13 opens a new channel
		String[] lines = { "conference mpmode 0 continuous_presence", "connection commChanAdded 12 41 videoRx", "commChannel state 41 opening 78",
				"connection commChanAdded 13 43 videoRx", "commChannel state 43 opening 79", "connection commChanAdded 15 47 videoRx",
				"commChannel state 47 opening 80", "connection commChanAdded 14 45 videoRx", "commChannel state 45 opening 79",
				"connection commChanAdded 13 46 videoRx", "conference speaker people 0 12 13" };
		for (int i = 0; i < lines.length; i++)
			PresentationTestSupport.ms_firmware.push("N: COMM " + lines[i]);
		try
		{
			PresentationTestSupport.expect(" 78 152 72 160", nFrom);
			nFrom = mark();
			// the speaker's decoder has no far video: the layout is sent again all the same
			PresentationTestSupport.ms_firmware.push("N: COMM conference speaker people 0 14 12");
			PresentationTestSupport.expect("videocpsethswithclip ", nFrom);
		}
		finally
		{
			String[] end = { "conference speaker people 0 -1 -1", "commChannel state 45 closing 79", "commChannel state 47 closing 80",
					"commChannel state 41 closing 78", "commChannel state 46 closing 0", "conference mpmode 0 full_screen" };
			for (int i = 0; i < end.length; i++)
				PresentationTestSupport.ms_firmware.push("N: COMM " + end[i]);
			long lEnd = System.currentTimeMillis() + 5000;
			while ((display.getVideoSourceType(0) != VideoSource.NEAR || display.getMPDisplayMode() != 0) && System.currentTimeMillis() < lEnd)
				Thread.sleep(20);
		}
	}
}
