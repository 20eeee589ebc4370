/*
 * A stream with no data: read returns -1 at once, and so does available.
 */
package ceej.util;

import java.io.IOException;
import java.io.InputStream;

public class NullInputStream extends InputStream {

    public int read() throws IOException {
        return -1;
    }

    public int available() throws IOException {
        return -1;
    }
}
