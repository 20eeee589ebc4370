package ceej.applet;

import java.applet.Applet;
import java.util.concurrent.CountDownLatch;

/**
 * An applet that tells the tests it was started, and with what parameter.
 */
public class ProbeApplet extends Applet
{
	static volatile CountDownLatch ms_started = new CountDownLatch(1);
	static volatile String ms_greeting;

	public void init()
	{
		ms_greeting = getParameter("greeting");
	}

	public void start()
	{
		ms_started.countDown();
	}
}
