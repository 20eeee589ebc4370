package rallavex.screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import rallavex.conference.CallTestSupport;
import rallavex.constants.ScreenSetting;
import rallavex.screens.videoscreen.VideoScreenManager;
import rallavex.widget.Widget;

/**
 * The near video screen and the camera: holding a number on the remote stores that preset of
 * the controllable near camera (the firmware is told), and the preset button opens the presets;
 * the PIP of the screen's definition answers the remote's PIP button.
 */
public class VideoScreenTest
{
	@Test(timeout = 120000)
	public void heldNumberStoresPreset() throws Exception
	{
		ScreensTestSupport ui = new ScreensTestSupport(ScreensTestSupport.CALL_CONFIG);
		try
		{
			assertTrue("home screen", ui.awaitOutput("Complete makeacall[", 60000));
			ui.push("N: Screen request near");
			assertTrue("near video screen", ui.awaitOutput("Complete near[videoscreen.txt]", 20000));

			ui.press("3");
			Thread.sleep(2200);
			ui.push("N: Remote button 3 repeated", "N: Remote button 3 released");
			assertNotNull("preset 3 stored", ui.m_standIn.waitForLine("sh_preset near set 3", 0, 20000));
		}
		finally
		{
			ui.stop();
		}
	}

	/**
	 * On the 800x600 screen format, with the TV bar showing at the bottom, an info message puts
	 * the info bar above the TV bar (the near video screen built in this process).
	 */
	@Test(timeout = 30000)
	public void infoBarStandsAboveTheTVBarOn800x600() throws Exception
	{
		CallTestSupport.connect();
		ScreenSetting.setScreenFormatSpecial(3);
		try
		{
			VideoScreenManager near = (VideoScreenManager) ScreenBuilder.getInstance().getContentPanel("near", null);
			near.showInfoBar("Camera tracking on", true);
			Widget tvBar = near.findWidgetVariable("TVBar");
			assertTrue(tvBar.isVisible());
			assertTrue(near.findWidgetVariable("InfoBar").getLocation().y < tvBar.getLocation().y);
			near.removeAll();
		}
		finally
		{
			ScreenSetting.setScreenFormatSpecial(0);
		}
	}

	@Test(timeout = 120000)
	public void pipButtonMakesThePipMovable() throws Exception
	{
		String[] config = java.util.Arrays.copyOf(ScreensTestSupport.CALL_CONFIG, ScreensTestSupport.CALL_CONFIG.length + 4);
		System.arraycopy(new String[] { "piptimer", "On", "pipstate", "Off" }, 0, config, config.length - 4, 4);
		ScreensTestSupport ui = new ScreensTestSupport(config);
		try
		{
			assertTrue("home screen", ui.awaitOutput("Complete makeacall[", 60000));
			ui.push("N: Screen request near");
			assertTrue("near video screen", ui.awaitOutput("Complete near[videoscreen.txt]", 20000));

			// the first press turns the PIP on, the second, within its 3 s window, moves it
			ui.press("pip", "pip");
			assertNotNull("movable border", ui.m_standIn.waitForLine("bordercolor 152 72 160", 0, 20000));
		}
		finally
		{
			ui.stop();
		}
	}
}
