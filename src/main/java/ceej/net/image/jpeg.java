/*
 * Content handler returning a JPEGDecoder that only stores the connection until production starts.
 */
package ceej.net.image;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

public class jpeg extends ContentHandler {
    public Object getContent(URLConnection urlc) throws IOException {
        return new JPEGDecoder(urlc);
    }
}
