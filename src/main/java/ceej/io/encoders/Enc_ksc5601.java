package ceej.io.encoders;

import ceej.io.MultiByteToChar;

/**
 * The table of KS C 5601, keyed by its two-byte EUC codes (0xA1A1 to 0xFEFE).
 */
public class Enc_ksc5601 extends MultiByteToChar {
	static String char2char_ksc5601 = charMapFromCharset("EUC-KR", 0xffff);
	static Object ksc5601_toUnicode;
	static Object ksc5601_fromUnicode;

	public Enc_ksc5601() {
		encodingName = "ksc5601";
	}

	// The mapping string is released once both directions have been built.
	public Object loadUnicodeMapping(boolean toUnicode) {
		if (toUnicode) {
			if (ksc5601_toUnicode == null) {
				ksc5601_toUnicode = createCharMap(char2char_ksc5601, toUnicode);
				if (ksc5601_fromUnicode != null) char2char_ksc5601 = null;
			}
			return ksc5601_toUnicode;
		} else {
			if (ksc5601_fromUnicode == null) {
				ksc5601_fromUnicode = createCharMap(char2char_ksc5601, toUnicode);
				if (ksc5601_toUnicode != null) char2char_ksc5601 = null;
			}
			return ksc5601_fromUnicode;
		}
	}
}
