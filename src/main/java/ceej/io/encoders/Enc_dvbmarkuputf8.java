/*
 * Encodes chars as UTF-8 and decodes UTF-8 to chars, except that escape sequences starting with
 * 0x1B pass through unchanged, one unit per byte. Both methods share a state machine: 0x1B sets
 * mightBeDVB, a following unit in 0x40–0x5E sets inDVB, the next unit becomes dvbDataLength, and
 * that many further units are copied raw. This state and the partial UTF-8 bytes in
 * storeByte1/storeByte2 live in the instance, so a sequence split across calls continues in the
 * next call.
 */
package ceej.io.encoders;

import ceej.io.MultiByteToChar;

import java.io.IOException;

public class Enc_dvbmarkuputf8 extends MultiByteToChar{
    boolean mightBeDVB = false, inDVB = false;
    int dvbDataLength = 0;
    int storeByte1 = -1, storeByte2 = -1;

    public Enc_dvbmarkuputf8() {
        encodingName = "DVBMarkupUTF8";
    }

    public Object loadUnicodeMapping(boolean toUnicode) {
        return null;
    }

    public void writeChars(char[] input, int offset, int length) throws IOException {
        if (length <= 0) return;
        // Each char yields at most three bytes, so (length+1)*3 leaves room for the whole chunk.
        ensureBytes((length+1)*3);
        for (int i=0; i<length; i++) {
            char c = input[offset + i];

            if (mightBeDVB) {
                mightBeDVB = false;
                if (c >= 0x40 && c <= 0x5E)
                    inDVB = true;
                // Only the low eight bits of the char are written; a unit outside 0x40–0x5E ends
                // the escape with no length byte.
                byteBuffer[curBytePos++] = (byte)c;
            } else if (inDVB) {
                inDVB = false;
                dvbDataLength = 0xff & c;
                byteBuffer[curBytePos++] = (byte)c;
            } else if (dvbDataLength > 0) {
                byteBuffer[curBytePos++] = (byte)c;
                dvbDataLength--;
            } else if (c == 0x1B) {
                mightBeDVB = true;
                byteBuffer[curBytePos++] = (byte)c;
            } else if (c <= 0x7F) { // ASCII
                byteBuffer[curBytePos++] = (byte)c;
            } else if (c <= 0x7FF) { // two-byte form
                // Example: U+00E9 gives 0xC0|0x03 = 0xC3, then 0x80|0x29 = 0xA9.
                byteBuffer[curBytePos++] = (byte)(0xc0 | (c >> 6));
                byteBuffer[curBytePos++] = (byte)(0x80 | (c & 0x3f));
            } else { // three-byte form
                byteBuffer[curBytePos++] = (byte)(0xe0 | (c >> 12));
                byteBuffer[curBytePos++] = (byte)(0x80 | ((c >> 6) & 0x3f));
                byteBuffer[curBytePos++] = (byte)(0x80 | (c & 0x3f));
            }
        }
    }

    // Bytes inside DVB escape sequences pass through; everything else is decoded as UTF-8.
    public void writeBytes(byte[] input, int offset, int length) throws IOException {
        if (length <= 0) return;
        ensureChars(length + 2);
        for (int i=0; i<length; i++) {
            byte c = input[offset + i];

            if (mightBeDVB) {
                mightBeDVB = false;
                int b = 0xff & c;
                if (b >= 0x40 && b <= 0x5E)
                    inDVB = true;
                charBuffer[curCharPos++] = (char)b;
            } else if (inDVB) {
                inDVB = false;
                dvbDataLength = 0xff & c;
                charBuffer[curCharPos++] = (char)(0xff & c);
            } else if (dvbDataLength > 0) {
                charBuffer[curCharPos++] = (char)(0xff & c);
                dvbDataLength--;
            } else if (c == 0x1B) {
                mightBeDVB = true;
                charBuffer[curCharPos++] = (char)c;
            } else {
                int b = -1;

                // Bytes accumulate until a sequence is complete: the first goes to storeByte1, the
                // second to storeByte2, and a third is held only in b, since a three-byte form is
                // emitted at once.
                if (storeByte1 != -1) {
                    if (storeByte2 != -1)
                        b = 0xff & c;
                    else
                        storeByte2 = 0xff & c;
                } else
                    storeByte1 = 0xff & c;

                if ((storeByte1 & 0x80) != 0) {
                    switch (storeByte1 >> 4) {
                    case 0xc:
                    case 0xd:
                        if (storeByte2 == -1)
                            break;
                        // Example: 0xC3 then 0xA9 gives (0x03<<6)|0x29 = U+00E9; with only the
                        // lead seen, the break keeps it stored for the next byte.
                        charBuffer[curCharPos++] = (char)(((storeByte1 & 0x1f) << 6) | (storeByte2 & 0x3f));
                        storeByte1 = storeByte2 = -1;
                        break;
                    case 0xe:
                        if (storeByte2 == -1 || b == -1)
                            break;

                        charBuffer[curCharPos++] = (char)((storeByte1 & 0xf) << 12 |
                                (storeByte2 & 0x3f) << 6 | b & 0x3f);
                        storeByte1 = storeByte2 = b = -1;
                        break;
                    // A high-bit byte that is not a 0xC, 0xD or 0xE lead, such as a lone
                    // continuation byte, is emitted as the char of the same value.
                    default:
                        charBuffer[curCharPos++] = (char)storeByte1;
                        storeByte1 = -1;
                        break;
                    }
                } else {
                    charBuffer[curCharPos++] = (char)storeByte1;
                    storeByte1 = -1;
                }
            }
        }
    }
}
