package ceej.cwt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Test;

/**
 * Calibrator shows its targets, takes a tap on each, hands the data to the desktop and then runs
 * the program it was given (needs a display: run under Xvfb).
 */
public class CalibratorTest
{
	static final CountDownLatch ms_ran = new CountDownLatch(1);
	static String[] ms_args;

	public static void main(String[] args)
	{
		ms_args = args;
		ms_ran.countDown();
	}

	@Test(timeout = 30000)
	public void calibratesFromFiveTapsThenRunsTheProgram() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Thread calibrator = new Thread()
		{
			public void run()
			{
				Calibrator.main(new String[] { CalibratorTest.class.getName(), "next" });
			}
		};
		calibrator.setDaemon(true);
		calibrator.start();
		while (SiegeGUI.ms_capture == null || SiegeGUI.ms_screen == null)
			Thread.sleep(20);
		IntRect screen = Desktop.getDesktop().getScreenBounds();
		int caption = screen.height / 6, inset = Calibrator.INSET;
		int[][] targets = { { screen.width / 2, screen.height / 2 }, { inset, caption + inset },
			{ inset, screen.height - 2 * inset }, { screen.width - inset, screen.height - 2 * inset },
			{ screen.width - inset, caption + inset } };
		for (final int[] t : targets)
		{
			// tap one pixel off the cross: the device position goes to the desktop as it is
			for (final int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				EventQueue.invokeAndWait(() -> SiegeGUI.ms_screen.dispatchEvent(
					new MouseEvent(SiegeGUI.ms_screen, id, 0, 0, t[0] + 1, t[1], 1, false)));
		}
		assertTrue(ms_ran.await(20, TimeUnit.SECONDS));
		assertArrayEquals(new String[] { "next" }, ms_args);
		int[] data = SiegeGUI.ms_calibration;
		// ul, ll, lr, ur, center: device positions, then the crosses
		for (int i = 0; i < 5; i++)
		{
			int[] t = targets[(i + 1) % 5];
			assertArrayEquals(new int[] { t[0] + 1, t[1], t[0], t[1] },
				new int[] { data[2 * i], data[2 * i + 1], data[10 + 2 * i], data[11 + 2 * i] });
		}
	}
}
