package rallavex.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URL;

import rallavex.util.trace.Trace;

/**
 * Client of a slide show server, a line protocol over TCP: "login <user> <password>",
 * "dir <path>" (answer: name type name type ...), "show <path> <width> <height>" (answer: the
 * slide count), "get <n>" (answer: the byte count, then the image bytes), "logout". An answer
 * line starting "ok" is a success; the rest of the line is its data.
 */
public class SlideServerClient
{
	private static SlideServerClient ms_instance = null;

	private Socket m_socket = null;
	private DataInputStream m_data = null;
	private PrintWriter m_out = null;
	private String m_strLastResponse = "";
	private int m_nSlideCount = 0;
	private String m_strUser = "";

	private SlideServerClient()
	{
	}

	public static synchronized SlideServerClient getInstance()
	{
		if (ms_instance == null) ms_instance = new SlideServerClient();
		return ms_instance;
	}

	public synchronized boolean isConnected()
	{
		return m_socket != null;
	}

	public synchronized String getLastResponse()
	{
		return m_strLastResponse;
	}

	public synchronized int slideCount()
	{
		return m_nSlideCount;
	}

	/**
	 * Sends a command; the data of an "ok" answer, or null (the answer is kept as the last
	 * response).
	 */
	private synchronized String command(String strCommand)
	{
		if (m_socket == null) return null;
		try
		{
			m_out.print(strCommand + "\n");
			m_out.flush();
			String strLine = readLine();
			m_strLastResponse = (strLine == null) ? "no answer" : strLine;
			return (strLine != null && strLine.startsWith("ok")) ? strLine.substring(2).trim() : null;
		}
		catch (IOException e)
		{
			m_strLastResponse = e.toString();
			shutDown();
			return null;
		}
	}

	private String readLine() throws IOException
	{
		StringBuffer sb = new StringBuffer();
		int c;
		while ((c = m_data.read()) >= 0 && c != '\n') sb.append((char) c);
		return (c < 0 && sb.length() == 0) ? null : sb.toString().trim();
	}

	public synchronized boolean login(String strAddress, int nPort, String strUser, String strPassword)
	{
		shutDown();
		try
		{
			m_socket = new Socket(strAddress, nPort);
			m_data = new DataInputStream(m_socket.getInputStream());
			m_out = new PrintWriter(m_socket.getOutputStream());
			m_strUser = strUser;
		}
		catch (IOException e)
		{
			m_strLastResponse = e.toString();
			if (m_socket != null)
			{
				try
				{
					m_socket.close();
				}
				catch (IOException e2)
				{
				}
			}
			m_socket = null;
			return false;
		}
		if (command("login " + strUser + " " + strPassword) != null) return true;
		shutDown();
		return false;
	}

	/**
	 * The listing as name, type pairs; null when it fails.
	 */
	public synchronized String[] directory(String strPath)
	{
		String strList = command("dir " + strPath);
		return (strList == null) ? null : BigBadMama.getTokens(strList, " ");
	}

	/**
	 * Opens the show, then downloads its slides on a thread, telling the listener each slide's
	 * number and "done" at the end.
	 */
	public void startSlideShowThread(final String strShow, final int nWidth, final int nHeight, final ISlideResponse listener)
	{
		Thread t = new Thread("SlideShow")
		{
			public void run()
			{
				String strCount = command("show " + strShow + " " + nWidth + " " + nHeight);
				synchronized (SlideServerClient.this)
				{
					m_nSlideCount = (strCount == null) ? 0 : Math.atoi(strCount);
					// slides kept from the show before are not this show's
					for (int i = 0; slideFile(i).delete(); i++);
				}
				for (int i = 0; i < slideCount(); i++)
				{
					listener.handleResponse(Integer.toString(i + 1));
					getSlide(i);
				}
				listener.handleResponse("done");
			}
		};
		t.setDaemon(true);
		t.start();
	}

	private static File slideFile(int nIndex)
	{
		return new File(System.getProperty("java.io.tmpdir"), "slide" + nIndex + ".jpg");
	}

	private static void save(InputStream in, long lBytes, File file) throws IOException
	{
		OutputStream out = new FileOutputStream(file);
		try
		{
			byte[] buffer = new byte[4096];
			int n;
			while (lBytes != 0 && (n = in.read(buffer, 0, (int) java.lang.Math.min(buffer.length, lBytes < 0 ? buffer.length : lBytes))) > 0)
			{
				out.write(buffer, 0, n);
				if (lBytes > 0) lBytes -= n;
			}
			if (lBytes > 0) throw new IOException("end of stream before all bytes were read");
		}
		finally
		{
			out.close();
		}
	}

	/**
	 * Slide nIndex of the open show as a local file (downloaded once a show); null when it fails.
	 */
	public synchronized String getSlide(int nIndex)
	{
		File file = slideFile(nIndex);
		if (file.exists()) return file.getPath();
		String strSize = command("get " + nIndex);
		if (strSize == null) return null;
		try
		{
			save(m_data, Math.atoi(strSize), file);
			return file.getPath();
		}
		catch (IOException e)
		{
			m_strLastResponse = e.toString();
			file.delete();
			shutDown();
			return null;
		}
	}

	/**
	 * Slide nIndex fetched by FTP from the server ("slide<n>.jpg" of the logged-in user).
	 */
	public String ftpSlide(String strAddress, String strPassword, int nIndex)
	{
		File file = slideFile(nIndex);
		try
		{
			URL url = new URL("ftp://" + m_strUser + ":" + strPassword + "@" + strAddress + "/slide" + nIndex + ".jpg");
			InputStream in = url.openStream();
			try
			{
				save(in, -1, file);
			}
			finally
			{
				in.close();
			}
			return file.getPath();
		}
		catch (IOException e)
		{
			Trace.traceError(this, "ftpSlide: " + e);
			return null;
		}
	}

	public synchronized void shutDown()
	{
		if (m_socket == null) return;
		try
		{
			m_out.print("logout\n");
			m_out.flush();
			m_socket.close();
		}
		catch (IOException e)
		{
		}
		m_socket = null;
		m_nSlideCount = 0;
		for (int i = 0; slideFile(i).delete(); i++);
	}
}
