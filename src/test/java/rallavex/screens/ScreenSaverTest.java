package rallavex.screens;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * With a sleep time of one minute and no button pressed, the screen saver comes after the
 * home screen.
 */
public class ScreenSaverTest
{
	@Test(timeout = 180000)
	public void screenSaverAfterIdleTime() throws Exception
	{
		ScreensTestSupport ui = new ScreensTestSupport("sleeptime", "1");
		try
		{
			assertTrue("home screen", ui.awaitOutput("Complete makeacall[", 60000));
			assertTrue("screen saver after a minute", ui.awaitOutput("Complete screensaver[", 110000));
		}
		finally
		{
			ui.stop();
		}
	}
}
