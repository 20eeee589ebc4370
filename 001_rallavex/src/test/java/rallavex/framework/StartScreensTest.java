package rallavex.framework;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import rallavex.stub.FirmwareStandIn;

/**
 * The start, run as its own process against the firmware stand-in, shows the splash screen and
 * then the home screen (ScreenManager reports each screen it completes).
 */
public class StartScreensTest
{
	@Test(timeout = 150000)
	public void splashThenHomeScreenShow() throws Exception
	{
		FirmwareStandIn standIn = new FirmwareStandIn(0, -1);
		standIn.start();
		Process ui = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
			"-cp", System.getProperty("java.class.path"), "-Drallavex.xcom.port=" + standIn.getPort(), "rallavex.UIMainApp")
			.redirectErrorStream(true).start();
		final CountDownLatch splash = new CountDownLatch(1);
		final CountDownLatch home = new CountDownLatch(1);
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
						if (strLine.contains("Complete splashscreen["))
							splash.countDown();
						if (strLine.contains("Complete makeacall[") && splash.getCount() == 0)
							home.countDown();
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
			assertTrue("splash screen shown", await(splash, ui));
			assertTrue("home screen shown after the splash", await(home, ui));
		}
		finally
		{
			ui.destroy();
			standIn.stop();
		}
	}

	/**
	 * Waits up to a minute for the latch, less when the program ends.
	 */
	private static boolean await(CountDownLatch latch, Process ui) throws InterruptedException
	{
		long lEnd = System.currentTimeMillis() + 60000;
		while (!latch.await(200, TimeUnit.MILLISECONDS))
		{
			if (!ui.isAlive() || System.currentTimeMillis() > lEnd)
				return latch.await(1, TimeUnit.SECONDS);
		}
		return true;
	}
}
