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
			assertTrue("splash screen shown", splash.await(60, TimeUnit.SECONDS));
			assertTrue("home screen shown after the splash", home.await(60, TimeUnit.SECONDS));
		}
		finally
		{
			ui.destroy();
			standIn.stop();
		}
	}
}
