/*
 * Converts between Unicode chars and Big5 bytes for the MultiByteToChar stream base. writeChars
 * encodes each char as one or two bytes, while writeBytes decodes byte pairs and can carry a lead
 * byte over to the next call in storeByte. Both directions use lookup tables that
 * loadUnicodeMapping builds lazily.
 */
package ceej.io.encoders;

import ceej.io.MultiByteToChar;

import java.io.IOException;

public class Enc_big5 extends MultiByteToChar {
	public void writeChars(char value[], int offset, int length)
			throws IOException {
		// Reserves the worst case of two bytes per char.
		ensureBytes(length * 2);
		for (int a = 0; a < length; a++) {
			char ch = value[offset + a];
			if (ch < 128)
				ch = (char) ch;
			else {
				if (ch == ERROR_CHAR)
					ch = (char) 63;
				else {
					ch = convertFromUnicode(ch);
					if (ch == ERROR_CHAR)
						ch = (char) 63;
				}
				// Mapped values above 0xFF emit their high byte first, so 0xA440 becomes 0xA4 then
				// 0x40.
				if (ch > '\377')
					byteBuffer[curBytePos++] = (byte) (ch >> 8);
			}
			byteBuffer[curBytePos++] = (byte) ch;
		}

	}

	public void writeBytes(byte value[], int offset, int length)
			throws IOException {
		// One extra slot covers a lead byte carried in storeByte from the previous call.
		ensureChars(length + 1);
		for (int a = 0; a < length;) {
			int ch;
			if (storeByte != -1) {
				ch = storeByte;
				storeByte = -1;
			} else {
				ch = 255 & value[offset + a++];
			}
			if (ch < 128)
				charBuffer[curCharPos++] = (char) ch;
			else if (ch < 161 || ch > 249)
				charBuffer[curCharPos++] = ERROR_CHAR;
			else if (a == length) {
				// lead byte at the end of this chunk: keep it for the next call
				storeByte = ch;
				break;
			} else {
				int ch2 = 255 & value[offset + a++];
				// On a bad trail byte, an error char is written and the trail byte is kept as its
				// own char; lead 200 with trail 0x41 takes this path.
				if (ch2 < '@' || ch2 == 127 || (ch == 200 && ch2 < 128)) {
					charBuffer[curCharPos++] = ERROR_CHAR;
					charBuffer[curCharPos++] = (char) ch2;
				} else {
					ch = (char)(ch << 8 | ch2);
					ch = convertToUnicode((char) ch);
					if (ch == '?' || ch == '\uFFFD') {
						charBuffer[curCharPos++] = ERROR_CHAR;
						charBuffer[curCharPos++] = ERROR_CHAR;
					} else {
						charBuffer[curCharPos++] = (char) ch;
					}
				}
			}
		}

	}

	public Enc_big5() {
		encodingName = "";
	}

	public Object loadUnicodeMapping(boolean toUnicode) {
		if (toUnicode) {
			if (big5_toUnicode == null) {
				big5_toUnicode = createCharMap(char2char_big5, toUnicode);
				// The shared source string is dropped only once both tables exist.
				if (big5_fromUnicode != null)
					char2char_big5 = null;
			}
			return big5_toUnicode;
		} else {
			if (big5_fromUnicode == null) {
				big5_fromUnicode = createCharMap(char2char_big5, toUnicode);
				if (big5_toUnicode != null)
					char2char_big5 = null;
			}
			return big5_fromUnicode;
		}
	}

	int storeByte = -1;
	static Object big5_toUnicode;
	static Object big5_fromUnicode;
	static String char2char_big5 = charMapFromCharset("big5", 0xffff);
}
