package ceej.net.socks;

import java.io.IOException;
import java.net.Socket;

/**
 * A socket to host:port through a SOCKS proxy.
 */
public class SocksSocket extends Socket {
	public SocksSocket(Proxy proxy, String host, int port) throws IOException {
		super(proxy.proxyAddress, proxy.proxyPort);
		try {
			proxy.connect(getInputStream(), getOutputStream(), host, port);
		} catch (IOException e) {
			close();
			throw e;
		}
	}
}
