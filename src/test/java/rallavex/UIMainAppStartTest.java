package rallavex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Test;

import rallavex.stub.FirmwareStandIn;

/**
 * The start: UIMainApp, run as its own process (its failures end the process) against the
 * firmware stand-in, sends its startup commands and reaches NativeAccess.allowNotifications().
 * A screen request sent while it starts is held until then, and handled after.
 */
public class UIMainAppStartTest
{
	@Test(timeout = 150000)
	public void startReachesAllowNotifications() throws Exception
	{
		// skipped when UIMainApp is not on the class path: there is nothing to start
		Assume.assumeNotNull(getClass().getClassLoader().getResource("rallavex/UIMainApp.class"));
		FirmwareStandIn standIn = new FirmwareStandIn(0, -1);
		// on this model the main monitor asks the display manager for its sleep override
		standIn.setConfig("model", 0, "RX21");
		standIn.start();
		Process ui = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
			"-cp", System.getProperty("java.class.path"), "-Drallavex.xcom.port=" + standIn.getPort(),
			"-Drallavex.data=" + System.getProperty("rallavex.data", "data"), "rallavex.UIMainApp")
			.redirectErrorStream(true).start();
		final CountDownLatch allowed = new CountDownLatch(1);
		final CountDownLatch shownAfterAllowed = new CountDownLatch(1);
		final BufferedReader out = new BufferedReader(new InputStreamReader(ui.getInputStream()));
		Thread reader = new Thread("ui-output")
		{
			public void run()
			{
				try
				{
					String strLine;
					while ((strLine = out.readLine()) != null)
					{
						System.out.println("ui: " + strLine);
						if (strLine.contains("NativeAccess: notifications allowed"))
							allowed.countDown();
						if (strLine.contains("Complete callhistory[") && allowed.getCount() == 0)
							shownAfterAllowed.countDown();
					}
				}
				catch (Exception e)
				{
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
		try
		{
			assertNotNull(standIn.waitForLine("config", 0, 60000));
			// the call history needs no service that a worker starts after allowNotifications
			standIn.push("N: Screen request callhistory");
			assertNotNull(standIn.waitForLine("wav splash.wav", 0, 60000));
			assertNotNull(standIn.waitForLine("webui webagent up", 0, 60000));
			assertTrue(allowed.await(60, TimeUnit.SECONDS));
			assertTrue(shownAfterAllowed.await(30, TimeUnit.SECONDS));
		}
		finally
		{
			ui.destroy();
			standIn.stop();
		}
	}
}
