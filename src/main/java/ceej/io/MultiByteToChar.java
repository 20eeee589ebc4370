/*
 * Converts between Unicode chars and a two-byte code, each code written high byte first, using the
 * inherited mapping tables. writeChars encodes into byteBuffer and writeBytes decodes byte pairs
 * into charBuffer. A lone trailing byte is held in storeByte and paired with the first byte of the
 * next writeBytes call. The ensure methods grow the buffers while keeping their filled part.
 */
package ceej.io;

import java.io.IOException;

/** Encodes and decodes two-byte character streams. */
public abstract class MultiByteToChar
    extends GeneratedConverter
{

    /**
     * -1 means no byte is pending; otherwise this holds a high byte from 0 to 255.
     */
    int storeByte = -1;

    /** Constructs a MultiByteToChar decoder and encoder. */
    protected MultiByteToChar() {
    }


    public void writeChars(char[] cbuf, int off, int len) throws IOException {
        // Each char becomes exactly two bytes; an unmapped char comes back as U+FFFD and is
        // written as 0xFF 0xFD.
        ensureBytes(2*len);

        char c = 0;
        for (int i = 0; i < len; i++) {
            c = convertFromUnicode(cbuf[off+i]);
            byteBuffer[curBytePos++] = (byte)(c >> 8);
            byteBuffer[curBytePos++] = (byte)c;
        }
    }

    public void writeBytes(byte[] cbuf, int off, int len) throws IOException {
        // At most one char per two input bytes, so len+1 leaves enough room even with a pending
        // byte.
        ensureChars(len+1);

        int c = 0;
        char d = 0;
        for (int i = 0; i < len; ) {
            if (storeByte != -1) {
                c = storeByte;
                storeByte = -1;
            } else
                c = 0xff & cbuf[off+i++];
            // For three fresh bytes the first two are decoded and the third is stored here.
            if (i == len) {
                // keep an unpaired high byte for the next call
                storeByte = c;
                break;
            }

            d = (char) (c << 8 | (0xff & cbuf[off+i++]));

            d = convertToUnicode(d);
            charBuffer[curCharPos++] = d;
        }
    }

    public final void ensureBytes(int max) {
        if (byteBuffer == null)
            byteBuffer = new byte[Math.min(max, 1024)];
        if (max > (byteBuffer.length - curBytePos)) {
            // Grows to an exact fit of max + curBytePos; a first request above 1024 is handled
            // here at once.
            byte[] a = new byte[max + curBytePos];
            System.arraycopy(byteBuffer, 0, a, 0, curBytePos);
            byteBuffer = a;
        }
    }
    public final void ensureChars(int max) {
        if (charBuffer == null)
            charBuffer = new char[Math.min(max, 1024)];
        if (max > (charBuffer.length - curCharPos)) {
            char[] a = new char[max + curCharPos];
            System.arraycopy(charBuffer, 0, a, 0, curCharPos);
            charBuffer = a;
        }
    }

    public void addToBuffer(byte[] bytes, int start, int amount) {
        if (byteBuffer == null || amount > (byteBuffer.length - curBytePos))
            ensureBytes(amount);
        System.arraycopy(bytes, start, byteBuffer, curBytePos, amount);
        curBytePos += amount;
    }

    public void addToBuffer(char[] chars, int start, int amount) {
        if (charBuffer == null || amount > (charBuffer.length - curCharPos))
            ensureChars(amount);
        System.arraycopy(chars, start, charBuffer, curCharPos, amount);
        curCharPos += amount;
    }

}
