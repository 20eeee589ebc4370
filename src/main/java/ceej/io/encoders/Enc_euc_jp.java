/*
 * Converts between chars and EUC-JP bytes, delegating lookups to the JIS X 0201, 0208 and 0212
 * encoders and hard-coding a few code points. writeChars writes one, two or three bytes per char
 * and falls back to '?'. writeBytes decodes bytes below 0x80 as ASCII, 0x8E plus one byte as
 * half-width katakana, 0xA1–0xFE pairs through JIS X 0208, and 0x8F plus two bytes through JIS X
 * 0212. When a chunk ends inside a sequence, it saves up to two bytes in storeByte1/storeByte2 and
 * finishes the character on the next call.
 */
package ceej.io.encoders;

import ceej.io.MultiByteToChar;

import java.io.CharConversionException;
import java.io.IOException;

public class Enc_euc_jp extends MultiByteToChar {
    Enc_jis0201 jis0201 = new Enc_jis0201();
    Enc_jis0208 jis0208 = new Enc_jis0208();
    Enc_jis0212 jis0212 = new Enc_jis0212();
    int storeByte1 = -1, storeByte2 = -1;

    public Enc_euc_jp() {
        encodingName = "";
    }

    public Object loadUnicodeMapping(boolean toUnicode) {
        return null;
    }

    public void writeChars(char[] input, int offset, int length) throws IOException {
        // Three bytes (0x8F plus two) is the longest output for one char, so length*3 suffices.
        ensureBytes(length*3);
        for (int i=0; i<length; i++) {
            char c = input[offset + i];

            if (c < 0x80)
                byteBuffer[curBytePos++] = (byte)c;
            else if (c == '\u00A5') {		// short circuit for yen
                byteBuffer[curBytePos++] = (byte)'\\';
            } else if (c == '\u2014') {
                byteBuffer[curBytePos++] = (byte)0xa1;
                byteBuffer[curBytePos++] = (byte)0xbd;
            } else if (c == '\u2015') // no JIS equivalent
                byteBuffer[curBytePos++] = (byte)'\u003F';
            else if (c == '\u203E')
                byteBuffer[curBytePos++] = (byte)'\u007E';
            else if (c == '\uFF3C') {
                byteBuffer[curBytePos++] = (byte)0xa1;
                byteBuffer[curBytePos++] = (byte)0xc0;
            } else if (c == '\uFF5E') {
                byteBuffer[curBytePos++] = (byte)0x8f;
                byteBuffer[curBytePos++] = (byte)0xa2;
                byteBuffer[curBytePos++] = (byte)0xb7;
            } else if ('\uFF61' <= c && c <= '\uFF9F') { // half-width katakana
                byteBuffer[curBytePos++] = (byte)0x8e;
                byteBuffer[curBytePos++] = (byte)(jis0201.convertFromUnicode(c) & 0xff);
            } else {
                char code = jis0208.convertFromUnicode(c);
                // A JIS X 0208 code is accepted unless it is U+FFFD or a plain '?'; each byte gets
                // 0x80 added, so code 0x2422 becomes 0xA4 0xA2.
                if (code != '\uFFFD' && (code >> 8 > 0 || (code & 0xff) != '?')) {
                    byteBuffer[curBytePos++] = (byte)((code >> 8) + 0x80);
                    byteBuffer[curBytePos++] = (byte)((code & 0xff) + 0x80);
                } else {

                    // Chars that JIS X 0208 lacks are tried in JIS X 0212 and written after a 0x8F
                    // prefix.
                    char code0212 = jis0212.convertFromUnicode(c);
                    if (code0212 != '\uFFFD' && code0212 != '?') {
                        byteBuffer[curBytePos++] = (byte)0x8f;
                        byteBuffer[curBytePos++] = (byte)((code0212 >> 8) + 0x80);
                        byteBuffer[curBytePos++] = (byte)((code0212 & 0xff) + 0x80);
                    } else {
                        byteBuffer[curBytePos++] = (byte)'?';
                    }
                }
            }

        }
    }

    public void writeBytes(byte[] input, int offset, int length) throws IOException {
        ensureChars(length+1);
        int b2;
        for (int i=0; i<length;) {
            char c = '\uFFFD';
            int b1 = storeByte1;
            if (b1 == -1)
                b1 = 0xff & input[offset + i++];
            else
                storeByte1 = -1;

            if (b1 < 0x80) {
                // A stored second byte is only ever set together with a stored 0x8F lead, so
                // finding one beside an ASCII byte is reported as an error.
                if (this.storeByte2 != -1)
                    throw new CharConversionException("Didn't expect to find any stored bytes");
                c = (char)b1;
            } else if (( length - i + (storeByte2 != -1 ? 1 : 0) < 1)
                       || (b1 == 0x8f && length - i + (this.storeByte2 != -1 ? 1 : 0) < 2)) {
                // Too few bytes remain, since a lead needs one more byte and 0x8F needs two.
                // Example: a chunk ending 0x8F 0xA2 stores both and returns, and the next call
                // reads only the third byte.
                storeByte1 = b1; // store and read in at the next call
                if (i < length)
                    storeByte2 = 0xff & input[offset + i++]; // the second byte of a three-byte 0x8f sequence
                return;
            } else {
                if (storeByte2 != -1) {
                    b2 = storeByte2;
                    storeByte2 = -1;
                } else
                    b2 = 0xff & input[offset + i++];

                // Lead 0x8E with a second byte in 0xA1–0xDF is half-width katakana; any other
                // second byte leaves U+FFFD.
                if (b1 == 0x8e && (0xa0 < b2 && b2 < 0xe0))
                    // JIS X 0201 Half-width katakana
                    c = jis0201.convertToUnicode((char)(b2));
                else if (0xa0 < b1 && b1 < 0xff) {
                    // JIS X 0208
                    if (b1 == 0xa1 && b2 == 0xbd) {
                        // hack for hyphen
                        c = '\u2014';
                    } else if (b1 == 0xa1 && b2 == 0xc0) {
                        // hack for backslash
                        c = '\uFF3C';
                    } else if (0xa1 <= b2 && b2 <= 0xfe) {
                        // shorten to 2-bytes by performing bit-wise AND with '0x7f7f'
                        c = jis0208.convertToUnicode((char)(((b1<<8) | (b2)) & 0x7f7f));
                    }
                } else if (b1 == 0x8f) {
                    // JIS X 0212
                    int b3 = 0xff & input[offset + i++];
                    // combine the second and third bytes
                    char in = (char)((b2 << 8) | b3);
                    // Rows below 0xF5 go through JIS X 0212 after both bytes are masked to seven
                    // bits.
                    if (b2 < 0xf5) {
                        c = jis0212.convertToUnicode((char)(in & 0x7f7f));
                    } else {
                        // Rows 0xF5 and up map into a private-use range: 0xF5 0xA1 gives U+E3AC,
                        // and 0xF6 0xA1 gives U+E3AC+0x5E = U+E40A.
                        if (0xa1 <= b3 && b3 < 0xff) {
                            // user-defined rows are mapped into the private use area
                            c = (char)(0xe3ac + 0x005e * (b2 - 0xf5) + (b3 - 0xa1));
                        } else
                            c = 0xFFFD;
                    }
                }
            }

            // A '?' produced by a table lookup counts as unmapped, while a literal '?' input byte
            // stays '?'.
            if (b1 != '?' && c == '?')
                c = 0xFFFD;

            charBuffer[curCharPos++] = c;
        }
    }
}
