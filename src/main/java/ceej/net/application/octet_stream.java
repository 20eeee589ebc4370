/*
 * Content handler whose content is simply the connection's input stream, so the bytes are returned
 * unparsed.
 */
package ceej.net.application;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

public class octet_stream extends java.net.ContentHandler {
	
	public octet_stream() {
		
	}
	
	public Object getContent(URLConnection urlc) throws IOException {
		return urlc.getInputStream();
	}
}
