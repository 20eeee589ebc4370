/*
 * Contract for codecs that write their encoded or decoded output to a given stream, taking input
 * as a byte range or a string.
 */
package ceej.security.util.encoders;

import java.io.IOException;
import java.io.OutputStream;

public interface Encoder
{
    int encode(byte[] data,
        int off,
        int length,
        OutputStream out)
        throws IOException;

    public int decode(byte[] data,
        int off,
        int length,
        OutputStream out)
        throws IOException;

    public int decode(String data,
        OutputStream out)
        throws IOException;
}
