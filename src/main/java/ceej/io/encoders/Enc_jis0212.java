package ceej.io.encoders;

import ceej.io.MultiByteToChar;

/**
 * The table of JIS X 0212, keyed by its 7-bit two-byte codes (0x2121 to 0x7E7E).
 */
public class Enc_jis0212 extends MultiByteToChar {
	static String char2char_jis0212 = charMapFromCharset("JIS_X0212-1990", 0xffff);
	static Object jis0212_toUnicode;
	static Object jis0212_fromUnicode;

	public Enc_jis0212() {
		encodingName = "jis0212";
	}

	// The mapping string is released once both directions have been built.
	public Object loadUnicodeMapping(boolean toUnicode) {
		if (toUnicode) {
			if (jis0212_toUnicode == null) {
				jis0212_toUnicode = createCharMap(char2char_jis0212, toUnicode);
				if (jis0212_fromUnicode != null) char2char_jis0212 = null;
			}
			return jis0212_toUnicode;
		} else {
			if (jis0212_fromUnicode == null) {
				jis0212_fromUnicode = createCharMap(char2char_jis0212, toUnicode);
				if (jis0212_toUnicode != null) char2char_jis0212 = null;
			}
			return jis0212_fromUnicode;
		}
	}
}
