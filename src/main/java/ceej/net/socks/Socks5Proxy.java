package ceej.net.socks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;

/**
 * A SOCKS 5 proxy, without authentication or with user name and password (method 2).
 */
public class Socks5Proxy extends Proxy {
	private int method;
	private UserPasswordAuthentication authentication;

	public Socks5Proxy(String host, int port) throws UnknownHostException {
		super(host, port);
	}

	public void setAuthenticationMethod(int method, UserPasswordAuthentication authentication) {
		this.method = method;
		this.authentication = authentication;
	}

	void connect(InputStream in, OutputStream out, String host, int port) throws IOException {
		out.write(new byte[] {5, 1, (byte)method});
		out.flush();
		byte[] buf = new byte[262];
		readFully(in, buf, 2);
		if (buf[1] != method)
			throw new IOException("SOCKS5 proxy refused the authentication method");
		if (method == 2)
			authentication.authenticate(in, out);
		byte[] name = host.getBytes("ISO-8859-1");
		out.write(new byte[] {5, 1, 0, 3, (byte)name.length});
		out.write(name);
		out.write(new byte[] {(byte)(port >> 8), (byte)port});
		out.flush();
		readFully(in, buf, 4);
		if (buf[1] != 0)
			throw new IOException("SOCKS5 proxy refused the connection: " + buf[1]);
		// Skip the bound address and port.
		int len = buf[3] == 1 ? 4 : buf[3] == 4 ? 16 : -1;
		if (len < 0) {
			readFully(in, buf, 1);
			len = buf[0] & 0xFF;
		}
		readFully(in, buf, len + 2);
	}
}
