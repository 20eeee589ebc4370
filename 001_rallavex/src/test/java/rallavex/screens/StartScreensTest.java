package rallavex.screens;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The start, run as its own process against the firmware stand-in, shows the splash screen and
 * then the home screen (ScreenManager reports each screen it completes); the remote's keys then
 * open screens.
 */
public class StartScreensTest
{
	@Test(timeout = 150000)
	public void splashThenHomeScreenShow() throws Exception
	{
		ScreensTestSupport ui = new ScreensTestSupport();
		try
		{
			assertTrue("splash screen shown", ui.awaitOutput("Complete splashscreen[", 60000));
			assertTrue("home screen shown after the splash", ui.awaitOutput("Complete makeacall[", 60000));
			ui.press("options");
			assertTrue("the remote's option key opens the options", ui.awaitOutput("Complete options[options.txt]", 20000));
		}
		finally
		{
			ui.stop();
		}
	}
}
