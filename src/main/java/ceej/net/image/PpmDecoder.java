/*
 * Decodes the six netpbm variants, plain-text and raw, into opaque ARGB pixels one row at a time.
 * readHeader reads the magic pair, width, height and (except for PBM) maxval, and readRow depends
 * on all of these, so the header must be read first. Until then getWidth and getHeight return -1.
 * The raw PPM row buffer and the raw PBM bit cursor are instance state shared across readRow
 * calls. Samples whose maxval is not 255 are rescaled to 0..255.
 */
package ceej.net.image;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
    * This class implements an ImageDecoder for
    * the Portable BitMap formats:
    * <ul>
    * <li>PBM - Portable BitMap (Black and White)
    * <li>PGM - Portable GrayMap
    * <li>PPM - Portable PixMap
    * </ul>
    */
    
public class PpmDecoder extends ImageDecoder {
    /**
     * Holds one of the six constants below, chosen by the second magic character '1' through '6'.
     */
    private int type;
    private int width = -1;
    private int height = -1;
    /**
     * Stays 0 for PBM, which has no maxval field; fixDepth divides by it.
     */
    private int maxval;
    private static final int PBM_ASCII = 1;
    private static final int PGM_ASCII = 2;
    private static final int PPM_ASCII = 3;
    private static final int PBM_RAW = 4;
    private static final int PGM_RAW = 5;
    private static final int PPM_RAW = 6;
    
    /**
     * Allocated on the first raw PPM row at width*3 bytes and reused for later rows.
     */
    byte[] data;        /* scratch buffer for one raw PPM row */
    private int bitshift = -1;      /* bit position within the current raw PBM byte */
    /**
     * The current raw PBM byte, consumed from bit 7 down to bit 0.
     */
    private int bits;
    
    public PpmDecoder(InputStream stream) {
        super(stream);
    }
    
    public PpmDecoder(URLConnection conn) {
        super(conn);
    }
    
    void readHeader(InputStream in) throws IOException {
        // The magic bytes are read directly, with no whitespace or comment skipping.
        char magic1 = (char) readByte(in);
        char magic2 = (char) readByte(in);
        if (magic1 != 'P')
            throw new IOException("not a PBM/PGM/PPM file");
        switch (magic2) {
            case '1' : type = PBM_ASCII; break;
            case '2' : type = PGM_ASCII; break;
            case '3' : type = PPM_ASCII; break;
            case '4' : type = PBM_RAW; break;
            case '5' : type = PGM_RAW; break;
            case '6' : type = PPM_RAW; break;
            default:
                throw new IOException("not a standard PBM/PGM/PPM file");
        }
        
        width = readInt(in);
        height = readInt(in);
        // The width cap keeps width*3 from overflowing when the raw PPM buffer is sized; 715827882
        // passes, but 715827883 is rejected.
        if (width < 0 || height < 0
            || (type == PPM_RAW && width > Integer.MAX_VALUE / 3))
            throw new IOException("invalid PBM/PGM/PPM dimensions");
        if (!(type == PBM_ASCII || type == PBM_RAW)) {
            maxval = readInt(in);
            // Rejecting maxval 0 prevents a division by zero in fixDepth.
            if (maxval < 1)
                throw new IOException("invalid PGM/PPM maxval");
        }
    }
    
    int getWidth() {
        return width;
    }
    int getHeight() {
        return height;
    }
    
    void readRow(InputStream in, int row, int[] pixels) throws IOException {
        int pixres = 0;
        int width = this.width;
        int type = this.type;
        // Raw PPM is read as one bulk block of three bytes per pixel (R, G, B) and returns early,
        // so the switch below never handles it.
        if (type == PPM_RAW) {
            if (data == null)
                data = new byte[width*3];
            byte[] data = this.data;
            /*
                * A single read may return fewer bytes than requested,
                * so keep reading until the row is full.
             */
            int filled = in.read(data, 0, data.length);
            if (filled == -1)
                throw new EOFException();
            while (filled < data.length) {
                int n = in.read(data, filled, data.length - filled);
                if (n == -1)
                    throw new EOFException();
                filled += n;
            }
            int dindex = 0;
            for (int i = 0; i < width; i++) {
                // Rescales each sample in place. For example, with maxval 15, sample 8 becomes
                // (2040+7)/15 = 136.
                if (maxval != 255) {
                    data[dindex  ] = (byte)fixDepth(0xff & data[dindex  ]);
                    data[dindex+1] = (byte)fixDepth(0xff & data[dindex+1]);
                    data[dindex+2] = (byte)fixDepth(0xff & data[dindex+2]);
                }
                pixels[i] = ( 0xff000000 ) |
                            ( (0xff & data[dindex  ]) << 16 ) |
                            ( (0xff & data[dindex+1]) << 8  ) |
                            ( (0xff & data[dindex+2]) );
                dindex += 3;
            }
            return;
        }
        
        // Each raw PBM row starts on a fresh byte, so the unused low bits of the previous row's
        // last byte are dropped.
        bitshift = -1;
        for (int i = 0; i < width; i++) {
            switch (type) {
                case PBM_ASCII:
                    {
                        char c = readNonwhiteChar(in);
                        // In PBM, '1' means black and '0' means white.
                        if (c == '1') {
                            pixres = ( 0xff000000 );
                        } else if (c == '0') {
                            pixres = ( 0xffffffff );
                        } else {
                            throw new IOException("illegal PBM bit");
                        }
                    }
                    break;
                case PGM_ASCII:
                    {
                        int a1 = readInt(in);
                        if (maxval != 255) a1 = fixDepth(a1);
                        pixres = makeRgb(a1, a1, a1);
                    }
                    break;
                case PPM_ASCII:
                    {
                        int r = readInt(in);
                        int g = readInt(in);
                        int b = readInt(in);
                        if (maxval != 255) { r = fixDepth(r); g = fixDepth(g); b = fixDepth(b); }
                        pixres = makeRgb(r, g, b);
                    }
                    break;
                case PBM_RAW:
                    {
                        boolean raw = readBit(in);
                        pixres = raw ? 0xff000000 : 0xffffffff;
                    }
                    break;
                case PGM_RAW:
                    {
                        int a1 = readByte(in);
                        if (maxval != 255) a1 = fixDepth(a1);
                        pixres = makeRgb(a1, a1, a1);
                    }
                    break;
            }
            pixels[i] = pixres;
        }
    }
    
    /**
     * Turns end of stream into an EOFException, so callers never see -1.
     */
    private static final int readByte(InputStream inp) throws IOException {
        int b = inp.read();
        if (b == -1)
            throw new EOFException();
        return b;
    }
    
    private final boolean readBit(InputStream inp) throws IOException {
        // When the previous byte's bits are used up (bitshift -1), the next byte is fetched.
        if (bitshift == -1) {
            bits = readByte(inp);
            bitshift = 7;
        }
        boolean v = ((bits >> bitshift) & 1) != 0;
        bitshift--;
        return v;
    }
    
    private static final char readChar(InputStream inp) throws IOException {
        char c = (char)readByte(inp);
        // '#' starts a comment that runs to the end of the line. The CR or LF that ends it is
        // returned, so callers treat the comment as whitespace.
        if (c == '#') {
            while (true) {
                c = (char)readByte(inp);
                if (c == '\n' || c == '\r')
                    break;
            }
        }
        return c;
    }
    
    private static final char readNonwhiteChar(InputStream inp) throws IOException {
        char c;
        do {
            c = readChar(inp);
        } while (c == ' ' || c == '\t' || c == '\n' || c == '\r');
        return c;
    }
    private static final int readInt(InputStream inp) throws IOException {
        char c = readNonwhiteChar(inp);
        // A sign or any other non-digit at the start of a number is rejected.
        if (c < '0' || c > '9')
            throw new IOException("junk in file where integer should be");
        int val = 0;
        do {
            int digit = c - '0';
            // The guard ensures val*10+digit stays within Integer.MAX_VALUE. With val 214748364,
            // digit 7 passes, because (2147483647-7)/10 = 214748364. Digit 8 throws, because the
            // limit becomes 214748363.
            if (val > (Integer.MAX_VALUE - digit) / 10)
                throw new IOException("integer too large in file");
            val = val * 10 + digit;
            // The character that ends the number is consumed and dropped; here that is whitespace
            // or the newline after a comment.
            c = readChar(inp);
        } while (c >= '0' && c <= '9');
        return val;
    }
    

    private final int fixDepth(int x) {
        // Adding maxval/2 before dividing rounds to the nearest value. For example, with maxval
        // 15, sample 15 gives 3832/15 = 255.
        return (x * 255 + (maxval >> 1)) / maxval;
    }
    
    private static final int makeRgb(int r, int g, int b) {
        // Components are expected to be in 0..255 and are packed with full alpha.
        return ( 0xff000000 ) |
               ( r << 16 ) |
               ( g << 8  ) |
               ( b );
    }
}
