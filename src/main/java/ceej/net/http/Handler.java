/*
 * Serves http URLs: openConnection picks the connection class from system properties read once at
 * class load, and toExternalForm rebuilds the URL text from its parts.
 */
package ceej.net.http;

import ceej.lang.VMSupport;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {

    static final boolean USE_OLD_HTTPCLIENT = VMSupport.getSystemPropertyBool("ceej.old.httpclient");

    static final boolean USE_1_1_HTTPCLIENT = VMSupport.getSystemPropertyBool("ceej.net.httpclient.1.1");

    static final boolean USE_1_0_HTTPCLIENT = VMSupport.getSystemPropertyBool("ceej.net.httpclient.1.0");

    public URLConnection openConnection(URL url) throws IOException {
	// Unless the 1.1 property is set, the older client is returned; the other two flags are not
	// consulted here.
	if (!USE_1_1_HTTPCLIENT) {
	    return new HttpURLConnectionOld(url);
	} else {
	    return new HttpURLConnection(url);
	}
    }

    protected String toExternalForm(URL u) {
	String result = null;

	String file = u.getFile();

	if (!file.startsWith("/")) {
	    file = "/" + file;
	}

	if (u.getPort() != -1) {
	    result = u.getProtocol() + "://" + u.getHost() + ":" +
		u.getPort() + file;
	} else {
	    result = u.getProtocol() + "://" + u.getHost() + file;
	}

	if (u.getRef() != null) {
	    result += "#" + u.getRef();
	}

	return result;
    }
}
