package ceej.io.encoders;

/**
 * Microsoft's Shift_JIS (Windows-31J): the sjis logic over the Windows-31J table.
 */
public class Enc_cp932 extends Enc_sjis {
	static String char2char_cp932 = charMapFromCharset("windows-31j", 0xffff);
	static Object cp932_toUnicode;
	static Object cp932_fromUnicode;

	public Enc_cp932() {
		encodingName = "cp932";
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
