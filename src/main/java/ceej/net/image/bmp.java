/*
 * Content handler whose getContent returns a new BMPDecoder built on the connection.
 */
package ceej.net.image;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

public class bmp extends ContentHandler {
    public Object getContent(URLConnection urlc) throws IOException {
        return new BMPDecoder(urlc);
    }
}
