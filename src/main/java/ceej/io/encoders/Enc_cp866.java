/*
 * Handles cp866 by building a to-Unicode and a from-Unicode table on demand from char2char_cp866,
 * storing each in a static field so later calls and other instances reuse it.
 */
package ceej.io.encoders;

import ceej.io.SingleByteToChar;

public class Enc_cp866 extends SingleByteToChar {
    static Object cp866_toUnicode, cp866_fromUnicode;
    static String char2char_cp866 = charMapFromCharset("cp866", 0xff);
    {
        doAscii = true;
        encodingName = "";
    }

    public Object loadUnicodeMapping(boolean toUnicode) {
        if (toUnicode) {
            if (cp866_toUnicode == null) {
                cp866_toUnicode = createCharMap(char2char_cp866, toUnicode);
                // Both tables now exist, so the source string has no further reader and is
                // dropped.
                if (cp866_fromUnicode != null)
                    char2char_cp866 = null;
            }
            return cp866_toUnicode;
        } else {
            if (cp866_fromUnicode == null) {
                cp866_fromUnicode = createCharMap(char2char_cp866, toUnicode);
                if (cp866_toUnicode != null)
                    char2char_cp866 = null;
            }
            return cp866_fromUnicode;
        }
    }
}
