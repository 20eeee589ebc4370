/*
 * Holds one connection to a host, port and secure-flag triple that the connection cache can hand
 * out again. The socket opens lazily in ensureSocket, through the proxy when one applies, else as
 * TinySSL or a plain socket; writes go through a buffered stream and reads through one shared
 * ChunkedInputStream. Closing that stream calls back into inputStreamHasBeenClosed, which detaches
 * the owner and returns this instance to the cache when keep-alive is wanted and no bytes were
 * left unread.
 */
package ceej.net.http;

import ceej.net.ssl.TinySSL;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;

/**
 * HTTP connection info that is cached in HttpURLConnectionCache. One connection info
 * instance at a time can be associated with a HttpURLConnection.
 * <p>
 * Connections can be closed by the HttpURLConnectionCache if they have not been
 * used within a certain amount of time.
 */
class HttpConnectionInfo {
	private ChunkedInputStream mChunkedInputStream = null;
	private String mServerName;
	private int mPortNumber;
	private boolean mIsSecure;
	private Socket mSocket;
	private int mHashCode;
	private HttpURLConnection mOwner;
	long mLastUsed;
	private HttpURLConnectionProxy mProxy;

	/**
	 * mHashCode is computed as in the URL constructor; equals() compares host, port and the secure flag.
	 */
	HttpConnectionInfo(String serverName, int port, boolean isSecure) {
		mServerName = serverName;
		mIsSecure = isSecure;
		mPortNumber = port;

		String protocol = (mIsSecure ? "https" : "http");
		mProxy = new HttpURLConnectionProxy(protocol, mPortNumber);
		// The port is not mixed into the hash, so one host on different ports shares a hash value
		// while equals still tells them apart.
		mHashCode = mServerName.toLowerCase().hashCode() ^ protocol.hashCode();
	}

	HttpConnectionInfo(URL url) {
		mServerName = url.getHost();
		String protocol = url.getProtocol();
		mIsSecure = protocol.equals("https");
		mPortNumber = url.getPort();
		if (mPortNumber == -1) {
			mPortNumber = mIsSecure ? 443 : 80;
		}

		mProxy = new HttpURLConnectionProxy(protocol, mPortNumber);

		mHashCode = mServerName.toLowerCase().hashCode() ^ protocol.hashCode();
	}

	void setOwner(HttpURLConnection owner) {
		mOwner = owner;
	}

	boolean getUseProxyServer() {
		return mProxy.getUseProxyServer();
	}

	String getServerName() {
		return mServerName;
	}

	int getPortNumber() {
		return mPortNumber;
	}

	public int hashCode() {
		return mHashCode;
	}

	public boolean equals(Object o) {
		boolean result = false;

		if (o instanceof HttpConnectionInfo) {
			HttpConnectionInfo connection = (HttpConnectionInfo) o;
			result = connection.mServerName.equals(mServerName)
					&& connection.mPortNumber == mPortNumber
					&& connection.mIsSecure == mIsSecure;
		}

		return result;
	}

	/**
	 * Does nothing while a socket exists; a null from checkProxy means no proxy socket was made,
	 * and a secure socket is negotiated before any request bytes go out.
	 */
	void ensureSocket() throws IOException {
		if (mSocket == null) {
			mSocket = mProxy.checkProxy(mServerName, mPortNumber, mIsSecure);

			if (mSocket == null) {
				if (mIsSecure) {
					mSocket = new TinySSL(mServerName, mPortNumber);
					negotiateSSLSocket();
				} else {
					mSocket = new Socket(mServerName, mPortNumber);
				}
			}
		}
	}

	private void negotiateSSLSocket() throws IOException {
		TinySSL sslSocket = (TinySSL) mSocket;
		sslSocket.negotiate();
	}

	/**
	 * Each call wraps the socket stream anew and flushes, because the wrapper is dropped
	 * afterwards; writeBytes sends only the low eight bits of each char.
	 */
	void writeString(String string) throws IOException {
		DataOutputStream dataOut = new DataOutputStream(
				getBufferedOutputStream());
		dataOut.writeBytes(string);
		dataOut.flush();
	}

	void writeBytes(byte[] bytes) throws IOException {
		DataOutputStream dataOut = new DataOutputStream(
				getBufferedOutputStream());
		dataOut.write(bytes, 0, bytes.length);
		dataOut.flush();
	}

	/**
	 * forceClose bypasses ChunkedInputStream.close, so no callback re-caches this instance during
	 * teardown; the socket is cleared in finally so the next ensureSocket opens a fresh one even
	 * if closing failed.
	 */
	void closeStreams() {
		try {
			if (mChunkedInputStream != null) {
				mChunkedInputStream.forceClose();
			}
			if (mSocket != null) {
				mSocket.getOutputStream().close();
				mSocket.close();
			}
		} catch (IOException ioex) {
		} finally {
			mSocket = null;
		}
	}

	private BufferedOutputStream getBufferedOutputStream() throws IOException {
		ensureSocket();

		OutputStream out = mSocket.getOutputStream();
		BufferedOutputStream buffer = (out instanceof BufferedOutputStream ? (BufferedOutputStream) out
				: new BufferedOutputStream(out));
		return buffer;
	}

	/**
	 * This returns null unless at least one byte can be read; checking blocks until a byte or EOF.
	 * The byte read to check is pushed back into the stream returned.
	 */
	InputStream getErrorStream() throws IOException {
		// The probe byte is read through the shared ChunkedInputStream, so it follows whatever
		// transfer mode is set on it.
		PushbackInputStream is = new PushbackInputStream(getSocketInputStream());
		return hasDataWaiting(is) ? is : null;
	}

	ChunkedInputStream getSocketInputStream() throws IOException {
		ensureSocket();
		// Created once per socket with a 2048-byte buffer; inputStreamHasBeenClosed clears it so
		// the next caller gets a new wrapper.
		if (mChunkedInputStream == null) {
			mChunkedInputStream = new ChunkedInputStream(new BufferedInputStream(
					mSocket.getInputStream(), 2048), this);
		}
		return mChunkedInputStream;
	}

	void printSocketInfo() {
		try {
			mSocket.getOutputStream();
			InputStream is = mSocket.getInputStream();
			int a1 = is.available();
			System.out.println("printSocketInfo, avail = " + a1);

			boolean b1 = mSocket.getKeepAlive();
			System.out.println("printSocketInfo, getKeepAlive = " + b1);

			int i1 = mSocket.getSoTimeout();
			System.out.println("printSocketInfo, getSoTimeout = " + i1);

			i1 = mSocket.getPort();
			System.out.println("printSocketInfo, getPort = " + i1);

			i1 = mSocket.getLocalPort();
			System.out.println("printSocketInfo, getLocalPort = " + i1);

			InetAddress addr = mSocket.getInetAddress();
			System.out.println("printSocketInfo, getInetAddress = " + addr);

			b1 = mSocket.getTcpNoDelay();
			System.out.println("printSocketInfo, getTcpNoDelay = " + b1);
			mSocket.setTcpNoDelay(b1);

			i1 = mSocket.getSoLinger();
			System.out.println("printSocketInfo, getSoLinger = " + i1);

			// Turning keep-alive on then off leaves it disabled on the socket.
			mSocket.setKeepAlive(true);
			mSocket.setKeepAlive(false);
		} catch (IOException ioex) {
		}
	}

	private boolean hasDataWaiting(PushbackInputStream is) {
		boolean result = false;
		try {
			// An IOException counts as end of stream, so getErrorStream then returns null.
			int ch = is.read();
			if (ch == -1) {
				result = false;
			} else {
				is.unread(ch);
				result = true;
			}
		} catch (IOException ioex) {
			result = false;
		}
		return result;
	}

	void disconnect() throws IOException {
		// Uses ChunkedInputStream.close rather than forceClose, so the release and possible
		// re-caching in inputStreamHasBeenClosed still happen.
		if (mChunkedInputStream != null)
			mChunkedInputStream.close();
	}

	synchronized void inputStreamHasBeenClosed(boolean mustCloseConnection) {
		mChunkedInputStream = null;
		if (mOwner != null) {
			mOwner.removeReferenceToConnectionInfo();
			// mustCloseConnection is true when ChunkedInputStream.close still saw available bytes;
			// such a connection is not cached, as the next response read would start inside that
			// leftover data.
			if (mOwner.wantsKeepAlive() && !mustCloseConnection) {
				HttpURLConnectionCache cache = HttpURLConnectionCache.getCache();
				cache.addConnectionToCache(this);
			}
			mOwner = null;
		}
	}

}
