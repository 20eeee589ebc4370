/*
 * Converts between cp862 bytes and Unicode with two lookup tables, one per direction, each built
 * on first request from a shared static source string and then cached statically for every
 * instance.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_cp862 extends SingleByteToChar {
    static Object cp862_toUnicode, cp862_fromUnicode;
    static String char2char_cp862 = charMapFromCharset("cp862", 0xff);
    {
        doAscii = true;
        encodingName = "";
    }

    public Object loadUnicodeMapping(boolean toUnicode) {
	if (toUnicode) {
	    if (cp862_toUnicode == null) {
		cp862_toUnicode = createCharMap(char2char_cp862, toUnicode);
		// The second table is now built, so the source string is dropped.
		if (cp862_fromUnicode != null)
		    char2char_cp862 = null;
	    }
	    return cp862_toUnicode;
	} else {
	    if (cp862_fromUnicode == null) {
		cp862_fromUnicode = createCharMap(char2char_cp862, toUnicode);
		if (cp862_toUnicode != null)
		    char2char_cp862 = null;
	    }
	    return cp862_fromUnicode;
	}
    }
}
