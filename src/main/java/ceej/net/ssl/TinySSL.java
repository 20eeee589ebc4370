package ceej.net.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A TLS client socket over the JDK's SSL. It may start plain (to talk to a proxy) and turn to
 * TLS on negotiate().
 */
public class TinySSL extends Socket {
	private final String host;
	private final int port;
	private Socket socket;

	public TinySSL(String host, int port) throws IOException {
		this(host, port, true, false);
	}

	/**
	 * @param secure  start the TLS handshake at once
	 * @param tunnel  stay plain until negotiate(), as through a proxy's CONNECT
	 */
	public TinySSL(String host, int port, boolean secure, boolean tunnel) throws IOException {
		this(new Socket(host, port), host, port, secure && !tunnel);
	}

	/** TLS with host:port over a socket already open to it, as through a SOCKS proxy. */
	public TinySSL(Socket socket, String host, int port) throws IOException {
		this(socket, host, port, true);
	}

	private TinySSL(Socket socket, String host, int port, boolean handshake) throws IOException {
		this.host = host;
		this.port = port;
		this.socket = socket;
		if (handshake) {
			try {
				negotiate();
			} catch (IOException e) {
				socket.close();
				throw e;
			}
		}
	}

	/** Turns the connection to TLS (once). */
	public synchronized void negotiate() throws IOException {
		negotiate(host, port);
	}

	/** Turns the connection to TLS (once) with the given server, as at the end of a proxy's tunnel. */
	public synchronized void negotiate(String host, int port) throws IOException {
		if (socket instanceof SSLSocket)
			return;
		SSLSocket ssl = (SSLSocket)((SSLSocketFactory)SSLSocketFactory.getDefault()).createSocket(socket, host, port, true);
		SSLParameters params = ssl.getSSLParameters();
		params.setEndpointIdentificationAlgorithm("HTTPS");
		ssl.setSSLParameters(params);
		ssl.startHandshake();
		socket = ssl;
	}

	public InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	public synchronized void setSoTimeout(int timeout) throws SocketException {
		socket.setSoTimeout(timeout);
	}

	public synchronized void close() throws IOException {
		socket.close();
	}
}
