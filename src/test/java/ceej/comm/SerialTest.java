package ceej.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * A port opened on the file its setting names (here a FIFO, looping the bytes back as a loopback
 * plug would) takes its line settings, writes and reads back, and reports the events.
 */
public class SerialTest
{
	@Test(timeout = 20000)
	public void roundTripOverTheFileTheSettingNames() throws Exception
	{
		File fifo = new File(Files.createTempDirectory("serial").toFile(), "com1");
		assertEquals(0, new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor());
		System.setProperty("ceej.comm.serial.com1", fifo.getPath());
		Serial port = Serial.instance(Serial.COM1);
		assertNotNull(port);
		final LinkedBlockingQueue<Integer> events = new LinkedBlockingQueue<Integer>();
		port.addListener(new SerialEventListener()
		{
			public void serialEvent(SerialEvent event)
			{
				events.add(event.getEvent());
			}
		});

		assertEquals(Serial.N_OK, port.setParameters(19200, Serial.DATA_BITS_7, Serial.STOP_BITS_2, Serial.PARITY_EVEN, Serial.FLOW_CONTROL_NONE));
		assertEquals(19200, port.getBaudrate());
		assertEquals(Serial.DATA_BITS_7, port.getDatabits());
		assertEquals(Serial.PARITY_EVEN, port.getParity());

		port.getOutputStream().write("hello\u00e9".getBytes("UTF-8"));
		int seen = 0;
		while ((seen & SerialEvent.EVENT_RXCHAR) == 0)
			seen |= events.poll(5, TimeUnit.SECONDS);
		InputStream in = port.getInputStream();
		assertEquals(7, in.available());
		byte[] read = new byte[16];
		int count = 0;
		while (count < 7)
			count += in.read(read, count, read.length - count);
		assertEquals("hello\u00e9", new String(read, 0, count, "UTF-8"));

		assertEquals(Serial.N_OK, port.close());
		fifo.delete();
		fifo.getParentFile().delete();
		// the event thread leaves its wait once the port is closed
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().equals("Serial EventReader"))
				thread.join(5000);
		for (Thread thread : Thread.getAllStackTraces().keySet())
			assertTrue(!thread.getName().equals("Serial EventReader") || !thread.isAlive());
	}

	@Test(timeout = 20000)
	public void aSecondCloseLeavesTheOldHandleAlone() throws Exception
	{
		File file = File.createTempFile("com2", null);
		file.deleteOnExit();
		System.setProperty("ceej.comm.serial.com2", file.getPath());
		Serial port = Serial.instance(Serial.COM2);
		assertEquals(Serial.N_OK, port.close());
		// as finalize() does after an explicit close: the driver is not asked to close the handle again
		assertEquals(Serial.N_OK, port.close());
	}
}
