package rallavex.screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A call placed from the home screen: the number typed on the remote and the call button send
 * the dial to the firmware; its call events then bring the call progress screen and, once the
 * call is up, the near video screen. The call/hang-up key then lists the call to hang up first,
 * and pressed again hangs it up.
 */
public class PlaceCallTest
{
	@Test(timeout = 150000)
	public void dialFromHomeThenProgressThenVideo() throws Exception
	{
		ScreensTestSupport ui = new ScreensTestSupport(ScreensTestSupport.CALL_CONFIG);
		try
		{
			assertTrue("home screen", ui.awaitOutput("Complete makeacall[", 60000));
			// a digit too many, taken back with the remote's delete
			ui.press("1", "2", "7", ".", "0", ".", "0", ".", "1", "9", "delete", "call");
			String dial = ui.m_standIn.waitForLine("dial manual 0 128 h323:", 0, 20000);
			assertTrue("the firmware gets the dial: " + dial, dial != null && dial.endsWith("h323:127.0.0.1"));

			ui.push("N: COMM conference connAdded 0 0 h323", "N: COMM connection callAdded 0 0 h323",
				"N: COMM call state 0 allocated", "N: COMM connection state 0 connecting", "N: COMM call state 0 ringingOut",
				"N: Screen request callprogress");
			assertTrue("call progress", ui.awaitOutput("Complete callprogress[callprogresssingle.txt]", 20000));

			ui.push("N: COMM call state 0 connected", "N: COMM connection rate 0 384", "N: COMM connection state 0 connected");
			assertTrue("near video once connected", ui.awaitOutput("Complete near[videoscreen.txt]", 40000));

			ui.press("callhangup");
			assertTrue("the choice in a call", ui.awaitOutput("Complete connectionchoice[connectionchoice.txt]", 20000));
			ui.press("callhangup");
			assertNotNull("the firmware is told to hang up", ui.m_standIn.waitForLine("hangup 0", 0, 20000));
		}
		finally
		{
			ui.stop();
		}
	}
}
