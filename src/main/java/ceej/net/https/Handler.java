/*
 * Creates connections for https URLs and turns such URLs back into strings; setting the boolean
 * system property ceej.net.httpclient.1.1 switches new connections from HttpsURLConnection to
 * HttpURLConnection.
 */
package ceej.net.https;

import ceej.lang.VMSupport;
import ceej.net.http.HttpURLConnection;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * URL stream handler for the https protocol.
 */
public class Handler extends URLStreamHandler {
	
	
	static final boolean USE_OLD_HTTPCLIENT = VMSupport.getSystemPropertyBool("ceej.old.httpclient");
	static final boolean USE_1_1_HTTPCLIENT = VMSupport.getSystemPropertyBool("ceej.net.httpclient.1.1");
	
	static final boolean USE_1_0_HTTPCLIENT = VMSupport.getSystemPropertyBool("ceej.net.httpclient.1.0");
	
	

	public URLConnection openConnection(URL theUrl) throws IOException {
		if (!USE_1_1_HTTPCLIENT)
		{
		  return new HttpsURLConnection(theUrl);
		}
		else
		{
      return new HttpURLConnection(theUrl);
		}
	}

	protected String toExternalForm(URL url) {

	  String theForm = null;
		String fn = url.getFile();
		if (!fn.startsWith("/")) {
		  fn = "/" + fn;
	  }
		if (url.getPort() != -1)
	  {
			theForm = url.getProtocol() + "://" + url.getHost() + ":" + url.getPort() + fn;
		}
		else
		{
			theForm = url.getProtocol() + "://" + url.getHost() + fn;
		}
		if (url.getRef() != null)
		{
		  theForm=theForm + "#" + url.getRef();
		}

    return theForm;
	}
}
