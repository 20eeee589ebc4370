package ceej.net.res;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reads a class-path resource named by a res://name URL.
 */
public class ResURLConnection extends URLConnection {
	private InputStream inputStream;

	public ResURLConnection(URL url) {
		super(url);
	}

	public void connect() throws IOException {
		if (connected)
			return;
		String name = url.getHost() + url.getPath();
		if (name.startsWith("/"))
			name = name.substring(1);
		inputStream = ClassLoader.getSystemResourceAsStream(name);
		if (inputStream == null)
			throw new FileNotFoundException(url.toExternalForm());
		connected = true;
	}

	public InputStream getInputStream() throws IOException {
		connect();
		return inputStream;
	}
}
