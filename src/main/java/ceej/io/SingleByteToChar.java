package ceej.io;

import java.io.IOException;

/** Encodes and decodes single-byte character streams. */
public abstract class SingleByteToChar
    extends GeneratedConverter
{
    /** If set, a decoded '?' that did not come from the encoded question
     * mark is reported as U+FFFD instead. */
    protected boolean fourLetterErrorChar = false;

    /** The value in the space's 8-bit encoding corresponding to "?". */
    protected byte encodedQuestionMark = '?';

    /** If set, unmapped characters below 0x100 pass through unchanged
     * instead of becoming '?' or U+FFFD. */
    protected boolean doAscii;

    /** Constructs a SingleByteToChar decoder and encoder. */
    protected SingleByteToChar() {
    }


    /**
     * The buffer grows to exactly len free bytes, one byte per char.
     */
    public void writeChars(char[] cbuf, int off, int len) throws IOException {
        if (byteBuffer == null)
            byteBuffer = new byte[Math.min(len, 1024)];
        if (len > (byteBuffer.length - curBytePos)) {
            byte[] a = new byte[len + curBytePos];
            System.arraycopy(byteBuffer, 0, a, 0, curBytePos);
            byteBuffer = a;
        }

        char c = 0;
        for (int i = 0; i < len ; i++) {
            char d = cbuf[off+i];
            c = convertFromUnicode(d);
            // Unmapped chars become '?' unless doAscii is set and the char is below 0x100, in
            // which case its low byte is written.
            if (c == (char)0xfffd) {
                if (doAscii && (d>>8) == 0)
                    c = (char) (0xff & d);
                else if (c != '\0')
                    c = '\u003f';
            }
            byteBuffer[curBytePos++] = (byte)c;
        }
    }

    public void writeBytes(byte[] cbuf, int off, int len) throws IOException {
        if (charBuffer == null)
            charBuffer = new char[Math.min(len, 1024)];
        if (len > (charBuffer.length - curCharPos)) {
            char[] a = new char[len + curCharPos];
            System.arraycopy(charBuffer, 0, a, 0, curCharPos);
            charBuffer = a;
        }

        char d = 0;
        for (int i = 0; i < len ; i++) {
            byte b = cbuf[off+i];
            // Masking keeps the value in 0..255, so lookups only ever touch page 0.
            d = (char) (0xff & b);

            // A decoded '?' is tested before U+FFFD, so doAscii never restores a byte that decoded
            // to '?'.
            d = convertToUnicode(d);

            // either this is a question mark (which fourLetterErrorChar will turn into fffd)
            // or it's an undefined character (which doAscii may pass through)
            if (fourLetterErrorChar && d == '\u003f' && b != encodedQuestionMark)
                d = '\ufffd';
            else if (d == (char)0xfffd && doAscii)
                d = (char) (0xff & b);

            charBuffer[curCharPos++] = d;
        }
    }

}
