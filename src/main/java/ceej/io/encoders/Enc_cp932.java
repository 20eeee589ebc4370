package ceej.io.encoders;

import java.io.IOException;

/**
 * Microsoft's Shift_JIS (Windows-31J): the sjis writing over the Windows-31J table. Reading
 * takes 0x5C and 0x7E as ASCII and every lead byte (0x81-0x9F, 0xE0-0xFC) through that table.
 */
public class Enc_cp932 extends Enc_sjis {
	static String char2char_cp932 = charMapFromCharset("windows-31j", 0xffff);
	static Object cp932_toUnicode;
	static Object cp932_fromUnicode;

	public Enc_cp932() {
		encodingName = "cp932";
	}

	public void writeBytes(byte b[], int offset, int length) throws IOException {
		ensureChars(length + 1);
		for (int p = 0; p < length; ) {
			int b1 = storeByte != -1 ? storeByte : 0xFF & b[offset + p++];
			storeByte = -1;
			if (b1 < 0x80)
				charBuffer[curCharPos++] = (char) b1;
			else if (b1 >= 0xA1 && b1 <= 0xDF)
				charBuffer[curCharPos++] = jis0201.convertToUnicode((char) b1);
			else if (b1 == 0x80 || b1 == 0xA0 || b1 >= 0xFD)
				charBuffer[curCharPos++] = convertToUnicode((char) b1);
			else if (p < length)
				charBuffer[curCharPos++] = convertToUnicode((char) ((b1 << 8) | (0xFF & b[offset + p++])));
			else
				storeByte = b1;  // the second byte comes with the next call
		}
	}

	// The mapping string is released once both directions have been built.
	public Object loadUnicodeMapping(boolean toUnicode) {
		if (toUnicode) {
			if (cp932_toUnicode == null) {
				cp932_toUnicode = createCharMap(char2char_cp932, toUnicode);
				if (cp932_fromUnicode != null) char2char_cp932 = null;
			}
			return cp932_toUnicode;
		} else {
			if (cp932_fromUnicode == null) {
				cp932_fromUnicode = createCharMap(char2char_cp932, toUnicode);
				if (cp932_toUnicode != null) char2char_cp932 = null;
			}
			return cp932_fromUnicode;
		}
	}
}
