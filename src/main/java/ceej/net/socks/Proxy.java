package ceej.net.socks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A SOCKS proxy server; a subclass speaks its version of the protocol.
 */
public abstract class Proxy {
	final InetAddress proxyAddress;
	final int proxyPort;

	Proxy(String host, int port) throws UnknownHostException {
		proxyAddress = InetAddress.getByName(host);
		proxyPort = port;
	}

	/** Asks the proxy, over a connection to it, to connect on to host:port. */
	abstract void connect(InputStream in, OutputStream out, String host, int port) throws IOException;

	static void readFully(InputStream in, byte[] buf, int len) throws IOException {
		for (int n = 0; n < len; ) {
			int r = in.read(buf, n, len - n);
			if (r < 0)
				throw new IOException("SOCKS proxy closed the connection");
			n += r;
		}
	}
}
