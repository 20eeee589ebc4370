package ceej.net.res;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * The res: protocol, res://name: a resource of the system class path.
 */
public class Handler extends URLStreamHandler {
	protected URLConnection openConnection(URL u) throws IOException {
		return new ResURLConnection(u);
	}
}
