package ceej.net.http;

import ceej.lang.VMSupport;
import ceej.net.socks.Proxy;
import ceej.net.socks.Socks4Proxy;
import ceej.net.socks.Socks5Proxy;
import ceej.net.socks.SocksSocket;
import ceej.net.socks.UserPasswordAuthentication;
import ceej.net.ssl.TinySSL;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
* Class used to manage the HttpURLConnection Proxy.
*/
class HttpURLConnectionProxy
{
	String httpProxy;
	int httpProxyPort;
	String httpNonProxyHosts;
	boolean useProxyServer;

	/**
	 * Properties are prefixed by protocol, e.g. "https" reads https.proxyHost and https.proxyPort,
	 * the port defaulting to defaultPort.
	 */
	HttpURLConnectionProxy(String protocol, int defaultPort)
	{
		  httpProxy       =
				  VMSupport.getSystemProperty(protocol + ".proxyHost");
		  httpProxyPort   =
				  VMSupport.getSystemPropertyInt(protocol + ".proxyPort",
													defaultPort);
		  httpNonProxyHosts=
				  VMSupport.getSystemProperty(protocol + ".nonProxyHosts",
									"localhost|127.0.0.1");
	}

	/**
	 * Reflects the last checkNonProxyHosts call; false before any call.
	 */
	boolean getUseProxyServer()
	{
		return useProxyServer;
	}

	String getProxyHost()
	{
		return httpProxy;
	}

	int getProxyPort()
	{
		return httpProxyPort;
	}

	/**
	* Returns the socks proxy server to be used for this URL (if any)
	*/
	Proxy getSocksProxySetting()
	{
		Proxy proxy = null;

		// First, check whether the vm is configured to use a socks proxy server.
		String socksProxy=VMSupport.getSystemProperty("socksProxyHost");
		if (socksProxy != null)
		{
			int socksPort = VMSupport.getSystemPropertyInt("socksProxyPort",
														   1080);
			String username = VMSupport.getSystemProperty(
									"java.net.socks.username");
			String password = VMSupport.getSystemProperty(
									"java.net.socks.password");

			// Use CEEJ default if not configured
			if (username == null)
				username = VMSupport.getSystemProperty("user.name");

			if (null != socksProxy)
			{
				try
				{
					if (null == username)
					{
						// No username so use Socks5 with no authentication
						proxy = new Socks5Proxy(socksProxy, socksPort);
					}
					else if (null == password)
					{
						// Username but no password, use Socks4 connection
						proxy = new Socks4Proxy(socksProxy, socksPort, username);
					}
					else
					{
						// Have a username and password connect using
						// Socks5 with authentication
						proxy = new Socks5Proxy(socksProxy, socksPort);
						UserPasswordAuthentication upa =
									new UserPasswordAuthentication(
											username, password);

						// 2 selects username/password authentication
						((Socks5Proxy)proxy).setAuthenticationMethod(
								2,
								upa);
					}
				}
				catch (UnknownHostException uhe)
				{
					System.out.println("Failed to connect to proxy server "+
							socksProxy + " at "+socksPort+
							 " attempting direct connection.");
				}
			}
		}
		return proxy;
	}

	/**
	 * Returns null when SOCKS is not configured or the SOCKS connection fails.
	 */
	Socket trySocks(String host, int port)
	{
		Proxy socks = getSocksProxySetting();
		SocksSocket socket = null;

		if (socks != null)
		{
			try
			{
				socket = new SocksSocket(socks, host, port);
			}
			catch (IOException e)
			{
				socket=null;
				// attempt connection failed
			}
		}
		return socket;
	}

	void checkNonProxyHosts(String host)
	{
		useProxyServer = (httpProxy != null);
		if ((useProxyServer) && (httpNonProxyHosts != null))
		{
			StringTokenizer st=new StringTokenizer(
									httpNonProxyHosts, "|");
			try
			{
				while (!st.nextToken().equals(host));
				useProxyServer = false; // Matches a non proxy host
			}
			catch (Throwable t)
			{
			}
		}
	}

	/**
	 * SOCKS is tried first, then the HTTP proxy; null means neither applies and the caller must
	 * connect directly. After a SOCKS success useProxyServer is left unchanged.
	 */
	Socket checkProxy(String host, int port, boolean secure) throws IOException
	{
		Socket socket = trySocks(host, port);
		if (socket == null)
		{
			// Check for use of proxy server.
			checkNonProxyHosts(host);
			if (useProxyServer)
			{
				if (secure)
				{
					return new TinySSL(httpProxy, httpProxyPort, false, true);
				}
				else
				{
					return new Socket(httpProxy, httpProxyPort);
				}
			}
		}
		return socket;
	}
}
