package ceej.net.socks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;

/**
 * A SOCKS 4a proxy (the proxy resolves the host name).
 */
public class Socks4Proxy extends Proxy {
	private final String user;

	public Socks4Proxy(String host, int port, String user) throws UnknownHostException {
		super(host, port);
		this.user = user;
	}

	void connect(InputStream in, OutputStream out, String host, int port) throws IOException {
		out.write(new byte[] {4, 1, (byte)(port >> 8), (byte)port, 0, 0, 0, 1});
		out.write(user.getBytes("ISO-8859-1"));
		out.write(0);
		out.write(host.getBytes("ISO-8859-1"));
		out.write(0);
		out.flush();
		byte[] reply = new byte[8];
		readFully(in, reply, 8);
		if (reply[1] != 90)
			throw new IOException("SOCKS4 proxy refused the connection: " + (reply[1] & 0xFF));
	}
}
