package ceej.net.socks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SOCKS5 user name and password authentication (RFC 1929).
 */
public class UserPasswordAuthentication {
	private final String user;
	private final String password;

	public UserPasswordAuthentication(String user, String password) {
		this.user = user;
		this.password = password;
	}

	void authenticate(InputStream in, OutputStream out) throws IOException {
		byte[] u = user.getBytes("ISO-8859-1");
		byte[] p = password.getBytes("ISO-8859-1");
		out.write(1);
		out.write(u.length);
		out.write(u);
		out.write(p.length);
		out.write(p);
		out.flush();
		byte[] reply = new byte[2];
		Proxy.readFully(in, reply, 2);
		if (reply[1] != 0)
			throw new IOException("SOCKS5 proxy refused the user name or password");
	}
}
