// Stand-in for the VM's native serial port driver (the natives of ceej.comm.Serial): port COM<n> is
// the file that the setting ceej.comm.serial.com<n> names (a pseudo-terminal, a FIFO, a device).
package ceej.comm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashMap;

import ceej.lang.VMSupport;

/**
 * One open port: its file, its line settings (kept as set, indexed by Serial's IOCTL codes) and
 * the events not yet handed to the event thread. A terminal is put in raw mode on open, as a serial
 * line passes bytes unchanged. Data that has arrived raises RXCHAR once until it is read; a write
 * raises TXEMPTY. Reads and the event wait return once the port is closed.
 */
final class SerialDriver
{
	private static final int IOCTL_FLUSH = 18;
	private static final int IOCTL_AVAILABLE = 19;

	private static final HashMap<Integer, SerialDriver> ms_ports = new HashMap<Integer, SerialDriver>();
	private static int ms_lastHandle;

	private final RandomAccessFile m_file;
	private final FileInputStream m_in;
	private final FileOutputStream m_out;
	private final int[] m_settings = Arrays.copyOf(new int[] { 0, Serial.BAUD_RATE_9600, Serial.DATA_BITS_8,
		Serial.FLOW_CONTROL_NONE, Serial.PARITY_NONE, Serial.STOP_BITS_1 }, 22);
	private volatile boolean m_open = true;
	private boolean m_rxReported;
	private int m_events;

	private SerialDriver(RandomAccessFile file) throws IOException
	{
		m_file = file;
		m_in = new FileInputStream(file.getFD());
		m_out = new FileOutputStream(file.getFD());
	}

	static synchronized int open(int port)
	{
		String path = VMSupport.getSystemProperty("ceej.comm.serial.com" + port, "");
		if (path.length() == 0 || !new File(path).exists())
			return Serial.N_ERROR;
		try
		{
			// read-write, so that opening a FIFO does not wait for its other end
			ms_ports.put(++ms_lastHandle, new SerialDriver(new RandomAccessFile(path, "rw")));
		}
		catch (IOException e)
		{
			return Serial.N_ERROR;
		}
		try
		{
			// fails, and is ignored, where the file is no terminal
			new ProcessBuilder("stty", "-F", path, "raw", "-echo").redirectErrorStream(true).start().waitFor();
		}
		catch (Exception e)
		{
		}
		return ms_lastHandle;
	}

	private static synchronized SerialDriver port(int fd)
	{
		return ms_ports.get(fd);
	}

	static int set(int fd, int attr, int value)
	{
		SerialDriver port = port(fd);
		if (port == null || attr < 1 || attr >= port.m_settings.length)
			return Serial.N_ERROR;
		try
		{
			if (attr == IOCTL_FLUSH)
				port.m_in.skip(port.m_in.available());
		}
		catch (IOException e)
		{
			return Serial.N_ERROR;
		}
		port.m_settings[attr] = value;
		return Serial.N_OK;
	}

	static int get(int fd, int attr)
	{
		SerialDriver port = port(fd);
		if (port == null || attr < 1 || attr >= port.m_settings.length)
			return Serial.N_ERROR;
		return attr == IOCTL_AVAILABLE ? port.available() : port.m_settings[attr];
	}

	private int available()
	{
		try
		{
			return m_in.available();
		}
		catch (IOException e)
		{
			return 0;
		}
	}

	/** Waits for the port's next events; 0 once it is closed. */
	static int nextEvent(int fd)
	{
		SerialDriver port = port(fd);
		while (port != null && port.m_open)
		{
			synchronized (port)
			{
				if (!port.m_rxReported && port.available() > 0)
				{
					port.m_rxReported = true;
					port.m_events |= SerialEvent.EVENT_RXCHAR;
				}
				int events = port.m_events;
				port.m_events = 0;
				if (events != 0)
					return events;
				try
				{
					port.wait(20);
				}
				catch (InterruptedException e)
				{
					return 0;
				}
			}
		}
		return 0;
	}

	/** Waits for data, then reads what has arrived; -1 once the port is closed. */
	static int read(int fd, byte[] data, int offset, int length)
	{
		SerialDriver port = port(fd);
		try
		{
			while (port != null && port.m_open && port.available() == 0)
				Thread.sleep(20);
			if (port == null || !port.m_open)
				return -1;
			int count = port.m_in.read(data, offset, length);
			synchronized (port)
			{
				port.m_rxReported = false;
			}
			return count;
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	static int write(int fd, byte[] data, int offset, int length)
	{
		SerialDriver port = port(fd);
		if (port == null)
			return 0;
		try
		{
			port.m_out.write(data, offset, length);
		}
		catch (IOException e)
		{
			return 0;
		}
		synchronized (port)
		{
			port.m_events |= SerialEvent.EVENT_TXEMPTY;
			port.notifyAll();
		}
		return length;
	}

	static int close(int fd)
	{
		SerialDriver port;
		synchronized (SerialDriver.class)
		{
			port = ms_ports.remove(fd);
		}
		if (port == null)
			return Serial.N_ERROR;
		port.m_open = false;
		try
		{
			port.m_file.close();
		}
		catch (IOException e)
		{
			return Serial.N_ERROR;
		}
		return Serial.N_OK;
	}
}
