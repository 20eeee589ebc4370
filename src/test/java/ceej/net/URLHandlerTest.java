package ceej.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import ceej.util.ftpd.FtpdTest;

/**
 * The http, https, ftp and file handlers fetch from loopback servers and a local file.
 */
public class URLHandlerTest
{
	static String fetch(URLConnection connection) throws Exception
	{
		try (InputStream in = connection.getInputStream())
		{
			StringBuilder text = new StringBuilder();
			for (int c; (c = in.read()) >= 0; )
				text.append((char)c);
			return text.toString();
		}
	}

	static URLConnection open(String spec, URLStreamHandler handler) throws Exception
	{
		return new URL(null, spec, handler).openConnection();
	}

	@Test(timeout = 20000)
	public void fetchesOverHttpFtpAndFile() throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/page", exchange -> {
			byte[] body = ("page " + exchange.getRequestMethod()).getBytes("US-ASCII");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
		try
		{
			assertEquals("page GET", fetch(open(page, new ceej.net.http.Handler())));
			// the HTTP/1.1 client, twice over one kept-alive connection
			assertEquals("page GET", fetch(new ceej.net.http.HttpURLConnection(new URL(page))));
			assertEquals("page GET", fetch(new ceej.net.http.HttpURLConnection(new URL(page))));
		}
		finally
		{
			server.stop(0);
		}
		// the server is gone: the HTTP/1.1 client fails as the connection did
		try
		{
			fetch(new ceej.net.http.HttpURLConnection(new URL(page)));
			fail("a page from a closed port");
		}
		catch (ConnectException e)
		{
		}

		File root = Files.createTempDirectory("ftproot").toFile();
		File file = new File(root, "data.txt");
		Files.write(file.toPath(), "file data".getBytes("US-ASCII"));
		int port = FtpdTest.startFtpd(root);
		assertEquals("file data", fetch(open("ftp://127.0.0.1:" + port + "/data.txt", new ceej.net.ftp.Handler())));

		assertEquals("file data", fetch(open(file.toURI().toString(), new ceej.net.file.Handler())));
	}

	@Test(timeout = 20000)
	public void followsARelativeRedirect() throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/old", exchange -> {
			exchange.getResponseHeaders().add("Location", "/page");
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		server.createContext("/page", exchange -> {
			byte[] body = "page".getBytes("US-ASCII");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		try
		{
			assertEquals("page", fetch(open("http://127.0.0.1:" + server.getAddress().getPort() + "/old", new ceej.net.http.Handler())));
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test(timeout = 20000)
	public void readsAHeaderWithAnEmptyValue() throws Exception
	{
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
		{
			new Thread(() -> {
				try (Socket client = server.accept())
				{
					InputStream in = client.getInputStream();
					for (int c, n = 0; n < 4 && (c = in.read()) >= 0; )
						n = (c == '\r' || c == '\n') ? n + 1 : 0;
					client.getOutputStream().write("HTTP/1.0 200 OK\r\nX-Empty:\r\n\r\nbody".getBytes("US-ASCII"));
				}
				catch (Exception e)
				{
				}
			}).start();
			URLConnection connection = open("http://127.0.0.1:" + server.getLocalPort() + "/", new ceej.net.http.Handler());
			assertEquals("body", fetch(connection));
			assertEquals("", connection.getHeaderField("X-Empty"));
		}
	}

	@Test(timeout = 30000)
	public void fetchesOverHttpsThroughASocksProxy() throws Exception
	{
		// a key pair for 127.0.0.1 that the server shows and the client trusts
		File store = new File(Files.createTempDirectory("tls").toFile(), "server.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
				"-storetype", "PKCS12", "-storepass", "secret", "-alias", "server", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
				"-keyalg", "RSA", "-validity", "2").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store))
		{
			keys.load(in, "secret".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "secret".toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		SSLContext previous = SSLContext.getDefault();
		// the SOCKS4a proxy grants the tunnel and ends it itself, as the https server at its far end
		try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
		{
			new Thread(() -> {
				try (Socket client = proxy.accept())
				{
					DataInputStream in = new DataInputStream(client.getInputStream());
					in.readFully(new byte[8]);
					for (int ends = 0; ends < 2; )
						ends += in.read() == 0 ? 1 : 0;
					client.getOutputStream().write(new byte[] {0, 90, 0, 0, 0, 0, 0, 0});
					SSLSocket secure = (SSLSocket)tls.getSocketFactory().createSocket(client, "127.0.0.1", client.getPort(), true);
					secure.setUseClientMode(false);
					InputStream request = secure.getInputStream();
					for (int c, n = 0; n < 4 && (c = request.read()) >= 0; )
						n = (c == '\r' || c == '\n') ? n + 1 : 0;
					secure.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\nsecure page".getBytes("US-ASCII"));
					secure.close();
				}
				catch (Exception e)
				{
				}
			}).start();
			SSLContext.setDefault(tls);
			System.setProperty("socksProxyHost", "127.0.0.1");
			System.setProperty("socksProxyPort", Integer.toString(proxy.getLocalPort()));
			assertEquals("secure page", fetch(open("https://127.0.0.1/", new ceej.net.https.Handler())));
		}
		finally
		{
			System.clearProperty("socksProxyHost");
			System.clearProperty("socksProxyPort");
			SSLContext.setDefault(previous);
		}
	}

	@Test(timeout = 20000, expected = IOException.class)
	public void asksTheResponseCodeAfterAFailedConnect() throws Exception
	{
		int port;
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
		{
			port = closed.getLocalPort();
		}
		java.net.HttpURLConnection connection = (java.net.HttpURLConnection)open("http://127.0.0.1:" + port + "/", new ceej.net.http.Handler());
		try
		{
			connection.connect();
		}
		catch (ConnectException e)
		{
		}
		// as DirectoryDwnldThread does after a failed request, catching only IOException
		connection.getResponseCode();
	}

	@Test
	public void writesThroughAFileUrl() throws Exception
	{
		File file = File.createTempFile("out", ".txt");
		URLConnection connection = open(file.toURI().toString(), new ceej.net.file.Handler());
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream())
		{
			out.write("written".getBytes("US-ASCII"));
		}
		assertEquals("written", new String(Files.readAllBytes(file.toPath()), "US-ASCII"));
	}

	@Test
	public void resolvesARelativeFileUrl() throws Exception
	{
		File dir = Files.createTempDirectory("files").toFile();
		Files.write(new File(dir, "b.txt").toPath(), "b".getBytes("US-ASCII"));
		URL base = new URL(null, new File(dir, "a.txt").toURI().toString(), new ceej.net.file.Handler());
		URL relative = new URL(base, "b.txt#part");
		assertEquals("part", relative.getRef());
		assertEquals("b", fetch(relative.openConnection()));
	}
}
