package ceej.io.encoders;

import ceej.io.MultiByteToChar;

/**
 * The table of JIS X 0208, keyed by its 7-bit two-byte codes (0x2121 to 0x7E7E).
 */
public class Enc_jis0208 extends MultiByteToChar {
	static String char2char_jis0208 = charMapFromCharset("x-JIS0208", 0xffff);
	static Object jis0208_toUnicode;
	static Object jis0208_fromUnicode;

	public Enc_jis0208() {
		encodingName = "jis0208";
	}

	// The mapping string is released once both directions have been built.
	public Object loadUnicodeMapping(boolean toUnicode) {
		if (toUnicode) {
			if (jis0208_toUnicode == null) {
				jis0208_toUnicode = createCharMap(char2char_jis0208, toUnicode);
				if (jis0208_fromUnicode != null) char2char_jis0208 = null;
			}
			return jis0208_toUnicode;
		} else {
			if (jis0208_fromUnicode == null) {
				jis0208_fromUnicode = createCharMap(char2char_jis0208, toUnicode);
				if (jis0208_toUnicode != null) char2char_jis0208 = null;
			}
			return jis0208_fromUnicode;
		}
	}
}
