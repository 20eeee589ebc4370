/*
 * Converts between chars and EUC-KR bytes: ASCII is copied unchanged, other chars go through
 * ksc5601 as a two-byte code, and '?' is written when no mapping exists. Decoding pairs each lead
 * byte of 0x80 or more with the byte after it. A lead byte that ends a chunk is kept in storeByte
 * for the next call.
 */
package ceej.io.encoders;

import ceej.io.MultiByteToChar;

import java.io.IOException;

public class Enc_euc_kr extends MultiByteToChar{
    Enc_ksc5601 ksc5601 = new Enc_ksc5601();
    int storeByte = -1;

    public Enc_euc_kr() {
        encodingName = "";
    }

    public Object loadUnicodeMapping(boolean toUnicode) {
        return null;
    }

    public void writeChars(char[] input, int offset, int length) throws IOException {
        // Each char takes at most two bytes, hence length*2.
        ensureBytes(length*2);
        for (int i=0; i<length; i++) {
            char c = input[offset + i];
            if (c < 0x80) {
                byteBuffer[curBytePos++] = (byte)c;
            } else {
                c = ksc5601.convertFromUnicode(c);
                if (c != '\uFFFD' && c != '?') {
                    // The 16-bit code is split with the high byte first.
                    byteBuffer[curBytePos++] = (byte)(c >> 8);
                    byteBuffer[curBytePos++] = (byte)(c & 0xff);
                } else {
                    byteBuffer[curBytePos++] = (byte)'?';
                }
            }
        }
    }

    public void writeBytes(byte[] input, int offset, int length) throws IOException {
        ensureChars(length+1);

        for (int i=0; i<length;) {
            int b1;
            if (storeByte != -1) {
                b1 = storeByte;
                storeByte = -1;
            } else {
                b1 = 0xff & input[offset + i++];
            }
            if (b1 < 0x80) {
                charBuffer[curCharPos++] = (char)b1;
                continue;
            }

            if (i != length) {
                int b2 = 0xff & input[offset + i++];
                // Lead and trail byte form one 16-bit code for the lookup, for example 0xB0 0xA1
                // becomes 0xB0A1.
                char c = ksc5601.convertToUnicode((char)((b1 << 8) | b2));
                if (c != '?' && c != '\uFFFD') {
                    charBuffer[curCharPos++] = c;
                    continue;
                }
                // map to both, this is 'best-guess', output best effort
                if (b1 < 128)
                    charBuffer[curCharPos++] = (char)b1;
                else
                    charBuffer[curCharPos++] = '\uFFFD';
                // An unmapped pair writes two chars, one per byte, which the length+1 buffer still
                // covers because both bytes were consumed.
                if (b2 < 128)
                    charBuffer[curCharPos++] = (char)b2;
                else
                    charBuffer[curCharPos++] = '\uFFFD';
                continue;
            } else {
                // the chunk ends after a lead byte: keep it for the next call
                storeByte = b1;
                return;
            }
        }
    }

}
