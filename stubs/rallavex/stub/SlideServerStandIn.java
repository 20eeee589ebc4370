// Stands in for the slide show server that rallavex.util.SlideServerClient logs in to (TCP, default port 1055): serves the slide shows of a local folder.
package rallavex.stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * A slide show is a folder of image files (taken in name order); the root folder is given on the
 * command line: java rallavex.stub.SlideServerStandIn [port] [folder]. Answers "ok <data>" or
 * "error <reason>" to login, dir, show and get; logout ends the session. "dir" lists the
 * sub-folders of a folder: a show (it holds files) as "Show", any other as "Dir".
 */
public class SlideServerStandIn
{
	private final ServerSocket m_server;
	private final File m_root;

	public SlideServerStandIn(int nPort, File root) throws IOException
	{
		m_server = new ServerSocket(nPort, 5, InetAddress.getLoopbackAddress());
		m_root = root;
	}

	public int getPort()
	{
		return m_server.getLocalPort();
	}

	public void close() throws IOException
	{
		m_server.close();
	}

	private File folder(String strPath)
	{
		return new File(m_root, strPath.replace('\\', '/'));
	}

	private static File[] slides(File show)
	{
		File[] files = show.listFiles(f -> f.isFile());
		if (files == null) return new File[0];
		Arrays.sort(files);
		return files;
	}

	/**
	 * Serves one client after another until closed.
	 */
	public void serve()
	{
		while (!m_server.isClosed())
		{
			try (Socket s = m_server.accept())
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
				OutputStream out = s.getOutputStream();
				File[] show = new File[0];
				String strLine;
				while ((strLine = in.readLine()) != null)
				{
					System.out.println("slide server got: " + strLine);
					String[] words = strLine.trim().split(" ", 2);
					String strArg = (words.length > 1) ? words[1] : "";
					String strAnswer;
					byte[] data = null;
					if (words[0].equals("logout")) break;
					if (words[0].equals("login")) strAnswer = "ok";
					else if (words[0].equals("dir"))
					{
						File[] files = folder(strArg).listFiles();
						StringBuilder sb = new StringBuilder("ok");
						for (int i = 0; files != null && i < files.length; i++)
							if (files[i].isDirectory())
								sb.append(' ').append(files[i].getName().replace(' ', '_')).append(slides(files[i]).length > 0 ? " Show" : " Dir");
						strAnswer = (files == null) ? "error no such folder" : sb.toString();
					}
					else if (words[0].equals("show"))
					{
						int nEnd = strArg.lastIndexOf(' ', strArg.lastIndexOf(' ') - 1);
						show = slides(folder(nEnd > 0 ? strArg.substring(0, nEnd) : strArg));
						strAnswer = "ok " + show.length;
					}
					else if (words[0].equals("get") && strArg.matches("\\d+") && Integer.parseInt(strArg) < show.length)
					{
						data = Files.readAllBytes(show[Integer.parseInt(strArg)].toPath());
						strAnswer = "ok " + data.length;
					}
					else strAnswer = "error unknown command";
					out.write((strAnswer + "\n").getBytes("UTF-8"));
					if (data != null) out.write(data);
					out.flush();
				}
			}
			catch (IOException e)
			{
				if (!m_server.isClosed()) System.out.println("slide server: " + e);
			}
		}
	}

	public static void main(String[] args) throws IOException
	{
		int nPort = (args.length > 0) ? Integer.parseInt(args[0]) : 1055;
		SlideServerStandIn server = new SlideServerStandIn(nPort, new File(args.length > 1 ? args[1] : "."));
		System.out.println("slide server stand-in on 127.0.0.1:" + server.getPort());
		server.serve();
	}
}
