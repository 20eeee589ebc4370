package ceej.net.ftp;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {
	
	protected URLConnection openConnection(URL u) throws IOException {
		return new FTPURLConnection(u);
	}
	
	protected String toExternalForm(URL u) {
		String result = null;
		String fileName = u.getFile();
		
		if ( !fileName.startsWith("/") ) 
			fileName = "/" + fileName;
		
		if ( u.getPort() != -1 )
			result = u.getProtocol() + "://" + u.getHost() + ":" + u.getPort() + fileName;
		else
			result = u.getProtocol() + "://" + u.getHost() + fileName;
		if ( u.getRef() != null )
			result += ("#" + u.getRef());
		return result;
	}
}
