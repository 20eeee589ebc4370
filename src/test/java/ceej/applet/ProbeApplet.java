package ceej.applet;

import java.applet.Applet;
import java.awt.Dimension;
import java.util.concurrent.CountDownLatch;

/**
 * An applet that tells the tests it was started, and with what parameter and size.
 */
public class ProbeApplet extends Applet
{
	static volatile CountDownLatch ms_started = new CountDownLatch(1);
	static volatile String ms_greeting;
	static volatile Dimension ms_size;

	public void init()
	{
		ms_greeting = getParameter("greeting");
		ms_size = getSize();
	}

	public void start()
	{
		ms_started.countDown();
	}
}
